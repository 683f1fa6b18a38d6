package com.galdador.aopiot.sdk.impl;

import android.util.Log;

import com.galdador.aopiot.sdk.AopIotBeingManagementApi;
import com.galdador.aopiot.sdk.BeingManagementException;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.commons.io.IOUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the being-management calls against the cloud REST API. Each request opens its own
 * HttpURLConnection with 60-second connect and read timeouts and sends a JSON body. An HTTP 403 is
 * handled in one place per call: helpers either return false or throw CLOUD_FORBIDDEN, and the
 * public method refreshes credentials once and retries.
 */
public class AopIotBeingManagementApiImpl implements AopIotBeingManagementApi {

    /**
     * The tag is built from the interface name, not this class, so log lines appear under the API
     * name.
     */
    private static final String TAG = AopIotBeingManagementApi.class.getSimpleName();

    private InternalBeingManagementApi mInternalApi;
    private String mMitosisHost;
    private int mMitosisPort;

    @Override
    public void aopIotCloudRequestUserPasswordReset(String emailOrPhone, PasswordResetVerificationMethod verificationMethod, String appLink, String partnerId)
            throws BeingManagementException
    {
        // Arguments are checked before the connectivity check, so bad input is reported as INVALID
        // even when offline.
        if (empty(emailOrPhone)) {
            throw logAndReturnBeingManagementException(BeingManagementError.INVALID.getDescription() + ": No email or phone number", BeingManagementError.INVALID.getCode(), null, null);
        }
        if (verificationMethod == null) {
            throw logAndReturnBeingManagementException(BeingManagementError.INVALID.getDescription() + ": No verification method is specified", BeingManagementError.INVALID.getCode(), null, null);
        }
        if (empty(partnerId)) {
            throw logAndReturnBeingManagementException(BeingManagementError.INVALID.getDescription() + ": No partnerId", BeingManagementError.INVALID.getCode(), null, null);
        }

        if (!isConnectedToTheInternet()) {
            throw logAndReturnBeingManagementException(BeingManagementError.INTERNET.getDescription(), BeingManagementError.INTERNET.getCode(), null, null);
        }

        HttpURLConnection connection;
        try {
            // This is the only call that uses mMitosisHost and mMitosisPort and sends no access
            // token. It identifies the caller by the X-partnerId header, so it works before the
            // user is logged in.
            URL url = new URL("https://" + mMitosisHost + ":" + mMitosisPort + "/api/v1/beings/passwordResetToken");
            connection = (HttpURLConnection) url.openConnection();

            // Set HTTP connection properties
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(60000);
            connection.setReadTimeout(60000);
            connection.setRequestProperty("Accept", "application/json");
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setRequestProperty("X-partnerId", partnerId);

            boolean isEmailVerification = emailOrPhone.contains("@");

            JSONObject postBody = new JSONObject();

            if (isEmailVerification) {
                postBody.put("email", emailOrPhone);
            } else {
                postBody.put("phone", emailOrPhone);
            }

            // These are the wire names the server expects for each verification method. appLink is
            // sent only for token verification and only when it is non-empty. It is ignored for
            // the PIN and SMS methods.
            switch (verificationMethod) {
                case PASSWORD_RESET_TOKEN_VERIFICATION:
                    postBody.put("verificationMethod", "emailAppLink");
                    if (!empty(appLink)) {
                        postBody.put("appLink", appLink);
                    }
                    break;
                case PASSWORD_PIN_CODE_VERIFICATION:
                    postBody.put("verificationMethod", "emailSecurityCode");
                    break;
                case PASSWORD_CONFIRMATION_CODE_VERIFICATION:
                    postBody.put("verificationMethod", "smsSecurityCode");
                    break;
                default:
                    throw logAndReturnBeingManagementException(BeingManagementError.INVALID.getDescription() + ": Unsupported verification method", BeingManagementError.INVALID.getCode(), null, null);
            }

            // setDoOutput(true) must run before getOutputStream(), or HttpURLConnection will not
            // allow a request body.
            connection.setDoOutput(true);

            OutputStreamWriter writer = new OutputStreamWriter(connection.getOutputStream());
            writer.write(postBody.toString());
            writer.flush();
            // The writer is closed before getResponseCode(), so the whole body has been sent when
            // the status is read.
            writer.close();

            // getResponseCode() is where the request is actually completed and the status line
            // read. getResponseMessage() then gives the reason phrase for the log and the
            // exception text.
            int responseCode = connection.getResponseCode();
            String responseMessage = connection.getResponseMessage();
            Log.i(TAG, "Sent POST request to URL: " + url);
            Log.i(TAG, "Response: " + responseCode + " - " + responseMessage);

            if (responseCode == HttpURLConnection.HTTP_OK) {
                Log.i(TAG, "Password reset request successful!");
            } else if (responseCode == HttpURLConnection.HTTP_BAD_REQUEST) {
                throw logAndReturnBeingManagementException(BeingManagementError.INVALID.getDescription() + ": HTTP resp - " + responseCode + ": " + responseMessage, BeingManagementError.INVALID.getCode(), null, connection);
            } else if (responseCode == HttpURLConnection.HTTP_FORBIDDEN) {
                throw logAndReturnBeingManagementException(BeingManagementError.CLOUD_FORBIDDEN.getDescription() + ": HTTP resp - " + responseCode + ": " + responseMessage, BeingManagementError.CLOUD_FORBIDDEN.getCode(), null, connection);
            } else if (responseCode >=  HttpURLConnection.HTTP_INTERNAL_ERROR) {
                throw logAndReturnBeingManagementException(BeingManagementError.CLOUD.getDescription() + ": HTTP resp - " + responseCode + ": " + responseMessage, BeingManagementError.CLOUD.getCode(), null, connection);
            } else {
                throw logAndReturnBeingManagementException(BeingManagementError.HTTP.getDescription() + ": HTTP resp - " + responseCode + ": " + responseMessage, BeingManagementError.HTTP.getCode(), null, connection);
            }
        } catch (IOException | JSONException e) {
            Log.e(TAG,  e.getMessage(), e);
        }
    }

