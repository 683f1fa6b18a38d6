/*
 * Sends timestamped event reports as JSON over a shared MQTT client. Init stores a
 * being-management helper and the client in static fields and registers a callback; send validates
 * its inputs, builds the message and publishes it to a topic under the device's being id; exit
 * unregisters and releases the client. The callback clears both fields when the connection closes,
 * so init must be called before send and again after a close.
 */
package com.galdador.aopiot.sdk.device;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.galdador.aopiot.sdk.AndroidMQTTClient;
import com.galdador.aopiot.sdk.AopIotError;
import com.galdador.aopiot.sdk.MQTTErrorEventType;

import java.util.Iterator;

import org.eclipse.paho.client.mqttv3.MqttException;
import org.json.JSONException;
import org.json.JSONObject;

public class AopIotDeviceEventReportApi {

    private static final String TAG = "AopIotDeviceEventReportApi";
    /**
     * Set by init and cleared by exit or by the connection-closed callback; null means send and
     * exit report not-initialized.
     */
    private static InternalDeviceMQTTClient mqttAndroidClient = null;
    private static InternalDeviceBeingManagementApi beingManagement = null;
    private static final String PUBLISHING_NAME = "eventReports";
    /**
     * Only onConnectionClosed acts; connects, failures and incoming messages are ignored.
     */
    private static final AndroidMQTTClient.AndroidMQTTClientCb sAndroidMQTTClientCb =
            new AndroidMQTTClient.AndroidMQTTClientCb() {
        @Override
        public void onConnectionConnected() {
        }

        @Override
        public void onFailed(MQTTErrorEventType type, String cause) {
        }

        @Override
        public void onMessageArrived(String topic, byte[] message) {
        }

        @Override
        public void onConnectionClosed() {
            mqttAndroidClient = null;
            beingManagement = null;
            System.out.println("mqttClient DISCONNECTED");
            Log.i(TAG, "Exiting event report Module..\n");
        }
    };

    /**
     * Initialize AOP IoT Event Report.
     *
     * @return AopIotError
     */
    public static AopIotError aopIotDeviceEventReportInit(Context context) {

        Log.i(TAG, "Initializing event report Module..\n");

        // A second init without exit only logs this line, then overwrites both fields.
        if(mqttAndroidClient!=null) {
            System.out.println("mqttSubscriptionListener: SHOULD NEVER HAPPEN, onPause() called?");
        }
        beingManagement = new InternalDeviceBeingManagementApi(context.getApplicationContext());
        mqttAndroidClient = InternalDeviceMQTTClient.getInstance(context.getApplicationContext(), TAG);
        mqttAndroidClient.registerCb(sAndroidMQTTClientCb);

        return AopIotError.AOP_IOT_OK;
    }

    /**
     * Send an event report with timestamp
     *
     * @param  eventType a short event name, at most 64 characters
     * @param  timestampMillis UTC timestamp in millis unit
     * @param  payload a JSON string including other content for report
     * @param  messageId And optional message id for caller to track report result
     * @return AopIotError
     */
    public static AopIotError aopIotDeviceEventReportSend(String eventType, long timestampMillis, String payload, String messageId) throws MqttException {
        // Reads the static fields into locals once, so a close callback clearing them partway
        // through cannot cause a null dereference.
        InternalDeviceMQTTClient client = mqttAndroidClient;
        InternalDeviceBeingManagementApi management = beingManagement;
        if (client == null || management == null) {
            return AopIotError.AOP_IOT_ERROR_NOT_INIT;
        }

        // Event type must be non-empty, at most 64 characters and free of '/', '+' and '#', because
        // it also becomes the last topic segment.
        if(TextUtils.isEmpty(eventType) || (eventType!=null && (eventType.length()>64
                || eventType.contains("/") || eventType.contains("+") || eventType.contains("#")))) {
            Log.e(TAG,"eventType parameter error!");
            return AopIotError.AOP_IOT_ERROR_INVALID;
        }
        // The payload is parsed here only to check it; a null or empty payload is allowed.
        if(!TextUtils.isEmpty(payload)) {
            try {
                JSONObject json = new JSONObject(payload);
            } catch (JSONException e) {
                Log.e(TAG,"payload parameter is not JSON format!");
                return AopIotError.AOP_IOT_ERROR_INVALID;
            }
        }
        // No connection info means the device has not logged in to the cloud.
        if (management.aopIotCloudGetConnectionInfo() == null) {
            return AopIotError.AOP_IOT_ERROR_NOT_LOGIN_IN;
        }

        // A negative timestamp means "now".
        if(timestampMillis<0) {
            timestampMillis = System.currentTimeMillis();
        }
        // Splits millis into seconds and a zero-padded fraction, for example 1500000000005 gives
        // "1500000000.005".
        long eventTime_integer = timestampMillis/1000;
        long eventTime_decimal = timestampMillis%1000;

        String eventTime = eventTime_integer+"."+String.format("%03d", eventTime_decimal);

        // Produces {"messageId":..., "payload":{"eventType":..., "eventTime":..., plus payload
        // fields}}, with messageId left out when empty.
        JSONObject object = new JSONObject();
        try {
            if(!TextUtils.isEmpty(messageId)) {
                object.put("messageId", messageId);
            }
            JSONObject payloadObj = new JSONObject();
            payloadObj.put("eventType", eventType);
            payloadObj.put("eventTime", eventTime);

            // payload is optional; only merge its fields when given
            if (!TextUtils.isEmpty(payload)) {
                // Payload fields are copied after eventType and eventTime, so payload keys with
                // those names replace them.
                JSONObject jObject  = new JSONObject(payload);
                Iterator<?> keys = jObject.keys();
                while( keys.hasNext() ){
                    String key = (String)keys.next();
                    Object value = jObject.get(key);
                    payloadObj.put(key, value);
                }
            }
            object.put("payload", payloadObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // For example, the device id and event type "doorOpen" give
        // "mqtt/v1/assists/<id>/eventReports/doorOpen".
        String topic = "mqtt/v1/assists/" + management.internalGetDeviceInfo().deviceBeingId + "/" + PUBLISHING_NAME + "/" + eventType;
        // A false result from publish is reported as a network error.
        if (client.publish(topic, object.toString())) {
            return AopIotError.AOP_IOT_OK;
        } else {
            return AopIotError.AOP_IOT_ERROR_NETWORK;
        }
    }

    /**
     * exit AOP IoT Event Report module.
     *
     * @return AopIotError
     */
    public static AopIotError aopIotDeviceEventReportExit() {

        if (mqttAndroidClient == null) {
            return AopIotError.AOP_IOT_ERROR_NOT_INIT;
        }
        // If unregistering or releasing throws, the fields are kept and a connect error is
        // returned.
        try {
            mqttAndroidClient.unregisterCb(sAndroidMQTTClientCb);
            mqttAndroidClient.onDestroy(TAG);
        } catch (Exception e) {
            return AopIotError.AOP_IOT_ERROR_MQTT_CONNECT_ERROR;
        }
        mqttAndroidClient = null;
        beingManagement = null;
        System.out.println("mqttClient DISCONNECTED");
        Log.i(TAG, "Exiting event report Module..\n");
        return AopIotError.AOP_IOT_OK;
    }

    private static String getDeviceBeingId() {
        return beingManagement.internalGetDeviceInfo().deviceBeingId;
    }
}
