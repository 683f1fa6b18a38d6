/*
 * Shows the supported health devices in a list and, when one is tapped, flips to a paged setup
 * tutorial for it or, for the FITBIT entry, starts FITBIT sign-in instead. The list and the
 * tutorial are the two children of one ViewFlipper. Three fields drive both views and the back
 * button: mSelectedDevice (-1 while the list is shown), mTutPageNum (the page being viewed) and
 * mTutFinalPage (the page whose Next button starts a scan). DeviceListAdapter builds the tutorial
 * pages as TutDevItem objects and hands them to TutPagerAdapter, which renders them and moves
 * between pages. The Next button on the final page opens DeviceSetupActivity to scan, and a FITBIT
 * sign-in result is saved to preferences before DeviceInfoActivity opens.
 */
package com.galdador.abeing_gateway.devicesetup;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.text.style.SuperscriptSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.BufferType;
import android.widget.ViewFlipper;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galdador.abeing_gateway.BaseActivity;
import com.galdador.abeing_gateway.R;
import com.galdador.abeing_gateway.data.GoogleFitManager;
import com.galdador.abeing_gateway.deviceinfo.DeviceInfoActivity;
import com.galdador.abeing_gateway.utils.BTUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeviceListActivity extends BaseActivity {
    private static final String TAG = DeviceListActivity.class.getSimpleName();
    /**
     * Request code for FitbitAuthActivity; onActivityResult acts only on this code, so a result
     * with any other code is passed to super and then ignored.
     */
    private static final int REQUEST_FITBIT_AUTH = 0;
    private static final int SET_UP_DEVICE = 0;
    private static final int HOW_TO_SETUP = 1;

    /**
     * Request code for the DeviceSetupActivity scan started from the final tutorial page.
     */
    private static final int REQUEST_SEARCH_BLE = 1;
    private static final int REQUEST_GARMIN_BLE = 2;

    /**
     * Index of the page whose Next button starts the scan: 0 when the tutorial has a single page,
     * 1 for the two-page tutorials below.
     */
    private static final int TUT_STANDARD_FINAL_PAGE = 0;
    private static final int TUT_GT1830_FINAL_PAGE = 1;
    private static final int TUT_OMRON_FINAL_PAGE = 1;
    private static final int TUT_ACCU_CHEK_FINAL_PAGE = 1;

    private static final int TUT_FIRST_PAGE = 0;
    private static final int TUT_SINGLE_PAGE = 1;

    private static final String PREFIX_THE_FIRST_STEP = "1. ";
    private static final String PREFIX_THE_SECOND_STEP = "2. ";
    private static final String PREFIX_THE_THIRD_STEP = "3. ";
    private static final String PREFIX_THE_FOURTH_STEP = "4. ";
    private static final String PREFIX_THE_FIFTH_STEP = "5. ";

    /** Special position of FITBIT*/
    private static final int SP_DEV_FITBIT_JP = DeviceDef.SUPPORT_DEVICES_NAME_JP.length - 1;
    /**
     * FITBIT is the last entry of each name array, so its index is the array length minus one and
     * follows the array if entries are added.
     */
    private static final int SP_DEV_FITBIT = DeviceDef.SUPPORT_DEVICES_NAME.length - 1;
    /**
     * Index in the Japanese list only; the click handler checks it only when isJap is true.
     */
    private static final int SP_DEV_GT_1830 = 2;
    /** the position in device list */
    private static final int SP_DEV_OMRON_HEM9200T = 0;
    /** (Intl) the position in device list */
    private static final int SP_DEV_ACCU_INSTANT = 3;
    /** (Intl) the position in device list */
    private static final int SP_DEV_ACCU_GUIDE = 4;

    /**
     * Set to the activity itself in onCreate and used wherever a Context is needed inside the
     * adapters and listeners.
     */
    private Context mContext;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.indicator_section)
    LinearLayout mIndicatorSection;
    @BindView(R.id.view_flipper)
    ViewFlipper mViewFlipper;
    @BindView(R.id.vp_tutorial)
    ViewPager mTutViewPager;
    @BindView(R.id.device_list_recycler_view)
    RecyclerView mDeviceListView;
    private LayoutInflater mInflater;

    private DeviceListAdapter mDeviceAdapter;
    /**
     * Maps each localized device name to its numbered step text; createTutItem looks entries up by
     * the same getString of the name resource.
     */
    private Map<String, String> mDevSteps;
    /**
     * Index of the tapped list item, or -1 while the list is shown; onBackPressed uses -1 to
     * decide between closing the tutorial and leaving the activity.
     */
    private int mSelectedDevice = -1;
    /**
     * True only when the default locale equals Locale.JAPAN; it picks the Japanese name, image and
     * tutorial arrays and turns the locale-specific tutorial branches on or off.
     */
    private boolean isJap = false;

    // tutorial
    private int mTutPageNum = 0;
    /**
     * Compared with the current page in the Next handler: equal means scan, otherwise move forward
     * one page.
     */
    private int mTutFinalPage = 0;
    private Logger mLog = LoggerFactory.getLogger(DeviceListActivity.class);

    /**
     * Order matters: isJap must be set before the adapter is built because its constructor reads
     * it, and mDevSteps must exist before any tap reaches createTutItem.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_setup_device);

        // Set up ButterKnife
        ButterKnife.bind(this);

        // Set a Toolbar to replace the ActionBar.
        setSupportActionBar(mToolbar);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);

        mContext = this;
        // Get Locale
        isJap = Locale.getDefault().equals(Locale.JAPAN);
        getLayoutInflater();
        mInflater = LayoutInflater.from(this);
        // Built once here, so the step texts use the locale strings in effect at creation.
        mDevSteps = prepareDevSetupSteps();
        mDeviceListView.setLayoutManager(new LinearLayoutManager(this));
        mDeviceAdapter = new DeviceListAdapter();
        mDeviceListView.setAdapter(mDeviceAdapter);


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar's up arrow is handled; it follows the same path as the system back
        // button.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Example with a two-page tutorial: back on page 1 returns to page 0, and back on page 0
        // flips to the list, resets the selection and restores the list title.
        if (mSelectedDevice != -1) {        // Item Clicked
            if (mTutPageNum == 0) {         // Need to go back to list
                mViewFlipper.setInAnimation(mContext, R.anim.finish_page_in);
                mViewFlipper.setOutAnimation(mContext, R.anim.finish_page_out);
                mViewFlipper.showPrevious();
                mSelectedDevice = -1;
                setUpToolBar(0);
            } else {                        // Go back to previous page
                // Keeps mTutPageNum in step with the pager so the Next handler compares against
                // the right page.
                mTutPageNum--;
                mTutViewPager.setCurrentItem(mTutPageNum, true);
            }
        } else {                            // On list, Exit activity
            // Only reached while the list is shown, so back closes the activity.
            super.onBackPressed();
        }
    }

    /**
     * Handles the FITBIT sign-in result: on RESULT_OK the returned ids and tokens are stored and
     * DeviceInfoActivity replaces this screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Receive user_id, access_token and refresh_token
        if (requestCode == REQUEST_FITBIT_AUTH) {
            mLog.info("REQUEST_FITBIT_AUTH resultCode = " + resultCode);
            // Cleared on every result code, so a cancelled sign-in leaves the list with no
            // selection.
            mSelectedDevice = -1;
            if (resultCode == RESULT_OK) {
                // The three values are written only when the result carries extras; the info
                // screen is opened even when it does not.
                Bundle b = data.getExtras();
                if (b != null) {
                    String fitbitUserId = b.getString("user_id");
                    String fitbitAccessToken = b.getString("access_token");
                    String fitbitRefreshToken = b.getString("refresh_token");

                    // Stored under fixed keys in the default shared preferences; apply() writes
                    // them without waiting.
                    PreferenceManager.getDefaultSharedPreferences(mContext)
                            .edit()
                            .putString("com.galdador.wellness.FITBIT_USER_ID", fitbitUserId)
                            .putString("com.galdador.wellness.FITBIT_ACCESS_TOKEN", fitbitAccessToken)
                            .putString("com.galdador.wellness.FITBIT_REFRESH_TOKEN", fitbitRefreshToken)
                            .apply();
                }
                // Open Device Info
                Intent intent = new Intent(mContext, DeviceInfoActivity.class);
                // Flags tell DeviceInfoActivity it was opened from setup and for the FITBIT
                // device.
                intent.putExtra("com.galdador.abeing_gateway.EXTRA_FROM_SETUP", true);
                intent.putExtra("com.galdador.abeing_gateway.EXTRA_DEIVCE_FITBIT", true);
                startActivity(intent);
                // Finishing removes this screen from the back stack, so back from the info screen
                // does not return here.
                finish();
            }
        }
    }

    /**
     * Builds each device's step text by joining its step strings with a numbered prefix ("1. ",
     * "2. ", ...) and a newline between steps. For example, FORA-D40b becomes "1. <step one>\n2.
     * <step two>". Devices with their own tutorial branch in the click handler build their text
     * there instead of using this map.
     */
    private Map<String, String> prepareDevSetupSteps() {
        Map<String, String> devSteps = new HashMap<>();
        String steps;
        // FORA-D40b
        steps = PREFIX_THE_FIRST_STEP + getString(R.string.dev_setup_fora_d40b_1) + "\n"
                + PREFIX_THE_SECOND_STEP + getString(R.string.dev_setup_fora_d40b_2);
        devSteps.put(getString(R.string.dev_name_fora_d40b), steps);
        // FORA-GD40b
        steps = PREFIX_THE_FIRST_STEP + getString(R.string.dev_setup_fora_gd40b_1) + "\n"
                + PREFIX_THE_SECOND_STEP + getString(R.string.dev_setup_fora_gd40b_2);
        devSteps.put(getString(R.string.dev_name_fora_gd40b), steps);
        // FORA-DM30b
        steps = PREFIX_THE_FIRST_STEP + getString(R.string.dev_setup_fora_dm30b_1) + "\n"
                + PREFIX_THE_SECOND_STEP + getString(R.string.dev_setup_fora_dm30b_2) + "\n"
                + PREFIX_THE_THIRD_STEP + getString(R.string.dev_setup_fora_dm30b_3);
        devSteps.put(getString(R.string.dev_name_fora_dm30b), steps);

        // OMRON_HEM-9200T
        steps = PREFIX_THE_FIRST_STEP + getString(R.string.dev_setup_omron_hem9200t_1_1);
        devSteps.put(getString(R.string.dev_name_omron_hem9200t), steps);

        // Microlife A6 BT
        steps = PREFIX_THE_FIRST_STEP + getString(R.string.dev_setup_microlife_a6bt_1) + "\n"
                + PREFIX_THE_SECOND_STEP + getString(R.string.dev_setup_microlife_a6bt_2);
        devSteps.put(getString(R.string.dev_name_microlife_a6bt), steps);

        // Bionime GM700sb
        steps = PREFIX_THE_FIRST_STEP + getString(R.string.dev_setup_bionime_gm700sb_1) + "\n"
                + PREFIX_THE_SECOND_STEP + getString(R.string.dev_setup_bionime_gm700sb_2) + "\n"
                + PREFIX_THE_THIRD_STEP + getString(R.string.dev_setup_bionime_gm700sb_3);
        devSteps.put(getString(R.string.dev_name_bionime_gm700sb), steps);

        // OSERIO FLG-756
        steps = PREFIX_THE_FIRST_STEP + getString(R.string.dev_setup_oserio_flg756_1) + "\n"
                + PREFIX_THE_SECOND_STEP + getString(R.string.dev_setup_oserio_flg756_2);
        devSteps.put(getString(R.string.dev_name_oserio_flg756), steps);

        // GARMIN VIVOSMART
        steps = PREFIX_THE_FIRST_STEP + getString(R.string.dev_setup_garmin_vivo_1) + "\n"
                + PREFIX_THE_SECOND_STEP + getString(R.string.dev_setup_garmin_vivo_2) + "\n"
                + PREFIX_THE_THIRD_STEP + getString(R.string.dev_setup_garmin_vivo_3) + "\n"
                + PREFIX_THE_FOURTH_STEP + getString(R.string.dev_setup_garmin_vivo_4);
        devSteps.put(getString(R.string.dev_name_garmin_vivosmarthr), steps);

        // FORA-P30Plus
        steps = PREFIX_THE_FIRST_STEP + getString(R.string.dev_setup_fora_p30plus_1) + "\n"
                + PREFIX_THE_SECOND_STEP + getString(R.string.dev_setup_fora_p30plus_2);
        devSteps.put(getString(R.string.dev_name_fora_p30plus), steps);

        // SYNONOR RD953
        steps = PREFIX_THE_FIRST_STEP + getString(R.string.dev_setup_synonor_1);
        devSteps.put(getString(R.string.dev_name_synonor_rd953), steps);

        // FORA-W310
        steps = PREFIX_THE_FIRST_STEP + getString(R.string.dev_setup_fora_w310_1);
        devSteps.put(getString(R.string.dev_name_fora_w310), steps);

        // GT1830
        steps = PREFIX_THE_FIRST_STEP + getString(R.string.dev_setup_gt_1830_1);
        devSteps.put(getString(R.string.dev_name_gt1830), steps);

        // A&D UA 651 BLE
        steps = PREFIX_THE_FIRST_STEP + getString(R.string.dev_setup_ua_651_ble);
        devSteps.put(getString(R.string.dev_name_ua_651), steps);

        // A&D UC 352 BLE
        steps = PREFIX_THE_FIRST_STEP + getString(R.string.dev_setup_uc_352_ble);
        devSteps.put(getString(R.string.dev_name_uc_352), steps);

        // A&D UT 201 BLE
        steps = PREFIX_THE_FIRST_STEP + getString(R.string.dev_setup_ut_201_ble);
        devSteps.put(getString(R.string.dev_name_ut_201), steps);

        // Accu-Chek Instant
        steps = PREFIX_THE_FIRST_STEP + getString(R.string.dev_setup_accu_instant_ble_1);
        devSteps.put(getString(R.string.dev_name_accucheck_instant), steps);

        // Accu-Chek Guide
        steps = PREFIX_THE_FIRST_STEP + getString(R.string.dev_setup_accu_guide_ble_1);
        devSteps.put(getString(R.string.dev_name_accucheck_guide), steps);
        // Any device name with no entry here gives null steps in createTutItem, since HashMap.get
        // returns null for a missing key.
        return devSteps;
    }

    /**
     * Page 0 sets the list title and page 1 the tutorial title; any other value leaves the title
     * unchanged.
     */
    private void setUpToolBar(int page) {
        switch (page) {
            case 0:
                mToolbar.setTitle(R.string.setting_item_setup_dev);
                break;
            case 1:
                mToolbar.setTitle(R.string.dev_setup_title);
                break;
        }

    }

    // Adapter class of RecyclerView
    private class DeviceListAdapter extends RecyclerView.Adapter<DeviceListAdapter.DeviceViewHolder> {
        /**
         * Parallel arrays: the same index gives a device's icon and its name resource, and that
         * index is also the mSelectedDevice value.
         */
        int[] mDeviceImages;
        int[] mDeviceNames;

        /**
         * Chooses the Japanese or international arrays once, from isJap; the lists differ in
         * contents, so every index constant is only meaningful for one of them.
         */
        DeviceListAdapter() {
            if (isJap) {
                mDeviceImages = DeviceDef.SUPPORT_DEVICE_IMAGES_JP;
                mDeviceNames = DeviceDef.SUPPORT_DEVICES_NAME_JP;
            } else {
                mDeviceImages = DeviceDef.SUPPORT_DEVICE_IMAGES;
                mDeviceNames = DeviceDef.SUPPORT_DEVICES_NAME;
            }
        }

        @Override
        public DeviceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.setup_dev_item, parent, false);
            return new DeviceViewHolder(v);
        }

        /**
         * Sets the icon and title for the row; only the FITBIT row shows the extra description
         * line, and every row gets a click handler that records its position and opens that
         * device's tutorial.
         */
        @Override
        public void onBindViewHolder(final DeviceViewHolder holder, final int position) {
            holder.imgDeviceIcon.setImageResource(mDeviceImages[position]);
            // The international FITBIT index is tested in either locale, while the Japanese one is
            // tested only when isJap is true.
            if (position == SP_DEV_FITBIT || (isJap && position == SP_DEV_FITBIT_JP)) {
                // FITBIT ... Change text size
                SpannableString device = new SpannableString(getString(mDeviceNames[position]));
                holder.textDeviceTitle.setText(device, BufferType.SPANNABLE);

                // Index 32 of this text is the ® sign right after "FITBIT", which the spans below
                // target.
                String description_text = "Designed to interact with FITBIT®" +
                        " data";
                SpannableString description = new SpannableString(description_text);
                // Raises the ® sign (characters 32 to 33) above the baseline.
                description.setSpan(new SuperscriptSpan(), 32, 33, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Shrinks the same ® sign to half size so it reads as a small raised mark.
                description.setSpan(new RelativeSizeSpan(0.5f), 32, 33, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                holder.textDeviceDescription.setText(description);
                holder.textDeviceDescription.setVisibility(View.VISIBLE);
            } else {
                // For Other ... No Change
                holder.textDeviceTitle.setText(getString(mDeviceNames[position]));
                // Hidden with GONE rather than INVISIBLE so recycled rows that once held FITBIT
                // take up no space for the description.
                holder.textDeviceDescription.setVisibility(View.GONE);
            }
            // Handle device item clicked
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tutorial title is set first; the FITBIT branch sets it back to the list
                    // title because it never flips away from the list.
                    setUpToolBar(1);
                    // Defaults to a single page; the branches for two-page tutorials raise it to
                    // 1.
                    mTutFinalPage = TUT_STANDARD_FINAL_PAGE;
                    // The row position captured by this listener becomes the selection, which
                    // onBackPressed and createTutItem depend on.
                    mSelectedDevice = position;
                    List<TutDevItem> items = new ArrayList<>();
                    // (1) FITBIT (All version)
                    if (mSelectedDevice == SP_DEV_FITBIT || (isJap && mSelectedDevice == SP_DEV_FITBIT_JP)) {
                        // Check Google Fit's permission
                        final GoogleFitManager gfm = new GoogleFitManager(mContext);
                        // When Google Fit already holds permission, the user must agree to
                        // disconnect it before FITBIT sign-in starts; otherwise sign-in starts
                        // directly.
                        final boolean isGoogleFitConnected = gfm.checkGoogleFitPermission();

                        // The dialog cannot be dismissed by tapping outside, so exactly one of its
                        // buttons decides: OK disconnects Google Fit and starts sign-in, Cancel
                        // clears the selection.
                        if (isGoogleFitConnected) {
                            // Show Alert Dialog to notify user disconnect fist
                            new AlertDialog.Builder(mContext)
                                    .setPositiveButton(R.string.text_ok, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            // Select FITBIT ==> Disconnect Google Fit
                                            gfm.disconnectGoogleFit();
                                            // Continue FITBIT authentication
                                            Intent authFitbit = new Intent(mContext, FitbitAuthActivity.class);
                                            // The result comes back to onActivityResult under
                                            // REQUEST_FITBIT_AUTH.
                                            startActivityForResult(authFitbit, REQUEST_FITBIT_AUTH);
                                        }
                                    })
                                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            // Reset Device
                                            mSelectedDevice = -1;
                                        }
                                    })
                                    .setTitle(getString(R.string.disconnect) + " " + getString(R.string.dev_name_google_fit))
                                    .setMessage(
                                            getString(
                                                    R.string.disconnect_google_fit_from_others_description,
                                                    getString(R.string.dev_name_fitbit_chargehr),
                                                    getString(R.string.dev_name_google_fit)
                                            )
                                    )
                                    .setCancelable(false)
                                    .show();

                        } else {
                            // Auth FITBIT
                            Intent authFitbit = new Intent(mContext, FitbitAuthActivity.class);
                            // No Google Fit connection to end, so sign-in starts right away.
                            startActivityForResult(authFitbit, REQUEST_FITBIT_AUTH);
                        }
                        // FITBIT has no tutorial page
                        setUpToolBar(0);
                        // Returning here skips the flip to the tutorial view, so the list stays
                        // visible while sign-in runs.
                        return;
                    }
                    // (2) OMRON HEM9200T
                    else if (mSelectedDevice == SP_DEV_OMRON_HEM9200T) {
                        // Two pages, each with its own image; the Next button on page 1 starts the
                        // scan.
                        mTutFinalPage = TUT_OMRON_FINAL_PAGE;
                        String steps1 = PREFIX_THE_FIRST_STEP + getString(R.string.dev_setup_omron_hem9200t_1_1) + "\n"
                                + PREFIX_THE_SECOND_STEP + getString(R.string.dev_setup_omron_hem9200t_1_2) + "\n"
                                + PREFIX_THE_THIRD_STEP + getString(R.string.dev_setup_omron_hem9200t_1_3);
                        items.add(new TutDevItem(getString(mDeviceNames[mSelectedDevice]), steps1,
                                R.drawable.img_tut_omronhem9200t_1));
                        items.add(new TutDevItem(getString(mDeviceNames[mSelectedDevice]),
                                PREFIX_THE_FIRST_STEP + getString(R.string.dev_setup_omron_hem9200t_2_1),
                                R.drawable.img_tut_omronhem9200t_2));
                        prepareTutPage(items);
                    }
                    // (3) ACCU CHEK INSTANT (Intl)
                    else if (!isJap && mSelectedDevice == SP_DEV_ACCU_INSTANT) {
                        // Checked only with the international list, where index 3 is this device;
                        // in the Japanese list the same index falls through to later branches.
                        mTutFinalPage = TUT_ACCU_CHEK_FINAL_PAGE;
                        String steps1 = PREFIX_THE_FIRST_STEP + getString(R.string.dev_setup_accu_instant_ble_1);
                        items.add(new TutDevItem(getString(mDeviceNames[mSelectedDevice]), steps1,
                                R.drawable.img_tut_accu_instant_1));
                        items.add(new TutDevItem(getString(mDeviceNames[mSelectedDevice]),
                                PREFIX_THE_SECOND_STEP + getString(R.string.dev_setup_accu_instant_ble_2),
                                R.drawable.img_tut_accu_instant_2));
                        prepareTutPage(items);
                    }
                    // (4) ACCU CHEK GUIDE (Intl)
                    else if (!isJap && mSelectedDevice == SP_DEV_ACCU_GUIDE) {
                        mTutFinalPage = TUT_ACCU_CHEK_FINAL_PAGE;
                        String steps1 = PREFIX_THE_FIRST_STEP + getString(R.string.dev_setup_accu_guide_ble_1);
                        items.add(new TutDevItem(getString(mDeviceNames[mSelectedDevice]), steps1,
                                R.drawable.img_tut_accu_guide_1));
                        items.add(new TutDevItem(getString(mDeviceNames[mSelectedDevice]),
                                PREFIX_THE_SECOND_STEP + getString(R.string.dev_setup_accu_guide_ble_2) + "\n"
                                        + getString(R.string.dev_setup_accu_guide_ble_3),
                                R.drawable.img_tut_accu_guide_2));
                        prepareTutPage(items);
                    }
                    // (5) GT 1830 (JP)
                    else if (isJap && mSelectedDevice == SP_DEV_GT_1830){
                        // The second page uses the constructor without an image and with visible
                        // false, so it shows no picture and hides the device name while keeping
                        // its space.
                        mTutFinalPage = TUT_GT1830_FINAL_PAGE;
                        String steps1 = PREFIX_THE_FIRST_STEP + getString(R.string.dev_setup_gt_1830_1)
                                + "\n" + PREFIX_THE_SECOND_STEP + getString(R.string.dev_setup_gt_1830_2);
                        items.add(new TutDevItem(getString(mDeviceNames[mSelectedDevice]), steps1,
                                R.drawable.img_tut_gt_1830));
                        // Steps 3 to 5 continue the numbering from the first page.
                        items.add(new TutDevItem(getString(mDeviceNames[mSelectedDevice]),
                                PREFIX_THE_THIRD_STEP + getString(R.string.dev_setup_gt_1830_3) + "\n" +
                                        PREFIX_THE_FOURTH_STEP + getString(R.string.dev_setup_gt_1830_4) + "\n" +
                                        PREFIX_THE_FIFTH_STEP + getString(R.string.dev_setup_gt_1830_5),
                                false));
                        prepareTutPage(items);
                    }
                    // (6) Other Device
                    else {
                        // Every remaining device gets one page built from mDevSteps and the
                        // tutorial image array.
                        createTutItem();
                    }
                    // Reached by every non-FITBIT branch: the tutorial page was prepared above,
                    // and the flipper now slides from the list to it.
                    mViewFlipper.setInAnimation(mContext, R.anim.page_in);
                    mViewFlipper.setOutAnimation(mContext, R.anim.page_out);
                    mViewFlipper.showNext();
                }
            });
        }

        /**
         * One row per entry of the locale-chosen name array.
         */
        @Override
        public int getItemCount() {
            return mDeviceNames.length;
        }

        /**
         * Builds a single tutorial page from the selected device's name, its text in mDevSteps and
         * its image at the same index in the locale's tutorial image array.
         */
        private void createTutItem() {
            int[] devImages = isJap ? DeviceDef.TUTORIAL_DEVICE_IMAGE_JP :
                    DeviceDef.TUTORIAL_DEVICE_IMAGE;
            List<TutDevItem> items = new ArrayList<>();
            String devname = getString(mDeviceNames[mSelectedDevice]);
            String steps = mDevSteps.get(getString(mDeviceNames[mSelectedDevice]));
            // The tutorial image arrays are indexed by list position, so they must line up entry
            // by entry with the name arrays.
            int devImage = devImages[mSelectedDevice];
            items.add(new TutDevItem(devname, steps, devImage));
            prepareTutPage(items);
        }

        /**
         * Installs a new pager adapter for the given pages, listens for page changes and draws one
         * indicator dot per page when there is more than one page.
         */
        private void prepareTutPage(List<TutDevItem> items) {
            // Clearing the adapter first drops the pages of any device viewed earlier before the
            // new list is shown.
            mTutViewPager.setAdapter(null);
            mTutViewPager.setAdapter(new TutPagerAdapter(items));
            // The listener records swipes too, so mTutPageNum follows the page shown whether it
            // was reached by swipe, Next or back.
            mTutViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Keeps the shared page counter in step with the pager and moves the
                    // highlighted dot.
                    mTutPageNum = position;
                    selectIndicator(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            // Create indicators
            mIndicatorSection.removeAllViews();
            // A single-page tutorial gets no dots; for two pages two dots are added and the first
            // is highlighted.
            if (items.size() > 1) {
                for (int i = 0; i < items.size(); i++) {
                    View indicatorItem = mInflater.inflate(R.layout.indicator_item_view, null);
                    mIndicatorSection.addView(indicatorItem);
                }
                selectIndicator(0);
            }
        }

        /**
         * Highlights the dot at the given page and resets every other dot; with no dots the loop
         * does nothing.
         */
        private void selectIndicator(int page) {
            int imgNum = mIndicatorSection.getChildCount();
            for (int i = 0; i < imgNum; i++) {
                // Each indicator view holds an ImageView with id indicator; the selected one gets
                // indicator_dot_s and the rest indicator_dot_n.
                if (i == page) {
                    View child = mIndicatorSection.getChildAt(i);
                    ((ImageView)child.findViewById(R.id.indicator))
                            .setImageDrawable(getDrawable(R.drawable.indicator_dot_s));
                } else {
                    View child = mIndicatorSection.getChildAt(i);
                    ((ImageView)child.findViewById(R.id.indicator))
                            .setImageDrawable(getDrawable(R.drawable.indicator_dot_n));
                }

            }
        }

        // Inner class of RecyclerView.ViewHoler
        class DeviceViewHolder extends RecyclerView.ViewHolder {
            View rootView;
            ImageView imgDeviceIcon;
            TextView textDeviceTitle;
            TextView textDeviceDescription;

            DeviceViewHolder(View view) {
                super(view);
                rootView = view.findViewById(R.id.dev_item_root_view);
                imgDeviceIcon = (ImageView) view.findViewById(R.id.dev_item_icon);
                textDeviceTitle = (TextView) view.findViewById(R.id.dev_item_title);
                textDeviceDescription = (TextView) view.findViewById(R.id.dev_item_description);
            }
        }
    }

    /**
     * Renders the TutDevItem pages of one tutorial; the list it gets is used as given, and each
     * page view is both added to the container and returned as the page's key object.
     */
    private class TutPagerAdapter extends PagerAdapter {
        private List<TutDevItem> mList;

        public TutPagerAdapter(List<TutDevItem> list) {
            mList = list;
        }

        @Override
        public int getCount() {
            // Page count equals the number of TutDevItem entries, one or two for the branches in
            // the click handler.
            return mList.size();
        }

        /**
         * Inflates one page, fills in its step text, device name and image, and wires its Next
         * button to move on or to start the scan.
         */
        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {
            Resources res = getResources();
            View view = mInflater.inflate(R.layout.page_tut_view, container, false);
            // step description
            ((TextView)view.findViewById(R.id.text_tut_steps))
                    .setText(mList.get(position).devSteps);
            // dev_name
            TextView tv = (TextView)view.findViewById(R.id.text_tut_dev_name);
            tv.setText(mList.get(position).devName);
            // INVISIBLE keeps the name's space so the layout does not shift when the name is
            // hidden.
            tv.setVisibility(mList.get(position).visible ? View.VISIBLE : View.INVISIBLE);
            // image
            if (mList.get(position).devImageId != 0) {
                ((ImageView)view.findViewById(R.id.image_tut))
                        .setImageDrawable(res.getDrawable(mList.get(position).devImageId));
            }

            // next button
            view.findViewById(R.id.btn_tut_next)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Example: Omron with final page 1; Next on page 0 moves to page 1,
                            // and Next on page 1 checks Bluetooth and then opens the scan screen.
                            if (mTutPageNum == mTutFinalPage) {
                                // Bluetooth disabled: ask to enable it
                                if (!BTUtils.isBluetoothEnabled(DeviceListActivity.this)) {
                                    // Only asks the system to turn Bluetooth on; no scan starts
                                    // here, so the user presses Next again once it is on.
                                    Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                                    startActivity(enableBtIntent);
                                } else {
                                    // Only Handle Other BLE devices
                                    Intent intent = new Intent(mContext, DeviceSetupActivity.class);
                                    // Asks DeviceSetupActivity to start scanning straight away and
                                    // passes the page's device name.
                                    intent.putExtra("direct_start_scan", true);
                                    intent.putExtra("extra_device_name", mList.get(position).devName);
                                    startActivityForResult(intent, REQUEST_SEARCH_BLE);
                                }
                            } else {    // Show next page
                                // Moves forward one page and scrolls the pager there with
                                // animation.
                                mTutPageNum++;
                                mTutViewPager.setCurrentItem(mTutPageNum, true);
                            }
                        }
                    });
            // Adding the view to the container is what puts the page on screen; the same view is
            // returned as its key.
            container.addView(view);

            return view;
        }

        /**
         * Removes the page view that instantiateItem added and returned.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View)object);
        }

        /**
         * The page view is its own key object, so a plain identity check matches them.
         */
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * One tutorial page: device name, step text, image resource and whether the name is shown.
     */
    private class TutDevItem {
        String devName;
        String devSteps;
        int devImageId;
        boolean visible = true;

        /**
         * Used for pages with an image; the name stays visible.
         */
        public TutDevItem(String name, String steps, int imageId) {
            this.devName = name;
            this.devSteps = steps;
            this.devImageId = imageId;
        }

        /**
         * Used for pages with no image: devImageId stays 0, and instantiateItem then sets no
         * drawable.
         */
        public TutDevItem(String name, String steps, boolean visible) {
            this.devName = name;
            this.devSteps = steps;
            this.visible = visible;
        }
    }
}
