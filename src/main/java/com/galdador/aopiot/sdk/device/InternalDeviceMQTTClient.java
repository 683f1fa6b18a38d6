/*
 * Provides one process-wide MQTT helper for the device. A lazily created instance owns an
 * AndroidMQTTClient, forwards register, publish, subscribe and disconnect calls to it, and answers
 * that client's ActionsListener requests with data from the device cache. createClient or
 * createWssClient loads the cached record into mIDevice and builds the broker URI from it.
 * getMqttConnectOptions then uses the record's device id as username and its access token as
 * password, and updateConnectionOptions refreshes the tokens before reloading the record. One
 * MqttConnectOptions object, holding the keep-alive, is reused across connections.
 */
package com.galdador.aopiot.sdk.device;

import android.content.Context;
import android.util.Log;

import com.galdador.aopiot.sdk.AndroidMQTTClient;
import com.galdador.aopiot.sdk.BeingManagementException;
import com.galdador.aopiot.sdk.Utils;
import com.galdador.aopiot.sdk.log.Logger;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

public class InternalDeviceMQTTClient implements AndroidMQTTClient.ActionsListener {

    private final static String TAG = InternalDeviceMQTTClient.class.getSimpleName();

    /**
     * volatile lets the double-checked creation in getInstance hand a fully built object to other
     * threads.
     */
    private static volatile InternalDeviceMQTTClient sInstance = null;

    private static final Object LOCK = new Object();

    /**
     * Seconds; applied only when getMqttConnectOptions creates the options, not when setKeepAlive
     * created them first.
     */
    private static final int DEFAULT_KEEP_ALIVE = 50;

    private AndroidMQTTClient mAndroidMQTTClient;

    private InternalDeviceBeingManagementApi mInternalBeingManagementApi;

    private AopIotDeviceBeingManagementApi mBeingManagementApi;

    private MqttConnectOptions mConnOpts;

    /**
     * Set by createClient, createWssClient and updateConnectionOptions; getMqttConnectOptions
     * needs one of them to have run first.
     */
    private InternalDeviceBeingManagementApi.InternalDeviceInfo mIDevice;


    private InternalDeviceMQTTClient(Context ctx) {
        mBeingManagementApi = new AopIotDeviceBeingManagementApi(ctx);
        mInternalBeingManagementApi = new InternalDeviceBeingManagementApi(ctx);
        mAndroidMQTTClient = new AndroidMQTTClient(ctx, this);
    }

    /**
     * Only the first caller's context is kept and later ones are ignored, while the tag goes to
     * Utils.addLog on every call, to be matched by onDestroy.
     */
    public static InternalDeviceMQTTClient getInstance(Context ctx, String tag) {
        if (null == sInstance) {
            synchronized (LOCK) {
                if (null == sInstance) {
                    sInstance = new InternalDeviceMQTTClient(ctx);
                }
            }
        }
        Utils.addLog(tag);
        return sInstance;
    }

    void registerCb(final AndroidMQTTClient.AndroidMQTTClientCb cb) {
        mAndroidMQTTClient.registerCb(cb);
    }

    void unregisterCb(final AndroidMQTTClient.AndroidMQTTClientCb cb) {
        mAndroidMQTTClient.unregisterCb(cb);
    }

    boolean publish(final String topic, final String message) {
        return mAndroidMQTTClient.publish(topic, message);
    }

    boolean publish(final String topic, final String message, final int qos,
                    final boolean retain) {
        return mAndroidMQTTClient.publish(topic, message, qos, retain);
    }

    boolean subscribe(final String topic, final int qos) {
        return mAndroidMQTTClient.subscribe(topic, qos);
    }

    void unsubscribe(final String topic) {
        mAndroidMQTTClient.unsubscribe(topic);
    }

    void disconnect() {
        mAndroidMQTTClient.disconnect();
    }

    /**
     * Only calls Utils.removeLog for the tag; the shared client is not disconnected and its
     * callbacks stay until unregistered.
     */
    void onDestroy(String tag) {
        Utils.removeLog(tag);
    }

    @Override
    public boolean isLogin() {
        return mBeingManagementApi != null && mBeingManagementApi.aopIotIsDeviceLoggedIn();
    }

    @Override
    public MqttConnectOptions getMqttConnectOptions() {
        // The options are created once, but the username and password are rewritten on each call,
        // so a token saved by updateConnectionOptions reaches the next connection.
        if (null == mConnOpts) {
            mConnOpts = new MqttConnectOptions();
            mConnOpts.setKeepAliveInterval(DEFAULT_KEEP_ALIVE);
            mConnOpts.setAutomaticReconnect(false);
        }

        mConnOpts.setUserName(mIDevice.deviceBeingId);
        mConnOpts.setPassword(mIDevice.accessToken.toCharArray());

        return mConnOpts;
    }

    @Override
    public MqttAndroidClient createClient(Context ctx) {
        mIDevice = mInternalBeingManagementApi.internalGetDeviceInfo();
        // The ssl URI uses the cached MQTT prefix as host and port, while the wss variant below
        // uses the datacenter prefix with path /api/v1/mqtt; both keep in-flight message state
        // only in memory.
        return new MqttAndroidClient(ctx, "ssl://" + mIDevice.homeMqttPrefix, mIDevice.clientId, new MemoryPersistence());
    }

    @Override
    public MqttAndroidClient createWssClient(Context ctx) {
        mIDevice = mInternalBeingManagementApi.internalGetDeviceInfo();
        return new MqttAndroidClient(ctx, "wss://" + mIDevice.homeDatacenterPrefix + "/api/v1/mqtt", mIDevice.clientId, new MemoryPersistence());
    }

    @Override
    public void updateConnectionOptions() {

        if (!mBeingManagementApi.aopIotIsDeviceLoggedIn()) {
            //some defense code, mqtt should not connect in this case
            Logger.e(TAG, "device not logged in!");
            mAndroidMQTTClient.disconnect();
            return;
        }

        try {
            // Both a thrown failure and a false return (no refresh token, offline, 403) are only
            // logged or ignored; the record is reloaded anyway, so the connection goes ahead with
            // whatever tokens are cached.
            mInternalBeingManagementApi.internalUpdateCredentials();
        } catch (BeingManagementException be) {
            Log.e(TAG, "update credential failed!: " + be.getMessage());
        }

        mIDevice = mInternalBeingManagementApi.internalGetDeviceInfo();

        Logger.i(TAG, " Updated connection options, deviceId:" + mIDevice.deviceBeingId);
    }

    @Override
    public void setKeepAlive(final int keepAliveSec) {
        // The range is inclusive: 30 and 290 are accepted, while 29 or 291 are logged and ignored.
        if (keepAliveSec < 30 || keepAliveSec > 290) {
            Logger.e(TAG, "keepAlive value only accept 30 ~ 290 secs");
            return;
        }

        // Options built here keep this value, so getMqttConnectOptions will not later reset it to
        // DEFAULT_KEEP_ALIVE.
        if (mConnOpts == null) {
            mConnOpts = new MqttConnectOptions();
            mConnOpts.setAutomaticReconnect(false);
            mConnOpts.setKeepAliveInterval(keepAliveSec);
        } else if (mConnOpts.getKeepAliveInterval() != keepAliveSec) {
            // A new value is stored and the connection dropped, because the options are read only
            // when connecting; for example 50 to 120 disconnects, while 120 to 120 does nothing.
            mConnOpts.setKeepAliveInterval(keepAliveSec);
            mAndroidMQTTClient.disconnect();
        } else {
            Logger.i(TAG, "keepAlive value no change, abort!");
        }
    }

}
