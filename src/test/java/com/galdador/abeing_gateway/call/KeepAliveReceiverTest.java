package com.galdador.abeing_gateway.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import com.galdador.abeing_gateway.DiscoverModeService;
import com.galdador.abeing_gateway.utils.Def;
import com.galdador.abeing_gateway.utils.SynonorJobService;
import com.galdador.aopiot.sdk.CloudStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/** The discovery service's keep-alive wake-up restarts it for a signed-in device and is set again. */
@RunWith(RobolectricTestRunner.class)
public class KeepAliveReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void wakeUpRestartsTheDiscoveryServiceAndIsSetAgain() throws Exception {
        CloudStub.start(app).addUser("Awake", "pw", "awake@example.com");
        CloudStub.signIn(app, "Awake", "pw");
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(Def.KEY_PREF_BACKGROUND_SYNC, false).apply();
        DiscoverModeService discovery = Robolectric.buildService(DiscoverModeService.class).create().startCommand(0, 1).get();
        assertEquals(SynonorJobService.class.getName(),
                shadowOf(app.getSystemService(JobScheduler.class)).getPendingJob(100012).getService().getClassName());
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm wakeUp = alarms.getNextScheduledAlarm();
        assertEquals(SystemClock.elapsedRealtime() + KeepAliveReceiver.AWAKE_TIME, wakeUp.triggerAtTime);

        wakeUp.operation.send();
        assertTrue(CloudStub.await(() -> shadowOf(app).peekNextStartedService() != null, 5000));
        Intent restart = shadowOf(app).getNextStartedService();
        assertEquals("com.galdador.wellness.action.ACTION_KEEP_ALIVE", restart.getAction());
        assertEquals(DiscoverModeService.class.getName(), restart.getComponent().getClassName());
        discovery.onStartCommand(restart, 0, 2);
        assertEquals(KeepAliveReceiver.ACTION_WAKE_UP_BT_SERVICE,
                shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent().getAction());
    }
}
