/*
 * Declares the persistence operations for Tvocs rows in tvocsTable: single-row insert, delete and
 * update, a table-wide delete, timestamp-ordered reads for all users or one user, a duplicate
 * count, and a capped fetch of rows not yet uploaded.
 */
package com.galdador.abeing_gateway.data.daos.environment;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import com.galdador.abeing_gateway.data.tables.environment.Tvocs;

import java.util.Date;
import java.util.List;

@Dao
public interface TvocsDao {
    /**
     * REPLACE removes a row that conflicts on a constraint and writes this one in its place; the
     * returned long is the row id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(Tvocs tvocs);

    @Delete
    int delete(Tvocs tvocs);

    @Update(onConflict = OnConflictStrategy.REPLACE)
    int update(Tvocs tvocs);

    @Query("DELETE from tvocsTable")
    void deleteAll();

    @Query("SELECT * FROM tvocsTable ORDER BY tvocsTable.timestamp")
    List<Tvocs> getAllTvocsData();

    @Query("SELECT * FROM tvocsTable WHERE tvocsTable.userBeingId = :userBeingId ORDER BY tvocsTable.timestamp")
    List<Tvocs> getAllTvocsData(String userBeingId);

    /**
     * Returns a count, and 0 means no row matches all three values.
     */
    @Query("SELECT COUNT(*) FROM tvocsTable WHERE tvocsTable.timestamp = :timestamp AND tvocsTable.tvocs = :tvocs AND tvocsTable.userBeingId = :userBeingId")
    int isExist(String userBeingId, Date timestamp, int tvocs);

    /**
     * Returns at most count rows with isUploaded 0, newest first.
     */
    @Query("SELECT * FROM tvocsTable WHERE tvocsTable.isUploaded = 0 ORDER BY tvocsTable.timestamp DESC LIMIT :count")
    List<Tvocs> getUnuploadedTvocs(int count);
}
