package com.galdador.abeing_gateway.data.daos;

import android.arch.lifecycle.ComputableLiveData;
import android.arch.lifecycle.LiveData;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;
import android.support.annotation.NonNull;

import com.galdador.abeing_gateway.data.tables.Profile;
import java.util.Set;

/**
 * This class reads the profile table through the RoomDatabase given to it. Each LiveData it
 * returns owns its own pooled statement and invalidation observer.
 */
public class ProfileDao_Impl implements ProfileDao {

    /**
     * This field is the database every query and the invalidation tracker go through. The observer
     * registration depends on this one instance.
     */
    private final RoomDatabase __db;

    // Observes profileTable and yields the newest profile whose memberType is at most 1, or null.
    @Override
    public LiveData<Profile> getProfileLiveData() {
        // Only rows with memberType of 1 or less qualify, and the highest id wins because of the
        // descending sort with LIMIT 1. A row with memberType 2 is skipped even if its id is
        // larger. An empty table, or one holding only rows above 1, makes the LiveData emit null
        // rather than fail.
        final String _sql = "SELECT * FROM profileTable WHERE profileTable.memberType <= 1 ORDER BY profileTable.id DESC LIMIT 1";
        // The query has no bind arguments, hence zero. This one statement object is reused by
        // every recompute for the lifetime of the LiveData, so it must not be released after a
        // single query.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Each call builds a new, independent LiveData with its own observer and statement.
        // Callers that want a shared stream should keep the returned object rather than call this
        // method again.
        return new ComputableLiveData<Profile>() {
            private InvalidationTracker.Observer _observer;

            @Override
            protected Profile compute() {
                // The observer is registered once, on the first compute, and reused by every later
                // recompute. Registering on each call would pile up observers and trigger repeated
                // invalidations for a single write.
                if (_observer == null) {
                    // Only writes that touch profileTable trigger a refresh. If the query ever
                    // joins or reads another table, that table's name must be added here, or
                    // changes to it will not reach observers.
                    _observer = new InvalidationTracker.Observer("profileTable") {
                        @Override
                        public void onInvalidated(@NonNull Set<String> tables) {
                            // This marks the cached value stale, so compute runs again and the
                            // newest qualifying row is emitted after any insert, update or delete
                            // on profileTable.
                            invalidate();
                        }
                    };
                    // The tracker holds this observer only weakly, so the _observer field is what
                    // keeps it reachable. If that field became a local variable, the observer
                    // could be collected and the LiveData would silently stop refreshing after
                    // writes.
                    __db.getInvalidationTracker().addWeakObserver(_observer);
                }
                // This runs whenever ComputableLiveData recomputes, on its background executor,
                // not on the main thread. The query must therefore stay synchronous and must not
                // touch UI state.
                final Cursor _cursor = __db.query(_statement);
                try {
                    // Each lookup throws IllegalArgumentException if the column is absent from the
                    // result. Renaming or dropping a column in profileTable therefore fails at
                    // read time, on the first compute, not at build time.
                    final int _cursorIndexOfVersion = _cursor.getColumnIndexOrThrow("version");
                    // The id is read with getLong, so values above the int range keep their full
                    // precision.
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
                    // These blood-glucose threshold columns are read as strings, not numbers, so
                    // any numeric parsing or range check happens in callers of Profile.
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
                    // The _b and _e pairs are read as plain strings. Nothing here checks that a
                    // begin value precedes its end value.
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
                    // This is assigned exactly once on both branches, so every path either returns
                    // a fully populated Profile or null, never a half-filled object.
                    final Profile _result;
                    // At most one row can come back because of LIMIT 1, so only the first position
                    // is read. A false return means no row matched.
                    if (_cursor.moveToFirst()) {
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
                        // For numeric columns a SQL NULL comes back as 0 (0.0 for doubles), so a
                        // missing height cannot be told apart from a stored zero. String columns
                        // keep NULL as a Java null.
                        _result.setHeight(_cursor.getDouble(_cursorIndexOfHeight));
                        _result.setBloodType(_cursor.getString(_cursorIndexOfBloodType));
                        _result.setWeight(_cursor.getDouble(_cursorIndexOfWeight));
                        // Created, followingCreated and followerCreated are read as longs and keep
                        // the full 64-bit value. A NULL in any of them reads as 0.
                        _result.setCreated(_cursor.getLong(_cursorIndexOfCreated));
                        _result.setEmgName(_cursor.getString(_cursorIndexOfEmgName));
                        _result.setEmgPhone(_cursor.getString(_cursorIndexOfEmgPhone));
                        _result.setCaregiverContact(_cursor.getString(_cursorIndexOfCaregiverContact));
                        _result.setCaregiverLevel(_cursor.getString(_cursorIndexOfCaregiverLevel));
                        _result.setSipUsername(_cursor.getString(_cursorIndexOfSipUsername));
                        // The SIP credentials are copied into the Profile exactly as stored, with
                        // no transformation applied here.
                        _result.setSipPassword(_cursor.getString(_cursorIndexOfSipPassword));
                        _result.setSipHost(_cursor.getString(_cursorIndexOfSipHost));
                        _result.setRole(_cursor.getString(_cursorIndexOfRole));
                        // Given the WHERE clause, the value read here is always 1 or less. A
                        // negative value would still pass the filter.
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
                        // The four thermometer settings share the same NULL-to-0.0 rule as height
                        // and weight.
                        _result.setThermomterEar(_cursor.getDouble(_cursorIndexOfThermomterEar));
                        _result.setThermomterArmpit(_cursor.getDouble(_cursorIndexOfThermomterArmpit));
                        _result.setThermomterOral(_cursor.getDouble(_cursorIndexOfThermomterOral));
                        _result.setThermomterTemporal(_cursor.getDouble(_cursorIndexOfThermomterTemporal));
                        final int _tmp;
                        // Booleans are stored as integers, and any non-zero value counts as true.
                        // For example, 1 and 2 both give true, while 0 or NULL gives false.
                        _tmp = _cursor.getInt(_cursorIndexOfActivityService);
                        _result.setActivity_service(_tmp != 0);
                        final int _tmp_1;
                        // This follows the same integer-to-boolean rule as activity_service above.
                        _tmp_1 = _cursor.getInt(_cursorIndexOfHasAbnormal);
                        _result.setHasAbnormal(_tmp_1 != 0);
                        // A NULL timestamp reads as 0, which callers see as the epoch instant
                        // rather than as absent.
                        _result.setOccurTimestamp(_cursor.getLong(_cursorIndexOfOccurTimestamp));
                        // A NULL duration likewise reads as 0.
                        _result.setDuration(_cursor.getInt(_cursorIndexOfDuration));
                    } else {
                        // An empty result is reported as null, not as an exception, so observers
                        // must handle a null value.
                        _result = null;
                    }
                    return _result;
                } finally {
                    // Closing in finally frees the cursor even when a column lookup throws or a
                    // setter fails. Without it, every failed recompute would leak a cursor.
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // The pooled statement goes back only when this object is garbage-collected. It is
                // not released when observers detach, because later recomputes still need it.
                _statement.release();
            }
        }.getLiveData();
    }

}
