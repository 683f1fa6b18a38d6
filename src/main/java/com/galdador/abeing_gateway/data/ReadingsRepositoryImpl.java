/*
 * Implements the readings contract over the shared app database. Reads run on the AsyncTask thread
 * pool and return LiveData through the callback on the main thread. Inserts run on AsyncTask's
 * default serial executor and report nothing back.
 */
package com.galdador.abeing_gateway.data;

import android.arch.lifecycle.LiveData;
import android.content.Context;
import android.os.AsyncTask;
import android.support.annotation.NonNull;

import com.galdador.abeing_gateway.data.tables.ReadingsData;

import java.util.List;

public class ReadingsRepositoryImpl implements ReadingsRepository {
    private AppDatabase mAppDatabase;
    private Context mContext;


    public ReadingsRepositoryImpl(Context context) {
        mAppDatabase = AppDatabase.getInstance(context);
        mContext = context;

    }

    @Override
    public void getReadings(@NonNull LoadReadingsCallback callback) {
        new GetReadingsTask(callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void insertReadings(@NonNull ReadingsData readingsData) {
        // execute() uses the default serial executor, so inserts run one at a time in the order
        // they were submitted, unlike getReadings.
        new InsertReadingsTask().execute(readingsData);

    }

    private class InsertReadingsTask extends AsyncTask<ReadingsData, Void, Void> {
        ReadingsData rData;

        @Override
        protected Void doInBackground(ReadingsData... readingsData) {
            // Only the first argument is used; any further readings passed to execute are ignored.
            rData = readingsData[0];
            // Readings are stored with the fixed type id 19
            String modelName = rData.modelName;
            // A new row is built instead of inserting rData: timestamp and modelName carry over,
            // and data is stored as its String.valueOf text.
            mAppDatabase.readingsDao().insert(new ReadingsData(rData.timestamp, 19, String.valueOf(rData.data), modelName));
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }

    private class GetReadingsTask extends AsyncTask<Void, Void, LiveData<List<ReadingsData>>> {
        private final LoadReadingsCallback mCallback;

        GetReadingsTask(@NonNull LoadReadingsCallback callback) {
            mCallback = callback;
        }

        @Override
        protected LiveData<List<ReadingsData>> doInBackground(Void... voids) {

            // Passes the DAO's LiveData through unchanged; no filtering happens here.
            return mAppDatabase.readingsDao().getLatestData();
        }

        @Override
        protected void onPostExecute(LiveData<List<ReadingsData>> readings) {
            mCallback.onReadingsLoaded(readings);
        }

    }
}
