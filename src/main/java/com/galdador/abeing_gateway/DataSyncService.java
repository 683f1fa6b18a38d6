/*
 * Keeps a local health database and a cloud key-value store in step: it uploads pending
 * measurements, dietary batches, water records and tracker counts, and restores history into the
 * database. Each upload is a put whose result arrives later as a RequestAck in mRcmdCommandCb.
 * That callback checks the echoed user and timestamp key before it marks any rows. Owner restores
 * loop through request, acknowledgement, blob download, streaming parse and insert, one calendar
 * month per round, while member restores run one queued day at a time. Worker threads, SDK
 * callbacks and a handler share instance fields, and most work waits for network and mIsRcmdInit.
 */
package com.galdador.abeing_gateway;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.JsonReader;

import com.galdador.abeing_gateway.data.AppDatabase;
import com.galdador.abeing_gateway.data.HistoryRepositoryImpl;
import com.galdador.abeing_gateway.data.MigrationHelper;
import com.galdador.abeing_gateway.data.ProfileRepositoryImpl;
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
import com.galdador.abeing_gateway.data.tables.diet.DietaryRecord;
import com.galdador.abeing_gateway.data.tables.diet.WaterRecord;
import com.galdador.abeing_gateway.data.tables.environment.Co2;
import com.galdador.abeing_gateway.data.tables.environment.Pm10;
import com.galdador.abeing_gateway.data.tables.environment.Pm2_5;
import com.galdador.abeing_gateway.data.tables.environment.Rh;
import com.galdador.abeing_gateway.data.tables.environment.Temper;
import com.galdador.abeing_gateway.data.tables.environment.Tvocs;
import com.galdador.abeing_gateway.data.tables.phsiological.Afib;
import com.galdador.abeing_gateway.data.tables.phsiological.Bg;
import com.galdador.abeing_gateway.data.tables.phsiological.Bpm;
import com.galdador.abeing_gateway.data.tables.phsiological.Hr;
import com.galdador.abeing_gateway.data.tables.phsiological.Rhr;
import com.galdador.abeing_gateway.utils.Compressor;
import com.galdador.abeing_gateway.utils.Def;
import com.galdador.abeing_gateway.utils.NetworkUtility;
import com.galdador.abeing_gateway.utils.Utils;
import com.galdador.aopiot.sdk.AopIotBeingManagementApi;
import com.galdador.aopiot.sdk.AopIotError;
import com.galdador.aopiot.sdk.AopIotKvsApi;
import com.galdador.aopiot.sdk.BeingManagementException;
import com.galdador.aopiot.sdk.KvsException;
import com.galdador.aopiot.sdk.MQTTErrorEventType;
import com.galdador.aopiot.sdk.device.AopIotDeviceBeingManagementApi;
import com.galdador.aopiot.sdk.device.AopIotDeviceKvsApi;
import com.galdador.aopiot.sdk.device.AopIotDeviceRcmdApi;
import com.galdador.aopiot.sdk.impl.AopIotBeingManagementApiImpl;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A started service, not a bound one, since onBind returns null. Every trigger comes in through
 * onStartCommand, the network receiver or remote-command acknowledgements. All sync state lives in
 * instance fields, so it is lost when the process dies and rebuilt from the database and
 * preferences on the next start. Upload correctness depends on the database flags rather than on
 * these fields.
 */
public class DataSyncService extends Service {

    private static final String TAG = "DataSyncService";
    private static final String PREFERENCE_SETTINGS = "pref_settings";
    /**
     * Built once at class load from the external storage root. The owner's restore blob is
     * downloaded to this path and deleted after parsing, so its absence at the start of a round
     * means nothing is left over from the previous chunk.
     */
    private static final String RESTORE_DATA_FILE_NAME = Environment.getExternalStorageDirectory().getAbsoluteFile() + "/Android/data/com.galdador.abeing_gateway/files/restore/restoreData.txt";
    /**
     * A separate file for member restores, so that a member download cannot overwrite the owner's
     * restore file while both run. Members themselves never overlap, because mMemberRestoreIdList
     * runs them one at a time.
     */
    private static final String RESTORE_MEMBER_DATA_FILE_NAME = Environment.getExternalStorageDirectory().getAbsoluteFile() + "/Android/data/com.galdador.abeing_gateway/files/restore/restoreMemberData.txt";

    /**
     * Blob keys to download. The owner's history uses the plain key. A member's history uses the
     * prefix below followed by the member's being id, the same id sent in the member request.
     */
    private static final String KEY_HISTORICAL_DATA = "HistoricalData";
    private static final String KEY_HISTORICAL_DATA_FOR_MEMBER = "HistoricalData_";
    /**
     * Preference key for the owner's restore cursor in epoch seconds. Member cursors use this same
     * key with the member id appended.
     */
    public static final String KEY_PREF_LATEST_RESTORE_TIME = "latest_restore_time";
    public static final String KEY_PREF_HAS_RESTORE_DEFAULT_DIETARY = "has_restore_default_dietary";

    /**
     * Working folder for the temporary JSON and zip built for each dietary batch. Both files are
     * deleted when the blob transfer reports its finish, whatever its status.
     */
    private static final String DIETARY_FOLDER_NAME = Environment.getExternalStorageDirectory().getAbsoluteFile() + "/Android/data/com.galdador.abeing_gateway/files/dietaryRecord/";

    /**
     * Intent actions. ACTION_SERVICE_CREATED and the restore START and COMPLETE actions are
     * broadcast by this service. The upload, upgrade, restore, member and init-success actions are
     * handled in onStartCommand.
     */
    public static final String ACTION_UPLOAD_TRACKER_DATA = "com.galdador.abeing_gateway.action.ACTION_UPLOAD_TRACKER_DATA";
    public static final String ACTION_UPGRADE_DATABASE = "ACTION_UPGRADE_DATABASE";
    public static final String ACTION_RESTORE_DATA = "ACTION_RESTORE_DATA";
    public static final String ACTION_DIETARY_DELETE = "ACTION_DIETARY_DELETE";
    public static final String ACTION_RCMD_INIT_SUCCESS = "ACTION_RCMD_INIT_SUCCESS";
    public static final String ACTION_RESTORE_DATA_START = "ACTION_RESTORE_DATA_START";
    public static final String ACTION_RESTORE_DATA_COMPLETE = "ACTION_RESTORE_DATA_COMPLETE";
    public static final String ACTION_RESTORE_DEFAULT_DIETARY_COMPLETE = "ACTION_RESTORE_DEFAULT_DIETARY_COMPLETE";
    public static final String ACTION_SERVICE_CREATED = "com.galdador.abeing_gateway.action.ACTION_SERVICE_CREATED";

    /**
     * Added with the value 1 to the restore-complete broadcast, but only when a restore timeout
     * message carries arg1 equal to 1.
     */
    public static final String EXTRA_RESTORE_TYPE = "com.galdador.abeing_gateway.action.EXTRA_RESTORE_TYPE";

    public static final String ACTION_GET_MEMBER_DATA = "com.galdador.abeing_gateway.action.ACTION_GET_MEMBER_DATA";

    /**
     * Extras for ACTION_GET_MEMBER_DATA: the member's being id and the day to restore, as epoch
     * milliseconds. Both are echoed back in the member start and complete broadcasts, so a
     * listener can tell which request finished.
     */
    public static final String EXTRA_MEMBER_BEINGID = "com.galdador.abeing_gateway.EXTRA_MEMBER_BEINGID";
    public static final String EXTRA_MEMBER_DATE = "com.galdador.abeing_gateway.EXTRA_MEMBER_DATE";

    /**
     * Suffixes for the two files of one dietary batch: DietaryRecord_ plus the key with .json,
     * which is then zipped into the same name with .zip.
     */
    private static final String TYPE_DIETARY_JSON_FILE = ".json";
    private static final String TYPE_DIETARY_ZIP_FILE = ".zip";

    /**
     * Batch sizes. Up to ten dietary records go in one zip upload. Exactly one water record goes
     * in each water request, so each water acknowledgement maps to a single record.
     */
    private static final int DIETARY_REPORT_MAX_DATA_LENGTH = 10;
    private static final int WATER_REPORT_MAX_DATA_LENGTH = 1;

    private static final int OFFSET_RESTORE_START_TIME = 60 * 60;

    /**
     * Timeouts in milliseconds: 30 seconds for an owner or member restore acknowledgement, and two
     * minutes for dietary and water acknowledgements. When one fires, the handler fails the
     * restore, clears a busy flag or completes the member, so a later trigger can proceed.
     */
    private static final int DURATION_RESTORE_TIMEOUT = 30 * 1000;
    private static final int DURATION_DIET_TIMEOUT = 2 * 60 * 1000;

    /**
     * Message codes for mHandler. Each timeout message is removed when its acknowledgement
     * arrives, so whichever of the reply or the timeout comes first decides the outcome.
     */
    private static final int MESSAGE_RESTORE_DATA_TIMEOUT = 1111;
    private static final int MESSAGE_DIET_TIMEOUT = 1113;
    private static final int MESSAGE_WATER_TIMEOUT = 1114;
    private static final int MESSAGE_RESTORE_MEMBER_DATA = 1115;
    private static final int MESSAGE_RESTORE_MEMBER_DATA_TIMEOUT = 1116;

    /**
     * The same id is used on every startForeground call, so repeated calls update one notification
     * instead of adding new ones.
     */
    private static final int NOTIFICATION_ID = 1;

    /**
     * SDK entry points and cached identity. mUserInfo and mDeviceInfo are read in onCreate and
     * again at the start of each upload pass. They supply userName, userBeingId and deviceBeingId
     * to every request, and the userBeingId that every acknowledgement is checked against.
     */
    private AopIotDeviceKvsApi mAopIotDeviceKvsApi;
    private AopIotBeingManagementApi mBeingManagement;
    private AopIotBeingManagementApi.UserInfo mUserInfo;
    private AopIotBeingManagementApi.DeviceInfo mDeviceInfo;
    private UploadThread mUploadThread;
    private NetworkUtility mNetworkUtility;

    private AppDatabase mAppDatabase;
    private HistoryRepositoryImpl mHistoryRepositoryImpl;
    private SharedPreferences mSharedPreferences;

    /**
     * Rows included in the measure report that awaits acknowledgement, one list per type.
     * createMeasureReport fills them and removes rejected rows. updateDatabaseFlag marks what is
     * left as uploaded and then nulls each list.
     */
    private List<Bpm> mBpmList;
    private List<Bg> mBgList;
    private List<Hr> mHrList;
    private List<Weight> mWeightList;
    private List<Bmi> mBmiList;
    private List<Bmr> mBmrList;
    private List<Bfp> mBfpList;
    private List<Sleep> mSleepList;
    private List<Step> mStepList;
    private List<Rhr> mRhrList;
    private List<Afib> mAfibList;
    private List<Co2> mCo2List;
    private List<Pm2_5> mPm2_5List;
    private List<Pm10> mPm10List;
    private List<Tvocs> mTvocsList;
    private List<MuscleMass> mMmList;
    private List<BodyWater> mBwList;
    private List<Temper> mTemperList;
    private List<BodyTemper> mBodyTemperList;
    private List<Rh> mRhList;
    /**
     * Pending dietary, water and tracker rows from the last request of each kind. Their
     * acknowledgement handlers mark exactly these rows and then drop the list, so a repeated reply
     * marks nothing.
     */
    private List<DietaryRecord> mDietaryList;
    private WaterRecord mWaterRecord;
    private List<WaterRecord> mWaterList;
    private List<Tracker> mTrackerList;

    /**
     * Set when a report stopped because the shared budget of ten entries ran out, meaning more
     * rows may be waiting. After the acknowledgement, updateDatabaseFlag sees it and starts
     * another upload pass.
     */
    private boolean mNeedContinue = false;

    /**
     * Repeat period of the remote-command init task: 60 × 60 × 1000 ms, which is one hour between
     * attempts until one succeeds.
     */
    private final int INIT_RCM_RETRY_PERIOD = 60 * 60 * 1000;
    /**
     * Becomes true only when ACTION_RCMD_INIT_SUCCESS arrives. Until then the upload thread
     * returns at once, checkRestoreStatus does not start, and network changes restart nothing,
     * because every acknowledgement travels over the remote-command channel.
     */
    private boolean mIsRcmdInit = false;
    /**
     * Busy guards so that only one dietary and one water request is outstanding. Each is cleared
     * by its acknowledgement, its timeout, any failure before sending, or a connectivity change.
     */
    private boolean mIsSendDietaryRequest = false;
    private boolean mIsSendWaterRequest = false;

    /**
     * FIFO of pending member restores. The head is the one in progress and stays in the list until
     * getMemberHistoricalDataComplete removes it by identity.
     */
    private List<MemberInfo> mMemberRestoreIdList = new ArrayList<>();
    /**
     * The member whose restore is running, or null between members. Member acknowledgements are
     * ignored while it is null.
     */
    private MemberInfo mRestoringMemberInfo;
    private AopIotDeviceBeingManagementApi mDeviceBeingMgr = null;
    /**
     * Correlation keys. Each holds the timestamp string sent in its request, and an
     * acknowledgement is applied only if its timestamp equals that string. mTimeKey and
     * mTrackerTimeKey are nulled after a match, so a duplicate reply does nothing.
     */
    private String mTimeKey = null;
    private String mDietaryTimeKey = null;
    private String mWaterTimeKey = null;
    private String mTrackerTimeKey = null;
    /**
     * Created with the service. startInitRCM creates it again after stopInitRCM has cancelled and
     * nulled it, because a cancelled java.util.Timer refuses new schedules.
     */
    private Timer mTimer = new Timer();
    private TimerTask mTaskInitRCM;

    /**
     * Starts at 0, which is STATE_SYNC_DONE, so the first ACTION_RESTORE_DATA arms a restore
     * instead of being treated as one already running.
     */
    private @RestoreState
    int mRestoreState = 0;

    /**
     * Source-retention annotation that only marks which ints mRestoreState may hold. It is dropped
     * at compile time and enforces nothing at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    private @interface RestoreState {
        int STATE_SYNC_DONE = 0;
        int STATE_SYNC_PROGRESS = 1;
        int STATE_SYNC_FAIL = 2;
    }
    /**
     * Owner restore window in epoch seconds. Start is the cursor that moves forward after each
     * chunk. End is start plus one calendar month for the current request. Finish is the
     * wall-clock time when the restore began, fixed as the stop point.
     */
    private long mRestoreStartTime = 0;
    private long mRestoreEndTime = 0;
    private long mRestoreFinishTime = 0;
    private Receiver mReceiver;
    /**
     * Request flag set by ACTION_RESTORE_DATA and consumed by checkRestoreStatus. It survives
     * repeated starts until network and the command channel are both ready.
     */
    private boolean mNeedRestore = false;

    private Logger mLog = LoggerFactory.getLogger(DataSyncService.class);

    /**
     * Calls startForegroundNotification before any other setup, then builds the SDK, database and
     * network helpers and reads the cached user and device info. It registers the network receiver,
     * has the remote-command channel brought up and announces ACTION_SERVICE_CREATED once everything
     * is in place.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        startForegroundNotification();

        mAopIotDeviceKvsApi = new AopIotDeviceKvsApi(this);
        mBeingManagement = new AopIotBeingManagementApiImpl(this);
        mDeviceBeingMgr = new AopIotDeviceBeingManagementApi(this);
        mAppDatabase = AppDatabase.getInstance(this);
        mHistoryRepositoryImpl = new HistoryRepositoryImpl(this);
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        mNetworkUtility = new NetworkUtility(this);
        mUserInfo = mBeingManagement.aopIotCacheGetUserInfo();
        mDeviceInfo = mDeviceBeingMgr.aopIotCacheGetDeviceInfo();

        registerNetworkConnectionChangeReceiver();

        // Started with a signed-in device, the service has the app bring up the remote-command
        // channel, as its boot start does; the app answers with ACTION_RCMD_INIT_SUCCESS.
        ((BaseApplication) getApplication()).onStart(getClass().getSimpleName());
        ((BaseApplication) getApplication()).onStop(getClass().getSimpleName());

        sendBroadcast(new Intent(ACTION_SERVICE_CREATED));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Tears down what onCreate and init set up: it notifies BaseApplication with this class's
     * simple name, exits the remote-command session, unregisters the receiver, and cancels the
     * init timer so no retry task runs after destruction.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mLog.debug("service on destroy");

        ((BaseApplication) getApplication()).onStop(getClass().getSimpleName());
        AopIotDeviceRcmdApi.aopIotRcmdExit();

        unregisterNetworkConnectionChangeReceiver();
        stopInitRCM();
    }

    /**
     * Registered at most once per service instance, since the null check stops a double
     * registration. Unregistering nulls the field so that a later register works again. It listens
     * for connectivity changes and the app's background-sync toggle.
     */
    private void registerNetworkConnectionChangeReceiver() {
        if (mReceiver == null) {
            mReceiver = new Receiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            filter.addAction("com.galdador.abeing_gateway.ACTION_BACKGROUND_SYNC");

            Utils.registerAppReceiver(this, mReceiver, filter);
        }
    }

    private void unregisterNetworkConnectionChangeReceiver() {
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }

