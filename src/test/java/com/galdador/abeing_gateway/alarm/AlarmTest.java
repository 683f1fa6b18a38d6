package com.galdador.abeing_gateway.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Vibrator;

import com.galdador.abeing_gateway.data.AlarmRepositoryImpl;
import com.galdador.abeing_gateway.data.AppDatabase;
import com.galdador.abeing_gateway.data.tables.alarm.AlarmData;
import com.galdador.aopiot.sdk.CloudStub;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** A due alarm rings until its notification's Cancel, and the boot broadcast sets the enabled alarms again. */
@RunWith(RobolectricTestRunner.class)
public class AlarmTest {
    private static final long HOUR = AlarmManager.INTERVAL_HOUR;
    private static final long DAY = AlarmManager.INTERVAL_DAY;
    private final Application app = RuntimeEnvironment.getApplication();
    private final AlarmRepositoryImpl alarms = new AlarmRepositoryImpl(app);

    @After
    public void close() {
        AppDatabase.getInstance(app).close();
        AppDatabase.destroyInstance();
    }

    @Test
    public void dueAlarmRingsUntilItsCancelIsPressed() throws Exception {
        // the phone's alarm tone
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)),
                new ShadowMediaPlayer.MediaInfo(30000, 0));
        long id = alarms.insertAlarmData(new AlarmData("user-1", System.currentTimeMillis() - DAY,
                System.currentTimeMillis(), "", "Take the pills", AlarmData.STATE_ENABLE));
        // what AlarmManager delivers when the alarm is due
        Intent due = new Intent(app, AlarmService.class).setAction(AlarmReceiver.ACTION_SETALARM).putExtra("id", id);
        ServiceController<AlarmService> service = Robolectric.buildService(AlarmService.class, due).create().startCommand(0, 1);

        MediaPlayer tone = ReflectionHelpers.getStaticField(AlarmService.class, "sMediaPlayer");
        assertTrue(tone.isPlaying());
        assertTrue(shadowOf(app.getSystemService(Vibrator.class)).isVibrating());
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        Notification shown = shadowOf(notifications).getNotification(0);
        assertEquals("Take the pills", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Cancel", shown.actions[0].title);

        shown.actions[0].actionIntent.send();
        Intent dismiss = shadowOf(app).getNextStartedService();
        assertEquals(AlarmReceiver.ACTION_DISMISS, dismiss.getAction());
        service.withIntent(dismiss).startCommand(0, 2);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        service.destroy();
        assertFalse(tone.isPlaying());
        assertFalse(shadowOf(app.getSystemService(Vibrator.class)).isVibrating());
        assertNull(shadowOf(notifications).getNotification(0));
        assertEquals(AlarmData.STATE_DISABLE, alarms.getAlarmData(id).enableState);
    }

    @Test
    public void bootSetsTheEnabledAlarmsAgain() throws Exception {
        long now = System.currentTimeMillis();
        long daily = alarms.insertAlarmData(new AlarmData("user-1", now - 3 * DAY, now - 3 * DAY, "0123456", "Pills", AlarmData.STATE_ENABLE));
        long once = alarms.insertAlarmData(new AlarmData("user-1", now - 2 * DAY, now + HOUR, "", "Doctor", AlarmData.STATE_ENABLE));
        // the newest, a one-time alarm that has rung
        alarms.insertAlarmData(new AlarmData("user-1", now - DAY, now - HOUR, "", "Rang", AlarmData.STATE_DISABLE));

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowAlarmManager manager = shadowOf(app.getSystemService(AlarmManager.class));
        assertTrue(CloudStub.await(() -> manager.getScheduledAlarms().size() == 2, 10000));
        Map<Long, ShadowAlarmManager.ScheduledAlarm> set = new HashMap<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : manager.getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            assertEquals(AlarmReceiver.ACTION_SETALARM, intent.getAction());
            assertEquals(AlarmService.class.getName(), intent.getComponent().getClassName());
            set.put(intent.getLongExtra("id", 0), alarm);
        }
        assertEquals(now + HOUR, set.get(once).triggerAtTime);
        assertEquals(DAY, set.get(daily).interval);
    }

    @Test
    public void bootSetsAWeeklyAlarmOnItsWeekdays() throws Exception {
        Calendar time = Calendar.getInstance();
        time.set(Calendar.HOUR_OF_DAY, 21);
        time.set(Calendar.MINUTE, 10);
        alarms.insertAlarmData(new AlarmData("user-1", time.getTimeInMillis(), time.getTimeInMillis(), "135", "Pills", AlarmData.STATE_ENABLE));

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowAlarmManager manager = shadowOf(app.getSystemService(AlarmManager.class));
        assertTrue(CloudStub.await(() -> manager.getScheduledAlarms().size() == 3, 10000));
        Set<Integer> days = new HashSet<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : manager.getScheduledAlarms()) {
            time.setTimeInMillis(alarm.triggerAtTime);
            days.add(time.get(Calendar.DAY_OF_WEEK));
            assertEquals(21, time.get(Calendar.HOUR_OF_DAY));
            assertTrue(alarm.triggerAtTime > System.currentTimeMillis());
            assertEquals(7 * DAY, alarm.interval);
        }
        assertEquals(new HashSet<>(Arrays.asList(Calendar.MONDAY, Calendar.WEDNESDAY, Calendar.FRIDAY)), days);
    }
}
