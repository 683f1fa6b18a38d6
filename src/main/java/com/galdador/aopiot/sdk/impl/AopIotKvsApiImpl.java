/*
 * Implements a client for a cloud key-value store over HTTPS, keeping string values in a
 * "standard" store and byte blobs in a "blob" store, each addressed as
 * /api/v1/kvData/<beingId>/<store>/<key> on the being's home datacenter host. Overloads without a
 * beingId resolve the logged-in user's being id and then call the being-specific overload, which
 * runs a private request helper. A helper returns false on HTTP 403; the caller then refreshes
 * credentials once and repeats the request once. GET helpers leave their result in the instance
 * fields mData or mBlobData, which the caller reads straight afterwards. Asynchronous file
 * transfers run as AsyncTasks on two single-thread executors, one for uploads and one for
 * downloads, and are tracked by request id in a shared map until they finish or are cancelled.
 */
package com.galdador.aopiot.sdk.impl;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.galdador.aopiot.sdk.AopIotBeingManagementApi;
import com.galdador.aopiot.sdk.AopIotKvsApi;
import com.galdador.aopiot.sdk.BeingManagementException;
import com.galdador.aopiot.sdk.KvsException;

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
 * Every synchronous public call blocks on network I/O on the calling thread; only the *Async
 * methods hand their work to a background executor.
 */
public class AopIotKvsApiImpl implements AopIotKvsApi {
	/**
	 * Body of the most recent successful standard GET. isGetData resets it to "" before each
	 * request, and aopIotCloudGetData returns it immediately after a successful call, so the value
	 * always belongs to the latest isGetData run.
	 */
	private String mData = "";
	/**
	 * Body of the most recent blob GET. isGetBlobData sets it to null once a response code arrives
	 * and replaces it only on HTTP 200.
	 */
	private byte[] mBlobData = null;

	/**
	 * Chunk size for every stream copy in this class; a 10000-byte array, for example, is written
	 * as 4096, 4096 and 1808 bytes.
	 */
	private static final int STREAM_BLOCK_SIZE = 4096;
	private static final String TAG = "AopIotKvsApi";

	/**
	 * Path segment that chooses the store; isDelData takes it as a parameter, so one delete helper
	 * serves both stores.
	 */
	private static final String STORE_ID_STANDARD = "standard";
	private static final String STORE_ID_BLOB = "blob";

	/**
	 * Upload ids are pre-incremented from 0, so the first is "1"; download ids start from 131072,
	 * so the first is "131073". The two ranges keep ids distinct in the shared mTransferTaskPool
	 * as long as fewer than 131072 uploads have been started.
	 */
	private static final long UPLOAD_STARTING_VALUE = 0L;
	private static final long DOWNLOAD_STARTING_VALUE = 128 * 1024L;
	private long mUploadIndex = UPLOAD_STARTING_VALUE;
	private long mDownloadIndex = DOWNLOAD_STARTING_VALUE;
	/**
	 * Each executor has a single thread, so uploads run one after another in the order they were
	 * submitted, as do downloads, while one upload and one download can run at the same time.
	 */
	private Executor mSingleUploadThreadExecutor = Executors.newSingleThreadExecutor();
	private Executor mSingleDownloadThreadExecutor = Executors.newSingleThreadExecutor();
	/**
	 * Maps a request id to its task. An entry is added before the task starts and removed by a
	 * cancel call, onPostExecute or onCancelled, so cancel methods only find transfers that are
	 * queued or running.
	 */
	private HashMap<String, AsyncTask> mTransferTaskPool = new HashMap<>();

	// Internal usage only
	private InternalBeingManagementApi mBeingManagement = null;
	/**
	 * Resolves a being's connection info, whose homeDatacenterPrefix becomes the host of every
	 * request URL; mBeingManagement supplies the access token and user being id and performs
	 * credential refreshes.
	 */
	private AopIotBeingManagementApi aopIotBeingManagementApi = null;

	/**
	 * Fails fast on a null context or bad cloud settings, so a constructed instance has passed
	 * these checks once; nothing here contacts the network.
	 */
	public AopIotKvsApiImpl(Context context) {
		if (context == null) {
			throw new KvsException(KvsError.INVALID.getDescription() +
					": no context", KvsError.INVALID.getCode());
		}

		// Both helpers receive the application context rather than the caller's context.
		mBeingManagement = new InternalBeingManagementApi(context.getApplicationContext());
		aopIotBeingManagementApi = new AopIotBeingManagementApiImpl(context.getApplicationContext());

		// The settings are only validated, never stored: request URLs take their host from the
		// per-being connection info, not from mitosisHost.
		ConfigApi.Settings settings = ConfigApi.get(context);
		if (empty(settings.mitosisHost)) {
			throw new KvsException(KvsError.CLOUD_INVALID_HOST.getDescription() +
					": empty cloud hostname", KvsError.CLOUD_INVALID_HOST.getCode());
		}
		// Only negative ports are rejected; a port of 0 passes this check.
		if (settings.mitosisBasPort < 0) {
			throw new KvsException(KvsError.CLOUD_INVALID_PORT.getDescription() +
					": port=" + settings.mitosisBasPort, KvsError.CLOUD_INVALID_PORT.getCode());
		}
	}

	/**
	 * Sends one PUT of a string value to the standard store. It returns true on 200 and false on
	 * 403, throws CLOUD for any other status and INTERNET for an IOException. Inputs are checked
	 * in the order key, data, beingId, access token, and a missing token is reported as INVALID,
	 * not CLOUD_NOT_LOGIN.
	 */
	private boolean isPutData(String key, String data, String beingId) {
		if (key == null) {
			throw new KvsException(KvsError.INVALID.getDescription() +
					": key is null", KvsError.INVALID.getCode());
		}
		if (data == null) {
			throw new KvsException(KvsError.INVALID.getDescription() +
					": data is null", KvsError.INVALID.getCode());
		}
		if (empty(beingId)) {
			throw new KvsException(KvsError.INVALID.getDescription() +
					": beingId is empty", KvsError.INVALID.getCode());
		}

		// User info is fetched again on every call, so a retry after internalUpdateCredentials
		// picks up the refreshed access token.
		InternalBeingManagementApi.InternalUserInfo userInfo = mBeingManagement.internalGetUserInfo();

		// Check if user has already login
		if (empty(userInfo.accessToken)) {
			throw new KvsException(KvsError.INVALID.getDescription() +
					": no accessToken", KvsError.INVALID.getCode());
		}

		AopIotBeingManagementApi.ConnectionInfo connectionInfo = aopIotBeingManagementApi.aopIotCloudGetConnectionInfoFromBeingId(beingId);

		URL url = null;
		try {
			// Key and beingId are concatenated into the path exactly as given.
			url = new URL("https://" + connectionInfo.homeDatacenterPrefix + "/api/v1/kvData/" + beingId + "/" + STORE_ID_STANDARD + "/" + key);

			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setRequestMethod("PUT");
			// Both timeouts are 60000 ms, that is 60 seconds each for connecting and for reading.
			connection.setConnectTimeout(60000);
			connection.setReadTimeout(60000);
			connection.setRequestProperty("Accept", "application/json");
			connection.setRequestProperty("Content-Type", "application/json");
			connection.setRequestProperty("X-accessToken", userInfo.accessToken);

			// Send data
			connection.setDoOutput(true);
			// OutputStreamWriter without a charset argument encodes the value with the platform
			// default charset.
			OutputStreamWriter out = new OutputStreamWriter(connection.getOutputStream());
			out.write(data);
			// Closing the writer completes the request body; getResponseCode below must come after
			// this so the server receives the whole value before the status is read.
			out.close();

			// Get HTTP response
			int responseCode = connection.getResponseCode();
			String responseMessage = connection.getResponseMessage();

			Log.i(TAG, "Sent PUT data request to URL: " + url);
			Log.i(TAG, "Response: " + responseCode + " - " + responseMessage);

			// Only exactly 200 counts as success; any other 2xx status, such as 204, falls to the
			// CLOUD exception branch.
			if (responseCode == HttpURLConnection.HTTP_OK) {
				Log.i(TAG, "Put KVS successful!");
				return true;
			} else if (responseCode == HttpURLConnection.HTTP_FORBIDDEN) {
				// Access Token expired, require refresh and retry.
				return false;
			} else {
				throw new KvsException(KvsError.CLOUD.getDescription() +
						": HTTP resp - " + responseCode + ": " + responseMessage,
						KvsError.CLOUD.getCode());
			}
		} catch (IOException e) {
			// The IOException is logged with its stack trace and then replaced, so callers see
			// only the INTERNET code.
			Log.e(TAG, e.getMessage(), e);
			// Failed to connect to cloud, no internet connection.
			throw new KvsException(KvsError.INTERNET.getDescription(),
					KvsError.INTERNET.getCode());
		}
	}

