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

import org.apache.commons.io.IOUtils;
import org.json.JSONException;
import org.json.JSONObject;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;
import com.galdador.aopiot.sdk.SecurityQuestionException;
import org.json.JSONArray;
import java.util.List;
import java.io.OutputStream;
import java.util.Map;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import java.net.URLConnection;

public class AopIotBeingManagementApiImpl implements AopIotBeingManagementApi {

	/**
	 * Accepts a plus sign, one digit from 1 to 9, then 1 to 14 more digits and nothing else, so 3
	 * to 16 characters in all. "+12" passes; "+0123" fails on the zero; "12345" fails for lacking
	 * the plus; "+1" fails because at least one digit must follow the first. String.matches needs
	 * the whole string to match, so the anchors and the outer group change nothing.
	 */
	private static final String PHONE_REGEX = "(^\\+[1-9]\\d{1,14}$)";

	/**
	 * Same value as the literal offset that logAndReturnBeingManagementException adds to ACS
	 * status subcodes, so that "ACS42" is reported as 10042 while "BAS42" stays 42 and the two
	 * families can be told apart in one list.
	 */
	private static final int ACS_ERROR_SUBCODE_INDEX = 10000;

	/**
	 * Matches the verification type 2 that signupUser and the resend and change helpers turn into
	 * "PIN_CODE"; those methods compare against the literal 2.
	 */
	private static final int VERIFICATION_TYPE_PINCODE = 2;

	/**
	 * Matches the verification type 1 that signupUser and the resend and change helpers turn into
	 * "APP_LINK_WITH_TOKEN" plus an appLink field; those methods compare against the literal 1.
	 */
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
    
	/**
	 * The tag is the interface's simple name, so log lines from this implementation read
	 * "AopIotBeingManagementApi" rather than the Impl class name.
	 */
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
            // A null context is refused first: it is passed to ConfigApi.get for the settings and
            // kept for isConnectedToTheInternet, which asks it for the ConnectivityManager.
            // Throwing from the constructor means no instance exists without a context.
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
        // Kept for the calls that need no logged-in session, such as sign-up, login, resends,
        // password reset and device login.
        mMitosisHost = settings.mitosisHost;

        // Set cloud port
        if (settings.mitosisBasPort < 0) {
            // Only a negative port is refused; zero and any positive value pass, so no upper bound
            // of 65535 is checked here.
            final BeingManagementError error = BeingManagementError.CLOUD_UNKNOWN_PORT;
            throw logAndReturnBeingManagementException(error.getDescription() + ": port=" + settings.mitosisBasPort, error.getCode(), null, null);
        }
        mMitosisPort = settings.mitosisBasPort;

