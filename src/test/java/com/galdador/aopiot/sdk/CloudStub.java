package com.galdador.aopiot.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.HandlerThread;
import android.os.Looper;
import android.provider.Settings;

import com.galdador.abeing_gateway.notification.MyFcmListenerService;
import com.galdador.aopiot.sdk.device.AopIotDeviceBeingManagementApi;
import com.galdador.aopiot.sdk.device.AopIotDeviceKvsApi;
import com.galdador.aopiot.sdk.device.AopIotDeviceRcmdApi;
import com.galdador.aopiot.sdk.device.InternalDeviceMQTTClient;
import com.galdador.aopiot.sdk.impl.AopIotBeingManagementApiImpl;
import com.galdador.aopiot.sdk.impl.ConfigApi;
import com.galdador.aopiot.sdk.impl.InternalMQTTClient;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.Collection;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import org.eclipse.paho.android.service.MqttService;
import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;

import stubserver.AppServiceServer;
import stubserver.CloudServer;
import stubserver.FitbitServer;

/**
 * Test host's part for the cloud jobs: starts the cloud stand-in once per JVM, installs trust in its certificate
 * as a device owner would (the JVM's trust store), points the SDK's own setting at it, and gives each test a fresh
 * phone (ANDROID_ID) and a fresh process for the SDK's process-wide caches, as Robolectric gives it a fresh app.
 */
public final class CloudStub {
    static final String PARTNER = "partner";
    static final String APP = "wellness";
    private static CloudServer cloud;
    private static AppServiceServer appService;
    private static FitbitServer fitbit;

    public static CloudServer start(Context context) throws Exception {
        return start(context, 0, 0);
    }

