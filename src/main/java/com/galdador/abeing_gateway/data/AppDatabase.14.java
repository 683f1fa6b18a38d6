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
 * Room checks the tables left by a migration against these entities when the database opens. Each
 * migration's column names, types, nullability and primary keys must match the entity classes
 * exactly, or opening the database fails.
 */
@Database(entities = {Sleep.class, Step.class, Bfp.class, Bmi.class, Bmr.class, Weight.class,
        Co2.class, Pm2_5.class, Pm10.class, Tvocs.class, Afib.class, Bg.class, Bpm.class,
        Hr.class, Rhr.class, Device.class, Communication.class, ReadingsData.class, AlarmData.class,
        Profile.class, DietaryRecord.class, WaterRecord.class, DietaryDate.class, MuscleMass.class,
        BodyWater.class, Temper.class, Rh.class, AbnormalMsg.class, BodyTemper.class, Tracker.class}, version = 15)
@TypeConverters({DateConverter.class, ListConverter.class})

public abstract class AppDatabase extends RoomDatabase {



    //room database migration start
    private static final Migration MIGRATION_3_14 = new Migration(3, 14) {
        // Room runs this inside a transaction. If any statement throws, the whole upgrade rolls
        // back and the database stays at version 3.
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // ALTER TABLE ADD COLUMN fails if the column already exists. Running this against a
            // profileTable that already has these columns aborts the migration.
            database.execSQL("ALTER TABLE profileTable ADD COLUMN caregiverContact TEXT ");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN caregiverLevel TEXT ");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN userBeingId TEXT ");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN role TEXT ");
            // SQLite rejects adding a NOT NULL column without a default. DEFAULT 0 also fills the
            // column for every existing profile row.
            database.execSQL("ALTER TABLE profileTable ADD COLUMN memberType INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN photoPath TEXT ");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN email TEXT ");
            // Dropping and recreating discards every stored water record. The statement has no IF
            // EXISTS, so a version 3 database is assumed to already hold waterTable; without it,
            // the migration fails.
            database.execSQL("DROP TABLE waterTable");
            // This schema must match WaterRecord. water and isUploaded are NOT NULL with no
            // default, so inserts must supply them.
            database.execSQL("CREATE TABLE waterTable (" +
                    "id INTEGER NOT NULL, " +
                    "timeStamp INTEGER NOT NULL, " +
                    "userBeingId TEXT, " +
                    "water INTEGER NOT NULL, " +
                    "isUploaded INTEGER NOT NULL, " +
                    "PRIMARY KEY(id))");
            // hasRestored and hasClicked are NOT NULL with no default, so every insert has to set
            // both flags.
            database.execSQL("CREATE TABLE dietaryDateTable (" +
                    "id INTEGER NOT NULL, " +
                    "timeStamp INTEGER NOT NULL, " +
                    "userBeingId TEXT, " +
                    "hasRestored INTEGER NOT NULL, " +
                    "hasClicked INTEGER NOT NULL, " +
                    "PRIMARY KEY(id))");
            // The sensor tables share one layout with a nullable timestamp and a NOT NULL reading.
            // Only the reading column's name differs (value, temper, rh, bodyTemper).
            database.execSQL("CREATE TABLE muscleMassTable (id INTEGER NOT NULL, timestamp INTEGER, userBeingId TEXT, value REAL NOT NULL, " +
                    "modelName TEXT, macAddress TEXT, isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");
            database.execSQL("CREATE TABLE bodyWaterTable (id INTEGER NOT NULL, timestamp INTEGE" +
                    "\uff32, userBeingId TEXT, value REAL NOT NULL, " +
                    "modelName TEXT, macAddress TEXT, isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");
            database.execSQL("CREATE TABLE temperTable (id INTEGER NOT NULL, timestamp INTEGER, userBeingId TEXT, temper REAL NOT NULL, " +
                    "modelName TEXT, macAddress TEXT, isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");
            database.execSQL("CREATE TABLE rhTable (id INTEGER NOT NULL, timestamp INTEGER, userBeingId TEXT, rh REAL NOT NULL, " +
                    "modelName TEXT, macAddress TEXT, isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");
            // Unlike the sensor tables, abMsgTable declares timestamp NOT NULL. The matching
            // entity field therefore has to be non-nullable.
            database.execSQL("CREATE TABLE abMsgTable (id INTEGER NOT NULL, timestamp INTEGER NOT NULL, userBeingId TEXT, " +
                    "strId TEXT, name TEXT, PRIMARY KEY(id))");
            // Existing profiles start with 0 in both created flags. Their NOT NULL declaration
            // needs the default.
            database.execSQL("ALTER TABLE profileTable ADD COLUMN followingCreated INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN followerCreated INTEGER NOT NULL DEFAULT 0");
            // These threshold columns are nullable TEXT, so existing profiles read null for every
            // band until a value is written.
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

            // These are begin/end pairs per period, stored as nullable TEXT. Older rows get null.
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

            // This follows the same shared sensor layout. bodyTemper is NOT NULL, so every insert
            // must supply it.
            database.execSQL("CREATE TABLE bodyTemperTable (id INTEGER NOT NULL, timestamp INTEGER, userBeingId TEXT, bodyTemper REAL NOT NULL, " +
                    "modelName TEXT, macAddress TEXT, isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");

            // dietaryTable must already exist at version 3, because this path never creates it.
            database.execSQL("ALTER TABLE dietaryTable ADD COLUMN dietKey TEXT");

