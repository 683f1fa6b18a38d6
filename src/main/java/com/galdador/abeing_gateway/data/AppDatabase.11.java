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
 * Room checks every table listed here against the schema on disk when it opens the file, and after
 * each migration. A column's name, type, nullability or primary key that differs from its entity
 * fails that check. Any change to an entity class therefore needs a higher version number and a
 * migration path that reaches exactly that schema. DateConverter and ListConverter supply the
 * column types for fields SQLite cannot store directly.
 */
@Database(entities = {Sleep.class, Step.class, Bfp.class, Bmi.class, Bmr.class, Weight.class, Co2.class, Pm2_5.class,
        Pm10.class, Tvocs.class, Afib.class, Bg.class, Bpm.class, Hr.class, Rhr.class, Device.class,
        Communication.class, ReadingsData.class, AlarmData.class, Profile.class, DietaryRecord.class, WaterRecord.class,
        DietaryDate.class, MuscleMass.class, BodyWater.class, Temper.class, Rh.class, AbnormalMsg.class,
        BodyTemper.class, Tracker.class}, version = 15)
@TypeConverters(value = {DateConverter.class, ListConverter.class})
public abstract class AppDatabase extends RoomDatabase {

    // Moves a version 2 file straight to version 13 in one step. Room picks a migration by its
    // start and end versions, so this runs only on files that are exactly at version 2. It assumes
    // none of the columns or tables it adds exist yet. SQLite rejects ADD COLUMN for a name that
    // already exists and CREATE TABLE for a table that already exists, so one statement failing
    // aborts the whole migration.
    private static final Migration MIGRATION_2_13 = new Migration(2, 13) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // These TEXT columns are nullable and have no default, so existing profile rows get
            // NULL in each of them.
            database.execSQL("ALTER TABLE profileTable ADD COLUMN caregiverContact TEXT ");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN caregiverLevel TEXT ");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN userBeingId TEXT ");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN role TEXT ");
            // SQLite refuses to add a NOT NULL column without a default value. DEFAULT 0 also
            // gives every existing profile row a memberType of 0.
            database.execSQL("ALTER TABLE profileTable ADD COLUMN memberType INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN photoPath TEXT ");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN email TEXT ");

            // The column lists must match the entities character for character in name, type and
            // NOT NULL. Here the column is spelled timeStamp and is NOT NULL. The sensor tables
            // below use timestamp and leave it nullable.
            database.execSQL("CREATE TABLE waterTable (id INTEGER NOT NULL, timeStamp INTEGER NOT NULL, userBeingId TEXT, water INTEGER NOT NULL, isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");
            // The string is split with + only for length. It builds one CREATE TABLE statement.
            database.execSQL("CREATE TABLE dietaryTable (id INTEGER NOT NULL, userBeingId TEXT, mealTime INTEGER NOT NULL, mealType INTEGER NOT NULL, photoPaths TEXT, ingredientDscs TEXT, ingredientCounts TEXT, servingUnits TEXT, " +
                    "beforeMealGlucose TEXT, afterMealGlucose TEXT, beforeMealBG INTEGER NOT NULL, afterMealBG INTEGER NOT NULL, beforeMealBGTime INTEGER NOT NULL, afterMealBGTime INTEGER NOT NULL, comments TEXT, commentKey TEXT, isRead INTEGER NOT NULL, isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");
            database.execSQL("CREATE TABLE dietaryDateTable (id INTEGER NOT NULL, timeStamp INTEGER NOT NULL, userBeingId TEXT, hasRestored INTEGER NOT NULL, hasClicked INTEGER NOT NULL, PRIMARY KEY(id))");

            // These sensor tables share one shape: a nullable timestamp, a REAL reading that is
            // NOT NULL, and the device modelName and macAddress.
            database.execSQL("CREATE TABLE muscleMassTable (id INTEGER NOT NULL, timestamp INTEGER, userBeingId TEXT, value REAL NOT NULL, modelName TEXT, macAddress TEXT, isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");
            database.execSQL("CREATE TABLE bodyWaterTable (id INTEGER NOT NULL, timestamp INTEGER, userBeingId TEXT, value REAL NOT NULL, modelName TEXT, macAddress TEXT, isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");

            database.execSQL("CREATE TABLE temperTable (id INTEGER NOT NULL, timestamp INTEGER, userBeingId TEXT, temper REAL NOT NULL, modelName TEXT, macAddress TEXT, isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");

            database.execSQL("CREATE TABLE rhTable (id INTEGER NOT NULL, timestamp INTEGER, userBeingId TEXT, rh REAL NOT NULL, modelName TEXT, macAddress TEXT, isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");

            database.execSQL("CREATE TABLE abMsgTable (id INTEGER NOT NULL, timestamp INTEGER NOT NULL, userBeingId TEXT, strId TEXT, name TEXT, PRIMARY KEY(id))");

            // Both counters get DEFAULT 0 for the same reason as memberType. SQLite needs a
            // default to add a NOT NULL column to a table that may already hold rows.
            database.execSQL("ALTER TABLE profileTable ADD COLUMN followingCreated INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN followerCreated INTEGER NOT NULL DEFAULT 0");

            // Each _l and _h pair is added together, one low and one high value for every sys or
            // dia period. All are nullable TEXT, so existing rows start with NULL.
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

            // Each _b and _e pair is a begin and end value for one time window. Like the ranges
            // above, they start as NULL on existing rows.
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

            // This must stay identical to the bodyTemperTable statement in the other migrations.
            // Every path has to produce the same table, or Room's check fails on whichever path
            // differs.
            database.execSQL("CREATE TABLE bodyTemperTable (id INTEGER NOT NULL, timestamp INTEGER, userBeingId TEXT, bodyTemper REAL NOT NULL, modelName TEXT, macAddress TEXT, isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");
            // This runs after dietaryTable is created earlier in this same method. Moving it above
            // that CREATE would make the ALTER fail because the table would not exist yet.
            database.execSQL("ALTER TABLE dietaryTable ADD COLUMN dietKey TEXT");


        }
    };
    // Moves a version 1 file straight to version 13. It does everything MIGRATION_2_13 does, plus
    // the first few profile columns. Those columns are therefore expected to exist already in a
    // version 2 file.
    private static final Migration MIGRATION_1_13 = new Migration(1, 13) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // created is NOT NULL, so it needs DEFAULT 0 to be added to a table that already has
            // rows.
            database.execSQL("ALTER TABLE profileTable ADD COLUMN created INTEGER NOT NULL DEFAULT 0");
            // Only the breakfast begin column is added here, while lunch gets both a begin and an
            // end column. time_after_breakfast_e is expected to exist already at version 1.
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

            database.execSQL("CREATE TABLE waterTable (id INTEGER NOT NULL, timeStamp INTEGER NOT NULL, userBeingId TEXT, water INTEGER NOT NULL, isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");
            database.execSQL("CREATE TABLE dietaryTable (id INTEGER NOT NULL, userBeingId TEXT, mealTime INTEGER NOT NULL, mealType INTEGER NOT NULL, photoPaths TEXT, ingredientDscs TEXT, ingredientCounts TEXT, servingUnits TEXT, " +
                    "beforeMealGlucose TEXT, afterMealGlucose TEXT, beforeMealBG INTEGER NOT NULL, afterMealBG INTEGER NOT NULL, beforeMealBGTime INTEGER NOT NULL, afterMealBGTime INTEGER NOT NULL, comments TEXT, commentKey TEXT, isRead INTEGER NOT NULL, isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");
            database.execSQL("CREATE TABLE dietaryDateTable (id INTEGER NOT NULL, timeStamp INTEGER NOT NULL, userBeingId TEXT, hasRestored INTEGER NOT NULL, hasClicked INTEGER NOT NULL, PRIMARY KEY(id))");

            database.execSQL("CREATE TABLE muscleMassTable (id INTEGER NOT NULL, timestamp INTEGER, userBeingId TEXT, value REAL NOT NULL, modelName TEXT, macAddress TEXT, isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");
            database.execSQL("CREATE TABLE bodyWaterTable (id INTEGER NOT NULL, timestamp INTEGER, userBeingId TEXT, value REAL NOT NULL, modelName TEXT, macAddress TEXT, isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");

            database.execSQL("CREATE TABLE temperTable (id INTEGER NOT NULL, timestamp INTEGER, userBeingId TEXT, temper REAL NOT NULL, modelName TEXT, macAddress TEXT, isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");

            database.execSQL("CREATE TABLE rhTable (id INTEGER NOT NULL, timestamp INTEGER, userBeingId TEXT, rh REAL NOT NULL, modelName TEXT, macAddress TEXT, isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");

            database.execSQL("CREATE TABLE abMsgTable (id INTEGER NOT NULL, timestamp INTEGER NOT NULL, userBeingId TEXT, strId TEXT, name TEXT, PRIMARY KEY(id))");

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
            // As in MIGRATION_2_13, this depends on the dietaryTable created above in the same
            // method.
            database.execSQL("ALTER TABLE dietaryTable ADD COLUMN dietKey TEXT");


        }
    };


    // Moves a version 10 file to version 12. It adds only the profile columns and bodyTemperTable.
    // The water, dietary, body composition, environment and abMsg tables are expected to exist
    // already at version 10.
    private static final Migration MIGRATION_10_12 = new Migration(10, 12) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // These repeat the additions in the longer migrations. The statements must stay in
            // step with them so every path ends with the same profile schema.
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

            // This is the same statement that MIGRATION_11_12 runs by itself. Together they imply
            // that version 11 differs from version 12 only by this table.
            database.execSQL("CREATE TABLE bodyTemperTable (id INTEGER NOT NULL, timestamp INTEGER, userBeingId TEXT, bodyTemper REAL NOT NULL, modelName TEXT, macAddress TEXT, isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");
        }
    };
    // Moves a version 11 file to version 12 by creating bodyTemperTable, and nothing else. It
    // fails if that table is already present.
    private static final Migration MIGRATION_11_12 = new Migration(11, 12) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("CREATE TABLE bodyTemperTable (id INTEGER NOT NULL, timestamp INTEGER, userBeingId TEXT, bodyTemper REAL NOT NULL, modelName TEXT, macAddress TEXT, isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");
        }
    };

}
