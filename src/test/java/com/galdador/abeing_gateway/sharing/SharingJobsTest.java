package com.galdador.abeing_gateway.sharing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdador.abeing_gateway.communication.CommunicationJobsTest;
import com.galdador.abeing_gateway.data.tables.phsiological.Bg;
import com.galdador.abeing_gateway.diet.DietDetailActivity;
import com.galdador.abeing_gateway.utils.SharingUtils;

import com.galdador.abeing_gateway.AppHost;
import com.galdador.abeing_gateway.R;
import com.galdador.abeing_gateway.SignedInPhone;
import com.galdador.abeing_gateway.data.AppDatabase;
import com.galdador.aopiot.sdk.CloudStub;
import com.galdador.aopiot.sdk.device.AopIotDeviceKvsApi;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubserver.CloudServer;

/**
 * The Sharing tab's members, a followed member's day and a member's photo, against the cloud stand-in; the
 * test stores what the cloud's back end holds for the user (profile, following and follower lists, member data).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h900dp")
public class SharingJobsTest {
    private static final long NOW = System.currentTimeMillis() / 1000;
    /** The followed member Mia's phone, which keeps the comments on her meals. */
    private static final String MIA_PHONE = UUID.randomUUID().toString();
    private final Application app = RuntimeEnvironment.getApplication();
    private SignedInPhone phone;
    private CloudServer.Being user;
    private AppHost host;
    private AopIotDeviceKvsApi store;

    @After
    public void close() {
        phone.close();
    }

    @Before
    public void signIn() throws Exception {
        phone = new SignedInPhone(app);
        user = phone.user;
        host = phone.host;
        store = new AopIotDeviceKvsApi(app);
        store.aopIotCloudPutData("FollowingPeopleResult", members(member("mia-1", "Mia", 7)));
        store.aopIotCloudPutData("FollowedbySomeoneResult", members(member("bob-1", "Bob", 8)));
    }

    private static JSONObject member(String id, String firstName, int patientId) throws Exception {
        return new JSONObject().put("userBeingId", id).put("firstName", firstName).put("lastName", "Lee")
                .put("birthday", "1950-03-01").put("bg_daybreak_l", "70").put("bg_daybreak_h", "130").put("activity_service", true).put("patientId", patientId).put("timestamp", NOW - 30 * 24 * 3600);
    }

    private static String members(JSONObject... members) throws Exception {
        return new JSONObject().put("List", new JSONArray(members)).toString();
    }

    /** The cloud's push: Mia's glucose is abnormal. */
    private void abnormalGlucose() throws Exception {
        CloudStub.push(app, new JSONObject().put("type", "familesharing").put("receiver", user.id)
                .put("timestamp", NOW * 1000).put("content", new JSONObject().put("StringID", "S_05383")
                        .put("userBeingId", "mia-1").put("Name", "Mia").put("Value", "250").toString()));
    }

    private String text(int id) {
        return ((TextView) host.view(id)).getText().toString();
    }

    /** Opens the app on the Sharing tab. */
    private void openSharing() {
        phone.open();
        host.tap(app.getString(R.string.title_sharing));
    }

    @Test
    public void listsFollowedMembersWithTheirStatusAndFollowers() throws Exception {
        openSharing();
        assertEquals("Mia Lee", text(R.id.member_name));
        assertEquals(app.getString(R.string.sharing_error_movement_no_dynamic_status), text(R.id.movement_content));

        abnormalGlucose();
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

    @Test
    public void aMemberInBothListsShowsInBothTabsAndOneNoLongerSharedIsRemovedWithTheirData() throws Exception {
        store.aopIotCloudPutData("FollowingPeopleResult", members(member("mia-1", "Mia", 7), member("bob-1", "Bob", 8)));
        AppDatabase db = AppDatabase.getInstance(app);
        openSharing();
        assertEquals(Arrays.asList("Mia Lee", "Bob Lee"), names());
        host.tap(app.getString(R.string.tab_follower));
        assertTrue(host.texts().contains("Bob Lee"));
        assertEquals(4, db.profileDao().getProfileByBeingId("bob-1").getMemberType());
        db.bgDao().insert(new Bg("mia-1", new Date(), 126, "", "", 1));

        // Mia stops sharing: the cloud's lists drop her and its push has the app fetch them again
        store.aopIotCloudPutData("FollowingPeopleResult", members(member("bob-1", "Bob", 8)));
        CloudStub.push(app, new JSONObject().put("type", "familesharing").put("receiver", user.id)
                .put("timestamp", NOW * 1000).put("content", new JSONObject().put("StringID", "S_05390")
                        .put("userBeingId", "mia-1").put("Name", "Mia").toString()));
        host.tap(app.getString(R.string.tab_following));
        assertTrue(CloudStub.await(() -> db.profileDao().getProfileByBeingId("mia-1") == null, 30000));
        host.follow();
        assertEquals(Arrays.asList("Bob Lee"), names());
        assertTrue(db.bgDao().getAllData("mia-1").isEmpty());
    }

    /** The member names the list shows. */
    private List<String> names() {
        List<String> names = new ArrayList<>();
        for (String text : host.texts()) {
            if (text.endsWith(" Lee")) {
                names.add(text);
            }
        }
        return names;
    }

    @Test
    public void changesAMembersPhotoToTheCroppedPicture() throws Exception {
        CommunicationJobsTest.photo("portrait.jpg");
        openSharing();
        host.tap(app.getString(R.string.tab_follower));
        host.tap("Bob Lee");
        host.click(R.id.member_edit);
        host.click(R.id.icon);
        host.click(R.id.button_ok);
        host.click(android.R.id.button1);

        assertTrue(host.top() instanceof MemberInfoActivity);
        File icon = new File(AppDatabase.getInstance(app).profileDao().getProfileByBeingId("bob-1").getPhotoPath());
        assertEquals(new File(app.getExternalFilesDir(null), "MemberIcon"), icon.getParentFile());
        Bitmap saved = BitmapFactory.decodeFile(icon.getPath());
        // the picture (320 x 240) cut to its centred square and to the icon's size, 200 dp
        int side = (int) (app.getResources().getDisplayMetrics().density * 200);
        assertEquals(side, saved.getWidth());
        assertEquals(side, saved.getHeight());
        assertEquals(Color.TRANSPARENT, saved.getPixel(0, 0));
        int middle = saved.getPixel(side / 2, side / 2);
        assertTrue(Color.blue(middle) > 200 && Color.red(middle) < 50);
        assertTrue(CloudStub.await(() -> ((ImageView) host.view(R.id.member_icon)).getDrawable() instanceof BitmapDrawable, 5000));
        assertEquals(side, ((BitmapDrawable) ((ImageView) host.view(R.id.member_icon)).getDrawable()).getBitmap().getWidth());
    }

    /** A day's meals as the cloud keeps them for restore: a zip holding dietaryRecord.json. */
    private static byte[] dietDay(long water, JSONObject... meals) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("dietaryRecord.json"));
            zip.write(new JSONObject().put("userBeingId", "mia-1").put("Diet", new JSONArray(meals))
                    .put("Water", new JSONObject().put("DataValue", water).put("Timestamp", meals[0].getLong("Timestamp")))
                    .toString().getBytes(StandardCharsets.UTF_8));
        }
        return bytes.toByteArray();
    }

    /** A meal without photos: one card of ingredients per item. */
    private static JSONObject meal(int type, long time, String... items) throws Exception {
        JSONArray cards = new JSONArray();
        for (String item : items) {
            cards.put(new JSONObject().put("FileName", "").put("Ingredient", new JSONArray()
                    .put(new JSONObject().put("Item", item).put("Value", "1").put("Unit", "bowl"))));
        }
        return new JSONObject().put("MealType", type).put("Timestamp", time).put("BeforeMealBG", "")
                .put("BeforeMealBGTimestamp", 0).put("AfterMealBG", "").put("AfterMealBGTimestamp", 0)
                .put("CommentKVSKey", MIA_PHONE + "/standard/DietComment_" + time).put("Comments", new JSONArray()).put("PhotoCard", cards)
                .put("DietKey", String.valueOf(time));
    }

    @Test
    public void showsAFollowedMembersDayAndTheDayBefore() throws Exception {
        long today = SharingUtils.getStartOfDay(System.currentTimeMillis()) / 1000;
        long yesterday = today - 24 * 3600;
        store.aopIotCloudPutBlobData("HistoricalData_mia-1", new JSONObject().put("start_timestamp", today)
                .put("end_timestamp", NOW).put("data_bg", new JSONArray().put(new JSONObject().put("dataValue", 126)
                        .put("eventTime", today + 60).put("serialNum", "").put("manufacturer", ""))).toString()
                .getBytes(StandardCharsets.UTF_8));
        store.aopIotCloudPutData("DietListResult", new JSONObject().put("userBeingId", "mia-1").put("DietListCnt", 2)
                .put("DietList", new JSONArray().put(String.valueOf(today)).put(String.valueOf(yesterday))).toString());
        store.aopIotCloudPutBlobData("DietaryRestore_" + today, dietDay(500, meal(0, today + 120, "Oatmeal")));
        store.aopIotCloudPutData("ActivityDataResult", new JSONObject().put("HasAbnormal", false)
                .put("ActivityRawData", new JSONArray().put(new JSONObject().put("eventtime", today + 3600).put("count", 12)))
                .put("ActivityTrainingData", new JSONArray().put(new JSONObject().put("boundary", 5))).toString());
        abnormalGlucose();
        store.aopIotCloudPutBlobData("DietaryRestore_" + yesterday, dietDay(300, meal(3, yesterday + 19 * 3600, "Rice", "Soup")));
        openSharing();
        host.tap("Mia Lee");
        assertTrue(host.top() instanceof MemberRecordActivity);
        List<String> fetched = Arrays.asList(app.getString(R.string.notification_abnormal_bg, "Mia"),
                app.getString(R.string.member_measured_uploaded), app.getString(R.string.member_activity_normal),
                app.getString(R.string.member_diet_uploaded));
        // the screen asks the sync service for the member's readings (the service gets the starts the app made)
        assertTrue(CloudStub.await(() -> {
            CloudStub.deliver(app, phone.sync);
            return host.texts().containsAll(fetched);
        }, 60000));
        host.tap(app.getString(R.string.measured_value));
        assertEquals("126", text(R.id.textView_readings_detail_value1));
        host.tap(app.getString(R.string.diet_text_diet_record));
        assertEquals("500 " + app.getString(R.string.diet_water_unit), text(R.id.tv_water_value));
        assertTrue(host.texts().contains(app.getString(R.string.diet_meal_type_breakfast)));

        host.click(R.id.rl_date_backward);
        host.tap(app.getString(R.string.diet_text_diet_record));
        assertTrue(host.texts().contains(app.getString(R.string.diet_meal_type_dinner)));
        host.tap("Soup 1.0");
        assertTrue(host.top() instanceof DietDetailActivity);
        assertFalse(shadowOf(host.top()).getOptionsMenu().findItem(R.id.action_edit).isVisible());
    }
}
