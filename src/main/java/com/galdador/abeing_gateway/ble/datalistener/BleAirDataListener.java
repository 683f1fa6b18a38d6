/*
 * Parses air-quality readings from two byte formats and stores them as CO2, TVOC, PM2.5 and PM10
 * rows, then schedules DataSyncService. recvAM100Data reads advertisement records that arrive in
 * two segments. Segment 0x11 carries CO2, PM2.5 and PM10. Segment 0x12 carries TVOC, temperature
 * and IAQ. The partial reading is kept in shared fields between calls, and the isSegment1Exist
 * flag orders the pair. A completed pair is stored only when CO2 is high, or when the newest
 * stored CO2 row is missing, at least 15 minutes old, or dated in the future. recvBleAirSensorData
 * decodes a fixed 18-byte payload instead. Both routes store through checkDataAndUpload, which
 * needs setAM100DeviceInfo to have been called first.
 */
package com.galdador.abeing_gateway.ble.datalistener;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.RemoteException;
import android.text.TextUtils;

import com.galdador.abeing_gateway.DataSyncService;
import com.galdador.abeing_gateway.data.AppDatabase;
import com.galdador.abeing_gateway.data.HistoryRepositoryImpl;
import com.galdador.abeing_gateway.data.tables.device.Device;
import com.galdador.abeing_gateway.data.tables.environment.Co2;
import com.galdador.abeing_gateway.data.tables.environment.Pm10;
import com.galdador.abeing_gateway.data.tables.environment.Pm2_5;
import com.galdador.abeing_gateway.data.tables.environment.Tvocs;
import com.galdador.aopiot.sdk.AopIotBeingManagementApi;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BleAirDataListener implements BleDataListener {
    public static final String TAG = "BleAirDataListenerImpl";
    public static final long CACHE_DURATION = (15 * 60) * 1000;

    /**
     * Segment ids read from byte 12 of an AM100 scan record: 0x11 is the first half of a reading,
     * 0x12 the second.
     */
    private static int DATA1 = 0x11;
    private static int DATA2 = 0x12;

    /**
     * Two-byte scratch buffer reused by recvBleAirSensorData; that method is not synchronized, so
     * concurrent calls would share it.
     */
    private byte[] buf = new byte[2];
    private ByteBuffer byteBuffer;
    /**
     * Partial AM100 reading filled by segment 0x11 and completed by segment 0x12; replaced by a
     * new object on each accepted 0x11 segment.
     */
    private AirStatsInfo mAirStatsInfo = null;
    /**
     * Remains null until setAM100DeviceInfo runs; until then checkDataAndUpload returns false and
     * nothing is stored.
     */
    private Device mAirDeviceInfo = null;
    private AopIotBeingManagementApi mBeingManager = null;
    private AopIotBeingManagementApi.UserInfo mUserInfo;
    private HistoryRepositoryImpl mHistoryRepository = null;
    private Context mContext;
    /**
     * True between an accepted 0x11 segment and the next accepted 0x12 segment. While it is set,
     * further 0x11 segments are ignored, so the first half is kept until its second half arrives.
     */
    private Boolean isSegment1Exist = false;
    private Logger mLog = LoggerFactory.getLogger(BleAirDataListener.class);
    private Handler mHandler = new Handler();
    private AppDatabase mAppDatabase;

    public BleAirDataListener(Context context, AopIotBeingManagementApi api) {
        mContext = context;
        mBeingManager = api;
        ensureUserInfo();
        mHistoryRepository = new HistoryRepositoryImpl(mContext);
        mAppDatabase = AppDatabase.getInstance(context);
    }

    private void ensureUserInfo() {
        // Unlike the other listeners' versions, this always refetches and may store null.
        mUserInfo = mBeingManager.aopIotCacheGetUserInfo();
    }

    @Override
    public void setBleDeviceInfo(HashMap<String, String> infos) throws RemoteException {
        // Not need to implement this method.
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


    byte[] scanRecord_1;
    byte[] scanRecord_2;

    public synchronized void recvAM100Data(byte[] scanRecord) {

        // Byte 12 holds the segment id, so at least 13 bytes are needed to read it.
        if (scanRecord == null || scanRecord.length < 13) {
            mLog.info("AM100 scan record too short, ignored");
            return;
        }

        byte[] segmentIdByte = new byte[1];
        byte[] fieldBytes = new byte[2];
        System.arraycopy(scanRecord, 12, segmentIdByte, 0, 1);
        // The single byte is turned into hex and parsed as base 16, giving an unsigned value from
        // 0 to 255.
        long segmentId = Long.parseLong(bytesToHex(segmentIdByte), 16);

        if (!isSegment1Exist && segmentId == DATA1 && scanRecord.length >= 20) {
            mAirStatsInfo = new AirStatsInfo();

            scanRecord_1 = scanRecord;
            System.arraycopy(scanRecord_1, 14, fieldBytes, 0, 2);
            // Each field is two bytes read big-endian as an unsigned value through the hex string;
            // for example bytes 0x03 0x20 give "0320", which is 800.
            mAirStatsInfo.co2 = Integer.valueOf(bytesToHex(fieldBytes), 16);
            System.arraycopy(scanRecord_1, 16, fieldBytes, 0, 2);
            mAirStatsInfo.pm25 = Integer.valueOf(bytesToHex(fieldBytes), 16);
            System.arraycopy(scanRecord_1, 18, fieldBytes, 0, 2);
            mAirStatsInfo.pm10 = Integer.valueOf(bytesToHex(fieldBytes), 16);

            mLog.info("DATA1 - CO2 : " + mAirStatsInfo.co2 + "\tPM2.5 : " + mAirStatsInfo.pm25 + "\tPM10 : " + mAirStatsInfo.pm10);
            isSegment1Exist = true;
        } else if (isSegment1Exist && segmentId == DATA2 && scanRecord.length >= 22) {

            scanRecord_2 = scanRecord;
            System.arraycopy(scanRecord_2, 14, fieldBytes, 0, 2);
            mAirStatsInfo.tvoc = Integer.valueOf(bytesToHex(fieldBytes), 16);
            System.arraycopy(scanRecord_2, 16, fieldBytes, 0, 2);
            // Integer division truncates: a raw value of 4250 gives (4250 - 4000) / 100 = 2. Bytes
            // 18 and 19 of this segment are skipped.
            mAirStatsInfo.temperature = (Integer.valueOf(bytesToHex(fieldBytes), 16) - 4000) / 100;
            System.arraycopy(scanRecord_2, 20, fieldBytes, 0, 2);
            mAirStatsInfo.iaq = Integer.valueOf(bytesToHex(fieldBytes), 16);

            // Reads the newest stored CO2 row to decide whether 15 minutes have passed since the
            // last stored reading.
            Co2 latestCo2 = mAppDatabase.co2Dao().getLastCo2Data();

            mLog.info("DATA2 - TVOCS : " + mAirStatsInfo.tvoc + "\tTemperature : " + mAirStatsInfo.temperature + "\tIAQ : " + mAirStatsInfo.iaq);


            // Readings above 2500 CO2 are stored at once, with no time check.
            if(mAirStatsInfo.co2 > 2500){
                mLog.info("CO2 too high :  CO2 : " + mAirStatsInfo.co2 + " > 2500");
                checkDataAndUpload(mAirDeviceInfo, mAirStatsInfo);
            }
            else{
                if(latestCo2 == null ){
                    mLog.info("first data");
                    checkDataAndUpload(mAirDeviceInfo, mAirStatsInfo);
                }
                else{
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat(" yyyy/MM/dd hh:mm:ss");
                    if((System.currentTimeMillis()-latestCo2.timestamp.getTime()) >= 15*60*1000){
                        mLog.info("Time is up : " + simpleDateFormat.format(System.currentTimeMillis()) + " - " + simpleDateFormat.format(latestCo2.timestamp) + " = " + (System.currentTimeMillis()-latestCo2.timestamp.getTime()));
                        checkDataAndUpload(mAirDeviceInfo, mAirStatsInfo);
                    }
                    else{
                        // Reached when less than 15 minutes have passed; a negative difference
                        // means the stored timestamp is in the future, and that also forces a
                        // store.
                        if(latestCo2.timestamp.getTime() > System.currentTimeMillis()){
                            mLog.info("Latest data (" +
                                    simpleDateFormat.format(latestCo2.timestamp) + ") timestamp is future, force to insert new data : "
                                    + simpleDateFormat.format(System.currentTimeMillis()));
                            checkDataAndUpload(mAirDeviceInfo, mAirStatsInfo);
                        }
                        else{
                            mLog.info("Not yet : " + simpleDateFormat.format(System.currentTimeMillis()) + " - " + simpleDateFormat.format(latestCo2.timestamp) + " = " + (System.currentTimeMillis()-latestCo2.timestamp.getTime()));
                        }
                    }
                }
            }
            // Reset after any complete pair, stored or not, so the next 0x11 segment starts a new
            // reading.
            isSegment1Exist = false;
        }
    }

    /**
     * Returns false without storing when the device or reading is null, or when the device name or
     * MAC is empty. Otherwise it writes one row each for CO2, TVOC, PM2.5 and PM10, all with the
     * same timestamp, and temperature, humidity and IAQ are not stored. It then starts
     * DataSyncService one second later and returns true.
     */
    public synchronized boolean checkDataAndUpload(Device device, AirStatsInfo airStatsInfo) {
        if(device == null || airStatsInfo == null){
            return false;
        }
        if (TextUtils.isEmpty(device.deviceName) || TextUtils.isEmpty(device.deviceMac)) {
            return false;
        }
        mLog.info("device name:" + device.deviceName + " device mac" + device.deviceMac);


        Calendar instance = Calendar.getInstance(); //獲取當前日期
        Date time = instance.getTime();

        List<Co2> newCo2s = new ArrayList<>();
        List<Tvocs> newTvocs = new ArrayList<>();
        List<Pm2_5> newPm2_5s = new ArrayList<>();
        List<Pm10> newPm10s = new ArrayList<>();

        // If user info is still null after the refetch, the next line throws a
        // NullPointerException.
        if (mUserInfo == null) {
            ensureUserInfo();
        }
        Co2 newCo2 = new Co2(mUserInfo.userBeingId, time, airStatsInfo.co2, device.deviceName, device.deviceMac, 0);
        Tvocs newTvoc = new Tvocs(mUserInfo.userBeingId, time, airStatsInfo.tvoc, device.deviceName, device.deviceMac, 0);
        Pm2_5 newPm2_5 = new Pm2_5(mUserInfo.userBeingId, time, airStatsInfo.pm25, device.deviceName, device.deviceMac, 0);
        Pm10 newPm10 = new Pm10(mUserInfo.userBeingId, time, airStatsInfo.pm10, device.deviceName, device.deviceMac, 0);

        newCo2s.add(newCo2);
        newTvocs.add(newTvoc);
        newPm2_5s.add(newPm2_5);
        newPm10s.add(newPm10);

        mHistoryRepository.insertCo2(newCo2s);
        mHistoryRepository.insertTvoc(newTvocs);
        mHistoryRepository.insertPm25(newPm2_5s);
        mHistoryRepository.insertPm10(newPm10s);

        mHandler.postDelayed(() -> {
            Intent syncServiceIntent = new Intent(mContext, DataSyncService.class);
            mContext.startService(syncServiceIntent);
        }, 1000);
        return true;
    }

    /**
     * Payload layout, all big-endian: CO2 at 0, PM2.5 at 2, PM10 at 4, temperature at 6, humidity
     * in byte 9, TVOC at 10, IAQ at 12, and a count in byte 17. getShort is signed, so raw values
     * above 32767 come out negative.
     */
    public AirStatsInfo recvBleAirSensorData(byte[] data) throws RemoteException {
        mLog.info("#recvBleAirSensorData");
        if (data == null || data.length < 18) {
            mLog.info("air sensor data too short, ignored");
            return null;
        }
        AirStatsInfo airStatsInfo = new AirStatsInfo();
        // Stored in seconds, not milliseconds.
        airStatsInfo.datetime = System.currentTimeMillis() / 1000L;

        System.arraycopy(data, 0, buf, 0, 2);
        byteBuffer = ByteBuffer.wrap(buf);
        byteBuffer.order(ByteOrder.BIG_ENDIAN);
        airStatsInfo.co2 = byteBuffer.getShort();

        System.arraycopy(data, 2, buf, 0, 2);
        byteBuffer = ByteBuffer.wrap(buf);
        byteBuffer.order(ByteOrder.BIG_ENDIAN);
        airStatsInfo.pm25 = byteBuffer.getShort();

        System.arraycopy(data, 4, buf, 0, 2);
        byteBuffer = ByteBuffer.wrap(buf);
        byteBuffer.order(ByteOrder.BIG_ENDIAN);
        airStatsInfo.pm10 = byteBuffer.getShort();

        System.arraycopy(data, 6, buf, 0, 2);
        byteBuffer = ByteBuffer.wrap(buf);
        byteBuffer.order(ByteOrder.BIG_ENDIAN);
        // Hundredths of a degree offset by 4000: a raw value of 4200 gives (4200 - 4000) * 0.01 =
        // 2.0.
        airStatsInfo.temperature = (byteBuffer.getShort() - 4000) * 0.01f;
        // Read as a signed byte, so raw values above 127 become negative.
        airStatsInfo.rh = data[9];
        System.arraycopy(data, 10, buf, 0, 2);
        byteBuffer = ByteBuffer.wrap(buf);
        byteBuffer.order(ByteOrder.BIG_ENDIAN);
        airStatsInfo.tvoc = byteBuffer.getShort();
        System.arraycopy(data, 12, buf, 0, 2);
        byteBuffer = ByteBuffer.wrap(buf);
        byteBuffer.order(ByteOrder.BIG_ENDIAN);
        airStatsInfo.iaq = byteBuffer.getShort();
        mLog.debug("co2 : " + airStatsInfo.co2 + "\tTvoc : " + airStatsInfo.tvoc + "\tpm2.5 : " + airStatsInfo.pm25 + "\tpm10 : " + airStatsInfo.pm10);
        int DATA_TYPE = data[16];
        // Masked to 0 to 255.
        int DATA_COUNT = data[17] & 0xFF;
        // The reading is stored and returned only when the count byte is 1 or CO2 exceeds 2500;
        // otherwise null is returned and nothing is stored.
        if (DATA_COUNT == 0x1 || (airStatsInfo.co2 > 2500)) {
            checkDataAndUpload(mAirDeviceInfo, airStatsInfo);
            return airStatsInfo;
        } else return null;
    }

    public void recvBleAirConfigData(byte[] data) throws RemoteException {
        // Don't use data
    }

    public static class AirStatsInfo {
        public long datetime;
        /**
         * A value of -1 marks a field that has not been filled.
         */
        public int co2 = -1;
        public int pm25 = -1;
        public int pm10 = -1;
        public int tvoc = -1;
        public float temperature;
        public int rh;
        public int iaq;
    }


    public void setAM100DeviceInfo(BluetoothDevice currentDevice) {
        // Stores only the device name and address; these are what checkDataAndUpload requires
        // before it will store.
        mAirDeviceInfo = new Device(currentDevice.getName(), currentDevice.getAddress());
    }

    /**
     * Two uppercase hex digits per byte, high nibble first; for example {0x0A, 0xFF} gives "0AFF".
     * The & 0xFF stops negative bytes from indexing outside the table.
     */
    public static String bytesToHex(byte[] bytes) {
        final char[] hexArray = "0123456789ABCDEF".toCharArray();
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

}
