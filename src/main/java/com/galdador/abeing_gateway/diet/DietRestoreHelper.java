/*
 * Restores a user's dietary history (meal records and daily water intake) from the cloud into the
 * local repositories, either for the account owner or for a followed family member. A
 * "GetDietaryList" request goes to the cloud key-value store, and its acknowledgement arrives
 * through mRcmdCommandCb. That callback fetches the list of dates, stores them as DietaryDate rows
 * and picks a first day to restore. Each day is restored by a "DietaryRestore" request whose
 * acknowledgement triggers a zip download, an unzip and a JSON import. restoreDietaryFinish then
 * picks the next day, walking back through the last three days and then through the dates
 * getNextRestoreDate returns. Every request arms a two-minute timeout message on mHandler that an
 * ack removes, and the start and end of a run are announced by broadcasts that depend on whether
 * the run is for the owner or a followed member.
 */
package com.galdador.abeing_gateway.diet;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.galdador.abeing_gateway.R;
import com.galdador.abeing_gateway.ReportError;
import com.galdador.abeing_gateway.data.DietaryRecordRepository;
import com.galdador.abeing_gateway.data.DietaryRecordRepositoryImpl;
import com.galdador.abeing_gateway.data.ProfileRepository;
import com.galdador.abeing_gateway.data.ProfileRepositoryImpl;
import com.galdador.abeing_gateway.data.tables.Profile;
import com.galdador.abeing_gateway.data.tables.diet.DietaryDate;
import com.galdador.abeing_gateway.data.tables.diet.DietaryRecord;
import com.galdador.abeing_gateway.data.tables.diet.WaterRecord;
import com.galdador.abeing_gateway.utils.DateFormatterUtils;
import com.galdador.abeing_gateway.utils.Def;
import com.galdador.abeing_gateway.utils.SharingUtils;
import com.galdador.aopiot.sdk.AopIotBeingManagementApi;
import com.galdador.aopiot.sdk.AopIotKvsApi;
import com.galdador.aopiot.sdk.KvsException;
import com.galdador.aopiot.sdk.MQTTErrorEventType;
import com.galdador.aopiot.sdk.device.AopIotDeviceBeingManagementApi;
import com.galdador.aopiot.sdk.device.AopIotDeviceKvsApi;
import com.galdador.aopiot.sdk.device.AopIotDeviceRcmdApi;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DietRestoreHelper {

    private final String TAG = DietRestoreHelper.class.getSimpleName();

    /**
     * Download target for one day's archive; it is deleted before each download and sits in the
     * same folder the archive is unpacked into.
     */
    private static final String RESTORE_DATA_ZIP_NAME = Environment.getExternalStorageDirectory().getAbsoluteFile() + "/Android/data/com.galdador.abeing_gateway/files/dietaryRecord/" + "restoreDietaryData.zip";
    /**
     * JSON file expected after unzipping; the import only runs when this file exists, and it is
     * deleted once imported.
     */
    private static final String RESTORE_DATA_JSON_FILE_NAME = Environment.getExternalStorageDirectory().getAbsoluteFile() + "/Android/data/com.galdador.abeing_gateway/files/dietaryRecord/" + "dietaryRecord.json";
    /**
     * Unpack folder with a trailing separator; entry names and photo file names are appended
     * directly to it, so stored photo paths point at files in this folder.
     */
    private static final String UNZIP_FILE_NAME = Environment.getExternalStorageDirectory().getAbsoluteFile() + "/Android/data/com.galdador.abeing_gateway/files/dietaryRecord/";
    /**
     * Static, so it is shared by every instance: only one thread at a time can be inside the block
     * that starts a download, though the download itself finishes asynchronously outside the lock.
     */
    private static Object mutex = new Object();

    private Logger mLog = LoggerFactory.getLogger(DietRestoreHelper.class);
    private AopIotBeingManagementApi mBeingMgr;
    private AopIotDeviceBeingManagementApi mDeviceMgr;
    /**
     * Cached once in the constructor; its username and userBeingId go into every request and
     * decide whether an ack belongs to the account owner.
     */
    private AopIotBeingManagementApi.UserInfo mUserInfo;
    private AopIotBeingManagementApi.DeviceInfo mDeviceInfo;
    private AopIotDeviceKvsApi mAopIotDeviceKvsApi;
    private DietaryRecordRepository mDietaryRecordRepository;
    private ProfileRepository mProfileRepository;
    private SharedPreferences mSharedPreferences;
    private Context mContext;
    /**
     * True from patientFirstLogin's list request or restoreStart until restoreComplete or a failure
     * reading the date list; exposed through isRestoring().
     */
    private boolean mIsRestoring = false;
    /**
     * Fixed at construction; chooses which profile is loaded, whether dates before the follow
     * start are filtered, how restoreDietaryFinish walks dates, and which broadcasts are sent.
     */
    private boolean mIsFamilySharing = false;
    /**
     * Recomputed by each date-list request; a family-sharing run sends the member start and
     * complete broadcasts only when this is true.
     */
    private boolean mIsSharingFirstRestore = false;
    /**
     * Millisecond timestamp of the day most recently requested, sent as the member date extra in
     * the member broadcasts.
     */
    private long mRestoreTimeStamp = 0;
    /**
     * 120000 ms, the time the helper waits for an ack before the handler ends the run.
     */
    private static final int DURATION_RESTORE_TIMEOUT = 2 * 60 * 1000;

    /**
     * User and device info are read from the management API caches here, so later requests use
     * whatever those caches held when the helper was built. The handler field is initialised along
     * with the object, so it binds to the Looper of the constructing thread.
     */
    public DietRestoreHelper(Context context, AopIotDeviceBeingManagementApi aopIotDeviceBeingManagementApi, AopIotBeingManagementApi aopIotBeingManagementApi) {
        mContext = context;
        mAopIotDeviceKvsApi = new AopIotDeviceKvsApi(context);
        mDeviceMgr = aopIotDeviceBeingManagementApi;
        mBeingMgr = aopIotBeingManagementApi;
        mDietaryRecordRepository = new DietaryRecordRepositoryImpl(context);
        mProfileRepository = new ProfileRepositoryImpl(context);
        mUserInfo = mBeingMgr.aopIotCacheGetUserInfo();
        mDeviceInfo = mDeviceMgr.aopIotCacheGetDeviceInfo();
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext.getApplicationContext());
    }

    /**
     * Same setup, but with isSharing set the helper works on a followed member's data instead of
     * the owner's.
     */
    public DietRestoreHelper(Context context, AopIotDeviceBeingManagementApi aopIotDeviceBeingManagementApi, AopIotBeingManagementApi aopIotBeingManagementApi, boolean isSharing) {
        this(context, aopIotDeviceBeingManagementApi, aopIotBeingManagementApi);
        mIsFamilySharing = isSharing;
    }

    /**
     * Starts the first full restore only while the "has_restore_default_dietary" preference is
     * unset and no restore runs; once a run has set it, this call sends nothing.
     */
    public void patientFirstLogin() {
        if (!getHasRestoreDefaultDietary() && !mIsRestoring) {
            mIsRestoring = true;
            sendGetDietaryListRequest();
        }
    }

    public void sendRestoreDietaryRequest(long timeStamp) {
        // Restores one day for the account owner, using the cached owner id and the non-sharing
        // path.
        sendRestoreDietaryRequest(timeStamp, mUserInfo.userBeingId, false);
    }

    /**
     * send request to restore dietary data
     */
    public synchronized void sendRestoreDietaryRequest(long timeStamp, String userId, boolean isFamilySharing) {
        // timeStamp is in milliseconds and is stored before restoreStart so the member start
        // broadcast carries the requested day. The reply comes back as a "RequestAck" with command
        // "DietaryRestore" in mRcmdCommandCb. If none arrives within two minutes, the handler ends
        // the run.
        mLog.debug("sendRestoreDietaryRequest");
        mRestoreTimeStamp = timeStamp;
        restoreStart(isFamilySharing);
        JSONObject requestParams = new JSONObject();
        try {
            requestParams.put("version", "v1");
            requestParams.put("userName", mUserInfo.username);
            requestParams.put("userBeingId", userId);
            requestParams.put("deviceBeingId", mDeviceInfo.deviceBeingId);
            // Sent as whole seconds in a string: 1700000000000 ms becomes "1700000000". The ack's
            // timestamp is treated as seconds too, which is why later steps multiply by 1000
            // again.
            requestParams.put("timestamp", String.valueOf(timeStamp / 1000));
            // The flag is only added for sharing requests, so owner requests omit the key
            // entirely.
            if (isFamilySharing)
                requestParams.put("familysharing", isFamilySharing);
            mIsRestoring = true;
            mAopIotDeviceKvsApi.aopIotCloudPutData("DietaryRestore", requestParams.toString());
            // Registering on every request keeps the ack callback attached across a chain of days;
            // restoreComplete, the timeout handler and a failed date-list put are the places that unregister it.
            AopIotDeviceRcmdApi.registerListener(mRcmdCommandCb);
            // mRcmdCommandCb removes this message when the matching ack arrives; if it fires
            // first, restoreComplete ends the run.
            mHandler.sendEmptyMessageDelayed(Def.MESSAGE_TIMEOUT, DURATION_RESTORE_TIMEOUT);
        } catch (JSONException e) {
            e.printStackTrace();
            mLog.error("restoreDietaryRecords exception: " + e.getMessage());
        } catch (KvsException e) {
            e.printStackTrace();
            mLog.error("restoreDietaryRecords kv exception: " + e.getMessage());
            restoreComplete(isFamilySharing);
        }
    }

    /**
     * restore data by downloading
     */
    private void restoreDietaryData(final String userBeingId, final long timestamp) {
        // timestamp is in seconds here, as taken from the ack. It names the blob
        // "DietaryRestore_<seconds>" and is multiplied by 1000 wherever a local DietaryDate is
        // looked up. Every outcome of the download ends in restoreDietaryFinish, which keeps the
        // chain of days moving.
        synchronized (mutex) {
            try {
                // Removes any archive left from an earlier day so the unzip only sees the file
                // just downloaded.
                new File(RESTORE_DATA_ZIP_NAME).delete();
                mAopIotDeviceKvsApi.aopIotCloudGetBlobDataAsync("DietaryRestore_" + timestamp,
                        RESTORE_DATA_ZIP_NAME,
                        new AopIotKvsApi.OnTransferProgressListener() {
                            @Override
                            public void onProgress(String s, long l) {
                                mLog.debug("RestoreDietaryTask onProgress transferredSize =" + l);
                            }

                            @Override
                            public void onStart(String s) {
                                mLog.debug("RestoreDietaryTask onStart");
                            }

                            @Override
                            public void onFinish(String s, int i) {
                                mLog.info("RestoreDietaryTask onFinish status = " + i);
                                // status 3: download finished
                                if (i == 3) {
                                    // Unzipping and database writes run on a new thread rather
                                    // than inside the transfer callback.
                                    new Thread() {
                                        @Override
                                        public void run() {
                                            super.run();
                                            ZipInputStream zis = null;
                                            try {
                                                mLog.info("RestoreDietaryTask onFinish start unzip file");
                                                FileInputStream is;
                                                is = new FileInputStream(RESTORE_DATA_ZIP_NAME);
                                                zis = new ZipInputStream(new BufferedInputStream(is));
                                                ZipEntry ze;
                                                byte[] buffer = new byte[1024];
                                                int count;
                                                // Canonical form of the unpack folder plus a
                                                // separator, used as the prefix that every extracted
                                                // file's canonical path must share.
                                                String unzipDirPath = new File(UNZIP_FILE_NAME).getCanonicalPath() + File.separator;

                                                while ((ze = zis.getNextEntry()) != null) {
                                                    String filename = ze.getName();
                                                    File outFile = new File(UNZIP_FILE_NAME + filename);
                                                    // An entry whose resolved path leaves the folder,
                                                    // for example through ".." parts, is skipped and
                                                    // nothing is written for it.
                                                    if (!outFile.getCanonicalPath().startsWith(unzipDirPath)) {
                                                        mLog.error("RestoreDietaryTask skip zip entry outside restore folder: " + filename);
                                                        zis.closeEntry();
                                                        continue;
                                                    }
                                                    FileOutputStream fout = new FileOutputStream(outFile);

                                                    // Copies the entry in chunks of up to 1024 bytes; a
                                                    // file that already has the same name is
                                                    // overwritten.
                                                    try {
                                                        while ((count = zis.read(buffer)) != -1) {
                                                            fout.write(buffer, 0, count);
                                                        }

                                                        zis.closeEntry();
                                                    } finally {
                                                        fout.close();
                                                    }
                                                }

                                                zis.close();

                                                File restoreJsonFile = new File(RESTORE_DATA_JSON_FILE_NAME);

                                                if (restoreJsonFile.exists()) {
                                                    // The file must hold userBeingId, a Water object and
                                                    // a Diet array. A missing key throws JSONException,
                                                    // which skips the date bookkeeping below but still
                                                    // reaches the finally block.
                                                    JSONObject json = new JSONObject(loadJsonFile(restoreJsonFile));
                                                    String jsonInfoId = json.get("userBeingId").toString();
                                                    // The id from the file, not the one in the ack,
                                                    // becomes the owner of the imported rows.
                                                    boolean hasWater = insertWater(jsonInfoId, json.getJSONObject("Water"));
                                                    boolean hasDiet = insertDiet(jsonInfoId, json.getJSONArray("Diet"));
                                                    // Looks up the date row in milliseconds; 1700000000
                                                    // seconds becomes 1700000000000.
                                                    DietaryDate dietaryDate = mDietaryRecordRepository.getDietaryDate(jsonInfoId, timestamp * 1000);
                                                    if (dietaryDate != null) {
                                                        // The day counts as restored when the water amount
                                                        // was non-zero or the diet import parsed without
                                                        // error; an empty Diet array also makes insertDiet
                                                        // return true.
                                                        if (hasWater || hasDiet) {
                                                            dietaryDate.hasRestored = 1;
                                                            mDietaryRecordRepository.insertDietaryDate(dietaryDate);
                                                        } else {
                                                            // With neither water nor a parsed diet, the date row
                                                            // is removed and listeners are told a date was
                                                            // deleted.
                                                            mLog.info("invalid cards, delete the date");
                                                            mDietaryRecordRepository.deleteDietaryDate(dietaryDate);
                                                            mContext.sendBroadcast(new Intent("ACTION_DIETARY_DELETE"));
                                                        }
                                                    }
                                                    mLog.info("RestoreDietaryTask delete restore file: " + restoreJsonFile.delete());
                                                }

                                            } catch (JSONException | IOException e) {
                                                mLog.error(e.getMessage());
                                            } finally {
                                                if (zis != null) {
                                                    try {
                                                        zis.close();
                                                    } catch (IOException ignored) {
                                                    }
                                                }
                                                // Runs whether or not the import threw, so a bad
                                                // archive still moves on to the next day.
                                                restoreDietaryFinish(userBeingId, timestamp * 1000);
                                            }
                                        }
                                    }.start();
                                } else {
                                    // Any other transfer status skips the import but still
                                    // advances the chain.
                                    restoreDietaryFinish(userBeingId, timestamp * 1000);
                                }
                            }
                        });
            } catch (KvsException e) {
                e.printStackTrace();
                restoreDietaryFinish(userBeingId, timestamp * 1000);
            }
        }
    }

    /**
     * make next date
     */
    private void restoreDietaryFinish(String userBeingId, long timestamp) {
        // timestamp here is in milliseconds. An owner still in the default phase walks back one
        // day at a time from the restored day. An owner past that phase asks the repository for
        // the next pending date. A followed member walks back through the last three days and then
        // moves on to pending dates. Each next request is sent from a new thread.
        mLog.info("restoreDietaryFinish");
        if (!mIsFamilySharing && !getHasRestoreDefaultDietary()) {
            mLog.info("Account owner, no default dietary");
            // The boundary is midnight two days ago: with today's midnight T it is T minus two
            // days, so the three default days are today, yesterday and the day before.
            Calendar defaultRestoreDate = SharingUtils.getStartOfDay(Calendar.getInstance());
            defaultRestoreDate.add(Calendar.DAY_OF_MONTH, -2);
            Calendar onRestoreDate = Calendar.getInstance();
            onRestoreDate.setTimeInMillis(timestamp);

            // Traced with today's midnight T: restoring T is after T-2d, so T-1d is next;
            // restoring T-1d leads to T-2d; restoring T-2d equals the boundary, is not after it,
            // and ends the default phase.
            if (onRestoreDate.after(defaultRestoreDate)) {
                onRestoreDate.add(Calendar.DAY_OF_MONTH, -1);
                final long tmp = onRestoreDate.getTimeInMillis();
                // Only a previous day not yet marked restored is requested from this branch.
                if (!mDietaryRecordRepository.hasRestored(userBeingId, tmp)) {
                    mLog.info("restore default dietaries: start to restore " + onRestoreDate.getTime().toString());
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            // Uses the owner overload, so this targets the cached owner id with
                            // sharing off.
                            sendRestoreDietaryRequest(tmp);
                        }
                    }.start();
                } else {
                    restoreDietaryFinish(userBeingId, tmp);
                }
            } else {
                mLog.info("restore default dietaries finish");
                // Setting the flag before recursing makes the recursive call take the next branch,
                // which hands over to restoreNextRestoreDate.
                setHasRestoreDefaultDietary();
                mContext.sendBroadcast(new Intent("ACTION_RESTORE_DEFAULT_DIETARY_COMPLETE"));
                restoreDietaryFinish(userBeingId, timestamp);
            }
        } else if (!mIsFamilySharing && getHasRestoreDefaultDietary()) {
            mLog.info("Account owner, has default dietary, restore next");
            restoreNextRestoreDate();
        } else {
            mLog.info("following userBeing id: " + userBeingId);
            // Same two-days-ago boundary as the owner case, but the restored day is first cut to
            // its start of day, so any time within a day compares like its midnight.
            Calendar defaultRestoreDate = SharingUtils.getStartOfDay(Calendar.getInstance());
            defaultRestoreDate.add(Calendar.DAY_OF_MONTH, -2);

            Calendar restoredDate = Calendar.getInstance();
            restoredDate.setTimeInMillis(timestamp);
            restoredDate = SharingUtils.getStartOfDay(restoredDate);
            if (restoredDate.after(defaultRestoreDate)) {
                mLog.info("restoredDate: " + restoredDate.getTime() + " is after(defaultRestoreDate: " + defaultRestoreDate.getTime() + ")");
                restoredDate.add(Calendar.DAY_OF_MONTH, -1);
                final long tmp = restoredDate.getTimeInMillis();
                mLog.info("default restore date: " + restoredDate.getTime());
                DietaryDate dietaryDateInList = mDietaryRecordRepository.getDietaryDate(userBeingId, tmp);
                // Only a date already stored from the list and not yet marked restored is
                // requested; otherwise the walk recurses with the earlier day.
                if (dietaryDateInList != null && dietaryDateInList.hasRestored != 1) {
                    mLog.info("restore default dietaries: start to restore " + restoredDate.getTime().toString());
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            sendRestoreDietaryRequest(tmp, userBeingId, true);
                        }
                    }.start();
                } else {
                    mLog.info("restoredDate: " + restoredDate.getTime() + " is not in list or hasRestored");
                    // Passing tmp, one day earlier, makes each recursion move one day back until
                    // the day is no longer after the boundary.
                    restoreDietaryFinish(userBeingId, tmp);
                }
            } else {
                mLog.info("following userBeingId: " + userBeingId + "restore default dietaries finish");
                // After the default days, the member's remaining dates come from the repository in
                // sharing mode.
                restoreNextRestoreDate(userBeingId, true, timestamp);
            }
        }
    }

    public void restoreNextRestoreDate() {
        // Continues an owner run with the repository's next pending date.
        restoreNextRestoreDate(mUserInfo.userBeingId, false, 0);
    }

    /**
     * make next date
     */
    public void restoreNextRestoreDate(final String userId, final boolean isFamilySharing, final long timestamp) {
        // The repository decides which stored DietaryDate is restored next; a null result means
        // nothing is pending, and the run is closed with the matching broadcasts.
        final DietaryDate needRestoreDate = mDietaryRecordRepository.getNextRestoreDate(userId);
        if (needRestoreDate != null) {
            Calendar restoredDate = Calendar.getInstance();
            restoredDate.setTimeInMillis(needRestoreDate.timeStamp);
            mLog.info("start to restore " + restoredDate.getTime().toString());
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    // needRestoreDate.timeStamp is already in milliseconds, which is what
                    // sendRestoreDietaryRequest expects.
                    sendRestoreDietaryRequest(needRestoreDate.timeStamp, userId, isFamilySharing);
                }
            }.start();
        } else {
            restoreComplete(isFamilySharing);
        }
    }

    /**
     * Reads the file into a buffer sized by available() and decodes it as UTF-8; on an IOException
     * it returns what json held at that point.
     */
    private String loadJsonFile(File jsonFile) {
        String json = "";
        try {
            FileInputStream is = new FileInputStream(jsonFile);
            byte[] buffer = new byte[is.available()];
            while (is.read(buffer) != -1) ;
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return json;
    }


    /**
     * Imports the day's water entry, where DataValue is the amount and Timestamp is in seconds. A
     * zero amount imports nothing and returns false, so water alone cannot then mark a day as
     * restored.
     */
    private synchronized boolean insertWater(String modified, JSONObject waterObject) {
        try {
            int value = waterObject.getInt("DataValue");
            // Seconds to milliseconds as stored locally: 1700000000 becomes 1700000000000.
            long cupDateTime = waterObject.getLong("Timestamp") * 1000;
            if (value != 0) {
                WaterRecord waterRecord = new WaterRecord(modified, cupDateTime, value, 1);
                WaterRecord storedWaterRecord = mDietaryRecordRepository.getWaterRecord(cupDateTime, modified);
                if (storedWaterRecord != null) {
                    // Carrying the existing id over makes the equality check and the insert refer
                    // to the same stored row.
                    waterRecord.id = storedWaterRecord.id;
                }

                // Writes only when the entry is new or differs from the stored one; either way a
                // non-zero amount returns true.
                if (storedWaterRecord == null || !storedWaterRecord.equals(waterRecord)) {
                    mDietaryRecordRepository.insertWater(waterRecord);
                }
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Imports each meal in the Diet array. A JSONException on any entry returns false at once and
     * leaves later entries unprocessed; an empty array returns true.
     */
    private synchronized boolean insertDiet(String modified, JSONArray dietArray) {
        for (int i = 0; i < dietArray.length(); i++) {
            try {
                mLog.info(dietArray.toString());
                JSONObject dietObject = dietArray.getJSONObject(i);
                int mealType = dietObject.getInt("MealType");
                long mealTime = dietObject.getLong("Timestamp") * 1000;
                int beforeMealBG;
                // An empty-string reading becomes 0, which later selects the empty-glucose text.
                if (dietObject.getString("BeforeMealBG").equals(""))
                    beforeMealBG = 0;
                else
                    beforeMealBG = dietObject.getInt("BeforeMealBG");
                long beforeMealBGTimestamp = dietObject.getLong("BeforeMealBGTimestamp") * 1000;
                int afterMealBG;
                if (dietObject.getString("AfterMealBG").equals(""))
                    afterMealBG = 0;
                else
                    afterMealBG = dietObject.getInt("AfterMealBG");
                long afterMealBGTimestamp = dietObject.getLong("AfterMealBGTimestamp") * 1000;
                String commentKVSKey = dietObject.getString("CommentKVSKey");
                JSONArray comments = dietObject.getJSONArray("Comments");
                JSONArray photoCards = dietObject.getJSONArray("PhotoCard");
                // Fixed-size slots: three photo paths, plus nine ingredient slots that default to
                // count "1.0" and a default unit code, so records always carry lists of these
                // lengths.
                ArrayList<String> photoPaths = new ArrayList<>(Arrays.asList("", "", ""));
                ArrayList<String> ingredientDscs = new ArrayList<>(Arrays.asList("", "", "", "", "", "", "", "", ""));
                ArrayList<String> ingredientCounts = new ArrayList<>(Arrays.asList("1.0", "1.0", "1.0", "1.0", "1.0", "1.0", "1.0", "1.0", "1.0"));
                ArrayList<String> servingUnits = new ArrayList<>(Arrays.asList("S_05250", "S_05250", "S_05250", "S_05250", "S_05250", "S_05250", "S_05250", "S_05250", "S_05250"));
                ArrayList<String> comment = new ArrayList<>();
                String dietKey = "";
                // DietKey is optional; without it the record keeps an empty key.
                if (dietObject.has("DietKey"))
                    dietKey = dietObject.getString("DietKey");

                for (int j = 0; j < comments.length(); j++) {
                    comment.add(comments.getJSONObject(j).getString("comment"));
                }

                // Photo card j owns ingredient slots starting at 3*j; for example, card 1,
                // ingredient 2 lands in slot 5. Cards beyond the third are ignored.
                for (int j = 0, ingredientCount = 0; j < photoCards.length(); j++,
                        ingredientCount += 3) {
                    if (j >= photoPaths.size()) {
                        mLog.debug("more than photoPaths.size()");
                        break;
                    }
                    JSONObject photoCardObject = photoCards.getJSONObject(j);
                    String fileName = photoCardObject.getString("FileName");
                    // Photo file names are relative to the unpack folder, where the archive placed
                    // them.
                    String photoPath = fileName.equals("") ? "" : UNZIP_FILE_NAME + photoCardObject.getString("FileName");
                    photoPaths.set(j, photoPath);

                    JSONArray ingredients = photoCardObject.getJSONArray("Ingredient");
                    // A card with neither a photo nor ingredients gets the "diet_no_photo"
                    // placeholder path.
                    if (ingredients.length() == 0 && fileName.equals("")) {
                        photoPaths.set(j, "diet_no_photo");
                    }
                    for (int k = 0; k < ingredients.length(); k++) {
                        int ingredientIndex = ingredientCount + k;
                        // Ingredients that would land past slot 8 are dropped.
                        if (ingredientIndex >= ingredientDscs.size()) {
                            mLog.debug("more than ingredientDscs.size()");
                            break;
                        }
                        JSONObject ingredientObject = ingredients.getJSONObject(k);
                        ingredientDscs.set(ingredientIndex, ingredientObject.getString("Item"));
                        // Value is a string parsed as a double and reformatted with one decimal,
                        // so "2" is stored as "2.0".
                        try {
                            ingredientCounts.set(ingredientIndex, new DecimalFormat("0.0", DecimalFormatSymbols.getInstance(Locale.ROOT)).format(Double.parseDouble(ingredientObject.getString("Value"))));
                        } catch (NumberFormatException e) {
                            mLog.error("invalid ingredient value: " + e.getMessage());
                        }
                        servingUnits.set(ingredientIndex, ingredientObject.getString("Unit"));
                    }
                }

                DietaryRecord dietaryRecord = new DietaryRecord();
                dietaryRecord.setUserBeingId(modified);
                dietaryRecord.setMealType(mealType);
                dietaryRecord.setMealTime(mealTime);
                dietaryRecord.setBeforeMealBG(beforeMealBG);
                dietaryRecord.setBeforeMealBGTime(beforeMealBGTimestamp);
                // Display text is the value, the unit and the formatted time; a 0 reading replaces
                // it with the empty-glucose string resource.
                String bgBefore = beforeMealBG + " mg/dL  " + DateFormatterUtils.FORMAT_TIME.format(beforeMealBGTimestamp);
                if (beforeMealBG == 0)
                    bgBefore = mContext.getString(R.string.diet_text_empty_bg);
                dietaryRecord.setBeforeMealGlucose(bgBefore);
                dietaryRecord.setAfterMealBG(afterMealBG);
                dietaryRecord.setAfterMealBGTime(afterMealBGTimestamp);
                String bgAfter = afterMealBG + " mg/dL  " + DateFormatterUtils.FORMAT_TIME.format(afterMealBGTimestamp);
                if (afterMealBG == 0)
                    bgAfter = mContext.getString(R.string.diet_text_empty_bg);
                dietaryRecord.setAfterMealGlucose(bgAfter);
                dietaryRecord.setCommentKey(commentKVSKey);
                dietaryRecord.setComments(comment);
                dietaryRecord.setPhotoPaths(photoPaths);
                dietaryRecord.setIngredientDscs(ingredientDscs);
                dietaryRecord.setIngredientCounts(ingredientCounts);
                dietaryRecord.setServingUnits(servingUnits);
                // Imported records are flagged as uploaded and read.
                dietaryRecord.setIsUploaded(1);
                dietaryRecord.setIsRead(1);
                dietaryRecord.setDietKey(dietKey);
                // "yyyy-DDD" is the year plus the day of the year, so all meals from the same
                // local day share one key for the count below.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-DDD");
                // Number of records already stored for this user on that day.
                int dietCount = mDietaryRecordRepository.getOneDayRecordCount(dateFormat.format(new Date(dietaryRecord.getMealTime())), modified);
                DietaryRecord storedRecord = mDietaryRecordRepository.getDietary(dietaryRecord.getMealTime(), modified);
                mLog.info("dietaryRecord.getMealTime(): " + dietaryRecord.getMealTime() + ", userBeingId: " + modified);
                if (storedRecord != null) {
                    mLog.info("hasDietary not null, id = " + storedRecord.getId());
                    // The existing row's id is copied so the comparison and the insert address the
                    // same record.
                    dietaryRecord.setId(storedRecord.getId());
                }

                // Each day holds at most ten records: a new or changed meal is written only while
                // fewer than ten exist for that day.
                if (dietCount < 10 && (storedRecord == null || !storedRecord.equals(dietaryRecord))) {
                    mLog.info("dietCount: " + dietCount + " or !hasDietary.equals(dietaryRecord)");
                    mDietaryRecordRepository.insertDietary(dietaryRecord);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    public void sendGetDietaryListRequest() {
        // Starts a date-list request for the account owner.
        sendGetDietaryListRequest(mUserInfo.userBeingId);
    }

    /**
     * send request to get date list
     */
    public synchronized void sendGetDietaryListRequest(final String userId) {
        // The stored restore time defaults to the member's creation time. When the two match in a
        // sharing run, the run is treated as the member's first restore, which enables the member
        // start and complete broadcasts.
        long latestRestoreTime = mSharedPreferences.getLong("latest_restore_time" + userId, getMemberCreateTime(userId));
        long createdTime = getMemberCreateTime(userId);
        mIsSharingFirstRestore = mIsFamilySharing && latestRestoreTime == createdTime;
        mLog.info("isSharing: " + mIsFamilySharing + ", isFirstRestore: " + mIsSharingFirstRestore + ", latestRestoreTime: " + latestRestoreTime + ", createdTime: " + createdTime);

        // Network work runs off the calling thread; the method returns as soon as the thread
        // starts.
        new Thread() {
            @Override
            public void run() {
                super.run();
                mLog.info("sendGetDietaryListRequest");
                JSONObject requestParams = new JSONObject();
                try {
                    requestParams.put("version", "v1");
                    requestParams.put("userName", mUserInfo.username);
                    requestParams.put("userBeingId", userId);
                    requestParams.put("deviceBeingId", mDeviceInfo.deviceBeingId);
                    // The ack callback is attached before the put, so it is in place when the
                    // request is sent.
                    AopIotDeviceRcmdApi.registerListener(mRcmdCommandCb);
                    mAopIotDeviceKvsApi.aopIotCloudPutData("GetDietaryList", requestParams.toString());
                    Message message = Message.obtain();
                    message.what = Def.MESSAGE_TIMEOUT;
                    if (!mIsFamilySharing)
                        message.arg1 = 1;
                    // Uses the same what value as a restore request, and the handler only checks
                    // what, so an ack for either command cancels it.
                    mHandler.sendMessageDelayed(message, DURATION_RESTORE_TIMEOUT);
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (KvsException e) {
                    e.printStackTrace();
                    mLog.error("sendGetDietaryListRequest put kv fail = " + e.getMessage());
                    AopIotDeviceRcmdApi.unregisterListener(mRcmdCommandCb);
                    mIsRestoring = false;
                }
            }
        }.start();
    }

    /**
     * get date list result
     */
    private void getDietListResult() {
        // Called after a successful GetDietaryList ack; reads the "DietListResult" value from the
        // key-value store on a new thread. Any failure clears mIsRestoring.
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    String result = mAopIotDeviceKvsApi.aopIotCloudGetData("DietListResult");
                    mLog.info("getDietListResult: " + result);
                    if (!TextUtils.isEmpty(result)) {
                        JSONObject object = new JSONObject(result);
                        String userBeingId = object.getString("userBeingId");
                        // DietListCnt must be present and an Integer, or the get or the cast
                        // throws into the catch below.
                        int dietListCnt = (Integer) object.get("DietListCnt");
                        JSONArray dietList = object.getJSONArray("DietList");
                        // The run is announced as started only after a non-empty list result has
                        // been parsed.
                        restoreStart(mIsFamilySharing);
                        insertDietaryDate(userBeingId, dietList);
                    }
                } catch (Exception e) {
                    mIsRestoring = false;
                    e.printStackTrace();
                    mLog.error("getDietListResult fail = " + e.getMessage());
                }
            }
        }.start();
    }

    /**
     * after get date list, update date list, then restore dietary data
     */
    private synchronized void insertDietaryDate(String userId, JSONArray dietList) {
        // dietList holds day timestamps in seconds as strings. Each accepted day is stored as a
        // DietaryDate and added to dateList in the list's order for restoreDefaultDietary. Without
        // a profile, the run ends at once.
        List<Calendar> dateList = new ArrayList<>();
        Profile profile = mIsFamilySharing ? mProfileRepository.loadProfileByBeingId(userId) : mProfileRepository.loadProfile();
        if (profile == null) {
            restoreComplete(mIsFamilySharing);
            return;
        }
        for (int i = 0; i < dietList.length(); i++) {
            try {
                long diestTime = Long.valueOf(dietList.getString(i)) * 1000;
                // For a member, dates before the start of the day the following began are skipped;
                // the owner's dates are not filtered.
                long startFollowTime = SharingUtils.getStartOfDay((mIsFamilySharing ? profile.getFollowingCreated() : profile.getCreated()) * 1000L);

                if (!mIsFamilySharing || diestTime >= startFollowTime) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(diestTime);
                    dateList.add(calendar);
                    DietaryDate dietaryDate = mDietaryRecordRepository.getDietaryDate(userId, diestTime);
                    if (dietaryDate == null) {
                        // A new date is stored with both flags 0, meaning not yet restored.
                        mDietaryRecordRepository.insertDietaryDate(new DietaryDate(diestTime, userId, 0, 0));
                    } else {
                        if (!mIsFamilySharing) {
                            // For the owner every listed day is restored again, so existing rows
                            // are reset to not restored.
                            dietaryDate.hasRestored = 0;
                            mDietaryRecordRepository.insertDietaryDate(dietaryDate);
                        } else if (mIsFamilySharing) {
                            Calendar defaultRestoreDate = SharingUtils.getStartOfDay(Calendar.getInstance());
                            defaultRestoreDate.add(Calendar.DAY_OF_MONTH, -2);
                            // A member's existing day is reset only when it falls on or after
                            // midnight two days ago, that is today, yesterday or the day before;
                            // older days keep their restored state.
                            if (calendar.compareTo(defaultRestoreDate) >= 0) {
                                mLog.info("get diet date list which was in db and is the latest 3 days, make not restored");
                                dietaryDate.hasRestored = 0;
                                mDietaryRecordRepository.insertDietaryDate(dietaryDate);
                            }
                        }
                    }
                } else {
                    mLog.info("following: " + userId + " dietary date: " + diestTime + " < start follow time: " + startFollowTime);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        restoreDefaultDietary(userId, dateList);
    }

    /**
     * check date list, find default last 3 days or latest date, then restore dietary data
     */
    private synchronized void restoreDefaultDietary(String userId, List<Calendar> dateList) {
        // Picks the first day to restore: today, then yesterday, then the day before, each at
        // local midnight. A match uses Calendar.equals against the dateList entries, so a listed
        // timestamp must be that exact midnight with the same calendar settings.
        mLog.info("restoreDefaultDietary");
        Calendar latestDate = Calendar.getInstance();
        latestDate.set(Calendar.HOUR_OF_DAY, 0);
        latestDate.set(Calendar.MINUTE, 0);
        latestDate.set(Calendar.SECOND, 0);
        latestDate.set(Calendar.MILLISECOND, 0);
        int defaultRestoreDateCount = 3;

        for (int i = 0; i < defaultRestoreDateCount; i++) {
            mLog.info("defaultRestoreDateCount: " + i);
            if (dateList.contains(latestDate) && !mDietaryRecordRepository.hasRestored(userId, latestDate.getTimeInMillis())) {
                mLog.info("restore default dietaries: start to restore " + latestDate.getTime().toString());
                // Only the first pending day is requested here; later days are reached through
                // restoreDietaryFinish once its ack arrives.
                sendRestoreDietaryRequest(latestDate.getTimeInMillis(), userId, mIsFamilySharing);
                return;
            } else {
                latestDate.add(Calendar.DAY_OF_MONTH, -1);
            }
        }

        if (dateList.size() >= 1) {
            mLog.info("no latest 3 days data, restore the latest one");
            // With no pending day among the last three, the first entry of the received list is
            // used.
            Calendar restoreDate = dateList.get(0);
            if (!mDietaryRecordRepository.hasRestored(userId, restoreDate.getTimeInMillis())) {
                mLog.info("restore default dietaries: start to restore " + restoreDate.getTime().toString());
                sendRestoreDietaryRequest(restoreDate.getTimeInMillis(), userId, mIsFamilySharing);
            } else {
                mLog.info("the latest date don't have to restore");
                restoreComplete(mIsFamilySharing);
            }
        } else {
            // An empty list ends the default phase for the owner at once and announces it.
            if (!mIsFamilySharing) {
                setHasRestoreDefaultDietary();
                mContext.sendBroadcast(new Intent("ACTION_RESTORE_DEFAULT_DIETARY_COMPLETE"));
            }
            restoreComplete(mIsFamilySharing);
        }
    }

    private boolean getHasRestoreDefaultDietary() {
        // Persists across runs in default shared preferences; once true, the owner path skips the
        // default three days.
        return mSharedPreferences.getBoolean("has_restore_default_dietary", false);
    }

    private void setHasRestoreDefaultDietary() {
        mSharedPreferences.edit().putBoolean("has_restore_default_dietary", true).apply();
    }

    public boolean isRestoring() {
        return mIsRestoring;
    }

    private void restoreComplete(boolean isSharing) {
        // Detaches the ack callback and clears the restoring flag. Owners always get the
        // data-complete broadcast, members get one only on their first restore, and other member
        // runs end without a broadcast.
        mLog.info("restoreComplete, isFamilyRestoring: " + isSharing + ", mIsSharingFirstRestore: " + mIsSharingFirstRestore);
        AopIotDeviceRcmdApi.unregisterListener(mRcmdCommandCb);
        mIsRestoring = false;
        Intent intent = new Intent();
        if (isSharing && mIsSharingFirstRestore) {
            intent.setAction("ACTION_RESTORE_MEMBER_DIET_COMPLETE")
                    .putExtra("com.galdador.abeing_gateway.EXTRA_MEMBER_DATE", mRestoreTimeStamp);
            mContext.sendBroadcast(intent);
        } else if (!isSharing) {
            intent.setAction("ACTION_RESTORE_DATA_COMPLETE");
            intent.putExtra("com.galdador.abeing_gateway.action.EXTRA_RESTORE_TYPE", 1);
            mContext.sendBroadcast(intent);
        }
    }

    private void restoreStart(boolean isSharing) {
        // Mirrors restoreComplete for the start of a run and follows the same owner and member
        // broadcast rules.
        mLog.info("restoreStart, isFamilyRestoring: " + isSharing + ", mIsSharingFirstRestore: " + mIsSharingFirstRestore);
        mIsRestoring = true;
        Intent intent = new Intent();
        if (isSharing && mIsSharingFirstRestore) {
            intent.setAction("ACTION_RESTORE_MEMBER_DIET_START")
                    .putExtra("com.galdador.abeing_gateway.EXTRA_MEMBER_DATE", mRestoreTimeStamp);
            mContext.sendBroadcast(intent);
        } else if (!isSharing) {
            intent.setAction("ACTION_RESTORE_DATA_START");
            intent.putExtra("com.galdador.abeing_gateway.action.EXTRA_RESTORE_TYPE", 1);
            mContext.sendBroadcast(intent);
        }
    }

    private long getMemberCreateTime(String userId) {
        // Returns the start of the creation day, or of the following-start day in sharing mode, in
        // seconds, or 0 when no profile exists.
        Profile profile = mProfileRepository.loadProfileByBeingId(userId);
        if (profile != null)
            return SharingUtils.getStartOfDay((mIsFamilySharing ? profile.getFollowingCreated() : profile.getCreated()) * 1000L) / 1000;
        else
            return 0;
    }

    /**
     * Created with the constructing thread's Looper, so timeouts are handled on that thread.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == Def.MESSAGE_TIMEOUT) {
                // Reached only when no ack removed the message within two minutes; the run is then
                // closed as complete.
                mLog.error("couldn't receive ack after 2min or get fail ack");
                AopIotDeviceRcmdApi.unregisterListener(mRcmdCommandCb);
                restoreComplete(mIsFamilySharing);
            }
            return true;
        }
    });

    /**
     * Receives all remote-command status updates; only "RequestAck" messages whose JSON payload
     * names a command are acted on, and every other message is ignored.
     */
    private AopIotDeviceRcmdApi.AopIotRcmdCommandCb mRcmdCommandCb = new AopIotDeviceRcmdApi.AopIotRcmdCommandCb() {
        @Override
        public void aopIotRcmdOnFailed(MQTTErrorEventType mqttErrorEventType, String s) {
            Log.e(TAG, "remote command onFailed callback, error: " + s);
        }

        @Override
        public void aopIotRcmdOnStatusUpdate(AopIotDeviceRcmdApi.AopIotRcmdInitiatorId aopIotRcmdInitiatorId, String s, byte[] bytes) {
            Log.i(TAG, "command type = " + s + " ack = " + new String(bytes));
            String result = new String(bytes);
            if (TextUtils.isEmpty(s)) {
                return;
            }

            if (!s.equals("RequestAck")) {
                return;
            }

            if (TextUtils.isEmpty(result)) {
                return;
            }

            try {
                JSONObject object = new JSONObject(result);
                JSONObject payloadObject = object.getJSONObject("payload");
                String command = payloadObject.getString("command");

                if (TextUtils.isEmpty(command))
                    return;

                if (command.equals("DietaryRestore")) {
                    mLog.info("sendRestoreDietaryRequest result = " + payloadObject.toString());
                    final String userBeingId = payloadObject.getString("userBeingId");
                    String timestamp = payloadObject.optString("timestamp");
                    // Falls back to the current time in seconds when the ack carries no timestamp.
                    final long tmpTimeStamp = !TextUtils.isEmpty(timestamp) ? Long.parseLong(timestamp) : System.currentTimeMillis() / 1000;
                    mLog.info("userBeingId belongs to " + (userBeingId.equals(mUserInfo.userBeingId) ? "account user" : "following: " + userBeingId));
                    // Cancels the pending timeout as soon as an ack for this command arrives,
                    // whatever its state.
                    mHandler.removeMessages(Def.MESSAGE_TIMEOUT);
                    // Only "done" downloads and imports the day; any other state moves straight on
                    // to the next day.
                    if (payloadObject.get("actionstate").equals("done")) {
                        new Thread() {
                            @Override
                            public void run() {
                                super.run();
                                restoreDietaryData(userBeingId, tmpTimeStamp);
                            }
                        }.start();
                    } else {
                        // Converts the seconds from the ack back to milliseconds for
                        // restoreDietaryFinish.
                        restoreDietaryFinish(userBeingId, tmpTimeStamp * 1000);
                    }
                } else if (command.equals("GetDietaryList")) {
                    mLog.info("get dietary list result = " + payloadObject.toString());
                    String errorCode = payloadObject.get("errorstring").toString();
                    mHandler.removeMessages(Def.MESSAGE_TIMEOUT);
                    // On success the date list is fetched; a no-record result for the owner marks
                    // the default phase done so it is not attempted again.
                    if (errorCode.equals(ReportError.SUCCESS.getCode())) {
                        mLog.info(payloadObject.get("userBeingId").equals(mUserInfo.userBeingId) ? "get the account owner diet date list" : "get diet date list from userBeingId:" + payloadObject.get("userBeingId"));
                        getDietListResult();
                    } else if (errorCode.equals(ReportError.NO_RECORD.getCode())) {
                        if (payloadObject.get("userBeingId").equals(mUserInfo.userBeingId)) {
                            mLog.info("No dietary date, open add btn");
                            mContext.sendBroadcast(new Intent("ACTION_RESTORE_DEFAULT_DIETARY_COMPLETE"));
                            setHasRestoreDefaultDietary();
                        }
                        restoreComplete(mIsFamilySharing);
                    } else {
                        restoreComplete(mIsFamilySharing);
                    }
                }
            } catch (Exception e) {
                // Malformed ack JSON or a missing field is logged and otherwise ignored.
                e.printStackTrace();
                mLog.error("aopIotRcmdOnStatusUpdate fail = " + e.getMessage());
            }
        }

        @Override
        public void aopIotRcmdOnConnected() {
        }
    };
}
