/*
 * Gives an Android app access to a cloud key-value store over HTTPS, with text values in a
 * standard store and binary values in a blob store, each addressed by a being ID and a key. Each
 * public call first settles on a being ID, either the logged-in device's or one passed in, and
 * then hands off to a private request method that returns true on HTTP 200, returns false on 403
 * and throws KvsException otherwise. On false, the caller refreshes credentials once and retries
 * once before failing with KVS_FORBIDDEN. Synchronous reads hand their result back through the
 * mData or mBlobData field, which the caller reads right after a true return. File transfers run
 * as AsyncTask subclasses, with one single-thread executor for each direction; they are tracked by
 * transaction ID in a shared map until they finish or are cancelled, and they report start,
 * progress and a final status to a listener.
 */
package com.galdador.aopiot.sdk.device;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.galdador.aopiot.sdk.AopIotKvsApi;
import com.galdador.aopiot.sdk.BeingManagementException;
import com.galdador.aopiot.sdk.KvsException;
import com.galdador.aopiot.sdk.impl.ConfigApi;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.apache.commons.io.IOUtils;

/**
 * Every request reads the host prefix and access token from mBeingManagement at the moment it is
 * sent, so a credential refresh between a first try and its retry reaches the retry without any
 * field of this class changing.
 */
public class AopIotDeviceKvsApi implements AopIotKvsApi {

    /**
     * Constants
     */
    private final static String TAG = "AopIotDeviceKvsApi";
    /**
     * Path segment that selects the text store; the text put, get and delete all build their URL
     * with it.
     */
    private static final String STORE_ID_STANDARD = "standard";
    /**
     * Path segment that selects the binary store; it is used by the blob put and get, by blob
     * delete through isDelData, and by both transfer tasks.
     */
    private static final String STORE_ID_BLOB = "blob";
    /**
     * Upload IDs are pre-incremented before use, so the first upload on this object gets the ID
     * "1", the next "2", and so on.
     */
    private static final long UPLOAD_STARTING_VALUE = 0;
    /**
     * 1 << 17 is 131072, so the first download gets the ID "131073". The two counters start far
     * apart because upload and download IDs are keys in the same map, mTransferTaskPool.
     */
    private static final long DOWNLOAD_STARTING_VALUE = (1 << 17); // 128K

    /**
     * Chunk size for every stream copy in this class: blob writes, blob reads and both transfer
     * tasks move at most 4096 bytes per write.
     */
    private final static int STREAM_BLOCK_SIZE = 0x1000; // 4KB

    /**
     * Result slot for isGetData. It is reset to "" before each GET and filled with the UTF-8 body
     * on a 200; aopIotCloudGetData returns it only right after isGetData has returned true.
     */
    private String mData = "";

    /**
     * Result slot for isGetBlobData. It is set to null once a response code has arrived and to the
     * full body bytes on a 200; aopIotCloudGetBlobData reads it only after a true return.
     */
    private byte[] mBlobData = null;

    /** Used to generate requestId of transferring data */
    private long mUploadIndex = UPLOAD_STARTING_VALUE;
    private long mDownloadIndex = DOWNLOAD_STARTING_VALUE;

    /** Used to maintain transferring data tasks */
    private Executor mSingleUploadThreadExecutor;
    /**
     * Each executor has a single thread, so uploads run one at a time in the order they were
     * submitted, and so do downloads, while one upload and one download can run at the same time.
     */
    private Executor mSingleDownloadThreadExecutor;
    /**
     * Maps each transaction ID to its task. An entry is added when a task is started and removed
     * by a cancel method or by the task's own onPostExecute or onCancelled, whichever runs first.
     * Both cancel methods search this same map.
     */
    private HashMap<String, AsyncTask> mTransferTaskPool ;

