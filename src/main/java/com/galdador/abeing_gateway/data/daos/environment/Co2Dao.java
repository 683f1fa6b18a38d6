/*
 * Declares the reads and writes on co2Table that Co2Dao_Impl carries out: full reads ordered by
 * timestamp, a capped batch of rows with isUploaded 0, a three-value duplicate count, and
 * single-row insert, delete and update, where insert and update replace conflicting rows.
 */
package com.galdador.abeing_gateway.data.daos.environment;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import com.galdador.abeing_gateway.data.tables.environment.Co2;

import java.util.Date;
import java.util.List;

@Dao
public interface Co2Dao {
    @Query("SELECT * FROM co2Table ORDER BY co2Table.timestamp")
    List<Co2> getAllCo2Data();

    @Query("SELECT * FROM co2Table ORDER BY co2Table.id DESC LIMIT(1)")
    Co2 getLastCo2Data();

    /**
     * Newest timestamps come first, so when more than count rows are pending, the oldest ones are
     * left for a later call.
     */
    @Query("SELECT * FROM co2Table WHERE co2Table.isUploaded = 0 ORDER BY co2Table.timestamp DESC LIMIT :count")
    List<Co2> getUnuploadedCo2(int count);

    /**
     * Returns how many rows match all three values at once; a nonzero result means the reading is
     * already stored.
     */
    @Query("SELECT COUNT(*) FROM co2Table WHERE co2Table.timestamp = :timestamp AND co2Table.co2 = :co2 AND co2Table.userBeingId = :userBeingId")
    int isExist(String userBeingId, Date timestamp, int co2);

    @Query("DELETE from co2Table")
    void deleteAll();

    @Query("SELECT * FROM co2Table WHERE co2Table.userBeingId = :userBeingId ORDER BY co2Table.timestamp")
    List<Co2> getAllCo2Data(String userBeingId);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(Co2 co2);

    @Delete
    int delete(Co2 co2);

    @Update(onConflict = OnConflictStrategy.REPLACE)
    int update(Co2 co2);
}
