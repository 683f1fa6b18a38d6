/*
 * Declares the Room contract for weightTable. Insert and update replace a conflicting row, and
 * delete matches by the entity's key. The queries return a user's rows oldest first (as LiveData
 * or a list), all rows, the newest unuploaded rows up to a count, the newest row overall or for
 * one device address, and a count of rows matching user, time and weight.
 */
package com.galdador.abeing_gateway.data.daos.bodyComposition;

import android.arch.lifecycle.LiveData;
import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import com.galdador.abeing_gateway.data.tables.bodyComposition.Weight;

import java.util.Date;
import java.util.List;

@Dao
public interface WeightDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(Weight weight);

    @Delete
    int delete(Weight weight);

    @Update(onConflict = OnConflictStrategy.REPLACE)
    int update(Weight weight);

    @Query("DELETE from weightTable")
    void deleteAll();

    @Query("SELECT * FROM weightTable WHERE weightTable.userBeingId = :userBeingId ORDER BY weightTable.timestamp")
    LiveData<List<Weight>> getWeightDatas(String userBeingId);

    @Query("SELECT * FROM weightTable ORDER BY weightTable.timestamp")
    List<Weight> getAllWeightData();

    @Query("SELECT * FROM weightTable WHERE weightTable.userBeingId = :userBeingId ORDER BY weightTable.timestamp")
    List<Weight> getAllWeightData(String userBeingId);

    @Query("SELECT * FROM weightTable WHERE weightTable.isUploaded = 0 ORDER BY weightTable.timestamp DESC LIMIT :count")
    List<Weight> getUnuploadedWeight(int count);

    @Query("SELECT * FROM weightTable ORDER BY weightTable.timestamp DESC LIMIT 1")
    Weight getLatestWeight();

    /**
     * A null macAddress matches nothing, because = NULL is never true in SQL, so the result is
     * null.
     */
    @Query("SELECT * FROM weightTable WHERE weightTable.macAddress = :macAddress ORDER BY weightTable.timestamp DESC LIMIT 1")
    Weight getLatestWeight(String macAddress);

    /**
     * Returns a count rather than a flag, so duplicate rows can make it greater than 1. The weight
     * is compared as an exact double.
     */
    @Query("SELECT COUNT(*) FROM weightTable WHERE weightTable.timestamp = :timestamp AND weightTable.weight = :weight AND weightTable.userBeingId = :userBeingId")
    int isExist(String userBeingId, Date timestamp, double weight);
}
