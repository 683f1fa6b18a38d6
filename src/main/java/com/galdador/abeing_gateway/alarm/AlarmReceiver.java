/*
 * Re-arms stored alarms with AlarmManager after the device boots, and ignores every other action.
 * On ACTION_BOOT_COMPLETED it loads the alarms from the repository and takes the first list the
 * LiveData delivers. For each alarm not marked disabled and with a nonzero time, it arms either
 * one exact trigger, if that time is still ahead, or repeating triggers; each trigger starts
 * AlarmService with ACTION_SETALARM and the alarm id. mContext is stored in onReceive and read by
 * both arming methods, so they work only after onReceive has set it.
 */
package com.galdador.abeing_gateway.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.galdador.abeing_gateway.data.AlarmRepository;
import com.galdador.abeing_gateway.data.AlarmRepositoryImpl;
import com.galdador.abeing_gateway.data.tables.alarm.AlarmData;

import java.util.Calendar;
import java.util.List;

public class AlarmReceiver extends BroadcastReceiver {
    private static final String TAG = "AlarmReceiver";
    /**
     * Action of the intents that start AlarmService to ring an alarm; AlarmService checks for it
     * together with the id extra.
     */
    public static final String ACTION_SETALARM = "com.galdador.abeing_gateway.ACTION_SETALARM";
    /**
     * Action AlarmService handles by stopping itself, which silences the alarm.
     */
    public static final String ACTION_DISMISS = "com.galdador.abeing_gateway.ACTION_DISMISS";
    private Context mContext;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i(TAG, "onReceive_Action = " + intent.getAction());
        if (intent.getAction() == null) {
            return;
        }
        mContext = context;
        if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
            // Read once before loading, so every one-time alarm is compared with the moment the
            // broadcast arrived, not with the time the list comes back.
            final long current = System.currentTimeMillis();
            AlarmRepositoryImpl repository = new AlarmRepositoryImpl(context);
            repository.getAlarmDatas(new AlarmRepository.LoadAlarmDataCallback() {
                @Override
                public void onAlarmDataLoaded(final LiveData<List<AlarmData>> alarmDatas) {
                    // Room fills the LiveData only while it is observed: the first list it
                    // delivers is re-armed.
                    alarmDatas.observeForever(new Observer<List<AlarmData>>() {
                        @Override
                        public void onChanged(List<AlarmData> alarmList) {
                            // Removing the observer first keeps later database changes from arming
                            // the alarms a second time.
                            alarmDatas.removeObserver(this);
                            for (AlarmData alarms : alarmList) {
                                long alarmTime = alarms.alarmTime;
                                // An alarm whose enableState is 1 or whose time is 0 is skipped; a
                                // one-time alarm is armed only if its time is still ahead.
                                if (alarms.enableState != AlarmData.STATE_DISABLE && alarmTime != 0) {
                                    if (TextUtils.isEmpty(alarms.repeatDate)) {
                                        if (alarmTime > current) {
                                            setAlarm(alarms);
                                        }
                                    } else {
                                        setRepeatAlarm(alarms);
                                    }
                                }
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Combines alarm id and Calendar weekday into one request code, e.g. id 12 on Monday (2) gives
     * 120002. The id is cast to int before multiplying, so codes stay distinct only while id times
     * 10000 fits in an int.
     */
    private int getRepeatAlarmId(long id, int weekOfDay) {
        return (int)id * 10000 + weekOfDay;
    }

    private void setAlarm(AlarmData alarm) {
        Intent intentAlarm = new Intent(mContext, AlarmService.class);
        intentAlarm.setAction(ACTION_SETALARM);
        intentAlarm.putExtra("id", alarm.id);
        Log.i(TAG, "ACTION_BOOT_COMPLETED & SET ACTION_SETALARM");
        // The alarm id as request code keeps one-time alarms apart, because PendingIntent matching
        // ignores extras and these intents differ only in the id extra.
        PendingIntent pIntent = PendingIntent.getService(mContext, (int)alarm.id, intentAlarm, PendingIntent.FLAG_ONE_SHOT);
        AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setExact(AlarmManager.RTC_WAKEUP, alarm.alarmTime, pIntent);
    }

    private void setRepeatAlarm(AlarmData alarm) {
        int requestId = 0;
        Intent intentAlarm = new Intent(mContext, AlarmService.class);
        intentAlarm.setAction(ACTION_SETALARM);
        intentAlarm.putExtra("id", alarm.id);
        PendingIntent pIntent;
        // Weekly interval, kept for the per-weekday branch; the every-day branch replaces it with
        // one day.
        long repeatInterval = 7 * AlarmManager.INTERVAL_DAY;
        AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        // Seven characters are taken as every day without checking which digits they are, e.g.
        // "0123456".
        if (alarm.repeatDate.length() == 7) {
            Log.i(TAG, "setRepeatEveryday");
            repeatInterval = AlarmManager.INTERVAL_DAY;
            pIntent = PendingIntent.getService(mContext, (int)alarm.id, intentAlarm, 0);
            long triggerTime = alarm.alarmTime;
            long now = System.currentTimeMillis();
            // A start time in the past is moved forward by whole intervals to the first occurrence
            // after now. For example, 25 hours late with a 24-hour interval gives 25/24 = 1, plus
            // 1, so 48 hours are added and it fires 23 hours from now.
            if (triggerTime < now) {
                triggerTime += ((now - triggerTime) / repeatInterval + 1) * repeatInterval;
            }
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, triggerTime, repeatInterval, pIntent);
        } else if (alarm.repeatDate.length() == 0) {
            Log.i(TAG, "No Repeat Day");
        } else {
            // Only the hour and minute of the stored time are kept, read in the device's default
            // time zone; the date part is dropped.
            Calendar tempCal = Calendar.getInstance();
            tempCal.setTimeInMillis(alarm.alarmTime);
            int hourOfDay = tempCal.get(Calendar.HOUR_OF_DAY);
            int minute = tempCal.get(Calendar.MINUTE);

            // Each character names a weekday, '0' for Sunday to '6' for Saturday, and gets its own
            // weekly trigger.
            for (char c : alarm.repeatDate.toCharArray()) {
                // A fresh calendar per day starts from today, so setting DAY_OF_WEEK picks that
                // day in the current week.
                tempCal = Calendar.getInstance();
                switch (c) {
                    case '0':
                        Log.i(TAG, "Sun");
                        requestId = getRepeatAlarmId(alarm.id, Calendar.SUNDAY);
                        tempCal.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
                        break;
                    case '1':
                        Log.i(TAG, "Mon");
                        requestId = getRepeatAlarmId(alarm.id, Calendar.MONDAY);
                        tempCal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
                        break;
                    case '2':
                        Log.i(TAG, "Tue");
                        requestId = getRepeatAlarmId(alarm.id, Calendar.TUESDAY);
                        tempCal.set(Calendar.DAY_OF_WEEK, Calendar.TUESDAY);
                        break;
                    case '3':
                        Log.i(TAG, "Wed");
                        requestId = getRepeatAlarmId(alarm.id, Calendar.WEDNESDAY);
                        tempCal.set(Calendar.DAY_OF_WEEK, Calendar.WEDNESDAY);
                        break;
                    case '4':
                        Log.i(TAG, "Thu");
                        requestId = getRepeatAlarmId(alarm.id, Calendar.THURSDAY);
                        tempCal.set(Calendar.DAY_OF_WEEK, Calendar.THURSDAY);
                        break;
                    case '5':
                        Log.i(TAG, "Fri");
                        requestId = getRepeatAlarmId(alarm.id, Calendar.FRIDAY);
                        tempCal.set(Calendar.DAY_OF_WEEK, Calendar.FRIDAY);
                        break;
                    case '6':
                        Log.i(TAG, "Sat");
                        requestId = getRepeatAlarmId(alarm.id, Calendar.SATURDAY);
                        tempCal.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
                        break;
                    // Any other character leaves the day as today and uses request code 0.
                    default:
                        requestId = 0;
                        break;
                }
                tempCal.set(Calendar.HOUR_OF_DAY, hourOfDay);
                tempCal.set(Calendar.MINUTE, minute);
                // Seconds are zeroed, but milliseconds keep the current clock value.
                tempCal.set(Calendar.SECOND, 0);
                // A day already past this week rings first a week later, as when the alarm is saved.
                if (tempCal.getTimeInMillis() < System.currentTimeMillis()) {
                    tempCal.add(Calendar.DATE, 7);
                }
                // The per-day request code gives each weekday its own PendingIntent although the
                // intents are equal. With one shared code, each setRepeating call would replace
                // the previous day's trigger.
                pIntent = PendingIntent.getService(mContext, requestId, intentAlarm, 0);
                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, tempCal.getTimeInMillis(), repeatInterval, pIntent);

                Log.i(TAG, "week of day = " + tempCal.get(Calendar.DAY_OF_WEEK)
                        + ", hourOfDay = " + tempCal.get(Calendar.HOUR)
                        + ", minute = " + tempCal.get(Calendar.MINUTE)
                        + ", second = " + tempCal.get(Calendar.SECOND));
                Log.i(TAG, "Repeat alarm has set!! ID = " + requestId);
            }
        }
    }
}
