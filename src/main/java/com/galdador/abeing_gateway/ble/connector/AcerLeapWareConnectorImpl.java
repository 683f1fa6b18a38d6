/*
 * Connects to a BLE wearable over GATT, turns on notifications for its system, app-data and health
 * characteristics, runs a fixed setup and query sequence, and passes step and blood pressure
 * readings to a BleAcerLeapWareDataListener. Control moves only through GATT callbacks.
 * onServicesDiscovered starts the descriptor chain, each onDescriptorWrite enables the next
 * notification, and onCharacteristicWrite picks the next command from the hex prefix of the value
 * just written, so each step starts only after the previous write completes. setTime stores
 * mUtcTime, which setSoftId then hashes, so those two must stay in that order. Notifications are
 * routed by characteristic UUID to parseHealthValue or parseCmdResult, and onDestroy tears down
 * the connection and both handlers.
 */
package com.galdador.abeing_gateway.ble.connector;

import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import com.galdador.abeing_gateway.ble.datalistener.BleAcerLeapWareDataListener;
import com.galdador.abeing_gateway.ble.datalistener.OnBleDeviceAccessListener;
import com.galdador.abeing_gateway.utils.BytesProcess;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import static com.galdador.abeing_gateway.utils.BleDefinition.ACER_APP_DATA_SERVICE_UUID;
import static com.galdador.abeing_gateway.utils.BleDefinition.ACER_APP_NOTIFY_CHAR_UUID;
import static com.galdador.abeing_gateway.utils.BleDefinition.ACER_APP_WRITE_CHAR_UUID;
import static com.galdador.abeing_gateway.utils.BleDefinition.ACER_HEALTH_DATA_SERVICE_UUID;
import static com.galdador.abeing_gateway.utils.BleDefinition.ACER_HEALTH_NOTIFY_CHAR_UUID;
import static com.galdador.abeing_gateway.utils.BleDefinition.ACER_HEALTH_WRITE_CHAR_UUID;
import static com.galdador.abeing_gateway.utils.BleDefinition.ACER_SYSTEM_NOTIFY_CHAR_UUID;
import static com.galdador.abeing_gateway.utils.BleDefinition.ACER_SYSTEM_SERVICE_UUID;
import static com.galdador.abeing_gateway.utils.BleDefinition.ACER_SYSTEM_WRITE_CHAR_UUID;
import static com.galdador.abeing_gateway.utils.BleDefinition.CCCDescriptor;

/**
 * Inherits mService, mBluetoothDevice, mBluetoothGatt, mHandler, mBleReqTimer and the request
 * queue from BleDeviceConnector. run() is the entry point and onDestroy() the exit.
 */
public class AcerLeapWareConnectorImpl extends BleDeviceConnector {
    public static final String TAG = AcerLeapWareConnectorImpl.class.getSimpleName();
    /**
     * Set once in the constructor. parseHealthValue calls it directly, while resetCurrentGatt
     * calls it only when it is non-null.
     */
    private BleAcerLeapWareDataListener mAppListener;
    /**
     * Guards the last setup step. It becomes true when the 0740 write succeeds, so the
     * software-version request goes out at most once per connector, because nothing in this class
     * resets it.
     */
    private boolean mSetupEnd = false;

    /**
     * Health data type IDs. Each is the first byte of a health notification read by
     * parseHealthValue and of an enable command built by enableHealthData.
     */
    private static final byte HEALTHDATA_ID_STEPS = 0X00;
    private static final byte HEALTHDATA_ID_CALORIE = 0X01;
    private static final byte HEALTHDATA_ID_ACTIVITYTIME = 0X02;
    private static final byte HEALTHDATA_ID_DISTANCE = 0X03;
    private static final byte HEALTHDATA_ID_RAWDATA_STEP = 0X04;
    private static final byte HEALTHDATA_ID_RAWDATA_HEARTRATE = 0X05;
    private static final byte HEALTHDATA_ID_HEARTRATE_MEASUREMENT = 0X06;
    private static final byte HEALTHDATA_ID_BLOOD_PRESSURE = 0X07;
    private static final byte HEALTHDATA_ID_UV = 0X08;

