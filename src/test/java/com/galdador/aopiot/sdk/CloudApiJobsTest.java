package com.galdador.aopiot.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.galdador.aopiot.sdk.AopIotBeingManagementApi.DeviceInfo;
import com.galdador.aopiot.sdk.AopIotBeingManagementApi.PasswordResetVerificationMethod;
import com.galdador.aopiot.sdk.AopIotBeingManagementApi.SecurityQuestion;
import com.galdador.aopiot.sdk.AopIotBeingManagementApi.UpdateGroupOptions;
import com.galdador.aopiot.sdk.device.AopIotDeviceApi;
import com.galdador.aopiot.sdk.device.AopIotDeviceBeingManagementApi;
import com.galdador.aopiot.sdk.device.AopIotDeviceEventReportApi;
import com.galdador.aopiot.sdk.device.AopIotDeviceNotificationApi;
import com.galdador.aopiot.sdk.device.AopIotDeviceRcmdApi;
import com.galdador.aopiot.sdk.device.AopIotDeviceTimeSeriesApi;
import com.galdador.aopiot.sdk.device.AopIotDssuApi;
import com.galdador.aopiot.sdk.impl.AopIotBeingManagementApiImpl;
import com.galdador.aopiot.sdk.impl.AopIotBeingManagementApiImpl.BeingManagementError;
import com.galdador.aopiot.sdk.impl.AopIotDeviceStateApiImpl;
import com.galdador.aopiot.sdk.impl.AopIotEventReportApi;
import com.galdador.aopiot.sdk.impl.AopIotRcmdApi;
import com.galdador.aopiot.sdk.impl.AopIotTsApiImpl;
import com.galdador.aopiot.sdk.impl.AopIotVirtualDeviceApi;
import com.galdador.aopiot.sdk.impl.InternalVirtualDeviceMQTTClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.CloudServer;

