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
 * Room builds a table for every entity listed here and checks each migrated database against these
 * definitions when it opens, so every migration must leave a schema that matches them exactly.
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

}, version = 15)
@TypeConverters({DateConverter.class, ListConverter.class})
public abstract class AppDatabase extends RoomDatabase {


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

}
