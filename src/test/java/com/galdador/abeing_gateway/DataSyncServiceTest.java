package com.galdador.abeing_gateway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import com.galdador.abeing_gateway.data.AppDatabase;
import com.galdador.abeing_gateway.data.ProfileRepositoryImpl;
import com.galdador.abeing_gateway.data.tables.Profile;
import com.galdador.abeing_gateway.data.tables.activity.Tracker;
import com.galdador.abeing_gateway.data.tables.bodyComposition.Weight;
import com.galdador.abeing_gateway.data.tables.device.Device;
import com.galdador.abeing_gateway.data.tables.diet.DietaryRecord;
import com.galdador.abeing_gateway.data.tables.phsiological.Bg;
import com.galdador.abeing_gateway.data.tables.phsiological.Bpm;
import com.galdador.abeing_gateway.utils.Def;
import com.galdador.aopiot.sdk.AopIotKvsApi;
import com.galdador.aopiot.sdk.CloudStub;
import com.galdador.aopiot.sdk.device.AopIotDeviceApi;
import com.galdador.aopiot.sdk.device.AopIotDeviceKvsApi;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Date;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import stubserver.CloudServer;

/**
 * DataSyncService, started as the app starts it, against the cloud stand-in; its requests are acknowledged
 * over the remote-command channel that the service has the app bring up.
 */
@RunWith(RobolectricTestRunner.class)
public class DataSyncServiceTest {
    private static final long DAY = 24 * 3600;
    private final Application app = RuntimeEnvironment.getApplication();
    private final AppDatabase db = AppDatabase.getInstance(app);
    private CloudServer cloud;
    private CloudServer.Being user;
    private DataSyncService sync;

    @Before
    public void signInAndStartTheService() throws Exception {
        cloud = CloudStub.start(app);
        String name = "User" + UUID.randomUUID().toString().substring(0, 8);
        user = cloud.addUser(name, "pw", name + "@example.com");
        CloudStub.signIn(app, name, "pw");
        CloudStub.bindMqttService(app);
        // the Connected devices switch off: no foreground notification (it opens the launcher screen)
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(Def.KEY_PREF_BACKGROUND_SYNC, false).apply();
        sync = Robolectric.buildService(DataSyncService.class).create().get();
        CloudStub.deliver(app, sync);
        CloudStub.awaitChannel(app);
    }

    @After
    public void tearDown() {
        sync.onDestroy();
        AopIotDeviceApi.destroy(app);
        db.close();
        AppDatabase.destroyInstance();
    }

    @Test
    public void uploadsReadingMealAndTrackerRowsAndKeepsWhatWaitsForTheNetwork() throws Exception {
        db.bpmDao().insert(new Bpm(user.id, new Date(), 120, 80, "OMRON HEM-9200T", "28:FF:B2:00:00:01", 0));
        // a meal with its photo, in the folder the meal editor makes (the service's name for it was fixed when the class
        // was first loaded, and Robolectric gives each test other external storage)
        File photo = new File((String) ReflectionHelpers.getStaticField(DataSyncService.class, "DIETARY_FOLDER_NAME"), "lunch.jpg");
        photo.getParentFile().mkdirs();
        Files.write(photo.toPath(), new byte[] {1, 2, 3});
        DietaryRecord meal = new DietaryRecord();
        meal.setUserBeingId(user.id);
        meal.setMealTime(System.currentTimeMillis());
        meal.setPhotoPath(0, photo.getPath());
        meal.setIngredientDsc(0, "rice");
        db.dietaryDao().insert(meal);
        db.trackerDao().insert(new Tracker(user.id, new Date(), 3, -999f, false));

        start(new Intent(app, DataSyncService.class));
        start(new Intent(DataSyncService.ACTION_UPLOAD_TRACKER_DATA).setClass(app, DataSyncService.class));
        assertTrue(CloudStub.await(() -> db.bpmDao().getUnuploadedBpm(10).isEmpty()
                && db.dietaryDao().getUnuploadedDietaryRecord(10, user.id).isEmpty()
                && db.trackerDao().getUnuploadTrackers(user.id).isEmpty(), 30000));
        assertEquals("120;80", report().getString("dataValue"));
        JSONObject tracking = new JSONObject(new AopIotDeviceKvsApi(app).aopIotCloudGetData("ActivityTracking"));
        assertEquals("3", tracking.getJSONObject("payload").getJSONArray("event").getJSONObject(0).getString("count"));

        NetworkInfo network = app.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
        shadowOf(network).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        db.bpmDao().insert(new Bpm(user.id, new Date(), 130, 85, "OMRON HEM-9200T", "28:FF:B2:00:00:01", 0));
        start(new Intent(app, DataSyncService.class));
        assertTrue(CloudStub.await(() -> !AppHost.working(), 10000));
        assertEquals(1, db.bpmDao().getUnuploadedBpm(10).size());
        assertEquals("120;80", report().getString("dataValue"));

        shadowOf(network).setConnectionStatus(NetworkInfo.State.CONNECTED);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(CloudStub.await(() -> db.bpmDao().getUnuploadedBpm(10).isEmpty(), 30000));
        assertEquals("130;85", report().getString("dataValue"));
    }