	/**
	 * Reads the logged-in user's being id first; when it is empty, CLOUD_NOT_LOGIN is thrown
	 * before any validation or network call.
	 */
	@Override
	public void aopIotCloudPutData(String key, String data) throws KvsException {
		InternalBeingManagementApi.InternalUserInfo userInfo = mBeingManagement.internalGetUserInfo();

		// Check if user has already login
		if (empty(userInfo.userBeingId)) {
			throw new KvsException(KvsError.CLOUD_NOT_LOGIN.getDescription(),
					KvsError.CLOUD_NOT_LOGIN.getCode());
		}

		aopIotCloudPutData(key, data, userInfo.userBeingId);
	}

	/**
	 * Retry rule shared by the synchronous operations: one attempt; on false, one credential
	 * refresh; if the refresh reports success, exactly one more attempt. A second false or a
	 * refresh returning false ends in KVS_FORBIDDEN, and a BeingManagementException from the
	 * refresh becomes CLOUD.
	 */
	@Override
	public void aopIotCloudPutData(String key, String data, String beingId) throws KvsException {
		// Validation, CLOUD, NOT_FOUND and INTERNET exceptions thrown by the helper propagate
		// unchanged; only a 403 produces false and enters the retry path.
		boolean result = this.isPutData(key, data, beingId);

		if (!result) {
			try {
				// The retry runs only when the refresh call returns true; a false return goes
				// straight to the forbidden exception without a second request.
				if (mBeingManagement.internalUpdateCredentials()) {
					result = this.isPutData(key, data, beingId);
					if (!result) {
						// Not authorized
						throwForbiddenException();
					}
				} else {
					// Not authorized
					throwForbiddenException();
				}
			} catch (BeingManagementException e) {
				// The refresh failure's details are not passed on; only the CLOUD code reaches the
				// caller.
				throw new KvsException(KvsError.CLOUD.getDescription(),
						KvsError.CLOUD.getCode());
			}
		}
	}

	/**
	 * Sends one GET to the standard store and leaves the value in mData. It returns true on 200
	 * and false on 403, throws KVS_NOT_FOUND on 404, CLOUD on any other status and INTERNET on an
	 * IOException.
	 */
	private boolean isGetData(String key, String beingId) {
		if (key == null) {
			throw new KvsException(KvsError.INVALID.getDescription() +
					": key is null", KvsError.INVALID.getCode());
		}
		if (empty(beingId)) {
			throw new KvsException(KvsError.INVALID.getDescription() +
					": beingId is empty", KvsError.INVALID.getCode());
		}

		InternalBeingManagementApi.InternalUserInfo userInfo = mBeingManagement.internalGetUserInfo();

		// Check if user has already login
		if (empty(userInfo.accessToken)) {
			throw new KvsException(KvsError.INVALID.getDescription() +
					": no accessToken", KvsError.INVALID.getCode());
		}

		String data = "";
		// Clearing mData before the request means a forbidden or failed attempt leaves it empty
		// rather than holding the value of an earlier key.
		mData = data;

		AopIotBeingManagementApi.ConnectionInfo connectionInfo = aopIotBeingManagementApi.aopIotCloudGetConnectionInfoFromBeingId(beingId);

		URL url = null;
		try {
			url = new URL("https://" + connectionInfo.homeDatacenterPrefix + "/api/v1/kvData/" + beingId + "/" + STORE_ID_STANDARD + "/" + key);

			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setRequestMethod("GET");
			connection.setConnectTimeout(60000);
			connection.setReadTimeout(60000);
			connection.setRequestProperty("Accept", "application/json");
			connection.setRequestProperty("Content-Type", "application/json");
			connection.setRequestProperty("X-accessToken", userInfo.accessToken);

			// Get HTTP response
			int responseCode = connection.getResponseCode();
			String responseMessage = connection.getResponseMessage();

			Log.i(TAG, "Sent GET data request to URL : " + url);
			Log.i(TAG, "Response: " + responseCode + " - " + responseMessage);

			if (responseCode == HttpURLConnection.HTTP_OK) {
				Log.i(TAG, "Get KVS successful!");
				// The whole body is read and decoded as UTF-8 and returned as raw text; the JSON
				// Accept header does not cause any parsing here.
				data = IOUtils.toString(connection.getInputStream(), "UTF-8");
				// The complete value is written to the info log on every successful read.
				Log.i(TAG, "data="+data);
				mData = data;
				return true;
			} else if (responseCode == HttpURLConnection.HTTP_FORBIDDEN) {
				// We do not have authorization
				return false;
			} else if (responseCode == HttpURLConnection.HTTP_NOT_FOUND) {
				// Specified key cannot be found
				throw new KvsException(KvsError.KVS_NOT_FOUND.getDescription() + "=" + key +
						" : HTTP resp - " + responseCode + ": " + responseMessage,
						KvsError.KVS_NOT_FOUND.getCode());
			} else {
				// Unknown error
				throw new KvsException(KvsError.CLOUD.getDescription() +
						": HTTP resp - " + responseCode + ": " + responseMessage,
						KvsError.CLOUD.getCode());
			}
		} catch (IOException e) {
			Log.e(TAG, e.getMessage(), e);
			// Something went wrong, no internet connection?
			throw new KvsException(KvsError.INTERNET.getDescription(),
					KvsError.INTERNET.getCode());
		}
	}

