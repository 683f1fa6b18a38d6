/*
 * Handles single blood glucose readings given as a value and a date, saving each one as it arrives
 * instead of buffering a batch. A reading dated more than ten minutes ahead of the current time is
 * not saved but reported in a broadcast carrying the device address. This does not apply if the
 * newest stored reading for that device is itself already in the future. Accepted readings go to
 * checkDataAndUpload, which inserts them if they are not already stored and schedules
 * DataSyncService one second later.
 */
package com.galdador.abeing_gateway.ble.datalistener;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.RemoteException;
import android.util.Log;

import com.galdador.abeing_gateway.DataSyncService;
import com.galdador.abeing_gateway.data.HistoryRepositoryImpl;
import com.galdador.abeing_gateway.data.tables.phsiological.Bg;
import com.galdador.aopiot.sdk.AopIotBeingManagementApi;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BleGT1830DataListener implements BleDataListener {
    public static final String TAG = BleGT1830DataListener.class.getSimpleName();
    private Context mContext = null;
    private BluetoothDevice mDevice = null;
    private AopIotBeingManagementApi mBeingManager = null;
    private HistoryRepositoryImpl mHistoryRepository = null;

    private AopIotBeingManagementApi.UserInfo mUserInfo = null;
    private Logger mLog = LoggerFactory.getLogger(BleGT1830DataListener.class);

    /**
     * Holds the reading being saved. It is cleared after a successful insert but left in place
     * when the repository reports that it already exists.
     */
    private Bg mBg = null;

    private Handler mHandler = new Handler();

    public BleGT1830DataListener(Context context, BluetoothDevice device, AopIotBeingManagementApi beingManager) {
        super();
        mContext = context;
        mDevice = device;
        mHistoryRepository = new HistoryRepositoryImpl(mContext);
        mBeingManager = beingManager;
        // User info is fetched here and again in onReceiveBGData if it was not cached yet.
        ensureUserInfo();
    }

    @Override
    public void setBleDeviceInfo(HashMap<String, String> bleDeviceInfo) throws RemoteException {
    }

    @Override
    public void connectedBle(BluetoothDevice device) throws RemoteException {
    }

    @Override
    public void disConnectedBle(BluetoothDevice device) throws RemoteException {
    }

    private void ensureUserInfo() {
        if (mUserInfo == null) {
            mUserInfo = mBeingManager.aopIotCacheGetUserInfo();
        }
    }

    /**
     * Inserts mBg as a one-item list unless the repository already has it. The sync service is
     * scheduled after one second on either branch, so a duplicate reading still starts an upload
     * pass.
     */
    public synchronized void checkDataAndUpload() {
        if (mDevice == null) {
            return;
        }
        if (mHistoryRepository.checkBgDataIsExist(mBg)) {
            mLog.info("data is exist");
        } else {
            List<Bg> bgList = new ArrayList<>();
            bgList.add(mBg);
            mHistoryRepository.insertBg(bgList);
            mBg = null;
        }

        mHandler.postDelayed(() -> {
            //Sync to server
            Intent intent = new Intent(mContext, DataSyncService.class);
            mContext.startService(intent);
        }, 1*1000);
    }

    /*BLE BG Data handler*/
    public void onReceiveBGData(int bloodGlucoseValue, Date measurementDate) {
        Log.i(TAG, "bg getReceiveMeasurementDate: " + measurementDate.toString());

        //Compare with current time
        long currentTimestamp = System.currentTimeMillis();
        boolean isFutureLatestUpdateTime = false;
        // A stored latest time beyond now means a future-dated reading was already saved earlier;
        // in that case future dates are no longer reported and are saved normally.
        if( getLastBgDataMeasuretime(mDevice.getAddress()) > currentTimestamp )
            isFutureLatestUpdateTime = true;

        // Example with current time T: a reading dated T plus 11 minutes is broadcast and not
        // saved, while one dated T plus 9 minutes is saved. Any date is saved when the stored
        // latest time exceeds T.
        if( measurementDate.getTime() > (currentTimestamp + TimeUnit.MINUTES.toMillis(10)) && !isFutureLatestUpdateTime ) {
            Log.i(TAG,"device date > current timestamp");
            Intent broadcast = new Intent();
            broadcast.setAction("com.galdador.wellness.action.ACTION_FUTURE_MEASUREMENT");
            broadcast.putExtra("com.galdador.abeing_gateway.action.EXTRA_DEVICE_MAC", mDevice.getAddress());
            mContext.sendBroadcast(broadcast);
        } else {
            mLog.info("bg data: " + bloodGlucoseValue + ", isFutureLatestUpdateTime: " + isFutureLatestUpdateTime);

            ensureUserInfo();
            mBg = new Bg(mUserInfo.userBeingId, measurementDate,
                    bloodGlucoseValue, mDevice.getName(), mDevice.getAddress(), 0);

            checkDataAndUpload();
        }
    }

    /**
     * Returns 0 when no glucose reading is stored for the address, so a device with no history
     * never counts as having a future latest time.
     */
    public long getLastBgDataMeasuretime(String address) {
        long lastTimeStamp = 0;
        if( mHistoryRepository.getLatestBgData(address) != null) {
            lastTimeStamp = mHistoryRepository.getLatestBgData(address).timestamp.getTime();
        }

        return lastTimeStamp;
    }

    @Override
    public void onDestroy() { }
}
