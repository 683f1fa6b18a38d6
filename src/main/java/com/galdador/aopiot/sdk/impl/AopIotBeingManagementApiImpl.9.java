package com.galdador.aopiot.sdk.impl;
import android.util.Log;

import com.galdador.aopiot.sdk.AopIotBeingManagementApi;
import com.galdador.aopiot.sdk.BeingManagementException;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AopIotBeingManagementApiImpl implements AopIotBeingManagementApi {

    private static final String TAG = AopIotBeingManagementApi.class.getSimpleName();

    private InternalBeingManagementApi mInternalApi;
    private String mMitosisHost;
    private int mMitosisPort;

    @Override
    public boolean aopIotCloudDeleteFamilyGroup(String groupId) {
        InternalBeingManagementApi.InternalUserInfo userInfo = mInternalApi.internalGetUserInfo();

        // All input checks run before the internet check and the request. A missing value is
        // therefore reported as INVALID even when the device is offline.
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

        if (!isConnectedToTheInternet()) {
            throw logAndReturnBeingManagementException(
                    BeingManagementError.INTERNET.getDescription(),
                    BeingManagementError.INTERNET.getCode(),
                    null, null);
        }

        try {
            // The host is the user's home datacenter prefix, and the group id is appended as a raw
            // path segment.
            URL url = new URL("https://" + userInfo.homeDatacenterPrefix + "/api/v1/familyGroups/" + groupId);
            HttpURLConnection http = (HttpURLConnection) url.openConnection();
            http.setRequestMethod("DELETE");
            // 60*1000 = 60000 ms, so each of the connect and read phases may wait up to one
            // minute.
            http.setConnectTimeout(60*1000);
            http.setReadTimeout(60*1000);
            http.setRequestProperty("Accept", "application/json");
            http.setRequestProperty("Content-Type", "application/json");
            http.setRequestProperty("X-accessToken", userInfo.accessToken);
            // Reading the response code is what sends the request, so all request properties must
            // be set before this line.
            int responseCode = http.getResponseCode();
            String responseMessage = http.getResponseMessage();
            Log.i(TAG, "Delete family group request to URL : " + url);
            Log.i(TAG, "Response: " + responseCode + " - " + responseMessage);

            if (responseCode == 200) {
                Log.i(TAG, "Group " + groupId + " deleted");
                return true;

            } else if (responseCode == 403) {
                // credentials rejected; the caller may refresh them
                return false;

            } else if (responseCode >= 500) {
                throw logAndReturnBeingManagementException(
                        BeingManagementError.CLOUD.getDescription() + ": HTTP resp - " + responseCode + ": " + responseMessage,
                        BeingManagementError.CLOUD.getCode(), null, http);
            } else {
                throw logAndReturnBeingManagementException(
                        BeingManagementError.HTTP.getDescription() + ": HTTP resp - " + responseCode + ": " + responseMessage,
                        BeingManagementError.HTTP.getCode(), null, http);
            }

        } catch (IOException e) {
            // An I/O failure has no usable response, so null is passed instead of the connection.
            Log.e(TAG, e.getMessage(), e);
            throw logAndReturnBeingManagementException(
                    BeingManagementError.FAIL.getDescription() + ": " + e.getMessage(),
                    BeingManagementError.FAIL.getCode(), e, null);
        }
    }


    /**
     * Requests a provisioning token, refreshing credentials and retrying once if the first attempt
     * returns false. The result is read back from the cache, which the successful request has just
     * filled.
     */
    @Override
    public DeviceProvisionInfo aopIotCloudGetDeviceProvisioningInfo(DeviceInfo deviceInfo) {
        // Stays null only if a forbidden path is taken. That path ends in throwForbiddenException.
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
                throwForbiddenException();
            }
        }
        else
        {
            throwForbiddenException();
        }
        return info;
    }

    /**
     * Fetches the device secret from the enrollment host set by mMitosisHost and mMitosisPort, not
     * from the home datacenter. Unlike the other calls, it has no input checks, no internet check
     * and no credential retry.
     */
    @Override
    public String aopIotCloudGetDeviceSecret(DeviceInfo deviceInfo) throws BeingManagementException {
        InternalBeingManagementApi.InternalUserInfo userInfo = mInternalApi.internalGetUserInfo();
        try {
            // Query values are concatenated as given, so every DeviceInfo field and userBeingId
            // must already be valid in a URL.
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
            http.setRequestProperty("X-accessToken", userInfo.accessToken);
            http.setReadTimeout(60 * 1000);

            int responseCode = http.getResponseCode();
            String responseMessage = http.getResponseMessage();
            Log.i(TAG, "Sent get device secret request to URL : " + url);
            Log.i(TAG, "Response: " + responseCode + " - " + responseMessage);

            if (responseCode == 200)
            {

                // On 200 the body must be a JSON object with a "deviceSecret" string. A missing
                // key raises JSONException, which is reported as FAIL.
                String line = IOUtils.toString(http.getInputStream(), "UTF-8");
                JSONObject jo = new JSONObject(line);
                return jo.getString("deviceSecret");

            }
            else
            {
                // On any other status the error stream text is appended to the exception message
                // to show the server's reason.
                String line = IOUtils.toString(http.getErrorStream(), "UTF-8");
                Log.i(TAG, "Response: " + line);
                throw logAndReturnBeingManagementException(
                        BeingManagementError.FAIL.getDescription() + ": HTTP resp - " + responseCode + ": " + responseMessage + " " + line,
                        BeingManagementError.FAIL.getCode(), null, http);
            }
        }
        catch (IOException | JSONException e)
        {
            throw logAndReturnBeingManagementException(
                    BeingManagementError.FAIL.getDescription() + ": " + e.getMessage(),
                    BeingManagementError.FAIL.getCode(), e, null);
        }
    }

    /**
     * Posts a request for a provisioning token and caches the returned URL and token for the
     * device. It returns false only on 403 so the caller can refresh credentials.
     */
    private boolean isGetDeviceProvisioningToken(DeviceInfo deviceInfo) {
        InternalBeingManagementApi.InternalUserInfo userInfo = mInternalApi.internalGetUserInfo();
        // The checks run in order: access token, partner id, manufacturer code, model code, serial
        // number. The first empty one is the one reported.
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

        if (!isConnectedToTheInternet()) {
            throw logAndReturnBeingManagementException(
                    BeingManagementError.INTERNET.getDescription(),
                    BeingManagementError.INTERNET.getCode(),
                    null, null);
        }

        try {
            URL url = new URL("https://" + userInfo.homeDatacenterPrefix + "/api/v1/provisioningTokens");
            HttpURLConnection http = (HttpURLConnection) url.openConnection();
            http.setRequestMethod("POST");
            http.setConnectTimeout(60*1000);
            http.setReadTimeout(60*1000);
            http.setRequestProperty("Accept", "application/json");
            http.setRequestProperty("Content-Type", "application/json");
            http.setRequestProperty("X-accessToken", userInfo.accessToken);
            // Output must be enabled before getOutputStream is called, or the POST body cannot be
            // written.
            http.setDoOutput(true);

            // Send POST output.
            JSONObject body = new JSONObject();
            body.put("partnerId", deviceInfo.partnerId);
            body.put("manufacturerCode", deviceInfo.manufacturerCode);
            body.put("modelCode", deviceInfo.modelCode);
            // The server's field name is "serialNum", while DeviceInfo uses serialNumber.
            body.put("serialNum", deviceInfo.serialNumber);

            OutputStreamWriter osw = new OutputStreamWriter(http.getOutputStream());
            osw.write(body.toString());
            osw.flush();
            // The writer is closed before the response code is read, so the whole body is sent
            // first.
            osw.close();

            int responseCode = http.getResponseCode();
            String responseMessage = http.getResponseMessage();
            Log.i(TAG, "Sent get Device provisioning token POST request to URL: " + url);
            Log.i(TAG, "Response: " + responseCode +" - " + responseMessage);

            // Success for this endpoint is 201 Created, not 200.
            if (responseCode == 201)
            {
                String responseBody = IOUtils.toString(http.getInputStream(), "UTF-8");

                InternalBeingManagementApi.InternalDeviceInfo info = new InternalBeingManagementApi.InternalDeviceInfo();
                JSONObject json = new JSONObject(responseBody);
                // Both "provisioningUrl" and "provisioningToken" are required. If either is
                // absent, parsing stops before anything is cached.
                info.provisioningUrl = json.getString("provisioningUrl");
                info.provisioningToken = json.getString("provisioningToken");
                Log.i(TAG, "provisioningUrl=" + info.provisioningUrl);
                // The identifying fields are copied from the request, not from the response, so
                // the cache key matches what the caller passed in.
                info.partnerId = deviceInfo.partnerId;
                info.manufacturerCode = deviceInfo.manufacturerCode;
                info.modelCode = deviceInfo.modelCode;
                info.serialNumber = deviceInfo.serialNumber;
                mInternalApi.internalPutCache(info);

                return true;

            } else if (responseCode == 403) {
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
        }

        return true;
    }

    /**
     * Returns the being ids of devices paired to the user, reading them from the cache after a
     * successful refresh. It makes one credential retry on 403.
     */
    @Override
    public ArrayList<String> aopIotCloudGetDeviceList() {
        // If the cache lookup paths are not reached, this empty list is what would be returned.
        ArrayList<String> deviceBeingIdList = new ArrayList<>();
        if (isGetDeviceList())
        {
            deviceBeingIdList = aopIotCacheGetDeviceList();
        }
        else if (mInternalApi.internalUpdateCredentials())
        {
            if (isGetDeviceList())
            {
                deviceBeingIdList = aopIotCacheGetDeviceList();
            }
            else {
                throwForbiddenException();
            }
        }
        else {
            throwForbiddenException();
        }
        return deviceBeingIdList;
    }

    /**
     * Refreshes the cached list of paired device ids. It needs userBeingId, accessToken and
     * partnerId.
     */
    private boolean isGetDeviceList() {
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

        if (!isConnectedToTheInternet()) {
            throw logAndReturnBeingManagementException(
                    BeingManagementError.INTERNET.getDescription(),
                    BeingManagementError.INTERNET.getCode(),
                    null, null);
        }

        try {
            // The query asks for DevicePairedBy relationships whose end is the user. Each
            // relationship's start is therefore a device being id.
            URL url = new URL ("https://" + userInfo.homeDatacenterPrefix + "/api/v1/relationships?relationshipType=byoc:DevicePairedBy&end=" + userInfo.userBeingId);
            HttpURLConnection http = (HttpURLConnection)url.openConnection();
            http.setRequestMethod("GET");
            http.setConnectTimeout(60*1000);
            http.setReadTimeout(60*1000);
            http.setRequestProperty("Accept", "application/json");
            http.setRequestProperty("Content-Type", "application/json");
            http.setRequestProperty("X-accessToken", userInfo.accessToken);

            int responseCode = http.getResponseCode();
            String responseMessage = http.getResponseMessage();
            Log.i(TAG, "Sent User info GET request to URL : " + url);
            Log.i(TAG, "Response: " + responseCode +" - " + responseMessage);

            if (responseCode == 200) {
                // list array of all of the JSON objects
                ArrayList<String> deviceList = new ArrayList<>();

                String responseBody = IOUtils.toString(http.getInputStream(), "UTF-8");

                JSONObject json = new JSONObject(responseBody);
                JSONArray relationships = json.getJSONArray("relationships");
                for (int i=0; i<relationships.length(); i++) {
                    JSONObject thisRelationshipObject = relationships.getJSONObject(i);
                    // Every entry must have a "start" string, or JSONException ends the loop
                    // before the cache is written.
                    String deviceBeingId = thisRelationshipObject.getString("start");
                    deviceList.add(deviceBeingId);
                }

                Log.i(TAG, "Number of paired devices=" + deviceList.size());
                mInternalApi.internalPutCache(deviceList);
            }
            else if (responseCode == 403) {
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
            Log.e(TAG, e.getMessage(), e);
        }
        return true;
    }

    /**
     * Removes the pairing between a device and the user. A 403 leads to one credential refresh and
     * one retry, and a second failure ends in throwForbiddenException.
     */
    @Override
    public void aopIotCloudUnpairDevice(String deviceBeingId) {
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
                throwForbiddenException();
            }
        }
    }

    /**
     * Deletes the device being itself, with the same single-retry handling as unpairing.
     */
    @Override
    public void aopIotCloudUnprovisionDevice(String deviceBeingId) {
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
                throwForbiddenException();
            }
        }
    }

    /**
     * Sends a DELETE for the relationship that links the device to the user, then drops the device
     * from the cached list.
     */
    private boolean isUnpairDevice(String deviceBeingId)
    {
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

        if (!isConnectedToTheInternet()) {
            throw logAndReturnBeingManagementException(
                    BeingManagementError.INTERNET.getDescription(),
                    BeingManagementError.INTERNET.getCode(),
                    null, null);
        }

        try {
            // The path has the form relationships/<device>/<partnerId>:DevicePairedBy/<user>. It
            // is the reverse of the pairing query, with the device as start and the user as end.
            URL url = new URL("https://" + userInfo.homeDatacenterPrefix + "/api/v1/relationships/" + deviceBeingId + "/" + userInfo.partnerId + ":DevicePairedBy/" + userInfo.userBeingId);
            HttpURLConnection http = (HttpURLConnection) url.openConnection();
            http.setRequestMethod("DELETE");
            http.setConnectTimeout(60*1000);
            http.setReadTimeout(60*1000);
            http.setRequestProperty("Accept", "application/json");
            http.setRequestProperty("Content-Type", "application/json");
            http.setRequestProperty("X-accessToken", userInfo.accessToken);

            int responseCode = http.getResponseCode();
            String responseMessage = http.getResponseMessage();
            Log.i(TAG, "Sent unpair Device  DELETE request to URL : " + url);
            Log.i(TAG, "Response: " + responseCode + " - " + responseMessage);

            // Success for this DELETE is 204 No Content.
            if (responseCode == 204) {
                ArrayList<String> relationships = mInternalApi.internalGetDeviceList();
                // deviceBeingId is a String, so this calls remove(Object) rather than remove(int).
                // It removes the first matching id, and leaves the list unchanged if the id is
                // absent.
                relationships.remove(deviceBeingId); // removes deviceBeingId string from relationships list
                // The updated list is written back so later list reads reflect the removal without
                // another request.
                mInternalApi.internalPutCache(relationships);
                Log.i(TAG, "Number of paired devices=" + relationships.size());
            }
            else if (responseCode == 403) {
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
            Log.e(TAG, e.getMessage(), e);
        }
        return true;
    }

    /**
     * Deletes the device being. It needs only the access token, not userBeingId or partnerId.
     */
    private boolean isUnprovisionDevice(String deviceBeingId)
    {
        InternalBeingManagementApi.InternalUserInfo userInfo = mInternalApi.internalGetUserInfo();

        if (empty(userInfo.accessToken)){
            throw logAndReturnBeingManagementException(
                    BeingManagementError.INVALID.getDescription() + ": no accessToken",
                    BeingManagementError.INVALID.getCode(), null, null);
        }

        if (!isConnectedToTheInternet()) {
            throw logAndReturnBeingManagementException(
                    BeingManagementError.INTERNET.getDescription(),
                    BeingManagementError.INTERNET.getCode(),
                    null, null);
        }

        try {
            URL url = new URL ("https://" + userInfo.homeDatacenterPrefix + "/api/v1/beings/" + deviceBeingId);
            HttpURLConnection http = (HttpURLConnection)url.openConnection();
            http.setRequestMethod("DELETE");
            http.setConnectTimeout(60*1000);
            http.setReadTimeout(60*1000);
            http.setRequestProperty("Content-Type", "application/json");
            http.setRequestProperty("X-accessToken", userInfo.accessToken);

            int responseCode = http.getResponseCode();
            String responseMessage = http.getResponseMessage();
            Log.i(TAG, "Sent unprovision Device  DELETE request to URL : " + url);
            Log.i(TAG, "Response: " + responseCode +" - " +responseMessage );

            if (responseCode == 204) {
                ArrayList<String> relationships = mInternalApi.internalGetDeviceList();
                // Unprovisioning also drops the id from the cached paired-device list, the same as
                // unpairing.
                relationships.remove(deviceBeingId); // removes deviceBeingId string from relationships list
                mInternalApi.internalPutCache(relationships);
                Log.i(TAG, "Number of paired devices=" + relationships.size());
            }
            else if (responseCode == 403) {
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
            Log.e(TAG, e.getMessage(), e);
        }
        return true;
    }

    /**
     * Loads device info into the cache and reads it back by being id, with one credential retry on
     * 403.
     */
    @Override
    public DeviceInfo aopIotCloudGetDeviceInfo(String deviceBeingId)
    {
        DeviceInfo i;
        if (isGetDeviceInfo(deviceBeingId))
        {
            i = aopIotCacheGetDeviceInfo(deviceBeingId);
        }
        else if (mInternalApi.internalUpdateCredentials())
        {
            if (isGetDeviceInfo(deviceBeingId))
            {
                i = aopIotCacheGetDeviceInfo(deviceBeingId);
            }
            else {
                // Assigning i here keeps it definitely assigned on this path, as Java requires
                // before the return.
                i = new DeviceInfo();
                throwForbiddenException();
            }
        }
        else {
            i = new DeviceInfo();
            throwForbiddenException();
        }
        return i;
    }
}
