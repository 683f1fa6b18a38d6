package com.galdador.abeing_gateway.data;

import android.arch.lifecycle.LiveData;
import android.support.annotation.NonNull;

import com.galdador.abeing_gateway.data.tables.alarm.AlarmData;

import java.util.List;

/**
 * Main entry point for accessing Alarm data.
 */
public interface AlarmRepository {

    /**
     * Gets alarm data.
     */
    void getAlarmDatas(@NonNull LoadAlarmDataCallback callback);

    /**
     * Looks up the alarm row for this timestamp. Blocks on the database, so callers must stay off
     * the main thread.
     */
    AlarmData getAlarmData(long timeStamp);

    /**
     * Inserts the element into the data source.
     */
    long insertAlarmData(AlarmData element);

    /**
     * Updates the data source.
     */
    void updateAlarmData(AlarmData element);

    /**
     * Removes the given row from the data source.
     */
    void deleteAlarmData(AlarmData element);

    /**
     * Receives the observable alarm list once the background load finishes.
     */
    interface LoadAlarmDataCallback {
        void onAlarmDataLoaded(LiveData<List<AlarmData>> tasks);
    }
}
