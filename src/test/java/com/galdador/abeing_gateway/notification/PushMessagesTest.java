package com.galdador.abeing_gateway.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.galdador.abeing_gateway.AppHost;
import com.galdador.abeing_gateway.R;
import com.galdador.abeing_gateway.SignedInPhone;
import com.galdador.abeing_gateway.dashboard.DashboardActivity;
import com.galdador.abeing_gateway.data.AppDatabase;
import com.galdador.abeing_gateway.data.tables.diet.DietaryRecord;
import com.galdador.aopiot.sdk.CloudStub;
import com.galdador.aopiot.sdk.device.AopIotDeviceBeingManagementApi;
import com.galdador.aopiot.sdk.device.AopIotDeviceKvsApi;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.CloudServer;

/** Push messages (FCM stand-in) on a signed-in phone: their notifications open the Dashboard on their tab. */
@RunWith(RobolectricTestRunner.class)
public class PushMessagesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private SignedInPhone phone;
    private CloudServer.Being user;
    private AppHost host;

    @After
    public void close() {
        phone.close();
    }

    @Before
    public void signIn() throws Exception {
        phone = new SignedInPhone(app);
        user = phone.user;
        host = phone.host;
    }

    /** The cloud's alert: Mia's glucose reading is abnormal. */
    private JSONObject glucoseAlert(long time, String value) throws Exception {
        return message("familesharing").put("timestamp", time).put("content", new JSONObject().put("StringID", "S_05383")
                .put("userBeingId", "mia-1").put("Name", "Mia").put("Value", value).toString());
    }

    private JSONObject message(String type) throws Exception {
        return new JSONObject().put("type", type).put("receiver", user.id).put("timestamp", System.currentTimeMillis());
    }

    private String notified() {
        return host.notification().extras.getString(Notification.EXTRA_TEXT);
    }

    /** The tab the Dashboard shows, by its title. */
    private String tab() {
        assertTrue(host.top() instanceof DashboardActivity);
        return ((Toolbar) host.view(R.id.my_toolbar)).getTitle().toString();
    }

    @Test
    public void eachMessageTypeNotifiesAndOpensItsTab() throws Exception {
        CloudStub.push(app, message("notice").put("content", "The clinic is closed on Friday").put("subject", "Clinic"));
        assertEquals("The clinic is closed on Friday", notified());
        host.openNotification();
        host.click(R.id.tv_later);
        assertEquals(app.getString(R.string.title_communication), tab());
        assertTrue(CloudStub.await(() -> "The clinic is closed on Friday".equals(
                ((TextView) host.view(R.id.msg)).getText().toString()), 5000));

        CloudStub.push(app, message("familesharing").put("content", new JSONObject().put("StringID", "S_05364")
                .put("userBeingId", "mia-1").put("Name", "Mia").toString()));
        assertEquals(app.getString(R.string.notification_following_setting_complete, "Mia"), notified());
        host.openNotification();
        assertEquals(app.getString(R.string.title_sharing), tab());

        // a caregiver's comment on the user's lunch, which the cloud keeps under the meal's comment key
        AppDatabase db = AppDatabase.getInstance(app);
        String device = new AopIotDeviceBeingManagementApi(app).aopIotCacheGetDeviceInfo().deviceBeingId;
        DietaryRecord lunch = new DietaryRecord();
        lunch.setUserBeingId(user.id);
        lunch.setMealType(1);
        lunch.setMealTime((System.currentTimeMillis() / 1000 - 3600) * 1000);
        lunch.setCommentKey(device + "/standard/DietComment_1");
        db.dietaryDao().insert(lunch);
        new AopIotDeviceKvsApi(app).aopIotCloudPutData("DietComment_1", "[{\"comment\":\"Less salt, please\"}]");
        CloudStub.push(app, message("foodcomment").put("dietary", new JSONObject().put("MealType", 1)
                .put("Timestamp", lunch.getMealTime() / 1000).put("CommentKVSKey", device + "///standard///DietComment_1").toString()));
        assertTrue(CloudStub.await(() -> app.getString(R.string.diet_text_receive_suggestion).equals(notified()), 10000));
        assertEquals("Less salt, please", db.dietaryDao().getDietary(lunch.getMealTime(), user.id).getComments().get(0));
        host.openNotification();
        assertEquals(app.getString(R.string.title_communication), tab());
        assertEquals(app.getString(R.string.diet_meal_type_lunch), ((TextView) host.view(R.id.tv_meal_type)).getText().toString());
    }

    @Test
    public void aPushForAnotherUserOrOlderThanTheLastAlertShowsNothing() throws Exception {
        CloudStub.push(app, message("notice").put("receiver", "someone-else").put("content", "Not for this user"));
        CloudStub.push(app, glucoseAlert(System.currentTimeMillis(), "250"));
        CloudStub.push(app, glucoseAlert(System.currentTimeMillis() - 3600 * 1000, "300"));
        assertTrue(CloudStub.await(() -> !AppHost.working(), 10000));
        // one shown beside the sync service's own
        List<Notification> shown = new ArrayList<>(shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications());
        shown.remove(shadowOf(phone.sync).getLastForegroundNotification());
        assertEquals(1, shown.size());
        assertTrue(notified().endsWith("\n250 mg/dL"));
        assertTrue(AppDatabase.getInstance(app).commDao().getCommList().isEmpty());
    }
}
