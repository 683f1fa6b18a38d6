package com.galdador.aopiot.sdk.impl;
import android.util.Log;

import com.galdador.aopiot.sdk.AopIotBeingManagementApi;
import com.galdador.aopiot.sdk.BeingManagementException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cloud calls for generic (sharing) groups and family groups. Each call checks its inputs and
 * connectivity before any network I/O and maps the HTTP status onto a BeingManagementError code.
 * Methods without a throws clause still throw BeingManagementException, so it is unchecked.
 */
public class AopIotBeingManagementApiImpl implements AopIotBeingManagementApi {
    /**
     * The log tag is the interface's simple name, not this class's name.
     */
    private static final String TAG = AopIotBeingManagementApi.class.getSimpleName();

    private InternalBeingManagementApi mInternalApi;

    private String mMitosisHost;

    private int mMitosisPort;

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
        // An empty or null list returns quietly, before the token, groupId and connectivity
        // checks. A call with no users and a bad groupId does not fail.
        if (userIdsToUpdate == null || userIdsToUpdate.size() == 0) {
            Log.e(TAG, "Should not attempt to update the group with no parameter, aborting.");
            return;
        }

        String updateActionKey = updateGroupEnum.getActionKeyName();
        InternalBeingManagementApi.InternalUserInfo userInfo = mInternalApi.internalGetUserInfo();

