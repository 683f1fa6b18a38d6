/*
 * Pulls caregiver comments on dietary records from cloud key-value storage, stores them locally,
 * logs a communication entry and posts a notification. It also asks the cloud for a comment list
 * about a followed user. getCaregiverComment runs synchronously: record lookup, comment fetch,
 * compare, save, notify. sendFollowingDietaryCommentRequest is asynchronous: it registers a
 * remote-command listener, puts the request from a worker thread and arms a 30-second timeout. A
 * matching done ack downloads the result file, parses it and broadcasts. mUserInfo is set at
 * construction and rewritten on that worker thread.
 */
package com.galdador.abeing_gateway.diet;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.galdador.abeing_gateway.R;
import com.galdador.abeing_gateway.data.CommunicationRepository;
import com.galdador.abeing_gateway.data.CommunicationRepositoryImpl;
import com.galdador.abeing_gateway.data.DietaryRecordRepository;
import com.galdador.abeing_gateway.data.DietaryRecordRepositoryImpl;
import com.galdador.abeing_gateway.data.tables.communication.Communication;
import com.galdador.abeing_gateway.data.tables.diet.DietaryRecord;
import com.galdador.abeing_gateway.utils.DateFormatterUtils;
import com.galdador.abeing_gateway.utils.Def;
import com.galdador.abeing_gateway.utils.Utils;
import com.galdador.aopiot.sdk.AopIotBeingManagementApi;
import com.galdador.aopiot.sdk.AopIotKvsApi;
import com.galdador.aopiot.sdk.KvsException;
import com.galdador.aopiot.sdk.MQTTErrorEventType;
import com.galdador.aopiot.sdk.device.AopIotDeviceBeingManagementApi;
import com.galdador.aopiot.sdk.device.AopIotDeviceKvsApi;
import com.galdador.aopiot.sdk.device.AopIotDeviceRcmdApi;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DietCommentHelper {
    private static final String KEY_COMMENT = "comment";
    private static final String COMMAND_KV_STANDARD = "/standard/";
    private static final int NOTIFICATOIN_ID = 0;
    /**
     * Full path of the JSON file that the following-comment list is downloaded into and later read
     * back from, under the app's directory on external storage.
     */
    private static final String FOLLOWING_COMMENT_FOLDER_NAME = Environment.getExternalStorageDirectory().getAbsoluteFile() + "/Android/data/com.galdador.abeing_gateway/files/dietaryRecord/followingComment.json";

    private Logger mLog = LoggerFactory.getLogger(DietCommentHelper.class);
    private Context mContext;
    private CommunicationRepository mCommunicationRepository;
    private DietaryRecordRepository mDietaryRecordRepository;
    /**
     * Filled only by the worker thread in sendFollowingDietaryCommentRequest.
     */
    private AopIotBeingManagementApi.DeviceInfo mDeviceInfo;
    private AopIotBeingManagementApi.UserInfo mUserInfo;

    private AopIotDeviceKvsApi mAopIotDeviceKvsApi;

    private AopIotBeingManagementApi mBeingManagement;
    /**
     * mDeviceBeingMgr is set only by the three-argument constructor, and
     * sendFollowingDietaryCommentRequest reads device info from it. The other instance is created
     * by both constructors and serves getCaregiverComment and sendNotification.
     */
    private AopIotDeviceBeingManagementApi mDeviceBeingMgr;
    private AopIotDeviceBeingManagementApi mAopIotDeviceBeingManagementApi;

    /**
     * Handles only the timeout: if no DietaryCommentList ack arrives within the delay, it stops
     * listening for remote commands. It is built with the constructing thread's Looper, so the
     * helper must be created on a thread that has one.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == Def.MESSAGE_TIMEOUT) {
                mLog.info("couldn't receive ack after 30s or get fail ack");
                AopIotDeviceRcmdApi.unregisterListener(mRcmdCommandCb);
            }
            return true;
        }
    });

    public DietCommentHelper(Context context, AopIotBeingManagementApi apiBeingMgr,
                             AopIotDeviceBeingManagementApi deviceBeingMgr) {
        // Delegates all common setup, then adds the device manager needed for following-comment
        // requests.
        this(context, apiBeingMgr);
        mDeviceBeingMgr = deviceBeingMgr;
    }

    public DietCommentHelper(Context context, AopIotBeingManagementApi apiBeingMgr) {
        mContext = context;
        mAopIotDeviceBeingManagementApi = new AopIotDeviceBeingManagementApi(context);
        mBeingManagement = apiBeingMgr;
        // User info is cached once here, and the four-argument-free overload of
        // getCaregiverComment relies on its userBeingId.
        mUserInfo = mBeingManagement.aopIotCacheGetUserInfo();
        mAopIotDeviceKvsApi = new AopIotDeviceKvsApi(context);
        mCommunicationRepository = new CommunicationRepositoryImpl(context);
        mDietaryRecordRepository = new DietaryRecordRepositoryImpl(context);
    }

    public void getCaregiverComment(final int mealType, final long recordTimestamp,
                                    final String commentKey) {
        // Defaults the being id to the account owner's own.
        getCaregiverComment(mealType, recordTimestamp, commentKey, mUserInfo.userBeingId);
    }

    /**
     * Calls on the same helper run one at a time, so two fetches cannot both read the old comment
     * count and insert the same update twice.
     */
    public synchronized void getCaregiverComment(final int mealType, final long recordTimestamp,
                                                 final String commentKey, String userBeingId) {
        try {
            // Used only for the log line, to label the call as the owner's or a followed user's.
            String user = userBeingId.equals(mUserInfo.userBeingId) ? "account owner" : "following: " + userBeingId;
            mLog.info("getCaregiverComment from: " + user);
            DietaryRecord dietaryRecord = mDietaryRecordRepository.getDietary(recordTimestamp,
                    commentKey, userBeingId );
            // With no record to attach comments to, the call ends without touching the cloud.
            if(dietaryRecord == null) {
                mLog.error(" no dietary record");
                return;
            }
            mLog.debug("getCaregiverComment mealtype = " + dietaryRecord.getMealType()
                    + " commentKey = " + dietaryRecord.getCommentKey());
            // A record found under this timestamp and key but for a different meal is ignored.
            if (mealType != dietaryRecord.getMealType()) return;

            //for get comment
            AopIotBeingManagementApi.DeviceInfo info = mAopIotDeviceBeingManagementApi.aopIotCacheGetDeviceInfo();

            // commentKey is expected to start with this device's being id followed by /standard/,
            // and the KVS key is what follows. For a device id dev1 and commentKey
            // dev1/standard/abc, kvsGetKey is abc and targetDeviceId is dev1. A key shorter than
            // the prefix throws StringIndexOutOfBoundsException, which the final catch swallows.
            String kvsGetKey = commentKey.substring((info.deviceBeingId + COMMAND_KV_STANDARD)
                    .length());
            String targetDeviceId = commentKey.substring(0, info.deviceBeingId.length());
            String commentStr = "";
            // Only comments stored under this device are fetched; otherwise commentStr stays empty
            // and nothing is updated.
            if (targetDeviceId.equals(info.deviceBeingId)) {
                commentStr = mAopIotDeviceKvsApi.aopIotCloudGetData(kvsGetKey, targetDeviceId);
            } else {
                mLog.debug("targetDeviceId is different");
            }

            if (!TextUtils.isEmpty(commentStr)) {
                mLog.debug("getCaregiverComment commentStr: " + commentStr + " commentKey = "
                        + commentKey + " kvCommentKey = " + kvsGetKey);
                ArrayList<String> comments = new ArrayList<>();
                // The stored value is a JSON array of objects, each holding its text under
                // comment. Any element without it throws JSONException and aborts the update.
                JSONArray jsonArray = new JSONArray(commentStr);
                for (int i = 0; i < jsonArray.length(); i++) {
                    comments.add(jsonArray.getJSONObject(i).getString(DietCommentHelper.KEY_COMMENT));
                }
                // New comments are assumed only when the cloud list is longer. With 2 stored and 3
                // fetched, the record takes all 3 and is marked unread; an equal or shorter list
                // changes nothing.
                if(dietaryRecord.getComments().size() < comments.size()) {
                    mLog.debug("getCaregiverComment has new comment: " + comments.get(0));
                    dietaryRecord.setComments(comments);
                    dietaryRecord.setIsRead(0);
                    mDietaryRecordRepository.insertDietary(dietaryRecord);

                    // The notification text is the formatted record date, a space and the meal
                    // name.
                    String date = DateFormatterUtils.getDateFormatByLanguage(10)
                            .format(new Date(recordTimestamp)) + " ";
                    String timestamp = String.valueOf(recordTimestamp);
                    // The communication content is commentKey, a comma and the meal name, for
                    // example dev1/standard/abc followed by the lunch string when mealType is 1.
                    String format = commentKey + ",";
                    // Meal types 0 to 3 map to breakfast, lunch, dessert and dinner. Any other
                    // value leaves date ending in a space and format ending in the comma.
                    switch (mealType) {
                        case 0:
                            date += mContext.getString(R.string.diet_meal_type_breakfast);
                            format += mContext.getString(R.string.diet_meal_type_breakfast);
                            break;
                        case 1:
                            date += mContext.getString(R.string.diet_meal_type_lunch);
                            format += mContext.getString(R.string.diet_meal_type_lunch);
                            break;
                        case 2:
                            date += mContext.getString(R.string.diet_meal_type_dessert);
                            format += mContext.getString(R.string.diet_meal_type_dessert);
                            break;
                        case 3:
                            date +=  mContext.getString(R.string.diet_meal_type_dinner);
                            format += mContext.getString(R.string.diet_meal_type_dinner);
                            break;
                    }
                    // Stamped with the current time and carries the record timestamp as text,
                    // which ties the entry back to the record.
                    Communication communication = new Communication(
                            System.currentTimeMillis(), timestamp, format,
                            Communication.DATA_TYPE_DIET, 4);
                    mCommunicationRepository.insertCommunication(communication);
                    // Sent after both database writes; sendNotification may still skip it if the
                    // device is logged out.
                    sendNotification(date);
                }
            }

        } catch (JSONException | KvsException e) {
            e.printStackTrace();
            mLog.error("getCaregiverComment error: " + e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendFollowingDietaryCommentRequest(long startTime, long endTime, String userBeingId) {
        // The listener is registered before the request goes out so that an early ack is not
        // missed. Either a matching ack or the timeout removes it.
        AopIotDeviceRcmdApi.registerListener(mRcmdCommandCb);
        mLog.info("sendFollowingDietaryCommentRequest");
        new Thread() {
            public void run() {
                super.run();
                // Refreshes the cached user and device info on the worker thread before building
                // the request.
                mUserInfo = mBeingManagement.aopIotCacheGetUserInfo();
                mDeviceInfo = mDeviceBeingMgr.aopIotCacheGetDeviceInfo();

                JSONObject postBodyRoot = new JSONObject();
                try {
                    postBodyRoot.put("version", "v1");
                    postBodyRoot.put("userName", mUserInfo.username);
                    postBodyRoot.put("userBeingId", userBeingId);
                    postBodyRoot.put("deviceBeingId", mDeviceInfo.deviceBeingId);
                    postBodyRoot.put("timestamp", String.valueOf(System.currentTimeMillis()));

                    JSONObject payload = new JSONObject();
                    // Times are sent in whole seconds by integer division, so 90500 ms becomes 90.
                    payload.put("start_timestamp", String.valueOf(startTime/1000));
                    payload.put("end_timestamp", String.valueOf(endTime/1000));
                    postBodyRoot.put("payload", payload);
                    // The request is written under the DietaryCommentList key. The answer arrives
                    // later as a RequestAck remote command, not as a return value.
                    mAopIotDeviceKvsApi.aopIotCloudPutData("DietaryCommentList", postBodyRoot.toString());
                } catch (JSONException | KvsException e) {
                    e.printStackTrace();
                    mLog.error("sendUpdateFollowingRequest exception: " + e.getMessage());
                }
            }
        }.start();
        // Armed on the calling thread right after the worker starts, whether or not the put later
        // succeeds. 30000 ms is the 30 s that the timeout log refers to.
        mHandler.sendEmptyMessageDelayed(Def.MESSAGE_TIMEOUT, 30000);
    }


    /**
     * Reacts only to RequestAck commands whose payload command is DietaryCommentList. Other
     * opcodes and commands leave the listener and timeout in place.
     */
    private AopIotDeviceRcmdApi.AopIotRcmdCommandCb mRcmdCommandCb = new AopIotDeviceRcmdApi.AopIotRcmdCommandCb() {
        @Override
        public void aopIotRcmdOnConnected() {
        }

        @Override
        public void aopIotRcmdOnFailed(MQTTErrorEventType error, String message) {
            mLog.error("remote command onFailed callback, error: " + message);
        }

        @Override
        public void
        aopIotRcmdOnStatusUpdate(AopIotDeviceRcmdApi.AopIotRcmdInitiatorId rcmdId,
                                 String opcode, byte[] ack) {
            mLog.info("command type = " + opcode + " ack = " + new String(ack));
            String ackString = new String(ack);
            if (!TextUtils.isEmpty(opcode) && opcode.equals("RequestAck") && !TextUtils.isEmpty(ackString)) {
                try {
                    JSONObject ackJson = new JSONObject(ackString);
                    JSONObject payload = ackJson.getJSONObject("payload");
                    String commandInfo = payload.getString("command");

                    if (!TextUtils.isEmpty(commandInfo) &&
                            commandInfo.equals("DietaryCommentList")) {
                        mLog.info("comment list  result = " + payload.toString());
                        // An actionstate of done starts the result download; any other state logs
                        // the errorstring field. A payload missing actionstate throws
                        // JSONException, which is printed, and the listener is then left for the
                        // timeout to remove.
                        if(payload.get("actionstate").equals("done")) {
                            getLoadFollowingDietaryCommentAsync();
                        } else {
                            mLog.error(payload.get("errorstring").toString());
                        }
                        // Cancels the timeout whether the request succeeded or not, and stops
                        // listening for the acknowledgement.
                        mHandler.removeMessages(Def.MESSAGE_TIMEOUT);
                        AopIotDeviceRcmdApi.unregisterListener(mRcmdCommandCb);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    private void sendNotification(String content) {
        // No notification is posted while the device is logged out.
        if (!mAopIotDeviceBeingManagementApi.aopIotIsDeviceLoggedIn()) {
            mLog.error("device not login, don't send notification");
            return;
        }
        // Tapping the notification opens the app's launch activity with extra_from_diet_comment
        // set to true.
        Intent notificationIntent = mContext.getPackageManager()
                .getLaunchIntentForPackage(mContext.getPackageName())
                .putExtra("extra_from_diet_comment", true);
        // FLAG_ONE_SHOT lets this pending intent be sent only once.
        PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, notificationIntent, PendingIntent.FLAG_ONE_SHOT);

        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posts with the app name as title, and every call passes the same NOTIFICATOIN_ID.
        Utils.sendNotification(mContext, notificationManager, mContext.getString(R.string.app_name), content,
                mContext.getString(R.string.diet_text_receive_suggestion),
                contentIntent, NOTIFICATOIN_ID);
    }

    /**
     * Downloads the DietaryCommentListResult blob into the local JSON file and, once the transfer
     * ends, parses it on another thread. Whatever the outcome, one broadcast is sent so the caller
     * can move on. ACTION_DIETARY_DELETE follows a finished transfer, and
     * ACTION_RESTORE_MEMBER_DIET_COMPLETE follows a failure to start it.
     */
    private void getLoadFollowingDietaryCommentAsync() {
        new Thread() {
            public void run() {
                super.run();

                try {
                    mAopIotDeviceKvsApi.aopIotCloudGetBlobDataAsync("DietaryCommentListResult",
                            FOLLOWING_COMMENT_FOLDER_NAME,
                            new AopIotKvsApi.OnTransferProgressListener() {
                        @Override
                        public void onProgress(String s, long l) {
                            mLog.debug("getLoadFollowingDietaryCommentAsync onProgress transferredSize = " + l);
                        }

                        @Override
                        public void onStart(String s) {
                            mLog.debug("getLoadFollowingDietaryCommentAsync onStart");
                        }
                        @Override
                        public void onFinish(String s, int i) {
                            mLog.info("getLoadFollowingDietaryCommentAsync onFinish status = " + i);

                            // Only status 3 leads to reading the file; any other status is logged
                            // as a failure and still broadcasts.
                            if (i == 3) {

                                // Reading and parsing the file run on a fresh thread rather than
                                // inside the transfer callback.
                                new Thread() {
                                    @Override
                                    public void run() {
                                        super.run();
                                        try {
                                            File file = new File(FOLLOWING_COMMENT_FOLDER_NAME);
                                            // A missing or zero-length file is treated as no
                                            // comments for this interval.
                                            if (file.exists() && file.length() > 0){
                                                // If loadJsonFile hit an IOException and returned an
                                                // empty string, this throws JSONException, which is
                                                // logged before the broadcast.
                                                JSONObject jsonObject = new JSONObject(loadJsonFile(file));
                                                String userBeingId = jsonObject.get("userBeingId").toString();

                                                // Expected layout: Diet is an array whose items hold
                                                // HistoryComment arrays. Each history entry has
                                                // MealType, Timestamp and a Comments array of
                                                // objects with caregiver and comment fields.
                                                JSONArray dietarys = jsonObject.getJSONArray("Diet");
                                                mLog.info(dietarys.toString());
                                                for (int i = 0; i < dietarys.length(); i++) {
                                                    JSONObject dietary = dietarys.getJSONObject(i);
                                                    JSONArray historyComments = dietary.getJSONArray("HistoryComment");
                                                    for (int j = 0; j < historyComments.length(); j++) {
                                                        JSONObject history = historyComments.getJSONObject(j);
                                                        int mealType = history.getInt("MealType");
                                                        long timestamp = history.getLong("Timestamp");
                                                        JSONArray comments = history.getJSONArray("Comments");
                                                        for (int k = 0; k < comments.length(); k++) {
                                                            JSONObject comment = comments.getJSONObject(k);
                                                            String caregiver = comment.getString("caregiver");
                                                            String comment_ = comment.getString("comment");
                                                        }
                                                    }
                                                }
                                            } else {
                                                mLog.info("getLoadFollowingDietaryCommentAsync empty file, and sync next interval data");
                                            }

                                        } catch (JSONException e) {
                                            mLog.error(e.getMessage());
                                        } finally {
                                            // Always broadcasts, once for every download result.
                                            mContext.sendBroadcast(new Intent("ACTION_DIETARY_DELETE")); //sync next interval data
                                        }
                                    }
                                }.start();
                            } else {
                                mLog.error("getLoadFollowingDietaryCommentAsync fail");
                                mContext.sendBroadcast(new Intent("ACTION_DIETARY_DELETE")); //sync next interval data
                            }
                        }
                    });
                } catch (KvsException e) {
                    e.printStackTrace();
                    mLog.error("getHistoricalDataAsync error: " + e.getMessage());

                    Intent intent = new Intent();
                    intent.setAction("ACTION_RESTORE_MEMBER_DIET_COMPLETE");
                    mContext.sendBroadcast(intent);
                }
            }
        }.start();
    }

    /**
     * Sizes the buffer from available() and reads into it until read returns -1, then decodes the
     * bytes as UTF-8. On IOException the empty initial value is returned, and try-with-resources
     * closes the stream either way.
     */
    private String loadJsonFile(File file) {
        String json = "";
        try {
            try (FileInputStream is = new FileInputStream(file)) {
                int size = is.available();
                byte[] buffer = new byte[size];
                while((is.read(buffer)) != -1);
                json = new String(buffer, "UTF-8");
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return json;
    }
}
