/*
 * Handles sign-in for the screen. It checks connectivity and input, then runs the cloud work on a
 * background AsyncTask: a user login if none is active, device provisioning and device login, and
 * a user-info fetch. If any of these fail, an HTTP check decides whether the account should be
 * sent to the migration dialog or shown an error. On success, a change of stored user id clears
 * cached data and unpairs devices before the new id is saved and the view is told to finish.
 */
package com.galdador.abeing_gateway.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.galdador.abeing_gateway.R;
import com.galdador.abeing_gateway.data.CleanRepositoryImpl;
import com.galdador.abeing_gateway.utils.Utils;
import com.galdador.abeing_gateway.utils.UtilsHelperImpl;
import com.galdador.aopiot.sdk.AopIotBASStatusSubcodes;
import com.galdador.aopiot.sdk.AopIotBeingManagementApi;
import com.galdador.aopiot.sdk.BeingManagementException;
import com.galdador.aopiot.sdk.device.AopIotDeviceBeingManagementApi;
import com.galdador.aopiot.sdk.impl.ConfigApi;

import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SignInPresenter implements SignInContract.ActionsListener {
    /**
     * JSON key read from an error message body; its value is only logged.
     */
    private static final String ERROR_KEY_CODE = "errorCode";
    private static final String TAG = SignInPresenter.class.getSimpleName();

    /**
     * Stripped from exception messages, which are assumed to begin with it. For example,
     * "BeingManagementException: {...}" becomes "{...}".
     */
    private static final String ERROR_MESSAGE_PREFIX = "BeingManagementException: ";
    /**
     * Matched against the parsed error code for logging only; the message shown to the user does
     * not depend on it.
     */
    private static final int CODE_SIGN_IN_AUTHORIZATION_ERROR = -102;

    private Context mContext = null;
    private SignInContract.View mView = null;
    private AopIotBeingManagementApi mBeingManagement = null;
    private AopIotDeviceBeingManagementApi mDeviceBeingMgr = null;
    private AopIotBeingManagementApi.UserInfo mUserInfo = null;
    private AopIotBeingManagementApi.DeviceInfo mDeviceInfo = null;
    private CleanRepositoryImpl mCleanRepositoryImpl = null;
    private UtilsHelperImpl mUtilsHelperImpl = null;

    private Logger mLog = LoggerFactory.getLogger(SignInPresenter.class);

    public SignInPresenter(Context context, SignInContract.View view, AopIotBeingManagementApi api, AopIotDeviceBeingManagementApi deviceBeingMgr, CleanRepositoryImpl cleanRepositoryImpl, UtilsHelperImpl utilsHelperImpl) {
        mContext = context;
        mView = view;
        mBeingManagement = api;
        mDeviceBeingMgr = deviceBeingMgr;
        mCleanRepositoryImpl = cleanRepositoryImpl;
        mUtilsHelperImpl = utilsHelperImpl;
    }

    @Override
    public void goSignIn(String un, String pwd, boolean cloudAgree) {
        // The checks run in order: network first, then empty input, then agreement. For example,
        // an empty password while online gives the invalid-id message even if agreement is false.
        if (!isActiveNetworkConnected()) {
            mLog.debug("Connection lost");
            mView.showErrorMsg(mContext.getString(R.string.signin_dialog_no_network_title));
            mView.showNoNetworkDialog();
        } else if (!TextUtils.isEmpty(un) && !TextUtils.isEmpty(pwd)) {
            if (!cloudAgree) {
                mView.showErrorMsg(mContext.getString(R.string.signin_error_legal_not_agree));
            } else {
                // Account goes in at index 0 and password at index 1, matching how doInBackground
                // reads them.
                new SignInAsync().execute(un, pwd);
            }
        } else {
            mView.showErrorMsg(mContext.getString(R.string.singin_error_invalid_id_pw));
        }
    }

    @Override
    public boolean isActiveNetworkConnected() {
        ConnectivityManager cm =
                (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // True only when an active network exists and is connected or connecting.
        return activeNetwork != null &&
                activeNetwork.isConnectedOrConnecting();
    }

    private void clearCachedDatasAndDevice() {
        mLog.debug("clearCachedDatasAndDevice");
        mCleanRepositoryImpl.unpairAllDevices();
        mCleanRepositoryImpl.clearCacheDatas();
    }

    /**
     * The string result is an error message, and null means success. The fields are written during
     * doInBackground and read in onPostExecute.
     */
    private class SignInAsync extends AsyncTask<String, Void, String> {
        private List<Integer> errorSubcodes;
        private boolean mIsFromAop = false;
        private String mAccount = "";
        private String mPwd = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... userInfo) {
            AopIotBeingManagementApi.UserInfo userinfo = new AopIotBeingManagementApi.UserInfo();
            String errorMsg = null;
            if (userInfo != null) {
                try {
                    // An existing user session skips the user login, and the device login below
                    // still runs.
                    if (!mBeingManagement.aopIotIsUserLoggedIn()) {
                        String logMsg = "start user login";
                        mLog.debug(logMsg);

                        mAccount = userInfo[0];
                        if(!mAccount.contains("@")){
                            mAccount = String.valueOf(mAccount.toUpperCase().charAt(0)) + mAccount.substring(1);
                        }
                        mPwd = userInfo[1];


                        userinfo.username = mAccount;
                        userinfo.password = mPwd;

                        //partner
                        userinfo.partnerId = mContext.getString(R.string.sprout_partner_id);
                        userinfo.appId = mContext.getString(R.string.sprout_app_id);
                        userinfo.timezone = TimeZone.getDefault().getID();
                        mBeingManagement.aopIotCloudLoginUser(userinfo);
                    }

                    String logMsg2 = "start device login";
                    mLog.debug(logMsg2);

                    mDeviceInfo = new AopIotBeingManagementApi.DeviceInfo();
                    mDeviceInfo.partnerId = mContext.getString(R.string.sprout_partner_id);
                    mDeviceInfo.appId = mContext.getString(R.string.sprout_app_id);
                    mDeviceInfo.manufacturerCode = "acer";
                    mDeviceInfo.modelCode = "BW100";
                    // The device is identified by the platform's ANDROID_ID and displayed under
                    // Build.MODEL. Its country is always "US".
                    mDeviceInfo.serialNumber = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
                    mDeviceInfo.country = "US"; //ISO alpha-2 3166 code
                    mDeviceInfo.displayName = Build.MODEL;
                    // The provisioning token from the cloud is required for the device login, so
                    // these two calls must stay in this order.
                    AopIotBeingManagementApi.DeviceProvisionInfo provInfo = mBeingManagement.aopIotCloudGetDeviceProvisioningInfo(mDeviceInfo);
                    mDeviceBeingMgr.aopIotDeviceLogin(mDeviceInfo, provInfo.provisioningToken);

                    // Kept in the outer presenter field because onPostExecute reads userBeingId
                    // from it.
                    mUserInfo = mBeingManagement.aopIotCloudGetUserInfo();
                    String userIdLog = "login finish, user being id: " + mUserInfo.userBeingId;
                    mLog.debug(userIdLog);
                } catch (BeingManagementException e) {
                    // A failure in any step lands here. The prefix is removed, the subcodes are
                    // kept for onPostExecute, and the identity check then runs while still on the
                    // background thread.
                    errorMsg = e.getMessage().substring(ERROR_MESSAGE_PREFIX.length());
                    errorSubcodes = e.getStatusSubcodes();
                    checkUserIdentity();
                }
            } else {
                errorMsg = "no params";
            }
            return errorMsg;
        }

        /**
         * Sends a GET to the checkuser path on the configured mitosisHost, with the account in an
         * x-username header. A true "AOPverified" in the response selects the migration dialog.
         * Any exception, including a missing key, leaves mIsFromAop false.
         */
        private void checkUserIdentity() {
            String mitosisServerUri = ConfigApi.get(mContext).mitosisHost;

            HashMap<String, String> getHeaders = new HashMap<>();
            getHeaders.put("x-username", mAccount);
            String checkUserUri = Utils.getServerUrl(mitosisServerUri, "/byoc/v1/checkuser");
            try {
                JSONObject getResult = mUtilsHelperImpl.getHttpRespObject(checkUserUri, "GET", null, getHeaders);
                if(getResult != null){
                    mIsFromAop = getResult.getBoolean("AOPverified");
                }
            }catch (Exception e) {
                e.printStackTrace();
                mIsFromAop = false;
            }
        }

        @Override
        protected void onPostExecute(String errorMsg) {
            super.onPostExecute(errorMsg);
            if (!TextUtils.isEmpty(errorMsg)) {
                if (mIsFromAop) {
                    mLog.debug("The account is from Aop");
                    mView.showAccountMigrateDialog();
                } else {
                    mLog.error("sign in fail " + errorMsg);
                    try {
                        // Parseable JSON errors always end in the generic invalid-id message, and
                        // the subcode and code branches only log. A non-JSON message such as "no
                        // params" is shown as it is.
                        JSONObject jsonObject = new JSONObject(errorMsg);
                        int errorCode = jsonObject.optInt(ERROR_KEY_CODE);
                        if (errorSubcodes != null && errorSubcodes.size() > 0) {
                            if (errorSubcodes.get(0) == AopIotBASStatusSubcodes.USER_BEING_NOT_FOUND.getCode()) {
                                Log.e(TAG, AopIotBASStatusSubcodes.USER_BEING_NOT_FOUND.getDescription());
                            }
                        } else {
                            if (errorCode == CODE_SIGN_IN_AUTHORIZATION_ERROR) {
                                mLog.error("CODE_SIGN_IN_AUTHORIZATION_ERROR");
                            }
                        }
                        mView.showErrorMsg(mContext.getString(R.string.singin_error_invalid_id_pw));
                    } catch (JSONException e) {
                        mView.showErrorMsg(errorMsg);
                    }
                }

            } else {
                mLog.debug("sign in success");
                SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(mContext);
                // A stored id that is non-empty and differs from the new one means another user
                // signed in, so cached data and paired devices are cleared. A first sign-in with
                // no stored id keeps them.
                if (!TextUtils.isEmpty(sharedPref.getString("user_id", "")) && !sharedPref.getString("user_id", "").equals(mUserInfo.userBeingId)) {
                    clearCachedDatasAndDevice();
                    sharedPref.edit().remove("has_restore_default_dietary").commit();
                }
                // Saves the new user id before telling the view, which then finishes the activity.
                sharedPref.edit().putString("user_id", mUserInfo.userBeingId).apply();
                mView.goSignInSuccess();
            }

        }
    }
}
