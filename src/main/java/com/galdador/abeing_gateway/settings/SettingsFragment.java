/*
 * Shows the settings menu as a list of row keys, gives each row a label from string resources, and
 * opens the matching screen when a row is tapped. A SettingsPresenter built in onCreate asks the
 * repositories for the profile and the device list. The LiveData it hands back through
 * loadUserInfoSuccess and loadDeviceListSuccess is observed here. Each update sets the patient
 * flag, the device flags and whether the connected-devices row is present, then redraws the list.
 * The adapter and the click listener both read mSettingItemsArray, so they always agree on row
 * order.
 */
package com.galdador.abeing_gateway.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galdador.abeing_gateway.R;
import com.galdador.abeing_gateway.account.AccountActivity;
import com.galdador.abeing_gateway.alarm.AlarmActivity;
import com.galdador.abeing_gateway.dashboard.DashboardActivity;
import com.galdador.abeing_gateway.data.DeviceRepositoryImpl;
import com.galdador.abeing_gateway.data.ProfileRepositoryImpl;
import com.galdador.abeing_gateway.data.tables.Profile;
import com.galdador.abeing_gateway.data.tables.device.Device;
import com.galdador.abeing_gateway.deviceinfo.DeviceInfoActivity;
import com.galdador.abeing_gateway.devicesetup.DeviceListActivity;
import com.galdador.abeing_gateway.faq.FaqActivity;
import com.galdador.abeing_gateway.feedback.FeedbackActivity;
import com.galdador.abeing_gateway.google_fit.GoogleFitActivity;
import com.galdador.abeing_gateway.utils.LanguageUtils;

import java.util.ArrayList;
import java.util.List;

public class SettingsFragment extends Fragment implements SettingsContract.View {
    private static final String TAG = SettingsFragment.class.getSimpleName();

    /**
     * Row keys only identify rows in mSettingItemsArray and in the switch statements; the visible
     * labels come from string resources in getView. ITEM_SPACE marks a spacer row with no label
     * and no action.
     */
    private static final String ITEM_PROFILE = "Profile";
    private static final String ITEM_PAIR_DEV = "Set up devices";
    private static final String ITEM_CONNECTED_DEV = "Connected devices";
    private static final String ITEM_CONNECT_GOOGLE_FIT = "Connect Google Fit";
    private static final String ITEM_ALARM = "Alarm";
    private static final String ITEM_SPACE = "Space";
    private static final String ITEM_SEND_FEEDBACK = "Send Feedback";
    private static final String ITEM_HELP = "Help";
    private static final String ITEM_VERSION = "Version";
    private static final String ITEM_LEGAL = "Legal";

    /**
     * Index where the connected-devices row is inserted: right after Profile (0) and Set up
     * devices (1), the same place initializeView puts it.
     */
    private static final int ITEM_CONNECTED_DEV_POSITION = 2;

    /**
     * Set in onAttach, which runs before onCreate, so the presenter and repositories built in
     * onCreate get a non-null context.
     */
    private Context mContext = null;
    /**
     * The cast in onAttach means this fragment must be hosted by DashboardActivity; that activity
     * launches every screen, supplies the row inflater and answers the network query.
     */
    private DashboardActivity mParentActivity = null;

    @BindView(R.id.settings_listview)
    ListView mSettingsListView;

    /**
     * Ordered row keys backing the adapter; initializeView rebuilds them and the device observer
     * edits them in place.
     */
    private ArrayList<String> mSettingItemsArray = new ArrayList<>();

