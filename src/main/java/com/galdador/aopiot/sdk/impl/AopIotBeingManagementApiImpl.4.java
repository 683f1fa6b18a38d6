package com.galdador.aopiot.sdk.impl;
import android.util.Log;

import com.galdador.aopiot.sdk.AopIotBeingManagementApi;
import com.galdador.aopiot.sdk.BeingManagementException;
import com.galdador.aopiot.sdk.SecurityQuestionException;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cloud-side Being management calls: reading and setting security questions, resetting a password
 * and verifying a reset code. Every failure is reported as a BeingManagementException whose error
 * code comes from BeingManagementError.
 */
public class AopIotBeingManagementApiImpl implements AopIotBeingManagementApi {

    /**
     * The log tag uses the interface's simple name, not this implementation class's name.
     */
    private static final String TAG = AopIotBeingManagementApi.class.getSimpleName();

    /** Hostname for cloud REST API */
    private String mMitosisHost;
    /** Port number for cloud REST API */
    private int mMitosisPort;

    /** Internal implementation of the Being management API. */
    private InternalBeingManagementApi mInternalApi;


    /**
     * Fetches the user's security questions with the stored user info. It throws INVALID before
     * any network work if the userBeingId or access token is empty, and INTERNET if there is no
     * connection.
     */
    private ArrayList<SecurityQuestion> cloudGetSecurityQuestions() {
        final InternalBeingManagementApi.InternalUserInfo userInfo = mInternalApi.internalGetUserInfo();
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
            // This host comes from the user's home datacenter prefix with no explicit port, unlike
            // the reset calls, which use mMitosisHost and mMitosisPort.
            url = new URL("https://" + userInfo.homeDatacenterPrefix + "/api/v1/securityQuestions" +
                        "/" + userInfo.userBeingId);

            // Init connection with method type
            connection= (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(60000);   // 60 seconds
            connection.setReadTimeout(60000);      // 60 seconds

            // JSON content type headers
            connection.setRequestProperty("Accept", "application/json");
            connection.setRequestProperty("X-accessToken", userInfo.accessToken);

            // Asking for the response code is what sends the request. The status checks below rely
            // on it.
            int                 responseCode    = connection.getResponseCode();
            String              responseMessage = connection.getResponseMessage();

            Log.i(TAG, "Sent get security questions request to URL : " + url);
            Log.i(TAG, "Response: " +responseCode + " - " + responseMessage);

            if (responseCode == 200) {

                // The body is read only on 200. Any other status goes to an error branch without
                // reading it.
                String responseAsString = IOUtils.toString(connection.getInputStream(), "UTF-8");

                ArrayList<SecurityQuestion> questionArray = new ArrayList<>();
                // The response must be an object with a "securityQuestions" array. If that key is
                // missing, a JSONException is thrown, which is reported as FAIL.
                JSONArray dataArray = new JSONObject(responseAsString).getJSONArray("securityQuestions");
                for (int i = 0; i < dataArray.length(); i++) {
                    // Each element is cast to JSONObject, so the array must hold objects only.
                    JSONObject  jsonObject  = (JSONObject) dataArray.get(i);

                    SecurityQuestion question = new SecurityQuestion();
                    // optString yields "" rather than null when a field is absent, so a question
                    // may come back with empty fields.
                    question.questionTag = jsonObject.optString("questionTag");
                    question.questionAsAsked = jsonObject.optString("questionAsAsked");

                    questionArray.add(question);
                }

                return questionArray;

            } else if (responseCode == 403) {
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
            final BeingManagementError error = BeingManagementError.FAIL;
            throw logAndReturnBeingManagementException(error.getDescription()+": "+e.getMessage(), error.getCode(), e, null);
        }
    }

    /**
     * If the cloud answers 403, the credentials are refreshed and the request is retried exactly
     * once. A second 403 from the retry propagates unchanged, and any other error is rethrown as
     * is.
     */
    @Override
    public ArrayList<SecurityQuestion> aopIotCloudGetSecurityQuestions() throws BeingManagementException {

        try {
            return cloudGetSecurityQuestions();

        } catch (BeingManagementException ex) {
            // On FORBIDDEN, refresh the credentials and try once more
            if (ex.getErrorCode()==BeingManagementError.CLOUD_FORBIDDEN.getCode()) {
                // A failed refresh throws CLOUD_FORBIDDEN with only the description, without the
                // HTTP status text of the original failure.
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
     * Replaces the user's security questions in the cloud. The list must be non-null and
     * non-empty. Each entry sends its tag, the question text and the answer.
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
            // This uses PUT, so the sent list stands in for what the cloud held before.
            connection.setRequestMethod("PUT");
            connection.setConnectTimeout(60000);   // 60 seconds
            connection.setReadTimeout(60000);       // 60 seconds

            // JSON content type headers
            connection.setRequestProperty("Accept", "application/json");
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setRequestProperty("X-accessToken", userInfo.accessToken);

            // setDoOutput must be set before getOutputStream, or no request body can be written.
            connection.setDoOutput(true);

            // No charset is given, so the writer uses the platform default encoding.
            OutputStreamWriter writer = new OutputStreamWriter(connection.getOutputStream());

            JSONArray array = new JSONArray();
            for (SecurityQuestion question : questions) {
                JSONObject object = new JSONObject();
                object.put("questionTag", question.questionTag);
                object.put("questionAsAsked", question.questionAsAsked);
                // The answer is sent only here and in the verification bodies. It is never read
                // back by cloudGetSecurityQuestions.
                object.put("securityQuestionAnswer", question.securityQuestionAnswer);

                array.put(object);
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("securityQuestions", array);

            writer.write(jsonObject.toString());
            writer.flush();
            // The body must be fully written and closed before getResponseCode, which completes
            // the exchange.
            writer.close();

            int                 responseCode    = connection.getResponseCode();
            String              responseMessage = connection.getResponseMessage();

            Log.i(TAG, "Sent set security question request to URL : " + url);
            Log.i(TAG, "Response: " +responseCode + " - " + responseMessage);

            // Only 204 counts as success here. A 200 would fall through to the HTTP error branch.
            if (responseCode == 204) {
                Log.d(TAG, "set security question success");

            } else if (responseCode == 403) {
                final BeingManagementError error = BeingManagementError.CLOUD_FORBIDDEN;
                // The connection is passed so the exception helper can have access to the error
                // response. Pre-request errors pass null.
                throw logAndReturnBeingManagementException(error.getDescription() +": HTTP resp - "+ responseCode+": "+responseMessage, error.getCode(), null, connection);

            } else if (responseCode >= 500) {
                final BeingManagementError error = BeingManagementError.CLOUD;
                throw logAndReturnBeingManagementException(error.getDescription() +": HTTP resp - "+ responseCode+": "+responseMessage, error.getCode(), null, connection);

            } else {
                final BeingManagementError error = BeingManagementError.HTTP;
                throw logAndReturnBeingManagementException(error.getDescription() +": HTTP resp - "+ responseCode+": "+responseMessage, error.getCode(), null, connection);
            }

        } catch (IOException | JSONException e) {
            final BeingManagementError error = BeingManagementError.FAIL;
            throw logAndReturnBeingManagementException(error.getDescription()+": "+e.getMessage(), error.getCode(), e, null);
        }
    }

    /**
     * Uses the same refresh-and-retry-once rule on 403 as aopIotCloudGetSecurityQuestions.
     */
    @Override
    public void aopIotCloudSetSecurityQuestions(ArrayList<SecurityQuestion> questions) throws BeingManagementException {
        try {
            cloudSetSecurityQuestions(questions);

        } catch (BeingManagementException ex) {
            // On FORBIDDEN, refresh the credentials and try once more
            if (ex.getErrorCode()==BeingManagementError.CLOUD_FORBIDDEN.getCode()) {
                // On a successful refresh, the retry below reruns all the checks and the whole
                // PUT. Its exceptions are not caught again.
                if (mInternalApi.internalUpdateCredentials()==false) {
                    final BeingManagementError cloudError = BeingManagementError.CLOUD_FORBIDDEN;
                    throw logAndReturnBeingManagementException(cloudError.getDescription(), cloudError.getCode(), null, null);
                }
                // Let's try again
                cloudSetSecurityQuestions(questions);

            } else {
                throw ex;
            }
        }
    }

    /**
     * Sets a new password for userBeingId on the mitosis host. The caller does not need stored
     * credentials here: resetToken is proof of the reset. Security questions are optional.
     */
    @Override
    public void aopIotCloudResetUserPassword(String userBeingId, String newPassword, PasswordResetVerificationMethod method, String resetToken, ArrayList<SecurityQuestion> questions) {
        if (empty(userBeingId)) {
            final BeingManagementError error = BeingManagementError.INVALID;
            throw logAndReturnBeingManagementException(error.getDescription() + ": no userBeingId", error.getCode(), null, null);
        }
        // The same resetToken value is sent as one of three headers, chosen by the verification
        // method.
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
            // The user is named only by the path. The request is authorised by the header chosen
            // in the switch below, not by an access token.
            url = new URL("https://"+ mMitosisHost +":"+ mMitosisPort +"/api/v1/beings/"+userBeingId);

            // Init connection with method type
            connection= (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(60000);   // 60 seconds
            connection.setReadTimeout(60000);       // 60 seconds

            // JSON content type headers
            connection.setRequestProperty("Accept", "application/json");
            connection.setRequestProperty("Content-Type", "application/json");

            // Each method maps to exactly one header. Adding a new verification method needs a new
            // case here, or it reaches the INVALID default.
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

                // This exception is thrown inside the try, but it is not an IOException or
                // JSONException, so it reaches the caller.
                default: {
                    final BeingManagementError error = BeingManagementError.INVALID;
                    throw logAndReturnBeingManagementException(error.getDescription() + ": Unsupported verification method", error.getCode(), null, null);
                }
            }

            connection.setDoOutput(true);

            // Create json request body
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("password", newPassword);

            // The verification block is added only when at least one question is given, so an
            // empty list sends just the password.
            if ((questions != null) && (questions.size() > 0)) {
                JSONArray array = new JSONArray();
                for (SecurityQuestion question : questions) {
                    JSONObject object = new JSONObject();
                    // Only the answers are sent, in list order, without tags. The cloud must match
                    // them by position.
                    object.put("securityQuestionAnswer", question.securityQuestionAnswer);
                    array.put(object);
                }

                jsonObject.put("securityQuestionVerifications", array);
            }

            OutputStreamWriter writer = new OutputStreamWriter(connection.getOutputStream());

            writer.write(jsonObject.toString());
            writer.flush();
            writer.close();


            int                 responseCode    = connection.getResponseCode();
            String              responseMessage = connection.getResponseMessage();

            Log.i(TAG, "Sent update User POST request to URL: " + url);
            Log.i(TAG, "Response: " +responseCode + " - " + responseMessage);

            // Success is 200 here, unlike the 204 expected by the security question PUT.
            if (responseCode == 200) {
                Log.i(TAG, "Password reset successful!");

            } else if (responseCode == 400) {
                // A 400 maps to INVALID in the reset and verify calls. The security question calls
                // treat it as a generic HTTP error.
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
            // I/O and JSON failures are only logged here, and the method then returns normally
            // without throwing.
            Log.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Checks a password reset code for userName under partnerId. On success it returns the beingId
     * that the reset call needs. The cloud may instead ask for security questions first.
     */
    private String cloudVerifyPssswordResetSecurityCode(String resetCode, String userName, String partnerId, ArrayList<SecurityQuestion> questions) throws BeingManagementException {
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
            url = new URL("https://"+ mMitosisHost +":"+ mMitosisPort +"/api/v1/securityCodeVerifications");

            // Init connection with method type
            connection= (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(60000);   // 60 seconds
            connection.setReadTimeout(60000);       // 60 seconds

            // JSON content type headers
            connection.setRequestProperty("Accept", "application/json");
            connection.setRequestProperty("Content-Type", "application/json");
            // The partner and code travel as headers. The body carries the request type and
            // username.
            connection.setRequestProperty("X-partnerId", partnerId);
            connection.setRequestProperty("X-securityCode", resetCode);

            connection.setDoOutput(true);

            // Create json request body
            JSONObject jsonObject = new JSONObject();
            // "passwordReset" tells the verification endpoint which flow this code belongs to.
            jsonObject.put("type", "passwordReset");
            jsonObject.put("username", userName);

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

            writer.write(jsonObject.toString());
            writer.flush();
            writer.close();

            int                 responseCode    = connection.getResponseCode();
            String              responseMessage = connection.getResponseMessage();

            Log.i(TAG, "Sent POST request to URL: " + url);
            Log.i(TAG, "Response: " +responseCode + " - " + responseMessage);

            // A 200 has two outcomes: the questions still to be answered, or the verified beingId.
            if (responseCode == 200) {
                Log.i(TAG, "Verify psssword reset code request successful!");

                // Continue with parsing the response
                String responseAsString = IOUtils.toString(connection.getInputStream(), "UTF-8");

                JSONObject  responseObject = new JSONObject(responseAsString);
                // When questions are required, no beingId is returned. The caller gets the
                // questions through SecurityQuestionException and can call again with answers.
                if (responseObject.has("requiredSecurityQuestions")) {
                    final JSONArray array = responseObject.optJSONArray("requiredSecurityQuestions");
                    ArrayList<AopIotBeingManagementApi.SecurityQuestion> questionsArray = new ArrayList<AopIotBeingManagementApi.SecurityQuestion>();
                    for (int i = 0; i < array.length(); i++) {
                        final JSONObject jsonObjectIt = (JSONObject) array.get(i);

                        AopIotBeingManagementApi.SecurityQuestion question = new AopIotBeingManagementApi.SecurityQuestion();
                        question.questionTag = jsonObjectIt.optString("questionTag");
                        question.questionAsAsked = jsonObjectIt.optString("questionAsAsked");

                        questionsArray.add(question);
                    }

                    // This is thrown inside the try but is not caught by the IOException or
                    // JSONException handler, so it reaches the caller.
                    throw new SecurityQuestionException(questionsArray);

                } else {
                    // getString throws if "beingId" is absent. That failure is then reported as
                    // CLOUD by the handler below.
                    final String beingId = responseObject.getString("beingId");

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
            // Here I/O and JSON failures both become CLOUD with only the description. The original
            // exception is logged but not attached as a cause.
            Log.e(TAG, e.getMessage());
            final BeingManagementError error = BeingManagementError.CLOUD;
            throw logAndReturnBeingManagementException(error.getDescription(), error.getCode(), null, null);
        }
    }
    /**
     * This is the first verification attempt, sent without answers.
     */
    @Override
    public String aopIotCloudVerifyPssswordResetSecurityCode(String resetCode, String userName, String partnerId) throws BeingManagementException {
        return cloudVerifyPssswordResetSecurityCode(resetCode, userName, partnerId, null);
    }

    /**
     * This is the follow-up attempt, carrying answers to the questions from a
     * SecurityQuestionException. An empty or null list behaves like the three-argument form.
     */
    @Override
    public String aopIotCloudVerifyPssswordResetSecurityCode(String resetCode, String userName, String partnerId, ArrayList<AopIotBeingManagementApi.SecurityQuestion> questions) throws BeingManagementException {
        return cloudVerifyPssswordResetSecurityCode(resetCode, userName, partnerId, questions);
    }

}
