/*
 * Lifecycle callbacks for a per-device Bluetooth data handler: device info, connect, disconnect
 * and teardown, all driven by the caller.
 */
package com.galdador.abeing_gateway.ble.datalistener;

import android.bluetooth.BluetoothDevice;
import android.os.RemoteException;

import java.util.HashMap;

public interface BleDataListener {
    void setBleDeviceInfo(HashMap<String, String> deviceInfo) throws RemoteException;

    void connectedBle(BluetoothDevice device) throws RemoteException;

    void disConnectedBle(BluetoothDevice device) throws RemoteException;

    void onDestroy();
}
