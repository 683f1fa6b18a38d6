/*
 * Declares the same reads and writes for pm10Table that Co2Dao declares for co2Table, keyed on a
 * pm10 value instead of co2: reads in timestamp order, a capped newest-first batch of rows with
 * isUploaded 0, a three-value duplicate count, and replacing insert and update.
 */
package com.galdador.abeing_gateway.data.daos.environment;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import com.galdador.abeing_gateway.data.tables.environment.Pm10;

import java.util.Date;
import java.util.List;

@Dao
public interface Pm10Dao {
    @Query("SELECT * FROM pm10Table ORDER BY pm10Table.timestamp")
    List<Pm10> getAllPm10Data();

    /**
     * With a count of 10 and 25 pending rows, this returns the 10 rows with the latest timestamps;
     * the older 15 wait for a later call.
     */
    @Query("SELECT * FROM pm10Table WHERE pm10Table.isUploaded = 0 ORDER BY pm10Table.timestamp DESC LIMIT :count")
    List<Pm10> getUnuploadedPm10(int count);

    @Query("DELETE from pm10Table")
    void deleteAll();

    @Query("SELECT COUNT(*) FROM pm10Table WHERE pm10Table.timestamp = :timestamp AND pm10Table.pm10 = :pm10 AND pm10Table.userBeingId =:userBeingId")
    int isExist(String userBeingId, Date timestamp, int pm10);

    @Query("SELECT * FROM pm10Table WHERE pm10Table.userBeingId = :userBeingId ORDER BY pm10Table.timestamp")
    List<Pm10> getAllPm10Data(String userBeingId);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(Pm10 pm10);

    @Delete
    int delete(Pm10 pm10);

    @Update(onConflict = OnConflictStrategy.REPLACE)
    int update(Pm10 pm10);
}
