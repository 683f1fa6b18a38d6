package com.galdador.abeing_gateway.ble.connector;

import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothGattServerCallback;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Message;

import com.galdador.abeing_gateway.ble.datalistener.BleAccuChekDataListener;
import com.galdador.abeing_gateway.ble.datalistener.OnBleDeviceAccessListener;
import com.galdador.abeing_gateway.utils.BleDefinition;

import java.util.Calendar;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Connector for the Accu-Chek glucose meters (Instant, Guide), which speak the Bluetooth Glucose Profile: the meter's
 * stored records are asked for through the Record Access Control Point (report all stored records), each comes as a
 * Glucose Measurement notification and goes to BleAccuChekDataListener, and the RACP's answer ends the session. While
 * connected the app serves the Current Time service (AccuChekTimeProfile), from which the meter sets its clock.
 */
public class AccuChekConnectorImpl extends BleDeviceConnector {
    private static final Object lock = new Object();
    private static final byte[] RACP_REPORT_ALL_RECORDS = {0x01, 0x01};
    private static final int RACP_RESPONSE_CODE = 0x06;

    private final BluetoothManager mBluetoothManager;
    private final BleAccuChekDataListener mDataListener;
    private BluetoothGattServer mGattServer;
    private Logger mLog = LoggerFactory.getLogger(AccuChekConnectorImpl.class);

