package com.galdador.aopiot.sdk.impl;

import android.content.Context;
import android.util.Log;

import com.galdador.aopiot.sdk.AopIotBeingManagementApi;
import com.galdador.aopiot.sdk.BeingManagementException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Set;

import org.apache.commons.io.IOUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class AopIotBeingManagementApiImpl implements AopIotBeingManagementApi {

	/**
	 * Accepts a '+', a first digit 1-9, then 1 to 14 more digits, so 2 to 15 digits in all.
	 * "+15551234" matches, while "+0123" (leading zero) and "15551234" (no plus) do not.
	 */
	private static final String PHONE_REGEX = "(^\\+[1-9]\\d{1,14}$)";

	private static final int ACS_ERROR_SUBCODE_INDEX = 10000;

	private static final int VERIFICATION_TYPE_PINCODE = 2;

	private static final int VERIFICATION_TYPE_TOKEN = 1;


    /**
     * The internal state context.
     */
    private Context mContext;

    /**
     * The MITOSIS hostname.
     */
    private String mMitosisHost;

    /**
     * The MITOSIS port.
     */
    private int mMitosisPort;

    /**
     * The internal being management API implementation.
     */
    private InternalBeingManagementApi mInternalApi;
    
	private static final String TAG = AopIotBeingManagementApi.class.getSimpleName();

	/**
	 * Creates an instance of AopIotBeingManagementApi with the given
	 * context.
	 *
	 * @param context Application context.
	 * @exception BeingManagementException 
	 * 		when fails to create the instance
	 */
	public AopIotBeingManagementApiImpl(Context context) {
	    // ASSERT
        if (context == null) {
            final BeingManagementError error = BeingManagementError.INVALID;
            throw logAndReturnBeingManagementException(error.getDescription() + ": no context", error.getCode(), null, null);
        }

        // Set context
        mContext = context;

        // Load settings
        final ConfigApi.Settings settings = ConfigApi.get(mContext);

        // Set cloud hostname
        if (empty(settings.mitosisHost)) {
            final BeingManagementError error = BeingManagementError.CLOUD_UNKNOWN_HOST;
            throw logAndReturnBeingManagementException(error.getDescription() + ": no hostname", error.getCode(), null, null);
        }
        mMitosisHost = settings.mitosisHost;

        // Set cloud port
        if (settings.mitosisBasPort < 0) {
            final BeingManagementError error = BeingManagementError.CLOUD_UNKNOWN_PORT;
            throw logAndReturnBeingManagementException(error.getDescription() + ": port=" + settings.mitosisBasPort, error.getCode(), null, null);
        }
        mMitosisPort = settings.mitosisBasPort;

        // Create internal API
        mInternalApi = new InternalBeingManagementApi(mContext);
	}
	
	/**
	 * Requires a non-empty app link because verification type 1 sends it as "appLink"; the other
	 * checks are left to signupUser.
	 */
	@Override
	public void aopIotCloudSignupUser(UserInfo userInfo, String appLink) {
        // ASSERT app link
        if (empty(appLink)) {
            final BeingManagementError error = BeingManagementError.INVALID;
            throw logAndReturnBeingManagementException(error.getDescription() + ": no appLink", error.getCode(), null, null);
        }
        // Perform sign up, then send email verification link
        signupUser(userInfo, appLink, 1);
	}

	@Override
	public void aopIotCloudSignupUserWithPinCode(UserInfo userInfo) {
		// Perform sign up, then send email verification PIN Code
	    signupUser(userInfo, null, 2);
	}
	
	/**
	 * SMS sign-up needs partnerId, primaryPhone, password and country, but no username. Any failed
	 * check throws before any network work starts.
	 */
	@Override
    public void aopIotCloudSignupUserWithSms(UserInfo userInfo) throws BeingManagementException {
	    // ASSERT partner ID
        if (empty(userInfo.partnerId)) {
            final BeingManagementError error = BeingManagementError.INVALID;
            throw logAndReturnBeingManagementException(error.getDescription() + ": no partnerId", error.getCode(), null, null);
        }
	    // ASSERT phone number
        if (empty(userInfo.primaryPhone)) {
            final BeingManagementError error = BeingManagementError.INVALID;
            throw logAndReturnBeingManagementException(error.getDescription() + ": no primaryPhone", error.getCode(), null, null);
        }
        // ASSERT password
        if (empty(userInfo.password)) {
            final BeingManagementError error = BeingManagementError.INVALID;
            throw logAndReturnBeingManagementException(error.getDescription() + ": no password", error.getCode(), null, null);
        }
        // ASSERT country
        if (empty(userInfo.country)) {
            final BeingManagementError error = BeingManagementError.INVALID;
            throw logAndReturnBeingManagementException(error.getDescription() + ": no country", error.getCode(), null, null);
        }
        // ASSERT phone format
        if (!userInfo.primaryPhone.matches(PHONE_REGEX)) {
            final BeingManagementError error = BeingManagementError.INVALID;
            throw logAndReturnBeingManagementException(error.getDescription() + ": invalid phone format", error.getCode(), null, null);
        }
        // ASSERT Internet Connection
        if (!isConnectedToTheInternet()) {
            final BeingManagementError error = BeingManagementError.INTERNET;
            throw logAndReturnBeingManagementException(error.getDescription(), error.getCode(), null, null);
        }
        try {
            // URL
            final URL url = new URL("https://" + mMitosisHost + ":" + mMitosisPort + "/api/v1/smsUserSignups");
            
            // Create connection
            final HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            // Connect and read timeouts are each 60 * 1000 = 60000 ms.
            connection.setConnectTimeout(60 * 1000);
            connection.setReadTimeout(60 * 1000);
            connection.setRequestProperty("Accept", "application/json");
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setDoOutput(true);
            
            // Construct content
            final JSONObject jsonUserData = new JSONObject();
            // Required fields go in unconditionally. The optional firstName, lastName and locale
            // are left out of the JSON when empty, rather than sent as empty strings.
            jsonUserData.put("partnerId", userInfo.partnerId);
            jsonUserData.put("primaryPhone", userInfo.primaryPhone);
            jsonUserData.put("password", userInfo.password);
            jsonUserData.put("country", userInfo.country);
            if (!empty(userInfo.firstName)) {
                jsonUserData.put("firstName", userInfo.firstName);
            }
            if (!empty(userInfo.lastName)) {
                jsonUserData.put("lastName", userInfo.lastName);
            }
            if (!empty(userInfo.locale)) {
                jsonUserData.put("locale", userInfo.locale);
            }

            // Send to server
            final OutputStreamWriter requestWriter = new OutputStreamWriter(connection.getOutputStream());
            requestWriter.write(jsonUserData.toString());
            requestWriter.flush();
            // The body must be written and closed before getResponseCode(), which is what sends
            // the request and waits for the reply.
            requestWriter.close();

            // Response code
            final int statusCode = connection.getResponseCode();
            final String statusMsg = connection.getResponseMessage();

            // Log URL
            Log.i(TAG, "Sent create User POST with SMS request to URL: " + url);
            Log.i(TAG, "Response: " + statusCode + " - " + statusMsg);
            
            // Handle response sync
            if (statusCode != 200) {
                // 400
                if (statusCode == 400) {
                    final BeingManagementError error = BeingManagementError.INVALID;
                    throw logAndReturnBeingManagementException(error.getDescription() + ": HTTP resp - " + statusCode + ": " + statusMsg, error.getCode(), null, connection);
                }
                // 5xx
                else if (statusCode >= 500) {
                    final BeingManagementError error = BeingManagementError.CLOUD;
                    throw logAndReturnBeingManagementException(error.getDescription() + ": HTTP resp - " + statusCode + ": " + statusMsg, error.getCode(), null, connection);
                }
                // Default
                else {
                    final BeingManagementError error = BeingManagementError.HTTP;
                    throw logAndReturnBeingManagementException(error.getDescription() + ": HTTP resp - " + statusCode + ": " + statusMsg, error.getCode(), null, connection);                }
            } else {
                Log.i(TAG, "Signup user success");
            }
            
        } catch (IOException | JSONException e) {
            Log.e(TAG, e.getMessage(), e);            
        }
    }

    /**
     * Signup User.
     * 
     * @param userInfo The user info
     * @param appLink The app link (null if verification type is PIN CODE)
     * @param verificationType  The verification type
     */
    private void signupUser(UserInfo userInfo, String appLink, int verificationType) {
        // ASSERT username
        if (empty(userInfo.username)) {
            final BeingManagementError error = BeingManagementError.INVALID;
            throw logAndReturnBeingManagementException(error.getDescription() + ": no username", error.getCode(), null, null);
        }
        // ASSERT password
        if (empty(userInfo.password)) {
            final BeingManagementError error = BeingManagementError.INVALID;
            throw logAndReturnBeingManagementException(error.getDescription() + ": no password", error.getCode(), null, null);
        }
        // ASSERT country
        if (empty(userInfo.country)) {
            final BeingManagementError error = BeingManagementError.INVALID;
            throw logAndReturnBeingManagementException(error.getDescription() + ": no country", error.getCode(), null, null);
        }
        // ASSERT partner ID
        if (empty(userInfo.partnerId)) {
            final BeingManagementError error = BeingManagementError.INVALID;
            throw logAndReturnBeingManagementException(error.getDescription() + ": no partnerId", error.getCode(), null, null);
        }
        // ASSERT Internet Connection
        if (!isConnectedToTheInternet()) {
            final BeingManagementError error = BeingManagementError.INTERNET;
            throw logAndReturnBeingManagementException(error.getDescription(), error.getCode(), null, null);
        }
        try {            
            // URL
            final URL url = new URL("https://" + mMitosisHost + ":" + mMitosisPort + "/api/v1/userSignups");
            
            // Create connection
            final HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(60 * 1000);
            connection.setReadTimeout(60 * 1000);
            connection.setRequestProperty("Accept", "application/json");
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setDoOutput(true);
            
            // Construct content
            final JSONObject jsonRequestData = new JSONObject();
            {
                final JSONObject jsonUserData = new JSONObject();
                jsonUserData.put("beingType", "user");
                jsonUserData.put("partnerId", userInfo.partnerId);
                jsonUserData.put("username", userInfo.username);
                jsonUserData.put("password", userInfo.password);
                if (userInfo.username.contains("@")) {
                    jsonUserData.put("primaryEmail", userInfo.username);
                }
                jsonUserData.put("country", userInfo.country);

                if (!empty(userInfo.timezone)) {
                    jsonUserData.put("timezone", userInfo.timezone);
                }
                if (!empty(userInfo.locale)) {
                    jsonUserData.put("locale", userInfo.locale);
                }
                if (!empty(userInfo.firstName)) {
                    jsonUserData.put("firstName", userInfo.firstName);
                }
                if (!empty(userInfo.lastName)) {
                    jsonUserData.put("lastName", userInfo.lastName);
                }
                if (!empty(userInfo.displayName)) {
                    jsonUserData.put("displayName", userInfo.displayName);
                }
                // A null or empty attribute map leaves "attributeList" out of the JSON entirely.
                if (userInfo.attributeList != null && !userInfo.attributeList.isEmpty()) {
                    final JSONObject jsonAttributeList = new JSONObject();
                    // Every key is treated as a String and every value is cast to String. A
                    // non-String value throws ClassCastException, which the catch below does not
                    // handle.
                    for (String key : (Set<String>) userInfo.attributeList.keySet()) {
                        jsonAttributeList.put(key, (String) userInfo.attributeList.get(key));
                    }
                    jsonUserData.put("attributeList", jsonAttributeList);
                }
                jsonRequestData.put("userData", jsonUserData);
            }
            
            if (verificationType == 1) {
                Log.i(TAG, "create user with app link");
                jsonRequestData.put("verificationType", "APP_LINK_WITH_TOKEN");
                // appLink is checked as non-empty only by aopIotCloudSignupUser, which is the only
                // caller passing type 1.
                jsonRequestData.put("appLink", appLink);
            } else if (verificationType == 2) {
                Log.i(TAG, "create user with pin code");
                jsonRequestData.put("verificationType", "PIN_CODE");
            }

            // Send to server
            final OutputStreamWriter requestWriter = new OutputStreamWriter(connection.getOutputStream());
            requestWriter.write(jsonRequestData.toString());
            requestWriter.flush();
            requestWriter.close();

            // Response code
            final int statusCode = connection.getResponseCode();
            final String statusMsg = connection.getResponseMessage();

            // Log URL
            Log.i(TAG, "Sent create User POST request to URL: " + url);
            Log.i(TAG, "Response: " + statusCode + " - " + statusMsg);
            
            // Handle response sync
            if (statusCode != 200) {
                // 400
                if (statusCode == 400) {
                    final BeingManagementError error = BeingManagementError.INVALID;
                    throw logAndReturnBeingManagementException(error.getDescription() + ": HTTP resp - " + statusCode + ": " + statusMsg, error.getCode(), null, connection);
                }
                // 5xx
                else if (statusCode >= 500) {
                    final BeingManagementError error = BeingManagementError.CLOUD;
                    throw logAndReturnBeingManagementException(error.getDescription() + ": HTTP resp - " + statusCode + ": " + statusMsg, error.getCode(), null, connection);
                }
                // Default
                else {
                    final BeingManagementError error = BeingManagementError.HTTP;
                    throw logAndReturnBeingManagementException(error.getDescription() + ": HTTP resp - " + statusCode + ": " + statusMsg, error.getCode(), null, connection);                }
            } else {
                Log.i(TAG, "Signup user success");
            }            
            
        } catch (IOException | JSONException e) {
            Log.e(TAG, e.getMessage(), e);            
        }
    }
	
	@Override
    public void aopIotCloudCreateUserWithEmailVerificationToken(UserInfo userInfo, String token) {
	    // ASSERT verification token
        if (empty(token)) {
            final BeingManagementError error = BeingManagementError.INVALID;
            throw logAndReturnBeingManagementException(error.getDescription() + ": no email verification token", error.getCode(), null, null);
        }
        // Create user
        createUser(userInfo, new String[] { "emailVerificationToken", token });
	}

    @Override
    public void aopIotCloudCreateUserWithPinCode(UserInfo userInfo, String pinCode) {
        // ASSERT verification pin code
        if (empty(pinCode)) {
            final BeingManagementError error = BeingManagementError.INVALID;
            throw logAndReturnBeingManagementException(error.getDescription() + ": no PIN code", error.getCode(), null, null);
        }
        // Create user
        createUser(userInfo, new String[] { "emailVerificationPinCode", pinCode });
    }
    
    @Override
    public void aopIotCloudCreateUserWithSmsVerificationCode(UserInfo userInfo, String smsVerificationCode) throws BeingManagementException {
        // ASSERT user info
        if (userInfo == null) {
            final BeingManagementError error = BeingManagementError.INVALID;
            throw logAndReturnBeingManagementException(error.getDescription() + ": no user info", error.getCode(), null, null);
        }
        // ASSERT username
        if (empty(userInfo.username)) {
            final BeingManagementError error = BeingManagementError.INVALID;
            throw logAndReturnBeingManagementException(error.getDescription() + ": no username", error.getCode(), null, null);
        }
        // ASSERT phone number
        if (empty(userInfo.primaryPhone)) {
            final BeingManagementError error = BeingManagementError.INVALID;
            throw logAndReturnBeingManagementException(error.getDescription() + ": no primaryPhone", error.getCode(), null, null);
        }
        // ASSERT password
        if (empty(userInfo.password)) {
            final BeingManagementError error = BeingManagementError.INVALID;
            throw logAndReturnBeingManagementException(error.getDescription() + ": no password", error.getCode(), null, null);
        }
        // ASSERT partner ID
        if (empty(userInfo.partnerId)) {
            final BeingManagementError error = BeingManagementError.INVALID;
            throw logAndReturnBeingManagementException(error.getDescription() + ": no partnerId", error.getCode(), null, null);
        }
        // ASSERT SMS verification code
        if (empty(smsVerificationCode)) {
            final BeingManagementError error = BeingManagementError.INVALID;
            throw logAndReturnBeingManagementException(error.getDescription() + ": no SMSVerificationCode", error.getCode(), null, null);
        }
        // ASSERT phone format
        if (!userInfo.primaryPhone.matches(PHONE_REGEX)) {
            final BeingManagementError error = BeingManagementError.INVALID;
            throw logAndReturnBeingManagementException(error.getDescription() + ": invalid phone format", error.getCode(), null, null);
        }
        // ASSERT Internet Connection
        if (!isConnectedToTheInternet()) {
            final BeingManagementError error = BeingManagementError.INTERNET;
            throw logAndReturnBeingManagementException(error.getDescription(), error.getCode(), null, null);
        }
        // Sanity check done.
        try {
            // URL
            final URL url = new URL("https://" + mMitosisHost + ":" + mMitosisPort + "/api/v1/usersBySmsVerificationCode");
            
            // Create connection
            final HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(60 * 1000);
            connection.setReadTimeout(60 * 1000);
            connection.setRequestProperty("Accept", "application/json");
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setDoOutput(true);
            
            // Construct content
            final JSONObject jsonRequestData = new JSONObject();
            jsonRequestData.put("partnerId", userInfo.partnerId);
            jsonRequestData.put("primaryPhone", userInfo.primaryPhone);
            jsonRequestData.put("password", userInfo.password);
            jsonRequestData.put("verificationCode", smsVerificationCode);

            // Send to server
            final OutputStreamWriter requestWriter = new OutputStreamWriter(connection.getOutputStream());
            requestWriter.write(jsonRequestData.toString());
            requestWriter.flush();
            requestWriter.close();

            // Response code
            final int statusCode = connection.getResponseCode();
            final String statusMsg = connection.getResponseMessage();

            // Log URL
            Log.i(TAG, "Sent create User with SMS verification code POST request to URL: " + url);
            Log.i(TAG, "Response: " + statusCode + " - " + statusMsg);
            
            // Handle response sync
            if (statusCode != 201) {
                // 400
                if (statusCode == 400) {
                    final BeingManagementError error = BeingManagementError.INVALID;
                    throw logAndReturnBeingManagementException(error.getDescription() + ": HTTP resp - " + statusCode + ": " + statusMsg, error.getCode(), null, connection);
                }
                // 409 - The user already exists.
                else if (statusCode == 409) {
                    final BeingManagementError error = BeingManagementError.CLOUD_USER_EXISTS;
                    throw logAndReturnBeingManagementException(error.getDescription() + ": HTTP resp - " + statusCode + ": " + statusMsg, error.getCode(), null, connection);
                }
                // 5xx
                else if (statusCode >= 500) {
                    final BeingManagementError error = BeingManagementError.CLOUD;
                    throw logAndReturnBeingManagementException(error.getDescription() + ": HTTP resp - " + statusCode + ": " + statusMsg, error.getCode(), null, connection);
                }
                // Default
                else {
                    final BeingManagementError error = BeingManagementError.HTTP;
                    throw logAndReturnBeingManagementException(error.getDescription() + ": HTTP resp - " + statusCode + ": " + statusMsg, error.getCode(), null, connection);                }
            } else {
                // Get input stream. Supposed to have user info.
                final InputStream inputStream = connection.getInputStream();
                // The response body is decoded as UTF-8 and must be a JSON object.
                final String jsonResponseData = IOUtils.toString(inputStream, "UTF-8");
                // Get user info
                final JSONObject userData = new JSONObject(jsonResponseData);
                final InternalBeingManagementApi.InternalUserInfo internalUserInfo = new InternalBeingManagementApi.InternalUserInfo();
                // Set the user info
                internalUserInfo.userBeingId = userData.getString("beingId");
                Log.i(TAG, "userBeingId = " + internalUserInfo.userBeingId);
                // partnerId, username and password come from the caller's input, not the response,
                // so the cache keeps the credentials that were submitted.
                internalUserInfo.partnerId = userInfo.partnerId;
                internalUserInfo.username = userInfo.username;
                internalUserInfo.password = userInfo.password;
                // Each optional response field is copied only when present. An absent field leaves
                // its InternalUserInfo member at its default value. Note that the response key
                // "datacenter" maps to dataCenter and "mqttClientId" maps to clientId.
                if (userData.has("sessionNum")) {
                    internalUserInfo.sessionNum = userData.getLong("sessionNum");
                }
                if (userData.has("refreshToken")) {
                    internalUserInfo.refreshToken = userData.getString("refreshToken");
                }
                if (userData.has("refreshTokenExpiresInSec")) {
                    // refreshTokenExpiresInSec is read as a string, not a number.
                    internalUserInfo.refreshTokenExpiresInSec = userData.getString("refreshTokenExpiresInSec");
                }
                if (userData.has("datacenter")) {
                    internalUserInfo.dataCenter = userData.getString("datacenter");
                }
                if (userData.has("beingInfoLink")) {
                    internalUserInfo.beingInfoLink = userData.getString("beingInfoLink");
                }
                if (userData.has("homeDatacenterPrefix")) {
                    internalUserInfo.homeDatacenterPrefix = userData.getString("homeDatacenterPrefix");
                }
                if (userData.has("accessTokenLink")) {
                    internalUserInfo.accessTokenLink = userData.getString("accessTokenLink");
                }
                if (userData.has("mqttClientId")) {
                    internalUserInfo.clientId = userData.getString("mqttClientId");
                }
                // Cache user info
                mInternalApi.internalPutCache(internalUserInfo);
            }
        } catch (IOException | JSONException e) {
            Log.e(TAG, e.getMessage(), e);            
        }
    }

}
