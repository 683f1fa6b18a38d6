/*
 * Implements ProfileDao over a Room database table named profileTable, plus one read that spans
 * five other tables. The constructor builds one reusable insert adapter and two reusable delete
 * statements. Each query method acquires a pooled RoomSQLiteQuery, runs it and copies each cursor
 * row, column by column, into a new Profile. Writes run inside a transaction so a thrown error
 * rolls them back. Synchronous reads close the cursor and return the query to the pool before
 * returning. LiveData reads keep their query until the LiveData object is garbage-collected and
 * re-run it whenever Room's InvalidationTracker reports a change to a watched table.
 */
package com.galdador.abeing_gateway.data.daos;
import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.SharedSQLiteStatement;

import com.galdador.abeing_gateway.data.tables.Profile;
import android.arch.lifecycle.ComputableLiveData;
import android.arch.lifecycle.LiveData;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;
import android.support.annotation.NonNull;
import java.util.Set;
import java.util.ArrayList;
import java.util.List;

/**
 * The adapter and statement fields are declared with raw types, so calling them with a Profile or
 * a String produces unchecked-conversion warnings. This annotation silences those warnings for the
 * whole class; it has no effect at run time.
 */
@SuppressWarnings("unchecked")
public class ProfileDao_Impl implements ProfileDao {
    /**
     * The one database handle every method in this class goes through, for transactions, for
     * compiling and running queries and for the invalidation tracker that drives the LiveData
     * reads. It is set once in the constructor and never replaced, so all statements built here
     * are tied to that database instance.
     */
    private final RoomDatabase __db;
    /**
     * Holds the INSERT OR REPLACE statement and the code that copies a Profile's fields into its
     * parameters. It is built once and its compiled statement is reused across insert calls rather
     * than recompiled each time. The field has a raw type, which is why insert's call into it is
     * unchecked.
     */
    private final EntityInsertionAdapter __insertionAdapterOfProfile;
    /**
     * Reusable compiled statement behind deleteProfile. A SharedSQLiteStatement hands out its
     * cached compiled statement through acquire and takes it back through release. A caller that
     * never releases would make later calls compile a fresh statement instead of reusing the
     * cached one.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteProfile;
    /**
     * Reusable compiled statement behind deleteAll. It has no parameters, so deleteAll only needs
     * to acquire it, execute it and release it.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    /**
     * Only builds the three statement holders here. Each holder's SQL comes from its createQuery
     * override, and SharedSQLiteStatement compiles that SQL when acquire is first called, not at
     * construction. The constructor itself therefore touches no table, and a mistake in the SQL
     * text only shows up on the first insert or delete.
     */
    public ProfileDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        // Anonymous EntityInsertionAdapter typed to Profile. Its two overrides must agree:
        // createQuery names 92 columns in a fixed order, and bind must fill parameters 1 through
        // 92 in that same order. Reordering one without the other would put values into the wrong
        // columns without raising an error whenever the types still fit.
        this.__insertionAdapterOfProfile = new EntityInsertionAdapter<Profile>(__db) {
            @Override
            public String createQuery() {
                // Lists the 92 profileTable columns and 92 question-mark placeholders, so the nth
                // column takes the value bound at index n; for example column 10 is height and
                // column 89 is activity_service. OR REPLACE means that a new row clashing with an
                // existing row on a primary-key or unique constraint deletes the old row and
                // inserts this one, instead of failing the insert.
                return "INSERT OR REPLACE INTO `profileTable`(`version`,`id`,`userBeingId`,`firstName`,`lastName`,`gender`,`birthday`,`phone`,`address`,`height`,`bloodType`,`weight`,`created`,`emgName`,`emgPhone`,`caregiverContact`,`caregiverLevel`,`sipUsername`,`sipPassword`,`sipHost`,`role`,`memberType`,`photoPath`,`email`,`followingCreated`,`followerCreated`,`bg_morning_l`,`bg_morning_h`,`bg_before_meal_l`,`bg_before_meal_h`,`bg_after_meal_l`,`bg_after_meal_h`,`bg_before_sleep_l`,`bg_before_sleep_h`,`bg_daybreak_l`,`bg_daybreak_h`,`time_bg_wakeup_b`,`time_bg_wakeup_e`,`time_before_breakfast_b`,`time_before_breakfast_e`,`time_after_breakfast_b`,`time_after_breakfast_e`,`time_before_lunch_b`,`time_before_lunch_e`,`time_after_lunch_b`,`time_after_lunch_e`,`time_before_dinner_b`,`time_before_dinner_e`,`time_after_dinner_b`,`time_after_dinner_e`,`time_sleep_b`,`time_sleep_e`,`time_bg_night_b`,`time_bg_night_e`,`sys_wakeup_l`,`sys_wakeup_h`,`dia_wakeup_l`,`dia_wakeup_h`,`sys_morning_l`,`sys_morning_h`,`dia_morning_l`,`dia_morning_h`,`sys_noon_l`,`sys_noon_h`,`dia_noon_l`,`dia_noon_h`,`sys_afternoon_l`,`sys_afternoon_h`,`dia_afternoon_l`,`dia_afternoon_h`,`sys_night_l`,`sys_night_h`,`dia_night_l`,`dia_night_h`,`time_bp_wake_b`,`time_bp_wake_e`,`time_morning_b`,`time_morning_e`,`time_noon_b`,`time_noon_e`,`time_afternoon_b`,`time_afternoon_e`,`time_bp_night_b`,`time_bp_night_e`,`thermomterEar`,`thermomterArmpit`,`thermomterOral`,`thermomterTemporal`,`activity_service`,`hasAbnormal`,`occurTimestamp`,`duration`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Profile value) {
                // This null-check pattern repeats for every String field. A null becomes SQL NULL
                // through bindNull, and any other value is bound as text. The read methods below
                // use getString, which returns null for a NULL column, so a null field is written
                // and read back as null rather than as an empty string.
                if (value.getVersion() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getVersion());
                }
                // The id is bound straight through bindLong with no null branch, unlike the text
                // columns above it. Whatever value the Profile holds goes into the id column as
                // written here. The getProfileById and getLiveDataProfileById lookups below later
                // match against this value.
                stmt.bindLong(2, value.getId());
                if (value.getUserBeingId() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getUserBeingId());
                }
                if (value.getFirstName() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getFirstName());
                }
                if (value.getLastName() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getLastName());
                }
                if (value.getGender() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getGender());
                }
                if (value.getBirthday() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getBirthday());
                }
                if (value.getPhone() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getPhone());
                }
                if (value.getAddress() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getAddress());
                }
                // Height is bound with bindDouble at index 10, so it is stored as a floating-point
                // value. The read methods get it back with getDouble, which keeps any fractional
                // part.
                stmt.bindDouble(10, value.getHeight());
                if (value.getBloodType() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getBloodType());
                }
                // Weight goes to index 12 as a double, and the next line puts created at index 13
                // as a long. Neither has a null branch, so whatever primitive value the Profile
                // holds is stored as is.
                stmt.bindDouble(12, value.getWeight());
                // created is bound as a 64-bit integer, and every read method restores it with
                // getLong. Values outside the int range therefore survive the round trip
                // unchanged.
                stmt.bindLong(13, value.getCreated());
                if (value.getEmgName() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.getEmgName());
                }
                if (value.getEmgPhone() == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.getEmgPhone());
                }
                if (value.getCaregiverContact() == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, value.getCaregiverContact());
                }
                if (value.getCaregiverLevel() == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindString(17, value.getCaregiverLevel());
                }
                if (value.getSipUsername() == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindString(18, value.getSipUsername());
                }
                if (value.getSipPassword() == null) {
                    stmt.bindNull(19);
                } else {
                    stmt.bindString(19, value.getSipPassword());
                }
                if (value.getSipHost() == null) {
                    stmt.bindNull(20);
                } else {
                    stmt.bindString(20, value.getSipHost());
                }
                if (value.getRole() == null) {
                    stmt.bindNull(21);
                } else {
                    stmt.bindString(21, value.getRole());
                }
                // memberType goes to index 22 as an integer. This value decides which reads can
                // see the row: 0 or 1 passes getProfile's "<= 1" filter, 2 or 4 appears in
                // getFollowingLiveData, 3 or 4 appears in getFollowerLiveData, and anything above
                // 1 appears in getFollowingAndFollower. For example, a row stored with 4 shows up
                // in both live lists and in getFollowingAndFollower, but never in getProfile.
                stmt.bindLong(22, value.getMemberType());
                if (value.getPhotoPath() == null) {
                    stmt.bindNull(23);
                } else {
                    stmt.bindString(23, value.getPhotoPath());
                }
                if (value.getEmail() == null) {
                    stmt.bindNull(24);
                } else {
                    stmt.bindString(24, value.getEmail());
                }
                // followingCreated (index 25) and followerCreated (index 26) are bound as longs
                // with no null branch. They are read back with getLong, so their full 64-bit range
                // is kept.
                stmt.bindLong(25, value.getFollowingCreated());
                stmt.bindLong(26, value.getFollowerCreated());
                // Indices 27 through 36 hold five l/h pairs of bg_* columns, all stored as
                // nullable text. A value such as a number is stored exactly as its string form,
                // with no conversion, and each pair's _l column comes directly before its _h
                // column.
                if (value.getBg_morning_l() == null) {
                    stmt.bindNull(27);
                } else {
                    stmt.bindString(27, value.getBg_morning_l());
                }
                if (value.getBg_morning_h() == null) {
                    stmt.bindNull(28);
                } else {
                    stmt.bindString(28, value.getBg_morning_h());
                }
                if (value.getBg_before_meal_l() == null) {
                    stmt.bindNull(29);
                } else {
                    stmt.bindString(29, value.getBg_before_meal_l());
                }
                if (value.getBg_before_meal_h() == null) {
                    stmt.bindNull(30);
                } else {
                    stmt.bindString(30, value.getBg_before_meal_h());
                }
                if (value.getBg_after_meal_l() == null) {
                    stmt.bindNull(31);
                } else {
                    stmt.bindString(31, value.getBg_after_meal_l());
                }
                if (value.getBg_after_meal_h() == null) {
                    stmt.bindNull(32);
                } else {
                    stmt.bindString(32, value.getBg_after_meal_h());
                }
                if (value.getBg_before_sleep_l() == null) {
                    stmt.bindNull(33);
                } else {
                    stmt.bindString(33, value.getBg_before_sleep_l());
                }
                if (value.getBg_before_sleep_h() == null) {
                    stmt.bindNull(34);
                } else {
                    stmt.bindString(34, value.getBg_before_sleep_h());
                }
                if (value.getBg_daybreak_l() == null) {
                    stmt.bindNull(35);
                } else {
                    stmt.bindString(35, value.getBg_daybreak_l());
                }
                if (value.getBg_daybreak_h() == null) {
                    stmt.bindNull(36);
                } else {
                    stmt.bindString(36, value.getBg_daybreak_h());
                }
                // Indices 37 through 54 hold nine b/e pairs of time_* text columns. Each _b column
                // directly precedes its _e column, and every value can be null. No format is
                // checked here, so any string the Profile holds is stored verbatim.
                if (value.getTime_bg_wakeup_b() == null) {
                    stmt.bindNull(37);
                } else {
                    stmt.bindString(37, value.getTime_bg_wakeup_b());
                }
                if (value.getTime_bg_wakeup_e() == null) {
                    stmt.bindNull(38);
                } else {
                    stmt.bindString(38, value.getTime_bg_wakeup_e());
                }
                if (value.getTime_before_breakfast_b() == null) {
                    stmt.bindNull(39);
                } else {
                    stmt.bindString(39, value.getTime_before_breakfast_b());
                }
                if (value.getTime_before_breakfast_e() == null) {
                    stmt.bindNull(40);
                } else {
                    stmt.bindString(40, value.getTime_before_breakfast_e());
                }
                if (value.getTime_after_breakfast_b() == null) {
                    stmt.bindNull(41);
                } else {
                    stmt.bindString(41, value.getTime_after_breakfast_b());
                }
                if (value.getTime_after_breakfast_e() == null) {
                    stmt.bindNull(42);
                } else {
                    stmt.bindString(42, value.getTime_after_breakfast_e());
                }
                if (value.getTime_before_lunch_b() == null) {
                    stmt.bindNull(43);
                } else {
                    stmt.bindString(43, value.getTime_before_lunch_b());
                }
                if (value.getTime_before_lunch_e() == null) {
                    stmt.bindNull(44);
                } else {
                    stmt.bindString(44, value.getTime_before_lunch_e());
                }
                if (value.getTime_after_lunch_b() == null) {
                    stmt.bindNull(45);
                } else {
                    stmt.bindString(45, value.getTime_after_lunch_b());
                }
                if (value.getTime_after_lunch_e() == null) {
                    stmt.bindNull(46);
                } else {
                    stmt.bindString(46, value.getTime_after_lunch_e());
                }
                if (value.getTime_before_dinner_b() == null) {
                    stmt.bindNull(47);
                } else {
                    stmt.bindString(47, value.getTime_before_dinner_b());
                }
                if (value.getTime_before_dinner_e() == null) {
                    stmt.bindNull(48);
                } else {
                    stmt.bindString(48, value.getTime_before_dinner_e());
                }
                if (value.getTime_after_dinner_b() == null) {
                    stmt.bindNull(49);
                } else {
                    stmt.bindString(49, value.getTime_after_dinner_b());
                }
                if (value.getTime_after_dinner_e() == null) {
                    stmt.bindNull(50);
                } else {
                    stmt.bindString(50, value.getTime_after_dinner_e());
                }
                if (value.getTime_sleep_b() == null) {
                    stmt.bindNull(51);
                } else {
                    stmt.bindString(51, value.getTime_sleep_b());
                }
                if (value.getTime_sleep_e() == null) {
                    stmt.bindNull(52);
                } else {
                    stmt.bindString(52, value.getTime_sleep_e());
                }
                if (value.getTime_bg_night_b() == null) {
                    stmt.bindNull(53);
                } else {
                    stmt.bindString(53, value.getTime_bg_night_b());
                }
                if (value.getTime_bg_night_e() == null) {
                    stmt.bindNull(54);
                } else {
                    stmt.bindString(54, value.getTime_bg_night_e());
                }
                // Indices 55 through 74 hold the sys_* and dia_* columns, twenty text values in
                // total. For each named period the order is sys_l, sys_h, dia_l, dia_h; for
                // example wakeup uses 55 to 58 and morning uses 59 to 62. All of them can be null.
                if (value.getSys_wakeup_l() == null) {
                    stmt.bindNull(55);
                } else {
                    stmt.bindString(55, value.getSys_wakeup_l());
                }
                if (value.getSys_wakeup_h() == null) {
                    stmt.bindNull(56);
                } else {
                    stmt.bindString(56, value.getSys_wakeup_h());
                }
                if (value.getDia_wakeup_l() == null) {
                    stmt.bindNull(57);
                } else {
                    stmt.bindString(57, value.getDia_wakeup_l());
                }
                if (value.getDia_wakeup_h() == null) {
                    stmt.bindNull(58);
                } else {
                    stmt.bindString(58, value.getDia_wakeup_h());
                }
                if (value.getSys_morning_l() == null) {
                    stmt.bindNull(59);
                } else {
                    stmt.bindString(59, value.getSys_morning_l());
                }
                if (value.getSys_morning_h() == null) {
                    stmt.bindNull(60);
                } else {
                    stmt.bindString(60, value.getSys_morning_h());
                }
                if (value.getDia_morning_l() == null) {
                    stmt.bindNull(61);
                } else {
                    stmt.bindString(61, value.getDia_morning_l());
                }
                if (value.getDia_morning_h() == null) {
                    stmt.bindNull(62);
                } else {
                    stmt.bindString(62, value.getDia_morning_h());
                }
                if (value.getSys_noon_l() == null) {
                    stmt.bindNull(63);
                } else {
                    stmt.bindString(63, value.getSys_noon_l());
                }
                if (value.getSys_noon_h() == null) {
                    stmt.bindNull(64);
                } else {
                    stmt.bindString(64, value.getSys_noon_h());
                }
                if (value.getDia_noon_l() == null) {
                    stmt.bindNull(65);
                } else {
                    stmt.bindString(65, value.getDia_noon_l());
                }
                if (value.getDia_noon_h() == null) {
                    stmt.bindNull(66);
                } else {
                    stmt.bindString(66, value.getDia_noon_h());
                }
                if (value.getSys_afternoon_l() == null) {
                    stmt.bindNull(67);
                } else {
                    stmt.bindString(67, value.getSys_afternoon_l());
                }
                if (value.getSys_afternoon_h() == null) {
                    stmt.bindNull(68);
                } else {
                    stmt.bindString(68, value.getSys_afternoon_h());
                }
                if (value.getDia_afternoon_l() == null) {
                    stmt.bindNull(69);
                } else {
                    stmt.bindString(69, value.getDia_afternoon_l());
                }
                if (value.getDia_afternoon_h() == null) {
                    stmt.bindNull(70);
                } else {
                    stmt.bindString(70, value.getDia_afternoon_h());
                }
                if (value.getSys_night_l() == null) {
                    stmt.bindNull(71);
                } else {
                    stmt.bindString(71, value.getSys_night_l());
                }
                if (value.getSys_night_h() == null) {
                    stmt.bindNull(72);
                } else {
                    stmt.bindString(72, value.getSys_night_h());
                }
                if (value.getDia_night_l() == null) {
                    stmt.bindNull(73);
                } else {
                    stmt.bindString(73, value.getDia_night_l());
                }
                if (value.getDia_night_h() == null) {
                    stmt.bindNull(74);
                } else {
                    stmt.bindString(74, value.getDia_night_h());
                }
                // Indices 75 through 84 hold five more b/e pairs of time_* text columns, starting
                // with time_bp_wake and ending with time_bp_night. They follow the same
                // nullable-string pattern as the earlier time_* block.
                if (value.getTime_bp_wake_b() == null) {
                    stmt.bindNull(75);
                } else {
                    stmt.bindString(75, value.getTime_bp_wake_b());
                }
                if (value.getTime_bp_wake_e() == null) {
                    stmt.bindNull(76);
                } else {
                    stmt.bindString(76, value.getTime_bp_wake_e());
                }
                if (value.getTime_morning_b() == null) {
                    stmt.bindNull(77);
                } else {
                    stmt.bindString(77, value.getTime_morning_b());
                }
                if (value.getTime_morning_e() == null) {
                    stmt.bindNull(78);
                } else {
                    stmt.bindString(78, value.getTime_morning_e());
                }
                if (value.getTime_noon_b() == null) {
                    stmt.bindNull(79);
                } else {
                    stmt.bindString(79, value.getTime_noon_b());
                }
                if (value.getTime_noon_e() == null) {
                    stmt.bindNull(80);
                } else {
                    stmt.bindString(80, value.getTime_noon_e());
                }
                if (value.getTime_afternoon_b() == null) {
                    stmt.bindNull(81);
                } else {
                    stmt.bindString(81, value.getTime_afternoon_b());
                }
                if (value.getTime_afternoon_e() == null) {
                    stmt.bindNull(82);
                } else {
                    stmt.bindString(82, value.getTime_afternoon_e());
                }
                if (value.getTime_bp_night_b() == null) {
                    stmt.bindNull(83);
                } else {
                    stmt.bindString(83, value.getTime_bp_night_b());
                }
                if (value.getTime_bp_night_e() == null) {
                    stmt.bindNull(84);
                } else {
                    stmt.bindString(84, value.getTime_bp_night_e());
                }
                // The four thermomter* values (indices 85 through 88) are doubles bound with no
                // null branch. The column names keep the spelling used in the table, so any rename
                // has to be made in createQuery, here and in every getColumnIndexOrThrow call
                // below.
                stmt.bindDouble(85, value.getThermomterEar());
                stmt.bindDouble(86, value.getThermomterArmpit());
                stmt.bindDouble(87, value.getThermomterOral());
                stmt.bindDouble(88, value.getThermomterTemporal());
                final int _tmp;
                // SQLite has no boolean column type, so activity_service is stored as the integer
                // 1 for true or 0 for false at index 89. The read methods reverse this by treating
                // any non-zero integer as true.
                _tmp = value.getActivity_service() ? 1 : 0;
                stmt.bindLong(89, _tmp);
                final int _tmp_1;
                // hasAbnormal is encoded the same way, 1 or 0, at index 90. It must stay an
                // integer column, because the readers decode it with getInt and a non-zero test.
                _tmp_1 = value.getHasAbnormal() ? 1 : 0;
                stmt.bindLong(90, _tmp_1);
                // occurTimestamp is index 91 and is stored as a long.
                stmt.bindLong(91, value.getOccurTimestamp());
                // duration fills index 92, the last placeholder. Adding a column to profileTable
                // means extending the column list, adding one more placeholder and binding index
                // 93 here, all together.
                stmt.bindLong(92, value.getDuration());
            }
        };
        // Shared statement for deleting by userBeingId. It has one parameter, which deleteProfile
        // binds on every call before executing.
        this.__preparedStmtOfDeleteProfile = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Deletes every row whose userBeingId equals the bound value, not just the first.
                // With two rows sharing one userBeingId, both are removed. If NULL is bound, the
                // comparison "= NULL" is never true in SQL, so no row matches and nothing is
                // deleted.
                return "DELETE FROM profileTable WHERE profileTable.userBeingId = ?";
            }
        };
        // Shared statement that empties profileTable. It takes no parameters.
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Having no WHERE clause, this removes every row of profileTable regardless of
                // memberType. The profile that getProfile returns and every row in the LiveData
                // lists are all deleted.
                return "DELETE from profileTable";
            }
        };
    }

    /**
     * Inserts or replaces one Profile and returns the result of the adapter's insert.
     */
    @Override
    public long insert(final Profile profile) {
        // The transaction makes the insert all-or-nothing. It also means InvalidationTracker
        // observers of profileTable are notified once the transaction ends, which is what makes
        // the LiveData reads below recompute after an insert.
        __db.beginTransaction();
        try {
            // insertAndReturnId binds the Profile through the adapter's bind method and executes
            // the compiled INSERT OR REPLACE. It returns the row id that SQLite assigns to the
            // inserted row, or -1 if the insert fails. The returned value is only read after the
            // statement has executed.
            long _result = __insertionAdapterOfProfile.insertAndReturnId(profile);
            // Marking success before returning is what lets endTransaction commit. If
            // insertAndReturnId throws, this line is skipped and the finally block's
            // endTransaction rolls the insert back.
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            // Runs on both the normal return and an exception. It commits if the transaction was
            // marked successful and rolls back otherwise, so the transaction is never left open.
            __db.endTransaction();
        }
    }

    /**
     * Removes the rows whose userBeingId equals the argument, inside a transaction. It returns
     * nothing, so the caller cannot tell how many rows, if any, were deleted.
     */
    @Override
    public void deleteProfile(final String userBeingId) {
        // The shared statement is acquired before the transaction starts and released only in the
        // finally block. While it is acquired, another call that acquires it at the same time gets
        // a separate compiled statement instead of this one.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteProfile.acquire();
        __db.beginTransaction();
        try {
            int _argIndex = 1;
            // A null argument is bound as SQL NULL rather than throwing. Because "userBeingId =
            // NULL" never matches, a null id makes this method a no-op. A Java null check is
            // needed because bindString does not accept null.
            if (userBeingId == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, userBeingId);
            }
            // executeUpdateDelete returns the number of rows removed, but the count is discarded
            // here. Zero matching rows is not treated as an error.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            // The transaction is ended first, committing on success and rolling back if an
            // exception skipped setTransactionSuccessful. Only then is the statement released, so
            // it is never returned for reuse while still part of an open transaction.
            __db.endTransaction();
            // Returns the compiled statement to the shared holder so the next deleteProfile call
            // can reuse it without recompiling. It sits in the finally block, so it also runs when
            // the delete throws.
            __preparedStmtOfDeleteProfile.release(_stmt);
        }
    }

    /**
     * Empties profileTable inside a transaction using the shared statement. It follows the same
     * acquire, begin, execute, mark successful, end, release order as deleteProfile.
     */
    @Override
    public void deleteAll() {
        // Acquired before beginTransaction and released in finally, so an error while deleting
        // still returns the statement to the holder.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
            // The number of rows deleted is ignored. Running this on an already empty table
            // completes normally and still commits.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            // If executeUpdateDelete throws, setTransactionSuccessful is skipped and this call
            // rolls the delete back, so no rows are lost.
            __db.endTransaction();
            __preparedStmtOfDeleteAll.release(_stmt);
        }
    }

    // Observes profileTable and yields the newest profile whose memberType is at most 1, or null.
    @Override
    public LiveData<Profile> getProfileLiveData() {
        // "<= 1" keeps memberType 0, 1 and any negative value, "ORDER BY id DESC" puts the highest
        // id first, and "LIMIT 1" keeps only that row. For example, with rows id 3 (memberType 0),
        // id 7 (memberType 1) and id 9 (memberType 2), the result is the row with id 7.
        final String _sql = "SELECT * FROM profileTable WHERE profileTable.memberType <= 1 ORDER BY profileTable.id DESC LIMIT 1";
        // The 0 tells the pool the query has no bind arguments. Unlike in the synchronous reads,
        // this query is not released after running, because every recompute of the LiveData
        // re-runs the same object. It is released only in the finalize override at the end of this
        // method.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // ComputableLiveData calls compute on a background executor when the LiveData becomes
        // active and again after each invalidate, and posts each result to the LiveData. The
        // anonymous subclass captures _statement and __db, so every recompute runs the same query
        // against the same database.
        return new ComputableLiveData<Profile>() {
            // Keeps a strong reference to the tracker observer for as long as this
            // ComputableLiveData is alive. The tracker only holds it weakly, so without this field
            // the observer could be garbage-collected and changes to profileTable would stop
            // triggering updates.
            private InvalidationTracker.Observer _observer;

            // Runs the query and maps at most one row, returning null when no row matches. The
            // first call also registers for change notifications, so the LiveData only starts
            // tracking profileTable once someone first observes it.
            @Override
            protected Profile compute() {
                // The observer is created only once, on the first compute, and later recomputes
                // skip this block. That prevents a new observer from being registered on every
                // recompute.
                if (_observer == null) {
                    // The observer watches only profileTable, the one table this query reads. Any
                    // insert, replace or delete on that table, including changes to rows with
                    // memberType above 1, schedules a recompute.
                    _observer = new InvalidationTracker.Observer("profileTable") {
                        @Override
                        public void onInvalidated(@NonNull Set<String> tables) {
                            // invalidate marks the cached value stale and schedules compute again.
                            // The LiveData may then emit an equal Profile as a new object, because
                            // nothing here compares it with the previous value.
                            invalidate();
                        }
                    };
                    // A weak observer lets this LiveData object be collected once nothing outside
                    // refers to it, without first unregistering from the tracker. That collection
                    // is what leads to the finalize call that releases the query.
                    __db.getInvalidationTracker().addWeakObserver(_observer);
                }
                // Runs the held query afresh on each compute, so each emission reflects the table
                // as it is at that moment rather than a cached cursor.
                final Cursor _cursor = __db.query(_statement);
                try {
                    // The column positions are looked up by name for each query run instead of
                    // relying on a fixed order. getColumnIndexOrThrow raises
                    // IllegalArgumentException if a name is absent, so a missing column fails
                    // loudly even when the query returns no rows.
                    final int _cursorIndexOfVersion = _cursor.getColumnIndexOrThrow("version");
                    final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
                    final int _cursorIndexOfUserBeingId = _cursor.getColumnIndexOrThrow("userBeingId");
                    final int _cursorIndexOfFirstName = _cursor.getColumnIndexOrThrow("firstName");
                    final int _cursorIndexOfLastName = _cursor.getColumnIndexOrThrow("lastName");
                    final int _cursorIndexOfGender = _cursor.getColumnIndexOrThrow("gender");
                    final int _cursorIndexOfBirthday = _cursor.getColumnIndexOrThrow("birthday");
                    final int _cursorIndexOfPhone = _cursor.getColumnIndexOrThrow("phone");
                    final int _cursorIndexOfAddress = _cursor.getColumnIndexOrThrow("address");
                    final int _cursorIndexOfHeight = _cursor.getColumnIndexOrThrow("height");
                    final int _cursorIndexOfBloodType = _cursor.getColumnIndexOrThrow("bloodType");
                    final int _cursorIndexOfWeight = _cursor.getColumnIndexOrThrow("weight");
                    final int _cursorIndexOfCreated = _cursor.getColumnIndexOrThrow("created");
                    final int _cursorIndexOfEmgName = _cursor.getColumnIndexOrThrow("emgName");
                    final int _cursorIndexOfEmgPhone = _cursor.getColumnIndexOrThrow("emgPhone");
                    final int _cursorIndexOfCaregiverContact = _cursor.getColumnIndexOrThrow("caregiverContact");
                    final int _cursorIndexOfCaregiverLevel = _cursor.getColumnIndexOrThrow("caregiverLevel");
                    final int _cursorIndexOfSipUsername = _cursor.getColumnIndexOrThrow("sipUsername");
                    final int _cursorIndexOfSipPassword = _cursor.getColumnIndexOrThrow("sipPassword");
                    final int _cursorIndexOfSipHost = _cursor.getColumnIndexOrThrow("sipHost");
                    final int _cursorIndexOfRole = _cursor.getColumnIndexOrThrow("role");
                    final int _cursorIndexOfMemberType = _cursor.getColumnIndexOrThrow("memberType");
                    final int _cursorIndexOfPhotoPath = _cursor.getColumnIndexOrThrow("photoPath");
                    final int _cursorIndexOfEmail = _cursor.getColumnIndexOrThrow("email");
                    final int _cursorIndexOfFollowingCreated = _cursor.getColumnIndexOrThrow("followingCreated");
                    final int _cursorIndexOfFollowerCreated = _cursor.getColumnIndexOrThrow("followerCreated");
                    // Indices for the bg_* l/h pairs. The local names drop the underscores, but
                    // the string passed in is the exact column name used in the INSERT.
                    final int _cursorIndexOfBgMorningL = _cursor.getColumnIndexOrThrow("bg_morning_l");
                    final int _cursorIndexOfBgMorningH = _cursor.getColumnIndexOrThrow("bg_morning_h");
                    final int _cursorIndexOfBgBeforeMealL = _cursor.getColumnIndexOrThrow("bg_before_meal_l");
                    final int _cursorIndexOfBgBeforeMealH = _cursor.getColumnIndexOrThrow("bg_before_meal_h");
                    final int _cursorIndexOfBgAfterMealL = _cursor.getColumnIndexOrThrow("bg_after_meal_l");
                    final int _cursorIndexOfBgAfterMealH = _cursor.getColumnIndexOrThrow("bg_after_meal_h");
                    final int _cursorIndexOfBgBeforeSleepL = _cursor.getColumnIndexOrThrow("bg_before_sleep_l");
                    final int _cursorIndexOfBgBeforeSleepH = _cursor.getColumnIndexOrThrow("bg_before_sleep_h");
                    final int _cursorIndexOfBgDaybreakL = _cursor.getColumnIndexOrThrow("bg_daybreak_l");
                    final int _cursorIndexOfBgDaybreakH = _cursor.getColumnIndexOrThrow("bg_daybreak_h");
                    // Indices for the eighteen time_* columns of the first b/e block, matched to
                    // columns by name so their position in the table does not matter here.
                    final int _cursorIndexOfTimeBgWakeupB = _cursor.getColumnIndexOrThrow("time_bg_wakeup_b");
                    final int _cursorIndexOfTimeBgWakeupE = _cursor.getColumnIndexOrThrow("time_bg_wakeup_e");
                    final int _cursorIndexOfTimeBeforeBreakfastB = _cursor.getColumnIndexOrThrow("time_before_breakfast_b");
                    final int _cursorIndexOfTimeBeforeBreakfastE = _cursor.getColumnIndexOrThrow("time_before_breakfast_e");
                    final int _cursorIndexOfTimeAfterBreakfastB = _cursor.getColumnIndexOrThrow("time_after_breakfast_b");
                    final int _cursorIndexOfTimeAfterBreakfastE = _cursor.getColumnIndexOrThrow("time_after_breakfast_e");
                    final int _cursorIndexOfTimeBeforeLunchB = _cursor.getColumnIndexOrThrow("time_before_lunch_b");
                    final int _cursorIndexOfTimeBeforeLunchE = _cursor.getColumnIndexOrThrow("time_before_lunch_e");
                    final int _cursorIndexOfTimeAfterLunchB = _cursor.getColumnIndexOrThrow("time_after_lunch_b");
                    final int _cursorIndexOfTimeAfterLunchE = _cursor.getColumnIndexOrThrow("time_after_lunch_e");
                    final int _cursorIndexOfTimeBeforeDinnerB = _cursor.getColumnIndexOrThrow("time_before_dinner_b");
                    final int _cursorIndexOfTimeBeforeDinnerE = _cursor.getColumnIndexOrThrow("time_before_dinner_e");
                    final int _cursorIndexOfTimeAfterDinnerB = _cursor.getColumnIndexOrThrow("time_after_dinner_b");
                    final int _cursorIndexOfTimeAfterDinnerE = _cursor.getColumnIndexOrThrow("time_after_dinner_e");
                    final int _cursorIndexOfTimeSleepB = _cursor.getColumnIndexOrThrow("time_sleep_b");
                    final int _cursorIndexOfTimeSleepE = _cursor.getColumnIndexOrThrow("time_sleep_e");
                    final int _cursorIndexOfTimeBgNightB = _cursor.getColumnIndexOrThrow("time_bg_night_b");
                    final int _cursorIndexOfTimeBgNightE = _cursor.getColumnIndexOrThrow("time_bg_night_e");
                    // Indices for the sys_* and dia_* columns, looked up in the same order as the
                    // INSERT lists them.
                    final int _cursorIndexOfSysWakeupL = _cursor.getColumnIndexOrThrow("sys_wakeup_l");
                    final int _cursorIndexOfSysWakeupH = _cursor.getColumnIndexOrThrow("sys_wakeup_h");
                    final int _cursorIndexOfDiaWakeupL = _cursor.getColumnIndexOrThrow("dia_wakeup_l");
                    final int _cursorIndexOfDiaWakeupH = _cursor.getColumnIndexOrThrow("dia_wakeup_h");
                    final int _cursorIndexOfSysMorningL = _cursor.getColumnIndexOrThrow("sys_morning_l");
                    final int _cursorIndexOfSysMorningH = _cursor.getColumnIndexOrThrow("sys_morning_h");
                    final int _cursorIndexOfDiaMorningL = _cursor.getColumnIndexOrThrow("dia_morning_l");
                    final int _cursorIndexOfDiaMorningH = _cursor.getColumnIndexOrThrow("dia_morning_h");
                    final int _cursorIndexOfSysNoonL = _cursor.getColumnIndexOrThrow("sys_noon_l");
                    final int _cursorIndexOfSysNoonH = _cursor.getColumnIndexOrThrow("sys_noon_h");
                    final int _cursorIndexOfDiaNoonL = _cursor.getColumnIndexOrThrow("dia_noon_l");
                    final int _cursorIndexOfDiaNoonH = _cursor.getColumnIndexOrThrow("dia_noon_h");
                    final int _cursorIndexOfSysAfternoonL = _cursor.getColumnIndexOrThrow("sys_afternoon_l");
                    final int _cursorIndexOfSysAfternoonH = _cursor.getColumnIndexOrThrow("sys_afternoon_h");
                    final int _cursorIndexOfDiaAfternoonL = _cursor.getColumnIndexOrThrow("dia_afternoon_l");
                    final int _cursorIndexOfDiaAfternoonH = _cursor.getColumnIndexOrThrow("dia_afternoon_h");
                    final int _cursorIndexOfSysNightL = _cursor.getColumnIndexOrThrow("sys_night_l");
                    final int _cursorIndexOfSysNightH = _cursor.getColumnIndexOrThrow("sys_night_h");
                    final int _cursorIndexOfDiaNightL = _cursor.getColumnIndexOrThrow("dia_night_l");
                    final int _cursorIndexOfDiaNightH = _cursor.getColumnIndexOrThrow("dia_night_h");
                    final int _cursorIndexOfTimeBpWakeB = _cursor.getColumnIndexOrThrow("time_bp_wake_b");
                    final int _cursorIndexOfTimeBpWakeE = _cursor.getColumnIndexOrThrow("time_bp_wake_e");
                    final int _cursorIndexOfTimeMorningB = _cursor.getColumnIndexOrThrow("time_morning_b");
                    final int _cursorIndexOfTimeMorningE = _cursor.getColumnIndexOrThrow("time_morning_e");
                    final int _cursorIndexOfTimeNoonB = _cursor.getColumnIndexOrThrow("time_noon_b");
                    final int _cursorIndexOfTimeNoonE = _cursor.getColumnIndexOrThrow("time_noon_e");
                    final int _cursorIndexOfTimeAfternoonB = _cursor.getColumnIndexOrThrow("time_afternoon_b");
                    final int _cursorIndexOfTimeAfternoonE = _cursor.getColumnIndexOrThrow("time_afternoon_e");
                    final int _cursorIndexOfTimeBpNightB = _cursor.getColumnIndexOrThrow("time_bp_night_b");
                    final int _cursorIndexOfTimeBpNightE = _cursor.getColumnIndexOrThrow("time_bp_night_e");
                    // The four thermomter* lookups must use the same spelling as the table
                    // columns, or getColumnIndexOrThrow throws before any row is read.
                    final int _cursorIndexOfThermomterEar = _cursor.getColumnIndexOrThrow("thermomterEar");
                    final int _cursorIndexOfThermomterArmpit = _cursor.getColumnIndexOrThrow("thermomterArmpit");
                    final int _cursorIndexOfThermomterOral = _cursor.getColumnIndexOrThrow("thermomterOral");
                    final int _cursorIndexOfThermomterTemporal = _cursor.getColumnIndexOrThrow("thermomterTemporal");
                    final int _cursorIndexOfActivityService = _cursor.getColumnIndexOrThrow("activity_service");
                    final int _cursorIndexOfHasAbnormal = _cursor.getColumnIndexOrThrow("hasAbnormal");
                    final int _cursorIndexOfOccurTimestamp = _cursor.getColumnIndexOrThrow("occurTimestamp");
                    final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("duration");
                    // Declared final and assigned in exactly one branch below, so the compiler
                    // checks that every path sets a value before it is returned.
                    final Profile _result;
                    // moveToFirst returns false on an empty result, so a table with no row at
                    // memberType 1 or below makes the LiveData emit null. Because of LIMIT 1, at
                    // most this one row is ever mapped.
                    if (_cursor.moveToFirst()) {
                        _result = new Profile();
                        // getString returns null for a NULL column, so a field stored as null
                        // through bindNull comes back as null here.
                        _result.setVersion(_cursor.getString(_cursorIndexOfVersion));
                        _result.setId(_cursor.getLong(_cursorIndexOfId));
                        _result.setUserBeingId(_cursor.getString(_cursorIndexOfUserBeingId));
                        _result.setFirstName(_cursor.getString(_cursorIndexOfFirstName));
                        _result.setLastName(_cursor.getString(_cursorIndexOfLastName));
                        _result.setGender(_cursor.getString(_cursorIndexOfGender));
                        _result.setBirthday(_cursor.getString(_cursorIndexOfBirthday));
                        _result.setPhone(_cursor.getString(_cursorIndexOfPhone));
                        _result.setAddress(_cursor.getString(_cursorIndexOfAddress));
                        // Height and the other double columns are read with getDouble, matching
                        // the bindDouble used when writing them.
                        _result.setHeight(_cursor.getDouble(_cursorIndexOfHeight));
                        _result.setBloodType(_cursor.getString(_cursorIndexOfBloodType));
                        _result.setWeight(_cursor.getDouble(_cursorIndexOfWeight));
                        _result.setCreated(_cursor.getLong(_cursorIndexOfCreated));
                        _result.setEmgName(_cursor.getString(_cursorIndexOfEmgName));
                        _result.setEmgPhone(_cursor.getString(_cursorIndexOfEmgPhone));
                        _result.setCaregiverContact(_cursor.getString(_cursorIndexOfCaregiverContact));
                        _result.setCaregiverLevel(_cursor.getString(_cursorIndexOfCaregiverLevel));
                        _result.setSipUsername(_cursor.getString(_cursorIndexOfSipUsername));
                        _result.setSipPassword(_cursor.getString(_cursorIndexOfSipPassword));
                        _result.setSipHost(_cursor.getString(_cursorIndexOfSipHost));
                        _result.setRole(_cursor.getString(_cursorIndexOfRole));
                        // memberType was written with bindLong but is read with getInt, so only
                        // values that fit in a 32-bit int are read back unchanged.
                        _result.setMemberType(_cursor.getInt(_cursorIndexOfMemberType));
                        _result.setPhotoPath(_cursor.getString(_cursorIndexOfPhotoPath));
                        _result.setEmail(_cursor.getString(_cursorIndexOfEmail));
                        _result.setFollowingCreated(_cursor.getLong(_cursorIndexOfFollowingCreated));
                        _result.setFollowerCreated(_cursor.getLong(_cursorIndexOfFollowerCreated));
                        _result.setBg_morning_l(_cursor.getString(_cursorIndexOfBgMorningL));
                        _result.setBg_morning_h(_cursor.getString(_cursorIndexOfBgMorningH));
                        _result.setBg_before_meal_l(_cursor.getString(_cursorIndexOfBgBeforeMealL));
                        _result.setBg_before_meal_h(_cursor.getString(_cursorIndexOfBgBeforeMealH));
                        _result.setBg_after_meal_l(_cursor.getString(_cursorIndexOfBgAfterMealL));
                        _result.setBg_after_meal_h(_cursor.getString(_cursorIndexOfBgAfterMealH));
                        _result.setBg_before_sleep_l(_cursor.getString(_cursorIndexOfBgBeforeSleepL));
                        _result.setBg_before_sleep_h(_cursor.getString(_cursorIndexOfBgBeforeSleepH));
                        _result.setBg_daybreak_l(_cursor.getString(_cursorIndexOfBgDaybreakL));
                        _result.setBg_daybreak_h(_cursor.getString(_cursorIndexOfBgDaybreakH));
                        _result.setTime_bg_wakeup_b(_cursor.getString(_cursorIndexOfTimeBgWakeupB));
                        _result.setTime_bg_wakeup_e(_cursor.getString(_cursorIndexOfTimeBgWakeupE));
                        _result.setTime_before_breakfast_b(_cursor.getString(_cursorIndexOfTimeBeforeBreakfastB));
                        _result.setTime_before_breakfast_e(_cursor.getString(_cursorIndexOfTimeBeforeBreakfastE));
                        _result.setTime_after_breakfast_b(_cursor.getString(_cursorIndexOfTimeAfterBreakfastB));
                        _result.setTime_after_breakfast_e(_cursor.getString(_cursorIndexOfTimeAfterBreakfastE));
                        _result.setTime_before_lunch_b(_cursor.getString(_cursorIndexOfTimeBeforeLunchB));
                        _result.setTime_before_lunch_e(_cursor.getString(_cursorIndexOfTimeBeforeLunchE));
                        _result.setTime_after_lunch_b(_cursor.getString(_cursorIndexOfTimeAfterLunchB));
                        _result.setTime_after_lunch_e(_cursor.getString(_cursorIndexOfTimeAfterLunchE));
                        _result.setTime_before_dinner_b(_cursor.getString(_cursorIndexOfTimeBeforeDinnerB));
                        _result.setTime_before_dinner_e(_cursor.getString(_cursorIndexOfTimeBeforeDinnerE));
                        _result.setTime_after_dinner_b(_cursor.getString(_cursorIndexOfTimeAfterDinnerB));
                        _result.setTime_after_dinner_e(_cursor.getString(_cursorIndexOfTimeAfterDinnerE));
                        _result.setTime_sleep_b(_cursor.getString(_cursorIndexOfTimeSleepB));
                        _result.setTime_sleep_e(_cursor.getString(_cursorIndexOfTimeSleepE));
                        _result.setTime_bg_night_b(_cursor.getString(_cursorIndexOfTimeBgNightB));
                        _result.setTime_bg_night_e(_cursor.getString(_cursorIndexOfTimeBgNightE));
                        _result.setSys_wakeup_l(_cursor.getString(_cursorIndexOfSysWakeupL));
                        _result.setSys_wakeup_h(_cursor.getString(_cursorIndexOfSysWakeupH));
                        _result.setDia_wakeup_l(_cursor.getString(_cursorIndexOfDiaWakeupL));
                        _result.setDia_wakeup_h(_cursor.getString(_cursorIndexOfDiaWakeupH));
                        _result.setSys_morning_l(_cursor.getString(_cursorIndexOfSysMorningL));
                        _result.setSys_morning_h(_cursor.getString(_cursorIndexOfSysMorningH));
                        _result.setDia_morning_l(_cursor.getString(_cursorIndexOfDiaMorningL));
                        _result.setDia_morning_h(_cursor.getString(_cursorIndexOfDiaMorningH));
                        _result.setSys_noon_l(_cursor.getString(_cursorIndexOfSysNoonL));
                        _result.setSys_noon_h(_cursor.getString(_cursorIndexOfSysNoonH));
                        _result.setDia_noon_l(_cursor.getString(_cursorIndexOfDiaNoonL));
                        _result.setDia_noon_h(_cursor.getString(_cursorIndexOfDiaNoonH));
                        _result.setSys_afternoon_l(_cursor.getString(_cursorIndexOfSysAfternoonL));
                        _result.setSys_afternoon_h(_cursor.getString(_cursorIndexOfSysAfternoonH));
                        _result.setDia_afternoon_l(_cursor.getString(_cursorIndexOfDiaAfternoonL));
                        _result.setDia_afternoon_h(_cursor.getString(_cursorIndexOfDiaAfternoonH));
                        _result.setSys_night_l(_cursor.getString(_cursorIndexOfSysNightL));
                        _result.setSys_night_h(_cursor.getString(_cursorIndexOfSysNightH));
                        _result.setDia_night_l(_cursor.getString(_cursorIndexOfDiaNightL));
                        _result.setDia_night_h(_cursor.getString(_cursorIndexOfDiaNightH));
                        _result.setTime_bp_wake_b(_cursor.getString(_cursorIndexOfTimeBpWakeB));
                        _result.setTime_bp_wake_e(_cursor.getString(_cursorIndexOfTimeBpWakeE));
                        _result.setTime_morning_b(_cursor.getString(_cursorIndexOfTimeMorningB));
                        _result.setTime_morning_e(_cursor.getString(_cursorIndexOfTimeMorningE));
                        _result.setTime_noon_b(_cursor.getString(_cursorIndexOfTimeNoonB));
                        _result.setTime_noon_e(_cursor.getString(_cursorIndexOfTimeNoonE));
                        _result.setTime_afternoon_b(_cursor.getString(_cursorIndexOfTimeAfternoonB));
                        _result.setTime_afternoon_e(_cursor.getString(_cursorIndexOfTimeAfternoonE));
                        _result.setTime_bp_night_b(_cursor.getString(_cursorIndexOfTimeBpNightB));
                        _result.setTime_bp_night_e(_cursor.getString(_cursorIndexOfTimeBpNightE));
                        _result.setThermomterEar(_cursor.getDouble(_cursorIndexOfThermomterEar));
                        _result.setThermomterArmpit(_cursor.getDouble(_cursorIndexOfThermomterArmpit));
                        _result.setThermomterOral(_cursor.getDouble(_cursorIndexOfThermomterOral));
                        _result.setThermomterTemporal(_cursor.getDouble(_cursorIndexOfThermomterTemporal));
                        // Reverses the insert's 1/0 encoding: any non-zero integer becomes true. A
                        // stored 1 gives true, 0 gives false, and a value such as 2 written by
                        // other SQL also gives true.
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfActivityService);
                        _result.setActivity_service(_tmp != 0);
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfHasAbnormal);
                        _result.setHasAbnormal(_tmp_1 != 0);
                        _result.setOccurTimestamp(_cursor.getLong(_cursorIndexOfOccurTimestamp));
                        // duration is read with getInt even though it was bound with bindLong, so
                        // only values within the int range come back unchanged.
                        _result.setDuration(_cursor.getInt(_cursorIndexOfDuration));
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    // The cursor is closed on every compute, including when a column lookup
                    // throws. The query object stays open for the next recompute.
                    _cursor.close();
                }
            }

            // The pooled query cannot be released after each compute because it is re-run on every
            // invalidation. Releasing it when this ComputableLiveData is garbage-collected is the
            // only point at which it is returned to the pool.
            @Override
            protected void finalize() {
                // release returns the RoomSQLiteQuery to Room's shared pool so a later acquire of
                // a query of similar size can reuse it. Nothing may use _statement after this
                // call.
                _statement.release();
            }
        }.getLiveData();
    }

  /**
   * Synchronous counterpart of getProfileLiveData with the same filter and ordering. It runs the
   * query on the caller's thread, returns the Profile with the highest id whose memberType is at
   * most 1, or null, and sets up no change observation.
   */
  @Override
  public Profile getProfile() {
    // Same SQL text as the LiveData read, so both return the same row for the same table contents.
    // Changing the filter in one without the other would make them disagree.
    final String _sql = "SELECT * FROM profileTable WHERE profileTable.memberType <= 1 ORDER BY profileTable.id DESC LIMIT 1";
    // Acquired for one run only. The finally block below releases it after the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Runs the query at once and blocks until the cursor is returned.
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfVersion = _cursor.getColumnIndexOrThrow("version");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUserBeingId = _cursor.getColumnIndexOrThrow("userBeingId");
      final int _cursorIndexOfFirstName = _cursor.getColumnIndexOrThrow("firstName");
      final int _cursorIndexOfLastName = _cursor.getColumnIndexOrThrow("lastName");
      final int _cursorIndexOfGender = _cursor.getColumnIndexOrThrow("gender");
      final int _cursorIndexOfBirthday = _cursor.getColumnIndexOrThrow("birthday");
      final int _cursorIndexOfPhone = _cursor.getColumnIndexOrThrow("phone");
      final int _cursorIndexOfAddress = _cursor.getColumnIndexOrThrow("address");
      final int _cursorIndexOfHeight = _cursor.getColumnIndexOrThrow("height");
      final int _cursorIndexOfBloodType = _cursor.getColumnIndexOrThrow("bloodType");
      final int _cursorIndexOfWeight = _cursor.getColumnIndexOrThrow("weight");
      final int _cursorIndexOfCreated = _cursor.getColumnIndexOrThrow("created");
      final int _cursorIndexOfEmgName = _cursor.getColumnIndexOrThrow("emgName");
      final int _cursorIndexOfEmgPhone = _cursor.getColumnIndexOrThrow("emgPhone");
      final int _cursorIndexOfCaregiverContact = _cursor.getColumnIndexOrThrow("caregiverContact");
      final int _cursorIndexOfCaregiverLevel = _cursor.getColumnIndexOrThrow("caregiverLevel");
      final int _cursorIndexOfSipUsername = _cursor.getColumnIndexOrThrow("sipUsername");
      final int _cursorIndexOfSipPassword = _cursor.getColumnIndexOrThrow("sipPassword");
      final int _cursorIndexOfSipHost = _cursor.getColumnIndexOrThrow("sipHost");
      final int _cursorIndexOfRole = _cursor.getColumnIndexOrThrow("role");
      final int _cursorIndexOfMemberType = _cursor.getColumnIndexOrThrow("memberType");
      final int _cursorIndexOfPhotoPath = _cursor.getColumnIndexOrThrow("photoPath");
      final int _cursorIndexOfEmail = _cursor.getColumnIndexOrThrow("email");
      final int _cursorIndexOfFollowingCreated = _cursor.getColumnIndexOrThrow("followingCreated");
      final int _cursorIndexOfFollowerCreated = _cursor.getColumnIndexOrThrow("followerCreated");
      final int _cursorIndexOfBgMorningL = _cursor.getColumnIndexOrThrow("bg_morning_l");
      final int _cursorIndexOfBgMorningH = _cursor.getColumnIndexOrThrow("bg_morning_h");
      final int _cursorIndexOfBgBeforeMealL = _cursor.getColumnIndexOrThrow("bg_before_meal_l");
      final int _cursorIndexOfBgBeforeMealH = _cursor.getColumnIndexOrThrow("bg_before_meal_h");
      final int _cursorIndexOfBgAfterMealL = _cursor.getColumnIndexOrThrow("bg_after_meal_l");
      final int _cursorIndexOfBgAfterMealH = _cursor.getColumnIndexOrThrow("bg_after_meal_h");
      final int _cursorIndexOfBgBeforeSleepL = _cursor.getColumnIndexOrThrow("bg_before_sleep_l");
      final int _cursorIndexOfBgBeforeSleepH = _cursor.getColumnIndexOrThrow("bg_before_sleep_h");
      final int _cursorIndexOfBgDaybreakL = _cursor.getColumnIndexOrThrow("bg_daybreak_l");
      final int _cursorIndexOfBgDaybreakH = _cursor.getColumnIndexOrThrow("bg_daybreak_h");
      final int _cursorIndexOfTimeBgWakeupB = _cursor.getColumnIndexOrThrow("time_bg_wakeup_b");
      final int _cursorIndexOfTimeBgWakeupE = _cursor.getColumnIndexOrThrow("time_bg_wakeup_e");
      final int _cursorIndexOfTimeBeforeBreakfastB = _cursor.getColumnIndexOrThrow("time_before_breakfast_b");
      final int _cursorIndexOfTimeBeforeBreakfastE = _cursor.getColumnIndexOrThrow("time_before_breakfast_e");
      final int _cursorIndexOfTimeAfterBreakfastB = _cursor.getColumnIndexOrThrow("time_after_breakfast_b");
      final int _cursorIndexOfTimeAfterBreakfastE = _cursor.getColumnIndexOrThrow("time_after_breakfast_e");
      final int _cursorIndexOfTimeBeforeLunchB = _cursor.getColumnIndexOrThrow("time_before_lunch_b");
      final int _cursorIndexOfTimeBeforeLunchE = _cursor.getColumnIndexOrThrow("time_before_lunch_e");
      final int _cursorIndexOfTimeAfterLunchB = _cursor.getColumnIndexOrThrow("time_after_lunch_b");
      final int _cursorIndexOfTimeAfterLunchE = _cursor.getColumnIndexOrThrow("time_after_lunch_e");
      final int _cursorIndexOfTimeBeforeDinnerB = _cursor.getColumnIndexOrThrow("time_before_dinner_b");
      final int _cursorIndexOfTimeBeforeDinnerE = _cursor.getColumnIndexOrThrow("time_before_dinner_e");
      final int _cursorIndexOfTimeAfterDinnerB = _cursor.getColumnIndexOrThrow("time_after_dinner_b");
      final int _cursorIndexOfTimeAfterDinnerE = _cursor.getColumnIndexOrThrow("time_after_dinner_e");
      final int _cursorIndexOfTimeSleepB = _cursor.getColumnIndexOrThrow("time_sleep_b");
      final int _cursorIndexOfTimeSleepE = _cursor.getColumnIndexOrThrow("time_sleep_e");
      final int _cursorIndexOfTimeBgNightB = _cursor.getColumnIndexOrThrow("time_bg_night_b");
      final int _cursorIndexOfTimeBgNightE = _cursor.getColumnIndexOrThrow("time_bg_night_e");
      final int _cursorIndexOfSysWakeupL = _cursor.getColumnIndexOrThrow("sys_wakeup_l");
      final int _cursorIndexOfSysWakeupH = _cursor.getColumnIndexOrThrow("sys_wakeup_h");
      final int _cursorIndexOfDiaWakeupL = _cursor.getColumnIndexOrThrow("dia_wakeup_l");
      final int _cursorIndexOfDiaWakeupH = _cursor.getColumnIndexOrThrow("dia_wakeup_h");
      final int _cursorIndexOfSysMorningL = _cursor.getColumnIndexOrThrow("sys_morning_l");
      final int _cursorIndexOfSysMorningH = _cursor.getColumnIndexOrThrow("sys_morning_h");
      final int _cursorIndexOfDiaMorningL = _cursor.getColumnIndexOrThrow("dia_morning_l");
      final int _cursorIndexOfDiaMorningH = _cursor.getColumnIndexOrThrow("dia_morning_h");
      final int _cursorIndexOfSysNoonL = _cursor.getColumnIndexOrThrow("sys_noon_l");
      final int _cursorIndexOfSysNoonH = _cursor.getColumnIndexOrThrow("sys_noon_h");
      final int _cursorIndexOfDiaNoonL = _cursor.getColumnIndexOrThrow("dia_noon_l");
      final int _cursorIndexOfDiaNoonH = _cursor.getColumnIndexOrThrow("dia_noon_h");
      final int _cursorIndexOfSysAfternoonL = _cursor.getColumnIndexOrThrow("sys_afternoon_l");
      final int _cursorIndexOfSysAfternoonH = _cursor.getColumnIndexOrThrow("sys_afternoon_h");
      final int _cursorIndexOfDiaAfternoonL = _cursor.getColumnIndexOrThrow("dia_afternoon_l");
      final int _cursorIndexOfDiaAfternoonH = _cursor.getColumnIndexOrThrow("dia_afternoon_h");
      final int _cursorIndexOfSysNightL = _cursor.getColumnIndexOrThrow("sys_night_l");
      final int _cursorIndexOfSysNightH = _cursor.getColumnIndexOrThrow("sys_night_h");
      final int _cursorIndexOfDiaNightL = _cursor.getColumnIndexOrThrow("dia_night_l");
      final int _cursorIndexOfDiaNightH = _cursor.getColumnIndexOrThrow("dia_night_h");
      final int _cursorIndexOfTimeBpWakeB = _cursor.getColumnIndexOrThrow("time_bp_wake_b");
      final int _cursorIndexOfTimeBpWakeE = _cursor.getColumnIndexOrThrow("time_bp_wake_e");
      final int _cursorIndexOfTimeMorningB = _cursor.getColumnIndexOrThrow("time_morning_b");
      final int _cursorIndexOfTimeMorningE = _cursor.getColumnIndexOrThrow("time_morning_e");
      final int _cursorIndexOfTimeNoonB = _cursor.getColumnIndexOrThrow("time_noon_b");
      final int _cursorIndexOfTimeNoonE = _cursor.getColumnIndexOrThrow("time_noon_e");
      final int _cursorIndexOfTimeAfternoonB = _cursor.getColumnIndexOrThrow("time_afternoon_b");
      final int _cursorIndexOfTimeAfternoonE = _cursor.getColumnIndexOrThrow("time_afternoon_e");
      final int _cursorIndexOfTimeBpNightB = _cursor.getColumnIndexOrThrow("time_bp_night_b");
      final int _cursorIndexOfTimeBpNightE = _cursor.getColumnIndexOrThrow("time_bp_night_e");
      final int _cursorIndexOfThermomterEar = _cursor.getColumnIndexOrThrow("thermomterEar");
      final int _cursorIndexOfThermomterArmpit = _cursor.getColumnIndexOrThrow("thermomterArmpit");
      final int _cursorIndexOfThermomterOral = _cursor.getColumnIndexOrThrow("thermomterOral");
      final int _cursorIndexOfThermomterTemporal = _cursor.getColumnIndexOrThrow("thermomterTemporal");
      final int _cursorIndexOfActivityService = _cursor.getColumnIndexOrThrow("activity_service");
      final int _cursorIndexOfHasAbnormal = _cursor.getColumnIndexOrThrow("hasAbnormal");
      final int _cursorIndexOfOccurTimestamp = _cursor.getColumnIndexOrThrow("occurTimestamp");
      final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("duration");
      final Profile _result;
      // Only the first, and because of LIMIT 1 the only, row is mapped. An empty table or one with
      // only rows above memberType 1 gives null.
      if(_cursor.moveToFirst()) {
        _result = new Profile();
        _result.setVersion(_cursor.getString(_cursorIndexOfVersion));
        _result.setId(_cursor.getLong(_cursorIndexOfId));
        _result.setUserBeingId(_cursor.getString(_cursorIndexOfUserBeingId));
        _result.setFirstName(_cursor.getString(_cursorIndexOfFirstName));
        _result.setLastName(_cursor.getString(_cursorIndexOfLastName));
        _result.setGender(_cursor.getString(_cursorIndexOfGender));
        _result.setBirthday(_cursor.getString(_cursorIndexOfBirthday));
        _result.setPhone(_cursor.getString(_cursorIndexOfPhone));
        _result.setAddress(_cursor.getString(_cursorIndexOfAddress));
        _result.setHeight(_cursor.getDouble(_cursorIndexOfHeight));
        _result.setBloodType(_cursor.getString(_cursorIndexOfBloodType));
        _result.setWeight(_cursor.getDouble(_cursorIndexOfWeight));
        _result.setCreated(_cursor.getLong(_cursorIndexOfCreated));
        _result.setEmgName(_cursor.getString(_cursorIndexOfEmgName));
        _result.setEmgPhone(_cursor.getString(_cursorIndexOfEmgPhone));
        _result.setCaregiverContact(_cursor.getString(_cursorIndexOfCaregiverContact));
        _result.setCaregiverLevel(_cursor.getString(_cursorIndexOfCaregiverLevel));
        _result.setSipUsername(_cursor.getString(_cursorIndexOfSipUsername));
        _result.setSipPassword(_cursor.getString(_cursorIndexOfSipPassword));
        _result.setSipHost(_cursor.getString(_cursorIndexOfSipHost));
        _result.setRole(_cursor.getString(_cursorIndexOfRole));
        _result.setMemberType(_cursor.getInt(_cursorIndexOfMemberType));
        _result.setPhotoPath(_cursor.getString(_cursorIndexOfPhotoPath));
        _result.setEmail(_cursor.getString(_cursorIndexOfEmail));
        _result.setFollowingCreated(_cursor.getLong(_cursorIndexOfFollowingCreated));
        _result.setFollowerCreated(_cursor.getLong(_cursorIndexOfFollowerCreated));
        _result.setBg_morning_l(_cursor.getString(_cursorIndexOfBgMorningL));
        _result.setBg_morning_h(_cursor.getString(_cursorIndexOfBgMorningH));
        _result.setBg_before_meal_l(_cursor.getString(_cursorIndexOfBgBeforeMealL));
        _result.setBg_before_meal_h(_cursor.getString(_cursorIndexOfBgBeforeMealH));
        _result.setBg_after_meal_l(_cursor.getString(_cursorIndexOfBgAfterMealL));
        _result.setBg_after_meal_h(_cursor.getString(_cursorIndexOfBgAfterMealH));
        _result.setBg_before_sleep_l(_cursor.getString(_cursorIndexOfBgBeforeSleepL));
        _result.setBg_before_sleep_h(_cursor.getString(_cursorIndexOfBgBeforeSleepH));
        _result.setBg_daybreak_l(_cursor.getString(_cursorIndexOfBgDaybreakL));
        _result.setBg_daybreak_h(_cursor.getString(_cursorIndexOfBgDaybreakH));
        _result.setTime_bg_wakeup_b(_cursor.getString(_cursorIndexOfTimeBgWakeupB));
        _result.setTime_bg_wakeup_e(_cursor.getString(_cursorIndexOfTimeBgWakeupE));
        _result.setTime_before_breakfast_b(_cursor.getString(_cursorIndexOfTimeBeforeBreakfastB));
        _result.setTime_before_breakfast_e(_cursor.getString(_cursorIndexOfTimeBeforeBreakfastE));
        _result.setTime_after_breakfast_b(_cursor.getString(_cursorIndexOfTimeAfterBreakfastB));
        _result.setTime_after_breakfast_e(_cursor.getString(_cursorIndexOfTimeAfterBreakfastE));
        _result.setTime_before_lunch_b(_cursor.getString(_cursorIndexOfTimeBeforeLunchB));
        _result.setTime_before_lunch_e(_cursor.getString(_cursorIndexOfTimeBeforeLunchE));
        _result.setTime_after_lunch_b(_cursor.getString(_cursorIndexOfTimeAfterLunchB));
        _result.setTime_after_lunch_e(_cursor.getString(_cursorIndexOfTimeAfterLunchE));
        _result.setTime_before_dinner_b(_cursor.getString(_cursorIndexOfTimeBeforeDinnerB));
        _result.setTime_before_dinner_e(_cursor.getString(_cursorIndexOfTimeBeforeDinnerE));
        _result.setTime_after_dinner_b(_cursor.getString(_cursorIndexOfTimeAfterDinnerB));
        _result.setTime_after_dinner_e(_cursor.getString(_cursorIndexOfTimeAfterDinnerE));
        _result.setTime_sleep_b(_cursor.getString(_cursorIndexOfTimeSleepB));
        _result.setTime_sleep_e(_cursor.getString(_cursorIndexOfTimeSleepE));
        _result.setTime_bg_night_b(_cursor.getString(_cursorIndexOfTimeBgNightB));
        _result.setTime_bg_night_e(_cursor.getString(_cursorIndexOfTimeBgNightE));
        _result.setSys_wakeup_l(_cursor.getString(_cursorIndexOfSysWakeupL));
        _result.setSys_wakeup_h(_cursor.getString(_cursorIndexOfSysWakeupH));
        _result.setDia_wakeup_l(_cursor.getString(_cursorIndexOfDiaWakeupL));
        _result.setDia_wakeup_h(_cursor.getString(_cursorIndexOfDiaWakeupH));
        _result.setSys_morning_l(_cursor.getString(_cursorIndexOfSysMorningL));
        _result.setSys_morning_h(_cursor.getString(_cursorIndexOfSysMorningH));
        _result.setDia_morning_l(_cursor.getString(_cursorIndexOfDiaMorningL));
        _result.setDia_morning_h(_cursor.getString(_cursorIndexOfDiaMorningH));
        _result.setSys_noon_l(_cursor.getString(_cursorIndexOfSysNoonL));
        _result.setSys_noon_h(_cursor.getString(_cursorIndexOfSysNoonH));
        _result.setDia_noon_l(_cursor.getString(_cursorIndexOfDiaNoonL));
        _result.setDia_noon_h(_cursor.getString(_cursorIndexOfDiaNoonH));
        _result.setSys_afternoon_l(_cursor.getString(_cursorIndexOfSysAfternoonL));
        _result.setSys_afternoon_h(_cursor.getString(_cursorIndexOfSysAfternoonH));
        _result.setDia_afternoon_l(_cursor.getString(_cursorIndexOfDiaAfternoonL));
        _result.setDia_afternoon_h(_cursor.getString(_cursorIndexOfDiaAfternoonH));
        _result.setSys_night_l(_cursor.getString(_cursorIndexOfSysNightL));
        _result.setSys_night_h(_cursor.getString(_cursorIndexOfSysNightH));
        _result.setDia_night_l(_cursor.getString(_cursorIndexOfDiaNightL));
        _result.setDia_night_h(_cursor.getString(_cursorIndexOfDiaNightH));
        _result.setTime_bp_wake_b(_cursor.getString(_cursorIndexOfTimeBpWakeB));
        _result.setTime_bp_wake_e(_cursor.getString(_cursorIndexOfTimeBpWakeE));
        _result.setTime_morning_b(_cursor.getString(_cursorIndexOfTimeMorningB));
        _result.setTime_morning_e(_cursor.getString(_cursorIndexOfTimeMorningE));
        _result.setTime_noon_b(_cursor.getString(_cursorIndexOfTimeNoonB));
        _result.setTime_noon_e(_cursor.getString(_cursorIndexOfTimeNoonE));
        _result.setTime_afternoon_b(_cursor.getString(_cursorIndexOfTimeAfternoonB));
        _result.setTime_afternoon_e(_cursor.getString(_cursorIndexOfTimeAfternoonE));
        _result.setTime_bp_night_b(_cursor.getString(_cursorIndexOfTimeBpNightB));
        _result.setTime_bp_night_e(_cursor.getString(_cursorIndexOfTimeBpNightE));
        _result.setThermomterEar(_cursor.getDouble(_cursorIndexOfThermomterEar));
        _result.setThermomterArmpit(_cursor.getDouble(_cursorIndexOfThermomterArmpit));
        _result.setThermomterOral(_cursor.getDouble(_cursorIndexOfThermomterOral));
        _result.setThermomterTemporal(_cursor.getDouble(_cursorIndexOfThermomterTemporal));
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfActivityService);
        _result.setActivity_service(_tmp != 0);
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfHasAbnormal);
        _result.setHasAbnormal(_tmp_1 != 0);
        _result.setOccurTimestamp(_cursor.getLong(_cursorIndexOfOccurTimestamp));
        _result.setDuration(_cursor.getInt(_cursorIndexOfDuration));
      } else {
        // The null return reaches the caller directly, so callers must handle a missing profile.
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before the query is released. Both calls sit in finally, so they also
      // run when a column lookup throws.
      _cursor.close();
      // Unlike the LiveData variant, the query goes back to the pool right away because it is not
      // reused.
      _statement.release();
    }
  }

  /**
   * Looks up a profile by userBeingId and returns the first matching row, or null if none matches.
   * It runs on the caller's thread and does not observe later changes.
   */
  @Override
  public Profile getProfileByBeingId(String beingId) {
    // Selects every row with this userBeingId. There is no ORDER BY and no LIMIT, so when several
    // rows share the id, SQL does not fix which one comes first, and only that first row is
    // returned below.
    final String _sql = "SELECT * FROM profileTable WHERE profileTable.userBeingId =?";
    // The 1 reserves one bind argument, filled at index 1 just below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null beingId is bound as SQL NULL, and since "= NULL" never matches, the method then
    // returns null without throwing.
    if (beingId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, beingId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfVersion = _cursor.getColumnIndexOrThrow("version");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUserBeingId = _cursor.getColumnIndexOrThrow("userBeingId");
      final int _cursorIndexOfFirstName = _cursor.getColumnIndexOrThrow("firstName");
      final int _cursorIndexOfLastName = _cursor.getColumnIndexOrThrow("lastName");
      final int _cursorIndexOfGender = _cursor.getColumnIndexOrThrow("gender");
      final int _cursorIndexOfBirthday = _cursor.getColumnIndexOrThrow("birthday");
      final int _cursorIndexOfPhone = _cursor.getColumnIndexOrThrow("phone");
      final int _cursorIndexOfAddress = _cursor.getColumnIndexOrThrow("address");
      final int _cursorIndexOfHeight = _cursor.getColumnIndexOrThrow("height");
      final int _cursorIndexOfBloodType = _cursor.getColumnIndexOrThrow("bloodType");
      final int _cursorIndexOfWeight = _cursor.getColumnIndexOrThrow("weight");
      final int _cursorIndexOfCreated = _cursor.getColumnIndexOrThrow("created");
      final int _cursorIndexOfEmgName = _cursor.getColumnIndexOrThrow("emgName");
      final int _cursorIndexOfEmgPhone = _cursor.getColumnIndexOrThrow("emgPhone");
      final int _cursorIndexOfCaregiverContact = _cursor.getColumnIndexOrThrow("caregiverContact");
      final int _cursorIndexOfCaregiverLevel = _cursor.getColumnIndexOrThrow("caregiverLevel");
      final int _cursorIndexOfSipUsername = _cursor.getColumnIndexOrThrow("sipUsername");
      final int _cursorIndexOfSipPassword = _cursor.getColumnIndexOrThrow("sipPassword");
      final int _cursorIndexOfSipHost = _cursor.getColumnIndexOrThrow("sipHost");
      final int _cursorIndexOfRole = _cursor.getColumnIndexOrThrow("role");
      final int _cursorIndexOfMemberType = _cursor.getColumnIndexOrThrow("memberType");
      final int _cursorIndexOfPhotoPath = _cursor.getColumnIndexOrThrow("photoPath");
      final int _cursorIndexOfEmail = _cursor.getColumnIndexOrThrow("email");
      final int _cursorIndexOfFollowingCreated = _cursor.getColumnIndexOrThrow("followingCreated");
      final int _cursorIndexOfFollowerCreated = _cursor.getColumnIndexOrThrow("followerCreated");
      final int _cursorIndexOfBg_morning_l = _cursor.getColumnIndexOrThrow("bg_morning_l");
      final int _cursorIndexOfBg_morning_h = _cursor.getColumnIndexOrThrow("bg_morning_h");
      final int _cursorIndexOfBg_before_meal_l = _cursor.getColumnIndexOrThrow("bg_before_meal_l");
      final int _cursorIndexOfBg_before_meal_h = _cursor.getColumnIndexOrThrow("bg_before_meal_h");
      final int _cursorIndexOfBg_after_meal_l = _cursor.getColumnIndexOrThrow("bg_after_meal_l");
      final int _cursorIndexOfBg_after_meal_h = _cursor.getColumnIndexOrThrow("bg_after_meal_h");
      final int _cursorIndexOfBg_before_sleep_l = _cursor.getColumnIndexOrThrow("bg_before_sleep_l");
      final int _cursorIndexOfBg_before_sleep_h = _cursor.getColumnIndexOrThrow("bg_before_sleep_h");
      final int _cursorIndexOfBg_daybreak_l = _cursor.getColumnIndexOrThrow("bg_daybreak_l");
      final int _cursorIndexOfBg_daybreak_h = _cursor.getColumnIndexOrThrow("bg_daybreak_h");
      final int _cursorIndexOfTime_bg_wakeup_b = _cursor.getColumnIndexOrThrow("time_bg_wakeup_b");
      final int _cursorIndexOfTime_bg_wakeup_e = _cursor.getColumnIndexOrThrow("time_bg_wakeup_e");
      final int _cursorIndexOfTime_before_breakfast_b = _cursor.getColumnIndexOrThrow("time_before_breakfast_b");
      final int _cursorIndexOfTime_before_breakfast_e = _cursor.getColumnIndexOrThrow("time_before_breakfast_e");
      final int _cursorIndexOfTime_after_breakfast_b = _cursor.getColumnIndexOrThrow("time_after_breakfast_b");
      final int _cursorIndexOfTime_after_breakfast_e = _cursor.getColumnIndexOrThrow("time_after_breakfast_e");
      final int _cursorIndexOfTime_before_lunch_b = _cursor.getColumnIndexOrThrow("time_before_lunch_b");
      final int _cursorIndexOfTime_before_lunch_e = _cursor.getColumnIndexOrThrow("time_before_lunch_e");
      final int _cursorIndexOfTime_after_lunch_b = _cursor.getColumnIndexOrThrow("time_after_lunch_b");
      final int _cursorIndexOfTime_after_lunch_e = _cursor.getColumnIndexOrThrow("time_after_lunch_e");
      final int _cursorIndexOfTime_before_dinner_b = _cursor.getColumnIndexOrThrow("time_before_dinner_b");
      final int _cursorIndexOfTime_before_dinner_e = _cursor.getColumnIndexOrThrow("time_before_dinner_e");
      final int _cursorIndexOfTime_after_dinner_b = _cursor.getColumnIndexOrThrow("time_after_dinner_b");
      final int _cursorIndexOfTime_after_dinner_e = _cursor.getColumnIndexOrThrow("time_after_dinner_e");
      final int _cursorIndexOfTime_sleep_b = _cursor.getColumnIndexOrThrow("time_sleep_b");
      final int _cursorIndexOfTime_sleep_e = _cursor.getColumnIndexOrThrow("time_sleep_e");
      final int _cursorIndexOfTime_bg_night_b = _cursor.getColumnIndexOrThrow("time_bg_night_b");
      final int _cursorIndexOfTime_bg_night_e = _cursor.getColumnIndexOrThrow("time_bg_night_e");
      final int _cursorIndexOfSys_wakeup_l = _cursor.getColumnIndexOrThrow("sys_wakeup_l");
      final int _cursorIndexOfSys_wakeup_h = _cursor.getColumnIndexOrThrow("sys_wakeup_h");
      final int _cursorIndexOfDia_wakeup_l = _cursor.getColumnIndexOrThrow("dia_wakeup_l");
      final int _cursorIndexOfDia_wakeup_h = _cursor.getColumnIndexOrThrow("dia_wakeup_h");
      final int _cursorIndexOfSys_morning_l = _cursor.getColumnIndexOrThrow("sys_morning_l");
      final int _cursorIndexOfSys_morning_h = _cursor.getColumnIndexOrThrow("sys_morning_h");
      final int _cursorIndexOfDia_morning_l = _cursor.getColumnIndexOrThrow("dia_morning_l");
      final int _cursorIndexOfDia_morning_h = _cursor.getColumnIndexOrThrow("dia_morning_h");
      final int _cursorIndexOfSys_noon_l = _cursor.getColumnIndexOrThrow("sys_noon_l");
      final int _cursorIndexOfSys_noon_h = _cursor.getColumnIndexOrThrow("sys_noon_h");
      final int _cursorIndexOfDia_noon_l = _cursor.getColumnIndexOrThrow("dia_noon_l");
      final int _cursorIndexOfDia_noon_h = _cursor.getColumnIndexOrThrow("dia_noon_h");
      final int _cursorIndexOfSys_afternoon_l = _cursor.getColumnIndexOrThrow("sys_afternoon_l");
      final int _cursorIndexOfSys_afternoon_h = _cursor.getColumnIndexOrThrow("sys_afternoon_h");
      final int _cursorIndexOfDia_afternoon_l = _cursor.getColumnIndexOrThrow("dia_afternoon_l");
      final int _cursorIndexOfDia_afternoon_h = _cursor.getColumnIndexOrThrow("dia_afternoon_h");
      final int _cursorIndexOfSys_night_l = _cursor.getColumnIndexOrThrow("sys_night_l");
      final int _cursorIndexOfSys_night_h = _cursor.getColumnIndexOrThrow("sys_night_h");
      final int _cursorIndexOfDia_night_l = _cursor.getColumnIndexOrThrow("dia_night_l");
      final int _cursorIndexOfDia_night_h = _cursor.getColumnIndexOrThrow("dia_night_h");
      final int _cursorIndexOfTime_bp_wake_b = _cursor.getColumnIndexOrThrow("time_bp_wake_b");
      final int _cursorIndexOfTime_bp_wake_e = _cursor.getColumnIndexOrThrow("time_bp_wake_e");
      final int _cursorIndexOfTime_morning_b = _cursor.getColumnIndexOrThrow("time_morning_b");
      final int _cursorIndexOfTime_morning_e = _cursor.getColumnIndexOrThrow("time_morning_e");
      final int _cursorIndexOfTime_noon_b = _cursor.getColumnIndexOrThrow("time_noon_b");
      final int _cursorIndexOfTime_noon_e = _cursor.getColumnIndexOrThrow("time_noon_e");
      final int _cursorIndexOfTime_afternoon_b = _cursor.getColumnIndexOrThrow("time_afternoon_b");
      final int _cursorIndexOfTime_afternoon_e = _cursor.getColumnIndexOrThrow("time_afternoon_e");
      final int _cursorIndexOfTime_bp_night_b = _cursor.getColumnIndexOrThrow("time_bp_night_b");
      final int _cursorIndexOfTime_bp_night_e = _cursor.getColumnIndexOrThrow("time_bp_night_e");
      final int _cursorIndexOfThermomterEar = _cursor.getColumnIndexOrThrow("thermomterEar");
      final int _cursorIndexOfThermomterArmpit = _cursor.getColumnIndexOrThrow("thermomterArmpit");
      final int _cursorIndexOfThermomterOral = _cursor.getColumnIndexOrThrow("thermomterOral");
      final int _cursorIndexOfThermomterTemporal = _cursor.getColumnIndexOrThrow("thermomterTemporal");
      final int _cursorIndexOfActivityService = _cursor.getColumnIndexOrThrow("activity_service");
      final int _cursorIndexOfHasAbnormal = _cursor.getColumnIndexOrThrow("hasAbnormal");
      final int _cursorIndexOfOccurTimestamp = _cursor.getColumnIndexOrThrow("occurTimestamp");
      final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("duration");
      final Profile _result;
      // moveToFirst picks the first row the cursor yields; any further matching rows are never
      // read.
      if(_cursor.moveToFirst()) {
        // Builds a new Profile for the matched row. The fully qualified name here refers to the
        // same class imported at the top.
        _result = new com.galdador.abeing_gateway.data.tables.Profile();
        _result.setVersion(_cursor.getString(_cursorIndexOfVersion));
        _result.setId(_cursor.getLong(_cursorIndexOfId));
        _result.setUserBeingId(_cursor.getString(_cursorIndexOfUserBeingId));
        _result.setFirstName(_cursor.getString(_cursorIndexOfFirstName));
        _result.setLastName(_cursor.getString(_cursorIndexOfLastName));
        _result.setGender(_cursor.getString(_cursorIndexOfGender));
        _result.setBirthday(_cursor.getString(_cursorIndexOfBirthday));
        _result.setPhone(_cursor.getString(_cursorIndexOfPhone));
        _result.setAddress(_cursor.getString(_cursorIndexOfAddress));
        _result.setHeight(_cursor.getDouble(_cursorIndexOfHeight));
        _result.setBloodType(_cursor.getString(_cursorIndexOfBloodType));
        _result.setWeight(_cursor.getDouble(_cursorIndexOfWeight));
        _result.setCreated(_cursor.getLong(_cursorIndexOfCreated));
        _result.setEmgName(_cursor.getString(_cursorIndexOfEmgName));
        _result.setEmgPhone(_cursor.getString(_cursorIndexOfEmgPhone));
        _result.setCaregiverContact(_cursor.getString(_cursorIndexOfCaregiverContact));
        _result.setCaregiverLevel(_cursor.getString(_cursorIndexOfCaregiverLevel));
        _result.setSipUsername(_cursor.getString(_cursorIndexOfSipUsername));
        _result.setSipPassword(_cursor.getString(_cursorIndexOfSipPassword));
        _result.setSipHost(_cursor.getString(_cursorIndexOfSipHost));
        _result.setRole(_cursor.getString(_cursorIndexOfRole));
        _result.setMemberType(_cursor.getInt(_cursorIndexOfMemberType));
        _result.setPhotoPath(_cursor.getString(_cursorIndexOfPhotoPath));
        _result.setEmail(_cursor.getString(_cursorIndexOfEmail));
        _result.setFollowingCreated(_cursor.getLong(_cursorIndexOfFollowingCreated));
        _result.setFollowerCreated(_cursor.getLong(_cursorIndexOfFollowerCreated));
        _result.setBg_morning_l(_cursor.getString(_cursorIndexOfBg_morning_l));
        _result.setBg_morning_h(_cursor.getString(_cursorIndexOfBg_morning_h));
        _result.setBg_before_meal_l(_cursor.getString(_cursorIndexOfBg_before_meal_l));
        _result.setBg_before_meal_h(_cursor.getString(_cursorIndexOfBg_before_meal_h));
        _result.setBg_after_meal_l(_cursor.getString(_cursorIndexOfBg_after_meal_l));
        _result.setBg_after_meal_h(_cursor.getString(_cursorIndexOfBg_after_meal_h));
        _result.setBg_before_sleep_l(_cursor.getString(_cursorIndexOfBg_before_sleep_l));
        _result.setBg_before_sleep_h(_cursor.getString(_cursorIndexOfBg_before_sleep_h));
        _result.setBg_daybreak_l(_cursor.getString(_cursorIndexOfBg_daybreak_l));
        _result.setBg_daybreak_h(_cursor.getString(_cursorIndexOfBg_daybreak_h));
        _result.setTime_bg_wakeup_b(_cursor.getString(_cursorIndexOfTime_bg_wakeup_b));
        _result.setTime_bg_wakeup_e(_cursor.getString(_cursorIndexOfTime_bg_wakeup_e));
        _result.setTime_before_breakfast_b(_cursor.getString(_cursorIndexOfTime_before_breakfast_b));
        _result.setTime_before_breakfast_e(_cursor.getString(_cursorIndexOfTime_before_breakfast_e));
        _result.setTime_after_breakfast_b(_cursor.getString(_cursorIndexOfTime_after_breakfast_b));
        _result.setTime_after_breakfast_e(_cursor.getString(_cursorIndexOfTime_after_breakfast_e));
        _result.setTime_before_lunch_b(_cursor.getString(_cursorIndexOfTime_before_lunch_b));
        _result.setTime_before_lunch_e(_cursor.getString(_cursorIndexOfTime_before_lunch_e));
        _result.setTime_after_lunch_b(_cursor.getString(_cursorIndexOfTime_after_lunch_b));
        _result.setTime_after_lunch_e(_cursor.getString(_cursorIndexOfTime_after_lunch_e));
        _result.setTime_before_dinner_b(_cursor.getString(_cursorIndexOfTime_before_dinner_b));
        _result.setTime_before_dinner_e(_cursor.getString(_cursorIndexOfTime_before_dinner_e));
        _result.setTime_after_dinner_b(_cursor.getString(_cursorIndexOfTime_after_dinner_b));
        _result.setTime_after_dinner_e(_cursor.getString(_cursorIndexOfTime_after_dinner_e));
        _result.setTime_sleep_b(_cursor.getString(_cursorIndexOfTime_sleep_b));
        _result.setTime_sleep_e(_cursor.getString(_cursorIndexOfTime_sleep_e));
        _result.setTime_bg_night_b(_cursor.getString(_cursorIndexOfTime_bg_night_b));
        _result.setTime_bg_night_e(_cursor.getString(_cursorIndexOfTime_bg_night_e));
        _result.setSys_wakeup_l(_cursor.getString(_cursorIndexOfSys_wakeup_l));
        _result.setSys_wakeup_h(_cursor.getString(_cursorIndexOfSys_wakeup_h));
        _result.setDia_wakeup_l(_cursor.getString(_cursorIndexOfDia_wakeup_l));
        _result.setDia_wakeup_h(_cursor.getString(_cursorIndexOfDia_wakeup_h));
        _result.setSys_morning_l(_cursor.getString(_cursorIndexOfSys_morning_l));
        _result.setSys_morning_h(_cursor.getString(_cursorIndexOfSys_morning_h));
        _result.setDia_morning_l(_cursor.getString(_cursorIndexOfDia_morning_l));
        _result.setDia_morning_h(_cursor.getString(_cursorIndexOfDia_morning_h));
        _result.setSys_noon_l(_cursor.getString(_cursorIndexOfSys_noon_l));
        _result.setSys_noon_h(_cursor.getString(_cursorIndexOfSys_noon_h));
        _result.setDia_noon_l(_cursor.getString(_cursorIndexOfDia_noon_l));
        _result.setDia_noon_h(_cursor.getString(_cursorIndexOfDia_noon_h));
        _result.setSys_afternoon_l(_cursor.getString(_cursorIndexOfSys_afternoon_l));
        _result.setSys_afternoon_h(_cursor.getString(_cursorIndexOfSys_afternoon_h));
        _result.setDia_afternoon_l(_cursor.getString(_cursorIndexOfDia_afternoon_l));
        _result.setDia_afternoon_h(_cursor.getString(_cursorIndexOfDia_afternoon_h));
        _result.setSys_night_l(_cursor.getString(_cursorIndexOfSys_night_l));
        _result.setSys_night_h(_cursor.getString(_cursorIndexOfSys_night_h));
        _result.setDia_night_l(_cursor.getString(_cursorIndexOfDia_night_l));
        _result.setDia_night_h(_cursor.getString(_cursorIndexOfDia_night_h));
        _result.setTime_bp_wake_b(_cursor.getString(_cursorIndexOfTime_bp_wake_b));
        _result.setTime_bp_wake_e(_cursor.getString(_cursorIndexOfTime_bp_wake_e));
        _result.setTime_morning_b(_cursor.getString(_cursorIndexOfTime_morning_b));
        _result.setTime_morning_e(_cursor.getString(_cursorIndexOfTime_morning_e));
        _result.setTime_noon_b(_cursor.getString(_cursorIndexOfTime_noon_b));
        _result.setTime_noon_e(_cursor.getString(_cursorIndexOfTime_noon_e));
        _result.setTime_afternoon_b(_cursor.getString(_cursorIndexOfTime_afternoon_b));
        _result.setTime_afternoon_e(_cursor.getString(_cursorIndexOfTime_afternoon_e));
        _result.setTime_bp_night_b(_cursor.getString(_cursorIndexOfTime_bp_night_b));
        _result.setTime_bp_night_e(_cursor.getString(_cursorIndexOfTime_bp_night_e));
        _result.setThermomterEar(_cursor.getDouble(_cursorIndexOfThermomterEar));
        _result.setThermomterArmpit(_cursor.getDouble(_cursorIndexOfThermomterArmpit));
        _result.setThermomterOral(_cursor.getDouble(_cursorIndexOfThermomterOral));
        _result.setThermomterTemporal(_cursor.getDouble(_cursorIndexOfThermomterTemporal));
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfActivityService);
        _result.setActivity_service(_tmp != 0);
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfHasAbnormal);
        _result.setHasAbnormal(_tmp_1 != 0);
        _result.setOccurTimestamp(_cursor.getLong(_cursorIndexOfOccurTimestamp));
        _result.setDuration(_cursor.getInt(_cursorIndexOfDuration));
      } else {
        // No matching row, including the null-id case, gives a null result.
        _result = null;
      }
      return _result;
    } finally {
      // Closes the cursor and then releases the query, as the other synchronous reads do, whether
      // or not mapping succeeded.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Looks up one profile by its id column, on the caller's thread, with no change observation.
   */
  @Override
  public Profile getProfileById(long id) {
    // Matches the id column exactly. A given id can match a row with any memberType, so this
    // lookup can return rows that getProfile would skip.
    final String _sql = "SELECT * FROM profileTable WHERE profileTable.id =?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The id is a primitive long, so there is no null branch. An id that matches no row simply
    // gives a null result below.
    _statement.bindLong(_argIndex, id);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfVersion = _cursor.getColumnIndexOrThrow("version");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUserBeingId = _cursor.getColumnIndexOrThrow("userBeingId");
      final int _cursorIndexOfFirstName = _cursor.getColumnIndexOrThrow("firstName");
      final int _cursorIndexOfLastName = _cursor.getColumnIndexOrThrow("lastName");
      final int _cursorIndexOfGender = _cursor.getColumnIndexOrThrow("gender");
      final int _cursorIndexOfBirthday = _cursor.getColumnIndexOrThrow("birthday");
      final int _cursorIndexOfPhone = _cursor.getColumnIndexOrThrow("phone");
      final int _cursorIndexOfAddress = _cursor.getColumnIndexOrThrow("address");
      final int _cursorIndexOfHeight = _cursor.getColumnIndexOrThrow("height");
      final int _cursorIndexOfBloodType = _cursor.getColumnIndexOrThrow("bloodType");
      final int _cursorIndexOfWeight = _cursor.getColumnIndexOrThrow("weight");
      final int _cursorIndexOfCreated = _cursor.getColumnIndexOrThrow("created");
      final int _cursorIndexOfEmgName = _cursor.getColumnIndexOrThrow("emgName");
      final int _cursorIndexOfEmgPhone = _cursor.getColumnIndexOrThrow("emgPhone");
      final int _cursorIndexOfCaregiverContact = _cursor.getColumnIndexOrThrow("caregiverContact");
      final int _cursorIndexOfCaregiverLevel = _cursor.getColumnIndexOrThrow("caregiverLevel");
      final int _cursorIndexOfSipUsername = _cursor.getColumnIndexOrThrow("sipUsername");
      final int _cursorIndexOfSipPassword = _cursor.getColumnIndexOrThrow("sipPassword");
      final int _cursorIndexOfSipHost = _cursor.getColumnIndexOrThrow("sipHost");
      final int _cursorIndexOfRole = _cursor.getColumnIndexOrThrow("role");
      final int _cursorIndexOfMemberType = _cursor.getColumnIndexOrThrow("memberType");
      final int _cursorIndexOfPhotoPath = _cursor.getColumnIndexOrThrow("photoPath");
      final int _cursorIndexOfEmail = _cursor.getColumnIndexOrThrow("email");
      final int _cursorIndexOfFollowingCreated = _cursor.getColumnIndexOrThrow("followingCreated");
      final int _cursorIndexOfFollowerCreated = _cursor.getColumnIndexOrThrow("followerCreated");
      final int _cursorIndexOfBgMorningL = _cursor.getColumnIndexOrThrow("bg_morning_l");
      final int _cursorIndexOfBgMorningH = _cursor.getColumnIndexOrThrow("bg_morning_h");
      final int _cursorIndexOfBgBeforeMealL = _cursor.getColumnIndexOrThrow("bg_before_meal_l");
      final int _cursorIndexOfBgBeforeMealH = _cursor.getColumnIndexOrThrow("bg_before_meal_h");
      final int _cursorIndexOfBgAfterMealL = _cursor.getColumnIndexOrThrow("bg_after_meal_l");
      final int _cursorIndexOfBgAfterMealH = _cursor.getColumnIndexOrThrow("bg_after_meal_h");
      final int _cursorIndexOfBgBeforeSleepL = _cursor.getColumnIndexOrThrow("bg_before_sleep_l");
      final int _cursorIndexOfBgBeforeSleepH = _cursor.getColumnIndexOrThrow("bg_before_sleep_h");
      final int _cursorIndexOfBgDaybreakL = _cursor.getColumnIndexOrThrow("bg_daybreak_l");
      final int _cursorIndexOfBgDaybreakH = _cursor.getColumnIndexOrThrow("bg_daybreak_h");
      final int _cursorIndexOfTimeBgWakeupB = _cursor.getColumnIndexOrThrow("time_bg_wakeup_b");
      final int _cursorIndexOfTimeBgWakeupE = _cursor.getColumnIndexOrThrow("time_bg_wakeup_e");
      final int _cursorIndexOfTimeBeforeBreakfastB = _cursor.getColumnIndexOrThrow("time_before_breakfast_b");
      final int _cursorIndexOfTimeBeforeBreakfastE = _cursor.getColumnIndexOrThrow("time_before_breakfast_e");
      final int _cursorIndexOfTimeAfterBreakfastB = _cursor.getColumnIndexOrThrow("time_after_breakfast_b");
      final int _cursorIndexOfTimeAfterBreakfastE = _cursor.getColumnIndexOrThrow("time_after_breakfast_e");
      final int _cursorIndexOfTimeBeforeLunchB = _cursor.getColumnIndexOrThrow("time_before_lunch_b");
      final int _cursorIndexOfTimeBeforeLunchE = _cursor.getColumnIndexOrThrow("time_before_lunch_e");
      final int _cursorIndexOfTimeAfterLunchB = _cursor.getColumnIndexOrThrow("time_after_lunch_b");
      final int _cursorIndexOfTimeAfterLunchE = _cursor.getColumnIndexOrThrow("time_after_lunch_e");
      final int _cursorIndexOfTimeBeforeDinnerB = _cursor.getColumnIndexOrThrow("time_before_dinner_b");
      final int _cursorIndexOfTimeBeforeDinnerE = _cursor.getColumnIndexOrThrow("time_before_dinner_e");
      final int _cursorIndexOfTimeAfterDinnerB = _cursor.getColumnIndexOrThrow("time_after_dinner_b");
      final int _cursorIndexOfTimeAfterDinnerE = _cursor.getColumnIndexOrThrow("time_after_dinner_e");
      final int _cursorIndexOfTimeSleepB = _cursor.getColumnIndexOrThrow("time_sleep_b");
      final int _cursorIndexOfTimeSleepE = _cursor.getColumnIndexOrThrow("time_sleep_e");
      final int _cursorIndexOfTimeBgNightB = _cursor.getColumnIndexOrThrow("time_bg_night_b");
      final int _cursorIndexOfTimeBgNightE = _cursor.getColumnIndexOrThrow("time_bg_night_e");
      final int _cursorIndexOfSysWakeupL = _cursor.getColumnIndexOrThrow("sys_wakeup_l");
      final int _cursorIndexOfSysWakeupH = _cursor.getColumnIndexOrThrow("sys_wakeup_h");
      final int _cursorIndexOfDiaWakeupL = _cursor.getColumnIndexOrThrow("dia_wakeup_l");
      final int _cursorIndexOfDiaWakeupH = _cursor.getColumnIndexOrThrow("dia_wakeup_h");
      final int _cursorIndexOfSysMorningL = _cursor.getColumnIndexOrThrow("sys_morning_l");
      final int _cursorIndexOfSysMorningH = _cursor.getColumnIndexOrThrow("sys_morning_h");
      final int _cursorIndexOfDiaMorningL = _cursor.getColumnIndexOrThrow("dia_morning_l");
      final int _cursorIndexOfDiaMorningH = _cursor.getColumnIndexOrThrow("dia_morning_h");
      final int _cursorIndexOfSysNoonL = _cursor.getColumnIndexOrThrow("sys_noon_l");
      final int _cursorIndexOfSysNoonH = _cursor.getColumnIndexOrThrow("sys_noon_h");
      final int _cursorIndexOfDiaNoonL = _cursor.getColumnIndexOrThrow("dia_noon_l");
      final int _cursorIndexOfDiaNoonH = _cursor.getColumnIndexOrThrow("dia_noon_h");
      final int _cursorIndexOfSysAfternoonL = _cursor.getColumnIndexOrThrow("sys_afternoon_l");
      final int _cursorIndexOfSysAfternoonH = _cursor.getColumnIndexOrThrow("sys_afternoon_h");
      final int _cursorIndexOfDiaAfternoonL = _cursor.getColumnIndexOrThrow("dia_afternoon_l");
      final int _cursorIndexOfDiaAfternoonH = _cursor.getColumnIndexOrThrow("dia_afternoon_h");
      final int _cursorIndexOfSysNightL = _cursor.getColumnIndexOrThrow("sys_night_l");
      final int _cursorIndexOfSysNightH = _cursor.getColumnIndexOrThrow("sys_night_h");
      final int _cursorIndexOfDiaNightL = _cursor.getColumnIndexOrThrow("dia_night_l");
      final int _cursorIndexOfDiaNightH = _cursor.getColumnIndexOrThrow("dia_night_h");
      final int _cursorIndexOfTimeBpWakeB = _cursor.getColumnIndexOrThrow("time_bp_wake_b");
      final int _cursorIndexOfTimeBpWakeE = _cursor.getColumnIndexOrThrow("time_bp_wake_e");
      final int _cursorIndexOfTimeMorningB = _cursor.getColumnIndexOrThrow("time_morning_b");
      final int _cursorIndexOfTimeMorningE = _cursor.getColumnIndexOrThrow("time_morning_e");
      final int _cursorIndexOfTimeNoonB = _cursor.getColumnIndexOrThrow("time_noon_b");
      final int _cursorIndexOfTimeNoonE = _cursor.getColumnIndexOrThrow("time_noon_e");
      final int _cursorIndexOfTimeAfternoonB = _cursor.getColumnIndexOrThrow("time_afternoon_b");
      final int _cursorIndexOfTimeAfternoonE = _cursor.getColumnIndexOrThrow("time_afternoon_e");
      final int _cursorIndexOfTimeBpNightB = _cursor.getColumnIndexOrThrow("time_bp_night_b");
      final int _cursorIndexOfTimeBpNightE = _cursor.getColumnIndexOrThrow("time_bp_night_e");
      final int _cursorIndexOfThermomterEar = _cursor.getColumnIndexOrThrow("thermomterEar");
      final int _cursorIndexOfThermomterArmpit = _cursor.getColumnIndexOrThrow("thermomterArmpit");
      final int _cursorIndexOfThermomterOral = _cursor.getColumnIndexOrThrow("thermomterOral");
      final int _cursorIndexOfThermomterTemporal = _cursor.getColumnIndexOrThrow("thermomterTemporal");
      final int _cursorIndexOfActivityService = _cursor.getColumnIndexOrThrow("activity_service");
      final int _cursorIndexOfHasAbnormal = _cursor.getColumnIndexOrThrow("hasAbnormal");
      final int _cursorIndexOfOccurTimestamp = _cursor.getColumnIndexOrThrow("occurTimestamp");
      final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("duration");
      final Profile _result;
      // At most one row is expected for a given id, and only the first row the cursor yields is
      // mapped in any case.
      if(_cursor.moveToFirst()) {
        _result = new Profile();
        _result.setVersion(_cursor.getString(_cursorIndexOfVersion));
        _result.setId(_cursor.getLong(_cursorIndexOfId));
        _result.setUserBeingId(_cursor.getString(_cursorIndexOfUserBeingId));
        _result.setFirstName(_cursor.getString(_cursorIndexOfFirstName));
        _result.setLastName(_cursor.getString(_cursorIndexOfLastName));
        _result.setGender(_cursor.getString(_cursorIndexOfGender));
        _result.setBirthday(_cursor.getString(_cursorIndexOfBirthday));
        _result.setPhone(_cursor.getString(_cursorIndexOfPhone));
        _result.setAddress(_cursor.getString(_cursorIndexOfAddress));
        _result.setHeight(_cursor.getDouble(_cursorIndexOfHeight));
        _result.setBloodType(_cursor.getString(_cursorIndexOfBloodType));
        _result.setWeight(_cursor.getDouble(_cursorIndexOfWeight));
        _result.setCreated(_cursor.getLong(_cursorIndexOfCreated));
        _result.setEmgName(_cursor.getString(_cursorIndexOfEmgName));
        _result.setEmgPhone(_cursor.getString(_cursorIndexOfEmgPhone));
        _result.setCaregiverContact(_cursor.getString(_cursorIndexOfCaregiverContact));
        _result.setCaregiverLevel(_cursor.getString(_cursorIndexOfCaregiverLevel));
        _result.setSipUsername(_cursor.getString(_cursorIndexOfSipUsername));
        _result.setSipPassword(_cursor.getString(_cursorIndexOfSipPassword));
        _result.setSipHost(_cursor.getString(_cursorIndexOfSipHost));
        _result.setRole(_cursor.getString(_cursorIndexOfRole));
        _result.setMemberType(_cursor.getInt(_cursorIndexOfMemberType));
        _result.setPhotoPath(_cursor.getString(_cursorIndexOfPhotoPath));
        _result.setEmail(_cursor.getString(_cursorIndexOfEmail));
        _result.setFollowingCreated(_cursor.getLong(_cursorIndexOfFollowingCreated));
        _result.setFollowerCreated(_cursor.getLong(_cursorIndexOfFollowerCreated));
        _result.setBg_morning_l(_cursor.getString(_cursorIndexOfBgMorningL));
        _result.setBg_morning_h(_cursor.getString(_cursorIndexOfBgMorningH));
        _result.setBg_before_meal_l(_cursor.getString(_cursorIndexOfBgBeforeMealL));
        _result.setBg_before_meal_h(_cursor.getString(_cursorIndexOfBgBeforeMealH));
        _result.setBg_after_meal_l(_cursor.getString(_cursorIndexOfBgAfterMealL));
        _result.setBg_after_meal_h(_cursor.getString(_cursorIndexOfBgAfterMealH));
        _result.setBg_before_sleep_l(_cursor.getString(_cursorIndexOfBgBeforeSleepL));
        _result.setBg_before_sleep_h(_cursor.getString(_cursorIndexOfBgBeforeSleepH));
        _result.setBg_daybreak_l(_cursor.getString(_cursorIndexOfBgDaybreakL));
        _result.setBg_daybreak_h(_cursor.getString(_cursorIndexOfBgDaybreakH));
        _result.setTime_bg_wakeup_b(_cursor.getString(_cursorIndexOfTimeBgWakeupB));
        _result.setTime_bg_wakeup_e(_cursor.getString(_cursorIndexOfTimeBgWakeupE));
        _result.setTime_before_breakfast_b(_cursor.getString(_cursorIndexOfTimeBeforeBreakfastB));
        _result.setTime_before_breakfast_e(_cursor.getString(_cursorIndexOfTimeBeforeBreakfastE));
        _result.setTime_after_breakfast_b(_cursor.getString(_cursorIndexOfTimeAfterBreakfastB));
        _result.setTime_after_breakfast_e(_cursor.getString(_cursorIndexOfTimeAfterBreakfastE));
        _result.setTime_before_lunch_b(_cursor.getString(_cursorIndexOfTimeBeforeLunchB));
        _result.setTime_before_lunch_e(_cursor.getString(_cursorIndexOfTimeBeforeLunchE));
        _result.setTime_after_lunch_b(_cursor.getString(_cursorIndexOfTimeAfterLunchB));
        _result.setTime_after_lunch_e(_cursor.getString(_cursorIndexOfTimeAfterLunchE));
        _result.setTime_before_dinner_b(_cursor.getString(_cursorIndexOfTimeBeforeDinnerB));
        _result.setTime_before_dinner_e(_cursor.getString(_cursorIndexOfTimeBeforeDinnerE));
        _result.setTime_after_dinner_b(_cursor.getString(_cursorIndexOfTimeAfterDinnerB));
        _result.setTime_after_dinner_e(_cursor.getString(_cursorIndexOfTimeAfterDinnerE));
        _result.setTime_sleep_b(_cursor.getString(_cursorIndexOfTimeSleepB));
        _result.setTime_sleep_e(_cursor.getString(_cursorIndexOfTimeSleepE));
        _result.setTime_bg_night_b(_cursor.getString(_cursorIndexOfTimeBgNightB));
        _result.setTime_bg_night_e(_cursor.getString(_cursorIndexOfTimeBgNightE));
        _result.setSys_wakeup_l(_cursor.getString(_cursorIndexOfSysWakeupL));
        _result.setSys_wakeup_h(_cursor.getString(_cursorIndexOfSysWakeupH));
        _result.setDia_wakeup_l(_cursor.getString(_cursorIndexOfDiaWakeupL));
        _result.setDia_wakeup_h(_cursor.getString(_cursorIndexOfDiaWakeupH));
        _result.setSys_morning_l(_cursor.getString(_cursorIndexOfSysMorningL));
        _result.setSys_morning_h(_cursor.getString(_cursorIndexOfSysMorningH));
        _result.setDia_morning_l(_cursor.getString(_cursorIndexOfDiaMorningL));
        _result.setDia_morning_h(_cursor.getString(_cursorIndexOfDiaMorningH));
        _result.setSys_noon_l(_cursor.getString(_cursorIndexOfSysNoonL));
        _result.setSys_noon_h(_cursor.getString(_cursorIndexOfSysNoonH));
        _result.setDia_noon_l(_cursor.getString(_cursorIndexOfDiaNoonL));
        _result.setDia_noon_h(_cursor.getString(_cursorIndexOfDiaNoonH));
        _result.setSys_afternoon_l(_cursor.getString(_cursorIndexOfSysAfternoonL));
        _result.setSys_afternoon_h(_cursor.getString(_cursorIndexOfSysAfternoonH));
        _result.setDia_afternoon_l(_cursor.getString(_cursorIndexOfDiaAfternoonL));
        _result.setDia_afternoon_h(_cursor.getString(_cursorIndexOfDiaAfternoonH));
        _result.setSys_night_l(_cursor.getString(_cursorIndexOfSysNightL));
        _result.setSys_night_h(_cursor.getString(_cursorIndexOfSysNightH));
        _result.setDia_night_l(_cursor.getString(_cursorIndexOfDiaNightL));
        _result.setDia_night_h(_cursor.getString(_cursorIndexOfDiaNightH));
        _result.setTime_bp_wake_b(_cursor.getString(_cursorIndexOfTimeBpWakeB));
        _result.setTime_bp_wake_e(_cursor.getString(_cursorIndexOfTimeBpWakeE));
        _result.setTime_morning_b(_cursor.getString(_cursorIndexOfTimeMorningB));
        _result.setTime_morning_e(_cursor.getString(_cursorIndexOfTimeMorningE));
        _result.setTime_noon_b(_cursor.getString(_cursorIndexOfTimeNoonB));
        _result.setTime_noon_e(_cursor.getString(_cursorIndexOfTimeNoonE));
        _result.setTime_afternoon_b(_cursor.getString(_cursorIndexOfTimeAfternoonB));
        _result.setTime_afternoon_e(_cursor.getString(_cursorIndexOfTimeAfternoonE));
        _result.setTime_bp_night_b(_cursor.getString(_cursorIndexOfTimeBpNightB));
        _result.setTime_bp_night_e(_cursor.getString(_cursorIndexOfTimeBpNightE));
        _result.setThermomterEar(_cursor.getDouble(_cursorIndexOfThermomterEar));
        _result.setThermomterArmpit(_cursor.getDouble(_cursorIndexOfThermomterArmpit));
        _result.setThermomterOral(_cursor.getDouble(_cursorIndexOfThermomterOral));
        _result.setThermomterTemporal(_cursor.getDouble(_cursorIndexOfThermomterTemporal));
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfActivityService);
        _result.setActivity_service(_tmp != 0);
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfHasAbnormal);
        _result.setHasAbnormal(_tmp_1 != 0);
        _result.setOccurTimestamp(_cursor.getLong(_cursorIndexOfOccurTimestamp));
        _result.setDuration(_cursor.getInt(_cursorIndexOfDuration));
      } else {
        // A missing id gives null rather than an exception, so callers must check the result.
        _result = null;
      }
      return _result;
    } finally {
      // Closes the cursor, then returns the query to the pool, mirroring getProfile.
      _cursor.close();
      _statement.release();
    }
  }

    /**
     * LiveData form of getProfileById. It emits the row with the given id, or null while no such
     * row exists, and recomputes on every change to profileTable.
     */
    @Override
    public LiveData<Profile> getLiveDataProfileById(long profileId) {
        // Same SQL as getProfileById, so both lookups agree on which row an id selects.
        final String _sql = "SELECT * FROM profileTable WHERE profileTable.id =?";
        // Acquired once for the whole life of the returned LiveData, and released only in the
        // finalize override at the end of this method.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // The id is bound once, here, before the LiveData exists. Every recompute re-runs the
        // query with this same value, so a LiveData returned for id 5 always looks up id 5;
        // watching another id needs another call.
        _statement.bindLong(_argIndex, profileId);
        // Uses the same lazy-observer and re-query pattern as getProfileLiveData, but the row is
        // picked by id instead of by memberType and ordering.
        return new ComputableLiveData<Profile>() {
            // Strong reference that keeps the weakly registered observer reachable while this
            // LiveData lives.
            private InvalidationTracker.Observer _observer;

            @Override
            protected Profile compute() {
                // Registration happens on the first compute only, so repeated recomputes do not
                // pile up observers.
                if (_observer == null) {
                    _observer = new InvalidationTracker.Observer("profileTable") {
                        @Override
                        public void onInvalidated(@NonNull Set<String> tables) {
                            // Any change to profileTable triggers this, including changes to rows
                            // other than the one with this id. Each such change causes a re-query,
                            // and the Profile emitted may hold the same values as before.
                            invalidate();
                        }
                    };
                    // Weak registration, so the tracker does not keep this LiveData alive once
                    // nothing else refers to it.
                    __db.getInvalidationTracker().addWeakObserver(_observer);
                }
                // Re-executes the query with the id bound at creation.
                final Cursor _cursor = __db.query(_statement);
                try {
                    // Column positions are resolved by name on every run. A renamed column throws
                    // here even if no row matches.
                    final int _cursorIndexOfVersion = _cursor.getColumnIndexOrThrow("version");
                    final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
                    final int _cursorIndexOfUserBeingId = _cursor.getColumnIndexOrThrow("userBeingId");
                    final int _cursorIndexOfFirstName = _cursor.getColumnIndexOrThrow("firstName");
                    final int _cursorIndexOfLastName = _cursor.getColumnIndexOrThrow("lastName");
                    final int _cursorIndexOfGender = _cursor.getColumnIndexOrThrow("gender");
                    final int _cursorIndexOfBirthday = _cursor.getColumnIndexOrThrow("birthday");
                    final int _cursorIndexOfPhone = _cursor.getColumnIndexOrThrow("phone");
                    final int _cursorIndexOfAddress = _cursor.getColumnIndexOrThrow("address");
                    final int _cursorIndexOfHeight = _cursor.getColumnIndexOrThrow("height");
                    final int _cursorIndexOfBloodType = _cursor.getColumnIndexOrThrow("bloodType");
                    final int _cursorIndexOfWeight = _cursor.getColumnIndexOrThrow("weight");
                    final int _cursorIndexOfCreated = _cursor.getColumnIndexOrThrow("created");
                    final int _cursorIndexOfEmgName = _cursor.getColumnIndexOrThrow("emgName");
                    final int _cursorIndexOfEmgPhone = _cursor.getColumnIndexOrThrow("emgPhone");
                    final int _cursorIndexOfCaregiverContact = _cursor.getColumnIndexOrThrow("caregiverContact");
                    final int _cursorIndexOfCaregiverLevel = _cursor.getColumnIndexOrThrow("caregiverLevel");
                    final int _cursorIndexOfSipUsername = _cursor.getColumnIndexOrThrow("sipUsername");
                    final int _cursorIndexOfSipPassword = _cursor.getColumnIndexOrThrow("sipPassword");
                    final int _cursorIndexOfSipHost = _cursor.getColumnIndexOrThrow("sipHost");
                    final int _cursorIndexOfRole = _cursor.getColumnIndexOrThrow("role");
                    final int _cursorIndexOfMemberType = _cursor.getColumnIndexOrThrow("memberType");
                    final int _cursorIndexOfPhotoPath = _cursor.getColumnIndexOrThrow("photoPath");
                    final int _cursorIndexOfEmail = _cursor.getColumnIndexOrThrow("email");
                    final int _cursorIndexOfFollowingCreated = _cursor.getColumnIndexOrThrow("followingCreated");
                    final int _cursorIndexOfFollowerCreated = _cursor.getColumnIndexOrThrow("followerCreated");
                    final int _cursorIndexOfBgMorningL = _cursor.getColumnIndexOrThrow("bg_morning_l");
                    final int _cursorIndexOfBgMorningH = _cursor.getColumnIndexOrThrow("bg_morning_h");
                    final int _cursorIndexOfBgBeforeMealL = _cursor.getColumnIndexOrThrow("bg_before_meal_l");
                    final int _cursorIndexOfBgBeforeMealH = _cursor.getColumnIndexOrThrow("bg_before_meal_h");
                    final int _cursorIndexOfBgAfterMealL = _cursor.getColumnIndexOrThrow("bg_after_meal_l");
                    final int _cursorIndexOfBgAfterMealH = _cursor.getColumnIndexOrThrow("bg_after_meal_h");
                    final int _cursorIndexOfBgBeforeSleepL = _cursor.getColumnIndexOrThrow("bg_before_sleep_l");
                    final int _cursorIndexOfBgBeforeSleepH = _cursor.getColumnIndexOrThrow("bg_before_sleep_h");
                    final int _cursorIndexOfBgDaybreakL = _cursor.getColumnIndexOrThrow("bg_daybreak_l");
                    final int _cursorIndexOfBgDaybreakH = _cursor.getColumnIndexOrThrow("bg_daybreak_h");
                    final int _cursorIndexOfTimeBgWakeupB = _cursor.getColumnIndexOrThrow("time_bg_wakeup_b");
                    final int _cursorIndexOfTimeBgWakeupE = _cursor.getColumnIndexOrThrow("time_bg_wakeup_e");
                    final int _cursorIndexOfTimeBeforeBreakfastB = _cursor.getColumnIndexOrThrow("time_before_breakfast_b");
                    final int _cursorIndexOfTimeBeforeBreakfastE = _cursor.getColumnIndexOrThrow("time_before_breakfast_e");
                    final int _cursorIndexOfTimeAfterBreakfastB = _cursor.getColumnIndexOrThrow("time_after_breakfast_b");
                    final int _cursorIndexOfTimeAfterBreakfastE = _cursor.getColumnIndexOrThrow("time_after_breakfast_e");
                    final int _cursorIndexOfTimeBeforeLunchB = _cursor.getColumnIndexOrThrow("time_before_lunch_b");
                    final int _cursorIndexOfTimeBeforeLunchE = _cursor.getColumnIndexOrThrow("time_before_lunch_e");
                    final int _cursorIndexOfTimeAfterLunchB = _cursor.getColumnIndexOrThrow("time_after_lunch_b");
                    final int _cursorIndexOfTimeAfterLunchE = _cursor.getColumnIndexOrThrow("time_after_lunch_e");
                    final int _cursorIndexOfTimeBeforeDinnerB = _cursor.getColumnIndexOrThrow("time_before_dinner_b");
                    final int _cursorIndexOfTimeBeforeDinnerE = _cursor.getColumnIndexOrThrow("time_before_dinner_e");
                    final int _cursorIndexOfTimeAfterDinnerB = _cursor.getColumnIndexOrThrow("time_after_dinner_b");
                    final int _cursorIndexOfTimeAfterDinnerE = _cursor.getColumnIndexOrThrow("time_after_dinner_e");
                    final int _cursorIndexOfTimeSleepB = _cursor.getColumnIndexOrThrow("time_sleep_b");
                    final int _cursorIndexOfTimeSleepE = _cursor.getColumnIndexOrThrow("time_sleep_e");
                    final int _cursorIndexOfTimeBgNightB = _cursor.getColumnIndexOrThrow("time_bg_night_b");
                    final int _cursorIndexOfTimeBgNightE = _cursor.getColumnIndexOrThrow("time_bg_night_e");
                    final int _cursorIndexOfSysWakeupL = _cursor.getColumnIndexOrThrow("sys_wakeup_l");
                    final int _cursorIndexOfSysWakeupH = _cursor.getColumnIndexOrThrow("sys_wakeup_h");
                    final int _cursorIndexOfDiaWakeupL = _cursor.getColumnIndexOrThrow("dia_wakeup_l");
                    final int _cursorIndexOfDiaWakeupH = _cursor.getColumnIndexOrThrow("dia_wakeup_h");
                    final int _cursorIndexOfSysMorningL = _cursor.getColumnIndexOrThrow("sys_morning_l");
                    final int _cursorIndexOfSysMorningH = _cursor.getColumnIndexOrThrow("sys_morning_h");
                    final int _cursorIndexOfDiaMorningL = _cursor.getColumnIndexOrThrow("dia_morning_l");
                    final int _cursorIndexOfDiaMorningH = _cursor.getColumnIndexOrThrow("dia_morning_h");
                    final int _cursorIndexOfSysNoonL = _cursor.getColumnIndexOrThrow("sys_noon_l");
                    final int _cursorIndexOfSysNoonH = _cursor.getColumnIndexOrThrow("sys_noon_h");
                    final int _cursorIndexOfDiaNoonL = _cursor.getColumnIndexOrThrow("dia_noon_l");
                    final int _cursorIndexOfDiaNoonH = _cursor.getColumnIndexOrThrow("dia_noon_h");
                    final int _cursorIndexOfSysAfternoonL = _cursor.getColumnIndexOrThrow("sys_afternoon_l");
                    final int _cursorIndexOfSysAfternoonH = _cursor.getColumnIndexOrThrow("sys_afternoon_h");
                    final int _cursorIndexOfDiaAfternoonL = _cursor.getColumnIndexOrThrow("dia_afternoon_l");
                    final int _cursorIndexOfDiaAfternoonH = _cursor.getColumnIndexOrThrow("dia_afternoon_h");
                    final int _cursorIndexOfSysNightL = _cursor.getColumnIndexOrThrow("sys_night_l");
                    final int _cursorIndexOfSysNightH = _cursor.getColumnIndexOrThrow("sys_night_h");
                    final int _cursorIndexOfDiaNightL = _cursor.getColumnIndexOrThrow("dia_night_l");
                    final int _cursorIndexOfDiaNightH = _cursor.getColumnIndexOrThrow("dia_night_h");
                    final int _cursorIndexOfTimeBpWakeB = _cursor.getColumnIndexOrThrow("time_bp_wake_b");
                    final int _cursorIndexOfTimeBpWakeE = _cursor.getColumnIndexOrThrow("time_bp_wake_e");
                    final int _cursorIndexOfTimeMorningB = _cursor.getColumnIndexOrThrow("time_morning_b");
                    final int _cursorIndexOfTimeMorningE = _cursor.getColumnIndexOrThrow("time_morning_e");
                    final int _cursorIndexOfTimeNoonB = _cursor.getColumnIndexOrThrow("time_noon_b");
                    final int _cursorIndexOfTimeNoonE = _cursor.getColumnIndexOrThrow("time_noon_e");
                    final int _cursorIndexOfTimeAfternoonB = _cursor.getColumnIndexOrThrow("time_afternoon_b");
                    final int _cursorIndexOfTimeAfternoonE = _cursor.getColumnIndexOrThrow("time_afternoon_e");
                    final int _cursorIndexOfTimeBpNightB = _cursor.getColumnIndexOrThrow("time_bp_night_b");
                    final int _cursorIndexOfTimeBpNightE = _cursor.getColumnIndexOrThrow("time_bp_night_e");
                    final int _cursorIndexOfThermomterEar = _cursor.getColumnIndexOrThrow("thermomterEar");
                    final int _cursorIndexOfThermomterArmpit = _cursor.getColumnIndexOrThrow("thermomterArmpit");
                    final int _cursorIndexOfThermomterOral = _cursor.getColumnIndexOrThrow("thermomterOral");
                    final int _cursorIndexOfThermomterTemporal = _cursor.getColumnIndexOrThrow("thermomterTemporal");
                    final int _cursorIndexOfActivityService = _cursor.getColumnIndexOrThrow("activity_service");
                    final int _cursorIndexOfHasAbnormal = _cursor.getColumnIndexOrThrow("hasAbnormal");
                    final int _cursorIndexOfOccurTimestamp = _cursor.getColumnIndexOrThrow("occurTimestamp");
                    final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("duration");
                    final Profile _result;
                    // If the row has been deleted since the last emission, moveToFirst fails and
                    // the LiveData emits null.
                    if(_cursor.moveToFirst()) {
                        _result = new Profile();
                        // Each field is read into a final local and then passed to its setter. The
                        // values are the same as the direct getter-into-setter form used in
                        // getProfile; only the code layout differs.
                        final String _tmpVersion;
                        _tmpVersion = _cursor.getString(_cursorIndexOfVersion);
                        _result.setVersion(_tmpVersion);
                        final long _tmpId;
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                        _result.setId(_tmpId);
                        final String _tmpUserBeingId;
                        _tmpUserBeingId = _cursor.getString(_cursorIndexOfUserBeingId);
                        _result.setUserBeingId(_tmpUserBeingId);
                        final String _tmpFirstName;
                        _tmpFirstName = _cursor.getString(_cursorIndexOfFirstName);
                        _result.setFirstName(_tmpFirstName);
                        final String _tmpLastName;
                        _tmpLastName = _cursor.getString(_cursorIndexOfLastName);
                        _result.setLastName(_tmpLastName);
                        final String _tmpGender;
                        _tmpGender = _cursor.getString(_cursorIndexOfGender);
                        _result.setGender(_tmpGender);
                        final String _tmpBirthday;
                        _tmpBirthday = _cursor.getString(_cursorIndexOfBirthday);
                        _result.setBirthday(_tmpBirthday);
                        final String _tmpPhone;
                        _tmpPhone = _cursor.getString(_cursorIndexOfPhone);
                        _result.setPhone(_tmpPhone);
                        final String _tmpAddress;
                        _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
                        _result.setAddress(_tmpAddress);
                        final double _tmpHeight;
                        _tmpHeight = _cursor.getDouble(_cursorIndexOfHeight);
                        _result.setHeight(_tmpHeight);
                        final String _tmpBloodType;
                        _tmpBloodType = _cursor.getString(_cursorIndexOfBloodType);
                        _result.setBloodType(_tmpBloodType);
                        final double _tmpWeight;
                        _tmpWeight = _cursor.getDouble(_cursorIndexOfWeight);
                        _result.setWeight(_tmpWeight);
                        final long _tmpCreated;
                        _tmpCreated = _cursor.getLong(_cursorIndexOfCreated);
                        _result.setCreated(_tmpCreated);
                        final String _tmpEmgName;
                        _tmpEmgName = _cursor.getString(_cursorIndexOfEmgName);
                        _result.setEmgName(_tmpEmgName);
                        final String _tmpEmgPhone;
                        _tmpEmgPhone = _cursor.getString(_cursorIndexOfEmgPhone);
                        _result.setEmgPhone(_tmpEmgPhone);
                        final String _tmpCaregiverContact;
                        _tmpCaregiverContact = _cursor.getString(_cursorIndexOfCaregiverContact);
                        _result.setCaregiverContact(_tmpCaregiverContact);
                        final String _tmpCaregiverLevel;
                        _tmpCaregiverLevel = _cursor.getString(_cursorIndexOfCaregiverLevel);
                        _result.setCaregiverLevel(_tmpCaregiverLevel);
                        final String _tmpSipUsername;
                        _tmpSipUsername = _cursor.getString(_cursorIndexOfSipUsername);
                        _result.setSipUsername(_tmpSipUsername);
                        final String _tmpSipPassword;
                        _tmpSipPassword = _cursor.getString(_cursorIndexOfSipPassword);
                        _result.setSipPassword(_tmpSipPassword);
                        final String _tmpSipHost;
                        _tmpSipHost = _cursor.getString(_cursorIndexOfSipHost);
                        _result.setSipHost(_tmpSipHost);
                        final String _tmpRole;
                        _tmpRole = _cursor.getString(_cursorIndexOfRole);
                        _result.setRole(_tmpRole);
                        // memberType is read as an int here, as in every reader in this class.
                        final int _tmpMemberType;
                        _tmpMemberType = _cursor.getInt(_cursorIndexOfMemberType);
                        _result.setMemberType(_tmpMemberType);
                        final String _tmpPhotoPath;
                        _tmpPhotoPath = _cursor.getString(_cursorIndexOfPhotoPath);
                        _result.setPhotoPath(_tmpPhotoPath);
                        final String _tmpEmail;
                        _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
                        _result.setEmail(_tmpEmail);
                        final long _tmpFollowingCreated;
                        _tmpFollowingCreated = _cursor.getLong(_cursorIndexOfFollowingCreated);
                        _result.setFollowingCreated(_tmpFollowingCreated);
                        final long _tmpFollowerCreated;
                        _tmpFollowerCreated = _cursor.getLong(_cursorIndexOfFollowerCreated);
                        _result.setFollowerCreated(_tmpFollowerCreated);
                        final String _tmpBg_morning_l;
                        _tmpBg_morning_l = _cursor.getString(_cursorIndexOfBgMorningL);
                        _result.setBg_morning_l(_tmpBg_morning_l);
                        final String _tmpBg_morning_h;
                        _tmpBg_morning_h = _cursor.getString(_cursorIndexOfBgMorningH);
                        _result.setBg_morning_h(_tmpBg_morning_h);
                        final String _tmpBg_before_meal_l;
                        _tmpBg_before_meal_l = _cursor.getString(_cursorIndexOfBgBeforeMealL);
                        _result.setBg_before_meal_l(_tmpBg_before_meal_l);
                        final String _tmpBg_before_meal_h;
                        _tmpBg_before_meal_h = _cursor.getString(_cursorIndexOfBgBeforeMealH);
                        _result.setBg_before_meal_h(_tmpBg_before_meal_h);
                        final String _tmpBg_after_meal_l;
                        _tmpBg_after_meal_l = _cursor.getString(_cursorIndexOfBgAfterMealL);
                        _result.setBg_after_meal_l(_tmpBg_after_meal_l);
                        final String _tmpBg_after_meal_h;
                        _tmpBg_after_meal_h = _cursor.getString(_cursorIndexOfBgAfterMealH);
                        _result.setBg_after_meal_h(_tmpBg_after_meal_h);
                        final String _tmpBg_before_sleep_l;
                        _tmpBg_before_sleep_l = _cursor.getString(_cursorIndexOfBgBeforeSleepL);
                        _result.setBg_before_sleep_l(_tmpBg_before_sleep_l);
                        final String _tmpBg_before_sleep_h;
                        _tmpBg_before_sleep_h = _cursor.getString(_cursorIndexOfBgBeforeSleepH);
                        _result.setBg_before_sleep_h(_tmpBg_before_sleep_h);
                        final String _tmpBg_daybreak_l;
                        _tmpBg_daybreak_l = _cursor.getString(_cursorIndexOfBgDaybreakL);
                        _result.setBg_daybreak_l(_tmpBg_daybreak_l);
                        final String _tmpBg_daybreak_h;
                        _tmpBg_daybreak_h = _cursor.getString(_cursorIndexOfBgDaybreakH);
                        _result.setBg_daybreak_h(_tmpBg_daybreak_h);
                        final String _tmpTime_bg_wakeup_b;
                        _tmpTime_bg_wakeup_b = _cursor.getString(_cursorIndexOfTimeBgWakeupB);
                        _result.setTime_bg_wakeup_b(_tmpTime_bg_wakeup_b);
                        final String _tmpTime_bg_wakeup_e;
                        _tmpTime_bg_wakeup_e = _cursor.getString(_cursorIndexOfTimeBgWakeupE);
                        _result.setTime_bg_wakeup_e(_tmpTime_bg_wakeup_e);
                        final String _tmpTime_before_breakfast_b;
                        _tmpTime_before_breakfast_b = _cursor.getString(_cursorIndexOfTimeBeforeBreakfastB);
                        _result.setTime_before_breakfast_b(_tmpTime_before_breakfast_b);
                        final String _tmpTime_before_breakfast_e;
                        _tmpTime_before_breakfast_e = _cursor.getString(_cursorIndexOfTimeBeforeBreakfastE);
                        _result.setTime_before_breakfast_e(_tmpTime_before_breakfast_e);
                        final String _tmpTime_after_breakfast_b;
                        _tmpTime_after_breakfast_b = _cursor.getString(_cursorIndexOfTimeAfterBreakfastB);
                        _result.setTime_after_breakfast_b(_tmpTime_after_breakfast_b);
                        final String _tmpTime_after_breakfast_e;
                        _tmpTime_after_breakfast_e = _cursor.getString(_cursorIndexOfTimeAfterBreakfastE);
                        _result.setTime_after_breakfast_e(_tmpTime_after_breakfast_e);
                        final String _tmpTime_before_lunch_b;
                        _tmpTime_before_lunch_b = _cursor.getString(_cursorIndexOfTimeBeforeLunchB);
                        _result.setTime_before_lunch_b(_tmpTime_before_lunch_b);
                        final String _tmpTime_before_lunch_e;
                        _tmpTime_before_lunch_e = _cursor.getString(_cursorIndexOfTimeBeforeLunchE);
                        _result.setTime_before_lunch_e(_tmpTime_before_lunch_e);
                        final String _tmpTime_after_lunch_b;
                        _tmpTime_after_lunch_b = _cursor.getString(_cursorIndexOfTimeAfterLunchB);
                        _result.setTime_after_lunch_b(_tmpTime_after_lunch_b);
                        final String _tmpTime_after_lunch_e;
                        _tmpTime_after_lunch_e = _cursor.getString(_cursorIndexOfTimeAfterLunchE);
                        _result.setTime_after_lunch_e(_tmpTime_after_lunch_e);
                        final String _tmpTime_before_dinner_b;
                        _tmpTime_before_dinner_b = _cursor.getString(_cursorIndexOfTimeBeforeDinnerB);
                        _result.setTime_before_dinner_b(_tmpTime_before_dinner_b);
                        final String _tmpTime_before_dinner_e;
                        _tmpTime_before_dinner_e = _cursor.getString(_cursorIndexOfTimeBeforeDinnerE);
                        _result.setTime_before_dinner_e(_tmpTime_before_dinner_e);
                        final String _tmpTime_after_dinner_b;
                        _tmpTime_after_dinner_b = _cursor.getString(_cursorIndexOfTimeAfterDinnerB);
                        _result.setTime_after_dinner_b(_tmpTime_after_dinner_b);
                        final String _tmpTime_after_dinner_e;
                        _tmpTime_after_dinner_e = _cursor.getString(_cursorIndexOfTimeAfterDinnerE);
                        _result.setTime_after_dinner_e(_tmpTime_after_dinner_e);
                        final String _tmpTime_sleep_b;
                        _tmpTime_sleep_b = _cursor.getString(_cursorIndexOfTimeSleepB);
                        _result.setTime_sleep_b(_tmpTime_sleep_b);
                        final String _tmpTime_sleep_e;
                        _tmpTime_sleep_e = _cursor.getString(_cursorIndexOfTimeSleepE);
                        _result.setTime_sleep_e(_tmpTime_sleep_e);
                        final String _tmpTime_bg_night_b;
                        _tmpTime_bg_night_b = _cursor.getString(_cursorIndexOfTimeBgNightB);
                        _result.setTime_bg_night_b(_tmpTime_bg_night_b);
                        final String _tmpTime_bg_night_e;
                        _tmpTime_bg_night_e = _cursor.getString(_cursorIndexOfTimeBgNightE);
                        _result.setTime_bg_night_e(_tmpTime_bg_night_e);
                        final String _tmpSys_wakeup_l;
                        _tmpSys_wakeup_l = _cursor.getString(_cursorIndexOfSysWakeupL);
                        _result.setSys_wakeup_l(_tmpSys_wakeup_l);
                        final String _tmpSys_wakeup_h;
                        _tmpSys_wakeup_h = _cursor.getString(_cursorIndexOfSysWakeupH);
                        _result.setSys_wakeup_h(_tmpSys_wakeup_h);
                        final String _tmpDia_wakeup_l;
                        _tmpDia_wakeup_l = _cursor.getString(_cursorIndexOfDiaWakeupL);
                        _result.setDia_wakeup_l(_tmpDia_wakeup_l);
                        final String _tmpDia_wakeup_h;
                        _tmpDia_wakeup_h = _cursor.getString(_cursorIndexOfDiaWakeupH);
                        _result.setDia_wakeup_h(_tmpDia_wakeup_h);
                        final String _tmpSys_morning_l;
                        _tmpSys_morning_l = _cursor.getString(_cursorIndexOfSysMorningL);
                        _result.setSys_morning_l(_tmpSys_morning_l);
                        final String _tmpSys_morning_h;
                        _tmpSys_morning_h = _cursor.getString(_cursorIndexOfSysMorningH);
                        _result.setSys_morning_h(_tmpSys_morning_h);
                        final String _tmpDia_morning_l;
                        _tmpDia_morning_l = _cursor.getString(_cursorIndexOfDiaMorningL);
                        _result.setDia_morning_l(_tmpDia_morning_l);
                        final String _tmpDia_morning_h;
                        _tmpDia_morning_h = _cursor.getString(_cursorIndexOfDiaMorningH);
                        _result.setDia_morning_h(_tmpDia_morning_h);
                        final String _tmpSys_noon_l;
                        _tmpSys_noon_l = _cursor.getString(_cursorIndexOfSysNoonL);
                        _result.setSys_noon_l(_tmpSys_noon_l);
                        final String _tmpSys_noon_h;
                        _tmpSys_noon_h = _cursor.getString(_cursorIndexOfSysNoonH);
                        _result.setSys_noon_h(_tmpSys_noon_h);
                        final String _tmpDia_noon_l;
                        _tmpDia_noon_l = _cursor.getString(_cursorIndexOfDiaNoonL);
                        _result.setDia_noon_l(_tmpDia_noon_l);
                        final String _tmpDia_noon_h;
                        _tmpDia_noon_h = _cursor.getString(_cursorIndexOfDiaNoonH);
                        _result.setDia_noon_h(_tmpDia_noon_h);
                        final String _tmpSys_afternoon_l;
                        _tmpSys_afternoon_l = _cursor.getString(_cursorIndexOfSysAfternoonL);
                        _result.setSys_afternoon_l(_tmpSys_afternoon_l);
                        final String _tmpSys_afternoon_h;
                        _tmpSys_afternoon_h = _cursor.getString(_cursorIndexOfSysAfternoonH);
                        _result.setSys_afternoon_h(_tmpSys_afternoon_h);
                        final String _tmpDia_afternoon_l;
                        _tmpDia_afternoon_l = _cursor.getString(_cursorIndexOfDiaAfternoonL);
                        _result.setDia_afternoon_l(_tmpDia_afternoon_l);
                        final String _tmpDia_afternoon_h;
                        _tmpDia_afternoon_h = _cursor.getString(_cursorIndexOfDiaAfternoonH);
                        _result.setDia_afternoon_h(_tmpDia_afternoon_h);
                        final String _tmpSys_night_l;
                        _tmpSys_night_l = _cursor.getString(_cursorIndexOfSysNightL);
                        _result.setSys_night_l(_tmpSys_night_l);
                        final String _tmpSys_night_h;
                        _tmpSys_night_h = _cursor.getString(_cursorIndexOfSysNightH);
                        _result.setSys_night_h(_tmpSys_night_h);
                        final String _tmpDia_night_l;
                        _tmpDia_night_l = _cursor.getString(_cursorIndexOfDiaNightL);
                        _result.setDia_night_l(_tmpDia_night_l);
                        final String _tmpDia_night_h;
                        _tmpDia_night_h = _cursor.getString(_cursorIndexOfDiaNightH);
                        _result.setDia_night_h(_tmpDia_night_h);
                        final String _tmpTime_bp_wake_b;
                        _tmpTime_bp_wake_b = _cursor.getString(_cursorIndexOfTimeBpWakeB);
                        _result.setTime_bp_wake_b(_tmpTime_bp_wake_b);
                        final String _tmpTime_bp_wake_e;
                        _tmpTime_bp_wake_e = _cursor.getString(_cursorIndexOfTimeBpWakeE);
                        _result.setTime_bp_wake_e(_tmpTime_bp_wake_e);
                        final String _tmpTime_morning_b;
                        _tmpTime_morning_b = _cursor.getString(_cursorIndexOfTimeMorningB);
                        _result.setTime_morning_b(_tmpTime_morning_b);
                        final String _tmpTime_morning_e;
                        _tmpTime_morning_e = _cursor.getString(_cursorIndexOfTimeMorningE);
                        _result.setTime_morning_e(_tmpTime_morning_e);
                        final String _tmpTime_noon_b;
                        _tmpTime_noon_b = _cursor.getString(_cursorIndexOfTimeNoonB);
                        _result.setTime_noon_b(_tmpTime_noon_b);
                        final String _tmpTime_noon_e;
                        _tmpTime_noon_e = _cursor.getString(_cursorIndexOfTimeNoonE);
                        _result.setTime_noon_e(_tmpTime_noon_e);
                        final String _tmpTime_afternoon_b;
                        _tmpTime_afternoon_b = _cursor.getString(_cursorIndexOfTimeAfternoonB);
                        _result.setTime_afternoon_b(_tmpTime_afternoon_b);
                        final String _tmpTime_afternoon_e;
                        _tmpTime_afternoon_e = _cursor.getString(_cursorIndexOfTimeAfternoonE);
                        _result.setTime_afternoon_e(_tmpTime_afternoon_e);
                        final String _tmpTime_bp_night_b;
                        _tmpTime_bp_night_b = _cursor.getString(_cursorIndexOfTimeBpNightB);
                        _result.setTime_bp_night_b(_tmpTime_bp_night_b);
                        final String _tmpTime_bp_night_e;
                        _tmpTime_bp_night_e = _cursor.getString(_cursorIndexOfTimeBpNightE);
                        _result.setTime_bp_night_e(_tmpTime_bp_night_e);
                        final double _tmpThermomterEar;
                        _tmpThermomterEar = _cursor.getDouble(_cursorIndexOfThermomterEar);
                        _result.setThermomterEar(_tmpThermomterEar);
                        final double _tmpThermomterArmpit;
                        _tmpThermomterArmpit = _cursor.getDouble(_cursorIndexOfThermomterArmpit);
                        _result.setThermomterArmpit(_tmpThermomterArmpit);
                        final double _tmpThermomterOral;
                        _tmpThermomterOral = _cursor.getDouble(_cursorIndexOfThermomterOral);
                        _result.setThermomterOral(_tmpThermomterOral);
                        final double _tmpThermomterTemporal;
                        _tmpThermomterTemporal = _cursor.getDouble(_cursorIndexOfThermomterTemporal);
                        _result.setThermomterTemporal(_tmpThermomterTemporal);
                        // activity_service is read as an int and converted: 0 becomes false,
                        // anything else becomes true.
                        final boolean _tmpActivity_service;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfActivityService);
                        _tmpActivity_service = _tmp != 0;
                        _result.setActivity_service(_tmpActivity_service);
                        // hasAbnormal is decoded the same way, so a stored 1 gives true.
                        final boolean _tmpHasAbnormal;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfHasAbnormal);
                        _tmpHasAbnormal = _tmp_1 != 0;
                        _result.setHasAbnormal(_tmpHasAbnormal);
                        final long _tmpOccurTimestamp;
                        _tmpOccurTimestamp = _cursor.getLong(_cursorIndexOfOccurTimestamp);
                        _result.setOccurTimestamp(_tmpOccurTimestamp);
                        // duration is read as a 32-bit int.
                        final int _tmpDuration;
                        _tmpDuration = _cursor.getInt(_cursorIndexOfDuration);
                        _result.setDuration(_tmpDuration);
                    } else {
                        // Null is emitted while no row has this id, for example before the insert
                        // or after deleteProfile or deleteAll.
                        _result = null;
                    }
                    return _result;
                } finally {
                    // The cursor is closed after each compute, and the query is kept for the next
                    // one.
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // Returns the pooled query when this LiveData object is garbage-collected.
                _statement.release();
            }
        }.getLiveData();
    }

  /**
   * Returns a LiveData list of the profiles whose memberType is 2 or 4,
   * ordered by profile id.
   */
  @Override
  public LiveData<List<Profile>> getFollowingLiveData() {
    // "memberType = 2 OR memberType = 4" with ascending id order. For example, rows id 1
    // (memberType 2), id 2 (memberType 3) and id 5 (memberType 4) give the list [1, 5]. A row with
    // memberType 4 also appears in getFollowerLiveData's list.
    final String _sql = "SELECT * FROM profileTable WHERE profileTable.memberType = 2 OR profileTable.memberType = 4 ORDER BY profileTable.id";
    // No bind arguments; the query is kept for the life of the LiveData and released in finalize.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Emits a whole new List on each recompute instead of editing the previous one, so observers
    // receive a fresh list after every change to profileTable.
    return new ComputableLiveData<List<Profile>>() {
      // Keeps the weakly registered observer reachable for as long as this LiveData exists.
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<Profile> compute() {
        // The observer is registered once, on the first compute.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("profileTable") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              // Any profileTable write, even one that only touches rows outside memberType 2 and
              // 4, triggers a full re-query and a new list.
              invalidate();
            }
          };
          // Weak registration, so the LiveData can be collected once it is no longer referenced.
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        // Runs the list query; an empty table gives a cursor with zero rows.
        final Cursor _cursor = __db.query(_statement);
        try {
          // All column indices are resolved once per run, outside the row loop, so the name
          // lookups are not repeated for every row.
          final int _cursorIndexOfVersion = _cursor.getColumnIndexOrThrow("version");
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfUserBeingId = _cursor.getColumnIndexOrThrow("userBeingId");
          final int _cursorIndexOfFirstName = _cursor.getColumnIndexOrThrow("firstName");
          final int _cursorIndexOfLastName = _cursor.getColumnIndexOrThrow("lastName");
          final int _cursorIndexOfGender = _cursor.getColumnIndexOrThrow("gender");
          final int _cursorIndexOfBirthday = _cursor.getColumnIndexOrThrow("birthday");
          final int _cursorIndexOfPhone = _cursor.getColumnIndexOrThrow("phone");
          final int _cursorIndexOfAddress = _cursor.getColumnIndexOrThrow("address");
          final int _cursorIndexOfHeight = _cursor.getColumnIndexOrThrow("height");
          final int _cursorIndexOfBloodType = _cursor.getColumnIndexOrThrow("bloodType");
          final int _cursorIndexOfWeight = _cursor.getColumnIndexOrThrow("weight");
          final int _cursorIndexOfCreated = _cursor.getColumnIndexOrThrow("created");
          final int _cursorIndexOfEmgName = _cursor.getColumnIndexOrThrow("emgName");
          final int _cursorIndexOfEmgPhone = _cursor.getColumnIndexOrThrow("emgPhone");
          final int _cursorIndexOfCaregiverContact = _cursor.getColumnIndexOrThrow("caregiverContact");
          final int _cursorIndexOfCaregiverLevel = _cursor.getColumnIndexOrThrow("caregiverLevel");
          final int _cursorIndexOfSipUsername = _cursor.getColumnIndexOrThrow("sipUsername");
          final int _cursorIndexOfSipPassword = _cursor.getColumnIndexOrThrow("sipPassword");
          final int _cursorIndexOfSipHost = _cursor.getColumnIndexOrThrow("sipHost");
          final int _cursorIndexOfRole = _cursor.getColumnIndexOrThrow("role");
          final int _cursorIndexOfMemberType = _cursor.getColumnIndexOrThrow("memberType");
          final int _cursorIndexOfPhotoPath = _cursor.getColumnIndexOrThrow("photoPath");
          final int _cursorIndexOfEmail = _cursor.getColumnIndexOrThrow("email");
          final int _cursorIndexOfFollowingCreated = _cursor.getColumnIndexOrThrow("followingCreated");
          final int _cursorIndexOfFollowerCreated = _cursor.getColumnIndexOrThrow("followerCreated");
          final int _cursorIndexOfBgMorningL = _cursor.getColumnIndexOrThrow("bg_morning_l");
          final int _cursorIndexOfBgMorningH = _cursor.getColumnIndexOrThrow("bg_morning_h");
          final int _cursorIndexOfBgBeforeMealL = _cursor.getColumnIndexOrThrow("bg_before_meal_l");
          final int _cursorIndexOfBgBeforeMealH = _cursor.getColumnIndexOrThrow("bg_before_meal_h");
          final int _cursorIndexOfBgAfterMealL = _cursor.getColumnIndexOrThrow("bg_after_meal_l");
          final int _cursorIndexOfBgAfterMealH = _cursor.getColumnIndexOrThrow("bg_after_meal_h");
          final int _cursorIndexOfBgBeforeSleepL = _cursor.getColumnIndexOrThrow("bg_before_sleep_l");
          final int _cursorIndexOfBgBeforeSleepH = _cursor.getColumnIndexOrThrow("bg_before_sleep_h");
          final int _cursorIndexOfBgDaybreakL = _cursor.getColumnIndexOrThrow("bg_daybreak_l");
          final int _cursorIndexOfBgDaybreakH = _cursor.getColumnIndexOrThrow("bg_daybreak_h");
          final int _cursorIndexOfTimeBgWakeupB = _cursor.getColumnIndexOrThrow("time_bg_wakeup_b");
          final int _cursorIndexOfTimeBgWakeupE = _cursor.getColumnIndexOrThrow("time_bg_wakeup_e");
          final int _cursorIndexOfTimeBeforeBreakfastB = _cursor.getColumnIndexOrThrow("time_before_breakfast_b");
          final int _cursorIndexOfTimeBeforeBreakfastE = _cursor.getColumnIndexOrThrow("time_before_breakfast_e");
          final int _cursorIndexOfTimeAfterBreakfastB = _cursor.getColumnIndexOrThrow("time_after_breakfast_b");
          final int _cursorIndexOfTimeAfterBreakfastE = _cursor.getColumnIndexOrThrow("time_after_breakfast_e");
          final int _cursorIndexOfTimeBeforeLunchB = _cursor.getColumnIndexOrThrow("time_before_lunch_b");
          final int _cursorIndexOfTimeBeforeLunchE = _cursor.getColumnIndexOrThrow("time_before_lunch_e");
          final int _cursorIndexOfTimeAfterLunchB = _cursor.getColumnIndexOrThrow("time_after_lunch_b");
          final int _cursorIndexOfTimeAfterLunchE = _cursor.getColumnIndexOrThrow("time_after_lunch_e");
          final int _cursorIndexOfTimeBeforeDinnerB = _cursor.getColumnIndexOrThrow("time_before_dinner_b");
          final int _cursorIndexOfTimeBeforeDinnerE = _cursor.getColumnIndexOrThrow("time_before_dinner_e");
          final int _cursorIndexOfTimeAfterDinnerB = _cursor.getColumnIndexOrThrow("time_after_dinner_b");
          final int _cursorIndexOfTimeAfterDinnerE = _cursor.getColumnIndexOrThrow("time_after_dinner_e");
          final int _cursorIndexOfTimeSleepB = _cursor.getColumnIndexOrThrow("time_sleep_b");
          final int _cursorIndexOfTimeSleepE = _cursor.getColumnIndexOrThrow("time_sleep_e");
          final int _cursorIndexOfTimeBgNightB = _cursor.getColumnIndexOrThrow("time_bg_night_b");
          final int _cursorIndexOfTimeBgNightE = _cursor.getColumnIndexOrThrow("time_bg_night_e");
          final int _cursorIndexOfSysWakeupL = _cursor.getColumnIndexOrThrow("sys_wakeup_l");
          final int _cursorIndexOfSysWakeupH = _cursor.getColumnIndexOrThrow("sys_wakeup_h");
          final int _cursorIndexOfDiaWakeupL = _cursor.getColumnIndexOrThrow("dia_wakeup_l");
          final int _cursorIndexOfDiaWakeupH = _cursor.getColumnIndexOrThrow("dia_wakeup_h");
          final int _cursorIndexOfSysMorningL = _cursor.getColumnIndexOrThrow("sys_morning_l");
          final int _cursorIndexOfSysMorningH = _cursor.getColumnIndexOrThrow("sys_morning_h");
          final int _cursorIndexOfDiaMorningL = _cursor.getColumnIndexOrThrow("dia_morning_l");
          final int _cursorIndexOfDiaMorningH = _cursor.getColumnIndexOrThrow("dia_morning_h");
          final int _cursorIndexOfSysNoonL = _cursor.getColumnIndexOrThrow("sys_noon_l");
          final int _cursorIndexOfSysNoonH = _cursor.getColumnIndexOrThrow("sys_noon_h");
          final int _cursorIndexOfDiaNoonL = _cursor.getColumnIndexOrThrow("dia_noon_l");
          final int _cursorIndexOfDiaNoonH = _cursor.getColumnIndexOrThrow("dia_noon_h");
          final int _cursorIndexOfSysAfternoonL = _cursor.getColumnIndexOrThrow("sys_afternoon_l");
          final int _cursorIndexOfSysAfternoonH = _cursor.getColumnIndexOrThrow("sys_afternoon_h");
          final int _cursorIndexOfDiaAfternoonL = _cursor.getColumnIndexOrThrow("dia_afternoon_l");
          final int _cursorIndexOfDiaAfternoonH = _cursor.getColumnIndexOrThrow("dia_afternoon_h");
          final int _cursorIndexOfSysNightL = _cursor.getColumnIndexOrThrow("sys_night_l");
          final int _cursorIndexOfSysNightH = _cursor.getColumnIndexOrThrow("sys_night_h");
          final int _cursorIndexOfDiaNightL = _cursor.getColumnIndexOrThrow("dia_night_l");
          final int _cursorIndexOfDiaNightH = _cursor.getColumnIndexOrThrow("dia_night_h");
          final int _cursorIndexOfTimeBpWakeB = _cursor.getColumnIndexOrThrow("time_bp_wake_b");
          final int _cursorIndexOfTimeBpWakeE = _cursor.getColumnIndexOrThrow("time_bp_wake_e");
          final int _cursorIndexOfTimeMorningB = _cursor.getColumnIndexOrThrow("time_morning_b");
          final int _cursorIndexOfTimeMorningE = _cursor.getColumnIndexOrThrow("time_morning_e");
          final int _cursorIndexOfTimeNoonB = _cursor.getColumnIndexOrThrow("time_noon_b");
          final int _cursorIndexOfTimeNoonE = _cursor.getColumnIndexOrThrow("time_noon_e");
          final int _cursorIndexOfTimeAfternoonB = _cursor.getColumnIndexOrThrow("time_afternoon_b");
          final int _cursorIndexOfTimeAfternoonE = _cursor.getColumnIndexOrThrow("time_afternoon_e");
          final int _cursorIndexOfTimeBpNightB = _cursor.getColumnIndexOrThrow("time_bp_night_b");
          final int _cursorIndexOfTimeBpNightE = _cursor.getColumnIndexOrThrow("time_bp_night_e");
          final int _cursorIndexOfThermomterEar = _cursor.getColumnIndexOrThrow("thermomterEar");
          final int _cursorIndexOfThermomterArmpit = _cursor.getColumnIndexOrThrow("thermomterArmpit");
          final int _cursorIndexOfThermomterOral = _cursor.getColumnIndexOrThrow("thermomterOral");
          final int _cursorIndexOfThermomterTemporal = _cursor.getColumnIndexOrThrow("thermomterTemporal");
          final int _cursorIndexOfActivityService = _cursor.getColumnIndexOrThrow("activity_service");
          final int _cursorIndexOfHasAbnormal = _cursor.getColumnIndexOrThrow("hasAbnormal");
          final int _cursorIndexOfOccurTimestamp = _cursor.getColumnIndexOrThrow("occurTimestamp");
          final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("duration");
          // The list is sized to the cursor's row count up front. With zero rows it is an empty
          // list, so observers receive an empty list, never null, when nothing matches.
          final List<Profile> _result = new ArrayList<Profile>(_cursor.getCount());
          // A new cursor is positioned before its first row, so moveToNext visits each row in
          // turn, from the lowest id to the highest, and stops after the last.
          while (_cursor.moveToNext()) {
            final Profile _item;
            // A separate Profile is built for each row, so the list's elements share no state with
            // one another.
            _item = new Profile();
            final String _tmpVersion;
            _tmpVersion = _cursor.getString(_cursorIndexOfVersion);
            _item.setVersion(_tmpVersion);
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _item.setId(_tmpId);
            final String _tmpUserBeingId;
            _tmpUserBeingId = _cursor.getString(_cursorIndexOfUserBeingId);
            _item.setUserBeingId(_tmpUserBeingId);
            final String _tmpFirstName;
            _tmpFirstName = _cursor.getString(_cursorIndexOfFirstName);
            _item.setFirstName(_tmpFirstName);
            final String _tmpLastName;
            _tmpLastName = _cursor.getString(_cursorIndexOfLastName);
            _item.setLastName(_tmpLastName);
            final String _tmpGender;
            _tmpGender = _cursor.getString(_cursorIndexOfGender);
            _item.setGender(_tmpGender);
            final String _tmpBirthday;
            _tmpBirthday = _cursor.getString(_cursorIndexOfBirthday);
            _item.setBirthday(_tmpBirthday);
            final String _tmpPhone;
            _tmpPhone = _cursor.getString(_cursorIndexOfPhone);
            _item.setPhone(_tmpPhone);
            final String _tmpAddress;
            _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
            _item.setAddress(_tmpAddress);
            final double _tmpHeight;
            _tmpHeight = _cursor.getDouble(_cursorIndexOfHeight);
            _item.setHeight(_tmpHeight);
            final String _tmpBloodType;
            _tmpBloodType = _cursor.getString(_cursorIndexOfBloodType);
            _item.setBloodType(_tmpBloodType);
            final double _tmpWeight;
            _tmpWeight = _cursor.getDouble(_cursorIndexOfWeight);
            _item.setWeight(_tmpWeight);
            final long _tmpCreated;
            _tmpCreated = _cursor.getLong(_cursorIndexOfCreated);
            _item.setCreated(_tmpCreated);
            final String _tmpEmgName;
            _tmpEmgName = _cursor.getString(_cursorIndexOfEmgName);
            _item.setEmgName(_tmpEmgName);
            final String _tmpEmgPhone;
            _tmpEmgPhone = _cursor.getString(_cursorIndexOfEmgPhone);
            _item.setEmgPhone(_tmpEmgPhone);
            final String _tmpCaregiverContact;
            _tmpCaregiverContact = _cursor.getString(_cursorIndexOfCaregiverContact);
            _item.setCaregiverContact(_tmpCaregiverContact);
            final String _tmpCaregiverLevel;
            _tmpCaregiverLevel = _cursor.getString(_cursorIndexOfCaregiverLevel);
            _item.setCaregiverLevel(_tmpCaregiverLevel);
            final String _tmpSipUsername;
            _tmpSipUsername = _cursor.getString(_cursorIndexOfSipUsername);
            _item.setSipUsername(_tmpSipUsername);
            final String _tmpSipPassword;
            _tmpSipPassword = _cursor.getString(_cursorIndexOfSipPassword);
            _item.setSipPassword(_tmpSipPassword);
            final String _tmpSipHost;
            _tmpSipHost = _cursor.getString(_cursorIndexOfSipHost);
            _item.setSipHost(_tmpSipHost);
            final String _tmpRole;
            _tmpRole = _cursor.getString(_cursorIndexOfRole);
            _item.setRole(_tmpRole);
            final int _tmpMemberType;
            _tmpMemberType = _cursor.getInt(_cursorIndexOfMemberType);
            _item.setMemberType(_tmpMemberType);
            final String _tmpPhotoPath;
            _tmpPhotoPath = _cursor.getString(_cursorIndexOfPhotoPath);
            _item.setPhotoPath(_tmpPhotoPath);
            final String _tmpEmail;
            _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
            _item.setEmail(_tmpEmail);
            final long _tmpFollowingCreated;
            _tmpFollowingCreated = _cursor.getLong(_cursorIndexOfFollowingCreated);
            _item.setFollowingCreated(_tmpFollowingCreated);
            final long _tmpFollowerCreated;
            _tmpFollowerCreated = _cursor.getLong(_cursorIndexOfFollowerCreated);
            _item.setFollowerCreated(_tmpFollowerCreated);
            final String _tmpBg_morning_l;
            _tmpBg_morning_l = _cursor.getString(_cursorIndexOfBgMorningL);
            _item.setBg_morning_l(_tmpBg_morning_l);
            final String _tmpBg_morning_h;
            _tmpBg_morning_h = _cursor.getString(_cursorIndexOfBgMorningH);
            _item.setBg_morning_h(_tmpBg_morning_h);
            final String _tmpBg_before_meal_l;
            _tmpBg_before_meal_l = _cursor.getString(_cursorIndexOfBgBeforeMealL);
            _item.setBg_before_meal_l(_tmpBg_before_meal_l);
            final String _tmpBg_before_meal_h;
            _tmpBg_before_meal_h = _cursor.getString(_cursorIndexOfBgBeforeMealH);
            _item.setBg_before_meal_h(_tmpBg_before_meal_h);
            final String _tmpBg_after_meal_l;
            _tmpBg_after_meal_l = _cursor.getString(_cursorIndexOfBgAfterMealL);
            _item.setBg_after_meal_l(_tmpBg_after_meal_l);
            final String _tmpBg_after_meal_h;
            _tmpBg_after_meal_h = _cursor.getString(_cursorIndexOfBgAfterMealH);
            _item.setBg_after_meal_h(_tmpBg_after_meal_h);
            final String _tmpBg_before_sleep_l;
            _tmpBg_before_sleep_l = _cursor.getString(_cursorIndexOfBgBeforeSleepL);
            _item.setBg_before_sleep_l(_tmpBg_before_sleep_l);
            final String _tmpBg_before_sleep_h;
            _tmpBg_before_sleep_h = _cursor.getString(_cursorIndexOfBgBeforeSleepH);
            _item.setBg_before_sleep_h(_tmpBg_before_sleep_h);
            final String _tmpBg_daybreak_l;
            _tmpBg_daybreak_l = _cursor.getString(_cursorIndexOfBgDaybreakL);
            _item.setBg_daybreak_l(_tmpBg_daybreak_l);
            final String _tmpBg_daybreak_h;
            _tmpBg_daybreak_h = _cursor.getString(_cursorIndexOfBgDaybreakH);
            _item.setBg_daybreak_h(_tmpBg_daybreak_h);
            final String _tmpTime_bg_wakeup_b;
            _tmpTime_bg_wakeup_b = _cursor.getString(_cursorIndexOfTimeBgWakeupB);
            _item.setTime_bg_wakeup_b(_tmpTime_bg_wakeup_b);
            final String _tmpTime_bg_wakeup_e;
            _tmpTime_bg_wakeup_e = _cursor.getString(_cursorIndexOfTimeBgWakeupE);
            _item.setTime_bg_wakeup_e(_tmpTime_bg_wakeup_e);
            final String _tmpTime_before_breakfast_b;
            _tmpTime_before_breakfast_b = _cursor.getString(_cursorIndexOfTimeBeforeBreakfastB);
            _item.setTime_before_breakfast_b(_tmpTime_before_breakfast_b);
            final String _tmpTime_before_breakfast_e;
            _tmpTime_before_breakfast_e = _cursor.getString(_cursorIndexOfTimeBeforeBreakfastE);
            _item.setTime_before_breakfast_e(_tmpTime_before_breakfast_e);
            final String _tmpTime_after_breakfast_b;
            _tmpTime_after_breakfast_b = _cursor.getString(_cursorIndexOfTimeAfterBreakfastB);
            _item.setTime_after_breakfast_b(_tmpTime_after_breakfast_b);
            final String _tmpTime_after_breakfast_e;
            _tmpTime_after_breakfast_e = _cursor.getString(_cursorIndexOfTimeAfterBreakfastE);
            _item.setTime_after_breakfast_e(_tmpTime_after_breakfast_e);
            final String _tmpTime_before_lunch_b;
            _tmpTime_before_lunch_b = _cursor.getString(_cursorIndexOfTimeBeforeLunchB);
            _item.setTime_before_lunch_b(_tmpTime_before_lunch_b);
            final String _tmpTime_before_lunch_e;
            _tmpTime_before_lunch_e = _cursor.getString(_cursorIndexOfTimeBeforeLunchE);
            _item.setTime_before_lunch_e(_tmpTime_before_lunch_e);
            final String _tmpTime_after_lunch_b;
            _tmpTime_after_lunch_b = _cursor.getString(_cursorIndexOfTimeAfterLunchB);
            _item.setTime_after_lunch_b(_tmpTime_after_lunch_b);
            final String _tmpTime_after_lunch_e;
            _tmpTime_after_lunch_e = _cursor.getString(_cursorIndexOfTimeAfterLunchE);
            _item.setTime_after_lunch_e(_tmpTime_after_lunch_e);
            final String _tmpTime_before_dinner_b;
            _tmpTime_before_dinner_b = _cursor.getString(_cursorIndexOfTimeBeforeDinnerB);
            _item.setTime_before_dinner_b(_tmpTime_before_dinner_b);
            final String _tmpTime_before_dinner_e;
            _tmpTime_before_dinner_e = _cursor.getString(_cursorIndexOfTimeBeforeDinnerE);
            _item.setTime_before_dinner_e(_tmpTime_before_dinner_e);
            final String _tmpTime_after_dinner_b;
            _tmpTime_after_dinner_b = _cursor.getString(_cursorIndexOfTimeAfterDinnerB);
            _item.setTime_after_dinner_b(_tmpTime_after_dinner_b);
            final String _tmpTime_after_dinner_e;
            _tmpTime_after_dinner_e = _cursor.getString(_cursorIndexOfTimeAfterDinnerE);
            _item.setTime_after_dinner_e(_tmpTime_after_dinner_e);
            final String _tmpTime_sleep_b;
            _tmpTime_sleep_b = _cursor.getString(_cursorIndexOfTimeSleepB);
            _item.setTime_sleep_b(_tmpTime_sleep_b);
            final String _tmpTime_sleep_e;
            _tmpTime_sleep_e = _cursor.getString(_cursorIndexOfTimeSleepE);
            _item.setTime_sleep_e(_tmpTime_sleep_e);
            final String _tmpTime_bg_night_b;
            _tmpTime_bg_night_b = _cursor.getString(_cursorIndexOfTimeBgNightB);
            _item.setTime_bg_night_b(_tmpTime_bg_night_b);
            final String _tmpTime_bg_night_e;
            _tmpTime_bg_night_e = _cursor.getString(_cursorIndexOfTimeBgNightE);
            _item.setTime_bg_night_e(_tmpTime_bg_night_e);
            final String _tmpSys_wakeup_l;
            _tmpSys_wakeup_l = _cursor.getString(_cursorIndexOfSysWakeupL);
            _item.setSys_wakeup_l(_tmpSys_wakeup_l);
            final String _tmpSys_wakeup_h;
            _tmpSys_wakeup_h = _cursor.getString(_cursorIndexOfSysWakeupH);
            _item.setSys_wakeup_h(_tmpSys_wakeup_h);
            final String _tmpDia_wakeup_l;
            _tmpDia_wakeup_l = _cursor.getString(_cursorIndexOfDiaWakeupL);
            _item.setDia_wakeup_l(_tmpDia_wakeup_l);
            final String _tmpDia_wakeup_h;
            _tmpDia_wakeup_h = _cursor.getString(_cursorIndexOfDiaWakeupH);
            _item.setDia_wakeup_h(_tmpDia_wakeup_h);
            final String _tmpSys_morning_l;
            _tmpSys_morning_l = _cursor.getString(_cursorIndexOfSysMorningL);
            _item.setSys_morning_l(_tmpSys_morning_l);
            final String _tmpSys_morning_h;
            _tmpSys_morning_h = _cursor.getString(_cursorIndexOfSysMorningH);
            _item.setSys_morning_h(_tmpSys_morning_h);
            final String _tmpDia_morning_l;
            _tmpDia_morning_l = _cursor.getString(_cursorIndexOfDiaMorningL);
            _item.setDia_morning_l(_tmpDia_morning_l);
            final String _tmpDia_morning_h;
            _tmpDia_morning_h = _cursor.getString(_cursorIndexOfDiaMorningH);
            _item.setDia_morning_h(_tmpDia_morning_h);
            final String _tmpSys_noon_l;
            _tmpSys_noon_l = _cursor.getString(_cursorIndexOfSysNoonL);
            _item.setSys_noon_l(_tmpSys_noon_l);
            final String _tmpSys_noon_h;
            _tmpSys_noon_h = _cursor.getString(_cursorIndexOfSysNoonH);
            _item.setSys_noon_h(_tmpSys_noon_h);
            final String _tmpDia_noon_l;
            _tmpDia_noon_l = _cursor.getString(_cursorIndexOfDiaNoonL);
            _item.setDia_noon_l(_tmpDia_noon_l);
            final String _tmpDia_noon_h;
            _tmpDia_noon_h = _cursor.getString(_cursorIndexOfDiaNoonH);
            _item.setDia_noon_h(_tmpDia_noon_h);
            final String _tmpSys_afternoon_l;
            _tmpSys_afternoon_l = _cursor.getString(_cursorIndexOfSysAfternoonL);
            _item.setSys_afternoon_l(_tmpSys_afternoon_l);
            final String _tmpSys_afternoon_h;
            _tmpSys_afternoon_h = _cursor.getString(_cursorIndexOfSysAfternoonH);
            _item.setSys_afternoon_h(_tmpSys_afternoon_h);
            final String _tmpDia_afternoon_l;
            _tmpDia_afternoon_l = _cursor.getString(_cursorIndexOfDiaAfternoonL);
            _item.setDia_afternoon_l(_tmpDia_afternoon_l);
            final String _tmpDia_afternoon_h;
            _tmpDia_afternoon_h = _cursor.getString(_cursorIndexOfDiaAfternoonH);
            _item.setDia_afternoon_h(_tmpDia_afternoon_h);
            final String _tmpSys_night_l;
            _tmpSys_night_l = _cursor.getString(_cursorIndexOfSysNightL);
            _item.setSys_night_l(_tmpSys_night_l);
            final String _tmpSys_night_h;
            _tmpSys_night_h = _cursor.getString(_cursorIndexOfSysNightH);
            _item.setSys_night_h(_tmpSys_night_h);
            final String _tmpDia_night_l;
            _tmpDia_night_l = _cursor.getString(_cursorIndexOfDiaNightL);
            _item.setDia_night_l(_tmpDia_night_l);
            final String _tmpDia_night_h;
            _tmpDia_night_h = _cursor.getString(_cursorIndexOfDiaNightH);
            _item.setDia_night_h(_tmpDia_night_h);
            final String _tmpTime_bp_wake_b;
            _tmpTime_bp_wake_b = _cursor.getString(_cursorIndexOfTimeBpWakeB);
            _item.setTime_bp_wake_b(_tmpTime_bp_wake_b);
            final String _tmpTime_bp_wake_e;
            _tmpTime_bp_wake_e = _cursor.getString(_cursorIndexOfTimeBpWakeE);
            _item.setTime_bp_wake_e(_tmpTime_bp_wake_e);
            final String _tmpTime_morning_b;
            _tmpTime_morning_b = _cursor.getString(_cursorIndexOfTimeMorningB);
            _item.setTime_morning_b(_tmpTime_morning_b);
            final String _tmpTime_morning_e;
            _tmpTime_morning_e = _cursor.getString(_cursorIndexOfTimeMorningE);
            _item.setTime_morning_e(_tmpTime_morning_e);
            final String _tmpTime_noon_b;
            _tmpTime_noon_b = _cursor.getString(_cursorIndexOfTimeNoonB);
            _item.setTime_noon_b(_tmpTime_noon_b);
            final String _tmpTime_noon_e;
            _tmpTime_noon_e = _cursor.getString(_cursorIndexOfTimeNoonE);
            _item.setTime_noon_e(_tmpTime_noon_e);
            final String _tmpTime_afternoon_b;
            _tmpTime_afternoon_b = _cursor.getString(_cursorIndexOfTimeAfternoonB);
            _item.setTime_afternoon_b(_tmpTime_afternoon_b);
            final String _tmpTime_afternoon_e;
            _tmpTime_afternoon_e = _cursor.getString(_cursorIndexOfTimeAfternoonE);
            _item.setTime_afternoon_e(_tmpTime_afternoon_e);
            final String _tmpTime_bp_night_b;
            _tmpTime_bp_night_b = _cursor.getString(_cursorIndexOfTimeBpNightB);
            _item.setTime_bp_night_b(_tmpTime_bp_night_b);
            final String _tmpTime_bp_night_e;
            _tmpTime_bp_night_e = _cursor.getString(_cursorIndexOfTimeBpNightE);
            _item.setTime_bp_night_e(_tmpTime_bp_night_e);
            final double _tmpThermomterEar;
            _tmpThermomterEar = _cursor.getDouble(_cursorIndexOfThermomterEar);
            _item.setThermomterEar(_tmpThermomterEar);
            final double _tmpThermomterArmpit;
            _tmpThermomterArmpit = _cursor.getDouble(_cursorIndexOfThermomterArmpit);
            _item.setThermomterArmpit(_tmpThermomterArmpit);
            final double _tmpThermomterOral;
            _tmpThermomterOral = _cursor.getDouble(_cursorIndexOfThermomterOral);
            _item.setThermomterOral(_tmpThermomterOral);
            final double _tmpThermomterTemporal;
            _tmpThermomterTemporal = _cursor.getDouble(_cursorIndexOfThermomterTemporal);
            _item.setThermomterTemporal(_tmpThermomterTemporal);
            final boolean _tmpActivity_service;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfActivityService);
            _tmpActivity_service = _tmp != 0;
            _item.setActivity_service(_tmpActivity_service);
            final boolean _tmpHasAbnormal;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfHasAbnormal);
            _tmpHasAbnormal = _tmp_1 != 0;
            _item.setHasAbnormal(_tmpHasAbnormal);
            final long _tmpOccurTimestamp;
            _tmpOccurTimestamp = _cursor.getLong(_cursorIndexOfOccurTimestamp);
            _item.setOccurTimestamp(_tmpOccurTimestamp);
            final int _tmpDuration;
            _tmpDuration = _cursor.getInt(_cursorIndexOfDuration);
            _item.setDuration(_tmpDuration);
            // Rows are appended in cursor order, so the list stays sorted by ascending id as the
            // SQL specifies.
            _result.add(_item);
          }
          // The list goes to ComputableLiveData, which posts it to the LiveData.
          return _result;
        } finally {
          // The cursor is closed even if a column lookup or getter throws partway through the
          // loop.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The query is released only when this LiveData object is garbage-collected.
        _statement.release();
      }
    }.getLiveData();
  }

  /**
   * Mirror of getFollowingLiveData for memberType 3 or 4. Its structure is identical apart from
   * the WHERE clause.
   */
  @Override
  public LiveData<List<Profile>> getFollowerLiveData() {
    // With the earlier example rows, id 1 (memberType 2), id 2 (memberType 3) and id 5 (memberType
    // 4), this gives [2, 5]. Row 5 is in both this list and the getFollowingLiveData list.
    final String _sql = "SELECT * FROM profileTable WHERE profileTable.memberType = 3 OR profileTable.memberType = 4 ORDER BY profileTable.id";
    // Held for the life of the LiveData, like the other observed queries.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new ComputableLiveData<List<Profile>>() {
      // Strong reference to the weakly registered observer.
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<Profile> compute() {
        // Registers for profileTable changes on the first compute only.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("profileTable") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              // Schedules a fresh list after any profileTable write.
              invalidate();
            }
          };
          // Weak registration; the field above keeps the observer alive.
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        // Re-runs the follower query on each recompute.
        final Cursor _cursor = __db.query(_statement);
        try {
          // Resolved by name; a renamed column throws IllegalArgumentException before any row is
          // read.
          final int _cursorIndexOfVersion = _cursor.getColumnIndexOrThrow("version");
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfUserBeingId = _cursor.getColumnIndexOrThrow("userBeingId");
          final int _cursorIndexOfFirstName = _cursor.getColumnIndexOrThrow("firstName");
          final int _cursorIndexOfLastName = _cursor.getColumnIndexOrThrow("lastName");
          final int _cursorIndexOfGender = _cursor.getColumnIndexOrThrow("gender");
          final int _cursorIndexOfBirthday = _cursor.getColumnIndexOrThrow("birthday");
          final int _cursorIndexOfPhone = _cursor.getColumnIndexOrThrow("phone");
          final int _cursorIndexOfAddress = _cursor.getColumnIndexOrThrow("address");
          final int _cursorIndexOfHeight = _cursor.getColumnIndexOrThrow("height");
          final int _cursorIndexOfBloodType = _cursor.getColumnIndexOrThrow("bloodType");
          final int _cursorIndexOfWeight = _cursor.getColumnIndexOrThrow("weight");
          final int _cursorIndexOfCreated = _cursor.getColumnIndexOrThrow("created");
          final int _cursorIndexOfEmgName = _cursor.getColumnIndexOrThrow("emgName");
          final int _cursorIndexOfEmgPhone = _cursor.getColumnIndexOrThrow("emgPhone");
          final int _cursorIndexOfCaregiverContact = _cursor.getColumnIndexOrThrow("caregiverContact");
          final int _cursorIndexOfCaregiverLevel = _cursor.getColumnIndexOrThrow("caregiverLevel");
          final int _cursorIndexOfSipUsername = _cursor.getColumnIndexOrThrow("sipUsername");
          final int _cursorIndexOfSipPassword = _cursor.getColumnIndexOrThrow("sipPassword");
          final int _cursorIndexOfSipHost = _cursor.getColumnIndexOrThrow("sipHost");
          final int _cursorIndexOfRole = _cursor.getColumnIndexOrThrow("role");
          final int _cursorIndexOfMemberType = _cursor.getColumnIndexOrThrow("memberType");
          final int _cursorIndexOfPhotoPath = _cursor.getColumnIndexOrThrow("photoPath");
          final int _cursorIndexOfEmail = _cursor.getColumnIndexOrThrow("email");
          final int _cursorIndexOfFollowingCreated = _cursor.getColumnIndexOrThrow("followingCreated");
          final int _cursorIndexOfFollowerCreated = _cursor.getColumnIndexOrThrow("followerCreated");
          final int _cursorIndexOfBgMorningL = _cursor.getColumnIndexOrThrow("bg_morning_l");
          final int _cursorIndexOfBgMorningH = _cursor.getColumnIndexOrThrow("bg_morning_h");
          final int _cursorIndexOfBgBeforeMealL = _cursor.getColumnIndexOrThrow("bg_before_meal_l");
          final int _cursorIndexOfBgBeforeMealH = _cursor.getColumnIndexOrThrow("bg_before_meal_h");
          final int _cursorIndexOfBgAfterMealL = _cursor.getColumnIndexOrThrow("bg_after_meal_l");
          final int _cursorIndexOfBgAfterMealH = _cursor.getColumnIndexOrThrow("bg_after_meal_h");
          final int _cursorIndexOfBgBeforeSleepL = _cursor.getColumnIndexOrThrow("bg_before_sleep_l");
          final int _cursorIndexOfBgBeforeSleepH = _cursor.getColumnIndexOrThrow("bg_before_sleep_h");
          final int _cursorIndexOfBgDaybreakL = _cursor.getColumnIndexOrThrow("bg_daybreak_l");
          final int _cursorIndexOfBgDaybreakH = _cursor.getColumnIndexOrThrow("bg_daybreak_h");
          final int _cursorIndexOfTimeBgWakeupB = _cursor.getColumnIndexOrThrow("time_bg_wakeup_b");
          final int _cursorIndexOfTimeBgWakeupE = _cursor.getColumnIndexOrThrow("time_bg_wakeup_e");
          final int _cursorIndexOfTimeBeforeBreakfastB = _cursor.getColumnIndexOrThrow("time_before_breakfast_b");
          final int _cursorIndexOfTimeBeforeBreakfastE = _cursor.getColumnIndexOrThrow("time_before_breakfast_e");
          final int _cursorIndexOfTimeAfterBreakfastB = _cursor.getColumnIndexOrThrow("time_after_breakfast_b");
          final int _cursorIndexOfTimeAfterBreakfastE = _cursor.getColumnIndexOrThrow("time_after_breakfast_e");
          final int _cursorIndexOfTimeBeforeLunchB = _cursor.getColumnIndexOrThrow("time_before_lunch_b");
          final int _cursorIndexOfTimeBeforeLunchE = _cursor.getColumnIndexOrThrow("time_before_lunch_e");
          final int _cursorIndexOfTimeAfterLunchB = _cursor.getColumnIndexOrThrow("time_after_lunch_b");
          final int _cursorIndexOfTimeAfterLunchE = _cursor.getColumnIndexOrThrow("time_after_lunch_e");
          final int _cursorIndexOfTimeBeforeDinnerB = _cursor.getColumnIndexOrThrow("time_before_dinner_b");
          final int _cursorIndexOfTimeBeforeDinnerE = _cursor.getColumnIndexOrThrow("time_before_dinner_e");
          final int _cursorIndexOfTimeAfterDinnerB = _cursor.getColumnIndexOrThrow("time_after_dinner_b");
          final int _cursorIndexOfTimeAfterDinnerE = _cursor.getColumnIndexOrThrow("time_after_dinner_e");
          final int _cursorIndexOfTimeSleepB = _cursor.getColumnIndexOrThrow("time_sleep_b");
          final int _cursorIndexOfTimeSleepE = _cursor.getColumnIndexOrThrow("time_sleep_e");
          final int _cursorIndexOfTimeBgNightB = _cursor.getColumnIndexOrThrow("time_bg_night_b");
          final int _cursorIndexOfTimeBgNightE = _cursor.getColumnIndexOrThrow("time_bg_night_e");
          final int _cursorIndexOfSysWakeupL = _cursor.getColumnIndexOrThrow("sys_wakeup_l");
          final int _cursorIndexOfSysWakeupH = _cursor.getColumnIndexOrThrow("sys_wakeup_h");
          final int _cursorIndexOfDiaWakeupL = _cursor.getColumnIndexOrThrow("dia_wakeup_l");
          final int _cursorIndexOfDiaWakeupH = _cursor.getColumnIndexOrThrow("dia_wakeup_h");
          final int _cursorIndexOfSysMorningL = _cursor.getColumnIndexOrThrow("sys_morning_l");
          final int _cursorIndexOfSysMorningH = _cursor.getColumnIndexOrThrow("sys_morning_h");
          final int _cursorIndexOfDiaMorningL = _cursor.getColumnIndexOrThrow("dia_morning_l");
          final int _cursorIndexOfDiaMorningH = _cursor.getColumnIndexOrThrow("dia_morning_h");
          final int _cursorIndexOfSysNoonL = _cursor.getColumnIndexOrThrow("sys_noon_l");
          final int _cursorIndexOfSysNoonH = _cursor.getColumnIndexOrThrow("sys_noon_h");
          final int _cursorIndexOfDiaNoonL = _cursor.getColumnIndexOrThrow("dia_noon_l");
          final int _cursorIndexOfDiaNoonH = _cursor.getColumnIndexOrThrow("dia_noon_h");
          final int _cursorIndexOfSysAfternoonL = _cursor.getColumnIndexOrThrow("sys_afternoon_l");
          final int _cursorIndexOfSysAfternoonH = _cursor.getColumnIndexOrThrow("sys_afternoon_h");
          final int _cursorIndexOfDiaAfternoonL = _cursor.getColumnIndexOrThrow("dia_afternoon_l");
          final int _cursorIndexOfDiaAfternoonH = _cursor.getColumnIndexOrThrow("dia_afternoon_h");
          final int _cursorIndexOfSysNightL = _cursor.getColumnIndexOrThrow("sys_night_l");
          final int _cursorIndexOfSysNightH = _cursor.getColumnIndexOrThrow("sys_night_h");
          final int _cursorIndexOfDiaNightL = _cursor.getColumnIndexOrThrow("dia_night_l");
          final int _cursorIndexOfDiaNightH = _cursor.getColumnIndexOrThrow("dia_night_h");
          final int _cursorIndexOfTimeBpWakeB = _cursor.getColumnIndexOrThrow("time_bp_wake_b");
          final int _cursorIndexOfTimeBpWakeE = _cursor.getColumnIndexOrThrow("time_bp_wake_e");
          final int _cursorIndexOfTimeMorningB = _cursor.getColumnIndexOrThrow("time_morning_b");
          final int _cursorIndexOfTimeMorningE = _cursor.getColumnIndexOrThrow("time_morning_e");
          final int _cursorIndexOfTimeNoonB = _cursor.getColumnIndexOrThrow("time_noon_b");
          final int _cursorIndexOfTimeNoonE = _cursor.getColumnIndexOrThrow("time_noon_e");
          final int _cursorIndexOfTimeAfternoonB = _cursor.getColumnIndexOrThrow("time_afternoon_b");
          final int _cursorIndexOfTimeAfternoonE = _cursor.getColumnIndexOrThrow("time_afternoon_e");
          final int _cursorIndexOfTimeBpNightB = _cursor.getColumnIndexOrThrow("time_bp_night_b");
          final int _cursorIndexOfTimeBpNightE = _cursor.getColumnIndexOrThrow("time_bp_night_e");
          final int _cursorIndexOfThermomterEar = _cursor.getColumnIndexOrThrow("thermomterEar");
          final int _cursorIndexOfThermomterArmpit = _cursor.getColumnIndexOrThrow("thermomterArmpit");
          final int _cursorIndexOfThermomterOral = _cursor.getColumnIndexOrThrow("thermomterOral");
          final int _cursorIndexOfThermomterTemporal = _cursor.getColumnIndexOrThrow("thermomterTemporal");
          final int _cursorIndexOfActivityService = _cursor.getColumnIndexOrThrow("activity_service");
          final int _cursorIndexOfHasAbnormal = _cursor.getColumnIndexOrThrow("hasAbnormal");
          final int _cursorIndexOfOccurTimestamp = _cursor.getColumnIndexOrThrow("occurTimestamp");
          final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("duration");
          // Presized to the row count; zero matches give an empty list.
          final List<Profile> _result = new ArrayList<Profile>(_cursor.getCount());
          // Visits every matching row in ascending id order.
          while(_cursor.moveToNext()) {
            final Profile _item;
            // One new Profile per row.
            _item = new Profile();
            final String _tmpVersion;
            _tmpVersion = _cursor.getString(_cursorIndexOfVersion);
            _item.setVersion(_tmpVersion);
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _item.setId(_tmpId);
            final String _tmpUserBeingId;
            _tmpUserBeingId = _cursor.getString(_cursorIndexOfUserBeingId);
            _item.setUserBeingId(_tmpUserBeingId);
            final String _tmpFirstName;
            _tmpFirstName = _cursor.getString(_cursorIndexOfFirstName);
            _item.setFirstName(_tmpFirstName);
            final String _tmpLastName;
            _tmpLastName = _cursor.getString(_cursorIndexOfLastName);
            _item.setLastName(_tmpLastName);
            final String _tmpGender;
            _tmpGender = _cursor.getString(_cursorIndexOfGender);
            _item.setGender(_tmpGender);
            final String _tmpBirthday;
            _tmpBirthday = _cursor.getString(_cursorIndexOfBirthday);
            _item.setBirthday(_tmpBirthday);
            final String _tmpPhone;
            _tmpPhone = _cursor.getString(_cursorIndexOfPhone);
            _item.setPhone(_tmpPhone);
            final String _tmpAddress;
            _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
            _item.setAddress(_tmpAddress);
            final double _tmpHeight;
            _tmpHeight = _cursor.getDouble(_cursorIndexOfHeight);
            _item.setHeight(_tmpHeight);
            final String _tmpBloodType;
            _tmpBloodType = _cursor.getString(_cursorIndexOfBloodType);
            _item.setBloodType(_tmpBloodType);
            final double _tmpWeight;
            _tmpWeight = _cursor.getDouble(_cursorIndexOfWeight);
            _item.setWeight(_tmpWeight);
            final long _tmpCreated;
            _tmpCreated = _cursor.getLong(_cursorIndexOfCreated);
            _item.setCreated(_tmpCreated);
            final String _tmpEmgName;
            _tmpEmgName = _cursor.getString(_cursorIndexOfEmgName);
            _item.setEmgName(_tmpEmgName);
            final String _tmpEmgPhone;
            _tmpEmgPhone = _cursor.getString(_cursorIndexOfEmgPhone);
            _item.setEmgPhone(_tmpEmgPhone);
            final String _tmpCaregiverContact;
            _tmpCaregiverContact = _cursor.getString(_cursorIndexOfCaregiverContact);
            _item.setCaregiverContact(_tmpCaregiverContact);
            final String _tmpCaregiverLevel;
            _tmpCaregiverLevel = _cursor.getString(_cursorIndexOfCaregiverLevel);
            _item.setCaregiverLevel(_tmpCaregiverLevel);
            final String _tmpSipUsername;
            _tmpSipUsername = _cursor.getString(_cursorIndexOfSipUsername);
            _item.setSipUsername(_tmpSipUsername);
            final String _tmpSipPassword;
            _tmpSipPassword = _cursor.getString(_cursorIndexOfSipPassword);
            _item.setSipPassword(_tmpSipPassword);
            final String _tmpSipHost;
            _tmpSipHost = _cursor.getString(_cursorIndexOfSipHost);
            _item.setSipHost(_tmpSipHost);
            final String _tmpRole;
            _tmpRole = _cursor.getString(_cursorIndexOfRole);
            _item.setRole(_tmpRole);
            final int _tmpMemberType;
            _tmpMemberType = _cursor.getInt(_cursorIndexOfMemberType);
            _item.setMemberType(_tmpMemberType);
            final String _tmpPhotoPath;
            _tmpPhotoPath = _cursor.getString(_cursorIndexOfPhotoPath);
            _item.setPhotoPath(_tmpPhotoPath);
            final String _tmpEmail;
            _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
            _item.setEmail(_tmpEmail);
            final long _tmpFollowingCreated;
            _tmpFollowingCreated = _cursor.getLong(_cursorIndexOfFollowingCreated);
            _item.setFollowingCreated(_tmpFollowingCreated);
            final long _tmpFollowerCreated;
            _tmpFollowerCreated = _cursor.getLong(_cursorIndexOfFollowerCreated);
            _item.setFollowerCreated(_tmpFollowerCreated);
            final String _tmpBg_morning_l;
            _tmpBg_morning_l = _cursor.getString(_cursorIndexOfBgMorningL);
            _item.setBg_morning_l(_tmpBg_morning_l);
            final String _tmpBg_morning_h;
            _tmpBg_morning_h = _cursor.getString(_cursorIndexOfBgMorningH);
            _item.setBg_morning_h(_tmpBg_morning_h);
            final String _tmpBg_before_meal_l;
            _tmpBg_before_meal_l = _cursor.getString(_cursorIndexOfBgBeforeMealL);
            _item.setBg_before_meal_l(_tmpBg_before_meal_l);
            final String _tmpBg_before_meal_h;
            _tmpBg_before_meal_h = _cursor.getString(_cursorIndexOfBgBeforeMealH);
            _item.setBg_before_meal_h(_tmpBg_before_meal_h);
            final String _tmpBg_after_meal_l;
            _tmpBg_after_meal_l = _cursor.getString(_cursorIndexOfBgAfterMealL);
            _item.setBg_after_meal_l(_tmpBg_after_meal_l);
            final String _tmpBg_after_meal_h;
            _tmpBg_after_meal_h = _cursor.getString(_cursorIndexOfBgAfterMealH);
            _item.setBg_after_meal_h(_tmpBg_after_meal_h);
            final String _tmpBg_before_sleep_l;
            _tmpBg_before_sleep_l = _cursor.getString(_cursorIndexOfBgBeforeSleepL);
            _item.setBg_before_sleep_l(_tmpBg_before_sleep_l);
            final String _tmpBg_before_sleep_h;
            _tmpBg_before_sleep_h = _cursor.getString(_cursorIndexOfBgBeforeSleepH);
            _item.setBg_before_sleep_h(_tmpBg_before_sleep_h);
            final String _tmpBg_daybreak_l;
            _tmpBg_daybreak_l = _cursor.getString(_cursorIndexOfBgDaybreakL);
            _item.setBg_daybreak_l(_tmpBg_daybreak_l);
            final String _tmpBg_daybreak_h;
            _tmpBg_daybreak_h = _cursor.getString(_cursorIndexOfBgDaybreakH);
            _item.setBg_daybreak_h(_tmpBg_daybreak_h);
            final String _tmpTime_bg_wakeup_b;
            _tmpTime_bg_wakeup_b = _cursor.getString(_cursorIndexOfTimeBgWakeupB);
            _item.setTime_bg_wakeup_b(_tmpTime_bg_wakeup_b);
            final String _tmpTime_bg_wakeup_e;
            _tmpTime_bg_wakeup_e = _cursor.getString(_cursorIndexOfTimeBgWakeupE);
            _item.setTime_bg_wakeup_e(_tmpTime_bg_wakeup_e);
            final String _tmpTime_before_breakfast_b;
            _tmpTime_before_breakfast_b = _cursor.getString(_cursorIndexOfTimeBeforeBreakfastB);
            _item.setTime_before_breakfast_b(_tmpTime_before_breakfast_b);
            final String _tmpTime_before_breakfast_e;
            _tmpTime_before_breakfast_e = _cursor.getString(_cursorIndexOfTimeBeforeBreakfastE);
            _item.setTime_before_breakfast_e(_tmpTime_before_breakfast_e);
            final String _tmpTime_after_breakfast_b;
            _tmpTime_after_breakfast_b = _cursor.getString(_cursorIndexOfTimeAfterBreakfastB);
            _item.setTime_after_breakfast_b(_tmpTime_after_breakfast_b);
            final String _tmpTime_after_breakfast_e;
            _tmpTime_after_breakfast_e = _cursor.getString(_cursorIndexOfTimeAfterBreakfastE);
            _item.setTime_after_breakfast_e(_tmpTime_after_breakfast_e);
            final String _tmpTime_before_lunch_b;
            _tmpTime_before_lunch_b = _cursor.getString(_cursorIndexOfTimeBeforeLunchB);
            _item.setTime_before_lunch_b(_tmpTime_before_lunch_b);
            final String _tmpTime_before_lunch_e;
            _tmpTime_before_lunch_e = _cursor.getString(_cursorIndexOfTimeBeforeLunchE);
            _item.setTime_before_lunch_e(_tmpTime_before_lunch_e);
            final String _tmpTime_after_lunch_b;
            _tmpTime_after_lunch_b = _cursor.getString(_cursorIndexOfTimeAfterLunchB);
            _item.setTime_after_lunch_b(_tmpTime_after_lunch_b);
            final String _tmpTime_after_lunch_e;
            _tmpTime_after_lunch_e = _cursor.getString(_cursorIndexOfTimeAfterLunchE);
            _item.setTime_after_lunch_e(_tmpTime_after_lunch_e);
            final String _tmpTime_before_dinner_b;
            _tmpTime_before_dinner_b = _cursor.getString(_cursorIndexOfTimeBeforeDinnerB);
            _item.setTime_before_dinner_b(_tmpTime_before_dinner_b);
            final String _tmpTime_before_dinner_e;
            _tmpTime_before_dinner_e = _cursor.getString(_cursorIndexOfTimeBeforeDinnerE);
            _item.setTime_before_dinner_e(_tmpTime_before_dinner_e);
            final String _tmpTime_after_dinner_b;
            _tmpTime_after_dinner_b = _cursor.getString(_cursorIndexOfTimeAfterDinnerB);
            _item.setTime_after_dinner_b(_tmpTime_after_dinner_b);
            final String _tmpTime_after_dinner_e;
            _tmpTime_after_dinner_e = _cursor.getString(_cursorIndexOfTimeAfterDinnerE);
            _item.setTime_after_dinner_e(_tmpTime_after_dinner_e);
            final String _tmpTime_sleep_b;
            _tmpTime_sleep_b = _cursor.getString(_cursorIndexOfTimeSleepB);
            _item.setTime_sleep_b(_tmpTime_sleep_b);
            final String _tmpTime_sleep_e;
            _tmpTime_sleep_e = _cursor.getString(_cursorIndexOfTimeSleepE);
            _item.setTime_sleep_e(_tmpTime_sleep_e);
            final String _tmpTime_bg_night_b;
            _tmpTime_bg_night_b = _cursor.getString(_cursorIndexOfTimeBgNightB);
            _item.setTime_bg_night_b(_tmpTime_bg_night_b);
            final String _tmpTime_bg_night_e;
            _tmpTime_bg_night_e = _cursor.getString(_cursorIndexOfTimeBgNightE);
            _item.setTime_bg_night_e(_tmpTime_bg_night_e);
            final String _tmpSys_wakeup_l;
            _tmpSys_wakeup_l = _cursor.getString(_cursorIndexOfSysWakeupL);
            _item.setSys_wakeup_l(_tmpSys_wakeup_l);
            final String _tmpSys_wakeup_h;
            _tmpSys_wakeup_h = _cursor.getString(_cursorIndexOfSysWakeupH);
            _item.setSys_wakeup_h(_tmpSys_wakeup_h);
            final String _tmpDia_wakeup_l;
            _tmpDia_wakeup_l = _cursor.getString(_cursorIndexOfDiaWakeupL);
            _item.setDia_wakeup_l(_tmpDia_wakeup_l);
            final String _tmpDia_wakeup_h;
            _tmpDia_wakeup_h = _cursor.getString(_cursorIndexOfDiaWakeupH);
            _item.setDia_wakeup_h(_tmpDia_wakeup_h);
            final String _tmpSys_morning_l;
            _tmpSys_morning_l = _cursor.getString(_cursorIndexOfSysMorningL);
            _item.setSys_morning_l(_tmpSys_morning_l);
            final String _tmpSys_morning_h;
            _tmpSys_morning_h = _cursor.getString(_cursorIndexOfSysMorningH);
            _item.setSys_morning_h(_tmpSys_morning_h);
            final String _tmpDia_morning_l;
            _tmpDia_morning_l = _cursor.getString(_cursorIndexOfDiaMorningL);
            _item.setDia_morning_l(_tmpDia_morning_l);
            final String _tmpDia_morning_h;
            _tmpDia_morning_h = _cursor.getString(_cursorIndexOfDiaMorningH);
            _item.setDia_morning_h(_tmpDia_morning_h);
            final String _tmpSys_noon_l;
            _tmpSys_noon_l = _cursor.getString(_cursorIndexOfSysNoonL);
            _item.setSys_noon_l(_tmpSys_noon_l);
            final String _tmpSys_noon_h;
            _tmpSys_noon_h = _cursor.getString(_cursorIndexOfSysNoonH);
            _item.setSys_noon_h(_tmpSys_noon_h);
            final String _tmpDia_noon_l;
            _tmpDia_noon_l = _cursor.getString(_cursorIndexOfDiaNoonL);
            _item.setDia_noon_l(_tmpDia_noon_l);
            final String _tmpDia_noon_h;
            _tmpDia_noon_h = _cursor.getString(_cursorIndexOfDiaNoonH);
            _item.setDia_noon_h(_tmpDia_noon_h);
            final String _tmpSys_afternoon_l;
            _tmpSys_afternoon_l = _cursor.getString(_cursorIndexOfSysAfternoonL);
            _item.setSys_afternoon_l(_tmpSys_afternoon_l);
            final String _tmpSys_afternoon_h;
            _tmpSys_afternoon_h = _cursor.getString(_cursorIndexOfSysAfternoonH);
            _item.setSys_afternoon_h(_tmpSys_afternoon_h);
            final String _tmpDia_afternoon_l;
            _tmpDia_afternoon_l = _cursor.getString(_cursorIndexOfDiaAfternoonL);
            _item.setDia_afternoon_l(_tmpDia_afternoon_l);
            final String _tmpDia_afternoon_h;
            _tmpDia_afternoon_h = _cursor.getString(_cursorIndexOfDiaAfternoonH);
            _item.setDia_afternoon_h(_tmpDia_afternoon_h);
            final String _tmpSys_night_l;
            _tmpSys_night_l = _cursor.getString(_cursorIndexOfSysNightL);
            _item.setSys_night_l(_tmpSys_night_l);
            final String _tmpSys_night_h;
            _tmpSys_night_h = _cursor.getString(_cursorIndexOfSysNightH);
            _item.setSys_night_h(_tmpSys_night_h);
            final String _tmpDia_night_l;
            _tmpDia_night_l = _cursor.getString(_cursorIndexOfDiaNightL);
            _item.setDia_night_l(_tmpDia_night_l);
            final String _tmpDia_night_h;
            _tmpDia_night_h = _cursor.getString(_cursorIndexOfDiaNightH);
            _item.setDia_night_h(_tmpDia_night_h);
            final String _tmpTime_bp_wake_b;
            _tmpTime_bp_wake_b = _cursor.getString(_cursorIndexOfTimeBpWakeB);
            _item.setTime_bp_wake_b(_tmpTime_bp_wake_b);
            final String _tmpTime_bp_wake_e;
            _tmpTime_bp_wake_e = _cursor.getString(_cursorIndexOfTimeBpWakeE);
            _item.setTime_bp_wake_e(_tmpTime_bp_wake_e);
            final String _tmpTime_morning_b;
            _tmpTime_morning_b = _cursor.getString(_cursorIndexOfTimeMorningB);
            _item.setTime_morning_b(_tmpTime_morning_b);
            final String _tmpTime_morning_e;
            _tmpTime_morning_e = _cursor.getString(_cursorIndexOfTimeMorningE);
            _item.setTime_morning_e(_tmpTime_morning_e);
            final String _tmpTime_noon_b;
            _tmpTime_noon_b = _cursor.getString(_cursorIndexOfTimeNoonB);
            _item.setTime_noon_b(_tmpTime_noon_b);
            final String _tmpTime_noon_e;
            _tmpTime_noon_e = _cursor.getString(_cursorIndexOfTimeNoonE);
            _item.setTime_noon_e(_tmpTime_noon_e);
            final String _tmpTime_afternoon_b;
            _tmpTime_afternoon_b = _cursor.getString(_cursorIndexOfTimeAfternoonB);
            _item.setTime_afternoon_b(_tmpTime_afternoon_b);
            final String _tmpTime_afternoon_e;
            _tmpTime_afternoon_e = _cursor.getString(_cursorIndexOfTimeAfternoonE);
            _item.setTime_afternoon_e(_tmpTime_afternoon_e);
            final String _tmpTime_bp_night_b;
            _tmpTime_bp_night_b = _cursor.getString(_cursorIndexOfTimeBpNightB);
            _item.setTime_bp_night_b(_tmpTime_bp_night_b);
            final String _tmpTime_bp_night_e;
            _tmpTime_bp_night_e = _cursor.getString(_cursorIndexOfTimeBpNightE);
            _item.setTime_bp_night_e(_tmpTime_bp_night_e);
            final double _tmpThermomterEar;
            _tmpThermomterEar = _cursor.getDouble(_cursorIndexOfThermomterEar);
            _item.setThermomterEar(_tmpThermomterEar);
            final double _tmpThermomterArmpit;
            _tmpThermomterArmpit = _cursor.getDouble(_cursorIndexOfThermomterArmpit);
            _item.setThermomterArmpit(_tmpThermomterArmpit);
            final double _tmpThermomterOral;
            _tmpThermomterOral = _cursor.getDouble(_cursorIndexOfThermomterOral);
            _item.setThermomterOral(_tmpThermomterOral);
            final double _tmpThermomterTemporal;
            _tmpThermomterTemporal = _cursor.getDouble(_cursorIndexOfThermomterTemporal);
            _item.setThermomterTemporal(_tmpThermomterTemporal);
            // Any non-zero activity_service value becomes true.
            final boolean _tmpActivity_service;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfActivityService);
            _tmpActivity_service = _tmp != 0;
            _item.setActivity_service(_tmpActivity_service);
            final boolean _tmpHasAbnormal;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfHasAbnormal);
            _tmpHasAbnormal = _tmp_1 != 0;
            _item.setHasAbnormal(_tmpHasAbnormal);
            final long _tmpOccurTimestamp;
            _tmpOccurTimestamp = _cursor.getLong(_cursorIndexOfOccurTimestamp);
            _item.setOccurTimestamp(_tmpOccurTimestamp);
            final int _tmpDuration;
            _tmpDuration = _cursor.getInt(_cursorIndexOfDuration);
            _item.setDuration(_tmpDuration);
            // Appended in ascending id order.
            _result.add(_item);
          }
          // Returned to ComputableLiveData, which posts it to observers.
          return _result;
        } finally {
          // The cursor is always closed; the query stays open for the next recompute.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returns the pooled query once this LiveData object is collected.
        _statement.release();
      }
    }.getLiveData();
  }

  /**
   * Synchronous list of every row with memberType above 1, in ascending id order. It runs on the
   * caller's thread and does not track later changes.
   */
  @Override
  public List<Profile> getFollowingAndFollower() {
    // "> 1" covers 2, 3 and 4, and also any higher value. With the earlier example rows it returns
    // [1, 2, 5], and a row with memberType 6 would be included too. Each row appears once even if
    // it would match both LiveData lists.
    final String _sql = "SELECT * FROM profileTable WHERE profileTable.memberType > 1 ORDER BY profileTable.id";
    // Acquired for this single run and released in finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Runs the query immediately on the calling thread.
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column indices are resolved once, before the row loop.
      final int _cursorIndexOfVersion = _cursor.getColumnIndexOrThrow("version");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUserBeingId = _cursor.getColumnIndexOrThrow("userBeingId");
      final int _cursorIndexOfFirstName = _cursor.getColumnIndexOrThrow("firstName");
      final int _cursorIndexOfLastName = _cursor.getColumnIndexOrThrow("lastName");
      final int _cursorIndexOfGender = _cursor.getColumnIndexOrThrow("gender");
      final int _cursorIndexOfBirthday = _cursor.getColumnIndexOrThrow("birthday");
      final int _cursorIndexOfPhone = _cursor.getColumnIndexOrThrow("phone");
      final int _cursorIndexOfAddress = _cursor.getColumnIndexOrThrow("address");
      final int _cursorIndexOfHeight = _cursor.getColumnIndexOrThrow("height");
      final int _cursorIndexOfBloodType = _cursor.getColumnIndexOrThrow("bloodType");
      final int _cursorIndexOfWeight = _cursor.getColumnIndexOrThrow("weight");
      final int _cursorIndexOfCreated = _cursor.getColumnIndexOrThrow("created");
      final int _cursorIndexOfEmgName = _cursor.getColumnIndexOrThrow("emgName");
      final int _cursorIndexOfEmgPhone = _cursor.getColumnIndexOrThrow("emgPhone");
      final int _cursorIndexOfCaregiverContact = _cursor.getColumnIndexOrThrow("caregiverContact");
      final int _cursorIndexOfCaregiverLevel = _cursor.getColumnIndexOrThrow("caregiverLevel");
      final int _cursorIndexOfSipUsername = _cursor.getColumnIndexOrThrow("sipUsername");
      final int _cursorIndexOfSipPassword = _cursor.getColumnIndexOrThrow("sipPassword");
      final int _cursorIndexOfSipHost = _cursor.getColumnIndexOrThrow("sipHost");
      final int _cursorIndexOfRole = _cursor.getColumnIndexOrThrow("role");
      final int _cursorIndexOfMemberType = _cursor.getColumnIndexOrThrow("memberType");
      final int _cursorIndexOfPhotoPath = _cursor.getColumnIndexOrThrow("photoPath");
      final int _cursorIndexOfEmail = _cursor.getColumnIndexOrThrow("email");
      final int _cursorIndexOfFollowingCreated = _cursor.getColumnIndexOrThrow("followingCreated");
      final int _cursorIndexOfFollowerCreated = _cursor.getColumnIndexOrThrow("followerCreated");
      final int _cursorIndexOfBgMorningL = _cursor.getColumnIndexOrThrow("bg_morning_l");
      final int _cursorIndexOfBgMorningH = _cursor.getColumnIndexOrThrow("bg_morning_h");
      final int _cursorIndexOfBgBeforeMealL = _cursor.getColumnIndexOrThrow("bg_before_meal_l");
      final int _cursorIndexOfBgBeforeMealH = _cursor.getColumnIndexOrThrow("bg_before_meal_h");
      final int _cursorIndexOfBgAfterMealL = _cursor.getColumnIndexOrThrow("bg_after_meal_l");
      final int _cursorIndexOfBgAfterMealH = _cursor.getColumnIndexOrThrow("bg_after_meal_h");
      final int _cursorIndexOfBgBeforeSleepL = _cursor.getColumnIndexOrThrow("bg_before_sleep_l");
      final int _cursorIndexOfBgBeforeSleepH = _cursor.getColumnIndexOrThrow("bg_before_sleep_h");
      final int _cursorIndexOfBgDaybreakL = _cursor.getColumnIndexOrThrow("bg_daybreak_l");
      final int _cursorIndexOfBgDaybreakH = _cursor.getColumnIndexOrThrow("bg_daybreak_h");
      final int _cursorIndexOfTimeBgWakeupB = _cursor.getColumnIndexOrThrow("time_bg_wakeup_b");
      final int _cursorIndexOfTimeBgWakeupE = _cursor.getColumnIndexOrThrow("time_bg_wakeup_e");
      final int _cursorIndexOfTimeBeforeBreakfastB = _cursor.getColumnIndexOrThrow("time_before_breakfast_b");
      final int _cursorIndexOfTimeBeforeBreakfastE = _cursor.getColumnIndexOrThrow("time_before_breakfast_e");
      final int _cursorIndexOfTimeAfterBreakfastB = _cursor.getColumnIndexOrThrow("time_after_breakfast_b");
      final int _cursorIndexOfTimeAfterBreakfastE = _cursor.getColumnIndexOrThrow("time_after_breakfast_e");
      final int _cursorIndexOfTimeBeforeLunchB = _cursor.getColumnIndexOrThrow("time_before_lunch_b");
      final int _cursorIndexOfTimeBeforeLunchE = _cursor.getColumnIndexOrThrow("time_before_lunch_e");
      final int _cursorIndexOfTimeAfterLunchB = _cursor.getColumnIndexOrThrow("time_after_lunch_b");
      final int _cursorIndexOfTimeAfterLunchE = _cursor.getColumnIndexOrThrow("time_after_lunch_e");
      final int _cursorIndexOfTimeBeforeDinnerB = _cursor.getColumnIndexOrThrow("time_before_dinner_b");
      final int _cursorIndexOfTimeBeforeDinnerE = _cursor.getColumnIndexOrThrow("time_before_dinner_e");
      final int _cursorIndexOfTimeAfterDinnerB = _cursor.getColumnIndexOrThrow("time_after_dinner_b");
      final int _cursorIndexOfTimeAfterDinnerE = _cursor.getColumnIndexOrThrow("time_after_dinner_e");
      final int _cursorIndexOfTimeSleepB = _cursor.getColumnIndexOrThrow("time_sleep_b");
      final int _cursorIndexOfTimeSleepE = _cursor.getColumnIndexOrThrow("time_sleep_e");
      final int _cursorIndexOfTimeBgNightB = _cursor.getColumnIndexOrThrow("time_bg_night_b");
      final int _cursorIndexOfTimeBgNightE = _cursor.getColumnIndexOrThrow("time_bg_night_e");
      final int _cursorIndexOfSysWakeupL = _cursor.getColumnIndexOrThrow("sys_wakeup_l");
      final int _cursorIndexOfSysWakeupH = _cursor.getColumnIndexOrThrow("sys_wakeup_h");
      final int _cursorIndexOfDiaWakeupL = _cursor.getColumnIndexOrThrow("dia_wakeup_l");
      final int _cursorIndexOfDiaWakeupH = _cursor.getColumnIndexOrThrow("dia_wakeup_h");
      final int _cursorIndexOfSysMorningL = _cursor.getColumnIndexOrThrow("sys_morning_l");
      final int _cursorIndexOfSysMorningH = _cursor.getColumnIndexOrThrow("sys_morning_h");
      final int _cursorIndexOfDiaMorningL = _cursor.getColumnIndexOrThrow("dia_morning_l");
      final int _cursorIndexOfDiaMorningH = _cursor.getColumnIndexOrThrow("dia_morning_h");
      final int _cursorIndexOfSysNoonL = _cursor.getColumnIndexOrThrow("sys_noon_l");
      final int _cursorIndexOfSysNoonH = _cursor.getColumnIndexOrThrow("sys_noon_h");
      final int _cursorIndexOfDiaNoonL = _cursor.getColumnIndexOrThrow("dia_noon_l");
      final int _cursorIndexOfDiaNoonH = _cursor.getColumnIndexOrThrow("dia_noon_h");
      final int _cursorIndexOfSysAfternoonL = _cursor.getColumnIndexOrThrow("sys_afternoon_l");
      final int _cursorIndexOfSysAfternoonH = _cursor.getColumnIndexOrThrow("sys_afternoon_h");
      final int _cursorIndexOfDiaAfternoonL = _cursor.getColumnIndexOrThrow("dia_afternoon_l");
      final int _cursorIndexOfDiaAfternoonH = _cursor.getColumnIndexOrThrow("dia_afternoon_h");
      final int _cursorIndexOfSysNightL = _cursor.getColumnIndexOrThrow("sys_night_l");
      final int _cursorIndexOfSysNightH = _cursor.getColumnIndexOrThrow("sys_night_h");
      final int _cursorIndexOfDiaNightL = _cursor.getColumnIndexOrThrow("dia_night_l");
      final int _cursorIndexOfDiaNightH = _cursor.getColumnIndexOrThrow("dia_night_h");
      final int _cursorIndexOfTimeBpWakeB = _cursor.getColumnIndexOrThrow("time_bp_wake_b");
      final int _cursorIndexOfTimeBpWakeE = _cursor.getColumnIndexOrThrow("time_bp_wake_e");
      final int _cursorIndexOfTimeMorningB = _cursor.getColumnIndexOrThrow("time_morning_b");
      final int _cursorIndexOfTimeMorningE = _cursor.getColumnIndexOrThrow("time_morning_e");
      final int _cursorIndexOfTimeNoonB = _cursor.getColumnIndexOrThrow("time_noon_b");
      final int _cursorIndexOfTimeNoonE = _cursor.getColumnIndexOrThrow("time_noon_e");
      final int _cursorIndexOfTimeAfternoonB = _cursor.getColumnIndexOrThrow("time_afternoon_b");
      final int _cursorIndexOfTimeAfternoonE = _cursor.getColumnIndexOrThrow("time_afternoon_e");
      final int _cursorIndexOfTimeBpNightB = _cursor.getColumnIndexOrThrow("time_bp_night_b");
      final int _cursorIndexOfTimeBpNightE = _cursor.getColumnIndexOrThrow("time_bp_night_e");
      final int _cursorIndexOfThermomterEar = _cursor.getColumnIndexOrThrow("thermomterEar");
      final int _cursorIndexOfThermomterArmpit = _cursor.getColumnIndexOrThrow("thermomterArmpit");
      final int _cursorIndexOfThermomterOral = _cursor.getColumnIndexOrThrow("thermomterOral");
      final int _cursorIndexOfThermomterTemporal = _cursor.getColumnIndexOrThrow("thermomterTemporal");
      final int _cursorIndexOfActivityService = _cursor.getColumnIndexOrThrow("activity_service");
      final int _cursorIndexOfHasAbnormal = _cursor.getColumnIndexOrThrow("hasAbnormal");
      final int _cursorIndexOfOccurTimestamp = _cursor.getColumnIndexOrThrow("occurTimestamp");
      final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("duration");
      // An empty result gives an empty list rather than null.
      final List<Profile> _result = new ArrayList<Profile>(_cursor.getCount());
      // Each row becomes one Profile, in ascending id order.
      while(_cursor.moveToNext()) {
        final Profile _item;
        _item = new Profile();
        final String _tmpVersion;
        _tmpVersion = _cursor.getString(_cursorIndexOfVersion);
        _item.setVersion(_tmpVersion);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpUserBeingId;
        _tmpUserBeingId = _cursor.getString(_cursorIndexOfUserBeingId);
        _item.setUserBeingId(_tmpUserBeingId);
        final String _tmpFirstName;
        _tmpFirstName = _cursor.getString(_cursorIndexOfFirstName);
        _item.setFirstName(_tmpFirstName);
        final String _tmpLastName;
        _tmpLastName = _cursor.getString(_cursorIndexOfLastName);
        _item.setLastName(_tmpLastName);
        final String _tmpGender;
        _tmpGender = _cursor.getString(_cursorIndexOfGender);
        _item.setGender(_tmpGender);
        final String _tmpBirthday;
        _tmpBirthday = _cursor.getString(_cursorIndexOfBirthday);
        _item.setBirthday(_tmpBirthday);
        final String _tmpPhone;
        _tmpPhone = _cursor.getString(_cursorIndexOfPhone);
        _item.setPhone(_tmpPhone);
        final String _tmpAddress;
        _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
        _item.setAddress(_tmpAddress);
        final double _tmpHeight;
        _tmpHeight = _cursor.getDouble(_cursorIndexOfHeight);
        _item.setHeight(_tmpHeight);
        final String _tmpBloodType;
        _tmpBloodType = _cursor.getString(_cursorIndexOfBloodType);
        _item.setBloodType(_tmpBloodType);
        final double _tmpWeight;
        _tmpWeight = _cursor.getDouble(_cursorIndexOfWeight);
        _item.setWeight(_tmpWeight);
        final long _tmpCreated;
        _tmpCreated = _cursor.getLong(_cursorIndexOfCreated);
        _item.setCreated(_tmpCreated);
        final String _tmpEmgName;
        _tmpEmgName = _cursor.getString(_cursorIndexOfEmgName);
        _item.setEmgName(_tmpEmgName);
        final String _tmpEmgPhone;
        _tmpEmgPhone = _cursor.getString(_cursorIndexOfEmgPhone);
        _item.setEmgPhone(_tmpEmgPhone);
        final String _tmpCaregiverContact;
        _tmpCaregiverContact = _cursor.getString(_cursorIndexOfCaregiverContact);
        _item.setCaregiverContact(_tmpCaregiverContact);
        final String _tmpCaregiverLevel;
        _tmpCaregiverLevel = _cursor.getString(_cursorIndexOfCaregiverLevel);
        _item.setCaregiverLevel(_tmpCaregiverLevel);
        final String _tmpSipUsername;
        _tmpSipUsername = _cursor.getString(_cursorIndexOfSipUsername);
        _item.setSipUsername(_tmpSipUsername);
        final String _tmpSipPassword;
        _tmpSipPassword = _cursor.getString(_cursorIndexOfSipPassword);
        _item.setSipPassword(_tmpSipPassword);
        final String _tmpSipHost;
        _tmpSipHost = _cursor.getString(_cursorIndexOfSipHost);
        _item.setSipHost(_tmpSipHost);
        final String _tmpRole;
        _tmpRole = _cursor.getString(_cursorIndexOfRole);
        _item.setRole(_tmpRole);
        final int _tmpMemberType;
        _tmpMemberType = _cursor.getInt(_cursorIndexOfMemberType);
        _item.setMemberType(_tmpMemberType);
        final String _tmpPhotoPath;
        _tmpPhotoPath = _cursor.getString(_cursorIndexOfPhotoPath);
        _item.setPhotoPath(_tmpPhotoPath);
        final String _tmpEmail;
        _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
        _item.setEmail(_tmpEmail);
        final long _tmpFollowingCreated;
        _tmpFollowingCreated = _cursor.getLong(_cursorIndexOfFollowingCreated);
        _item.setFollowingCreated(_tmpFollowingCreated);
        final long _tmpFollowerCreated;
        _tmpFollowerCreated = _cursor.getLong(_cursorIndexOfFollowerCreated);
        _item.setFollowerCreated(_tmpFollowerCreated);
        final String _tmpBg_morning_l;
        _tmpBg_morning_l = _cursor.getString(_cursorIndexOfBgMorningL);
        _item.setBg_morning_l(_tmpBg_morning_l);
        final String _tmpBg_morning_h;
        _tmpBg_morning_h = _cursor.getString(_cursorIndexOfBgMorningH);
        _item.setBg_morning_h(_tmpBg_morning_h);
        final String _tmpBg_before_meal_l;
        _tmpBg_before_meal_l = _cursor.getString(_cursorIndexOfBgBeforeMealL);
        _item.setBg_before_meal_l(_tmpBg_before_meal_l);
        final String _tmpBg_before_meal_h;
        _tmpBg_before_meal_h = _cursor.getString(_cursorIndexOfBgBeforeMealH);
        _item.setBg_before_meal_h(_tmpBg_before_meal_h);
        final String _tmpBg_after_meal_l;
        _tmpBg_after_meal_l = _cursor.getString(_cursorIndexOfBgAfterMealL);
        _item.setBg_after_meal_l(_tmpBg_after_meal_l);
        final String _tmpBg_after_meal_h;
        _tmpBg_after_meal_h = _cursor.getString(_cursorIndexOfBgAfterMealH);
        _item.setBg_after_meal_h(_tmpBg_after_meal_h);
        final String _tmpBg_before_sleep_l;
        _tmpBg_before_sleep_l = _cursor.getString(_cursorIndexOfBgBeforeSleepL);
        _item.setBg_before_sleep_l(_tmpBg_before_sleep_l);
        final String _tmpBg_before_sleep_h;
        _tmpBg_before_sleep_h = _cursor.getString(_cursorIndexOfBgBeforeSleepH);
        _item.setBg_before_sleep_h(_tmpBg_before_sleep_h);
        final String _tmpBg_daybreak_l;
        _tmpBg_daybreak_l = _cursor.getString(_cursorIndexOfBgDaybreakL);
        _item.setBg_daybreak_l(_tmpBg_daybreak_l);
        final String _tmpBg_daybreak_h;
        _tmpBg_daybreak_h = _cursor.getString(_cursorIndexOfBgDaybreakH);
        _item.setBg_daybreak_h(_tmpBg_daybreak_h);
        final String _tmpTime_bg_wakeup_b;
        _tmpTime_bg_wakeup_b = _cursor.getString(_cursorIndexOfTimeBgWakeupB);
        _item.setTime_bg_wakeup_b(_tmpTime_bg_wakeup_b);
        final String _tmpTime_bg_wakeup_e;
        _tmpTime_bg_wakeup_e = _cursor.getString(_cursorIndexOfTimeBgWakeupE);
        _item.setTime_bg_wakeup_e(_tmpTime_bg_wakeup_e);
        final String _tmpTime_before_breakfast_b;
        _tmpTime_before_breakfast_b = _cursor.getString(_cursorIndexOfTimeBeforeBreakfastB);
        _item.setTime_before_breakfast_b(_tmpTime_before_breakfast_b);
        final String _tmpTime_before_breakfast_e;
        _tmpTime_before_breakfast_e = _cursor.getString(_cursorIndexOfTimeBeforeBreakfastE);
        _item.setTime_before_breakfast_e(_tmpTime_before_breakfast_e);
        final String _tmpTime_after_breakfast_b;
        _tmpTime_after_breakfast_b = _cursor.getString(_cursorIndexOfTimeAfterBreakfastB);
        _item.setTime_after_breakfast_b(_tmpTime_after_breakfast_b);
        final String _tmpTime_after_breakfast_e;
        _tmpTime_after_breakfast_e = _cursor.getString(_cursorIndexOfTimeAfterBreakfastE);
        _item.setTime_after_breakfast_e(_tmpTime_after_breakfast_e);
        final String _tmpTime_before_lunch_b;
        _tmpTime_before_lunch_b = _cursor.getString(_cursorIndexOfTimeBeforeLunchB);
        _item.setTime_before_lunch_b(_tmpTime_before_lunch_b);
        final String _tmpTime_before_lunch_e;
        _tmpTime_before_lunch_e = _cursor.getString(_cursorIndexOfTimeBeforeLunchE);
        _item.setTime_before_lunch_e(_tmpTime_before_lunch_e);
        final String _tmpTime_after_lunch_b;
        _tmpTime_after_lunch_b = _cursor.getString(_cursorIndexOfTimeAfterLunchB);
        _item.setTime_after_lunch_b(_tmpTime_after_lunch_b);
        final String _tmpTime_after_lunch_e;
        _tmpTime_after_lunch_e = _cursor.getString(_cursorIndexOfTimeAfterLunchE);
        _item.setTime_after_lunch_e(_tmpTime_after_lunch_e);
        final String _tmpTime_before_dinner_b;
        _tmpTime_before_dinner_b = _cursor.getString(_cursorIndexOfTimeBeforeDinnerB);
        _item.setTime_before_dinner_b(_tmpTime_before_dinner_b);
        final String _tmpTime_before_dinner_e;
        _tmpTime_before_dinner_e = _cursor.getString(_cursorIndexOfTimeBeforeDinnerE);
        _item.setTime_before_dinner_e(_tmpTime_before_dinner_e);
        final String _tmpTime_after_dinner_b;
        _tmpTime_after_dinner_b = _cursor.getString(_cursorIndexOfTimeAfterDinnerB);
        _item.setTime_after_dinner_b(_tmpTime_after_dinner_b);
        final String _tmpTime_after_dinner_e;
        _tmpTime_after_dinner_e = _cursor.getString(_cursorIndexOfTimeAfterDinnerE);
        _item.setTime_after_dinner_e(_tmpTime_after_dinner_e);
        final String _tmpTime_sleep_b;
        _tmpTime_sleep_b = _cursor.getString(_cursorIndexOfTimeSleepB);
        _item.setTime_sleep_b(_tmpTime_sleep_b);
        final String _tmpTime_sleep_e;
        _tmpTime_sleep_e = _cursor.getString(_cursorIndexOfTimeSleepE);
        _item.setTime_sleep_e(_tmpTime_sleep_e);
        final String _tmpTime_bg_night_b;
        _tmpTime_bg_night_b = _cursor.getString(_cursorIndexOfTimeBgNightB);
        _item.setTime_bg_night_b(_tmpTime_bg_night_b);
        final String _tmpTime_bg_night_e;
        _tmpTime_bg_night_e = _cursor.getString(_cursorIndexOfTimeBgNightE);
        _item.setTime_bg_night_e(_tmpTime_bg_night_e);
        final String _tmpSys_wakeup_l;
        _tmpSys_wakeup_l = _cursor.getString(_cursorIndexOfSysWakeupL);
        _item.setSys_wakeup_l(_tmpSys_wakeup_l);
        final String _tmpSys_wakeup_h;
        _tmpSys_wakeup_h = _cursor.getString(_cursorIndexOfSysWakeupH);
        _item.setSys_wakeup_h(_tmpSys_wakeup_h);
        final String _tmpDia_wakeup_l;
        _tmpDia_wakeup_l = _cursor.getString(_cursorIndexOfDiaWakeupL);
        _item.setDia_wakeup_l(_tmpDia_wakeup_l);
        final String _tmpDia_wakeup_h;
        _tmpDia_wakeup_h = _cursor.getString(_cursorIndexOfDiaWakeupH);
        _item.setDia_wakeup_h(_tmpDia_wakeup_h);
        final String _tmpSys_morning_l;
        _tmpSys_morning_l = _cursor.getString(_cursorIndexOfSysMorningL);
        _item.setSys_morning_l(_tmpSys_morning_l);
        final String _tmpSys_morning_h;
        _tmpSys_morning_h = _cursor.getString(_cursorIndexOfSysMorningH);
        _item.setSys_morning_h(_tmpSys_morning_h);
        final String _tmpDia_morning_l;
        _tmpDia_morning_l = _cursor.getString(_cursorIndexOfDiaMorningL);
        _item.setDia_morning_l(_tmpDia_morning_l);
        final String _tmpDia_morning_h;
        _tmpDia_morning_h = _cursor.getString(_cursorIndexOfDiaMorningH);
        _item.setDia_morning_h(_tmpDia_morning_h);
        final String _tmpSys_noon_l;
        _tmpSys_noon_l = _cursor.getString(_cursorIndexOfSysNoonL);
        _item.setSys_noon_l(_tmpSys_noon_l);
        final String _tmpSys_noon_h;
        _tmpSys_noon_h = _cursor.getString(_cursorIndexOfSysNoonH);
        _item.setSys_noon_h(_tmpSys_noon_h);
        final String _tmpDia_noon_l;
        _tmpDia_noon_l = _cursor.getString(_cursorIndexOfDiaNoonL);
        _item.setDia_noon_l(_tmpDia_noon_l);
        final String _tmpDia_noon_h;
        _tmpDia_noon_h = _cursor.getString(_cursorIndexOfDiaNoonH);
        _item.setDia_noon_h(_tmpDia_noon_h);
        final String _tmpSys_afternoon_l;
        _tmpSys_afternoon_l = _cursor.getString(_cursorIndexOfSysAfternoonL);
        _item.setSys_afternoon_l(_tmpSys_afternoon_l);
        final String _tmpSys_afternoon_h;
        _tmpSys_afternoon_h = _cursor.getString(_cursorIndexOfSysAfternoonH);
        _item.setSys_afternoon_h(_tmpSys_afternoon_h);
        final String _tmpDia_afternoon_l;
        _tmpDia_afternoon_l = _cursor.getString(_cursorIndexOfDiaAfternoonL);
        _item.setDia_afternoon_l(_tmpDia_afternoon_l);
        final String _tmpDia_afternoon_h;
        _tmpDia_afternoon_h = _cursor.getString(_cursorIndexOfDiaAfternoonH);
        _item.setDia_afternoon_h(_tmpDia_afternoon_h);
        final String _tmpSys_night_l;
        _tmpSys_night_l = _cursor.getString(_cursorIndexOfSysNightL);
        _item.setSys_night_l(_tmpSys_night_l);
        final String _tmpSys_night_h;
        _tmpSys_night_h = _cursor.getString(_cursorIndexOfSysNightH);
        _item.setSys_night_h(_tmpSys_night_h);
        final String _tmpDia_night_l;
        _tmpDia_night_l = _cursor.getString(_cursorIndexOfDiaNightL);
        _item.setDia_night_l(_tmpDia_night_l);
        final String _tmpDia_night_h;
        _tmpDia_night_h = _cursor.getString(_cursorIndexOfDiaNightH);
        _item.setDia_night_h(_tmpDia_night_h);
        final String _tmpTime_bp_wake_b;
        _tmpTime_bp_wake_b = _cursor.getString(_cursorIndexOfTimeBpWakeB);
        _item.setTime_bp_wake_b(_tmpTime_bp_wake_b);
        final String _tmpTime_bp_wake_e;
        _tmpTime_bp_wake_e = _cursor.getString(_cursorIndexOfTimeBpWakeE);
        _item.setTime_bp_wake_e(_tmpTime_bp_wake_e);
        final String _tmpTime_morning_b;
        _tmpTime_morning_b = _cursor.getString(_cursorIndexOfTimeMorningB);
        _item.setTime_morning_b(_tmpTime_morning_b);
        final String _tmpTime_morning_e;
        _tmpTime_morning_e = _cursor.getString(_cursorIndexOfTimeMorningE);
        _item.setTime_morning_e(_tmpTime_morning_e);
        final String _tmpTime_noon_b;
        _tmpTime_noon_b = _cursor.getString(_cursorIndexOfTimeNoonB);
        _item.setTime_noon_b(_tmpTime_noon_b);
        final String _tmpTime_noon_e;
        _tmpTime_noon_e = _cursor.getString(_cursorIndexOfTimeNoonE);
        _item.setTime_noon_e(_tmpTime_noon_e);
        final String _tmpTime_afternoon_b;
        _tmpTime_afternoon_b = _cursor.getString(_cursorIndexOfTimeAfternoonB);
        _item.setTime_afternoon_b(_tmpTime_afternoon_b);
        final String _tmpTime_afternoon_e;
        _tmpTime_afternoon_e = _cursor.getString(_cursorIndexOfTimeAfternoonE);
        _item.setTime_afternoon_e(_tmpTime_afternoon_e);
        final String _tmpTime_bp_night_b;
        _tmpTime_bp_night_b = _cursor.getString(_cursorIndexOfTimeBpNightB);
        _item.setTime_bp_night_b(_tmpTime_bp_night_b);
        final String _tmpTime_bp_night_e;
        _tmpTime_bp_night_e = _cursor.getString(_cursorIndexOfTimeBpNightE);
        _item.setTime_bp_night_e(_tmpTime_bp_night_e);
        final double _tmpThermomterEar;
        _tmpThermomterEar = _cursor.getDouble(_cursorIndexOfThermomterEar);
        _item.setThermomterEar(_tmpThermomterEar);
        final double _tmpThermomterArmpit;
        _tmpThermomterArmpit = _cursor.getDouble(_cursorIndexOfThermomterArmpit);
        _item.setThermomterArmpit(_tmpThermomterArmpit);
        final double _tmpThermomterOral;
        _tmpThermomterOral = _cursor.getDouble(_cursorIndexOfThermomterOral);
        _item.setThermomterOral(_tmpThermomterOral);
        final double _tmpThermomterTemporal;
        _tmpThermomterTemporal = _cursor.getDouble(_cursorIndexOfThermomterTemporal);
        _item.setThermomterTemporal(_tmpThermomterTemporal);
        final boolean _tmpActivity_service;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfActivityService);
        _tmpActivity_service = _tmp != 0;
        _item.setActivity_service(_tmpActivity_service);
        final boolean _tmpHasAbnormal;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfHasAbnormal);
        _tmpHasAbnormal = _tmp_1 != 0;
        _item.setHasAbnormal(_tmpHasAbnormal);
        final long _tmpOccurTimestamp;
        _tmpOccurTimestamp = _cursor.getLong(_cursorIndexOfOccurTimestamp);
        _item.setOccurTimestamp(_tmpOccurTimestamp);
        final int _tmpDuration;
        _tmpDuration = _cursor.getInt(_cursorIndexOfDuration);
        _item.setDuration(_tmpDuration);
        // Each new Profile is added to the list as soon as it is built.
        _result.add(_item);
      }
      // The list is handed straight to the caller.
      return _result;
    } finally {
      // The cursor is closed first, then the query is released in the next line, on both normal
      // and exceptional exits.
      _cursor.close();
      // The query returns to the pool right away because nothing reuses it.
      _statement.release();
    }
  }

  /**
   * Observes five tables and emits the largest timestamp that has the given userBeingId in any of
   * them, or null if none do. It reads no column from profileTable.
   */
  @Override
  public LiveData<Long> getMemberLatestUpdate(final String userBeingId) {
    // UNION joins the timestamp columns of bgTable, bpmTable, dietaryDateTable, abMsgTable and
    // trackerTable and drops duplicate values. The compound result's column takes the name
    // "timestamp" from the first SELECT. ORDER BY timestamp DESC LIMIT 1 then keeps the single
    // largest value. For example, bgTable values 100 and 250, bpmTable 250 and trackerTable 300
    // give 300.
    final String _sql = "SELECT bgTable.timestamp FROM bgTable WHERE bgTable.userBeingId = ? UNION SELECT bpmTable.timestamp FROM bpmTable  WHERE bpmTable.userBeingId = ? UNION SELECT dietaryDateTable.timeStamp FROM dietaryDateTable WHERE dietaryDateTable.userBeingId = ? UNION SELECT abMsgTable.timeStamp FROM abMsgTable WHERE abMsgTable.userBeingId = ? UNION SELECT trackerTable.timeStamp FROM trackerTable WHERE trackerTable.userBeingId = ? GROUP BY timestamp ORDER BY timestamp DESC LIMIT 1";
    // Five bind arguments, one for each "userBeingId = ?" in the five SELECTs.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 5);
    // The same userBeingId is bound at indices 1 through 5 so each SELECT filters on it. A null id
    // binds NULL at every index, which matches no row, so the LiveData then emits null.
    int _argIndex = 1;
    if (userBeingId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userBeingId);
    }
    // Index 2 is the bpmTable SELECT's placeholder.
    _argIndex = 2;
    if (userBeingId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userBeingId);
    }
    // Index 3 is the dietaryDateTable SELECT's placeholder.
    _argIndex = 3;
    if (userBeingId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userBeingId);
    }
    // Index 4 is the abMsgTable SELECT's placeholder.
    _argIndex = 4;
    if (userBeingId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userBeingId);
    }
    // Index 5 is the trackerTable SELECT's placeholder, the last one in the SQL.
    _argIndex = 5;
    if (userBeingId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userBeingId);
    }
    // Produces a boxed Long so the LiveData can emit null when there is no timestamp to report.
    return new ComputableLiveData<Long>() {
      // Keeps the weakly registered observer reachable for the life of this LiveData.
      private InvalidationTracker.Observer _observer;

      @Override
      protected Long compute() {
        // Registers for changes once, on the first compute.
        if (_observer == null) {
          // The observer lists all five tables in the UNION, so a write to any of them, even for
          // another user, triggers a re-query. profileTable is not among them, so profile edits do
          // not refresh this value.
          _observer = new InvalidationTracker.Observer("bgTable","bpmTable","dietaryDateTable","abMsgTable","trackerTable") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              // Schedules the UNION query to run again.
              invalidate();
            }
          };
          // Weak registration, so the tracker does not keep this LiveData alive.
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        // Re-runs the five-way UNION with the userBeingId bound at creation.
        final Cursor _cursor = __db.query(_statement);
        try {
          final Long _result;
          // No matching row in any of the five tables leaves the cursor empty, so the result is
          // null.
          if(_cursor.moveToFirst()) {
            final Long _tmp;
            // The single column is read by position 0 because the query returns only one column.
            // isNull is checked because getLong has no null result. In descending order SQLite
            // sorts NULL after every number, so a NULL is only picked when no non-null timestamp
            // matched.
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(0);
            }
            _result = _tmp;
          } else {
            // Covers the empty-result case, such as a user with no rows in any of the five tables.
            _result = null;
          }
          return _result;
        } finally {
          // The cursor is closed after each compute; the query is kept for the next one.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returns the five-argument query to the pool once this LiveData object is
        // garbage-collected.
        _statement.release();
      }
    }.getLiveData();
  }

}
