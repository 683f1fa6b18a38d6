package com.galdador.abeing_gateway.data.daos.communication;

import android.arch.lifecycle.LiveData;
import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import com.galdador.abeing_gateway.data.tables.communication.Communication;

import java.util.List;

/**
 * Room DAO for communicationTable; the timeline lists are oldest first.
 */
@Dao
public interface CommunicationDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(Communication communication);

    @Update(onConflict = OnConflictStrategy.REPLACE)
    int update(Communication communication);

    @Delete
    int delete(Communication communication);

    @Query("DELETE from communicationTable")
    void deleteAll();

    @Query("SELECT * FROM communicationTable ORDER BY communicationTable.timestamp")
    LiveData<List<Communication>> getAllCommData();

    @Query("SELECT * FROM communicationTable ORDER BY communicationTable.timestamp")
    List<Communication> getCommList();

    /**
     * The oldest item still waiting to upload (status STATUS_UPLOAD_ING); null when none is left.
     */
    @Query("SELECT * FROM communicationTable WHERE communicationTable.status = 1 ORDER BY communicationTable.timestamp LIMIT 1")
    Communication getUnUploadComm();
}
