package com.galdador.aopiot.sdk.device;

import android.content.Context;
import android.text.TextUtils;

import com.galdador.aopiot.sdk.AndroidMQTTClient;
import com.galdador.aopiot.sdk.AopIotBeingManagementApi;
import com.galdador.aopiot.sdk.AopIotError;
import com.galdador.aopiot.sdk.MQTTErrorEventType;

import org.eclipse.paho.client.mqttv3.MqttException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class supports users send notifications by AOP IoT notification API.
 */
public class AopIotDeviceNotificationApi {

    /**
     * Used both as the log tag and as the key passed to getInstance and onDestroy on the shared
     * MQTT client, so the same string must be used for both.
     */
    private static final String TAG = AopIotDeviceNotificationApi.class.getSimpleName();
    private static final String PUBLISHING_NAME = "notifications";
    private static final int MQTT_QOS = 0;
    private static InternalDeviceMQTTClient mqttAndroidClient = null;
    private static InternalDeviceBeingManagementApi beingManagement = null;
    /**
     * Only onConnectionClosed does anything here; this module publishes but never subscribes, so
     * arrivals and failures are ignored.
     */
    private static final AndroidMQTTClient.AndroidMQTTClientCb sAndroidMQTTClientCb =
            new AndroidMQTTClient.AndroidMQTTClientCb() {
        @Override
        public void onConnectionConnected() {
        }

        @Override
        public void onFailed(MQTTErrorEventType type, String message) {
        }

        @Override
        public void onMessageArrived(String topic, byte[] message) {
        }

        @Override
        public void onConnectionClosed() {
            // Clearing both fields makes every later send return AOP_IOT_ERROR_NOT_INIT until init
            // is called again.
            mqttAndroidClient = null;
            beingManagement = null;
            System.out.println("mqttClient DISCONNECTED");
            android.util.Log.i(TAG, "Exiting Device Time Series Module..\n");
        }
    };

    /**
     * Initialize to prepare sending AOP IoT Notification
     * @param ctx Android Activity Context.
     * @return AOP IoT Errors.
     * @exception NullPointerException if ctx is null.
     */
    public static AopIotError aopIotNotificationInit(Context ctx) {
        android.util.Log.i(TAG, "Initializing Device Time Series Module..\n");
        // A second init without exit only logs; it still replaces the client and manager and
        // registers the same callback again.
        if (mqttAndroidClient != null) {
            System.out.println("mqttSubscriptionListener: SHOULD NEVER HAPPEN, onPause() called?");
        }
        // The application context is used so the static fields do not hold on to an Activity.
        beingManagement = new InternalDeviceBeingManagementApi(ctx.getApplicationContext());
        mqttAndroidClient = InternalDeviceMQTTClient.getInstance(ctx.getApplicationContext(), TAG);
        mqttAndroidClient.registerCb(sAndroidMQTTClientCb);
        return AopIotError.AOP_IOT_OK;
    }

