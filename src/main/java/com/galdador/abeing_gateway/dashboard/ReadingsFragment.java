/*
 * Shows the latest health and environment readings as a vertical list of cards, one card per
 * reading category, each holding two-column rows of values with icon, unit, time and, for some
 * types, a color chosen from the profile. A presenter built in onCreate loads the profile and
 * hands back live readings and device lists through showReadings. Each change of either list calls
 * displayValues, which rebuilds the shared mMeasureItemList from the saved card order,
 * profile-based body composition defaults, the stored readings and placeholder values for paired
 * devices, then refreshes the adapter. In drag mode the user reorders cards and the adapter swaps
 * entries in that same list. The category order is saved to default shared preferences when drag
 * mode ends and when the fragment is destroyed, and tapping a value outside drag mode opens its
 * history screen.
 */
package com.galdador.abeing_gateway.dashboard;

import android.annotation.SuppressLint;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galdador.abeing_gateway.DataSyncService;
import com.galdador.abeing_gateway.R;
import com.galdador.abeing_gateway.data.DeviceRepositoryImpl;
import com.galdador.abeing_gateway.data.GoogleFitManager;
import com.galdador.abeing_gateway.data.HistoryRepositoryImpl;
import com.galdador.abeing_gateway.data.ProfileRepositoryImpl;
import com.galdador.abeing_gateway.data.ReadingsRepositoryImpl;
import com.galdador.abeing_gateway.data.tables.Profile;
import com.galdador.abeing_gateway.data.tables.ReadingsData;
import com.galdador.abeing_gateway.data.tables.device.Device;
import com.galdador.abeing_gateway.history.HistoryActivity;
import com.galdador.abeing_gateway.utils.BTUtils;
import com.galdador.abeing_gateway.utils.DataUtils;
import com.galdador.abeing_gateway.utils.Def;
import com.galdador.abeing_gateway.utils.Utils;
import com.galdador.aopiot.sdk.device.AopIotDeviceBeingManagementApi;
import com.galdador.aopiot.sdk.device.AopIotDeviceKvsApi;
import com.galdador.aopiot.sdk.impl.AopIotBeingManagementApiImpl;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.math.NumberUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Acts as the view side of the readings contract. The host activity must implement
 * OnProfileLoadedListener, and the fragment must be created through newInstance so its arguments
 * exist in onCreate.
 */
public class ReadingsFragment extends Fragment implements ReadingsContract.View {

    /**
     * One card in the list: the category it shows and the values it holds. Instances are rebuilt
     * on each displayValues call, and their order in mMeasureItemList is both the on-screen order
     * and the saved order.
     */
    class MeasureItem {
        /**
         * One of the READINGS_CATEGORY_* constants; it defaults to 0, which is the same value as
         * READINGS_CATEGORY_HAB.
         */
        int type;
        /**
         * Values of this category, kept to one entry per data type by getStatusData and sorted by
         * data type each time the card is bound.
         */
        ArrayList<ReadingsData> dataList;

        MeasureItem() {
            type = 0;
            dataList = new ArrayList<>();
        }
    }

    /**
     * Filled by Butter Knife in onCreateView, so these views are null before that call.
     */
    @BindView(R.id.frag_rootview) RelativeLayout mFragBackground;
    @BindView(R.id.recyclerView) RecyclerView mRecyclerView;
    @BindView(R.id.measure_need_connect_device_bubble) View mGoConnectDevLayout;

    /**
     * Card category ids. They are stored as MeasureItem.type, written into the saved card order
     * and mapped to section titles in onBindViewHolder.
     */
    public static final int READINGS_CATEGORY_HAB = 0;
    public static final int READINGS_CATEGORY_ACT = 1;
    public static final int READINGS_CATEGORY_BCN = 2;
    public static final int READINGS_CATEGORY_ENV = 3;

    /**
     * Argument key that carries the first-login flag from newInstance to the presenter built in
     * onCreate.
     */
    private static final String KEY_FIRST_LOGIN = "firstLogin";

    /**
     * Blood pressure strings at least this long use the smaller text size. For example, "120/80"
     * has 6 characters and keeps size 31, while "120/100" has 7 and drops to 26.
     */
    private static final int LENGTH_LONG_TEXT = 7;
    /**
     * Text sizes in dp, applied only to the two blood pressure value views.
     */
    private static final int SIZE_NORMAL_TEXT = 31;
    private static final int SIZE_LONG_TEXT = 26;

    /**
     * Presenter created in onCreate and null until then, so the lifecycle methods after onCreate
     * depend on it being set.
     */
    private ReadingsContract.ActionsListener mActionsListener;
    private Context mContext;

    /**
     * The host activity, cast in onAttach. It is told of each profile load and whether any device
     * is listed.
     */
    private OnProfileLoadedListener mOnProfileLoadedListener;
    /**
     * True while drag mode is on. The adapter reads it on each bind to choose card styling, to
     * start drags on touch and to disable value clicks.
     */
    private boolean mAllowSwapItem = false;
    private ReadingsAdapter mAdapter;
    /**
     * The live data currently observed, kept so a later showReadings call can drop the old
     * observers before observing new sources.
     */
    private LiveData<List<ReadingsData>> mReadingsLiveData;
    private LiveData<List<Device>> mDeviceLiveData;

    /**
     * Created in onCreateView. The adapter's touch listener calls startDrag on it, but only in
     * drag mode.
     */
    private ItemTouchHelper mItemTouchHelper;
    /**
     * Latest stored readings from the observer. It starts empty, so a displayValues call before
     * the first emission shows only defaults and device placeholders.
     */
    private List<ReadingsData> mReadingsList;
    /**
     * Cards in display order, shared by displayValues, the adapter and saveItemSequence. It is
     * cleared and rebuilt on every displayValues call and reordered in place by onItemMove.
     */
    private ArrayList<MeasureItem> mMeasureItemList;
    /**
     * Latest device list from the observer; showNewDeviceCard walks it to add placeholder values.
     */
    private List<Device> mDevicesList;

    private Profile mProfile;
    private Logger mLog;

    /**
     * Callbacks the host activity must implement; onAttach casts the context to this type.
     */
    public interface OnProfileLoadedListener {
        void onProfileLoaded(Profile profile);
        void onDeviceListLoaded(boolean hasDevices);
    }

