package com.galdador.abeing_gateway.ble;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Base64;

import com.galdador.abeing_gateway.DataSyncService;
import com.galdador.abeing_gateway.R;
import com.galdador.abeing_gateway.data.DeviceRepositoryImpl;
import com.galdador.abeing_gateway.data.HistoryRepositoryImpl;
import com.galdador.abeing_gateway.data.tables.activity.Sleep;
import com.galdador.abeing_gateway.data.tables.activity.Step;
import com.galdador.abeing_gateway.data.tables.device.Device;
import com.galdador.abeing_gateway.data.tables.phsiological.Rhr;
import com.galdador.abeing_gateway.utils.Fitbit2Api;
import com.galdador.aopiot.sdk.AopIotBeingManagementApi;
import com.galdador.aopiot.sdk.impl.AopIotBeingManagementApiImpl;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.scribe.model.OAuthRequest;
import org.scribe.model.Response;
import org.scribe.model.Token;
import org.scribe.model.Verb;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.net.HttpURLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

/**
 * The linked Fitbit account: its tokens (kept in the default preferences under Fitbit2Api's keys, put there by the
 * sign-in), their refresh, and the fetch of the account's tracker and of today's steps, sleep and resting heart rate
 * into the database through Fitbit's web API.
 */
public class FitbitDataManager {
    private static final String ACTION_LINK_FITBIT_DEVICE = "com.galdador.abeing_gateway.ACTION_LINK_FITBIT_DEVICE";
    private static final String ACTION_LINK_FITBIT_DEVICE_LINKED = "com.galdador.abeing_gateway.ACTION_LINK_FITBIT_DEVICE_LINKED";
    private static final String ACTION_LINK_FITBIT_DEVICE_FAILED = "com.galdador.abeing_gateway.ACTION_LINK_FITBIT_DEVICE_FAILED";
    /** The app's client credentials at Fitbit, set for a release. */
    public static final String CLIENT_ID = "YOUR_FITBIT_CLIENT_ID";
    public static final String CLIENT_SECRET = "YOUR_FITBIT_CLIENT_SECRET";

    private final Context mContext;
    private final SharedPreferences mPreferences;
    private Logger mLog = LoggerFactory.getLogger(FitbitDataManager.class);

