/*
 * Wraps a Paho Android MQTT client and keeps one connection alive while the device is logged in.
 * On first use, getClient starts a background handler thread, has the ActionsListener create the
 * client, connects with a timeout and restores the remembered topics. Subscribed topics and their
 * QoS are kept in a map so they can be subscribed again after any reconnect. Lost or failed
 * connections schedule a runnable every 5 seconds; after 20 ordinary failures it swaps to a WSS
 * client, and after 20 more it reports a connect error and keeps retrying. Incoming messages,
 * connect events and errors go to the device-state callback and to every registered callback, and
 * disconnect or close tears the thread and client down.
 */
package com.galdador.aopiot.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.galdador.aopiot.sdk.impl.AopIotDeviceStateApiImpl;
import com.galdador.aopiot.sdk.log.Logger;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.DisconnectedBufferOptions;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;

/**
 * The wrapper of Eclipse Paho MQTT Client.
 */
public class AndroidMQTTClient implements MqttCallbackExtended {

    private static final String TAG = AndroidMQTTClient.class.getSimpleName();

    // Time limit for connecting to broker
    private static final long CONNECT_TIMEOUT = 10 * 1000;

    // Interval for reconnecting to broker
    private static final long RECONNECT_TIMEOUT = 5 * 1000;

    // Retry maximum times
    private static final int RETRY_MAX_LIMITATION = 20;

    // Error reason code for create failure
    private static final int REASON_CODE_CLIENT_CREATE_FAIL = 32204;

    // Error message when the websocket is already connected
    private static final String WEBSOCKET_ALREADY_CONNECTED_ERROR_MESSAGE = "java.io.IOException: Already connected";

    // Error message for unexpected error
    private static final String UNEXPECTED_ERROR_MESSAGE = "Unexpected error";

    /**
     * Thread of the processing mqtt actions
     */
    private HandlerThread mMqttHandlerThread;

    /**
     * Handler used to process mqtt action on non-UI thread
     */
    private Handler mMqttHandler;

    /**
     * Registered callbacks
     */
    private ArrayList<AndroidMQTTClientCb> mCbs = new ArrayList<>();

    /**
     * Paho Android Mqtt Client
     */
    private MqttAndroidClient mMqttAndroidClient;

    // Device state mqtt callback
    private AopIotDeviceStateApiImpl.MqttCbs mDeviceStateCb;

    /**
     * Application context
     */
    private Context mContext;

    /**
     * Internal actions listener
     */
    private ActionsListener mActionsListener;

    /**
     * Subscriptions for MQTT
     */
    private HashMap<String, Integer> mSubscribedTopicsMap = new HashMap<>();

    /**
     * Every connect passes this listener. On success it enables an offline buffer of up to 100
     * messages, held in memory only; with deleteOldestMessages false, publishes fail once the
     * buffer is full instead of evicting older ones. On failure it only logs, because doConnect's
     * waitForCompletion is what raises the error to the caller.
     */
    private IMqttActionListener mCallback = new IMqttActionListener() {
        @Override
        public void onSuccess(IMqttToken iMqttToken) {
            // connect() operation was successful
            if (mMqttAndroidClient != null) {
                DisconnectedBufferOptions options = new DisconnectedBufferOptions();
                options.setBufferEnabled(true);
                options.setBufferSize(100);
                options.setPersistBuffer(false);
                options.setDeleteOldestMessages(false);
                mMqttAndroidClient.setBufferOpts(options);
            }
        }

        @Override
        public void onFailure(IMqttToken token, Throwable exception) {
            Logger.i(TAG, "ExceptionStack:", exception);
        }
    };

