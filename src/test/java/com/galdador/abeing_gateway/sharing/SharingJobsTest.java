package com.galdador.abeing_gateway.sharing;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.galdador.abeing_gateway.AppHost;
import com.galdador.abeing_gateway.R;
import com.galdador.abeing_gateway.data.AppDatabase;
import com.galdador.aopiot.sdk.CloudStub;
import com.galdador.aopiot.sdk.device.AopIotDeviceKvsApi;

import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stubserver.CloudServer;

/**
 * J22–J24: the Sharing tab's members, a followed member's day and a member's photo, against the cloud stand-in; the
 * test stores what the cloud's back end holds for the user (profile, following and follower lists, member data).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SharingJobsTest {
    private static final long NOW = System.currentTimeMillis() / 1000;
    private final Application app = RuntimeEnvironment.getApplication();
    private CloudServer.Being user;
    private AppHost host;
    private AopIotDeviceKvsApi store;

    @Before
    public void signIn() throws Exception {
        AppDatabase.destroyInstance();
        CloudServer cloud = CloudStub.start(app);
        CloudStub.bindMqttService(app);
        String name = "Pat" + UUID.randomUUID().toString().substring(0, 8);
        user = cloud.addUser(name, "pw", name + "@example.com");
        CloudStub.signIn(app, name, "pw");
        store = new AopIotDeviceKvsApi(app);
        CloudStub.putProfile(app, user.id);
        store.aopIotCloudPutData("FollowingPeopleResult", members(member("mia-1", "Mia", 7)));
        store.aopIotCloudPutData("FollowedbySomeoneResult", members(member("bob-1", "Bob", 8)));
        host = new AppHost(app, null);
    }

    private static JSONObject member(String id, String firstName, int patientId) throws Exception {
        return new JSONObject().put("userBeingId", id).put("firstName", firstName).put("lastName", "Lee")
                .put("birthday", "1950-03-01").put("patientId", patientId).put("timestamp", NOW - 30 * 24 * 3600);
    }

    private static String members(JSONObject... members) throws Exception {
        return new JSONObject().put("List", new JSONArray(members)).toString();
    }

    private String text(int id) {
        return ((TextView) host.view(id)).getText().toString();
    }

    /** Signs in silently and opens the Sharing tab (after the Google Fit offer). */
    private void openSharing() {
        host.launch();
        host.click(R.id.tv_later);
        host.tap(app.getString(R.string.title_sharing));
    }

    @Test
    public void j22ListsFollowedMembersWithTheirStatusAndFollowers() throws Exception {
        openSharing();
        assertEquals("Mia Lee", text(R.id.member_name));
        assertEquals(app.getString(R.string.sharing_error_movement_no_dynamic_status), text(R.id.movement_content));

        CloudStub.push(app, new JSONObject().put("type", "familesharing").put("receiver", user.id)
                .put("timestamp", NOW * 1000).put("content", new JSONObject().put("StringID", "S_05383")
                        .put("userBeingId", "mia-1").put("Name", "Mia").put("Value", "250").toString()));
        host.follow();
        assertEquals(app.getString(R.string.sharing_error_movement_abnormal_bg), text(R.id.movement_content));

        host.tap(app.getString(R.string.tab_follower));
        assertEquals("Bob Lee", text(R.id.member_name));
        assertEquals(app.getString(R.string.people_to_add, "3"), text(R.id.change_setting));
        host.click(R.id.phone_call);
        Intent dial = host.outside.get(host.outside.size() - 1);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:5550100", dial.getDataString());
    }
}
