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
 * Every entity listed here must have a table whose schema matches it after any migration runs.
 * Adding an entity or changing a field needs a version bump and a matching migration, or Room
 * refuses to open an existing database.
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
},version = 15)
@TypeConverters({DateConverter.class, ListConverter.class})
public abstract class AppDatabase extends RoomDatabase {

    // Migrates a version 7 database straight to version 14 in one step. Room looks up a registered
    // path from the installed version to the target, so each start version gets its own migration
    // body rather than chaining 7 to 8 to 9. After it runs, Room checks every table against the
    // entity classes listed above. Any mismatch in column name, type, nullability or primary key
    // makes the open fail, so these SQL strings must stay in step with the entity fields.
    private static final Migration MIGRATION_7_14 = new Migration(7,14) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            //add temp and rh table,abnormal msg table
            String temperCr = "CREATE TABLE temperTable " +
                    "(id INTEGER NOT NULL, " +
                    "timestamp INTEGER, userBeingId TEXT, " +
                    "temper REAL NOT NULL, " +
                    "modelName TEXT, " +
                    "macAddress TEXT, " +
                    "isUploaded INTEGER NOT NULL, " +
                    "PRIMARY KEY(id))";
            // CREATE TABLE without IF NOT EXISTS throws if the table is already there. That only
            // stays safe because this body runs just for a version 7 database.
            database.execSQL(temperCr);

            String rhCr = "CREATE TABLE rhTable " +
                    "(id INTEGER NOT NULL, " +
                    "timestamp INTEGER, " +
                    "userBeingId TEXT, " +
                    "rh REAL NOT NULL, " +
                    "modelName TEXT, " +
                    "macAddress TEXT, " +
                    "isUploaded INTEGER NOT NULL, " +
                    "PRIMARY KEY(id))";
            database.execSQL(rhCr);

            // The timestamp is NOT NULL here, unlike the reading tables where it may be null. The
            // AbnormalMsg entity must match this.
            String abMsgCr = "CREATE TABLE abMsgTable " +
                    "(id INTEGER NOT NULL, " +
                    "timestamp INTEGER NOT NULL, " +
                    "userBeingId TEXT, " +
                    "strId TEXT, " +
                    "name TEXT, " +
                    "PRIMARY KEY(id))";
            database.execSQL(abMsgCr);


