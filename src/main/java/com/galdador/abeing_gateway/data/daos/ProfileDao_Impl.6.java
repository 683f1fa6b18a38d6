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
 * Room DAO implementation that maps rows of profileTable into Profile objects, exposed as LiveData
 * that re-queries whenever that table changes.
 */
public class ProfileDao_Impl implements ProfileDao {
    private final RoomDatabase __db;

    @Override
    public LiveData<Profile> getLiveDataProfileById(long profileId) {
        final String _sql = "SELECT * FROM profileTable WHERE profileTable.id =?";
        // The statement is acquired once, outside compute(), and reused for every recomputation,
        // so its binding must not change after this point.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // Room argument indexes are 1-based, matching the single "?" placeholder in the query.
        _statement.bindLong(_argIndex, profileId);
        return new ComputableLiveData<Profile>() {
            private InvalidationTracker.Observer _observer;

            @Override
            protected Profile compute() {
                // The observer is created lazily on the first compute() and reused afterwards, so
                // repeated recomputations never register duplicates with the tracker.
                if (_observer == null) {
                    _observer = new InvalidationTracker.Observer("profileTable") {
                        @Override
                        public void onInvalidated(@NonNull Set<String> tables) {
                            // Any write to profileTable marks the value stale, which makes
                            // ComputableLiveData run compute() again on its background executor
                            // and post the fresh Profile.
                            invalidate();
                        }
                    };
                    // A weak observer lets the tracker drop this registration once the LiveData is
                    // no longer referenced, instead of holding it alive forever.
                    __db.getInvalidationTracker().addWeakObserver(_observer);
                }
                // The query runs on the ComputableLiveData executor thread, not on the caller's
                // thread, so no main-thread database access happens here.
                final Cursor _cursor = __db.query(_statement);
                try {
                    // Column indexes are resolved by name rather than position, so a reordered
                    // SELECT * still maps correctly; a missing column throws instead of reading
                    // the wrong field.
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
                    // Only the first row is read; since the filter is on id, at most one row is
                    // expected, and any extra rows would be ignored.
                    if(_cursor.moveToFirst()) {
                        _result = new Profile();
                        final String _tmpVersion;
                        // getString returns null for a NULL column, so every String field of the
                        // Profile may come back null.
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
                        // getDouble on a NULL column yields 0.0 here, so an unset height cannot be
                        // told apart from a stored zero.
                        _tmpHeight = _cursor.getDouble(_cursorIndexOfHeight);
                        _result.setHeight(_tmpHeight);
                        final String _tmpBloodType;
                        _tmpBloodType = _cursor.getString(_cursorIndexOfBloodType);
                        _result.setBloodType(_tmpBloodType);
                        final double _tmpWeight;
                        _tmpWeight = _cursor.getDouble(_cursorIndexOfWeight);
                        _result.setWeight(_tmpWeight);
                        final long _tmpCreated;
                        // Numeric getters such as getLong map a NULL column to 0, so an absent
                        // timestamp reads as 0.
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
                        final int _tmpMemberType;
                        // memberType is read as a primitive int; a NULL value in the column
                        // becomes 0.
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
                        // The blood-glucose limits and the time-window bounds below are stored and
                        // returned as text, with no parsing or range checks at this layer.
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
                        // The thermometer values are doubles where NULL reads as 0.0, the same as
                        // the other numeric columns.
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
                        final boolean _tmpActivity_service;
                        // SQLite has no boolean type, so the flag is stored as an integer and any
                        // non-zero value counts as true; NULL reads as 0 and so as false.
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfActivityService);
                        _tmpActivity_service = _tmp != 0;
                        _result.setActivity_service(_tmpActivity_service);
                        final boolean _tmpHasAbnormal;
                        final int _tmp_1;
                        // Same integer-to-boolean rule as activity_service: non-zero means true.
                        _tmp_1 = _cursor.getInt(_cursorIndexOfHasAbnormal);
                        _tmpHasAbnormal = _tmp_1 != 0;
                        _result.setHasAbnormal(_tmpHasAbnormal);
                        final long _tmpOccurTimestamp;
                        _tmpOccurTimestamp = _cursor.getLong(_cursorIndexOfOccurTimestamp);
                        _result.setOccurTimestamp(_tmpOccurTimestamp);
                        final int _tmpDuration;
                        _tmpDuration = _cursor.getInt(_cursorIndexOfDuration);
                        _result.setDuration(_tmpDuration);
                    } else {
                        // No matching id yields a null value in the LiveData rather than an
                        // exception, so observers must handle null.
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // The pooled statement is handed back only when this LiveData holder is
                // garbage-collected, so the single bound statement stays valid for every re-run of
                // compute() until then.
                _statement.release();
            }
        }.getLiveData();
    }
}
