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

public class AopIotBeingManagementApiImpl implements AopIotBeingManagementApi {

    private static final String TAG = AopIotBeingManagementApi.class.getSimpleName();

    /**
     * Mitosis host.
     */
    private String mMitosisHost;

    /**
     * Mitosis port.
     */
    private int mMitosisPort;

    /**
     * Internal being management API.
     */
    private InternalBeingManagementApi mInternalApi;

    /**
     * Helper method to create user.
     */
    private void createUser(UserInfo userInfo, String[] attributePair) {

        // All input checks run before any network work, in this order, so a request with several
        // gaps reports only the first missing field as INVALID.
        if (userInfo == null) {
            BeingManagementError error = BeingManagementError.INVALID;
            throw logAndReturnBeingManagementException(error.getDescription() + ": no user info",
                    error.getCode(),
                    null,
                    null);
        }

        if (empty(userInfo.username)) {
            BeingManagementError error = BeingManagementError.INVALID;
            throw logAndReturnBeingManagementException(error.getDescription() + ": no username",
                    error.getCode(),
                    null,
                    null);
        }

        if (empty(userInfo.password)) {
            BeingManagementError error = BeingManagementError.INVALID;
            throw logAndReturnBeingManagementException(error.getDescription() + ": no password",
                    error.getCode(),
                    null,
                    null);
        }

        if (empty(userInfo.country)) {
            BeingManagementError error = BeingManagementError.INVALID;
            throw logAndReturnBeingManagementException(error.getDescription() + ": no country",
                    error.getCode(),
                    null,
                    null);
        }

        if (empty(userInfo.partnerId)) {
            BeingManagementError error = BeingManagementError.INVALID;
            throw logAndReturnBeingManagementException(error.getDescription() + ": no partnerId",
                    error.getCode(),
                    null,
                    null);
        }

        // Connectivity is checked only after the input checks pass, so bad input reports INVALID
        // even when the device is offline.
        if (!isConnectedToTheInternet()) {
            BeingManagementError error = BeingManagementError.INTERNET;
            throw logAndReturnBeingManagementException(error.getDescription(),
                    error.getCode(),
                    null,
                    null);
        }

        try {
            // The host and port fields must be set before any request is made; the URL is built
            // from them on every call, always over HTTPS.
            URL url = new URL("https://" + mMitosisHost + ":" + mMitosisPort + "/api/v1/beings");
            HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.setRequestMethod("POST");
            // Connect and read timeouts are each 60 000 ms, which is 60 * 1000, so one call can
            // block the calling thread for up to about two minutes. Do not call it on the main
            // thread.
            httpURLConnection.setConnectTimeout(60 * 1000);
            httpURLConnection.setReadTimeout(60 * 1000);
            httpURLConnection.setRequestProperty("Accept", "application/json");
            httpURLConnection.setRequestProperty("Content-Type", "application/json");
            // Output must be enabled before getOutputStream is called for the POST body.
            httpURLConnection.setDoOutput(true);

            JSONObject postParameters = new JSONObject();
            postParameters.put("beingType", "user");
            postParameters.put("partnerId", userInfo.partnerId);
            postParameters.put("username", userInfo.username);
            postParameters.put("password", userInfo.password);
            postParameters.put("country", userInfo.country);
            // The extra pair is added only when the array has exactly two elements; any other
            // length, or null, is ignored without an error. A key that matches a field written
            // above replaces that field's value.
            if (attributePair != null && attributePair.length == 2) {
                String attributeKey = attributePair[0];
                String attributeValue = attributePair[1];
                postParameters.put(attributeKey, attributeValue);
            }
            if (userInfo.username.contains("@")) {
                postParameters.put("primaryEmail", userInfo.username);
            }
            if (!empty(userInfo.timezone)) {
                postParameters.put("timezone", userInfo.timezone);
            }
            if (!empty(userInfo.locale)) {
                postParameters.put("locale", userInfo.locale);
            }
            if (!empty(userInfo.firstName)) {
                postParameters.put("firstName", userInfo.firstName);
            }
            if (!empty(userInfo.lastName)) {
                postParameters.put("lastName", userInfo.lastName);
            }
            if (!empty(userInfo.displayName)) {
                postParameters.put("displayName", userInfo.displayName);
            }

            // The attribute map is nested under its own "attributeList" object rather than merged
            // into the top level, so its keys cannot overwrite the fields written above.
            if (userInfo.attributeList != null && !userInfo.attributeList.isEmpty()) {
                JSONObject attributeObject = new JSONObject();
                for (String attributeKey : userInfo.attributeList.keySet()) {
                    String attributeValue = userInfo.attributeList.get(attributeKey);
                    attributeObject.put(attributeKey, attributeValue);
                }
                postParameters.put("attributeList", attributeObject);
            }

            // The body is written with the platform default charset while the response is read as
            // UTF-8. The writer is closed before the response code is requested, so the body is
            // complete when the request is sent.
            OutputStreamWriter writer =
                    new OutputStreamWriter(httpURLConnection.getOutputStream());
            writer.write(postParameters.toString());
            writer.flush();
            writer.close();

            // getResponseCode sends the request and waits for the status line. Error statuses do
            // not throw here; they are branched on below.
            int response = httpURLConnection.getResponseCode();
            String responseMsg = httpURLConnection.getResponseMessage();

            Log.i(TAG, "Sent create User POST request to URL: " + url);
            Log.i(TAG, "Response: " + response + " - " + responseMsg);

            // Only 201 Created counts as success for creating a being. A 200 falls into the
            // generic HTTP error branch.
            if (response == HttpURLConnection.HTTP_CREATED) {
                String responseStr = IOUtils.toString(httpURLConnection.getInputStream(), "UTF-8");
                JSONObject responseJson = new JSONObject(responseStr);

                InternalBeingManagementApi.InternalUserInfo internalUserInfo = new InternalBeingManagementApi.InternalUserInfo();
                // getString throws JSONException when "beingId" is missing, so a 201 without it is
                // logged and nothing is cached.
                internalUserInfo.userBeingId = responseJson.getString("beingId");
                Log.i(TAG, "userBeingId = " + internalUserInfo.userBeingId);
                internalUserInfo.partnerId = userInfo.partnerId;
                internalUserInfo.username = userInfo.username;
                internalUserInfo.password = userInfo.password;
                if (responseJson.has("sessionNum")) {
                    internalUserInfo.sessionNum = responseJson.getLong("sessionNum");
                }
                if (responseJson.has("refreshToken")) {
                    internalUserInfo.refreshToken = responseJson.getString("refreshToken");
                }
                if (responseJson.has("refreshTokenExpiresInSec")) {
                    // The expiry is kept as a string even though its name counts seconds, so
                    // callers must parse it before doing arithmetic with it.
                    internalUserInfo.refreshTokenExpiresInSec = responseJson.getString("refreshTokenExpiresInSec");
                }
                if (responseJson.has("datacenter")) {
                    internalUserInfo.dataCenter = responseJson.getString("datacenter");
                }
                if (responseJson.has("beingInfoLink")) {
                    internalUserInfo.beingInfoLink = responseJson.getString("beingInfoLink");
                }
                if (responseJson.has("homeDatacenterPrefix")) {
                    internalUserInfo.homeDatacenterPrefix = responseJson.getString("homeDatacenterPrefix");
                }
                if (responseJson.has("accessTokenLink")) {
                    internalUserInfo.accessTokenLink = responseJson.getString("accessTokenLink");
                }
                if (responseJson.has("mqttClientId")) {
                    internalUserInfo.clientId = responseJson.getString("mqttClientId");
                }

                // Only a 201 response reaches the cache, and the cached entry keeps the caller's
                // partnerId, username and password next to the beingId the server assigned.
                // Optional response fields that are absent stay at their defaults.
                mInternalApi.internalPutCache(internalUserInfo);
            } else if (response == HttpURLConnection.HTTP_BAD_REQUEST) {
                BeingManagementError error = BeingManagementError.INVALID;
                throw logAndReturnBeingManagementException(error.getDescription()
                        + ": HTTP resp - "
                        + response
                        + ": "
                        + responseMsg,
                        error.getCode(),
                        null,
                        httpURLConnection);
            } else if (response == HttpURLConnection.HTTP_CONFLICT) {
                BeingManagementError error = BeingManagementError.CLOUD_USER_EXISTS;
                throw logAndReturnBeingManagementException(error.getDescription()
                        + ": HTTP resp - "
                        + response
                        + ": "
                        + responseMsg,
                        error.getCode(),
                        null,
                        httpURLConnection);
            } else if (response >= HttpURLConnection.HTTP_INTERNAL_ERROR) {
                BeingManagementError error = BeingManagementError.CLOUD;
                throw logAndReturnBeingManagementException(error.getDescription()
                        + ": HTTP resp - "
                        + response
                        + ": "
                        + responseMsg,
                        error.getCode(),
                        null,
                        httpURLConnection);
            } else {
                BeingManagementError error = BeingManagementError.HTTP;
                throw logAndReturnBeingManagementException(error.getDescription()
                        + ": HTTP resp - "
                        + response
                        + ": "
                        + responseMsg,
                        error.getCode(),
                        null,
                        httpURLConnection);
            }

        } catch (IOException | JSONException e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    @Override
    public void aopIotCloudEmailVerificationResend(String emailAddress,
                                                   String appLink,
                                                   String locale,
                                                   String partnerId) {
        // The check is repeated in each public wrapper because the private helper accepts a null
        // link for the PIN code flow.
        if (empty(appLink)) {
            BeingManagementError error = BeingManagementError.INVALID;
            throw logAndReturnBeingManagementException(error.getDescription() + ": no appLink",
                    error.getCode(),
                    null,
                    null);
        }

        // The app link is checked here rather than in the shared helper, because the PIN code
        // variant passes null for it.
        aopIotCloudEmailVerificationResend(emailAddress, appLink, locale, partnerId, 1);
    }

    @Override
    public void aopIotCloudEmailPinCodeVerificationResend(String emailAddress,
                                                          String locale,
                                                          String partnerId) {
        // Type 2 makes the helper send PIN_CODE and leave out appLink, so no link is required.
        aopIotCloudEmailVerificationResend(emailAddress, null, locale, partnerId, 2);
    }

    @Override
    public void aopIotCloudSmsVerificationResend(String phoneNumber,
                                                 String partnerId)
            throws BeingManagementException {
        // Both required values are checked before the format test, so a null number is reported as
        // missing instead of failing the regex match.
        if (empty(phoneNumber)) {
            BeingManagementError error = BeingManagementError.INVALID;
            throw logAndReturnBeingManagementException(error.getDescription() + ": no phone", error.getCode(), null, null);
        }

        if (empty(partnerId)) {
            BeingManagementError error = BeingManagementError.INVALID;
            throw logAndReturnBeingManagementException(error.getDescription() + ": no partnerId", error.getCode(), null, null);
        }

        // Accepts a leading "+", a first digit of 1 to 9 and 1 to 14 more digits, so 2 to 15
        // digits in all; "+15551234567" passes, while "0155" and "+0123" fail.
        String expression = "(^\\+[1-9]\\d{1,14}$)";
        if (!phoneNumber.matches(expression)) {
            BeingManagementError error = BeingManagementError.INVALID;
            throw logAndReturnBeingManagementException(error.getDescription() + ": invalid phone format", error.getCode(), null, null);
        }

        if (!isConnectedToTheInternet()) {
            BeingManagementError error = BeingManagementError.INTERNET;
            throw logAndReturnBeingManagementException(error.getDescription(),
                    error.getCode(),
                    null,
                    null);
        }

        try {
            URL url = new URL("https://" + mMitosisHost + ":" + mMitosisPort + "/api/v1/smsVerificationResends");
            HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setConnectTimeout(60 * 1000);
            httpURLConnection.setReadTimeout(60 * 1000);
            httpURLConnection.setRequestProperty("Accept", "application/json");
            httpURLConnection.setRequestProperty("Content-Type", "application/json");
            httpURLConnection.setDoOutput(true);

            JSONObject postParameters = new JSONObject();
            postParameters.put("partnerId", partnerId);
            postParameters.put("primaryPhone", phoneNumber);

            OutputStreamWriter writer = new OutputStreamWriter(httpURLConnection.getOutputStream());
            writer.write(postParameters.toString());
            writer.flush();
            writer.close();

            int response = httpURLConnection.getResponseCode();
            String responseMsg = httpURLConnection.getResponseMessage();

            Log.i(TAG, "Sent SMS resend POST request to URL: " + url);
            Log.i(TAG, "Response: " + response + " - " + responseMsg);

            // Only 200 counts as success for the resend; other 2xx codes raise the generic HTTP
            // error.
            if (response == HttpURLConnection.HTTP_OK) {
                Log.i(TAG, "Resend verification SMS success");
            } else if (response == HttpURLConnection.HTTP_BAD_REQUEST) {
                BeingManagementError error = BeingManagementError.INVALID;
                throw logAndReturnBeingManagementException(error.getDescription() + ": HTTP resp - " + response + ": " + responseMsg, error.getCode(), null, httpURLConnection);
            } else if (response >= HttpURLConnection.HTTP_INTERNAL_ERROR) {
                BeingManagementError error = BeingManagementError.CLOUD;
                throw logAndReturnBeingManagementException(error.getDescription() + ": HTTP resp - " + response + ": " + responseMsg, error.getCode(), null, httpURLConnection);
            } else {
                BeingManagementError error = BeingManagementError.HTTP;
                throw logAndReturnBeingManagementException(error.getDescription() + ": HTTP resp - " + response + ": " + responseMsg, error.getCode(), null, httpURLConnection);
            }

        } catch (IOException | JSONException e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Helper method to resend verification email for user in verification.
     *
     * @param emailAddress  The email address to be resend
     * @param appLink       The verification app link
     * @param locale        The locale of e-mail content
     * @param partnerId     The partner ID
     * @param verifyType    The verification type (1 = app link, 2 = PIN code)
     */
    private void aopIotCloudEmailVerificationResend(String emailAddress,
                                                    String appLink,
                                                    String locale,
                                                    String partnerId,
                                                    int verifyType) {
        // These checks are shared by the app link and PIN code resend paths; the app link check
        // happens in the caller.
        if (empty(emailAddress)) {
            BeingManagementError error = BeingManagementError.INVALID;
            throw logAndReturnBeingManagementException(error.getDescription() + ": no email", error.getCode(), null, null);
        }

        if (empty(partnerId)) {
            BeingManagementError error = BeingManagementError.INVALID;
            throw logAndReturnBeingManagementException(error.getDescription() + ": no partnerId", error.getCode(), null, null);
        }

        if (!isConnectedToTheInternet()) {
            BeingManagementError error = BeingManagementError.INTERNET;
            throw logAndReturnBeingManagementException(error.getDescription(),
                    error.getCode(),
                    null,
                    null);
        }

        try {
            URL url = new URL("https://" + mMitosisHost + ":" + mMitosisPort + "/api/v1/emailVerificationResends");
            HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setConnectTimeout(60 * 1000);
            httpURLConnection.setReadTimeout(60 * 1000);
            httpURLConnection.setRequestProperty("Accept", "application/json");
            httpURLConnection.setRequestProperty("Content-Type", "application/json");
            // The partner ID travels as the X-partnerId header for the email endpoints, while the
            // SMS requests put it in the JSON body instead.
            httpURLConnection.setRequestProperty("X-partnerId", partnerId);
            httpURLConnection.setDoOutput(true);

            JSONObject postParameters = new JSONObject();
            postParameters.put("emailAddress", emailAddress);
            // Only types 1 and 2 set verificationType; any other value sends the request without
            // it.
            if (verifyType == 1) {
                Log.i(TAG, "resend email with app link");
                postParameters.put("verificationType", "APP_LINK_WITH_TOKEN");
                postParameters.put("appLink", appLink);
            } else if (verifyType == 2) {
                Log.i(TAG, "resend email with PIN code");
                postParameters.put("verificationType", "PIN_CODE");
            }

            // Locale is optional; when it is empty or null the field is left out and the server's
            // default applies.
            if (!empty(locale)) {
                postParameters.put("locale", locale);
            }

            OutputStreamWriter writer = new OutputStreamWriter(httpURLConnection.getOutputStream());
            writer.write(postParameters.toString());
            writer.flush();
            writer.close();

            int response = httpURLConnection.getResponseCode();
            String responseMsg = httpURLConnection.getResponseMessage();

            Log.i(TAG, "Sent email resend POST request to URL: " + url);
            Log.i(TAG, "Response: " + response + " - " + responseMsg);

            // Only 200 counts as success; other 2xx codes raise the generic HTTP error.
            if (response == HttpURLConnection.HTTP_OK) {
                Log.i(TAG, "Resend verification email success");
            } else if (response == HttpURLConnection.HTTP_BAD_REQUEST) {
                BeingManagementError error = BeingManagementError.INVALID;
                throw logAndReturnBeingManagementException(error.getDescription() + ": HTTP resp - " + response + ": " + responseMsg, error.getCode(), null, httpURLConnection);
            } else if (response >= HttpURLConnection.HTTP_INTERNAL_ERROR) {
                BeingManagementError error = BeingManagementError.CLOUD;
                throw logAndReturnBeingManagementException(error.getDescription() + ": HTTP resp - " + response + ": " + responseMsg, error.getCode(), null, httpURLConnection);
            } else {
                BeingManagementError error = BeingManagementError.HTTP;
                throw logAndReturnBeingManagementException(error.getDescription() + ": HTTP resp - " + response + ": " + responseMsg, error.getCode(), null, httpURLConnection);
            }

        } catch (IOException | JSONException e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    @Override
    public void aopIotCloudEmailVerificationChange(String oldEmailAddress,
                                                   String newEmailAddress,
                                                   String password,
                                                   String appLink,
                                                   String locale,
                                                   String partnerId) {
        // The app link is required only for the link flow; the PIN code flow skips this check.
        if (empty(appLink)) {
            BeingManagementError error = BeingManagementError.INVALID;
            throw logAndReturnBeingManagementException(error.getDescription() + ": no appLink",
                    error.getCode(),
                    null,
                    null);
        }

        // Passes type 1 so the helper sends APP_LINK_WITH_TOKEN together with the link checked
        // above.
        aopIotCloudEmailVerificationChange(oldEmailAddress,
                newEmailAddress,
                password,
                appLink,
                locale,
                partnerId,
                1);
    }

    @Override
    public void aopIotCloudEmailPinCodeVerificationChange(String oldEmailAddress,
                                                          String newEmailAddress,
                                                          String password,
                                                          String locale,
                                                          String partnerId) {
        // Passes null for the app link and type 2, so the helper sends PIN_CODE only.
        aopIotCloudEmailVerificationChange(oldEmailAddress,
                newEmailAddress,
                password,
                null,
                locale,
                partnerId,
                2);
    }

    @Override
    public void aopIotCloudSmsVerificationChange(String oldPhoneNumber,
                                                 String newPhoneNumber,
                                                 String password,
                                                 String partnerId) throws BeingManagementException {
        if (empty(oldPhoneNumber)) {
            BeingManagementError error = BeingManagementError.INVALID;
            throw logAndReturnBeingManagementException(error.getDescription() + ": no oldPhone",
                    error.getCode(),
                    null,
                    null);
        }

        if (empty(newPhoneNumber)) {
            BeingManagementError error = BeingManagementError.INVALID;
            throw logAndReturnBeingManagementException(error.getDescription() + ": no newPhone",
                    error.getCode(),
                    null,
                    null);
        }

        if (empty(password)) {
            BeingManagementError error = BeingManagementError.INVALID;
            throw logAndReturnBeingManagementException(error.getDescription() + ": no password",
                    error.getCode(),
                    null,
                    null);
        }

        if (empty(partnerId)) {
            BeingManagementError error = BeingManagementError.INVALID;
            throw logAndReturnBeingManagementException(error.getDescription() + ": no partnerId",
                    error.getCode(),
                    null,
                    null);
        }

        // Both numbers are checked against the same pattern, the old one first, so the error
        // message names whichever fails first.
        String expression = "(^\\+[1-9]\\d{1,14}$)";
        if (!oldPhoneNumber.matches(expression)) {
            BeingManagementError error = BeingManagementError.INVALID;
            throw logAndReturnBeingManagementException(error.getDescription() + ": invalid phone format of oldPhone",
                    error.getCode(),
                    null,
                    null);
        }
        if (!newPhoneNumber.matches(expression)) {
            BeingManagementError error = BeingManagementError.INVALID;
            throw logAndReturnBeingManagementException(error.getDescription() + ": invalid phone format of newPhone",
                    error.getCode(),
                    null,
                    null);
        }

        if (!isConnectedToTheInternet()) {
            BeingManagementError error = BeingManagementError.INTERNET;
            throw logAndReturnBeingManagementException(error.getDescription(),
                    error.getCode(),
                    null,
                    null);
        }

        try {
            // The phone change request is posted to the same path as the SMS resend; the server
            // tells them apart only by the body fields oldPrimaryPhone, newPrimaryPhone and
            // password.
            URL url = new URL("https://" + mMitosisHost + ":" + mMitosisPort + "/api/v1/smsVerificationResends");
            HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setConnectTimeout(60 * 1000);
            httpURLConnection.setReadTimeout(60 * 1000);
            httpURLConnection.setRequestProperty("Accept", "application/json");
            httpURLConnection.setRequestProperty("Content-Type", "application/json");
            httpURLConnection.setDoOutput(true);


            JSONObject postParameters = new JSONObject();
            postParameters.put("partnerId", partnerId);
            postParameters.put("oldPrimaryPhone", oldPhoneNumber);
            postParameters.put("newPrimaryPhone", newPhoneNumber);
            postParameters.put("password", password);

            OutputStreamWriter writer = new OutputStreamWriter(httpURLConnection.getOutputStream());
            writer.write(postParameters.toString());
            writer.flush();
            writer.close();

            int response = httpURLConnection.getResponseCode();
            String responseMsg = httpURLConnection.getResponseMessage();

            Log.i(TAG, "Sent change SMS POST request to URL: " + url);
            Log.i(TAG, "Response: " + response + " - " + responseMsg);

            // Only 200 counts as success; other 2xx codes raise the generic HTTP error.
            if (response == HttpURLConnection.HTTP_OK) {
                Log.i(TAG, "Change SMS success");

            } else if (response == HttpURLConnection.HTTP_BAD_REQUEST) {
                BeingManagementError error = BeingManagementError.INVALID;
                throw logAndReturnBeingManagementException(error.getDescription() + ": HTTP resp - " + response + ": " + responseMsg, error.getCode(), null, httpURLConnection);
            } else if (response >= HttpURLConnection.HTTP_INTERNAL_ERROR) {
                BeingManagementError error = BeingManagementError.CLOUD;
                throw logAndReturnBeingManagementException(error.getDescription() + ": HTTP resp - " + response + ": " + responseMsg, error.getCode(), null, httpURLConnection);
            } else {
                BeingManagementError error = BeingManagementError.HTTP;
                throw logAndReturnBeingManagementException(error.getDescription() + ": HTTP resp - " + response + ": " + responseMsg, error.getCode(), null, httpURLConnection);
            }

        } catch (IOException | JSONException e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * This method allows the caller to change the email address of the current user.
     *
     * @param oldEmailAddress   The old email address requested to be changed
     * @param newEmailAddress   The new email address requested to be changed
     * @param password          The user password which is needed to change email
     * @param appLink           The verification App Link
     * @param locale            The locale of e-mail content
     * @param partnerId         The partner ID
     * @param verifyType        The verification type (1 = app link, 2 = PIN code)
     */
    private void aopIotCloudEmailVerificationChange(String oldEmailAddress,
                                                    String newEmailAddress,
                                                    String password,
                                                    String appLink,
                                                    String locale,
                                                    String partnerId,
                                                    int verifyType) {
        // These checks are shared by both verification types; the app link check happens in the
        // caller.
        if (empty(oldEmailAddress)) {
            BeingManagementError error = BeingManagementError.INVALID;
            throw logAndReturnBeingManagementException(error.getDescription() + ": no oldEmail",
                    error.getCode(),
                    null,
                    null);
        }

        if (empty(newEmailAddress)) {
            BeingManagementError error = BeingManagementError.INVALID;
            throw logAndReturnBeingManagementException(error.getDescription() + ": no newEmail",
                    error.getCode(),
                    null,
                    null);
        }

        if (empty(password)) {
            BeingManagementError error = BeingManagementError.INVALID;
            throw logAndReturnBeingManagementException(error.getDescription() + ": no password",
                    error.getCode(),
                    null,
                    null);
        }

        if (empty(partnerId)) {
            BeingManagementError error = BeingManagementError.INVALID;
            throw logAndReturnBeingManagementException(error.getDescription() + ": no partnerId",
                    error.getCode(),
                    null,
                    null);
        }

        if (!isConnectedToTheInternet()) {
            BeingManagementError error = BeingManagementError.INTERNET;
            throw logAndReturnBeingManagementException(error.getDescription(),
                    error.getCode(),
                    null,
                    null);
        }

        try {
            URL url = new URL("https://" + mMitosisHost + ":" + mMitosisPort + "/api/v1/emailVerificationResends");
            HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setConnectTimeout(60 * 1000);
            httpURLConnection.setReadTimeout(60 * 1000);
            httpURLConnection.setRequestProperty("Accept", "application/json");
            httpURLConnection.setRequestProperty("Content-Type", "application/json");
            httpURLConnection.setRequestProperty("X-partnerId", partnerId);
            httpURLConnection.setDoOutput(true);

            JSONObject postParameters = new JSONObject();
            // The old address goes under "emailAddress", the same key the resend request uses, and
            // the new one under "newEmailAddress".
            postParameters.put("emailAddress", oldEmailAddress);
            postParameters.put("newEmailAddress", newEmailAddress);
            postParameters.put("password", password);
            // Only types 1 and 2 set verificationType; any other value sends the request without
            // it.
            if (verifyType == 1) {
                Log.i(TAG, "change email with app link");
                postParameters.put("verificationType", "APP_LINK_WITH_TOKEN");
                postParameters.put("appLink", appLink);
            } else if (verifyType == 2) {
                Log.i(TAG, "change email with PIN code");
                postParameters.put("verificationType", "PIN_CODE");
            }

            if (!empty(locale)) {
                postParameters.put("locale", locale);
            }

            OutputStreamWriter writer = new OutputStreamWriter(httpURLConnection.getOutputStream());
            writer.write(postParameters.toString());
            writer.flush();
            writer.close();

            int response = httpURLConnection.getResponseCode();
            String responseMsg = httpURLConnection.getResponseMessage();

            Log.i(TAG, "Sent change email POST request to URL: " + url);
            Log.i(TAG, "Response: " + response + " - " + responseMsg);

            // Only 200 counts as success; other 2xx codes raise the generic HTTP error.
            if (response == HttpURLConnection.HTTP_OK) {
                Log.i(TAG, "Change email success");
            } else if (response == HttpURLConnection.HTTP_BAD_REQUEST) {
                BeingManagementError error = BeingManagementError.INVALID;
                throw logAndReturnBeingManagementException(error.getDescription() + ": HTTP resp - " + response + ": " + responseMsg, error.getCode(), null, httpURLConnection);
            } else if (response >= HttpURLConnection.HTTP_INTERNAL_ERROR) {
                BeingManagementError error = BeingManagementError.CLOUD;
                throw logAndReturnBeingManagementException(error.getDescription() + ": HTTP resp - " + response + ": " + responseMsg, error.getCode(), null, httpURLConnection);
            } else {
                BeingManagementError error = BeingManagementError.HTTP;
                throw logAndReturnBeingManagementException(error.getDescription() + ": HTTP resp - " + response + ": " + responseMsg, error.getCode(), null, httpURLConnection);
            }

        } catch (IOException | JSONException e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    @Override
    public void aopIotCloudLoginUser(UserInfo userInfo) {
        // Passing nulls for the social provider and token selects the login without a social
        // account.
        loginUser(userInfo, null, null);
    }

    @Override
    public void aopIotCloudLoginUser(UserInfo userInfo,
                                     String socialProvider,
                                     String socialAccessToken) {
        // The social login overload requires both the provider and its token. The plain overload
        // passes nulls for both, which selects the password login.
        if (empty(socialProvider)) {
            BeingManagementError error = BeingManagementError.INVALID;
            throw logAndReturnBeingManagementException(error.getDescription() + ": no providerName",
                    error.getCode(),
                    null,
                    null);
        }

        if (empty(socialAccessToken)) {
            BeingManagementError error = BeingManagementError.INVALID;
            throw logAndReturnBeingManagementException(error.getDescription() + ": no providerAccessToken",
                    error.getCode(),
                    null,
                    null);
        }

        loginUser(userInfo, socialProvider, socialAccessToken);
    }
}
