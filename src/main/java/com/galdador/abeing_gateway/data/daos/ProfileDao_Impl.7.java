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
 * Room implementation of ProfileDao: runs the queries on the profile table and
 * maps each cursor row onto a Profile.
 */
public class ProfileDao_Impl implements ProfileDao {
  private final RoomDatabase __db;

  /**
   * Returns a LiveData list of the profiles whose memberType is 2 or 4,
   * ordered by profile id.
   */
  @Override
  public LiveData<List<Profile>> getFollowingLiveData() {
    // Only rows whose memberType is exactly 2 or 4 are returned. Rows with a NULL memberType never
    // match either test, so they are left out. Ordering by id gives observers a stable order
    // between recomputes, so a refresh that changes no rows yields the same list order.
    final String _sql = "SELECT * FROM profileTable WHERE profileTable.memberType = 2 OR profileTable.memberType = 4 ORDER BY profileTable.id";
    // The query has no bind arguments, hence 0. This one statement is reused by every compute()
    // run of the returned LiveData. It goes back to Room's pool only in finalize() below, so it
    // must not be released or rebound anywhere else while the LiveData can still recompute.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // ComputableLiveData runs compute() off the main thread when the LiveData becomes active and
    // again after each invalidate(). Callers only ever see the result through getLiveData().
    return new ComputableLiveData<List<Profile>>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<Profile> compute() {
        // The observer is created and registered once, on the first compute(), not in the
        // constructor. That way the tracker is not touched until someone actually observes the
        // data. Later recomputes find the field set and skip registration, so the observer is
        // never added twice.
        if (_observer == null) {
          // Only changes to profileTable trigger a refresh. Writes to any other table leave the
          // current list in place even if they would logically affect it.
          _observer = new InvalidationTracker.Observer("profileTable") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              // This does not query on the tracker's thread. It marks the data stale so that
              // compute() runs again and posts a fresh list.
              invalidate();
            }
          };
          // The tracker holds the observer only weakly. The _observer field is what keeps it
          // reachable, so the field must stay for as long as the LiveData lives, or refreshes
          // silently stop once the observer is collected.
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        // Each run opens a new cursor over the shared statement. The cursor is closed in the
        // finally block whether the mapping succeeds or throws.
        final Cursor _cursor = __db.query(_statement);
        try {
          // Column positions are resolved by name once per query rather than per row.
          // getColumnIndexOrThrow throws IllegalArgumentException if a name is absent. A column
          // renamed or dropped in the profile table without updating these names therefore fails
          // the whole compute(), not just one field. The finally block still closes the cursor in
          // that case.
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
          // The capacity hint comes from the row count, so the list does not grow while filling.
          // If no rows match, getCount() is 0 and the method returns an empty list, never null.
          final List<Profile> _result = new ArrayList<Profile>(_cursor.getCount());
          // Every row gets its own new Profile, so the list never shares Profile objects between
          // rows or between recomputes.
          while (_cursor.moveToNext()) {
            final Profile _item;
            _item = new Profile();
            final String _tmpVersion;
            // For text columns, getString returns null when the stored value is NULL. Those nulls
            // are passed on to the setters unchanged; nothing is defaulted or trimmed here.
            _tmpVersion = _cursor.getString(_cursorIndexOfVersion);
            _item.setVersion(_tmpVersion);
            final long _tmpId;
            // On Android's SQLite cursor, getLong on a NULL cell yields 0. A NULL id and an id of
            // 0 therefore look the same once mapped.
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
            // getDouble on a NULL height gives 0.0, so a missing height cannot be told apart from
            // a stored zero.
            _tmpHeight = _cursor.getDouble(_cursorIndexOfHeight);
            _item.setHeight(_tmpHeight);
            final String _tmpBloodType;
            _tmpBloodType = _cursor.getString(_cursorIndexOfBloodType);
            _item.setBloodType(_tmpBloodType);
            final double _tmpWeight;
            _tmpWeight = _cursor.getDouble(_cursorIndexOfWeight);
            _item.setWeight(_tmpWeight);
            final long _tmpCreated;
            // created is read as a raw long with no unit conversion. Whatever was written is what
            // the Profile receives.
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
            // Because of the WHERE clause, every Profile mapped by this method has memberType 2 or
            // 4.
            _tmpMemberType = _cursor.getInt(_cursorIndexOfMemberType);
            _item.setMemberType(_tmpMemberType);
            final String _tmpPhotoPath;
            _tmpPhotoPath = _cursor.getString(_cursorIndexOfPhotoPath);
            _item.setPhotoPath(_tmpPhotoPath);
            final String _tmpEmail;
            _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
            _item.setEmail(_tmpEmail);
            final long _tmpFollowingCreated;
            // Both follow timestamps are plain longs. A NULL reads as 0, the same as for id and
            // created.
            _tmpFollowingCreated = _cursor.getLong(_cursorIndexOfFollowingCreated);
            _item.setFollowingCreated(_tmpFollowingCreated);
            final long _tmpFollowerCreated;
            _tmpFollowerCreated = _cursor.getLong(_cursorIndexOfFollowerCreated);
            _item.setFollowerCreated(_tmpFollowerCreated);
            // The bg_ low/high bounds are stored and mapped as text, not numbers. No parsing
            // happens here, and no check is made that a low value is below its high value; for
            // example, "180" and "70" pass through as given.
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
            // Each _b/_e pair is read as two independent strings. Nothing here checks their format
            // or that the begin time precedes the end time.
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
            // The sys_ and dia_ low/high values follow the same rule as the bg_ bounds: text in,
            // text out, NULL stays null.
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
            // The four thermomter values are doubles. A NULL in any of them becomes 0.0, the same
            // as height and weight.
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
            // SQLite has no boolean type, so the flag is stored as an integer. Any non-zero value
            // maps to true: for example, 1 and 5 both give true, while 0 gives false. A NULL reads
            // as 0 and so also gives false.
            final boolean _tmpActivity_service;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfActivityService);
            _tmpActivity_service = _tmp != 0;
            _item.setActivity_service(_tmpActivity_service);
            // hasAbnormal uses the same integer-to-boolean rule as activity_service, with its own
            // temporary.
            final boolean _tmpHasAbnormal;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfHasAbnormal);
            _tmpHasAbnormal = _tmp_1 != 0;
            _item.setHasAbnormal(_tmpHasAbnormal);
            final long _tmpOccurTimestamp;
            // occurTimestamp is read as a long with no conversion. A NULL becomes 0.
            _tmpOccurTimestamp = _cursor.getLong(_cursorIndexOfOccurTimestamp);
            _item.setOccurTimestamp(_tmpOccurTimestamp);
            final int _tmpDuration;
            // duration is read as an int. A NULL becomes 0.
            _tmpDuration = _cursor.getInt(_cursorIndexOfDuration);
            _item.setDuration(_tmpDuration);
            _result.add(_item);
          }
          // A new list is built and returned on each recompute. Observers receive a different
          // instance every time the table changes, even when the contents are equal.
          return _result;
        } finally {
          // The cursor is released here on success, on an empty result, and when a column lookup
          // throws.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Runs only when the anonymous ComputableLiveData is garbage-collected. This is the one
        // place the shared statement goes back to Room's pool, so it must come after every
        // possible compute() run.
        _statement.release();
      }
    }.getLiveData();
  }

}
