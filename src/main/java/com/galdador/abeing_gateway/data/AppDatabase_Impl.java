/*
 * Builds and opens the app's SQLite database through Room's support open helper, defining thirty
 * tables plus Room's own bookkeeping table. createOpenHelper hands Room a delegate that holds the
 * schema twice: once as CREATE TABLE text in createAllTables and once as TableInfo descriptions in
 * validateMigration. The two copies must describe identical tables, and the schema version and
 * identity hash passed with the delegate must move together with them. When a connection opens,
 * onOpen stores it in mDatabase and starts the invalidation tracker, which watches the same thirty
 * table names listed in createInvalidationTracker. Each DAO getter builds its implementation once,
 * binds it to this database and caches it in a volatile field so every thread gets the same
 * object.
 */
package com.galdador.abeing_gateway.data;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import com.galdador.abeing_gateway.data.daos.DietaryDao;
import com.galdador.abeing_gateway.data.daos.DietaryDao_Impl;
import com.galdador.abeing_gateway.data.daos.DietaryDateDao;
import com.galdador.abeing_gateway.data.daos.DietaryDateDao_Impl;
import com.galdador.abeing_gateway.data.daos.ProfileDao;
import com.galdador.abeing_gateway.data.daos.ProfileDao_Impl;
import com.galdador.abeing_gateway.data.daos.ReadingsDao;
import com.galdador.abeing_gateway.data.daos.ReadingsDao_Impl;
import com.galdador.abeing_gateway.data.daos.WaterDao;
import com.galdador.abeing_gateway.data.daos.WaterDao_Impl;
import com.galdador.abeing_gateway.data.daos.activity.SleepDao;
import com.galdador.abeing_gateway.data.daos.activity.SleepDao_Impl;
import com.galdador.abeing_gateway.data.daos.activity.StepDao;
import com.galdador.abeing_gateway.data.daos.activity.StepDao_Impl;
import com.galdador.abeing_gateway.data.daos.activity.TrackerDao;
import com.galdador.abeing_gateway.data.daos.activity.TrackerDao_Impl;
import com.galdador.abeing_gateway.data.daos.alarm.AlarmDao;
import com.galdador.abeing_gateway.data.daos.alarm.AlarmDao_Impl;
import com.galdador.abeing_gateway.data.daos.bodyComposition.BfpDao;
import com.galdador.abeing_gateway.data.daos.bodyComposition.BfpDao_Impl;
import com.galdador.abeing_gateway.data.daos.bodyComposition.BmiDao;
import com.galdador.abeing_gateway.data.daos.bodyComposition.BmiDao_Impl;
import com.galdador.abeing_gateway.data.daos.bodyComposition.BmrDao;
import com.galdador.abeing_gateway.data.daos.bodyComposition.BmrDao_Impl;
import com.galdador.abeing_gateway.data.daos.bodyComposition.BodyTemperDao;
import com.galdador.abeing_gateway.data.daos.bodyComposition.BodyTemperDao_Impl;
import com.galdador.abeing_gateway.data.daos.bodyComposition.BodyWaterDao;
import com.galdador.abeing_gateway.data.daos.bodyComposition.BodyWaterDao_Impl;
import com.galdador.abeing_gateway.data.daos.bodyComposition.MuscleMassDao;
import com.galdador.abeing_gateway.data.daos.bodyComposition.MuscleMassDao_Impl;
import com.galdador.abeing_gateway.data.daos.bodyComposition.WeightDao;
import com.galdador.abeing_gateway.data.daos.bodyComposition.WeightDao_Impl;
import com.galdador.abeing_gateway.data.daos.communication.CommunicationDao;
import com.galdador.abeing_gateway.data.daos.communication.CommunicationDao_Impl;
import com.galdador.abeing_gateway.data.daos.device.DeviceDao;
import com.galdador.abeing_gateway.data.daos.device.DeviceDao_Impl;
import com.galdador.abeing_gateway.data.daos.environment.Co2Dao;
import com.galdador.abeing_gateway.data.daos.environment.Co2Dao_Impl;
import com.galdador.abeing_gateway.data.daos.environment.Pm10Dao;
import com.galdador.abeing_gateway.data.daos.environment.Pm10Dao_Impl;
import com.galdador.abeing_gateway.data.daos.environment.Pm2_5Dao;
import com.galdador.abeing_gateway.data.daos.environment.Pm2_5Dao_Impl;
import com.galdador.abeing_gateway.data.daos.environment.RhDao;
import com.galdador.abeing_gateway.data.daos.environment.RhDao_Impl;
import com.galdador.abeing_gateway.data.daos.environment.TemperDao;
import com.galdador.abeing_gateway.data.daos.environment.TemperDao_Impl;
import com.galdador.abeing_gateway.data.daos.environment.TvocsDao;
import com.galdador.abeing_gateway.data.daos.environment.TvocsDao_Impl;
import com.galdador.abeing_gateway.data.daos.familySharing.AbMsgDao;
import com.galdador.abeing_gateway.data.daos.familySharing.AbMsgDao_Impl;
import com.galdador.abeing_gateway.data.daos.phsiological.AfibDao;
import com.galdador.abeing_gateway.data.daos.phsiological.AfibDao_Impl;
import com.galdador.abeing_gateway.data.daos.phsiological.BgDao;
import com.galdador.abeing_gateway.data.daos.phsiological.BgDao_Impl;
import com.galdador.abeing_gateway.data.daos.phsiological.BpmDao;
import com.galdador.abeing_gateway.data.daos.phsiological.BpmDao_Impl;
import com.galdador.abeing_gateway.data.daos.phsiological.HrDao;
import com.galdador.abeing_gateway.data.daos.phsiological.HrDao_Impl;
import com.galdador.abeing_gateway.data.daos.phsiological.RhrDao;
import com.galdador.abeing_gateway.data.daos.phsiological.RhrDao_Impl;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Concrete database that implements each abstract DAO getter of AppDatabase and supplies Room with
 * the open helper and invalidation tracker. All thirty DAO fields below start null and are filled
 * on first use by the matching getter.
 */
public class AppDatabase_Impl extends AppDatabase {
  /**
   * Each DAO cache is volatile so that a thread taking the unlocked fast path in a getter sees a
   * fully built DAO once another thread has published it inside the synchronized block. Without
   * volatile, the double-checked pattern in the getters could hand out a reference whose fields
   * are not yet visible to the reading thread.
   */
  private volatile SleepDao _sleepDao;

  private volatile StepDao _stepDao;

  private volatile BfpDao _bfpDao;

  private volatile BmiDao _bmiDao;

  private volatile BmrDao _bmrDao;

  private volatile WeightDao _weightDao;

  /**
   * Filled by commDao(), not by a getter named after the field, so a search for the field name
   * alone misses its accessor.
   */
  private volatile CommunicationDao _communicationDao;

  private volatile DeviceDao _deviceDao;

  private volatile Co2Dao _co2Dao;

  /**
   * Filled by pm2_5Dao(); the field drops the underscore that both the getter and the table name
   * keep.
   */
  private volatile Pm2_5Dao _pm25Dao;

  private volatile Pm10Dao _pm10Dao;

  private volatile TvocsDao _tvocsDao;

  private volatile AfibDao _afibDao;

  private volatile BgDao _bgDao;

  private volatile BpmDao _bpmDao;

  private volatile HrDao _hrDao;

  private volatile RhrDao _rhrDao;

  private volatile ReadingsDao _readingsDao;

  private volatile AlarmDao _alarmDao;

  private volatile ProfileDao _profileDao;

  private volatile DietaryDao _dietaryDao;

  private volatile WaterDao _waterDao;

  private volatile DietaryDateDao _dietaryDateDao;

  private volatile MuscleMassDao _muscleMassDao;

  private volatile BodyWaterDao _bodyWaterDao;

  private volatile TemperDao _temperDao;

  private volatile RhDao _rhDao;

  private volatile AbMsgDao _abMsgDao;

  private volatile BodyTemperDao _bodyTemperDao;

  private volatile TrackerDao _trackerDao;

