/*
 * Lets the user record an amount of water for one day, with three preset shortcut items that each
 * hold a unit label, an amount and an optional picture, and fill the amount field when tapped. The
 * presets are stored in the default SharedPreferences under the KEY_ constants. A worker thread
 * started in onCreate either seeds them with defaults or loads them into EditItem objects, and the
 * main-thread Handler copies preference values into the views and loads the pictures with Glide.
 * The label toggles mState between amount entry and preset editing, and leaving preset editing
 * writes the EditItem values back to preferences. Save passes the parsed amount and the day
 * timestamp to the presenter, which replies through insertWaterToDbSuccess or insertWaterFail.
 */
package com.galdador.abeing_gateway.diet;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galdador.abeing_gateway.BaseActivity;
import com.galdador.abeing_gateway.R;
import com.galdador.abeing_gateway.data.DietaryRecordRepositoryImpl;
import com.galdador.abeing_gateway.data.LocalMediaRepository;
import com.galdador.abeing_gateway.photobrowser.PhotoBrowserActivity;
import com.galdador.abeing_gateway.utils.DateFormatterUtils;
import com.galdador.abeing_gateway.utils.SharingUtils;
import com.galdador.aopiot.sdk.impl.AopIotBeingManagementApiImpl;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class WaterEditActivity extends BaseActivity implements WaterEditContract.View {

    private static final String TAG = "WaterEditActivity";
    /**
     * Request code for the photo browser, matched in onActivityResult before the returned picture
     * is used.
     */
    private static final int REQUEST_IMAGE_GALLERY = 1;
    /**
     * Values of mState. While it is STATE_EDITABLE the amount field is active, preset fields and
     * icons are disabled, and tapping a preset fills the amount. While it is STATE_DONE the preset
     * fields and icons are enabled for editing.
     */
    private static final int STATE_EDITABLE = 1;
    private static final int STATE_DONE = 2;
    /**
     * Identify a preset. They travel as a decimal string inside MSG_SHOW_ITEM_ICON payloads and
     * are kept in mSelectedItem while the photo browser is open.
     */
    private static final int SELECTED_LEFT_ITEM = 1;
    private static final int SELECTED_MIDDLE_ITEM = 2;
    private static final int SELECTED_RIGHT_ITEM = 3;
    /**
     * Handler message codes. MSG_UPDATE_ALL_ITEMS_UI reloads every preset view from preferences,
     * and MSG_SHOW_ITEM_ICON draws one picture.
     */
    private static final int MSG_UPDATE_ALL_ITEMS_UI = 0x1000;
    private static final int MSG_SHOW_ITEM_ICON = 0x1001;
    /**
     * Default SharedPreferences keys, one unit, amount and picture location per preset. The values
     * outlive this activity and are read again on the next launch.
     */
    private static final String KEY_LEFT_ITEM_AMOUNT = "water_edit_left_item_amount";
    private static final String KEY_LEFT_ITEM_UNIT = "water_edit_left_item_unit";
    private static final String KEY_LEFT_ITEM_PICTURE_LOCATION = "water_edit_left_item_picture_loc";
    private static final String KEY_MIDDLE_ITEM_AMOUNT = "water_edit_middle_item_amount";
    private static final String KEY_MIDDLE_ITEM_UNIT = "water_edit_middle_item_unit";
    private static final String KEY_MIDDLE_ITEM_PICTURE_LOCATION = "water_edit_middle_item_picture_loc";
    private static final String KEY_RIGHT_ITEM_AMOUNT = "water_edit_right_item_amount";
    private static final String KEY_RIGHT_ITEM_UNIT = "water_edit_right_item_unit";
    private static final String KEY_RIGHT_ITEM_PICTURE_LOCATION = "right_item__picture_loc";
    /**
     * Default preset amounts, kept as strings because they go straight into preferences and
     * EditText views. Index i pairs with mInitItemUnit[i].
     */
    private static final String WATER_ONE_CUP = "250";
    private static final String WATER_ONE_BOTTLE = "600";
    private static final String WATER_ONE_LITER = "1000";
    private final String[] INIT_ITEM_AMOUNT = new String[]{WATER_ONE_CUP, WATER_ONE_BOTTLE, WATER_ONE_LITER};
    /**
     * Localized default unit labels. They are filled in onCreate because resources are read from
     * the activity there.
     */
    private String[] mInitItemUnit;
    /**
     * Millisecond timestamp of the day being recorded, taken from the launching intent and
     * returned in the result intent.
     */
    private long mTimestamp = 0;
    /**
     * Last positive whole number parsed from the amount field. Clearing the field does not reset
     * it; only the Save button is disabled.
     */
    private int mAddWater = 0;
    /**
     * Blocks a second insert while one is in progress. It is cleared only by insertWaterFail; on
     * success the activity finishes.
     */
    private boolean mIsSaveClicked = false;
    private int mState = STATE_EDITABLE;
    private WaterEditContract.ActionsListener mActionListener;
    private Context mContext;
    private SharedPreferences mPrefs = null;
    private LocalMediaRepository mLocalMediaRepository;
    private EditItem mLeftItem;
    private EditItem mMiddleItem;
    private EditItem mRightItem;
    /**
     * Preset chosen for a new picture, read in onActivityResult. 0 matches no case, so a result
     * arriving with it is ignored.
     */
    private int mSelectedItem = 0;
    /**
     * Bound to the main looper so that messages sent from the worker thread in onCreate update
     * views on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_UPDATE_ALL_ITEMS_UI:
                    Log.d(TAG, "MSG_UPDATE_ALL_ITEMS_UI.");

                    // Picture locations are not drawn here directly. showItemIcon posts a separate
                    // MSG_SHOW_ITEM_ICON for each non-empty location.
                    if (mPrefs != null) {
                        String left_pic_loc = mPrefs.getString(KEY_LEFT_ITEM_PICTURE_LOCATION, "");
                        String middle_pic_loc = mPrefs.getString(KEY_MIDDLE_ITEM_PICTURE_LOCATION, "");
                        String right_pic_loc = mPrefs.getString(KEY_RIGHT_ITEM_PICTURE_LOCATION, "");

                        if (!left_pic_loc.isEmpty()) showItemIcon(left_pic_loc, SELECTED_LEFT_ITEM);
                        if (!middle_pic_loc.isEmpty()) showItemIcon(middle_pic_loc, SELECTED_MIDDLE_ITEM);
                        if (!right_pic_loc.isEmpty()) showItemIcon(right_pic_loc, SELECTED_RIGHT_ITEM);

                        // Only the left unit field gets its cursor moved to the end of the
                        // restored text.
                        int edit_water_unit_length = mPrefs.getString(KEY_LEFT_ITEM_UNIT, "").length();

                        if (mEditLeftItemUnit != null) {
                            mEditLeftItemUnit.setText(mPrefs.getString(KEY_LEFT_ITEM_UNIT, ""));
                            mEditLeftItemUnit.setSelection(edit_water_unit_length);
                        }

                        if (mEditLeftItemAmount != null)
                            mEditLeftItemAmount.setText(mPrefs.getString(KEY_LEFT_ITEM_AMOUNT, ""));

                        if (mEditMiddleItemUnit != null)
                            mEditMiddleItemUnit.setText(mPrefs.getString(KEY_MIDDLE_ITEM_UNIT, ""));

                        if (mEditMiddleItemAmount != null)
                            mEditMiddleItemAmount.setText(mPrefs.getString(KEY_MIDDLE_ITEM_AMOUNT, ""));

                        if (mEditRightItemUnit != null)
                            mEditRightItemUnit.setText(mPrefs.getString(KEY_RIGHT_ITEM_UNIT, ""));

                        if (mEditRightItemAmount != null)
                            mEditRightItemAmount.setText(mPrefs.getString(KEY_RIGHT_ITEM_AMOUNT, ""));
                    }

                    break;
                case MSG_SHOW_ITEM_ICON:
                    Log.d(TAG, "MSG_SHOW_ITEM_ICON.");
                    // Payload built by showItemIcon: index 0 is the picture location and index 1
                    // is the preset constant as text. For example ["<location>", "2"] selects the
                    // middle case.
                    ArrayList<String> strings = (ArrayList<String>) msg.obj;
                    String pic_loc = strings.get(0);
                    int item = Integer.valueOf(strings.get(1));

                    // Shows the default diet photo if loading fails, skips the disk cache so a
                    // file replaced at the same location is read again, and crops the picture to a
                    // circle.
                    RequestOptions options = new RequestOptions()
                            .error(R.drawable.img_diet_default_photo)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .circleCrop();

                    switch (item) {
                        case SELECTED_LEFT_ITEM:
                            if (mLeftItemIcon != null) {
                                Glide.with(mContext)
                                        .asBitmap()
                                        .load(pic_loc)
                                        .apply(options)
                                        .into(mLeftItemIcon);

                                // The camera overlay is hidden once a picture is shown, so only
                                // the picture remains as the tap target.
                                if (mLeftItemCameraIcon != null)
                                    mLeftItemCameraIcon.setVisibility(View.GONE);
                            }
                            break;
                        case SELECTED_MIDDLE_ITEM:
                            if (mMiddleItemIcon != null) {
                                Glide.with(mContext)
                                        .asBitmap()
                                        .load(pic_loc)
                                        .apply(options)
                                        .into(mMiddleItemIcon);

                                if (mMiddleCameraIcon != null)
                                    mMiddleCameraIcon.setVisibility(View.GONE);
                            }
                            break;
                        case SELECTED_RIGHT_ITEM:
                            if (mRightItemCameraIcon != null) {
                                Glide.with(mContext)
                                        .asBitmap()
                                        .load(pic_loc)
                                        .apply(options)
                                        .into(mRightItemIcon);

                                if (mRightItemCameraIcon != null)
                                    mRightItemCameraIcon.setVisibility(View.GONE);
                            }
                            break;
                    }
                    break;
            }

        }
    };

    /**
     * In-memory copy of one preset. The text watchers update its unit and amount while presets are
     * being edited, and they are written back to preferences when editing ends. The picture
     * location is written to preferences directly by onActivityResult, so itemPictureLoc keeps the
     * value the object was created with.
     */
    private class EditItem {
        private String itemUnit;
        private String itemAmount;
        private String itemPictureLoc;

        public EditItem(String itemUnit, String itemAmount, String itemPictureLocation) {
            this.itemUnit = itemUnit;
            this.itemAmount = itemAmount;
            this.itemPictureLoc = itemPictureLocation;
        }

        public void setItemAmount(String amount) {
            this.itemAmount = amount;
        }

        public void setItemUnit(String unit) {
            this.itemUnit = unit;
        }

        public void setItemPictureLoc(String location) {
            this.itemPictureLoc = location;
        }

        public String getItemAmount() {
            return this.itemAmount;
        }

        public String getItemUnit() {
            return this.itemUnit;
        }

        public String getItemPictureLoc() {
            return this.itemPictureLoc;
        }

        @Override
        public String toString() {
            return "EditItem{" +
                    "itemUnit='" + itemUnit + '\'' +
                    ", itemAmount='" + itemAmount + '\'' +
                    ", itemPictureLoc='" + itemPictureLoc + '\'' +
                    '}';
        }
    }

    /**
     * Views bound by ButterKnife.bind in onCreate. No view may be used before that call.
     */
    @BindView(R.id.tv_edit)
    TextView mTvEdit;
    @BindView(R.id.tv_date)
    TextView mTvDate;
    @BindView(R.id.btn_save)
    Button mSaveBtn;
    @BindView(R.id.img_left_item_icon)
    ImageView mLeftItemIcon;
    @BindView(R.id.ll_left_item)
    LinearLayout mLeftItemLayout;
    @BindView(R.id.img_left_item_camera_icon)
    ImageView mLeftItemCameraIcon;
    @BindView(R.id.img_middle_item_icon)
    ImageView mMiddleItemIcon;
    @BindView(R.id.ll_middle_item)
    LinearLayout mMiddleItemLayout;
    @BindView(R.id.img_middle_item_camera_icon)
    ImageView mMiddleCameraIcon;
    @BindView(R.id.img_right_item_icon)
    ImageView mRightItemIcon;
    @BindView(R.id.ll_right_item)
    LinearLayout mRightItemLayout;
    @BindView(R.id.img_right_item_camera_icon)
    ImageView mRightItemCameraIcon;
    @BindView(R.id.ll_disable_edit_water_unit)
    LinearLayout mDisableEditWaterLayout;
    @BindView(R.id.et_edit_water)
    EditText mEditWater;
    @BindView(R.id.ll_edit_water_unit)
    LinearLayout mEditWaterLayout;
    @BindView(R.id.edit_left_item_unit)
    EditText mEditLeftItemUnit;
    @BindView(R.id.edit_left_item_amount)
    EditText mEditLeftItemAmount;
    @BindView(R.id.edit_middle_item_unit)
    EditText mEditMiddleItemUnit;
    @BindView(R.id.edit_middle_item_amount)
    EditText mEditMiddleItemAmount;
    @BindView(R.id.edit_right_item_unit)
    EditText mEditRightItemUnit;
    @BindView(R.id.edit_right_item_amount)
    EditText mEditRightItemAmount;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_water_edit);
        // Must run before any bound view is touched, including by the Handler messages posted
        // below.
        ButterKnife.bind(this);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Built before the worker threads start, because setDefaultEditItem reads this array.
        mInitItemUnit = new String[]{
                getResources().getString(R.string.diet_water_one_cup),
                getResources().getString(R.string.diet_water_one_bottle),
                getResources().getString(R.string.diet_water_one_liter)
        };
        Context appContext = getApplicationContext();
        // The application context, not the activity, is passed to the presenter, the repositories
        // and Glide.
        mContext = appContext;
        mActionListener = new WaterEditPresenter(this, new AopIotBeingManagementApiImpl(appContext),
                new DietaryRecordRepositoryImpl(appContext));
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        // Uses the "extra_water_date" extra if present, otherwise the start of today from
        // SharingUtils.getStartOfDay. The same key carries the date back in
        // insertWaterToDbSuccess.
        mTimestamp = getIntent().getLongExtra("extra_water_date",
                SharingUtils.getStartOfDay(Calendar.getInstance()).getTimeInMillis());
        mTvDate.setText(DateFormatterUtils
                .getDateFormatByLanguage(0)
                .format(new Date(mTimestamp)));
        // This enabled state is temporary; processEditWaterTexture at the end of onCreate disables
        // Save while the amount field is empty.
        mSaveBtn.setEnabled(true);

        mLocalMediaRepository = new LocalMediaRepository(appContext);
        mPrefs = PreferenceManager.getDefaultSharedPreferences(appContext);

        // All three unit keys being empty means the presets were never stored, so defaults are
        // seeded. If any one unit exists, the stored values are restored instead.
        if (mPrefs.getString(KEY_LEFT_ITEM_UNIT, "").isEmpty() &&
                mPrefs.getString(KEY_MIDDLE_ITEM_UNIT, "").isEmpty() &&
                mPrefs.getString(KEY_RIGHT_ITEM_UNIT, "").isEmpty()) {
            Log.d(TAG, "onCreate, setDefaultEditItem.");
            // The worker runs at the same time as the watcher registration and UI setup below, so
            // the EditItem fields may still be null when those steps finish.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    setDefaultEditItem();
                    mHandler.removeMessages(MSG_UPDATE_ALL_ITEMS_UI);
                    mHandler.sendEmptyMessage(MSG_UPDATE_ALL_ITEMS_UI);
                }
            }).start();
        } else {
            Log.d(TAG, "onCreate, restore EditItem.");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    restoreEditItem();
                    // Removing before sending collapses any pending refresh into one, so the views
                    // are filled once after restoreEditItem has run.
                    mHandler.removeMessages(MSG_UPDATE_ALL_ITEMS_UI);
                    mHandler.sendEmptyMessage(MSG_UPDATE_ALL_ITEMS_UI);
                }
            }).start();
        }

        // Order matters: initEditItemUI enables Save, and processEditWaterTexture then disables it
        // again while the amount field is empty.
        registerTextWatcherListener();
        initEditItemUI();
        processEditWaterTexture();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Drops queued refresh and picture messages so they do not update views after the activity
        // is destroyed.
        if (mHandler != null) {
            mHandler.removeMessages(MSG_UPDATE_ALL_ITEMS_UI);
            mHandler.removeMessages(MSG_SHOW_ITEM_ICON);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar up arrow behaves the same as the back key and returns without a result.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * A single click handler for all bound controls. It branches first on mState, so the same view
     * does different things in each mode.
     */
    @OnClick({R.id.tv_edit, R.id.btn_save, R.id.img_left_item_icon, R.id.ll_left_item,
            R.id.img_left_item_camera_icon, R.id.img_middle_item_icon, R.id.ll_middle_item,
            R.id.img_middle_item_camera_icon, R.id.img_right_item_icon, R.id.ll_right_item,
            R.id.img_right_item_camera_icon})
    void onViewClicked(View view) {
        if (mState == STATE_EDITABLE) {
            Log.d(TAG, "onViewClicked, mState == STATE_EDITABLE");
            switch (view.getId()) {
                case R.id.tv_edit:
                    // processEditItemUI switches the screen into preset editing. Inside this
                    // branch the inner test is always true, so mState becomes STATE_DONE.
                    processEditItemUI(mState);
                    if (mState == STATE_EDITABLE) {
                        mState = STATE_DONE;
                    } else mState = STATE_EDITABLE;
                    break;
                case R.id.btn_save:
                    // The flag is set before the presenter call, so further taps do nothing until
                    // insertWaterFail clears it.
                    if (!mIsSaveClicked) {
                        mIsSaveClicked = true;
                        mActionListener.insertWaterToDb(mAddWater, mTimestamp);
                    }
                    break;
                case R.id.img_left_item_icon:
                case R.id.img_left_item_camera_icon:
                case R.id.ll_left_item:
                    // Copies the stored amount from preferences, not from the EditItem, into the
                    // amount field. The field's watcher then parses it: the default middle value
                    // "600" gives mAddWater 600 and enables Save.
                    String leftAmount = mPrefs.getString(KEY_LEFT_ITEM_AMOUNT, "");
                    if (mEditWater != null) {
                        mEditWater.setText(leftAmount);
                        mEditWater.setSelection(leftAmount.length());
                    }
                    break;
                case R.id.img_middle_item_icon:
                case R.id.img_middle_item_camera_icon:
                case R.id.ll_middle_item:
                    String middleAmount = mPrefs.getString(KEY_MIDDLE_ITEM_AMOUNT, "");
                    if (mEditWater != null) {
                        mEditWater.setText(middleAmount);
                        mEditWater.setSelection(middleAmount.length());
                    }
                    break;
                case R.id.img_right_item_icon:
                case R.id.img_right_item_camera_icon:
                case R.id.ll_right_item:
                    String rightAmount = mPrefs.getString(KEY_RIGHT_ITEM_AMOUNT, "");
                    if (mEditWater != null) {
                        mEditWater.setText(rightAmount);
                        mEditWater.setSelection(rightAmount.length());
                    }
                    break;
            }

        } else {
            Log.d(TAG, "onViewClicked, mState == STATE_DONE");
            switch (view.getId()) {
                // In this branch mState is STATE_DONE, so the inner test is false and the else
                // block commits the edited presets.
                case R.id.tv_edit:
                    processEditItemUI(mState);
                    if (mState == STATE_EDITABLE) {
                        mState = STATE_DONE;
                    } else {
                        // These values come from the text watchers. Because the watchers ignore
                        // empty text, a preset field cleared during editing keeps its previous
                        // value.
                        String leftUnit = mLeftItem.getItemUnit();
                        String leftAmount = mLeftItem.getItemAmount();
                        String middleUnit = mMiddleItem.getItemUnit();
                        String middleAmount = mMiddleItem.getItemAmount();
                        String rightUnit = mRightItem.getItemUnit();
                        String rightAmount = mRightItem.getItemAmount();
                        mPrefs.edit().putString(KEY_LEFT_ITEM_UNIT, leftUnit).apply();
                        mPrefs.edit().putString(KEY_LEFT_ITEM_AMOUNT, leftAmount).apply();
                        mPrefs.edit().putString(KEY_MIDDLE_ITEM_UNIT, middleUnit).apply();
                        mPrefs.edit().putString(KEY_MIDDLE_ITEM_AMOUNT, middleAmount).apply();
                        mPrefs.edit().putString(KEY_RIGHT_ITEM_UNIT, rightUnit).apply();
                        mPrefs.edit().putString(KEY_RIGHT_ITEM_AMOUNT, rightAmount).apply();
                        // Reloads the preset views from the values just written, so the fields
                        // show exactly what was stored.
                        mHandler.removeMessages(MSG_UPDATE_ALL_ITEMS_UI);
                        mHandler.sendEmptyMessage(MSG_UPDATE_ALL_ITEMS_UI);
                        mState = STATE_EDITABLE;
                        // Clears the amount field first, so processEditWaterTexture sees empty
                        // text and disables Save until a new amount is entered.
                        resetEditWaterTexture();
                        processEditWaterTexture();
                        requestFocusWithEditWaterUI();
                    }
                    break;
                case R.id.btn_save:
                    if (!mIsSaveClicked) {
                        mIsSaveClicked = true;
                        mActionListener.insertWaterToDb(mAddWater, mTimestamp);
                    }
                    break;
                case R.id.img_left_item_icon:
                case R.id.img_left_item_camera_icon:
                    // Records which preset receives the picture, then opens the browser on the
                    // first image album. Taps on the item layouts match no case in this mode and
                    // do nothing.
                    mSelectedItem = SELECTED_LEFT_ITEM;
                    showPhotoBrowser(getPhotoFormMediaRepository());
                    break;
                case R.id.img_middle_item_icon:
                case R.id.img_middle_item_camera_icon:
                    mSelectedItem = SELECTED_MIDDLE_ITEM;
                    showPhotoBrowser(getPhotoFormMediaRepository());
                    break;
                case R.id.img_right_item_icon:
                case R.id.img_right_item_camera_icon:
                    mSelectedItem = SELECTED_RIGHT_ITEM;
                    showPhotoBrowser(getPhotoFormMediaRepository());
                    break;
            }
        }
    }

    @Override
    public void insertWaterFail() {
        // The dialog is skipped once the activity is destroyed. The flag is cleared so Save can be
        // tried again.
        if (!isDestroyed()) {
            mIsSaveClicked = false;
            new AlertDialog.Builder(this)
                    .setMessage(R.string.text_operation_fail)
                    .setPositiveButton(android.R.string.ok, null)
                    .setCancelable(false)
                    .show();
        }
    }

    @Override
    public void insertWaterToDbSuccess() {
        // The launching intent is reused as the result, with the saved amount and day added, so
        // the caller gets both values back.
        Intent intent = getIntent();
        intent.putExtra("extra_water_value", mAddWater);
        intent.putExtra("extra_water_date", mTimestamp);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult, requestCode: " + requestCode + ", resultCode: " + resultCode);
        // Only a successful return for REQUEST_IMAGE_GALLERY is handled. The first entry of the
        // returned list is stored under the selected preset's key and then drawn.
        if (requestCode == REQUEST_IMAGE_GALLERY && resultCode == RESULT_OK) {
            ArrayList<String> list = data.getStringArrayListExtra("com.galdador.abeing_gateway.prescription.EXTRA_IMAGE");
            String pic_loc = list.get(0);
            switch (mSelectedItem) {
                case SELECTED_LEFT_ITEM:
                    if (mPrefs != null) {
                        mPrefs.edit().putString(KEY_LEFT_ITEM_PICTURE_LOCATION, pic_loc).apply();
                    }
                    showItemIcon(pic_loc, SELECTED_LEFT_ITEM);
                    break;
                case SELECTED_MIDDLE_ITEM:
                    if (mPrefs != null) {
                        mPrefs.edit().putString(KEY_MIDDLE_ITEM_PICTURE_LOCATION, pic_loc).apply();
                    }
                    showItemIcon(pic_loc, SELECTED_MIDDLE_ITEM);
                    break;
                case SELECTED_RIGHT_ITEM:
                    if (mPrefs != null) {
                        mPrefs.edit().putString(KEY_RIGHT_ITEM_PICTURE_LOCATION, pic_loc).apply();
                    }
                    showItemIcon(pic_loc, SELECTED_RIGHT_ITEM);
                    break;
            }
        }
    }

    /**
     * Sets up amount-entry mode: the label is set from text_edit, the item layouts are clickable,
     * all preset fields and icons are disabled, and focus goes to the amount field.
     */
    private void initEditItemUI() {
        mTvEdit.setText(R.string.text_edit);
        mDisableEditWaterLayout.setVisibility(View.GONE);
        mSaveBtn.setEnabled(true);
        enableItemsLayoutClickable();
        disableLeftItemUnit();
        disableLeftItemAmount();
        disableMiddleItemUnit();
        disableMiddleItemAmount();
        disableRightItemUnit();
        disableRightItemAmount();
        disableLeftItemIconClickable();
        disableMiddleItemIconClickable();
        disableRightItemIconClickable();
        mEditWaterLayout.setVisibility(View.VISIBLE);
        requestFocusWithEditWaterUI();
    }

    /**
     * Each enable/disable helper sets both the enabled and clickable flags of one view and does
     * nothing if that view is null.
     */
    private void enableLeftItemUnit() {
        if (mEditLeftItemUnit != null) {
            mEditLeftItemUnit.setEnabled(true);
            mEditLeftItemUnit.setClickable(true);
        }
    }

    private void enableLeftItemAmount() {
        if (mEditLeftItemAmount != null) {
            mEditLeftItemAmount.setEnabled(true);
            mEditLeftItemAmount.setClickable(true);
        }
    }

    private void enableMiddleItemUnit() {
        if (mEditMiddleItemUnit != null) {
            mEditMiddleItemUnit.setEnabled(true);
            mEditMiddleItemUnit.setClickable(true);
        }
    }

    private void enableMiddleItemAmount() {
        if (mEditMiddleItemAmount != null) {
            mEditMiddleItemAmount.setEnabled(true);
            mEditMiddleItemAmount.setClickable(true);
        }
    }

    private void enableRightItemUnit() {
        if (mEditRightItemUnit != null) {
            mEditRightItemUnit.setEnabled(true);
            mEditRightItemUnit.setClickable(true);
        }
    }

    private void enableRightItemAmount() {
        if (mEditRightItemAmount != null) {
            mEditRightItemAmount.setEnabled(true);
            mEditRightItemAmount.setClickable(true);
        }
    }

    /**
     * The picture and its camera overlay are switched together because both are routed to the same
     * click case.
     */
    private void enableLeftItemIconClickable() {
        if (mLeftItemIcon != null) {
            mLeftItemIcon.setEnabled(true);
            mLeftItemIcon.setClickable(true);
        }
        if (mLeftItemCameraIcon != null) {
            mLeftItemCameraIcon.setEnabled(true);
            mLeftItemCameraIcon.setClickable(true);
        }
    }

    private void enableMiddleItemIconClickable() {
        if (mMiddleItemIcon != null) {
            mMiddleItemIcon.setEnabled(true);
            mMiddleItemIcon.setClickable(true);
        }
        if (mMiddleCameraIcon != null) {
            mMiddleCameraIcon.setEnabled(true);
            mMiddleCameraIcon.setClickable(true);
        }
    }

    private void enableRightItemIconClickable() {
        if (mRightItemIcon != null) {
            mRightItemIcon.setEnabled(true);
            mRightItemIcon.setClickable(true);
        }
        if (mRightItemCameraIcon != null) {
            mRightItemCameraIcon.setEnabled(true);
            mRightItemCameraIcon.setClickable(true);
        }
    }

    /**
     * The item layouts are only ever made clickable. Limiting them to amount-entry mode is handled
     * by the mState branch in onViewClicked.
     */
    private void enableItemsLayoutClickable() {
        if (mLeftItemLayout != null) mLeftItemLayout.setClickable(true);
        if (mMiddleItemLayout != null) mMiddleItemLayout.setClickable(true);
        if (mRightItemLayout != null) mRightItemLayout.setClickable(true);
    }

    private void disableLeftItemUnit() {
        if (mEditLeftItemUnit != null) {
            mEditLeftItemUnit.setEnabled(false);
            mEditLeftItemUnit.setClickable(false);
        }
    }

    private void disableLeftItemAmount() {
        if (mEditLeftItemAmount != null) {
            mEditLeftItemAmount.setEnabled(false);
            mEditLeftItemAmount.setClickable(false);
        }
    }

    private void disableMiddleItemUnit() {
        if (mEditMiddleItemUnit != null) {
            mEditMiddleItemUnit.setEnabled(false);
            mEditMiddleItemUnit.setClickable(false);
        }
    }

    private void disableMiddleItemAmount() {
        if (mEditMiddleItemAmount != null) {
            mEditMiddleItemAmount.setEnabled(false);
            mEditMiddleItemAmount.setClickable(false);
        }
    }

    private void disableRightItemUnit() {
        if (mEditRightItemUnit != null) {
            mEditRightItemUnit.setEnabled(false);
            mEditRightItemUnit.setClickable(false);
        }
    }

    private void disableRightItemAmount() {
        if (mEditRightItemAmount != null) {
            mEditRightItemAmount.setEnabled(false);
            mEditRightItemAmount.setClickable(false);
        }
    }

    private void disableLeftItemIconClickable() {
        if (mLeftItemIcon != null) {
            mLeftItemIcon.setEnabled(false);
            mLeftItemIcon.setClickable(false);
        }
        if (mLeftItemCameraIcon != null) {
            mLeftItemCameraIcon.setEnabled(false);
            mLeftItemCameraIcon.setClickable(false);
        }
    }

    private void disableMiddleItemIconClickable() {
        if (mMiddleItemIcon != null) {
            mMiddleItemIcon.setEnabled(false);
            mMiddleItemIcon.setClickable(false);
        }
        if (mMiddleCameraIcon != null) {
            mMiddleCameraIcon.setEnabled(false);
            mMiddleCameraIcon.setClickable(false);
        }
    }

    private void disableRightItemIconClickable() {
        if (mRightItemIcon != null) {
            mRightItemIcon.setEnabled(false);
            mRightItemIcon.setClickable(false);
        }
        if (mRightItemCameraIcon != null) {
            mRightItemCameraIcon.setEnabled(false);
            mRightItemCameraIcon.setClickable(false);
        }
    }

    /**
     * Focusable in touch mode is set first so that requestFocus can move focus into the field.
     */
    private void requestFocusWithEditWaterUI() {
        if (mEditWater != null) {
            mEditWater.setFocusable(true);
            mEditWater.setFocusableInTouchMode(true);
            mEditWater.requestFocus();
            Log.d(TAG, "requestFocusWithEditWaterUI, mEditWater is focusable: " + mEditWater.isFocusable());
        }
    }

    /**
     * Empties the amount field and resets its cursor. This fires its watcher, which disables Save.
     */
    private void resetEditWaterTexture() {
        if (mEditWater != null) {
            mEditWater.setText("");
            mEditWater.setSelection(0);
        }
    }

    /**
     * The label names the next action: when passed STATE_EDITABLE (entering preset editing) it
     * uses text_done, and for any other state it uses text_edit.
     */
    private void setEditTexture(int state) {
        if (mTvEdit != null) {
            if (state == STATE_EDITABLE) {
                mTvEdit.setText(R.string.text_done);
            } else {
                mTvEdit.setText(R.string.text_edit);
            }
        }
    }

    /**
     * Applies the same rule as the amount watcher to the field's current text. Empty text or a
     * value ≤ 0 disables Save, e.g. "0" disables it. Otherwise the value is parsed, e.g. "250"
     * sets mAddWater to 250 and enables Save.
     */
    private void processEditWaterTexture() {
        if (TextUtils.isEmpty(mEditWater.getText().toString()) ||
                (Integer.valueOf(mEditWater.getText().toString()) <= 0)) {
            mSaveBtn.setEnabled(false);
        } else {
            mAddWater = Integer.valueOf(mEditWater.getText().toString());
            mSaveBtn.setEnabled(true);
        }
    }

    /**
     * Takes the current state and switches the screen to the other mode. STATE_DONE returns to
     * amount entry; any other value opens preset editing.
     */
    private void processEditItemUI(int state) {
        Log.d(TAG, "processEditItemUI, state: " + state);

        if (state == STATE_DONE) {
            setEditTexture(state);
            mDisableEditWaterLayout.setVisibility(View.GONE);
            mEditWaterLayout.setVisibility(View.VISIBLE);
            mSaveBtn.setEnabled(true);
            enableItemsLayoutClickable();
            disableLeftItemUnit();
            disableLeftItemAmount();
            disableMiddleItemUnit();
            disableMiddleItemAmount();
            disableRightItemUnit();
            disableRightItemAmount();
            disableLeftItemIconClickable();
            disableMiddleItemIconClickable();
            disableRightItemIconClickable();
        } else {
            setEditTexture(state);
            // INVISIBLE, not GONE, so the amount row keeps its space while the disabled-input
            // layout is shown.
            mEditWaterLayout.setVisibility(View.INVISIBLE);
            mDisableEditWaterLayout.setVisibility(View.VISIBLE);
            mSaveBtn.setEnabled(false);
            enableLeftItemUnit();
            enableLeftItemAmount();
            enableMiddleItemUnit();
            enableMiddleItemAmount();
            enableRightItemUnit();
            enableRightItemAmount();
            enableLeftItemIconClickable();
            enableMiddleItemIconClickable();
            enableRightItemIconClickable();
        }
    }

    /**
     * Runs on the worker thread. It builds the three defaults by pairing the unit and amount at
     * the same index, e.g. left gets mInitItemUnit[0] with "250". Empty picture locations mean
     * MSG_UPDATE_ALL_ITEMS_UI draws no picture. Each value is applied in its own editor call.
     */
    private void setDefaultEditItem() {
        try {
            mLeftItem = new EditItem(mInitItemUnit[0], INIT_ITEM_AMOUNT[0], "");
            mMiddleItem = new EditItem(mInitItemUnit[1], INIT_ITEM_AMOUNT[1], "");
            mRightItem = new EditItem(mInitItemUnit[2], INIT_ITEM_AMOUNT[2], "");

            if (mPrefs != null) {
                mPrefs.edit().putString(KEY_LEFT_ITEM_UNIT, mLeftItem.getItemUnit()).apply();
                mPrefs.edit().putString(KEY_LEFT_ITEM_AMOUNT, mLeftItem.getItemAmount()).apply();
                mPrefs.edit().putString(KEY_LEFT_ITEM_PICTURE_LOCATION, mLeftItem.getItemPictureLoc()).apply();

                mPrefs.edit().putString(KEY_MIDDLE_ITEM_UNIT, mMiddleItem.getItemUnit()).apply();
                mPrefs.edit().putString(KEY_MIDDLE_ITEM_AMOUNT, mMiddleItem.getItemAmount()).apply();
                mPrefs.edit().putString(KEY_MIDDLE_ITEM_PICTURE_LOCATION, mMiddleItem.getItemPictureLoc()).apply();

                mPrefs.edit().putString(KEY_RIGHT_ITEM_UNIT, mRightItem.getItemUnit()).apply();
                mPrefs.edit().putString(KEY_RIGHT_ITEM_AMOUNT, mRightItem.getItemAmount()).apply();
                mPrefs.edit().putString(KEY_RIGHT_ITEM_PICTURE_LOCATION, mRightItem.getItemPictureLoc()).apply();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Runs on the worker thread. A preset object is created only when both its unit and amount are
     * stored; otherwise that field stays as it was, possibly null.
     */
    private void restoreEditItem() {
        if (mPrefs != null) {
            try {
                String leftUnit = mPrefs.getString(KEY_LEFT_ITEM_UNIT, "");
                String leftAmount = mPrefs.getString(KEY_LEFT_ITEM_AMOUNT, "");
                String leftPictureLoc = mPrefs.getString(KEY_LEFT_ITEM_PICTURE_LOCATION, "");

                String middleUnit = mPrefs.getString(KEY_MIDDLE_ITEM_UNIT, "");
                String middleAmount = mPrefs.getString(KEY_MIDDLE_ITEM_AMOUNT, "");
                String middlePictureLoc = mPrefs.getString(KEY_MIDDLE_ITEM_PICTURE_LOCATION, "");

                String rightUnit = mPrefs.getString(KEY_RIGHT_ITEM_UNIT, "");
                String rightAmount = mPrefs.getString(KEY_RIGHT_ITEM_AMOUNT, "");
                String rightPictureLoc = mPrefs.getString(KEY_RIGHT_ITEM_PICTURE_LOCATION, "");

                if (!leftUnit.isEmpty() && !leftAmount.isEmpty())
                    mLeftItem = new EditItem(leftUnit, leftAmount, leftPictureLoc);

                if (!middleUnit.isEmpty() && !middleAmount.isEmpty())
                    mMiddleItem = new EditItem(middleUnit, middleAmount, middlePictureLoc);

                if (!rightUnit.isEmpty() && !rightAmount.isEmpty())
                    mRightItem = new EditItem(rightUnit, rightAmount, rightPictureLoc);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the first album name from the media repository, or an empty string when there are no
     * albums.
     */
    private String getPhotoFormMediaRepository() {
        List<String> imageAlbums = mLocalMediaRepository.getImageAlbums();
        if (!imageAlbums.isEmpty()) {
            return imageAlbums.get(0);
        }
        return "";
    }

    /**
     * Asks for a single image. The chosen location comes back as the first entry of the list extra
     * handled in onActivityResult.
     */
    private void showPhotoBrowser(String album) {
        Intent i = new Intent(this, PhotoBrowserActivity.class);
        i.setAction(Intent.ACTION_GET_CONTENT);
        i.setType("image/*");
        i.putExtra("extra_album_name", album);
        i.putExtra("extra_is_single_chosen", true);
        startActivityForResult(i, REQUEST_IMAGE_GALLERY);
    }

    /**
     * Always goes through the Handler, so it can be called from any thread; the Glide load happens
     * on the main thread in MSG_SHOW_ITEM_ICON.
     */
    private void showItemIcon(String picLoc, int item) {
        ArrayList<String> array = new ArrayList<>();
        array.add(picLoc);
        array.add(String.valueOf(item));

        Message message = Message.obtain();
        message.what = MSG_SHOW_ITEM_ICON;
        message.obj = array;
        mHandler.sendMessage(message);
    }

    /**
     * Attaches one watcher to the amount field and one to each preset field. Must run after
     * ButterKnife.bind, because it dereferences the bound EditTexts.
     */
    private void registerTextWatcherListener() {
        mEditWater.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reads the field's current text rather than s. It uses the same empty or ≤ 0 rule
                // as processEditWaterTexture, so mAddWater only ever takes positive values.
                try {
                    if (TextUtils.isEmpty(mEditWater.getText().toString()) ||
                            (Integer.valueOf(mEditWater.getText().toString()) <= 0)) {
                        mSaveBtn.setEnabled(false);
                    } else {
                        mAddWater = Integer.valueOf(mEditWater.getText().toString());
                        mSaveBtn.setEnabled(true);
                    }
                } catch (NumberFormatException e) {
                    mSaveBtn.setEnabled(false);
                }
            }
        });

        mEditLeftItemUnit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The preset watchers also fire when MSG_UPDATE_ALL_ITEMS_UI sets text, which
                // keeps the EditItem in step with preferences. Empty text is ignored, so clearing
                // a field never erases the stored value.
                String editLeftUnit = mEditLeftItemUnit.getText().toString();
                if (!TextUtils.isEmpty(editLeftUnit)) {
                    mLeftItem.setItemUnit(editLeftUnit);
                }
            }
        });

        mEditLeftItemAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same pattern for the left amount: any non-empty text, even non-numeric, is
                // stored as it is.
                String editLeftAmount = mEditLeftItemAmount.getText().toString();
                if (!TextUtils.isEmpty(editLeftAmount)) {
                    mLeftItem.setItemAmount(editLeftAmount);
                }
            }
        });

        mEditMiddleItemUnit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same rule for the middle unit: the text replaces the EditItem value only when it
                // is non-empty.
                String editMiddleUnit = mEditMiddleItemUnit.getText().toString();
                if (!TextUtils.isEmpty(editMiddleUnit)) {
                    mMiddleItem.setItemUnit(editMiddleUnit);
                }
            }
        });

        mEditMiddleItemAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Middle amount watcher; like the others it dereferences mMiddleItem, which the
                // worker thread in onCreate assigns.
                String editMiddleAmount = mEditMiddleItemAmount.getText().toString();
                if (!TextUtils.isEmpty(editMiddleAmount)) {
                    mMiddleItem.setItemAmount(editMiddleAmount);
                }
            }
        });

        mEditRightItemUnit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Right unit watcher; non-empty text replaces mRightItem's unit.
                String editRightUnit = mEditRightItemUnit.getText().toString();
                if (!TextUtils.isEmpty(editRightUnit)) {
                    mRightItem.setItemUnit(editRightUnit);
                }
            }
        });

        mEditRightItemAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Right amount watcher; its value reaches preferences only when the label next
                // ends preset editing.
                String editRightAmount = mEditRightItemAmount.getText().toString();
                if (!TextUtils.isEmpty(editRightAmount)) {
                    mRightItem.setItemAmount(editRightAmount);
                }
            }
        });
    }
}
