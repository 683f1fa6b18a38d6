/*
 * Declares the Room queries and write operations for body water records in bodyWaterTable, and
 * Room builds the implementation from these annotations. Reads filter by user or by upload flag
 * and order by timestamp, writes replace on conflict, and isExist counts exact duplicates of a
 * user, timestamp and value.
 */
package com.galdador.abeing_gateway.data.daos.bodyComposition;

import android.arch.lifecycle.LiveData;
import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import com.galdador.abeing_gateway.data.tables.bodyComposition.BodyWater;

import java.util.Date;
import java.util.List;

@Dao
public interface BodyWaterDao {
    @Query("SELECT * FROM bodyWaterTable ORDER BY bodyWaterTable.timestamp")
    List<BodyWater> getAllBwData();

    @Query("SELECT * FROM bodyWaterTable WHERE bodyWaterTable.userBeingId = :userBeingId ORDER BY bodyWaterTable.timestamp")
    List<BodyWater> getAllBwData(String userBeingId);

    /**
     * Newest first, at most count rows whose isUploaded is 0.
     */
    @Query("SELECT * FROM bodyWaterTable WHERE bodyWaterTable.isUploaded = 0 ORDER BY bodyWaterTable.timestamp DESC LIMIT :count")
    List<BodyWater> getUnuploadedBw(int count);

    @Query("SELECT * FROM bodyWaterTable WHERE bodyWaterTable.userBeingId = :userBeingId ORDER BY bodyWaterTable.timestamp")
    LiveData<List<BodyWater>> getBodyWaterDatas(String userBeingId);

    /**
     * Newest row by timestamp across all users, not filtered by userBeingId.
     */
    @Query("SELECT * FROM bodyWaterTable ORDER BY bodyWaterTable.timestamp DESC LIMIT 1")
    BodyWater getLatestBw();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(BodyWater bodyWater);

    @Delete
    int delete(BodyWater bodyWater);

    @Update(onConflict = OnConflictStrategy.REPLACE)
    int update(BodyWater bodyWater);

    @Query("DELETE from bodyWaterTable")
    void deleteAll();

    /**
     * Returns how many rows match all three values exactly, so a result above 0 means the reading
     * is already stored.
     */
    @Query("SELECT COUNT(*) FROM bodyWaterTable WHERE bodyWaterTable.timestamp = :timestamp AND bodyWaterTable.value = :value AND bodyWaterTable.userBeingId = :userBeingId")
    int isExist(String userBeingId, Date timestamp, double value);

}