    /**
     * Retry to reconnect MQTT connection if possible
     */
    private Runnable mReconnectMqttRunnable = new Runnable() {
        // Counts consecutive "other" connect failures. A normal return from doConnect or the
        // switch to WSS resets it. Auth and "already connected" failures never change it.
        private int retryCount = 0;
        // Becomes true when the SSL client is replaced by the WSS client, and nothing in this
        // class sets it back.
        private boolean isWssConnection = false;

        @Override
        public void run() {

            // A logged-out device ends the retry chain here without rescheduling, so only a later
            // connectionLost or getClient can start it again.
            if (!mActionsListener.isLogin()) {
                Logger.e(TAG, "Device not logged in, abort!");
                return;
            }

            // Check if device has a network connection
            if (!Utils.isNetworkConnected(mContext)) {
                Logger.e(TAG, "No network connection, abort!");
                // With no network the attempt is deferred by another 5 s, and it does not count
                // toward the retry limit.
                startReconnect();
                return;
            }

            // A null client or a live connection ends the chain; only an existing, disconnected
            // client is reconnected.
            if (mMqttAndroidClient != null && !mMqttAndroidClient.isConnected()) {
                // Releases the client's current registration before it connects again on the same
                // instance.
                mMqttAndroidClient.unregisterResources();
                try {
                    Logger.e(TAG, "Start to do reconnect, client id: " + mMqttAndroidClient.getClientId());
                    doConnect();
                    // The counter is reset once doConnect returns normally; this also happens when
                    // doConnect returns early because the device is logged out.
                    retryCount = 0;
                    reSubscribeTopics();
                } catch (MqttException e) {
                    Logger.e(TAG, "Reconnect, connect to MQTT failed: " + e);
                    // 32204 is the sentinel doConnect throws for a null client. It is reported as
                    // UNKNOWN and nothing is rescheduled.
                    if (e.getReasonCode() == REASON_CODE_CLIENT_CREATE_FAIL) {
                        Logger.e(TAG, "Create client failed, abort!");
                        onFailed(MQTTErrorEventType.MQTT_ERROR_EVENT_TYPE_UNKNOWN, e.getMessage());
                    } else if (e.getReasonCode() == MqttException.REASON_CODE_NOT_AUTHORIZED
                            || e.getReasonCode() == MqttException.REASON_CODE_FAILED_AUTHENTICATION) {
                        Logger.e(TAG, "Update credential and try again");
                        // Auth failures refresh the options and retry once at once. If that retry
                        // fails, the next run is scheduled without incrementing retryCount, so
                        // auth failures never trigger the WSS switch.
                        mActionsListener.updateConnectionOptions();
                        try {
                            doConnect();
                            reSubscribeTopics();
                        } catch (MqttException e1) {
                            Logger.e(TAG, "Reconnect to MQTT failed again after onUpdateOptions: " + e1);
                            startReconnect();
                        }
                    } else if (e.getReasonCode() == 0 && WEBSOCKET_ALREADY_CONNECTED_ERROR_MESSAGE.equalsIgnoreCase(e.getCause().toString())) {
                        Logger.e(TAG, "update credential and try again");
                        mActionsListener.updateConnectionOptions();
                        try {
                            doConnect();
                            reSubscribeTopics();
                        } catch (MqttException e1) {
                            Logger.e(TAG, "Reconnect to MQTT failed again after onUpdateOptions: " + e1);
                            startReconnect();
                        }
                    } else {
                        Logger.e(TAG, "Other MQTT error!");
                        // Any other failure counts toward the limit and always reschedules below.
                        retryCount++;

                        // Check if retry count exceeds max limit
                        if (retryCount == RETRY_MAX_LIMITATION) {
                            if (isWssConnection) {
                                Logger.e(TAG, "WSS Retry times reached!");
                                // The result of the internet check is only logged; the connect
                                // error is reported either way.
                                if (!Utils.isInternetAvailable(false)) {
                                    Logger.e(TAG, "Internet is not available, abort!");
                                }
                                onFailed(MQTTErrorEventType.MQTT_ERROR_EVENT_TYPE_CONNECT, e.getMessage());
                            } else {
                                Logger.e(TAG, "SSL Retry times reached! Connection blocked, redirect to wss server...");
                                // The old client is closed and its resources released before it
                                // is replaced; the next run calls unregisterResources on the new
                                // instance before connecting.
                                mMqttAndroidClient.close();
                                mMqttAndroidClient.unregisterResources();
                                // If the factory returns null, the next run takes the "null or
                                // already connected" branch and the chain stops.
                                mMqttAndroidClient = mActionsListener.createWssClient(mContext);
                                // Options are refreshed for the new transport before the next
                                // scheduled attempt.
                                mActionsListener.updateConnectionOptions();
                                isWssConnection = true;
                                retryCount = 0;
                            }
                        }
                        startReconnect();
                    }
                }
            } else {
                // Nothing is rescheduled here, so this branch ends the reconnect loop.
                Logger.e(TAG, "Reconnect but MQTT client is null or already connected.");
            }
        }
    };

