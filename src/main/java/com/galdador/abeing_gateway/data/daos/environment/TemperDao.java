/*
 * Declares the Room queries and writes for temperature readings in `temperTable`, keyed per user
 * and ordered by timestamp. `getTemperDatas` returns a live list that reloads when the table
 * changes. `getUnuploadedTemper` reads newest-first across all users, capped at `count`.
 */
package com.galdador.abeing_gateway.data.daos.environment;

import android.arch.lifecycle.LiveData;
import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import com.galdador.abeing_gateway.data.tables.environment.Temper;

import java.util.Date;
import java.util.List;

@Dao
public interface TemperDao {
    @Query("SELECT * FROM temperTable WHERE temperTable.userBeingId = :userBeingId ORDER BY temperTable.timestamp")
    LiveData<List<Temper>> getTemperDatas(String userBeingId);

    @Query("SELECT * FROM temperTable WHERE temperTable.userBeingId = :userBeingId ORDER BY temperTable.timestamp")
    List<Temper> getAllData(String userBeingId);

    @Query("SELECT * FROM temperTable ORDER BY temperTable.timestamp")
    List<Temper> getAllData();

    @Query("SELECT * FROM temperTable WHERE temperTable.isUploaded = 0 ORDER BY temperTable.timestamp DESC LIMIT :count")
    List<Temper> getUnuploadedTemper(int count);

    /**
     * REPLACE overwrites a conflicting row instead of failing, and the call returns the row id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(Temper temper);

    @Delete
    int delete(Temper temper);

    @Update(onConflict = OnConflictStrategy.REPLACE)
    int update(Temper temper);

    @Query("DELETE from temperTable")
    void deleteAll();

    /**
     * Counts rows that match all three values exactly. A null timestamp or user gives 0.
     */
    @Query("SELECT COUNT(*) FROM temperTable WHERE temperTable.timestamp = :timestamp AND temperTable.temper = :temper AND temperTable.userBeingId = :userBeingId")
    int isExist(String userBeingId, Date timestamp, double temper);
}
