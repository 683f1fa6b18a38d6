/*
 * Reads, de-duplicates and stores health and environment readings through a Room-style database,
 * and keeps a per-type "latest reading" summary row alongside the raw tables. Each history read
 * runs its DAO query on AsyncTask.THREAD_POOL_EXECUTOR and hands the result to a caller-supplied
 * callback on the main thread. Batch inserts run through AsyncTask.execute, which uses the serial
 * executor, so they run one after another. All owner-aware queries and the summary writes depend
 * on mMainBeingId, which is fixed once in the constructor. An empty owner id falls back to the DAO
 * overloads without an owner argument. Existence checks, latest-value lookups and deletes run
 * directly on the calling thread.
 */
package com.galdador.abeing_gateway.data;

import android.arch.lifecycle.LiveData;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.galdador.abeing_gateway.R;
import com.galdador.abeing_gateway.data.tables.Profile;
import com.galdador.abeing_gateway.data.tables.ReadingsData;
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
import com.galdador.abeing_gateway.history.HistoryDef;
import com.galdador.abeing_gateway.history.HistoryItem;
import com.galdador.abeing_gateway.utils.Def;
import com.galdador.aopiot.sdk.impl.AopIotBeingManagementApiImpl;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Each owner-aware task tests mMainBeingId with TextUtils.isEmpty to pick a DAO overload: a null
 * or empty id calls the overload without an owner argument, and any other id calls the overload
 * that takes it. Because the id is read on worker threads, it is assigned only in the constructor
 * and never changed afterwards.
 */
