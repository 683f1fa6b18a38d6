package com.galdador.abeing_gateway.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device is online.
 */
public class NetworkUtility {
    private ConnectivityManager mConnectivityManager;

    public NetworkUtility(Context context) {
        mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * True when any of the device's networks is connected.
     */
    public boolean isNetworkConnected() {
        for (NetworkInfo info : mConnectivityManager.getAllNetworkInfo()) {
            if (info != null && info.isConnected()) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when the network that traffic goes through now is connected.
     */
    public boolean isActiveNetworkConnected() {
        NetworkInfo info = mConnectivityManager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