    /**
     * Handles the action first. Every action except tracker upload and member restore then falls
     * through to the common steps: refresh the foreground notification, start an upload pass,
     * check for an armed restore, send dietary and water batches, and on some configurations
     * report device info. START_STICKY is returned on every path.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart delivers a null intent. The service stays up but does no syncing until
        // the next command or network change.
        if (intent == null) {
            return START_STICKY;
        }
        String action = intent.getAction();

        if (!TextUtils.isEmpty(action)) {
            switch (action) {
                // Calls BaseApplication.onStart and then onStop with this class name back to back,
                // then continues to the common sync steps below.
                case "ACTION_BOOT_COMPLETED":
                    mLog.debug("boot completed, start to init rcmCb");

                    BaseApplication app = (BaseApplication) getApplication();
                    app.onStart(getClass().getSimpleName());
                    app.onStop(getClass().getSimpleName());
                    break;
                case ACTION_RESTORE_DATA:
                    mLog.debug("ACTION_RESTORE_DATA");
                    // DONE or FAIL arm a new restore for checkRestoreStatus below. While one is in
                    // progress, the request is not queued again and only the start broadcast is
                    // repeated, so a newly opened screen learns that a restore is running.
                    switch (getRestoreState()) {
                        case RestoreState.STATE_SYNC_DONE:
                        case RestoreState.STATE_SYNC_FAIL:
                            mNeedRestore = true;
                            break;
                        case RestoreState.STATE_SYNC_PROGRESS:
                            sendBroadcast(new Intent(ACTION_RESTORE_DATA_START));
                            break;
                    }
                    break;
                case ACTION_UPLOAD_TRACKER_DATA:
                    // Tracker upload is independent of the other queues and returns without
                    // touching the notification or the other sync steps.
                    sendTrackerRequest();
                    return START_STICKY;
                case ACTION_UPGRADE_DATABASE:
                    new MigrationHelper(this).start();
                    break;
                case ACTION_GET_MEMBER_DATA:
                    // Without a being id nothing happens. A missing date extra means now, which
                    // MemberInfo turns into today's midnight-to-now window. This path also skips
                    // the common sync steps.
                    String memberId = intent.getStringExtra(EXTRA_MEMBER_BEINGID);
                    if (memberId != null) {
                        long timestamp = intent.getLongExtra(EXTRA_MEMBER_DATE, System.currentTimeMillis());
                        mLog.debug("ACTION_GET_MEMBER_DATA memberId = " + memberId + ", restore timestamp: " + timestamp);
                        startGetMemberHistoricalData(new MemberInfo(memberId, timestamp));
                    }
                    return START_STICKY;
                case ACTION_RCMD_INIT_SUCCESS:
                    // Marks the channel usable and stops the retry timer. The common steps below
                    // then run the first upload pass and any restore armed earlier.
                    mIsRcmdInit = true;

                    stopInitRCM();
                    break;
            }
        }

        startForegroundNotification();

        startUploadThread();
        checkRestoreStatus();
        sendDietaryRequest();
        sendWaterRequest();

        // Runs only when Def.isShareDev() is false and Def.isBanana() is true.
        // sendBananaDeviceInfo itself sends at most once per preference flag.
        if (!Def.isShareDev() && Def.isBanana()) {
            sendBananaDeviceInfo();
        }

        return START_STICKY;
    }

    /**
     * At most one upload thread is alive at a time. A call while one runs is ignored, and a
     * finished thread is replaced by a new instance, because a Java Thread cannot be started
     * twice.
     */
    private void startUploadThread() {
        if (mUploadThread == null || !mUploadThread.isAlive()) {
            mUploadThread = new UploadThread();
            mUploadThread.start();
        }
    }

    /**
     * One pass of the measure-report upload: check the preconditions, build a report of at most
     * ten entries, put it under the measureReport key and exit. The pass never learns whether the
     * upload worked; the acknowledgement in mRcmdCommandCb marks the rows and may start the next
     * pass.
     */
    private class UploadThread extends Thread {

        @Override
        public void run() {
            if(mIsRcmdInit) {
                mLog.debug("event init result is success, register Rcmd callback");
                // The callback is registered on every pass that gets this far, before the network
                // check, so replies to this report have a listener even if the session was
                // re-created.
                AopIotDeviceRcmdApi.registerListener(mRcmdCommandCb);
            } else {
                mLog.error("Not init remote cmd callback");
                return;
            }

            // Without network the pass ends quietly. The connectivity receiver starts a new pass
            // when the connection returns and the channel is initialised.
            if (!mNetworkUtility.isNetworkConnected()) {
                mLog.error("no network could not start upload");
                return;
            }

            mLog.debug("start upload thread.");

            // Read from the SDK cache again so that the report header uses the current values
            // rather than those read in onCreate.
            mUserInfo = mBeingManagement.aopIotCacheGetUserInfo();
            mDeviceInfo = mDeviceBeingMgr.aopIotCacheGetDeviceInfo();

            // An empty or null result means there is nothing to send: either no row was pending,
            // or every pending row was rejected for a missing MAC address or model.
            String datas = createMeasureReport();
            if (TextUtils.isEmpty(datas)) {
                mLog.debug("No report need upload");
                return;
            }

            mLog.debug("upload datas json: " + datas);
            try {
                // The put only sends the report. A thrown exception is logged and the rows stay
                // unmarked in the database, because updateDatabaseFlag is reached only from a
                // matching acknowledgement.
                mAopIotDeviceKvsApi.aopIotCloudPutData("measureReport", datas);
            } catch (BeingManagementException e) {
                mLog.debug("GetUserInfo fail = " + e.getErrorCode() + " message = " + e.getMessage());
            } catch (KvsException e) {
                mLog.debug("PutDateToCloudTask fail = " + e.getErrorCode() + " message = " + e.getMessage());
            }
        }

