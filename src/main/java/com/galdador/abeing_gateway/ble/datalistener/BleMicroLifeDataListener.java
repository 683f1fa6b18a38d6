/*
 * Parses raw blood pressure packets into blood pressure, pulse and atrial fibrillation entries and
 * saves them straight away. onReceiveBPMData checks the command byte, walks the fixed-size records
 * of a read-all packet and unpacks each record's date fields into a Date through getDate. Accepted
 * records go into three lists that grow in step. Records dated more than ten minutes in the future
 * are skipped and reported by a single broadcast per packet, unless the newest stored reading for
 * the device is already in the future. Every packet long enough to reach the command byte ends in
 * checkDataAndUpload, which drops stored duplicates, inserts the rest, clears the lists and
 * schedules DataSyncService one second later.
 */
package com.galdador.abeing_gateway.ble.datalistener;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.RemoteException;

import com.galdador.abeing_gateway.DataSyncService;
import com.galdador.abeing_gateway.data.HistoryRepositoryImpl;
import com.galdador.abeing_gateway.data.tables.phsiological.Afib;
import com.galdador.abeing_gateway.data.tables.phsiological.Bpm;
import com.galdador.abeing_gateway.data.tables.phsiological.Hr;
import com.galdador.aopiot.sdk.AopIotBeingManagementApi;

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

public class BleMicroLifeDataListener implements BleDataListener {
    public static final String TAG = BleMicroLifeDataListener.class.getSimpleName();

    /**
     * Index of the command byte; packets whose length does not exceed this index are rejected
     * before the byte is read.
     */
    public static final int POSITION_OF_CMD = 4;

    // BP Device Cmd List
    public static final int TYPE_CMD_USER_PROFILE = 0x05;
    public static final int TYPE_CMD_READ_ALL = 0x00;

    /**
     * Turns a signed Java byte into its 0 to 255 value before it is compared with the command
     * constants.
     */
    public static final int BYTE_MASK = 0xFF;

    private Context mContext = null;
    private AopIotBeingManagementApi mBeingManager = null;
    private AopIotBeingManagementApi.UserInfo mUserInfo = null;
    private BluetoothDevice mDevice = null;
    private HistoryRepositoryImpl mHistoryRepository = null;

    private Handler mHandler = new Handler();

    private Logger mLog = LoggerFactory.getLogger(BleOserioDataListener.class);
    /*Data.*/
    private List<Bpm> mBpmList = null;
    private List<Hr> mHrList = null;
    private List<Afib> mAfibList = null;

    public BleMicroLifeDataListener(Context context, BluetoothDevice device, AopIotBeingManagementApi beingManager) {
        super();
        mContext = context;
        mDevice = device;
        mBeingManager = beingManager;
        ensureUserInfo();

        mHistoryRepository = new HistoryRepositoryImpl(mContext);
    }

    @Override
    public void onDestroy() { }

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

    public synchronized void checkDataAndUpload() {
        if (mDevice == null) {
            return;
        }

        if (mBpmList != null) {
            // Walks backwards so that removing index i does not shift the entries not yet checked;
            // a list left empty is not passed to insert.
            for (int i = mBpmList.size() - 1; i >= 0; i--) {
                if (mHistoryRepository.checkBpmDataIsExist(mBpmList.get(i)))
                    mBpmList.remove(i);
            }
            if (mBpmList.size() > 0)
                mHistoryRepository.insertBpm(mBpmList);

            // Set to null even when nothing was inserted, so the next packet creates fresh lists.
            mBpmList = null;
        }
        if (mHrList != null) {
            for (int i = mHrList.size() - 1; i >= 0; i--) {
                if (mHistoryRepository.checkHrDataIsExist(mHrList.get(i)))
                    mHrList.remove(i);
            }
            if (mHrList.size() > 0)
                mHistoryRepository.insertHeartRate(mHrList);
            mHrList = null;
        }
        if (mAfibList != null) {
            for (int i = mAfibList.size() - 1; i >= 0; i--) {
                if (mHistoryRepository.checkAfibDataIsExist(mAfibList.get(i)))
                    mAfibList.remove(i);
            }
            if (mAfibList.size() > 0)
                mHistoryRepository.insertAfib(mAfibList);
            mAfibList = null;
        }

        // Scheduled for every packet that reaches this point, whether or not anything new was
        // inserted.
        mHandler.postDelayed(() -> {
            //Sync to server
            Intent intent = new Intent(mContext, DataSyncService.class);
            mContext.startService(intent);
        }, 1 * 1000);
    }

