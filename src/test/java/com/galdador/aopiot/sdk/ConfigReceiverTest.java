package com.galdador.aopiot.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.galdador.aopiot.sdk.impl.ConfigApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The cloud host is set and read by broadcast, through the receiver the manifest registers. */
@RunWith(RobolectricTestRunner.class)
public class ConfigReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Intent> results = new ArrayList<>();

    private Intent send(Intent intent, String resultAction) {
        results.clear();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent result) {
                results.add(result);
            }
        }, new IntentFilter(resultAction));
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, results.size());
        return results.get(0);
    }

    @Test
    public void setConfigChangesTheHostAndGetConfigReadsIt() {
        Intent set = send(new Intent("com.galdador.aopiot.sdk.SetConfig").putExtra("host", "127.0.0.1"),
                "com.galdador.aopiot.sdk.SetConfigResult");
        assertEquals("127.0.0.1", set.getStringExtra("host"));
        assertEquals(0, set.getIntExtra("result", -1));
        assertEquals("127.0.0.1", ConfigApi.get(app).mitosisHost);
        assertEquals(443, ConfigApi.get(app).mitosisBasPort);

        Intent get = send(new Intent("com.galdador.aopiot.sdk.GetConfig"), "com.galdador.aopiot.sdk.GetConfigResult");
        assertEquals("127.0.0.1", get.getStringExtra("host"));
        assertEquals(app.getPackageName(), get.getStringExtra("package"));
    }

    @Test
    public void anUnchangedHostKeepsTheSavedPorts() {
        ConfigApi.Settings settings = ConfigApi.get(app);
        settings.mitosisHost = "127.0.0.1";
        settings.mitosisBasPort = 8443;
        ConfigApi.set(app, settings);

        Intent set = send(new Intent("com.galdador.aopiot.sdk.SetConfig").putExtra("host", "127.0.0.1"),
                "com.galdador.aopiot.sdk.SetConfigResult");
        assertEquals(0, set.getIntExtra("result", -1));
        assertEquals(8443, ConfigApi.get(app).mitosisBasPort);
    }
}