    private enum UserAccountFunction {
        ACTIVATE,
        UPDATE_PASSWORD
    }

    /**
     * Sends an account update for the logged-in user. It returns false only on HTTP 403, so a
     * caller can refresh credentials and call it again. Other failure statuses throw.
     */
    private boolean isUpdateUserAccount(String arg1, String arg2, UserAccountFunction function)
    {
        InternalBeingManagementApi.InternalUserInfo userInfo = mInternalApi.internalGetUserInfo();
        if (empty(userInfo.userBeingId)) {
            throw logAndReturnBeingManagementException(BeingManagementError.INVALID.getDescription() + ": no userBeingId", BeingManagementError.INVALID.getCode(), null, null);
        }
        if (empty(userInfo.accessToken)) {
            throw logAndReturnBeingManagementException(BeingManagementError.INVALID.getDescription() + ": no accessToken", BeingManagementError.INVALID.getCode(), null, null);
        }

        if (!isConnectedToTheInternet()) {
            throw logAndReturnBeingManagementException(BeingManagementError.INTERNET.getDescription(), BeingManagementError.INTERNET.getCode(), null, null);
        }

        HttpURLConnection connection;
        try {
            // homeDatacenterPrefix is used as the whole authority part of the URL. No port is
            // added here, unlike the password reset call.
            URL url = new URL("https://" + userInfo.homeDatacenterPrefix + "/api/v1/beings/" + userInfo.userBeingId);
            connection = (HttpURLConnection) url.openConnection();

            // Set HTTP connection properties
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(60000);
            connection.setReadTimeout(60000);
            connection.setRequestProperty("Accept", "application/json");
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setRequestProperty("X-accessToken", userInfo.accessToken);

            connection.setDoOutput(true);

            JSONObject postBody = new JSONObject();

            // The meaning of arg1 and arg2 depends on function. For ACTIVATE they are the email
            // and confirmation code. For UPDATE_PASSWORD they are the new password and the old
            // password, in that order.
            switch (function) {
                case ACTIVATE:
                    postBody.put("confirmEmail", arg1);
                    postBody.put("confirmCode", arg2);
                    break;
                case UPDATE_PASSWORD:
                    postBody.put("password", arg1);
                    postBody.put("oldPassword", arg2);
                    break;
                default:
                    throw logAndReturnBeingManagementException(BeingManagementError.FAIL.getDescription() + ": unreachable code", BeingManagementError.FAIL.getCode(), null, null);
            }

            OutputStreamWriter writer = new OutputStreamWriter(connection.getOutputStream());
            writer.write(postBody.toString());
            writer.flush();
            writer.close();

            int responseCode = connection.getResponseCode();
            String responseMessage = connection.getResponseMessage();
            Log.i(TAG, "Sent update User POST request to URL: " + url);
            Log.i(TAG, "Response: " + responseCode + " - " + responseMessage);

            if (responseCode == HttpURLConnection.HTTP_OK) {
                Log.i(TAG, "Update User successful!");
                return true;
            } else if (responseCode == HttpURLConnection.HTTP_BAD_REQUEST) {
                throw logAndReturnBeingManagementException(BeingManagementError.INVALID.getDescription() + ": HTTP resp - " + responseCode + ": " + responseMessage, BeingManagementError.INVALID.getCode(), null, connection);
            } else if (responseCode == HttpURLConnection.HTTP_FORBIDDEN) {
                return false;
            } else if (responseCode >=  HttpURLConnection.HTTP_INTERNAL_ERROR) {
                throw logAndReturnBeingManagementException(BeingManagementError.CLOUD.getDescription() + ": HTTP resp - " + responseCode + ": " + responseMessage, BeingManagementError.CLOUD.getCode(), null, connection);
            } else {
                throw logAndReturnBeingManagementException(BeingManagementError.HTTP.getDescription() + ": HTTP resp - " + responseCode + ": " + responseMessage, BeingManagementError.HTTP.getCode(), null, connection);
            }
        } catch (IOException | JSONException e) {
            Log.e(TAG,  e.getMessage(), e);
        }

        return true;
    }

