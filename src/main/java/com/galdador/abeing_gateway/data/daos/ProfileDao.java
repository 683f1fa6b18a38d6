/*
 * Declares the Room queries for profileTable. memberType separates the owner's own profile
 * (memberType at most 1) from other members, where 2 is following, 3 is follower and 4 is both.
 * Owner lookups take the row with the highest id. Follower and following lists treat 4 as
 * belonging to both. getMemberLatestUpdate merges timestamps from five per-user tables to report
 * the most recent entry for a member.
 */
package com.galdador.abeing_gateway.data.daos;

import android.arch.lifecycle.LiveData;
import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.galdador.abeing_gateway.data.tables.Profile;

import java.util.List;

@Dao
public interface ProfileDao {

    /**
     * REPLACE swaps out any profile that clashes on a key, and the new row id is returned.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(Profile profile);

    // Livedata
    @Query("SELECT * FROM profileTable WHERE profileTable.memberType <= 1 ORDER BY profileTable.id DESC LIMIT 1")
    LiveData<Profile> getProfileLiveData();

    /**
     * The same query as the LiveData version but run synchronously. The owner row with the highest
     * id wins, and the result is null if there is none.
     */
    @Query("SELECT * FROM profileTable WHERE profileTable.memberType <= 1 ORDER BY profileTable.id DESC LIMIT 1")
    Profile getProfile();

    /**
     * Matches a member by userBeingId rather than by the local row id.
     */
    @Query("SELECT * FROM profileTable WHERE profileTable.userBeingId =:id")
    Profile getProfileByBeingId(String id);

    @Query("SELECT * FROM profileTable WHERE profileTable.id =:id")
    Profile getProfileById(long id);

    @Query("SELECT * FROM profileTable WHERE profileTable.id =:id")
    LiveData<Profile> getLiveDataProfileById(long id);

    // memberType: 2 following, 3 follower, 4 both
    @Query("SELECT * FROM profileTable WHERE profileTable.memberType > 1 ORDER BY profileTable.id")
    List<Profile> getFollowingAndFollower();

    /**
     * Followers are rows with memberType 3 or 4, in id order.
     */
    @Query("SELECT * FROM profileTable WHERE profileTable.memberType = 3 OR profileTable.memberType = 4 ORDER BY profileTable.id")
    LiveData<List<Profile>> getFollowerLiveData();

    /**
     * Following are rows with memberType 2 or 4, so a memberType of 4 also appears in the follower
     * list.
     */
    @Query("SELECT * FROM profileTable WHERE profileTable.memberType = 2 OR profileTable.memberType = 4 ORDER BY profileTable.id")
    LiveData<List<Profile>> getFollowingLiveData();

    /**
     * UNION merges the timestamps from bgTable, bpmTable, dietaryDateTable, abMsgTable and
     * trackerTable for one user and drops repeats. DESC with LIMIT 1 keeps only the largest; for
     * example, values 1000, 3000 and 2000 yield 3000. SQLite compares column names without regard
     * to case, so timeStamp and timestamp refer to the same column.
     */
    @Query("SELECT bgTable.timestamp FROM bgTable WHERE bgTable.userBeingId = :userBeingId " +
            "UNION SELECT bpmTable.timestamp FROM bpmTable " +
            " WHERE bpmTable.userBeingId = :userBeingId " +
            "UNION SELECT dietaryDateTable.timeStamp FROM dietaryDateTable " +
            "WHERE dietaryDateTable.userBeingId = :userBeingId " +
            "UNION SELECT abMsgTable.timeStamp FROM abMsgTable " +
            "WHERE abMsgTable.userBeingId = :userBeingId " +
            "UNION SELECT trackerTable.timeStamp FROM trackerTable " +
            "WHERE trackerTable.userBeingId = :userBeingId " +
            "GROUP BY timestamp ORDER BY timestamp DESC LIMIT 1")
    LiveData<Long> getMemberLatestUpdate(String userBeingId);


    /**
     * Removes a single member's profile by userBeingId; deleteAll below empties the whole table.
     */
    @Query("DELETE FROM profileTable WHERE profileTable.userBeingId = :userBeingId")
    void deleteProfile(String userBeingId);

    @Query("DELETE from profileTable")
    void deleteAll();
}