    /**
     Send notification.

     *
     * <pre>
     * This API is marked as &#064;Deprecated. Use "aopIotNotificationSend(String, String, String, JSONArray, String, int, boolean)"
     *  </pre>
     * @deprecated Use "aopIotNotificationSend(String, String, String, JSONArray, String, int, boolean)" instead.
     * @param data This parameter corresponds to "payload.data".
     * @param titleLocKey Notification title.\<br\>This parameter corresponds to "payload.apns.aps.alert.title-loc-key".
     * @param bodyLocKey Notification body.\<br\>This parameter corresponds to "payload.apns.aps.alert.loc-key".
     * @param bodyLocArgs Notification text contents with variables.\<br\>This parameter corresponds to "payload.apns.aps.alert.loc-args".
     * @return AOP IoT Errors.
     * @exception MqttException if failed to connect to AOP IoT cloud.
     */
    @Deprecated
    public static AopIotError aopIotNotificationSend(String data, String titleLocKey, String bodyLocKey,
                                                     JSONArray bodyLocArgs) throws MqttException {
        // Both fields are read once, since onConnectionClosed may clear them on the MQTT thread.
        InternalDeviceMQTTClient client = mqttAndroidClient;
        InternalDeviceBeingManagementApi management = beingManagement;
        if (client == null || management == null) {
            return AopIotError.AOP_IOT_ERROR_NOT_INIT;
        }
        JSONObject dataJson = new JSONObject();
        // Null or empty data gives an empty "data" object rather than an error; non-empty data
        // must parse as a JSON object.
        if (!TextUtils.isEmpty(data)) {
            try {
                dataJson = new JSONObject(data);
            } catch (JSONException e) {
                android.util.Log.e(TAG, "data is not JSON format");
                return AopIotError.AOP_IOT_ERROR_INVALID;
            }
        }

        // A null connection info means the device is not logged in, and nothing is published.
        AopIotBeingManagementApi.ConnectionInfo connectionInfo =
                management.aopIotCloudGetConnectionInfo();
        if (connectionInfo == null) {
            return AopIotError.AOP_IOT_ERROR_NOT_LOGIN_IN;
        }
        InternalDeviceBeingManagementApi.InternalDeviceInfo deviceInfo = management.internalGetDeviceInfo();
        String beingId = deviceInfo.deviceBeingId;
        String appId = deviceInfo.appId;
        // hostName is read but the topic does not include it.
        String hostName = connectionInfo.homeMqttPrefix;
        // Example: beingId "B1" gives topic "mqtt/v1/assists/B1/notifications/message".
        String topic = "mqtt/v1/assists/" + beingId + "/" + PUBLISHING_NAME + "/message";
        try {
            JSONObject popAck = new JSONObject();
            popAck.put("beingId", beingId);
            popAck.put("appId", appId);

            JSONObject aps = new JSONObject();
            JSONObject alert = new JSONObject();
            // Each alert field is written twice, into payload.data under camelCase keys and into
            // apns.aps.alert under the hyphenated keys.
            if (!TextUtils.isEmpty(titleLocKey)) {
                dataJson.put("titleLocKey", titleLocKey);
                alert.put("title-loc-key", titleLocKey);
            }
            if (!TextUtils.isEmpty(bodyLocKey)) {
                dataJson.put("bodyLocKey", bodyLocKey);
                alert.put("loc-key", bodyLocKey);
            }
            // An empty but non-null array is still written, unlike empty strings, which are
            // skipped.
            if (bodyLocArgs != null) {
                dataJson.put("bodyLocArgs", bodyLocArgs);
                alert.put("loc-args", bodyLocArgs);
            }
            // dataJson is attached after the loc fields are added so they appear in payload.data
            // as well.
            popAck.put("data", dataJson);

            JSONObject apns = new JSONObject();
            aps.put("alert", alert);

            apns.put("aps", aps);
            popAck.put("apns", apns);

            JSONObject payload = new JSONObject();
            payload.put("payload", popAck);
            android.util.Log.i(TAG, payload.toString());

            // QoS 0 and not retained: the message is sent at most once and a false return is only
            // reported as a network error.
            boolean ret = client.publish(topic, payload.toString(), MQTT_QOS, false);
            if (!ret) {
                return AopIotError.AOP_IOT_ERROR_NETWORK;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return AopIotError.AOP_IOT_ERROR_INVALID;
        }
        return AopIotError.AOP_IOT_OK;
    }

    /**
     Send notification.

     *
     * @param data This parameter corresponds to "payload.data".
     * @param titleLocKey Notification title.\<br\>This parameter corresponds to "payload.apns.aps.alert.title-loc-key".
     * @param bodyLocKey Notification body.\<br\>This parameter corresponds to "payload.apns.aps.alert.loc-key".
     * @param bodyLocArgs Notification text contents with variables.\<br\>This parameter corresponds to "payload.apns.aps.alert.loc-args".
     * @param sound This parameter corresponds to "payload.apns.aps.sound".
     * @param badge This parameter corresponds to "payload.apns.aps.badge".
     * @param contentAvailable This parameter corresponds to "payload.apns.aps.content-available".
     * @return AOP IoT Errors.
     * @exception MqttException if failed to connect to AOP IoT cloud.
     */
    public static AopIotError aopIotNotificationSend(String data, String titleLocKey, String bodyLocKey,
                                                     JSONArray bodyLocArgs, String sound, int badge,
                                                     boolean contentAvailable) throws MqttException {
        // Same checks, topic and data layout as the deprecated overload; only the sound, badge and
        // content-available fields are added.
        InternalDeviceMQTTClient client = mqttAndroidClient;
        InternalDeviceBeingManagementApi management = beingManagement;
        if (client == null || management == null) {
            return AopIotError.AOP_IOT_ERROR_NOT_INIT;
        }
        JSONObject dataJson = new JSONObject();
        if (!TextUtils.isEmpty(data)) {
            try {
                dataJson = new JSONObject(data);
            } catch (JSONException e) {
                android.util.Log.e(TAG, "data is not JSON format");
                return AopIotError.AOP_IOT_ERROR_INVALID;
            }
        }

        AopIotBeingManagementApi.ConnectionInfo connectionInfo =
                management.aopIotCloudGetConnectionInfo();
        if (connectionInfo == null) {
            return AopIotError.AOP_IOT_ERROR_NOT_LOGIN_IN;
        }
        InternalDeviceBeingManagementApi.InternalDeviceInfo deviceInfo = management.internalGetDeviceInfo();
        String beingId = deviceInfo.deviceBeingId;
        String appId = deviceInfo.appId;
        String hostName = connectionInfo.homeMqttPrefix;
        String topic = "mqtt/v1/assists/" + beingId + "/" + PUBLISHING_NAME + "/message";
        try {
            JSONObject popAck = new JSONObject();
            popAck.put("beingId", beingId);
            popAck.put("appId", appId);

            JSONObject aps = new JSONObject();
            JSONObject alert = new JSONObject();
            if (!TextUtils.isEmpty(titleLocKey)) {
                dataJson.put("titleLocKey", titleLocKey);
                alert.put("title-loc-key", titleLocKey);
            }
            if (!TextUtils.isEmpty(bodyLocKey)) {
                dataJson.put("bodyLocKey", bodyLocKey);
                alert.put("loc-key", bodyLocKey);
            }
            if (bodyLocArgs != null) {
                dataJson.put("bodyLocArgs", bodyLocArgs);
                alert.put("loc-args", bodyLocArgs);
            }
            popAck.put("data", dataJson);

            JSONObject apns = new JSONObject();
            aps.put("alert", alert);

            if (!TextUtils.isEmpty(sound)) {
                aps.put("sound", sound);
            }
            // Zero or a negative badge leaves the key out.
            if (badge > 0) {
                aps.put("badge", badge);
            }
            if (contentAvailable) {
                // The flag is sent as the number 1, not as a JSON boolean.
                aps.put("content-available", 1);
            }

            apns.put("aps", aps);
            popAck.put("apns", apns);

            JSONObject payload = new JSONObject();
            payload.put("payload", popAck);
            android.util.Log.i(TAG, payload.toString());

            boolean ret = client.publish(topic, payload.toString(), MQTT_QOS, false);
            if (!ret) {
                return AopIotError.AOP_IOT_ERROR_NETWORK;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return AopIotError.AOP_IOT_ERROR_INVALID;
        }
        return AopIotError.AOP_IOT_OK;
    }

    /**
     * Release AOP IoT Notification module from jobs.
     * @return AOP IoT Errors.
     */
    public static AopIotError aopIotNotificationExit() {
        try {
            // If exit is called before init, mqttAndroidClient is null and the exception is
            // caught, returning AOP_IOT_ERROR_MQTT_CONNECT_ERROR with the fields left unchanged.
            mqttAndroidClient.unregisterCb(sAndroidMQTTClientCb);
            mqttAndroidClient.onDestroy(TAG);
        } catch (Exception e) {
            return AopIotError.AOP_IOT_ERROR_MQTT_CONNECT_ERROR;
        }
        mqttAndroidClient = null;
        beingManagement = null;
        System.out.println("mqttClient DISCONNECTED");
        android.util.Log.i(TAG, "Exiting Device Time Series Module..\n");
        return AopIotError.AOP_IOT_OK;
    }

    private static String getDeviceBeingId() {
        // Reads device info again on each call, so the id and the app id come from separate
        // lookups.
        return beingManagement.internalGetDeviceInfo().deviceBeingId;
    }

    private static String getDeviceAppId() {
        return beingManagement.internalGetDeviceInfo().appId;
    }
}
