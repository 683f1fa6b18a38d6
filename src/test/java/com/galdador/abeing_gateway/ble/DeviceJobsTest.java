package com.galdador.abeing_gateway.ble;

import static com.galdador.abeing_gateway.ble.Meters.service;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;

import com.galdador.abeing_gateway.AppHost;
import com.galdador.abeing_gateway.DiscoverModeService;
import com.galdador.abeing_gateway.R;
import com.galdador.abeing_gateway.data.AppDatabase;
import com.galdador.abeing_gateway.data.DeviceRepositoryImpl;
import com.galdador.abeing_gateway.data.tables.activity.Step;
import com.galdador.abeing_gateway.data.tables.device.Device;
import com.galdador.abeing_gateway.deviceinfo.DeviceInfoActivity;
import com.galdador.abeing_gateway.google_fit.GoogleFitActivity;
import com.galdador.abeing_gateway.utils.BTUtils;
import com.galdador.abeing_gateway.utils.BleDefinition;
import com.galdador.abeing_gateway.utils.Fitbit2Api;
import com.galdador.abeing_gateway.utils.GT1830.GT1830EncDec;
import com.galdador.aopiot.sdk.CloudStub;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataType;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import stubserver.CloudServer;
import stubserver.FitbitServer;
import stubserver.GoogleSignInService;

