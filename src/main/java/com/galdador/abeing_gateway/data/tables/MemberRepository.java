/*
 * Defines the data contract between callers and the member data store. Each health metric has its
 * own callback interface and a matching getter that takes a user identifier. Results come back
 * through the callback as LiveData lists, not as return values, so callers observe them rather
 * than receive a snapshot. Dietary records, dietary dates, tracker rows and abnormal messages get
 * extra lookup, insert and cleanup methods. Some of these return values directly instead of going
 * through a callback.
 */
package com.galdador.abeing_gateway.data.tables;

import android.arch.lifecycle.LiveData;
import android.support.annotation.NonNull;

import com.galdador.abeing_gateway.data.tables.activity.Sleep;
import com.galdador.abeing_gateway.data.tables.activity.Step;
import com.galdador.abeing_gateway.data.tables.activity.Tracker;
import com.galdador.abeing_gateway.data.tables.bodyComposition.Bfp;
import com.galdador.abeing_gateway.data.tables.bodyComposition.Bmi;
import com.galdador.abeing_gateway.data.tables.bodyComposition.Bmr;
import com.galdador.abeing_gateway.data.tables.bodyComposition.BodyTemper;
import com.galdador.abeing_gateway.data.tables.bodyComposition.BodyWater;
import com.galdador.abeing_gateway.data.tables.bodyComposition.MuscleMass;
import com.galdador.abeing_gateway.data.tables.bodyComposition.Weight;
import com.galdador.abeing_gateway.data.tables.diet.DietaryDate;
import com.galdador.abeing_gateway.data.tables.diet.DietaryRecord;
import com.galdador.abeing_gateway.data.tables.diet.WaterRecord;
import com.galdador.abeing_gateway.data.tables.environment.Rh;
import com.galdador.abeing_gateway.data.tables.environment.Temper;
import com.galdador.abeing_gateway.data.tables.familySharing.AbnormalMsg;
import com.galdador.abeing_gateway.data.tables.phsiological.Afib;
import com.galdador.abeing_gateway.data.tables.phsiological.Bg;
import com.galdador.abeing_gateway.data.tables.phsiological.Bpm;
import com.galdador.abeing_gateway.data.tables.phsiological.Hr;
import com.galdador.abeing_gateway.data.tables.phsiological.Rhr;

import java.util.Calendar;
import java.util.List;

/**
 * Implementations decide where and when data is read. The void getters only promise to hand a
 * LiveData list to the supplied callback.
 */
public interface MemberRepository {

     /**
      * The three dietary callbacks use metric-specific method names (onDietaryDateLoaded and so
      * on). The measurement callbacks below all share the name onDataLoaded, so a lambda or
      * anonymous class must match the interface type, not the method name.
      */
     interface LoadDietaryDateCallback{
          void onDietaryDateLoaded(LiveData<List<DietaryDate>> dietaryDates);
     }
     interface LoadDietaryRecordCallback{
        void onDietaryRecordsLoaded(LiveData<List<DietaryRecord>> dietaryRecords);
     }
     interface LoadWaterRecordCallback{
          void onWaterRecordsLoaded(LiveData<List<WaterRecord>> waterRecords);
     }
     /**
      * From here through LoadRhCallback, each interface differs only in the entity type held by
      * the LiveData list. Adding a metric means adding a callback and a getter in the same shape.
      */
     interface LoadBpmCallback{
        void onDataLoaded(LiveData<List<Bpm>> bpmDatas);
    }

    interface LoadBgCallback{
        void onDataLoaded(LiveData<List<Bg>> bgDatas);
    }

    interface LoadHrCallback{
        void onDataLoaded(LiveData<List<Hr>> hrHistoryData);
    }

    interface LoadAfibCallback{
       void onDataLoaded(LiveData<List<Afib>> afibHistoryData);
    }

     interface LoadRhrCallback{
        void onDataLoaded(LiveData<List<Rhr>> rhrDatas);
     }

     interface LoadStepCallback{
        void onDataLoaded(LiveData<List<Step>> stepDatas);
     }

     interface LoadSleepCallback{
        void onDataLoaded(LiveData<List<Sleep>> sleepDatas);
     }

     interface LoadWeightCallback {
        void onDataLoaded(LiveData<List<Weight>> weightDatas);
     }

    interface LoadBfpCallback {
        void onDataLoaded(LiveData<List<Bfp>> bfpDatas);
    }

    interface LoadBmiCallback {
        void onDataLoaded(LiveData<List<Bmi>> bmiDatas);
    }

    interface LoadBmrCallback {
        void onDataLoaded(LiveData<List<Bmr>> bmrDatas);
    }

