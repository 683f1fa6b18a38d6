/*
 * Reads and writes per-member health records through DAOs taken from one shared database instance.
 * Most list reads follow one path: the public method wraps the member id and callback in a small
 * AsyncTask, the task asks one DAO for a LiveData list on a worker thread, and onPostExecute hands
 * that LiveData to the callback on the main thread. The abnormal-message reads and the
 * dietary-record deletion use AsyncTask's default serial executor, while the other list reads use
 * the thread pool. Single-record lookups and inserts call the DAO directly on the calling thread
 * and return its result. Tracker lookups turn a timestamp into a day key: either a year plus
 * day-of-year string, or the day's 23:59:59 instant.
 */
package com.galdador.abeing_gateway.data.tables;

import android.arch.lifecycle.LiveData;
import android.content.Context;
import android.os.AsyncTask;
import android.support.annotation.NonNull;

import com.galdador.abeing_gateway.data.AppDatabase;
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

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class MemberRepositoryImpl implements MemberRepository{
    /**
     * The only state of the repository. It is set once in the constructor and read by every
     * method. The inner task classes reach it through their enclosing repository because they are
     * non-static.
     */
    private AppDatabase mAppDatabase;

    /**
     * Every repository built here shares the database instance returned by getInstance for
     * this context.
     */
    public MemberRepositoryImpl(Context context) {
        mAppDatabase = AppDatabase.getInstance(context);
    }

    @Override
    public void getDietaryRecords(String userBeingId, @NonNull LoadDietaryRecordCallback callback) {
        // Tasks on THREAD_POOL_EXECUTOR can run in parallel. When several reads are started
        // together, their callbacks may arrive in any order rather than in the order of the calls.
        new GetDietaryRecordTask(userBeingId, callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    /**
     * The member id and callback are captured at construction and not changed afterwards. A new
     * task is built per call because an AsyncTask instance can execute only once.
     */
    private class GetDietaryRecordTask extends AsyncTask<Void, Void, LiveData<List<DietaryRecord>>> {

        private final LoadDietaryRecordCallback mCallback;
        private String mUserBeingId;

        GetDietaryRecordTask(String setUserBeingId, @NonNull LoadDietaryRecordCallback callback) {
            mCallback = callback;
            mUserBeingId = setUserBeingId;
        }

        @Override
        protected LiveData<List<DietaryRecord>> doInBackground(Void... voids) {
            // Runs on a worker thread. Whatever the DAO returns is handed to onPostExecute
            // unchanged.
            return mAppDatabase.dietaryDao().getDietaryRecords(mUserBeingId);
        }

        @Override
        protected void onPostExecute(LiveData<List<DietaryRecord>> dietaryRecords) {
            // Called on the main thread after doInBackground. The caller gets a LiveData holder
            // rather than rows, and must observe it to receive the list.
            mCallback.onDietaryRecordsLoaded(dietaryRecords);
        }
    }

    @Override
    public void getWaterRecords(String userBeingId, @NonNull LoadWaterRecordCallback callback) {
        // Same flow as the dietary read, against the water DAO, and reported through
        // onWaterRecordsLoaded instead of a generic method.
        new GetWaterRecordTask(userBeingId, callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    private class GetWaterRecordTask extends AsyncTask<Void, Void, LiveData<List<WaterRecord>>> {
        private final LoadWaterRecordCallback mCallback;
        private String mUserBeingId;

        GetWaterRecordTask(String setUserBeingId, @NonNull LoadWaterRecordCallback callback) {
            mCallback = callback;
            mUserBeingId = setUserBeingId;
        }

        @Override
        protected LiveData<List<WaterRecord>> doInBackground(Void... voids) {
            return mAppDatabase.waterDao().getWaterRecords(mUserBeingId);
        }

        @Override
        protected void onPostExecute(LiveData<List<WaterRecord>> waterRecords2) {
            mCallback.onWaterRecordsLoaded(waterRecords2);
        }
    }


    @Override
    public void getBpmHistoryData(String userBeingId, @NonNull LoadBpmCallback callback) {
        // From here through getRhHistoryData, each history method follows the dietary pattern with
        // its own DAO query and reports through its callback's onDataLoaded.
        new GetBpmTask(userBeingId, callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    private class GetBpmTask extends AsyncTask<Void, Void, LiveData<List<Bpm>>> {
        private final LoadBpmCallback mCallback;
        private String mUserBeingId;

        GetBpmTask(String setUserBeingId, @NonNull LoadBpmCallback callback) {
            mCallback = callback;
            mUserBeingId = setUserBeingId;
        }

        @Override
        protected LiveData<List<Bpm>> doInBackground(Void... voids) {
            // The member id is the only query argument. No time range is applied here, so any
            // limiting of the history is up to the DAO.
            return mAppDatabase.bpmDao().getBpmDatas(mUserBeingId);
        }

        @Override
        protected void onPostExecute(LiveData<List<Bpm>> bpm) {
            // This is LoadBpmCallback.onDataLoaded. Each record type has its own callback
            // interface, so one object serves several of these reads only if it implements each
            // interface.
            mCallback.onDataLoaded(bpm);
        }
    }

    @Override
    public void getBgHistoryData(String userBeingId, @NonNull LoadBgCallback callback) {
        new GetBgTask(userBeingId, callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    private class GetBgTask extends AsyncTask<Void, Void, LiveData<List<Bg>>> {
        private final LoadBgCallback mCallback;
        private String mUserBeingId;

        GetBgTask(String setUserBeingId, @NonNull LoadBgCallback callback) {
            mCallback = callback;
            mUserBeingId = setUserBeingId;
        }

        @Override
        protected LiveData<List<Bg>> doInBackground(Void... voids) {
            // Same worker-thread query shape as the other history tasks, against the Bg DAO.
            return mAppDatabase.bgDao().getBgDatas(mUserBeingId);
        }

        @Override
        protected void onPostExecute(LiveData<List<Bg>> bg) {
            mCallback.onDataLoaded(bg);
        }
    }

    @Override
    public void getHrHistoryData(String userBeingId, @NonNull LoadHrCallback callback) {
        new GetHrTask(userBeingId, callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    private class GetHrTask extends AsyncTask<Void, Void, LiveData<List<Hr>>> {
        private final LoadHrCallback mCallback;
        private String mUserBeingId;

        GetHrTask(String setUserBeingId, @NonNull LoadHrCallback callback) {
            mCallback = callback;
            mUserBeingId = setUserBeingId;
        }

        @Override
        protected LiveData<List<Hr>> doInBackground(Void... voids) {
            return mAppDatabase.hrDao().getHrDatas(mUserBeingId);
        }

        @Override
        protected void onPostExecute(LiveData<List<Hr>> hr) {
            // Delivered on the main thread, so the callback can touch views directly.
            mCallback.onDataLoaded(hr);
        }
    }

    @Override
    public void getAfibHistoryData(String userBeingId, @NonNull LoadAfibCallback callback) {
        new GetAfibTask(userBeingId, callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    private class GetAfibTask extends AsyncTask<Void, Void, LiveData<List<Afib>>> {
        private final LoadAfibCallback mCallback;
        private String mUserBeingId;

        GetAfibTask(String setUserBeingId, @NonNull LoadAfibCallback callback) {
            mCallback = callback;
            mUserBeingId = setUserBeingId;
        }

        @Override
        protected LiveData<List<Afib>> doInBackground(Void... voids) {
            return mAppDatabase.afibDao().getAfibDatas(mUserBeingId);
        }

        @Override
        protected void onPostExecute(LiveData<List<Afib>> data) {
            // A null LiveData from the DAO would reach the callback as null; nothing here
            // substitutes an empty holder.
            mCallback.onDataLoaded(data);
        }
    }

    @Override
    public void getRhrHistoryData(String userBeingId, @NonNull LoadRhrCallback callback) {
        new GetRhrTask(userBeingId, callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    private class GetRhrTask extends AsyncTask<Void, Void, LiveData<List<Rhr>>> {
        private final LoadRhrCallback mCallback;
        private String mUserBeingId;

        GetRhrTask(String setUserBeingId, @NonNull LoadRhrCallback callback) {
            mCallback = callback;
            mUserBeingId = setUserBeingId;
        }

        @Override
        protected LiveData<List<Rhr>> doInBackground(Void... voids) {
            return mAppDatabase.rhrDao().getRhrDatas(mUserBeingId);
        }

        @Override
        protected void onPostExecute(LiveData<List<Rhr>> data) {
            mCallback.onDataLoaded(data);
        }
    }

    @Override
    public void getStepHistoryData(String userBeingId, @NonNull LoadStepCallback callback) {
        new GetStepTask(userBeingId, callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    private class GetStepTask extends AsyncTask<Void, Void, LiveData<List<Step>>> {
        private final LoadStepCallback mCallback;
        private String mUserBeingId;

        GetStepTask(String setUserBeingId, @NonNull LoadStepCallback callback) {
            mCallback = callback;
            mUserBeingId = setUserBeingId;
        }

        @Override
        protected LiveData<List<Step>> doInBackground(Void... voids) {
            // Step history is read by member id alone, like every other history query in this
            // class.
            return mAppDatabase.stepDao().getStepDatas(mUserBeingId);
        }

        @Override
        protected void onPostExecute(LiveData<List<Step>> data) {
            mCallback.onDataLoaded(data);
        }
    }

    @Override
    public void getSleepHistoryData(String userBeingId, @NonNull LoadSleepCallback callback) {
        new GetSleepTask(userBeingId, callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    private class GetSleepTask extends AsyncTask<Void, Void, LiveData<List<Sleep>>> {
        private final LoadSleepCallback mCallback;
        private String mUserBeingId;

        GetSleepTask(String setUserBeingId, @NonNull LoadSleepCallback callback) {
            mCallback = callback;
            mUserBeingId = setUserBeingId;
        }

        @Override
        protected LiveData<List<Sleep>> doInBackground(Void... voids) {
            // The sleep query follows the same single-argument DAO shape.
            return mAppDatabase.sleepDao().getSleepDatas(mUserBeingId);
        }

        @Override
        protected void onPostExecute(LiveData<List<Sleep>> data) {
            mCallback.onDataLoaded(data);
        }
    }

    @Override
    public void getWeightHistoryData(String userBeingId, @NonNull LoadWeightCallback callback) {
        new GetWeightTask(userBeingId, callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    private class GetWeightTask extends AsyncTask<Void, Void, LiveData<List<Weight>>> {
        private final LoadWeightCallback mCallback;
        private String mUserBeingId;

        GetWeightTask(String setUserBeingId, @NonNull LoadWeightCallback callback) {
            mCallback = callback;
            mUserBeingId = setUserBeingId;
        }

        @Override
        protected LiveData<List<Weight>> doInBackground(Void... voids) {
            // Weight rows come from weightDao. The body-composition reads that follow each use
            // their own DAO in the same way.
            return mAppDatabase.weightDao().getWeightDatas(mUserBeingId);
        }

        @Override
        protected void onPostExecute(LiveData<List<Weight>> data) {
            mCallback.onDataLoaded(data);
        }
    }

    @Override
    public void getBfpHistoryData(String userBeingId, @NonNull LoadBfpCallback callback) {
        new GetBfpTask(userBeingId, callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    private class GetBfpTask extends AsyncTask<Void, Void, LiveData<List<Bfp>>> {
        private final LoadBfpCallback mCallback;
        private String mUserBeingId;

        GetBfpTask(String setUserBeingId, @NonNull LoadBfpCallback callback) {
            mCallback = callback;
            mUserBeingId = setUserBeingId;
        }

        @Override
        protected LiveData<List<Bfp>> doInBackground(Void... voids) {
            return mAppDatabase.bfpDao().getBfpDatas(mUserBeingId);
        }

        @Override
        protected void onPostExecute(LiveData<List<Bfp>> data) {
            mCallback.onDataLoaded(data);
        }
    }

    @Override
    public void getBmiHistoryData(String userBeingId, @NonNull LoadBmiCallback callback) {
        new GetBmiTask(userBeingId, callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    private class GetBmiTask extends AsyncTask<Void, Void, LiveData<List<Bmi>>> {
        private final LoadBmiCallback mCallback;
        private String mUserBeingId;

        GetBmiTask(String setUserBeingId, @NonNull LoadBmiCallback callback) {
            mCallback = callback;
            mUserBeingId = setUserBeingId;
        }

        @Override
        protected LiveData<List<Bmi>> doInBackground(Void... voids) {
            return mAppDatabase.bmiDao().getBmiDatas(mUserBeingId);
        }

        @Override
        protected void onPostExecute(LiveData<List<Bmi>> data) {
            mCallback.onDataLoaded(data);
        }
    }

    @Override
    public void getBmrHistoryData(String userBeingId, @NonNull LoadBmrCallback callback) {
        new GetBmrTask(userBeingId, callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    private class GetBmrTask extends AsyncTask<Void, Void, LiveData<List<Bmr>>> {
        private final LoadBmrCallback mCallback;
        private String mUserBeingId;

        GetBmrTask(String setUserBeingId, @NonNull LoadBmrCallback callback) {
            mCallback = callback;
            mUserBeingId = setUserBeingId;
        }

        @Override
        protected LiveData<List<Bmr>> doInBackground(Void... voids) {
            return mAppDatabase.bmrDao().getBmrDatas(mUserBeingId);
        }

        @Override
        protected void onPostExecute(LiveData<List<Bmr>> data) {
            mCallback.onDataLoaded(data);
        }
    }

    @Override
    public void getMuscleMassHistoryData(String userBeingId, @NonNull LoadMuscleMassCallback callback)
    {
        // @NonNull on callback is only an annotation and nothing here checks it. A null callback
        // would throw in onPostExecute on the main thread.
        new GetMuscleMassTask(userBeingId, callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    private class GetMuscleMassTask extends AsyncTask<Void, Void, LiveData<List<MuscleMass>>> {
        private final LoadMuscleMassCallback mCallback;
        private String mUserBeingId;

        GetMuscleMassTask(String setUserBeingId, @NonNull LoadMuscleMassCallback callback) {
            mCallback = callback;
            mUserBeingId = setUserBeingId;
        }

        @Override
        protected LiveData<List<MuscleMass>> doInBackground(Void... voids) {
            return mAppDatabase.muscleMassDao().getMuscleMassDatas(mUserBeingId);
        }

        @Override
        protected void onPostExecute(LiveData<List<MuscleMass>> data) {
            mCallback.onDataLoaded(data);
        }
    }

    @Override
    public void getBodyWaterHistoryData(String userBeingId, @NonNull LoadBodyWaterCallback callback)
    {
        new GetBodyWaterTask(userBeingId, callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    private class GetBodyWaterTask extends AsyncTask<Void, Void, LiveData<List<BodyWater>>> {
        private final LoadBodyWaterCallback mCallback;
        private String mUserBeingId;

        GetBodyWaterTask(String setUserBeingId, @NonNull LoadBodyWaterCallback callback) {
            mCallback = callback;
            mUserBeingId = setUserBeingId;
        }

        @Override
        protected LiveData<List<BodyWater>> doInBackground(Void... voids) {
            // Body-water history is read on the pool exactly like muscle mass above.
            return mAppDatabase.bodyWaterDao().getBodyWaterDatas(mUserBeingId);
        }

        @Override
        protected void onPostExecute(LiveData<List<BodyWater>> data) {
            mCallback.onDataLoaded(data);
        }
    }

    @Override
    public void getBodyTemperHistoryData(String userBeingId, @NonNull LoadBodyTemperCallback callback)
    {
        new GetBodyTemperTask(userBeingId, callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    private class GetBodyTemperTask extends AsyncTask<Void, Void, LiveData<List<BodyTemper>>> {
        private final LoadBodyTemperCallback mCallback;
        private String mUserBeingId;

        GetBodyTemperTask(String setUserBeingId, @NonNull LoadBodyTemperCallback callback) {
            mCallback = callback;
            mUserBeingId = setUserBeingId;
        }

        @Override
        protected LiveData<List<BodyTemper>> doInBackground(Void... voids) {
            // Note the distinct DAOs: bodyTemperDao here and temperDao in the next method, each
            // reached through its own callback type.
            return mAppDatabase.bodyTemperDao().getBodyTemperDatas(mUserBeingId);
        }

        @Override
        protected void onPostExecute(LiveData<List<BodyTemper>> data) {
            mCallback.onDataLoaded(data);
        }
    }

    @Override
    public void getTemperHistoryData(String userBeingId, @NonNull LoadTemperCallback callback)
    {
        new GetTemperTask(userBeingId, callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    private class GetTemperTask extends AsyncTask<Void, Void, LiveData<List<Temper>>> {
        private final LoadTemperCallback mCallback;
        private String mUserBeingId;

        GetTemperTask(String setUserBeingId, @NonNull LoadTemperCallback callback) {
            mCallback = callback;
            mUserBeingId = setUserBeingId;
        }

        @Override
        protected LiveData<List<Temper>> doInBackground(Void... voids) {
            return mAppDatabase.temperDao().getTemperDatas(mUserBeingId);
        }

        @Override
        protected void onPostExecute(LiveData<List<Temper>> data) {
            mCallback.onDataLoaded(data);
        }
    }

    @Override
    public void getRhHistoryData(String userBeingId, @NonNull LoadRhCallback callback)
    {
        new GetRhTask(userBeingId, callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    private class GetRhTask extends AsyncTask<Void, Void, LiveData<List<Rh>>> {
        private final LoadRhCallback mCallback;
        private String mUserBeingId;

        GetRhTask(String setUserBeingId, @NonNull LoadRhCallback callback) {
            mCallback = callback;
            mUserBeingId = setUserBeingId;
        }

        @Override
        protected LiveData<List<Rh>> doInBackground(Void... voids) {
            // Last of the thread-pool history reads. Later methods run either synchronously or on
            // the serial executor, except getMemberDietaryDates.
            return mAppDatabase.rhDao().getRhDatas(mUserBeingId);
        }

        @Override
        protected void onPostExecute(LiveData<List<Rh>> data) {
            mCallback.onDataLoaded(data);
        }
    }

    @Override
    public DietaryDate getDietaryDate (String userBeingId, long timestamp){
        // Runs synchronously on the caller's thread with no AsyncTask. The DAO's hasData result
        // for this member and timestamp is returned as is.
        return mAppDatabase.dietaryDateDao().hasData(userBeingId, timestamp);
    }

    @Override
    public long insertDietaryDate(DietaryDate dietaryDate){
        // Synchronous insert; the long returned is the DAO's insert result passed straight
        // through.
        return mAppDatabase.dietaryDateDao().insert(dietaryDate);
    }

    @Override
    public void getMemberDietaryDates(String setUserBeingId, @NonNull LoadDietaryDateCallback callback) {
        // The dietary-date list for the member is fetched on the thread pool and reported through
        // onDietaryDateLoaded.
        new GetDietaryDateListTask(setUserBeingId, callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    public class GetDietaryDateListTask extends AsyncTask<Void, Void, LiveData<List<DietaryDate>>> {

        private final LoadDietaryDateCallback mCallback;
        private String mUserBeingId;

        GetDietaryDateListTask(String setUserBeingId, @NonNull LoadDietaryDateCallback callback) {
            mCallback = callback;
            mUserBeingId = setUserBeingId;
        }

        @Override
        protected LiveData<List<DietaryDate>> doInBackground(Void... voids) {
            return mAppDatabase.dietaryDateDao().getHasDietaryDateList(mUserBeingId);
        }

        @Override
        protected void onPostExecute(LiveData<List<DietaryDate>> dietaryDates) {
            // AsyncTask's own onPostExecute does nothing, so calling it first does not change
            // behavior.
            super.onPostExecute(dietaryDates);
            mCallback.onDietaryDateLoaded(dietaryDates);
        }
    }

    @Override
    public void getAbMsgDatas(String userBeingId, @NonNull LoadAbMsgDataCallback callback)
    {
        // execute() uses AsyncTask's default serial executor. This read therefore waits behind any
        // earlier task started with execute(), such as the dietary-record deletion, rather than
        // running on the pool.
        new GetAbMsgDataTask(userBeingId, callback).execute();
    }
    private class GetAbMsgDataTask extends AsyncTask<Void, Void, LiveData<List<AbnormalMsg>>> {
        private final LoadAbMsgDataCallback mCallback;
        private String mUserBeingId;

        GetAbMsgDataTask(String setUserBeingId, @NonNull LoadAbMsgDataCallback callback) {
            mUserBeingId = setUserBeingId;
            mCallback = callback;
        }

        @Override
        protected LiveData<List<AbnormalMsg>> doInBackground(Void... voids) {
            return mAppDatabase.abMsgDao().getAbMsgs(mUserBeingId);
        }

        @Override
        protected void onPostExecute(LiveData<List<AbnormalMsg>> List) {
            // Both abnormal-message reads report through the same onMsgDataLoaded method, so one
            // LoadAbMsgDataCallback can serve the per-member list or the unfiltered one.
            mCallback.onMsgDataLoaded(List);
        }
    }

    @Override
    public void getAllAbMsgs(@NonNull LoadAbMsgDataCallback callback)
    {
        // No member id is passed here; the scope of the result is whatever the DAO's getAllAbMsgs
        // query returns.
        new GetAllAbMsgDataTask(callback).execute();
    }
    private class GetAllAbMsgDataTask extends AsyncTask<Void, Void, LiveData<List<AbnormalMsg>>> {
        private final LoadAbMsgDataCallback mCallback;

        GetAllAbMsgDataTask(@NonNull LoadAbMsgDataCallback callback) {
            mCallback = callback;
        }

        @Override
        protected LiveData<List<AbnormalMsg>> doInBackground(Void... voids) {
            return mAppDatabase.abMsgDao().getAllAbMsgs();
        }

        @Override
        protected void onPostExecute(LiveData<List<AbnormalMsg>> List) {
            mCallback.onMsgDataLoaded(List);
        }
    }

    @Override
    public AbnormalMsg getAbMsgLatestTime(AbnormalMsg abnormalMsg)
    {
        // Only the message's userBeingId and strId fields form the lookup; its other fields are
        // ignored. A null argument throws NullPointerException before the DAO is reached. This
        // runs on the caller's thread.
        return mAppDatabase.abMsgDao().getAbMsgLatestTime(abnormalMsg.userBeingId, abnormalMsg.strId);
    }

    @Override
    public long insertAbMsgData(AbnormalMsg abnormalMsg)
    {
        // Synchronous insert returning the DAO's long result.
        return mAppDatabase.abMsgDao().insert(abnormalMsg);
    }


    @Override
    public void removeDuplicateDietaryRecord(List<DietaryRecord> dietaryRecords) {
        // Fire-and-forget: there is no callback or return value, so the caller cannot tell when
        // deletion ends. Because it uses the serial executor, later execute() tasks such as the
        // abnormal-message reads start only after it finishes.
        new RemoveDuplicateDietaryRecordTask().execute(dietaryRecords);
    }
    private class RemoveDuplicateDietaryRecordTask extends AsyncTask<List<DietaryRecord>, Void, Void> {
        /**
         * Holds the list passed in. Only the first varargs element is used, and every record in it
         * is deleted with one DAO call per record, not as a batch.
         */
        List<DietaryRecord> dietaryRecords;
        @Override
        protected Void doInBackground(List<DietaryRecord>... lists) {
            // An empty list deletes nothing. A null list throws in the loop on the worker thread,
            // and no one is notified.
            dietaryRecords = lists[0];
            for( DietaryRecord dietaryRecord : dietaryRecords){
                mAppDatabase.dietaryDao().delete(dietaryRecord);
            }
            return null;
        }
    }

    @Override
    public long insertTrackerData(Tracker tracker)
    {
        // Synchronous insert on the caller's thread, returning the DAO's result.
        return mAppDatabase.trackerDao().insert(tracker);
    }

    @Override
    public List<Tracker> getTrackerDatas(String userBeingId, long timestamp)
    {
        // yyyy-DDD gives the year and the day of year, with the day padded to at least three
        // digits. For example, the 36th day of a year ends in -036. A new formatter is built per
        // call, and it uses the device's default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-DDD");

        Calendar calendar = Calendar.getInstance();
        // The calendar also uses the default zone. Any two timestamps within the same local day
        // therefore give the same string, and the DAO is queried with that string rather than the
        // timestamp.
        calendar.setTimeInMillis(timestamp);
        String date = sdf.format(calendar.getTime());

       // Runs on the caller's thread and returns the DAO's plain List directly, not wrapped in
       // LiveData.
       return mAppDatabase.trackerDao().getTrackerDatas(userBeingId, date);
    }

    /**
     * Checks whether the tracker record for the calendar's day exists and is flagged as synced.
     * The hour, minute, second and millisecond of the passed calendar are overwritten, so the
     * caller's instance is changed after this returns. Milliseconds are cleared, and the lookup
     * matches on the resulting exact millisecond value.
     */
    @Override
    public boolean isTrackerSynced(String userBeingId, Calendar calendar)
    {
        // Tracker records are keyed by the last second of the day
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 0);
        // The key is the day's 23:59:59 instant in the calendar's own time zone. For example, any
        // time on a given day maps to that day at 23:59:59 with zero milliseconds.
        Tracker tracker = mAppDatabase.trackerDao().getTrackerData( userBeingId, calendar.getTimeInMillis());

        // A missing record and a record whose isSynced is false both give false.
        return (tracker != null && tracker.isSynced);
    }

    @Override
    public Tracker getTrackerData(String userBeingId, long timestamp)
    {
        // The timestamp is passed unchanged, with none of the 23:59:59 rounding that
        // isTrackerSynced applies, so the caller must supply the exact value to match.
        return mAppDatabase.trackerDao().getTrackerData(userBeingId, timestamp);
    }
}
