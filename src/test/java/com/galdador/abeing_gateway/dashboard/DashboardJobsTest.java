package com.galdador.abeing_gateway.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.galdador.abeing_gateway.AppHost;
import com.galdador.abeing_gateway.R;
import com.galdador.abeing_gateway.data.AppDatabase;
import com.galdador.abeing_gateway.data.DeviceRepositoryImpl;
import com.galdador.abeing_gateway.data.HistoryRepositoryImpl;
import com.galdador.abeing_gateway.data.ProfileRepositoryImpl;
import com.galdador.abeing_gateway.data.tables.Profile;
import com.galdador.abeing_gateway.data.tables.bodyComposition.Weight;
import com.galdador.abeing_gateway.data.tables.device.Device;
import com.galdador.abeing_gateway.data.tables.phsiological.Bg;
import com.galdador.abeing_gateway.data.tables.phsiological.Bpm;
import com.galdador.abeing_gateway.faq.FaqActivity;
import com.galdador.abeing_gateway.google_fit.GoogleFitActivity;
import com.galdador.abeing_gateway.history.HistoryActivity;
import com.galdador.aopiot.sdk.CloudStub;
import com.galdador.aopiot.sdk.device.AopIotDeviceApi;
import com.galdador.aopiot.sdk.device.AopIotDeviceKvsApi;
import com.galdador.aopiot.sdk.impl.AopIotBeingManagementApiImpl;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import stubserver.CloudServer;

