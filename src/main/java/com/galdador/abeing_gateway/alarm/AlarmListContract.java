/*
 * Declares the two sides of the alarm list screen. ActionListener requests loading, updating and
 * deleting alarms, and View receives the list and per-alarm success results.
 */
package com.galdador.abeing_gateway.alarm;

import android.arch.lifecycle.LiveData;

import com.galdador.abeing_gateway.data.tables.alarm.AlarmData;

import java.util.List;

public class AlarmListContract {
    interface View {
        /**
         * The list arrives as LiveData, so the view can observe later changes instead of getting a
         * single snapshot.
         */
        void showAlarmList(LiveData<List<AlarmData>> AlarmDataList);
        void updateAlarmDataSuccess(AlarmData alarmData);
        void deleteAlarmDataSuccess(AlarmData alarmData);
    }

    interface ActionListener {
        void getAlarmList();
        void updateAlarmFromDB(AlarmData alarmData);
        void deleteAlarmFromDB(AlarmData alarmData);
    }
}
