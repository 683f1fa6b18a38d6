package com.galdador.abeing_gateway;

import android.app.Application;
import android.content.Intent;
import android.os.Build;

import com.galdador.abeing_gateway.utils.Utils;
import com.galdador.aopiot.sdk.AopIotError;
import com.galdador.aopiot.sdk.device.AopIotDeviceRcmdApi;

import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The app. It keeps the names of its started screens (and of a service that asks to be counted):
 * while there is one, the app is in the foreground, and DiscoverModeService is told when that
 * changes. Each start also brings up the remote-command channel that DataSyncService waits for.
 */
public class BaseApplication extends Application {
    private final Set<String> mStarted = new HashSet<>();
    private Logger mLog = LoggerFactory.getLogger(BaseApplication.class);

    /**
     * The component named has started. Once the device is signed in and online, the
     * remote-command channel is initialised and DataSyncService is sent ACTION_RCMD_INIT_SUCCESS.
     */
    public synchronized void onStart(String name) {
        if (mStarted.isEmpty()) {
            sendForegroundState(true);
        }
        mStarted.add(name);

        AopIotError result = AopIotDeviceRcmdApi.aopIotRcmdInit(this);
        mLog.debug(name + " started, remote command init: " + result);
        if (result == AopIotError.AOP_IOT_OK) {
            Intent intent = new Intent(DataSyncService.ACTION_RCMD_INIT_SUCCESS).setClass(this, DataSyncService.class);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && Utils.enableBackgroundSync(this)) {
                startForegroundService(intent);
            } else {
                startService(intent);
            }
        }
    }

    /**
     * The component named has stopped; with the last one the app leaves the foreground.
     */
    public synchronized void onStop(String name) {
        if (mStarted.remove(name) && mStarted.isEmpty()) {
            sendForegroundState(false);
        }
    }

    private void sendForegroundState(boolean foreground) {
        sendBroadcast(new Intent(DiscoverModeService.ACTION_APP_FOREGROUND)
                .putExtra(DiscoverModeService.EXTRA_FOREGROUND_STATE, foreground));
    }
}