    /**
     * 16-bit system query codes passed to requestDeviceInfo. The setup chain sends 0x4000 through
     * 0x4008 one at a time, each after the previous write succeeds.
     */
    private static final int SYSTEM_COMMAND_GET_BATTERY_LEVEL = 0X4000;
    private static final int SYSTEM_COMMAND_GET_BATTERY_STATUS = 0X4001;
    private static final int SYSTEM_COMMAND_GET_MANUFACTURE = 0X4002;
    private static final int SYSTEM_COMMAND_GET_MODELNUMBER = 0X4003;
    private static final int SYSTEM_COMMAND_GET_SERIALNUMBER_HIGH = 0X4004;
    private static final int SYSTEM_COMMAND_GET_SERIALNUMBER_LOW = 0X4005;
    private static final int SYSTEM_COMMAND_GET_HARDWARE = 0X4006;
    private static final int SYSTEM_COMMAND_GET_FIREWARE = 0X4007;
    private static final int SYSTEM_COMMAND_GET_SOFTWARE = 0X4008;
    private static final int SYSTEM_COMMAND_GET_BOOTLOADER = 0X4009;
    private static final int SYSTEM_COMMAND_GET_LOGREPORT = 0X400A;

    /**
     * Second byte of the two-byte health enable command. enableHealthData always puts ENABLE
     * there, whatever type byte it is given.
     */
    private static final byte HEALTHDATA_CONFIGURATION_DISABLE = 0X00;
    private static final byte HEALTHDATA_CONFIGURATION_ENABLE = 0X01;

    /**
     * App-data IDs, sent as the first byte of commands on the app-data write characteristic. This
     * class sends UTC (0x00), TIMEZONE (0x01) and SOFTID (0x07), and parseCmdResult reads 0x00 and
     * 0x01 back from the app notify characteristic.
     */
    private static final byte APPDATA_ID_UTC = 0X00;
    private static final byte APPDATA_ID_TIMEZONE = 0X01;
    private static final byte APPDATA_ID_ALARM = 0X02;
    private static final byte APPDATA_ID_AGE = 0X03;
    private static final byte APPDATA_ID_GENDER = 0X04;
    private static final byte APPDATA_ID_HEIGHT = 0X05;
    private static final byte APPDATA_ID_WEIGHT = 0X06;
    private static final byte APPDATA_ID_SOFTID = 0X07;
    private static final byte APPDATA_ID_UNIT = 0X08;
    private static final byte APPDATA_ID_DAILYGOAL_STEPS = 0X09;
    private static final byte APPDATA_ID_DAILYGOAL_CALORIES = 0X0A;
    private static final byte APPDATA_ID_DAILYGOAL_ACTIVITYTIME = 0X0B;
    private static final byte APPDATA_ID_DAILYGOAL_DISTANCE = 0X0C;
    private static final byte APPDATA_ID_SHORTCUT = 0X0D;
    private static final byte APPDATA_ID_REMINDER = 0X0E;
    private static final byte APPDATA_ID_STAMINA = 0X0F;
    private static final byte APPDATA_ID_SYSTEM_COLOR = 0X10;
    private static final byte APPDATA_ID_GPS_DISTANCE = 0X11;
    private static final byte APPDATA_ID_RECOVERY_TIME = 0X12;
    private static final byte APPDATA_ID_REMINDER_DESCRIPTION = 0X13;
    private static final byte APPDATA_ID_WATCH_FACE = 0X14;
    private static final byte APPDATA_ID_MULTILINGUAL = 0X15;

    /**
     * Second byte of each app-data command: SETTING for UTC and soft ID, ADD for the timezone
     * record.
     */
    private static final byte APPDATA_OPERATION_SETTING = 0X00;
    private static final byte APPDATA_OPERATION_GETTING = 0X01;
    private static final byte APPDATA_OPERATION_ADD = 0X02;
    private static final byte APPDATA_OPERATION_REMOVE = 0X03;

    /**
     * Current time in whole seconds since the epoch. createByteUTC writes it during setTime and
     * setSoftId reads it on the next step, so the soft ID is the MD5 of the same timestamp sent to
     * the device.
     */
    private long mUtcTime;

    private Logger mLog = LoggerFactory.getLogger(AcerLeapWareConnectorImpl.class);

    /**
     * The superclass constructor receives the service, device and access listener. The data
     * listener is kept here for health values and disconnect notices.
     */
    public AcerLeapWareConnectorImpl(Service service, BluetoothDevice bluetoothDevice, OnBleDeviceAccessListener listener, BleAcerLeapWareDataListener acerLeapWareDataListener) {
        super(service, bluetoothDevice, listener);
        mAppListener = acerLeapWareDataListener;
    }

