package com.galdador.aopiot.sdk.impl;

import android.content.Context;
import android.util.Log;

import com.galdador.aopiot.sdk.AopIotBeingManagementApi;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.commons.io.IOUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the being-management API over HTTPS. Login goes to the configured host and port;
 * later user calls go to the home datacenter prefix that the session cache holds. User calls that
 * the cloud rejects with 403 refresh credentials once and retry before failing.
 */
public class AopIotBeingManagementApiImpl implements AopIotBeingManagementApi {

    /**
     * Log tag uses the interface's simple name, so this class logs under the interface's name.
     */
    private final static String TAG = AopIotBeingManagementApi.class.getSimpleName();

    /**
     * Passed to isUpdateUserAccount to choose which account operation it performs.
     */
    private static enum UserAccountFunction {
        ACTIVATE,
        UPDATE_PASSWORD
    }

    // Service
    private InternalBeingManagementApi mInternalApi;
    private String mMitosisHost;
    private int mMitosisPort;
    private Context mContext;

    /**
     * A positive session number counts as logged in. The cache is reset to a fresh
     * InternalUserInfo when the access token can't be obtained, which ends the session.
     */
    @Override
    public boolean aopIotIsUserLoggedIn() {
        InternalBeingManagementApi.InternalUserInfo userInfo = mInternalApi.internalGetUserInfo();
        return (userInfo.sessionNum > 0);
    }

    /******************************************************************
     ** AopIotBeingManagementApi Interface - user login
     ******************************************************************/

