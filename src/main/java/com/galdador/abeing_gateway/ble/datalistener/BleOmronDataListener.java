/*
 * Decodes blood pressure packets that arrive over Bluetooth LE and turns each into one Bpm and one
 * Hr record for this listener's device. Each packet holds a flags byte, then little-endian 16-bit
 * systolic, diastolic and mean pressure, then an optional timestamp, pulse rate, user id and
 * status. recvBleBpmData buffers its records in mBpmDatas and mHrDatas through collectData or
 * collectDataOnShareDev. Later, onReceiveComplete writes the buffers to the history repository and
 * starts DataSyncService. The battery, current-time and feature handlers only log what they
 * decode.
 */
package com.galdador.abeing_gateway.ble.datalistener;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;

import com.galdador.abeing_gateway.DataSyncService;
import com.galdador.abeing_gateway.data.HistoryRepositoryImpl;
import com.galdador.abeing_gateway.data.tables.phsiological.Bpm;
import com.galdador.abeing_gateway.data.tables.phsiological.Hr;
import com.galdador.abeing_gateway.utils.BTUtils;
import com.galdador.abeing_gateway.utils.Def;
import com.galdador.aopiot.sdk.AopIotBeingManagementApi;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BleOmronDataListener implements BleDataListener {

    private Context mContext = null;
    public static final String TAG = BleOmronDataListener.class.getSimpleName();
    private BluetoothDevice mDevice = null;
    /**
     * Shared two-byte scratch array. Each 16-bit field is copied in here and wrapped before it is
     * read, so a new copy overwrites the last field.
     */
    private byte buf[] = new byte[2];
    private Bpm mBpmData = null;
    private Hr mHrData = null;
    /**
     * Records waiting for insertToDb. Both lists are replaced with new empty lists once they have
     * been inserted.
     */
    private List<Bpm> mBpmDatas = null;
    private List<Hr> mHrDatas = null;
    /**
     * In shared-device mode each list holds at most the one newest record, kept at this index.
     */
    private static final int INDEX_THE_FIRST_DATA = 0;
    private AopIotBeingManagementApi mBeingManager = null;
    private HistoryRepositoryImpl mHistoryRepository = null;
    private AopIotBeingManagementApi.UserInfo mUserInfo = null;
    private Logger mLog = LoggerFactory.getLogger(BleOmronDataListener.class);
    /**
     * The no-argument Handler binds to the Looper of the thread that builds this listener, and the
     * delayed sync start in onReceiveComplete runs on that thread.
     */
    private Handler mHandler = new Handler();

    private ByteBuffer byteBuffer;

    public BleOmronDataListener(Context context, BluetoothDevice bd
            , AopIotBeingManagementApi bm) {
        mContext = context;
        mDevice = bd;
        mHistoryRepository = new HistoryRepositoryImpl(mContext);
        mBeingManager = bm;
        mBpmDatas = new ArrayList<>();
        mHrDatas = new ArrayList<>();
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void setBleDeviceInfo(HashMap<String, String> macMap) throws RemoteException {

    }

    @Override
    public void connectedBle(BluetoothDevice device) throws RemoteException {

    }

    @Override
    public void disConnectedBle(BluetoothDevice device) throws RemoteException {

    }

    public void recvBleBatteryData(byte[] data) throws RemoteException {
        // Only the first byte is read and logged. An empty array throws
        // ArrayIndexOutOfBoundsException.
        byte batteryLevel = data[0];
        mLog.debug("[LOG_OUT]Battery Level Data:" + batteryLevel);
    }

    public void recvBleCtsData(byte[] data) throws RemoteException {
        String currentTime;
        short year;
        byte month;
        byte day;
        byte hour;
        byte minute;
        byte second;
        byte adjustReason;

        // The year is read low byte first, so bytes 0x01 0x02 give 0x0201 = 513. Month through
        // second come from bytes 2 to 6 and the adjust reason from byte 9. Bytes 7 and 8 are not
        // read, and the array needs at least 10 bytes.
        byte tempByte[] = new byte[2];
        System.arraycopy(data, 0, tempByte, 0, 2);
        ByteBuffer byteBuffer = ByteBuffer.wrap(tempByte);
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
        year = byteBuffer.getShort();
        month = data[2];
        day = data[3];
        hour = data[4];
        minute = data[5];
        second = data[6];
        adjustReason = data[9];

        // Formatted only for the log. The time is not stored or used to set any clock.
        currentTime = String.format(Locale.US, "%1$04d", year) + "/"
                + String.format(Locale.US, "%1$02d", month) + "/"
                + String.format(Locale.US, "%1$02d", day) + " "
                + String.format(Locale.US, "%1$02d", hour) + ":"
                + String.format(Locale.US, "%1$02d", minute) + ":"
                + String.format(Locale.US, "%1$02d", second);

        mLog.info( "[LOG_OUT]CTS Data:" + currentTime + " (AdjustReason:" + adjustReason + ")");
    }

    public void recvBleBpmData(byte[] data) {
        mLog.info("recvBleBpmData");
        // mUserInfo has to be loaded here because its user id is read further down when the
        // records are built.
        ensureUserInfo();
        byte flags = data[0];

        // Flag bit 0 selects kPa over mmHg. Bits 1 to 4 mark which optional fields follow, and
        // they must be read in that order.
        boolean isTimeStampPresent = (flags & 0x02) > 0;
        boolean isPulseRatePresent = (flags & 0x04) > 0;
        boolean isUserIdPresent = (flags & 0x08) > 0;
        boolean isMeasurementStatusPresent = (flags & 0x10) > 0;
        boolean isKpa = (flags & 0x01) > 0;

        String unit;
        // The unit only reaches the log. The stored records keep the raw numbers whichever unit
        // the device reports.
        if (isKpa) {
            unit = "kPa";
        } else {
            unit = "mmHg";
        }
        short systolicValue;
        short diastolicValue;
        short meanApValue;
        // These defaults stand in for absent fields. If no pulse rate is present, the Hr record
        // gets 0.
        short pulseRateValue = 0;
        String timestampValue = "0000-00-00 00:00:00";
        String userIdValue = "----";
        String measurementStatusValue = "0000";

        System.arraycopy(data, 1, buf, 0, 2);
        byteBuffer = ByteBuffer.wrap(buf);
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
        systolicValue = byteBuffer.getShort();

        System.arraycopy(data, 3, buf, 0, 2);
        byteBuffer = ByteBuffer.wrap(buf);
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
        diastolicValue = byteBuffer.getShort();

        System.arraycopy(data, 5, buf, 0, 2);
        byteBuffer = ByteBuffer.wrap(buf);
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
        meanApValue = byteBuffer.getShort();

        mLog.info("[LOG_OUT]systolicValue:" + systolicValue + " " + unit);
        mLog.info("[LOG_OUT]diastolicValue:" + diastolicValue + " " + unit);
        mLog.info("[LOG_OUT]meanApValue:" + meanApValue + " " + unit);

        // The receive time is the fallback. The device timestamp replaces it only when it is
        // present, its year is not zero and it parses.
        long date = System.currentTimeMillis();
        // startPos is the offset of the next optional field: 7 without a timestamp and 14 after
        // the seven timestamp bytes. For example, flags 0x0E puts the pulse at 14–15 and the user
        // id at 16.
        int startPos = 7;
        if (isTimeStampPresent) {
            short year;
            byte month;
            byte day;
            byte hour;
            byte minute;
            byte second;

            System.arraycopy(data, 7, buf, 0, 2);
            byteBuffer = ByteBuffer.wrap(buf);
            byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
            year = byteBuffer.getShort();
            month = data[9];
            day = data[10];
            hour = data[11];
            minute = data[12];
            second = data[13];

            SimpleDateFormat sdfDevice =
                    new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            timestampValue = String.format(Locale.US, "%1$04d", year) + "-"
                    + String.format(Locale.US, "%1$02d", month) + "-"
                    + String.format(Locale.US, "%1$02d", day) + " "
                    + String.format(Locale.US, "%1$02d", hour) + ":"
                    + String.format(Locale.US, "%1$02d", minute) + ":"
                    + String.format(Locale.US, "%1$02d", second);

            mLog.info("[LOG_OUT]Timestamp Data:" + timestampValue);
            // A year of zero leaves date at the receive time. A ParseException is only printed and
            // has the same result.
            if (!timestampValue.startsWith("0000")) {
                Date deviceDate = null;
                try {
                    deviceDate = sdfDevice.parse(timestampValue);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                if (deviceDate != null) {
                    date = deviceDate.getTime();
                }
            }

            startPos = 14;
        }

        if (isPulseRatePresent) {
            //pulseRate
            System.arraycopy(data, startPos, buf, 0, 2);
            startPos = startPos + 2;
            byteBuffer = ByteBuffer.wrap(buf);
            byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
            pulseRateValue = byteBuffer.getShort();
            String stringPulseValue = Short.toString(pulseRateValue);

            mLog.info("[LOG_OUT]PulseRate Data:" + stringPulseValue);
        }

        if (isUserIdPresent) {
            //userID
            userIdValue = String.valueOf(data[startPos]);
            startPos++;

            mLog.info("[LOG_OUT]UserID Data:" + userIdValue);
        }

        if (isMeasurementStatusPresent) {
            //measurementStatus
            System.arraycopy(data, startPos, buf, 0, 2);
            byteBuffer = ByteBuffer.wrap(buf);
            byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
            short measurementStatus = byteBuffer.getShort();
            // Logged as four hex digits and not kept in any record.
            measurementStatusValue = String.format("%1$04x", measurementStatus);
            mLog.info("[LOG_OUT]MeasurementStatus Data:" + measurementStatusValue);
        }

        long devicetime = date;
        Date measurementDate = new Date(devicetime);

        CharSequence formattedDate = DateFormat.format("dd-MM-yyyy HH:mm:ss",
                measurementDate);
        mLog.info("bpm getReceiveMeasurementDate = " + formattedDate);

        long currentTime = System.currentTimeMillis();

        // This is 0 when the repository has no reading for this address, so the future check below
        // is false.
        long latestBpmMeasurementTime = getLatestBpmMeasuretime(mDevice.getAddress());
        boolean isFutureLatestUpdateTime = latestBpmMeasurementTime > currentTime ?
                true : false;
        mLog.info("isFutureLatestUpdateTime: " + isFutureLatestUpdateTime);
        // A reading more than 10 minutes ahead of now is dropped, unless the newest stored reading
        // is itself in the future. For example, with now at 12:00 a device time of 12:15 is
        // skipped unless the stored latest is after 12:00.
        if (devicetime > currentTime + TimeUnit.MINUTES.toMillis(10) && !isFutureLatestUpdateTime) {
            mLog.info("device timestamp = " + devicetime + " > current timestamp");
        } else {
            String uuid = mUserInfo.userBeingId;

            // On a shared device, a non-empty user_being_id preference replaces the cached user's
            // id.
            if (Def.isShareDev()) {
                SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(mContext.getApplicationContext() );
                String regId = sharedPref.getString("user_being_id","");
                if(!regId.isEmpty()) {
                    uuid = regId;
                }
            }

            // Both records share one measurement time and are built even without a pulse rate.
            mBpmData = new Bpm(uuid, measurementDate, systolicValue, diastolicValue,
                    BTUtils.getDeviceName(mContext, mDevice.getName()),
                    mDevice.getAddress(),
                    0);

            mHrData = new Hr(uuid, measurementDate, pulseRateValue,
                    BTUtils.getDeviceName(mContext, mDevice.getName()),
                    mDevice.getAddress(),
                    0);

            if(Def.isShareDev()){
                collectDataOnShareDev();
            }else{
                collectData();
            }
            // Logged at error level although no error has occurred.
            mLog.error( "mUserInfo.userBeingId = " + uuid);
        }
    }

    /**
     * Returns the epoch milliseconds of the newest stored reading for the given address, or 0 if
     * there is none.
     */
    public long getLatestBpmMeasuretime(String address){
        long time = 0;
        if(mHistoryRepository.getLatestBpmData(address) != null){
            time = mHistoryRepository.getLatestBpmData(address).timestamp.getTime();
        }

        return time;
    }

    /**
     * Adds each pending record only if the repository reports no matching stored record, then
     * clears it so the next packet starts empty. It holds the same lock as insertToDb.
     */
    private synchronized void collectData(){
        if(mBpmData != null){
            boolean isExist = mHistoryRepository.checkBpmDataIsExist(mBpmData);
            if(!isExist) {
                mBpmDatas.add(mBpmData);
            }
            mBpmData = null;
        }
        if(mHrData != null){
            boolean isExist = mHistoryRepository.checkHrDataIsExist(mHrData);
            if(!isExist) {
                mHrDatas.add(mHrData);
            }
            mHrData = null;
        }
    }

    /**
     * Keeps only the newest reading. Index 0 is replaced only when the new timestamp is strictly
     * later. For example, stored 10:00 with new 10:05 replaces it, while an equal 10:00 keeps the
     * old record.
     */
    private synchronized void collectDataOnShareDev(){
        if (mBpmData != null) {
            if (mBpmDatas.size() > 0) {
                Bpm curLatestBpmData = mBpmDatas.get(INDEX_THE_FIRST_DATA);
                if (curLatestBpmData.timestamp.before(mBpmData.timestamp)) {
                    mBpmDatas.set(INDEX_THE_FIRST_DATA, mBpmData);
                }
            } else {
                mBpmDatas.add(mBpmData);
            }

            mBpmData = null;
        }

        if (mHrData != null) {
            if (mHrDatas.size() > 0) {
                Hr curLatestHrData = mHrDatas.get(INDEX_THE_FIRST_DATA);
                if (curLatestHrData.timestamp.before(mHrData.timestamp)) {
                    mHrDatas.set(INDEX_THE_FIRST_DATA, mHrData);
                }
            } else {
                mHrDatas.add(INDEX_THE_FIRST_DATA, mHrData);
            }

            mHrData = null;
        }
    }

    /**
     * Once inserted, mBpmDatas is replaced with a new empty list. mHrDatas is replaced likewise.
     */
    private synchronized void insertToDb(){
        // A list is swapped for a new one only after a non-empty insert. An empty list stays as it
        // is.
        if(mBpmDatas != null) {
            if (mBpmDatas.size() > 0) {
                mLog.debug("insertToDb mBpmDatas.size() = " + mBpmDatas.size() );
                mHistoryRepository.insertBpm(mBpmDatas);
                mBpmDatas = new ArrayList<>();
            }
        }
        if(mHrDatas != null) {
            if (mHrDatas.size() > 0) {
                mLog.debug("insertToDb mHrDatas.size() = " + mHrDatas.size() );
                mHistoryRepository.insertHeartRate(mHrDatas);
                mHrDatas = new ArrayList<>();
            }
        }
    }

    public void recvBleBpfData(byte[] data) throws RemoteException {
        byte tempByte[] = new byte[2];

        // Reads the first two bytes as a little-endian feature bit field and logs it in hex.
        // Nothing is stored.
        System.arraycopy(data, 0, tempByte, 0, 2);
        ByteBuffer byteBuffer = ByteBuffer.wrap(tempByte);
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
        short bloodPressureFeatureValue = byteBuffer.getShort();
        mLog.info("[LOG_OUT]Blood Pressure Feature Data:" +  String.format("%1$04x", bloodPressureFeatureValue));
    }

    /**
     * Fetches the cached user once and reuses it. Later calls do not refresh it while it is
     * non-null.
     */
    private void ensureUserInfo() {
        if (mUserInfo == null)
            mUserInfo = mBeingManager.aopIotCacheGetUserInfo();
    }

    /**
     * Call this after the last measurement packet. It flushes the buffers at once, then starts
     * DataSyncService one second later on the handler's thread, even if nothing was pending.
     */
    public void onReceiveComplete(){
        insertToDb();
        mHandler.postDelayed(() -> {
            Intent i = new Intent(mContext, DataSyncService.class);
            mContext.startService(i);
        }, 1000);
    }
}