    private SettingsContract.ActionsListener mActionsListener;
    private Profile mProfile = null;
    private LiveData<List<Device>> mDeviceListLiveData = null;
    private Observer<List<Device>> mDeviceListObserver = null;
    /**
     * Written by the LiveData observers; the starting values let the list be drawn before any data
     * arrives.
     */
    private boolean mHasDevice = false;
    private boolean mHasStepDevice = false;
    /**
     * Starts true, so until a profile is observed every row behaves as it does for a patient.
     */
    private boolean mIsPatient = true;

    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_settings, container, false);
        // Binding must run before initializeView, which uses mSettingsListView.
        ButterKnife.bind(this, root);
        initializeView();
        return root;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mActionsListener = new SettingsPresenter(
                mContext,
                this,
                new DeviceRepositoryImpl(mContext),
                new ProfileRepositoryImpl(mContext));

        // The profile is requested once per fragment creation, while the device list is requested
        // on every onStart.
        mActionsListener.loadUserInfo();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs each time the fragment starts again, for example after a launched activity closes,
        // so the device row and Fitbit flag follow the current device list.
        mActionsListener.loadDeviceList();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        mParentActivity = (DashboardActivity) getActivity();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Rebuilds the row list from scratch and installs a fresh adapter and click listener. The
     * connected-devices row is added here only if mHasDevice is already true. On first creation it
     * is false, because the device list is requested later in onStart, and the observer inserts
     * the row afterwards.
     */
    private void initializeView() {
        mSettingItemsArray.clear();
        mSettingItemsArray.add(ITEM_PROFILE);
        mSettingItemsArray.add(ITEM_PAIR_DEV);
        if (mHasDevice)
            mSettingItemsArray.add(ITEM_CONNECTED_DEV);
        mSettingItemsArray.add(ITEM_CONNECT_GOOGLE_FIT);
        mSettingItemsArray.add(ITEM_ALARM);
        mSettingItemsArray.add(ITEM_SPACE);
        mSettingItemsArray.add(ITEM_SEND_FEEDBACK);
        mSettingItemsArray.add(ITEM_HELP);
        mSettingItemsArray.add(ITEM_VERSION);
        mSettingItemsArray.add(ITEM_LEGAL);

        // The adapter reads the shared list directly, so later in-place edits only need
        // notifyDataSetChanged.
        SettingItemsAdapter adapter = new SettingItemsAdapter();
        mSettingsListView.setAdapter(adapter);
        mSettingsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.i(TAG, "setting item select " + position);

                int actionId = -1;

                // Switching on the row key rather than the position keeps actions correct when the
                // connected-devices row shifts later rows down by one. Keys without a case, such
                // as the spacer, keep actionId -1.
                switch (mSettingItemsArray.get(position)) {
                    case ITEM_PROFILE:
                        actionId = 0;
                        break;
                    case ITEM_ALARM:
                        actionId = 1;
                        break;
                    case ITEM_SEND_FEEDBACK:
                        actionId = 2;
                        break;
                    case ITEM_HELP:
                        actionId = 3;
                        break;
                    case ITEM_PAIR_DEV:
                        actionId = 4;
                        break;
                    case ITEM_CONNECTED_DEV:
                        actionId = 5;
                        break;
                    case ITEM_CONNECT_GOOGLE_FIT:
                        actionId = 6;
                        break;
                    case ITEM_VERSION:
                        actionId = 7;
                        break;
                    case ITEM_LEGAL:
                        actionId = 8;
                        break;
                }

                // Stays null for a non-patient, when the Fitbit flag blocks Google Fit, and for
                // Version (7) and the spacer (-1), which have no case; a null intent means the tap
                // opens nothing.
                Intent intent = null;

                switch (actionId) {
                    case 0:
                        intent = new Intent(mParentActivity, AccountActivity.class);
                        // Profile opens for every role and is started for a result under request
                        // code 1004, which onActivityResult checks. The return skips the network
                        // check below.
                        startActivityForResult(intent, 1004);
                        return;

                    case 1:
                        if (mIsPatient) intent = new Intent(mParentActivity, AlarmActivity.class);
                        break;

                    case 2:
                        if (mIsPatient) intent = new Intent(mParentActivity, FeedbackActivity.class);
                        break;

                    case 3:
                        if (mIsPatient) {
                            intent = new Intent(mParentActivity, FaqActivity.class);
                            // Help and Legal both open FaqActivity; extra_title 0 or 1 tells the
                            // two pages apart.
                            intent.putExtra("extra_title", 0);
                        }
                        break;

                    case 4:
                        if (mIsPatient) intent = new Intent(mParentActivity, DeviceListActivity.class);
                        break;

                    case 5:
                        if (mIsPatient) intent = new Intent(mParentActivity, DeviceInfoActivity.class);
                        break;

                    case 6:
                        // Google Fit opens only for a patient with no device whose name contains
                        // Fitbit. With such a device, getView greys the row and intent stays null
                        // here.
                        if (!mHasStepDevice && mIsPatient)
                            intent = new Intent(mParentActivity, GoogleFitActivity.class);
                        break;

                    case 8:
                        intent = new Intent(mParentActivity, FaqActivity.class);
                        intent.putExtra("extra_title", 1);
                        break;
                }

                // Help and Legal need the network. When offline, a non-cancelable dialog with only
                // an OK button is shown instead of starting the screen.
                if ((mSettingItemsArray.get(position).equals(ITEM_HELP) || mSettingItemsArray.get(position).equals(ITEM_LEGAL)) && !isNetworkConnected()) {
                    new AlertDialog.Builder(mParentActivity)
                            .setPositiveButton(R.string.text_ok, null)
                            .setMessage(getString(R.string.no_network_dialog))
                            .setCancelable(false)
                            .create().show();
                } else {
                    if (intent != null)
                        startActivity(intent);
                }
            }
        });

        adapter.notifyDataSetChanged();
    }

    @Override
    public void loadUserInfoSuccess(LiveData<Profile> profile) {
        if (getActivity() != null) {
            profile.observe(getActivity(), new Observer<Profile>() {
                @Override
                public void onChanged(@Nullable Profile profile) {
                    mProfile = profile;
                    // A missing profile or a missing role counts as patient, and any role string
                    // other than "patient" makes mIsPatient false. The redraw then shades most
                    // rows and hides their arrows.
                    mIsPatient = mProfile == null || mProfile.getRole() == null || mProfile.getRole().equals("patient");
                    ((SettingItemsAdapter) mSettingsListView.getAdapter()).notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public void loadDeviceListSuccess(LiveData<List<Device>> devicelist) {
        if (getActivity() != null) {
            if (mDeviceListLiveData != null && mDeviceListObserver != null)
                mDeviceListLiveData.removeObserver(mDeviceListObserver);
            mDeviceListLiveData = devicelist;
            mDeviceListObserver = new Observer<List<Device>>() {
                @Override
                public void onChanged(@Nullable List<Device> devices) {
                    if (devices == null) return;
                    mHasDevice = devices.size() > 0;

                    // Reset before scanning, so removing the last Fitbit device clears the flag on
                    // the next emission.
                    mHasStepDevice = false;
                    if (mHasDevice) {
                        // The contains check keeps the row from being added twice when the list is
                        // emitted again; with three devices and the row absent, it goes in at
                        // index 2.
                        if (!mSettingItemsArray.contains(ITEM_CONNECTED_DEV)) {
                            mSettingItemsArray.add(ITEM_CONNECTED_DEV_POSITION, ITEM_CONNECTED_DEV);
                        }
                    } else {
                        if (mSettingItemsArray.contains(ITEM_CONNECTED_DEV))
                            mSettingItemsArray.remove(ITEM_CONNECTED_DEV);
                    }
                    // Any device whose name contains "Fitbit" (case-sensitive) marks a step
                    // device; one match is enough, so the loop stops there.
                    for (Device device : devices) {
                        if (device.deviceName.contains("Fitbit")) {
                            mHasStepDevice = true;
                            break;
                        }
                    }
                    ((SettingItemsAdapter) mSettingsListView.getAdapter()).notifyDataSetChanged();
                }
            };
            devicelist.observe(getActivity(), mDeviceListObserver);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 1004:
                if (resultCode == Activity.RESULT_OK && mParentActivity != null)
                    mParentActivity.finish();
                break;
        }
    }

    /**
     * A network that is still connecting counts as online; with no active network the result is
     * false.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) mParentActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }

    /**
     * Adapter over mSettingItemsArray. Position and id are both the list index, so indexes shift
     * by one when the connected-devices row is inserted or removed.
     */
    private class SettingItemsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mSettingItemsArray.size();
        }

        @Override
        public String getItem(int item) {
            return mSettingItemsArray.get(item);
        }

        @Override
        public long getItemId(int id) {
            return id;
        }

        //create a new View for each item referenced by the Adapter
        public View getView(int position, View view, ViewGroup parent) {
            View itemView;
            LayoutInflater inflater = mParentActivity.getLayoutInflater();

            if (getItem(position).equals(ITEM_SPACE))
                itemView = inflater.inflate(R.layout.item_setting_space, null);
            else
                itemView = inflater.inflate(R.layout.setting_item, null);

            if (!getItem(position).equals(ITEM_SPACE)) {
                TextView textName = itemView.findViewById(R.id.text_item);
                String name = "";

                if (getItem(position).equals(ITEM_PROFILE)) {
                    name = getString(R.string.settings_category_acer_id);
                } else if (getItem(position).equals(ITEM_PAIR_DEV)) {
                    name = getString(R.string.setting_item_setup_dev);
                    // Non-patient rows get the profile_background colour, while Profile, Version
                    // and Legal keep the default look.
                    if (!mIsPatient)
                        itemView.setBackgroundColor(getResources().getColor(R.color.profile_background));
                } else if (getItem(position).equals(ITEM_CONNECTED_DEV)) {
                    name = getString(R.string.setting_item_connected_dev);
                    if (!mIsPatient)
                        itemView.setBackgroundColor(getResources().getColor(R.color.profile_background));
                } else if (getItem(position).equals(ITEM_CONNECT_GOOGLE_FIT)) {
                    // The label is a format string filled with the Google Fit name resource.
                    name = getString(R.string.connect_google_fit, getString(R.string.dev_name_google_fit));
                    if (!mIsPatient)
                        itemView.setBackgroundColor(getResources().getColor(R.color.profile_background));
                } else if (getItem(position).equals(ITEM_ALARM)) {
                    name = getString(R.string.setting_item_alarm);
                    if (!mIsPatient)
                        itemView.setBackgroundColor(getResources().getColor(R.color.profile_background));
                } else if (getItem(position).equals(ITEM_HELP)) {
                    name = getString(R.string.setting_item_help);
                    if (!mIsPatient)
                        itemView.setBackgroundColor(getResources().getColor(R.color.profile_background));
                } else if (getItem(position).equals(ITEM_VERSION)) {
                    name = getString(R.string.setting_item_version);
                } else if (getItem(position).equals(ITEM_SEND_FEEDBACK)) {
                    name = getString(R.string.setting_item_send_feedback);
                    if (!mIsPatient)
                        itemView.setBackgroundColor(getResources().getColor(R.color.profile_background));
                } else if (getItem(position).equals(ITEM_LEGAL)) {
                    name = getString(R.string.legal);
                }
                textName.setText(name);
                TextView textProfileName = itemView.findViewById(R.id.text_name);
                ImageView rightArrow = itemView.findViewById(R.id.arrow_icon);
                TextView textVersion = itemView.findViewById(R.id.text_version);

                // The Profile row shows a name built by LanguageUtils from the first and last
                // names. Empty strings are used until a profile has been observed.
                if (getItem(position).equals(ITEM_PROFILE)) {
                    textVersion.setVisibility(View.GONE);
                    textProfileName.setVisibility(View.VISIBLE);
                    rightArrow.setVisibility(View.VISIBLE);
                    // load user info
                    String lastName = mProfile != null ? mProfile.getLastName() : "";
                    String displayName = LanguageUtils.getNameByLanguage(mProfile != null ? mProfile.getFirstName() : "", lastName);
                    textProfileName.setText(displayName);
                } else if (getItem(position).equals(ITEM_VERSION)) {
                    // The Version row shows versionName from the package manager. If the package
                    // lookup fails, the error is only printed and the version text is not set.
                    rightArrow.setVisibility(View.GONE);
                    try {
                        PackageInfo packageInfo = mParentActivity.getPackageManager().getPackageInfo(mParentActivity.getPackageName(), 0);
                        textVersion.setText(packageInfo.versionName);
                        textVersion.setVisibility(View.VISIBLE);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                } else {
                    textVersion.setVisibility(View.GONE);
                    // Arrows match the click handler: for a non-patient only Legal still opens
                    // something here, so the other rows lose their arrow.
                    if (!mIsPatient && !getItem(position).equals(ITEM_LEGAL))
                        rightArrow.setVisibility(View.GONE);
                    else
                        rightArrow.setVisibility(View.VISIBLE);

                    // Greys the Google Fit label when a Fitbit device is present, matching the
                    // click handler, which then opens nothing.
                    if (getItem(position).equals(ITEM_CONNECT_GOOGLE_FIT) && mHasStepDevice) {
                        textName.setTextColor(getResources().getColor(R.color.tab_text_unfocus));
                    }
                }
            }

            return itemView;
        }

    }

}