    /**
     * Only stores the context and listener. No thread or client exists until the first getClient.
     */
    public AndroidMQTTClient(Context context, ActionsListener actionsListener) {
        mContext = context;
        mActionsListener = actionsListener;
    }

    /**
     * Does connect with callback
     *
     * @throws MqttException if the mqtt client is null or the connection fails
     */
    private synchronized void doConnect() throws MqttException {
        // A missing client is reported with reason 32204, which every caller treats as a creation
        // failure that is not retried.
        if (mMqttAndroidClient == null) {
            Logger.e(TAG, "Mqtt client is null, abort!");
            throw new MqttException(REASON_CODE_CLIENT_CREATE_FAIL);
        }

        // When logged out it returns without connecting or throwing, so callers see no error.
        if (!mActionsListener.isLogin()) {
            return;
        }

        // Get connect options
        MqttConnectOptions options = mActionsListener.getMqttConnectOptions();

        // Register callback
        mMqttAndroidClient.setCallback(this);

        // Do connect
        IMqttToken token = mMqttAndroidClient.connect(options, null, mCallback);
        // Blocks for up to 10 s and throws MqttException if the connect fails or times out.
        // Because the method is synchronized, it serializes with getClient on the same instance
        // lock.
        token.waitForCompletion(CONNECT_TIMEOUT);
    }

    /**
     * Get Eclipse Paho MQTT Android client.
     *
     * @return MQTT client instance
     */
    private synchronized MqttAndroidClient getClient() throws MqttConnectException {
        // The handler thread exists only between the first getClient and disconnect or close;
        // startReconnect does nothing while it is absent.
        if (mMqttHandlerThread == null) {
            mMqttHandlerThread = new HandlerThread("mqttHandler");
            mMqttHandlerThread.start();
            mMqttHandler = new Handler(mMqttHandlerThread.getLooper());
        }

        // An existing client is returned as is, even when disconnected; reconnecting it is left to
        // the runnable.
        if (mMqttAndroidClient == null) {
            Logger.i(TAG, "Could not find the client, create new one");
            mMqttAndroidClient = mActionsListener.createClient(mContext);
            if (mMqttAndroidClient == null) {
                Logger.e(TAG, "MQTT client is null, abort!");
                // Wrapping lets the public methods tell a creation failure apart from a failure of
                // their own operation.
                throw new MqttConnectException(new MqttException(REASON_CODE_CLIENT_CREATE_FAIL));
            }
            try {
                doConnect();
                // Topics recorded by subscribe before any client existed are subscribed here after
                // the first connect.
                reSubscribeTopics();
            } catch (MqttException e) {
                Logger.e(TAG, "Connect to MQTT failed." + e);
                // Only a creation failure propagates to the caller. Other failures are logged, and
                // the client is still returned after the isConnected check below.
                if (e.getReasonCode() == REASON_CODE_CLIENT_CREATE_FAIL) {
                    throw new MqttConnectException(e);
                } else if (e.getReasonCode() == MqttException.REASON_CODE_NOT_AUTHORIZED
                        || e.getReasonCode() == MqttException.REASON_CODE_FAILED_AUTHENTICATION) {
                    Logger.e(TAG, "update credential and try again");
                    // One immediate retry with refreshed options. Unlike the runnable, this path
                    // does not call reSubscribeTopics after retrying.
                    mActionsListener.updateConnectionOptions();
                    try {
                        doConnect();
                    } catch (MqttException e1) {
                        Logger.e(TAG, "Connect to MQTT failed again.", e1);
                    }
                } else if (e.getReasonCode() == 0 && WEBSOCKET_ALREADY_CONNECTED_ERROR_MESSAGE.equalsIgnoreCase(e.getCause().toString())) {
                    Logger.e(TAG, "update credential and try again");
                    mActionsListener.updateConnectionOptions();
                    try {
                        doConnect();
                    } catch (MqttException e1) {
                        Logger.e(TAG, "Connect to MQTT failed again.", e1);
                    }
                } else {
                    Logger.e(TAG, "Other MQTT error");
                }
            }

            // Any outcome that leaves the client disconnected hands recovery to the handler
            // thread, which now exists.
            if (!mMqttAndroidClient.isConnected()) {
                startReconnect();
            }
        }

        return mMqttAndroidClient;
    }

