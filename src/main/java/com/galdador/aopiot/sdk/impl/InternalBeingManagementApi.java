/*
 * Keeps the signed-in user's record, the cached device records and the list of device ids in
 * app-private files using Java serialization. Each of the three is loaded lazily into a static
 * field, which then answers every later read from any instance in the process. Each write goes to
 * the file first and then replaces the static copy, and each cache has its own lock. Two refresh
 * methods POST the stored refresh token to the home datacenter's accessTokens endpoint; on HTTP
 * 200 they store the new token pair through the matching put method. Saving a new device-id list
 * also prunes cached device records whose id is not in that list.
 */
package com.galdador.aopiot.sdk.impl;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.galdador.aopiot.sdk.AopIotBeingManagementApi;
import com.galdador.aopiot.sdk.BeingManagementException;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

class InternalBeingManagementApi {
    private String TAG = InternalBeingManagementApi.class.getSimpleName();
    private String mHost;
    private int mPort;
    private Context mContext;

    /**
     * Written whole by ObjectOutputStream to user_cache. No serialVersionUID is declared, so
     * changing these fields changes the default one. An older cache file then fails to deserialize
     * with InvalidClassException, which is an IOException, and the reader falls back to an empty
     * record.
     */
    static class InternalUserInfo implements Serializable {
        String accessToken;
        String refreshToken;
        String userBeingId;
        String accessTokenExpiresInSec;
        String refreshTokenExpiresInSec;
        String status;
        String displayName;
        long sessionNum;
        String homeMqttPrefix;
        String homeDatacenterPrefix;
        String homeClusterPrefix;
        String beingInfoLink;
        String accessTokenLink;
        String pushNotificationToken;
        String primaryEmail;
        /**
         * Serializing the record succeeds only if EmailEntry and PhoneEntry are Serializable too.
         * Otherwise writeObject throws NotSerializableException, which internalPutCache only
         * prints.
         */
        ArrayList<AopIotBeingManagementApi.EmailEntry> emailList;
        String primaryPhone;
        ArrayList<AopIotBeingManagementApi.PhoneEntry> phoneList;
        String username;
        String firstName;
        String lastName;
        String password;
        String dataCenter;
        String cluster;
        String locale;
        String timezone;
        String country;
        String mqttUrl;
        String providerName;
        String providerAccessToken;
        String providerCountry;
        String clientId;
        String appId;
        String partnerId;
        /**
         * Raw maps; every key and value in them must be serializable for the cache write to
         * succeed.
         */
        Map attributeList;
        Map externalProviderIds;
        long createTime;
        long versionTime;
        String clusterId;
    }

    /**
     * Cached per device in devices_cache. Records are matched by deviceBeingId, or by
     * serialNumber, or by serialNumber plus manufacturerCode and modelCode, depending on the
     * lookup.
     */
    static class InternalDeviceInfo implements Serializable {
        String accessToken;
        String refreshToken;
        String deviceBeingId;
        String clientId;
        String appId;
        String partnerId;
        String manufacturerCode;
        String modelCode;
        String serialNumber;
        String displayName;
        String secureDeviceClass;
        String refreshTokenExpiresInSec;
        String country;
        String ipAddr;
        int port;
        long sessionNum;
        String homeMqttPrefix;
        String homeDatacenterPrefix;
        String beingInfoLink;
        String accessTokenLink;
        String provisioningToken;
        String provisioningUrl;
        String mqttUrl;
        String timezone;
        String timezoneInfo;
        String deviceLocation;
        String cluster;
        String dataCenter;
        Map attributeList;
        long createTime;
        long versionTime;
        String beingName;
    }

    /**
     * Static and null until first loaded, so one copy is shared by every instance in the process.
     */
    private static InternalUserInfo sInternalUserInfo = null;
    private static ArrayList<InternalDeviceInfo> sInternalDevices = null;
    private static ArrayList<String> sInternalDeviceIds = null;

