package com.galdador.aopiot.sdk.impl;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

import com.galdador.aopiot.sdk.AopIotBeingManagementApi;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AopIotBeingManagementApiImpl implements AopIotBeingManagementApi {
    private Context mContext;
    private InternalBeingManagementApi mInternalApi;

    /**
     * Fetches one device from the cloud and merges it into the local cache. Returns false only on
     * HTTP 403, true on success and on swallowed I/O or JSON errors; throws for a missing id or
     * token, no network, and any other HTTP status.
     */
    private boolean isGetDeviceInfo(String deviceBeingId) {
        if (empty(deviceBeingId)) {
            throw logAndReturnBeingManagementException(
                    BeingManagementError.INVALID.getDescription() + ": no deviceBeingId", BeingManagementError.INVALID.getCode(),
                    null, null);
        }

        InternalBeingManagementApi.InternalUserInfo usr = mInternalApi.internalGetUserInfo();
        if (empty(usr.accessToken)) {
            throw logAndReturnBeingManagementException(
                    BeingManagementError.INVALID.getDescription() + ": no accessToken", BeingManagementError.INVALID.getCode(),
                    null, null);
        }

        if (!isConnectedToTheInternet()) {
            throw logAndReturnBeingManagementException(
                    BeingManagementError.INTERNET.getDescription(), BeingManagementError.INTERNET.getCode(),
                    null, null);
        }

        URL url;
        try {
            url = new URL("https://" + usr.homeDatacenterPrefix + "/api/v1/beings/" + deviceBeingId);

            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            con.setRequestMethod("GET");
            con.setConnectTimeout(60000);
            con.setReadTimeout(60000);
            con.setRequestProperty("Accept", "application/json");
            con.setRequestProperty("Content-Type", "application/json");
            con.setRequestProperty("X-accessToken", usr.accessToken);

            int responseCode = con.getResponseCode();
            String responseMessage = con.getResponseMessage();

            Log.i(TAG, "Sent Device info GET request to URL : " + url);
            Log.i(TAG, "Response: " + responseCode + " - " + responseMessage);
            if (responseCode == 200) {
                // Success
                InternalBeingManagementApi.InternalDeviceInfo dev = mInternalApi.internalGetDeviceInfoByDeviceBeingId(deviceBeingId);
                if (dev == null) {
                    dev = new InternalBeingManagementApi.InternalDeviceInfo();
                }
                dev.deviceBeingId = deviceBeingId;

                String rsp = IOUtils.toString(con.getInputStream(), "UTF-8");
                JSONObject deviceInfo = new JSONObject(rsp);
                if (deviceInfo.has("beingName")) {
                    dev.beingName = deviceInfo.getString("beingName");
                }
                if (deviceInfo.has("partnerId")) {
                    dev.partnerId = deviceInfo.getString("partnerId");
                }
                if (deviceInfo.has("createTime")) {
                    // getLong throws JSONException if the value is not numeric; that exception is
                    // caught below, so the cache is left unwritten and the method still returns
                    // true.
                    dev.createTime = deviceInfo.getLong("createTime");
                }
                if (deviceInfo.has("versionTime")) {
                    dev.versionTime = deviceInfo.getLong("versionTime");
                }
                if (deviceInfo.has("country")) {
                    dev.country = deviceInfo.getString("country");
                }
                if (deviceInfo.has("cluster")) {
                    dev.cluster = deviceInfo.getString("cluster");
                }
                if (deviceInfo.has("displayName")) {
                    dev.displayName = deviceInfo.getString("displayName");
                }
                if (deviceInfo.has("secureDeviceClass")) {
                    dev.secureDeviceClass = deviceInfo.getString("secureDeviceClass");
                }
                if (deviceInfo.has("manufacturerCode")) {
                    dev.manufacturerCode = deviceInfo.getString("manufacturerCode");
                }
                if (deviceInfo.has("modelCode")) {
                    dev.modelCode = deviceInfo.getString("modelCode");                }
                if (deviceInfo.has("serialNumber")) {
                    dev.serialNumber = deviceInfo.getString("serialNumber");
                }
                // A fresh map replaces any cached attributes, so keys the server no longer sends
                // are dropped. getString throws if a value is not a string, which aborts the whole
                // parse before the cache is written.
                if (deviceInfo.has("attributeList")) {
                    JSONObject custom = deviceInfo.getJSONObject("attributeList");
                    Iterator<String> keys = custom.keys();
                    dev.attributeList = new HashMap<>();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        dev.attributeList.put(key, custom.getString(key));
                    }
                }
                if (deviceInfo.has("beingInfoLink")) {
                    dev.beingInfoLink = deviceInfo.getString("beingInfoLink");
                }
                if (deviceInfo.has("homeDatacenterPrefix")) {
                    dev.homeDatacenterPrefix = deviceInfo.getString("homeDatacenterPrefix");
                }
                if (deviceInfo.has("homeMqttPrefix")) {
                    dev.homeMqttPrefix = deviceInfo.getString("homeMqttPrefix");
                }
                if (deviceInfo.has("timezone")) {
                    dev.timezone = deviceInfo.getString("timezone");
                }
                // The time zone block is kept as raw JSON text; aopIotCacheGetDeviceInfo(String)
                // parses it back into a TimezoneInfo when reading from the cache.
                if (deviceInfo.has("timezoneInfo")) {
                    JSONObject timezoneInfo = deviceInfo.getJSONObject("timezoneInfo");
                    dev.timezoneInfo = timezoneInfo.toString();
                }

                Log.i(TAG, "manufacturerCode=" + dev.manufacturerCode + " modelCode=" + dev.modelCode + " serialNumber=" + dev.serialNumber);

                // The cache is written only after every field parsed; a JSON failure above skips
                // this line entirely.
                mInternalApi.internalPutCache(dev);
            } else if (responseCode == 403) {
                // Forbidden error. Update Credentials and repeat operation.
                return false;
            } else if (responseCode >= 500) {
                // Server error
                throw logAndReturnBeingManagementException(
                        BeingManagementError.CLOUD.getDescription() + ": HTTP resp - " + responseCode + ": " + responseMessage,
                        BeingManagementError.CLOUD.getCode(),
                        null, con);
            } else {
                throw logAndReturnBeingManagementException(
                        BeingManagementError.HTTP.getDescription() + ": HTTP resp - " + responseCode + ": " + responseMessage,
                        BeingManagementError.HTTP.getCode(),
                        null, con);
            }
        } catch (IOException | JSONException exception) {
            Log.e(TAG, exception.getMessage(), exception);
        }

        return true;
    }

    @Override
    public void aopIotCloudUpdateDeviceInfo(AopIotBeingManagementApi.DeviceInfo device) {
        // On 403 the credentials are refreshed once and the update repeated; a second 403, or a
        // failed refresh, raises CLOUD_FORBIDDEN.
        if (isUpdateDeviceInfo(device) == false) {
            // Forbidden error. Update Credentials and repeat operation.
            if (mInternalApi.internalUpdateCredentials()) {
                if (isUpdateDeviceInfo(device) == false) {
                    // Error forbidden. bad credentials provided by the user. Throw Exception
                    throwForbiddenException();
                }
            } else {
                // Error forbidden. bad credentials provided by the user. Throw Exception
                throwForbiddenException();
            }
        }
    }

    /**
     * Posts the changed fields of a device and mirrors them into the cache on success. Same return
     * contract as isGetDeviceInfo: false only on HTTP 403.
     */
    private boolean isUpdateDeviceInfo(AopIotBeingManagementApi.DeviceInfo device) {
        if (empty(device.deviceBeingId)) {
            throw logAndReturnBeingManagementException(
                    BeingManagementError.INVALID.getDescription() + ": no deviceBeingId", BeingManagementError.INVALID.getCode(),
                    null, null);
        }

        InternalBeingManagementApi.InternalUserInfo usr = mInternalApi.internalGetUserInfo();
        if (empty(usr.accessToken)) {
            throw logAndReturnBeingManagementException(
                    BeingManagementError.INVALID.getDescription() + ": no accessToken", BeingManagementError.INVALID.getCode(),
                    null, null);
        }

        if (!isConnectedToTheInternet()) {
            // Error on the internet connection. Network might be down.
            throw logAndReturnBeingManagementException(BeingManagementError.INTERNET.getDescription(),
                    BeingManagementError.INTERNET.getCode(), null, null);
        }

        URL url;
        try {
            url = new URL("https://" + usr.homeDatacenterPrefix + "/api/v1/beings/" + device.deviceBeingId);
            HttpURLConnection con = (HttpURLConnection) url.openConnection();

            con.setRequestMethod("POST");
            con.setConnectTimeout(60000);
            con.setReadTimeout(60000);
            con.setRequestProperty("Accept", "application/json");
            con.setRequestProperty("Content-Type", "application/json");
            con.setRequestProperty("X-accessToken", usr.accessToken);
            con.setDoOutput(true);

            // Empty display name or time zone is left out of the body, so an empty string cannot
            // clear the value on the server or in the cache.
            JSONObject deviceInfo = new JSONObject();
            if (!empty(device.displayName)) {
                deviceInfo.put("displayName", device.displayName);
            }
            if (!empty(device.timezone)) {
                deviceInfo.put("timezone", device.timezone);
            }
            if ((device.attributeList != null) && !device.attributeList.isEmpty()) {
                // The cached APPID is copied into the outgoing attributes so an update cannot drop
                // it; note this also changes the caller's own map. Without this lookup a
                // caller-supplied attribute list would overwrite APPID on the server.
                InternalBeingManagementApi.InternalDeviceInfo dev = mInternalApi.internalGetDeviceInfo(device.deviceBeingId);
                String appId = null;
                if (dev.attributeList != null && dev.attributeList.containsKey("APPID")) {
                    appId = (String) dev.attributeList.get("APPID");
                }
                // A caller-supplied APPID is overwritten whenever the cache already holds one.
                if (appId != null)
                    device.attributeList.put("APPID", appId);

                JSONObject attributeList = new JSONObject();
                for (String key : device.attributeList.keySet()) {
                    attributeList.put(key, device.attributeList.get(key));
                }
                deviceInfo.put("attributeList", attributeList);
            }

            // The body has to be written and closed before getResponseCode, which is what actually
            // sends the request.
            OutputStreamWriter wr = new OutputStreamWriter(con.getOutputStream());
            wr.write(deviceInfo.toString());
            wr.flush();
            wr.close();

            int responseCode = con.getResponseCode();
            String responseMessage = con.getResponseMessage();

            Log.i(TAG, "Sent update Device POST request to URL: " + url);
            Log.i(TAG, "Response: " + responseCode + " - " + responseMessage);
            if (responseCode == 200) {
                Log.i(TAG, "Update Device successful!");

                InternalBeingManagementApi.InternalDeviceInfo dev = mInternalApi.internalGetDeviceInfo(device.deviceBeingId);
                if (!empty(device.displayName)) {
                    dev.displayName = device.displayName;
                }
                if (!empty(device.timezone)) {
                    dev.timezone = device.timezone;
                }
                // An empty but non-null attribute list is not sent to the server, yet it still
                // replaces the cached list here.
                if (device.attributeList != null) {
                    dev.attributeList = device.attributeList;
                }
                mInternalApi.internalPutCache(dev);
            } else if (responseCode == 400) {
                throw logAndReturnBeingManagementException(
                        BeingManagementError.INVALID.getDescription() + ": HTTP resp - " + responseCode + ": " + responseMessage,
                        BeingManagementError.INVALID.getCode(),
                        null, con);
            } else if (responseCode == 403) {
                // Forbidden error. Update Credentials and repeat operation.
                return false;
            } else if (responseCode >= 500) {
                // Server error
                throw logAndReturnBeingManagementException(
                        BeingManagementError.CLOUD.getDescription() + ": HTTP resp - " + responseCode + ": " + responseMessage,
                        BeingManagementError.CLOUD.getCode(),
                        null, con);
            } else {
                throw logAndReturnBeingManagementException(
                        BeingManagementError.HTTP.getDescription() + ": HTTP resp - " + responseCode + ": " + responseMessage,
                        BeingManagementError.HTTP.getCode(),
                        null, con);
            }
        } catch (IOException | JSONException exception) {
            Log.e(TAG, exception.getMessage(), exception);
        }

        return true;
    }

    /**
     * Builds a public copy of the cached user record; the attribute and provider collections are
     * shared by reference, not copied.
     */
    @Override
    public UserInfo aopIotCacheGetUserInfo() {
        UserInfo usr = new UserInfo();
        InternalBeingManagementApi.InternalUserInfo usr2 = mInternalApi.internalGetUserInfo();

        usr.userBeingId = usr2.userBeingId;
        usr.username = usr2.username;
        usr.password = usr2.password;
        usr.country = usr2.country;
        usr.timezone = usr2.timezone;
        usr.locale = usr2.locale;
        usr.primaryEmail = usr2.primaryEmail;
        usr.primaryPhone = usr2.primaryPhone;
        usr.firstName = usr2.firstName;
        usr.lastName = usr2.lastName;
        usr.displayName = usr2.displayName;
        usr.attributeList = usr2.attributeList;
        usr.externalProviderIds = usr2.externalProviderIds;
        usr.appId = usr2.appId;
        usr.partnerId = usr2.partnerId;

        return usr;
    }

    @Override
    public ArrayList<String> aopIotCacheGetDeviceList() {
        ArrayList<String> list = mInternalApi.internalGetDeviceList();
        return list;
    }

    @Override
    public DeviceInfo aopIotCacheGetDeviceInfo(String deviceBeingId) {
        DeviceInfo device = new DeviceInfo();
        InternalBeingManagementApi.InternalDeviceInfo dev = mInternalApi.internalGetDeviceInfo(deviceBeingId);
        // An empty cached deviceBeingId means the device is not cached, and a blank DeviceInfo is
        // returned instead of null.
        if (!empty(dev.deviceBeingId)) {
            device.beingName = dev.beingName;
            device.deviceBeingId = dev.deviceBeingId;
            device.partnerId = dev.partnerId;
            device.createTime = dev.createTime;
            device.versionTime = dev.versionTime;
            device.country = dev.country;
            device.displayName = dev.displayName;
            device.secureDeviceClass = dev.secureDeviceClass;
            device.manufacturerCode = dev.manufacturerCode;
            device.modelCode = dev.modelCode;
            device.serialNumber = dev.serialNumber;
            device.deviceLocation = dev.deviceLocation;
            device.provisioningToken = dev.provisioningToken;
            device.attributeList = dev.attributeList;
            device.beingInfoLink = dev.beingInfoLink;
            device.homeDatacenterPrefix = dev.homeDatacenterPrefix;
            device.homeMqttPrefix = dev.homeMqttPrefix;
            device.timezone = dev.timezone;
            // A malformed time zone string is only printed; the DeviceInfo still returns with a
            // partly filled timezoneInfo.
            if (!TextUtils.isEmpty(dev.timezoneInfo)) {
                try {
                    JSONObject timezoneInfo = new JSONObject(dev.timezoneInfo);
                    TimezoneInfo tz = new TimezoneInfo();
                    device.timezoneInfo = tz;
                    if (timezoneInfo.has("standardTimeOffset")) {
                        tz.standardTimeOffset = timezoneInfo.getLong("standardTimeOffset");
                    }
                    if (timezoneInfo.has("dstOffset")) {
                        tz.dstOffset = timezoneInfo.getInt("dstOffset");
                    }
                    if (timezoneInfo.has("nextTransitionTimes")) {
                        JSONArray nextTransitionTimes = timezoneInfo.getJSONArray("nextTransitionTimes");
                        tz.nextTransitionTimes = new ArrayList<>();
                        for (int i = 0; i < nextTransitionTimes.length(); ++i) {
                            JSONObject transitions = nextTransitionTimes.getJSONObject(i);
                            TransitionTimeInfo transition = new TransitionTimeInfo();
                            if (transitions.has("startTime")) {
                                transition.startTime = transitions.getLong("startTime");
                            }
                            if (transitions.has("endTime")) {
                                transition.endTime = transitions.getLong("endTime");
                            }
                            if (transitions.has("dstOffset")) {
                                transition.dstOffset = transitions.getInt("dstOffset");
                            }
                            tz.nextTransitionTimes.add(transition);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return device;
    }

    @Override
    public DeviceInfo aopIotCacheGetDeviceInfo(String manufacturerCode, String modelCode, String serialNumber) {
        DeviceInfo device = new DeviceInfo();
        InternalBeingManagementApi.InternalDeviceInfo dev = mInternalApi.internalGetDeviceInfo(manufacturerCode, modelCode, serialNumber);
        // This lookup treats an empty serialNumber as not found, and, unlike the id-based lookup,
        // it copies no time zone fields.
        if (!empty(dev.serialNumber)) {
            device.beingName = dev.beingName;
            device.deviceBeingId = dev.deviceBeingId;
            device.partnerId = dev.partnerId;
            device.createTime = dev.createTime;
            device.versionTime = dev.versionTime;
            device.country = dev.country;
            device.displayName = dev.displayName;
            device.secureDeviceClass = dev.secureDeviceClass;
            device.manufacturerCode = dev.manufacturerCode;
            device.modelCode = dev.modelCode;
            device.serialNumber = dev.serialNumber;
            device.deviceLocation = dev.deviceLocation;
            device.provisioningToken = dev.provisioningToken;
            device.attributeList = dev.attributeList;
            device.beingInfoLink = dev.beingInfoLink;
            device.homeDatacenterPrefix = dev.homeDatacenterPrefix;
            device.homeMqttPrefix = dev.homeMqttPrefix;
        }

        return device;
    }

    @Override
    public DeviceRcmdHistory aopIotDeviceGetRcmdHistory(String deviceBeingId, String position,
                                                        Integer limit, String end,
                                                        String direction) {
        // Optional query parameters each carry their own leading "&" because beingId is always the
        // first parameter. For example limit 20 and direction "desc" produce
        // "?beingId=X&limit=20&direction=desc".
        String limitString = "";
        String positionString = "";
        String endString = "";
        String sortString = "";
        DeviceRcmdHistory cmdHistory = new DeviceRcmdHistory();

        if (limit != null) {
            limitString = "&limit=" + limit.toString();
        }

        if (position != null && !position.isEmpty()) {
            positionString = "&position=" + position;
        }

        if (end != null && !end.isEmpty()) {
            endString = "&end=" + end;
        }

        if (direction != null && !direction.isEmpty()) {
            sortString = "&direction=" + direction;
        }

        try {
            String datacenterPrefix = null;
            InternalBeingManagementApi.InternalDeviceInfo dev = mInternalApi.internalGetDeviceInfo(deviceBeingId);
            if (!empty(dev.homeDatacenterPrefix)) {
                datacenterPrefix = dev.homeDatacenterPrefix;
            } else {
                // With no cached datacenter prefix the device is fetched from the cloud first,
                // which costs an extra round trip.
                DeviceInfo device = aopIotCloudGetDeviceInfo(deviceBeingId);
                datacenterPrefix = device.homeDatacenterPrefix;
            }

            URL url = new URL("https://" + datacenterPrefix + "/api/v1/commands/?beingId=" + deviceBeingId + limitString + positionString + endString + sortString);
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            con.setConnectTimeout(60000);
            con.setReadTimeout(60000);
            con.setRequestMethod("GET");

            // The token is checked only after the connection object exists; nothing goes over the
            // network until getResponseCode.
            InternalBeingManagementApi.InternalUserInfo info = mInternalApi.internalGetUserInfo();
            if (empty(info.accessToken)) {
                throw logAndReturnBeingManagementException(
                        BeingManagementError.INVALID.getDescription() + ": no accessToken", BeingManagementError.INVALID.getCode(),
                        null, null);
            }
            con.setRequestProperty("X-accessToken", info.accessToken);

            int responseCode = con.getResponseCode();
            String responseMessage = con.getResponseMessage();

            Log.i(TAG, "Sent RcmdHisotry GET request to URL: " + url);
            Log.i(TAG, "Response: " + responseCode + " - " + responseMessage);
            if (responseCode == 200) {
                // Success
                cmdHistory.commands = new ArrayList<>();
                String rsp = IOUtils.toString(con.getInputStream(), "UTF-8");
                JSONObject cmdList = new JSONObject(rsp);
                if (cmdList.has("count")) {
                    cmdHistory.count = cmdList.getInt("count");
                }
                if (cmdList.has("hasMore")) {
                    cmdHistory.hasMore = cmdList.getBoolean("hasMore");
                }
                if (cmdList.has("nextPosition")) {
                    cmdHistory.nextPosition = cmdList.getString("nextPosition");
                }
                if (cmdList.has("commandList")) {
                    JSONArray custom = cmdList.getJSONArray("commandList");
                    for (int i = 0; i < custom.length(); i++) {
                        JSONObject node = custom.getJSONObject(i);
                        Command cmd = new Command();
                        if (node.has("receiverId")) {
                            cmd.receiverId = node.getString("receiverId");
                        }
                        if (node.has("senderId")) {
                            cmd.senderId = node.getString("senderId");
                        }
                        if (node.has("sentTime")) {
                            cmd.sentTime = node.getString("sentTime");
                        }
                        if (node.has("commandPayload")) {
                            cmd.commandPayload = node.getString("commandPayload");
                        }
                        if (node.has("channel")) {
                            cmd.channel = node.getString("channel");
                        }
                        if (node.has("commandAckPayload")) {
                            cmd.commandAckPayload = node.getString("commandAckPayload");
                        }

                        cmdHistory.commands.add(cmd);
                    }
                }
            } else if (responseCode == 400) {
                throw logAndReturnBeingManagementException(
                        BeingManagementError.INVALID.getDescription() + ": HTTP resp - " + responseCode + ": " + responseMessage,
                        BeingManagementError.INVALID.getCode(),
                        null, con);
            } else if (responseCode == 403) {
                // Forbidden error. Update Credentials and repeat operation.
                return null;
            } else if (responseCode >= 500) {
                // Server error
                throw logAndReturnBeingManagementException(
                        BeingManagementError.CLOUD.getDescription() + ": HTTP resp - " + responseCode + ": " + responseMessage,
                        BeingManagementError.CLOUD.getCode(),
                        null, con);
            } else {
                throw logAndReturnBeingManagementException(
                        BeingManagementError.HTTP.getDescription() + ": HTTP resp - " + responseCode + ": " + responseMessage,
                        BeingManagementError.HTTP.getCode(),
                        null, con);
            }
        } catch (IOException | JSONException exception) {
            Log.e(TAG, exception.getMessage(), exception);
        }

        return cmdHistory;
    }

    // ------------------------------------------------------------------------------------------ //
    private boolean empty(String s) {
        return ((s == null) || s.isEmpty());
    }

    private void throwForbiddenException() {
        throw logAndReturnBeingManagementException(BeingManagementError.CLOUD_FORBIDDEN.getDescription(),
                BeingManagementError.CLOUD_FORBIDDEN.getCode(), null, null);
    }

    /**
     * A null ConnectivityManager or no active network counts as offline, which makes each request
     * method throw INTERNET before any request is made.
     */
    private boolean isConnectedToTheInternet() {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) return false;
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnected());
    }

    /**
     * Returns the whole response body decoded as UTF-8.
     */
    private String getResponseAsString(URLConnection con) throws IOException {
        try (InputStream is = con.getInputStream()) {
            return IOUtils.toString(con.getInputStream(), "UTF-8");
        }
    }

    // ------------------------------------------------------------------------------------------ //
    private static final String TAG = AopIotBeingManagementApi.class.getSimpleName();
}
