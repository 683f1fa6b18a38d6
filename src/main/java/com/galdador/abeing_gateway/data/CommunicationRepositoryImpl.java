/*
 * Wraps the communication DAO of the shared AppDatabase. getCommunication loads the full list as
 * LiveData on a background task and returns it through a callback. Every other method calls the
 * DAO synchronously on the caller's thread.
 */
package com.galdador.abeing_gateway.data;

import android.arch.lifecycle.LiveData;
import android.content.Context;
import android.os.AsyncTask;
import android.support.annotation.NonNull;

import com.galdador.abeing_gateway.data.tables.communication.Communication;

import java.util.List;

/**
 * Implementation of the Communication repository.
 */
public class CommunicationRepositoryImpl implements CommunicationRepository {
    private AppDatabase mAppDatabase;

    public CommunicationRepositoryImpl(Context context) {
        mAppDatabase = AppDatabase.getInstance(context);
    }

    @Override
    public void getCommunication(@NonNull LoadCommunicationCallback callback) {
        // executeOnExecutor with THREAD_POOL_EXECUTOR lets this task run in parallel with other
        // AsyncTasks instead of waiting in the serial queue; the null argument only fills the Void
        // varargs.
        new GetCommunicationTask(callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void)null);
    }

    @Override
    public List<Communication> getAllComm() {
        return mAppDatabase.commDao().getCommList();
    }

    @Override
    public Communication getUnUploadComm() {
        // Returns a single record from the DAO query; what counts as un-uploaded, and which row is
        // picked when several match, is decided there.
        return mAppDatabase.commDao().getUnUploadComm();
    }

    @Override
    public long insertCommunication(Communication element) {
        return mAppDatabase.commDao().insert(element);
    }

    @Override
    public void updateCommunication(Communication element) {
        mAppDatabase.commDao().update(element);
    }

    @Override
    public void deleteCommunication(Communication element) {
        mAppDatabase.commDao().delete(element);
    }

    private class GetCommunicationTask
            extends AsyncTask<Void, Void, LiveData<List<Communication>>> {

        private final LoadCommunicationCallback mCallback;

        GetCommunicationTask(@NonNull LoadCommunicationCallback callback) {
            mCallback = callback;
        }

        @Override
        protected LiveData<List<Communication>> doInBackground(Void... voids) {
            return mAppDatabase.commDao().getAllCommData();
        }

        @Override
        protected void onPostExecute(LiveData<List<Communication>> commList) {
            // Delivered on the main thread.
            mCallback.onCommunicationLoaded(commList);
        }
    }
}
