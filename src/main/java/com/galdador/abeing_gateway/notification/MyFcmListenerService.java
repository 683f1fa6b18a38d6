/*
 * Receives Firebase Cloud Messaging pushes and turns each data payload into local app effects and
 * a notification. onMessageReceived takes the JSON text from the "body" data key and passes it to
 * sendNotification(String), which drops it unless a user is logged in and the payload's receiver
 * matches that user. The payload's type picks one of three paths: a food comment fetched on a
 * worker thread, a family-sharing event that may update stored profiles or abnormal-message
 * records before notifying, or a plain message stored as a Communication and then notified.
 * Notifications are posted through sendNotification(title, message, action), which opens the
 * dashboard with an action string. onNewToken forwards refreshed tokens to
 * RegistrationIntentService.
 */
package com.galdador.abeing_gateway.notification;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;

import com.galdador.abeing_gateway.R;
import com.galdador.abeing_gateway.acitivtytracker.TrackerHelper;
import com.galdador.abeing_gateway.dashboard.DashboardActivity;
import com.galdador.abeing_gateway.data.CommunicationRepositoryImpl;
import com.galdador.abeing_gateway.data.ProfileRepository;
import com.galdador.abeing_gateway.data.ProfileRepositoryImpl;
import com.galdador.abeing_gateway.data.tables.MemberRepository;
import com.galdador.abeing_gateway.data.tables.MemberRepositoryImpl;
import com.galdador.abeing_gateway.data.tables.Profile;
import com.galdador.abeing_gateway.data.tables.communication.Communication;
import com.galdador.abeing_gateway.data.tables.familySharing.AbnormalMsg;
import com.galdador.abeing_gateway.diet.DietCommentHelper;
import com.galdador.abeing_gateway.sharing.SharingDef;
import com.galdador.abeing_gateway.utils.Utils;
import com.galdador.aopiot.sdk.AopIotBeingManagementApi;
import com.galdador.aopiot.sdk.device.AopIotDeviceBeingManagementApi;
import com.galdador.aopiot.sdk.impl.AopIotBeingManagementApiImpl;
import com.galdador.aopiot.sdk.log.Logger;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Calendar;

import org.json.JSONObject;

public class MyFcmListenerService extends FirebaseMessagingService {
    private static final String TAG = MyFcmListenerService.class.getSimpleName();
    /**
     * Data-map key whose value holds the JSON payload; when the key is absent the message arrives
     * as null and the empty check in sendNotification drops it.
     */
    private static final String DATA_MESSAGE = "body";
    public static final String CHANNEL_ID = "notification";

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        Logger.d(TAG, "from: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        String message = "";
        // When the "body" key is absent, message becomes null, which TextUtils.isEmpty later
        // treats the same as an empty string.
        if (remoteMessage.getData() != null) {
            message = remoteMessage.getData().get(DATA_MESSAGE);
            Logger.d(TAG, "Message Notification Body: " + message);
        }

        // Called even for empty or null bodies; the filtering happens inside sendNotification.
        sendNotification(message);
    }