/**
 * The Dashboard's readings tab, the history screens and the profile, for a user the app signs
 * in silently from the launcher with the saved account; the profile is the one the cloud stand-in holds for the user.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class DashboardJobsTest {
    private static final String MAC = "00:11:22:33:44:55";
    private Application app;
    private AppHost host;
    private String user;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppDatabase.destroyInstance();
        // One phone's storage for all the tests: AutoLoginHelper keeps the path it first sees.
        File storage = new File("target/test-storage").getAbsoluteFile();
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        File account = new File(storage, "Android/data/" + app.getPackageName() + "/files/account/account.txt");
        account.getParentFile().mkdirs();
        Files.write(account.toPath(), new JSONObject().put("id", "dora").put("pw", "secret-44").toString()
                .getBytes(StandardCharsets.UTF_8));
        CloudServer cloud = CloudStub.start(app);
        CloudStub.startAppService();
        CloudStub.bindMqttService(app);
        if (cloud.user("dora") == null) {
            cloud.addUser("Dora", "secret-44", "dora@example.com");
        }
        host = new AppHost(app, null);
    }

    @After
    public void tearDown() {
        AopIotDeviceApi.destroy(app);
        AppDatabase.getInstance(app).close();
        AppDatabase.destroyInstance();
    }

    /** The profile the cloud keeps for Dora (src/test/resources/cloud/profile.json), with this role. */
    private static String profile(String role) throws Exception {
        return new JSONObject(new String(Files.readAllBytes(Paths.get("src/test/resources/cloud/profile.json")),
                StandardCharsets.UTF_8)).put("role", role).toString();
    }

    /** Starts the app (silent sign-in), leaves Google Fit for later, and has the cloud hold the profile given. */
    private void start(String profile) throws Exception {
        host.launch();
        if (host.top() instanceof GoogleFitActivity) {
            host.click(R.id.tv_later);
        }
        user = new AopIotBeingManagementApiImpl(app).aopIotCacheGetUserInfo().userBeingId;
        if (profile != null) {
            putProfile(profile);
        }
    }

    /** The cloud's back end stores the user's profile in the phone's key-value store, where the app fetches it. */
    private void putProfile(String profile) throws Exception {
        new AopIotDeviceKvsApi(app).aopIotCloudPutData("profile", profile);
        waitFor(() -> new ProfileRepositoryImpl(app).loadProfile() != null);
    }

    private void waitFor(BooleanSupplier done) throws Exception {
        assertTrue("timed out", CloudStub.await(() -> {
            try {
                return done.getAsBoolean();
            } catch (RuntimeException e) {
                return false;
            }
        }, 30000));
        host.follow();
    }

    private static Date daysAgo(int days, int hour) {
        Calendar time = Calendar.getInstance();
        time.add(Calendar.DAY_OF_MONTH, -days);
        time.set(Calendar.HOUR_OF_DAY, hour);
        time.set(Calendar.MINUTE, 30);
        return time.getTime();
    }

    private void storeBloodPressure(Bpm... readings) {
        new HistoryRepositoryImpl(app).insertBpm(Arrays.asList(readings));
    }

    /** The shown text views with this text on the top screen. */
    private List<TextView> shown(String text) {
        List<TextView> found = new ArrayList<>();
        find(host.top().getWindow().getDecorView(), text, found);
        return found;
    }

    private static void find(View view, String text, List<TextView> found) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            found.add((TextView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), text, found);
            }
        }
    }

    /** The texts of a reading on the Dashboard: its title, value(s), unit and time. */
    private List<String> reading(String title) {
        View item = shown(title).get(0);
        while (item.getId() != R.id.left_item && item.getId() != R.id.right_item) {
            item = (View) item.getParent();
        }
        List<String> texts = new ArrayList<>();
        collect(item, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).length() > 0) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private int color(String text) {
        return shown(text).get(0).getCurrentTextColor();
    }

    private int color(int id) {
        return app.getResources().getColor(id);
    }

    /** A tap on the text: on the row of a list holding it, or on the nearest clickable view around it. */
    private Activity tap(String text) {
        View view = shown(text).get(0);
        while (!view.isClickable() && !(view.getParent() instanceof AdapterView)) {
            view = (View) view.getParent();
        }
        if (view.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            list.performItemClick(view, list.getPositionForView(view), 0);
        } else {
            view.performClick();
        }
        return host.follow();
    }

    /** A tap on a Dashboard tab, where the finger lands (a locked tab answers the touch itself). */
    private Activity tab(String title) {
        View tab = shown(title).get(0);
        while (!(tab.getParent() instanceof ViewGroup && tab.getParent().getParent() instanceof TabLayout)) {
            tab = (View) tab.getParent();
        }
        long now = SystemClock.uptimeMillis();
        if (tab.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0))) {
            tab.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        }
        return host.follow();
    }

    @Test
    public void showsTheLatestReadingsOnTheCards() throws Exception {
        start(profile("patient"));
        Date measured = daysAgo(1, 9);
        storeBloodPressure(new Bpm(user, measured, 150, 95, "FORA D40", MAC, 0));
        new HistoryRepositoryImpl(app).insertBg(Collections.singletonList(new Bg(user, measured, 120, "FORA D40", MAC, 0)));
        new HistoryRepositoryImpl(app).insertWeight(Collections.singletonList(new Weight(user, measured, 72.5, "FLG-756", MAC, 0)));
        new DeviceRepositoryImpl(app).insertDevice(new Device(app.getString(R.string.dev_name_fora_d40b), MAC));
        waitFor(() -> !shown("Heart rate").isEmpty() && !shown("72.5").isEmpty());

        String time = new SimpleDateFormat("MM-dd-yyyy HH:mm").format(measured);
        assertEquals(Arrays.asList("Blood pressure", "150", "/", "95", "mmHg", time), reading("Blood pressure"));
        assertEquals(Arrays.asList("Blood glucose", "120", "mg/dL", time), reading("Blood glucose"));
        assertEquals(Arrays.asList("Weight", "72.5", "kg", time), reading("Weight"));
        // computed from the profile's 70 kg and 175 cm; BMR = 66 + 13.7 weight + 5 height - 6.8 age (gender "0")
        assertEquals("22.9", reading("BMI").get(1));
        int age = Period.between(LocalDate.of(1980, 5, 20), LocalDate.now()).getYears();
        assertEquals(String.format("%.1f", 66 + 13.7 * 70 + 5 * 175 - 6.8 * age), reading("BMR").get(1));
        // the paired meter also measures the heart rate: no reading yet
        assertEquals("--", reading("Heart rate").get(1));
    }

    @Test
    public void showsTheProfileBodyValuesInACommaLocale() throws Exception {
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            start(profile("patient"));
            waitFor(() -> !shown("22.9").isEmpty());
            assertEquals("70.0", reading("Weight").get(1));
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void keepsTheReorderedCardsAfterARestart() throws Exception {
        start(profile("patient"));
        storeBloodPressure(new Bpm(user, daysAgo(1, 9), 120, 80, "FORA D40", MAC, 0));
        waitFor(() -> !shown("Physiology").isEmpty());
        assertTrue(cardTop("Body composition") < cardTop("Physiology"));

        host.click(R.id.action_edit);
        host.drag("Body composition", "Physiology");
        host.click(R.id.action_edit);
        assertTrue(cardTop("Physiology") < cardTop("Body composition"));

        host = new AppHost(app, null);
        host.launch();
        waitFor(() -> !shown("Physiology").isEmpty() && !shown("Body composition").isEmpty());
        assertTrue(cardTop("Physiology") < cardTop("Body composition"));
    }

    private int cardTop(String title) {
        View card = shown(title).get(0);
        while (!(card.getParent() instanceof android.support.v7.widget.RecyclerView)) {
            card = (View) card.getParent();
        }
        return card.getTop();
    }

    @Test
    public void profileFromTheCloudSetsTheLimits() throws Exception {
        start(null);
        storeBloodPressure(new Bpm(user, daysAgo(1, 9), 130, 85, "FORA D40", MAC, 0));
        waitFor(() -> !shown("130").isEmpty());
        // no profile yet: the default limit (100) makes 130 high
        assertEquals(color(R.color.high_value), color("130"));

        putProfile(profile("patient"));
        waitFor(() -> color("130") == color(R.color.safe_value));
        Profile profile = new ProfileRepositoryImpl(app).loadProfile();
        assertEquals("patient", profile.getRole());
        assertEquals("140", profile.getSys_morning_h());
        // the caregiver whose branch role is 2 is the one to call
        assertEquals("5550122", profile.getCaregiverContact());
        assertEquals("Ann\tBob", profile.getCaregiverLevel());
    }

    @Test
    public void memberRoleLocksTheFirstTabsAndOpensSharing() throws Exception {
        start(profile("member"));
        waitFor(() -> ((android.support.v7.widget.Toolbar) host.view(R.id.my_toolbar)).getTitle().equals("Sharing"));
        assertEquals(1, new ProfileRepositoryImpl(app).loadProfile().getMemberType());

        tab("Diet");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        dialog.dismiss();

        tab("Settings");
        tap("Alarm");
        assertFalse(host.isOpen(com.galdador.abeing_gateway.alarm.AlarmActivity.class));
        tap("Legal");
        assertTrue(host.top() instanceof FaqActivity);
    }

    @Test
    public void historyShowsTheReadingsOfThePeriod() throws Exception {
        start(profile("patient"));
        storeBloodPressure(new Bpm(user, daysAgo(4, 8), 120, 80, "FORA D40", MAC, 0),
                new Bpm(user, daysAgo(3, 13), 150, 95, "FORA D40", MAC, 0),
                new Bpm(user, daysAgo(2, 8), 135, 85, "FORA D40", MAC, 0));
        waitFor(() -> !shown("135").isEmpty());

        assertTrue(tap("Blood pressure") instanceof HistoryActivity);
        waitFor(() -> !shown("3 times in total").isEmpty());
        // the detail tab, a week: the highest and lowest readings of the period
        ((TabLayout) host.view(R.id.tabs)).getTabAt(1).select();
        host.follow();
        ((TabLayout) host.view(R.id.tabs_period)).getTabAt(1).select();
        host.follow();
        waitFor(() -> !shown("Max Systolic: ").isEmpty());
        assertEquals(Arrays.asList("Max Systolic: ", "150", "/", "95", "mmHg"), minMax("Max Systolic: "));
        assertEquals(Arrays.asList("Min Systolic: ", "120", "/", "80", "mmHg"), minMax("Min Systolic: "));

        // the filter keeps the morning readings (08:30) only
        host.click(R.id.filter);
        ListView items = list(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        items.performItemClick(items.getChildAt(2), 2, 2);
        waitFor(() -> minMax("Max Systolic: ").contains("135"));
        assertEquals(Arrays.asList("Min Systolic: ", "120", "/", "80", "mmHg"), minMax("Min Systolic: "));
    }

    private static ListView list(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = list(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private List<String> minMax(String title) {
        List<String> texts = new ArrayList<>();
        collect((View) shown(title).get(0).getParent(), texts);
        return texts;
    }

    @Test
    public void callsTheCaregiver() throws Exception {
        start(profile("patient"));
        tab("Communication");
        host.click(R.id.action_edit);
        Intent dial = host.outside.get(host.outside.size() - 1);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:5550122", dial.getDataString());
    }

    @Test
    public void settingsShowsTheAppVersion() throws Exception {
        start(null);
        tab("Settings");
        String version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        assertEquals(Arrays.asList("Version", version), settingsRow("Version"));
    }

    private List<String> settingsRow(String title) {
        View row = shown(title).get(0);
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        List<String> texts = new ArrayList<>();
        collect(row, texts);
        return texts;
    }

    @Test
    public void asksToTurnOnBluetoothAndLocation() throws Exception {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        // location not granted yet (Robolectric grants the app all it asks for in its manifest)
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        for (int i = 0; i < info.requestedPermissions.length; i++) {
            if (info.requestedPermissions[i].contains("LOCATION")) {
                info.requestedPermissions[i] = null;
            }
        }
        new DeviceRepositoryImpl(app).insertDevice(new Device(app.getString(R.string.dev_name_fora_d40b), MAC));
        start(null);

        waitFor(() -> !shown(app.getString(R.string.banner_bt_off)).isEmpty());
        host.click(R.id.turn_on_bt_button);
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, host.outside.get(host.outside.size() - 1).getAction());

        // the user answers the location request: denied
        Activity dashboard = host.top();
        String[] asked = shadowOf(dashboard).getLastRequestedPermission().requestedPermissions;
        int[] denied = new int[asked.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        dashboard.onRequestPermissionsResult(shadowOf(dashboard).getLastRequestedPermission().requestCode, asked, denied);
        host.follow();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        host.click(android.R.id.button1);
        Intent settings = host.outside.get(host.outside.size() - 1);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
    }
}
