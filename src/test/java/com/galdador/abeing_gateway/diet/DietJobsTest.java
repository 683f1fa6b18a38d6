package com.galdador.abeing_gateway.diet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.provider.MediaStore;
import android.widget.TextView;

import com.galdador.abeing_gateway.AppHost;
import com.galdador.abeing_gateway.MediaStoreStub;
import com.galdador.abeing_gateway.R;
import com.galdador.abeing_gateway.dashboard.DashboardActivity;
import com.galdador.abeing_gateway.data.AppDatabase;
import com.galdador.abeing_gateway.data.tables.diet.DietaryDate;
import com.galdador.abeing_gateway.data.tables.diet.DietaryRecord;
import com.galdador.abeing_gateway.data.tables.phsiological.Bg;
import com.galdador.abeing_gateway.google_fit.GoogleFitActivity;
import com.galdador.abeing_gateway.utils.DateFormatterUtils;
import com.galdador.abeing_gateway.utils.SharingUtils;
import com.galdador.aopiot.sdk.AopIotKvsApi;
import com.galdador.aopiot.sdk.CloudStub;
import com.galdador.aopiot.sdk.device.AopIotDeviceApi;
import com.galdador.aopiot.sdk.device.AopIotDeviceBeingManagementApi;
import com.galdador.aopiot.sdk.device.AopIotDeviceKvsApi;
import com.galdador.aopiot.sdk.device.AopIotDeviceRcmdApi;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import stubserver.CloudServer;

