package com.velveria.pclinklibrary.android.bluetooth.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

/**
 * Stand-in for the pclinklibrary's BluetoothUtil (not served, source missing), with the member the app's Fora
 * connector calls.
 */
public class BluetoothUtil {

    /** The device of an address on the connection's paired list (AndroidBluetoothConnection.updatePairedList). */
    public static BluetoothDevice getPairedDevice(String address) {
        return BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
    }
}
