/*
 * Declares the Room data access for rhrTable: full and per-user reads ordered by timestamp,
 * monthly averages of the rhr value, a capped batch of rows not yet uploaded, the newest row, a
 * duplicate count, and single-row insert, update and delete plus a full wipe.
 */
package com.galdador.abeing_gateway.data.daos.phsiological;

import android.arch.lifecycle.LiveData;
import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import com.galdador.abeing_gateway.data.tables.phsiological.Rhr;
import com.galdador.abeing_gateway.history.HistoryItem;

import java.util.Date;
import java.util.List;

@Dao
public interface RhrDao {
    @Query("SELECT * FROM rhrTable ORDER BY rhrTable.timestamp")
    List<Rhr> getAllRhrData();

    /**
     * Divides the stored millisecond timestamp by 1000 (integer division, so 1500 becomes 1),
     * formats it as a zero-padded year-month in UTC and averages rhr per month; the zero padding
     * makes the DESC string sort put the latest month first.
     */
    @Query("SELECT strftime('%Y-%m', rhrTable.timestamp/1000, 'unixepoch') AS month, AVG(rhrTable.rhr) AS value FROM rhrTable GROUP BY month ORDER BY month DESC")
    List<HistoryItem.GroupByMonth> getRhrDataGroupByMonth();

    @Query("SELECT strftime('%Y-%m', rhrTable.timestamp/1000, 'unixepoch') AS month, AVG(rhrTable.rhr) AS value FROM rhrTable WHERE rhrTable.userBeingId = :userBeingId GROUP BY month ORDER BY month DESC")
    List<HistoryItem.GroupByMonth> getRhrDataGroupByMonth(String userBeingId);

    @Query("SELECT * FROM rhrTable WHERE rhrTable.userBeingId = :userBeingId ORDER BY rhrTable.timestamp")
    LiveData<List<Rhr>> getRhrDatas(String userBeingId);

    @Query("SELECT * FROM rhrTable WHERE rhrTable.isUploaded = 0 ORDER BY rhrTable.timestamp DESC LIMIT :count")
    public List<Rhr> getUnuploadedRhr(int count);

    /**
     * Runs synchronously on the caller's thread and gives null when the table is empty.
     */
    @Query("SELECT * FROM rhrTable ORDER BY rhrTable.timestamp DESC LIMIT 1")
    Rhr getLatestRhr();

    /**
     * Same duplicate test as for heart rate; a null user or timestamp compares as NULL and the
     * count is 0.
     */
    @Query("SELECT COUNT(*) FROM rhrTable WHERE rhrTable.timestamp = :timestamp AND rhrTable.rhr = :rhr AND rhrTable.userBeingId = :userBeingId")
    int isExist(String userBeingId, Date timestamp, int rhr);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(Rhr rhr);

    @Update(onConflict = OnConflictStrategy.REPLACE)
    int update(Rhr rhr);

    @Delete
    int delete(Rhr rhr);

    @Query("DELETE from rhrTable")
    void deleteAll();
}
