/*
 * Keeps the logged-in device's data in one serialized cache file in app-private storage and
 * refreshes its tokens over HTTPS. internalGetDeviceInfo and internalPutDeviceCache read and
 * overwrite that file under a lock shared by all instances. internalUpdateCredentials reads the
 * record, posts its refresh token to the home datacenter and writes the new token pair back
 * through the put method. aopIotCloudGetConnectionInfo turns the cached record into connection
 * data, or null when no session is cached. Every read returns a new object, so edits to it matter
 * only after they are put back.
 */
package com.galdador.aopiot.sdk.device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.galdador.aopiot.sdk.AopIotBeingManagementApi;
import com.galdador.aopiot.sdk.BeingManagementException;
import com.galdador.aopiot.sdk.impl.AopIotBeingManagementApiImpl;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.net.URL;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

class InternalDeviceBeingManagementApi {
    private final String TAG = InternalDeviceBeingManagementApi.class.getSimpleName();

    //
    // InternalDeviceInfo class, which is serializable to be stored in a file
    //

    static class InternalDeviceInfo implements Serializable {
        /**
         * The whole record is stored with Java serialization; with no explicit serialVersionUID,
         * changing these fields changes the computed class id, so a file written before the change
         * fails to read and internalGetDeviceInfo returns an empty record. Values in attributeList
         * must be serializable or the write fails.
         */
        String dataCenter;
        String homeDatacenterPrefix;
        String deviceBeingId;
        String homeMqttPrefix;
        String secureDeviceClass;
        String serialNumber;
        String partnerId;
        String appId;
        String modelCode;
        String manufacturerCode;
        Map attributeList;
        String beingInfoLink;
        String beingName;
        String clientId;
        String country;
        String cluster;
        long createTime;
        String deviceLocation;
        String displayName;
        String timezone;
        String timezoneInfo;
        String ipAddr;
        long versionTime;
        /**
         * A value above zero marks a cached login; aopIotCloudGetConnectionInfo treats zero, as in
         * an empty default record, as not logged in.
         */
        long sessionNum;
        String accessTokenLink;
        String accessToken;
        String refreshToken;
        String refreshTokenExpiresInSec;
        String provisioningUrl;
        String provisioningToken;
        String mqttUrl;
        int port;

    }

    // ........................................................................................................................................Private
    // Variables

    private static final String LOGGED_IN_DEVICE_CACHE_FILENAME = "logged_in_device_cache";

    /**
     * Static, so file reads and writes are serialized across every instance in the process, not
     * only within one object.
     */
    private static final Object mLoggedInDeviceCacheLock = new Object();

    private Context mContext;

    // ........................................................................................................................................Constructors

    /**
     * Default constructor
     * 
     * @param context
     *            Context that the object is served
     */
    InternalDeviceBeingManagementApi(Context context) {
        // On null the object is still built, with mContext left unset.
        if (context == null) {
            Log.e(TAG, "Context is null");
            return;
        } else {
            mContext = context;
        }
    }

