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
 * Room database of the app, including the schema migrations from older versions.
 */
@TypeConverters(value = {DateConverter.class, ListConverter.class})
@Database(entities = {
        Sleep.class,//0
        Step.class,
        Bfp.class,
        Bmi.class,
        Bmr.class,
        Weight.class,//5
        Co2.class,
        Pm2_5.class,
        Pm10.class,
        Tvocs.class,
        Afib.class,//10
        Bg.class,
        Bpm.class,
        Hr.class,
        Rhr.class,
        Device.class,//15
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
public abstract class AppDatabase extends RoomDatabase {

    // Room applies this as a single jump from version 1 to 14, so no intermediate migrations run
    // on top of it. It must therefore contain every schema change from 1 onward, in an order where
    // each table exists before it is altered.
    private static final Migration MIGRATION_1_14 = new Migration(1, 14) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // SQLite rejects ADD COLUMN with NOT NULL unless a DEFAULT is given. The DEFAULT 0
            // also fills this column for every existing profile row.
            database.execSQL("ALTER TABLE profileTable ADD COLUMN created INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN time_after_breakfast_b TEXT");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN time_after_lunch_b TEXT");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN time_after_lunch_e TEXT");
            // Columns without NOT NULL come back as null for existing rows, so the entity fields
            // they map to must be nullable object types.
            database.execSQL("ALTER TABLE profileTable ADD COLUMN caregiverContact TEXT ");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN caregiverLevel TEXT ");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN userBeingId TEXT ");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN memberType INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN photoPath TEXT ");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN role TEXT ");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN email TEXT ");

            // The column names, types, nullability and primary key here must match what Room
            // derives from the entity exactly. Otherwise Room's schema check after migration
            // throws and the database will not open.
            database.execSQL("CREATE TABLE waterTable (id INTEGER NOT NULL, timeStamp INTEGER NOT NULL, userBeingId TEXT, " +
                    "water INTEGER NOT NULL, isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");
            // The list-like columns are plain TEXT because the ListConverter registered on the
            // class stores them as strings.
            database.execSQL("CREATE TABLE dietaryTable (id INTEGER NOT NULL, userBeingId TEXT, " +
                    "mealTime INTEGER NOT NULL, mealType INTEGER NOT NULL, photoPaths TEXT, ingredientDscs TEXT, ingredientCounts TEXT, " +
                    "servingUnits TEXT, beforeMealGlucose TEXT, afterMealGlucose TEXT, beforeMealBG INTEGER NOT NULL, afterMealBG INTEGER NOT NULL, " +
                    "beforeMealBGTime INTEGER NOT NULL, " + "afterMealBGTime INTEGER NOT NULL, comments TEXT, commentKey TEXT, isRead INTEGER NOT NULL, " +
                    "isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");
            database.execSQL("CREATE TABLE dietaryDateTable (id INTEGER NOT NULL, timeStamp INTEGER NOT NULL, " +
                    "userBeingId TEXT, hasRestored INTEGER NOT NULL, hasClicked INTEGER NOT NULL, PRIMARY KEY(id))");
            // In these measurement tables timestamp is nullable, while waterTable and abMsgTable
            // declare it NOT NULL. Each table must keep the nullability its own entity expects.
            database.execSQL("CREATE TABLE muscleMassTable (id INTEGER NOT NULL, timestamp INTEGER, " +
                    "userBeingId TEXT, value REAL NOT NULL, modelName TEXT, macAddress TEXT, isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");
            database.execSQL("CREATE TABLE bodyWaterTable (id INTEGER NOT NULL, timestamp INTEGER, " +
                    "userBeingId TEXT, value REAL NOT NULL, modelName TEXT, macAddress TEXT, isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");
            database.execSQL("CREATE TABLE temperTable (id INTEGER NOT NULL, timestamp INTEGER, " +
                    "userBeingId TEXT, temper REAL NOT NULL, modelName TEXT, macAddress TEXT, isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");
            database.execSQL("CREATE TABLE rhTable (id INTEGER NOT NULL, timestamp INTEGER, " +
                    "userBeingId TEXT, rh REAL NOT NULL, modelName TEXT, macAddress TEXT, isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");
            database.execSQL("CREATE TABLE abMsgTable (id INTEGER NOT NULL, timestamp INTEGER NOT NULL, " +
                    "userBeingId TEXT, strId TEXT, name TEXT, PRIMARY KEY(id))");
            // These columns and everything below also appear in MIGRATION_10_13. Room picks only
            // one path per upgrade, so both migrations must hold the same statements for a
            // database to end up identical whichever way it came.
            database.execSQL("ALTER TABLE profileTable ADD COLUMN followingCreated INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN followerCreated INTEGER NOT NULL DEFAULT 0");


            // These are twenty nullable TEXT columns covering low and high systolic and diastolic
            // values for five periods of the day. Existing rows start with null in all of them.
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

            // These time range columns come in begin and end pairs, marked by the _b and _e
            // suffixes, one pair per period.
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
            database.execSQL("CREATE TABLE bodyTemperTable (id INTEGER NOT NULL, timestamp INTEGER, userBeingId TEXT, " +
                    "bodyTemper REAL NOT NULL, modelName TEXT, macAddress TEXT, isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");
            // This runs after dietaryTable is created earlier in the same method. Moving it above
            // that CREATE would fail because the table would not exist yet.
            database.execSQL("ALTER TABLE dietaryTable ADD COLUMN dietKey TEXT");
            // Existing profiles receive these per-site default temperatures instead of 0, since
            // the column is NOT NULL and every row needs a value. The entity's field defaults
            // should match them so new and migrated rows agree.
            database.execSQL("ALTER TABLE profileTable ADD COLUMN thermomterEar REAL NOT NULL DEFAULT 38.0");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN thermomterArmpit REAL NOT NULL DEFAULT 37.2");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN thermomterOral REAL NOT NULL DEFAULT 37.8");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN thermomterTemporal REAL NOT NULL DEFAULT 38.0");

            // readingsTable is assumed to exist already in version 1, as no statement here creates
            // it.
            database.execSQL("ALTER TABLE readingsTable ADD COLUMN modelName TEXT");
        }
    };



    // This covers the jump from version 10 to 13. It assumes the version 10 schema already has
    // waterTable, dietaryTable and the earlier profile columns, and adds only what came after.
    private static final Migration MIGRATION_10_13 = new Migration(10, 13) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // Adding a column that already exists makes SQLite throw. This migration must
            // therefore only be applied to databases that are truly at version 10.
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
            // This statement matches the one in MIGRATION_1_14 and MIGRATION_11_13 word for word.
            // A difference between them would leave databases with different schemas depending on
            // their upgrade path.
            database.execSQL("CREATE TABLE bodyTemperTable (id INTEGER NOT NULL, timestamp INTEGER, userBeingId TEXT, " +
                    "bodyTemper REAL NOT NULL, modelName TEXT, macAddress TEXT, isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");
            database.execSQL("ALTER TABLE dietaryTable ADD COLUMN dietKey TEXT");

        }
    };

    // This covers the jump from version 11 to 13. It holds only the tail of MIGRATION_10_13, so a
    // version 11 database already has the bloodpressure threshold and time columns.
    private static final Migration MIGRATION_11_13 = new Migration(11, 13) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // This fails if bodyTemperTable already exists, so the start version must really be
            // 11.
            database.execSQL("CREATE TABLE bodyTemperTable (id INTEGER NOT NULL, timestamp INTEGER, userBeingId TEXT, " +
                    "bodyTemper REAL NOT NULL, modelName TEXT, macAddress TEXT, isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");
            database.execSQL("ALTER TABLE dietaryTable ADD COLUMN dietKey TEXT");

        }
    };

    // This covers the jump from version 12 to 13. The only change is the dietKey column, which is
    // the final step shared by all the migrations above.
    private static final Migration MIGRATION_12_13 = new Migration(12, 13) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // dietKey is nullable, so existing dietary records keep null here until they are
            // written again.
            database.execSQL("ALTER TABLE dietaryTable ADD COLUMN dietKey TEXT");

        }
    };


}
