/*
 * Sends remote commands from the signed-in user to a device over the shared MQTT client and passes
 * client events on to registered listeners. aopIotRcmdInit creates the being-management helpers,
 * then registers one static AndroidMQTTClientCb that copies each event to every listener in
 * sRcmdCommandCbList under sLock. aopIotRcmdSend publishes to the device's commands topic, keyed
 * by user being ID and session number. After a successful publish it subscribes to the matching
 * commandAcks topic, and acknowledgements then reach listeners through onMessageArrived. When the
 * connection closes, the callback nulls the client and management references, so send returns
 * NOT_INIT until init runs again.
 */
package com.galdador.aopiot.sdk.impl;

import android.content.Context;
import android.util.Log;

import com.galdador.aopiot.sdk.AndroidMQTTClient;
import com.galdador.aopiot.sdk.AopIotBeingManagementApi;
import com.galdador.aopiot.sdk.AopIotError;
import com.galdador.aopiot.sdk.AopIotRcmdRegisterCb;
import com.galdador.aopiot.sdk.MQTTErrorEventType;

import java.util.ArrayList;

import org.eclipse.paho.client.mqttv3.MqttException;

public class AopIotRcmdApi {
	public class AopIotRcmdSendResult {
	    AopIotError sendStatus;
	    String commandId;
	}
	
    /** Logging TAG for this module */
    public static final String TAG = AopIotRcmdApi.class.getSimpleName();

    /**
     * This is static and shared. It is null before init and after onConnectionClosed, and send,
     * setListener and exit check it to decide whether the module is ready.
     */
    public static InternalMQTTClient mqttAndroidClient;
    protected static InternalBeingManagementApi beingManagement;
    protected static AopIotBeingManagementApi aopIotBeingManagementApi;

    protected static Context context;
    
    /**
     * The list is only read or changed while holding sLock. The same listener is never added
     * twice.
     */
    private static ArrayList<AopIotRcmdRegisterCb> sRcmdCommandCbList = new ArrayList<>();

    private static final Object sLock = new Object();
    
    /**
     * The context is stored exactly as passed, not as its application context. beingManagement has
     * to be assigned before the getters below, because they read its user info.
     */
    public static AopIotError aopIotRcmdInit(Context context) {
        Log.i(TAG, "Initializing Remote Command Module..\n");

        AopIotRcmdApi.context = context;
        if (mqttAndroidClient != null) {
            System.out.println("mqttSubscriptionListener: SHOULD NEVER HAPPEN, onPause() called?");
        }

        beingManagement = new InternalBeingManagementApi(context);
        aopIotBeingManagementApi = new AopIotBeingManagementApiImpl(context);

        String clientId = getUserBeingId() + "-" + getSessionNum();
        getAccessToken();
        mqttAndroidClient = InternalMQTTClient.getInstance(context);
        // This registers the static callback object. Exit unregisters the same instance.
        mqttAndroidClient.registerCb(sAndroidMQTTClientCb);
        
        return AopIotError.AOP_IOT_OK;
    }
    
    
    /**
     * This returns FAIL before init. A listener already in the list, judged by equals, is not
     * added again.
     */
    public static AopIotError aopIotRcmdSetListener(AopIotRcmdRegisterCb cb) {
        if (mqttAndroidClient == null) {
            return AopIotError.AOP_IOT_ERROR_FAIL;
        }
        
        synchronized (sLock) {
	        if (!sRcmdCommandCbList.contains(cb)) {
	        	sRcmdCommandCbList.add(cb);
	        }
        }
        
        return AopIotError.AOP_IOT_OK;
    }
    
    /**
     * This removes every listener, not only one, and returns FAIL before init.
     */
    public static AopIotError aopIotRcmdUnsetListener() {
        if (mqttAndroidClient == null) {
            return AopIotError.AOP_IOT_ERROR_FAIL;
        }
        
        synchronized (sLock) {
            sRcmdCommandCbList.clear();
        }
        
        return AopIotError.AOP_IOT_OK;
    }

    
    /**
     * The static fields are copied into locals so that onConnectionClosed nulling them mid-call
     * cannot affect this send. It returns NOT_INIT when not initialized and NOT_LOGIN_IN when the
     * device has no connection info. For device "d1", user "u1", session 7 and command "reboot",
     * the topic is "mqtt/v1/assists/d1/commands/u1/7/reboot".
     */
    public static AopIotError aopIotRcmdSend(String command,
                                  	   	     String payload,
                                  	   	     String deviceBeingId) throws MqttException {
        InternalMQTTClient client = mqttAndroidClient;
        InternalBeingManagementApi management = beingManagement;
        if (client == null || management == null) {
            return AopIotError.AOP_IOT_ERROR_NOT_INIT;
        }
        
        AopIotBeingManagementApi.ConnectionInfo ci = aopIotBeingManagementApi.aopIotCloudGetConnectionInfoFromBeingId(deviceBeingId);
        if( ci == null ) {
            return AopIotError.AOP_IOT_ERROR_NOT_LOGIN_IN;
        }

        Log.i(TAG, "Sending a remote command from this Remote Command Module..\n");

        InternalBeingManagementApi.InternalUserInfo userInfo = management.internalGetUserInfo();
        String userBeingId = userInfo.userBeingId;
        long sessionNum = userInfo.sessionNum;
        String prefixTopic = ci.homeMqttPrefix;
        String topic = new StringBuilder("mqtt/v1/assists/")
                .append(deviceBeingId)
                .append("/")
                .append("commands")
                .append("/")
                .append(userBeingId)
                .append("/")
                .append(sessionNum)
                .append("/")
                .append(command)
                .toString();
        boolean isPublished = client.publish(topic, payload);
        
        // The ack topic is subscribed only after the publish succeeds. An MqttException from that
        // subscribe reaches the caller even though the command was already sent.
        if (isPublished) {
        	aopIotRemoteCommandAckSubscribe(command, deviceBeingId);
        
        	return AopIotError.AOP_IOT_OK;
        }

        return AopIotError.AOP_IOT_ERROR_NETWORK;
    }
    
