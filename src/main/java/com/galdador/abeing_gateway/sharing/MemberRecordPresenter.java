/*
 * Loads and syncs a single followed member's health records for the member record screen.
 * loadLiveDataProfile stores the member Profile, and almost every other method reads its being id,
 * so that call must come first. Each history load asks MemberRepository for a LiveData list and
 * forwards it unchanged to the View. Background work takes three forms: plain threads for
 * caregiver comments and dietary restore, an AsyncTask on the thread pool for tracker data, and
 * DataSyncService started by Intent for measurement sync. syncActivityData falls back to
 * syncDietaryRecords when the tracker request returns false, and syncDietaryRecords does nothing
 * while the restore helper reports it is restoring.
 */
package com.galdador.abeing_gateway.sharing;

import android.arch.lifecycle.LiveData;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.galdador.abeing_gateway.DataSyncService;
import com.galdador.abeing_gateway.acitivtytracker.TrackerHelper;
import com.galdador.abeing_gateway.data.ProfileRepository;
import com.galdador.abeing_gateway.data.tables.MemberRepository;
import com.galdador.abeing_gateway.data.tables.Profile;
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
import com.galdador.abeing_gateway.diet.DietCommentHelper;
import com.galdador.abeing_gateway.diet.DietRecordPresenter;
import com.galdador.abeing_gateway.diet.DietRestoreHelper;
import com.galdador.aopiot.sdk.AopIotBeingManagementApi;