    @Override
    public void aopIotCloudUpdateNotificationToken(String pushNotificationToken)
    {
        // Tries once, and on a 403 refreshes credentials and tries exactly once more. A second
        // 403, or a failed refresh, ends in the forbidden exception. Other errors from the helper
        // propagate unchanged.
        if (!isUpdateNotificationToken(pushNotificationToken)) {
            if (mInternalApi.internalUpdateCredentials()) {
                if (!isUpdateNotificationToken(pushNotificationToken)) {
                    throwForbiddenException();
                }
            } else {
                throwForbiddenException();
            }
        }
    }

    /**
     * Posts the push notification token to the current session. It returns false only on HTTP 403,
     * so the caller can refresh credentials and retry.
     */
    private boolean isUpdateNotificationToken(String pushNotificationToken)
    {
        InternalBeingManagementApi.InternalUserInfo userInfo = mInternalApi.internalGetUserInfo();
        if (empty(userInfo.userBeingId)) {
            throw logAndReturnBeingManagementException(BeingManagementError.INVALID.getDescription() + ": no userBeingId", BeingManagementError.INVALID.getCode(), null, null);
        }
        if (empty(userInfo.accessToken)) {
            throw logAndReturnBeingManagementException(BeingManagementError.INVALID.getDescription() + ": no accessToken", BeingManagementError.INVALID.getCode(), null, null);
        }
        // sessionNum forms the last path segment of the session URL, so zero or negative values
        // are rejected before any request.
        if (userInfo.sessionNum <= 0) {
            throw logAndReturnBeingManagementException(BeingManagementError.INVALID.getDescription() + ": no sessionNum", BeingManagementError.INVALID.getCode(), null, null);
        }
        // Only null is rejected here. An empty string passes this check and is sent to the server
        // as is.
        if (pushNotificationToken == null) {
            throw logAndReturnBeingManagementException(BeingManagementError.INVALID.getDescription() + ": null token", BeingManagementError.INVALID.getCode(), null, null);
        }

        if (!isConnectedToTheInternet()) {
            throw logAndReturnBeingManagementException(BeingManagementError.INTERNET.getDescription(), BeingManagementError.INTERNET.getCode(), null, null);
        }

        HttpURLConnection connection;
        try {
            // The session URL has the form /sessions/<userBeingId>/<sessionNum>. Logout uses the
            // same URL with DELETE.
            URL url = new URL("https://" + userInfo.homeDatacenterPrefix + "/api/v1/sessions/" + userInfo.userBeingId + "/" + userInfo.sessionNum);
            connection = (HttpURLConnection) url.openConnection();

            // Set HTTP connection properties
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(60000);
            connection.setReadTimeout(60000);
            connection.setRequestProperty("Accept", "application/json");
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setRequestProperty("X-accessToken", userInfo.accessToken);

            connection.setDoOutput(true);

            // Add JSON to POST
            JSONObject postBody = new JSONObject();
            postBody.put("pushNotificationToken", pushNotificationToken);

            OutputStreamWriter writer = new OutputStreamWriter(connection.getOutputStream());
            writer.write(postBody.toString());
            writer.flush();
            writer.close();

            int responseCode = connection.getResponseCode();
            String responseMessage = connection.getResponseMessage();
            Log.i(TAG, "Sent update pushNotificationToken POST request to URL: " + url);
            Log.i(TAG, "Response: " + responseCode + " - " + responseMessage);

            if (responseCode == HttpURLConnection.HTTP_OK) {
                Log.i(TAG, "Update pushNotificationToken successful!");
                // The cached user info is updated only after a 200, so the cached token always
                // matches one the server accepted. The cache write goes through mInternalApi.
                userInfo.pushNotificationToken = pushNotificationToken;
                mInternalApi.internalPutCache(userInfo);
                return true;
            } else if (responseCode == HttpURLConnection.HTTP_BAD_REQUEST) {
                throw logAndReturnBeingManagementException(BeingManagementError.INVALID.getDescription() + ": HTTP resp - " + responseCode + ": " + responseMessage, BeingManagementError.INVALID.getCode(), null, connection);
            } else if (responseCode == HttpURLConnection.HTTP_FORBIDDEN) {
                return false;
            } else if (responseCode >=  HttpURLConnection.HTTP_INTERNAL_ERROR) {
                throw logAndReturnBeingManagementException(BeingManagementError.CLOUD.getDescription() + ": HTTP resp - " + responseCode + ": " + responseMessage, BeingManagementError.CLOUD.getCode(), null, connection);
            } else {
                throw logAndReturnBeingManagementException(BeingManagementError.HTTP.getDescription() + ": HTTP resp - " + responseCode + ": " + responseMessage, BeingManagementError.HTTP.getCode(), null, connection);
            }
        } catch (IOException | JSONException e) {
            Log.e(TAG,  e.getMessage(), e);
        }

        return true;
    }

