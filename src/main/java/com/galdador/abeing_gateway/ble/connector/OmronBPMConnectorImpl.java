/*
 * Connects to one blood pressure monitor over Bluetooth LE, subscribes to its measurement, battery
 * and current-time characteristics, reads its feature and device-information characteristics, and
 * passes the raw values to a BleOmronDataListener. run opens the GATT link. The callback object
 * then discovers services and issues each read or descriptor write through bleRequest; on each
 * completion it confirms the pending request and starts the next one. When a completion starts no
 * new request, a disconnect is scheduled 20 seconds later. A disconnect event, that timer, or run
 * finding nothing to connect all end in onDestroy, which closes the link, clears queued requests
 * and tells the listener the session is over.
 */
package com.galdador.abeing_gateway.ble.connector;

import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;

import com.galdador.abeing_gateway.ble.datalistener.BleOmronDataListener;
import com.galdador.abeing_gateway.ble.datalistener.OnBleDeviceAccessListener;
import com.galdador.abeing_gateway.utils.BTUtils;
import com.galdador.abeing_gateway.utils.BleDefinition;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * run starts a connection attempt and onDestroy tears it down; mService, mBluetoothDevice,
 * mBluetoothGatt, mHandler and mBleReqTimer are inherited, not declared here.
 */
public class OmronBPMConnectorImpl extends BleDeviceConnector {
    public static final String TAG = OmronBPMConnectorImpl.class.getSimpleName();
    /**
     * Static, so the reset in resetCurrentGatt is serialized across every instance of this
     * connector, not only within one.
     */
    private static final Object lock = new Object();
    private final BleOmronDataListener mdataListener;
    /**
     * Collects device-information strings under the names BleDefinition.lookup returns; emptied
     * after each delivery to the listener.
     */
    private HashMap<String, String> mDeviceInfoCollector = new HashMap();
    /**
     * Set when the measurement or weight subscription is acknowledged, and cleared after one clock
     * write or on reset, so the clock is written back at most once per arming.
     */
    private boolean mCtsNeedToWrite = false;

    private Logger mLog = LoggerFactory.getLogger(OmronBPMConnectorImpl.class);

