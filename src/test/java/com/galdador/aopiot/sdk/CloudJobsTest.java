package com.galdador.aopiot.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.provider.Settings;

import com.galdador.aopiot.sdk.device.AopIotDeviceApi;
import com.galdador.aopiot.sdk.device.AopIotDeviceBeingManagementApi;
import com.galdador.aopiot.sdk.device.AopIotDeviceKvsApi;
import com.galdador.aopiot.sdk.device.AopIotDeviceRcmdApi;
import com.galdador.aopiot.sdk.impl.AopIotBeingManagementApiImpl;
import com.galdador.aopiot.sdk.impl.AopIotBeingManagementApiImpl.BeingManagementError;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.CloudServer;

/** The SDK's cloud jobs, called as the app calls them, against the cloud stand-in on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class CloudJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private CloudServer cloud;
    private AopIotBeingManagementApi users;
    private AopIotDeviceBeingManagementApi devices;

    @Before
    public void setUp() throws Exception {
        cloud = CloudStub.start(app);
        users = new AopIotBeingManagementApiImpl(app);
        devices = new AopIotDeviceBeingManagementApi(app);
    }

    @After
    public void tearDown() {
        AopIotDeviceApi.destroy(app);
    }

    @Test
    public void signsInUserAndDeviceAndCachesThem() throws Exception {
        CloudServer.Being alice = cloud.addUser("Alice", "secret", "alice@example.com");
        try {
            CloudStub.signIn(app, "Alice", "wrong");
            fail();
        } catch (BeingManagementException e) {
            assertEquals(BeingManagementError.CLOUD_FORBIDDEN.getCode(), e.getErrorCode());
            assertEquals(Collections.singletonList(AopIotBASStatusSubcodes.USER_BEING_NOT_FOUND.getCode()),
                    e.getStatusSubcodes());
        }
        assertFalse(users.aopIotIsUserLoggedIn());

        CloudStub.signIn(app, "Alice", "secret");
        assertTrue(users.aopIotIsUserLoggedIn());
        assertTrue(devices.aopIotIsDeviceLoggedIn());
        AopIotBeingManagementApi.UserInfo user = users.aopIotCacheGetUserInfo();
        assertEquals(alice.id, user.userBeingId);
        assertEquals("Alice", user.username);
        assertEquals("alice@example.com", user.primaryEmail);
        CloudServer.Being phone = cloud.being(devices.aopIotCacheGetDeviceInfo().deviceBeingId);
        assertEquals(alice.id, phone.ownerId);
        assertEquals(Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID),
                phone.info.getString("serialNumber"));
    }

    @Test
    public void updatesPushTokenThenLogsDeviceAndUserOut() throws Exception {
        CloudServer.Being bob = cloud.addUser("Bob", "pw", "bob@example.com");
        CloudStub.signIn(app, "Bob", "pw");
        String phoneId = devices.aopIotCacheGetDeviceInfo().deviceBeingId;
        users.aopIotCloudUpdateNotificationToken("fcm-token");
        assertEquals("fcm-token", cloud.session(bob.id).pushNotificationToken);

        users.aopIotCloudUpdateNotificationToken("");
        devices.aopIotCloudLogoutDevice();
        users.aopIotCloudLogoutUser();
        assertNull(cloud.session(bob.id));
        assertNull(cloud.session(phoneId));
        assertFalse(users.aopIotIsUserLoggedIn());
        assertFalse(devices.aopIotIsDeviceLoggedIn());
        assertNull(users.aopIotCacheGetUserInfo().userBeingId);
        assertNull(devices.aopIotCacheGetDeviceInfo().deviceBeingId);
    }

    @Test
    public void resetsForgottenPasswordWithMailedCode() throws Exception {
        CloudServer.Being carol = cloud.addUser("Carol", "old", "carol@example.com");
        users.aopIotCloudRequestUserPasswordReset("carol@example.com",
                AopIotBeingManagementApi.PasswordResetVerificationMethod.PASSWORD_PIN_CODE_VERIFICATION, null,
                CloudStub.PARTNER);
        String code = carol.resetCode;
        try {
            users.aopIotCloudVerifyPssswordResetSecurityCode("x" + code, "Carol", CloudStub.PARTNER);
            fail();
        } catch (BeingManagementException e) {
            assertEquals(BeingManagementError.CLOUD_FORBIDDEN.getCode(), e.getErrorCode());
        }
        String beingId = users.aopIotCloudVerifyPssswordResetSecurityCode(code, "Carol", CloudStub.PARTNER);
        assertEquals(carol.id, beingId);
        users.aopIotCloudResetUserPassword(beingId, "new",
                AopIotBeingManagementApi.PasswordResetVerificationMethod.PASSWORD_PIN_CODE_VERIFICATION, code, null);

        CloudStub.signIn(app, "Carol", "new");
        assertEquals(carol.id, users.aopIotCacheGetUserInfo().userBeingId);
    }

    @Test
    public void storesValuesAndFilesInTheDeviceKeyValueStore() throws Exception {
        cloud.addUser("Dave", "pw", "dave@example.com");
        CloudStub.signIn(app, "Dave", "pw");
        AopIotDeviceKvsApi kvs = new AopIotDeviceKvsApi(app);
        kvs.aopIotCloudPutData("profile", "{\"birthday\":\"1980-02-03\"}");
        cloud.expireAccessTokens();
        assertEquals("{\"birthday\":\"1980-02-03\"}", kvs.aopIotCloudGetData("profile"));

        byte[] photo = new byte[10000];
        new java.util.Random(1).nextBytes(photo);
        File source = new File(app.getFilesDir(), "photo.jpg");
        Files.write(source.toPath(), photo);
        File copy = new File(app.getCacheDir(), "restored/photo.jpg");
        List<Integer> finished = new ArrayList<>();
        AopIotKvsApi.OnTransferProgressListener listener = new AopIotKvsApi.OnTransferProgressListener() {
            public void onStart(String transferId) {
            }

            public void onProgress(String transferId, long bytesTransferred) {
            }

            public void onFinish(String transferId, int state) {
                finished.add(state);
            }
        };
        kvs.aopIotCloudPutBlobDataAsync("Photo_1", source.getPath(), listener);
        assertTrue(CloudStub.await(() -> finished.size() == 1, 30000));
        kvs.aopIotCloudGetBlobDataAsync("Photo_1", copy.getPath(), listener);
        assertTrue(CloudStub.await(() -> finished.size() == 2, 30000));
        assertEquals(List.of(3, 3), finished);
        assertArrayEquals(photo, Files.readAllBytes(copy.toPath()));

        try {
            kvs.aopIotCloudGetData("nothing");
            fail();
        } catch (KvsException e) {
            assertEquals(AopIotDeviceKvsApi.KvsError.KVS_NOT_FOUND.getCode(), e.getErrorCode());
        }
    }

    @Test
    public void remoteCommandChannelDeliversTheRequestAck() throws Exception {
        CloudServer.Being erin = cloud.addUser("Erin", "pw", "erin@example.com");
        CloudStub.signIn(app, "Erin", "pw");
        CloudStub.bindMqttService(app);
        List<String> commands = new ArrayList<>();
        AopIotDeviceRcmdApi.registerListener(new AopIotDeviceRcmdApi.AopIotRcmdCommandCb() {
            public void aopIotRcmdOnConnected() {
            }

            public void aopIotRcmdOnFailed(MQTTErrorEventType type, String message) {
            }

            public void aopIotRcmdOnStatusUpdate(AopIotDeviceRcmdApi.AopIotRcmdInitiatorId initiatorId,
                                                 String remoteCommandName, byte[] remoteCommandPayload) {
                commands.add(remoteCommandName);
                commands.add(new String(remoteCommandPayload));
            }
        });
        assertEquals(AopIotError.AOP_IOT_OK, AopIotDeviceRcmdApi.aopIotRcmdInit(app));

        JSONObject request = new JSONObject().put("version", "v1").put("userName", "Erin").put("userBeingId", erin.id)
                .put("deviceBeingId", devices.aopIotCacheGetDeviceInfo().deviceBeingId).put("timestamp", "1700000000");
        AopIotDeviceKvsApi kvs = new AopIotDeviceKvsApi(app);
        // The channel subscribes on its own thread once connected: the request is put again until it is heard.
        for (int i = 0; i < 30 && !CloudStub.await(() -> !commands.isEmpty(), 1000); i++) {
            kvs.aopIotCloudPutData("updateProfile", request.toString());
        }
        assertEquals("RequestAck", commands.get(0));
        JSONObject ack = new JSONObject(commands.get(1)).getJSONObject("payload");
        assertEquals("updateProfile", ack.getString("command"));
        assertEquals(erin.id, ack.getString("userBeingId"));
        assertEquals("done", ack.getString("actionstate"));
        assertEquals("1700000000", ack.getString("timestamp"));
        assertEquals(AopIotError.AOP_IOT_OK, AopIotDeviceRcmdApi.aopIotRcmdExit());
    }
}
