package com.galdador.abeing_gateway.data;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.room.Database;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.TypeConverters;
import android.arch.persistence.room.migration.Migration;
import android.support.annotation.NonNull;
import com.galdador.abeing_gateway.data.tables.Profile;
import com.galdador.abeing_gateway.data.tables.ReadingsData;
import com.galdador.abeing_gateway.data.tables.activity.Sleep;
import com.galdador.abeing_gateway.data.tables.activity.Step;
import com.galdador.abeing_gateway.data.tables.activity.Tracker;
import com.galdador.abeing_gateway.data.tables.alarm.AlarmData;
import com.galdador.abeing_gateway.data.tables.bodyComposition.Bfp;
import com.galdador.abeing_gateway.data.tables.bodyComposition.Bmi;
import com.galdador.abeing_gateway.data.tables.bodyComposition.Bmr;
import com.galdador.abeing_gateway.data.tables.bodyComposition.BodyTemper;
import com.galdador.abeing_gateway.data.tables.bodyComposition.BodyWater;
import com.galdador.abeing_gateway.data.tables.bodyComposition.MuscleMass;
import com.galdador.abeing_gateway.data.tables.bodyComposition.Weight;
import com.galdador.abeing_gateway.data.tables.communication.Communication;
import com.galdador.abeing_gateway.data.tables.device.Device;
import com.galdador.abeing_gateway.data.tables.diet.DietaryDate;
import com.galdador.abeing_gateway.data.tables.diet.DietaryRecord;
import com.galdador.abeing_gateway.data.tables.diet.WaterRecord;
import com.galdador.abeing_gateway.data.tables.environment.Co2;
import com.galdador.abeing_gateway.data.tables.environment.Pm10;
import com.galdador.abeing_gateway.data.tables.environment.Pm2_5;
import com.galdador.abeing_gateway.data.tables.environment.Rh;
import com.galdador.abeing_gateway.data.tables.environment.Temper;
import com.galdador.abeing_gateway.data.tables.environment.Tvocs;
import com.galdador.abeing_gateway.data.tables.familySharing.AbnormalMsg;
import com.galdador.abeing_gateway.data.tables.phsiological.Afib;
import com.galdador.abeing_gateway.data.tables.phsiological.Bg;
import com.galdador.abeing_gateway.data.tables.phsiological.Bpm;
import com.galdador.abeing_gateway.data.tables.phsiological.Hr;
import com.galdador.abeing_gateway.data.tables.phsiological.Rhr;

/**
 * The version here is the schema Room expects on open. An installed file at a lower version needs
 * a migration path reaching it, and each entity listed must match the table a migration creates,
 * or Room's schema check fails on open.
 */
@Database(entities = {
        Sleep.class,
        Step.class,
        Bfp.class,
        Bmi.class,
        Bmr.class,
        Weight.class,
        Co2.class,
        Pm2_5.class,
        Pm10.class,
        Tvocs.class,
        Afib.class,
        Bg.class,
        Bpm.class,
        Hr.class,
        Rhr.class,
        Device.class,
        Communication.class,
        ReadingsData.class,
        AlarmData.class,
        Profile.class,
        DietaryRecord.class,
        WaterRecord.class,
        DietaryDate.class,
        MuscleMass.class,
        BodyWater.class,
        Temper.class,
        Rh.class,
        AbnormalMsg.class,
        BodyTemper.class,
        Tracker.class
}, version = 15)
@TypeConverters({DateConverter.class, ListConverter.class})
public abstract class AppDatabase extends RoomDatabase {