            // Existing profiles receive these values. For example, a version 3 profile ends up
            // with thermomterEar 38.0 and thermomterArmpit 37.2 without any code writing them.
            database.execSQL("ALTER TABLE profileTable ADD COLUMN thermomterEar REAL NOT NULL DEFAULT 38.0");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN thermomterArmpit REAL NOT NULL DEFAULT 37.2");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN thermomterOral REAL NOT NULL DEFAULT 37.8");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN thermomterTemporal REAL NOT NULL DEFAULT 38.0");

            // readingsTable must already exist at the start version. Existing readings get a null
            // modelName.
            database.execSQL("ALTER TABLE readingsTable ADD COLUMN modelName TEXT");
        }
    };

    // This repeats the steps of MIGRATION_3_14, except that waterTable and dietaryTable are
    // created fresh because a version 2 database has neither. Any schema change made to one of the
    // two migrations has to be mirrored in the other.
    private static final Migration MIGRATION_2_14 = new Migration(2, 14) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE profileTable ADD COLUMN caregiverContact TEXT ");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN caregiverLevel TEXT ");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN userBeingId TEXT ");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN role TEXT ");
            // DEFAULT 0 is needed for the same NOT NULL rule. Existing profiles get memberType 0.
            database.execSQL("ALTER TABLE profileTable ADD COLUMN memberType INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN photoPath TEXT ");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN email TEXT ");
            // There is no DROP before this CREATE, so a version 2 database must not already
            // contain waterTable, or this statement fails.
            database.execSQL("CREATE TABLE waterTable (" +
                    "id INTEGER NOT NULL, " +
                    "timeStamp INTEGER NOT NULL, " +
                    "userBeingId TEXT, " +
                    "water INTEGER NOT NULL, " +
                    "isUploaded INTEGER NOT NULL, " +
                    "PRIMARY KEY(id))");
            // This creates dietaryTable without dietKey, which is added later. The order matters
            // because the ALTER further down needs this table to exist first.
            database.execSQL("CREATE TABLE dietaryTable (" +
                    "id INTEGER NOT NULL, " +
                    "userBeingId TEXT, " +
                    "mealTime INTEGER NOT NULL, " +
                    "mealType INTEGER NOT NULL, " +
                    "photoPaths TEXT, " +
                    "ingredientDscs TEXT, " +
                    "ingredientCounts TEXT, " +
                    "servingUnits TEXT, " +
                    "beforeMealGlucose TEXT, " +
                    "afterMealGlucose TEXT, " +
                    "beforeMealBG INTEGER NOT NULL, " +
                    "afterMealBG INTEGER NOT NULL, " +
                    "beforeMealBGTime INTEGER NOT NULL, " +
                    "afterMealBGTime INTEGER NOT NULL, " +
                    "comments TEXT, " +
                    "commentKey TEXT, " +
                    "isRead INTEGER NOT NULL, " +
                    "isUploaded INTEGER NOT NULL, " +
                    "PRIMARY KEY(id))");
            database.execSQL("CREATE TABLE dietaryDateTable (" +
                    "id INTEGER NOT NULL, " +
                    "timeStamp INTEGER NOT NULL, " +
                    "userBeingId TEXT, " +
                    "hasRestored INTEGER NOT NULL, " +
                    "hasClicked INTEGER NOT NULL, " +
                    "PRIMARY KEY(id))");
            database.execSQL("CREATE TABLE muscleMassTable (id INTEGER NOT NULL, timestamp INTEGER, userBeingId TEXT, value REAL NOT NULL, " +
                    "modelName TEXT, macAddress TEXT, isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");
            database.execSQL("CREATE TABLE bodyWaterTable (id INTEGER NOT NULL, timestamp INTEGER, userBeingId TEXT, value REAL NOT NULL, " +
                    "modelName TEXT, macAddress TEXT, isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");
            database.execSQL("CREATE TABLE temperTable (id INTEGER NOT NULL, timestamp INTEGER, userBeingId TEXT, temper REAL NOT NULL, " +
                    "modelName TEXT, macAddress TEXT, isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");
            database.execSQL("CREATE TABLE rhTable (id INTEGER NOT NULL, timestamp INTEGER, userBeingId TEXT, rh REAL NOT NULL, " +
                    "modelName TEXT, macAddress TEXT, isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");
            database.execSQL("CREATE TABLE abMsgTable (id INTEGER NOT NULL, timestamp INTEGER NOT NULL, userBeingId TEXT, " +
                    "strId TEXT, name TEXT, PRIMARY KEY(id))");
            // The NOT NULL default fills 0 into every existing profile row, as in the version 3
            // path.
            database.execSQL("ALTER TABLE profileTable ADD COLUMN followingCreated INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN followerCreated INTEGER NOT NULL DEFAULT 0");
            // These are nullable TEXT with no default. Rows that existed before the upgrade hold
            // null in each of them.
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

            database.execSQL("CREATE TABLE bodyTemperTable (id INTEGER NOT NULL, timestamp INTEGER, userBeingId TEXT, bodyTemper REAL NOT NULL, " +
                    "modelName TEXT, macAddress TEXT, isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");
            // This runs after dietaryTable was created above. Moving it before that CREATE would
            // fail.
            database.execSQL("ALTER TABLE dietaryTable ADD COLUMN dietKey TEXT");

            // This gives the same per-profile defaults as the version 3 path. They must stay equal
            // to it and to the entity, so that both upgrade routes yield identical data.
            database.execSQL("ALTER TABLE profileTable ADD COLUMN thermomterEar REAL NOT NULL DEFAULT 38.0");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN thermomterArmpit REAL NOT NULL DEFAULT 37.2");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN thermomterOral REAL NOT NULL DEFAULT 37.8");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN thermomterTemporal REAL NOT NULL DEFAULT 38.0");

            // readingsTable has to exist in a version 2 database as well, since neither path
            // creates it.
            database.execSQL("ALTER TABLE readingsTable ADD COLUMN modelName TEXT");
        }
    };
    //room database migration end
}