    /**
     * Callbacks get onConnectionClosed first and are then cleared, so they receive nothing
     * afterwards. Topics are cleared so a later connection does not restore them, and pending
     * reconnect runs are removed before the thread stops.
     */
    public void disconnect() {
        Logger.i(TAG, "Disconnecting MQTT");
        try {
            // A snapshot is iterated so a callback may unregister itself during the loop.
            for (AndroidMQTTClientCb cb : copyCbs()) {
                cb.onConnectionClosed();
            }
            synchronized (mCbs) {
                mCbs.clear();
            }
            Utils.clearAllLogs();
            synchronized (mSubscribedTopicsMap) {
                mSubscribedTopicsMap.clear();
            }

            if (mMqttAndroidClient != null) {
                if (mMqttAndroidClient.isConnected()) {
                    mMqttAndroidClient.disconnect();
                }
                mMqttAndroidClient.unregisterResources();
            }
            if (mMqttHandlerThread != null) {
                // Drops any queued reconnect runnable so it cannot fire after teardown.
                mMqttHandler.removeCallbacksAndMessages(null);
                mMqttHandlerThread.quit();
                mMqttHandlerThread.interrupt();
                mMqttHandlerThread = null;
                mMqttHandler = null;
            }

        } catch (MqttException e) {
            // A failure skips the rest of the try block, including stopping the thread, but the
            // client reference is still dropped below.
            Logger.e(TAG, "Disconnect MQTT failed.");
            onFailed(MQTTErrorEventType.MQTT_ERROR_EVENT_TYPE_DISCONNECT,
                    e.getCause() != null ? e.getCause().getMessage() : e.getMessage());
        }
        // Clearing the client makes the next getClient create and connect a fresh one.
        mMqttAndroidClient = null;
    }

    public void close() {
        try {
            // Only an existing client is closed; after disconnect there is nothing to close.
            if (mMqttAndroidClient != null) {
                // The client is non-null here, so getClient returns it without connecting. It may
                // start the handler thread if none exists, which the block below then stops.
                MqttAndroidClient client = getClient();
                client.close();
                mMqttAndroidClient = null;
            }
        } catch (MqttConnectException e) {
            Logger.e(TAG, "MQTT connect exception");
            if (e.getMqttException() != null) {
                MQTTErrorEventType mqttErrorEventType = MQTTErrorEventType.MQTT_ERROR_EVENT_TYPE_CONNECT;
                // Unexpected errors are reported as UNKNOWN
                if (e.getMqttException().getReasonCode() == MqttException.REASON_CODE_UNEXPECTED_ERROR) {
                    mqttErrorEventType = MQTTErrorEventType.MQTT_ERROR_EVENT_TYPE_UNKNOWN;
                }
                onFailed(mqttErrorEventType,
                        e.getMqttException().getCause() != null ?
                                e.getMqttException().getCause().getMessage() :
                                UNEXPECTED_ERROR_MESSAGE);
            } else {
                Logger.e(TAG, "MQTT Exception is null");
                onFailed(MQTTErrorEventType.MQTT_ERROR_EVENT_TYPE_UNKNOWN, UNEXPECTED_ERROR_MESSAGE);
            }
        } catch (Exception e) {
            Logger.e(TAG, "Close MQTT failed: " + e.getMessage());
        }
        // Unlike disconnect, this leaves callbacks and remembered topics registered and does not
        // interrupt the thread.
        if (mMqttHandlerThread != null) {
            mMqttHandler.removeCallbacksAndMessages(null);
            mMqttHandlerThread.quit();
            mMqttHandlerThread = null;
            mMqttHandler = null;
        }
    }

    public boolean publish(final String topic, String payload) {
        // Defaults to QoS 0 and not retained.
        return publish(topic, payload, 0, false);
    }