    /*BLE BPM Data handler*/
    public void onReceiveBPMData(byte[] data) throws RemoteException {
        mLog.info("onReceiveBPMData");
        ensureUserInfo();
        if (data == null || data.length <= POSITION_OF_CMD) {
            mLog.info("BPM packet too short");
            return;
        }
        if (mBpmList == null) {
            mBpmList = new ArrayList<>();
        }
        if (mHrList == null) {
            mHrList = new ArrayList<>();
        }
        if (mAfibList == null) {
            mAfibList = new ArrayList<>();
        }

        int unsignedCmd = data[POSITION_OF_CMD] & BYTE_MASK;
        if (unsignedCmd == TYPE_CMD_READ_ALL) {
            // The record count comes from the packet length. With 44 bytes, (44 - 30) / 7 = 2
            // records, and integer division drops any remainder.
            int iCount = (data.length - 30) / 7;
            int nUserIndex = 0;

            boolean isFutureDataUpdateTime = false;
            for (int i = 0; i < iCount; i++) {
                mLog.info("curCount = " + i + " ,Count" + iCount);
                // nUserIndex stays 0, so records start at offset 32 and sit 7 bytes apart.
                int userRecordStart = nUserIndex * 154 + 32;
                // Stops when the record's last byte read, at offset +7, would fall outside the
                // packet. With 44 bytes, record 0 reads up to index 39 and is parsed, while record
                // 1 would reach 46 and ends the loop.
                if (userRecordStart + (i * 7) + 7 >= data.length) {
                    break;
                }
                int year = (data[userRecordStart + (i * 7) + 7]) & 0x3f;
                // The month is split across two bytes. The top two bits of byte +4 give 0 to 3,
                // and the top two bits of byte +5, divided by 16, add 0, 4, 8 or 12; top bits 01
                // and 10 give 1 + 8 = 9.
                int month = ((data[userRecordStart + (i * 7) + 4]) & 0xc0) / 64 + ((data[userRecordStart + (i * 7) + 5]) & 0xc0) / 16;
                int day = ((data[userRecordStart + (i * 7) + 4]) & 0x3f);
                int hour = ((data[userRecordStart + (i * 7) + 5]) & 0x3f);
                int min = ((data[userRecordStart + (i * 7) + 6]) & 0x3f);
                Date date = getDate(year, month, day, hour, min);
                // Empty record slots carry no date
                if (date == null) {
                    continue;
                }

                long currentTimestamp = System.currentTimeMillis();
                boolean isFutureLatestUpdateTime = false;
                // Re-read for each record. A stored latest time beyond now turns off the future
                // check below for this device's readings.
                if( getLatestBpmMeasuretime(mDevice.getAddress()) > currentTimestamp )
                    isFutureLatestUpdateTime = true;

                mLog.info("get measurement time: " + date.toString());
                // A record more than ten minutes ahead is left out of all three lists and only
                // sets the flag, so one broadcast follows the loop however many records were
                // skipped.
                if( date.getTime() > (currentTimestamp + TimeUnit.MINUTES.toMillis(10)) && !isFutureLatestUpdateTime ) {
                    isFutureDataUpdateTime = true;
                } else {
                    int sys = (data[userRecordStart + (i * 7) + 1]) & 0xff;
                    int dia = (data[userRecordStart + (i * 7) + 2]) & 0xff;
                    int pr = (data[userRecordStart + (i * 7) + 3]) & 0xff;
                    // Bit 0x40 of the byte that also carries the year, divided by 64, gives afib
                    // as 0 or 1.
                    int afib = ((data[userRecordStart + (i * 7) + 7]) & 0x40) / 64;

                    mBpmList.add(new Bpm(mUserInfo.userBeingId, date, sys, dia, mDevice.getName(), mDevice.getAddress(), 0));
                    mHrList.add(new Hr(mUserInfo.userBeingId, date, pr, mDevice.getName(), mDevice.getAddress(), 0));
                    mAfibList.add(new Afib(mUserInfo.userBeingId, date, afib, mDevice.getName(), mDevice.getAddress(), 0));
                    mLog.info("data , SYS =" + sys + " , DIA = " + dia + " , HR =" + pr + " , Afib = " + afib);
                    mLog.info("isFutureLatestUpdateTime: " + isFutureLatestUpdateTime);
                }
            }

            if (isFutureDataUpdateTime) {
                mLog.info("device timestamp > current timestamp");
                Intent broadcast = new Intent();
                broadcast.setAction("com.galdador.wellness.action.ACTION_FUTURE_MEASUREMENT");
                broadcast.putExtra("com.galdador.abeing_gateway.action.EXTRA_DEVICE_MAC", mDevice.getAddress());
                mContext.sendBroadcast(broadcast);
            }
        }

        // This reads the raw signed byte, unlike unsignedCmd. Both cases only break.
        int cmd = data[POSITION_OF_CMD];
        switch (cmd) {
            case TYPE_CMD_USER_PROFILE: {
                break;
            }
            case TYPE_CMD_READ_ALL: {
                break;
            }
        }

        checkDataAndUpload();
    }

    /**
     * Returns null when all five fields are zero. Otherwise it builds a yyyy/MM/dd HH:mm string
     * with year 2000 + y, so a y of 0 to 63, as the 0x3f mask produces, gives 2000 to 2063.
     * SimpleDateFormat is lenient by default, so a month of 0 parses as December of the previous
     * year instead of failing. The current time is returned only when the formatted year begins
     * with 0000.
     */
    public Date getDate(int y, int month, int day, int hour, int minute) {
        Date date = new Date();
        if (y == 0 && month == 0 && day == 0 && hour == 0 && minute == 0)
            return null;

        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.US);
        String year = String.valueOf(2000 + y);
        String dateStr = String.format(Locale.US, "%1$04d", Integer.parseInt(year)) + "/"
                + String.format(Locale.US, "%1$02d", month) + "/"
                + String.format(Locale.US, "%1$02d", day) + " "
                + String.format(Locale.US, "%1$02d", hour) + ":"
                + String.format(Locale.US, "%1$02d", minute);

        if( !dateStr.startsWith("0000") ) {
            try {
                date = format.parse(dateStr);
            } catch (ParseException e) {
                e.printStackTrace();
                return null;
            }
        }
        return date;
    }

    /**
     * Returns the newest stored blood pressure time for the address in epoch milliseconds, or 0
     * when none is stored.
     */
    public long getLatestBpmMeasuretime(String address) {
        long lastTimeStamp = 0;
        if( mHistoryRepository.getLatestBpmData(address) != null) {
            lastTimeStamp = mHistoryRepository.getLatestBpmData(address).timestamp.getTime();
        }

        return lastTimeStamp;
    }
}
