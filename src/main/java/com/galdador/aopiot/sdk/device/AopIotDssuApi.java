/*
 * Publishes device state JSON over MQTT from a static, single-instance module. aopIotDssuInit
 * stores the device cache helper and the shared MQTT client in static fields and registers a
 * callback on that client. aopIotDssuSetState checks that the payload is a JSON object, builds a
 * topic from the cached device id and publishes the payload retained at QoS 0. aopIotDssuExit
 * unregisters the callback and clears both fields. The callback also clears them when the
 * connection closes, so after a close every set-state call returns AOP_IOT_ERROR_NOT_INIT until
 * init runs again; incoming messages and failures are ignored.
 */
package com.galdador.aopiot.sdk.device;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.galdador.aopiot.sdk.AndroidMQTTClient;
import com.galdador.aopiot.sdk.AopIotBeingManagementApi;
import com.galdador.aopiot.sdk.AopIotError;
import com.galdador.aopiot.sdk.MQTTErrorEventType;

import org.eclipse.paho.client.mqttv3.MqttException;
import org.json.JSONException;
import org.json.JSONObject;

public class AopIotDssuApi {

    private static final String TAG = AopIotDssuApi.class.getSimpleName();

    /**
     * Null until init and again after exit or a closed connection; setState treats null in either
     * field as not initialized.
     */
    private static InternalDeviceMQTTClient mqttAndroidClient;

    private static final String DSSU_TOPIC_NAME = "devicestate";
    private static final String PUBLISHING_NAME = "states";
    private static final int MQTT_QOS = 0;

    private static InternalDeviceBeingManagementApi beingManagement;

    /**
     * NOTE: no need to subscribe, we're basically a talker, not a listener
     */
    private static final AndroidMQTTClient.AndroidMQTTClientCb sAndroidMQTTClientCb = new AndroidMQTTClient.AndroidMQTTClientCb() {
        @Override
        public void onConnectionConnected() {
        }

        @Override
        public void onConnectionClosed() {
            // Clears the same state as aopIotDssuExit, but the callback itself stays registered on
            // the shared client.
            mqttAndroidClient = null;
            beingManagement = null;
            System.out.println("mqttClient DISCONNECTED");
            Log.i(TAG, "Exiting DSSU Module..\n");
        }

        @Override
        public void onMessageArrived(String topic, byte[] message) {
        }

        @Override
        public void onFailed(MQTTErrorEventType errorType, String errorBody) {
        }
    };

    public static AopIotError aopIotDssuInit(Context context) {
        Log.i(TAG, "Initializing DSSU Module..\n");

        // A second init is not refused: the message is printed, both fields are replaced and the
        // callback is registered again.
        if (mqttAndroidClient != null) {
            System.out
                    .println("mqttSubscriptionListener: SHOULD NEVER HAPPEN, onPause() called?");
        }

        // The application context is used because these objects are held in static fields and
        // outlive any single component.
        beingManagement = new InternalDeviceBeingManagementApi(context.getApplicationContext());
        mqttAndroidClient =
                InternalDeviceMQTTClient.getInstance(context.getApplicationContext(), TAG);
        mqttAndroidClient.registerCb(sAndroidMQTTClientCb);

        return AopIotError.AOP_IOT_OK;
    }

    /**
     * @param devState device new state
     */
    public static AopIotError aopIotDssuSetState(String devState) throws MqttException {
        // Uses the default channel, so a device id d1 yields the topic
        // mqtt/v1/assists/d1/states/devicestate.
        return aopIotDssuSetState(DSSU_TOPIC_NAME, devState);
    }

    /**
     * @param channel  topic name
     * @param devState device new state
     */
    public static AopIotError aopIotDssuSetState(String channel, String devState) throws MqttException {
        // The statics are read once into locals, so an onConnectionClosed on another thread that
        // nulls them cannot change them partway through this call.
        final InternalDeviceMQTTClient client = mqttAndroidClient;
        final InternalDeviceBeingManagementApi management = beingManagement;
        if (null == client || null == management) {
            return AopIotError.AOP_IOT_ERROR_NOT_INIT;
        }

        // validate if device state is a json string
        if (TextUtils.isEmpty(devState)) {
            Log.e(TAG, "device state payload parameter is empty!");
            return AopIotError.AOP_IOT_ERROR_INVALID;

        } else {
            try {
                // Parsed only as a check; a JSON array or a bare value also throws here and
                // returns AOP_IOT_ERROR_INVALID.
                new JSONObject(devState);
            } catch (JSONException je) {
                Log.e(TAG, "device state payload parameter is not JSON format!");
                return AopIotError.AOP_IOT_ERROR_INVALID;
            }
        }

        // compose topic name
        final AopIotBeingManagementApi.ConnectionInfo connInfo = management.aopIotCloudGetConnectionInfo();
        // Null means no cached record with a positive session number, i.e. the device has no
        // cached login.
        if (connInfo == null) {
            return AopIotError.AOP_IOT_ERROR_NOT_LOGIN_IN;
        }

        String deviceBeingId = management.internalGetDeviceInfo().deviceBeingId;
        String mqttPrefix = connInfo.homeMqttPrefix;
        // A null channel becomes empty, giving a topic that ends in states/ with a trailing slash.
        if (channel == null) {
            channel = "";
        }

        String topic = String.format("mqtt/v1/assists/%s/%s/%s", deviceBeingId, PUBLISHING_NAME, channel);

        // publish
        boolean rv = client.publish(topic, devState, MQTT_QOS, true);

        // The payload is published retained, so the broker keeps this last state for later
        // subscribers; a false return from publish is reported as a network error.
        return (rv) ? AopIotError.AOP_IOT_OK : AopIotError.AOP_IOT_ERROR_NETWORK;
    }

    public static AopIotError aopIotDssuExit() {
        // If init never ran, the null client throws here and the method returns
        // AOP_IOT_ERROR_MQTT_CONNECT_ERROR with both fields left as they were.
        try {
            mqttAndroidClient.unregisterCb(sAndroidMQTTClientCb);
            mqttAndroidClient.onDestroy(TAG);
        } catch (Exception e) {
            return AopIotError.AOP_IOT_ERROR_MQTT_CONNECT_ERROR;
        }
        mqttAndroidClient = null;
        beingManagement = null;
        System.out.println("mqttClient DISCONNECTED");
        Log.i(TAG, "Exiting DSSU Module..\n");
        return AopIotError.AOP_IOT_OK;
    }


    /**
     * Reads the cache file on every call and depends on beingManagement having been set by init.
     */
    private static String getDeviceBeingId() {
        final InternalDeviceBeingManagementApi.InternalDeviceInfo iDevice = beingManagement.internalGetDeviceInfo();
        return iDevice.deviceBeingId;
    }

}
