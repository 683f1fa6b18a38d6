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
import android.arch.persistence.room.Room;
import android.content.Context;
import com.galdador.abeing_gateway.data.daos.DietaryDao;
import com.galdador.abeing_gateway.data.daos.DietaryDateDao;
import com.galdador.abeing_gateway.data.daos.ProfileDao;
import com.galdador.abeing_gateway.data.daos.ReadingsDao;
import com.galdador.abeing_gateway.data.daos.WaterDao;
import com.galdador.abeing_gateway.data.daos.activity.SleepDao;
import com.galdador.abeing_gateway.data.daos.activity.StepDao;
import com.galdador.abeing_gateway.data.daos.activity.TrackerDao;
import com.galdador.abeing_gateway.data.daos.alarm.AlarmDao;
import com.galdador.abeing_gateway.data.daos.bodyComposition.BfpDao;
import com.galdador.abeing_gateway.data.daos.bodyComposition.BmiDao;
import com.galdador.abeing_gateway.data.daos.bodyComposition.BmrDao;
import com.galdador.abeing_gateway.data.daos.bodyComposition.BodyTemperDao;
import com.galdador.abeing_gateway.data.daos.bodyComposition.BodyWaterDao;
import com.galdador.abeing_gateway.data.daos.bodyComposition.MuscleMassDao;
import com.galdador.abeing_gateway.data.daos.bodyComposition.WeightDao;
import com.galdador.abeing_gateway.data.daos.communication.CommunicationDao;
import com.galdador.abeing_gateway.data.daos.device.DeviceDao;
import com.galdador.abeing_gateway.data.daos.environment.Co2Dao;
import com.galdador.abeing_gateway.data.daos.environment.Pm10Dao;
import com.galdador.abeing_gateway.data.daos.environment.Pm2_5Dao;
import com.galdador.abeing_gateway.data.daos.environment.RhDao;
import com.galdador.abeing_gateway.data.daos.environment.TemperDao;
import com.galdador.abeing_gateway.data.daos.environment.TvocsDao;
import com.galdador.abeing_gateway.data.daos.familySharing.AbMsgDao;
import com.galdador.abeing_gateway.data.daos.phsiological.AfibDao;
import com.galdador.abeing_gateway.data.daos.phsiological.BgDao;
import com.galdador.abeing_gateway.data.daos.phsiological.BpmDao;
import com.galdador.abeing_gateway.data.daos.phsiological.HrDao;
import com.galdador.abeing_gateway.data.daos.phsiological.RhrDao;

/**
 * Room checks the stored schema against these entities when the database opens. Any change to an
 * entity's columns needs a new version number and a migration, or opening fails.
 */
@Database(entities = {Sleep.class, Step.class, Bfp.class, Bmi.class, Bmr.class, Weight.class,
        Co2.class, Pm2_5.class, Pm10.class, Tvocs.class, Afib.class, Bg.class, Bpm.class, Hr.class, Rhr.class,
        Device.class, Communication.class, ReadingsData.class, AlarmData.class, Profile.class, DietaryRecord.class, WaterRecord.class,
        DietaryDate.class, MuscleMass.class, BodyWater.class, Temper.class, Rh.class, AbnormalMsg.class,
        BodyTemper.class, Tracker.class}, version = 15)
@TypeConverters({DateConverter.class, ListConverter.class})
public abstract class AppDatabase extends RoomDatabase {
    private static AppDatabase INSTANCE = null;