    /**
     * Listeners are cleared only if both unregister and disconnect complete without throwing. This
     * method does not null mqttAndroidClient itself.
     */
    public static AopIotError aopIotRcmdExit() {
        if (mqttAndroidClient == null) {
            return AopIotError.AOP_IOT_ERROR_NOT_INIT;
        }
        
        try {
            mqttAndroidClient.unregisterCb(sAndroidMQTTClientCb);
            mqttAndroidClient.disconnect();
            synchronized (sLock) {
                sRcmdCommandCbList.clear();
            }
        } catch (Exception e) {
            return AopIotError.AOP_IOT_ERROR_MQTT_CONNECT_ERROR;
        }
        
        System.out.println("mqttClient DISCONNECTED");

        Log.i(TAG, "Exiting Remote Command Module..\n");
        return AopIotError.AOP_IOT_OK;
    }

    /**
     * This returns quietly when the module is not ready or the device has no connection info. For
     * the send example above, it subscribes at QoS 0 to "mqtt/v1/d1/commandAcks/u1/7/reboot",
     * which has no "assists" segment.
     */
    private static void aopIotRemoteCommandAckSubscribe(String command, String deviceBeingId)
            throws MqttException{
        InternalMQTTClient client = mqttAndroidClient;
        InternalBeingManagementApi management = beingManagement;
        if (client == null || management == null) {
            return;
        }
        AopIotBeingManagementApi.ConnectionInfo ci = aopIotBeingManagementApi.aopIotCloudGetConnectionInfoFromBeingId(deviceBeingId);
        if( ci == null ) {
            return;
        }

        InternalBeingManagementApi.InternalUserInfo userInfo = management.internalGetUserInfo();
        String userBeingId = userInfo.userBeingId;
        long sessionNum = userInfo.sessionNum;
        String prefixTopic = ci.homeMqttPrefix;
        String topic = new StringBuilder("mqtt/v1/")
                .append(deviceBeingId)
                .append("/")
                .append("commandAcks")
                .append("/")
                .append(userBeingId)
                .append("/")
                .append(sessionNum)
                .append("/")
                .append(command)
                .toString();

        client.subscribe(topic, 0);
    }
    
    private static final AndroidMQTTClient.AndroidMQTTClientCb sAndroidMQTTClientCb = new AndroidMQTTClient.AndroidMQTTClientCb() {
        @Override
        public void onFailed(MQTTErrorEventType event, String description) {
        	synchronized (sLock) {
        		// The loop works on a copy. Because synchronized is reentrant, a listener that
        		// calls set or unset from inside a callback changes the real list without breaking
        		// this iteration.
        		for (AopIotRcmdRegisterCb cb : new ArrayList<>(sRcmdCommandCbList)) {
        			cb.aopIotRcmdOnFailed(event, description);
        		}
        	}
        }
        
        @Override
        public void onConnectionConnected() {
    		synchronized (sLock) {
            	for (AopIotRcmdRegisterCb cb : new ArrayList<>(sRcmdCommandCbList)) {
            		cb.aopIotRcmdOnConnected();
            	}
        	}
        }

        @Override
        public void onConnectionClosed() {
            // Nulling these makes send return NOT_INIT and setListener return FAIL, while
            // registered listeners stay in the list.
            mqttAndroidClient = null;
            beingManagement = null;
            System.out.println("mqttClient DISCONNECTED");
            Log.i(TAG, "Exiting Remote Command Module..\n");
        }

        @Override
        public void onMessageArrived(String topic, byte[] message) {
            synchronized (sLock) {
                for (AopIotRcmdRegisterCb cb : new ArrayList<>(sRcmdCommandCbList)) {
                    // Every message the client delivers here goes to all listeners as raw bytes
                    // with its topic; there is no filtering by topic.
                    cb.aopIotRcmdOnStatusUpdate(topic, message);
                }
            }
        }
    };
    
    /**
     * Each helper reads user info fresh and needs beingManagement to be non-null.
     */
    private static String getAccessToken() {
        return beingManagement.internalGetUserInfo().accessToken;
    }

    private static String getClientId() {
        return beingManagement.internalGetUserInfo().clientId;
    }

    private static String getUserBeingId() {
        return beingManagement.internalGetUserInfo().userBeingId;
    }

    private static long getSessionNum() {
        return beingManagement.internalGetUserInfo().sessionNum;
    }
}
