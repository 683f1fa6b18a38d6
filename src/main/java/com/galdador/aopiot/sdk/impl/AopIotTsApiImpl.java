/*
 * Implements the time-series client against a cloud REST API over HttpURLConnection: it lists a
 * being's series, reads one series' info, reads its data points and deletes a series. Each public
 * call goes through a private request method. That method checks its arguments, takes the access
 * token from the internal management API and looks up the being's home datacenter host. It then
 * sends the request with the token in an X-accessToken header and maps the HTTP status to a
 * TsError code. When a request fails with CLOUD_FORBIDDEN, the calling layer refreshes credentials
 * and repeats the request once. Timestamps are milliseconds on the client side and seconds on the
 * wire.
 */
package com.galdador.aopiot.sdk.impl;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.galdador.aopiot.sdk.AopIotBeingManagementApi;
import com.galdador.aopiot.sdk.AopIotTsApi;
import com.galdador.aopiot.sdk.BeingManagementException;
import com.galdador.aopiot.sdk.TsException;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no mutable state beyond the two helpers set in the constructor, so all request state lives
 * in local variables of each call.
 */
public class AopIotTsApiImpl implements AopIotTsApi {
    private static String TAG = "AopIotTsApiImpl";

    /**
     * mInternalApi supplies the access token and refreshes credentials; mBeingMgrApi resolves a
     * being id to the host that serves its data.
     */
    private InternalBeingManagementApi mInternalApi;
    private AopIotBeingManagementApi mBeingMgrApi;

    /**
     * Both helpers receive the application context rather than the given one, so an Activity
     * passed in is not held by them.
     */
    public AopIotTsApiImpl(Context context) {
        mInternalApi = new InternalBeingManagementApi(context.getApplicationContext());
        mBeingMgrApi = new AopIotBeingManagementApiImpl(context.getApplicationContext());
    }

    /**
     * Lists every series of a being by requesting the info endpoint with no name segment, which
     * answers with a JSON array of info objects. Returns null when the body is empty or is not
     * that array; request failures arrive as TsException after the one-retry logic in
     * getTimeSeriesInfo.
     */
    @Override
    public ArrayList<TsInfo> aopIotTsGetTimeSeriesInfoList(String beingId) {
        try {
            String resp = getTimeSeriesInfo(beingId, null);
            if (TextUtils.isEmpty(resp)) { return null; }

            JSONArray nameArray = new JSONArray(resp);
            ArrayList<TsInfo> timeSeriesList = new ArrayList<>(nameArray.length());

            Log.d(TAG, "timeSeries name list = " + nameArray);

            // Each element must be an object; a non-object element aborts the whole list with null
            // rather than being skipped.
            for (int i = 0; i < nameArray.length(); i++) {
                JSONObject obj = nameArray.getJSONObject(i);
                TsInfo info = parseTsInfo(obj);
                timeSeriesList.add(info);
            }
            return timeSeriesList;
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
        }
        return null;
    }

    /**
     * Same endpoint with the series name appended, expecting a single JSON object back. Returns
     * null for an empty body or malformed JSON.
     */
    @Override
    public TsInfo aopIotTsGetTimeSeriesInfo(String beingId, String timeSeriesName) {
        try {
            String resp = getTimeSeriesInfo(beingId, timeSeriesName);
            if (TextUtils.isEmpty(resp)) { return null; }

            JSONObject obj = new JSONObject(resp);
            return parseTsInfo(obj);
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
        }
        return null;
    }

    /**
     * Fetches data points with one retry: on CLOUD_FORBIDDEN it refreshes credentials and, if that
     * reports true, repeats the identical request. If the refresh reports false it throws
     * CLOUD_NOT_FOUND, and a BeingManagementException from the refresh becomes CLOUD. Any other
     * TsException, such as INVALID or INTERNET, is rethrown unchanged. A null result means the 200
     * response body could not be parsed.
     */
    @Override
    public TsdData aopIotTsGetTimeSeriesData(String beingId, String timeSeriesName, TsParams tsParams) {
        TsdData tsData = null;
        int errCode;
        try {
            tsData = internalGetTimeSeriesData(beingId, timeSeriesName, tsParams);
        } catch (TsException e) {
            errCode = e.getErrorCode();
            if (errCode == TsError.CLOUD_FORBIDDEN.getCode()) {
                try {
                    if (mInternalApi.internalUpdateCredentials()) {
                        tsData = internalGetTimeSeriesData(beingId, timeSeriesName, tsParams);
                    } else {
                        throw new TsException(
                                TsError.CLOUD_NOT_FOUND.getDescription(),
                                TsError.CLOUD_NOT_FOUND.getCode());
                    }
                } catch (BeingManagementException qe) {
                    throw new TsException(
                            TsError.CLOUD.getDescription(),
                            TsError.CLOUD.getCode());
                }
            } else {
                throw e;
            }
        }
        return tsData;
    }

