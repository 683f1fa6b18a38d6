/*
 * Declares the Room data access for afibTable: single-row insert, update and delete, clearing the
 * table, timestamp-ordered lists for all users or one user, a duplicate count, and a batch of rows
 * not yet uploaded. The per-user list is also offered as LiveData, which its implementation
 * re-runs whenever afibTable changes.
 */
package com.galdador.abeing_gateway.data.daos.phsiological;

import android.arch.lifecycle.LiveData;
import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import com.galdador.abeing_gateway.data.tables.phsiological.Afib;

import java.util.Date;
import java.util.List;

@Dao
public interface AfibDao {

    /**
     * On a key conflict the existing row is replaced rather than the insert failing. The returned
     * long is the row id of the stored row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(Afib afib);

    /**
     * Returns the number of rows removed, so 0 means no row had this entity's id.
     */
    @Delete
    int delete(Afib afib);

    @Update(onConflict = OnConflictStrategy.REPLACE)
    int update(Afib afib);

    @Query("DELETE from afibTable")
    void deleteAll();

    @Query("SELECT * FROM afibTable ORDER BY afibTable.timestamp")
    List<Afib> getAllAfibData();

    @Query("SELECT * FROM afibTable WHERE afibTable.userBeingId = :userBeingId ORDER BY afibTable.timestamp")
    List<Afib> getAllAfibData(String userBeingId);

    /**
     * Returns a match count, not a boolean, so callers compare it with 0. A null userBeingId or
     * timestamp compares as SQL NULL and matches nothing.
     */
    @Query("SELECT COUNT(*) FROM afibTable WHERE afibTable.timestamp = :timestamp AND afibTable.afib = :afib AND afibTable.userBeingId = :userBeingId")
    int isExist(String userBeingId, Date timestamp, int afib);

    /**
     * Returns the newest unuploaded rows first, at most count of them.
     */
    @Query("SELECT * FROM afibTable WHERE afibTable.isUploaded = 0 ORDER BY afibTable.timestamp DESC LIMIT :count")
    List<Afib> getUnuploadedAfib(int count);

    @Query("SELECT * FROM afibTable WHERE afibTable.userBeingId = :userBeingId ORDER BY afibTable.timestamp")
    LiveData<List<Afib>> getAfibDatas(String userBeingId);
}
