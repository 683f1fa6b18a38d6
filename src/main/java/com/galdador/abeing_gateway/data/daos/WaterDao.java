/*
 * Declares the Room queries for water records in waterTable. Reads filter by userBeingId, and
 * there are deletes for one user or for all users. getWaterRecords observes a user's records
 * newest first. getUnuploadedWaterRecord returns up to count rows whose isUploaded is 0, oldest
 * timestamp first, for batch upload. getWaterRecord finds a single record by its exact timestamp.
 */
package com.galdador.abeing_gateway.data.daos;

import android.arch.lifecycle.LiveData;
import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.galdador.abeing_gateway.data.tables.diet.WaterRecord;

import java.util.List;

@Dao
public interface WaterDao {

    /**
     * REPLACE swaps out a conflicting record, and the new row id is returned.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(WaterRecord record);

    @Query("SELECT * FROM waterTable WHERE userBeingId = :userBeingId ORDER BY waterTable.timeStamp DESC")
    LiveData<List<WaterRecord>> getWaterRecords(String userBeingId);

    /**
     * Unlike the dietary batch query, which sorts by id, this one sorts by timeStamp ascending, so
     * the earliest records go out first.
     */
    @Query("SELECT * FROM waterTable WHERE waterTable.isUploaded = 0 AND userBeingId = :userBeingId ORDER BY waterTable.timeStamp ASC LIMIT :count")
    List<WaterRecord> getUnuploadedWaterRecord(int count, String userBeingId);

    @Query("DELETE from waterTable")
    void deleteAll();

    /**
     * Removes only the given user's records; deleteAll removes every user's.
     */
    @Query("DELETE FROM waterTable WHERE waterTable.userBeingId = :userBeingId")
    void deleteWaterByUserId(String userBeingId);

    /**
     * Matches timeStamp exactly and returns null when no record exists at that instant.
     */
    @Query("SELECT * FROM waterTable WHERE waterTable.timeStamp = :timStamp AND userBeingId = :userBeingId")
    WaterRecord getWaterRecord(long timStamp, String userBeingId);

}
