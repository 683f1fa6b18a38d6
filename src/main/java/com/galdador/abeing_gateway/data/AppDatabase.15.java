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
 * Room database of the gateway. Holds the migration objects that upgrade
 * older schema versions to version 14.
 */
@Database(
    entities = {Sleep.class,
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
        Tracker.class},
    version = 15)
@TypeConverters({DateConverter.class, ListConverter.class})
public abstract class AppDatabase extends RoomDatabase {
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
}
