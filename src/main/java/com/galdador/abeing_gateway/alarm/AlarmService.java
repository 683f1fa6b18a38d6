/*
 * Rings an alarm when started with ACTION_SETALARM and an alarm id. It looks the alarm up in the
 * repository, plays the default alarm sound in a loop on the alarm stream, vibrates, and posts a
 * notification whose tap, swipe and Cancel button all send ACTION_DISMISS back to the service.
 * ACTION_DISMISS stops the service, and onDestroy then calls stopAlarm. stopAlarm silences the
 * shared static player and the vibrator, reloads the player's data source, removes the
 * notification and disables the alarm if it has no repeat days.
 */
package com.galdador.abeing_gateway.alarm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Icon;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.galdador.abeing_gateway.R;
import com.galdador.abeing_gateway.data.AlarmRepositoryImpl;
import com.galdador.abeing_gateway.data.tables.alarm.AlarmData;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AlarmService extends Service {
    private static String TAG = "AlarmService";

    /**
     * A single id, so a newer alarm's notification replaces an older one; stopAlarm cancels id 0
     * to match.
     */
    private static final int NOTIFICATION_ID = 0;
    /**
     * No initial wait, then one second on; repeated from index 0 until cancelled, this gives
     * steady vibration.
     */
    private static final long[] VIBRATE_PATTEN = {0,1000};
    private Vibrator mVibrator = null;
    private NotificationManager mNotificationManager = null;
    /**
     * Static, so one player lives as long as the process and is reused by later service instances.
     */
    private static MediaPlayer sMediaPlayer;
    private long mAlarmId = 0;
    private AlarmRepositoryImpl mAlarmRepository;
    private String mAlarmMsg = "";
    private Logger mLog;

    public AlarmService() {
        mLog = LoggerFactory.getLogger(AlarmService.class);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound: binding throws.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();

        mNotificationManager = (NotificationManager)getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        mVibrator = (Vibrator)getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
        Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);

        try {
            // The data source is set here and again by stopAlarm after it resets the player.
            getMediaPlayer().setDataSource(getApplicationContext(), uri);
        } catch (IOException | IllegalStateException | IllegalArgumentException | SecurityException e) {
            e.printStackTrace();
            mLog.error(" exception e = " + e.getCause() + " msg = " + e.getMessage());
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // intent is assumed to have an action. A START_STICKY restart can deliver a null
        // intent, which is ignored.
        if (intent == null) {
            return START_STICKY;
        }
        if (intent.getAction().equals(AlarmReceiver.ACTION_SETALARM) && intent.hasExtra("id")) {
            Log.i(TAG, "ACTION_SETALARM");
            // Set before startAlarm, which reads it through stopAlarm.
            mAlarmId = intent.getLongExtra("id", 0);

            mAlarmRepository = new AlarmRepositoryImpl(this);
            AlarmData alarmData = mAlarmRepository.getAlarmData(mAlarmId);
            mAlarmMsg = alarmData.alarmMsg;
            if (mAlarmMsg == null) {
                mAlarmMsg = "Alarm Notification";
            }

            try {
                // Start Alarm
                startAlarm(getApplicationContext());
            } catch (IOException e) {
                e.printStackTrace();
            }

            // The alarm id as request code, with FLAG_UPDATE_CURRENT, gives each alarm its own
            // dismiss PendingIntent and refreshes an existing one.
            Intent dismiss = new Intent(getApplicationContext(), AlarmService.class);
            dismiss.setAction(AlarmReceiver.ACTION_DISMISS);
            PendingIntent dismissIntent = PendingIntent.getService(getApplicationContext(), (int)mAlarmId, dismiss, PendingIntent.FLAG_UPDATE_CURRENT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                final String CHANNEL_ID = "default";

                NotificationChannel channel = new NotificationChannel(CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
                channel.setShowBadge(true);
                // Importance is raised to high after construction but before the channel is
                // registered, while the setting still takes effect.
                channel.setImportance(NotificationManager.IMPORTANCE_HIGH);

                mNotificationManager.createNotificationChannel(channel);
                Notification.Action dismissAction = new Notification.Action.Builder(
                        Icon.createWithResource(this, android.R.drawable.ic_menu_close_clear_cancel),
                        "Cancel",
                        dismissIntent).build();

                Notification notification = new Notification.Builder(this, CHANNEL_ID)
                        .setContentTitle(mAlarmMsg)
                        .setSmallIcon(R.drawable.icon_notification_notify)
                        .setAutoCancel(true)
                        .setDeleteIntent(dismissIntent)
                        .setContentIntent(dismissIntent)
                        .addAction(dismissAction)
                        .build();

                mNotificationManager.notify(NOTIFICATION_ID, notification);
            } else {
                // Below Android O, NotificationCompat does not use the channel id. setDefaults(-1)
                // is DEFAULT_ALL, which adds the default sound, vibration and lights.
                Notification notification = new NotificationCompat.Builder(getApplicationContext(), "test")
                        .setSmallIcon(R.drawable.icon_notification_notify)
                        .setContentTitle(mAlarmMsg)
                        .setDeleteIntent(dismissIntent)
                        .setPriority(NotificationCompat.PRIORITY_MAX)
                        .setDefaults(-1)
                        .setContentIntent(dismissIntent)
                        .setAutoCancel(true)
                        .addAction(android.R.drawable.ic_menu_close_clear_cancel, "Cancel", dismissIntent)
                        .build();

                mNotificationManager.notify(NOTIFICATION_ID, notification);
            }

        } else if (intent.getAction().equals(AlarmReceiver.ACTION_DISMISS)) {
            Log.i(TAG, "ACTION_DISMISS");

            // Stopping the service leads to onDestroy, which runs stopAlarm.
            stopSelf();
        }
        // Also returned for ignored intents, so the system may restart the service with a null
        // intent.
        return START_STICKY;
    }

    private MediaPlayer getMediaPlayer() {
        if (sMediaPlayer == null) {
            sMediaPlayer = new MediaPlayer();
        }

        return sMediaPlayer;
    }

    /**
     * mAlarmId and mAlarmRepository already point at the new alarm here. This stopAlarm call
     * therefore also cancels notification 0 and disables that alarm if it has no repeat days,
     * before the sound starts.
     */
    private void startAlarm(Context context) throws IOException {
        stopAlarm(context);

        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int maxVolume = 0;
        final int STREAM_TYPE = AudioManager.STREAM_ALARM;

        maxVolume = am.getStreamMaxVolume(STREAM_TYPE);
        // A stream whose maximum volume is 0 gets neither sound nor vibration.
        if (maxVolume != 0) {
            getMediaPlayer().setAudioStreamType(STREAM_TYPE);
            getMediaPlayer().setLooping(true);
            // prepare works on the data source set in onCreate or by the last stopAlarm.
            getMediaPlayer().prepare();
            getMediaPlayer().start();

            mVibrator.vibrate(VIBRATE_PATTEN, 0);
        }
    }

    private void stopAlarm(Context context) {
        // Nothing is reset while the player is idle, so a player that never started keeps its
        // original data source.
        if (getMediaPlayer().isPlaying()) {
            getMediaPlayer().stop();
            getMediaPlayer().reset();
            try {
                // reset returns the player to the idle state and drops its data source, so the
                // source is set again for the next prepare.
                getMediaPlayer().setDataSource(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM));
            } catch (IOException | IllegalStateException | IllegalArgumentException | SecurityException e) {
                mLog.error(" exception e = " + e.getCause() + " msg = " + e.getMessage());
            }

            AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            am.abandonAudioFocus(null);

            mVibrator.cancel();
        }
        mNotificationManager.cancel(0);
        final long targetId = mAlarmId;

        // Null until this instance has handled ACTION_SETALARM, e.g. when onDestroy runs after
        // only a dismiss.
        if (mAlarmRepository == null) {
            return;
        }
        AlarmData targetAlarmData = mAlarmRepository.getAlarmData(targetId);
        if (targetAlarmData == null) {
            return;
        }
        // Only one-time alarms are switched off; repeating alarms stay enabled for their next day.
        if (TextUtils.isEmpty(targetAlarmData.repeatDate)) {
            targetAlarmData.enableState = AlarmData.STATE_DISABLE;
            mAlarmRepository.updateAlarmData(targetAlarmData);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopAlarm(this);
    }
}
