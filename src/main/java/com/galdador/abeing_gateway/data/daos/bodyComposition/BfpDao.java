/*
 * Declares Room queries over bfpTable: an insert with replace, per-user and whole-table reads in
 * ascending timestamp order, a match count, a batch of rows not yet uploaded, the newest row, and
 * single-row delete and update. Only getBfpDatas returns an observable LiveData; the other reads
 * run synchronously on the calling thread.
 */
package com.galdador.abeing_gateway.data.daos.bodyComposition;

import android.arch.lifecycle.LiveData;
import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import com.galdador.abeing_gateway.data.tables.bodyComposition.Bfp;

import java.util.Date;
import java.util.List;

@Dao
public interface BfpDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(Bfp bfp);

    @Query("SELECT * FROM bfpTable WHERE bfpTable.userBeingId = :userBeingId ORDER BY bfpTable.timestamp")
    LiveData<List<Bfp>> getBfpDatas(String userBeingId);

    /**
     * Counts rows that match all three values, with bfp compared by exact equality; a result of 0
     * means no such row is stored.
     */
    @Query("SELECT COUNT(*) FROM bfpTable WHERE bfpTable.timestamp = :timestamp AND bfpTable.bfp = :bfp AND bfpTable.userBeingId = :userBeingId")
    int isExist(String userBeingId, Date timestamp, double bfp);

    @Query("SELECT * FROM bfpTable ORDER BY bfpTable.timestamp")
    List<Bfp> getAllBfpData();

    @Query("SELECT * FROM bfpTable WHERE bfpTable.userBeingId = :userBeingId ORDER BY bfpTable.timestamp")
    List<Bfp> getAllBfpData(String userBeingId);

    /**
     * Returns the newest rows first, at most count of them, where isUploaded is 0; in SQLite a
     * negative LIMIT removes the cap.
     */
    @Query("SELECT * FROM bfpTable WHERE bfpTable.isUploaded = 0 ORDER BY bfpTable.timestamp DESC LIMIT :count")
    List<Bfp> getUnuploadedBfp(int count);

    /**
     * Newest row across all users, or null when the table is empty.
     */
    @Query("SELECT * FROM bfpTable ORDER BY bfpTable.timestamp DESC LIMIT 1")
    Bfp getLatestBfp();

    @Delete
    int delete(Bfp person);

    @Query("DELETE from bfpTable")
    void deleteAll();

    @Update(onConflict = OnConflictStrategy.REPLACE)
    int update(Bfp person);
}
