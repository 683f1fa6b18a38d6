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
 * The version number must match the target of every Migration below. Raising it means adding a
 * path from each older version, or Room cannot open a database stored at that older version.
 */
@Database(entities = {Sleep.class,Step.class,Bfp.class,Bmi.class,Bmr.class,Weight.class,
        Co2.class,Pm2_5.class,Pm10.class,Tvocs.class, Afib.class,Bg.class,Bpm.class,Hr.class,Rhr.class,
        Device.class,Communication.class, ReadingsData.class, AlarmData.class, Profile.class,DietaryRecord.class
        , WaterRecord.class, DietaryDate.class, MuscleMass.class, BodyWater.class, Temper.class,Rh.class,AbnormalMsg.class,
        BodyTemper.class,Tracker.class},version =15 )

@TypeConverters(value = {DateConverter.class, ListConverter.class })
public abstract class AppDatabase extends RoomDatabase {
    // Each Migration here jumps straight to version 15 in one step, so it has to create every
    // table and column added since its start version. Room checks the result against the entity
    // schemas, and a column or table left out here fails that check when the database is opened.
    private static final Migration MIGRATION_6_15 = new Migration(6,15) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // SQLite's ALTER TABLE adds only one column per statement, so every new column gets
            // its own execSQL call.
            database.execSQL("ALTER TABLE profileTable ADD COLUMN userBeingId TEXT ");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN role TEXT ");
            // SQLite allows ADD COLUMN with NOT NULL only when a non-null DEFAULT is given,
            // because rows already in the table need a value. Here every existing profile gets
            // memberType 0.
            database.execSQL("ALTER TABLE profileTable ADD COLUMN memberType INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN photoPath TEXT ");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN email TEXT ");
            // The column names, types and nullability in this statement must match the Temper
            // entity exactly, PRIMARY KEY(id) included. Room compares them when the database opens
            // and throws on any difference.
            database.execSQL("CREATE TABLE temperTable (id INTEGER NOT NULL, timestamp INTEGER, userBeingId TEXT, temper REAL NOT NULL, modelName TEXT, macAddress TEXT, isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");
            database.execSQL("CREATE TABLE rhTable (id INTEGER NOT NULL, timestamp INTEGER, userBeingId TEXT, rh REAL NOT NULL, modelName TEXT, macAddress TEXT, isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");
            // Unlike the sensor tables, abMsgTable declares timestamp NOT NULL. The AbnormalMsg
            // entity has to map it the same way, or Room's schema check fails.
            database.execSQL("CREATE TABLE abMsgTable (id INTEGER NOT NULL, timestamp INTEGER NOT NULL, userBeingId TEXT, strId TEXT, name TEXT, PRIMARY KEY(id))");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN followingCreated INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN followerCreated INTEGER NOT NULL DEFAULT 0" );
            // Each of the twenty threshold columns below is TEXT with no default, so profiles that
            // already exist read null for all of them until a new value is written.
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
            // Each time_*_b / time_*_e pair is added as nullable TEXT, just like the threshold
            // columns, so rows from before the migration hold null here as well.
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
            // dietaryTable and readingsTable must already exist in the source version, since ALTER
            // TABLE on a missing table throws and stops the migration.
            database.execSQL("ALTER TABLE dietaryTable ADD COLUMN dietKey TEXT");
            // Existing profiles are filled with these literal defaults: 38.0 for ear, 37.2 for
            // armpit, 37.8 for oral and 38.0 for temporal. Rows inserted later through Room get
            // whatever value the entity supplies, and it can differ from these.
            database.execSQL("ALTER TABLE profileTable ADD COLUMN thermomterEar REAL NOT NULL DEFAULT 38.0");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN thermomterArmpit REAL NOT NULL DEFAULT 37.2");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN thermomterOral REAL NOT NULL DEFAULT 37.8");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN thermomterTemporal REAL NOT NULL DEFAULT 38.0");
            database.execSQL("ALTER TABLE readingsTable ADD COLUMN modelName TEXT");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN activity_service INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN hasAbnormal INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN occurTimestamp INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN duration INTEGER NOT NULL DEFAULT 0");
            // trackerTable uses isSynced where the other sensor tables use isUploaded, and it has
            // no modelName or macAddress columns. The Tracker entity has to follow this shape.
            database.execSQL("CREATE TABLE trackerTable (id INTEGER NOT NULL, timestamp INTEGER, userBeingId TEXT, count INTEGER NOT NULL, boundary REAL NOT NULL, isSynced INTEGER NOT NULL, PRIMARY KEY(id))");
        }
    };


    // Compared with MIGRATION_6_15, this one skips the userBeingId column on profileTable, so a
    // version 7 database is expected to have it already. Running the 6-to-15 steps on it would try
    // to add that column twice, and SQLite rejects a duplicate column name.
    private static final Migration MIGRATION_7_15 = new Migration(7,15) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // This script runs the same statements as MIGRATION_6_15, only without userBeingId. If
            // a schema change is made in one migration, it has to be repeated in all three, or
            // databases upgraded from different versions will end up with different schemas.
            database.execSQL("CREATE TABLE temperTable (id INTEGER NOT NULL, timestamp INTEGER, userBeingId TEXT, temper REAL NOT NULL, modelName TEXT, macAddress TEXT, isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");
            database.execSQL("CREATE TABLE rhTable (id INTEGER NOT NULL, timestamp INTEGER, userBeingId TEXT, rh REAL NOT NULL, modelName TEXT, macAddress TEXT, isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");
            database.execSQL("CREATE TABLE abMsgTable (id INTEGER NOT NULL, timestamp INTEGER NOT NULL, userBeingId TEXT, strId TEXT, name TEXT, PRIMARY KEY(id))");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN role TEXT ");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN memberType INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN photoPath TEXT ");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN email TEXT ");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN followingCreated INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN followerCreated INTEGER NOT NULL DEFAULT 0" );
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
            database.execSQL("ALTER TABLE dietaryTable ADD COLUMN dietKey TEXT");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN thermomterEar REAL NOT NULL DEFAULT 38.0");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN thermomterArmpit REAL NOT NULL DEFAULT 37.2");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN thermomterOral REAL NOT NULL DEFAULT 37.8");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN thermomterTemporal REAL NOT NULL DEFAULT 38.0");
            database.execSQL("ALTER TABLE readingsTable ADD COLUMN modelName TEXT");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN activity_service INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN hasAbnormal INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN occurTimestamp INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN duration INTEGER NOT NULL DEFAULT 0");
            database.execSQL("CREATE TABLE trackerTable (id INTEGER NOT NULL, timestamp INTEGER, userBeingId TEXT, count INTEGER NOT NULL, boundary REAL NOT NULL, isSynced INTEGER NOT NULL, PRIMARY KEY(id))");
        }
    };

    // A version 8 database is expected to have temperTable, rhTable and profileTable.userBeingId
    // already, so only abMsgTable and the later additions are created here. Creating temperTable
    // or rhTable again would fail, because these CREATE TABLE statements have no IF NOT EXISTS.
    private static final Migration MIGRATION_8_15 = new Migration(8,15) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // The ALTER and CREATE statements that follow must stay identical to the matching ones
            // in the other migrations, so a database reaches the same version 15 schema whatever
            // version it started from.
            database.execSQL("CREATE TABLE abMsgTable (id INTEGER NOT NULL, timestamp INTEGER NOT NULL, userBeingId TEXT, strId TEXT, name TEXT, PRIMARY KEY(id))");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN role TEXT ");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN memberType INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN photoPath TEXT ");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN email TEXT ");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN followingCreated INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN followerCreated INTEGER NOT NULL DEFAULT 0" );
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
            database.execSQL("ALTER TABLE dietaryTable ADD COLUMN dietKey TEXT");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN thermomterEar REAL NOT NULL DEFAULT 38.0");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN thermomterArmpit REAL NOT NULL DEFAULT 37.2");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN thermomterOral REAL NOT NULL DEFAULT 37.8");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN thermomterTemporal REAL NOT NULL DEFAULT 38.0");
            database.execSQL("ALTER TABLE readingsTable ADD COLUMN modelName TEXT");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN activity_service INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN hasAbnormal INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN occurTimestamp INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN duration INTEGER NOT NULL DEFAULT 0");
            database.execSQL("CREATE TABLE trackerTable (id INTEGER NOT NULL, timestamp INTEGER, userBeingId TEXT, count INTEGER NOT NULL, boundary REAL NOT NULL, isSynced INTEGER NOT NULL, PRIMARY KEY(id))");

        }
    };
}
