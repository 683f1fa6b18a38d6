/*
 * Copies rows from a legacy SQLite file into the app database from AppDatabase.getInstance on a
 * background thread, then deletes the legacy file. start() opens the file once and runs the
 * device, alarm, prescription and message migrations in turn on that handle. Each migration walks
 * its table with a cursor, parses a row through a small private holder whose parseCursor returns
 * false when a column can't be read, skips such rows and stamps the rest with the cached user's
 * being id. migrateDevice also copies stored values from a second legacy database into default
 * SharedPreferences when a matching device name is seen, and it starts DiscoverModeService.
 * Exceptions inside each migration are printed and swallowed, so one failing table leaves the
 * others to run.
 */
package com.galdador.abeing_gateway.data;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import com.galdador.abeing_gateway.DiscoverModeService;
import com.galdador.abeing_gateway.data.tables.alarm.AlarmData;
import com.galdador.abeing_gateway.data.tables.communication.Communication;
import com.galdador.abeing_gateway.data.tables.device.Device;
import com.galdador.abeing_gateway.utils.Utils;
import com.galdador.aopiot.sdk.AopIotBeingManagementApi;
import com.galdador.aopiot.sdk.impl.AopIotBeingManagementApiImpl;

import java.io.File;

public class MigrationHelper {

    private static final String TAG = MigrationHelper.class.getSimpleName();

    /**
     * Names in the legacy files: history_data.db holds the device, alarm, prescription and
     * notification tables, while preference.db holds the key/value dataset table read by
     * migrateFitbit.
     */
    private static final String OLD_DATABASE = "history_data.db";
    private static final String DEVICE_TABLE_NAME = "devicelist";
    private static final String PREF_TABLE_NAME = "dataset";
    private static final String OLD_PREF_DATABASE = "preference.db";
    private static final String ALARM_TABLE_NAME = "history_alarm";

    private static final String PRESCRIPTION_TABLE_NAME = "prescription";
    private static final String NOTIFICATION_TABLE_NAME = "history_notification";

    private Context mContext = null;
    private AppDatabase mAppDatabase = null;
    /**
     * Supplies the being id written into every migrated row; aopIotCacheGetUserInfo is called
     * again for each row rather than cached here.
     */
    private AopIotBeingManagementApi mBeingManagement = null;

    /**
     * Only gathers dependencies; no database is touched until start() is called.
     */
    public MigrationHelper(Context context) {
        mContext = context;
        mAppDatabase = AppDatabase.getInstance(context);
        mBeingManagement = new AopIotBeingManagementApiImpl(mContext);
    }

    /**
     * Returns at once; the migration runs on a new thread, and the only sign that it has finished
     * is the final log line.
     */
    public void start() {
        Log.d(TAG, "Migration start");
        new Thread(new Runnable() {
            @Override
            public void run() {
                File oldDbPath = mContext.getDatabasePath(OLD_DATABASE);
                if (oldDbPath != null) {
                    // openOrCreateDatabase creates an empty file if none exists; each query then
                    // throws on the missing table, the throw is caught, no rows move, and the new
                    // empty file is deleted below.
                    SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(oldDbPath, null);
                    // Runs in order on one handle; migrateDevice sends its database-changed intent
                    // before the alarm, prescription and message rows are inserted.
                    migrateDevice(db);
                    migrateAlarm(db);
                    migratePrescription(db);
                    migrateMessage(db);
                    // The handle is closed before delete so that the file is no longer held open;
                    // delete returns false if removal fails, and that result is only logged.
                    db.close();
                    boolean ret = oldDbPath.delete();

                    Log.d(TAG, "Migration done, delete db = " + ret);
                }
            }
        }).start();
    }