    /** As start(context), the cloud (when this JVM has none yet) on the given ports; 0 takes a free one. */
    public static synchronized CloudServer start(Context context, int port, int mqttPort) throws Exception {
        if (cloud == null) {
            cloud = new CloudServer(port, mqttPort);
            System.setProperty("javax.net.ssl.trustStore", cloud.trustStore.toString());
            System.setProperty("javax.net.ssl.trustStorePassword", CloudServer.STORE_PASSWORD);
        }
        for (String name : new String[] {"impl.InternalBeingManagementApi", "device.InternalDeviceMQTTClient",
                "device.AopIotDeviceRcmdApi", "impl.InternalMQTTClient"}) {
            for (Field f : Class.forName("com.galdador.aopiot.sdk." + name).getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
                    f.setAccessible(true);
                    if (f.get(null) instanceof AndroidMQTTClient.ActionsListener) {
                        // the last test's MQTT client: its connection and reconnect loop end
                        Field client = f.getType().getDeclaredField("mAndroidMQTTClient");
                        client.setAccessible(true);
                        ((AndroidMQTTClient) client.get(f.get(null))).disconnect();
                    }
                    stopReconnecting(f.get(null));
                    if (f.get(null) instanceof Collection) {
                        ((Collection<?>) f.get(null)).clear();
                    } else {
                        f.set(null, f.getType() == boolean.class ? (Object) false : null);
                    }
                }
            }
        }
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID,
                UUID.randomUUID().toString().substring(0, 16));
        ConfigApi.Settings settings = ConfigApi.get(context);
        settings.mitosisHost = CloudServer.HOST;
        settings.mitosisBasPort = cloud.port();
        ConfigApi.set(context, settings);
        return cloud;
    }

    /**
     * Stops the reconnect thread of an MQTT client that an earlier test's app left behind: its keep-alive pings
     * stopped with that test, so the broker drops it, and its reconnects would reach this test's MqttService.
     */
    private static void stopReconnecting(Object client) throws ReflectiveOperationException {
        if (client instanceof InternalDeviceMQTTClient || client instanceof InternalMQTTClient) {
            Field field = client.getClass().getDeclaredField("mAndroidMQTTClient");
            field.setAccessible(true);
            Field thread = AndroidMQTTClient.class.getDeclaredField("mMqttHandlerThread");
            thread.setAccessible(true);
            HandlerThread handler = (HandlerThread) thread.get(field.get(client));
            if (handler != null) {
                handler.quit();
            }
        }
    }

    /** Starts the app-service stand-in beside the cloud, and points the app's setting (appservice.url) at it. */
    public static synchronized AppServiceServer startAppService() throws Exception {
        if (appService == null) {
            appService = new AppServiceServer(cloud, 0);
            // a whole address: it serves the hosts that the app names (mitosisHost, the feedback hosts)
            System.setProperty("appservice.url", "https://" + CloudServer.HOST + ":" + appService.port());
        }
        return appService;
    }

    /** Starts the Fitbit stand-in beside the cloud, and points the app's setting (fitbit.url) at it. */
    public static synchronized FitbitServer startFitbit() throws Exception {
        if (fitbit == null) {
            fitbit = new FitbitServer(cloud, 0);
            System.setProperty("fitbit.url", "https://" + CloudServer.HOST + ":" + fitbit.port());
        }
        return fitbit;
    }

    /** The sign-in form's user, as SignInPresenter fills it. */
    static AopIotBeingManagementApi.UserInfo account(String account, String password) {
        AopIotBeingManagementApi.UserInfo user = new AopIotBeingManagementApi.UserInfo();
        user.username = account;
        user.password = password;
        user.partnerId = PARTNER;
        user.appId = APP;
        user.timezone = TimeZone.getDefault().getID();
        return user;
    }

    /** Signs the user in, then the phone in as a device, then reads the user back: SignInPresenter's order. */
    public static void signIn(Context context, String account, String password) {
        AopIotBeingManagementApi users = new AopIotBeingManagementApiImpl(context);
        users.aopIotCloudLoginUser(account(account, password));

        AopIotBeingManagementApi.DeviceInfo device = new AopIotBeingManagementApi.DeviceInfo();
        device.partnerId = PARTNER;
        device.appId = APP;
        device.manufacturerCode = "acer";
        device.modelCode = "BW100";
        device.serialNumber = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        device.country = "US";
        device.displayName = Build.MODEL;
        String token = users.aopIotCloudGetDeviceProvisioningInfo(device).provisioningToken;
        new AopIotDeviceBeingManagementApi(context).aopIotDeviceLogin(device, token);
        users.aopIotCloudGetUserInfo();
    }

    /**
     * Binds Paho's MqttService as Android would (Robolectric does not create bound services); as on Android, an unbind
     * does not tell the client that the service is gone.
     */
    public static void bindMqttService(Application app) {
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
        MqttService service = Robolectric.buildService(MqttService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MqttService.class),
                service.onBind(new Intent(app, MqttService.class)));
    }

    /** Runs a call that waits on the MQTT service off the main thread, idling the main looper until it returns. */
    public static <T> T call(Callable<T> job) throws Exception {
        FutureTask<T> task = new FutureTask<>(job);
        new Thread(task).start();
        await(task::isDone, 60000);
        return task.get();
    }

    /** Repeats a publish each second until it is heard (a subscription starts a moment after it is asked for). */
    public static void until(BooleanSupplier heard, Callable<?> publish) throws Exception {
        for (int i = 0; i < 30 && !heard.getAsBoolean(); i++) {
            call(publish);
            await(heard, 1000);
        }
    }

    /** Idles the main looper, its clock following the wall clock, until done or the time is up; tells whether done. */
    public static boolean await(BooleanSupplier done, long millis) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; !done.getAsBoolean(); Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (System.currentTimeMillis() > end) {
                return false;
            }
        }
        return true;
    }

    /** Hands the service the start requests made for its class since the last call, as Android does; others are dropped. */
    public static void deliver(Application app, Service service) {
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(service.getClass().getName())) {
                service.onStartCommand(intent, 0, 1);
            }
        }
    }

    /**
     * What the cloud's back end keeps as the signed-in user's profile (the key "profile" in the phone's store): a
     * patient whose caregiver, Dr Chen, has the number 5550100.
     */
    public static void putProfile(Context context, String userBeingId) throws Exception {
        new AopIotDeviceKvsApi(context).aopIotCloudPutData("profile", new JSONObject().put("userBeingId", userBeingId)
                .put("firstName", "Pat").put("gender", "female").put("birthday", "1955-06-01").put("height", 160)
                .put("weight", 60).put("role", "patient").put("sip", new JSONObject()).put("thermometer", new JSONObject())
                .put("caregiver_info", new JSONArray().put(new JSONObject().put("name", "Dr Chen")
                        .put("telecom", "5550100").put("branchRoleId", "2"))).toString());
    }

    /** A push message as FCM delivers it: an intent that starts the app's messaging service, the message under "body". */
    public static void push(Context context, JSONObject body) {
        Intent push = new Intent(context, MyFcmListenerService.class).putExtra("from", "fcm").putExtra("body", body.toString());
        Robolectric.buildService(MyFcmListenerService.class, push).create().startCommand(0, 1);
    }

    /** Waits until the device's remote-command channel, once initialised, hears the cloud: a probe request is put until acknowledged. */
    public static void awaitChannel(Context context) throws Exception {
        AtomicBoolean heard = new AtomicBoolean();
        AopIotDeviceRcmdApi.AopIotRcmdCommandCb probe = new AopIotDeviceRcmdApi.AopIotRcmdCommandCb() {
            public void aopIotRcmdOnConnected() {
            }

            public void aopIotRcmdOnFailed(MQTTErrorEventType type, String message) {
            }

            public void aopIotRcmdOnStatusUpdate(AopIotDeviceRcmdApi.AopIotRcmdInitiatorId initiatorId, String name, byte[] payload) {
                heard.compareAndSet(false, new String(payload).contains("\"probe\""));
            }
        };
        AopIotDeviceRcmdApi.registerListener(probe);
        String request = new JSONObject().put("version", "v1").put("timestamp", "0").toString();
        until(heard::get, () -> {
            new AopIotDeviceKvsApi(context).aopIotCloudPutData("probe", request);
            return null;
        });
        AopIotDeviceRcmdApi.unregisterListener(probe);
        if (!heard.get()) {
            throw new AssertionError("the remote-command channel is not up");
        }
    }
}
