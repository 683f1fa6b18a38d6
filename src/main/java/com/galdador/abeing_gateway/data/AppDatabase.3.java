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

// Schema migrations that upgrade older database versions; each runs its SQL statements
// against the database when moving from its start version to its end version.
@Database(entities = {Sleep.class, Step.class,
        Bfp.class, Bmi.class, Bmr.class, Weight.class,
        Co2.class, Pm2_5.class, Pm10.class, Tvocs.class,
        Afib.class, Bg.class, Bpm.class, Hr.class, Rhr.class,
        Device.class, Communication.class, ReadingsData.class,
        AlarmData.class, Profile.class, DietaryRecord.class,
        WaterRecord.class, DietaryDate.class, MuscleMass.class,
        BodyWater.class, Temper.class, Rh.class, AbnormalMsg.class,
        BodyTemper.class, Tracker.class}, version = 15)
@TypeConverters({DateConverter.class, ListConverter.class})
public abstract class AppDatabase extends RoomDatabase {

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
}