    /**
     * Builds the fragment with the first-login flag in its arguments. onCreate reads the arguments
     * without a null check, so this factory is the way to create the fragment.
     */
    public static ReadingsFragment newInstance(boolean isFirstLogin) {
        ReadingsFragment fragment = new ReadingsFragment();
        Bundle args = new Bundle();
        args.putBoolean(KEY_FIRST_LOGIN, isFirstLogin);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Starts with empty lists so displayValues and the adapter can run before any data arrives.
     * The presenter is created later because it needs the context set in onAttach.
     */
    public ReadingsFragment() {
        mActionsListener = null;
        mMeasureItemList = new ArrayList<>();
        mReadingsList = new ArrayList<>();
        mDevicesList = new ArrayList<>();
        mProfile = null;
        mLog = LoggerFactory.getLogger(ReadingsFragment.class);
    }

    /**
     * Keeps the context for later use. The cast throws ClassCastException if the host does not
     * implement OnProfileLoadedListener.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        mOnProfileLoadedListener = (OnProfileLoadedListener) context;
    }

    /**
     * Inflates the layout, binds the views and wires the adapter and the drag helper. The adapter
     * reads mMeasureItemList directly, so it shows whatever displayValues built last.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View readingsView = inflater.inflate(R.layout.fragment_readings, container, false);
        ButterKnife.bind(this, readingsView);

        mAdapter = new ReadingsAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));

        // The callback gets the adapter, so a drag step ends in onItemMove, which swaps cards in
        // mMeasureItemList.
        ItemTouchHelper.Callback callback =
                new ItemTouchHelperCallback(mAdapter);
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(mRecyclerView);
        return readingsView;
    }

    /**
     * Runs after onAttach, so mContext is already set when the repositories and API clients are
     * built here.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle readingsBundle = getArguments();
        // Falls back to false when the key is absent from the arguments.
        boolean firstLogin = readingsBundle.getBoolean(KEY_FIRST_LOGIN, false);

        // All data access goes through this presenter. It calls back into this fragment through
        // the ReadingsContract.View methods, such as showReadings and onLoadProfileSuccess.
        mActionsListener = new ReadingsPresenter(
                mContext,
                new ReadingsRepositoryImpl(mContext),
                new DeviceRepositoryImpl(mContext),
                new ProfileRepositoryImpl(mContext),
                new HistoryRepositoryImpl(mContext),
                new AopIotDeviceKvsApi(mContext),
                new AopIotBeingManagementApiImpl(mContext),
                new AopIotDeviceBeingManagementApi(mContext),
                this,
                firstLogin
        );

        // The receiver registered here is unregistered in onDestroy, so the pair spans the
        // fragment's whole life rather than each start and stop.
        mActionsListener.registerNetworkConnectionChangeReceiver();
        mActionsListener.loadUserProfile();
    }

    /**
     * Reloads the readings each time the fragment starts and asks the sync service to restore
     * data.
     */
    @Override
    public void onStart() {
        super.onStart();
        // The presenter answers through showReadings, which swaps in the new live sources.
        mActionsListener.loadReadings();

        // start data restore service
        Intent intentDataSyncService = new Intent("ACTION_RESTORE_DATA")
                .setClass(mContext, DataSyncService.class);
        // From API 26 a service started while the app is in the background has to be a foreground
        // service. That path is taken only when background sync is enabled; otherwise a plain
        // start is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
            Utils.enableBackgroundSync(mContext)) {
            mContext.startForegroundService(intentDataSyncService);
        } else {
            mContext.startService(intentDataSyncService);
        }
    }

    /**
     * Saves the current card order, so an order changed in drag mode is kept even if
     * enableSwapItems(false) was never called. It then releases the receiver registered in
     * onCreate.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        saveItemSequence();
        mActionsListener.unregisterNetworkConnectionChangeReceiver();
    }

    /**
     * Called by the presenter with the profile and the live sources. The profile is stored before
     * anything is observed because displayValues uses it for default values and value colors.
     */
    @Override
    public void showReadings(LiveData<List<ReadingsData>> readingsDataList,
                             LiveData<List<Device>> deviceList,
                             Profile profile) {
        mProfile = profile;
        // The host is told of the profile even when the fragment has no activity and returns early
        // below.
        mOnProfileLoadedListener.onProfileLoaded(mProfile);

        if (mProfile != null && mProfile.getRole() != null) {
            mProfile.getRole().equals("patient");
        }

        // The observers need the activity as lifecycle owner; without it nothing is observed.
        if (getActivity() == null) {
            return;
        }

        // The previous load's observers are removed, so a restart does not add another pair.
        if (mReadingsLiveData != null) {
            mReadingsLiveData.removeObservers(getActivity());
        }
        if (mDeviceLiveData != null) {
            mDeviceLiveData.removeObservers(getActivity());
        }
        mReadingsLiveData = readingsDataList;
        mDeviceLiveData = deviceList;
        // Each emission replaces the readings list and rebuilds every card. A null emission is
        // ignored and keeps the previous list.
        readingsDataList.observe(getActivity(), new Observer<List<ReadingsData>>() {
            @Override
            public void onChanged(@Nullable List<ReadingsData> readingsData) {
                if (readingsData != null) {
                    mReadingsList = readingsData;
                    displayValues();
                }
            }
        });

        // Device changes also rebuild every card, since the placeholder values depend on the
        // paired devices.
        deviceList.observe(getActivity(), new Observer<List<Device>>() {
            @Override
            public void onChanged(@Nullable List<Device> deviceList) {
                if (deviceList != null) {
                    mDevicesList = deviceList;
                    displayValues();
                    // An empty list reports false to the host.
                    mOnProfileLoadedListener.onDeviceListLoaded(deviceList.size() > 0);
                }
            }
        });
    }