/** The Diet tab, from the app's start with a saved session, against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DietJobsTest {
    private static final long DAY = 24 * 3600 * 1000L;
    private final Application app = RuntimeEnvironment.getApplication();
    private final AppDatabase db = AppDatabase.getInstance(app);
    private CloudServer.Being user;
    private AopIotDeviceKvsApi kvs;
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        // one phone's storage for all the tests: the restore helper keeps the folder it first sees
        File storage = new File("target/test-storage").getAbsoluteFile();
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        new File((String) ReflectionHelpers.getStaticField(DietRestoreHelper.class, "UNZIP_FILE_NAME")).mkdirs();
        CloudServer cloud = CloudStub.start(app);
        CloudStub.bindMqttService(app);
        String name = "Diet" + UUID.randomUUID().toString().substring(0, 8);
        user = cloud.addUser(name, "pw", name + "@example.com");
        CloudStub.signIn(app, name, "pw");
        // the account the app keeps after signing in
        File account = new File(storage, "Android/data/" + app.getPackageName() + "/files/account/account.txt");
        account.getParentFile().mkdirs();
        Files.write(account.toPath(), new JSONObject().put("id", name).put("pw", "pw").toString().getBytes(StandardCharsets.UTF_8));
        kvs = new AopIotDeviceKvsApi(app);
        // the profile the cloud's back end keeps for a patient
        kvs.aopIotCloudPutData("profile", "{\"role\":\"patient\",\"firstName\":\"Nina\",\"gender\":\"1\",\"birthday\":"
                + "\"1970-05-01\",\"height\":160,\"weight\":58,\"sip\":{},\"thermometer\":{}}");
        // the app's process is up in the background, its remote-command channel too
        AopIotDeviceRcmdApi.aopIotRcmdInit(app);
        CloudStub.awaitChannel(app);
        MediaStoreStub.install();
        host = new AppHost(app, null);
    }

    @After
    public void tearDown() {
        AopIotDeviceApi.destroy(app);
        db.close();
        AppDatabase.destroyInstance();
    }

    /** Starts the app with the cloud listing these days of meals, and opens the Diet tab once its first restore is done. */
    private void openDiet(long... days) throws Exception {
        JSONArray list = new JSONArray();
        for (long day : days) {
            list.put(String.valueOf(day / 1000));
        }
        kvs.aopIotCloudPutData("DietListResult", new JSONObject().put("userBeingId", user.id)
                .put("DietListCnt", days.length).put("DietList", list).toString());
        if (host.launch() instanceof GoogleFitActivity) {
            host.back();
        }
        assertTrue(host.top() instanceof DashboardActivity);
        host.tap("Diet");
        assertTrue(CloudStub.await(() -> host.view(R.id.iv_diet_card_add).isClickable(), 30000));
    }

    /** Today (days = 0) or a day before, at the time given. */
    private static long day(int days, int hour, int minute) {
        Calendar time = Calendar.getInstance();
        time.add(Calendar.DATE, -days);
        time.set(Calendar.HOUR_OF_DAY, hour);
        time.set(Calendar.MINUTE, minute);
        time.set(Calendar.SECOND, 0);
        time.set(Calendar.MILLISECOND, 0);
        return time.getTimeInMillis();
    }

    /** A meal a past session stored, with its day. */
    private DietaryRecord storeMeal(long time, int type, String ingredient) {
        DietaryRecord meal = new DietaryRecord();
        meal.setUserBeingId(user.id);
        meal.setMealType(type);
        meal.setMealTime(time);
        meal.setIngredientDsc(0, ingredient);
        meal.setServingUnit(0, "S_05250");
        meal.setDietKey(String.valueOf(time));
        meal.setId(db.dietaryDao().insert(meal));
        db.dietaryDateDao().insert(new DietaryDate(SharingUtils.getStartOfDay(time), user.id, 1, 0));
        return meal;
    }

    private List<DietaryRecord> meals() {
        return db.dietaryDao().getUnuploadedDietaryRecord(100, user.id);
    }

    private String text(int id) {
        return ((TextView) host.view(id)).getText().toString();
    }

    /** Add meal: the meal type, an ingredient, the time on the clock, then Save. */
    private void addMeal(int type, String ingredient, int hour, int minute) {
        host.click(R.id.iv_diet_card_add);
        host.click(R.id.iv_dropdown, app.getString(R.string.diet_text_meal));
        host.tap(app.getString(type));
        host.type(R.id.et_ingredient_desc1, ingredient);
        host.scroll(R.id.rv_edit_diet);
        host.click(R.id.iv_dropdown, app.getString(R.string.diet_text_meal_time));
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).updateTime(hour, minute);
        host.click(android.R.id.button1);
        host.scroll(R.id.rv_edit_diet);
        host.click(R.id.btn_save);
    }

    @Test
    public void addsAMealWithAPickedPhotoAndOneFromTheCamera() throws Exception {
        // taken a moment ago: the camera's picture, taken next, leaves the meal at this picture's time
        long taken = System.currentTimeMillis() / 60000 * 60000 - 120000;
        MediaStoreStub.addPicture(app, MediaStoreStub.writePicture(new File(app.getCacheDir(), "IMG_lunch.jpg"),
                2600, 1400, Color.rgb(200, 120, 40)), taken);
        db.bgDao().insert(new Bg(user.id, new Date(taken - 60000), 110, "", "", 1));
        host.answer(MediaStore.ACTION_IMAGE_CAPTURE, MediaStoreStub.camera(app,
                MediaStoreStub.writePicture(new File(app.getCacheDir(), "camera.jpg"), 1000, 750, Color.GREEN)));
        openDiet();

        assertTrue(host.click(R.id.iv_diet_card_add) instanceof DietEditActivity);
        host.click(R.id.iv_dropdown, app.getString(R.string.diet_text_meal));
        host.tap(app.getString(R.string.diet_meal_type_lunch));
        host.click(R.id.iv_add_photo);
        host.click(R.id.icon);
        host.click(R.id.button_ok);
        host.type(R.id.et_ingredient_desc1, "Rice");
        host.scroll(R.id.rv_edit_diet);
        host.click(R.id.iv_add_card);
        host.click(R.id.iv_add_photo);
        host.click(R.id.camera_icon);
        host.scroll(R.id.rv_edit_diet);
        host.scroll(R.id.rv_edit_diet);
        assertTrue(host.click(R.id.btn_save) instanceof DashboardActivity);

        assertEquals(app.getString(R.string.diet_meal_type_lunch), text(R.id.tv_diet_card_type));
        assertEquals(DateFormatterUtils.FORMAT_TIME.format(taken), text(R.id.tv_diet_card_timestamp));
        assertEquals(1, meals().size());
        DietaryRecord meal = meals().get(0);
        assertEquals(taken, meal.getMealTime());
        assertEquals("Rice", meal.getIngredientDsc(0));
        assertEquals(110, meal.getBeforeMealBG());
        int[] widths = {650, 1000};
        for (int i = 0; i < 2; i++) {
            assertTrue(meal.getPhotoPath(i).startsWith(app.getExternalFilesDir(null) + "/dietaryRecord/"));
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(meal.getPhotoPath(i), bounds);
            assertEquals("image/jpeg", bounds.outMimeType);
            assertEquals(widths[i], bounds.outWidth);
        }
        assertEquals(1, db.dietaryDateDao().hasData(user.id, day(0, 0, 0)).hasRestored);
    }

    @Test
    public void movesASecondMealAtTheSameTimeAndRefusesAnEleventh() throws Exception {
        storeMeal(day(0, 16, 0), 0, "Tea");
        openDiet();

        addMeal(R.string.diet_meal_type_dessert, "Cake", 16, 0);
        assertEquals(2, meals().size());
        long moved = meals().get(1).getMealTime();
        assertEquals(day(0, 16, 0), moved / 60000 * 60000);
        assertNotEquals(day(0, 16, 0), moved);

        for (int i = 0; i < 8; i++) {
            storeMeal(day(0, 7, i), 0, "Bread");
        }
        addMeal(R.string.diet_meal_type_dessert, "Cake", 17, 0);
        assertTrue(host.top() instanceof DietEditActivity);
        assertEquals(app.getString(R.string.text_operation_fail), text(android.R.id.message));
        assertEquals(10, meals().size());
    }

    @Test
    public void editsATodaysMealButNotAnOlderOne() throws Exception {
        DietaryRecord lunch = storeMeal(day(0, 12, 0), 1, "Rice");
        storeMeal(day(3, 19, 0), 3, "Soup");
        openDiet();

        host.tap(app.getString(R.string.diet_meal_type_lunch));
        assertTrue(host.click(R.id.action_edit) instanceof DietEditActivity);
        host.type(R.id.et_ingredient_desc1, "Fried rice");
        host.scroll(R.id.rv_edit_diet);
        host.scroll(R.id.rv_edit_diet);
        assertTrue(host.click(R.id.btn_save) instanceof DashboardActivity);
        assertEquals("Fried rice", db.dietaryDao().getDietary(lunch.getMealTime(), user.id).getIngredientDsc(0));
        assertEquals("Fried rice 1.0serving", text(R.id.iv_diet_ingredient1_item_first));
        assertEquals(lunch.getId(), db.dietaryDao().getDietary(lunch.getMealTime(), user.id).getId());

        for (int i = 0; i < 3; i++) {
            host.click(R.id.rl_date_backward);
        }
        assertTrue(host.tap(app.getString(R.string.diet_meal_type_dinner)) instanceof DietDetailActivity);
        assertNull(host.view(R.id.action_edit));
    }

    @Test
    public void logsWaterByAmountAndPreset() throws Exception {
        openDiet();
        assertTrue(host.click(R.id.iv_water_card_add) instanceof WaterEditActivity);
        assertTrue(host.click(R.id.btn_save) instanceof WaterEditActivity);
        assertNull(db.waterDao().getWaterRecord(day(0, 0, 0), user.id));

        host.click(R.id.ll_middle_item);
        assertTrue(host.click(R.id.btn_save) instanceof DashboardActivity);
        assertEquals("600 ml", text(R.id.tv_water_value));
        host.click(R.id.iv_water_card_add);
        host.type(R.id.et_edit_water, "250");
        host.click(R.id.btn_save);
        assertEquals("850 ml", text(R.id.tv_water_value));
        assertEquals(850, db.waterDao().getWaterRecord(day(0, 0, 0), user.id).water);
    }

    /** Puts the day's restore archive in the cloud, as its back end leaves it: dietaryRecord.json and the photo. */
    private void putRestore(long day, JSONObject meal, int water) throws Exception {
        File zip = new File(app.getCacheDir(), "restore.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("dietaryRecord.json"));
            out.write(new JSONObject().put("userBeingId", user.id)
                    .put("Water", new JSONObject().put("DataValue", water).put("Timestamp", day / 1000))
                    .put("Diet", new JSONArray().put(meal)).toString().getBytes(StandardCharsets.UTF_8));
            out.putNextEntry(new ZipEntry("meal_" + day + ".jpg"));
            out.write(Files.readAllBytes(MediaStoreStub.writePicture(new File(app.getCacheDir(), "meal.jpg"), 300, 200,
                    Color.RED).toPath()));
        }
        AtomicInteger state = new AtomicInteger();
        kvs.aopIotCloudPutBlobDataAsync("DietaryRestore_" + day / 1000, zip.getPath(), new AopIotKvsApi.OnTransferProgressListener() {
            public void onStart(String id) {
            }

            public void onProgress(String id, long bytes) {
            }

            public void onFinish(String id, int status) {
                state.set(status);
            }
        });
        assertTrue(CloudStub.await(() -> state.get() == 3, 30000));
    }

    /** A meal as the restore archive lists it, with its photo and one ingredient. */
    private static JSONObject restoredMeal(long day, long time, int type, String item, String commentKey) throws Exception {
        return new JSONObject().put("MealType", type).put("Timestamp", time / 1000).put("BeforeMealBG", "")
                .put("BeforeMealBGTimestamp", 0).put("AfterMealBG", "").put("AfterMealBGTimestamp", 0)
                .put("CommentKVSKey", commentKey).put("Comments", new JSONArray()).put("DietKey", String.valueOf(time))
                .put("PhotoCard", new JSONArray().put(new JSONObject().put("FileName", "meal_" + day + ".jpg")
                        .put("Ingredient", new JSONArray().put(new JSONObject().put("Item", item).put("Value", "2")
                                .put("Unit", "S_05250")))));
    }

    @Test
    public void browsesDaysAndRestoresADayOnItsFirstVisit() throws Exception {
        long older = day(4, 0, 0);
        long oldest = day(6, 0, 0);
        putRestore(older, restoredMeal(older, day(4, 13, 0), 1, "Salad", ""), 300);
        putRestore(oldest, restoredMeal(oldest, day(6, 19, 0), 3, "Soup", ""), 500);
        openDiet(older, oldest);
        assertTrue(CloudStub.await(() -> db.dietaryDao().getDietary(day(4, 13, 0), user.id) != null, 30000));
        assertNull(db.dietaryDao().getDietary(day(6, 19, 0), user.id));

        pickDay(oldest);
        assertTrue(CloudStub.await(() -> host.view(R.id.tv_diet_card_type) != null, 30000));
        assertEquals(app.getString(R.string.diet_meal_type_dinner), text(R.id.tv_diet_card_type));
        assertEquals("Soup 2.0serving", text(R.id.iv_diet_ingredient1_item_first));
        assertEquals("500 ml", text(R.id.tv_water_value));
        assertEquals(String.valueOf(oldest / 1000), new JSONObject(kvs.aopIotCloudGetData("DietaryRestore")).getString("timestamp"));
        assertFalse(host.view(R.id.iv_diet_card_add).isClickable());

        host.click(R.id.rl_date_forward);
        assertFalse(host.view(R.id.rv_diet_record).isShown());
        host.click(R.id.rl_date_forward);
        assertEquals(app.getString(R.string.diet_meal_type_lunch), text(R.id.tv_diet_card_type));
        assertEquals("300 ml", text(R.id.tv_water_value));
    }

    /** The date picker: the day, then OK. */
    private void pickDay(long day) {
        host.click(R.id.tv_date);
        DatePickerDialog picker = (DatePickerDialog) host.top().getFragmentManager().findFragmentByTag("Datepickerdialog");
        Calendar pick = Calendar.getInstance();
        pick.setTimeInMillis(day);
        picker.onDayOfMonthSelected(pick.get(Calendar.YEAR), pick.get(Calendar.MONTH), pick.get(Calendar.DATE));
        host.click(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok);
    }

    @Test
    public void dropsADayWhoseArchiveHoldsNoMealNorWater() throws Exception {
        long day = day(4, 0, 0);
        putRestore(day, new JSONObject().put("MealType", 1), 0);
        openDiet(day(3, 0, 0), day);
        assertTrue(db.dietaryDateDao().hasData(user.id, day) != null);

        pickDay(day);
        assertTrue(CloudStub.await(() -> db.dietaryDateDao().hasData(user.id, day) == null, 30000));
        host.follow();
        assertEquals(DateFormatterUtils.getDateFormatByLanguage(0).format(new Date()), text(R.id.tv_date));
    }

    @Test
    public void fetchesCaregiverCommentsNotifiesAndMarksThemRead() throws Exception {
        String device = new AopIotDeviceBeingManagementApi(app).aopIotCacheGetDeviceInfo().deviceBeingId;
        long today = day(0, 0, 0);
        putRestore(today, restoredMeal(today, day(0, 8, 0), 0, "Eggs", device + "/standard/DietComment_1"), 0);
        // what the caregiver wrote on the meal
        kvs.aopIotCloudPutData("DietComment_1", "[{\"comment\":\"Less salt, please\"}]");
        openDiet(today);

        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        assertTrue(CloudStub.await(() -> shadowOf(notifications).size() == 1, 30000));
        Notification notice = shadowOf(notifications).getNotification(0);
        assertEquals(app.getString(R.string.diet_text_receive_suggestion),
                notice.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertTrue(shadowOf(notice.contentIntent).getSavedIntent().getBooleanExtra("extra_from_diet_comment", false));
        DietaryRecord breakfast = db.dietaryDao().getDietary(day(0, 8, 0), user.id);
        assertFalse(breakfast.isRead());

        assertTrue(host.tap(app.getString(R.string.diet_meal_type_breakfast)) instanceof DietDetailActivity);
        assertEquals("Less salt, please", text(R.id.tv_caregiver_comment));
        assertTrue(host.click(R.id.rl_caregiver_comment) instanceof DietCommentActivity);
        assertEquals("Less salt, please", text(R.id.tv_comment));
        assertTrue(db.dietaryDao().getDietary(day(0, 8, 0), user.id).isRead());
    }
}
