package com.galdador.abeing_gateway.data;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.room.Database;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.TypeConverters;
import android.arch.persistence.room.migration.Migration;
import android.content.Context;
import android.support.annotation.NonNull;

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
 * Raising version means adding a migration from each older version listed in the builder below.
 * Room throws when it opens a database whose version has no migration path, because no destructive
 * fallback is configured.
 */
@Database(entities = {Sleep.class, Step.class, Bfp.class, Bmi.class, Bmr.class, Weight.class, Co2.class,
        Pm2_5.class, Pm10.class, Tvocs.class, Afib.class, Bg.class, Bpm.class, Hr.class, Rhr.class,
        Device.class, Communication.class, ReadingsData.class, AlarmData.class, Profile.class, DietaryRecord.class,
        WaterRecord.class, DietaryDate.class, MuscleMass.class, BodyWater.class, Temper.class, Rh.class, AbnormalMsg.class,
        BodyTemper.class, Tracker.class}, version = 15)
@TypeConverters({DateConverter.class, ListConverter.class})
public abstract class AppDatabase extends RoomDatabase {
    // One shared instance per process. It is built lazily by getInMemoryDatabase and dropped only
    // by destroyInstance.
    private static AppDatabase INSTANCE;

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

    // Despite the name, this opens a file-backed database named dataCache.db, so data survives
    // restarts and migrations apply to it.
    public static AppDatabase getInMemoryDatabase(Context context) {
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
                            , MIGRATION_10_12, MIGRATION_11_12, MIGRATION_1_13, MIGRATION_2_13, MIGRATION_3_13, MIGRATION_4_13,
                            MIGRATION_5_13, MIGRATION_6_13, MIGRATION_7_13, MIGRATION_8_13, MIGRATION_9_13
                            , MIGRATION_10_13, MIGRATION_11_13, MIGRATION_12_13, MIGRATION_1_14, MIGRATION_2_14,
                            MIGRATION_3_14, MIGRATION_4_14, MIGRATION_5_14,
                            MIGRATION_6_14, MIGRATION_7_14, MIGRATION_8_14, MIGRATION_9_14, MIGRATION_10_14
                            , MIGRATION_11_14, MIGRATION_12_14, MIGRATION_13_14
                            , MIGRATION_1_15, MIGRATION_2_15,
                            MIGRATION_3_15, MIGRATION_4_15, MIGRATION_5_15,
                            MIGRATION_6_15, MIGRATION_7_15, MIGRATION_8_15, MIGRATION_9_15, MIGRATION_10_15
                            , MIGRATION_11_15, MIGRATION_12_15, MIGRATION_13_15, MIGRATION_14_15
                            )
                    .build();
        }
        // Later calls return the first instance and ignore their context argument.
        return INSTANCE;
    }

    // This only drops the reference; close() is not called. The next getInMemoryDatabase call
    // builds a new instance on the same file.
    public static void destroyInstance() {
        INSTANCE = null;
    }

    // The column is added as nullable TEXT, so existing profiles get NULL for userBeingId. The
    // matching Profile field must be a nullable String with the same column name, or Room's schema
    // check fails after the migration.
    private static final Migration MIGRATION_6_7 = new Migration(6, 7) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE profileTable ADD COLUMN userBeingId TEXT ");
        }
    };

    // This adds email as nullable TEXT, and existing rows read NULL. Every direct migration from
    // version 9 or earlier to 10 or later must also add this column.
    private static final Migration MIGRATION_9_10 = new Migration(9, 10) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE profileTable ADD COLUMN email TEXT ");
        }
    };

    // Existing dietary records get a NULL dietKey, so code reading dietKey must handle null for
    // rows created before version 13. SQLite ADD COLUMN fails if the column already exists, so
    // this must not run on a schema that already has it.
    private static final Migration MIGRATION_12_13 = new Migration(12, 13) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE dietaryTable ADD COLUMN dietKey TEXT");
        }
    };
}
