/*
 * Collects blood pressure, pulse, glucose and weight readings that a meter library delivers as
 * record objects, and buffers them per type in lists the onReceive methods create on demand. Each
 * reading is tagged with a user being id; on shared devices, a non-empty id stored in the default
 * preferences replaces the cached user's id. Each weight reading also yields a BMI entry computed
 * from the stored profile height. Nothing is written until onReceiveComplete drops readings the
 * history repository already holds, inserts the rest, clears the buffers and, one second later,
 * starts DataSyncService.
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
import com.galdador.abeing_gateway.data.ProfileRepository;
import com.galdador.abeing_gateway.data.ProfileRepositoryImpl;
import com.galdador.abeing_gateway.data.tables.bodyComposition.Bmi;
import com.galdador.abeing_gateway.data.tables.bodyComposition.Weight;
import com.galdador.abeing_gateway.data.tables.phsiological.Bg;
import com.galdador.abeing_gateway.data.tables.phsiological.Bpm;
import com.galdador.abeing_gateway.data.tables.phsiological.Hr;
import com.galdador.abeing_gateway.utils.BTUtils;
import com.galdador.abeing_gateway.utils.Def;
import com.galdador.aopiot.sdk.AopIotBeingManagementApi;
import com.velveria.pclinklibrary.meter.record.BloodGlucoseRecord;
import com.velveria.pclinklibrary.meter.record.BloodPressureRecord;
import com.velveria.pclinklibrary.meter.record.WeightScaleRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BleForaDataListener implements BleDataListener {

    public static final String TAG = BleForaDataListener.class.getSimpleName();

    private Context mContext = null;
    private AopIotBeingManagementApi mBeingManager = null;
    private HistoryRepositoryImpl mHistoryRepository = null;
    private ProfileRepository mProfileRepository = null;

    /**
     * Loaded by ensureUserInfo on the first reading and reused for every later one.
     */
    private AopIotBeingManagementApi.UserInfo mUserInfo = null;
    private BluetoothDevice mDevice = null;

    //For BPM
    private List<Bpm> mBpmList = null;
    /**
     * Filled in step with mBpmList, one entry per blood pressure record, holding that record's
     * pulse value.
     */
    private List<Hr> mHrList = null;

    //For Blood glucose
    private List<Bg> mBgList = null;

    //For Weight Scale
    private List<Weight> mWeightList = null;
    /**
     * Filled in step with mWeightList; each entry holds the BMI computed from the same weight
     * record.
     */
    private List<Bmi> mBmiList = null;

    private Logger mLog = LoggerFactory.getLogger(BleForaDataListener.class);
    /**
     * Created on the constructing thread, so the delayed sync posted in onReceiveComplete runs on
     * that thread's looper.
     */
    private Handler mHandler = new Handler();

    /**
     * The device supplies the name and address stored with every reading, so it must be non-null
     * before any onReceive call.
     */
    public BleForaDataListener(Context context, BluetoothDevice device, AopIotBeingManagementApi beingManager) {
        super();
        mContext = context;
        mDevice = device;
        mBeingManager = beingManager;
        mHistoryRepository = new HistoryRepositoryImpl(mContext);
        mProfileRepository = new ProfileRepositoryImpl(mContext);
    }

    /**
     * For each of the five buffers that is non-null, this removes entries the repository already
     * holds, inserts what is left and then sets the buffer to null so the next batch starts a new
     * list. Removal goes through the iterator because removing from an ArrayList inside a for-each
     * loop would throw ConcurrentModificationException. A buffer whose entries were all duplicates
     * is still passed to insert, now empty, and a buffer never created is skipped.
     */
    private synchronized void insertAndUpload() {
        if (mBpmList != null) {
            Iterator<Bpm> dataIterator = mBpmList.iterator();
            while (dataIterator.hasNext()) {
                Bpm bpm = dataIterator.next();
                if(mHistoryRepository.checkBpmDataIsExist(bpm)) {
                    mLog.info("bpm data exist, remove from list");
                    dataIterator.remove();
                }
            }
            mHistoryRepository.insertBpm(mBpmList);
            mBpmList = null;
        }
        if (mHrList != null) {
            Iterator<Hr> dataIterator = mHrList.iterator();
            while (dataIterator.hasNext()) {
                Hr data = dataIterator.next();
                if(mHistoryRepository.checkHrDataIsExist(data)) {
                    mLog.info("hr data exist, remove from list");
                    dataIterator.remove();
                }
            }
            mHistoryRepository.insertHeartRate(mHrList);
            mHrList = null;
        }
        if (mBgList != null) {
            Iterator<Bg> dataIterator = mBgList.iterator();
            while (dataIterator.hasNext()) {
                Bg data = dataIterator.next();
                if(mHistoryRepository.checkBgDataIsExist(data)) {
                    mLog.info("bg data exist, remove from list");
                    dataIterator.remove();
                }
            }
            mHistoryRepository.insertBg(mBgList);
            mBgList = null;
        }
        if (mWeightList != null) {
            Iterator<Weight> dataIterator = mWeightList.iterator();
            while (dataIterator.hasNext()) {
                Weight data = dataIterator.next();
                if(mHistoryRepository.checkWeightDataIsExist(data)) {
                    mLog.info("weight data exist, remove from list");
                    dataIterator.remove();
                }
            }
            mHistoryRepository.insertWeight(mWeightList);
            mWeightList = null;
        }
        if (mBmiList != null) {
            Iterator<Bmi> dataIterator = mBmiList.iterator();
            while (dataIterator.hasNext()) {
                Bmi data = dataIterator.next();
                if(mHistoryRepository.checkBmiDataIsExist(data)) {
                    mLog.info("bmi data exist, remove from list");
                    dataIterator.remove();
                }
            }
            mHistoryRepository.insertBmi(mBmiList);
            mBmiList = null;
        }
    }

    /**
     * The three connection callbacks do nothing in this listener; readings are taken only through
     * the onReceive methods.
     */
    @Override
    public void setBleDeviceInfo(HashMap<String, String> bleDeviceInfo) throws RemoteException {

    }

    @Override
    public void connectedBle(BluetoothDevice device) throws RemoteException {

    }

    @Override
    public void disConnectedBle(BluetoothDevice device) throws RemoteException {

    }

    /**
     * Each blood pressure record yields one Bpm and one Hr entry with the same user id,
     * measurement time, device name and address, so the two buffers grow in step. Both are
     * recreated here if a previous flush set them to null.
     */
    public void onReceiveBPMData(BloodPressureRecord bloodPressureRecord) throws RemoteException {
        ensureUserInfo();

        if (mBpmList == null) {
            mBpmList = new ArrayList<>();
        }
        if (mHrList == null) {
            mHrList = new ArrayList<>();
        }
        mLog.info("onReceiveBPMData = " + bloodPressureRecord.getSystolicValue()
                + " , " + bloodPressureRecord.getDiastolicValue()
                + " , " + bloodPressureRecord.getPulseValue());
        String userBeingId = mUserInfo.userBeingId;
        if (Def.isShareDev()) {
            //Shared device: prefer the user being id stored in preferences
            SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(mContext.getApplicationContext());
            // An empty default means no override, so the id from the cached user info stays in
            // use.
            String userId = shared.getString("user_being_id", "");
            if(!userId.isEmpty()) {
                userBeingId = userId;
            }
        }
        mBpmList.add(new Bpm(userBeingId, bloodPressureRecord.getMeasureTime(),
            bloodPressureRecord.getSystolicValue(), bloodPressureRecord.getDiastolicValue(),
            BTUtils.getDeviceName(mContext, mDevice.getName()), mDevice.getAddress(), 0));

        mHrList.add(new Hr(userBeingId, bloodPressureRecord.getMeasureTime(), bloodPressureRecord.getPulseValue(),
            BTUtils.getDeviceName(mContext, mDevice.getName()), mDevice.getAddress(), 0));

    }

    /**
     * Adds one Bg entry per glucose record; the entries stay buffered until onReceiveComplete
     * flushes them.
     */
    public void onReceiveBGData(BloodGlucoseRecord bloodGlucoseRecord) throws RemoteException {
        ensureUserInfo();

        if (mBgList == null) {
            mBgList = new ArrayList<>();
        }
        mLog.info("onReceiveBGData , BG = " + bloodGlucoseRecord.getGlucoseValue());
        String userBeingId = mUserInfo.userBeingId;
        if (Def.isShareDev()) {
            //Shared device: prefer the user being id stored in preferences
            SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(mContext.getApplicationContext());
            String userId = shared.getString("user_being_id", "");
            if(!userId.isEmpty()) {
                userBeingId = userId;
            }
        }
        mBgList.add(new Bg(userBeingId, bloodGlucoseRecord.getMeasureTime(),
            bloodGlucoseRecord.getGlucoseValue(),
            BTUtils.getDeviceName(mContext, mDevice.getName()), mDevice.getAddress(), 0));
    }

    public void onReceiveWeightScaleData(WeightScaleRecord weightScaleRecord) throws RemoteException {
        ensureUserInfo();

        if (mWeightList == null) {
            mWeightList = new ArrayList<>();
        }
        if (mBmiList == null) {
            mBmiList = new ArrayList<>();
        }

        //Calculate BMI
        double bodyHeight = mProfileRepository.loadProfile().getHeight();
        // BMI is the weight divided by the square of the height in metres, the stored height being
        // divided by 100 first. For weight 70 and height 175 this gives 70 / 1.75 squared, about
        // 22.86. A stored height of 0 gives Infinity, or NaN when the weight is also 0, and that
        // value is buffered like any other.
        double bmi = weightScaleRecord.getWeight() / Math.pow((bodyHeight /100), 2);
        String userBeingId = mUserInfo.userBeingId;
        if (Def.isShareDev()) {
            //Shared device: prefer the user being id stored in preferences
            SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(mContext.getApplicationContext());
            String userId = shared.getString("user_being_id", "");
            if(!userId.isEmpty()) {
                userBeingId = userId;
            }
        }
        mWeightList.add(new Weight(userBeingId, weightScaleRecord.getMeasureTime(),
            weightScaleRecord.getWeight(), BTUtils.getDeviceName(mContext, mDevice.getName()), mDevice.getAddress(), 0));

        mBmiList.add(new Bmi(userBeingId, weightScaleRecord.getMeasureTime(),
            bmi, BTUtils.getDeviceName(mContext, mDevice.getName()), mDevice.getAddress(), 0));
        mLog.info("onReceiveWeightScaleData , weight = " + weightScaleRecord.getWeight() + ", bmi = " + bmi);
    }

    @Override
    public void onDestroy() {

    }

    /**
     * Fetches the cached user info only while the field is null. A null result is therefore
     * retried on the next reading, and a non-null one is kept for the life of the listener.
     */
    private void ensureUserInfo() {
        if (mUserInfo == null) {
            mUserInfo = mBeingManager.aopIotCacheGetUserInfo();
        }
    }

    /**
     * Call after the last record of a transfer. The buffers are flushed into the repository before
     * this returns, and DataSyncService is only asked to upload one second later, after the
     * inserts have finished.
     */
    public void onReceiveComplete() {
        insertAndUpload();

        mHandler.postDelayed(() -> {
            //Sync to server
            Intent intent = new Intent(mContext, DataSyncService.class);
            mContext.startService(intent);
        }, 1000);
    }

    /**
     * Returns the newest stored blood pressure measurement time for the address in epoch
     * milliseconds, or 0 when the repository has none. The repository is queried twice, once to
     * test for a record and once to read it.
     */
    public long getLatestBpmMeasuretime(String address) {
        long lastTimeStamp = 0;
        if( mHistoryRepository.getLatestBpmData(address) != null) {
            lastTimeStamp = mHistoryRepository.getLatestBpmData(address).timestamp.getTime();
        }

        return lastTimeStamp;
    }

    /**
     * Same lookup as getLatestBpmMeasuretime, for stored glucose readings.
     */
    public long getLastBgDataMeasuretime(String address) {
        long lastTimeStamp = 0;
        if( mHistoryRepository.getLatestBgData(address) != null) {
            lastTimeStamp = mHistoryRepository.getLatestBgData(address).timestamp.getTime();
        }

        return lastTimeStamp;
    }

    /**
     * Same lookup as getLatestBpmMeasuretime, for stored weight readings.
     */
    public long getLastWeightDataMeasuretime(String address) {
        long lastTimeStamp = 0;
        if( mHistoryRepository.getLatestWeightData(address) != null) {
            lastTimeStamp = mHistoryRepository.getLatestWeightData(address).timestamp.getTime();
        }

        return lastTimeStamp;
    }
}
