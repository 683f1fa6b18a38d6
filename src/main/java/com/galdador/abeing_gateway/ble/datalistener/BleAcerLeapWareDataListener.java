/*
 * Receives step counts from a wearable and turns them into local step records and background sync
 * requests, using two independent throttles whose last-fired times persist in the default
 * SharedPreferences. onReceiveStepData compares the current time with each stored time. It writes
 * a Step row at most once per minute, and only when user info is cached. It starts DataSyncService
 * at most once per 15 minutes. Every row for a day carries the same timestamp, 00:00:10 local
 * time, so rows for one day differ only in their count. Only onReceiveStepData does any work; the
 * interface callbacks are empty.
 */
package com.galdador.abeing_gateway.ble.datalistener;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.RemoteException;
import android.preference.PreferenceManager;

import com.galdador.abeing_gateway.DataSyncService;
import com.galdador.abeing_gateway.data.HistoryRepositoryImpl;
import com.galdador.abeing_gateway.data.tables.activity.Step;
import com.galdador.abeing_gateway.utils.BTUtils;
import com.galdador.aopiot.sdk.AopIotBeingManagementApi;
import com.galdador.aopiot.sdk.impl.AopIotBeingManagementApiImpl;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BleAcerLeapWareDataListener implements BleDataListener {
    private static final String TAG = BleAcerLeapWareDataListener.class.getSimpleName();
    private AopIotBeingManagementApi mBeingManager = null;
    private HistoryRepositoryImpl mHistoryRepository = null;
    private Context mContext;
    private AopIotBeingManagementApi.UserInfo mUserInfo = null;
    private Logger mLog = LoggerFactory.getLogger(BleAcerLeapWareDataListener.class);
    private BluetoothDevice mDevice;
    private SharedPreferences mSharedPreferences;
    /**
     * Preference keys holding epoch milliseconds of the last sync start and the last database
     * write; because they live in default preferences, the throttles carry over to new instances.
     */
    public static final String KEY_PREF_LATEST_UPLOAD_TIME = "latest_upload_time";
    public static final String KEY_PREF_LATEST_UPDATE_TIME = "latest_update_time";
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds this listener; that thread needs a looper.
     */
    private Handler mHandler = new Handler();

    /**
     * Upload steps to aop cloud period (Default: 15 mins).
     */
    private static final long UPLOAD_CACHETIME = (15 * 60) * 1000L;
    /**
     * Minimum gap between two step rows written to the local database.
     */
    private static final long UPDATE_DB_CACHETIME = (1 * 60) * 1000L;

    public BleAcerLeapWareDataListener(Context context, BluetoothDevice currentDevice) {
        mContext = context;
        mDevice = currentDevice;
        mBeingManager = new AopIotBeingManagementApiImpl(context);
        // This can return null; onReceiveStepData retries the lookup through ensureUserInfo on
        // each call.
        mUserInfo = mBeingManager.aopIotCacheGetUserInfo();
        mHistoryRepository = new HistoryRepositoryImpl(context);
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
    }

    @Override
    public void setBleDeviceInfo(HashMap<String, String> deviceInfo) throws RemoteException {
    }

    @Override
    public void connectedBle(BluetoothDevice device) throws RemoteException {

    }

    @Override
    public void disConnectedBle(BluetoothDevice device) throws RemoteException {

    }

    @Override
    public void onDestroy() {

    }

    /**
     * Throttling example with a one-minute database gap: if the last write was stored at 10:00:00,
     * a call at 10:00:45 gives 45000 ms, which is below 60000, so nothing is written; a call at
     * 10:01:00 writes a row and stores 10:01:00.
     */
    public synchronized void onReceiveStepData(long step) {
        ensureUserInfo();

        long now = System.currentTimeMillis();
        long cacheLatestUpdateTime = getLatestUpdateTime();
        // A negative difference means the stored time is ahead of the clock, for example after the
        // clock moved back. That case also counts as due, so writes do not stall until the clock
        // catches up. The default of 0 makes the first call due.
        boolean isTimeUpUpdateData = ((now - cacheLatestUpdateTime >= UPDATE_DB_CACHETIME)
                || (now - cacheLatestUpdateTime < 0)) ? true : false;
        long cacheLatestUploadTime = getLatestUploadTime();
        boolean isTimeUpUploadData = ((now - cacheLatestUploadTime >= UPLOAD_CACHETIME)
                || (now - cacheLatestUploadTime < 0)) ? true : false;

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(" yyyy/MM/dd hh:mm:ss");
        // When a write is due but no user info is cached, the step is dropped and the update time
        // is not saved, so the next call is due again.
        if (isTimeUpUpdateData && mUserInfo == null) {
            mLog.info("No cached user info, step data is not stored : " + simpleDateFormat.format(now));
        } else if (isTimeUpUpdateData) {
            if ((now - cacheLatestUpdateTime < 0)) {
                mLog.info("Latest update data (" +
                        simpleDateFormat.format(cacheLatestUpdateTime) + ") timestamp is future, force to insert new data : "
                        + simpleDateFormat.format(now));
            }
            Date syncTime = getStepCreateTime();
            mLog.info(" onReceiveStepData syncTime = " + syncTime.getTime());
            // Reached only when the user info is available after ensureUserInfo().
            Step newSteps = new Step(mUserInfo.userBeingId, syncTime, (int)step,
                    BTUtils.getDeviceName(mContext, mDevice.getName()), mDevice.getAddress(), 0);
            List<Step> steps = new ArrayList<>();
            steps.add(newSteps);
            mHistoryRepository.insertStep(steps);
            setLatestUpdateTime(now);
        }

        if (isTimeUpUploadData) {
            if ((now - cacheLatestUploadTime < 0)) {
                mLog.info("Latest upload data (" +
                        simpleDateFormat.format(cacheLatestUploadTime) + ") timestamp is future, force to upload new data : "
                        + simpleDateFormat.format(now));
            }
            // The upload time is saved even when no step row was written in this call, for example
            // when user info is missing.
            setLatestUploadTime(now);
            // The service starts one second later on mHandler's thread, not inside this
            // synchronized call.
            mHandler.postDelayed(() -> {
                Intent syncServiceIntent = new Intent(mContext, DataSyncService.class);
                mContext.startService(syncServiceIntent);
            }, 1000);
        }
    }

    private void ensureUserInfo() {
        if (mUserInfo == null) {
            mUserInfo = mBeingManager.aopIotCacheGetUserInfo();
        }
    }

    /**
     * 00:00:10 of today is used as the create time of the step record.
     */
    private Date getStepCreateTime() {
        // The default time zone decides which calendar day counts as today; Calendar.DATE is the
        // day of the month.
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);   //获取年
        int month = calendar.get(Calendar.MONTH);   //获取月
        int day = calendar.get(Calendar.DATE);      //获取日

        calendar.set(year, month, day, 0, 0, 10);
        // Zeroing the milliseconds makes every call on the same day produce an identical Date.
        calendar.set(Calendar.MILLISECOND,0);
        Date dateTime = calendar.getTime();
        return dateTime;
    }

    public synchronized void onReceiveBPMData(int heartRate, int state) {
        // Do nothing
    }

    private void setLatestUploadTime(long uploadTimeMillis) {
        mSharedPreferences.edit().putLong(KEY_PREF_LATEST_UPLOAD_TIME, uploadTimeMillis).apply();
    }

    private long getLatestUploadTime() {
        long currentTimeMillis = 0;
        // Returns 0 when the key is absent.
        currentTimeMillis = mSharedPreferences.getLong(KEY_PREF_LATEST_UPLOAD_TIME, 0);
        return currentTimeMillis;
    }

    private void setLatestUpdateTime(long uploadTimeMillis) {
        mSharedPreferences.edit().putLong(KEY_PREF_LATEST_UPDATE_TIME, uploadTimeMillis).apply();
    }

    private long getLatestUpdateTime() {
        long currentTimeMillis = 0;
        // Returns 0 when the key is absent, which makes the first write due.
        currentTimeMillis = mSharedPreferences.getLong(KEY_PREF_LATEST_UPDATE_TIME, 0);
        return currentTimeMillis;
    }
}
