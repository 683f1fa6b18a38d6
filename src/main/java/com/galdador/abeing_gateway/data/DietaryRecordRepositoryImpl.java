/*
 * Serves a user's dietary records, water records and the dates that have dietary data, each keyed
 * by a userBeingId, from the shared AppDatabase. The three list queries run through separate
 * AsyncTasks on the thread pool and come back as LiveData through their own callbacks. The
 * remaining lookups, counts, inserts and deletes call the dietary, water or dietary-date DAO
 * directly on the caller's thread. The class caches nothing between calls.
 */
package com.galdador.abeing_gateway.data;

import android.arch.lifecycle.LiveData;
import android.content.Context;
import android.os.AsyncTask;
import android.support.annotation.NonNull;

import com.galdador.abeing_gateway.data.tables.diet.DietaryDate;
import com.galdador.abeing_gateway.data.tables.diet.DietaryRecord;
import com.galdador.abeing_gateway.data.tables.diet.WaterRecord;

import java.util.List;

/**
 * Implementation of the Dietary Record repository.
 */
public class DietaryRecordRepositoryImpl implements DietaryRecordRepository {

    private AppDatabase mAppDatabase;

    public DietaryRecordRepositoryImpl(Context context) {
        mAppDatabase = AppDatabase.getInstance(context);
    }

    @Override
    public void getDietaryRecords(String userBeingId, @NonNull LoadDietaryRecordCallback callback) {
        // Each task captures userBeingId at creation, so a later change to the caller's variable
        // does not affect a query already started; tasks run in parallel on THREAD_POOL_EXECUTOR.
        new GetDietaryRecordTask(userBeingId, callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void)null);
    }

    @Override
    public DietaryRecord getDietary(long timeStamp, String userBeingId) {
        return mAppDatabase.dietaryDao().getDietary(timeStamp, userBeingId);
    }

    @Override
    public DietaryRecord getDietary(long timeStamp, String type, String userBeingId) {
        // Same lookup as the two-argument overload, with type as an extra filter passed through
        // unchanged to the DAO.
        return mAppDatabase.dietaryDao().getDietary(timeStamp, type, userBeingId);
    }

    @Override
    public int getOneDayRecordCount(String userBeingId, String datetime) {
        // Returns the DAO's count unchanged; datetime stays a String here, not a long timestamp
        // like the other lookups.
        return mAppDatabase.dietaryDao().getOneDayDietaryRecordsCount(userBeingId, datetime);
    }

    @Override
    public long insertDietary(DietaryRecord element) {
        return mAppDatabase.dietaryDao().insert(element);
    }

    @Override
    public void getWaterRecords(String userBeingId, @NonNull LoadWaterRecordCallback callback) {
        new GetWaterRecordTask(userBeingId, callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void)null);
    }

    @Override
    public WaterRecord getWaterRecord(long timeStamp, String userBeingId) {
        return mAppDatabase.waterDao().getWaterRecord(timeStamp, userBeingId);
    }

    @Override
    public long insertWater(WaterRecord element) {
        return mAppDatabase.waterDao().insert(element);
    }

    @Override
    public void getDietaryDates(String userBeingId, @NonNull LoadDietaryDateCallback callback) {
        new GetDietaryDateListTask(userBeingId, callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void)null);
    }

    @Override
    public boolean hasRestored(String userBeingId, long timeStamp) {
        // Returns true only when the DAO returns exactly 1; 0 gives false, and so would any other
        // value such as 2.
        return (mAppDatabase.dietaryDateDao().hasRestored(userBeingId, timeStamp) == 1);
    }

    @Override
    public long insertDietaryDate(DietaryDate element) {
        return mAppDatabase.dietaryDateDao().insert(element);
    }

    @Override
    public void deleteDietaryDate(DietaryDate element) {
        mAppDatabase.dietaryDateDao().delete(element);
    }

    @Override
    public DietaryDate getDietaryDate(String userBeingId, long timeStamp) {
        // Delegates to the DAO method named hasData, which returns the DietaryDate row itself, not
        // a flag.
        return mAppDatabase.dietaryDateDao().hasData(userBeingId, timeStamp);
    }

    @Override
    public DietaryDate getNextRestoreDate(String userBeingId) {
        // Passes only the user; which date counts as next is chosen by the DAO query.
        return mAppDatabase.dietaryDateDao().getNextRestoreDate(userBeingId);
    }

    @Override
    public void deleteDietary(DietaryRecord element) {
        mAppDatabase.dietaryDao().delete(element);
    }

    private class GetDietaryRecordTask
            extends AsyncTask<Void, Void, LiveData<List<DietaryRecord>>> {

        private final LoadDietaryRecordCallback mCallback;
        private String mUserBeingId;

        GetDietaryRecordTask(String userBeingId, @NonNull LoadDietaryRecordCallback callback) {
            mCallback = callback;
            mUserBeingId = userBeingId;
        }

        @Override
        protected LiveData<List<DietaryRecord>> doInBackground(Void... voids) {
            // The result goes to onPostExecute, which hands it to mCallback on the main thread.
            return mAppDatabase.dietaryDao().getDietaryRecords(mUserBeingId);
        }

        @Override
        protected void onPostExecute(LiveData<List<DietaryRecord>> dietaryList) {
            mCallback.onDietaryRecordsLoaded(dietaryList);
        }
    }

    private class GetWaterRecordTask
            extends AsyncTask<Void, Void, LiveData<List<WaterRecord>>> {

        private final LoadWaterRecordCallback mCallback;
        private String mUserBeingId;

        GetWaterRecordTask(String userBeingId, @NonNull LoadWaterRecordCallback callback) {
            mCallback = callback;
            mUserBeingId = userBeingId;
        }

        @Override
        protected LiveData<List<WaterRecord>> doInBackground(Void... voids) {
            return mAppDatabase.waterDao().getWaterRecords(mUserBeingId);
        }

        @Override
        protected void onPostExecute(LiveData<List<WaterRecord>> waterList) {
            mCallback.onWaterRecordsLoaded(waterList);
        }
    }

    /**
     * Unlike the other two task classes this one is public, though its package-private constructor
     * still keeps code outside this package from creating it.
     */
    public class GetDietaryDateListTask
            extends AsyncTask<Void, Void, LiveData<List<DietaryDate>>> {

        private final LoadDietaryDateCallback mCallback;
        private String mUserBeingId;

        GetDietaryDateListTask(String userBeingId, @NonNull LoadDietaryDateCallback callback) {
            mCallback = callback;
            mUserBeingId = userBeingId;
        }

        @Override
        protected LiveData<List<DietaryDate>> doInBackground(Void... voids) {
            return mAppDatabase.dietaryDateDao().getHasDietaryDateList(mUserBeingId);
        }

        @Override
        protected void onPostExecute(final LiveData<List<DietaryDate>> hasDietaryDateList) {
            // AsyncTask's base onPostExecute does nothing, so the super call adds no behaviour;
            // the callback then runs on the main thread.
            super.onPostExecute(hasDietaryDateList);
            mCallback.onDietaryDateLoaded(hasDietaryDateList);
        }
    }
}
