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
 * Room checks the opened file's schema against these entities and this version. Any change to an
 * entity's columns needs a higher version and a migration to it from every version that devices
 * may still hold.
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
        }, version = 15)

@TypeConverters({DateConverter.class, ListConverter.class})
public abstract class AppDatabase extends RoomDatabase {
    // Each migration here jumps straight to 15, so each must repeat every change made after its
    // start version. This one is the 13→15 changes plus dietKey on dietaryTable.
    private static final Migration MIGRATION_12_15 = new Migration(12, 15) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // A nullable TEXT column needs no default. Existing rows read back as null.
            database.execSQL("ALTER TABLE dietaryTable ADD COLUMN dietKey TEXT");
            // SQLite refuses to add a NOT NULL column without a non-null default, so existing
            // profile rows take these values. They must match the entity's column types and
            // nullability, or Room's schema check fails after migrating.
            database.execSQL("ALTER TABLE profileTable ADD COLUMN thermomterEar REAL NOT NULL DEFAULT 38.0");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN thermomterArmpit REAL NOT NULL DEFAULT 37.2");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN thermomterOral REAL NOT NULL DEFAULT 37.8");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN thermomterTemporal REAL NOT NULL DEFAULT 38.0");
            database.execSQL("ALTER TABLE readingsTable ADD COLUMN modelName TEXT");

            // These four columns and trackerTable make up the whole 14→15 step. They are repeated
            // verbatim in every migration to 15.
            database.execSQL("ALTER TABLE profileTable ADD COLUMN activity_service INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN hasAbnormal INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN occurTimestamp INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN duration INTEGER NOT NULL DEFAULT 0");
            // There is no IF NOT EXISTS, so this fails if trackerTable is already present. The
            // column names, types, NOT NULL flags and primary key must match the Tracker entity
            // exactly, or Room rejects the result.
            database.execSQL("CREATE TABLE trackerTable (id INTEGER NOT NULL, " +
                    "timestamp INTEGER, userBeingId TEXT, count INTEGER NOT NULL, boundary REAL NOT NULL, " +
                    "isSynced INTEGER NOT NULL, PRIMARY KEY(id))");
        }
    };

    // This is the 14→15 changes plus the four profile thermometer columns and modelName on
    // readingsTable.
    private static final Migration MIGRATION_13_15 = new Migration(13, 15) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // The defaults fill rows that existed before the upgrade. Rows written later take
            // whatever the app stores.
            database.execSQL("ALTER TABLE profileTable ADD COLUMN thermomterEar REAL NOT NULL DEFAULT 38.0");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN thermomterArmpit REAL NOT NULL DEFAULT 37.2");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN thermomterOral REAL NOT NULL DEFAULT 37.8");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN thermomterTemporal REAL NOT NULL DEFAULT 38.0");
            database.execSQL("ALTER TABLE readingsTable ADD COLUMN modelName TEXT");

            database.execSQL("ALTER TABLE profileTable ADD COLUMN activity_service INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN hasAbnormal INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN occurTimestamp INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN duration INTEGER NOT NULL DEFAULT 0");
            database.execSQL("CREATE TABLE trackerTable (id INTEGER NOT NULL, " +
                    "timestamp INTEGER, userBeingId TEXT, count INTEGER NOT NULL, boundary REAL NOT NULL, " +
                    "isSynced INTEGER NOT NULL, PRIMARY KEY(id))");
        }
    };

    // This is the smallest step. Every other migration ends with these same five statements.
    private static final Migration MIGRATION_14_15 = new Migration(14, 15) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // Adding a column that already exists makes SQLite throw, so a database must not run
            // these twice. The start version in the constructor is what keeps each set from
            // running twice.
            database.execSQL("ALTER TABLE profileTable ADD COLUMN activity_service INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN hasAbnormal INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN occurTimestamp INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN duration INTEGER NOT NULL DEFAULT 0");
            database.execSQL("CREATE TABLE trackerTable (id INTEGER NOT NULL, " +
                    "timestamp INTEGER, userBeingId TEXT, count INTEGER NOT NULL, boundary REAL NOT NULL, " +
                    "isSynced INTEGER NOT NULL, PRIMARY KEY(id))");
        }
    };
    // This is the 11→15 changes plus the followingCreated/followerCreated flags and the
    // blood-pressure range and time-slot columns on profileTable. The only difference from 9→15 is
    // the email column.
    private static final Migration MIGRATION_10_15 = new Migration(10, 15) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // The INTEGER NOT NULL DEFAULT 0 columns start at 0 for every profile row that already
            // exists.
            database.execSQL("ALTER TABLE profileTable ADD COLUMN followingCreated INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN followerCreated INTEGER NOT NULL DEFAULT 0");
            // The range and time-slot columns are nullable TEXT, so old rows hold null until the
            // app writes them.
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

            // This bodyTemperTable definition must stay identical to the one in MIGRATION_9_15 and
            // MIGRATION_11_15, and to the BodyTemper entity, since all three paths must end in the
            // same schema.
            database.execSQL("CREATE TABLE bodyTemperTable (id INTEGER NOT NULL, timestamp INTEGER, userBeingId TEXT, bodyTemper REAL NOT NULL, modelName TEXT, macAddress TEXT, isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");
            // From here on, the statements are the same as in MIGRATION_11_15, in the same order.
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
            database.execSQL("CREATE TABLE trackerTable (id INTEGER NOT NULL, " +
                    "timestamp INTEGER, userBeingId TEXT, count INTEGER NOT NULL, boundary REAL NOT NULL, " +
                    "isSynced INTEGER NOT NULL, PRIMARY KEY(id))");
        }
    };

    // This is the 12→15 changes plus the new bodyTemperTable.
    private static final Migration MIGRATION_11_15 = new Migration(11, 15) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // Creating the table before the ALTERs does not matter for correctness, because no
            // statement here depends on another. If any statement throws, the upgrade fails.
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
            database.execSQL("CREATE TABLE trackerTable (id INTEGER NOT NULL, " +
                    "timestamp INTEGER, userBeingId TEXT, count INTEGER NOT NULL, boundary REAL NOT NULL, " +
                    "isSynced INTEGER NOT NULL, PRIMARY KEY(id))");
        }
    };

    // This is the longest path: the 10→15 changes plus email on profileTable.
    private static final Migration MIGRATION_9_15 = new Migration(9, 15) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // The trailing space in this SQL is harmless. The column is nullable TEXT like the
            // others.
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
            // Everything after email repeats MIGRATION_10_15 in order. An edit to any shared step
            // has to be copied into each migration whose range covers it.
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
            database.execSQL("CREATE TABLE trackerTable (id INTEGER NOT NULL, " +
                    "timestamp INTEGER, userBeingId TEXT, count INTEGER NOT NULL, boundary REAL NOT NULL, " +
                    "isSynced INTEGER NOT NULL, PRIMARY KEY(id))");
        }
    };

}
