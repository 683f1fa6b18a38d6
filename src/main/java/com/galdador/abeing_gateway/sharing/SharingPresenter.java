/*
 * Keeps the family-sharing member list in step with the cloud and hands locally stored profiles to
 * the view. updateMemberList registers a remote-command listener and writes a "FollowingPeople"
 * request to a cloud key-value store. A "done" ack for it starts LoadFollowingTask, which fills
 * mNewFollowingMap and then sends a "FollowedbySomeone" request. The "done" ack for that starts
 * LoadFollowerTask, which merges both lists with the stored profiles and inserts, updates or
 * deletes members. A 30 second handler message unregisters the listener if a "done" ack does not
 * arrive in time. The load methods pass repository LiveData to the view and need mView to also be
 * a LifecycleOwner.
 */
package com.galdador.abeing_gateway.sharing;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.galdador.abeing_gateway.data.HistoryRepository;
import com.galdador.abeing_gateway.data.ProfileRepository;
import com.galdador.abeing_gateway.data.tables.MemberRepository;
import com.galdador.abeing_gateway.data.tables.Profile;
import com.galdador.abeing_gateway.data.tables.familySharing.AbnormalMsg;
import com.galdador.abeing_gateway.utils.LanguageUtils;
import com.galdador.aopiot.sdk.AopIotBeingManagementApi;
import com.galdador.aopiot.sdk.BeingManagementException;
import com.galdador.aopiot.sdk.KvsException;
import com.galdador.aopiot.sdk.MQTTErrorEventType;
import com.galdador.aopiot.sdk.device.AopIotDeviceBeingManagementApi;
import com.galdador.aopiot.sdk.device.AopIotDeviceKvsApi;
import com.galdador.aopiot.sdk.device.AopIotDeviceRcmdApi;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SharingPresenter implements SharingContract.ActionListener {
    private ProfileRepository mProfileRepository;
    private HistoryRepository mHistoryRepository;
    private SharingContract.View mView;
    /**
     * Each change to the observed following data clears and refills this same list instance, which
     * is then passed to the view again.
     */
    private List<MemberItem> mFollowingList = new ArrayList<>();
    /**
     * Filled the same way as mFollowingList, from the follower LiveData.
     */
    private List<MemberItem> mFollowerList = new ArrayList<>();
    /**
     * Shared by the two sync tasks. LoadFollowingTask fills it from the cloud, keyed by
     * userBeingId. LoadFollowerTask merges followers into it, then drains it into the database.
     */
    private HashMap<String, Profile> mNewFollowingMap = new HashMap<>();
    private Context mContext;
    private Logger mLog = LoggerFactory.getLogger(SharingPresenter.class);
    private AopIotBeingManagementApi mBeingManagement;
    private AopIotDeviceBeingManagementApi mDeviceBeingMgr;
    private AopIotDeviceKvsApi mAopIotDeviceKvsApi;
    private AopIotBeingManagementApi.UserInfo mUserInfo;
    private AopIotBeingManagementApi.DeviceInfo mDeviceInfo;
    /**
     * Message code for the ack timeout. It is posted 30000 ms after each request and removed when
     * a matching "done" ack arrives.
     */
    private static final int MSG_RECEIVE_TIMEOUT = 1111;
    private MemberRepository mMemberRepository;
    /**
     * Handler built with only a callback, so it runs on the looper of the thread that creates the
     * presenter, and that thread must have one.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            // Reached only when the pending timeout was not removed by a "done" ack. The sync then
            // stops waiting by detaching the ack listener.
            if(message.what == MSG_RECEIVE_TIMEOUT) {
                mLog.info("couldn't receive ack after 30s or get fail ack");
                AopIotDeviceRcmdApi.unregisterListener(mRcmdCommandCb);
            }
            return true;
        }
    });

    public SharingPresenter(Context context, SharingContract.View view,
                            ProfileRepository profileRepository, HistoryRepository historyRepository,
                            AopIotBeingManagementApi beingManagementApi, AopIotDeviceBeingManagementApi deviceBeingMgr,
                            AopIotDeviceKvsApi aopIotDeviceKvsApi, MemberRepository repository) {
        mContext = context;
        mView = view;
        mProfileRepository = profileRepository;
        mHistoryRepository = historyRepository;
        mBeingManagement = beingManagementApi;
        mDeviceBeingMgr = deviceBeingMgr;
        mAopIotDeviceKvsApi = aopIotDeviceKvsApi;
        mMemberRepository = repository;
    }

    @Override
    public void updateMemberList() {
        // The listener is registered before the request goes out so that a fast ack is not missed.
        // It is detached again on timeout, on a failed following load, or when the follower task
        // finishes.
        AopIotDeviceRcmdApi.registerListener(mRcmdCommandCb);
        sendUpdateFollowingRequest();
    }

    @Override
    public void loadFollowing() {
        mProfileRepository.loadFollowing(new ProfileRepository.LoadFollowingCallback() {
            @Override
            public void onLiveFollowingLoaded(LiveData<List<Profile>> data) {
                // Observing with the view as lifecycle owner ties the observer to the view's
                // lifecycle; the cast fails if the view is not a LifecycleOwner.
                data.observe((LifecycleOwner) mView, new Observer<List<Profile>>() {
                    @Override
                    public void onChanged(@Nullable List<Profile> profiles) {
                        mFollowingList.clear();
                        for(Profile profile : profiles) {
                            // The display name comes from LanguageUtils, which combines the first
                            // and last name; id, userBeingId and photo path are copied as they
                            // are.
                            mFollowingList.add(new MemberItem(profile.getId(), profile.getUserBeingId(), profile.getPhotoPath()
                                    , LanguageUtils.getNameByLanguage(profile.getFirstName(), profile.getLastName())) );
                        }
                        mView.followingListLoadSuccess(mFollowingList);
                    }
                });
            }
        });
    }

    @Override
    public void loadFollower() {
        mProfileRepository.loadFollower(new ProfileRepository.LoadFollowerCallback() {
            @Override
            public void onLiveFollowerLoaded(LiveData<List<Profile>> data) {
                // Same observation pattern as loadFollowing, applied to the follower data.
                data.observe((LifecycleOwner) mView, new Observer<List<Profile>>() {
                    @Override
                    public void onChanged(@Nullable List<Profile> profiles) {
                        mFollowerList.clear();
                        for(Profile profile : profiles) {
                            mFollowerList.add(new MemberItem(profile.getId(), profile.getUserBeingId(), profile.getPhotoPath()
                                    , LanguageUtils.getNameByLanguage(profile.getFirstName(), profile.getLastName())) );
                        }
                        mView.followerListLoadSuccess(mFollowerList);
                    }
                });
            }
        });
    }

    @Override
    public void loadLiveDataMainProfile() {
        mProfileRepository.loadProfile(new ProfileRepository.LoadLiveProfileCallback() {
            @Override
            public void onLiveProfileLoaded(LiveData<Profile> data) {
                // Passes the LiveData itself, so the view observes profile changes directly.
                mView.loadMainProfileSuccess(data);
            }
        });
    }

    @Override
    public void loadAbnormalMsg() {
        mMemberRepository.getAllAbMsgs(new MemberRepository.LoadAbMsgDataCallback() {
            @Override
            public void onMsgDataLoaded(LiveData<List<AbnormalMsg>> data) {
                // Passes the LiveData of abnormal messages straight to the view, which observes
                // it.
                mView.abMsgListLoadSuccess(data);
            }
        });
    }

    @Override
    public Profile loadMemberProfile(String userBeingId) {
        // Returns the repository's result directly, with no mapping.
        return mProfileRepository.loadProfileByBeingId(userBeingId);
    }

    /**
     * Builds a JSON request with version "v1", the cached user name and ids, and the current time
     * in milliseconds as a string. It writes the request under the key "FollowingPeople". The ack
     * arrives later through mRcmdCommandCb, not as a return value.
     */
    private void sendUpdateFollowingRequest() {
        mLog.info("sendUpdateFollowingRequest");

        // The cache reads and the cloud write run on a new thread. The timeout below is scheduled
        // at once, not after the write finishes.
        new Thread() {
            @Override
            public void run() {
                super.run();
                // These fields are overwritten by every request thread; they only supply values
                // for the JSON built right after.
                mUserInfo = mBeingManagement.aopIotCacheGetUserInfo();
                mDeviceInfo = mDeviceBeingMgr.aopIotCacheGetDeviceInfo();
                JSONObject jsonObject = new JSONObject();

                try {
                    jsonObject.put("version", "v1");
                    jsonObject.put("userName", mUserInfo.username);
                    jsonObject.put("userBeingId", mUserInfo.userBeingId);
                    jsonObject.put("deviceBeingId", mDeviceInfo.deviceBeingId);
                    jsonObject.put("timestamp", String.valueOf(System.currentTimeMillis()));
                    mAopIotDeviceKvsApi.aopIotCloudPutData("FollowingPeople", jsonObject.toString());
                } catch (JSONException | KvsException e) {
                    e.printStackTrace();
                    mLog.error("sendUpdateFollowingRequest exception: " + e.getMessage());
                }
            }
        }.start();

        // Each request schedules its own timeout. A "done" ack removes every pending message with
        // this code.
        mHandler.sendEmptyMessageDelayed(MSG_RECEIVE_TIMEOUT, 30000);
    }

    /**
     * Same request as sendUpdateFollowingRequest, except that it is written under the key
     * "FollowedbySomeone". It is only called after the following list loads successfully.
     */
    private void sendUpdateFollowerRequest() {
        mLog.info("sendUpdateFollowerRequest");

        new Thread() {
            @Override
            public void run() {
                super.run();
                mUserInfo = mBeingManagement.aopIotCacheGetUserInfo();
                mDeviceInfo = mDeviceBeingMgr.aopIotCacheGetDeviceInfo();
                JSONObject jsonObject = new JSONObject();

                try {
                    jsonObject.put("version", "v1");
                    jsonObject.put("userName", mUserInfo.username);
                    jsonObject.put("userBeingId", mUserInfo.userBeingId);
                    jsonObject.put("deviceBeingId", mDeviceInfo.deviceBeingId);
                    jsonObject.put("timestamp", String.valueOf(System.currentTimeMillis()));
                    mAopIotDeviceKvsApi.aopIotCloudPutData("FollowedbySomeone", jsonObject.toString());
                } catch (JSONException | KvsException e) {
                    e.printStackTrace();
                    mLog.error("sendUpdateFollowingRequest exception: " + e.getMessage());
                }
            }
        }.start();

        mHandler.sendEmptyMessageDelayed(MSG_RECEIVE_TIMEOUT, 30000);
    }

    /**
     * Receives remote command status updates while registered and routes "done" acks to the next
     * step of the sync chain.
     */
    private AopIotDeviceRcmdApi.AopIotRcmdCommandCb mRcmdCommandCb = new AopIotDeviceRcmdApi.AopIotRcmdCommandCb() {
        @Override
        public void aopIotRcmdOnConnected() {

        }

        @Override
        public void aopIotRcmdOnStatusUpdate(AopIotDeviceRcmdApi.AopIotRcmdInitiatorId aopIotRcmdInitiatorId, String commandType, byte[] ack) {
            mLog.info("command type = " + commandType + " ack = " + new String(ack));

            String ackStr = new String(ack);

            // Only "RequestAck" updates are handled; any other command type is ignored.
            if (!TextUtils.isEmpty(commandType) && commandType.equals("RequestAck")) {
                if (!TextUtils.isEmpty(ackStr)) {
                    try {
                        // The ack is expected to look like
                        // {"payload":{"command":"FollowingPeople","actionstate":"done"}}. A
                        // missing payload, command or actionstate throws a JSONException, which is
                        // caught below and only printed.
                        JSONObject jsonObject = new JSONObject(ackStr);
                        JSONObject payloadJson = jsonObject.getJSONObject("payload");
                        String command = payloadJson.getString("command");

                        if (!TextUtils.isEmpty(command)) {
                            if (command.equals("FollowingPeople")) {
                                mLog.info("following result = " + payloadJson.toString());
                                // Any actionstate other than "done" leaves the timeout pending, so
                                // the listener is detached after 30 s unless a later ack says
                                // "done".
                                if (payloadJson.get("actionstate").equals("done")) {
                                    mHandler.removeMessages(MSG_RECEIVE_TIMEOUT);
                                    // Clearing the timeout before starting the task keeps the
                                    // listener attached for the follower ack that comes next.
                                    new LoadFollowingTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                }
                            } else if (command.equals("FollowedbySomeone")) {
                                mLog.info("follower result = " + payloadJson.toString());

                                if (payloadJson.get("actionstate").equals("done")) {
                                    mHandler.removeMessages(MSG_RECEIVE_TIMEOUT);
                                    // Starts the merge step. It uses the same thread pool
                                    // executor, so it does not queue behind other AsyncTasks on
                                    // the serial executor.
                                    new LoadFollowerTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        public void aopIotRcmdOnFailed(MQTTErrorEventType errorType, String errorString) {
            // Errors are only logged. The listener stays registered until the timeout or the end
            // of the chain.
            mLog.error("remote command onFailed callback, error: " + errorString);
        }
    };

    /**
     * Fetches the prepared following list and fills mNewFollowingMap keyed by userBeingId. It writes
     * nothing to the database; LoadFollowerTask consumes the map later.
     */
    private class LoadFollowingTask extends AsyncTask<Void, Void, Void> {
        /**
         * Set by either catch in doInBackground and read in onPostExecute, which runs after
         * doInBackground returns.
         */
        private boolean mLoadFailed;
        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // Reads the result that the cloud prepared for the earlier "FollowingPeople"
                // request.
                String followingRawData = mAopIotDeviceKvsApi.aopIotCloudGetData("FollowingPeopleResult");
                mLog.info("followingRawData = " + followingRawData);

                // An empty or null result leaves mNewFollowingMap holding whatever was there before.
                // A non-empty result replaces it.
                if(!TextUtils.isEmpty(followingRawData)) {
                    mNewFollowingMap.clear();

                    // The result is an object whose "List" array holds one profile object per
                    // followed member.
                    JSONArray followingJsonArray = new JSONObject(followingRawData).getJSONArray("List");
                    for(int i = 0; i < followingJsonArray.length(); i++){
                        JSONObject jsonObject = (JSONObject) followingJsonArray.get(i);
                        Gson gson = new Gson();
                        // Gson fills the profile from the entry's fields. The lines below then
                        // override the id with "patientId" and the following time with
                        // "timestamp", clear the version and mark the member as following (type
                        // 2).
                        Profile profile = gson.fromJson(jsonObject.toString(), Profile.class);

                        if(!profile.getUserBeingId().isEmpty()) {
                            profile.setId(jsonObject.getInt("patientId"));
                            profile.setFollowingCreated(jsonObject.getInt("timestamp"));
                            profile.setVersion("");
                            profile.setMemberType(2);
                            // If two entries share a userBeingId, the later one replaces the
                            // earlier.
                            mNewFollowingMap.put(profile.getUserBeingId(), profile);
                        }
                    }
                }
            } catch (BeingManagementException | KvsException e) {
                e.printStackTrace();
                mLog.error("load following fail, e: " + e.getMessage());
                mLoadFailed = true;
            } catch (Exception e) {
                e.printStackTrace();
                mLog.error("load following fail, e: " + e.getMessage());
                mLoadFailed = true;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // A failed fetch ends the chain here, so the follower step never merges a stale map.
            if(!mLoadFailed) {
                mLog.info("loading following success");

            } else {
                mLog.info("loading following fail");
                AopIotDeviceRcmdApi.unregisterListener(mRcmdCommandCb);
                return;
            }

            // The follower request is sent only after the following load succeeded.
            sendUpdateFollowerRequest();

        }
    }

    /**
     * Fetches the follower list and merges it with mNewFollowingMap, using type 3 for followers
     * only and type 4 for members in both lists. It then reconciles the merged set with the stored
     * profiles. Profiles missing from the cloud are deleted along with their history; changed ones
     * are rewritten and new ones inserted.
     */
    private class LoadFollowerTask extends AsyncTask<Void, Void, Void> {
        /**
         * Holds followers keyed by userBeingId. Members also found in mNewFollowingMap are removed
         * from it during the merge.
         */
        HashMap<String, Profile> mNewFollowerMap = new HashMap<>();
        List<Profile> mDbFollowingAndFollower;
        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // The stored following and follower profiles are read before the cloud data, as
                // the baseline for the reconciliation.
                mDbFollowingAndFollower = mProfileRepository.loadFollowingAndFoloower();
                String followerRawData = mAopIotDeviceKvsApi.aopIotCloudGetData("FollowedbySomeoneResult");
                mLog.info("followerRawData = " + followerRawData);

                // An empty or null follower result skips the merge and every database change.
                if(!TextUtils.isEmpty(followerRawData)) {
                    JSONArray followerJsonArray = new JSONObject(followerRawData).getJSONArray("List");
                    for(int i = 0; i < followerJsonArray.length(); i++) {
                        JSONObject jsonObject = (JSONObject) followerJsonArray.get(i);
                        Gson gson = new Gson();
                        Profile profile = gson.fromJson(jsonObject.toString(), Profile.class);

                        // The id is read from the raw JSON and then set on the profile, so it
                        // holds that entry's "userBeingId" value.
                        String userBeingId = jsonObject.get("userBeingId").toString();

                        if(!userBeingId.isEmpty()) {
                            profile.setUserBeingId(userBeingId);
                            profile.setId(jsonObject.getInt("patientId"));
                            profile.setFollowerCreated(jsonObject.getInt("timestamp"));
                            profile.setVersion("");
                            profile.setMemberType(3);
                            mNewFollowerMap.put(userBeingId, profile);
                        }
                    }

                    Iterator iterator = mNewFollowingMap.values().iterator();

                    // Members both followed and following are merged into one entry
                    while (iterator.hasNext()) {
                        Profile profile = (Profile) iterator.next();

                        // Example: following {A, B} and followers {B, C}. B becomes type 4 with
                        // C's list's follower time for B, and is removed here. The putAll below
                        // leaves {A: type 2, B: type 4, C: type 3}.
                        if(mNewFollowerMap.containsKey(profile.getUserBeingId())) {
                            profile.setMemberType(4);
                            profile.setFollowerCreated(mNewFollowerMap.get(profile.getUserBeingId()).getFollowerCreated());
                            mNewFollowerMap.remove(profile.getUserBeingId());
                        }
                    }

                    if(mNewFollowerMap.size() > 0) {
                        mNewFollowingMap.putAll(mNewFollowerMap);
                    }


                    // When profiles are already stored, they are reconciled one by one; otherwise
                    // every merged profile is inserted as new.
                    if(mDbFollowingAndFollower != null && mDbFollowingAndFollower.size() != 0) {
                        Iterator iterDbFollowing = mDbFollowingAndFollower.iterator();

                        while (iterDbFollowing.hasNext()) {
                            Profile dbProfile = (Profile) iterDbFollowing.next();
                            String userId = dbProfile.getUserBeingId();

                            // A stored profile with an empty userBeingId never matches and goes to
                            // the delete branch.
                            if(mNewFollowingMap.containsKey(userId) && !userId.isEmpty() ) {
                                Profile cloudProfile = mNewFollowingMap.get(userId);

                                // A non-empty local photo path is kept over the cloud's value
                                // before the two profiles are compared.
                                if(!dbProfile.getPhotoPath().isEmpty()) {
                                    cloudProfile.setPhotoPath(dbProfile.getPhotoPath());
                                }

                                // Only when Profile.equals reports a difference is the profile
                                // written back. The stored abnormal flag, occurrence time and
                                // duration are copied first so the write keeps them.
                                if(!dbProfile.equals(cloudProfile)) {
                                    mLog.info("update old member userBeingId: " + userId + " profile has changed, insert to DB");
                                    cloudProfile.setHasAbnormal(dbProfile.getHasAbnormal());
                                    cloudProfile.setOccurTimestamp(dbProfile.getOccurTimestamp());
                                    cloudProfile.setDuration(dbProfile.getDuration());
                                    mProfileRepository.insertProfile(cloudProfile);
                                }

                                // Removing matched ids leaves only members that have no stored
                                // profile.
                                mNewFollowingMap.remove(userId);
                            } else {
                                // A stored member that is absent from the merged cloud set is
                                // deleted with its glucose, pressure, dietary and water history,
                                // and with its "latest_restore_time" preference.
                                mLog.info("remove old userBeingId: " + userId + "also remove other data");
                                mProfileRepository.deleteProfile(userId);
                                mHistoryRepository.deleteBgByUserBeingId(userId);
                                mHistoryRepository.deleteBpmByUserBeingId(userId);
                                mHistoryRepository.deleteDietaryDateByUserBeingId(userId);
                                mHistoryRepository.deleteDietaryByUserBeingId(userId);
                                mHistoryRepository.deleteWaterByUserBeingId(userId);
                                PreferenceManager.getDefaultSharedPreferences(mContext).edit().remove("latest_restore_time" +
                                        userId).apply();
                            }
                        }

                        // Whatever is left in the map is a new member, so each one is inserted.
                        iterator = mNewFollowingMap.values().iterator();

                        while (iterator.hasNext()) {
                            Profile profile = (Profile) iterator.next();
                            mLog.info("insert new member to db, userBeingId: " + profile.getUserBeingId());
                            mProfileRepository.insertProfile(profile);
                        }
                        // Emptying the shared map ensures the next sync starts from only what
                        // LoadFollowingTask fetches.
                        mNewFollowingMap.clear();
                    } else {
                        mLog.info("DB is null");
                        // With nothing stored, every merged profile is inserted and there is
                        // nothing to compare or delete.
                        iterator = mNewFollowingMap.values().iterator();
                        while (iterator.hasNext()) {
                            Profile profile = (Profile) iterator.next();
                            mProfileRepository.insertProfile(profile);
                        }
                    }
                }
            } catch (BeingManagementException | KvsException e) {
                e.printStackTrace();
                mLog.error("load follower fail, e: " + e.getMessage());
            } catch (Exception e) {
                e.printStackTrace();
                mLog.error("load follower fail, e: " + e.getMessage());
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            if(mNewFollowerMap != null) {
                mLog.info("loading follower success");
            } else {
                mLog.info("loading follower fail");
            }

            // Detaching the listener here ends the sync cycle whatever the outcome; the next
            // updateMemberList registers it again.
            AopIotDeviceRcmdApi.unregisterListener(mRcmdCommandCb);
        }
    }

}
