package com.galdador.abeing_gateway;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGattService;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.provider.MediaStore;
import android.provider.Settings;

import com.galdador.abeing_gateway.ble.Meters;
import com.galdador.aopiot.sdk.AopIotKvsApi;
import com.galdador.aopiot.sdk.CloudStub;
import com.galdador.aopiot.sdk.device.AopIotDeviceBeingManagementApi;
import com.galdador.aopiot.sdk.device.AopIotDeviceKvsApi;
import com.galdador.aopiot.sdk.impl.AopIotBeingManagementApiImpl;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import stubserver.CloudServer;
import stubserver.FitbitServer;
import stubserver.GoogleSignInService;

/**
 * The start (README), not a test: surefire runs it only when named, with
 * {@code mvn -B test -Dtest=AppStart}. It starts the cloud and app-service stand-ins on 127.0.0.1
 * with the accounts in -Dcloud.users ("username:password:email", comma-separated), points the
 * app's settings at them and launches the app's launcher activity, following the app until it
 * waits for the user. The steps in -Dapp.input (separated by ";") are the user's: "type <view id> <text>",
 * "click <view id>", "click <view id> <text>" (the view in the row that shows the text), "tap <text>",
 * "scroll <view id>", "back", "launch" (the app's icon again), "notification" (a tap on the newest), more in the README; "put <folder>" stores the cloud back end's
 * results (see put). -Dmedia.pictures (files, comma-separated) are pictures in the device's media store, taken
 * at the start; -Dcamera.picture is the picture the camera app returns. The app's data (its files, databases and preferences,
 * and its external storage) lives in target/app-data from one run to the next, and so does the
 * cloud stand-in's (cloud.json there), which takes the same ports each run (-Dcloud.port, 8443;
 * -Dcloud.mqttPort, 8883), so the app's saved session stays good; the screens' PNGs go to
 * target/screens. "meter <address> …" has a meter of -Dapp.meters measure (see meter), "drag <text> below <text>"
 * moves a list's row, and in "type", {code <username>} is the code that the cloud stand-in mailed to that account.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
    private static final File DATA = new File("target/app-data");
    private static final Path CLOUD = new File(DATA, "cloud.json").toPath();
    private static final Pattern DAY = Pattern.compile("\\{day-(\\d+)(?: (\\d+):(\\d+))?\\}");
    private static final Pattern CODE = Pattern.compile("\\{code (\\S+)\\}");
    /** The stand-in meters of -Dapp.meters, by address. */
    private static final Map<String, Meters.Meter> METERS = new HashMap<>();

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        copy(new File(DATA, "internal").toPath(), app.getDataDir().toPath());
        CloudServer cloud = CloudStub.start(app, Integer.getInteger("cloud.port", 8443),
                Integer.getInteger("cloud.mqttPort", 8883));
        cloud.load(CLOUD);
        CloudStub.startAppService();
        for (String account : System.getProperty("cloud.users", "").split(",")) {
            String[] field = account.split(":", 3);
            if (field.length > 1 && cloud.user(field[0]) == null) {
                cloud.addUser(field[0], field[1], field.length > 2 ? field[2] : null);
            }
        }
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        ShadowEnvironment.setExternalStorageDirectory(new File(DATA, "external").getAbsoluteFile().toPath());
        // the app's external files folders (its photos) in there too, as on a phone
        ShadowEnvironment.setExternalStoragePublicDirectory(new File(DATA, "external").getAbsoluteFile().toPath());
        CloudStub.bindMqttService(app);
        File screens = new File("target/screens");
        copy(null, screens.toPath());

        AppHost host = new AppHost(app, screens);
        // the sync service (uploads, restores) comes up, as on Android, when the app first starts it
        host.serve(DataSyncService.class);
        devices(app, host);
        MediaStoreStub.install();
        for (String picture : System.getProperty("media.pictures", "").split(",")) {
            if (!picture.isEmpty()) {
                MediaStoreStub.addPicture(app, new File(picture), System.currentTimeMillis());
            }
        }
        if (System.getProperty("camera.picture") != null) {
            host.answer(MediaStore.ACTION_IMAGE_CAPTURE, MediaStoreStub.camera(app, new File(System.getProperty("camera.picture"))));
        }
        host.launch();
        for (String step : System.getProperty("app.input", "").split(";")) {
            String[] word = step.trim().split(" ", 3);
            int id = word.length > 1 ? app.getResources().getIdentifier(word[1], "id", app.getPackageName()) : 0;
            id = id != 0 || word.length < 2 ? id : app.getResources().getIdentifier(word[1], "id", "android");
            if (word[0].equals("type")) {
                Matcher code = CODE.matcher(word.length > 2 ? word[2] : "");
                host.type(id, code.matches() ? cloud.user(code.group(1)).resetCode : word.length > 2 ? word[2] : "");
            } else if (word[0].equals("click") && word.length > 2) {
                host.click(id, word[2]);
            } else if (word[0].equals("click")) {
                host.click(id);
            } else if (word[0].equals("tap")) {
                host.tap(step.trim().substring(4));
            } else if (word[0].equals("scroll")) {
                host.scroll(id);
            } else if (word[0].equals("back")) {
                host.back();
            } else if (word[0].equals("launch")) {
                host.launch();
            } else if (word[0].equals("put")) {
                put(app, new File(word[1]));
            } else if (word[0].equals("swipe")) {
                host.swipe(word[2], Integer.parseInt(word[1]));
            } else if (word[0].equals("drag")) {
                String[] texts = step.trim().substring(5).split(" below ", 2);
                host.drag(texts[0], texts[1]);
            } else if (word[0].equals("meter")) {
                meter(step.trim());
                host.follow();
            } else if (word[0].equals("start")) {
                String name = word[1].startsWith(".") ? app.getPackageName() + word[1] : word[1];
                host.launch(new Intent().setClassName(app, name));
            } else if (word[0].equals("camera")) {
                String[] box = step.trim().split(" ");
                AppHost.seePerson(Float.parseFloat(box[1]), Float.parseFloat(box[2]), Float.parseFloat(box[3]),
                        Float.parseFloat(box[4]));
                host.cameraFrame();
            } else if (word[0].equals("kvs")) {
                // the care service stores a value for the signed-in phone (e.g. the user's profile)
                CloudStub.call(() -> {
                    new AopIotDeviceKvsApi(app).aopIotCloudPutData(word[1], word[2]);
                    return null;
                });
                host.follow();
            } else if (word[0].equals("notification")) {
                host.openNotification();
            } else if (word[0].equals("push")) {
                // the cloud's back end sends a push message to that user's phone
                CloudStub.push(app, new JSONObject(fill(app, word[2])).put("receiver", cloud.user(word[1]).id));
                host.follow();
            }
        }
        copy(app.getDataDir().toPath(), new File(DATA, "internal").toPath());
        cloud.save(CLOUD);
    }

    /**
     * The device side: the discovery service runs as the app starts it; Bluetooth is on, with the stand-in meters of
     * -Dapp.meters in range ("name@mac", comma-separated); Google Fit is installed and its sign-in grants what is
     * asked, with -Dgooglefit.steps steps today; -Dfitbit.user names the Fitbit account (a Charge HR tracker,
     * -Dfitbit.steps steps today) that the Fitbit stand-in signs in.
     */
    private static void devices(Application app, AppHost host) throws Exception {
        host.serve(Robolectric.buildService(DiscoverModeService.class).create().get());
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        for (String meter : System.getProperty("app.meters", "").split(",")) {
            if (meter.contains("@")) {
                String mac = meter.substring(meter.indexOf('@') + 1);
                METERS.put(mac, Meters.advertise(meter.substring(0, meter.indexOf('@')), mac));
            }
        }
        PackageInfo fit = new PackageInfo();
        fit.packageName = "com.google.android.apps.fitness";
        shadowOf(app.getPackageManager()).installPackage(fit);
        host.answer(GoogleSignInService.SIGN_IN_HUB, request -> GoogleSignInService.grant(app, request, "user@example.com"));
        long now = System.currentTimeMillis();
        if (Integer.getInteger("googlefit.steps") != null) {
            Fitness.getHistoryClient(app, null).insertData(new DataSet(DataType.TYPE_STEP_COUNT_DELTA, Collections.singletonList(
                    new DataPoint(DataType.TYPE_STEP_COUNT_DELTA, now - 60000, now, Integer.getInteger("googlefit.steps")))));
        }
        if (System.getProperty("fitbit.user") != null) {
            FitbitServer.Account account = CloudStub.startFitbit().addAccount(System.getProperty("fitbit.user"));
            account.trackers.put("9000001", "Charge HR");
            account.steps.put(LocalDate.now(), Integer.getInteger("fitbit.steps", 0));
        }
    }

    /**
     * Stores a folder's files in the cloud's store of the device the app is signed in as, where the cloud's back end
     * leaves its results: each file a value under its name, each subfolder a zip blob of its files. In names and texts,
     * {user} and {device} become the signed-in user's and device's ids, and {day-N} or {day-N HH:mm} that time N days
     * ago, in seconds.
     */
    private static void put(Application app, File folder) throws Exception {
        AopIotDeviceKvsApi kvs = new AopIotDeviceKvsApi(app);
        for (File file : folder.listFiles()) {
            String key = fill(app, file.getName());
            if (file.isFile()) {
                kvs.aopIotCloudPutData(key, fill(app, new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)));
                continue;
            }
            File zip = new File(app.getCacheDir(), key + ".zip");
            try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
                for (File part : file.listFiles()) {
                    out.putNextEntry(new ZipEntry(fill(app, part.getName())));
                    byte[] bytes = Files.readAllBytes(part.toPath());
                    out.write(part.getName().endsWith(".json")
                            ? fill(app, new String(bytes, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8) : bytes);
                }
            }
            AtomicInteger state = new AtomicInteger();
            kvs.aopIotCloudPutBlobDataAsync(key, zip.getPath(), new AopIotKvsApi.OnTransferProgressListener() {
                public void onStart(String id) {
                }

                public void onProgress(String id, long bytes) {
                }

                public void onFinish(String id, int status) {
                    state.set(status);
                }
            });
            CloudStub.await(() -> state.get() != 0, 30000);
        }
    }

    private static String fill(Application app, String text) {
        text = text.replace("{user}", new AopIotBeingManagementApiImpl(app).aopIotCacheGetUserInfo().userBeingId)
                .replace("{device}", new AopIotDeviceBeingManagementApi(app).aopIotCacheGetDeviceInfo().deviceBeingId);
        Matcher day = DAY.matcher(text);
        StringBuffer filled = new StringBuffer();
        while (day.find()) {
            day.appendReplacement(filled, String.valueOf(time(day).getTimeInMillis() / 1000));
        }
        return day.appendTail(filled).toString();
    }

    /** The time that a {day-N} or {day-N HH:mm} found names: N days ago, at midnight or at that time. */
    private static Calendar time(Matcher day) {
        Calendar time = Calendar.getInstance();
        time.add(Calendar.DATE, -Integer.parseInt(day.group(1)));
        time.set(Calendar.HOUR_OF_DAY, day.group(2) == null ? 0 : Integer.parseInt(day.group(2)));
        time.set(Calendar.MINUTE, day.group(3) == null ? 0 : Integer.parseInt(day.group(3)));
        time.set(Calendar.SECOND, 0);
        return time;
    }

    /**
     * The user measures on a stand-in meter of -Dapp.meters: "meter <address> <service uuid> <characteristic uuid>
     * <hex bytes…>", and more "<service uuid> <characteristic uuid> <hex bytes…>" for a meter that sends on more
     * than one characteristic. The meter serves those services; once the app has switched on a characteristic's
     * notifications or indications, it sends those bytes, in its own format, and then it goes away. A {day-N HH:mm}
     * in the bytes is that time in Bluetooth's Date Time format (year, low byte first, month, day, hour, minute,
     * second: 7 bytes).
     */
    private static void meter(String step) {
        Matcher day = DAY.matcher(step);
        StringBuffer filled = new StringBuffer();
        while (day.find()) {
            Calendar time = time(day);
            int year = time.get(Calendar.YEAR);
            day.appendReplacement(filled, String.format("%02X %02X %02X %02X %02X %02X 00", year & 0xFF, year >> 8,
                    time.get(Calendar.MONTH) + 1, time.get(Calendar.DAY_OF_MONTH), time.get(Calendar.HOUR_OF_DAY),
                    time.get(Calendar.MINUTE)));
        }
        String[] word = day.appendTail(filled).toString().split("\\s+");
        Map<UUID, List<UUID>> served = new LinkedHashMap<>();
        Map<UUID, byte[]> values = new LinkedHashMap<>();
        for (int i = 2; i + 1 < word.length; ) {
            UUID characteristic = UUID.fromString(word[i + 1]);
            served.computeIfAbsent(UUID.fromString(word[i]), service -> new ArrayList<>()).add(characteristic);
            StringBuilder bytes = new StringBuilder();
            for (i += 2; i < word.length && word[i].length() == 2; i++) {
                bytes.append(word[i]).append(' ');
            }
            values.put(characteristic, Meters.hex(bytes.toString()));
        }
        List<BluetoothGattService> services = new ArrayList<>();
        for (Map.Entry<UUID, List<UUID>> service : served.entrySet()) {
            services.add(Meters.service(service.getKey(), service.getValue().toArray(new UUID[0])));
        }
        if (!METERS.containsKey(word[1])) {
            throw new AssertionError("no meter " + word[1] + " in -Dapp.meters");
        }
        METERS.get(word[1]).measure(services, values);
    }

    /** Replaces the folder to with a copy of from (none: leaves it empty). */
    private static void copy(Path from, Path to) throws IOException {
        if (Files.exists(to)) {
            try (Stream<Path> old = Files.walk(to)) {
                old.sorted(Comparator.reverseOrder()).filter(p -> !p.equals(to)).forEach(p -> p.toFile().delete());
            }
        }
        Files.createDirectories(to);
        if (from == null || !Files.exists(from)) {
            return;
        }
        try (Stream<Path> files = Files.walk(from)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Path copy = to.resolve(from.relativize(file).toString());
                if (Files.isDirectory(file)) {
                    Files.createDirectories(copy);
                } else {
                    Files.copy(file, copy, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }
}
