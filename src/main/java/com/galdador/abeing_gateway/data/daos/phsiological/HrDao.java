/*
 * Declares the Room data access for hrTable rows: reads per user or across all users ordered by
 * timestamp, a capped batch of rows not yet marked uploaded, the newest row as observable data, a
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

import com.galdador.abeing_gateway.data.tables.phsiological.Hr;

import java.util.Date;
import java.util.List;

@Dao
public interface HrDao {
    /**
     * The list is produced again after each change to hrTable; a null userBeingId compares as NULL
     * and matches no rows.
     */
    @Query("SELECT * FROM hrTable WHERE hrTable.userBeingId = :userBeingId ORDER BY hrTable.timestamp")
    LiveData<List<Hr>> getHrDatas(String userBeingId);

    @Query("SELECT * FROM hrTable WHERE hrTable.userBeingId = :userBeingId ORDER BY hrTable.timestamp")
    List<Hr> getAllHrData(String userBeingId);

    @Query("SELECT * FROM hrTable ORDER BY hrTable.timestamp")
    List<Hr> getAllHrData();

    /**
     * Newest first, so count 50 yields at most the 50 most recent rows whose isUploaded is 0.
     */
    @Query("SELECT * FROM hrTable WHERE hrTable.isUploaded = 0 ORDER BY hrTable.timestamp DESC LIMIT :count")
    public List<Hr> getUnuploadedHr(int count);

    @Query("SELECT * FROM hrTable WHERE hrTable.userBeingId = :userBeingId ORDER BY hrTable.timestamp DESC LIMIT 1")
    public LiveData<Hr> getLatestHrByUserBeingId(String userBeingId);

    @Query("SELECT * FROM hrTable ORDER BY hrTable.timestamp DESC LIMIT 1")
    LiveData<Hr> getLatestHr();

    /**
     * Returns a count rather than a boolean; zero means no row has this user, timestamp and
     * reading.
     */
    @Query("SELECT COUNT(*) FROM hrTable WHERE hrTable.timestamp = :timestamp AND hrTable.hr = :hr AND hrTable.userBeingId = :userBeingId ORDER BY hrTable.timestamp")
    int isExist(String userBeingId, Date timestamp, int hr);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(Hr hr);

    @Update(onConflict = OnConflictStrategy.REPLACE)
    int update(Hr hr);

    @Delete
    int delete(Hr hr);

    @Query("DELETE from hrTable")
    void deleteAll();
}
