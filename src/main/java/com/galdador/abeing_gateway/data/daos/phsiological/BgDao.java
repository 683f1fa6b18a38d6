/*
 * Declares the Room data access for bgTable, following the same pattern as the afib DAO for
 * glucose readings. It covers single-row writes, whole-table and per-user deletes,
 * timestamp-ordered lists, latest-reading lookups as LiveData or as a plain Bg, a duplicate count,
 * unuploaded batches, and one-day or period filters. The day and period queries turn each stored
 * timestamp into a local "year-day of year" string and compare it with caller-supplied strings in
 * that same format.
 */
package com.galdador.abeing_gateway.data.daos.phsiological;

import android.arch.lifecycle.LiveData;
import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import com.galdador.abeing_gateway.data.tables.phsiological.Bg;

import java.util.Date;
import java.util.List;

@Dao
public interface BgDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(Bg bg);

    @Delete
    int delete(Bg bg);

    @Update(onConflict = OnConflictStrategy.REPLACE)
    int update(Bg bg);

    @Query("DELETE from bgTable")
    void deleteAll();

    @Query("DELETE FROM bgTable WHERE bgTable.userBeingId = :userBeingId")
    void deleteBgByUserBeingId(String userBeingId);

    @Query("SELECT * FROM bgTable WHERE bgTable.userBeingId = :userBeingId ORDER BY bgTable.timestamp")
    LiveData<List<Bg>> getBgDatas(String userBeingId);

    /**
     * DESC LIMIT 1 keeps only the newest reading; when the user has none, the LiveData emits null.
     */
    @Query("SELECT * FROM bgTable WHERE bgTable.userBeingId = :userBeingId ORDER BY bgTable.timestamp DESC LIMIT 1")
    LiveData<Bg> getLatestBgByUserBeingId(String userBeingId);

    @Query("SELECT * FROM bgTable ORDER BY bgTable.timestamp DESC LIMIT 1")
    LiveData<Bg> getLatestBg();

    @Query("SELECT * FROM bgTable ORDER BY bgTable.timestamp")
    List<Bg> getAllData();

    @Query("SELECT * FROM bgTable WHERE bgTable.userBeingId = :userBeingId ORDER BY bgTable.timestamp")
    List<Bg> getAllData(String userBeingId);

    /**
     * Same row as getLatestBg() but read once; it returns null when the table is empty.
     */
    @Query("SELECT * FROM bgTable ORDER BY bgTable.timestamp DESC LIMIT 1")
    Bg getLatestBgData();

    /**
     * This overload filters by device macAddress instead of by user and returns a plain Bg rather
     * than LiveData.
     */
    @Query("SELECT * FROM bgTable WHERE bgTable.macAddress = :macAddress ORDER BY bgTable.timestamp DESC LIMIT 1")
    Bg getLatestBg(String macAddress);

    /**
     * Returns a count; 0 means no reading with this exact timestamp, glucose and user exists yet.
     */
    @Query("SELECT COUNT(*) FROM bgTable WHERE bgTable.timestamp = :timestamp AND bgTable.glucose = :glucose AND bgTable.userBeingId = :userBeingId")
    int isExist(String userBeingId, Date timestamp, int glucose);

    @Query("SELECT * FROM bgTable WHERE bgTable.isUploaded = 0 ORDER BY bgTable.timestamp DESC LIMIT :count")
    List<Bg> getUnuploadedBg(int count);

    /**
     * Dividing timestamp by 1000 treats it as epoch milliseconds, and '%Y-%j' with localtime gives
     * the local year plus a three-digit day of year, e.g. day 45 becomes "YYYY-045". strfToday
     * must use that format; without % or _ in it, LIKE acts as an equality test.
     */
    @Query("SELECT * FROM bgTable WHERE strftime('%Y-%j', bgTable.timestamp/1000, 'unixepoch', 'localtime') LIKE :strfToday ORDER BY bgTable.timestamp ASC")
    List<Bg> getOneDayBgData(String strfToday);

    @Query("SELECT * FROM bgTable WHERE bgTable.userBeingId = :userBeingId AND strftime('%Y-%j', bgTable.timestamp/1000, 'unixepoch', 'localtime') LIKE :strfToday ORDER BY bgTable.timestamp ASC")
    List<Bg> getOneDayBgData(String userBeingId, String strfToday);

    /**
     * BETWEEN compares the strings inclusively at both ends. This matches date order because the
     * year comes first and the day is zero-padded, e.g. "YYYY-040" to "YYYY-046" covers seven
     * days.
     */
    @Query("SELECT * FROM bgTable WHERE strftime('%Y-%j', bgTable.timestamp/1000, 'unixepoch', 'localtime') BETWEEN :startDay AND :today ORDER BY bgTable.timestamp ASC")
    List<Bg> getPeriodBgData(String startDay, String today);

    @Query("SELECT * FROM bgTable WHERE bgTable.userBeingId = :userBeingId AND strftime('%Y-%j', bgTable.timestamp/1000, 'unixepoch', 'localtime') BETWEEN :startDay AND :today ORDER BY bgTable.timestamp ASC")
    List<Bg> getPeriodBgData(String userBeingId, String startDay, String today);
}