        if (empty(userInfo.accessToken)) {
            // logAndReturnBeingManagementException builds and returns the exception, and the
            // caller throws it. This keeps the compiler aware that the branch ends.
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
            URL url = new URL("https://" + userInfo.homeDatacenterPrefix +
                    "/api/v1/sharingGroups/" + groupId);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            // Connect and read each get 60000 ms (60 s), so one request can block for about 120 s
            // in the worst case.
            connection.setConnectTimeout(60000);
            connection.setReadTimeout(60000);
            connection.setRequestProperty("Accept", "application/json");
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setRequestProperty("X-accessToken", userInfo.accessToken);

            JSONObject body = new JSONObject();
            // updateGroupEnum picks the JSON key. For a list of "a" and "b", the body is
            // {"<actionKey>":["a","b"]}.
            body.put(updateActionKey, new JSONArray(userIdsToUpdate));

            // Send the post body
            OutputStreamWriter writer = new OutputStreamWriter(connection.getOutputStream());
            // Writing the body is what commits the POST. All headers must be set before
            // getOutputStream is called.
            writer.write(body.toString());
            writer.flush();
            writer.close();

            // Read the response
            int responseCode = connection.getResponseCode();
            String responseMessage = connection.getResponseMessage();

            Log.i(TAG, "Update generic group request URL : " + url);
            Log.i(TAG, "Response: " + responseCode + " - " + responseMessage);

            // Only 200 counts as success. Any other 2xx code falls through to the HTTP error
            // branch.
            if (responseCode == 200)
            {
                Log.i(TAG, "Successfully updated generic group: " + groupId);
                return;
            }

            // 403 is checked before the >= 500 range so that it maps to CLOUD_FORBIDDEN. Callers
            // key their credential-refresh retry on that code.
            if (responseCode == 403)
            {
                throw logAndReturnBeingManagementException(BeingManagementError.CLOUD_FORBIDDEN.getDescription() +
                        ": HTTP resp - " + responseCode + ": " + responseMessage, BeingManagementError.CLOUD_FORBIDDEN.getCode(), null, connection);
            }

            if (responseCode >= 500)
            {
                throw logAndReturnBeingManagementException(BeingManagementError.CLOUD.getDescription() +
                        ": HTTP resp - " + responseCode + ": " + responseMessage, BeingManagementError.CLOUD.getCode(), null, connection);
            }

            throw logAndReturnBeingManagementException(BeingManagementError.HTTP.getDescription() +
                    ": HTTP resp - " + responseCode + ": " + responseMessage, BeingManagementError.HTTP.getCode(), null, connection);
        }
        catch (IOException | JSONException ex) {
            Log.e(TAG, ex.getMessage(), ex);
            throw logAndReturnBeingManagementException(BeingManagementError.FAIL.getDescription() + ": " + ex.getMessage(),
                    BeingManagementError.FAIL.getCode(), ex, null);
        }
    }

    /**
     * The call is retried at most once, and only when the cloud answered forbidden and
     * internalUpdateCredentials reports success. Any error from the retry propagates as is.
     */
    @Override
    public void aopIotCloudRemoveUserFromGenericGroup(String groupId, String[] ids) throws BeingManagementException {
        try {
            removeUserFromGenericGroup(groupId, ids);
        } catch (BeingManagementException bee) {
            if (bee.getErrorCode() != BeingManagementError.CLOUD_FORBIDDEN.getCode()) {
                throw bee;
            }
            // If the credential refresh fails, the original exception is replaced by a plain
            // CLOUD_FORBIDDEN exception without the HTTP detail.
            if (!mInternalApi.internalUpdateCredentials()) {
                throw logAndReturnBeingManagementException(BeingManagementError.CLOUD_FORBIDDEN.getDescription(),
                        BeingManagementError.CLOUD_FORBIDDEN.getCode(), null, null);
            }
            removeUserFromGenericGroup(groupId, ids);
        }
    }

    /**
     * Unlike the update calls, this request goes to mMitosisHost:mMitosisPort, not to the user's
     * home datacenter prefix.
     */
    private void removeUserFromGenericGroup(String groupId, String[] ids) throws BeingManagementException {
        HttpURLConnection connection = null;
        InternalBeingManagementApi.InternalUserInfo userInfo = mInternalApi.internalGetUserInfo();

        try {
            // These checks throw inside the try, so the finally block still runs. connection is
            // still null at that point, so closing is a no-op.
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
            connection.setRequestProperty("X-accessToken", userInfo.accessToken);

            JSONObject body = new JSONObject();
            // For ids {"a","b"}, the body is {"usersToRemove":["a","b"]}.
            body.put("usersToRemove", new JSONArray(ids));

            writeOutputToConnection(connection, body.toString());

            // Read the response
            int responseCode = connection.getResponseCode();
            String responseMessage = connection.getResponseMessage();

            Log.i(TAG, "Sent remove generic member request to URL : " + url);
            Log.i(TAG, "Response: " + responseCode + " - " + responseMessage);

            if (responseCode == 200) {
                return;
            }

            // This always throws. The method never returns normally after a non-200 status.
            handleHttpErrorStatus(connection);

        } catch (IOException | JSONException ex) {
            throw logAndReturnBeingManagementException(BeingManagementError.FAIL.getDescription() + ": " +
                    ex.getMessage(), BeingManagementError.FAIL.getCode(), ex, null);
        } finally {
            closeHttpURLConnectionStreams(connection);
        }
    }

    /**
     * Same single retry as the remove call. Because deleteGenericGroup returns false on 403
     * instead of throwing, this path sees forbidden as a false result, not as CLOUD_FORBIDDEN.
     */
    @Override
    public boolean aopIotCloudDeleteGenericGroup(String groupId) throws BeingManagementException {
        try {
            return deleteGenericGroup(groupId);
        } catch (BeingManagementException bee) {
            if (bee.getErrorCode() != BeingManagementError.CLOUD_FORBIDDEN.getCode()) {
                throw bee;
            }
            if (!mInternalApi.internalUpdateCredentials()) {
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
        // The user info is read before the checks, so a null result from internalGetUserInfo would
        // fail before groupId is validated.
        InternalBeingManagementApi.InternalUserInfo userInfo = mInternalApi.internalGetUserInfo();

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
            URL url = new URL("https://" + userInfo.homeDatacenterPrefix +
                    "/api/v1/sharingGroups/" + groupId);
            connection = (HttpURLConnection) url.openConnection();
            // No body is written for DELETE. getResponseCode alone sends the request.
            connection.setRequestMethod("DELETE");
            connection.setConnectTimeout(60000);
            connection.setReadTimeout(60000);
            connection.setRequestProperty("Accept", "application/json");
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setRequestProperty("X-accessToken", userInfo.accessToken);

            // Read the response
            int responseCode = connection.getResponseCode();
            String responseMessage = connection.getResponseMessage();

            Log.i(TAG, "Delete generic group request to URL : " + url);
            Log.i(TAG, "Response: " + responseCode + " - " + responseMessage);

            // HTTP success
            if (responseCode == 200) {
                Log.i(TAG, "Group " + groupId + " deleted");
                return true;
            }

            // Forbidden
            if (responseCode == 403) {
                return false;
            }

            if (responseCode >= 500) {
                throw logAndReturnBeingManagementException(BeingManagementError.CLOUD.getDescription() +
                        ": HTTP resp - " + responseCode + ": " + responseMessage, BeingManagementError.CLOUD.getCode(), null, connection);
            }

            throw logAndReturnBeingManagementException(BeingManagementError.HTTP.getDescription() +
                    ": HTTP resp - " + responseCode + ": " + responseMessage, BeingManagementError.HTTP.getCode(), null, connection);
        } catch (IOException ex) {
            Log.e(TAG, ex.getMessage(), ex);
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
        // HashMap iteration order is unspecified. When several fields are empty, which one is
        // named in the message can vary.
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
        // Both resources close in reverse order, the writer first and then the stream. This
        // finishes the request body before the response is read.
        try (OutputStream out = urlConnection.getOutputStream()) {
            // The writer uses the platform default charset.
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
        // The status and message are read again from the connection. They are already cached after
        // the caller's own getResponseCode call.
        int responseCode = connection.getResponseCode();
        String responseMessage = connection.getResponseMessage();

        // The order is 403 first, then >= 500, then everything else as HTTP. Every status reaching
        // here ends in a throw.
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
    }

    /**
     * Verify we have an internet connection and if not throw a {@link BeingManagementException} with an internet error code.
     *
     * @throws BeingManagementException if no internet connection
     */
    private void checkIsConnectedToTheInternet() {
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
        // This can be called from a finally block that runs before a connection was opened.
        if (connection == null) {
            return;
        }

        try {
            // Once the response has been read, getOutputStream may throw instead of returning the
            // stream. That is caught and logged at debug level only.
            OutputStream outputStream = connection.getOutputStream();
            if (outputStream != null) {
                outputStream.close();
            }
        } catch (IOException e) {
            Log.d(TAG, e.getMessage(), e);
        }

        try {
            // getInputStream throws IOException for error statuses. The catch keeps the error
            // stream below still closable.
            InputStream inputStream = connection.getInputStream();
            if (inputStream != null) {
                inputStream.close();
            }
        } catch (IOException e) {
            Log.d(TAG, e.getMessage(), e);
        }

        try {
            // getErrorStream returns null when there was no error response, so the null check is
            // required.
            InputStream errorStream = connection.getErrorStream();
            if (errorStream != null) {
                errorStream.close();
            }
        } catch (IOException e) {
            Log.d(TAG, e.getMessage(), e);
        }
    }

    /**
     * The request goes to mMitosisHost:mMitosisPort. The groupName is placed in the URL path
     * without encoding.
     */
    @Override
    public void aopIotCloudRemoveUserFromFamilyGroup(String groupName, String[] beingIds) throws BeingManagementException {
        HttpURLConnection connection = null;

        try {
            InternalBeingManagementApi.InternalUserInfo userInfo = mInternalApi.internalGetUserInfo();

            Map<String, String> mapToCheck = new HashMap<>();
            mapToCheck.put("accessToken", userInfo.accessToken);
            mapToCheck.put("groupId", groupName);
            // Validation throws inside the try, so finally still runs with a null connection.
            checkFieldsAreNotEmpty(mapToCheck);

            if (beingIds == null || beingIds.length == 0) {
                throw logAndReturnBeingManagementException(BeingManagementError.INVALID.getDescription() +
                        ": no beingIds or beingIds is empty", BeingManagementError.INVALID.getCode(), null, null);
            }

            // Connectivity is checked only after all input checks pass, so invalid input is
            // reported ahead of a missing connection.
            checkIsConnectedToTheInternet();

            // Call the mitosis api to remove a user from a family group
            URL url = new URL("https://" + mMitosisHost + ":" + mMitosisPort +
                    "/api/v1/familyGroups/" + groupName);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(60000);
            connection.setReadTimeout(60000);
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setRequestProperty("X-accessToken", userInfo.accessToken);

            JSONObject body = new JSONObject();
            body.put("usersToRemove", new JSONArray(beingIds));

            writeOutputToConnection(connection, body.toString());

            // Read the response
            int responseCode = connection.getResponseCode();
            String responseMessage = connection.getResponseMessage();

            Log.i(TAG, "Sent remove family member request to URL : " + url);
            Log.i(TAG, "Response: " + responseCode + " - " + responseMessage);

            if (responseCode == 200) {
                return;
            }

            handleHttpErrorStatus(connection);

        } catch (IOException | JSONException ex) {
            throw logAndReturnBeingManagementException(BeingManagementError.FAIL.getDescription() + ": " +
                    ex.getMessage(), BeingManagementError.FAIL.getCode(), ex, null);
        } finally {
            closeHttpURLConnectionStreams(connection);
        }
    }

    /**
     * This mirrors updateGenericGroup but targets the familyGroups path on the home datacenter
     * prefix. It has no forbidden-retry wrapper, so a 403 reaches the caller directly.
     */
    @Override
    public void aopIotCloudUpdateFamilyGroup(String groupId, UpdateGroupOptions updateType, List<String> userIdsToUpdate) {
        // An empty or null list returns quietly before the token, groupId and connectivity checks.
        if (userIdsToUpdate == null || userIdsToUpdate.size() == 0) {
            Log.e(TAG, "Should not attempt to update the group with no parameter, aborting.");
            return;
        }

        String updateKey = updateType.getActionKeyName();
        InternalBeingManagementApi.InternalUserInfo userInfo = mInternalApi.internalGetUserInfo();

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
            URL url = new URL("https://" + userInfo.homeDatacenterPrefix +
                    "/api/v1/familyGroups/" + groupId);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(60000);
            connection.setReadTimeout(60000);
            connection.setRequestProperty("Accept", "application/json");
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setRequestProperty("X-accessToken", userInfo.accessToken);

            JSONObject body = new JSONObject();
            body.put(updateKey, new JSONArray(userIdsToUpdate));

            // Send the post body
            OutputStreamWriter writer = new OutputStreamWriter(connection.getOutputStream());
            writer.write(body.toString());
            writer.flush();
            writer.close();

            // Read the response
            int responseCode = connection.getResponseCode();
            String responseMessage = connection.getResponseMessage();

            Log.i(TAG, "Update group request URL : " + url);
            Log.i(TAG, "Response: " + responseCode + " - " + responseMessage);

            if (responseCode == 200) {
                Log.i(TAG, "Successfully updated group: " + groupId);
                return;
            }

            // CLOUD_FORBIDDEN is raised here, but nothing in this class retries it for this call.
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
            throw logAndReturnBeingManagementException(BeingManagementError.FAIL.getDescription() + ": " +
                    ex.getMessage(), BeingManagementError.FAIL.getCode(), ex, null);
        }
    }
}
