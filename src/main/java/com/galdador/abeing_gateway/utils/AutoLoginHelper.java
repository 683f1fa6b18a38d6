/*
 * Signs the app in without user input, using credentials stored as a JSON line in a file under the
 * app's external storage directory. startAutoLogin accepts an existing user or device session when
 * it belongs to the saved account. If a session belongs to a different user, LogoutTask clears it
 * and then SignInTask signs in with the saved credentials. If there is no session and a saved
 * account exists, SignInTask runs directly. Any failed sign-in or logout schedules another
 * startAutoLogin after five seconds, posted to the main thread. After four attempts in one helper
 * instance, the callback reports whether a device session exists.
 */
package com.galdador.abeing_gateway.utils;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;

import com.galdador.abeing_gateway.R;
import com.galdador.abeing_gateway.notification.RegistrationIntentService;
import com.galdador.aopiot.sdk.AopIotBASStatusSubcodes;
import com.galdador.aopiot.sdk.AopIotBeingManagementApi;
import com.galdador.aopiot.sdk.BeingManagementException;
import com.galdador.aopiot.sdk.device.AopIotDeviceBeingManagementApi;
import com.galdador.aopiot.sdk.device.AopIotDeviceRcmdApi;
import com.galdador.aopiot.sdk.impl.AopIotBeingManagementApiImpl;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AutoLoginHelper {

    /**
     * The package name fills the %s, and the file's first line must hold a JSON object with "id"
     * and "pw" fields.
     */
    private static final String FILE_NAME_FORMAT = Environment.getExternalStorageDirectory().getAbsoluteFile() + "/Android/data/%s/files/account/account.txt";
    private static final String ERROR_KEY_CODE = "errorCode";
    /**
     * Compared with the "errorCode" field of a failure message, but only to choose what to log;
     * every failure retries the same way.
     */
    private static final int CODE_SIGN_IN_AUTHORIZATION_ERROR = -102;
    private static final int RETRY_DELAY_PERIOD = 5 * 1000;//5 second

    private Context mContext;
    private TimerTask mTaskRetry;
    /**
     * stopRetry cancels and nulls this timer, because a cancelled java.util.Timer cannot schedule
     * again; startRetry creates a new one when needed.
     */
    private Timer mTimer = new Timer();
    /**
     * Counting through the calls: calls one to four find 0 to 3, which are not above 3, and
     * increment it. The fifth call finds 4 and gives up, so there is one first attempt and at most
     * three retries.
     */
    private int mRetryCount = 0;
    private String mFilePath = "";
    private Logger mLog = LoggerFactory.getLogger(AutoLoginHelper.class);
    private Account mAccount;
    private AopIotBeingManagementApi mBeingMgr;
    private AopIotDeviceBeingManagementApi mDeviceMgr;
    private AutoLoginCallback mCallback;

    public interface AutoLoginCallback {
        void onFinish(boolean success);
    }

    public AutoLoginHelper(Context context) {
        mContext = context;
        mBeingMgr = new AopIotBeingManagementApiImpl(context);
        mDeviceMgr = new AopIotDeviceBeingManagementApi(context);
        mFilePath = String.format(FILE_NAME_FORMAT, context.getPackageName());
        mAccount = getAccount();
    }

    public void startAutoLogin(AutoLoginCallback callback) {
        mLog.debug("startAutoLogin mRetryCount = " + mRetryCount);
        if (mRetryCount > 3) {
            // On giving up, only the device session decides the result, whatever the user session
            // state.
            mCallback.onFinish(mDeviceMgr.aopIotIsDeviceLoggedIn());
            return;
        }
        mRetryCount++;
        mCallback = callback;
        // Either session counts as logged in, even if the other one is missing.
        if (mBeingMgr.aopIotIsUserLoggedIn() || mDeviceMgr.aopIotIsDeviceLoggedIn()) {
            mLog.debug("startAutoLogin, user is login");
            if (!isUserMatch()) {
                new LogoutTask().execute();
            } else {
                mCallback.onFinish(true);
            }
        } else {
            mLog.debug("startAutoLogin, user is not login");
            // An id is required, but the password is passed on as read, even when it is null.
            if (mAccount != null && !TextUtils.isEmpty(mAccount.id)) {
                goSignIn(mAccount.id, mAccount.pw);
            } else {
                mCallback.onFinish(false);
            }
        }
    }

    private Account getAccount() {
        Account account = null;
        File accountFile = new File(mFilePath);
        // File.length() returns 0 for a missing file, so no saved account yields null. Read or
        // parse exceptions are caught and also leave the account null.
        if (accountFile.length() > 0) {
            try {
                FileInputStream fis = new FileInputStream(accountFile);
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(fis));
                String line = bufferedReader.readLine();
                account = new Gson().fromJson(line, Account.class);
                bufferedReader.close();
                fis.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (account != null) {
            mLog.debug("getAccount id = " + account.id);
        } else {
            mLog.error("get account null");
        }
        return account;
    }

    private boolean isUserMatch() {
        AopIotBeingManagementApi.UserInfo userInfo = mBeingMgr.aopIotCacheGetUserInfo();
        // With no saved account or an empty id there is nothing to compare, so any cached user
        // counts as a match. This guarantees that LogoutTask only runs when mAccount has a
        // non-empty id.
        return (mAccount == null || TextUtils.isEmpty(mAccount.id) || mAccount.id.equals(userInfo.username));
    }

    private void goSignIn(String account, String pwd) {
        mLog.debug("goSignIn account = " + account);
        new SignInTask().execute(account, pwd);
    }

    private void startRetry() {
        mLog.debug("startRetry");
        // Any pending retry is cancelled first, so at most one retry is ever scheduled.
        stopRetry();
        mTaskRetry = new TimerTask() {
            @Override
            public void run() {
                // The retry runs on the main thread, as the first attempt and its callback do.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // The retry reuses the callback stored by the first call.
                        startAutoLogin(mCallback);
                    }
                });
            }
        };
        if (mTimer == null) {
            mTimer = new Timer();
        }
        mTimer.schedule(mTaskRetry, RETRY_DELAY_PERIOD);
    }

    private void stopRetry() {
        if (mTaskRetry != null) {
            mTaskRetry.cancel();
        }
        if (mTimer != null) {
            mTimer.cancel();
            mTimer.purge();
            mTimer = null;
        }
    }

    /**
     * Performs, in order, user login (if needed), device provisioning, device login and a
     * user-info refresh. It returns null on success or an error text for onPostExecute.
     */
    private class SignInTask extends AsyncTask<String, Void, String> {
        private List<Integer> errorSubcodes;
        AopIotBeingManagementApi.UserInfo mUserInfo;
        private String mAccount = "";
        private String mPwd = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... arguments) {
            String error = null;
            mUserInfo = new AopIotBeingManagementApi.UserInfo();
            AopIotBeingManagementApi.DeviceInfo deviceInfo = new AopIotBeingManagementApi.DeviceInfo();
            try {
                // A null argument array yields "no params", which onPostExecute treats as a
                // failure and retries.
                if (arguments == null) {
                    error = "no params";
                    return error;
                }
                // With a user session already present, only the device login runs, and mAccount
                // and mPwd keep their empty defaults.
                if (!mBeingMgr.aopIotIsUserLoggedIn()) {
                    mLog.debug("start user login");
                    mAccount = arguments[0];
                    // Usernames without "@" get their first character upper-cased, for example
                    // "abc" becomes "Abc"; email addresses are sent as given.
                    if(!mAccount.contains("@")){
                        mAccount = mAccount.toUpperCase().charAt(0) + mAccount.substring(1);
                    }
                    mPwd = arguments[1];
                    mUserInfo.username = mAccount;
                    mUserInfo.password = mPwd;
                    mUserInfo.partnerId = mContext.getString(R.string.sprout_partner_id);
                    mUserInfo.appId = mContext.getString(R.string.sprout_app_id);
                    mUserInfo.timezone = TimeZone.getDefault().getID();
                    mBeingMgr.aopIotCloudLoginUser(mUserInfo);
                }
                mLog.debug("start device login");
                deviceInfo = new AopIotBeingManagementApi.DeviceInfo();
                deviceInfo.partnerId = mContext.getString(R.string.sprout_partner_id);
                deviceInfo.appId = mContext.getString(R.string.sprout_app_id);
                deviceInfo.manufacturerCode = "acer";
                deviceInfo.modelCode = "BW100";
                // The device's ANDROID_ID serves as the serial number.
                deviceInfo.serialNumber = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
                deviceInfo.country = "US";
                deviceInfo.displayName = Build.MODEL;
                // The provisioning token must be fetched before device login, because the login
                // consumes it.
                AopIotBeingManagementApi.DeviceProvisionInfo deviceProvisionInfo = mBeingMgr.aopIotCloudGetDeviceProvisioningInfo(deviceInfo);
                mDeviceMgr.aopIotDeviceLogin(deviceInfo, deviceProvisionInfo.provisioningToken);
                // Refreshed from the cloud so that onPostExecute can read userBeingId.
                mUserInfo = mBeingMgr.aopIotCloudGetUserInfo();
                mLog.debug("login finish");
            } catch (BeingManagementException e) {
                // The message, minus a fixed-length prefix, is later parsed as a JSON object, and
                // the subcodes are kept for the logging in onPostExecute.
                error = e.getMessage();
                error = error.substring(26);
                errorSubcodes = e.getStatusSubcodes();
            }
            return error;
        }

        @Override
        protected void onPostExecute(String errorMsg) {
            super.onPostExecute(errorMsg);
            // A null or empty message means success.
            if (!TextUtils.isEmpty(errorMsg)) {
                mLog.error("sign in fail " + errorMsg);
                try {
                    JSONObject jobj = new JSONObject(errorMsg);
                    int errorCode = jobj.optInt(ERROR_KEY_CODE);
                    // Subcodes take precedence: errorCode is only examined when there are none. A
                    // JSONException is caught, so the retry below always runs.
                    if (errorSubcodes != null && errorSubcodes.size() > 0) {
                        Integer subCode = errorSubcodes.get(0);
                        if (subCode.intValue() == AopIotBASStatusSubcodes.USER_BEING_NOT_FOUND.getCode()) {
                            mLog.error(AopIotBASStatusSubcodes.USER_BEING_NOT_FOUND.getDescription());
                        }
                    } else if (errorCode == CODE_SIGN_IN_AUTHORIZATION_ERROR) {
                        mLog.error("CODE_SIGN_IN_AUTHORIZATION_ERROR");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                startRetry();
            } else {
                mLog.debug("sign in success");
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
                // If a different user signs in than last time, all local data and the diet restore
                // flag are wiped before the new id is stored. The removal uses commit, so it is
                // written before the apply that follows.
                String beforeId = sp.getString("user_id", "");
                if (!TextUtils.isEmpty(beforeId) && !beforeId.equals(mUserInfo.userBeingId)) {
                    Utils.clearAllData(mContext);
                    //clear DIET UI relative RW record
                    sp.edit().remove("has_restore_default_dietary").commit();
                }
                sp.edit().putString("user_id", mUserInfo.userBeingId).apply();
                mCallback.onFinish(true);
            }
        }
    }

    /**
     * Ends the current sessions so that the saved account can sign in. On success it calls
     * goSignIn, and on failure it schedules a retry.
     */
    private class LogoutTask extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... arguments) {
            String error = "";
            try {
                AopIotDeviceRcmdApi.aopIotRcmdExit();
                GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
                int result = googleAPI.isGooglePlayServicesAvailable(mContext.getApplicationContext());
                // Push registration is only withdrawn when Google Play services are available.
                if (result == ConnectionResult.SUCCESS) {
                    Intent gcmIntent = new Intent(mContext, RegistrationIntentService.class);
                    gcmIntent.putExtra("extra_action", "extra_unregister_gcm");
                    RegistrationIntentService.enqueueWork(mContext, gcmIntent);
                }
                // Logs out the device first, then the user. A BeingManagementException from either
                // one re-initialises the recommendation API and re-enqueues registration,
                // returning the message as the error.
                mDeviceMgr.aopIotCloudLogoutDevice();
                mBeingMgr.aopIotCloudLogoutUser();
            } catch (BeingManagementException exception) {
                AopIotDeviceRcmdApi.aopIotRcmdInit(mContext);
                RegistrationIntentService.enqueueWork(mContext, new Intent());
                error = exception.getMessage();
                mLog.debug("LogoutTask fail " + error);
                exception.printStackTrace();
            }
            // The push identifiers and all notifications are cleared whether or not logout
            // succeeded.
            PreferenceManager.getDefaultSharedPreferences(mContext).edit().remove("fcmIdentifier").remove("fcmToken").commit();
            NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancelAll();
            return error;
        }

        @Override
        protected void onPostExecute(String error) {
            super.onPostExecute(error);
            if (TextUtils.isEmpty(error)) {
                mLog.debug("logout success");
                // Safe to dereference because LogoutTask only starts when isUserMatch found a
                // saved account with a non-empty id.
                goSignIn(mAccount.id, mAccount.pw);
            } else {
                mLog.debug("logout fail");
                startRetry();
            }
        }
    }

    /**
     * Filled by Gson from the JSON keys "id" and "pw", which must match these field names.
     */
    private class Account {
        String id;
        String pw;
    }
}
