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
 * Room database of the app, including the schema migration objects that bring older
 * database versions up to date.
 */
@Database(
        entities = {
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
        },
        version = 15
)
@TypeConverters({DateConverter.class, ListConverter.class})
public abstract class AppDatabase extends RoomDatabase {

    // Jumps straight from version 1 to 15, so it has to do everything every later step does, in
    // one pass. Room checks each table against the entity schema once migrate returns. Any column
    // name, type, NOT NULL flag or primary key that differs from the entity makes opening the
    // database fail.
    private static final Migration MIGRATION_1_15 = new Migration(1, 15) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // SQLite only allows ADD COLUMN with NOT NULL when a DEFAULT is given. The DEFAULT 0
            // also fills every existing profile row. The plain TEXT columns below have no default,
            // so existing rows read them as NULL.
            database.execSQL("ALTER TABLE profileTable ADD COLUMN created INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN time_after_breakfast_b " + "TEXT");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN time_after_lunch_b " + "TEXT");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN time_after_lunch_e " + "TEXT");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN caregiverContact " + "TEXT ");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN caregiverLevel " + "TEXT ");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN userBeingId " + "TEXT ");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN memberType INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN photoPath " + "TEXT ");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN role " + "TEXT ");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN email " + "TEXT ");

            // New tables are created empty, so the NOT NULL columns here need no default. Rows
            // inserted later through Room always supply them.
            database.execSQL("CREATE TABLE waterTable (id INTEGER NOT NULL, "
                    + "timeStamp INTEGER NOT NULL, "
                    + "userBeingId TEXT, "
                    + "water INTEGER NOT NULL, "
                    + "isUploaded INTEGER NOT NULL, "
                    + "PRIMARY KEY(id))");

            // dietaryTable is created without dietKey. That column is added further down by the
            // same ALTER used by the shorter paths, so this CREATE has to run first.
            database.execSQL("CREATE TABLE dietaryTable (id INTEGER NOT NULL, "
                    + "userBeingId TEXT, "
                    + "mealTime INTEGER NOT NULL, "
                    + "mealType INTEGER NOT NULL, "
                    + "photoPaths TEXT, "
                    + "ingredientDscs TEXT, "
                    + "ingredientCounts TEXT, "
                    + "servingUnits TEXT, "
                    + "beforeMealGlucose TEXT, "
                    + "afterMealGlucose TEXT, "
                    + "beforeMealBG INTEGER NOT NULL, "
                    + "afterMealBG INTEGER NOT NULL, "
                    + "beforeMealBGTime INTEGER NOT NULL, "
                    + "afterMealBGTime INTEGER NOT NULL, "
                    + "comments TEXT, "
                    + "commentKey TEXT, "
                    + "isRead INTEGER NOT NULL, "
                    + "isUploaded INTEGER NOT NULL, "
                    + "PRIMARY KEY(id))");

            database.execSQL("CREATE TABLE dietaryDateTable (id INTEGER NOT NULL, "
                    + "timeStamp INTEGER NOT NULL, "
                    + "userBeingId TEXT, "
                    + "hasRestored INTEGER NOT NULL, "
                    + "hasClicked INTEGER NOT NULL, "
                    + "PRIMARY KEY(id))");

            // In these per-measurement tables timestamp is left nullable, unlike in waterTable and
            // dietaryDateTable. It has to stay that way to match what the entities declare.
            database.execSQL("CREATE TABLE muscleMassTable (id INTEGER NOT NULL, "
                    + "timestamp INTEGER, "
                    + "userBeingId TEXT, "
                    + "value REAL NOT NULL, "
                    + "modelName TEXT, "
                    + "macAddress TEXT, "
                    + "isUploaded INTEGER NOT NULL, "
                    + "PRIMARY KEY(id))");

            database.execSQL("CREATE TABLE bodyWaterTable (id INTEGER NOT NULL, "
                    + "timestamp INTEGER, "
                    + "userBeingId TEXT, "
                    + "value REAL NOT NULL, "
                    + "modelName TEXT, "
                    + "macAddress TEXT, "
                    + "isUploaded INTEGER NOT NULL, "
                    + "PRIMARY KEY(id))");

            database.execSQL("CREATE TABLE temperTable (id INTEGER NOT NULL, "
                    + "timestamp INTEGER, "
                    + "userBeingId TEXT, "
                    + "temper REAL NOT NULL, "
                    + "modelName TEXT, "
                    + "macAddress TEXT, "
                    + "isUploaded INTEGER NOT NULL, "
                    + "PRIMARY KEY(id))");

            database.execSQL("CREATE TABLE rhTable (id INTEGER NOT NULL, "
                    + "timestamp INTEGER, "
                    + "userBeingId TEXT, "
                    + "rh REAL NOT NULL, "
                    + "modelName TEXT, "
                    + "macAddress TEXT, "
                    + "isUploaded INTEGER NOT NULL, "
                    + "PRIMARY KEY(id))");

            database.execSQL("CREATE TABLE abMsgTable (id INTEGER NOT NULL, "
                    + "timestamp INTEGER NOT NULL, "
                    + "userBeingId TEXT, "
                    + "strId TEXT, "
                    + "name TEXT, "
                    + "PRIMARY KEY(id))");

            // From here on the statements repeat, in the same order, what MIGRATION_10_14 does.
            // Any column added to the later steps has to be added here too, or a database coming
            // from version 1 ends up missing it.
            database.execSQL("ALTER TABLE profileTable ADD COLUMN followingCreated INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN followerCreated INTEGER NOT NULL DEFAULT 0");

            database.execSQL("ALTER TABLE profileTable ADD COLUMN sys_wakeup_l " + "TEXT");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN sys_wakeup_h " + "TEXT");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN dia_wakeup_l " + "TEXT");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN dia_wakeup_h " + "TEXT");

            database.execSQL("ALTER TABLE profileTable ADD COLUMN sys_morning_l " + "TEXT");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN sys_morning_h " + "TEXT");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN dia_morning_l " + "TEXT");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN dia_morning_h " + "TEXT");

            database.execSQL("ALTER TABLE profileTable ADD COLUMN sys_noon_l " + "TEXT");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN sys_noon_h " + "TEXT");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN dia_noon_l " + "TEXT");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN dia_noon_h " + "TEXT");

            database.execSQL("ALTER TABLE profileTable ADD COLUMN sys_afternoon_l " + "TEXT");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN sys_afternoon_h " + "TEXT");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN dia_afternoon_l " + "TEXT");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN dia_afternoon_h " + "TEXT");

            database.execSQL("ALTER TABLE profileTable ADD COLUMN sys_night_l " + "TEXT");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN sys_night_h " + "TEXT");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN dia_night_l " + "TEXT");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN dia_night_h " + "TEXT");

            database.execSQL("ALTER TABLE profileTable ADD COLUMN time_bp_wake_b " + "TEXT");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN time_bp_wake_e " + "TEXT");

            database.execSQL("ALTER TABLE profileTable ADD COLUMN time_morning_b " + "TEXT");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN time_morning_e " + "TEXT");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN time_noon_b " + "TEXT");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN time_noon_e " + "TEXT");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN time_afternoon_b " + "TEXT");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN time_afternoon_e " + "TEXT");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN time_bp_night_b " + "TEXT");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN time_bp_night_e " + "TEXT");

            // Created only in this migration and in MIGRATION_10_14 and MIGRATION_11_14. A
            // database already at 12 or later already has this table, and creating it again would
            // fail.
            database.execSQL("CREATE TABLE bodyTemperTable (id INTEGER NOT NULL, "
                    + "timestamp INTEGER, "
                    + "userBeingId TEXT, "
                    + "bodyTemper REAL NOT NULL, "
                    + "modelName TEXT, "
                    + "macAddress TEXT, "
                    + "isUploaded INTEGER NOT NULL, "
                    + "PRIMARY KEY(id))");

            // Must come after the CREATE of dietaryTable above. Adding a column that already
            // exists raises an error, so each path adds dietKey exactly once.
            database.execSQL("ALTER TABLE dietaryTable ADD COLUMN dietKey TEXT");

            // These defaults are written into every existing profile row, and those rows keep
            // these values as their stored thresholds. For example, an upgraded row has
            // thermomterArmpit = 37.2 until the user changes it.
            database.execSQL("ALTER TABLE profileTable ADD COLUMN thermomterEar REAL NOT NULL DEFAULT 38.0");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN thermomterArmpit REAL NOT NULL DEFAULT 37.2");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN thermomterOral REAL NOT NULL DEFAULT 37.8");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN thermomterTemporal REAL NOT NULL DEFAULT 38.0");

            // readingsTable is not created by any migration here, so it must already exist at the
            // starting version.
            database.execSQL("ALTER TABLE readingsTable ADD COLUMN modelName " + "TEXT");

            // These four columns and trackerTable are only added on the 1 to 15 path. None of the
            // 10, 11, 12 or 13 to 14 migrations create them.
            database.execSQL("ALTER TABLE profileTable ADD COLUMN activity_service INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN hasAbnormal INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN occurTimestamp INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN duration INTEGER NOT NULL DEFAULT 0");

            // trackerTable uses isSynced where the other tables use isUploaded. The name must
            // match the Tracker entity column exactly.
            database.execSQL("CREATE TABLE trackerTable (id INTEGER NOT NULL, "
                    + "timestamp INTEGER, "
                    + "userBeingId TEXT, "
                    + "count INTEGER NOT NULL, "
                    + "boundary REAL NOT NULL, "
                    + "isSynced INTEGER NOT NULL, "
                    + "PRIMARY KEY(id))");
        }
    };

    // Covers version 10 to 14 in one step, so it repeats everything in MIGRATION_11_14 plus the
    // profile columns added between 10 and 11. Room uses a direct migration like this instead of
    // chaining shorter ones.
    private static final Migration MIGRATION_10_14 = new Migration(10, 14) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // Every statement must add only columns that are absent at version 10. If the database
            // already had one, the ALTER would fail and the whole migration would be rolled back.
            database.execSQL("ALTER TABLE profileTable ADD COLUMN followingCreated INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN followerCreated INTEGER NOT NULL DEFAULT 0");

            database.execSQL("ALTER TABLE profileTable ADD COLUMN sys_wakeup_l " + "TEXT");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN sys_wakeup_h " + "TEXT");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN dia_wakeup_l " + "TEXT");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN dia_wakeup_h " + "TEXT");

            database.execSQL("ALTER TABLE profileTable ADD COLUMN sys_morning_l " + "TEXT");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN sys_morning_h " + "TEXT");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN dia_morning_l " + "TEXT");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN dia_morning_h " + "TEXT");

            database.execSQL("ALTER TABLE profileTable ADD COLUMN sys_noon_l " + "TEXT");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN sys_noon_h " + "TEXT");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN dia_noon_l " + "TEXT");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN dia_noon_h " + "TEXT");

            database.execSQL("ALTER TABLE profileTable ADD COLUMN sys_afternoon_l " + "TEXT");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN sys_afternoon_h " + "TEXT");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN dia_afternoon_l " + "TEXT");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN dia_afternoon_h " + "TEXT");

            database.execSQL("ALTER TABLE profileTable ADD COLUMN sys_night_l " + "TEXT");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN sys_night_h " + "TEXT");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN dia_night_l " + "TEXT");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN dia_night_h " + "TEXT");

            database.execSQL("ALTER TABLE profileTable ADD COLUMN time_bp_wake_b " + "TEXT");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN time_bp_wake_e " + "TEXT");

            database.execSQL("ALTER TABLE profileTable ADD COLUMN time_morning_b " + "TEXT");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN time_morning_e " + "TEXT");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN time_noon_b " + "TEXT");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN time_noon_e " + "TEXT");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN time_afternoon_b " + "TEXT");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN time_afternoon_e " + "TEXT");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN time_bp_night_b " + "TEXT");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN time_bp_night_e " + "TEXT");

            // Same definition as in MIGRATION_1_15 and MIGRATION_11_14. All three have to be
            // edited together when the BodyTemper entity changes.
            database.execSQL("CREATE TABLE bodyTemperTable (id INTEGER NOT NULL, "
                    + "timestamp INTEGER, "
                    + "userBeingId TEXT, "
                    + "bodyTemper REAL NOT NULL, "
                    + "modelName TEXT, "
                    + "macAddress TEXT, "
                    + "isUploaded INTEGER NOT NULL, "
                    + "PRIMARY KEY(id))");

            database.execSQL("ALTER TABLE dietaryTable ADD COLUMN dietKey TEXT");

            database.execSQL("ALTER TABLE profileTable ADD COLUMN thermomterEar REAL NOT NULL DEFAULT 38.0");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN thermomterArmpit REAL NOT NULL DEFAULT 37.2");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN thermomterOral REAL NOT NULL DEFAULT 37.8");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN thermomterTemporal REAL NOT NULL DEFAULT 38.0");

            database.execSQL("ALTER TABLE readingsTable ADD COLUMN modelName " + "TEXT");
        }
    };

    // The steps of MIGRATION_12_14 plus the creation of bodyTemperTable, which first appears at
    // version 12.
    private static final Migration MIGRATION_11_14 = new Migration(11, 14) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("CREATE TABLE bodyTemperTable (id INTEGER NOT NULL, "
                    + "timestamp INTEGER, "
                    + "userBeingId TEXT, "
                    + "bodyTemper REAL NOT NULL, "
                    + "modelName TEXT, "
                    + "macAddress TEXT, "
                    + "isUploaded INTEGER NOT NULL, "
                    + "PRIMARY KEY(id))");

            // Assumes dietaryTable exists without dietKey, which holds at version 11.
            database.execSQL("ALTER TABLE dietaryTable ADD COLUMN dietKey TEXT");

            database.execSQL("ALTER TABLE profileTable ADD COLUMN thermomterEar REAL NOT NULL DEFAULT 38.0");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN thermomterArmpit REAL NOT NULL DEFAULT 37.2");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN thermomterOral REAL NOT NULL DEFAULT 37.8");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN thermomterTemporal REAL NOT NULL DEFAULT 38.0");

            database.execSQL("ALTER TABLE readingsTable ADD COLUMN modelName " + "TEXT");
        }
    };

    // The steps of MIGRATION_13_14 plus dietKey, which databases at version 12 lack.
    private static final Migration MIGRATION_12_14 = new Migration(12, 14) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE dietaryTable ADD COLUMN dietKey TEXT");

            database.execSQL("ALTER TABLE profileTable ADD COLUMN thermomterEar REAL NOT NULL DEFAULT 38.0");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN thermomterArmpit REAL NOT NULL DEFAULT 37.2");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN thermomterOral REAL NOT NULL DEFAULT 37.8");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN thermomterTemporal REAL NOT NULL DEFAULT 38.0");

            database.execSQL("ALTER TABLE readingsTable ADD COLUMN modelName " + "TEXT");
        }
    };

    // The smallest step. Every longer migration ending at 14 ends with these same five statements,
    // so a change here has to be copied into each of them.
    private static final Migration MIGRATION_13_14 = new Migration(13, 14) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // The four thermometer thresholds get fixed defaults because existing rows need a
            // value for a NOT NULL column.
            database.execSQL("ALTER TABLE profileTable ADD COLUMN thermomterEar REAL NOT NULL DEFAULT 38.0");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN thermomterArmpit REAL NOT NULL DEFAULT 37.2");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN thermomterOral REAL NOT NULL DEFAULT 37.8");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN thermomterTemporal REAL NOT NULL DEFAULT 38.0");

            // Left nullable with no default, so readings stored before the upgrade have a NULL
            // modelName.
            database.execSQL("ALTER TABLE readingsTable ADD COLUMN modelName " + "TEXT");
        }
    };
}