	@Override
	public String aopIotCloudGetData(String key) throws KvsException {
		InternalBeingManagementApi.InternalUserInfo userInfo = mBeingManagement.internalGetUserInfo();

		// Check if user has already login
		if (empty(userInfo.userBeingId)) {
			throw new KvsException(KvsError.CLOUD_NOT_LOGIN.getDescription(),
					KvsError.CLOUD_NOT_LOGIN.getCode());
		}

		return aopIotCloudGetData(key, userInfo.userBeingId);
	}

	/**
	 * Returns mData right after a successful isGetData; the two calls must stay adjacent because
	 * mData is overwritten by every GET on this instance.
	 */
	@Override
	public String aopIotCloudGetData(String key, String beingId) throws KvsException {
		boolean result = this.isGetData(key, beingId);
		if (result) {
			return mData;
		} else {
			try {
				if (mBeingManagement.internalUpdateCredentials()) {
					result = this.isGetData(key, beingId);
					if (result) {
						return mData;
					} else {
						// Not authorized
						throwForbiddenException();
					}
				} else {
					// Not authorized
					throwForbiddenException();
				}
			} catch (BeingManagementException e) {
				throw new KvsException(KvsError.CLOUD.getDescription(),
						KvsError.CLOUD.getCode());
			}
		}

		// throwForbiddenException always throws, but Java cannot tell that from its void
		// signature, so this return exists only to satisfy the String return type and is never
		// reached.
		String data = "";
		return data;
	}

	/**
	 * Sends one DELETE to the given store. It returns true on 200 and false on 403, throws
	 * KVS_NOT_FOUND on 404, CLOUD on any other status and INTERNET on an IOException; storeId is
	 * inserted without validation.
	 */
	private boolean isDelData(String key, String beingId, String storeId) {
		if (key == null) {
			throw new KvsException(KvsError.INVALID.getDescription() +
					": key is null", KvsError.INVALID.getCode());
		}
		if (empty(beingId)) {
			throw new KvsException(KvsError.INVALID.getDescription() +
					": beingId is empty", KvsError.INVALID.getCode());
		}

		InternalBeingManagementApi.InternalUserInfo userInfo = mBeingManagement.internalGetUserInfo();

		// Check if user has already login
		if (empty(userInfo.accessToken)) {
			throw new KvsException(KvsError.INVALID.getDescription() +
					": no accessToken", KvsError.INVALID.getCode());
		}

		AopIotBeingManagementApi.ConnectionInfo connectionInfo = aopIotBeingManagementApi.aopIotCloudGetConnectionInfoFromBeingId(beingId);

		URL url = null;
		try {
			// The storeId argument is the only difference from the other request helpers; for blob
			// deletes it is "blob", otherwise "standard".
			url = new URL("https://" + connectionInfo.homeDatacenterPrefix + "/api/v1/kvData/" + beingId + "/" + storeId + "/" + key);

			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setRequestMethod("DELETE");
			connection.setConnectTimeout(60000);
			connection.setReadTimeout(60000);
			connection.setRequestProperty("Accept", "application/json");
			connection.setRequestProperty("Content-Type", "application/json");
			connection.setRequestProperty("X-accessToken", userInfo.accessToken);

			// Get HTTP response
			int responseCode = connection.getResponseCode();
			String responseMessage = connection.getResponseMessage();

			Log.i(TAG, "Sent DELETE data request to URL: " + url);
			Log.i(TAG, "Response: " + responseCode + " - " + responseMessage);

			if (responseCode == HttpURLConnection.HTTP_OK) {
				Log.i(TAG, "Delete KVS successful!");
				return true;
			} else if (responseCode == HttpURLConnection.HTTP_FORBIDDEN) {
				// Access Token expired, require refresh and retry.
				return false;
			} else if (responseCode == HttpURLConnection.HTTP_NOT_FOUND) {
				// Key-value pair not found
				throw new KvsException(KvsError.KVS_NOT_FOUND.getDescription() + "=" + key +
						" : HTTP resp - " + responseCode + ": " + responseMessage,
						KvsError.KVS_NOT_FOUND.getCode());
			} else {
				// other error
				throw new KvsException(KvsError.CLOUD.getDescription() +
						": HTTP resp - " + responseCode + ": " + responseMessage,
						KvsError.CLOUD.getCode());
			}
		} catch (IOException e) {
			Log.e(TAG, e.getMessage(), e);
			// Failed to connect to cloud, no internet connection.
			throw new KvsException(KvsError.INTERNET.getDescription(),
					KvsError.INTERNET.getCode());
		}
	}

	/**
	 * Resolves the logged-in user's being id and delegates, throwing CLOUD_NOT_LOGIN when there is
	 * none.
	 */
	@Override
	public void aopIotCloudDeleteData(String key) {
		InternalBeingManagementApi.InternalUserInfo userInfo = mBeingManagement.internalGetUserInfo();

		// Check if user has already login
		if (empty(userInfo.userBeingId)) {
			throw new KvsException(KvsError.CLOUD_NOT_LOGIN.getDescription(),
					KvsError.CLOUD_NOT_LOGIN.getCode());
		}

		aopIotCloudDeleteData(key, userInfo.userBeingId);
	}

	/**
	 * Deletes from the standard store with the same single refresh-and-retry rule as the put and
	 * get methods.
	 */
	@Override
	public void aopIotCloudDeleteData(String key, String beingId) {
		boolean result = this.isDelData(key, beingId, STORE_ID_STANDARD);

		if (!result) {
			try {
				if (mBeingManagement.internalUpdateCredentials()) {
					result = this.isDelData(key, beingId, STORE_ID_STANDARD);
					if (!result) {
						// Not authorized
						throwForbiddenException();
					}
				} else {
					// Not authorized
					throwForbiddenException();
				}
			} catch (BeingManagementException e) {
				throw new KvsException(KvsError.CLOUD.getDescription(),
						KvsError.CLOUD.getCode());
			}
		}
	}

