package com.velveria.pclinklibrary.connection;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Handler;

import com.velveria.pclinklibrary.exceptions.CommunicationTimeoutException;
import com.velveria.pclinklibrary.exceptions.ExceedRetryTimesException;
import com.velveria.pclinklibrary.meter.service.MeterCmdService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the pclinklibrary's AndroidBluetoothConnection (not served, source missing): the BLE link to a meter,
 * with the members the app's Fora connector and GeneralKNVWeightScaleMeter use.
 *
 * States, sent to the handler as message what=1, arg1=state (the names are the Fora connector's): 0 none, 1 listen,
 * 2 connecting, 3 connected, 6 a meter on the paired list was seen (the app then calls LeConnect). Listening is a
 * BLE scan for the paired addresses, so 4 (connected by listen mode) is not reached.
 *
 * The meter's GATT layout is not in the code; this stand-in's own, kept minimal: the meter's first characteristic that
 * both notifies and takes writes carries the commands (written) and the answers (notified, in MeterCmdService's
 * frames), its notifications switched on through the standard CCCD (0x2902). A notification that comes while no
 * command waits for an answer is the meter saying that it has data: it goes to onCharacteristicChanged_Notify and is
 * not kept. In V3 KNV mode all that the meter notifies goes to mKNVData instead.
 */
public class AndroidBluetoothConnection extends AbstractConnection {

    public interface LeConnectedListener {

        void onConnectionTimeout();

        void onConnectionStateChange_Disconnect(BluetoothGatt gatt, int status, int newState);

        void onDescriptorWrite_Complete(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status);

        void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic);

        void onCharacteristicChanged_Notify(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic);
    }

    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final String PAIRED_METER_ADDRESS_KEY = "BLE_PAIRED_METER_ADDR_";
    private static volatile BluetoothGatt sBluetoothGatt;

    private final Handler mHandler;
    private final List<String> mPairedAddresses = new ArrayList<>();
    private final List<Integer> mAnswer = new ArrayList<>();
    private volatile int mState;
    private volatile LeConnectedListener mLeConnectedListener;
    private volatile String mConnectedDeviceAddress;
    private volatile BluetoothGattCharacteristic mCharacteristic;
    private boolean mAwaitingAnswer;

    public AndroidBluetoothConnection(Handler handler) {
        mHandler = handler;
    }

    /** The link of the connected meter, null when there is none. */
    public static BluetoothGatt getBluetoothGatt() {
        return sBluetoothGatt;
    }

    public void canScanV3KNV(boolean canScan) {
        mV3KNV = canScan;
    }

    /** The meters to listen for: the addresses under the keys BLE_PAIRED_METER_ADDR_0 .. count-1. */
    public void updatePairedList(Map<String, String> pairedList, int count) {
        mPairedAddresses.clear();
        for (int i = 0; i < count; i++) {
            mPairedAddresses.add(pairedList.get(PAIRED_METER_ADDRESS_KEY + i));
        }
    }

    public void setLeConnectedListener(LeConnectedListener listener) {
        mLeConnectedListener = listener;
    }

    public int getState() {
        return mState;
    }

    public String getConnectedDeviceAddress() {
        return mConnectedDeviceAddress;
    }

    private void setState(int state) {
        mState = state;
        mHandler.obtainMessage(1, state, -1).sendToTarget();
    }

    private static BluetoothLeScanner scanner() {
        return BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();
    }

    /** Listens for the paired meters. With Bluetooth off nothing is heard, and the caller's timeout ends it. */
    public void LeListen() {
        setState(1);
        List<ScanFilter> filters = new ArrayList<>();
        for (String address : mPairedAddresses) {
            filters.add(new ScanFilter.Builder().setDeviceAddress(address).build());
        }
        if (scanner() != null) {
            scanner().startScan(filters, new ScanSettings.Builder().build(), mScanCallback);
        }
    }

    private void stopListening() {
        if (scanner() != null) {
            scanner().stopScan(mScanCallback);
        }
    }

    public void LeConnect(Context context, BluetoothDevice device) {
        setState(2);
        sBluetoothGatt = device.connectGatt(context, false, mGattCallback);
    }

    /** The app's word that the link to this meter is ready for commands. */
    public void LeConnected(BluetoothDevice device) {
        mConnectedDeviceAddress = device.getAddress();
        setState(3);
    }

    public void LeDisconnect() {
        stopListening();
        BluetoothGatt gatt = sBluetoothGatt;
        sBluetoothGatt = null;
        mCharacteristic = null;
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
        }
        setState(0);
    }

    @Override
    public void send(int[] command) {
        BluetoothGatt gatt = sBluetoothGatt;
        BluetoothGattCharacteristic characteristic = mCharacteristic;
        if (gatt == null || characteristic == null) {
            throw new CommunicationTimeoutException("no link to the meter");
        }
        byte[] bytes = new byte[command.length];
        for (int i = 0; i < command.length; i++) {
            bytes[i] = (byte) command[i];
        }
        try {
            Thread.sleep(mTxCommandDelayInMillis);
        } catch (InterruptedException e) {
            throw new CommunicationTimeoutException("interrupted");
        }
        characteristic.setValue(bytes);
        gatt.writeCharacteristic(characteristic);
    }

    @Override
    public int[] sendAndReceive(int[] command) {
        for (int attempt = 0; attempt <= mRetryTimes; attempt++) {
            synchronized (mAnswer) {
                mAnswer.clear();
                mAwaitingAnswer = true;
            }
            send(command);
            synchronized (mAnswer) {
                long deadline = System.nanoTime() + mRxTimeoutInMillis * 1000000L;
                long left;
                while (mAnswer.size() < MeterCmdService.FRAME_LENGTH && (left = deadline - System.nanoTime()) > 0) {
                    try {
                        mAnswer.wait(left / 1000000L + 1);
                    } catch (InterruptedException e) {
                        throw new CommunicationTimeoutException("interrupted");
                    }
                }
                mAwaitingAnswer = false;
                if (mAnswer.size() >= MeterCmdService.FRAME_LENGTH) {
                    int[] answer = new int[MeterCmdService.FRAME_LENGTH];
                    for (int i = 0; i < answer.length; i++) {
                        answer[i] = mAnswer.get(i);
                    }
                    return answer;
                }
            }
        }
        throw new ExceedRetryTimesException("no answer after " + (mRetryTimes + 1) + " tries");
    }

    private final ScanCallback mScanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            if (mState != 1) {
                return;
            }
            stopListening();
            mConnectedDeviceAddress = result.getDevice().getAddress();
            setState(6);
        }
    };

    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (gatt != sBluetoothGatt) {
                return;
            }
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                sBluetoothGatt = null;
                mCharacteristic = null;
                gatt.close();
                setState(0);
                LeConnectedListener listener = mLeConnectedListener;
                if (listener != null) {
                    listener.onConnectionStateChange_Disconnect(gatt, status, newState);
                }
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            int write = BluetoothGattCharacteristic.PROPERTY_WRITE
                    | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE;
            for (BluetoothGattService service : gatt.getServices()) {
                for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                    int properties = characteristic.getProperties();
                    if (mCharacteristic == null && (properties & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0
                            && (properties & write) != 0) {
                        mCharacteristic = characteristic;
                    }
                }
            }
            BluetoothGattDescriptor cccd = mCharacteristic == null ? null : mCharacteristic.getDescriptor(CCCD);
            if (cccd == null || !gatt.setCharacteristicNotification(mCharacteristic, true)) {
                gatt.disconnect();
                return;
            }
            cccd.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            gatt.writeDescriptor(cccd);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            LeConnectedListener listener = mLeConnectedListener;
            if (listener != null) {
                listener.onDescriptorWrite_Complete(gatt, descriptor, status);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            byte[] value = characteristic.getValue();
            LeConnectedListener listener = mLeConnectedListener;
            if (listener != null) {
                listener.onCharacteristicChanged(gatt, characteristic);
            }
            if (mV3KNV) {
                for (byte b : value) {
                    mKNVData.add(b);
                }
                return;
            }
            synchronized (mAnswer) {
                if (mAwaitingAnswer) {
                    for (byte b : value) {
                        mAnswer.add(b & 0xFF);
                    }
                    mAnswer.notifyAll();
                    return;
                }
            }
            if (listener != null) {
                listener.onCharacteristicChanged_Notify(gatt, characteristic);
            }
        }
    };
}
