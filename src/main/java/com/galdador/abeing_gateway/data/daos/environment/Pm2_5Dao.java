/*
 * Declares Room access to PM2.5 readings in pm2_5Table: REPLACE inserts and updates, deletion by
 * entity, full or per-user lists in timestamp order, the newest unuploaded rows, a bulk delete,
 * and a count of rows that match a timestamp, value and user.
 */
package com.galdador.abeing_gateway.data.daos.environment;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import com.galdador.abeing_gateway.data.tables.environment.Pm2_5;

import java.util.Date;
import java.util.List;

@Dao
public interface Pm2_5Dao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(Pm2_5 pm2_5);

    @Delete
    int delete(Pm2_5 pm2_5);

    @Update(onConflict = OnConflictStrategy.REPLACE)
    int update(Pm2_5 pm2_5);

    @Query("SELECT * FROM pm2_5Table ORDER BY pm2_5Table.timestamp")
    List<Pm2_5> getAllPm25Data();

    @Query("SELECT * FROM pm2_5Table WHERE pm2_5Table.userBeingId = :userBeingId ORDER BY pm2_5Table.timestamp")
    List<Pm2_5> getAllPm25Data(String userBeingId);

    /**
     * Returns rows with isUploaded 0, newest first; a count of 10 returns at most the ten latest.
     */
    @Query("SELECT * FROM pm2_5Table WHERE pm2_5Table.isUploaded = 0 ORDER BY pm2_5Table.timestamp DESC LIMIT :count")
    List<Pm2_5> getUnuploadedPm25(int count);

    @Query("DELETE from pm2_5Table")
    void deleteAll();

    /**
     * Returns 0 whenever any argument is null, because `= NULL` never matches.
     */
    @Query("SELECT COUNT(*) FROM pm2_5Table WHERE pm2_5Table.timestamp = :timestamp AND pm2_5Table.pm2_5 = :pm2_5 AND pm2_5Table.userBeingId = :userBeingId")
    int isExist(String userBeingId, Date timestamp, int pm2_5);

}
