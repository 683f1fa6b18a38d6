/*
 * Shows one family member's records for a single chosen day in one RecyclerView of collapsible
 * sections: abnormal alerts, measurements, an activity bar chart and diet cards. When the member's
 * profile first arrives, the success callbacks run as a chain. Each callback observes its LiveData
 * and then asks the presenter for the next kind, ending with activity, water and dietary records.
 * Every observer rebuilds its section by comparing each record's formatted date with the date text
 * on screen, so the date label and mCurrentTime must always change together. A broadcast receiver
 * follows background restores for the shown day and drives a loading banner. The back, forward and
 * picker controls move the day between the follow start day and today.
 */
package com.galdador.abeing_gateway.sharing;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galdador.abeing_gateway.R;
import com.galdador.abeing_gateway.acitivtytracker.TrackerHelper;
import com.galdador.abeing_gateway.data.ProfileRepositoryImpl;
import com.galdador.abeing_gateway.data.tables.MemberRepositoryImpl;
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
import com.galdador.abeing_gateway.diet.DietDef;
import com.galdador.abeing_gateway.diet.DietDetailActivity;
import com.galdador.abeing_gateway.diet.DietRestoreHelper;
import com.galdador.abeing_gateway.utils.DataUtils;
import com.galdador.abeing_gateway.utils.DateFormatterUtils;
import com.galdador.abeing_gateway.utils.LanguageUtils;
import com.galdador.abeing_gateway.utils.SharingUtils;
import com.galdador.abeing_gateway.utils.Utils;
import com.galdador.aopiot.sdk.device.AopIotDeviceBeingManagementApi;
import com.galdador.aopiot.sdk.impl.AopIotBeingManagementApiImpl;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.MPPointD;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The activity is the presenter's view. The nested adapter classes below read this activity's
 * fields directly (mProfile, mCurrentTime, mWaterRecord, mDisplayContentType) instead of receiving
 * them, so changing those fields changes what the next bind draws.
 */
public class MemberRecordActivity extends AppCompatActivity implements MemberRecordContract.View {

    private static final String TAG = "MemberRecordActivity";
    /**
     * TYPE_INITIAL through TYPE_ACTIVITY have two uses. They are the row view types in
     * MemberRecordAdapter, and they are the values of mDisplayContentType, which names the
     * expanded section. TYPE_INITIAL expands no section.
     */
    private static final int TYPE_INITIAL = -1;
    private static final int TYPE_ABNORMAL = 1;
    private static final int TYPE_MEASUREMENT = 2;
    private static final int TYPE_DIET = 3;
    private static final int TYPE_ACTIVITY = 4;
    /**
     * TYPE_TODAY, TYPE_FUTURE and TYPE_PAST are the results of checkDateType, and TYPE_TODAY is
     * also the argument that selects the day format everywhere. Their values overlap the section
     * types: TYPE_PAST equals TYPE_MEASUREMENT and TYPE_TODAY equals TYPE_TITLE. A value from one
     * group must therefore never be compared with the other group.
     */
    private static final int TYPE_TODAY = 0;
    private static final int TYPE_PAST = 2;
    private static final int TYPE_FUTURE = 1;
    /**
     * View type of the section header rows. prepareAdapterData places one before each section's
     * body row.
     */
    private static final int TYPE_TITLE = 0;

