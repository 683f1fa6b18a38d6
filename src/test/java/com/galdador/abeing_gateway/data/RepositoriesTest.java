package com.galdador.abeing_gateway.data;

import static com.galdador.abeing_gateway.data.Looping.await;
import static com.galdador.abeing_gateway.data.Looping.valueOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.arch.lifecycle.LiveData;

import com.galdador.abeing_gateway.data.tables.Profile;
import com.galdador.abeing_gateway.data.tables.ReadingsData;
import com.galdador.abeing_gateway.data.tables.alarm.AlarmData;
import com.galdador.abeing_gateway.data.tables.communication.Communication;
import com.galdador.abeing_gateway.data.tables.device.Device;
import com.galdador.abeing_gateway.data.tables.diet.DietaryRecord;
import com.galdador.abeing_gateway.data.tables.phsiological.Bpm;
import com.galdador.aopiot.sdk.impl.SignedInUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Storing and reading back through the repositories the screens use, on the file database that
 * AppDatabase.getInstance opens.
 */
@RunWith(RobolectricTestRunner.class)
public class RepositoriesTest {

    private static final String USER = "user-1";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void signIn() {
        SignedInUser.put(app, USER);
    }

    @After
    public void closeDatabase() {
        AppDatabase.getInstance(app).close();
        AppDatabase.destroyInstance();
    }

    @Test
    public void aBloodPressureReadingBecomesTheLatestValue() {
        HistoryRepositoryImpl history = new HistoryRepositoryImpl(app);
        history.insertBpm(Arrays.asList(
                new Bpm(USER, new Date(1700000000000L), 118, 76, "UA-651BLE", "AA:BB:CC:DD:EE:01", 0),
                new Bpm(USER, new Date(1700000600000L), 131, 84, "UA-651BLE", "AA:BB:CC:DD:EE:01", 0)));

        AtomicReference<LiveData<Bpm>> latest = new AtomicReference<>();
        history.getLatestBpmData(latest::set);
        // the LiveData follows the table while the readings are stored, and settles on the newest
        Bpm bpm = valueOf(await(latest), b -> b.systolic == 131);
        assertEquals(84, bpm.diastolic);

        // the dashboard card for blood pressure shows the newest reading
        AtomicReference<LiveData<List<ReadingsData>>> readings = new AtomicReference<>();
        new ReadingsRepositoryImpl(app).getReadings(readings::set);
        ReadingsData card = valueOf(await(readings), list -> !list.isEmpty()).get(0);
        assertEquals(ReadingsData.DATA_TYPE_BLOOD_PRESSURE, card.dataType);
        assertEquals("131/84", card.data);

        AtomicReference<List<Bpm>> all = new AtomicReference<>();
        history.getBpmHistoryData(all::set);
        assertEquals(2, await(all).size());
    }

    @Test
    public void aMealIsKeptWithItsDate() {
        DietaryRecordRepositoryImpl diet = new DietaryRecordRepositoryImpl(app);
        Calendar meal = Calendar.getInstance();
        meal.set(2024, Calendar.MARCH, 5, 12, 30, 0);
        meal.set(Calendar.MILLISECOND, 0);
        DietaryRecord record = new DietaryRecord();
        record.setUserBeingId(USER);
        record.setMealTime(meal.getTimeInMillis());
        record.setPhotoPaths(new ArrayList<>(Arrays.asList("/sdcard/lunch.jpg", "", "")));
        assertTrue(diet.insertDietary(record) >= 0);

        AtomicReference<LiveData<List<DietaryRecord>>> records = new AtomicReference<>();
        diet.getDietaryRecords(USER, records::set);
        DietaryRecord stored = valueOf(await(records), list -> !list.isEmpty()).get(0);
        assertEquals(meal.getTimeInMillis(), stored.getMealTime());
        assertEquals("/sdcard/lunch.jpg", stored.getPhotoPaths().get(0));
        // the diet screens count a day's meals by year and day of year, as DietEditPresenter does
        String day = new SimpleDateFormat("yyyy-DDD").format(meal.getTime());
        assertEquals(1, diet.getOneDayRecordCount(day, USER));
        assertNotNull(diet.getDietary(meal.getTimeInMillis(), USER));
    }

