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
 * Room builds the schema for version 15 from these entity classes. A device on an older schema
 * version can open the database only through a registered Migration covering its version, so each
 * table a migration creates must match the columns, types and nullability Room expects from the
 * entity, or the schema check fails when the database opens.
 */
@Database(entities = {Sleep.class, Step.class, Bfp.class, Bmi.class, Bmr.class, Weight.class, Co2.class, Pm2_5.class,
                      Pm10.class, Tvocs.class, Afib.class, Bg.class, Bpm.class, Hr.class, Rhr.class, Device.class,
                      Communication.class, ReadingsData.class, AlarmData.class, Profile.class
                        , DietaryRecord.class, WaterRecord.class, DietaryDate.class, MuscleMass.class, BodyWater.class
                        , Temper.class, Rh.class, AbnormalMsg.class, BodyTemper.class,Tracker.class},
        version = 15)
@TypeConverters({DateConverter.class, ListConverter.class})
public abstract class AppDatabase extends RoomDatabase {
    // Takes a schema-10 database to 11 by adding only profile columns. The two counters are NOT
    // NULL and need DEFAULT 0, because SQLite refuses ALTER TABLE ADD COLUMN NOT NULL without a
    // default once rows exist. The TEXT columns are nullable and read as null on existing rows.
    private static final Migration MIGRATION_10_11 = new Migration(10, 11) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // ADD COLUMN fails if the column already exists, so this step must run only on a
            // database that lacks it. Running the same list twice, or through two overlapping
            // migrations, aborts with a duplicate-column error.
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

