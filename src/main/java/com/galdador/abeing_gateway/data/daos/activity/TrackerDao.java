package com.galdador.abeing_gateway.data.daos.activity;

import android.arch.lifecycle.LiveData;
import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import com.galdador.abeing_gateway.data.tables.activity.Tracker;

import java.util.List;

@Dao
public interface TrackerDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(Tracker trackers);

    @Delete
    int delete(Tracker trackers);

    @Update(onConflict = OnConflictStrategy.REPLACE)
    int update(Tracker trackers);

    @Query("DELETE from trackerTable")
    void deleteAll();

    /**
     * date is in the year-dayOfYear form, for example 2024-075.
     */
    @Query("SELECT * FROM trackerTable WHERE trackerTable.userBeingId = :userBeingId AND strftime('%Y-%j', trackerTable.timestamp/1000, 'unixepoch', 'localtime') LIKE :date  ORDER BY trackerTable.timestamp ASC")
    List<Tracker> getTrackerDatas(String userBeingId, String date);

    @Query("SELECT * FROM trackerTable WHERE trackerTable.userBeingId = :userBeingId AND strftime('%Y-%j', trackerTable.timestamp/1000, 'unixepoch', 'localtime') LIKE :date  ORDER BY trackerTable.timestamp ASC")
    LiveData<List<Tracker>> getTrackerLiveData(String userBeingId, String date);

    @Query("SELECT * FROM trackerTable WHERE trackerTable.userBeingId = :userBeingId AND trackerTable.timestamp = :timestamp")
    Tracker getTrackerData(String userBeingId, long timestamp);

    @Query("SELECT * FROM trackerTable WHERE trackerTable.userBeingId = :userBeingId AND trackerTable.boundary = -999 AND trackerTable.isSynced = 0")
    List<Tracker> getUnuploadTrackers(String userBeingId);
}