    /**
     * Parses the received FCM message body and shows a notification for it.
     *
     * @param message FCM message body received.
     */
    private void sendNotification(String message) {
        // The login check comes before parsing, so nothing is stored or shown while logged out;
        // the same API object then supplies the cached user id that the receiver is compared
        // against.
        AopIotBeingManagementApi beingApi = new AopIotBeingManagementApiImpl(getApplicationContext());
        if (!beingApi.aopIotIsUserLoggedIn()) {
            Logger.w(TAG, "userId doesn't exist.");
            return;
        }

        if (TextUtils.isEmpty(message))
            return;

        final String userId = beingApi.aopIotCacheGetUserInfo().userBeingId;

        final String content;
        String type;
        final String subject;
        long timestamp;
        try {
            // Any parse failure jumps to the catch and drops the message without a notification.
            // This includes getInt, getLong or getString on a missing field in the nested objects
            // below.
            JSONObject jsonObject = new JSONObject(message);
            content = jsonObject.optString("content");
            type = jsonObject.optString("type");
            timestamp = jsonObject.optLong("timestamp");
            final String receiver = jsonObject.optString("receiver");
            // Pushes addressed to another account are ignored; the receiver must equal the cached
            // userBeingId exactly.
            if(!receiver.equals(userId)) {
                Logger.d(TAG, "receiver id is not matching current user id.");
                return;
            }

            if (type.equals("foodcomment")) {
                String dietary = jsonObject.optString("dietary");
                // The dietary field is itself a JSON string, so it is parsed a second time.
                JSONObject obj = new JSONObject(dietary);
                final int mealType = obj.getInt("MealType");
                final long timestamp_s = obj.getLong("Timestamp");
                final String replace = obj.getString("CommentKVSKey");
                // replaceAll takes a regex, but "/" has no special meaning there, so a key like
                // "a///b" becomes "a/b".
                final String commentKey = replace.replaceAll("///", "/");
                Logger.d(TAG, "food comment, get comments by: " + commentKey);

                Thread t = new Thread(){
                    @Override
                    public void run() {
                        // Looper.prepare gives this worker thread its own message queue, so code
                        // in the helper that needs a Looper on the current thread can run.
                        // Looper.loop then services that queue and does not return until the
                        // looper is quit.
                        Looper.prepare();
                        DietCommentHelper commentHelper = new DietCommentHelper(getApplicationContext(),
                                new AopIotBeingManagementApiImpl(getApplicationContext()));

                        // Timestamp arrives in seconds and is scaled to milliseconds for the
                        // helper, e.g. 1700 becomes 1700000.
                        commentHelper.getCaregiverComment(mealType, timestamp_s * 1000, commentKey);

                        Looper.loop();
                    }
                };

                t.start();

                // This path posts no notification here and stores no Communication; the rest of
                // the work is left to the helper.
                return;
            } else if (type.equals("familesharing")) {

                // For family sharing, the content field is a nested JSON string carrying the event
                // id, sender id, name and value.
                JSONObject obj = new JSONObject(content);
                String strId = obj.optString("StringID");
                Logger.d(TAG, "strId = " + strId);

                String senderBeingId = obj.optString("userBeingId");

                String name = obj.optString("Name");
                String value = obj.optString("Value");

                // Only event ids present in sharingNotifyIdMap produce anything. The mapped string
                // resource is used as a format pattern and filled with the name via String.format.
                if (SharingDef.sharingNotifyIdMap.containsKey(strId)) {
                    int id = SharingDef.sharingNotifyIdMap.get(strId);
                    String tmp = getString(id);
                    String msg = String.format(tmp, name);
                    // Decides whether the event is recorded as an abnormal message further down;
                    // the cases that only refresh member data or clear the flag turn it off.
                    boolean saveAbnorm = true;

                    switch (strId) {
                        case "S_05387":
                        case "S_05364":
                        case "S_05391":
                        case "S_05390":
                            // These ids ask listeners to refresh member data through a broadcast.
                            // They still reach the notification below but are not stored as
                            // abnormal messages.
                            Intent intent = new Intent();
                            intent.setAction("com.galdador.abeing_gateway.ACTION_UPDATE_MEMBER");
                            sendBroadcast(intent);
                            saveAbnorm = false;
                            break;
                        case "S_05640":
                            int duration = obj.optInt("duration");
                            // Computes the start of the abnormal period: the push timestamp in
                            // milliseconds, cut to the hour, minus duration hours. For example,
                            // 10:37:12.500 with duration 3 gives 07:00:00.500, and the division by
                            // 1000 below stores the whole seconds for 07:00:00.
                            Calendar nowTime = Calendar.getInstance();
                            nowTime.setTimeInMillis(timestamp);
                            nowTime.set(Calendar.MINUTE, 0);
                            nowTime.set(Calendar.SECOND, 0);
                            nowTime.add(Calendar.HOUR_OF_DAY, 0 - duration);
                            final ProfileRepository profileRepos =
                                    new ProfileRepositoryImpl(getApplicationContext());
                            final Profile profile =
                                    profileRepos.loadProfileByBeingId(senderBeingId);
                            // Without a stored profile for the sender, the whole event is dropped,
                            // including the notification.
                            if (profile == null) {
                                Logger.d(TAG, "no profile skip it.");
                                return;
                            }
                            profile.setHasAbnormal(true);
                            profile.setOccurTimestamp(nowTime.getTimeInMillis()/1000);
                            profile.setDuration(duration);
                            // The changed profile is written back through insertProfile; the
                            // tracker thread below uses this same profile object.
                            profileRepos.insertProfile(profile);

                            Thread trackerThread = new Thread(){
                                @Override
                                public void run() {
                                    super.run();

                                    // As in the food-comment thread, the Looper lets the tracker
                                    // helper run Looper-dependent code on this thread.
                                    Looper.prepare();

                                    Context appContext = getApplicationContext();
                                    TrackerHelper trackerHelper = new TrackerHelper(appContext,
                                            new AopIotBeingManagementApiImpl(appContext),
                                            new AopIotDeviceBeingManagementApi(appContext),
                                            profileRepos,
                                            new MemberRepositoryImpl(appContext));
                                    trackerHelper.sendTrackerRequest(profile, Calendar.getInstance());

                                    Looper.loop();
                                }
                            };
                            trackerThread.start();

                            break;
                        case "S_05382":
                            // A value containing "///" is collapsed to single slashes before the
                            // unit is appended, so "a///b" becomes "a/b".
                            if (value.contains("///")) {
                                value = value.replace("///", "/");
                            }
                            msg += "\n" + value + " mmHg";
                            break;
                        case "S_05383":
                            msg += "\n" + value + " mg/dL";
                            break;
                        case "S_05635":
                            final ProfileRepository repository =
                                    new ProfileRepositoryImpl(getApplicationContext());
                            final Profile profile1 =
                                    repository.loadProfileByBeingId(senderBeingId);
                            if (profile1 == null) {
                                Logger.d(TAG, "no profile skip it.");
                                return;
                            }
                            // Clears the flag that the other event id sets; like the
                            // member-refresh ids, this event is not saved as an abnormal message.
                            profile1.setHasAbnormal(false);
                            repository.insertProfile(profile1);
                            saveAbnorm = false;
                            break;
                        default:
                            break;
                    }

                    // Records are kept only when a sender id is present. getAbMsgLatestTime looks
                    // up the stored record matching this one, and an incoming event older than it
                    // is dropped entirely, notification included. A missing record or an equal
                    // timestamp passes and is inserted.
                    if (!TextUtils.isEmpty(senderBeingId) && saveAbnorm) {
                        MemberRepository memRepo =
                                new MemberRepositoryImpl(getApplicationContext());
                        AbnormalMsg data =
                                new AbnormalMsg(senderBeingId, strId, name, timestamp);
                        AbnormalMsg abnormalMsg = memRepo.getAbMsgLatestTime(data);
                        if(abnormalMsg == null) {
                            Logger.d(TAG, "abMsgLatestTime is null");
                        } else if (timestamp < abnormalMsg.timestamp) {
                            Logger.d(TAG, "timestamp: " + timestamp + "< abMsgLatestTime: "
                            + abnormalMsg.timestamp);
                            return;
                        }
                        Logger.d(TAG, "timestamp: " + timestamp);
                        memRepo.insertAbMsgData(data);
                    }

                    // Every mapped id that reaches this point is notified, including the
                    // member-refresh and flag-clearing ones.
                    sendNotification(getString(R.string.app_name),
                            msg,
                            "com.galdador.abeing_gateway.action.ACTION_OPEN_SHARING");

                } else {
                    Logger.d(TAG, "TYPE_FAMILY_SHARING, Not exist strId: " + strId);
                }
                return;
            } else {
                // has() is checked because optString returns an empty string for a missing key; a
                // missing subject is stored as null instead.
                subject = jsonObject.has("subject") ? jsonObject.optString("subject") : null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        // The Communication is written on its own thread, so the database insert stays off the
        // service thread. The notification below is posted without waiting for it.
        Thread t = new Thread() {
            @Override
            public void run() {
                super.run();
                Communication c = new Communication(timestamp, content,
                        subject, Communication.DATA_TYPE_MESSAGE, 4);

                CommunicationRepositoryImpl communicationRepository =
                        new CommunicationRepositoryImpl(getApplicationContext());

                long ret = communicationRepository.insertCommunication(c);
                Logger.i(TAG, "insert new notification: " + ret);
            }
        };
        t.start();

        // Plain messages show their content as the notification text, with the communication
        // action.
        sendNotification(getString(R.string.app_name), content,
                "com.galdador.abeing_gateway.action.ACTION_OPEN_COMMUNICATION");
    }

    private void sendNotification(String title, String message, String action) {
        Intent intent = new Intent(this, DashboardActivity.class);
        // CLEAR_TOP brings an existing dashboard forward instead of stacking another one; the
        // action string is the only thing that differs between notification kinds.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setAction(action);
        // FLAG_ONE_SHOT lets the PendingIntent fire only once. Because intent matching includes
        // the action, the sharing and communication actions give separate PendingIntents even with
        // the same request code 0.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);

        NotificationManager mNotificationManager = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);

        Utils.sendNotification(getApplicationContext(), mNotificationManager,
                getString(R.string.app_name), title, message,
                pendingIntent, 0);
    }

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        Logger.i(TAG, "onNewToken");

        // The new token is queued for the job service, marked as an FCM token; that service
        // uploads it when it differs from the last uploaded one.
        final Intent intent = new Intent(this, RegistrationIntentService.class);
        intent.putExtra(RegistrationIntentService.KEY_PUSH_NOTIFICATION_TYPE, RegistrationIntentService.NOTIFICATION_TYPE_FCM);
        intent.putExtra(RegistrationIntentService.KEY_PUSH_NOTIFICATION_TOKEN, s);

        RegistrationIntentService.enqueueWork(this, intent);
    }
}
