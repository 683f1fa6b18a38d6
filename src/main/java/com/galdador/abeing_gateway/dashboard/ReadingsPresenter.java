/*
 * Coordinates the readings dashboard: it gathers the stored profile, readings and devices through
 * chained repository callbacks and hands them to the view together. It also requests a fresh
 * profile from the cloud by putting an "updateProfile" record, then waits for a matching
 * remote-command acknowledgement. That acknowledgement starts LoadUserInfoTask, which downloads,
 * flattens and stores the profile. A 30-second handler timeout unregisters the listener if no
 * matching acknowledgement arrives. A connectivity receiver repeats the request whenever the
 * network changes and no profile is stored yet.
 */
package com.galdador.abeing_gateway.dashboard;

import android.arch.lifecycle.LiveData;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.galdador.abeing_gateway.DataSyncService;
import com.galdador.abeing_gateway.data.DeviceRepository;
import com.galdador.abeing_gateway.data.HistoryRepository;
import com.galdador.abeing_gateway.data.ProfileRepository;
import com.galdador.abeing_gateway.data.ReadingsRepository;
import com.galdador.abeing_gateway.data.tables.Profile;
import com.galdador.abeing_gateway.data.tables.ReadingsData;
import com.galdador.abeing_gateway.data.tables.device.Device;
import com.galdador.abeing_gateway.utils.Utils;
import com.galdador.aopiot.sdk.AopIotBeingManagementApi;
import com.galdador.aopiot.sdk.BeingManagementException;
import com.galdador.aopiot.sdk.KvsException;
import com.galdador.aopiot.sdk.MQTTErrorEventType;
import com.galdador.aopiot.sdk.device.AopIotDeviceBeingManagementApi;
import com.galdador.aopiot.sdk.device.AopIotDeviceKvsApi;
import com.galdador.aopiot.sdk.device.AopIotDeviceRcmdApi;
import com.galdador.aopiot.sdk.impl.ConfigApi;
import com.google.gson.Gson;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReadingsPresenter implements ReadingsContract.ActionsListener {

    private final String TAG = ReadingsPresenter.class.getSimpleName();
    private Logger mLog = LoggerFactory.getLogger(ReadingsPresenter.class);

    /**
     * Tag of the timeout message that sendUpdateProfileRequest posts and mHandler handles; a
     * matching "done" acknowledgement removes it before it fires.
     */
    private static final int MSG_REQ_TIMEOUT = 1111;


    private Context mContext;

    private ReadingsRepository mReadingsRepository;

    private DeviceRepository mDeviceRepository;

    private ProfileRepository mProfileRepository;

    private HistoryRepository mHistoryRepository;

    private ReadingsContract.View mView;

    private AopIotDeviceKvsApi mAopIotDeviceKvsApi;
    private AopIotBeingManagementApi mBeingManagement;
    private AopIotDeviceBeingManagementApi mDeviceBeingMgr;
    /**
     * Filled from the SDK caches on the request thread in sendUpdateProfileRequest; the
     * acknowledgement callback compares its userBeingId with the one in the reply.
     */
    private AopIotBeingManagementApi.UserInfo mUserInfo;
    private AopIotBeingManagementApi.DeviceInfo mDeviceInfo;

    /**
     * Null means not registered; the register and unregister methods use this as their flag, so
     * calling either one twice has no further effect.
     */
    private NetworkConnStateChangeReceiver mNetworkConnStateChangeReceiver;

    /**
     * When true, LoadUserInfoTask calls clearAopUserFlag after a profile has been parsed.
     */
    private boolean mIsFirstLogin;




    /**
     * Only stores references; no listener, receiver or request is started until the matching
     * action methods are called.
     */
    public ReadingsPresenter(Context context,
                             @NonNull ReadingsRepository readingsRepository,
                             @NonNull DeviceRepository deviceRepository,
                             @NonNull ProfileRepository profileRepository,
                             @NonNull HistoryRepository historyRepository,
                             AopIotDeviceKvsApi aopIotDeviceKvsApi,
                             AopIotBeingManagementApi beingManagementApi,
                             AopIotDeviceBeingManagementApi aopIotDeviceBeingManagementApi,
                             @NonNull ReadingsContract.View readingsView,
                             boolean isFirstLogin) {

        mReadingsRepository = readingsRepository;
        mDeviceRepository = deviceRepository;
        mProfileRepository = profileRepository;
        mHistoryRepository = historyRepository;
        mView = readingsView;
        mAopIotDeviceKvsApi = aopIotDeviceKvsApi;
        mContext = context;
        mBeingManagement = beingManagementApi;
        mDeviceBeingMgr = aopIotDeviceBeingManagementApi;

        mIsFirstLogin = isFirstLogin;
    }


    @Override
    public void registerNetworkConnectionChangeReceiver() {
        if (mNetworkConnStateChangeReceiver == null) {
            mNetworkConnStateChangeReceiver = new NetworkConnStateChangeReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            mContext.registerReceiver(mNetworkConnStateChangeReceiver, intentFilter);
        }
    }

    @Override
    public void unregisterNetworkConnectionChangeReceiver() {
        if (mNetworkConnStateChangeReceiver != null) {
            mContext.unregisterReceiver(mNetworkConnStateChangeReceiver);
            // Reset so that a later registerNetworkConnectionChangeReceiver call creates and
            // registers a new receiver.
            mNetworkConnStateChangeReceiver = null;
        }
    }

    @Override
    public void updateReadingsTableModelName(ReadingsData modifiedModel) {
        // Saves the edited row through insertReadings; nothing else in the presenter changes.
        mReadingsRepository.insertReadings(modifiedModel);
    }

    @Override
    public void loadReadings() {

        // The callbacks are nested: profile first, then readings, then devices. The view gets all
        // three only when the device callback fires, so if any step never calls back, showReadings
        // is not reached.
        mProfileRepository.loadProfile(new ProfileRepository.LoadProfileCallback() {

            @Override
            public void onProfileLoaded(final Profile profile) {

                mReadingsRepository.getReadings(new ReadingsRepository.LoadReadingsCallback() {
                    @Override
                    public void onReadingsLoaded(final LiveData<List<ReadingsData>> data) {

                        mDeviceRepository.getDevices(new DeviceRepository.LoadDeviceCallback() {
                            @Override
                            public void onDevicesLoaded(LiveData<List<Device>> deviceList) {
                                mView.showReadings(data, deviceList, profile);
                            }
                        });
                    }
                });
            }
        });
    }

    @Override
    public void loadUserProfile() {
        // The listener is registered before the request is sent, so an acknowledgement cannot
        // arrive before anything is listening for it.
        AopIotDeviceRcmdApi.registerListener(mRcmdCommandCb);
        sendUpdateProfileRequest();
    }

    private AopIotDeviceRcmdApi.AopIotRcmdCommandCb mRcmdCommandCb = new AopIotDeviceRcmdApi.AopIotRcmdCommandCb() {
        @Override
        public void aopIotRcmdOnFailed(MQTTErrorEventType mqttErrorEventType, String s) {
            mLog.error("remote command onFailed callback, error: " + s);
        }

        @Override
        public void aopIotRcmdOnStatusUpdate(AopIotDeviceRcmdApi.AopIotRcmdInitiatorId aopIotRcmdInitiatorId,
                                             String commandType, byte[] ack) {

            mLog.info("command type = " + commandType + " ack = " + new String(ack));

            String ackMsg = new String(ack);

            if (!TextUtils.isEmpty(commandType)) {

                // Only "RequestAck" messages are examined; every other command type is ignored.
                if (commandType.equals("RequestAck")) {

                    if (!TextUtils.isEmpty(ackMsg)) {

                        try {

                            // Expects a reply shaped like
                            // {"payload":{"command":"updateProfile","userBeingId":...,"actionstate":"done"}}.
                            // A missing key or invalid JSON throws JSONException, which is only
                            // printed.
                            JSONObject payloadObject = new JSONObject(ackMsg).getJSONObject("payload");

                            String command = payloadObject.getString("command");

                            if (!TextUtils.isEmpty(command)) {

                                if (command.equals("updateProfile")) {

                                    mLog.info("update profile result = " + payloadObject.toString());

                                    // Both checks must pass. A reply for another user, or any
                                    // state other than "done", leaves the timeout pending.
                                    if (payloadObject.get("userBeingId").equals(mUserInfo.userBeingId) && payloadObject.get("actionstate").equals("done")) {
                                        // Cancels the timeout so the listener is not dropped while
                                        // the profile loads; LoadUserInfoTask unregisters it
                                        // itself on success.
                                        mHandler.removeMessages(MSG_REQ_TIMEOUT);
                                        // THREAD_POOL_EXECUTOR lets the task run alongside other
                                        // AsyncTasks instead of waiting in the default serial
                                        // queue.
                                        new LoadUserInfoTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        @Override
        public void aopIotRcmdOnConnected() {}
    };

    private void sendUpdateProfileRequest() {

        mLog.info("sendUpdateProfileRequest");

        // The cache reads and the cloud put run on a new thread rather than on the caller's
        // thread.
        new Thread() {

            @Override
            public void run() {
                super.run();

                mUserInfo = mBeingManagement.aopIotCacheGetUserInfo();
                mDeviceInfo = mDeviceBeingMgr.aopIotCacheGetDeviceInfo();

                // user name with its first letter in upper case
                String userName = mUserInfo.username.toUpperCase().charAt(0) + mUserInfo.username.substring(1);

                JSONObject payload = new JSONObject();

                try {

                    payload.put("version", "v1");
                    payload.put("userName", userName);
                    payload.put("userBeingId", mUserInfo.userBeingId);
                    payload.put("deviceBeingId", mDeviceInfo.deviceBeingId);
                    // The timestamp is sent as a decimal string of epoch milliseconds.
                    payload.put("timestamp", String.valueOf(System.currentTimeMillis()));

                    // The result comes back later through mRcmdCommandCb, not as the return value
                    // of this call.
                    mAopIotDeviceKvsApi.aopIotCloudPutData("updateProfile", payload.toString());

                } catch (JSONException | KvsException e) {
                    e.printStackTrace();
                    mLog.error("sendUpdateProfileRequest exception: " + e.getMessage());
                }
            }
        }.start();

        // Posted right after the thread starts, whether or not the put succeeds. After 30000 ms
        // the handler unregisters the listener unless an acknowledgement removed the message
        // first.
        mHandler.sendEmptyMessageDelayed(MSG_REQ_TIMEOUT, 30 * 1000);
    }

    private boolean isNetworkConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // Counts a network that is still connecting as connected.
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }

    /**
     * Built without an explicit Looper, so it binds to the looper of the thread that constructs
     * the presenter, and the timeout runs there.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {

            if (message.what == MSG_REQ_TIMEOUT) {
                mLog.info("couldn't receive ack after 30s or get fail ack");
                AopIotDeviceRcmdApi.unregisterListener(mRcmdCommandCb);
            }
            // Every message is reported as handled, including those with other tags.
            return true;
        }
    });



    /**
     * Fetches the cloud profile, derives its flat fields and stores it if it is new or changed. On
     * the main thread, it then either reports success or retries the request.
     */
    private class LoadUserInfoTask extends AsyncTask<Void, Void, Void> {

        /**
         * Read by onPostExecute: if both are null, neither a stored nor a fetched profile exists.
         */
        Profile mDbProfile;
        Profile mNewProfile;

        @Override
        protected Void doInBackground(Void... aVoid) {
            try {

                // The stored profile is read first so the comparison below can choose between
                // inserting and skipping.
                mDbProfile = mProfileRepository.loadProfile();

                final String profileRawData = mAopIotDeviceKvsApi.aopIotCloudGetData("profile");

                mLog.info("profileRawData received: " + !TextUtils.isEmpty(profileRawData));

                // Empty cloud data leaves mNewProfile null; with no stored profile, onPostExecute
                // then retries.
                if (TextUtils.isEmpty(profileRawData)) {
                    return null;
                }

                mNewProfile = new Gson().fromJson(profileRawData, Profile.class);

                // Copies the nested sip values into the profile's top-level setters.
                mNewProfile.setSipHost(mNewProfile.getSip().sipHost);
                mNewProfile.setSipPassword(mNewProfile.getSip().sipPassword);
                mNewProfile.setSipUsername(mNewProfile.getSip().sipUsername);

                String caregiverLevelInfo = "";
                String caregiverContact = "";

                if (mNewProfile.getCaregiver_info() != null) {

                    // The default contact is the first caregiver's telecom, or "" when the array
                    // is empty.
                    caregiverContact = mNewProfile.getCaregiver_info().length > 0 ?
                            mNewProfile.getCaregiver_info()[0].telecom : "";

                    // Names are joined with tabs, and any caregiver whose branchRoleId is "2"
                    // overrides the contact, the last such one winning. Example: [A role "1" t1, B
                    // role "2" t2] gives level "A\tB" and contact t2.
                    for (Profile.CaregiverInfoEntity caregiverInfo : mNewProfile.getCaregiver_info()) {
                        if (!caregiverLevelInfo.isEmpty()) {
                            caregiverLevelInfo += "\t";
                        }
                        caregiverLevelInfo += caregiverInfo.name;

                        if (caregiverInfo.branchRoleId.equals("2")) {
                            caregiverContact = caregiverInfo.telecom;
                        }
                    }
                }

                mNewProfile.setCaregiverLevel(caregiverLevelInfo);
                mNewProfile.setCaregiverContact(caregiverContact);

                // Copies the four nested thermometer readings into their top-level setters.
                mNewProfile.setThermomterEar(mNewProfile.getThermometer().ear);
                mNewProfile.setThermomterArmpit(mNewProfile.getThermometer().armpit);
                mNewProfile.setThermomterOral(mNewProfile.getThermometer().oral);
                mNewProfile.setThermomterTemporal(mNewProfile.getThermometer().temporal);

                // Inserts only when nothing is stored yet or the fetched profile differs from the
                // stored one by equals; an identical profile is not written again.
                if (mDbProfile == null || (mNewProfile != null && !mDbProfile.equals(mNewProfile))) {
                    mLog.info("DB is null or profile has changed, insert to DB");

                    // The member type is set before the insert, so the stored profile holds it; any
                    // role other than "patient" or "member" leaves it unchanged.
                    switch (mNewProfile.getRole()) {
                        case "patient":
                            mNewProfile.setMemberType(0);
                            break;
                        case "member":
                            mNewProfile.setMemberType(1);
                            break;
                    }
                    mProfileRepository.insertProfile(mNewProfile);

                    // Reloads the dashboard so the view receives the newly stored profile.
                    loadReadings();

                    // Only the first stored profile triggers the restore action on
                    // DataSyncService.
                    if (mDbProfile == null) {
                        // On Android O and later with background sync enabled, the service is
                        // started as a foreground service; otherwise a plain startService is used.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && com.galdador.abeing_gateway.utils.Utils.enableBackgroundSync(mContext)) {
                            mContext.startForegroundService(new Intent("ACTION_RESTORE_DATA")
                                    .setClass(mContext, DataSyncService.class));
                        } else {
                            mContext.startService(new Intent("ACTION_RESTORE_DATA")
                                    .setClass(mContext, DataSyncService.class));
                        }
                    }
                }

                // clear aopuser flag on first login
                if (mIsFirstLogin) {
                    // Reached only after a profile was parsed, because empty data returns earlier;
                    // clearAopUserFlag reads the birthday from mNewProfile.
                    clearAopUserFlag();
                }

            } catch (BeingManagementException | KvsException e) {
                e.printStackTrace();
                mLog.error("load user profile fail, e: " + e.getMessage());
            } catch (Exception e) {
                e.printStackTrace();
                mLog.error("load user profile fail, e: " + e.getMessage());
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // A stored profile alone counts as success; only when both are null does the task
            // retry.
            if (mNewProfile == null && mDbProfile == null) {

                if (isNetworkConnected()) {
                    mLog.info("loading user info fail, has network");
                    // Re-registers the listener and resends the request, which also starts a new
                    // 30-second timeout.
                    AopIotDeviceRcmdApi.registerListener(mRcmdCommandCb);
                    sendUpdateProfileRequest();
                } else {
                    mLog.info("loading user info fail, no network");
                }

            } else {
                mLog.info("loading user info success");
                AopIotDeviceRcmdApi.unregisterListener(mRcmdCommandCb);
                mView.onLoadProfileSuccess();
            }
        }

        /**
         * Sends a PUT with no body to /byoc/v1/aopuser on the configured mitosis host, carrying
         * the username and the profile birthday as headers. It runs on the task's background
         * thread, and its outcome is only logged.
         */
        private void clearAopUserFlag() {

            String cfgMitosisHost = ConfigApi.get(mContext).mitosisHost;
            String httpUrl = Utils.getServerUrl(cfgMitosisHost, "/byoc/v1/aopuser");
            String userName = mBeingManagement.aopIotCacheGetUserInfo().username;
            Map<String, String> header = new HashMap<>();
            header.put("x-username", userName);
            header.put("x-access", mNewProfile.getBirthday());
            int resCode = Utils.getHttpRespCode(httpUrl, "PUT", null, header, null);
            // Only 200 is logged as success; any other code, including other 2xx codes, is logged
            // as failed.
            if (resCode == HttpURLConnection.HTTP_OK) {
                Log.i(TAG, String.format("Response Code:%d, clear success", resCode));
            } else {
                Log.i(TAG, String.format("Response Code:%d, clear failed", resCode));
            }
        }
    }

    private class NetworkConnStateChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            boolean isNetworkAvailable = isNetworkConnected();

            mLog.info("network available: " + isNetworkAvailable);

            Profile dbProfile = mProfileRepository.loadProfile();

            // Retries only while no profile is stored and a network is available; once a profile
            // exists, later broadcasts send no request.
            if (dbProfile == null && isNetworkAvailable) {
                mLog.info("profile is null");
                AopIotDeviceRcmdApi.registerListener(mRcmdCommandCb);
                sendUpdateProfileRequest();
            } else {
                mLog.info("profile is not null");
            }

        }
    }
}
