/*
 * Broadcast receiver that reads or changes the cloud host setting stored through ConfigApi. A
 * GetConfig broadcast is answered with this app's package name and current host. A SetConfig
 * broadcast either wipes the app's user data or stores a new host with fixed ports, then answers
 * with a result code. Other actions are ignored once the settings have been loaded.
 */
package com.galdador.aopiot.sdk;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.galdador.aopiot.sdk.impl.ConfigApi;

public class ConfigReceiver extends BroadcastReceiver {
    private static final String TAG = ConfigReceiver.class.getSimpleName();
    private static final String ACTION_GET_CONFIG_RESULT = "com.galdador.aopiot.sdk.GetConfigResult";
    private static final String ACTION_SET_CONFIG_RESULT = "com.galdador.aopiot.sdk.SetConfigResult";
    private static final String ACTION_GET_CONFIG = "com.galdador.aopiot.sdk.GetConfig";
    private static final String ACTION_SET_CONFIG = "com.galdador.aopiot.sdk.SetConfig";

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        Log.i(TAG, "receive action: " + action);
        // Settings are loaded before the action is checked, so unmatched actions still cost one
        // read.
        ConfigApi.Settings settings = ConfigApi.get(context);
        if (ACTION_GET_CONFIG.equals(action)) {
            Intent result = new Intent(ACTION_GET_CONFIG_RESULT);
            result.putExtra("package", context.getPackageName());
            result.putExtra("host", settings.mitosisHost);
            context.sendBroadcast(result);
        } else if (ACTION_SET_CONFIG.equals(action)) {
            Intent result = new Intent(ACTION_SET_CONFIG_RESULT);
            result.putExtra("package", context.getPackageName());
            boolean clearData = intent.getBooleanExtra("clearData", false);
            // On success, Android kills the app's process while wiping its data, so a reply is
            // only sent on failure, with result 1.
            if (Boolean.valueOf(clearData)) {
                Log.i(TAG, "clearing data...");
                ActivityManager am = (ActivityManager)
                        context.getSystemService(android.content.Context.ACTIVITY_SERVICE);
                if (!am.clearApplicationUserData()) {
                    result.putExtra("clearData", true);
                    result.putExtra("result", 1); //report error
                    context.sendBroadcast(result);
                }
                // Returns whether or not the wipe worked, so any host extra sent along with
                // clearData is ignored.
                return;
            }
            String host = intent.getStringExtra("host");
            // A missing or unchanged host saves nothing but still replies with result 0 and the
            // current host.
            if (host == null || host.equals(settings.mitosisHost)) {
                Log.i(TAG, "host no change");
                result.putExtra("result", 0);
                result.putExtra("host", settings.mitosisHost);
                context.sendBroadcast(result);
                return;
            }
            settings.mitosisHost = host;
            // Both ports are reset to 443 and 8883 on every host change, replacing any custom
            // ports stored before.
            settings.mitosisBasPort = 443;
            settings.mitosisMqttPort = 8883;
            // Saved before the reply is sent, so a listener that rereads the config sees the new
            // host.
            ConfigApi.set(context, settings);
            Log.i(TAG, "host changed");
            result.putExtra("result", 0);
            result.putExtra("host", settings.mitosisHost);
            context.sendBroadcast(result);
        }
    }
}
