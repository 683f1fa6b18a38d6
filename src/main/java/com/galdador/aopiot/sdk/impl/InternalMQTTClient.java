/*
 * Process-wide singleton that links AndroidMQTTClient to the signed-in user: it forwards publish,
 * subscribe and callback calls, and as the client's ActionsListener it builds the Paho client and
 * its connection options. createClient and createWssClient load the cached user into mIUser.
 * getMqttConnectOptions then uses that user for the username (userBeingId) and password
 * (accessToken), so one of those calls, or updateConnectionOptions, must run first.
 * updateConnectionOptions refreshes tokens, or disconnects when no user is logged in.
 */
package com.galdador.aopiot.sdk.impl;

import android.content.Context;
import android.util.Log;

import com.galdador.aopiot.sdk.AndroidMQTTClient;
import com.galdador.aopiot.sdk.AopIotBeingManagementApi;
import com.galdador.aopiot.sdk.BeingManagementException;
import com.galdador.aopiot.sdk.log.Logger;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

public class InternalMQTTClient implements AndroidMQTTClient.ActionsListener {
    private static final Object LOCK = new Object();
    private static volatile InternalMQTTClient sInstance;
    private static final String TAG = "InternalMQTTClient";
    private AndroidMQTTClient mAndroidMQTTClient;
    private InternalBeingManagementApi mInternalBeingManagementApi;
    private InternalBeingManagementApi.InternalUserInfo mIUser;
    private AopIotBeingManagementApi mBeingManagementApi;
    private static final int DEFAULT_KEEP_ALIVE = 30;
    private MqttConnectOptions mConnOpts;
    private int mKeepAlive = DEFAULT_KEEP_ALIVE;

    /**
     * Double-checked creation under LOCK; sInstance is volatile, and the first caller's
     * context is kept for the life of the process.
     */
    public static InternalMQTTClient getInstance(final Context context) {
        if (sInstance == null) {
            synchronized(LOCK) {
                if (sInstance == null)
                    sInstance = new InternalMQTTClient(context);
            }
        }
        return sInstance;
    }

    /**
     * Passes itself as the listener, so AndroidMQTTClient calls back into the create, options and
     * login methods below.
     */
    private InternalMQTTClient(final Context context) {
        mBeingManagementApi = new AopIotBeingManagementApiImpl(context);
        mInternalBeingManagementApi = new InternalBeingManagementApi(context);
        mAndroidMQTTClient = new AndroidMQTTClient(context, this);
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

    boolean publish(final String topic, final String message, final int qos, final boolean retained) {
        return mAndroidMQTTClient.publish(topic, message, qos, retained);
    }

    void unsubscribe(final String topic) {
        mAndroidMQTTClient.unsubscribe(topic);
    }

    void subscribe(final String topic) {
        mAndroidMQTTClient.subscribe(topic);
    }

    void subscribe(final String topic, int qos) {
        mAndroidMQTTClient.subscribe(topic, qos);
    }

    public void registerDeviceStateCbs(final AopIotDeviceStateApiImpl.MqttCbs mqttCbs) {
        mAndroidMQTTClient.registerDeviceStateCbs(mqttCbs);
    }

    void disconnect() {
        mAndroidMQTTClient.disconnect();

    }

    @Override
    public boolean isLogin() {
        // Also false when no management API object exists.
        return mBeingManagementApi != null && mBeingManagementApi.aopIotIsUserLoggedIn();
    }

    @Override
    public MqttConnectOptions getMqttConnectOptions() {
        // The options object is built once and reused, keeping its keep-alive setting. The
        // username and password are reset on every call, so the latest cached access token is used
        // for each connect. Automatic reconnect is turned off here.
        if (mConnOpts == null) {
            mConnOpts = new MqttConnectOptions();
            mConnOpts.setKeepAliveInterval(mKeepAlive);
            mConnOpts.setAutomaticReconnect(false);
        }
        mConnOpts.setUserName(mIUser.userBeingId);
        mConnOpts.setPassword(mIUser.accessToken.toCharArray());
        return mConnOpts;
    }

    @Override
    public MqttAndroidClient createClient(final Context context) {
        mIUser = mInternalBeingManagementApi.internalGetUserInfo();
        // Plain MQTT over TLS to homeMqttPrefix, which supplies the host and any port, using the
        // cached clientId. MemoryPersistence keeps in-flight message state only in memory.
        return new MqttAndroidClient(context, "ssl://" + mIUser.homeMqttPrefix, mIUser.clientId, new MemoryPersistence());
    }

    @Override
    public MqttAndroidClient createWssClient(Context context) {
        mIUser = mInternalBeingManagementApi.internalGetUserInfo();
        // The WebSocket-over-TLS variant goes to the datacenter's /api/v1/mqtt path instead of the
        // MQTT host.
        return new MqttAndroidClient(context, "wss://" + mIUser.homeDatacenterPrefix + "/api/v1/mqtt", mIUser.clientId, new MemoryPersistence());
    }

    @Override
    public void updateConnectionOptions() {
        // Without a logged-in user there are no credentials to connect with, so the client is
        // disconnected.
        if (!mBeingManagementApi.aopIotIsUserLoggedIn()) {
            Logger.e(TAG, "user not logged in!");
            mAndroidMQTTClient.disconnect();
            return;
        }

        // A false result is ignored and an exception is only logged; the user record is reloaded
        // either way. A successful refresh changes the cached object in place, so the reload sees
        // the new tokens.
        try {
            mInternalBeingManagementApi.internalUpdateCredentials();
        } catch (BeingManagementException ex) {
            Log.e(TAG, "update credential failed!: " + ex.getMessage());
        }
        mIUser = mInternalBeingManagementApi.internalGetUserInfo();
        Logger.i(TAG, " Updated connection options, UserName:" + mIUser.userBeingId);
    }

    @Override
    public void setKeepAlive(int newKeepAliveInSec) {
        // Accepts 30 to 290 inclusive; for example, 29 and 291 are rejected and 290 is accepted.
        if (newKeepAliveInSec < 30 || newKeepAliveInSec > 290) {
            Logger.e(TAG, "keepAlive value only accept 30 ~ 290 secs");
            return;
        }

        // Before the options exist, the value is stored for the first getMqttConnectOptions call.
        if (mConnOpts == null) {
            mKeepAlive = newKeepAliveInSec;
            return;
        }

        if (mConnOpts.getKeepAliveInterval() == newKeepAliveInSec) {
            Logger.i(TAG, "keepAlive value no change, abort!");
            return;
        }

        // The reused options object keeps this interval for later connects. The client is
        // disconnected here after the change.
        mConnOpts.setKeepAliveInterval(newKeepAliveInSec);
        mAndroidMQTTClient.disconnect();
    }
}
