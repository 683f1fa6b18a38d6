package com.galdador.aopiot.sdk.device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.galdador.aopiot.sdk.AndroidMQTTClient;
import com.galdador.aopiot.sdk.AopIotBeingManagementApi;
import com.galdador.aopiot.sdk.AopIotError;
import com.galdador.aopiot.sdk.MQTTErrorEventType;

import java.util.ArrayList;

import org.eclipse.paho.client.mqttv3.MqttException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class supports AOP IoT users receive remote commands from AOP IoT cloud side and respond to them.
 */
public class AopIotDeviceRcmdApi {

    /**
     * AOP IoT device receives command from AOP IoT cloud side by AOP IoT Remote Command API.
     * If user use "AopIotDeviceRcmdApi.registerListener()" function to register this interface to the APIs.
     * AopIotDeviceRcmdApi can help users to understand the state of AOP IoT Cloud.
     * <pre>
     * This interface is reference to AndroidMQTTClient.AndroidMQTTClientCb and doesn't expose MQTT API to SDK user.
     *  </pre>
     * @see AopIotDeviceRcmdApi#registerListener(AopIotRcmdCommandCb)
     */
    public interface AopIotRcmdCommandCb {
        /**
         * This callback is used to notify the connection with AOP IoT cloud side is established.
         */
        void aopIotRcmdOnConnected();

        /**
         * This callback is used to notify occurring error with AOP IoT cloud side.
         * @param type Error code.
         * @param message Error message.
         */
        void aopIotRcmdOnFailed(MQTTErrorEventType type, String message);

        /**
         * This callback is used to notify a command received from AOP IoT cloud side.
         * @param initiatorId AOP IoT device ID who sends the command.
         * @param remoteCommandName Command name taken from the topic.
         * @param remoteCommandPayload Command content.
         */
        void aopIotRcmdOnStatusUpdate(AopIotRcmdInitiatorId initiatorId, String remoteCommandName,
                                      byte[] remoteCommandPayload);
    }
    /**
     * Used both as the log tag and as the key passed to getInstance and onDestroy on the shared
     * client.
     */
    private static final String TAG = AopIotDeviceRcmdApi.class.getSimpleName();
    private static final String SUBSCRIPTION_NAME = "commands";
    private static final String PUBLISHING_NAME = "commandAcks";
    private static final int SUBSCRIPTION_QOS = 1;
    private static InternalDeviceMQTTClient mqttAndroidClient = null;
    private static InternalDeviceBeingManagementApi beingManagement = null;
    /**
     * Guards init; exit and onConnectionClosed reset it, so a later init creates a new client.
     */
    private static boolean sIsInited = false;
    private static ArrayList<AopIotRcmdCommandCb> sRcmdCommandCbList = new ArrayList<>();
    /**
     * Guards sRcmdCommandCbList; listeners run while the lock is held, so a listener that blocks
     * holds up register and unregister calls.
     */
    private static final Object sLock = new Object();
    private static final AndroidMQTTClient.AndroidMQTTClientCb sAndroidMQTTClientCb =
            new AndroidMQTTClient.AndroidMQTTClientCb() {
        @Override
        public void onConnectionConnected() {
            synchronized (sLock) {
                for (AopIotRcmdCommandCb cb : new ArrayList<>(sRcmdCommandCbList)) {
                    cb.aopIotRcmdOnConnected();
                }
            }
        }

        @Override
        public void onFailed(MQTTErrorEventType type, String message) {
            synchronized (sLock) {
                for (AopIotRcmdCommandCb cb : new ArrayList<>(sRcmdCommandCbList)) {
                    cb.aopIotRcmdOnFailed(type, message);
                }
            }
        }

        @Override
        public void onMessageArrived(String topic, byte[] message) {
            // A plain substring match, so any topic containing "commands", including
            // "commandAcks", passes this check.
            if (topic.contains(SUBSCRIPTION_NAME)) {
                synchronized (sLock) {
                    for (AopIotRcmdCommandCb cb : new ArrayList<>(sRcmdCommandCbList)) {
                        // The split is the same for every listener and is only recomputed inside
                        // the loop.
                        String[] levels = topic.split("/");
                        // ex: mqtt/v1/xxxxx/commands/AAA/123/actions
                        if (levels.length < 5) {
                            android.util.Log.i(TAG, "Received topic format error! " + topic);
                            return;
                        }
                        AopIotRcmdInitiatorId initiatorId = new AopIotRcmdInitiatorId();
                        // Example: "mqtt/v1/D/commands/AAA/123/actions" gives beingId "AAA",
                        // session "123" and action "actions"; missing trailing levels become "".
                        initiatorId.beingId = levels[4];
                        initiatorId.sessionNumber = levels.length >= 6 ? levels[5] : "";
                        String actionName = levels.length >= 7 ? levels[6] : "";
                        cb.aopIotRcmdOnStatusUpdate(initiatorId, actionName, message);
                    }
                }
            }
        }

        @Override
        public void onConnectionClosed() {
            sIsInited = false;
            mqttAndroidClient = null;
            beingManagement = null;
            System.out.println("mqttClient DISCONNECTED");
            android.util.Log.i(TAG, "Exiting Remote Command Module..\n");
        }
    };

