/*
 * Turns each blood-glucose reading into a Bg record for the cached user and this device, then
 * stores it unless the repository already holds it. Either way it schedules DataSyncService one
 * second later. mBg carries the record from onReceivedBgData to checkDataAndUpload.
 */
package com.galdador.abeing_gateway.ble.datalistener;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.RemoteException;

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

public class BleAccuChekDataListener implements BleDataListener {
    private Logger mLog = LoggerFactory.getLogger(BleAccuChekDataListener.class);
    private BluetoothDevice mDevice = null;
    private AopIotBeingManagementApi mBeingManager = null;
    private AopIotBeingManagementApi.UserInfo mUserInfo = null;
    private HistoryRepositoryImpl mHistoryRepository = null;
    private Bg mBg = null;
    private Context mContext;
    private Handler mHandler = new Handler();

    public BleAccuChekDataListener(Context context, BluetoothDevice device, AopIotBeingManagementApi aopIot) {
        this.mContext = context;
        this.mDevice = device;
        this.mBeingManager = aopIot;
        mHistoryRepository = new HistoryRepositoryImpl(mContext);
        // Fetched up front; onReceivedBgData fetches it again if the cache was still empty here.
        ensureUserInfo();
    }

    private void ensureUserInfo() {
        if (mUserInfo== null) {
            mUserInfo = mBeingManager.aopIotCacheGetUserInfo();
        }
    }

    @Override
    public void setBleDeviceInfo(HashMap<String, String> data) throws RemoteException {}
    @Override
    public void connectedBle(BluetoothDevice device) throws RemoteException {}
    @Override
    public void disConnectedBle(BluetoothDevice device) throws RemoteException {}

    @Override
    public void onDestroy() {

    }

    public synchronized void checkDataAndUpload() {
        if (mDevice == null) {
            return;
        }
        // A duplicate is not inserted and mBg stays set, but the sync service is still scheduled.
        if (mHistoryRepository.checkBgDataIsExist(mBg)) {
            mLog.info("data is exist");
        } else {
            List<Bg> list = new ArrayList<>();
            list.add(mBg);
            mHistoryRepository.insertBg(list);
            mBg = null;
        }
        // Posted on the Handler of the thread that constructed this listener.
        mHandler.postDelayed(() -> {
            Intent intent = new Intent(mContext, DataSyncService.class);
            mContext.startService(intent);
        }, 1000);
    }

    public Bg onReceivedBgData(Date timestamp, int value) {
        long current = System.currentTimeMillis();
        boolean lastUploadBgDataIsFuture = getLastBgDataMeasureTime(mDevice.getAddress()) > current;

        if (value < 0) {
            mLog.info("error value: " + value);
        } else if (timestamp.getTime() > (current + TimeUnit.MINUTES.toMillis(10)) && !lastUploadBgDataIsFuture) {
            mLog.info("device date > current timestamp");
        } else {
            ensureUserInfo();
            mBg = new Bg(mUserInfo.userBeingId, timestamp, value, mDevice.getName(), mDevice.getAddress(), 0);
            checkDataAndUpload();
        }
        // Returns mBg as it stands: null after an insert, the new record if it was a duplicate,
        // and the earlier value when the reading is rejected.
        return mBg;
    }

    public long getLastBgDataMeasureTime(String deviceAddress) {
        // Epoch milliseconds of the newest stored Bg for the address, or 0 when there is none.
        return (mHistoryRepository.getLatestBgData(deviceAddress) != null) ? (mHistoryRepository.getLatestBgData(deviceAddress).timestamp.getTime()) : 0;
    }
}
