/*
 * Gives the app access to stored alarm records through the shared AppDatabase. The full list goes
 * through a GetAlarmDataTask and is handed back by callback. Single lookups, inserts, updates and
 * deletes call the alarm DAO directly on the caller's thread. The only state is the database
 * reference taken in the constructor.
 */
package com.galdador.abeing_gateway.data;

import android.arch.lifecycle.LiveData;
import android.content.Context;
import android.os.AsyncTask;
import android.support.annotation.NonNull;

import com.galdador.abeing_gateway.data.tables.alarm.AlarmData;

import java.util.List;

/**
 * Implementation of the Alarm repository.
 */
public class AlarmRepositoryImpl implements AlarmRepository{
    /**
     * All repositories share the database returned by AppDatabase.getInstance.
     */
    private AppDatabase mAppDatabase;

    public AlarmRepositoryImpl(Context context) {
        mAppDatabase = AppDatabase.getInstance(context);
    }

    @Override
    public void getAlarmDatas(@NonNull LoadAlarmDataCallback callback) {
        // execute() without an executor runs tasks one at a time on AsyncTask's serial executor,
        // unlike the other repositories here, which use the thread pool.
        new GetAlarmDataTask(callback).execute();
    }

    @Override
    public AlarmData getAlarmData(long timeStamp) {
        return mAppDatabase.alarmDao().getAlarmData(timeStamp);
    }

    @Override
    public long insertAlarmData(AlarmData element) {
        return mAppDatabase.alarmDao().insert(element);
    }

    @Override
    public void updateAlarmData(AlarmData element) {
        mAppDatabase.alarmDao().update(element);
    }

    @Override
    public void deleteAlarmData(AlarmData element) {
        mAppDatabase.alarmDao().delete(element);
    }

    private class GetAlarmDataTask
            extends AsyncTask<Void, Void, LiveData<List<AlarmData>>> {

        private final LoadAlarmDataCallback mCallback;

        GetAlarmDataTask(@NonNull LoadAlarmDataCallback callback) {
            mCallback = callback;
        }

        @Override
        protected LiveData<List<AlarmData>> doInBackground(Void... voids) {
            return mAppDatabase.alarmDao().getAllAlarmData();
        }

        @Override
        protected void onPostExecute(LiveData<List<AlarmData>> dataList) {
            // Runs on the main thread, so the callback receives the LiveData there and can observe
            // it directly.
            mCallback.onAlarmDataLoaded(dataList);
        }
    }
}