    private Handler mDisconnectHandler = new Handler(mService.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                onDestroy();
            }
        }
    };

    private final BluetoothGattServerCallback mServerCallback = new BluetoothGattServerCallback() {
        @Override
        public void onCharacteristicReadRequest(BluetoothDevice device, int requestId, int offset,
                                                BluetoothGattCharacteristic characteristic) {
            Calendar now = Calendar.getInstance();
            if (characteristic.getUuid().equals(BleDefinition.CURRENT_TIME_SERV_CHAR_UUID)) {
                mGattServer.sendResponse(device, requestId, BluetoothGatt.GATT_SUCCESS, 0,
                        AccuChekTimeProfile.exactTime256WithUpdateReason(now, (byte) 0));
            } else if (characteristic.getUuid().equals(BleDefinition.LOCAL_TIME_SERV_CHAR_UUID)) {
                mGattServer.sendResponse(device, requestId, BluetoothGatt.GATT_SUCCESS, 0,
                        AccuChekTimeProfile.timezoneWithDstOffset(now));
            } else {
                mGattServer.sendResponse(device, requestId, BluetoothGatt.GATT_FAILURE, 0, null);
            }
        }

        @Override
        public void onDescriptorReadRequest(BluetoothDevice device, int requestId, int offset,
                                            BluetoothGattDescriptor descriptor) {
            byte[] value = descriptor.getValue() != null ? descriptor.getValue()
                    : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE;
            mGattServer.sendResponse(device, requestId, BluetoothGatt.GATT_SUCCESS, 0, value);
        }

        @Override
        public void onDescriptorWriteRequest(BluetoothDevice device, int requestId,
                                             BluetoothGattDescriptor descriptor, boolean preparedWrite,
                                             boolean responseNeeded, int offset, byte[] value) {
            // The meter's subscription to the Current Time characteristic (its CCCD) is accepted.
            descriptor.setValue(value);
            if (responseNeeded) {
                mGattServer.sendResponse(device, requestId, BluetoothGatt.GATT_SUCCESS, 0, null);
            }
        }
    };

    private BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            mLog.info("[CALLBACK]onConnectionStateChange() newState = " + newState);
            mHandler.removeMessages(3);
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                mLog.info("Attempting to start service discovery:" + gatt.discoverServices());
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                onDestroy();
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            mLog.info("onServicesDiscovered() status: " + status);
            BluetoothGattService service = status == BluetoothGatt.GATT_SUCCESS
                    ? gatt.getService(BleDefinition.GLUCOSE_SERVICE_UUID) : null;
            if (service == null) {
                return;
            }
            BluetoothGattCharacteristic measurement = service.getCharacteristic(BleDefinition.GLUCOSE_MEASUREMENT_CHAR_UUID);
            BluetoothGattCharacteristic racp = service.getCharacteristic(BleDefinition.RECORD_ACCESS_CONTROL_POINT_CHAR_UUID);
            if (measurement == null || racp == null || !gatt.setCharacteristicNotification(measurement, true)
                    || !gatt.setCharacteristicNotification(racp, true)) {
                return;
            }
            BluetoothGattDescriptor descriptor = measurement.getDescriptor(BleDefinition.CCCDescriptor);
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            bleRequest(1, descriptor);
            descriptor = racp.getDescriptor(BleDefinition.CCCDescriptor);
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
            bleRequest(1, descriptor);
            racp.setValue(RACP_REPORT_ALL_RECORDS);
            bleRequest(3, racp);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS && bleReq_QueueConfirmRsp(1, descriptor)) {
                bleReq_QueueExec();
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS && bleReq_QueueConfirmRsp(3, characteristic)) {
                bleReq_QueueExec();
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            if (characteristic.getUuid().equals(BleDefinition.GLUCOSE_MEASUREMENT_CHAR_UUID)) {
                Calendar time = measurementTime(characteristic);
                int value = glucoseMgDl(characteristic);
                if (time != null && value >= 0) {
                    mDataListener.onReceivedBgData(time.getTime(), value);
                }
            } else if (characteristic.getUuid().equals(BleDefinition.RECORD_ACCESS_CONTROL_POINT_CHAR_UUID)
                    && characteristic.getValue().length > 0 && characteristic.getValue()[0] == RACP_RESPONSE_CODE) {
                // every stored record has been sent
                mDisconnectHandler.sendEmptyMessage(1);
            }
        }
    };

    public AccuChekConnectorImpl(Service service, BluetoothDevice device, BluetoothManager bluetoothManager,
                                 OnBleDeviceAccessListener listener, BleAccuChekDataListener dataListener) {
        super(service, device, listener);
        mBluetoothManager = bluetoothManager;
        mDataListener = dataListener;
    }

    public BluetoothDevice getDevice() {
        return mBluetoothDevice;
    }

    /**
     * The base time of a Glucose Measurement with its time offset (flag 0x01), or null for a value too short for
     * them.
     */
    static Calendar measurementTime(BluetoothGattCharacteristic measurement) {
        int flags = measurement.getValue().length > 0 ? measurement.getValue()[0] : 0;
        if (measurement.getValue().length < ((flags & 0x01) != 0 ? 12 : 10)) {
            return null;
        }
        Calendar time = Calendar.getInstance();
        time.clear();
        time.set(measurement.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, 3),
                measurement.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 5) - 1,
                measurement.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 6),
                measurement.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 7),
                measurement.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 8),
                measurement.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 9));
        if ((flags & 0x01) != 0) {
            time.add(Calendar.MINUTE, measurement.getIntValue(BluetoothGattCharacteristic.FORMAT_SINT16, 10));
        }
        return time;
    }

    /**
     * The concentration of a Glucose Measurement (flag 0x02) in mg/dL, from kg/L or (flag 0x04) mol/L; -1 when it
     * holds none.
     */
    static int glucoseMgDl(BluetoothGattCharacteristic measurement) {
        int flags = measurement.getValue().length > 0 ? measurement.getValue()[0] : 0;
        int offset = (flags & 0x01) != 0 ? 12 : 10;
        if ((flags & 0x02) == 0 || measurement.getValue().length < offset + 2) {
            return -1;
        }
        float concentration = measurement.getFloatValue(BluetoothGattCharacteristic.FORMAT_SFLOAT, offset);
        // 1 mg/dL is 1e-5 kg/L; 1 mmol/L of glucose is 18.016 mg/dL
        return Math.round((flags & 0x04) == 0 ? concentration * 100000f : concentration * 1000f * 18.016f);
    }

    @Override
    public void run() {
        if (mBluetoothDevice != null && canReceiveBtData()) {
            mGattServer = mBluetoothManager.openGattServer(mService, mServerCallback);
            if (mGattServer != null) {
                mGattServer.addService(AccuChekTimeProfile.createTimeService());
            }
            mLog.info("Connecting to GATT.");
            mBluetoothGatt = mBluetoothDevice.connectGatt(mService, false, mGattCallback);
            mHandler.removeCallbacksAndMessages(null);
            mHandler.sendEmptyMessageDelayed(3, 30000L);
        } else {
            onDestroy();
        }
    }

    @Override
    public void onDestroy() {
        mLog.info("OnDestroy");
        super.onDestroy();
        synchronized (lock) {
            if (mGattServer != null) {
                mGattServer.close();
                mGattServer = null;
            }
            if (mBluetoothGatt != null) {
                mBluetoothGatt.disconnect();
                mBluetoothGatt.close();
            }
            bleReq_QueueClear();
            if (mBleReqTimer != null) {
                mBleReqTimer.cancel();
            }
        }
        mHandler.removeCallbacksAndMessages(null);
        mDisconnectHandler.removeCallbacksAndMessages(null);
    }
}
