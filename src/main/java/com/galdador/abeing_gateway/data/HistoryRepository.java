/*
 * Declares the data access contract for the history tables: steps, sleep, body composition,
 * environment and physiological readings. Reads come in two styles: asynchronous getters that hand
 * results to a per-table callback interface, and direct getters that return a single latest row.
 * Writes take lists, and every table that has an insert also has a matching existence check. A few
 * record sets can be deleted per user being id. GoogleFitManager follows the check-then-insert
 * pattern for steps on HistoryRepositoryImpl.
 */
package com.galdador.abeing_gateway.data;

import android.arch.lifecycle.LiveData;
import android.support.annotation.NonNull;

import com.galdador.abeing_gateway.data.tables.activity.Sleep;
import com.galdador.abeing_gateway.data.tables.activity.Step;
import com.galdador.abeing_gateway.data.tables.bodyComposition.Bfp;
import com.galdador.abeing_gateway.data.tables.bodyComposition.Bmi;
import com.galdador.abeing_gateway.data.tables.bodyComposition.Bmr;
import com.galdador.abeing_gateway.data.tables.bodyComposition.BodyTemper;
import com.galdador.abeing_gateway.data.tables.bodyComposition.BodyWater;
import com.galdador.abeing_gateway.data.tables.bodyComposition.MuscleMass;
import com.galdador.abeing_gateway.data.tables.bodyComposition.Weight;
import com.galdador.abeing_gateway.data.tables.environment.Co2;
import com.galdador.abeing_gateway.data.tables.environment.Pm10;
import com.galdador.abeing_gateway.data.tables.environment.Pm2_5;
import com.galdador.abeing_gateway.data.tables.environment.Rh;
import com.galdador.abeing_gateway.data.tables.environment.Temper;
import com.galdador.abeing_gateway.data.tables.environment.Tvocs;
import com.galdador.abeing_gateway.data.tables.phsiological.Afib;
import com.galdador.abeing_gateway.data.tables.phsiological.Bg;
import com.galdador.abeing_gateway.data.tables.phsiological.Bpm;
import com.galdador.abeing_gateway.data.tables.phsiological.Hr;
import com.galdador.abeing_gateway.data.tables.phsiological.Rhr;
import com.galdador.abeing_gateway.history.HistoryItem;

import java.util.HashMap;
import java.util.List;

/**
 * Main entry point for accessing history data.
 */
public interface HistoryRepository {

    /**
     * Delivers step history already grouped into HistoryItem.GroupByMonth entries rather than raw
     * rows. getStepGroupByMonthHistoryData is its only consumer in this contract.
     */
    interface LoadStepYearCallback{
        void onDataLoaded(List<HistoryItem.GroupByMonth> data);

    }

    /**
     * There is one callback interface per table, each with a single onDataLoaded taking a list of
     * that table's rows. The separate types let each get method accept only its matching callback.
     */
    interface LoadStepCallback {
        void onDataLoaded(List<Step> data);

    }

    interface LoadMmCallback {
        void onDataLoaded(List<MuscleMass> data);
    }

    interface LoadBwCallback {
        void onDataLoaded(List<BodyWater> data);
    }

    interface LoadBfpCallback {
        void onDataLoaded(List<Bfp> data);
    }

    interface LoadBmiCallback {
        void onDataLoaded(List<Bmi> data);
    }

    interface LoadBodyTemperCallback{
        void onDataLoaded(List<BodyTemper> data);
    }

    interface LoadBmrCallback {
        void onDataLoaded(List<Bmr> data);
    }

    interface LoadRhCallback {
        void onDataLoaded(List<Rh> data);
    }

    interface LoadWeightCallback {
        void onDataLoaded(List<Weight> data);
    }

    interface LoadTemperCallback{
        void onDataLoaded(List<Temper> data);
    }

    interface LoadCo2Callback{
        void onDataLoaded(List<Co2> data);
    }

    interface LoadTvocCallback{
        void onDataLoaded(List<Tvocs> data);
    }

    interface LoadPm25Callback{
        void onDataLoaded(List<Pm2_5> data);
    }