    /**
     * One lock per cache file. internalPutCache(ArrayList<String>) holds the device-list lock
     * while putDevices takes the devices lock, so any new code needing both should take them in
     * that order.
     */
    private static final Object mUserCacheLock = new Object();
    private static final Object mDevicesCacheLock = new Object();
    private static final Object mDeviceListCacheLock = new Object();

    /**
     * Names within the app's private files directory, as used by openFileInput and openFileOutput.
     */
    private final String mUserCacheFilename = "user_cache";
    private final String mDevicesCacheFilename = "devices_cache";
    private final String mDeviceListCacheFilename = "device_list_cache";

    /**
     * On a null context, an empty host or a negative port, it logs and returns early, leaving the
     * remaining fields at their defaults (null or 0). A port of 0 passes the check.
     */
    public InternalBeingManagementApi(Context context) {
        if (context == null) {
            Log.e(TAG, "Context is null");
            return;
        }
        mContext = context;
        ConfigApi.Settings settings = ConfigApi.get(mContext);
        if (empty(settings.mitosisHost)) {
            Log.e(TAG, "No hostname");
            return;
        }
        mHost = settings.mitosisHost;
        if (settings.mitosisBasPort < 0) {
            Log.e(TAG, "No port num");
            return;
        }
        mPort = settings.mitosisBasPort;
    }

    /**
     * Puts an empty record into the static field before the read, so a missing or unreadable file
     * yields a non-null record with all fields null or 0. Because the field is then non-null, the
     * file is not read again later in the process.
     */
    InternalUserInfo internalGetUserInfo() {
        if (sInternalUserInfo != null) return sInternalUserInfo;
        sInternalUserInfo = new InternalUserInfo();
        synchronized(mUserCacheLock) {
            try (FileInputStream fis = mContext.openFileInput(mUserCacheFilename);
                    ObjectInputStream ois = new ObjectInputStream(fis)) {
                sInternalUserInfo = (InternalUserInfo) ois.readObject();
                ois.close();
                fis.close();
            } catch (ClassNotFoundException | IOException e) {
                e.printStackTrace();
            }
        }
        return sInternalUserInfo;
    }

