package com.galdador.abeing_gateway.data.daos;

import android.arch.lifecycle.ComputableLiveData;
import android.arch.lifecycle.LiveData;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;
import android.support.annotation.NonNull;

import com.galdador.abeing_gateway.data.tables.Profile;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Room-style DAO implementation over __db. It maps rows of profileTable to Profile objects, column
 * by column, and builds a LiveData over the measurement tables.
 */
public class ProfileDao_Impl implements ProfileDao {
  private final RoomDatabase __db;

  /**
   * Loads every profile with memberType greater than 1, in ascending id order. Each call reads the
   * table once and returns a new list, which is empty when nothing matches.
   */
  @Override
  public List<Profile> getFollowingAndFollower() {
    // memberType values 0 and 1 are excluded, so every returned Profile has memberType of at least
    // 2. Ordering by id keeps the list order stable between calls.
    final String _sql = "SELECT * FROM profileTable WHERE profileTable.memberType > 1 ORDER BY profileTable.id";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Each lookup throws IllegalArgumentException if the column is absent, so the table schema
      // must contain every column named here. Looking the indexes up once, before the loop, avoids
      // a name lookup per row.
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
      // getCount sizes the list to the row count, so it never has to grow while rows are added.
      final List<Profile> _result = new ArrayList<Profile>(_cursor.getCount());
      // The cursor starts before the first row, so moveToNext reaches row one first and returns
      // false right away on an empty result.
      while(_cursor.moveToNext()) {
        final Profile _item;
        _item = new Profile();
        final String _tmpVersion;
        // getString returns null for a SQL NULL, so string fields of the Profile may be null.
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
        // getDouble yields 0 for a SQL NULL, so a missing height cannot be told apart from a
        // stored 0.
        _tmpHeight = _cursor.getDouble(_cursorIndexOfHeight);
        _item.setHeight(_tmpHeight);
        final String _tmpBloodType;
        _tmpBloodType = _cursor.getString(_cursorIndexOfBloodType);
        _item.setBloodType(_tmpBloodType);
        final double _tmpWeight;
        _tmpWeight = _cursor.getDouble(_cursorIndexOfWeight);
        _item.setWeight(_tmpWeight);
        final long _tmpCreated;
        // getLong yields 0 for a SQL NULL, so a missing created time reads as 0.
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
        // The WHERE clause guarantees this is greater than 1 for every row returned.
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
        // The flag is stored as an integer, and any nonzero value counts as true. For example, 1
        // and 2 both become true, while 0 or NULL, which reads as 0, becomes false.
        _tmp = _cursor.getInt(_cursorIndexOfActivityService);
        _tmpActivity_service = _tmp != 0;
        _item.setActivity_service(_tmpActivity_service);
        final boolean _tmpHasAbnormal;
        final int _tmp_1;
        // Same integer-to-boolean rule as activity_service: nonzero is true, and 0 or NULL is
        // false.
        _tmp_1 = _cursor.getInt(_cursorIndexOfHasAbnormal);
        _tmpHasAbnormal = _tmp_1 != 0;
        _item.setHasAbnormal(_tmpHasAbnormal);
        final long _tmpOccurTimestamp;
        // A NULL occurTimestamp reads as 0, the same as the other long columns.
        _tmpOccurTimestamp = _cursor.getLong(_cursorIndexOfOccurTimestamp);
        _item.setOccurTimestamp(_tmpOccurTimestamp);
        final int _tmpDuration;
        // duration is read as an int, so the column is expected to hold values within int range.
        _tmpDuration = _cursor.getInt(_cursorIndexOfDuration);
        _item.setDuration(_tmpDuration);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns observable data holding the newest timestamp among the bg, bpm, dietary date, abMsg
   * and tracker rows for one userBeingId. The value is null when there are none or the id is null.
   */
  @Override
  public LiveData<Long> getMemberLatestUpdate(final String userBeingId) {
    // UNION removes duplicate timestamps across the five selects. GROUP BY, ORDER BY and LIMIT
    // apply to the whole compound result, not just the last select, so the single row is the
    // newest timestamp across all five tables. The result column takes its name from the first
    // select ("timestamp").
    final String _sql = "SELECT bgTable.timestamp FROM bgTable WHERE bgTable.userBeingId = ? UNION SELECT bpmTable.timestamp FROM bpmTable  WHERE bpmTable.userBeingId = ? UNION SELECT dietaryDateTable.timeStamp FROM dietaryDateTable WHERE dietaryDateTable.userBeingId = ? UNION SELECT abMsgTable.timeStamp FROM abMsgTable WHERE abMsgTable.userBeingId = ? UNION SELECT trackerTable.timeStamp FROM trackerTable WHERE trackerTable.userBeingId = ? GROUP BY timestamp ORDER BY timestamp DESC LIMIT 1";
    // There are five placeholders, one per select, and each gets the same id. If a select is added
    // or removed, the count here and the bindings below must change with it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 5);
    int _argIndex = 1;
    // A null id binds SQL NULL. "userBeingId = NULL" never matches in SQL, so no rows come back
    // and the LiveData emits null rather than failing.
    if (userBeingId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userBeingId);
    }
    _argIndex = 2;
    if (userBeingId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userBeingId);
    }
    _argIndex = 3;
    if (userBeingId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userBeingId);
    }
    _argIndex = 4;
    if (userBeingId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userBeingId);
    }
    _argIndex = 5;
    if (userBeingId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userBeingId);
    }
    // The statement is built once and reused on every recompute. That is why it is not released
    // after the query but only when this object is finalized.
    return new ComputableLiveData<Long>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected Long compute() {
        // The observer is created lazily on the first compute and only once, so repeated
        // recomputes never register duplicates.
        if (_observer == null) {
          // These table names must match every table the query reads. A table missing from this
          // list would change without triggering a refresh.
          _observer = new InvalidationTracker.Observer("bgTable","bpmTable","dietaryDateTable","abMsgTable","trackerTable") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              // Any write to a watched table marks the value stale. The query then runs again and
              // pushes the new latest timestamp to active observers.
              invalidate();
            }
          };
          // The tracker holds the observer weakly, so the _observer field is what keeps it alive
          // for as long as this LiveData exists.
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        // The query runs on every recompute, so each emission reflects the current tables.
        final Cursor _cursor = __db.query(_statement);
        try {
          final Long _result;
          // No rows means the member has no entries in any of the five tables, and the value is
          // null.
          if(_cursor.moveToFirst()) {
            final Long _tmp;
            // The isNull check is needed because getLong turns SQL NULL into 0. Without it, a
            // stored NULL timestamp would look like epoch time 0.
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(0);
            }
            _result = _tmp;
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // Only the cursor is closed here; the statement stays open for the next recompute.
          _cursor.close();
        }
      }

      // The pooled statement is handed back only when this object is garbage collected. Nothing
      // else releases it.
      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }
}