    interface LoadPm10Callback{
        void onDataLoaded(List<Pm10> data);
    }

    /**
     * Sleep and resting heart rate have the same month-grouped form as steps; their signatures are
     * identical but kept as distinct types.
     */
    interface LoadSleepYearCallback{
        void onDataLoaded(List<HistoryItem.GroupByMonth> data);

    }

    interface LoadSleepCallback {
        void onDataLoaded(List<Sleep> data);
    }

    interface LoadRhrYearCallback {
        void onDataLoaded(List<HistoryItem.GroupByMonth> data);

    }

    interface LoadRhrCallback {
        void onDataLoaded(List<Rhr> data);
    }

    interface LoadHrCallback {
        void onDataLoaded(List<Hr> data);
    }

    interface LoadBpmCallback {
        void onDataLoaded(List<Bpm> data);
    }

    interface LoadAfibCallback {
        void onDataLoaded(List<Afib> data);
    }

    interface LoadBgCallback {
        void onDataLoaded(List<Bg> data);
    }

    /**
     * Unlike the list callbacks, this one delivers a HashMap with Integer keys and raw List
     * values, so element types are unchecked and receivers must cast. It serves getFilterBgData,
     * and the Bpm twin below serves getFilterBpmData; both take an int duration from the caller.
     */
    interface LoadPeriodBgCallback{
        void onDataLoaded(HashMap<Integer, List> data);
    }

    interface LoadPeriodBpmCallback{
        void onDataLoaded(HashMap<Integer, List> data);
    }


    /**
     * Delivers a LiveData holder instead of a row. The value is read by observing it, and
     * observers are notified of later updates.
     */
    interface LoadLatestHrCallback {
        void onDataLoaded(LiveData<Hr> data);
    }

    interface  LoadLatestBpmCallback {
        void onDataLoaded(LiveData<Bpm> data);
    }

    interface LoadLatestBgCallback {
        void onDataLoaded(LiveData<Bg> data);
    }

    /**
     * The history getters return nothing directly. Results reach the caller only through the
     * callback, which is annotated as non-null.
     */
    void getStepHistoryData(@NonNull LoadStepCallback callback);

    void getCo2HistoryData(@NonNull LoadCo2Callback callback);

    void getTvocsHistoryData(@NonNull LoadTvocCallback callback);

    void getPm25HistoryData(@NonNull LoadPm25Callback callback);

    void getPm10HistoryData(@NonNull LoadPm10Callback callback);

    void getTemperHistoryData(@NonNull LoadTemperCallback callback);

    void getRhHistoryData(@NonNull LoadRhCallback callback);

    void getWeightHistoryData(@NonNull LoadWeightCallback callback);

    void getBodyTemperHistoryData(@NonNull LoadBodyTemperCallback callback);

    void getBmiHistoryData(@NonNull LoadBmiCallback callback);

    void getBfpHistoryData(@NonNull LoadBfpCallback callback);

    void getMmHistoryData(@NonNull LoadMmCallback callback);

    void getBwHistoryData(@NonNull LoadBwCallback callback);

    void getBmrHistoryData(@NonNull LoadBmrCallback callback);

    void getSleepHistoryData( @NonNull LoadSleepCallback callback);

    void getSleepGroupByMonthHistoryData(@NonNull LoadSleepYearCallback callback);

    void getStepGroupByMonthHistoryData(@NonNull LoadStepYearCallback callback);

    void getBgHistoryData( @NonNull LoadBgCallback callback);

    void getRhrHistoryData( @NonNull LoadRhrCallback callback);

    void getRhrGroupByMonthHistoryData(@NonNull LoadRhrYearCallback callback);

    void getAfibHistoryData( @NonNull LoadAfibCallback callback);

    void getBpmHistoryData( @NonNull LoadBpmCallback callback);

    void getHrHistoryData( @NonNull LoadHrCallback callback);

    /**
     * Latest-value getters come in up to three forms for the same table: a callback delivering
     * LiveData, a direct form taking a user being id, and a direct no-argument form, as
     * getLatestBgData shows.
     */
    void getLatestHrData( @NonNull LoadLatestHrCallback callback);

    void getLatestBpmData( @NonNull LoadLatestBpmCallback callback);

