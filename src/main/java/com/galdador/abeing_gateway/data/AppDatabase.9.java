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
 * Room database of the gateway. Holds schema migrations that upgrade older
 * database versions to version 12 by altering and creating tables.
 */
@Database(entities = {Sleep.class, Step.class,  Bfp.class, Bmi.class, Bmr.class, Weight.class,
                      Co2.class, Pm2_5.class, Pm10.class, Tvocs.class,
                      Afib.class, Bg.class, Bpm.class, Hr.class, Rhr.class,
                      Device.class, Communication.class, ReadingsData.class, AlarmData.class,
                      Profile.class, DietaryRecord.class, WaterRecord.class, DietaryDate.class,
                      MuscleMass.class, BodyWater.class, Temper.class, Rh.class, AbnormalMsg.class,
                      BodyTemper.class, Tracker.class}, version = 15)
@TypeConverters({DateConverter.class, ListConverter.class })
public abstract class AppDatabase extends RoomDatabase {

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
}
