package com.galdador.abeing_gateway.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.galdador.abeing_gateway.data.tables.Profile;
import com.galdador.abeing_gateway.data.tables.device.Device;
import com.galdador.abeing_gateway.data.tables.phsiological.Bpm;
import com.galdador.aopiot.sdk.impl.SignedInUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * A database file left by an older version of the app opens as version 15 through the app's
 * own builder, with its rows kept. Each old file is made with the schema that version had
 * (src/test/resources/db/vN.sql, one statement a line).
 */
@RunWith(RobolectricTestRunner.class)
public class AppDatabaseMigrationTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void signIn() {
        SignedInUser.put(app, "user-1");
    }

    @After
    public void closeDatabase() {
        AppDatabase.getInstance(app).close();
        AppDatabase.destroyInstance();
    }

    private void writeOldDatabase(int version) throws IOException {
        File file = app.getDatabasePath("dataCache.db");
        file.getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        try (BufferedReader schema = new BufferedReader(new InputStreamReader(
                getClass().getResourceAsStream("/db/v" + version + ".sql"), StandardCharsets.UTF_8))) {
            for (String statement; (statement = schema.readLine()) != null; ) {
                db.execSQL(statement);
            }
        }
        db.execSQL("INSERT INTO bpmTable (userBeingId, timestamp, systolic, diastolic, modelName, macAddress, isUploaded)"
                + " VALUES ('user-1', 1500000000000, 121, 79, 'UA-651BLE', 'AA:BB:CC:DD:EE:01', 1)");
        db.execSQL("INSERT INTO profileTable (id, firstName, height, weight) VALUES (1, 'Ann', 160.5, 52.0)");
        db.execSQL("INSERT INTO deviceTable (deviceName, deviceMac, deviceStatus) VALUES ('UA-651BLE', 'AA:BB:CC:DD:EE:01', 0)");
        db.setVersion(version);
        db.close();
    }

    private void opensAsVersion15WithItsRows(int version) throws IOException {
        writeOldDatabase(version);

        Bpm bpm = new HistoryRepositoryImpl(app).getLatestBpmData("AA:BB:CC:DD:EE:01");
        assertEquals(15, AppDatabase.getInstance(app).getOpenHelper().getReadableDatabase().getVersion());
        assertEquals(121, bpm.systolic);
        assertEquals(79, bpm.diastolic);
        assertEquals(1500000000000L, bpm.timestamp.getTime());

        Profile profile = new ProfileRepositoryImpl(app).loadProfile();
        assertEquals("Ann", profile.getFirstName());
        assertEquals(160.5, profile.getHeight(), 0);
        // thermometer limits that later versions added come with their defaults
        assertEquals(38.0, profile.getThermomterEar(), 0);

        Device device = new DeviceRepositoryImpl(app).getDeviceByName("UA-651BLE");
        assertNotNull(device);
        assertEquals("AA:BB:CC:DD:EE:01", device.deviceMac);
    }

    @Test
    public void version1OpensAsVersion15WithItsRows() throws IOException {
        opensAsVersion15WithItsRows(1);
    }

    /** No migration starts at 4 and ends at 15: Room chains MIGRATION_4_14 and MIGRATION_14_15. */
    @Test
    public void version4OpensThroughVersion14() throws IOException {
        opensAsVersion15WithItsRows(4);
    }

    @Test
    public void version9OpensAsVersion15WithItsRows() throws IOException {
        opensAsVersion15WithItsRows(9);
    }

    @Test
    public void version14OpensAsVersion15WithItsRows() throws IOException {
        opensAsVersion15WithItsRows(14);
    }
}