    @Override
    public void aopIotCloudLogoutUser()
    {
        // Logout retries once after a credential refresh. A failed refresh is logged rather than
        // thrown, so local state is still cleared. If the first isLogoutUser() throws, for example
        // because no user is logged in, that exception propagates and the cache is left untouched.
        if (!isLogoutUser()) {
            try {
                if (mInternalApi.internalUpdateCredentials()) {
                    isLogoutUser();
                }
            }
            catch(BeingManagementException e) {
                Log.e(TAG, "update credential failed: " + e.getMessage());
            }
        }
        // Clear the cached user info and devices
        InternalBeingManagementApi.InternalUserInfo userInfo = new InternalBeingManagementApi.InternalUserInfo();
        mInternalApi.internalPutCache(userInfo);

        mInternalApi.internalClearDevices();
        Log.i(TAG, "Logout User successful!");
    }

    /**
     * Deletes the current server session. It returns false only on HTTP 403. Every other status is
     * treated as done, so logout goes ahead locally. Unlike the other helpers, it does not check
     * connectivity first.
     */
    private boolean isLogoutUser()
    {
        InternalBeingManagementApi.InternalUserInfo userInfo = mInternalApi.internalGetUserInfo();
        // A missing userBeingId is reported as CLOUD_USER_NOT_LOGGED_IN rather than INVALID, which
        // separates "not logged in" from a corrupt session.
        if (empty(userInfo.userBeingId)) {
            throw logAndReturnBeingManagementException(BeingManagementError.CLOUD_USER_NOT_LOGGED_IN.getDescription() + ": userBeingId is empty", BeingManagementError.CLOUD_USER_NOT_LOGGED_IN.getCode(), null, null);
        }

        if (userInfo.sessionNum <= 0) {
            throw logAndReturnBeingManagementException(BeingManagementError.INVALID.getDescription() + ": bad sessionNum", BeingManagementError.INVALID.getCode(), null, null);
        }
        if (empty(userInfo.accessToken)) {
            throw logAndReturnBeingManagementException(BeingManagementError.INVALID.getDescription() + ": no accessToken", BeingManagementError.INVALID.getCode(), null, null);
        }

        try {
            URL url = new URL("https://" + userInfo.homeDatacenterPrefix + "/api/v1/sessions/" + userInfo.userBeingId + "/" + userInfo.sessionNum);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();

            // Set HTTP connection properties
            connection.setRequestMethod("DELETE");
            connection.setConnectTimeout(60000);
            connection.setReadTimeout(60000);
            connection.setRequestProperty("Accept", "application/json");
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setRequestProperty("X-accessToken", userInfo.accessToken);

            // This is a DELETE with no body, so setDoOutput is not set. getResponseCode() sends
            // the request.
            int responseCode = connection.getResponseCode();
            String responseMessage = connection.getResponseMessage();
            Log.i(TAG, "Sent DELETE data request to URL: " + url);
            Log.i(TAG, "Response: " + responseCode + " - " + responseMessage);

            if (responseCode == HttpURLConnection.HTTP_FORBIDDEN) {
                return false;
            }
        } catch (IOException e) {
            Log.e(TAG,  e.getMessage(), e);
        }

        return true;
    }

