/*
 * Declares the Room queries on abMsgTable that AbMsgDao_Impl carries out. They cover a replacing
 * insert, a full delete, LiveData lists of messages newest first for one user or for all, and a
 * one-shot lookup of the latest message.
 */
package com.galdador.abeing_gateway.data.daos.familySharing;

import android.arch.lifecycle.LiveData;
import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.galdador.abeing_gateway.data.tables.familySharing.AbnormalMsg;

import java.util.List;

@Dao
public interface AbMsgDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(AbnormalMsg abnormalMsg);

    @Query("DELETE from abMsgTable")
    void deleteAll();

    @Query("SELECT * FROM abMsgTable WHERE userBeingId = :userBeingId ORDER BY abMsgTable.timeStamp DESC")
    LiveData<List<AbnormalMsg>> getAbMsgs(String userBeingId);

    @Query("SELECT * FROM abMsgTable ORDER BY abMsgTable.timeStamp DESC")
    LiveData<List<AbnormalMsg>> getAllAbMsgs();


    /**
     * Returns the single newest row for this user and strId pair, or null when no row matches.
     */
    @Query("SELECT * FROM abMsgTable WHERE abMsgTable.userBeingId = :userBeingId AND abMsgTable.strId = :strId " +
            "ORDER BY abMsgTable.timeStamp DESC LIMIT 1")
    AbnormalMsg getAbMsgLatestTime(String userBeingId, String strId);

}
