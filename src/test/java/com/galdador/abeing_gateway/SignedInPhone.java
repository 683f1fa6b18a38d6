package com.galdador.abeing_gateway;

import android.app.Application;
import android.support.v4.content.FileProvider;

import com.galdador.abeing_gateway.data.AppDatabase;
import com.galdador.aopiot.sdk.CloudStub;
import com.galdador.aopiot.sdk.device.AopIotDeviceApi;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import stubserver.CloudServer;

/**
 * For the jobs' tests: a phone (the storage all tests share, a fresh database) signed in to the cloud stand-in as a new
 * patient, whose profile the cloud holds, with the app's sync service running and its remote-command channel up, as
 * when the app has been started before; the app then opens on the Dashboard.
 */
public final class SignedInPhone {
    public final CloudServer cloud;
    public final CloudServer.Being user;
    public final DataSyncService sync;
    public final AppHost host;

    public SignedInPhone(Application app) throws Exception {
        File storage = new File("target/test-storage").getAbsoluteFile();
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        // the file provider's roots as a fresh process finds them (it keeps the first ones it sees)
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        AppDatabase.destroyInstance();
        cloud = CloudStub.start(app);
        CloudStub.bindMqttService(app);
        String name = "Pat" + UUID.randomUUID().toString().substring(0, 8);
        user = cloud.addUser(name, "pw", name + "@example.com");
        CloudStub.signIn(app, name, "pw");
        // the account the app keeps after signing in
        File account = new File(storage, "Android/data/" + app.getPackageName() + "/files/account/account.txt");
        account.getParentFile().mkdirs();
        Files.write(account.toPath(), new JSONObject().put("id", name).put("pw", "pw").toString().getBytes(StandardCharsets.UTF_8));
        CloudStub.putProfile(app, user.id);
        sync = Robolectric.buildService(DataSyncService.class).create().get();
        CloudStub.awaitChannel(app);
        MediaStoreStub.install();
        host = new AppHost(app, null);
    }

    /** The phone's MQTT connections closed and its database shut, for the next test. */
    public void close() {
        sync.onDestroy();
        AopIotDeviceApi.destroy(sync);
        AppDatabase.getInstance(sync).close();
        AppDatabase.destroyInstance();
    }

    /** Opens the app (signed in silently) on the Dashboard, past the Google Fit offer. */
    public void open() {
        host.launch();
        host.click(R.id.tv_later);
    }
}