        /**
         * Builds the report and fills the per-type pending lists. Types are visited in a fixed
         * order sharing one budget: BP, HR, BG, weight, BMI, BMR, BFP, sleep, steps, RHR, AFIB,
         * CO2, PM2.5, PM10, TVOC, muscle mass, body water, temperature, body temperature,
         * humidity. When many rows wait, earlier types go first. Returns null when nothing was
         * added or JSON building fails.
         */
        private String createMeasureReport() {
            // A new key for each report. The header timestamp carries it, and the measureReport
            // acknowledgement must echo it exactly before any row is marked.
            mTimeKey = String.valueOf(System.currentTimeMillis());
            try {
                JSONObject jo = new JSONObject();
                jo.put("version", "v1");
                jo.put("userName", mUserInfo.username);
                jo.put("userBeingId", mUserInfo.userBeingId);
                jo.put("deviceBeingId", mDeviceInfo.deviceBeingId);
                jo.put("timestamp", mTimeKey);

                // shared budget of entries for one report across all data types
                int maxLength = 10;
                JSONArray datas = new JSONArray();
                // Each query asks for at most the remaining budget. With 4 valid BP rows the
                // budget drops to 6, so the HR query asks for 6. If HR returns 6 valid rows, the
                // budget reaches 0 on the last one and the report returns with mNeedContinue set.
                // A query never returns more rows than the budget, so an early return always falls
                // on the last row of that list.
                mBpmList = mAppDatabase.bpmDao().getUnuploadedBpm(maxLength);
                if (mBpmList.size() > 0) {
                    mLog.debug("unupload bpm size = " + mBpmList.size());
                }
                for (Iterator<Bpm> it = mBpmList.iterator(); it.hasNext(); ) {
                    Bpm bpm = it.next();
                    // Rows without a MAC address or a model name are not sent. They are saved with
                    // isUploaded 2 and removed from the pending list, so the later success mark of
                    // 1 in updateDatabaseFlag cannot overwrite them. They do not use up any
                    // budget.
                    if (!TextUtils.isEmpty(bpm.macAddress) && !TextUtils.isEmpty(bpm.modelName)) {
                        JSONObject data = new JSONObject();
                        data.put("userBeingId", bpm.userBeingId);
                        data.put("firstName", mUserInfo.firstName);
                        data.put("lastName", mUserInfo.lastName);
                        data.put("serialNum", bpm.macAddress);
                        data.put("manufacturer", bpm.modelName);
                        // eventTime is whole seconds as text: a reading stored at 1,234,567 ms is
                        // sent as "1234". The same conversion is used for every type below.
                        data.put("eventTime", String.valueOf(bpm.timestamp.getTime() / 1000));
                        data.put("partnerId", getString(R.string.sprout_partner_id));
                        data.put("dataType", "BP");
                        // BP value is sent as systolic;diastolic, e.g. "118;76". The status is "0"
                        // only when systolic is at most 120 and diastolic at most 80, so 121/70
                        // and 110/81 both give "1".
                        data.put("dataValue", bpm.systolic + ";" + bpm.diastolic);
                        data.put("dataUnit", "mmHg");
                        data.put("dataStatus", bpm.systolic <= 120 && bpm.diastolic <= 80 ? "0" : "1");
                        datas.put(data);
                        maxLength--;
                        if (maxLength == 0) {
                            mLog.debug("data size reached");
                            mNeedContinue = true;
                            return jo.put("datas", datas).toString();
                        }
                    } else {
                        mLog.debug("bpm on " + bpm.timestamp.getTime() + ": name or address is empty");
                        bpm.isUploaded = 2;
                        mAppDatabase.bpmDao().update(bpm);
                        it.remove();
                    }
                }

                // HR starts from whatever budget BP left. If BP used all ten, this line is never
                // reached because the report has already returned.
                mHrList = mAppDatabase.hrDao().getUnuploadedHr(maxLength);
                if (mHrList.size() > 0) {
                    mLog.debug("unupload hr size = " + mHrList.size());
                }
                for (Iterator<Hr> it = mHrList.iterator(); it.hasNext(); ) {
                    Hr hr = it.next();
                    if (!TextUtils.isEmpty(hr.macAddress) && !TextUtils.isEmpty(hr.modelName)) {
                        JSONObject data = new JSONObject();
                        data.put("userBeingId", hr.userBeingId);
                        data.put("firstName", mUserInfo.firstName);
                        data.put("lastName", mUserInfo.lastName);
                        data.put("serialNum", hr.macAddress);
                        data.put("manufacturer", hr.modelName);
                        data.put("eventTime", String.valueOf(hr.timestamp.getTime() / 1000));
                        data.put("partnerId", getString(R.string.sprout_partner_id));
                        data.put("dataType", "HR");
                        data.put("dataValue", String.valueOf(hr.hr));
                        data.put("dataUnit", "beats/min");
                        // Inclusive limit: a heart rate of 128 gives status "0" and 129 gives "1".
                        // Rows are rejected on the same MAC-or-model rule as BP.
                        data.put("dataStatus", hr.hr <= 128 ? "0" : "1");
                        datas.put(data);
                        maxLength--;
                        if (maxLength == 0) {
                            mLog.debug("data size reached");
                            mNeedContinue = true;
                            return jo.put("datas", datas).toString();
                        }
                    } else {
                        mLog.debug("hr on " + hr.timestamp.getTime() + ": name or address is empty");
                        hr.isUploaded = 2;
                        mAppDatabase.hrDao().update(hr);
                        it.remove();
                    }
                }

                mBgList = mAppDatabase.bgDao().getUnuploadedBg(maxLength);
                if (mBgList.size() > 0) {
                    mLog.debug("unupload bg size = " + mBgList.size());
                }
                for (Iterator<Bg> it = mBgList.iterator(); it.hasNext(); ) {
                    Bg bg = it.next();
                    if (!TextUtils.isEmpty(bg.macAddress) && !TextUtils.isEmpty(bg.modelName)) {
                        JSONObject data = new JSONObject();
                        data.put("userBeingId", bg.userBeingId);
                        data.put("firstName", mUserInfo.firstName);
                        data.put("lastName", mUserInfo.lastName);
                        data.put("serialNum", bg.macAddress);
                        data.put("manufacturer", bg.modelName);
                        data.put("eventTime", String.valueOf(bg.timestamp.getTime() / 1000));
                        data.put("partnerId", getString(R.string.sprout_partner_id));
                        data.put("dataType", "BG");
                        data.put("dataValue", String.valueOf(bg.glucose));
                        data.put("dataUnit", "mg/dL");
                        // Strict limit, unlike BP and HR: glucose 99 gives "0", but 100 already
                        // gives "1".
                        data.put("dataStatus", bg.glucose < 100 ? "0" : "1");
                        datas.put(data);
                        maxLength--;
                        if (maxLength == 0) {
                            mLog.debug("data size reached");
                            mNeedContinue = true;
                            return jo.put("datas", datas).toString();
                        }
                    } else {
                        mLog.debug("bg on " + bg.timestamp.getTime() + ": name or address is empty");
                        bg.isUploaded = 2;
                        mAppDatabase.bgDao().update(bg);
                        it.remove();
                    }
                }

                mWeightList = mAppDatabase.weightDao().getUnuploadedWeight(maxLength);
                if (mWeightList.size() > 0) {
                    mLog.debug("unupload weight size = " + mWeightList.size());
                }
                for (Iterator<Weight> it = mWeightList.iterator(); it.hasNext(); ) {
                    Weight weight = it.next();
                    if (!TextUtils.isEmpty(weight.macAddress) && !TextUtils.isEmpty(weight.modelName)) {
                        JSONObject data = new JSONObject();
                        data.put("userBeingId", weight.userBeingId);
                        data.put("firstName", mUserInfo.firstName);
                        data.put("lastName", mUserInfo.lastName);
                        data.put("serialNum", weight.macAddress);
                        data.put("manufacturer", weight.modelName);
                        data.put("eventTime", String.valueOf(weight.timestamp.getTime() / 1000));
                        data.put("partnerId", getString(R.string.sprout_partner_id));
                        data.put("dataType", "WEIGHT");
                        data.put("dataValue", String.valueOf(weight.weight));
                        data.put("dataUnit", "kg");
                        // From weight on, every type except CO2 sends a fixed status of "0". Only
                        // BP, HR, BG and CO2 compute one from the value.
                        data.put("dataStatus", "0");
                        datas.put(data);
                        maxLength--;
                        if (maxLength == 0) {
                            mLog.debug("data size reached");
                            mNeedContinue = true;
                            return jo.put("datas", datas).toString();
                        }
                    } else {
                        mLog.debug("weight on " + weight.timestamp.getTime() + ": name or address is empty");
                        weight.isUploaded = 2;
                        mAppDatabase.weightDao().update(weight);
                        it.remove();
                    }
                }

                mBmiList = mAppDatabase.bmiDao().getUnuploadedBmi(maxLength);
                if (mBmiList.size() > 0) {
                    mLog.debug("unupload bmi size = " + mBmiList.size());
                }
                for (Iterator<Bmi> it = mBmiList.iterator(); it.hasNext(); ) {
                    Bmi bmi = it.next();
                    if (!TextUtils.isEmpty(bmi.macAddress) && !TextUtils.isEmpty(bmi.modelName)) {
                        JSONObject data = new JSONObject();
                        data.put("userBeingId", bmi.userBeingId);
                        data.put("firstName", mUserInfo.firstName);
                        data.put("lastName", mUserInfo.lastName);
                        data.put("serialNum", bmi.macAddress);
                        data.put("manufacturer", bmi.modelName);
                        data.put("eventTime", String.valueOf(bmi.timestamp.getTime() / 1000));
                        data.put("partnerId", getString(R.string.sprout_partner_id));
                        data.put("dataType", "BMI");
                        data.put("dataValue", String.valueOf(bmi.bmi));
                        data.put("dataUnit", "kg/\u33a1");
                        data.put("dataStatus", "0");
                        datas.put(data);
                        maxLength--;
                        if (maxLength == 0) {
                            mLog.debug("data size reached");
                            mNeedContinue = true;
                            return jo.put("datas", datas).toString();
                        }
                    } else {
                        mLog.debug("bmi on " + bmi.timestamp.getTime() + ": name or address is empty");
                        bmi.isUploaded = 2;
                        mAppDatabase.bmiDao().update(bmi);
                        it.remove();
                    }
                }

                mBmrList = mAppDatabase.bmrDao().getUnuploadedBmr(maxLength);
                if (mBmrList.size() > 0) {
                    mLog.debug("unupload bmr size = " + mBmrList.size());
                }
                for (Iterator<Bmr> it = mBmrList.iterator(); it.hasNext(); ) {
                    Bmr bmr = it.next();
                    if (!TextUtils.isEmpty(bmr.macAddress) && !TextUtils.isEmpty(bmr.modelName)) {
                        JSONObject data = new JSONObject();
                        data.put("userBeingId", bmr.userBeingId);
                        data.put("firstName", mUserInfo.firstName);
                        data.put("lastName", mUserInfo.lastName);
                        data.put("serialNum", bmr.macAddress);
                        data.put("manufacturer", bmr.modelName);
                        data.put("eventTime", String.valueOf(bmr.timestamp.getTime() / 1000));
                        data.put("partnerId", getString(R.string.sprout_partner_id));
                        data.put("dataType", "BMR");
                        data.put("dataValue", String.valueOf(bmr.bmr));
                        data.put("dataUnit", "CPD");
                        data.put("dataStatus", "0");
                        datas.put(data);
                        maxLength--;
                        if (maxLength == 0) {
                            mLog.debug("data size reached");
                            mNeedContinue = true;
                            return jo.put("datas", datas).toString();
                        }
                    } else {
                        mLog.debug("bmr on " + bmr.timestamp.getTime() + ": name or address is empty");
                        bmr.isUploaded = 2;
                        mAppDatabase.bmrDao().update(bmr);
                        it.remove();
                    }
                }

                mBfpList = mAppDatabase.bfpDao().getUnuploadedBfp(maxLength);
                if (mBfpList.size() > 0) {
                    mLog.debug("unupload bfp size = " + mBfpList.size());
                }
                for (Iterator<Bfp> it = mBfpList.iterator(); it.hasNext(); ) {
                    Bfp bfp = it.next();
                    if (!TextUtils.isEmpty(bfp.macAddress) && !TextUtils.isEmpty(bfp.modelName)) {
                        JSONObject data = new JSONObject();
                        data.put("userBeingId", bfp.userBeingId);
                        data.put("firstName", mUserInfo.firstName);
                        data.put("lastName", mUserInfo.lastName);
                        data.put("serialNum", bfp.macAddress);
                        data.put("manufacturer", bfp.modelName);
                        data.put("eventTime", String.valueOf(bfp.timestamp.getTime() / 1000));
                        data.put("partnerId", getString(R.string.sprout_partner_id));
                        data.put("dataType", "BFP");
                        data.put("dataValue", String.valueOf(bfp.bfp));
                        data.put("dataUnit", "\uff05");
                        data.put("dataStatus", "0");
                        datas.put(data);
                        maxLength--;
                        if (maxLength == 0) {
                            mLog.debug("data size reached");
                            mNeedContinue = true;
                            return jo.put("datas", datas).toString();
                        }
                    } else {
                        mLog.debug("bfp on " + bfp.timestamp.getTime() + ": name or address is empty");
                        bfp.isUploaded = 2;
                        mAppDatabase.bfpDao().update(bfp);
                        it.remove();
                    }
                }

                // Sleep is sent as minutes from sleep.sleeptime, under dataType SLEEPTIME.
                mSleepList = mAppDatabase.sleepDao().getUnuploadedSleep(maxLength);
                if (mSleepList.size() > 0) {
                    mLog.debug("unupload sleep size = " + mSleepList.size());
                }
                for (Iterator<Sleep> it = mSleepList.iterator(); it.hasNext(); ) {
                    Sleep sleep = it.next();
                    if (!TextUtils.isEmpty(sleep.macAddress) && !TextUtils.isEmpty(sleep.modelName)) {
                        JSONObject data = new JSONObject();
                        data.put("userBeingId", sleep.userBeingId);
                        data.put("firstName", mUserInfo.firstName);
                        data.put("lastName", mUserInfo.lastName);
                        data.put("serialNum", sleep.macAddress);
                        data.put("manufacturer", sleep.modelName);
                        data.put("eventTime", String.valueOf(sleep.timestamp.getTime() / 1000));
                        data.put("partnerId", getString(R.string.sprout_partner_id));
                        data.put("dataType", "SLEEPTIME");
                        data.put("dataValue", String.valueOf(sleep.sleeptime));
                        data.put("dataUnit", "min");
                        data.put("dataStatus", "0");
                        datas.put(data);
                        maxLength--;
                        if (maxLength == 0) {
                            mLog.debug("data size reached");
                            mNeedContinue = true;
                            return jo.put("datas", datas).toString();
                        }
                    } else {
                        mLog.debug("sleep on " + sleep.timestamp.getTime() + ": name or address is empty");
                        sleep.isUploaded = 2;
                        mAppDatabase.sleepDao().update(sleep);
                        it.remove();
                    }
                }

                mStepList = mAppDatabase.stepDao().getUnuploadedStep(maxLength);
                if (mStepList.size() > 0) {
                    mLog.debug("unupload step size = " + mStepList.size());
                }
                for (Iterator<Step> it = mStepList.iterator(); it.hasNext(); ) {
                    Step step = it.next();
                    if (!TextUtils.isEmpty(step.macAddress) && !TextUtils.isEmpty(step.modelName)) {
                        JSONObject data = new JSONObject();
                        data.put("userBeingId", step.userBeingId);
                        data.put("firstName", mUserInfo.firstName);
                        data.put("lastName", mUserInfo.lastName);
                        data.put("serialNum", step.macAddress);
                        data.put("manufacturer", step.modelName);
                        data.put("eventTime", String.valueOf(step.timestamp.getTime() / 1000));
                        data.put("partnerId", getString(R.string.sprout_partner_id));
                        data.put("dataType", "STEPS");
                        data.put("dataValue", String.valueOf(step.step));
                        data.put("dataUnit", "steps");
                        data.put("dataStatus", "0");
                        datas.put(data);
                        maxLength--;
                        if (maxLength == 0) {
                            mLog.debug("data size reached");
                            mNeedContinue = true;
                            return jo.put("datas", datas).toString();
                        }
                    } else {
                        mLog.debug("step on " + step.timestamp.getTime() + ": name or address is empty");
                        step.isUploaded = 2;
                        mAppDatabase.stepDao().update(step);
                        it.remove();
                    }
                }

                // Resting heart rate is sent in the same bpm unit as AFIB below, each under its
                // own dataType.
                mRhrList = mAppDatabase.rhrDao().getUnuploadedRhr(maxLength);
                if (mRhrList.size() > 0) {
                    mLog.debug("unupload rhr size = " + mRhrList.size());
                }
                for (Iterator<Rhr> it = mRhrList.iterator(); it.hasNext(); ) {
                    Rhr rhr = it.next();
                    if (!TextUtils.isEmpty(rhr.macAddress) && !TextUtils.isEmpty(rhr.modelName)) {
                        JSONObject data = new JSONObject();
                        data.put("userBeingId", rhr.userBeingId);
                        data.put("firstName", mUserInfo.firstName);
                        data.put("lastName", mUserInfo.lastName);
                        data.put("serialNum", rhr.macAddress);
                        data.put("manufacturer", rhr.modelName);
                        data.put("eventTime", String.valueOf(rhr.timestamp.getTime() / 1000));
                        data.put("partnerId", getString(R.string.sprout_partner_id));
                        data.put("dataType", "RHR");
                        data.put("dataValue", String.valueOf(rhr.rhr));
                        data.put("dataUnit", "bpm");
                        data.put("dataStatus", "0");
                        datas.put(data);
                        maxLength--;
                        if (maxLength == 0) {
                            mLog.debug("data size reached");
                            mNeedContinue = true;
                            return jo.put("datas", datas).toString();
                        }
                    } else {
                        mLog.debug("rhr on " + rhr.timestamp.getTime() + ": name or address is empty");
                        rhr.isUploaded = 2;
                        mAppDatabase.rhrDao().update(rhr);
                        it.remove();
                    }
                }

                mAfibList = mAppDatabase.afibDao().getUnuploadedAfib(maxLength);
                if (mAfibList.size() > 0) {
                    mLog.debug("unupload afib size = " + mAfibList.size());
                }
                for (Iterator<Afib> it = mAfibList.iterator(); it.hasNext(); ) {
                    Afib afib = it.next();
                    if (!TextUtils.isEmpty(afib.macAddress) && !TextUtils.isEmpty(afib.modelName)) {
                        JSONObject data = new JSONObject();
                        data.put("userBeingId", afib.userBeingId);
                        data.put("firstName", mUserInfo.firstName);
                        data.put("lastName", mUserInfo.lastName);
                        data.put("serialNum", afib.macAddress);
                        data.put("manufacturer", afib.modelName);
                        data.put("eventTime", String.valueOf(afib.timestamp.getTime() / 1000));
                        data.put("partnerId", getString(R.string.sprout_partner_id));
                        data.put("dataType", "AFIB");
                        data.put("dataValue", String.valueOf(afib.afib));
                        data.put("dataUnit", "bpm");
                        data.put("dataStatus", "0");
                        datas.put(data);
                        maxLength--;
                        if (maxLength == 0) {
                            mLog.debug("data size reached");
                            mNeedContinue = true;
                            return jo.put("datas", datas).toString();
                        }

                    } else {
                        mLog.debug("afib on " + afib.timestamp.getTime() + ": name or address is empty");
                        afib.isUploaded = 2;
                        mAppDatabase.afibDao().update(afib);
                        it.remove();
                    }
                }

                // Environmental readings come after all body readings in the visit order. When
                // body data keeps filling the budget, these are sent in later passes.
                mCo2List = mAppDatabase.co2Dao().getUnuploadedCo2(maxLength);
                if (mCo2List.size() > 0) {
                    mLog.debug("unupload co2 size = " + mCo2List.size());
                }
                for (Iterator<Co2> it = mCo2List.iterator(); it.hasNext(); ) {
                    Co2 co2 = it.next();
                    if (!TextUtils.isEmpty(co2.macAddress) && !TextUtils.isEmpty(co2.modelName)) {
                        JSONObject data = new JSONObject();
                        data.put("userBeingId", co2.userBeingId);
                        data.put("firstName", mUserInfo.firstName);
                        data.put("lastName", mUserInfo.lastName);
                        data.put("serialNum", co2.macAddress);
                        data.put("manufacturer", co2.modelName);
                        data.put("eventTime", String.valueOf(co2.timestamp.getTime() / 1000));
                        data.put("partnerId", getString(R.string.sprout_partner_id));
                        data.put("dataType", "CO2");
                        data.put("dataValue", String.valueOf(co2.co2));
                        data.put("dataUnit", "PPM");
                        // Inclusive limit: 2500 PPM gives status "0" and 2501 gives "1".
                        data.put("dataStatus", co2.co2 <= 2500 ? "0" : "1");
                        datas.put(data);
                        maxLength--;
                        if (maxLength == 0) {
                            mLog.debug("data size reached");
                            mNeedContinue = true;
                            return jo.put("datas", datas).toString();
                        }
                    } else {
                        mLog.debug("co2 on " + co2.timestamp.getTime() + ": name or address is empty");
                        co2.isUploaded = 2;
                        mAppDatabase.co2Dao().update(co2);
                        it.remove();
                    }
                }

                mPm2_5List = mAppDatabase.pm2_5Dao().getUnuploadedPm25(maxLength);
                if (mPm2_5List.size() > 0) {
                    mLog.debug("unupload pm2.5 size = " + mPm2_5List.size());
                }
                for (Iterator<Pm2_5> it = mPm2_5List.iterator(); it.hasNext(); ) {
                    Pm2_5 pm25 = it.next();
                    if (!TextUtils.isEmpty(pm25.macAddress) && !TextUtils.isEmpty(pm25.modelName)) {
                        JSONObject data = new JSONObject();
                        data.put("userBeingId", pm25.userBeingId);
                        data.put("firstName", mUserInfo.firstName);
                        data.put("lastName", mUserInfo.lastName);
                        data.put("serialNum", pm25.macAddress);
                        data.put("manufacturer", pm25.modelName);
                        data.put("eventTime", String.valueOf(pm25.timestamp.getTime() / 1000));
                        data.put("partnerId", getString(R.string.sprout_partner_id));
                        data.put("dataType", "PM2_5");
                        data.put("dataValue", String.valueOf(pm25.pm2_5));
                        data.put("dataUnit", "\u03bcg/\u33a5");
                        data.put("dataStatus", "0");
                        datas.put(data);
                        maxLength--;
                        if (maxLength == 0) {
                            mLog.debug("data size reached");
                            mNeedContinue = true;
                            return jo.put("datas", datas).toString();
                        }
                    } else {
                        mLog.debug("pm25 on " + pm25.timestamp.getTime() + ": name or address is empty");
                        pm25.isUploaded = 2;
                        mAppDatabase.pm2_5Dao().update(pm25);
                        it.remove();
                    }
                }

                mPm10List = mAppDatabase.pm10Dao().getUnuploadedPm10(maxLength);
                if (mPm10List.size() > 0) {
                    mLog.debug("unupload pm10 size = " + mPm10List.size());
                }
                for (Iterator<Pm10> it = mPm10List.iterator(); it.hasNext(); ) {
                    Pm10 pm10 = it.next();
                    if (!TextUtils.isEmpty(pm10.macAddress) && !TextUtils.isEmpty(pm10.modelName)) {
                        JSONObject data = new JSONObject();
                        data.put("userBeingId", pm10.userBeingId);
                        data.put("firstName", mUserInfo.firstName);
                        data.put("lastName", mUserInfo.lastName);
                        data.put("serialNum", pm10.macAddress);
                        data.put("manufacturer", pm10.modelName);
                        data.put("eventTime", String.valueOf(pm10.timestamp.getTime() / 1000));
                        data.put("partnerId", getString(R.string.sprout_partner_id));
                        data.put("dataType", "PM10");
                        data.put("dataValue", String.valueOf(pm10.pm10));
                        data.put("dataUnit", "\u03bcg/\u33a5");
                        data.put("dataStatus", "0");
                        datas.put(data);
                        maxLength--;
                        if (maxLength == 0) {
                            mLog.debug("data size reached");
                            mNeedContinue = true;
                            return jo.put("datas", datas).toString();
                        }
                    } else {
                        mLog.debug("pm10 on " + pm10.timestamp.getTime() + ": name or address is empty");
                        pm10.isUploaded = 2;
                        mAppDatabase.pm10Dao().update(pm10);
                        it.remove();
                    }
                }

                mTvocsList = mAppDatabase.tvocsDao().getUnuploadedTvocs(maxLength);
                if (mTvocsList.size() > 0) {
                    mLog.debug("unupload tvoc size = " + mTvocsList.size());
                }
                for (Iterator<Tvocs> it = mTvocsList.iterator(); it.hasNext(); ) {
                    Tvocs tvocs = it.next();
                    if (!TextUtils.isEmpty(tvocs.macAddress) && !TextUtils.isEmpty(tvocs.modelName)) {
                        JSONObject data = new JSONObject();
                        data.put("userBeingId", tvocs.userBeingId);
                        data.put("firstName", mUserInfo.firstName);
                        data.put("lastName", mUserInfo.lastName);
                        data.put("serialNum", tvocs.macAddress);
                        data.put("manufacturer", tvocs.modelName);
                        data.put("eventTime", String.valueOf(tvocs.timestamp.getTime() / 1000));
                        data.put("partnerId", getString(R.string.sprout_partner_id));
                        data.put("dataType", "TVOCS");
                        data.put("dataValue", String.valueOf(tvocs.tvocs));
                        data.put("dataUnit", "PPB");
                        data.put("dataStatus", "0");
                        datas.put(data);
                        maxLength--;
                        if (maxLength == 0) {
                            mLog.debug("data size reached");
                            mNeedContinue = true;
                            return jo.put("datas", datas).toString();
                        }
                    } else {
                        mLog.debug("tvocs on " + tvocs.timestamp.getTime() + ": name or address is empty");
                        tvocs.isUploaded = 2;
                        mAppDatabase.tvocsDao().update(tvocs);
                        it.remove();
                    }
                }

                mMmList = mAppDatabase.muscleMassDao().getUnuploadedMm(maxLength);
                if (mMmList.size() > 0) {
                    mLog.debug("unupload muscleMass size = " + mMmList.size());
                }
                for (Iterator<MuscleMass> it = mMmList.iterator(); it.hasNext(); ) {
                    MuscleMass muscleMass = it.next();
                    if (!TextUtils.isEmpty(muscleMass.macAddress) && !TextUtils.isEmpty(muscleMass.modelName)) {
                        JSONObject data = new JSONObject();
                        data.put("userBeingId", muscleMass.userBeingId);
                        data.put("firstName", mUserInfo.firstName);
                        data.put("lastName", mUserInfo.lastName);
                        data.put("serialNum", muscleMass.macAddress);
                        data.put("manufacturer", muscleMass.modelName);
                        data.put("eventTime", String.valueOf(muscleMass.timestamp.getTime() / 1000));
                        data.put("partnerId", getString(R.string.sprout_partner_id));
                        data.put("dataType", "MUSCLEMASS");
                        data.put("dataValue", String.valueOf(muscleMass.value));
                        data.put("dataUnit", "kg");
                        data.put("dataStatus", "0");
                        datas.put(data);
                        maxLength--;
                        if (maxLength == 0) {
                            mLog.debug("data size reached");
                            mNeedContinue = true;
                            return jo.put("datas", datas).toString();
                        }
                    } else {
                        mLog.debug("muscleMass on " + muscleMass.timestamp.getTime() + ": name or address is empty");
                        muscleMass.isUploaded = 2;
                        mAppDatabase.muscleMassDao().update(muscleMass);
                        it.remove();
                    }
                }

                mBwList = mAppDatabase.bodyWaterDao().getUnuploadedBw(maxLength);
                if (mBwList.size() > 0) {
                    mLog.debug("unupload bodyWater size = " + mBwList.size());
                }
                for (Iterator<BodyWater> it = mBwList.iterator(); it.hasNext(); ) {
                    BodyWater bodyWater = it.next();
                    if (!TextUtils.isEmpty(bodyWater.macAddress) && !TextUtils.isEmpty(bodyWater.modelName)) {
                        JSONObject data = new JSONObject();
                        data.put("userBeingId", bodyWater.userBeingId);
                        data.put("firstName", mUserInfo.firstName);
                        data.put("lastName", mUserInfo.lastName);
                        data.put("serialNum", bodyWater.macAddress);
                        data.put("manufacturer", bodyWater.modelName);
                        data.put("eventTime", String.valueOf(bodyWater.timestamp.getTime() / 1000));
                        data.put("partnerId", getString(R.string.sprout_partner_id));
                        data.put("dataType", "BODYWATER");
                        data.put("dataValue", String.valueOf(bodyWater.value));
                        data.put("dataUnit", "kg");
                        data.put("dataStatus", "0");
                        datas.put(data);
                        maxLength--;
                        if (maxLength == 0) {
                            mLog.debug("data size reached");
                            mNeedContinue = true;
                            return jo.put("datas", datas).toString();
                        }
                    } else {
                        mLog.debug("bodyWater on " + bodyWater.timestamp.getTime() + ": name or address is empty");
                        bodyWater.isUploaded = 2;
                        mAppDatabase.bodyWaterDao().update(bodyWater);
                        it.remove();
                    }
                }

                // Ambient temperature and body temperature use the same query name on different
                // DAOs. They keep separate queues and are sent as TEMPER and BTEMPER.
                mTemperList = mAppDatabase.temperDao().getUnuploadedTemper(maxLength);
                if (mTemperList.size() > 0) {
                    mLog.debug("unupload temper size = " + mTemperList.size());
                }
                for (Iterator<Temper> it = mTemperList.iterator(); it.hasNext(); ) {
                    Temper temper = it.next();
                    if (!TextUtils.isEmpty(temper.macAddress) && !TextUtils.isEmpty(temper.modelName)) {
                        JSONObject data = new JSONObject();
                        data.put("userBeingId", temper.userBeingId);
                        data.put("firstName", mUserInfo.firstName);
                        data.put("lastName", mUserInfo.lastName);
                        data.put("serialNum", temper.macAddress);
                        data.put("manufacturer", temper.modelName);
                        data.put("eventTime", String.valueOf(temper.timestamp.getTime() / 1000));
                        data.put("partnerId", getString(R.string.sprout_partner_id));
                        data.put("dataType", "TEMPER");
                        data.put("dataValue", String.valueOf(temper.temper));
                        data.put("dataUnit", "\u00b0C");
                        data.put("dataStatus", "0");
                        datas.put(data);
                        maxLength--;
                        if (maxLength == 0) {
                            mLog.debug("data size reached");
                            mNeedContinue = true;
                            return jo.put("datas", datas).toString();
                        }
                    } else {
                        mLog.debug("temper on " + temper.timestamp.getTime() + ": name or address is empty");
                        temper.isUploaded = 2;
                        mAppDatabase.temperDao().update(temper);
                        it.remove();
                    }
                }

                mBodyTemperList = mAppDatabase.bodyTemperDao().getUnuploadedTemper(maxLength);
                if (mBodyTemperList.size() > 0) {
                    mLog.debug("unupload bodyTemper size = " + mBodyTemperList.size());
                }
                for (Iterator<BodyTemper> it = mBodyTemperList.iterator(); it.hasNext(); ) {
                    BodyTemper bodyTemper = it.next();
                    if (!TextUtils.isEmpty(bodyTemper.macAddress) && !TextUtils.isEmpty(bodyTemper.modelName)) {
                        JSONObject data = new JSONObject();
                        data.put("userBeingId", bodyTemper.userBeingId);
                        data.put("firstName", mUserInfo.firstName);
                        data.put("lastName", mUserInfo.lastName);
                        data.put("serialNum", bodyTemper.macAddress);
                        data.put("manufacturer", bodyTemper.modelName);
                        data.put("eventTime", String.valueOf(bodyTemper.timestamp.getTime() / 1000));
                        data.put("partnerId", getString(R.string.sprout_partner_id));
                        data.put("dataType", "BTEMPER");
                        data.put("dataValue", String.valueOf(bodyTemper.bodyTemper));
                        data.put("dataUnit", "\u00b0C");
                        data.put("dataStatus", "0");
                        datas.put(data);
                        maxLength--;
                        if (maxLength == 0) {
                            mLog.debug("data size reached");
                            mNeedContinue = true;
                            return jo.put("datas", datas).toString();
                        }
                    } else {
                        mLog.debug("bodyTemper on " + bodyTemper.timestamp.getTime() + ": name or address is empty");
                        bodyTemper.isUploaded = 2;
                        mAppDatabase.bodyTemperDao().update(bodyTemper);
                        it.remove();
                    }
                }

                mRhList = mAppDatabase.rhDao().getUnuploadedRh(maxLength);
                if (mRhList.size() > 0) {
                    mLog.debug("unupload rh size = " + mRhList.size());
                }
                for (Iterator<Rh> it = mRhList.iterator(); it.hasNext(); ) {
                    Rh rh = it.next();
                    if (!TextUtils.isEmpty(rh.macAddress) && !TextUtils.isEmpty(rh.modelName)) {
                        JSONObject data = new JSONObject();
                        data.put("userBeingId", rh.userBeingId);
                        data.put("firstName", mUserInfo.firstName);
                        data.put("lastName", mUserInfo.lastName);
                        data.put("serialNum", rh.macAddress);
                        data.put("manufacturer", rh.modelName);
                        data.put("eventTime", String.valueOf(rh.timestamp.getTime() / 1000));
                        data.put("partnerId", getString(R.string.sprout_partner_id));
                        data.put("dataType", "RH");
                        data.put("dataValue", String.valueOf(rh.rh));
                        data.put("dataUnit", "%");
                        data.put("dataStatus", "0");
                        datas.put(data);
                        maxLength--;
                        if (maxLength == 0) {
                            mLog.debug("data size reached");
                            mNeedContinue = true;
                            return jo.put("datas", datas).toString();
                        }
                    } else {
                        mLog.debug("rh on " + rh.timestamp.getTime() + ": name or address is empty");
                        rh.isUploaded = 2;
                        mAppDatabase.rhDao().update(rh);
                        it.remove();
                    }
                }

                // No entry was added, so run() skips the put. Rejected rows have already been
                // flagged 2 in the database at this point.
                if(datas.length() == 0) {
                    return null;
                }
                return jo.put("datas", datas).toString();
            } catch (JSONException e) {
                // A JSON failure abandons the report, so nothing is sent on this pass.
                e.printStackTrace();
                return null;
            }
        }
    }

