/*
 * Uploads the device's push token to the cloud for the logged-in user, and skips the upload when
 * neither the token nor the user has changed since the last success. Callers queue work through
 * enqueueWork. onHandleWork checks login and, unless the intent asks to unregister, reads the
 * token type and token from the extras and calls sendRegistrationToServer. That method works on a
 * new thread and holds a lock on the static TAG string while it resolves the token. It compares
 * the token and the user id with values kept in default SharedPreferences, uploads and saves them
 * when they differ, and clears both stored values on failure.
 */
package com.galdador.abeing_gateway.notification;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.app.JobIntentService;

import com.galdador.aopiot.sdk.AopIotBeingManagementApi;
import com.galdador.aopiot.sdk.impl.AopIotBeingManagementApiImpl;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RegistrationIntentService extends JobIntentService {

    /**
     * Fixed job id passed to JobIntentService.enqueueWork; every enqueue of this service must use
     * the same id.
     */
    public static final int JOB_ID = 100013;

    public static final String KEY_PUSH_NOTIFICATION_TYPE = "key_push_notification_type";
    public static final String KEY_PUSH_NOTIFICATION_TOKEN = "key_push_notification_token";
    public static final String EXTRA_ACTION = "extra_action";
    public static int NOTIFICATION_TYPE_FCM = 0;
    public static int NOTIFICATION_TYPE_BAIDU = 1;
    public static final String EXTRA_REGISTER_GCM = "extra_register_gcm";
    public static final String EXTRA_UNREGISTER_GCM = "extra_unregister_gcm";

    /**
     * SharedPreferences keys that remember which user and which token were last uploaded
     * successfully.
     */
    public static final String PREF_KEY_FCM_IDENTIFIER = "fcmIdentifier";
    public static final String PREF_KEY_FCM_TOKEN = "fcmToken";

    /**
     * Written on the job thread and again by each upload thread; an upload thread sets both from
     * its captured copies before reading them.
     */
    private int mNotificationType = NOTIFICATION_TYPE_FCM;
    private static final String TAG = RegistrationIntentService.class.getSimpleName();
    private static final String FCM_SENDER_ID = "YOUR_FCM_SENDER_ID";
    private static final String TOPICS = "global";
    private String mToken = null;

    AopIotBeingManagementApi mBeingMgr = null;

    private Logger mLog = LoggerFactory.getLogger(RegistrationIntentService.class);

    public RegistrationIntentService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Created here so the manager exists before the first onHandleWork call.
        mBeingMgr = new AopIotBeingManagementApiImpl(getApplicationContext());
    }

    public static void enqueueWork(Context context, Intent work) {
        com.galdador.aopiot.sdk.log.Logger.i(TAG, "enqueueWork");
        enqueueWork(context, RegistrationIntentService.class, JOB_ID, work);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        // Without a logged-in user there is no id to register the token against, so the work is
        // discarded.
        if (!mBeingMgr.aopIotIsUserLoggedIn()) {
            mLog.info("user not login, abort!");
            return;
        }

        String action = intent.getStringExtra(EXTRA_ACTION);

        // The unregister action only blanks mToken; no cloud call is made on this path.
        if (action != null && action.equals(EXTRA_UNREGISTER_GCM)) {
            mToken = "";
        } else {
            // FCM is assumed when the type extra is missing.
            mNotificationType = intent.getIntExtra(KEY_PUSH_NOTIFICATION_TYPE, NOTIFICATION_TYPE_FCM);
            mToken = intent.getStringExtra(KEY_PUSH_NOTIFICATION_TOKEN);
            mLog.info("get token from intent");
            sendRegistrationToServer();
        }
    }

    /**
     * Sends the push token to the cloud when the token or the logged-in user has changed.
     */
    private void sendRegistrationToServer() {

        // Values are copied into locals before the thread starts, because a later onHandleWork
        // call can overwrite the fields before this thread runs.
        final String token = mToken;
        final int notificationType = mNotificationType;
        new Thread() {
            @Override
            public void run() {
                super.run();

                SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(RegistrationIntentService.this);
                // Reads what was last uploaded; a key never written reads as an empty string.
                String persistedIdentifier = sharedPref.getString(PREF_KEY_FCM_IDENTIFIER, "");
                String persistedToken = sharedPref.getString(PREF_KEY_FCM_TOKEN, "");

                try {
                    // TAG is a static final field, so every instance and thread of this service
                    // locks the same object and uploads run one at a time.
                    synchronized (TAG) {
                        mToken = token;
                        mNotificationType = notificationType;
                        if (mNotificationType == NOTIFICATION_TYPE_FCM) {
                            // For FCM, the token from the intent is replaced by one fetched from
                            // FirebaseInstanceId. This is a blocking call, so it must stay off the
                            // main thread.
                            mToken = FirebaseInstanceId.getInstance().getToken(FCM_SENDER_ID, "FCM");
                            mLog.info("get token from FirebaseInstanceId");
                        }

                        mLog.info("Trying to register " + (mNotificationType == NOTIFICATION_TYPE_FCM?"fcm":"baidu") + " token");

                        String identifier = mBeingMgr.aopIotCacheGetUserInfo().userBeingId;
                        boolean userChanged = false;
                        if(!persistedIdentifier.equals(identifier)) {
                            userChanged = true;
                            mLog.info("user changed, register token");
                        }

                        // Uploads when the token differs from the stored one or the user changed;
                        // the same token is sent again after a different user logs in.
                        if(!persistedToken.equals(mToken) || userChanged) {
                            mLog.info("token updated");
                            mBeingMgr.aopIotCloudUpdateNotificationToken(mToken);

                            if(mNotificationType == NOTIFICATION_TYPE_FCM) {
                                // Subscribe to topic channels
                                FirebaseMessaging.getInstance().subscribeToTopic("global");
                            }

                            // Both values are saved only after the upload call returns, so an
                            // upload that throws never records the new pair.
                            sharedPref.edit().putString(PREF_KEY_FCM_TOKEN, mToken).apply();
                            sharedPref.edit().putString(PREF_KEY_FCM_IDENTIFIER, identifier).apply();
                        }
                    }
                } catch (Exception e) {
                    mLog.debug("Failed to complete token refresh", e);
                    // Clearing both keys means the stored pair no longer records a completed
                    // upload.
                    sharedPref.edit().putString(PREF_KEY_FCM_TOKEN, "").apply();
                    sharedPref.edit().putString(PREF_KEY_FCM_IDENTIFIER, "").apply();
                }

                // Runs under the lock; each thread restores its own token before using it.
                synchronized (TAG) {
                    // The field is reset after every run; the next upload thread sets it again
                    // from its own captured token.
                    mToken = null;
                }
            }
        }.start();


    }
}