public class HistoryRepositoryImpl implements HistoryRepository {
    private Logger mLog = LoggerFactory.getLogger(HistoryRepositoryImpl.class);
    private static final long DIFF_TIME_FIBIT_AND_HOLA = 10 * 1000L;
    /**
     * Sixty seconds in milliseconds, used only by InsertStepTask. A step record counts as the
     * newest when its time is no more than this far before the current newest time; for example,
     * 59_000 ms earlier passes and 61_000 ms earlier does not.
     */
    private static final long DIFF_TIME_FIBIT_AND_IOS_HEALTH = 60 * 1000L;
    private static final long DIFF_TIME_FIBIT_AND_GOOGLE_FIT = 20 * 1000L;
    /**
     * Shared by every task and synchronous method. The task classes are inner classes, so they
     * reach this field and mMainBeingId through the enclosing instance.
     */
    private AppDatabase mAppDatabase;
    /**
     * Kept for the user-info cache, the default shared preferences and the body-temperature
     * fallback model name in InsertBodyTemperTask.
     */
    private Context mContext;
    /**
     * Owner id that filters most history queries. The insert tasks also compare it with the newest
     * reading of each batch to decide whether a summary row is written.
     */
    private String mMainBeingId;
    /**
     * Constructor.
     *
     * @param context context used to open the database and the preferences
     */
    public HistoryRepositoryImpl(Context context) {
        // All DAOs used by this class come from this single database handle.
        mAppDatabase = AppDatabase.getInstance(context);
        mContext = context;
        // Starts from the owner id held in the SDK's cached user info. The preference check below
        // can replace it.
        String beingId = new AopIotBeingManagementApiImpl(mContext).
                aopIotCacheGetUserInfo().userBeingId;
        mMainBeingId = beingId;
        // Only when Def.isShareDev() returns true does the stored preference get a chance to
        // replace the cached owner id.
        if (Def.isShareDev()) {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext.
                    getApplicationContext());
            // The default of "" makes a missing key behave like an empty value, so the cached id
            // is kept in both cases.
            String userBeingId = sp.getString("user_being_id", "");
            // A non-empty stored value wins over the cached id. With shared mode off, the
            // preference is never read.
            if (!userBeingId.isEmpty()) {
                mMainBeingId = userBeingId;
            }
        }
    }

    @Override
    public void getRhrHistoryData(@NonNull LoadRhrCallback callback) {
        // Read methods create a fresh task on each call, because an AsyncTask instance can be
        // executed only once. THREAD_POOL_EXECUTOR lets several reads run in parallel instead of
        // queueing behind the serial insert tasks.
        new GetRhrTask(callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void getRhrGroupByMonthHistoryData(@NonNull LoadRhrYearCallback callback) {
        // Delivers per-month aggregates instead of raw rows. The month grouping itself is done by
        // the DAO query.
        new GetRhrYearTask(callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public Rhr getLatestRhrData() {
      // Runs the query on the calling thread and returns its result directly, with no owner filter
      // and no callback.
      return mAppDatabase.rhrDao().getLatestRhr();
    }

    @Override
    public void getBpmHistoryData(@NonNull LoadBpmCallback callback) {
        // Blood-pressure rows are loaded through GetBpmTask, which narrows them to mMainBeingId
        // when that id is set.
        new GetBpmTask(callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void getHrHistoryData(@NonNull LoadHrCallback callback) {
        // Same pattern for heart rate. The callback fires once, on the main thread, after the
        // query finishes.
        new GetHrTask(callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void getAfibHistoryData(@NonNull LoadAfibCallback callback) {
        new GetAfibTask(callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void getBgHistoryData(@NonNull LoadBgCallback callback) {
        new GetBgTask(callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void getWeightHistoryData(@NonNull LoadWeightCallback callback) {
        // Weight history goes through GetWeightTask. The other body-composition getters below
        // follow the same pattern with their own DAO.
        new GetWeightTask(callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void getMmHistoryData(@NonNull LoadMmCallback callback) {
        new GetMmTask(callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void getBwHistoryData(@NonNull LoadBwCallback callback) {
        new GetBwTask(callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void getBfpHistoryData(@NonNull LoadBfpCallback callback) {
        new GetBfpTask(callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void getBmiHistoryData(@NonNull LoadBmiCallback callback) {
        new GetBmiTask(callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void getBmrHistoryData(@NonNull LoadBmrCallback callback) {
        new GetBmrTask(callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void getStepHistoryData(@NonNull LoadStepCallback callback) {
        // Step rows for the owner, or for every owner when no id is set.
        new GetStepTask(callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void getStepGroupByMonthHistoryData(@NonNull LoadStepYearCallback callback) {
        // Monthly step aggregates. GetStepYearTask selects the owner-aware overload in the same
        // way as the list tasks.
        new GetStepYearTask(callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void getSleepHistoryData(@NonNull LoadSleepCallback callback) {
        // Sleep rows, loaded through GetSleepTask and filtered by owner when mMainBeingId is set.
        new GetSleepTask(callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void getSleepGroupByMonthHistoryData(@NonNull LoadSleepYearCallback callback) {
        new GetSleepYearTask(callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    @Override
    public void getCo2HistoryData(@NonNull LoadCo2Callback callback) {
        // The environment readings (CO2, TVOCs, PM2.5, PM10, temperature, humidity) each use the
        // same read task shape, differing only in DAO and row type.
        new GetCo2Task(callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void getTvocsHistoryData(@NonNull LoadTvocCallback callback) {
        new GetTvocTask(callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void getPm25HistoryData(@NonNull LoadPm25Callback callback) {
        new GetPm25Task(callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void getPm10HistoryData(@NonNull LoadPm10Callback callback) {
        new GetPm10Task(callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void getTemperHistoryData(@NonNull LoadTemperCallback callback) {
        new GetTemperTask(callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void getBodyTemperHistoryData(@NonNull LoadBodyTemperCallback callback) {
        new GetBodyTemperTask(callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void getRhHistoryData(@NonNull LoadRhCallback callback) {
        new GetRhTask(callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void getLatestBgData(@NonNull LoadLatestBgCallback callback) {
        // Unlike the list getters, the latest-value getters hand the callback a LiveData. The DAO
        // builds it on a worker thread, and the caller observes it for later updates.
        new GetLatestBgTask(callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void getLatestBpmData(@NonNull LoadLatestBpmCallback callback) {
        new GetLatestBpmTask(callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void getLatestHrData(@NonNull LoadLatestHrCallback callback) {
        new GetLatestHrTask(callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void getFilterBgData(@NonNull int filterTypePosition,
                                @NonNull LoadPeriodBgCallback callback) {
        // The position selects a profile time window that narrows every period list. Position 0
        // keeps all rows, and positions 1 to 7 select the windows handled in GetPeriodBgTask.
        new GetPeriodBgTask(filterTypePosition, callback).executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void getFilterBpmData(@NonNull int filterTime, @NonNull LoadPeriodBpmCallback callback) {
        // Positions 1 to 5 select the blood-pressure time windows handled in GetPeriodBpmTask; 0
        // leaves the periods unfiltered.
        new GetPeriodBpmTask(filterTime, callback).executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Loads every resting-heart-rate row and passes the list to the callback. Unlike the other
     * list tasks, it always calls getAllRhrData without an owner argument.
     */
    private class GetRhrTask extends AsyncTask<Void, Void, List<Rhr>> {
        private final LoadRhrCallback mCallback;

        GetRhrTask(@NonNull LoadRhrCallback callback) {
            mCallback = callback;
        }

        @Override
        protected List<Rhr> doInBackground(Void... v) {
            // Runs on a pool thread, so the blocking database read stays off the main thread.
            return mAppDatabase.rhrDao().getAllRhrData();
        }

        @Override
        protected void onPostExecute(List<Rhr> rhr) {
            // onPostExecute runs on the main thread, so the callback may touch views directly.
            mCallback.onDataLoaded(rhr);
        }
    }

    /**
     * Produces monthly resting-heart-rate aggregates for the chart year view.
     */
    private class GetRhrYearTask extends AsyncTask<Void, Void, List<HistoryItem.GroupByMonth>> {
        private final LoadRhrYearCallback mCallback;

        GetRhrYearTask(@NonNull LoadRhrYearCallback callback) {
            mCallback = callback;
        }

        /**
         * Returns a raw List, which satisfies the declared generic result type without a cast. The
         * DAO is expected to return HistoryItem.GroupByMonth rows.
         */
        @Override
        protected List doInBackground(Void... v) {
            // This is the first task that applies the owner rule: an empty id reads every owner's
            // months, and otherwise only the current owner's months are read.
            return TextUtils.isEmpty(mMainBeingId)?
                    mAppDatabase.rhrDao().getRhrDataGroupByMonth():
                    mAppDatabase.rhrDao().getRhrDataGroupByMonth(mMainBeingId);
        }

        @Override
        protected void onPostExecute(List<HistoryItem.GroupByMonth> result) {
            // The aggregated list is passed on unchanged; any empty or null result from the DAO
            // reaches the callback as is.
            mCallback.onDataLoaded(result);
        }
    }

    /**
     * Loads raw sleep rows for the history list.
     */
    private class GetSleepTask extends AsyncTask<Void, Void, List<Sleep>> {
        private final LoadSleepCallback mCallback;

        GetSleepTask(@NonNull LoadSleepCallback callback) {
            mCallback = callback;
        }

        @Override
        protected List<Sleep> doInBackground(Void... v) {
            // Owner-aware sleep query; the no-argument overload is used when there is no main
            // owner id.
            return TextUtils.isEmpty(mMainBeingId)?
                    mAppDatabase.sleepDao().getAllSleepData():
                    mAppDatabase.sleepDao().getAllSleepData(mMainBeingId);
        }

        @Override
        protected void onPostExecute(List<Sleep> sleeps) {
            mCallback.onDataLoaded(sleeps);
        }
    }

    /**
     * Monthly sleep aggregates; the grouping is done entirely by the DAO query.
     */
    private class GetSleepYearTask extends AsyncTask<Void, Void, List<HistoryItem.GroupByMonth>> {
        private final LoadSleepYearCallback mCallback;

        GetSleepYearTask(@NonNull LoadSleepYearCallback callback) {
            mCallback = callback;
        }

        @Override
        protected List doInBackground(Void... v) {
            // Same empty-id fallback as the other year tasks.
            return TextUtils.isEmpty(mMainBeingId)?
                    mAppDatabase.sleepDao().getSleepDataGroupByMonth():
                    mAppDatabase.sleepDao().getSleepDataGroupByMonth(mMainBeingId);
        }

        @Override
        protected void onPostExecute(List<HistoryItem.GroupByMonth> result) {
            mCallback.onDataLoaded(result);
        }
    }

    /**
     * Loads raw step rows for the history list.
     */
    private class GetStepTask extends AsyncTask<Void, Void, List<Step>> {
        private final LoadStepCallback mCallback;

        GetStepTask(@NonNull LoadStepCallback callback) {
            mCallback = callback;
        }

        @Override
        protected List<Step> doInBackground(Void... v) {
            // Picks the unfiltered or owner-filtered step query by the current owner id.
            return TextUtils.isEmpty(mMainBeingId)?
                    mAppDatabase.stepDao().getAllStepData():
                    mAppDatabase.stepDao().getAllStepData(mMainBeingId);
        }

        @Override
        protected void onPostExecute(List<Step> steps) {
            mCallback.onDataLoaded(steps);
        }
    }

    /**
     * Monthly step aggregates for the year chart.
     */
    private class GetStepYearTask extends AsyncTask<Void, Void, List<HistoryItem.GroupByMonth>> {
        private final LoadStepYearCallback mCallback;

        GetStepYearTask(@NonNull LoadStepYearCallback callback) {
            mCallback = callback;
        }

        @Override
        protected List doInBackground(Void... v) {
            // The empty-id test decides between all owners and the main owner only.
            return TextUtils.isEmpty(mMainBeingId)?
            mAppDatabase.stepDao().getStepDataGroupByMonth():
            mAppDatabase.stepDao().getStepDataGroupByMonth(mMainBeingId);
        }

        @Override
        protected void onPostExecute(List<HistoryItem.GroupByMonth> result) {
            mCallback.onDataLoaded(result);
        }
    }

    /**
     * Loads weight rows; the three body-composition tasks below use the same shape.
     */
    private class GetWeightTask extends AsyncTask<Void, Void, List<Weight>> {
        private final LoadWeightCallback mCallback;

        GetWeightTask(@NonNull LoadWeightCallback callback) {
            mCallback = callback;
        }

        @Override
        protected List<Weight> doInBackground(Void... v) {
            // Weight rows for the main owner, or for every owner when the id is empty.
            return TextUtils.isEmpty(mMainBeingId)?
                    mAppDatabase.weightDao().getAllWeightData():
                    mAppDatabase.weightDao().getAllWeightData(mMainBeingId);
        }

        @Override
        protected void onPostExecute(List<Weight> weight) {
            mCallback.onDataLoaded(weight);
        }
    }

    /**
     * Loads muscle-mass rows.
     */
    private class GetMmTask extends AsyncTask<Void, Void, List<MuscleMass>> {
        private final LoadMmCallback mCallback;

        GetMmTask(@NonNull LoadMmCallback callback) {
            mCallback = callback;
        }

        @Override
        protected List<MuscleMass> doInBackground(Void... v) {
            // Owner-aware muscle-mass query with the usual empty-id fallback.
            return TextUtils.isEmpty(mMainBeingId)?
                    mAppDatabase.muscleMassDao().getAllMmData():
                    mAppDatabase.muscleMassDao().getAllMmData(mMainBeingId);
        }

        @Override
        protected void onPostExecute(List<MuscleMass> mm) {
            mCallback.onDataLoaded(mm);
        }
    }

    /**
     * Loads body-water rows.
     */
    private class GetBwTask extends AsyncTask<Void, Void, List<BodyWater>> {
        private final LoadBwCallback mCallback;

        GetBwTask(@NonNull LoadBwCallback callback) {
            mCallback = callback;
        }

        @Override
        protected List<BodyWater> doInBackground(Void... v) {
            // Body-water rows, filtered by owner when an id is set.
            return TextUtils.isEmpty(mMainBeingId)?
                    mAppDatabase.bodyWaterDao().getAllBwData():
                    mAppDatabase.bodyWaterDao().getAllBwData(mMainBeingId);
        }

        @Override
        protected void onPostExecute(List<BodyWater> bw) {
            mCallback.onDataLoaded(bw);
        }
    }

    /**
     * Loads body-fat-percentage rows.
     */
    private class GetBfpTask extends AsyncTask<Void, Void, List<Bfp>> {
        private final LoadBfpCallback mCallback;

        GetBfpTask(@NonNull LoadBfpCallback callback) {
            mCallback = callback;
        }

        @Override
        protected List<Bfp> doInBackground(Void... v) {
            // Same owner rule as the other body-composition tasks.
            return TextUtils.isEmpty(mMainBeingId)?
                    mAppDatabase.bfpDao().getAllBfpData():
                    mAppDatabase.bfpDao().getAllBfpData(mMainBeingId);
        }

        @Override
        protected void onPostExecute(List<Bfp> bfp) {
            mCallback.onDataLoaded(bfp);
        }
    }

    /**
     * Loads BMI rows.
     */
    private class GetBmiTask extends AsyncTask<Void, Void, List<Bmi>> {
        private final LoadBmiCallback mCallback;

        GetBmiTask(@NonNull LoadBmiCallback callback) {
            mCallback = callback;
        }

        @Override
        protected List<Bmi> doInBackground(Void... v) {
            // Unfiltered or owner-filtered BMI query.
            return TextUtils.isEmpty(mMainBeingId)?
                    mAppDatabase.bmiDao().getAllBmiData():
                    mAppDatabase.bmiDao().getAllBmiData(mMainBeingId);
        }

        @Override
        protected void onPostExecute(List<Bmi> bmi) {
            mCallback.onDataLoaded(bmi);
        }
    }

    /**
     * Loads BMR rows.
     */
    private class GetBmrTask extends AsyncTask<Void, Void, List<Bmr>> {
        private final LoadBmrCallback mCallback;

        GetBmrTask(@NonNull LoadBmrCallback callback) {
            mCallback = callback;
        }

        @Override
        protected List<Bmr> doInBackground(Void... v) {
            // Owner-aware BMR query.
            return TextUtils.isEmpty(mMainBeingId)?
                    mAppDatabase.bmrDao().getAllBmrData():
                    mAppDatabase.bmrDao().getAllBmrData(mMainBeingId);
        }

        @Override
        protected void onPostExecute(List<Bmr> bmr) {
            mCallback.onDataLoaded(bmr);
        }
    }

    /**
     * Loads blood-pressure rows for the list view; the period view uses GetPeriodBpmTask instead.
     */
    private class GetBpmTask extends AsyncTask<Void, Void, List<Bpm>> {
        private final LoadBpmCallback mCallback;

        GetBpmTask(@NonNull LoadBpmCallback callback) {
            mCallback = callback;
        }

        @Override
        protected List<Bpm> doInBackground(Void... v) {
            // This DAO names its methods getAllData rather than after the reading type. Both
            // overloads follow the same owner rule.
            return TextUtils.isEmpty(mMainBeingId)?
                    mAppDatabase.bpmDao().getAllData():
                    mAppDatabase.bpmDao().getAllData(mMainBeingId);
        }

        @Override
        protected void onPostExecute(List<Bpm> bpm) {
            mCallback.onDataLoaded(bpm);
        }
    }

    /**
     * Loads heart-rate rows.
     */
    private class GetHrTask extends AsyncTask<Void, Void, List<Hr>> {
        private final LoadHrCallback mCallback;

        GetHrTask(@NonNull LoadHrCallback callback) {
            mCallback = callback;
        }

        @Override
        protected List<Hr> doInBackground(Void... v) {
            // Heart-rate rows for the owner, or for all owners when no id is set.
            return TextUtils.isEmpty(mMainBeingId)?
                    mAppDatabase.hrDao().getAllHrData():
                    mAppDatabase.hrDao().getAllHrData(mMainBeingId);
        }

        @Override
        protected void onPostExecute(List<Hr> hr) {
            mCallback.onDataLoaded(hr);
        }
    }

    /**
     * Loads Afib rows.
     */
    private class GetAfibTask extends AsyncTask<Void, Void, List<Afib>> {
        private final LoadAfibCallback mCallback;

        GetAfibTask(@NonNull LoadAfibCallback callback) {
            mCallback = callback;
        }

        @Override
        protected List<Afib> doInBackground(Void... v) {
            // Owner-aware Afib query.
            return TextUtils.isEmpty(mMainBeingId)?
                    mAppDatabase.afibDao().getAllAfibData():
                    mAppDatabase.afibDao().getAllAfibData(mMainBeingId);
        }

        @Override
        protected void onPostExecute(List<Afib> afib) {
            mCallback.onDataLoaded(afib);
        }
    }

    /**
     * Loads every glucose row for the list view; GetPeriodBgTask serves the period view.
     */
    private class GetBgTask extends AsyncTask<Void, Void, List<Bg>> {
        private final LoadBgCallback mCallback;

        GetBgTask(@NonNull LoadBgCallback callback) {
            mCallback = callback;
        }

        @Override
        protected List<Bg> doInBackground(Void... v) {

            // Same owner rule; the glucose DAO also names its list methods getAllData.
            return TextUtils.isEmpty(mMainBeingId)?
                    mAppDatabase.bgDao().getAllData():
                    mAppDatabase.bgDao().getAllData(mMainBeingId);
        }

        @Override
        protected void onPostExecute(List<Bg> bgm) {
            mCallback.onDataLoaded(bgm);
        }
    }


    /**
     * Loads TVOCs rows.
     */
    private class GetTvocTask extends AsyncTask<Void, Void, List<Tvocs>> {
        private final LoadTvocCallback mCallback;

        GetTvocTask(@NonNull LoadTvocCallback callback) {
            mCallback = callback;
        }

        @Override
        protected List<Tvocs> doInBackground(Void... v) {
            // Owner-aware TVOCs query.
            return TextUtils.isEmpty(mMainBeingId)?
                    mAppDatabase.tvocsDao().getAllTvocsData():
                    mAppDatabase.tvocsDao().getAllTvocsData(mMainBeingId);
        }

        @Override
        protected void onPostExecute(List<Tvocs> tvocs) {
            mCallback.onDataLoaded(tvocs);
        }
    }

    /**
     * Loads CO2 rows.
     */
    private class GetCo2Task extends AsyncTask<Void, Void, List<Co2>> {
        private final LoadCo2Callback mCallback;

        GetCo2Task(@NonNull LoadCo2Callback callback) {
            mCallback = callback;
        }

        @Override
        protected List<Co2> doInBackground(Void... v) {
            // Owner-aware CO2 query.
            return TextUtils.isEmpty(mMainBeingId)?
                    mAppDatabase.co2Dao().getAllCo2Data():
                    mAppDatabase.co2Dao().getAllCo2Data(mMainBeingId);
        }

        @Override
        protected void onPostExecute(List<Co2> co2) {
            mCallback.onDataLoaded(co2);
        }
    }

    /**
     * Loads PM2.5 rows.
     */
    private class GetPm25Task extends AsyncTask<Void, Void, List<Pm2_5>> {
        private final LoadPm25Callback mCallback;

        GetPm25Task(@NonNull LoadPm25Callback callback) {
            mCallback = callback;
        }

        @Override
        protected List<Pm2_5> doInBackground(Void... v) {
            // Owner-aware PM2.5 query.
            return TextUtils.isEmpty(mMainBeingId)?
                    mAppDatabase.pm2_5Dao().getAllPm25Data():
                    mAppDatabase.pm2_5Dao().getAllPm25Data(mMainBeingId);
        }

        @Override
        protected void onPostExecute(List<Pm2_5> pm2_5) {
            mCallback.onDataLoaded(pm2_5);
        }
    }

    /**
     * Loads PM10 rows.
     */
    private class GetPm10Task extends AsyncTask<Void, Void, List<Pm10>> {
        private final LoadPm10Callback mCallback;

        GetPm10Task(@NonNull LoadPm10Callback callback) {
            mCallback = callback;
        }

        @Override
        protected List<Pm10> doInBackground(Void... v) {
            // Owner-aware PM10 query.
            return TextUtils.isEmpty(mMainBeingId)?
                    mAppDatabase.pm10Dao().getAllPm10Data():
                    mAppDatabase.pm10Dao().getAllPm10Data(mMainBeingId);
        }

        @Override
        protected void onPostExecute(List<Pm10> pm10) {
            mCallback.onDataLoaded(pm10);
        }
    }

    /**
     * Loads ambient temperature rows, as opposed to BodyTemper below.
     */
    private class GetTemperTask extends AsyncTask<Void, Void, List<Temper>> {
        private final LoadTemperCallback mCallback;

        GetTemperTask(@NonNull LoadTemperCallback callback) {
            mCallback = callback;
        }

        @Override
        protected List<Temper> doInBackground(Void... v) {
            // Owner-aware temperature query.
            return TextUtils.isEmpty(mMainBeingId)?
                    mAppDatabase.temperDao().getAllData():
                    mAppDatabase.temperDao().getAllData(mMainBeingId);
        }

        @Override
        protected void onPostExecute(List<Temper> temper) {
            mCallback.onDataLoaded(temper);
        }
    }

    /**
     * Loads body-temperature rows.
     */
    private class GetBodyTemperTask extends AsyncTask<Void, Void, List<BodyTemper>> {
        private final LoadBodyTemperCallback mCallback;

        GetBodyTemperTask(@NonNull LoadBodyTemperCallback callback) {
            mCallback = callback;
        }

        @Override
        protected List<BodyTemper> doInBackground(Void... v) {
            // Owner-aware body-temperature query.
            return TextUtils.isEmpty(mMainBeingId)?
                    mAppDatabase.bodyTemperDao().getAllData():
                    mAppDatabase.bodyTemperDao().getAllData(mMainBeingId);
        }

        @Override
        protected void onPostExecute(List<BodyTemper> bodyTemper) {
            mCallback.onDataLoaded(bodyTemper);
        }
    }

    /**
     * Loads humidity rows.
     */
    private class GetRhTask extends AsyncTask<Void, Void, List<Rh>> {
        private final LoadRhCallback mCallback;

        GetRhTask(@NonNull LoadRhCallback callback) {
            mCallback = callback;
        }

        @Override
        protected List<Rh> doInBackground(Void... v) {
            // Owner-aware humidity query.
            return TextUtils.isEmpty(mMainBeingId)?
                    mAppDatabase.rhDao().getAllData():
                    mAppDatabase.rhDao().getAllData(mMainBeingId);
        }

        @Override
        protected void onPostExecute(List<Rh> rh) {
            mCallback.onDataLoaded(rh);
        }
    }

    /**
     * Builds the latest-glucose LiveData off the main thread and hands it to the callback.
     * Observers then get updates as the DAO query result changes.
     */
    private class GetLatestBgTask extends AsyncTask<Void, Void, LiveData<Bg>> {
        private final LoadLatestBgCallback mCallback;

        GetLatestBgTask(@NonNull LoadLatestBgCallback callback) {
            mCallback = callback;
        }

        @Override
        protected LiveData<Bg> doInBackground(Void... v) {
            // Picks the DAO's owner-specific latest query when an owner id is set.
            return TextUtils.isEmpty(mMainBeingId)?
                    mAppDatabase.bgDao().getLatestBg():
                    mAppDatabase.bgDao().getLatestBgByUserBeingId(mMainBeingId);
        }

        @Override
        protected void onPostExecute(LiveData<Bg> bg) {
            mCallback.onDataLoaded(bg);
        }
    }

    /**
     * Same as the glucose version, for blood pressure.
     */
    private class GetLatestBpmTask extends AsyncTask<Void, Void, LiveData<Bpm>> {
        private final LoadLatestBpmCallback mCallback;

        GetLatestBpmTask(@NonNull LoadLatestBpmCallback callback) {
            mCallback = callback;
        }

        @Override
        protected LiveData<Bpm> doInBackground(Void... v) {
            return TextUtils.isEmpty(mMainBeingId)?
                    mAppDatabase.bpmDao().getLatestBpm() :
                    mAppDatabase.bpmDao().getLatestBpmByUserBeingId(mMainBeingId);
        }

        @Override
        protected void onPostExecute(LiveData<Bpm> bpm) {
            mCallback.onDataLoaded(bpm);
        }
    }

    /**
     * Same as the glucose version, for heart rate.
     */
    private class GetLatestHrTask extends AsyncTask<Void, Void, LiveData<Hr>> {
        private final LoadLatestHrCallback mCallback;

        GetLatestHrTask(@NonNull LoadLatestHrCallback callback) {
            mCallback = callback;
        }

        @Override
        protected LiveData<Hr> doInBackground(Void... v) {
            return TextUtils.isEmpty(mMainBeingId)?
                    mAppDatabase.hrDao().getLatestHr() :
                    mAppDatabase.hrDao().getLatestHrByUserBeingId(mMainBeingId);
        }

        @Override
        protected void onPostExecute(LiveData<Hr> hr) {
            mCallback.onDataLoaded(hr);
        }
    }

    /**
     * Filter the history data, it should group by filter time {Before breakfast, after breakfast}
     */
    private class GetPeriodBgTask extends AsyncTask<Void, Void, HashMap<Integer, List>> {
        /**
         * Receives the map of period index to filtered glucose list.
         */
        private final LoadPeriodBgCallback mCallback;
        /**
         * A new map per task instance. Keys 0 to 4 are filled in doInBackground, and a filter
         * replaces their values in place.
         */
        private HashMap<Integer, List> mData = new HashMap<>();
        /**
         * Zero means "no time-of-day filter". The constructor overwrites this default.
         */
        private int mFilterTime = 0;

        GetPeriodBgTask(@NonNull int filterTime, @NonNull LoadPeriodBgCallback callback) {
            mFilterTime = filterTime;
            mCallback = callback;
        }

        @Override
        protected HashMap<Integer, List> doInBackground(Void... v) {
            List<Bg> period0Data;
            List<Bg> period1wData;
            List<Bg> period1mData;
            List<Bg> period3mData;
            List<Bg> period1yData;
            // The pattern gives the year followed by a zero-padded three-digit day of year. Every
            // bound passed to the DAO is therefore a whole-day key, and keys of equal width sort
            // in date order.
            SimpleDateFormat curSDF = new SimpleDateFormat("yyyy-DDD", Locale.getDefault());
            // Calendar is lenient by default, so setting DAY_OF_MONTH below 1 later rolls the date
            // back into earlier months instead of throwing.
            Calendar cal = Calendar.getInstance();
            // getTime returns a new Date, so the later cal.set calls move only the start bound and
            // leave endDate at now.
            Date endDate = cal.getTime();
            Date startDate;
            // 0 day
            startDate = endDate;
            // The one-day period uses only today's day key; the other periods use a start/end
            // range.
            period0Data = TextUtils.isEmpty(mMainBeingId)?
                    mAppDatabase.bgDao().getOneDayBgData(curSDF.format(startDate)):
                    mAppDatabase.bgDao().getOneDayBgData(mMainBeingId, curSDF.format(startDate));
            // 1 week
            cal.set(Calendar.DAY_OF_MONTH, cal.get(Calendar.DAY_OF_MONTH) - 7);
            // The offsets add up: -7, then -23 more, then -60, then -275. They give starts 7, 30,
            // 90 and 365 days before now. For example, on the 3rd of a month after a 31-day month,
            // 3 - 7 = -4 rolls to the 27th of that earlier month.
            startDate = cal.getTime();
            period1wData = TextUtils.isEmpty(mMainBeingId)?
                    mAppDatabase.bgDao().getPeriodBgData(curSDF.format(startDate), curSDF.format(endDate)):
                    mAppDatabase.bgDao().getPeriodBgData(mMainBeingId, curSDF.format(startDate), curSDF.format(endDate));
            // 1 month
            cal.set(Calendar.DAY_OF_MONTH, cal.get(Calendar.DAY_OF_MONTH) - 23);
            // Thirty days back in total, since cal already sits seven days back.
            startDate = cal.getTime();
            period1mData = TextUtils.isEmpty(mMainBeingId)?
                    mAppDatabase.bgDao().getPeriodBgData(curSDF.format(startDate), curSDF.format(endDate)):
                    mAppDatabase.bgDao().getPeriodBgData(mMainBeingId, curSDF.format(startDate), curSDF.format(endDate));
            // 3 months
            cal.set(Calendar.DAY_OF_MONTH, cal.get(Calendar.DAY_OF_MONTH) - 60);
            // Ninety days back in total.
            startDate = cal.getTime();
            period3mData = TextUtils.isEmpty(mMainBeingId)?
                    mAppDatabase.bgDao().getPeriodBgData(curSDF.format(startDate), curSDF.format(endDate)):
                    mAppDatabase.bgDao().getPeriodBgData(mMainBeingId, curSDF.format(startDate), curSDF.format(endDate));
            // 1 year
            cal.set(Calendar.DAY_OF_MONTH, cal.get(Calendar.DAY_OF_MONTH) - 275);
            // Three hundred sixty-five days back in total.
            startDate = cal.getTime();
            period1yData = TextUtils.isEmpty(mMainBeingId)?
                    mAppDatabase.bgDao().getPeriodBgData(curSDF.format(startDate), curSDF.format(endDate)):
                    mAppDatabase.bgDao().getPeriodBgData(mMainBeingId, curSDF.format(startDate), curSDF.format(endDate));
            // Read before the map is filled. When the filter runs, the time windows come from this
            // profile's "HH:mm" strings.
            Profile user = mAppDatabase.profileDao().getProfile();

            // Keys are fixed period indexes: 0 for today, 1 for the week, 2 for the month, 3 for
            // three months and 4 for the year. The callback reads the lists by these indexes.
            mData.put(0, period0Data);
            mData.put(1, period1wData);
            mData.put(2, period1mData);
            mData.put(3, period3mData);
            mData.put(4, period1yData);
            // With position 0 the five lists are returned exactly as the DAO produced them.
            if (mFilterTime != 0) {
                // They start as empty arrays. An unknown position leaves them empty, so the first
                // reading makes begin[0] throw; the catch below then stops the filtering.
                String[] begin = new String[0];
                String[] end = new String[0];
                try {
                    // Positions 1 to 7 map to the profile's glucose windows in this order: before
                    // and after breakfast, before and after lunch, before and after dinner, then
                    // sleep.
                    switch (mFilterTime) {
                        case 1:
                            begin = user.getTime_before_breakfast_b().split(":");
                            end = user.getTime_before_breakfast_e().split(":");
                            break;

                        case 2:
                            begin = user.getTime_after_breakfast_b().split(":");
                            end = user.getTime_after_breakfast_e().split(":");
                            break;

                        case 3:
                            begin = user.getTime_before_lunch_b().split(":");
                            end = user.getTime_before_lunch_e().split(":");
                            break;

                        case 4:
                            begin = user.getTime_after_lunch_b().split(":");
                            end = user.getTime_after_lunch_e().split(":");
                            break;

                        case 5:
                            begin = user.getTime_before_dinner_b().split(":");
                            end = user.getTime_before_dinner_e().split(":");
                            break;

                        case 6:
                            begin = user.getTime_after_dinner_b().split(":");
                            end = user.getTime_after_dinner_e().split(":");
                            break;

                        case 7:
                            begin = user.getTime_sleep_b().split(":");
                            end = user.getTime_sleep_e().split(":");
                            break;
                    }

                    // Putting a new value under a key that already exists is not a structural
                    // change to a HashMap, so the iteration stays valid. Adding a new key here
                    // would make the iterator throw ConcurrentModificationException.
                    for (Map.Entry<Integer, List> entry : mData.entrySet()) {
                        List<Bg> filterData = new ArrayList<>();
                        // The cast is needed because the map holds raw Lists. Every value was
                        // filled from the glucose DAO above.
                        for (Bg data : (List<Bg>) entry.getValue()) {
                            // c1 is the window start moved onto the reading's own calendar day.
                            // For a reading at 08:15 and a begin of "07:30", c1 is 07:30:00.000 on
                            // that day.
                            Calendar c1 = Calendar.getInstance();
                            c1.setTime(data.timestamp);
                            // Integer.valueOf accepts a leading zero, so "07" becomes 7. A string
                            // with no ':' yields a one-element array, and begin[1] then throws
                            // into the catch below.
                            c1.set(Calendar.HOUR_OF_DAY, Integer.valueOf(begin[0]));
                            c1.set(Calendar.MINUTE, Integer.valueOf(begin[1]));
                            // Clearing seconds and milliseconds makes the boundary exact to the
                            // minute; otherwise fields inherited from the reading would shift it.
                            c1.set(Calendar.SECOND, 0);
                            c1.set(Calendar.MILLISECOND, 0);

                            // c2 is the window end on the same day as the reading, built the same
                            // way as c1.
                            Calendar c2 = Calendar.getInstance();
                            c2.setTime(data.timestamp);
                            c2.set(Calendar.HOUR_OF_DAY, Integer.valueOf(end[0]));
                            c2.set(Calendar.MINUTE, Integer.valueOf(end[1]));
                            c2.set(Calendar.SECOND, 0);
                            c2.set(Calendar.MILLISECOND, 0);

                            // The window includes the begin time and excludes the end time. For
                            // example, with 07:00–09:00, a reading at 07:00 matches and one at
                            // 09:00 does not. When begin is later than end, the window spans
                            // midnight, so a reading matches at or after begin or before end.
                            boolean afterBegin = data.timestamp.compareTo(c1.getTime()) >= 0;
                            boolean beforeEnd = data.timestamp.compareTo(c2.getTime()) < 0;
                            if (c1.after(c2) ? (afterBegin || beforeEnd) :
                                    (afterBegin && beforeEnd)) {
                                filterData.add(data);
                            }
                        }
                        // Each period's list is replaced by its filtered copy, so a period with no
                        // reading inside the window ends up as an empty list, not null.
                        mData.put(entry.getKey(), filterData);
                    }
                } catch (Exception e) {
                    // Any parsing failure, a null profile or a null profile field ends the
                    // filtering here. Periods already replaced stay filtered and the rest keep
                    // their unfiltered lists, and the map is still returned.
                    e.printStackTrace();
                }
            }
            // The map is returned even after a failure, so the callback always receives it.
            return mData;
        }

        @Override
        protected void onPostExecute(HashMap<Integer, List> data) {
            // Delivered on the main thread, as the raw-typed map the caller indexes by period.
            mCallback.onDataLoaded(data);
        }
    }


    /**
     * Filter the history data, it should group by filter time {Wake up, morning, noon, afternoon, night}
     */
    private class GetPeriodBpmTask extends AsyncTask<Void, Void, HashMap<Integer, List>> {
        /**
         * Receives the map of period index to blood-pressure list.
         */
        private final LoadPeriodBpmCallback mCallback;
        /**
         * Filled with the keys 0 to 4 in doInBackground, like the glucose version.
         */
        private HashMap<Integer, List> mData = new HashMap<>();
        private int mFilterTime = 0;

        GetPeriodBpmTask(@NonNull int filterTime, @NonNull LoadPeriodBpmCallback callback) {
            mFilterTime = HistoryDef.getFilterPosition(10);
            mFilterTime = filterTime;
            mCallback = callback;
        }

        @Override
        protected HashMap<Integer, List> doInBackground(Void... v) {
            List<Bpm> period0Data;
            List<Bpm> period1wData;
            List<Bpm> period1mData;
            List<Bpm> period3mData;
            List<Bpm> period1yData;
            // The same whole-day keys, year and day of year, as in the glucose task.
            SimpleDateFormat curSDF = new SimpleDateFormat("yyyy-DDD", Locale.getDefault());
            Calendar cal = Calendar.getInstance();
            Date endDate = cal.getTime();
            Date startDate;
            // 0 day
            startDate = endDate;
            period0Data = TextUtils.isEmpty(mMainBeingId) ?
                    mAppDatabase.bpmDao().getOneDayBpmData(curSDF.format(startDate)) :
                    mAppDatabase.bpmDao().getOneDayBpmData(mMainBeingId, curSDF.format(startDate));
            // 1 week
            cal.set(Calendar.DAY_OF_MONTH, cal.get(Calendar.DAY_OF_MONTH) - 7);
            // The same cumulative rollback: -7 days here, then 30, 90 and 365 days back in total.
            startDate = cal.getTime();
            period1wData = TextUtils.isEmpty(mMainBeingId) ?
                    mAppDatabase.bpmDao().getPeriodBpmData(curSDF.format(startDate), curSDF.format(endDate)) :
                    mAppDatabase.bpmDao().getPeriodBpmData(mMainBeingId, curSDF.format(startDate), curSDF.format(endDate));
            // 1 month
            cal.set(Calendar.DAY_OF_MONTH, cal.get(Calendar.DAY_OF_MONTH) - 23);
            startDate = cal.getTime();
            period1mData = TextUtils.isEmpty(mMainBeingId) ?
                    mAppDatabase.bpmDao().getPeriodBpmData(curSDF.format(startDate), curSDF.format(endDate)) :
                    mAppDatabase.bpmDao().getPeriodBpmData(mMainBeingId, curSDF.format(startDate), curSDF.format(endDate));
            // 3 months
            cal.set(Calendar.DAY_OF_MONTH, cal.get(Calendar.DAY_OF_MONTH) - 60);
            startDate = cal.getTime();
            period3mData = TextUtils.isEmpty(mMainBeingId) ?
                    mAppDatabase.bpmDao().getPeriodBpmData(curSDF.format(startDate), curSDF.format(endDate)) :
                    mAppDatabase.bpmDao().getPeriodBpmData(mMainBeingId, curSDF.format(startDate), curSDF.format(endDate));
            // 1 year
            cal.set(Calendar.DAY_OF_MONTH, cal.get(Calendar.DAY_OF_MONTH) - 275);
            startDate = cal.getTime();
            period1yData = TextUtils.isEmpty(mMainBeingId) ?
                    mAppDatabase.bpmDao().getPeriodBpmData(curSDF.format(startDate), curSDF.format(endDate)) :
                    mAppDatabase.bpmDao().getPeriodBpmData(mMainBeingId, curSDF.format(startDate), curSDF.format(endDate));
            // Holds the blood-pressure time windows used when a filter position is given.
            Profile user = mAppDatabase.profileDao().getProfile();
            mData.put(0, period0Data);
            mData.put(1, period1wData);
            mData.put(2, period1mData);
            mData.put(3, period3mData);
            mData.put(4, period1yData);
            // Position 0 returns the unfiltered period lists.
            if (mFilterTime != 0) {
                String[] begin = new String[0];
                String[] end = new String[0];
                try {
                    // Positions 1 to 5 map to wake, morning, noon, afternoon and night windows.
                    // Any other value leaves begin empty, and the first reading throws into the
                    // catch below.
                    switch (mFilterTime) {
                        case 1:
                            begin = user.getTime_bp_wake_b().split(":");
                            end = user.getTime_bp_wake_e().split(":");
                            break;

                        case 2:
                            begin = user.getTime_morning_b().split(":");
                            end = user.getTime_morning_e().split(":");
                            break;

                        case 3:
                            begin = user.getTime_noon_b().split(":");
                            end = user.getTime_noon_e().split(":");
                            break;

                        case 4:
                            begin = user.getTime_afternoon_b().split(":");
                            end = user.getTime_afternoon_e().split(":");
                            break;

                        case 5:
                            begin = user.getTime_bp_night_b().split(":");
                            end = user.getTime_bp_night_e().split(":");
                            break;
                    }

                    // Replacing values under existing keys does not disturb the entry iteration,
                    // as in the glucose task.
                    for (Map.Entry<Integer, List> entry : mData.entrySet()) {
                        List<Bpm> filterData = new ArrayList<>();
                        for (Bpm data : (List<Bpm>) entry.getValue()) {
                            Calendar c1 = Calendar.getInstance();
                            c1.setTime(data.timestamp);
                            c1.set(Calendar.HOUR_OF_DAY, Integer.valueOf(begin[0]));
                            c1.set(Calendar.MINUTE, Integer.valueOf(begin[1]));
                            c1.set(Calendar.SECOND, 0);
                            c1.set(Calendar.MILLISECOND, 0);

                            Calendar c2 = Calendar.getInstance();
                            c2.setTime(data.timestamp);
                            c2.set(Calendar.HOUR_OF_DAY, Integer.valueOf(end[0]));
                            c2.set(Calendar.MINUTE, Integer.valueOf(end[1]));
                            c2.set(Calendar.SECOND, 0);
                            c2.set(Calendar.MILLISECOND, 0);

                            // There is no wrap-around case here. A reading matches only when begin
                            // <= time < end on its own day, so when begin is later than end, no
                            // reading can match and each list comes back empty.
                            if (data.timestamp.compareTo(c1.getTime()) >= 0 &&
                                    data.timestamp.compareTo(c2.getTime()) < 0) {
                                filterData.add(data);
                            }
                        }
                        // Swaps in the filtered copy for this period.
                        mData.put(entry.getKey(), filterData);
                    }
                } catch (Exception e) {
                    // A failure stops the filtering with some periods already replaced, as in the
                    // glucose task.
                    e.printStackTrace();
                }
            }
            return mData;
        }

        @Override
        protected void onPostExecute(HashMap<Integer, List> data) {
            mCallback.onDataLoaded(data);
        }
    }

    @Override
    public List<Bg> getOneDayBgData(long time) {
        // Built without a Locale argument, so it uses the default locale; the key has the same
        // year and day-of-year shape as the keys in the period tasks.
        SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-DDD");
        Calendar cal = Calendar.getInstance();
        // The epoch millis are read in the default time zone, so the day key is the local calendar
        // day of that instant.
        cal.setTimeInMillis(time);
        String currentDate = simpleDate.format(cal.getTime());
       // Runs synchronously on the calling thread and follows the same owner rule as the period
       // tasks.
       return TextUtils.isEmpty(mMainBeingId)?
                mAppDatabase.bgDao().getOneDayBgData(currentDate):
                mAppDatabase.bgDao().getOneDayBgData(mMainBeingId, currentDate);
    }

    @Override
    public boolean checkBgDataIsExist(Bg bg) {
        // Matches on owner, timestamp and value together; a reading with the same time but a
        // different value counts as new.
        int res = mAppDatabase.bgDao().isExist(bg.userBeingId,
                            bg.timestamp,
                            bg.glucose);
        // A count above zero means at least one matching row already exists, whatever the exact
        // number.
        return res > 0;
    }

    @Override
    public boolean checkBpmDataIsExist(Bpm bpm) {
        // Blood pressure compares both systolic and diastolic, so both must match for a duplicate.
        int res = mAppDatabase.bpmDao().isExist(bpm.userBeingId,
                bpm.timestamp,
                bpm.systolic,
                bpm.diastolic);
        return res > 0;
    }

    @Override
    public boolean checkHrDataIsExist(Hr hr) {

        // Duplicate test for heart rate on owner, time and beats value.
        int res = mAppDatabase.hrDao().isExist(hr.userBeingId,
                hr.timestamp,
                hr.hr);
        return res > 0;
    }

    @Override
    public boolean checkWeightDataIsExist(Weight weight) {
        // Duplicate test for weight, using the stored weight value.
        int res = mAppDatabase.weightDao().isExist(weight.userBeingId,
                                weight.timestamp,
                                weight.weight);
        return res > 0;
    }

    @Override
    public boolean checkBmiDataIsExist(Bmi bmi) {
        // Duplicate test for BMI.
        int res = mAppDatabase.bmiDao().isExist(bmi.userBeingId,
                bmi.timestamp,
                bmi.bmi);
        return res > 0;
    }

    @Override
    public boolean checkAfibDataIsExist(Afib afib) {
        // Duplicate test for Afib.
        int res = mAppDatabase.afibDao().isExist(afib.userBeingId,
                afib.timestamp,
                afib.afib);
        return res > 0;
    }

    @Override
    public boolean checkBfpDataIsExist(Bfp bfp) {
        // Duplicate test for body-fat percentage.
        int res = mAppDatabase.bfpDao().isExist(bfp.userBeingId,
                bfp.timestamp,
                bfp.bfp);
        return res > 0;
    }

    @Override
    public boolean checkBmrDataIsExist(Bmr bmr) {
        // Duplicate test for BMR.
        int res = mAppDatabase.bmrDao().isExist(bmr.userBeingId,
                bmr.timestamp,
                bmr.bmr);
        return res > 0;
    }

    @Override
    public boolean checkCo2DataIsExist(Co2 co2) {
        // Duplicate test for CO2.
        int res = mAppDatabase.co2Dao().isExist(co2.userBeingId,
                co2.timestamp,
                co2.co2);
        return res > 0;
    }

    @Override
    public boolean checkPm10DataIsExist(Pm10 pm10) {
        // Duplicate test for PM10.
        int res = mAppDatabase.pm10Dao().isExist(pm10.userBeingId,
                pm10.timestamp,
                pm10.pm10);
        return res > 0;
    }

    @Override
    public boolean checkPm25DataIsExist(Pm2_5 pm2_5) {
        // Duplicate test for PM2.5.
        int res = mAppDatabase.pm2_5Dao().isExist(pm2_5.userBeingId,
                pm2_5.timestamp,
                pm2_5.pm2_5);
        return res > 0;
    }

    @Override
    public boolean checkRhrDataIsExist(Rhr rhr) {
        // Duplicate test for resting heart rate.
        int res = mAppDatabase.rhrDao().isExist(rhr.userBeingId,
                rhr.timestamp,
                rhr.rhr);
        return res > 0;
    }

    @Override
    public boolean checkSleepDataIsExist(Sleep sleep) {
        // Duplicate test for sleep, keyed on the sleep duration value.
        int res = mAppDatabase.sleepDao().isExist(sleep.userBeingId,
                sleep.timestamp,
                sleep.sleeptime);
        return res > 0;
    }

    @Override
    public boolean checkStepDataIsExist(Step step) {
        // Duplicate test for steps, keyed on the step count.
        int res = mAppDatabase.stepDao().isExist(step.userBeingId,
                step.timestamp,
                step.step);
        return res > 0;
    }

    @Override
    public boolean checkTvocsDataIsExist(Tvocs tvocs) {
        // Duplicate test for TVOCs.
        int res = mAppDatabase.tvocsDao().isExist(tvocs.userBeingId,
                tvocs.timestamp,
                tvocs.tvocs);
        return res > 0;
    }

    @Override
    public boolean checkMmDataIsExist(MuscleMass mm) {
        // Muscle mass keeps its reading in a field named value, not after the type.
        int res = mAppDatabase.muscleMassDao().isExist(mm.userBeingId,
                mm.timestamp,
                mm.value);
        return res > 0;
    }

    @Override
    public boolean checkBwDataIsExist(BodyWater bw) {
        // Body water also keeps its reading in value.
        int res = mAppDatabase.bodyWaterDao().isExist(bw.userBeingId,
                bw.timestamp,
                bw.value);
        return res > 0;
    }

    @Override
    public boolean checkTemperDataIsExist(Temper temper) {
        // Duplicate test for ambient temperature.
        int res = mAppDatabase.temperDao().isExist(temper.userBeingId,
                temper.timestamp,
                temper.temper);
        return res > 0;
    }

    @Override
    public boolean checkBodyTemperDataIsExist(BodyTemper bodyTemper) {
        // Duplicate test for body temperature.
        int res = mAppDatabase.bodyTemperDao().isExist(bodyTemper.userBeingId,
                bodyTemper.timestamp,
                bodyTemper.bodyTemper);
        return res > 0;
    }

    @Override
    public boolean checkRhDataIsExist(Rh rh) {
        // Duplicate test for humidity.
        int res = mAppDatabase.rhDao().isExist(rh.userBeingId,
                rh.timestamp,
                rh.rh);
        return res > 0;
    }

    @Override
    public Bpm getLatestBpmData(String userBeingId) {
        // The caller chooses the owner here instead of relying on mMainBeingId; the query runs on
        // the calling thread.
        return mAppDatabase.bpmDao().getLatestBpm(userBeingId);
    }

    @Override
    public Bg getLatestBgData(String userBeingId) {
        // Owner-specific latest glucose, returned synchronously.
        return mAppDatabase.bgDao().getLatestBg(userBeingId);
    }

    @Override
    public Weight getLatestWeightData(String userBeingId) {
        return mAppDatabase.weightDao().getLatestWeight(userBeingId);
    }

    @Override
    public Weight getLatestWeightData() {
        // This overload takes no owner; it is separate from the owner-specific one above.
        return mAppDatabase.weightDao().getLatestWeight();
    }

    @Override
    public MuscleMass getLatestMmData() {
        return mAppDatabase.muscleMassDao().getLatestMm();
    }

    @Override
    public BodyWater getLatestBwData() {
        return mAppDatabase.bodyWaterDao().getLatestBw();
    }

    @Override
    public Bmr getLatestBmrData() {
        return mAppDatabase.bmrDao().getLatestBmr();
    }

    @Override
    public Bfp getLatestBfpData() {
        return mAppDatabase.bfpDao().getLatestBfp();
    }

    @Override
    public Bmi getLatestBmiData() {
        return mAppDatabase.bmiDao().getLatestBmi();
    }

    @Override
    public Bg getLatestBgData() { return mAppDatabase.bgDao().getLatestBgData(); }

    @Override
    public void insertStep(List<Step> stepList) {
        // execute uses AsyncTask's serial executor, so batches submitted here run one after
        // another in submit order. Each batch therefore sees the summary time written by the batch
        // before it.
        new InsertStepTask().execute(stepList);
    }

    @Override
    public void insertSleep(List<Sleep> sleepList) {
        // Sleep batches go through the same serial queue.
        new InsertSleepTask().execute(sleepList);
    }

    @Override
    public void insertRhr(List<Rhr> rhrList) {
        new InsertRhrTask().execute(rhrList);
    }

    @Override
    public void insertBg(List<Bg> bgList) {
        new InsertBgTask().execute(bgList);
    }

    @Override
    public void insertBpm(List<Bpm> bpmList) {
        new InsertBpmTask().execute(bpmList);
    }

    @Override
    public void insertWeight(List<Weight> weightList) {
        new InsertWeightTask().execute(weightList);
    }

    @Override
    public void insertBfp(List<Bfp> bfpList) {
        new InsertBfpTask().execute(bfpList);
    }

    @Override
    public void insertBmi(List<Bmi> bmiList) {
        new InsertBmiTask().execute(bmiList);
    }

    @Override
    public void insertBmr(List<Bmr> bmrList) {
        new InsertBmrTask().execute(bmrList);
    }

    @Override
    public void insertHeartRate(List<Hr> hrList) {
        // The heart-rate insert path is named insertHeartRate, but it uses InsertHrTask like the
        // other types.
        new InsertHrTask().execute(hrList);
    }

    @Override
    public void insertAfib(List<Afib> afibList) {
        new InsertAfibTask().execute(afibList);
    }

    @Override
    public void insertCo2(List<Co2> co2List) {
        new InsertCo2Task().execute(co2List);
    }

    @Override
    public void insertTvoc(List<Tvocs> tvocsList) {
        new InsertTvocTask().execute(tvocsList);
    }

    @Override
    public void insertPm25(List<Pm2_5> pm25List) {
        new InsertPm25Task().execute(pm25List);
    }

    @Override
    public void insertPm10(List<Pm10> pm10List) {
        new InsertPm10Task().execute(pm10List);
    }

    @Override
    public void insertMuscleMass(List<MuscleMass> mmList) {
        new InsertMmTask().execute(mmList);
    }

    @Override
    public void insertBodyWater(List<BodyWater> bwList) {
        new InsertBWTask().execute(bwList);
    }

    @Override
    public void insertTemper(List<Temper> temperList) {
        new InsertTemperTask().execute(temperList);
    }

    @Override
    public void insertBodyTemper(List<BodyTemper> bodyTemcperList) {
        new InsertBodyTemperTask().execute(bodyTemcperList);
    }

    @Override
    public void insertRh(List<Rh> rhList) {
        new InsertRhTask().execute(rhList);
    }

    @Override
    public void deleteBgByUserBeingId(String userBeingId) {
        // Deletes run on the calling thread, not through a task; the caller decides which thread
        // that is.
        mAppDatabase.bgDao().deleteBgByUserBeingId(userBeingId);
    }

    @Override
    public void deleteBpmByUserBeingId(String userBeingId) {
        mAppDatabase.bpmDao().deleteBpmByUserBeingId(userBeingId);
    }

    @Override
    public void deleteDietaryDateByUserBeingId(String userBeingId) {
        // Removes dietary-date rows for the given owner through their own DAO.
        mAppDatabase.dietaryDateDao().deleteDietaryDateByUserId(userBeingId);
    }

    @Override
    public void deleteDietaryByUserBeingId(String userBeingId) {
        mAppDatabase.dietaryDao().deleteDietaryByUserId(userBeingId);
    }

    @Override
    public void deleteWaterByUserBeingId(String userBeingId) {
        mAppDatabase.waterDao().deleteWaterByUserId(userBeingId);
    }

    /**
     * Inserts each glucose reading. It then writes one summary row for the newest reading that is
     * later than the stored summary time, but only when that reading belongs to the main owner.
     */
    private class InsertBgTask extends AsyncTask<List<Bg>, Void, Void> {
        @Override
        protected Void doInBackground(List<Bg>... params) {
            // Only the first list argument is used; execute is always called with exactly one
            // list.
            List<Bg> paramsList = params[0];
            // The stored newest summary time for the type code 1. The same code is passed to
            // ReadingsData below, so the two must stay in step.
            long lastestDataTime = mAppDatabase.readingsDao().getLatestDataTime(1);
            // If the stored time lies in the future, the first reading of this batch is taken as
            // newest whatever its time, which resets the baseline.
            boolean isFutureTime = getFutureDbTime(lastestDataTime);
            Bg lastData = null;
            for (Bg data : paramsList) {
                // Keeps the latest later reading. With a stored time of 1000 and batch times 900,
                // 1500, 1200, 1800, the 1500 reading is picked, 1200 is skipped, and 1800 ends as
                // lastData.
                if (lastestDataTime < data.timestamp.getTime() || isFutureTime) {
                    lastData = data;
                    lastestDataTime = data.timestamp.getTime();
                    isFutureTime = false;
                }
                // Every reading is inserted whatever its time; the time test only chooses the
                // summary row.
                mAppDatabase.bgDao().insert(data);
            }
            // No summary is written when nothing in the batch was newer or when the newest reading
            // belongs to another owner. equals is called on mMainBeingId, so this step needs it
            // non-null.
            if (lastData != null && mMainBeingId.equals(lastData.userBeingId)) {
                // The summary keeps the reading's own timestamp and model name, with the glucose
                // value turned into text.
                ReadingsData readingsData = new ReadingsData(lastData.timestamp,
                        1, String.valueOf(lastData.glucose), lastData.modelName);
                mAppDatabase.readingsDao().insert(readingsData);
            }
            return null;
        }
    }

    /**
     * Blood-pressure version of the insert-then-summarise pattern, using type code 0.
     */
    private class InsertBpmTask extends AsyncTask<List<Bpm>, Void, Void> {
        @Override
        protected Void doInBackground(List<Bpm>... params) {
            List<Bpm> paramsList = params[0];
            long lastestDataTime = mAppDatabase.readingsDao().getLatestDataTime(0);
            boolean isFutureTime = getFutureDbTime(lastestDataTime);
            Bpm lastData = null;

            for (Bpm data : paramsList) {
                if (lastestDataTime < data.timestamp.getTime() || isFutureTime) {
                    lastData = data;
                    lastestDataTime = data.timestamp.getTime();
                    isFutureTime = false;
                }
                mAppDatabase.bpmDao().insert(data);
            }

            if (lastData != null && mMainBeingId.equals(lastData.userBeingId)) {
                // The summary value is "systolic/diastolic", for example 120 and 80 become
                // "120/80".
                ReadingsData readingsData = new ReadingsData(lastData.timestamp,
                        0, lastData.systolic + "/" + lastData.diastolic,
                        lastData.modelName);
                mAppDatabase.readingsDao().insert(readingsData);
            }

            return null;
        }
    }

    /**
     * Resting-heart-rate version, using type code 3.
     */
    private class InsertRhrTask extends AsyncTask<List<Rhr>, Void, Void> {
        @Override
        protected Void doInBackground(List<Rhr>... params) {
            List<Rhr> paramsList = params[0];

            long lastestDataTime = mAppDatabase.readingsDao().getLatestDataTime(3);
            boolean isFutureTime = getFutureDbTime(lastestDataTime);
            Rhr lastData = null;
            for (Rhr data : paramsList) {
                // Uses <=, so a reading with the same time as the current newest also replaces it.
                // Among equal times, the last one in the batch wins.
                if (lastestDataTime <= data.timestamp.getTime() || isFutureTime) {
                    lastData = data;
                    lastestDataTime = data.timestamp.getTime();
                    isFutureTime = false;
                }
                mAppDatabase.rhrDao().insert(data);
            }

            if (lastData != null && mMainBeingId.equals(lastData.userBeingId)) {
                ReadingsData readingsData = new ReadingsData(lastData.timestamp,
                        3, String.valueOf(lastData.rhr), lastData.modelName);
                mAppDatabase.readingsDao().insert(readingsData);
            }

            return null;
        }
    }


    /**
     * Step version, using type code 5. The newest-reading test here is a tolerance against the
     * previous pick, not a plain later-than check.
     */
    private class InsertStepTask extends AsyncTask<List<Step>, Void, Void> {
        @Override
        protected Void doInBackground(List<Step>... params) {
            List<Step> paramsList = params[0];
            long lastestDataTime = mAppDatabase.readingsDao().getLatestDataTime(5);
            boolean isFutureTime = getFutureDbTime(lastestDataTime);
            long diffTime = 0;
            Step lastData = null;
            for (Step data : paramsList) {
                // A positive difference means the step is older than the current newest time, and
                // a negative one means it is later.
                diffTime = lastestDataTime - data.timestamp.getTime();
                mLog.debug("insert step diffTime: " + diffTime);
                // Accepts any step later than the current time, or one up to 60 s earlier. With a
                // stored time of 100_000, a step at 50_000 gives a difference of 50_000 and is
                // accepted; one at 30_000 gives 70_000 and is not.
                if (diffTime <= DIFF_TIME_FIBIT_AND_IOS_HEALTH || isFutureTime) {
                    lastData = data;
                    // The baseline moves to the accepted step even when that step is earlier. A
                    // batch of 95_000 then 40_000 against 100_000 accepts both, with the
                    // differences 5_000 and 55_000.
                    lastestDataTime = data.timestamp.getTime();
                    isFutureTime = false;
                }
                mAppDatabase.stepDao().insert(data);
            }
            if (lastData != null && mMainBeingId.equals(lastData.userBeingId)) {
                ReadingsData readingsData = new ReadingsData(lastData.timestamp,
                        5, String.valueOf(lastData.step), lastData.modelName);
                mAppDatabase.readingsDao().insert(readingsData);
            }
            return null;
        }
    }

    /**
     * Sleep version, using type code 6.
     */
    private class InsertSleepTask extends AsyncTask<List<Sleep>, Void, Void> {
        @Override
        protected Void doInBackground(List<Sleep>... params) {
            List<Sleep> paramsList = params[0];
            long lastestDataTime = mAppDatabase.readingsDao().getLatestDataTime(6);
            boolean isFutureTime = getFutureDbTime(lastestDataTime);
            Sleep lastData = null;
            for (Sleep data : paramsList) {
                // Also uses <=, so an equal timestamp replaces the pick.
                if (lastestDataTime <= data.timestamp.getTime() || isFutureTime) {
                    lastData = data;
                    lastestDataTime = data.timestamp.getTime();
                    isFutureTime = false;
                }
                mAppDatabase.sleepDao().insert(data);
            }

            if (lastData != null && mMainBeingId.equals(lastData.userBeingId)) {
                ReadingsData readingsData = new ReadingsData(lastData.timestamp,
                        6, String.format("%.1f", lastData.sleeptime / 60.0),
                        lastData.modelName);
                mAppDatabase.readingsDao().insert(readingsData);
            }

            return null;
        }
    }

    /**
     * Heart-rate version, using type code 2.
     */
    private class InsertHrTask extends AsyncTask<List<Hr>, Void, Void> {
        @Override
        protected Void doInBackground(List<Hr>... params) {
            List<Hr> paramsList = params[0];
            // Type code 2 is used both here and in the ReadingsData below.
            long lastestDataTime = mAppDatabase.readingsDao().getLatestDataTime(2);
            boolean isFutureTime = getFutureDbTime(lastestDataTime);
            Hr lastData = null;
            for (Hr data : paramsList) {
                if (lastestDataTime < data.timestamp.getTime() || isFutureTime) {
                    lastData = data;
                    lastestDataTime = data.timestamp.getTime();
                    isFutureTime = false;
                }
                mAppDatabase.hrDao().insert(data);
            }
            if (lastData != null && mMainBeingId.equals(lastData.userBeingId)) {
                ReadingsData readingsData = new ReadingsData(lastData.timestamp,
                        2, String.valueOf(lastData.hr), lastData.modelName);
                mAppDatabase.readingsDao().insert(readingsData);
            }
            return null;
        }
    }

    /**
     * Afib version, using type code 4.
     */
    private class InsertAfibTask extends AsyncTask<List<Afib>, Void, Void> {
        @Override
        protected Void doInBackground(List<Afib>... params) {
            List<Afib> paramsList = params[0];
            long lastestDataTime = mAppDatabase.readingsDao().getLatestDataTime(4);
            boolean isFutureTime = getFutureDbTime(lastestDataTime);
            Afib lastData = null;
            for (Afib data : paramsList) {
                if (lastestDataTime < data.timestamp.getTime() || isFutureTime) {
                    lastData = data;
                    lastestDataTime = data.timestamp.getTime();
                    isFutureTime = false;
                }
                mAppDatabase.afibDao().insert(data);
            }
            if (lastData != null && mMainBeingId.equals(lastData.userBeingId)) {
                ReadingsData readingsData = new ReadingsData(lastData.timestamp,
                        4, String.valueOf(lastData.afib), lastData.modelName);
                mAppDatabase.readingsDao().insert(readingsData);
            }

            return null;
        }
    }

    /**
     * BMR version, using type code 10.
     */
    private class InsertBmrTask extends AsyncTask<List<Bmr>, Void, Void> {
        @Override
        protected Void doInBackground(List<Bmr>... params) {
            List<Bmr> paramsList = params[0];
            long lastestDataTime = mAppDatabase.readingsDao().getLatestDataTime(10);
            boolean isFutureTime = getFutureDbTime(lastestDataTime);
            Bmr lastData = null;
            for (Bmr data : paramsList) {
                if (lastestDataTime < data.timestamp.getTime() || isFutureTime) {
                    lastData = data;
                    lastestDataTime = data.timestamp.getTime();
                    isFutureTime = false;
                }
                mAppDatabase.bmrDao().insert(data);
            }
            if (lastData != null && mMainBeingId.equals(lastData.userBeingId)) {
                ReadingsData readingsData = new ReadingsData(lastData.timestamp,
                        10, String.valueOf(lastData.bmr), lastData.modelName);
                mAppDatabase.readingsDao().insert(readingsData);
            }
            return null;
        }
    }

    /**
     * BMI version, using type code 9.
     */
    private class InsertBmiTask extends AsyncTask<List<Bmi>, Void, Void> {
        @Override
        protected Void doInBackground(List<Bmi>... params) {
            List<Bmi> paramsList = params[0];
            long lastestDataTime = mAppDatabase.readingsDao().getLatestDataTime(9);
            boolean isFutureTime = getFutureDbTime(lastestDataTime);
            Bmi lastData = null;
            for (Bmi data : paramsList) {
                if (lastestDataTime < data.timestamp.getTime() || isFutureTime) {
                    lastData = data;
                    lastestDataTime = data.timestamp.getTime();
                    isFutureTime = false;
                }
                mAppDatabase.bmiDao().insert(data);
            }
            if (lastData != null && mMainBeingId.equals(lastData.userBeingId)) {
                ReadingsData readingsData = new ReadingsData(lastData.timestamp,
                        9, String.format("%.1f", lastData.bmi),
                        lastData.modelName);
                mAppDatabase.readingsDao().insert(readingsData);
            }
            return null;
        }
    }

    /**
     * Body-fat version, using type code 8.
     */
    private class InsertBfpTask extends AsyncTask<List<Bfp>, Void, Void> {
        @Override
        protected Void doInBackground(List<Bfp>... params) {
            List<Bfp> paramsList = params[0];
            long lastestDataTime = mAppDatabase.readingsDao().getLatestDataTime(8);
            boolean isFutureTime = getFutureDbTime(lastestDataTime);
            Bfp lastData = null;
            for (Bfp data : paramsList) {
                if (lastestDataTime < data.timestamp.getTime() || isFutureTime) {
                    lastData = data;
                    lastestDataTime = data.timestamp.getTime();
                    isFutureTime = false;
                }
                mAppDatabase.bfpDao().insert(data);
            }
            if (lastData != null && mMainBeingId.equals(lastData.userBeingId)) {
                ReadingsData readingsData = new ReadingsData(lastData.timestamp,
                        8, String.valueOf(lastData.bfp), lastData.modelName);
                mAppDatabase.readingsDao().insert(readingsData);
            }
            return null;
        }
    }

    /**
     * Weight version, using type code 7.
     */
    private class InsertWeightTask extends AsyncTask<List<Weight>, Void, Void> {
        @Override
        protected Void doInBackground(List<Weight>... params) {
            List<Weight> paramsList = params[0];
            long lastestDataTime = mAppDatabase.readingsDao().getLatestDataTime(7);
            boolean isFutureTime = getFutureDbTime(lastestDataTime);
            Weight lastData = null;
            for (Weight data : paramsList) {
                if (lastestDataTime < data.timestamp.getTime() || isFutureTime) {
                    lastData = data;
                    lastestDataTime = data.timestamp.getTime();
                    isFutureTime = false;
                }
                mAppDatabase.weightDao().insert(data);
            }
            if (lastData != null && mMainBeingId.equals(lastData.userBeingId)) {
                ReadingsData readingsData = new ReadingsData(lastData.timestamp,
                        7, String.format("%.1f", lastData.weight),
                        lastData.modelName);
                mAppDatabase.readingsDao().insert(readingsData);
            }
            return null;
        }
    }

    /**
     * Muscle-mass version, using type code 15.
     */
    private class InsertMmTask extends AsyncTask<List<MuscleMass>, Void, Void> {
        @Override
        protected Void doInBackground(List<MuscleMass>... params) {
            List<MuscleMass> paramsList = params[0];
            long lastestDataTime = mAppDatabase.readingsDao().getLatestDataTime(15);
            boolean isFutureTime = getFutureDbTime(lastestDataTime);
            MuscleMass lastData = null;
            for (MuscleMass data : paramsList) {
                if (lastestDataTime < data.timestamp.getTime() || isFutureTime) {
                    lastData = data;
                    lastestDataTime = data.timestamp.getTime();
                    isFutureTime = false;
                }
                mAppDatabase.muscleMassDao().insert(data);
            }
            if (lastData != null && mMainBeingId.equals(lastData.userBeingId)) {
                ReadingsData readingsData = new ReadingsData(lastData.timestamp,
                        15, String.valueOf(lastData.value), lastData.modelName);
                mAppDatabase.readingsDao().insert(readingsData);
            }
            return null;
        }
    }

    /**
     * Body-water version, using type code 16.
     */
    private class InsertBWTask extends AsyncTask<List<BodyWater>, Void, Void> {
        @Override
        protected Void doInBackground(List<BodyWater>... params) {
            List<BodyWater> paramsList = params[0];
            long lastestDataTime = mAppDatabase.readingsDao().getLatestDataTime(16);
            boolean isFutureTime = getFutureDbTime(lastestDataTime);
            BodyWater lastData = null;
            for (BodyWater data : paramsList) {
                if (lastestDataTime < data.timestamp.getTime() || isFutureTime) {
                    lastData = data;
                    lastestDataTime = data.timestamp.getTime();
                    isFutureTime = false;
                }
                mAppDatabase.bodyWaterDao().insert(data);
            }

            if (lastData != null && mMainBeingId.equals(lastData.userBeingId)) {
                ReadingsData readingsData = new ReadingsData(lastData.timestamp,
                        16, String.valueOf(lastData.value), lastData.modelName);
                mAppDatabase.readingsDao().insert(readingsData);
            }

            return null;
        }
    }

    /**
     * PM10 version, using type code 14.
     */
    private class InsertPm10Task extends AsyncTask<List<Pm10>, Void, Void> {
        @Override
        protected Void doInBackground(List<Pm10>... params) {
            List<Pm10> paramsList = params[0];
            long lastestDataTime = mAppDatabase.readingsDao().getLatestDataTime(14);
            boolean isFutureTime = getFutureDbTime(lastestDataTime);
            Pm10 lastData = null;
            for (Pm10 data : paramsList) {
                if (lastestDataTime < data.timestamp.getTime() || isFutureTime) {
                    lastData = data;
                    lastestDataTime = data.timestamp.getTime();
                    isFutureTime = false;
                }
                mAppDatabase.pm10Dao().insert(data);
            }
            if (lastData != null && mMainBeingId.equals(lastData.userBeingId)) {
                ReadingsData readingsData = new ReadingsData(lastData.timestamp,
                        14, String.valueOf(lastData.pm10), lastData.modelName);
                mAppDatabase.readingsDao().insert(readingsData);
            }

            return null;
        }
    }

    /**
     * PM2.5 version, using type code 13.
     */
    private class InsertPm25Task extends AsyncTask<List<Pm2_5>, Void, Void> {
        @Override
        protected Void doInBackground(List<Pm2_5>... params) {
            List<Pm2_5> paramsList = params[0];
            long lastestDataTime = mAppDatabase.readingsDao().getLatestDataTime(13);
            boolean isFutureTime = getFutureDbTime(lastestDataTime);
            Pm2_5 lastData = null;
            for (Pm2_5 data : paramsList) {
                if (lastestDataTime < data.timestamp.getTime() || isFutureTime) {
                    lastData = data;
                    lastestDataTime = data.timestamp.getTime();
                    isFutureTime = false;
                }
                mAppDatabase.pm2_5Dao().insert(data);
            }
            if (lastData != null && mMainBeingId.equals(lastData.userBeingId)) {
                ReadingsData readingsData = new ReadingsData(lastData.timestamp,
                        13, String.valueOf(lastData.pm2_5), lastData.modelName);
                mAppDatabase.readingsDao().insert(readingsData);
            }
            return null;
        }
    }

    /**
     * TVOCs version, using type code 12.
     */
    private class InsertTvocTask extends AsyncTask<List<Tvocs>, Void, Void> {
        @Override
        protected Void doInBackground(List<Tvocs>... params) {
            List<Tvocs> paramsList = params[0];
            long lastestDataTime = mAppDatabase.readingsDao().getLatestDataTime(12);
            boolean isFutureTime = getFutureDbTime(lastestDataTime);
            Tvocs lastData = null;
            for (Tvocs data : paramsList) {
                if (lastestDataTime < data.timestamp.getTime() || isFutureTime) {
                    lastData = data;
                    lastestDataTime = data.timestamp.getTime();
                    isFutureTime = false;
                }
                mAppDatabase.tvocsDao().insert(data);
            }
            if (lastData != null && mMainBeingId.equals(lastData.userBeingId)) {
                ReadingsData readingsData = new ReadingsData(lastData.timestamp,
                        12, String.valueOf(lastData.tvocs), lastData.modelName);
                mAppDatabase.readingsDao().insert(readingsData);
            }
            return null;
        }
    }

    /**
     * CO2 version, using type code 11.
     */
    private class InsertCo2Task extends AsyncTask<List<Co2>, Void, Void> {
        @Override
        protected Void doInBackground(List<Co2>... params) {
            List<Co2> paramsList = params[0];
            long lastestDataTime = mAppDatabase.readingsDao().getLatestDataTime(11);
            boolean isFutureTime = getFutureDbTime(lastestDataTime);
            Co2 lastData = null;

            for (Co2 data : paramsList) {
                if (lastestDataTime < data.timestamp.getTime() || isFutureTime) {
                    lastData = data;
                    lastestDataTime = data.timestamp.getTime();
                    isFutureTime = false;
                }
                mAppDatabase.co2Dao().insert(data);
            }
            if (lastData != null && mMainBeingId.equals(lastData.userBeingId)) {
                ReadingsData readingsData = new ReadingsData(lastData.timestamp,
                        11, String.valueOf(lastData.co2), lastData.modelName);
                mAppDatabase.readingsDao().insert(readingsData);
            }
            return null;
        }
    }

    /**
     * Ambient-temperature version, using type code 17.
     */
    private class InsertTemperTask extends AsyncTask<List<Temper>, Void, Void> {
        @Override
        protected Void doInBackground(List<Temper>... params) {
            List<Temper> paramsList = params[0];
            long lastestDataTime = mAppDatabase.readingsDao().getLatestDataTime(17);
            boolean isFutureTime = getFutureDbTime(lastestDataTime);
            Temper lastData = null;
            for (Temper data : paramsList) {
                if (lastestDataTime < data.timestamp.getTime() || isFutureTime) {
                    lastData = data;
                    lastestDataTime = data.timestamp.getTime();
                    isFutureTime = false;
                }
                mAppDatabase.temperDao().insert(data);
            }
            if (lastData != null && mMainBeingId.equals(lastData.userBeingId)) {
                ReadingsData readingsData = new ReadingsData(lastData.timestamp,
                        17, String.valueOf(lastData.temper), lastData.modelName);
                mAppDatabase.readingsDao().insert(readingsData);
            }
            return null;
        }
    }

    /**
     * Body-temperature version, using type code 19. It also fills in a model name for the summary
     * when the reading has none.
     */
    private class InsertBodyTemperTask extends AsyncTask<List<BodyTemper>, Void, Void> {
        @Override
        protected Void doInBackground(List<BodyTemper>... params) {
            List<BodyTemper> paramsList = params[0];
            long lastestDataTime = mAppDatabase.readingsDao().getLatestDataTime(19);
            boolean isFutureTime = getFutureDbTime(lastestDataTime);
            BodyTemper lastData = null;
            // Stays "" when no reading is picked; in that case no summary is written, so the empty
            // name is never stored.
            String modelName = "";
            for (BodyTemper data : paramsList) {
                if (lastestDataTime < data.timestamp.getTime() || isFutureTime) {
                    lastData = data;
                    lastestDataTime = data.timestamp.getTime();
                    isFutureTime = false;
                    // Set in the same branch that picks lastData, so it always belongs to the
                    // chosen reading. A null or empty model name falls back to the app's string
                    // resource.
                    modelName = (data.modelName != null  && !data.modelName.isEmpty())?
                            data.modelName : mContext.getString(R.string.dev_name_ut_201);
                    mLog.debug("InsertBodyTemperTask, modelName: " + modelName);
                }
                mAppDatabase.bodyTemperDao().insert(data);
            }
            if (lastData != null && mMainBeingId.equals(lastData.userBeingId)) {
                ReadingsData readingsData = new ReadingsData(lastData.timestamp,
                        19, String.valueOf(lastData.bodyTemper), modelName);
                mAppDatabase.readingsDao().insert(readingsData);
            }
            return null;
        }
    }

    /**
     * Humidity version, using type code 18.
     */
    private class InsertRhTask extends AsyncTask<List<Rh>, Void, Void> {
        @Override
        protected Void doInBackground(List<Rh>... params) {
            List<Rh> paramsList = params[0];
            long lastestDataTime = mAppDatabase.readingsDao().getLatestDataTime(18);
            boolean isFutureTime = getFutureDbTime(lastestDataTime);
            Rh lastData = null;
            for (Rh data : paramsList) {
                if (lastestDataTime < data.timestamp.getTime() || isFutureTime) {
                    lastData = data;
                    lastestDataTime = data.timestamp.getTime();
                    isFutureTime = false;
                }
                mAppDatabase.rhDao().insert(data);
            }
            if (lastData != null && mMainBeingId.equals(lastData.userBeingId)) {
                ReadingsData readingsData = new ReadingsData(lastData.timestamp,
                        18, String.valueOf(lastData.rh), lastData.modelName);
                mAppDatabase.readingsDao().insert(readingsData);
            }
            return null;
        }
    }

    // Whether the stored latest time lies in the future, compared at second precision.
    private boolean getFutureDbTime(long dbTime) {
        // Both sides are cut to whole seconds, so a stored time less than a second ahead of now
        // does not count as future.
        long todayTime = System.currentTimeMillis() / 1000;
        // Example: with now at 1_700_000_000_500 ms and a stored time of 1_700_000_000_900 ms,
        // both become 1_700_000_000 s and the result is false. A stored time of 1_700_000_001_000
        // ms gives true.
        boolean isFuturetime = ((dbTime / 1000) > todayTime);
        mLog.info("HistoryRepositoryImpl", "getFutureDbTime: " + isFuturetime);
        return isFuturetime;
    }
}