    /**
     * Deletes a series with the same forbidden, refresh, retry handling as the data read. The
     * private delete either returns true or throws, so a failure surfaces as TsException rather
     * than as a false return.
     */
    @Override
    public boolean aopIotTsDeleteTimeSeries(String beingId, String timeSeriesName) {
        boolean result = false;
        int errCode;
        try {
            result = internalDeleteTimeSeriesInfo(beingId, timeSeriesName);
        } catch (TsException e) {
            errCode = e.getErrorCode();
            if (errCode == TsError.CLOUD_FORBIDDEN.getCode()) {
                try {
                    if (mInternalApi.internalUpdateCredentials()) {
                        result = internalDeleteTimeSeriesInfo(beingId, timeSeriesName);
                    } else {
                        throw new TsException(
                                TsError.CLOUD_NOT_FOUND.getDescription(),
                                TsError.CLOUD_NOT_FOUND.getCode());
                    }
                } catch (BeingManagementException qe) {
                    throw new TsException(
                            TsError.CLOUD.getDescription(),
                            TsError.CLOUD.getCode());
                }
            } else {
                throw e;
            }
        }
        return result;
    }

    /// Internal functions

    private String internalGetTimeSeriesInfo(String beingId, String timeSeriesName) {
        // Performs the GET for series info. With a null or empty name the URL ends at the being id
        // and the server answers with the list; otherwise it names one series. Returns the raw
        // UTF-8 body on 200 only, and 403, 404 and other statuses each throw their TsError.
        HttpURLConnection conn = null;

        if (TextUtils.isEmpty(beingId)) {
            Log.w(TAG, "beingId is empty");
            throw new TsException(
                    TsError.INVALID.getDescription() + ": " + "beingId is empty",
                    TsError.INVALID.getCode());
        }
        // Validation and token lookup happen before any network work, and the callers retry only
        // CLOUD_FORBIDDEN, so these INVALID errors are never retried.
        String accessToken = getAccessToken();
        if (TextUtils.isEmpty(accessToken)) {
            throw new TsException(
                    TsError.INVALID.getDescription() + ": " + "no accessToken",
                    TsError.INVALID.getCode());
        }
        // The host comes from the being's homeDatacenterPrefix. This lookup sits outside the try,
        // so anything it throws passes through without the INTERNET mapping.
        AopIotBeingManagementApi.ConnectionInfo connectionInfo = mBeingMgrApi.aopIotCloudGetConnectionInfoFromBeingId(beingId);

        try {
            String timeSeriesName_url = "";
            if (!TextUtils.isEmpty(timeSeriesName)) {
                timeSeriesName_url = "/" + encodePathSegment(timeSeriesName);
            }
            // beingId and timeSeriesName are URL-encoded as single path segments.
            URL url = new URL("https://" + connectionInfo.homeDatacenterPrefix + "/api/v1/timeSeries/" + encodePathSegment(beingId) + timeSeriesName_url);

            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            // With both timeouts at 60000 ms, a stalled connect or read fails after one minute
            // with an IOException, which ends as INTERNET.
            conn.setConnectTimeout(60000);
            conn.setReadTimeout(60000);
            conn.setRequestProperty("Accept", "application/json");
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setRequestProperty("X-accessToken", accessToken);

            // getResponseCode sends the request; the reason phrase from getResponseMessage is used
            // only in logs and error messages.
            int responseCode = conn.getResponseCode();
            String response = conn.getResponseMessage();
            Log.i(TAG, "Sent GET TS info request to URL : " + url);
            Log.i(TAG, "Response: " + responseCode + " - " + response);
            if (responseCode == 200) {
                Log.i(TAG, "Get TS info successful!");
                // The stream must be read before the finally block disconnects, which is why the
                // body is returned from inside the try.
                return IOUtils.toString(conn.getInputStream(), "UTF-8");
            } else if (responseCode == 403) {
                throw new TsException(
                        TsError.CLOUD_FORBIDDEN.getDescription() + ": " +
                                "HTTP resp - " + responseCode + ": " + response,
                        TsError.CLOUD_FORBIDDEN.getCode());
            } else if (responseCode == 404) {
                throw new TsException(
                        TsError.CLOUD_NOT_FOUND.getDescription() + ": " +
                                "HTTP resp - " + responseCode + ": " + response,
                        TsError.CLOUD_NOT_FOUND.getCode());
            } else {
                throw new TsException(
                        TsError.CLOUD.getDescription() + ": " +
                                "HTTP resp - " + responseCode + ": " + response,
                        TsError.CLOUD.getCode());
            }

        } catch (IOException e) {
            // The IOException is swallowed so control falls to the INTERNET throw below. The
            // TsExceptions thrown above are unchecked, so they are not IOExceptions; they leave
            // the method directly, and finally still disconnects.
            Log.e(TAG, e.getMessage());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        throw new TsException(
                TsError.INTERNET.getDescription(),
                TsError.INTERNET.getCode());
    }

    /**
     * Shared by both info calls: it applies the one-retry-on-CLOUD_FORBIDDEN rule to the info GET,
     * so the list read and the single read do not repeat it.
     */
    private String getTimeSeriesInfo(String beingId, String timeSeriesName) {
        String resp;
        int errCode;
        try {
            resp = internalGetTimeSeriesInfo(beingId, timeSeriesName);
        } catch (TsException e) {
            errCode = e.getErrorCode();
            if (errCode == TsError.CLOUD_FORBIDDEN.getCode()) {
                try {
                    if (mInternalApi.internalUpdateCredentials()) {
                        resp = internalGetTimeSeriesInfo(beingId, timeSeriesName);
                    } else {
                        throw new TsException(
                                TsError.CLOUD_NOT_FOUND.getDescription(),
                                TsError.CLOUD_NOT_FOUND.getCode());
                    }
                } catch (BeingManagementException qe) {
                    throw new TsException(
                            TsError.CLOUD.getDescription(),
                            TsError.CLOUD.getCode());
                }
            } else {
                throw e;
            }
        }
        return resp;
    }

    /**
     * Performs the data GET and converts the JSON reply into TsdData. Unlike the info request it
     * requires a non-empty series name. Query parameters come from tsParams, which may be null,
     * giving no query at all.
     */
    private TsdData internalGetTimeSeriesData(String beingId, String timeSeriesName, TsParams tsParams) {
        HttpURLConnection conn = null;

        if (TextUtils.isEmpty(beingId)) {
            Log.w(TAG, "beingId is empty");
            throw new TsException(
                    TsError.INVALID.getDescription() + ": " + "beingId is empty",
                    TsError.INVALID.getCode());
        }
        if (TextUtils.isEmpty(timeSeriesName)) {
            Log.w(TAG, "timeSeriesName is empty");
            throw new TsException(
                    TsError.INVALID.getDescription() + ": " + "timeSeriesName is empty",
                    TsError.INVALID.getCode());
        }
        String accessToken = getAccessToken();
        if (TextUtils.isEmpty(accessToken)) {
            throw new TsException(
                    TsError.INVALID.getDescription() + ": " + "no accessToken",
                    TsError.INVALID.getCode());
        }
        AopIotBeingManagementApi.ConnectionInfo connectionInfo = mBeingMgrApi.aopIotCloudGetConnectionInfoFromBeingId(beingId);

        try {
            String query = "";
            if (tsParams != null) {
                // -1 or below means "not set" for every numeric parameter. Only position is
                // assigned with "="; the others append with a leading "&", so omitting startTime
                // while setting limit yields "?&limit=..." with an empty first pair. Times are
                // given in milliseconds, as they are returned, and sent in seconds.
                if (tsParams.startTime > -1) {
                    // Scale 3 turns milliseconds into seconds without floating point: a startTime
                    // of 1500 becomes position=1.500, and 0 becomes 0.000.
                    query = "position=" + BigDecimal.valueOf(tsParams.startTime, 3).toPlainString();
                }
                if (tsParams.limit > -1) {
                    query += "&limit=" + tsParams.limit;
                }
                if (!TextUtils.isEmpty(tsParams.direction)) {
                    // direction is appended as given, without URL encoding.
                    query += "&direction=" + tsParams.direction;
                }
                if (tsParams.endTime > -1) {
                    // An endTime of 2500 is sent as end=2.500.
                    query += "&end=" + BigDecimal.valueOf(tsParams.endTime, 3).toPlainString();
                }
                // The '?' is added only when at least one parameter was set, so a tsParams with
                // nothing set yields the bare URL.
                if (!TextUtils.isEmpty(query)) {
                    query = "?" + query;
                }
            }
            URL url = new URL("https://" + connectionInfo.homeDatacenterPrefix +
                    "/api/v1/timeSeriesData/" + encodePathSegment(beingId) + "/" +
                    encodePathSegment(timeSeriesName) + query);

            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(60000);
            conn.setReadTimeout(60000);
            conn.setRequestProperty("Accept", "application/json");
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setRequestProperty("X-accessToken", accessToken);

            int responseCode = conn.getResponseCode();
            String response = conn.getResponseMessage();
            Log.i(TAG, "Sent GET TS data request to URL : " + url);
            Log.i(TAG, "Response: " + responseCode + " - " + response);
            if (responseCode == 200) {
                Log.i(TAG, "Get TS data successful!");
                String resp = IOUtils.toString(conn.getInputStream(), "UTF-8");

                try {
                    JSONObject respObj = new JSONObject(resp);
                    TsdData tsdData = new TsdData();

                    // Missing keys fall back to org.json defaults: count 0, has_more false, and
                    // position NaN, which the long cast turns into 0. A position of 2.5 seconds
                    // becomes 2500.
                    tsdData.count = respObj.optInt("count");
                    // Return the returned timestamps in milliseconds to users
                    tsdData.position = (long) ((respObj.optDouble("position")) * 1000);
                    tsdData.has_more = respObj.optBoolean("has_more");

                    // dataList is created only when the reply has a data key; otherwise it keeps
                    // TsdData's own default value.
                    if (respObj.has("data")) {
                        JSONArray dataArray = respObj.getJSONArray("data");
                        Log.d(TAG, "Get time series data list = " + dataArray.toString());

                        tsdData.dataList = new ArrayList<>(dataArray.length());

                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject dataObj = dataArray.getJSONObject(i);

                            TsdPoint pointData = new TsdPoint();
                            // Return the returned timestamps in milliseconds to users
                            pointData.timeStamp = (long) ((dataObj.optDouble("timestamp")) * 1000);
                            // value is stored as the raw object returned by get, so it can be any
                            // JSON type the server sent. When the key is absent, value stays at
                            // TsdPoint's default.
                            if (dataObj.has("value")) {
                                pointData.value = dataObj.get("value");
                            }
                            tsdData.dataList.add(pointData);
                        }
                    }
                    return tsdData;
                } catch (JSONException e) {
                    // A malformed 200 body yields null instead of an exception, so the public
                    // caller returns null and no retry is attempted.
                    Log.e(TAG, e.getMessage());
                    return null;
                }
            } else if (responseCode == 403) {
                throw new TsException(
                        TsError.CLOUD_FORBIDDEN.getDescription() + ": " +
                                "HTTP resp - " + responseCode + ": " + response,
                        TsError.CLOUD_FORBIDDEN.getCode());
            } else if (responseCode == 404) {
                throw new TsException(
                        TsError.CLOUD_NOT_FOUND.getDescription() + ": " +
                                "HTTP resp - " + responseCode + ": " + response,
                        TsError.CLOUD_NOT_FOUND.getCode());
            } else {
                throw new TsException(
                        TsError.CLOUD.getDescription() + ": " +
                                "HTTP resp - " + responseCode + ": " + response,
                        TsError.CLOUD.getCode());
            }
        } catch (IOException e) {
            // As in the info request, network and encoding failures end as INTERNET once the
            // connection is closed.
            Log.e(TAG, e.getMessage());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        throw new TsException(
                TsError.INTERNET.getDescription(),
                TsError.INTERNET.getCode());
    }

    /**
     * Sends DELETE for one named series, and only 200 counts as success. Unlike the GET requests
     * it has no 404 branch, so a missing series ends as CLOUD. A 403 ends as CLOUD_FORBIDDEN,
     * which the caller retries.
     */
    private boolean internalDeleteTimeSeriesInfo(String beingId, String timeSeriesName) {
        HttpURLConnection conn = null;

        if (TextUtils.isEmpty(beingId)) {
            Log.w(TAG, "beingId is empty");
            throw new TsException(
                    TsError.INVALID.getDescription() + ": " + "beingId is empty",
                    TsError.INVALID.getCode());
        }
        if (TextUtils.isEmpty(timeSeriesName)) {
            Log.w(TAG, "timeSeriesName is empty");
            throw new TsException(
                    TsError.INVALID.getDescription() + ": " + "timeSeriesName is empty",
                    TsError.INVALID.getCode());
        }
        String accessToken = getAccessToken();
        if (TextUtils.isEmpty(accessToken)) {
            throw new TsException(
                    TsError.INVALID.getDescription() + ": " + "no accessToken",
                    TsError.INVALID.getCode());
        }
        AopIotBeingManagementApi.ConnectionInfo connectionInfo = mBeingMgrApi.aopIotCloudGetConnectionInfoFromBeingId(beingId);

        try {
            URL url = new URL("https://" + connectionInfo.homeDatacenterPrefix + "/api/v1/timeSeries/" +
                    encodePathSegment(beingId) + "/" + encodePathSegment(timeSeriesName));

            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("DELETE");
            conn.setConnectTimeout(60000);
            conn.setReadTimeout(60000);
            conn.setRequestProperty("Accept", "application/json");
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setRequestProperty("X-accessToken", accessToken);

            int responseCode = conn.getResponseCode();
            String response = conn.getResponseMessage();
            Log.i(TAG, "Sent DELETE TS info request to URL : " + url);
            Log.i(TAG, "Response: " + responseCode + " - " + response);
            if (responseCode == 200) {
                Log.i(TAG, "TS name " + timeSeriesName + " deleted");
                return true;
            } else if (responseCode == 403) {
                throw new TsException(
                        TsError.CLOUD_FORBIDDEN.getDescription() + ": " +
                                "HTTP resp - " + responseCode + ": " + response,
                        TsError.CLOUD_FORBIDDEN.getCode());
            } else {
                throw new TsException(
                        TsError.CLOUD.getDescription() + ": " +
                                "HTTP resp - " + responseCode + ": " + response,
                        TsError.CLOUD.getCode());
            }
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        throw new TsException(
                TsError.INTERNET.getDescription(),
                TsError.INTERNET.getCode());
    }

    /**
     * URLEncoder does form encoding, which writes spaces as '+', so those are replaced with %20
     * for use in a path. A literal '+' is escaped to %2B before the replace, so "a b+c" becomes
     * "a%20b%2Bc", and '/' becomes %2F, keeping each value one segment. The checked exception
     * comes from naming the charset, and the callers absorb it into INTERNET.
     */
    private static String encodePathSegment(String s) throws IOException {
        return URLEncoder.encode(s, "UTF-8").replace("+", "%20");
    }

    /**
     * The token is read again from the internal API on every request, so a credential refresh
     * between the first attempt and the retry is picked up.
     */
    private String getAccessToken()
    {
        return mInternalApi.internalGetUserInfo().accessToken;
    }

    /**
     * Missing keys become empty strings or 0, per the org.json optString and optLong defaults. No
     * field is required, so a malformed entry still yields a TsInfo.
     */
    private TsInfo parseTsInfo(JSONObject obj) {
        TsInfo tsInfo = new TsInfo();
        tsInfo.beingId = obj.optString("being_id");
        tsInfo.segmentSizeSec = obj.optLong("segment_size_sec");
        tsInfo.ttlSec = obj.optLong("ttl_sec");
        tsInfo.timeSeriesName = obj.optString("time_series_name");
        return tsInfo;
    }

    /// TS Error enum
    public enum TsError {
        /**
         * All codes are negative: -1 to -3 for client-side conditions, -100 and below for cloud
         * failures. Callers compare getCode values, as the retry logic does for CLOUD_FORBIDDEN.
         */
        FAIL(-1, "Generic failure"),
        INVALID(-2, "Invalid parameters"),
        INTERNET(-3, "No Internet connection"),
        CLOUD(-100, "Cloud - Generic failure"),
        CLOUD_FORBIDDEN(-101, "Cloud - Being doesn't have authorization"),
        CLOUD_NOT_FOUND(-102, "Cloud - No data found");

        private final int code;
        private final String description;

        TsError(int code, String description) {
            this.code = code;
            this.description = description;
        }

        public String getDescription() { return description; }
        public int getCode() { return code; }

        /**
         * Prints code then description; CLOUD_FORBIDDEN, for example, prints as "-101: Cloud -
         * Being doesn't have authorization".
         */
        @Override
        public String toString() { return code + ": " + description; }
    }
}
