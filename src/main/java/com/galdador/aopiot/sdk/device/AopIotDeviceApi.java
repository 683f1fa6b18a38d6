package com.galdador.aopiot.sdk.device;

import android.content.Context;
import android.util.Log;

public class AopIotDeviceApi {
    private static final String TAG = "AopIotDeviceApi";

    private static final String version = "1.06.2007";

    static void sdkInfo() {
        Log.i(TAG, "sdk version: " + AopIotDeviceApi.getVersion());
    }

    /**
     * Disconnect the SDK's internal Mqtt connection and release this reference to it.
     *
     * @param context the caller's context
     */
    public static void destroy(Context context) {
        // Uses the application context so the shared client does not hold on to an activity.
        InternalDeviceMQTTClient mqttAndroidClient = InternalDeviceMQTTClient.getInstance(context.getApplicationContext(), TAG);
        mqttAndroidClient.disconnect();
        // Disconnects first, then releases the reference registered under this class's tag.
        mqttAndroidClient.onDestroy(TAG);
    }

    /**
     * Set SDK's internal Mqtt connection keep alive duration
     *
     * @param context the caller's context
     * @param keepAlive between 30 ~ 290 secs
     * @return indicate setting result
     */
    public static boolean setKeepAlive(Context context, int keepAlive) {
        // Values outside 30 to 290 seconds are rejected before the shared client is touched.
        if(keepAlive<30 || keepAlive>290) {
            Log.e(TAG, "keepAlive value only accept 30 ~ 290 secs");
            return false;
        }
        InternalDeviceMQTTClient mqttAndroidClient = InternalDeviceMQTTClient.getInstance(context.getApplicationContext(), TAG);
        mqttAndroidClient.setKeepAlive(keepAlive);
        // getInstance takes a reference under TAG, so it is released right after applying the
        // setting.
        mqttAndroidClient.onDestroy(TAG);
        return true;
    }

    /**
     * get current running SDK's version.
     *
     * @return sdk version string
     */
    public static String getVersion() {
        return version;
    }
}
