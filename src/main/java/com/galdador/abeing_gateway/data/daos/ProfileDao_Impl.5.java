package com.galdador.abeing_gateway.data.daos;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.galdador.abeing_gateway.data.tables.Profile;

/**
 * Maps rows of profileTable onto Profile objects through the RoomDatabase held in __db. Every
 * column is matched by name, so the order of columns that SELECT * returns does not matter, but
 * each column read here must exist in the table.
 */
public class ProfileDao_Impl implements ProfileDao {
  private final RoomDatabase __db;

  @Override
  public Profile getProfileById(long id) {
    final String _sql = "SELECT * FROM profileTable WHERE profileTable.id =?";
    // The statement takes exactly one bound argument, matching the single "?" in the SQL. It is
    // acquired here and must be released once the cursor is done, which the finally block below
    // handles.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // SQLite bind positions start at 1, not 0, so the first placeholder takes index 1.
    int _argIndex = 1;
    // Binding the id as a long keeps it out of the SQL text itself. The same query string is used
    // for every id.
    _statement.bindLong(_argIndex, id);
    // The query runs synchronously on the calling thread, and the cursor it returns is owned by
    // this method until the finally block closes it.
    final Cursor _cursor = __db.query(_statement);
    try {
      // Every column index is resolved before moveToFirst(). A renamed or dropped column therefore
      // throws IllegalArgumentException even when no row matches the id, instead of only failing
      // once a profile exists.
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
      // Only the first row is read. If more than one row shared the same id, the rest would be
      // ignored. An empty result skips straight to the null branch.
      if(_cursor.moveToFirst()) {
        _result = new Profile();
        // String columns read a NULL as a Java null. The getLong, getDouble and getInt columns
        // below read a NULL as 0, so a missing value cannot be told apart from a stored zero.
        _result.setVersion(_cursor.getString(_cursorIndexOfVersion));
        _result.setId(_cursor.getLong(_cursorIndexOfId));
        _result.setUserBeingId(_cursor.getString(_cursorIndexOfUserBeingId));
        _result.setFirstName(_cursor.getString(_cursorIndexOfFirstName));
        _result.setLastName(_cursor.getString(_cursorIndexOfLastName));
        _result.setGender(_cursor.getString(_cursorIndexOfGender));
        _result.setBirthday(_cursor.getString(_cursorIndexOfBirthday));
        _result.setPhone(_cursor.getString(_cursorIndexOfPhone));
        _result.setAddress(_cursor.getString(_cursorIndexOfAddress));
        // Height and weight are read as doubles. A NULL column comes back as 0.0 rather than null,
        // so a value of 0.0 can mean either "not set" or a stored zero.
        _result.setHeight(_cursor.getDouble(_cursorIndexOfHeight));
        _result.setBloodType(_cursor.getString(_cursorIndexOfBloodType));
        _result.setWeight(_cursor.getDouble(_cursorIndexOfWeight));
        // created and the two following/follower fields are read as longs. A NULL column gives 0.
        _result.setCreated(_cursor.getLong(_cursorIndexOfCreated));
        _result.setEmgName(_cursor.getString(_cursorIndexOfEmgName));
        _result.setEmgPhone(_cursor.getString(_cursorIndexOfEmgPhone));
        _result.setCaregiverContact(_cursor.getString(_cursorIndexOfCaregiverContact));
        _result.setCaregiverLevel(_cursor.getString(_cursorIndexOfCaregiverLevel));
        _result.setSipUsername(_cursor.getString(_cursorIndexOfSipUsername));
        _result.setSipPassword(_cursor.getString(_cursorIndexOfSipPassword));
        _result.setSipHost(_cursor.getString(_cursorIndexOfSipHost));
        _result.setRole(_cursor.getString(_cursorIndexOfRole));
        // memberType is read as an int. A NULL column gives 0, the same as a stored 0.
        _result.setMemberType(_cursor.getInt(_cursorIndexOfMemberType));
        _result.setPhotoPath(_cursor.getString(_cursorIndexOfPhotoPath));
        _result.setEmail(_cursor.getString(_cursorIndexOfEmail));
        _result.setFollowingCreated(_cursor.getLong(_cursorIndexOfFollowingCreated));
        _result.setFollowerCreated(_cursor.getLong(_cursorIndexOfFollowerCreated));
        // The glucose thresholds are kept as text. Nothing here parses them or checks that each
        // low value is below its high value, so they reach Profile exactly as stored.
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
        // Each time window is a pair of text columns ending in _b and _e. They are copied as
        // stored, with no check that the begin value comes before the end value.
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
        // Systolic and diastolic bounds are copied as text in low/high pairs for each period. They
        // are not converted to numbers or compared with each other here.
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
        // The blood pressure time windows follow the same _b/_e text pairing as the glucose
        // windows above and are copied without validation.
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
        // All four temperature columns are read as doubles. A NULL column gives 0.0.
        _result.setThermomterEar(_cursor.getDouble(_cursorIndexOfThermomterEar));
        _result.setThermomterArmpit(_cursor.getDouble(_cursorIndexOfThermomterArmpit));
        _result.setThermomterOral(_cursor.getDouble(_cursorIndexOfThermomterOral));
        _result.setThermomterTemporal(_cursor.getDouble(_cursorIndexOfThermomterTemporal));
        // Both flags are stored as integers and any nonzero value reads as true. For example, 1 or
        // 2 gives true, while 0 or a NULL column gives false, because getInt returns 0 for NULL.
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfActivityService);
        _result.setActivity_service(_tmp != 0);
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfHasAbnormal);
        _result.setHasAbnormal(_tmp_1 != 0);
        // occurTimestamp is read as a long and duration as an int. A NULL in either column gives
        // 0.
        _result.setOccurTimestamp(_cursor.getLong(_cursorIndexOfOccurTimestamp));
        _result.setDuration(_cursor.getInt(_cursorIndexOfDuration));
      } else {
        // Callers must handle the null returned when no profile has this id.
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before the statement is released, and both happen in this finally
      // block. That means they run whether the method returns a Profile, returns null, or throws
      // from a column lookup or a getter.
      _cursor.close();
      _statement.release();
    }
  }
}
