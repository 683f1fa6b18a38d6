/*
 * Serves profile records from the local app database in two ways: blocking methods that call
 * profileDao directly on the caller's thread, and callback methods that start an AsyncTask on the
 * shared thread pool. Each task queries profileDao in doInBackground and passes the result to the
 * caller's callback in onPostExecute, which AsyncTask runs on the main thread. The tasks are inner
 * classes, so they all use the same mAppDatabase set in the constructor. Most async results are
 * LiveData holders that callers observe; loadProfileTask instead hands over a plain Profile.
 */
package com.galdador.abeing_gateway.data;

import android.arch.lifecycle.LiveData;
import android.content.Context;
import android.os.AsyncTask;
import android.support.annotation.NonNull;

import com.galdador.abeing_gateway.data.tables.Profile;

import java.util.List;

/**
 * Local data source
 */
public class ProfileRepositoryImpl implements ProfileRepository {
    /**
     * Every repository built through AppDatabase.getInstance reads and writes through this
     * database, so profile data lasts only as long as that database does.
     */
    private AppDatabase mAppDatabase;

    /**
     * Gets the database from AppDatabase.getInstance, so a Context is needed before any read or
     * write can run.
     */
    public ProfileRepositoryImpl(Context context) {
        mAppDatabase = AppDatabase.getInstance(context);
    }

    @Override
    public long insertProfile(Profile profile) {
        // Runs on the calling thread with no task around it, and returns the long that the DAO
        // insert reports.
        return mAppDatabase.profileDao().insert(profile);
    }

    @Override
    public void loadProfile(@NonNull LoadLiveProfileCallback callback) {
        new GetProfileTask(callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void loadProfile(@NonNull LoadProfileCallback callback){
        new loadProfileTask(callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public Profile loadProfile() {
        return mAppDatabase.profileDao().getProfile();
    }

    @Override
    public Profile loadProfileByBeingId(String beingId) {
        return mAppDatabase.profileDao().getProfileByBeingId(beingId);
    }

    @Override
    public Profile loadProfileById(long id) {
        return mAppDatabase.profileDao().getProfileById(id);
    }

    @Override
    public void getLiveDataProfileById(long id, @NonNull LoadLiveProfileCallback callback) {
        new LoadProfileByIdTask(id, callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void loadFollowing(@NonNull LoadFollowingCallback callback) {
        new GetFollowingProfileTask(callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void loadFollower(@NonNull LoadFollowerCallback callback) {
        new GetFollowerProfileTask(callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public List<Profile> loadFollowingAndFoloower() {
        return mAppDatabase.profileDao().getFollowingAndFollower();
    }

    @Override
    public void deleteProfile(String beingId) {
        mAppDatabase.profileDao().deleteProfile(beingId);
    }

    @Override
    public void getMemberLatestUpdate(String userBeingId, @NonNull LoadLatestUpdateCallback callback) {
        new GetLatestUpdateTask(userBeingId, callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Holds the being id and callback until the background query finishes, then reports on the
     * main thread.
     */
    private class GetLatestUpdateTask extends AsyncTask<Void, Void, LiveData<Long>> {
        ProfileRepository.LoadLatestUpdateCallback mCallback;
        String mUserBeingId;

        GetLatestUpdateTask(String userBeingId, @NonNull ProfileRepository.LoadLatestUpdateCallback callback) {
            mUserBeingId = userBeingId;
            mCallback = callback;
        }

        @Override
        protected LiveData<Long> doInBackground(Void... voids) {
            return mAppDatabase.profileDao().getMemberLatestUpdate(mUserBeingId);
        }

        @Override
        protected void onPostExecute(LiveData<Long> latest) {
            mCallback.onLatestUpdateLoaded(latest);
        }
    }

    private class GetProfileTask extends AsyncTask<Void, Void, LiveData<Profile>> {
        private final LoadLiveProfileCallback mCallback;

        GetProfileTask(@NonNull LoadLiveProfileCallback callback) {
            mCallback = callback;
        }

        @Override
        protected LiveData<Profile> doInBackground(Void... voids) {
            return mAppDatabase.profileDao().getProfileLiveData();
        }

        @Override
        protected void onPostExecute(LiveData<Profile> profile) {
            mCallback.onLiveProfileLoaded(profile);
        }
    }

    /**
     * Unlike the other tasks, this one resolves to a plain Profile, so the callback gets a single
     * value that does not update later.
     */
    private class loadProfileTask extends AsyncTask<Void, Void, Profile> {
        private final LoadProfileCallback mCallback;

        loadProfileTask(@NonNull LoadProfileCallback callback) {
            mCallback = callback;
        }

        @Override
        protected Profile doInBackground(Void... voids) {
            return mAppDatabase.profileDao().getProfile();
        }

        @Override
        protected void onPostExecute(Profile profile) {
            mCallback.onProfileLoaded(profile);
        }
    }

    /**
     * Keeps the requested id in mId because doInBackground takes no arguments.
     */
    private class LoadProfileByIdTask extends AsyncTask<Void, Void, LiveData<Profile>> {
        private final LoadLiveProfileCallback mCallback;
        private long mId;

        LoadProfileByIdTask(long id, @NonNull LoadLiveProfileCallback callback) {
            mId = id;
            mCallback = callback;
        }

        @Override
        protected LiveData<Profile> doInBackground(Void... voids) {
            return mAppDatabase.profileDao().getLiveDataProfileById(mId);
        }

        @Override
        protected void onPostExecute(LiveData<Profile> profile) {
            mCallback.onLiveProfileLoaded(profile);
        }
    }

    /**
     * Same pattern as GetFollowingProfileTask but uses the follower query and callback.
     */
    private class GetFollowerProfileTask extends AsyncTask<Void, Void, LiveData<List<Profile>>> {
        private final LoadFollowerCallback mCallback;

        GetFollowerProfileTask(@NonNull LoadFollowerCallback callback) {
            mCallback = callback;
        }

        @Override
        protected LiveData<List<Profile>> doInBackground(Void... voids) {
            return mAppDatabase.profileDao().getFollowerLiveData();
        }

        @Override
        protected void onPostExecute(LiveData<List<Profile>> profile) {
            mCallback.onLiveFollowerLoaded(profile);
        }
    }

    private class GetFollowingProfileTask extends AsyncTask<Void, Void, LiveData<List<Profile>>> {
        private final LoadFollowingCallback mCallback;

        GetFollowingProfileTask(@NonNull LoadFollowingCallback callback) {
            mCallback = callback;
        }

        @Override
        protected LiveData<List<Profile>> doInBackground(Void... voids) {
            return mAppDatabase.profileDao().getFollowingLiveData();
        }

        @Override
        protected void onPostExecute(LiveData<List<Profile>> profile) {
            mCallback.onLiveFollowingLoaded(profile);
        }
    }

}
