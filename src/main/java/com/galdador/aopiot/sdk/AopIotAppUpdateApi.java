package com.galdador.aopiot.sdk;

import static com.galdador.aopiot.sdk.impl.AopIotBeingManagementApiImpl.BeingManagementError.CLOUD_NOT_FOUND;
import static com.galdador.aopiot.sdk.impl.AopIotBeingManagementApiImpl.BeingManagementError.INVALID;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.galdador.aopiot.sdk.impl.ConfigApi;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.apache.commons.io.IOUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 *     The AopIotAppUpdateApi provides methods for querying information about app updates.
 * </p>
 */
public class AopIotAppUpdateApi {
    private static final String TAG = AopIotAppUpdateApi.class.getSimpleName();
    /**
     * Wire values of the "updateImportance" JSON field; they are compared case-sensitively, and
     * any other value, missing field included, maps to AOP_IOT_APP_UPDATE_NONE.
     */
    private static final String AOP_IOT_APP_UPDATE_HTTP_RESPONSE_NONE = "NONE";
    private static final String AOP_IOT_APP_UPDATE_HTTP_RESPONSE_OPTIONAL = "OPTIONAL";
    private static final String AOP_IOT_APP_UPDATE_HTTP_RESPONSE_NORMAL = "NORMAL";
    private static final String AOP_IOT_APP_UPDATE_HTTP_RESPONSE_CRITICAL = "CRITICAL";

    /**
     * Used by AopIotAppUpdateApi to indicate whether or not a software update is available for
     * download.  Values for AopIotAppUpdateAvailabilityInfo.importance.
     */
    public static final int AOP_IOT_APP_UPDATE_NONE = 1;
    /**
     * Only OPTIONAL, NORMAL and CRITICAL mean an update can be downloaded; the values rise with
     * urgency, so "importance >= AOP_IOT_APP_UPDATE_OPTIONAL" tests for availability.
     */
    public static final int AOP_IOT_APP_UPDATE_OPTIONAL = 2;
    public static final int AOP_IOT_APP_UPDATE_NORMAL = 3;
    public static final int AOP_IOT_APP_UPDATE_CRITICAL = 4;

    /**
     * Contains information about an app update that's available for download. Describes the
     * contents of an app updated availability info.
     *
     * See AopIotAppUpdateAvailabilityInfo.importance for an integer constant used to indicate the
     * importance of an availability app update info record.
     */
    public static class AopIotAppUpdateAvailabilityInfo {
        /**
         * Unique name of the application update. This could be the semantic version number
         * that follows {MajorVersion}.{MinorVersion}.{BuildVersion}.
         */
        public String appVersionName;

        /**
         * Url from which this application can be downloaded.
         */
        public String contentUrl;

        /**
         * Update importance. Indicates the urgency of the update and determines
         * availability. Will be either AOP_IOT_APP_UPDATE_NONE, AOP_IOT_APP_UPDATE_OPTIONAL,
         * AOP_IOT_APP_UPDATE_NORMAL or AOP_IOT_APP_UPDATE_CRITICAL
         * An application update is only available for download if importance
         * is AOP_IOT_APP_UPDATE_OPTIONAL, AOP_IOT_APP_UPDATE_NORMAL or AOP_IOT_APP_UPDATE_CRITICAL.
         */
        public int importance = 0;

        /**
         * SHA1 hash string for this software update.
         */
        public String contentSha1Hash;

        /**
         * Byte size of this software update.
         */
        public long contentSizeBytes;
    }

