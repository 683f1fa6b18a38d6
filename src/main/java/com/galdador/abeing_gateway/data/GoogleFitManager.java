/*
 * Pulls daily step totals from the Google Fit history API for the last signed-in Google account
 * and saves them as Step rows through HistoryRepositoryImpl. readStepData and syncGoogleFitStep
 * both build a range from midnight of the day kept in shared preferences to the end of today, pass
 * it to readDeltaStep, and then overwrite that stored time. The read completes asynchronously: its
 * success listener walks the returned buckets down to dumpDataSet, which saves each point unless a
 * matching row already exists. syncGoogleFitStep does nothing until a time has been stored. The
 * permission check and sign-out act on the same Google account.
 */
package com.galdador.abeing_gateway.data;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;

import com.galdador.abeing_gateway.DataSyncService;
import com.galdador.abeing_gateway.data.tables.activity.Step;
import com.galdador.aopiot.sdk.AopIotBeingManagementApi;
import com.galdador.aopiot.sdk.impl.AopIotBeingManagementApiImpl;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.FitnessOptions;
import com.google.android.gms.fitness.data.Bucket;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.result.DataReadResponse;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GoogleFitManager {

    private AopIotBeingManagementApi mBeingManager = null;
    private HistoryRepositoryImpl mHistoryRepository = null;
    /**
     * Read once in the constructor; its userBeingId is stamped on every Step this instance saves.
     */
    private AopIotBeingManagementApi.UserInfo mUserInfo = null;
    private static final String MODEL_NAME = "Google Fit";
    private SharedPreferences mSharedPreferences;
    /**
     * Holds epoch milliseconds that mark the next range start. The default of 0, returned when the
     * key is absent, means no update has been stored yet. The key is public, so code outside this
     * class can use it.
     */
    public static final String  KEY_PREF_LATEST_GOOGLE_FIT_UPDATE_TIME = "latest_google_fit_update_time";
    private Logger mLog = LoggerFactory.getLogger(GoogleFitManager.class);

    private Context mContext;

    public GoogleFitManager(Context context) {
        mContext = context;
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        mBeingManager = new AopIotBeingManagementApiImpl(mContext);
        mUserInfo = mBeingManager.aopIotCacheGetUserInfo();
        mHistoryRepository =  new HistoryRepositoryImpl(mContext);
    }

    /**
     * Returns as soon as the read is issued, on the caller's thread. Results arrive later through
     * readDeltaStep's listeners.
     */
    public void readStepData() {

        // End of range is 23:59:59.999 of the current day, so all of today is covered.
        Calendar endOfDay = Calendar.getInstance();
        endOfDay.set(endOfDay.get(Calendar.YEAR), endOfDay.get(Calendar.MONTH), endOfDay.get(Calendar.DAY_OF_MONTH),
                23, 59, 59);
        endOfDay.set(Calendar.MILLISECOND, 999);


        // Start from the day of the previous update, if there is one
        Calendar startOfDay = Calendar.getInstance();
        long previousUpdateTime = getLatestUpdateTime();
        // With no stored time (0), startOfDay stays at now and is truncated below, so the first
        // read covers only today. With a stored time of 15:30 two days ago, the range starts at
        // 00:00 that day and spans three daily buckets.
        if (previousUpdateTime > 0) {
            startOfDay.setTimeInMillis(previousUpdateTime);
        }

        // Truncating to midnight reads the day of the previous update again in full. Rows for
        // those days that checkStepDataIsExist reports as present are skipped in dumpDataSet.
        startOfDay.set(startOfDay.get(Calendar.YEAR), startOfDay.get(Calendar.MONTH), startOfDay.get(Calendar.DAY_OF_MONTH),
                0, 0, 0);

        startOfDay.set(Calendar.MILLISECOND, 0);

        readDeltaStep(startOfDay.getTimeInMillis(), endOfDay.getTimeInMillis());

        // Stores the current time, not the end of the range, as soon as the read has been issued,
        // without waiting for its outcome.
        setLatestUpdateTime(System.currentTimeMillis());
    }

    /**
     * Asks Fit to aggregate raw step deltas into AGGREGATE_STEP_COUNT_DELTA totals in one-day
     * buckets. Because startTime is a local midnight, each bucket runs from one midnight to the
     * next.
     */
    private DataReadRequest createStepRequest(long startTime, long endTime) {

        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());
        mLog.debug("Range Start: " + format.format(startTime));
        mLog.debug("Range End: " + format.format(endTime));

        DataReadRequest readRequest =
                new DataReadRequest.Builder()
                        .aggregate(DataType.TYPE_STEP_COUNT_DELTA, DataType.AGGREGATE_STEP_COUNT_DELTA)
                        .bucketByTime(1, TimeUnit.DAYS)
                        .setTimeRange(startTime, endTime, TimeUnit.MILLISECONDS)
                        .build();


        return readRequest;

    }

    private void readDeltaStep(long startTime, long endTime) {
        DataReadRequest request = createStepRequest(startTime, endTime);
        // Uses the last signed-in account. The response is consumed by the listeners rather than
        // returned, so callers cannot tell when rows were written.
        Fitness.getHistoryClient(mContext, GoogleSignIn.getLastSignedInAccount(mContext))
                .readData(request)
                .addOnSuccessListener(new OnSuccessListener<DataReadResponse>() {
                    @Override
                    public void onSuccess(DataReadResponse dataReadResponse) {
                        getStepData(dataReadResponse);

                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        // Failures are only logged here.
                        mLog.error("There was a problem reading the data.", e);
                    }
                });


    }

    /**
     * Does its work on a new thread and returns at once. That thread builds the range, issues the
     * read and starts DataSyncService; the results still arrive through the read's listeners.
     */
    public void syncGoogleFitStep() {
        mLog.debug("syncGoogleFitStep");

        // Only sync when there is a persisted update time

        Thread workThread = new Thread() {
            public void run() {
                super.run();
                long previousUpdateTime = getLatestUpdateTime();

                // Skips everything, including starting DataSyncService, until some update time
                // above 0 has been stored, for example by readStepData.
                if (previousUpdateTime > 0) {
                    Calendar endOfDay = Calendar.getInstance();
                    endOfDay.set(endOfDay.get(Calendar.YEAR), endOfDay.get(Calendar.MONTH), endOfDay.get(Calendar.DAY_OF_MONTH),
                            23, 59, 59);
                    endOfDay.set(Calendar.MILLISECOND, 999);


                    // Start from the day of the previous update
                    Calendar startOfDay = Calendar.getInstance();

                    startOfDay.setTimeInMillis(previousUpdateTime);

                    // Set start time to 00:00 of that day
                    startOfDay.set(startOfDay.get(Calendar.YEAR), startOfDay.get(Calendar.MONTH), startOfDay.get(Calendar.DAY_OF_MONTH),
                            0, 0, 0);

                    startOfDay.set(Calendar.MILLISECOND, 0);

                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

                    mLog.debug("latestUpdateTime: " + sdf.format(previousUpdateTime));


                    readDeltaStep(startOfDay.getTimeInMillis(), endOfDay.getTimeInMillis());

                    // Stores the end of today rather than the current time. The next call
                    // truncates it back to today's midnight, so today is read again in full.
                    setLatestUpdateTime(endOfDay.getTimeInMillis());

                    // DataSyncService is started right after the read is issued, not from the
                    // read's success listener.
                    Intent intentService = new Intent(mContext, DataSyncService.class);
                    mContext.startService(intentService);
                }
            }
        };

        workThread.start();

    }

    /**
     * Bucketed responses, which the daily-bucket request produces, are unpacked bucket by bucket.
     * A response without buckets falls back to its top-level data sets, and one with neither
     * writes nothing.
     */
    private void getStepData(DataReadResponse dataReadResponse) {
        if (dataReadResponse.getBuckets().size() > 0) {
            mLog.debug("Number of returned buckets of DataSets is: "
                    + dataReadResponse.getBuckets().size());

            Iterator iter = dataReadResponse.getBuckets().iterator();
            while (iter.hasNext()) {
                Bucket b = (Bucket)iter.next();
                for (DataSet dataSet : b.getDataSets()) {
                    dumpDataSet(dataSet);
                }
            }
        } else if (dataReadResponse.getDataSets().size() > 0) {
            mLog.debug("Number of returned DataSets is: "
                    + dataReadResponse.getDataSets().size());
            for (DataSet dataSet : dataReadResponse.getDataSets()) {
                dumpDataSet(dataSet);
            }
        }

    }

    /**
     * Shared by the range read and readDailyHistoryData. It logs each point and turns every field
     * value into a Step row.
     */
    private void dumpDataSet(DataSet dataSet) {
        mLog.debug( "Data returned for Data type: " + dataSet.getDataType().getName());
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());


        for (DataPoint dp : dataSet.getDataPoints()) {

            long sts = dp.getStartTime(TimeUnit.MILLISECONDS);

            mLog.debug("Data point:");
            mLog.debug("\tType: " + dp.getDataType().getName());
            mLog.debug("\tStart: " + dateFormat.format(sts) + " save db time as 00:00:20");
            mLog.debug("\tEnd: " + dateFormat.format(dp.getEndTime(TimeUnit.MILLISECONDS)));
            for (Field field : dp.getDataType().getFields()) {
                // Values are read with asInt, which matches the integer step field of these data
                // types.
                int count = dp.getValue(field).asInt();
                mLog.debug("\tField: " + field.getName() + " Value: " + count);

                // Every point of a day is normalised to 00:00:20 local time. A bucket starting at
                // 00:00:00 and a daily total starting at 07:12 on the same day are both saved with
                // the same timestamp.
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(sts);

                // Set the start time to 00:00:20
                cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH),
                        0, 0, 20);
                cal.set(Calendar.MILLISECOND, 0);


                // Built from the being id read in the constructor, the normalised time, the count,
                // MODEL_NAME, a second fixed "Google Fit" string and 0.
                Step newSItem = new Step(mUserInfo.userBeingId, cal.getTime(), count, MODEL_NAME, "Google Fit", 0);
                // Inserts only when checkStepDataIsExist reports no matching row. The single Step
                // is wrapped in a list because insertStep takes a batch.
                boolean isExist = mHistoryRepository.checkStepDataIsExist(newSItem);
                if (!isExist) {
                    ArrayList<Step> stepList = new ArrayList<>();
                    stepList.add(newSItem);
                    mHistoryRepository.insertStep(stepList);
                }

            }
        }
     }


    /**
     * True only when the last signed-in account has read access to all three step data types. The
     * cadence type is included even though the reads here use only the delta types.
     */
    public boolean checkGoogleFitPermission() {
        mLog.debug("checkGoogleFitPermission");

        FitnessOptions fitnessOptions = FitnessOptions.builder()
                .addDataType(DataType.TYPE_STEP_COUNT_DELTA , FitnessOptions.ACCESS_READ)
                .addDataType(DataType.AGGREGATE_STEP_COUNT_DELTA , FitnessOptions.ACCESS_READ)
                .addDataType(DataType.TYPE_STEP_COUNT_CADENCE, FitnessOptions.ACCESS_READ)
                .build();
        boolean result = GoogleSignIn.hasPermissions(GoogleSignIn.getLastSignedInAccount(mContext), fitnessOptions);


        return result;


    }

    /**
     * Signs out through a client built with default sign-in plus email. The returned task is not
     * observed, so its completion or failure is not reported here.
     */
    public void disconnectGoogleFit(){
        mLog.debug("disconnectGoogleFit");
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();

        GoogleSignInClient mGoogleSignInClient = GoogleSignIn.getClient(mContext, gso);
        mGoogleSignInClient.signOut();

    }


    /**
     * apply() writes to disk asynchronously, but the in-memory value is visible to
     * getLatestUpdateTime at once.
     */
    private void setLatestUpdateTime(long utc) {
        mSharedPreferences.edit()
                .putLong(KEY_PREF_LATEST_GOOGLE_FIT_UPDATE_TIME, utc)
                .apply();

    }

    /**
     * Returns 0 when nothing has been stored; callers treat any value above 0 as a real time.
     */
    private long getLatestUpdateTime() {
        return mSharedPreferences.getLong(KEY_PREF_LATEST_GOOGLE_FIT_UPDATE_TIME, 0);

    }

    /**
     * Reads today's total from the device's local Fit data, with no range and no use of the
     * update-time preference, so the stored time is neither read nor changed. A null DataSet is
     * ignored; otherwise it goes straight to dumpDataSet.
     */
    public void readDailyHistoryData() {

        Fitness.getHistoryClient(mContext, GoogleSignIn.getLastSignedInAccount(mContext))
                .readDailyTotalFromLocalDevice(DataType.TYPE_STEP_COUNT_DELTA)
                .addOnSuccessListener(new OnSuccessListener<DataSet>() {
                    @Override
                    public void onSuccess(DataSet dataSet) {
                        if (dataSet != null) {
                            dumpDataSet(dataSet);
                        }


                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        mLog.error("readDailyistoryData There was a problem reading the data.", e);
                    }
                });
    }
}