    private void loginUser(AopIotBeingManagementApi.UserInfo userInfo, String providerName, String providerAccessToken) {

        // Check user login status
        if (aopIotIsUserLoggedIn()) {
            // Logging in again over an existing session is refused rather than replacing the
            // cached session.
            BeingManagementError error = BeingManagementError.LOGGED_IN;
            throw logAndReturnBeingManagementException(error.getDescription(), error.getCode(), null, null);
        }

        // With a provider name, the user authenticates through the provider access token in the
        // body. Username and password are then neither required nor sent as headers.
        boolean isProvider = !empty(providerName);
        if (!isProvider) {
            if (empty(userInfo.username)) {
                BeingManagementError error = BeingManagementError.INVALID;
                throw logAndReturnBeingManagementException(error.getDescription() + ": no username", error.getCode(), null, null);
            }
            if (empty(userInfo.password)) {
                BeingManagementError error = BeingManagementError.INVALID;
                throw logAndReturnBeingManagementException(error.getDescription() + ": no password", error.getCode(), null, null);
            }
        }
        // appId and partnerId are required on both login paths because both are always sent as
        // headers.
        if (empty(userInfo.appId)) {
            BeingManagementError error = BeingManagementError.INVALID;
            throw logAndReturnBeingManagementException(error.getDescription() + ": no appId", error.getCode(), null, null);
        }
        if (empty(userInfo.partnerId)) {
            BeingManagementError error = BeingManagementError.INVALID;
            throw logAndReturnBeingManagementException(error.getDescription() + ": no partnerId", error.getCode(), null, null);
        }
        if (!isConnectedToTheInternet()) {
            BeingManagementError error = BeingManagementError.INTERNET;
            throw logAndReturnBeingManagementException(error.getDescription(), error.getCode(), null, null);
        }

        try {
            // Login is the only call that uses the configured host and port. Later calls use
            // homeDatacenterPrefix from the response.
            URL url = new URL("https://" + mMitosisHost + ":" + mMitosisPort + "/api/v1/sessions?includeMqttInfo=true");
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            con.setRequestMethod("POST");
            // Connect and read timeouts are 60000 ms, so each phase can block for up to 60 s.
            con.setConnectTimeout(60000);
            con.setReadTimeout(60000);
            con.setRequestProperty("Accept", "application/json");
            con.setRequestProperty("Content-Type", "application/json");
            con.setRequestProperty("X-partnerId", userInfo.partnerId);
            con.setRequestProperty("X-appId", userInfo.appId);
            if (!isProvider) {
                con.setRequestProperty("X-username", userInfo.username);
                con.setRequestProperty("X-password", userInfo.password);
            }
            con.setDoOutput(true);

            // Opening the output stream sends the POST. For username/password login the body stays
            // empty and the credentials travel only in headers.
            OutputStreamWriter out = new OutputStreamWriter(con.getOutputStream());
            if (isProvider) {
                JSONObject json = new JSONObject();
                try {
                    json.put("providerName", providerName);

                    JSONObject attrJson = new JSONObject();
                    attrJson.put("accessToken", providerAccessToken);

                    json.put("providerCredentialAttributes", attrJson);

                    // country, timezone and locale taken from the device settings
                    Locale currentLocale = mContext.getResources().getConfiguration().locale;
                    String country = currentLocale.getCountry();
                    json.put("country", country);

                    json.put("timezone", TimeZone.getDefault().getID());

                    json.put("locale", currentLocale.getLanguage() + "-" + country);
                } catch (JSONException e) {
                    Log.e(TAG, e.getMessage(), e);
                }
                out.write(json.toString());
            }
            out.flush();
            out.close();

            int status = con.getResponseCode();
            String msg = con.getResponseMessage();
            Log.i(TAG, "Sent login User POST request to URL : " + url);
            Log.i(TAG, "Response: " + status + " - " + msg);

            // 201 is the only success status. Any other status throws, and nothing is cached.
            if (status == 201) {
                // Get session info
                String jsonBody = IOUtils.toString(con.getInputStream(), "UTF-8");
                JSONObject json = new JSONObject(jsonBody);
                InternalBeingManagementApi.InternalUserInfo internalUserInfo = new InternalBeingManagementApi.InternalUserInfo();
                internalUserInfo.userBeingId = json.getString("beingId");
                // beingId, sessionNum and refreshToken are required; if one is missing,
                // JSONException turns the whole login into an HTTP error. The remaining fields are
                // optional.
                internalUserInfo.sessionNum = json.getLong("sessionNum");
                internalUserInfo.refreshToken = json.getString("refreshToken");
                if (json.has("refreshTokenExpiresInSec")) {
                    internalUserInfo.refreshTokenExpiresInSec = json.getString("refreshTokenExpiresInSec");
                }
                if (json.has("datacenter")) {
                    internalUserInfo.dataCenter = json.getString("datacenter");
                }
                if (json.has("accessTokenLink")) {
                    internalUserInfo.accessTokenLink = json.getString("accessTokenLink");
                }
                if (json.has("beingInfoLink")) {
                    internalUserInfo.beingInfoLink = json.getString("beingInfoLink");
                }
                if (json.has("homeDatacenterPrefix")) {
                    internalUserInfo.homeDatacenterPrefix = json.getString("homeDatacenterPrefix");
                }
                if (json.has("homeMqttPrefix")) {
                    internalUserInfo.homeMqttPrefix = json.getString("homeMqttPrefix");
                }
                if (json.has("mqttClientId")) {
                    internalUserInfo.clientId = json.getString("mqttClientId");
                }

                if (json.has("locale")) {
                    internalUserInfo.locale = json.getString("locale");
                }

                if (json.has("mqttConnection")) {
                    JSONObject mqttConnectionJson = json.getJSONObject("mqttConnection");
                    internalUserInfo.mqttUrl = "ssl://" + mqttConnectionJson.getString("hostname") + ":" + mqttConnectionJson.getString("port");
                    Log.i(TAG, "mqttUrl=" + internalUserInfo.mqttUrl + " clientId=" + internalUserInfo.clientId);
                }
                Log.i(TAG, "beingId=" + internalUserInfo.userBeingId + " sessionNum=" + internalUserInfo.sessionNum);
                // The caller's login credentials are kept in the cache next to the session data.
                internalUserInfo.partnerId = userInfo.partnerId;
                internalUserInfo.username = userInfo.username;
                internalUserInfo.password = userInfo.password;
                internalUserInfo.appId = userInfo.appId;
                // Session info is cached before the access token is requested. If that request
                // fails, the cache is overwritten with an empty record and login throws CLOUD.
                mInternalApi.internalPutCache(internalUserInfo);

                // Get access token
                if (!mInternalApi.internalUpdateCredentials()) {
                    mInternalApi.internalPutCache(new InternalBeingManagementApi.InternalUserInfo());
                    BeingManagementError error = BeingManagementError.CLOUD;
                    throw logAndReturnBeingManagementException(error.getDescription() + ": Can't get access token",
                            error.getCode(), null, con);
                }
                Log.i(TAG, "Access token acquired");

                // Devices cached from any earlier session are cleared only after a full login
                // succeeds.
                mInternalApi.internalClearDevices();
            } else if (status == 403) {
                BeingManagementError error = BeingManagementError.CLOUD_FORBIDDEN;
                throw logAndReturnBeingManagementException(error.getDescription() + ": HTTP resp - " + status + ": " + msg,
                        error.getCode(), null, con);
            } else if (status >= 500) {
                BeingManagementError error = BeingManagementError.CLOUD;
                throw logAndReturnBeingManagementException(error.getDescription() + ": HTTP resp - " + status + ": " + msg,
                        error.getCode(), null, con);
            } else {
                BeingManagementError error = BeingManagementError.HTTP;
                throw logAndReturnBeingManagementException(error.getDescription() + ": HTTP resp - " + status + ": " + msg,
                        error.getCode(), null, con);
            }
        } catch (IOException | JSONException e) {
            Log.e(TAG, e.getMessage(), e);
            BeingManagementError error = BeingManagementError.HTTP;
            throw logAndReturnBeingManagementException(error.getDescription() + ": Exception - " + e.getMessage(),
                    error.getCode(), null, null);
        }
    }

