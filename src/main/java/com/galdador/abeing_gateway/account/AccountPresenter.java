/*
 * Drives the account screen: it shows the stored profile, asks the cloud to refresh it through a
 * remote-command round trip, and logs the device and user out. loadProfile hands the local profile
 * to the view, registers mRcmdCommandCb, sends an "updateProfile" request through the KVS API on a
 * worker thread and posts a 30-second timeout to mHandler. A matching "done" ack removes that
 * timeout and starts LoadUserInfoTask, which reads the "profile" value, flattens its nested parts,
 * stores it if it changed and then unregisters the callback. If the timeout fires first, the
 * handler unregisters the callback instead. goLogout checks connectivity before LogoutTask ends
 * the cloud session and clears local push and notification state.
 */
package com.galdador.abeing_gateway.account;

import android.app.NotificationManager;
import android.arch.lifecycle.LiveData;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.galdador.abeing_gateway.R;
import com.galdador.abeing_gateway.data.ProfileRepository;
import com.galdador.abeing_gateway.data.tables.Profile;
import com.galdador.abeing_gateway.notification.RegistrationIntentService;
import com.galdador.abeing_gateway.utils.Def;
import com.galdador.aopiot.sdk.AopIotBeingManagementApi;
import com.galdador.aopiot.sdk.BeingManagementException;
import com.galdador.aopiot.sdk.KvsException;
import com.galdador.aopiot.sdk.MQTTErrorEventType;
import com.galdador.aopiot.sdk.device.AopIotDeviceBeingManagementApi;
import com.galdador.aopiot.sdk.device.AopIotDeviceKvsApi;
import com.galdador.aopiot.sdk.device.AopIotDeviceRcmdApi;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AccountPresenter implements AccountContract.ActionsListener {
    private static final String TAG = AccountPresenter.class.getSimpleName();
    private Logger mLog = LoggerFactory.getLogger(AccountPresenter.class);

    /**
     * Remote-command listener for the updateProfile exchange; it is registered only while a
     * refresh is pending, and only status updates do any work.
     */
    private AopIotDeviceRcmdApi.AopIotRcmdCommandCb mRcmdCommandCb = new AopIotDeviceRcmdApi.AopIotRcmdCommandCb() {
        @Override
        public void aopIotRcmdOnConnected() {
        }

        @Override
        public void aopIotRcmdOnFailed(MQTTErrorEventType mqttErrorEventType, String s) {
            mLog.error("remote command onFailed callback, error: " + s);
        }

        @Override
        public void aopIotRcmdOnStatusUpdate(AopIotDeviceRcmdApi.AopIotRcmdInitiatorId aopIotRcmdInitiatorId, String type, byte[] ack) {
            mLog.info("command type = " + type + " ack = " + new String(ack));
            String result = new String(ack);
            JSONObject jsonObject;

            // Only a non-empty "RequestAck" is parsed. For example,
            // {"payload":{"command":"updateProfile","userBeingId":X,"actionstate":"done"}}, where
            // X equals the cached userBeingId, cancels the timeout and reloads the profile; any
            // other ack is ignored.
            if (!TextUtils.isEmpty(type) && type.equals("RequestAck") && !TextUtils.isEmpty(result)) {
                try {
                    JSONObject ResultObject = new JSONObject(result);
                    jsonObject = ResultObject.getJSONObject("payload");
                    String command = jsonObject.getString("command");

                    if (!TextUtils.isEmpty(command)) {
                        if (command.equals("updateProfile")) {
                            mLog.info("update profile result = " + ResultObject.get("payload").toString());
                            // mUserInfo is filled by the worker thread in loadProfile, so this
                            // check depends on that thread having run. A payload without
                            // userBeingId or actionstate makes get throw JSONException, which the
                            // catch below handles.
                            if (jsonObject.get("userBeingId").equals(mUserInfo.userBeingId) && jsonObject.get("actionstate").equals("done")) {
                                // remove msg, since already got ack from remote command
                                mHandler.removeMessages(Def.MESSAGE_TIMEOUT);

                                // load profile again
                                LoadUserInfoTask loadUserInfoTask = new LoadUserInfoTask();
                                loadUserInfoTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            }
                        }
                    }
                } catch (JSONException e) {
                    // A malformed ack only logs; the callback stays registered, so the timeout or
                    // a later valid ack still ends the exchange.
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * The no-Looper Handler constructor binds to the constructing thread's Looper, so the
     * presenter must be built on a thread that has one, normally the main thread. Returning true
     * marks every message as handled.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == Def.MESSAGE_TIMEOUT) {
                mLog.info("couldn't receive ack after 30s or get fail ack");
                // The timeout path ends the exchange, so an ack that arrives late no longer
                // triggers a reload.
                AopIotDeviceRcmdApi.unregisterListener(mRcmdCommandCb);
            }
            return true;
        }
    });

    private AccountContract.View mView;
    private Context mContext;
    private ProfileRepository mProfileRepository;

    private AopIotBeingManagementApi mBeingManagement;
    private AopIotDeviceBeingManagementApi mDeviceBeingMgr;
    private AopIotDeviceKvsApi mAopIotDeviceKvsApi;

    private AopIotBeingManagementApi.UserInfo mUserInfo;
    private AopIotBeingManagementApi.DeviceInfo mDeviceInfo;

    /**
     * Only stores its collaborators; nothing is loaded or registered until loadProfile or goLogout
     * is called.
     */
    AccountPresenter(Context mContext, AccountContract.View mProfileView, ProfileRepository profileRepository, AopIotBeingManagementApi aopIotBeingManagementApi, AopIotDeviceBeingManagementApi aopIotDeviceBeingManagementApi, AopIotDeviceKvsApi aopIotDeviceKvsApi) {
        this.mContext = mContext;
        this.mView = mProfileView;
        this.mProfileRepository = profileRepository;
        this.mBeingManagement = aopIotBeingManagementApi;
        this.mDeviceBeingMgr = aopIotDeviceBeingManagementApi;
        this.mAopIotDeviceKvsApi = aopIotDeviceKvsApi;
    }

    @Override
    public void goLogout() {
        // Offline, only a dialog is shown and no logout call is attempted.
        if (isActiveNetworkConnected()) {
            LogoutTask logoutTask = new LogoutTask();
            logoutTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            mView.showAlertDialog(mContext.getString(R.string.signin_dialog_no_network_title));
        }
    }

    @Override
    public void loadProfile() {
        // The cached profile goes to the view first, so the screen has data while the cloud
        // refresh is still running.
        mProfileRepository.loadProfile(new ProfileRepository.LoadLiveProfileCallback() {
            @Override
            public void onLiveProfileLoaded(LiveData<Profile> profile) {
                mView.setProfile(profile);
            }
        });

        // The cloud's profile is asked for; its ack starts the reload, or message 1111 gives up.
        AopIotDeviceRcmdApi.registerListener(mRcmdCommandCb);
        // The cache reads and the cloud put run off the calling thread; mUserInfo and mDeviceInfo
        // are assigned here and later read by the ack callback.
        new Thread() {
            @Override
            public void run() {
                mUserInfo = mBeingManagement.aopIotCacheGetUserInfo();
                mDeviceInfo = mDeviceBeingMgr.aopIotCacheGetDeviceInfo();
                try {
                    // The request names this user and device; the timestamp is epoch milliseconds
                    // written as a string.
                    JSONObject request = new JSONObject().put("version", "v1")
                            .put("userName", mUserInfo.username)
                            .put("userBeingId", mUserInfo.userBeingId)
                            .put("deviceBeingId", mDeviceInfo.deviceBeingId)
                            .put("timestamp", String.valueOf(System.currentTimeMillis()));
                    mAopIotDeviceKvsApi.aopIotCloudPutData("updateProfile", request.toString());
                } catch (JSONException | KvsException e) {
                    // If the request fails, no ack will come, and the pending timeout unregisters
                    // the callback.
                    mLog.error("updateProfile request exception: " + e.getMessage());
                }
            }
        }.start();
        // This is posted after the thread starts, so it is pending before any ack can remove it;
        // unless a matching ack removes it, it fires 30000 ms later.
        mHandler.sendEmptyMessageDelayed(Def.MESSAGE_TIMEOUT, 30000L);
    }

    /**
     * A connecting network counts as connected; with no active network the result is false.
     */
    public boolean isActiveNetworkConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        boolean isConnected = (activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting());
        return isConnected;
    }

    /**
     * Runs only after a matching ack. newProfile stays null when nothing was read or parsing
     * failed, and onPostExecute reports failure from that.
     */
    private class LoadUserInfoTask extends AsyncTask<Void, Void, Void> {
        Profile newProfile;

        @Override
        protected Void doInBackground(Void... voids) {
            String profileRawData = null;

            try {
                profileRawData = mAopIotDeviceKvsApi.aopIotCloudGetData("profile");
                mLog.info("profileRawData = " + profileRawData);
                // A null or empty cloud value ends the task early without touching the database.
                if (TextUtils.isEmpty(profileRawData)) {
                    return null;
                }

                Gson gson = new Gson();
                newProfile = gson.fromJson(profileRawData, Profile.class);

                // convert model
                newProfile.setSipHost(newProfile.getSip().sipHost);
                newProfile.setSipPassword(newProfile.getSip().sipPassword);
                newProfile.setSipUsername(newProfile.getSip().sipUsername);
                //caregiver start
                String caregiverPrimary = "";
                String caregiverInfo = "";
                if (newProfile.getCaregiver_info().length > 0) {
                    caregiverPrimary = newProfile.getCaregiver_info()[0].telecom;
                }
                for (Profile.CaregiverInfoEntity info : newProfile.getCaregiver_info()) {
                    if(!caregiverInfo.isEmpty()){
                        caregiverInfo = caregiverInfo + "\t";
                    }
                    caregiverInfo = caregiverInfo + info.name;
                    if (info.branchRoleId.equals("2")) {
                        caregiverPrimary = info.telecom;
                    }
                }
                newProfile.setCaregiverLevel(caregiverInfo);
                newProfile.setCaregiverContact(caregiverPrimary);
                //caregiver end
                //Thermomter start
                newProfile.setThermomterEar(newProfile.getThermometer().ear);
                newProfile.setThermomterArmpit(newProfile.getThermometer().armpit);
                newProfile.setThermomterOral(newProfile.getThermometer().oral);
                newProfile.setThermomterTemporal(newProfile.getThermometer().temporal);
                //Thermomter end

                Profile oldProfile = mProfileRepository.loadProfile();
                if (oldProfile == null || (newProfile != null && !oldProfile.equals(newProfile))) {
                    mLog.info("DB is null or profile has changed, insert to DB");
                    mProfileRepository.insertProfile(newProfile);
                }
            } catch (JsonSyntaxException | KvsException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            if (newProfile != null) {
                mLog.info("loading user info success");
            } else {
                mLog.info("loading user info fail");
            }

            // The exchange ends here on both success and failure.
            AopIotDeviceRcmdApi.unregisterListener(mRcmdCommandCb);

        }
    }

    /**
     * Returns "" on success, or the message of the BeingManagementException that stopped the cloud
     * steps.
     */
    private class LogoutTask extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mView.showProgressIndicator(true);
        }

        @Override
        protected String doInBackground(Void... voids) {
            String errorMessage = "";

            try {
                // Steps run in order: stop remote commands, queue GCM unregistration if Play
                // services is available, clear the cloud notification token, then log out the
                // device and then the user. A throw skips the remaining cloud steps.
                AopIotDeviceRcmdApi.aopIotRcmdExit();

                if (GoogleApiAvailability.getInstance()
                        .isGooglePlayServicesAvailable(mContext.getApplicationContext()) == ConnectionResult.SUCCESS) {
                    Intent intent = new Intent(mContext, RegistrationIntentService.class);
                    intent.putExtra("extra_action", "extra_unregister_gcm");
                    RegistrationIntentService.enqueueWork(mContext, intent);
                }

                mLog.debug("unregister token in mitosis");
                // Sends an empty string as the notification token.
                mBeingManagement.aopIotCloudUpdateNotificationToken("");
                mDeviceBeingMgr.aopIotCloudLogoutDevice();
                mBeingManagement.aopIotCloudLogoutUser();
            } catch (BeingManagementException e) {
                errorMessage = e.getMessage();
                mLog.debug("LogoutTask fail " + errorMessage);
                e.printStackTrace();
            }

            // Local cleanup runs even when a cloud step failed; commit writes synchronously, which
            // is acceptable on this worker thread.
            PreferenceManager.getDefaultSharedPreferences(mContext)
                    .edit()
                    .remove("fcmIdentifier")
                    .remove("fcmToken")
                    .commit();

            NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            // Removes every notification this app has posted.
            manager.cancelAll();
            return errorMessage;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            mView.showProgressIndicator(false);
            mLog.info(TextUtils.isEmpty(result) ? "logout success" : "logout fail");
            // The view is told logout succeeded in both cases; the result only changes the log
            // line.
            mView.logoutSuccess();
        }
    }
}
