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
 * Room compares this entity list and version against the schema stored on the device when it opens
 * the file; an upgrade from an older version needs a Migration path covering every step up to this
 * number, and each migrated table must match its entity exactly.
 */
@Database(entities = {
        Sleep.class, Step.class, Bfp.class, Bmi.class, Bmr.class, Weight.class,
        Co2.class, Pm2_5.class, Pm10.class, Tvocs.class,
        Afib.class, Bg.class, Bpm.class, Hr.class, Rhr.class,
        Device.class, Communication.class,
        ReadingsData.class, AlarmData.class,
        Profile.class,
        DietaryRecord.class, WaterRecord.class, DietaryDate.class,
        MuscleMass.class, BodyWater.class, Temper.class, Rh.class, AbnormalMsg.class, BodyTemper.class, Tracker.class
}, version = 15)
@TypeConverters({DateConverter.class, ListConverter.class})
public abstract class AppDatabase extends RoomDatabase {

    // Starting from version 6, nothing added later exists yet, so this is the full set: every
    // profile column, the temper, rh, abMsg and bodyTemper tables, and dietKey.
    private static final Migration MIGRATION_6_13 = new Migration(6, 13) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // SQLite rejects ADD COLUMN for a column that already exists, and CREATE TABLE without
            // IF NOT EXISTS fails on an existing table. Either error stops the migration, so each
            // statement must appear only in migrations whose starting version lacks that column or
            // table.
            database.execSQL("ALTER TABLE profileTable ADD COLUMN userBeingId TEXT ");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN role TEXT ");
            // SQLite only allows ADD COLUMN with NOT NULL when a non-null DEFAULT is given.
            // Existing rows get 0 here, and the default also has to agree with what Room expects
            // for this column.
            database.execSQL("ALTER TABLE profileTable ADD COLUMN memberType INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN photoPath TEXT ");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN email TEXT ");

            // Column names, types, NOT NULL flags and the primary key here must match the Temper
            // entity exactly. Otherwise Room's schema check after migration throws and the
            // database does not open.
            database.execSQL("CREATE TABLE temperTable "
                    + "(id INTEGER NOT NULL, "
                    + "timestamp INTEGER, "
                    + "userBeingId TEXT, "
                    + "temper REAL NOT NULL, "
                    + "modelName TEXT, "
                    + "macAddress TEXT, "
                    + "isUploaded INTEGER NOT NULL, "
                    + "PRIMARY KEY(id))");

            database.execSQL("CREATE TABLE rhTable "
                    + "(id INTEGER NOT NULL, "
                    + "timestamp INTEGER, "
                    + "userBeingId TEXT, "
                    + "rh REAL NOT NULL, "
                    + "modelName TEXT, "
                    + "macAddress TEXT, "
                    + "isUploaded INTEGER NOT NULL, "
                    + "PRIMARY KEY(id))");

            // Unlike the reading tables, timestamp is NOT NULL here, which has to mirror the
            // AbnormalMsg entity.
            database.execSQL("CREATE TABLE abMsgTable "
                    + "(id INTEGER NOT NULL, "
                    + "timestamp INTEGER NOT NULL, "
                    + "userBeingId TEXT, "
                    + "strId TEXT, "
                    + "name TEXT, "
                    + "PRIMARY KEY(id))");

            // The two flags default to 0 so rows that existed before the upgrade get a defined
            // value despite NOT NULL.
            database.execSQL("ALTER TABLE profileTable ADD COLUMN followingCreated INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN followerCreated INTEGER NOT NULL DEFAULT 0");

            // The blood pressure range columns come in pairs (_l and _h, for systolic and
            // diastolic) for each time slot, plus begin and end pairs (_b and _e) for each slot's
            // time window. All are nullable TEXT, so existing profiles keep null until they are
            // set.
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

            // Same layout as temperTable, but with a bodyTemper value column, matched to the
            // BodyTemper entity.
            database.execSQL("CREATE TABLE bodyTemperTable "
                    + "(id INTEGER NOT NULL, "
                    + "timestamp INTEGER, "
                    + "userBeingId TEXT, "
                    + "bodyTemper REAL NOT NULL, "
                    + "modelName TEXT, "
                    + "macAddress TEXT, "
                    + "isUploaded INTEGER NOT NULL, "
                    + "PRIMARY KEY(id))");

