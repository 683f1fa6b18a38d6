package com.velveria.pclinklibrary.connection.util;

import android.os.Handler;

import com.velveria.pclinklibrary.connection.AndroidBluetoothConnection;

/**
 * Stand-in for the pclinklibrary's ConnectionManager (not served, source missing), with the member the app's Fora
 * connector calls.
 */
public class ConnectionManager {

    public static AndroidBluetoothConnection createAndroidBluetoothConnection(Handler handler) {
        return new AndroidBluetoothConnection(handler);
    }
}
