package com.galdador.abeing_gateway.data.daos.bodyComposition;

import android.arch.lifecycle.LiveData;
import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import com.galdador.abeing_gateway.data.tables.bodyComposition.BodyTemper;

import java.util.Date;
import java.util.List;

@Dao
public interface BodyTemperDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(BodyTemper bodyTemper);

    @Delete
    int delete(BodyTemper bodyTemper);

    @Update(onConflict = OnConflictStrategy.REPLACE)
    int update(BodyTemper bodyTemper);

    @Query("DELETE from bodyTemperTable")
    void deleteAll();

    @Query("SELECT * FROM bodyTemperTable WHERE bodyTemperTable.userBeingId = :userBeingId ORDER BY bodyTemperTable.timestamp")
    LiveData<List<BodyTemper>> getBodyTemperDatas(String userBeingId);

    @Query("SELECT * FROM bodyTemperTable WHERE bodyTemperTable.userBeingId = :userBeingId ORDER BY bodyTemperTable.timestamp")
    List<BodyTemper> getAllData(String userBeingId);

    @Query("SELECT * FROM bodyTemperTable ORDER BY bodyTemperTable.timestamp")
    List<BodyTemper> getAllData();

    @Query("SELECT * FROM bodyTemperTable WHERE bodyTemperTable.isUploaded = 0 ORDER BY bodyTemperTable.timestamp DESC LIMIT :count")
    List<BodyTemper> getUnuploadedTemper(int count);

    @Query("SELECT COUNT(*) FROM bodyTemperTable WHERE bodyTemperTable.timestamp = :timestamp AND bodyTemperTable.bodyTemper = :temper AND bodyTemperTable.userBeingId = :userBeingId")
    int isExist(String userBeingId, Date timestamp, double temper);
}
