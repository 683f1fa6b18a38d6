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
 * Room compares every entity listed here against the on-device schema after a migration runs. Each
 * CREATE TABLE and ADD COLUMN below must match its entity's column names, types and nullability
 * exactly, or opening the database fails with a validation error. Raising the version means a
 * Migration must end at the new number for every starting version that can be upgraded.
 */
@Database(entities = {Sleep.class, Step.class, Bfp.class, Bmi.class, Bmr.class, Weight.class, Co2.class, Pm2_5.class, Pm10.class, Tvocs.class,
        Afib.class, Bg.class, Bpm.class, Hr.class, Rhr.class, Device.class, Communication.class, ReadingsData.class, AlarmData.class, Profile.class,
        DietaryRecord.class, WaterRecord.class, DietaryDate.class, MuscleMass.class, BodyWater.class, Temper.class, Rh.class, AbnormalMsg.class,
        BodyTemper.class, Tracker.class}, version = 15)
@TypeConverters({DateConverter.class, ListConverter.class})
public abstract class AppDatabase extends RoomDatabase {
    // Upgrades a version 3 database straight to 15 in one step. It assumes profileTable,
    // waterTable, dietaryTable and readingsTable already exist. Any statement that fails aborts
    // the migration and leaves the database unopened.
    private static final Migration MIGRATION_3_15 = new Migration(3, 15) {
            @Override
            public void migrate(@NonNull SupportSQLiteDatabase database) {
                // SQLite ADD COLUMN appends one column per statement, so each new profile field
                // needs its own ALTER. Nullable TEXT columns start as NULL on existing rows.
                database.execSQL("ALTER TABLE profileTable ADD COLUMN caregiverContact TEXT ");
                database.execSQL("ALTER TABLE profileTable ADD COLUMN caregiverLevel TEXT ");
                database.execSQL("ALTER TABLE profileTable ADD COLUMN userBeingId TEXT ");
                database.execSQL("ALTER TABLE profileTable ADD COLUMN role TEXT ");
                // SQLite rejects ADD COLUMN with NOT NULL unless a non-null DEFAULT is given.
                // Existing profiles therefore get memberType 0.
                database.execSQL("ALTER TABLE profileTable ADD COLUMN memberType INTEGER NOT NULL DEFAULT 0");
                database.execSQL("ALTER TABLE profileTable ADD COLUMN photoPath TEXT ");
                database.execSQL("ALTER TABLE profileTable ADD COLUMN email TEXT ");
                //For DietaryRecord
                database.execSQL("DROP TABLE waterTable");
                // The table is dropped and rebuilt rather than altered, so every water row stored
                // before the upgrade is lost. SQLite cannot change an existing column's type or
                // constraints in place, which is why it is rebuilt.
                database.execSQL("CREATE TABLE waterTable (id INTEGER NOT NULL, timeStamp INTEGER NOT NULL, userBeingId TEXT, water INTEGER NOT NULL, isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");
                database.execSQL("CREATE TABLE dietaryDateTable (id INTEGER NOT NULL, timeStamp INTEGER NOT NULL, userBeingId TEXT, hasRestored INTEGER NOT NULL, hasClicked INTEGER NOT NULL, PRIMARY KEY(id))");
                // The timestamp column here is nullable, unlike the NOT NULL timeStamp in
                // waterTable and dietaryDateTable. The matching entities must keep that
                // difference.
                database.execSQL("CREATE TABLE muscleMassTable (id INTEGER NOT NULL, timestamp INTEGER, userBeingId TEXT, value REAL NOT NULL, modelName TEXT, macAddress TEXT, isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");
                database.execSQL("CREATE TABLE bodyWaterTable (id INTEGER NOT NULL, timestamp INTEGER, userBeingId TEXT, value REAL NOT NULL, modelName TEXT, macAddress TEXT, isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");
                database.execSQL("CREATE TABLE temperTable (id INTEGER NOT NULL, timestamp INTEGER, userBeingId TEXT, temper REAL NOT NULL, modelName TEXT, macAddress TEXT, isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");
                database.execSQL("CREATE TABLE rhTable (id INTEGER NOT NULL, timestamp INTEGER, userBeingId TEXT, rh REAL NOT NULL, modelName TEXT, macAddress TEXT, isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");
                //For Family Sharing
                database.execSQL("CREATE TABLE abMsgTable (id INTEGER NOT NULL, timestamp INTEGER NOT NULL, userBeingId TEXT, strId TEXT, name TEXT, PRIMARY KEY(id))");

                // Both flags default to 0 for existing profiles.
                database.execSQL("ALTER TABLE profileTable ADD COLUMN followingCreated INTEGER NOT NULL DEFAULT 0");
                database.execSQL("ALTER TABLE profileTable ADD COLUMN followerCreated INTEGER NOT NULL DEFAULT 0");
                // Existing profiles get NULL for all of these range and time-window columns. Code
                // reading them must accept NULL until a value is written.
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
                database.execSQL("CREATE TABLE bodyTemperTable (id INTEGER NOT NULL, timestamp INTEGER, userBeingId TEXT, bodyTemper REAL NOT NULL, modelName TEXT, macAddress TEXT, isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");

                // This alters dietaryTable without creating it, so the 3 to 15 path relies on that
                // table already being present at version 3.
                database.execSQL("ALTER TABLE dietaryTable ADD COLUMN dietKey TEXT");

                // Existing profiles receive these threshold defaults, for example thermomterArmpit
                // becomes 37.2. New rows take whatever the entity sets, so the two must be kept
                // consistent by hand.
                database.execSQL("ALTER TABLE profileTable ADD COLUMN thermomterEar REAL NOT NULL DEFAULT 38.0");
                database.execSQL("ALTER TABLE profileTable ADD COLUMN thermomterArmpit REAL NOT NULL DEFAULT 37.2");
                database.execSQL("ALTER TABLE profileTable ADD COLUMN thermomterOral REAL NOT NULL DEFAULT 37.8");
                database.execSQL("ALTER TABLE profileTable ADD COLUMN thermomterTemporal REAL NOT NULL DEFAULT 38.0");

                // Readings stored before the upgrade keep a NULL modelName.
                database.execSQL("ALTER TABLE readingsTable ADD COLUMN modelName TEXT");

                // Existing profiles start with 0 in all four of these fields.
                database.execSQL("ALTER TABLE profileTable ADD COLUMN activity_service INTEGER NOT NULL DEFAULT 0");
                database.execSQL("ALTER TABLE profileTable ADD COLUMN hasAbnormal INTEGER NOT NULL DEFAULT 0");
                database.execSQL("ALTER TABLE profileTable ADD COLUMN occurTimestamp INTEGER NOT NULL DEFAULT 0");
                database.execSQL("ALTER TABLE profileTable ADD COLUMN duration INTEGER NOT NULL DEFAULT 0");

                // trackerTable uses isSynced where the other measurement tables use isUploaded.
                // The Tracker entity must use the same column name.
                database.execSQL("CREATE TABLE trackerTable (id INTEGER NOT NULL, timestamp INTEGER, userBeingId TEXT, count INTEGER NOT NULL, boundary REAL NOT NULL, isSynced INTEGER NOT NULL, PRIMARY KEY(id))");
            }
        };

