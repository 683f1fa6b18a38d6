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
 * Room database of the app. The MIGRATION_* constants apply the SQL changes
 * needed to move an older schema version to a newer one.
 */
@Database(
        entities = {
                Sleep.class, Step.class,
                Bfp.class, Bmi.class, Bmr.class, Weight.class,
                Co2.class, Pm2_5.class, Pm10.class, Tvocs.class,
                Afib.class, Bg.class, Bpm.class, Hr.class, Rhr.class,
                Device.class, Communication.class, ReadingsData.class,
                AlarmData.class, Profile.class, DietaryRecord.class,
                WaterRecord.class, DietaryDate.class, MuscleMass.class,
                BodyWater.class, Temper.class, Rh.class, AbnormalMsg.class,
                BodyTemper.class, Tracker.class,
        },
        version = 15)
@TypeConverters({DateConverter.class, ListConverter.class})
public abstract class AppDatabase extends RoomDatabase {
    // Goes straight from version 7 to 10 in one step. Room treats a Migration as covering its
    // whole version range, so this block has to add everything that versions 8, 9 and 10
    // introduced. Every CREATE TABLE and ADD COLUMN must name something that does not exist yet at
    // version 7. If a table or column already exists, SQLite rejects the statement and the upgrade
    // aborts.
    private static final Migration MIGRATION_7_10 = new Migration(7, 10) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // temperTable and rhTable have the same layout. Only the value column differs (temper
            // or rh). timestamp may be null, while the reading and the isUploaded flag may not.
            // Room compares the migrated schema against the entity classes, so column names, types
            // and NOT NULL flags here must match Temper and Rh exactly.
            database.execSQL("CREATE TABLE temperTable (id INTEGER NOT NULL, timestamp INTEGER, " +
                    "userBeingId TEXT, temper REAL NOT NULL, modelName TEXT, macAddress TEXT, " +
                    "isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");

            database.execSQL("CREATE TABLE rhTable (id INTEGER NOT NULL, timestamp INTEGER, " +
                    "userBeingId TEXT, rh REAL NOT NULL, modelName TEXT, macAddress TEXT, " +
                    "isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");

            // abMsgTable needs a non-null timestamp, unlike the sensor tables, where timestamp is
            // nullable.
            database.execSQL("CREATE TABLE abMsgTable (id INTEGER NOT NULL, " +
                    "timestamp INTEGER NOT NULL, userBeingId TEXT, strId TEXT," +
                    " name TEXT, PRIMARY KEY(id))");

            // Added without NOT NULL, so existing profile rows get NULL for role.
            database.execSQL("ALTER TABLE profileTable ADD COLUMN role TEXT ");

            // SQLite only accepts ADD COLUMN ... NOT NULL when a non-null DEFAULT is given.
            // Existing rows therefore read memberType = 0 after the upgrade.
            database.execSQL("ALTER TABLE profileTable ADD COLUMN memberType INTEGER  " +
                    "NOT NULL DEFAULT 0");