    // 製作一個migration物件
    private static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        // Room runs migrate inside the upgrade transaction. If any statement throws, the changes
        // roll back and the database fails to open.
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // SQLite rejects ADD COLUMN ... NOT NULL unless a non-null DEFAULT is given. Every
            // existing profile row therefore gets created = 0.
            database.execSQL("ALTER TABLE profileTable"
                    + " ADD COLUMN created INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE profileTable"
                    + " ADD COLUMN time_after_breakfast_b TEXT");
            database.execSQL("ALTER TABLE profileTable"
                    + " ADD COLUMN time_after_lunch_b TEXT");
            database.execSQL("ALTER TABLE profileTable"
                    + " ADD COLUMN time_after_lunch_e TEXT");
        }
    };

    // Adds waterTable and dietaryTable. Both are new at version 3, so plain CREATE TABLE is
    // enough.
    private static final Migration MIGRATION_2_3 = new Migration(2, 3) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // This first waterTable shape lasts only until version 4. Any direct migration from 2
            // that ends at 4 or later builds the newer id-keyed shape instead.
            database.execSQL("CREATE TABLE waterTable"
                    + " (timeStamp TEXT NOT NULL, userBeingId TEXT, water INTEGER NOT NULL, isUploaded INTEGER NOT NULL, PRIMARY KEY(timeStamp))");
            // Lists, strings and numbers are stored as TEXT or INTEGER columns that the entity's
            // type converters must read back. The column set must match DietaryRecord exactly.
            database.execSQL("CREATE TABLE dietaryTable " +
                    "(id INTEGER NOT NULL, userBeingId TEXT, mealTime INTEGER NOT NULL, mealType INTEGER NOT NULL, photoPaths TEXT, " +
                    "ingredientDscs TEXT, ingredientCounts TEXT, servingUnits TEXT, beforeMealGlucose TEXT, afterMealGlucose TEXT, " +
                    "beforeMealBG INTEGER NOT NULL, afterMealBG INTEGER NOT NULL, beforeMealBGTime INTEGER NOT NULL, afterMealBGTime INTEGER NOT NULL, " +
                    "comments TEXT, commentKey TEXT, isRead INTEGER NOT NULL, isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");
        }
    };

    private static final Migration MIGRATION_3_4 = new Migration(3, 4) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE profileTable"
                    + " ADD COLUMN caregiverContact TEXT ");
            database.execSQL("ALTER TABLE profileTable"
                    + " ADD COLUMN caregiverLevel TEXT ");
            // The version-3 waterTable is keyed on a TEXT timeStamp, which cannot be altered into
            // an INTEGER id key in place. It is dropped and rebuilt, so every water row stored at
            // version 3 is lost on upgrade.
            database.execSQL("DROP TABLE waterTable");
            database.execSQL("CREATE TABLE waterTable"
                    + " (id INTEGER NOT NULL, timeStamp INTEGER NOT NULL, userBeingId TEXT, water INTEGER NOT NULL, isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");
        }
    };

    // Does the same work as 1→2 plus 2→3, so both paths end at an identical version-3 schema.
    // Changes to either single step must be copied here.
    private static final Migration MIGRATION_1_3 = new Migration(1, 3) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE profileTable"
                    + " ADD COLUMN created INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE profileTable"
                    + " ADD COLUMN time_after_breakfast_b TEXT");
            database.execSQL("ALTER TABLE profileTable"
                    + " ADD COLUMN time_after_lunch_b TEXT");
            database.execSQL("ALTER TABLE profileTable"
                    + " ADD COLUMN time_after_lunch_e TEXT");
            // The version-3 waterTable still uses the TEXT timeStamp key, matching what 2→3
            // creates.
            database.execSQL("CREATE TABLE waterTable"
                    + " (timeStamp TEXT NOT NULL, userBeingId TEXT, water INTEGER NOT NULL, isUploaded INTEGER NOT NULL, PRIMARY KEY(timeStamp))");
            database.execSQL("CREATE TABLE dietaryTable " +
                    "(id INTEGER NOT NULL, userBeingId TEXT, mealTime INTEGER NOT NULL, mealType INTEGER NOT NULL, photoPaths TEXT, " +
                    "ingredientDscs TEXT, ingredientCounts TEXT, servingUnits TEXT, beforeMealGlucose TEXT, afterMealGlucose TEXT, " +
                    "beforeMealBG INTEGER NOT NULL, afterMealBG INTEGER NOT NULL, beforeMealBGTime INTEGER NOT NULL, afterMealBGTime INTEGER NOT NULL, " +
                    "comments TEXT, commentKey TEXT, isRead INTEGER NOT NULL, isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");
        }
    };

    // Starting from version 1, no waterTable exists yet, so the id-keyed version-4 table is
    // created directly with no DROP. No water rows are lost on this path.
    private static final Migration MIGRATION_1_4 = new Migration(1, 4) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE profileTable"
                    + " ADD COLUMN created INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE profileTable"
                    + " ADD COLUMN time_after_breakfast_b TEXT");
            database.execSQL("ALTER TABLE profileTable"
                    + " ADD COLUMN time_after_lunch_b TEXT");
            database.execSQL("ALTER TABLE profileTable"
                    + " ADD COLUMN time_after_lunch_e TEXT");
            database.execSQL("ALTER TABLE profileTable"
                    + " ADD COLUMN caregiverContact TEXT ");
            database.execSQL("ALTER TABLE profileTable"
                    + " ADD COLUMN caregiverLevel TEXT ");
            database.execSQL("CREATE TABLE waterTable"
                    + " (id INTEGER NOT NULL, timeStamp INTEGER NOT NULL, userBeingId TEXT, water INTEGER NOT NULL, isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");
            database.execSQL("CREATE TABLE dietaryTable " +
                    "(id INTEGER NOT NULL, userBeingId TEXT, mealTime INTEGER NOT NULL, mealType INTEGER NOT NULL, photoPaths TEXT, " +
                    "ingredientDscs TEXT, ingredientCounts TEXT, servingUnits TEXT, beforeMealGlucose TEXT, afterMealGlucose TEXT, " +
                    "beforeMealBG INTEGER NOT NULL, afterMealBG INTEGER NOT NULL, beforeMealBGTime INTEGER NOT NULL, afterMealBGTime INTEGER NOT NULL, " +
                    "comments TEXT, commentKey TEXT, isRead INTEGER NOT NULL, isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");
        }
    };

    // Version 2 has no waterTable or dietaryTable yet, so both are created in their final
    // version-4 form without a DROP.
    private static final Migration MIGRATION_2_4 = new Migration(2, 4) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // caregiverContact and caregiverLevel are nullable TEXT, so no DEFAULT is needed.
            // Existing profiles read them as NULL.
            database.execSQL("ALTER TABLE profileTable"
                    + " ADD COLUMN caregiverContact TEXT ");
            database.execSQL("ALTER TABLE profileTable"
                    + " ADD COLUMN caregiverLevel TEXT ");
            // Identical to the waterTable built by 3→4, so 2→4 and 2→3→4 agree apart from the rows
            // discarded on the chained path.
            database.execSQL("CREATE TABLE waterTable"
                    + " (id INTEGER NOT NULL, timeStamp INTEGER NOT NULL, userBeingId TEXT, water INTEGER NOT NULL, isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");
            database.execSQL("CREATE TABLE dietaryTable " +
                    "(id INTEGER NOT NULL, userBeingId TEXT, mealTime INTEGER NOT NULL, mealType INTEGER NOT NULL, photoPaths TEXT, " +
                    "ingredientDscs TEXT, ingredientCounts TEXT, servingUnits TEXT, beforeMealGlucose TEXT, afterMealGlucose TEXT, " +
                    "beforeMealBG INTEGER NOT NULL, afterMealBG INTEGER NOT NULL, beforeMealBGTime INTEGER NOT NULL, afterMealBGTime INTEGER NOT NULL, " +
                    "comments TEXT, commentKey TEXT, isRead INTEGER NOT NULL, isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");
        }
    };

    // Combines all changes from 1 up to 5. dietaryDateTable is the only table new at version 5.
    private static final Migration MIGRATION_1_5 = new Migration(1, 5) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE profileTable"
                    + " ADD COLUMN created INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE profileTable"
                    + " ADD COLUMN time_after_breakfast_b TEXT");
            database.execSQL("ALTER TABLE profileTable"
                    + " ADD COLUMN time_after_lunch_b TEXT");
            database.execSQL("ALTER TABLE profileTable"
                    + " ADD COLUMN time_after_lunch_e TEXT");
            database.execSQL("ALTER TABLE profileTable"
                    + " ADD COLUMN caregiverContact TEXT ");
            database.execSQL("ALTER TABLE profileTable"
                    + " ADD COLUMN caregiverLevel TEXT ");
            database.execSQL("CREATE TABLE waterTable"
                    + " (id INTEGER NOT NULL, timeStamp INTEGER NOT NULL, userBeingId TEXT, water INTEGER NOT NULL, isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");
            database.execSQL("CREATE TABLE dietaryTable " +
                    "(id INTEGER NOT NULL, userBeingId TEXT, mealTime INTEGER NOT NULL, mealType INTEGER NOT NULL, photoPaths TEXT, " +
                    "ingredientDscs TEXT, ingredientCounts TEXT, servingUnits TEXT, beforeMealGlucose TEXT, afterMealGlucose TEXT, " +
                    "beforeMealBG INTEGER NOT NULL, afterMealBG INTEGER NOT NULL, beforeMealBGTime INTEGER NOT NULL, afterMealBGTime INTEGER NOT NULL, " +
                    "comments TEXT, commentKey TEXT, isRead INTEGER NOT NULL, isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");
            // hasRestored and hasClicked are NOT NULL integers. Inserts must supply them, since no
            // default is declared.
            database.execSQL("CREATE TABLE dietaryDateTable " +
                    "(id INTEGER NOT NULL, timeStamp INTEGER NOT NULL, userBeingId TEXT, " +
                    "hasRestored INTEGER NOT NULL, hasClicked INTEGER NOT NULL, PRIMARY KEY(id))");
        }
    };

    // Like 1→5 minus the profile columns added at version 2.
    private static final Migration MIGRATION_2_5 = new Migration(2, 5) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE profileTable"
                    + " ADD COLUMN caregiverContact TEXT ");
            database.execSQL("ALTER TABLE profileTable"
                    + " ADD COLUMN caregiverLevel TEXT ");
            database.execSQL("CREATE TABLE waterTable"
                    + " (id INTEGER NOT NULL, timeStamp INTEGER NOT NULL, userBeingId TEXT, water INTEGER NOT NULL, isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");
            database.execSQL("CREATE TABLE dietaryTable " +
                    "(id INTEGER NOT NULL, userBeingId TEXT, mealTime INTEGER NOT NULL, mealType INTEGER NOT NULL, photoPaths TEXT, " +
                    "ingredientDscs TEXT, ingredientCounts TEXT, servingUnits TEXT, beforeMealGlucose TEXT, afterMealGlucose TEXT, " +
                    "beforeMealBG INTEGER NOT NULL, afterMealBG INTEGER NOT NULL, beforeMealBGTime INTEGER NOT NULL, afterMealBGTime INTEGER NOT NULL, " +
                    "comments TEXT, commentKey TEXT, isRead INTEGER NOT NULL, isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");
            database.execSQL("CREATE TABLE dietaryDateTable " +
                    "(id INTEGER NOT NULL, timeStamp INTEGER NOT NULL, userBeingId TEXT, " +
                    "hasRestored INTEGER NOT NULL, hasClicked INTEGER NOT NULL, PRIMARY KEY(id))");
        }
    };

    // dietaryTable already exists at version 3, so it is not created here. Creating it again would
    // fail because the table exists.
    private static final Migration MIGRATION_3_5 = new Migration(3, 5) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE profileTable"
                    + " ADD COLUMN caregiverContact TEXT ");
            database.execSQL("ALTER TABLE profileTable"
                    + " ADD COLUMN caregiverLevel TEXT ");
            // Version 3 still has the TEXT-keyed waterTable, so it is dropped before the id-keyed
            // table is made. Its rows are discarded.
            database.execSQL("DROP TABLE waterTable");
            database.execSQL("CREATE TABLE waterTable"
                    + " (id INTEGER NOT NULL, timeStamp INTEGER NOT NULL, userBeingId TEXT, water INTEGER NOT NULL, isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");
            database.execSQL("CREATE TABLE dietaryDateTable " +
                    "(id INTEGER NOT NULL, timeStamp INTEGER NOT NULL, userBeingId TEXT, " +
                    "hasRestored INTEGER NOT NULL, hasClicked INTEGER NOT NULL, PRIMARY KEY(id))");
        }
    };

    // waterTable already has the version-4 shape here, yet it is dropped and rebuilt with the same
    // columns. All water rows stored at version 4 are cleared by this step.
    private static final Migration MIGRATION_4_5 = new Migration(4, 5) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("DROP TABLE waterTable");
            database.execSQL("CREATE TABLE waterTable"
                    + " (id INTEGER NOT NULL, timeStamp INTEGER NOT NULL, userBeingId TEXT, water INTEGER NOT NULL, isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");
            // The only new table at version 5. Its columns and nullability must match the
            // DietaryDate entity, or Room's schema check fails on open.
            database.execSQL("CREATE TABLE dietaryDateTable " +
                    "(id INTEGER NOT NULL, timeStamp INTEGER NOT NULL, userBeingId TEXT, " +
                    "hasRestored INTEGER NOT NULL, hasClicked INTEGER NOT NULL, PRIMARY KEY(id))");
        }
    };

    // Covers versions 1 through 6 in one pass. muscleMassTable and bodyWaterTable are the tables
    // new at version 6.
    private static final Migration MIGRATION_1_6 = new Migration(1, 6) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE profileTable"
                    + " ADD COLUMN created INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE profileTable"
                    + " ADD COLUMN time_after_breakfast_b TEXT");
            database.execSQL("ALTER TABLE profileTable"
                    + " ADD COLUMN time_after_lunch_b TEXT");
            database.execSQL("ALTER TABLE profileTable"
                    + " ADD COLUMN time_after_lunch_e TEXT");
            database.execSQL("ALTER TABLE profileTable"
                    + " ADD COLUMN caregiverContact TEXT ");
            database.execSQL("ALTER TABLE profileTable"
                    + " ADD COLUMN caregiverLevel TEXT ");
            database.execSQL("CREATE TABLE waterTable"
                    + " (id INTEGER NOT NULL, timeStamp INTEGER NOT NULL, userBeingId TEXT, water INTEGER NOT NULL, isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");
            database.execSQL("CREATE TABLE dietaryTable " +
                    "(id INTEGER NOT NULL, userBeingId TEXT, mealTime INTEGER NOT NULL, mealType INTEGER NOT NULL, photoPaths TEXT, " +
                    "ingredientDscs TEXT, ingredientCounts TEXT, servingUnits TEXT, beforeMealGlucose TEXT, afterMealGlucose TEXT, " +
                    "beforeMealBG INTEGER NOT NULL, afterMealBG INTEGER NOT NULL, beforeMealBGTime INTEGER NOT NULL, afterMealBGTime INTEGER NOT NULL, " +
                    "comments TEXT, commentKey TEXT, isRead INTEGER NOT NULL, isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");
            database.execSQL("CREATE TABLE dietaryDateTable " +
                    "(id INTEGER NOT NULL, timeStamp INTEGER NOT NULL, userBeingId TEXT, " +
                    "hasRestored INTEGER NOT NULL, hasClicked INTEGER NOT NULL, PRIMARY KEY(id))");
            // timestamp is declared without NOT NULL, so it is nullable. The entity field must map
            // to a nullable column, while value and isUploaded stay NOT NULL.
            database.execSQL("CREATE TABLE muscleMassTable " +
                    "(id INTEGER NOT NULL, timestamp INTEGER, userBeingId TEXT, value REAL NOT NULL, " +
                    "modelName TEXT, macAddress TEXT, isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");
            // Same layout as muscleMassTable: a nullable timestamp, a REAL value, and an integer
            // id as the primary key.
            database.execSQL("CREATE TABLE bodyWaterTable " +
                    "(id INTEGER NOT NULL, timestamp INTEGER, userBeingId TEXT, value REAL NOT NULL, " +
                    "modelName TEXT, macAddress TEXT, isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");
        }
    };

    // Same as 1→6 except for the four profile columns that version 2 already has.
    private static final Migration MIGRATION_2_6 = new Migration(2, 6) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE profileTable"
                    + " ADD COLUMN caregiverContact TEXT ");
            database.execSQL("ALTER TABLE profileTable"
                    + " ADD COLUMN caregiverLevel TEXT ");
            database.execSQL("CREATE TABLE waterTable"
                    + " (id INTEGER NOT NULL, timeStamp INTEGER NOT NULL, userBeingId TEXT, water INTEGER NOT NULL, isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");
            database.execSQL("CREATE TABLE dietaryTable " +
                    "(id INTEGER NOT NULL, userBeingId TEXT, mealTime INTEGER NOT NULL, mealType INTEGER NOT NULL, photoPaths TEXT, " +
                    "ingredientDscs TEXT, ingredientCounts TEXT, servingUnits TEXT, beforeMealGlucose TEXT, afterMealGlucose TEXT, " +
                    "beforeMealBG INTEGER NOT NULL, afterMealBG INTEGER NOT NULL, beforeMealBGTime INTEGER NOT NULL, afterMealBGTime INTEGER NOT NULL, " +
                    "comments TEXT, commentKey TEXT, isRead INTEGER NOT NULL, isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");
            database.execSQL("CREATE TABLE dietaryDateTable " +
                    "(id INTEGER NOT NULL, timeStamp INTEGER NOT NULL, userBeingId TEXT, " +
                    "hasRestored INTEGER NOT NULL, hasClicked INTEGER NOT NULL, PRIMARY KEY(id))");
            database.execSQL("CREATE TABLE muscleMassTable " +
                    "(id INTEGER NOT NULL, timestamp INTEGER, userBeingId TEXT, value REAL NOT NULL, " +
                    "modelName TEXT, macAddress TEXT, isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");
            database.execSQL("CREATE TABLE bodyWaterTable " +
                    "(id INTEGER NOT NULL, timestamp INTEGER, userBeingId TEXT, value REAL NOT NULL, " +
                    "modelName TEXT, macAddress TEXT, isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");
        }
    };

    // From version 3, dietaryTable already exists and is skipped. waterTable is replaced, and its
    // old rows are dropped as in 3→4.
    private static final Migration MIGRATION_3_6 = new Migration(3, 6) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE profileTable"
                    + " ADD COLUMN caregiverContact TEXT ");
            database.execSQL("ALTER TABLE profileTable"
                    + " ADD COLUMN caregiverLevel TEXT ");
            // The DROP runs before CREATE because the table name is reused. Reversing them would
            // fail on the existing table.
            database.execSQL("DROP TABLE waterTable");
            database.execSQL("CREATE TABLE waterTable"
                    + " (id INTEGER NOT NULL, timeStamp INTEGER NOT NULL, userBeingId TEXT, water INTEGER NOT NULL, isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");
            database.execSQL("CREATE TABLE dietaryDateTable " +
                    "(id INTEGER NOT NULL, timeStamp INTEGER NOT NULL, userBeingId TEXT, " +
                    "hasRestored INTEGER NOT NULL, hasClicked INTEGER NOT NULL, PRIMARY KEY(id))");
            database.execSQL("CREATE TABLE muscleMassTable " +
                    "(id INTEGER NOT NULL, timestamp INTEGER, userBeingId TEXT, value REAL NOT NULL, " +
                    "modelName TEXT, macAddress TEXT, isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");
            // Must declare the same columns, types and nullability as muscleMassTable's sibling
            // definition in the other paths. Otherwise the post-migration schema check rejects
            // this path only.
            database.execSQL("CREATE TABLE bodyWaterTable " +
                    "(id INTEGER NOT NULL, timestamp INTEGE" +
                    "\uff32, userBeingId TEXT, value REAL NOT NULL, " +
                    "modelName TEXT, macAddress TEXT, isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");
        }
    };


    // Each Migration declares a start and an end version, and Room chains them to get from the
    // version on the device to the declared version. Any pair shown here may be picked, so each
    // body must produce the full schema of its end version from its start version.
    private static final Migration MIGRATION_4_6 = new Migration(4, 6) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // DROP TABLE without IF EXISTS throws if waterTable is missing, which aborts the
            // migration. Any water rows stored at the start version are discarded here, not
            // copied.
            database.execSQL("DROP TABLE waterTable");
            // The table is recreated with the column set the current water entity expects. Here
            // timeStamp is NOT NULL, while the body tables below allow a null timestamp.
            database.execSQL("CREATE TABLE waterTable (" +
                    "id INTEGER NOT NULL, " +
                    "timeStamp INTEGER NOT NULL, " +
                    "userBeingId TEXT, " +
                    "water INTEGER NOT NULL, " +
                    "isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");
            // CREATE TABLE without IF NOT EXISTS throws if the table is already present, so this
            // must only run on a start version that lacks dietaryDateTable.
            database.execSQL("CREATE TABLE dietaryDateTable (" +
                    "id INTEGER NOT NULL, " +
                    "timeStamp INTEGER NOT NULL, " +
                    "userBeingId TEXT, " +
                    "hasRestored INTEGER NOT NULL, " +
                    "hasClicked INTEGER NOT NULL, " +
                    "PRIMARY KEY(id))");
            // The muscle mass and body water tables share one layout: a nullable timestamp, a NOT
            // NULL REAL value, and the device model and MAC address as nullable text.
            database.execSQL("CREATE TABLE muscleMassTable (id INTEGER NOT NULL, " +
                    "timestamp INTEGER, " +
                    "userBeingId TEXT, " +
                    "value REAL NOT NULL, " +
                    "modelName TEXT, " +
                    "macAddress TEXT, " +
                    "isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");
            database.execSQL("CREATE TABLE bodyWaterTable (id INTEGER NOT NULL, " +
                    "timestamp INTEGER, " +
                    "userBeingId TEXT, " +
                    "value REAL NOT NULL, " +
                    "modelName TEXT, " +
                    "macAddress TEXT, " +
                    "isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");
        }
    };

    // From 5 only the two body tables are new. Unlike the 4 to 6 step, the water table is left as
    // it is, so version 5 must already have the current water layout.
    private static final Migration MIGRATION_5_6 = new Migration(5, 6) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("CREATE TABLE muscleMassTable (id INTEGER NOT NULL, " +
                    "timestamp INTEGER, " +
                    "userBeingId TEXT, " +
                    "value REAL NOT NULL, " +
                    "modelName TEXT, " +
                    "macAddress TEXT, " +
                    "isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");
            database.execSQL("CREATE TABLE bodyWaterTable (id INTEGER NOT NULL, " +
                    "timestamp INTEGER, " +
                    "userBeingId TEXT, " +
                    "value REAL NOT NULL, " +
                    "modelName TEXT, " +
                    "macAddress TEXT, " +
                    "isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");
        }
    };

    // This is the longest path to 7. Version 1 lacks every later profile column and all of the
    // diet, water and body tables.
    private static final Migration MIGRATION_1_7 = new Migration(1, 7) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // SQLite rejects adding a NOT NULL column unless a default is given. The default of 0
            // fills `created` in every existing profile row.
            database.execSQL("ALTER TABLE profileTable ADD COLUMN created INTEGER NOT NULL DEFAULT 0");
            // The nullable text columns need no default, and existing rows read them as null.
            database.execSQL("ALTER TABLE profileTable ADD COLUMN time_after_breakfast_b TEXT");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN time_after_lunch_b TEXT");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN time_after_lunch_e TEXT");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN caregiverContact TEXT ");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN caregiverLevel TEXT ");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN userBeingId TEXT ");
            // No DROP comes first here, so version 1 must not already contain waterTable, or this
            // CREATE fails.
            database.execSQL("CREATE TABLE waterTable (" +
                    "id INTEGER NOT NULL, " +
                    "timeStamp INTEGER NOT NULL, " +
                    "userBeingId TEXT, " +
                    "water INTEGER NOT NULL, " +
                    "isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");
            // The list-like fields of a dietary record, such as photo paths and ingredients, are
            // stored as TEXT. They rely on the ListConverter registered on this class to map them
            // back to lists.
            database.execSQL("CREATE TABLE dietaryTable (id INTEGER NOT NULL, " +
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
                    "isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");


            // This step runs in one migration with the earlier statements. If any CREATE fails,
            // Room does not finish opening the database at version 7.
            database.execSQL("CREATE TABLE dietaryDateTable (" +
                    "id INTEGER NOT NULL, " +
                    "timeStamp INTEGER NOT NULL, " +
                    "userBeingId TEXT, " +
                    "hasRestored INTEGER NOT NULL, " +
                    "hasClicked INTEGER NOT NULL, " +
                    "PRIMARY KEY(id))");

            database.execSQL("CREATE TABLE muscleMassTable (id INTEGER NOT NULL, " +
                    "timestamp INTEGER, " +
                    "userBeingId TEXT, " +
                    "value REAL NOT NULL, " +
                    "modelName TEXT, " +
                    "macAddress TEXT, " +
                    "isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");
            database.execSQL("CREATE TABLE bodyWaterTable (id INTEGER NOT NULL, " +
                    "timestamp INTEGER, " +
                    "userBeingId TEXT, " +
                    "value REAL NOT NULL, " +
                    "modelName TEXT, " +
                    "macAddress TEXT, " +
                    "isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");
        }
    };


    // Version 2 already has `created` and the three meal time columns, so only the caregiver and
    // userBeingId columns are added. Adding one that already exists throws a duplicate column
    // error.
    private static final Migration MIGRATION_2_7 = new Migration(2, 7) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // The order of the ALTER statements does not matter to SQLite. Each one needs the
            // profileTable to exist already.
            database.execSQL("ALTER TABLE profileTable ADD COLUMN caregiverContact TEXT ");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN caregiverLevel TEXT ");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN userBeingId TEXT ");
            database.execSQL("CREATE TABLE waterTable (" +
                    "id INTEGER NOT NULL, " +
                    "timeStamp INTEGER NOT NULL, " +
                    "userBeingId TEXT, " +
                    "water INTEGER NOT NULL, " +
                    "isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");
            database.execSQL("CREATE TABLE dietaryTable (id INTEGER NOT NULL, " +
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
                    "isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");


            database.execSQL("CREATE TABLE dietaryDateTable (" +
                    "id INTEGER NOT NULL, " +
                    "timeStamp INTEGER NOT NULL, " +
                    "userBeingId TEXT, " +
                    "hasRestored INTEGER NOT NULL, " +
                    "hasClicked INTEGER NOT NULL, " +
                    "PRIMARY KEY(id))");

            database.execSQL("CREATE TABLE muscleMassTable (id INTEGER NOT NULL, " +
                    "timestamp INTEGER, " +
                    "userBeingId TEXT, " +
                    "value REAL NOT NULL, " +
                    "modelName TEXT, " +
                    "macAddress TEXT, " +
                    "isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");
            database.execSQL("CREATE TABLE bodyWaterTable (id INTEGER NOT NULL, " +
                    "timestamp INTEGER, " +
                    "userBeingId TEXT, " +
                    "value REAL NOT NULL, " +
                    "modelName TEXT, " +
                    "macAddress TEXT, " +
                    "isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");
        }
    };
    // At version 3 a water table already exists in an older form, so it is dropped and rebuilt.
    // The dietary table is assumed to exist, so it is not created here.
    private static final Migration MIGRATION_3_7 = new Migration(3, 7) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // These three profile columns are absent at version 3 and present at 4. The steps
            // starting from 4 and later add only userBeingId.
            database.execSQL("ALTER TABLE profileTable ADD COLUMN caregiverContact TEXT ");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN caregiverLevel TEXT ");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN userBeingId TEXT ");

            // Dropping before the rebuild is required because the CREATE below has no IF NOT
            // EXISTS. Existing water rows are lost.
            database.execSQL("DROP TABLE waterTable");
            database.execSQL("CREATE TABLE waterTable (" +
                    "id INTEGER NOT NULL, " +
                    "timeStamp INTEGER NOT NULL, " +
                    "userBeingId TEXT, " +
                    "water INTEGER NOT NULL, " +
                    "isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");

            // dietaryDateTable first appears after version 3, so it is created and not altered.
            database.execSQL("CREATE TABLE dietaryDateTable (" +
                    "id INTEGER NOT NULL, " +
                    "timeStamp INTEGER NOT NULL, " +
                    "userBeingId TEXT, " +
                    "hasRestored INTEGER NOT NULL, " +
                    "hasClicked INTEGER NOT NULL, " +
                    "PRIMARY KEY(id))");

            // These two tables are new between 3 and 7 and start out empty.
            database.execSQL("CREATE TABLE muscleMassTable (id INTEGER NOT NULL, " +
                    "timestamp INTEGER, " +
                    "userBeingId TEXT, " +
                    "value REAL NOT NULL, " +
                    "modelName TEXT, " +
                    "macAddress TEXT, " +
                    "isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");
            database.execSQL("CREATE TABLE bodyWaterTable (id INTEGER NOT NULL, " +
                    "timestamp INTEGE\uff32, " +
                    "userBeingId TEXT, " +
                    "value REAL NOT NULL, " +
                    "modelName TEXT, " +
                    "macAddress TEXT, " +
                    "isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");
        }
    };

    // Same work as the 4 to 6 step plus the userBeingId profile column that version 7 adds. The
    // water table is again dropped and rebuilt.
    private static final Migration MIGRATION_4_7 = new Migration(4, 7) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // A nullable text column is added with no default, so existing profiles get a null
            // userBeingId until the app writes one.
            database.execSQL("ALTER TABLE profileTable ADD COLUMN userBeingId TEXT ");

            database.execSQL("DROP TABLE waterTable");
            database.execSQL("CREATE TABLE waterTable (" +
                    "id INTEGER NOT NULL, " +
                    "timeStamp INTEGER NOT NULL, " +
                    "userBeingId TEXT, " +
                    "water INTEGER NOT NULL, " +
                    "isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");

            database.execSQL("CREATE TABLE dietaryDateTable (" +
                    "id INTEGER NOT NULL, " +
                    "timeStamp INTEGER NOT NULL, " +
                    "userBeingId TEXT, " +
                    "hasRestored INTEGER NOT NULL, " +
                    "hasClicked INTEGER NOT NULL, " +
                    "PRIMARY KEY(id))");

            database.execSQL("CREATE TABLE muscleMassTable (id INTEGER NOT NULL, " +
                    "timestamp INTEGER, " +
                    "userBeingId TEXT, " +
                    "value REAL NOT NULL, " +
                    "modelName TEXT, " +
                    "macAddress TEXT, " +
                    "isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");
            database.execSQL("CREATE TABLE bodyWaterTable (id INTEGER NOT NULL, " +
                    "timestamp INTEGER, " +
                    "userBeingId TEXT, " +
                    "value REAL NOT NULL, " +
                    "modelName TEXT, " +
                    "macAddress TEXT, " +
                    "isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");
        }
    };

    // Version 5 already has the current water and dietary-date tables, so only the profile column
    // and the two body tables are added.
    private static final Migration MIGRATION_5_7 = new Migration(5, 7) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE profileTable ADD COLUMN userBeingId TEXT ");

            database.execSQL("CREATE TABLE muscleMassTable (id INTEGER NOT NULL, " +
                    "timestamp INTEGER, " +
                    "userBeingId TEXT, " +
                    "value REAL NOT NULL, " +
                    "modelName TEXT, " +
                    "macAddress TEXT, " +
                    "isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");
            database.execSQL("CREATE TABLE bodyWaterTable (id INTEGER NOT NULL, " +
                    "timestamp INTEGER, " +
                    "userBeingId TEXT, " +
                    "value REAL NOT NULL, " +
                    "modelName TEXT, " +
                    "macAddress TEXT, " +
                    "isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");
        }
    };
    // The only schema difference between 6 and 7 is the userBeingId column on the profile.
    private static final Migration MIGRATION_6_7 = new Migration(6, 7) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE profileTable ADD COLUMN userBeingId TEXT ");
        }
    };
    // This goes from 1 to 8: everything in the 1 to 7 step plus the temper and rh tables that
    // version 8 adds.
    private static final Migration MIGRATION_1_8 = new Migration(1, 8) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // The default is required for a NOT NULL column, as in the 1 to 7 step.
            database.execSQL("ALTER TABLE profileTable ADD COLUMN created INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN time_after_breakfast_b TEXT");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN time_after_lunch_b TEXT");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN time_after_lunch_e TEXT");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN caregiverContact TEXT ");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN caregiverLevel TEXT ");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN userBeingId TEXT ");
            database.execSQL("CREATE TABLE waterTable (" +
                    "id INTEGER NOT NULL, " +
                    "timeStamp INTEGER NOT NULL, " +
                    "userBeingId TEXT, " +
                    "water INTEGER NOT NULL, " +
                    "isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");
            database.execSQL("CREATE TABLE dietaryTable (id INTEGER NOT NULL, " +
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
                    "isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");


            database.execSQL("CREATE TABLE dietaryDateTable (" +
                    "id INTEGER NOT NULL, " +
                    "timeStamp INTEGER NOT NULL, " +
                    "userBeingId TEXT, " +
                    "hasRestored INTEGER NOT NULL, " +
                    "hasClicked INTEGER NOT NULL, " +
                    "PRIMARY KEY(id))");

            database.execSQL("CREATE TABLE muscleMassTable (id INTEGER NOT NULL, " +
                    "timestamp INTEGER, " +
                    "userBeingId TEXT, " +
                    "value REAL NOT NULL, " +
                    "modelName TEXT, " +
                    "macAddress TEXT, " +
                    "isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");
            database.execSQL("CREATE TABLE bodyWaterTable (id INTEGER NOT NULL, " +
                    "timestamp INTEGER, " +
                    "userBeingId TEXT, " +
                    "value REAL NOT NULL, " +
                    "modelName TEXT, " +
                    "macAddress TEXT, " +
                    "isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");
            // temperTable and rhTable mirror the body tables, but the measured column is named
            // `temper` or `rh` instead of `value`. This must match the field names of the Temper
            // and Rh entities.
            database.execSQL("CREATE TABLE temperTable (id INTEGER NOT NULL, " +
                    "timestamp INTEGER, " +
                    "userBeingId TEXT, " +
                    "temper REAL NOT NULL, " +
                    "modelName TEXT, " +
                    "macAddress TEXT, " +
                    "isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");
            // The relative humidity reading is stored as REAL NOT NULL, so an entity field for it
            // must be a primitive type or have a non-null default.
            database.execSQL("CREATE TABLE rhTable (id INTEGER NOT NULL, " +
                    "timestamp INTEGER, " +
                    "userBeingId TEXT, " +
                    "rh REAL NOT NULL, " +
                    "modelName TEXT, " +
                    "macAddress TEXT, " +
                    "isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");
        }
    };


    // This is the 2 to 7 work followed by the two environment tables for version 8.
    private static final Migration MIGRATION_2_8 = new Migration(2, 8) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE profileTable ADD COLUMN caregiverContact TEXT ");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN caregiverLevel TEXT ");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN userBeingId TEXT ");
            database.execSQL("CREATE TABLE waterTable (" +
                    "id INTEGER NOT NULL, " +
                    "timeStamp INTEGER NOT NULL, " +
                    "userBeingId TEXT, " +
                    "water INTEGER NOT NULL, " +
                    "isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");
            database.execSQL("CREATE TABLE dietaryTable (id INTEGER NOT NULL, " +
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
                    "isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");


            database.execSQL("CREATE TABLE dietaryDateTable (" +
                    "id INTEGER NOT NULL, " +
                    "timeStamp INTEGER NOT NULL, " +
                    "userBeingId TEXT, " +
                    "hasRestored INTEGER NOT NULL, " +
                    "hasClicked INTEGER NOT NULL, " +
                    "PRIMARY KEY(id))");

            database.execSQL("CREATE TABLE muscleMassTable (id INTEGER NOT NULL, " +
                    "timestamp INTEGER, " +
                    "userBeingId TEXT, " +
                    "value REAL NOT NULL, " +
                    "modelName TEXT, " +
                    "macAddress TEXT, " +
                    "isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");
            database.execSQL("CREATE TABLE bodyWaterTable (id INTEGER NOT NULL, " +
                    "timestamp INTEGER, " +
                    "userBeingId TEXT, " +
                    "value REAL NOT NULL, " +
                    "modelName TEXT, " +
                    "macAddress TEXT, " +
                    "isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");
            // These CREATE statements fail if the tables already exist, so this migration must
            // only be run on a genuine version 2 database.
            database.execSQL("CREATE TABLE temperTable (id INTEGER NOT NULL, " +
                    "timestamp INTEGER, " +
                    "userBeingId TEXT, " +
                    "temper REAL NOT NULL, " +
                    "modelName TEXT, " +
                    "macAddress TEXT, " +
                    "isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");
            database.execSQL("CREATE TABLE rhTable (id INTEGER NOT NULL, " +
                    "timestamp INTEGER, " +
                    "userBeingId TEXT, " +
                    "rh REAL NOT NULL, " +
                    "modelName TEXT, " +
                    "macAddress TEXT, " +
                    "isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");
        }
    };
    // This is the 3 to 7 work followed by the temper and rh tables. As in the 3 to 7 step, the
    // existing water table is dropped, so its rows are not kept.
    private static final Migration MIGRATION_3_8 = new Migration(3, 8) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE profileTable ADD COLUMN caregiverContact TEXT ");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN caregiverLevel TEXT ");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN userBeingId TEXT ");

            // waterTable must exist at version 3 for this DROP to succeed.
            database.execSQL("DROP TABLE waterTable");
            database.execSQL("CREATE TABLE waterTable (" +
                    "id INTEGER NOT NULL, " +
                    "timeStamp INTEGER NOT NULL, " +
                    "userBeingId TEXT, " +
                    "water INTEGER NOT NULL, " +
                    "isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");

            database.execSQL("CREATE TABLE dietaryDateTable (" +
                    "id INTEGER NOT NULL, " +
                    "timeStamp INTEGER NOT NULL, " +
                    "userBeingId TEXT, " +
                    "hasRestored INTEGER NOT NULL, " +
                    "hasClicked INTEGER NOT NULL, " +
                    "PRIMARY KEY(id))");

            database.execSQL("CREATE TABLE muscleMassTable (id INTEGER NOT NULL, " +
                    "timestamp INTEGER, " +
                    "userBeingId TEXT, " +
                    "value REAL NOT NULL, " +
                    "modelName TEXT, " +
                    "macAddress TEXT, " +
                    "isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");
            database.execSQL("CREATE TABLE bodyWaterTable (id INTEGER NOT NULL, " +
                    "timestamp INTEGE\uff32, " +
                    "userBeingId TEXT, " +
                    "value REAL NOT NULL, " +
                    "modelName TEXT, " +
                    "macAddress TEXT, " +
                    "isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");
            // Version 8 is the first to have the environment temperature and humidity tables, so
            // every path ending at 8 creates them.
            database.execSQL("CREATE TABLE temperTable (id INTEGER NOT NULL, " +
                    "timestamp INTEGER, " +
                    "userBeingId TEXT, " +
                    "temper REAL NOT NULL, " +
                    "modelName TEXT, " +
                    "macAddress TEXT, " +
                    "isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");
            // The rh table uses the same key rule as the others: id is the integer primary key and
            // must be unique per row.
            database.execSQL("CREATE TABLE rhTable (id INTEGER NOT NULL, " +
                    "timestamp INTEGER, " +
                    "userBeingId TEXT, " +
                    "rh REAL NOT NULL, " +
                    "modelName TEXT, " +
                    "macAddress TEXT, " +
                    "isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");
        }
    };

    // Room runs this when the stored database is at version 1. Every ALTER and CREATE here must
    // name only columns and tables missing at that version: SQLite fails ADD COLUMN on an existing
    // column and CREATE TABLE without IF NOT EXISTS on an existing table, and the whole migration
    // then aborts.
    private final static Migration MIGRATION_1_9 = new Migration(1, 9) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // SQLite only accepts ADD COLUMN ... NOT NULL when a DEFAULT is given. Existing rows
            // get 0 here, and the later NOT NULL additions follow the same rule.
            database.execSQL("ALTER TABLE profileTable ADD COLUMN created INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN time_after_breakfast_b TEXT");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN time_after_lunch_b TEXT");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN time_after_lunch_e TEXT");

            // New added items.
            database.execSQL("ALTER TABLE profileTable ADD COLUMN caregiverContact TEXT ");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN caregiverLevel TEXT ");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN userBeingId TEXT ");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN memberType INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN photoPath TEXT ");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN role TEXT ");

            // Room checks the migrated schema against the entity classes. Column names, types, NOT
            // NULL flags and the primary key in these statements must match the entities exactly,
            // or opening the database fails after the migration runs.
            database.execSQL("CREATE TABLE waterTable (" +
                    "id INTEGER NOT NULL, timeStamp INTEGER NOT NULL, userBeingId TEXT, water INTEGER NOT NULL, isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");

            database.execSQL("CREATE TABLE dietaryTable (" +
                    "id INTEGER NOT NULL, userBeingId TEXT, mealTime INTEGER NOT NULL, mealType INTEGER NOT NULL," +
                    " photoPaths TEXT, ingredientDscs TEXT, ingredientCounts TEXT, servingUnits TEXT," +
                    " beforeMealGlucose TEXT, afterMealGlucose TEXT, beforeMealBG INTEGER NOT NULL," +
                    " afterMealBG INTEGER NOT NULL, beforeMealBGTime INTEGER NOT NULL," +
                    " afterMealBGTime INTEGER NOT NULL, comments TEXT, commentKey TEXT," +
                    " isRead INTEGER NOT NULL, isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");

            database.execSQL("CREATE TABLE dietaryDateTable (" +
                    "id INTEGER NOT NULL, timeStamp INTEGER NOT NULL, userBeingId TEXT, hasRestored INTEGER NOT NULL," +
                    " hasClicked INTEGER NOT NULL, PRIMARY KEY(id))");

            // timestamp is nullable here while id and value are NOT NULL. This follows the entity
            // fields, so changing the nullability needs a matching entity change.
            database.execSQL("CREATE TABLE muscleMassTable (" +
                    "id INTEGER NOT NULL, timestamp INTEGER, userBeingId TEXT, value REAL NOT NULL," +
                    " modelName TEXT, macAddress TEXT, isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");
            database.execSQL("CREATE TABLE bodyWaterTable (" +
                    "id INTEGER NOT NULL, timestamp INTEGER, userBeingId TEXT, value REAL NOT NULL," +
                    " modelName TEXT, macAddress TEXT, isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");
            database.execSQL("CREATE TABLE temperTable (" +
                    "id INTEGER NOT NULL, timestamp INTEGER, userBeingId TEXT, temper REAL NOT NULL," +
                    " modelName TEXT, macAddress TEXT, isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");
            database.execSQL("CREATE TABLE rhTable (" +
                    "id INTEGER NOT NULL, timestamp INTEGER, userBeingId TEXT, rh REAL NOT NULL," +
                    " modelName TEXT, macAddress TEXT, isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");
            // timestamp is NOT NULL in this table, unlike the measurement tables above.
            database.execSQL("CREATE TABLE abMsgTable (" +
                    "id INTEGER NOT NULL, timestamp INTEGER NOT NULL, userBeingId TEXT, strId TEXT, name TEXT," +
                    " PRIMARY KEY(id))");
        }
    };

    // At version 2 the first four profile columns added in MIGRATION_1_9 already exist, so this
    // list starts at caregiverContact.
    private final static Migration MIGRATION_2_9 = new Migration(2, 9) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {

            // New added items.
            database.execSQL("ALTER TABLE profileTable ADD COLUMN caregiverContact TEXT ");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN caregiverLevel TEXT ");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN userBeingId TEXT ");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN role TEXT ");
            // The double space in the type is harmless to SQLite, and the declared type still
            // reads as INTEGER NOT NULL.
            database.execSQL("ALTER TABLE profileTable ADD COLUMN memberType INTEGER  NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN photoPath TEXT ");

            database.execSQL("CREATE TABLE waterTable (" +
                    "id INTEGER NOT NULL, timeStamp INTEGER NOT NULL, userBeingId TEXT, water INTEGER NOT NULL, isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");

            database.execSQL("CREATE TABLE dietaryTable (" +
                    "id INTEGER NOT NULL, userBeingId TEXT, mealTime INTEGER NOT NULL, mealType INTEGER NOT NULL," +
                    " photoPaths TEXT, ingredientDscs TEXT, ingredientCounts TEXT, servingUnits TEXT," +
                    " beforeMealGlucose TEXT, afterMealGlucose TEXT, beforeMealBG INTEGER NOT NULL," +
                    " afterMealBG INTEGER NOT NULL, beforeMealBGTime INTEGER NOT NULL," +
                    " afterMealBGTime INTEGER NOT NULL, comments TEXT, commentKey TEXT," +
                    " isRead INTEGER NOT NULL, isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");

            database.execSQL("CREATE TABLE dietaryDateTable (" +
                    "id INTEGER NOT NULL, timeStamp INTEGER NOT NULL, userBeingId TEXT, hasRestored INTEGER NOT NULL," +
                    " hasClicked INTEGER NOT NULL, PRIMARY KEY(id))");

            database.execSQL("CREATE TABLE muscleMassTable (" +
                    "id INTEGER NOT NULL, timestamp INTEGER, userBeingId TEXT, value REAL NOT NULL," +
                    " modelName TEXT, macAddress TEXT, isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");
            database.execSQL("CREATE TABLE bodyWaterTable (" +
                    "id INTEGER NOT NULL, timestamp INTEGER, userBeingId TEXT, value REAL NOT NULL," +
                    " modelName TEXT, macAddress TEXT, isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");
            database.execSQL("CREATE TABLE temperTable (" +
                    "id INTEGER NOT NULL, timestamp INTEGER, userBeingId TEXT, temper REAL NOT NULL," +
                    " modelName TEXT, macAddress TEXT, isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");
            database.execSQL("CREATE TABLE rhTable (" +
                    "id INTEGER NOT NULL, timestamp INTEGER, userBeingId TEXT, rh REAL NOT NULL," +
                    " modelName TEXT, macAddress TEXT, isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");
            database.execSQL("CREATE TABLE abMsgTable (" +
                    "id INTEGER NOT NULL, timestamp INTEGER NOT NULL, userBeingId TEXT, strId TEXT, name TEXT," +
                    " PRIMARY KEY(id))");
        }
    };

    // At version 3 dietaryTable already exists and is not created here. waterTable exists with a
    // different layout and is rebuilt below.
    private final static Migration MIGRATION_3_9 = new Migration(3, 9) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {

            // New added items.
            database.execSQL("ALTER TABLE profileTable ADD COLUMN caregiverContact TEXT ");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN caregiverLevel TEXT ");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN userBeingId TEXT ");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN role TEXT ");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN memberType INTEGER  NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN photoPath TEXT ");

            // Dropping discards every stored water row. It also fails if the table is absent, so
            // this migration only fits databases that have waterTable at version 3.
            database.execSQL("DROP TABLE waterTable");
            database.execSQL("CREATE TABLE waterTable (" +
                    "id INTEGER NOT NULL, timeStamp INTEGER NOT NULL, userBeingId TEXT, water INTEGER NOT NULL, isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");

            // dietaryDateTable first appears in the chain here, so it is created even though
            // dietaryTable is left alone.
            database.execSQL("CREATE TABLE dietaryDateTable (" +
                    "id INTEGER NOT NULL, timeStamp INTEGER NOT NULL, userBeingId TEXT, hasRestored INTEGER NOT NULL," +
                    " hasClicked INTEGER NOT NULL, PRIMARY KEY(id))");

            database.execSQL("CREATE TABLE muscleMassTable (" +
                    "id INTEGER NOT NULL, timestamp INTEGER, userBeingId TEXT, value REAL NOT NULL," +
                    " modelName TEXT, macAddress TEXT, isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");
            database.execSQL("CREATE TABLE bodyWaterTable (" +
                    "id INTEGER NOT NULL, timestamp INTEGE\uff32, userBeingId TEXT, value REAL NOT NULL," +
                    " modelName TEXT, macAddress TEXT, isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");
            database.execSQL("CREATE TABLE temperTable (" +
                    "id INTEGER NOT NULL, timestamp INTEGER, userBeingId TEXT, temper REAL NOT NULL," +
                    " modelName TEXT, macAddress TEXT, isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");
            database.execSQL("CREATE TABLE rhTable (" +
                    "id INTEGER NOT NULL, timestamp INTEGER, userBeingId TEXT, rh REAL NOT NULL," +
                    " modelName TEXT, macAddress TEXT, isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");
            database.execSQL("CREATE TABLE abMsgTable (" +
                    "id INTEGER NOT NULL, timestamp INTEGER NOT NULL, userBeingId TEXT, strId TEXT, name TEXT," +
                    " PRIMARY KEY(id))");
        }
    };

    // At version 4 caregiverContact and caregiverLevel already exist on profileTable, so only the
    // remaining four columns are added.
    private final static Migration MIGRATION_4_9 = new Migration(4, 9) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {

            // New added items.
            database.execSQL("ALTER TABLE profileTable ADD COLUMN userBeingId TEXT ");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN role TEXT ");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN memberType INTEGER  NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN photoPath TEXT ");

            // As in MIGRATION_3_9, the water table is replaced rather than altered, and its
            // existing rows are lost.
            database.execSQL("DROP TABLE waterTable");
            database.execSQL("CREATE TABLE waterTable (" +
                    "id INTEGER NOT NULL, timeStamp INTEGER NOT NULL, userBeingId TEXT, water INTEGER NOT NULL, isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");

            database.execSQL("CREATE TABLE dietaryDateTable (" +
                    "id INTEGER NOT NULL, timeStamp INTEGER NOT NULL, userBeingId TEXT, hasRestored INTEGER NOT NULL," +
                    " hasClicked INTEGER NOT NULL, PRIMARY KEY(id))");

            database.execSQL("CREATE TABLE muscleMassTable (" +
                    "id INTEGER NOT NULL, timestamp INTEGER, userBeingId TEXT, value REAL NOT NULL," +
                    " modelName TEXT, macAddress TEXT, isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");
            database.execSQL("CREATE TABLE bodyWaterTable (" +
                    "id INTEGER NOT NULL, timestamp INTEGER, userBeingId TEXT, value REAL NOT NULL," +
                    " modelName TEXT, macAddress TEXT, isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");
            database.execSQL("CREATE TABLE temperTable (" +
                    "id INTEGER NOT NULL, timestamp INTEGER, userBeingId TEXT, temper REAL NOT NULL," +
                    " modelName TEXT, macAddress TEXT, isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");
            database.execSQL("CREATE TABLE rhTable (" +
                    "id INTEGER NOT NULL, timestamp INTEGER, userBeingId TEXT, rh REAL NOT NULL," +
                    " modelName TEXT, macAddress TEXT, isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");
            database.execSQL("CREATE TABLE abMsgTable (" +
                    "id INTEGER NOT NULL, timestamp INTEGER NOT NULL, userBeingId TEXT, strId TEXT, name TEXT," +
                    " PRIMARY KEY(id))");
        }
    };

    // At version 5 waterTable, dietaryTable and dietaryDateTable already have their final layout,
    // so only the body-composition, environment and abMsg tables are created.
    private final static Migration MIGRATION_5_9 = new Migration(5, 9) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {

            // New added items.
            database.execSQL("ALTER TABLE profileTable ADD COLUMN userBeingId TEXT ");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN role TEXT ");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN memberType INTEGER  NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN photoPath TEXT ");

            database.execSQL("CREATE TABLE muscleMassTable (" +
                    "id INTEGER NOT NULL, timestamp INTEGER, userBeingId TEXT, value REAL NOT NULL," +
                    " modelName TEXT, macAddress TEXT, isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");
            database.execSQL("CREATE TABLE bodyWaterTable (" +
                    "id INTEGER NOT NULL, timestamp INTEGER, userBeingId TEXT, value REAL NOT NULL," +
                    " modelName TEXT, macAddress TEXT, isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");
            database.execSQL("CREATE TABLE temperTable (" +
                    "id INTEGER NOT NULL, timestamp INTEGER, userBeingId TEXT, temper REAL NOT NULL," +
                    " modelName TEXT, macAddress TEXT, isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");
            database.execSQL("CREATE TABLE rhTable (" +
                    "id INTEGER NOT NULL, timestamp INTEGER, userBeingId TEXT, rh REAL NOT NULL," +
                    " modelName TEXT, macAddress TEXT, isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");
            database.execSQL("CREATE TABLE abMsgTable (" +
                    "id INTEGER NOT NULL, timestamp INTEGER NOT NULL, userBeingId TEXT, strId TEXT, name TEXT," +
                    " PRIMARY KEY(id))");
        }
    };

    // This path ends at version 8, not 9. It adds only userBeingId, so role, memberType and
    // photoPath must already exist at version 6.
    private final static Migration MIGRATION_6_8 = new Migration(6, 8) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {

            // New added items.
            database.execSQL("ALTER TABLE profileTable ADD COLUMN userBeingId TEXT ");

            // At version 6 muscleMassTable, bodyWaterTable and abMsgTable already exist. Only
            // temperTable and rhTable are new.
            database.execSQL("CREATE TABLE temperTable (" +
                    "id INTEGER NOT NULL, timestamp INTEGER, userBeingId TEXT, temper REAL NOT NULL," +
                    " modelName TEXT, macAddress TEXT, isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");
            database.execSQL("CREATE TABLE rhTable (" +
                    "id INTEGER NOT NULL, timestamp INTEGER, userBeingId TEXT, rh REAL NOT NULL," +
                    " modelName TEXT, macAddress TEXT, isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");
        }
    };

    // Version 7 differs from 8 only by the two environment tables. profileTable is untouched
    // because userBeingId already exists at 7.
    private final static Migration MIGRATION_7_8 = new Migration(7, 8) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {

            database.execSQL("CREATE TABLE temperTable (" +
                    "id INTEGER NOT NULL, timestamp INTEGER, userBeingId TEXT, temper REAL NOT NULL," +
                    " modelName TEXT, macAddress TEXT, isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");
            database.execSQL("CREATE TABLE rhTable (" +
                    "id INTEGER NOT NULL, timestamp INTEGER, userBeingId TEXT, rh REAL NOT NULL," +
                    " modelName TEXT, macAddress TEXT, isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");
        }
    };

    // A second route from version 4 that stops at 8. Room picks among migrations by their start
    // and end versions, so this and MIGRATION_4_9 must each fully match the schema of their own
    // end version.
    private final static Migration MIGRATION_4_8 = new Migration(4, 8) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {

            // New added items.
            database.execSQL("ALTER TABLE profileTable ADD COLUMN userBeingId TEXT ");

            // Same destructive rebuild of waterTable as in MIGRATION_4_9, and existing water rows
            // are lost.
            database.execSQL("DROP TABLE waterTable");
            database.execSQL("CREATE TABLE waterTable (" +
                    "id INTEGER NOT NULL, timeStamp INTEGER NOT NULL, userBeingId TEXT, water INTEGER NOT NULL, isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");

            database.execSQL("CREATE TABLE dietaryDateTable (" +
                    "id INTEGER NOT NULL, timeStamp INTEGER NOT NULL, userBeingId TEXT, hasRestored INTEGER NOT NULL," +
                    " hasClicked INTEGER NOT NULL, PRIMARY KEY(id))");

            // abMsgTable is not created on this route, so it is not part of the version 8 schema
            // reached this way.
            database.execSQL("CREATE TABLE muscleMassTable (" +
                    "id INTEGER NOT NULL, timestamp INTEGER, userBeingId TEXT, value REAL NOT NULL," +
                    " modelName TEXT, macAddress TEXT, isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");
            database.execSQL("CREATE TABLE bodyWaterTable (" +
                    "id INTEGER NOT NULL, timestamp INTEGER, userBeingId TEXT, value REAL NOT NULL," +
                    " modelName TEXT, macAddress TEXT, isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");
            database.execSQL("CREATE TABLE temperTable (" +
                    "id INTEGER NOT NULL, timestamp INTEGER, userBeingId TEXT, temper REAL NOT NULL," +
                    " modelName TEXT, macAddress TEXT, isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");
            database.execSQL("CREATE TABLE rhTable (" +
                    "id INTEGER NOT NULL, timestamp INTEGER, userBeingId TEXT, rh REAL NOT NULL," +
                    " modelName TEXT, macAddress TEXT, isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");
         }
    };

    // A second route from version 5 that ends at 8. Unlike MIGRATION_5_9, it adds only userBeingId
    // to profileTable and leaves out abMsgTable.
    private final static Migration MIGRATION_5_8 = new Migration(5, 8) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {

            // New added items.
            database.execSQL("ALTER TABLE profileTable ADD COLUMN userBeingId TEXT ");

            // These four CREATE statements fail if the tables already exist, so this migration
            // only applies to version 5 databases without them.
            database.execSQL("CREATE TABLE muscleMassTable (" +
                    "id INTEGER NOT NULL, timestamp INTEGER, userBeingId TEXT, value REAL NOT NULL," +
                    " modelName TEXT, macAddress TEXT, isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");
            database.execSQL("CREATE TABLE bodyWaterTable (" +
                    "id INTEGER NOT NULL, timestamp INTEGER, userBeingId TEXT, value REAL NOT NULL," +
                    " modelName TEXT, macAddress TEXT, isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");
            database.execSQL("CREATE TABLE temperTable (" +
                    "id INTEGER NOT NULL, timestamp INTEGER, userBeingId TEXT, temper REAL NOT NULL," +
                    " modelName TEXT, macAddress TEXT, isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");
            database.execSQL("CREATE TABLE rhTable (" +
                    "id INTEGER NOT NULL, timestamp INTEGER, userBeingId TEXT, rh REAL NOT NULL," +
                    " modelName TEXT, macAddress TEXT, isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");
        }
    };
    // Schema migrations that bring older database versions up to version 9 or 10
    private static final Migration MIGRATION_1_10 = new Migration(1, 10) {
        // Handles only databases still at version 1, so it has to add every profile column and
        // create every table that later versions introduced.
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // SQLite rejects ADD COLUMN with NOT NULL unless a non-null default is given, so
            // existing profile rows get 0 here.
            database.execSQL("ALTER TABLE profileTable ADD COLUMN created INTEGER NOT NULL DEFAULT 0");
            // ADD COLUMN fails if the column already exists, so each migration's list must name
            // exactly the columns its start version lacks.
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

            // Plain CREATE TABLE fails if the table already exists, so this must only run on
            // versions that never had waterTable.
            database.execSQL("CREATE TABLE waterTable (id INTEGER NOT NULL," +
                    " timeStamp INTEGER NOT NULL," +
                    " userBeingId TEXT," +
                    " water INTEGER NOT NULL," +
                    " isUploaded INTEGER NOT NULL," +
                    " PRIMARY KEY(id))");
            // The BG and BGTime columns are NOT NULL without a default, so inserts must always
            // supply them.
            database.execSQL("CREATE TABLE dietaryTable (id INTEGER NOT NULL," +
                    " userBeingId TEXT," +
                    " mealTime INTEGER NOT NULL," +
                    " mealType INTEGER NOT NULL," +
                    " photoPaths TEXT," +
                    " ingredientDscs TEXT," +
                    " ingredientCounts TEXT," +
                    " servingUnits TEXT," +
                    " beforeMealGlucose TEXT," +
                    " afterMealGlucose TEXT," +
                    " beforeMealBG INTEGER NOT NULL," +
                    " afterMealBG INTEGER NOT NULL," +
                    " beforeMealBGTime INTEGER NOT NULL," +
                    " afterMealBGTime INTEGER NOT NULL," +
                    " comments TEXT," +
                    " commentKey TEXT," +
                    " isRead INTEGER NOT NULL," +
                    " isUploaded INTEGER NOT NULL," +
                    " PRIMARY KEY(id))");
            database.execSQL("CREATE TABLE dietaryDateTable (id INTEGER NOT NULL, " +
                    "timeStamp INTEGER NOT NULL, " +
                    "userBeingId TEXT, " +
                    "hasRestored INTEGER NOT NULL, " +
                    "hasClicked INTEGER NOT NULL, " +
                    "PRIMARY KEY(id))");
            // timestamp here is nullable, unlike waterTable's timeStamp, and must stay that way to
            // match its entity.
            database.execSQL("CREATE TABLE muscleMassTable (id INTEGER NOT NULL, " +
                    "timestamp INTEGER, " +
                    "userBeingId TEXT, " +
                    "value REAL NOT NULL, " +
                    "modelName TEXT, " +
                    "macAddress TEXT, " +
                    "isUploaded INTEGER NOT NULL, " +
                    "PRIMARY KEY(id))");
            database.execSQL("CREATE TABLE bodyWaterTable (id INTEGER NOT NULL, " +
                    "timestamp INTEGER, " +
                    "userBeingId TEXT, " +
                    "value REAL NOT NULL, " +
                    "modelName TEXT, " +
                    "macAddress TEXT, " +
                    "isUploaded INTEGER NOT NULL, " +
                    "PRIMARY KEY(id))");
            database.execSQL("CREATE TABLE temperTable (id INTEGER NOT NULL, " +
                    "timestamp INTEGER, " +
                    "userBeingId TEXT, " +
                    "temper REAL NOT NULL, " +
                    "modelName TEXT, " +
                    "macAddress TEXT, " +
                    "isUploaded INTEGER NOT NULL, " +
                    "PRIMARY KEY(id))");
            database.execSQL("CREATE TABLE rhTable (id INTEGER NOT NULL, " +
                    "timestamp INTEGER, " +
                    "userBeingId TEXT, " +
                    "rh REAL NOT NULL, " +
                    "modelName TEXT, " +
                    "macAddress TEXT, " +
                    "isUploaded INTEGER NOT NULL, " +
                    "PRIMARY KEY(id))");
            // abMsgTable is created by every migration here, so no start version from 1 to 8 has
            // it yet.
            database.execSQL("CREATE TABLE abMsgTable (id INTEGER NOT NULL, " +
                    "timestamp INTEGER NOT NULL, " +
                    "userBeingId TEXT, " +
                    "strId TEXT, " +
                    "name TEXT, " +
                    "PRIMARY KEY(id))");
        }
    };
    // Unlike version 1, version 2 already has created and the time_after columns, so those are
    // left out here.
    private static final Migration MIGRATION_2_10 = new Migration(2, 10) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE profileTable ADD COLUMN caregiverContact TEXT ");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN caregiverLevel TEXT ");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN userBeingId TEXT ");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN role TEXT ");
            // Same NOT NULL DEFAULT 0 rule as above; without the default the ALTER would be
            // refused on a table with rows.
            database.execSQL("ALTER TABLE profileTable ADD COLUMN memberType INTEGER  NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN photoPath TEXT ");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN email TEXT ");

            // Version 2 has neither waterTable nor dietaryTable, so both are created fresh.
            database.execSQL("CREATE TABLE waterTable (id INTEGER NOT NULL," +
                    " timeStamp INTEGER NOT NULL," +
                    " userBeingId TEXT," +
                    " water INTEGER NOT NULL," +
                    " isUploaded INTEGER NOT NULL," +
                    " PRIMARY KEY(id))");
            database.execSQL("CREATE TABLE dietaryTable (id INTEGER NOT NULL," +
                    " userBeingId TEXT," +
                    " mealTime INTEGER NOT NULL," +
                    " mealType INTEGER NOT NULL," +
                    " photoPaths TEXT," +
                    " ingredientDscs TEXT," +
                    " ingredientCounts TEXT," +
                    " servingUnits TEXT," +
                    " beforeMealGlucose TEXT," +
                    " afterMealGlucose TEXT," +
                    " beforeMealBG INTEGER NOT NULL," +
                    " afterMealBG INTEGER NOT NULL," +
                    " beforeMealBGTime INTEGER NOT NULL," +
                    " afterMealBGTime INTEGER NOT NULL," +
                    " comments TEXT," +
                    " commentKey TEXT," +
                    " isRead INTEGER NOT NULL," +
                    " isUploaded INTEGER NOT NULL," +
                    " PRIMARY KEY(id))");
            database.execSQL("CREATE TABLE dietaryDateTable (id INTEGER NOT NULL, " +
                    "timeStamp INTEGER NOT NULL, " +
                    "userBeingId TEXT, " +
                    "hasRestored INTEGER NOT NULL, " +
                    "hasClicked INTEGER NOT NULL, " +
                    "PRIMARY KEY(id))");
            database.execSQL("CREATE TABLE muscleMassTable (id INTEGER NOT NULL, " +
                    "timestamp INTEGER, " +
                    "userBeingId TEXT, " +
                    "value REAL NOT NULL, " +
                    "modelName TEXT, " +
                    "macAddress TEXT, " +
                    "isUploaded INTEGER NOT NULL, " +
                    "PRIMARY KEY(id))");
            database.execSQL("CREATE TABLE bodyWaterTable (id INTEGER NOT NULL, " +
                    "timestamp INTEGER, " +
                    "userBeingId TEXT, " +
                    "value REAL NOT NULL, " +
                    "modelName TEXT, " +
                    "macAddress TEXT, " +
                    "isUploaded INTEGER NOT NULL, " +
                    "PRIMARY KEY(id))");
            database.execSQL("CREATE TABLE temperTable (id INTEGER NOT NULL, " +
                    "timestamp INTEGER, " +
                    "userBeingId TEXT, " +
                    "temper REAL NOT NULL, " +
                    "modelName TEXT, " +
                    "macAddress TEXT, " +
                    "isUploaded INTEGER NOT NULL, " +
                    "PRIMARY KEY(id))");
            database.execSQL("CREATE TABLE rhTable (id INTEGER NOT NULL, " +
                    "timestamp INTEGER, " +
                    "userBeingId TEXT, " +
                    "rh REAL NOT NULL, " +
                    "modelName TEXT, " +
                    "macAddress TEXT, " +
                    "isUploaded INTEGER NOT NULL, " +
                    "PRIMARY KEY(id))");
            database.execSQL("CREATE TABLE abMsgTable (id INTEGER NOT NULL, " +
                    "timestamp INTEGER NOT NULL, " +
                    "userBeingId TEXT, " +
                    "strId TEXT, " +
                    "name TEXT, " +
                    "PRIMARY KEY(id))");
        }
    };
    // Version 3 already has dietaryTable, so it is not touched, but its waterTable has a shape
    // that has to be replaced.
    private static final Migration MIGRATION_3_10 = new Migration(3, 10) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE profileTable ADD COLUMN caregiverContact TEXT ");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN caregiverLevel TEXT ");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN userBeingId TEXT ");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN role TEXT ");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN memberType INTEGER  NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN photoPath TEXT ");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN email TEXT ");

            // Dropping and recreating discards every stored water row; copying the rows into a new
            // table first would be needed to keep them.
            database.execSQL("DROP TABLE waterTable");
            database.execSQL("CREATE TABLE waterTable (id INTEGER NOT NULL," +
                    " timeStamp INTEGER NOT NULL," +
                    " userBeingId TEXT," +
                    " water INTEGER NOT NULL," +
                    " isUploaded INTEGER NOT NULL," +
                    " PRIMARY KEY(id))");

            database.execSQL("CREATE TABLE dietaryDateTable (id INTEGER NOT NULL, " +
                    "timeStamp INTEGER NOT NULL, " +
                    "userBeingId TEXT, " +
                    "hasRestored INTEGER NOT NULL, " +
                    "hasClicked INTEGER NOT NULL, " +
                    "PRIMARY KEY(id))");
            database.execSQL("CREATE TABLE muscleMassTable (id INTEGER NOT NULL, " +
                    "timestamp INTEGER, " +
                    "userBeingId TEXT, " +
                    "value REAL NOT NULL, " +
                    "modelName TEXT, " +
                    "macAddress TEXT, " +
                    "isUploaded INTEGER NOT NULL, " +
                    "PRIMARY KEY(id))");
            database.execSQL("CREATE TABLE bodyWaterTable (id INTEGER NOT NULL, " +
                    "timestamp INTEGE\uff32, " +
                    "userBeingId TEXT, " +
                    "value REAL NOT NULL, " +
                    "modelName TEXT, " +
                    "macAddress TEXT, " +
                    "isUploaded INTEGER NOT NULL, " +
                    "PRIMARY KEY(id))");
            database.execSQL("CREATE TABLE temperTable (id INTEGER NOT NULL, " +
                    "timestamp INTEGER, " +
                    "userBeingId TEXT, " +
                    "temper REAL NOT NULL, " +
                    "modelName TEXT, " +
                    "macAddress TEXT, " +
                    "isUploaded INTEGER NOT NULL, " +
                    "PRIMARY KEY(id))");
            database.execSQL("CREATE TABLE rhTable (id INTEGER NOT NULL, " +
                    "timestamp INTEGER, " +
                    "userBeingId TEXT, " +
                    "rh REAL NOT NULL, " +
                    "modelName TEXT, " +
                    "macAddress TEXT, " +
                    "isUploaded INTEGER NOT NULL, " +
                    "PRIMARY KEY(id))");
            database.execSQL("CREATE TABLE abMsgTable (id INTEGER NOT NULL, " +
                    "timestamp INTEGER NOT NULL, " +
                    "userBeingId TEXT, " +
                    "strId TEXT, " +
                    "name TEXT, " +
                    "PRIMARY KEY(id))");
        }
    };
    // Version 4 already has the caregiver columns, so only the later profile columns are added.
    private static final Migration MIGRATION_4_10 = new Migration(4, 10) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE profileTable ADD COLUMN userBeingId TEXT ");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN role TEXT ");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN memberType INTEGER  NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN photoPath TEXT ");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN email TEXT ");

            // Same replacement as in the version 3 migration, with the same loss of existing water
            // rows.
            database.execSQL("DROP TABLE waterTable");
            database.execSQL("CREATE TABLE waterTable (id INTEGER NOT NULL," +
                    " timeStamp INTEGER NOT NULL," +
                    " userBeingId TEXT," +
                    " water INTEGER NOT NULL," +
                    " isUploaded INTEGER NOT NULL," +
                    " PRIMARY KEY(id))");

            database.execSQL("CREATE TABLE dietaryDateTable (id INTEGER NOT NULL, " +
                    "timeStamp INTEGER NOT NULL, " +
                    "userBeingId TEXT, " +
                    "hasRestored INTEGER NOT NULL, " +
                    "hasClicked INTEGER NOT NULL, " +
                    "PRIMARY KEY(id))");
            database.execSQL("CREATE TABLE muscleMassTable (id INTEGER NOT NULL, " +
                    "timestamp INTEGER, " +
                    "userBeingId TEXT, " +
                    "value REAL NOT NULL, " +
                    "modelName TEXT, " +
                    "macAddress TEXT, " +
                    "isUploaded INTEGER NOT NULL, " +
                    "PRIMARY KEY(id))");
            database.execSQL("CREATE TABLE bodyWaterTable (id INTEGER NOT NULL, " +
                    "timestamp INTEGER, " +
                    "userBeingId TEXT, " +
                    "value REAL NOT NULL, " +
                    "modelName TEXT, " +
                    "macAddress TEXT, " +
                    "isUploaded INTEGER NOT NULL, " +
                    "PRIMARY KEY(id))");
            database.execSQL("CREATE TABLE temperTable (id INTEGER NOT NULL, " +
                    "timestamp INTEGER, " +
                    "userBeingId TEXT, " +
                    "temper REAL NOT NULL, " +
                    "modelName TEXT, " +
                    "macAddress TEXT, " +
                    "isUploaded INTEGER NOT NULL, " +
                    "PRIMARY KEY(id))");
            database.execSQL("CREATE TABLE rhTable (id INTEGER NOT NULL, " +
                    "timestamp INTEGER, " +
                    "userBeingId TEXT, " +
                    "rh REAL NOT NULL, " +
                    "modelName TEXT, " +
                    "macAddress TEXT, " +
                    "isUploaded INTEGER NOT NULL, " +
                    "PRIMARY KEY(id))");
            database.execSQL("CREATE TABLE abMsgTable (id INTEGER NOT NULL, " +
                    "timestamp INTEGER NOT NULL, " +
                    "userBeingId TEXT, " +
                    "strId TEXT, " +
                    "name TEXT, " +
                    "PRIMARY KEY(id))");
        }
    };
    // Version 5 already has the newer waterTable and dietaryDateTable, so neither is created or
    // dropped.
    private static final Migration MIGRATION_5_10 = new Migration(5, 10) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE profileTable ADD COLUMN userBeingId TEXT ");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN role TEXT ");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN memberType INTEGER  NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN photoPath TEXT ");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN email TEXT ");

            database.execSQL("CREATE TABLE muscleMassTable (id INTEGER NOT NULL, " +
                    "timestamp INTEGER, " +
                    "userBeingId TEXT, " +
                    "value REAL NOT NULL, " +
                    "modelName TEXT, " +
                    "macAddress TEXT, " +
                    "isUploaded INTEGER NOT NULL, " +
                    "PRIMARY KEY(id))");
            database.execSQL("CREATE TABLE bodyWaterTable (id INTEGER NOT NULL, " +
                    "timestamp INTEGER, " +
                    "userBeingId TEXT, " +
                    "value REAL NOT NULL, " +
                    "modelName TEXT, " +
                    "macAddress TEXT, " +
                    "isUploaded INTEGER NOT NULL, " +
                    "PRIMARY KEY(id))");
            database.execSQL("CREATE TABLE temperTable (id INTEGER NOT NULL, " +
                    "timestamp INTEGER, " +
                    "userBeingId TEXT, " +
                    "temper REAL NOT NULL, " +
                    "modelName TEXT, " +
                    "macAddress TEXT, " +
                    "isUploaded INTEGER NOT NULL, " +
                    "PRIMARY KEY(id))");
            database.execSQL("CREATE TABLE rhTable (id INTEGER NOT NULL, " +
                    "timestamp INTEGER, " +
                    "userBeingId TEXT, " +
                    "rh REAL NOT NULL, " +
                    "modelName TEXT, " +
                    "macAddress TEXT, " +
                    "isUploaded INTEGER NOT NULL, " +
                    "PRIMARY KEY(id))");
            database.execSQL("CREATE TABLE abMsgTable (id INTEGER NOT NULL, " +
                    "timestamp INTEGER NOT NULL, " +
                    "userBeingId TEXT, " +
                    "strId TEXT, " +
                    "name TEXT, " +
                    "PRIMARY KEY(id))");
        }
    };
    // Version 6 already has muscleMassTable and bodyWaterTable; only the environment and message
    // tables are new.
    private static final Migration MIGRATION_6_10 = new Migration(6, 10) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE profileTable ADD COLUMN userBeingId TEXT ");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN role TEXT ");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN memberType INTEGER  NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN photoPath TEXT ");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN email TEXT ");

            database.execSQL("CREATE TABLE temperTable (id INTEGER NOT NULL, " +
                    "timestamp INTEGER, " +
                    "userBeingId TEXT, " +
                    "temper REAL NOT NULL, " +
                    "modelName TEXT, " +
                    "macAddress TEXT, " +
                    "isUploaded INTEGER NOT NULL, " +
                    "PRIMARY KEY(id))");
            database.execSQL("CREATE TABLE rhTable (id INTEGER NOT NULL, " +
                    "timestamp INTEGER, " +
                    "userBeingId TEXT, " +
                    "rh REAL NOT NULL, " +
                    "modelName TEXT, " +
                    "macAddress TEXT, " +
                    "isUploaded INTEGER NOT NULL, " +
                    "PRIMARY KEY(id))");
            database.execSQL("CREATE TABLE abMsgTable (id INTEGER NOT NULL, " +
                    "timestamp INTEGER NOT NULL, " +
                    "userBeingId TEXT, " +
                    "strId TEXT, " +
                    "name TEXT, " +
                    "PRIMARY KEY(id))");
        }
    };
    // Ends at 9 rather than 10, so it leaves out the email column that MIGRATION_6_10 adds.
    private static final Migration MIGRATION_6_9 = new Migration(6, 9) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE profileTable ADD COLUMN userBeingId TEXT ");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN role TEXT ");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN memberType INTEGER  NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN photoPath TEXT ");

            database.execSQL("CREATE TABLE temperTable (id INTEGER NOT NULL, " +
                    "timestamp INTEGER, " +
                    "userBeingId TEXT, " +
                    "temper REAL NOT NULL, " +
                    "modelName TEXT, " +
                    "macAddress TEXT, " +
                    "isUploaded INTEGER NOT NULL, " +
                    "PRIMARY KEY(id))");
            database.execSQL("CREATE TABLE rhTable (id INTEGER NOT NULL, " +
                    "timestamp INTEGER, " +
                    "userBeingId TEXT, " +
                    "rh REAL NOT NULL, " +
                    "modelName TEXT, " +
                    "macAddress TEXT, " +
                    "isUploaded INTEGER NOT NULL, " +
                    "PRIMARY KEY(id))");
            database.execSQL("CREATE TABLE abMsgTable (id INTEGER NOT NULL, " +
                    "timestamp INTEGER NOT NULL, " +
                    "userBeingId TEXT, " +
                    "strId TEXT, " +
                    "name TEXT, " +
                    "PRIMARY KEY(id))");
        }
    };
    // Version 7 already has userBeingId on profileTable, so only role, memberType and photoPath
    // are added.
    private static final Migration MIGRATION_7_9 = new Migration(7, 9) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("CREATE TABLE temperTable (id INTEGER NOT NULL, " +
                    "timestamp INTEGER, " +
                    "userBeingId TEXT, " +
                    "temper REAL NOT NULL, " +
                    "modelName TEXT, " +
                    "macAddress TEXT, " +
                    "isUploaded INTEGER NOT NULL, " +
                    "PRIMARY KEY(id))");
            database.execSQL("CREATE TABLE rhTable (id INTEGER NOT NULL, " +
                    "timestamp INTEGER, " +
                    "userBeingId TEXT, " +
                    "rh REAL NOT NULL, " +
                    "modelName TEXT, " +
                    "macAddress TEXT, " +
                    "isUploaded INTEGER NOT NULL, " +
                    "PRIMARY KEY(id))");
            database.execSQL("CREATE TABLE abMsgTable (id INTEGER NOT NULL, " +
                    "timestamp INTEGER NOT NULL, " +
                    "userBeingId TEXT, " +
                    "strId TEXT, " +
                    "name TEXT, " +
                    "PRIMARY KEY(id))");

            // Order between table creation and profile changes does not matter here, since the two
            // touch separate tables.
            database.execSQL("ALTER TABLE profileTable ADD COLUMN role TEXT ");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN memberType INTEGER  NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN photoPath TEXT ");
        }
    };
    // Version 8 already has temperTable and rhTable, so only abMsgTable and three profile columns
    // remain.
    private static final Migration MIGRATION_8_9 = new Migration(8, 9) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("CREATE TABLE abMsgTable (id INTEGER NOT NULL, " +
                    "timestamp INTEGER NOT NULL, " +
                    "userBeingId TEXT, " +
                    "strId TEXT, " +
                    "name TEXT, " +
                    "PRIMARY KEY(id))");

            database.execSQL("ALTER TABLE profileTable ADD COLUMN role TEXT ");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN memberType INTEGER  NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN photoPath TEXT ");
        }

    };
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
    // Room picks this migration for a version-3 database and runs it inside one transaction, so
    // any failing statement rolls back the whole upgrade. When it finishes, every table Room
    // expects must match its entity exactly in name, type, nullability and primary key. Otherwise
    // Room's schema check rejects the database after migrating.
    private static final Migration MIGRATION_3_11 = new Migration(3, 11) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // SQLite's ALTER TABLE ADD COLUMN fails if the column already exists. Each migration
            // must add only the columns missing at its start version. caregiverContact and
            // caregiverLevel are added only on this path, not by the 4 or 5 migrations.
            database.execSQL("ALTER TABLE profileTable ADD COLUMN caregiverContact TEXT ");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN caregiverLevel TEXT ");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN userBeingId TEXT ");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN role TEXT ");
            // SQLite rejects adding a NOT NULL column without a DEFAULT. The DEFAULT 0 also fills
            // memberType in every existing profile row.
            database.execSQL("ALTER TABLE profileTable ADD COLUMN memberType INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN photoPath TEXT ");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN email TEXT ");
            //Create Water Table
            database.execSQL("DROP TABLE waterTable");
            // The DROP just before this uses no IF EXISTS, so a version-3 database must already
            // hold waterTable. Any water rows stored before the upgrade are lost, not copied. The
            // CREATE must come after the DROP, or it fails because the table already exists.
            database.execSQL("CREATE TABLE waterTable (id INTEGER NOT NULL, timeStamp INTEGER NOT NULL, userBeingId TEXT, water INTEGER NOT NULL, isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");
            //Create DietaryDate Table
            database.execSQL("CREATE TABLE dietaryDateTable (id INTEGER NOT NULL, timeStamp INTEGER NOT NULL, userBeingId TEXT, hasRestored INTEGER NOT NULL, hasClicked INTEGER NOT NULL, PRIMARY KEY(id))");
            //Create new Table
            database.execSQL("CREATE TABLE muscleMassTable (id INTEGER NOT NULL, timestamp INTEGER, userBeingId TEXT, value REAL NOT NULL, modelName TEXT, macAddress TEXT, isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");
            database.execSQL("CREATE TABLE bodyWaterTable (id INTEGER NOT NULL, timestamp INTEGE\uff32, userBeingId TEXT, value REAL NOT NULL, modelName TEXT, macAddress TEXT, isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");
            // temperTable names its value column temper, while muscleMassTable and bodyWaterTable
            // use value. Each name must match its entity field.
            database.execSQL("CREATE TABLE temperTable (id INTEGER NOT NULL, timestamp INTEGER, userBeingId TEXT, temper REAL NOT NULL, modelName TEXT, macAddress TEXT, isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");
            database.execSQL("CREATE TABLE rhTable (id INTEGER NOT NULL, timestamp INTEGER, userBeingId TEXT, rh REAL NOT NULL, modelName TEXT, macAddress TEXT, isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");
            // Unlike the sensor tables above, abMsgTable declares timestamp NOT NULL. The entity's
            // field must therefore be non-nullable for Room's schema check to pass.
            database.execSQL("CREATE TABLE abMsgTable (id INTEGER NOT NULL, timestamp INTEGER NOT NULL, userBeingId TEXT, strId TEXT, name TEXT, PRIMARY KEY(id))");
            // Existing profiles start with followingCreated and followerCreated set to 0, because
            // NOT NULL columns need the default.
            database.execSQL("ALTER TABLE profileTable ADD COLUMN followingCreated INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN followerCreated INTEGER NOT NULL DEFAULT 0");
            //Set blood pressure threshold data
            database.execSQL("ALTER TABLE profileTable ADD COLUMN sys_wakeup_l TEXT");
            // Each threshold is stored as nullable TEXT, so existing profiles get NULL here. Code
            // reading these columns must handle NULL until a value is written.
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
            //Set blood pressure detect hours
            database.execSQL("ALTER TABLE profileTable ADD COLUMN time_bp_wake_b TEXT");
            // The detect-hour columns come in _b/_e pairs for each period. They are nullable TEXT
            // like the thresholds, and existing rows start as NULL.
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

    // This matches the version-3 path except that it leaves out the caregiver columns. It still
    // drops and recreates waterTable and creates dietaryDateTable. A version-4 database must
    // therefore already have waterTable and must not yet have dietaryDateTable, or the DROP or
    // CREATE throws.
    private static final Migration MIGRATION_4_11 = new Migration(4, 11) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE profileTable ADD COLUMN userBeingId TEXT ");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN role TEXT ");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN memberType INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN photoPath TEXT ");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN email TEXT ");
            //Create Water Table
            database.execSQL("DROP TABLE waterTable");
            // This waterTable definition must stay identical to the one in the version-3 path.
            // Both must produce the same version-11 schema.
            database.execSQL("CREATE TABLE waterTable (id INTEGER NOT NULL, timeStamp INTEGER NOT NULL, userBeingId TEXT, water INTEGER NOT NULL, isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");
            //Create DietaryDate Table
            database.execSQL("CREATE TABLE dietaryDateTable (id INTEGER NOT NULL, timeStamp INTEGER NOT NULL, userBeingId TEXT, hasRestored INTEGER NOT NULL, hasClicked INTEGER NOT NULL, PRIMARY KEY(id))");
            //Create new Table
            database.execSQL("CREATE TABLE muscleMassTable (id INTEGER NOT NULL, timestamp INTEGER, userBeingId TEXT, value REAL NOT NULL, modelName TEXT, macAddress TEXT, isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");
            database.execSQL("CREATE TABLE bodyWaterTable (id INTEGER NOT NULL, timestamp INTEGER, userBeingId TEXT, value REAL NOT NULL, modelName TEXT, macAddress TEXT, isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");
            database.execSQL("CREATE TABLE temperTable (id INTEGER NOT NULL, timestamp INTEGER, userBeingId TEXT, temper REAL NOT NULL, modelName TEXT, macAddress TEXT, isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");
            database.execSQL("CREATE TABLE rhTable (id INTEGER NOT NULL, timestamp INTEGER, userBeingId TEXT, rh REAL NOT NULL, modelName TEXT, macAddress TEXT, isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");
            database.execSQL("CREATE TABLE abMsgTable (id INTEGER NOT NULL, timestamp INTEGER NOT NULL, userBeingId TEXT, strId TEXT, name TEXT, PRIMARY KEY(id))");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN followingCreated INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN followerCreated INTEGER NOT NULL DEFAULT 0");
            //Set blood pressure threshold data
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
            //Set blood pressure detect hours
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

    // This path neither touches waterTable nor creates dietaryDateTable. A version-5 database must
    // therefore already hold both in their version-11 shape. Otherwise Room's schema check fails
    // after the migration.
    private static final Migration MIGRATION_5_11 = new Migration(5, 11) {

        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // These profile columns are added again here, so a version-5 profileTable must not yet
            // contain userBeingId, role, memberType, photoPath or email.
            database.execSQL("ALTER TABLE profileTable ADD COLUMN userBeingId TEXT ");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN role TEXT ");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN memberType INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN photoPath TEXT ");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN email TEXT ");
            //Create new Table
            database.execSQL("CREATE TABLE muscleMassTable (id INTEGER NOT NULL, timestamp INTEGER, userBeingId TEXT, value REAL NOT NULL, modelName TEXT, macAddress TEXT, isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");
            database.execSQL("CREATE TABLE bodyWaterTable (id INTEGER NOT NULL, timestamp INTEGER, userBeingId TEXT, value REAL NOT NULL, modelName TEXT, macAddress TEXT, isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");
            database.execSQL("CREATE TABLE temperTable (id INTEGER NOT NULL, timestamp INTEGER, userBeingId TEXT, temper REAL NOT NULL, modelName TEXT, macAddress TEXT, isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");
            database.execSQL("CREATE TABLE rhTable (id INTEGER NOT NULL, timestamp INTEGER, userBeingId TEXT, rh REAL NOT NULL, modelName TEXT, macAddress TEXT, isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");
            database.execSQL("CREATE TABLE abMsgTable (id INTEGER NOT NULL, timestamp INTEGER NOT NULL, userBeingId TEXT, strId TEXT, name TEXT, PRIMARY KEY(id))");
            // As on the other paths, the NOT NULL flags need DEFAULT 0 to be added to a table that
            // already has rows.
            database.execSQL("ALTER TABLE profileTable ADD COLUMN followingCreated INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN followerCreated INTEGER NOT NULL DEFAULT 0");
            //Set blood pressure threshold data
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
            //Set blood pressure detect hours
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

    // Room runs a Migration(start, end) as a single jump from start to end, with no stop at the
    // versions in between. So this body must hold every change between schema 6 and schema 11 on
    // its own. Any change later added to the 6→11 range has to be repeated here and in the 7, 8
    // and 9 variants.
    private static final Migration MIGRATION_6_11 = new Migration(6, 11) {
        @Override
        public void migrate(@NonNull final SupportSQLiteDatabase database) {
            // add column
            database.execSQL("ALTER TABLE profileTable ADD COLUMN userBeingId TEXT ");
            // Columns added without NOT NULL come in as NULL for existing profile rows. Code that
            // reads these fields must accept null for profiles created before the upgrade.
            database.execSQL("ALTER TABLE profileTable ADD COLUMN role TEXT ");

            // SQLite will not add a NOT NULL column to a table that already has rows unless the
            // column has a default. DEFAULT 0 is what lets this ALTER run on a populated
            // profileTable, and existing rows read back as 0.
            database.execSQL("ALTER TABLE profileTable ADD COLUMN memberType INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN photoPath TEXT ");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN email TEXT ");
            // add table
            database.execSQL("CREATE TABLE temperTable (id INTEGER NOT NULL, timestamp INTEGER, userBeingId TEXT, temper REAL NOT NULL, modelName TEXT, macAddress TEXT, isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");
            // Room checks every table against its entity when the database opens after migrating.
            // Column names, types, NOT NULL flags and the primary key must match the Rh entity
            // exactly, or opening fails. Any field change on the entity must be reflected here.
            database.execSQL("CREATE TABLE rhTable (id INTEGER NOT NULL, timestamp INTEGER, userBeingId TEXT, rh REAL NOT NULL, modelName TEXT, macAddress TEXT, isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");
            // Here timestamp is NOT NULL, while it is nullable in temperTable and rhTable. The
            // difference has to follow the AbnormalMsg entity, because Room's schema check
            // compares the nullability of each column.
            database.execSQL("CREATE TABLE abMsgTable (id INTEGER NOT NULL, timestamp INTEGER NOT NULL, userBeingId TEXT, strId TEXT, name TEXT, PRIMARY KEY(id))");

            // Like memberType, these counters need DEFAULT 0 to be added as NOT NULL, so old
            // profiles start with 0 in both.
            database.execSQL("ALTER TABLE profileTable ADD COLUMN followingCreated INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN followerCreated INTEGER NOT NULL DEFAULT 0");
            // blood pressure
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
            // time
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

    // This matches the 6→11 list except that userBeingId is not added. A version 7 profileTable
    // already has that column, and adding it again makes SQLite fail with a duplicate column
    // error, which aborts the whole migration.
    private static final Migration MIGRATION_7_11 = new Migration(7, 11) {
        @Override
        public void migrate(@NonNull final SupportSQLiteDatabase database) {
            // add table
            database.execSQL("CREATE TABLE temperTable (id INTEGER NOT NULL, timestamp INTEGER, userBeingId TEXT, temper REAL NOT NULL, modelName TEXT, macAddress TEXT, isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");
            // This must stay identical to the rhTable statement in 6→11, since both paths must end
            // at the same version 11 schema.
            database.execSQL("CREATE TABLE rhTable (id INTEGER NOT NULL, timestamp INTEGER, userBeingId TEXT, rh REAL NOT NULL, modelName TEXT, macAddress TEXT, isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");
            // abMsgTable is created on every path from 6, 7, 8 and 9 except 9, because only
            // version 9 already has it.
            database.execSQL("CREATE TABLE abMsgTable (id INTEGER NOT NULL, timestamp INTEGER NOT NULL, userBeingId TEXT, strId TEXT, name TEXT, PRIMARY KEY(id))");
            // add column
            database.execSQL("ALTER TABLE profileTable ADD COLUMN role TEXT ");
            // The 6→11 list adds userBeingId before this line, but a version 7 profileTable
            // already has it. This list begins at role.
            database.execSQL("ALTER TABLE profileTable ADD COLUMN memberType INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN photoPath TEXT ");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN email TEXT ");

            // These follow the same rule as memberType: no default means the ALTER fails on a
            // table that already holds rows.
            database.execSQL("ALTER TABLE profileTable ADD COLUMN followingCreated INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN followerCreated INTEGER NOT NULL DEFAULT 0");
            // blood pressure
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
            // time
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

    // A version 8 database already has temperTable and rhTable. Only abMsgTable is created here,
    // because CREATE TABLE without IF NOT EXISTS fails on a table that already exists.
    private static final Migration MIGRATION_8_11 = new Migration(8, 11) {
        @Override
        public void migrate(@NonNull final SupportSQLiteDatabase database) {
            // add table
            database.execSQL("CREATE TABLE abMsgTable (id INTEGER NOT NULL, timestamp INTEGER NOT NULL, userBeingId TEXT, strId TEXT, name TEXT, PRIMARY KEY(id))");
            // add column
            database.execSQL("ALTER TABLE profileTable ADD COLUMN role TEXT ");
            // memberType still needs DEFAULT 0 at this step, since a version 8 profileTable holds
            // existing rows.
            database.execSQL("ALTER TABLE profileTable ADD COLUMN memberType INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN photoPath TEXT ");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN email TEXT ");

            // This repeats the 6→11 counters. Both counters need DEFAULT 0, or SQLite rejects the
            // NOT NULL column on existing rows.
            database.execSQL("ALTER TABLE profileTable ADD COLUMN followingCreated INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN followerCreated INTEGER NOT NULL DEFAULT 0");
            // blood pressure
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
            // time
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

    // A version 9 profileTable already has role, memberType and photoPath, and all three tables
    // already exist. The list starts at email. Putting back any column or table that is already
    // present would make the upgrade throw.
    private static final Migration MIGRATION_9_11 = new Migration(9, 11) {
        @Override
        public void migrate(@NonNull final SupportSQLiteDatabase database) {
            // add column
            database.execSQL("ALTER TABLE profileTable ADD COLUMN email TEXT ");

            // These counters are NOT NULL, so each needs a default to be added to existing rows.
            database.execSQL("ALTER TABLE profileTable ADD COLUMN followingCreated INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN followerCreated INTEGER NOT NULL DEFAULT 0");
            // blood pressure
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
            // time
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

    // Room jumps straight from version 3 to 12 with this one migration and does not chain any
    // in-between steps. So this method alone must leave the database in the full version-12 shape.
    // Room checks every table against its entity when the database opens and throws if anything
    // differs.
    private static final Migration MIGRATION_3_12 = new Migration(3, 12) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // SQLite's ADD COLUMN fails if the column already exists. Each migration therefore
            // adds only the columns missing at its start version. That is why the later start
            // versions begin with fewer profile columns.
            database.execSQL("ALTER TABLE profileTable ADD COLUMN caregiverContact TEXT ");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN caregiverLevel TEXT ");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN userBeingId TEXT ");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN role TEXT ");
            // SQLite rejects ADD COLUMN with NOT NULL unless a non-null DEFAULT is given. Existing
            // profile rows take 0 here, and the DEFAULT has to match what the entity declares.
            database.execSQL("ALTER TABLE profileTable ADD COLUMN memberType INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN photoPath TEXT ");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN email TEXT ");
            // DROP TABLE has no IF EXISTS, so a version-3 database without waterTable makes the
            // migration throw. Every stored water row is discarded, not copied into the new
            // layout.
            database.execSQL("DROP TABLE waterTable");
            // The column is spelled timeStamp here but timestamp in the measurement tables. Room
            // compares names, types, nullability and the primary key with the entity, so each
            // spelling must match its own entity exactly.
            database.execSQL("CREATE TABLE waterTable (id INTEGER NOT NULL, " +
                    "timeStamp INTEGER NOT NULL, userBeingId TEXT, water INTEGER NOT NULL," +
                    " isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");
            // CREATE TABLE has no IF NOT EXISTS, so it throws if the table is already there. A new
            // table belongs only in migrations whose start version lacks it.
            database.execSQL("CREATE TABLE dietaryDateTable (id INTEGER NOT NULL, " +
                    "timeStamp INTEGER NOT NULL, userBeingId TEXT, hasRestored INTEGER NOT NULL," +
                    " hasClicked INTEGER NOT NULL, PRIMARY KEY(id))");
            // timestamp is nullable here, while id, value and isUploaded are NOT NULL. This
            // mirrors a nullable timestamp field and primitive fields in the entity, and changing
            // either side breaks Room's schema check on open.
            database.execSQL("CREATE TABLE muscleMassTable (id INTEGER NOT NULL, " +
                    "timestamp INTEGER, userBeingId TEXT, value REAL NOT NULL, modelName TEXT, " +
                    "macAddress TEXT, isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");
            database.execSQL("CREATE TABLE bodyWaterTable (id INTEGER NOT NULL, " +
                    "timestamp INTEGE\uff32, userBeingId TEXT, value REAL NOT NULL, modelName TEXT, " +
                    "macAddress TEXT, isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");
            database.execSQL("CREATE TABLE temperTable (id INTEGER NOT NULL, " +
                    "timestamp INTEGER, userBeingId TEXT, temper REAL NOT NULL, modelName TEXT, " +
                    "macAddress TEXT, isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");
            database.execSQL("CREATE TABLE rhTable (id INTEGER NOT NULL, " +
                    "timestamp INTEGER, userBeingId TEXT, rh REAL NOT NULL, modelName TEXT, " +
                    "macAddress TEXT, isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");
            // abMsgTable keeps timestamp NOT NULL and has no isUploaded column, unlike the
            // measurement tables. It has to follow its own entity, not the shared measurement
            // layout.
            database.execSQL("CREATE TABLE abMsgTable (id INTEGER NOT NULL, " +
                    "timestamp INTEGER NOT NULL, userBeingId TEXT, strId TEXT, name TEXT," +
                    " PRIMARY KEY(id))");
            // Both flags start at 0 for existing profiles. New columns always land at the end of
            // the table, and Room matches columns by name, so the order of these statements does
            // not matter.
            database.execSQL("ALTER TABLE profileTable ADD COLUMN followingCreated INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN followerCreated INTEGER NOT NULL DEFAULT 0");
            // The blood pressure limits for each period are stored as nullable TEXT, so existing
            // profiles get null for every limit. Code reading them must cope with null until
            // values are written.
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
            // These are begin and end time pairs, _b and _e, one pair per period. They are
            // nullable TEXT like the limits above.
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
            // bodyTemperTable is created last, but it depends on no earlier statement. Any failure
            // in this method rolls back the whole migration, because Room runs migrate inside a
            // transaction.
            database.execSQL("CREATE TABLE bodyTemperTable (id INTEGER NOT NULL, " +
                    "timestamp INTEGER, userBeingId TEXT, " +
                    "bodyTemper REAL NOT NULL, modelName TEXT, " +
                    "macAddress TEXT, isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");
        }
    };

    // This is the same target schema as the 3-to-12 path, starting from version 4. It leaves out
    // caregiverContact and caregiverLevel, so a version-4 profileTable must already have those
    // columns, or Room's check fails on open.
    private static final Migration MIGRATION_4_12 = new Migration(4, 12) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // Any column added here must be absent at version 4. Repeating one that version 4
            // already has makes ADD COLUMN throw and aborts the upgrade.
            database.execSQL("ALTER TABLE profileTable ADD COLUMN userBeingId TEXT ");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN role TEXT ");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN memberType INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN photoPath TEXT ");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN email TEXT ");
            // As in the version-3 path, waterTable is dropped without IF EXISTS and rebuilt empty.
            // Existing water records are lost.
            database.execSQL("DROP TABLE waterTable");
            database.execSQL("CREATE TABLE waterTable (id INTEGER NOT NULL, " +
                    "timeStamp INTEGER NOT NULL, userBeingId TEXT, water INTEGER NOT NULL," +
                    " isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");
            database.execSQL("CREATE TABLE dietaryDateTable (id INTEGER NOT NULL, " +
                    "timeStamp INTEGER NOT NULL, userBeingId TEXT, hasRestored INTEGER NOT NULL," +
                    " hasClicked INTEGER NOT NULL, PRIMARY KEY(id))");
            database.execSQL("CREATE TABLE muscleMassTable (id INTEGER NOT NULL, " +
                    "timestamp INTEGER, userBeingId TEXT, value REAL NOT NULL, modelName TEXT, " +
                    "macAddress TEXT, isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");
            database.execSQL("CREATE TABLE bodyWaterTable (id INTEGER NOT NULL, " +
                    "timestamp INTEGER, userBeingId TEXT, value REAL NOT NULL, modelName TEXT, " +
                    "macAddress TEXT, isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");
            database.execSQL("CREATE TABLE temperTable (id INTEGER NOT NULL, " +
                    "timestamp INTEGER, userBeingId TEXT, temper REAL NOT NULL, modelName TEXT, " +
                    "macAddress TEXT, isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");
            database.execSQL("CREATE TABLE rhTable (id INTEGER NOT NULL, " +
                    "timestamp INTEGER, userBeingId TEXT, rh REAL NOT NULL, modelName TEXT, " +
                    "macAddress TEXT, isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");
            database.execSQL("CREATE TABLE abMsgTable (id INTEGER NOT NULL, " +
                    "timestamp INTEGER NOT NULL, userBeingId TEXT, strId TEXT, name TEXT, PRIMARY KEY(id))");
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
            database.execSQL("CREATE TABLE bodyTemperTable (id INTEGER NOT NULL, " +
                    "timestamp INTEGER, userBeingId TEXT, " +
                    "bodyTemper REAL NOT NULL, modelName TEXT, " +
                    "macAddress TEXT, isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");
        }
    };

    // Starting from version 5, waterTable and dietaryDateTable are neither dropped nor created. A
    // version-5 database must already hold both in exactly the version-12 layout.
    private static final Migration MIGRATION_5_12 = new Migration(5, 12) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // Keep this list in step with the other two migrations. When the profile entity gains
            // a column, every path to 12 needs it, but only if its start version does not have it
            // yet.
            database.execSQL("ALTER TABLE profileTable ADD COLUMN userBeingId TEXT ");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN role TEXT ");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN memberType INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN photoPath TEXT ");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN email TEXT ");
            // These CREATE statements must stay identical to the ones in the 3-to-12 and 4-to-12
            // paths. All three paths face the same check against the same entities.
            database.execSQL("CREATE TABLE muscleMassTable (id INTEGER NOT NULL, " +
                    "timestamp INTEGER, userBeingId TEXT, value REAL NOT NULL, modelName TEXT, " +
                    "macAddress TEXT, isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");
            database.execSQL("CREATE TABLE bodyWaterTable (id INTEGER NOT NULL, " +
                    "timestamp INTEGER, userBeingId TEXT, value REAL NOT NULL, modelName TEXT, " +
                    "macAddress TEXT, isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");
            database.execSQL("CREATE TABLE temperTable (id INTEGER NOT NULL, " +
                    "timestamp INTEGER, userBeingId TEXT, temper REAL NOT NULL, modelName TEXT, " +
                    "macAddress TEXT, isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");
            database.execSQL("CREATE TABLE rhTable (id INTEGER NOT NULL, " +
                    "timestamp INTEGER, userBeingId TEXT, rh REAL NOT NULL, modelName TEXT, " +
                    "macAddress TEXT, isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");
            database.execSQL("CREATE TABLE abMsgTable (id INTEGER NOT NULL, " +
                    "timestamp INTEGER NOT NULL, userBeingId TEXT, strId TEXT, name TEXT, PRIMARY KEY(id))");
            // The follower and following flags are added after the table creations here. Since
            // each statement stands on its own, the order only matters for readability.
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
            database.execSQL("CREATE TABLE bodyTemperTable (id INTEGER NOT NULL, " +
                    "timestamp INTEGER, userBeingId TEXT, " +
                    "bodyTemper REAL NOT NULL, modelName TEXT, " +
                    "macAddress TEXT, isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");
        }
    };

    // Brings a version 6 file straight to the version 12 schema in one step. Room prefers the
    // longest single jump it has, so this replaces any chain of smaller steps from 6.
    private static final Migration MIGRATION_6_12 = new Migration(6, 12) {
        // Room runs this inside a transaction. If any statement throws, every change here is
        // rolled back and the database is not opened.
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // Only this path adds userBeingId to profileTable. The 7, 8 and 9 paths assume the
            // column already exists, and SQLite rejects ADD COLUMN for a name already present.
            database.execSQL("ALTER TABLE profileTable ADD COLUMN userBeingId TEXT ");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN role TEXT ");
            // SQLite refuses to add a NOT NULL column without a non-null DEFAULT, because existing
            // rows need a value. Rows already stored get 0.
            database.execSQL("ALTER TABLE profileTable ADD COLUMN memberType INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN photoPath TEXT ");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN email TEXT ");
            // The column types, nullability and primary key must match the Temper entity exactly,
            // or Room's post-migration validation rejects the table.
            database.execSQL("CREATE TABLE temperTable "
                    + "(id INTEGER NOT NULL, "
                    + "timestamp INTEGER, "
                    + "userBeingId TEXT, "
                    + "temper REAL NOT NULL, "
                    + "modelName TEXT, "
                    + "macAddress TEXT, "
                    + "isUploaded INTEGER NOT NULL, "
                    + "PRIMARY KEY(id))");
            // Same column layout as temperTable, with rh as the reading column. It must match the
            // Rh entity.
            database.execSQL("CREATE TABLE rhTable "
                    + "(id INTEGER NOT NULL, "
                    + "timestamp INTEGER, "
                    + "userBeingId TEXT, "
                    + "rh REAL NOT NULL, "
                    + "modelName TEXT, "
                    + "macAddress TEXT, "
                    + "isUploaded INTEGER NOT NULL, "
                    + "PRIMARY KEY(id))");
            // Unlike the reading tables, timestamp is NOT NULL here. This must stay in line with
            // the AbnormalMsg entity.
            database.execSQL("CREATE TABLE abMsgTable "
                    + "(id INTEGER NOT NULL, "
                    + "timestamp INTEGER NOT NULL, "
                    + "userBeingId TEXT, "
                    + "strId TEXT, "
                    + "name TEXT, "
                    + "PRIMARY KEY(id))");
            // Both counters default to 0 for existing profiles, for the same NOT NULL reason as
            // memberType.
            database.execSQL("ALTER TABLE profileTable ADD COLUMN followingCreated INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN followerCreated INTEGER NOT NULL DEFAULT 0");
            // These columns come in _l and _h pairs per period. They are nullable TEXT, so
            // existing rows read back null until set.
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
            // These columns come in _b and _e pairs per period. Like the pairs above, they are
            // nullable, so no default is needed.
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
            // This is created last, but the tables are independent, so their order does not
            // matter. It must match the BodyTemper entity.
            database.execSQL("CREATE TABLE bodyTemperTable "
                    + "(id INTEGER NOT NULL, "
                    + "timestamp INTEGER, "
                    + "userBeingId TEXT, "
                    + "bodyTemper REAL NOT NULL, "
                    + "modelName TEXT, "
                    + "macAddress TEXT, "
                    + "isUploaded INTEGER NOT NULL, "
                    + "PRIMARY KEY(id))");
        }
    };

    // Brings a version 7 file to the version 12 schema. It is the 6 path without userBeingId, so
    // version 7 already has that column.
    private static final Migration MIGRATION_7_12 = new Migration(7, 12) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // Version 7 has no temperTable yet. If the table already existed, CREATE TABLE without
            // IF NOT EXISTS would throw and abort the whole migration.
            database.execSQL("CREATE TABLE temperTable "
                    + "(id INTEGER NOT NULL, "
                    + "timestamp INTEGER, "
                    + "userBeingId TEXT, "
                    + "temper REAL NOT NULL, "
                    + "modelName TEXT, "
                    + "macAddress TEXT, "
                    + "isUploaded INTEGER NOT NULL, "
                    + "PRIMARY KEY(id))");
            // This must match the Rh entity, exactly as in the version 6 path.
            database.execSQL("CREATE TABLE rhTable "
                    + "(id INTEGER NOT NULL, "
                    + "timestamp INTEGER, "
                    + "userBeingId TEXT, "
                    + "rh REAL NOT NULL, "
                    + "modelName TEXT, "
                    + "macAddress TEXT, "
                    + "isUploaded INTEGER NOT NULL, "
                    + "PRIMARY KEY(id))");
            // This must match the AbnormalMsg entity, exactly as in the version 6 path.
            database.execSQL("CREATE TABLE abMsgTable "
                    + "(id INTEGER NOT NULL, "
                    + "timestamp INTEGER NOT NULL, "
                    + "userBeingId TEXT, "
                    + "strId TEXT, "
                    + "name TEXT, "
                    + "PRIMARY KEY(id))");
            // From here on the profile columns repeat the version 6 list, minus userBeingId. Keep
            // the two paths in step when an entity field changes.
            database.execSQL("ALTER TABLE profileTable ADD COLUMN role TEXT ");
            // The DEFAULT is required because the column is NOT NULL.
            database.execSQL("ALTER TABLE profileTable ADD COLUMN memberType INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN photoPath TEXT ");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN email TEXT ");
            // Existing rows get 0 for both counters.
            database.execSQL("ALTER TABLE profileTable ADD COLUMN followingCreated INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN followerCreated INTEGER NOT NULL DEFAULT 0");
            // These are nullable, so no default is needed.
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
            // These are nullable, so no default is needed.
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
            // This must match the BodyTemper entity.
            database.execSQL("CREATE TABLE bodyTemperTable "
                    + "(id INTEGER NOT NULL, "
                    + "timestamp INTEGER, "
                    + "userBeingId TEXT, "
                    + "bodyTemper REAL NOT NULL, "
                    + "modelName TEXT, "
                    + "macAddress TEXT, "
                    + "isUploaded INTEGER NOT NULL, "
                    + "PRIMARY KEY(id))");
        }
    };

    // Brings a version 8 file to the version 12 schema. It omits temperTable and rhTable, so
    // version 8 already has both.
    private static final Migration MIGRATION_8_12 = new Migration(8, 12) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // abMsgTable is still absent at version 8, so it is created here.
            database.execSQL("CREATE TABLE abMsgTable "
                    + "(id INTEGER NOT NULL, "
                    + "timestamp INTEGER NOT NULL, "
                    + "userBeingId TEXT, "
                    + "strId TEXT, "
                    + "name TEXT, "
                    + "PRIMARY KEY(id))");
            // role, memberType, photoPath and email are all added on this path, so version 8 has
            // none of them.
            database.execSQL("ALTER TABLE profileTable ADD COLUMN role TEXT ");
            // The DEFAULT is required because the column is NOT NULL.
            database.execSQL("ALTER TABLE profileTable ADD COLUMN memberType INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN photoPath TEXT ");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN email TEXT ");
            // Existing rows get 0 for both counters.
            database.execSQL("ALTER TABLE profileTable ADD COLUMN followingCreated INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN followerCreated INTEGER NOT NULL DEFAULT 0");
            // These are nullable, so no default is needed.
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
            // These are nullable, so no default is needed.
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
            // This must match the BodyTemper entity.
            database.execSQL("CREATE TABLE bodyTemperTable "
                    + "(id INTEGER NOT NULL, "
                    + "timestamp INTEGER, "
                    + "userBeingId TEXT, "
                    + "bodyTemper REAL NOT NULL, "
                    + "modelName TEXT, "
                    + "macAddress TEXT, "
                    + "isUploaded INTEGER NOT NULL, "
                    + "PRIMARY KEY(id))");
        }
    };

    // Brings a version 9 file to the version 12 schema. Only email and later columns are added, so
    // version 9 already has abMsgTable, role, memberType and photoPath.
    private static final Migration MIGRATION_9_12 = new Migration(9, 12) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // This is the first column absent at version 9. Adding any earlier column again would
            // fail as a duplicate.
            database.execSQL("ALTER TABLE profileTable ADD COLUMN email TEXT ");
            // Existing rows get 0 for both counters.
            database.execSQL("ALTER TABLE profileTable ADD COLUMN followingCreated INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN followerCreated INTEGER NOT NULL DEFAULT 0");
            // These are nullable, so no default is needed.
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
            // These are nullable, so no default is needed.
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
            // bodyTemperTable is missing at every starting version from 6 to 9, so all four paths
            // create it. It must match the BodyTemper entity.
            database.execSQL("CREATE TABLE bodyTemperTable "
                    + "(id INTEGER NOT NULL, "
                    + "timestamp INTEGER, "
                    + "userBeingId TEXT, "
                    + "bodyTemper REAL NOT NULL, "
                    + "modelName TEXT, "
                    + "macAddress TEXT, "
                    + "isUploaded INTEGER NOT NULL, "
                    + "PRIMARY KEY(id))");
        }
    };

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

    // Starting from version 6, nothing added later exists yet, so this is the full set: every
    // profile column, the temper, rh, abMsg and bodyTemper tables, and dietKey.
    private static final Migration MIGRATION_6_13 = new Migration(6, 13) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // SQLite rejects ADD COLUMN for a column that already exists, and CREATE TABLE without
            // IF NOT EXISTS fails on an existing table. Either error stops the migration, so each
            // statement must appear only in migrations whose starting version lacks that column or
            // table.
            database.execSQL("ALTER TABLE profileTable ADD COLUMN userBeingId TEXT ");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN role TEXT ");
            // SQLite only allows ADD COLUMN with NOT NULL when a non-null DEFAULT is given.
            // Existing rows get 0 here, and the default also has to agree with what Room expects
            // for this column.
            database.execSQL("ALTER TABLE profileTable ADD COLUMN memberType INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN photoPath TEXT ");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN email TEXT ");

            // Column names, types, NOT NULL flags and the primary key here must match the Temper
            // entity exactly. Otherwise Room's schema check after migration throws and the
            // database does not open.
            database.execSQL("CREATE TABLE temperTable "
                    + "(id INTEGER NOT NULL, "
                    + "timestamp INTEGER, "
                    + "userBeingId TEXT, "
                    + "temper REAL NOT NULL, "
                    + "modelName TEXT, "
                    + "macAddress TEXT, "
                    + "isUploaded INTEGER NOT NULL, "
                    + "PRIMARY KEY(id))");

            database.execSQL("CREATE TABLE rhTable "
                    + "(id INTEGER NOT NULL, "
                    + "timestamp INTEGER, "
                    + "userBeingId TEXT, "
                    + "rh REAL NOT NULL, "
                    + "modelName TEXT, "
                    + "macAddress TEXT, "
                    + "isUploaded INTEGER NOT NULL, "
                    + "PRIMARY KEY(id))");

            // Unlike the reading tables, timestamp is NOT NULL here, which has to mirror the
            // AbnormalMsg entity.
            database.execSQL("CREATE TABLE abMsgTable "
                    + "(id INTEGER NOT NULL, "
                    + "timestamp INTEGER NOT NULL, "
                    + "userBeingId TEXT, "
                    + "strId TEXT, "
                    + "name TEXT, "
                    + "PRIMARY KEY(id))");

            // The two flags default to 0 so rows that existed before the upgrade get a defined
            // value despite NOT NULL.
            database.execSQL("ALTER TABLE profileTable ADD COLUMN followingCreated INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE profileTable ADD COLUMN followerCreated INTEGER NOT NULL DEFAULT 0");

            // The blood pressure range columns come in pairs (_l and _h, for systolic and
            // diastolic) for each time slot, plus begin and end pairs (_b and _e) for each slot's
            // time window. All are nullable TEXT, so existing profiles keep null until they are
            // set.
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

            // Same layout as temperTable, but with a bodyTemper value column, matched to the
            // BodyTemper entity.
            database.execSQL("CREATE TABLE bodyTemperTable "
                    + "(id INTEGER NOT NULL, "
                    + "timestamp INTEGER, "
                    + "userBeingId TEXT, "
                    + "bodyTemper REAL NOT NULL, "
                    + "modelName TEXT, "
                    + "macAddress TEXT, "
                    + "isUploaded INTEGER NOT NULL, "
                    + "PRIMARY KEY(id))");

            // dietKey is nullable, so existing dietary rows need no default.
            database.execSQL("ALTER TABLE dietaryTable ADD COLUMN dietKey TEXT");
        }
    };

    // From version 7 this skips userBeingId on profileTable, which the statements here treat as
    // already present in version 7. Everything else matches the version 6 path.
    private static final Migration MIGRATION_7_13 = new Migration(7, 13) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // These table definitions are copied from the version 6 path. If an entity changes,
            // every copy of its CREATE TABLE has to change with it.
            database.execSQL("CREATE TABLE temperTable "
                    + "(id INTEGER NOT NULL, "
                    + "timestamp INTEGER, "
                    + "userBeingId TEXT, "
                    + "temper REAL NOT NULL, "
                    + "modelName TEXT, "
                    + "macAddress TEXT, "
                    + "isUploaded INTEGER NOT NULL, "
                    + "PRIMARY KEY(id))");

            database.execSQL("CREATE TABLE rhTable "
                    + "(id INTEGER NOT NULL, "
                    + "timestamp INTEGER, "
                    + "userBeingId TEXT, "
                    + "rh REAL NOT NULL, "
                    + "modelName TEXT, "
                    + "macAddress TEXT, "
                    + "isUploaded INTEGER NOT NULL, "
                    + "PRIMARY KEY(id))");

            database.execSQL("CREATE TABLE abMsgTable "
                    + "(id INTEGER NOT NULL, "
                    + "timestamp INTEGER NOT NULL, "
                    + "userBeingId TEXT, "
                    + "strId TEXT, "
                    + "name TEXT, "
                    + "PRIMARY KEY(id))");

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

            database.execSQL("CREATE TABLE bodyTemperTable "
                    + "(id INTEGER NOT NULL, "
                    + "timestamp INTEGER, "
                    + "userBeingId TEXT, "
                    + "bodyTemper REAL NOT NULL, "
                    + "modelName TEXT, "
                    + "macAddress TEXT, "
                    + "isUploaded INTEGER NOT NULL, "
                    + "PRIMARY KEY(id))");

            database.execSQL("ALTER TABLE dietaryTable ADD COLUMN dietKey TEXT");
        }
    };

    // From version 8, temperTable, rhTable and profileTable.userBeingId are taken as already
    // present. Re-creating them would fail with "table already exists" or "duplicate column name".
    private static final Migration MIGRATION_8_13 = new Migration(8, 13) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // abMsgTable is still absent at version 8, so it is created here with the same
            // definition as in the earlier paths.
            database.execSQL("CREATE TABLE abMsgTable "
                    + "(id INTEGER NOT NULL, "
                    + "timestamp INTEGER NOT NULL, "
                    + "userBeingId TEXT, "
                    + "strId TEXT, "
                    + "name TEXT, "
                    + "PRIMARY KEY(id))");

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

            database.execSQL("CREATE TABLE bodyTemperTable "
                    + "(id INTEGER NOT NULL, "
                    + "timestamp INTEGER, "
                    + "userBeingId TEXT, "
                    + "bodyTemper REAL NOT NULL, "
                    + "modelName TEXT, "
                    + "macAddress TEXT, "
                    + "isUploaded INTEGER NOT NULL, "
                    + "PRIMARY KEY(id))");

            database.execSQL("ALTER TABLE dietaryTable ADD COLUMN dietKey TEXT");
        }
    };

    // From version 9, abMsgTable and the role, memberType and photoPath columns are also taken as
    // present. Only email, the follow flags, the blood pressure columns, bodyTemperTable and
    // dietKey remain to add.
    private static final Migration MIGRATION_9_13 = new Migration(9, 13) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // email is the first profile column missing at version 9. Adding it before the others
            // keeps the statement order the same as in the other paths.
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

            database.execSQL("CREATE TABLE bodyTemperTable "
                    + "(id INTEGER NOT NULL, "
                    + "timestamp INTEGER, "
                    + "userBeingId TEXT, "
                    + "bodyTemper REAL NOT NULL, "
                    + "modelName TEXT, "
                    + "macAddress TEXT, "
                    + "isUploaded INTEGER NOT NULL, "
                    + "PRIMARY KEY(id))");

            // Every path ends by adding dietKey, so all four leave dietaryTable with the same
            // shape at version 13.
            database.execSQL("ALTER TABLE dietaryTable ADD COLUMN dietKey TEXT");
        }
    };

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
  // Brings a version 4 database straight to 14. Room picks the direct path from the starting
  // version, so this object alone must produce every table and column that versions 5 to 14 added;
  // anything left out fails Room's schema check when the database opens.
  private static final Migration MIGRATION_4_14 = new Migration(4, 14) {
    @Override
    public void migrate(@NonNull SupportSQLiteDatabase database) {

      // SQLite's ALTER TABLE can only add one column per statement, which is why each new column
      // has its own execSQL call.
      database.execSQL("ALTER TABLE profileTable ADD COLUMN userBeingId TEXT ");
      database.execSQL("ALTER TABLE profileTable ADD COLUMN role TEXT ");
      // SQLite rejects a NOT NULL column added without a DEFAULT, so the DEFAULT is required here.
      // Existing profile rows get 0.
      database.execSQL("ALTER TABLE profileTable ADD COLUMN memberType INTEGER NOT NULL DEFAULT 0");
      database.execSQL("ALTER TABLE profileTable ADD COLUMN photoPath TEXT ");
      database.execSQL("ALTER TABLE profileTable ADD COLUMN email TEXT ");

      // Any water rows stored under version 4 are lost here. The table is rebuilt rather than
      // altered because its new layout, with a userBeingId column and an id primary key, must
      // match what Room expects.
      database.execSQL("DROP TABLE waterTable");
      // The column names, types, nullability and primary key must match the WaterRecord entity
      // exactly, or Room's check after migration throws.
      database.execSQL("CREATE TABLE waterTable (id INTEGER NOT NULL, timeStamp INTEGER NOT NULL, userBeingId TEXT, " +
          "water INTEGER NOT NULL, isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");
      // Only the version 4 path creates this table, so it must not already exist at that version;
      // CREATE TABLE without IF NOT EXISTS fails on a duplicate.
      database.execSQL("CREATE TABLE dietaryDateTable (id INTEGER NOT NULL, timeStamp INTEGER NOT NULL, userBeingId TEXT, " +
          "hasRestored INTEGER NOT NULL, hasClicked INTEGER NOT NULL, PRIMARY KEY(id))");

      // timestamp is nullable here, unlike waterTable and abMsgTable. It has to match the entity's
      // nullability rather than the other tables.
      database.execSQL("CREATE TABLE muscleMassTable (id INTEGER NOT NULL, timestamp INTEGER, userBeingId TEXT, " +
          "value REAL NOT NULL, modelName TEXT, macAddress TEXT, isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");
      database.execSQL("CREATE TABLE bodyWaterTable (id INTEGER NOT NULL, timestamp INTEGER, userBeingId TEXT, " +
          "value REAL NOT NULL, modelName TEXT, macAddress TEXT, isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");
      database.execSQL("CREATE TABLE temperTable (id INTEGER NOT NULL, timestamp INTEGER, userBeingId TEXT, " +
          "temper REAL NOT NULL, modelName TEXT, macAddress TEXT, isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");
      database.execSQL("CREATE TABLE rhTable (id INTEGER NOT NULL, timestamp INTEGER, userBeingId TEXT, " +
          "rh REAL NOT NULL, modelName TEXT, macAddress TEXT, isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");

      // Here timestamp is NOT NULL. The nullability of each column follows its own entity, not the
      // other tables.
      database.execSQL("CREATE TABLE abMsgTable (id INTEGER NOT NULL, timestamp INTEGER NOT NULL, userBeingId TEXT, strId TEXT, " +
          "name TEXT, PRIMARY KEY(id))");

      // The NOT NULL DEFAULT 0 pairs give existing profiles a value of 0 for both flags.
      database.execSQL("ALTER TABLE profileTable ADD COLUMN followingCreated INTEGER NOT NULL DEFAULT 0");
      database.execSQL("ALTER TABLE profileTable ADD COLUMN followerCreated INTEGER NOT NULL DEFAULT 0");

      // The blood-pressure threshold and time columns are nullable TEXT with no default, so
      // existing profiles read them as null until they are set.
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

      // Created in the same step as the dietKey and thermometer columns below; all of them must be
      // present before Room validates the schema.
      database.execSQL("CREATE TABLE bodyTemperTable (id INTEGER NOT NULL, timestamp INTEGER, userBeingId TEXT, " +
          "bodyTemper REAL NOT NULL, modelName TEXT, macAddress TEXT, isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");
      database.execSQL("ALTER TABLE dietaryTable ADD COLUMN dietKey TEXT");

      // Existing profiles get these limits as defaults: 38.0 for ear and temporal, 37.2 for armpit
      // and 37.8 for oral. A NOT NULL REAL column needs the DEFAULT to be added at all.
      database.execSQL("ALTER TABLE profileTable ADD COLUMN thermomterEar REAL NOT NULL DEFAULT 38.0");
      database.execSQL("ALTER TABLE profileTable ADD COLUMN thermomterArmpit REAL NOT NULL DEFAULT 37.2"); //腋溫
      database.execSQL("ALTER TABLE profileTable ADD COLUMN thermomterOral REAL NOT NULL DEFAULT 37.8"); //口溫
      database.execSQL("ALTER TABLE profileTable ADD COLUMN thermomterTemporal REAL NOT NULL DEFAULT 38.0");

      // This is the last step, so a failure in any earlier statement stops here. Room runs a
      // migration inside a transaction, so a failed statement rolls the whole upgrade back.
      database.execSQL("ALTER TABLE readingsTable ADD COLUMN modelName TEXT");
    }
  };

  // Brings a version 5 database straight to 14. It is the version 4 steps without the waterTable
  // rebuild and without dietaryDateTable, so both tables must already be in their final form at
  // version 5.
  private static final Migration MIGRATION_5_14 = new Migration(5, 14) {
    @Override
    public void migrate(@NonNull SupportSQLiteDatabase database) {

      // Identical to the version 4 profile columns. A change to one migration's profile columns
      // has to be repeated in the other two, or databases that start from different versions end
      // up with different schemas.
      database.execSQL("ALTER TABLE profileTable ADD COLUMN userBeingId TEXT ");
      database.execSQL("ALTER TABLE profileTable ADD COLUMN role TEXT ");
      database.execSQL("ALTER TABLE profileTable ADD COLUMN memberType INTEGER NOT NULL DEFAULT 0");
      database.execSQL("ALTER TABLE profileTable ADD COLUMN photoPath TEXT ");
      database.execSQL("ALTER TABLE profileTable ADD COLUMN email TEXT ");

      // muscleMassTable and bodyWaterTable are created here but not in the version 6 migration.
      // They must not exist yet at version 5, or CREATE TABLE fails.
      database.execSQL("CREATE TABLE muscleMassTable (id INTEGER NOT NULL, timestamp INTEGER, userBeingId TEXT, " +
          "value REAL NOT NULL, modelName TEXT, macAddress TEXT, isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");
      database.execSQL("CREATE TABLE bodyWaterTable (id INTEGER NOT NULL, timestamp INTEGER, userBeingId TEXT, " +
          "value REAL NOT NULL, modelName TEXT, macAddress TEXT, isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");
      database.execSQL("CREATE TABLE temperTable (id INTEGER NOT NULL, timestamp INTEGER, userBeingId TEXT, " +
          "temper REAL NOT NULL, modelName TEXT, macAddress TEXT, isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");
      database.execSQL("CREATE TABLE rhTable (id INTEGER NOT NULL, timestamp INTEGER, userBeingId TEXT, " +
          "rh REAL NOT NULL, modelName TEXT, macAddress TEXT, isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");

      database.execSQL("CREATE TABLE abMsgTable (id INTEGER NOT NULL, timestamp INTEGER NOT NULL, userBeingId TEXT, strId TEXT, " +
          "name TEXT, PRIMARY KEY(id))");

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

      database.execSQL("CREATE TABLE bodyTemperTable (id INTEGER NOT NULL, timestamp INTEGER, userBeingId TEXT, " +
          "bodyTemper REAL NOT NULL, modelName TEXT, macAddress TEXT, isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");
      database.execSQL("ALTER TABLE dietaryTable ADD COLUMN dietKey TEXT");

      // Existing profiles get the same thermometer defaults as in the version 4 path: 38.0 for ear
      // and temporal, 37.2 for armpit and 37.8 for oral.
      database.execSQL("ALTER TABLE profileTable ADD COLUMN thermomterEar REAL NOT NULL DEFAULT 38.0");
      database.execSQL("ALTER TABLE profileTable ADD COLUMN thermomterArmpit REAL NOT NULL DEFAULT 37.2"); //腋溫
      database.execSQL("ALTER TABLE profileTable ADD COLUMN thermomterOral REAL NOT NULL DEFAULT 37.8"); //口溫
      database.execSQL("ALTER TABLE profileTable ADD COLUMN thermomterTemporal REAL NOT NULL DEFAULT 38.0");

      database.execSQL("ALTER TABLE readingsTable ADD COLUMN modelName TEXT");
    }
  };

  // Brings a version 6 database straight to 14. It omits muscleMassTable and bodyWaterTable, so a
  // version 6 database must already hold both tables with the schema the entities expect.
  private static final Migration MIGRATION_6_14 = new Migration(6, 14) {
    @Override
    public void migrate(@NonNull SupportSQLiteDatabase database) {
      // Profile columns are added even from version 6, so none of them existed at that version.
      // Adding a column that already exists makes SQLite fail the migration.
      database.execSQL("ALTER TABLE profileTable ADD COLUMN userBeingId TEXT ");
      database.execSQL("ALTER TABLE profileTable ADD COLUMN role TEXT ");
      database.execSQL("ALTER TABLE profileTable ADD COLUMN memberType INTEGER NOT NULL DEFAULT 0");
      database.execSQL("ALTER TABLE profileTable ADD COLUMN photoPath TEXT ");
      database.execSQL("ALTER TABLE profileTable ADD COLUMN email TEXT ");

      // temperTable, rhTable and abMsgTable are created in every path from 4, 5 and 6, so none of
      // them existed before version 7.
      database.execSQL("CREATE TABLE temperTable (id INTEGER NOT NULL, timestamp INTEGER, userBeingId TEXT, " +
          "temper REAL NOT NULL, modelName TEXT, macAddress TEXT, isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");
      database.execSQL("CREATE TABLE rhTable (id INTEGER NOT NULL, timestamp INTEGER, userBeingId TEXT, " +
          "rh REAL NOT NULL, modelName TEXT, macAddress TEXT, isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");
      database.execSQL("CREATE TABLE abMsgTable (id INTEGER NOT NULL, timestamp INTEGER NOT NULL, userBeingId TEXT, strId TEXT, " +
          "name TEXT, PRIMARY KEY(id))");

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

      // bodyTemperTable uses the same column layout as the other single-value sensor tables; only
      // the name of the value column differs.
      database.execSQL("CREATE TABLE bodyTemperTable (id INTEGER NOT NULL, timestamp INTEGER, userBeingId TEXT, " +
          "bodyTemper REAL NOT NULL, modelName TEXT, macAddress TEXT, isUploaded INTEGER NOT NULL, PRIMARY KEY(id))");

      // Nullable with no default, so existing diet records read dietKey as null.
      database.execSQL("ALTER TABLE dietaryTable ADD COLUMN dietKey TEXT");

      database.execSQL("ALTER TABLE profileTable ADD COLUMN thermomterEar REAL NOT NULL DEFAULT 38.0");
      database.execSQL("ALTER TABLE profileTable ADD COLUMN thermomterArmpit REAL NOT NULL DEFAULT 37.2"); //腋溫
      database.execSQL("ALTER TABLE profileTable ADD COLUMN thermomterOral REAL NOT NULL DEFAULT 37.8"); //口溫
      database.execSQL("ALTER TABLE profileTable ADD COLUMN thermomterTemporal REAL NOT NULL DEFAULT 38.0");

      // Nullable, so readings stored before the upgrade have no model name.
      database.execSQL("ALTER TABLE readingsTable ADD COLUMN modelName TEXT");
    }
  };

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

    public abstract DeviceDao deviceDao();
    public abstract CommunicationDao commDao();
    public abstract ReadingsDao readingsDao();
    public abstract AlarmDao alarmDao();
    public abstract ProfileDao profileDao();
    public abstract DietaryDao dietaryDao();
    public abstract WaterDao waterDao();
    public abstract DietaryDateDao dietaryDateDao();

    // Activity Function
    public abstract SleepDao sleepDao();
    public abstract StepDao stepDao();
    public abstract TrackerDao trackerDao();
    // BodyComposition function
    public abstract BfpDao bfpDao();
    public abstract BmiDao bmiDao();
    public abstract BmrDao bmrDao();
    public abstract BodyTemperDao bodyTemperDao();
    public abstract WeightDao weightDao();
    public abstract BodyWaterDao bodyWaterDao();
    public abstract MuscleMassDao muscleMassDao();
    // Environment
    public abstract Co2Dao co2Dao();
    public abstract Pm2_5Dao pm2_5Dao();
    public abstract Pm10Dao pm10Dao();
    public abstract TvocsDao tvocsDao();
    public abstract TemperDao temperDao();
    public abstract RhDao rhDao();
    // Physiological
    public abstract AfibDao afibDao();
    public abstract BgDao bgDao();
    public abstract BpmDao bpmDao();
    public abstract HrDao hrDao();
    public abstract RhrDao rhrDao();
    // Family Sharing
    public abstract AbMsgDao abMsgDao();

    // This opens a file-backed database named dataCache.db, so data survives
    // restarts and migrations apply to it.
    public static AppDatabase getInstance(Context context) {
        if (INSTANCE == null) {
            // The application context is used so the long-lived singleton does not keep an
            // Activity or other short-lived context alive.
            INSTANCE = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, "dataCache.db")
                    .allowMainThreadQueries()
                    .addMigrations(MIGRATION_1_2, MIGRATION_2_3, MIGRATION_1_3, MIGRATION_1_4, MIGRATION_2_4
                            , MIGRATION_3_4, MIGRATION_1_5, MIGRATION_2_5, MIGRATION_3_5, MIGRATION_4_5,
                            MIGRATION_1_6, MIGRATION_2_6, MIGRATION_3_6, MIGRATION_4_6, MIGRATION_5_6
                            , MIGRATION_1_7, MIGRATION_2_7, MIGRATION_3_7, MIGRATION_4_7, MIGRATION_5_7,
                            MIGRATION_6_7, MIGRATION_1_8, MIGRATION_2_8, MIGRATION_3_8, MIGRATION_4_8,
                            MIGRATION_5_8, MIGRATION_6_8, MIGRATION_7_8, MIGRATION_1_9, MIGRATION_2_9,
                            MIGRATION_3_9, MIGRATION_4_9, MIGRATION_5_9, MIGRATION_6_9, MIGRATION_7_9,
                            MIGRATION_8_9 , MIGRATION_1_10, MIGRATION_2_10, MIGRATION_3_10,
                            MIGRATION_4_10, MIGRATION_5_10, MIGRATION_6_10, MIGRATION_7_10, MIGRATION_8_10
                            , MIGRATION_9_10, MIGRATION_1_11, MIGRATION_2_11, MIGRATION_3_11, MIGRATION_4_11,
                            MIGRATION_5_11, MIGRATION_6_11, MIGRATION_7_11, MIGRATION_8_11, MIGRATION_9_11
                            , MIGRATION_10_11, MIGRATION_1_12, MIGRATION_2_12, MIGRATION_3_12, MIGRATION_4_12,
                            MIGRATION_5_12, MIGRATION_6_12, MIGRATION_7_12, MIGRATION_8_12, MIGRATION_9_12
                            , MIGRATION_10_12, MIGRATION_11_12, MIGRATION_1_13, MIGRATION_2_13,
                            MIGRATION_6_13, MIGRATION_7_13, MIGRATION_8_13, MIGRATION_9_13
                            , MIGRATION_10_13, MIGRATION_11_13, MIGRATION_12_13, MIGRATION_1_14, MIGRATION_2_14,
                            MIGRATION_3_14, MIGRATION_4_14, MIGRATION_5_14,
                            MIGRATION_6_14, MIGRATION_7_14, MIGRATION_8_14, MIGRATION_9_14, MIGRATION_10_14
                            , MIGRATION_11_14, MIGRATION_12_14, MIGRATION_13_14
                            , MIGRATION_1_15, MIGRATION_2_15,
                            MIGRATION_3_15,
                            MIGRATION_6_15, MIGRATION_7_15, MIGRATION_8_15, MIGRATION_9_15, MIGRATION_10_15
                            , MIGRATION_11_15, MIGRATION_12_15, MIGRATION_13_15, MIGRATION_14_15
                            )
                    .build();
        }
        // Later calls return the first instance and ignore their context argument.
        return INSTANCE;
    }

    // This only drops the reference; close() is not called. The next getInstance call
    // builds a new instance on the same file.
    public static void destroyInstance() {
        INSTANCE = null;
    }
}