    /**
     * Called from the measureReport acknowledgement once its timestamp matches mTimeKey. It sets
     * isUploaded 1 on every row still in a pending list, writes the row back, and nulls the list
     * so that a second acknowledgement has nothing to mark. Rows flagged 2 during building were
     * already removed from the lists and keep that flag.
     */
    private void updateDatabaseFlag() {
        if (mBpmList != null) {
            for (Bpm bpm : mBpmList) {
                bpm.isUploaded = 1;
                mAppDatabase.bpmDao().update(bpm);
            }
            mBpmList = null;
        }

        if (mHrList != null) {
            for (Hr hr : mHrList) {
                hr.isUploaded = 1;
                mAppDatabase.hrDao().update(hr);
            }
            mHrList = null;
        }

        if (mBgList != null) {
            for (Bg bg : mBgList) {
                bg.isUploaded = 1;
                mAppDatabase.bgDao().update(bg);
            }
            mBgList = null;
        }

        if (mWeightList != null) {
            for (Weight weight : mWeightList) {
                weight.isUploaded = 1;
                mAppDatabase.weightDao().update(weight);
            }
            mWeightList = null;
        }

        if (mBmiList != null) {
            for (Bmi bmi : mBmiList) {
                bmi.isUploaded = 1;
                mAppDatabase.bmiDao().update(bmi);
            }
            mBmiList = null;
        }

        if (mBmrList != null) {
            for (Bmr bmr : mBmrList) {
                bmr.isUploaded = 1;
                mAppDatabase.bmrDao().update(bmr);
            }
            mBmrList = null;
        }

        if (mBfpList != null) {
            for (Bfp bfp : mBfpList) {
                bfp.isUploaded = 1;
                mAppDatabase.bfpDao().update(bfp);
            }
            mBfpList = null;
        }

        if (mSleepList != null) {
            for (Sleep sleep : mSleepList) {
                sleep.isUploaded = 1;
                mAppDatabase.sleepDao().update(sleep);
            }
            mSleepList = null;
        }

        if (mStepList != null) {
            for (Step step : mStepList) {
                step.isUploaded = 1;
                mAppDatabase.stepDao().update(step);
            }
            mStepList = null;
        }

        if (mRhrList != null) {
            for (Rhr rhr : mRhrList) {
                rhr.isUploaded = 1;
                mAppDatabase.rhrDao().update(rhr);
            }
            mRhrList = null;
        }

        if (mAfibList != null) {
            for (Afib afib : mAfibList) {
                afib.isUploaded = 1;
                mAppDatabase.afibDao().update(afib);
            }
            mAfibList = null;
        }

        if (mCo2List != null) {
            for (Co2 co2 : mCo2List) {
                co2.isUploaded = 1;
                mAppDatabase.co2Dao().update(co2);
            }
            mCo2List = null;
        }

        if (mPm2_5List != null) {
            for (Pm2_5 pm2_5 : mPm2_5List) {
                pm2_5.isUploaded = 1;
                mAppDatabase.pm2_5Dao().update(pm2_5);
            }
            mPm2_5List = null;
        }

        if (mPm10List != null) {
            for (Pm10 pm10 : mPm10List) {
                pm10.isUploaded = 1;
                mAppDatabase.pm10Dao().update(pm10);
            }
            mPm10List = null;
        }

        if (mTvocsList != null) {
            for (Tvocs tvocs : mTvocsList) {
                tvocs.isUploaded = 1;
                mAppDatabase.tvocsDao().update(tvocs);
            }
            mTvocsList = null;
        }

        if (mMmList != null) {
            for (MuscleMass mm : mMmList) {
                mm.isUploaded = 1;
                mAppDatabase.muscleMassDao().update(mm);
            }
            mMmList = null;
        }

        if (mBwList != null) {
            for (BodyWater bw : mBwList) {
                bw.isUploaded = 1;
                mAppDatabase.bodyWaterDao().update(bw);
            }
            mBwList = null;
        }

        if (mTemperList != null) {
            for (Temper temper : mTemperList) {
                temper.isUploaded = 1;
                mAppDatabase.temperDao().update(temper);
            }
            mTemperList = null;
        }

        if (mBodyTemperList != null) {
            for (BodyTemper bodyTemper : mBodyTemperList) {
                bodyTemper.isUploaded = 1;
                mAppDatabase.bodyTemperDao().update(bodyTemper);
            }
            mBodyTemperList = null;
        }

        if (mRhList != null) {
            for (Rh rh : mRhList) {
                rh.isUploaded = 1;
                mAppDatabase.rhDao().update(rh);
            }
            mRhList = null;
        }

        mLog.debug("update success flag into Database");
        // The next pass starts only after confirmation, so the upload path has at most one report
        // outstanding at a time.
        if (mNeedContinue) {
            startUploadThread();
        }
    }

    /**
     * Marks the acknowledged batch as uploaded, clears the busy flag and at once requests the next
     * batch. The chain stops when sendDietaryRequest finds no rows. The flag must be cleared
     * before the call, or the next request would see itself as busy and return.
     */
    private void updateDietaryDatabase() {
        mLog.debug("updateDietaryDatabase");

        if (mDietaryList != null) {
            for (DietaryRecord record : mDietaryList) {
                record.setIsUploaded(1);
                mAppDatabase.dietaryDao().update(record);
            }
            mDietaryList = null;
        }
        mIsSendDietaryRequest = false;

        sendDietaryRequest();
    }

    /**
     * Re-reads each acknowledged record and marks it only if the amount sent is at least the
     * amount stored now. Example: 500 was sent, but the row now holds 750 after more was logged.
     * The row stays unmarked, and the next sendWaterRequest sends 750. When the flag is set,
     * insert writes back the sent copy.
     */
    private void updateWaterDatabase() {
        mLog.debug("updateWaterDatabase");

        if (mWaterList != null) {
            for (WaterRecord r : mWaterList) {
                WaterRecord r2 = mAppDatabase.waterDao().getWaterRecord(r.timeStamp, r.userBeingId);
                if (r.water >= r2.water) {
                    r.isUploaded = 1;
                    mAppDatabase.waterDao().insert(r);
                    mLog.debug(r.userBeingId + " at " + r.timeStamp + " get water: " + r.water + " is more than db water: " + r2.water + ". update db flag");
                } else {
                    mLog.debug(r.userBeingId + " at " + r.timeStamp + " get water: " + r.water + " is less than db water: " + r2.water);
                }
            }

            // The busy flag is cleared here so that the sendWaterRequest call below can send the
            // next record.
            mIsSendWaterRequest = false;
            mWaterList = null;
        }

        sendWaterRequest();
    }

    /**
     * Marks every tracker row from the last ActivityTracking request as synced and writes it back
     * through insert. It is synchronized on the service, and nulling the list makes a repeated
     * acknowledgement a no-op.
     */
    private synchronized void updateTrackerDatabase() {
        if (mTrackerList != null) {
            for (Tracker tracker : mTrackerList) {
                tracker.isSynced = true;
                mAppDatabase.trackerDao().insert(tracker);
            }
            mTrackerList = null;
        }
    }

