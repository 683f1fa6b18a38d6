package com.galdador.abeing_gateway.data.daos.activity;

import android.arch.lifecycle.LiveData;
import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import com.galdador.abeing_gateway.data.tables.activity.Step;
import com.galdador.abeing_gateway.history.HistoryItem;

import java.util.Date;
import java.util.List;

@Dao
public interface StepDao {
    /**
     * insert step info to stepTable
     * @param step a step info
     * @return row id of inserted step
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(Step step);

    /**
     * delete step info from stepTable
     * @param step see above
     * @return number of deleted rows
     */
    @Delete
    int delete(Step step);

    /**
     * update step info in stepTable
     * @param step see above
     * @return number of updated rows
     */
    @Update(onConflict = OnConflictStrategy.REPLACE)
    int update(Step step);

    /**
     * delete all in step table
     */
    @Query("DELETE from stepTable")
    void deleteAll();

    /**
     * get live step data from stepTable for observing
     * @param userBeingId user's being id
     * @return all step data of the user in stepTable
     */
    @Query("SELECT * FROM stepTable WHERE stepTable.userBeingId = :userBeingId ORDER BY stepTable.timestamp")
    LiveData<List<Step>> getStepDatas(String userBeingId);

    /**
     * get all step data from stepTable
     * @param userBeingId user's being id
     * @return all step data of the user in stepTable
     */
    @Query("SELECT * FROM stepTable WHERE stepTable.userBeingId = :userBeingId ORDER BY stepTable.timestamp")
    List<Step> getAllStepData(String userBeingId);

    /**
     * get all step data from stepTable
     * @return all step data in stepTable
     */
    @Query("SELECT * FROM stepTable ORDER BY stepTable.timestamp")
    List<Step> getAllStepData();

    /**
     * get average steps of the given user being group by month.
     * @param userBeingId user's being id
     */
    @Query("SELECT strftime('%Y-%m', stepTable.timestamp/1000, 'unixepoch') AS month, AVG(stepTable.step) AS value " +
            "FROM stepTable WHERE stepTable.userBeingId = :userBeingId " +
            "GROUP BY month " +
            "ORDER BY month DESC")
    List<HistoryItem.GroupByMonth> getStepDataGroupByMonth(String userBeingId);

    /**
     * get average steps of all user being group by month.
     */
    @Query("SELECT strftime('%Y-%m', stepTable.timestamp/1000, 'unixepoch') AS month, AVG(stepTable.step) AS value " +
            "FROM stepTable " +
            "GROUP BY month " +
            "ORDER BY month DESC")
    List<HistoryItem.GroupByMonth> getStepDataGroupByMonth();

    /**
     * get at most count un-uploaded records, newest first
     * @param count number of records to read
     * @return data
     */
    @Query("SELECT * FROM stepTable WHERE stepTable.isUploaded = 0 ORDER BY stepTable.timestamp DESC LIMIT :count")
    List<Step> getUnuploadedStep(int count);

    /**
     * check the exist of the record with specific timestamp and at least the given step.
     * @param timestamp the timestamp
     * @param userBeingId user's being id
     * @return  the record number with the specific timestamp and step in database
     */
    @Query("SELECT COUNT(*) FROM stepTable WHERE stepTable.timestamp = :timestamp AND stepTable.step >= :step AND stepTable.userBeingId = :userBeingId")
    int isExist(String userBeingId, Date timestamp, int step);
}