    /**
     * Starts an asynchronous connection, after which everything is driven by mGattCallback. With
     * no device it tears down at once through onDestroy.
     */
    @Override
    public void run() {
        if (mBluetoothDevice != null) {
            Log.i(TAG, "Connecting to GATT.");
            // autoConnect is true in both calls. From API 23 the LE transport is requested
            // explicitly, which the older overload cannot express.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                mBluetoothGatt = mBluetoothDevice.connectGatt(mService, true, mGattCallback, BluetoothDevice.TRANSPORT_LE);
            } else {
                mBluetoothGatt = mBluetoothDevice.connectGatt(mService, true, mGattCallback);
            }
            // 設置 30 秒鐘為 connect timeout
            mHandler.removeCallbacksAndMessages(null);
            // Message 3 is the one onConnectionStateChange removes, so the timeout fires only if
            // no state change arrives within 30000 ms. The preceding
            // removeCallbacksAndMessages(null) drops anything already pending on mHandler.
            mHandler.sendEmptyMessageDelayed(3, 30000L);
        } else {
            Log.i(TAG, "Bluetooth device is null.");
            onDestroy();
        }
    }

    /**
     * Enables system-characteristic notifications by writing ENABLE_NOTIFICATION_VALUE to its
     * client configuration descriptor, and the resulting onDescriptorWrite starts the chain. Each
     * call posts mReConnectRunnable 2000 ms later, which calls this method again, so it repeats
     * every two seconds until onDescriptorWrite for the app notify characteristic removes the
     * runnable. A missing service, characteristic or descriptor throws inside the try, and that is
     * logged while the retry is still posted.
     */
    private void enableSysNotification(BluetoothGatt gatt) {
        try {
            BluetoothGattService service = gatt.getService(ACER_SYSTEM_SERVICE_UUID);
            BluetoothGattCharacteristic characteristic = service.getCharacteristic(ACER_SYSTEM_NOTIFY_CHAR_UUID);
            gatt.setCharacteristicNotification(characteristic, true);
            BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CCCDescriptor);
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            boolean sysNotifyResult = gatt.writeDescriptor(descriptor);
            Log.i(TAG, "sys notify result = " + sysNotifyResult);
        } catch (Exception e) {
            e.printStackTrace();
            mLog.error("enableSysNotification exception: " + e.getMessage());
        }
        // Retry until the app notification descriptor write succeeds
        mHandler.postDelayed(mReConnectRunnable, 2000);
    }

    /**
     * Runs on the service's main looper and calls onDestroy for message what == 1; other codes are
     * ignored. Field initializers run after the superclass constructor, so mService must already
     * be set there for getMainLooper() to work.
     */
    private Handler mDisconnectHandler = new Handler(mService.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                onDestroy();
            }
        }
    };

    /**
     * Retry step for enableSysNotification. It uses the stored mBluetoothGatt rather than a
     * callback argument, and is posted to and removed from mHandler.
     */
    private Runnable mReConnectRunnable = new Runnable() {

        @Override
        public void run() {
            enableSysNotification(mBluetoothGatt);
        }
    };

    /**
     * Only connection, discovery, characteristic write, notification and descriptor-write events
     * change what happens next. The other overrides just log or call super.
     */
    private BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // Any state change, connected or not, cancels the 30-second timeout posted in run().
            mHandler.removeMessages(3);
            Log.e(TAG, "onConnectionStateChange = " + status + " , " + newState);
            if (newState == BluetoothGatt.STATE_CONNECTED) {
                Log.i(TAG, "Connected to GATT.");
                // discoverServices() only reports whether discovery started. Its result arrives
                // later in onServicesDiscovered.
                Log.i(TAG, "Attempting to start service discovery:" +
                        gatt.discoverServices());
            } else if (newState == BluetoothGatt.STATE_DISCONNECTED) {
                // A disconnect is only logged. No cleanup happens here, and teardown waits for
                // onDestroy.
                Log.i(TAG, "reconnected from GATT service.");
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            super.onServicesDiscovered(gatt, status);
            mLog.info("onServicesDiscovered() status: " + status);
            // Only a successful discovery starts setup. A failed one is not retried here.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                enableSysNotification(gatt);
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic
                characteristic, int status) {
            Log.i(TAG, "[onCharacteristicRead] = " + characteristic.getUuid() + " , " + bytesToHex(characteristic.getValue()));
        }

        // Drives the setup chain. On success, the hex of the value just written tells which step
        // finished, and the matching branch issues the next write, whose completion comes back
        // here. The order is 0030 setupStart, 0000 UTC time, 0700 soft ID, 0102 timezone, 0D10
        // setup complete, 0130 setup end, then four health enables and nine system queries.
        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic
                characteristic, int status) {
            Log.i(TAG, "[onCharacteristicWrite] = " + characteristic.getUuid() + " , " + bytesToHex(characteristic.getValue()));
            String s = bytesToHex(characteristic.getValue());
            if (status == BluetoothGatt.GATT_SUCCESS) {
                Log.i(TAG, "SUCCESS [onCharacteristicWrite] = " + characteristic.getUuid() + " , " + bytesToHex(characteristic.getValue()));
                // bytesToHex yields upper-case text, so these exact-case prefixes match. The UTC
                // write, 00 00 04 followed by four time bytes, is caught by "0000" before the
                // "0001" branch.
                if (s.startsWith("0030")) {
                    setTime(gatt);
                } else if (s.startsWith("0D10")) {
                    setupEnd(gatt);
                } else if (s.startsWith("0000")) {
                    setSoftId(gatt);
                } else if (s.startsWith("0102")) {
                    setupComplete(gatt);
                } else if (s.startsWith("0700")) {
                    setTimezoneInfo(gatt);
                } else if (s.startsWith("0130")) {
                    // Reached after setupEnd's 0130. The byte passed is 0x00, the same value as
                    // HEALTHDATA_ID_STEPS, so the write is {00, 01} and completes as 0001.
                    enableHealthData(gatt, HEALTHDATA_CONFIGURATION_DISABLE);
                } else if (s.startsWith("0001")) {
                    // {01, 01} is written here and completes as 0101.
                    enableHealthData(gatt, HEALTHDATA_CONFIGURATION_ENABLE);
                } else if (s.startsWith("0101")) {
                    // {03, 01} is written here and completes as 0301.
                    enableHealthData(gatt, HEALTHDATA_ID_DISTANCE);
                } else if (s.startsWith("0301")) {
                    // {07, 01} is written here and completes as 0701, which starts the system
                    // queries.
                    enableHealthData(gatt, HEALTHDATA_ID_BLOOD_PRESSURE);
                }
                else if (s.startsWith("0701")) {
                    // requestDeviceInfo writes the bytes from int16ToByte. The prefixes 0040 to
                    // 0740 below match those writes only if that conversion puts the low byte
                    // first, e.g. 0x4000 as 00 40.
                    requestDeviceInfo(gatt,SYSTEM_COMMAND_GET_BATTERY_LEVEL);
                }
                else if (s.startsWith("0040")) {
                    requestDeviceInfo(gatt,SYSTEM_COMMAND_GET_BATTERY_STATUS);
                }
                else if (s.startsWith("0140")) {
                    requestDeviceInfo(gatt,SYSTEM_COMMAND_GET_MANUFACTURE);
                }
                else if (s.startsWith("0240")) {
                    requestDeviceInfo(gatt,SYSTEM_COMMAND_GET_MODELNUMBER);
                }
                else if (s.startsWith("0340")) {
                    requestDeviceInfo(gatt,SYSTEM_COMMAND_GET_SERIALNUMBER_HIGH);
                }
                else if (s.startsWith("0440")) {
                    requestDeviceInfo(gatt,SYSTEM_COMMAND_GET_SERIALNUMBER_LOW);
                }
                else if (s.startsWith("0540")) {
                    requestDeviceInfo(gatt,SYSTEM_COMMAND_GET_HARDWARE);
                }
                else if (s.startsWith("0640")) {
                    requestDeviceInfo(gatt,SYSTEM_COMMAND_GET_FIREWARE);
                }
                else if (s.startsWith("0740")&&!mSetupEnd) {
                    mSetupEnd = true;
                    requestDeviceInfo(gatt,SYSTEM_COMMAND_GET_SOFTWARE);
                }

            }
            else if (status == 0x80) {
                Log.i(TAG, "status is 0x80. (Write Request Rejected)");
            }

        }

        // Routes notifications by UUID: health values go to parseHealthValue and app-data command
        // results to parseCmdResult, while system notifications are only logged.
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic
                characteristic) {
            Log.i(TAG, "[onCharacteristicChanged] = " + characteristic.getUuid() + " , " + bytesToHex(characteristic.getValue()));

            if(characteristic.getUuid().equals(ACER_HEALTH_NOTIFY_CHAR_UUID)){
                Log.i(TAG, "ACER_HEALTH_NOTIFY_CHAR_UUID " + bytesToHex(characteristic.getValue()));
                parseHealthValue(characteristic.getValue());
            }else if (characteristic.getUuid().equals(ACER_SYSTEM_NOTIFY_CHAR_UUID)){
                Log.i(TAG, "ACER_SYSTEM_NOTIFY_CHAR_UUID " + bytesToHex(characteristic.getValue()));
            }else if(characteristic.getUuid().equals(ACER_APP_NOTIFY_CHAR_UUID)){
                Log.i(TAG, "ACER_APP_NOTIFY_CHAR_UUID " + bytesToHex(characteristic.getValue()));
                parseCmdResult(characteristic.getValue());
            }
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            Log.i(TAG, "[onDescriptorRead] = " + descriptor.getUuid() + " , " + bytesToHex(descriptor.getValue()));
        }

        // The status is not checked, so each descriptor write completion advances the chain system
        // → app → health, and the health descriptor's completion sends setupStart. Removing
        // mReConnectRunnable on the app descriptor stops the two-second enableSysNotification
        // retries.
        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorWrite(gatt, descriptor, status);
            Log.i(TAG, "[onDescriptorWrite] = " + descriptor.getCharacteristic().getUuid() + " , " + bytesToHex(descriptor.getValue()));
            if (descriptor.getCharacteristic().getUuid().equals(ACER_SYSTEM_NOTIFY_CHAR_UUID)) {
                enableAppNotification(gatt);
            } else if (descriptor.getCharacteristic().getUuid().equals(ACER_APP_NOTIFY_CHAR_UUID)){
                mHandler.removeCallbacks(mReConnectRunnable);
                enableHealthNotification(gatt);
            }else if (descriptor.getCharacteristic().getUuid().equals(ACER_HEALTH_NOTIFY_CHAR_UUID)){
                setupStart(gatt);
            }
        }

        @Override
        public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
            super.onReliableWriteCompleted(gatt, status);
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            super.onReadRemoteRssi(gatt, rssi, status);
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            super.onMtuChanged(gatt, mtu, status);
        }


    };

    /**
     * Same descriptor write as for the system characteristic, on the app-data service. Unlike
     * enableSysNotification it has no try block, so a missing service, characteristic or
     * descriptor surfaces as a NullPointerException.
     */
    private void enableAppNotification(BluetoothGatt gatt) {
        BluetoothGattService service = gatt.getService(ACER_APP_DATA_SERVICE_UUID);
        BluetoothGattCharacteristic characteristic = service.getCharacteristic(ACER_APP_NOTIFY_CHAR_UUID);
        gatt.setCharacteristicNotification(characteristic, true);
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CCCDescriptor);
        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        boolean result = gatt.writeDescriptor(descriptor);
        Log.i(TAG, "app notify result = " +  result);
    }

    /**
     * Its completion in onDescriptorWrite triggers setupStart.
     */
    private void enableHealthNotification(BluetoothGatt gatt) {
        BluetoothGattService service = gatt.getService(ACER_HEALTH_DATA_SERVICE_UUID);
        BluetoothGattCharacteristic characteristic = service.getCharacteristic(ACER_HEALTH_NOTIFY_CHAR_UUID);
        gatt.setCharacteristicNotification(characteristic, true);
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CCCDescriptor);
        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        boolean result = gatt.writeDescriptor(descriptor);
        Log.i(TAG, "health notify result = " + result);
    }

    /**
     * Writes the two bytes 00 30 to the system write characteristic. The write completes as "0030"
     * and leads to setTime.
     */
    private void setupStart(BluetoothGatt gatt) {
        String setupSatrt = "0030";
        BluetoothGattService service = gatt.getService(ACER_SYSTEM_SERVICE_UUID);
        BluetoothGattCharacteristic characteristic = service.getCharacteristic(ACER_SYSTEM_WRITE_CHAR_UUID);
        characteristic.setValue(hexStringToByteArray(setupSatrt));
        gatt.writeCharacteristic(characteristic);
        Log.i(TAG, "SetupStart end ");
    }

    /**
     * Builds a 19-byte app-data command: SOFTID, SETTING, length 16, then the MD5 digest of
     * mUtcTime. It completes with prefix 0700, which leads to setTimezoneInfo.
     */
    private void setSoftId(BluetoothGatt gatt){

            // Hashes the decimal text of mUtcTime; a value of 12345 hashes the five characters
            // "12345".
            byte[] sid = getMD5(String.valueOf(mUtcTime));

            Log.d(TAG,"setSoftID sid:" + sid.length + "sid value:" + BytesProcess.byteToStringBuilder(sid));
            byte[] b = new byte[19];
            b[0] = APPDATA_ID_SOFTID;
            b[1] = APPDATA_OPERATION_SETTING;
            b[2] = BytesProcess.int8ToByte(16);

            // Copies at most 16 digest bytes into positions 3 to 18. The bounds check would leave
            // trailing bytes zero for a shorter array, but an MD5 digest is always 16 bytes.
            for(int s = 0;s <=15;s++){
                if(s <= sid.length -1){
                    b[3+s] = sid[s];
                }
            }

            BluetoothGattService service = gatt.getService(ACER_APP_DATA_SERVICE_UUID);
            BluetoothGattCharacteristic characteristic = service.getCharacteristic(ACER_APP_WRITE_CHAR_UUID);
            characteristic.setValue(b);
            gatt.writeCharacteristic(characteristic);
            Log.i(TAG, "setSoftId end ");
            // Blocks the calling callback thread for one second after queuing the write, delaying
            // the return from onCharacteristicWrite.
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

    }



    /**
     * Writes the 7-byte UTC command from createByteUTC. It completes with prefix 0000, which leads
     * to setSoftId, and must run first because createByteUTC sets mUtcTime.
     */
    private void setTime(BluetoothGatt gatt) {
        BluetoothGattService service = gatt.getService(ACER_APP_DATA_SERVICE_UUID);
        BluetoothGattCharacteristic characteristic = service.getCharacteristic(ACER_APP_WRITE_CHAR_UUID);
        byte[] timeByte = createByteUTC();
        characteristic.setValue(timeByte);
        gatt.writeCharacteristic(characteristic);
        Log.i(TAG, "Time cmd = " + bytesToHex(timeByte));

    }

    /**
     * Sends the local timezone as an ADD record holding the raw UTC offset and the current DST
     * shift, both in seconds, plus the fixed name "Local". The write completes with prefix 0102,
     * which leads to setupComplete.
     */
    private void setTimezoneInfo(BluetoothGatt gatt){

        TimeZone localTimezone = TimeZone.getDefault();
        Log.i(TAG, "setTimezoneInfo localTimezone =" + localTimezone);
        // For a zone at UTC+8, getRawOffset() is 28800000 ms, giving 28800. Zones west of UTC give
        // negative values.
        int localRawOffset = (localTimezone.getRawOffset()/1000);
        Log.i(TAG, "setTimezoneInfo localRawOffset =" + localRawOffset);
        int localDST = 0;
        // DST is sent only if the zone is in daylight time right now, e.g. 3600 for a one-hour
        // shift, and otherwise stays 0.
        if(localTimezone.inDaylightTime(Calendar.getInstance().getTime())) {
            localDST = localTimezone.getDSTSavings()/1000;
        }
        Log.i(TAG, "setTimezoneInfo localDST =" + localDST);

        byte[] rawOffset = BytesProcess.int32ToByte(localRawOffset);
        byte[] dst = BytesProcess.int16ToByte(localDST);

        byte[] displayName = BytesProcess.StringToByte("Local");
        Log.d(TAG,"displayName hex value:"+ BytesProcess.byteToStringBuilder(displayName));
        int addLength = 15;
        Log.d(TAG,"Total add length:"+ addLength);
        // Offsets 3, 7, 9 and 10 leave room for the 4-byte offset, the 2-byte DST value, a length
        // byte of 5 and the five characters of "Local", filling bytes 3 to 14 of the 15-byte
        // buffer. The 12 in byte 2 is that payload length (4 + 2 + 1 + 5).
        byte[] cmdData = new byte[15];
        cmdData[0] = APPDATA_ID_TIMEZONE;
        cmdData[1] = APPDATA_OPERATION_ADD;
        cmdData[2] = BytesProcess.int8ToByte(12);
        byte[] timezoneInfo = BytesProcess.mergeBytes(cmdData,rawOffset,3);
        timezoneInfo = BytesProcess.mergeBytes(timezoneInfo,dst,7);
        timezoneInfo[9] = BytesProcess.int8ToByte(5);
        timezoneInfo = BytesProcess.mergeBytes(timezoneInfo,displayName,10);

        BluetoothGattService service = gatt.getService(ACER_APP_DATA_SERVICE_UUID);
        BluetoothGattCharacteristic characteristic = service.getCharacteristic(ACER_APP_WRITE_CHAR_UUID);
        characteristic.setValue(timezoneInfo);

        gatt.writeCharacteristic(characteristic);
    }

    /**
     * Writes {type, ENABLE} to the health write characteristic. The hex of these two bytes is what
     * onCharacteristicWrite matches, e.g. type 0x03 gives 0301.
     */
    private void enableHealthData(BluetoothGatt gatt, byte healthDataType) {
        BluetoothGattService service = gatt.getService(ACER_HEALTH_DATA_SERVICE_UUID);
        BluetoothGattCharacteristic characteristic = service.getCharacteristic(ACER_HEALTH_WRITE_CHAR_UUID);
        byte[] cmdData = new byte[]{healthDataType, HEALTHDATA_CONFIGURATION_ENABLE};
        characteristic.setValue(cmdData);
        gatt.writeCharacteristic(characteristic);
        Log.i(TAG, "enableHealthData cmd = " + healthDataType + " end ");
    }

    /**
     * Sends one SYSTEM_COMMAND code to the system write characteristic as the two bytes from
     * int16ToByte. System-characteristic notifications are only logged by onCharacteristicChanged.
     */
    private void requestDeviceInfo(BluetoothGatt gatt,int systemCmd){
        BluetoothGattService service = gatt.getService(ACER_SYSTEM_SERVICE_UUID);
        BluetoothGattCharacteristic characteristic = service.getCharacteristic(ACER_SYSTEM_WRITE_CHAR_UUID);
        byte[] cmdData =  BytesProcess.int16ToByte(systemCmd);
        characteristic.setValue(cmdData);
        gatt.writeCharacteristic(characteristic);
        Log.i(TAG, "requestDeviceInfo cmd = " + systemCmd + " end ");

    }

    /**
     * Writes 0D 10 to the system write characteristic. It completes with prefix 0D10, which leads
     * to setupEnd.
     */
    private void setupComplete(BluetoothGatt gatt) {
        String setupComplete = "0D10";
        BluetoothGattService service = gatt.getService(ACER_SYSTEM_SERVICE_UUID);
        BluetoothGattCharacteristic characteristic = service.getCharacteristic(ACER_SYSTEM_WRITE_CHAR_UUID);
        characteristic.setValue(hexStringToByteArray(setupComplete));
        gatt.writeCharacteristic(characteristic);
        Log.i(TAG, "Setup complete");
    }

    /**
     * Writes 01 30 to the system write characteristic. It completes with prefix 0130, which starts
     * the health enables.
     */
    private void setupEnd(BluetoothGatt gatt) {
        String setupEnd = "0130";
        BluetoothGattService service = gatt.getService(ACER_SYSTEM_SERVICE_UUID);
        BluetoothGattCharacteristic characteristic = service.getCharacteristic(ACER_SYSTEM_WRITE_CHAR_UUID);
        characteristic.setValue(hexStringToByteArray(setupEnd));
        gatt.writeCharacteristic(characteristic);
        Log.i(TAG, "Setup end ");
    }

    /**
     * Runs base cleanup first, then GATT disconnect and close with the listener and queue reset.
     * It then clears pending timeout, retry and disconnect messages on both handlers, so none
     * fires after teardown.
     */
    @Override
    public void onDestroy() {
        mLog.info("OnDestroy");
        super.onDestroy();
        resetCurrentGatt();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mDisconnectHandler != null) {
            mDisconnectHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Synchronizes on a static lock, so teardown is serialized across all instances of this class.
     * mBluetoothGatt is not set to null, so a second call repeats disconnect and close on the same
     * object. If a RemoteException is thrown, the timer cancel after it is skipped.
     */
    private void resetCurrentGatt() {
        synchronized (lock) {
            if (mBluetoothGatt != null) {
                mBluetoothGatt.disconnect();
                mBluetoothGatt.close();
            }
            try {
                if (mAppListener != null) {
                    mAppListener.disConnectedBle(mBluetoothDevice);
                }
                bleReq_QueueClear();
                if (mBleReqTimer != null) {
                    mBleReqTimer.cancel();
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns 7 bytes: UTC ID, SETTING, length 4, then timeData[0..3] from longToByte for the
     * current epoch second. It also stores that second in mUtcTime for setSoftId.
     */
    private byte[] createByteUTC(){
        mUtcTime = System.currentTimeMillis() / 1000;
        Log.i(TAG,"mUtcTime = " + mUtcTime);
        byte[] timeData = BytesProcess.longToByte(mUtcTime);
        byte[] bytes = new byte[]{APPDATA_ID_UTC, APPDATA_OPERATION_SETTING, BytesProcess.int8ToByte(4), timeData[0], timeData[1], timeData[2], timeData[3]};
        return bytes;
    }

    /**
     * Static, so all instances of this class share it. In this file only resetCurrentGatt locks
     * it.
     */
    private static final Object lock = new Object();


    /**
     * Produces two upper-case hex characters per byte, e.g. {0x0D, 0x10} → "0D10". An empty array
     * gives an empty string.
     */
    private static String bytesToHex(byte[] bytes) {
        final char[] hexArray = "0123456789ABCDEF".toCharArray();
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

    /**
     * Takes byte 0 as a HEALTHDATA_ID and byte 1 as a length that is only logged; the payload is
     * everything after byte 1. Only steps and blood pressure reach mAppListener, calorie,
     * heart-rate and distance values are logged, and other IDs are ignored.
     */
    private void parseHealthValue(byte[] value){

        int appDataIDInt = BytesProcess.byteToint8(value[0]);
        int datalengthInt = BytesProcess.byteToint8(value[1]);

        Log.d(TAG, "*Health data* appDataIDInt:" + appDataIDInt + ", datalengthInt: " + datalengthInt);

        // A two-byte notification gives an empty payload.
        byte[] valueTemp = Arrays.copyOfRange(value,2,value.length);
        switch (appDataIDInt){
            case HEALTHDATA_ID_STEPS:
                long steps = BytesProcess.byteToLong(valueTemp);
                mAppListener.onReceiveStepData(steps);
                Log.d(TAG,"*Health data* steps:" + steps);
                break;
            case HEALTHDATA_ID_CALORIE:
                long calories = BytesProcess.byteToLong(valueTemp);
                Log.d(TAG,"*Health data* calories:" + calories);
                break;
            case HEALTHDATA_ID_HEARTRATE_MEASUREMENT:
                int heartRateMeasurement = BytesProcess.byteToint8(valueTemp);
                Log.d(TAG,"*Health data* HEALTHDATA_ID_HEARTRATE_MEASUREMENT:" + heartRateMeasurement);
                break;
            case HEALTHDATA_ID_BLOOD_PRESSURE:
                //Check the systolic or diastolic valueTemp with (mmHg)
                byte[] systolicTemp = Arrays.copyOfRange(valueTemp,0,4);
                byte[] diastolicTemp = Arrays.copyOfRange(valueTemp,4,8);
                // Systolic comes from payload bytes 0 to 3 and diastolic from bytes 4 to 7.
                // Arrays.copyOfRange fills with zeros past the end of the payload.
                int systolic = BytesProcess.byteTouint32(systolicTemp);
                int diastolic = BytesProcess.byteToint32(diastolicTemp);
                // Both values must be positive to be forwarded, so a zero in either field is only
                // logged.
                if(systolic > 0 && diastolic > 0){
                    mAppListener.onReceiveBPMData(systolic,diastolic);
                }
                String bmpValue = String.valueOf(systolic) +","+String.valueOf(diastolic) ;
                Log.d(TAG,"*Health data* HEALTHDATA_ID_BLOOD_PRESSURE:" + bmpValue );
                break;
            case HEALTHDATA_ID_DISTANCE:
                long distance = BytesProcess.byteToLong(valueTemp);
                Log.d(TAG,"*Health data* distance:" + distance);
                break;
            default:
                break;
        }
    }

    /**
     * Reads byte 0 as the app-data ID and byte 1 as the status. 00 00 means UTC set, 01 00 means
     * timezone set, any other second byte for those IDs means failure, and other IDs are ignored.
     * It needs at least two bytes, since substring(2, 4) fails on shorter input, and it only logs
     * without affecting the setup chain.
     */
    private void parseCmdResult(byte[] value) {
            String s = bytesToHex(value);
            String field0 = s.substring(0, 2);
            String field1 = s.substring(2, 4);
            if (field0.equals("00") && field1.equals("00")) {
                Log.i(TAG, "Set UTC SUCCESS");
            } else if (field0.equals("01") && field1.equals("00")) {
                Log.i(TAG, "Set TIMEZONE SUCCESS");
            } else if (field0.equals("00")) {
                Log.i(TAG, "Set UTC FAIL");
            } else if (field0.equals("01")) {
                Log.i(TAG, "Set TIMEZONE FAIL");
            }


    }

    /**
     * Parses pairs of hex digits, e.g. "0D10" → {0x0D, 0x10}. The string must have even length,
     * since an odd last character makes charAt(i+1) run past the end.
     */
    private static byte[] hexStringToByteArray(String s) {
        int len = s.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
                    + Character.digit(s.charAt(i+1), 16));
        }
        return data;
    }

    /**
     * Returns the 16-byte MD5 digest of the input's bytes in the platform default charset. Every
     * Java platform must provide MD5, so the RuntimeException path is not expected to run.
     */
    private static byte[] getMD5(String input) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            return md.digest(input.getBytes());
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }


}
