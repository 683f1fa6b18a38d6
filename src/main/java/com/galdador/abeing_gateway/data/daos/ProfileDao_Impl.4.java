package com.galdador.abeing_gateway.data.daos;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.galdador.abeing_gateway.data.tables.Profile;

/**
 * This is the Room data-access implementation for ProfileDao. It maps one row of profileTable onto
 * a Profile by copying every column through its setter.
 */
@SuppressWarnings("unchecked")
public class ProfileDao_Impl implements ProfileDao {
  /**
   * All queries run through this database. It is read only from the method below and never
   * reassigned.
   */
  private final RoomDatabase __db;

  @Override
  public Profile getProfileByBeingId(String beingId) {
    final String _sql = "SELECT * FROM profileTable WHERE profileTable.userBeingId =?";
    // The second argument is the number of '?' placeholders in the SQL. It must stay 1 unless the
    // query gains more parameters. The statement comes from a shared pool and must be released
    // exactly once, which the finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // SQL never treats "= NULL" as true, so a null beingId matches no row and the method returns
    // null. It does not fall back to rows whose userBeingId is null.
    if (beingId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, beingId);
    }
    // The query runs at once on the calling thread and returns a cursor that this method owns
    // until the finally block.
    final Cursor _cursor = __db.query(_statement);
    try {
      // Each lookup throws IllegalArgumentException if the result set has no column of that name.
      // A column renamed in the Profile table fails here on the first read, before any row is
      // checked. The names must match the table exactly, including "thermomterEar" and the rest of
      // that group, and "activity_service", whose underscore differs from the field naming around
      // it.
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
      // Every column index is resolved once, before the row is read, so the setters below read by
      // position only.
      final Profile _result;
      // Only the first row is mapped. If several profiles share a userBeingId, the rest are
      // ignored, and no ORDER BY fixes which one comes first. An empty result gives null, so
      // callers must check for null rather than expect an exception.
      if(_cursor.moveToFirst()) {
        // A new Profile is built only when a row exists, so a miss never returns a half-filled
        // object.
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
        // getDouble, getLong and getInt return 0 for a NULL column. Height, weight, the
        // timestamps, memberType, the thermometer values and duration cannot tell "not set" from
        // zero. The getString columns keep NULL as null.
        _result.setHeight(_cursor.getDouble(_cursorIndexOfHeight));
        _result.setBloodType(_cursor.getString(_cursorIndexOfBloodType));
        _result.setWeight(_cursor.getDouble(_cursorIndexOfWeight));
        _result.setCreated(_cursor.getLong(_cursorIndexOfCreated));
        _result.setEmgName(_cursor.getString(_cursorIndexOfEmgName));
        _result.setEmgPhone(_cursor.getString(_cursorIndexOfEmgPhone));
        _result.setCaregiverContact(_cursor.getString(_cursorIndexOfCaregiverContact));
        _result.setCaregiverLevel(_cursor.getString(_cursorIndexOfCaregiverLevel));
        _result.setSipUsername(_cursor.getString(_cursorIndexOfSipUsername));
        // The value is returned as stored in the column, with no transformation on the way out.
        _result.setSipPassword(_cursor.getString(_cursorIndexOfSipPassword));
        _result.setSipHost(_cursor.getString(_cursorIndexOfSipHost));
        _result.setRole(_cursor.getString(_cursorIndexOfRole));
        // memberType is read as an int, so a stored value outside the int range is narrowed by the
        // cursor instead of raising an error.
        _result.setMemberType(_cursor.getInt(_cursorIndexOfMemberType));
        _result.setPhotoPath(_cursor.getString(_cursorIndexOfPhotoPath));
        _result.setEmail(_cursor.getString(_cursorIndexOfEmail));
        _result.setFollowingCreated(_cursor.getLong(_cursorIndexOfFollowingCreated));
        _result.setFollowerCreated(_cursor.getLong(_cursorIndexOfFollowerCreated));
        // The blood-glucose limits are read as strings with no numeric check here. Any parsing or
        // range checking is left to the code that reads the Profile.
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
        // The _b and _e columns hold the begin and end of each time slot as strings, read as
        // stored with no format check.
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
        // The sys and dia columns hold the low (_l) and high (_h) limits for each time of day,
        // also as unparsed strings.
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
        // SQLite has no boolean type, so the flag is stored as an integer. Any nonzero value reads
        // as true, and a NULL reads as 0 and so as false.
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfActivityService);
        _result.setActivity_service(_tmp != 0);
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfHasAbnormal);
        _result.setHasAbnormal(_tmp_1 != 0);
        _result.setOccurTimestamp(_cursor.getLong(_cursorIndexOfOccurTimestamp));
        // duration is also an int, while occurTimestamp just above is a long. Moving either
        // between int and long means changing the getter here and the field type in Profile
        // together.
        _result.setDuration(_cursor.getInt(_cursorIndexOfDuration));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