    @BindView(R.id.member_info)
    ImageButton memberInfo;
    @BindView(R.id.member_icon)
    ImageView mMemberIcon;
    @BindView(R.id.member_name)
    TextView mMemberName;
    @BindView(R.id.member_age)
    TextView mMemberAge;
    @BindView(R.id.member_update)
    TextView mMemberUpdate;
    @BindView(R.id.member_card)
    RelativeLayout mMemberCard;
    @BindView(R.id.tv_date)
    TextView mDate;
    @BindView(R.id.rv_member_record)
    RecyclerView mMemberRecord;
    @BindView(R.id.rl_date_forward)
    RelativeLayout mBtnForward;
    @BindView(R.id.rl_date_backward)
    RelativeLayout mBtnBackward;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.notify_close)
    ImageView mNotifyClose;
    @BindView(R.id.notify_banner)
    RelativeLayout mNotifyBanner;
    @BindView(R.id.rl_date)
    RelativeLayout rlDate;
    @BindView(R.id.iv_date_forward)
    ImageView ivDateForward;
    @BindView(R.id.iv_date_backward)
    ImageView ivDateBackward;

    private final String key_stringResId = "StringResId";
    private final String key_imageResId = "ImageResId";
    /**
     * Application context shared by the presenter, the repositories and the helpers built in
     * onCreate.
     */
    private Context mContext;
    /**
     * Last profile applied, null until the first one arrives. loadProfileSuccess uses the null to
     * tell the first delivery from later ones, and the activity chart and menu code read it
     * directly.
     */
    private Profile mProfile;
    private String mMemberNameString = "";
    private MenuItem mEditMenu;
    /**
     * Water record for the shown day, written by prepareDietRecord and read when a water card is
     * bound. When several water records match the day, the last one in the list wins.
     */
    private WaterRecord mWaterRecord;
    /**
     * Start of the day on which following began. Backward stepping and the date picker both stop
     * at this day.
     */
    private Calendar mMinDates = Calendar.getInstance();
    /**
     * The day on screen, kept at midnight by initialize and by the picker. Its millis are also
     * compared exactly with the date carried by restore broadcasts.
     */
    private Calendar mCurrentTime = Calendar.getInstance();
    private MemberRecordContract.ActionsListener mActionsListener;
    /**
     * Set on every date change so that the next showAbnormalRecord scrolls the list back to the
     * top, then cleared there.
     */
    private boolean mIsRefreshByDate = false;
    /**
     * Makes loadCaregiverComments run at most once per activity, on the first non-empty dietary
     * list.
     */
    private boolean mIsGetComments = false;
    /**
     * Restore progress flags set from the receiver. updateNotifyBanner only logs them; banner
     * visibility is decided by mIsBannerShowing and the adapter's data.
     */
    private boolean mIsDietLoading = false;
    private boolean mIsMeasurementLoading = false;
    private boolean mIsActivityLoading = false;
    /**
     * Tracks the banner's target visibility, so a repeated show or hide request does nothing.
     */
    private boolean mIsBannerShowing = false;
    /**
     * Phone number from the intent. Empty leaves the call menu item disabled.
     */
    private String mCaregiverContact = "";
    /**
     * Lists filled by the LiveData observers. The prepare methods filter them against the shown
     * date, so they may hold records of other days.
     */
    private List<AbnormalMsg> mAbnormalMsgs = new ArrayList<>();
    private List<DietaryRecord> mDietaryRecords = new ArrayList<>();
    private List<WaterRecord> mWaterRecords = new ArrayList<>();
    /**
     * Trackers for the shown day. The adapter keeps this same list object, so clearing or
     * refilling it also changes the chart's data.
     */
    private ArrayList<Tracker> mTrackers = new ArrayList<>();
    private List<Bg> mBgRecords = new ArrayList<>();
    private List<Bpm> mBpmRecords = new ArrayList<>();
    private List<Hr> mHrRecords = new ArrayList<>();
    private List<Afib> mAfibRecords = new ArrayList<>();
    private List<Rhr> mRhrRecords = new ArrayList<>();
    private List<Step> mStepRecords = new ArrayList<>();
    private List<Sleep> mSleepRecords = new ArrayList<>();
    private List<Weight> mWeightRecords = new ArrayList<>();
    private List<Bfp> mBfpRecords = new ArrayList<>();
    private List<Bmi> mBmiRecords = new ArrayList<>();
    private List<Bmr> mBmrRecords = new ArrayList<>();
    private List<MuscleMass> mMuscleMassRecords = new ArrayList<>();
    private List<BodyWater> mBodyWaterRecords = new ArrayList<>();
    private List<BodyTemper> mBodyTemperRecords = new ArrayList<>();
    private List<Temper> mTemperRecords = new ArrayList<>();
    private List<Rh> mRhRecords = new ArrayList<>();
    /**
     * Section currently expanded. prepareAdapterData adds a body row only for the matching
     * section, the header click listeners set it, and refreshMemberRecord resets it to collapse
     * everything.
     */
    private int mDisplayContentType = TYPE_INITIAL;

    private MemberRecordAdapter mMemberRecordAdapter;

    private Logger mLog = LoggerFactory.getLogger(MemberRecordActivity.class);

    /**
     * Builds the presenter on one shared set of API and repository instances, reads the member id
     * and caregiver contact from the intent, and registers the restore receiver. Without
     * "extra_member_id" nothing is requested, the adapter is never created and the screen stays
     * empty.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_record);
        // Binding must happen before anything touches the @BindView fields, including callbacks
        // that the presenter may deliver.
        ButterKnife.bind(this);

        mContext = getApplicationContext();

        // Both SDK API objects are passed to the presenter and to every helper, so all of them
        // work through the same two instances.
        AopIotBeingManagementApiImpl mBeingManagementApi = new AopIotBeingManagementApiImpl(mContext);
        AopIotDeviceBeingManagementApi mDeviceBeingManagementApi = new AopIotDeviceBeingManagementApi(mContext);
        MemberRepositoryImpl memberRepository = new MemberRepositoryImpl(mContext);
        ProfileRepositoryImpl profileRepository = new ProfileRepositoryImpl(mContext);
        mActionsListener = new MemberRecordPresenter(
                mContext,
                this,
                memberRepository,
                new DietCommentHelper(mContext, mBeingManagementApi, mDeviceBeingManagementApi),
                new DietRestoreHelper(mContext, mDeviceBeingManagementApi, mBeingManagementApi, true),
                mBeingManagementApi,
                profileRepository,
                new TrackerHelper(
                        mContext,
                        mBeingManagementApi,
                        mDeviceBeingManagementApi,
                        profileRepository,
                        memberRepository));

        Intent new_intent = getIntent();
        if (new_intent.hasExtra("extra_member_id")) {
            long memberId = new_intent.getLongExtra("extra_member_id", 0L);
            // Starts the whole load chain. The profile callback initializes the screen and
            // requests the latest update time, and from there each callback requests the next
            // record type.
            mActionsListener.loadLiveDataProfile(memberId);
        }
        if (new_intent.hasExtra("extra_caregiver_contact")) {
            mCaregiverContact = new_intent.getStringExtra("extra_caregiver_contact");
        }

        // Paired with unregisterReceiver in onDestroy, so restore broadcasts are received for the
        // activity's whole lifetime, not only while it is visible.
        registerReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mReceiver);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_call, menu);
        // Kept so that onPrepareOptionsMenu can switch the icon and enabled state of the call
        // item.
        mEditMenu = menu.findItem(R.id.action_call);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The call item opens the dialer with the caregiver's number filled in. ACTION_DIAL lets
        // the user confirm instead of placing the call. With an empty number nothing happens and
        // the event falls through to the superclass.
        if (id == R.id.action_call) {
            if (mCaregiverContact.length() > 0) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + mCaregiverContact));
                startActivity(intent);
            }
        } else if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs whenever the menu is shown or invalidated. loadProfileSuccess invalidates it on the
        // first profile, so the icon reflects the contact read in onCreate. An empty contact shows
        // the disabled icon and blocks selection.
        if(!TextUtils.isEmpty(mCaregiverContact)) {
            mEditMenu.setIcon(R.drawable.btn_phoneout);
            mEditMenu.setEnabled(true);
        } else {
            mEditMenu.setIcon(R.drawable.btn_phoneout_d);
            mEditMenu.setEnabled(false);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void loadDietaryRecordsSuccess(LiveData<List<DietaryRecord>> dietaryRecord) {
        mLog.debug("loadDietaryRecordsSuccess");
        dietaryRecord.observe(this, new Observer<List<DietaryRecord>>() {
            @Override
            public void onChanged(@Nullable List<DietaryRecord> dietaryRecords) {
                mDietaryRecords = dietaryRecords;
                // Comments are requested only for the first non-empty delivery. Later changes to
                // the dietary list do not reload them.
                if (mDietaryRecords != null && mDietaryRecords.size() > 0 && !mIsGetComments) {
                    mActionsListener.loadCaregiverComments(mDietaryRecords, System.currentTimeMillis());
                    mIsGetComments = true;
                }
                prepareDietRecord();
            }
        });
        mLog.debug("start to sync measurement data");
        mActionsListener.syncMeasurementData(mCurrentTime.getTimeInMillis());
        updateNotifyBanner(true);
    }

    @Override
    public void loadWaterRecordsSuccess(LiveData<List<WaterRecord>> waterRecords) {
        mLog.debug("loadWaterRecordsSuccess");
        waterRecords.observe(this, new Observer<List<WaterRecord>>() {
            @Override
            public void onChanged(@Nullable List<WaterRecord> waterRecordList) {
                mWaterRecords = waterRecordList;
                prepareDietRecord();
            }
        });
        mActionsListener.loadDietaryRecords();
    }

    @Override
    public void loadBgRecordsSuccess(LiveData<List<Bg>> bgRecords) {
        mLog.debug("loadBgRecordsSuccess");
        bgRecords.observe(this, new Observer<List<Bg>>() {
            @Override
            public void onChanged(@Nullable List<Bg> bgList) {
                mBgRecords = bgList;
                prepareMeasurementRecord();
            }
        });
        // The next request is made right after subscribing, not when data arrives. The chain
        // therefore moves on even when a list is empty or never emits.
        mActionsListener.loadBpmRecords();
    }

    @Override
    public void loadBpmRecordsSuccess(LiveData<List<Bpm>> bpmRecords) {
        mLog.debug("loadBpmRecordsSuccess");
        bpmRecords.observe(this, new Observer<List<Bpm>>() {
            @Override
            public void onChanged(@Nullable List<Bpm> bpmList) {
                mBpmRecords = bpmList;
                prepareMeasurementRecord();
            }
        });
        // Heart rate comes next, then atrial fibrillation, resting heart rate, steps, sleep,
        // weight, body fat, BMI, BMR, muscle mass, body water, body temperature, temperature and
        // humidity, each requested by the previous handler.
        mActionsListener.loadHrRecords();
    }

    @Override
    public void loadHrRecordsSuccess(LiveData<List<Hr>> hrRecords) {
        mLog.debug("loadHrRecordsSuccess");
        hrRecords.observe(this, new Observer<List<Hr>>() {
            @Override
            public void onChanged(@Nullable List<Hr> hrList) {
                mHrRecords = hrList;
                prepareMeasurementRecord();
            }
        });
        mActionsListener.loadAfibRecords();
    }

    @Override
    public void loadAfibRecordsSuccess(LiveData<List<Afib>> afibRecords) {
        mLog.debug("loadAfibRecordsSuccess");
        afibRecords.observe(this, new Observer<List<Afib>>() {
            @Override
            public void onChanged(@Nullable List<Afib> afibList) {
                mAfibRecords = afibList;
                prepareMeasurementRecord();
            }
        });
        mActionsListener.loadRhrRecords();
    }

    @Override
    public void loadRhrRecordsSuccess(LiveData<List<Rhr>> rhrRecords) {
        mLog.debug("loadRhrRecordsSuccess");
        rhrRecords.observe(this, new Observer<List<Rhr>>() {
            @Override
            public void onChanged(@Nullable List<Rhr> rhrList) {
                mRhrRecords = rhrList;
                prepareMeasurementRecord();
            }
        });
        mActionsListener.loadStepRecords();
    }

    @Override
    public void loadStepRecordsSuccess(LiveData<List<Step>> stepRecords) {
        mLog.debug("loadStepRecordsSuccess");
        stepRecords.observe(this, new Observer<List<Step>>() {
            @Override
            public void onChanged(@Nullable List<Step> stepList) {
                mStepRecords = stepList;
                prepareMeasurementRecord();
            }
        });
        mActionsListener.loadSleepRecords();
    }

    @Override
    public void loadSleepRecordsSuccess(LiveData<List<Sleep>> sleepRecords) {
        mLog.debug("loadSleepRecordsSuccess");
        sleepRecords.observe(this, new Observer<List<Sleep>>() {
            @Override
            public void onChanged(@Nullable List<Sleep> sleepList) {
                mSleepRecords = sleepList;
                prepareMeasurementRecord();
            }
        });
        mActionsListener.loadWeightRecords();
    }

    @Override
    public void loadWeightRecordsSuccess(LiveData<List<Weight>> weightRecords) {
        mLog.debug("loadWeightRecordsSuccess");
        weightRecords.observe(this, new Observer<List<Weight>>() {
            @Override
            public void onChanged(@Nullable List<Weight> weightList) {
                mWeightRecords = weightList;
                prepareMeasurementRecord();
            }
        });
        mActionsListener.loadBfpRecords();
    }

    @Override
    public void loadBfpRecordsSuccess(LiveData<List<Bfp>> bfpRecords) {
        mLog.debug("loadBfpRecordsSuccess");
        bfpRecords.observe(this, new Observer<List<Bfp>>() {
            @Override
            public void onChanged(@Nullable List<Bfp> bfpList) {
                mBfpRecords = bfpList;
                prepareMeasurementRecord();
            }
        });
        mActionsListener.loadBmiRecords();
    }

    @Override
    public void loadBmiRecordsSuccess(LiveData<List<Bmi>> bmiRecords) {
        mLog.debug("loadBmiRecordsSuccess");
        bmiRecords.observe(this, new Observer<List<Bmi>>() {
            @Override
            public void onChanged(@Nullable List<Bmi> bmiList) {
                mBmiRecords = bmiList;
                prepareMeasurementRecord();
            }
        });
        mActionsListener.loadBmrRecords();
    }

    @Override
    public void loadBmrRecordsSuccess(LiveData<List<Bmr>> bmrRecords) {
        mLog.debug("loadBmrRecordsSuccess");
        bmrRecords.observe(this, new Observer<List<Bmr>>() {
            @Override
            public void onChanged(@Nullable List<Bmr> bmrList) {
                mBmrRecords = bmrList;
                prepareMeasurementRecord();
            }
        });
        mActionsListener.loadMuscleMassRecords();
    }

    @Override
    public void loadMuscleMassRecordsSuccess(LiveData<List<MuscleMass>> muscleMassRecords) {
        mLog.debug("loadMuscleMassRecordsSuccess");
        muscleMassRecords.observe(this, new Observer<List<MuscleMass>>() {
            @Override
            public void onChanged(@Nullable List<MuscleMass> list) {
                mMuscleMassRecords = list;
                prepareMeasurementRecord();
            }
        });
        mActionsListener.loadBodyWaterRecords();
    }

    @Override
    public void loadBodyWaterRecordsSuccess(LiveData<List<BodyWater>> bodyWaterRecords) {
        mLog.debug("loadBodyWaterRecordsSuccess");
        bodyWaterRecords.observe(this, new Observer<List<BodyWater>>() {
            @Override
            public void onChanged(@Nullable List<BodyWater> list) {
                mBodyWaterRecords = list;
                prepareMeasurementRecord();
            }
        });
        mActionsListener.loadBodyTemperRecords();
    }

    @Override
    public void loadBodyTemperRecordsSuccess(LiveData<List<BodyTemper>> bodyTemperRecords) {
        mLog.debug("loadBodyTemperRecordsSuccess");
        bodyTemperRecords.observe(this, new Observer<List<BodyTemper>>() {
            @Override
            public void onChanged(@Nullable List<BodyTemper> list) {
                mBodyTemperRecords = list;
                prepareMeasurementRecord();
            }
        });
        mActionsListener.loadTemperRecords();
    }

    @Override
    public void loadTemperRecordsSuccess(LiveData<List<Temper>> temperRecords) {
        mLog.debug("loadTemperRecordsSuccess");
        temperRecords.observe(this, new Observer<List<Temper>>() {
            @Override
            public void onChanged(@Nullable List<Temper> list) {
                mTemperRecords = list;
                prepareMeasurementRecord();
            }
        });
        mActionsListener.loadRhRecords();
    }

    @Override
    public void loadRhRecordsSuccess(LiveData<List<Rh>> rhRecords) {
        mLog.debug("loadTemperRecordsSuccess");
        rhRecords.observe(this, new Observer<List<Rh>>() {
            @Override
            public void onChanged(@Nullable List<Rh> list) {
                mRhRecords = list;
                prepareMeasurementRecord();
            }
        });
        mActionsListener.loadActivityData(mCurrentTime.getTimeInMillis(), true);
    }

    @Override
    public void loadAbMsgSuccess(LiveData<List<AbnormalMsg>> abMsgs) {
        abMsgs.observe(this, new Observer<List<AbnormalMsg>>() {
            @Override
            public void onChanged(@Nullable List<AbnormalMsg> list) {
                mAbnormalMsgs.clear();
                mAbnormalMsgs = list;
                showAbnormalRecord();
            }
        });
        mActionsListener.loadBgRecords();
    }

    @Override
    public void loadLatestUpdateSuccess(LiveData<Long> latestUpdate) {
        latestUpdate.observe(this, new Observer<Long>() {
            @Override
            public void onChanged(@Nullable Long update) {
                if (update != null) {
                    String time = SharingUtils.convertMovementTime(update);
                    mMemberUpdate.setText(getString(R.string.update_time, time));
                }
            }
        });
        mActionsListener.loadAbnormalMsg();
    }

    @Override
    public void loadProfileSuccess(LiveData<Profile> mLiveData) {
        mLiveData.observe(this, new Observer<Profile>() {
            @Override
            public void onChanged(@Nullable Profile profile) {
                if (profile == null) {
                    finish();
                } else if (mProfile != null && mProfile.equals(profile)) {
                    mLog.debug("profile not changed, abort!");
                } else {
                    // Must be computed before mProfile is overwritten; afterwards the first
                    // delivery could no longer be told apart.
                    boolean isFirstTime = mProfile == null;
                    mProfile = profile;
                    if (isFirstTime) {
                        // initialize creates the adapter, which every prepare and show method
                        // dereferences, so it has to run before the load chain starts below.
                        initialize();
                        invalidateOptionsMenu();

                        // The toolbar must be installed as the action bar before
                        // getSupportActionBar can enable the Up arrow.
                        setSupportActionBar(mToolbar);
                        // Show the Up button in the action bar.
                        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

                        mActionsListener.loadLatestUpdate();
                    }

                    String first = mProfile.getFirstName();
                    String last = mProfile.getLastName();
                    // LanguageUtils decides how first and last name are combined. The same string
                    // goes to the toolbar title and the member card.
                    mMemberNameString = LanguageUtils.getNameByLanguage(first, last);
                    mToolbar.setTitle(getString(R.string.daily_routine, mMemberNameString));

                    // Refresh the picture when entering this page once again
                    String photoPath = mProfile.getPhotoPath();

                    // With an empty photo path the icon keeps whatever the layout provides. The
                    // bitmap is set only when Glide delivers one.
                    if (!photoPath.isEmpty()) {
                        Glide.with(getApplicationContext())
                                .asBitmap()
                                .load(mProfile.getPhotoPath())
                                .apply(new RequestOptions()
                                .error(R.drawable.member_icon_big))
                                .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                mMemberIcon.setImageBitmap(resource);
                            }
                        });
                    }

                    // Age from a "year-month-day" birthday string. Example: birthday Y-07-15 and
                    // today (Y+30)-07-10 gives a year difference of 30. The months are equal and
                    // day 15 is later than day 10, so the result drops to 29.
                    String BirthDay = mProfile.getBirthday();
                    int age = 0;

                    try {
                        String[] dateSplit = BirthDay.split("-");
                        // A string without exactly three parts leaves age at 0. Non-numeric parts
                        // throw and are caught below, which also leaves 0.
                        if (dateSplit.length == 3) {
                            Calendar today = Calendar.getInstance();
                            Calendar dob = Calendar.getInstance();
                            // Calendar months start at 0, hence the minus one on the month part.
                            dob.set(Integer.parseInt(dateSplit[0]), Integer.parseInt(dateSplit[1]) - 1,
                                    Integer.parseInt(dateSplit[2]));
                            age = today.get(Calendar.YEAR) - dob.get(Calendar.YEAR);

                            if (dob.get(Calendar.MONTH) > today.get(Calendar.MONTH)) {
                                age--;
                            } else if (dob.get(Calendar.MONTH) == today.get(Calendar.MONTH) && dob.get(Calendar.DAY_OF_MONTH) > today.get(Calendar.DAY_OF_MONTH)) {
                                age--;
                            }
                        } else {
                            mLog.debug("[LOG] date length is not equal to 3, birthday: " + BirthDay);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        mLog.debug("[LOG] NumberFormatException, birthday: " + BirthDay);
                    }

                    // A birthday in the future gives a negative difference, which is shown as 0.
                    age = (age < 0) ? 0 : age;
                    String age_text = String.valueOf(age);
                    mMemberAge.setText(getString(R.string.member_age, age_text));

                    // The creation time is in seconds. It is then cut to the start of its
                    // day, so that isTheSameDay and after() line up with mCurrentTime.
                    mMinDates.setTimeInMillis(mProfile.getFollowingCreated() * 1000);
                    mMinDates = SharingUtils.getStartOfDay(mMinDates);
                    // Run again because a new minimum day can change whether the backward button
                    // should show.
                    checkDateType();
                    mMemberName.setText(mMemberNameString);
                }
            }
        });
    }

    @Override
    public void loadActivityDataSuccess(List<Tracker> trackers, boolean needToGetWaterRecords) {
        // The trackers are replaced inside the existing list instead of swapping the list, because
        // the adapter holds a reference to mTrackers.
        mTrackers.clear();
        mTrackers.addAll(trackers);

        mMemberRecordAdapter.setActivityRecord(mTrackers);
        // The rows are rebuilt with the current expansion, so an open activity section redraws its
        // chart with the new trackers.
        mMemberRecordAdapter.setMemberItems(prepareAdapterData(mDisplayContentType));
        mMemberRecordAdapter.notifyDataSetChanged();

        // True from the initial chain and from date refreshes, which then continue to water and
        // dietary records. After an activity restore the receiver passes false, so the water and
        // diet chain is not run again.
        if(needToGetWaterRecords) {
            mActionsListener.loadWaterRecords();
        }
    }

    @OnClick({R.id.member_info, R.id.rl_date_backward, R.id.rl_date_forward, R.id.tv_date})
    public void onViewClicked(View view) {
        // Midnight today, the latest day the user may reach.
        final Calendar end = SharingUtils.getStartOfDay(Calendar.getInstance());
        switch (view.getId()) {
            case R.id.member_info:
                Intent intent = new Intent(this, MemberInfoActivity.class);
                intent.putExtra("extra_member_type", 0);
                // Opens member info for this profile. mProfile must already be set before the card
                // is tapped.
                intent.putExtra("extra_member_id", mProfile.getId());
                startActivity(intent);
                break;
            case R.id.rl_date_backward:
                // Example: with mCurrentTime one day after mMinDates, the step lands on mMinDates
                // and checkDateType hides the backward button. A second tap is rejected because
                // the days now match.
                if (mCurrentTime.after(mMinDates) && !isTheSameDay(mCurrentTime, mMinDates)) {
                    mCurrentTime.add(Calendar.DATE, -1);
                    mDate.setText(DateFormatterUtils.getDateFormatByLanguage(TYPE_TODAY).format(mCurrentTime.getTime()));

                    checkDateType();
                    // Every day change runs in this order: date text, button visibility, diet sync
                    // check, then refresh. The text must be written before refreshMemberRecord,
                    // because all the section filters compare against it.
                    onDateChange(mCurrentTime);
                    mIsRefreshByDate = true;
                    refreshMemberRecord();
                }
                break;
            case R.id.rl_date_forward:
                // Forward stepping stops at today. When mCurrentTime is before midnight today, it
                // is an earlier day.
                if (!DateUtils.isToday(mCurrentTime.getTimeInMillis())) {
                    if(mCurrentTime.before(end)) {
                        mCurrentTime.add(Calendar.DATE, 1);

                        // The refresh is skipped if the new day comes out after today. Because
                        // mCurrentTime is kept at midnight, one day after an earlier day is at
                        // most today.
                        if(checkDateType() != TYPE_FUTURE){
                            mDate.setText(DateFormatterUtils.getDateFormatByLanguage(TYPE_TODAY).format(mCurrentTime.getTime()));
                            onDateChange(mCurrentTime);
                            mIsRefreshByDate = true;
                            refreshMemberRecord();
                        }
                    }
                }
                break;
            case R.id.tv_date:
                DatePickerDialog dpd = DatePickerDialog.newInstance(
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                                mLog.debug("year = " + year + " month = " + monthOfYear + " day = " + dayOfMonth);
                                // The picked day is set at midnight with zeroed milliseconds. This
                                // matches the start-of-day values used elsewhere and the exact
                                // time check in the receiver.
                                mCurrentTime.set(year, monthOfYear, dayOfMonth, 0, 0, 0);
                                mCurrentTime.set(Calendar.MILLISECOND, 0);
                                mDate.setText(DateFormatterUtils.getDateFormatByLanguage(TYPE_TODAY).format(mCurrentTime.getTime()));

                                checkDateType();
                                onDateChange(mCurrentTime);
                                mIsRefreshByDate = true;
                                refreshMemberRecord();
                            }
                        },
                        mCurrentTime.get(Calendar.YEAR),
                        mCurrentTime.get(Calendar.MONTH),
                        mCurrentTime.get(Calendar.DAY_OF_MONTH)
                );
                // Limits the picker to the same range the buttons allow, from the follow start day
                // to today.
                dpd.setMaxDate(end);
                dpd.setMinDate(mMinDates);
                dpd.vibrate(false);
                dpd.show(getFragmentManager(), "Datepickerdialog");
                break;
        }
    }

    private void refreshMemberRecord() {
        // Redraws every section for the new day. The banner is hidden, the trackers are cleared
        // and all sections collapse. Abnormal, measurement and diet sections are rebuilt from the
        // lists already in memory, filtered by the new date text. Activity is reloaded for the new
        // day with water records requested afterwards.
        updateNotifyBanner(false);
        mTrackers.clear();
        mDisplayContentType = TYPE_INITIAL;
        showAbnormalRecord();
        prepareMeasurementRecord();
        prepareDietRecord();
        mActionsListener.loadActivityData(mCurrentTime.getTimeInMillis(), true);
    }

    /**
     * Receives restore progress broadcasts. Events for a day other than the one on screen are
     * dropped, so a restore started for a previous day cannot change the view. Each completion
     * passes control on: measurement restore leads to activity (or to diet when the member has no
     * activity service), and activity restore leads to diet.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver(){

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            final String restoreId = intent.getStringExtra("EXTRA_RESTORE_BEINGID");
            // A missing date extra defaults to 0, which never equals mCurrentTime, so such
            // broadcasts are ignored.
            final long time = intent.getLongExtra("com.galdador.abeing_gateway.EXTRA_MEMBER_DATE", 0L);

            mLog.info("onReceive action " + action);

            // The match is to the exact millisecond, so the broadcast must carry the same midnight
            // value that mCurrentTime holds.
            if(mCurrentTime.getTimeInMillis() != time) {
                mLog.debug("restore time is not the same as current time, abort!");
                return;
            }

            if (action == null) {
                return;
            }

            switch (action) {
                case "ACTION_RESTORE_MEMBER_ACTIVITY_START":
                    mLog.debug("restore family activity data start");
                    // Only the flag is recorded; the banner is not shown from here.
                    setIsActivityLoading(true);
                    break;
                case "ACTION_RESTORE_MEMBER_ACTIVITY_COMPLETE": {
                    mLog.debug("restore family activity data complete");
                    setIsActivityLoading(false);
                    // false stops loadActivityDataSuccess from running the water and dietary chain
                    // again; the diet sync is requested directly on the next line instead.
                    mActionsListener.loadActivityData(mCurrentTime.getTimeInMillis(), false);
                    mActionsListener.syncDietaryRecords(mCurrentTime.getTimeInMillis());
                    break;
                }
                case "ACTION_RESTORE_MEMBER_DIET_START":
                    mLog.debug("restore family dietary data start");
                    setIsDietLoading(true);
                    break;
                case "ACTION_RESTORE_MEMBER_DIET_COMPLETE":
                    mLog.debug("restore family dietary data complete");
                    setIsDietLoading(false);
                    break;
                case "ACTION_RESTORE_MEMBER_MEASUREMENT_START":
                    mLog.debug("restore family measurement data start restoreId = " + restoreId);
                    // Measurement events carry the restored being id. Only the shown member's
                    // restore counts, or any restore while no profile is loaded.
                    if (mProfile == null || mProfile.getUserBeingId().equals(restoreId)) {
                        // Shows the restore banner unless the list already has data.
                        setIsMeasurementLoading(true);
                    }
                    break;
                case "ACTION_RESTORE_MEMBER_MEASUREMENT_COMPLETE": {
                    mLog.debug("restore family measurement data complete restoreId = " + restoreId);
                    if (mProfile == null || mProfile.getUserBeingId().equals(restoreId)) {
                        setIsMeasurementLoading(false);
                        // The next restore step depends on whether the member has the activity
                        // service.
                        if(mProfile.getActivity_service()) {
                            mActionsListener.syncActivityData(mCurrentTime);
                        } else {
                            mActionsListener.syncDietaryRecords(mCurrentTime.getTimeInMillis());
                        }
                    }
                    break;
                }
            }
        }
    };

    private void initialize() {
        // One-time setup after the first profile. It snaps mCurrentTime to midnight, writes the
        // date label, sets button visibility and creates the adapter with header rows only. It
        // then requests the dietary date list that onDateChange later reads through
        // getDietaryDate.
        mCurrentTime = SharingUtils.getStartOfDay(mCurrentTime);
        mDate.setText(DateFormatterUtils.getDateFormatByLanguage(TYPE_TODAY).format(mCurrentTime.getTime()));

        checkDateType();
        if(mMemberRecordAdapter == null) {
            // The adapter must be assigned before prepareAdapterData runs, because that method
            // reads the adapter's counts and lists.
            mMemberRecordAdapter = new MemberRecordAdapter();
            mMemberRecord.setLayoutManager(new LinearLayoutManager(this));
            mMemberRecord.setAdapter(mMemberRecordAdapter);
            mMemberRecordAdapter.setMemberItems(prepareAdapterData(TYPE_INITIAL));
            mMemberRecordAdapter.notifyDataSetChanged();
        }
        mActionsListener.sendGetDietaryDateListRequest();
    }

    /**
     * @param flag the content type to expand, such as TYPE_MEASUREMENT, TYPE_ACTIVITY or TYPE_DIET
     * @return the items for the recyclerView, built from the title resources and the given flag
     */
    private List<MemberAdapterItem> prepareAdapterData(int flag) {

        /* Add title items */
        final ResourceItem[] titleItem = {
                new ResourceItem(R.string.latest_abnormality, R.drawable.member_title_icon_abnormal),
                new ResourceItem(R.string.measured_value, R.drawable.member_title_icon_measurment),
                new ResourceItem(R.string.title_activity_tracking, R.drawable.member_title_icon_activity),
                new ResourceItem(R.string.diet_text_diet_record, R.drawable.member_title_icon_diet)
        };

        // Example: two abnormal rows, activity service on, and flag TYPE_DIET with diet cards
        // present give: abnormal header, abnormal list, measurement header, activity header, diet
        // header, diet list. The abnormal list row depends only on its count, so it appears
        // whatever the flag.
        List<MemberAdapterItem> items = new ArrayList<>();
        items.add(new MemberAdapterItem(TYPE_TITLE, titleItem[0]));

        if (mMemberRecordAdapter.mAbnormalCounts > 0) {
            items.add(new MemberAdapterItem(TYPE_ABNORMAL, null));
        }
        items.add(new MemberAdapterItem(TYPE_TITLE, titleItem[1]));

        // Measurement and diet body rows appear only when their section is expanded and has items,
        // so an expanded but empty section shows just its header.
        if (flag == TYPE_MEASUREMENT) {
            if (mMemberRecordAdapter.measurementRecordItems != null && mMemberRecordAdapter.measurementRecordItems.size() > 0) {
                items.add(new MemberAdapterItem(flag, null));
            }
        }

        // The activity section exists only when the profile has the activity service. Its body row
        // is added even with no trackers; the chart binding then shows its no-data text.
        if(mProfile != null && mProfile.getActivity_service()) {
            items.add(new MemberAdapterItem(TYPE_TITLE, titleItem[2]));

            if(flag == TYPE_ACTIVITY) {
                items.add(new MemberAdapterItem(TYPE_ACTIVITY, null));
            }
        }

        items.add(new MemberAdapterItem(TYPE_TITLE, titleItem[3]));
        if (flag == TYPE_DIET) {
            if (mMemberRecordAdapter.dietRecordItems != null && mMemberRecordAdapter.dietRecordItems.size() > 0) {
                items.add(new MemberAdapterItem(flag, null));
            }
        }

        return items;
    }

    /**
     * @return Used to check date type , the date is today or past or future.
     * BackButton & ForwardButton View link to this ,decide visibility
     */
    private int checkDateType() {
        // The backward button is hidden on the first allowed day, and the forward button only on
        // today. Example: yesterday returns TYPE_PAST and shows forward. A day after today returns
        // TYPE_FUTURE and leaves forward visibility as it was.
        boolean isBeforeMin = false;
        final Calendar end = SharingUtils.getStartOfDay(Calendar.getInstance());

        if (isTheSameDay(mCurrentTime, mMinDates)) {
            isBeforeMin = true;
        }

        if (isBeforeMin) {
            mBtnBackward.setVisibility(View.GONE);
        } else {
            mBtnBackward.setVisibility(View.VISIBLE);
        }

        if (DateUtils.isToday(mCurrentTime.getTimeInMillis())) {
            mBtnForward.setVisibility(View.GONE);
            return TYPE_TODAY;
        } else {
            if( mCurrentTime.before(end)) {
                mBtnForward.setVisibility(View.VISIBLE);
                return TYPE_PAST;
            }
            return TYPE_FUTURE;
        }

    }

    private void registerReceiver(){

        // Subscribes to the six restore start and complete actions that mReceiver handles. The
        // two-argument call below is the framework method, not this helper.
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_RESTORE_MEMBER_DIET_START");
        filter.addAction("ACTION_RESTORE_MEMBER_DIET_COMPLETE");
        filter.addAction("ACTION_RESTORE_MEMBER_MEASUREMENT_START");
        filter.addAction("ACTION_RESTORE_MEMBER_MEASUREMENT_COMPLETE");
        filter.addAction("ACTION_RESTORE_MEMBER_ACTIVITY_START");
        filter.addAction("ACTION_RESTORE_MEMBER_ACTIVITY_COMPLETE");

        Utils.registerAppReceiver(this, mReceiver, filter);
    }

    private boolean isTheSameDay(Calendar source, Calendar destination) {
        // Compares calendar fields instead of millis, so two times on the same day match even when
        // their hours differ.
        boolean sameYear = source.get(Calendar.YEAR) == destination.get(Calendar.YEAR);
        boolean sameMonth = source.get(Calendar.MONTH) == destination.get(Calendar.MONTH);
        boolean sameDay = source.get(Calendar.DAY_OF_MONTH) == destination.get(Calendar.DAY_OF_MONTH);
        return (sameDay && sameMonth && sameYear);
    }

    /* date will change when the event clicked , such as onDatePicker  or backward or forward*/
    private void onDateChange(Calendar date) {
        // Looks up the dietary-date entry for the new day in the list requested by initialize. An
        // entry that is neither restored nor clicked is marked clicked, saved, and gets its diet
        // sync started, so each day's sync is requested once. A null entry skips the sync.
        final DietaryDate dietaryDate = mActionsListener.getDietaryDate(date.getTimeInMillis());

        if (dietaryDate != null && dietaryDate.hasRestored == 0 && dietaryDate.hasClicked == 0) {
            dietaryDate.hasClicked = 1;
            mActionsListener.insertDietaryDate(dietaryDate);
            mActionsListener.syncDietaryRecords(date.getTimeInMillis());
        }
    }

    /* check content date to compare with target date , then add to abnormalRecord items */
    private void showAbnormalRecord() {
        // The date label is the filter key: messages whose timestamp formats to the same text
        // belong to the shown day.
        final String currentDate = mDate.getText().toString();
        mLog.debug("showAbnormalRecord currentDate = " + currentDate);
        ArrayList<String> checklist = new ArrayList<>();
        List<AbnormalRecordItem> items = new ArrayList<>();

        for (AbnormalMsg abnormalmsg : mAbnormalMsgs) {
            final Date date = new Date(abnormalmsg.timestamp);
            if (currentDate.equals(DateFormatterUtils.getDateFormatByLanguage(TYPE_TODAY).format(date))) {
                // Only the first message with each strId counts. Its id is recorded even when it
                // has no text mapping, so later messages with an unmapped id are skipped too.
                if(checklist.contains(abnormalmsg.strId)) {
                    continue;
                }
                checklist.add(abnormalmsg.strId);
                // An id without an entry in SharingDef.sharingNotifyIdMap produces no row. The
                // mapped string is a format whose single argument is the message's name.
                if(SharingDef.sharingNotifyIdMap.containsKey(abnormalmsg.strId)) {
                    final String abnormalFormat = getString(SharingDef.sharingNotifyIdMap.get(abnormalmsg.strId));
                    final String errorMsg = String.format(abnormalFormat, abnormalmsg.name);
                    items.add(new AbnormalRecordItem(errorMsg, DateFormatterUtils.FORMAT_TIME.format(date)));
                }
            }
            // At most three rows are built. The list is scanned in stored order, so that order
            // decides which three appear.
            if (items.size() >= 3) {
                break;
            }

        }
        // Only date changes reset the scroll position; data updates keep the user's place.
        if (mIsRefreshByDate) {
            mMemberRecord.scrollToPosition(0);
            mIsRefreshByDate = false;
        }

        mMemberRecordAdapter.setAbnormalRecord(items);
        mMemberRecordAdapter.setMemberItems(prepareAdapterData(mDisplayContentType));
        mMemberRecordAdapter.notifyDataSetChanged();
    }

    /* check content date to compare with target date , then add to measurementRecord items */
    private void prepareMeasurementRecord() {
        // Builds one flat list grouped by kind in a fixed order: glucose, pressure, heart rate,
        // AFib, resting heart rate, steps, sleep, weight, body fat, BMI, BMR, muscle mass, body
        // water, body temperature, temperature, humidity. Within a kind, records keep their list
        // order. The first argument is the type code that getItemTitle maps to a heading.
        final String currentDate = mDate.getText().toString();
        boolean has_bg = false;
        boolean has_bpm = false;
        boolean has_hr = false;
        boolean has_rhr = false;
        boolean has_step = false;
        boolean has_sleep = false;
        boolean has_weight_data = false;
        boolean has_bmi_data = false;
        boolean has_bfp_data = false;
        boolean has_bmr_data = false;
        boolean has_muscle_mass_data = false;
        boolean has_body_water_data = false;
        boolean has_temper_data = false;
        boolean has_body_temper_data = false;
        boolean has_rh_data = false;
        boolean has_afib_data = false;
        ArrayList<MeasurementRecordItem> items = new ArrayList<>();

        for (Bg bg : mBgRecords) {
            if (currentDate.equals(DateFormatterUtils.getDateFormatByLanguage(TYPE_TODAY).format(bg.timestamp))) {
                // Glucose color is computed by DataUtils from value, time and profile and stored
                // on the item. The nested adapter uses stored colors for codes 1 and 19.
                int color = DataUtils.getBgColor(bg.glucose, bg.timestamp, mProfile);
                // The first record of a kind for the day gets title true, so the nested adapter
                // prints the kind's heading above it; later records of that kind get false. Every
                // loop below follows this rule with its own flag.
                if (!has_bg) {
                    items.add(new MeasurementRecordItem(1, bg.glucose, "mg/dL", DateFormatterUtils.FORMAT_TIME.format(bg.timestamp), true, color));
                    has_bg = true;
                } else {
                    items.add(new MeasurementRecordItem(1, bg.glucose, "mg/dL", DateFormatterUtils.FORMAT_TIME.format(bg.timestamp), false, color));
                }
            }
        }

        for (Bpm bpm : mBpmRecords) {
            if (currentDate.equals(DateFormatterUtils.getDateFormatByLanguage(TYPE_TODAY).format(bpm.timestamp))){
                if (!has_bpm) {
                    // Pressure uses the two-value constructor, with systolic in value1 and
                    // diastolic in value2. Both are colored later, at bind time.
                    items.add(new MeasurementRecordItem(0, bpm.systolic, bpm.diastolic, "mmHg", DateFormatterUtils.FORMAT_TIME.format(bpm.timestamp), true));
                    has_bpm = true;
                } else {
                    items.add(new MeasurementRecordItem(0, bpm.systolic, bpm.diastolic, "mmHg", DateFormatterUtils.FORMAT_TIME.format(bpm.timestamp), false));
                }
            }

        }

        for (Hr hr : mHrRecords) {
            if (currentDate.equals(DateFormatterUtils.getDateFormatByLanguage(TYPE_TODAY).format(hr.timestamp))) {
                if (!has_hr) {
                    items.add(new MeasurementRecordItem(2, hr.hr, "BPM", DateFormatterUtils.FORMAT_TIME.format(hr.timestamp), true));
                    has_hr = true;
                } else {
                    items.add(new MeasurementRecordItem(2, hr.hr, "BPM", DateFormatterUtils.FORMAT_TIME.format(hr.timestamp), false));
                }
            }
        }

        for (Afib afib : mAfibRecords) {
            if (currentDate.equals(DateFormatterUtils.getDateFormatByLanguage(TYPE_TODAY).format(afib.timestamp))) {
                // AFib is shown as yes or no text; any value above 0 counts as yes. It has no
                // unit.
                String afibStr = afib.afib > 0 ? getString(R.string.text_yes) : getString(R.string.text_no);
                if (!has_afib_data) {
                    items.add(new MeasurementRecordItem(4, afibStr, DateFormatterUtils.FORMAT_TIME.format(afib.timestamp), true));
                    has_afib_data = true;
                } else {
                    items.add(new MeasurementRecordItem(4, afibStr, DateFormatterUtils.FORMAT_TIME.format(afib.timestamp), false));
                }
            }
        }

        for (Rhr rhr : mRhrRecords) {
            if (currentDate.equals(DateFormatterUtils.getDateFormatByLanguage(TYPE_TODAY).format(rhr.timestamp))) {
                if (!has_rhr) {
                    items.add(new MeasurementRecordItem(3, rhr.rhr, "BPM", DateFormatterUtils.FORMAT_TIME.format(rhr.timestamp), true));
                    has_rhr = true;
                } else {
                    items.add(new MeasurementRecordItem(3, rhr.rhr, "BPM", DateFormatterUtils.FORMAT_TIME.format(rhr.timestamp), false));
                }
            }
        }

        for (Step step : mStepRecords) {
            if (currentDate.equals(DateFormatterUtils.getDateFormatByLanguage(TYPE_TODAY).format(step.timestamp))) {
                if (!has_step) {
                    items.add(new MeasurementRecordItem(5, step.step, getString(R.string.readings_unit_steps), DateFormatterUtils.FORMAT_TIME.format(step.timestamp), true));
                    has_step = true;
                } else {
                    items.add(new MeasurementRecordItem(5, step.step, getString(R.string.readings_unit_steps), DateFormatterUtils.FORMAT_TIME.format(step.timestamp), false));
                }
            }
        }

        for (Sleep sleep : mSleepRecords) {
            if (currentDate.equals(DateFormatterUtils.getDateFormatByLanguage(TYPE_TODAY).format(sleep.timestamp))) {
                if (!has_sleep) {
                    items.add(new MeasurementRecordItem(6, sleep.sleeptime, getString(R.string.readings_unit_hr), DateFormatterUtils.FORMAT_TIME.format(sleep.timestamp), true));
                    has_sleep = true;
                } else {
                    items.add(new MeasurementRecordItem(6, sleep.sleeptime, getString(R.string.readings_unit_hr), DateFormatterUtils.FORMAT_TIME.format(sleep.timestamp), false));
                }
            }
        }

        for (Weight weight : mWeightRecords) {
            if (currentDate.equals(DateFormatterUtils.getDateFormatByLanguage(TYPE_TODAY).format(weight.timestamp))) {
                if (!has_weight_data) {
                    items.add(new MeasurementRecordItem(7, weight.weight, "kg", DateFormatterUtils.FORMAT_TIME.format(weight.timestamp), true));
                    has_weight_data = true;
                } else {
                    items.add(new MeasurementRecordItem(7, weight.weight, "kg", DateFormatterUtils.FORMAT_TIME.format(weight.timestamp), false));
                }
            }
        }

        for (Bfp bfp : mBfpRecords) {
            if (currentDate.equals(DateFormatterUtils.getDateFormatByLanguage(TYPE_TODAY).format(bfp.timestamp))) {
                if (!has_bfp_data) {
                    items.add(new MeasurementRecordItem(8, bfp.bfp, "\uff05", DateFormatterUtils.FORMAT_TIME.format(bfp.timestamp), true));
                    has_bfp_data = true;
                } else {
                    items.add(new MeasurementRecordItem(8, bfp.bfp, "\uff05", DateFormatterUtils.FORMAT_TIME.format(bfp.timestamp), false));
                }
            }
        }

        for (Bmi bmi : mBmiRecords) {
            if (currentDate.equals(DateFormatterUtils.getDateFormatByLanguage(TYPE_TODAY).format(bmi.timestamp))) {
                if (!has_bmi_data) {
                    items.add(new MeasurementRecordItem(9, bmi.bmi, "kg/\u33a1", DateFormatterUtils.FORMAT_TIME.format(bmi.timestamp), true));
                    has_bmi_data = true;
                } else {
                    items.add(new MeasurementRecordItem(9, bmi.bmi, "kg/\u33a1", DateFormatterUtils.FORMAT_TIME.format(bmi.timestamp), false));
                }
            }
        }

        for (Bmr bmr : mBmrRecords) {
            if (currentDate.equals(DateFormatterUtils.getDateFormatByLanguage(TYPE_TODAY).format(bmr.timestamp))) {
                if (!has_bmr_data) {
                    items.add(new MeasurementRecordItem(10, bmr.bmr, "CPD", DateFormatterUtils.FORMAT_TIME.format(bmr.timestamp), true));
                    has_bmr_data = true;
                } else {
                    items.add(new MeasurementRecordItem(10, bmr.bmr, "CPD", DateFormatterUtils.FORMAT_TIME.format(bmr.timestamp), false));
                }
            }
        }

        for (MuscleMass muscleMass : mMuscleMassRecords) {
            if (currentDate.equals(DateFormatterUtils.getDateFormatByLanguage(TYPE_TODAY).format(muscleMass.timestamp))) {
                if (!has_muscle_mass_data) {
                    items.add(new MeasurementRecordItem(15, muscleMass.value, "kg", DateFormatterUtils.FORMAT_TIME.format(muscleMass.timestamp), true));
                    has_muscle_mass_data = true;
                } else {
                    items.add(new MeasurementRecordItem(15, muscleMass.value, "kg", DateFormatterUtils.FORMAT_TIME.format(muscleMass.timestamp), false));
                }
            }
        }

        for (BodyWater bodyWater : mBodyWaterRecords) {
            if (currentDate.equals(DateFormatterUtils.getDateFormatByLanguage(TYPE_TODAY).format(bodyWater.timestamp))) {
                if (!has_body_water_data) {
                    items.add(new MeasurementRecordItem(16, bodyWater.value, "kg", DateFormatterUtils.FORMAT_TIME.format(bodyWater.timestamp), true));
                    has_body_water_data = true;
                } else {
                    items.add(new MeasurementRecordItem(16, bodyWater.value, "kg", DateFormatterUtils.FORMAT_TIME.format(bodyWater.timestamp), false));
                }
            }
        }

        for (BodyTemper bodyTemper : mBodyTemperRecords) {
            if (currentDate.equals(DateFormatterUtils.getDateFormatByLanguage(TYPE_TODAY).format(bodyTemper.timestamp))) {
                if (!has_body_temper_data) {
                    // Body temperature color also depends on the device model name, not only on
                    // the value and profile.
                    items.add(new MeasurementRecordItem(19, bodyTemper.bodyTemper, "\u00b0C", DateFormatterUtils.FORMAT_TIME.format(bodyTemper.timestamp), true, DataUtils.getBodyTemperColor(this, bodyTemper.modelName, bodyTemper.bodyTemper, mProfile)));
                    has_body_temper_data = true;
                } else {
                    items.add(new MeasurementRecordItem(19, bodyTemper.bodyTemper, "\u00b0C", DateFormatterUtils.FORMAT_TIME.format(bodyTemper.timestamp), false, DataUtils.getBodyTemperColor(this, bodyTemper.modelName, bodyTemper.bodyTemper, mProfile)));
                }
            }
        }

        for (Temper temper : mTemperRecords) {
            if (currentDate.equals(DateFormatterUtils.getDateFormatByLanguage(TYPE_TODAY).format(temper.timestamp))) {
                if (!has_temper_data) {
                    items.add(new MeasurementRecordItem(17, temper.temper, "\u00b0C", DateFormatterUtils.FORMAT_TIME.format(temper.timestamp), true));
                    has_temper_data = true;
                } else {
                    items.add(new MeasurementRecordItem(17, temper.temper, "\u00b0C", DateFormatterUtils.FORMAT_TIME.format(temper.timestamp), false));
                }
            }
        }

        for (Rh rh : mRhRecords) {
            if (currentDate.equals(DateFormatterUtils.getDateFormatByLanguage(TYPE_TODAY).format(rh.timestamp))) {
                if (!has_rh_data) {
                    items.add(new MeasurementRecordItem(18, rh.rh, "%", DateFormatterUtils.FORMAT_TIME.format(rh.timestamp), true));
                    has_rh_data = true;
                } else {
                    items.add(new MeasurementRecordItem(18, rh.rh, "%", DateFormatterUtils.FORMAT_TIME.format(rh.timestamp), false));
                }
            }
        }

        // The rows are rebuilt after storing, so the measurement header's count and summary update
        // even while the section is collapsed.
        mMemberRecordAdapter.setMeasurementRecord(items);
        mMemberRecordAdapter.setMemberItems(prepareAdapterData(mDisplayContentType));
        mMemberRecordAdapter.notifyDataSetChanged();
    }

    /* when measurementRecord title clicked , such as BP or BG , then show the content of that part */
    private void showMeasurementRecord() {
        // Expands measurement and collapses the others. The click listener sets
        // mDisplayContentType first, so later rebuilds keep the section open.
        mMemberRecordAdapter.setMemberItems(prepareAdapterData(TYPE_MEASUREMENT));
        mMemberRecordAdapter.notifyDataSetChanged();
    }

    private void showActivityTracker() {
        // Expanding activity waits for a profile, because the section exists only when the profile
        // has the activity service.
        if(mProfile != null) {
            mMemberRecordAdapter.setMemberItems(prepareAdapterData(TYPE_ACTIVITY));
            mMemberRecordAdapter.notifyDataSetChanged();
        }
    }

    /* check content date to compare with target date , then add to DietaryRecord items */
    private void prepareDietRecord() {
        // Builds the diet cards. A water card comes first when the shown day has water above zero,
        // then that day's meals. A meal equal to another meal of the day is collected and handed
        // to removeDuplicateDietaryRecord. While the collected list is non-empty, no card is added
        // for the entry being checked.
        List<DietaryRecord> duplicateList = new ArrayList<>();
        final String currentDate = mDate.getText().toString();
        mLog.debug("prepareDietRecord currentDate = " + currentDate);
        ArrayList<DietaryRecordItem> items = new ArrayList<>();
        ArrayList<DietaryRecord> list = new ArrayList<>();

        for (WaterRecord waterRecord : mWaterRecords) {
            final Date date = new Date(waterRecord.timeStamp);
            if (currentDate.equals(DateFormatterUtils.getDateFormatByLanguage(TYPE_TODAY).format(date))) {
                // Kept in a field because the water card item carries no record; the nested
                // adapter reads mWaterRecord when binding card type 4.
                mWaterRecord = waterRecord;
                if(mWaterRecord.water > 0) {
                    items.add(new DietaryRecordItem(4, null));
                }
            }
        }

        for (DietaryRecord dietaryRecord : mDietaryRecords) {
            if (currentDate.equals(DateFormatterUtils.getDateFormatByLanguage(TYPE_TODAY).format(dietaryRecord.getMealTime()))) {
                list.add(dietaryRecord);
            }
        }

        if(list.size() > 0) {
            // Puts a lower meal type first, and within the same type the earlier meal time.
            Collections.sort(list, new Comparator<DietaryRecord>() {
                @Override
                public int compare(DietaryRecord o1, DietaryRecord o2) {
                    if (o1.getMealType() == o2.getMealType()) {
                        return o1.getMealTime() < o2.getMealTime() ? -1 : (o1.getMealTime() > o2.getMealTime() ? 1 : 0);
                    } else {
                        return o1.getMealType() < o2.getMealType() ? -1 : 1;
                    }
                }
            });

            // Every pair is compared in both directions, so each of two equal records is added to
            // duplicateList.
            for(int i = 0; i < list.size(); i++) {
                DietaryRecord item = list.get(i);
                duplicateList = new ArrayList<>();

                for(int j = 0; j < list.size(); j++) {
                    if (j != i) {
                        DietaryRecord comparator = list.get(j);
                        if (item.equals(comparator)) {
                            mLog.debug("prepareDietRecord found duplicate record.");
                            duplicateList.add(item);
                        }
                    }
                }

                if(duplicateList.size() > 0) {
                    mActionsListener.removeDuplicateDietaryRecord(duplicateList);
                } else {
                    items.add(new DietaryRecordItem(3, item));
                }
            }
        }

        mMemberRecordAdapter.setDietRecord(items);
        mMemberRecordAdapter.setMemberItems(prepareAdapterData(mDisplayContentType));
        mMemberRecordAdapter.notifyDataSetChanged();
    }

    /* when dietaryRecord title clicked , then show the content of that part */
    private void showDietRecord() {
        // Expands diet. Its rows come from dietRecordItems, which prepareDietRecord has already
        // built.
        mMemberRecordAdapter.setMemberItems(prepareAdapterData(TYPE_DIET));
        mMemberRecordAdapter.notifyDataSetChanged();
    }

    /* set start and end margins of the view in dp */
    private void setMarginsRelative(View view, int start, int end) {
        // Converts dp to pixels with the screen density. Example: start 2 and end 17 at density 3
        // give 6 and 51 pixels. Views whose layout params carry no margins are left alone. Start
        // and end follow layout direction, so start is the right side in right-to-left languages.
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            final float scale = getResources().getDisplayMetrics().density;
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            params.setMarginStart((int) (start * scale));
            params.setMarginEnd((int) (end * scale));
            view.requestLayout();
        }
    }

    /* show or hide the restoring data banner with a fade animation */
    private void updateNotifyBanner(boolean show) {
        mLog.info("updateNotifyBanner, show: " + show + ", mIsBannerShowing: " + mIsBannerShowing + ", hasData: " + mMemberRecordAdapter.hasData());
        // Shows or hides the restoring banner with 300 ms fades. A request that matches the
        // current state is ignored. A show is refused while the list has measurement, tracker or
        // diet rows; abnormal rows do not count.
        if (show == mIsBannerShowing) {
            return;
        }

        if (mMemberRecordAdapter.hasData() && show) {
            return;
        }

        AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
        fadeOut.setDuration(300);
        // The banner becomes GONE only after the fade-out ends, so it stays laid out and visible
        // while fading.
        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                mNotifyBanner.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationStart(Animation animation) {}
        });

        AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
        fadeIn.setDuration(300);
        // The banner is made visible when the fade-in starts; otherwise the animation would run on
        // a hidden view.
        fadeIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mNotifyBanner.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {}

            @Override
            public void onAnimationRepeat(Animation animation) {}
        });

        mLog.info("diet loading: " + mIsDietLoading + ", measurement loading: " + mIsMeasurementLoading + ", activity loading: " + mIsActivityLoading);

        if (show) {
            // The flag flips before the animation starts, so a second call in the same direction
            // is ignored even while the fade is still running.
            mIsBannerShowing = true;
            ((TextView) mNotifyBanner.findViewById(R.id.notify_text)).setText(getString(R.string.banner_restoring_data));
            mNotifyBanner.findViewById(R.id.notify_close).setVisibility(View.GONE);
            mNotifyBanner.setBackgroundColor(getResources().getColor(R.color.colorNotifyDarkGreen));
            mNotifyBanner.startAnimation(fadeIn);
        } else {
            mIsBannerShowing = false;
            mNotifyBanner.startAnimation(fadeOut);
        }
    }

    /**
     * Records the diet flag only; the banner is not changed.
     */
    public void setIsDietLoading(boolean isDietLoading) {
        mIsDietLoading = isDietLoading;
    }

    /**
     * Starting a measurement restore shows the banner. Finishing it does not hide it; hiding waits
     * for the end of the activity restore or a date change.
     */
    public void setIsMeasurementLoading(boolean isMeasurementLoading) {
        mIsMeasurementLoading = isMeasurementLoading;
        if (isMeasurementLoading) {
            updateNotifyBanner(true);
        }
    }

    /**
     * Hiding the banner is tied to the end of the activity restore, the step that follows the
     * measurement restore.
     */
    public void setIsActivityLoading(boolean isActivityLoading) {
        mIsActivityLoading = isActivityLoading;
        if (!isActivityLoading) {
            updateNotifyBanner(false);
        }
    }

    /**
     * This is the adapter for diet card view
     */
    class DietRecordAdapter extends RecyclerView.Adapter<DietRecordAdapter.ViewHolder> {
        /**
         * Cards in the diet section's nested list. Card type 4 is the day's water card. Other
         * items carry a DietaryRecord shown as up to three photo bubbles, each with up to three
         * ingredient lines.
         */
        private List<DietaryRecordItem> mItems;
        /**
         * Loaded when a holder is created and used as the placeholder by loadImg and noPhoto. It
         * therefore relies on a holder being created before any bind, which RecyclerView ensures.
         */
        private Drawable mDefaultDietImage;

        /**
         * This is for single diet record view
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            RelativeLayout waterRootView;
            TextView waterValue;
            LinearLayout waterCardLayout;
            RelativeLayout dietRootView;
            RelativeLayout bubble1;
            RelativeLayout bubble2;
            RelativeLayout bubble3;
            RelativeLayout rootView;
            TextView mealText;
            TextView timeStamp;
            ImageView commentIcon;
            ImageView photo1;
            ImageView photo2;
            ImageView photo3;
            TextView ingredient1FirstItem;
            TextView ingredient1SecondItem;
            TextView ingredient1ThirdItem;
            TextView ingredient2FirstItem;
            TextView ingredient2SecondItem;
            TextView ingredient2ThirdItem;
            TextView ingredient3FirstItem;
            TextView ingredient3SecondItem;
            TextView ingredient3ThirdItem;

            ViewHolder(View view) {
                // Looks up every view of the combined water and meal layout once. The water card's
                // start and end margins are set here to 2 and 17 dp.
                super(view);
                rootView = (RelativeLayout) view.findViewById(R.id.root_view);
                waterRootView = (RelativeLayout) view.findViewById(R.id.item_water_record);
                waterValue = (TextView) view.findViewById(R.id.tv_water_value);
                waterCardLayout = (LinearLayout)view.findViewById(R.id.water_card_layout);
                dietRootView = (RelativeLayout) view.findViewById(R.id.item_diet_record);
                bubble1 = (RelativeLayout) view.findViewById(R.id.bubble_background1);
                bubble2 = (RelativeLayout) view.findViewById(R.id.bubble_background2);
                bubble3 = (RelativeLayout) view.findViewById(R.id.bubble_background3);
                mealText = (TextView) view.findViewById(R.id.tv_diet_card_type);
                timeStamp = (TextView) view.findViewById(R.id.tv_diet_card_timestamp);
                commentIcon = (ImageView) view.findViewById(R.id.iv_caregiver_comment);
                photo1 = (ImageView) view.findViewById(R.id.iv_diet_photo1);
                photo2 = (ImageView) view.findViewById(R.id.iv_diet_photo2);
                photo3 = (ImageView) view.findViewById(R.id.iv_diet_photo3);
                ingredient1FirstItem = (TextView) view.findViewById(R.id.iv_diet_ingredient1_item_first);
                ingredient1SecondItem = (TextView) view.findViewById(R.id.iv_diet_ingredient1_item_second);
                ingredient1ThirdItem = (TextView) view.findViewById(R.id.iv_diet_ingredient1_item_third);
                ingredient2FirstItem = (TextView) view.findViewById(R.id.iv_diet_ingredient2_item_first);
                ingredient2SecondItem = (TextView) view.findViewById(R.id.iv_diet_ingredient2_item_second);
                ingredient2ThirdItem = (TextView) view.findViewById(R.id.iv_diet_ingredient2_item_third);
                ingredient3FirstItem = (TextView) view.findViewById(R.id.iv_diet_ingredient3_item_first);
                ingredient3SecondItem = (TextView) view.findViewById(R.id.iv_diet_ingredient3_item_second);
                ingredient3ThirdItem = (TextView) view.findViewById(R.id.iv_diet_ingredient3_item_third);
                setMarginsRelative(waterCardLayout, 2, 17);
            }
        }

        public void setRecord(List<DietaryRecordItem> items) {
            mItems = items;
        }

        @Override
        public DietRecordAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // One layout serves both water and meal cards; binding switches between the two root
            // views.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.detail_viewpager_listview_listitem_diet_detail, parent, false);
            mDefaultDietImage = getResources().getDrawable(R.drawable.img_diet_default_photo);
            return new DietRecordAdapter.ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final DietRecordAdapter.ViewHolder holder, int position) {
            final DietaryRecordItem item = mItems.get(position);

            // The water card text is the amount from mWaterRecord followed by the unit string.
            if(item.cardType == 4) {
                // if water record exist
                holder.waterRootView.setVisibility(View.VISIBLE);
                holder.dietRootView.setVisibility(View.GONE);
                String waterValue = mWaterRecord.water + " " + getString(R.string.diet_water_unit);
                holder.waterValue.setText(waterValue);
            } else if (item.mealBean == null) {
                // if mealBean is null, hide diet card
                holder.rootView.setVisibility(View.GONE);
            } else {
                holder.waterRootView.setVisibility(View.GONE);
                holder.dietRootView.setVisibility(View.VISIBLE);

                // Meal types 0 to 3 map to the breakfast, lunch, dessert and dinner labels. Any
                // other value leaves the text from a previous bind.
                switch (item.mealBean.getMealType()) {
                    case 0:
                        holder.mealText.setText(getString(R.string.diet_meal_type_breakfast));
                        break;
                    case 1:
                        holder.mealText.setText(getString(R.string.diet_meal_type_lunch));
                        break;
                    case 2:
                        holder.mealText.setText(getString(R.string.diet_meal_type_dessert));
                        break;
                    case 3:
                        holder.mealText.setText(getString(R.string.diet_meal_type_dinner));
                        break;
                }

                holder.bubble1.setVisibility(View.VISIBLE);
                // Each bubble opens the detail screen with extra_role 1, read-only: the meal is a
                // followed member's.
                holder.bubble1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getApplicationContext(), DietDetailActivity.class);
                        intent.putExtra("extra_dietrecord_information", item.mealBean);
                        intent.putExtra("extra_role", 1);
                        startActivity(intent);
                    }
                });
                holder.bubble2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getApplicationContext(), DietDetailActivity.class);
                        intent.putExtra("extra_dietrecord_information", item.mealBean);
                        intent.putExtra("extra_role", 1);
                        startActivity(intent);
                    }
                });
                holder.bubble3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getApplicationContext(), DietDetailActivity.class);
                        intent.putExtra("extra_dietrecord_information", item.mealBean);
                        intent.putExtra("extra_role", 1);
                        startActivity(intent);
                    }
                });

                // The meal time uses the same time format as the measurement rows.
                holder.timeStamp.setText(DateFormatterUtils.FORMAT_TIME.format(item.mealBean.getMealTime()));

                // The comment icon appears when the meal has caregiver comments, and its image
                // shows whether they have been read.
                if (item.mealBean.getComments().size() > 0) {
                    holder.commentIcon.setVisibility(View.VISIBLE);

                    Drawable icon = item.mealBean.isRead() ?
                            getResources().getDrawable(R.drawable.img_caregiver_comment_read) :
                            getResources().getDrawable(R.drawable.img_caregiver_comment_unread);

                    holder.commentIcon.setImageDrawable(icon);
                } else {
                    holder.commentIcon.setVisibility(View.GONE);
                }

                // Render card size
                int cards = getCardIngredient(item.mealBean);

                // Render bubble
                loadImg(holder.bubble1, holder.photo1, item.mealBean.getPhotoPath(0), item.mealBean.hasFirstCardIngredient(), item.mealBean.getMealType(), getBubble(0, cards));
                // Each bubble gets its background shape from getBubble, by position and card
                // count. loadImg then decides between photo, meal icon or hiding, so only the
                // slots counted by getCardIngredient stay visible.
                loadImg(holder.bubble2, holder.photo2, item.mealBean.getPhotoPath(1), item.mealBean.hasSecondCardIngredient(), item.mealBean.getMealType(), getBubble(1, cards));
                loadImg(holder.bubble3, holder.photo3, item.mealBean.getPhotoPath(2), item.mealBean.hasThirdCardIngredient(), item.mealBean.getMealType(), getBubble(2, cards));

                // Render ingredient
                loadIngredient(holder.ingredient1FirstItem, holder.ingredient1SecondItem, holder.ingredient1ThirdItem, 0, item.mealBean);
                // Ingredient slots 0 to 2 fill the first bubble, 3 to 5 the second and 6 to 8 the
                // third.
                loadIngredient(holder.ingredient2FirstItem, holder.ingredient2SecondItem, holder.ingredient2ThirdItem, 3, item.mealBean);
                loadIngredient(holder.ingredient3FirstItem, holder.ingredient3SecondItem, holder.ingredient3ThirdItem, 6, item.mealBean);
            }
        }

        @Override
        public int getItemCount() {
            return mItems.size();
        }

        // Calculate card numbers
        private int getCardIngredient(DietaryRecord bean) {
            // Counts the bubbles that will show. A slot counts when it has a non-empty photo path,
            // including the no-photo marker, or has ingredients. Example: a photo in slot 0 and
            // ingredients only in slot 2 give 2.
            int cards = 0;

            if (!bean.getPhotoPath(0).isEmpty() || bean.hasFirstCardIngredient()) {
                cards++;
            }

            if (!bean.getPhotoPath(1).isEmpty() || bean.hasSecondCardIngredient()) {
                cards++;
            }

            if (!bean.getPhotoPath(2).isEmpty() || bean.hasThirdCardIngredient()) {
                cards++;
            }

            return cards;
        }

        private void loadImg(final RelativeLayout bubble, final ImageView photo, String photoPath, boolean hasIngredient, int type, int bubbleRes) {
            // Initialize view
            photo.setImageDrawable(mDefaultDietImage);
            bubble.setBackgroundResource(bubbleRes);
            bubble.setVisibility(View.VISIBLE);

            // The "diet_no_photo" marker shows the meal-type icon instead of loading a file.
            if (photoPath.equals("diet_no_photo")) {
                // Load no photo image
                photo.setVisibility(View.VISIBLE);
                photo.setImageDrawable(noPhoto(type));
            } else if (!TextUtils.isEmpty(photoPath)) {
                // Load image from photo path
                photo.setVisibility(View.VISIBLE);
                // Other paths load through Glide, circle-cropped, without disk caching. Load
                // errors show the default diet photo.
                RequestOptions options = new RequestOptions()
                        .error(R.drawable.img_diet_default_photo)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .circleCrop();
                Glide.with(getApplicationContext())
                        .asBitmap()
                        .load(photoPath)
                        .apply(options)
                        .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        photo.setImageBitmap(resource);
                    }
                });
            } else {
                // An empty path still shows the meal icon when the slot has ingredients. Otherwise
                // the whole bubble is hidden.
                if (hasIngredient) {
                    photo.setVisibility(View.VISIBLE);
                    photo.setImageDrawable(noPhoto(type));
                } else {
                    photo.setVisibility(View.INVISIBLE);
                    bubble.setVisibility(View.GONE);
                }
            }
        }

        private void loadIngredient(TextView ingredient1, TextView ingredient2, TextView ingredient3, int mIndex, DietaryRecord dietBean) {
            // Writes three ingredient slots, starting at mIndex, into the three text views as
            // description, a space, count and unit.
            for (int i = mIndex; i < (mIndex + 3); i++) {
                String servingUnitText;

                // Units come from DietDef.servingUnitIdMap. An unknown key gives no unit, and so
                // does a unit that resolves to "N/A".
                if (DietDef.servingUnitIdMap.containsKey(dietBean.getServingUnit(i))) {
                    servingUnitText = getString(DietDef.servingUnitIdMap.get(dietBean.getServingUnit(i)));
                } else {
                    servingUnitText = "";
                }

                if (servingUnitText.equals("N/A")) {
                    servingUnitText = "";
                }

                // The index modulo 3 picks the view: slots 0, 3 and 6 go to the first view, 1, 4
                // and 7 to the second, and 2, 5 and 8 to the third. An empty description leaves
                // that view unchanged.
                switch (i) {
                    case 0:
                        if (!dietBean.getIngredientDsc(0).isEmpty()) {
                            ingredient1.setText(dietBean.getIngredientDsc(i) + " " + dietBean.getIngredientCount(i) + servingUnitText);
                        }
                        break;
                    case 1:
                        if (!dietBean.getIngredientDsc(1).isEmpty()) {
                            ingredient2.setText(dietBean.getIngredientDsc(i) + " " + dietBean.getIngredientCount(i) + servingUnitText);
                        }
                        break;
                    case 2:
                        if (!dietBean.getIngredientDsc(2).isEmpty()) {
                            ingredient3.setText(dietBean.getIngredientDsc(i) + " " + dietBean.getIngredientCount(i) + servingUnitText);
                        }
                        break;
                    case 3:
                        if (!dietBean.getIngredientDsc(3).isEmpty()) {
                            ingredient1.setText(dietBean.getIngredientDsc(i) + " " + dietBean.getIngredientCount(i) + servingUnitText);
                        }
                        break;
                    case 4:
                        if (!dietBean.getIngredientDsc(4).isEmpty()) {
                            ingredient2.setText(dietBean.getIngredientDsc(i) + " " + dietBean.getIngredientCount(i) + servingUnitText);
                        }
                        break;
                    case 5:
                        if (!dietBean.getIngredientDsc(5).isEmpty()) {
                            ingredient3.setText(dietBean.getIngredientDsc(i) + " " + dietBean.getIngredientCount(i) + servingUnitText);
                        }
                        break;
                    case 6:
                        if (!dietBean.getIngredientDsc(6).isEmpty()) {
                            ingredient1.setText(dietBean.getIngredientDsc(i) + " " + dietBean.getIngredientCount(i) + servingUnitText);
                        }
                        break;
                    case 7:
                        if (!dietBean.getIngredientDsc(7).isEmpty()) {
                            ingredient2.setText(dietBean.getIngredientDsc(i) + " " + dietBean.getIngredientCount(i) + servingUnitText);
                        }
                        break;
                    case 8:
                        if (!dietBean.getIngredientDsc(8).isEmpty()) {
                            ingredient3.setText(dietBean.getIngredientDsc(i) + " " + dietBean.getIngredientCount(i) + servingUnitText);
                        }
                        break;
                }
            }
        }

        private Drawable noPhoto(int type) {
            // Meal-type icon for bubbles without a photo. Unknown types fall back to the default
            // diet image.
            switch (type) {
                case 0:
                    return getResources().getDrawable(R.drawable.ic_breakfast, null);
                case 1:
                    return getResources().getDrawable(R.drawable.ic_lunch, null);
                case 2:
                    return getResources().getDrawable(R.drawable.ic_dessert, null);
                case 3:
                    return getResources().getDrawable(R.drawable.ic_dinner, null);
                default:
                    return mDefaultDietImage;
            }
        }

        /**
         * Example with three cards: index 0 gets the cover shape, 1 the middle and 2 the bottom.
         * With two cards it is cover then bottom. With one card only index 0 gets the single-card
         * shape; the other slots get bottom but loadImg hides them when they are empty.
         */
        private int getBubble(int index, int cards) {
            // Background settings
            if (index == 0 && cards == 1) {
                // Just a card
                return R.drawable.bg_water_card;
            } else if (index == 0 && cards > 1) {
                // The first card
                return R.drawable.bg_water_card_cover;
            } else if (index == 1 && cards > 2) {
                // The card in medium
                return R.drawable.bg_water_card_middle;
            } else {
                // The end of card
                return R.drawable.bg_water_card_bottom;
            }
        }
    }

    /**
     *  This is the adapter for measurement view
     */
    class MeasurementRecordAdapter extends RecyclerView.Adapter<MeasurementRecordAdapter.ViewHolder> {
        /**
         * Rows of the measurement section's nested list, one per reading. A new instance is built
         * on every bind of the measurement row.
         */
        List<MeasurementRecordItem> mItems = new ArrayList<>();

        class ViewHolder extends RecyclerView.ViewHolder {

            TextView dataType;
            TextView dataTime;
            TextView dataValue1;
            TextView splash;
            TextView dataValue2;
            TextView dataUnit;

            ViewHolder(View view) {
                super(view);
                // initial subItem view
                dataType = (TextView) view.findViewById(R.id.textView_readings_detail_date);
                dataTime = (TextView) view.findViewById(R.id.textView_readings_detail_time);
                dataValue1 = (TextView) view.findViewById(R.id.textView_readings_detail_value1);
                splash = (TextView) view.findViewById(R.id.textView_readings_detail_slash);
                dataValue2 = (TextView) view.findViewById(R.id.textView_readings_detail_value2);
                dataUnit = (TextView) view.findViewById(R.id.textView_readings_detail_unit);

                view.findViewById(R.id.underline).setVisibility(View.VISIBLE);
            }
        }

        public void setRecord(List<MeasurementRecordItem> items) {
            mItems = items;
        }

        @Override
        public MeasurementRecordAdapter.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.detail_viewpager_listview_listitem_readings_detail, parent, false);

            return new MeasurementRecordAdapter.ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final MeasurementRecordAdapter.ViewHolder holder, int position) {
            final MeasurementRecordItem item = mItems.get(position);

            holder.dataTime.setText(item.time);
            holder.dataValue1.setText(item.value1);
            holder.dataUnit.setText(item.unit);

            // Type 0 is blood pressure. Both numbers are colored through DataUtils using the
            // reading time parsed back from the row's time text; if parsing fails, the current
            // time is used instead.
            if (item.measurementType == 0) {
                Date time = new Date();
                try {
                    time = DateFormatterUtils.FORMAT_TIME.parse(item.time);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // Integer parsing works here because value1 and value2 were built from ints by the
                // pressure constructor.
                int systolicColor = DataUtils.getSystolicColor(Integer.valueOf(item.value1), time, mProfile);
                int diastolicColor = DataUtils.getDiastolicColor(Integer.valueOf(item.value2), time, mProfile);
                holder.dataValue1.setTextColor(getResources().getColor(systolicColor));
                holder.dataValue2.setText(item.value2);
                holder.dataValue2.setTextColor(getResources().getColor(diastolicColor));
                holder.dataValue2.setVisibility(View.VISIBLE);
                holder.splash.setVisibility(View.VISIBLE);
            } else if (item.measurementType != 1 && item.measurementType != 19) {
                holder.dataValue1.setTextColor(getResources().getColor(R.color.safe_value));
                holder.dataValue2.setVisibility(View.GONE);
                holder.splash.setVisibility(View.GONE);
            } else {
                holder.dataValue1.setTextColor(getResources().getColor(item.color));
                holder.dataValue2.setVisibility(View.GONE);
                holder.splash.setVisibility(View.GONE);
            }

            // Only the first row of each kind shows its heading, so each kind's readings appear as
            // one titled group.
            if (item.title) {
                holder.dataType.setVisibility(View.VISIBLE);
                holder.dataType.setText(getItemTitle(item.measurementType));
            } else {
                holder.dataType.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            return mItems.size();
        }

        /**
         * Uses the same codes as prepareMeasurementRecord; an unknown code gives an empty heading.
         */
        private String getItemTitle(final int dataType) {
            String strText = "";
            switch (dataType) {
                case 1:
                    strText = getString(R.string.readings_type_bg);
                    break;
                case 0:
                    strText = getString(R.string.readings_type_bp);
                    break;
                case 2:
                    strText = getString(R.string.readings_type_heart_beat);
                    break;
                case 3:
                    strText = getString(R.string.readings_type_rhr);
                    break;
                case 4:
                    strText = getString(R.string.readings_type_afib);
                    break;
                case 5:
                    strText = getString(R.string.readings_type_steps);
                    break;
                case 6:
                    strText = getString(R.string.readings_type_sleep);
                    break;
                case 7:
                    strText = getString(R.string.readings_type_weight);
                    break;
                case 8:
                    strText = getString(R.string.readings_type_bfp);
                    break;
                case 9:
                    strText = getString(R.string.readings_type_bmi);
                    break;
                case 10:
                    strText = getString(R.string.readings_type_bmr);
                    break;
                case 11:
                    strText = getString(R.string.readings_type_co2);
                    break;
                case 12:
                    strText = getString(R.string.readings_type_tvoc);
                    break;
                case 13:
                    strText = getString(R.string.readings_type_pm25);
                    break;
                case 14:
                    strText = getString(R.string.readings_type_pm10);
                    break;
                case 15:
                    strText = getString(R.string.readings_type_mm);
                    break;
                case 16:
                    strText = getString(R.string.readings_type_bw);
                    break;
                case 17:
                    strText = getString(R.string.readings_type_temper);
                    break;
                case 19:
                    strText = getString(R.string.readings_type_body_temper);
                    break;
                case 18:
                    strText = getString(R.string.readings_type_rh);
                    break;
            }
            return strText;
        }
    }

    /**
     * This is the content of abnormalRecord view
     */
    class AbnormalRecordAdapter extends RecyclerView.Adapter<AbnormalRecordAdapter.ViewHolder> {

        /**
         * Rows of the abnormal section, message and time, at most three per day as built by
         * showAbnormalRecord.
         */
        private List<AbnormalRecordItem> mAbnormalItems = new ArrayList<>();

        public void setRecord(List<AbnormalRecordItem> items) {
            mAbnormalItems = items;
        }

        @Override
        public AbnormalRecordAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_memeber_abnormal_msg, parent, false);

            return new AbnormalRecordAdapter.ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(AbnormalRecordAdapter.ViewHolder holder, int position) {
            final AbnormalRecordItem item = mAbnormalItems.get(position);

            holder.abnormalType.setText(item.errorMsg);
            holder.abnormalTime.setText(item.time);
        }

        @Override
        public int getItemCount() {
            return mAbnormalItems.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            TextView abnormalType;
            TextView abnormalTime;

            ViewHolder(View view) {
                super(view);
                abnormalType = (TextView) view.findViewById(R.id.error_type);
                abnormalTime = (TextView) view.findViewById(R.id.error_time);
            }
        }

    }

    /**
     * The adapter that holds the title and sub item views
     */
    class MemberRecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Outer list adapter. itemList, built by prepareAdapterData, decides the row sequence. The
         * other lists are the section contents that body rows hand to nested adapters, and the
         * counts drive the header summaries.
         */
        private List<MemberAdapterItem> itemList = new ArrayList<>();
        private List<AbnormalRecordItem> abnormalItems = new ArrayList<>();
        private List<DietaryRecordItem> dietRecordItems = new ArrayList<>();
        private List<MeasurementRecordItem> measurementRecordItems = new ArrayList<>();
        private List<Tracker> trackers = new ArrayList<>();

        /**
         * Section sizes, updated by each set call; a null list counts as 0.
         */
        int mAbnormalCounts = 0;
        int mMeasurementCounts = 0;
        int mDietaryCounts = 0;
        int mActivityStatusCounts = 0;
        private Drawable mDefaultDietImage;

        void setMemberItems(List<MemberAdapterItem> items) {
            itemList = items;
        }

        void setAbnormalRecord(List<AbnormalRecordItem> items) {
            abnormalItems = items;
            mAbnormalCounts = abnormalItems == null ? 0 : abnormalItems.size();
        }

        void setMeasurementRecord(List<MeasurementRecordItem> items) {
            measurementRecordItems = items;
            mMeasurementCounts = measurementRecordItems == null ? 0 : measurementRecordItems.size();
        }

        void setActivityRecord(List<Tracker> items) {
            trackers = items;
            mActivityStatusCounts = trackers == null ? 0 : trackers.size();
        }

        void setDietRecord(List<DietaryRecordItem> items) {
            dietRecordItems = items;
            mDietaryCounts = dietRecordItems == null ? 0 : dietRecordItems.size();
        }

        /**
         * True when measurements, trackers or diet cards are non-empty; abnormal rows do not
         * count. updateNotifyBanner uses it to refuse showing the banner.
         */
        boolean hasData() {
            if(measurementRecordItems != null && measurementRecordItems.size() > 0) {
                return true;
            }

            if(trackers != null && trackers.size() > 0) {
                return true;
            }

            if(dietRecordItems != null && dietRecordItems.size() > 0) {
                return true;
            }

            return false;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());

            mDefaultDietImage = getResources().getDrawable(R.drawable.img_diet_default_photo);

            // Each view type inflates its own layout. A type other than the five listed returns
            // null.
            switch (viewType) {
                case TYPE_TITLE:
                    View view4 = inflater.inflate(R.layout.item_member_record_title, parent, false);
                    return new TitleViewHolder(view4);
                case TYPE_ABNORMAL:
                    View view1 = inflater.inflate(R.layout.item_member_record_abnormal, parent, false);
                    return new AbnormalViewHolder(view1);
                case TYPE_MEASUREMENT:
                    View view2 = inflater.inflate(R.layout.item_member_record_measurement, parent, false);
                    return new MeasurementViewHolder(view2);
                case TYPE_DIET:
                    View view3 = inflater.inflate(R.layout.item_member_diet_record, parent, false);
                    return new DietaryViewHolder(view3);
                case TYPE_ACTIVITY:
                    View view5 = inflater.inflate(R.layout.activity_tracker_chart, parent, false);
                    return new ActivityTrackerViewHolder(view5);
            }
            return null;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            switch (holder.getItemViewType()) {
                case TYPE_TITLE:
                    MemberRecordActivity.MemberRecordAdapter.TitleViewHolder titleHolder = (MemberRecordActivity.MemberRecordAdapter.TitleViewHolder) holder;
                    // Header rows carry a ResourceItem, and its title resource decides which
                    // section the header controls.
                    MemberRecordActivity.ResourceItem item = (MemberRecordActivity.ResourceItem) itemList.get(position).data;
                    titleHolder.titleImageView.setBackground(getDrawable(item.imageResId));
                    titleHolder.titleTextView.setText(getString(item.titleResId));

                    // Summary visibility and color are reset on every bind, because one holder can
                    // be reused for different headers.
                    titleHolder.noDataLayout.setVisibility(View.VISIBLE);
                    titleHolder.noDataTextView.setTextColor(getResources().getColor(R.color.text_color_gray));
                    switch (item.titleResId) {
                        case R.string.latest_abnormality: {
                            titleHolder.titleLayout.setOnClickListener(AbnormalClickListener);

                            // With abnormal rows present, the body row is always in the list, so
                            // the summary is hidden.
                            if (mAbnormalCounts == 0) {
                                titleHolder.noDataTextView.setText(getString(R.string.no_latest_abnormality));
                            } else {
                                titleHolder.noDataLayout.setVisibility(View.GONE);
                            }
                            break;
                        }
                        case R.string.measured_value: {
                            titleHolder.titleLayout.setOnClickListener(MeasurementClickListener);

                            if (mMeasurementCounts == 0) {
                                titleHolder.noDataTextView.setText(getString(R.string.no_measured_value));
                            } else {
                                titleHolder.noDataTextView.setText(getString(R.string.member_measured_uploaded));
                                // While the section is expanded the summary hides and the body row
                                // shows the readings instead.
                                titleHolder.noDataLayout.setVisibility(mDisplayContentType != TYPE_MEASUREMENT ? View.VISIBLE : View.GONE);
                            }
                            break;
                        }
                        case R.string.title_activity_tracking: {
                            titleHolder.titleLayout.setOnClickListener(ActivityTrackerClickListener);

                            if (mActivityStatusCounts == 0) {
                                titleHolder.noDataTextView.setText(getString(R.string.member_no_activity));
                            } else {

                                // The summary text and color come from
                                // SharingUtils.isActivityNormal for the profile and the shown day.
                                if (SharingUtils.isActivityNormal(mProfile, mCurrentTime)) {
                                    titleHolder.noDataTextView.setText(getString(R.string.member_activity_normal));
                                    titleHolder.noDataTextView.setTextColor(getResources().getColor(R.color.text_color_gray));
                                } else {
                                    titleHolder.noDataTextView.setText(getString(R.string.subnormal_activity_tracking));
                                    titleHolder.noDataTextView.setTextColor(getResources().getColor(R.color.sharing_abnormal_msg_color));
                                }
                            }
                            titleHolder.noDataLayout.setVisibility(mDisplayContentType != TYPE_ACTIVITY ? View.VISIBLE : View.GONE);
                            break;
                        }
                        case R.string.diet_text_diet_record: {
                            titleHolder.titleLayout.setOnClickListener(DietClickListener);
                            if (mDietaryCounts == 0) {
                                titleHolder.noDataTextView.setText(getString(R.string.no_dietary_record));
                            } else {
                                titleHolder.noDataTextView.setText(getString(R.string.member_diet_uploaded));
                                titleHolder.noDataLayout.setVisibility(mDisplayContentType != TYPE_DIET ? View.VISIBLE : View.GONE);
                            }
                            break;
                        }
                    }
                    break;
                case TYPE_ABNORMAL:
                    // Each bind builds a fresh nested adapter and layout manager and hands it the
                    // current list, so a rebuild always shows the latest section data.
                    MemberRecordActivity.AbnormalRecordAdapter abnormalAdapter = new MemberRecordActivity.AbnormalRecordAdapter();
                    MemberRecordActivity.MemberRecordAdapter.AbnormalViewHolder abnormalHolder = (MemberRecordActivity.MemberRecordAdapter.AbnormalViewHolder) holder;
                    abnormalHolder.abnormalView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                    abnormalHolder.abnormalView.setAdapter(abnormalAdapter);
                    abnormalAdapter.setRecord(abnormalItems);
                    abnormalAdapter.notifyDataSetChanged();
                    break;
                case TYPE_MEASUREMENT:
                    MemberRecordActivity.MeasurementRecordAdapter measurementAdapter = new MemberRecordActivity.MeasurementRecordAdapter();
                    MemberRecordActivity.MemberRecordAdapter.MeasurementViewHolder measurementHolder = (MemberRecordActivity.MemberRecordAdapter.MeasurementViewHolder) holder;
                    measurementHolder.measurementView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                    measurementHolder.measurementView.setAdapter(measurementAdapter);
                    measurementAdapter.setRecord(measurementRecordItems);
                    measurementAdapter.notifyDataSetChanged();
                    break;
                case TYPE_DIET:
                    DietRecordAdapter adapter = new DietRecordAdapter();
                    DietaryViewHolder holder1 = (DietaryViewHolder) holder;
                    holder1.dietView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                    holder1.dietView.setAdapter(adapter);
                    adapter.setRecord(dietRecordItems);
                    adapter.notifyDataSetChanged();
                    break;
                case TYPE_ACTIVITY:
                    if(trackers == null) {
                        return;
                    }

                    List<BarEntry> entryList = new ArrayList<>();
                    List<BarEntry> abnormalEntryList = new ArrayList<>();
                    List<BarEntry> boundaryEntryList = new ArrayList<>();

                    ActivityTrackerViewHolder mActivityTrackerViewHolder = (ActivityTrackerViewHolder) holder;
                    BarChart chart = mActivityTrackerViewHolder.chart;

                    // An empty tracker list clears the chart, shows the no-activity text and hides
                    // the status lines.
                    if (trackers.size() == 0) {
                        mActivityTrackerViewHolder.time.setVisibility(View.GONE);
                        mActivityTrackerViewHolder.activityStatus.setVisibility(View.GONE);
                        chart.clear();
                        chart.setNoDataText(getString(R.string.member_no_activity_text));
                        chart.invalidate();
                        return;
                    }

                    float boundary = 0;

                    // Scans from the last tracker back and stops at the first boundary of -1. The
                    // result is -1 if any tracker has it, otherwise the first tracker's boundary.
                    // Example: boundaries 30, 30, -1 give -1, and the expected series is left off
                    // the chart.
                    for(int i=trackers.size() - 1; i >= 0; i--) {
                        boundary = trackers.get(i).boundary;

                        if(boundary == -1.0f) {
                            break;
                        }
                    }

                    // Bars use x from 1 to n, so the tracker at index k sits at x = k + 1. A count
                    // below its boundary goes to the abnormal series with its own color. Every
                    // tracker also gets a boundary bar.
                    for (int i = 1; i <= trackers.size(); i++) {

                        if (trackers.get(i - 1).count < trackers.get(i - 1).boundary) {
                            abnormalEntryList.add(new BarEntry(i, trackers.get(i - 1).count, trackers.get(i - 1)));
                        } else {
                            entryList.add(new BarEntry(i, trackers.get(i - 1).count, trackers.get(i - 1)));
                        }

                        boundaryEntryList.add(new BarEntry(i, trackers.get(i - 1).boundary, trackers.get(i - 1)));
                    }

                    // The abnormal set has an empty label; the custom legend below lists only the
                    // actual and expected series.
                    BarDataSet dataSet = new BarDataSet(entryList, getString(R.string.member_actual_activity));
                    BarDataSet abnormalDataSet = new BarDataSet(abnormalEntryList, "");
                    BarDataSet boundaryDataSet = new BarDataSet(boundaryEntryList, getString(R.string.member_expected_activity));

                    dataSet.setColor(getResources().getColor(R.color.activity_actual_data));
                    dataSet.setDrawValues(false);

                    abnormalDataSet.setColor(getResources().getColor(R.color.activity_abnormal_data));
                    abnormalDataSet.setDrawValues(false);

                    boundaryDataSet.setColor(getResources().getColor(R.color.activity_training_data));
                    boundaryDataSet.setDrawValues(false);

                    List<IBarDataSet> list = new ArrayList<>();

                    // Sets are added in this order with the expected series first. With a boundary
                    // below 0, only the actual and abnormal sets remain.
                    if(boundary >= 0) {
                        list.add(boundaryDataSet);
                    }
                    list.add(dataSet);
                    list.add(abnormalDataSet);
                    BarData barData = new BarData(list);

                    if(mProfile != null) {
                        mActivityTrackerViewHolder.time.setVisibility(View.VISIBLE);
                        mActivityTrackerViewHolder.activityStatus.setVisibility(View.VISIBLE);

                        if (SharingUtils.isActivityNormal(mProfile, mCurrentTime)) {
                            mActivityTrackerViewHolder.time.setText("");
                            mActivityTrackerViewHolder.activityStatus.setText(getString(R.string.member_activity_normal));
                            mActivityTrackerViewHolder.activityStatus.setTextColor(getResources().getColor(R.color.activity_normal_text));
                        } else {
                            // The occur timestamp is in seconds. Example: an occur time of 09:00
                            // and a duration of 3 show 12:00, the end of the flagged span.
                            Calendar occurTime = Calendar.getInstance();
                            occurTime.setTimeInMillis(mProfile.getOccurTimestamp() * 1000L);
                            occurTime.add(Calendar.HOUR_OF_DAY, mProfile.getDuration());
                            String formatted = new SimpleDateFormat("HH:mm").format(occurTime.getTime());
                            mActivityTrackerViewHolder.time.setText(formatted);
                            mActivityTrackerViewHolder.activityStatus.setText(getString(R.string.subnormal_activity_tracking));
                            mActivityTrackerViewHolder.time.setTextColor(getResources().getColor(R.color.norma_text));
                            mActivityTrackerViewHolder.activityStatus.setTextColor(getResources().getColor(R.color.activity_abnormal_text));
                        }
                    }

                    Legend legend = mActivityTrackerViewHolder.chart.getLegend();
                    legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP );
                    legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT );
                    legend.setOrientation(Legend.LegendOrientation.HORIZONTAL );
                    legend.setForm(Legend.LegendForm.LINE);
                    legend.setTextColor(getResources().getColor(R.color.norma_text));
                    legend.setWordWrapEnabled(true);
                    legend.setEnabled(true);

                    List<LegendEntry> legendEntryList = new ArrayList<>();

                    legendEntryList.add(new LegendEntry(getString(R.string.member_actual_activity),
                            Legend.LegendForm.DEFAULT, Float.NaN, Float.NaN, null,
                            getResources().getColor(R.color.activity_actual_data)));

                    legendEntryList.add(new LegendEntry(getString(R.string.member_expected_activity),
                            Legend.LegendForm.DEFAULT, Float.NaN, Float.NaN, null,
                            getResources().getColor(R.color.activity_training_data)));

                    // The custom legend replaces the automatic one, so the abnormal set never gets
                    // its own entry.
                    legend.setCustom(legendEntryList);

                    XAxis xAxis = mActivityTrackerViewHolder.chart.getXAxis();
                    xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
                    xAxis.setDrawLabels(true);
                    xAxis.setTextColor(getResources().getColor(R.color.activity_xaxis));
                    xAxis.setAvoidFirstLastClipping(true);

                    // The axis runs from 0 to 24 with granularity 1, and XAxisValueFormatter
                    // labels only every third value.
                    xAxis.setLabelCount(24);
                    xAxis.setAxisMinimum(0);
                    xAxis.setAxisMaximum(24);
                    xAxis.setValueFormatter(new XAxisValueFormatter());

                    xAxis.setGranularity(1);
                    xAxis.setDrawGridLines(true);

                    YAxis leftAxis = mActivityTrackerViewHolder.chart.getAxisLeft();
                    leftAxis.setAxisMinimum(0f);
                    leftAxis.setDrawGridLines(false);
                    leftAxis.setTextColor(getResources().getColor(R.color.activity_xaxis));
                    leftAxis.setAxisMinimum(0f);

                    ViewPortHandler viewPortHandler = chart.getViewPortHandler();

                    // Transformer of the actual series' axis. It is handed to the renderer so the
                    // grid lines map values to pixels the same way the bars do.
                    Transformer mTransformer = chart.getTransformer(dataSet.getAxisDependency());

                    chart.setDrawMarkers(false);
                    chart.getDescription().setEnabled(false);
                    chart.getLegend().setEnabled(true);
                    chart.setDrawGridBackground(false);
                    chart.setTouchEnabled(true);
                    // Drag and scaling are off, so the whole day stays in view.
                    chart.setDragEnabled(false);
                    chart.setScaleXEnabled(false);
                    chart.setScaleYEnabled(false);
                    chart.setDoubleTapToZoomEnabled(false);

                    chart.getAxisRight().setEnabled(false);
                    // The custom renderer replaces plain grid lines with shading of the flagged
                    // span.
                    MyXAxisRenderer myXAxisRenderer = new MyXAxisRenderer(viewPortHandler, xAxis, mTransformer);
                    chart.setXAxisRenderer(myXAxisRenderer);

                    chart.setData(barData);
                    chart.notifyDataSetChanged();
                    chart.invalidate();
                    break;
            }
        }

        @Override
        public int getItemCount() {
            return itemList == null ? 0 : itemList.size();
        }

        @Override
        public int getItemViewType(int position) {
            // The row's type comes straight from itemList, so headers and body rows follow
            // prepareAdapterData's order.
            return itemList.get(position).type;
        }

        class MeasurementViewHolder extends RecyclerView.ViewHolder {
            RecyclerView measurementView;

            MeasurementViewHolder(View view) {
                super(view);
                measurementView = (RecyclerView) view.findViewById(R.id.rv_member_measurement);
            }
        }

        class AbnormalViewHolder extends RecyclerView.ViewHolder {

            RecyclerView abnormalView;

            AbnormalViewHolder(View view) {
                super(view);
                abnormalView = (RecyclerView) view.findViewById(R.id.rv_member_abnormal);
            }
        }

        class TitleViewHolder extends RecyclerView.ViewHolder {
            ImageView titleImageView;
            TextView titleTextView;
            TextView noDataTextView;
            RelativeLayout noDataLayout;
            LinearLayout titleLayout;

            TitleViewHolder(View view) {
                super(view);
                titleImageView = (ImageView) view.findViewById(R.id.title_icon);
                titleTextView = (TextView) view.findViewById(R.id.title_content);
                noDataTextView = (TextView) view.findViewById(R.id.txt_no_data);
                noDataLayout = (RelativeLayout) view.findViewById(R.id.no_data_layout);
                titleLayout = (LinearLayout) view.findViewById(R.id.title_layout);
            }
        }

        class ActivityTrackerViewHolder extends RecyclerView.ViewHolder {
            TextView time;
            TextView activityStatus;
            BarChart chart;

            ActivityTrackerViewHolder(View view) {
                super(view);
                time = (TextView) view.findViewById(R.id.tv_time);
                activityStatus = (TextView) view.findViewById(R.id.tv_activity_status);
                chart = (BarChart) view.findViewById(R.id.bar_chart);
            }
        }

        class DietaryViewHolder extends RecyclerView.ViewHolder {
            RecyclerView dietView;

            DietaryViewHolder(View view) {
                super(view);
                dietView = (RecyclerView) view.findViewById(R.id.rv_member_diet);
            }
        }

        View.OnClickListener AbnormalClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each header click records the expanded section before rebuilding, so later data
                // updates keep it open. Choosing abnormal collapses the other sections; the
                // abnormal rows show either way.
                mDisplayContentType = TYPE_ABNORMAL;
                showAbnormalRecord();
            }
        };

        View.OnClickListener MeasurementClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDisplayContentType = TYPE_MEASUREMENT;
                showMeasurementRecord();
            }
        };

        View.OnClickListener ActivityTrackerClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDisplayContentType = TYPE_ACTIVITY;
                showActivityTracker();
            }
        };

        View.OnClickListener DietClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDisplayContentType = TYPE_DIET;
                showDietRecord();
            }
        };
    }

    class MyXAxisRenderer extends XAxisRenderer {
        /**
         * Grid renderer that shades the subnormal activity span instead of drawing thin grid
         * lines.
         */
        private XAxis mXAxis;

        public MyXAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans) {
            super(viewPortHandler, xAxis, trans);
            mXAxis = xAxis;
        }

        private int getStartDrawIndex() {
            // Hour of the profile's occur time, from 0 to 23, read through a two-digit "HH"
            // string. No profile, or any other string, gives 0. Example: 09:40 gives "09" and so
            // 9.
            if(mProfile == null) {
                return 0;
            }

            Calendar occurTime = Calendar.getInstance();
            occurTime.setTimeInMillis(mProfile.getOccurTimestamp() * 1000L);
            String formatted = new SimpleDateFormat("HH").format(occurTime.getTime());

            switch (formatted) {
                case "00":
                    return 0;
                case "01":
                    return 1;
                case "02":
                    return 2;
                case "03":
                    return 3;
                case "04":
                    return 4;
                case "05":
                    return 5;
                case "06":
                    return 6;
                case "07":
                    return 7;
                case "08":
                    return 8;
                case "09":
                    return 9;
                case "10":
                    return 10;
                case "11":
                    return 11;
                case "12":
                    return 12;
                case "13":
                    return 13;
                case "14":
                    return 14;
                case "15":
                    return 15;
                case "16":
                    return 16;
                case "17":
                    return 17;
                case "18":
                    return 18;
                case "19":
                    return 19;
                case "20":
                    return 20;
                case "21":
                    return 21;
                case "22":
                    return 22;
                case "23":
                    return 23;
                default:
                    return 0;
            }
        }

        private float pxToDp(float px){
            // Divides by the system display density. Example: 90 px at density 3 is 30 dp.
            return px / Resources.getSystem().getDisplayMetrics().density;
        }

        @Override
        public void renderGridLines(Canvas c) {
            // With grid lines disabled or the axis off, nothing is drawn; only a debug line is
            // logged.
            if (!mXAxis.isDrawGridLinesEnabled() || !mXAxis.isEnabled())
                mLog.debug("MyXAxisRenderer renderGridLines has returned.");
            else {
                if (mProfile == null) {
                    return;
                }

                // Range of shaded entries, from the occur hour for the profile's duration.
                // Example: start 9 and duration 3 shade entries 9, 10 and 11.
                int startIndex = getStartDrawIndex();
                int endIndex = startIndex + mProfile.getDuration();
                // The canvas state is saved and clipped to the grid area, and restored after the
                // loop.
                int clipRestoreCount = c.save();
                c.clipRect(getGridClippingRect());

                // The pixel distance between the first two axis entries gives the width of one
                // step. This requires the axis to have at least two entries.
                MPPointD mPPointD = MPPointD.getInstance(0, 0);
                mPPointD.x = mXAxis.mEntries[0];
                mPPointD.y = mPPointD.x;

                mPPointD = mTrans.getPixelForValues((float) mPPointD.x, (float) mPPointD.y);

                MPPointD mPPointD2 = MPPointD.getInstance(0, 0);
                mPPointD2.x = mXAxis.mEntries[1];
                mPPointD2.y = mPPointD2.x;
                mPPointD2 = mTrans.getPixelForValues((float) mPPointD2.x, (float) mPPointD2.y);

                float width = (float)mPPointD2.x - (float)mPPointD.x;
                MPPointD.recycleInstance(mPPointD);
                MPPointD.recycleInstance(mPPointD2);

                // highlight each subnormal hour with a grid line as wide as one hour
                float gridLineWidth = pxToDp(width);
                // The width is set on the axis before setupGridPaint, so the paint picks it up and
                // each shaded line is one step wide.
                mXAxis.setGridLineWidth(gridLineWidth);
                mXAxis.setGridColor(getResources().getColor(R.color.activity_abnormal_background));
                setupGridPaint();
                Path gridLinePath = new Path();
                gridLinePath.reset();

                MPPointD outPixelCenter = MPPointD.getInstance(0, 0);
                // The entry index i, not the entry value, is what is compared with the shaded
                // range.
                for (int i = 0; i < mXAxis.mEntries.length; i++) {
                    outPixelCenter.x = mXAxis.mEntries[i];
                    outPixelCenter.y = outPixelCenter.x;
                    outPixelCenter = mTrans.getPixelForValues((float) outPixelCenter.x, (float) outPixelCenter.y);

                    // Shading happens only when activity is not normal for the shown day.
                    if(!SharingUtils.isActivityNormal(mProfile, mCurrentTime)) {
                        if(i >= startIndex && i < endIndex) {
                            // The line is moved right by half its width, so it covers from entry i
                            // to entry i + 1 instead of being centred on i.
                            float x = (float) outPixelCenter.x + mXAxis.getGridLineWidth() / 2f;
                            float y = (float) outPixelCenter.y;
                            drawGridLine(c, x, y, gridLinePath);
                        }

                    }

                }

                c.restoreToCount(clipRestoreCount);
                MPPointD.recycleInstance(outPixelCenter);
            }
        }
    }

    class XAxisValueFormatter extends IndexAxisValueFormatter {

        /**
         * Labels "0" to "24" built once in the constructor.
         */
        String[] mValues;

        public XAxisValueFormatter() {
            mValues = new String[25];
            for(int i=0; i<mValues.length; i++) {
                mValues[i] = String.valueOf(i);
            }
        }

        @Override
        public String getFormattedValue(float value, AxisBase axis) {
            // The value is truncated to an int. Only multiples of 3 from 0 to 24 get a label, and
            // all others are blank. Example: 7.0 gives "" and 9.0 gives "9".
            int index = (int) value;
            switch (index) {
                case 0:
                    return String.valueOf(mValues[index]);
                case 3:
                    return String.valueOf(mValues[index]);
                case 6:
                    return String.valueOf(mValues[index]);
                case 9:
                    return String.valueOf(mValues[index]);
                case 12:
                    return String.valueOf(mValues[index]);
                case 15:
                    return String.valueOf(mValues[index]);
                case 18:
                    return String.valueOf(mValues[index]);
                case 21:
                    return String.valueOf(mValues[index]);
                case 24:
                    return String.valueOf(mValues[index]);
                default:
                    return "";
            }
        }
    }

    class TitleItem {
        int img;
        String title;

        public TitleItem(int img, String title) {
            this.img = img;
            this.title = title;
        }
    }

    class AbnormalRecordItem {
        /**
         * One abnormal row: the formatted message and its time text.
         */
        String errorMsg;
        String time;

        AbnormalRecordItem(String errorMsg, String time) {
            this.errorMsg = errorMsg;
            this.time = time;
        }
    }

    class DietaryRecordItem {
        /**
         * Card type 4 is the water card with no record; type 3 is a meal card carrying its record.
         */
        int cardType;
        DietaryRecord mealBean;

        DietaryRecordItem(int cardType, DietaryRecord mealBean) {
            this.cardType = cardType;
            this.mealBean = mealBean;
        }
    }

    class MeasurementRecordItem {
        /**
         * One measurement row. Numbers are turned into display strings once, in the constructors;
         * measurementType selects the heading and the coloring rule at bind time.
         */
        int measurementType;
        String value1;
        String value2;
        String unit;
        String time;
        boolean title = false;
        String modelName;
        int color;

        //bpm
        MeasurementRecordItem(int measurementType, int systolic, int diastolic, String unit, String time, boolean title) {
            // Systolic goes to value1 through the base constructor, and diastolic to value2.
            this(measurementType, String.valueOf(systolic), time, title);
            this.value2 = String.valueOf(diastolic);
            this.unit = unit;
        }

        //afib
        MeasurementRecordItem(int measurementType, String value, String time, boolean title) {
            // Base constructor. Used alone, as for AFib, it leaves unit null, and the unit view
            // then shows nothing.
            this.measurementType = measurementType;
            this.value1 = String.valueOf(value);
            this.time = time;
            this.title = title;
        }

        //bg, body temper
        MeasurementRecordItem(int measurementType, int value, String unit, String time, boolean title, int color){
            this(measurementType, String.valueOf(value), time, title);
            this.unit = unit;
            this.color = color;
        }

        //bg, body temper
        MeasurementRecordItem(int measurementType, double value, String unit, String time, boolean title, int color){
            this(measurementType, String.valueOf(value), time, title);
            this.unit = unit;
            this.color = color;
        }

        MeasurementRecordItem(int measurementType, int value, String unit, String time, boolean title) {
            this(measurementType, String.valueOf(value), time, title);
            this.unit = unit;
        }

        MeasurementRecordItem(int measurementType, double value, String unit, String time, boolean title) {
            this(measurementType, String.valueOf(value), time, title);
            this.unit = unit;
        }
    }

    class MemberAdapterItem {
        /**
         * type is the row's view type. data is the ResourceItem for headers and null for body
         * rows, which read their lists from the adapter instead.
         */
        Object data;
        int type;

        MemberAdapterItem(int type, Object data) {
            this.type = type;
            this.data = data;
        }
    }

    class ResourceItem {
        /**
         * String and drawable resource ids for a section header; titleResId also selects the
         * header's behaviour when it is bound.
         */
        int titleResId;
        int imageResId;

        ResourceItem(int titleResId, int imageResId) {
            this.titleResId = titleResId;
            this.imageResId = imageResId;
        }
    }

}
