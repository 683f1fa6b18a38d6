/*
 * Turns a batch of measurement items from a device into weight, BMI, BMR and body-fat history rows
 * and then starts DataSyncService. onReceiveSynonorData stores the list and device in shared
 * fields, and checkDataAndUpload reads them from there. Before each batch, user info is read again
 * from the being manager's cache, because every row is keyed by its userBeingId. Rows are inserted
 * through HistoryRepositoryImpl, one call per metric. The same repository also supplies the time
 * of a user's latest weight reading.
 */
package com.galdador.abeing_gateway.ble.datalistener;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.galdador.abeing_gateway.DataSyncService;
import com.galdador.abeing_gateway.data.HistoryRepositoryImpl;
import com.galdador.abeing_gateway.data.tables.bodyComposition.Bfp;
import com.galdador.abeing_gateway.data.tables.bodyComposition.Bmi;
import com.galdador.abeing_gateway.data.tables.bodyComposition.Bmr;
import com.galdador.abeing_gateway.data.tables.bodyComposition.Weight;
import com.galdador.abeing_gateway.data.tables.device.Device;
import com.galdador.aopiot.sdk.AopIotBeingManagementApi;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BleSynonorDataListener {
    // constant
    private final static String TAG = BleSynonorDataListener.class.getSimpleName();

    // logger
    private Logger mLog = null;

    private Context mContext = null;

    private List<SynonorDataItem> mMeasurementDataItem;

    private AopIotBeingManagementApi mBeingManager;
    private Device mDevice;
    private HistoryRepositoryImpl mHistoryRepository = null;

    private AopIotBeingManagementApi.UserInfo mUserInfo;

    /**
     * Created in the constructor with no Looper given, so it binds to the constructing thread's
     * Looper; the delayed service start later runs on that thread.
     */
    private Handler mHandler = null;


    // a simplified model that generalize all data items
    public static class SynonorDataItem {
        public double weight = -1;
        public double bmi = -1;
        public int bmr = -1;
        public double bfp = -1;
        /**
         * Every row built from this item gets this same time.
         */
        public Date datetimeCreated;
    }

    public BleSynonorDataListener(Context context, AopIotBeingManagementApi beingManager) {
        mLog = LoggerFactory.getLogger(BleSynonorDataListener.class);
        mHandler = new Handler();

        mContext = context;
        mBeingManager = beingManager;

        // The user info is cached here and refreshed before each upload; checkDataAndUpload reads
        // userBeingId from it.
        ensureUserInfo();

        mHistoryRepository = new HistoryRepositoryImpl(mContext);

        // prepare data list
        mMeasurementDataItem = new ArrayList<>();

    }

    private void ensureUserInfo() {
        mUserInfo = mBeingManager.aopIotCacheGetUserInfo();
    }

    public void onReceiveSynonorData(List<SynonorDataItem> dataList, Device device) {
        if(mMeasurementDataItem==null) {
            mMeasurementDataItem = new ArrayList<>();
        }
        // replace the current data with the received list
        this.mMeasurementDataItem = dataList;
        // The received list reference and device replace the previous ones before the check reads
        // them.
        this.mDevice = device;

        // handle communication of measurement data
        checkDataAndUpload();
    }


    /**
     * Synchronized so two concurrent uploads don't interleave reading the shared list and device.
     * Returns false without touching the database when there is no device, the list is null or
     * empty, or no user info is available.
     */
    public synchronized boolean checkDataAndUpload() {
        Log.i(TAG, "checkDataAndUpload");

        if(mDevice ==null || mMeasurementDataItem == null || mMeasurementDataItem.size() ==0)
            return false;

        // Read again on each call, so a user cached after construction is still picked up.
        ensureUserInfo();
        if(mUserInfo == null)
            return false;

        List<Weight> weightList = new ArrayList<>();
        List<Bmi> bmiList = new ArrayList<>();
        List<Bmr> bmrList = new ArrayList<>();
        List<Bfp> bfpList = new ArrayList<>();
        // Each row carries userBeingId, the item's time, the device name and MAC, and a trailing
        // 0.
        for( SynonorDataItem item : mMeasurementDataItem ) {
            if(item.weight != -1)
                weightList.add(new Weight(mUserInfo.userBeingId, item.datetimeCreated,
                        item.weight, mDevice.deviceName, mDevice.deviceMac, 0));
            if(item.bmi != -1)
                bmiList.add(new Bmi(mUserInfo.userBeingId, item.datetimeCreated,
                        item.bmi, mDevice.deviceName, mDevice.deviceMac, 0));
            if(item.bmr != -1)
                bmrList.add(new Bmr(mUserInfo.userBeingId, item.datetimeCreated,
                        item.bmr, mDevice.deviceName, mDevice.deviceMac, 0));
            if(item.bfp != -1)
                bfpList.add(new Bfp(mUserInfo.userBeingId, item.datetimeCreated,
                        item.bfp, mDevice.deviceName, mDevice.deviceMac, 0));

        }

        // Inserts run only for non-empty lists, so an item set with every field at -1 writes
        // nothing but still schedules the sync below.
        if(weightList.size()>0)
            mHistoryRepository.insertWeight(weightList);
        if(bmiList.size()>0)
            mHistoryRepository.insertBmi(bmiList);
        if(bmrList.size()>0)
            mHistoryRepository.insertBmr(bmrList);
        if(bfpList.size()>0)
            mHistoryRepository.insertBfp(bfpList);

        // Each successful call schedules its own start, 1000 ms later, and returns true without
        // waiting for it.
        mHandler.postDelayed(() -> {
            // call DataSyncService
            Intent intent = new Intent(mContext, DataSyncService.class);
            mContext.startService(intent);
        }, 1000);


        return true;
    }

    public long getLastWeightDataMeasuretime(String userBeingId) {
        // Gives the epoch milliseconds of the newest weight row, or 0 when the user has none.
        return mHistoryRepository.getLatestWeightData(userBeingId)!=null?mHistoryRepository.getLatestWeightData(userBeingId).timestamp.getTime():0;
    }
}
