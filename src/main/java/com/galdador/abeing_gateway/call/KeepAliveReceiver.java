/*
 * Receives broadcasts and starts DiscoverModeService with the keep-alive action once the device is
 * logged in. This happens only for a null action or ACTION_WAKE_UP_BT_SERVICE.
 */
package com.galdador.abeing_gateway.call;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.galdador.abeing_gateway.DiscoverModeService;
import com.galdador.abeing_gateway.utils.Utils;
import com.galdador.aopiot.sdk.device.AopIotDeviceBeingManagementApi;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class KeepAliveReceiver extends BroadcastReceiver {

    /**
     * Ten minutes expressed in milliseconds, 600,000.
     */
    public static final long AWAKE_TIME = 10 * 60 * 1000; // 10 min

    public static final String ACTION_WAKE_UP_BT_SERVICE = "com.galdador.abeing_gateway.ACTION_WAKE_UP_BT_SERVICE";

    private Logger mLog = LoggerFactory.getLogger(KeepAliveReceiver.class);

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        mLog.info("action = " + action);

        // A null action is treated the same as the wake-up action.
        if (action == null ||
                action.equals(ACTION_WAKE_UP_BT_SERVICE)) {
            AopIotDeviceBeingManagementApi beingManager = new AopIotDeviceBeingManagementApi(context);

            // connect when user has logged in.
            if (!beingManager.aopIotIsDeviceLoggedIn()) {
                mLog.info("user not login, skip it.");
                return;
            }
            // On Android O and later, with background sync enabled, the service is started as a
            // foreground service, which must then call startForeground promptly. Otherwise a plain
            // startService is used.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
                    Utils.enableBackgroundSync(context)) {
                context.startForegroundService(new Intent("com.galdador.wellness.action.ACTION_KEEP_ALIVE")
                        .setClass(context, DiscoverModeService.class));
            } else {
                context.startService(new Intent("com.galdador.wellness.action.ACTION_KEEP_ALIVE")
                        .setClass(context, DiscoverModeService.class));
            }



        }

        // Runs for every action except when the login check returns early, and passes the received
        // action through.
        Utils.enableKeepAlive(context, action, true);
    }
}
