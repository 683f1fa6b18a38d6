package com.galdador.abeing_gateway.data.daos;
import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.SharedSQLiteStatement;

import com.galdador.abeing_gateway.data.tables.Profile;

/**
 * Room DAO implementation for profileTable: each statement is built once per instance and reused,
 * and every write runs inside its own transaction on the given database.
 */
@SuppressWarnings("unchecked")
public class ProfileDao_Impl implements ProfileDao {
    private final RoomDatabase __db;
    private final EntityInsertionAdapter __insertionAdapterOfProfile;
    private final SharedSQLiteStatement __preparedStmtOfDeleteProfile;
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    public ProfileDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfProfile = new EntityInsertionAdapter<Profile>(__db) {
            @Override
            public String createQuery() {
                // Column order here fixes the bind index of every value below (version is 1,
                // duration is 92); adding, removing or moving a column means renumbering every
                // later bind call and the placeholder count, which must stay at 92.
                return "INSERT OR REPLACE INTO `profileTable`(`version`,`id`,`userBeingId`,`firstName`,`lastName`,`gender`,`birthday`,`phone`,`address`,`height`,`bloodType`,`weight`,`created`,`emgName`,`emgPhone`,`caregiverContact`,`caregiverLevel`,`sipUsername`,`sipPassword`,`sipHost`,`role`,`memberType`,`photoPath`,`email`,`followingCreated`,`followerCreated`,`bg_morning_l`,`bg_morning_h`,`bg_before_meal_l`,`bg_before_meal_h`,`bg_after_meal_l`,`bg_after_meal_h`,`bg_before_sleep_l`,`bg_before_sleep_h`,`bg_daybreak_l`,`bg_daybreak_h`,`time_bg_wakeup_b`,`time_bg_wakeup_e`,`time_before_breakfast_b`,`time_before_breakfast_e`,`time_after_breakfast_b`,`time_after_breakfast_e`,`time_before_lunch_b`,`time_before_lunch_e`,`time_after_lunch_b`,`time_after_lunch_e`,`time_before_dinner_b`,`time_before_dinner_e`,`time_after_dinner_b`,`time_after_dinner_e`,`time_sleep_b`,`time_sleep_e`,`time_bg_night_b`,`time_bg_night_e`,`sys_wakeup_l`,`sys_wakeup_h`,`dia_wakeup_l`,`dia_wakeup_h`,`sys_morning_l`,`sys_morning_h`,`dia_morning_l`,`dia_morning_h`,`sys_noon_l`,`sys_noon_h`,`dia_noon_l`,`dia_noon_h`,`sys_afternoon_l`,`sys_afternoon_h`,`dia_afternoon_l`,`dia_afternoon_h`,`sys_night_l`,`sys_night_h`,`dia_night_l`,`dia_night_h`,`time_bp_wake_b`,`time_bp_wake_e`,`time_morning_b`,`time_morning_e`,`time_noon_b`,`time_noon_e`,`time_afternoon_b`,`time_afternoon_e`,`time_bp_night_b`,`time_bp_night_e`,`thermomterEar`,`thermomterArmpit`,`thermomterOral`,`thermomterTemporal`,`activity_service`,`hasAbnormal`,`occurTimestamp`,`duration`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Profile value) {
                if (value.getVersion() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getVersion());
                }
                // id is bound as a plain long, so an unset id is written as whatever the getter
                // returns (for example 0) rather than NULL.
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
                // Height and weight are stored as REAL; a value of 0.0 is written as 0.0, not
                // treated as missing.
                stmt.bindDouble(10, value.getHeight());
                if (value.getBloodType() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getBloodType());
                }
                stmt.bindDouble(12, value.getWeight());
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
                stmt.bindLong(25, value.getFollowingCreated());
                stmt.bindLong(26, value.getFollowerCreated());
                // The blood glucose and blood pressure limits and all the time window bounds are
                // stored as text, so the database compares them as strings, not numbers.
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
                // The four thermometer values are stored as REAL in positions 85 to 88 in the
                // getter order shown; swapping two calls swaps the stored columns silently, since
                // all are doubles.
                stmt.bindDouble(85, value.getThermomterEar());
                stmt.bindDouble(86, value.getThermomterArmpit());
                stmt.bindDouble(87, value.getThermomterOral());
                stmt.bindDouble(88, value.getThermomterTemporal());
                // SQLite has no boolean type, so both flags are stored as 1 for true and 0 for
                // false; readers have to map them back with the same convention.
                final int _tmp;
                _tmp = value.getActivity_service() ? 1 : 0;
                stmt.bindLong(89, _tmp);
                final int _tmp_1;
                _tmp_1 = value.getHasAbnormal() ? 1 : 0;
                stmt.bindLong(90, _tmp_1);
                // occurTimestamp and duration are the last two placeholders, 91 and 92; any column
                // appended to the query must be bound after them.
                stmt.bindLong(91, value.getOccurTimestamp());
                stmt.bindLong(92, value.getDuration());
            }
        };
        this.__preparedStmtOfDeleteProfile = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Matches rows by userBeingId alone, so every row with that value is removed, not
                // just one.
                return "DELETE FROM profileTable WHERE profileTable.userBeingId = ?";
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Removes every row in profileTable and leaves the table itself in place.
                return "DELETE from profileTable";
            }
        };
    }

    /**
     * Inserts or replaces one profile and returns the new rowid from SQLite.
     */
    @Override
    public long insert(final Profile profile) {
        // The insert is wrapped in its own transaction so it can join an outer transaction the
        // caller already holds.
        __db.beginTransaction();
        try {
            long _result = __insertionAdapterOfProfile.insertAndReturnId(profile);
            // Marked successful only after the insert returns; if it throws, endTransaction in
            // finally rolls the write back.
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Deletes the profile rows whose userBeingId equals the argument; a null argument leaves the
     * table unchanged.
     */
    @Override
    public void deleteProfile(final String userBeingId) {
        // The shared statement is taken before the transaction starts and handed back only after
        // the transaction ends, so it is never released while still in use.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteProfile.acquire();
        __db.beginTransaction();
        try {
            // Index 1 is the single placeholder in the DELETE query.
            int _argIndex = 1;
            if (userBeingId == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, userBeingId);
            }
            // The number of deleted rows is discarded, so callers cannot tell whether any row
            // matched.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            // endTransaction has to come before release so the statement is not reused while this
            // transaction is still open; both sit in finally so the statement is returned even if
            // the delete throws.
            __db.endTransaction();
            __preparedStmtOfDeleteProfile.release(_stmt);
        }
    }

    /**
     * Clears profileTable in a single transaction; calling it on an empty table does nothing.
     */
    @Override
    public void deleteAll() {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            // Same order as in deleteProfile: the transaction is closed first, then the shared
            // statement is returned for reuse.
            __db.endTransaction();
            __preparedStmtOfDeleteAll.release(_stmt);
        }
    }

}
