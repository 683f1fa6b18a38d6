/*
 * Declares the Room data-access contract for alarm rows in alarmDataTable: single-row insert,
 * delete and update, a wipe of the whole table, an observable list ordered newest first by
 * createTime, and a lookup by id.
 */
package com.galdador.abeing_gateway.data.daos.alarm;

import android.arch.lifecycle.LiveData;
import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import com.galdador.abeing_gateway.data.tables.alarm.AlarmData;

import java.util.List;

@Dao
public interface AlarmDao {
    /**
     * REPLACE means inserting a row whose id already exists removes the old row first; the
     * returned long is the row id that was written.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(AlarmData alarmData);

    @Delete
    int delete(AlarmData alarmData);

    @Update(onConflict = OnConflictStrategy.REPLACE)
    int update(AlarmData alarmData);

    @Query("DELETE from alarmDataTable")
    void deleteAll();

    @Query("SELECT * FROM alarmDataTable ORDER BY alarmDataTable.createTime DESC ")
    LiveData<List<AlarmData>> getAllAlarmData();

    /**
     * Yields null when no row has the given id.
     */
    @Query("SELECT * FROM alarmDataTable WHERE alarmDataTable.id = :alarmId")
    AlarmData getAlarmData(long alarmId);
}
