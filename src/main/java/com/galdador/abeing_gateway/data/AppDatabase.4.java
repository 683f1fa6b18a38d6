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
 * Room compares each table built or altered here against these entity classes after migrating, so
 * every column's name, type, nullability and primary key must match what the entity declares, or
 * opening the database fails.
 */
@Database(entities = {Sleep.class, Step.class,
        Bfp.class, Bmi.class, Bmr.class, Weight.class,
        Co2.class, Pm2_5.class, Pm10.class, Tvocs.class,
        Afib.class, Bg.class, Bpm.class, Hr.class, Rhr.class,
        Device.class, Communication.class, ReadingsData.class, AlarmData.class,
        Profile.class, DietaryRecord.class, WaterRecord.class,
        DietaryDate.class, MuscleMass.class, BodyWater.class,
        Temper.class, Rh.class, AbnormalMsg.class, BodyTemper.class,
        Tracker.class},
        version = 15)
@TypeConverters({DateConverter.class, ListConverter.class})
public abstract class AppDatabase extends RoomDatabase {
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
}
