package com.galdador.abeing_gateway;

import android.app.Application;
import android.provider.Settings;

import com.galdador.aopiot.sdk.CloudStub;
import com.galdador.aopiot.sdk.device.AopIotDeviceKvsApi;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Comparator;
import java.util.stream.Stream;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import stubserver.CloudServer;

/**
 * The start (README), not a test: surefire runs it only when named, with
 * {@code mvn -B test -Dtest=AppStart}. It starts the cloud and app-service stand-ins on 127.0.0.1
 * with the accounts in -Dcloud.users ("username:password:email", comma-separated), points the
 * app's settings at them and launches the app's launcher activity, following the app until it
 * waits for the user. The steps in -Dapp.input ("type <view id> <text>", "click <view id>",
 * "tap <text shown>", "back", "notification" (a tap on the newest), separated by ";") are the user's; those of the
 * cloud's back end are "put <key> <json>" (a value in the phone's key-value store) and "push <username> <json>"
 * (a push message for that user's phone). The app's data (its files, databases and preferences,
 * and its external storage) lives in target/app-data from one run to the next; the screens' PNGs
 * go to target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
    private static final File DATA = new File("target/app-data");

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        copy(new File(DATA, "internal").toPath(), app.getDataDir().toPath());
        CloudServer cloud = CloudStub.start(app);
        CloudStub.startAppService();
        for (String account : System.getProperty("cloud.users", "").split(",")) {
            String[] field = account.split(":", 3);
            if (field.length > 1) {
                cloud.addUser(field[0], field[1], field.length > 2 ? field[2] : null);
            }
        }
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        ShadowEnvironment.setExternalStorageDirectory(new File(DATA, "external").getAbsoluteFile().toPath());
        CloudStub.bindMqttService(app);
        File screens = new File("target/screens");
        copy(null, screens.toPath());

        AppHost host = new AppHost(app, screens);
        host.launch();
        for (String step : System.getProperty("app.input", "").split(";")) {
            String[] word = step.trim().split(" ", 3);
            int id = word.length > 1 ? app.getResources().getIdentifier(word[1], "id", app.getPackageName()) : 0;
            id = id != 0 || word.length < 2 ? id : app.getResources().getIdentifier(word[1], "id", "android");
            if (word[0].equals("type")) {
                host.type(id, word.length > 2 ? word[2] : "");
            } else if (word[0].equals("click")) {
                host.click(id);
            } else if (word[0].equals("back")) {
                host.back();
            } else if (word[0].equals("tap")) {
                host.tap(step.trim().substring(4));
            } else if (word[0].equals("notification")) {
                host.openNotification();
            } else if (word[0].equals("put")) {
                new AopIotDeviceKvsApi(app).aopIotCloudPutData(word[1], word[2]);
            } else if (word[0].equals("push")) {
                CloudStub.push(app, new JSONObject(word[2]).put("receiver", cloud.user(word[1]).id));
                host.follow();
            }
        }
        copy(app.getDataDir().toPath(), new File(DATA, "internal").toPath());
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
