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

import com.galdador.abeing_gateway.ble.datalistener.BleMicroLifeDataListener;
import com.galdador.abeing_gateway.ble.datalistener.OnBleDeviceAccessListener;
import com.galdador.abeing_gateway.utils.BleDefinition;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Connector for the MicroLife A6 BT blood pressure monitor: asks it for all its stored readings and hands its answer
 * to BleMicroLifeDataListener, which parses the readings.
 *
 * The monitor's GATT layout and framing are not in the code beyond the answer's body that the listener reads; this
 * app's own, kept minimal: BleDefinition's MICROLIFE service, whose notify characteristic (switched on through the
 * CCCD) carries the monitor's packets and whose write characteristic takes the app's. A packet is 0x4D, the sender
 * (0xFF the app, 0x00 the monitor), the length of the rest (2 bytes, high first), the command (byte 4), its data;
 * it may span notifications and is whole once the length is reached. The app sends read-all (command 0x00, no data).
 */
public class MicroLifeConnectorImpl extends BleDeviceConnector {
    private static final Object lock = new Object();
    private static final byte[] CMD_READ_ALL = {0x4D, (byte) 0xFF, 0x00, 0x01, BleMicroLifeDataListener.TYPE_CMD_READ_ALL};

    private final BleMicroLifeDataListener mDataListener;
    private final ByteArrayOutputStream mPacket = new ByteArrayOutputStream();
    private Logger mLog = LoggerFactory.getLogger(MicroLifeConnectorImpl.class);

    private Handler mDisconnectHandler = new Handler(mService.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                onDestroy();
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
                    ? gatt.getService(BleDefinition.MICROLIFE_SERVICE_UUID) : null;
            if (service == null) {
                return;
            }
            BluetoothGattCharacteristic notify = service.getCharacteristic(BleDefinition.MICROLIFE_NOTIFY_CHAR_UUID);
            BluetoothGattCharacteristic write = service.getCharacteristic(BleDefinition.MICROLIFE_WRITE_CHAR_UUID);
            if (notify != null && write != null && gatt.setCharacteristicNotification(notify, true)) {
                BluetoothGattDescriptor descriptor = notify.getDescriptor(BleDefinition.CCCDescriptor);
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                // 1: write descriptor request, then 3: write characteristic request
                bleRequest(1, descriptor);
                write.setValue(CMD_READ_ALL);
                bleRequest(3, write);
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS && bleReq_QueueConfirmRsp(1, descriptor)) {
                checkQueueForDisconnect(bleReq_QueueExec());
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS && bleReq_QueueConfirmRsp(3, characteristic)) {
                checkQueueForDisconnect(bleReq_QueueExec());
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            if (!characteristic.getUuid().equals(BleDefinition.MICROLIFE_NOTIFY_CHAR_UUID)) {
                return;
            }
            byte[] value = characteristic.getValue();
            mPacket.write(value, 0, value.length);
            byte[] bytes = mPacket.toByteArray();
            if (bytes.length < 4 || bytes.length < 4 + ((bytes[2] & 0xFF) << 8 | (bytes[3] & 0xFF))) {
                return;
            }
            mPacket.reset();
            try {
                mDataListener.onReceiveBPMData(Arrays.copyOf(bytes, 4 + ((bytes[2] & 0xFF) << 8 | (bytes[3] & 0xFF))));
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            // all readings are in: nothing more to ask
            mDisconnectHandler.sendEmptyMessage(1);
        }
    };

    public MicroLifeConnectorImpl(Service service, BluetoothDevice device, BleMicroLifeDataListener dataListener,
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

    private void checkQueueForDisconnect(boolean isGatt) {
        if (!isGatt) {
            mDisconnectHandler.removeCallbacksAndMessages(null);
            mDisconnectHandler.sendEmptyMessageDelayed(1, 20 * 1000);
        }
    }

    private void resetCurrentGatt() {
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
    }

    @Override
    public void onDestroy() {
        mLog.info("OnDestroy");
        super.onDestroy();
        resetCurrentGatt();
        mHandler.removeCallbacksAndMessages(null);
        mDisconnectHandler.removeCallbacksAndMessages(null);
    }
}
