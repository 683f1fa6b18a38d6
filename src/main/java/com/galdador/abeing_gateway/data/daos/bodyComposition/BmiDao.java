package com.galdador.abeing_gateway.data.daos.bodyComposition;

import android.arch.lifecycle.LiveData;
import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import com.galdador.abeing_gateway.data.tables.bodyComposition.Bmi;

import java.util.Date;
import java.util.List;

/**
 * Room generates the implementation from these annotations, in the same pattern as the Bfp DAO:
 * parameters are bound by name, and rows come back in timestamp order.
 */
@Dao
public interface BmiDao {
    /**
     * Insert a Bmi into the table.
     * @param bmi the Bmi to insert
     * @return the new rowId.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(Bmi bmi);

    /**
     * Update data in the Bmi
     * @param bmi the data to update
     * @return the number of data updated.
     */
    @Update(onConflict = OnConflictStrategy.REPLACE)
    int update(Bmi bmi);

    /**
     * Delete a Bmi.
     * @param bmi the data to delete
     * @return the number of data deleted.
     */
    @Delete
    int delete(Bmi bmi);

    /**
     * Delete all Bmi
     */
    @Query("DELETE from bmiTable")
    void deleteAll();


    /**
     * Query all Bmis of the user order by timestamp.
     * @return all Bmis of the user.
     */
    @Query("SELECT * FROM bmiTable " +
            "WHERE bmiTable.userBeingId = :userBeingId " +
            "ORDER BY bmiTable.timestamp")
    LiveData<List<Bmi>> getBmiDatas(String userBeingId);

    /**
     * Query all Bmis of the user order by timestamp.
     * @return all Bmis of the user.
     */
    @Query("SELECT * FROM bmiTable " +
            "WHERE bmiTable.userBeingId = :userBeingId " +
            "ORDER BY bmiTable.timestamp")
    List<Bmi> getAllBmiData(String userBeingId);

    /**
     * Query all Bmis order by timestamp.
     * @return all Bmis.
     */
    @Query("SELECT * FROM bmiTable " +
            "ORDER BY bmiTable.timestamp")
    List<Bmi> getAllBmiData();

    /**
     * Get the first N unuploaded Bmi.
     * @param count The max received data size.
     * @return return the N unuploaded data order by timestamp.
     */
    @Query("SELECT * FROM bmiTable " +
            "WHERE bmiTable.isUploaded = 0 " +
            "ORDER BY bmiTable.timestamp DESC " +
            "LIMIT :count")
    List<Bmi> getUnuploadedBmi(int count);

    /**
     * Get the latest Bmi.
     * @return Latest Bmi.
     */
    @Query("SELECT * FROM bmiTable " +
            "ORDER BY bmiTable.timestamp DESC " +
            "LIMIT 1")
    Bmi getLatestBmi();

    /**
     * Check whether the Bmi exist.
     * @param timestamp timestamp of Bmi.
     * @param bmi bmi value to check.
     * @param userBeingId userBeingId of Bmi.
     * @return How many the matched Bmi exist.
     */
    @Query("SELECT COUNT(*) FROM bmiTable " +
            "WHERE bmiTable.timestamp = :timestamp " +
            "AND bmiTable.bmi = :bmi " +
            "AND bmiTable.userBeingId = :userBeingId")
    int isExist(String userBeingId, Date timestamp, double bmi);
}
