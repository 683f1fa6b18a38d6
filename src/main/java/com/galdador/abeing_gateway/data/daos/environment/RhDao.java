/*
 * Declares the Room operations on rhTable for Rh rows: single-row insert, delete and update, a
 * table-wide delete, reads by user or for all users in timestamp order, a newest-first batch of
 * rows with isUploaded = 0, and a count of matching rows.
 */
package com.galdador.abeing_gateway.data.daos.environment;

import android.arch.lifecycle.LiveData;
import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import com.galdador.abeing_gateway.data.tables.environment.Rh;

import java.util.Date;
import java.util.List;

@Dao
public interface RhDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(Rh Rh);

    @Delete
    int delete(Rh Rh);

    @Update(onConflict = OnConflictStrategy.REPLACE)
    int update(Rh Rh);

    @Query("DELETE from rhTable")
    void deleteAll();

    /**
     * The LiveData form is re-queried by Room whenever rhTable changes, so observers receive the
     * updated list.
     */
    @Query("SELECT * FROM rhTable WHERE rhTable.userBeingId = :userBeingId ORDER BY rhTable.timestamp")
    LiveData<List<Rh>> getRhDatas(String userBeingId);

    @Query("SELECT * FROM rhTable WHERE rhTable.userBeingId = :userBeingId ORDER BY rhTable.timestamp")
    List<Rh> getAllData(String userBeingId);

    @Query("SELECT * FROM rhTable ORDER BY rhTable.timestamp")
    List<Rh> getAllData();

    @Query("SELECT * FROM rhTable WHERE rhTable.isUploaded = 0 ORDER BY rhTable.timestamp DESC LIMIT :count")
    List<Rh> getUnuploadedRh(int count);

    /**
     * rh is a double compared with "=", so only an exact stored value counts; 0 means no such row.
     */
    @Query("SELECT COUNT(*) FROM rhTable WHERE rhTable.timestamp = :timestamp AND rhTable.rh = :rh AND rhTable.userBeingId = :userBeingId")
    int isExist(String userBeingId, Date timestamp, double rh);
}