    @Test
    public void restoreAfterSignInFillsTheDatabaseFromTheCloud() throws Exception {
        long now = System.currentTimeMillis() / 1000;
        Profile profile = new Profile();
        profile.setUserBeingId(user.id);
        profile.setCreated(now - 10 * DAY);
        new ProfileRepositoryImpl(app).insertProfile(profile);
        putBlob("HistoricalData", "{\"start_timestamp\":" + (now - 10 * DAY) + ",\"end_timestamp\":" + (now + 20 * DAY)
                + ",\"data_bp\":[" + reading("\"118;76\"", now - DAY, "28:FF:B2:00:00:01", "OMRON HEM-9200T")
                + "],\"data_weight\":[" + reading("70.5", now - 2 * DAY, "00:1A:2B:00:00:02", "UC-352BLE") + "]}");

        start(new Intent(DataSyncService.ACTION_RESTORE_DATA).setClass(app, DataSyncService.class));
        assertTrue(CloudStub.await(() -> !db.bpmDao().getAllData(user.id).isEmpty()
                && !db.weightDao().getAllWeightData().isEmpty(), 30000));
        Bpm bpm = db.bpmDao().getAllData(user.id).get(0);
        assertEquals(118, bpm.systolic);
        assertEquals(76, bpm.diastolic);
        assertEquals((now - DAY) * 1000, bpm.timestamp.getTime());
        assertEquals("28:FF:B2:00:00:01", bpm.macAddress);
        assertEquals("OMRON HEM-9200T", bpm.modelName);
        assertEquals(1, bpm.isUploaded);
        Weight weight = db.weightDao().getAllWeightData().get(0);
        assertEquals(70.5, weight.weight, 0.001);
        assertEquals("UC-352BLE", weight.modelName);
        assertTrue(CloudStub.await(() -> broadcast(DataSyncService.ACTION_RESTORE_DATA_COMPLETE), 10000));
    }

    @Test
    public void upgradeMovesTheLegacyDatabaseIn() throws Exception {
        File legacy = app.getDatabasePath("history_data.db");
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(legacy, null);
        old.execSQL("CREATE TABLE devicelist (deviceName TEXT, deviceMac TEXT)");
        old.execSQL("INSERT INTO devicelist VALUES (?, ?)", new Object[] {"Fitbit", "fitbit"});
        old.execSQL("CREATE TABLE history_alarm (datetimeCreated INTEGER, alarmmeg TEXT, repeatDay TEXT, isTurnOn INTEGER, alarmTime INTEGER)");
        old.execSQL("INSERT INTO history_alarm VALUES (?, ?, ?, ?, ?)", new Object[] {1000L, "Pills", "0123456", 1, 2000L});
        old.execSQL("CREATE TABLE history_notification (timestamp INTEGER, content TEXT)");
        old.execSQL("INSERT INTO history_notification VALUES (?, ?)", new Object[] {3000L, "Welcome"});
        old.close();
        SQLiteDatabase preferences = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("preference.db"), null);
        preferences.execSQL("CREATE TABLE dataset (key TEXT, value TEXT)");
        preferences.execSQL("INSERT INTO dataset VALUES (?, ?)", new Object[] {"com.galdador.wellness.FITBIT_ACCESS_TOKEN", "tok"});
        preferences.close();