    // Brings a version 6 file straight to the version 12 schema in one step. Room prefers the
    // longest single jump it has, so this replaces any chain of smaller steps from 6.
    private static final Migration MIGRATION_6_12 = new Migration(6, 12) {
        // Room runs this inside a transaction. If any statement throws, every change here is
        // rolled back and the database is not opened.
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // Only this path adds userBeingId to profileTable. The 7, 8 and 9 paths assume the
            // column already exists, and SQLite rejects ADD COLUMN for a name already present.
            database.execSQL("ALTER TABLE profileTable ADD COLUMN userBeingId TEXT ");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN role TEXT ");
            // SQLite refuses to add a NOT NULL column without a non-null DEFAULT, because existing
            // rows need a value. Rows already stored get 0.
            database.execSQL("ALTER TABLE profileTable ADD COLUMN memberType INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN photoPath TEXT ");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN email TEXT ");
            // The column types, nullability and primary key must match the Temper entity exactly,
            // or Room's post-migration validation rejects the table.
            database.execSQL("CREATE TABLE temperTable "
                    + "(id INTEGER NOT NULL, "
                    + "timestamp INTEGER, "
                    + "userBeingId TEXT, "
                    + "temper REAL NOT NULL, "
                    + "modelName TEXT, "
                    + "macAddress TEXT, "
                    + "isUploaded INTEGER NOT NULL, "
                    + "PRIMARY KEY(id))");
            // Same column layout as temperTable, with rh as the reading column. It must match the
            // Rh entity.
            database.execSQL("CREATE TABLE rhTable "
                    + "(id INTEGER NOT NULL, "
                    + "timestamp INTEGER, "
                    + "userBeingId TEXT, "
                    + "rh REAL NOT NULL, "
                    + "modelName TEXT, "
                    + "macAddress TEXT, "
                    + "isUploaded INTEGER NOT NULL, "
                    + "PRIMARY KEY(id))");
            // Unlike the reading tables, timestamp is NOT NULL here. This must stay in line with
            // the AbnormalMsg entity.
            database.execSQL("CREATE TABLE abMsgTable "
                    + "(id INTEGER NOT NULL, "
                    + "timestamp INTEGER NOT NULL, "
                    + "userBeingId TEXT, "
                    + "strId TEXT, "
                    + "name TEXT, "
                    + "PRIMARY KEY(id))");
            // Both counters default to 0 for existing profiles, for the same NOT NULL reason as
            // memberType.
            database.execSQL("ALTER TABLE profileTable ADD COLUMN followingCreated INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN followerCreated INTEGER NOT NULL DEFAULT 0");
            // These columns come in _l and _h pairs per period. They are nullable TEXT, so
            // existing rows read back null until set.
            database.execSQL("ALTER TABLE profileTable ADD COLUMN sys_wakeup_l TEXT");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN sys_wakeup_h TEXT");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN dia_wakeup_l TEXT");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN dia_wakeup_h TEXT");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN sys_morning_l TEXT");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN sys_morning_h TEXT");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN dia_morning_l TEXT");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN dia_morning_h TEXT");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN sys_noon_l TEXT");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN sys_noon_h TEXT");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN dia_noon_l TEXT");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN dia_noon_h TEXT");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN sys_afternoon_l TEXT");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN sys_afternoon_h TEXT");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN dia_afternoon_l TEXT");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN dia_afternoon_h TEXT");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN sys_night_l TEXT");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN sys_night_h TEXT");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN dia_night_l TEXT");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN dia_night_h TEXT");
            // These columns come in _b and _e pairs per period. Like the pairs above, they are
            // nullable, so no default is needed.
            database.execSQL("ALTER TABLE profileTable ADD COLUMN time_bp_wake_b TEXT");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN time_bp_wake_e TEXT");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN time_morning_b TEXT");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN time_morning_e TEXT");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN time_noon_b TEXT");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN time_noon_e TEXT");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN time_afternoon_b TEXT");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN time_afternoon_e TEXT");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN time_bp_night_b TEXT");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN time_bp_night_e TEXT");
            // This is created last, but the tables are independent, so their order does not
            // matter. It must match the BodyTemper entity.
            database.execSQL("CREATE TABLE bodyTemperTable "
                    + "(id INTEGER NOT NULL, "
                    + "timestamp INTEGER, "
                    + "userBeingId TEXT, "
                    + "bodyTemper REAL NOT NULL, "
                    + "modelName TEXT, "
                    + "macAddress TEXT, "
                    + "isUploaded INTEGER NOT NULL, "
                    + "PRIMARY KEY(id))");
        }
    };

    // Brings a version 7 file to the version 12 schema. It is the 6 path without userBeingId, so
    // version 7 already has that column.
    private static final Migration MIGRATION_7_12 = new Migration(7, 12) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // Version 7 has no temperTable yet. If the table already existed, CREATE TABLE without
            // IF NOT EXISTS would throw and abort the whole migration.
            database.execSQL("CREATE TABLE temperTable "
                    + "(id INTEGER NOT NULL, "
                    + "timestamp INTEGER, "
                    + "userBeingId TEXT, "
                    + "temper REAL NOT NULL, "
                    + "modelName TEXT, "
                    + "macAddress TEXT, "
                    + "isUploaded INTEGER NOT NULL, "
                    + "PRIMARY KEY(id))");
            // This must match the Rh entity, exactly as in the version 6 path.
            database.execSQL("CREATE TABLE rhTable "
                    + "(id INTEGER NOT NULL, "
                    + "timestamp INTEGER, "
                    + "userBeingId TEXT, "
                    + "rh REAL NOT NULL, "
                    + "modelName TEXT, "
                    + "macAddress TEXT, "
                    + "isUploaded INTEGER NOT NULL, "
                    + "PRIMARY KEY(id))");
            // This must match the AbnormalMsg entity, exactly as in the version 6 path.
            database.execSQL("CREATE TABLE abMsgTable "
                    + "(id INTEGER NOT NULL, "
                    + "timestamp INTEGER NOT NULL, "
                    + "userBeingId TEXT, "
                    + "strId TEXT, "
                    + "name TEXT, "
                    + "PRIMARY KEY(id))");
            // From here on the profile columns repeat the version 6 list, minus userBeingId. Keep
            // the two paths in step when an entity field changes.
            database.execSQL("ALTER TABLE profileTable ADD COLUMN role TEXT ");
            // The DEFAULT is required because the column is NOT NULL.
            database.execSQL("ALTER TABLE profileTable ADD COLUMN memberType INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN photoPath TEXT ");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN email TEXT ");
            // Existing rows get 0 for both counters.
            database.execSQL("ALTER TABLE profileTable ADD COLUMN followingCreated INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN followerCreated INTEGER NOT NULL DEFAULT 0");
            // These are nullable, so no default is needed.
            database.execSQL("ALTER TABLE profileTable ADD COLUMN sys_wakeup_l TEXT");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN sys_wakeup_h TEXT");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN dia_wakeup_l TEXT");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN dia_wakeup_h TEXT");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN sys_morning_l TEXT");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN sys_morning_h TEXT");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN dia_morning_l TEXT");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN dia_morning_h TEXT");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN sys_noon_l TEXT");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN sys_noon_h TEXT");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN dia_noon_l TEXT");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN dia_noon_h TEXT");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN sys_afternoon_l TEXT");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN sys_afternoon_h TEXT");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN dia_afternoon_l TEXT");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN dia_afternoon_h TEXT");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN sys_night_l TEXT");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN sys_night_h TEXT");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN dia_night_l TEXT");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN dia_night_h TEXT");
            // These are nullable, so no default is needed.
            database.execSQL("ALTER TABLE profileTable ADD COLUMN time_bp_wake_b TEXT");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN time_bp_wake_e TEXT");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN time_morning_b TEXT");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN time_morning_e TEXT");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN time_noon_b TEXT");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN time_noon_e TEXT");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN time_afternoon_b TEXT");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN time_afternoon_e TEXT");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN time_bp_night_b TEXT");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN time_bp_night_e TEXT");
            // This must match the BodyTemper entity.
            database.execSQL("CREATE TABLE bodyTemperTable "
                    + "(id INTEGER NOT NULL, "
                    + "timestamp INTEGER, "
                    + "userBeingId TEXT, "
                    + "bodyTemper REAL NOT NULL, "
                    + "modelName TEXT, "
                    + "macAddress TEXT, "
                    + "isUploaded INTEGER NOT NULL, "
                    + "PRIMARY KEY(id))");
        }
    };

    // Brings a version 8 file to the version 12 schema. It omits temperTable and rhTable, so
    // version 8 already has both.
    private static final Migration MIGRATION_8_12 = new Migration(8, 12) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // abMsgTable is still absent at version 8, so it is created here.
            database.execSQL("CREATE TABLE abMsgTable "
                    + "(id INTEGER NOT NULL, "
                    + "timestamp INTEGER NOT NULL, "
                    + "userBeingId TEXT, "
                    + "strId TEXT, "
                    + "name TEXT, "
                    + "PRIMARY KEY(id))");
            // role, memberType, photoPath and email are all added on this path, so version 8 has
            // none of them.
            database.execSQL("ALTER TABLE profileTable ADD COLUMN role TEXT ");
            // The DEFAULT is required because the column is NOT NULL.
            database.execSQL("ALTER TABLE profileTable ADD COLUMN memberType INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN photoPath TEXT ");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN email TEXT ");
            // Existing rows get 0 for both counters.
            database.execSQL("ALTER TABLE profileTable ADD COLUMN followingCreated INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN followerCreated INTEGER NOT NULL DEFAULT 0");
            // These are nullable, so no default is needed.
            database.execSQL("ALTER TABLE profileTable ADD COLUMN sys_wakeup_l TEXT");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN sys_wakeup_h TEXT");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN dia_wakeup_l TEXT");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN dia_wakeup_h TEXT");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN sys_morning_l TEXT");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN sys_morning_h TEXT");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN dia_morning_l TEXT");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN dia_morning_h TEXT");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN sys_noon_l TEXT");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN sys_noon_h TEXT");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN dia_noon_l TEXT");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN dia_noon_h TEXT");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN sys_afternoon_l TEXT");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN sys_afternoon_h TEXT");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN dia_afternoon_l TEXT");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN dia_afternoon_h TEXT");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN sys_night_l TEXT");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN sys_night_h TEXT");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN dia_night_l TEXT");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN dia_night_h TEXT");
            // These are nullable, so no default is needed.
            database.execSQL("ALTER TABLE profileTable ADD COLUMN time_bp_wake_b TEXT");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN time_bp_wake_e TEXT");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN time_morning_b TEXT");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN time_morning_e TEXT");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN time_noon_b TEXT");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN time_noon_e TEXT");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN time_afternoon_b TEXT");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN time_afternoon_e TEXT");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN time_bp_night_b TEXT");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN time_bp_night_e TEXT");
            // This must match the BodyTemper entity.
            database.execSQL("CREATE TABLE bodyTemperTable "
                    + "(id INTEGER NOT NULL, "
                    + "timestamp INTEGER, "
                    + "userBeingId TEXT, "
                    + "bodyTemper REAL NOT NULL, "
                    + "modelName TEXT, "
                    + "macAddress TEXT, "
                    + "isUploaded INTEGER NOT NULL, "
                    + "PRIMARY KEY(id))");
        }
    };

    // Brings a version 9 file to the version 12 schema. Only email and later columns are added, so
    // version 9 already has abMsgTable, role, memberType and photoPath.
    private static final Migration MIGRATION_9_12 = new Migration(9, 12) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // This is the first column absent at version 9. Adding any earlier column again would
            // fail as a duplicate.
            database.execSQL("ALTER TABLE profileTable ADD COLUMN email TEXT ");
            // Existing rows get 0 for both counters.
            database.execSQL("ALTER TABLE profileTable ADD COLUMN followingCreated INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN followerCreated INTEGER NOT NULL DEFAULT 0");
            // These are nullable, so no default is needed.
            database.execSQL("ALTER TABLE profileTable ADD COLUMN sys_wakeup_l TEXT");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN sys_wakeup_h TEXT");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN dia_wakeup_l TEXT");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN dia_wakeup_h TEXT");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN sys_morning_l TEXT");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN sys_morning_h TEXT");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN dia_morning_l TEXT");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN dia_morning_h TEXT");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN sys_noon_l TEXT");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN sys_noon_h TEXT");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN dia_noon_l TEXT");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN dia_noon_h TEXT");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN sys_afternoon_l TEXT");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN sys_afternoon_h TEXT");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN dia_afternoon_l TEXT");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN dia_afternoon_h TEXT");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN sys_night_l TEXT");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN sys_night_h TEXT");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN dia_night_l TEXT");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN dia_night_h TEXT");
            // These are nullable, so no default is needed.
            database.execSQL("ALTER TABLE profileTable ADD COLUMN time_bp_wake_b TEXT");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN time_bp_wake_e TEXT");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN time_morning_b TEXT");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN time_morning_e TEXT");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN time_noon_b TEXT");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN time_noon_e TEXT");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN time_afternoon_b TEXT");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN time_afternoon_e TEXT");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN time_bp_night_b TEXT");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN time_bp_night_e TEXT");
            // bodyTemperTable is missing at every starting version from 6 to 9, so all four paths
            // create it. It must match the BodyTemper entity.
            database.execSQL("CREATE TABLE bodyTemperTable "
                    + "(id INTEGER NOT NULL, "
                    + "timestamp INTEGER, "
                    + "userBeingId TEXT, "
                    + "bodyTemper REAL NOT NULL, "
                    + "modelName TEXT, "
                    + "macAddress TEXT, "
                    + "isUploaded INTEGER NOT NULL, "
                    + "PRIMARY KEY(id))");
        }
    };
}
