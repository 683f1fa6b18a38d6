/*
 * Provisions virtual devices under one fixed model code and lets an app publish event reports,
 * time-series data and device states for them, and answer remote commands, all over a per-device
 * MQTT client. Provisioning registers the device, logs it in, looks up its being ID and stores its
 * app ID as a cloud attribute. Each publish or subscribe path checks connectivity first and calls
 * ensureDeviceLogin before touching the MQTT client. ensureDeviceLogin may re-run that
 * provisioning from cached device info when the session number is zero. Remote-command callbacks
 * are kept per being ID in one map, which a single shared MQTT callback reads to dispatch incoming
 * messages.
 */
package com.galdador.aopiot.sdk.impl;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

import com.galdador.aopiot.sdk.AndroidMQTTClient;
import com.galdador.aopiot.sdk.AopIotBeingManagementApi;
import com.galdador.aopiot.sdk.AopIotError;
import com.galdador.aopiot.sdk.BeingManagementException;
import com.galdador.aopiot.sdk.MQTTErrorEventType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AopIotVirtualDeviceApi {
    private static final String TAG = AopIotVirtualDeviceApi.class.getSimpleName();
    /**
     * MODEL_CODE is forced onto every device created here and is also the filter used when
     * listing, so it is what separates these devices from others. Published topics start from
     * MQTT_TOPIC_ASSISTS, while the command subscription is built from MQTT_PREFIX directly,
     * without the assists segment.
     */
    private final static String MODEL_CODE = "VD100",
                                MQTT_PREFIX = "mqtt/v1",
                                MQTT_TOPIC_ASSISTS = MQTT_PREFIX + "/assists";

    /**
     * These names form the topic segment after the being ID. Only commands is subscribed to; the
     * others name publish targets.
     */
    private final static String SUBSCRIPTION_NAME_COMMANDS = "commands",
                                PUBLISHING_NAME_EVENT_REPORT = "eventReports",
                                PUBLISHING_NAME_TIME_SERIES_DATA = "timeSeries",
                                PUBLISHING_NAME_DEVICE_STATE = "states",
                                PUBLISHING_NAME_COMMAND_ACKS = "commandAcks";

    /**
     * Attribute key under which the app ID is stored in the cloud, so that ensureDeviceLogin can
     * read it back from cached info and log in again.
     */
    private final static String DEVICE_APP_ID_KEY = "APPID";

    private Context mContext;
    /**
     * Used for cached lookups, either by being ID or by serial number, manufacturer code and model
     * code.
     */
    private InternalBeingManagementApi mInternalBeingMgr;
    /**
     * Performs the cloud calls: provisioning, login, info update, unprovisioning and listing.
     */
    private AopIotBeingManagementApiImpl mBeingMgr;

    /**
     * Called with the receiving device's being ID; commandType is the same value as
     * initItem.commandType, and payload holds the raw, unparsed message bytes.
     */
    public interface AopIotVirtualDeviceRemoteCommandCb {
        void onReceiveVirtualDeviceRemoteCommand(String deviceBeingId, final String commandType,
                                                 byte[] payload, AopIotVirtualDeviceRemoteCommandInitItem initItem);
    }

    /**
     * Carries the topic segments and payload fields of a received command, so that
     * cloudSendRemoteCommandRespond can build the matching ack topic and echo the fields back.
     */
    public class AopIotVirtualDeviceRemoteCommandInitItem {
        String beingId,
               requestTime,
               assistId,
               messageId,
               responseTime,
               commandType,
               sessionNumber;
    }

    /**
     * Maps being ID to callback. An entry is added before subscribing, and it is removed if
     * subscribing fails or if a later call passes a null callback.
     */
    private HashMap<String, AopIotVirtualDeviceRemoteCommandCb> mRcmdCallbackMap;
    /**
     * Built once, on the first registration of a device that is not yet in the map, and then
     * reused for every later registration.
     */
    private AndroidMQTTClient.AndroidMQTTClientCb mMqttClientCb;

    /**
     * Both managers and the stored context use the application context, and
     * isConnectedToTheInternet and every MQTT client lookup read mContext.
     */
    public AopIotVirtualDeviceApi(final Context context) {
        mRcmdCallbackMap = new HashMap<>();
        mMqttClientCb = null;
        mContext = context.getApplicationContext();

        mInternalBeingMgr = new InternalBeingManagementApi(context.getApplicationContext());
        mBeingMgr = new AopIotBeingManagementApiImpl(context.getApplicationContext());
    }

    /**
     * Register the virtual-device, log it in and save its app id as an attribute.
     * @param deviceInfo A DeviceInfo object needed for registering action
     */
    public void cloudCreateVirtualDevice(AopIotBeingManagementApi.DeviceInfo deviceInfo) throws BeingManagementException {
        // The model code is overwritten before provisioning, so the new device passes the filter
        // in cloudGetVirtualDeviceList and matches the internal lookup below.
        deviceInfo.modelCode = MODEL_CODE;

        AopIotBeingManagementApi.DeviceProvisionInfo provisionInfo =
                mBeingMgr.aopIotCloudGetDeviceProvisioningInfo(deviceInfo);
        // The internal lookup below runs after login. It is keyed by serial number, manufacturer
        // code and the forced model code.
        mBeingMgr.aopIotDeviceLogin(deviceInfo, provisionInfo.provisioningToken);

        InternalBeingManagementApi.InternalDeviceInfo deviceInfoInternal =
                mInternalBeingMgr.internalGetDeviceInfo(deviceInfo.serialNumber, deviceInfo.manufacturerCode, deviceInfo.modelCode);

        // keep beingId for the update below
        deviceInfo.deviceBeingId = deviceInfoInternal.deviceBeingId;

        // save app id to attribute
        if(deviceInfo.attributeList == null)
            deviceInfo.attributeList = new HashMap<>();
        // appId is stored under APPID so that ensureDeviceLogin can provision again later from
        // cached attributes. An existing attribute list is extended, not replaced.
        deviceInfo.attributeList.put(DEVICE_APP_ID_KEY, deviceInfo.appId);

        // now update info
        mBeingMgr.aopIotCloudUpdateDeviceInfo(deviceInfo);
    }

    /**
     * Un-provision (un-register) the virtual-device.
     * @param deviceInfo A DeviceInfo object needed for un-registering action
     */
    public void cloudRemoveVirtualDevice(AopIotBeingManagementApi.DeviceInfo deviceInfo) throws BeingManagementException {
        // Only deviceBeingId is read from deviceInfo.
        mBeingMgr.aopIotCloudUnprovisionDevice(deviceInfo.deviceBeingId);
    }

    /**
     * Get the list of virtual-devices in this application.
     * @return A list of AopIotBeingManagementApi.DeviceInfo, which is the return value of AopIotBeingManagementApi.aopIotCloudGetDeviceInfo for each virtual-device
     */
    public List<AopIotBeingManagementApi.DeviceInfo> cloudGetVirtualDeviceList() {
        // Fetches every device ID, then each device's info one call at a time. Only devices whose
        // model code equals MODEL_CODE are kept, so the cost grows with all devices, not just the
        // virtual ones.
        ArrayList<AopIotBeingManagementApi.DeviceInfo> deviceInfoList =
            new ArrayList<>();
        try {
            List<String> deviceBeingIdList = mBeingMgr.aopIotCloudGetDeviceList();
            for(String deviceBeingId: deviceBeingIdList) {
                AopIotBeingManagementApi.DeviceInfo deviceInfo =
                        mBeingMgr.aopIotCloudGetDeviceInfo(deviceBeingId);
                if(MODEL_CODE.equals(deviceInfo.modelCode))
                    deviceInfoList.add(deviceInfo);
            }
        } catch (BeingManagementException e) {
            // Any failure ends the scan and returns what was gathered so far instead of throwing.
            // For example, if the third info lookup fails, only matches among the first two are
            // returned.
            Log.e(TAG, "get virtual device list error: " + e.getMessage());
        }
        return deviceInfoList;
    }

    /**
     * Send SDK M2M Event Report
     * @param deviceInfo A DeviceInfo object needed for publishing action
     * @param eventType Event type
     * @param eventTime Event time (milliseconds after January 1, 1970 UTC; negative for current time)
     * @param payloadJsonString Event payload in JSON type
     * @param messageId Message ID (optional)
     */
    public AopIotError cloudSendEventReportByVirtualDevice(AopIotBeingManagementApi.DeviceInfo deviceInfo,
                                                           String eventType, long eventTime, String payloadJsonString, String messageId) {
        // The steps run in a fixed order: connectivity, login, event type, payload validity, time,
        // JSON build, then publish.
        if(!isConnectedToTheInternet()) {
            Log.e(TAG, "no internet connection when sending event report for virtual device");
            return AopIotError.AOP_IOT_ERROR_INTERNET;
        }

        // check if login or not
        if(!ensureDeviceLogin(deviceInfo)) {
            return AopIotError.AOP_IOT_ERROR_INVALID;
        }

        // Event type must be 1 to 64 characters without '/', '+' or '#', since it becomes the last
        // topic segment.
        if(TextUtils.isEmpty(eventType) || eventType.length() > 64
                || eventType.contains("/") || eventType.contains("+") || eventType.contains("#")) {
            Log.e(TAG, "eventType parameter error!");
            return AopIotError.AOP_IOT_ERROR_INVALID;
        }

        // The payload is parsed here only to check it; it is parsed again below so its keys can be
        // merged.
        if(!TextUtils.isEmpty(payloadJsonString)) {
            try {
                new JSONObject(payloadJsonString);
            } catch (JSONException e) {
                Log.e(TAG, "payload parameter is not JSON format!");
                return AopIotError.AOP_IOT_ERROR_INVALID;
            }
        }

        // Any negative value means now.
        if(eventTime < 0)
            eventTime = System.currentTimeMillis();

        // Seconds with a three-digit millisecond part. For example, 1234567 becomes 1234.567 and 5
        // becomes 0.005.
        String sEventTime = eventTime / 1000 + "." + String.format("%03d", eventTime % 1000);

        JSONObject jsonObject = new JSONObject();
        try {
            if(!TextUtils.isEmpty(messageId))
                jsonObject.put("messageId", messageId);
            JSONObject payloadObject = new JSONObject();
            payloadObject.put("eventType", eventType);
            payloadObject.put("eventTime", sEventTime);
            if(!TextUtils.isEmpty(payloadJsonString)) {
                JSONObject payload = new JSONObject(payloadJsonString);
                // Each payload key is copied into the payload object after eventType and eventTime
                // are set, so a payload key with either of those names replaces the generated
                // value.
                for (Iterator<String> iterator = payload.keys(); iterator.hasNext(); ) {
                    String key = iterator.next();
                    Object value = payload.get(key);
                    payloadObject.put(key, value);
                }
            }
            jsonObject.put("payload", payloadObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Gets the MQTT client instance for this device's being ID.
        InternalVirtualDeviceMQTTClient imqttClient =
                InternalVirtualDeviceMQTTClient.getInstance(mContext, deviceInfo.deviceBeingId);
        // For example, being ID b1 and event type alarm give
        // mqtt/v1/assists/b1/eventReports/alarm.
        String pubTopic = MQTT_TOPIC_ASSISTS + "/" + deviceInfo.deviceBeingId + "/" + PUBLISHING_NAME_EVENT_REPORT +
                "/" + eventType;
        boolean result = imqttClient.publish(pubTopic, jsonObject.toString());

        // A failed publish maps to a network error, distinct from the internet error returned when
        // no network is active.
        return result ? AopIotError.AOP_IOT_OK : AopIotError.AOP_IOT_ERROR_NETWORK;
    }

    /**
     * Send SDK M2M Time-Series Data by virtual device.
     * @param deviceInfo A DeviceInfo object needed for publishing action
     * @param name Series name which is defined by user
     * @param timeSeriesDatasJsonString Described time-series datas in JSONArray format
     * @param retained Message retained or not
     */
    public AopIotError cloudSendTimeSeriesDataByVirtualDevice(AopIotBeingManagementApi.DeviceInfo deviceInfo,
                                                              String name, String timeSeriesDatasJsonString, boolean retained) {
        if(!isConnectedToTheInternet()) {
            Log.e(TAG, "no internet connection when sending time series data for virtual device");
            return AopIotError.AOP_IOT_ERROR_INTERNET;
        }

        // check if login or not
        if(!ensureDeviceLogin(deviceInfo)) {
            return AopIotError.AOP_IOT_ERROR_INVALID;
        }

        if(TextUtils.isEmpty(timeSeriesDatasJsonString)) {
            Log.e(TAG, "time series data parameter is empty!");
            return AopIotError.AOP_IOT_ERROR_INVALID;
        }

        JSONObject jsonObject = new JSONObject();
        try {
            // The array is parsed only to check it. The original string is stored under payload,
            // so the message carries it as a JSON string value.
            new JSONArray(timeSeriesDatasJsonString);
            jsonObject.put("payload", timeSeriesDatasJsonString);
        } catch (JSONException e) {
            Log.e(TAG, "time series data parameter is not JSONArray format!");
            return AopIotError.AOP_IOT_ERROR_INVALID;
        }

        InternalVirtualDeviceMQTTClient imqttClient =
                InternalVirtualDeviceMQTTClient.getInstance(mContext, deviceInfo.deviceBeingId);
        // For example, being ID b1 and name temp give mqtt/v1/assists/b1/timeSeries/temp.
        String pubTopic = MQTT_TOPIC_ASSISTS + "/" + deviceInfo.deviceBeingId + "/" + PUBLISHING_NAME_TIME_SERIES_DATA +
                "/" + name;
        // The publish result decides whether success is reported.
        boolean result = imqttClient.publish(pubTopic, jsonObject.toString(), 0, retained);

        return result ? AopIotError.AOP_IOT_OK : AopIotError.AOP_IOT_ERROR_NETWORK;
    }

    /**
     * Send SDK M2M device state message by-virtual device.
     * @param deviceInfo  deviceInfo A DeviceInfo object needed for publishing action
     * @param stateId a String represent the ID of stateInfo
     * @param stateInfo a String of JSON format stateInfo
     */
    public AopIotError cloudSendDeviceStateByVirtualDevice(AopIotBeingManagementApi.DeviceInfo deviceInfo,
                                                           String stateId, String stateInfo) {
        if(!isConnectedToTheInternet()) {
            Log.e(TAG, "no internet connection when sending device state for virtual device");
            return AopIotError.AOP_IOT_ERROR_INTERNET;
        }

        // check if login or not
        if(!ensureDeviceLogin(deviceInfo)) {
            return AopIotError.AOP_IOT_ERROR_INVALID;
        }

        if(TextUtils.isEmpty(stateInfo)) {
            Log.e(TAG, "device state data parameter is empty!");
            return AopIotError.AOP_IOT_ERROR_INVALID;
        }

        JSONObject jsonObject = new JSONObject();
        try {
            // The object is parsed only to check it, and the original string is stored as the
            // payload value.
            new JSONObject(stateInfo);
            jsonObject.put("payload", stateInfo);
        } catch (JSONException e) {
            Log.e(TAG, "device state payload parameter is not JSON format!");
            return AopIotError.AOP_IOT_ERROR_INVALID;
        }

        InternalVirtualDeviceMQTTClient imqttClient =
                InternalVirtualDeviceMQTTClient.getInstance(mContext, deviceInfo.deviceBeingId);
        String pubTopic = MQTT_TOPIC_ASSISTS + "/" + deviceInfo.deviceBeingId + "/" +
                PUBLISHING_NAME_DEVICE_STATE + "/" + stateId;
        // States are always published at QoS 0 with the retained flag set, so under MQTT rules the
        // broker keeps the last state for each stateId topic.
        boolean result = imqttClient.publish(pubTopic, jsonObject.toString(), 0, true);

        return result ? AopIotError.AOP_IOT_OK : AopIotError.AOP_IOT_ERROR_NETWORK;
    }

    /**
     * Register callback to receive SDK remote command request. <br>
     *     To un-register call this with callback with NULL.
     * @param deviceBeingId A device being ID
     * @param cb A RemoteCommmand callback
     */
    public AopIotError cloudRegisterRemoteCommand(String deviceBeingId, AopIotVirtualDeviceRemoteCommandCb cb) {
        if(!isConnectedToTheInternet()) {
            Log.e(TAG, "no internet connection when registering remote command callback");
            return AopIotError.AOP_IOT_ERROR_INTERNET;
        }

        if(TextUtils.isEmpty(deviceBeingId)) {
            Log.e(TAG, "no deviceBeingId");
            return AopIotError.AOP_IOT_ERROR_INVALID;
        }

        // Only the being ID is known here, so ensureDeviceLogin fills in the remaining fields from
        // cached info if it has to log in again.
        AopIotBeingManagementApi.DeviceInfo deviceInfo = new AopIotBeingManagementApi.DeviceInfo();
        deviceInfo.deviceBeingId = deviceBeingId;

        // check if login or not
        if(!ensureDeviceLogin(deviceInfo)) {
            return AopIotError.AOP_IOT_ERROR_INVALID;
        }

        InternalVirtualDeviceMQTTClient imqttClient =
                InternalVirtualDeviceMQTTClient.getInstance(mContext, deviceInfo.deviceBeingId);
        // The trailing multi-level wildcard covers every command topic under this device, whatever
        // target, session and type follow.
        String topic = MQTT_PREFIX + "/" + deviceBeingId + "/" + SUBSCRIPTION_NAME_COMMANDS + "/#";

        // update or remove existing device topic callback.
        if (mRcmdCallbackMap.containsKey(deviceBeingId)) {
            // A device that is already registered only has its callback swapped, or is removed and
            // unsubscribed when cb is null; no new subscribe is made.
            if(cb != null) {
                mRcmdCallbackMap.put(deviceBeingId, cb);
            } else {
                mRcmdCallbackMap.remove(deviceBeingId);
                imqttClient.unsubscribe(topic);
            }
            return AopIotError.AOP_IOT_OK;
        }

        // For a device that is not registered, a null callback is an error because there is
        // nothing to remove.
        if(cb == null) {
            Log.e(TAG, "no callback");
            return AopIotError.AOP_IOT_ERROR_INVALID;
        }

        // Add callback and device id.
        mRcmdCallbackMap.put(deviceBeingId, cb);

        // setup subscribe callback
        if(mMqttClientCb == null) {
            // Dispatches by the being ID found in the topic, so one callback object can serve
            // every registered device.
            mMqttClientCb = new AndroidMQTTClient.AndroidMQTTClientCb() {
                @Override
                public void onFailed(MQTTErrorEventType type, String errorMsg) {
                    Log.e(TAG, "onFailed, type: " + type + ", errorMsg: " + errorMsg);
                }

                @Override
                public void onMessageArrived(String topic, byte[] payload) {
                    // Detect if the commands is valid.
                    if(topic.contains(SUBSCRIPTION_NAME_COMMANDS)) {
                        // For example, mqtt/v1/d1/commands/b2/7/reboot splits into seven parts:
                        // index 2 is the device being ID, 4 the target being ID, 5 the session and
                        // 6 the command type. Fewer than five parts is rejected, and a missing
                        // session or type becomes an empty string.
                        String topicStrary[] = topic.split("/");
                        if(topicStrary.length < 5) {
                            Log.i(TAG, "Received topic format error! " + topic);
                            return;
                        }
                        String deviceBeingId = topicStrary[2];
                        // Messages for devices that were unregistered or never registered are
                        // dropped.
                        if(!mRcmdCallbackMap.containsKey(deviceBeingId)) {
                            Log.i(TAG, "no device callback");
                            return;
                        }

                        // build init item
                        AopIotVirtualDeviceRemoteCommandInitItem initItem =
                                new AopIotVirtualDeviceRemoteCommandInitItem();
                        initItem.beingId = topicStrary[4];
                        initItem.sessionNumber = topicStrary.length >= 6 ? topicStrary[5] : "";
                        initItem.commandType = topicStrary.length >= 7 ? topicStrary[6] : "";
                        try {
                            // Missing fields default to empty strings. If the payload is not valid
                            // JSON, the four fields stay null and the callback still runs with the
                            // raw bytes.
                            JSONObject jsonObject = new JSONObject(new String(payload));
                            initItem.requestTime = jsonObject.optString("requestTime", "");
                            initItem.assistId = jsonObject.optString("assistId", "");
                            initItem.messageId = jsonObject.optString("messageId", "");
                            initItem.responseTime = jsonObject.optString("responseTime", "");
                        } catch (JSONException e) {
                            Log.e(TAG, "parsing payload JSON error: " + e.getMessage());
                        }

                        // send callback.
                        mRcmdCallbackMap.get(deviceBeingId)
                                .onReceiveVirtualDeviceRemoteCommand(deviceBeingId,
                                                                initItem.commandType, payload, initItem);
                    }
                }

                @Override
                public void onConnectionClosed() {
                    Log.i(TAG, "onConnectionClosed");
                }

                @Override
                public void onConnectionConnected() {
                    Log.i(TAG, "onConnectionConnected");
                }
            };
            // Registered on the client of the device whose registration created the callback.
            imqttClient.registerCb(mMqttClientCb);
        }

        // Subscription uses QoS 1, and the callback is removed from the map when subscribing fails.
        if (!imqttClient.subscribe(topic, 1)) {
            Log.e(TAG, "subscribe " + topic + " failed!");
            mRcmdCallbackMap.remove(deviceBeingId);
            return AopIotError.AOP_IOT_ERROR_FAIL;
        }

        // Reaching here means the callback is in the map and the subscribe call succeeded.
        return AopIotError.AOP_IOT_OK;
    }

    /**
     * Send a Remote-Command response.
     * @param deviceBeingId A device being ID
     * @param initItem A {@link AopIotVirtualDeviceRemoteCommandInitItem} which is the parameter of callback of remote command request
     * @param payloadJsonString Payload in JSON format
     */
    public AopIotError cloudSendRemoteCommandRespond(String deviceBeingId,
                                                      AopIotVirtualDeviceRemoteCommandInitItem initItem, String payloadJsonString) {
        if(!isConnectedToTheInternet()) {
            Log.e(TAG, "no internet connection when sending remote command response");
            return AopIotError.AOP_IOT_ERROR_INTERNET;
        }

        if(TextUtils.isEmpty(deviceBeingId)) {
            Log.e(TAG, "no deviceBeingId");
            return AopIotError.AOP_IOT_ERROR_INVALID;
        }

        if(initItem == null) {
            Log.e(TAG, "no initItem");
            return AopIotError.AOP_IOT_ERROR_INVALID;
        }

        // The payload is checked before the login attempt, so a malformed payload fails without
        // logging in. A null or empty payload becomes an empty object.
        JSONObject payload = null;
        if(!TextUtils.isEmpty(payloadJsonString)) {
            try {
                payload = new JSONObject(payloadJsonString);
            } catch (JSONException e) {
                Log.e(TAG, "respondPayload is not JSON format");
                return AopIotError.AOP_IOT_ERROR_INVALID;
            }
        }

        AopIotBeingManagementApi.DeviceInfo deviceInfo = new AopIotBeingManagementApi.DeviceInfo();
        deviceInfo.deviceBeingId = deviceBeingId;

        // check if login or not
        if(!ensureDeviceLogin(deviceInfo)) {
            return AopIotError.AOP_IOT_ERROR_INVALID;
        }

        if(payload == null) {
            payload = new JSONObject();
        }

        InternalVirtualDeviceMQTTClient imqttClient =
                InternalVirtualDeviceMQTTClient.getInstance(mContext, deviceInfo.deviceBeingId);
        // For example, device d1 answering target b2, session 7, type reboot publishes to
        // mqtt/v1/assists/d1/commandAcks/b2/7/reboot.
        String pubTopic = MQTT_TOPIC_ASSISTS + "/" + deviceBeingId + "/" + PUBLISHING_NAME_COMMAND_ACKS + "/" +
                                initItem.beingId + "/" + initItem.sessionNumber + "/" + initItem.commandType;
        JSONObject respondObject = new JSONObject();

        try {
            // Only non-empty request fields are echoed back, while payload is always included.
            if(!TextUtils.isEmpty(initItem.beingId)) {
                respondObject.put("beingId", initItem.beingId);
            }
            if(!TextUtils.isEmpty(initItem.requestTime)) {
                respondObject.put("requestTime", initItem.requestTime);
            }
            if(!TextUtils.isEmpty(initItem.assistId)) {
                respondObject.put("assistId", initItem.assistId);
            }
            if(!TextUtils.isEmpty(initItem.messageId)) {
                respondObject.put("messageId", initItem.messageId);
            }
            if(!TextUtils.isEmpty(initItem.responseTime)) {
                respondObject.put("responseTime", initItem.responseTime);
            }
            respondObject.put("payload", payload);
        } catch (JSONException e) {
            Log.e(TAG, "composing JSON error: " + e.getMessage());
            return AopIotError.AOP_IOT_ERROR_INVALID;
        }

        boolean result = imqttClient.publish(pubTopic, respondObject.toString());

        return result ? AopIotError.AOP_IOT_OK : AopIotError.AOP_IOT_ERROR_NETWORK;
    }

    /**
     * Returns false only when the device cannot be found in internal info, even after a list
     * refresh, or when a zero-session device has no stored app ID; otherwise it returns true. When
     * sessionNum is 0, it fills only the empty fields of deviceInfo from the cached record and
     * then reruns cloudCreateVirtualDevice, and any exception from that call propagates to the
     * caller.
     */
    private boolean ensureDeviceLogin(AopIotBeingManagementApi.DeviceInfo deviceInfo) {
        // Try to get internal device info, then login by device attr's APPID if sessionNum == 0
        InternalBeingManagementApi.InternalDeviceInfo internalDeviceInfo =
                mInternalBeingMgr.internalGetDeviceInfo(deviceInfo.deviceBeingId);
        if(internalDeviceInfo == null) {
            Log.e(TAG, "can not find device, id: " + deviceInfo.deviceBeingId + ", list device and try again");
            // The returned list is ignored; the call is made only before retrying the same lookup.
            cloudGetVirtualDeviceList();
            internalDeviceInfo = mInternalBeingMgr.internalGetDeviceInfo(deviceInfo.deviceBeingId);
            if(internalDeviceInfo == null) {
                Log.e(TAG, "still can not find device, abort!");
                return false;
            }
        }
        if(internalDeviceInfo.sessionNum == 0) {
            if(internalDeviceInfo.attributeList == null ||
                    !internalDeviceInfo.attributeList.containsKey(DEVICE_APP_ID_KEY)) {
                Log.e(TAG, "device has not app id, abort");
                return false;
            }
            // The stored attribute is read as a String.
            deviceInfo.appId = (String) internalDeviceInfo.attributeList.get(DEVICE_APP_ID_KEY);
            if(TextUtils.isEmpty(deviceInfo.partnerId))
                deviceInfo.partnerId = internalDeviceInfo.partnerId;
            if(TextUtils.isEmpty(deviceInfo.manufacturerCode))
                deviceInfo.manufacturerCode = internalDeviceInfo.manufacturerCode;
            if(TextUtils.isEmpty(deviceInfo.modelCode))
                deviceInfo.modelCode = internalDeviceInfo.modelCode;
            if(TextUtils.isEmpty(deviceInfo.serialNumber))
                deviceInfo.serialNumber = internalDeviceInfo.serialNumber;
            if(TextUtils.isEmpty(deviceInfo.country))
                deviceInfo.country = internalDeviceInfo.country;
            if(TextUtils.isEmpty(deviceInfo.displayName))
                deviceInfo.displayName = internalDeviceInfo.displayName;
            // Re-provisioning also forces modelCode to MODEL_CODE and sets deviceBeingId from a
            // lookup by serial, manufacturer and model, which changes the caller's deviceInfo.
            cloudCreateVirtualDevice(deviceInfo);
        }
        return true;
    }

    private boolean isConnectedToTheInternet() {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // Counts as online only when an active network exists and is both available and connected.
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isAvailable() &&
                activeNetwork.isConnected();
        return isConnected;
    }
}
