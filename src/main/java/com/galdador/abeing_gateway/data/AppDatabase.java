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
}