    /**
     * Returns false and reports through onFailed on any failure. A null payload throws at getBytes
     * and ends up in the generic catch as a PUBLISH error. Because the client is only used when
     * connected, the offline buffer never receives messages from this path.
     */
    public boolean publish(final String topic, String payload, final int qos, final boolean retained) {
        try {
            MqttMessage message = new MqttMessage(payload.getBytes("UTF-8"));
            message.setRetained(retained);
            message.setQos(qos);
            MqttAndroidClient client = getClient();
            if (null != client && client.isConnected()) {
                client.publish(topic, message);
            } else {
                // Thrown so the MqttException catch reports PUBLISH with the cause's text "client
                // is disconnected".
                throw new MqttException(0, new Throwable("client is disconnected"));
            }
        } catch (MqttConnectException e) {
            Logger.e(TAG, "MQTT connect exception");
            if (e.getMqttException() != null) {
                MQTTErrorEventType mqttErrorEventType = MQTTErrorEventType.MQTT_ERROR_EVENT_TYPE_CONNECT;
                // Unexpected errors are reported as UNKNOWN
                if (e.getMqttException().getReasonCode() == MqttException.REASON_CODE_UNEXPECTED_ERROR) {
                    mqttErrorEventType = MQTTErrorEventType.MQTT_ERROR_EVENT_TYPE_UNKNOWN;
                }
                onFailed(mqttErrorEventType,
                        e.getMqttException().getCause() != null ?
                                e.getMqttException().getCause().getMessage() :
                                UNEXPECTED_ERROR_MESSAGE);
            } else {
                Logger.e(TAG, "MQTT Exception is null");
                onFailed(MQTTErrorEventType.MQTT_ERROR_EVENT_TYPE_UNKNOWN, UNEXPECTED_ERROR_MESSAGE);
            }
            return false;
        } catch (MqttException e) {
            Logger.e(TAG, " Publish to topic \"" + topic + "\" failed.");
            // An MqttException from Paho may have no cause; its own message is used then.
            onFailed(MQTTErrorEventType.MQTT_ERROR_EVENT_TYPE_PUBLISH,
                    e.getCause() != null ? e.getCause().getMessage() : e.getMessage());
            return false;
        } catch (UnsupportedEncodingException e) {
            Logger.e(TAG, " Publish to topic \"" + topic + "\" failed.");
            onFailed(MQTTErrorEventType.MQTT_ERROR_EVENT_TYPE_PUBLISH, e.getMessage());
            return false;
        } catch (Exception e) {
            Logger.e(TAG, " Publish to topic \"" + topic + "\" failed. " + e.getMessage());
            onFailed(MQTTErrorEventType.MQTT_ERROR_EVENT_TYPE_PUBLISH, e.getMessage());
            return false;
        }
        // True means client.publish was called, not that delivery finished; deliveryComplete
        // ignores confirmations.
        return true;
    }


    /**
     * The topic leaves the map before any broker call, so it is never restored on reconnect even
     * if this unsubscribe fails. When disconnected, no unsubscribe is sent at all.
     */
    public void unsubscribe(String topic) {
        try {
            synchronized (mSubscribedTopicsMap) {
                if (mSubscribedTopicsMap.containsKey(topic)) {
                    mSubscribedTopicsMap.remove(topic);
                }
            }
            MqttAndroidClient client = getClient();
            if (null != client && client.isConnected()) {
                client.unsubscribe(topic);
            }

        } catch (MqttConnectException e) {
            Logger.e(TAG, "MQTT connect exception");
            if (e.getMqttException() != null) {
                MQTTErrorEventType mqttErrorEventType = MQTTErrorEventType.MQTT_ERROR_EVENT_TYPE_CONNECT;
                // Unexpected errors are reported as UNKNOWN
                if (e.getMqttException().getReasonCode() == MqttException.REASON_CODE_UNEXPECTED_ERROR) {
                    mqttErrorEventType = MQTTErrorEventType.MQTT_ERROR_EVENT_TYPE_UNKNOWN;
                }
                onFailed(mqttErrorEventType,
                        e.getMqttException().getCause() != null ?
                                e.getMqttException().getCause().getMessage() :
                                UNEXPECTED_ERROR_MESSAGE);
            } else {
                Logger.e(TAG, "MQTT Exception is null");
                onFailed(MQTTErrorEventType.MQTT_ERROR_EVENT_TYPE_UNKNOWN, UNEXPECTED_ERROR_MESSAGE);
            }
        } catch (MqttException e) {
            Logger.e(TAG, " UnSubscribe to topic \"" + topic + "\" failed.");
            onFailed(MQTTErrorEventType.MQTT_ERROR_EVENT_TYPE_UNSUBSCRIBE,
                    e.getCause() != null ? e.getCause().getMessage() : e.getMessage());
        } catch (Exception e) {
            Logger.e(TAG, " UnSubscribe to topic \"" + topic + "\" failed. " + e.getMessage());
            onFailed(MQTTErrorEventType.MQTT_ERROR_EVENT_TYPE_UNSUBSCRIBE, e.getMessage());
        }
    }