import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MemberRecordPresenter implements MemberRecordContract.ActionsListener {

    private static final String TAG = DietRecordPresenter.class.getSimpleName();
    private Logger mLog = LoggerFactory.getLogger(MemberRecordPresenter.class);
    /**
     * Fourteen days in milliseconds: 14*24*60*60*1000 = 1,209,600,000. loadCaregiverComments only
     * fetches comments for meals younger than this, measured against the time it is given.
     */
    private static final long INTERVAL_FETCH_COMMENT = 14 * 24 * 60 * 60 * 1000L; //2 weeks

    private MemberRepository mMemberRepository;
    private ProfileRepository mProfileRepository;
    /**
     * Member whose records are shown. It is assigned only in loadLiveDataProfile and read by every
     * member-scoped method, so it stays null until that call.
     */
    private Profile mProfile;
    private DietCommentHelper mDietCommentHelper;
    private DietRestoreHelper mDietRestoreHelper;
    private AopIotBeingManagementApi mBeingManagement;
    /**
     * Read once in the constructor and not refreshed afterwards.
     */
    private AopIotBeingManagementApi.UserInfo mUserInfo;
    private TrackerHelper mTrackerHelper;

    private Context mContext;
    private MemberRecordContract.View mView;

    /**
     * All collaborators are injected. Only the management api is called here, to read its cached
     * user info, so no loading starts until the view asks for it.
     */
    public MemberRecordPresenter(Context context, MemberRecordContract.View view,
                                 MemberRepository memberRepository,
                                 DietCommentHelper dietCommentHelper,
                                 DietRestoreHelper dietRestoreHelper,
                                 AopIotBeingManagementApi beingManagement,
                                 ProfileRepository profileRepository,
                                 TrackerHelper trackerHelper) {
        this.mContext = context;

        this.mView = view;
        this.mMemberRepository = memberRepository;
        this.mDietCommentHelper = dietCommentHelper;
        this.mDietRestoreHelper = dietRestoreHelper;
        this.mBeingManagement = beingManagement;
        mUserInfo = this.mBeingManagement.aopIotCacheGetUserInfo();

        mProfileRepository = profileRepository;
        mTrackerHelper = trackerHelper;
    }

    @Override
    public void sendGetDietaryDateListRequest() {
        // Passes no callback and returns nothing, so whatever this request produces does not reach
        // this presenter's View through this method.
        mDietRestoreHelper.sendGetDietaryListRequest(mProfile.getUserBeingId());
    }

    /**
     * Same pattern as every history load below: query the repository by the member's being id,
     * then pass the returned LiveData straight to the matching View callback. The View observes
     * that handle, so one call per member is enough rather than one per data change.
     */
    @Override
    public void loadDietaryRecords() {
        mMemberRepository.getDietaryRecords(mProfile.getUserBeingId(), new MemberRepository.LoadDietaryRecordCallback() {
            @Override
            public void onDietaryRecordsLoaded(LiveData<List<DietaryRecord>> liveDietaryRecord) {
                mView.loadDietaryRecordsSuccess(liveDietaryRecord);
            }
        });
    }

    @Override
    public void loadWaterRecords() {
        mMemberRepository.getWaterRecords(mProfile.getUserBeingId(), new MemberRepository.LoadWaterRecordCallback() {
            @Override
            public void onWaterRecordsLoaded(LiveData<List<WaterRecord>> liveWaterRecord) {
                mView.loadWaterRecordsSuccess(liveWaterRecord);
            }
        });
    }

    @Override
    public void loadBgRecords() {
        mMemberRepository.getBgHistoryData(mProfile.getUserBeingId(), new MemberRepository.LoadBgCallback() {
            @Override
            public void onDataLoaded(LiveData<List<Bg>> liveBg) {
                mView.loadBgRecordsSuccess(liveBg);
            }
        });
    }

    @Override
    public void loadBpmRecords() {
        mMemberRepository.getBpmHistoryData(mProfile.getUserBeingId(), new MemberRepository.LoadBpmCallback() {
            @Override
            public void onDataLoaded(LiveData<List<Bpm>> liveBpm) {
                mView.loadBpmRecordsSuccess(liveBpm);
            }
        });
    }

    @Override
    public void loadHrRecords() {
        mMemberRepository.getHrHistoryData(mProfile.getUserBeingId(), new MemberRepository.LoadHrCallback() {
            @Override
            public void onDataLoaded(LiveData<List<Hr>> liveHr) {
                mView.loadHrRecordsSuccess(liveHr);
            }
        });
    }

    @Override
    public void loadAfibRecords() {
        mMemberRepository.getAfibHistoryData(mProfile.getUserBeingId(), new MemberRepository.LoadAfibCallback() {
            @Override
            public void onDataLoaded(LiveData<List<Afib>> liveAfib) {
                mView.loadAfibRecordsSuccess(liveAfib);
            }
        });
    }

    @Override
    public void loadRhrRecords() {
        mMemberRepository.getRhrHistoryData(mProfile.getUserBeingId(), new MemberRepository.LoadRhrCallback() {
            @Override
            public void onDataLoaded(LiveData<List<Rhr>> liveRhr) {
                mView.loadRhrRecordsSuccess(liveRhr);
            }
        });
    }

    @Override
    public void loadStepRecords() {
        mMemberRepository.getStepHistoryData(mProfile.getUserBeingId(), new MemberRepository.LoadStepCallback() {
            @Override
            public void onDataLoaded(LiveData<List<Step>> liveStep) {
                mView.loadStepRecordsSuccess(liveStep);
            }
        });
    }

    @Override
    public void loadSleepRecords() {
        mMemberRepository.getSleepHistoryData(mProfile.getUserBeingId(), new MemberRepository.LoadSleepCallback() {
            @Override
            public void onDataLoaded(LiveData<List<Sleep>> liveSleep) {
                mView.loadSleepRecordsSuccess(liveSleep);
            }
        });
    }

    @Override
    public void loadWeightRecords() {
        mMemberRepository.getWeightHistoryData(mProfile.getUserBeingId(), new MemberRepository.LoadWeightCallback() {
            @Override
            public void onDataLoaded(LiveData<List<Weight>> liveWeight) {
                mView.loadWeightRecordsSuccess(liveWeight);
            }
        });
    }

    @Override
    public void loadBfpRecords() {
        mMemberRepository.getBfpHistoryData(mProfile.getUserBeingId(), new MemberRepository.LoadBfpCallback() {
            @Override
            public void onDataLoaded(LiveData<List<Bfp>> liveBfp) {
                mView.loadBfpRecordsSuccess(liveBfp);
            }
        });
    }

    @Override
    public void loadBmiRecords() {
        mMemberRepository.getBmiHistoryData(mProfile.getUserBeingId(), new MemberRepository.LoadBmiCallback() {
            @Override
            public void onDataLoaded(LiveData<List<Bmi>> liveBmi) {
                mView.loadBmiRecordsSuccess(liveBmi);
            }
        });
    }

    @Override
    public void loadBmrRecords() {
        mMemberRepository.getBmrHistoryData(mProfile.getUserBeingId(), new MemberRepository.LoadBmrCallback() {
            @Override
            public void onDataLoaded(LiveData<List<Bmr>> liveBmr) {
                mView.loadBmrRecordsSuccess(liveBmr);
            }
        });
    }

    @Override
    public void loadMuscleMassRecords() {
        mMemberRepository.getMuscleMassHistoryData(mProfile.getUserBeingId(), new MemberRepository.LoadMuscleMassCallback() {
            @Override
            public void onDataLoaded(LiveData<List<MuscleMass>> liveMuscle) {
                mView.loadMuscleMassRecordsSuccess(liveMuscle);
            }
        });
    }

    @Override
    public void loadBodyWaterRecords() {
        mMemberRepository.getBodyWaterHistoryData(mProfile.getUserBeingId(), new MemberRepository.LoadBodyWaterCallback() {
            @Override
            public void onDataLoaded(LiveData<List<BodyWater>> liveBodyWater) {
                mView.loadBodyWaterRecordsSuccess(liveBodyWater);
            }
        });
    }

    @Override
    public void loadBodyTemperRecords() {
        mMemberRepository.getBodyTemperHistoryData(mProfile.getUserBeingId(), new MemberRepository.LoadBodyTemperCallback() {
            @Override
            public void onDataLoaded(LiveData<List<BodyTemper>> liveBodyTemper) {
                mView.loadBodyTemperRecordsSuccess(liveBodyTemper);
            }
        });
    }

    @Override
    public void loadTemperRecords() {
        mMemberRepository.getTemperHistoryData(mProfile.getUserBeingId(), new MemberRepository.LoadTemperCallback() {
            @Override
            public void onDataLoaded(LiveData<List<Temper>> liveTemper) {
                mView.loadTemperRecordsSuccess(liveTemper);
            }
        });
    }

    @Override
    public void loadRhRecords() {
        mMemberRepository.getRhHistoryData(mProfile.getUserBeingId(), new MemberRepository.LoadRhCallback() {
            @Override
            public void onDataLoaded(LiveData<List<Rh>> liveRh) {
                mView.loadRhRecordsSuccess(liveRh);
            }
        });
    }

    /**
     * Runs on a new thread so the per-record helper calls stay off the caller's thread; results
     * are not reported back through this presenter.
     */
    @Override
    public void loadCaregiverComments(final List<DietaryRecord> dietaryRecordList, final long currentTime) {
        Thread thread = new Thread() {
            @Override
            public void run() {
                super.run();
                DietaryRecord dietaryRecord;

                for(Iterator<DietaryRecord> it = dietaryRecordList.iterator(); it.hasNext();){
                    dietaryRecord = it.next();
                    // Besides the upload flag, the meal must be under two weeks older than
                    // currentTime. For example, a meal 3 days old gives 259,200,000 ms, below
                    // 1,209,600,000, and is fetched; one 15 days old gives 1,296,000,000 ms and is
                    // skipped. A meal time after currentTime gives a negative difference and also
                    // passes.
                    if(dietaryRecord.getIsUploaded() == 1
                            && currentTime - dietaryRecord.getMealTime() < INTERVAL_FETCH_COMMENT) {
                        // only fetch comment which is uploaded already
                        mDietCommentHelper.getCaregiverComment(
                                dietaryRecord.getMealType(),
                                dietaryRecord.getMealTime(),
                                dietaryRecord.getCommentKey(),
                                dietaryRecord.getUserBeingId());
                    }
                }
            }
        };

        thread.start();
    }

    @Override
    public void loadLiveDataProfile(long profileId) {
        // Loads the Profile synchronously and keeps it before requesting the LiveData. Later
        // methods take the being id from this stored copy, not from the LiveData, so profile
        // changes the View observes do not update it.
        mProfile = mProfileRepository.loadProfileById(profileId);

        mProfileRepository.getLiveDataProfileById(profileId, new ProfileRepository.LoadLiveProfileCallback() {
            @Override
            public void onLiveProfileLoaded(LiveData<Profile> liveProfile) {
                mView.loadProfileSuccess(liveProfile);
            }
        });
    }

    @Override
    public DietaryDate getDietaryDate(long timestamp) {
        // Scoped to the current member and run on the calling thread, since nothing here moves it
        // to a background thread.
        return mMemberRepository.getDietaryDate(mProfile.getUserBeingId(), timestamp);
    }

    @Override
    public void insertDietaryDate(DietaryDate dietaryDate) {
        mMemberRepository.insertDietaryDate(dietaryDate);
    }

    @Override
    public void loadAbnormalMsg() {
        mMemberRepository.getAbMsgDatas(mProfile.getUserBeingId(), new MemberRepository.LoadAbMsgDataCallback() {
            @Override
            public void onMsgDataLoaded(LiveData<List<AbnormalMsg>> liveMsg) {
                mView.loadAbMsgSuccess(liveMsg);
            }
        });
    }

    @Override
    public void loadLatestUpdate() {
        // Asks ProfileRepository, not MemberRepository, for the member's latest update time as
        // LiveData<Long>.
        mProfileRepository.getMemberLatestUpdate(mProfile.getUserBeingId(),
                new ProfileRepository.LoadLatestUpdateCallback() {
            @Override
            public void onLatestUpdateLoaded(LiveData<Long> liveTime) {
                mView.loadLatestUpdateSuccess(liveTime);
            }
        });
    }

    @Override
    public void removeDuplicateDietaryRecord(List<DietaryRecord> dietaryRecordList) {
        // Delegates straight to the repository; the current member's profile is not consulted.
        mMemberRepository.removeDuplicateDietaryRecord(dietaryRecordList);
    }

    @Override
    public void loadActivityData(long timestamp, boolean instantLoad) {
        // Captures the being id at call time and runs the task on AsyncTask's shared thread pool.
        // Several loads can therefore run at once instead of waiting in turn on the default serial
        // executor.
        new loadActivityDataTask(mProfile.getUserBeingId(), timestamp, instantLoad)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
    }

    @Override
    public void syncMeasurementData(long timestamp) {
        // Hands measurement sync to DataSyncService through an explicit Intent; the action string
        // and both extra keys must match what that service reads. The extras carry the member's
        // being id and the requested timestamp.
        Intent intent = new Intent("com.galdador.abeing_gateway.action.ACTION_GET_MEMBER_DATA").setClass(mContext, DataSyncService.class);
        intent.putExtra("com.galdador.abeing_gateway.EXTRA_MEMBER_BEINGID", mProfile.getUserBeingId());
        intent.putExtra("com.galdador.abeing_gateway.EXTRA_MEMBER_DATE", timestamp);
        mContext.startService(intent);
    }

    @Override
    public void syncActivityData(Calendar calendar) {
        // When the tracker helper returns false for this member and calendar, dietary records for
        // the same moment are synced instead; when it returns true nothing more happens here.
        if(!mTrackerHelper.sendTrackerRequest(mProfile, calendar)) {
            syncDietaryRecords(calendar.getTimeInMillis());
        }
    }

    @Override
    public void syncDietaryRecords(final long timestamp) {

        // While the restore helper reports it is restoring, this method only logs, and no retry is
        // scheduled here.
        if(!mDietRestoreHelper.isRestoring()) {
            mLog.info("restore helper not restoring, restoreDietaryRecords timestamp = " + timestamp);

            // On a background thread: first send the restore request, then request
            // following-dietary comments covering the whole calendar day that contains timestamp.
            Thread thread = new Thread() {
                @Override
                public void run() {
                    super.run();
                    //restore dietary records and comment
                    mDietRestoreHelper.sendRestoreDietaryRequest(timestamp, mProfile.getUserBeingId(), true);

                    Calendar start = Calendar.getInstance();
                    Calendar end = Calendar.getInstance();

                    start.setTimeInMillis(timestamp);
                    // Start of day in the default time zone: year, month and day are kept and
                    // hour, minute and second are zeroed. For example, 14:30:15.250 becomes
                    // 00:00:00.250 here, then 00:00:00.000 after the next line.
                    start.set(start.get(Calendar.YEAR),
                            start.get(Calendar.MONTH),
                            start.get(Calendar.DAY_OF_MONTH),
                            0, 0, 0);
                    // Calendar.set with date and time fields leaves milliseconds unchanged, so
                    // they are cleared separately; otherwise the start bound would keep the
                    // original milliseconds.
                    start.set(Calendar.MILLISECOND, 0);

                    end.setTimeInMillis(timestamp);
                    // End of the same day, 23:59:59, with milliseconds set to 999 on the next line
                    // so the range reaches the day's last millisecond. On a day without a daylight
                    // saving change, the two bounds are 86,399,999 ms apart.
                    end.set(end.get(Calendar.YEAR),
                            end.get(Calendar.MONTH),
                            end.get(Calendar.DAY_OF_MONTH),
                            23, 59, 59);
                    end.set(Calendar.MILLISECOND, 999);

                    mDietCommentHelper.sendFollowingDietaryCommentRequest(start.getTimeInMillis(),
                            end.getTimeInMillis(),
                            mProfile.getUserBeingId());
                }
            };

            thread.start();

        }else {
            mLog.info("restore helper is restoring, wait in queue");
        }
    }

    /**
     * Reads tracker rows for one member off the main thread and delivers the list in onPostExecute
     * on the main thread. As a non-static inner class, it reaches the presenter's repository and
     * view directly.
     */
    private class loadActivityDataTask extends AsyncTask<Void, Void, List<Tracker>> {
        private String userBeingId;
        private long timestamp;
        private boolean instantLoad;

        loadActivityDataTask(String userBeingId, long timestamp, boolean instantLoad) {
            this.userBeingId = userBeingId;
            this.timestamp = timestamp;
            this.instantLoad = instantLoad;
        }

        @Override
        protected List<Tracker> doInBackground(Void... params) {
            if(!instantLoad) {
                try {
                    // wait a moment before reading when not loading instantly
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    // An interrupt only prints the stack trace and cuts the wait short; the query
                    // below still runs.
                    e.printStackTrace();
                }
            }
            // Whatever the repository returns, including null, goes to the View unchanged.
            return mMemberRepository.getTrackerDatas(userBeingId, timestamp);
        }

        @Override
        protected void onPostExecute(List<Tracker> trackerList) {
            // instantLoad is passed back so the View can tell which kind of request this list
            // answers.
            mView.loadActivityDataSuccess(trackerList, instantLoad);
        }
    }
}
