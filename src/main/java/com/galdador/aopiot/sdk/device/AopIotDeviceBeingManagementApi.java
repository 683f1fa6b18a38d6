/*
 * Wraps a device's session with the cloud service: login, logout, fetching the device's being
 * record and requesting restricted access tokens, all over HTTPS with JSON bodies. The constructor
 * reads the host and port from ConfigApi settings, and every later call shares one
 * InternalDeviceBeingManagementApi that holds the cached device info (being id, session number,
 * tokens, data-center prefix). Login must come first, because it fills that cache, and the other
 * network calls read the access token and data-center prefix from it. Calls that get HTTP 403
 * retry once after internalUpdateCredentials returns true, and otherwise fail with
 * CLOUD_FORBIDDEN. Failures are turned into BeingManagementException by one helper, which adds the
 * request id and any numeric "BAS" subcodes from the error body.
 */
package com.galdador.aopiot.sdk.device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

import com.galdador.aopiot.sdk.AopIotBeingManagementApi;
import com.galdador.aopiot.sdk.BeingManagementException;
import com.galdador.aopiot.sdk.impl.AopIotBeingManagementApiImpl.BeingManagementError;
import com.galdador.aopiot.sdk.impl.ConfigApi;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AopIotDeviceBeingManagementApi {
    /**
     * Log tag for every message written by this class.
     */
    private final String TAG = AopIotDeviceBeingManagementApi.class.getSimpleName();

    private Context mContext;
    /**
     * Host and port for the session-creation and restricted-token requests; the being-info and
     * session-delete requests instead go to the homeDatacenterPrefix held in the cached device
     * info.
     */
    private String mMitosisHost;
    private int mMitosisPort;
    /**
     * Owns the cached device/session state that every method reads or replaces; created last in
     * the constructor, once all settings have been validated.
     */
    private InternalDeviceBeingManagementApi mInternalApi;

    /**
     * This is function to initiate AopIotDeviceBeingManagementApi
     * @param context  the Android context.
     * @throws BeingManagementException
     */
    public AopIotDeviceBeingManagementApi(Context context) {
        // Called before any validation, so it runs even when construction then fails.
        AopIotDeviceApi.sdkInfo();

        // Each rejected precondition throws at once, so a constructed instance always has a
        // context, a non-empty host and a port of zero or more.
        if (context == null) {
            BeingManagementError abe = BeingManagementError.INVALID;
            throw logAndReturnBeingManagementException(abe.getDescription() + ": no context", abe.getCode(), null, null);
        }
        mContext = context;

        ConfigApi.Settings settings = ConfigApi.get(mContext);

        if (empty(settings.mitosisHost)){
            BeingManagementError abe = BeingManagementError.CLOUD_UNKNOWN_HOST;
            throw logAndReturnBeingManagementException(abe.getDescription() + ": no hostname", abe.getCode(), null, null);
        }
        mMitosisHost = settings.mitosisHost;

        // Only negative ports are rejected; zero passes this check and is then placed into the
        // request URL as ":0".
        if (settings.mitosisBasPort < 0){
            BeingManagementError abe = BeingManagementError.CLOUD_UNKNOWN_PORT;
            throw logAndReturnBeingManagementException(abe.getDescription() + ": port=" + settings.mitosisBasPort, abe.getCode(), null, null);
        }
        mMitosisPort = settings.mitosisBasPort;

        mInternalApi = new InternalDeviceBeingManagementApi(mContext);
    }

    /**
     * This is function to check device is logged in or not
     * @return true if the device is logged in, false otherwise.
     */
    public boolean aopIotIsDeviceLoggedIn() {
        InternalDeviceBeingManagementApi.InternalDeviceInfo info = mInternalApi.internalGetDeviceInfo();
        // Logged-in state comes only from the cached sessionNum: login sets it from the server
        // response, and logout replaces the cached object with a fresh InternalDeviceInfo.
        return (info.sessionNum > 0);
    }

    /**
     * This function connects the SDK to the Cloud.
     * Note: To check if the device is already logged in, first use {@link #aopIotIsDeviceLoggedIn()}.
     * @param info is the device information.
     * @param provisioningToken the provisioning token of the device.
     * @throws BeingManagementException
     */
    public void aopIotDeviceLogin(AopIotBeingManagementApi.DeviceInfo info, String provisioningToken) {
        // Checked before any field validation, so a second login fails with LOGGED_IN even if the
        // arguments are valid; the caller must log out first.
        if (aopIotIsDeviceLoggedIn()) {
            BeingManagementError abe = BeingManagementError.LOGGED_IN;
            throw logAndReturnBeingManagementException(abe.getDescription(), abe.getCode(), null, null);
        }

        // Every identifying field, including country and displayName, must be non-null and
        // non-empty; the first missing one decides the error message.
        if (empty(info.partnerId)) {
            BeingManagementError abe = BeingManagementError.INVALID;
            throw logAndReturnBeingManagementException(abe.getDescription() + ": no partnerId", abe.getCode(), null, null);
        }

        if (empty(info.appId)) {
            BeingManagementError abe = BeingManagementError.INVALID;
            throw logAndReturnBeingManagementException(abe.getDescription() + ": no appId", abe.getCode(), null, null);
        }

        if (empty(info.manufacturerCode)) {
            BeingManagementError abe = BeingManagementError.INVALID;
            throw logAndReturnBeingManagementException(abe.getDescription() + ": no manufacturerCode", abe.getCode(), null, null);
        }

        if (empty(info.modelCode)) {
            BeingManagementError abe = BeingManagementError.INVALID;
            throw logAndReturnBeingManagementException(abe.getDescription() + ": no modelCode", abe.getCode(), null, null);
        }

        if (empty(info.serialNumber)) {
            BeingManagementError abe = BeingManagementError.INVALID;
            throw logAndReturnBeingManagementException(abe.getDescription() + ": no serialNumber", abe.getCode(), null, null);
        }

        if (empty(info.country)) {
            BeingManagementError abe = BeingManagementError.INVALID;
            throw logAndReturnBeingManagementException(abe.getDescription() + ": no country", abe.getCode(), null, null);
        }

        if (empty(info.displayName)) {
            BeingManagementError abe = BeingManagementError.INVALID;
            throw logAndReturnBeingManagementException(abe.getDescription() + ": no displayName", abe.getCode(), null, null);
        }

        if (empty(provisioningToken)) {
            BeingManagementError abe = BeingManagementError.INVALID;
            throw logAndReturnBeingManagementException(abe.getDescription() + ": no provisioning toekn", abe.getCode(), null, null);
        }

        // Only checks that Android reports an active connected network; it does not prove the host
        // can be reached, so later network failures still surface through the IOException handler.
        if (!isConnectedToTheInternet()) {
            BeingManagementError abe = BeingManagementError.INTERNET;
            throw logAndReturnBeingManagementException(abe.getDescription(), abe.getCode(), null, null);
        }

        try {
            URL obj = new URL("https://" + mMitosisHost + ":" + mMitosisPort + "/api/v1/sessions?includeMqttInfo=true");
            HttpURLConnection con = (HttpURLConnection) obj.openConnection();

            con.setRequestMethod("POST");
            // Connect and read timeouts are each 60000 ms, so a stalled server can block the
            // calling thread for up to about two minutes; this method must not run on the main
            // thread.
            con.setConnectTimeout(60000);
            con.setReadTimeout(60000);

            con.setRequestProperty("Accept", "application/json");
            con.setRequestProperty("Content-Type", "application/json");
            // partnerId and appId travel as headers, not in the JSON body.
            con.setRequestProperty("X-partnerId", info.partnerId);
            con.setRequestProperty("X-appId", info.appId);

            con.setDoOutput(true);

            JSONObject jsonParam = new JSONObject();
            try {
                jsonParam.put("manufacturerCode", info.manufacturerCode);
                jsonParam.put("modelCode", info.modelCode);
                jsonParam.put("serialNum", info.serialNumber);
                jsonParam.put("provisioningToken", provisioningToken);
                if (!empty(info.country))
                    jsonParam.put("country", info.country);
                if (!empty(info.displayName))
                    jsonParam.put("displayName", info.displayName);
                if (!empty(info.deviceSecret))
                    jsonParam.put("deviceSecret", info.deviceSecret);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The body must be written and closed before getResponseCode, which is the call that
            // sends the request and waits for the reply.
            OutputStreamWriter wr = new OutputStreamWriter(con.getOutputStream());
            wr.write(jsonParam.toString());
            wr.flush();
            wr.close();

            int responseCode = con.getResponseCode();
            String responseMessage = con.getResponseMessage();

            Log.i(TAG, "Sent login Device POST request to URL : " + obj);
            Log.i(TAG, "Response: " + responseCode + " - " + responseMessage);

            // Only 201 counts as success; 403 maps to CLOUD_FORBIDDEN, any 5xx to CLOUD, and every
            // other code (including 200) to HTTP.
            if (responseCode == 201) { //Created
                String response = IOUtils.toString(con.getInputStream(), "UTF-8");

                JSONObject respObj = new JSONObject(response);
                InternalDeviceBeingManagementApi.InternalDeviceInfo deviceInfo = new InternalDeviceBeingManagementApi.InternalDeviceInfo();
                
                // beingId, sessionNum and refreshToken are required: getString/getLong throw
                // JSONException when a key is absent, which the outer catch turns into an HTTP
                // error without touching the cache.
                deviceInfo.deviceBeingId = respObj.getString("beingId");
                deviceInfo.sessionNum = respObj.getLong("sessionNum");
                deviceInfo.refreshToken = respObj.getString("refreshToken");
                if (respObj.has("refreshTokenExpiresInSec"))
                    deviceInfo.refreshTokenExpiresInSec = respObj.getString("refreshTokenExpiresInSec");
                if (respObj.has("datacenter"))
                    deviceInfo.dataCenter = respObj.getString("datacenter");
                if (respObj.has("accessTokenLink"))
                    deviceInfo.accessTokenLink = respObj.getString("accessTokenLink");
                if (respObj.has("beingInfoLink"))
                    deviceInfo.beingInfoLink = respObj.getString("beingInfoLink");
                if (respObj.has("homeDatacenterPrefix"))
                    deviceInfo.homeDatacenterPrefix = respObj.getString("homeDatacenterPrefix");
                if (respObj.has("homeMqttPrefix"))
                    deviceInfo.homeMqttPrefix = respObj.getString("homeMqttPrefix");
                if (respObj.has("mqttClientId"))
                    deviceInfo.clientId = respObj.getString("mqttClientId");
                if (respObj.has("mqttConnection")) {
                    JSONObject mqttConn = respObj.getJSONObject("mqttConnection");
                    deviceInfo.mqttUrl = "ssl://" + mqttConn.getString("hostname") + ":" + mqttConn.getString("port");
                    Log.i(TAG, "mqttUrl=" + deviceInfo.mqttUrl + " clientId=" + deviceInfo.clientId);
                }
                
                Log.i(TAG, "beingId=" + deviceInfo.deviceBeingId + " sessionNum=" + deviceInfo.sessionNum);

                // These values come from the caller rather than the response, so later cache reads
                // can return the partner, app and token that were used to log in.
                deviceInfo.partnerId = info.partnerId;
                deviceInfo.appId = info.appId;
                deviceInfo.provisioningToken = provisioningToken;
                if (!empty(info.displayName))
                    deviceInfo.displayName = info.displayName;

                // The cache is written before the credential update and, if
                // internalUpdateCredentials returns false, replaced by a fresh InternalDeviceInfo
                // rather than left holding the new session number.
                mInternalApi.internalPutDeviceCache(deviceInfo);

                boolean isUpdated = mInternalApi.internalUpdateCredentials();
                if (!isUpdated) {
                    mInternalApi.internalPutDeviceCache(new InternalDeviceBeingManagementApi.InternalDeviceInfo());
                    BeingManagementError abe = BeingManagementError.CLOUD;
                    // The connection is passed so the exception can carry the X-Request-ID header;
                    // after a 201 there is no error stream to parse.
                    throw logAndReturnBeingManagementException(abe.getDescription() + ": Can't get access token", abe.getCode(), null, con);
                }
                Log.i(TAG, "Access token acquired");

            } else if (responseCode == 403) { //Forbidden
                BeingManagementError abe = BeingManagementError.CLOUD_FORBIDDEN;
                throw logAndReturnBeingManagementException(abe.getDescription() + ": HTTP resp - " + responseCode + ": " + responseMessage, abe.getCode(), null, con);
            } else if (responseCode >= 500) {
                BeingManagementError abe = BeingManagementError.CLOUD;
                throw logAndReturnBeingManagementException(abe.getDescription() + ": HTTP resp - " + responseCode + ": " + responseMessage, abe.getCode(), null, con);
            } else {
                BeingManagementError abe = BeingManagementError.HTTP;
                throw logAndReturnBeingManagementException(abe.getDescription() + ": HTTP resp - " + responseCode + ": " + responseMessage, abe.getCode(), null, con);
            }
        } catch (IOException | JSONException e) {
            Log.e(TAG, e.getMessage(), e);
            BeingManagementError abe = BeingManagementError.HTTP;
            throw logAndReturnBeingManagementException(abe.getDescription() + ": Exception - " + e.getMessage(), abe.getCode(), null, null);
        }
    }

    /**
     * This function gets you out from the current logged session.
     * Logout must be called before calling LOGIN API of type: Device.
     */
    public void aopIotCloudLogoutDevice() {
        // Runs before any validation or network step, so it happens even when the session delete
        // below throws.
        AopIotDeviceApi.destroy(mContext);

        try {
            // A false result means the DELETE got 403; credentials are then updated once and the
            // DELETE repeated, with the second result ignored.
            if (!isLogoutDevice()) {
                try {
                    if (mInternalApi.internalUpdateCredentials()){
                        isLogoutDevice();
                    }
                } catch (BeingManagementException e) {
                    Log.e(TAG, "update credential failed: " + e.getMessage());
                }
            }
        } finally {
            // In a finally block so the cached session is always dropped, even when the first
            // DELETE throws, leaving aopIotIsDeviceLoggedIn to rely on the fresh object.
            mInternalApi.internalPutDeviceCache(new InternalDeviceBeingManagementApi.InternalDeviceInfo());
        }
    }
    
    /**
     * Returns false only for HTTP 403, which callers take as a signal to refresh credentials;
     * every other response code, and any IOException (only logged), returns true. Throws when the
     * cached being id, session number or access token is missing.
     */
    private boolean isLogoutDevice() {
        InternalDeviceBeingManagementApi.InternalDeviceInfo info = mInternalApi.internalGetDeviceInfo();

        if (empty(info.deviceBeingId)) {
            BeingManagementError abe = BeingManagementError.CLOUD_DEVICE_NOT_LOGGED_IN;
            throw logAndReturnBeingManagementException(abe.getDescription() + ": deviceBeingId is empty", abe.getCode(), null, null);
        }

        if (info.sessionNum <= 0) {
            BeingManagementError abe = BeingManagementError.INVALID;
            throw logAndReturnBeingManagementException(abe.getDescription() + ": bad sessionNum", abe.getCode(), null, null);
        }

        if (empty(info.accessToken)) {
            BeingManagementError abe = BeingManagementError.INVALID;
            throw logAndReturnBeingManagementException(abe.getDescription() + ": no accessToken", abe.getCode(), null, null);
        }

        try {
            URL obj = new URL("https://" + info.homeDatacenterPrefix + "/api/v1/sessions/" + info.deviceBeingId + "/" + info.sessionNum);
            HttpURLConnection con = (HttpURLConnection) obj.openConnection();

            con.setRequestMethod("DELETE");
            con.setConnectTimeout(60000);
            con.setReadTimeout(60000);

            con.setRequestProperty("Accept", "application/json");
            con.setRequestProperty("Content-Type", "application/json");
            con.setRequestProperty("X-accessToken", info.accessToken);

            // No body is sent; getResponseCode issues the DELETE.
            int responseCode = con.getResponseCode();
            String responseMessage = con.getResponseMessage();

            Log.i(TAG, "Sent DELETE data request to URL: " + obj);
            Log.i(TAG, "Response: " + responseCode + " - " + responseMessage);
            
            if (responseCode == 403) { //Forbidden
                return false;
            }
            
        } catch (IOException e) {
            Log.e(TAG, e.getMessage(), e);
        }
        return true;
    }

    /**
     * Returns the cached device info after a successful refresh from the cloud. On 403 it updates
     * credentials once and retries, and throws CLOUD_FORBIDDEN if the update returns false or the
     * retry also gets 403. Because a fetch that fails with an I/O or JSON error still counts as
     * success, the result can be the older cached data.
     */
    public AopIotBeingManagementApi.DeviceInfo aopIotCloudGetDeviceInfo() {
        AopIotBeingManagementApi.DeviceInfo deviceInfo;
        if (isGetDeviceInfo()){
            deviceInfo = aopIotCacheGetDeviceInfo();
        } else {
            if (mInternalApi.internalUpdateCredentials()){
                if (isGetDeviceInfo()){
                    deviceInfo = aopIotCacheGetDeviceInfo();
                } else {
                    // The new DeviceInfo is never returned, since throwForbiddenException always
                    // throws.
                    deviceInfo = new AopIotBeingManagementApi.DeviceInfo();
                    throwForbiddenException();
                }
            } else {
                deviceInfo = new AopIotBeingManagementApi.DeviceInfo();
                throwForbiddenException();
            }
        }
        return deviceInfo;
    }
    
    /**
     * Fetches the being record with the cached access token and merges it into the cached
     * InternalDeviceInfo, returning false only on 403. Missing session data, no network, 5xx and
     * other codes throw; I/O and JSON failures are logged and return true with the cache
     * unchanged.
     */
    private boolean isGetDeviceInfo() {
        InternalDeviceBeingManagementApi.InternalDeviceInfo info = mInternalApi.internalGetDeviceInfo();

        if (empty(info.deviceBeingId)) {
            BeingManagementError abe = BeingManagementError.CLOUD_DEVICE_NOT_LOGGED_IN;
            throw logAndReturnBeingManagementException(abe.getDescription() + ": deviceBeingId is empty", abe.getCode(), null, null);
        }

        if (info.sessionNum <= 0) {
            BeingManagementError abe = BeingManagementError.INVALID;
            throw logAndReturnBeingManagementException(abe.getDescription() + ": bad sessionNum", abe.getCode(), null, null);
        }

        if (empty(info.accessToken)) {
            BeingManagementError abe = BeingManagementError.INVALID;
            throw logAndReturnBeingManagementException(abe.getDescription() + ": no accessToken", abe.getCode(), null, null);
        }

        if (!isConnectedToTheInternet()) {
            BeingManagementError abe = BeingManagementError.INTERNET;
            throw logAndReturnBeingManagementException(abe.getDescription(), abe.getCode(), null, null);
        }

        try {
            URL obj = new URL("https://" + info.homeDatacenterPrefix + "/api/v1/beings/" + info.deviceBeingId);
            HttpURLConnection con = (HttpURLConnection) obj.openConnection();

            con.setRequestMethod("GET");
            con.setConnectTimeout(60000);
            con.setReadTimeout(60000);

            con.setRequestProperty("Accept", "application/json");
            con.setRequestProperty("Content-Type", "application/json");
            con.setRequestProperty("X-accessToken", info.accessToken);

            int responseCode = con.getResponseCode();
            String responseMessage = con.getResponseMessage();

            Log.i(TAG, "Sent Device info GET request to URL : " + obj);
            Log.i(TAG, "Response: " + responseCode + " - " + responseMessage);
            
            // Only keys present in the response overwrite cached fields; absent keys keep their
            // earlier values, so repeated calls merge rather than replace.
            if (responseCode == 200) { //OK
                String response = IOUtils.toString(con.getInputStream(), "UTF-8");

                JSONObject respObj = new JSONObject(response);
                
                if (respObj.has("beingName"))
                    info.beingName = respObj.getString("beingName");
                if (respObj.has("partnerId"))
                    info.partnerId = respObj.getString("partnerId");
                if (respObj.has("createTime"))
                    info.createTime = respObj.getLong("createTime");
                if (respObj.has("versionTime"))
                    info.versionTime = respObj.getLong("versionTime");
                if (respObj.has("country"))
                    info.country = respObj.getString("country");
                if (respObj.has("cluster"))
                    info.cluster = respObj.getString("cluster");
                if (respObj.has("displayName"))
                    info.displayName = respObj.getString("displayName");
                if (respObj.has("secureDeviceClass"))
                    info.secureDeviceClass = respObj.getString("secureDeviceClass");
                if (respObj.has("manufacturerCode"))
                    info.manufacturerCode = respObj.getString("manufacturerCode");
                if (respObj.has("modelCode"))
                    info.modelCode = respObj.getString("modelCode");
                if (respObj.has("serialNumber"))
                    info.serialNumber = respObj.getString("serialNumber");
                // A present attributeList replaces the cached map entirely; each value is read
                // with getString, and a value that cannot be read as a string raises
                // JSONException, which abandons the whole update.
                if (respObj.has("attributeList")) {
                    JSONObject attrList = respObj.getJSONObject("attributeList");
                    Iterator<String> iterator = attrList.keys();
                    
                    info.attributeList = new HashMap<String, String>();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        info.attributeList.put(key, attrList.getString(key));
                    }
                    
                }

                if (respObj.has("beingInfoLink"))
                    info.beingInfoLink = respObj.getString("beingInfoLink");
                if (respObj.has("homeDatacenterPrefix"))
                    info.homeDatacenterPrefix = respObj.getString("homeDatacenterPrefix");
                if (respObj.has("homeMqttPrefix"))
                    info.homeMqttPrefix = respObj.getString("homeMqttPrefix");
                if (respObj.has("timezone"))
                    info.timezone = respObj.getString("timezone");
                if (respObj.has("timezoneInfo"))
                    info.timezoneInfo = respObj.getJSONObject("timezoneInfo").toString();

                Log.i(TAG, "manufacturerCode=" + info.manufacturerCode+ " modelCode=" + info.modelCode + " serialNumber=" + info.serialNumber);

                // The object read at the start of this method is updated in place and then written
                // back as a whole, so the cache changes only after every field has been parsed.
                mInternalApi.internalPutDeviceCache(info);

                
            } else if (responseCode == 403) { //Forbidden
                return false;
            } else if (responseCode >= 500) {
                BeingManagementError abe = BeingManagementError.CLOUD;
                throw logAndReturnBeingManagementException(abe.getDescription() + ": HTTP resp - " + responseCode + ": " + responseMessage, abe.getCode(), null, con);
            } else {
                BeingManagementError abe = BeingManagementError.HTTP;
                throw logAndReturnBeingManagementException(abe.getDescription() + ": HTTP resp - " + responseCode + ": " + responseMessage, abe.getCode(), null, con);
            }
        } catch (IOException | JSONException e) {
            Log.e(TAG, e.getMessage(), e);
            return true;
        }
        
        return true;
    }

    /**
     * Asks for a token that grants the logged-in device read access to sub-resources of another
     * being. A null from the helper (403, a 200 without an accessToken key, or an I/O/JSON
     * failure) triggers one credential update and retry; a second null, or a false update, throws
     * CLOUD_FORBIDDEN, so a non-null token is always returned.
     */
    public String aopIotDeviceGetRestrictedAccessToken(String resourceOwnerBeingId, ArrayList<String> subResources) {
        String sToken = getRestrictedAccessToken(resourceOwnerBeingId, subResources);

        if (sToken == null) {
            if (mInternalApi.internalUpdateCredentials()){
                sToken = getRestrictedAccessToken(resourceOwnerBeingId, subResources);
                if (sToken == null) {
                    throwForbiddenException();
                }
            } else {
                throwForbiddenException();
            }
        }

        return sToken;
    }

    /**
     * Returns the token string or null; validation failures, no network, 5xx and other unexpected
     * codes throw instead of returning null.
     */
    private String getRestrictedAccessToken(String resourceOwnerBeingId, ArrayList<String> subResources) {
        if (empty(resourceOwnerBeingId)) {
            BeingManagementError abe = BeingManagementError.INVALID;
            throw logAndReturnBeingManagementException(abe.getDescription() + ": no resourceOwnerBeingId", abe.getCode(), null, null);
        }

        // A null or empty list is rejected here, so the request always names at least one
        // sub-resource.
        if (subResources == null || subResources.size() == 0) {
            BeingManagementError abe = BeingManagementError.INVALID;
            throw logAndReturnBeingManagementException(abe.getDescription() + ": no subResources", abe.getCode(), null, null);
        }

        InternalDeviceBeingManagementApi.InternalDeviceInfo deviceInfo = mInternalApi.internalGetDeviceInfo();

        if (empty(deviceInfo.deviceBeingId)) {
            BeingManagementError abe = BeingManagementError.INVALID;
            throw logAndReturnBeingManagementException(abe.getDescription() + ": no deviceBeingId", abe.getCode(), null, null);
        }

        if (empty(deviceInfo.accessToken)) {
            BeingManagementError abe = BeingManagementError.INVALID;
            throw logAndReturnBeingManagementException(abe.getDescription() + ": no accessToken", abe.getCode(), null, null);
        }

        if (!isConnectedToTheInternet()) {
            BeingManagementError abe = BeingManagementError.INTERNET;
            throw logAndReturnBeingManagementException(abe.getDescription(), abe.getCode(), null, null);
        }

        try {
            // Sent to the configured host and port, not the home data center used by the being and
            // session requests.
            URL obj = new URL("https://" + mMitosisHost + ":" + mMitosisPort + "/api/v1/restrictedAccessTokens");
            HttpURLConnection con = (HttpURLConnection) obj.openConnection();

            con.setRequestMethod("POST");
            con.setConnectTimeout(60000);
            con.setReadTimeout(60000);

            con.setRequestProperty("Accept", "application/json");
            con.setRequestProperty("Content-Type", "application/json");
            con.setRequestProperty("X-accessToken", deviceInfo.accessToken);

            con.setDoOutput(true);

            // Body shape:
            // {"readOnlyAclCheck":{"subjectBeingId":<device>,"resourceOwnerBeingId":<owner>,"subResources":[...]}},
            // with the list items written in their given order.
            JSONObject readOnlyAclCheck = new JSONObject();
            readOnlyAclCheck.put("subjectBeingId", deviceInfo.deviceBeingId);
            readOnlyAclCheck.put("resourceOwnerBeingId", resourceOwnerBeingId);

            JSONArray subResourcesArr = new JSONArray();
            for (String sRes : subResources) {
                subResourcesArr.put(sRes);
            }
            readOnlyAclCheck.put("subResources", subResourcesArr);

            JSONObject jsonParam = new JSONObject();
            jsonParam.put("readOnlyAclCheck", readOnlyAclCheck);
            
            OutputStreamWriter wr = new OutputStreamWriter(con.getOutputStream());
            wr.write(jsonParam.toString());
            wr.flush();
            wr.close();

            int responseCode = con.getResponseCode();
            String responseMessage = con.getResponseMessage();

            Log.i(TAG, "Sent login User POST request to URL : " + obj);
            Log.i(TAG, "Response: " + responseCode + " - " + responseMessage);
            
            if (responseCode == 200) { //OK
                String response = IOUtils.toString(con.getInputStream(), "UTF-8");
                JSONObject respObj = new JSONObject(response);
                
                // A 200 without an accessToken key is only logged and falls through to the null
                // return, which the caller treats like a 403.
                if (respObj.has("accessToken")){
                    return respObj.getString("accessToken");
                    
                } else {
                    Log.e(TAG, "response does not contain accessToken, response: " + response);
                }

            } else if (responseCode == 403) { //Forbidden
                return null;
            } else if (responseCode >= 500) {
                BeingManagementError abe = BeingManagementError.CLOUD;
                throw logAndReturnBeingManagementException(abe.getDescription() + ": HTTP resp - " + responseCode + ": " + responseMessage, abe.getCode(), null, con);
            } else {
                BeingManagementError abe = BeingManagementError.HTTP;
                throw logAndReturnBeingManagementException(abe.getDescription() + ": HTTP resp - " + responseCode + ": " + responseMessage, abe.getCode(), null, con);
            }
        } catch (IOException | JSONException e) {
            Log.e(TAG, e.getMessage(), e);
        }
        return null;
    }

    /**
     * Builds a public DeviceInfo purely from the cache with no network call; fields the cache
     * never received stay at their defaults, and a logged-out device yields an object with empty
     * fields.
     */
    public AopIotBeingManagementApi.DeviceInfo aopIotCacheGetDeviceInfo(){
        AopIotBeingManagementApi.DeviceInfo deviceInfo = new AopIotBeingManagementApi.DeviceInfo();
        InternalDeviceBeingManagementApi.InternalDeviceInfo internalInfo = mInternalApi.internalGetDeviceInfo();
        
        deviceInfo.deviceBeingId = internalInfo.deviceBeingId;
        deviceInfo.partnerId = internalInfo.partnerId;
        deviceInfo.displayName = internalInfo.displayName;
        deviceInfo.beingName = internalInfo.beingName;
        deviceInfo.appId = internalInfo.appId;
        deviceInfo.createTime = internalInfo.createTime;
        deviceInfo.versionTime = internalInfo.versionTime;
        deviceInfo.country = internalInfo.country;
        deviceInfo.secureDeviceClass = internalInfo.secureDeviceClass;
        deviceInfo.manufacturerCode = internalInfo.manufacturerCode;
        deviceInfo.modelCode = internalInfo.modelCode;
        deviceInfo.serialNumber = internalInfo.serialNumber;
        deviceInfo.deviceLocation = internalInfo.deviceLocation;
        deviceInfo.provisioningUrl = internalInfo.provisioningUrl;
        deviceInfo.provisioningToken = internalInfo.provisioningToken;
        deviceInfo.ipAddr = internalInfo.ipAddr;
        deviceInfo.port = internalInfo.port;
        // Assigned by reference, so the returned map is the same object as the one held by the
        // InternalDeviceInfo read above.
        deviceInfo.attributeList = internalInfo.attributeList;
        deviceInfo.timezone = internalInfo.timezone;
        deviceInfo.beingInfoLink = internalInfo.beingInfoLink;
        deviceInfo.homeDatacenterPrefix = internalInfo.homeDatacenterPrefix;
        deviceInfo.homeMqttPrefix = internalInfo.homeMqttPrefix;

        // Parses the stored JSON, e.g.
        // {"standardTimeOffset":3600,"nextTransitionTimes":[{"startTime":1,"endTime":2}]} gives
        // offset 3600, an unset dstOffset and a list with one TransitionTimeInfo whose dstOffset
        // is also unset.
        if (!TextUtils.isEmpty(internalInfo.timezoneInfo)){
            try {
                JSONObject jsonInfo = new JSONObject(internalInfo.timezoneInfo);
                deviceInfo.timezoneInfo = new AopIotBeingManagementApi.TimezoneInfo();
                if (jsonInfo.has("standardTimeOffset")){
                    deviceInfo.timezoneInfo.standardTimeOffset = jsonInfo.getLong("standardTimeOffset");
                }
                if (jsonInfo.has("dstOffset")){
                    deviceInfo.timezoneInfo.dstOffset = jsonInfo.getInt("dstOffset");
                }
                if (jsonInfo.has("nextTransitionTimes")){
                    JSONArray arr = jsonInfo.getJSONArray("nextTransitionTimes");
                    deviceInfo.timezoneInfo.nextTransitionTimes = new ArrayList<AopIotBeingManagementApi.TransitionTimeInfo>();
                            
                    for (int i = 0; i < arr.length(); i++){
                        AopIotBeingManagementApi.TransitionTimeInfo prevInfo = new AopIotBeingManagementApi.TransitionTimeInfo();
                        JSONObject obj = arr.getJSONObject(i);
                        if (obj.has("startTime")){
                            prevInfo.startTime = obj.getLong("startTime");
                        }
                        if (obj.has("endTime")){
                            prevInfo.endTime = obj.getLong("endTime");
                        }
                        if (obj.has("dstOffset")){
                            prevInfo.dstOffset = obj.getInt("dstOffset");
                        }
                        deviceInfo.timezoneInfo.nextTransitionTimes.add(prevInfo);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        
        return deviceInfo;
    }

    /**
     * Null and zero-length strings count as empty; whitespace-only strings do not.
     */
    private boolean empty(String value){
        return (value == null || value.isEmpty());
    }

    private boolean isConnectedToTheInternet() {
        // Needs the context given to the constructor; getActiveNetworkInfo returns null when no
        // network is active, which counts as offline.
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * Always throws; used when a 403 remains after one credential retry.
     */
    private void throwForbiddenException() {
        BeingManagementError abe = BeingManagementError.CLOUD_FORBIDDEN;
        throw logAndReturnBeingManagementException(abe.getDescription(), abe.getCode(), null, null);
    }

    /**
     * Creates a {@link BeingManagementException} from the given parameters after logging it out.
     * @return BeingManagementException
     */
    private BeingManagementException logAndReturnBeingManagementException(String message, int errorCode, Throwable e, HttpURLConnection con) {
        // Returns the exception instead of throwing it so callers write "throw logAndReturn...",
        // making the throw explicit to the compiler. The connection, when given, is only read for
        // the X-Request-ID header and the error body.
        if (e != null) {
            Log.e(TAG, e.getMessage(), e);
        }
        
        List<Integer> subCodeList = new ArrayList<>();
        JSONArray subcodes = null;

        String responseId = null;
        if (con != null) {
            responseId = con.getHeaderField("X-Request-ID");

            String response = null;
            // getErrorStream returns null when the request had no error, so successful connections
            // add only the header; try-with-resources closes the stream after reading.
            try (final InputStream errorStream = con.getErrorStream()) {
                if (errorStream != null) {
                    response = IOUtils.toString(errorStream, "UTF-8");
                }
            } catch (final IOException io) {
                Log.e(TAG, "IOException occurred on attempting to parse HttpURLConnection errorStream", io);
            }

            if (response != null) {
                Log.e(TAG, "Response: " + response);

                // Try to parse the response to find any additional error details
                JSONObject jsonResp = null;
                try {
                    // A non-JSON body is expected for some errors; it is logged at debug level and
                    // the exception then has an empty subcode list.
                    jsonResp = new JSONObject(response);
                } catch (JSONException jsonException) {
                    // If there's a problem parsing, the response is likely plain text, not Json
                    Log.d(TAG, "developerMessage and statusSubcodes were not returned in the response body.", jsonException);
                }

                // If there was well-formed Json in the response
                if (jsonResp != null) {
                    try {
                        subcodes = jsonResp.getJSONArray("statusSubcodes");
                    } catch (JSONException jsonException) {
                        Log.d(TAG, "statusSubcodes was not returned in the response body.", jsonException);
                    }

                    if (subcodes != null) {
                        for (int i = 0; i < subcodes.length(); i++) {
                            try {
                                String sCode = subcodes.getString(i);
                                
                                // Only entries starting with "BAS" whose remainder is an integer
                                // are kept, e.g. ["BAS1234","XYZ9","BASx"] gives [1234]; "XYZ9" is
                                // skipped and "BASx" fails parsing and is logged.
                                if (sCode.startsWith("BAS")){
                                    try{
                                        int code = Integer.valueOf(sCode.substring(3)).intValue();
                                        subCodeList.add(code);
                                        
                                    } catch (Exception basException){
                                        Log.e(TAG, "parsing sub code error");
                                    }
                                }
                                
                            } catch (JSONException parseException) {
                                Log.e(TAG, "Failed to parse statusSubcodes in the response. It is expected to be a JSON array of Strings.", parseException);
                            }
                        }
                    }
                }
            }
        }

        // The subcode list is passed even when empty, and responseId stays null when no connection
        // was passed or the header is absent.
        BeingManagementException abe = new BeingManagementException(message, errorCode, subCodeList, responseId, e);
        Log.e(TAG, abe.getMessage());
        return abe;
    }
}