    private BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            mLog.debug("[CALLBACK]onConnectionStateChange()");
            // Any state change, connected or disconnected, cancels message 3 that run posted 30
            // seconds ahead, so that message only fires if the connect attempt never reports back.
            mHandler.removeMessages(3);
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                mLog.debug("Connected to GATT.");
                mLog.debug("Attempting to start service discovery:" +
                        gatt.discoverServices());

            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                mLog.debug("Disconnected from GATT.");
                // A disconnect from either side ends the whole session, including the queued
                // requests and the listener notifications.
                onDestroy();
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {

            mLog.debug("[IN]onServicesDiscovered");

            // On a failed discovery nothing is requested, so this path never reaches
            // checkQueueForDisconnect.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                for (BluetoothGattService gattService : gatt.getServices()) {
                    // Each service is matched by its own if statement, so a device exposing all
                    // four gets every request below, issued in the order getServices returns them.
                    if (gattService.getUuid().equals(BleDefinition.BLOOD_PRESSURE_SERVICE_UUID)) {
                        mLog.debug("[LOG]Blood Pressure Service is discovered");
                        for (BluetoothGattCharacteristic gattCharacteristic :
                                gattService.getCharacteristics()) {
                            if (gattCharacteristic == null) continue;
                            if (gattCharacteristic.getUuid().equals(BleDefinition.BLOOD_PRESSURE_FEATURE_CHAR_UUID)) {
                                // Code 4 marks a read; onCharacteristicRead confirms it with the
                                // same code before the next queued request runs.
                                boolean ret = bleRequest(4, gattCharacteristic);
                                mLog.debug("[LOG]mBluetoothGatt.readCharacteristic ret=" + ret);
                            } else if (gattCharacteristic.getUuid().equals(BleDefinition.BLOOD_PRESSURE_MEASUREMENT_CHAR_UUID)) {
                                // setCharacteristicNotification only enables local delivery of
                                // updates; the descriptor write that follows is what asks the
                                // device to send them, so both steps are needed.
                                if (gatt.setCharacteristicNotification(gattCharacteristic, true)) {
                                    mLog.debug("[LOG]Blood_Pressure_Measurement:characteristic.getDescriptor");
                                    final BluetoothGattDescriptor descriptor =
                                            gattCharacteristic.getDescriptor(BleDefinition.CCCDescriptor);
                                    // The measurement characteristic is subscribed with
                                    // indications, which the device expects to be acknowledged,
                                    // while the battery and time characteristics below use plain
                                    // notifications.
                                    descriptor.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
                                    // Code 1 marks a descriptor write, which onDescriptorWrite
                                    // confirms with the same code.
                                    boolean ret = bleRequest(1, descriptor);
                                    mLog.debug("[LOG]writeDescriptor=" + ret);
                                }
                             }
                        }
                    }
                    if (gattService.getUuid().equals(BleDefinition.BATTERY_SERVICE_UUID)) {
                        mLog.debug("[LOG]Battery Service is discovered");
                        BluetoothGattCharacteristic gattCharacteristic = gattService.getCharacteristic(BleDefinition.BATTERY_SERV_CHAR_UUID);
                        if (gattCharacteristic != null) {
                            if (gatt.setCharacteristicNotification(gattCharacteristic, true)) {
                                mLog.debug("[LOG]Battery Service:characteristic.getDescriptor");
                                final BluetoothGattDescriptor descriptor =
                                        gattCharacteristic.getDescriptor(BleDefinition.CCCDescriptor);
                                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                                boolean ret = bleRequest(1, descriptor);
                                mLog.debug("[LOG]writeDescriptor=" + ret);
                            }
                        }
                    }
                    if (gattService.getUuid().equals(BleDefinition.CURRENT_TIME_SERVICE_UUID)) {
                        mLog.debug("[LOG]CTS is discovered");
                        BluetoothGattCharacteristic gattCharacteristic = gattService.getCharacteristic(BleDefinition.CURRENT_TIME_SERV_CHAR_UUID);
                        if (gattCharacteristic != null) {
                            if (gatt.setCharacteristicNotification(gattCharacteristic, true)) {
                                mLog.debug("[LOG]CTS:characteristic.getDescriptor");
                                final BluetoothGattDescriptor descriptor =
                                        gattCharacteristic.getDescriptor(BleDefinition.CCCDescriptor);
                                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                                boolean ret = bleRequest(1, descriptor);
                                mLog.debug("[LOG]writeDescriptor=" + ret);
                            }
                        }
                    }
                    if (gattService.getUuid().equals(BleDefinition.DEVICE_INFORMATION_SERVICE_UUID)) {
                        mLog.debug("[LOG]DevInfo is discovered");
                        for (BluetoothGattCharacteristic gattCharacteristic :
                                gattService.getCharacteristics()) {
                            // Every characteristic in the device-information service is read,
                            // including ones lookup does not name; onCharacteristicRead reads
                            // those but drops them.
                            boolean ret = bleRequest(4, gattCharacteristic);
                            mLog.debug("[LOG]mBluetoothGatt.readCharacteristic ret=" + ret);
                        }
                    }
                }
            }
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt,
                                     BluetoothGattDescriptor descriptor,
                                     int status) {
            mLog.debug("[IN]onDescriptorRead");
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // Only confirms the pending request; unlike the write and read callbacks, it does
                // not start the next one.
                bleReq_QueueConfirmRsp(2, descriptor);
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt,
                                      BluetoothGattDescriptor descriptor,
                                      int status) {
            mLog.debug("[IN]onDescriptorWrite status=" + status);
            if (status == BluetoothGatt.GATT_SUCCESS) {

                // Only a completion that matched a pending request moves the queue on to the next
                // request.
                boolean existInQ = bleReq_QueueConfirmRsp(1, descriptor);
                if (existInQ) {
                    // bleReq_QueueExec returns false when no further request was started, and that
                    // is what arms the delayed disconnect.
                    checkQueueForDisconnect(bleReq_QueueExec());
                }

                mLog.debug("[LOG]BluetoothGatt.GATT_SUCCESS");
                if (descriptor.getUuid().equals(BleDefinition.CCCDescriptor)) {
                    mLog.debug("[LOG]characteristic=" + descriptor.getCharacteristic().getUuid());
                    if (descriptor.getCharacteristic().getUuid().equals(BleDefinition.BLOOD_PRESSURE_MEASUREMENT_CHAR_UUID)) {
                        mLog.debug("[LOG]Blood Pressure Service connected");
                        // connectedBle is reported only once the measurement or weight
                        // subscription is acknowledged, not when the link itself connects.
                        mLog.debug("[LOG_OUT]CONNECT" + OmronBPMConnectorImpl.this.mBluetoothDevice.getName());
                        // Arms the one-time clock write; the device's next current-time
                        // notification triggers it in onCharacteristicChanged.
                        mCtsNeedToWrite = true;
                        try {
                            mdataListener.connectedBle(mBluetoothDevice);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    } else if(descriptor.getCharacteristic().getUuid().equals(BleDefinition.WEIGHT_MEASUREMENT_CHAR_UUID))
                     {
                        mLog.debug("[LOG]WSS connected");
                        mLog.debug("[LOG_OUT]CONNECT" + OmronBPMConnectorImpl.this.mBluetoothDevice.getName());
                        mCtsNeedToWrite = true;
                        try {
                            mdataListener.connectedBle(mBluetoothDevice);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    } else if (descriptor.getCharacteristic().getUuid().equals(BleDefinition.BATTERY_SERV_CHAR_UUID)) {
                        mLog.debug("[LOG]Battery Service connected");
                    } else if (descriptor.getCharacteristic().getUuid().equals(BleDefinition.CURRENT_TIME_SERV_CHAR_UUID)) {
                        mLog.debug("[LOG]CTS connected");
                    }
                } else {
                    mLog.debug("[LOG]Not CCCD");
                }
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt,
                                          BluetoothGattCharacteristic characteristic,
                                          int status) {
            mLog.debug("[IN]onCharacteristicWrite");
            if (status == BluetoothGatt.GATT_SUCCESS) {
                boolean existInQ = bleReq_QueueConfirmRsp(3, characteristic);
                if (existInQ) {
                    checkQueueForDisconnect(bleReq_QueueExec());
                }
            } else if (status == 128) {
                // For the current-time characteristic, a write answered with status 128 is still
                // confirmed and moves the queue on, so a rejected clock write does not stall later
                // requests. Any other failing status, or 128 on another characteristic, leaves the
                // request unconfirmed.
                if(characteristic.getUuid().equals(BleDefinition.CURRENT_TIME_SERV_CHAR_UUID))
                {
                    boolean existInQ = bleReq_QueueConfirmRsp(3, characteristic);
                    if (existInQ) {
                        checkQueueForDisconnect(bleReq_QueueExec());
                    }
                }
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt,
                                         BluetoothGattCharacteristic characteristic,
                                         int status) {
            mLog.debug("[IN]onCharacteristicRead");
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // The pending read is confirmed and the next request started before the value is
                // handled, so a RemoteException from the listener below cannot hold up the queue.
                boolean existInQ = bleReq_QueueConfirmRsp(4, characteristic);
                if (existInQ) {
                    checkQueueForDisconnect(bleReq_QueueExec());
                }

                if (characteristic.getUuid().equals(BleDefinition.BLOOD_PRESSURE_FEATURE_CHAR_UUID)) {
                    try {
                        // BPF packet
                        byte[] value = characteristic.getValue();
                        mdataListener.recvBleBpfData(value);
                        // The log lists the bytes last-first: a value 0x01,0x02 is logged as
                        // "02,01,", while the listener gets the array in its received order.
                        String log = "";
                        for (byte index = 0; index < value.length; index++) {
                            log += String.format("%02x,", value[value.length - 1 - index]);
                        }
                        mLog.info("[LOG_OUT]BPF Recv Data:" + log);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                } else if (characteristic.getUuid().equals(BleDefinition.WEIGHT_SCALE_FEATURE_CHAR_UUID)) {
                    // weight scale feature is ignored
                } else {
                    String key;
                    String value;
                    byte[] data = characteristic.getValue();
                    // System ID is binary and is kept as hex text. Every other information
                    // characteristic is decoded as a string in the platform default charset and
                    // trimmed of surrounding whitespace.
                    if (characteristic.getUuid().equals(BleDefinition.SYSTEM_ID_CHAR_UUID)) {
                        value = BTUtils.bytesToHex(data);
                    } else {
                        value = new String(data).trim();
                    }
                    mLog.info("[LOG_OUT] " + characteristic.getUuid()+ ": "+ value);
                    // Characteristics that lookup does not name come back as "Unknown" and are not
                    // collected.
                    key = BleDefinition.lookup(characteristic.getUuid().toString(), "Unknown");
                    if (!key.equals("Unknown")) {
                        mDeviceInfoCollector.put(key, value);
                        // The device name and address are stored under these two keys on every
                        // read, overwriting any value read under the same key, and they count
                        // toward the threshold below.
                        mDeviceInfoCollector.put("Manufacturer Name String", gatt.getDevice().getName());
                        mDeviceInfoCollector.put("Serial Number String", gatt.getDevice().getAddress());
                        // If no looked-up key equals one of the two fixed keys, delivery happens
                        // when the fifth distinct recognized read lands, since 2 + 5 = 7. The map
                        // is then cleared, so later reads start a new batch that again includes
                        // the two fixed keys.
                        if (mDeviceInfoCollector.size() >= 7) {
                            try {
                                mdataListener.setBleDeviceInfo(mDeviceInfoCollector);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                            mDeviceInfoCollector.clear();
                        }
                    }
                }
            }
        }


        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt,
                                            BluetoothGattCharacteristic characteristic) {
            try {
                String log = "";
                mLog.debug("[IN]onCharacteristicChanged " + characteristic.getUuid());
                // Measurement, battery and time values are passed on raw. Each listener call comes
                // before its log line is built, so a RemoteException from the listener skips the
                // logging.
                if (characteristic.getUuid().equals(BleDefinition.BLOOD_PRESSURE_MEASUREMENT_CHAR_UUID)) {
                    // BPM packet
                    byte[] value = characteristic.getValue();
                    mdataListener.recvBleBpmData(value);
                    for (byte i : value) {
                        log += String.format("%02x,", i);
                    }
                    mLog.info("[LOG_OUT]BPM Recv Data:" + log);
                } else if (characteristic.getUuid().equals(BleDefinition.WEIGHT_MEASUREMENT_CHAR_UUID)) {
                    // weight measurement is ignored
                } else if (characteristic.getUuid().equals(BleDefinition.BATTERY_SERV_CHAR_UUID)) {
                    mLog.debug("[IN]Battery Service characteristic received");
                    byte[] value = characteristic.getValue();
                    mdataListener.recvBleBatteryData(value);
                    for (byte i : value) {
                        log += String.format("%02x,", i);
                    }
                    mLog.debug("[LOG_OUT]Battery Service Recv Data:" + log);
                } else if (characteristic.getUuid().equals(BleDefinition.CURRENT_TIME_SERV_CHAR_UUID)) {
                    mLog.debug("[IN]CTS characteristic received");
                    byte[] value = characteristic.getValue();
                    mdataListener.recvBleCtsData(value);
                    for ( byte i : value) {
                        log += String.format("%02x,", i);
                    }
                    mLog.info("[LOG_OUT]CTS Recv Data:" + log);

                    // write the current time back to the device once after connecting
                    if (mCtsNeedToWrite == true) {
                        // Runs only on the first time notification after the measurement or weight
                        // subscription is acknowledged; later notifications are just forwarded.
                        mLog.info("write TXchar");
                        // Builds a 10-byte time value in the per-byte layout below from the
                        // phone's local clock, read once into calendar so all fields agree.
                        byte[] exactTime = new byte[10];
                        Calendar calendar = Calendar.getInstance();
                        // The year is sent low byte first: the cast keeps bits 0 to 7, and the
                        // next byte carries bits 8 to 15.
                        exactTime[0]= (byte)calendar.get(Calendar.YEAR); /* Year (LSB)*/
                        exactTime[1]= (byte)((calendar.get(Calendar.YEAR) >> 8) & 0xFF);          /* Year (MSB)*/
                        // Calendar months run 0 to 11, so one is added to send 1 to 12.
                        exactTime[2]= (byte)(calendar.get(Calendar.MONTH)+1);         /* Month (MM in range 1-12)*/
                        exactTime[3]= (byte)calendar.get(Calendar.DAY_OF_MONTH);           /* Day (in range 1-31)*/
                        exactTime[4]= (byte)calendar.get(Calendar.HOUR_OF_DAY);          /* Hour (hh in range 0-23)*/
                        exactTime[5]= (byte)calendar.get(Calendar.MINUTE);          /* minute (in range 0-59)*/
                        exactTime[6]= (byte)calendar.get(Calendar.SECOND);          /* second (in range 0-59)*/
                        // Maps Calendar's Sunday=1..Saturday=7 onto Monday=1..Sunday=7: Sunday
                        // gives ((1+5)%7)+1 = 7, Monday gives ((2+5)%7)+1 = 1, and Saturday gives
                        // ((7+5)%7)+1 = 6.
                        exactTime[7]= (byte)(((calendar.get(Calendar.DAY_OF_WEEK)+5)%7)+1);          /* Day of Week (DD in range 1-7)*/
                        // Scales milliseconds to 256ths of a second with integer division: 500 ms
                        // gives 500*256/1000 = 128, and 999 ms gives 255, so the result always
                        // fits one byte.
                        exactTime[8]= (byte)(calendar.get(Calendar.MILLISECOND)*256/1000);          /* Fractions (unit=1/256 sec)*/
                        exactTime[9]= (byte)1; /* Adjustment Reason; 1 means manual time*/

                        if (characteristic.setValue(exactTime)) {
                            String time = calendar.get(Calendar.YEAR) + "/" + (calendar.get(Calendar.MONTH) + 1) + "/" +
                                    calendar.get(Calendar.DAY_OF_MONTH) + " " + String.format(Locale.US, "%1$02d", calendar.get(Calendar.HOUR_OF_DAY))
                                    + ":" + String.format(Locale.US, "%1$02d", calendar.get(Calendar.MINUTE)) + ":" + String.format(Locale.US, "%1$02d", calendar.get(Calendar.SECOND))
                                    + " (WeekOfDay:" + exactTime[7] + " Fractions256:" + calendar.get(Calendar.MILLISECOND) + " AdjustReason:" + exactTime[9]+")";
                            log = "";
                            for (byte i = 0; i < characteristic.getValue().length; i++) {
                                log += String.format("%02x,", characteristic.getValue()[i]);
                            }
                            // Code 3 marks a characteristic write; onCharacteristicWrite confirms
                            // it and starts the next queued request.
                            boolean ret = bleRequest(3, characteristic);
                            mLog.info("[LOG_OUT]CTS Tx Time(ret=" + ret + "):" + time);
                            mLog.info("[LOG_OUT]CTS Tx Data(ret=" + ret + "):" + log);
                        } else {
                            mLog.info("[LOG]CTS Data set Fail:");
                        }
                        // Cleared even when setValue fails, so a failed attempt is not retried on
                        // the next notification.
                        mCtsNeedToWrite = false;
                    }
                }

            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * The data listener is fixed for the connector's life; the service, device and access listener
     * go to the superclass constructor.
     */
    public OmronBPMConnectorImpl(Service s,
                                 BluetoothDevice device,
                                 OnBleDeviceAccessListener bleDeviceAccessListener,
                                 BleOmronDataListener dataListener) {
        super(s, device, bleDeviceAccessListener);
        mdataListener = dataListener;
    }

    @Override
    public void run() {
        // With no device, or when canReceiveBtData reports false, no connection is tried and the
        // session ends at once, so the listener still gets onReceiveComplete.
        if (mBluetoothDevice != null && canReceiveBtData()) {
            // We want to directly connect to the devices, so we are setting the autoConnect
            // parameter to false.
            mLog.debug("Connecting to GATT.");
            // connectGatt returns immediately, and its outcome arrives later in
            // onConnectionStateChange.
            mBluetoothGatt = mBluetoothDevice.connectGatt(mService, false, mGattCallback);
            // Clears any earlier messages before posting message 3 for 30 seconds later; the first
            // connection state change cancels it.
            mHandler.removeCallbacksAndMessages(null);
            mHandler.sendEmptyMessageDelayed(3, 30000L);
        } else {
            onDestroy();
        }
    }

    @Override
    public void onDestroy() {
        mLog.debug("OnDestroy");
        // Superclass cleanup runs first, then the link and request queue are reset, then pending
        // handler messages are dropped, and only then does the final listener notification go out.
        super.onDestroy();
        resetCurrentGatt();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mDisconnectHandler != null) {
            mDisconnectHandler.removeCallbacksAndMessages(null);
        }
        // onReceiveComplete is called on every onDestroy call, and onDestroy can be reached from a
        // disconnect event, the 20-second timer or run.
        mdataListener.onReceiveComplete();
    }

    private void resetCurrentGatt() {
        synchronized (lock) {
            if (mBluetoothGatt != null) {
                // disconnect ends the link, and close then releases the GATT client.
                mBluetoothGatt.disconnect();
                mBluetoothGatt.close();
            }
            // Reset here, so after a reconnection the measurement subscription must succeed again
            // before the clock is written.
            mCtsNeedToWrite = false;
            try {
                if (mdataListener != null) {
                    mdataListener.disConnectedBle(mBluetoothDevice);
                }
                // Sits in the same try as disConnectedBle, so a RemoteException from that call
                // skips the queue clear and the timer cancel.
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
     * Called with the result of bleReq_QueueExec after a completed request. Each call that reports
     * no new request restarts the 20-second countdown, so the link closes 20 seconds after the
     * last completion that started nothing.
     */
    private void checkQueueForDisconnect(boolean queue_change) {
        // schedule a delayed disconnect when no further request was started
        if (queue_change == false) {
            mDisconnectHandler.removeCallbacksAndMessages(null);
            mDisconnectHandler.sendEmptyMessageDelayed(1, 20000L);
        }
    }

    /**
     * Field initializers run after the superclass constructor, so mService must already be set
     * there; messages are handled on the service's main looper.
     */
    private Handler mDisconnectHandler = new Handler(mService.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 1, posted by checkQueueForDisconnect, is the only case and ends the session.
            switch (msg.what) {
                case 1:
                    onDestroy();
                    break;
            }
        }
    };
}