    /**
     * Turns each notification row into a message-type Communication with STATUS_NONE, putting the
     * legacy content in data and keeping its timestamp.
     */
    private void migrateMessage(SQLiteDatabase db) {
        Cursor cursor = null;
        try {
            cursor = db.query(NOTIFICATION_TABLE_NAME, null, null, null,
                    null, null, null);
            // moveToFirst is false on an empty table, so the do-while body runs only when at least
            // one row exists.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    NotificationDataItem item = new NotificationDataItem();
                    // A false result skips just this row. An exception from the user lookup or the
                    // insert ends the loop through the catch, and any remaining rows are not
                    // migrated.
                    if (item.parseCursor(cursor)) {
                        Communication data = new Communication();
                        data.userId = mBeingManagement.aopIotCacheGetUserInfo().userBeingId;
                        data.timestamp = item.timestamp;
                        data.data = item.content;
                        data.status = Communication.STATUS_NONE;
                        data.dataType = Communication.DATA_TYPE_MESSAGE;

                        mAppDatabase.commDao().insert(data);
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    /**
     * Each prescription row becomes an image-type Communication: filename goes to data, filepath
     * to subData, and the legacy status integer is copied unchanged.
     */
    private void migratePrescription(SQLiteDatabase db) {
        Cursor cursor = null;
        try {
            cursor = db.query(PRESCRIPTION_TABLE_NAME, null, null, null,
                    null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    PrescriptionItem item = new PrescriptionItem();
                    if (item.parseCursor(cursor)) {
                        Communication data = new Communication();
                        data.userId = mBeingManagement.aopIotCacheGetUserInfo().userBeingId;
                        data.timestamp = item.dateTime;
                        data.data = item.name;
                        data.subData = item.path;
                        data.status = item.status;
                        data.dataType = Communication.DATA_TYPE_IMAGE;

                        mAppDatabase.commDao().insert(data);
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    /**
     * Each alarm row becomes an AlarmData. The stored on/off integer is mapped to a state, for
     * example 1 becomes STATE_ENABLE and 0 becomes STATE_DISABLE.
     */
    private void migrateAlarm(SQLiteDatabase db) {
        Cursor cursor = null;
        try {
            cursor = db.query(ALARM_TABLE_NAME, null, null, null,
                    null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    AlarmDataItem item = new AlarmDataItem();
                    if (item.parseCursor(cursor)) {
                        AlarmData data = new AlarmData();
                        data.userBeingId = mBeingManagement.aopIotCacheGetUserInfo().userBeingId;
                        data.createTime = item.datetimeCreated;
                        data.alarmTime = item.alarmTime;
                        data.repeatDate = item.repeatDay;
                        data.alarmMsg = item.alarmMsg;
                        data.enableState = item.isTurnOn ?
                                AlarmData.STATE_ENABLE : AlarmData.STATE_DISABLE;

                        mAppDatabase.alarmDao().insert(data);
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    /**
     * Inserts every readable device row as DEVICE_LINKED. fitbitExist records whether any row's
     * name matched, and that decides whether the extra preference copy and fetch request happen.
     */
    private void migrateDevice(SQLiteDatabase db) {
        Cursor cursor = null;
        boolean fitbitExist = false;

        try {
            cursor = db.query(DEVICE_TABLE_NAME, null, null, null,
                    null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    DeviceItem item = new DeviceItem();
                    if (item.parseCursor(cursor)) {
                        Device device = new Device();
                        device.userBeingId = mBeingManagement.aopIotCacheGetUserInfo().userBeingId;
                        device.deviceName = item.deviceName;
                        device.deviceMac = item.deviceMac;
                        device.deviceStatus = Device.DEVICE_LINKED;
                        mAppDatabase.deviceDao().insert(device);
                        // Runs after the insert, so a row whose name is NULL is still inserted but
                        // then throws here into the catch, stopping the loop.
                        if (item.deviceName.equals("Fitbit")) {
                            fitbitExist = true;
                        }
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        // When set, the preference database is copied, then removed, and the service is asked to
        // fetch data.
        if (fitbitExist) {
            File oldDbPath = mContext.getDatabasePath(OLD_PREF_DATABASE);
            if (oldDbPath != null) {
                SQLiteDatabase prefDb = SQLiteDatabase.openOrCreateDatabase(oldDbPath, null);
                migrateFitbit(prefDb);
                prefDb.close();
            }
            oldDbPath.delete();
            // Starts as a foreground service only on API 26 and later with background sync
            // enabled; otherwise it falls back to startService with the same intent.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && Utils.enableBackgroundSync(mContext)) {
                mContext.startForegroundService(new Intent(
                        "com.galdador.abeing_gateway.action.ACTION_FETCH_DATA").setClass(mContext, DiscoverModeService.class));
            }
            else {
                mContext.startService(new Intent(
                        "com.galdador.abeing_gateway.action.ACTION_FETCH_DATA").setClass(mContext, DiscoverModeService.class));
            }
        }

        // Sent whether or not any device rows were inserted, including when the device table was
        // missing or empty.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && Utils.enableBackgroundSync(mContext)) {
            mContext.startForegroundService(new Intent(
                    "com.galdador.abeing_gateway.ACTION_DATABASE_CHANGED").setClass(mContext, DiscoverModeService.class));
        }
        else {
            mContext.startService(new Intent(
                    "com.galdador.abeing_gateway.ACTION_DATABASE_CHANGED").setClass(mContext, DiscoverModeService.class));
        }
    }

    /**
     * Reads five single keys from the dataset table into locals. A key with no row leaves its
     * local null, and when several rows match, the last one read wins.
     */
    private void migrateFitbit(SQLiteDatabase db) {
        Cursor cursor = null;
        String userId = null;
        String accessToken = null;
        String refreshToken = null;
        String serialNum = null;
        String modelNum = null;

        try {
            // The key is a literal in the where clause, and only the value column is fetched, so
            // getString(0) reads it.
            cursor = db.query(PREF_TABLE_NAME, new String[]{"value"}, "key = 'com.galdador.wellness.FITBIT_USER_ID'",
                    null, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        userId = cursor.getString(0);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
            // Each cursor is closed once read before the next query; an open cursor left by an
            // exception is closed in finally.
            cursor = db.query(PREF_TABLE_NAME, new String[]{"value"}, "key = 'com.galdador.wellness.FITBIT_ACCESS_TOKEN'",
                    null, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        accessToken = cursor.getString(0);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
            cursor = db.query(PREF_TABLE_NAME, new String[]{"value"}, "key = 'com.galdador.wellness.FITBIT_REFRESH_TOKEN'",
                    null, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        refreshToken = cursor.getString(0);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }

            cursor = db.query(PREF_TABLE_NAME, new String[]{"value"}, "key = 'serialNum'",
                    null, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        serialNum = cursor.getString(0);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }

            // This last cursor is not closed inside the try; the finally closes it.
            cursor = db.query(PREF_TABLE_NAME, new String[]{"value"}, "key = 'modelNum'",
                    null, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        modelNum = cursor.getString(0);
                    } while (cursor.moveToNext());
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        // Runs even after a caught exception, writing whatever was read so far. A null value given
        // to putString removes that key, and apply commits asynchronously.
        PreferenceManager.getDefaultSharedPreferences(mContext)
                .edit()
                .putString("com.galdador.wellness.FITBIT_USER_ID", userId)
                .putString("com.galdador.wellness.FITBIT_ACCESS_TOKEN", accessToken)
                .putString("com.galdador.wellness.FITBIT_REFRESH_TOKEN", refreshToken)
                .putString("serialNum", serialNum)
                .putString("modelNum", modelNum)
                .apply();
    }

    /**
     * Holds one device row; parseCursor reads by column name, and getColumnIndexOrThrow throws
     * when a column is absent, which is caught and turned into false.
     */
    private class DeviceItem {
        private static final String COLUMN_DEVICE_NAME = "deviceName";
        private static final String COLUMN_DEVICE_MAC = "deviceMac";
        private String deviceName;
        private String deviceMac;

        private boolean parseCursor(Cursor cursor) {
            boolean success = true;

            try {
                deviceName = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_DEVICE_NAME));
                deviceMac = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_DEVICE_MAC));
            } catch (Exception e) {
                e.printStackTrace();
                success = false;
            }

            return success;
        }
    }

    /**
     * Column names match the legacy alarm table as spelled here; a missing column makes
     * parseCursor return false.
     */
    private class AlarmDataItem {
        private static final String COLUMN_DATETIME_CREATED = "datetimeCreated";
        private static final String COLUMN_ALARM_MEG = "alarmmeg";
        private static final String COLUMN_REPEATDAY = "repeatDay";
        private static final String COLUMN_ONOROFF = "isTurnOn";
        private static final String COLUMN_ALARMTIME = "alarmTime";

        private long datetimeCreated;
        private String alarmMsg;
        private String repeatDay;
        private boolean isTurnOn;
        private long alarmTime;

        private boolean parseCursor(Cursor cursor) {
            boolean success = true;

            try {
                datetimeCreated = cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_DATETIME_CREATED));
                alarmMsg = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_ALARM_MEG));
                repeatDay = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_REPEATDAY));
                // Any positive stored value counts as on, for example 2 gives true, while 0 and
                // negative values give false.
                isTurnOn = cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_ONOROFF)) > 0;
                alarmTime = cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_ALARMTIME));
            } catch (Exception e) {
                e.printStackTrace();
                success = false;
            }

            return success;
        }
    }

    /**
     * Fields are read in the order datetime, filename, filepath, status; the first unreadable
     * column stops parsing and the row is skipped.
     */
    private class PrescriptionItem {
        private static final String DATETIME_COLUMN = "datetime";
        private static final String FILEPATH_COLUMN = "filepath";
        private static final String FILENAME_COLUMN = "filename";
        private static final String STATUS_COLUMN = "status";
        private long dateTime;
        private String path;
        private String name;
        private int status;

        private boolean parseCursor(Cursor cursor) {
            boolean success = true;

            try {
                dateTime = cursor.getLong(cursor.getColumnIndexOrThrow(DATETIME_COLUMN));
                name = cursor.getString(cursor.getColumnIndexOrThrow(FILENAME_COLUMN));
                path = cursor.getString(cursor.getColumnIndexOrThrow(FILEPATH_COLUMN));
                status = cursor.getInt(cursor.getColumnIndexOrThrow(STATUS_COLUMN));
            } catch (Exception e) {
                e.printStackTrace();
                success = false;
            }

            return success;
        }
    }

    /**
     * Reads only timestamp and content; other columns in the notification table are ignored.
     */
    private class NotificationDataItem {
        private static final String COLUMN_TIMESTAMP = "timestamp";
        private static final String COLUMN_CONTENT = "content";
        private long timestamp;
        private String content;

        private boolean parseCursor(Cursor cursor) {
            boolean success = true;

            try {
                timestamp = cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_TIMESTAMP));
                content = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_CONTENT));
            }
            catch (Exception e) {
                e.printStackTrace();
                success = false;
            }

            return success;
        }
    }
}
