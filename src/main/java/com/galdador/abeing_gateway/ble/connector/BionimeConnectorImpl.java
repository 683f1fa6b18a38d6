package com.galdador.abeing_gateway.ble.connector;

import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;

import com.galdador.abeing_gateway.ble.datalistener.BleBionimeDataListener;
import com.galdador.abeing_gateway.ble.datalistener.OnBleDeviceAccessListener;
import com.galdador.abeing_gateway.utils.BleDefinition;

import java.util.Calendar;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Connector for the Bionime GM700SB glucose meter: once its notifications are on, the meter sends its new readings
 * and goes away; each goes to BleBionimeDataListener, which takes the value in base 2.
 *
 * The meter's protocol is not in the code beyond the listener; this app's own, kept minimal: the meter sends each
 * reading as a Glucose Measurement of the Bluetooth Glucose service, read as AccuChekConnectorImpl reads them.
 */
public class BionimeConnectorImpl extends BleDeviceConnector {
    private static final Object lock = new Object();

    private final BleBionimeDataListener mDataListener;
    private Logger mLog = LoggerFactory.getLogger(BionimeConnectorImpl.class);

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
            BluetoothGattService service = status == BluetoothGatt.GATT_SUCCESS
                    ? gatt.getService(BleDefinition.GLUCOSE_SERVICE_UUID) : null;
            BluetoothGattCharacteristic measurement = service == null ? null
                    : service.getCharacteristic(BleDefinition.GLUCOSE_MEASUREMENT_CHAR_UUID);
            if (measurement != null && gatt.setCharacteristicNotification(measurement, true)) {
                BluetoothGattDescriptor descriptor = measurement.getDescriptor(BleDefinition.CCCDescriptor);
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                bleRequest(1, descriptor);
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS && bleReq_QueueConfirmRsp(1, descriptor)) {
                bleReq_QueueExec();
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            if (!characteristic.getUuid().equals(BleDefinition.GLUCOSE_MEASUREMENT_CHAR_UUID)) {
                return;
            }
            Calendar time = AccuChekConnectorImpl.measurementTime(characteristic);
            int value = AccuChekConnectorImpl.glucoseMgDl(characteristic);
            if (time != null && value >= 0) {
                mDataListener.onReceiveBGData(Integer.toBinaryString(value), time.getTime());
            }
        }
    };

    public BionimeConnectorImpl(Service service, BluetoothDevice device, BleBionimeDataListener dataListener,
                                OnBleDeviceAccessListener listener) {
        super(service, device, listener);
        mDataListener = dataListener;
    }

    @Override
    public void run() {
        if (mBluetoothDevice != null && canReceiveBtData()) {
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
    }
}
