/*
 * Declares the Room queries for dietaryDateTable, which holds per-user timestamps flagged with
 * hasClicked and hasRestored. hasData and hasRestored look up a single timestamp.
 * getHasDietaryDateList observes all of a user's dates, oldest first. getNextRestoreDate returns
 * the newest date that has been clicked but not restored. Once that row's hasRestored is no longer
 * 0, the same query returns the next older clicked date.
 */
package com.galdador.abeing_gateway.data.daos;

import android.arch.lifecycle.LiveData;
import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.galdador.abeing_gateway.data.tables.diet.DietaryDate;

import java.util.List;

@Dao
public interface DietaryDateDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(DietaryDate dietaryDate);

    /**
     * Returns the full row for an exact timestamp, or null when none exists, so a caller can test
     * whether a date is already recorded.
     */
    @Query("SELECT * FROM dietaryDateTable WHERE dietaryDateTable.timeStamp = :timeStamp AND userBeingId = :userBeingId")
    DietaryDate hasData(String userBeingId, long timeStamp);

    /**
     * The implementation yields 0 when no row matches, so 0 means either "not restored" or "no
     * such date".
     */
    @Query("SELECT hasRestored FROM dietaryDateTable WHERE dietaryDateTable.timeStamp = :timeStamp AND userBeingId = :userBeingId")
    int hasRestored(String userBeingId, long timeStamp);

    // live data
    @Query("SELECT * FROM dietaryDateTable WHERE userBeingId = :userBeingId ORDER BY timeStamp ASC")
    LiveData<List<DietaryDate>> getHasDietaryDateList(String userBeingId);

    /**
     * Only rows with hasClicked = 1 and hasRestored = 0 qualify. DESC with LIMIT 1 picks the
     * latest of them, or null if none.
     */
    @Query("SELECT * FROM dietaryDateTable WHERE userBeingId = :userBeingId  AND hasClicked = 1 AND hasRestored = 0 ORDER BY timeStamp DESC LIMIT 1 ")
    DietaryDate getNextRestoreDate(String userBeingId);

    @Delete
    void delete(DietaryDate dietaryDate);

    @Query("DELETE from dietaryDateTable")
    void deleteAll();

    /**
     * Removes only this user's dates. deleteAll removes the dates of every user.
     */
    @Query("DELETE FROM dietaryDateTable WHERE dietaryDateTable.userBeingId = :userBeingId")
    void deleteDietaryDateByUserId(String userBeingId);

}