	/**
	 * Sends a byte array to the blob store in STREAM_BLOCK_SIZE chunks with a PUT. It returns true
	 * on 200 and false on 403, and otherwise throws CLOUD or INTERNET as the string helpers do.
	 */
	private boolean isPutBlobData(String key, String beingId, byte[] data) {
		if (key == null) {
			throw new KvsException(KvsError.INVALID.getDescription() +
					": key is null", KvsError.INVALID.getCode());
		}
		if (data == null) {
			throw new KvsException(KvsError.INVALID.getDescription() +
					": data is null", KvsError.INVALID.getCode());
		}
		if (empty(beingId)) {
			throw new KvsException(KvsError.INVALID.getDescription() +
					": beingId is empty", KvsError.INVALID.getCode());
		}

		InternalBeingManagementApi.InternalUserInfo userInfo = mBeingManagement.internalGetUserInfo();

		// Check if user has already login
		if (empty(userInfo.accessToken)) {
			throw new KvsException(KvsError.INVALID.getDescription() +
					": no accessToken", KvsError.INVALID.getCode());
		}

		AopIotBeingManagementApi.ConnectionInfo connectionInfo = aopIotBeingManagementApi.aopIotCloudGetConnectionInfoFromBeingId(beingId);

		URL url = null;
		try {
			url = new URL("https://" + connectionInfo.homeDatacenterPrefix + "/api/v1/kvData/" + beingId + "/" + STORE_ID_BLOB + "/" + key);

			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setRequestMethod("PUT");
			connection.setConnectTimeout(60000);
			connection.setReadTimeout(60000);
			connection.setRequestProperty("Accept", "application/json");
			connection.setRequestProperty("Content-Type", "application/json");
			connection.setRequestProperty("X-accessToken", userInfo.accessToken);

			// Send data
			connection.setDoOutput(true);
			OutputStream os = null;

			try {
				os = connection.getOutputStream();

				// i advances by 4096; a zero-length array skips the loop entirely and sends an
				// empty body.
				for (int i = 0; i < data.length; i+=STREAM_BLOCK_SIZE) {
					// A full block is written while at least 4096 bytes remain; the tail is
					// written with length data.length - i, e.g. 1808 at i = 8192 for a 10000-byte
					// array.
					if((data.length - i) >= STREAM_BLOCK_SIZE){
						os.write(data, i, STREAM_BLOCK_SIZE);
					}else{
						os.write(data, i, (data.length - i));
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if(os!=null){
					// Flushing and closing the stream in finally ends the request body on both the
					// success and the error path, before the response code is requested.
					os.flush();
					os.close();
					os = null;
				}
			}

			// Get HTTP response
			int responseCode = connection.getResponseCode();
			String responseMessage = connection.getResponseMessage();

			Log.i(TAG, "Sent PUT blob data request to URL: " + url);
			Log.i(TAG, "Response: " + responseCode + " - " + responseMessage);

			if (responseCode == HttpURLConnection.HTTP_OK) {
				Log.i(TAG, "Put KV blob successful!");
				return true;
			} else if (responseCode == HttpURLConnection.HTTP_FORBIDDEN) {
				// Access Token expired, require refresh and retry.
				return false;
			} else {
				throw new KvsException(KvsError.CLOUD.getDescription() +
						": HTTP resp - " + responseCode + ": " + responseMessage,
						KvsError.CLOUD.getCode());
			}
		} catch (IOException e) {
			Log.e(TAG, e.getMessage(), e);
			// Failed to connect to cloud, no internet connection.
			throw new KvsException(KvsError.INTERNET.getDescription(),
					KvsError.INTERNET.getCode());
		}
	}

	/**
	 * Fetches one blob into memory as a whole byte array and stores it in mBlobData, so the blob's
	 * full size must fit in the heap; status handling matches isGetData.
	 */
	private boolean isGetBlobData(String key, String beingId) {
		if (key == null) {
			throw new KvsException(KvsError.INVALID.getDescription() +
					": key is null", KvsError.INVALID.getCode());
		}
		if (empty(beingId)) {
			throw new KvsException(KvsError.INVALID.getDescription() +
					": beingId is empty", KvsError.INVALID.getCode());
		}

		InternalBeingManagementApi.InternalUserInfo userInfo = mBeingManagement.internalGetUserInfo();

		// Check if user has already login
		if (empty(userInfo.accessToken)) {
			throw new KvsException(KvsError.INVALID.getDescription() +
					": no accessToken", KvsError.INVALID.getCode());
		}

		AopIotBeingManagementApi.ConnectionInfo connectionInfo = aopIotBeingManagementApi.aopIotCloudGetConnectionInfoFromBeingId(beingId);

		URL url = null;
		try {
			url = new URL("https://" + connectionInfo.homeDatacenterPrefix + "/api/v1/kvData/" + beingId + "/" + STORE_ID_BLOB + "/" + key);

			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setRequestMethod("GET");
			connection.setConnectTimeout(60000);
			connection.setReadTimeout(60000);
			connection.setRequestProperty("Accept", "application/json");
			connection.setRequestProperty("Content-Type", "application/json");
			connection.setRequestProperty("X-accessToken", userInfo.accessToken);

			// Get HTTP response
			int responseCode = connection.getResponseCode();
			String responseMessage = connection.getResponseMessage();

			Log.i(TAG, "Sent GET kv blob request to URL : " + url);
			Log.i(TAG, "Response: " + responseCode + " - " + responseMessage);

			// Set only after the response code is known, so it stays null after a 403, a 404 or
			// any other failure.
			mBlobData = null;

			if (responseCode == HttpURLConnection.HTTP_OK) {
				Log.i(TAG, "Get KV data successful!");

				InputStream blobIs = connection.getInputStream();
				byte buff[] = new byte[STREAM_BLOCK_SIZE];

				ByteArrayOutputStream blobOs = new ByteArrayOutputStream();
				while (true) {
					// read returns -1 at end of stream; the rc <= 0 test also ends the loop on a
					// read that returns 0.
					int rc = blobIs.read(buff, 0, buff.length);
					if (rc <= 0) {
						break;
					}
					blobOs.write(buff, 0, rc);
				}

				// in byte[] format
				mBlobData = blobOs.toByteArray();

				blobIs.close();
				blobOs.close();

				return true;
			} else if (responseCode == HttpURLConnection.HTTP_FORBIDDEN) {
				// We don't have authorization
				return false;
			} else if (responseCode == HttpURLConnection.HTTP_NOT_FOUND) {
				throw new KvsException(KvsError.KVS_NOT_FOUND.getDescription() + "=" + key +
						" : HTTP resp - " + responseCode + ": " + responseMessage,
						KvsError.KVS_NOT_FOUND.getCode());
			} else {
				// Unknown error
				throw new KvsException(KvsError.CLOUD.getDescription() +
						": HTTP resp - " + responseCode + ": " + responseMessage,
						KvsError.CLOUD.getCode());
			}
		} catch (IOException e) {
			Log.e(TAG, e.getMessage(), e);
			// Failed to connect to cloud, no internet connection.
			throw new KvsException(KvsError.INTERNET.getDescription(),
					KvsError.INTERNET.getCode());
		}
	}

	/**
	 * Inlines the retry rule with the resolved user being id instead of delegating to the
	 * three-argument overload; the behaviour is the same.
	 */
	@Override
	public void aopIotCloudPutBlobData(String key, byte[] data) throws KvsException {
		InternalBeingManagementApi.InternalUserInfo userInfo = mBeingManagement.internalGetUserInfo();

		// Check if user has already login
		if (empty(userInfo.userBeingId)) {
			throw new KvsException(KvsError.CLOUD_NOT_LOGIN.getDescription(),
					KvsError.CLOUD_NOT_LOGIN.getCode());
		}

		boolean result = this.isPutBlobData(key, userInfo.userBeingId, data);

		if (!result) {
			try {
				if (mBeingManagement.internalUpdateCredentials()) {
					result = this.isPutBlobData(key, userInfo.userBeingId, data);
					if (!result) {
						// Not authorized
						throwForbiddenException();
					}
				} else {
					// Not authorized
					throwForbiddenException();
				}
			} catch (BeingManagementException e) {
				throw new KvsException(KvsError.CLOUD.getDescription(),
						KvsError.CLOUD.getCode());
			}
		}
	}

	/**
	 * Resolves the logged-in user's being id and delegates; the returned request id is the handle
	 * for cancelling and for matching listener callbacks.
	 */
	@Override
	public String aopIotCloudPutBlobDataAsync(String key, String sourceFilePath,
											  OnTransferProgressListener listener) throws KvsException {
		InternalBeingManagementApi.InternalUserInfo userInfo = mBeingManagement.internalGetUserInfo();

		// Check if user has already login
		if (empty(userInfo.userBeingId)) {
			throw new KvsException(KvsError.CLOUD_NOT_LOGIN.getDescription(),
					KvsError.CLOUD_NOT_LOGIN.getCode());
		}

		return aopIotCloudPutBlobDataAsync(key, userInfo.userBeingId, sourceFilePath, listener);
	}

	/**
	 * An unknown or already finished id is ignored. cancel(true) may interrupt the worker thread,
	 * and removing the entry here makes the later removal in onCancelled a no-op.
	 */
	@Override
	public void aopIotCloudCancelPutBlobData(String requestId) {
		AsyncTask task = mTransferTaskPool.get(requestId);
		if (task != null) {
			//Sets the cancelled flag to true. Calling this method indicates that
			//the result of doInBackground(Object[]) is not needed
			task.cancel(true);
			mTransferTaskPool.remove(requestId);
		}
	}

	@Override
	public void aopIotCloudPutBlobData(String key, String beingId, byte[] data) throws KvsException {
		boolean result = this.isPutBlobData(key, beingId, data);

		if (!result) {
			try {
				if (mBeingManagement.internalUpdateCredentials()) {
					result = this.isPutBlobData(key, beingId, data);
					if (!result) {
						// Not authorized
						throwForbiddenException();
					}
				} else {
					// Not authorized
					throwForbiddenException();
				}
			} catch (BeingManagementException e) {
				throw new KvsException(KvsError.CLOUD.getDescription(),
						KvsError.CLOUD.getCode());
			}
		}
	}

	/**
	 * All checks run synchronously on the caller's thread and throw before a task exists, so
	 * invalid input never yields a request id or a listener callback.
	 */
	@Override
	public String aopIotCloudPutBlobDataAsync(String key, String beingId, String sourceFilePath,
											  OnTransferProgressListener listener) throws KvsException {
		if (key == null) {
			throw new KvsException(KvsError.INVALID.getDescription() +
					": key is null", KvsError.INVALID.getCode());
		}
		if (empty(beingId)) {
			throw new KvsException(KvsError.INVALID.getDescription() +
					": beingId is empty", KvsError.INVALID.getCode());
		}
		if (sourceFilePath == null) {
			throw new KvsException(KvsError.INVALID.getDescription() +
					": data is null", KvsError.INVALID.getCode());
		}

		// The file is only checked for existence here; it is opened later on the worker thread.
		File file = new File(sourceFilePath);
		if (!file.exists()) {
			throw new KvsException(KvsError.INVALID.getDescription() +
					": sourceFilePath not exist", KvsError.INVALID.getCode());
		}

		InternalBeingManagementApi.InternalUserInfo userInfo = mBeingManagement.internalGetUserInfo();

		// Check if user has already login
		if (empty(userInfo.accessToken)) {
			throw new KvsException(KvsError.INVALID.getDescription() +
					": no accessToken", KvsError.INVALID.getCode());
		}

		// Pre-increment, so ids start at "1"; ids are never reused within one instance.
		String requestId = String.valueOf(++mUploadIndex);
		UploadFileTask task = new UploadFileTask(requestId, key, beingId, sourceFilePath, listener);
		// The task is registered before it is submitted, so a cancel issued straight after this
		// method returns still finds it.
		mTransferTaskPool.put(requestId, task);

		// The task is queued behind earlier uploads; doInBackground checks isCancelled first, so a
		// task cancelled while waiting finishes with status 5 without any network call.
		task.executeOnExecutor(mSingleUploadThreadExecutor);

		return requestId;
	}

	/**
	 * Resolves the logged-in user's being id and delegates, throwing CLOUD_NOT_LOGIN when there is
	 * none.
	 */
	@Override
	public byte[] aopIotCloudGetBlobData(String key) throws KvsException {
		InternalBeingManagementApi.InternalUserInfo userInfo = mBeingManagement.internalGetUserInfo();

		// Check if user has already login
		if (empty(userInfo.userBeingId)) {
			throw new KvsException(KvsError.CLOUD_NOT_LOGIN.getDescription(),
					KvsError.CLOUD_NOT_LOGIN.getCode());
		}

		return aopIotCloudGetBlobData(key, userInfo.userBeingId);
	}

	@Override
	public String aopIotCloudGetBlobDataAsync(String key, String destPath,
											  OnTransferProgressListener listener) throws KvsException {
		InternalBeingManagementApi.InternalUserInfo userInfo = mBeingManagement.internalGetUserInfo();

		// Check if user has already login
		if (empty(userInfo.userBeingId)) {
			throw new KvsException(KvsError.CLOUD_NOT_LOGIN.getDescription(),
					KvsError.CLOUD_NOT_LOGIN.getCode());
		}

		return aopIotCloudGetBlobDataAsync(key, userInfo.userBeingId, destPath, listener);
	}

	/**
	 * Uses the same shared pool as upload cancellation, which works because upload and download
	 * ids come from separate ranges.
	 */
	@Override
	public void aopIotCloudCancelGetBlobData(String requestId) {
		AsyncTask task = mTransferTaskPool.get(requestId);
		if (task != null) {
			task.cancel(true);
			mTransferTaskPool.remove(requestId);
		}
	}

	/**
	 * Returns mBlobData straight after the successful isGetBlobData call, following the same
	 * single refresh-and-retry rule as aopIotCloudGetData.
	 */
	@Override
	public byte[] aopIotCloudGetBlobData(String key, String beingId) throws KvsException {
		boolean result = this.isGetBlobData(key, beingId);
		if (result) {
			return mBlobData;
		} else {
			try {
				if (mBeingManagement.internalUpdateCredentials()) {
					result = this.isGetBlobData(key, beingId);
					if (result) {
						return mBlobData;
					} else {
						// Not authorized
						throwForbiddenException();
					}
				} else {
					// Not authorized
					throwForbiddenException();
				}
			} catch (BeingManagementException e) {
				throw new KvsException(KvsError.CLOUD.getDescription(),
						KvsError.CLOUD.getCode());
			}
		}
		// Not reached, because every path above either returns or throws; it satisfies the byte[]
		// return type.
		return null;
	}

	/**
	 * Validates, registers and queues a DownloadFileTask; destPath may name a file that does not
	 * exist yet, since the task creates missing parent directories.
	 */
	@Override
	public String aopIotCloudGetBlobDataAsync(String key, String beingId, String destPath,
											  OnTransferProgressListener listener) throws KvsException {
		if (key == null) {
			throw new KvsException(KvsError.INVALID.getDescription() +
					": key is null", KvsError.INVALID.getCode());
		}
		if (empty(beingId)) {
			throw new KvsException(KvsError.INVALID.getDescription() +
					": beingId is empty", KvsError.INVALID.getCode());
		}
		if (destPath == null) {
			throw new KvsException(KvsError.INVALID.getDescription() +
					": data is null", KvsError.INVALID.getCode());
		}

		// Only an existing directory is rejected here; other problems with the path show up later
		// as status 4 when the task opens the file.
		File file = new File(destPath);
		if (file.isDirectory()) {
			throw new KvsException(KvsError.INVALID.getDescription() +
					": destPath is not a file", KvsError.INVALID.getCode());
		}

		InternalBeingManagementApi.InternalUserInfo userInfo = mBeingManagement.internalGetUserInfo();

		// Check if user has already login
		if (empty(userInfo.accessToken)) {
			throw new KvsException(KvsError.INVALID.getDescription() +
					": no accessToken", KvsError.INVALID.getCode());
		}

		// Pre-increment from 131072, so the first download id is "131073".
		String requestId = String.valueOf(++mDownloadIndex);
		DownloadFileTask task = new DownloadFileTask(requestId, key, beingId, destPath, listener);
		// Registered before submission, for the same reason as the upload path.
		mTransferTaskPool.put(requestId, task);

		task.executeOnExecutor(mSingleDownloadThreadExecutor);

		return requestId;

	}

	@Override
	public void aopIotCloudDeleteBlobData(String key) throws KvsException {
		InternalBeingManagementApi.InternalUserInfo userInfo = mBeingManagement.internalGetUserInfo();

		// Check if user has already login
		if (empty(userInfo.userBeingId)) {
			throw new KvsException(KvsError.CLOUD_NOT_LOGIN.getDescription(),
					KvsError.CLOUD_NOT_LOGIN.getCode());
		}

		aopIotCloudDeleteBlobData(key, userInfo.userBeingId);
	}

	/**
	 * Reuses isDelData with the blob store and applies the same single refresh-and-retry rule.
	 */
	@Override
	public void aopIotCloudDeleteBlobData(String key, String beingId) throws KvsException {
		boolean result = this.isDelData(key, beingId, STORE_ID_BLOB);

		if (!result) {
			try {
				if (mBeingManagement.internalUpdateCredentials()) {
					result = this.isDelData(key, beingId, STORE_ID_BLOB);
					if (!result) {
						// Not authorized
						throwForbiddenException();
					}
				} else {
					// Not authorized
					throwForbiddenException();
				}
			} catch (BeingManagementException e) {
				throw new KvsException(KvsError.CLOUD.getDescription(),
						KvsError.CLOUD.getCode());
			}
		}
	}

	/**
	 * Always throws KVS_FORBIDDEN (code -201); it never returns normally.
	 */
	private void throwForbiddenException() {
		// Not authorized
		throw new KvsException(KvsError.KVS_FORBIDDEN.getDescription(),
				KvsError.KVS_FORBIDDEN.getCode());
	}

	/**
	 * Treats null and "" alike; a string of spaces counts as non-empty.
	 */
	private boolean empty(String s) {
		return s == null || s.isEmpty();
	}

	/**
	 * Downloads one blob to a file on the download executor. status moves 1 → 2 → 3, 4 or 5 and is
	 * passed to the listener's onFinish; the listener receives onStart, then byte totals, then
	 * onFinish on the main thread.
	 */
	private class DownloadFileTask extends AsyncTask<String, Integer, Integer> {
		private String requestId = null;
		private String key = null;
		private String beingId = null;
		private OnTransferProgressListener listener = null;
		// 1 = created, 2 = transferring, 3 = success, 4 = failed, 5 = cancelled
		public int status;
		private String destPath;

		/**
		 * Status starts at 1 (created); the worker thread sets the later values, and the callbacks
		 * read them.
		 */
		DownloadFileTask(String requestId, String key, String beingId, String destPath,
						 OnTransferProgressListener listener) {
			this.requestId = requestId;
			this.key = key;
			this.beingId = beingId;
			this.listener = listener;
			this.destPath = destPath;
			this.status = 1;
		}

		/**
		 * Makes one streamed GET attempt into out and closes out and the input stream in finally
		 * on every path, so each attempt needs a fresh stream. It returns true on 200 and false on
		 * 403, and throws KVS_NOT_FOUND or CLOUD otherwise.
		 */
		private boolean getBlobData(String key, String beingId, OutputStream out) {

			InternalBeingManagementApi.InternalUserInfo userInfo = mBeingManagement.internalGetUserInfo();

			AopIotBeingManagementApi.ConnectionInfo connectionInfo = aopIotBeingManagementApi.aopIotCloudGetConnectionInfoFromBeingId(beingId);

			URL url = null;
			InputStream is = null;
			try {
				// Status becomes 2 before the connection is opened, so a task that fails to
				// connect still reported 2 until doInBackground sets 4.
				status = 2;
				url = new URL("https://" + connectionInfo.homeDatacenterPrefix + "/api/v1/kvData/" + beingId + "/" + STORE_ID_BLOB + "/" + key);

				HttpURLConnection connection = (HttpURLConnection) url.openConnection();
				connection.setRequestMethod("GET");
				connection.setConnectTimeout(60000);
				connection.setReadTimeout(60000);
				connection.setRequestProperty("Accept", "application/json");
				connection.setRequestProperty("Content-Type", "application/json");
				connection.setRequestProperty("X-accessToken", userInfo.accessToken);

				// Get HTTP response
				int responseCode = connection.getResponseCode();
				String responseMessage = connection.getResponseMessage();

				Log.i(TAG, "Sent GET kv blob request to URL : " + url);
				Log.i(TAG, "Response: " + responseCode + " - " + responseMessage);

				if (responseCode == HttpURLConnection.HTTP_OK) {
					Log.i(TAG, "Get KV data successful!");
					is = connection.getInputStream();
					// Reads fill up to STREAM_BLOCK_SIZE bytes; total counts bytes written to the
					// file and count counts blocks.
					byte buff[] = new byte[STREAM_BLOCK_SIZE];
					// total is an int, so the reported byte count stays exact only for blobs below
					// Integer.MAX_VALUE bytes (about 2 GiB).
					int rc = 0, total = 0, count =0;

					if (listener != null) {
						// A progress value of 0 is what onProgressUpdate turns into onStart, so it
						// must be published before any bytes are counted.
						publishProgress(0);
					}

					while (true) {
						rc = is.read(buff, 0, buff.length);
						if (rc <= 0) {
							break;
						}
						// Cancellation is checked only after a block has been read, so the last
						// block read is dropped. Leaving the loop ends the transfer, and
						// doInBackground reports the cancel in its final isCancelled check.
						if (isCancelled()) {
							break;
						}
						out.write(buff, 0, rc);
						total += rc;

						// Update progress on the first block and every 500 blocks after it
						if ((count%500) == 0) {
							if (listener != null) {
								publishProgress(total);
							}
						}
						count++;
					}

					// Success path closes the streams explicitly; the closeQuietly calls in
					// finally then act on streams that are already closed.
					out.flush();
					out.close();
					is.close();
					return true;
				} else if (responseCode == HttpURLConnection.HTTP_FORBIDDEN) {
					// We don't have authorization
					return false;
				} else if (responseCode == HttpURLConnection.HTTP_NOT_FOUND) {
					Log.e(TAG, "Get KV data failed!");
					throw new KvsException(
							KvsError.KVS_NOT_FOUND.getDescription() + "=" + key +
									" : HTTP resp - " + responseCode + ": " + responseMessage,
							KvsError.KVS_NOT_FOUND.getCode());
				} else {
					Log.e(TAG, "Get KV data failed!");
					throw new KvsException(
							KvsError.CLOUD.getDescription() +
									": HTTP resp - " + responseCode + ": " + responseMessage,
							KvsError.CLOUD.getCode());

				}
			} catch (IOException e) {
				Log.e(TAG, "Get KV data failed! " + e.getMessage());
				throw new KvsException(
						KvsError.CLOUD.getDescription(),
						KvsError.CLOUD.getCode());
			} finally {
				// closeQuietly ignores null streams and close errors, so a failure after a 404 or
				// 403 still releases the file handle.
				IOUtils.closeQuietly(is);
				IOUtils.closeQuietly(out);
			}
		}

		/**
		 * Runs on the download executor thread. It checks for cancellation, prepares the file,
		 * makes up to two attempts, checks cancellation again and then settles status; every
		 * failure is turned into status 4 instead of being thrown.
		 */
		@Override
		protected Integer doInBackground(String... params) {
			// A task cancelled while still queued stops here with status 5 and touches neither the
			// file nor the network.
			if (isCancelled()) {
				Log.i(TAG, "put blob data cancelled!");
				status = 5;
				return status;
			}

			try {
				// network operation
				File file = new File(destPath);
				// An existing file at destPath is deleted before any request, so a failed download
				// still removes the file's previous contents.
				if (file.exists()) {
					file.delete();
				}
				// getParentFile is null for a bare file name, in which case the file is created in
				// the current directory.
				File dir = file.getParentFile();
				if (dir != null && !dir.exists()) {
					dir.mkdirs();
				}
				// Opening the stream creates an empty file; if the path cannot be opened, the
				// IOException lands in the catch below as status 4.
				FileOutputStream fos = new FileOutputStream(destPath);
				boolean result = getBlobData(key, beingId, fos);
				if (!result) {
					try {
						if (mBeingManagement.internalUpdateCredentials()) {
							// getBlobData closes the first stream on every path.
							// The retry opens a new stream, which truncates the file, so the
							// failed attempt leaves no bytes behind.
							fos = new FileOutputStream(destPath);
							result = getBlobData(key, beingId, fos);
							// After a refresh, a second false result from a 403 becomes CLOUD,
							// not KVS_FORBIDDEN as in the synchronous path.
							if (!result) {
								throw new KvsException(KvsError.CLOUD.getDescription(),
										KvsError.CLOUD.getCode());
							}
						} else {
							// Not authorized
							throw new KvsException(KvsError.KVS_FORBIDDEN.getDescription(),
									KvsError.KVS_FORBIDDEN.getCode());
						}
					} catch (BeingManagementException e) {
						throw new KvsException(KvsError.CLOUD.getDescription(),
								KvsError.CLOUD.getCode());
					}
				}

				// A cancel during the transfer yields status 5 even if all bytes were written, and
				// AsyncTask then calls onCancelled instead of onPostExecute.
				if (isCancelled()) {
					Log.i(TAG, "put blob data cancelled!");
					status = 5;
					return status;
				}

				status = 3;

			} catch (KvsException | IOException e) {
				// The exception's code is only logged; the listener learns only status 4, not
				// whether the cause was 404, 403 or a network error.
				Log.e(TAG, "put blob data exception: " + e.getMessage());
				status = 4;
			}
			return status;
		}

		/**
		 * Runs on the main thread; progress[0] is the running byte total published from
		 * getBlobData.
		 */
		@Override
		protected void onProgressUpdate(Integer... progress) {
			if (listener != null) {
				// Update task progress
				if (progress[0] == 0) {
					listener.onStart(requestId);
				} else {
					listener.onProgress(requestId, progress[0]);
				}
			}
		}

		/**
		 * Called only when the task was not cancelled, so it reports status 3 or 4; the status-5
		 * returns above go to onCancelled.
		 */
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// Task transfer completed
			if (listener != null) {
				listener.onFinish(requestId, status);
			}

			// Removal here frees the request id's pool entry, so a later cancel with this id does
			// nothing.
			mTransferTaskPool.remove(requestId);
		}

		/**
		 * Reports status 5 whatever stage the transfer had reached, including a file that was
		 * already fully written.
		 */
		@Override
		protected void onCancelled(Integer result) {
			super.onCancelled(result);
			// Task transfer canceled
			status = 5;
			// Status 5 is set before the listener call, so onFinish always sees the cancelled
			// code.
			if (listener != null) {
				listener.onFinish(requestId, status);
			}
			mTransferTaskPool.remove(requestId);
		}
	}

	/**
	 * Uploads one file to the blob store on the upload executor, mirroring DownloadFileTask: the
	 * same status codes, progress rule, single credential retry and listener callbacks.
	 */
	private class UploadFileTask extends AsyncTask<String, Integer, Integer> {
		private String requestId = null;
		private String key = null;
		private String beingId = null;
		private OnTransferProgressListener listener = null;
		// 1 = created, 2 = transferring, 3 = success, 4 = failed, 5 = cancelled
		public int status;
		private String sourcePath;

		UploadFileTask(String requestId, String key, String beingId, String sourcePath,
					   OnTransferProgressListener listener) {
			this.requestId = requestId;
			this.key = key;
			this.beingId = beingId;
			this.listener = listener;
			this.sourcePath = sourcePath;
			this.status = 1;
		}

		/**
		 * Makes one streamed PUT attempt from is. Both streams are closed in finally on every
		 * path, including a cancel, so a retry needs a new input stream; it returns true on 200
		 * (and on cancel) and false on 403.
		 */
		private boolean putBlobData(String key, String beingId, InputStream is) {
			InternalBeingManagementApi.InternalUserInfo userInfo = mBeingManagement.internalGetUserInfo();

			AopIotBeingManagementApi.ConnectionInfo connectionInfo = aopIotBeingManagementApi.aopIotCloudGetConnectionInfoFromBeingId(beingId);

			URL url = null;
			try {
				status = 2;
				url = new URL("https://" + connectionInfo.homeDatacenterPrefix + "/api/v1/kvData/" + beingId + "/" + STORE_ID_BLOB + "/" + key);

				HttpURLConnection connection = (HttpURLConnection) url.openConnection();
				connection.setRequestMethod("PUT");
				connection.setConnectTimeout(60000);
				connection.setReadTimeout(60000);
				// Input is enabled so the response code and message can be read after the body has
				// been sent.
				connection.setDoInput(true);
				connection.setDoOutput(true);
				connection.setRequestProperty("Accept", "application/json");
				connection.setRequestProperty("Content-Type", "application/json");
				connection.setRequestProperty("X-accessToken", userInfo.accessToken);

				// Send data
				OutputStream os = null;
				int rc = 0;

				try {
					os = connection.getOutputStream();
					byte buff[] = new byte[STREAM_BLOCK_SIZE];
					// total counts bytes sent; with full 4096-byte reads, progress goes out after
					// blocks 0, 500, 1000…, e.g. at 4096 and then at 501 × 4096 = 2,052,096 bytes.
					int total = 0, count = 0;

					if (listener != null) {
						publishProgress(0);
					}

					while (true) {
						// A plain read(byte[]) fills at most the 4096-byte buffer and returns -1
						// at end of file, which ends the loop.
						rc = is.read(buff);

						if (rc <= 0) {
							break;
						}
						// A cancel returns before anything is flushed, but the finally block still
						// closes both streams. Returning true skips the retry, and doInBackground
						// reports the cancel in its final isCancelled check.
						if (isCancelled()) {
							return true;
						}
						os.write(buff, 0, rc);
						total += rc;

						// Update progress on the first block and every 500 blocks after it
						if ((count%500) == 0) {
							if (listener != null) {
								publishProgress(total);
							}
						}
						count++;
					}

				} catch (IOException e) {
					e.printStackTrace();
					// Rethrowing after the finally block has closed the streams sends write errors
					// to the outer catch, which turns them into CLOUD.
					throw e;
				} finally {
					// Flushing and closing here completes the request body before getResponseCode;
					// skipping it would leave the PUT unfinished when the status is read.
					if(os!=null){
						os.flush();
						os.close();
						os = null;
					}
					if (is != null) {
						// Closing the input here means the file handle is released before the
						// response is awaited.
						is.close();
						is = null;
					}
				}

				// Get HTTP response
				int responseCode = connection.getResponseCode();
				// Read only after the streams are closed, so this is the server's verdict on the
				// whole body.
				String responseMessage = connection.getResponseMessage();

				Log.i(TAG, "Sent PUT blob data request to URL: " + url);
				Log.i(TAG, "Response: " + responseCode + " - " + responseMessage);

				if (responseCode == HttpURLConnection.HTTP_OK) {
					Log.i(TAG, "Put KV blob successful!");
					return true;
				} else if (responseCode == HttpURLConnection.HTTP_FORBIDDEN) {
					// Access Token expired, require refresh and retry.
					return false;
				} else {
					Log.e(TAG, "Put KV blob failed!");
					throw new KvsException(
							KvsError.CLOUD.getDescription() +
									": HTTP resp - " + responseCode + ": " + responseMessage,
							KvsError.CLOUD.getCode());
				}
			} catch (IOException e) {
				Log.e(TAG, "Put KV blob failed! " + e.getMessage());
				throw new KvsException(
						KvsError.CLOUD.getDescription(),
						KvsError.CLOUD.getCode());
			}
		}

		/**
		 * Same control flow as DownloadFileTask.doInBackground, with the file read instead of
		 * written, so a failed upload leaves the local file untouched.
		 */
		@Override
		protected Integer doInBackground(String... params) {
			if (isCancelled()) {
				Log.i(TAG, "put blob data cancelled!");
				status = 5;
				return status;
			}

			try {
				// network operation
				FileInputStream fis = new FileInputStream(sourcePath);
				// FileNotFoundException from the constructor above reaches the catch below and
				// ends the task with status 4.
				boolean result = putBlobData(key, beingId, fis);
				if (!result) {
					try {
						if (mBeingManagement.internalUpdateCredentials()) {
							// A new stream restarts from the first byte, because putBlobData
							// closed the first one; the retry resends the whole file.
							fis = new FileInputStream(sourcePath);
							result = putBlobData(key, beingId, fis);
							if (!result) {
								throw new KvsException(KvsError.CLOUD.getDescription(),
										KvsError.CLOUD.getCode());
							}
						} else {
							// Not authorized
							throw new KvsException(KvsError.KVS_FORBIDDEN.getDescription(),
									KvsError.KVS_FORBIDDEN.getCode());
						}
					} catch (BeingManagementException e) {
						throw new KvsException(KvsError.CLOUD.getDescription(),
								KvsError.CLOUD.getCode());
					}
				}

				// A cancel during streaming made putBlobData return true without reading a
				// response, so this check turns it into status 5.
				if (isCancelled()) {
					Log.i(TAG, "put blob data cancelled!");
					status = 5;
					return status;
				}

				status = 3;

			} catch (KvsException | IOException e) {
				// KvsException from putBlobData, including CLOUD for a second 403, and file errors
				// all end as status 4.
				Log.e(TAG, "put blob data exception: " + e.getMessage());
				status = 4;
			}
			return status;
		}

		/**
		 * Runs on the main thread; a value of 0 means onStart, any other value is the byte total
		 * sent so far.
		 */
		@Override
		protected void onProgressUpdate(Integer... progress) {
			if (listener != null) {
				// Update task progress
				if (progress[0] == 0) {
					listener.onStart(requestId);
				} else {
					listener.onProgress(requestId, progress[0]);
				}
			}
		}

		/**
		 * Called only for tasks that were not cancelled, so status is 3 or 4 here.
		 */
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// Task transfer completed
			if (listener != null) {
				listener.onFinish(requestId, status);
			}

			mTransferTaskPool.remove(requestId);
		}

		/**
		 * Reached after any cancel, whether the task was still queued or already streaming; it
		 * always reports status 5.
		 */
		@Override
		protected void onCancelled(Integer result) {
			super.onCancelled(result);
			// Task transfer canceled
			status = 5;
			if (listener != null) {
				listener.onFinish(requestId, status);
			}
			mTransferTaskPool.remove(requestId);
		}
	}