    @Override
    public CreateFamilyGroupResponse aopIotCloudCreateFamilyGroupForUser()
    {
        CreateFamilyGroupResponse result;
        try {
            result = createFamilyGroupForUser();
        } catch (BeingManagementException e) {
            // Only CLOUD_FORBIDDEN leads to a credential refresh and a single retry. All other
            // errors are rethrown unchanged. The retry's own exceptions propagate without a
            // further retry.
            if (e.getErrorCode() == BeingManagementError.CLOUD_FORBIDDEN.getCode()) {
                if (mInternalApi.internalUpdateCredentials()) {
                    result = createFamilyGroupForUser();
                } else {
                    throw logAndReturnBeingManagementException(BeingManagementError.CLOUD_FORBIDDEN.getDescription(), BeingManagementError.CLOUD_FORBIDDEN.getCode(), null, null);
                }
            } else {
                throw e;
            }
        }
        return result;
    }

    /**
     * Creates a family group with the current user as organizer. Unlike the boolean helpers, a 403
     * here is thrown as CLOUD_FORBIDDEN, which is what the public wrapper matches on.
     */
    private CreateFamilyGroupResponse createFamilyGroupForUser()
    {
        InternalBeingManagementApi.InternalUserInfo userInfo = mInternalApi.internalGetUserInfo();
        if (empty(userInfo.userBeingId)) {
            throw logAndReturnBeingManagementException(BeingManagementError.INVALID.getDescription() + ": no userBeingId", BeingManagementError.INVALID.getCode(), null, null);
        }
        if (empty(userInfo.accessToken)) {
            throw logAndReturnBeingManagementException(BeingManagementError.INVALID.getDescription() + ": no accessToken", BeingManagementError.INVALID.getCode(), null, null);
        }

        if (!isConnectedToTheInternet()) {
            throw logAndReturnBeingManagementException(BeingManagementError.INTERNET.getDescription(), BeingManagementError.INTERNET.getCode(), null, null);
        }

        HttpURLConnection connection;
        try {
            URL url = new URL("https://" + userInfo.homeDatacenterPrefix + "/api/v1/familyGroups");
            connection = (HttpURLConnection) url.openConnection();

            // Set HTTP connection properties
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(60000);
            connection.setReadTimeout(60000);
            connection.setRequestProperty("Accept", "application/json");
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setRequestProperty("X-accessToken", userInfo.accessToken);

            connection.setDoOutput(true);

            // The output stream is opened before the body is built. setDoOutput(true) above has to
            // come first for this to work.
            OutputStreamWriter writer = new OutputStreamWriter(connection.getOutputStream());

            // Create JSON to POST
            JSONObject postBody = new JSONObject();
            postBody.put("organizerBeingId", userInfo.userBeingId);

            writer.write(postBody.toString());
            writer.flush();
            writer.close();

            int responseCode = connection.getResponseCode();
            String responseMessage = connection.getResponseMessage();
            Log.i(TAG, "Sent create family group POST request to URL : " + url);
            Log.i(TAG, "Response: " + responseCode + " - " + responseMessage);

            // Success here is 201 Created, not 200. A 200 would fall through to the HTTP error
            // branch.
            if (responseCode == HttpURLConnection.HTTP_CREATED) {
                Log.d(TAG, "Location: " + connection.getHeaderField("Location"));
                // The response body is read as UTF-8 and must contain a string "groupId". If it is
                // missing, getString throws JSONException, which is reported as FAIL.
                String postResponse = IOUtils.toString(connection.getInputStream(), "UTF-8");

                CreateFamilyGroupResponse familyGroupResponse = new CreateFamilyGroupResponse();
                JSONObject response = new JSONObject(postResponse);
                familyGroupResponse.groupId = response.getString("groupId");
                return familyGroupResponse;
            } else if (responseCode == HttpURLConnection.HTTP_FORBIDDEN) {
                throw logAndReturnBeingManagementException(BeingManagementError.CLOUD_FORBIDDEN.getDescription() + ": HTTP resp - " + responseCode + ": " + responseMessage, BeingManagementError.CLOUD_FORBIDDEN.getCode(), null, connection);
            } else if (responseCode >=  HttpURLConnection.HTTP_INTERNAL_ERROR) {
                throw logAndReturnBeingManagementException(BeingManagementError.CLOUD.getDescription() + ": HTTP resp - " + responseCode + ": " + responseMessage, BeingManagementError.CLOUD.getCode(), null, connection);
            } else {
                throw logAndReturnBeingManagementException(BeingManagementError.HTTP.getDescription() + ": HTTP resp - " + responseCode + ": " + responseMessage, BeingManagementError.HTTP.getCode(), null, connection);
            }
        } catch (IOException | JSONException e) {
            // IO and JSON failures are wrapped as FAIL with the original cause attached. They
            // never carry the CLOUD_FORBIDDEN code, so the wrapper does not retry them.
            throw logAndReturnBeingManagementException(BeingManagementError.FAIL.getDescription() + ": " + e.getMessage(), BeingManagementError.FAIL.getCode(), e, null);
        }
    }

    @Override
    public FamilyGroup aopIotCloudGetFamilyGroup(String groupId)
    {
        FamilyGroup result;
        try {
            result = getFamilyGroup(groupId);
        } catch (BeingManagementException e) {
            // Follows the same pattern as family group creation: a single credential refresh and
            // retry, only for CLOUD_FORBIDDEN.
            if (e.getErrorCode() == BeingManagementError.CLOUD_FORBIDDEN.getCode()) {
                if (mInternalApi.internalUpdateCredentials()) {
                    result = getFamilyGroup(groupId);
                } else {
                    throw logAndReturnBeingManagementException(BeingManagementError.CLOUD_FORBIDDEN.getDescription(), BeingManagementError.CLOUD_FORBIDDEN.getCode(), null, null);
                }
            } else {
                throw e;
            }
        }
        return result;
    }

}