    public FitbitDataManager(Context context) {
        mContext = context;
        mPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public boolean isLogin() {
        return !TextUtils.isEmpty(mPreferences.getString(Fitbit2Api.KEY_PREF_FITBIT_ACCESS_TOKEN, null));
    }

    public void deleteLoginInfo() {
        mPreferences.edit()
                .remove(Fitbit2Api.KEY_PREF_FITBIT_USER_ID)
                .remove(Fitbit2Api.KEY_PREF_FITBIT_ACCESS_TOKEN)
                .remove(Fitbit2Api.KEY_PREF_FITBIT_REFRESH_TOKEN)
                .remove(Fitbit2Api.KEY_PREF_FITBIT_LATEST_UPDATE_TIME)
                .remove(Fitbit2Api.KEY_PREF_FITBIT_SERIAL)
                .remove(Fitbit2Api.KEY_PREF_FITBIT_MODEL)
                .apply();
    }

    /**
     * Trades the refresh token for new tokens; call off the main thread.
     *
     * @return the HTTP status of the token endpoint; 401 without a refresh token, -1 when it can't be reached
     */
    public int refreshFitbitToken() {
        String refreshToken = mPreferences.getString(Fitbit2Api.KEY_PREF_FITBIT_REFRESH_TOKEN, null);
        if (TextUtils.isEmpty(refreshToken)) {
            return HttpURLConnection.HTTP_UNAUTHORIZED;
        }
        Fitbit2Api api = new Fitbit2Api();
        OAuthRequest request = new OAuthRequest(api.getAccessTokenVerb(), api.getAccessTokenEndpoint());
        request.addHeader("Authorization", "Basic "
                + Base64.encodeToString((CLIENT_ID + ":" + CLIENT_SECRET).getBytes(), Base64.NO_WRAP));
        request.addBodyParameter("grant_type", "refresh_token");
        request.addBodyParameter("refresh_token", refreshToken);
        try {
            Response response = request.send();
            if (response.getCode() == HttpURLConnection.HTTP_OK) {
                Token token = api.getAccessTokenExtractor().extract(response.getBody());
                JSONObject body = new JSONObject(token.getRawResponse());
                mPreferences.edit()
                        .putString(Fitbit2Api.KEY_PREF_FITBIT_ACCESS_TOKEN, token.getToken())
                        .putString(Fitbit2Api.KEY_PREF_FITBIT_REFRESH_TOKEN, body.optString("refresh_token", refreshToken))
                        .putString(Fitbit2Api.KEY_PREF_FITBIT_USER_ID, body.optString("user_id"))
                        .apply();
            }
            return response.getCode();
        } catch (Exception e) {
            mLog.error("refresh Fitbit token failed", e);
            return -1;
        }
    }

    /**
     * Reads the account's tracker (serial and model to the preferences; a broadcast tells whether it is linked already)
     * and today's readings into the database, then asks DataSyncService to upload them, on a thread of its own.
     * Without a signed-in account it only broadcasts that linking failed.
     */
    public void FetchUserData() {
        if (!isLogin()) {
            mContext.sendBroadcast(new Intent(ACTION_LINK_FITBIT_DEVICE_FAILED));
            return;
        }
        new Thread(this::fetch).start();
    }

    private void fetch() {
        try {
            JSONArray devices = new JSONArray(get("/1/user/-/devices.json"));
            if (devices.length() == 0) {
                mContext.sendBroadcast(new Intent(ACTION_LINK_FITBIT_DEVICE_FAILED));
                return;
            }
            String serial = devices.getJSONObject(0).getString("id");
            mPreferences.edit()
                    .putString(Fitbit2Api.KEY_PREF_FITBIT_SERIAL, serial)
                    .putString(Fitbit2Api.KEY_PREF_FITBIT_MODEL, devices.getJSONObject(0).optString("deviceVersion"))
                    .apply();
            String name = mContext.getString(R.string.dev_name_fitbit_chargehr);
            Device linked = new DeviceRepositoryImpl(mContext).getDeviceByName(name);
            mContext.sendBroadcast(new Intent(linked != null && serial.equals(linked.deviceMac)
                    ? ACTION_LINK_FITBIT_DEVICE_LINKED : ACTION_LINK_FITBIT_DEVICE));

            AopIotBeingManagementApi.UserInfo user = new AopIotBeingManagementApiImpl(mContext).aopIotCacheGetUserInfo();
            if (user == null) {
                return;
            }
            HistoryRepositoryImpl history = new HistoryRepositoryImpl(mContext);
            JSONObject steps = new JSONObject(get("/1/user/-/activities/steps/date/today/1d.json"))
                    .getJSONArray("activities-steps").getJSONObject(0);
            Step step = new Step(user.userBeingId, day(steps.getString("dateTime")), steps.getInt("value"), name, serial, 0);
            if (!history.checkStepDataIsExist(step)) {
                history.insertStep(Collections.singletonList(step));
            }
            JSONObject sleep = new JSONObject(get("/1.2/user/-/sleep/date/today.json")).getJSONObject("summary");
            Sleep sleepRow = new Sleep(user.userBeingId, step.timestamp, sleep.getInt("totalMinutesAsleep"), name, serial, 0);
            if (!history.checkSleepDataIsExist(sleepRow)) {
                history.insertSleep(Collections.singletonList(sleepRow));
            }
            JSONObject heart = new JSONObject(get("/1/user/-/activities/heart/date/today/1d.json"))
                    .getJSONArray("activities-heart").getJSONObject(0).getJSONObject("value");
            if (heart.has("restingHeartRate")) {
                Rhr rhr = new Rhr(user.userBeingId, step.timestamp, heart.getInt("restingHeartRate"), name, serial, 0);
                if (!history.checkRhrDataIsExist(rhr)) {
                    history.insertRhr(Collections.singletonList(rhr));
                }
            }
            mPreferences.edit().putLong(Fitbit2Api.KEY_PREF_FITBIT_LATEST_UPDATE_TIME, System.currentTimeMillis()).apply();
            mContext.startService(new Intent(mContext, DataSyncService.class));
        } catch (Exception e) {
            mLog.error("fetch Fitbit data failed", e);
        }
    }

    private String get(String path) throws JSONException {
        OAuthRequest request = new OAuthRequest(Verb.GET, Fitbit2Api.getUrl("api.fitbit.com", path));
        request.addHeader("Authorization", "Bearer " + mPreferences.getString(Fitbit2Api.KEY_PREF_FITBIT_ACCESS_TOKEN, ""));
        Response response = request.send();
        if (response.getCode() != HttpURLConnection.HTTP_OK) {
            throw new JSONException("HTTP " + response.getCode() + " for " + path);
        }
        return response.getBody();
    }

    /** A day's readings are stored at 00:00:20 of that day, as Google Fit's are. */
    private static Date day(String date) throws ParseException {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(date + " 00:00:20");
    }
}