        // Create internal API
        mInternalApi = new InternalBeingManagementApi(mContext);
	}
	
	/**
	 * Sign-up with e-mail app-link verification. appLink is checked here because signupUser only
	 * sends it for type 1; signupUser then checks username, password, country, partnerId and
	 * connectivity before posting.
	 */
	@Override
	public void aopIotCloudSignupUser(UserInfo userInfo, String appLink) {
        // ASSERT app link
        if (empty(appLink)) {
            // Checked before any userInfo field, so a missing appLink is reported even when the
            // user data is also incomplete.
            final BeingManagementError error = BeingManagementError.INVALID;
            throw logAndReturnBeingManagementException(error.getDescription() + ": no appLink", error.getCode(), null, null);
        }
        // Perform sign up, then send email verification link
        signupUser(userInfo, appLink, 1);
	}

	/**
	 * PIN-code sign-up: a null appLink and type 2 make signupUser send verificationType "PIN_CODE"
	 * with no appLink key, so the server is asked for a PIN code instead of a link.
	 */
	@Override
	public void aopIotCloudSignupUserWithPinCode(UserInfo userInfo) {
		// Perform sign up, then send email verification PIN Code
	    signupUser(userInfo, null, 2);
	}
	
	/**
	 * Signs up a user identified by phone number. It posts a flat body to /api/v1/smsUserSignups,
	 * not the nested userData body of signupUser, and treats only 200 as success. Nothing is
	 * cached; the user is created later by aopIotCloudCreateUserWithSmsVerificationCode with the
	 * code the server sends.
	 */
	@Override
    public void aopIotCloudSignupUserWithSms(UserInfo userInfo) throws BeingManagementException {
	    // ASSERT partner ID
        if (empty(userInfo.partnerId)) {
            // Each check throws INVALID with the field name appended, e.g. "Invalid parameters: no
            // partnerId", and the first failing check wins.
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
            // The format check runs after the empty check, so primaryPhone is known to be non-null
            // when matches is called; a number without the leading plus, such as "4412345", is
            // rejected here.
            final BeingManagementError error = BeingManagementError.INVALID;
            throw logAndReturnBeingManagementException(error.getDescription() + ": invalid phone format", error.getCode(), null, null);
        }
        // ASSERT Internet Connection
        if (!isConnectedToTheInternet()) {
            // Connectivity is checked after all parameters, so an invalid request is reported as
            // INVALID even while offline.
            final BeingManagementError error = BeingManagementError.INTERNET;
            throw logAndReturnBeingManagementException(error.getDescription(), error.getCode(), null, null);
        }
        try {
            // URL
            final URL url = new URL("https://" + mMitosisHost + ":" + mMitosisPort + "/api/v1/smsUserSignups");
            
            // Create connection
            final HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            // The request is a POST with a JSON body; nothing is sent until getOutputStream is
            // called below.
            connection.setRequestMethod("POST");
            // Connect and read timeouts are both 60 * 1000 = 60000 ms, so a stalled server holds
            // the calling thread for up to a minute per phase.
            connection.setConnectTimeout(60 * 1000);
            connection.setReadTimeout(60 * 1000);
            connection.setRequestProperty("Accept", "application/json");
            connection.setRequestProperty("Content-Type", "application/json");
            // setDoOutput(true) is needed before getOutputStream; without it HttpURLConnection
            // refuses to open a request body.
            connection.setDoOutput(true);
            
            // Construct content
            final JSONObject jsonUserData = new JSONObject();
            // The four required fields go in at the top level of the body, e.g.
            // {"partnerId":"p1","primaryPhone":"+123","password":"...","country":"US"}.
            jsonUserData.put("partnerId", userInfo.partnerId);
            jsonUserData.put("primaryPhone", userInfo.primaryPhone);
            jsonUserData.put("password", userInfo.password);
            jsonUserData.put("country", userInfo.country);
            // Optional fields are added only when non-empty, so the JSON omits them instead of
            // carrying null or "".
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
            // The body is written and the writer closed before getResponseCode, which sends the
            // request and reads the status line; reading the status first would leave the body
            // unsent.
            requestWriter.write(jsonUserData.toString());
            requestWriter.flush();
            requestWriter.close();

            // Response code
            final int statusCode = connection.getResponseCode();
            // The message is the reason phrase from the status line, e.g. "Bad Request", used only
            // in logs and error descriptions.
            final String statusMsg = connection.getResponseMessage();

            // Log URL
            Log.i(TAG, "Sent create User POST with SMS request to URL: " + url);
            // Logged after the exchange, so the URL and status appear together even when the
            // status leads to an exception.
            Log.i(TAG, "Response: " + statusCode + " - " + statusMsg);
            
            // Handle response sync
            if (statusCode != 200) {
                // 400
                if (statusCode == 400) {
                    // 400 maps to INVALID, 500 and above to CLOUD, and every other non-200 status,
                    // including 201 and 409, to HTTP. Passing the connection lets
                    // logAndReturnBeingManagementException read the error body for subcodes,
                    // developerMessage and the X-Request-ID header.
                    final BeingManagementError error = BeingManagementError.INVALID;
                    throw logAndReturnBeingManagementException(error.getDescription() + ": HTTP resp - " + statusCode + ": " + statusMsg, error.getCode(), null, connection);
                }
                // 5xx
                else if (statusCode >= 500) {
                    // Server-side failures of any 5xx status share the CLOUD code.
                    final BeingManagementError error = BeingManagementError.CLOUD;
                    throw logAndReturnBeingManagementException(error.getDescription() + ": HTTP resp - " + statusCode + ": " + statusMsg, error.getCode(), null, connection);
                }
                // Default
                else {
                    // Catch-all branch for 1xx, 3xx and 4xx statuses other than 400.
                    final BeingManagementError error = BeingManagementError.HTTP;
                    throw logAndReturnBeingManagementException(error.getDescription() + ": HTTP resp - " + statusCode + ": " + statusMsg, error.getCode(), null, connection);                }
            } else {
                // Only a 200 counts as success; the response body is not read.
                Log.i(TAG, "Signup user success");
            }
            
        } catch (IOException | JSONException e) {
            // An IOException or JSONException is logged and not rethrown, so the method returns
            // normally to the caller in that case.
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
            // username is required; further down, a value containing "@" is also sent as
            // primaryEmail.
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
            // Connectivity is checked only after the fields, so bad input is reported as INVALID
            // even offline.
            final BeingManagementError error = BeingManagementError.INTERNET;
            throw logAndReturnBeingManagementException(error.getDescription(), error.getCode(), null, null);
        }
        try {            
            // URL
            final URL url = new URL("https://" + mMitosisHost + ":" + mMitosisPort + "/api/v1/userSignups");
            
            // Create connection
            final HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            // Same connection setup as the SMS sign-up: POST, 60-second timeouts, JSON in both
            // directions and a request body.
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(60 * 1000);
            connection.setReadTimeout(60 * 1000);
            connection.setRequestProperty("Accept", "application/json");
            // Content-Type tells the server the body is JSON; Accept asks for a JSON reply.
            connection.setRequestProperty("Content-Type", "application/json");
            // Required before getOutputStream, which HttpURLConnection only allows once output is
            // enabled.
            connection.setDoOutput(true);
            
            // Construct content
            final JSONObject jsonRequestData = new JSONObject();
            {
                // The user fields go into a nested userData object, while verificationType and
                // appLink sit beside it at the top level, e.g.
                // {"userData":{...},"verificationType":"PIN_CODE"}.
                final JSONObject jsonUserData = new JSONObject();
                // beingType is fixed to "user"; createUser sends the same value for the same
                // purpose at the top level of its own body.
                jsonUserData.put("beingType", "user");
                jsonUserData.put("partnerId", userInfo.partnerId);
                jsonUserData.put("username", userInfo.username);
                jsonUserData.put("password", userInfo.password);
                // A username with an "@" is also sent as primaryEmail: "ann@x" adds
                // "primaryEmail":"ann@x", while "ann" adds no primaryEmail key.
                if (userInfo.username.contains("@")) {
                    jsonUserData.put("primaryEmail", userInfo.username);
                }
                jsonUserData.put("country", userInfo.country);

                // Optional profile fields are added only when non-empty, so absent values are left
                // out of the JSON rather than sent as null or "".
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
                // The attribute map is copied entry by entry into a nested JSON object; a null or
                // empty map leaves the attributeList key out.
                if (userInfo.attributeList != null && !userInfo.attributeList.isEmpty()) {
                    final JSONObject jsonAttributeList = new JSONObject();
                    for (String key : userInfo.attributeList.keySet()) {
                        jsonAttributeList.put(key, userInfo.attributeList.get(key));
                    }
                    jsonUserData.put("attributeList", jsonAttributeList);
                }
                // userData is attached after all its fields are set, since JSONObject.put stores
                // the nested object under the key.
                jsonRequestData.put("userData", jsonUserData);
            }
            
            // Type 1 sends "APP_LINK_WITH_TOKEN" with the app link, type 2 sends "PIN_CODE" only;
            // any other value sends neither key.
            if (verificationType == 1) {
                Log.i(TAG, "create user with app link");
                jsonRequestData.put("verificationType", "APP_LINK_WITH_TOKEN");
                jsonRequestData.put("appLink", appLink);
            } else if (verificationType == 2) {
                Log.i(TAG, "create user with pin code");
                jsonRequestData.put("verificationType", "PIN_CODE");
            }

            // Send to server
            final OutputStreamWriter requestWriter = new OutputStreamWriter(connection.getOutputStream());
            // The body is sent as the JSON text of jsonRequestData, with the writer's default
            // character set.
            requestWriter.write(jsonRequestData.toString());
            requestWriter.flush();
            requestWriter.close();

            // Response code
            final int statusCode = connection.getResponseCode();
            // Status and reason phrase are read once here and reused for logging and error
            // messages.
            final String statusMsg = connection.getResponseMessage();

            // Log URL
            Log.i(TAG, "Sent create User POST request to URL: " + url);
            Log.i(TAG, "Response: " + statusCode + " - " + statusMsg);
            
            // Handle response sync
            if (statusCode != 200) {
                // 400
                if (statusCode == 400) {
                    // 400 maps to INVALID, 500 and above to CLOUD, and any other non-200 status to
                    // HTTP, each with the connection passed so the error body can be parsed.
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
                // Success is 200 only; no user is cached, since the user is created later by one
                // of the create methods with the verification token or PIN.
                Log.i(TAG, "Signup user success");
            }            
            
        } catch (IOException | JSONException e) {
            // An IOException or JSONException is logged and not rethrown, so the method returns
            // normally in that case.
            Log.e(TAG, e.getMessage(), e);            
        }
    }
	
	/**
	 * Completes an app-link sign-up: the token from the verification link is sent to createUser as
	 * the extra top-level field emailVerificationToken.
	 */
	@Override
    public void aopIotCloudCreateUserWithEmailVerificationToken(UserInfo userInfo, String token) {
	    // ASSERT verification token
        if (empty(token)) {
            // An empty token is refused here; createUser itself would accept a missing
            // verification pair.
            final BeingManagementError error = BeingManagementError.INVALID;
            throw logAndReturnBeingManagementException(error.getDescription() + ": no email verification token", error.getCode(), null, null);
        }
        // Create user
        createUser(userInfo, new String[] { "emailVerificationToken", token });
	}

    /**
     * Completes a PIN-code sign-up: the PIN is sent to createUser as the extra top-level field
     * emailVerificationPinCode.
     */
    @Override
    public void aopIotCloudCreateUserWithPinCode(UserInfo userInfo, String pinCode) {
        // ASSERT verification pin code
        if (empty(pinCode)) {
            // An empty PIN is refused here, before createUser checks the user fields.
            final BeingManagementError error = BeingManagementError.INVALID;
            throw logAndReturnBeingManagementException(error.getDescription() + ": no PIN code", error.getCode(), null, null);
        }
        // Create user
        createUser(userInfo, new String[] { "emailVerificationPinCode", pinCode });
    }
    
    /**
     * Creates the user whose phone sign-up was started by aopIotCloudSignupUserWithSms, using the
     * code the server sent by SMS. On 201 it caches the new session and then calls
     * internalUpdateCredentials.
     */
    @Override
    public void aopIotCloudCreateUserWithSmsVerificationCode(UserInfo userInfo, String smsVerificationCode) throws BeingManagementException {
        // ASSERT user info
        if (userInfo == null) {
            // Unlike aopIotCloudSignupUserWithSms, a null userInfo is checked explicitly and
            // reported as INVALID.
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
            // The format check follows the empty check so primaryPhone is non-null here; it uses
            // the same PHONE_REGEX as the SMS sign-up.
            final BeingManagementError error = BeingManagementError.INVALID;
            throw logAndReturnBeingManagementException(error.getDescription() + ": invalid phone format", error.getCode(), null, null);
        }
        // ASSERT Internet Connection
        if (!isConnectedToTheInternet()) {
            // Connectivity comes after every parameter check, so invalid input is reported even
            // while offline.
            final BeingManagementError error = BeingManagementError.INTERNET;
            throw logAndReturnBeingManagementException(error.getDescription(), error.getCode(), null, null);
        }
        // Sanity check done.
        try {
            // URL
            final URL url = new URL("https://" + mMitosisHost + ":" + mMitosisPort + "/api/v1/usersBySmsVerificationCode");
            
            // Create connection
            final HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            // POST with a JSON body to /api/v1/usersBySmsVerificationCode, with the same 60-second
            // timeouts as the other calls.
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(60 * 1000);
            connection.setReadTimeout(60 * 1000);
            connection.setRequestProperty("Accept", "application/json");
            connection.setRequestProperty("Content-Type", "application/json");
            // Needed before getOutputStream so the request can carry a body.
            connection.setDoOutput(true);
            
            // Construct content
            final JSONObject jsonRequestData = new JSONObject();
            // The body is flat: partner, phone, password and the SMS code under verificationCode.
            // username is not part of the body; it is only stored in the cache below.
            jsonRequestData.put("partnerId", userInfo.partnerId);
            jsonRequestData.put("primaryPhone", userInfo.primaryPhone);
            jsonRequestData.put("password", userInfo.password);
            jsonRequestData.put("verificationCode", smsVerificationCode);

            // Send to server
            final OutputStreamWriter requestWriter = new OutputStreamWriter(connection.getOutputStream());
            // The request is sent when the writer is closed and getResponseCode runs.
            requestWriter.write(jsonRequestData.toString());
            requestWriter.flush();
            requestWriter.close();

            // Response code
            final int statusCode = connection.getResponseCode();
            // Reason phrase kept for logging and error text.
            final String statusMsg = connection.getResponseMessage();

            // Log URL
            Log.i(TAG, "Sent create User with SMS verification code POST request to URL: " + url);
            Log.i(TAG, "Response: " + statusCode + " - " + statusMsg);
            
            // Handle response sync
            if (statusCode != 201) {
                // 400
                if (statusCode == 400) {
                    // Success here is 201 Created, not 200. 400 maps to INVALID, 409 to
                    // CLOUD_USER_EXISTS, 500 and above to CLOUD, and anything else to HTTP.
                    final BeingManagementError error = BeingManagementError.INVALID;
                    throw logAndReturnBeingManagementException(error.getDescription() + ": HTTP resp - " + statusCode + ": " + statusMsg, error.getCode(), null, connection);
                }
                // 409 - The user already exists.
                else if (statusCode == 409) {
                    // 409 is treated as an existing user, so the caller can tell a duplicate
                    // sign-up from other failures by CLOUD_USER_EXISTS.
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
                // The whole body is read as UTF-8 text before parsing.
                final String jsonResponseData = IOUtils.toString(inputStream, "UTF-8");
                // Get user info
                final JSONObject userData = new JSONObject(jsonResponseData);
                // A fresh InternalUserInfo is built, so fields absent from the response keep the
                // defaults of a new object rather than values from an earlier cached user.
                final InternalBeingManagementApi.InternalUserInfo internalUserInfo = new InternalBeingManagementApi.InternalUserInfo();
                // Set the user info
                internalUserInfo.userBeingId = userData.getString("beingId");
                Log.i(TAG, "userBeingId = " + internalUserInfo.userBeingId);
                // partnerId, username and password come from the caller's userInfo, not the
                // response.
                internalUserInfo.partnerId = userInfo.partnerId;
                internalUserInfo.username = userInfo.username;
                internalUserInfo.password = userInfo.password;
                // Each optional field is copied only when the response has it; getLong and
                // getString still throw if the value has the wrong type.
                if (userData.has("sessionNum")) {
                    internalUserInfo.sessionNum = userData.getLong("sessionNum");
                }
                if (userData.has("refreshToken")) {
                    internalUserInfo.refreshToken = userData.getString("refreshToken");
                }
                if (userData.has("refreshTokenExpiresInSec")) {
                    internalUserInfo.refreshTokenExpiresInSec = userData.getString("refreshTokenExpiresInSec");
                }
                // The response key is "datacenter" while the cached field is dataCenter.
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
                // The response key mqttClientId is stored in the clientId field.
                if (userData.has("mqttClientId")) {
                    internalUserInfo.clientId = userData.getString("mqttClientId");
                }
                // Cache user info
                mInternalApi.internalPutCache(internalUserInfo);
                // The user is cached first, then internalUpdateCredentials is called; its boolean
                // result is not checked here, unlike in loginUser.
                mInternalApi.internalUpdateCredentials();
            }
        } catch (IOException | JSONException e) {
            // The cause is logged here and again by logAndReturnBeingManagementException, which
            // receives it as e.
            Log.e(TAG, e.getMessage(), e);            
            // I/O and JSON failures are rethrown as FAIL with the cause attached and its message
            // appended, e.g. "Generic failure: ...".
            throw logAndReturnBeingManagementException(BeingManagementError.FAIL.getDescription() + ": " + e.getMessage(), BeingManagementError.FAIL.getCode(), e, null);
        }
    }

    /**
     * Helper method to create user.
     */
    private void createUser(UserInfo userInfo, String[] attributePair) {

        // Each check throws INVALID naming the missing field; the order null userInfo, username,
        // password, country, partnerId decides which is reported first.
        if (userInfo == null) {
            BeingManagementError error = BeingManagementError.INVALID;
            throw logAndReturnBeingManagementException(error.getDescription() + ": no user info",
                    error.getCode(),
                    null,
                    null);
        }

        // username must be present; below, one containing "@" is also sent as primaryEmail.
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

        // partnerId is required because it is sent in the body of the being creation request.
        if (empty(userInfo.partnerId)) {
            BeingManagementError error = BeingManagementError.INVALID;
            throw logAndReturnBeingManagementException(error.getDescription() + ": no partnerId",
                    error.getCode(),
                    null,
                    null);
        }

        // The connectivity check follows the field checks, so bad input is reported as INVALID
        // even offline.
        if (!isConnectedToTheInternet()) {
            BeingManagementError error = BeingManagementError.INTERNET;
            throw logAndReturnBeingManagementException(error.getDescription(),
                    error.getCode(),
                    null,
                    null);
        }

        try {
            // Posts to /api/v1/beings on the global host; no access token is sent, so this works
            // before any login.
            URL url = new URL("https://" + mMitosisHost + ":" + mMitosisPort + "/api/v1/beings");
            HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setConnectTimeout(60 * 1000);
            httpURLConnection.setReadTimeout(60 * 1000);
            httpURLConnection.setRequestProperty("Accept", "application/json");
            httpURLConnection.setRequestProperty("Content-Type", "application/json");
            // Enables the request body, which getOutputStream requires.
            httpURLConnection.setDoOutput(true);

            // The body is flat, unlike signupUser's nested userData: beingType, partnerId,
            // username, password and country all sit at the top level.
            JSONObject postParameters = new JSONObject();
            postParameters.put("beingType", "user");
            postParameters.put("partnerId", userInfo.partnerId);
            postParameters.put("username", userInfo.username);
            postParameters.put("password", userInfo.password);
            postParameters.put("country", userInfo.country);
            // The verification pair is merged in as a top-level key: {"emailVerificationToken",
            // "abc"} adds "emailVerificationToken":"abc". A null array or one of any other length
            // adds nothing, and the request goes out without verification data.
            if (attributePair != null && attributePair.length == 2) {
                String attributeKey = attributePair[0];
                String attributeValue = attributePair[1];
                postParameters.put(attributeKey, attributeValue);
            }
            // A username with "@" is also sent as primaryEmail, as in signupUser.
            if (userInfo.username.contains("@")) {
                postParameters.put("primaryEmail", userInfo.username);
            }
            // Optional fields are sent only when non-empty, leaving them out of the JSON
            // otherwise.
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

            // Attributes become a nested JSON object; a null or empty map leaves the key out.
            if (userInfo.attributeList != null && !userInfo.attributeList.isEmpty()) {
                JSONObject attributeObject = new JSONObject();
                for (String attributeKey : userInfo.attributeList.keySet()) {
                    String attributeValue = userInfo.attributeList.get(attributeKey);
                    attributeObject.put(attributeKey, attributeValue);
                }
                postParameters.put("attributeList", attributeObject);
            }

            OutputStreamWriter writer =
                    new OutputStreamWriter(httpURLConnection.getOutputStream());
            // The body is written and the writer closed before getResponseCode, which sends the
            // request.
            writer.write(postParameters.toString());
            writer.flush();
            writer.close();

            // Status and reason phrase are read once and reused below.
            int response = httpURLConnection.getResponseCode();
            String responseMsg = httpURLConnection.getResponseMessage();

            Log.i(TAG, "Sent create User POST request to URL: " + url);
            Log.i(TAG, "Response: " + response + " - " + responseMsg);

            // Only 201 Created counts as success; the new being is described by the response body.
            if (response == HttpURLConnection.HTTP_CREATED) {
                String responseStr = IOUtils.toString(httpURLConnection.getInputStream(), "UTF-8");
                JSONObject responseJson = new JSONObject(responseStr);

                InternalBeingManagementApi.InternalUserInfo internalUserInfo = new InternalBeingManagementApi.InternalUserInfo();
                // beingId is mandatory; getString throws JSONException when it is missing,
                // reported as FAIL by the catch below.
                internalUserInfo.userBeingId = responseJson.getString("beingId");
                Log.i(TAG, "userBeingId = " + internalUserInfo.userBeingId);
                // Identity and password are taken from the caller's input, not the response.
                internalUserInfo.partnerId = userInfo.partnerId;
                internalUserInfo.username = userInfo.username;
                internalUserInfo.password = userInfo.password;
                // Session and link fields are copied only when the response has them.
                if (responseJson.has("sessionNum")) {
                    internalUserInfo.sessionNum = responseJson.getLong("sessionNum");
                }
                if (responseJson.has("refreshToken")) {
                    internalUserInfo.refreshToken = responseJson.getString("refreshToken");
                }
                if (responseJson.has("refreshTokenExpiresInSec")) {
                    internalUserInfo.refreshTokenExpiresInSec = responseJson.getString("refreshTokenExpiresInSec");
                }
                // The response key "datacenter" maps to the cached field dataCenter.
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
                // mqttClientId is stored in the clientId field.
                if (responseJson.has("mqttClientId")) {
                    internalUserInfo.clientId = responseJson.getString("mqttClientId");
                }

                // The new user is cached before internalUpdateCredentials is called; the boolean
                // result of that call is not checked here.
                mInternalApi.internalPutCache(internalUserInfo);
                mInternalApi.internalUpdateCredentials();
            } else if (response == HttpURLConnection.HTTP_BAD_REQUEST) {
                // 400 maps to INVALID; the connection is passed so the helper can read subcodes
                // and the developer message from the error body.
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
                // 409 Conflict maps to CLOUD_USER_EXISTS, so a second create for the same user can
                // be told apart from other errors.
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
                // HTTP_INTERNAL_ERROR is 500, so every status of 500 or above maps to CLOUD.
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
                // Any other status, including 200, falls through to HTTP.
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
            // The cause is logged here and again inside logAndReturnBeingManagementException.
            Log.e(TAG, e.getMessage(), e);
            // I/O and JSON failures become FAIL with the original exception as the cause.
            throw logAndReturnBeingManagementException(BeingManagementError.FAIL.getDescription() + ": " + e.getMessage(), BeingManagementError.FAIL.getCode(), e, null);
        }
    }

    /**
     * Resends the app-link verification e-mail; appLink is checked here because the shared helper
     * only sends it for type 1.
     */
    @Override
    public void aopIotCloudEmailVerificationResend(String emailAddress,
                                                   String appLink,
                                                   String locale,
                                                   String partnerId) {
        // An empty appLink is refused before the helper checks the e-mail address and partnerId.
        if (empty(appLink)) {
            BeingManagementError error = BeingManagementError.INVALID;
            throw logAndReturnBeingManagementException(error.getDescription() + ": no appLink",
                    error.getCode(),
                    null,
                    null);
        }

        // Type 1 makes the helper send verificationType "APP_LINK_WITH_TOKEN" together with the
        // app link.
        aopIotCloudEmailVerificationResend(emailAddress, appLink, locale, partnerId, 1);
    }

    /**
     * Resends the PIN-code verification e-mail; appLink is passed as null since type 2 never sends
     * it.
     */
    @Override
    public void aopIotCloudEmailPinCodeVerificationResend(String emailAddress,
                                                          String locale,
                                                          String partnerId) {
        // Type 2 makes the helper send verificationType "PIN_CODE" and no appLink key.
        aopIotCloudEmailVerificationResend(emailAddress, null, locale, partnerId, 2);
    }

    /**
     * Asks the server to resend the SMS verification code; success is 200 only.
     */
    @Override
    public void aopIotCloudSmsVerificationResend(String phoneNumber,
                                                 String partnerId)
            throws BeingManagementException {
        // The phone and partnerId checks come before the format check, so matches is never called
        // on a null phone number.
        if (empty(phoneNumber)) {
            BeingManagementError error = BeingManagementError.INVALID;
            throw logAndReturnBeingManagementException(error.getDescription() + ": no phone", error.getCode(), null, null);
        }

        if (empty(partnerId)) {
            BeingManagementError error = BeingManagementError.INVALID;
            throw logAndReturnBeingManagementException(error.getDescription() + ": no partnerId", error.getCode(), null, null);
        }

        // Same pattern as PHONE_REGEX, written out locally; "+123" passes, "123" fails.
        String expression = "(^\\+[1-9]\\d{1,14}$)";
        if (!phoneNumber.matches(expression)) {
            BeingManagementError error = BeingManagementError.INVALID;
            throw logAndReturnBeingManagementException(error.getDescription() + ": invalid phone format", error.getCode(), null, null);
        }

        // Connectivity is checked after the parameters, so invalid input is reported even offline.
        if (!isConnectedToTheInternet()) {
            BeingManagementError error = BeingManagementError.INTERNET;
            throw logAndReturnBeingManagementException(error.getDescription(),
                    error.getCode(),
                    null,
                    null);
        }

        try {
            // POST to /api/v1/smsVerificationResends on the global host, without an access token.
            URL url = new URL("https://" + mMitosisHost + ":" + mMitosisPort + "/api/v1/smsVerificationResends");
            HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setConnectTimeout(60 * 1000);
            httpURLConnection.setReadTimeout(60 * 1000);
            httpURLConnection.setRequestProperty("Accept", "application/json");
            httpURLConnection.setRequestProperty("Content-Type", "application/json");
            // Enables the request body, which getOutputStream requires.
            httpURLConnection.setDoOutput(true);

            // Here partnerId goes in the body, e.g. {"partnerId":"p1","primaryPhone":"+123"},
            // whereas the e-mail resend puts it in a header.
            JSONObject postParameters = new JSONObject();
            postParameters.put("partnerId", partnerId);
            postParameters.put("primaryPhone", phoneNumber);

            OutputStreamWriter writer = new OutputStreamWriter(httpURLConnection.getOutputStream());
            // The body is sent when the writer is closed and the status is read.
            writer.write(postParameters.toString());
            writer.flush();
            writer.close();

            int response = httpURLConnection.getResponseCode();
            String responseMsg = httpURLConnection.getResponseMessage();

            Log.i(TAG, "Sent SMS resend POST request to URL: " + url);
            Log.i(TAG, "Response: " + response + " - " + responseMsg);

            // 200 is success, 400 INVALID, 500 and above CLOUD, and anything else HTTP.
            if (response == HttpURLConnection.HTTP_OK) {
                Log.i(TAG, "Resend verification SMS success");
            } else if (response == HttpURLConnection.HTTP_BAD_REQUEST) {
                BeingManagementError error = BeingManagementError.INVALID;
                // The connection is passed so the helper can read subcodes from the error body.
                throw logAndReturnBeingManagementException(error.getDescription() + ": HTTP resp - " + response + ": " + responseMsg, error.getCode(), null, httpURLConnection);
            } else if (response >= HttpURLConnection.HTTP_INTERNAL_ERROR) {
                BeingManagementError error = BeingManagementError.CLOUD;
                throw logAndReturnBeingManagementException(error.getDescription() + ": HTTP resp - " + response + ": " + responseMsg, error.getCode(), null, httpURLConnection);
            } else {
                BeingManagementError error = BeingManagementError.HTTP;
                throw logAndReturnBeingManagementException(error.getDescription() + ": HTTP resp - " + response + ": " + responseMsg, error.getCode(), null, httpURLConnection);
            }

        } catch (IOException | JSONException e) {
            // An IOException or JSONException is logged and not rethrown, so the method returns
            // normally in that case.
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
        // The e-mail address and partnerId are required for both verification types; appLink was
        // already checked by the type-1 caller.
        if (empty(emailAddress)) {
            BeingManagementError error = BeingManagementError.INVALID;
            throw logAndReturnBeingManagementException(error.getDescription() + ": no email", error.getCode(), null, null);
        }

        if (empty(partnerId)) {
            BeingManagementError error = BeingManagementError.INVALID;
            throw logAndReturnBeingManagementException(error.getDescription() + ": no partnerId", error.getCode(), null, null);
        }

        // Connectivity is checked after the parameters, so bad input is reported first.
        if (!isConnectedToTheInternet()) {
            BeingManagementError error = BeingManagementError.INTERNET;
            throw logAndReturnBeingManagementException(error.getDescription(),
                    error.getCode(),
                    null,
                    null);
        }

        try {
            // POST to /api/v1/emailVerificationResends on the global host; the change helper below
            // posts to the same endpoint with a longer body.
            URL url = new URL("https://" + mMitosisHost + ":" + mMitosisPort + "/api/v1/emailVerificationResends");
            HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setConnectTimeout(60 * 1000);
            httpURLConnection.setReadTimeout(60 * 1000);
            httpURLConnection.setRequestProperty("Accept", "application/json");
            httpURLConnection.setRequestProperty("Content-Type", "application/json");
            // partnerId travels in the X-partnerId header, not the body, unlike the SMS resend.
            httpURLConnection.setRequestProperty("X-partnerId", partnerId);
            // Enables the request body, which getOutputStream requires.
            httpURLConnection.setDoOutput(true);

            JSONObject postParameters = new JSONObject();
            // The body starts with the address, e.g.
            // {"emailAddress":"a@b","verificationType":"PIN_CODE"}.
            postParameters.put("emailAddress", emailAddress);
            // Type 1 adds "APP_LINK_WITH_TOKEN" with the app link, type 2 adds "PIN_CODE"; any
            // other value adds neither key.
            if (verifyType == 1) {
                Log.i(TAG, "resend email with app link");
                postParameters.put("verificationType", "APP_LINK_WITH_TOKEN");
                postParameters.put("appLink", appLink);
            } else if (verifyType == 2) {
                Log.i(TAG, "resend email with PIN code");
                postParameters.put("verificationType", "PIN_CODE");
            }

            // locale is optional and sent only when non-empty.
            if (!empty(locale)) {
                postParameters.put("locale", locale);
            }

            OutputStreamWriter writer = new OutputStreamWriter(httpURLConnection.getOutputStream());
            // The body is sent when the writer is closed and getResponseCode runs.
            writer.write(postParameters.toString());
            writer.flush();
            writer.close();

            int response = httpURLConnection.getResponseCode();
            String responseMsg = httpURLConnection.getResponseMessage();

            Log.i(TAG, "Sent email resend POST request to URL: " + url);
            Log.i(TAG, "Response: " + response + " - " + responseMsg);

            // 200 is success, 400 INVALID, 500 and above CLOUD, and anything else HTTP.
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
            // An IOException or JSONException is logged and not rethrown, so the method returns
            // normally in that case.
            Log.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Changes the user's e-mail address with app-link verification; appLink is checked here
     * because the helper only sends it for type 1.
     */
    @Override
    public void aopIotCloudEmailVerificationChange(String oldEmailAddress,
                                                   String newEmailAddress,
                                                   String password,
                                                   String appLink,
                                                   String locale,
                                                   String partnerId) {
        // An empty appLink is refused before the helper checks the addresses, password and
        // partnerId.
        if (empty(appLink)) {
            BeingManagementError error = BeingManagementError.INVALID;
            throw logAndReturnBeingManagementException(error.getDescription() + ": no appLink",
                    error.getCode(),
                    null,
                    null);
        }

        // Type 1 makes the helper send "APP_LINK_WITH_TOKEN" with the app link.
        aopIotCloudEmailVerificationChange(oldEmailAddress,
                newEmailAddress,
                password,
                appLink,
                locale,
                partnerId,
                1);
    }

    /**
     * Changes the user's e-mail address with PIN-code verification; appLink is passed as null
     * since type 2 never sends it.
     */
    @Override
    public void aopIotCloudEmailPinCodeVerificationChange(String oldEmailAddress,
                                                          String newEmailAddress,
                                                          String password,
                                                          String locale,
                                                          String partnerId) {
        // Type 2 makes the helper send "PIN_CODE" and no appLink key.
        aopIotCloudEmailVerificationChange(oldEmailAddress,
                newEmailAddress,
                password,
                null,
                locale,
                partnerId,
                2);
    }

    /**
     * Changes the user's phone number. Both numbers must be non-empty and match the same phone
     * pattern, and the password must be given. Success is 200 only and nothing is cached.
     */
    @Override
    public void aopIotCloudSmsVerificationChange(String oldPhoneNumber,
                                                 String newPhoneNumber,
                                                 String password,
                                                 String partnerId) throws BeingManagementException {
        // The four emptiness checks come before the format checks, so matches is never called on a
        // null number.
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

        // Same pattern as PHONE_REGEX: a plus, a digit 1 to 9, then 1 to 14 digits.
        String expression = "(^\\+[1-9]\\d{1,14}$)";
        // Each number is checked separately so the error names which one is malformed.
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

        // Connectivity is checked only after all parameters.
        if (!isConnectedToTheInternet()) {
            BeingManagementError error = BeingManagementError.INTERNET;
            throw logAndReturnBeingManagementException(error.getDescription(),
                    error.getCode(),
                    null,
                    null);
        }

        try {
            // Posts to the same endpoint as aopIotCloudSmsVerificationResend; what differs is the
            // body, which carries oldPrimaryPhone, newPrimaryPhone and password instead of
            // primaryPhone.
            URL url = new URL("https://" + mMitosisHost + ":" + mMitosisPort + "/api/v1/smsVerificationResends");
            HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setConnectTimeout(60 * 1000);
            httpURLConnection.setReadTimeout(60 * 1000);
            httpURLConnection.setRequestProperty("Accept", "application/json");
            httpURLConnection.setRequestProperty("Content-Type", "application/json");
            // Enables the request body, which getOutputStream requires.
            httpURLConnection.setDoOutput(true);


            // partnerId goes in the body here; no X-partnerId header is set.
            JSONObject postParameters = new JSONObject();
            postParameters.put("partnerId", partnerId);
            postParameters.put("oldPrimaryPhone", oldPhoneNumber);
            postParameters.put("newPrimaryPhone", newPhoneNumber);
            postParameters.put("password", password);

            OutputStreamWriter writer = new OutputStreamWriter(httpURLConnection.getOutputStream());
            // The body is sent when the writer is closed and the status is read.
            writer.write(postParameters.toString());
            writer.flush();
            writer.close();

            int response = httpURLConnection.getResponseCode();
            String responseMsg = httpURLConnection.getResponseMessage();

            Log.i(TAG, "Sent change SMS POST request to URL: " + url);
            Log.i(TAG, "Response: " + response + " - " + responseMsg);

            // 200 is success, 400 INVALID, 500 and above CLOUD, and anything else HTTP.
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
            // An IOException or JSONException is logged and not rethrown, so the method returns
            // normally in that case.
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
        // All four values are required for both verification types, and the first missing one is
        // reported.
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

        // Connectivity is checked after the parameters.
        if (!isConnectedToTheInternet()) {
            BeingManagementError error = BeingManagementError.INTERNET;
            throw logAndReturnBeingManagementException(error.getDescription(),
                    error.getCode(),
                    null,
                    null);
        }

        try {
            // Uses the resend endpoint; the body differs from a plain resend by adding
            // newEmailAddress and password.
            URL url = new URL("https://" + mMitosisHost + ":" + mMitosisPort + "/api/v1/emailVerificationResends");
            HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setConnectTimeout(60 * 1000);
            httpURLConnection.setReadTimeout(60 * 1000);
            httpURLConnection.setRequestProperty("Accept", "application/json");
            httpURLConnection.setRequestProperty("Content-Type", "application/json");
            // As in the resend helper, partnerId is sent as the X-partnerId header.
            httpURLConnection.setRequestProperty("X-partnerId", partnerId);
            // Enables the request body, which getOutputStream requires.
            httpURLConnection.setDoOutput(true);

            JSONObject postParameters = new JSONObject();
            // The old address goes under emailAddress, the same key a resend uses, and the new one
            // under newEmailAddress.
            postParameters.put("emailAddress", oldEmailAddress);
            postParameters.put("newEmailAddress", newEmailAddress);
            postParameters.put("password", password);
            // Type 1 adds "APP_LINK_WITH_TOKEN" with the app link, type 2 adds "PIN_CODE"; other
            // values add neither key.
            if (verifyType == 1) {
                Log.i(TAG, "change email with app link");
                postParameters.put("verificationType", "APP_LINK_WITH_TOKEN");
                postParameters.put("appLink", appLink);
            } else if (verifyType == 2) {
                Log.i(TAG, "change email with PIN code");
                postParameters.put("verificationType", "PIN_CODE");
            }

            // locale is optional and sent only when non-empty.
            if (!empty(locale)) {
                postParameters.put("locale", locale);
            }

            OutputStreamWriter writer = new OutputStreamWriter(httpURLConnection.getOutputStream());
            // The body is sent when the writer is closed and getResponseCode runs.
            writer.write(postParameters.toString());
            writer.flush();
            writer.close();

            int response = httpURLConnection.getResponseCode();
            String responseMsg = httpURLConnection.getResponseMessage();

            Log.i(TAG, "Sent change email POST request to URL: " + url);
            Log.i(TAG, "Response: " + response + " - " + responseMsg);

            // 200 is success, 400 INVALID, 500 and above CLOUD, and anything else HTTP; the cached
            // user is not updated with the new address.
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
            // An IOException or JSONException is logged and not rethrown, so the method returns
            // normally in that case.
            Log.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Password login: null provider values make loginUser send username and password as headers
     * with an empty body.
     */
    @Override
    public void aopIotCloudLoginUser(UserInfo userInfo) {
        loginUser(userInfo, null, null);
    }

    /**
     * Social login: provider name and access token must both be non-empty; loginUser then skips
     * the username and password checks.
     */
    @Override
    public void aopIotCloudLoginUser(UserInfo userInfo,
                                     String socialProvider,
                                     String socialAccessToken) {
        // This check matters beyond the message: an empty provider name would make loginUser fall
        // back to password login.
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

        // username and password in userInfo are not required here, but appId and partnerId still
        // are.
        loginUser(userInfo, socialProvider, socialAccessToken);
    }

    /**
     * Selects the body that isUpdateUserAccount posts: ACTIVATE sends confirmEmail and
     * confirmCode, UPDATE_PASSWORD sends password and oldPassword.
     */
    private static enum UserAccountFunction {
        ACTIVATE,
        UPDATE_PASSWORD
    }

    /**
     * Answers from the cache only: no network call is made and the access token's validity is not
     * checked.
     */
    @Override
    public boolean aopIotIsUserLoggedIn() {
        InternalBeingManagementApi.InternalUserInfo userInfo = mInternalApi.internalGetUserInfo();
        // A positive cached sessionNum counts as logged in; logout and a failed credential fetch
        // after login replace the cached user with a new blank one.
        return (userInfo.sessionNum > 0);
    }

    /******************************************************************
     ** AopIotBeingManagementApi Interface - user login
     ******************************************************************/

    private void loginUser(AopIotBeingManagementApi.UserInfo userInfo, String providerName, String providerAccessToken) {

        // Check user login status
        if (aopIotIsUserLoggedIn()) {
            // A second login without a logout fails with LOGGED_IN, since a positive cached
            // sessionNum already counts as a session.
            BeingManagementError error = BeingManagementError.LOGGED_IN;
            throw logAndReturnBeingManagementException(error.getDescription(), error.getCode(), null, null);
        }

        // A non-empty provider name selects social login, which drops the username and password
        // checks and headers and sends a JSON body instead.
        boolean isProvider = !empty(providerName);
        if (!isProvider) {
            // For password login, username and password are required because they become the
            // X-username and X-password headers.
            if (empty(userInfo.username)) {
                BeingManagementError error = BeingManagementError.INVALID;
                throw logAndReturnBeingManagementException(error.getDescription() + ": no username", error.getCode(), null, null);
            }
            if (empty(userInfo.password)) {
                BeingManagementError error = BeingManagementError.INVALID;
                throw logAndReturnBeingManagementException(error.getDescription() + ": no password", error.getCode(), null, null);
            }
        }
        // appId and partnerId are needed in both modes because they are sent as headers on every
        // login.
        if (empty(userInfo.appId)) {
            BeingManagementError error = BeingManagementError.INVALID;
            throw logAndReturnBeingManagementException(error.getDescription() + ": no appId", error.getCode(), null, null);
        }
        if (empty(userInfo.partnerId)) {
            BeingManagementError error = BeingManagementError.INVALID;
            throw logAndReturnBeingManagementException(error.getDescription() + ": no partnerId", error.getCode(), null, null);
        }
        // Connectivity is checked after the parameters.
        if (!isConnectedToTheInternet()) {
            BeingManagementError error = BeingManagementError.INTERNET;
            throw logAndReturnBeingManagementException(error.getDescription(), error.getCode(), null, null);
        }

        try {
            // The query asks the server to include MQTT details; the mqttConnection object read
            // below is optional either way.
            URL url = new URL("https://" + mMitosisHost + ":" + mMitosisPort + "/api/v1/sessions?includeMqttInfo=true");
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            con.setRequestMethod("POST");
            con.setConnectTimeout(60000);
            con.setReadTimeout(60000);
            con.setRequestProperty("Accept", "application/json");
            con.setRequestProperty("Content-Type", "application/json");
            // X-partnerId and X-appId identify the calling app for both login modes.
            con.setRequestProperty("X-partnerId", userInfo.partnerId);
            con.setRequestProperty("X-appId", userInfo.appId);
            // Password login carries its credentials in headers, not in the body.
            if (!isProvider) {
                con.setRequestProperty("X-username", userInfo.username);
                con.setRequestProperty("X-password", userInfo.password);
            }
            // Enables output, which getOutputStream below requires even when nothing is written.
            con.setDoOutput(true);

            // The output stream is opened in both modes; a password login writes nothing, so the
            // POST goes out with an empty body.
            OutputStreamWriter out = new OutputStreamWriter(con.getOutputStream());
            // Social login body, e.g.
            // {"providerName":"x","providerCredentialAttributes":{"accessToken":"t"},"country":"US","timezone":"...","locale":"en-US"}.
            if (isProvider) {
                JSONObject json = new JSONObject();
                // A JSONException from these puts is only logged, and whatever was added before it
                // is still written.
                try {
                    json.put("providerName", providerName);

                    JSONObject attrJson = new JSONObject();
                    // The provider token is nested under providerCredentialAttributes rather than
                    // sent at the top level.
                    attrJson.put("accessToken", providerAccessToken);

                    json.put("providerCredentialAttributes", attrJson);

                    // country, timezone and locale taken from the device settings
                    Locale currentLocale = mContext.getResources().getConfiguration().locale;
                    // The country comes from the device's current locale, not from userInfo.
                    String country = currentLocale.getCountry();
                    json.put("country", country);

                    // The default time zone ID of the device, e.g. "Europe/Paris".
                    json.put("timezone", TimeZone.getDefault().getID());

                    // Built as language-country: an English locale for the United States gives
                    // "en-US"; a locale with no country gives "en-".
                    json.put("locale", currentLocale.getLanguage() + "-" + country);
                } catch (JSONException e) {
                    Log.e(TAG, e.getMessage(), e);
                }
                // The JSON text is written only for social login.
                out.write(json.toString());
            }
            out.flush();
            // Closing the writer finishes the body; getResponseCode then sends the request and
            // reads the status.
            out.close();

            int status = con.getResponseCode();
            String msg = con.getResponseMessage();
            Log.i(TAG, "Sent login User POST request to URL : " + url);
            Log.i(TAG, "Response: " + status + " - " + msg);

            // 201 Created is the only success; 403 maps to CLOUD_FORBIDDEN, 500 and above to
            // CLOUD, and anything else to HTTP. No credential refresh is tried.
            if (status == 201) {
                // Get session info
                String jsonBody = IOUtils.toString(con.getInputStream(), "UTF-8");
                // The session response body is parsed as JSON after being read as UTF-8 text.
                JSONObject json = new JSONObject(jsonBody);
                InternalBeingManagementApi.InternalUserInfo internalUserInfo = new InternalBeingManagementApi.InternalUserInfo();
                // beingId, sessionNum and refreshToken are required; a missing one throws
                // JSONException, which the outer catch reports as HTTP.
                internalUserInfo.userBeingId = json.getString("beingId");
                internalUserInfo.sessionNum = json.getLong("sessionNum");
                internalUserInfo.refreshToken = json.getString("refreshToken");
                // The remaining fields are copied only when the response has them.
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
                // homeMqttPrefix is read on login and later returned by
                // aopIotCloudGetConnectionInfoFromBeingId for the user's own ids and group ids.
                if (json.has("homeMqttPrefix")) {
                    internalUserInfo.homeMqttPrefix = json.getString("homeMqttPrefix");
                }
                if (json.has("mqttClientId")) {
                    internalUserInfo.clientId = json.getString("mqttClientId");
                }

                // The server's locale, when present, replaces the one set in the request.
                if (json.has("locale")) {
                    internalUserInfo.locale = json.getString("locale");
                }

                if (json.has("mqttConnection")) {
                    JSONObject mqttConnectionJson = json.getJSONObject("mqttConnection");
                    internalUserInfo.mqttUrl = "ssl://" + mqttConnectionJson.getString("hostname") + ":" + mqttConnectionJson.getString("port");
                    Log.i(TAG, "mqttUrl=" + internalUserInfo.mqttUrl + " clientId=" + internalUserInfo.clientId);
                }
                Log.i(TAG, "beingId=" + internalUserInfo.userBeingId + " sessionNum=" + internalUserInfo.sessionNum);
                // Identity fields come from the caller's input, not from the response; for a
                // social login username and password may be empty here.
                internalUserInfo.partnerId = userInfo.partnerId;
                internalUserInfo.username = userInfo.username;
                internalUserInfo.password = userInfo.password;
                internalUserInfo.appId = userInfo.appId;
                // The new session is cached before internalUpdateCredentials is called.
                mInternalApi.internalPutCache(internalUserInfo);

                // Get access token
                if (!mInternalApi.internalUpdateCredentials()) {
                    // If no access token can be obtained, the cache is overwritten with a blank
                    // InternalUserInfo before failing, so the session just cached does not stay
                    // behind.
                    mInternalApi.internalPutCache(new InternalBeingManagementApi.InternalUserInfo());
                    // Reported as CLOUD; the connection is passed, although the 201 response has
                    // no error body to read.
                    BeingManagementError error = BeingManagementError.CLOUD;
                    throw logAndReturnBeingManagementException(error.getDescription() + ": Can't get access token",
                            error.getCode(), null, con);
                }
                // Only reached when an access token was obtained.
                Log.i(TAG, "Access token acquired");

                // The device cache is cleared after a successful login.
                mInternalApi.internalClearDevices();
            } else if (status == 403) {
                // 403 maps to CLOUD_FORBIDDEN; unlike most user operations there is no
                // refresh-and-retry, since there are no credentials yet.
                BeingManagementError error = BeingManagementError.CLOUD_FORBIDDEN;
                throw logAndReturnBeingManagementException(error.getDescription() + ": HTTP resp - " + status + ": " + msg,
                        error.getCode(), null, con);
            } else if (status >= 500) {
                // Every status of 500 or above maps to CLOUD.
                BeingManagementError error = BeingManagementError.CLOUD;
                throw logAndReturnBeingManagementException(error.getDescription() + ": HTTP resp - " + status + ": " + msg,
                        error.getCode(), null, con);
            } else {
                // Any other status, including 200, maps to HTTP.
                BeingManagementError error = BeingManagementError.HTTP;
                throw logAndReturnBeingManagementException(error.getDescription() + ": HTTP resp - " + status + ": " + msg,
                        error.getCode(), null, con);
            }
        } catch (IOException | JSONException e) {
            // I/O and JSON failures are logged here with their stack trace.
            Log.e(TAG, e.getMessage(), e);
            // They are reported as HTTP rather than FAIL, and the cause is not attached to the new
            // exception.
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
        // Starts from an empty UserInfo that is replaced on success; each failing branch throws,
        // so the empty object is never returned.
        AopIotBeingManagementApi.UserInfo userInfo = new AopIotBeingManagementApi.UserInfo();

        // isGetUserInfo refreshes the cache from the cloud; the result is then read back through
        // aopIotCacheGetUserInfo.
        if (isGetUserInfo()) {
            userInfo = aopIotCacheGetUserInfo();
        } else {
            // A 403 leads to one credential refresh and one more attempt; a failed refresh or a
            // second 403 ends in CLOUD_FORBIDDEN.
            if (mInternalApi.internalUpdateCredentials()) {
                if (isGetUserInfo()) {
                    userInfo = aopIotCacheGetUserInfo();
                } else {
                    throwForbiddenException();
                }
            } else {
                // internalUpdateCredentials returned false, so no retry is made.
                throwForbiddenException();
            }
        }

        return userInfo;
    }

    /**
     * Fetches the logged-in user's being record, merges it into the cached InternalUserInfo and
     * saves it. Returns false only on 403 so the caller can refresh credentials; other failures
     * throw.
     */
    private boolean isGetUserInfo() {
        InternalBeingManagementApi.InternalUserInfo internalUserInfo = mInternalApi.internalGetUserInfo();
        // Both userBeingId and the access token must already be cached, which is true only after a
        // login or a successful create.
        if (empty(internalUserInfo.userBeingId)) {
            BeingManagementError error = BeingManagementError.INVALID;
            throw logAndReturnBeingManagementException(error.getDescription() + ": no userBeingId", error.getCode(), null, null);
        }
        if (empty(internalUserInfo.accessToken)) {
            BeingManagementError error = BeingManagementError.INVALID;
            throw logAndReturnBeingManagementException(error.getDescription() + ": no accessToken", error.getCode(), null, null);
        }
        // Connectivity is checked after the cached values.
        if (!isConnectedToTheInternet()) {
            BeingManagementError error = BeingManagementError.INTERNET;
            throw logAndReturnBeingManagementException(error.getDescription(), error.getCode(), null, null);
        }

        try {
            URL url = new URL("https://" + internalUserInfo.homeDatacenterPrefix + "/api/v1/beings/" + internalUserInfo.userBeingId);
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            // GET request with no body, so setDoOutput is not needed.
            con.setRequestMethod("GET");
            con.setConnectTimeout(60000);
            con.setReadTimeout(60000);
            con.setRequestProperty("Accept", "application/json");
            con.setRequestProperty("Content-Type", "application/json");
            // The cached access token authorises the request; a stale one gives the 403 handled
            // below.
            con.setRequestProperty("X-accessToken", internalUserInfo.accessToken);

            int status = con.getResponseCode();
            String msg = con.getResponseMessage();
            Log.i(TAG, "Sent User info GET request to URL : " + url);
            Log.i(TAG, "Response: " + status + " - " + msg);

            // 200 is success, 403 returns false, 500 and above maps to CLOUD, and anything else to
            // HTTP.
            if (status == 200) {
                String jsonBody = IOUtils.toString(con.getInputStream(), "UTF-8");
                JSONObject json = new JSONObject(jsonBody);
                // Each field is copied only when present, so values missing from the response keep
                // what the cache already held.
                if (json.has("beingName")) {
                    internalUserInfo.username = json.getString("beingName");
                }
                // The response's beingName overwrites the cached username.
                if (json.has("partnerId")) {
                    internalUserInfo.partnerId = json.getString("partnerId");
                }
                if (json.has("status")) {
                    internalUserInfo.status = json.getString("status");
                }
                // createTime and versionTime are read as longs; getLong throws JSONException if
                // they are not numbers.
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
                // emailList is an object from address to label: {"a@b":"home"} becomes one
                // EmailEntry with emailAddress "a@b" and label "home". The list is replaced, not
                // merged.
                if (json.has("emailList")) {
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
                // Unlike emailList, an empty phoneList object leaves the cached list untouched
                // instead of replacing it with an empty one.
                if (json.has("phoneList")) {
                    JSONObject phoneJson = json.getJSONObject("phoneList");
                    Iterator<String> it = phoneJson.keys();
                    // The list is created only when at least one number is present.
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
                // externalProviderIds is rebuilt as a fresh map of provider name to id whenever
                // the key is present.
                if (json.has("externalProviderIds")) {
                    JSONObject externalJson = json.getJSONObject("externalProviderIds");
                    Iterator<String> it = externalJson.keys();
                    internalUserInfo.externalProviderIds = new HashMap<>();
                    while (it.hasNext()) {
                        String key = it.next();
                        internalUserInfo.externalProviderIds.put(key, externalJson.getString(key));
                    }
                }
                // The attribute map is rebuilt from the response; every value is read with
                // getString.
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
                // A new homeDatacenterPrefix from the response is saved for the next call.
                if (json.has("homeDatacenterPrefix")) {
                    internalUserInfo.homeDatacenterPrefix = json.getString("homeDatacenterPrefix");
                }
                if (json.has("accessTokenLink")) {
                    internalUserInfo.accessTokenLink = json.getString("accessTokenLink");
                }
                if (json.has("mqttClientId")) {
                    internalUserInfo.clientId = json.getString("mqttClientId");
                }

                // The profile is logged at info level with names and region.
                Log.i(TAG, "username=" + internalUserInfo.username + " partnerId=" + internalUserInfo.partnerId + " country=" + internalUserInfo.country +
                        " timezone=" + internalUserInfo.timezone + " displayName=" + internalUserInfo.displayName +
                        " firstName=" + internalUserInfo.firstName + " lastName=" + internalUserInfo.lastName);

                // The merged record is saved so aopIotCacheGetUserInfo can return it.
                mInternalApi.internalPutCache(internalUserInfo);
            } else if (status == 403) {
                // false tells aopIotCloudGetUserInfo to refresh credentials and try once more.
                return false;
            } else if (status >= 500) {
                // Server errors of any 5xx status map to CLOUD.
                BeingManagementError error = BeingManagementError.CLOUD;
                throw logAndReturnBeingManagementException(error.getDescription() + ": HTTP resp - " + status + ": " + msg,
                        error.getCode(), null, con);
            } else {
                // Any other status, including 400 and 404, maps to HTTP.
                BeingManagementError error = BeingManagementError.HTTP;
                throw logAndReturnBeingManagementException(error.getDescription() + ": HTTP resp - " + status + ": " + msg,
                        error.getCode(), null, con);
            }
        } catch (IOException | JSONException e) {
            Log.e(TAG, e.getMessage(), e);
            // I/O and JSON failures become FAIL with the cause attached.
            throw logAndReturnBeingManagementException(BeingManagementError.FAIL.getDescription() + ": " + e.getMessage(), BeingManagementError.FAIL.getCode(), e, null);
        }

        // Reached only after the 200 branch, since the other branches return false or throw.
        return true;
    }

    /**
     * Updates the profile, retrying once after a credential refresh when the first attempt gets a
     * 403.
     */
    @Override
    public void aopIotCloudUpdateUserInfo(UserInfo userInfo) {
        // isUpdateUserInfo returns false only on 403; every other failure throws straight out of
        // this method.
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

    /**
     * Same as aopIotCloudUpdateUserInfo, but with a one-time password sent in the X-otPassword
     * header.
     */
    @Override
    public void aopIotCloudUpdateUserInfoWithConfirmationCode(UserInfo userInfo, String confirmationCode) {
        // The confirmation code is passed unchanged to both attempts.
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
     * Without a confirmation code the X-otPassword header is left out.
     */
    private boolean isUpdateUserInfo(UserInfo userInfo) {
        return isUpdateUserInfo(userInfo, null);
    }

    /**
     * Posts the non-empty profile fields to the user's being record and, on 200, copies the same
     * fields into the cache. Returns false on 403 for the retry wrapper; other failures throw.
     */
    private boolean isUpdateUserInfo(UserInfo userInfo, String confirmationCode) {
        InternalBeingManagementApi.InternalUserInfo internalUserInfo = mInternalApi.internalGetUserInfo();
        // The cached user id and access token are required because they form the URL and the auth
        // header.
        if (empty(internalUserInfo.userBeingId)) {
            BeingManagementError error = BeingManagementError.INVALID;
            throw logAndReturnBeingManagementException(error.getDescription() + ": no userBeingId", error.getCode(), null, null);
        }
        if (empty(internalUserInfo.accessToken)) {
            BeingManagementError error = BeingManagementError.INVALID;
            throw logAndReturnBeingManagementException(error.getDescription() + ": no accessToken", error.getCode(), null, null);
        }
        // Connectivity is checked after the cached values.
        if (!isConnectedToTheInternet()) {
            BeingManagementError error = BeingManagementError.INTERNET;
            throw logAndReturnBeingManagementException(error.getDescription(), error.getCode(), null, null);
        }

        try {
            // Same resource as the GET in isGetUserInfo, updated here with a POST.
            URL url = new URL("https://" + internalUserInfo.homeDatacenterPrefix + "/api/v1/beings/" + internalUserInfo.userBeingId);

            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            con.setRequestMethod("POST");
            con.setConnectTimeout(60000);
            con.setReadTimeout(60000);
            con.setRequestProperty("Accept", "application/json");
            con.setRequestProperty("Content-Type", "application/json");
            // The cached access token authorises the update; a stale one leads to the 403 branch.
            con.setRequestProperty("X-accessToken", internalUserInfo.accessToken);

            // The header is set only for a non-null, non-empty code.
            if ((confirmationCode != null) && (!"".equals(confirmationCode))) {
                con.setRequestProperty("X-otPassword", confirmationCode);
            }

            // Enables the request body, which getOutputStream requires.
            con.setDoOutput(true);

            // Only non-empty fields are sent, so this call cannot set a field to "".
            JSONObject json = new JSONObject();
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
            // A null or empty attribute map leaves attributeList out of the body.
            if (userInfo.attributeList != null && !userInfo.attributeList.isEmpty()) {
                JSONObject attrJson = new JSONObject();
                for (String key : userInfo.attributeList.keySet()) {
                    attrJson.put(key, userInfo.attributeList.get(key));
                }
                json.put("attributeList", attrJson);
            }
            OutputStreamWriter out = new OutputStreamWriter(con.getOutputStream());
            // The body is sent when the writer is closed and the status is read.
            out.write(json.toString());
            out.flush();
            out.close();

            int status = con.getResponseCode();
            String msg = con.getResponseMessage();
            Log.i(TAG, "Sent update User POST request to URL: " + url);
            Log.i(TAG, "Response: " + status + " - " + msg);

            // On 200 the cache is updated from the request values, not from a response body, which
            // is not read.
            if (status == 200) {
                Log.i(TAG, "Update User successful!");
                // The same non-empty rule as the request is applied, so the cache matches what was
                // sent.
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
                    internalUserInfo.attributeList = userInfo.attributeList;
                }
                // The updated record is saved for aopIotCacheGetUserInfo.
                mInternalApi.internalPutCache(internalUserInfo);
                return true;
            } else if (status == 400) {
                // 400 maps to INVALID with the connection passed, so subcodes from the error body
                // are collected.
                BeingManagementError error = BeingManagementError.INVALID;
                throw logAndReturnBeingManagementException(error.getDescription() + ": HTTP resp - " + status + ": " + msg,
                        error.getCode(), null, con);
            } else if (status == 403) {
                // false tells the public wrapper to refresh credentials and try again.
                return false;
            } else if (status >= 500) {
                // Server errors of any 5xx status map to CLOUD.
                BeingManagementError error = BeingManagementError.CLOUD;
                throw logAndReturnBeingManagementException(error.getDescription() + ": HTTP resp - " + status + ": " + msg,
                        error.getCode(), null, con);
            } else {
                // Any other status maps to HTTP.
                BeingManagementError error = BeingManagementError.HTTP;
                throw logAndReturnBeingManagementException(error.getDescription() + ": HTTP resp - " + status + ": " + msg,
                        error.getCode(), null, con);
            }
        } catch (IOException | JSONException e) {
            Log.e(TAG, e.getMessage(), e);
            // I/O and JSON failures become FAIL with the cause attached.
            throw logAndReturnBeingManagementException(BeingManagementError.FAIL.getDescription() + ": " + e.getMessage(), BeingManagementError.FAIL.getCode(), e, null);
        }
    }

    /**
     * Changes the password of the logged-in user, retrying once after a credential refresh on 403.
     */
    @Override
    public void aopIotCloudUpdateUserPassword(String currentPassword, String newPassword) {
        // The argument order is new password, then current: isUpdateUserAccount sends arg1 as
        // password and arg2 as oldPassword.
        if (!isUpdateUserAccount(newPassword, currentPassword, UserAccountFunction.UPDATE_PASSWORD)) {
            if (mInternalApi.internalUpdateCredentials()) {
                if (!isUpdateUserAccount(newPassword, currentPassword, UserAccountFunction.UPDATE_PASSWORD)) {
                    throwForbiddenException();
                }
            } else {
                throwForbiddenException();
            }
        }
    }


    /**
     * Reads the user's security questions. Unlike the boolean helpers, it reports 403 by throwing
     * CLOUD_FORBIDDEN, which aopIotCloudGetSecurityQuestions catches to refresh credentials and
     * retry.
     */
    private ArrayList<SecurityQuestion> cloudGetSecurityQuestions() {
        final InternalBeingManagementApi.InternalUserInfo userInfo = mInternalApi.internalGetUserInfo();
        // Both userBeingId and the access token must already be cached, since they form the URL
        // and the auth header.
        if (empty(userInfo.userBeingId)) {
            final BeingManagementError error = BeingManagementError.INVALID;
            throw logAndReturnBeingManagementException(error.getDescription() + ": no userBeingId", error.getCode(), null, null);
        }
        if (empty(userInfo.accessToken)) {
            final BeingManagementError error = BeingManagementError.INVALID;
            throw logAndReturnBeingManagementException(error.getDescription() + ": no accessToken", error.getCode(), null, null);
        }

        // Check if you have Internet access
        if (isConnectedToTheInternet() == false) {
            final BeingManagementError error = BeingManagementError.INTERNET;
            throw logAndReturnBeingManagementException(error.getDescription(), error.getCode(), null, null);
        }

        // Client URL and connection object for querying purposes
        URL url;
        HttpURLConnection connection;

        try {
            url = new URL("https://" + userInfo.homeDatacenterPrefix + "/api/v1/securityQuestions" +
                        "/" + userInfo.userBeingId);

            // Init connection with method type
            connection= (HttpURLConnection) url.openConnection();
            // GET with no body, so no Content-Type or setDoOutput is needed.
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(60000);   // 60 seconds
            connection.setReadTimeout(60000);      // 60 seconds

            // JSON content type headers
            connection.setRequestProperty("Accept", "application/json");
            // The cached access token authorises the read; a stale one gives the 403 handled
            // below.
            connection.setRequestProperty("X-accessToken", userInfo.accessToken);

            int                 responseCode    = connection.getResponseCode();
            String              responseMessage = connection.getResponseMessage();

            Log.i(TAG, "Sent get security questions request to URL : " + url);
            Log.i(TAG, "Response: " +responseCode + " - " + responseMessage);

            // 200 is success, 403 maps to CLOUD_FORBIDDEN, 500 and above to CLOUD, and anything
            // else to HTTP.
            if (responseCode == 200) {

                String responseAsString = IOUtils.toString(connection.getInputStream(), "UTF-8");

                ArrayList<SecurityQuestion> questionArray = new ArrayList<>();
                // The response must hold a securityQuestions array; a missing key throws
                // JSONException, reported as FAIL.
                JSONArray dataArray = new JSONObject(responseAsString).getJSONArray("securityQuestions");
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject  jsonObject  = (JSONObject) dataArray.get(i);

                    SecurityQuestion question = new SecurityQuestion();
                    // optString returns "" for a missing tag or question text, so such entries are
                    // kept with empty strings rather than failing the parse.
                    question.questionTag = jsonObject.optString("questionTag");
                    question.questionAsAsked = jsonObject.optString("questionAsAsked");

                    questionArray.add(question);
                }

                // The answer field is not part of the response, so securityQuestionAnswer stays
                // unset on every returned question.
                return questionArray;

            } else if (responseCode == 403) {
                // This CLOUD_FORBIDDEN is what the public wrapper tests for before retrying.
                final BeingManagementError error = BeingManagementError.CLOUD_FORBIDDEN;
                throw logAndReturnBeingManagementException(error.getDescription() +": HTTP resp - "+ responseCode+": "+responseMessage, error.getCode(), null, null);

            } else if (responseCode >= 500) {
                final BeingManagementError error = BeingManagementError.CLOUD;
                throw logAndReturnBeingManagementException(error.getDescription() +": HTTP resp - "+ responseCode+": "+responseMessage, error.getCode(), null, null);

            } else {
                final BeingManagementError error = BeingManagementError.HTTP;
                throw logAndReturnBeingManagementException(error.getDescription() +": HTTP resp - "+ responseCode+": "+responseMessage, error.getCode(), null, null);
            }

        } catch (IOException | JSONException e) {
            // I/O and JSON failures become FAIL with the cause attached; the
            // BeingManagementException thrown for HTTP statuses above passes through this catch
            // unchanged.
            final BeingManagementError error = BeingManagementError.FAIL;
            throw logAndReturnBeingManagementException(error.getDescription()+": "+e.getMessage(), error.getCode(), e, null);
        }
    }

    /**
     * Gets the security questions, with one credential refresh and retry when the first attempt
     * throws CLOUD_FORBIDDEN.
     */
    @Override
    public ArrayList<SecurityQuestion> aopIotCloudGetSecurityQuestions() throws BeingManagementException {

        try {
            // Any exception other than CLOUD_FORBIDDEN, e.g. INTERNET or FAIL, is rethrown
            // unchanged by the else branch.
            return cloudGetSecurityQuestions();

        } catch (BeingManagementException ex) {
            // On FORBIDDEN, refresh the credentials and try once more
            if (ex.getErrorCode()==BeingManagementError.CLOUD_FORBIDDEN.getCode()) {
                // If the refresh fails, a plain CLOUD_FORBIDDEN without HTTP details is thrown.
                if (mInternalApi.internalUpdateCredentials()==false) {
                    final BeingManagementError cloudError = BeingManagementError.CLOUD_FORBIDDEN;
                    throw logAndReturnBeingManagementException(cloudError.getDescription(), cloudError.getCode(), null, null);
                }
                // Let's try again
                return cloudGetSecurityQuestions();

            } else {
                throw ex;
            }
        }

    }

    /**
     * Replaces the user's security questions with a PUT. It reports 403 by throwing
     * CLOUD_FORBIDDEN, which aopIotCloudSetSecurityQuestions catches to refresh and retry.
     */
    private void cloudSetSecurityQuestions(ArrayList<SecurityQuestion> questions) {

        final InternalBeingManagementApi.InternalUserInfo userInfo = mInternalApi.internalGetUserInfo();
        if (empty(userInfo.userBeingId)) {
            final BeingManagementError error = BeingManagementError.INVALID;
            throw logAndReturnBeingManagementException(error.getDescription() + ": no userBeingId", error.getCode(), null, null);
        }
        if (empty(userInfo.accessToken)) {
            final BeingManagementError error = BeingManagementError.INVALID;
            throw logAndReturnBeingManagementException(error.getDescription() + ": no accessToken", error.getCode(), null, null);
        }
        // A null or empty list is refused before the connectivity check, so nothing is sent.
        if ((questions == null) || (questions.size() == 0)) {
            final BeingManagementError error = BeingManagementError.INVALID;
            throw logAndReturnBeingManagementException(error.getDescription() + ": no security questions", error.getCode(), null, null);
        }

        // Check if you have Internet access
        if (isConnectedToTheInternet() == false) {
            final BeingManagementError error = BeingManagementError.INTERNET;
            throw logAndReturnBeingManagementException(error.getDescription(), error.getCode(), null, null);
        }

        // Client URL and connection object for querying purposes
        URL url;
        HttpURLConnection connection;

        try {
            url = new URL("https://" + userInfo.homeDatacenterPrefix + "/api/v1/securityQuestions" +
                    "/" + userInfo.userBeingId);

            // Init connection with method type
            connection= (HttpURLConnection) url.openConnection();
            // PUT replaces the stored questions as a whole rather than adding to them.
            connection.setRequestMethod("PUT");
            connection.setConnectTimeout(60000);   // 60 seconds
            connection.setReadTimeout(60000);       // 60 seconds

            // JSON content type headers
            connection.setRequestProperty("Accept", "application/json");
            connection.setRequestProperty("Content-Type", "application/json");
            // The cached access token authorises the change.
            connection.setRequestProperty("X-accessToken", userInfo.accessToken);

            // Enables the request body, which getOutputStream requires.
            connection.setDoOutput(true);

            // The output stream is opened before the body is built; a JSONException while building
            // it is reported as FAIL and nothing is written.
            OutputStreamWriter writer = new OutputStreamWriter(connection.getOutputStream());

            JSONArray array = new JSONArray();
            // Each entry carries tag, question text and answer, e.g.
            // {"securityQuestions":[{"questionTag":"q1","questionAsAsked":"...","securityQuestionAnswer":"..."}]},
            // in list order.
            for (SecurityQuestion question : questions) {
                JSONObject object = new JSONObject();
                object.put("questionTag", question.questionTag);
                object.put("questionAsAsked", question.questionAsAsked);
                object.put("securityQuestionAnswer", question.securityQuestionAnswer);

                array.put(object);
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("securityQuestions", array);

            // The body is sent when the writer is closed and the status is read.
            writer.write(jsonObject.toString());
            writer.flush();
            writer.close();

            int                 responseCode    = connection.getResponseCode();
            String              responseMessage = connection.getResponseMessage();

            Log.i(TAG, "Sent set security question request to URL : " + url);
            Log.i(TAG, "Response: " +responseCode + " - " + responseMessage);

            // Success is 204 No Content; no response body is read.
            if (responseCode == 204) {
                Log.d(TAG, "set security question success");

            } else if (responseCode == 403) {
                // This CLOUD_FORBIDDEN, with the connection passed for error details, is what the
                // public wrapper retries on.
                final BeingManagementError error = BeingManagementError.CLOUD_FORBIDDEN;
                throw logAndReturnBeingManagementException(error.getDescription() +": HTTP resp - "+ responseCode+": "+responseMessage, error.getCode(), null, connection);

            } else if (responseCode >= 500) {
                // Server errors of any 5xx status map to CLOUD.
                final BeingManagementError error = BeingManagementError.CLOUD;
                throw logAndReturnBeingManagementException(error.getDescription() +": HTTP resp - "+ responseCode+": "+responseMessage, error.getCode(), null, connection);

            } else {
                // Any other status, including 200, maps to HTTP.
                final BeingManagementError error = BeingManagementError.HTTP;
                throw logAndReturnBeingManagementException(error.getDescription() +": HTTP resp - "+ responseCode+": "+responseMessage, error.getCode(), null, connection);
            }

        } catch (IOException | JSONException e) {
            final BeingManagementError error = BeingManagementError.FAIL;
            // I/O and JSON failures become FAIL with the cause attached.
            throw logAndReturnBeingManagementException(error.getDescription()+": "+e.getMessage(), error.getCode(), e, null);
        }
    }

    /**
     * Sets the security questions, with one credential refresh and retry when the first attempt
     * throws CLOUD_FORBIDDEN.
     */
    @Override
    public void aopIotCloudSetSecurityQuestions(ArrayList<SecurityQuestion> questions) throws BeingManagementException {
        try {
            // Any other exception is rethrown unchanged by the else branch below.
            cloudSetSecurityQuestions(questions);

        } catch (BeingManagementException ex) {
            // On FORBIDDEN, refresh the credentials and try once more
            if (ex.getErrorCode()==BeingManagementError.CLOUD_FORBIDDEN.getCode()) {
                // If the refresh fails, a plain CLOUD_FORBIDDEN without HTTP details is thrown.
                if (mInternalApi.internalUpdateCredentials()==false) {
                    final BeingManagementError cloudError = BeingManagementError.CLOUD_FORBIDDEN;
                    throw logAndReturnBeingManagementException(cloudError.getDescription(), cloudError.getCode(), null, null);
                }
                // Let's try again
                cloudSetSecurityQuestions(questions);

            } else {
                // Errors other than CLOUD_FORBIDDEN are not retried.
                throw ex;
            }
        }
    }

    /**
     * Sets a new password without a login session: it posts to the global host, and the reset
     * token or code goes in a header chosen by the verification method.
     */
    @Override
    public void aopIotCloudResetUserPassword(String userBeingId, String newPassword, PasswordResetVerificationMethod method, String resetToken, ArrayList<SecurityQuestion> questions) {
        // The being id, token or code, and new password are all required; the first missing one is
        // reported.
        if (empty(userBeingId)) {
            final BeingManagementError error = BeingManagementError.INVALID;
            throw logAndReturnBeingManagementException(error.getDescription() + ": no userBeingId", error.getCode(), null, null);
        }
        // resetToken carries whichever proof the method needs: a reset token, a PIN code or a
        // one-time confirmation code.
        if (empty(resetToken)) {
            final BeingManagementError error = BeingManagementError.INVALID;
            throw logAndReturnBeingManagementException(error.getDescription() + ": no reset or confirmation token", error.getCode(), null, null);
        }
        if (empty(newPassword)) {
            final BeingManagementError error = BeingManagementError.INVALID;
            throw logAndReturnBeingManagementException(error.getDescription() + ": no new password", error.getCode(), null, null);
        }

        // Check if you have Internet access
        if (isConnectedToTheInternet() == false) {
            final BeingManagementError error = BeingManagementError.INTERNET;
            throw logAndReturnBeingManagementException(error.getDescription(), error.getCode(), null, null);
        }

        // Client URL and connection object for querying purposes
        URL url;
        HttpURLConnection connection;

        try {
            url = new URL("https://"+ mMitosisHost +":"+ mMitosisPort +"/api/v1/beings/"+userBeingId);

            // Init connection with method type
            connection= (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(60000);   // 60 seconds
            connection.setReadTimeout(60000);       // 60 seconds

            // JSON content type headers
            connection.setRequestProperty("Accept", "application/json");
            connection.setRequestProperty("Content-Type", "application/json");

            // The method picks the header: reset-token verification sends X-resetToken, PIN-code
            // verification X-securityCode, and confirmation-code verification X-otPassword, each
            // carrying resetToken.
            switch (method) {
                case PASSWORD_RESET_TOKEN_VERIFICATION:
                    connection.setRequestProperty("X-resetToken", resetToken);
                    break;

                case PASSWORD_PIN_CODE_VERIFICATION:
                    connection.setRequestProperty("X-securityCode", resetToken);
                    break;

                case PASSWORD_CONFIRMATION_CODE_VERIFICATION:
                    connection.setRequestProperty("X-otPassword", resetToken);
                    break;

                // Any other enum value is refused as INVALID; this exception is not an IOException
                // or JSONException, so it leaves the method unchanged.
                default: {
                    final BeingManagementError error = BeingManagementError.INVALID;
                    throw logAndReturnBeingManagementException(error.getDescription() + ": Unsupported verification method", error.getCode(), null, null);
                }
            }

            // Enables the request body, which getOutputStream requires.
            connection.setDoOutput(true);

            // Create json request body
            JSONObject jsonObject = new JSONObject();
            // The new password is sent in the body, e.g. {"password":"..."}.
            jsonObject.put("password", newPassword);

            // When questions are given, only their answers are sent, in list order, under
            // securityQuestionVerifications; tags and question texts are left out.
            if ((questions != null) && (questions.size() > 0)) {
                JSONArray array = new JSONArray();
                for (SecurityQuestion question : questions) {
                    JSONObject object = new JSONObject();
                    object.put("securityQuestionAnswer", question.securityQuestionAnswer);
                    array.put(object);
                }

                jsonObject.put("securityQuestionVerifications", array);
            }

            OutputStreamWriter writer = new OutputStreamWriter(connection.getOutputStream());

            // The body is sent when the writer is closed and the status is read.
            writer.write(jsonObject.toString());
            writer.flush();
            writer.close();


            int                 responseCode    = connection.getResponseCode();
            String              responseMessage = connection.getResponseMessage();

            Log.i(TAG, "Sent update User POST request to URL: " + url);
            Log.i(TAG, "Response: " +responseCode + " - " + responseMessage);

            // 200 is success, 400 INVALID, 403 CLOUD_FORBIDDEN, 500 and above CLOUD, and anything
            // else HTTP. No credential refresh is tried, since no session is involved.
            if (responseCode == 200) {
                Log.i(TAG, "Password reset successful!");

            } else if (responseCode == 400) {
                final BeingManagementError error = BeingManagementError.INVALID;
                throw logAndReturnBeingManagementException(error.getDescription() +": HTTP resp - "+ responseCode+": "+responseMessage, error.getCode(), null, connection);

            } else if (responseCode == 403) {
                // 403 here means the cloud rejected the request; unlike the logged-in operations,
                // it is not retried.
                final BeingManagementError error = BeingManagementError.CLOUD_FORBIDDEN;
                throw logAndReturnBeingManagementException(error.getDescription() +": HTTP resp - "+ responseCode+": "+responseMessage, error.getCode(), null, connection);

            } else if (responseCode >= 500) {
                final BeingManagementError error = BeingManagementError.CLOUD;
                throw logAndReturnBeingManagementException(error.getDescription() +": HTTP resp - "+ responseCode+": "+responseMessage, error.getCode(), null, connection);

            } else {
                final BeingManagementError error = BeingManagementError.HTTP;
                throw logAndReturnBeingManagementException(error.getDescription() +": HTTP resp - "+ responseCode+": "+responseMessage, error.getCode(), null, connection);
            }

        } catch (IOException | JSONException e) {
            // I/O and JSON failures are logged here and reported to the caller as FAIL.
            Log.e(TAG, e.getMessage(), e);
            // The cause is attached and its message appended, e.g. "Generic failure: timeout".
            throw logAndReturnBeingManagementException(BeingManagementError.FAIL.getDescription() + ": " + e.getMessage(), BeingManagementError.FAIL.getCode(), e, null);
        }
    }

    /**
     * Checks a password reset code for a username. Returns the user's beingId on success, or
     * throws SecurityQuestionException listing the questions the server still requires answered.
     */
    private String cloudVerifyPssswordResetSecurityCode(String resetCode, String userName, String partnerId, ArrayList<SecurityQuestion> questions) throws BeingManagementException {
        // The code, username and partnerId are all required; the first missing one is reported.
        if (empty(resetCode)) {
            final BeingManagementError error = BeingManagementError.INVALID;
            throw logAndReturnBeingManagementException(error.getDescription() + ": No resetCode", error.getCode(), null, null);
        }
        if (empty(userName)) {
            final BeingManagementError error = BeingManagementError.INVALID;
            throw logAndReturnBeingManagementException(error.getDescription() + ": No user name", error.getCode(), null, null);
        }
        if (empty(partnerId)) {
            final BeingManagementError error = BeingManagementError.INVALID;
            throw logAndReturnBeingManagementException(error.getDescription() + ": No partnerId", error.getCode(), null, null);
        }

        // Check if you have Internet access
        if (isConnectedToTheInternet() == false) {
            final BeingManagementError error = BeingManagementError.INTERNET;
            throw logAndReturnBeingManagementException(error.getDescription(), error.getCode(), null, null);
        }

        // Client URL and connection object for querying purposes
        URL url;
        HttpURLConnection connection;

        try {
            // Posts to /api/v1/securityCodeVerifications on the global host, since the caller is
            // not logged in.
            url = new URL("https://"+ mMitosisHost +":"+ mMitosisPort +"/api/v1/securityCodeVerifications");

            // Init connection with method type
            connection= (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(60000);   // 60 seconds
            connection.setReadTimeout(60000);       // 60 seconds

            // JSON content type headers
            connection.setRequestProperty("Accept", "application/json");
            connection.setRequestProperty("Content-Type", "application/json");
            // partnerId and the reset code go in headers rather than in the body.
            connection.setRequestProperty("X-partnerId", partnerId);
            connection.setRequestProperty("X-securityCode", resetCode);

            // Enables the request body, which getOutputStream requires.
            connection.setDoOutput(true);

            // Create json request body
            JSONObject jsonObject = new JSONObject();
            // The type names the purpose of the check; the body looks like
            // {"type":"passwordReset","username":"ann"}.
            jsonObject.put("type", "passwordReset");
            jsonObject.put("username", userName);

            // When questions are given, only their answers are sent, in list order, under
            // securityQuestionVerifications.
            if ((questions != null) && (questions.size() > 0)) {
                JSONArray array = new JSONArray();
                for (SecurityQuestion question : questions) {
                    JSONObject object = new JSONObject();
                    object.put("securityQuestionAnswer", question.securityQuestionAnswer);
                    array.put(object);
                }

                jsonObject.put("securityQuestionVerifications", array);
            }

            OutputStreamWriter writer = new OutputStreamWriter(connection.getOutputStream());

            // The body is sent when the writer is closed and the status is read.
            writer.write(jsonObject.toString());
            writer.flush();
            writer.close();

            int                 responseCode    = connection.getResponseCode();
            String              responseMessage = connection.getResponseMessage();

            Log.i(TAG, "Sent POST request to URL: " + url);
            Log.i(TAG, "Response: " +responseCode + " - " + responseMessage);

            // 200 is success, 400 INVALID, 403 CLOUD_FORBIDDEN, 500 and above CLOUD, and anything
            // else HTTP.
            if (responseCode == 200) {
                Log.i(TAG, "Verify psssword reset code request successful!");

                // Continue with parsing the response
                String responseAsString = IOUtils.toString(connection.getInputStream(), "UTF-8");

                // The 200 body either lists required security questions or carries the beingId.
                JSONObject  responseObject = new JSONObject(responseAsString);
                // When the body lists requiredSecurityQuestions, they are handed back by throwing
                // SecurityQuestionException; the overload that takes answers can then be called.
                if (responseObject.has("requiredSecurityQuestions")) {
                    final JSONArray array = responseObject.optJSONArray("requiredSecurityQuestions");
                    ArrayList<AopIotBeingManagementApi.SecurityQuestion> questionsArray = new ArrayList<AopIotBeingManagementApi.SecurityQuestion>();
                    for (int i = 0; i < array.length(); i++) {
                        final JSONObject jsonObjectIt = (JSONObject) array.get(i);

                        AopIotBeingManagementApi.SecurityQuestion question = new AopIotBeingManagementApi.SecurityQuestion();
                        // optString gives "" for a missing tag or question text.
                        question.questionTag = jsonObjectIt.optString("questionTag");
                        question.questionAsAsked = jsonObjectIt.optString("questionAsAsked");

                        questionsArray.add(question);
                    }

                    // SecurityQuestionException is not an IOException or JSONException, so the
                    // catch below lets it reach the caller unchanged.
                    throw new SecurityQuestionException(questionsArray);

                } else {
                    // Without requiredSecurityQuestions, beingId is mandatory; a missing one
                    // throws JSONException, which the catch below turns into CLOUD.
                    final String beingId = responseObject.getString("beingId");

                    // The returned beingId is what aopIotCloudResetUserPassword expects as
                    // userBeingId.
                    return beingId;
                }

            } else if (responseCode == 400) {
                final BeingManagementError error = BeingManagementError.INVALID;
                throw logAndReturnBeingManagementException(error.getDescription() +": HTTP resp - "+ responseCode+": "+responseMessage, error.getCode(), null, connection);

            } else if (responseCode == 403) {
                final BeingManagementError error = BeingManagementError.CLOUD_FORBIDDEN;
                throw logAndReturnBeingManagementException(error.getDescription() +": HTTP resp - "+ responseCode+": "+responseMessage, error.getCode(), null, connection);

            } else if (responseCode >= 500) {
                final BeingManagementError error = BeingManagementError.CLOUD;
                throw logAndReturnBeingManagementException(error.getDescription() +": HTTP resp - "+ responseCode+": "+responseMessage, error.getCode(), null, connection);

            } else {
                final BeingManagementError error = BeingManagementError.HTTP;
                throw logAndReturnBeingManagementException(error.getDescription() +": HTTP resp - "+ responseCode+": "+responseMessage, error.getCode(), null, connection);
            }

        } catch (IOException | JSONException e) {
            // Only the message is logged; no stack trace.
            Log.e(TAG, e.getMessage());
            final BeingManagementError error = BeingManagementError.CLOUD;
            // I/O and JSON failures become a generic CLOUD error with no cause and no message
            // detail.
            throw logAndReturnBeingManagementException(error.getDescription(), error.getCode(), null, null);
        }
    }
    /**
     * Verification without security question answers; if the server wants answers,
     * SecurityQuestionException tells the caller which ones.
     */
    @Override
    public String aopIotCloudVerifyPssswordResetSecurityCode(String resetCode, String userName, String partnerId) throws BeingManagementException {
        return cloudVerifyPssswordResetSecurityCode(resetCode, userName, partnerId, null);
    }

    /**
     * Verification with answers, used after a SecurityQuestionException has listed the required
     * questions.
     */
    @Override
    public String aopIotCloudVerifyPssswordResetSecurityCode(String resetCode, String userName, String partnerId, ArrayList<AopIotBeingManagementApi.SecurityQuestion> questions) throws BeingManagementException {
        return cloudVerifyPssswordResetSecurityCode(resetCode, userName, partnerId, questions);
    }

    /**
     * Asks the cloud to send a password reset token or code to an e-mail address or phone number,
     * with partnerId in a header. Success is 200 and nothing is cached.
     */
    @Override
    public void aopIotCloudRequestUserPasswordReset(String emailOrPhone, PasswordResetVerificationMethod verificationMethod, String appLink, String partnerId)
            throws BeingManagementException
    {
        // The address, method and partnerId are all required.
        if (empty(emailOrPhone)) {
            throw logAndReturnBeingManagementException(BeingManagementError.INVALID.getDescription() + ": No email or phone number", BeingManagementError.INVALID.getCode(), null, null);
        }
        if (verificationMethod == null) {
            throw logAndReturnBeingManagementException(BeingManagementError.INVALID.getDescription() + ": No verification method is specified", BeingManagementError.INVALID.getCode(), null, null);
        }
        if (empty(partnerId)) {
            throw logAndReturnBeingManagementException(BeingManagementError.INVALID.getDescription() + ": No partnerId", BeingManagementError.INVALID.getCode(), null, null);
        }

        // Connectivity is checked after the parameters.
        if (!isConnectedToTheInternet()) {
            throw logAndReturnBeingManagementException(BeingManagementError.INTERNET.getDescription(), BeingManagementError.INTERNET.getCode(), null, null);
        }

        HttpURLConnection connection;
        try {
            // Posts to /api/v1/beings/passwordResetToken on the global host, since the caller is
            // not logged in.
            URL url = new URL("https://" + mMitosisHost + ":" + mMitosisPort + "/api/v1/beings/passwordResetToken");
            connection = (HttpURLConnection) url.openConnection();

            // Set HTTP connection properties
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(60000);
            connection.setReadTimeout(60000);
            connection.setRequestProperty("Accept", "application/json");
            connection.setRequestProperty("Content-Type", "application/json");
            // partnerId is sent as the X-partnerId header, not in the body.
            connection.setRequestProperty("X-partnerId", partnerId);

            // The key is chosen by an "@": "a@b" is sent as email, while "+123" or any other
            // string without "@" is sent as phone.
            boolean isEmailVerification = emailOrPhone.contains("@");

            JSONObject postBody = new JSONObject();

            if (isEmailVerification) {
                postBody.put("email", emailOrPhone);
            } else {
                postBody.put("phone", emailOrPhone);
            }

            // Each method maps to a verificationMethod string: reset-token to "emailAppLink",
            // PIN-code to "emailSecurityCode", confirmation-code to "smsSecurityCode".
            switch (verificationMethod) {
                case PASSWORD_RESET_TOKEN_VERIFICATION:
                    postBody.put("verificationMethod", "emailAppLink");
                    // appLink is optional and only sent for reset-token verification.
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
                    // Unknown methods are refused as INVALID; this exception passes through the
                    // catch below unchanged.
                    throw logAndReturnBeingManagementException(BeingManagementError.INVALID.getDescription() + ": Unsupported verification method", BeingManagementError.INVALID.getCode(), null, null);
            }

            // Enabled after the body is built and before getOutputStream, which needs it.
            connection.setDoOutput(true);

            OutputStreamWriter writer = new OutputStreamWriter(connection.getOutputStream());
            // The body is sent when the writer is closed and the status is read.
            writer.write(postBody.toString());
            writer.flush();
            writer.close();

            int responseCode = connection.getResponseCode();
            String responseMessage = connection.getResponseMessage();
            Log.i(TAG, "Sent POST request to URL: " + url);
            Log.i(TAG, "Response: " + responseCode + " - " + responseMessage);

            // 200 is success, 400 INVALID, 403 CLOUD_FORBIDDEN, 500 and above CLOUD, and anything
            // else HTTP.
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
            // I/O and JSON failures become FAIL with the cause attached.
            throw logAndReturnBeingManagementException(BeingManagementError.FAIL.getDescription() + ": " + e.getMessage(), BeingManagementError.FAIL.getCode(), e, null);
        }
    }

    /**
     * Posts to the user's being record with a body picked by function: ACTIVATE sends arg1 as
     * confirmEmail and arg2 as confirmCode, UPDATE_PASSWORD sends arg1 as password and arg2 as
     * oldPassword. Returns true on 200 and false on 403; other statuses throw.
     */
    private boolean isUpdateUserAccount(String arg1, String arg2, UserAccountFunction function)
    {
        InternalBeingManagementApi.InternalUserInfo userInfo = mInternalApi.internalGetUserInfo();
        // The cached user id and access token are required since they form the URL and the auth
        // header.
        if (empty(userInfo.userBeingId)) {
            throw logAndReturnBeingManagementException(BeingManagementError.INVALID.getDescription() + ": no userBeingId", BeingManagementError.INVALID.getCode(), null, null);
        }
        if (empty(userInfo.accessToken)) {
            throw logAndReturnBeingManagementException(BeingManagementError.INVALID.getDescription() + ": no accessToken", BeingManagementError.INVALID.getCode(), null, null);
        }

        // Connectivity is checked after the cached values.
        if (!isConnectedToTheInternet()) {
            throw logAndReturnBeingManagementException(BeingManagementError.INTERNET.getDescription(), BeingManagementError.INTERNET.getCode(), null, null);
        }

        HttpURLConnection connection;
        try {
            // The home datacenter prefix is used, so this needs a cached session.
            URL url = new URL("https://" + userInfo.homeDatacenterPrefix + "/api/v1/beings/" + userInfo.userBeingId);
            connection = (HttpURLConnection) url.openConnection();

            // Set HTTP connection properties
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(60000);
            connection.setReadTimeout(60000);
            connection.setRequestProperty("Accept", "application/json");
            connection.setRequestProperty("Content-Type", "application/json");
            // The cached access token authorises the change; a stale one gives the 403 that
            // returns false.
            connection.setRequestProperty("X-accessToken", userInfo.accessToken);

            // Enables the request body, which getOutputStream requires.
            connection.setDoOutput(true);

            JSONObject postBody = new JSONObject();

            // The switch fills the body, e.g. UPDATE_PASSWORD with ("new", "old") gives
            // {"password":"new","oldPassword":"old"}.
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
                    // Both enum values are handled above, so this branch is not reached with the
                    // current enum.
                    throw logAndReturnBeingManagementException(BeingManagementError.FAIL.getDescription() + ": unreachable code", BeingManagementError.FAIL.getCode(), null, null);
            }

            OutputStreamWriter writer = new OutputStreamWriter(connection.getOutputStream());
            // The body is sent when the writer is closed and the status is read.
            writer.write(postBody.toString());
            writer.flush();
            writer.close();

            int responseCode = connection.getResponseCode();
            String responseMessage = connection.getResponseMessage();
            Log.i(TAG, "Sent update User POST request to URL: " + url);
            Log.i(TAG, "Response: " + responseCode + " - " + responseMessage);

            // 200 returns true, 400 throws INVALID, 403 returns false, 500 and above throws CLOUD,
            // and anything else throws HTTP.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                Log.i(TAG, "Update User successful!");
                return true;
            } else if (responseCode == HttpURLConnection.HTTP_BAD_REQUEST) {
                throw logAndReturnBeingManagementException(BeingManagementError.INVALID.getDescription() + ": HTTP resp - " + responseCode + ": " + responseMessage, BeingManagementError.INVALID.getCode(), null, connection);
            } else if (responseCode == HttpURLConnection.HTTP_FORBIDDEN) {
                // false lets the caller refresh credentials and try once more.
                return false;
            } else if (responseCode >=  HttpURLConnection.HTTP_INTERNAL_ERROR) {
                throw logAndReturnBeingManagementException(BeingManagementError.CLOUD.getDescription() + ": HTTP resp - " + responseCode + ": " + responseMessage, BeingManagementError.CLOUD.getCode(), null, connection);
            } else {
                throw logAndReturnBeingManagementException(BeingManagementError.HTTP.getDescription() + ": HTTP resp - " + responseCode + ": " + responseMessage, BeingManagementError.HTTP.getCode(), null, connection);
            }
        } catch (IOException | JSONException e) {
            Log.e(TAG,  e.getMessage(), e);
            // I/O and JSON failures become FAIL with the cause attached.
            throw logAndReturnBeingManagementException(BeingManagementError.FAIL.getDescription() + ": " + e.getMessage(), BeingManagementError.FAIL.getCode(), e, null);
        }
    }

    /**
     * Stores a push notification token on the current session, retrying once after a credential
     * refresh when the first attempt gets a 403.
     */
    @Override
    public void aopIotCloudUpdateNotificationToken(String pushNotificationToken)
    {
        // isUpdateNotificationToken returns false only on 403; other failures throw or are logged
        // inside it.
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
     * Posts the token to the session resource. A positive sessionNum is required because it is
     * part of the URL.
     */
    private boolean isUpdateNotificationToken(String pushNotificationToken)
    {
        InternalBeingManagementApi.InternalUserInfo userInfo = mInternalApi.internalGetUserInfo();
        // The cached user id, access token and session number are all required, since they form
        // the URL and the auth header.
        if (empty(userInfo.userBeingId)) {
            throw logAndReturnBeingManagementException(BeingManagementError.INVALID.getDescription() + ": no userBeingId", BeingManagementError.INVALID.getCode(), null, null);
        }
        if (empty(userInfo.accessToken)) {
            throw logAndReturnBeingManagementException(BeingManagementError.INVALID.getDescription() + ": no accessToken", BeingManagementError.INVALID.getCode(), null, null);
        }
        if (userInfo.sessionNum <= 0) {
            throw logAndReturnBeingManagementException(BeingManagementError.INVALID.getDescription() + ": no sessionNum", BeingManagementError.INVALID.getCode(), null, null);
        }
        // Only null is refused; an empty string is sent as is.
        if (pushNotificationToken == null) {
            throw logAndReturnBeingManagementException(BeingManagementError.INVALID.getDescription() + ": null token", BeingManagementError.INVALID.getCode(), null, null);
        }

        // Connectivity is checked after the cached values and the token.
        if (!isConnectedToTheInternet()) {
            throw logAndReturnBeingManagementException(BeingManagementError.INTERNET.getDescription(), BeingManagementError.INTERNET.getCode(), null, null);
        }

        HttpURLConnection connection;
        try {
            // The token is attached to the session, e.g. beingId "u1" and sessionNum 7 give
            // /api/v1/sessions/u1/7.
            URL url = new URL("https://" + userInfo.homeDatacenterPrefix + "/api/v1/sessions/" + userInfo.userBeingId + "/" + userInfo.sessionNum);
            connection = (HttpURLConnection) url.openConnection();

            // Set HTTP connection properties
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(60000);
            connection.setReadTimeout(60000);
            connection.setRequestProperty("Accept", "application/json");
            connection.setRequestProperty("Content-Type", "application/json");
            // The cached access token authorises the update.
            connection.setRequestProperty("X-accessToken", userInfo.accessToken);

            // Enables the request body, which getOutputStream requires.
            connection.setDoOutput(true);

            // Add JSON to POST
            JSONObject postBody = new JSONObject();
            // The body holds only the token, e.g. {"pushNotificationToken":"t"}.
            postBody.put("pushNotificationToken", pushNotificationToken);

            OutputStreamWriter writer = new OutputStreamWriter(connection.getOutputStream());
            // The body is sent when the writer is closed and the status is read.
            writer.write(postBody.toString());
            writer.flush();
            writer.close();

            int responseCode = connection.getResponseCode();
            String responseMessage = connection.getResponseMessage();
            Log.i(TAG, "Sent update pushNotificationToken POST request to URL: " + url);
            Log.i(TAG, "Response: " + responseCode + " - " + responseMessage);

            // On 200 the token is also stored in the cached user so it can be read later without a
            // network call.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                Log.i(TAG, "Update pushNotificationToken successful!");
                userInfo.pushNotificationToken = pushNotificationToken;
                mInternalApi.internalPutCache(userInfo);
                return true;
            } else if (responseCode == HttpURLConnection.HTTP_BAD_REQUEST) {
                // 400 maps to INVALID with the connection passed for error details.
                throw logAndReturnBeingManagementException(BeingManagementError.INVALID.getDescription() + ": HTTP resp - " + responseCode + ": " + responseMessage, BeingManagementError.INVALID.getCode(), null, connection);
            } else if (responseCode == HttpURLConnection.HTTP_FORBIDDEN) {
                // false lets the public wrapper refresh credentials and try again.
                return false;
            } else if (responseCode >=  HttpURLConnection.HTTP_INTERNAL_ERROR) {
                throw logAndReturnBeingManagementException(BeingManagementError.CLOUD.getDescription() + ": HTTP resp - " + responseCode + ": " + responseMessage, BeingManagementError.CLOUD.getCode(), null, connection);
            } else {
                throw logAndReturnBeingManagementException(BeingManagementError.HTTP.getDescription() + ": HTTP resp - " + responseCode + ": " + responseMessage, BeingManagementError.HTTP.getCode(), null, connection);
            }
        } catch (IOException | JSONException e) {
            // An IOException or JSONException is logged and not rethrown.
            Log.e(TAG,  e.getMessage(), e);
        }

        // Reached after the 200 branch and after a logged exception, so both end as true and the
        // wrapper does not retry.
        return true;
    }

    /**
     * Logs the user out. isLogoutUser throws if the cache has no userBeingId, a non-positive
     * sessionNum or no access token, and then nothing is cleared. Once the DELETE has been
     * attempted, the local session is cleared whatever the result.
     */
    @Override
    public void aopIotCloudLogoutUser()
    {
        // Only a 403 from the first DELETE leads to a credential refresh and a second DELETE.
        if (!isLogoutUser()) {
            try {
                if (mInternalApi.internalUpdateCredentials()) {
                    // The second attempt's result is not checked; the local cache is cleared
                    // either way.
                    isLogoutUser();
                }
            }
            catch(BeingManagementException e) {
                // A failed refresh or second attempt is logged only, so the local logout below
                // still happens.
                Log.e(TAG, "update credential failed: " + e.getMessage());
            }
        }
        // Clear the cached user info and devices
        InternalBeingManagementApi.InternalUserInfo userInfo = new InternalBeingManagementApi.InternalUserInfo();
        // A blank InternalUserInfo replaces the cached user and session.
        mInternalApi.internalPutCache(userInfo);

        // Cached devices are dropped together with the user.
        mInternalApi.internalClearDevices();
        Log.i(TAG, "Logout User successful!");
    }

    /**
     * Deletes the current session on the cloud. Returns false only on 403. Any other status and
     * any IOException count as done, so the local logout goes ahead.
     */
    private boolean isLogoutUser()
    {
        InternalBeingManagementApi.InternalUserInfo userInfo = mInternalApi.internalGetUserInfo();
        if (empty(userInfo.userBeingId)) {
            // A missing userBeingId is reported as CLOUD_USER_NOT_LOGGED_IN, unlike the other
            // checks, which report INVALID.
            throw logAndReturnBeingManagementException(BeingManagementError.CLOUD_USER_NOT_LOGGED_IN.getDescription() + ": userBeingId is empty", BeingManagementError.CLOUD_USER_NOT_LOGGED_IN.getCode(), null, null);
        }

        // sessionNum must be positive because it is part of the session URL.
        if (userInfo.sessionNum <= 0) {
            throw logAndReturnBeingManagementException(BeingManagementError.INVALID.getDescription() + ": bad sessionNum", BeingManagementError.INVALID.getCode(), null, null);
        }
        if (empty(userInfo.accessToken)) {
            throw logAndReturnBeingManagementException(BeingManagementError.INVALID.getDescription() + ": no accessToken", BeingManagementError.INVALID.getCode(), null, null);
        }

        try {
            // The same session resource the notification token is posted to, e.g.
            // /api/v1/sessions/u1/7, removed here with DELETE.
            URL url = new URL("https://" + userInfo.homeDatacenterPrefix + "/api/v1/sessions/" + userInfo.userBeingId + "/" + userInfo.sessionNum);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();

            // Set HTTP connection properties
            connection.setRequestMethod("DELETE");
            connection.setConnectTimeout(60000);
            connection.setReadTimeout(60000);
            connection.setRequestProperty("Accept", "application/json");
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setRequestProperty("X-accessToken", userInfo.accessToken);

            // getResponseCode sends the request; no connectivity check is made beforehand, so an
            // offline device ends in the IOException branch.
            int responseCode = connection.getResponseCode();
            String responseMessage = connection.getResponseMessage();
            Log.i(TAG, "Sent DELETE data request to URL: " + url);
            Log.i(TAG, "Response: " + responseCode + " - " + responseMessage);

            // Only 403 is treated as a refusal; 2xx, 4xx other than 403 and 5xx all lead to true.
            if (responseCode == HttpURLConnection.HTTP_FORBIDDEN) {
                return false;
            }
        } catch (IOException e) {
            // The exception is logged and the method goes on to return true.
            Log.e(TAG,  e.getMessage(), e);
        }

        return true;
    }

    /**
     * Creates a family group organised by the current user, with one credential refresh and retry
     * when the first attempt throws CLOUD_FORBIDDEN.
     */
    @Override
    public CreateFamilyGroupResponse aopIotCloudCreateFamilyGroupForUser()
    {
        CreateFamilyGroupResponse result;
        try {
            // The first attempt; its CLOUD_FORBIDDEN leads to the refresh below.
            result = createFamilyGroupForUser();
        } catch (BeingManagementException e) {
            if (e.getErrorCode() == BeingManagementError.CLOUD_FORBIDDEN.getCode()) {
                // Errors from the second attempt propagate unchanged.
                if (mInternalApi.internalUpdateCredentials()) {
                    result = createFamilyGroupForUser();
                } else {
                    // A failed refresh becomes a plain CLOUD_FORBIDDEN without HTTP details.
                    throw logAndReturnBeingManagementException(BeingManagementError.CLOUD_FORBIDDEN.getDescription(), BeingManagementError.CLOUD_FORBIDDEN.getCode(), null, null);
                }
            } else {
                // Any error other than CLOUD_FORBIDDEN is rethrown unchanged, without a retry.
                throw e;
            }
        }
        return result;
    }

    /**
     * Creates a family group with the current user as organizer. It returns the new groupId on 201
     * and throws CLOUD_FORBIDDEN on 403 so the wrapper can retry.
     */
    private CreateFamilyGroupResponse createFamilyGroupForUser()
    {
        InternalBeingManagementApi.InternalUserInfo userInfo = mInternalApi.internalGetUserInfo();
        // The cached user id and access token are required; the user id is also sent as
        // organizerBeingId.
        if (empty(userInfo.userBeingId)) {
            throw logAndReturnBeingManagementException(BeingManagementError.INVALID.getDescription() + ": no userBeingId", BeingManagementError.INVALID.getCode(), null, null);
        }
        if (empty(userInfo.accessToken)) {
            throw logAndReturnBeingManagementException(BeingManagementError.INVALID.getDescription() + ": no accessToken", BeingManagementError.INVALID.getCode(), null, null);
        }

        // Connectivity is checked after the cached values.
        if (!isConnectedToTheInternet()) {
            throw logAndReturnBeingManagementException(BeingManagementError.INTERNET.getDescription(), BeingManagementError.INTERNET.getCode(), null, null);
        }

        HttpURLConnection connection;
        try {
            // Posts to /api/v1/familyGroups on the user's home datacenter.
            URL url = new URL("https://" + userInfo.homeDatacenterPrefix + "/api/v1/familyGroups");
            connection = (HttpURLConnection) url.openConnection();

            // Set HTTP connection properties
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(60000);
            connection.setReadTimeout(60000);
            connection.setRequestProperty("Accept", "application/json");
            connection.setRequestProperty("Content-Type", "application/json");
            // The cached access token authorises the request.
            connection.setRequestProperty("X-accessToken", userInfo.accessToken);

            // Enables the request body, which getOutputStream requires.
            connection.setDoOutput(true);

            // The output stream is opened before the body is built; a JSONException while building
            // it is reported as FAIL and nothing is written.
            OutputStreamWriter writer = new OutputStreamWriter(connection.getOutputStream());

            // Create JSON to POST
            JSONObject postBody = new JSONObject();
            // The body names the organizer, e.g. {"organizerBeingId":"u1"}.
            postBody.put("organizerBeingId", userInfo.userBeingId);

            writer.write(postBody.toString());
            writer.flush();
            writer.close();

            // getResponseCode sends the request after the writer has been closed.
            int responseCode = connection.getResponseCode();
            String responseMessage = connection.getResponseMessage();
            Log.i(TAG, "Sent create family group POST request to URL : " + url);
            Log.i(TAG, "Response: " + responseCode + " - " + responseMessage);

            // Only 201 Created is success; 403 maps to CLOUD_FORBIDDEN, 500 and above to CLOUD,
            // and anything else to HTTP.
            if (responseCode == HttpURLConnection.HTTP_CREATED) {
                // The Location header, pointing to the new group, is logged at debug level only.
                Log.d(TAG, "Location: " + connection.getHeaderField("Location"));
                String postResponse = IOUtils.toString(connection.getInputStream(), "UTF-8");

                CreateFamilyGroupResponse familyGroupResponse = new CreateFamilyGroupResponse();
                JSONObject response = new JSONObject(postResponse);
                // groupId is mandatory in the body; a missing one throws JSONException, reported
                // as FAIL.
                familyGroupResponse.groupId = response.getString("groupId");
                return familyGroupResponse;
            } else if (responseCode == HttpURLConnection.HTTP_FORBIDDEN) {
                // This CLOUD_FORBIDDEN is what the public wrapper tests for before retrying.
                throw logAndReturnBeingManagementException(BeingManagementError.CLOUD_FORBIDDEN.getDescription() + ": HTTP resp - " + responseCode + ": " + responseMessage, BeingManagementError.CLOUD_FORBIDDEN.getCode(), null, connection);
            } else if (responseCode >=  HttpURLConnection.HTTP_INTERNAL_ERROR) {
                throw logAndReturnBeingManagementException(BeingManagementError.CLOUD.getDescription() + ": HTTP resp - " + responseCode + ": " + responseMessage, BeingManagementError.CLOUD.getCode(), null, connection);
            } else {
                throw logAndReturnBeingManagementException(BeingManagementError.HTTP.getDescription() + ": HTTP resp - " + responseCode + ": " + responseMessage, BeingManagementError.HTTP.getCode(), null, connection);
            }
        } catch (IOException | JSONException e) {
            // I/O and JSON failures become FAIL with the cause attached.
            throw logAndReturnBeingManagementException(BeingManagementError.FAIL.getDescription() + ": " + e.getMessage(), BeingManagementError.FAIL.getCode(), e, null);
        }
    }

    /**
     * Reads a family group, with one credential refresh and retry when the first attempt throws
     * CLOUD_FORBIDDEN.
     */
    @Override
    public FamilyGroup aopIotCloudGetFamilyGroup(String groupId)
    {
        FamilyGroup result;
        try {
            // The first attempt; its CLOUD_FORBIDDEN leads to the refresh below.
            result = getFamilyGroup(groupId);
        } catch (BeingManagementException e) {
            if (e.getErrorCode() == BeingManagementError.CLOUD_FORBIDDEN.getCode()) {
                // Errors from the second attempt propagate unchanged.
                if (mInternalApi.internalUpdateCredentials()) {
                    result = getFamilyGroup(groupId);
                } else {
                    // A failed refresh becomes a plain CLOUD_FORBIDDEN without HTTP details.
                    throw logAndReturnBeingManagementException(BeingManagementError.CLOUD_FORBIDDEN.getDescription(), BeingManagementError.CLOUD_FORBIDDEN.getCode(), null, null);
                }
            } else {
                // Other errors, such as INVALID for an empty groupId, are rethrown unchanged.
                throw e;
            }
        }
        return result;
    }

    /* --- FAMILY GROUP MANAGEMENT --- */

    @Override
    public GetFamilyGroupsResponse aopIotCloudGetFamilyGroupsOfUser() {
        // Lists the family groups the current user belongs to, with one refresh and retry after
        // CLOUD_FORBIDDEN; other errors are rethrown unchanged.
        try {
            return getFamilyGroupsOfUser();
        } catch (BeingManagementException bme) {
            // Only the CLOUD_FORBIDDEN code triggers a refresh; the retry's own errors propagate.
            if(bme.getErrorCode() == BeingManagementError.CLOUD_FORBIDDEN.getCode()) {
                // retry after update credentials
                boolean success = mInternalApi.internalUpdateCredentials();
                if(success) {
                    return getFamilyGroupsOfUser();

                } else {
                    // A failed refresh becomes a plain CLOUD_FORBIDDEN without HTTP details.
                    throw logAndReturnBeingManagementException(BeingManagementError.CLOUD_FORBIDDEN.getDescription(), BeingManagementError.CLOUD_FORBIDDEN.getCode(), null, null);
                }
            } else {
                // rethrow the same exception
                throw bme;
            }
        }
    }

    /**
     * Lists the family groups that the current user is a member of. It throws CLOUD_FORBIDDEN on
     * 403 so the wrapper can retry.
     */
    private GetFamilyGroupsResponse getFamilyGroupsOfUser() {
        InternalBeingManagementApi.InternalUserInfo iui = mInternalApi.internalGetUserInfo();
        HttpURLConnection httpConnection = null;
        // The checks form one chain; the first failing condition throws and later ones are not
        // evaluated.
        if(empty(iui.userBeingId)) {
            throw logAndReturnBeingManagementException(BeingManagementError.INVALID.getDescription() + ": no userBeingId", BeingManagementError.INVALID.getCode(), null, null);

        } else if(empty(iui.accessToken)) {
            throw logAndReturnBeingManagementException(BeingManagementError.INVALID.getDescription() + ": no accessToken", BeingManagementError.INVALID.getCode(), null, null);

        } else if(!isConnectedToTheInternet()) {
            throw logAndReturnBeingManagementException(BeingManagementError.INTERNET.getDescription(), BeingManagementError.INTERNET.getCode(), null, null);

        } else {
            try {
                // The member filter is passed as a query parameter, e.g.
                // /api/v1/familyGroups?memberUserBeingId=u1.
                URL url = new URL("https://" +  iui.homeDatacenterPrefix + "/api/v1/familyGroups?memberUserBeingId=" + iui.userBeingId);

                // Create connection
                httpConnection = (HttpURLConnection) url.openConnection();

                // GET with no body, so no setDoOutput or Content-Type is needed.
                httpConnection.setRequestMethod("GET");

                httpConnection.setConnectTimeout(60000);
                httpConnection.setReadTimeout(60000);

                httpConnection.setRequestProperty("Accept", "application/json");

                // The cached access token authorises the read.
                httpConnection.setRequestProperty("X-accessToken", iui.accessToken);

                // getResponseCode sends the request.
                int responseCode = httpConnection.getResponseCode();
                String responseMessage = httpConnection.getResponseMessage();

                Log.i(TAG, "Sent get family groups by member user being id request to URL : " + url);
                Log.i(TAG, "Response: " + responseCode + " - " + responseMessage);

                // Receive response
                if(responseCode == HttpURLConnection.HTTP_OK) {
                    // The body is read from the input stream, which is only used after a 200.
                    InputStream is = httpConnection.getInputStream();
                    String responseAsString = IOUtils.toString(is, "UTF-8");

                    GetFamilyGroupsResponse response = new GetFamilyGroupsResponse();

                    JSONObject responseAsJson = new JSONObject(responseAsString);

                    // groupCount is taken as the server reports it; it is not derived from the
                    // length of groupList.
                    response.groupCount = responseAsJson.getInt("groupCount");

                    // groupList is mandatory; a missing key throws JSONException, reported as
                    // FAIL.
                    JSONArray groupList = responseAsJson.getJSONArray("groupList");

                    // The list is presized to the number of entries.
                    response.groupList = new ArrayList<>(groupList.length());

                    for(int i = 0; i < groupList.length(); i++) {
                        GetFamilyGroupsListItem groupItem = new GetFamilyGroupsListItem();
                        // Only each entry's groupId is kept; each entry must be a JSON object with
                        // that key.
                        groupItem.groupId = ((JSONObject) groupList.get(i)).getString("groupId");
                        response.groupList.add(groupItem);
                    }

                    return response;

                } else if(responseCode == HttpURLConnection.HTTP_FORBIDDEN) {
                    // This CLOUD_FORBIDDEN is what the public wrapper tests for before retrying.
                    throw logAndReturnBeingManagementException(BeingManagementError.CLOUD_FORBIDDEN.getDescription() + ": HTTP resp - " + responseCode + ": " + responseMessage, BeingManagementError.CLOUD_FORBIDDEN.getCode(), null, httpConnection);

                } else if(responseCode >= 500) {
                    throw logAndReturnBeingManagementException(BeingManagementError.CLOUD.getDescription() + ": HTTP resp - " + responseCode + ": " + responseMessage, BeingManagementError.CLOUD.getCode(), null, httpConnection);

                } else {
                    throw logAndReturnBeingManagementException(BeingManagementError.HTTP.getDescription() + ": HTTP resp - " + responseCode + ": " + responseMessage, BeingManagementError.HTTP.getCode(), null, httpConnection);
                }


            } catch (IOException | JSONException e) {
                // I/O and JSON failures become FAIL with the cause attached.
                throw logAndReturnBeingManagementException(BeingManagementError.FAIL.getDescription() + ": " + e.getMessage(), BeingManagementError.FAIL.getCode(), e, null);
            }
        }
    }

    /**
     * Invites someone to a family group by e-mail or by the caller, with one refresh and retry
     * after CLOUD_FORBIDDEN.
     */
    @Override
    public InviteUserToGroupResponse aopIotCloudInviteUserToGroup(String groupId, String targetEmail, String appLink) {
        try {
            // A CLOUD_FORBIDDEN from this first attempt leads to the refresh below.
            return inviteUserToGroup(groupId, targetEmail, appLink);
        } catch (BeingManagementException bme) {
            if(bme.getErrorCode() == BeingManagementError.CLOUD_FORBIDDEN.getCode()) {
                // retry after update credentials
                boolean success = mInternalApi.internalUpdateCredentials();
                if(success) {
                    return inviteUserToGroup(groupId, targetEmail, appLink);

                } else {
                    // A failed refresh becomes a plain CLOUD_FORBIDDEN without HTTP details.
                    throw logAndReturnBeingManagementException(BeingManagementError.CLOUD_FORBIDDEN.getDescription(), BeingManagementError.CLOUD_FORBIDDEN.getCode(), null, null);
                }
            } else {
                // rethrow the same exception
                throw bme;
            }
        }
    }

    /**
     * Invites a user to a group by push notification, with one refresh and retry after
     * CLOUD_FORBIDDEN.
     */
    @Override
    public InviteUserToGroupResponse aopIotCloudInviteUserToGroupByPushNotification(String groupId, String targetBeingName) throws BeingManagementException {
        try {
            // A CLOUD_FORBIDDEN from this first attempt leads to the refresh below.
            return inviteUserToGroupByPushNotification(groupId, targetBeingName);
        } catch (BeingManagementException bme) {
            if(bme.getErrorCode() == BeingManagementError.CLOUD_FORBIDDEN.getCode()) {
                // retry after update credentials
                boolean success = mInternalApi.internalUpdateCredentials();
                if(success) {
                    return inviteUserToGroupByPushNotification(groupId, targetBeingName);

                } else {
                    // A failed refresh becomes a plain CLOUD_FORBIDDEN without HTTP details.
                    throw logAndReturnBeingManagementException(BeingManagementError.CLOUD_FORBIDDEN.getDescription(), BeingManagementError.CLOUD_FORBIDDEN.getCode(), null, null);
                }
            } else {
                // rethrow the same exception
                throw bme;
            }
        }
    }

    /**
     * Creates a group invitation and returns its id and secret. A non-empty targetEmail invites
     * that address; an empty one uses the by-caller endpoint.
     */
    private InviteUserToGroupResponse inviteUserToGroup(String groupId, String targetEmail, String appLink) {
        InternalBeingManagementApi.InternalUserInfo iui = mInternalApi.internalGetUserInfo();
        HttpURLConnection httpConnection = null;

        // The cached user id and access token and the group id are required; the chain stops at
        // the first failure.
        if(empty(iui.userBeingId)) {
            throw logAndReturnBeingManagementException(BeingManagementError.INVALID.getDescription() + ": no userBeingId", BeingManagementError.INVALID.getCode(), null, null);

        } else if(empty(iui.accessToken)) {
            throw logAndReturnBeingManagementException(BeingManagementError.INVALID.getDescription() + ": no accessToken", BeingManagementError.INVALID.getCode(), null, null);

        } else if(empty(groupId)) {
            throw logAndReturnBeingManagementException(BeingManagementError.INVALID.getDescription() + ": no groupId", BeingManagementError.INVALID.getCode(), null, null);

        } else if (!isConnectedToTheInternet()) {
            throw logAndReturnBeingManagementException(BeingManagementError.INTERNET.getDescription(), BeingManagementError.INTERNET.getCode(), null, null);

        } else {
            try {
                URL url;

                // An e-mail address selects /api/v1/groupInvitationsByEmail; otherwise
                // /api/v1/groupInvitationsByCaller is used and no target is sent.
                if(!empty(targetEmail)) {
                    // invite by email address
                    url = new URL("https://" +  iui.homeDatacenterPrefix + "/api/v1/groupInvitationsByEmail");
                } else {
                    // invite by the caller
                    url = new URL("https://" +  iui.homeDatacenterPrefix + "/api/v1/groupInvitationsByCaller");
                }

                // Create connection
                httpConnection = (HttpURLConnection) url.openConnection();
                // Enabling output here, before the method is set, is allowed since nothing has
                // been sent yet.
                httpConnection.setDoOutput(true);

                httpConnection.setRequestMethod("POST");

                httpConnection.setConnectTimeout(60000);
                httpConnection.setReadTimeout(60000);

                httpConnection.setRequestProperty("Accept", "application/json");
                httpConnection.setRequestProperty("Content-Type","application/json");

                // The cached access token authorises the invitation.
                httpConnection.setRequestProperty("X-accessToken", iui.accessToken);

                // Write request parameters
                JSONObject requestParams = new JSONObject();
                // The body always names sender and group, e.g.
                // {"senderBeingId":"u1","groupId":"g_1"}.
                requestParams.put("senderBeingId", iui.userBeingId);
                requestParams.put("groupId", groupId);

                // targetEmail and appLink are only added for the e-mail endpoint; appLink is
                // dropped when targetEmail is empty.
                if(!empty(targetEmail)) {
                    requestParams.put("targetEmail", targetEmail);

                    if(!empty(appLink)) {
                        // this parameter is optional
                        requestParams.put("appLink", appLink);
                    }
                }

                OutputStreamWriter out = new OutputStreamWriter(httpConnection.getOutputStream());
                // The body is sent when the writer is closed and the status is read.
                out.write(requestParams.toString());
                out.flush();
                out.close();

                int responseCode = httpConnection.getResponseCode();
                String responseMessage = httpConnection.getResponseMessage();

                Log.i(TAG, "Sent invite user to family group request to URL : " + url);
                Log.i(TAG, "Response: " + responseCode + " - " + responseMessage);

                // Receive response
                if(responseCode == HttpURLConnection.HTTP_CREATED) {
                    InputStream is = httpConnection.getInputStream();
                    String responseAsString = IOUtils.toString(is, "UTF-8");

                    InviteUserToGroupResponse response = new InviteUserToGroupResponse();

                    JSONObject responseAsJson = new JSONObject(responseAsString);
                    // optString with a null default leaves invitationId or invitationSecret null
                    // when the server omits them, rather than "".
                    response.invitationId = responseAsJson.optString("invitationId", null);
                    response.invitationSecret = responseAsJson.optString("invitationSecret", null);

                    return response;

                } else if(responseCode == HttpURLConnection.HTTP_FORBIDDEN) {
                    // This CLOUD_FORBIDDEN is what the public wrapper tests for before retrying.
                    throw logAndReturnBeingManagementException(BeingManagementError.CLOUD_FORBIDDEN.getDescription() + ": HTTP resp - " + responseCode + ": " + responseMessage, BeingManagementError.CLOUD_FORBIDDEN.getCode(), null, httpConnection);

                } else if(responseCode >= 500) {
                    throw logAndReturnBeingManagementException(BeingManagementError.CLOUD.getDescription() + ": HTTP resp - " + responseCode + ": " + responseMessage, BeingManagementError.CLOUD.getCode(), null, httpConnection);

                } else {
                    throw logAndReturnBeingManagementException(BeingManagementError.HTTP.getDescription() + ": HTTP resp - " + responseCode + ": " + responseMessage, BeingManagementError.HTTP.getCode(), null, httpConnection);
                }


            } catch (IOException | JSONException e) {
                // I/O and JSON failures become FAIL with the cause attached.
                throw logAndReturnBeingManagementException(BeingManagementError.FAIL.getDescription() + ": " + e.getMessage(), BeingManagementError.FAIL.getCode(), e, null);
            }
        }
    }

    /**
     * Invites a user, named by beingName, to a group through a push notification; returns the
     * invitation id and secret.
     */
    private InviteUserToGroupResponse inviteUserToGroupByPushNotification(String groupId, String targetBeingName) {
        InternalBeingManagementApi.InternalUserInfo iui = mInternalApi.internalGetUserInfo();
        HttpURLConnection httpConnection = null;

        // The cached user id and access token, the group id and the target name are all required.
        if(empty(iui.userBeingId)) {
            throw logAndReturnBeingManagementException(BeingManagementError.INVALID.getDescription() + ": no userBeingId", BeingManagementError.INVALID.getCode(), null, null);

        } else if(empty(iui.accessToken)) {
            throw logAndReturnBeingManagementException(BeingManagementError.INVALID.getDescription() + ": no accessToken", BeingManagementError.INVALID.getCode(), null, null);

        } else if(empty(groupId)) {
            throw logAndReturnBeingManagementException(BeingManagementError.INVALID.getDescription() + ": no groupId", BeingManagementError.INVALID.getCode(), null, null);

        } else if(empty(targetBeingName)) {
            throw logAndReturnBeingManagementException(BeingManagementError.INVALID.getDescription() + ": no user name", BeingManagementError.INVALID.getCode(), null, null);

        } else if (!isConnectedToTheInternet()) {
            throw logAndReturnBeingManagementException(BeingManagementError.INTERNET.getDescription(), BeingManagementError.INTERNET.getCode(), null, null);

        } else {
            try {
                // Posts to /api/v1/groupInvitationsByPushNotification on the user's home
                // datacenter.
                URL url = new URL("https://" +  iui.homeDatacenterPrefix + "/api/v1/groupInvitationsByPushNotification");

                // Create connection
                httpConnection = (HttpURLConnection) url.openConnection();
                // Enables the request body, which getOutputStream requires.
                httpConnection.setDoOutput(true);

                httpConnection.setRequestMethod("POST");

                httpConnection.setConnectTimeout(60000);
                httpConnection.setReadTimeout(60000);

                httpConnection.setRequestProperty("Accept", "application/json");
                httpConnection.setRequestProperty("Content-Type","application/json");

                // The cached access token authorises the invitation.
                httpConnection.setRequestProperty("X-accessToken", iui.accessToken);

                // Write request parameters
                JSONObject requestParams = new JSONObject();
                // The body names sender, group and target, e.g.
                // {"senderBeingId":"u1","groupId":"g_1","targetBeingName":"bob"}.
                requestParams.put("senderBeingId", iui.userBeingId);
                requestParams.put("groupId", groupId);
                requestParams.put("targetBeingName", targetBeingName);

                OutputStreamWriter out = new OutputStreamWriter(httpConnection.getOutputStream());
                // The body is sent when the writer is closed and the status is read.
                out.write(requestParams.toString());
                out.flush();
                out.close();

                int responseCode = httpConnection.getResponseCode();
                String responseMessage = httpConnection.getResponseMessage();

                Log.i(TAG, "Sent invite user (by notification) to group request to URL : " + url);
                Log.i(TAG, "Response: " + responseCode + " - " + responseMessage);

                // Receive response
                if(responseCode == HttpURLConnection.HTTP_CREATED) {
                    InputStream is = httpConnection.getInputStream();
                    String responseAsString = IOUtils.toString(is, "UTF-8");

                    InviteUserToGroupResponse response = new InviteUserToGroupResponse();

                    JSONObject responseAsJson = new JSONObject(responseAsString);
                    // Missing id or secret come back as null rather than "".
                    response.invitationId = responseAsJson.optString("invitationId", null);
                    response.invitationSecret = responseAsJson.optString("invitationSecret", null);

                    return response;

                } else if(responseCode == HttpURLConnection.HTTP_FORBIDDEN) {
                    // This CLOUD_FORBIDDEN is what the public wrapper tests for before retrying.
                    throw logAndReturnBeingManagementException(BeingManagementError.CLOUD_FORBIDDEN.getDescription() + ": HTTP resp - " + responseCode + ": " + responseMessage, BeingManagementError.CLOUD_FORBIDDEN.getCode(), null, httpConnection);

                } else if(responseCode >= 500) {
                    throw logAndReturnBeingManagementException(BeingManagementError.CLOUD.getDescription() + ": HTTP resp - " + responseCode + ": " + responseMessage, BeingManagementError.CLOUD.getCode(), null, httpConnection);

                } else {
                    throw logAndReturnBeingManagementException(BeingManagementError.HTTP.getDescription() + ": HTTP resp - " + responseCode + ": " + responseMessage, BeingManagementError.HTTP.getCode(), null, httpConnection);
                }


            } catch (IOException | JSONException e) {
                // I/O and JSON failures become FAIL with the cause attached.
                throw logAndReturnBeingManagementException(BeingManagementError.FAIL.getDescription() + ": " + e.getMessage(), BeingManagementError.FAIL.getCode(), e, null);
            }
        }
    }

    /**
     * Lists invitations the current user has sent that are still pending, with one refresh and
     * retry after CLOUD_FORBIDDEN.
     */
    @Override
    public GetPendingGroupInvitationsResponse aopIotCloudGetPendingGroupInvitations() {
        try {
            // A CLOUD_FORBIDDEN from this first attempt leads to the refresh below.
            return getPendingGroupInvitations();
        } catch (BeingManagementException bme) {
            if(bme.getErrorCode() == BeingManagementError.CLOUD_FORBIDDEN.getCode()) {
                // retry after update credentials
                boolean success = mInternalApi.internalUpdateCredentials();
                if(success) {
                    return getPendingGroupInvitations();

                } else {
                    // A failed refresh becomes a plain CLOUD_FORBIDDEN without HTTP details.
                    throw logAndReturnBeingManagementException(BeingManagementError.CLOUD_FORBIDDEN.getDescription(), BeingManagementError.CLOUD_FORBIDDEN.getCode(), null, null);
                }
            } else {
                // rethrow the same exception
                throw bme;
            }
        }
    }

    /**
     * Reads pending invitations filtered by the current user's beingId and returns them with the
     * count the server reports.
     */
    private GetPendingGroupInvitationsResponse getPendingGroupInvitations() {
        InternalBeingManagementApi.InternalUserInfo iui = mInternalApi.internalGetUserInfo();
        HttpURLConnection httpConnection = null;

        // The cached user id and access token are required; the user id is also the filter value.
        if(empty(iui.userBeingId)) {
            throw logAndReturnBeingManagementException(BeingManagementError.INVALID.getDescription() + ": no userBeingId", BeingManagementError.INVALID.getCode(), null, null);

        } else if(empty(iui.accessToken)) {
            throw logAndReturnBeingManagementException(BeingManagementError.INVALID.getDescription() + ": no accessToken", BeingManagementError.INVALID.getCode(), null, null);

        } else if (!isConnectedToTheInternet()) {
            throw logAndReturnBeingManagementException(BeingManagementError.INTERNET.getDescription(), BeingManagementError.INTERNET.getCode(), null, null);

        } else {
            try {
                // The from query parameter carries the current user's beingId, e.g.
                // /api/v1/groupInvitations?from=u1.
                URL url = new URL("https://" +  iui.homeDatacenterPrefix + "/api/v1/groupInvitations?from=" + iui.userBeingId);

                // Create connection
                httpConnection = (HttpURLConnection) url.openConnection();

                // GET with no body, so setDoOutput is not needed.
                httpConnection.setRequestMethod("GET");

                httpConnection.setConnectTimeout(60000);
                httpConnection.setReadTimeout(60000);

                httpConnection.setRequestProperty("Accept", "application/json");

                // The cached access token authorises the read.
                httpConnection.setRequestProperty("X-accessToken", iui.accessToken);

                int responseCode = httpConnection.getResponseCode();
                String responseMessage = httpConnection.getResponseMessage();

                Log.i(TAG, "Sent get pending invites request to URL : " + url);
                Log.i(TAG, "Response: " + responseCode + " - " + responseMessage);

                // Receive response
                if(responseCode == HttpURLConnection.HTTP_OK) {
                    InputStream is = httpConnection.getInputStream();
                    String responseAsString = IOUtils.toString(is, "UTF-8");

                    GetPendingGroupInvitationsResponse response = new GetPendingGroupInvitationsResponse();

                    JSONObject responseAsJson = new JSONObject(responseAsString);

                    // count is taken from the server, not from the list length.
                    response.count = responseAsJson.getInt("count");

                    JSONArray invitationList = responseAsJson.getJSONArray("invitationList");

                    // The list is presized to the number of entries.
                    response.invitationList = new ArrayList<>(invitationList.length());

                    for(int i = 0; i < invitationList.length(); i++) {
                        GetPendingGroupInvitationsListItem listItem = new GetPendingGroupInvitationsListItem();
                        // invitationId, groupId, toEmail and createTime are all mandatory for each
                        // entry; one missing field fails the whole call with FAIL.
                        listItem.invitationId = ((JSONObject) invitationList.get(i)).getString("invitationId");
                        listItem.groupId = ((JSONObject) invitationList.get(i)).getString("groupId");
                        listItem.toEmail = ((JSONObject) invitationList.get(i)).getString("toEmail");
                        listItem.createTime = ((JSONObject) invitationList.get(i)).getLong("createTime");
                        response.invitationList.add(listItem);
                    }

                    return response;

                } else if(responseCode == HttpURLConnection.HTTP_FORBIDDEN) {
                    // This CLOUD_FORBIDDEN is what the public wrapper tests for before retrying.
                    throw logAndReturnBeingManagementException(BeingManagementError.CLOUD_FORBIDDEN.getDescription() + ": HTTP resp - " + responseCode + ": " + responseMessage, BeingManagementError.CLOUD_FORBIDDEN.getCode(), null, httpConnection);

                } else if(responseCode >= 500) {
                    throw logAndReturnBeingManagementException(BeingManagementError.CLOUD.getDescription() + ": HTTP resp - " + responseCode + ": " + responseMessage, BeingManagementError.CLOUD.getCode(), null, httpConnection);

                } else {
                    throw logAndReturnBeingManagementException(BeingManagementError.HTTP.getDescription() + ": HTTP resp - " + responseCode + ": " + responseMessage, BeingManagementError.HTTP.getCode(), null, httpConnection);
                }


            } catch (IOException | JSONException e) {
                // I/O and JSON failures become FAIL with the cause attached.
                throw logAndReturnBeingManagementException(BeingManagementError.FAIL.getDescription() + ": " + e.getMessage(), BeingManagementError.FAIL.getCode(), e, null);
            }
        }
    }

    /**
     * Reads a family group's members and devices. Only the access token and groupId are needed,
     * not userBeingId. A 403 throws CLOUD_FORBIDDEN for the wrapper to retry.
     */
    private FamilyGroup getFamilyGroup(String groupId) {
        InternalBeingManagementApi.InternalUserInfo iui = mInternalApi.internalGetUserInfo();
        HttpURLConnection httpConnection = null;

        // The group id is checked before the cached token, so an empty id is reported first.
        if(empty(groupId)) {
            throw logAndReturnBeingManagementException(BeingManagementError.INVALID.getDescription() + ": no groupId", BeingManagementError.INVALID.getCode(), null, null);

        } else if(empty(iui.accessToken)) {
            throw logAndReturnBeingManagementException(BeingManagementError.INVALID.getDescription() + ": no accessToken", BeingManagementError.INVALID.getCode(), null, null);

        } else if(!isConnectedToTheInternet()) {
            throw logAndReturnBeingManagementException(BeingManagementError.INTERNET.getDescription(), BeingManagementError.INTERNET.getCode(), null, null);

        } else {
            try {
                // The group id is a path segment, e.g. /api/v1/familyGroups/g_1.
                URL url = new URL("https://" +  iui.homeDatacenterPrefix + "/api/v1/familyGroups/" + groupId);

                // Create connection
                httpConnection = (HttpURLConnection) url.openConnection();

                // GET with no body, so setDoOutput is not needed.
                httpConnection.setRequestMethod("GET");

                httpConnection.setConnectTimeout(60000);
                httpConnection.setReadTimeout(60000);

                httpConnection.setRequestProperty("Accept", "application/json");

                // The cached access token authorises the read.
                httpConnection.setRequestProperty("X-accessToken", iui.accessToken);

                int responseCode = httpConnection.getResponseCode();
                String responseMessage = httpConnection.getResponseMessage();

                Log.i(TAG, "Sent get family group request to URL : " + url);
                Log.i(TAG, "Response: " + responseCode + " - " + responseMessage);

                // Receive response
                if(responseCode == HttpURLConnection.HTTP_OK) {
                    InputStream is = httpConnection.getInputStream();
                    String responseAsString = IOUtils.toString(is, "UTF-8");

                    FamilyGroup familyGroup = new FamilyGroup();

                    JSONObject responseAsJson = new JSONObject(responseAsString);

                    // groupId is copied from the argument, not read from the response.
                    familyGroup.groupId = groupId;

                    // memberCount is taken as reported; memberList is mandatory.
                    familyGroup.memberCount = responseAsJson.getInt("memberCount");
                    JSONArray memberList = responseAsJson.getJSONArray("memberList");
                    familyGroup.memberList = new ArrayList<>(memberList.length());

                    for(int i = 0; i < memberList.length(); i++) {
                        JSONObject jsonMember = (JSONObject) memberList.get(i);
                        FamilyGroupMember member = new FamilyGroupMember();
                        member.beingId = jsonMember.getString("beingId");
                        // Names are optional and come back as null when absent; beingId and roles
                        // are mandatory.
                        member.firstName = jsonMember.optString("firstName", null);
                        member.lastName = jsonMember.optString("lastName", null);
                        JSONArray roleList = jsonMember.getJSONArray("roles");
                        member.roles = new ArrayList<>(roleList.length());
                        // Roles are copied in order as plain strings.
                        for(int j = 0; j < roleList.length(); j++) {
                            member.roles.add(roleList.getString(j));
                        }
                        familyGroup.memberList.add(member);
                    }

                    // deviceCount is taken as reported; deviceList is mandatory and each device
                    // needs a beingId.
                    familyGroup.deviceCount = responseAsJson.getInt("deviceCount");
                    JSONArray deviceList = responseAsJson.getJSONArray("deviceList");
                    familyGroup.deviceList = new ArrayList<>(deviceList.length());

                    for(int i = 0; i < deviceList.length(); i++) {
                        JSONObject jsonDevice = (JSONObject) deviceList.get(i);
                        FamilyGroupDevice device = new FamilyGroupDevice();
                        device.beingId = jsonDevice.getString("beingId");
                        familyGroup.deviceList.add(device);
                    }

                    return familyGroup;

                } else if(responseCode == HttpURLConnection.HTTP_FORBIDDEN) {
                    // This CLOUD_FORBIDDEN is what the public wrapper tests for; no connection is
                    // passed, so no error body details are collected.
                    throw logAndReturnBeingManagementException(BeingManagementError.CLOUD_FORBIDDEN.getDescription() + ": HTTP resp - " + responseCode + ": " + responseMessage, BeingManagementError.CLOUD_FORBIDDEN.getCode(), null, null);

                } else if(responseCode >= 500) {
                    throw logAndReturnBeingManagementException(BeingManagementError.CLOUD.getDescription() + ": HTTP resp - " + responseCode + ": " + responseMessage, BeingManagementError.CLOUD.getCode(), null, null);

                } else {
                    throw logAndReturnBeingManagementException(BeingManagementError.HTTP.getDescription() + ": HTTP resp - " + responseCode + ": " + responseMessage, BeingManagementError.HTTP.getCode(), null, null);
                }


            } catch (IOException | JSONException e) {
                // I/O and JSON failures become FAIL with the cause attached.
                throw logAndReturnBeingManagementException(BeingManagementError.FAIL.getDescription() + ": " + e.getMessage(), BeingManagementError.FAIL.getCode(), e, null);
            }
        }
    }

    /**
     * Cancels a pending invitation: any error other than CLOUD_FORBIDDEN is rethrown at once,
     * otherwise credentials are refreshed and the cancel is tried once more.
     */
    @Override
    public void aopIotCloudCancelPendingGroupInvitation(String invitationId) {
        try {
            cancelPendingGroupInvitation(invitationId);
        } catch (BeingManagementException ex) {
            // Only the CLOUD_FORBIDDEN code continues to the refresh.
            if (ex.getErrorCode() != BeingManagementError.CLOUD_FORBIDDEN.getCode()) throw ex;
            if (!mInternalApi.internalUpdateCredentials()) {
                // A failed refresh becomes a plain CLOUD_FORBIDDEN without HTTP details.
                throw logAndReturnBeingManagementException(BeingManagementError.CLOUD_FORBIDDEN.getDescription(), BeingManagementError.CLOUD_FORBIDDEN.getCode(), null, null);
            }
            // The second attempt's errors propagate unchanged.
            cancelPendingGroupInvitation(invitationId);
        }
    }

    /**
     * Deletes a group invitation by id. Success is 204; 403 throws CLOUD_FORBIDDEN so the wrapper
     * can retry.
     */
    private void cancelPendingGroupInvitation(String invitationId) {

        // getUserInfo
        InternalBeingManagementApi.InternalUserInfo userInfo = mInternalApi.internalGetUserInfo();

        // parameter - user
        if (empty(userInfo.accessToken)) throw logAndReturnBeingManagementException(BeingManagementError.INVALID.getDescription() + ": no accessToken", BeingManagementError.INVALID.getCode(), null, null);

        // parameter - invite
        if (empty(invitationId)) throw logAndReturnBeingManagementException(BeingManagementError.INVALID.getDescription() + ": no invitationId", BeingManagementError.INVALID.getCode(), null, null);

        // we need internet
        if (!isConnectedToTheInternet()) throw logAndReturnBeingManagementException(BeingManagementError.INTERNET.getDescription(), BeingManagementError.INTERNET.getCode(), null, null);

        try {
            // The invitation id is a path segment, e.g. /api/v1/groupInvitations/gi_1.
            URL url = new URL("https://" + userInfo.homeDatacenterPrefix+"/api/v1/groupInvitations/"+invitationId);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // DELETE with no body, so neither setDoOutput nor Content-Type is set.
            conn.setRequestMethod("DELETE");
            conn.setConnectTimeout(60 * 1000);
            conn.setReadTimeout(60 * 1000);
            // The cached access token authorises the delete.
            conn.setRequestProperty("X-accessToken", userInfo.accessToken);
            // Send request
            int responseCode = conn.getResponseCode();
            // The reason phrase is kept for logs and error text.
            String responseMessage = conn.getResponseMessage();
            Log.i(TAG, "Sent cancel request to URL : " + url);
            Log.i(TAG, "Response: " + responseCode + " - " + responseMessage);
            // HTTP Code: 204 No Content
            if (responseCode == 204) {
                // done
            } else if (responseCode == 403) {
                // 403 maps to CLOUD_FORBIDDEN, which the wrapper retries; 500 and above maps to
                // CLOUD and anything else, including 200, to HTTP.
                throw logAndReturnBeingManagementException(BeingManagementError.CLOUD_FORBIDDEN.getDescription() + ": HTTP resp - " + responseCode + ": " + responseMessage, BeingManagementError.CLOUD_FORBIDDEN.getCode(), null, conn);
            } else if (responseCode >= 500) {
                throw logAndReturnBeingManagementException(BeingManagementError.CLOUD.getDescription() + ": HTTP resp - " + responseCode + ": " + responseMessage, BeingManagementError.CLOUD.getCode(), null, conn);
            } else {
                throw logAndReturnBeingManagementException(BeingManagementError.HTTP.getDescription() + ": HTTP resp - " + responseCode + ": " + responseMessage, BeingManagementError.HTTP.getCode(), null, conn);
            }

        } catch (IOException e) {
            // I/O failures become FAIL with the cause attached.
            throw logAndReturnBeingManagementException(BeingManagementError.FAIL.getDescription() + ": " + e.getMessage(), BeingManagementError.FAIL.getCode(), e, null);
        }

    }

    /**
     * Accepts a group invitation: any error other than CLOUD_FORBIDDEN is rethrown at once,
     * otherwise credentials are refreshed and the accept is tried once more.
     */
    @Override
    public void aopIotCloudAcceptGroupInvitation(String invitationId, String invitationSecret) {
        try {
            acceptGroupInvitation(invitationId, invitationSecret);
        } catch (BeingManagementException ex) {
            // Only the CLOUD_FORBIDDEN code continues to the refresh.
            if (ex.getErrorCode() != BeingManagementError.CLOUD_FORBIDDEN.getCode()) throw ex;
            if (!mInternalApi.internalUpdateCredentials()) {
                // A failed refresh becomes a plain CLOUD_FORBIDDEN without HTTP details.
                throw logAndReturnBeingManagementException(BeingManagementError.CLOUD_FORBIDDEN.getDescription(), BeingManagementError.CLOUD_FORBIDDEN.getCode(), null, null);
            }
            // The second attempt's errors propagate unchanged.
            acceptGroupInvitation(invitationId, invitationSecret);
        }
    }

    /**
     * Accepts a group invitation for the current user. The invitation secret is sent in the
     * X-invitationSecret header, the recipient being id in the JSON body.
     */
    private void acceptGroupInvitation(String invitationId, String invitationSecret) {

        // getUserInfo
        InternalBeingManagementApi.InternalUserInfo userInfo = mInternalApi.internalGetUserInfo();

        // parameter - user
        if (empty(userInfo.accessToken)) throw logAndReturnBeingManagementException(BeingManagementError.INVALID.getDescription() + ": no accessToken", BeingManagementError.INVALID.getCode(), null, null);

        // parameter - invite
        if (empty(invitationId)) throw logAndReturnBeingManagementException(BeingManagementError.INVALID.getDescription() + ": no invitationId", BeingManagementError.INVALID.getCode(), null, null);
        if (empty(invitationSecret)) throw logAndReturnBeingManagementException(BeingManagementError.INVALID.getDescription() + ": no invitationCode", BeingManagementError.INVALID.getCode(), null, null);

        // we need internet
        if (!isConnectedToTheInternet()) throw logAndReturnBeingManagementException(BeingManagementError.INTERNET.getDescription(), BeingManagementError.INTERNET.getCode(), null, null);

        try {
            // The same invitation resource the cancel deletes, e.g. /api/v1/groupInvitations/gi_1,
            // here with a POST.
            URL url = new URL("https://" + userInfo.homeDatacenterPrefix+"/api/v1/groupInvitations/"+invitationId);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(60 * 1000);
            conn.setReadTimeout(60 * 1000);
            conn.setRequestProperty("Accept", "application/json");
            conn.setRequestProperty("Content-Type", "application/json");
            // The access token identifies the caller, and the invitation secret proves the
            // invitation was received.
            conn.setRequestProperty("X-accessToken", userInfo.accessToken);
            conn.setRequestProperty("X-invitationSecret", invitationSecret);
            // Enables the request body, which getOutputStream requires.
            conn.setDoOutput(true);

            // send recipientBeingId as body
            JSONObject jsonRequest = new JSONObject();
            // The body names who accepts, e.g. {"recipientBeingId":"u1"}.
            jsonRequest.put("recipientBeingId", userInfo.userBeingId);

            OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
            // The body is sent when the writer is closed and the status is read.
            wr.write(jsonRequest.toString());
            wr.flush();
            wr.close();

            // Send request
            int responseCode = conn.getResponseCode();
            String responseMessage = conn.getResponseMessage();
            Log.i(TAG, "Sent accept invite request to URL : " + url);
            Log.i(TAG, "Response: " + responseCode + " - " + responseMessage);
            // HTTP Code: 200
            if (responseCode == 200) {
                // Success is 200; nothing is cached, so a following family group read has to go to
                // the cloud.
                Log.i(TAG, "Successfully accepted invite: " + invitationId);
            } else {
                // Non-200 statuses map to specific errors: 400 CLOUD_BAD_REQUEST, 403
                // CLOUD_FORBIDDEN (which the wrapper retries), 404 CLOUD_NOT_FOUND, 500 and above
                // CLOUD, and anything else HTTP.
                BeingManagementError err;
                if (responseCode == 400 /*Bad Request*/)
                    err = BeingManagementError.CLOUD_BAD_REQUEST;
                else if (responseCode == 403 /*Forbidden*/)
                    err = BeingManagementError.CLOUD_FORBIDDEN;
                else if (responseCode == 404 /*Not Found*/)
                    err = BeingManagementError.CLOUD_NOT_FOUND;
                else if (responseCode >= 500)
                    err = BeingManagementError.CLOUD;
                else
                    err = BeingManagementError.HTTP;

                // The connection is passed so subcodes from the error body are included; both enum
                // descriptions point to those subcodes.
                throw logAndReturnBeingManagementException(err.getDescription() + ": HTTP resp - " + responseCode + ": " + responseMessage, err.getCode(), null, conn);
            }

        } catch (IOException | JSONException e) {
            // I/O and JSON failures become FAIL with the cause attached.
            throw logAndReturnBeingManagementException(BeingManagementError.FAIL.getDescription() + ": " + e.getMessage(), BeingManagementError.FAIL.getCode(), e, null);
        }

    }

    /**
     * Creates a generic sharing group, with one refresh and retry when the first attempt throws
     * CLOUD_FORBIDDEN; other errors are rethrown at once.
     */
    @Override
    public CreateGenericGroupResponse aopIotCloudCreateGenericGroup(String groupType, String partnerId) throws BeingManagementException {
        try {
            // A CLOUD_FORBIDDEN from this first attempt leads to the refresh below.
            return createGenericGroup(groupType, partnerId);
        } catch (BeingManagementException ex) {
            if (ex.getErrorCode() != BeingManagementError.CLOUD_FORBIDDEN.getCode()) throw ex;
            if (!mInternalApi.internalUpdateCredentials()) {
                // A failed refresh becomes a plain CLOUD_FORBIDDEN without HTTP details.
                throw logAndReturnBeingManagementException(BeingManagementError.CLOUD_FORBIDDEN.getDescription(), BeingManagementError.CLOUD_FORBIDDEN.getCode(), null, null);
            }
            return createGenericGroup(groupType, partnerId);
        }
    }

    /**
     * Creates a sharing group of type "partnerId:groupType" with the current user as organizer.
     */
    private CreateGenericGroupResponse createGenericGroup(String groupType, String partnerId) throws BeingManagementException {

        // getUserInfo
        InternalBeingManagementApi.InternalUserInfo userInfo = mInternalApi.internalGetUserInfo();

        // parameter - user
        if (empty(userInfo.userBeingId)) throw logAndReturnBeingManagementException(BeingManagementError.INVALID.getDescription() + ": no userBeingId", BeingManagementError.INVALID.getCode(), null, null);
        // The cached user id and access token, plus groupType and partnerId, are all required.
        if (empty(userInfo.accessToken)) throw logAndReturnBeingManagementException(BeingManagementError.INVALID.getDescription() + ": no accessToken", BeingManagementError.INVALID.getCode(), null, null);

        if (empty(groupType)) throw logAndReturnBeingManagementException(BeingManagementError.INVALID.getDescription() + ": no groupType", BeingManagementError.INVALID.getCode(), null, null);
        if (empty(partnerId)) throw logAndReturnBeingManagementException(BeingManagementError.INVALID.getDescription() + ": no partnerId", BeingManagementError.INVALID.getCode(), null, null);

        // we need internet
        if (!isConnectedToTheInternet()) throw logAndReturnBeingManagementException(BeingManagementError.INTERNET.getDescription(), BeingManagementError.INTERNET.getCode(), null, null);

        try {
            // Posts to /api/v1/sharingGroups on the user's home datacenter.
            URL url = new URL("https://" + userInfo.homeDatacenterPrefix+"/api/v1/sharingGroups");
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(60 * 1000);
            conn.setReadTimeout(60 * 1000);
            conn.setRequestProperty("Accept", "application/json");
            conn.setRequestProperty("Content-Type", "application/json");
            // The cached access token authorises the request.
            conn.setRequestProperty("X-accessToken", userInfo.accessToken);
            conn.setDoOutput(true);
            // The output stream is opened before the body is built; a JSONException is reported as
            // FAIL with nothing written.
            OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
            JSONObject jsonRequest = new JSONObject();
            jsonRequest.put("organizerBeingId", userInfo.userBeingId);
            // The group type is namespaced by partner: partnerId "p1" and groupType "home" give
            // "p1:home".
            jsonRequest.put("groupType", partnerId+":"+groupType);
            wr.write(jsonRequest.toString());
            // The body is sent when the writer is closed and the status is read.
            wr.flush();
            wr.close();
            // Send request
            int responseCode = conn.getResponseCode();
            String responseMessage = conn.getResponseMessage();
            // The URL and status are logged before the status is checked.
            Log.i(TAG, "Sent create generic group POST request to URL : " + url);
            Log.i(TAG, "Response: " + responseCode + " - " + responseMessage);
            // HTTP Code: 201 Created
            if (responseCode == 201) {
                // the new group's URL comes in the Location header
                Log.d(TAG, "Location: " + conn.getHeaderField("Location"));
                // the group id is read from the response body
                String responseJson = IOUtils.toString(conn.getInputStream(), "UTF-8");
                // 201 Created is success; groupId is mandatory in the body, or JSONException
                // becomes FAIL.
                CreateGenericGroupResponse genericGroupResp = new CreateGenericGroupResponse();
                JSONObject jsonResp = new JSONObject(responseJson);
                genericGroupResp.groupId = jsonResp.getString("groupId");
                return genericGroupResp;
            } else if (responseCode == 403) {
                // 403 maps to CLOUD_FORBIDDEN, which the wrapper retries; 500 and above maps to
                // CLOUD and anything else to HTTP.
                throw logAndReturnBeingManagementException(BeingManagementError.CLOUD_FORBIDDEN.getDescription() + ": HTTP resp - " + responseCode + ": " + responseMessage, BeingManagementError.CLOUD_FORBIDDEN.getCode(), null, conn);
            } else if (responseCode >= 500) {
                throw logAndReturnBeingManagementException(BeingManagementError.CLOUD.getDescription() + ": HTTP resp - " + responseCode + ": " + responseMessage, BeingManagementError.CLOUD.getCode(), null, conn);
            } else {
                throw logAndReturnBeingManagementException(BeingManagementError.HTTP.getDescription() + ": HTTP resp - " + responseCode + ": " + responseMessage, BeingManagementError.HTTP.getCode(), null, conn);
            }

        } catch (IOException | JSONException e) {
            // I/O and JSON failures become FAIL with the cause attached.
            throw logAndReturnBeingManagementException(BeingManagementError.FAIL.getDescription() + ": " + e.getMessage(), BeingManagementError.FAIL.getCode(), e, null);
        }

    }

    /**
     * Reads a generic sharing group, with one refresh and retry when the first attempt throws
     * CLOUD_FORBIDDEN.
     */
    @Override
    public GenericGroup aopIotCloudGetGenericGroup(String groupId) throws BeingManagementException {
        try {
            // A CLOUD_FORBIDDEN from this first attempt leads to the refresh below.
            return getGenericGroup(groupId);
        } catch (BeingManagementException ex) {
            if (ex.getErrorCode() != BeingManagementError.CLOUD_FORBIDDEN.getCode()) throw ex;
            if (!mInternalApi.internalUpdateCredentials()) {
                // A failed refresh becomes a plain CLOUD_FORBIDDEN without HTTP details.
                throw logAndReturnBeingManagementException(BeingManagementError.CLOUD_FORBIDDEN.getDescription(), BeingManagementError.CLOUD_FORBIDDEN.getCode(), null, null);
            }
            return getGenericGroup(groupId);
        }
    }

    /**
     * Fetches a sharing group with its member and device lists.
     */
    private GenericGroup getGenericGroup(String groupId) throws BeingManagementException {

        // getUserInfo
        InternalBeingManagementApi.InternalUserInfo userInfo = mInternalApi.internalGetUserInfo();

        // parameter - group
        if (empty(groupId)) throw logAndReturnBeingManagementException(BeingManagementError.INVALID.getDescription() + ": no groupId", BeingManagementError.INVALID.getCode(), null, null);

        // parameter - user
        if (empty(userInfo.accessToken)) throw logAndReturnBeingManagementException(BeingManagementError.INVALID.getDescription() + ": no accessToken", BeingManagementError.INVALID.getCode(), null, null);

        // we need internet
        if (!isConnectedToTheInternet()) throw logAndReturnBeingManagementException(BeingManagementError.INTERNET.getDescription(), BeingManagementError.INTERNET.getCode(), null, null);

        try {
            // The group id is a path segment, e.g. /api/v1/sharingGroups/g_1.
            URL url = new URL("https://" + userInfo.homeDatacenterPrefix+"/api/v1/sharingGroups/" + groupId);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // GET with no body, so setDoOutput is not needed.
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(60 * 1000);
            conn.setReadTimeout(60 * 1000);
            conn.setRequestProperty("Accept", "application/json");
            // The cached access token authorises the read.
            conn.setRequestProperty("X-accessToken", userInfo.accessToken);
            // Send request
            int responseCode = conn.getResponseCode();
            String responseMessage = conn.getResponseMessage();
            Log.i(TAG, "Sent get generic group request to URL : " + url);
            Log.i(TAG, "Response: " + responseCode + " - " + responseMessage);
            // HTTP Code: 200 OK
            if (responseCode == 200) {
                // 200 is success; the body has the same member and device layout as a family
                // group.
                String responseJson = IOUtils.toString(conn.getInputStream(), "UTF-8");
                GenericGroup genericGroup = new GenericGroup();
                JSONObject jsonResp = new JSONObject(responseJson);
                // groupId is copied from the argument, not from the response.
                genericGroup.groupId = groupId;
                // memberCount is taken as reported; memberList is mandatory.
                genericGroup.memberCount = jsonResp.getInt("memberCount");
                JSONArray memberList = jsonResp.getJSONArray("memberList");
                genericGroup.memberList = new ArrayList<>(memberList.length());
                for (int i = 0; i < memberList.length(); i++) {
                    JSONObject member = (JSONObject) memberList.get(i);
                    GenericGroupMember genericGroupMember = new GenericGroupMember();
                    genericGroupMember.beingId = member.getString("beingId");
                    // Names are optional and come back as null when absent; beingId and roles are
                    // mandatory.
                    genericGroupMember.firstName = member.optString("firstName", null);
                    genericGroupMember.lastName = member.optString("lastName", null);
                    JSONArray roles = member.getJSONArray("roles");
                    genericGroupMember.roles = new ArrayList<>(roles.length());
                    // Roles are copied in order as plain strings.
                    for (int n = 0; n < roles.length(); n++) {
                        genericGroupMember.roles.add(roles.getString(n));
                    }
                    genericGroup.memberList.add(genericGroupMember);
                }
                // deviceCount is taken as reported; deviceList is mandatory and each device needs
                // a beingId.
                genericGroup.deviceCount = jsonResp.getInt("deviceCount");
                JSONArray deviceList = jsonResp.getJSONArray("deviceList");
                genericGroup.deviceList = new ArrayList<>(deviceList.length());
                for (int i = 0; i < deviceList.length(); i++) {
                    JSONObject device = (JSONObject) deviceList.get(i);
                    GenericGroupDevice genericGroupDevice = new GenericGroupDevice();
                    genericGroupDevice.beingId = device.getString("beingId");
                    genericGroup.deviceList.add(genericGroupDevice);
                }
                return genericGroup;
            } else if (responseCode == 403) {
                // 403 maps to CLOUD_FORBIDDEN for the wrapper's retry; no connection is passed, so
                // no error body details are collected.
                throw logAndReturnBeingManagementException(BeingManagementError.CLOUD_FORBIDDEN.getDescription() + ": HTTP resp - " + responseCode + ": " + responseMessage, BeingManagementError.CLOUD_FORBIDDEN.getCode(), null, null);
            } else if (responseCode >= 500) {
                throw logAndReturnBeingManagementException(BeingManagementError.CLOUD.getDescription() + ": HTTP resp - " + responseCode + ": " + responseMessage, BeingManagementError.CLOUD.getCode(), null, null);
            } else {
                throw logAndReturnBeingManagementException(BeingManagementError.HTTP.getDescription() + ": HTTP resp - " + responseCode + ": " + responseMessage, BeingManagementError.HTTP.getCode(), null, null);
            }

        } catch (IOException | JSONException e) {
            // I/O and JSON failures become FAIL with the cause attached.
            throw logAndReturnBeingManagementException(BeingManagementError.FAIL.getDescription() + ": " + e.getMessage(), BeingManagementError.FAIL.getCode(), e, null);
        }

    }

    /**
     * Lists the current user's generic groups of one type, with one refresh and retry when the
     * first attempt throws CLOUD_FORBIDDEN.
     */
    @Override
    public GetGenericGroupsResponse aopIotCloudGetGenericGroups(String groupType, String partnerId) throws BeingManagementException {
        try {
            // A CLOUD_FORBIDDEN from this first attempt leads to the refresh below.
            return getGenericGroups(groupType, partnerId);
        } catch (BeingManagementException ex) {
            if (ex.getErrorCode() != BeingManagementError.CLOUD_FORBIDDEN.getCode()) throw ex;
            if (!mInternalApi.internalUpdateCredentials()) {
                // A failed refresh becomes a plain CLOUD_FORBIDDEN without HTTP details.
                throw logAndReturnBeingManagementException(BeingManagementError.CLOUD_FORBIDDEN.getDescription(), BeingManagementError.CLOUD_FORBIDDEN.getCode(), null, null);
            }
            return getGenericGroups(groupType, partnerId);
        }
    }

    /**
     * Lists the sharing groups of type "partnerId:groupType" that the current user is a member of.
     */
    private GetGenericGroupsResponse getGenericGroups(String groupType, String partnerId) throws BeingManagementException {

        // getUserInfo
        InternalBeingManagementApi.InternalUserInfo userInfo = mInternalApi.internalGetUserInfo();

        // parameter - user
        if (empty(userInfo.userBeingId)) throw logAndReturnBeingManagementException(BeingManagementError.INVALID.getDescription() + ": no userBeingId", BeingManagementError.INVALID.getCode(), null, null);
        // The cached user id and access token, plus groupType and partnerId, are all required.
        if (empty(userInfo.accessToken)) throw logAndReturnBeingManagementException(BeingManagementError.INVALID.getDescription() + ": no accessToken", BeingManagementError.INVALID.getCode(), null, null);

        if (empty(groupType)) throw logAndReturnBeingManagementException(BeingManagementError.INVALID.getDescription() + ": no groupType", BeingManagementError.INVALID.getCode(), null, null);
        if (empty(partnerId)) throw logAndReturnBeingManagementException(BeingManagementError.INVALID.getDescription() + ": no partnerId", BeingManagementError.INVALID.getCode(), null, null);

        // we need internet
        if (!isConnectedToTheInternet()) throw logAndReturnBeingManagementException(BeingManagementError.INTERNET.getDescription(), BeingManagementError.INTERNET.getCode(), null, null);

        try {
            // The member and the namespaced type are query parameters: user "u1", partner "p1" and
            // type "home" give ?memberUserBeingId=u1&groupType=p1:home.
            URL url = new URL("https://" + userInfo.homeDatacenterPrefix+"/api/v1/sharingGroups?memberUserBeingId=" + userInfo.userBeingId+"&groupType="+partnerId+":"+groupType);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // GET with no body, so setDoOutput is not needed.
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(60 * 1000);
            conn.setReadTimeout(60 * 1000);
            conn.setRequestProperty("Accept", "application/json");
            // The cached access token authorises the read.
            conn.setRequestProperty("X-accessToken", userInfo.accessToken);
            // Send request
            int responseCode = conn.getResponseCode();
            String responseMessage = conn.getResponseMessage();
            Log.i(TAG, "Sent get generic groups by member user being id request to URL : " + url);
            Log.i(TAG, "Response: " + responseCode + " - " + responseMessage);
            // HTTP Code: 200
            if (responseCode == 200) {
                // 200 is success; the body holds groupCount and groupList.
                String responseJson = IOUtils.toString(conn.getInputStream(), "UTF-8");
                GetGenericGroupsResponse genericGroupsResponse = new GetGenericGroupsResponse();
                JSONObject jsonResp = new JSONObject(responseJson);
                // groupCount is taken as reported, not counted from the list.
                genericGroupsResponse.groupCount = jsonResp.getInt("groupCount");
                JSONArray groupList = jsonResp.getJSONArray("groupList");
                genericGroupsResponse.groupList = new ArrayList<>(groupList.length());
                for (int i = 0; i < groupList.length(); i++) {
                    GetGenericGroupsListItem groupItem = new GetGenericGroupsListItem();
                    JSONObject jsonItem = (JSONObject) groupList.get(i);
                    // Only each entry's groupId is kept; it is mandatory.
                    groupItem.groupId = jsonItem.getString("groupId");
                    genericGroupsResponse.groupList.add(groupItem);
                }
                return genericGroupsResponse;
            } else if (responseCode == 403) {
                // 403 maps to CLOUD_FORBIDDEN, which the wrapper retries; 500 and above maps to
                // CLOUD and anything else to HTTP.
                throw logAndReturnBeingManagementException(BeingManagementError.CLOUD_FORBIDDEN.getDescription() + ": HTTP resp - " + responseCode + ": " + responseMessage, BeingManagementError.CLOUD_FORBIDDEN.getCode(), null, conn);
            } else if (responseCode >= 500) {
                throw logAndReturnBeingManagementException(BeingManagementError.CLOUD.getDescription() + ": HTTP resp - " + responseCode + ": " + responseMessage, BeingManagementError.CLOUD.getCode(), null, conn);
            } else {
                throw logAndReturnBeingManagementException(BeingManagementError.HTTP.getDescription() + ": HTTP resp - " + responseCode + ": " + responseMessage, BeingManagementError.HTTP.getCode(), null, conn);
            }

        } catch (IOException | JSONException e) {
            // I/O and JSON failures become FAIL with the cause attached.
            throw logAndReturnBeingManagementException(BeingManagementError.FAIL.getDescription() + ": " + e.getMessage(), BeingManagementError.FAIL.getCode(), e, null);
        }

    }

    /**
     * Updates a generic group's membership, with one refresh and retry when the first attempt
     * throws CLOUD_FORBIDDEN.
     */
    @Override
    public void aopIotCloudUpdateGenericGroup(String groupId, UpdateGroupOptions options, List<String> devicesGrantedAccess) throws BeingManagementException {
        try {
            // A CLOUD_FORBIDDEN from this first attempt leads to the refresh below.
            updateGenericGroup(groupId, options, devicesGrantedAccess);
        } catch (BeingManagementException ex) {
            if (ex.getErrorCode() != BeingManagementError.CLOUD_FORBIDDEN.getCode()) throw ex;
            if (!mInternalApi.internalUpdateCredentials()) {
                // A failed refresh becomes a plain CLOUD_FORBIDDEN without HTTP details.
                throw logAndReturnBeingManagementException(BeingManagementError.CLOUD_FORBIDDEN.getDescription(), BeingManagementError.CLOUD_FORBIDDEN.getCode(), null, null);
            }
            updateGenericGroup(groupId, options, devicesGrantedAccess);
        }
    }

    /**
     * Updates the cloud for generic groups with the given groupId.
     *
     * <p>Uses the @param updateGroupEnum to determine how the call will be made.
     * @param groupId - the groupId for the generic group to update
     * @param updateGroupEnum - what kind of update to make
     * @param userIdsToUpdate - the list of people to add or remove
     * @throws BeingManagementException if something fails while attempting to update the generic group
     */
    private void updateGenericGroup(String groupId, UpdateGroupOptions updateGroupEnum, List<String> userIdsToUpdate) throws BeingManagementException {
        // A null or empty list returns at once, before the token and group checks, so the caller
        // gets no exception and no request is sent.
        if (userIdsToUpdate == null || userIdsToUpdate.size() == 0) {
            Log.e(TAG, "Should not attempt to update the group with no parameter, aborting.");
            return;
        }

        // The option supplies the JSON key; the ids become a JSON array under it, so key K with
        // ["u1","u2"] gives {"K":["u1","u2"]}.
        String updateActionKey = updateGroupEnum.getActionKeyName();
        InternalBeingManagementApi.InternalUserInfo userInfo = mInternalApi.internalGetUserInfo();

        // The cached access token and the group id are required; userBeingId is not used.
        if (empty(userInfo.accessToken)) {
            throw logAndReturnBeingManagementException(BeingManagementError.INVALID.getDescription() +
                    ": no accessToken", BeingManagementError.INVALID.getCode(), null, null);
        }

        if (empty(groupId)) {
            throw logAndReturnBeingManagementException(BeingManagementError.INVALID.getDescription() +
                    ": no groupId", BeingManagementError.INVALID.getCode(), null, null);
        }

        if (!isConnectedToTheInternet()) {
            throw logAndReturnBeingManagementException(BeingManagementError.INTERNET.getDescription(),
                    BeingManagementError.INTERNET.getCode(), null, null);
        }

        try {
            // The update goes to the same resource a read uses, e.g. /api/v1/sharingGroups/g_1,
            // with a POST.
            URL url = new URL("https://" + userInfo.homeDatacenterPrefix +
                    "/api/v1/sharingGroups/" + groupId);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            // Enables the request body, which getOutputStream requires.
            connection.setDoOutput(true);
            connection.setConnectTimeout(60000);
            connection.setReadTimeout(60000);
            connection.setRequestProperty("Accept", "application/json");
            connection.setRequestProperty("Content-Type", "application/json");
            // The cached access token authorises the update.
            connection.setRequestProperty("X-accessToken", userInfo.accessToken);

            JSONObject body = new JSONObject();
            // new JSONArray(Collection) copies the list's strings in order.
            body.put(updateActionKey, new JSONArray(userIdsToUpdate));

            // Send the post body
            OutputStreamWriter writer = new OutputStreamWriter(connection.getOutputStream());
            // The body is sent when the writer is closed and the status is read.
            writer.write(body.toString());
            writer.flush();
            writer.close();

            // Read the response
            int responseCode = connection.getResponseCode();
            String responseMessage = connection.getResponseMessage();

            Log.i(TAG, "Update generic group request URL : " + url);
            Log.i(TAG, "Response: " + responseCode + " - " + responseMessage);

            // 200 is success; nothing is cached.
            if (responseCode == 200)
            {
                Log.i(TAG, "Successfully updated generic group: " + groupId);
                return;
            }

            // 403 maps to CLOUD_FORBIDDEN, which the wrapper retries.
            if (responseCode == 403)
            {
                throw logAndReturnBeingManagementException(BeingManagementError.CLOUD_FORBIDDEN.getDescription() +
                        ": HTTP resp - " + responseCode + ": " + responseMessage, BeingManagementError.CLOUD_FORBIDDEN.getCode(), null, connection);
            }

            // Server errors of any 5xx status map to CLOUD.
            if (responseCode >= 500)
            {
                throw logAndReturnBeingManagementException(BeingManagementError.CLOUD.getDescription() +
                        ": HTTP resp - " + responseCode + ": " + responseMessage, BeingManagementError.CLOUD.getCode(), null, connection);
            }

            // Any other status maps to HTTP.
            throw logAndReturnBeingManagementException(BeingManagementError.HTTP.getDescription() +
                    ": HTTP resp - " + responseCode + ": " + responseMessage, BeingManagementError.HTTP.getCode(), null, connection);
        }
        catch (IOException | JSONException ex) {
            Log.e(TAG, ex.getMessage(), ex);
            // I/O and JSON failures become FAIL with the cause attached.
            throw logAndReturnBeingManagementException(BeingManagementError.FAIL.getDescription() + ": " + ex.getMessage(),
                    BeingManagementError.FAIL.getCode(), ex, null);
        }
    }

    /**
     * Removes users from a generic group, with one refresh and retry when the first attempt throws
     * CLOUD_FORBIDDEN.
     */
    @Override
    public void aopIotCloudRemoveUserFromGenericGroup(String groupId, String[] ids) throws BeingManagementException {
        try {
            // A CLOUD_FORBIDDEN from this first attempt leads to the refresh below.
            removeUserFromGenericGroup(groupId, ids);
        } catch (BeingManagementException bee) {
            if (bee.getErrorCode() != BeingManagementError.CLOUD_FORBIDDEN.getCode()) {
                throw bee;
            }
            if (!mInternalApi.internalUpdateCredentials()) {
                // A failed refresh becomes a plain CLOUD_FORBIDDEN without HTTP details.
                throw logAndReturnBeingManagementException(BeingManagementError.CLOUD_FORBIDDEN.getDescription(),
                        BeingManagementError.CLOUD_FORBIDDEN.getCode(), null, null);
            }
            removeUserFromGenericGroup(groupId, ids);
        }
    }

    /**
     * Removes users from a generic group. Unlike the other sharing-group calls it posts to
     * mMitosisHost and mMitosisPort, and it closes the connection's streams in a finally block.
     */
    private void removeUserFromGenericGroup(String groupId, String[] ids) throws BeingManagementException {
        // Starts as null so the finally block can tell whether a connection was opened.
        HttpURLConnection connection = null;
        InternalBeingManagementApi.InternalUserInfo userInfo = mInternalApi.internalGetUserInfo();

        try {
            // The checks sit inside the try so the finally block runs; the exceptions they throw
            // are not IOException or JSONException, so they reach the caller unchanged.
            if (ids == null || ids.length == 0) {
                throw logAndReturnBeingManagementException(BeingManagementError.INVALID.getDescription() +
                        ": no beingIds or beingIds is empty", BeingManagementError.INVALID.getCode(), null, null);
            }

            if (empty(groupId)) {
                throw logAndReturnBeingManagementException(BeingManagementError.INVALID.getDescription() +
                        ": no groupId", BeingManagementError.INVALID.getCode(), null, null);
            }

            if (!isConnectedToTheInternet()) {
                throw logAndReturnBeingManagementException(BeingManagementError.INTERNET.getDescription(),
                        BeingManagementError.INTERNET.getCode(), null, null);
            }

            URL url = new URL("https://" + mMitosisHost + ":" + mMitosisPort +
                    "/api/v1/sharingGroups/" + groupId);
            connection = (HttpURLConnection) url.openConnection();

            connection.setRequestMethod("POST");
            connection.setConnectTimeout(60000);
            connection.setReadTimeout(60000);
            connection.setRequestProperty("Content-Type", "application/json");
            // The cached access token authorises the change.
            connection.setRequestProperty("X-accessToken", userInfo.accessToken);

            JSONObject body = new JSONObject();
            // The ids go under usersToRemove, e.g. ["u2","u3"] gives
            // {"usersToRemove":["u2","u3"]}.
            body.put("usersToRemove", new JSONArray(ids));

            // writeOutputToConnection enables output, writes the body and closes the stream before
            // the status is read.
            writeOutputToConnection(connection, body.toString());

            // Read the response
            int responseCode = connection.getResponseCode();
            String responseMessage = connection.getResponseMessage();

            Log.i(TAG, "Sent remove generic member request to URL : " + url);
            Log.i(TAG, "Response: " + responseCode + " - " + responseMessage);

            // 200 is success; any other status goes to handleHttpErrorStatus.
            if (responseCode == 200) {
                return;
            }

            // handleHttpErrorStatus throws for every status it is given, so this method ends with
            // an exception on any non-200.
            handleHttpErrorStatus(connection);

        } catch (IOException | JSONException ex) {
            // I/O and JSON failures become FAIL with the cause attached.
            throw logAndReturnBeingManagementException(BeingManagementError.FAIL.getDescription() + ": " +
                    ex.getMessage(), BeingManagementError.FAIL.getCode(), ex, null);
        } finally {
            // Runs on success and on failure; a null connection, from a check failing before it
            // was opened, is ignored.
            closeHttpURLConnectionStreams(connection);
        }
    }

    /**
     * Deletes a generic group, with one refresh and retry when the first attempt throws
     * CLOUD_FORBIDDEN. deleteGenericGroup reports 403 by returning false, and that false is
     * returned as is.
     */
    @Override
    public boolean aopIotCloudDeleteGenericGroup(String groupId) throws BeingManagementException {
        try {
            // The boolean from the worker is passed straight back: true on 200, false on 403.
            return deleteGenericGroup(groupId);
        } catch (BeingManagementException bee) {
            if (bee.getErrorCode() != BeingManagementError.CLOUD_FORBIDDEN.getCode()) {
                throw bee;
            }
            if (!mInternalApi.internalUpdateCredentials()) {
                // A failed refresh becomes a plain CLOUD_FORBIDDEN without HTTP details.
                throw logAndReturnBeingManagementException(BeingManagementError.CLOUD_FORBIDDEN.getDescription(),
                        BeingManagementError.CLOUD_FORBIDDEN.getCode(), null, null);
            }
            return deleteGenericGroup(groupId);
        }
    }

    /**
     * Try deleting the group from the cloud directly, and receive no response but the http code.
     *
     * @param groupId - identify the generic group to delete.
     * @return true if the group was deleted, false if the cloud answered forbidden
     */
    private boolean deleteGenericGroup(String groupId) throws BeingManagementException {
        HttpURLConnection connection;
        // The user info is read before the checks because the token check needs it.
        InternalBeingManagementApi.InternalUserInfo userInfo = mInternalApi.internalGetUserInfo();

        // The group id is checked before the token, so an empty id is reported first.
        if (empty(groupId)) {
            throw logAndReturnBeingManagementException(BeingManagementError.INVALID.getDescription() +
                    ": no groupId", BeingManagementError.INVALID.getCode(), null, null);
        }

        if (empty(userInfo.accessToken)) {
            throw logAndReturnBeingManagementException(BeingManagementError.INVALID.getDescription() +
                    ": no accessToken", BeingManagementError.INVALID.getCode(), null, null);
        }

        if (!isConnectedToTheInternet()) {
            throw logAndReturnBeingManagementException(BeingManagementError.INTERNET.getDescription(),
                    BeingManagementError.INTERNET.getCode(), null, null);
        }

        try {
            // The delete targets the same resource the read uses, e.g. /api/v1/sharingGroups/g_1.
            URL url = new URL("https://" + userInfo.homeDatacenterPrefix +
                    "/api/v1/sharingGroups/" + groupId);
            connection = (HttpURLConnection) url.openConnection();
            // DELETE with no body, so setDoOutput is not needed.
            connection.setRequestMethod("DELETE");
            connection.setConnectTimeout(60000);
            connection.setReadTimeout(60000);
            connection.setRequestProperty("Accept", "application/json");
            connection.setRequestProperty("Content-Type", "application/json");
            // The cached access token authorises the delete.
            connection.setRequestProperty("X-accessToken", userInfo.accessToken);

            // Read the response
            int responseCode = connection.getResponseCode();
            String responseMessage = connection.getResponseMessage();

            Log.i(TAG, "Delete generic group request to URL : " + url);
            Log.i(TAG, "Response: " + responseCode + " - " + responseMessage);

            // HTTP success
            if (responseCode == 200) {
                Log.i(TAG, "Group " + groupId + " deleted");
                // 200 returns true and nothing is cached.
                return true;
            }

            // Forbidden
            if (responseCode == 403) {
                // false is what the method reports for 403.
                return false;
            }

            // Server errors of any 5xx status map to CLOUD.
            if (responseCode >= 500) {
                throw logAndReturnBeingManagementException(BeingManagementError.CLOUD.getDescription() +
                        ": HTTP resp - " + responseCode + ": " + responseMessage, BeingManagementError.CLOUD.getCode(), null, connection);
            }

            // Any other status, including 204, maps to HTTP.
            throw logAndReturnBeingManagementException(BeingManagementError.HTTP.getDescription() +
                    ": HTTP resp - " + responseCode + ": " + responseMessage, BeingManagementError.HTTP.getCode(), null, connection);
        } catch (IOException ex) {
            Log.e(TAG, ex.getMessage(), ex);
            // I/O failures become FAIL with the cause attached.
            throw logAndReturnBeingManagementException(BeingManagementError.FAIL.getDescription() + ": " +
                    ex.getMessage(), BeingManagementError.FAIL.getCode(), ex, null);
        }
    }

    /**
     * Check the values of a hashmap to verify they are not empty
     *
     * @param values {@link Map} where key is the name of the value for error logging and
     *               value is the String to check
     * @throws BeingManagementException if one of the values is empty
     */
    private void checkFieldsAreNotEmpty(Map<String, String> values) {
        // Checks happen in the map's iteration order, so with a HashMap the field named first is
        // not fixed when several values are empty.
        for (Map.Entry<String, String> entry : values.entrySet()) {
            if (empty(entry.getValue())) {
                throw logAndReturnBeingManagementException(BeingManagementError.INVALID.getDescription() +
                        ": no " + entry.getKey(), BeingManagementError.INVALID.getCode(), null, null);
            }
        }
    }

    /**
     * Shortcut to write the post body to a http url connection
     *
     * @param urlConnection {@link HttpURLConnection} to forward the post body
     * @param body          {@link String} which corresponds to the body
     * @throws IOException if it fails to write
     */
    private void writeOutputToConnection(HttpURLConnection urlConnection, String body) throws IOException {
        // Output is enabled here so callers need not; try-with-resources closes the writer and
        // then the stream, which flushes the body.
        urlConnection.setDoOutput(true);
        try (OutputStream out = urlConnection.getOutputStream()) {
            try (OutputStreamWriter writer = new OutputStreamWriter(out)) {
                writer.write(body);
            }
        }
    }

    /**
     * Treat an http error status {@link HttpURLConnection} and throw propertly one of our exceptions
     *
     * @param connection {@link HttpURLConnection} to read the response
     * @throws BeingManagementException with the error code to match the network problem
     * @throws IOException              if it fails to read the response
     */
    private void handleHttpErrorStatus(HttpURLConnection connection) throws IOException {
        // getResponseCode returns the status already read by the caller, since HttpURLConnection
        // keeps it after the first call.
        int responseCode = connection.getResponseCode();
        String responseMessage = connection.getResponseMessage();

        // 403 maps to CLOUD_FORBIDDEN, which the retry wrappers test for.
        if (responseCode == 403) {
            throw logAndReturnBeingManagementException(BeingManagementError.CLOUD_FORBIDDEN.getDescription() +
                    ": HTTP resp - " + responseCode + ": " + responseMessage, BeingManagementError.CLOUD_FORBIDDEN.getCode(), null, connection);
        }

        // Server errors of any 5xx status map to CLOUD.
        if (responseCode >= 500) {
            throw logAndReturnBeingManagementException(BeingManagementError.CLOUD.getDescription() +
                    ": HTTP resp - " + responseCode + ": " + responseMessage, BeingManagementError.CLOUD.getCode(), null, connection);
        }

        // Every other status reaches this throw, so the method never returns normally.
        throw logAndReturnBeingManagementException(BeingManagementError.HTTP.getDescription() +
                ": HTTP resp - " + responseCode + ": " + responseMessage, BeingManagementError.HTTP.getCode(), null, connection);
    }

    /**
     * Verify we have an internet connection and if not throw a {@link BeingManagementException} with an internet error code.
     *
     * @throws BeingManagementException if no internet connection
     */
    private void checkIsConnectedToTheInternet() {
        // Same check as isConnectedToTheInternet, turned into an INTERNET exception.
        if (!isConnectedToTheInternet()) {
            throw logAndReturnBeingManagementException(BeingManagementError.INTERNET.getDescription(),
                    BeingManagementError.INTERNET.getCode(), null, null);
        }
    }

    /**
     * Close streams associated with a {@link HttpURLConnection}. Should be called once the
     * connection is not needed anymore
     *
     * @param connection {@link HttpURLConnection} which connection streams to close.
     */
    private void closeHttpURLConnectionStreams(HttpURLConnection connection) {
        // A null connection means none was opened, so there is nothing to close.
        if (connection == null) {
            return;
        }

        try {
            // Each stream is closed in its own try, so one failure does not stop the others. After
            // the response has been read, getOutputStream throws, and that exception is only
            // logged at debug level.
            OutputStream outputStream = connection.getOutputStream();
            if (outputStream != null) {
                outputStream.close();
            }
        } catch (IOException e) {
            Log.d(TAG, e.getMessage(), e);
        }

        try {
            // getInputStream throws for error statuses; that is caught and logged at debug level.
            InputStream inputStream = connection.getInputStream();
            if (inputStream != null) {
                inputStream.close();
            }
        } catch (IOException e) {
            Log.d(TAG, e.getMessage(), e);
        }

        try {
            // getErrorStream returns null when there is no error body, which the null check
            // covers.
            InputStream errorStream = connection.getErrorStream();
            if (errorStream != null) {
                errorStream.close();
            }
        } catch (IOException e) {
            Log.d(TAG, e.getMessage(), e);
        }
    }

    /**
     * Removes users from a family group, posting to mMitosisHost and mMitosisPort. There is no
     * refresh-and-retry here, so a 403 reaches the caller as CLOUD_FORBIDDEN.
     */
    @Override
    public void aopIotCloudRemoveUserFromFamilyGroup(String groupName, String[] beingIds) throws BeingManagementException {
        // Starts as null so the finally block can tell whether a connection was opened.
        HttpURLConnection connection = null;

        try {
            InternalBeingManagementApi.InternalUserInfo userInfo = mInternalApi.internalGetUserInfo();

            // The token and group id are checked through checkFieldsAreNotEmpty; with both empty,
            // either may be named first.
            Map<String, String> mapToCheck = new HashMap<>();
            mapToCheck.put("accessToken", userInfo.accessToken);
            mapToCheck.put("groupId", groupName);
            checkFieldsAreNotEmpty(mapToCheck);

            // A null or empty id array is refused as INVALID.
            if (beingIds == null || beingIds.length == 0) {
                throw logAndReturnBeingManagementException(BeingManagementError.INVALID.getDescription() +
                        ": no beingIds or beingIds is empty", BeingManagementError.INVALID.getCode(), null, null);
            }

            // Connectivity is checked after the parameters.
            checkIsConnectedToTheInternet();

            // Call the mitosis api to remove a user from a family group
            URL url = new URL("https://" + mMitosisHost + ":" + mMitosisPort +
                    "/api/v1/familyGroups/" + groupName);
            // The group id is a path segment on the global host.
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(60000);
            connection.setReadTimeout(60000);
            connection.setRequestProperty("Content-Type", "application/json");
            // The cached access token authorises the change.
            connection.setRequestProperty("X-accessToken", userInfo.accessToken);

            JSONObject body = new JSONObject();
            // The ids go under usersToRemove, as in the generic group removal.
            body.put("usersToRemove", new JSONArray(beingIds));

            // The helper enables output, writes the body and closes the stream.
            writeOutputToConnection(connection, body.toString());

            // Read the response
            int responseCode = connection.getResponseCode();
            String responseMessage = connection.getResponseMessage();

            Log.i(TAG, "Sent remove family member request to URL : " + url);
            Log.i(TAG, "Response: " + responseCode + " - " + responseMessage);

            // 200 is success; any other status goes to handleHttpErrorStatus, which throws.
            if (responseCode == 200) {
                return;
            }

            handleHttpErrorStatus(connection);

        } catch (IOException | JSONException ex) {
            // I/O and JSON failures become FAIL with the cause attached.
            throw logAndReturnBeingManagementException(BeingManagementError.FAIL.getDescription() + ": " +
                    ex.getMessage(), BeingManagementError.FAIL.getCode(), ex, null);
        } finally {
            // Streams are closed on success and on failure.
            closeHttpURLConnectionStreams(connection);
        }
    }

    /**
     * Updates a family group's membership through the home datacenter. It has no
     * refresh-and-retry, so a 403 reaches the caller as CLOUD_FORBIDDEN.
     */
    @Override
    public void aopIotCloudUpdateFamilyGroup(String groupId, UpdateGroupOptions updateType, List<String> userIdsToUpdate) {
        // A null or empty list returns at once, before the token and group checks, with no
        // exception and no request.
        if (userIdsToUpdate == null || userIdsToUpdate.size() == 0) {
            Log.e(TAG, "Should not attempt to update the group with no parameter, aborting.");
            return;
        }

        // The option supplies the JSON key under which the ids are sent as an array.
        String updateKey = updateType.getActionKeyName();
        InternalBeingManagementApi.InternalUserInfo userInfo = mInternalApi.internalGetUserInfo();

        // The cached access token and the group id are required.
        if (empty(userInfo.accessToken)) {
            throw logAndReturnBeingManagementException(BeingManagementError.INVALID.getDescription() +
                    ": no accessToken", BeingManagementError.INVALID.getCode(), null, null);
        }

        if (empty(groupId)) {
            throw logAndReturnBeingManagementException(BeingManagementError.INVALID.getDescription() +
                    ": no groupId", BeingManagementError.INVALID.getCode(), null, null);
        }

        if (!isConnectedToTheInternet()) {
            throw logAndReturnBeingManagementException(BeingManagementError.INTERNET.getDescription(),
                    BeingManagementError.INTERNET.getCode(), null, null);
        }

        try {
            // The update goes to the family group resource, e.g. /api/v1/familyGroups/g_1.
            URL url = new URL("https://" + userInfo.homeDatacenterPrefix +
                    "/api/v1/familyGroups/" + groupId);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            // Enables the request body, which getOutputStream requires.
            connection.setDoOutput(true);
            connection.setConnectTimeout(60000);
            connection.setReadTimeout(60000);
            connection.setRequestProperty("Accept", "application/json");
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setRequestProperty("X-accessToken", userInfo.accessToken);

            JSONObject body = new JSONObject();
            // The ids are copied in list order into the array under the option's key.
            body.put(updateKey, new JSONArray(userIdsToUpdate));

            // Send the post body
            OutputStreamWriter writer = new OutputStreamWriter(connection.getOutputStream());
            // The body is sent when the writer is closed and the status is read.
            writer.write(body.toString());
            writer.flush();
            writer.close();

            // Read the response
            int responseCode = connection.getResponseCode();
            String responseMessage = connection.getResponseMessage();

            Log.i(TAG, "Update group request URL : " + url);
            Log.i(TAG, "Response: " + responseCode + " - " + responseMessage);

            // 200 is success; 403 maps to CLOUD_FORBIDDEN, 500 and above to CLOUD, and anything
            // else to HTTP.
            if (responseCode == 200) {
                Log.i(TAG, "Successfully updated group: " + groupId);
                return;
            }

            if (responseCode == 403) {
                throw logAndReturnBeingManagementException(BeingManagementError.CLOUD_FORBIDDEN.getDescription() +
                        ": HTTP resp - " + responseCode + ": " + responseMessage, BeingManagementError.CLOUD_FORBIDDEN.getCode(), null, connection);
            }

            if (responseCode >= 500) {
                throw logAndReturnBeingManagementException(BeingManagementError.CLOUD.getDescription() +
                        ": HTTP resp - " + responseCode + ": " + responseMessage, BeingManagementError.CLOUD.getCode(), null, connection);
            }

            throw logAndReturnBeingManagementException(BeingManagementError.HTTP.getDescription() +
                    ": HTTP resp - " + responseCode + ": " + responseMessage, BeingManagementError.HTTP.getCode(), null, connection);
        } catch (IOException | JSONException ex) {
            Log.e(TAG, ex.getMessage(), ex);
            // I/O and JSON failures become FAIL with the cause attached.
            throw logAndReturnBeingManagementException(BeingManagementError.FAIL.getDescription() + ": " +
                    ex.getMessage(), BeingManagementError.FAIL.getCode(), ex, null);
        }
    }

    /**
     * Deletes a family group. It returns true on 200 and false on 403; no refresh is attempted
     * here.
     */
    @Override
    public boolean aopIotCloudDeleteFamilyGroup(String groupId) {
        InternalBeingManagementApi.InternalUserInfo userInfo = mInternalApi.internalGetUserInfo();

        // The group id is checked before the cached token.
        if (empty(groupId)){
            throw logAndReturnBeingManagementException(
                    BeingManagementError.INVALID.getDescription() + ": no groupId",
                    BeingManagementError.INVALID.getCode(), null, null);
        }

        if (empty(userInfo.accessToken)){
            throw logAndReturnBeingManagementException(
                    BeingManagementError.INVALID.getDescription() + ": no accessToken",
                    BeingManagementError.INVALID.getCode(), null, null);
        }

        // Connectivity is checked after the parameters.
        if (!isConnectedToTheInternet()) {
            throw logAndReturnBeingManagementException(
                    BeingManagementError.INTERNET.getDescription(),
                    BeingManagementError.INTERNET.getCode(),
                    null, null);
        }

        try {
            // The group id is a path segment, e.g. /api/v1/familyGroups/g_1.
            URL url = new URL("https://" + userInfo.homeDatacenterPrefix + "/api/v1/familyGroups/" + groupId);
            HttpURLConnection http = (HttpURLConnection) url.openConnection();
            // DELETE with no body, so setDoOutput is not needed.
            http.setRequestMethod("DELETE");
            http.setConnectTimeout(60*1000);
            http.setReadTimeout(60*1000);
            http.setRequestProperty("Accept", "application/json");
            http.setRequestProperty("Content-Type", "application/json");
            // The cached access token authorises the delete.
            http.setRequestProperty("X-accessToken", userInfo.accessToken);
            int responseCode = http.getResponseCode();
            String responseMessage = http.getResponseMessage();
            Log.i(TAG, "Delete family group request to URL : " + url);
            Log.i(TAG, "Response: " + responseCode + " - " + responseMessage);

            if (responseCode == 200) {
                // Nothing is cached; the group simply stops appearing in later reads.
                Log.i(TAG, "Group " + groupId + " deleted");
                return true;

            } else if (responseCode == 403) {
                // credentials rejected; the caller may refresh them
                return false;

            } else if (responseCode >= 500) {
                // Server errors of any 5xx status map to CLOUD.
                throw logAndReturnBeingManagementException(
                        BeingManagementError.CLOUD.getDescription() + ": HTTP resp - " + responseCode + ": " + responseMessage,
                        BeingManagementError.CLOUD.getCode(), null, http);
            } else {
                // Any other status, including 204, maps to HTTP.
                throw logAndReturnBeingManagementException(
                        BeingManagementError.HTTP.getDescription() + ": HTTP resp - " + responseCode + ": " + responseMessage,
                        BeingManagementError.HTTP.getCode(), null, http);
            }

        } catch (IOException e) {
            Log.e(TAG, e.getMessage(), e);
            // I/O failures become FAIL with the cause attached.
            throw logAndReturnBeingManagementException(
                    BeingManagementError.FAIL.getDescription() + ": " + e.getMessage(),
                    BeingManagementError.FAIL.getCode(), e, null);
        }
    }


    /**
     * Gets a provisioning URL and token for a device, retrying once after a credential refresh
     * when the first request gets a 403. On success the values are read back from the device cache
     * that isGetDeviceProvisioningToken fills.
     */
    @Override
    public DeviceProvisionInfo aopIotCloudGetDeviceProvisioningInfo(DeviceInfo deviceInfo) {
        // info stays null only on paths that end in throwForbiddenException, so it is never
        // returned null.
        DeviceProvisionInfo info = null;
        if (isGetDeviceProvisioningToken(deviceInfo))
        {
            // Success!
            DeviceInfo i = aopIotCacheGetDeviceInfo(deviceInfo.serialNumber, deviceInfo.manufacturerCode, deviceInfo.modelCode);
            info = new DeviceProvisionInfo();
            info.provisioningUrl = i.provisioningUrl;
            info.provisioningToken = i.provisioningToken;
        }
        else if (mInternalApi.internalUpdateCredentials())
        {
            // retry once with refreshed credentials
            if (isGetDeviceProvisioningToken(deviceInfo))
            {
                // Success!
                DeviceInfo i = aopIotCacheGetDeviceInfo(deviceInfo.serialNumber, deviceInfo.manufacturerCode, deviceInfo.modelCode);
                info = new DeviceProvisionInfo();
                info.provisioningUrl = i.provisioningUrl;
                info.provisioningToken = i.provisioningToken;
            }
            else
            {
                // A second 403 after a successful refresh ends in CLOUD_FORBIDDEN.
                throwForbiddenException();
            }
        }
        else
        {
            // A failed refresh ends in CLOUD_FORBIDDEN without a second request.
            throwForbiddenException();
        }
        return info;
    }

    /**
     * Reads a device's secret from /api/v1/enrollments on the global host, using query parameters
     * and the cached access token. There is no connectivity check and no 403 retry; any non-200
     * status is FAIL.
     */
    @Override
    public String aopIotCloudGetDeviceSecret(DeviceInfo deviceInfo) throws BeingManagementException {
        InternalBeingManagementApi.InternalUserInfo userInfo = mInternalApi.internalGetUserInfo();
        try {
            // Query values are appended as they are, e.g.
            // ?partnerId=p1&beingId=u1&serialNumber=s1&modelCode=m1&manufacturerCode=c1.
            final String urlString = "https://" + mMitosisHost + ":" + mMitosisPort + "/api/v1/enrollments?"
                    + "partnerId=" + deviceInfo.partnerId
                    + "&beingId=" + userInfo.userBeingId
                    + "&serialNumber=" + deviceInfo.serialNumber
                    + "&modelCode=" + deviceInfo.modelCode
                    + "&manufacturerCode=" + deviceInfo.manufacturerCode;

            URL url = new URL(urlString);
            HttpURLConnection http = (HttpURLConnection) url.openConnection();
            http.setConnectTimeout(60*1000);
            http.setRequestMethod("GET");
            // The cached access token authorises the read.
            http.setRequestProperty("X-accessToken", userInfo.accessToken);
            http.setReadTimeout(60 * 1000);

            int responseCode = http.getResponseCode();
            String responseMessage = http.getResponseMessage();
            Log.i(TAG, "Sent get device secret request to URL : " + url);
            Log.i(TAG, "Response: " + responseCode + " - " + responseMessage);

            // 200 is success; the body must hold deviceSecret, or JSONException becomes FAIL.
            if (responseCode == 200)
            {

                String line = IOUtils.toString(http.getInputStream(), "UTF-8");
                JSONObject jo = new JSONObject(line);
                return jo.getString("deviceSecret");

            }
            else
            {
                // The error body, or "" when there is none, is appended to the description after
                // the reason phrase.
                InputStream errorStream = http.getErrorStream();
                String line = errorStream != null ? IOUtils.toString(errorStream, "UTF-8") : "";
                Log.i(TAG, "Response: " + line);
                // Every non-200 status, 403 included, maps to FAIL.
                throw logAndReturnBeingManagementException(
                        BeingManagementError.FAIL.getDescription() + ": HTTP resp - " + responseCode + ": " + responseMessage + " " + line,
                        BeingManagementError.FAIL.getCode(), null, http);
            }
        }
        catch (IOException | JSONException e)
        {
            // I/O and JSON failures become FAIL with the cause attached.
            throw logAndReturnBeingManagementException(
                    BeingManagementError.FAIL.getDescription() + ": " + e.getMessage(),
                    BeingManagementError.FAIL.getCode(), e, null);
        }
    }

    /**
     * Requests a provisioning token for the device. On 201 it caches a device entry with the URL,
     * token and identifying codes and returns true; on 403 it returns false for the caller's
     * retry.
     */
    private boolean isGetDeviceProvisioningToken(DeviceInfo deviceInfo) {
        InternalBeingManagementApi.InternalUserInfo userInfo = mInternalApi.internalGetUserInfo();
        // The cached access token and the four device identifiers are all required; the first
        // missing one is reported.
        if (empty(userInfo.accessToken))
        {
            throw logAndReturnBeingManagementException(
                    BeingManagementError.INVALID.getDescription() + ": no accessToken",
                    BeingManagementError.INVALID.getCode(), null, null);
        }

        if (empty(deviceInfo.partnerId))
        {
            throw logAndReturnBeingManagementException(
                    BeingManagementError.INVALID.getDescription() + ": no partnerId",
                    BeingManagementError.INVALID.getCode(), null, null);
        }

        if (empty(deviceInfo.manufacturerCode))
        {
            throw logAndReturnBeingManagementException(
                    BeingManagementError.INVALID.getDescription() + ": no manufacturerCode",
                    BeingManagementError.INVALID.getCode(), null, null);
        }

        if (empty(deviceInfo.modelCode))
        {
            throw logAndReturnBeingManagementException(
                    BeingManagementError.INVALID.getDescription() + ": no modelCode",
                    BeingManagementError.INVALID.getCode(), null, null);
        }

        if (empty(deviceInfo.serialNumber))
        {
            throw logAndReturnBeingManagementException(
                    BeingManagementError.INVALID.getDescription() + ": no serialNumber",
                    BeingManagementError.INVALID.getCode(), null, null);
        }

        // Connectivity is checked after the parameters.
        if (!isConnectedToTheInternet()) {
            throw logAndReturnBeingManagementException(
                    BeingManagementError.INTERNET.getDescription(),
                    BeingManagementError.INTERNET.getCode(),
                    null, null);
        }

        try {
            // Posts to /api/v1/provisioningTokens on the user's home datacenter.
            URL url = new URL("https://" + userInfo.homeDatacenterPrefix + "/api/v1/provisioningTokens");
            HttpURLConnection http = (HttpURLConnection) url.openConnection();
            http.setRequestMethod("POST");
            http.setConnectTimeout(60*1000);
            http.setReadTimeout(60*1000);
            http.setRequestProperty("Accept", "application/json");
            http.setRequestProperty("Content-Type", "application/json");
            // The cached access token authorises the request.
            http.setRequestProperty("X-accessToken", userInfo.accessToken);
            // Enables the request body, which getOutputStream requires.
            http.setDoOutput(true);

            // Send POST output.
            JSONObject body = new JSONObject();
            // The body names the device, e.g.
            // {"partnerId":"p1","manufacturerCode":"c1","modelCode":"m1","serialNum":"s1"}.
            body.put("partnerId", deviceInfo.partnerId);
            body.put("manufacturerCode", deviceInfo.manufacturerCode);
            body.put("modelCode", deviceInfo.modelCode);
            // The body key is serialNum, while DeviceInfo's field is serialNumber.
            body.put("serialNum", deviceInfo.serialNumber);

            OutputStreamWriter osw = new OutputStreamWriter(http.getOutputStream());
            osw.write(body.toString());
            // The body is sent when the writer is closed and the status is read.
            osw.flush();
            osw.close();

            int responseCode = http.getResponseCode();
            String responseMessage = http.getResponseMessage();
            Log.i(TAG, "Sent get Device provisioning token POST request to URL: " + url);
            Log.i(TAG, "Response: " + responseCode +" - " + responseMessage);

            // Only 201 Created is success; 403 returns false, 500 and above throws CLOUD, and
            // anything else throws HTTP.
            if (responseCode == 201)
            {
                String responseBody = IOUtils.toString(http.getInputStream(), "UTF-8");

                // A new InternalDeviceInfo is cached holding only the provisioning URL and token
                // plus the four identifying values.
                InternalBeingManagementApi.InternalDeviceInfo info = new InternalBeingManagementApi.InternalDeviceInfo();
                JSONObject json = new JSONObject(responseBody);
                // provisioningUrl and provisioningToken are both mandatory; a missing one becomes
                // FAIL.
                info.provisioningUrl = json.getString("provisioningUrl");
                info.provisioningToken = json.getString("provisioningToken");
                Log.i(TAG, "provisioningUrl=" + info.provisioningUrl);
                info.partnerId = deviceInfo.partnerId;
                info.manufacturerCode = deviceInfo.manufacturerCode;
                info.modelCode = deviceInfo.modelCode;
                info.serialNumber = deviceInfo.serialNumber;
                // The cache write is what lets the public method read the values back.
                mInternalApi.internalPutCache(info);

                return true;

            } else if (responseCode == 403) {
                // false lets the caller refresh credentials and try once more.
                return false;

            } else if (responseCode >= 500) {
                throw logAndReturnBeingManagementException(
                        BeingManagementError.CLOUD.getDescription() + ": HTTP resp - " + responseCode + ": " + responseMessage,
                        BeingManagementError.CLOUD.getCode(), null, http);
            }
            else {
                throw logAndReturnBeingManagementException(
                        BeingManagementError.HTTP.getDescription() + ": HTTP resp - " + responseCode + ": " + responseMessage,
                        BeingManagementError.HTTP.getCode(), null, http);
            }
        } catch (IOException | JSONException e)
        {
            Log.e(TAG, e.getMessage(), e);
            // I/O and JSON failures become FAIL with the cause attached.
            throw logAndReturnBeingManagementException(BeingManagementError.FAIL.getDescription() + ": " + e.getMessage(), BeingManagementError.FAIL.getCode(), e, null);
        }
    }

    /**
     * Refreshes the list of devices paired with the user from the cloud, then returns the cached
     * list, retrying once after a credential refresh on 403.
     */
    @Override
    public ArrayList<String> aopIotCloudGetDeviceList() {
        // Replaced by the cached list on success; failing paths throw, so this empty list is not
        // returned from them.
        ArrayList<String> deviceBeingIdList = new ArrayList<>();
        if (isGetDeviceList())
        {
            // isGetDeviceList has just replaced the cache, so this returns the fresh list.
            deviceBeingIdList = aopIotCacheGetDeviceList();
        }
        else if (mInternalApi.internalUpdateCredentials())
        {
            if (isGetDeviceList())
            {
                deviceBeingIdList = aopIotCacheGetDeviceList();
            }
            else {
                // A second 403 after a successful refresh ends in CLOUD_FORBIDDEN.
                throwForbiddenException();
            }
        }
        else {
            throwForbiddenException();
        }
        return deviceBeingIdList;
    }

    /**
     * Reads the user's device-paired relationships and caches the device ids. Returns false on 403
     * so the caller can retry.
     */
    private boolean isGetDeviceList() {
        InternalBeingManagementApi.InternalUserInfo userInfo = mInternalApi.internalGetUserInfo();

        // The cached user id, access token and partnerId are all required.
        if (empty(userInfo.userBeingId)){
            throw logAndReturnBeingManagementException(
                    BeingManagementError.INVALID.getDescription() + ": no userBeingId",
                    BeingManagementError.INVALID.getCode(), null, null);
        }

        if (empty(userInfo.accessToken)){
            throw logAndReturnBeingManagementException(
                    BeingManagementError.INVALID.getDescription() + ": no accessToken",
                    BeingManagementError.INVALID.getCode(), null, null);
        }

        if (empty(userInfo.partnerId)){
            throw logAndReturnBeingManagementException(
                    BeingManagementError.INVALID.getDescription() + ": no partnerId",
                    BeingManagementError.INVALID.getCode(), null, null);
        }

        // Connectivity is checked after the cached values.
        if (!isConnectedToTheInternet()) {
            throw logAndReturnBeingManagementException(
                    BeingManagementError.INTERNET.getDescription(),
                    BeingManagementError.INTERNET.getCode(),
                    null, null);
        }

        try {
            // Relationships are filtered by type and end, e.g.
            // ?relationshipType=byoc:DevicePairedBy&end=u1 for user u1.
            URL url = new URL ("https://" + userInfo.homeDatacenterPrefix + "/api/v1/relationships?relationshipType=byoc:DevicePairedBy&end=" + userInfo.userBeingId);
            HttpURLConnection http = (HttpURLConnection)url.openConnection();
            // GET with no body, so setDoOutput is not needed.
            http.setRequestMethod("GET");
            http.setConnectTimeout(60*1000);
            http.setReadTimeout(60*1000);
            http.setRequestProperty("Accept", "application/json");
            http.setRequestProperty("Content-Type", "application/json");
            // The cached access token authorises the read.
            http.setRequestProperty("X-accessToken", userInfo.accessToken);

            int responseCode = http.getResponseCode();
            String responseMessage = http.getResponseMessage();
            Log.i(TAG, "Sent User info GET request to URL : " + url);
            Log.i(TAG, "Response: " + responseCode +" - " + responseMessage);

            // 200 is success; 403 returns false, 500 and above throws CLOUD, and anything else
            // throws HTTP.
            if (responseCode == 200) {
                // list array of all of the JSON objects
                ArrayList<String> deviceList = new ArrayList<>();

                String responseBody = IOUtils.toString(http.getInputStream(), "UTF-8");

                JSONObject json = new JSONObject(responseBody);
                // relationships is mandatory; a missing key throws JSONException, which is caught
                // and logged below.
                JSONArray relationships = json.getJSONArray("relationships");
                // Each relationship's start is a device id:
                // [{"start":"d1","end":"u1"},{"start":"d2","end":"u1"}] gives ["d1","d2"].
                for (int i=0; i<relationships.length(); i++) {
                    JSONObject thisRelationshipObject = relationships.getJSONObject(i);
                    String deviceBeingId = thisRelationshipObject.getString("start");
                    deviceList.add(deviceBeingId);
                }

                Log.i(TAG, "Number of paired devices=" + deviceList.size());
                // The cached device list is replaced as a whole, not merged.
                mInternalApi.internalPutCache(deviceList);
            }
            else if (responseCode == 403) {
                // false lets the caller refresh credentials and try once more.
                return false;
            }
            else if (responseCode >= 500) {
                throw logAndReturnBeingManagementException(
                        BeingManagementError.CLOUD.getDescription() + ": HTTP resp - " + responseCode + ": " + responseMessage,
                        BeingManagementError.CLOUD.getCode(), null, http);
            }
            else {
                throw logAndReturnBeingManagementException(
                        BeingManagementError.HTTP.getDescription() + ": HTTP resp - " + responseCode + ": " + responseMessage,
                        BeingManagementError.HTTP.getCode(), null, http);
            }
        } catch (IOException | JSONException e)
        {
            // The exception is logged and the method goes on to return true, leaving the cache as
            // it was.
            Log.e(TAG, e.getMessage(), e);
        }
        // Reached after a 200 and after a logged exception.
        return true;
    }

    /**
     * Unpairs a device from the user, retrying once after a credential refresh on 403.
     */
    @Override
    public void aopIotCloudUnpairDevice(String deviceBeingId) {
        // isUnpairDevice returns false only on 403.
        if (!isUnpairDevice(deviceBeingId))
        {
            if (mInternalApi.internalUpdateCredentials())
            {
                if (!isUnpairDevice(deviceBeingId))
                {
                    throwForbiddenException();
                }
            }
            else {
                // A failed refresh ends in CLOUD_FORBIDDEN without a second request.
                throwForbiddenException();
            }
        }
    }

    /**
     * Deletes a device's being, retrying once after a credential refresh on 403.
     */
    @Override
    public void aopIotCloudUnprovisionDevice(String deviceBeingId) {
        // isUnprovisionDevice returns false only on 403.
        if (!isUnprovisionDevice(deviceBeingId))
        {
            if (mInternalApi.internalUpdateCredentials())
            {
                if (!isUnprovisionDevice(deviceBeingId))
                {
                    throwForbiddenException();
                }
            }
            else {
                // A failed refresh ends in CLOUD_FORBIDDEN without a second request.
                throwForbiddenException();
            }
        }
    }

    /**
     * Deletes the relationship pairing the device to the user and, on 204, removes the device from
     * the cached list. Returns false on 403; I/O failures are logged and end as true.
     */
    private boolean isUnpairDevice(String deviceBeingId)
    {
        // The cached user id, access token and partnerId are required, since all three form the
        // URL or header.
        InternalBeingManagementApi.InternalUserInfo userInfo = mInternalApi.internalGetUserInfo();
        if (empty(userInfo.userBeingId)){
            throw logAndReturnBeingManagementException(
                    BeingManagementError.INVALID.getDescription() + ": no userBeingId",
                    BeingManagementError.INVALID.getCode(), null, null);
        }

        if (empty(userInfo.accessToken)){
            throw logAndReturnBeingManagementException(
                    BeingManagementError.INVALID.getDescription() + ": no accessToken",
                    BeingManagementError.INVALID.getCode(), null, null);
        }

        if (empty(userInfo.partnerId)){
            throw logAndReturnBeingManagementException(
                    BeingManagementError.INVALID.getDescription() + ": no partnerId",
                    BeingManagementError.INVALID.getCode(), null, null);
        }

        // Connectivity is checked after the cached values.
        if (!isConnectedToTheInternet()) {
            throw logAndReturnBeingManagementException(
                    BeingManagementError.INTERNET.getDescription(),
                    BeingManagementError.INTERNET.getCode(),
                    null, null);
        }

        try {
            // The relationship path is device/type/user: device "d1", partner "p1" and user "u1"
            // give /api/v1/relationships/d1/p1:DevicePairedBy/u1.
            URL url = new URL("https://" + userInfo.homeDatacenterPrefix + "/api/v1/relationships/" + deviceBeingId + "/" + userInfo.partnerId + ":DevicePairedBy/" + userInfo.userBeingId);
            HttpURLConnection http = (HttpURLConnection) url.openConnection();
            // DELETE with no body, so setDoOutput is not needed.
            http.setRequestMethod("DELETE");
            http.setConnectTimeout(60*1000);
            http.setReadTimeout(60*1000);
            http.setRequestProperty("Accept", "application/json");
            http.setRequestProperty("Content-Type", "application/json");
            // The cached access token authorises the delete.
            http.setRequestProperty("X-accessToken", userInfo.accessToken);

            int responseCode = http.getResponseCode();
            String responseMessage = http.getResponseMessage();
            Log.i(TAG, "Sent unpair Device  DELETE request to URL : " + url);
            Log.i(TAG, "Response: " + responseCode + " - " + responseMessage);

            // Success is 204 No Content; 403 returns false, 500 and above throws CLOUD, and
            // anything else throws HTTP.
            if (responseCode == 204) {
                ArrayList<String> relationships = mInternalApi.internalGetDeviceList();
                // remove(Object) drops the first equal id; an id not in the list leaves it
                // unchanged.
                relationships.remove(deviceBeingId); // removes deviceBeingId string from relationships list
                // The shortened list is written back so aopIotCacheGetDeviceList reflects the
                // unpairing.
                mInternalApi.internalPutCache(relationships);
                Log.i(TAG, "Number of paired devices=" + relationships.size());
            }
            else if (responseCode == 403) {
                // false lets the public wrapper refresh credentials and try once more.
                return false;
            }
            else if (responseCode >= 500) {
                throw logAndReturnBeingManagementException(
                        BeingManagementError.CLOUD.getDescription() + ": HTTP resp - " + responseCode + ": " + responseMessage,
                        BeingManagementError.CLOUD.getCode(), null, http);
            }
            else {
                throw logAndReturnBeingManagementException(
                        BeingManagementError.HTTP.getDescription() + ": HTTP resp - " + responseCode + ": " + responseMessage,
                        BeingManagementError.HTTP.getCode(), null, http);
            }

        } catch (IOException e) {
            // The exception is logged and the method goes on to return true.
            Log.e(TAG, e.getMessage(), e);
        }
        return true;
    }

    /**
     * Deletes the device's being and, on 204, removes it from the cached device list. Returns
     * false on 403; I/O failures are logged and end as true.
     */
    private boolean isUnprovisionDevice(String deviceBeingId)
    {
        InternalBeingManagementApi.InternalUserInfo userInfo = mInternalApi.internalGetUserInfo();

        // Only the access token is required here; the device id is not checked for emptiness.
        if (empty(userInfo.accessToken)){
            throw logAndReturnBeingManagementException(
                    BeingManagementError.INVALID.getDescription() + ": no accessToken",
                    BeingManagementError.INVALID.getCode(), null, null);
        }

        // Connectivity is checked after the token.
        if (!isConnectedToTheInternet()) {
            throw logAndReturnBeingManagementException(
                    BeingManagementError.INTERNET.getDescription(),
                    BeingManagementError.INTERNET.getCode(),
                    null, null);
        }

        try {
            // The device's being resource on the user's home datacenter, e.g. /api/v1/beings/d1.
            URL url = new URL ("https://" + userInfo.homeDatacenterPrefix + "/api/v1/beings/" + deviceBeingId);
            HttpURLConnection http = (HttpURLConnection)url.openConnection();
            // DELETE with no body, so setDoOutput is not needed.
            http.setRequestMethod("DELETE");
            http.setConnectTimeout(60*1000);
            http.setReadTimeout(60*1000);
            http.setRequestProperty("Content-Type", "application/json");
            // The cached access token authorises the delete.
            http.setRequestProperty("X-accessToken", userInfo.accessToken);

            int responseCode = http.getResponseCode();
            String responseMessage = http.getResponseMessage();
            Log.i(TAG, "Sent unprovision Device  DELETE request to URL : " + url);
            Log.i(TAG, "Response: " + responseCode +" - " +responseMessage );

            // Success is 204; 403 returns false, 500 and above throws CLOUD, and anything else
            // throws HTTP.
            if (responseCode == 204) {
                ArrayList<String> relationships = mInternalApi.internalGetDeviceList();
                // remove(Object) drops the first equal id; an id not in the list leaves it
                // unchanged.
                relationships.remove(deviceBeingId); // removes deviceBeingId string from relationships list
                // The shortened list is written back to the device list cache.
                mInternalApi.internalPutCache(relationships);
                Log.i(TAG, "Number of paired devices=" + relationships.size());
            }
            else if (responseCode == 403) {
                // false lets the public wrapper refresh credentials and try once more.
                return false;
            }
            else if (responseCode >= 500) {
                throw logAndReturnBeingManagementException(
                        BeingManagementError.CLOUD.getDescription() + ": HTTP resp - " + responseCode + ": " + responseMessage,
                        BeingManagementError.CLOUD.getCode(), null, http);
            }
            else {
                throw logAndReturnBeingManagementException(
                        BeingManagementError.HTTP.getDescription() + ": HTTP resp - " + responseCode + ": " + responseMessage,
                        BeingManagementError.HTTP.getCode(), null, http);
            }
        } catch (IOException e) {
            // The exception is logged and the method goes on to return true.
            Log.e(TAG, e.getMessage(), e);
        }
        return true;
    }

    /**
     * Refreshes one device's info from the cloud into the cache and returns the cached copy,
     * retrying once after a credential refresh on 403.
     */
    @Override
    public DeviceInfo aopIotCloudGetDeviceInfo(String deviceBeingId)
    {
        // Assigned on every path; the failing paths assign an empty DeviceInfo before throwing, so
        // it is never returned empty from them.
        DeviceInfo i;
        if (isGetDeviceInfo(deviceBeingId))
        {
            // isGetDeviceInfo has just updated the cache, so this returns the fresh values.
            i = aopIotCacheGetDeviceInfo(deviceBeingId);
        }
        else if (mInternalApi.internalUpdateCredentials())
        {
            if (isGetDeviceInfo(deviceBeingId))
            {
                i = aopIotCacheGetDeviceInfo(deviceBeingId);
            }
            else {
                i = new DeviceInfo();
                // A second 403 after a successful refresh ends in CLOUD_FORBIDDEN.
                throwForbiddenException();
            }
        }
        else {
            i = new DeviceInfo();
            // A failed refresh ends in CLOUD_FORBIDDEN without a second request.
            throwForbiddenException();
        }
        return i;
    }

    /**
     * Reads a device's being record and merges it into the cached device entry. Returns false on
     * 403; other statuses throw, and I/O or JSON failures are logged and end as true.
     */
    private boolean isGetDeviceInfo(String deviceBeingId) {
        // The device id is checked before the cached token.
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

        // Connectivity is checked after the parameters.
        if (!isConnectedToTheInternet()) {
            throw logAndReturnBeingManagementException(
                    BeingManagementError.INTERNET.getDescription(), BeingManagementError.INTERNET.getCode(),
                    null, null);
        }

        URL url;
        try {
            // The device's being resource on the user's home datacenter, e.g. /api/v1/beings/d1.
            url = new URL("https://" + usr.homeDatacenterPrefix + "/api/v1/beings/" + deviceBeingId);

            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            // GET with no body, so setDoOutput is not needed.
            con.setRequestMethod("GET");
            con.setConnectTimeout(60000);
            con.setReadTimeout(60000);
            con.setRequestProperty("Accept", "application/json");
            con.setRequestProperty("Content-Type", "application/json");
            // The cached access token authorises the read.
            con.setRequestProperty("X-accessToken", usr.accessToken);

            int responseCode = con.getResponseCode();
            String responseMessage = con.getResponseMessage();

            Log.i(TAG, "Sent Device info GET request to URL : " + url);
            Log.i(TAG, "Response: " + responseCode + " - " + responseMessage);
            // 200 is success; 403 returns false, 500 and above throws CLOUD, and anything else
            // throws HTTP.
            if (responseCode == 200) {
                // Success
                InternalBeingManagementApi.InternalDeviceInfo dev = mInternalApi.internalGetDeviceInfoByDeviceBeingId(deviceBeingId);
                if (dev == null) {
                    dev = new InternalBeingManagementApi.InternalDeviceInfo();
                }
                // The id is set from the argument, so a new entry can later be found by it.
                dev.deviceBeingId = deviceBeingId;

                String rsp = IOUtils.toString(con.getInputStream(), "UTF-8");
                JSONObject deviceInfo = new JSONObject(rsp);
                // Each field is copied only when present; the rest keep their cached values.
                if (deviceInfo.has("beingName")) {
                    dev.beingName = deviceInfo.getString("beingName");
                }
                if (deviceInfo.has("partnerId")) {
                    dev.partnerId = deviceInfo.getString("partnerId");
                }
                if (deviceInfo.has("createTime")) {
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
                // The attribute map is rebuilt from the response whenever the key is present;
                // every value is read with getString.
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
                    // The device's own datacenter and MQTT prefixes are stored for
                    // aopIotCloudGetConnectionInfoFromBeingId and getRcmdHistory.
                    dev.homeDatacenterPrefix = deviceInfo.getString("homeDatacenterPrefix");
                }
                if (deviceInfo.has("homeMqttPrefix")) {
                    dev.homeMqttPrefix = deviceInfo.getString("homeMqttPrefix");
                }
                if (deviceInfo.has("timezone")) {
                    dev.timezone = deviceInfo.getString("timezone");
                }
                // timezoneInfo is cached as JSON text and parsed into TimezoneInfo only by
                // aopIotCacheGetDeviceInfo(String).
                if (deviceInfo.has("timezoneInfo")) {
                    JSONObject timezoneInfo = deviceInfo.getJSONObject("timezoneInfo");
                    dev.timezoneInfo = timezoneInfo.toString();
                }

                Log.i(TAG, "manufacturerCode=" + dev.manufacturerCode + " modelCode=" + dev.modelCode + " serialNumber=" + dev.serialNumber);

                // The merged entry is saved so the public method can read it back.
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
                // Any status below 500 other than 200 and 403 maps to HTTP.
                throw logAndReturnBeingManagementException(
                        BeingManagementError.HTTP.getDescription() + ": HTTP resp - " + responseCode + ": " + responseMessage,
                        BeingManagementError.HTTP.getCode(),
                        null, con);
            }
        } catch (IOException | JSONException exception) {
            // The exception is logged and the method goes on to return true, leaving the cache as
            // it was.
            Log.e(TAG, exception.getMessage(), exception);
        }

        // Reached after a 200 and after a logged exception.
        return true;
    }

    /**
     * Updates a device's display name, time zone or attributes, retrying once after a credential
     * refresh on 403.
     */
    @Override
    public void aopIotCloudUpdateDeviceInfo(AopIotBeingManagementApi.DeviceInfo device) {
        // isUpdateDeviceInfo returns false only on 403; other failures throw or are logged inside
        // it.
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
     * Posts the non-empty device fields to the device's being record and, on 200, copies them into
     * the cached entry. Returns false on 403.
     */
    private boolean isUpdateDeviceInfo(AopIotBeingManagementApi.DeviceInfo device) {
        // The device id is checked before the cached token.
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

        // Connectivity is checked after the parameters.
        if (!isConnectedToTheInternet()) {
            // Error on the internet connection. Network might be down.
            throw logAndReturnBeingManagementException(BeingManagementError.INTERNET.getDescription(),
                    BeingManagementError.INTERNET.getCode(), null, null);
        }

        URL url;
        try {
            // The update goes to the device's being resource, e.g. /api/v1/beings/d1, with a POST.
            url = new URL("https://" + usr.homeDatacenterPrefix + "/api/v1/beings/" + device.deviceBeingId);
            HttpURLConnection con = (HttpURLConnection) url.openConnection();

            con.setRequestMethod("POST");
            con.setConnectTimeout(60000);
            con.setReadTimeout(60000);
            con.setRequestProperty("Accept", "application/json");
            con.setRequestProperty("Content-Type", "application/json");
            // The cached access token authorises the update.
            con.setRequestProperty("X-accessToken", usr.accessToken);
            // Enables the request body, which getOutputStream requires.
            con.setDoOutput(true);

            JSONObject deviceInfo = new JSONObject();
            // Only non-empty fields are sent, so this call cannot set a field to "".
            if (!empty(device.displayName)) {
                deviceInfo.put("displayName", device.displayName);
            }
            if (!empty(device.timezone)) {
                deviceInfo.put("timezone", device.timezone);
            }
            // When attributes are sent, an APPID attribute in the cached entry is copied into the
            // caller's map first, so the update keeps it; the caller's map is changed by this.
            if ((device.attributeList != null) && !device.attributeList.isEmpty()) {
                InternalBeingManagementApi.InternalDeviceInfo dev = mInternalApi.internalGetDeviceInfo(device.deviceBeingId);
                String appId = null;
                if (dev.attributeList != null && dev.attributeList.containsKey("APPID")) {
                    appId = (String) dev.attributeList.get("APPID");
                }
                if (appId != null)
                    device.attributeList.put("APPID", appId);

                // Each attribute becomes a key in a nested attributeList object.
                JSONObject attributeList = new JSONObject();
                for (String key : device.attributeList.keySet()) {
                    attributeList.put(key, device.attributeList.get(key));
                }
                deviceInfo.put("attributeList", attributeList);
            }

            OutputStreamWriter wr = new OutputStreamWriter(con.getOutputStream());
            // The body is sent when the writer is closed and the status is read.
            wr.write(deviceInfo.toString());
            wr.flush();
            wr.close();

            int responseCode = con.getResponseCode();
            String responseMessage = con.getResponseMessage();

            Log.i(TAG, "Sent update Device POST request to URL: " + url);
            Log.i(TAG, "Response: " + responseCode + " - " + responseMessage);
            // On 200 the cached entry takes the request values, since no response body is read.
            if (responseCode == 200) {
                Log.i(TAG, "Update Device successful!");

                InternalBeingManagementApi.InternalDeviceInfo dev = mInternalApi.internalGetDeviceInfo(device.deviceBeingId);
                if (!empty(device.displayName)) {
                    dev.displayName = device.displayName;
                }
                if (!empty(device.timezone)) {
                    dev.timezone = device.timezone;
                }
                if (device.attributeList != null) {
                    dev.attributeList = device.attributeList;
                }
                mInternalApi.internalPutCache(dev);
            } else if (responseCode == 400) {
                // 400 maps to INVALID with the connection passed for error details.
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
                // Any status below 500 other than 200, 400 and 403 maps to HTTP.
                throw logAndReturnBeingManagementException(
                        BeingManagementError.HTTP.getDescription() + ": HTTP resp - " + responseCode + ": " + responseMessage,
                        BeingManagementError.HTTP.getCode(),
                        null, con);
            }
        } catch (IOException | JSONException exception) {
            // The exception is logged and the method goes on to return true.
            Log.e(TAG, exception.getMessage(), exception);
        }

        // Reached after a 200 and after a logged exception.
        return true;
    }

    /**
     * Copies the cached user into a public UserInfo with no network call. Session data such as
     * sessionNum, tokens and links, and fields such as status, createTime and the e-mail and phone
     * lists, are not copied.
     */
    @Override
    public UserInfo aopIotCacheGetUserInfo() {
        UserInfo usr = new UserInfo();
        // Reads whatever the last login, create, profile read or update put in the cache.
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
        // The attribute and provider maps are assigned as they come from the cached object.
        usr.attributeList = usr2.attributeList;
        usr.externalProviderIds = usr2.externalProviderIds;
        usr.appId = usr2.appId;
        usr.partnerId = usr2.partnerId;

        return usr;
    }

    @Override
    public ArrayList<String> aopIotCacheGetDeviceList() {
        // Returns the list from the cache with no network call; aopIotCloudGetDeviceList refreshes
        // it first.
        ArrayList<String> list = mInternalApi.internalGetDeviceList();
        return list;
    }

    /**
     * Copies a cached device into a public DeviceInfo with no network call. An entry with no
     * deviceBeingId gives an empty DeviceInfo.
     */
    @Override
    public DeviceInfo aopIotCacheGetDeviceInfo(String deviceBeingId) {
        DeviceInfo device = new DeviceInfo();
        InternalBeingManagementApi.InternalDeviceInfo dev = mInternalApi.internalGetDeviceInfo(deviceBeingId);
        // An empty deviceBeingId is taken to mean there is no cached device under that id.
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
            // The cached timezone JSON, when present, is parsed into a TimezoneInfo object.
            if (!TextUtils.isEmpty(dev.timezoneInfo)) {
                try {
                    JSONObject timezoneInfo = new JSONObject(dev.timezoneInfo);
                    TimezoneInfo tz = new TimezoneInfo();
                    // device.timezoneInfo is set before the fields are filled, so a parse error
                    // part way leaves a partly filled object.
                    device.timezoneInfo = tz;
                    if (timezoneInfo.has("standardTimeOffset")) {
                        // standardTimeOffset is read as a long and dstOffset as an int; each is
                        // set only when present.
                        tz.standardTimeOffset = timezoneInfo.getLong("standardTimeOffset");
                    }
                    if (timezoneInfo.has("dstOffset")) {
                        tz.dstOffset = timezoneInfo.getInt("dstOffset");
                    }
                    // Each transition entry becomes a TransitionTimeInfo, in array order, with
                    // startTime, endTime and dstOffset set only when present.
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
                    // A JSON error only prints the stack trace; the rest of the device is still
                    // returned.
                    e.printStackTrace();
                }
            }
        }
        return device;
    }

    /**
     * Looks up a cached device by manufacturer, model and serial number and copies it into a
     * public DeviceInfo. An entry with no serialNumber gives an empty DeviceInfo; time zone fields
     * are not copied.
     */
    @Override
    public DeviceInfo aopIotCacheGetDeviceInfo(String manufacturerCode, String modelCode, String serialNumber) {
        DeviceInfo device = new DeviceInfo();
        InternalBeingManagementApi.InternalDeviceInfo dev = mInternalApi.internalGetDeviceInfo(manufacturerCode, modelCode, serialNumber);
        // An empty serialNumber is taken to mean there is no cached device for those codes.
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
        // A null result means the cloud answered 403; refresh the credentials and try once more.
        DeviceRcmdHistory cmdHistory = getRcmdHistory(deviceBeingId, position, limit, end, direction);
        // Only null means 403; the other failures inside getRcmdHistory throw or are logged there.
        if (cmdHistory == null) {
            if (!mInternalApi.internalUpdateCredentials()) {
                throwForbiddenException();
            }
            // The retry uses the same paging arguments as the first attempt.
            cmdHistory = getRcmdHistory(deviceBeingId, position, limit, end, direction);
            if (cmdHistory == null) {
                // A second 403 after a successful refresh ends in CLOUD_FORBIDDEN.
                throwForbiddenException();
            }
        }
        return cmdHistory;
    }

    /**
     * Reads a page of a device's command history. Returns null on 403 so the caller can refresh
     * credentials; other statuses throw.
     */
    private DeviceRcmdHistory getRcmdHistory(String deviceBeingId, String position,
                                             Integer limit, String end,
                                             String direction) {
        // Each optional query part starts empty and becomes "&name=value" only when its argument
        // is given.
        String limitString = "";
        String positionString = "";
        String endString = "";
        String sortString = "";
        DeviceRcmdHistory cmdHistory = new DeviceRcmdHistory();

        // Parts are appended in the order limit, position, end, direction: device "d1", limit 20,
        // position "p" and direction "asc" give ?beingId=d1&limit=20&position=p&direction=asc.
        if (limit != null) {
            limitString = "&limit=" + limit.toString();
        }

        // A null or empty position, end or direction leaves that parameter out.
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
            // The device's own datacenter is used: the cached prefix when present, otherwise a
            // cloud read of the device, which can itself throw, including CLOUD_FORBIDDEN.
            InternalBeingManagementApi.InternalDeviceInfo dev = mInternalApi.internalGetDeviceInfo(deviceBeingId);
            if (!empty(dev.homeDatacenterPrefix)) {
                datacenterPrefix = dev.homeDatacenterPrefix;
            } else {
                DeviceInfo device = aopIotCloudGetDeviceInfo(deviceBeingId);
                datacenterPrefix = device.homeDatacenterPrefix;
            }

            URL url = new URL("https://" + datacenterPrefix + "/api/v1/commands/?beingId=" + deviceBeingId + limitString + positionString + endString + sortString);
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            con.setConnectTimeout(60000);
            con.setReadTimeout(60000);
            con.setRequestMethod("GET");

            // The token is checked here, after the connection has been opened but before anything
            // is sent.
            InternalBeingManagementApi.InternalUserInfo info = mInternalApi.internalGetUserInfo();
            if (empty(info.accessToken)) {
                throw logAndReturnBeingManagementException(
                        BeingManagementError.INVALID.getDescription() + ": no accessToken", BeingManagementError.INVALID.getCode(),
                        null, null);
            }
            // The cached user access token authorises the read.
            con.setRequestProperty("X-accessToken", info.accessToken);

            int responseCode = con.getResponseCode();
            String responseMessage = con.getResponseMessage();

            Log.i(TAG, "Sent RcmdHisotry GET request to URL: " + url);
            Log.i(TAG, "Response: " + responseCode + " - " + responseMessage);
            // 200 is success; 400 throws INVALID, 403 returns null, 500 and above throws CLOUD,
            // and anything else throws HTTP.
            if (responseCode == 200) {
                // Success
                cmdHistory.commands = new ArrayList<>();
                // The list is created before parsing, so a 200 response without commandList gives
                // an empty list.
                String rsp = IOUtils.toString(con.getInputStream(), "UTF-8");
                JSONObject cmdList = new JSONObject(rsp);
                // count, hasMore and nextPosition are copied only when present; nextPosition is
                // what a caller passes back as position for the next page.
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
                    // Each command keeps only the fields present in its node, in array order.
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
                // 400 maps to INVALID with the connection passed for error details.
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
                // Any status below 500 other than 200, 400 and 403 maps to HTTP.
                throw logAndReturnBeingManagementException(
                        BeingManagementError.HTTP.getDescription() + ": HTTP resp - " + responseCode + ": " + responseMessage,
                        BeingManagementError.HTTP.getCode(),
                        null, con);
            }
        } catch (IOException | JSONException exception) {
            // The exception is logged and the history built so far is returned.
            Log.e(TAG, exception.getMessage(), exception);
        }

        // Reached after a 200 and after a logged exception.
        return cmdHistory;
    }

    // ------------------------------------------------------------------------------------------ //
    private boolean empty(String s) {
        // Treats null and "" alike; a string of spaces counts as not empty.
        return ((s == null) || s.isEmpty());
    }

    /**
     * Used after a failed refresh or a second 403; carries no HTTP details.
     */
    private void throwForbiddenException() {
        throw logAndReturnBeingManagementException(BeingManagementError.CLOUD_FORBIDDEN.getDescription(),
                BeingManagementError.CLOUD_FORBIDDEN.getCode(), null, null);
    }

    /**
     * Reports whether the device has an active, connected network; it does not test whether the
     * cloud host is reachable.
     */
    private boolean isConnectedToTheInternet() {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager counts as offline.
        if (connectivityManager == null) return false;
        // getActiveNetworkInfo returns null when there is no default network, which also counts as
        // offline.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnected());
    }

    private String getResponseAsString(URLConnection con) throws IOException {
        try (InputStream is = con.getInputStream()) {
            return IOUtils.toString(con.getInputStream(), "UTF-8");
        }
    }

    /**
     * Error codes in BeingManagementException:
     *   Stub Error Codes -1000 to -1999
     *   Cloud Codes -100 to -199
     *   Client Side Codes -1 to -99
     */
    public enum BeingManagementError {
        /* Client Side Errors */
        INVALID            (-1,    "Invalid parameters"),
        /**
         * Used for I/O and JSON failures caught around most requests.
         */
        FAIL               (-2,    "Generic failure"),
        /**
         * Used for unexpected HTTP statuses.
         */
        HTTP               (-3,    "Generic HTTP failure"),
        NETWORK            (-4,    "Generic network failure"),
        /**
         * Thrown before a request when isConnectedToTheInternet reports no connection.
         */
        INTERNET           (-5,    "No Internet connection"),
        /**
         * Thrown by loginUser when a positive sessionNum is already cached.
         */
        LOGGED_IN          (-6,    "Already logged in"),

        /* Cloud Errors */
        CLOUD              (-100,  "Cloud - Generic failure"),
        /**
         * Thrown for 409 when creating a user.
         */
        CLOUD_USER_EXISTS  (-101,  "Being management - User Being already exists"),
        /**
         * The code the retry wrappers compare against to decide on a credential refresh.
         */
        CLOUD_FORBIDDEN    (-102,  "Being management - Being doesn't have authorization"),
        CLOUD_EXT_PROVIDER_INVALID (-103, "Being management - Invalid external provider"),
        CLOUD_EXT_PROVIDER_CONNECT (-104, "Being management - Cannot connect to external provider"),
        CLOUD_EXT_PROVIDER_PROFILE (-105, "Being management - Missing external provider profile ID"),
        CLOUD_EXT_PROVIDER_FORBIDDEN (-106, "Being management - Cannot login to external provider"),
        CLOUD_UNKNOWN_HOST (-107, "Cloud - Unknown hostname or IP address"),
        CLOUD_UNKNOWN_PORT (-108, "Cloud - Unknown port"),
        /**
         * Thrown by isLogoutUser when no userBeingId is cached.
         */
        CLOUD_USER_NOT_LOGGED_IN (-109, "Being management - User not logged in"),
        /**
         * Thrown by acceptGroupInvitation for 400; the subcodes come from the error body.
         */
        CLOUD_BAD_REQUEST  (-110, "Being management - Bad request.  Check status subcodes for details"),
        /**
         * Thrown by acceptGroupInvitation for 404.
         */
        CLOUD_NOT_FOUND    (-111, "Being management - Not found.  Check status subcodes for details"),
        CLOUD_DEVICE_NOT_LOGGED_IN (-112, "Being management - Device not logged in"),
        CLOUD_REQUEST_SECURITY_QUESTIONS (-113, "Being management - Security questions requested"),

        /**
         * Falls in the -1000 to -1999 range named in the enum's comment.
         */
        NOT_IMPLEMENTED    (-1000, "Being management - Feature not implemented yet"),
        ;

        /**
         * Negative value passed to BeingManagementException and compared through getErrorCode.
         */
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

        /**
         * Prints code and description, e.g. INVALID gives "-1: Invalid parameters".
         */
        @Override
        public String toString () {
            return code + ": " + description;
        }
    }

    /**
     * Builds and logs the exception and returns it rather than throwing, so callers write throw
     * logAndReturnBeingManagementException(...) and the compiler sees the throw. With a
     * connection, it reads the error body for status subcodes and a developer message, and takes
     * the X-Request-ID header.
     */
    private BeingManagementException logAndReturnBeingManagementException (
            String description, int errorCode, Throwable e, HttpURLConnection conn) {

        // A cause is logged with its stack trace before the exception is built.
        if (e != null) {
            Log.e(TAG, e.getMessage(), e);
        }
        List<Integer> statusSubcodes = new ArrayList<Integer>();
        // The request id from the response headers, or null without a connection.
        String requestId = conn != null ? conn.getHeaderField("X-Request-ID") : null;
        String developerMessage = null;

        if (conn != null) {
            String response = null;
            // getErrorStream returns null when the server sent no error body; try-with-resources
            // closes the stream when there is one.
            try (InputStream errorStream = conn.getErrorStream()) {
                if (errorStream != null) {
                    response = IOUtils.toString(errorStream, "UTF-8");
                }
            } catch (IOException e1) {
                Log.e(TAG, "IOException occurred on attempting to parse HttpURLConnection errorStream", e1);
            }

            // The raw error body is logged before being parsed.
            if (response != null) {
                Log.e(TAG, "Response: " + response);
                JSONObject data = null;

                // A body that is not JSON only leaves subcodes empty and developerMessage null.
                try {
                    data = new JSONObject(response);
                } catch (JSONException e1) {
                    Log.d(TAG, "developerMessage and statusSubcodes were not returned in the response body.", e1);
                }

                if (data != null) {
                    // Subcodes are strings such as "BAS12" or "ACS7": "BAS12" becomes 12 and
                    // "ACS7" becomes 7 + 10000 = 10007; other prefixes are skipped.
                    JSONArray jsonArray = data.optJSONArray("statusSubcodes");
                    if (jsonArray != null) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            try {
                                // A non-string element is caught by the JSONException handler
                                // below and skipped.
                                String subcode = jsonArray.getString(i);
                                if (subcode.startsWith("BAS")) {
                                    try {
                                        // A subcode whose digits do not parse, such as "BASx", is
                                        // logged and skipped.
                                        statusSubcodes.add(Integer.valueOf(Integer.valueOf(subcode.substring(3))));
                                    } catch (Exception e2) {
                                        Log.e(TAG, "parsing sub code error");
                                    }
                                }
                                else if (subcode.startsWith("ACS")) {
                                    // ACS subcodes are offset to keep them apart from BAS subcodes
                                    try {
                                        // The 10000 offset keeps ACS subcodes apart from BAS
                                        // subcodes in the one list.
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
                    // optString returns "" when developerMessage is absent, so it is "" rather
                    // than null once the body is JSON.
                    developerMessage = data.optString("developerMessage");
                }
            }
        }
        // The exception carries the description, code, subcodes, developer message, request id and
        // cause.
        BeingManagementException bme = new BeingManagementException(
            description, errorCode, statusSubcodes, developerMessage, requestId, e);
        // Logged here, so the throwing code does not need to log again.
        Log.e(TAG, bme.getMessage());
        return bme;
    }

    /**
     * Finds where to reach a being. The user's own id and ids starting with "g_" or "gi_" use the
     * cached user prefixes and MQTT client id; a cached device uses its own prefixes; any other id
     * triggers a cloud device read.
     */
    @Override
    public ConnectionInfo aopIotCloudGetConnectionInfoFromBeingId(String beingId) {
        ConnectionInfo connInfo = new ConnectionInfo();

        InternalBeingManagementApi.InternalUserInfo userInfo = mInternalApi.internalGetUserInfo();
        // TextUtils.equals handles null on either side, so a null beingId with no cached user id
        // takes this branch.
        if (TextUtils.equals(userInfo.userBeingId, beingId)
            || isGroupId(beingId)
            || isGroupInvititationId(beingId)) {
            connInfo.homeDatacenterPrefix = userInfo.homeDatacenterPrefix;
            connInfo.homeMqttPrefix = userInfo.homeMqttPrefix;
            // Only the user branch fills mqttClientId; device branches leave it unset.
            connInfo.mqttClientId = userInfo.clientId;
            return connInfo;
        }

        InternalBeingManagementApi.InternalDeviceInfo deviceInfo = mInternalApi.internalGetDeviceInfo(beingId);
        // The cache lookup counts as a hit only when it returns an entry with the same id.
        if (beingId.equals(deviceInfo.deviceBeingId)) {
            // fill in the device connection info
            connInfo.homeDatacenterPrefix = deviceInfo.homeDatacenterPrefix;
            connInfo.homeMqttPrefix = deviceInfo.homeMqttPrefix;
            return connInfo;
        }

        // Unknown beingId in local cache, query cloud
        DeviceInfo cloudDeviceInfo = aopIotCloudGetDeviceInfo(beingId);
        // A cloud read also caches the device, so a second lookup for the same id is served from
        // the cache.
        connInfo.homeDatacenterPrefix = cloudDeviceInfo.homeDatacenterPrefix;
        connInfo.homeMqttPrefix = cloudDeviceInfo.homeMqttPrefix;

        return connInfo;
    }

    /**
     * Gets an access token restricted to sub-resources of another being, retrying once after a
     * credential refresh when the first attempt returns null.
     */
    @Override
    public String aopIotGetRestrictedAccessToken(String resourceOwnerBeingId, ArrayList<String> subResources) {
        // Null means 403, a 200 without accessToken, or an I/O or JSON failure; each leads to a
        // refresh and a second attempt.
        String restrictedAccessToken = getRestrictedAccessToken(resourceOwnerBeingId, subResources);

        if (restrictedAccessToken == null) {
            // Try after updating credentials
            boolean success = mInternalApi.internalUpdateCredentials();

            if (success) {
                restrictedAccessToken = getRestrictedAccessToken(resourceOwnerBeingId, subResources);

                if (restrictedAccessToken == null) {
                    // A second null after a successful refresh ends in CLOUD_FORBIDDEN.
                    throwForbiddenException();
                }
            } else {
                // A failed refresh ends in CLOUD_FORBIDDEN without a second request.
                throwForbiddenException();
            }
        }

        return restrictedAccessToken;
    }

    /**
     * Asks the global host for a read-only token that lets the current user access given
     * sub-resources of another being. Returns the token on 200, null on 403 and in the cases noted
     * below; other statuses throw.
     */
    private String getRestrictedAccessToken(String resourceOwnerBeingId, ArrayList<String> subResources) {
        // The owner id and a non-empty list of sub-resources are required before the cached user
        // is read.
        if (empty(resourceOwnerBeingId)) {
            throw logAndReturnBeingManagementException(
                BeingManagementError.INVALID.getDescription() + ": no resourceOwnerBeingId", BeingManagementError.INVALID.getCode(), null, null);
        }
        if (subResources == null || subResources.size() == 0) {
            throw logAndReturnBeingManagementException(
                BeingManagementError.INVALID.getDescription() + ": no subResources", BeingManagementError.INVALID.getCode(), null, null);
        }

        InternalBeingManagementApi.InternalUserInfo userInfo = mInternalApi.internalGetUserInfo();

        // The cached user id and access token are required; the user id becomes the subject of the
        // check.
        if (empty(userInfo.userBeingId)) {
            throw logAndReturnBeingManagementException(
                BeingManagementError.INVALID.getDescription() + ": no userBeingId", BeingManagementError.INVALID.getCode(), null, null);
        }
        if (empty(userInfo.accessToken)) {
            throw logAndReturnBeingManagementException(
                BeingManagementError.INVALID.getDescription() + ": no accessToken", BeingManagementError.INVALID.getCode(), null, null);
        }

        // Connectivity is checked after the parameters.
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
            conn.setConnectTimeout(60000);
            conn.setReadTimeout(60000);

            conn.setRequestProperty("Accept", "application/json");
            conn.setRequestProperty("Content-Type", "application/json");
            // The cached access token authorises the request.
            conn.setRequestProperty("X-accessToken", userInfo.accessToken);

            // Enables the request body, which getOutputStream requires.
            conn.setDoOutput(true);

            // Setup body
            JSONObject readOnlyAclCheckObj = new JSONObject();
            // The body nests everything under readOnlyAclCheck, e.g.
            // {"readOnlyAclCheck":{"subjectBeingId":"u1","resourceOwnerBeingId":"d1","subResources":["a","b"]}}.
            readOnlyAclCheckObj.put("subjectBeingId", userInfo.userBeingId);
            readOnlyAclCheckObj.put("resourceOwnerBeingId", resourceOwnerBeingId);

            JSONArray subResourcesArr = new JSONArray();
            // Sub-resources are copied in list order.
            for (String subResource : subResources) {
                subResourcesArr.put(subResource);
            }
            readOnlyAclCheckObj.put("subResources", subResourcesArr);

            JSONObject body = new JSONObject();
            body.put("readOnlyAclCheck", readOnlyAclCheckObj);

            // Send POST
            OutputStreamWriter osw = new OutputStreamWriter(conn.getOutputStream());
            // The body is sent when the writer is closed and the status is read.
            osw.write(body.toString());
            osw.flush();
            osw.close();

            // Check response
            int responseCode = conn.getResponseCode();
            String responseMessage = conn.getResponseMessage();
            Log.i(TAG, "Sent login User POST request to URL : " + url);
            Log.i(TAG, "Response: " + responseCode + " - " + responseMessage);

            // On 200 the token is returned when present; a 200 without accessToken falls through
            // every check below and ends as null.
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

            // null lets the public method refresh credentials and try once more.
            if (responseCode == HttpURLConnection.HTTP_FORBIDDEN) {
                return null;
            }

            // Server errors of any 5xx status map to CLOUD.
            if (responseCode >= 500) {
                throw logAndReturnBeingManagementException(
                    BeingManagementError.CLOUD.getDescription() + ": HTTP resp - " + responseCode + ": " + responseMessage, BeingManagementError.CLOUD.getCode(), null, conn);
            }

            // Any other non-200 status maps to HTTP; a 200 skips this check.
            if (responseCode != HttpURLConnection.HTTP_OK) {
                throw logAndReturnBeingManagementException(
                    BeingManagementError.HTTP.getDescription() + ": HTTP resp - " + responseCode + ": " + responseMessage, BeingManagementError.HTTP.getCode(), null, conn);
            }
        } catch (IOException | JSONException e) {
            // The exception is logged and the method returns null, which the caller treats like a
            // 403.
            Log.e(TAG, e.getMessage(), e);
        }

        return null;
    }

    /**
     * Check to see if ID is a Group
     */
    private boolean isGroupId(String id) {
        // Group ids start with "g_", e.g. "g_123"; null is not a group id.
        return id != null && id.startsWith("g_");
    }

    /**
     * Check to see if ID is a Group Invitation
     */
    private boolean isGroupInvititationId(String id) {
        // Group invitation ids start with "gi_", e.g. "gi_9"; null is not one.
        return id != null && id.startsWith("gi_");
    }

    /**
     * Logs a device in with its provisioning token: it posts the device identity to the session
     * endpoint on the global host, caches the returned session under the device and then fetches a
     * device access token. Only 201 counts as success.
     */
    void aopIotDeviceLogin(DeviceInfo deviceInfo, String provisioningToken) {
        // partnerId, appId, the three device codes, country, displayName and the provisioning
        // token are all required; the first missing one is reported.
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

        // Connectivity is checked after all parameters.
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
            // partnerId and appId go in headers as for user login; the device identity goes in the
            // body.
            conn.setRequestProperty("X-partnerId", deviceInfo.partnerId);
            conn.setRequestProperty("X-appId", deviceInfo.appId);

            // Enables the request body, which getOutputStream requires.
            conn.setDoOutput(true);

            // Setup body
            JSONObject body = new JSONObject();
            try {
                // The body names the device and its token, e.g.
                // {"manufacturerCode":"c1","modelCode":"m1","serialNum":"s1","provisioningToken":"t"}.
                body.put("manufacturerCode", deviceInfo.manufacturerCode);
                body.put("modelCode", deviceInfo.modelCode);
                body.put("serialNum", deviceInfo.serialNumber);
                body.put("provisioningToken", provisioningToken);
                if (!empty(deviceInfo.country)) {
                    body.put("country", deviceInfo.country);
                }
                if (!empty(deviceInfo.displayName)) {
                    body.put("displayName", deviceInfo.displayName);
                }
                // deviceSecret is the only optional field and is sent only when set.
                if (!empty(deviceInfo.deviceSecret)) {
                    body.put("deviceSecret", deviceInfo.deviceSecret);
                }

            } catch (JSONException e) {
                // A JSON error here only prints the stack trace, and whatever was added is still
                // sent.
                e.printStackTrace();
            }

            // Send POST
            OutputStreamWriter osw = new OutputStreamWriter(conn.getOutputStream());
            // The body is sent when the writer is closed and the status is read.
            osw.write(body.toString());
            osw.flush();
            osw.close();

            // Check response
            int responseCode = conn.getResponseCode();
            String responseMessage = conn.getResponseMessage();
            Log.i(TAG, "Sent login Device POST request to URL : " + url);
            Log.i(TAG, "Response: " + responseCode + " - " + responseMessage);

            // Only 201 Created is success; 403 maps to CLOUD_FORBIDDEN, 500 and above to CLOUD,
            // and anything else to HTTP.
            if (responseCode == HttpURLConnection.HTTP_CREATED) {
                String response = IOUtils.toString(conn.getInputStream(), "UTF-8");
                JSONObject data = new JSONObject(response);

                // An existing cache entry for the same device is updated in place; otherwise a new
                // one is built from the request values.
                InternalBeingManagementApi.InternalDeviceInfo diDeviceInfo =
                        mInternalApi.internalGetDeviceInfo(deviceInfo.serialNumber, deviceInfo.manufacturerCode, deviceInfo.modelCode);
                if (diDeviceInfo == null) {
                    diDeviceInfo = new InternalBeingManagementApi.InternalDeviceInfo();
                    diDeviceInfo.manufacturerCode = deviceInfo.manufacturerCode;
                    diDeviceInfo.modelCode = deviceInfo.modelCode;
                    diDeviceInfo.serialNumber = deviceInfo.serialNumber;
                    diDeviceInfo.provisioningToken = provisioningToken;
                }

                // partnerId and appId are set before parsing and again after it, so the request
                // values win over nothing in the response.
                diDeviceInfo.partnerId = deviceInfo.partnerId;
                diDeviceInfo.appId = deviceInfo.appId;
                // beingId, sessionNum and refreshToken are mandatory. If any is missing, getString
                // or getLong throws JSONException, which the outer catch reports as FAIL.
                diDeviceInfo.deviceBeingId = data.getString("beingId");
                // sessionNum is read as a long, as for user login.
                diDeviceInfo.sessionNum = data.getLong("sessionNum");
                diDeviceInfo.refreshToken = data.getString("refreshToken");
                // The remaining session and link fields are copied only when present.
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

                diDeviceInfo.partnerId = deviceInfo.partnerId;
                diDeviceInfo.appId = deviceInfo.appId;
                // The token just used is stored, replacing any older one on an existing entry.
                diDeviceInfo.provisioningToken = provisioningToken;
                // A non-empty display name from the request replaces the cached one.
                if (!empty(deviceInfo.displayName)) {
                    diDeviceInfo.displayName = deviceInfo.displayName;
                }

                // Save device info in cache
                mInternalApi.internalPutCache(diDeviceInfo);

                // Proactively get an access token
                if (!mInternalApi.internalUpdateDeviceCredentials(diDeviceInfo)) {
                    // The session stays cached, but the call fails with CLOUD_FORBIDDEN when no
                    // device access token can be obtained.
                    throw logAndReturnBeingManagementException(
                        BeingManagementError.CLOUD_FORBIDDEN.getDescription() + ": Can't get device access token", BeingManagementError.CLOUD_FORBIDDEN.getCode(), null, conn);
                }
                else {
                    // Only reached when a device access token was obtained.
                    Log.i(TAG, "Device access token acquired");
                }
            } else if (responseCode == HttpURLConnection.HTTP_FORBIDDEN) {
                // 403 maps to CLOUD_FORBIDDEN; no credential refresh is tried for a device login.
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
            // I/O and JSON failures become FAIL with the cause attached.
            throw logAndReturnBeingManagementException(BeingManagementError.FAIL.getDescription() + ": " + e.getMessage(), BeingManagementError.FAIL.getCode(), e, null);
        }
    }

}