    public boolean subscribe(String topic) {
        // Defaults to QoS 0.
        return subscribe(topic, 0);
    }

    /**
     * Only the first QoS recorded for a topic is kept. Subscribing again with another QoS sends
     * the new value now, but a reconnect restores the old one. When disconnected it returns true
     * without subscribing, and the topic is sent on the next resubscribe.
     */
    public boolean subscribe(String topic, int qos) {
        try {
            synchronized (mSubscribedTopicsMap) {
                if (!mSubscribedTopicsMap.containsKey(topic)) {
                    mSubscribedTopicsMap.put(topic, qos);
                }
            }

            MqttAndroidClient client = getClient();
            if (null != client && client.isConnected()) {
                client.subscribe(topic, qos);
            }
        } catch (MqttConnectException e) {
            // No null check is made here; both places in getClient that throw this exception wrap
            // a non-null MqttException.
            Logger.e(TAG, "MQTT connect exception");
            MQTTErrorEventType mqttErrorEventType = MQTTErrorEventType.MQTT_ERROR_EVENT_TYPE_CONNECT;
            // Unexpected errors are reported as UNKNOWN
            if (e.getMqttException().getReasonCode() == MqttException.REASON_CODE_UNEXPECTED_ERROR) {
                mqttErrorEventType = MQTTErrorEventType.MQTT_ERROR_EVENT_TYPE_UNKNOWN;
            }
            onFailed(mqttErrorEventType,
                    e.getMqttException().getCause() != null ?
                            e.getMqttException().getCause().getMessage() :
                            UNEXPECTED_ERROR_MESSAGE);
            return false;
        } catch (MqttException e) {
            Logger.e(TAG, " Subscribing to topic \"" + topic + "\" qos " + qos + " failed.");
            // An MqttException without a cause is only logged: no onFailed is sent, but the method
            // still returns false.
            if (null != e.getCause()) {
                onFailed(MQTTErrorEventType.MQTT_ERROR_EVENT_TYPE_SUBSCRIBE, e.getCause().getMessage());
            }
            return false;
        } catch (Exception e) {
            Logger.e(TAG, " Subscribing to topic \"" + topic + "\" qos " + qos + " failed. " + e.getMessage());
            onFailed(MQTTErrorEventType.MQTT_ERROR_EVENT_TYPE_SUBSCRIBE, e.getMessage());
            return false;
        }
        return true;
    }


    /**
     * Null and duplicate callbacks are ignored, and list order is the order of notification.
     */
    public void registerCb(AndroidMQTTClientCb cb) {
        if (cb == null) {
            return;
        }

        synchronized (mCbs) {
            if (!mCbs.contains(cb)) {
                mCbs.add(cb);
            }
        }
    }

    public void unregisterCb(AndroidMQTTClientCb cb) {
        if (cb == null) {
            return;
        }

        synchronized (mCbs) {
            if (mCbs.contains(cb)) {
                mCbs.remove(cb);
            }
        }
    }

    /**
     * Copying under the lock lets callbacks run without holding it, while other threads register
     * or unregister.
     */
    private ArrayList<AndroidMQTTClientCb> copyCbs() {
        synchronized (mCbs) {
            return new ArrayList<>(mCbs);
        }
    }

    /**
     * Holds a single device-state callback; each call replaces the last, and null turns it off.
     */
    public void registerDeviceStateCbs(AopIotDeviceStateApiImpl.MqttCbs deviceStateCb) {
        this.mDeviceStateCb = deviceStateCb;
    }

    /**
     * The device-state callback is told first, then each registered callback in registration
     * order.
     */
    private void onFailed(MQTTErrorEventType event, String message) {

        if (null != mDeviceStateCb){
            mDeviceStateCb.rxErr(event, message);
        }

        for (AndroidMQTTClientCb cb : copyCbs()) {
            cb.onFailed(event, message);
        }
    }

    /**
     * Same order as onFailed: device-state callback first, then the registered callbacks.
     */
    private void onMessageArrived(String topic, byte[] payload) {

        if (null != mDeviceStateCb){
            mDeviceStateCb.rxMsg(topic, payload);
        }

        for (AndroidMQTTClientCb cb : copyCbs()) {
            cb.onMessageArrived(topic, payload);
        }
    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken iMqttDeliveryToken) {

    }

