package com.galdador.aopiot.sdk.impl;
import android.text.TextUtils;
import android.util.Log;

import com.galdador.aopiot.sdk.AopIotBeingManagementApi;
import com.galdador.aopiot.sdk.BeingManagementException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementation of Being Management API.
 */
public class AopIotBeingManagementApiImpl implements AopIotBeingManagementApi {
    /** Class Constants */
    private static final String TAG = AopIotBeingManagementApi.class.getSimpleName();

    /**
     * Error codes in BeingManagementException:
     *   Stub Error Codes -1000 to -1999
     *   Cloud Codes -100 to -199
     *   Client Side Codes -1 to -99
     */
    public enum BeingManagementError {
        /* Client Side Errors */
        INVALID            (-1,    "Invalid parameters"),
        FAIL               (-2,    "Generic failure"),
        HTTP               (-3,    "Generic HTTP failure"),
        NETWORK            (-4,    "Generic network failure"),
        INTERNET           (-5,    "No Internet connection"),
        LOGGED_IN          (-6,    "Already logged in"),

        /* Cloud Errors */
        CLOUD              (-100,  "Cloud - Generic failure"),
        CLOUD_USER_EXISTS  (-101,  "Being management - User Being already exists"),
        CLOUD_FORBIDDEN    (-102,  "Being management - Being doesn't have authorization"),
        CLOUD_EXT_PROVIDER_INVALID (-103, "Being management - Invalid external provider"),
        CLOUD_EXT_PROVIDER_CONNECT (-104, "Being management - Cannot connect to external provider"),
        CLOUD_EXT_PROVIDER_PROFILE (-105, "Being management - Missing external provider profile ID"),
        CLOUD_EXT_PROVIDER_FORBIDDEN (-106, "Being management - Cannot login to external provider"),
        CLOUD_UNKNOWN_HOST (-107, "Cloud - Unknown hostname or IP address"),
        CLOUD_UNKNOWN_PORT (-108, "Cloud - Unknown port"),
        CLOUD_USER_NOT_LOGGED_IN (-109, "Being management - User not logged in"),
        CLOUD_BAD_REQUEST  (-110, "Being management - Bad request.  Check status subcodes for details"),
        CLOUD_NOT_FOUND    (-111, "Being management - Not found.  Check status subcodes for details"),
        CLOUD_DEVICE_NOT_LOGGED_IN (-112, "Being management - Device not logged in"),
        CLOUD_REQUEST_SECURITY_QUESTIONS (-113, "Being management - Security questions requested"),

        /**
         * Codes from -1000 down are reserved for stub features, apart from the client (-1 to -99)
         * and cloud (-100 to -199) ranges.
         */
        NOT_IMPLEMENTED    (-1000, "Being management - Feature not implemented yet"),
        ;

        private final int code;
        private final String description;

        BeingManagementError(int code, String description) {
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
        public String toString () {
            // This produces strings such as "-1: Invalid parameters".
            return code + ": " + description;
        }
    }

    private enum UserAccountFunction {
        ACTIVATE,
        UPDATE_PASSWORD,
    }

    /** Instance fields */
    private InternalBeingManagementApi mInternalApi;

    private String mMitosisHost;
    private int mMitosisPort;

