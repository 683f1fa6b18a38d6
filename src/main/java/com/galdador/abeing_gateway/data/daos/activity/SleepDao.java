/*
 * Declares Room queries over sleepTable: per-user and all-user row lists ordered by timestamp (one
 * of them live), an existence count, insert, update and delete, monthly averages of sleeptime, and
 * a capped batch of rows not yet uploaded. Room builds the implementation from these annotations.
 */
package com.galdador.abeing_gateway.data.daos.activity;

import android.arch.lifecycle.LiveData;
import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import com.galdador.abeing_gateway.data.tables.activity.Sleep;
import com.galdador.abeing_gateway.history.HistoryItem;

import java.util.Date;
import java.util.List;

@Dao
public interface SleepDao {
    @Query("SELECT * FROM sleepTable WHERE sleepTable.userBeingId = :userBeingId ORDER BY sleepTable.timestamp")
    LiveData<List<Sleep>> getSleepDatas(String userBeingId);

    @Query("SELECT * FROM sleepTable ORDER BY sleepTable.timestamp")
    List<Sleep> getAllSleepData();

    @Query("SELECT * FROM sleepTable WHERE sleepTable.userBeingId = :userBeingId ORDER BY sleepTable.timestamp")
    List<Sleep> getAllSleepData(String userBeingId);

    /**
     * Returns the number of rows matching all three values, so 0 means absent and any positive
     * count means present.
     */
    @Query("SELECT COUNT(*) FROM sleepTable WHERE sleepTable.timestamp = :timestamp AND sleepTable.sleeptime = :sleeptime AND sleepTable.userBeingId = :userBeingId")
    int isExist(String userBeingId, Date timestamp, int sleeptime);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(Sleep sleep);

    /**
     * timestamp/1000 turns a millisecond epoch value into seconds for 'unixepoch'. strftime then
     * yields a year-month text key that sorts chronologically, so DESC lists the newest month
     * first. This overload averages across all users.
     */
    @Query("SELECT strftime('%Y-%m', sleepTable.timestamp/1000, 'unixepoch') AS month, " +
            "AVG(sleepTable.sleeptime) AS value " +
            "FROM sleepTable " +
            "GROUP BY month " +
            "ORDER BY month DESC")
    List<HistoryItem.GroupByMonth> getSleepDataGroupByMonth();

    @Query("SELECT strftime('%Y-%m', sleepTable.timestamp/1000, 'unixepoch') AS month, " +
            "AVG(sleepTable.sleeptime) AS value " +
            "FROM sleepTable " +
            "WHERE sleepTable.userBeingId = :userBeingId " +
            "GROUP BY month " +
            "ORDER BY month DESC")
    List<HistoryItem.GroupByMonth> getSleepDataGroupByMonth(String userBeingId);

    /**
     * REPLACE resolves a constraint conflict during the update by replacing the conflicting row.
     * Returns the number of rows changed.
     */
    @Update(onConflict = OnConflictStrategy.REPLACE)
    int update(Sleep sleep);

    @Delete
    int delete(Sleep sleep);

    @Query("DELETE from sleepTable")
    void deleteAll();

    /**
     * Unlike the other reads, this one orders newest first and applies no user filter, so it can
     * return rows from every user, capped at count.
     */
    @Query("SELECT * FROM sleepTable WHERE sleepTable.isUploaded = 0 ORDER BY sleepTable.timestamp DESC LIMIT :count")
    List<Sleep> getUnuploadedSleep(int count);
}
