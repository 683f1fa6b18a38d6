/*
 * Declares the Room data access contract for the BMR table: inserting and updating with
 * replacement on conflict, deleting by key, clearing the table, per-user and all-user reads
 * ordered by timestamp, a duplicate-count check and the newest pending uploads. Room supplies the
 * implementation from these annotations.
 */
package com.galdador.abeing_gateway.data.daos.bodyComposition;

import android.arch.lifecycle.LiveData;
import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import com.galdador.abeing_gateway.data.tables.bodyComposition.Bmr;

import java.util.Date;
import java.util.List;

@Dao
public interface BmrDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(Bmr bmr);

    @Delete
    int delete(Bmr bmr);

    @Update(onConflict = OnConflictStrategy.REPLACE)
    int update(Bmr bmr);

    @Query("DELETE from bmrTable")
    void deleteAll();

    @Query("SELECT * FROM bmrTable WHERE bmrTable.userBeingId = :userBeingId ORDER BY bmrTable.timestamp")
    LiveData<List<Bmr>> getBmrDatas(String userBeingId);

    @Query("SELECT * FROM bmrTable WHERE bmrTable.userBeingId = :userBeingId ORDER BY bmrTable.timestamp")
    List<Bmr> getAllBmrData(String userBeingId);

    @Query("SELECT * FROM bmrTable ORDER BY bmrTable.timestamp")
    List<Bmr> getAllBmrData();

    /**
     * SQLite treats identifiers as case-insensitive, so bmrtable and bmrTable name the same table.
     * bmr is compared as an integer, and arguments are bound by name rather than by parameter
     * order.
     */
    @Query("SELECT COUNT(*) FROM bmrtable WHERE bmrtable.timestamp = :timestamp AND bmrtable.bmr = :bmr AND bmrTable.userBeingId = :userBeingId")
    int isExist(String userBeingId, Date timestamp, int bmr);

    /**
     * Newest first across all users; a negative count means no limit in SQLite.
     */
    @Query("SELECT * FROM bmrtable WHERE bmrtable.isUploaded = 0 ORDER BY bmrtable.timestamp DESC LIMIT :count")
    List<Bmr> getUnuploadedBmr(int count);

    @Query("SELECT * FROM bmrtable ORDER BY bmrtable.timestamp DESC LIMIT 1")
    Bmr getLatestBmr();
}