    /**
     * getCause and getMessage delegate to the wrapped MqttException, so they need a non-null one.
     */
    private class MqttConnectException extends Exception {
        MqttException ex;

        MqttConnectException(MqttException ex) {
            this.ex = ex;
        }

        @Override
        public synchronized Throwable getCause() {
            return ex.getCause();
        }

        @Override
        public String getMessage() {
            return ex.getMessage();
        }

        MqttException getMqttException() {
            return ex;
        }
    }

    /**
     * Re-subscribe the topics after reconnect
     */
    private void reSubscribeTopics() {
        // Works on a copy of the map so subscribe calls run without the lock. A failing topic is
        // only printed and the rest are still tried. It targets whichever client is current, SSL
        // or WSS.
        if (mMqttAndroidClient != null) {
            // re-do subscribe
            HashMap<String, Integer> topics;
            synchronized (mSubscribedTopicsMap) {
                topics = new HashMap<>(mSubscribedTopicsMap);
            }
            for (String topic : topics.keySet()) {
                try {
                    // Client already registers the call back handler
                    mMqttAndroidClient.subscribe(topic, topics.get(topic));
                } catch (MqttException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Start to reconnect to MQTT broker
     */
    private void startReconnect() {
        // Removing before posting keeps at most one pending run, due 5 s later. Before the first
        // getClient, or after disconnect or close, the handler is null and nothing is scheduled.
        if (mMqttHandler != null) {
            mMqttHandler.removeCallbacks(mReconnectMqttRunnable);
            mMqttHandler.postDelayed(mReconnectMqttRunnable, RECONNECT_TIMEOUT);
        }
    }

    /**
     * A logged-out device gets a full disconnect, which clears callbacks and topics. Otherwise the
     * runnable takes over recovery.
     */
    @Override
    public void connectionLost(Throwable throwable) {
        Logger.e(TAG, "Connection lost. " + throwable + " ,isNetworkConnected: " + Utils.isNetworkConnected(mContext));
        if (!mActionsListener.isLogin()) {
            Logger.e(TAG, "client is not logged in!");
            disconnect();
            return;
        }
        startReconnect();
    }

    @Override
    public void messageArrived(String topic, MqttMessage mqttMessage) {
        try {
            // The payload is decoded with the platform default charset only for the log line,
            // which records the whole message at info level.
            Logger.i(TAG, " messageArrived - Topic:\t" + topic +
                    "  Message:\t" + new String(mqttMessage.getPayload()) +
                    "  QoS:\t" + mqttMessage.getQos());
            onMessageArrived(topic, mqttMessage.getPayload());
        } catch (Throwable t) {
            Logger.e(TAG, "messageArrived fail cause : " + t);
        }
    }

    /**
     * Callbacks get onConnectionConnected for both first connects and reconnects. Topics are
     * restored by the callers of doConnect, not here.
     */
    @Override
    public void connectComplete(boolean reconnect, String serverURI) {
        if (reconnect) {
            Logger.e(TAG, "Reconnected to : " + serverURI);
        } else {
            Logger.e(TAG, "Connected to: " + serverURI + " on connect complete");
        }
        for (AndroidMQTTClientCb cb : copyCbs()) {
            cb.onConnectionConnected();
        }
    }

    /**
     * Supplies login state, connect options and client factories for SSL and WSS.
     * updateConnectionOptions is called before retrying after auth or "already connected" failures
     * and after the WSS switch; setKeepAlive is never called here.
     */
    public interface ActionsListener {
        void updateConnectionOptions();

        boolean isLogin();

        void setKeepAlive(int newValue);

        MqttConnectOptions getMqttConnectOptions();

        MqttAndroidClient createClient(Context context);

        MqttAndroidClient createWssClient(Context context);
    }

    /**
     * Receives messages as raw payload bytes, connect and close events, and errors tagged with an
     * MQTTErrorEventType.
     */
    public interface AndroidMQTTClientCb {
        void onMessageArrived(String topic, byte[] payload);

        void onConnectionClosed();

        void onConnectionConnected();

        void onFailed(MQTTErrorEventType errType, String message);
    }
}