    /**
     * Should be called after device is logged. In login process the
     * refresh token is set. So this function will try to fetch new access token
     * by calling /accessTokens url.
     * 
     * @return true if successful and false if refresh token is not valid.
     * @throws BeingManagementException
     */
    boolean internalUpdateCredentials() {
        // With no cache file this is an empty record, so refreshToken is null and the method
        // returns false.
        final InternalDeviceInfo savedDevice = internalGetDeviceInfo();
        String refreshToken = savedDevice.refreshToken;
        String tokenUrl;

        if (empty(refreshToken)) {
            Log.e(TAG, "No refresh token");
            return false;
        }

        if (!isConnectedToTheInternet()) {
            Log.e(TAG, "Not connected to the Internet");
            return false;
        }

        HttpsURLConnection urlConnection = null;
        try {
            tokenUrl = "https://" + savedDevice.homeDatacenterPrefix + "/api/v1/accessTokens";
            URL tmpTokenUrl = new URL(tokenUrl);
            urlConnection = (HttpsURLConnection) tmpTokenUrl.openConnection();
            urlConnection.setRequestMethod("POST");
            // Both timeouts are 60000 ms, so a stalled server can hold the calling thread for up
            // to a minute per phase.
            urlConnection.setConnectTimeout(60000);
            urlConnection.setReadTimeout(60000);
            urlConnection.setRequestProperty("Accept", "application/json");
            urlConnection.setRequestProperty("Content-Type", "application/json");
            urlConnection.setRequestProperty("X-refreshToken", refreshToken);
            urlConnection.setDoOutput(true);
            // Send an empty post body

            OutputStreamWriter out = new OutputStreamWriter(urlConnection.getOutputStream());
            // Opening and closing the output stream with nothing written sends the POST with an
            // empty body; the refresh token travels only in the X-refreshToken header.
            out.flush();
            out.close();

            // getResponseCode sends the request and waits for the status. The outcomes are: 200
            // saves new tokens and returns true, 403 returns false, and any other code throws
            // BeingManagementException carrying that code.
            int statusCode = urlConnection.getResponseCode();

            Log.i(TAG, "Sent access token POST request to URL: " + tmpTokenUrl);
            Log.i(TAG, "Response: " + statusCode);

            if (statusCode == 200) {
                BufferedReader reader =
                        new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));

                String inputLine;
                StringBuffer response = new StringBuffer();

                while ((inputLine = reader.readLine()) != null) {
                    response.append(inputLine);
                }
                reader.close();

                // Both keys are required: getString throws JSONException if either is missing,
                // which becomes an HTTP-category BeingManagementException, and nothing is saved.
                JSONObject responseJson = new JSONObject(response.toString());
                String accessToken = responseJson.getString("accessToken");
                refreshToken = responseJson.getString("refreshToken");
                Log.i(TAG, "accessToken and refreshToken updated");

                // The cache holds the new tokens, so writing them back is what lets later reads,
                // including the MQTT password, see them.
                savedDevice.accessToken = accessToken;
                savedDevice.refreshToken = refreshToken;

                internalPutDeviceCache(savedDevice);
            } else if (statusCode == 403) {
                return false;
            } else {
                // BeingManagementException is thrown here without a throws clause, so it is
                // unchecked; updateConnectionOptions in the MQTT client catches it itself.
                throw new BeingManagementException(
                        AopIotBeingManagementApiImpl.BeingManagementError.HTTP.getDescription(), statusCode, null, null);
            }
        } catch (JSONException | IOException ex) {
            Log.e(TAG, ex.getMessage());
            throw new BeingManagementException(AopIotBeingManagementApiImpl.BeingManagementError.HTTP.getDescription(),
                    AopIotBeingManagementApiImpl.BeingManagementError.HTTP.getCode(), null, null);
        } finally {
            // Runs on every exit path, including the false returns and the throws.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }

        return true;
    }

    // ........................................................................................................................................Package
    // Methods

    InternalDeviceInfo internalGetDeviceInfo() {
        // Returned as is when the file is missing or unreadable: all strings null and all numbers
        // zero.
        InternalDeviceInfo iDevice = new InternalDeviceInfo();
        synchronized (mLoggedInDeviceCacheLock) {
            try (FileInputStream inputStream = mContext.openFileInput(LOGGED_IN_DEVICE_CACHE_FILENAME);
                    ObjectInputStream inputString = new ObjectInputStream(inputStream)) {
                iDevice = (InternalDeviceInfo) inputString.readObject();

                inputString.close();
                inputStream.close();
            } catch (ClassNotFoundException | IOException e) {
                // Errors are printed and swallowed, so callers cannot tell a missing cache from a
                // damaged one.
                e.printStackTrace();
            }
        }

        return iDevice;
    }

    void internalPutDeviceCache(InternalDeviceInfo iDevice) {
        // MODE_PRIVATE without append replaces the previous file, so each put leaves one record; a
        // write error is only printed.
        synchronized (mLoggedInDeviceCacheLock) {
            // do not append, copy to new file
            try (FileOutputStream outputStream =
                        mContext.openFileOutput(LOGGED_IN_DEVICE_CACHE_FILENAME, Context.MODE_PRIVATE);
                    ObjectOutputStream outputString = new ObjectOutputStream(outputStream)) {
                outputString.writeObject(iDevice);
                outputString.flush();
                outputString.close();
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A helper function to get the info required to connect to AopIot.
     * 
     * When device is not logged in yet, it returns null.
     * 
     * @return ConnectionInfo object
     */
    AopIotBeingManagementApi.ConnectionInfo aopIotCloudGetConnectionInfo() {
        // Only three fields are copied; the tokens are not part of the returned info.
        AopIotBeingManagementApi.ConnectionInfo connInfo = new AopIotBeingManagementApi.ConnectionInfo();
        InternalDeviceInfo iDevice = internalGetDeviceInfo();

        // On a fresh install there is no file, the record is empty with sessionNum 0, and this
        // returns null, which AopIotDssuApi reports as AOP_IOT_ERROR_NOT_LOGIN_IN.
        if (iDevice.sessionNum <= 0) {
            return null;// no cache available
        }

        connInfo.homeDatacenterPrefix = iDevice.homeDatacenterPrefix;
        connInfo.homeMqttPrefix = iDevice.homeMqttPrefix;
        connInfo.mqttClientId = iDevice.clientId;

        return connInfo;
    }

    // ........................................................................................................................................Private
    // Methods
    private boolean empty(String str) {
        if (str == null || str.isEmpty()) {
            return true;
        } else {
            return false;
        }
    }

    private boolean isConnectedToTheInternet() {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active; a network that exists but
        // is still connecting also counts as offline.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
