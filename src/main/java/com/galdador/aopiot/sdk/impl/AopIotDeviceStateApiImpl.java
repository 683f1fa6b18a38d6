/*
 * Tracks the online or offline state of devices and passes their state and event-report MQTT
 * messages to one registered set of callbacks. Connecting a being ID subscribes to its states and
 * eventReports topics on the shared MQTT client and adds a pending entry to mDeviceConnectionMap.
 * Incoming messages go through MqttCbsImpl.rxMsg, so aopIotDeviceStateRegisterCb has to run first
 * to set mCbs. For a pending ID, rxMsg waits for both lastConnected and lastDisconnected, or a
 * Handler timer reports the one that arrived after TIMEOUT_THRESHOLD. Every connection report
 * passes through connectionStateCallback, which drops any report older than the last one sent for
 * that ID.
 */
package com.galdador.aopiot.sdk.impl;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.galdador.aopiot.sdk.AopIotBeingManagementApi;
import com.galdador.aopiot.sdk.AopIotDeviceStateApi;
import com.galdador.aopiot.sdk.DeviceStateException;
import com.galdador.aopiot.sdk.MQTTErrorEventType;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class AopIotDeviceStateApiImpl implements AopIotDeviceStateApi {

    /**
     * Milliseconds, used for two things: how long to wait for the second connection message after
     * the first one arrives, and how often checkingDeviceConnectionState runs again.
     */
    private static final int TIMEOUT_THRESHOLD = 1000;

    /**
     * These are topic segments; rxMsg matches them with contains on the topic or on its key
     * segment.
     */
    private static final String TOPIC_LAST_CONNECTED = "lastConnected";
    private static final String TOPIC_LAST_DISCONNECTED = "lastDisconnected";
    private static final String TOPIC_STATES = "states";
    private static final String TOPIC_EVENT_REPORTS = "eventReports";
    private static final String TAG = AopIotDeviceStateApi.class.getSimpleName();

    private InternalMQTTClient mMqttClient;
    private AopIotDeviceStateCallbacks mCbs;
    private MqttCbsImpl mMqttCb;

    private AopIotBeingManagementApi aopIotBeingManagementApi;

    /**
     * An entry means the ID's first connection state is still pending. It is added by connect and
     * removed when both states arrive, when the timeout fires, or by disconnect.
     */
    private HashMap<String, DeviceConnectionTopicInfo> mDeviceConnectionMap = new HashMap<>();
    /**
     * This holds the last timestamp sent to connectionStateCallback for each ID. Disconnect does
     * not clear it, so it still applies after a reconnect.
     */
    private HashMap<String, Long> mDeviceConnectionTimestampMap = new HashMap<>();
    /**
     * When null, no timeout check is scheduled. startWaitingConnectionStateIfNeeded creates it,
     * and the runnable sets it back to null when nothing is left to wait for.
     */
    private Handler mHandler;

    public interface MqttCbs {
        void rxErr(MQTTErrorEventType type, String errMsg);

        void rxMsg(String topic, byte[] payload);
    }

    /**
     * Codes are negative and grouped by range: -1 to -4 are general errors, the -100s are cloud
     * errors, the -200s are device-state errors, and -1000 is for missing features.
     */
    public enum DeviceStateError {
        OK(0, "OK"),

        INVALID(-1, "Invalid parameters"),
        FAIL(-2, "Generic failure"),
        HTTP(-3, "Generic HTTP failure"),
        NETWORK(-4, "Generic network failure"),

        CLOUD(-100, "Cloud - Generic failure"),
        CLOUD_USER_NOT_LOGGED_IN(-101, "Cloud - User not logged in"),
        CLOUD_CONNECT(-102, "Cloud - Cannot MQTT connect"),

        DS(-200, "Device state - Generic failure"),
        DS_FORBIDDEN(-201, "Device state -  User not authorized to subscribe to topic"),
        DS_BAD_REQ(-202, "Device state -  Malformed payload."),
        DS_INTERNAL(-203, "Device state - Cloud cannot process the request now.  Request dropped. Retry."),

        NOT_IMPLEMENTED(-1000, "Device state - Feature not implemented yet"),
        ;

        private final int code;
        private final String description;

        private DeviceStateError(int code, String description) {
            this.code = code;
            this.description = description;
        }

        public String getDescription() {
            return description;
        }

        public int getCode() {
            return code;
        }

        @Override
        public String toString() {
            // For example, INVALID prints as "-1: Invalid parameters".
            return code + ": " + description;
        }
    }

    /**
     * All three are millisecond values, and -1 means not yet received. firstCallbackTime comes
     * from the local clock, while the other two are parsed from the payload's requestTime.
     */
    private class DeviceConnectionTopicInfo{
        long firstCallbackTime = -1;
        long lastConnected = -1;
        long lastDisconnected = -1;
    }

    /**
     * Both the shared client and the being management API get the application context. A null
     * context throws DeviceStateException with the INVALID code.
     */
    public AopIotDeviceStateApiImpl(Context context) {
        if( context == null ) {
            throw new DeviceStateException(DeviceStateError.INVALID.getDescription() + ": no context", DeviceStateError.INVALID.getCode());
        }

        this.mMqttClient = InternalMQTTClient.getInstance(context.getApplicationContext());
        this.aopIotBeingManagementApi = new AopIotBeingManagementApiImpl(context.getApplicationContext());
        this.mMqttCb = new MqttCbsImpl();
    }

    /**
     * The entry is only added if it is absent, so calling connect twice keeps any partial state
     * already received. For beingId "b1" it subscribes at QoS 0 to "mqtt/v1/b1/states/#" and
     * "mqtt/v1/b1/eventReports/#".
     */
    @Override
    public void aopIotDeviceStateConnect( String beingId ) {
        if( empty(beingId) ) {
            throw new DeviceStateException(DeviceStateError.INVALID.getDescription() + ": no deviceBeingId", DeviceStateError.INVALID.getCode());
        }

        if( !mDeviceConnectionMap.containsKey(beingId) ) {
            mDeviceConnectionMap.put(beingId, new DeviceConnectionTopicInfo());
        }

        AopIotBeingManagementApi.ConnectionInfo ci = aopIotBeingManagementApi.aopIotCloudGetConnectionInfoFromBeingId(beingId);
        String statesMqttTopicPrefix = ci.homeMqttPrefix;
        String topic = "mqtt/v1/" + beingId + "/" + TOPIC_STATES + "/#";
        mMqttClient.subscribe(topic, 0);
        topic = "mqtt/v1/" + beingId + "/" + TOPIC_EVENT_REPORTS + "/#";
        mMqttClient.subscribe(topic, 0);
    }

    @Override
    public void aopIotDeviceStateRegisterCb( AopIotDeviceStateCallbacks cbs) {
        if( cbs == null ) {
            throw new DeviceStateException(DeviceStateError.INVALID.getDescription() + ": no callbacks", DeviceStateError.INVALID.getCode());
        }

        this.mCbs = cbs;
        this.mMqttClient.registerDeviceStateCbs(mMqttCb);
    }

    /**
     * Removing the entry drops any half-received connection state without reporting it. Later
     * connection messages for this ID take the direct-report branch in rxMsg.
     */
    @Override
    public void aopIotDeviceStateDisconnect( String beingId ) {
        if( empty(beingId) ) {
            throw new DeviceStateException(DeviceStateError.INVALID.getDescription() + ": no deviceBeingId", DeviceStateError.INVALID.getCode());
        }

        if( mDeviceConnectionMap.containsKey(beingId) ) {
            mDeviceConnectionMap.remove(beingId);
        }

        AopIotBeingManagementApi.ConnectionInfo ci = aopIotBeingManagementApi.aopIotCloudGetConnectionInfoFromBeingId(beingId);
        String statesMqttTopicPrefix = ci.homeMqttPrefix;
        String topic = "mqtt/v1/" + beingId + "/" + TOPIC_STATES + "/#";
        mMqttClient.unsubscribe( topic );
        topic = "mqtt/v1/" + beingId + "/" + TOPIC_EVENT_REPORTS + "/#";
        mMqttClient.unsubscribe( topic );
    }

    private boolean empty( String s ) {
        return( (s == null) || (s.isEmpty()) );
    }

    private class MqttCbsImpl implements MqttCbs {

        @Override
        public void rxErr(MQTTErrorEventType type, String errMsg ) {
            switch( type ) {
            }
        }

        /**
         * The requestTime is treated as seconds with a fractional part. The code removes the dot,
         * then cuts or right-pads the digits to 13 to get milliseconds, which assumes 10 integer
         * digits. For example, "1234567890.5" becomes "12345678905" and then 1234567890500, and
         * "1234567890.123456" becomes 1234567890123. It returns -1 for an empty payload, a missing
         * field, bad JSON or bad digits.
         */
        private long getRequestTime( String payload ) {
            if( empty(payload) ) {
                return -1;
            }

            try {
                JSONObject json = new JSONObject(payload);
                String tsStr = json.optString("requestTime");
                if( empty(tsStr) ) {
                    Log.e(TAG, "payload does not contain requestTime, " + payload );
                    return -1;
                }
                else {
                    // normalize to a 13-digit millisecond timestamp
                    tsStr = tsStr.replace(".", "");
                    long ts;
                    if (tsStr.length() >= 13) {
                        ts = Long.parseLong(tsStr.substring(0, 13));
                    } else {
                        StringBuilder sb = new StringBuilder(tsStr);
                        for (int i = 0; i < (13 - tsStr.length()); i++)
                            sb.append("0");
                        ts = Long.parseLong(sb.toString());
                    }
                    return ts;
                }
            }
            catch( JSONException | NumberFormatException e ) {
                Log.e(TAG, "getRequestTime error, payload: " + payload );
            }

            return -1;
        }

        @Override
        public void rxMsg(String topic, byte[] payload) {
            // Topics are read as mqtt/v1/<id>/<kind>/<key>. For example,
            // "mqtt/v1/b1/states/lastConnected" gives id "b1" and key "lastConnected". If there
            // are four or fewer segments, key stays empty.
            if( topic.contains(TOPIC_STATES) || topic.contains(TOPIC_EVENT_REPORTS) ) {
                String[] topicSplit = topic.split("/");
                String id = topicSplit[2];
                if (id.isEmpty()) {
                    return;
                }

                String key = "";
                if( topicSplit.length > 4 ) {
                    key = topicSplit[4];
                }
                
                // The payload bytes are decoded as UTF-8 and passed on as text.
                String payloadString = new String(payload, StandardCharsets.UTF_8);

                if( topic.contains(TOPIC_STATES) ) {
                    if( key.contains(TOPIC_LAST_CONNECTED) || key.contains(TOPIC_LAST_DISCONNECTED) ) {
                        // For an ID that is pending since connect, the code collects both
                        // connection messages before reporting. For any other ID, each message is
                        // reported right away.
                        if( (mDeviceConnectionMap.size() > 0) && mDeviceConnectionMap.containsKey(id) ) {   //trying to get the latest state
                            DeviceConnectionTopicInfo topicInfo = mDeviceConnectionMap.get(id);
                            // Only the first message stamps this time, and that starts the
                            // TIMEOUT_THRESHOLD window checked by the runnable.
                            if (topicInfo.firstCallbackTime == -1) {
                                topicInfo.firstCallbackTime = System.currentTimeMillis();
                            }

                            if (key.contains(TOPIC_LAST_CONNECTED)) {
                                topicInfo.lastConnected = getRequestTime(payloadString);
                            } else {
                                topicInfo.lastDisconnected = getRequestTime(payloadString);
                            }

                            // Both values must be positive, because a requestTime that fails to
                            // parse stays at -1 and counts as not received. The later timestamp
                            // wins: for example, connected 2000 and disconnected 1500 reports
                            // online at 2000. The entry is then removed.
                            if ((topicInfo.lastConnected > 0) && (topicInfo.lastDisconnected > 0)) {
                                Log.i(TAG, "received both connection state, id: " + id + ", callback");
                                boolean isOnline = (topicInfo.lastConnected > topicInfo.lastDisconnected);
                                connectionStateCallback( id,
                                        isOnline ? ConnectState.CONNECT_STATE_ONLINE : ConnectState.CONNECT_STATE_OFFLINE,
                                        isOnline ? topicInfo.lastConnected : topicInfo.lastDisconnected );
                                mDeviceConnectionMap.remove(id);
                            }

                            // This starts the timeout check if this message is the first for some
                            // pending ID and no check is scheduled yet.
                            startWaitingConnectionStateIfNeeded();
                        }
                        else {  //no need to update state
                            // The state comes from the key, and the timestamp comes from the
                            // payload, which may be -1.
                            connectionStateCallback( id,
                                    key.contains(TOPIC_LAST_CONNECTED) ? ConnectState.CONNECT_STATE_ONLINE : ConnectState.CONNECT_STATE_OFFLINE,
                                    getRequestTime(payloadString) );
                        }
                    }
                    else {
                        // Any other states key, such as a device property, is passed on with its
                        // key and raw text.
                        mCbs.stateCb(id, key, payloadString);
                    }
                } else if( topic.contains(TOPIC_EVENT_REPORTS) ) {
                    mCbs.eventsCb(id, key, payloadString);
                }
            }
        }
    }

    /**
     * For each pending ID whose first message arrived at least TIMEOUT_THRESHOLD ago, this reports
     * the single state that came and marks the ID finished. IDs with no message yet are skipped
     * and do not keep the timer running.
     */
    private Runnable checkingDeviceConnectionState = new Runnable() {
        @Override
        public void run() {
            if( mDeviceConnectionMap.size() == 0 ) {
                Log.i(TAG, "no more waiting item, abort!");
                mHandler = null;
                return;
            }

            Set<String> keySet = mDeviceConnectionMap.keySet();
            ArrayList<String> finishList = new ArrayList<>();   //list of ids whose connection states have been dealt with
            int notReadyCount = 0;
            for( String key : keySet ) {
                DeviceConnectionTopicInfo topicInfo = mDeviceConnectionMap.get(key);
                if( topicInfo.firstCallbackTime == -1 ) {
                    continue;
                }

                if( (System.currentTimeMillis() - topicInfo.firstCallbackTime) >= TIMEOUT_THRESHOLD ) {
                    Log.i( TAG, "only receive one connection state, id: " + key + ", callback" );
                    // If lastConnected is positive the report is online; otherwise it is offline
                    // with lastDisconnected, which is -1 if neither value parsed.
                    boolean isOnline = (topicInfo.lastConnected > 0);
                    connectionStateCallback(key,
                            isOnline ? ConnectState.CONNECT_STATE_ONLINE : ConnectState.CONNECT_STATE_OFFLINE,
                            isOnline ? topicInfo.lastConnected : topicInfo.lastDisconnected);
                    finishList.add(key);
                }
                else {
                    ++notReadyCount;
                }
            }

            // Removal happens after the loop because removing from the map while iterating its
            // keySet would throw ConcurrentModificationException.
            for( String key : finishList ) {
                mDeviceConnectionMap.remove(key);
            }

            // The check is posted again only while some started ID is still inside its window.
            // Otherwise mHandler goes back to null, so the next first message can start a new
            // timer.
            if( notReadyCount > 0 ) {
                mHandler.postDelayed(this, TIMEOUT_THRESHOLD);
            }
            else {
                Log.i( TAG, "no more waiting item" );
                mHandler = null;
            }
        }
    };

    /**
     * This starts a timer only if there are pending IDs, no timer is running, and at least one ID
     * has received its first message. new Handler() binds to the Looper of the thread calling
     * rxMsg, so the check runs on that thread.
     */
    private void startWaitingConnectionStateIfNeeded() {
        if( (mDeviceConnectionMap.size() > 0) && (mHandler == null) ) {
            boolean shouldStart = false;
            Set<String> keySet = mDeviceConnectionMap.keySet();
            for( String key : keySet ) {
                DeviceConnectionTopicInfo topicInfo = mDeviceConnectionMap.get(key);
                if( topicInfo.firstCallbackTime > 0 ) {
                    shouldStart = true;
                    break;
                }
            }

            if( shouldStart ) {
                Log.i( TAG, "start waiting connection state" );
                mHandler = new Handler();
                mHandler.postDelayed( checkingDeviceConnectionState, TIMEOUT_THRESHOLD);
            }
        }
    }

    /**
     * A report older than the last one sent for the ID is dropped, while an equal timestamp is let
     * through. For example, with 2000 stored, 1500 is skipped and 2500 replaces it. If a -1
     * arrives first it is stored, and any later real timestamp passes.
     */
    private void connectionStateCallback( String id, ConnectState state, long timestamp ) {
        if( mDeviceConnectionTimestampMap.containsKey(id) ) {
            if( timestamp < mDeviceConnectionTimestampMap.get(id) ) {
                Log.i( TAG, "id: " + id + ", connection state is earlier than previous one, skip" );
                return;
            }
        }

        mDeviceConnectionTimestampMap.put(id, timestamp);

        mCbs.connectionStateCb(id, state, timestamp);
    }
}
