/*
 * Validates an application event and publishes it as JSON to the signed-in user's eventReports
 * topic through the shared MQTT client. aopIotEventReportInit must run before sending, and
 * aopIotEventReportSend returns INVALID while either static reference is null. The payload wraps
 * an optional messageId and an inner object holding eventType, eventTime and the caller's own JSON
 * fields. aopIotEventReportExit disconnects the client and clears its reference, so a later send
 * is refused until init runs again.
 */
package com.galdador.aopiot.sdk.impl;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.galdador.aopiot.sdk.AopIotError;

import java.util.Iterator;

import org.eclipse.paho.client.mqttv3.MqttException;
import org.json.JSONException;
import org.json.JSONObject;

public class AopIotEventReportApi {

    private static final String TAG = AopIotEventReportApi.class.getSimpleName();

    private static final String PUBLISHING_NAME = "eventReports";

    /**
     * These are static, so every caller in the process shares them. Both stay null until init.
     */
    private static InternalBeingManagementApi beingManagement;
    private static InternalMQTTClient mqttAndroidClient;
    
    /**
     * Calling it again replaces both references; the non-null check only prints a message. Both
     * collaborators get the application context.
     */
    public static AopIotError aopIotEventReportInit(Context context) {
        Log.i(TAG, "Initializing event report Module..\n");

        if (mqttAndroidClient != null) {
            System.out.println("mqttSubscriptionListener: SHOULD NEVER HAPPEN, onPause() called?");
        }

        beingManagement = new InternalBeingManagementApi(context.getApplicationContext());
        mqttAndroidClient = InternalMQTTClient.getInstance(context.getApplicationContext());
        return AopIotError.AOP_IOT_OK;
    }

    /**
     * It returns INVALID when not initialized, when the home MQTT prefix is empty, or when
     * eventType or payload is invalid. It returns NETWORK when publish reports false.
     */
    public static AopIotError aopIotEventReportSend(String eventType, long timestamp, String payload, String messageId ) throws MqttException {
        if (beingManagement == null || mqttAndroidClient == null) {
            Log.e(TAG, "not initial!");
            return AopIotError.AOP_IOT_ERROR_INVALID;
        }

        InternalBeingManagementApi.InternalUserInfo userInfo = beingManagement.internalGetUserInfo();
        if (TextUtils.isEmpty(userInfo.homeMqttPrefix)) {
            Log.e(TAG, "user home mqtt host error!");
            return AopIotError.AOP_IOT_ERROR_INVALID;
        }

        // The eventType must be 1 to 64 characters without '/', '+' or '#', because it becomes
        // the last topic segment.
        if (TextUtils.isEmpty(eventType) || eventType.length() > 64
                || eventType.contains("/") || eventType.contains("+") || eventType.contains("#")) {
            Log.e(TAG, "eventType parameter error!");
            return AopIotError.AOP_IOT_ERROR_INVALID;
        }

        // A null or empty payload is allowed and just adds no extra fields.
        if (!TextUtils.isEmpty(payload)) {
            try {
                new JSONObject(payload);                    // Just to verify the JSON format string
            } catch (JSONException e) {
                Log.e(TAG, "payload parameter is not JSON format!");
                return AopIotError.AOP_IOT_ERROR_INVALID;
            }
        }

        // Any negative timestamp means use the current time.
        if( timestamp < 0 ) {
            timestamp = System.currentTimeMillis();
        }

        // The value is written as seconds, a dot, then milliseconds padded to three digits. For
        // example, 1234567890123 gives "1234567890.123" and 5007 gives "5.007".
        String eventTime = String.valueOf(timestamp/1000) + "." + String.format("%03d", timestamp%1000);
        JSONObject payloadObj = new JSONObject();
        try {
            if (!TextUtils.isEmpty(messageId)) {
                payloadObj.put("messageId", messageId);
            }

            JSONObject jsonObjPayload = new JSONObject();
            jsonObjPayload.put("eventType", eventType);
            jsonObjPayload.put("eventTime", eventTime);
            // The caller's top-level keys are copied after eventType and eventTime. Because
            // JSONObject.put replaces values, a payload key with either name overwrites the
            // generated one.
            if (!TextUtils.isEmpty(payload)) {
                JSONObject additionalMessage = new JSONObject(payload);
                Iterator<String> iterator = additionalMessage.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    jsonObjPayload.put(key, additionalMessage.get(key));
                }
            }
            payloadObj.put("payload", jsonObjPayload);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String userBeingId = getUserBeingId();
        String prefixTopic = userInfo.homeMqttPrefix;
        // For user being "u1" and eventType "doorOpen", the topic is
        // "mqtt/v1/assists/u1/eventReports/doorOpen".
        String topic = new StringBuilder("mqtt/v1/assists/")
                .append(userBeingId)
                .append("/")
                .append(PUBLISHING_NAME)
                .append("/")
                .append(eventType)
                .toString();

        boolean isPublished = mqttAndroidClient.publish(topic, payloadObj.toString());
        return isPublished ? AopIotError.AOP_IOT_OK : AopIotError.AOP_IOT_ERROR_NETWORK;
    }
    
    /**
     * If disconnect throws, this returns MQTT_CONNECT_ERROR and keeps the client reference. Before
     * init, the null client makes the call throw, and the catch returns the same error.
     * beingManagement is not cleared.
     */
    public static AopIotError aopIotEventReportExit() {
        try {
            mqttAndroidClient.disconnect();
        } catch (Exception e) {
            return AopIotError.AOP_IOT_ERROR_MQTT_CONNECT_ERROR;
        }

        mqttAndroidClient = null;
        System.out.println("mqttClient DISCONNECTED");

        Log.i(TAG, "Exiting event report Module..\n");
        return AopIotError.AOP_IOT_OK;
    }

    /**
     * The user info is read fresh on every call, so it reflects the current sign-in.
     */
    private static String getUserBeingId() {
        return beingManagement.internalGetUserInfo().userBeingId;
    }
}