    /**
     * Initialize to prepare receiving remote commands.
     * @param ctx Android Activity Context.
     * @return AOP IoT Errors.
     * @exception NullPointerException if ctx is null.
     */
    public synchronized static AopIotError aopIotRcmdInit(Context ctx) {
        android.util.Log.i(TAG, "Initializing Device Remote Command Module..\n");
        if (sIsInited) {
            android.util.Log.i(TAG, "already inited!");
            return AopIotError.AOP_IOT_OK;
        }

        if (beingManagement == null) {
            beingManagement = new InternalDeviceBeingManagementApi(ctx.getApplicationContext());
        }
        // Checked before the network so that a device that is not logged in reports NOT_LOGIN_IN
        // even when offline.
        if (beingManagement.aopIotCloudGetConnectionInfo() == null) {
            return AopIotError.AOP_IOT_ERROR_NOT_LOGIN_IN;
        }

        ConnectivityManager cm =
                (ConnectivityManager) ctx.getApplicationContext().
                        getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isAvailable() && activeNetwork.isConnected();
        if (!isConnected) {
            return AopIotError.AOP_IOT_ERROR_INTERNET;
        }

        // The client is kept across a failed earlier init, so the callback is registered only
        // once.
        if (mqttAndroidClient == null) {
            mqttAndroidClient = InternalDeviceMQTTClient.getInstance(
                    ctx.getApplicationContext(), TAG);
            mqttAndroidClient.registerCb(sAndroidMQTTClientCb);
        }
        // Subscribing runs on a new thread so init does not block; a failed subscribe is only
        // logged and init still returns OK.
        new Thread() {
            public void run() {
                super.run();
                // The wildcard "#" subscribes to every level under the device's commands topic.
                String topic = "mqtt/v1/" + getDeviceBeingId() + "/" +
                        SUBSCRIPTION_NAME + "/#";
                if (!mqttAndroidClient.subscribe(topic, SUBSCRIPTION_QOS)) {
                    android.util.Log.e(TAG, "subscribe " + topic + " failed!");
                }
            }
        } .start();
        sIsInited = true;
        return AopIotError.AOP_IOT_OK;
    }

    /**
     * Register AOP IoT device listen AOP IoT remote command callbacks.
     * @see AopIotDeviceRcmdApi.AopIotRcmdCommandCb
     * @param cb AOP IoT device receives command from AOP IoT cloud side by AOP IoT Remote Command API.
     */
    public static void  registerListener(AopIotRcmdCommandCb cb) {
        synchronized (sLock) {
            // Duplicates are ignored, so each listener is called once per event.
            if (!sRcmdCommandCbList.contains(cb)) {
                sRcmdCommandCbList.add(cb);
            }
        }
    }

