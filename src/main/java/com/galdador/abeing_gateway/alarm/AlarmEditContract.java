/*
 * Pairs the alarm edit screen's callbacks for showing and confirming alarm data with the actions
 * it requests: load by id, set, update and delete stored alarms.
 */
package com.galdador.abeing_gateway.alarm;

import com.galdador.abeing_gateway.data.tables.alarm.AlarmData;

public class AlarmEditContract {
    interface View {
        void showAlarmData(AlarmData data);

        void setAlarmDataSuccess(AlarmData data);
    }

    interface ActionListener {
        void getAlarmData(long id);

        void setAlarmData(AlarmData data);

        void updateAlarmDataFromDB(AlarmData data);

        void deleteAlarmDataFromDB(AlarmData data);
    }
}