            // The _b and _e columns are a begin/end pair for each time slot. Both halves are added
            // together so that a profile is never left with only one end of a slot.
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

        }
    };
    // Jumps straight from 2 to 12 in one step. Room prefers the longest path, so a schema-2
    // database goes through here rather than chaining smaller steps. Everything a database at 2
    // lacks up to 12 must therefore be created here, including the profile columns that
    // MIGRATION_10_11 also adds.
    private static final Migration MIGRATION_2_12 = new Migration(2, 12) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // The column list differs from MIGRATION_1_12, which also adds created and the
            // after-meal time columns. Those columns are left out here because they are taken to
            // exist already at version 2. Adding any of them would raise a duplicate-column error.
            database.execSQL("ALTER TABLE profileTable ADD COLUMN caregiverContact TEXT ");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN caregiverLevel TEXT ");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN userBeingId TEXT ");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN role TEXT ");
            // memberType is NOT NULL and so carries DEFAULT 0, which gives existing profile rows a
            // value. The other columns added here are nullable TEXT with no default.
            database.execSQL("ALTER TABLE profileTable ADD COLUMN memberType INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN photoPath TEXT ");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN email TEXT ");

            // The table is created without IF NOT EXISTS. The migration therefore assumes the
            // table does not yet exist at the start version, and it aborts if the table is already
            // there.
            database.execSQL("CREATE TABLE waterTable (id INTEGER NOT NULL, timeStamp INTEGER NOT NULL, " +
                             "userBeingId TEXT, " +
                             "water INTEGER NOT NULL, isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");
            // afterMealBG is split across two string pieces joined by an empty literal. The
            // concatenated SQL still reads "afterMealBG INTEGER NOT NULL". Keep the space at the
            // end of the first piece when editing, or the type and NOT NULL run together.
            database.execSQL("CREATE TABLE dietaryTable (id INTEGER NOT NULL, userBeingId TEXT, " +
                             "mealTime INTEGER NOT NULL, mealType INTEGER NOT NULL, " +
                             "photoPaths TEXT, ingredientDscs TEXT, ingredientCounts TEXT, servingUnits TEXT, " +
                             "beforeMealGlucose TEXT, afterMealGlucose TEXT, " +
                             "beforeMealBG INTEGER NOT NULL, afterMealBG INTEGER " + "" +
                             "NOT NULL, beforeMealBGTime INTEGER NOT NULL, " +
                             "afterMealBGTime INTEGER NOT NULL, comments TEXT, " +
                             "commentKey TEXT, isRead INTEGER NOT NULL, " +
                             "isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");

            database.execSQL("CREATE TABLE dietaryDateTable (id INTEGER NOT NULL, " +
                             "timeStamp INTEGER NOT NULL, userBeingId TEXT, hasRestored INTEGER NOT NULL, " +
                             "hasClicked INTEGER NOT NULL, PRIMARY KEY(id))");

            // In these measurement tables, timestamp is nullable INTEGER while value is REAL NOT
            // NULL. Room's schema check compares nullability too, so it must agree with how the
            // entity declares each field.
            database.execSQL("CREATE TABLE muscleMassTable (id INTEGER NOT NULL, timestamp INTEGER, " +
                             "userBeingId TEXT, value REAL NOT NULL, modelName TEXT, macAddress TEXT, " +
                             "isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");

            database.execSQL("CREATE TABLE bodyWaterTable (id INTEGER NOT NULL, timestamp INTEGER, " +
                             "userBeingId TEXT, value REAL NOT NULL, modelName TEXT, macAddress TEXT, " +
                             "isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");

            database.execSQL("CREATE TABLE temperTable (id INTEGER NOT NULL, timestamp INTEGER, " +
                             "userBeingId TEXT, temper REAL NOT NULL, modelName TEXT, macAddress TEXT, " +
                             "isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");

            database.execSQL("CREATE TABLE rhTable (id INTEGER NOT NULL, timestamp INTEGER, " +
                             "userBeingId TEXT, rh REAL NOT NULL, modelName TEXT, macAddress TEXT, " +
                             "isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");

            // Unlike the measurement tables, abMsgTable has timestamp declared NOT NULL.
            database.execSQL("CREATE TABLE abMsgTable (id INTEGER NOT NULL, timestamp INTEGER NOT NULL, " +
                             "userBeingId TEXT, strId TEXT, name TEXT, PRIMARY KEY(id))");

            // This is the same block of profile columns as in MIGRATION_10_11. It is repeated
            // because a 2-to-12 jump never runs that migration.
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
            // bodyTemperTable is created last, after the profile changes. Order matters only in
            // that a failure in an earlier statement stops this one from running.
            database.execSQL("CREATE TABLE bodyTemperTable (id INTEGER NOT NULL, timestamp INTEGER, " +
                    "userBeingId TEXT, bodyTemper REAL NOT NULL, modelName TEXT, macAddress TEXT, " +
                    "isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");
        }
    };
    // Takes a schema-1 database directly to 12. It adds the superset of profile columns, including
    // created and the after-meal time columns that MIGRATION_2_12 does not add. Apart from that it
    // creates the same tables with the same definitions. A change to a table definition here
    // should also be made in MIGRATION_2_12, or the two upgrade paths produce different schemas.
    private static final Migration MIGRATION_1_12 = new Migration(1, 12) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // created is NOT NULL and needs DEFAULT 0 to be addable to a table that already has
            // rows.
            database.execSQL("ALTER TABLE profileTable ADD COLUMN created INTEGER NOT NULL DEFAULT 0");
            // Only the begin column is added for the after-breakfast slot, while lunch gets both
            // begin and end.
            database.execSQL("ALTER TABLE profileTable ADD COLUMN time_after_breakfast_b TEXT");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN time_after_lunch_b TEXT");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN time_after_lunch_e TEXT");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN caregiverContact TEXT ");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN caregiverLevel TEXT ");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN userBeingId TEXT ");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN memberType INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN photoPath TEXT ");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN role TEXT ");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN email TEXT ");

            // The table definitions from here on are identical to those in MIGRATION_2_12, so both
            // paths end with the same tables.
            database.execSQL("CREATE TABLE waterTable (id INTEGER NOT NULL, timeStamp INTEGER NOT NULL, " +
                             "userBeingId TEXT, " +
                             "water INTEGER NOT NULL, isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");
            database.execSQL("CREATE TABLE dietaryTable (id INTEGER NOT NULL, userBeingId TEXT, " +
                             "mealTime INTEGER NOT NULL, mealType INTEGER NOT NULL, " +
                             "photoPaths TEXT, ingredientDscs TEXT, ingredientCounts TEXT, servingUnits TEXT, " +
                             "beforeMealGlucose TEXT, afterMealGlucose TEXT, " +
                             "beforeMealBG INTEGER NOT NULL, afterMealBG INTEGER " + "" +
                             "NOT NULL, beforeMealBGTime INTEGER NOT NULL, " +
                             "afterMealBGTime INTEGER NOT NULL, comments TEXT, " +
                             "commentKey TEXT, isRead INTEGER NOT NULL, " +
                             "isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");

            database.execSQL("CREATE TABLE dietaryDateTable (id INTEGER NOT NULL, " +
                             "timeStamp INTEGER NOT NULL, userBeingId TEXT, hasRestored INTEGER NOT NULL, " +
                             "hasClicked INTEGER NOT NULL, PRIMARY KEY(id))");

            database.execSQL("CREATE TABLE muscleMassTable (id INTEGER NOT NULL, timestamp INTEGER, " +
                             "userBeingId TEXT, value REAL NOT NULL, modelName TEXT, macAddress TEXT, " +
                             "isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");

            database.execSQL("CREATE TABLE bodyWaterTable (id INTEGER NOT NULL, timestamp INTEGER, " +
                             "userBeingId TEXT, value REAL NOT NULL, modelName TEXT, macAddress TEXT, " +
                             "isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");

            database.execSQL("CREATE TABLE temperTable (id INTEGER NOT NULL, timestamp INTEGER, " +
                             "userBeingId TEXT, temper REAL NOT NULL, modelName TEXT, macAddress TEXT, " +
                             "isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");

            database.execSQL("CREATE TABLE rhTable (id INTEGER NOT NULL, timestamp INTEGER, " +
                             "userBeingId TEXT, rh REAL NOT NULL, modelName TEXT, macAddress TEXT, " +
                             "isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");

            database.execSQL("CREATE TABLE abMsgTable (id INTEGER NOT NULL, timestamp INTEGER NOT NULL, " +
                             "userBeingId TEXT, strId TEXT, name TEXT, PRIMARY KEY(id))");

            // This repeats the column list of MIGRATION_10_11. It must stay in step with that
            // list, since a database that takes this path never runs 10 to 11.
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

            // This must match bodyTemperTable as created in MIGRATION_2_12 and as Room expects
            // from BodyTemper.
            database.execSQL("CREATE TABLE bodyTemperTable (id INTEGER NOT NULL, timestamp INTEGER, " +
                             "userBeingId TEXT, bodyTemper REAL NOT NULL, modelName TEXT, macAddress TEXT, " +
                             "isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");
        }
    };
}
