/*
 * Declares the muscle-mass queries and writes as a Room DAO, from which Room builds an
 * implementation. The read methods return rows from `muscleMassTable`, either for one user or for
 * all users, and `getMuscleMassDatas` returns `LiveData` that updates when the table changes.
 */
package com.galdador.abeing_gateway.data.daos.bodyComposition;

import android.arch.lifecycle.LiveData;
import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import com.galdador.abeing_gateway.data.tables.bodyComposition.MuscleMass;

import java.util.Date;
import java.util.List;

@Dao
public interface MuscleMassDao {
    @Query("SELECT * FROM muscleMassTable WHERE muscleMassTable.userBeingId = :userBeingId ORDER BY muscleMassTable.timestamp")
    LiveData<List<MuscleMass>> getMuscleMassDatas(String userBeingId);

    @Query("SELECT * FROM muscleMassTable WHERE muscleMassTable.userBeingId = :userBeingId ORDER BY muscleMassTable.timestamp")
    List<MuscleMass> getAllMmData(String userBeingId);
    @Query("SELECT * FROM muscleMassTable ORDER BY muscleMassTable.timestamp")
    List<MuscleMass> getAllMmData();
    /**
     * Returns the newest rows with `isUploaded` 0, at most `count` of them.
     */
    @Query("SELECT * FROM muscleMassTable WHERE muscleMassTable.isUploaded = 0 ORDER BY muscleMassTable.timestamp DESC LIMIT :count")
    public List<MuscleMass> getUnuploadedMm(int count);
    /**
     * Returns null when the table is empty.
     */
    @Query("SELECT * FROM muscleMassTable ORDER BY muscleMassTable.timestamp DESC LIMIT 1")
    public MuscleMass getLatestMm();
    /**
     * Matches only an exact timestamp, value and user; a null argument yields 0.
     */
    @Query("SELECT COUNT(*) FROM muscleMassTable WHERE muscleMassTable.timestamp = :timestamp AND muscleMassTable.value = :value AND muscleMassTable.userBeingId = :userBeingId")
    public int isExist(String userBeingId, Date timestamp, double value);

    /**
     * REPLACE overwrites any row that conflicts on a unique constraint, and the method returns the
     * row id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public long insert(MuscleMass muscleMassData);
    @Delete
    public int delete(MuscleMass muscleMassData);
    /**
     * Returns the number of rows changed, 0 when no row has this id.
     */
    @Update(onConflict = OnConflictStrategy.REPLACE)
    public int update(MuscleMass muscleMassData);
    @Query("DELETE from muscleMassTable")
    void deleteAll();
}
