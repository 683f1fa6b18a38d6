/*
 * Declares the Room queries for dietary records in dietaryTable. Every read and every per-user
 * delete filters by userBeingId, and deleteAll clears every user's rows. Inserts and updates
 * replace a conflicting row. getDietaryRecords returns an observable list with the newest meal
 * first. getUnuploadedDietaryRecord hands out rows whose isUploaded is 0 in batches of count. The
 * two getDietary lookups find a single row by exact mealTime, and one of them also matches
 * commentKey.
 */
package com.galdador.abeing_gateway.data.daos;

import android.arch.lifecycle.LiveData;
import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import com.galdador.abeing_gateway.data.tables.diet.DietaryRecord;

import java.util.List;

@Dao
public interface DietaryDao {

    /**
     * With REPLACE, a row that clashes on a key is removed and this record goes in its place; the
     * returned long is the new row id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(DietaryRecord record);

    /**
     * Returns the number of rows changed, so 0 means no row matched the record's key.
     */
    @Update(onConflict = OnConflictStrategy.REPLACE)
    int update(DietaryRecord record);

    // mealTime is a UTC timestamp in milliseconds
    // strftime('%Y-%j', timestamp/1000, 'unixepoch', 'localtime') AS year_doy
    @Query("SELECT COUNT(dietaryTable.mealTime) FROM dietaryTable " +
            "WHERE strftime('%Y-%j', dietaryTable.mealTime/1000, 'unixepoch', 'localtime') = :strfToday AND userBeingId = :userBeingId ")
    int getOneDayDietaryRecordsCount(String strfToday, String userBeingId);

    /**
     * Sorted by mealTime descending, so the most recent meal comes first.
     */
    @Query("SELECT * FROM dietaryTable WHERE  userBeingId = :userBeingId ORDER BY dietaryTable.mealTime DESC")
    LiveData<List<DietaryRecord>> getDietaryRecords(String userBeingId);

    /**
     * Sorted by id ascending and capped by count, so repeated calls return the oldest rows not yet
     * uploaded.
     */
    @Query("SELECT * FROM dietaryTable WHERE dietaryTable.isUploaded = 0 AND userBeingId = :userBeingId ORDER BY dietaryTable.id ASC LIMIT :count")
    List<DietaryRecord> getUnuploadedDietaryRecord(int count, String userBeingId);

    /**
     * Matches mealTime exactly. If the user has no row at that time, Room returns null; if several
     * rows share it, only the first row from the cursor is used.
     */
    @Query("SELECT * FROM dietaryTable WHERE (dietaryTable.mealTime = :dietTime AND userBeingId = :userBeingId )")
    DietaryRecord getDietary(long dietTime, String userBeingId);

    /**
     * Same lookup with commentKey added as a third condition, which separates records that share a
     * mealTime.
     */
    @Query("SELECT * FROM dietaryTable WHERE (dietaryTable.mealTime = :dietTime AND dietaryTable.commentKey = :commentKey AND userBeingId = :userBeingId )")
    DietaryRecord getDietary(long dietTime, String commentKey, String userBeingId);


    @Delete
    void delete(DietaryRecord record);

    @Query("DELETE from dietaryTable")
    void deleteAll();

    /**
     * Clears only the given user's rows, unlike deleteAll above.
     */
    @Query("DELETE FROM dietaryTable WHERE dietaryTable.userBeingId = :userBeingId")
    void deleteDietaryByUserId(String userBeingId);

}
