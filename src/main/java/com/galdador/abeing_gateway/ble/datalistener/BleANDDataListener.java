/*
 * Decodes BLE measurement notifications for blood pressure, weight and body temperature into
 * database records tied to the cached user and the connected device. Each onReceive method walks
 * the flags in byte 0 from the lowest bit up. As it goes it advances a byte offset, idx, through
 * the optional fields that the set bits announce. It then clamps a future time to now and appends
 * records to the pending lists. insertToDb drops rows already stored and inserts the rest, and
 * onReceiveComplete afterwards schedules DataSyncService.
 */
package com.galdador.abeing_gateway.ble.datalistener;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.RemoteException;

import com.galdador.abeing_gateway.DataSyncService;
import com.galdador.abeing_gateway.data.HistoryRepositoryImpl;
import com.galdador.abeing_gateway.data.ProfileRepository;
import com.galdador.abeing_gateway.data.ProfileRepositoryImpl;
import com.galdador.abeing_gateway.data.tables.bodyComposition.Bmi;
import com.galdador.abeing_gateway.data.tables.bodyComposition.BodyTemper;
import com.galdador.abeing_gateway.data.tables.bodyComposition.Weight;
import com.galdador.abeing_gateway.data.tables.phsiological.Bpm;
import com.galdador.abeing_gateway.data.tables.phsiological.Hr;
import com.galdador.abeing_gateway.utils.BTUtils;
import com.galdador.abeing_gateway.utils.Utils;
import com.galdador.aopiot.sdk.AopIotBeingManagementApi;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BleANDDataListener implements BleDataListener {
    public static final String TAG = BleANDDataListener.class.getSimpleName();
    private Context mContext;
    private AopIotBeingManagementApi mBeingManager = null;
    private HistoryRepositoryImpl mHistoryRepository = null;
    private ProfileRepository mProfileRepository = null;
    private AopIotBeingManagementApi.UserInfo mUserInfo = null;
    private BluetoothDevice mDevice = null;
    /**
     * The pending lists are filled by the onReceive methods and emptied by the insertToDb call at
     * the end of each one, so between readings they are normally null and hold one record at a
     * time.
     */
    private List<Hr> mHrList = null;
    private List<Bpm> mBpmList = null;
    private List<Weight> mWeightList = null;
    private List<Bmi> mBmiList = null;
    private List<BodyTemper> mBodyTemperList = null;
    private Logger mLog = LoggerFactory.getLogger(BleANDDataListener.class);
    /**
     * new Handler() binds to the looper of the thread that constructs this listener, so the
     * delayed service start in onReceiveComplete runs on that thread.
     */
    private Handler mHandler = new Handler();

    public BleANDDataListener(Context context, BluetoothDevice device, AopIotBeingManagementApi aopIot) {
        this.mContext = context;
        this.mDevice = device;
        this.mBeingManager = aopIot;
        this.mHistoryRepository = new HistoryRepositoryImpl(mContext);
        this.mProfileRepository = new ProfileRepositoryImpl(mContext);
    }

    /**
     * Synchronized so that a flush cannot interleave with another one on the same lists. Each
     * non-null list is handled separately, and a list whose rows all exist is still passed to the
     * repository, empty.
     */
    private synchronized void insertToDb() {
        mLog.info("insertToDb");

        if (mBpmList != null) {
            Iterator<Bpm> it = mBpmList.iterator();
            while (it.hasNext()) {
                Bpm data = it.next();
                // Removing through the iterator lets duplicates be dropped while walking the list
                // without a ConcurrentModificationException.
                if (mHistoryRepository.checkBpmDataIsExist(data)) {
                    mLog.info("bpm data exist, remove from list");
                    it.remove();
                }
            }
            mHistoryRepository.insertBpm(mBpmList);
            // Nulling the list makes the next reading start a fresh one; rows dropped as already
            // stored are not kept anywhere.
            mBpmList = null;
        }

        if (mHrList != null) {
            Iterator<Hr> it = mHrList.iterator();
            while (it.hasNext()) {
                Hr data = it.next();
                if (mHistoryRepository.checkHrDataIsExist(data)) {
                    mLog.info("hr data exist, remove from list");
                    it.remove();
                }
            }
            mHistoryRepository.insertHeartRate(mHrList);
            mHrList = null;
        }

        if (mWeightList != null) {
            Iterator<Weight> it = mWeightList.iterator();
            while (it.hasNext()) {
                Weight data = it.next();
                if (mHistoryRepository.checkWeightDataIsExist(data)) {
                    mLog.info("weight data exist, remove from list");
                    it.remove();
                }
            }
            mHistoryRepository.insertWeight(mWeightList);
            mWeightList = null;
        }

        if (mBmiList != null) {
            Iterator<Bmi> it = mBmiList.iterator();
            while (it.hasNext()) {
                Bmi data = it.next();
                if (mHistoryRepository.checkBmiDataIsExist(data)) {
                    mLog.info("bmi data exist, remove from list");
                    it.remove();
                }

            }
            mHistoryRepository.insertBmi(mBmiList);
            mBmiList = null;
        }

        if (mBodyTemperList != null) {
            Iterator<BodyTemper> it = mBodyTemperList.iterator();
            while (it.hasNext()) {
                BodyTemper data = it.next();
                if (mHistoryRepository.checkBodyTemperDataIsExist(data)) {
                    mLog.info("body temp data exist, remove from list");
                    it.remove();
                }

            }
            mHistoryRepository.insertBodyTemper(mBodyTemperList);
            mBodyTemperList = null;
        }
    }

    @Override
    public void setBleDeviceInfo(HashMap<String, String> data) throws RemoteException {
    }

    @Override
    public void connectedBle(BluetoothDevice device) throws RemoteException {
    }

    public void onReceiveBPMData(BluetoothGattCharacteristic characteristic) {
        ensureUserInfo();

        // Integer.toBinaryString drops leading zeros, so the loop visits only flag bits up to the
        // highest set bit. i == data.length() is bit 0, data.length() - 1 is bit 1, and so on;
        // flags 0x02 give "10".
        String data = Integer.toBinaryString(characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0));
        int idx = 0;
        double sys = 0;
        double dia = 0;
        double pulse_rate = 0;
        // Defaults to now with milliseconds cleared, which is kept when the time stamp flag is not
        // set.
        Calendar measuretime = Calendar.getInstance();
        measuretime.set(Calendar.MILLISECOND, 0);

        for (int i = data.length(); i > 0; i--) {
            String bit = data.substring(i - 1, i);
            // Runs for bit 0 whatever its value. Systolic is read at offset 1 and diastolic at 3,
            // and idx ends at 7 so that the next optional field starts after the skipped two
            // bytes.
            if (i == data.length()) {
                idx++;
                sys = characteristic.getFloatValue(BluetoothGattCharacteristic.FORMAT_SFLOAT, idx);
                dia = characteristic.getFloatValue(BluetoothGattCharacteristic.FORMAT_SFLOAT, idx += 2);

                // skip mean arterial pressure
                idx += 4;
            } else if (i == data.length() - 1) {
                if (bit.equals("1")) { //Time stamp flag bit
                    // Reads a seven-byte date: a two-byte year, then month, day, hour, minute and
                    // second one byte each, with the month made zero-based for Calendar. Starting
                    // at 7, idx ends at 14.
                    measuretime.set(Calendar.YEAR, characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, idx));
                    measuretime.set(Calendar.MONTH, characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, idx += 2) - 1);
                    measuretime.set(Calendar.DAY_OF_MONTH, characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, idx += 1));
                    measuretime.set(Calendar.HOUR_OF_DAY, characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, idx += 1));
                    measuretime.set(Calendar.MINUTE, characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, idx += 1));
                    measuretime.set(Calendar.SECOND, characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, idx += 1));
                    idx += 1;
                }
            } else if (i == data.length() - 2) {
                if (bit.equals("1")) {
                    // Pulse rate follows any time stamp, so it sits at offset 14 with a time stamp
                    // and at 7 without one.
                    pulse_rate = characteristic.getFloatValue(BluetoothGattCharacteristic.FORMAT_SFLOAT, idx);
                    idx += 2;
                }
            } else if (i == data.length() - 3) {
                if (bit.equals("1")) { //User ID flag bit
                    idx += 1;
                }
            } else if (i == data.length() - 4) {
                // Reached only when the flags string has at least five digits, that is when bit 4
                // or a higher bit is set.
                int status = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, idx);
                // Left-pads the status to six binary digits so that each position maps to a fixed
                // bit; status 8 gives "001000".
                String stbit = String.format("%6s", Integer.toBinaryString(status)).replace(" ", "0");
                for (int st = stbit.length(); st > 0; st--) {
                    String stinfo = stbit.substring(st - 1, st);
                    if (st == stbit.length()) {
                        mLog.info("Body Movement Detection: " + (stinfo.endsWith("1") ? "Body movement during measurement" : "No body movement"));
                    } else if (st == stbit.length() - 1) {
                        mLog.info("Cuff Fit Detection: " + (stinfo.endsWith("1") ? "Cuff too loose" : "Cuff fits properly"));
                    } else if (st == stbit.length() - 2) {
                        mLog.info("Irregular Pulse Detection: " + (stinfo.endsWith("1") ? "Irregular pulse detected" : "No irregular pulse detected"));
                    } else if (st == stbit.length() - 3) {
                        String fast = stinfo;
                        // Bits 3 and 4 are read together. --st moves to bit 4, so the loop's own
                        // decrement then lands on bit 5 for the position check. For "001000", fast
                        // is 1 and slow is 0, which logs the upper-limit message.
                        String slow = stbit.substring(--st - 1, st);
                        if (fast.endsWith("1") && slow.endsWith("0")) {
                            mLog.info("Pulse Rate Range Detection: Pulse rate exceeds upper limit");
                        } else if (fast.endsWith("0") && slow.endsWith("1")) {
                            mLog.info("Pulse Rate Range Detection: Pulse rate is less than lower limit");
                        } else if (fast.endsWith("1") && slow.endsWith("1")) {
                            mLog.info("Pulse Rate Range Detection: Reserved for future use");
                        } else {
                            mLog.info("Pulse Rate Range Detection: Pulse rate is within the range");
                        }
                    } else if (st == stbit.length() - 5) {
                        mLog.info("Measurement Position Detection: " + (stinfo.endsWith("1") ? "Improper measurement position" : "Proper measurement position"));
                    }
                }
            }
        }

        // The clamped time is shared by both records, so the blood pressure and pulse rows of one
        // reading carry the same timestamp.
        Calendar cal = checkMeasurementTime(measuretime);
        Date timestamp = cal.getTime();
        if (mBpmList == null) {
            mBpmList = new ArrayList<>();
        }
        if (mHrList == null) {
            mHrList = new ArrayList<>();
        }
        // The values are truncated to int. A reading without the pulse flag still adds an Hr row,
        // with pulse 0.
        mBpmList.add(new Bpm(mUserInfo.userBeingId, timestamp, (int) sys, (int) dia, BTUtils.getDeviceName(mContext, mDevice.getName()), mDevice.getAddress(), 0));
        mHrList.add(new Hr(mUserInfo.userBeingId, timestamp, (int) pulse_rate, BTUtils.getDeviceName(mContext, mDevice.getName()), mDevice.getAddress(), 0));
        mLog.info("onReceiveBPMData sys = " + sys + ", dia = " + dia + ", hr = " + pulse_rate + ", time = " + timestamp);
        // Flushes right away, so each notification is stored on its own rather than batched.
        insertToDb();
    }

    @Override
    public void disConnectedBle(BluetoothDevice device) throws RemoteException {

    }

    @Override
    public void onDestroy() {
    }

    public void onReceiveWeightData(BluetoothGattCharacteristic characteristic) {
        ensureUserInfo();
        // Same flag walk as onReceiveBPMData: bit 0 picks the unit, bit 1 announces a time stamp,
        // and bit 2 a one-byte field that is stepped over.
        String data = Integer.toBinaryString(characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0));
        double weight = 0.0;
        Calendar measuretime = Calendar.getInstance();
        measuretime.set(Calendar.MILLISECOND, 0);
        int idx = 0;
        for (int i = data.length(); i > 0; i--) {
            String bit = data.substring(i - 1, i);

            if (i == data.length()) {
                double resolution = 0;
                // Flag bit 0 selects the resolution. A raw value of 14000 gives 70.0 in kg at
                // 0.005, or 140.0 in lbs at 0.01, which is then converted to kg.
                if (bit.equals("0")) {
                    resolution = 0.005f;
                    mLog.debug("onReceiveWeightData, unit is kg");
                } else {
                    resolution = 0.01f * 0.45359237;
                    mLog.debug("onReceiveWeightData, unit is lbs");
                }

                // The raw weight is the two-byte value at offset 1; idx then moves to 3, where a
                // flagged time stamp begins.
                weight = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, ++idx) * resolution;
                idx += 2;
            } else if (i == data.length() - 1) {
                if (data.substring(i - 1, i).equals("1")) //Time stamp flag bit
                {
                    measuretime.set(Calendar.YEAR, characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, idx));
                    measuretime.set(Calendar.MONTH, characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, idx += 2) - 1);
                    measuretime.set(Calendar.DAY_OF_MONTH, characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, idx += 1));
                    measuretime.set(Calendar.HOUR_OF_DAY, characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, idx += 1));
                    measuretime.set(Calendar.MINUTE, characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, idx += 1));
                    measuretime.set(Calendar.SECOND, characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, idx += 1));
                    idx += 1;
                }
            } else if (i == data.length() - 2) {
                if (data.substring(i - 1, i).equals("1")) {
                    idx++;
                }
            } else if (i == data.length() - 3) {
            }
        }

        double scaledWeight = Utils.scaleDouble(weight);
        // Treats the profile height as centimetres: 70 kg at 175 cm gives 70 / 1.75² ≈ 22.86
        // before scaleDouble.
        double bmi = Utils.scaleDouble(scaledWeight / Math.pow((mProfileRepository.loadProfile().getHeight() / 100.0), 2));

        Calendar cal = checkMeasurementTime(measuretime);
        Date timestamp = cal.getTime();
        if (mWeightList == null) {
            mWeightList = new ArrayList<>();
        }
        if (mBmiList == null) {
            mBmiList = new ArrayList<>();
        }
        // Weight and BMI rows share one timestamp and device name, and both are added for every
        // reading.
        mWeightList.add(new Weight(mUserInfo.userBeingId, timestamp, scaledWeight, BTUtils.getDeviceName(mContext, mDevice.getName()), mDevice.getAddress(), 0));
        mBmiList.add(new Bmi(mUserInfo.userBeingId, timestamp, bmi, BTUtils.getDeviceName(mContext, mDevice.getName()), mDevice.getAddress(), 0));
        mLog.info("onReceiveWeightData , weight = " + scaledWeight + ", bmi = " + bmi + " time = " + timestamp);

        insertToDb();
    }

    public void onReceiveBodyTemperData(BluetoothGattCharacteristic characteristic) {
        mLog.debug("onReceiveBodyTemperData");
        ensureUserInfo();
        // Bit 0 selects Celsius or Fahrenheit, bit 1 a time stamp and bit 2 a one-byte field.
        String data = Integer.toBinaryString(characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0));
        int idx = 0;
        double tobe = 0.0;
        Calendar measuretime = Calendar.getInstance();
        measuretime.set(Calendar.MILLISECOND, 0);
        for (int i = data.length(); i > 0; i--) {
            String bit = data.substring(i - 1, i);

            if (i == data.length()) {
                if (bit.equals("0")) {
                    mLog.debug("onReceiveBodyTemperData, unit is c");
                } else {
                    mLog.debug("onReceiveBodyTemperData, unit is f");
                }
                // Reads a four-byte FLOAT at offset 1. With bit 0 set the value is Fahrenheit and
                // is converted, so 98.6 becomes 37.0; idx then moves to 5.
                tobe = characteristic.getFloatValue(BluetoothGattCharacteristic.FORMAT_FLOAT, ++idx);
                if (bit.equals("1")) {
                    tobe = (tobe - 32) * 5 / 9;
                }
                idx += 4;
            } else if (i == data.length() - 1) {
                if (data.substring(i - 1, i).equals("1")) //Time stamp flag bit
                {
                    measuretime.set(Calendar.YEAR, characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, idx));
                    measuretime.set(Calendar.MONTH, characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, idx += 2) - 1);
                    measuretime.set(Calendar.DAY_OF_MONTH, characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, idx += 1));
                    measuretime.set(Calendar.HOUR_OF_DAY, characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, idx += 1));
                    measuretime.set(Calendar.MINUTE, characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, idx += 1));
                    measuretime.set(Calendar.SECOND, characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, idx += 1));
                    idx += 1;
                }
            } else if (i == data.length() - 2) {
                if (data.substring(i - 1, i).equals("1")) {
                    int tempid = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, idx++);
                }
            }
        }
        double scaledTobe = Utils.scaleDouble(tobe);

        Calendar cal = checkMeasurementTime(measuretime);

        // Only values from 32 to 42 inclusive after scaling become records. Others are just
        // logged, and insertToDb still runs to flush any other pending lists.
        if (scaledTobe < 32 || scaledTobe > 42) {
            mLog.info("onReceiveBodyTemperData , body temper = " + scaledTobe + ", body temper < 32 or > 42");
        } else {
            Date timestamp = cal.getTime();
            BodyTemper bodyTemper = new BodyTemper(mUserInfo.userBeingId, timestamp, scaledTobe, BTUtils.getDeviceName(mContext, mDevice.getName()), mDevice.getAddress(), 0);
            if (mBodyTemperList == null) {
                mBodyTemperList = new ArrayList<>();
            }
            mBodyTemperList.add(bodyTemper);
            mLog.info("onReceiveBodyTemperData , body temper = " + scaledTobe + " time = " + bodyTemper.timestamp);
        }
        insertToDb();
    }

    public void onReceiveComplete() {
        try {
            // Sleeps one second on the calling thread, then posts the service start on mHandler a
            // further second later, so the sync begins about two seconds after this call starts.
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        mHandler.postDelayed(() -> {
            Intent intent = new Intent(mContext, DataSyncService.class);
            mContext.startService(intent);
        }, 1000);
    }

    public long getLatestBpmMeassuretime(String deviceAddress) {
        // Epoch milliseconds of the newest stored blood pressure row for the address, or 0 when
        // there is none; the repository is queried twice.
        return (mHistoryRepository.getLatestBpmData(deviceAddress) != null) ? (mHistoryRepository.getLatestBpmData(deviceAddress).timestamp.getTime()) : 0;
    }

    public long getLastWeightDataMeassuretime(String deviceAddress) {
        // Epoch milliseconds of the newest stored weight row for the address, or 0 when there is
        // none.
        return (mHistoryRepository.getLatestWeightData(deviceAddress) != null) ? (mHistoryRepository.getLatestWeightData(deviceAddress).timestamp.getTime()) : 0;
    }

    private void ensureUserInfo() {
        // Fetched from the SDK cache on first use and kept. While it is still null, each later
        // reading asks again.
        if (mUserInfo == null)
            mUserInfo = mBeingManager.aopIotCacheGetUserInfo();
    }

    /**
     * Replaces a measurement time later than now with now, milliseconds cleared. A device clock
     * set a day ahead yields the current time, while past times pass through unchanged.
     */
    private Calendar checkMeasurementTime(Calendar measuretime) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.MILLISECOND, 0);
        if (measuretime.after(cal)) {
            mLog.info("get measurement time: " + measuretime.getTime() + ", set to current time: " + cal.getTime());
            measuretime = cal;
        }
        return measuretime;
    }
}