    /**
     * Returns false when there is no refresh token, when offline, or on HTTP 403. Returns true
     * after storing new tokens on HTTP 200. Throws BeingManagementException for any other status
     * and for I/O or JSON failures. It works on the cached user object itself, so the new tokens
     * are visible to every holder of that object.
     */
    boolean internalUpdateCredentials() {
        InternalUserInfo userInfo = internalGetUserInfo();

        if (empty(userInfo.refreshToken)) {
            Log.e(TAG, "No refresh token");
            return false;
        }

        if (!isConnectedToTheInternet()) {
            Log.e(TAG, "Not connected to the Internet");
            return false;
        }

        HttpURLConnection conn = null;
        try {
            // homeDatacenterPrefix supplies the whole host part of the URL, including any port or
            // path prefix.
            URL url = new URL("https://" + userInfo.homeDatacenterPrefix +  "/api/v1/accessTokens");
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(60000);
            conn.setReadTimeout(60000);
            conn.setRequestProperty("Accept", "application/json");
            conn.setRequestProperty("Content-Type", "application/json");
            // The refresh token travels only in this header; the request body is empty.
            conn.setRequestProperty("X-refreshToken", userInfo.refreshToken);
            conn.setDoOutput(true);
            // Opening and closing the output stream sends an empty POST body. setDoOutput(true)
            // above is required for getOutputStream to be allowed.
            OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
            wr.flush();
            wr.close();

            // Reading the response code completes the request; the log lines after it run only
            // once a response or an exception has arrived.
            int responseCode = conn.getResponseCode();
            Log.i(TAG, "Sent access token POST request to URL: " +  url);
            Log.i(TAG, "Response: " + responseCode);

            if (responseCode == 200) {
                BufferedReader br = new BufferedReader(
                        new InputStreamReader((conn.getInputStream())));
                StringBuffer sb = new StringBuffer();
                String output;
                while ((output = br.readLine()) != null) {
                    sb.append(output);
                }
                br.close();

                // Lines are joined without separators, which JSON parsing tolerates. getString
                // throws JSONException if either key is missing, and that ends in the generic HTTP
                // BeingManagementException below.
                JSONObject json = new JSONObject(sb.toString());
                userInfo.accessToken = json.getString("accessToken");
                userInfo.refreshToken = json.getString("refreshToken");

                Log.i(TAG, "accessToken and refreshToken updated");
                // Persists the same object that is already cached in memory, because its fields
                // were changed in place.
                internalPutCache(userInfo);

                return true;
            } else if (responseCode == 403) {
                // A 403 is returned as false, just like the missing-token case, rather than
                // thrown.
                return  false;
            } else {
                // The HTTP status becomes the exception's code. The finally block still
                // disconnects.
                throw new BeingManagementException(AopIotBeingManagementApiImpl.BeingManagementError.HTTP.getDescription(), responseCode, null, null);
            }

        } catch (JSONException | IOException e) {
            Log.e(TAG, e.getMessage(), e);
            // I/O and parse failures carry the generic HTTP error code, since there may be no
            // response status.
            throw new BeingManagementException(AopIotBeingManagementApiImpl.BeingManagementError.HTTP.getDescription(), AopIotBeingManagementApiImpl.BeingManagementError.HTTP.getCode(), null, null);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Sends the same request as internalUpdateCredentials, but never throws: every failure path
     * ends in return false. On success the updated record is upserted into the device cache
     * through internalPutCache(InternalDeviceInfo).
     */
    boolean internalUpdateDeviceCredentials(InternalDeviceInfo deviceInfo) {

        if (empty(deviceInfo.refreshToken)) {
            Log.e(TAG, "No refresh token");
            return false;
        }

        if (!isConnectedToTheInternet()) {
            Log.e(TAG, "Not connected to the Internet");
            return false;
        }

        HttpsURLConnection conn = null;
        try {
            URL url = new URL("https://" + deviceInfo.homeDatacenterPrefix +  "/api/v1/accessTokens");
            // The URL scheme is https, so openConnection returns an HttpsURLConnection and this
            // cast holds.
            conn = (HttpsURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(60000);
            conn.setReadTimeout(60000);
            conn.setRequestProperty("Accept", "application/json");
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setRequestProperty("X-refreshToken", deviceInfo.refreshToken);
            conn.setDoOutput(true);
            OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
            wr.flush();
            wr.close();

            int responseCode = conn.getResponseCode();
            Log.i(TAG, "Sent device access token POST request to URL: " +  url);
            Log.i(TAG, "Response: " + responseCode);

            if (responseCode == 200) {
                BufferedReader br = new BufferedReader(
                        new InputStreamReader((conn.getInputStream())));
                StringBuffer sb = new StringBuffer();
                String output;
                while ((output = br.readLine()) != null) {
                    sb.append(output);
                }
                br.close();

                JSONObject json = new JSONObject(sb.toString());
                deviceInfo.accessToken = json.getString("accessToken");
                deviceInfo.refreshToken = json.getString("refreshToken");

                Log.i(TAG, "accessToken and refreshToken updated");
                internalPutCache(deviceInfo);

                return true;
            } else {
                // Non-200 statuses, including 403, are only logged and fall through to return
                // false.
                Log.e(TAG, "Cloud or network error! HTTP response: " + responseCode);
            }
        } catch (JSONException | IOException e) {
            Log.e(TAG, e.getMessage(), e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }

        return false;
    }

    /**
     * The static field is set even when the file write fails, so memory and disk can differ until
     * the next successful write.
     */
    void internalPutCache(InternalUserInfo userInfo) {
        synchronized (mUserCacheLock) {
            try (FileOutputStream fos = mContext.openFileOutput(mUserCacheFilename, Context.MODE_PRIVATE);
                    ObjectOutputStream oos = new ObjectOutputStream(fos)) {
                oos.writeObject(userInfo);
                oos.flush();
                oos.close();
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            sInternalUserInfo = userInfo;
        }
    }

    /**
     * Same lazy pattern as internalGetUserInfo. An empty list is returned when no cache file
     * exists yet or reading fails. The cast is unchecked, so a file holding another type fails
     * only when elements are used.
     */
    ArrayList<String> internalGetDeviceList() {
        if (sInternalDeviceIds != null) return sInternalDeviceIds;

        sInternalDeviceIds = new ArrayList<>();
        synchronized(mDeviceListCacheLock) {
            try (FileInputStream fis = mContext.openFileInput(mDeviceListCacheFilename);
                    ObjectInputStream ois = new ObjectInputStream(fis)) {
                sInternalDeviceIds = (ArrayList<String>) ois.readObject();
                ois.close();
                fis.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException | IOException e) {
                e.printStackTrace();
            }
        }
        return sInternalDeviceIds;
    }

    /**
     * Saves the id list, then drops every cached device record whose deviceBeingId is not in it.
     * Records with a null deviceBeingId are always dropped.
     */
    void internalPutCache(ArrayList<String> deviceIds) {
        synchronized(mDeviceListCacheLock) {
            try (FileOutputStream fos = mContext.openFileOutput(mDeviceListCacheFilename, Context.MODE_PRIVATE);
                    ObjectOutputStream oos = new ObjectOutputStream(fos)) {
                oos.writeObject(deviceIds);
                oos.flush();
                oos.close();
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            sInternalDeviceIds = deviceIds;

            // remove cached devices whose ids do not exist in sInternalDeviceIds
            ArrayList<InternalDeviceInfo> deviceInfos = getDevices();
            // Walks backwards so that remove(i) shifts only already-visited entries. Example:
            // cached [A, B, C] with ids [A, C]: i=2 keeps C, i=1 removes B, i=0 keeps A.
            for (int i = deviceInfos.size() - 1; i >= 0; i--) {
                InternalDeviceInfo deviceInfo = deviceInfos.get(i);
                boolean found = false;
                for (String id : sInternalDeviceIds) {
                    if (deviceInfo.deviceBeingId != null && deviceInfo.deviceBeingId.equals(id)) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    deviceInfos.remove(i);
                }
            }
            // getDevices returned the shared static list, so the removals already changed the
            // in-memory cache; this call persists them.
            putDevices(deviceInfos);
        }
    }

    /**
     * Returns the cached record object itself, or a new empty record when nothing matches, so the
     * result is never null. A null id matches nothing.
     */
    InternalDeviceInfo internalGetDeviceInfo(String deviceBeingId) {
        InternalDeviceInfo internalDeviceInfo = new InternalDeviceInfo();
        ArrayList<InternalDeviceInfo> deviceInfos = getDevices();
        for (int i = 0; i < deviceInfos.size(); i++) {
            if (!empty(deviceInfos.get(i).deviceBeingId) && deviceInfos.get(i).deviceBeingId.equals(deviceBeingId)) {
                internalDeviceInfo = deviceInfos.get(i);
                break;
            }
        }
        return internalDeviceInfo;
    }

    /**
     * All three values must be equal for a match. As above, a fresh empty record is returned when
     * there is no match.
     */
    InternalDeviceInfo internalGetDeviceInfo(String serialNumber, String manufacturerCode, String modelCode) {
        InternalDeviceInfo internalDeviceInfo = new InternalDeviceInfo();
        ArrayList<InternalDeviceInfo> deviceInfos = getDevices();
        for (int i = 0; i < deviceInfos.size(); i++) {
            if (deviceInfos.get(i).serialNumber.equals(serialNumber) &&
                deviceInfos.get(i).manufacturerCode.equals(manufacturerCode) &&
                deviceInfos.get(i).modelCode.equals(modelCode)) {
                internalDeviceInfo = deviceInfos.get(i);
                break;
            }
        }
        return internalDeviceInfo;
    }

    /**
     * Unlike internalGetDeviceInfo, returns null when no record matches.
     */
    InternalDeviceInfo internalGetDeviceInfoByDeviceBeingId(String beingId) {
        ArrayList<InternalDeviceInfo> deviceInfos = getDevices();
        for (int i = 0; i < deviceInfos.size(); i++) {
            InternalDeviceInfo devInfo = deviceInfos.get(i);
            if (devInfo.deviceBeingId != null && devInfo.deviceBeingId.equals(beingId)) {
                return devInfo;
            }
        }
        return null;
    }

    /**
     * Lazily loads devices_cache with the same fallback to an empty list as the other loaders.
     */
    private ArrayList<InternalDeviceInfo> getDevices() {
        if (sInternalDevices != null) return sInternalDevices;

        sInternalDevices = new ArrayList<>();
        synchronized (mDevicesCacheLock) {
            try (FileInputStream fis = mContext.openFileInput(mDevicesCacheFilename);
                    ObjectInputStream ois = new ObjectInputStream(fis)) {
                sInternalDevices = (ArrayList<InternalDeviceInfo>) ois.readObject();
                ois.close();
                fis.close();
            } catch (ClassNotFoundException | IOException e) {
                e.printStackTrace();
            }
        }
        return sInternalDevices;
    }

    /**
     * Upserts a record. It matches by deviceBeingId when the record has one, otherwise by
     * serialNumber. A match replaces that entry and anything else is appended. Example: with cache
     * [id X], a record with id Y is appended, while a record with no id whose serial equals a
     * cached serial replaces that entry. Records with neither id nor serial are ignored.
     */
    void internalPutCache(InternalDeviceInfo deviceInfo) {

        if (empty(deviceInfo.deviceBeingId) && empty(deviceInfo.serialNumber)) return;

        ArrayList<InternalDeviceInfo> deviceInfos = getDevices();
        if (deviceInfos == null || deviceInfos.isEmpty()) {
            // An empty cache is replaced by a new one-element list instead of adding to the
            // existing list.
            ArrayList<InternalDeviceInfo> list = new ArrayList<>();
            list.add(deviceInfo);
            putDevices(list);
            return;
        }

        boolean itemFound = false;
        if (!empty(deviceInfo.deviceBeingId)) {
            for (int i = 0; i < deviceInfos.size(); i++) {
                if (!empty(deviceInfos.get(i).deviceBeingId) && deviceInfos.get(i).deviceBeingId.equals(deviceInfo.deviceBeingId)) {
                    deviceInfos.set(i, deviceInfo);
                    putDevices(deviceInfos);
                    itemFound = true;
                    break;
                }
            }
        } else if (!empty(deviceInfo.serialNumber)) {
            for (int i = 0; i < deviceInfos.size(); i++) {
                if (deviceInfos.get(i).serialNumber.equals(deviceInfo.serialNumber)) {
                    deviceInfos.set(i, deviceInfo);
                    putDevices(deviceInfos);
                    itemFound = true;
                    break;
                }
            }
        }
        if (!itemFound) {
            deviceInfos.add(deviceInfo);
            putDevices(deviceInfos);
        }
    }

    void internalClearDevices() {
        // Saving an empty id list prunes every cached device; the following call then writes the
        // empty device list again explicitly.
        internalPutCache(new ArrayList<String>());
        putDevices(new ArrayList<InternalDeviceInfo>());
    }

    /**
     * As with the user cache, the static list is replaced even if the file write failed.
     */
    private void putDevices(ArrayList<InternalDeviceInfo> deviceInfos) {
        synchronized(mDevicesCacheLock) {
            try (FileOutputStream fos = mContext.openFileOutput(mDevicesCacheFilename, Context.MODE_PRIVATE);
                    ObjectOutputStream oos = new ObjectOutputStream(fos)) {
                oos.writeObject(deviceInfos);
                oos.flush();
                oos.close();
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            sInternalDevices = deviceInfos;
        }
    }

    private boolean empty(final String s) {
        return s == null || s.isEmpty();
    }

    /**
     * True only when there is an active network and it reports itself connected. This says nothing
     * about whether the server can be reached.
     */
    private boolean isConnectedToTheInternet() {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }
}