    Bpm getLatestBpmData (String userBeingId);

    void getLatestBgData( @NonNull LoadLatestBgCallback callback);

    Bg getLatestBgData (String userBeingId);

    void getFilterBgData(@NonNull int duration, @NonNull LoadPeriodBgCallback callback);

    void getFilterBpmData(@NonNull int duration, @NonNull LoadPeriodBpmCallback callback);

    /**
     * Returns Bg rows directly, without a callback, for the long value passed as today.
     */
    List<Bg> getOneDayBgData(long today);

    /**
     * These direct getters each return one row of their table as the method returns, with no
     * callback involved.
     */
    Bmi getLatestBmiData();

    Bg getLatestBgData();

    BodyWater getLatestBwData();

    Bfp getLatestBfpData();

    Bmr getLatestBmrData();

    Rhr getLatestRhrData();

    MuscleMass getLatestMmData();

    Weight getLatestWeightData();

    /**
     * Weight's overload takes a user id string, while the Bpm and Bg overloads take a user being
     * id.
     */
    Weight getLatestWeightData(String userId);

    /**
     * Inserts take a list, so several rows go in per call. A single row is passed as a one-element
     * list, as GoogleFitManager does for Step.
     */
    void insertAfib(List<Afib> afibs);

    void insertBg(List<Bg> bgs);

    void insertBpm(List<Bpm> bpmList);

    void insertHeartRate(List<Hr> hrList);

    void insertSleep(List<Sleep> sleepList);

    void insertStep(List<Step> stepList);

    void insertRhr(List<Rhr> rhrList);

    void insertMuscleMass(List<MuscleMass> mmList);

    void insertBodyWater(List<BodyWater> bwList);

    void insertWeight(List<Weight> wList);

    void insertBfp(List<Bfp> bfpList);

    void insertBmi(List<Bmi> bmiList);

    void insertBmr(List<Bmr> bmrList);

    void insertRh(List<Rh> rhList);

    void insertBodyTemper(List<BodyTemper> bodyTemperList);

    void insertTemper(List<Temper> temperList);

    void insertCo2(List<Co2> co2List);

    void insertPm25(List<Pm2_5> pm2_5List);

    void insertPm10(List<Pm10> pm10List);

    void insertTvoc(List<Tvocs> tvocsList);

    /**
     * Each check returns a boolean for the given row, using the implementation's own comparison.
     * GoogleFitManager inserts a Step only when checkStepDataIsExist returns false.
     */
    boolean checkAfibDataIsExist(Afib data);

    boolean checkBgDataIsExist(Bg data);

    boolean checkBpmDataIsExist(Bpm data);

    boolean checkHrDataIsExist(Hr data);

    boolean checkRhrDataIsExist(Rhr data);

    boolean checkBfpDataIsExist(Bfp data);

    boolean checkBmiDataIsExist(Bmi data);

    boolean checkBmrDataIsExist(Bmr data);

    boolean checkBwDataIsExist(BodyWater data);

    boolean checkMmDataIsExist(MuscleMass data);

    boolean checkWeightDataIsExist(Weight data);

    boolean checkSleepDataIsExist(Sleep data);

    boolean checkStepDataIsExist(Step data);

    boolean checkRhDataIsExist(Rh data);

    boolean checkTemperDataIsExist(Temper data);

    boolean checkCo2DataIsExist(Co2 data);

    boolean checkBodyTemperDataIsExist(BodyTemper data);

    boolean checkTvocsDataIsExist(Tvocs data);

    boolean checkPm25DataIsExist(Pm2_5 data);

    boolean checkPm10DataIsExist(Pm10 data);

    /**
     * Deletes are keyed by a user being id string and cover only Bg, Bpm and the dietary and water
     * sets. The last two name their parameter userInfo but take the same String form.
     */
    void deleteBgByUserBeingId(String userBeingId);

    void deleteBpmByUserBeingId(String userBeingId);

    void deleteDietaryByUserBeingId(String userBeingId);

    void deleteWaterByUserBeingId(String userInfo);

    void deleteDietaryDateByUserBeingId(String userInfo);
}
