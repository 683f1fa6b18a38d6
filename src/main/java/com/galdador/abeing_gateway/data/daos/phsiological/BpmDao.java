/*
 * Declares the Room data access for bpmTable, where each reading carries systolic and diastolic
 * values. It provides single-row writes, whole-table and per-user deletes, timestamp-ordered
 * lists, latest-reading lookups, a duplicate count, unuploaded batches, and one-day or period
 * filters. Latest-reading and per-user list queries come in LiveData forms that re-emit as the
 * table changes, while the other reads return once. Day and period filters match a local "year-day
 * of year" string built from each stored timestamp.
 */
package com.galdador.abeing_gateway.data.daos.phsiological;

import android.arch.lifecycle.LiveData;
import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import com.galdador.abeing_gateway.data.tables.phsiological.Bpm;

import java.util.Date;
import java.util.List;

@Dao
public interface BpmDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(Bpm bpm);

    @Delete
    int delete(Bpm bpm);

    @Update(onConflict = OnConflictStrategy.REPLACE)
    int update(Bpm bpm);

    @Query("DELETE from bpmTable")
    void deleteAll();

    /**
     * Removes every reading of one user only; a null userBeingId matches no row.
     */
    @Query("DELETE FROM bpmTable WHERE bpmTable.userBeingId = :userBeingId")
    void deleteBpmByUserBeingId(String userBeingId);

    @Query("SELECT * FROM bpmTable WHERE bpmTable.userBeingId = :userBeingId ORDER BY bpmTable.timestamp")
    LiveData<List<Bpm>> getBpmDatas(String userBeingId);

    @Query("SELECT * FROM bpmTable ORDER BY bpmTable.timestamp")
    List<Bpm> getAllData();

    @Query("SELECT * FROM bpmTable WHERE bpmTable.userBeingId = :userBeingId ORDER BY bpmTable.timestamp")
    List<Bpm> getAllData(String userBeingId);

    /**
     * Reads once by device macAddress and returns the newest row, or null when that device has
     * none.
     */
    @Query("SELECT * FROM bpmTable WHERE bpmTable.macAddress = :macAddress ORDER BY bpmTable.timestamp DESC LIMIT 1")
    Bpm getLatestBpm(String macAddress);

    /**
     * Counts rows equal on all four values, so readings with the same timestamp but different
     * pressures are not treated as duplicates.
     */
    @Query("SELECT COUNT(*) FROM bpmTable WHERE bpmTable.timestamp = :timestamp AND bpmTable.systolic = :systolic AND bpmTable.diastolic = :diastolic AND bpmTable.userBeingId = :userBeingId")
    int isExist(String userBeingId, Date timestamp, int systolic, int diastolic);

    /**
     * The newest unuploaded rows come first, capped at count; a negative count means no limit in
     * SQLite.
     */
    @Query("SELECT * FROM bpmTable WHERE bpmTable.isUploaded = 0 ORDER BY bpmTable.timestamp DESC LIMIT :count")
    List<Bpm> getUnuploadedBpm(int count);

    /**
     * DESC LIMIT 1 keeps the newest reading of this user; the LiveData emits null while none
     * exists.
     */
    @Query("SELECT * FROM bpmTable WHERE bpmTable.userBeingId = :userBeingId ORDER BY bpmTable.timestamp DESC LIMIT 1")
    LiveData<Bpm> getLatestBpmByUserBeingId(String userBeingId);

    @Query("SELECT * FROM bpmTable ORDER BY bpmTable.timestamp DESC LIMIT 1")
    LiveData<Bpm> getLatestBpm();

    /**
     * Converts timestamp from milliseconds to a local "YYYY-DDD" string with a zero-padded day of
     * year. strfToday must match it exactly, since LIKE without wildcards compares for equality.
     */
    @Query("SELECT * FROM bpmTable WHERE strftime('%Y-%j', bpmTable.timestamp/1000, 'unixepoch', 'localtime') LIKE :strfToday ORDER BY bpmTable.timestamp ASC")
    List<Bpm> getOneDayBpmData(String strfToday);

    @Query("SELECT * FROM bpmTable WHERE bpmTable.userBeingId = :userBeingId AND strftime('%Y-%j', bpmTable.timestamp/1000, 'unixepoch', 'localtime') LIKE :strfToday ORDER BY bpmTable.timestamp ASC")
    List<Bpm> getOneDayBpmData(String userBeingId, String strfToday);

    /**
     * String BETWEEN is inclusive at both ends and follows date order because the year leads and
     * the day is zero-padded, e.g. "YYYY-100" to "YYYY-106" spans seven days.
     */
    @Query("SELECT * FROM bpmTable WHERE strftime('%Y-%j', bpmTable.timestamp/1000, 'unixepoch', 'localtime') BETWEEN :startDay AND :today ORDER BY bpmTable.timestamp ASC")
    List<Bpm> getPeriodBpmData(String startDay, String today);

    @Query("SELECT * FROM bpmTable WHERE bpmTable.userBeingId = :userBeingId AND strftime('%Y-%j', bpmTable.timestamp/1000, 'unixepoch', 'localtime') BETWEEN :startDay AND :today ORDER BY bpmTable.timestamp ASC")
    List<Bpm> getPeriodBpmData(String userBeingId, String startDay, String today);
}
