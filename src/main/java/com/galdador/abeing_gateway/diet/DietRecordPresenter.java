/*
 * Presents a user's diet data to a DietRecordContract.View. It reads the current user's being id
 * once at construction and passes it to DietaryRecordRepository for date, dietary and water lists,
 * which come back through callbacks as LiveData. Date lists are observed here and turned into
 * parallel lists of day calendars and restored flags, while dietary and water lists go to the view
 * unconverted. Caregiver comment fetches and restoreDietaryRecords sends run on new threads
 * through DietCommentHelper and DietRestoreHelper. Date lookup, date insert and delete requests
 * are passed straight to the repository.
 */
package com.galdador.abeing_gateway.diet;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.galdador.abeing_gateway.data.DietaryRecordRepository;
import com.galdador.abeing_gateway.data.tables.diet.DietaryDate;
import com.galdador.abeing_gateway.data.tables.diet.DietaryRecord;
import com.galdador.abeing_gateway.data.tables.diet.WaterRecord;
import com.galdador.aopiot.sdk.AopIotBeingManagementApi;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DietRecordPresenter implements DietRecordContract.ActionsListener {
    private static final String TAG = DietRecordPresenter.class.getSimpleName();
    private Logger mLog = LoggerFactory.getLogger(DietRecordPresenter.class);

    /**
     * 14 days is 14 × 86,400,000 ms = 1,209,600,000 ms, compared against the gap between a meal
     * time and the current time.
     */
    private static final long INTERVAL_FETCH_COMMENT = 1209600000; // 14 days
    private AopIotBeingManagementApi.UserInfo mUserInfo;
    private Context mContext;
    private DietRecordContract.View mView;
    private DietaryRecordRepository mDietaryRecordRepository;
    private DietCommentHelper mDietCommentHelper;
    private DietRestoreHelper mDietRestoreHelper;
    private AopIotBeingManagementApi mBeingManagement;

    public DietRecordPresenter(@NonNull Context context,
                               @NonNull DietRecordContract.View view,
                               @NonNull DietaryRecordRepository dietaryRecordRepository,
                               @NonNull DietCommentHelper dietCommentHelper,
                               @NonNull DietRestoreHelper restoreHelper,
                               @NonNull AopIotBeingManagementApi beingManagement) {
        mContext = context;
        mView = view;
        mDietaryRecordRepository = dietaryRecordRepository;
        mDietCommentHelper = dietCommentHelper;
        mDietRestoreHelper = restoreHelper;
        mBeingManagement = beingManagement;
        // This is read once, so every repository query from this presenter uses the userBeingId
        // cached here for its whole lifetime.
        mUserInfo = mBeingManagement.aopIotCacheGetUserInfo();
    }

    @Override
    public void loadDietaryDateList() {
        mDietaryRecordRepository.getDietaryDates(mUserInfo.userBeingId, new DietaryRecordRepository.LoadDietaryDateCallback() {
            @Override
            public void onDietaryDateLoaded(LiveData<List<DietaryDate>> dietaryDates) {
                // The context is cast to LifecycleOwner, so the presenter must be built with a
                // Context that also implements it, or this throws ClassCastException. Each call to
                // loadDietaryDateList adds one more observer tied to that owner.
                dietaryDates.observe((LifecycleOwner) mContext, new Observer<List<DietaryDate>>() {
                    @Override
                    public void onChanged(@Nullable List<DietaryDate> dietaryDates) {

                        // A null list reaches the view as two empty lists, the same result as a
                        // user with no dates.
                        if (dietaryDates != null) {

                            List<Calendar> dateList = new ArrayList<>();
                            List<Boolean> isHasRestoredList = new ArrayList<>();
                            for (DietaryDate date : dietaryDates) {
                                // Each entry gets its own Calendar built from the stored timestamp
                                // with only the hour set to zero. Minute, second and millisecond
                                // keep their stored values.
                                Calendar today = Calendar.getInstance();
                                today.setTimeInMillis(date.timeStamp);
                                today.set(Calendar.HOUR_OF_DAY, 0);
                                dateList.add(today);

                                // hasRestored is stored as an int, and only 1 counts as restored.
                                // The two lists stay index-aligned, with one flag per calendar.
                                boolean hasRestored = (date.hasRestored == 1) ? true : false;
                                isHasRestoredList.add(hasRestored);
                            }
                            mView.loadDietaryDateListSuccess(dateList, isHasRestoredList);
                        } else {
                            List<Calendar> dateList = new ArrayList<>();
                            List<Boolean> isHasRestoredList = new ArrayList<>();
                            mView.loadDietaryDateListSuccess(dateList, isHasRestoredList);

                        }
                    }
                });
            }
        });
    }

    @Override
    public void loadDietaryRecords() {
        mDietaryRecordRepository.getDietaryRecords(mUserInfo.userBeingId, new DietaryRecordRepository.LoadDietaryRecordCallback() {
            @Override
            public void onDietaryRecordsLoaded(LiveData<List<DietaryRecord>> list) {
                // The LiveData is handed over without being observed here, so the view must
                // observe it to receive rows.
                mView.loadDietaryRecordsSuccess(list);
            }
        });
    }


    @Override
    public void loadWaterRecords() {
        mDietaryRecordRepository.getWaterRecords(mUserInfo.userBeingId, new DietaryRecordRepository.LoadWaterRecordCallback() {
            @Override
            public void onWaterRecordsLoaded(LiveData<List<WaterRecord>> list) {
                // Water records follow the same path as dietary records: the LiveData goes
                // unobserved to the view.
                mView.loadWaterRecordsSuccess(list);
            }
        });
    }

    /**
     * Scans on a new thread, so this method returns before any helper call runs. A record is
     * fetched only if its uploaded flag is 1 and currentTime minus its meal time is under
     * 1,209,600,000. Example: a currentTime of 2,000,000,000 and a meal time of 900,000,000 differ
     * by 1,100,000,000, so that record is fetched. A meal time of 700,000,000 differs by
     * 1,300,000,000 and is skipped. A meal time later than currentTime gives a negative gap and is
     * fetched.
     */
    @Override
    public void loadCaregiverComments(final List<DietaryRecord> dietaryRecords, final long currentTime) {

        (new Thread() {
            @Override
            public void run() {
                super.run();
                for (DietaryRecord record : dietaryRecords) {
                    if (record.getIsUploaded() == 1) {
                        if (currentTime - record.getMealTime() < INTERVAL_FETCH_COMMENT) {
                            mDietCommentHelper.getCaregiverComment(record.getMealType(), record.getMealTime(), record.getCommentKey());
                        }
                    }
                }
            }
        }).start();
    }

    @Override
    public void restoreDietaryRecords(final long timestamp) {

        // The send for the given timestamp happens on a new thread, and only when the helper
        // reports no restore in progress, so this method returns without waiting for the send.
        if (mDietRestoreHelper.isRestoring() == false) {
            mLog.info("restore helper not restoring, restoreDietaryRecords timestamp = " + timestamp);
            (new Thread() {
                @Override
                public void run() {
                    super.run();
                    mDietRestoreHelper.sendRestoreDietaryRequest(timestamp);
                }
            }).start();
        } else {
            //there is a restore task is running, current task is in queue.
            mLog.info("restore helper is restoring, wait in queue");
        }
    }

    /**
     * Runs restoreNextRestoreDate on the caller's thread, and only when the helper reports no
     * restore in progress.
     */
    @Override
    public void restoreNextDietaryRecords() {

        //If app reopen in restoring, will no need restore again
        if (mDietRestoreHelper.isRestoring() == false) {
            mLog.info("app reopen, restore next has clicked but not restored dietary record");
            mDietRestoreHelper.restoreNextRestoreDate();
        }
    }


    /**
     * Synchronous lookup for the cached user on the caller's thread. WaterEditPresenter treats a
     * null result as no date row for that timestamp.
     */
    @Override
    public DietaryDate getDietaryDate(long timestamp) {
        return mDietaryRecordRepository.getDietaryDate(mUserInfo.userBeingId, timestamp);
    }

    @Override
    public void insertDietaryDate(DietaryDate date) {
        mDietaryRecordRepository.insertDietaryDate(date);
    }

    /**
     * Deletes every record passed, one by one, and an empty list deletes nothing. Deciding which
     * records are duplicates is left to the caller.
     */
    @Override
    public void removeDuplicateDietaryRecord(List<DietaryRecord> dietaryRecords) {
        for (DietaryRecord d : dietaryRecords) {
            mDietaryRecordRepository.deleteDietary(d);
        }
    }

}