	/** Kvs Error types */
	public enum KvsError {
		// General
		FAIL(-1, "Generic failure"),
		/**
		 * Used for bad arguments and also for a missing access token in the request helpers.
		 */
		INVALID(-2, "Invalid parameters"),
		INTERNET(-3, "No Internet connection"),

		// Cloud-related
		CLOUD(-100, "Cloud - Generic failure"),
		/**
		 * Codes are negative and grouped by hundreds: general failures near -1, cloud errors from
		 * -100, store errors from -200.
		 */
		CLOUD_INVALID_HOST(-101, "Cloud - Invalid hostname or IP address"),
		CLOUD_INVALID_PORT(-102, "Cloud - Invalid port"),
		/**
		 * Thrown only by the overloads that derive the being id from the logged-in user.
		 */
		CLOUD_NOT_LOGIN(-103, "Cloud - User not logged in"),

		// KVS-related
		KVS(-200, "KVS - Generic failure"),
		/**
		 * Reported after a 403 that persists through one credential refresh, or when the refresh
		 * itself returns false.
		 */
		KVS_FORBIDDEN(-201, "KVS - Being doesn't have authorization"),
		KVS_NOT_FOUND(-202, "KVS - No data found at key");

		/**
		 * Numeric code passed as the second KvsException argument alongside the description text.
		 */
		private final int code;
		private final String description;

		KvsError(int code, String description) {
			this.code = code;
			this.description = description;
		}

		public String getDescription() {
			return this.description;
		}

		public int getCode() {
			return this.code;
		}

		/**
		 * Produces the code followed by the description, e.g. "-202: KVS - No data found at key".
		 */
		@Override
		public String toString() {
			return this.code + ": " + this.description;
		}
	}
}