    /**
     * Adds placeholder values for data types that a paired device can measure but that have no
     * value yet. It is called at the end of displayValues, after real readings are filled in, so
     * those readings are not overwritten.
     */
    public void showNewDeviceCard() {
        for (Device dev : mDevicesList) {
            // Matching is done on the refined Bluetooth name by prefix, so names with suffixes
            // still match the branch for their family.
            String devName = BTUtils.refineToBtName(mContext, dev.deviceName);

            // The first matching prefix decides the category and the data types. A device that
            // matches no prefix adds nothing.
            if (devName.startsWith("BLEsmart_") ||
                devName.startsWith("FORA P30 PLUS") ||
                devName.startsWith("A&D_UA-651BLE")) {
                int[] dataType = {ReadingsData.DATA_TYPE_BLOOD_PRESSURE,
                                    ReadingsData.DATA_TYPE_HEART_RATE};
                int[] iconID = {R.drawable.ic_bp, R.drawable.ic_hb};
                String[] unitStr = {"mmHg", "BPM"};

                addNewCards(READINGS_CATEGORY_HAB, dataType, iconID, unitStr);

            } else if (devName.startsWith("A6 BT")) {
                int[] dataType = {ReadingsData.DATA_TYPE_BLOOD_PRESSURE,
                                    ReadingsData.DATA_TYPE_HEART_RATE,
                                    ReadingsData.DATA_TYPE_AFIB};
                int[] iconID = {R.drawable.ic_bp, R.drawable.ic_bp,
                                R.drawable.ic_hb, R.drawable.ic_afib};
                String[] unitStr = {"mmHg", "BPM", ""};

                addNewCards(READINGS_CATEGORY_HAB, dataType, iconID, unitStr);

            } else if (devName.startsWith("FORA D40")) {
                int[] dataType = {ReadingsData.DATA_TYPE_BLOOD_PRESSURE,
                                    ReadingsData.DATA_TYPE_HEART_RATE,
                                    ReadingsData.DATA_TYPE_BLOOD_GLUCOSE};
                int[] iconID = {R.drawable.ic_bp, R.drawable.ic_hb, R.drawable.ic_bg};
                String[] unitStr = {"mmHg", "BPM", "mg/dL"};

                addNewCards(READINGS_CATEGORY_HAB, dataType, iconID, unitStr);

            } else if (devName.startsWith("DIAMOND MOBILE") ||
                devName.startsWith("FORA GD40") ||
                devName.startsWith("Z278") ||
                devName.startsWith("GT-1830") ||
                devName.startsWith("meter+") ||
                devName.startsWith("meter+")) {
                int[] dataType = {ReadingsData.DATA_TYPE_BLOOD_GLUCOSE};
                int[] iconID = {R.drawable.ic_bg};
                String[] unitStr = {"mg/dL"};

                addNewCards(READINGS_CATEGORY_HAB, dataType, iconID, unitStr);

            } else if (devName.startsWith(mContext.getString(R.string.dev_name_fitbit_chargehr))) {
                int[] dataType = {ReadingsData.DATA_TYPE_STEP,
                                    ReadingsData.DATA_TYPE_SLEEP};
                int[] iconID = {R.drawable.ic_steps, R.drawable.ic_sleep};
                String[] unitStr = {mContext.getString(R.string.readings_unit_steps),
                                    mContext.getString(R.string.readings_unit_hr)};
                addNewCards(READINGS_CATEGORY_ACT, dataType, iconID, unitStr);

                // This family also feeds a resting heart rate value, which belongs to the
                // physiological category rather than the activity one; that is why a second
                // addNewCards call is made.
                int[] dataType2 = {ReadingsData.DATA_TYPE_RESTING_HEART_RATE};
                int[] iconID2 = {R.drawable.ic_rhr};
                String[] unitStr2 = {"BPM"};
                addNewCards(READINGS_CATEGORY_HAB, dataType2, iconID2, unitStr2);

            } else if (devName.startsWith("FLG-756")) {
                int[] dataType = {ReadingsData.DATA_TYPE_BODY_FAT_PERCENTAGE,
                                    ReadingsData.DATA_TYPE_MUSCLEMASS,
                                    ReadingsData.DATA_TYPE_BODYWATER};
                int[] iconID = {R.drawable.ic_bf, R.drawable.ic_muscle, R.drawable.ic_readings_water};
                String[] unitStr = {"\uff05", "kg", "kg"};

                addNewCards(READINGS_CATEGORY_BCN, dataType, iconID, unitStr);

            } else if (devName.startsWith("Temp/Humidity TEMPerX232")) {
                int[] dataType = {ReadingsData.DATA_TYPE_TEMPER,
                        ReadingsData.DATA_TYPE_RH};
                int[] iconID = {R.drawable.ic_temperature, R.drawable.ic_humidity};
                String[] unitStr = {"\u00b0C", "%"};

                addNewCards(READINGS_CATEGORY_ENV, dataType, iconID, unitStr);

            } else if (devName.startsWith("TNT_PAIR")) {
                int[] dataType = {ReadingsData.DATA_TYPE_BODY_FAT_PERCENTAGE};
                int[] iconID = {R.drawable.ic_bf};
                String[] unitStr = {"\uff05"};

                addNewCards(READINGS_CATEGORY_BCN, dataType, iconID, unitStr);

            }  else if (devName.startsWith("A&D_UT201BLE_")) {
                mLog.debug("showNewDeviceCard(), AND_UT_201_DEVICE_NAME");

                 int[] dataType = {ReadingsData.DATA_TYPE_BODY_TEMPER};
                 int[] iconID = {R.drawable.ic_body_temper};
                 String[] unitStr = {"\u00b0C"};

                 addNewCards(READINGS_CATEGORY_BCN, dataType, iconID, unitStr);
            }
        }

        // When the fitness permission is granted, a step value is added to the activity card even
        // without any paired device. addNewCards skips it if a step value already exists.
        GoogleFitManager googleFitManager = new GoogleFitManager(mContext);
        if (googleFitManager.checkGoogleFitPermission())
        {
            int[] dataType = {ReadingsData.DATA_TYPE_STEP};
            int[] iconID = {R.drawable.ic_steps};
            String[] unitStr = {mContext.getString(R.string.readings_unit_steps)};
            addNewCards(READINGS_CATEGORY_ACT, dataType, iconID, unitStr);
        }
    }

    /**
     * Re-sends the stored profile to the host. mProfile may still be null here if showReadings has
     * not run yet.
     */
    @Override
    public void onLoadProfileSuccess() {
        if (mProfile != null && mProfile.getRole() != null) {
            mProfile.getRole().equals("patient");
        }

        mOnProfileLoadedListener.onProfileLoaded(mProfile);
    }

    /**
     * Adds a "--" placeholder, or "--/--" for blood pressure, for each data type in the category's
     * card that has no value yet. dataType, iconID and unitStr are read by the same index, so each
     * array must be at least as long as dataType.
     */
    private void addNewCards(int category, int[] dataType, final int[] iconID,
                             final String[] unitStr) {
        boolean requiredCard;
        MeasureItem measureItem;

        Date now = new Date();
        Resources res = mContext.getResources();

        // Creates the card and appends it at the end of the list if the category has none yet.
        measureItem = getMeasureItem(category);
        // With an empty card every data type is new, so the per-type existence check is skipped.
        if (measureItem.dataList.size() == 0) {    //No data exists in this MeasureItem
            for (int i = 0; i < dataType.length; i++) {
                ReadingsData status = getStatusData(measureItem, dataType[i]);
                // Blood pressure is shown as two numbers split on "/", so its placeholder needs
                // both halves for onBindViewHolder.
                status.data = "--";
                if (status.dataType == ReadingsData.DATA_TYPE_BLOOD_PRESSURE) {
                    status.data += "/--";
                }
                // Placeholders get the current time, so their time row shows when the card was
                // built.
                status.timestamp = now;
                status.icon = res.getDrawable(iconID[i]);
                status.unit = unitStr[i];
            }
        } else {    //There are data exists in this MeasureItem
            // Existing entries, whether real readings or earlier placeholders, are left untouched,
            // and only missing types get a placeholder. For example, a device listed twice adds
            // its placeholders once.
            for (int i = 0; i < dataType.length; i++) {
                requiredCard = true;

                //skip data types that already have a card
                for (ReadingsData rc : measureItem.dataList) {
                    if (rc.dataType == dataType[i]) {
                        requiredCard = false;
                        break;
                    }
                }
                if (requiredCard) {
                    ReadingsData status = getStatusData(measureItem, dataType[i]);
                    status.data = "--";
                    if (status.dataType == ReadingsData.DATA_TYPE_BLOOD_PRESSURE) {
                        status.data += "/--";
                    }
                    status.timestamp = now;
                    status.icon = res.getDrawable(iconID[i]);
                    status.unit = unitStr[i];
                }
            }
        }
    }

    /**
     * Lets the host read whether drag mode is on, for example to toggle it.
     */
    public boolean getSwapStatus() {
        return mAllowSwapItem;
    }