    /**
     * Unregister AOP IoT listen AOP IoT remote command callbacks.
     * @see AopIotDeviceRcmdApi.AopIotRcmdCommandCb
     * @param cb AOP IoT device receives command from AOP IoT cloud side by AOP IoT Remote Command API.
     */
    public static void unregisterListener(AopIotRcmdCommandCb cb) {
        synchronized (sLock) {
            if (sRcmdCommandCbList.contains(cb)) {
                sRcmdCommandCbList.remove(cb);
            }
        }
    }
        /**
         * Send command acknowledgement to the command initiator.
         * @param initiatorId AOP IoT device ID who sends the command.
         * @param actionName Command name.
         * @param remoteActionPayload This parameter will be "payload" parameter of "commandAcks" APIs.
         * @param receivedActionPayload This parameter is NOT included in command body.\<br\>
         *                               User should record this value from "aopIotRcmdOnStatusUpdate".
         * @return AOP IoT Errors.
         * @exception MqttException if failed to connect to AOP IoT cloud.
         */
    public static AopIotError aopIotRcmdRespond(AopIotRcmdInitiatorId initiatorId, String actionName,
                                                String remoteActionPayload,
                                                String receivedActionPayload) throws MqttException {
        InternalDeviceMQTTClient client = mqttAndroidClient;
        InternalDeviceBeingManagementApi management = beingManagement;
        if (client == null || management == null) {
            return AopIotError.AOP_IOT_ERROR_NOT_INIT;
        }

        // Required, because the acknowledgement's identifying fields are copied from it;
        // remoteActionPayload may be empty.
        if (TextUtils.isEmpty(receivedActionPayload)) {
            android.util.Log.e(TAG, "receivedCommandPayload parameter is empty!");
            return AopIotError.AOP_IOT_ERROR_INVALID;
        }
        JSONObject receivedActionPayloadJson = null;
        try {
            receivedActionPayloadJson = new JSONObject(receivedActionPayload);
        } catch (JSONException e) {
            android.util.Log.e(TAG, "receivedCommandPayloadJson is not JSON format");
            return AopIotError.AOP_IOT_ERROR_INVALID;
        }

        JSONObject remoteActionPayloadJson = null;
        if (!TextUtils.isEmpty(remoteActionPayload)) {
            try {
                remoteActionPayloadJson = new JSONObject(remoteActionPayload);
            } catch (JSONException e) {
                android.util.Log.e(TAG, "remoteCommandPayload is not JSON format");
                return AopIotError.AOP_IOT_ERROR_INVALID;
            }
        }

        AopIotBeingManagementApi.ConnectionInfo connectionInfo =
                management.aopIotCloudGetConnectionInfo();
        if (connectionInfo == null) {
            return AopIotError.AOP_IOT_ERROR_NOT_LOGIN_IN;
        }
        // An empty remote payload is sent as {}.
        if (remoteActionPayloadJson == null) {
            remoteActionPayloadJson = new JSONObject();
        }
        String beingId = management.internalGetDeviceInfo().deviceBeingId;

        String hostName = connectionInfo.homeMqttPrefix;
        // Mirrors the received topic: it replies under commandAcks with the initiator's beingId,
        // session and action name, for example ".../commandAcks/AAA/123/actions".
        String topic = "mqtt/v1/assists/" + beingId + "/" + PUBLISHING_NAME + "/" +
                initiatorId.beingId + "/" + initiatorId.sessionNumber + "/" + actionName;

        JSONObject commandAckJson = new JSONObject();
        try {
            // Only these five fields are copied across, and only when present; getString converts
            // non-string values to their text form.
            if (receivedActionPayloadJson.has("beingId")) {
                commandAckJson.put("beingId", receivedActionPayloadJson.getString("beingId"));
            }
            if (receivedActionPayloadJson.has("requestTime")) {
                commandAckJson.put("requestTime", receivedActionPayloadJson.
                        getString("requestTime"));
            }
            if (receivedActionPayloadJson.has("assistId")) {
                commandAckJson.put("assistId", receivedActionPayloadJson.getString("assistId"));
            }
            if (receivedActionPayloadJson.has("messageId")) {
                commandAckJson.put("messageId", receivedActionPayloadJson.getString("messageId"));
            }
            if (receivedActionPayloadJson.has("responseTime")) {
                commandAckJson.put("responseTime", receivedActionPayloadJson.
                        getString("responseTime"));
            }
            commandAckJson.put("payload", remoteActionPayloadJson);
        } catch (JSONException e) {
            android.util.Log.e(TAG, "receivedCommandPayloadJson is not JSON format");
            return AopIotError.AOP_IOT_ERROR_INVALID;
        }
        // Uses the two-argument publish, so QoS and retained come from the client's defaults, not
        // from SUBSCRIPTION_QOS.
        boolean ret = client.publish(topic, commandAckJson.toString());

        return ret ? AopIotError.AOP_IOT_OK : AopIotError.AOP_IOT_ERROR_NETWORK;
    }

    /**
     * Release AOP IoT remote command module from jobs.
     * @return AOP IoT Errors.
     */
    public static AopIotError aopIotRcmdExit() {
        try {
            // Cleared first, so even a failing exit allows a later init to run again.
            sIsInited = false;
            mqttAndroidClient.unregisterCb(sAndroidMQTTClientCb);
            AopIotBeingManagementApi.ConnectionInfo connectionInfo = beingManagement.
                    aopIotCloudGetConnectionInfo();
            // Unsubscribes only while logged in; otherwise the client is destroyed without
            // unsubscribing.
            if (connectionInfo != null) {
                String topic = "mqtt/v1/" + getDeviceBeingId() + "/" + SUBSCRIPTION_NAME + "/#";
                String hostName = connectionInfo.homeMqttPrefix;
                mqttAndroidClient.unsubscribe(topic);
            }
            mqttAndroidClient.onDestroy(TAG);
            // Listeners are dropped only on success; on an exception they stay registered and the
            // fields are not cleared.
            synchronized (sLock) {
                sRcmdCommandCbList.clear();
            }
        } catch (Exception e) {
            return AopIotError.AOP_IOT_ERROR_MQTT_CONNECT_ERROR;
        }
        mqttAndroidClient = null;
        beingManagement = null;
        System.out.println("mqttClient DISCONNECTED");
        android.util.Log.i(TAG, "Exiting Remote Command Module..\n");
        return AopIotError.AOP_IOT_OK;
    }

    private static String getDeviceBeingId() {
        return beingManagement.internalGetDeviceInfo().deviceBeingId;
    }

    /**
     * Filled in from the command topic, which gives the levels that aopIotRcmdRespond needs for
     * its reply topic.
     */
    public static class AopIotRcmdInitiatorId {
        String beingId;
        String sessionNumber;
    }
}