    /******************************************************************
     ** AopIotBeingManagementApi Interface - user info
     ******************************************************************/

    @Override
    public AopIotBeingManagementApi.UserInfo aopIotCloudGetUserInfo() {
        // Starts as an empty UserInfo. Every path either replaces it with the cached info or
        // throws.
        AopIotBeingManagementApi.UserInfo userInfo = new AopIotBeingManagementApi.UserInfo();

        // First try with the current access token. On a 403 (false), refresh the credentials and
        // try once more; a second refusal or a failed refresh throws forbidden.
        if (isGetUserInfo()) {
            userInfo = aopIotCacheGetUserInfo();
        } else {
            if (mInternalApi.internalUpdateCredentials()) {
                if (isGetUserInfo()) {
                    userInfo = aopIotCacheGetUserInfo();
                } else {
                    throwForbiddenException();
                }
            } else {
                throwForbiddenException();
            }
        }

        return userInfo;
    }

    /**
     * Returns false only on HTTP 403, which tells the caller to refresh and retry. Missing state,
     * no connectivity, 5xx and other statuses throw. On 200 the fetched fields are merged into the
     * cache.
     */
    private boolean isGetUserInfo() {
        InternalBeingManagementApi.InternalUserInfo internalUserInfo = mInternalApi.internalGetUserInfo();
        // A being id and access token must already be cached, so this needs a completed login.
        if (empty(internalUserInfo.userBeingId)) {
            BeingManagementError error = BeingManagementError.INVALID;
            throw logAndReturnBeingManagementException(error.getDescription() + ": no userBeingId", error.getCode(), null, null);
        }
        if (empty(internalUserInfo.accessToken)) {
            BeingManagementError error = BeingManagementError.INVALID;
            throw logAndReturnBeingManagementException(error.getDescription() + ": no accessToken", error.getCode(), null, null);
        }
        if (!isConnectedToTheInternet()) {
            BeingManagementError error = BeingManagementError.INTERNET;
            throw logAndReturnBeingManagementException(error.getDescription(), error.getCode(), null, null);
        }

        try {
            // Targets the home datacenter from the cached session, not the host and port used for
            // login.
            URL url = new URL("https://" + internalUserInfo.homeDatacenterPrefix + "/api/v1/beings/" + internalUserInfo.userBeingId);
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            con.setRequestMethod("GET");
            con.setConnectTimeout(60000);
            con.setReadTimeout(60000);
            con.setRequestProperty("Accept", "application/json");
            con.setRequestProperty("Content-Type", "application/json");
            con.setRequestProperty("X-accessToken", internalUserInfo.accessToken);

            int status = con.getResponseCode();
            String msg = con.getResponseMessage();
            Log.i(TAG, "Sent User info GET request to URL : " + url);
            Log.i(TAG, "Response: " + status + " - " + msg);

            if (status == 200) {
                String jsonBody = IOUtils.toString(con.getInputStream(), "UTF-8");
                JSONObject json = new JSONObject(jsonBody);
                // Fields absent from the response keep their cached values. The response only
                // overwrites fields it contains.
                if (json.has("beingName")) {
                    internalUserInfo.username = json.getString("beingName");
                }
                if (json.has("partnerId")) {
                    internalUserInfo.partnerId = json.getString("partnerId");
                }
                if (json.has("status")) {
                    internalUserInfo.status = json.getString("status");
                }
                if (json.has("createTime")) {
                    internalUserInfo.createTime = json.getLong("createTime");
                }
                if (json.has("versionTime")) {
                    internalUserInfo.versionTime = json.getLong("versionTime");
                }
                if (json.has("country")) {
                    internalUserInfo.country = json.getString("country");
                }
                if (json.has("timezone")) {
                    internalUserInfo.timezone = json.getString("timezone");
                }
                if (json.has("cluster")) {
                    internalUserInfo.cluster = json.getString("cluster");
                }
                if (json.has("displayName")) {
                    internalUserInfo.displayName = json.getString("displayName");
                }
                if (json.has("firstName")) {
                    internalUserInfo.firstName = json.getString("firstName");
                }
                if (json.has("lastName")) {
                    internalUserInfo.lastName = json.getString("lastName");
                }
                if (json.has("primaryEmail")) {
                    internalUserInfo.primaryEmail = json.getString("primaryEmail");
                }
                if (json.has("emailList")) {
                    // emailList is replaced with a new list whenever the key is present, so an
                    // empty object clears it. Each key is an address and its value is the label.
                    internalUserInfo.emailList = new ArrayList<>();
                    JSONObject emailJson = json.getJSONObject("emailList");
                    Iterator<String> it = emailJson.keys();
                    while (it.hasNext()) {
                        EmailEntry emailEntry = new EmailEntry();
                        emailEntry.emailAddress = it.next();
                        emailEntry.label = emailJson.getString(emailEntry.emailAddress);
                        internalUserInfo.emailList.add(emailEntry);
                    }
                }
                if (json.has("primaryPhone")) {
                    internalUserInfo.primaryPhone = json.getString("primaryPhone");
                }
                if (json.has("phoneList")) {
                    JSONObject phoneJson = json.getJSONObject("phoneList");
                    Iterator<String> it = phoneJson.keys();
                    // phoneList is replaced only when the object has at least one entry. An empty
                    // object leaves the previous cached list in place.
                    if (it.hasNext()) {
                        internalUserInfo.phoneList = new ArrayList<>();
                        while (it.hasNext()) {
                            PhoneEntry phoneEntry = new PhoneEntry();
                            phoneEntry.phoneNumber = it.next();
                            phoneEntry.label = phoneJson.getString(phoneEntry.phoneNumber);
                            internalUserInfo.phoneList.add(phoneEntry);
                        }
                    }
                }
                if (json.has("externalProviderIds")) {
                    JSONObject externalJson = json.getJSONObject("externalProviderIds");
                    Iterator<String> it = externalJson.keys();
                    // externalProviderIds and attributeList are rebuilt whole, so keys no longer
                    // in the response are dropped.
                    internalUserInfo.externalProviderIds = new HashMap<>();
                    while (it.hasNext()) {
                        String key = it.next();
                        internalUserInfo.externalProviderIds.put(key, externalJson.getString(key));
                    }
                }
                if (json.has("attributeList")) {
                    JSONObject attrJson = json.getJSONObject("attributeList");
                    Iterator<String> it = attrJson.keys();
                    internalUserInfo.attributeList = new HashMap<>();
                    while (it.hasNext()) {
                        String key = it.next();
                        internalUserInfo.attributeList.put(key, attrJson.getString(key));
                    }
                }
                if (json.has("beingInfoLink")) {
                    internalUserInfo.beingInfoLink = json.getString("beingInfoLink");
                }
                // homeDatacenterPrefix may change here, and later calls then use the new host.
                if (json.has("homeDatacenterPrefix")) {
                    internalUserInfo.homeDatacenterPrefix = json.getString("homeDatacenterPrefix");
                }
                if (json.has("accessTokenLink")) {
                    internalUserInfo.accessTokenLink = json.getString("accessTokenLink");
                }
                if (json.has("mqttClientId")) {
                    internalUserInfo.clientId = json.getString("mqttClientId");
                }

                Log.i(TAG, "username=" + internalUserInfo.username + " partnerId=" + internalUserInfo.partnerId + " country=" + internalUserInfo.country +
                        " timezone=" + internalUserInfo.timezone + " displayName=" + internalUserInfo.displayName +
                        " firstName=" + internalUserInfo.firstName + " lastName=" + internalUserInfo.lastName);

                // The merged record is written back so aopIotCacheGetUserInfo returns the fresh
                // values.
                mInternalApi.internalPutCache(internalUserInfo);
            } else if (status == 403) {
                return false;
            } else if (status >= 500) {
                BeingManagementError error = BeingManagementError.CLOUD;
                throw logAndReturnBeingManagementException(error.getDescription() + ": HTTP resp - " + status + ": " + msg,
                        error.getCode(), null, con);
            } else {
                BeingManagementError error = BeingManagementError.HTTP;
                throw logAndReturnBeingManagementException(error.getDescription() + ": HTTP resp - " + status + ": " + msg,
                        error.getCode(), null, con);
            }
        } catch (IOException | JSONException e) {
            Log.e(TAG, e.getMessage(), e);
        }

        return true;
    }