    /**
     * Checks for an available applied update.
     *
     * @param context (Android context object for the application that checks for an update)
     * @param appId  (Unique identifier for the application that checks for an update)
     * @param currentAppVersionName  (Current version of the application that checks for an update)
     * @return  (AopIotAppUpdateAvailabilityInfo object describing the software update that is
     * available)
     */
    public static AopIotAppUpdateAvailabilityInfo aopIotAppUpdateCheck(
            Context context, String appId, String currentAppVersionName) {
        // Stays null when the request or its parsing fails with a JSONException or IOException, so
        // callers must treat a null result as "check failed", not as "no update".
        AopIotAppUpdateAvailabilityInfo outData = null;
        HttpURLConnection urlConnection = null;

        // Both arguments are checked before any network work, so empty or null input fails fast
        // with INVALID instead of producing a request with blank query parameters.
        if (TextUtils.isEmpty(appId)) {
            String errorMsg = INVALID.getDescription() + ": no appId";
            throw new BeingManagementException(errorMsg, INVALID.getCode(), null, null, null);
        }
        if (TextUtils.isEmpty(currentAppVersionName)) {
            String errorMsg = INVALID.getDescription() + ": no appVersionName";
            throw new BeingManagementException(errorMsg, INVALID.getCode(), null, null, null);
        }

        try {
            // Host and port come from the stored settings; both values end up inside the URL
            // unencoded, while appId and the version name are URL-encoded.
            ConfigApi.Settings settings = ConfigApi.get(context);

            // Setup HTTP request.
            URL url = new URL("https"
                    + "://" + settings.mitosisHost + ":" + settings.mitosisBasPort
                    + "/api/v1/softwareUpdateMetadata"
                    + "?appId=" + URLEncoder.encode(appId, "UTF-8")
                    + "&currentAppVersionName=" + URLEncoder.encode(currentAppVersionName, "UTF-8"));
            // The connection is disconnected in the finally block below once the call ends.
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("GET");
            // Both timeouts are 60000 ms, so a stalled server can block the calling thread for
            // about two minutes in total; call this off the main thread.
            urlConnection.setConnectTimeout(60000);
            urlConnection.setReadTimeout(60000);
            urlConnection.setRequestProperty("Accept", "application/json");
            urlConnection.setRequestProperty("Content-Type", "application/json");
            // This call sends the request; a connection failure throws IOException, which the
            // outer catch logs and turns into a null return.
            int httpResponseCode = urlConnection.getResponseCode();
            String httpResponseMessage = urlConnection.getResponseMessage();

            Log.i(TAG, "Check app update from URL : " + url);
            Log.i(TAG, "Response: " + httpResponseCode + " - " + httpResponseMessage);

            // Only 200 counts as success; any other status, including other 2xx codes, is reported
            // as CLOUD_NOT_FOUND.
            if (httpResponseCode == HttpURLConnection.HTTP_OK) {
                outData = new AopIotAppUpdateAvailabilityInfo();

                String responseBody;
                try (InputStream is = urlConnection.getInputStream()) {
                    responseBody = IOUtils.toString(is, "UTF-8");
                }

                JSONObject json = new JSONObject(responseBody);
                // optString and optLong never throw for absent fields: missing strings become ""
                // and a missing size becomes 0, so a reply of "{}" still yields an object with
                // importance NONE.
                outData.appVersionName = json.optString("appVersionName");
                outData.contentUrl = json.optString("contentUrl");

                String importanceStr = json.optString("updateImportance");
                // Any unrecognised importance, including lower-case spellings, falls through to
                // NONE rather than raising an error.
                if (AOP_IOT_APP_UPDATE_HTTP_RESPONSE_OPTIONAL.equals(importanceStr)) {
                    outData.importance = AOP_IOT_APP_UPDATE_OPTIONAL;
                } else if (AOP_IOT_APP_UPDATE_HTTP_RESPONSE_NORMAL.equals(importanceStr)) {
                    outData.importance = AOP_IOT_APP_UPDATE_NORMAL;
                } else if (AOP_IOT_APP_UPDATE_HTTP_RESPONSE_CRITICAL.equals(importanceStr)) {
                    outData.importance = AOP_IOT_APP_UPDATE_CRITICAL;
                } else {
                    outData.importance = AOP_IOT_APP_UPDATE_NONE;
                }

                outData.contentSha1Hash = json.optString("contentSha1Hash");
                outData.contentSizeBytes = json.optLong("contentSizeBytes");
            }
            else {
                // The message starts from the status text and gains ", subStatus: ..." only when
                // the error body parses as JSON; with no body the message is just the description
                // and status text.
                String errorStr = CLOUD_NOT_FOUND.getDescription() + ": " + httpResponseMessage;
                // Parse any error information returned.
                try (InputStream httpErrorIs = urlConnection.getErrorStream()) {
                    // getErrorStream can return null when the server sent no body, so the parse is
                    // skipped and the bare message is used.
                    if (httpErrorIs != null) {
                        String httpErrorResponseBodyStr = IOUtils.toString(httpErrorIs, "UTF-8");
                        Log.e(TAG, "error response: " + httpErrorResponseBodyStr);
                        JSONObject httpErrorJSON = new JSONObject(httpErrorResponseBodyStr);
                        // optString yields "" if subStatus is absent, giving a trailing ",
                        // subStatus: " with nothing after it.
                        errorStr += ", subStatus: " + httpErrorJSON.optString("subStatus");
                    }
                }
                catch (JSONException | IOException ex) {
                    // Failing to read or parse the error body is only logged, so the
                    // CLOUD_NOT_FOUND exception below is still thrown with whatever message was
                    // built so far.
                    Log.e(TAG, "IOException occurred on attempting to parse HttpURLConnection " +
                            "errorStream: " + ex.getMessage());
                }

                // This is thrown outside the outer catch's types, so a non-200 reply always
                // reaches the caller as an exception rather than a null return.
                throw new BeingManagementException(errorStr, CLOUD_NOT_FOUND.getCode(), null, null, null);
            }
        } catch (JSONException | IOException ex) {
            // Swallowing here means a malformed success body or a network failure produces a null
            // result with only a log line.
            Log.e(TAG, ex.getMessage());
            outData = null;
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }

        return outData;
    }
}