  /**
   * Room calls this once while it initialises the database, and the helper it returns is what
   * every DAO query goes through. The RoomOpenHelper built here routes SQLite's create, upgrade,
   * downgrade and open events to the delegate methods below.
   */
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 15 passed to the delegate is the schema version, and the string passed after the
    // delegate is the identity hash. On open, RoomOpenHelper compares that hash with the one
    // stored in room_master_table, so any schema change needs a new version, a new hash in both
    // places, and either a migration or a destructive fallback. Otherwise the open fails.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(15) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // sleepTable is keyed by timestamp, not id, so it can hold only one row per timestamp
        // value. A second insert with the same timestamp hits the key constraint, and whatever the
        // DAO does on conflict decides the outcome. id here is NOT NULL but not unique.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `sleepTable` (`id` INTEGER NOT NULL, `userBeingId` TEXT, `timestamp` INTEGER, `sleeptime` INTEGER NOT NULL, `modelName` TEXT, `macAddress` TEXT, `isUploaded` INTEGER NOT NULL, PRIMARY KEY(`timestamp`))");
        // stepTable uses the same layout as sleepTable: timestamp is the primary key, so at most
        // one step row exists per timestamp, and id is a plain required integer rather than a key.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `stepTable` (`id` INTEGER NOT NULL, `userBeingId` TEXT, `timestamp` INTEGER, `step` INTEGER NOT NULL, `modelName` TEXT, `macAddress` TEXT, `isUploaded` INTEGER NOT NULL, PRIMARY KEY(`timestamp`))");
        // Unlike the sleep and step tables, bfpTable has an AUTOINCREMENT id as its key, so two
        // rows may share a timestamp. timestamp is nullable because it has no NOT NULL, while the
        // REAL bfp value and the isUploaded flag are required.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `bfpTable` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userBeingId` TEXT, `timestamp` INTEGER, `bfp` REAL NOT NULL, `modelName` TEXT, `macAddress` TEXT, `isUploaded` INTEGER NOT NULL)");
        // bmiTable mirrors bfpTable's shape: an auto-assigned id, a nullable timestamp, and a
        // required REAL measurement column.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `bmiTable` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userBeingId` TEXT, `timestamp` INTEGER, `bmi` REAL NOT NULL, `modelName` TEXT, `macAddress` TEXT, `isUploaded` INTEGER NOT NULL)");
        // bmrTable stores its measurement as INTEGER, not REAL, so fractional values written by
        // the entity would be stored under integer affinity.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `bmrTable` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userBeingId` TEXT, `timestamp` INTEGER, `bmr` INTEGER NOT NULL, `modelName` TEXT, `macAddress` TEXT, `isUploaded` INTEGER NOT NULL)");
        // weightTable keeps its value as REAL; every row carries the modelName and macAddress of
        // the source device, and both may be null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `weightTable` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userBeingId` TEXT, `timestamp` INTEGER, `weight` REAL NOT NULL, `modelName` TEXT, `macAddress` TEXT, `isUploaded` INTEGER NOT NULL)");
        // co2Table is the first of the environment tables, and its reading is a required INTEGER
        // column alongside the shared userBeingId, timestamp and device columns.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `co2Table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userBeingId` TEXT, `timestamp` INTEGER, `co2` INTEGER NOT NULL, `modelName` TEXT, `macAddress` TEXT, `isUploaded` INTEGER NOT NULL)");
        // The table name contains an underscore, and the backquotes keep it valid SQL. The DAO
        // queries and the validation and drop statements all use exactly pm2_5Table.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `pm2_5Table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userBeingId` TEXT, `timestamp` INTEGER, `pm2_5` INTEGER NOT NULL, `modelName` TEXT, `macAddress` TEXT, `isUploaded` INTEGER NOT NULL)");
        // pm10Table follows the same seven-column layout, with an integer reading column named
        // pm10.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `pm10Table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userBeingId` TEXT, `timestamp` INTEGER, `pm10` INTEGER NOT NULL, `modelName` TEXT, `macAddress` TEXT, `isUploaded` INTEGER NOT NULL)");
        // tvocsTable holds its reading as a required INTEGER; like the other auto-id tables,
        // duplicate timestamps are allowed.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tvocsTable` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userBeingId` TEXT, `timestamp` INTEGER, `tvocs` INTEGER NOT NULL, `modelName` TEXT, `macAddress` TEXT, `isUploaded` INTEGER NOT NULL)");
        // afibTable stores its value in an INTEGER column, so whatever the entity maps there is
        // held as a whole number, with isUploaded tracked per row.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `afibTable` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userBeingId` TEXT, `timestamp` INTEGER, `afib` INTEGER NOT NULL, `modelName` TEXT, `macAddress` TEXT, `isUploaded` INTEGER NOT NULL)");
        // The reading column in bgTable is named glucose, not bg, so queries must use that column
        // name even though the table and DAO use the shorter name.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `bgTable` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userBeingId` TEXT, `timestamp` INTEGER, `glucose` INTEGER NOT NULL, `modelName` TEXT, `macAddress` TEXT, `isUploaded` INTEGER NOT NULL)");
        // bpmTable is the only sensor table with two value columns, systolic and diastolic, both
        // required, which gives it eight columns instead of seven.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `bpmTable` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userBeingId` TEXT, `timestamp` INTEGER, `systolic` INTEGER NOT NULL, `diastolic` INTEGER NOT NULL, `modelName` TEXT, `macAddress` TEXT, `isUploaded` INTEGER NOT NULL)");
        // hrTable has an auto-assigned id, so repeated heart-rate readings at the same timestamp
        // are stored as separate rows.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `hrTable` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userBeingId` TEXT, `timestamp` INTEGER, `hr` INTEGER NOT NULL, `modelName` TEXT, `macAddress` TEXT, `isUploaded` INTEGER NOT NULL)");
        // rhrTable returns to the timestamp-keyed layout of sleepTable and stepTable, so at most
        // one row is kept per timestamp.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `rhrTable` (`id` INTEGER NOT NULL, `userBeingId` TEXT, `timestamp` INTEGER, `rhr` INTEGER NOT NULL, `modelName` TEXT, `macAddress` TEXT, `isUploaded` INTEGER NOT NULL, PRIMARY KEY(`timestamp`))");
        // deviceTable has no timestamp or upload flag. It stores a name, a MAC text and a required
        // integer status per row, and nothing in the schema stops the same deviceMac from
        // appearing on several rows.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `deviceTable` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userBeingId` TEXT, `deviceName` TEXT, `deviceMac` TEXT, `deviceStatus` INTEGER NOT NULL)");
        // communicationTable names its user column userId, not userBeingId, and unlike the sensor
        // tables its timestamp is NOT NULL. data and subData are free TEXT, and dataType and
        // status are required integers.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `communicationTable` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userId` TEXT, `timestamp` INTEGER NOT NULL, `data` TEXT, `subData` TEXT, `dataType` INTEGER NOT NULL, `status` INTEGER NOT NULL)");
        // readingsTable is keyed by dataType, so it holds at most one row per data type. A later
        // write for the same type must replace the old row or the key constraint rejects it.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `readingsTable` (`timestamp` INTEGER, `dataType` INTEGER NOT NULL, `data` TEXT, `modelName` TEXT, PRIMARY KEY(`dataType`))");
        // alarmDataTable keeps both times as required INTEGER columns, with repeatDate stored as
        // TEXT and an integer enableState per alarm.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `alarmDataTable` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userBeingId` TEXT, `createTime` INTEGER NOT NULL, `alarmTime` INTEGER NOT NULL, `repeatDate` TEXT, `alarmMsg` TEXT, `enableState` INTEGER NOT NULL)");
        // profileTable has id as its key but without AUTOINCREMENT, so the id the caller writes
        // decides which profile row is stored or replaced. Every glucose and blood-pressure
        // threshold and time window is TEXT, so any SQL comparison on them compares strings: for
        // example, '90' sorts after '120'.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `profileTable` (`version` TEXT, `id` INTEGER NOT NULL, `userBeingId` TEXT, `firstName` TEXT, `lastName` TEXT, `gender` TEXT, `birthday` TEXT, `phone` TEXT, `address` TEXT, `height` REAL NOT NULL, `bloodType` TEXT, `weight` REAL NOT NULL, `created` INTEGER NOT NULL, `emgName` TEXT, `emgPhone` TEXT, `caregiverContact` TEXT, `caregiverLevel` TEXT, `sipUsername` TEXT, `sipPassword` TEXT, `sipHost` TEXT, `role` TEXT, `memberType` INTEGER NOT NULL, `photoPath` TEXT, `email` TEXT, `followingCreated` INTEGER NOT NULL, `followerCreated` INTEGER NOT NULL, `bg_morning_l` TEXT, `bg_morning_h` TEXT, `bg_before_meal_l` TEXT, `bg_before_meal_h` TEXT, `bg_after_meal_l` TEXT, `bg_after_meal_h` TEXT, `bg_before_sleep_l` TEXT, `bg_before_sleep_h` TEXT, `bg_daybreak_l` TEXT, `bg_daybreak_h` TEXT, `time_bg_wakeup_b` TEXT, `time_bg_wakeup_e` TEXT, `time_before_breakfast_b` TEXT, `time_before_breakfast_e` TEXT, `time_after_breakfast_b` TEXT, `time_after_breakfast_e` TEXT, `time_before_lunch_b` TEXT, `time_before_lunch_e` TEXT, `time_after_lunch_b` TEXT, `time_after_lunch_e` TEXT, `time_before_dinner_b` TEXT, `time_before_dinner_e` TEXT, `time_after_dinner_b` TEXT, `time_after_dinner_e` TEXT, `time_sleep_b` TEXT, `time_sleep_e` TEXT, `time_bg_night_b` TEXT, `time_bg_night_e` TEXT, `sys_wakeup_l` TEXT, `sys_wakeup_h` TEXT, `dia_wakeup_l` TEXT, `dia_wakeup_h` TEXT, `sys_morning_l` TEXT, `sys_morning_h` TEXT, `dia_morning_l` TEXT, `dia_morning_h` TEXT, `sys_noon_l` TEXT, `sys_noon_h` TEXT, `dia_noon_l` TEXT, `dia_noon_h` TEXT, `sys_afternoon_l` TEXT, `sys_afternoon_h` TEXT, `dia_afternoon_l` TEXT, `dia_afternoon_h` TEXT, `sys_night_l` TEXT, `sys_night_h` TEXT, `dia_night_l` TEXT, `dia_night_h` TEXT, `time_bp_wake_b` TEXT, `time_bp_wake_e` TEXT, `time_morning_b` TEXT, `time_morning_e` TEXT, `time_noon_b` TEXT, `time_noon_e` TEXT, `time_afternoon_b` TEXT, `time_afternoon_e` TEXT, `time_bp_night_b` TEXT, `time_bp_night_e` TEXT, `thermomterEar` REAL NOT NULL, `thermomterArmpit` REAL NOT NULL, `thermomterOral` REAL NOT NULL, `thermomterTemporal` REAL NOT NULL, `activity_service` INTEGER NOT NULL, `hasAbnormal` INTEGER NOT NULL, `occurTimestamp` INTEGER NOT NULL, `duration` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // dietaryTable keeps several list-like fields, such as photoPaths, ingredientDscs,
        // ingredientCounts and servingUnits, as single TEXT columns. Before- and after-meal
        // glucose are held both as TEXT and as required INTEGER columns with their own times.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `dietaryTable` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userBeingId` TEXT, `mealTime` INTEGER NOT NULL, `mealType` INTEGER NOT NULL, `photoPaths` TEXT, `ingredientDscs` TEXT, `ingredientCounts` TEXT, `servingUnits` TEXT, `beforeMealGlucose` TEXT, `afterMealGlucose` TEXT, `beforeMealBG` INTEGER NOT NULL, `afterMealBG` INTEGER NOT NULL, `beforeMealBGTime` INTEGER NOT NULL, `afterMealBGTime` INTEGER NOT NULL, `comments` TEXT, `commentKey` TEXT, `isRead` INTEGER NOT NULL, `isUploaded` INTEGER NOT NULL, `dietKey` TEXT)");
        // waterTable spells its time column timeStamp with a capital S, unlike the sensor tables.
        // That exact spelling must be used in queries and in the validation map.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `waterTable` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `timeStamp` INTEGER NOT NULL, `userBeingId` TEXT, `water` INTEGER NOT NULL, `isUploaded` INTEGER NOT NULL)");
        // dietaryDateTable shares waterTable's timeStamp spelling and stores two required integer
        // flags, hasRestored and hasClicked, per row.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `dietaryDateTable` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `timeStamp` INTEGER NOT NULL, `userBeingId` TEXT, `hasRestored` INTEGER NOT NULL, `hasClicked` INTEGER NOT NULL)");
        // muscleMassTable names its measurement column value, not after the table, so a query
        // written by copying another body-composition DAO must change the column name.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `muscleMassTable` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userBeingId` TEXT, `timestamp` INTEGER, `value` REAL NOT NULL, `modelName` TEXT, `macAddress` TEXT, `isUploaded` INTEGER NOT NULL)");
        // bodyWaterTable also uses the generic value column, as a required REAL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `bodyWaterTable` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userBeingId` TEXT, `timestamp` INTEGER, `value` REAL NOT NULL, `modelName` TEXT, `macAddress` TEXT, `isUploaded` INTEGER NOT NULL)");
        // temperTable holds its reading as a required REAL named temper, separate from
        // bodyTemperTable further down.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `temperTable` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userBeingId` TEXT, `timestamp` INTEGER, `temper` REAL NOT NULL, `modelName` TEXT, `macAddress` TEXT, `isUploaded` INTEGER NOT NULL)");
        // rhTable stores its reading as a required REAL, unlike the integer readings of the other
        // environment tables such as co2 and pm10.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `rhTable` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userBeingId` TEXT, `timestamp` INTEGER, `rh` REAL NOT NULL, `modelName` TEXT, `macAddress` TEXT, `isUploaded` INTEGER NOT NULL)");
        // abMsgTable carries a text strId alongside the integer key and a required timestamp. It
        // has no upload flag and no device columns.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `abMsgTable` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userBeingId` TEXT, `strId` TEXT, `name` TEXT, `timestamp` INTEGER NOT NULL)");
        // bodyTemperTable stores a required REAL bodyTemper with the same device and upload
        // columns as the other body-composition tables.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `bodyTemperTable` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userBeingId` TEXT, `timestamp` INTEGER, `bodyTemper` REAL NOT NULL, `modelName` TEXT, `macAddress` TEXT, `isUploaded` INTEGER NOT NULL)");
        // trackerTable tracks sync state in isSynced instead of isUploaded and stores a required
        // REAL boundary next to an integer count.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `trackerTable` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userBeingId` TEXT, `timestamp` INTEGER, `count` INTEGER NOT NULL, `boundary` REAL NOT NULL, `isSynced` INTEGER NOT NULL)");
        // room_master_table is Room's own bookkeeping table. It is not in dropAllTables or the
        // invalidation tracker's list, so it survives a destructive rebuild.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE with a fixed row id keeps exactly one row in room_master_table, and
        // rerunning it overwrites the stored hash. This literal must equal the hash passed after
        // the delegate; if the two differ, the next open fails the identity check.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"16594e28bc8615174da55feb5aa51763\")");
      }

      // Room calls this when it rebuilds the schema destructively, and follows it with
      // createAllTables. It only removes the thirty entity tables, and IF EXISTS lets it run even
      // when some of them were never created.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // The drop order has no effect because no table declares a foreign key: every foreign-key
        // set in validateMigration is empty. Adding a foreign key later would make the order
        // matter.
        _db.execSQL("DROP TABLE IF EXISTS `sleepTable`");
        _db.execSQL("DROP TABLE IF EXISTS `stepTable`");
        _db.execSQL("DROP TABLE IF EXISTS `bfpTable`");
        _db.execSQL("DROP TABLE IF EXISTS `bmiTable`");
        _db.execSQL("DROP TABLE IF EXISTS `bmrTable`");
        _db.execSQL("DROP TABLE IF EXISTS `weightTable`");
        _db.execSQL("DROP TABLE IF EXISTS `co2Table`");
        _db.execSQL("DROP TABLE IF EXISTS `pm2_5Table`");
        _db.execSQL("DROP TABLE IF EXISTS `pm10Table`");
        _db.execSQL("DROP TABLE IF EXISTS `tvocsTable`");
        _db.execSQL("DROP TABLE IF EXISTS `afibTable`");
        _db.execSQL("DROP TABLE IF EXISTS `bgTable`");
        _db.execSQL("DROP TABLE IF EXISTS `bpmTable`");
        _db.execSQL("DROP TABLE IF EXISTS `hrTable`");
        _db.execSQL("DROP TABLE IF EXISTS `rhrTable`");
        _db.execSQL("DROP TABLE IF EXISTS `deviceTable`");
        _db.execSQL("DROP TABLE IF EXISTS `communicationTable`");
        _db.execSQL("DROP TABLE IF EXISTS `readingsTable`");
        _db.execSQL("DROP TABLE IF EXISTS `alarmDataTable`");
        _db.execSQL("DROP TABLE IF EXISTS `profileTable`");
        _db.execSQL("DROP TABLE IF EXISTS `dietaryTable`");
        _db.execSQL("DROP TABLE IF EXISTS `waterTable`");
        _db.execSQL("DROP TABLE IF EXISTS `dietaryDateTable`");
        _db.execSQL("DROP TABLE IF EXISTS `muscleMassTable`");
        _db.execSQL("DROP TABLE IF EXISTS `bodyWaterTable`");
        _db.execSQL("DROP TABLE IF EXISTS `temperTable`");
        _db.execSQL("DROP TABLE IF EXISTS `rhTable`");
        _db.execSQL("DROP TABLE IF EXISTS `abMsgTable`");
        _db.execSQL("DROP TABLE IF EXISTS `bodyTemperTable`");
        _db.execSQL("DROP TABLE IF EXISTS `trackerTable`");
      }

      // Runs after createAllTables on a brand-new database and forwards the event to each callback
      // registered on the database builder. mCallbacks is null when none were registered, so the
      // null check avoids a NullPointerException.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          // The list size is read once before the loop, so the loop covers only the callbacks
          // present when it started.
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Runs each time a connection is opened, after any create or migration step. mDatabase is
      // set first and the invalidation tracker is started before user callbacks run, so a callback
      // that queries through this database finds both ready.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        mDatabase = _db;
        // Sets up the tracker on this connection. Without it, observers of the thirty tables
        // listed in createInvalidationTracker would not be told about changes.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Room calls this after migrations run, to prove the upgraded tables match what the entities
      // expect. For each table, in a fixed order, it builds the expected TableInfo, reads the real
      // one from SQLite and throws IllegalStateException at the first mismatch, so tables later in
      // the sequence are not checked in that run.
      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Each Column takes a name, a type affinity, a not-null flag and a primary-key position,
        // where 0 means not part of the key. For sleepTable, id is (INTEGER, true, 0) and
        // timestamp is (INTEGER, false, 1), which matches the PRIMARY KEY(`timestamp`) clause in
        // createAllTables.
        final HashMap<String, TableInfo.Column> _columnsSleepTable = new HashMap<String, TableInfo.Column>(7);
        _columnsSleepTable.put("id", new TableInfo.Column("id", "INTEGER", true, 0));
        _columnsSleepTable.put("userBeingId", new TableInfo.Column("userBeingId", "TEXT", false, 0));
        // Position 1 with not-null false mirrors the CREATE statement, which gives timestamp no
        // NOT NULL. Making the column required in the entity without migrating the table would
        // fail this check.
        _columnsSleepTable.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", false, 1));
        _columnsSleepTable.put("sleeptime", new TableInfo.Column("sleeptime", "INTEGER", true, 0));
        _columnsSleepTable.put("modelName", new TableInfo.Column("modelName", "TEXT", false, 0));
        _columnsSleepTable.put("macAddress", new TableInfo.Column("macAddress", "TEXT", false, 0));
        _columnsSleepTable.put("isUploaded", new TableInfo.Column("isUploaded", "INTEGER", true, 0));
        // Both sets are empty, so a migration that adds an index or a foreign key to sleepTable
        // without also changing this description makes the comparison fail.
        final HashSet<TableInfo.ForeignKey> _foreignKeysSleepTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSleepTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSleepTable = new TableInfo("sleepTable", _columnsSleepTable, _foreignKeysSleepTable, _indicesSleepTable);
        // TableInfo.read asks SQLite for the live column, foreign-key and index lists of the named
        // table. For a table that does not exist, the result has no columns, so the comparison
        // fails and the message shows an empty Found section.
        final TableInfo _existingSleepTable = TableInfo.read(_db, "sleepTable");
        // Equality covers the table name, every column's type, nullability and key position, the
        // foreign keys and the indices. Column order in the map does not matter because lookup is
        // by name.
        if (! _infoSleepTable.equals(_existingSleepTable)) {
          // The message prints both descriptions so the differing column can be read straight from
          // the exception text.
          throw new IllegalStateException("Migration didn't properly handle sleepTable(com.galdador.abeing_gateway.data.tables.activity.Sleep).\n"
                  + " Expected:\n" + _infoSleepTable + "\n"
                  + " Found:\n" + _existingSleepTable);
        }
        // Step rows are keyed by timestamp, just like sleep rows, so timestamp carries position 1
        // and id carries 0.
        final HashMap<String, TableInfo.Column> _columnsStepTable = new HashMap<String, TableInfo.Column>(7);
        _columnsStepTable.put("id", new TableInfo.Column("id", "INTEGER", true, 0));
        _columnsStepTable.put("userBeingId", new TableInfo.Column("userBeingId", "TEXT", false, 0));
        _columnsStepTable.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", false, 1));
        _columnsStepTable.put("step", new TableInfo.Column("step", "INTEGER", true, 0));
        _columnsStepTable.put("modelName", new TableInfo.Column("modelName", "TEXT", false, 0));
        _columnsStepTable.put("macAddress", new TableInfo.Column("macAddress", "TEXT", false, 0));
        _columnsStepTable.put("isUploaded", new TableInfo.Column("isUploaded", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysStepTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesStepTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoStepTable = new TableInfo("stepTable", _columnsStepTable, _foreignKeysStepTable, _indicesStepTable);
        final TableInfo _existingStepTable = TableInfo.read(_db, "stepTable");
        if (! _infoStepTable.equals(_existingStepTable)) {
          throw new IllegalStateException("Migration didn't properly handle stepTable(com.galdador.abeing_gateway.data.tables.activity.Step).\n"
                  + " Expected:\n" + _infoStepTable + "\n"
                  + " Found:\n" + _existingStepTable);
        }
        // From bfpTable on, id is the key (position 1) and timestamp drops to position 0. The same
        // shape repeats for most sensor tables below.
        final HashMap<String, TableInfo.Column> _columnsBfpTable = new HashMap<String, TableInfo.Column>(7);
        _columnsBfpTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsBfpTable.put("userBeingId", new TableInfo.Column("userBeingId", "TEXT", false, 0));
        _columnsBfpTable.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", false, 0));
        // bfp is declared REAL with not-null true, matching `bfp REAL NOT NULL`. Changing the
        // entity field to a nullable boxed type would flip this flag and require a migration.
        _columnsBfpTable.put("bfp", new TableInfo.Column("bfp", "REAL", true, 0));
        _columnsBfpTable.put("modelName", new TableInfo.Column("modelName", "TEXT", false, 0));
        _columnsBfpTable.put("macAddress", new TableInfo.Column("macAddress", "TEXT", false, 0));
        _columnsBfpTable.put("isUploaded", new TableInfo.Column("isUploaded", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBfpTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBfpTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBfpTable = new TableInfo("bfpTable", _columnsBfpTable, _foreignKeysBfpTable, _indicesBfpTable);
        final TableInfo _existingBfpTable = TableInfo.read(_db, "bfpTable");
        if (! _infoBfpTable.equals(_existingBfpTable)) {
          throw new IllegalStateException("Migration didn't properly handle bfpTable(com.galdador.abeing_gateway.data.tables.bodyComposition.Bfp).\n"
                  + " Expected:\n" + _infoBfpTable + "\n"
                  + " Found:\n" + _existingBfpTable);
        }
        // The bmiTable description differs from bfpTable only in the value column's name, so a
        // migration that renames that column must also keep REAL affinity and NOT NULL to pass.
        final HashMap<String, TableInfo.Column> _columnsBmiTable = new HashMap<String, TableInfo.Column>(7);
        _columnsBmiTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsBmiTable.put("userBeingId", new TableInfo.Column("userBeingId", "TEXT", false, 0));
        _columnsBmiTable.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", false, 0));
        _columnsBmiTable.put("bmi", new TableInfo.Column("bmi", "REAL", true, 0));
        _columnsBmiTable.put("modelName", new TableInfo.Column("modelName", "TEXT", false, 0));
        _columnsBmiTable.put("macAddress", new TableInfo.Column("macAddress", "TEXT", false, 0));
        _columnsBmiTable.put("isUploaded", new TableInfo.Column("isUploaded", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBmiTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBmiTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBmiTable = new TableInfo("bmiTable", _columnsBmiTable, _foreignKeysBmiTable, _indicesBmiTable);
        final TableInfo _existingBmiTable = TableInfo.read(_db, "bmiTable");
        if (! _infoBmiTable.equals(_existingBmiTable)) {
          throw new IllegalStateException("Migration didn't properly handle bmiTable(com.galdador.abeing_gateway.data.tables.bodyComposition.Bmi).\n"
                  + " Expected:\n" + _infoBmiTable + "\n"
                  + " Found:\n" + _existingBmiTable);
        }
        // bmrTable's value column is INTEGER here. A migration that leaves it REAL would fail
        // equality even though SQLite would accept the data.
        final HashMap<String, TableInfo.Column> _columnsBmrTable = new HashMap<String, TableInfo.Column>(7);
        _columnsBmrTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsBmrTable.put("userBeingId", new TableInfo.Column("userBeingId", "TEXT", false, 0));
        _columnsBmrTable.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", false, 0));
        _columnsBmrTable.put("bmr", new TableInfo.Column("bmr", "INTEGER", true, 0));
        _columnsBmrTable.put("modelName", new TableInfo.Column("modelName", "TEXT", false, 0));
        _columnsBmrTable.put("macAddress", new TableInfo.Column("macAddress", "TEXT", false, 0));
        _columnsBmrTable.put("isUploaded", new TableInfo.Column("isUploaded", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBmrTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBmrTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBmrTable = new TableInfo("bmrTable", _columnsBmrTable, _foreignKeysBmrTable, _indicesBmrTable);
        final TableInfo _existingBmrTable = TableInfo.read(_db, "bmrTable");
        if (! _infoBmrTable.equals(_existingBmrTable)) {
          throw new IllegalStateException("Migration didn't properly handle bmrTable(com.galdador.abeing_gateway.data.tables.bodyComposition.Bmr).\n"
                  + " Expected:\n" + _infoBmrTable + "\n"
                  + " Found:\n" + _existingBmrTable);
        }
        // weightTable is checked with the auto-key layout: id at position 1, with every other
        // column at 0.
        final HashMap<String, TableInfo.Column> _columnsWeightTable = new HashMap<String, TableInfo.Column>(7);
        _columnsWeightTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsWeightTable.put("userBeingId", new TableInfo.Column("userBeingId", "TEXT", false, 0));
        _columnsWeightTable.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", false, 0));
        _columnsWeightTable.put("weight", new TableInfo.Column("weight", "REAL", true, 0));
        _columnsWeightTable.put("modelName", new TableInfo.Column("modelName", "TEXT", false, 0));
        _columnsWeightTable.put("macAddress", new TableInfo.Column("macAddress", "TEXT", false, 0));
        _columnsWeightTable.put("isUploaded", new TableInfo.Column("isUploaded", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysWeightTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesWeightTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoWeightTable = new TableInfo("weightTable", _columnsWeightTable, _foreignKeysWeightTable, _indicesWeightTable);
        final TableInfo _existingWeightTable = TableInfo.read(_db, "weightTable");
        if (! _infoWeightTable.equals(_existingWeightTable)) {
          throw new IllegalStateException("Migration didn't properly handle weightTable(com.galdador.abeing_gateway.data.tables.bodyComposition.Weight).\n"
                  + " Expected:\n" + _infoWeightTable + "\n"
                  + " Found:\n" + _existingWeightTable);
        }
        // co2Table's reading is INTEGER and required; the device and user columns stay nullable
        // TEXT.
        final HashMap<String, TableInfo.Column> _columnsCo2Table = new HashMap<String, TableInfo.Column>(7);
        _columnsCo2Table.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsCo2Table.put("userBeingId", new TableInfo.Column("userBeingId", "TEXT", false, 0));
        _columnsCo2Table.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", false, 0));
        _columnsCo2Table.put("co2", new TableInfo.Column("co2", "INTEGER", true, 0));
        _columnsCo2Table.put("modelName", new TableInfo.Column("modelName", "TEXT", false, 0));
        _columnsCo2Table.put("macAddress", new TableInfo.Column("macAddress", "TEXT", false, 0));
        _columnsCo2Table.put("isUploaded", new TableInfo.Column("isUploaded", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCo2Table = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCo2Table = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCo2Table = new TableInfo("co2Table", _columnsCo2Table, _foreignKeysCo2Table, _indicesCo2Table);
        final TableInfo _existingCo2Table = TableInfo.read(_db, "co2Table");
        if (! _infoCo2Table.equals(_existingCo2Table)) {
          throw new IllegalStateException("Migration didn't properly handle co2Table(com.galdador.abeing_gateway.data.tables.environment.Co2).\n"
                  + " Expected:\n" + _infoCo2Table + "\n"
                  + " Found:\n" + _existingCo2Table);
        }
        // The map variable drops the underscore, but the table name passed to TableInfo and read
        // keeps it as pm2_5Table, and that name is what gets compared.
        final HashMap<String, TableInfo.Column> _columnsPm25Table = new HashMap<String, TableInfo.Column>(7);
        _columnsPm25Table.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsPm25Table.put("userBeingId", new TableInfo.Column("userBeingId", "TEXT", false, 0));
        _columnsPm25Table.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", false, 0));
        // The column key and name are both pm2_5, exactly matching the CREATE statement.
        _columnsPm25Table.put("pm2_5", new TableInfo.Column("pm2_5", "INTEGER", true, 0));
        _columnsPm25Table.put("modelName", new TableInfo.Column("modelName", "TEXT", false, 0));
        _columnsPm25Table.put("macAddress", new TableInfo.Column("macAddress", "TEXT", false, 0));
        _columnsPm25Table.put("isUploaded", new TableInfo.Column("isUploaded", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPm25Table = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPm25Table = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPm25Table = new TableInfo("pm2_5Table", _columnsPm25Table, _foreignKeysPm25Table, _indicesPm25Table);
        final TableInfo _existingPm25Table = TableInfo.read(_db, "pm2_5Table");
        if (! _infoPm25Table.equals(_existingPm25Table)) {
          throw new IllegalStateException("Migration didn't properly handle pm2_5Table(com.galdador.abeing_gateway.data.tables.environment.Pm2_5).\n"
                  + " Expected:\n" + _infoPm25Table + "\n"
                  + " Found:\n" + _existingPm25Table);
        }
        // pm10Table is validated with the standard seven-column, auto-key layout.
        final HashMap<String, TableInfo.Column> _columnsPm10Table = new HashMap<String, TableInfo.Column>(7);
        _columnsPm10Table.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsPm10Table.put("userBeingId", new TableInfo.Column("userBeingId", "TEXT", false, 0));
        _columnsPm10Table.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", false, 0));
        _columnsPm10Table.put("pm10", new TableInfo.Column("pm10", "INTEGER", true, 0));
        _columnsPm10Table.put("modelName", new TableInfo.Column("modelName", "TEXT", false, 0));
        _columnsPm10Table.put("macAddress", new TableInfo.Column("macAddress", "TEXT", false, 0));
        _columnsPm10Table.put("isUploaded", new TableInfo.Column("isUploaded", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPm10Table = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPm10Table = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPm10Table = new TableInfo("pm10Table", _columnsPm10Table, _foreignKeysPm10Table, _indicesPm10Table);
        final TableInfo _existingPm10Table = TableInfo.read(_db, "pm10Table");
        if (! _infoPm10Table.equals(_existingPm10Table)) {
          throw new IllegalStateException("Migration didn't properly handle pm10Table(com.galdador.abeing_gateway.data.tables.environment.Pm10).\n"
                  + " Expected:\n" + _infoPm10Table + "\n"
                  + " Found:\n" + _existingPm10Table);
        }
        // tvocsTable expects an INTEGER reading; any other affinity left by a migration fails
        // here.
        final HashMap<String, TableInfo.Column> _columnsTvocsTable = new HashMap<String, TableInfo.Column>(7);
        _columnsTvocsTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsTvocsTable.put("userBeingId", new TableInfo.Column("userBeingId", "TEXT", false, 0));
        _columnsTvocsTable.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", false, 0));
        _columnsTvocsTable.put("tvocs", new TableInfo.Column("tvocs", "INTEGER", true, 0));
        _columnsTvocsTable.put("modelName", new TableInfo.Column("modelName", "TEXT", false, 0));
        _columnsTvocsTable.put("macAddress", new TableInfo.Column("macAddress", "TEXT", false, 0));
        _columnsTvocsTable.put("isUploaded", new TableInfo.Column("isUploaded", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTvocsTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTvocsTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTvocsTable = new TableInfo("tvocsTable", _columnsTvocsTable, _foreignKeysTvocsTable, _indicesTvocsTable);
        final TableInfo _existingTvocsTable = TableInfo.read(_db, "tvocsTable");
        if (! _infoTvocsTable.equals(_existingTvocsTable)) {
          throw new IllegalStateException("Migration didn't properly handle tvocsTable(com.galdador.abeing_gateway.data.tables.environment.Tvocs).\n"
                  + " Expected:\n" + _infoTvocsTable + "\n"
                  + " Found:\n" + _existingTvocsTable);
        }
        // afibTable's value column is checked as a required INTEGER, with the usual nullable
        // device columns.
        final HashMap<String, TableInfo.Column> _columnsAfibTable = new HashMap<String, TableInfo.Column>(7);
        _columnsAfibTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsAfibTable.put("userBeingId", new TableInfo.Column("userBeingId", "TEXT", false, 0));
        _columnsAfibTable.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", false, 0));
        _columnsAfibTable.put("afib", new TableInfo.Column("afib", "INTEGER", true, 0));
        _columnsAfibTable.put("modelName", new TableInfo.Column("modelName", "TEXT", false, 0));
        _columnsAfibTable.put("macAddress", new TableInfo.Column("macAddress", "TEXT", false, 0));
        _columnsAfibTable.put("isUploaded", new TableInfo.Column("isUploaded", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAfibTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAfibTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAfibTable = new TableInfo("afibTable", _columnsAfibTable, _foreignKeysAfibTable, _indicesAfibTable);
        final TableInfo _existingAfibTable = TableInfo.read(_db, "afibTable");
        if (! _infoAfibTable.equals(_existingAfibTable)) {
          throw new IllegalStateException("Migration didn't properly handle afibTable(com.galdador.abeing_gateway.data.tables.phsiological.Afib).\n"
                  + " Expected:\n" + _infoAfibTable + "\n"
                  + " Found:\n" + _existingAfibTable);
        }
        // The reading column is checked under the name glucose, so a migration must not rename it
        // to match the table name.
        final HashMap<String, TableInfo.Column> _columnsBgTable = new HashMap<String, TableInfo.Column>(7);
        _columnsBgTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsBgTable.put("userBeingId", new TableInfo.Column("userBeingId", "TEXT", false, 0));
        _columnsBgTable.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", false, 0));
        _columnsBgTable.put("glucose", new TableInfo.Column("glucose", "INTEGER", true, 0));
        _columnsBgTable.put("modelName", new TableInfo.Column("modelName", "TEXT", false, 0));
        _columnsBgTable.put("macAddress", new TableInfo.Column("macAddress", "TEXT", false, 0));
        _columnsBgTable.put("isUploaded", new TableInfo.Column("isUploaded", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBgTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBgTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBgTable = new TableInfo("bgTable", _columnsBgTable, _foreignKeysBgTable, _indicesBgTable);
        final TableInfo _existingBgTable = TableInfo.read(_db, "bgTable");
        if (! _infoBgTable.equals(_existingBgTable)) {
          throw new IllegalStateException("Migration didn't properly handle bgTable(com.galdador.abeing_gateway.data.tables.phsiological.Bg).\n"
                  + " Expected:\n" + _infoBgTable + "\n"
                  + " Found:\n" + _existingBgTable);
        }
        // The map is sized for eight entries because bpmTable has both systolic and diastolic.
        // Dropping either column in a migration fails this check.
        final HashMap<String, TableInfo.Column> _columnsBpmTable = new HashMap<String, TableInfo.Column>(8);
        _columnsBpmTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsBpmTable.put("userBeingId", new TableInfo.Column("userBeingId", "TEXT", false, 0));
        _columnsBpmTable.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", false, 0));
        _columnsBpmTable.put("systolic", new TableInfo.Column("systolic", "INTEGER", true, 0));
        _columnsBpmTable.put("diastolic", new TableInfo.Column("diastolic", "INTEGER", true, 0));
        _columnsBpmTable.put("modelName", new TableInfo.Column("modelName", "TEXT", false, 0));
        _columnsBpmTable.put("macAddress", new TableInfo.Column("macAddress", "TEXT", false, 0));
        _columnsBpmTable.put("isUploaded", new TableInfo.Column("isUploaded", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBpmTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBpmTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBpmTable = new TableInfo("bpmTable", _columnsBpmTable, _foreignKeysBpmTable, _indicesBpmTable);
        final TableInfo _existingBpmTable = TableInfo.read(_db, "bpmTable");
        if (! _infoBpmTable.equals(_existingBpmTable)) {
          throw new IllegalStateException("Migration didn't properly handle bpmTable(com.galdador.abeing_gateway.data.tables.phsiological.Bpm).\n"
                  + " Expected:\n" + _infoBpmTable + "\n"
                  + " Found:\n" + _existingBpmTable);
        }
        // hrTable uses the auto-key layout, so duplicate timestamps pass validation.
        final HashMap<String, TableInfo.Column> _columnsHrTable = new HashMap<String, TableInfo.Column>(7);
        _columnsHrTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsHrTable.put("userBeingId", new TableInfo.Column("userBeingId", "TEXT", false, 0));
        _columnsHrTable.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", false, 0));
        _columnsHrTable.put("hr", new TableInfo.Column("hr", "INTEGER", true, 0));
        _columnsHrTable.put("modelName", new TableInfo.Column("modelName", "TEXT", false, 0));
        _columnsHrTable.put("macAddress", new TableInfo.Column("macAddress", "TEXT", false, 0));
        _columnsHrTable.put("isUploaded", new TableInfo.Column("isUploaded", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysHrTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesHrTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoHrTable = new TableInfo("hrTable", _columnsHrTable, _foreignKeysHrTable, _indicesHrTable);
        final TableInfo _existingHrTable = TableInfo.read(_db, "hrTable");
        if (! _infoHrTable.equals(_existingHrTable)) {
          throw new IllegalStateException("Migration didn't properly handle hrTable(com.galdador.abeing_gateway.data.tables.phsiological.Hr).\n"
                  + " Expected:\n" + _infoHrTable + "\n"
                  + " Found:\n" + _existingHrTable);
        }
        // rhrTable is timestamp-keyed like sleepTable and stepTable, so here timestamp holds
        // position 1 and id holds 0, the reverse of hrTable above.
        final HashMap<String, TableInfo.Column> _columnsRhrTable = new HashMap<String, TableInfo.Column>(7);
        _columnsRhrTable.put("id", new TableInfo.Column("id", "INTEGER", true, 0));
        _columnsRhrTable.put("userBeingId", new TableInfo.Column("userBeingId", "TEXT", false, 0));
        _columnsRhrTable.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", false, 1));
        _columnsRhrTable.put("rhr", new TableInfo.Column("rhr", "INTEGER", true, 0));
        _columnsRhrTable.put("modelName", new TableInfo.Column("modelName", "TEXT", false, 0));
        _columnsRhrTable.put("macAddress", new TableInfo.Column("macAddress", "TEXT", false, 0));
        _columnsRhrTable.put("isUploaded", new TableInfo.Column("isUploaded", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRhrTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRhrTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRhrTable = new TableInfo("rhrTable", _columnsRhrTable, _foreignKeysRhrTable, _indicesRhrTable);
        final TableInfo _existingRhrTable = TableInfo.read(_db, "rhrTable");
        if (! _infoRhrTable.equals(_existingRhrTable)) {
          throw new IllegalStateException("Migration didn't properly handle rhrTable(com.galdador.abeing_gateway.data.tables.phsiological.Rhr).\n"
                  + " Expected:\n" + _infoRhrTable + "\n"
                  + " Found:\n" + _existingRhrTable);
        }
        // deviceTable has five columns and no timestamp. deviceStatus is the only required column
        // besides the key.
        final HashMap<String, TableInfo.Column> _columnsDeviceTable = new HashMap<String, TableInfo.Column>(5);
        _columnsDeviceTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsDeviceTable.put("userBeingId", new TableInfo.Column("userBeingId", "TEXT", false, 0));
        _columnsDeviceTable.put("deviceName", new TableInfo.Column("deviceName", "TEXT", false, 0));
        _columnsDeviceTable.put("deviceMac", new TableInfo.Column("deviceMac", "TEXT", false, 0));
        _columnsDeviceTable.put("deviceStatus", new TableInfo.Column("deviceStatus", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDeviceTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDeviceTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDeviceTable = new TableInfo("deviceTable", _columnsDeviceTable, _foreignKeysDeviceTable, _indicesDeviceTable);
        final TableInfo _existingDeviceTable = TableInfo.read(_db, "deviceTable");
        if (! _infoDeviceTable.equals(_existingDeviceTable)) {
          throw new IllegalStateException("Migration didn't properly handle deviceTable(com.galdador.abeing_gateway.data.tables.device.Device).\n"
                  + " Expected:\n" + _infoDeviceTable + "\n"
                  + " Found:\n" + _existingDeviceTable);
        }
        // Here timestamp is not-null true, unlike the sensor tables, and the user column is
        // checked under the name userId. A migration copying a sensor table's shape would fail on
        // both points.
        final HashMap<String, TableInfo.Column> _columnsCommunicationTable = new HashMap<String, TableInfo.Column>(7);
        _columnsCommunicationTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsCommunicationTable.put("userId", new TableInfo.Column("userId", "TEXT", false, 0));
        _columnsCommunicationTable.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0));
        _columnsCommunicationTable.put("data", new TableInfo.Column("data", "TEXT", false, 0));
        _columnsCommunicationTable.put("subData", new TableInfo.Column("subData", "TEXT", false, 0));
        _columnsCommunicationTable.put("dataType", new TableInfo.Column("dataType", "INTEGER", true, 0));
        _columnsCommunicationTable.put("status", new TableInfo.Column("status", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCommunicationTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCommunicationTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCommunicationTable = new TableInfo("communicationTable", _columnsCommunicationTable, _foreignKeysCommunicationTable, _indicesCommunicationTable);
        final TableInfo _existingCommunicationTable = TableInfo.read(_db, "communicationTable");
        if (! _infoCommunicationTable.equals(_existingCommunicationTable)) {
          throw new IllegalStateException("Migration didn't properly handle communicationTable(com.galdador.abeing_gateway.data.tables.communication.Communication).\n"
                  + " Expected:\n" + _infoCommunicationTable + "\n"
                  + " Found:\n" + _existingCommunicationTable);
        }
        // dataType holds key position 1, so readingsTable's one-row-per-type rule is part of what
        // this check enforces.
        final HashMap<String, TableInfo.Column> _columnsReadingsTable = new HashMap<String, TableInfo.Column>(4);
        _columnsReadingsTable.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", false, 0));
        _columnsReadingsTable.put("dataType", new TableInfo.Column("dataType", "INTEGER", true, 1));
        _columnsReadingsTable.put("data", new TableInfo.Column("data", "TEXT", false, 0));
        _columnsReadingsTable.put("modelName", new TableInfo.Column("modelName", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysReadingsTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesReadingsTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoReadingsTable = new TableInfo("readingsTable", _columnsReadingsTable, _foreignKeysReadingsTable, _indicesReadingsTable);
        final TableInfo _existingReadingsTable = TableInfo.read(_db, "readingsTable");
        if (! _infoReadingsTable.equals(_existingReadingsTable)) {
          throw new IllegalStateException("Migration didn't properly handle readingsTable(com.galdador.abeing_gateway.data.tables.ReadingsData).\n"
                  + " Expected:\n" + _infoReadingsTable + "\n"
                  + " Found:\n" + _existingReadingsTable);
        }
        // Both alarm times are required integers; repeatDate and alarmMsg may be null.
        final HashMap<String, TableInfo.Column> _columnsAlarmDataTable = new HashMap<String, TableInfo.Column>(7);
        _columnsAlarmDataTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsAlarmDataTable.put("userBeingId", new TableInfo.Column("userBeingId", "TEXT", false, 0));
        _columnsAlarmDataTable.put("createTime", new TableInfo.Column("createTime", "INTEGER", true, 0));
        _columnsAlarmDataTable.put("alarmTime", new TableInfo.Column("alarmTime", "INTEGER", true, 0));
        _columnsAlarmDataTable.put("repeatDate", new TableInfo.Column("repeatDate", "TEXT", false, 0));
        _columnsAlarmDataTable.put("alarmMsg", new TableInfo.Column("alarmMsg", "TEXT", false, 0));
        _columnsAlarmDataTable.put("enableState", new TableInfo.Column("enableState", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAlarmDataTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAlarmDataTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAlarmDataTable = new TableInfo("alarmDataTable", _columnsAlarmDataTable, _foreignKeysAlarmDataTable, _indicesAlarmDataTable);
        final TableInfo _existingAlarmDataTable = TableInfo.read(_db, "alarmDataTable");
        if (! _infoAlarmDataTable.equals(_existingAlarmDataTable)) {
          throw new IllegalStateException("Migration didn't properly handle alarmDataTable(com.galdador.abeing_gateway.data.tables.alarm.AlarmData).\n"
                  + " Expected:\n" + _infoAlarmDataTable + "\n"
                  + " Found:\n" + _existingAlarmDataTable);
        }
        // The map is sized for the 92 profile columns listed below. A rename, type change or
        // nullability change to any one of them in the entity needs a migration that rebuilds this
        // table exactly, or the open throws here.
        final HashMap<String, TableInfo.Column> _columnsProfileTable = new HashMap<String, TableInfo.Column>(92);
        _columnsProfileTable.put("version", new TableInfo.Column("version", "TEXT", false, 0));
        // id is the key at position 1 but without AUTOINCREMENT; TableInfo does not record
        // AUTOINCREMENT, so only the key position is compared.
        _columnsProfileTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsProfileTable.put("userBeingId", new TableInfo.Column("userBeingId", "TEXT", false, 0));
        _columnsProfileTable.put("firstName", new TableInfo.Column("firstName", "TEXT", false, 0));
        _columnsProfileTable.put("lastName", new TableInfo.Column("lastName", "TEXT", false, 0));
        _columnsProfileTable.put("gender", new TableInfo.Column("gender", "TEXT", false, 0));
        _columnsProfileTable.put("birthday", new TableInfo.Column("birthday", "TEXT", false, 0));
        _columnsProfileTable.put("phone", new TableInfo.Column("phone", "TEXT", false, 0));
        _columnsProfileTable.put("address", new TableInfo.Column("address", "TEXT", false, 0));
        _columnsProfileTable.put("height", new TableInfo.Column("height", "REAL", true, 0));
        _columnsProfileTable.put("bloodType", new TableInfo.Column("bloodType", "TEXT", false, 0));
        _columnsProfileTable.put("weight", new TableInfo.Column("weight", "REAL", true, 0));
        _columnsProfileTable.put("created", new TableInfo.Column("created", "INTEGER", true, 0));
        _columnsProfileTable.put("emgName", new TableInfo.Column("emgName", "TEXT", false, 0));
        _columnsProfileTable.put("emgPhone", new TableInfo.Column("emgPhone", "TEXT", false, 0));
        _columnsProfileTable.put("caregiverContact", new TableInfo.Column("caregiverContact", "TEXT", false, 0));
        _columnsProfileTable.put("caregiverLevel", new TableInfo.Column("caregiverLevel", "TEXT", false, 0));
        _columnsProfileTable.put("sipUsername", new TableInfo.Column("sipUsername", "TEXT", false, 0));
        _columnsProfileTable.put("sipPassword", new TableInfo.Column("sipPassword", "TEXT", false, 0));
        _columnsProfileTable.put("sipHost", new TableInfo.Column("sipHost", "TEXT", false, 0));
        _columnsProfileTable.put("role", new TableInfo.Column("role", "TEXT", false, 0));
        _columnsProfileTable.put("memberType", new TableInfo.Column("memberType", "INTEGER", true, 0));
        _columnsProfileTable.put("photoPath", new TableInfo.Column("photoPath", "TEXT", false, 0));
        _columnsProfileTable.put("email", new TableInfo.Column("email", "TEXT", false, 0));
        _columnsProfileTable.put("followingCreated", new TableInfo.Column("followingCreated", "INTEGER", true, 0));
        _columnsProfileTable.put("followerCreated", new TableInfo.Column("followerCreated", "INTEGER", true, 0));
        // The glucose threshold columns are all nullable TEXT, so an entity that changes any of
        // them to a number must also migrate the stored column type.
        _columnsProfileTable.put("bg_morning_l", new TableInfo.Column("bg_morning_l", "TEXT", false, 0));
        _columnsProfileTable.put("bg_morning_h", new TableInfo.Column("bg_morning_h", "TEXT", false, 0));
        _columnsProfileTable.put("bg_before_meal_l", new TableInfo.Column("bg_before_meal_l", "TEXT", false, 0));
        _columnsProfileTable.put("bg_before_meal_h", new TableInfo.Column("bg_before_meal_h", "TEXT", false, 0));
        _columnsProfileTable.put("bg_after_meal_l", new TableInfo.Column("bg_after_meal_l", "TEXT", false, 0));
        _columnsProfileTable.put("bg_after_meal_h", new TableInfo.Column("bg_after_meal_h", "TEXT", false, 0));
        _columnsProfileTable.put("bg_before_sleep_l", new TableInfo.Column("bg_before_sleep_l", "TEXT", false, 0));
        _columnsProfileTable.put("bg_before_sleep_h", new TableInfo.Column("bg_before_sleep_h", "TEXT", false, 0));
        _columnsProfileTable.put("bg_daybreak_l", new TableInfo.Column("bg_daybreak_l", "TEXT", false, 0));
        _columnsProfileTable.put("bg_daybreak_h", new TableInfo.Column("bg_daybreak_h", "TEXT", false, 0));
        _columnsProfileTable.put("time_bg_wakeup_b", new TableInfo.Column("time_bg_wakeup_b", "TEXT", false, 0));
        _columnsProfileTable.put("time_bg_wakeup_e", new TableInfo.Column("time_bg_wakeup_e", "TEXT", false, 0));
        _columnsProfileTable.put("time_before_breakfast_b", new TableInfo.Column("time_before_breakfast_b", "TEXT", false, 0));
        _columnsProfileTable.put("time_before_breakfast_e", new TableInfo.Column("time_before_breakfast_e", "TEXT", false, 0));
        _columnsProfileTable.put("time_after_breakfast_b", new TableInfo.Column("time_after_breakfast_b", "TEXT", false, 0));
        _columnsProfileTable.put("time_after_breakfast_e", new TableInfo.Column("time_after_breakfast_e", "TEXT", false, 0));
        _columnsProfileTable.put("time_before_lunch_b", new TableInfo.Column("time_before_lunch_b", "TEXT", false, 0));
        _columnsProfileTable.put("time_before_lunch_e", new TableInfo.Column("time_before_lunch_e", "TEXT", false, 0));
        _columnsProfileTable.put("time_after_lunch_b", new TableInfo.Column("time_after_lunch_b", "TEXT", false, 0));
        _columnsProfileTable.put("time_after_lunch_e", new TableInfo.Column("time_after_lunch_e", "TEXT", false, 0));
        _columnsProfileTable.put("time_before_dinner_b", new TableInfo.Column("time_before_dinner_b", "TEXT", false, 0));
        _columnsProfileTable.put("time_before_dinner_e", new TableInfo.Column("time_before_dinner_e", "TEXT", false, 0));
        _columnsProfileTable.put("time_after_dinner_b", new TableInfo.Column("time_after_dinner_b", "TEXT", false, 0));
        _columnsProfileTable.put("time_after_dinner_e", new TableInfo.Column("time_after_dinner_e", "TEXT", false, 0));
        _columnsProfileTable.put("time_sleep_b", new TableInfo.Column("time_sleep_b", "TEXT", false, 0));
        _columnsProfileTable.put("time_sleep_e", new TableInfo.Column("time_sleep_e", "TEXT", false, 0));
        _columnsProfileTable.put("time_bg_night_b", new TableInfo.Column("time_bg_night_b", "TEXT", false, 0));
        _columnsProfileTable.put("time_bg_night_e", new TableInfo.Column("time_bg_night_e", "TEXT", false, 0));
        // Blood-pressure thresholds come in systolic and diastolic low/high pairs per time of day,
        // all nullable TEXT.
        _columnsProfileTable.put("sys_wakeup_l", new TableInfo.Column("sys_wakeup_l", "TEXT", false, 0));
        _columnsProfileTable.put("sys_wakeup_h", new TableInfo.Column("sys_wakeup_h", "TEXT", false, 0));
        _columnsProfileTable.put("dia_wakeup_l", new TableInfo.Column("dia_wakeup_l", "TEXT", false, 0));
        _columnsProfileTable.put("dia_wakeup_h", new TableInfo.Column("dia_wakeup_h", "TEXT", false, 0));
        _columnsProfileTable.put("sys_morning_l", new TableInfo.Column("sys_morning_l", "TEXT", false, 0));
        _columnsProfileTable.put("sys_morning_h", new TableInfo.Column("sys_morning_h", "TEXT", false, 0));
        _columnsProfileTable.put("dia_morning_l", new TableInfo.Column("dia_morning_l", "TEXT", false, 0));
        _columnsProfileTable.put("dia_morning_h", new TableInfo.Column("dia_morning_h", "TEXT", false, 0));
        _columnsProfileTable.put("sys_noon_l", new TableInfo.Column("sys_noon_l", "TEXT", false, 0));
        _columnsProfileTable.put("sys_noon_h", new TableInfo.Column("sys_noon_h", "TEXT", false, 0));
        _columnsProfileTable.put("dia_noon_l", new TableInfo.Column("dia_noon_l", "TEXT", false, 0));
        _columnsProfileTable.put("dia_noon_h", new TableInfo.Column("dia_noon_h", "TEXT", false, 0));
        _columnsProfileTable.put("sys_afternoon_l", new TableInfo.Column("sys_afternoon_l", "TEXT", false, 0));
        _columnsProfileTable.put("sys_afternoon_h", new TableInfo.Column("sys_afternoon_h", "TEXT", false, 0));
        _columnsProfileTable.put("dia_afternoon_l", new TableInfo.Column("dia_afternoon_l", "TEXT", false, 0));
        _columnsProfileTable.put("dia_afternoon_h", new TableInfo.Column("dia_afternoon_h", "TEXT", false, 0));
        _columnsProfileTable.put("sys_night_l", new TableInfo.Column("sys_night_l", "TEXT", false, 0));
        _columnsProfileTable.put("sys_night_h", new TableInfo.Column("sys_night_h", "TEXT", false, 0));
        _columnsProfileTable.put("dia_night_l", new TableInfo.Column("dia_night_l", "TEXT", false, 0));
        _columnsProfileTable.put("dia_night_h", new TableInfo.Column("dia_night_h", "TEXT", false, 0));
        _columnsProfileTable.put("time_bp_wake_b", new TableInfo.Column("time_bp_wake_b", "TEXT", false, 0));
        _columnsProfileTable.put("time_bp_wake_e", new TableInfo.Column("time_bp_wake_e", "TEXT", false, 0));
        _columnsProfileTable.put("time_morning_b", new TableInfo.Column("time_morning_b", "TEXT", false, 0));
        _columnsProfileTable.put("time_morning_e", new TableInfo.Column("time_morning_e", "TEXT", false, 0));
        _columnsProfileTable.put("time_noon_b", new TableInfo.Column("time_noon_b", "TEXT", false, 0));
        _columnsProfileTable.put("time_noon_e", new TableInfo.Column("time_noon_e", "TEXT", false, 0));
        _columnsProfileTable.put("time_afternoon_b", new TableInfo.Column("time_afternoon_b", "TEXT", false, 0));
        _columnsProfileTable.put("time_afternoon_e", new TableInfo.Column("time_afternoon_e", "TEXT", false, 0));
        _columnsProfileTable.put("time_bp_night_b", new TableInfo.Column("time_bp_night_b", "TEXT", false, 0));
        _columnsProfileTable.put("time_bp_night_e", new TableInfo.Column("time_bp_night_e", "TEXT", false, 0));
        // The four thermometer columns are required REALs, and their names must match this
        // spelling exactly for the lookup by name to succeed.
        _columnsProfileTable.put("thermomterEar", new TableInfo.Column("thermomterEar", "REAL", true, 0));
        _columnsProfileTable.put("thermomterArmpit", new TableInfo.Column("thermomterArmpit", "REAL", true, 0));
        _columnsProfileTable.put("thermomterOral", new TableInfo.Column("thermomterOral", "REAL", true, 0));
        _columnsProfileTable.put("thermomterTemporal", new TableInfo.Column("thermomterTemporal", "REAL", true, 0));
        // The last four profile columns are required INTEGERs, so rows inserted through a
        // migration need a value for each.
        _columnsProfileTable.put("activity_service", new TableInfo.Column("activity_service", "INTEGER", true, 0));
        _columnsProfileTable.put("hasAbnormal", new TableInfo.Column("hasAbnormal", "INTEGER", true, 0));
        _columnsProfileTable.put("occurTimestamp", new TableInfo.Column("occurTimestamp", "INTEGER", true, 0));
        _columnsProfileTable.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysProfileTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesProfileTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoProfileTable = new TableInfo("profileTable", _columnsProfileTable, _foreignKeysProfileTable, _indicesProfileTable);
        final TableInfo _existingProfileTable = TableInfo.read(_db, "profileTable");
        if (! _infoProfileTable.equals(_existingProfileTable)) {
          throw new IllegalStateException("Migration didn't properly handle profileTable(com.galdador.abeing_gateway.data.tables.Profile).\n"
                  + " Expected:\n" + _infoProfileTable + "\n"
                  + " Found:\n" + _existingProfileTable);
        }
        // dietaryTable is validated with nineteen columns. The glucose pairs appear twice, as
        // nullable TEXT and as required INTEGER, and both forms must survive a migration.
        final HashMap<String, TableInfo.Column> _columnsDietaryTable = new HashMap<String, TableInfo.Column>(19);
        _columnsDietaryTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsDietaryTable.put("userBeingId", new TableInfo.Column("userBeingId", "TEXT", false, 0));
        _columnsDietaryTable.put("mealTime", new TableInfo.Column("mealTime", "INTEGER", true, 0));
        _columnsDietaryTable.put("mealType", new TableInfo.Column("mealType", "INTEGER", true, 0));
        _columnsDietaryTable.put("photoPaths", new TableInfo.Column("photoPaths", "TEXT", false, 0));
        _columnsDietaryTable.put("ingredientDscs", new TableInfo.Column("ingredientDscs", "TEXT", false, 0));
        _columnsDietaryTable.put("ingredientCounts", new TableInfo.Column("ingredientCounts", "TEXT", false, 0));
        _columnsDietaryTable.put("servingUnits", new TableInfo.Column("servingUnits", "TEXT", false, 0));
        _columnsDietaryTable.put("beforeMealGlucose", new TableInfo.Column("beforeMealGlucose", "TEXT", false, 0));
        _columnsDietaryTable.put("afterMealGlucose", new TableInfo.Column("afterMealGlucose", "TEXT", false, 0));
        _columnsDietaryTable.put("beforeMealBG", new TableInfo.Column("beforeMealBG", "INTEGER", true, 0));
        _columnsDietaryTable.put("afterMealBG", new TableInfo.Column("afterMealBG", "INTEGER", true, 0));
        _columnsDietaryTable.put("beforeMealBGTime", new TableInfo.Column("beforeMealBGTime", "INTEGER", true, 0));
        _columnsDietaryTable.put("afterMealBGTime", new TableInfo.Column("afterMealBGTime", "INTEGER", true, 0));
        _columnsDietaryTable.put("comments", new TableInfo.Column("comments", "TEXT", false, 0));
        _columnsDietaryTable.put("commentKey", new TableInfo.Column("commentKey", "TEXT", false, 0));
        _columnsDietaryTable.put("isRead", new TableInfo.Column("isRead", "INTEGER", true, 0));
        _columnsDietaryTable.put("isUploaded", new TableInfo.Column("isUploaded", "INTEGER", true, 0));
        _columnsDietaryTable.put("dietKey", new TableInfo.Column("dietKey", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDietaryTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDietaryTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDietaryTable = new TableInfo("dietaryTable", _columnsDietaryTable, _foreignKeysDietaryTable, _indicesDietaryTable);
        final TableInfo _existingDietaryTable = TableInfo.read(_db, "dietaryTable");
        if (! _infoDietaryTable.equals(_existingDietaryTable)) {
          throw new IllegalStateException("Migration didn't properly handle dietaryTable(com.galdador.abeing_gateway.data.tables.diet.DietaryRecord).\n"
                  + " Expected:\n" + _infoDietaryTable + "\n"
                  + " Found:\n" + _existingDietaryTable);
        }
        // The time column is checked as timeStamp with a capital S. A migration that creates it as
        // timestamp would not be found under this key and the check would fail.
        final HashMap<String, TableInfo.Column> _columnsWaterTable = new HashMap<String, TableInfo.Column>(5);
        _columnsWaterTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsWaterTable.put("timeStamp", new TableInfo.Column("timeStamp", "INTEGER", true, 0));
        _columnsWaterTable.put("userBeingId", new TableInfo.Column("userBeingId", "TEXT", false, 0));
        _columnsWaterTable.put("water", new TableInfo.Column("water", "INTEGER", true, 0));
        _columnsWaterTable.put("isUploaded", new TableInfo.Column("isUploaded", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysWaterTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesWaterTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoWaterTable = new TableInfo("waterTable", _columnsWaterTable, _foreignKeysWaterTable, _indicesWaterTable);
        final TableInfo _existingWaterTable = TableInfo.read(_db, "waterTable");
        if (! _infoWaterTable.equals(_existingWaterTable)) {
          throw new IllegalStateException("Migration didn't properly handle waterTable(com.galdador.abeing_gateway.data.tables.diet.WaterRecord).\n"
                  + " Expected:\n" + _infoWaterTable + "\n"
                  + " Found:\n" + _existingWaterTable);
        }
        // dietaryDateTable shares waterTable's timeStamp spelling; its two integer flags are both
        // required.
        final HashMap<String, TableInfo.Column> _columnsDietaryDateTable = new HashMap<String, TableInfo.Column>(5);
        _columnsDietaryDateTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsDietaryDateTable.put("timeStamp", new TableInfo.Column("timeStamp", "INTEGER", true, 0));
        _columnsDietaryDateTable.put("userBeingId", new TableInfo.Column("userBeingId", "TEXT", false, 0));
        _columnsDietaryDateTable.put("hasRestored", new TableInfo.Column("hasRestored", "INTEGER", true, 0));
        _columnsDietaryDateTable.put("hasClicked", new TableInfo.Column("hasClicked", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDietaryDateTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDietaryDateTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDietaryDateTable = new TableInfo("dietaryDateTable", _columnsDietaryDateTable, _foreignKeysDietaryDateTable, _indicesDietaryDateTable);
        final TableInfo _existingDietaryDateTable = TableInfo.read(_db, "dietaryDateTable");
        if (! _infoDietaryDateTable.equals(_existingDietaryDateTable)) {
          throw new IllegalStateException("Migration didn't properly handle dietaryDateTable(com.galdador.abeing_gateway.data.tables.diet.DietaryDate).\n"
                  + " Expected:\n" + _infoDietaryDateTable + "\n"
                  + " Found:\n" + _existingDietaryDateTable);
        }
        // muscleMassTable's value column is checked as a required REAL named value.
        final HashMap<String, TableInfo.Column> _columnsMuscleMassTable = new HashMap<String, TableInfo.Column>(7);
        _columnsMuscleMassTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsMuscleMassTable.put("userBeingId", new TableInfo.Column("userBeingId", "TEXT", false, 0));
        _columnsMuscleMassTable.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", false, 0));
        _columnsMuscleMassTable.put("value", new TableInfo.Column("value", "REAL", true, 0));
        _columnsMuscleMassTable.put("modelName", new TableInfo.Column("modelName", "TEXT", false, 0));
        _columnsMuscleMassTable.put("macAddress", new TableInfo.Column("macAddress", "TEXT", false, 0));
        _columnsMuscleMassTable.put("isUploaded", new TableInfo.Column("isUploaded", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMuscleMassTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMuscleMassTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMuscleMassTable = new TableInfo("muscleMassTable", _columnsMuscleMassTable, _foreignKeysMuscleMassTable, _indicesMuscleMassTable);
        final TableInfo _existingMuscleMassTable = TableInfo.read(_db, "muscleMassTable");
        if (! _infoMuscleMassTable.equals(_existingMuscleMassTable)) {
          throw new IllegalStateException("Migration didn't properly handle muscleMassTable(com.galdador.abeing_gateway.data.tables.bodyComposition.MuscleMass).\n"
                  + " Expected:\n" + _infoMuscleMassTable + "\n"
                  + " Found:\n" + _existingMuscleMassTable);
        }
        // bodyWaterTable also uses a required REAL value column and the standard auto-key layout.
        final HashMap<String, TableInfo.Column> _columnsBodyWaterTable = new HashMap<String, TableInfo.Column>(7);
        _columnsBodyWaterTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsBodyWaterTable.put("userBeingId", new TableInfo.Column("userBeingId", "TEXT", false, 0));
        _columnsBodyWaterTable.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", false, 0));
        _columnsBodyWaterTable.put("value", new TableInfo.Column("value", "REAL", true, 0));
        _columnsBodyWaterTable.put("modelName", new TableInfo.Column("modelName", "TEXT", false, 0));
        _columnsBodyWaterTable.put("macAddress", new TableInfo.Column("macAddress", "TEXT", false, 0));
        _columnsBodyWaterTable.put("isUploaded", new TableInfo.Column("isUploaded", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBodyWaterTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBodyWaterTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBodyWaterTable = new TableInfo("bodyWaterTable", _columnsBodyWaterTable, _foreignKeysBodyWaterTable, _indicesBodyWaterTable);
        final TableInfo _existingBodyWaterTable = TableInfo.read(_db, "bodyWaterTable");
        if (! _infoBodyWaterTable.equals(_existingBodyWaterTable)) {
          throw new IllegalStateException("Migration didn't properly handle bodyWaterTable(com.galdador.abeing_gateway.data.tables.bodyComposition.BodyWater).\n"
                  + " Expected:\n" + _infoBodyWaterTable + "\n"
                  + " Found:\n" + _existingBodyWaterTable);
        }
        // temperTable's reading is a required REAL named temper.
        final HashMap<String, TableInfo.Column> _columnsTemperTable = new HashMap<String, TableInfo.Column>(7);
        _columnsTemperTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsTemperTable.put("userBeingId", new TableInfo.Column("userBeingId", "TEXT", false, 0));
        _columnsTemperTable.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", false, 0));
        _columnsTemperTable.put("temper", new TableInfo.Column("temper", "REAL", true, 0));
        _columnsTemperTable.put("modelName", new TableInfo.Column("modelName", "TEXT", false, 0));
        _columnsTemperTable.put("macAddress", new TableInfo.Column("macAddress", "TEXT", false, 0));
        _columnsTemperTable.put("isUploaded", new TableInfo.Column("isUploaded", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTemperTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTemperTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTemperTable = new TableInfo("temperTable", _columnsTemperTable, _foreignKeysTemperTable, _indicesTemperTable);
        final TableInfo _existingTemperTable = TableInfo.read(_db, "temperTable");
        if (! _infoTemperTable.equals(_existingTemperTable)) {
          throw new IllegalStateException("Migration didn't properly handle temperTable(com.galdador.abeing_gateway.data.tables.environment.Temper).\n"
                  + " Expected:\n" + _infoTemperTable + "\n"
                  + " Found:\n" + _existingTemperTable);
        }
        // rhTable's reading is checked as REAL, unlike the INTEGER readings of co2, pm2_5, pm10
        // and tvocs.
        final HashMap<String, TableInfo.Column> _columnsRhTable = new HashMap<String, TableInfo.Column>(7);
        _columnsRhTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsRhTable.put("userBeingId", new TableInfo.Column("userBeingId", "TEXT", false, 0));
        _columnsRhTable.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", false, 0));
        _columnsRhTable.put("rh", new TableInfo.Column("rh", "REAL", true, 0));
        _columnsRhTable.put("modelName", new TableInfo.Column("modelName", "TEXT", false, 0));
        _columnsRhTable.put("macAddress", new TableInfo.Column("macAddress", "TEXT", false, 0));
        _columnsRhTable.put("isUploaded", new TableInfo.Column("isUploaded", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRhTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRhTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRhTable = new TableInfo("rhTable", _columnsRhTable, _foreignKeysRhTable, _indicesRhTable);
        final TableInfo _existingRhTable = TableInfo.read(_db, "rhTable");
        if (! _infoRhTable.equals(_existingRhTable)) {
          throw new IllegalStateException("Migration didn't properly handle rhTable(com.galdador.abeing_gateway.data.tables.environment.Rh).\n"
                  + " Expected:\n" + _infoRhTable + "\n"
                  + " Found:\n" + _existingRhTable);
        }
        // abMsgTable has five columns: strId and name are nullable TEXT, and timestamp is a
        // required INTEGER.
        final HashMap<String, TableInfo.Column> _columnsAbMsgTable = new HashMap<String, TableInfo.Column>(5);
        _columnsAbMsgTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsAbMsgTable.put("userBeingId", new TableInfo.Column("userBeingId", "TEXT", false, 0));
        _columnsAbMsgTable.put("strId", new TableInfo.Column("strId", "TEXT", false, 0));
        _columnsAbMsgTable.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsAbMsgTable.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAbMsgTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAbMsgTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAbMsgTable = new TableInfo("abMsgTable", _columnsAbMsgTable, _foreignKeysAbMsgTable, _indicesAbMsgTable);
        final TableInfo _existingAbMsgTable = TableInfo.read(_db, "abMsgTable");
        if (! _infoAbMsgTable.equals(_existingAbMsgTable)) {
          throw new IllegalStateException("Migration didn't properly handle abMsgTable(com.galdador.abeing_gateway.data.tables.familySharing.AbnormalMsg).\n"
                  + " Expected:\n" + _infoAbMsgTable + "\n"
                  + " Found:\n" + _existingAbMsgTable);
        }
        // bodyTemperTable uses the seven-column layout with a required REAL bodyTemper.
        final HashMap<String, TableInfo.Column> _columnsBodyTemperTable = new HashMap<String, TableInfo.Column>(7);
        _columnsBodyTemperTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsBodyTemperTable.put("userBeingId", new TableInfo.Column("userBeingId", "TEXT", false, 0));
        _columnsBodyTemperTable.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", false, 0));
        _columnsBodyTemperTable.put("bodyTemper", new TableInfo.Column("bodyTemper", "REAL", true, 0));
        _columnsBodyTemperTable.put("modelName", new TableInfo.Column("modelName", "TEXT", false, 0));
        _columnsBodyTemperTable.put("macAddress", new TableInfo.Column("macAddress", "TEXT", false, 0));
        _columnsBodyTemperTable.put("isUploaded", new TableInfo.Column("isUploaded", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBodyTemperTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBodyTemperTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBodyTemperTable = new TableInfo("bodyTemperTable", _columnsBodyTemperTable, _foreignKeysBodyTemperTable, _indicesBodyTemperTable);
        final TableInfo _existingBodyTemperTable = TableInfo.read(_db, "bodyTemperTable");
        if (! _infoBodyTemperTable.equals(_existingBodyTemperTable)) {
          throw new IllegalStateException("Migration didn't properly handle bodyTemperTable(com.galdador.abeing_gateway.data.tables.bodyComposition.BodyTemper).\n"
                  + " Expected:\n" + _infoBodyTemperTable + "\n"
                  + " Found:\n" + _existingBodyTemperTable);
        }
        // trackerTable is the last table checked. Its six columns include isSynced and a REAL
        // boundary, so it does not share the sensor tables' upload flag.
        final HashMap<String, TableInfo.Column> _columnsTrackerTable = new HashMap<String, TableInfo.Column>(6);
        _columnsTrackerTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsTrackerTable.put("userBeingId", new TableInfo.Column("userBeingId", "TEXT", false, 0));
        _columnsTrackerTable.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", false, 0));
        _columnsTrackerTable.put("count", new TableInfo.Column("count", "INTEGER", true, 0));
        _columnsTrackerTable.put("boundary", new TableInfo.Column("boundary", "REAL", true, 0));
        _columnsTrackerTable.put("isSynced", new TableInfo.Column("isSynced", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTrackerTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTrackerTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTrackerTable = new TableInfo("trackerTable", _columnsTrackerTable, _foreignKeysTrackerTable, _indicesTrackerTable);
        final TableInfo _existingTrackerTable = TableInfo.read(_db, "trackerTable");
        if (! _infoTrackerTable.equals(_existingTrackerTable)) {
          throw new IllegalStateException("Migration didn't properly handle trackerTable(com.galdador.abeing_gateway.data.tables.activity.Tracker).\n"
                  + " Expected:\n" + _infoTrackerTable + "\n"
                  + " Found:\n" + _existingTrackerTable);
        }
      }
    }, "16594e28bc8615174da55feb5aa51763");
    // The configuration carries the database name from the builder and installs the RoomOpenHelper
    // as the callback, so every create, migration and open event reaches the delegate above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory comes from the builder's configuration, so the concrete SQLite helper can be
    // swapped without touching this class. Per the SupportSQLiteOpenHelper contract, the database
    // is opened only when a readable or writable database is first requested.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * Lists the tables whose changes notify observers. The names must match the created tables
   * exactly; a table left out would never trigger observers, and room_master_table is deliberately
   * absent.
   */
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    return new InvalidationTracker(this, "sleepTable","stepTable","bfpTable","bmiTable","bmrTable","weightTable","co2Table","pm2_5Table","pm10Table","tvocsTable","afibTable","bgTable","bpmTable","hrTable","rhrTable","deviceTable","communicationTable","readingsTable","alarmDataTable","profileTable","dietaryTable","waterTable","dietaryDateTable","muscleMassTable","bodyWaterTable","temperTable","rhTable","abMsgTable","bodyTemperTable","trackerTable");
  }

  /**
   * Double-checked lazy creation. The first unlocked read returns the cached DAO without locking;
   * otherwise the thread locks this database and checks again, so that two racing callers still
   * create only one SleepDao_Impl. Every getter below follows the same pattern.
   */
  @Override
  public SleepDao sleepDao() {
    if (_sleepDao != null) {
      return _sleepDao;
    } else {
      synchronized(this) {
        if(_sleepDao == null) {
          _sleepDao = new SleepDao_Impl(this);
        }
        return _sleepDao;
      }
    }
  }

  /**
   * Locks on this database object, so every DAO getter shares one monitor. A slow first
   * construction in one getter briefly blocks first calls to the others, but cached reads never
   * lock.
   */
  @Override
  public StepDao stepDao() {
    if (_stepDao != null) {
      return _stepDao;
    } else {
      synchronized(this) {
        if(_stepDao == null) {
          _stepDao = new StepDao_Impl(this);
        }
        return _stepDao;
      }
    }
  }

  /**
   * The inner null check matters: a second thread that waited on the lock finds the DAO already
   * set and returns it instead of replacing it.
   */
  @Override
  public BfpDao bfpDao() {
    if (_bfpDao != null) {
      return _bfpDao;
    } else {
      synchronized(this) {
        if(_bfpDao == null) {
          _bfpDao = new BfpDao_Impl(this);
        }
        return _bfpDao;
      }
    }
  }

  /**
   * Each call after the first returns the same BmiDao_Impl, so any state the DAO holds is shared
   * by all its callers.
   */
  @Override
  public BmiDao bmiDao() {
    if (_bmiDao != null) {
      return _bmiDao;
    } else {
      synchronized(this) {
        if(_bmiDao == null) {
          _bmiDao = new BmiDao_Impl(this);
        }
        return _bmiDao;
      }
    }
  }

  /**
   * The DAO receives this database, which links it to the open helper and invalidation tracker
   * created above.
   */
  @Override
  public BmrDao bmrDao() {
    if (_bmrDao != null) {
      return _bmrDao;
    } else {
      synchronized(this) {
        if(_bmrDao == null) {
          _bmrDao = new BmrDao_Impl(this);
        }
        return _bmrDao;
      }
    }
  }

  /**
   * The return inside the synchronized block reads the field again after the possible write, so
   * the caller always gets the published instance.
   */
  @Override
  public WeightDao weightDao() {
    if (_weightDao != null) {
      return _weightDao;
    } else {
      synchronized(this) {
        if(_weightDao == null) {
          _weightDao = new WeightDao_Impl(this);
        }
        return _weightDao;
      }
    }
  }

  /**
   * The getter is named commDao while the field and implementation use Communication. Callers must
   * use commDao().
   */
  @Override
  public CommunicationDao commDao() {
    if (_communicationDao != null) {
      return _communicationDao;
    } else {
      synchronized(this) {
        if(_communicationDao == null) {
          _communicationDao = new CommunicationDao_Impl(this);
        }
        return _communicationDao;
      }
    }
  }

  /**
   * One DeviceDao_Impl exists per database instance. Building a second AppDatabase_Impl gives it
   * its own cached DAOs.
   */
  @Override
  public DeviceDao deviceDao() {
    if (_deviceDao != null) {
      return _deviceDao;
    } else {
      synchronized(this) {
        if(_deviceDao == null) {
          _deviceDao = new DeviceDao_Impl(this);
        }
        return _deviceDao;
      }
    }
  }

  /**
   * Because the field is volatile, the unlocked read on the fast path sees a fully constructed
   * Co2Dao_Impl once another thread has assigned it.
   */
  @Override
  public Co2Dao co2Dao() {
    if (_co2Dao != null) {
      return _co2Dao;
    } else {
      synchronized(this) {
        if(_co2Dao == null) {
          _co2Dao = new Co2Dao_Impl(this);
        }
        return _co2Dao;
      }
    }
  }

  /**
   * The getter name keeps the underscore (pm2_5Dao) while the field is _pm25Dao, and both refer to
   * the same cached instance.
   */
  @Override
  public Pm2_5Dao pm2_5Dao() {
    if (_pm25Dao != null) {
      return _pm25Dao;
    } else {
      synchronized(this) {
        if(_pm25Dao == null) {
          _pm25Dao = new Pm2_5Dao_Impl(this);
        }
        return _pm25Dao;
      }
    }
  }

  /**
   * Lazy creation means the DAO costs nothing until first requested; after that, the fast path is
   * a single volatile read.
   */
  @Override
  public Pm10Dao pm10Dao() {
    if (_pm10Dao != null) {
      return _pm10Dao;
    } else {
      synchronized(this) {
        if(_pm10Dao == null) {
          _pm10Dao = new Pm10Dao_Impl(this);
        }
        return _pm10Dao;
      }
    }
  }

  /**
   * If construction throws inside the lock, the field stays null and the next call tries again.
   */
  @Override
  public TvocsDao tvocsDao() {
    if (_tvocsDao != null) {
      return _tvocsDao;
    } else {
      synchronized(this) {
        if(_tvocsDao == null) {
          _tvocsDao = new TvocsDao_Impl(this);
        }
        return _tvocsDao;
      }
    }
  }

  /**
   * Same double-checked pattern: one AfibDao_Impl per database, created on first demand under the
   * shared lock.
   */
  @Override
  public AfibDao afibDao() {
    if (_afibDao != null) {
      return _afibDao;
    } else {
      synchronized(this) {
        if(_afibDao == null) {
          _afibDao = new AfibDao_Impl(this);
        }
        return _afibDao;
      }
    }
  }

  /**
   * The second null check inside the lock is what keeps a race between two first callers from
   * creating two BgDao_Impl objects.
   */
  @Override
  public BgDao bgDao() {
    if (_bgDao != null) {
      return _bgDao;
    } else {
      synchronized(this) {
        if(_bgDao == null) {
          _bgDao = new BgDao_Impl(this);
        }
        return _bgDao;
      }
    }
  }

  /**
   * BpmDao_Impl is created once and then reused for every call made on this database.
   */
  @Override
  public BpmDao bpmDao() {
    if (_bpmDao != null) {
      return _bpmDao;
    } else {
      synchronized(this) {
        if(_bpmDao == null) {
          _bpmDao = new BpmDao_Impl(this);
        }
        return _bpmDao;
      }
    }
  }

  /**
   * Reads take the unlocked path after the first call; only the first one or few concurrent
   * callers ever contend on the monitor.
   */
  @Override
  public HrDao hrDao() {
    if (_hrDao != null) {
      return _hrDao;
    } else {
      synchronized(this) {
        if(_hrDao == null) {
          _hrDao = new HrDao_Impl(this);
        }
        return _hrDao;
      }
    }
  }

  /**
   * RhrDao_Impl is created lazily under the same lock every other getter uses, then published
   * through the volatile field.
   */
  @Override
  public RhrDao rhrDao() {
    if (_rhrDao != null) {
      return _rhrDao;
    } else {
      synchronized(this) {
        if(_rhrDao == null) {
          _rhrDao = new RhrDao_Impl(this);
        }
        return _rhrDao;
      }
    }
  }

  /**
   * The cached ReadingsDao is shared, so its lifetime matches that of this database instance.
   */
  @Override
  public ReadingsDao readingsDao() {
    if (_readingsDao != null) {
      return _readingsDao;
    } else {
      synchronized(this) {
        if(_readingsDao == null) {
          _readingsDao = new ReadingsDao_Impl(this);
        }
        return _readingsDao;
      }
    }
  }

  /**
   * AlarmDao_Impl is built on first use. Later calls return the stored reference without
   * synchronising.
   */
  @Override
  public AlarmDao alarmDao() {
    if (_alarmDao != null) {
      return _alarmDao;
    } else {
      synchronized(this) {
        if(_alarmDao == null) {
          _alarmDao = new AlarmDao_Impl(this);
        }
        return _alarmDao;
      }
    }
  }

  /**
   * The first call creates ProfileDao_Impl under the lock; every call after that returns the
   * cached instance.
   */
  @Override
  public ProfileDao profileDao() {
    if (_profileDao != null) {
      return _profileDao;
    } else {
      synchronized(this) {
        if(_profileDao == null) {
          _profileDao = new ProfileDao_Impl(this);
        }
        return _profileDao;
      }
    }
  }

  /**
   * The same cached-instance guarantee applies: every caller of dietaryDao() on this database
   * shares one DietaryDao_Impl.
   */
  @Override
  public DietaryDao dietaryDao() {
    if (_dietaryDao != null) {
      return _dietaryDao;
    } else {
      synchronized(this) {
        if(_dietaryDao == null) {
          _dietaryDao = new DietaryDao_Impl(this);
        }
        return _dietaryDao;
      }
    }
  }

  /**
   * WaterDao_Impl is created at most once, even if several threads request it for the first time
   * together.
   */
  @Override
  public WaterDao waterDao() {
    if (_waterDao != null) {
      return _waterDao;
    } else {
      synchronized(this) {
        if(_waterDao == null) {
          _waterDao = new WaterDao_Impl(this);
        }
        return _waterDao;
      }
    }
  }

  /**
   * Locking on this rather than a per-DAO lock keeps the pattern uniform; the cost falls only on
   * first construction.
   */
  @Override
  public DietaryDateDao dietaryDateDao() {
    if (_dietaryDateDao != null) {
      return _dietaryDateDao;
    } else {
      synchronized(this) {
        if(_dietaryDateDao == null) {
          _dietaryDateDao = new DietaryDateDao_Impl(this);
        }
        return _dietaryDateDao;
      }
    }
  }

  /**
   * The first call creates the MuscleMassDao_Impl and later calls reuse it. The volatile field
   * makes the finished object visible across threads.
   */
  @Override
  public MuscleMassDao muscleMassDao() {
    if (_muscleMassDao != null) {
      return _muscleMassDao;
    } else {
      synchronized(this) {
        if(_muscleMassDao == null) {
          _muscleMassDao = new MuscleMassDao_Impl(this);
        }
        return _muscleMassDao;
      }
    }
  }

  /**
   * Repeats the same lazy, single-instance creation for BodyWaterDao_Impl.
   */
  @Override
  public BodyWaterDao bodyWaterDao() {
    if (_bodyWaterDao != null) {
      return _bodyWaterDao;
    } else {
      synchronized(this) {
        if(_bodyWaterDao == null) {
          _bodyWaterDao = new BodyWaterDao_Impl(this);
        }
        return _bodyWaterDao;
      }
    }
  }

  /**
   * The unlocked fast path returns the cached TemperDao once it exists; the lock is taken only
   * while the field is still null.
   */
  @Override
  public TemperDao temperDao() {
    if (_temperDao != null) {
      return _temperDao;
    } else {
      synchronized(this) {
        if(_temperDao == null) {
          _temperDao = new TemperDao_Impl(this);
        }
        return _temperDao;
      }
    }
  }

  /**
   * RhDao_Impl is created once under the shared lock and then served from the volatile cache.
   */
  @Override
  public RhDao rhDao() {
    if (_rhDao != null) {
      return _rhDao;
    } else {
      synchronized(this) {
        if(_rhDao == null) {
          _rhDao = new RhDao_Impl(this);
        }
        return _rhDao;
      }
    }
  }

  /**
   * The first call builds AbMsgDao_Impl with this database; every later call gets the same object.
   */
  @Override
  public AbMsgDao abMsgDao() {
    if (_abMsgDao != null) {
      return _abMsgDao;
    } else {
      synchronized(this) {
        if(_abMsgDao == null) {
          _abMsgDao = new AbMsgDao_Impl(this);
        }
        return _abMsgDao;
      }
    }
  }

  /**
   * BodyTemperDao_Impl follows the same re-check inside the lock, so concurrent first calls cannot
   * produce two instances.
   */
  @Override
  public BodyTemperDao bodyTemperDao() {
    if (_bodyTemperDao != null) {
      return _bodyTemperDao;
    } else {
      synchronized(this) {
        if(_bodyTemperDao == null) {
          _bodyTemperDao = new BodyTemperDao_Impl(this);
        }
        return _bodyTemperDao;
      }
    }
  }

  /**
   * This is the last lazily created DAO; like the others, it is bound to this database and cached
   * for the life of the instance.
   */
  @Override
  public TrackerDao trackerDao() {
    if (_trackerDao != null) {
      return _trackerDao;
    } else {
      synchronized(this) {
        if(_trackerDao == null) {
          _trackerDao = new TrackerDao_Impl(this);
        }
        return _trackerDao;
      }
    }
  }
}
