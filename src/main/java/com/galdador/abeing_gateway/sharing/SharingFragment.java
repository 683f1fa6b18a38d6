/*
 * Shows two lists of members: those this user follows and those who follow this user, with an
 * empty-state description when a list is empty and a caregiver call button. A SharingPresenter
 * built in onCreate does the loading and calls back into the View methods here. Those methods
 * store the lists, the abnormal messages and the main profile in fields, then redraw through
 * onTabChange. checkMovement merges abnormal messages into the following list before drawing, and
 * checkAccountType hides the tabs for accounts that are not patients. A broadcast of
 * ACTION_UPDATE_MEMBER asks the presenter to refresh the member list.
 */
package com.galdador.abeing_gateway.sharing;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galdador.abeing_gateway.R;
import com.galdador.abeing_gateway.data.HistoryRepositoryImpl;
import com.galdador.abeing_gateway.data.ProfileRepositoryImpl;
import com.galdador.abeing_gateway.data.tables.MemberRepositoryImpl;
import com.galdador.abeing_gateway.data.tables.Profile;
import com.galdador.abeing_gateway.data.tables.familySharing.AbnormalMsg;
import com.galdador.abeing_gateway.utils.SharingUtils;
import com.galdador.abeing_gateway.utils.Utils;
import com.galdador.aopiot.sdk.device.AopIotDeviceBeingManagementApi;
import com.galdador.aopiot.sdk.device.AopIotDeviceKvsApi;
import com.galdador.aopiot.sdk.impl.AopIotBeingManagementApiImpl;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SharingFragment extends Fragment implements SharingContract.View {
    /**
     * Broadcast action that ActionReceiver listens for; receiving it makes the presenter run
     * updateMemberList.
     */
    public static final String ACTION_UPDATE_MEMBER = "com.galdador.abeing_gateway.ACTION_UPDATE_MEMBER";

    @BindView(R.id.tabs)
    TabLayout mTabs;
    @BindView(R.id.description)
    TextView mDescription;
    @BindView(R.id.des_phone_call)
    ImageButton mDesPhoneCall;
    @BindView(R.id.des_change_setting)
    TextView mDesChangeSetting;
    @BindView(R.id.text_no_person)
    TextView mTextNoPerson;
    @BindView(R.id.description_layout)
    LinearLayout mDescriptionLayout;
    @BindView(R.id.phone_call)
    ImageButton mPhoneCall;
    @BindView(R.id.change_setting)
    TextView mChangeSetting;
    @BindView(R.id.call_caregiver)
    RelativeLayout mCallCaregiverLayout;
    @BindView(R.id.member_list)
    RecyclerView mMemberListView;
    @BindView(R.id.member_following_title)
    RelativeLayout mMemberFollowingTitle;

    /**
     * Set in onAttach, which the fragment lifecycle runs before onCreate, so the presenter and
     * repositories built there get a non-null context.
     */
    private Context mContext;
    private SharingContract.ActionListener mActionsListener;

    /**
     * Tab title strings, indexed by the same values as TAG_TAB_FOLLOWING and TAG_TAB_FOLLOWER;
     * each tab carries its constant as its tag, and onTabChange reads that tag back.
     */
    private static final int[] mTabTitles = new int[]{
            R.string.tab_following, R.string.tab_follower};
    private static final int TAG_TAB_FOLLOWING = 0;
    private static final int TAG_TAB_FOLLOWER = 1;
    /**
     * Mirrors the selected tab's tag; onBindViewHolder reads it to choose the row content and
     * target activity, so it must be updated before the adapter is notified.
     */
    private int mCurrentTab = TAG_TAB_FOLLOWING;
    private MemberListAdapter mMemberListAdapter;
    /**
     * Caregiver number for both dial buttons; it stays empty until a profile with a non-empty
     * caregiver contact arrives, and while empty the buttons do nothing.
     */
    private String mTel = "";
    /**
     * Null until the first load callback; onTabChange and checkAccountType treat null like an
     * empty list.
     */
    private List<MemberItem> mFollowingList;
    private List<MemberItem> mFollowerList;
    /**
     * Abnormal messages from the observed LiveData; checkMovement merges them only once both this
     * and mFollowingList are non-null.
     */
    private List<AbnormalMsg> mAbMsgList;
    private Profile mMainProfile;
    /**
     * Starts true, so until the profile loads the screen shows the patient layout with both tabs.
     */
    private boolean mIsPatient = true;

    private ActionReceiver mReceiver;

    private Logger mLog = LoggerFactory.getLogger(SharingFragment.class);

    public static SharingFragment newInstance() {
        return new SharingFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Built here rather than in onCreateView so the presenter outlives view recreation;
        // mContext is already set because onAttach precedes onCreate.
        mActionsListener = new SharingPresenter(
                mContext, this,
                new ProfileRepositoryImpl(mContext),
                new HistoryRepositoryImpl(mContext),
                new AopIotBeingManagementApiImpl(mContext),
                new AopIotDeviceBeingManagementApi(mContext),
                new AopIotDeviceKvsApi(mContext),
                new MemberRepositoryImpl(mContext));
        mActionsListener.loadLiveDataMainProfile();
    }

    @Override
    public void onStart() {
        super.onStart();
        // All three loads rerun on every start, so the lists are fetched again each time the
        // fragment starts.
        mActionsListener.loadFollowing();
        mActionsListener.loadFollower();
        mActionsListener.loadAbnormalMsg();
        // Registered once, on the first start; unregistered in onDestroy.
        registerReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the receiver registered in onStart; this is the only place it is removed.
        unregisterReceiver();
    }

    /**
     * Adds the following and follower tabs with their constants as tags, then listens for
     * selection changes so each switch redraws through onTabChange.
     */
    private void initializeTab() {
        mTabs.addTab(
                mTabs.newTab()
                        .setText(mTabTitles[0])
                        .setTag(TAG_TAB_FOLLOWING));

        mTabs.addTab(
                mTabs.newTab()
                        .setText(mTabTitles[1])
                        .setTag(TAG_TAB_FOLLOWER));

        mTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                onTabChange();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) { }

            @Override
            public void onTabReselected(TabLayout.Tab tab) { }
        });

        // Leaves the following tab selected on each view creation, so onTabChange finds a selected
        // tab whose tag it can read.
        mTabs.getTabAt(0).select();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflated without attaching; the fragment manager adds the returned view to the container
        // itself.
        View view = inflater.inflate(R.layout.fragment_sharing, container, false);
        // Binding must come first, because initializeTab and the RecyclerView setup below use the
        // bound fields.
        ButterKnife.bind(this, view);

        initializeTab();

        // The adapter survives view recreation and is set on each new RecyclerView.
        if (mMemberListAdapter == null) {
            mMemberListAdapter = new MemberListAdapter();
        }
        mMemberListView.setLayoutManager(new LinearLayoutManager(mContext));
        mMemberListView.setAdapter(mMemberListAdapter);

        // Asks the presenter to refresh the member list now that the views exist to show it.
        mActionsListener.updateMemberList();

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        mContext = context;
    }

    @OnClick({R.id.phone_call, R.id.des_phone_call})
    public void onViewClicked(View view) {
        // Opens the dialer with the caregiver number filled in. ACTION_DIAL leaves the call to the
        // user, so no call permission is needed. Both the empty-state and the list-state phone
        // buttons come here.
        if (!mTel.isEmpty()) {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + mTel));
            startActivity(intent);
        }
    }

    @Override
    public void followerListLoadSuccess(List<MemberItem> memberList) {
        // Stores the list and redraws; unlike the following list, the follower list gets no
        // abnormal-message merge.
        mFollowerList = memberList;
        onTabChange();
    }

    @Override
    public void abMsgListLoadSuccess(LiveData<List<AbnormalMsg>> liveData) {
        // The observer fires on each change while the fragment is at least started, and each
        // delivery reruns the merge and the redraw.
        liveData.observe(this, new Observer<List<AbnormalMsg>>() {
            @Override
            public void onChanged(@Nullable List<AbnormalMsg> abnormalMsgs) {
                mAbMsgList = abnormalMsgs;
                checkMovement();
            }
        });
    }

    @Override
    public void loadMainProfileSuccess(LiveData<Profile> liveData) {
        // Observed with the fragment as owner, so updates stop once the fragment is destroyed.
        liveData.observe(this, new Observer<Profile>() {
            @Override
            public void onChanged(@Nullable Profile profile) {
                mMainProfile = profile;
                // Worked cases: no profile, a null role or the role "patient" each give true; any
                // other role gives false, which switches to the single-list layout.
                mIsPatient = mMainProfile == null ||
                        mMainProfile.getRole() == null || mMainProfile.getRole().equals("patient");
                // An empty contact leaves mTel as it was, so a number seen earlier stays dialable.
                if (mMainProfile != null && !mMainProfile.getCaregiverContact().isEmpty()) {
                    mTel = mMainProfile.getCaregiverContact();
                }
                onTabChange();
            }
        });
    }

    @Override
    public void followingListLoadSuccess(List<MemberItem> memberList) {
        // checkMovement runs first so abnormal messages are merged into these items before
        // drawing; checkMovement itself also ends with onTabChange.
        mFollowingList = memberList;
        checkMovement();
        onTabChange();
    }

    /**
     * Lets a caller return the screen to the following tab; when the selection actually changes,
     * the tab listener redraws.
     */
    public void selectFollowingTab() {
        mTabs.getTabAt(0).select();
    }

    private void onTabChange() {
        // Reads the tag rather than the position, so the branch follows the tab identity set in
        // initializeTab; the cast unboxes the Integer tag.
        TabLayout.Tab tab = mTabs.getTabAt(mTabs.getSelectedTabPosition());
        mCurrentTab = (int) tab.getTag();
        switch (mCurrentTab) {
            case TAG_TAB_FOLLOWING:
                // The adapter holds the fragment's own list object, so item fields changed by
                // checkMovement show up on the next notify.
                mMemberListAdapter.setMemberList(mFollowingList);
                mCallCaregiverLayout.setVisibility(View.GONE);
                // Empty following list: show the description without call or settings controls,
                // and hide the list.
                if (mFollowingList == null || mFollowingList.size() == 0) {
                    mDescriptionLayout.setVisibility(View.VISIBLE);
                    mDesChangeSetting.setVisibility(View.GONE);
                    mDesPhoneCall.setVisibility(View.GONE);
                    mTextNoPerson.setText(R.string.no_following);
                    mMemberListView.setVisibility(View.GONE);
                    // Only the first description string is wrapped in a font colour tag, and
                    // Html.fromHtml turns the result into styled text for the TextView.
                    String textDescription = "<font color='#82b841'>" +
                            mContext.getString(R.string.following_description1) +
                            "</font>" + mContext.getString(R.string.following_description2);
                    mDescription.setText(Html.fromHtml(textDescription));
                } else {
                    mDescriptionLayout.setVisibility(View.GONE);
                    mMemberListView.setVisibility(View.VISIBLE);
                }
                break;

            case TAG_TAB_FOLLOWER:
                mMemberListAdapter.setMemberList(mFollowerList);
                // Empty follower list: the description here also shows the phone and settings
                // controls, so the caregiver can be called from the empty state.
                if (mFollowerList == null || mFollowerList.size() == 0) {
                    mCallCaregiverLayout.setVisibility(View.GONE);
                    mDescriptionLayout.setVisibility(View.VISIBLE);
                    mTextNoPerson.setText(R.string.no_follower);
                    mDesChangeSetting.setVisibility(View.VISIBLE);
                    mDesPhoneCall.setVisibility(View.VISIBLE);
                    mMemberListView.setVisibility(View.GONE);
                    String textDescription = "<font color='#82b841'>" +
                            getString(R.string.follower_description1) + "</font>" +
                            getString(R.string.follower_description2);
                    mDescription.setText(Html.fromHtml(textDescription));
                } else {
                    mCallCaregiverLayout.setVisibility(View.VISIBLE);
                    mDescriptionLayout.setVisibility(View.GONE);
                    mMemberListView.setVisibility(View.VISIBLE);

                    // With fewer than 4 followers, the label is filled with the remaining count: 1
                    // follower gives needAdd = 3 and 3 followers give 1; with 4 or more, the label
                    // asks the user to call to change settings.
                    if (mFollowerList.size() < 4) {
                        int needAdd = 4 - mFollowerList.size();
                        mChangeSetting.setText(getString(R.string.people_to_add, String.valueOf(needAdd)));
                    }
                    else {
                        mChangeSetting.setText(getString(R.string.call_to_change_settings));
                    }
                }
                break;

            default:
                break;
        }

        // checkAccountType runs after the switch, so for non-patient accounts its hiding of the
        // tabs and the caregiver layout overrides what the follower branch set.
        checkAccountType();
        // Notified last, after mCurrentTab and the list are set, because onBindViewHolder reads
        // both.
        mMemberListAdapter.notifyDataSetChanged();
    }

    private void checkAccountType() {
        // Title visibility cases: a patient gives GONE; a non-patient following at least one
        // member gives VISIBLE; a non-patient with a null or empty following list gives GONE.
        boolean hasFollowingList = mFollowingList != null && mFollowingList.size() > 0;
        mLog.info("account type: " + (mIsPatient ? "patient" : "member") +
                ", has followingList: " + hasFollowingList);
        if (mIsPatient) {
            mTabs.setVisibility(View.VISIBLE);
        } else {
            mTabs.setVisibility(View.GONE);
            mCallCaregiverLayout.setVisibility(View.GONE);
        }

        mMemberFollowingTitle.setVisibility(mIsPatient || !hasFollowingList ? View.GONE : View.VISIBLE);
    }

    private void checkMovement() {
        // Waits for both inputs, since the following list and the abnormal messages arrive through
        // separate callbacks in either order.
        if (mAbMsgList != null && mFollowingList != null) {
            for (MemberItem member : mFollowingList) {
                mLog.debug("member userBeingId = " + member.userBeingId);
                // Because of the break below, only the first message whose userBeingId matches is
                // applied; members with no match keep their movementType and movementTime.
                for (AbnormalMsg msg : mAbMsgList) {
                    mLog.debug("msg userBeingId = " + msg.userBeingId);
                    if (member.userBeingId.equals(msg.userBeingId)) {
                        // map the abnormal message id to the movement type shown in the list
                        switch (msg.strId) {
                            case "S_05383":
                                // Values 4 to 7 select the abnormal cases in onBindViewHolder. An
                                // id that hits the default case leaves movementType unchanged but
                                // still overwrites movementTime.
                                member.movementType = 4;
                                break;
                            case "S_05382":
                                member.movementType = 5;
                                break;
                            case "S_05381":
                                member.movementType = 6;
                                break;
                            case "S_05640":
                                member.movementType = 7;
                                break;
                            default:
                                break;
                        }

                        member.movementTime = SharingUtils.convertMovementTime(msg.timestamp);
                        break;
                    }
                }
            }
        }

        // Redraws even when an input is still missing, so the empty states are refreshed.
        onTabChange();
    }

    /**
     * Inner (non-static) class because binding reads mCurrentTab, mMainProfile and
     * mActionsListener and starts activities through the fragment.
     */
    class MemberListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<MemberItem> mMemberList;

        public MemberListAdapter() {
            // Starts empty so getItemCount works before any list has been set.
            mMemberList = new ArrayList<>();
        }

        /**
         * Keeps the caller's list by reference without notifying; the caller must call
         * notifyDataSetChanged, as onTabChange does.
         */
        void setMemberList(List<MemberItem> memberList) {
            mMemberList = memberList;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.member_list_item, parent, false);
            return new MemberViewHolder(v);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // imageAddr is treated as a local file path and given the file scheme; an empty path
            // falls back to the default small icon.
            if (!mMemberList.get(position).imageAddr.isEmpty()) {
                Uri imageUri = Uri.parse("file://" + mMemberList.get(position).imageAddr);
                ((MemberViewHolder) holder).memberIcon.setImageURI(imageUri);
            } else {
                ((MemberViewHolder) holder).memberIcon.setImageResource(R.drawable.member_icon_small);
            }

            ((MemberViewHolder) holder).memberName.setText(mMemberList.get(position).memberName);
            Intent intent;
            // Follower rows open MemberInfoActivity with member type 1 and hide the movement
            // lines; following rows open MemberRecordActivity with type 0 and show them.
            if (mCurrentTab == TAG_TAB_FOLLOWER) {
                intent = new Intent(mContext, MemberInfoActivity.class);
                intent.putExtra("extra_member_type", 1);
                intent.putExtra("extra_member_id", mMemberList.get(position).id);
                ((MemberViewHolder) holder).movementContent.setVisibility(View.GONE);
                ((MemberViewHolder) holder).movementTime.setVisibility(View.GONE);
            } else {
                intent = new Intent(mContext, MemberRecordActivity.class);
                intent.putExtra("extra_member_type", 0);
                intent.putExtra("extra_member_id", mMemberList.get(position).id);
                // mMainProfile may not have loaded yet; an empty contact is passed until it has.
                intent.putExtra("extra_caregiver_contact",
                        mMainProfile != null ? mMainProfile.getCaregiverContact() : "");

                ((MemberViewHolder) holder).movementContent.setVisibility(View.VISIBLE);
                ((MemberViewHolder) holder).movementTime.setVisibility(View.VISIBLE);

                String date = mMemberList.get(position).movementTime;
                String movement;
                int color;
                ((MemberViewHolder) holder).movementTime.setText(date);

                // Cases 1 to 3 are normal events and 4 to 6 abnormal ones set by checkMovement; 7
                // depends on the member's profile. Any other value, including a type never set,
                // falls to the no-status text in the normal colour.
                switch (mMemberList.get(position).movementType) {
                    case 1:
                        movement = getString(R.string.add_dietary_record);
                        color = R.color.sharing_normal_msg_color;
                        break;
                    case 2:
                        movement = getString(R.string.measured_bg);
                        color = R.color.sharing_normal_msg_color;
                        break;
                    case 3:
                        movement = getString(R.string.measured_bp);
                        color = R.color.sharing_normal_msg_color;
                        break;
                    case 4:
                        movement = getString(R.string.sharing_error_movement_abnormal_bg);
                        color = R.color.sharing_abnormal_msg_color;
                        break;
                    case 5:
                        movement = getString(R.string.sharing_error_movement_abnormal_bp);
                        color = R.color.sharing_abnormal_msg_color;
                        break;
                    case 6:
                        movement = getString(R.string.sharing_error_movement_no_measure);
                        color = R.color.sharing_abnormal_msg_color;
                        break;
                    case 7:
                        // Fetched during binding. If SharingUtils judges the profile's activity
                        // normal at the current time, the row shows the no-status text with its
                        // time cleared; otherwise, or with no profile, it shows the
                        // abnormal-activity text in the abnormal colour.
                        Profile profile = mActionsListener
                                .loadMemberProfile(mMemberList.get(position).userBeingId);
                        if (profile != null &&
                                SharingUtils.isActivityNormal(profile, Calendar.getInstance())) {
                            movement = getString(R.string.sharing_error_movement_no_dynamic_status);
                            ((MemberViewHolder) holder).movementTime.setText("");
                            color = R.color.sharing_normal_msg_color;
                        } else {
                            movement = getString(R.string.sharing_error_movement_abnormal_activity);
                            color = R.color.sharing_abnormal_msg_color;
                        }
                        break;
                    default:
                        movement = getString(R.string.sharing_error_movement_no_dynamic_status);
                        color = R.color.sharing_normal_msg_color;
                        break;
                }

                ((MemberViewHolder) holder).movementContent.setTextColor(getResources().getColor(color));
                ((MemberViewHolder) holder).movementContent.setText(movement);
            }

            // The listener captures this final copy. Setting it on every bind replaces any
            // listener a recycled holder had, so a tap opens the intent for the row now shown.
            final Intent clickIntent = intent;
            ((MemberViewHolder) holder).memberCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(clickIntent);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Counts whichever list setMemberList last set, or the constructor's empty list before
            // that.
            return mMemberList.size();
        }

        class MemberViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.member_card)
            RelativeLayout memberCard;
            @BindView(R.id.member_icon)
            ImageView memberIcon;
            @BindView(R.id.member_name)
            TextView memberName;
            @BindView(R.id.movement_content)
            TextView movementContent;
            @BindView(R.id.movement_time)
            TextView movementTime;

            MemberViewHolder(View itemView) {
                super(itemView);
                // Fills the five annotated views from the row layout through the matching binding
                // class.
                ButterKnife.bind(this, itemView);
            }
        }
    }

    private void registerReceiver() {
        // Registered once per fragment, so one broadcast refreshes once and unregisterReceiver
        // removes all that was registered.
        if (mReceiver == null) {
            mReceiver = new ActionReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(ACTION_UPDATE_MEMBER);
            // Registered through the app's helper, with a filter for ACTION_UPDATE_MEMBER only.
            Utils.registerAppReceiver(mContext, mReceiver, filter);
        }
    }

    private void unregisterReceiver() {
        // The guard covers a fragment destroyed without ever starting, when no receiver was
        // registered.
        if (mReceiver != null) {
            mContext.unregisterReceiver(mReceiver);
        }
    }

    private class ActionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The action check repeats the filter, and a null action is ignored.
            if (action != null && action.equals(ACTION_UPDATE_MEMBER)) {
                mActionsListener.updateMemberList();
            }
        }
    }
}