    interface LoadMuscleMassCallback {
        void onDataLoaded(LiveData<List<MuscleMass>> muscleMassHistoryData);
    }

    interface LoadBodyWaterCallback {
        void onDataLoaded(LiveData<List<BodyWater>> datas);
    }

    interface LoadBodyTemperCallback {
        void onDataLoaded(LiveData<List<BodyTemper>> bodyTempertureDatas);
    }

    interface LoadTemperCallback {
        void onDataLoaded(LiveData<List<Temper>> environmentTemperDatas);
    }

    interface LoadRhCallback {
        void onDataLoaded(LiveData<List<Rh>> environmentRhDatas);

    }

    /**
     * Used by both getAllAbMsgs and getAbMsgDatas, so one listener can serve either lookup.
     */
    interface LoadAbMsgDataCallback {
        void onMsgDataLoaded(LiveData<List<AbnormalMsg>> abMsgDatas);
    }

    void getBpmHistoryData(String userBeingId, @NonNull LoadBpmCallback callback);
    void getBgHistoryData(String userBeingId, @NonNull LoadBgCallback callback);
    void getHrHistoryData(String userBeingId, @NonNull LoadHrCallback callback);
    void getAfibHistoryData(String userBeingId, @NonNull LoadAfibCallback callback);
    void getRhrHistoryData(String userBeingId, @NonNull LoadRhrCallback callback);
    void getStepHistoryData(String userBeingId, @NonNull LoadStepCallback callback);
    void getSleepHistoryData(String userBeingId, @NonNull LoadSleepCallback callback);
    void getWeightHistoryData(String userBeingId, @NonNull LoadWeightCallback callback);
    void getBfpHistoryData(String userBeingId, @NonNull LoadBfpCallback callback);
    void getBmiHistoryData(String userBeingId, @NonNull LoadBmiCallback callback);
    void getBmrHistoryData(String userBeingId, @NonNull LoadBmrCallback callback);
    void getMuscleMassHistoryData(String userBeingId, @NonNull LoadMuscleMassCallback callback);
    void getBodyWaterHistoryData(String userBeingId, @NonNull LoadBodyWaterCallback callback);
    void getBodyTemperHistoryData(String userBeingId, @NonNull LoadBodyTemperCallback callback);
    void getTemperHistoryData(String userBeingId, @NonNull LoadTemperCallback callback);
    void getRhHistoryData(String userBeingId, @NonNull LoadRhCallback callback);
    /**
     * Unlike getAbMsgDatas below, this takes no user identifier, so its scope is not limited to
     * one member by its signature.
     */
    void getAllAbMsgs(@NonNull LoadAbMsgDataCallback callback);

    /**
     * Synchronous, unlike the callback getters. The caller receives a long back immediately.
     */
    long insertAbMsgData(AbnormalMsg incomingAbMsgEntity);
    /**
     * Takes an AbnormalMsg as the query argument and returns an AbnormalMsg rather than a bare
     * time value.
     */
    AbnormalMsg getAbMsgLatestTime(AbnormalMsg abnormalMsg);
    void getDietaryRecords(String userBeingId, @NonNull MemberRepository.LoadDietaryRecordCallback callback);
    void getMemberDietaryDates(String userBeingId, @NonNull MemberRepository.LoadDietaryDateCallback callback);
    /**
     * Looks up a single dietary date by user and a long timestamp. It returns the entity directly,
     * so the caller must handle whatever the implementation yields when nothing matches.
     */
    DietaryDate getDietaryDate(String userBeingId, long dietaryTimestamp);
    long insertDietaryDate(DietaryDate dietaryDate);
    /**
     * Works on a list the caller supplies and returns nothing. Any effect is visible only through
     * later reads.
     */
    void removeDuplicateDietaryRecord(List<DietaryRecord> dietaryRecords);
    void getWaterRecords(String userBeingId, @NonNull LoadWaterRecordCallback callback);
    /**
     * Takes a Calendar, while the tracker getters below take a long timestamp. Callers must
     * convert between the two forms themselves.
     */
    boolean isTrackerSynced(String userBeingId, Calendar calendar);
    /**
     * The single-row form of getTrackerDatas, with the same user and timestamp arguments.
     */
    Tracker getTrackerData(String userBeingId, long timeStamp);
    /**
     * Returns a plain List rather than LiveData, so the result does not update after the call.
     */
    List<Tracker> getTrackerDatas(String userBeingId, long timeStamp);
    long insertTrackerData(Tracker incomingTrackerEntity);
    /**
     * The per-user counterpart of getAllAbMsgs, sharing its callback type.
     */
    void getAbMsgDatas(String userBeingId, @NonNull LoadAbMsgDataCallback callback);
}
