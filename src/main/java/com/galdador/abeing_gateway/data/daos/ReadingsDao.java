/*
 * Declares the Room queries for readingsTable, where each row holds a timestamp, a dataType, a
 * data string and a modelName. insert replaces any conflicting row. getLatestData observes every
 * row sorted by dataType. getLatestDataTime reads back the timestamp stored for a single type.
 */
package com.galdador.abeing_gateway.data.daos;

import android.arch.lifecycle.LiveData;
import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.galdador.abeing_gateway.data.tables.ReadingsData;

import java.util.List;

@Dao
public interface ReadingsDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(ReadingsData readingsData);

    @Query("DELETE from readingsTable")
    void deleteAll();

    /** Get the latest reading of each data type; not filtered by userBeingId. */
    @Query("SELECT * FROM readingsTable ORDER BY readingsTable.dataType")
    LiveData<List<ReadingsData>> getLatestData();

    /**
     * The implementation returns the first matching row's timestamp, or 0 if the type has no
     * reading.
     */
    @Query("SELECT readingsTable.timestamp FROM readingsTable WHERE readingsTable.dataType = :dataType")
    long getLatestDataTime(int dataType);

}