/**
 * The device screens from Settings, after the app's start and silent sign-in: pairing a meter (the stand-in
 * meters on Robolectric's Bluetooth), linking Fitbit (its stand-in on 127.0.0.1), connected devices, Google Fit.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private AppHost host;
    private String email;

    @Before
    public void signInAndOpenSettings() throws Exception {
        File storage = new File("target/test-storage").getAbsoluteFile();
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        File account = new File(storage, "Android/data/" + app.getPackageName() + "/files/account/account.txt");
        CloudServer cloud = CloudStub.start(app);
        CloudStub.startAppService();
        CloudStub.bindMqttService(app);
        String name = "Dev" + UUID.randomUUID().toString().substring(0, 8);
        email = name + "@example.com";
        CloudServer.Being user = cloud.addUser(name, "secret-10", email);
        // the profile the cloud keeps for the account, in the store of the phone it signs in
        CloudStub.signIn(app, name, "secret-10");
        CloudStub.putProfile(app, user.id);
        account.getParentFile().mkdirs();
        Files.write(account.toPath(), new JSONObject().put("id", name).put("pw", "secret-10").toString()
                .getBytes(StandardCharsets.UTF_8));
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setAddress("02:00:00:00:01:30");
        host = new AppHost(app, null);
        if (host.launch() instanceof GoogleFitActivity) { // the Dashboard offers Google Fit once
            host.click(R.id.tv_later);
        }
        host.tap(app.getString(R.string.title_settings));
    }

    @After
    public void closeDatabase() throws Exception {
        AppDatabase.destroyInstance();
        CloudStub.start(app); // the SDK's process-wide state back as a fresh process has it, for the tests after
    }

    private List<Device> devices() {
        return new DeviceRepositoryImpl(app).getDevices();
    }

    private DiscoverModeService discovery() {
        DiscoverModeService service = Robolectric.buildService(DiscoverModeService.class).create().get();
        host.serve(service);
        return service;
    }

    @Test
    @Config(qualifiers = "ja-rJP")
    public void pairsAGt1830WithItsPin() {
        String mac = "00:E0:5C:01:00:07";
        Meters.Meter gt1830 = Meters.advertise("GT-1830_000123", mac, service(BleDefinition.GBLACK_SYSTEM_SERVICE_UUID,
                BleDefinition.GBLACK_CHAR_UUID_2));
        new GT1830EncDec(app).calcCommonKey("02:00:00:00:01:30", mac);
        GT1830EncDec cipher = new GT1830EncDec(app);
        gt1830.onWrite = (characteristic, bytes) -> {
            byte[] frame = decrypt(cipher, bytes);
            String pin = new String(frame, 1, frame.length - 1, StandardCharsets.US_ASCII);
            byte[] answer = null;
            if ((frame[0] & 0xFF) == 0xB0) { // the PIN: both addresses, a hex digit a byte, or a refusal
                String digits = (mac + "020000000130").replace(":", "");
                answer = new byte[pin.equals("4321|") ? 26 : 2];
                for (int i = 1; i < answer.length - 1; i++) {
                    answer[i] = (byte) Character.digit(digits.charAt(i - 1), 16);
                }
                answer[answer.length - 1] = (byte) (pin.equals("4321|") ? 0x06 : 0x15);
            } else if ((frame[0] & 0xFF) == 0xB2) {
                answer = new byte[] {0, 0x06};
            }
            if (answer != null) {
                answer[0] = (byte) ((frame[0] & 0xFF) + 1);
                gt1830.send(BleDefinition.GBLACK_CHAR_UUID_2, encrypt(cipher, answer));
            }
        };
        discovery();
        host.tap(app.getString(R.string.setting_item_setup_dev));
        host.tap(app.getString(R.string.dev_name_gt1830));
        host.click(R.id.btn_tut_next);
        host.click(R.id.btn_tut_next);
        host.tap(mac);

        host.type(R.id.edit_pincode, "1111");
        host.click(android.R.id.button1);
        assertTrue(host.view(R.id.text_disconnect_ok).isShown());
        host.click(R.id.text_disconnect_ok);
        assertTrue(devices().isEmpty());

        host.tap(mac);
        host.type(R.id.edit_pincode, "4321");
        host.click(android.R.id.button1);
        host.click(R.id.pair_complete_dev_btn);
        assertTrue(host.top() instanceof DeviceInfoActivity);
        host.tap(app.getString(R.string.dev_name_gt1830));
        assertEquals(mac, ((android.widget.TextView) host.view(R.id.text_dev_serial)).getText().toString());
        assertEquals(mac, devices().get(0).deviceMac);
        assertEquals("GT-1830", devices().get(0).deviceName);
    }

    @Test
    public void linksFitbitAndFetchesItsData() throws Exception {
        FitbitServer fitbit = CloudStub.startFitbit();
        FitbitServer.Account account = fitbit.addAccount("7QX2" + UUID.randomUUID().toString().substring(0, 4));
        account.trackers.put("9100" + account.userId, "Charge HR");
        account.steps.put(LocalDate.now(), 8421);
        account.minutesAsleep.put(LocalDate.now(), 412);
        account.restingHeartRate.put(LocalDate.now(), 61);
        discovery();

        host.tap(app.getString(R.string.setting_item_setup_dev));
        host.tap(app.getString(R.string.dev_name_fitbit_chargehr));

        assertTrue(host.top() instanceof DeviceInfoActivity);
        host.tap(app.getString(R.string.dev_name_fitbit_chargehr));
        assertEquals("9100" + account.userId, devices().get(0).deviceMac);
        assertEquals(account.userId, PreferenceManager.getDefaultSharedPreferences(app)
                .getString(Fitbit2Api.KEY_PREF_FITBIT_USER_ID, null));
        AppDatabase db = AppDatabase.getInstance(app);
        List<Step> steps = db.stepDao().getAllStepData();
        assertEquals(8421, steps.get(0).step);
        assertEquals(412, db.sleepDao().getAllSleepData().get(0).sleeptime);
        assertEquals(61, db.rhrDao().getAllRhrData().get(0).rhr);
    }

    @Test
    public void listsUnlinksAndSwitchesBackgroundSync() {
        String omron = "00:5F:BF:00:00:01";
        String scale = "00:09:1F:00:00:02";
        for (String[] meter : new String[][] {{"BLEsmart_00000102", omron}, {"A&D_UC-352BLE_0002", scale}}) {
            Meters.advertise(meter[0], meter[1]).bonded();
            new DeviceRepositoryImpl(app).insertDevice(new Device(BTUtils.getDeviceName(app, meter[0]), meter[1]));
        }
        host.follow();
        host.tap(app.getString(R.string.setting_item_connected_dev));
        host.tap(app.getString(R.string.dev_name_omron_hem9200t));
        host.click(R.id.btn_dev_disconnect);
        host.click(android.R.id.button1);

        assertEquals(Collections.singletonList(scale), macs(devices()));
        assertFalse(BluetoothAdapter.getDefaultAdapter().getBondedDevices().contains(
                BluetoothAdapter.getDefaultAdapter().getRemoteDevice(omron)));
        host.tap(app.getString(R.string.dev_name_uc_352));
        host.back();

        host.click(R.id.sw_sync);
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("background_sync", true));
        Intent told = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals("com.galdador.abeing_gateway.ACTION_BACKGROUND_SYNC", told.getAction());
        assertFalse(told.getBooleanExtra("com.galdador.abeing_gateway.EXTRA_SYNC_STATE", true));
    }

    @Test
    public void connectsGoogleFitReadsItsStepsAndDisconnects() {
        PackageInfo fit = new PackageInfo();
        fit.packageName = "com.google.android.apps.fitness";
        shadowOf(app.getPackageManager()).installPackage(fit);
        host.answer(GoogleSignInService.SIGN_IN_HUB, request -> GoogleSignInService.grant(app, request, email));
        long now = System.currentTimeMillis();
        Fitness.getHistoryClient(app, null).insertData(new DataSet(DataType.TYPE_STEP_COUNT_DELTA,
                Collections.singletonList(new DataPoint(DataType.TYPE_STEP_COUNT_DELTA, now - 60000, now, 5230))));
        String connectGoogleFit = app.getString(R.string.connect_google_fit, app.getString(R.string.dev_name_google_fit));

        host.tap(connectGoogleFit);
        host.click(R.id.btn_connect);
        AppDatabase db = AppDatabase.getInstance(app);
        Meters.waitFor(() -> !db.stepDao().getAllStepData().isEmpty());
        assertEquals(5230, db.stepDao().getAllStepData().get(0).step);
        host.back();

        host.tap(connectGoogleFit);
        assertEquals(app.getString(R.string.disconnect), ((Button) host.view(R.id.btn_connect)).getText().toString());
        host.click(R.id.btn_connect);
        assertNull(GoogleSignIn.getLastSignedInAccount(app));
        assertEquals(app.getString(R.string.connect), ((Button) host.view(R.id.btn_connect)).getText().toString());
    }

    private static List<String> macs(List<Device> devices) {
        List<String> macs = new ArrayList<>();
        for (Device d : devices) {
            macs.add(d.deviceMac);
        }
        return macs;
    }

    private static byte[] decrypt(GT1830EncDec cipher, byte[] bytes) {
        byte[] plain = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            plain[i] = cipher.Decrypt(bytes[i]);
        }
        return plain;
    }

    private static byte[] encrypt(GT1830EncDec cipher, byte[] plain) {
        byte[] bytes = new byte[plain.length];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = cipher.Encrypt(plain[i]);
        }
        return bytes;
    }
}
