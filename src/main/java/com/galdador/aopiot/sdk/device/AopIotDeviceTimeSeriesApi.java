package com.galdador.aopiot.sdk.device;

import android.content.Context;

import com.galdador.aopiot.sdk.AndroidMQTTClient;
import com.galdador.aopiot.sdk.AopIotBeingManagementApi;
import com.galdador.aopiot.sdk.AopIotError;
import com.galdador.aopiot.sdk.MQTTErrorEventType;

import org.eclipse.paho.client.mqttv3.MqttException;

/**
 * This class supports AOP IoT user users send time series data to AOP IoT cloud side.
 * <pre>
 * <b>Time Series APIs</b>: These APIs are supported by AOP IoT Device Time Series API. User can use "Time Series" APIs to send data of sensors.
 * </pre>
 */
public class AopIotDeviceTimeSeriesApi {

    /**
     * Used both as the log tag and as the key passed to getInstance and onDestroy on the shared
     * client.
     */
    private static final String TAG = AopIotDeviceTimeSeriesApi.class.getSimpleName();
    private static final String PUBLISHING_NAME = "timeSeries";
    private static final int MQTT_QOS = 0;
    private static InternalDeviceMQTTClient mqttAndroidClient = null;
    private static InternalDeviceBeingManagementApi beingManagement = null;
    /**
     * Only the close event matters here; this module only publishes.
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
            // After a close every input returns NOT_INIT until init is called again.
            mqttAndroidClient = null;
            beingManagement = null;
            System.out.println("mqttClient DISCONNECTED");
            android.util.Log.i(TAG, "Exiting Device Time Series Module..\n");
        }
    };

    /**
     * Initialize to prepare sending AOP IoT Device Time Series.
     * @param ctx Android Activity Context.
     * @return AOP IoT Errors.
     * @exception NullPointerException if ctx is null.
     */
    public static AopIotError aopIotTimeSeriesInit(Context ctx) {
        android.util.Log.i(TAG, "Initializing Device Time Series Module..\n");
        // Init never fails; a repeated init only logs, then replaces the fields and registers the
        // callback again.
        if (mqttAndroidClient != null) {
            System.out.println("mqttSubscriptionListener: SHOULD NEVER HAPPEN, onPause() called?");
        }

        beingManagement = new InternalDeviceBeingManagementApi(ctx.getApplicationContext());
        mqttAndroidClient = InternalDeviceMQTTClient.getInstance(ctx.getApplicationContext(), TAG);
        mqttAndroidClient.registerCb(sAndroidMQTTClientCb);

        return AopIotError.AOP_IOT_OK;
    }

    /**
     * Send time series data.
     * @param name This parameter is the sensor name which is connected to Assist index.
     * @param value This parameter is the value of sensor.
     * @param retained This parameter is message retained flag.
     * @return AOP IoT Errors.
     * @exception MqttException if failed to connect to AOP IoT cloud.
     */
    public static AopIotError aopIotTimeSeriesInput(String name, String value,
                                                    boolean retained) throws MqttException {
        InternalDeviceMQTTClient client = mqttAndroidClient;
        InternalDeviceBeingManagementApi management = beingManagement;
        if (client == null || management == null) {
            return AopIotError.AOP_IOT_ERROR_NOT_INIT;
        }

        AopIotBeingManagementApi.ConnectionInfo connectionInfo =
                management.aopIotCloudGetConnectionInfo();
        // A null connection info means the device is not logged in, and nothing is sent.
        if (connectionInfo == null) {
            return AopIotError.AOP_IOT_ERROR_NOT_LOGIN_IN;
        }
        String beingId = management.internalGetDeviceInfo().deviceBeingId;
        String hostName = connectionInfo.homeMqttPrefix;
        // Example: beingId "B1" and name "temp" give "mqtt/v1/assists/B1/timeSeries/temp"; a name
        // containing "/" adds topic levels.
        String topic = "mqtt/v1/assists/" + beingId + "/" + PUBLISHING_NAME + "/" + name;

        // QoS 0 sends the value at most once; with retained set, the broker keeps the last value
        // for new subscribers.
        boolean ret = client.publish(topic, value, MQTT_QOS, retained);

        return ret ? AopIotError.AOP_IOT_OK : AopIotError.AOP_IOT_ERROR_NETWORK;
    }

    /**
     * Release AOP IoT Device Time Series module from jobs.
     * @return AOP IoT Errors.
     */
    public static AopIotError aopIotTimeSeriesExit() {
        try {
            // Before init the client is null and the exception is caught, returning
            // AOP_IOT_ERROR_MQTT_CONNECT_ERROR.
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
        return beingManagement.internalGetDeviceInfo().deviceBeingId;
    }
}