    /**
     * Switches drag mode on or off and restyles the cards. Visible cards are restyled at once, and
     * positions without a bound holder are marked changed. The final notifyDataSetChanged rebinds
     * everything, so onBindViewHolder applies the matching style. This must be called after
     * onCreateView, since it uses the bound views.
     */
    public void enableSwapItems(boolean allow) {
        mAllowSwapItem = allow;
        // The cast holds because onCreateView sets a LinearLayoutManager.
        LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        int currentFirstItemIdx = layoutManager.findFirstVisibleItemPosition();
        int currentLastItemIdx = layoutManager.findLastVisibleItemPosition();
        ReadingsAdapter.ViewHolder holder;

        layoutManager.setRecycleChildrenOnDetach(true);

        if (mAllowSwapItem) {
            mFragBackground.setBackgroundColor(mContext.getResources().getColor(R.color.background_drag_mode));

            for (int i = 0; i < mAdapter.getItemCount(); i++) {

                holder = (ReadingsAdapter.ViewHolder) mRecyclerView.findViewHolderForAdapterPosition(i);
                // A null holder means the position is not laid out, so it is restyled through a
                // rebind instead.
                if (holder == null) {
                    mAdapter.notifyItemChanged(i);

                } else if (i >= currentFirstItemIdx && i <= currentLastItemIdx) {
                    holder.cardLinearLayout.setBackground(
                            mContext.getResources().getDrawable(R.drawable.cardview_swap_border));
                    holder.sectionTitle.setBackgroundColor(
                            mContext.getResources().getColor(R.color.border_color_gray));
                }
            }
        } else {
            // Leaving drag mode is when the new order is final, so it is saved here before the
            // cards are restyled.
            saveItemSequence();

            mFragBackground.setBackgroundColor(getResources().getColor(R.color.defaultBackground));

            for (int i = 0; i < mAdapter.getItemCount(); i++) {

                holder = (ReadingsAdapter.ViewHolder) mRecyclerView.findViewHolderForAdapterPosition(i);
                if (holder == null) {
                    mAdapter.notifyItemChanged(i);

                } else if (i >= currentFirstItemIdx && i <= currentLastItemIdx) {
                    holder.cardLinearLayout.setBackground(null);
                    holder.sectionTitle.setBackground(null);
                }
            }
        }

        // Rebinds every card, so scale, background, click and touch behavior follow the new mode.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Writes the category types in their current list order as a JSON array under "keyOrder", for
     * example [0,2,1,3]. loadItemSequence reads it back at the start of displayValues.
     */
    private void saveItemSequence() {
        JSONArray itemSequence = new JSONArray();
        for (MeasureItem measureItem : mMeasureItemList) {
            itemSequence.put(measureItem.type);
        }

        SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(mContext);
        // apply() updates the in-memory preferences at once and writes to disk in the background.
        pre.edit().putString("keyOrder", itemSequence.toString()).apply();
    }

    /**
     * Returns the saved order as a JSON array, or null when nothing is saved or the stored text
     * does not parse.
     */
    private JSONArray loadItemSequence() {
        JSONArray itemSequence = null;
        SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(mContext);
        String preItemSequence = pre.getString("keyOrder","");

        if (preItemSequence.length()>0){
            try {
                itemSequence = new JSONArray(preItemSequence);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return itemSequence;
    }

    /**
     * Returns the card of the given category, appending a new empty one at the end when none
     * exists. Because displayValues loads the saved order first, categories seen before keep their
     * place and new ones go last.
     */
    private MeasureItem getMeasureItem(int categoryID) {
        MeasureItem measureItem = null;

        for (MeasureItem found : mMeasureItemList) {
            if (found.type == categoryID) {
                measureItem = found;
                break;
            }
        }

        if(measureItem == null) {
            measureItem = new MeasureItem();
            measureItem.type = categoryID;
            mMeasureItemList.add(measureItem);
        }

        return measureItem;
    }

    /**
     * Returns the entry of the given data type in the card, appending a new empty entry when none
     * exists. This keeps one entry per data type, so later writes overwrite an entry rather than
     * duplicate it.
     */
    private ReadingsData getStatusData(MeasureItem measureItem, int dataType) {
        ReadingsData data = null;

        for (int i = 0; i < measureItem.dataList.size(); i++) {
            if (measureItem.dataList.get(i).dataType == dataType) {
                data = measureItem.dataList.get(i);
                break;
            }
        }

        if (data == null) {
            data = new ReadingsData();
            data.dataType = dataType;
            measureItem.dataList.add(data);
        }

        return data;
    }

    /**
     * Fills the body composition card with weight, BMI and BMR computed from the profile. Each
     * default is stored under its own preference key as Gson JSON of its value and time. When the
     * newly computed value equals the stored one, the stored time is kept; otherwise the time is
     * now. Real readings written later in displayValues replace these entries.
     */
    private void prepareDefaultMeasureItem() {
        Resources resource = mContext.getResources();
        SharedPreferences sharePreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        // Because this runs on every rebuild, the body composition card exists even when no
        // reading or device refers to it.
        MeasureItem bodyCompositionItem = getMeasureItem(READINGS_CATEGORY_BCN);
        ReadingsData weight, bmi, bmr;

        /*****************************************************
         *
         *  Preference saved order:
         *  weight, bmi, bmr
         *
         ******************************************************/

        DefaultReadings dr = null; //Default weight
        // A missing key gives an empty string, and a parse failure leaves dr null, so both cases
        // count as no saved default.
        String defaultWeight = sharePreferences.getString("default_weight", "");
        if (defaultWeight.length() > 0) {
            try {
                Gson gson = new Gson();
                dr = gson.fromJson(defaultWeight, DefaultReadings.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Each displayValues call starts with empty cards, so this creates the weight entry.
        weight = getStatusData(bodyCompositionItem, ReadingsData.DATA_TYPE_WEIGHT);
        weight.data = generateDefaultWeight();
        weight.unit = mContext.getString(R.string.readings_unit_kg);
        weight.icon = resource.getDrawable(R.drawable.ic_weight);

        if (((dr != null)&&(weight.data.equals(dr.value)))) {
            //use the saved time of an unchanged weight
            weight.timestamp = dr.time;
        } else {
            //use default weight (calculated by profile); new date time
            weight.timestamp = new Date();
        }

        // The order field is set for the three defaults, but onBindViewHolder sorts values by data
        // type.
        weight.order = 0;

        if(dr == null) {
            dr = new DefaultReadings();
        }

        dr.value = weight.data;
        dr.time = weight.timestamp;
        // The value and time are written back on every call, so the next rebuild can tell whether
        // the profile-derived value changed.
        sharePreferences.edit().putString("default_weight", new Gson().toJson(dr)).apply();


        // The BMI and BMR blocks below repeat the weight steps, each with its own key, unit, icon
        // and order value.
        dr = null; //Default BMI
        String defaultBMI = sharePreferences.getString("default_bmi", "");
        if (defaultBMI.length() > 0) {
            try {
                Gson gson = new Gson();
                dr = gson.fromJson(defaultBMI, DefaultReadings.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        bmi = getStatusData(bodyCompositionItem, ReadingsData.DATA_TYPE_BODY_MASS_INDEX);
        // A 70 kg, 175 cm profile gives "22.9" here.
        bmi.data = generateDefaultBmi();
        bmi.unit = "kg/\u33a1";
        bmi.icon = resource.getDrawable(R.drawable.ic_bmi);

        if (((dr != null)&&(bmi.data.equals(dr.value)))) {
            bmi.timestamp = dr.time;
        } else {
            bmi.timestamp = new Date();
        }

        bmi.order = 1;

        if(dr == null) {
            dr = new DefaultReadings();
        }

        dr.value = bmi.data;
        dr.time = bmi.timestamp;
        sharePreferences.edit().putString("default_bmi", new Gson().toJson(dr)).apply();


        dr = null; //Default BMR
        String defaultBMR = sharePreferences.getString("default_bmr", "");
        if (defaultBMR.length() > 0) {
            try {
                Gson gson = new Gson();
                dr = gson.fromJson(defaultBMR, DefaultReadings.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The BMR entry follows the same pattern; with the example profile in generateDefaultBmr
        // it reads "1696.0".
        bmr = getStatusData(bodyCompositionItem, ReadingsData.DATA_TYPE_BASAL_METABOLIC_RATE);
        bmr.data = generateDefaultBmr();
        bmr.unit = "CPD";
        bmr.icon = resource.getDrawable(R.drawable.ic_bmr);

        if (((dr != null)&&(bmr.data.equals(dr.value)))) {
            bmr.timestamp = dr.time;
        } else {
            bmr.timestamp = new Date();
        }

        bmr.order = 2;

        if(dr == null) {
            dr = new DefaultReadings();
        }

        dr.value = bmr.data;
        dr.time = bmr.timestamp;
        sharePreferences.edit().putString("default_bmr", new Gson().toJson(dr)).apply();
    }

    /**
     * Rebuilds all cards from scratch in this order: the saved card order, then the profile
     * defaults, then the stored readings, then the device placeholders, and finally an adapter
     * refresh. Each step reaches cards through getMeasureItem and getStatusData, so later steps
     * update entries created earlier instead of adding duplicates.
     */
    private void displayValues() {
        mMeasureItemList.clear();

        // Empty cards are created in the saved order so getMeasureItem finds them and the list
        // keeps the user's arrangement. Categories missing from the saved order are appended
        // later.
        JSONArray itemSequence = loadItemSequence();
        if( itemSequence != null ) {
            for(int i = 0; i < itemSequence.length(); i++)
            {
                try {
                    mMeasureItemList.add(new MeasureItem());
                    // The item is added before its type is read, so index i refers to the item
                    // just added.
                    mMeasureItemList.get(i).type = itemSequence.getInt(i);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // prepare Body Composition Device default data
        prepareDefaultMeasureItem();

        // hydrate ReadingsData to MeasureItem list
        for (ReadingsData status : mReadingsList) {
            // Each stored reading goes to the card of its category with a fixed icon and unit, and
            // data types not listed here are dropped. Since getStatusData returns the same entry
            // per type, a later reading of the same type replaces an earlier one, and a real
            // weight, BMI or BMR replaces the profile default.
            switch (status.dataType) {
                case ReadingsData.DATA_TYPE_BLOOD_GLUCOSE:
                    ReadingsData bgStatus = getStatusData(getMeasureItem(READINGS_CATEGORY_HAB),
                                                                status.dataType);
                    bgStatus.data = status.data;
                    bgStatus.timestamp = status.timestamp;
                    bgStatus.icon = mContext.getResources().getDrawable(R.drawable.ic_bg);
                    bgStatus.unit = "mg/dL";
                    break;
                case ReadingsData.DATA_TYPE_BLOOD_PRESSURE:
                    ReadingsData bpStatus = getStatusData(getMeasureItem(READINGS_CATEGORY_HAB),
                                                                status.dataType);
                    bpStatus.data = status.data;
                    bpStatus.timestamp = status.timestamp;
                    bpStatus.icon = mContext.getResources().getDrawable(R.drawable.ic_bp);
                    bpStatus.unit = "mmHg";
                    break;
                case ReadingsData.DATA_TYPE_HEART_RATE:
                    ReadingsData hbStatus = getStatusData(getMeasureItem(READINGS_CATEGORY_HAB),
                                                                status.dataType);
                    hbStatus.data = status.data;
                    hbStatus.timestamp = status.timestamp;
                    hbStatus.icon = mContext.getResources().getDrawable(R.drawable.ic_hb);
                    hbStatus.unit = "BPM";
                    break;
                case ReadingsData.DATA_TYPE_AFIB:
                    ReadingsData mesStatus = getStatusData(getMeasureItem(READINGS_CATEGORY_HAB),
                                                                status.dataType);
                    // A stored "0" is shown as the localized "no" text, and any other value as
                    // "yes".
                    mesStatus.data = status.data.equals("0")? mContext.getString(R.string.text_no) : mContext.getString(R.string.text_yes);
                    mesStatus.timestamp = status.timestamp;
                    mesStatus.icon = mContext.getResources().getDrawable(R.drawable.ic_afib);
                    mesStatus.unit = "";
                    break;
                case ReadingsData.DATA_TYPE_RESTING_HEART_RATE:
                    ReadingsData rhrStatus = getStatusData(getMeasureItem(READINGS_CATEGORY_HAB),
                                                                status.dataType);
                    rhrStatus.data = status.data;
                    rhrStatus.timestamp = status.timestamp;
                    rhrStatus.icon = mContext.getResources().getDrawable(R.drawable.ic_rhr);
                    rhrStatus.unit = "BPM";
                    break;
                case ReadingsData.DATA_TYPE_STEP:
                    ReadingsData stepStatus = getStatusData(getMeasureItem(READINGS_CATEGORY_ACT),
                                                                status.dataType);
                    stepStatus.data = status.data;
                    stepStatus.timestamp = status.timestamp;
                    stepStatus.icon = mContext.getResources().getDrawable(R.drawable.ic_steps);
                    stepStatus.unit = mContext.getString(R.string.readings_unit_steps);
                    break;
                case ReadingsData.DATA_TYPE_SLEEP:
                    ReadingsData sleepStatus = getStatusData(getMeasureItem(READINGS_CATEGORY_ACT),
                                                                status.dataType);
                    sleepStatus.data = status.data;
                    sleepStatus.timestamp = status.timestamp;
                    sleepStatus.icon = mContext.getResources().getDrawable(R.drawable.ic_sleep);
                    sleepStatus.unit = mContext.getString(R.string.readings_unit_hr);
                    break;
                case ReadingsData.DATA_TYPE_WEIGHT:
                    ReadingsData weightStatus = getStatusData(getMeasureItem(READINGS_CATEGORY_BCN),
                                                                status.dataType);
                    weightStatus.data = status.data;
                    weightStatus.timestamp = status.timestamp;
                    weightStatus.icon = mContext.getResources().getDrawable(R.drawable.ic_weight);
                    weightStatus.unit = mContext.getString(R.string.readings_unit_kg);
                    break;
                case ReadingsData.DATA_TYPE_BODY_FAT_PERCENTAGE:
                    ReadingsData fatStatus = getStatusData(getMeasureItem(READINGS_CATEGORY_BCN),
                                                                status.dataType);
                    fatStatus.data = status.data;
                    fatStatus.timestamp = status.timestamp;
                    fatStatus.icon = mContext.getResources().getDrawable(R.drawable.ic_bf);
                    fatStatus.unit = "\uff05";
                    break;
                case ReadingsData.DATA_TYPE_BODY_MASS_INDEX:
                    ReadingsData bmiStatus = getStatusData(getMeasureItem(READINGS_CATEGORY_BCN),
                                                                status.dataType);
                    bmiStatus.data = status.data;
                    bmiStatus.timestamp = status.timestamp;
                    bmiStatus.icon = mContext.getResources().getDrawable(R.drawable.ic_bmi);
                    bmiStatus.unit = "kg/\u33a1";
                    break;
                case ReadingsData.DATA_TYPE_BASAL_METABOLIC_RATE:
                    ReadingsData bmrStatus = getStatusData(getMeasureItem(READINGS_CATEGORY_BCN),
                                                                status.dataType);
                    bmrStatus.data = status.data;
                    bmrStatus.timestamp = status.timestamp;
                    bmrStatus.icon = mContext.getResources().getDrawable(R.drawable.ic_bmr);
                    bmrStatus.unit = "CPD";
                    break;
                // Environment readings go to their own card, which exists only when such readings
                // or a matching device are present.
                case ReadingsData.DATA_TYPE_CO2:
                    ReadingsData co2Status = getStatusData(getMeasureItem(READINGS_CATEGORY_ENV),
                                                                status.dataType);
                    co2Status.data = status.data;
                    co2Status.timestamp = status.timestamp;
                    co2Status.icon = mContext.getResources().getDrawable(R.drawable.ic_co2);
                    co2Status.unit = "PPM";
                    break;
                case ReadingsData.DATA_TYPE_TVOCS:
                    ReadingsData tvocsStatus = getStatusData(getMeasureItem(READINGS_CATEGORY_ENV),
                                                                status.dataType);
                    tvocsStatus.data = status.data;
                    tvocsStatus.timestamp = status.timestamp;
                    tvocsStatus.icon = mContext.getResources().getDrawable(R.drawable.ic_tvocs);
                    tvocsStatus.unit = "PPB";
                    break;
                case ReadingsData.DATA_TYPE_PM25:
                    ReadingsData pm25Status = getStatusData(getMeasureItem(READINGS_CATEGORY_ENV),
                                                                status.dataType);
                    pm25Status.data = status.data;
                    pm25Status.timestamp = status.timestamp;
                    pm25Status.icon = mContext.getResources().getDrawable(R.drawable.ic_pm25);
                    pm25Status.unit = "\u03bcg/\u33a5";
                    break;
                case ReadingsData.DATA_TYPE_PM10:
                    ReadingsData pm10Status = getStatusData(getMeasureItem(READINGS_CATEGORY_ENV),
                                                                status.dataType);
                    pm10Status.data = status.data;
                    pm10Status.timestamp = status.timestamp;
                    pm10Status.icon = mContext.getResources().getDrawable(R.drawable.ic_pm10);
                    pm10Status.unit = "\u03bcg/\u33a5";
                    break;
                case ReadingsData.DATA_TYPE_MUSCLEMASS:
                    ReadingsData muscleStatus = getStatusData(getMeasureItem(READINGS_CATEGORY_BCN),
                                                                status.dataType);
                    muscleStatus.data = status.data;
                    muscleStatus.timestamp = status.timestamp;
                    muscleStatus.icon = mContext.getResources().getDrawable(R.drawable.ic_muscle);
                    muscleStatus.unit = "kg";
                    break;
                case ReadingsData.DATA_TYPE_BODYWATER:
                    ReadingsData bwStatus = getStatusData(getMeasureItem(READINGS_CATEGORY_BCN),
                                                                status.dataType);
                    bwStatus.data = status.data;
                    bwStatus.timestamp = status.timestamp;
                    bwStatus.icon = mContext.getResources().getDrawable(R.drawable.ic_readings_water);
                    bwStatus.unit = "kg";
                    break;
                case ReadingsData.DATA_TYPE_TEMPER:
                    ReadingsData temperStatus = getStatusData(getMeasureItem(READINGS_CATEGORY_ENV),
                            status.dataType);
                    temperStatus.data = status.data;
                    temperStatus.timestamp = status.timestamp;
                    temperStatus.icon = mContext.getResources().getDrawable(R.drawable.ic_temperature);
                    temperStatus.unit = "\u00b0C";
                    break;
                case ReadingsData.DATA_TYPE_RH:
                    ReadingsData rhStatus = getStatusData(getMeasureItem(READINGS_CATEGORY_ENV),
                            status.dataType);
                    rhStatus.data = status.data;
                    rhStatus.timestamp = status.timestamp;
                    rhStatus.icon = mContext.getResources().getDrawable(R.drawable.ic_humidity);
                    rhStatus.unit = "%";
                    break;
                // Body temperature also copies the model name, which onBindViewHolder needs for
                // the value color and fills in when it is missing.
                case ReadingsData.DATA_TYPE_BODY_TEMPER:
                    ReadingsData bodyTemperStatus = getStatusData(getMeasureItem(READINGS_CATEGORY_BCN),
                                                                    status.dataType);
                    bodyTemperStatus.data = status.data;
                    bodyTemperStatus.timestamp = status.timestamp;
                    bodyTemperStatus.icon = mContext.getResources().getDrawable(R.drawable.ic_body_temper);
                    bodyTemperStatus.unit = "\u00b0C";
                    bodyTemperStatus.modelName = status.modelName;
                    mLog.debug("displayValues, ReadingsData.DATA_TYPE_BODY_TEMPER, modelName: " + bodyTemperStatus.modelName);
                    break;
            }
        }

        // Runs after the real readings, so placeholders only fill data types that still have no
        // entry.
        showNewDeviceCard();
        // Rebinds everything because the card list was cleared and rebuilt.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Returns the profile weight with one decimal, for example 70 gives "70.0", or "--" when there
     * is no profile.
     */
    private String generateDefaultWeight() {

        if (mProfile == null) {
            return "--";
        }
        // Formatted in the root locale, so the decimal point is one that isNumber reads.
        String dw = String.valueOf(String.format(Locale.ROOT, "%.1f", mProfile.getWeight()));
        // Formatted text that isNumber rejects falls back to "0".
        dw = (NumberUtils.isNumber(dw))?dw:"0";

        return dw;
    }

    /**
     * BMI is weight in kg divided by the square of height in metres. For example, 70 kg and 175 cm
     * give 70 / (1.75 * 1.75) = 22.857, which is formatted as "22.9".
     */
    private String generateDefaultBmi() {

        if (mProfile == null) {
            return "--";
        }
        // A zero height gives Infinity or NaN, whose text isNumber rejects, so "0" is returned.
        double bmi = mProfile.getWeight() / ( (mProfile.getHeight()/100.0) * (mProfile.getHeight()/100.0) );
        String db = String.valueOf( String.format(Locale.ROOT, "%.1f", bmi));
        db = (NumberUtils.isNumber(db))?db:"0";

        return db;
    }


    /**
     * Estimates BMR from weight, height, age and gender with the formulas in the comments below.
     * For gender "0", 70 kg, 175 cm and age 30 give 66 + 959 + 875 - 204 = 1696.0.
     */
    private String generateDefaultBmr() {

        if (mProfile == null) {
            return "--";
        }

        double bmr;
        // Age stays 0 when the birthday is missing, is not in three dash-separated parts, or is
        // not numeric, so the formula then ignores age.
        int ageNum = 0;

        try {
            String age = mProfile.getBirthday();
            // The birthday is read as year, month and day separated by dashes, matching the
            // argument order of Utils.getAge.
            String[] ageArr = TextUtils.isEmpty(age) ? new String[0] : mProfile.getBirthday().split("-");
            if (ageArr.length == 3) {
                ageNum = Utils.getAge(Integer.valueOf(ageArr[0]), Integer.valueOf(ageArr[1]),Integer.valueOf(ageArr[2]));
            } else {
                mLog.debug("generateDefaultBmr date length is not equal to 3, birthday: " + age);
            }
        } catch (NumberFormatException n){
            n.printStackTrace();
            mLog.error("generateDefaultBmr NumberFormatException, error date format, set age to 0");
        } catch (Exception e){
            e.printStackTrace();
            mLog.error("generateDefaultBmr Exception, set age to 0");
        }

        // Any gender value other than "0" uses the second formula.
        if (mProfile.getGender().equals("0")) {
            //BMR=66+13.7*weight(kg)+5*height(cm)-6.8*age(year)
            bmr= 66 + 13.7 * mProfile.getWeight() + 5 * mProfile.getHeight() -6.8 * ageNum;
        } else {
            //BMR=655+9.6*weight(kg)+1.7*height(cm)-4.7*age(year)
            bmr= 655 + 9.6 * mProfile.getWeight() + 1.7 * mProfile.getHeight() -4.7 * ageNum;
        }

        // Formatted and checked the same way as the other defaults.
        String db = String.valueOf(String.format(Locale.ROOT, "%.1f", bmr));
        db = (NumberUtils.isNumber(db))?db:"0";
        return db;
    }

    /**
     * Binds each MeasureItem to a card. Positions map directly to mMeasureItemList indexes, so
     * that list must change only through displayValues or onItemMove, each followed by a notify
     * call.
     */
    public class ReadingsAdapter extends RecyclerView.Adapter<ReadingsAdapter.ViewHolder>
                                    implements ItemTouchHelperAdapter {

        /**
         * Holds the views of one card; container receives the value rows built in
         * onBindViewHolder.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            View rootView;
            View progress;
            View devInfo;
            TextView itemTitle;
            ViewGroup container;
            LinearLayout cardLinearLayout;
            RelativeLayout sectionTitle;

            ViewHolder(View v) {
                super(v);
                rootView = v;
                itemTitle = (TextView) v.findViewById(R.id.status_item_title);
                progress = v.findViewById(R.id.progressbar);
                devInfo = v.findViewById(R.id.status_device_info);
                cardLinearLayout = v.findViewById(R.id.card_view_linear_layout);
                sectionTitle = v.findViewById(R.id.section_title);
                container = v.findViewById(R.id.status_items_container);
                // Clears any rows in the inflated layout so the container starts empty.
                container.removeAllViews();
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.cardview_status, parent, false);
            return new ViewHolder(v);
        }

        /**
         * Binds one card in these steps: drag touch handling, drag-mode styling, section title,
         * values sorted and laid out two per row, per-type value text and colors, time, and
         * click-through to history.
         */
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {

            MeasureItem measureItem = mMeasureItemList.get(position);
            // The listener is replaced on every bind and reads mAllowSwapItem at touch time, so it
            // follows the current mode.
            holder.rootView.setOnTouchListener((v, event) -> {
                if ((mAllowSwapItem) && (event.getAction() == MotionEvent.ACTION_DOWN)) {
                    mItemTouchHelper.startDrag(holder);
                }
                // Returning false leaves the touch unconsumed, so clicks still reach the value
                // views.
                return false;
            });

            // Card scale and background are set on every bind because holders are reused across
            // drag mode and normal mode.
            if (mAllowSwapItem) {
                holder.rootView.clearAnimation();
                holder.cardLinearLayout.setBackground(
                        mContext.getResources().getDrawable(R.drawable.cardview_swap_border) );
                holder.sectionTitle.setBackgroundColor(
                        mContext.getResources().getColor(R.color.border_color_gray));
                holder.rootView.setScaleX(Def.ANIM_SCALE_SMALL);
                holder.rootView.setScaleY(Def.ANIM_SCALE_SMALL);
            } else {
                holder.rootView.clearAnimation();
                holder.cardLinearLayout.setBackground(null);
                holder.sectionTitle.setBackground(null);
                holder.rootView.setScaleX(Def.ANIM_SCALE_NORMAL);
                holder.rootView.setScaleY(Def.ANIM_SCALE_NORMAL);
            }

            // An unknown type leaves the section title empty.
            String category = "";
            switch (measureItem.type){
                case ReadingsFragment.READINGS_CATEGORY_ACT:
                    category = mContext.getString(R.string.readings_category_activity);
                    break;

                case ReadingsFragment.READINGS_CATEGORY_BCN:
                    category = mContext.getString(R.string.readings_category_composition);
                    break;

                case ReadingsFragment.READINGS_CATEGORY_ENV:
                    category = mContext.getString(R.string.readings_category_environment);
                    break;

                case ReadingsFragment.READINGS_CATEGORY_HAB:
                    category = mContext.getString(R.string.readings_category_physiolog);
                    break;

                default:
                    break;
            }

            // hide the card body of a category without data
            if (measureItem.dataList.size() != 0) {
                holder.cardLinearLayout.setVisibility(View.VISIBLE);
            } else {
                holder.cardLinearLayout.setVisibility(View.GONE);
            }

            holder.itemTitle.setText(category);

            // Sort measureItem.dataList by data type
            if (measureItem.dataList.size() > 1) {
                // Sorting by ascending data type makes the value order independent of the order in
                // which entries were added.
                Collections.sort(measureItem.dataList, new Comparator<ReadingsData>() {
                    @Override
                    public int compare(ReadingsData o1, ReadingsData o2) {
                        return o1.dataType - o2.dataType;
                    }
                });
            }

            // Rows left from a previous bind of a reused holder are removed before new rows are
            // added.
            holder.container.removeAllViews();

            View row = null;
            // columnIdx is 0 for the left slot and 1 for the right slot of the current row.
            int columnIdx = 0;
            for (int i = 0; i < measureItem.dataList.size(); i++) {

                // A new row is inflated each time a left slot is filled.
                if (columnIdx == 0) {
                    row = getLayoutInflater().inflate(R.layout.row_status_item_view, holder.container, false);
                }

                ReadingsData status = measureItem.dataList.get(i);
                View statusItemView = (columnIdx == 0) ? row.findViewById(R.id.left_item) :
                        row.findViewById(R.id.right_item);
                // An entry without an icon keeps whatever the row layout shows by default.
                if (status.icon != null) {
                    ImageView iconView = (ImageView) statusItemView.findViewById(R.id.status_item_icon);
                    iconView.setImageDrawable(status.icon);
                }

                // Types not listed here leave the title empty.
                String title = "";
                switch (status.dataType){
                    case ReadingsData.DATA_TYPE_BLOOD_GLUCOSE:
                        title = mContext.getString(R.string.readings_type_bg);
                        break;
                    case ReadingsData.DATA_TYPE_HEART_RATE:
                        title = mContext.getString(R.string.readings_type_heart_beat);
                        break;
                    case ReadingsData.DATA_TYPE_RESTING_HEART_RATE:
                        title = mContext.getString(R.string.readings_type_rhr);
                        break;
                    case ReadingsData.DATA_TYPE_BLOOD_PRESSURE:
                        title = mContext.getString(R.string.readings_type_bp);
                        break;
                    case ReadingsData.DATA_TYPE_AFIB:
                        title = mContext.getString(R.string.readings_type_afib);
                        break;
                    case ReadingsData.DATA_TYPE_STEP:
                        title = mContext.getString(R.string.readings_type_steps);
                        break;
                    case ReadingsData.DATA_TYPE_SLEEP:
                        title = mContext.getString(R.string.readings_type_sleep);
                        break;
                    case ReadingsData.DATA_TYPE_WEIGHT:
                        title = mContext.getString(R.string.readings_type_weight);
                        break;
                    case ReadingsData.DATA_TYPE_BODY_FAT_PERCENTAGE:
                        title = mContext.getString(R.string.readings_type_bfp);
                        break;
                    case ReadingsData.DATA_TYPE_BODY_MASS_INDEX:
                        title = mContext.getString(R.string.readings_type_bmi);
                        break;
                    case ReadingsData.DATA_TYPE_BASAL_METABOLIC_RATE:
                        title = mContext.getString(R.string.readings_type_bmr);
                        break;
                    case ReadingsData.DATA_TYPE_CO2:
                        title = mContext.getString(R.string.readings_type_co2);
                        break;
                    case ReadingsData.DATA_TYPE_TVOCS:
                        title = mContext.getString(R.string.readings_type_tvoc);
                        break;
                    case ReadingsData.DATA_TYPE_PM25:
                        title = mContext.getString(R.string.readings_type_pm25);
                        break;
                    case ReadingsData.DATA_TYPE_PM10:
                        title = mContext.getString(R.string.readings_type_pm10);
                        break;
                    case ReadingsData.DATA_TYPE_MUSCLEMASS:
                        title = getString(R.string.readings_type_mm);
                        break;
                    case ReadingsData.DATA_TYPE_BODYWATER:
                        title = getString(R.string.readings_type_bw);
                        break;
                    case ReadingsData.DATA_TYPE_TEMPER:
                        title = getString(R.string.readings_type_temper);
                        break;
                    case ReadingsData.DATA_TYPE_RH:
                        title = getString(R.string.readings_type_rh);
                        break;
                    case ReadingsData.DATA_TYPE_BODY_TEMPER:
                        title = getString(R.string.readings_type_body_temper);
                        break;
                }
                TextView infoView = (TextView) statusItemView.findViewById(R.id.status_item_info);
                infoView.setText(title);

                TextView valueView = (TextView) statusItemView.findViewById(R.id.status_item_value);
                TextView valueView2 = (TextView) statusItemView.findViewById(R.id.status_item_value2);
                TextView valueSeparator = (TextView) statusItemView.findViewById(R.id.status_item_value_separator);

                // for special case: data = systolic/diastolic, only display 1) systolic 2) divider 3) diastolic
                valueView2.setVisibility(View.INVISIBLE);
                valueSeparator.setVisibility(View.INVISIBLE);
                // Blood pressure uses both value views, split on "/". For "120/80", the first view
                // shows "120" and the second "80", each colored by its own range from the profile
                // when it is numeric.
                if (status.dataType == ReadingsData.DATA_TYPE_BLOOD_PRESSURE) {
                    String values[] = status.data.split("/");
                    valueView2.setVisibility(View.VISIBLE);
                    valueSeparator.setVisibility(View.VISIBLE);

                    valueView.setText(values[0]);
                    // Non-numeric halves, such as those of the placeholder "--/--", keep the
                    // default text color.
                    if (NumberUtils.isNumber(values[0])) {
                        mLog.debug("item time = " + status.timestamp);
                        int systolicColor = DataUtils.getSystolicColor(Double.valueOf(values[0]), status.timestamp, mProfile);
                        valueView.setTextColor(getResources().getColor(systolicColor));
                    }

                    valueView2.setText(values[1]);
                    if (NumberUtils.isNumber(values[1])) {
                        int diasotlicColor = DataUtils.getDiastolicColor(Double.valueOf(values[1]), status.timestamp, mProfile);
                        valueView2.setTextColor(getResources().getColor(diasotlicColor));
                    }

                    // for long value: 3-digits bp values
                    if (status.data.length() >= LENGTH_LONG_TEXT) {
                        valueView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SIZE_LONG_TEXT);
                        valueView2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SIZE_LONG_TEXT);
                    } else {
                        valueView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SIZE_NORMAL_TEXT);
                        valueView2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SIZE_NORMAL_TEXT);
                    }
                } else if (status.dataType == ReadingsData.DATA_TYPE_BLOOD_GLUCOSE) {
                    // Glucose is colored only when its text passes isNumber, so the placeholder
                    // "--" keeps the default color.
                    valueView.setText(status.data);

                    if (NumberUtils.isNumber(status.data)) {
                        int bgColor = DataUtils.getBgColor(Integer.valueOf(status.data), status.timestamp, mProfile);
                        valueView.setTextColor(getResources().getColor(bgColor));
                    }
                } else if (status.dataType == ReadingsData.DATA_TYPE_BODY_TEMPER) {
                    // Body temperature colors depend on the device model. An entry without a model
                    // name is given the default model string, and the change is written back
                    // through the presenter.
                    String data = status.data;
                    long timestamp = status.timestamp.getTime();
                    if (status.modelName == null || status.modelName.isEmpty()) {
                        status.modelName = mContext.getString(R.string.dev_name_ut_201);
                        mLog.debug("onBindViewHolder data: " + status.data + " modelName: " + status.modelName + " time stamp: " + timestamp);
                        // This write happens during binding, on each bind of an entry that still
                        // has no model name.
                        mActionsListener.updateReadingsTableModelName(status);
                    }
                    valueView.setText(data);

                    if (NumberUtils.isNumber(data)) {
                        int bodyTemperColor = DataUtils.getBodyTemperColor(mContext, status.modelName, data, mProfile);
                        valueView.setTextColor(getResources().getColor(bodyTemperColor));
                    }
                } else {
                    // Other types show their text as is, without any color.
                    TextView singleValueView = (TextView) statusItemView.findViewById(R.id.status_item_value);
                    singleValueView.setText(status.data);
                }

                TextView unitView = (TextView) statusItemView.findViewById(R.id.status_item_unit);
                unitView.setText(status.unit);

                // The unit and time are set for every type, placeholders included.
                TextView timeView = (TextView) statusItemView.findViewById(R.id.status_item_time);
                if ((status.dataType == ReadingsData.DATA_TYPE_RESTING_HEART_RATE) ||
                    (status.dataType == ReadingsData.DATA_TYPE_SLEEP) ||
                    (status.dataType == ReadingsData.DATA_TYPE_STEP)) {
                    // daily readings show the date only
                    timeView.setText(Utils.formatToStringWithoutTime(status.timestamp));
                } else {
                    timeView.setText(Utils.formatToString(status.timestamp));
                }

                // In drag mode values are not clickable, so taps do not open the history screen.
                if (mAllowSwapItem) {
                    statusItemView.setClickable(false);
                } else {
                    statusItemView.setClickable(true);
                    statusItemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The history screen receives the data type and its unit as extras.
                            Intent historyIntent = new Intent(mContext, HistoryActivity.class);
                            historyIntent.putExtra("extra_reading_type", status.dataType);
                            historyIntent.putExtra("extra_reading_unit", status.unit);
                            startActivity(historyIntent);
                        }
                    });
                }

                // After the right slot columnIdx reaches 2, which adds the full row and resets to
                // the left slot. With three values, the first row holds two and the second holds
                // one.
                if (columnIdx < 2) {
                    columnIdx++;
                }

                if (columnIdx == 2) {
                    holder.container.addView(row);
                    columnIdx = 0;
                }
            }

            // A half-filled last row has its right slot hidden with INVISIBLE, which keeps its
            // space in the layout, before the row is added.
            if (columnIdx != 0) {
                row.findViewById(R.id.right_item).setVisibility(View.INVISIBLE);
                holder.container.addView(row);
            }
        }

        /**
         * One card per entry in mMeasureItemList.
         */
        @Override
        public int getItemCount() {
            return mMeasureItemList.size();
        }

        /**
         * Called by the drag helper while a card is dragged. Swapping the list entries makes the
         * new order the one saved by saveItemSequence, and returning true accepts every move.
         */
        @Override
        public boolean onItemMove(int fromPosition, int toPosition) {
            Collections.swap(mMeasureItemList, fromPosition, toPosition);
            notifyItemMoved(fromPosition, toPosition);
            return true;
        }
    }
}