            database.execSQL("ALTER TABLE profileTable ADD COLUMN photoPath TEXT ");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN email TEXT ");
        }
    };

    // Starts from version 8. Unlike the 7-to-10 path it does not create temperTable or rhTable, so
    // this path assumes both tables already exist at version 8. Adding them here would fail as
    // duplicates.
    private static final Migration MIGRATION_8_10 = new Migration(8, 10) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // Same abMsgTable definition as the other paths. All copies must stay identical,
            // because Room checks the result against AbnormalMsg whichever path was taken.
            database.execSQL("CREATE TABLE abMsgTable (id INTEGER NOT NULL, " +
                    "timestamp INTEGER NOT NULL, userBeingId TEXT, strId TEXT," +
                    " name TEXT, PRIMARY KEY(id))");
            // role, memberType, photoPath and email are added in the same order as in the 7-to-10
            // path. SQLite appends each ADD COLUMN at the end of the table, and Room checks the
            // set of columns, not their position.
            database.execSQL("ALTER TABLE profileTable ADD COLUMN role TEXT ");

            database.execSQL("ALTER TABLE profileTable ADD COLUMN memberType INTEGER  " +
                    "NOT NULL DEFAULT 0");

            database.execSQL("ALTER TABLE profileTable ADD COLUMN photoPath TEXT ");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN email TEXT ");
        }
    };

    // Only email is added here. Every other column and table that version 10 needs must already
    // exist at version 9.
    private static final Migration MIGRATION_9_10 = new Migration(9, 10) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // Nullable, so existing profiles get NULL for email.
            database.execSQL("ALTER TABLE profileTable ADD COLUMN email TEXT ");
        }
    };

    // Jumps from version 1 straight to 11. It carries every change from the intermediate versions,
    // including the ones made by the 7/8/9-to-10 paths. A change made in any later intermediate
    // version has to be repeated here too, or the result fails Room's schema check.
    private static final Migration MIGRATION_1_11 = new Migration(1, 11) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // NOT NULL columns need a DEFAULT for ADD COLUMN in SQLite. Existing profiles get
            // created = 0.
            database.execSQL("ALTER TABLE profileTable ADD COLUMN created INTEGER NOT NULL DEFAULT 0");

            // Only the time_after_* columns listed here are added. The other time_after_* columns
            // used by Profile must already exist at version 1.
            database.execSQL("ALTER TABLE profileTable ADD COLUMN time_after_breakfast_b TEXT");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN time_after_lunch_b TEXT");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN time_after_lunch_e TEXT");

            // Nullable TEXT columns; existing rows get NULL for each of them.
            database.execSQL("ALTER TABLE profileTable ADD COLUMN caregiverContact TEXT ");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN caregiverLevel TEXT ");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN userBeingId TEXT ");
            // DEFAULT 0 is required because of NOT NULL; existing profiles get memberType = 0.
            database.execSQL("ALTER TABLE profileTable ADD COLUMN memberType INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN photoPath TEXT ");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN role TEXT ");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN email TEXT ");

            // Note the spelling timeStamp, with a capital S, in waterTable and dietaryDateTable.
            // The sensor tables use timestamp. Room matches column names against the entity
            // fields, so the spelling must follow WaterRecord and DietaryDate.
            database.execSQL("CREATE TABLE waterTable (id INTEGER NOT NULL, " +
                    "timeStamp INTEGER NOT NULL, userBeingId TEXT, water INTEGER" +
                    " NOT NULL, isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");

            // Every INTEGER NOT NULL column here (mealTime, mealType, the BG values and times,
            // isRead, isUploaded) corresponds to a primitive field. The TEXT columns stay
            // nullable. Changing either side requires changing the other.
            database.execSQL("CREATE TABLE dietaryTable (id INTEGER NOT NULL, " +
                    "userBeingId TEXT, mealTime INTEGER NOT NULL, mealType INTEGER " +
                    "NOT NULL, photoPaths TEXT, ingredientDscs TEXT, ingredientCounts" +
                    " TEXT, servingUnits TEXT, beforeMealGlucose TEXT, afterMealGlucose" +
                    " TEXT, beforeMealBG INTEGER NOT NULL, afterMealBG INTEGER NOT NULL,"
                    + " beforeMealBGTime INTEGER NOT NULL, afterMealBGTime INTEGER NOT " +
                    "NULL, comments TEXT, commentKey TEXT, isRead INTEGER NOT NULL, " +
                    "isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");


            // hasRestored and hasClicked are stored as INTEGER NOT NULL, holding 0 or 1 for the
            // flags.
            database.execSQL("CREATE TABLE dietaryDateTable (id INTEGER NOT NULL, " +
                    "timeStamp INTEGER NOT NULL, userBeingId TEXT, hasRestored INTEGER " +
                    "NOT NULL, hasClicked INTEGER NOT NULL, PRIMARY KEY(id))");

            // muscleMassTable and bodyWaterTable share one layout with a generic value column.
            // timestamp may be null, while value and isUploaded may not.
            database.execSQL("CREATE TABLE muscleMassTable (id INTEGER NOT NULL, " +
                    "timestamp INTEGER, userBeingId TEXT, value REAL NOT NULL, modelName " +
                    "TEXT, macAddress TEXT, isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");

            database.execSQL("CREATE TABLE bodyWaterTable (id INTEGER NOT NULL, " +
                    "timestamp INTEGER, userBeingId TEXT, value REAL NOT NULL, modelName " +
                    "TEXT, macAddress TEXT, isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");


            // Same definition as in the 7-to-10 path. Both copies must match the Temper entity.
            database.execSQL("CREATE TABLE temperTable (id INTEGER NOT NULL, timestamp INTEGER, " +
                    "userBeingId TEXT, temper REAL NOT NULL, modelName TEXT, macAddress TEXT, " +
                    "isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");

            database.execSQL("CREATE TABLE rhTable (id INTEGER NOT NULL, timestamp INTEGER, " +
                    "userBeingId TEXT, rh REAL NOT NULL, modelName TEXT, macAddress TEXT, " +
                    "isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");


            // Same definition as in the 7/8-to-10 paths.
            database.execSQL("CREATE TABLE abMsgTable (id INTEGER NOT NULL, " +
                    "timestamp INTEGER NOT NULL, userBeingId TEXT, strId TEXT," +
                    " name TEXT, PRIMARY KEY(id))");


            // Both created counters default to 0 on existing rows, because NOT NULL requires a
            // default for ADD COLUMN.
            database.execSQL("ALTER TABLE profileTable ADD COLUMN followingCreated INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN followerCreated INTEGER NOT NULL DEFAULT 0");

            // Blood-pressure limits stored as nullable TEXT. Each period gets four columns: sys
            // and dia, each with _l and _h. That makes 20 columns across wakeup, morning, noon,
            // afternoon and night. Existing rows get NULL in all of them.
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

            // Start/end pairs (_b/_e) of nullable TEXT columns for each period. Existing rows get
            // NULL.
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

    // Jumps from version 2 straight to 11. Compared with the 1-to-11 path it leaves out created
    // and the three time_after_* columns, so those must already exist at version 2. Everything
    // else matches the 1-to-11 path statement for statement. Any change to the version-11 schema
    // has to be made in both places.
    private static final Migration MIGRATION_2_11 = new Migration(2, 11) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {

            // Adding a column that already exists at version 2 makes SQLite abort with a
            // duplicate-column error. Only columns missing at version 2 may appear here.
            database.execSQL("ALTER TABLE profileTable ADD COLUMN caregiverContact TEXT ");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN caregiverLevel TEXT ");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN userBeingId TEXT ");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN role TEXT ");
            // DEFAULT 0 is required by NOT NULL; existing profiles get memberType = 0.
            database.execSQL("ALTER TABLE profileTable ADD COLUMN memberType INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN photoPath TEXT ");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN email TEXT ");

            // timeStamp, not timestamp, to match WaterRecord, as in the 1-to-11 path.
            database.execSQL("CREATE TABLE waterTable (id INTEGER NOT NULL, " +
                    "timeStamp INTEGER NOT NULL, userBeingId TEXT, water INTEGER" +
                    " NOT NULL, isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");

            // Must match the dietaryTable definition in the 1-to-11 path and the DietaryRecord
            // entity column for column.
            database.execSQL("CREATE TABLE dietaryTable (id INTEGER NOT NULL, " +
                    "userBeingId TEXT, mealTime INTEGER NOT NULL, mealType INTEGER " +
                    "NOT NULL, photoPaths TEXT, ingredientDscs TEXT, ingredientCounts" +
                    " TEXT, servingUnits TEXT, beforeMealGlucose TEXT, afterMealGlucose" +
                    " TEXT, beforeMealBG INTEGER NOT NULL, afterMealBG INTEGER NOT NULL," +
                    " beforeMealBGTime INTEGER NOT NULL, afterMealBGTime INTEGER NOT " +
                    "NULL, comments TEXT, commentKey TEXT, isRead INTEGER NOT NULL, " +
                    "isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");


            database.execSQL("CREATE TABLE dietaryDateTable (id INTEGER NOT NULL, " +
                    "timeStamp INTEGER NOT NULL, userBeingId TEXT, hasRestored INTEGER " +
                    "NOT NULL, hasClicked INTEGER NOT NULL, PRIMARY KEY(id))");

            database.execSQL("CREATE TABLE muscleMassTable (id INTEGER NOT NULL, " +
                    "timestamp INTEGER, userBeingId TEXT, value REAL NOT NULL, modelName " +
                    "TEXT, macAddress TEXT, isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");

            database.execSQL("CREATE TABLE bodyWaterTable (id INTEGER NOT NULL, " +
                    "timestamp INTEGER, userBeingId TEXT, value REAL NOT NULL, modelName " +
                    "TEXT, macAddress TEXT, isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");


            database.execSQL("CREATE TABLE temperTable (id INTEGER NOT NULL, timestamp INTEGER, " +
                    "userBeingId TEXT, temper REAL NOT NULL, modelName TEXT, macAddress TEXT, " +
                    "isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");

            database.execSQL("CREATE TABLE rhTable (id INTEGER NOT NULL, timestamp INTEGER, " +
                    "userBeingId TEXT, rh REAL NOT NULL, modelName TEXT, macAddress TEXT, " +
                    "isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");


            database.execSQL("CREATE TABLE abMsgTable (id INTEGER NOT NULL, " +
                    "timestamp INTEGER NOT NULL, userBeingId TEXT, strId TEXT," +
                    " name TEXT, PRIMARY KEY(id))");


            // NOT NULL with DEFAULT 0, so existing profiles start both counters at 0.
            database.execSQL("ALTER TABLE profileTable ADD COLUMN followingCreated INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN followerCreated INTEGER NOT NULL DEFAULT 0");

            // 20 nullable TEXT limit columns: sys/dia × _l/_h × five periods. Existing rows get
            // NULL.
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

            // Nullable TEXT start/end pairs for each period; existing rows get NULL.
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
}