            // dietKey is nullable, so existing dietary rows need no default.
            database.execSQL("ALTER TABLE dietaryTable ADD COLUMN dietKey TEXT");
        }
    };

    // From version 7 this skips userBeingId on profileTable, which the statements here treat as
    // already present in version 7. Everything else matches the version 6 path.
    private static final Migration MIGRATION_7_13 = new Migration(7, 13) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // These table definitions are copied from the version 6 path. If an entity changes,
            // every copy of its CREATE TABLE has to change with it.
            database.execSQL("CREATE TABLE temperTable "
                    + "(id INTEGER NOT NULL, "
                    + "timestamp INTEGER, "
                    + "userBeingId TEXT, "
                    + "temper REAL NOT NULL, "
                    + "modelName TEXT, "
                    + "macAddress TEXT, "
                    + "isUploaded INTEGER NOT NULL, "
                    + "PRIMARY KEY(id))");

            database.execSQL("CREATE TABLE rhTable "
                    + "(id INTEGER NOT NULL, "
                    + "timestamp INTEGER, "
                    + "userBeingId TEXT, "
                    + "rh REAL NOT NULL, "
                    + "modelName TEXT, "
                    + "macAddress TEXT, "
                    + "isUploaded INTEGER NOT NULL, "
                    + "PRIMARY KEY(id))");

            database.execSQL("CREATE TABLE abMsgTable "
                    + "(id INTEGER NOT NULL, "
                    + "timestamp INTEGER NOT NULL, "
                    + "userBeingId TEXT, "
                    + "strId TEXT, "
                    + "name TEXT, "
                    + "PRIMARY KEY(id))");

            database.execSQL("ALTER TABLE profileTable ADD COLUMN role TEXT ");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN memberType INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN photoPath TEXT ");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN email TEXT ");

            database.execSQL("ALTER TABLE profileTable ADD COLUMN followingCreated INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN followerCreated INTEGER NOT NULL DEFAULT 0");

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

            database.execSQL("CREATE TABLE bodyTemperTable "
                    + "(id INTEGER NOT NULL, "
                    + "timestamp INTEGER, "
                    + "userBeingId TEXT, "
                    + "bodyTemper REAL NOT NULL, "
                    + "modelName TEXT, "
                    + "macAddress TEXT, "
                    + "isUploaded INTEGER NOT NULL, "
                    + "PRIMARY KEY(id))");

            database.execSQL("ALTER TABLE dietaryTable ADD COLUMN dietKey TEXT");
        }
    };

    // From version 8, temperTable, rhTable and profileTable.userBeingId are taken as already
    // present. Re-creating them would fail with "table already exists" or "duplicate column name".
    private static final Migration MIGRATION_8_13 = new Migration(8, 13) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // abMsgTable is still absent at version 8, so it is created here with the same
            // definition as in the earlier paths.
            database.execSQL("CREATE TABLE abMsgTable "
                    + "(id INTEGER NOT NULL, "
                    + "timestamp INTEGER NOT NULL, "
                    + "userBeingId TEXT, "
                    + "strId TEXT, "
                    + "name TEXT, "
                    + "PRIMARY KEY(id))");

            database.execSQL("ALTER TABLE profileTable ADD COLUMN role TEXT ");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN memberType INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN photoPath TEXT ");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN email TEXT ");

            database.execSQL("ALTER TABLE profileTable ADD COLUMN followingCreated INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN followerCreated INTEGER NOT NULL DEFAULT 0");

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

            database.execSQL("CREATE TABLE bodyTemperTable "
                    + "(id INTEGER NOT NULL, "
                    + "timestamp INTEGER, "
                    + "userBeingId TEXT, "
                    + "bodyTemper REAL NOT NULL, "
                    + "modelName TEXT, "
                    + "macAddress TEXT, "
                    + "isUploaded INTEGER NOT NULL, "
                    + "PRIMARY KEY(id))");

            database.execSQL("ALTER TABLE dietaryTable ADD COLUMN dietKey TEXT");
        }
    };

    // From version 9, abMsgTable and the role, memberType and photoPath columns are also taken as
    // present. Only email, the follow flags, the blood pressure columns, bodyTemperTable and
    // dietKey remain to add.
    private static final Migration MIGRATION_9_13 = new Migration(9, 13) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // email is the first profile column missing at version 9. Adding it before the others
            // keeps the statement order the same as in the other paths.
            database.execSQL("ALTER TABLE profileTable ADD COLUMN email TEXT ");

            database.execSQL("ALTER TABLE profileTable ADD COLUMN followingCreated INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN followerCreated INTEGER NOT NULL DEFAULT 0");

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

            database.execSQL("CREATE TABLE bodyTemperTable "
                    + "(id INTEGER NOT NULL, "
                    + "timestamp INTEGER, "
                    + "userBeingId TEXT, "
                    + "bodyTemper REAL NOT NULL, "
                    + "modelName TEXT, "
                    + "macAddress TEXT, "
                    + "isUploaded INTEGER NOT NULL, "
                    + "PRIMARY KEY(id))");

            // Every path ends by adding dietKey, so all four leave dietaryTable with the same
            // shape at version 13.
            database.execSQL("ALTER TABLE dietaryTable ADD COLUMN dietKey TEXT");
        }
    };

}