    /**
     * Constructor
     * @param context
     * @throws KvsException
     */
    public AopIotDeviceKvsApi(Context context) throws KvsException {

        mSingleUploadThreadExecutor = Executors.newSingleThreadExecutor();
        mSingleDownloadThreadExecutor = Executors.newSingleThreadExecutor();
        mTransferTaskPool = new HashMap<>();

        // A null context fails with INVALID before anything reads from it; the context is needed
        // both for the management object and for the config lookup below.
        if (context == null) {
            throw new KvsException(KvsError.INVALID.getDescription() +": no context", KvsError.INVALID.getCode());
        }

        // Only the application context reaches the management object, not the context the caller
        // passed. mBeingManagement supplies device info and the credential refresh to every
        // request in this class.
        mBeingManagement = new InternalDeviceBeingManagementApi(context.getApplicationContext());

        ConfigApi.Settings config = ConfigApi.get(context);

        // The config is only checked here. An empty or null host fails with CLOUD_INVALID_HOST and
        // a negative port fails with CLOUD_INVALID_PORT, while port 0 passes. Request URLs are
        // built from the device info's homeDatacenterPrefix instead.
        if (empty(config.mitosisHost)) {
            throw new KvsException(KvsError.CLOUD_INVALID_HOST.getDescription() +": empty cloud hostname", KvsError.CLOUD_INVALID_HOST.getCode());
        }

        if (config.mitosisBasPort < 0) {
            throw new KvsException(KvsError.CLOUD_INVALID_PORT.getDescription() + ": port=" + config.mitosisBasPort, KvsError.CLOUD_INVALID_PORT.getCode());
        }

    }
    /**
     * Upload data to Cloud KVS standard store
     * @param key
     * @param data
     * @param beingId
     * @return True if successful,
     * false if access was forbidden, caller can refresh credentials and retry upon false return
     * @throws KvsException
     */
    private boolean isPutData(String key, String data, String beingId) throws KvsException {

        // The checks run in the order key, data, beingId, then token, so the first missing value
        // decides the error message. An empty key or data string passes, since only null is
        // rejected for them, whereas beingId must also be non-empty.
        if (key == null) {
            throw new KvsException(KvsError.INVALID.getDescription() +": key is null", KvsError.INVALID.getCode());
        }

        if (data == null) {
            throw new KvsException(KvsError.INVALID.getDescription() +": data is null", KvsError.INVALID.getCode());
        }

        if (empty(beingId)) {
            throw new KvsException(KvsError.INVALID.getDescription() +": beingId is empty", KvsError.INVALID.getCode());
        }

        // Device info is read fresh on every call, so a retry made after internalUpdateCredentials
        // sends the new token and host prefix.
        InternalDeviceBeingManagementApi.InternalDeviceInfo deviceInfo = mBeingManagement.internalGetDeviceInfo();

        if (empty(deviceInfo.accessToken)) {
            throw new KvsException(KvsError.INVALID.getDescription() +": no accessToken", KvsError.INVALID.getCode());
        }

        try
        {
            URL url = new URL("https://" + deviceInfo.homeDatacenterPrefix + "/api/v1/kvData/" + beingId + "/" + STORE_ID_STANDARD + "/" + key);

            HttpURLConnection connection = (HttpURLConnection)url.openConnection();
            connection.setRequestMethod("PUT");
            // Connecting and reading each time out after 60000 ms, which is 60 seconds; a timeout
            // surfaces as an IOException and so is reported as INTERNET below.
            connection.setConnectTimeout(60000);
            connection.setReadTimeout(60000);
            connection.setRequestProperty("Accept", "application/json");
            connection.setRequestProperty("Content-Type", "application/json");

            // The access token goes in a custom header on every request. An empty token was
            // rejected above, before any connection was opened.
            connection.setRequestProperty("X-accessToken", deviceInfo.accessToken);

            connection.setDoOutput(true);
            // The writer encodes the string with the platform default charset. Closing it ends the
            // body before getResponseCode waits for the reply.
            OutputStreamWriter responseStream = new OutputStreamWriter(connection.getOutputStream());
            responseStream.write(data);
            responseStream.close();

            int responseCode = connection.getResponseCode();
            String responseMessage = connection.getResponseMessage();

            Log.i(TAG, "Sent PUT data request to URL: " + url);
            Log.i(TAG, "Response: " + responseCode + " - " + responseMessage);

            // Only 200 counts as success, so other 2xx codes such as 201 or 204 fall to the last
            // branch and throw CLOUD. A 403 returns false so that the public caller can refresh
            // credentials and retry.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                Log.i(TAG, "Put KVS successful!");
                return true;
            } else if (responseCode == HttpURLConnection.HTTP_FORBIDDEN) {
                return false;
            } else {
                throw new KvsException(KvsError.CLOUD.getDescription() +": HTTP resp - " + responseCode + ": " + responseMessage, KvsError.CLOUD.getCode());
            }

        } catch (IOException ex) {
            Log.e(TAG, ex.getMessage(),ex);
            // Any IOException is logged and reported as INTERNET. This includes connect, DNS and
            // timeout errors and a malformed URL, because MalformedURLException is an IOException.
            throw new KvsException(KvsError.INTERNET.getDescription(), KvsError.INTERNET.getCode());
        }
    }

    /**
     * API to upload data to Cloud KVS standard store with Login Being ID
     * @param key
     * @param data
     * @throws KvsException
     */
    @Override
    public void aopIotCloudPutData(String key, String data) throws KvsException {
        // An empty being ID for the logged-in device means there is no login, so the call fails
        // with CLOUD_NOT_LOGIN before any request is made; otherwise the explicit overload does
        // the work.
        InternalDeviceBeingManagementApi.InternalDeviceInfo deviceInfo = mBeingManagement.internalGetDeviceInfo();

        if (empty(deviceInfo.deviceBeingId)) {
            throw new KvsException( KvsError.CLOUD_NOT_LOGIN.getDescription(), KvsError.CLOUD_NOT_LOGIN.getCode());
        }

        aopIotCloudPutData(key, data, deviceInfo.deviceBeingId);
    }

    /**
     * API to upload data to Cloud KVS standard store with specific being ID
     * @param key
     * @param data
     * @throws KvsException
     */
    @Override
    public void aopIotCloudPutData(String key, String data, String beingId) throws KvsException {
        // The public put, get and delete methods share this retry scheme. A 403 (false) triggers
        // one internalUpdateCredentials call. If that returns true, the request is sent once more,
        // and a second 403 throws KVS_FORBIDDEN. A false refresh also throws KVS_FORBIDDEN, and a
        // BeingManagementException from the refresh becomes CLOUD.
        if (!isPutData(key, data, beingId)) {
            try {
                if (mBeingManagement.internalUpdateCredentials()) {
                    if (!isPutData(key, data, beingId)) {
                        throwForbiddenException();
                    }
                } else {
                    throwForbiddenException();
                }
            } catch (BeingManagementException ex) {
                throw new KvsException(KvsError.CLOUD.getDescription(), KvsError.CLOUD.getCode());
            }
        }
    }

    /**
     * Download data from Cloud KVS standard store
     * @param key
     * @param beingId
     * @return True if successful,
     * false if access was forbidden, caller can refresh credentials and retry upon false return
     * @throws KvsException
     */
    private boolean isGetData(String key, String beingId) throws KvsException {
        if (key == null) {
            throw new KvsException(KvsError.INVALID.getDescription() +": key is null", KvsError.INVALID.getCode());
        }

        if (empty(beingId)) {
            throw new KvsException(KvsError.INVALID.getDescription() +": beingId is empty", KvsError.INVALID.getCode());
        }

        InternalDeviceBeingManagementApi.InternalDeviceInfo deviceInfo = mBeingManagement.internalGetDeviceInfo();

        if (empty(deviceInfo.accessToken)) {
            throw new KvsException(KvsError.INVALID.getDescription() +": no accessToken", KvsError.INVALID.getCode());
        }

        // Cleared before the request, so a call that throws partway leaves "" rather than an
        // earlier value in the field.
        mData = "";

        try
        {
            URL url = new URL("https://" + deviceInfo.homeDatacenterPrefix + "/api/v1/kvData/" + beingId + "/" + STORE_ID_STANDARD + "/" + key);

            HttpURLConnection connection = (HttpURLConnection)url.openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(60000);
            connection.setReadTimeout(60000);
            connection.setRequestProperty("Accept", "application/json");
            connection.setRequestProperty("Content-Type", "application/json");

            connection.setRequestProperty("X-accessToken", deviceInfo.accessToken);

            int responseCode = connection.getResponseCode();
            String responseMessage = connection.getResponseMessage();

            Log.i(TAG, "Sent GET data request to URL : " + url);
            Log.i(TAG, "Response: " + responseCode + " - " + responseMessage);

            if (responseCode == HttpURLConnection.HTTP_OK) {
                Log.i(TAG, "Get KVS successful!");

                // IOUtils.toString reads the input stream to its end and decodes the whole body as
                // UTF-8 into a single string.
                mData = IOUtils.toString(connection.getInputStream(), "UTF-8");
                Log.i(TAG, "data=" + mData);
                return true;
            } else if (responseCode == HttpURLConnection.HTTP_FORBIDDEN) {
                return false;
            } else if (responseCode == HttpURLConnection.HTTP_NOT_FOUND) {
                throw new KvsException(KvsError.KVS_NOT_FOUND.getDescription() + "=" + key + " : HTTP resp - " + responseCode + ": " + responseMessage, KvsError.KVS_NOT_FOUND.getCode());
            } else {
                throw new KvsException(KvsError.CLOUD.getDescription() +": HTTP resp - " + responseCode + ": " + responseMessage, KvsError.CLOUD.getCode());
            }

        }
        catch (IOException ex) {
            Log.e(TAG, ex.getMessage(),ex);
            throw new KvsException(KvsError.INTERNET.getDescription(), KvsError.INTERNET.getCode());
        }
    }

    /**
     * API to download data from Cloud KVS standard store with Login Being ID
     * @param key
     * @throws KvsException
     */
    @Override
    public String aopIotCloudGetData(String key) throws KvsException {
        // Same login check as the put overload; the being ID is then passed on to the explicit
        // overload.
        InternalDeviceBeingManagementApi.InternalDeviceInfo deviceInfo = mBeingManagement.internalGetDeviceInfo();

        if (empty(deviceInfo.deviceBeingId)) {
            throw new KvsException( KvsError.CLOUD_NOT_LOGIN.getDescription(), KvsError.CLOUD_NOT_LOGIN.getCode());
        }

        return aopIotCloudGetData(key, deviceInfo.deviceBeingId);
    }

    /**
     * API to download data from Cloud KVS standard store with specific being ID
     * @param key
     * @throws KvsException
     */
    @Override
    public String aopIotCloudGetData(String key, String beingId) throws KvsException {
        // The result comes back through mData rather than as a return value, so it is read
        // immediately after the call that filled it.
        if (isGetData(key, beingId)) {
            return mData;
        }
        try {
            if (mBeingManagement.internalUpdateCredentials()) {
                if (isGetData(key, beingId)) {
                    return mData;
                }
                throwForbiddenException();
            } else{
                throwForbiddenException();
            }
            // No path reaches this line, because both branches above end in
            // throwForbiddenException, which always throws. The return is still required because
            // the compiler cannot see that the void helper never returns.
            return "";
        } catch (BeingManagementException ex) {
            throw new KvsException(KvsError.CLOUD.getDescription(), KvsError.CLOUD.getCode());
        }
    }

    /**
     * Delete data from Cloud KVS
     * @param key
     * @param beingId
     * @param storeId
     * @return True if successful,
     * false if access was forbidden, caller can refresh credentials and retry upon false return
     * @throws KvsException
     */
    private boolean isDelData(String key, String beingId, String storeId) {
        // This method declares no throws clause yet throws KvsException, which the language allows
        // only because KvsException is unchecked. storeId picks the store, so this one method
        // serves both text and blob delete.
        if (key == null) {
            throw new KvsException(KvsError.INVALID.getDescription() +": key is null", KvsError.INVALID.getCode());
        }

        if (empty(beingId)) {
            throw new KvsException(KvsError.INVALID.getDescription() + ": beingId is empty", KvsError.INVALID.getCode());
        }

        InternalDeviceBeingManagementApi.InternalDeviceInfo deviceInfo = mBeingManagement.internalGetDeviceInfo();

        if (empty(deviceInfo.accessToken)) {
            throw new KvsException(KvsError.INVALID.getDescription() + ": no accessToken", KvsError.INVALID.getCode());
        }

        try {
            // Example: storeId blob, beingId b1 and key k give the path /api/v1/kvData/b1/blob/k
            // on the device's host prefix.
            URL url = new URL("https://" + deviceInfo.homeDatacenterPrefix + "/api/v1/kvData/" + beingId + "/" + storeId + "/" + key);

            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("DELETE");
            connection.setConnectTimeout(60000);
            connection.setReadTimeout(60000);
            connection.setRequestProperty("Accept", "application/json");
            connection.setRequestProperty("Content-Type", "application/json");

            connection.setRequestProperty("X-accessToken", deviceInfo.accessToken);

            // DELETE sends no body, so getResponseCode both opens the connection and waits for the
            // reply.
            int responseCode = connection.getResponseCode();
            String responseMessage = connection.getResponseMessage();

            Log.i(TAG, "Sent DELETE data request to URL: " + url);
            Log.i(TAG, "Response: " + responseCode + " - " + responseMessage);

            if (responseCode == HttpURLConnection.HTTP_OK) {
                Log.i(TAG, "Delete KVS successful!");
                return true;
            } else if (responseCode == HttpURLConnection.HTTP_FORBIDDEN) {
                return false;
            } else if (responseCode == HttpURLConnection.HTTP_NOT_FOUND){
                throw new KvsException(KvsError.KVS_NOT_FOUND.getDescription() + "=" + key + " : HTTP resp - " + responseCode + ": " + responseMessage, KvsError.KVS_NOT_FOUND.getCode());
            } else {
                throw new KvsException(KvsError.CLOUD.getDescription() + ": HTTP resp - " + responseCode + ": " + responseMessage, KvsError.CLOUD.getCode());
            }

        } catch (IOException ex) {
            Log.e(TAG, ex.getMessage(), ex);
            throw new KvsException(KvsError.INTERNET.getDescription(), KvsError.INTERNET.getCode());
        }

    }

    /**
     * API to delete data from Cloud KVS standard store with Login Being ID
     * @param key
     * @throws KvsException
     */
    @Override
    public void aopIotCloudDeleteData(String key) {
        // Login check as in the other no-beingId overloads, then the standard-store delete for the
        // device's own being ID.
        InternalDeviceBeingManagementApi.InternalDeviceInfo deviceInfo = mBeingManagement.internalGetDeviceInfo();

        if (empty(deviceInfo.deviceBeingId)) {
            throw new KvsException(KvsError.CLOUD_NOT_LOGIN.getDescription(), KvsError.CLOUD_NOT_LOGIN.getCode());
        }

        aopIotCloudDeleteData(key, deviceInfo.deviceBeingId);
    }

    /**
     * API to delete data from Cloud KVS standard store with specific being ID
     * @param key
     * @param beingId
     * @throws KvsException
     */
    @Override
    public void aopIotCloudDeleteData(String key, String beingId) {
        // Same single refresh-and-retry as the text put, with the delete aimed at the standard
        // store each time.
        if (!isDelData(key, beingId, STORE_ID_STANDARD)) {
            try {
                if (mBeingManagement.internalUpdateCredentials()) {
                    if (!isDelData(key, beingId, STORE_ID_STANDARD)) {
                        throwForbiddenException();
                    }
                } else{
                    throwForbiddenException();
                }
            } catch (BeingManagementException ex) {
                throw new KvsException(KvsError.CLOUD.getDescription(), KvsError.CLOUD.getCode());
            }
        }
    }

    /**
     * Upload binary data to Cloud KVS blob store
     * @param key
     * @param beingId
     * @param data
     * @return True if successful,
     * false if access was forbidden, caller can refresh credentials and retry upon false return
     * @throws KvsException
     */
    private boolean isPutBlobData(String key, String beingId, byte[] data) throws KvsException {

        // Same order of checks as isPutData. An empty byte array passes and results in an empty
        // request body.
        if (key == null) {
            throw new KvsException(KvsError.INVALID.getDescription() +": key is null", KvsError.INVALID.getCode());
        }

        if (data == null) {
            throw new KvsException(KvsError.INVALID.getDescription() +": data is null", KvsError.INVALID.getCode());
        }

        if (empty(beingId)) {
            throw new KvsException(KvsError.INVALID.getDescription() + ": beingId is empty", KvsError.INVALID.getCode());
        }

        InternalDeviceBeingManagementApi.InternalDeviceInfo deviceInfo = mBeingManagement.internalGetDeviceInfo();

        if (empty(deviceInfo.accessToken)) {
            throw new KvsException(KvsError.INVALID.getDescription() +": no accessToken", KvsError.INVALID.getCode());
        }

        try {
            URL url = new URL("https://" + deviceInfo.homeDatacenterPrefix + "/api/v1/kvData/" + beingId + "/" + STORE_ID_BLOB + "/" + key);

            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("PUT");
            connection.setConnectTimeout(60000);
            connection.setReadTimeout(60000);
            connection.setRequestProperty("Accept", "application/json");
            connection.setRequestProperty("Content-Type", "application/json");

            connection.setRequestProperty("X-accessToken", deviceInfo.accessToken);

            connection.setDoOutput(true);

            OutputStream responseStream = null;

            try {
                responseStream = connection.getOutputStream();
                // Writes the array in pieces of up to 4096 bytes. For 10000 bytes the loop runs
                // with start at 0, 4096 and 8192 and writes 4096, 4096 and 1808 bytes.
                for (int start = 0; start < data.length; start+= STREAM_BLOCK_SIZE) {
                    if((data.length - start) >= STREAM_BLOCK_SIZE) {
                        responseStream.write(data, start, STREAM_BLOCK_SIZE);
                    }
                    else {
                        responseStream.write(data, start, data.length - start);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // The stream is flushed and closed in finally, so the body is ended on both paths
                // before the response code is read.
                if (responseStream != null) {
                    responseStream.flush();
                    responseStream.close();
                }
            }

            // getResponseCode waits for the server's answer to the completed body.
            int responseCode = connection.getResponseCode();
            String responseMessage = connection.getResponseMessage();

            Log.i(TAG, "Sent PUT blob data request to URL: " + url);
            Log.i(TAG, "Response: " + responseCode + " - " + responseMessage);

            if (responseCode == HttpURLConnection.HTTP_OK) {
                Log.i(TAG, "Put KV blob successful!");
                return true;
            } else if (responseCode == HttpURLConnection.HTTP_FORBIDDEN) {
                return false;
            } else {
                throw new KvsException(KvsError.CLOUD.getDescription() + ": HTTP resp - " + responseCode + ": " + responseMessage, KvsError.CLOUD.getCode());
            }

        } catch (IOException ex) {
            Log.e(TAG, ex.getMessage(), ex);
            throw new KvsException(KvsError.INTERNET.getDescription(), KvsError.INTERNET.getCode());
        }
    }
    /**
     * Download binary data from Cloud KVS blob store
     * @param key
     * @param beingId
     * @return True if successful,
     * false if access was forbidden, caller can refresh credentials and retry upon false return
     * @throws KvsException
     */
    private boolean isGetBlobData(String key, String beingId) throws KvsException {

        if (key == null) {
            throw new KvsException(KvsError.INVALID.getDescription() +": key is null", KvsError.INVALID.getCode());
        }

        if (empty(beingId)) {
            throw new KvsException(KvsError.INVALID.getDescription() +": beingId is empty", KvsError.INVALID.getCode());
        }

        InternalDeviceBeingManagementApi.InternalDeviceInfo deviceInfo = mBeingManagement.internalGetDeviceInfo();

        if (empty(deviceInfo.accessToken)) {
            throw new KvsException(KvsError.INVALID.getDescription() +": no accessToken", KvsError.INVALID.getCode());
        }

        try {
            URL url = new URL("https://" + deviceInfo.homeDatacenterPrefix + "/api/v1/kvData/" + beingId + "/" + STORE_ID_BLOB + "/" + key);

            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(60000);
            connection.setReadTimeout(60000);
            connection.setRequestProperty("Accept", "application/json");
            connection.setRequestProperty("Content-Type", "application/json");

            connection.setRequestProperty("X-accessToken", deviceInfo.accessToken);

            int responseCode = connection.getResponseCode();
            String responseMessage = connection.getResponseMessage();

            Log.i(TAG, "Sent GET kv blob request to URL : " + url);
            Log.i(TAG, "Response: " + responseCode + " - " + responseMessage);

            // Set only after a response code has arrived. An I/O failure before this point throws
            // INTERNET, so the public getter never returns an older value; on a 403 or 404 the
            // field stays null.
            mBlobData = null;

            if (responseCode == HttpURLConnection.HTTP_OK) {
                Log.i(TAG, "Get KV data successful!");

                InputStream responseStream = connection.getInputStream();
                ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();

                byte [] tempBuffer = new byte[STREAM_BLOCK_SIZE];
                int numBytesRead;
                // Copies the body in chunks of up to 4096 bytes into an in-memory buffer until
                // read reports end of stream. The whole blob is held in memory, and a
                // 1,048,576-byte blob takes at least 256 reads.
                while ((numBytesRead = responseStream.read(tempBuffer, 0, tempBuffer.length)) > 0) {
                    byteBuffer.write(tempBuffer, 0, numBytesRead);
                }
                mBlobData = byteBuffer.toByteArray();

                responseStream.close();
                byteBuffer.close();
                return true;
            } else if (responseCode == HttpURLConnection.HTTP_FORBIDDEN) {
                return false;
            } else if (responseCode == HttpURLConnection.HTTP_NOT_FOUND) {
                throw new KvsException(KvsError.KVS_NOT_FOUND.getDescription() + "=" + key + " : HTTP resp - " + responseCode + ": " + responseMessage, KvsError.KVS_NOT_FOUND.getCode());
            } else {
                throw new KvsException(KvsError.CLOUD.getDescription() + ": HTTP resp - " + responseCode + ": " + responseMessage, KvsError.CLOUD.getCode());
            }

        } catch (IOException ex){
            Log.e(TAG, ex.getMessage(),ex);
            throw new KvsException(KvsError.INTERNET.getDescription(), KvsError.INTERNET.getCode());
        }
    }

    /**
     * API to upload binary data to Cloud KVS blob store with Login Being ID
     * @param key
     * @param data
     * @throws KvsException
     */
    @Override
    public void aopIotCloudPutBlobData(String key, byte[] data) throws KvsException {
        // This overload repeats the refresh-and-retry inline instead of calling the beingId
        // overload, with the same effect: one refresh, one retry, then KVS_FORBIDDEN or CLOUD.
        InternalDeviceBeingManagementApi.InternalDeviceInfo deviceInfo = mBeingManagement.internalGetDeviceInfo();

        if (empty(deviceInfo.deviceBeingId)) {
            throw new KvsException(KvsError.CLOUD_NOT_LOGIN.getDescription(), KvsError.CLOUD_NOT_LOGIN.getCode());
        }

        if (!isPutBlobData(key, deviceInfo.deviceBeingId, data))  {
            try {
                if (mBeingManagement.internalUpdateCredentials()) {
                    if (!isPutBlobData(key, deviceInfo.deviceBeingId, data)) {
                        throwForbiddenException();
                    }
                } else {
                    throwForbiddenException();
                }
            } catch (BeingManagementException ex) {
                throw new KvsException(KvsError.CLOUD.getDescription(), KvsError.CLOUD.getCode());
            }
        }
    }

    /**
     * API to upload binary data asynchronously to Cloud KVS blob store with Login Being ID
     * @param key
     * @param sourcePath
     * @param listener
     * @return taskId - a key for referring uploading data task
     * @throws KvsException
     */
    @Override
    public String aopIotCloudPutBlobDataAsync(String key, String sourcePath, OnTransferProgressListener listener) throws KvsException {
        // Login check, then the explicit overload does the validation and queues the upload.
        InternalDeviceBeingManagementApi.InternalDeviceInfo deviceInfo = mBeingManagement.internalGetDeviceInfo();

        if (empty(deviceInfo.deviceBeingId)) {
            throw new KvsException(KvsError.CLOUD_NOT_LOGIN.getDescription(), KvsError.CLOUD_NOT_LOGIN.getCode());
        }

        return aopIotCloudPutBlobDataAsync(key, deviceInfo.deviceBeingId, sourcePath, listener);
    }

    /**
     * API to cancel uploading binary data to Cloud KVS blob store
     * @param taskId
     */
    @Override
    public void aopIotCloudCancelPutBlobData(String taskId)
    {
        // Cancels the task with interruption allowed and removes its entry at once, so the later
        // remove in onCancelled finds nothing left. An unknown or finished ID is ignored. Uploads
        // and downloads share this map, so a download ID passed here cancels that download as
        // well.
        AsyncTask task = mTransferTaskPool.get(taskId);
        if (task != null) {
            task.cancel(true);
            mTransferTaskPool.remove(taskId);
        }
    }

    /**
     * API to upload binary data to Cloud KVS blob store with specific being ID
     * @param key
     * @param beingId
     * @param data
     * @throws KvsException
     */
    @Override
    public void aopIotCloudPutBlobData(String key, String beingId, byte[] data) throws KvsException {

        // Same refresh-and-retry as the text put, aimed at the blob store. The array is kept in
        // memory, so the retry sends the same bytes again.
        if (!isPutBlobData(key, beingId, data)) {
            try {
                if (mBeingManagement.internalUpdateCredentials()) {
                    if (!isPutBlobData(key, beingId, data)) {
                        throwForbiddenException();
                    }
                } else {
                    throwForbiddenException();
                }
            } catch (BeingManagementException ex) {
                throw new KvsException(KvsError.CLOUD.getDescription(), KvsError.CLOUD.getCode());
            }
        }
    }

    /**
     * API to upload binary data asynchronously to Cloud KVS blob store with specific being ID.
     * Progress and completion are reported to the given listener.
     * @param key
     * @param beingId
     * @param sourceFilePath
     * @return TransactionID - a key for referring uploading data task
     * @throws KvsException
     */
    @Override
    public String aopIotCloudPutBlobDataAsync(String key, String beingId, String sourceFilePath, OnTransferProgressListener listener) throws KvsException
    {
        // These checks run on the calling thread, so argument, login and file errors throw at once
        // instead of being reported later as status 4. Only the existence of the source file is
        // checked at this point.
        if (key == null) {
            throw new KvsException(KvsError.INVALID.getDescription() +": key is null", KvsError.INVALID.getCode());
        }

        if (empty(beingId)) {
            throw new KvsException(KvsError.INVALID.getDescription() +": beingId is empty", KvsError.INVALID.getCode());
        }

        if (sourceFilePath == null) {
            throw new KvsException(KvsError.INVALID.getDescription() +": data is null", KvsError.INVALID.getCode());
        }

        File file = new File(sourceFilePath);
        if (!file.exists()) {
            throw new KvsException(KvsError.INVALID.getDescription() +": sourceFilePath not exist", KvsError.INVALID.getCode());
        }
        InternalDeviceBeingManagementApi.InternalDeviceInfo deviceInfo = mBeingManagement.internalGetDeviceInfo();

        if (empty(deviceInfo.accessToken)) {
            throw new KvsException(KvsError.INVALID.getDescription() +": no accessToken", KvsError.INVALID.getCode());
        }

        // Pre-increment gives the IDs 1, 2, 3 and so on. The task is stored in the map before it
        // is started, so a cancel with the returned ID can find it as soon as this method returns.
        String transactionId = String.valueOf(++mUploadIndex);

        UploadFileTask uploadFileTask = new UploadFileTask(transactionId, key, beingId, sourceFilePath, listener);
        mTransferTaskPool.put(transactionId, uploadFileTask);
        // Runs on the single upload thread, so a task submitted while another is running waits its
        // turn. The token was checked above, but the task reads the device info again when it
        // sends.
        uploadFileTask.executeOnExecutor(mSingleUploadThreadExecutor);

        return transactionId;
    }

    /**
     * API to download binary data from Cloud KVS blob store
     * @param key
     * @return blob data
     * @throws KvsException
     */
    @Override
    public byte[] aopIotCloudGetBlobData(String key) throws KvsException {
        // Login check, then the explicit overload performs the blob GET and its retry.
        InternalDeviceBeingManagementApi.InternalDeviceInfo deviceInfo = mBeingManagement.internalGetDeviceInfo();

        if (empty(deviceInfo.deviceBeingId)) {
            throw new KvsException( KvsError.CLOUD_NOT_LOGIN.getDescription(), KvsError.CLOUD_NOT_LOGIN.getCode());
        }

        return aopIotCloudGetBlobData(key, deviceInfo.deviceBeingId);
    }

    /**
     * API to download binary data asynchronously from Cloud KVS blob store
     * @param key
     * @param destPath
     * @return taskId - a key for referring downloading task
     * @throws KvsException
     */
    @Override
    public String aopIotCloudGetBlobDataAsync(String key, String destPath, OnTransferProgressListener listener) throws KvsException {
        // Login check, then the explicit overload validates the arguments and queues the download.
        InternalDeviceBeingManagementApi.InternalDeviceInfo deviceInfo = mBeingManagement.internalGetDeviceInfo();

        if (empty(deviceInfo.deviceBeingId)) {
            throw new KvsException( KvsError.CLOUD_NOT_LOGIN.getDescription(), KvsError.CLOUD_NOT_LOGIN.getCode());
        }

        return aopIotCloudGetBlobDataAsync(key, deviceInfo.deviceBeingId, destPath, listener);
    }

    /**
     * API to cancel downloading binary data from Cloud KVS blob store
     * @param taskId
     */
    @Override
    public void aopIotCloudCancelGetBlobData(String taskId)
    {
        // Same as the upload cancel and working on the same shared map, so an upload ID passed
        // here cancels that upload as well.
        AsyncTask task = mTransferTaskPool.get(taskId);
        if (task != null) {
            task.cancel(true);
            mTransferTaskPool.remove(taskId);
        }
    }

    /**
     * API to download binary data from Cloud KVS blob store with specific being ID
     * @param key
     * @param beingId
     * @return blob data
     * @throws KvsException
     */
    @Override
    public byte[] aopIotCloudGetBlobData(String key, String beingId) throws KvsException {
        // Mirrors the text get: the bytes come back through mBlobData right after a true return.
        // The final return null is never reached, because every path before it either returns or
        // throws.
        if (isGetBlobData(key, beingId)) {
            return mBlobData;
        }
        try {
            if (mBeingManagement.internalUpdateCredentials()) {
                if (isGetBlobData(key, beingId)) {
                    return mBlobData;
                }
                throwForbiddenException();
            } else{
                throwForbiddenException();
            }
        } catch (BeingManagementException ex) {
            throw new KvsException(KvsError.CLOUD.getDescription(), KvsError.CLOUD.getCode());
        }

        return null;
    }

    /**
     * API to downloading binary data asynchronously from Cloud KVS blob store with specific being ID.
     * Progress and completion are reported to the given listener.
     * @param key
     * @param beingId
     * @param destFilePath
     * @return TransactionID - a key for referring downloading task
     * @throws KvsException
     */
    @Override
    public String aopIotCloudGetBlobDataAsync(String key, String beingId, String destFilePath, OnTransferProgressListener listener) throws KvsException {
        // Only a directory path is refused. A missing file or missing parent folders are allowed,
        // because the task deletes any existing file and creates the folders itself.
        if (key == null) {
            throw new KvsException(KvsError.INVALID.getDescription() +": key is null", KvsError.INVALID.getCode());
        }

        if (empty(beingId)) {
            throw new KvsException(KvsError.INVALID.getDescription() +": beingId is empty", KvsError.INVALID.getCode());
        }

        if (destFilePath == null) {
            throw new KvsException(KvsError.INVALID.getDescription() +": data is null", KvsError.INVALID.getCode());
        }

        File file = new File(destFilePath);
        if (file.isDirectory()) {
            throw new KvsException(KvsError.INVALID.getDescription() +": destPath is not a file", KvsError.INVALID.getCode());
        }

        InternalDeviceBeingManagementApi.InternalDeviceInfo deviceInfo = mBeingManagement.internalGetDeviceInfo();

        if (empty(deviceInfo.accessToken)) {
            throw new KvsException(KvsError.INVALID.getDescription() +": no accessToken", KvsError.INVALID.getCode());
        }

        // The first download ID is 131073 (131072 + 1), so download IDs begin far above the upload
        // ones in the shared map.
        String transactionId = String.valueOf(++mDownloadIndex);

        DownloadFileTask downloadFileTask = new DownloadFileTask(transactionId, key, beingId, destFilePath, listener);
        mTransferTaskPool.put(transactionId, downloadFileTask);
        downloadFileTask.executeOnExecutor(mSingleDownloadThreadExecutor);
        return transactionId;
    }

    /**
     * API to delete binary data from Cloud KVS blob store with Login Being ID
     * @param key
     * @throws KvsException
     */
    @Override
    public void aopIotCloudDeleteBlobData(String key) throws KvsException {
        // Login check, then the blob-store delete for the device's own being ID.
        InternalDeviceBeingManagementApi.InternalDeviceInfo deviceInfo = mBeingManagement.internalGetDeviceInfo();

        if (empty(deviceInfo.deviceBeingId)) {
            throw new KvsException( KvsError.CLOUD_NOT_LOGIN.getDescription(), KvsError.CLOUD_NOT_LOGIN.getCode());
        }

        aopIotCloudDeleteBlobData(key, deviceInfo.deviceBeingId);
    }

    /**
     * API to delete binary data from Cloud KVS blob store with specific being ID
     * @param key
     * @param beingId
     * @throws KvsException
     */
    @Override
    public void aopIotCloudDeleteBlobData(String key, String beingId) throws KvsException {
        // Blob delete reuses isDelData with the blob store and the same single refresh-and-retry
        // as the text delete.
        if (!isDelData(key, beingId, STORE_ID_BLOB)) {
            try {
                if (mBeingManagement.internalUpdateCredentials()) {
                    if (!isDelData(key, beingId, STORE_ID_BLOB)) {
                        throwForbiddenException();
                    }
                } else{
                    throwForbiddenException();
                }
            } catch (BeingManagementException ex) {
                throw new KvsException(KvsError.CLOUD.getDescription(), KvsError.CLOUD.getCode());
            }
        }
    }

    /**
     * Streams a blob into a file on the download executor. status starts at 1, is set to 2 as each
     * request attempt begins, and ends at 3 on completion, 4 on a KvsException or IOException and
     * 5 on cancel; the final value is what onFinish receives. Progress values are byte counts,
     * with 0 standing for the start of the transfer.
     */
    private class DownloadFileTask extends AsyncTask<String, Integer, Integer> {
        private String requestId;
        private String key;
        private String beingId;
        private String destPath;
        public int status;
        private OnTransferProgressListener listener;

        DownloadFileTask(String requestId, String key, String beingId, String destPath, OnTransferProgressListener listener) {
            this.requestId = requestId;
            this.key = key;
            this.beingId = beingId;
            this.listener = listener;
            this.destPath = destPath;
            this.status = 1;
        }

        /**
         * Returns true on 200 (a cancel ends the read loop early and doInBackground reports it),
         * and false on 403. Other HTTP statuses and I/O errors throw KvsException. Both streams
         * are closed on every path.
         */
        private boolean getBlobData(String key, String beingId, OutputStream outputStream) {
            // Device info is read again for each attempt, so the retry after
            // internalUpdateCredentials uses the refreshed token. This method does not test the
            // token itself.
            InternalDeviceBeingManagementApi.InternalDeviceInfo deviceInfo = mBeingManagement.internalGetDeviceInfo();

            InputStream responseStream = null;
            try {
                // Set again at the start of the retry, so status reads 2 for as long as any
                // attempt is in flight.
                status = 2;
                URL url = new URL("https://" + deviceInfo.homeDatacenterPrefix + "/api/v1/kvData/" + beingId + "/" + AopIotDeviceKvsApi.STORE_ID_BLOB + "/" + key);

                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");
                connection.setConnectTimeout(60000);
                connection.setReadTimeout(60000);
                connection.setRequestProperty("Accept", "application/json");
                connection.setRequestProperty("Content-Type", "application/json");

                connection.setRequestProperty("X-accessToken", deviceInfo.accessToken);

                int responseCode = connection.getResponseCode();
                String responseMessage = connection.getResponseMessage();

                Log.i(AopIotDeviceKvsApi.TAG, "Sent GET kv blob request to URL : " + url);
                Log.i(AopIotDeviceKvsApi.TAG, "Response: " + responseCode + " - " + responseMessage);

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    Log.i(AopIotDeviceKvsApi.TAG, "Get KV data successful!");

                    responseStream = connection.getInputStream();

                    byte[] tempBuffer = new byte[AopIotDeviceKvsApi.STREAM_BLOCK_SIZE];
                    int numBytesRead;
                    int totalBytesRead = 0;
                    int step = 0;
                    // The value 0 is published only here, before any byte is written, and
                    // onProgressUpdate turns it into onStart. Later values are at least 1, since
                    // the loop runs only on reads of more than 0 bytes.
                    if (listener != null) {
                        publishProgress(0);
                    }
                    while ((numBytesRead = responseStream.read(tempBuffer, 0, tempBuffer.length)) > 0) {
                        // A cancel ends the loop before the chunk in hand is written. The method
                        // still returns true, and doInBackground then detects the cancel and sets
                        // status 5.
                        if (isCancelled()) {
                            break;
                        }
                        outputStream.write(tempBuffer, 0, numBytesRead);
                        totalBytesRead += numBytesRead;
                        // Progress is reported after the 1st, 501st and 1001st chunk, and so on.
                        // With chunks of at most 4096 bytes, two reports are at most 2,048,000
                        // bytes apart.
                        if ((step % 500 == 0) && (listener != null)) {
                            publishProgress(totalBytesRead);
                        }
                        step++;
                    }
                    // closeQuietly in finally closes both streams again on every path, including
                    // the error paths that never reach these lines.
                    outputStream.flush();
                    outputStream.close();
                    responseStream.close();
                    return true;
                } else if (responseCode == HttpURLConnection.HTTP_FORBIDDEN) {
                    return false;
                } else if (responseCode == HttpURLConnection.HTTP_NOT_FOUND) {
                    Log.e(AopIotDeviceKvsApi.TAG, "Get KV data failed!");
                    throw new KvsException(KvsError.KVS_NOT_FOUND.getDescription() + "=" + key + " : HTTP resp - " + responseCode + ": " + responseMessage, KvsError.KVS_NOT_FOUND.getCode());
                } else {
                    Log.e(AopIotDeviceKvsApi.TAG, "Get KV data failed!");
                    throw new KvsException(KvsError.CLOUD.getDescription() + ": HTTP resp - " + responseCode + ": " + responseMessage, KvsError.CLOUD.getCode());
                }
            } catch (IOException ex) {
                // Unlike the synchronous methods, an I/O failure here is reported as CLOUD rather
                // than INTERNET.
                Log.e(AopIotDeviceKvsApi.TAG, "Get KV data failed! " + ex.getMessage());
                throw new KvsException(KvsError.CLOUD.getDescription(), KvsError.CLOUD.getCode());
            } finally {
                // Closing the output stream here means each call uses up the stream it was given,
                // so doInBackground must open a new FileOutputStream for the retry.
                IOUtils.closeQuietly(responseStream);
                IOUtils.closeQuietly(outputStream);
            }
        }
        @Override
        protected Integer doInBackground(String... strings) {
            // A task cancelled before its work begins skips everything and reports status 5.
            if (isCancelled()) {
                Log.i(TAG, "put blob data cancelled!");
                status = 5;
                return status;
            }

            try {
                File destFile = new File(destPath);
                // Any existing file is deleted and missing parent folders are created before the
                // file is opened for writing.
                if (destFile.exists()) {
                    destFile.delete();
                }

                File destDir = destFile.getParentFile();
                if (destDir != null && !destDir.exists()) {
                    destDir.mkdirs();
                }

                FileOutputStream outputStream = new FileOutputStream(destPath);
                // On a 403, credentials are refreshed once. After a successful refresh the file is
                // reopened from empty and the GET is sent again, and a second 403 fails with
                // CLOUD, not the KVS_FORBIDDEN used by the synchronous methods. A failed refresh
                // fails with KVS_FORBIDDEN. Each of these KvsExceptions ends as status 4 in the
                // catch below.
                if (!getBlobData(key, beingId, outputStream)) {
                    try {
                        if (mBeingManagement.internalUpdateCredentials()) {
                            outputStream = new FileOutputStream(destPath);
                            if (!getBlobData(key, beingId, outputStream)) {
                                throw new KvsException(KvsError.CLOUD.getDescription(), KvsError.CLOUD.getCode());
                            }
                        } else {
                            throw new KvsException(KvsError.KVS_FORBIDDEN.getDescription(), KvsError.KVS_FORBIDDEN.getCode());
                        }

                    } catch (BeingManagementException ex) {
                        throw new KvsException(KvsError.CLOUD.getDescription(), KvsError.CLOUD.getCode());
                    }
                }

                // A cancel that broke the read loop still returned true above, so this check is
                // what turns it into status 5.
                if (isCancelled()) {
                    Log.i(TAG, "put blob data cancelled!");
                    status = 5;
                } else {
                    status = 3;
                }
            } catch (KvsException | IOException ex) {
                // KvsException and IOException failures, whether from an HTTP status, the refresh
                // or file I/O, all collapse into status 4; the reason is only logged.
                Log.e(TAG, "put blob data exception: " + ex.getMessage());
                status = 4;
            }

            return status;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            if (listener != null) {
                if (values[0] == 0) {
                    listener.onStart(requestId);
                } else {
                    listener.onProgress(requestId, values[0]);
                }
            }
        }
        @Override
        protected void onPostExecute(Integer result) {
            // Called when doInBackground ends without a cancel. It passes the status field, which
            // equals result because doInBackground returns it, and then drops the task from the
            // map.
            super.onPostExecute(result);
            if (listener != null) {
                listener.onFinish(requestId, status);
            }
            mTransferTaskPool.remove(requestId);
        }

        @Override
        protected void onCancelled(Integer result) {
            // AsyncTask calls this instead of onPostExecute once the task has been cancelled, even
            // if doInBackground ran to its end, so the listener then gets 5. The cancel method may
            // already have removed the entry, and removing a missing key from a HashMap does
            // nothing.
            super.onCancelled(result);
            status = 5;
            if (listener != null) {
                listener.onFinish(requestId, status);
            }
            mTransferTaskPool.remove(requestId);
        }
    }

    /**
     * Streams a file to the blob store on the upload executor, with the same status values,
     * progress reports and map cleanup as DownloadFileTask.
     */
    private class UploadFileTask extends AsyncTask<String, Integer, Integer> {
        private String requestId;
        private String key;
        private String beingId;
        private String sourcePath;
        public int status;
        private OnTransferProgressListener listener;

        UploadFileTask(String requestId, String key, String beingId, String sourcePath, OnTransferProgressListener listener) {
            this.requestId = requestId;
            this.key = key;
            this.beingId = beingId;
            this.listener = listener;
            this.sourcePath = sourcePath;
            this.status = 1;
        }

        /**
         * Returns true on 200 or when cancelled while sending (nothing is sent then), and false on
         * 403. Other statuses and I/O errors, including a failed read of the file, throw
         * KvsException. The input stream is always closed in the finally
         * block, so a retry must open a new one.
         */
        private boolean putBlobData(String key, String beingId, InputStream inputStream) {
            // Device info is read for each attempt, so the retry after a refresh sends the new
            // token and host prefix.
            InternalDeviceBeingManagementApi.InternalDeviceInfo deviceInfo = mBeingManagement.internalGetDeviceInfo();
            try {
                // Set at the start of each attempt, the retry included.
                status = 2;
                URL url = new URL("https://" + deviceInfo.homeDatacenterPrefix + "/api/v1/kvData/" + beingId + "/" + AopIotDeviceKvsApi.STORE_ID_BLOB + "/" + key);

                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("PUT");
                connection.setConnectTimeout(60000);
                connection.setReadTimeout(60000);
                connection.setDoInput(true);
                connection.setDoOutput(true);
                connection.setRequestProperty("Accept", "application/json");
                connection.setRequestProperty("Content-Type", "application/json");

                connection.setRequestProperty("X-accessToken", deviceInfo.accessToken);
                // The body is streamed with its length, not buffered whole, and a body cut short
                // by a failed read is never completed.
                connection.setFixedLengthStreamingMode(new File(sourcePath).length());

                OutputStream responseStream = null;

                try {
                    responseStream = connection.getOutputStream();
                    byte[] tempBuffer = new byte[AopIotDeviceKvsApi.STREAM_BLOCK_SIZE];
                    int totalSentBytes = 0;
                    int numBytesRead;
                    int step = 0;

                    // The value 0 is published only before sending begins, and onProgressUpdate
                    // maps it to onStart.
                    if (listener != null) {
                        publishProgress(0);
                    }
                    while ((numBytesRead = inputStream.read(tempBuffer)) > 0) {
                        if (isCancelled()) {
                            return true;
                        }
                        responseStream.write(tempBuffer, 0, numBytesRead);
                        totalSentBytes += numBytesRead;
                        // Same 500-chunk spacing as the download: reports come after the 1st,
                        // 501st and 1001st chunk, at most 2,048,000 bytes apart.
                        if((step % 500 == 0) && (listener != null)) {
                            publishProgress(totalSentBytes);
                        }
                        step++;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // Rethrown after printing, so the outer catch turns it into CLOUD once the
                    // finally has closed both streams.
                    throw e;
                } finally {
                    if (responseStream != null) {
                        responseStream.flush();
                        responseStream.close();
                    }
                    if (inputStream != null) {
                        inputStream.close();
                    }
                }

                // The response is read only after the body has been written and both streams
                // closed.
                int responseCode = connection.getResponseCode();
                String responseMessage = connection.getResponseMessage();

                Log.i(AopIotDeviceKvsApi.TAG, "Sent PUT blob data request to URL: " + url);
                Log.i(AopIotDeviceKvsApi.TAG, "Response: " + responseCode + " - " + responseMessage);

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    Log.i(AopIotDeviceKvsApi.TAG, "Put KV blob successful!");
                    return true;
                } else if (responseCode == HttpURLConnection.HTTP_FORBIDDEN) {
                    return false;
                } else {
                    Log.e(AopIotDeviceKvsApi.TAG, "Put KV blob failed!");
                    throw new KvsException(KvsError.CLOUD.getDescription() + ": HTTP resp - " + responseCode + ": " + responseMessage, KvsError.CLOUD.getCode());
                }

            } catch (IOException ex) {
                // As in the download task, I/O failures are reported as CLOUD rather than
                // INTERNET.
                Log.e(AopIotDeviceKvsApi.TAG, "Put KV blob failed! " + ex.getMessage());
                throw new KvsException(KvsError.CLOUD.getDescription(), KvsError.CLOUD.getCode());
            }
        }

        @Override
        protected Integer doInBackground(String... strings) {
            // Same pre-start cancel check as the download task.
            if (isCancelled()) {
                Log.i(TAG, "put blob data cancelled!");
                status = 5;
                return status;
            }

            try {
                // Opened here but closed inside putBlobData, so the retry below opens the file
                // afresh and sends it from its first byte. If the file has vanished since the
                // check in the public method, the IOException ends as status 4.
                FileInputStream inputStream = new FileInputStream(sourcePath);
                if (!putBlobData(key, beingId, inputStream)) {
                    try {
                        if (mBeingManagement.internalUpdateCredentials()) {
                            inputStream = new FileInputStream(sourcePath);
                            // A second 403 gives CLOUD and a failed refresh gives KVS_FORBIDDEN;
                            // both then end as status 4 in the catch below.
                            if (!putBlobData(key, beingId, inputStream)) {
                                throw new KvsException(KvsError.CLOUD.getDescription(), KvsError.CLOUD.getCode());
                            }
                        } else {
                            throw new KvsException(KvsError.KVS_FORBIDDEN.getDescription(), KvsError.KVS_FORBIDDEN.getCode());
                        }

                    } catch (BeingManagementException ex) {
                        throw new KvsException(KvsError.CLOUD.getDescription(), KvsError.CLOUD.getCode());
                    }
                }

                // This check catches a cancel that made putBlobData return true partway through
                // sending.
                if (isCancelled()) {
                    Log.i(TAG, "put blob data cancelled!");
                    status = 5;
                } else {
                    status = 3;
                }
            } catch (KvsException | IOException ex) {
                Log.e(TAG, "put blob data exception: " + ex.getMessage());
                status = 4;
            }

            return status;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            if (listener != null) {
                // Same mapping as the download task: 0 becomes onStart, and any other value is a
                // byte count for onProgress.
                if (values[0] == 0) {
                    listener.onStart(requestId);
                } else {
                    listener.onProgress(requestId, values[0]);
                }
            }
        }
        @Override
        protected void onPostExecute(Integer result) {
            // Passes the final status to the listener and removes the task from the shared map.
            super.onPostExecute(result);
            if (listener != null) {
                listener.onFinish(requestId, status);
            }
            mTransferTaskPool.remove(requestId);
        }

        @Override
        protected void onCancelled(Integer result) {
            // Runs instead of onPostExecute after a cancel, so the listener gets 5 whatever
            // doInBackground returned.
            super.onCancelled(result);
            status = 5;
            if (listener != null) {
                listener.onFinish(requestId, status);
            }
            mTransferTaskPool.remove(requestId);
        }
    }

    /**
     * Error codes reported through KvsException.
     */
    public enum KvsError {
        /** Generic failure */
        FAIL (-1, "Generic failure"),

        /** Invalid parameters */
        INVALID (-2, "Invalid parameters"),

        /** No Internet connection */
        INTERNET (-3, "No Internet connection"),

        /** Cloud - Generic failure */
        CLOUD (-100, "Cloud - Generic failure"),

        /** Cloud - Invalid hostname or IP address */
        CLOUD_INVALID_HOST (-101, "Cloud - Invalid hostname or IP address"),

        /** Cloud - Invalid port */
        CLOUD_INVALID_PORT (-102, "Cloud - Invalid port"),

        /** Cloud - Device not logged in */
        CLOUD_NOT_LOGIN (-103, "Cloud - Device not logged in"),

        /** KVS - Generic failure */
        KVS (-200, "KVS - Generic failure"),

        /** KVS - Being doesn't have authorization */
        KVS_FORBIDDEN(-201, "KVS - Being doesn't have authorization"),

        /** KVS - No data found at key */
        KVS_NOT_FOUND (-202, "KVS - No data found at key");

        /**
         * Numeric code passed as the second KvsException argument. The codes are grouped by range:
         * -1 to -3 general, the -100s cloud connection, the -200s store results.
         */
        private final int code;
        private final String description;

        KvsError(int code, String description) {
            this.code = code;
            this.description = description;
        }

        /**
         * @return Text description of error enum
         */
        public String getDescription() {
            return description;
        }

        /**
         * @return Error enum's code
         */
        public int getCode() {
            return code;
        }

        @Override
        public String toString() {
            // For KVS_NOT_FOUND this gives "-202: KVS - No data found at key".
            return code + ": " + description;
        }
    }

    /**
     * Always throws KVS_FORBIDDEN. Because it is void, a caller that must return a value still
     * needs a return statement after it, even though that line is never reached.
     */
    private void throwForbiddenException() {
        throw new KvsException(KvsError.KVS_FORBIDDEN.getDescription(), KvsError.KVS_FORBIDDEN.getCode());
    }

    /**
     * AopIotBeing Management API object.
     */
    private InternalDeviceBeingManagementApi mBeingManagement;

    /**
     * Treats null and "" alike, so values from the caller, the config and the device info are
     * checked in one call; a string of only whitespace counts as non-empty.
     */
    private boolean empty(String param) {
        return ((param == null) || param.isEmpty());
    }
}