            // ALTER TABLE ADD COLUMN fails with a duplicate column error if the column already
            // exists. So each migration may add only the columns its start version lacks. Adding
            // one here that version 7 already has would abort the whole upgrade.
            database.execSQL("ALTER TABLE profileTable ADD COLUMN role TEXT ");
            // SQLite only accepts ADD COLUMN with NOT NULL when a DEFAULT is also given. Existing
            // profile rows take 0 here. Every NOT NULL column added below follows the same rule.
            database.execSQL("ALTER TABLE profileTable ADD COLUMN memberType INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN photoPath TEXT ");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN email TEXT ");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN followingCreated INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN followerCreated INTEGER NOT NULL DEFAULT 0");

            // These threshold columns are added without a default, so existing profiles hold NULL
            // in each of them until they are written. Code reading them must allow for null.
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


            // The time window columns are also nullable TEXT, so profiles that existed before the
            // upgrade start with no windows set.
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

            // The columns follow the same layout as temperTable and rhTable, with bodyTemper as
            // the REAL NOT NULL value. The BodyTemper entity has to match it column for column.
            String bdMsgCr = "CREATE TABLE bodyTemperTable " +
                    "(id INTEGER NOT NULL, " +
                    "timestamp INTEGER, " +
                    "userBeingId TEXT, " +
                    "bodyTemper REAL NOT NULL, " +
                    "modelName TEXT, " +
                    "macAddress TEXT, " +
                    "isUploaded INTEGER NOT NULL, " +
                    "PRIMARY KEY(id))";
            database.execSQL(bdMsgCr);

            // New and existing dietary rows get a NULL dietKey until one is set.
            database.execSQL("ALTER TABLE dietaryTable ADD COLUMN dietKey TEXT");


            // Rows already in profileTable take these defaults: ear 38.0, armpit 37.2, oral 37.8
            // and temporal 38.0. Rows inserted later through Room get whatever the entity
            // supplies. The column names keep the spelling thermomter, and the entity must use the
            // same spelling or the schema check fails.
            database.execSQL("ALTER TABLE profileTable ADD COLUMN thermomterEar REAL NOT NULL DEFAULT 38.0");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN thermomterArmpit REAL NOT NULL DEFAULT 37.2");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN thermomterOral REAL NOT NULL DEFAULT 37.8");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN thermomterTemporal REAL NOT NULL DEFAULT 38.0");

            // Existing readings get a NULL modelName.
            database.execSQL("ALTER TABLE readingsTable ADD COLUMN modelName TEXT");
        }
    };

    // Migrates a version 8 database to version 14. It is the same as the version 7 body except
    // that it does not create temperTable or rhTable. Creating them again would throw, because
    // they already exist at version 8.
    private static final Migration MIGRATION_8_14 = new Migration(8,14) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // The abMsgTable definition must stay identical to the one in the version 7 migration.
            // Both have to produce the schema Room checks for.
            String abMsgCr = "CREATE TABLE abMsgTable " +
                    "(id INTEGER NOT NULL, " +
                    "timestamp INTEGER NOT NULL, " +
                    "userBeingId TEXT, " +
                    "strId TEXT, " +
                    "name TEXT, " +
                    "PRIMARY KEY(id))";
            database.execSQL(abMsgCr);


            // Version 8 still lacks role, memberType and photoPath, so they are added here, unlike
            // the version 9 path.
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


            // This must match the bodyTemperTable definition in the other migrations, so that
            // every upgrade path ends on the same schema.
            String bdMsgCr = "CREATE TABLE bodyTemperTable " +
                    "(id INTEGER NOT NULL, " +
                    "timestamp INTEGER, " +
                    "userBeingId TEXT, " +
                    "bodyTemper REAL NOT NULL, " +
                    "modelName TEXT, " +
                    "macAddress TEXT, " +
                    "isUploaded INTEGER NOT NULL, " +
                    "PRIMARY KEY(id))";
            database.execSQL(bdMsgCr);

            database.execSQL("ALTER TABLE dietaryTable ADD COLUMN dietKey TEXT");


            database.execSQL("ALTER TABLE profileTable ADD COLUMN thermomterEar REAL NOT NULL DEFAULT 38.0");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN thermomterArmpit REAL NOT NULL DEFAULT 37.2");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN thermomterOral REAL NOT NULL DEFAULT 37.8");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN thermomterTemporal REAL NOT NULL DEFAULT 38.0");

            database.execSQL("ALTER TABLE readingsTable ADD COLUMN modelName TEXT");
        }
    };

    // Migrates a version 9 database to version 14. It creates no abMsgTable and adds no role,
    // memberType or photoPath, because version 9 already has them. Any change made to the version
    // 14 schema has to be repeated in all three bodies, or one path will fail Room's check.
    private static final Migration MIGRATION_9_14 = new Migration(9,14) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {


            // Adding any column that version 9 already contains would abort with a duplicate
            // column error. This list therefore starts at email.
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


            // This must stay identical to the matching statements in the version 7 and version 8
            // migrations.
            String bdMsgCr = "CREATE TABLE bodyTemperTable " +
                    "(id INTEGER NOT NULL, " +
                    "timestamp INTEGER, " +
                    "userBeingId TEXT, " +
                    "bodyTemper REAL NOT NULL, " +
                    "modelName TEXT, " +
                    "macAddress TEXT, " +
                    "isUploaded INTEGER NOT NULL, " +
                    "PRIMARY KEY(id))";
            database.execSQL(bdMsgCr);

            database.execSQL("ALTER TABLE dietaryTable ADD COLUMN dietKey TEXT");


            // Uses the same defaults as the other paths, so upgraded profiles hold the same values
            // whichever version they came from.
            database.execSQL("ALTER TABLE profileTable ADD COLUMN thermomterEar REAL NOT NULL DEFAULT 38.0");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN thermomterArmpit REAL NOT NULL DEFAULT 37.2");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN thermomterOral REAL NOT NULL DEFAULT 37.8");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN thermomterTemporal REAL NOT NULL DEFAULT 38.0");

            database.execSQL("ALTER TABLE readingsTable ADD COLUMN modelName TEXT");
        }
    };



}
