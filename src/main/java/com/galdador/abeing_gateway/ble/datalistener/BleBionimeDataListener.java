/*
 * Turns blood-glucose readings from one Bluetooth meter into Bg records. onReceiveBGData rejects a
 * measurement time more than 10 minutes ahead of now, and in that case sends a broadcast carrying
 * the device MAC. Otherwise it parses the value from a binary string into the shared mBg field.
 * checkDataAndUpload then inserts mBg unless the repository already holds it. A sync start is
 * scheduled one second later in both cases.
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

public class BleBionimeDataListener implements BleDataListener {
    public static final String TAG = BleBionimeDataListener.class.getSimpleName();

    private AopIotBeingManagementApi mBeingManager = null;
    private AopIotBeingManagementApi.UserInfo mUserInfo = null;
    private BluetoothDevice mDevice = null;
    private HistoryRepositoryImpl mHistoryRepository = null;
    private Context mContext;
    private Logger mLog = LoggerFactory.getLogger(BleBionimeDataListener.class);
    private Handler mHandler = new Handler();
    /**
     * Holds the pending reading between onReceiveBGData and checkDataAndUpload, and is cleared
     * only after an insert.
     */
    private Bg mBg = null;

    public BleBionimeDataListener(Context context, BluetoothDevice currentDevice, AopIotBeingManagementApi api) {
        mContext = context;
        mDevice = currentDevice;
        mBeingManager = api;
        ensureUserInfo();
        mHistoryRepository = new HistoryRepositoryImpl(mContext);
    }

    private void ensureUserInfo() {
        if (mUserInfo == null) {
            mUserInfo = mBeingManager.aopIotCacheGetUserInfo();
        }
    }

    @Override
    public void setBleDeviceInfo(HashMap<String, String> infos) throws RemoteException {
        // Do nothing
    }

    @Override
    public void connectedBle(BluetoothDevice device) throws RemoteException {
        // Do nothing
    }

    @Override
    public void disConnectedBle(BluetoothDevice device) throws RemoteException {
        // Do nothing
    }

    @Override
    public void onDestroy() {
        // Do nothing
    }

    /**
     * Runs the duplicate check first, so the same reading received twice is inserted only once.
     * The sync service is started even when nothing was inserted.
     */
    public synchronized void checkDataAndUpload() {
        if(mDevice == null){
            return ;
        }

        if (mHistoryRepository.checkBgDataIsExist(mBg)) {
            mLog.info("data is exist");
        } else {
            List<Bg> dbInsert = new ArrayList<>();
            dbInsert.add(mBg);
            mHistoryRepository.insertBg(dbInsert);
            mBg = null;
        }
        mHandler.postDelayed(() -> {
            Intent syncServiceIntent = new Intent(mContext, DataSyncService.class);
            mContext.startService(syncServiceIntent);
        }, 1000);
    }

    public void onReceiveBGData(String binaryStr, Date receiveTime) {
        Log.i(TAG, "bg getReceiveMeasurementDate: " + receiveTime.toString());
        // Meter clocks may run ahead of the phone by up to 10 minutes; a measurement time equal to
        // now plus 10 minutes is still accepted.
        long future = System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(10);
        if (receiveTime.getTime() <= future) {
            // The string is read as base 2; for example "1100100" gives 100. A string that is not
            // binary throws NumberFormatException.
            int parsedBgData = Integer.parseInt(binaryStr, 2);
            mLog.info("bg data: " + parsedBgData);
            ensureUserInfo();
            // The raw device name and address are used here, and no name formatting is applied.
            mBg = new Bg(mUserInfo.userBeingId, receiveTime, parsedBgData, mDevice.getName(), mDevice.getAddress(), 0);
            checkDataAndUpload();
        } else {
            Log.i(TAG, "device date > current timestamp");
            Intent intent = new Intent();
            intent.setAction("com.galdador.wellness.action.ACTION_FUTURE_MEASUREMENT");
            intent.putExtra("com.galdador.abeing_gateway.action.EXTRA_DEVICE_MAC", mDevice.getAddress());
            mContext.sendBroadcast(intent);
        }
    }

    public long getLastBgDataMeasuretime(String deviceMac) {
        // Returns the newest stored measurement time for that MAC in epoch milliseconds, or 0 when
        // there is none.
        return mHistoryRepository.getLatestBgData(deviceMac) != null ? mHistoryRepository.getLatestBgData(deviceMac).timestamp.getTime() : 0;
    }
}