    // Upgrades a version 2 database straight to 15. It mirrors the version 3 path, except that
    // waterTable and dietaryTable are created fresh here because this path treats them as not yet
    // present. The two migrations repeat the same DDL, so any change to a column must be made in
    // both blocks.
    private static final Migration MIGRATION_2_15 = new Migration(2, 15) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // These profile columns are the same as in the version 3 path and must stay identical
            // to it.
            database.execSQL("ALTER TABLE profileTable ADD COLUMN caregiverContact TEXT ");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN caregiverLevel TEXT ");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN userBeingId TEXT ");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN role TEXT ");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN memberType INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN photoPath TEXT ");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN email TEXT ");
            // Created here without a DROP, so this fails if a waterTable already exists in a
            // version 2 database.
            database.execSQL("CREATE TABLE waterTable (id INTEGER NOT NULL, timeStamp INTEGER NOT NULL, userBeingId TEXT, water INTEGER NOT NULL, isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");
            // dietaryTable is created without dietKey. The column is added further down, so that
            // ALTER must stay after this CREATE. The final columns must equal those a version 3
            // database ends with after its own ALTER.
            database.execSQL("CREATE TABLE dietaryTable (id INTEGER NOT NULL, userBeingId TEXT, mealTime INTEGER NOT NULL, mealType INTEGER NOT NULL, photoPaths TEXT, ingredientDscs TEXT, ingredientCounts TEXT, servingUnits TEXT, beforeMealGlucose TEXT, afterMealGlucose TEXT, beforeMealBG INTEGER NOT NULL, afterMealBG INTEGER NOT NULL, beforeMealBGTime INTEGER NOT NULL, afterMealBGTime INTEGER NOT NULL, comments TEXT, commentKey TEXT, isRead INTEGER NOT NULL, isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");
            database.execSQL("CREATE TABLE dietaryDateTable (id INTEGER NOT NULL, timeStamp INTEGER NOT NULL, userBeingId TEXT, hasRestored INTEGER NOT NULL, hasClicked INTEGER NOT NULL, PRIMARY KEY(id))");

            database.execSQL("CREATE TABLE muscleMassTable (id INTEGER NOT NULL, timestamp INTEGER, userBeingId TEXT, value REAL NOT NULL, modelName TEXT, macAddress TEXT, isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");
            database.execSQL("CREATE TABLE bodyWaterTable (id INTEGER NOT NULL, timestamp INTEGER, userBeingId TEXT, value REAL NOT NULL, modelName TEXT, macAddress TEXT, isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");
            database.execSQL("CREATE TABLE temperTable (id INTEGER NOT NULL, timestamp INTEGER, userBeingId TEXT, temper REAL NOT NULL, modelName TEXT, macAddress TEXT, isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");
            database.execSQL("CREATE TABLE rhTable (id INTEGER NOT NULL, timestamp INTEGER, userBeingId TEXT, rh REAL NOT NULL, modelName TEXT, macAddress TEXT, isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");
            database.execSQL("CREATE TABLE abMsgTable (id INTEGER NOT NULL, timestamp INTEGER NOT NULL, userBeingId TEXT, strId TEXT, name TEXT, PRIMARY KEY(id))");

            // Existing profiles get 0 for both flags and NULL for the TEXT columns that follow.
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

            database.execSQL("CREATE TABLE bodyTemperTable (id INTEGER NOT NULL, timestamp INTEGER, userBeingId TEXT, bodyTemper REAL NOT NULL, modelName TEXT, macAddress TEXT, isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");

            // This only works because dietaryTable was created earlier in this same migration.
            database.execSQL("ALTER TABLE dietaryTable ADD COLUMN dietKey TEXT");

            // The default thresholds must match the version 3 path, or users upgrading from
            // different versions end up with different values. For example, thermomterOral must be
            // 37.8 in both.
            database.execSQL("ALTER TABLE profileTable ADD COLUMN thermomterEar REAL NOT NULL DEFAULT 38.0");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN thermomterArmpit REAL NOT NULL DEFAULT 37.2");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN thermomterOral REAL NOT NULL DEFAULT 37.8");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN thermomterTemporal REAL NOT NULL DEFAULT 38.0");

            // Readings stored before the upgrade keep a NULL modelName.
            database.execSQL("ALTER TABLE readingsTable ADD COLUMN modelName TEXT");

            database.execSQL("ALTER TABLE profileTable ADD COLUMN activity_service INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN hasAbnormal INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN occurTimestamp INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN duration INTEGER NOT NULL DEFAULT 0");

            // This must stay identical to the trackerTable DDL in the version 3 path.
            database.execSQL("CREATE TABLE trackerTable (id INTEGER NOT NULL, timestamp INTEGER, userBeingId TEXT, count INTEGER NOT NULL, boundary REAL NOT NULL, isSynced INTEGER NOT NULL, PRIMARY KEY(id))");
        }
    };
}