    @Test
    public void aPairedDeviceIsListedUntilUnlinked() {
        DeviceRepositoryImpl devices = new DeviceRepositoryImpl(app);
        Device device = new Device("UA-651BLE", "AA:BB:CC:DD:EE:01");
        device.id = devices.insertDevice(device);

        AtomicReference<LiveData<List<Device>>> list = new AtomicReference<>();
        devices.getDevices(list::set);
        LiveData<List<Device>> live = await(list);
        assertEquals("AA:BB:CC:DD:EE:01", valueOf(live, l -> !l.isEmpty()).get(0).deviceMac);
        assertEquals("AA:BB:CC:DD:EE:01", devices.getDeviceByName("UA-651BLE").deviceMac);

        devices.deleteDevice(device);
        assertTrue(valueOf(live, List::isEmpty).isEmpty());
        assertNull(devices.getDeviceByName("UA-651BLE"));
    }

    @Test
    public void anAlarmIsStoredAndListed() {
        AlarmRepositoryImpl alarms = new AlarmRepositoryImpl(app);
        long id = alarms.insertAlarmData(new AlarmData(USER, 1700000000000L, 1700003600000L, "1,3,5", "Pills",
                AlarmData.STATE_ENABLE));

        AtomicReference<LiveData<List<AlarmData>>> list = new AtomicReference<>();
        alarms.getAlarmDatas(list::set);
        assertEquals("Pills", valueOf(await(list), l -> !l.isEmpty()).get(0).alarmMsg);
        assertEquals("1,3,5", alarms.getAlarmData(id).repeatDate);
    }

    @Test
    public void aProfileIsStoredAndLoaded() {
        Profile profile = new Profile();
        profile.setId(1);
        profile.setUserBeingId(USER);
        profile.setFirstName("Ann");
        profile.setHeight(160.5);
        profile.setThermomterEar(37.9);
        profile.setHasAbnormal(true);
        ProfileRepositoryImpl profiles = new ProfileRepositoryImpl(app);
        profiles.insertProfile(profile);

        AtomicReference<LiveData<Profile>> live = new AtomicReference<>();
        profiles.loadProfile(live::set);
        Profile stored = valueOf(await(live), p -> true);
        assertEquals("Ann", stored.getFirstName());
        assertEquals(160.5, stored.getHeight(), 0);
        assertEquals(37.9, stored.getThermomterEar(), 0);
        assertTrue(stored.getHasAbnormal());
        assertEquals(USER, profiles.loadProfileByBeingId(USER).getUserBeingId());
    }

    /** The prescription photos wait with status 1 and are sent oldest first, one at a time. */
    @Test
    public void photosWaitingToUploadAreTakenOldestFirst() {
        CommunicationRepositoryImpl comms = new CommunicationRepositoryImpl(app);
        comms.insertCommunication(new Communication(1000L, "/a.jpg", "/p/a.jpg", Communication.DATA_TYPE_IMAGE,
                Communication.STATUS_UPLOAD_SUCCESS));
        comms.insertCommunication(new Communication(3000L, "/c.jpg", "/p/c.jpg", Communication.DATA_TYPE_IMAGE,
                Communication.STATUS_UPLOAD_ING));
        comms.insertCommunication(new Communication(2000L, "/b.jpg", "/p/b.jpg", Communication.DATA_TYPE_IMAGE,
                Communication.STATUS_UPLOAD_ING));
        comms.insertCommunication(new Communication(500L, "hello", "", Communication.DATA_TYPE_MESSAGE,
                Communication.STATUS_NONE));

        Communication next = comms.getUnUploadComm();
        assertEquals("/p/b.jpg", next.subData);
        next.status = Communication.STATUS_UPLOAD_SUCCESS;
        comms.updateCommunication(next);
        assertEquals("/p/c.jpg", comms.getUnUploadComm().subData);
        comms.deleteCommunication(comms.getUnUploadComm());
        assertNull(comms.getUnUploadComm());
        assertEquals(3, comms.getAllComm().size());
    }
}