    @Override
    public void aopIotCloudUpdateUserInfo(UserInfo userInfo) {
        // Same refresh-and-retry-once rule as aopIotCloudGetUserInfo. The update is sent at most
        // twice.
        if (!isUpdateUserInfo(userInfo)) {
            if (mInternalApi.internalUpdateCredentials()) {
                if (!isUpdateUserInfo(userInfo)) {
                    throwForbiddenException();
                }
            } else {
                throwForbiddenException();
            }
        }
    }

    @Override
    public void aopIotCloudUpdateUserInfoWithConfirmationCode(UserInfo userInfo, String confirmationCode) {
        // As above, with the confirmation code sent on both attempts.
        if (!isUpdateUserInfo(userInfo, confirmationCode)) {
            if (mInternalApi.internalUpdateCredentials()) {
                if (!isUpdateUserInfo(userInfo, confirmationCode)) {
                    throwForbiddenException();
                }
            } else {
                throwForbiddenException();
            }
        }
    }

    /**
     * Update without a one-time confirmation code.
     */
    private boolean isUpdateUserInfo(UserInfo userInfo) {
        return isUpdateUserInfo(userInfo, null);
    }

    /**
     * Sends only non-empty fields, so fields left empty keep their server values. Returns false
     * only on 403, so the caller can refresh and retry.
     */
    private boolean isUpdateUserInfo(UserInfo userInfo, String confirmationCode) {
        InternalBeingManagementApi.InternalUserInfo internalUserInfo = mInternalApi.internalGetUserInfo();
        if (empty(internalUserInfo.userBeingId)) {
            BeingManagementError error = BeingManagementError.INVALID;
            throw logAndReturnBeingManagementException(error.getDescription() + ": no userBeingId", error.getCode(), null, null);
        }
        if (empty(internalUserInfo.accessToken)) {
            BeingManagementError error = BeingManagementError.INVALID;
            throw logAndReturnBeingManagementException(error.getDescription() + ": no accessToken", error.getCode(), null, null);
        }
        if (!isConnectedToTheInternet()) {
            BeingManagementError error = BeingManagementError.INTERNET;
            throw logAndReturnBeingManagementException(error.getDescription(), error.getCode(), null, null);
        }

        try {
            URL url = new URL("https://" + internalUserInfo.homeDatacenterPrefix + "/api/v1/beings/" + internalUserInfo.userBeingId);

            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            con.setRequestMethod("POST");
            con.setConnectTimeout(60000);
            con.setReadTimeout(60000);
            con.setRequestProperty("Accept", "application/json");
            con.setRequestProperty("Content-Type", "application/json");
            con.setRequestProperty("X-accessToken", internalUserInfo.accessToken);

            // The X-otPassword header is added only for a non-empty code. Null and "" both omit
            // it.
            if ((confirmationCode != null) && (!"".equals(confirmationCode))) {
                con.setRequestProperty("X-otPassword", confirmationCode);
            }

            con.setDoOutput(true);

            JSONObject json = new JSONObject();
            // Empty strings count the same as null here: such fields can't be cleared through this
            // call.
            if (!empty(userInfo.firstName)) {
                json.put("firstName", userInfo.firstName);
            }
            if (!empty(userInfo.lastName)) {
                json.put("lastName", userInfo.lastName);
            }
            if (!empty(userInfo.displayName)) {
                json.put("displayName", userInfo.displayName);
            }
            if (!empty(userInfo.timezone)) {
                json.put("timezone", userInfo.timezone);
            }
            if (!empty(userInfo.locale)) {
                json.put("locale", userInfo.locale);
            }
            // A non-empty attribute map is sent as a JSON object. A null or empty map leaves
            // attributes out of the request.
            if (userInfo.attributeList != null && !userInfo.attributeList.isEmpty()) {
                JSONObject attrJson = new JSONObject();
                for (String key : userInfo.attributeList.keySet()) {
                    attrJson.put(key, userInfo.attributeList.get(key));
                }
                json.put("attributeList", attrJson);
            }
            OutputStreamWriter out = new OutputStreamWriter(con.getOutputStream());
            out.write(json.toString());
            out.flush();
            out.close();

            int status = con.getResponseCode();
            String msg = con.getResponseMessage();
            Log.i(TAG, "Sent update User POST request to URL: " + url);
            Log.i(TAG, "Response: " + status + " - " + msg);

            // On success the cache mirrors exactly what was sent. The same emptiness tests decide
            // which cached fields change.
            if (status == 200) {
                Log.i(TAG, "Update User successful!");
                if (!empty(userInfo.firstName)) {
                    internalUserInfo.firstName = userInfo.firstName;
                }
                if (!empty(userInfo.lastName)) {
                    internalUserInfo.lastName = userInfo.lastName;
                }
                if (!empty(userInfo.displayName)) {
                    internalUserInfo.displayName = userInfo.displayName;
                }
                if (!empty(userInfo.timezone)) {
                    internalUserInfo.timezone = userInfo.timezone;
                }
                if (!empty(userInfo.locale)) {
                    internalUserInfo.locale = userInfo.locale;
                }
                if (userInfo.attributeList != null && !userInfo.attributeList.isEmpty()) {
                    // The cached attribute map is replaced by the caller's map as a whole, not
                    // merged key by key.
                    internalUserInfo.attributeList = userInfo.attributeList;
                }
                mInternalApi.internalPutCache(internalUserInfo);
                return true;
            } else if (status == 400) {
                BeingManagementError error = BeingManagementError.INVALID;
                throw logAndReturnBeingManagementException(error.getDescription() + ": HTTP resp - " + status + ": " + msg,
                        error.getCode(), null, con);
            } else if (status == 403) {
                return false;
            } else if (status >= 500) {
                BeingManagementError error = BeingManagementError.CLOUD;
                throw logAndReturnBeingManagementException(error.getDescription() + ": HTTP resp - " + status + ": " + msg,
                        error.getCode(), null, con);
            } else {
                BeingManagementError error = BeingManagementError.HTTP;
                throw logAndReturnBeingManagementException(error.getDescription() + ": HTTP resp - " + status + ": " + msg,
                        error.getCode(), null, con);
            }
        } catch (IOException | JSONException e) {
            Log.e(TAG, e.getMessage(), e);
        }

        return true;
    }

    @Override
    public void aopIotCloudUpdateUserPassword(String currentPassword, String newPassword) {
        // Password change uses the same refresh-and-retry-once rule: a second 403 or a failed
        // refresh throws forbidden.
        if (!isUpdateUserAccount(currentPassword, newPassword, UserAccountFunction.UPDATE_PASSWORD)) {
            if (mInternalApi.internalUpdateCredentials()) {
                if (!isUpdateUserAccount(currentPassword, newPassword, UserAccountFunction.UPDATE_PASSWORD)) {
                    throwForbiddenException();
                }
            } else {
                throwForbiddenException();
            }
        }
    }
}