    /**
     * Starts an owner restore only with network, an initialised command channel and an armed
     * request. The request flag is consumed before the window is checked, so a request with no
     * usable window is dropped rather than retried. Example: no saved cursor and no profile gives
     * a cursor of 0, and nothing is restored.
     */
    private void checkRestoreStatus() {
        if (!mNetworkUtility.isNetworkConnected()) {
            mLog.error("no network could not start restore");
            return;
        }
        if (mIsRcmdInit && mNeedRestore) {
            mNeedRestore = false;
            // The cursor comes from preferences, falling back to the profile creation time. Finish
            // is the current time in seconds and stays fixed for the whole restore.
            mRestoreStartTime = getLatestRestoreTime();
            mRestoreFinishTime = System.currentTimeMillis() / 1000;
            if (mRestoreStartTime > 0 && mRestoreStartTime < mRestoreFinishTime) {
                setRestoreState(RestoreState.STATE_SYNC_PROGRESS);
                sendBroadcast(new Intent(ACTION_RESTORE_DATA_START));

                // The first request runs on a worker thread because callers here are
                // onStartCommand and the receiver, both on the main thread.
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        sendRestoreDataRequest();
                    }
                }.start();
            }
        }
    }

    /**
     * Asks the cloud to prepare one chunk of owner history, from midnight of the cursor day to the
     * cursor plus one calendar month, tagged with the finish time as timestamp. If building or
     * putting fails, the restore ends with FAIL and a complete broadcast.
     */
    private void sendRestoreDataRequest() {
        mLog.debug("sendRestoreDataRequest start time = " + mRestoreStartTime);
        JSONObject datas = new JSONObject();
        try {
            datas.put("version", "v2");
            datas.put("userName", mUserInfo.username);
            datas.put("userBeingId", mUserInfo.userBeingId);
            datas.put("deviceBeingId", mDeviceInfo.deviceBeingId);
            datas.put("timestamp", String.valueOf(mRestoreFinishTime));

            // restore one month per request
            Calendar c = Calendar.getInstance();
            // Calendar.add clamps the day of month. A cursor on the 31st followed by a 30-day
            // month gives an end on the 30th, so chunks follow calendar months rather than fixed
            // 30-day spans.
            c.setTimeInMillis(mRestoreStartTime * 1000);
            c.add(Calendar.MONTH, 1);

            mRestoreEndTime = c.getTimeInMillis() / 1000;

            JSONObject payload = new JSONObject();
            // Only the start is truncated to local midnight: a cursor at 15:42 sends that day's
            // 00:00. The end keeps the cursor's time of day, and mRestoreEndTime stores that
            // untruncated end.
            payload.put("start_timestamp", String.valueOf(backwardStartTime(mRestoreStartTime)));
            payload.put("end_timestamp", String.valueOf(mRestoreEndTime));
            datas.put("payload", payload);

            mAopIotDeviceKvsApi.aopIotCloudPutData("historicalData", datas.toString());
            // The timeout is armed only after a successful put. The historicalData acknowledgement
            // removes it, and if no reply comes in 30 seconds the handler marks the restore FAIL.
            mHandler.sendEmptyMessageDelayed(MESSAGE_RESTORE_DATA_TIMEOUT, DURATION_RESTORE_TIMEOUT);
            mLog.debug("sendRestoreDataRequest start_timestamp = " + mRestoreStartTime + " end_timestamp = " + mRestoreEndTime);
        } catch (JSONException e) {
            e.printStackTrace();
            setRestoreState(RestoreState.STATE_SYNC_FAIL);
            sendBroadcast(new Intent(ACTION_RESTORE_DATA_COMPLETE));
        } catch (KvsException e) {
            e.printStackTrace();
            mLog.error("sendRestoreDataRequest put kv fail = " + e.getMessage());
            setRestoreState(RestoreState.STATE_SYNC_FAIL);
            sendBroadcast(new Intent(ACTION_RESTORE_DATA_COMPLETE));
        }
    }

    /**
     * Receives every remote-command status update. Only RequestAck messages with a body are
     * parsed. The body's payload.command selects which pending request the reply belongs to, and
     * each branch checks the user and the correlation timestamp before changing state, so stray or
     * late replies are ignored.
     */
    private AopIotDeviceRcmdApi.AopIotRcmdCommandCb mRcmdCommandCb = new AopIotDeviceRcmdApi.AopIotRcmdCommandCb() {
        @Override
        public void aopIotRcmdOnConnected() {
        }

        @Override
        public void aopIotRcmdOnFailed(MQTTErrorEventType errorEventType, String error) {
            mLog.error("remote command onFailed callback, error: " + error + " errorEventType = " + errorEventType);
        }

        @Override
        public void aopIotRcmdOnStatusUpdate(AopIotDeviceRcmdApi.AopIotRcmdInitiatorId initiatorId, String cmdType, byte[] payload) {
            mLog.debug("command type = " + cmdType + " ack = " + new String(payload));
            String payloadStr = new String(payload);
            if (!TextUtils.isEmpty(cmdType) && cmdType.equals("RequestAck") && !TextUtils.isEmpty(payloadStr)) {
                try {
                    JSONObject jo = new JSONObject(payloadStr);
                    JSONObject content = jo.getJSONObject("payload");
                    String command = content.getString("command");
                    if (!TextUtils.isEmpty(command)) {
                        // The member test must come before the switch. Member commands are
                        // historicalData_ plus an id and are caught by contains, while the owner's
                        // plain historicalData has no underscore and falls through to the switch.
                        if (command.contains("historicalData_")) {
                            // No member restore is running, so this is a late reply for one that
                            // already finished or timed out. It is dropped before the timeout is
                            // touched.
                            if (mRestoringMemberInfo == null) {
                                return;
                            }
                            mLog.debug("member historical data result = " + content.toString());
                            String userBeingId = content.get("userBeingId").toString();
                            String errorString = content.get("errorstring").toString();
                            String timestampStr = content.optString("timestamp");
                            // A missing or non-numeric timestamp leaves 0, which never equals a
                            // real restoreEnd, so such a reply is rejected by the check below.
                            long timestamp = 0;
                            if (timestampStr != null) {
                                try {
                                    timestamp = Long.parseLong(timestampStr);
                                } catch (Exception e) {
                                    mLog.error("timestamp is not valid! " + timestampStr);
                                }
                            }

                            // Matched by being id and by restoreEnd, the value sent as the request
                            // timestamp. A reply for an earlier request for the same member but a
                            // different day fails the timestamp test.
                            if (!mRestoringMemberInfo.beingId.equals(userBeingId) || mRestoringMemberInfo.restoreEnd != timestamp) {
                                mLog.debug("not restoring member result, abort! restoring info, id: " + mRestoringMemberInfo.beingId + ", timestamp: "
                                        + mRestoringMemberInfo.restoreEnd);
                                return;
                            }
                            mHandler.removeMessages(MESSAGE_RESTORE_MEMBER_DATA_TIMEOUT);
                            if (errorString.equals(ReportError.SUCCESS.getCode())) {
                                // An actionstate of done means the blob is ready to download. Any
                                // other state ends this member's restore without data, so the
                                // queue moves on.
                                if (content.get("actionstate").equals("done")) {
                                    getMemberHistoricalDataAsync(userBeingId, timestamp);
                                } else {
                                    getMemberHistoricalDataComplete();
                                }
                            } else {
                                mLog.error("get historical " + userBeingId + " + data fail cause : " + ReportError.fromCode(errorString));
                                getMemberHistoricalDataComplete();
                            }
                        } else {
                            switch (command) {
                                case "historicalData":
                                    mLog.debug("historical data result = " + content.toString());
                                    // The timeout is removed before the result is examined. A
                                    // success reply for another user, or one whose actionstate is
                                    // not done, changes nothing else.
                                    mHandler.removeMessages(MESSAGE_RESTORE_DATA_TIMEOUT);
                                    String errorString = content.get("errorstring").toString();
                                    if (errorString.equals(ReportError.SUCCESS.getCode())) {
                                        if (content.get("userBeingId").equals(mUserInfo.userBeingId)
                                                && content.get("actionstate").equals("done")) {
                                            getHistoricalDataAsync();
                                        }
                                    } else {
                                        mLog.error("get historical data fail cause : " + ReportError.fromCode(errorString));
                                        setRestoreState(RestoreState.STATE_SYNC_FAIL);
                                        sendBroadcast(new Intent(ACTION_RESTORE_DATA_COMPLETE));
                                    }
                                    break;
                                case "measureReport":
                                    // No timer exists for measure reports. A matching success
                                    // marks the rows and clears the key; an error is only logged,
                                    // so the rows stay unmarked in the database.
                                    String errorString2 = content.get("errorstring").toString();
                                    if (errorString2.equals(ReportError.SUCCESS.getCode())) {
                                        if (content.get("userBeingId").equals(mUserInfo.userBeingId)
                                                && content.get("timestamp").equals(mTimeKey)) {
                                            mLog.debug("eventTime = " + mTimeKey + " upload success");
                                            updateDatabaseFlag();
                                            mTimeKey = null;
                                        }
                                    } else {
                                        mLog.error(ReportError.fromCode(errorString2));
                                    }
                                    break;
                                case "DietaryRecord":
                                    mLog.debug("upload dietary data result = " + content.toString());
                                    // A success with a matching key cancels the timeout and moves
                                    // to the next batch. An error with a matching key cancels the
                                    // timeout and clears the busy flag, leaving the rows
                                    // unuploaded for the next trigger. An empty errorstring is
                                    // ignored entirely.
                                    String errorStr = content.get("errorstring").toString();
                                    if (!TextUtils.isEmpty(errorStr)) {
                                        if (errorStr.equals(ReportError.SUCCESS.getCode())) {
                                            if (content.get("userBeingId").equals(mUserInfo.userBeingId)
                                                    && content.get("timestamp").equals(mDietaryTimeKey)) {
                                                mHandler.removeMessages(MESSAGE_DIET_TIMEOUT);
                                                updateDietaryDatabase();
                                            }
                                        } else {
                                            mLog.error(ReportError.fromCode(errorStr));
                                            if (content.get("userBeingId").equals(mUserInfo.userBeingId)
                                                    && content.get("timestamp").equals(mDietaryTimeKey)) {
                                                mHandler.removeMessages(MESSAGE_DIET_TIMEOUT);
                                                mIsSendDietaryRequest = false;
                                            }
                                        }
                                    }
                                    break;
                                case "DietaryWater":
                                    mLog.debug("upload water data result = " + content.toString());
                                    String errorStrings = content.get("errorstring").toString();
                                    // The timeout is removed for any DietaryWater reply, before
                                    // the user and key are checked. A matching error clears the
                                    // busy flag without marking the record.
                                    mHandler.removeMessages(MESSAGE_WATER_TIMEOUT);
                                    if (errorStrings.equals(ReportError.SUCCESS.getCode())) {
                                        if (content.get("userBeingId").equals(mUserInfo.userBeingId)
                                                && content.get("timestamp").equals(mWaterTimeKey)) {
                                            updateWaterDatabase();
                                        }
                                    } else {
                                        mLog.error(ReportError.fromCode(errorStrings));
                                        if (content.get("userBeingId").equals(mUserInfo.userBeingId)
                                                && content.get("timestamp").equals(mWaterTimeKey)) {
                                            mIsSendWaterRequest = false;
                                        }
                                    }
                                    break;
                                case "ActivityTracking":
                                    mLog.debug("sending tracking result = " + content.toString());
                                    // A matching success marks the sent rows as synced and clears
                                    // the key. Errors are logged, and the rows stay unsynced until
                                    // the next ACTION_UPLOAD_TRACKER_DATA sends them again.
                                    String errorString3 = content.get("errorstring").toString();
                                    if (errorString3.equals(ReportError.SUCCESS.getCode())) {
                                        if (content.get("userBeingId").equals(mUserInfo.userBeingId)
                                                && content.get("timestamp").equals(mTrackerTimeKey)) {
                                            updateTrackerDatabase();
                                            mTrackerTimeKey = null;
                                        }
                                    } else {
                                        mLog.error(ReportError.fromCode(errorString3));
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                } catch (JSONException e) {
                    // Malformed JSON, or a missing field read with getJSONObject, getString or
                    // get, lands here and the reply is dropped without any state change.
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Downloads the owner's HistoricalData blob to RESTORE_DATA_FILE_NAME from a new thread, then
     * parses it on another thread and either requests the next chunk or finishes. Each round is
     * one request, acknowledgement, download and parse, until the cursor reaches the finish time.
     */
    private void getHistoricalDataAsync() {
        mLog.debug("getHistoricalDataAsync");

        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    mAopIotDeviceKvsApi.aopIotCloudGetBlobDataAsync(KEY_HISTORICAL_DATA, RESTORE_DATA_FILE_NAME, new AopIotKvsApi.OnTransferProgressListener() {
                        @Override
                        public void onStart(String s) {
                            mLog.debug("getHistoricalDataAsync onStart");
                        }

                        @Override
                        public void onProgress(String s, long l) {
                            mLog.debug("getHistoricalDataAsync onProgress transferredSize = " + l);
                        }

                        @Override
                        public void onFinish(String s, int i) {
                            mLog.debug("getHistoricalDataAsync onFinish status = " + i);
                            // Only transfer status 3 is treated as success. Any other status fails
                            // the whole restore, and the saved cursor still points after the last
                            // chunk parsed, so the next restore resumes there.
                            if (i == 3) {
                                new Thread() {
                                    @Override
                                    public void run() {
                                        super.run();
                                        File file = new File(RESTORE_DATA_FILE_NAME);
                                        // A file with data is parsed, and the parser moves the
                                        // cursor to the file's end_timestamp and saves it. A
                                        // missing or empty file moves the cursor to the requested
                                        // chunk end instead, so empty months are skipped rather
                                        // than requested again.
                                        if (file.exists() && file.length() > 0) {
                                            insertDataToDbByReader(file);
                                            // Deleted after parsing, so that the next chunk's
                                            // empty-file test cannot see stale data from this one.
                                            file.delete();
                                        } else {
                                            mLog.debug("getHistoricalDataAsync empty file, and sync next interval data");
                                            mRestoreStartTime = mRestoreEndTime;
                                            setLatestRestoreTime(mRestoreStartTime);
                                        }
                                        // Loop test, for example with finish at now and a cursor
                                        // about 70 days back. After the first month the cursor is
                                        // about 40 days back, and after the second about 10. The
                                        // third chunk carries it past now, which ends the restore.
                                        if (mRestoreStartTime < mRestoreFinishTime) {
                                            sendRestoreDataRequest();
                                        } else {
                                            mLog.debug("restore data finish");
                                            // The saved cursor becomes the finish time, not the
                                            // last chunk end, which can lie in the future. The
                                            // next restore therefore starts where this one
                                            // stopped.
                                            setLatestRestoreTime(mRestoreFinishTime);
                                            setRestoreState(RestoreState.STATE_SYNC_DONE);
                                            sendBroadcast(new Intent(ACTION_RESTORE_DATA_COMPLETE));
                                        }
                                    }
                                }.start();
                            } else {
                                mLog.error("getHistoricalDataAsync fail interval = " + mRestoreStartTime + " - " + mRestoreFinishTime);
                                setRestoreState(RestoreState.STATE_SYNC_FAIL);
                                sendBroadcast(new Intent(ACTION_RESTORE_DATA_COMPLETE));
                            }
                        }
                    });
                } catch (KvsException e) {
                    e.printStackTrace();
                    mLog.error("getHistoricalDataAsync error: " + e.getMessage());
                    // A download that cannot start fails the restore the same way as a bad
                    // transfer status.
                    setRestoreState(RestoreState.STATE_SYNC_FAIL);
                    sendBroadcast(new Intent(ACTION_RESTORE_DATA_COMPLETE));
                }
            }
        }.start();
    }

    /**
     * Downloads one member's blob to the member file and parses it under that member's id, leaving
     * the owner cursor alone. It is called directly from the acknowledgement callback and makes a
     * single request per member and day. Every outcome ends in getMemberHistoricalDataComplete, so
     * the member queue always advances.
     */
    private void getMemberHistoricalDataAsync(String userBeingId, long latestTimeStamp) {
        mLog.debug("getMemberHistoricalDataAsync");

        try {
            mAopIotDeviceKvsApi.aopIotCloudGetBlobDataAsync(KEY_HISTORICAL_DATA_FOR_MEMBER + userBeingId, RESTORE_MEMBER_DATA_FILE_NAME, new AopIotKvsApi.OnTransferProgressListener() {
                @Override
                public void onStart(String s) {
                    mLog.debug("getMemberHistoricalDataAsync onStart");
                }

                @Override
                public void onProgress(String s, long l) {
                    mLog.debug("getMemberHistoricalDataAsync onProgress transferredSize = " + l);
                }

                @Override
                public void onFinish(String s, int i) {
                    mLog.debug("getMemberHistoricalDataAsync onFinish status = " + i);

                    if (i == 3) {
                        new Thread() {
                            @Override
                            public void run() {
                                super.run();
                                File file = new File(RESTORE_MEMBER_DATA_FILE_NAME);
                                if (file.exists() && file.length() > 0) {
                                    // Parsed as a member, so the end_timestamp key inside the file
                                    // does not move any cursor.
                                    insertDataToDbByReader(userBeingId, file, true);
                                    file.delete();
                                } else {
                                    mLog.debug("getMemberHistoricalDataAsync empty file, and sync next interval data");
                                }
                                mLog.debug("getMemberHistoricalDataAsync restore data finish");
                                getMemberHistoricalDataComplete();
                            }
                        }.start();
                    } else {
                        mLog.error("getMemberHistoricalDataAsync " + userBeingId + " fail interval = " + mRestoreStartTime + " - " + mRestoreFinishTime);
                        getMemberHistoricalDataComplete();
                    }
                }
            });
        } catch (KvsException e) {
            e.printStackTrace();
            mLog.error("getMemberHistoricalDataAsync " + userBeingId + " error: " + e.getMessage());
            getMemberHistoricalDataComplete();
        }
    }

    /**
     * Owner variant: rows are stored under the owner's being id, and end_timestamp advances and
     * saves the owner cursor.
     */
    private void insertDataToDbByReader(File file) {
        insertDataToDbByReader(mUserInfo.userBeingId, file, false);
    }

    /**
     * Streams the restore file with JsonReader so a long history is not loaded at once. The
     * top-level object maps data_* keys to arrays of readings, plus start_timestamp and
     * end_timestamp. Each reading is read by position, not by name: value, then timestamp in
     * seconds, then an optional MAC and an optional model that default to empty strings. Rows the
     * repository already holds are skipped, and each array is inserted as one batch.
     */
    private void insertDataToDbByReader(String beingId, File file, boolean isMember) {
        mLog.debug("insertDataToDbByReader, isMember: " + isMember + ", beingId: " + beingId);
        JsonReader reader = null;
        long startTimestamp;
        long endTimestamp;

        try {
            InputStreamReader isr = new InputStreamReader(new FileInputStream(file));
            reader = new JsonReader(isr);
            reader.beginObject();
            while (reader.hasNext()) {
                String tagName = reader.nextName();
                // Names inside each reading are read only to advance the reader and are then
                // overwritten. A file that changes the field order would be misread or would make
                // the typed next call throw.
                switch (tagName) {
                    case "data_bp":
                        reader.beginArray();
                        List<Bpm> bps = new ArrayList<>();
                        while (reader.hasNext()) {
                            String valueStr;
                            long timestamp = 0;
                            String macAddress = "";
                            String modelName = "";

                            reader.beginObject();
                            tagName = reader.nextName();
                            // The BP value arrives as a string such as "118;76", split into
                            // systolic 118 and diastolic 76. A value without a semicolon throws on
                            // bp[1], and the generic catch then ends the whole parse.
                            valueStr = reader.nextString();
                            tagName = reader.nextName();
                            timestamp = reader.nextLong();

                            if (reader.hasNext()) {
                                tagName = reader.nextName();
                                macAddress = reader.nextString();
                            }
                            if (reader.hasNext()) {
                                tagName = reader.nextName();
                                modelName = reader.nextString();
                            }

                            // blood pressure value is "systolic;diastolic"
                            String[] bp = valueStr.split(";");
                            // timestamp * 1000 converts seconds to milliseconds for Date: 1234
                            // becomes 1,234,000 ms. Every type below uses the same conversion.
                            Bpm bpm = new Bpm(beingId,
                                    new Date(timestamp * 1000),
                                    Integer.valueOf(bp[0]),
                                    Integer.valueOf(bp[1]),
                                    modelName,
                                    macAddress,
                                    1);
                            // Each reading is checked against stored rows before it is added, so
                            // running a restore again over the same window does not add copies of
                            // stored rows.
                            if (!mHistoryRepositoryImpl.checkBpmDataIsExist(bpm)) {
                                bps.add(bpm);
                            }
                            reader.endObject();
                        }
                        // Nothing is inserted for an array whose readings were all already stored.
                        if (bps.size() > 0) {
                            mLog.debug("insertDataToDbByReader, isMember: " + isMember + ", beingId: " + beingId + ", bpms.size() =  " + bps.size());
                            mHistoryRepositoryImpl.insertBpm(bps);
                        }
                        reader.endArray();
                        break;
                    case "data_hr":
                        reader.beginArray();
                        List<Hr> hrs = new ArrayList<>();
                        while (reader.hasNext()) {
                            int value = 0;
                            long timestamp = 0;
                            String macAddress = "";
                            String modelName = "";

                            reader.beginObject();
                            tagName = reader.nextName();
                            // HR is read with nextInt, as are BG, BMR, steps, RHR, AFIB, PM10,
                            // PM2.5, TVOC, CO2 and sleep. A fractional number there makes nextInt
                            // throw and stops the parse.
                            value = reader.nextInt();
                            tagName = reader.nextName();
                            timestamp = reader.nextLong();

                            if (reader.hasNext()) {
                                tagName = reader.nextName();
                                macAddress = reader.nextString();
                            }
                            if (reader.hasNext()) {
                                tagName = reader.nextName();
                                modelName = reader.nextString();
                            }

                            Hr hr = new Hr(beingId,
                                    new Date(timestamp * 1000),
                                    value,
                                    modelName,
                                    macAddress,
                                    1);
                            if (!mHistoryRepositoryImpl.checkHrDataIsExist(hr)) {
                                hrs.add(hr);
                            }
                            reader.endObject();
                        }
                        if (hrs.size() > 0) {
                            mLog.debug("insertDataToDbByReader, isMember: " + isMember + ", beingId: " + beingId + ", hrs.size() =  " + hrs.size());
                            mHistoryRepositoryImpl.insertHeartRate(hrs);
                        }
                        reader.endArray();
                        break;
                    case "data_bg":
                        reader.beginArray();
                        List<Bg> bgs = new ArrayList<>();
                        while (reader.hasNext()) {
                            int value = 0;
                            long timestamp = 0;
                            String macAddress = "";
                            String modelName = "";

                            reader.beginObject();
                            tagName = reader.nextName();
                            value = reader.nextInt();
                            tagName = reader.nextName();
                            timestamp = reader.nextLong();

                            if (reader.hasNext()) {
                                tagName = reader.nextName();
                                macAddress = reader.nextString();
                            }
                            if (reader.hasNext()) {
                                tagName = reader.nextName();
                                modelName = reader.nextString();
                            }

                            Bg bg = new Bg(beingId,
                                    new Date(timestamp * 1000),
                                    value,
                                    modelName,
                                    macAddress,
                                    1);
                            if (!mHistoryRepositoryImpl.checkBgDataIsExist(bg)) {
                                bgs.add(bg);
                            }
                            reader.endObject();
                        }
                        if (bgs.size() > 0) {
                            mLog.debug("insertDataToDbByReader, isMember: " + isMember + ", beingId: " + beingId + ", bgs.size() =  " + bgs.size());
                            mHistoryRepositoryImpl.insertBg(bgs);
                        }
                        reader.endArray();
                        break;
                    case "data_bfp":
                        reader.beginArray();
                        List<Bfp> bfps = new ArrayList<>();
                        while (reader.hasNext()) {
                            double value = 0;
                            long timestamp = 0;
                            String macAddress = "";
                            String modelName = "";

                            reader.beginObject();
                            tagName = reader.nextName();
                            // BFP uses nextDouble, as do BMI, weight, muscle mass, temperature,
                            // body water, body temperature and humidity, so both integer and
                            // fractional values are accepted.
                            value = reader.nextDouble();
                            tagName = reader.nextName();
                            timestamp = reader.nextLong();

                            if (reader.hasNext()) {
                                tagName = reader.nextName();
                                macAddress = reader.nextString();
                            }
                            if (reader.hasNext()) {
                                tagName = reader.nextName();
                                modelName = reader.nextString();
                            }

                            Bfp bfp = new Bfp(beingId,
                                    new Date(timestamp * 1000),
                                    value,
                                    modelName,
                                    macAddress,
                                    1);
                            if (!mHistoryRepositoryImpl.checkBfpDataIsExist(bfp)) {
                                bfps.add(bfp);
                            }
                            reader.endObject();
                        }
                        if (bfps.size() > 0) {
                            mLog.debug("insertDataToDbByReader, isMember: " + isMember + ", beingId: " + beingId + ", bfps.size() =  " + bfps.size());
                            mHistoryRepositoryImpl.insertBfp(bfps);
                        }
                        reader.endArray();
                        break;
                    case "data_bmi":
                        reader.beginArray();
                        List<Bmi> bmis = new ArrayList<>();
                        while (reader.hasNext()) {
                            double value = 0;
                            long timestamp = 0;
                            String macAddress = "";
                            String modelName = "";

                            reader.beginObject();
                            tagName = reader.nextName();
                            value = reader.nextDouble();
                            tagName = reader.nextName();
                            timestamp = reader.nextLong();

                            if (reader.hasNext()) {
                                tagName = reader.nextName();
                                macAddress = reader.nextString();
                            }
                            if (reader.hasNext()) {
                                tagName = reader.nextName();
                                modelName = reader.nextString();
                            }

                            Bmi bmi = new Bmi(beingId,
                                    new Date(timestamp * 1000),
                                    value,
                                    modelName,
                                    macAddress,
                                    1);
                            if (!mHistoryRepositoryImpl.checkBmiDataIsExist(bmi)) {
                                bmis.add(bmi);
                            }
                            reader.endObject();
                        }
                        if (bmis.size() > 0) {
                            mLog.debug("insertDataToDbByReader, isMember: " + isMember + ", beingId: " + beingId + ", bmis.size() =  " + bmis.size());
                            mHistoryRepositoryImpl.insertBmi(bmis);
                        }
                        reader.endArray();
                        break;
                    case "data_bmr":
                        reader.beginArray();
                        List<Bmr> bmrs = new ArrayList<>();
                        while (reader.hasNext()) {
                            int value = 0;
                            long timestamp = 0;
                            String macAddress = "";
                            String modelName = "";

                            reader.beginObject();
                            tagName = reader.nextName();
                            value = reader.nextInt();
                            tagName = reader.nextName();
                            timestamp = reader.nextLong();

                            if (reader.hasNext()) {
                                tagName = reader.nextName();
                                macAddress = reader.nextString();
                            }
                            if (reader.hasNext()) {
                                tagName = reader.nextName();
                                modelName = reader.nextString();
                            }

                            Bmr bmr = new Bmr(beingId,
                                    new Date(timestamp * 1000),
                                    value,
                                    modelName,
                                    macAddress,
                                    1);
                            if (!mHistoryRepositoryImpl.checkBmrDataIsExist(bmr)) {
                                bmrs.add(bmr);
                            }
                            reader.endObject();
                        }
                        if (bmrs.size() > 0) {
                            mLog.debug("insertDataToDbByReader, isMember: " + isMember + ", beingId: " + beingId + ", bmrs.size() =  " + bmrs.size());
                            mHistoryRepositoryImpl.insertBmr(bmrs);
                        }
                        reader.endArray();
                        break;
                    case "data_weight":
                        reader.beginArray();
                        List<Weight> weights = new ArrayList<>();
                        while (reader.hasNext()) {
                            double value = 0;
                            long timestamp = 0;
                            String macAddress = "";
                            String modelName = "";

                            reader.beginObject();
                            tagName = reader.nextName();
                            value = reader.nextDouble();
                            tagName = reader.nextName();
                            timestamp = reader.nextLong();

                            if (reader.hasNext()) {
                                tagName = reader.nextName();
                                macAddress = reader.nextString();
                            }
                            if (reader.hasNext()) {
                                tagName = reader.nextName();
                                modelName = reader.nextString();
                            }

                            Weight weight = new Weight(beingId,
                                    new Date(timestamp * 1000),
                                    value,
                                    modelName,
                                    macAddress,
                                    1);
                            if (!mHistoryRepositoryImpl.checkWeightDataIsExist(weight)) {
                                weights.add(weight);
                            }
                            reader.endObject();
                        }
                        if (weights.size() > 0) {
                            mLog.debug("insertDataToDbByReader, isMember: " + isMember + ", beingId: " + beingId + ", weights.size() =  " + weights.size());
                            mHistoryRepositoryImpl.insertWeight(weights);
                        }
                        reader.endArray();
                        break;
                    case "data_step":
                        reader.beginArray();
                        List<Step> steps = new ArrayList<>();
                        while (reader.hasNext()) {
                            int value = 0;
                            long timestamp = 0;
                            String macAddress = "";
                            String modelName = "";

                            reader.beginObject();
                            tagName = reader.nextName();
                            value = reader.nextInt();
                            tagName = reader.nextName();
                            timestamp = reader.nextLong();

                            if (reader.hasNext()) {
                                tagName = reader.nextName();
                                macAddress = reader.nextString();
                            }
                            if (reader.hasNext()) {
                                tagName = reader.nextName();
                                modelName = reader.nextString();
                            }

                            Step step = new Step(beingId,
                                    new Date(timestamp * 1000),
                                    value,
                                    modelName,
                                    macAddress,
                                    1);
                            if (!mHistoryRepositoryImpl.checkStepDataIsExist(step)) {
                                steps.add(step);
                            }
                            reader.endObject();
                        }
                        if (steps.size() > 0) {
                            mLog.debug("insertDataToDbByReader, isMember: " + isMember + ", beingId: " + beingId + ", steps.size() =  " + steps.size());
                            mHistoryRepositoryImpl.insertStep(steps);
                        }
                        reader.endArray();
                        break;
                    case "data_musclemass":
                        reader.beginArray();
                        List<MuscleMass> muscleMasses = new ArrayList<>();
                        while (reader.hasNext()) {
                            double value = 0;
                            long timestamp = 0;
                            String macAddress = "";
                            String modelName = "";

                            reader.beginObject();
                            tagName = reader.nextName();
                            value = reader.nextDouble();
                            tagName = reader.nextName();
                            timestamp = reader.nextLong();

                            if (reader.hasNext()) {
                                tagName = reader.nextName();
                                macAddress = reader.nextString();
                            }
                            if (reader.hasNext()) {
                                tagName = reader.nextName();
                                modelName = reader.nextString();
                            }

                            MuscleMass mm = new MuscleMass(beingId,
                                    new Date(timestamp * 1000),
                                    value,
                                    modelName,
                                    macAddress,
                                    1);
                            if (!mHistoryRepositoryImpl.checkMmDataIsExist(mm)) {
                                muscleMasses.add(mm);
                            }
                            reader.endObject();
                        }
                        if (muscleMasses.size() > 0) {
                            mLog.debug("insertDataToDbByReader, isMember: " + isMember + ", beingId: " + beingId + ", mms.size() =  " + muscleMasses.size());
                            mHistoryRepositoryImpl.insertMuscleMass(muscleMasses);
                        }
                        reader.endArray();
                        break;
                    case "data_rhr":
                        reader.beginArray();
                        List<Rhr> rhrs = new ArrayList<>();
                        while (reader.hasNext()) {
                            int value = 0;
                            long timestamp = 0;
                            String macAddress = "";
                            String modelName = "";

                            reader.beginObject();
                            tagName = reader.nextName();
                            value = reader.nextInt();
                            tagName = reader.nextName();
                            timestamp = reader.nextLong();

                            if (reader.hasNext()) {
                                tagName = reader.nextName();
                                macAddress = reader.nextString();
                            }
                            if (reader.hasNext()) {
                                tagName = reader.nextName();
                                modelName = reader.nextString();
                            }

                            Rhr rhr = new Rhr(beingId,
                                    new Date(timestamp * 1000),
                                    value,
                                    modelName,
                                    macAddress,
                                    1);
                            if (!mHistoryRepositoryImpl.checkRhrDataIsExist(rhr)) {
                                rhrs.add(rhr);
                            }
                            reader.endObject();
                        }
                        if (rhrs.size() > 0) {
                            mLog.debug("insertDataToDbByReader, isMember: " + isMember + ", beingId: " + beingId + ", rhrs.size() =  " + rhrs.size());
                            mHistoryRepositoryImpl.insertRhr(rhrs);
                        }
                        reader.endArray();
                        break;
                    case "start_timestamp":
                        // Read only for the log; no state changes.
                        startTimestamp = reader.nextLong();
                        mLog.debug("insertDataToDbByReader, isMember: " + isMember + ", beingId: " + beingId + ", startTimestamp = " + startTimestamp);
                        break;
                    case "end_timestamp":
                        endTimestamp = reader.nextLong();
                        mLog.debug("insertDataToDbByReader, isMember: " + isMember + ", beingId: " + beingId + ", endTimestamp = " + endTimestamp);
                        // For the owner, this is how the restore cursor moves: the chunk's end
                        // becomes the new start and is saved at once. An interrupted restore
                        // therefore resumes after the last end_timestamp read, even if a later
                        // array in the same file fails. Member parses leave every cursor alone.
                        if (!isMember) {
                            mRestoreStartTime = endTimestamp;
                            setLatestRestoreTime(mRestoreStartTime);
                        }
                        break;
                    case "data_temper":
                        reader.beginArray();
                        List<Temper> tempers = new ArrayList<>();
                        while (reader.hasNext()) {
                            double value = 0;
                            long timestamp = 0;
                            String macAddress = "";
                            String modelName = "";

                            reader.beginObject();
                            tagName = reader.nextName();
                            value = reader.nextDouble();
                            tagName = reader.nextName();
                            timestamp = reader.nextLong();

                            if (reader.hasNext()) {
                                tagName = reader.nextName();
                                macAddress = reader.nextString();
                            }
                            if (reader.hasNext()) {
                                tagName = reader.nextName();
                                modelName = reader.nextString();
                            }

                            Temper temper = new Temper(beingId,
                                    new Date(timestamp * 1000),
                                    value,
                                    modelName,
                                    macAddress,
                                    1);
                            if (!mHistoryRepositoryImpl.checkTemperDataIsExist(temper)) {
                                tempers.add(temper);
                            }
                            reader.endObject();
                        }
                        if (tempers.size() > 0) {
                            mLog.debug("insertDataToDbByReader, isMember: " + isMember + ", beingId: " + beingId + ", tempers.size() =  " + tempers.size());
                            mHistoryRepositoryImpl.insertTemper(tempers);
                        }
                        reader.endArray();
                        break;
                    case "data_bodywater":
                        reader.beginArray();
                        List<BodyWater> bodyWaters = new ArrayList<>();
                        while (reader.hasNext()) {
                            double value = 0;
                            long timestamp = 0;
                            String macAddress = "";
                            String modelName = "";

                            reader.beginObject();
                            tagName = reader.nextName();
                            value = reader.nextDouble();
                            tagName = reader.nextName();
                            timestamp = reader.nextLong();

                            if (reader.hasNext()) {
                                tagName = reader.nextName();
                                macAddress = reader.nextString();
                            }
                            if (reader.hasNext()) {
                                tagName = reader.nextName();
                                modelName = reader.nextString();
                            }

                            BodyWater bw = new BodyWater(beingId,
                                    new Date(timestamp * 1000),
                                    value,
                                    modelName,
                                    macAddress,
                                    1);
                            if (!mHistoryRepositoryImpl.checkBwDataIsExist(bw)) {
                                bodyWaters.add(bw);
                            }
                            reader.endObject();
                        }
                        if (bodyWaters.size() > 0) {
                            mLog.debug("insertDataToDbByReader, isMember: " + isMember + ", beingId: " + beingId + ", bws.size() =  " + bodyWaters.size());
                            mHistoryRepositoryImpl.insertBodyWater(bodyWaters);
                        }
                        reader.endArray();
                        break;
                    case "data_afib":
                        reader.beginArray();
                        List<Afib> afibs = new ArrayList<>();
                        while (reader.hasNext()) {
                            int value = 0;
                            long timestamp = 0;
                            String macAddress = "";
                            String modelName = "";

                            reader.beginObject();
                            tagName = reader.nextName();
                            value = reader.nextInt();
                            tagName = reader.nextName();
                            timestamp = reader.nextLong();

                            if (reader.hasNext()) {
                                tagName = reader.nextName();
                                macAddress = reader.nextString();
                            }
                            if (reader.hasNext()) {
                                tagName = reader.nextName();
                                modelName = reader.nextString();
                            }

                            // AFIB readings with a negative value are dropped before the existence
                            // check, so they never reach the database.
                            if (value >= 0) {
                                Afib afib = new Afib(beingId,
                                        new Date(timestamp * 1000),
                                        value,
                                        modelName,
                                        macAddress,
                                        1);
                                if (!mHistoryRepositoryImpl.checkAfibDataIsExist(afib)) {
                                    afibs.add(afib);
                                }
                            }
                            reader.endObject();
                        }
                        if (afibs.size() > 0) {
                            mLog.debug("insertDataToDbByReader, isMember: " + isMember + ", beingId: " + beingId + ", afibs.size() =  " + afibs.size());
                            mHistoryRepositoryImpl.insertAfib(afibs);
                        }
                        reader.endArray();
                        break;
                    case "data_pm10":
                        reader.beginArray();
                        List<Pm10> pm10s = new ArrayList<>();
                        while (reader.hasNext()) {
                            int value = 0;
                            long timestamp = 0;
                            String macAddress = "";
                            String modelName = "";

                            reader.beginObject();
                            tagName = reader.nextName();
                            value = reader.nextInt();
                            tagName = reader.nextName();
                            timestamp = reader.nextLong();

                            if (reader.hasNext()) {
                                tagName = reader.nextName();
                                macAddress = reader.nextString();
                            }
                            if (reader.hasNext()) {
                                tagName = reader.nextName();
                                modelName = reader.nextString();
                            }

                            Pm10 pm10 = new Pm10(beingId,
                                    new Date(timestamp * 1000),
                                    value,
                                    modelName,
                                    macAddress,
                                    1);
                            if (!mHistoryRepositoryImpl.checkPm10DataIsExist(pm10)) {
                                pm10s.add(pm10);
                            }
                            reader.endObject();
                        }
                        if (pm10s.size() > 0) {
                            mLog.debug("insertDataToDbByReader, isMember: " + isMember + ", beingId: " + beingId + ", pm10s.size() =  " + pm10s.size());
                            mHistoryRepositoryImpl.insertPm10(pm10s);
                        }
                        reader.endArray();
                        break;
                    case "data_pm2_5":
                        reader.beginArray();
                        List<Pm2_5> pm2_5s = new ArrayList<>();
                        while (reader.hasNext()) {
                            int value = 0;
                            long timestamp = 0;
                            String macAddress = "";
                            String modelName = "";

                            reader.beginObject();
                            tagName = reader.nextName();
                            value = reader.nextInt();
                            tagName = reader.nextName();
                            timestamp = reader.nextLong();

                            if (reader.hasNext()) {
                                tagName = reader.nextName();
                                macAddress = reader.nextString();
                            }
                            if (reader.hasNext()) {
                                tagName = reader.nextName();
                                modelName = reader.nextString();
                            }

                            Pm2_5 pm2_5 = new Pm2_5(beingId,
                                    new Date(timestamp * 1000),
                                    value,
                                    modelName,
                                    macAddress,
                                    1);
                            if (!mHistoryRepositoryImpl.checkPm25DataIsExist(pm2_5)) {
                                pm2_5s.add(pm2_5);
                            }
                            reader.endObject();
                        }
                        if (pm2_5s.size() > 0) {
                            mLog.debug("insertDataToDbByReader, isMember: " + isMember + ", beingId: " + beingId + ", pm2_5s.size() =  " + pm2_5s.size());
                            mHistoryRepositoryImpl.insertPm25(pm2_5s);
                        }
                        reader.endArray();
                        break;
                    case "data_tvocs":
                        reader.beginArray();
                        List<Tvocs> tvocs = new ArrayList<>();
                        while (reader.hasNext()) {
                            int value = 0;
                            long timestamp = 0;
                            String macAddress = "";
                            String modelName = "";

                            reader.beginObject();
                            tagName = reader.nextName();
                            value = reader.nextInt();
                            tagName = reader.nextName();
                            timestamp = reader.nextLong();

                            if (reader.hasNext()) {
                                tagName = reader.nextName();
                                macAddress = reader.nextString();
                            }
                            if (reader.hasNext()) {
                                tagName = reader.nextName();
                                modelName = reader.nextString();
                            }

                            Tvocs tvoc = new Tvocs(beingId,
                                    new Date(timestamp * 1000),
                                    value,
                                    modelName,
                                    macAddress,
                                    1);
                            if (!mHistoryRepositoryImpl.checkTvocsDataIsExist(tvoc)) {
                                tvocs.add(tvoc);
                            }
                            reader.endObject();
                        }
                        if (tvocs.size() > 0) {
                            mLog.debug("insertDataToDbByReader, isMember: " + isMember + ", beingId: " + beingId + ", tvocsList.size() =  " + tvocs.size());
                            mHistoryRepositoryImpl.insertTvoc(tvocs);
                        }
                        reader.endArray();
                        break;
                    case "data_co2":
                        reader.beginArray();
                        List<Co2> co2s = new ArrayList<>();
                        while (reader.hasNext()) {
                            int value = 0;
                            long timestamp = 0;
                            String macAddress = "";
                            String modelName = "";

                            reader.beginObject();
                            tagName = reader.nextName();
                            value = reader.nextInt();
                            tagName = reader.nextName();
                            timestamp = reader.nextLong();

                            if (reader.hasNext()) {
                                tagName = reader.nextName();
                                macAddress = reader.nextString();
                            }
                            if (reader.hasNext()) {
                                tagName = reader.nextName();
                                modelName = reader.nextString();
                            }

                            Co2 co2 = new Co2(beingId,
                                    new Date(timestamp * 1000),
                                    value,
                                    modelName,
                                    macAddress,
                                    1);
                            if (!mHistoryRepositoryImpl.checkCo2DataIsExist(co2)) {
                                co2s.add(co2);
                            }
                            reader.endObject();
                        }
                        if (co2s.size() > 0) {
                            mLog.debug("insertDataToDbByReader, isMember: " + isMember + ", beingId: " + beingId + ", co2s.size() =  " + co2s.size());
                            mHistoryRepositoryImpl.insertCo2(co2s);
                        }
                        reader.endArray();
                        break;
                    case "data_sleep":
                        reader.beginArray();
                        List<Sleep> sleeps = new ArrayList<>();
                        while (reader.hasNext()) {
                            int value = 0;
                            long timestamp = 0;
                            String macAddress = "";
                            String modelName = "";

                            reader.beginObject();
                            tagName = reader.nextName();
                            value = reader.nextInt();
                            tagName = reader.nextName();
                            timestamp = reader.nextLong();

                            if (reader.hasNext()) {
                                tagName = reader.nextName();
                                macAddress = reader.nextString();
                            }
                            if (reader.hasNext()) {
                                tagName = reader.nextName();
                                modelName = reader.nextString();
                            }

                            Sleep sleep = new Sleep(beingId,
                                    new Date(timestamp * 1000),
                                    value,
                                    modelName,
                                    macAddress,
                                    1);
                            if (!mHistoryRepositoryImpl.checkSleepDataIsExist(sleep)) {
                                sleeps.add(sleep);
                            }
                            reader.endObject();
                        }
                        if (sleeps.size() > 0) {
                            mLog.debug("insertDataToDbByReader, isMember: " + isMember + ", beingId: " + beingId + ", sleeps.size() =  " + sleeps.size());
                            mHistoryRepositoryImpl.insertSleep(sleeps);
                        }
                        reader.endArray();
                        break;
                    case "data_btemper":
                        reader.beginArray();
                        List<BodyTemper> bodyTempers = new ArrayList<>();
                        while (reader.hasNext()) {
                            double value = 0;
                            long timestamp = 0;
                            String macAddress = "";
                            String modelName = "";

                            reader.beginObject();
                            tagName = reader.nextName();
                            value = reader.nextDouble();
                            tagName = reader.nextName();
                            timestamp = reader.nextLong();

                            if (reader.hasNext()) {
                                tagName = reader.nextName();
                                macAddress = reader.nextString();
                            }
                            if (reader.hasNext()) {
                                tagName = reader.nextName();
                                modelName = reader.nextString();
                            }

                            BodyTemper bodyTemper = new BodyTemper(beingId,
                                    new Date(timestamp * 1000),
                                    value,
                                    modelName,
                                    macAddress,
                                    1);
                            // only keep body temperatures within 32-42 degrees
                            if (!mHistoryRepositoryImpl.checkBodyTemperDataIsExist(bodyTemper)
                                    && !(bodyTemper.bodyTemper < 32.0)
                                    && !(bodyTemper.bodyTemper > 42.0)) {
                                // Reached for values from 32.0 to 42.0 inclusive and only for rows
                                // not yet stored. For example, 42.0 is kept and 42.1 is dropped.
                                bodyTempers.add(bodyTemper);
                            }
                            reader.endObject();
                        }
                        if (bodyTempers.size() > 0) {
                            mLog.debug("insertDataToDbByReader, isMember: " + isMember + ", beingId: " + beingId + ", bodyTempers.size() =  " + bodyTempers.size());
                            mHistoryRepositoryImpl.insertBodyTemper(bodyTempers);
                        }
                        reader.endArray();
                        break;
                    case "data_rh":
                        reader.beginArray();
                        List<Rh> rhs = new ArrayList<>();
                        while (reader.hasNext()) {
                            double value = 0;
                            long timestamp = 0;
                            String macAddress = "";
                            String modelName = "";

                            reader.beginObject();
                            tagName = reader.nextName();
                            value = reader.nextDouble();
                            tagName = reader.nextName();
                            timestamp = reader.nextLong();

                            if (reader.hasNext()) {
                                tagName = reader.nextName();
                                macAddress = reader.nextString();
                            }
                            if (reader.hasNext()) {
                                tagName = reader.nextName();
                                modelName = reader.nextString();
                            }

                            Rh rh = new Rh(beingId,
                                    new Date(timestamp * 1000),
                                    value,
                                    modelName,
                                    macAddress,
                                    1);
                            if (!mHistoryRepositoryImpl.checkRhDataIsExist(rh)) {
                                rhs.add(rh);
                            }
                            reader.endObject();
                        }
                        if (rhs.size() > 0) {
                            mLog.debug("insertDataToDbByReader, isMember: " + isMember + ", beingId: " + beingId + ", rhs.size() =  " + rhs.size());
                            mHistoryRepositoryImpl.insertRh(rhs);
                        }
                        reader.endArray();
                        break;
                    // Distance and calorie arrays are not restored.
                    case "data_dist":
                        reader.beginArray();
                        reader.endArray();
                        break;
                    case "data_cal":
                        reader.beginArray();
                        reader.endArray();
                        break;
                    default:
                        // Unknown keys are skipped by reading their array in the same positional
                        // shape. nextDouble also accepts integers, so both numeric kinds pass. A
                        // non-array value under an unknown key makes beginArray throw and ends the
                        // parse.
                        mLog.debug("no this type");
                        reader.beginArray();
                        while (reader.hasNext()) {
                            reader.beginObject();
                            reader.nextName();
                            reader.nextDouble();
                            reader.nextName();
                            reader.nextLong();

                            if (reader.hasNext()) {
                                reader.nextName();
                                reader.nextString();
                            }
                            if (reader.hasNext()) {
                                reader.nextName();
                                reader.nextString();
                            }
                            reader.endObject();
                        }
                        reader.endArray();
                        break;
                }
            }
        } catch (FileNotFoundException e) {
            // Any failure stops the parse at that point. Arrays already inserted stay in the
            // database, and for the owner the cursor keeps whatever end_timestamp was read. The
            // caller still deletes the file and continues its restore loop.
            e.printStackTrace();
            mLog.error("insertDataToDbByReader, isMember: " + isMember + ", FileNotFoundException = " + e.getMessage());
        } catch (IOException e) {
            e.printStackTrace();
            mLog.error("insertDataToDbByReader, isMember: " + isMember + ", IOException = " + e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            mLog.error("insertDataToDbByReader, isMember: " + isMember + ", Exception = " + e.getCause() + " error mgs = " + e.getMessage());
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns the saved cursor in seconds. Before the first restore it falls back to the profile
     * creation time, or to 0 without a profile, which checkRestoreStatus treats as nothing to
     * restore.
     */
    private long getLatestRestoreTime() {
        long latestRestoreTime = mSharedPreferences.getLong(KEY_PREF_LATEST_RESTORE_TIME, getPatientCreateTime());
        return latestRestoreTime;
    }

    private void setLatestRestoreTime(long startTime) {
        mSharedPreferences.edit().putLong(KEY_PREF_LATEST_RESTORE_TIME, startTime).apply();
    }

    /**
     * Per-member cursor stored under the latest-restore key with the member id appended. It
     * defaults to midnight of the member profile's creation day.
     */
    private long getMemberLatestRestoreTime(String memberId) {
        long latestRestoreTime = mSharedPreferences.getLong(KEY_PREF_LATEST_RESTORE_TIME + memberId, getMemberCreateTime(memberId));
        return latestRestoreTime;
    }

    private void setMemberLatestRestoreTime(String memberId, long startTime) {
        mSharedPreferences.edit().putLong(KEY_PREF_LATEST_RESTORE_TIME + memberId, startTime).apply();
    }

    /**
     * The creation time is used as seconds, the unit that backwardStartTime and the restore-window
     * comparison both assume. Returns 0 when no profile is stored.
     */
    private long getPatientCreateTime() {
        Profile profile = new ProfileRepositoryImpl(this).loadProfile();
        if (profile != null) {
            return profile.getCreated();
        }
        return 0;
    }

    /**
     * Same as the owner's, but truncated to local midnight by backwardStartTime, e.g. a profile
     * created at 15:42 yields that day's 00:00.
     */
    private long getMemberCreateTime(String memberId) {
        Profile profile = new ProfileRepositoryImpl(this).loadProfileByBeingId(memberId);
        if (profile != null) {
            return backwardStartTime(profile.getCreated());
        }
        return 0;
    }

    /**
     * Only onStartCommand reads this state, to decide whether ACTION_RESTORE_DATA arms a restore
     * or only repeats the start broadcast.
     */
    private void setRestoreState(@RestoreState int state) {
        mRestoreState = state;
    }

    private @RestoreState
    int getRestoreState() {
        return mRestoreState;
    }

    /**
     * Uploads one batch of up to ten unuploaded dietary records for the current user as a zip
     * blob: a JSON description first, then every distinct photo file the batch references. The
     * busy flag is set on the calling thread before the worker starts, so two quick calls cannot
     * both start a batch. A transfer finishing with status 3 only starts the two-minute wait; the
     * DietaryRecord acknowledgement decides success.
     */
    private void sendDietaryRequest() {
        if (mIsSendDietaryRequest) {
            mLog.debug("DietaryRequest is busy");
            return;
        }

        mIsSendDietaryRequest = true;

        new Thread() {
            @Override
            public void run() {
                super.run();
                // Runs on the worker. An empty result clears the busy flag so the next trigger can
                // check again.
                mDietaryList = mAppDatabase.dietaryDao().getUnuploadedDietaryRecord(DIETARY_REPORT_MAX_DATA_LENGTH, mUserInfo.userBeingId);
                if (mDietaryList == null || mDietaryList.size() == 0) {
                    mLog.debug("No dietary data need to upload");
                    mIsSendDietaryRequest = false;
                    return;
                }

                mLog.debug("sendDietaryRequest dietary data size = " + mDietaryList.size());

                try {

                    JSONArray diet = new JSONArray();

                    List<File> photoFiles = new ArrayList<>();
                    for (DietaryRecord data : mDietaryList) {
                        for (String path : data.getPhotoPaths()) {
                            // Photos are collected once per path across the whole batch.
                            // File.equals compares paths, so two meals sharing a photo put it in
                            // the zip only once.
                            if (!TextUtils.isEmpty(path) && !photoFiles.contains(new File(path))) {
                                photoFiles.add(new File(path));
                            }
                        }
                        // Meal and blood-glucose times are sent in seconds, e.g. 1,234,567 ms
                        // becomes "1234".
                        String timeStamp = String.valueOf(data.getMealTime() / 1000);
                        JSONObject dietRecord = new JSONObject();
                        dietRecord.put("MealType", String.valueOf(data.getMealType()));
                        dietRecord.put("Timestamp", timeStamp);
                        dietRecord.put("BeforeMealBG", String.valueOf(data.getBeforeMealBG()));
                        dietRecord.put("BeforeMealBGTimestamp", String.valueOf(data.getBeforeMealBGTime() / 1000));
                        dietRecord.put("AfterMealBG", String.valueOf(data.getAfterMealBG()));
                        dietRecord.put("AfterMealBGTimestamp", String.valueOf(data.getAfterMealBGTime() / 1000));
                        dietRecord.put("BGUnit", "mg/dL");
                        dietRecord.put("CommentKVSKey", data.getCommentKey());
                        dietRecord.put("DietKey", data.getDietKey());

                        // three photo cards, each with up to three ingredients
                        JSONArray photoCards = new JSONArray();
                        // Card i carries ingredients 3i to 3i+2, so card 1 takes ingredients 3, 4
                        // and 5. Entries with an empty description are left out.
                        for (int i = 0; i < 3; i++) {
                            JSONObject photoCard = new JSONObject();
                            JSONArray ingredientList = new JSONArray();
                            switch (i) {
                                case 0:
                                    for (int j = 0; j < 3; j++) {
                                        if (!TextUtils.isEmpty(data.getIngredientDsc(j))) {
                                            JSONObject ingredient = new JSONObject();
                                            ingredient.put("Item", data.getIngredientDsc(j));
                                            ingredient.put("Value", data.getIngredientCount(j));
                                            ingredient.put("Unit", data.getServingUnit(j));
                                            ingredientList.put(ingredient);
                                        }
                                    }
                                    break;
                                case 1:
                                    for (int j = 3; j < 6; j++) {
                                        if (!TextUtils.isEmpty(data.getIngredientDsc(j))) {
                                            JSONObject ingredient = new JSONObject();
                                            ingredient.put("Item", data.getIngredientDsc(j));
                                            ingredient.put("Value", data.getIngredientCount(j));
                                            ingredient.put("Unit", data.getServingUnit(j));
                                            ingredientList.put(ingredient);
                                        }
                                    }
                                    break;
                                case 2:
                                    for (int j = 6; j < 9; j++) {
                                        if (!TextUtils.isEmpty(data.getIngredientDsc(j))) {
                                            JSONObject ingredient = new JSONObject();
                                            ingredient.put("Item", data.getIngredientDsc(j));
                                            ingredient.put("Value", data.getIngredientCount(j));
                                            ingredient.put("Unit", data.getServingUnit(j));
                                            ingredientList.put(ingredient);
                                        }
                                    }
                                    break;
                            }

                            String photoPath = data.getPhotoPath(i);
                            // A card gets fields when it has a photo or at least one ingredient.
                            // Otherwise it stays an empty object that the length check below
                            // leaves out, so the array can have fewer than three cards.
                            if (!TextUtils.isEmpty(photoPath) || ingredientList.length() > 0) {
                                photoCard.put("FileName", new File(photoPath).getName());
                                photoCard.put("Ingredient", ingredientList);
                            }
                            if (photoCard.length() > 0) {
                                photoCards.put(photoCard);
                            }

                        }
                        dietRecord.put("PhotoCard", photoCards);

                        diet.put(dietRecord);
                    }

                    // Key for this batch in milliseconds. It names both temporary files and the
                    // blob, and the DietaryRecord acknowledgement must echo it as timestamp.
                    mDietaryTimeKey = String.valueOf(System.currentTimeMillis());

                    JSONObject dietaryRecordObject = new JSONObject();
                    dietaryRecordObject.put("version", "v2");
                    dietaryRecordObject.put("userName", mUserInfo.username);
                    dietaryRecordObject.put("userBeingId", mUserInfo.userBeingId);
                    dietaryRecordObject.put("deviceBeingId", mDeviceInfo.deviceBeingId);
                    dietaryRecordObject.put("Diet", diet);

                    mLog.debug("uploadDietaryFiles: dietaryRecordObject " + dietaryRecordObject.toString());

                    String fileName = "DietaryRecord_" + mDietaryTimeKey;
                    String jsonFilePath = DIETARY_FOLDER_NAME + fileName + TYPE_DIETARY_JSON_FILE;
                    File jsonFile = new File(jsonFilePath);
                    // A leftover file with the same name is removed before the JSON is written
                    // again.
                    if (jsonFile.exists()) {
                        jsonFile.delete();
                    }
                    FileWriter writer = new FileWriter(jsonFile);
                    try {
                        writer.write(dietaryRecordObject.toString());
                        writer.flush();
                    } finally {
                        writer.close();
                    }

                    // The JSON file is always the first zip entry, followed by the photos in the
                    // order they were collected.
                    File[] zipFiles = new File[photoFiles.size() + 1];
                    zipFiles[0] = jsonFile;
                    for (int i = 0; i < photoFiles.size(); i++) {
                        zipFiles[i + 1] = photoFiles.get(i);
                    }
                    Compressor c = new Compressor();
                    String zipFilePath = DIETARY_FOLDER_NAME + fileName + TYPE_DIETARY_ZIP_FILE;
                    // A false result means no zip to send: the transfer is not started and the
                    // busy flag is cleared.
                    boolean isZipSuccess = c.zip(zipFiles, zipFilePath);
                    if (isZipSuccess) {
                        try {
                            mAopIotDeviceKvsApi.aopIotCloudPutBlobDataAsync(
                                    fileName,
                                    zipFilePath,
                                    new AopIotKvsApi.OnTransferProgressListener() {
                                        @Override
                                        public void onStart(String requestId) {
                                            mLog.debug("onStart, requestId: " + requestId);
                                        }

                                        @Override
                                        public void onProgress(String requestId, long transferred) {
                                            mLog.debug("onProgress, requestId: " + requestId + ", transferredSize: " + transferred);
                                        }

                                        @Override
                                        public void onFinish(String requestId, int ret) {
                                            mLog.debug("onFinish, requestId: " + requestId + " status = " + ret);
                                            // Status 3 is the success code that the restore
                                            // downloads also test. Here it arms the two-minute
                                            // wait for the DietaryRecord acknowledgement instead
                                            // of marking rows.
                                            if (ret == 3) {
                                                mHandler.sendEmptyMessageDelayed(MESSAGE_DIET_TIMEOUT, DURATION_DIET_TIMEOUT);
                                            } else {
                                                mLog.error("put dietary blob kv fail status = " + ret);
                                                mIsSendDietaryRequest = false;
                                            }

                                            // Both temporary files are removed on every status
                                            // once the transfer has finished. After a failure the
                                            // rows stay unuploaded, and the busy flag is already
                                            // cleared for a later retry.
                                            File zipFile = new File(zipFilePath);
                                            if (zipFile.exists()) {
                                                zipFile.delete();
                                            }
                                            File dJsonFile = new File(jsonFilePath);
                                            if (dJsonFile.exists()) {
                                                dJsonFile.delete();
                                            }
                                        }
                                    });
                        } catch (KvsException e) {
                            e.printStackTrace();
                            mLog.error("put kv data exception: " + e.getMessage());
                            mIsSendDietaryRequest = false;
                        }
                    } else {
                        mLog.error("create zip file fail");
                        mIsSendDietaryRequest = false;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    mIsSendDietaryRequest = false;
                } catch (IOException e) {
                    e.printStackTrace();
                    mIsSendDietaryRequest = false;
                } catch (Exception e) {
                    // Any failure before the transfer starts clears the busy flag, and the rows
                    // remain unuploaded.
                    e.printStackTrace();
                    mIsSendDietaryRequest = false;
                }
            }
        }.start();
    }

    /**
     * Sends the first unuploaded water record returned for the current user as a plain put. The
     * record's own time in seconds is the correlation key, so the acknowledgement ties back to
     * that record. The two-minute timeout clears the busy flag if no reply comes.
     */
    private void sendWaterRequest() {
        if (mIsSendWaterRequest) {
            mLog.debug("WaterRequest is busy");
            return;
        }

        mIsSendWaterRequest = true;

        new Thread() {
            @Override
            public void run() {
                super.run();
                mWaterList = mAppDatabase.waterDao().getUnuploadedWaterRecord(
                        WATER_REPORT_MAX_DATA_LENGTH, mUserInfo.userBeingId);
                if (mWaterList == null || mWaterList.size() <= 0) {
                    mLog.debug("no water data need to upload.");
                    mIsSendWaterRequest = false;
                    return;
                }

                mLog.debug("sendWaterRequest water data size = " + mWaterList.size());
                mWaterRecord = mWaterList.get(0);
                // A record at 1,234,567 ms gives the key "1234", which is sent as timestamp and
                // must come back in the DietaryWater reply.
                long time = mWaterRecord.timeStamp / 1000;
                mWaterTimeKey = String.valueOf(time);

                JSONObject dietWaterObject = new JSONObject();
                try {
                    dietWaterObject.put("version", "v1");
                    dietWaterObject.put("userName", mUserInfo.username);
                    dietWaterObject.put("userBeingId", mUserInfo.userBeingId);
                    dietWaterObject.put("deviceBeingId", mDeviceInfo.deviceBeingId);
                    dietWaterObject.put("timestamp", mWaterTimeKey);
                    dietWaterObject.put("dataValue", String.valueOf(mWaterRecord.water));
                    mAopIotDeviceKvsApi.aopIotCloudPutData("DietaryWater",
                            dietWaterObject.toString());
                    // Armed only after a successful put. A thrown exception clears the busy flag
                    // directly below instead.
                    mHandler.sendEmptyMessageDelayed(MESSAGE_WATER_TIMEOUT, DURATION_DIET_TIMEOUT);
                } catch (JSONException | KvsException e) {
                    e.printStackTrace();
                    mLog.error("uploadDietWater exception: " + e.getMessage());
                    mIsSendWaterRequest = false;
                }
            }
        }.start();
    }

    /**
     * Returns local midnight of an epoch-seconds time, also in seconds; 0 means now, which gives
     * today's midnight. Example: 15:42:10 becomes 00:00:00 of the same day in the device time
     * zone.
     */
    private long backwardStartTime(long time) {
        Calendar c = Calendar.getInstance();
        if (time != 0) {
            long millis = time * 1000;
            c.setTimeInMillis(millis);
        }
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis() / 1000;
    }

    /**
     * Reports the device serial number and manufacturer once. The UpdateBarDeviceSerial preference
     * is set with commit before the worker starts, so repeated onStartCommand calls do not send
     * again. A failed put sets it back to false, so the next start tries again.
     */
    private void sendBananaDeviceInfo() {
        final SharedPreferences sp = getSharedPreferences(PREFERENCE_SETTINGS, Context.MODE_PRIVATE);
        if (sp.getBoolean("UpdateBarDeviceSerial", false)) {
            return;
        }

        sp.edit().putBoolean("UpdateBarDeviceSerial", true).commit();

        new Thread() {
            @Override
            public void run() {
                super.run();

                mLog.debug("sendBananaDeviceInfo");
                JSONObject datas = new JSONObject();
                try {
                    datas.put("version", "v1");
                    datas.put("userName", mUserInfo.username);
                    datas.put("userBeingId", mUserInfo.userBeingId);
                    datas.put("deviceBeingId", mDeviceInfo.deviceBeingId);
                    datas.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));

                    JSONObject payload = new JSONObject();
                    payload.put("serialnum", Utils.getSerialNum());
                    payload.put("manufacturer", Build.MANUFACTURER);
                    datas.put("payload", payload);

                    mAopIotDeviceKvsApi.aopIotCloudPutData("UpdateBarDeviceSerial", datas.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    mLog.error("sendBananaDeviceInfo put kv fail = " + e.getMessage());
                    sp.edit().putBoolean("UpdateBarDeviceSerial", false).commit();
                }
            }
        }.start();
    }

    /**
     * Starts the head of the member queue. It records the head as mRestoringMemberInfo, broadcasts
     * a start with the member id and requested date, and from a worker asks for that member's
     * window under historicalData_ plus the id. The member id fills both userName and userBeingId.
     * Success arms the 30-second member timeout; any failure completes the member at once so the
     * queue moves on.
     */
    private synchronized void sendRestoreMemberDataRequest() {
        if (mMemberRestoreIdList.size() == 0 || mRestoringMemberInfo != null) {
            return;
        }
        mRestoringMemberInfo = mMemberRestoreIdList.get(0);
        sendBroadcast(new Intent("ACTION_RESTORE_MEMBER_MEASUREMENT_START")
                .putExtra("EXTRA_RESTORE_BEINGID", mRestoringMemberInfo.beingId)
                .putExtra(EXTRA_MEMBER_DATE, mRestoringMemberInfo.restoreTimestamp));

        new Thread() {
            @Override
            public void run() {
                mLog.debug("sendRestoreMemberDataRequest" +
                        " start time = " + mRestoringMemberInfo.restoreStart +
                        " end time = " + mRestoringMemberInfo.restoreEnd +
                        " BeingId = " + mRestoringMemberInfo.beingId);
                JSONObject datas = new JSONObject();
                try {
                    datas.put("version", "v2");
                    datas.put("userName", mRestoringMemberInfo.beingId);
                    datas.put("userBeingId", mRestoringMemberInfo.beingId);
                    datas.put("deviceBeingId", mDeviceInfo.deviceBeingId);
                    // restoreEnd is sent as timestamp and is the value the acknowledgement must
                    // echo to be accepted.
                    datas.put("timestamp", String.valueOf(mRestoringMemberInfo.restoreEnd));

                    JSONObject payload = new JSONObject();
                    payload.put("start_timestamp", String.valueOf(mRestoringMemberInfo.restoreStart));
                    payload.put("end_timestamp", String.valueOf(mRestoringMemberInfo.restoreEnd));
                    datas.put("payload", payload);

                    mAopIotDeviceKvsApi.aopIotCloudPutData("historicalData_" + mRestoringMemberInfo.beingId, datas.toString());
                    mHandler.sendEmptyMessageDelayed(MESSAGE_RESTORE_MEMBER_DATA_TIMEOUT, DURATION_RESTORE_TIMEOUT);
                    // Returning here skips the completion below. Completion then comes from the
                    // acknowledgement, the download or the member timeout.
                    return;
                } catch (JSONException e) {
                    mLog.error("sendRestoreMemberDataRequest JSONException = " + e.getMessage());
                } catch (KvsException e) {
                    mLog.error("sendRestoreMemberDataRequest put kv fail = " + e.getMessage());
                } catch (Exception e) {
                    mLog.error("sendRestoreMemberDataRequest fail = " + e.getMessage());
                }
                getMemberHistoricalDataComplete();
            }
        }.start();
    }

    /**
     * Queues a member restore and starts it only when the queue was empty. Example: requests for
     * members A, B and C arrive, so A starts. Each completion posts MESSAGE_RESTORE_MEMBER_DATA,
     * which starts B and then C. MemberInfo has no equals, so two requests for the same member and
     * day both run.
     */
    private synchronized void startGetMemberHistoricalData(MemberInfo member) {
        mMemberRestoreIdList.add(member);
        if (mMemberRestoreIdList.size() == 1) {
            sendRestoreMemberDataRequest();
        }
    }

    /**
     * Ends the current member restore on every path. It broadcasts completion with the member id
     * and requested date, removes the member from the queue, clears the current pointer, and posts
     * a message so the next member starts from the handler. It is reached from the callback,
     * download, worker and handler threads.
     */
    private synchronized void getMemberHistoricalDataComplete() {

        sendBroadcast(new Intent("ACTION_RESTORE_MEMBER_MEASUREMENT_COMPLETE")
                .putExtra("EXTRA_RESTORE_BEINGID", mRestoringMemberInfo.beingId)
                .putExtra(EXTRA_MEMBER_DATE, mRestoringMemberInfo.restoreTimestamp));

        mMemberRestoreIdList.remove(mRestoringMemberInfo);
        mRestoringMemberInfo = null;
        mHandler.sendEmptyMessage(MESSAGE_RESTORE_MEMBER_DATA);
    }

    /**
     * One queued member restore: the member id, the requested day in milliseconds, and the derived
     * window in epoch seconds.
     */
    private class MemberInfo {
        String beingId;
        long restoreStart;
        long restoreEnd;
        long restoreTimestamp;

        MemberInfo(String beingId, long timestamp) {
            this.beingId = beingId;
            this.restoreTimestamp = timestamp;

            // The day test compares day of year and year in the device time zone, so a request
            // late on the last day of one year and one for the same day-of-year a year later stay
            // distinct.
            Calendar now = Calendar.getInstance();

            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(timestamp);

            // today: restore from midnight until now; other days: the whole day
            if (now.get(Calendar.DAY_OF_YEAR) == calendar.get(Calendar.DAY_OF_YEAR) &&
                    now.get(Calendar.YEAR) == calendar.get(Calendar.YEAR)) {
                // The end keeps the current second. Asked at 14:30:05 for today, the window runs
                // from today's 00:00:00 to 14:30:05.
                restoreEnd = now.getTimeInMillis() / 1000;
                now.set(Calendar.HOUR_OF_DAY, 0);
                now.set(Calendar.MINUTE, 0);
                now.set(Calendar.SECOND, 0);
                now.set(Calendar.MILLISECOND, 0);
                restoreStart = now.getTimeInMillis() / 1000;
            } else {
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                restoreStart = calendar.getTimeInMillis() / 1000;

                // MILLISECOND is already 0, so the end is the last whole second of the day. On a
                // 24-hour day the window spans 86,399 seconds from start to end.
                calendar.set(Calendar.HOUR_OF_DAY, 23);
                calendar.set(Calendar.MINUTE, 59);
                calendar.set(Calendar.SECOND, 59);
                restoreEnd = calendar.getTimeInMillis() / 1000;
            }
        }
    }

    /**
     * Sends every unuploaded tracker row of the current user in one ActivityTracking put, with
     * counts and times in seconds and the device serial number. The key is the send time in
     * milliseconds. Each call replaces mTrackerList and mTrackerTimeKey, so only the latest
     * request's acknowledgement is applied.
     */
    private void sendTrackerRequest() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    mTrackerList = mAppDatabase.trackerDao().getUnuploadTrackers(mUserInfo.userBeingId);
                    if (mTrackerList != null && mTrackerList.size() > 0) {
                        mTrackerTimeKey = String.valueOf(System.currentTimeMillis());
                        JSONObject datas = new JSONObject();
                        datas.put("version", "v1");
                        datas.put("userName", mUserInfo.username);
                        datas.put("userBeingId", mUserInfo.userBeingId);
                        datas.put("deviceBeingId", mDeviceInfo.deviceBeingId);
                        datas.put("timestamp", mTrackerTimeKey);

                        JSONArray events = new JSONArray();
                        for (Tracker tracker : mTrackerList) {
                            JSONObject event = new JSONObject();
                            event.put("count", String.valueOf(tracker.count));
                            event.put("timestamp", String.valueOf(tracker.timestamp.getTime() / 1000));
                            events.put(event);
                        }
                        JSONObject payload = new JSONObject();
                        payload.put("serialno", Utils.getSerialNum());
                        payload.put("event", events);
                        datas.put("payload", payload);

                        mLog.debug("sendTrackerRequest : " + datas.toString());
                        mAopIotDeviceKvsApi.aopIotCloudPutData("ActivityTracking", datas.toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mLog.error("sendTrackerRequest exception: " + e.getMessage());
                }
            }
        }.start();
    }

    /**
     * Schedules a task that runs at once and then every hour. It exits any previous remote-command
     * session, registers the callback and calls init, and on AOP_IOT_OK it stops its own timer.
     * stopInitRCM runs first so only one retry task exists, and the timer is created again because
     * a cancelled one cannot schedule.
     */
    private void startInitRCM() {
        mLog.debug("startInitRCM");
        stopInitRCM();

        mTaskInitRCM = new TimerTask() {
            @Override
            public void run() {
                // Exiting before init means every attempt starts from a new session. Registering
                // before init means the callback is in place when that session comes up.
                AopIotDeviceRcmdApi.aopIotRcmdExit();
                AopIotDeviceRcmdApi.registerListener(mRcmdCommandCb);
                AopIotError initResult = AopIotDeviceRcmdApi.aopIotRcmdInit(getApplicationContext());
                mLog.debug("aopIotRcmdInit: " + initResult);

                if (initResult.equals(AopIotError.AOP_IOT_OK)) {
                    stopInitRCM();
                }
            }
        };

        if (mTimer == null) {
            mTimer = new Timer();
        }
        mTimer.schedule(mTaskInitRCM, 0, INIT_RCM_RETRY_PERIOD);
    }

    /**
     * Cancels the task and the whole timer and drops the timer reference. It does nothing when
     * both are already gone, and it is called from the task itself, from ACTION_RCMD_INIT_SUCCESS
     * and from onDestroy.
     */
    private void stopInitRCM() {
        if (mTaskInitRCM != null) {
            mTaskInitRCM.cancel();
        }

        if (mTimer != null) {
            mTimer.cancel();
            mTimer.purge();
            mTimer = null;
        }
    }

    /**
     * Created with the service, so it runs on the looper of the thread that constructs the
     * service, normally the main thread. Timeouts and the member-queue step run there. Each
     * timeout either fails the owner restore, clears a busy flag, or completes the current member.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_RESTORE_DATA_TIMEOUT:
                    mLog.debug("MESSAGE_RESTORE_DATA_TIMEOUT");
                    // No acknowledgement came within 30 seconds of the request. The restore is
                    // marked FAIL and the complete broadcast is sent, while the saved cursor stays
                    // after the last parsed chunk, so the next ACTION_RESTORE_DATA resumes there.
                    setRestoreState(RestoreState.STATE_SYNC_FAIL);
                    Intent data = new Intent(ACTION_RESTORE_DATA_COMPLETE);
                    // The sends in this class use the empty-message variants, which leave arg1 at
                    // 0. The restore-type extra is therefore added only if a sender sets arg1 to
                    // 1.
                    if (msg.arg1 == 1) {
                        data.putExtra(EXTRA_RESTORE_TYPE, 1);
                    }
                    sendBroadcast(data);
                    break;
                case MESSAGE_DIET_TIMEOUT:
                    mLog.debug("MESSAGE_DIET_TIMEOUT");
                    // Only the busy flags are cleared here. The rows remain unmarked and can be
                    // sent by the next trigger.
                    mIsSendDietaryRequest = false;
                    break;
                case MESSAGE_WATER_TIMEOUT:
                    mLog.debug("MESSAGE_WATER_TIMEOUT");
                    mIsSendWaterRequest = false;
                    break;
                case MESSAGE_RESTORE_MEMBER_DATA:
                    // Starts the new queue head if any remain. This is posted after each
                    // completion, so the next member request starts from the handler rather than
                    // inside the thread that completed the previous one.
                    if (mMemberRestoreIdList.size() > 0) {
                        sendRestoreMemberDataRequest();
                    }
                    break;
                case MESSAGE_RESTORE_MEMBER_DATA_TIMEOUT:
                    mLog.debug("MESSAGE_RESTORE_MEMBER_DATA_TIMEOUT: " + mRestoringMemberInfo.beingId);
                    // No acknowledgement for this member within 30 seconds, so the member is
                    // completed without data and the queue moves on.
                    getMemberHistoricalDataComplete();
                    break;
            }

            return true;
        }
    });

    /**
     * A connectivity change first clears both busy flags, so requests lost with the old connection
     * do not block new ones. Then, if connected and the command channel is up, it restarts every
     * sync. The background-sync broadcast switches the foreground notification on or off, and a
     * missing extra means on.
     */
    private class Receiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || intent.getAction() == null) {
                return;
            }
            String action = intent.getAction();
            switch (action) {
                case ConnectivityManager.CONNECTIVITY_ACTION:
                    mIsSendDietaryRequest = false;
                    mIsSendWaterRequest = false;
                    boolean networkConnect = mNetworkUtility.isNetworkConnected();
                    mLog.debug("network connection change, is connected = " + networkConnect);
                    if (networkConnect) {
                        if (mIsRcmdInit) {
                            startUploadThread();
                            checkRestoreStatus();
                            sendDietaryRequest();
                            sendWaterRequest();
                        }
                    }
                    break;
                case "com.galdador.abeing_gateway.ACTION_BACKGROUND_SYNC":
                    mLog.debug("ACTION_BACKGROUND_SYNC");
                    boolean enable = intent.getBooleanExtra("com.galdador.abeing_gateway.EXTRA_SYNC_STATE", true);
                    if (enable) {
                        startForegroundNotification();
                    } else {
                        // stopForeground(true) also removes the notification. The service keeps
                        // running, but it is no longer in the foreground.
                        stopForeground(true);
                    }
                    break;
            }
        }
    }

    /**
     * Puts the service in the foreground only when Utils.enableBackgroundSync reports background
     * sync on; otherwise it leaves the foreground and removes the notification. Tapping the
     * notification opens the app's launch activity. From Android O the notification is built at
     * minimum importance without the large icon; earlier versions use the launcher icon at minimum
     * priority.
     */
    private void startForegroundNotification() {
        boolean enable = Utils.enableBackgroundSync(getApplicationContext());
        if (enable) {
            String title = getString(R.string.app_name);
            String dsc = "";
            int smallIcon = R.drawable.ic_sys_48;
            Bitmap largeIcon = null;
            PendingIntent pendingIntent = PendingIntent.getActivity(
                    this,
                    0,
                    getPackageManager().getLaunchIntentForPackage(getPackageName()),
                    PendingIntent.FLAG_UPDATE_CURRENT);
            // A failed icon decode leaves the large icon null and the notification is still shown.
            try {
                largeIcon = BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Notification ntf = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O ?
                    Utils.createNotificationOnOreo(
                            this,
                            title,
                            dsc,
                            smallIcon,
                            null,
                            pendingIntent,
                            true,
                            NotificationManager.IMPORTANCE_MIN) :
                    Utils.createNotification(
                            this,
                            title,
                            dsc,
                            smallIcon,
                            largeIcon,
                            pendingIntent,
                            true,
                            Notification.PRIORITY_MIN);

            startForeground(NOTIFICATION_ID, ntf);
        } else {
            stopForeground(true);
        }
    }
}