/** The SDK's calls that the app itself doesn't make, through its public API, against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CloudApiJobsTest {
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
        AopIotEventReportApi.aopIotEventReportInit(app);
        AopIotEventReportApi.aopIotEventReportExit();
    }

    private static int code(Runnable call) {
        try {
            call.run();
        } catch (BeingManagementException e) {
            return e.getErrorCode();
        } catch (TsException e) {
            return e.getErrorCode();
        }
        throw new AssertionError("no error");
    }

    private static DeviceInfo virtualDevice(String serialNumber) {
        DeviceInfo device = new DeviceInfo();
        device.partnerId = CloudStub.PARTNER;
        device.appId = CloudStub.APP;
        device.manufacturerCode = "acme";
        device.serialNumber = serialNumber;
        device.country = "US";
        device.displayName = serialNumber;
        return device;
    }

    @Test
    public void signsUpByEmailAndBySmsWithTheCodesSent() throws Exception {
        AopIotBeingManagementApi.UserInfo frank = CloudStub.account("frank@example.com", "pw");
        frank.country = "US";
        frank.firstName = "Frank";
        users.aopIotCloudSignupUser(frank, "app://verify");
        CloudServer.Being pending = cloud.user("frank@example.com");
        String link = pending.verificationCode;
        users.aopIotCloudEmailVerificationResend("frank@example.com", "app://verify", "en-US", CloudStub.PARTNER);
        assertNotEquals(link, pending.verificationCode);
        users.aopIotCloudEmailPinCodeVerificationChange("frank@example.com", "frank@example.org", "pw", "en-US",
                CloudStub.PARTNER);
        assertEquals(BeingManagementError.INVALID.getCode(),
                code(() -> users.aopIotCloudCreateUserWithEmailVerificationToken(frank, link)));
        users.aopIotCloudCreateUserWithPinCode(frank, pending.verificationCode);
        AopIotBeingManagementApi.UserInfo created = users.aopIotCloudGetUserInfo();
        assertEquals(pending.id, created.userBeingId);
        assertEquals("Frank", created.firstName);
        assertEquals("frank@example.org", created.primaryEmail);
        assertEquals(BeingManagementError.CLOUD_USER_EXISTS.getCode(),
                code(() -> users.aopIotCloudCreateUserWithPinCode(frank, "000000")));
        users.aopIotCloudLogoutUser();

        AopIotBeingManagementApi.UserInfo gail = CloudStub.account("gail", "pw2");
        gail.primaryPhone = "+15550001";
        gail.country = "US";
        users.aopIotCloudSignupUserWithSms(gail);
        CloudServer.Being byPhone = cloud.user("+15550001");
        String sms = byPhone.verificationCode;
        users.aopIotCloudSmsVerificationResend("+15550001", CloudStub.PARTNER);
        assertNotEquals(sms, byPhone.verificationCode);
        users.aopIotCloudSmsVerificationChange("+15550001", "+15550002", "pw2", CloudStub.PARTNER);
        gail.primaryPhone = "+15550002";
        users.aopIotCloudCreateUserWithSmsVerificationCode(gail, byPhone.verificationCode);
        assertEquals(byPhone.id, users.aopIotCloudGetUserInfo().userBeingId);
        assertEquals("+15550002", users.aopIotCacheGetUserInfo().primaryPhone);
    }

    @Test
    public void securityQuestionsAreSetThenAnsweredToResetThePassword() throws Exception {
        CloudServer.Being ivy = cloud.addUser("Ivy", "old", "ivy@example.com");
        users.aopIotCloudLoginUser(CloudStub.account("Ivy", "old"));
        SecurityQuestion pet = new SecurityQuestion();
        pet.questionTag = "pet";
        pet.questionAsAsked = "Your first pet?";
        pet.securityQuestionAnswer = "Rex";
        users.aopIotCloudSetSecurityQuestions(new ArrayList<>(Collections.singletonList(pet)));
        SecurityQuestion asked = users.aopIotCloudGetSecurityQuestions().get(0);
        assertEquals("Your first pet?", asked.questionAsAsked);
        assertNull(asked.securityQuestionAnswer);
        users.aopIotCloudLogoutUser();

        users.aopIotCloudRequestUserPasswordReset("ivy@example.com",
                PasswordResetVerificationMethod.PASSWORD_PIN_CODE_VERIFICATION, null, CloudStub.PARTNER);
        String code = ivy.resetCode;
        try {
            users.aopIotCloudVerifyPssswordResetSecurityCode(code, "Ivy", CloudStub.PARTNER);
            fail();
        } catch (SecurityQuestionException e) {
            assertEquals("pet", e.getSecurityQuestions().get(0).questionTag);
        }
        SecurityQuestion answer = new SecurityQuestion();
        answer.securityQuestionAnswer = "Tom";
        ArrayList<SecurityQuestion> answers = new ArrayList<>(Collections.singletonList(answer));
        assertEquals(BeingManagementError.CLOUD_FORBIDDEN.getCode(),
                code(() -> users.aopIotCloudVerifyPssswordResetSecurityCode(code, "Ivy", CloudStub.PARTNER, answers)));
        answer.securityQuestionAnswer = "Rex";
        String beingId = users.aopIotCloudVerifyPssswordResetSecurityCode(code, "Ivy", CloudStub.PARTNER, answers);
        users.aopIotCloudResetUserPassword(beingId, "new",
                PasswordResetVerificationMethod.PASSWORD_PIN_CODE_VERIFICATION, code, answers);
        users.aopIotCloudLoginUser(CloudStub.account("Ivy", "new"));
        assertEquals(ivy.id, users.aopIotCacheGetUserInfo().userBeingId);
    }

    @Test
    public void updatesUserInfoAndPassword() throws Exception {
        cloud.addUser("Jack", "pw", "jack@example.com");
        users.aopIotCloudLoginUser(CloudStub.account("Jack", "pw"));
        AopIotBeingManagementApi.UserInfo change = new AopIotBeingManagementApi.UserInfo();
        change.firstName = "Jack";
        change.lastName = "Jones";
        change.attributeList = new HashMap<>(Collections.singletonMap("unit", "kg"));
        users.aopIotCloudUpdateUserInfo(change);
        assertEquals(BeingManagementError.INVALID.getCode(), code(() -> users.aopIotCloudUpdateUserPassword("wrong", "pw2")));
        users.aopIotCloudUpdateUserPassword("pw", "pw2");
        users.aopIotCloudLogoutUser();

        users.aopIotCloudLoginUser(CloudStub.account("Jack", "pw2"));
        AopIotBeingManagementApi.UserInfo jack = users.aopIotCloudGetUserInfo();
        assertEquals("Jones", jack.lastName);
        assertEquals("kg", jack.attributeList.get("unit"));
    }

    @Test
    public void listsUpdatesUnpairsAndUnprovisionsDevices() throws Exception {
        CloudServer.Being kim = cloud.addUser("Kim", "pw", "kim@example.com");
        CloudStub.signIn(app, "Kim", "pw");
        String phone = devices.aopIotCacheGetDeviceInfo().deviceBeingId;
        AopIotVirtualDeviceApi virtual = new AopIotVirtualDeviceApi(app);
        DeviceInfo lamp = virtualDevice("lamp-1");
        virtual.cloudCreateVirtualDevice(lamp);
        assertEquals(new HashSet<>(Arrays.asList(phone, lamp.deviceBeingId)), new HashSet<>(users.aopIotCloudGetDeviceList()));
        DeviceInfo listed = virtual.cloudGetVirtualDeviceList().get(0);
        assertEquals(lamp.deviceBeingId, listed.deviceBeingId);
        assertEquals(CloudStub.APP, listed.attributeList.get("APPID"));

        DeviceInfo info = users.aopIotCloudGetDeviceInfo(phone);
        assertEquals("BW100", info.modelCode);
        info.displayName = "Kitchen tablet";
        info.attributeList = new HashMap<>(Collections.singletonMap("room", "kitchen"));
        users.aopIotCloudUpdateDeviceInfo(info);
        assertEquals("Kitchen tablet", devices.aopIotCloudGetDeviceInfo().displayName);
        assertEquals("kitchen", devices.aopIotCacheGetDeviceInfo().attributeList.get("room"));
        assertNotNull(users.aopIotCloudGetDeviceSecret(info));

        ArrayList<String> profile = new ArrayList<>(Collections.singletonList("kvData/standard/profile"));
        assertNotNull(users.aopIotGetRestrictedAccessToken(phone, profile));
        assertNotNull(devices.aopIotDeviceGetRestrictedAccessToken(kim.id, profile));
        String stranger = cloud.addUser("Lou", "pw", "lou@example.com").id;
        assertEquals(BeingManagementError.CLOUD_FORBIDDEN.getCode(),
                code(() -> users.aopIotGetRestrictedAccessToken(stranger, profile)));

        users.aopIotCloudUnpairDevice(phone);
        assertEquals(Collections.singletonList(lamp.deviceBeingId), users.aopIotCloudGetDeviceList());
        virtual.cloudRemoveVirtualDevice(lamp);
        assertTrue(users.aopIotCloudGetDeviceList().isEmpty());
        assertNull(cloud.being(lamp.deviceBeingId));
    }

    @Test
    public void familyGroupLivesFromInvitationsToDeletion() throws Exception {
        CloudServer.Being gina = cloud.addUser("Gina", "pw", "gina@example.com");
        CloudServer.Being hank = cloud.addUser("Hank", "pw", "hank@example.com");
        CloudStub.signIn(app, "Gina", "pw");
        String phone = devices.aopIotCacheGetDeviceInfo().deviceBeingId;
        String group = users.aopIotCloudCreateFamilyGroupForUser().groupId;
        assertEquals(group, users.aopIotCloudGetFamilyGroupsOfUser().groupList.get(0).groupId);
        String byMail = users.aopIotCloudInviteUserToGroup(group, "hank@example.com", "app://join").invitationId;
        assertEquals("hank@example.com", users.aopIotCloudGetPendingGroupInvitations().invitationList.get(0).toEmail);
        users.aopIotCloudCancelPendingGroupInvitation(byMail);
        assertEquals(0, users.aopIotCloudGetPendingGroupInvitations().count);
        users.aopIotCloudInviteUserToGroupByPushNotification(group, "Hank");
        users.aopIotCloudUpdateFamilyGroup(group, UpdateGroupOptions.ADD_DEVICE, Collections.singletonList(phone));
        users.aopIotCloudLogoutUser();

        users.aopIotCloudLoginUser(CloudStub.account("Hank", "pw"));
        JSONObject push = hank.notifications.get(0);
        users.aopIotCloudAcceptGroupInvitation(push.getString("invitationId"), push.getString("invitationSecret"));
        AopIotBeingManagementApi.FamilyGroup family = users.aopIotCloudGetFamilyGroup(group);
        assertEquals(Arrays.asList(gina.id + " organizer", hank.id + " member"),
                family.memberList.stream().map(m -> m.beingId + " " + m.roles.get(0)).collect(Collectors.toList()));
        assertEquals(phone, family.deviceList.get(0).beingId);
        users.aopIotCloudRemoveUserFromFamilyGroup(group, new String[] {hank.id});
        assertEquals(0, users.aopIotCloudGetFamilyGroupsOfUser().groupCount);
        users.aopIotCloudLogoutUser();

        users.aopIotCloudLoginUser(CloudStub.account("Gina", "pw"));
        users.aopIotCloudUpdateFamilyGroup(group, UpdateGroupOptions.REMOVE_DEVICE, Collections.singletonList(phone));
        family = users.aopIotCloudGetFamilyGroup(group);
        assertEquals(Arrays.asList(1, 0), Arrays.asList(family.memberCount, family.deviceCount));
        assertTrue(users.aopIotCloudDeleteFamilyGroup(group));
        assertEquals(0, users.aopIotCloudGetFamilyGroupsOfUser().groupCount);
    }

    @Test
    public void sharingGroupLivesFromInvitationToDeletion() throws Exception {
        CloudServer.Being mia = cloud.addUser("Mia", "pw", "mia@example.com");
        CloudServer.Being ned = cloud.addUser("Ned", "pw", "ned@example.com");
        CloudStub.signIn(app, "Mia", "pw");
        String phone = devices.aopIotCacheGetDeviceInfo().deviceBeingId;
        String group = users.aopIotCloudCreateGenericGroup("carers", CloudStub.PARTNER).groupId;
        assertEquals(group, users.aopIotCloudGetGenericGroups("carers", CloudStub.PARTNER).groupList.get(0).groupId);
        assertEquals(0, users.aopIotCloudGetGenericGroups("friends", CloudStub.PARTNER).groupCount);
        AopIotBeingManagementApi.InviteUserToGroupResponse invitation = users.aopIotCloudInviteUserToGroup(group, null, null);
        users.aopIotCloudUpdateGenericGroup(group, UpdateGroupOptions.ADD_DEVICE, Collections.singletonList(phone));
        users.aopIotCloudLogoutUser();

        users.aopIotCloudLoginUser(CloudStub.account("Ned", "pw"));
        assertEquals(BeingManagementError.CLOUD_BAD_REQUEST.getCode(),
                code(() -> users.aopIotCloudAcceptGroupInvitation(invitation.invitationId, "guess")));
        users.aopIotCloudAcceptGroupInvitation(invitation.invitationId, invitation.invitationSecret);
        assertEquals(BeingManagementError.CLOUD_NOT_FOUND.getCode(),
                code(() -> users.aopIotCloudAcceptGroupInvitation(invitation.invitationId, invitation.invitationSecret)));
        AopIotBeingManagementApi.GenericGroup sharing = users.aopIotCloudGetGenericGroup(group);
        assertEquals(Arrays.asList(mia.id, ned.id),
                sharing.memberList.stream().map(m -> m.beingId).collect(Collectors.toList()));
        assertEquals(phone, sharing.deviceList.get(0).beingId);
        users.aopIotCloudLogoutUser();

        users.aopIotCloudLoginUser(CloudStub.account("Mia", "pw"));
        users.aopIotCloudRemoveUserFromGenericGroup(group, new String[] {ned.id});
        users.aopIotCloudUpdateGenericGroup(group, UpdateGroupOptions.REMOVE_DEVICE, Collections.singletonList(phone));
        sharing = users.aopIotCloudGetGenericGroup(group);
        assertEquals(Arrays.asList(1, 0), Arrays.asList(sharing.memberCount, sharing.deviceCount));
        assertTrue(users.aopIotCloudDeleteGenericGroup(group));
        assertEquals(0, users.aopIotCloudGetGenericGroups("carers", CloudStub.PARTNER).groupCount);
    }

    private static int stored(AopIotTsApi ts, String beingId, String name) {
        try {
            return ts.aopIotTsGetTimeSeriesData(beingId, name, null).count;
        } catch (TsException e) {
            return 0;
        }
    }

    @Test
    public void timeSeriesSentByDevicesAreListedReadByPagesAndDeleted() throws Exception {
        cloud.addUser("Oli", "pw", "oli@example.com");
        CloudStub.signIn(app, "Oli", "pw");
        CloudStub.bindMqttService(app);
        String phone = devices.aopIotCacheGetDeviceInfo().deviceBeingId;
        AopIotDeviceTimeSeriesApi.aopIotTimeSeriesInit(app);
        assertEquals(AopIotError.AOP_IOT_OK, CloudStub.call(() -> AopIotDeviceTimeSeriesApi.aopIotTimeSeriesInput("steps", "1200", false)));
        AopIotVirtualDeviceApi virtual = new AopIotVirtualDeviceApi(app);
        DeviceInfo thermometer = virtualDevice("thermo-1");
        virtual.cloudCreateVirtualDevice(thermometer);
        String series = "[{\"timestamp\":1700000000,\"value\":36.5},{\"timestamp\":1700000060,\"value\":36.7},"
                + "{\"timestamp\":1700000120,\"value\":37.1}]";
        CloudStub.call(() -> virtual.cloudSendTimeSeriesDataByVirtualDevice(thermometer, "temp", series, false));
        String sensor = thermometer.deviceBeingId;
        AopIotTsApi ts = new AopIotTsApiImpl(app);
        assertTrue(CloudStub.await(() -> stored(ts, phone, "steps") == 1 && stored(ts, sensor, "temp") == 3, 10000));

        assertEquals("steps", ts.aopIotTsGetTimeSeriesInfoList(phone).get(0).timeSeriesName);
        assertEquals(1200, ts.aopIotTsGetTimeSeriesData(phone, "steps", null).dataList.get(0).value);
        AopIotTsApi.TsdData page = ts.aopIotTsGetTimeSeriesData(sensor, "temp", new AopIotTsApi.TsParams(2, 0, -1, "forward"));
        assertEquals(Arrays.asList(1700000000000L, 1700000060000L),
                page.dataList.stream().map(p -> p.timeStamp).collect(Collectors.toList()));
        assertTrue(page.has_more);
        page = ts.aopIotTsGetTimeSeriesData(sensor, "temp", new AopIotTsApi.TsParams(2, page.position, -1, "forward"));
        assertEquals(37.1, page.dataList.get(0).value);
        assertFalse(page.has_more);
        assertEquals(36.7, ts.aopIotTsGetTimeSeriesData(sensor, "temp",
                new AopIotTsApi.TsParams(1, 1700000060000L, -1, "backward")).dataList.get(0).value);

        assertEquals("temp", ts.aopIotTsGetTimeSeriesInfo(sensor, "temp").timeSeriesName);
        assertTrue(ts.aopIotTsDeleteTimeSeries(sensor, "temp"));
        assertTrue(ts.aopIotTsGetTimeSeriesInfoList(sensor).isEmpty());
        assertEquals(AopIotTsApiImpl.TsError.CLOUD_NOT_FOUND.getCode(), code(() -> ts.aopIotTsGetTimeSeriesInfo(sensor, "temp")));
        InternalVirtualDeviceMQTTClient.getInstance(app, sensor).disconnect();
    }

    @Test
    public void checksForAnAppUpdate() throws Exception {
        cloud.addRelease(CloudStub.APP, new JSONObject().put("appVersionName", "2.1.0").put("updateImportance", "CRITICAL")
                .put("contentUrl", "https://127.0.0.1/wellness-2.1.0.apk").put("contentSizeBytes", 1234));
        AopIotAppUpdateApi.AopIotAppUpdateAvailabilityInfo update =
                AopIotAppUpdateApi.aopIotAppUpdateCheck(app, CloudStub.APP, "2.0.0");
        assertEquals("2.1.0", update.appVersionName);
        assertEquals(AopIotAppUpdateApi.AOP_IOT_APP_UPDATE_CRITICAL, update.importance);
        assertEquals(1234, update.contentSizeBytes);
        assertEquals(AopIotAppUpdateApi.AOP_IOT_APP_UPDATE_NONE,
                AopIotAppUpdateApi.aopIotAppUpdateCheck(app, CloudStub.APP, "2.1.0").importance);
        assertEquals(BeingManagementError.CLOUD_NOT_FOUND.getCode(),
                code(() -> AopIotAppUpdateApi.aopIotAppUpdateCheck(app, "other-app", "1.0")));
    }

    @Test
    public void deviceStateEventReportsAndNotificationsReachTheUser() throws Exception {
        CloudServer.Being pat = cloud.addUser("Pat", "pw", "pat@example.com");
        CloudStub.signIn(app, "Pat", "pw");
        CloudStub.bindMqttService(app);
        String phone = devices.aopIotCacheGetDeviceInfo().deviceBeingId;
        List<String> heard = new CopyOnWriteArrayList<>();
        AopIotDeviceStateApi watch = new AopIotDeviceStateApiImpl(app);
        watch.aopIotDeviceStateRegisterCb(new AopIotDeviceStateApi.AopIotDeviceStateCallbacks() {
            public void stateCb(String beingId, String key, String payload) {
                heard.add("state " + beingId + " " + key + " " + payload);
            }

            public void eventsCb(String beingId, String key, String payload) {
                heard.add("event " + beingId + " " + key + " " + payload);
            }

            public void connectionStateCb(String beingId, AopIotDeviceStateApi.ConnectState state, long time) {
                heard.add("connection " + beingId + " " + state);
            }
        });
        AopIotDssuApi.aopIotDssuInit(app);
        assertEquals(AopIotError.AOP_IOT_OK, CloudStub.call(() -> AopIotDssuApi.aopIotDssuSetState("{\"battery\":80}")));
        CloudStub.call(() -> {
            watch.aopIotDeviceStateConnect(phone);
            watch.aopIotDeviceStateConnect(pat.id);
            return null;
        });
        assertTrue(CloudStub.await(() -> heard.contains("connection " + phone + " CONNECT_STATE_ONLINE")
                && heard.contains("state " + phone + " devicestate {\"battery\":80}"), 10000));

        AopIotDeviceEventReportApi.aopIotDeviceEventReportInit(app);
        AopIotEventReportApi.aopIotEventReportInit(app);
        CloudStub.until(() -> heard.stream().anyMatch(h -> h.startsWith("event " + phone + " fall ")),
                () -> AopIotDeviceEventReportApi.aopIotDeviceEventReportSend("fall", 1700000000123L, "{\"severity\":2}", "m1"));
        // the user stops watching the phone; the report below follows the unsubscribing on the same connection, and
        // the phone's new state comes before that report
        CloudStub.call(() -> {
            watch.aopIotDeviceStateDisconnect(phone);
            return null;
        });
        assertEquals(AopIotError.AOP_IOT_OK, CloudStub.call(() -> AopIotDssuApi.aopIotDssuSetState("{\"battery\":60}")));
        CloudStub.until(() -> heard.stream().anyMatch(h -> h.startsWith("event " + pat.id + " medication ")),
                () -> AopIotEventReportApi.aopIotEventReportSend("medication", 1712345000042L, "{\"taken\":true}", null));
        String fall = heard.stream().filter(h -> h.startsWith("event " + phone + " fall ")).findFirst().get();
        JSONObject report = new JSONObject(fall.substring(fall.indexOf('{')));
        assertEquals("m1", report.getString("messageId"));
        assertEquals("1700000000.123", report.getJSONObject("payload").getString("eventTime"));
        assertEquals(2, report.getJSONObject("payload").getInt("severity"));
        String medication = heard.stream().filter(h -> h.startsWith("event " + pat.id + " medication ")).findFirst().get();
        assertEquals("1712345000.042", new JSONObject(medication.substring(medication.indexOf('{')))
                .getJSONObject("payload").getString("eventTime"));
        assertFalse(heard.contains("state " + phone + " devicestate {\"battery\":60}"));

        AopIotDeviceNotificationApi.aopIotNotificationInit(app);
        assertEquals(AopIotError.AOP_IOT_OK, CloudStub.call(() -> AopIotDeviceNotificationApi.aopIotNotificationSend(
                "{\"reading\":\"bp\"}", "reading_title", "reading_body", new JSONArray().put("120/80"), null, 1, false)));
        assertTrue(CloudStub.await(() -> !pat.notifications.isEmpty(), 10000));
        JSONObject notification = pat.notifications.get(0);
        assertEquals(CloudStub.APP, notification.getString("appId"));
        assertEquals("bp", notification.getJSONObject("data").getString("reading"));
        assertEquals("reading_body", notification.getJSONObject("apns").getJSONObject("aps").getJSONObject("alert")
                .getString("loc-key"));
    }

    @Test
    public void remoteCommandIsAnsweredAndKeptInTheHistory() throws Exception {
        CloudServer.Being quinn = cloud.addUser("Quinn", "pw", "quinn@example.com");
        CloudStub.signIn(app, "Quinn", "pw");
        CloudStub.bindMqttService(app);
        String phone = devices.aopIotCacheGetDeviceInfo().deviceBeingId;
        List<Object[]> toPhone = new CopyOnWriteArrayList<>();
        AopIotDeviceRcmdApi.registerListener(new AopIotDeviceRcmdApi.AopIotRcmdCommandCb() {
            public void aopIotRcmdOnConnected() {
            }

            public void aopIotRcmdOnFailed(MQTTErrorEventType type, String message) {
            }

            public void aopIotRcmdOnStatusUpdate(AopIotDeviceRcmdApi.AopIotRcmdInitiatorId initiator, String name,
                                                 byte[] payload) {
                toPhone.add(new Object[] {initiator, name, new String(payload)});
            }
        });
        AopIotDeviceRcmdApi.aopIotRcmdInit(app);
        List<String> toUser = new CopyOnWriteArrayList<>();
        AopIotRcmdApi.aopIotRcmdInit(app);
        AopIotRcmdApi.aopIotRcmdSetListener(new AopIotRcmdRegisterCb() {
            public void aopIotRcmdOnStatusUpdate(String topic, byte[] status) {
                toUser.add(topic + " " + new String(status));
            }

            public void aopIotRcmdOnConnected() {
            }

            public void aopIotRcmdOnFailed(MQTTErrorEventType eventType, String exception) {
            }
        });
        CloudStub.until(() -> !toPhone.isEmpty(), () -> AopIotRcmdApi.aopIotRcmdSend("measure", "{\"type\":\"bp\"}", phone));
        AopIotDeviceRcmdApi.AopIotRcmdInitiatorId initiator = (AopIotDeviceRcmdApi.AopIotRcmdInitiatorId) toPhone.get(0)[0];
        String command = (String) toPhone.get(0)[2];
        assertEquals("measure", toPhone.get(0)[1]);
        assertEquals(quinn.id, new JSONObject(command).getString("beingId"));
        assertEquals("bp", new JSONObject(command).getJSONObject("payload").getString("type"));
        CloudStub.until(() -> !toUser.isEmpty(),
                () -> AopIotDeviceRcmdApi.aopIotRcmdRespond(initiator, "measure", "{\"result\":\"started\"}", command));
        assertTrue(toUser.get(0).startsWith("mqtt/v1/" + phone + "/commandAcks/" + quinn.id + "/"));
        assertEquals("started", new JSONObject(toUser.get(0).substring(toUser.get(0).indexOf('{')))
                .getJSONObject("payload").getString("result"));

        AopIotBeingManagementApi.DeviceRcmdHistory history = users.aopIotDeviceGetRcmdHistory(phone, null, null, null, null);
        AopIotBeingManagementApi.Command answered = history.commands.stream().filter(c -> c.commandAckPayload != null)
                .findFirst().get();
        assertEquals(Arrays.asList(quinn.id, "measure", "{\"type\":\"bp\"}", "{\"result\":\"started\"}"),
                Arrays.asList(answered.senderId, answered.channel, answered.commandPayload, answered.commandAckPayload));
        AopIotBeingManagementApi.DeviceRcmdHistory newest = users.aopIotDeviceGetRcmdHistory(phone, null, 1, null, "backward");
        assertEquals(1, newest.commands.size());
        assertEquals(history.count > 1, newest.hasMore);
        AopIotRcmdApi.aopIotRcmdExit();
        AopIotDeviceRcmdApi.aopIotRcmdExit();
    }

    @Test
    public void revokedSessionsAnswerForbidden() throws Exception {
        CloudServer.Being rae = cloud.addUser("Rae", "pw", "rae@example.com");
        CloudStub.signIn(app, "Rae", "pw");
        for (String beingId : new String[] {rae.id, devices.aopIotCacheGetDeviceInfo().deviceBeingId}) {
            cloud.session(beingId).accessToken = null;
            cloud.session(beingId).refreshToken = "revoked";
        }
        assertEquals(BeingManagementError.CLOUD_FORBIDDEN.getCode(), code(() -> users.aopIotCloudGetFamilyGroupsOfUser()));
        assertEquals(BeingManagementError.CLOUD_FORBIDDEN.getCode(), code(() -> devices.aopIotCloudGetDeviceInfo()));
    }
}
