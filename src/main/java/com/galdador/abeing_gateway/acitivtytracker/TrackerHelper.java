/*
 * Fetches a member's activity tracker data from the cloud one requested time at a time and stores
 * it locally. sendTrackerRequest adds a time to mNeedSyncTimes, and only the head of that queue is
 * in flight, written to the cloud key-value store as an ActivityData request. A remote-command ack
 * then either triggers reading ActivityDataResult, updating the profile's abnormal fields and
 * saving tracker rows, or drops that time. A 30-second timeout also drops it. checkSyncTimeList
 * removes the head, then starts the next time, or broadcasts completion and unregisters the ack
 * listener once the queue is empty.
 */
package com.galdador.abeing_gateway.acitivtytracker;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.galdador.abeing_gateway.data.ProfileRepository;
import com.galdador.abeing_gateway.data.tables.MemberRepository;
import com.galdador.abeing_gateway.data.tables.Profile;
import com.galdador.abeing_gateway.data.tables.activity.Tracker;
import com.galdador.abeing_gateway.utils.Def;
import com.galdador.aopiot.sdk.AopIotBeingManagementApi;
import com.galdador.aopiot.sdk.KvsException;
import com.galdador.aopiot.sdk.MQTTErrorEventType;
import com.galdador.aopiot.sdk.device.AopIotDeviceBeingManagementApi;
import com.galdador.aopiot.sdk.device.AopIotDeviceKvsApi;
import com.galdador.aopiot.sdk.device.AopIotDeviceRcmdApi;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TrackerHelper {
    private Context mContext;
    private Logger mLog;
    private AopIotDeviceBeingManagementApi mDeviceMgr;
    private AopIotBeingManagementApi mBeingMgr;
    private AopIotDeviceKvsApi mAopIotDeviceKvsApi;
    private AopIotBeingManagementApi.DeviceInfo mDeviceInfo;
    private AopIotBeingManagementApi.UserInfo mUserInfo;
    private Profile mProfile;
    private ProfileRepository mProfileRepos;
    private MemberRepository mMemberRepos;
    /**
     * Queue of requested instants in milliseconds, with no duplicates. Index 0 is the one
     * currently being requested, and the add and remove steps run while holding lock.
     */
    private List<Long> mNeedSyncTimes = new ArrayList<>();
    /**
     * Static, so every TrackerHelper instance shares this one monitor.
     */
    private static final Object lock = new Object();

    public TrackerHelper(Context context, AopIotBeingManagementApi beingMnr, AopIotDeviceBeingManagementApi deviceMgr, ProfileRepository profileRepos, MemberRepository memberRepos) {
        mLog = LoggerFactory.getLogger(TrackerHelper.class);
        mContext = context;
        mDeviceMgr = deviceMgr;
        mBeingMgr = beingMnr;
        mUserInfo = mBeingMgr.aopIotCacheGetUserInfo();
        mAopIotDeviceKvsApi = new AopIotDeviceKvsApi(context);
        mProfileRepos = profileRepos;
        mMemberRepos = memberRepos;
    }

    public boolean sendTrackerRequest(Profile profile, Calendar time) {
        mLog.debug("sendTrackerRequest");
        // An already-synced day returns false without registering the listener or touching the
        // queue, so the caller can tell that nothing was queued.
        if (isSynced(profile.getUserBeingId(), time)) {
            mLog.debug("data synced, skip it.");
            return false;
        }
        AopIotDeviceRcmdApi.registerListener(mRcmdCommandCb);
        // User and device info are re-read from the cache on each call, and mProfile is replaced,
        // so every queued time is requested and stored for the profile passed last.
        mUserInfo = mBeingMgr.aopIotCacheGetUserInfo();
        mDeviceInfo = mDeviceMgr.aopIotCacheGetDeviceInfo();
        mProfile = profile;
        synchronized (lock) {
            // A time that is already queued is not added again, yet the method still returns true.
            if (!mNeedSyncTimes.contains(time.getTimeInMillis())) {
                mNeedSyncTimes.add(time.getTimeInMillis());
            }
            // A size of 1 means the queue was empty before this add, so no request is in flight.
            // With a longer queue, this time waits until checkSyncTimeList reaches it.
            if (mNeedSyncTimes.size() == 1) {
                startRequest();
            }
        }
        return true;
    }

    private boolean isSynced(String beingId, Calendar time) {
        return mMemberRepos.isTrackerSynced(beingId, time);
    }

    private void startRequest() {
        if (mNeedSyncTimes.size() > 0) {
            mLog.info("startRequest time = " + mNeedSyncTimes.get(0));
            Intent intent = new Intent("ACTION_RESTORE_MEMBER_ACTIVITY_START")
                    .putExtra("com.galdador.abeing_gateway.EXTRA_MEMBER_DATE", mNeedSyncTimes.get(0));
            mContext.sendBroadcast(intent);
            new Thread() {
                @Override
                public void run() {
                    super.run();

                    JSONObject json = new JSONObject();
                    try {
                        json.put("version", "v1");
                        json.put("userName", mUserInfo.username);
                        json.put("userBeingId", mProfile.getUserBeingId());
                        json.put("deviceBeingId", mDeviceInfo.deviceBeingId);
                        // The request carries seconds as a string, so 86400000 ms becomes "86400".
                        json.put("timestamp", String.valueOf(mNeedSyncTimes.get(0) / 1000));
                        mAopIotDeviceKvsApi.aopIotCloudPutData("ActivityData", json.toString());
                        mLog.info("startRequest aopIotCloudPutData complete");
                    } catch (JSONException | KvsException e) {
                        e.printStackTrace();
                        mLog.error("sendTrackerRequest exception: " + e.getMessage());
                    }
                }
            }.start();

            // This is posted once the upload thread has started, not when it finishes, so the 30
            // seconds include the upload itself. A matching or failed ack removes it.
            mHandler.sendEmptyMessageDelayed(Def.MESSAGE_TIMEOUT, 30 * 1000);
        }
    }

    /**
     * Handler(Callback) binds to the Looper of the thread that builds this object, so
     * TrackerHelper must be constructed on a thread that has one. The timeout callback then runs
     * on that thread.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == Def.MESSAGE_TIMEOUT) {
                mLog.info("couldn't receive ack after 30s or get fail ack");
                checkSyncTimeList();
            }
            return true;
        }
    });

    private AopIotDeviceRcmdApi.AopIotRcmdCommandCb mRcmdCommandCb = new AopIotDeviceRcmdApi.AopIotRcmdCommandCb() {

        @Override
        public void aopIotRcmdOnConnected() {
        }
        @Override
        public void aopIotRcmdOnFailed(MQTTErrorEventType mqttErrorEventType, String error) {
            mLog.error("remote command onFailed callback, error: " + error);
        }

        @Override
        public void aopIotRcmdOnStatusUpdate(AopIotDeviceRcmdApi.AopIotRcmdInitiatorId id, String status, byte[] message)
        {
            String jsonMessage = new String(message);
            // Only RequestAck updates with a non-empty body are parsed. Other statuses and
            // malformed JSON are ignored, which leaves the timeout to advance the queue.
            if (!TextUtils.isEmpty(status) && status.equals("RequestAck") && !TextUtils.isEmpty(jsonMessage)) {
                try {
                    JSONObject json = new JSONObject(jsonMessage);
                    json = json.getJSONObject("payload");
                    String command = json.getString("command");
                    if (!TextUtils.isEmpty(command) && command.equals("ActivityData")) {
                        mLog.info("tracker data result = " + json.toString());
                        // A matching or failed ActivityData ack cancels the timeout before the
                        // queue advances. Without this, a late 1111 message would remove a second
                        // entry from the queue.
                        if (json.get("actionstate").equals("done")) {
                            // An ack for a different being neither fetches data nor advances the
                            // queue. The timeout is left running, so that time is dropped if no
                            // matching ack arrives.
                            if (json.get("userBeingId").equals(mProfile.getUserBeingId())) {
                                mHandler.removeMessages(Def.MESSAGE_TIMEOUT);
                                getTrackerData();
                            } else {
                                mLog.debug("being id not match!!");
                            }
                        } else {
                            // Any actionstate other than done counts as a failure, and the head
                            // time is dropped without reading a result.
                            mLog.error("" + json.get("errorstring"));
                            mHandler.removeMessages(Def.MESSAGE_TIMEOUT);
                            checkSyncTimeList();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    private void getTrackerData() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    // An empty queue means the time was already dropped, so the result is not
                    // read.
                    if (mNeedSyncTimes.size() > 0) {
                        String data = mAopIotDeviceKvsApi.aopIotCloudGetData("ActivityDataResult");
                        mLog.debug("getTrackerData raw data = " + data);
                        Gson gson = new Gson();
                        // Gson returns null for a null or empty string. The field access below
                        // then throws, and the generic catch still advances the queue.
                        ActivityData activityData = gson.fromJson(data, ActivityData.class);
                        if (activityData.HasAbnormal) {
                            boolean isDirty = false;
                            // Each field is compared first, so the profile is written only when at
                            // least one value changed.
                            if (!mProfile.getHasAbnormal()) {
                                mProfile.setHasAbnormal(true);
                                isDirty = true;
                            }
                            if (mProfile.getOccurTimestamp() != activityData.OccurTimestamp) {
                                mProfile.setOccurTimestamp(activityData.OccurTimestamp);
                                isDirty = true;
                            }
                            if (mProfile.getDuration() != activityData.Duration) {
                                mProfile.setDuration(activityData.Duration);
                                isDirty = true;
                            }
                            if (isDirty) {
                                mProfileRepos.insertProfile(mProfile);
                            }
                        } else {
                            // 還原資料時，最近一天如果activity data裡沒有abnormal資料，要將剩餘天數通知歸零
                            if (DateUtils.isToday(mNeedSyncTimes.get(0))) {
                                mProfile.setHasAbnormal(false);
                                mProfileRepos.insertProfile(mProfile);
                            }
                        }

                        insertTrackerData(activityData);
                        // This runs after every row is stored, so the next request starts only
                        // once this batch has been written.
                        checkSyncTimeList();
                    }
                } catch (KvsException e) {
                    e.printStackTrace();
                    mLog.debug("getTrackerData exception = " + e.getMessage());
                    checkSyncTimeList();
                } catch (Exception e) {
                    e.printStackTrace();
                    checkSyncTimeList();
                }
            }
        }.start();
    }

    /**
     * This synchronizes on this instance, not on the shared lock, and it reads the queue head as
     * the requested instant.
     */
    private synchronized void insertTrackerData(ActivityData activityData) {
        mLog.info("insertTrackerData");
        if (activityData.ActivityRawData != null) {
            Calendar sortTime = Calendar.getInstance();
            sortTime.setTimeInMillis(mNeedSyncTimes.get(0));
            // markSynced is the isSynced flag written to each row. It starts false only when the
            // requested day is today. For today's data, a row is marked synced only once an event
            // time before the requested instant appears. After that, every later row in the same
            // batch is also marked synced, because the flag is never reset.
            boolean markSynced = DateUtils.isToday(sortTime.getTimeInMillis()) ? false : true;
            for (TrackerData trackerData : activityData.ActivityRawData) {
                // TrackerData does not override equals, so indexOf matches by identity and yields
                // the loop position.
                int index = activityData.ActivityRawData.indexOf(trackerData);
                // eventtime is in seconds, so an eventtime of 60 becomes 60000 ms.
                Date datetime = new Date(trackerData.eventtime * 1000);
                if (!markSynced) {
                    markSynced = datetime.before(sortTime.getTime());
                }
                // ActivityTrainingData must have at least as many entries as ActivityRawData. A
                // shorter list throws, which getTrackerData catches before dropping the time.
                float boundary = activityData.ActivityTrainingData.get(index).boundary;
                // An existing row for the same being and instant is updated in place rather than
                // added as a second row.
                Tracker tracker = mMemberRepos.getTrackerData(mProfile.getUserBeingId(), datetime.getTime());
                if(tracker!= null) {
                    tracker.count = trackerData.count;
                    tracker.boundary = boundary;
                    tracker.isSynced = markSynced;
                } else {
                    tracker = new Tracker(mProfile.getUserBeingId(), datetime, trackerData.count, boundary, markSynced);
                }
                mMemberRepos.insertTrackerData(tracker);
                try {
                    // Each row adds a one-second pause, so a batch of 24 rows takes at least 24
                    // seconds.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void checkSyncTimeList() {
        new Thread(){
            @Override
            public void run() {
                super.run();
                synchronized (lock) {
                    mLog.debug("checkSyncTimeList");
                    // current stays 0 when the queue is already empty, and that 0 is then
                    // broadcast as the date.
                    long current = 0;
                    if (mNeedSyncTimes.size() > 0) {
                        current = mNeedSyncTimes.remove(0);
                    }
                    if (mNeedSyncTimes.size() > 0) {
                        // startRequest runs while lock is held, so no sendTrackerRequest call can
                        // add a time until the next request is set up.
                        startRequest();
                    } else {
                        mContext.sendBroadcast(new Intent("ACTION_RESTORE_MEMBER_ACTIVITY_COMPLETE").putExtra("com.galdador.abeing_gateway.EXTRA_MEMBER_DATE", current));
                        AopIotDeviceRcmdApi.unregisterListener(mRcmdCommandCb);
                    }
                }
            }
        }.start();
    }

    /**
     * Gson fills these fields by name, so each name must match its JSON key exactly, including the
     * capitals.
     */
    private class ActivityData {
        boolean HasAbnormal;
        long OccurTimestamp;
        int Duration;
        List<TrackerData> ActivityRawData;
        List<TrackerData> ActivityTrainingData;
    }

    /**
     * Entries from ActivityRawData supply eventtime and count, while only boundary is read from
     * entries in ActivityTrainingData.
     */
    private class TrackerData {
        long eventtime;
        int count;
        float boundary;
    }
}
