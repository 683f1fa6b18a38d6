/*
 * Walks the user through filing a feedback ticket. The user picks an issue from a fixed list, then
 * picks a device (first issue), types a description (last issue) or goes straight to a review
 * page, and finally sends. A private Mode value records the current step and drives the toolbar
 * menu, the back key and which rows the review page shows. The single RecyclerView is reused by
 * swapping in the issue, device or review adapter. The presenter built in onStart checks the
 * network on each resume and creates the ticket, calling back through the View methods to show the
 * no-network dialog, the progress bar and the result. The chosen issue, device and text stay in
 * fields until send.
 */
package com.galdador.abeing_gateway.feedback;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galdador.abeing_gateway.BaseActivity;
import com.galdador.abeing_gateway.R;
import com.galdador.abeing_gateway.data.ProfileRepositoryImpl;
import com.galdador.abeing_gateway.data.tables.Profile;
import com.galdador.abeing_gateway.devicesetup.DeviceDef;
import com.galdador.abeing_gateway.utils.Def;
import com.galdador.aopiot.sdk.impl.AopIotBeingManagementApiImpl;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FeedbackActivity extends BaseActivity implements FeedbackContract.View {
    private static String TAG = FeedbackActivity.class.getSimpleName();

    /**
     * Issue labels in display order. A row's position here is also the issue type used to index
     * Def.TICKET_TYPE_WELLNESS on send, so reordering entries changes which ticket type each row
     * files.
     */
    private static final int[] mIssues = {
            R.string.not_able_to_pair,
            R.string.not_able_to_display_data,
            R.string.not_able_to_receive_msg,
            R.string.not_able_to_upload_images,
            R.string.not_able_to_save_diet_records,
            R.string.not_able_to_display_diet_correctly,
            R.string.not_able_to_water_intake,
            R.string.not_able_to_personal_info,
            R.string.other
    };

    /**
     * Position of the first issue, the only one that leads to device selection before the review
     * page.
     */
    private static final int POS_NOT_PAIR = 0;
    /**
     * Last position, the free-text issue. It is derived from the array length, so it stays last
     * when issues are added; with nine entries it is 8.
     */
    private static final int POS_OTHER = mIssues.length - 1;
    private static final int SP_DEV_GT_1830 = 7;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.feedback_rc_view)
    RecyclerView mFeedbackRcView;

    @BindView(R.id.progressbar)
    ProgressBar mProgressBar;

    @BindView(R.id.rl_feedback_info)
    RelativeLayout mSubjectView;
    @BindView(R.id.tvTitle)
    TextView mTitle;
    @BindView(R.id.llEditView)
    LinearLayout mEditView;

    @BindView(R.id.etEdit)
    EditText mEditIssue;
    @BindView(R.id.tvNum)
    TextView mNum;
    @BindView(R.id.llFinishView)
    LinearLayout mFinishView;

    /**
     * Both menu items are assigned in onCreateOptionsMenu and stay null until the menu is first
     * created.
     */
    private MenuItem mOkItem;
    private MenuItem mSendItem;

    /**
     * Rebuilt in every onStart, so it is set by the time onResume uses it.
     */
    private FeedbackContract.ActionsListener mActionsListener = null;
    private AlertDialog mNoNetWorkDialog = null;
    private Dialog mFeedbackResultDialog = null;
    /**
     * Rows for the review page, rebuilt by initReviewPage and read by ReviewAdapter.
     */
    private List<ReviewItem> mReviewItems = null;

    /**
     * Current wizard step, read by onPrepareOptionsMenu, onBackPressed and initReviewPage to
     * decide menus, back navigation and review rows.
     */
    private Mode mMode = Mode.SELECT_ISSUE;
    private Profile mProfile = null;
    /**
     * Kept in step with the text box by mEditorTextWatcher; goes into both the ticket message and
     * the review row.
     */
    private String mDesc = "";

    private String mDevName = "";
    private int mDevIcon = -1;
    /**
     * Stays -1 until an issue row is tapped. Review and send index arrays with it, so both depend
     * on a prior tap.
     */
    private int mIssueType = -1;

    /**
     * Selects the Japanese device lists in DeviceListAdapter; true only when the default locale
     * equals Locale.JAPAN exactly.
     */
    private boolean mIsJp = false;
    /**
     * Marker meaning "no icon"; ReviewAdapter hides the image for rows carrying it.
     */
    private final int EMPTY_ICON_ID = 0;

    private Logger mLog = LoggerFactory.getLogger(FeedbackActivity.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_feedback);
        // Must follow setContentView and precede every use of the @BindView fields.
        ButterKnife.bind(FeedbackActivity.this);

        mToolbar.setTitle(R.string.setting_item_send_feedback);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mFeedbackRcView.setLayoutManager(new LinearLayoutManager(this));
        IssueListAdapter adapter = new IssueListAdapter();
        mFeedbackRcView.setAdapter(adapter);

        mEditIssue.addTextChangedListener(mEditorTextWatcher);
        mEditIssue.setOnFocusChangeListener(mFocusChangeListener);
        // Counter starts at 0 and is then updated by mEditorTextWatcher on every edit.
        mNum.setText(String.format("%s/500", 0));

        // Supplies the email and phone used in the ticket message and the review page.
        mProfile = new ProfileRepositoryImpl(getApplicationContext()).loadProfile();

        mIsJp = Locale.getDefault().equals(Locale.JAPAN);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // One API instance is shared by the presenter and both helpers; a fresh presenter replaces
        // the previous one on every start.
        AopIotBeingManagementApiImpl aopIotBeingManagementApi = new AopIotBeingManagementApiImpl(this);

        mActionsListener = new FeedbackPresenter(this,
                aopIotBeingManagementApi,
                new FeedbackHelperImpl(aopIotBeingManagementApi),
                new FeedbackJwtHelper(aopIotBeingManagementApi),
                this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checking on every resume means returning from the system settings opened by the
        // no-network dialog triggers a new check.
        mActionsListener.checkNetworkConnection();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;

            // OK is shown only in EDIT_ISSUE, so initReviewPage still sees that mode and adds the
            // description row before switching to REVIEW_ISSUE.
            case R.id.action_ok:
                mEditView.setVisibility(View.GONE);
                mFeedbackRcView.setVisibility(View.VISIBLE);
                initReviewPage();
                return true;

            case R.id.action_send:
                // Body combines a fixed app version string, the account as email(phone), the phone
                // model, the chosen device and the description. Device and description are
                // whatever the fields hold, empty strings if never set.
                String msg = String.format("1.Android app version: %s, " +
                                "2.Account = %s, " +
                                "3.Model name = %s, " +
                                "4.Device = %s, " +
                                "5.Issue description = %s",
                        "3.12.2007",
                        mProfile.getEmail() + "(" + mProfile.getPhone() + ")",
                        Build.MODEL,
                        mDevName,
                        mDesc);
                // Ticket type uses the same position as the issue label; for example, tapping the
                // third row (position 2) sends Def.TICKET_TYPE_WELLNESS[2].
                mActionsListener.createFeedbackIssue(Def.TICKET_TYPE_WELLNESS[mIssueType], msg);
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void showNoNetworkDialog(boolean show) {
        if (show) {
            // Showing is a no-op while a dialog already exists, so repeated failed checks don't
            // stack dialogs.
            if (mNoNetWorkDialog == null) {
                mNoNetWorkDialog = new AlertDialog.Builder(this)
                        .setPositiveButton(R.string.title_settings, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                final Intent intent = new Intent(Settings.ACTION_SETTINGS);
                                startActivity(intent);

                                // Each button clears the field, so the next failed check builds a
                                // new dialog.
                                mNoNetWorkDialog.dismiss();
                                mNoNetWorkDialog = null;
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mNoNetWorkDialog.dismiss();
                                mNoNetWorkDialog = null;
                            }
                        })
                        .create();
                mNoNetWorkDialog.setTitle(R.string.signin_dialog_no_network_title);
                mNoNetWorkDialog.setMessage(getString(R.string.signin_dialog_no_network_desc));
                mNoNetWorkDialog.setCanceledOnTouchOutside(false);
                // Neither back nor an outside touch closes it, leaving only the two buttons.
                mNoNetWorkDialog.setCancelable(false);
                mNoNetWorkDialog.show();
            }
        } else {
            if (mNoNetWorkDialog != null) {
                mNoNetWorkDialog.dismiss();
                mNoNetWorkDialog = null;
            }
        }
    }

    @Override
    public void showProgressIndicator(boolean show) {
        if (show) {
            // Disabling both items while the request runs keeps another send from starting;
            // onBackPressed also ignores back while the bar is visible.
            mSendItem.setEnabled(false);
            mOkItem.setEnabled(false);
            mProgressBar.setVisibility(View.VISIBLE);
        } else {
            mProgressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void showFeedbackResultDialog(boolean success) {
        // Failure shows a dialog whose OK button closes the activity. Success replaces all content
        // with the finish view and hides both menu items.
        if (!success) {
            if (mFeedbackResultDialog == null) {
                mFeedbackResultDialog = new Dialog(this);
                mFeedbackResultDialog.setContentView(R.layout.dialog_feedback_result);
                mFeedbackResultDialog.setCanceledOnTouchOutside(true);
                // Back cannot close it; OK dismisses it and also finishes the activity.
                mFeedbackResultDialog.setCancelable(false);
                TextView tvTitle = (TextView) mFeedbackResultDialog.findViewById(R.id.dialog_title);
                TextView tvMsg = (TextView) mFeedbackResultDialog.findViewById(R.id.dialog_msg);

                tvTitle.setText(R.string.dialog_title_feedback_failed);
                tvMsg.setText(getString(R.string.dialog_msg_feedback_failed_1) +
                        getString(R.string.dialog_msg_feedback_failed_2));

                mFeedbackResultDialog.findViewById(R.id.text_ok).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mFeedbackResultDialog.dismiss();
                        mFeedbackResultDialog = null;
                        finish();
                    }
                });
                mFeedbackResultDialog.show();
            }
        } else {
            // After success only the finish view remains, and onBackPressed then leaves the
            // activity.
            mSubjectView.setVisibility(View.GONE);
            mFeedbackRcView.setVisibility(View.GONE);
            mEditView.setVisibility(View.GONE);
            mFinishView.setVisibility(View.VISIBLE);
            mOkItem.setVisible(false);
            mSendItem.setVisible(false);
            mSendItem.setVisible(false);
        }
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while a request is in flight.
        if (mProgressBar.getVisibility() == View.VISIBLE) {
            return;
        }

        // Clearing the box also resets mDesc and the counter through the text watcher, before any
        // step change.
        mEditIssue.setText("");

        mTitle.setText(R.string.send_feedback_introduction);

        if (mFinishView.getVisibility() == View.VISIBLE) {
            super.onBackPressed();
        } else {
            switch (mMode) {
                case SELECT_ISSUE:
                    super.onBackPressed();
                    break;

                // From device selection or review, back returns to the issue list by installing a
                // fresh issue adapter.
                case SELECT_DEVICE:
                case REVIEW_ISSUE:
                    mMode = Mode.SELECT_ISSUE;
                    mDevName = "";
                    mDevIcon = -1;
                    mToolbar.setTitle(R.string.setting_item_send_feedback);
                    mFeedbackRcView.setAdapter(new IssueListAdapter());
                    invalidateOptionsMenu();
                    break;

                // While editing, the issue adapter is still installed, so only visibility needs
                // swapping back.
                case EDIT_ISSUE:
                    mMode = Mode.SELECT_ISSUE;
                    mToolbar.setTitle(R.string.setting_item_send_feedback);
                    mEditView.setVisibility(View.GONE);
                    mFeedbackRcView.setVisibility(View.VISIBLE);
                    invalidateOptionsMenu();
                    break;
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_feedback, menu);

        // Items are cached for onPrepareOptionsMenu, showProgressIndicator and
        // showFeedbackResultDialog.
        mOkItem = menu.findItem(R.id.action_ok);
        mSendItem = menu.findItem(R.id.action_send);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs after each invalidateOptionsMenu: OK shows only while editing text, and Send only
        // on the review page.
        switch (mMode) {
            case SELECT_ISSUE:
            case SELECT_DEVICE:
                mOkItem.setVisible(false);
                mSendItem.setVisible(false);
                break;

            case EDIT_ISSUE:
                mOkItem.setVisible(true);
                mSendItem.setVisible(false);
                break;

            case REVIEW_ISSUE:
                mOkItem.setVisible(false);
                mSendItem.setVisible(true);
                break;
        }

        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Must run before mMode becomes REVIEW_ISSUE, because the previous mode picks the middle row.
     * From SELECT_DEVICE the rows are type, device, email; from EDIT_ISSUE they are type,
     * description, email; straight from the issue list they are type and email only.
     */
    private void initReviewPage() {
        mToolbar.setTitle(R.string.review_issue_title);
        mTitle.setText(R.string.review_issue_subject);

        mReviewItems = new ArrayList<>();
        mReviewItems.add(
                new ReviewItem(getString(R.string.review_issue_type),
                        getString(mIssues[mIssueType]),
                        EMPTY_ICON_ID));

        switch (mMode) {
            case SELECT_DEVICE:
                mReviewItems.add(
                        new ReviewItem(getString(R.string.review_issue_device), mDevName, mDevIcon));
                break;

            case EDIT_ISSUE:
                mReviewItems.add(
                        new ReviewItem(getString(R.string.review_issue_description), mDesc, EMPTY_ICON_ID));
                break;
        }

        mReviewItems.add(
                new ReviewItem(getString(R.string.review_issue_email),
                        mProfile.getEmail(),
                        EMPTY_ICON_ID));

        // A new adapter makes the list read the freshly built mReviewItems.
        mFeedbackRcView.setAdapter(new ReviewAdapter());

        mMode = Mode.REVIEW_ISSUE;
        invalidateOptionsMenu();
    }

    /**
     * Issue list; a row's click picks the next step by its position.
     */
    private class IssueListAdapter extends RecyclerView.Adapter<IssueListAdapter.IssueHolder> {

        @Override
        public IssueHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_send_feedback, parent, false);
            return new IssueHolder(v);
        }

        @Override
        public void onBindViewHolder(IssueHolder holder, final int pos) {
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position recorded here is what initReviewPage and the send action later
                    // index by.
                    mIssueType = pos;

                    // With nine issues, position 0 goes to devices, 8 goes to text editing, and 1
                    // through 7 go straight to review.
                    if (pos == POS_NOT_PAIR) {
                        mMode = Mode.SELECT_DEVICE;
                        mToolbar.setTitle(R.string.select_device);
                        mTitle.setText(R.string.select_device_desc);
                        // No menu refresh is needed here because SELECT_DEVICE hides both items,
                        // just as SELECT_ISSUE does.
                        mFeedbackRcView.setAdapter(new DeviceListAdapter());
                    } else if (pos == POS_OTHER) {
                        mMode = Mode.EDIT_ISSUE;
                        mToolbar.setTitle(R.string.describe_issue);
                        mTitle.setText(R.string.describe_issue_desc);
                        mEditView.setVisibility(View.VISIBLE);
                        mFeedbackRcView.setVisibility(View.GONE);
                        invalidateOptionsMenu();
                    } else {
                        initReviewPage();
                    }
                }
            });

            holder.question.setText(getString(mIssues[pos]));
        }

        @Override
        public int getItemCount() {
            return mIssues.length;
        }

        class IssueHolder extends RecyclerView.ViewHolder {
            View rootView;
            TextView question;

            IssueHolder(View v) {
                super(v);
                rootView = v;
                question = (TextView) v.findViewById(R.id.issue);
            }
        }
    }

    /**
     * Supported devices; images and names are parallel arrays chosen by locale, and the row count
     * comes from the names array.
     */
    private class DeviceListAdapter extends RecyclerView.Adapter<DeviceListAdapter.DeviceHolder> {
        int[] mDeviceImages, mDeviceNames;

        public DeviceListAdapter() {
            if (mIsJp) {
                mDeviceImages = DeviceDef.SUPPORT_DEVICE_IMAGES_JP;
                mDeviceNames = DeviceDef.SUPPORT_DEVICES_NAME_JP;
            } else {
                mDeviceImages = DeviceDef.SUPPORT_DEVICE_IMAGES;
                mDeviceNames = DeviceDef.SUPPORT_DEVICES_NAME;
            }
        }

        @Override
        public DeviceHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.feedback_dev_item, parent, false);
            return new DeviceHolder(v);
        }

        @Override
        public void onBindViewHolder(DeviceHolder holder, int pos) {
            final String devName = getString(mDeviceNames[pos]);
            final int devIcon = mDeviceImages[pos];

            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stores the tapped device's label and image id for the review row and the
                    // ticket message, then opens review while mMode is still SELECT_DEVICE.
                    mDevName = devName;
                    mDevIcon = devIcon;
                    initReviewPage();
                }
            });

            // Glide loads the drawable id into the row icon using the application context.
            Glide.with(getApplicationContext())
                    .load(devIcon)
                    .into(holder.icon);
            holder.title.setText(devName);
        }

        @Override
        public int getItemCount() {
            return mDeviceNames.length;
        }

        class DeviceHolder extends RecyclerView.ViewHolder {
            View rootView;
            ImageView icon;
            TextView title;

            DeviceHolder(View v) {
                super(v);
                rootView = v;
                icon = (ImageView) v.findViewById(R.id.dev_item_icon);
                title = (TextView) v.findViewById(R.id.dev_item_title);
            }
        }
    }

    /**
     * One title/value row of the review page; icon is a drawable id or EMPTY_ICON_ID.
     */
    private class ReviewItem {
        String title;
        String desc;
        int icon;

        ReviewItem(String title, String desc, int icon) {
            this.title = title;
            this.desc = desc;
            this.icon = icon;
        }
    }

    private class ReviewAdapter extends RecyclerView.Adapter<ReviewAdapter.ReviewHolder> {

        @Override
        public ReviewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.feedback_review_item, parent, false);
            return new ReviewHolder(v);
        }

        @Override
        public void onBindViewHolder(ReviewHolder holder, int pos) {
            ReviewItem item = mReviewItems.get(pos);
            // Visibility is set in both branches because a recycled holder may still carry the
            // previous row's state.
            if (item.icon != EMPTY_ICON_ID) {
                holder.icon.setVisibility(View.VISIBLE);
                Glide.with(getApplicationContext())
                        .load(item.icon)
                        .into(holder.icon);
            } else {
                holder.icon.setVisibility(View.GONE);
            }
            holder.title.setText(item.title);
            holder.desc.setText(item.desc);
        }

        @Override
        public int getItemCount() {
            return mReviewItems.size();
        }

        class ReviewHolder extends RecyclerView.ViewHolder {
            ImageView icon;
            TextView title;
            TextView desc;

            ReviewHolder(View v) {
                super(v);
                icon = (ImageView) v.findViewById(R.id.icon);
                title = (TextView) v.findViewById(R.id.title);
                desc = (TextView) v.findViewById(R.id.desc);
            }
        }
    }

    /**
     * Wizard steps; REVIEW_ISSUE is reached from each of the other three.
     */
    private enum Mode {
        SELECT_ISSUE,
        SELECT_DEVICE,
        EDIT_ISSUE,
        REVIEW_ISSUE,
    }

    /**
     * Shows the soft keyboard when the text box gains focus and hides it when focus is lost. The
     * calls are posted to the view's queue so they run after the focus change completes.
     */
    private View.OnFocusChangeListener mFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(final View v, boolean hasFocus) {

            if (hasFocus) {
                v.post(new Runnable() {
                    @Override
                    public void run() {
                        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
                    }
                });
            } else {
                v.post(new Runnable() {
                    @Override
                    public void run() {
                        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                });
            }
        }
    };

    private TextWatcher mEditorTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Copies every edit into mDesc and refreshes the counter; 12 characters show "12/500".
            // Nothing here limits the length.
            mDesc = s.toString();
            int editorLength = mDesc.length();

            mNum.setText(String.format("%s/500", editorLength));
        }
    };
}