    /**
     * The exception is returned rather than thrown so each caller can write "throw
     * logAndReturn...". Passing a null Throwable or a null connection is allowed and skips the
     * matching part.
     */
    private BeingManagementException logAndReturnBeingManagementException (
            String description, int errorCode, Throwable e, HttpURLConnection conn) {

        if (e != null) {
            Log.e(TAG, e.getMessage(), e);
        }
        List<Integer> statusSubcodes = new ArrayList<Integer>();
        // X-Request-ID is read from the response headers and is null when no connection is passed.
        // It is kept in the exception for matching against cloud-side logs.
        String requestId = conn != null ? conn.getHeaderField("X-Request-ID") : null;
        String developerMessage = null;

        if (conn != null) {
            String response = null;
            // The error stream is closed by try-with-resources. It may be null, for example when
            // the server sent no error body.
            try (InputStream errorStream = conn.getErrorStream()) {
                if (errorStream != null) {
                    response = IOUtils.toString(errorStream, "UTF-8");
                }
            } catch (IOException e1) {
                Log.e(TAG, "IOException occurred on attempting to parse HttpURLConnection errorStream", e1);
            }

            if (response != null) {
                Log.e(TAG, "Response: " + response);
                JSONObject data = null;

                try {
                    // A body that is not a JSON object is not an error here. The exception is then
                    // built with no subcodes and no developer message.
                    data = new JSONObject(response);
                } catch (JSONException e1) {
                    Log.d(TAG, "developerMessage and statusSubcodes were not returned in the response body.", e1);
                }

                if (data != null) {
                    JSONArray jsonArray = data.optJSONArray("statusSubcodes");
                    if (jsonArray != null) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            try {
                                String subcode = jsonArray.getString(i);
                                if (subcode.startsWith("BAS")) {
                                    try {
                                        // The three-letter prefix is stripped and the rest is
                                        // parsed, so "BAS12" becomes 12. A subcode whose remainder
                                        // is not an integer is logged and skipped. Subcodes with
                                        // any prefix other than BAS or ACS are dropped without a
                                        // log line.
                                        statusSubcodes.add(Integer.valueOf(Integer.valueOf(subcode.substring(3))));
                                    } catch (Exception e2) {
                                        Log.e(TAG, "parsing sub code error");
                                    }
                                }
                                else if (subcode.startsWith("ACS")) {
                                    // ACS subcodes are offset to keep them apart from BAS subcodes
                                    try {
                                        // ACS subcodes get 10000 added so both families fit in one
                                        // integer list. For example, "ACS25" becomes 10025 while
                                        // "BAS25" stays 25.
                                        statusSubcodes.add(Integer.valueOf(Integer.valueOf(subcode.substring(3))+10000));
                                    } catch (Exception e2) {
                                        Log.e(TAG, "parsing ACS sub code error");
                                    }
                                }
                            } catch (JSONException e1) {
                                Log.e(TAG, "Failed to parse statusSubcodes in the response. It is expected to be a JSON array of Strings.", e1);
                            }
                        }
                    }
                    // optString returns an empty string, not null, when "developerMessage" is
                    // absent. developerMessage stays null only when there was no parseable body.
                    developerMessage = data.optString("developerMessage");
                }
            }
        }
        // statusSubcodes is never null and may be empty.
        BeingManagementException bme = new BeingManagementException(
            description, errorCode, statusSubcodes, developerMessage, requestId, e);
        Log.e(TAG, bme.getMessage());
        return bme;
    }

    @Override
    public ConnectionInfo aopIotCloudGetConnectionInfoFromBeingId(String beingId) {
        ConnectionInfo connInfo = new ConnectionInfo();

        InternalBeingManagementApi.InternalUserInfo userInfo = mInternalApi.internalGetUserInfo();
        // A user's own id, a group id ("g_") and a group invitation id ("gi_") all resolve to the
        // logged-in user's connection info. Only this path sets mqttClientId.
        if (TextUtils.equals(userInfo.userBeingId, beingId)
            || isGroupId(beingId)
            || isGroupInvititationId(beingId)) {
            connInfo.homeDatacenterPrefix = userInfo.homeDatacenterPrefix;
            connInfo.homeMqttPrefix = userInfo.homeMqttPrefix;
            connInfo.mqttClientId = userInfo.clientId;
            return connInfo;
        }

        InternalBeingManagementApi.InternalDeviceInfo deviceInfo = mInternalApi.internalGetDeviceInfo(beingId);
        // Next comes the locally cached device entry for this being id. A device match fills only
        // the prefixes, not a client id.
        if (beingId.equals(deviceInfo.deviceBeingId)) {
            // fill in the device connection info
            connInfo.homeDatacenterPrefix = deviceInfo.homeDatacenterPrefix;
            connInfo.homeMqttPrefix = deviceInfo.homeMqttPrefix;
            return connInfo;
        }

        // Unknown beingId in local cache, query cloud
        DeviceInfo cloudDeviceInfo = aopIotCloudGetDeviceInfo(beingId);
        connInfo.homeDatacenterPrefix = cloudDeviceInfo.homeDatacenterPrefix;
        connInfo.homeMqttPrefix = cloudDeviceInfo.homeMqttPrefix;

        return connInfo;
    }

    @Override
    public String aopIotGetRestrictedAccessToken(String resourceOwnerBeingId, ArrayList<String> subResources) {
        String restrictedAccessToken = getRestrictedAccessToken(resourceOwnerBeingId, subResources);

        // A null token gets one retry after internalUpdateCredentials succeeds. If the refresh
        // fails, or the second attempt still yields null, throwForbiddenException is called.
        if (restrictedAccessToken == null) {
            // Try after updating credentials
            boolean success = mInternalApi.internalUpdateCredentials();

            if (success) {
                restrictedAccessToken = getRestrictedAccessToken(resourceOwnerBeingId, subResources);

                if (restrictedAccessToken == null) {
                    throwForbiddenException();
                }
            } else {
                throwForbiddenException();
            }
        }

        return restrictedAccessToken;
    }

    private String getRestrictedAccessToken(String resourceOwnerBeingId, ArrayList<String> subResources) {
        if (empty(resourceOwnerBeingId)) {
            throw logAndReturnBeingManagementException(
                BeingManagementError.INVALID.getDescription() + ": no resourceOwnerBeingId", BeingManagementError.INVALID.getCode(), null, null);
        }
        // Both null and an empty list are rejected before any network work.
        if (subResources == null || subResources.size() == 0) {
            throw logAndReturnBeingManagementException(
                BeingManagementError.INVALID.getDescription() + ": no subResources", BeingManagementError.INVALID.getCode(), null, null);
        }

        InternalBeingManagementApi.InternalUserInfo userInfo = mInternalApi.internalGetUserInfo();

        if (empty(userInfo.userBeingId)) {
            throw logAndReturnBeingManagementException(
                BeingManagementError.INVALID.getDescription() + ": no userBeingId", BeingManagementError.INVALID.getCode(), null, null);
        }
        if (empty(userInfo.accessToken)) {
            throw logAndReturnBeingManagementException(
                BeingManagementError.INVALID.getDescription() + ": no accessToken", BeingManagementError.INVALID.getCode(), null, null);
        }

        // All local validation runs before the connectivity check, so a bad argument reports
        // INVALID even when offline.
        if (!isConnectedToTheInternet()) {
            throw logAndReturnBeingManagementException(
                BeingManagementError.INTERNET.getDescription(), BeingManagementError.INTERNET.getCode(), null, null);
        }

        StringBuilder url = new StringBuilder();

        try {
            url.append("https://");
            url.append(mMitosisHost);
            url.append(":");
            url.append(mMitosisPort);
            url.append("/api/v1/restrictedAccessTokens");
            URL obj = new URL(url.toString());

            HttpURLConnection conn = (HttpURLConnection) obj.openConnection();

            // Setup POST request
            conn.setRequestMethod("POST");
            // Connect and read each time out after 60 seconds.
            conn.setConnectTimeout(60000);
            conn.setReadTimeout(60000);

            conn.setRequestProperty("Accept", "application/json");
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setRequestProperty("X-accessToken", userInfo.accessToken);

            conn.setDoOutput(true);

            // Setup body
            JSONObject readOnlyAclCheckObj = new JSONObject();
            readOnlyAclCheckObj.put("subjectBeingId", userInfo.userBeingId);
            readOnlyAclCheckObj.put("resourceOwnerBeingId", resourceOwnerBeingId);

            JSONArray subResourcesArr = new JSONArray();
            for (String subResource : subResources) {
                subResourcesArr.put(subResource);
            }
            readOnlyAclCheckObj.put("subResources", subResourcesArr);

            JSONObject body = new JSONObject();
            body.put("readOnlyAclCheck", readOnlyAclCheckObj);

            // Send POST
            OutputStreamWriter osw = new OutputStreamWriter(conn.getOutputStream());
            osw.write(body.toString());
            osw.flush();
            osw.close();

            // Check response
            int responseCode = conn.getResponseCode();
            String responseMessage = conn.getResponseMessage();
            Log.i(TAG, "Sent login User POST request to URL : " + url);
            Log.i(TAG, "Response: " + responseCode + " - " + responseMessage);

            // A 200 whose body lacks "accessToken" is only logged. It matches none of the checks
            // below, so the method returns null and the caller treats it like a 403.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                String response = IOUtils.toString(conn.getInputStream(), "UTF-8");

                JSONObject data = new JSONObject(response);

                // There is access token in response
                if (data.has("accessToken")) {
                    return data.getString("accessToken");
                }
                else {
                    Log.e(TAG, "response does not contain accessToken, response: " + response);
                }
            }

            // A 403 returns null instead of throwing. This lets aopIotGetRestrictedAccessToken
            // refresh the credentials and ask once more.
            if (responseCode == HttpURLConnection.HTTP_FORBIDDEN) {
                return null;
            }

            // Server errors are tested before the generic non-200 check, so 5xx responses carry
            // the CLOUD code and not HTTP.
            if (responseCode >= 500) {
                throw logAndReturnBeingManagementException(
                    BeingManagementError.CLOUD.getDescription() + ": HTTP resp - " + responseCode + ": " + responseMessage, BeingManagementError.CLOUD.getCode(), null, conn);
            }

            if (responseCode != HttpURLConnection.HTTP_OK) {
                throw logAndReturnBeingManagementException(
                    BeingManagementError.HTTP.getDescription() + ": HTTP resp - " + responseCode + ": " + responseMessage, BeingManagementError.HTTP.getCode(), null, conn);
            }
        } catch (IOException | JSONException e) {
            Log.e(TAG, e.getMessage(), e);
        }

        return null;
    }

    /**
     * Check to see if ID is a Group
     */
    private boolean isGroupId(String id) {
        // Classification is by prefix only, so any string starting with "g_" counts as a group.
        return id != null && id.startsWith("g_");
    }

    /**
     * Check to see if ID is a Group Invitation
     */
    private boolean isGroupInvititationId(String id) {
        // "gi_" does not start with "g_", so the two checks never overlap.
        return id != null && id.startsWith("gi_");
    }

    void aopIotDeviceLogin(DeviceInfo deviceInfo, String provisioningToken) {
        if (empty(deviceInfo.partnerId)) {
            throw logAndReturnBeingManagementException(
                BeingManagementError.INVALID.getDescription() + ": no partnerId", BeingManagementError.INVALID.getCode(), null, null);
        }
        if (empty(deviceInfo.appId)) {
            throw logAndReturnBeingManagementException(
                BeingManagementError.INVALID.getDescription() + ": no appId", BeingManagementError.INVALID.getCode(), null, null);
        }
        if (empty(deviceInfo.manufacturerCode)) {
            throw logAndReturnBeingManagementException(
                BeingManagementError.INVALID.getDescription() + ": no manufacturerCode", BeingManagementError.INVALID.getCode(), null, null);
        }
        if (empty(deviceInfo.modelCode)) {
            throw logAndReturnBeingManagementException(
                BeingManagementError.INVALID.getDescription() + ": no modelCode", BeingManagementError.INVALID.getCode(), null, null);
        }
        if (empty(deviceInfo.serialNumber)) {
            throw logAndReturnBeingManagementException(
                BeingManagementError.INVALID.getDescription() + ": no serialNumber", BeingManagementError.INVALID.getCode(), null, null);
        }
        if (empty(deviceInfo.country)) {
            throw logAndReturnBeingManagementException(
                BeingManagementError.INVALID.getDescription() + ": no country", BeingManagementError.INVALID.getCode(), null, null);
        }
        if (empty(deviceInfo.displayName)) {
            throw logAndReturnBeingManagementException(
                BeingManagementError.INVALID.getDescription() + ": no displayName", BeingManagementError.INVALID.getCode(), null, null);
        }
        if (empty(provisioningToken)) {
            throw logAndReturnBeingManagementException(
                BeingManagementError.INVALID.getDescription() + ": no provisioning toekn", BeingManagementError.INVALID.getCode(), null, null);
        }

        if (!isConnectedToTheInternet()) {
            throw logAndReturnBeingManagementException(
                BeingManagementError.INTERNET.getDescription(), BeingManagementError.INTERNET.getCode(), null, null);
        }

        StringBuilder url = new StringBuilder();

        try {
            url.append("https://");
            url.append(mMitosisHost);
            url.append(":");
            url.append(mMitosisPort);
            url.append("/api/v1/sessions?includeMqttInfo=true");
            URL obj = new URL(url.toString());
            HttpURLConnection conn = (HttpURLConnection) obj.openConnection();

            // Setup POST request
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(60000);
            conn.setReadTimeout(60000);

            conn.setRequestProperty("Accept", "application/json");
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setRequestProperty("X-partnerId", deviceInfo.partnerId);
            conn.setRequestProperty("X-appId", deviceInfo.appId);

            conn.setDoOutput(true);

            // Setup body
            JSONObject body = new JSONObject();
            try {
                body.put("manufacturerCode", deviceInfo.manufacturerCode);
                body.put("modelCode", deviceInfo.modelCode);
                body.put("serialNum", deviceInfo.serialNumber);
                body.put("provisioningToken", provisioningToken);
                // country and displayName are required above, so they are always sent. Only
                // deviceSecret is optional in the body.
                if (!empty(deviceInfo.country)) {
                    body.put("country", deviceInfo.country);
                }
                if (!empty(deviceInfo.displayName)) {
                    body.put("displayName", deviceInfo.displayName);
                }
                if (!empty(deviceInfo.deviceSecret)) {
                    body.put("deviceSecret", deviceInfo.deviceSecret);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Send POST
            OutputStreamWriter osw = new OutputStreamWriter(conn.getOutputStream());
            osw.write(body.toString());
            osw.flush();
            osw.close();

            // Check response
            int responseCode = conn.getResponseCode();
            String responseMessage = conn.getResponseMessage();
            Log.i(TAG, "Sent login Device POST request to URL : " + url);
            Log.i(TAG, "Response: " + responseCode + " - " + responseMessage);

            // Device login succeeds only on 201 Created. A 200 lands in the generic HTTP error
            // branch.
            if (responseCode == HttpURLConnection.HTTP_CREATED) {
                String response = IOUtils.toString(conn.getInputStream(), "UTF-8");
                JSONObject data = new JSONObject(response);

                // An existing cache entry for the same serial number, manufacturer and model is
                // updated in place. This keeps fields not returned by the server, such as
                // deviceSecret-independent local data. A new entry is created otherwise.
                InternalBeingManagementApi.InternalDeviceInfo diDeviceInfo =
                        mInternalApi.internalGetDeviceInfo(deviceInfo.serialNumber, deviceInfo.manufacturerCode, deviceInfo.modelCode);
                if (diDeviceInfo == null) {
                    diDeviceInfo = new InternalBeingManagementApi.InternalDeviceInfo();
                    diDeviceInfo.manufacturerCode = deviceInfo.manufacturerCode;
                    diDeviceInfo.modelCode = deviceInfo.modelCode;
                    diDeviceInfo.serialNumber = deviceInfo.serialNumber;
                    diDeviceInfo.provisioningToken = provisioningToken;
                }

                diDeviceInfo.partnerId = deviceInfo.partnerId;
                diDeviceInfo.appId = deviceInfo.appId;
                // beingId, sessionNum and refreshToken are mandatory. If any is missing, getString
                // or getLong throws JSONException, which the outer catch only logs.
                diDeviceInfo.deviceBeingId = data.getString("beingId");
                diDeviceInfo.sessionNum = data.getLong("sessionNum");
                diDeviceInfo.refreshToken = data.getString("refreshToken");
                if (data.has("refreshTokenExpiresInSec")) {
                    diDeviceInfo.refreshTokenExpiresInSec = data.getString("refreshTokenExpiresInSec");
                }

                if (data.has("datacenter")) {
                    diDeviceInfo.dataCenter = data.getString("datacenter");
                }

                if (data.has("accessTokenLink")) {
                    diDeviceInfo.accessTokenLink = data.getString("accessTokenLink");
                }
                if (data.has("beingInfoLink")) {
                    diDeviceInfo.beingInfoLink = data.getString("beingInfoLink");
                }
                if (data.has("homeDatacenterPrefix")) {
                    diDeviceInfo.homeDatacenterPrefix = data.getString("homeDatacenterPrefix");
                }
                if (data.has("homeMqttPrefix")) {
                    diDeviceInfo.homeMqttPrefix = data.getString("homeMqttPrefix");
                }
                if (data.has("mqttClientId")) {
                    diDeviceInfo.clientId = data.getString("mqttClientId");
                }
                if (data.has("mqttConnection")) {
                    JSONObject mqttConnection = data.getJSONObject("mqttConnection");
                    diDeviceInfo.mqttUrl = "ssl://" + mqttConnection.getString("hostname")
                                         + ":" + mqttConnection.getString("port");
                    Log.i(TAG, "mqttUrl=" + diDeviceInfo.mqttUrl
                                + " clientId=" + diDeviceInfo.clientId);
                }

                Log.i(TAG, "beingId=" + diDeviceInfo.deviceBeingId
                            + " sessionNum=" + diDeviceInfo.sessionNum);

                // These caller-supplied values overwrite whatever the cached entry held.
                // displayName is replaced only when a non-empty one was given.
                diDeviceInfo.partnerId = deviceInfo.partnerId;
                diDeviceInfo.appId = deviceInfo.appId;
                diDeviceInfo.provisioningToken = provisioningToken;
                if (!empty(deviceInfo.displayName)) {
                    diDeviceInfo.displayName = deviceInfo.displayName;
                }

                // Save device info in cache
                mInternalApi.internalPutCache(diDeviceInfo);

                // Proactively get an access token
                if (!mInternalApi.internalUpdateDeviceCredentials(diDeviceInfo)) {
                    throw logAndReturnBeingManagementException(
                        BeingManagementError.CLOUD_FORBIDDEN.getDescription() + ": Can't get device access token", BeingManagementError.CLOUD_FORBIDDEN.getCode(), null, conn);
                }
                else {
                    Log.i(TAG, "Device access token acquired");
                }
            } else if (responseCode == HttpURLConnection.HTTP_FORBIDDEN) {
                throw logAndReturnBeingManagementException(
                    BeingManagementError.CLOUD_FORBIDDEN.getDescription() + ": HTTP resp - " + responseCode + ": " + responseMessage, BeingManagementError.CLOUD_FORBIDDEN.getCode(), null, conn);
            } else if (responseCode >= 500) {
                throw logAndReturnBeingManagementException(
                    BeingManagementError.CLOUD.getDescription() + ": HTTP resp - " + responseCode + ": " + responseMessage, BeingManagementError.CLOUD.getCode(), null, conn);
            } else {
                throw logAndReturnBeingManagementException(
                    BeingManagementError.HTTP.getDescription() + ": HTTP resp - " + responseCode + ": " + responseMessage, BeingManagementError.HTTP.getCode(), null, conn);
            }
        } catch (IOException | JSONException e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }
}
