package com.galdador.abeing_gateway.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.galdador.abeing_gateway.AppHost;
import com.galdador.abeing_gateway.R;
import com.galdador.abeing_gateway.account.SignInActivity;
import com.galdador.abeing_gateway.alarm.AlarmService;
import com.galdador.abeing_gateway.data.AlarmRepositoryImpl;
import com.galdador.abeing_gateway.data.AppDatabase;
import com.galdador.abeing_gateway.data.ProfileRepositoryImpl;
import com.galdador.abeing_gateway.faq.FaqActivity;
import com.galdador.aopiot.sdk.CloudStub;
import com.galdador.aopiot.sdk.device.AopIotDeviceKvsApi;
import com.galdador.aopiot.sdk.device.AopIotDeviceRcmdApi;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import stubserver.AppServiceServer;
import stubserver.CloudServer;

/**
 * The Settings tab's jobs, from the app's start with a saved sign-in to the Dashboard's
 * Settings: alarms, feedback, Help and Legal, own profile and sign-out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SettingsJobsTest {
    private static final AtomicInteger USERS = new AtomicInteger();
    private final Application app = RuntimeEnvironment.getApplication();
    private CloudServer cloud;
    private CloudServer.Being user;
    private AppHost host;

    @Before
    public void openSettings() throws Exception {
        // The phone's storage that SignInJobsTest uses, without a saved account file.
        File storage = new File("target/test-storage").getAbsoluteFile();
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        new File(storage, "Android/data/" + app.getPackageName() + "/files/account/account.txt").delete();
        cloud = CloudStub.start(app);
        CloudStub.startAppService();
        CloudStub.bindMqttService(app);
        String name = "Nora" + USERS.incrementAndGet();
        user = cloud.addUser(name, "secret-13", name + "@example.com");
        CloudStub.signIn(app, name, "secret-13");
        // the user's profile as the care service keeps it for the app to fetch
        putProfile("Smith");
        // the remote-command channel is up before the Dashboard asks for the profile over it
        AopIotDeviceRcmdApi.aopIotRcmdInit(app);
        CloudStub.awaitChannel(app);
        host = new AppHost(app, null);
        host.launch();
        host.tap("Later");
        host.tap(app.getString(R.string.title_settings));
        assertTrue(CloudStub.await(() -> new ProfileRepositoryImpl(app).loadProfile() != null, 30000));
    }

    @After
    public void closeDatabase() {
        AppDatabase.getInstance(app).close();
        AppDatabase.destroyInstance();
    }

    private void putProfile(String lastName) throws Exception {
        JSONObject profile = new JSONObject().put("id", 1).put("userBeingId", user.id).put("firstName", "Nora")
                .put("lastName", lastName).put("email", user.info.getString("primaryEmail")).put("phone", "555-0113")
                .put("role", "patient").put("birthday", "1980-02-03").put("gender", "1").put("height", 165).put("weight", 60).put("sip", new JSONObject())
                .put("thermometer", new JSONObject()).put("caregiver_info", new org.json.JSONArray());
        CloudStub.call(() -> {
            new AopIotDeviceKvsApi(app).aopIotCloudPutData("profile", profile.toString());
            return null;
        });
    }

    private String text(int id) {
        return ((TextView) host.view(id)).getText().toString();
    }

    /** Add on the alarm list: the time ("HH:MM"), the message chosen (a preset's view id), the repeat days' buttons; Save. */
    private void addAlarm(String time, int message, int... days) {
        host.click(R.id.action_add);
        host.type(R.id.timePicker, time);
        if (days.length > 0) {
            host.click(R.id.checkBox);
        }
        for (int day : days) {
            host.click(day);
        }
        host.click(R.id.button_msg);
        host.click(message);
        host.click(R.id.action_save);
    }

    /** The alarms set for AlarmService, by request code. */
    private Map<Integer, ShadowAlarmManager.ScheduledAlarm> alarmsSet() {
        Map<Integer, ShadowAlarmManager.ScheduledAlarm> set = new TreeMap<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            if (alarm.operation != null && new ComponentName(app, AlarmService.class).equals(
                    shadowOf(alarm.operation).getSavedIntent().getComponent())) {
                set.put(shadowOf(alarm.operation).getRequestCode(), alarm);
            }
        }
        return set;
    }

    private static String weekdayAndTime(long millis) {
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(millis);
        return String.format("%d %02d:%02d", at.get(Calendar.DAY_OF_WEEK), at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE));
    }

    @Test
    public void setsAnAlarmThatRings() throws Exception {
        // the phone's alarm tone
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)),
                new ShadowMediaPlayer.MediaInfo(30000, 0));
        host.tap(app.getString(R.string.setting_item_alarm));
        addAlarm("07:30", R.id.textview_Injection, R.id.monday, R.id.wednesday);

        assertEquals("07:30", text(R.id.textView_time));
        assertEquals("Injection", text(R.id.textView_msg));
        assertEquals("Mon,Wed", text(R.id.textView_repeat));
        // weekly on Monday (2) and Wednesday (4), under request codes id * 10000 + day
        Map<Integer, ShadowAlarmManager.ScheduledAlarm> set = alarmsSet();
        assertEquals("[10002, 10004]", set.keySet().toString());
        assertEquals("2 07:30", weekdayAndTime(set.get(10002).triggerAtTime));
        assertEquals("4 07:30", weekdayAndTime(set.get(10004).triggerAtTime));
        assertEquals(7 * AlarmManager.INTERVAL_DAY, set.get(10004).interval);

        // Monday 07:30: AlarmManager starts AlarmService, which shows the alarm's message
        ServiceController<AlarmService> service = Robolectric.buildService(AlarmService.class).create();
        set.get(10002).operation.send();
        CloudStub.deliver(app, service.get());
        Notification shown = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(0);
        assertEquals("Injection", shown.extras.getString(Notification.EXTRA_TITLE));
        service.destroy();
    }

    @Test
    public void editsSwitchesOffAndDeletesAlarms() throws Exception {
        host.tap(app.getString(R.string.setting_item_alarm));
        addAlarm("07:30", R.id.textview_Injection, R.id.monday, R.id.wednesday);
        addAlarm("12:05", R.id.textview_Measurement);
        assertEquals("[2, 10002, 10004]", alarmsSet().keySet().toString());
        // the newest row first: noon lists as 12, with PM
        assertEquals("12:05 PM", text(R.id.textView_time) + " " + text(R.id.textView_dayOrNight));

        // the newest row first: the one-time alarm's switch
        host.click(R.id.switch_time);
        assertEquals("[10002, 10004]", alarmsSet().keySet().toString());

        host.tap("Injection");
        assertEquals(7, ((TimePicker) host.view(R.id.timePicker)).getHour());
        assertEquals(30, ((TimePicker) host.view(R.id.timePicker)).getMinute());
        host.type(R.id.timePicker, "08:15");
        host.click(R.id.action_save);
        assertEquals("08:15", text(R.id.textView_time));
        assertEquals("2 08:15", weekdayAndTime(alarmsSet().get(10002).triggerAtTime));
        assertEquals("4 08:15", weekdayAndTime(alarmsSet().get(10004).triggerAtTime));

        host.swipe("Injection", -400);
        host.tap(app.getString(R.string.text_delete));
        assertTrue(alarmsSet().isEmpty());
        assertEquals("Measurement", text(R.id.textView_msg));
        assertTrue(CloudStub.await(() -> new AlarmRepositoryImpl(app).getAlarmData(1) == null, 5000));
    }

    @Test
    public void sendsFeedbackWithTheDatabaseAndLogs() throws Exception {
        // a log the device keeps in the app's external files
        File logs = new File(Environment.getExternalStorageDirectory(), "Android/data/" + app.getPackageName() + "/files/logs/app.log");
        logs.getParentFile().mkdirs();
        Files.write(logs.toPath(), "12:00 app started".getBytes(StandardCharsets.UTF_8));
        AppServiceServer service = CloudStub.startAppService();
        int received = service.feedback.size();
        host.tap(app.getString(R.string.setting_item_send_feedback));
        host.tap(app.getString(R.string.other));
        StringBuilder longText = new StringBuilder();
        for (int i = 0; i < 60; i++) {
            longText.append("The app stops. ");
        }
        host.type(R.id.etEdit, longText.toString());
        // over 500 characters are refused
        assertEquals("500/500", text(R.id.tvNum));
        host.click(R.id.action_ok);
        host.click(R.id.action_send);

        assertTrue(host.view(R.id.llFinishView).isShown());
        assertEquals(received + 1, service.feedback.size());
        Map<String, String> upload = service.feedback.get(received);
        assertEquals(user.id, upload.get("user_id"));
        assertTrue(upload.get("Description").contains("The app stops."));
        List<String> files = new ArrayList<>();
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(upload.get("FileName").getBytes(StandardCharsets.ISO_8859_1)))) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                files.add(entry.getName());
            }
        }
        assertTrue(files.toString(), files.contains("dataCache.db") && files.contains("app.log"));
    }

    @Test
    public void showsTheFailureDialogWhenTheServiceIsDown() throws Exception {
        String address = System.getProperty("appservice.url");
        try (ServerSocket free = new ServerSocket(0)) {
            System.setProperty("appservice.url", "https://" + CloudServer.HOST + ":" + free.getLocalPort());
        }
        try {
            host.tap(app.getString(R.string.setting_item_send_feedback));
            host.tap(app.getString(R.string.not_able_to_display_data));
            host.click(R.id.action_send);
            assertEquals(app.getString(R.string.dialog_title_feedback_failed), text(R.id.dialog_title));
        } finally {
            System.setProperty("appservice.url", address);
        }
        host.click(R.id.text_ok);
        assertFalse(host.isOpen(com.galdador.abeing_gateway.feedback.FeedbackActivity.class));
    }

    @Test
    public void opensHelpAndLegalInTheUsersLanguage() {
        host.tap(app.getString(R.string.setting_item_help));
        String help = shadowOf((WebView) host.view(R.id.webview)).getLastLoadedUrl();
        assertEquals("https://faq-help.example/app?space=AW&product=aBeing%20Wellness%20App&locale=en-US", help);
        host.click(R.id.btn_cancel);

        host.scroll(R.id.settings_listview);
        host.tap(app.getString(R.string.legal));
        String legal = shadowOf((WebView) host.view(R.id.webview)).getLastLoadedUrl();
        assertEquals("https://faq-help.example/privacy?space=AW&product=&locale=en-US", legal);
    }

    @Test
    public void offlineShowsTheDialogInstead() {
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        host.tap(app.getString(R.string.setting_item_help));
        assertFalse(host.isOpen(FaqActivity.class));
        assertEquals(app.getString(R.string.no_network_dialog), text(android.R.id.message));
    }

    @Test
    public void showsTheProfileAndSignsOut() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("fcmToken", "token-1").commit();
        // the care service changed the last name since the Dashboard fetched the profile
        putProfile("Jones");
        host.tap(app.getString(R.string.settings_category_acer_id));
        assertTrue(CloudStub.await(() -> "Nora Jones".equals(text(R.id.text_name)), 30000));
        assertEquals(user.info.getString("primaryEmail"), text(R.id.text_email));

        host.tap(app.getString(R.string.sign_out));
        assertTrue(host.top() instanceof SignInActivity);
        assertNull(cloud.session(user.id));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).contains("fcmToken"));
    }
}