        start(new Intent(DataSyncService.ACTION_UPGRADE_DATABASE).setClass(app, DataSyncService.class));
        assertTrue(CloudStub.await(() -> !legacy.exists(), 10000));
        Device device = db.deviceDao().getAllDevices().get(0);
        assertEquals("Fitbit", device.deviceName);
        assertEquals(user.id, device.userBeingId);
        assertEquals("Pills", db.alarmDao().getAlarmData(1).alarmMsg);
        assertEquals("Welcome", db.commDao().getCommList().get(0).data);
        assertEquals("tok", PreferenceManager.getDefaultSharedPreferences(app).getString("com.galdador.wellness.FITBIT_ACCESS_TOKEN", null));
        assertFalse(app.getDatabasePath("preference.db").exists());
    }

    @Test
    public void fetchesAFollowedMembersDataForADay() throws Exception {
        String member = cloud.addUser("Member" + UUID.randomUUID().toString().substring(0, 8), "pw", "m@example.com").id;
        long day = System.currentTimeMillis() / 1000 - 3 * DAY;
        putBlob("HistoricalData_" + member, "{\"data_bg\":[" + reading("110", day, "", "") + "]}");

        start(new Intent(DataSyncService.ACTION_GET_MEMBER_DATA).setClass(app, DataSyncService.class)
                .putExtra(DataSyncService.EXTRA_MEMBER_BEINGID, member).putExtra(DataSyncService.EXTRA_MEMBER_DATE, day * 1000));
        assertTrue(CloudStub.await(() -> !db.bgDao().getAllData(member).isEmpty(), 30000));
        Bg bg = db.bgDao().getAllData(member).get(0);
        assertEquals(110, bg.glucose);
        assertEquals(day * 1000, bg.timestamp.getTime());
        assertTrue(db.bgDao().getAllData(user.id).isEmpty());
        JSONObject request = new JSONObject(new AopIotDeviceKvsApi(app).aopIotCloudGetData("historicalData_" + member));
        assertEquals(member, request.getString("userBeingId"));
    }

    private void start(Intent intent) {
        sync.onStartCommand(intent, 0, 1);
        CloudStub.deliver(app, sync);
    }

    /** The last measure report's first entry, as the cloud stand-in holds it. */
    private JSONObject report() throws Exception {
        JSONArray datas = new JSONObject(new AopIotDeviceKvsApi(app).aopIotCloudGetData("measureReport")).getJSONArray("datas");
        return datas.getJSONObject(0);
    }

    private static String reading(String value, long time, String mac, String model) {
        return "{\"dataValue\":" + value + ",\"eventTime\":" + time + ",\"serialNum\":\"" + mac + "\",\"manufacturer\":\"" + model + "\"}";
    }

    /** Puts a result blob in the device's store, where the cloud's back end leaves it for the app to fetch. */
    private void putBlob(String key, String json) throws Exception {
        File file = new File(app.getCacheDir(), key + ".json");
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
        AtomicInteger state = new AtomicInteger();
        new AopIotDeviceKvsApi(app).aopIotCloudPutBlobDataAsync(key, file.getPath(), new AopIotKvsApi.OnTransferProgressListener() {
            public void onStart(String transferId) {
            }

            public void onProgress(String transferId, long bytesTransferred) {
            }

            public void onFinish(String transferId, int finished) {
                state.set(finished);
            }
        });
        assertTrue(CloudStub.await(() -> state.get() == 3, 30000));
    }

    private boolean broadcast(String action) {
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                return true;
            }
        }
        return false;
    }
}
