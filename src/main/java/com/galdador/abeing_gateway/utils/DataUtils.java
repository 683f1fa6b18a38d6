/*
 * Turns health readings into one of the colour resources high_value, low_value or safe_value.
 * Blood pressure and blood glucose readings are first placed in a time-of-day slot by
 * getBpmMeasureType or getDiningType. Those methods build the day's slot boundaries from the
 * profile's hour:minute strings, or from built-in defaults. The slot number and the device type
 * then select a low and high limit through getLimitValueLow and getLimitValueHigh. Body
 * temperature skips slots and is compared with a single high limit obtained through BTUtils. Every
 * method is static, and the only field is the log tag.
 */
package com.galdador.abeing_gateway.utils;

import android.content.Context;
import android.text.TextUtils;

import com.galdador.abeing_gateway.R;
import com.galdador.abeing_gateway.data.tables.Profile;
import com.galdador.aopiot.sdk.log.Logger;

import java.util.Calendar;
import java.util.Date;

public class DataUtils {

    private static final String TAG = "DataUtils";

    // blood pressure color; device type 100 is systolic, 101 diastolic, 1 blood glucose
    public static int getSystolicColor(double systolic, Date date, Profile profile) {
        // A reading is high only when strictly above the high limit and low only when strictly
        // below the low limit, so a value equal to either limit stays safe. With no profile the
        // limits fall back to 60 and 100, so a systolic 120 gets high_value.
        Logger.d(TAG, "getSystolicColor systolic = " + systolic + " date = " + date);
        // The slot comes from the profile's blood-pressure times, not its glucose times.
        int type = getBpmMeasureType(date, profile);
        Logger.d(TAG, "getBpmMeasureType type = " + type);
        int low = getLimitValueLow(type, 100, profile);
        int high = getLimitValueHigh(type, 100, profile);
        if (systolic > high) {
            return R.color.high_value;
        } else if (systolic < low) {
            return R.color.low_value;
        }
        return R.color.safe_value;
    }

    /**
     * Same steps as getSystolicColor, but the limits are read with device type 101, which selects
     * the diastolic profile fields. With a profile and an unmatched slot 10, the band is 0 to 130.
     */
    public static int getDiastolicColor(double diastolic, Date date, Profile profile) {
        Logger.d(TAG, "getSystolicColor diastolic = " + diastolic + " date = " + date);
        int type = getBpmMeasureType(date, profile);
        Logger.d(TAG, "getBpmMeasureType type = " + type);
        int low = getLimitValueLow(type, 101, profile);
        int high = getLimitValueHigh(type, 101, profile);
        if (diastolic > high) {
            return R.color.high_value;
        } else if (diastolic < low) {
            return R.color.low_value;
        }
        return R.color.safe_value;
    }

    /**
     * Resolves the meal slot from the reading's time and defers to the slot-based overload.
     * Callers that already hold a slot can call that overload directly.
     */
    public static int getBgColor(int bg, Date date, Profile profile) {
        int type = DataUtils.getDiningType(date, profile);
        return getBgColor(bg, type, profile);
    }

    /**
     * Device type 1 matters only when the slot is unknown. In that case the band is 60 to 100,
     * whether or not a profile is present. Example: a reading of 130 in slot 1 is checked against
     * the profile's before-meal limits.
     */
    public static int getBgColor(int bg, int type, Profile profile) {
        int low = getLimitValueLow(type, 1, profile);
        int high = getLimitValueHigh(type, 1, profile);
        if (bg > high) {
            return R.color.high_value;
        } else if (bg < low) {
            return R.color.low_value;
        }
        return R.color.safe_value;
    }

    /**
     * Every boundary is built on the reading's own calendar day, so only the hour and minute of
     * each profile value count. Each range is closed at its start and open at its end.
     */
    public static int getDiningType(Date date, Profile p) {
        //time begin
        Calendar timeDate = Calendar.getInstance();
        // timeDate keeps the reading's seconds and milliseconds, while every boundary below has
        // both at zero. A reading exactly on a boundary minute therefore belongs to the range that
        // starts there.
        timeDate.setTime(date);

        //BG
        Calendar wakeup_b = Calendar.getInstance();
        // Calendar.set with year through second leaves the millisecond field untouched, so it is
        // cleared first. Without this, the boundary would carry the milliseconds of the moment
        // getInstance ran.
        wakeup_b.set(Calendar.MILLISECOND, 0);
        if (p == null || TextUtils.isEmpty(p.getTime_bg_wakeup_b())) {
            wakeup_b.set(timeDate.get(Calendar.YEAR), timeDate.get(Calendar.MONTH), timeDate.get(Calendar.DAY_OF_MONTH), 5, 0, 0);
        } else {
            // A profile value is read as hour:minute, so "6:45" becomes 06:45:00 on the reading's
            // day. A value without a colon throws ArrayIndexOutOfBoundsException, non-digit parts
            // throw NumberFormatException, and neither is caught here.
            String[] value = p.getTime_bg_wakeup_b().split(":");
            wakeup_b.set(timeDate.get(Calendar.YEAR), timeDate.get(Calendar.MONTH), timeDate.get(Calendar.DAY_OF_MONTH), Integer.valueOf(value[0]), Integer.valueOf(value[1]), 0);
        }

        Calendar before_breakfast_b = Calendar.getInstance();
        before_breakfast_b.set(Calendar.MILLISECOND, 0);
        if (p == null || TextUtils.isEmpty(p.getTime_before_breakfast_b())) {
            before_breakfast_b.set(timeDate.get(Calendar.YEAR), timeDate.get(Calendar.MONTH), timeDate.get(Calendar.DAY_OF_MONTH), 6, 0, 0);
        } else {
            String[] value = p.getTime_before_breakfast_b().split(":");
            before_breakfast_b.set(timeDate.get(Calendar.YEAR), timeDate.get(Calendar.MONTH), timeDate.get(Calendar.DAY_OF_MONTH), Integer.valueOf(value[0]), Integer.valueOf(value[1]), 0);
        }

        Calendar after_breakfast_b = Calendar.getInstance();
        after_breakfast_b.set(Calendar.MILLISECOND, 0);
        if (p == null || TextUtils.isEmpty(p.getTime_after_breakfast_b())) {
            after_breakfast_b.set(timeDate.get(Calendar.YEAR), timeDate.get(Calendar.MONTH), timeDate.get(Calendar.DAY_OF_MONTH), 9, 0, 0);
        } else {
            String[] value = p.getTime_after_breakfast_b().split(":");
            after_breakfast_b.set(timeDate.get(Calendar.YEAR), timeDate.get(Calendar.MONTH), timeDate.get(Calendar.DAY_OF_MONTH), Integer.valueOf(value[0]), Integer.valueOf(value[1]), 0);
        }


        Calendar before_lunch_b = Calendar.getInstance();
        before_lunch_b.set(Calendar.MILLISECOND, 0);
        if (p == null || TextUtils.isEmpty(p.getTime_before_lunch_b())) {
            before_lunch_b.set(timeDate.get(Calendar.YEAR), timeDate.get(Calendar.MONTH), timeDate.get(Calendar.DAY_OF_MONTH), 10, 30, 0);
        } else {
            String[] value = p.getTime_before_lunch_b().split(":");
            before_lunch_b.set(timeDate.get(Calendar.YEAR), timeDate.get(Calendar.MONTH), timeDate.get(Calendar.DAY_OF_MONTH), Integer.valueOf(value[0]), Integer.valueOf(value[1]), 0);
        }

        Calendar after_lunch_b = Calendar.getInstance();
        after_lunch_b.set(Calendar.MILLISECOND, 0);
        if (p == null || TextUtils.isEmpty(p.getTime_after_lunch_b())) {
            after_lunch_b.set(timeDate.get(Calendar.YEAR), timeDate.get(Calendar.MONTH), timeDate.get(Calendar.DAY_OF_MONTH), 12, 30, 0);
        } else {
            String[] value = p.getTime_after_lunch_b().split(":");
            after_lunch_b.set(timeDate.get(Calendar.YEAR), timeDate.get(Calendar.MONTH), timeDate.get(Calendar.DAY_OF_MONTH), Integer.valueOf(value[0]), Integer.valueOf(value[1]), 0);
        }

        Calendar before_dinner_b = Calendar.getInstance();
        before_dinner_b.set(Calendar.MILLISECOND, 0);
        if (p == null || TextUtils.isEmpty(p.getTime_before_dinner_b())) {
            before_dinner_b.set(timeDate.get(Calendar.YEAR), timeDate.get(Calendar.MONTH), timeDate.get(Calendar.DAY_OF_MONTH), 16, 0, 0);
        } else {
            String[] value = p.getTime_before_dinner_b().split(":");
            before_dinner_b.set(timeDate.get(Calendar.YEAR), timeDate.get(Calendar.MONTH), timeDate.get(Calendar.DAY_OF_MONTH), Integer.valueOf(value[0]), Integer.valueOf(value[1]), 0);
        }

        Calendar after_dinner_b = Calendar.getInstance();
        after_dinner_b.set(Calendar.MILLISECOND, 0);
        if (p == null || TextUtils.isEmpty(p.getTime_after_dinner_b())) {
            after_dinner_b.set(timeDate.get(Calendar.YEAR), timeDate.get(Calendar.MONTH), timeDate.get(Calendar.DAY_OF_MONTH), 18, 0, 0);
        } else {
            String[] value = p.getTime_after_dinner_b().split(":");
            after_dinner_b.set(timeDate.get(Calendar.YEAR), timeDate.get(Calendar.MONTH), timeDate.get(Calendar.DAY_OF_MONTH), Integer.valueOf(value[0]), Integer.valueOf(value[1]), 0);
        }

        Calendar sleep_b = Calendar.getInstance();
        sleep_b.set(Calendar.MILLISECOND, 0);
        if (p == null || TextUtils.isEmpty(p.getTime_sleep_b())) {
            sleep_b.set(timeDate.get(Calendar.YEAR), timeDate.get(Calendar.MONTH), timeDate.get(Calendar.DAY_OF_MONTH), 20, 0, 0);
        } else {
            String[] value = p.getTime_sleep_b().split(":");
            sleep_b.set(timeDate.get(Calendar.YEAR), timeDate.get(Calendar.MONTH), timeDate.get(Calendar.DAY_OF_MONTH), Integer.valueOf(value[0]), Integer.valueOf(value[1]), 0);
        }


        Calendar bg_night_b = Calendar.getInstance();
        bg_night_b.set(Calendar.MILLISECOND, 0);
        if (p == null || TextUtils.isEmpty(p.getTime_bg_night_b())) {
            // With the default night end of 00:00, no reading of the same day is earlier, so every
            // reading before the wake-up start is classed as daybreak: 03:00 returns 9.
            bg_night_b.set(timeDate.get(Calendar.YEAR), timeDate.get(Calendar.MONTH), timeDate.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        } else {
            String[] value = p.getTime_bg_night_b().split(":");
            bg_night_b.set(timeDate.get(Calendar.YEAR), timeDate.get(Calendar.MONTH), timeDate.get(Calendar.DAY_OF_MONTH), Integer.valueOf(value[0]), Integer.valueOf(value[1]), 0);
        }
        // Before the wake-up start, the reading is Bedtime until the same day's night end, then Daybreak.
        if (timeDate.compareTo(wakeup_b) < 0) {
            // Example with a night end of 01:00 and the default wake-up: a 00:30 reading returns 7
            // and a 03:00 reading returns 9.
            return timeDate.compareTo(bg_night_b) < 0 ? 7 : 9;
        }
        // The night end moves to the next day, so bedtime runs from the sleep start across
        // midnight. With defaults, 22:00 lies between 20:00 and the next day's 00:00 and returns
        // 7.
        bg_night_b.add(Calendar.DAY_OF_MONTH, 1);

        // default ranges:
        //[05:00 ~ 06:00] Wake Up (8)
        //[06:00 ~ 09:00] Pre-Breakfast (1)
        //[09:00 ~ 10:30] Post-Breakfast (2)
        //[10:30 ~ 12:30] Pre-Lunch (3)
        //[12:30 ~ 16:00] Post-Lunch (4)
        //[16:00 ~ 18:00] Pre-Dinner (5)
        //[18:00 ~ 20:00] Post-Dinner (6)
        //[20:00 ~ 00:00] Bedtime (7)
        //after night end: Daybreak (9)
        if (timeDate.compareTo(wakeup_b) >= 0 && timeDate.compareTo(before_breakfast_b) < 0) {
            // The first matching range wins, and the ranges only join up end to start when the
            // profile times increase from wake-up to sleep.
            return 8;
        } else if (timeDate.compareTo(before_breakfast_b) >= 0 && timeDate.compareTo(after_breakfast_b) < 0) {
            return 1;
        } else if (timeDate.compareTo(after_breakfast_b) >= 0 && timeDate.compareTo(before_lunch_b) < 0) {
            return 2;
        } else if (timeDate.compareTo(before_lunch_b) >= 0 && timeDate.compareTo(after_lunch_b) < 0) {
            return 3;
        } else if (timeDate.compareTo(after_lunch_b) >= 0 && timeDate.compareTo(before_dinner_b) < 0) {
            return 4;
        } else if (timeDate.compareTo(before_dinner_b) >= 0 && timeDate.compareTo(after_dinner_b) < 0) {
            return 5;
        } else if (timeDate.compareTo(after_dinner_b) >= 0 && timeDate.compareTo(sleep_b) < 0) {
            return 6;
        } else if (timeDate.compareTo(sleep_b) >= 0 && timeDate.compareTo(bg_night_b) < 0) {
            return 7;
        } else if (timeDate.compareTo(bg_night_b) >= 0) {
            return 9;
        }
        // Returned when no range matches the profile times; the limit
        // lookups treat 0 as an unknown type and use their fallback values.
        return 0;
    }

    /**
     * Uses the same day-anchored, start-inclusive boundaries and the same hour:minute parsing as
     * getDiningType, but reads the profile's blood-pressure times.
     */
    public static int getBpmMeasureType(Date date, Profile p) {
        //time begin
        Calendar timeDate = Calendar.getInstance();
        timeDate.setTime(date);

        //Wake Up
        Calendar wakeUp_b = Calendar.getInstance();
        wakeUp_b.set(Calendar.MILLISECOND, 0);
        if (p == null || TextUtils.isEmpty(p.getTime_bp_wake_b())) {
            wakeUp_b.set(timeDate.get(Calendar.YEAR), timeDate.get(Calendar.MONTH), timeDate.get(Calendar.DAY_OF_MONTH), 5, 0, 0);
        } else {
            String[] value = p.getTime_bp_wake_b().split(":");
            wakeUp_b.set(timeDate.get(Calendar.YEAR), timeDate.get(Calendar.MONTH), timeDate.get(Calendar.DAY_OF_MONTH), Integer.valueOf(value[0]), Integer.valueOf(value[1]), 0);
        }

        //Morning
        Calendar morning_b = Calendar.getInstance();
        morning_b.set(Calendar.MILLISECOND, 0);
        if (p == null || TextUtils.isEmpty(p.getTime_morning_b())) {
            morning_b.set(timeDate.get(Calendar.YEAR), timeDate.get(Calendar.MONTH), timeDate.get(Calendar.DAY_OF_MONTH), 7, 0, 0);
        } else {
            String[] value = p.getTime_morning_b().split(":");
            morning_b.set(timeDate.get(Calendar.YEAR), timeDate.get(Calendar.MONTH), timeDate.get(Calendar.DAY_OF_MONTH), Integer.valueOf(value[0]), Integer.valueOf(value[1]), 0);
        }

        //Noon
        Calendar noon_b = Calendar.getInstance();
        noon_b.set(Calendar.MILLISECOND, 0);
        if (p == null || TextUtils.isEmpty(p.getTime_noon_b())) {
            noon_b.set(timeDate.get(Calendar.YEAR), timeDate.get(Calendar.MONTH), timeDate.get(Calendar.DAY_OF_MONTH), 12, 0, 0);
        } else {
            String[] value = p.getTime_noon_b().split(":");
            noon_b.set(timeDate.get(Calendar.YEAR), timeDate.get(Calendar.MONTH), timeDate.get(Calendar.DAY_OF_MONTH), Integer.valueOf(value[0]), Integer.valueOf(value[1]), 0);
        }

        //Afternoon
        Calendar afternoon_b = Calendar.getInstance();
        afternoon_b.set(Calendar.MILLISECOND, 0);
        if (p == null || TextUtils.isEmpty(p.getTime_afternoon_b())) {
            afternoon_b.set(timeDate.get(Calendar.YEAR), timeDate.get(Calendar.MONTH), timeDate.get(Calendar.DAY_OF_MONTH), 17, 0, 0);
        } else {
            String[] value = p.getTime_afternoon_b().split(":");
            afternoon_b.set(timeDate.get(Calendar.YEAR), timeDate.get(Calendar.MONTH), timeDate.get(Calendar.DAY_OF_MONTH), Integer.valueOf(value[0]), Integer.valueOf(value[1]), 0);
        }

        //Night
        Calendar night_b = Calendar.getInstance();
        night_b.set(Calendar.MILLISECOND, 0);
        if (p == null || TextUtils.isEmpty(p.getTime_bp_night_b())) {
            night_b.set(timeDate.get(Calendar.YEAR), timeDate.get(Calendar.MONTH), timeDate.get(Calendar.DAY_OF_MONTH), 22, 0, 0);
        } else {
            String[] value = p.getTime_bp_night_b().split(":");
            night_b.set(timeDate.get(Calendar.YEAR), timeDate.get(Calendar.MONTH), timeDate.get(Calendar.DAY_OF_MONTH), Integer.valueOf(value[0]), Integer.valueOf(value[1]), 0);
        }

        // The clone is moved one day ahead, so the night range ends at the next morning's wake-up.
        // wakeUp_b itself stays on the reading's day for the checks below.
        Calendar night_e = (Calendar) wakeUp_b.clone();
        night_e.add(Calendar.DAY_OF_MONTH, 1);
        // Before the wake-up start, the reading is Afternoon until the same day's night start, then Night.
        if (timeDate.compareTo(wakeUp_b) < 0) {
            // A night start counts here only when it was set earlier than the wake-up start. With
            // defaults (22:00 after 05:00) the test fails, so 03:00 returns 15. With a night start
            // of 01:00, 00:30 returns 14 and 02:00 returns 15.
            return timeDate.compareTo(night_b) < 0 && night_b.compareTo(wakeUp_b) < 0 ? 14 : 15;
        }

        // default ranges:
        //[05:00-07:00] 11 [07:00-12:00] 12 [12:00-17:00] 13 [17:00-22:00] 14 [22:00-05:00] 15, otherwise 10
        if (timeDate.compareTo(wakeUp_b) >= 0 && timeDate.compareTo(morning_b) < 0) {
            return 11;
        } else if (timeDate.compareTo(morning_b) >= 0 && timeDate.compareTo(noon_b) < 0) {
            return 12;
        } else if (timeDate.compareTo(noon_b) >= 0 && timeDate.compareTo(afternoon_b) < 0) {
            return 13;
        } else if (timeDate.compareTo(afternoon_b) >= 0 && timeDate.compareTo(night_b) < 0) {
            return 14;
        } else if (timeDate.compareTo(night_b) >= 0 && timeDate.compareTo(night_e) < 0) {
            return 15;
        }
        // Slot 10 matches no case in the limit lookups, so it takes their fallback limits.
        return 10;
    }

    /**
     * Glucose slots 1 to 9 ignore the device type. For pressure slots 11 to 15, any device type
     * other than 100 selects the diastolic field.
     */
    public static int getLimitValueLow(int type, int deviceType, Profile profile) {
        // With no profile, every slot and device type gets 60.
        if (null != profile) {
            boolean isSystolic = (deviceType == 100);
            switch (type) {
                case 8:
                    return Integer.valueOf(profile.getBg_morning_l());
                case 9:
                    return Integer.valueOf(profile.getBg_daybreak_l());
                // Slots 1, 3 and 5 share the before-meal limits, and 2, 4 and 6 share the
                // after-meal ones, so breakfast, lunch and dinner are judged alike.
                case 1:
                case 3:
                case 5:
                    return Integer.valueOf(profile.getBg_before_meal_l());
                case 2:
                case 4:
                case 6:
                    return Integer.valueOf(profile.getBg_after_meal_l());
                case 7:
                    return Integer.valueOf(profile.getBg_before_sleep_l());

                case 11:
                    return Integer.valueOf(isSystolic ? profile.getSys_wakeup_l() : profile.getDia_wakeup_l());
                case 12:
                    return Integer.valueOf(isSystolic ? profile.getSys_morning_l() : profile.getDia_morning_l());
                case 13:
                    return Integer.valueOf(isSystolic ? profile.getSys_noon_l() : profile.getDia_noon_l());
                case 14:
                    return Integer.valueOf(isSystolic ? profile.getSys_afternoon_l() : profile.getDia_afternoon_l());
                case 15:
                    return Integer.valueOf(isSystolic ? profile.getSys_night_l() : profile.getDia_night_l());
            }
            // An unknown slot with a profile gives pressure devices a low limit of 0, so no
            // non-negative reading is coloured low. Other device types fall through to 60.
            if (deviceType == 100 || deviceType == 101) {
                return 0;
            }
        }
        //default low value
        return 60;
    }

    /**
     * With a profile, an unknown slot gives 250 for systolic, 130 for diastolic and 100 for any
     * other device type. With no profile, every case gives 100.
     */
    public static int getLimitValueHigh(int type, int deviceType, Profile profile) {
        if (null != profile) {
            boolean isSystolic = (deviceType == 100);
            switch (type) {
                case 8:
                    return Integer.valueOf(profile.getBg_morning_h());
                case 9:
                    return Integer.valueOf(profile.getBg_daybreak_h());
                case 1:
                case 3:
                case 5:
                    return Integer.valueOf(profile.getBg_before_meal_h());
                case 2:
                case 4:
                case 6:
                    return Integer.valueOf(profile.getBg_after_meal_h());
                case 7:
                    return Integer.valueOf(profile.getBg_before_sleep_h());

                case 11:
                    return Integer.valueOf(isSystolic ? profile.getSys_wakeup_h() : profile.getDia_wakeup_h());
                case 12:
                    return Integer.valueOf(isSystolic ? profile.getSys_morning_h() : profile.getDia_morning_h());
                case 13:
                    return Integer.valueOf(isSystolic ? profile.getSys_noon_h() : profile.getDia_noon_h());
                case 14:
                    return Integer.valueOf(isSystolic ? profile.getSys_afternoon_h() : profile.getDia_afternoon_h());
                case 15:
                    return Integer.valueOf(isSystolic ? profile.getSys_night_h() : profile.getDia_night_h());
            }
            if (isSystolic) {
                return 250;
            } else if (deviceType == 101) {
                return 130;
            }
        }
        //default high value
        return 100;
    }

    /**
     * Double.valueOf parses the text, so a non-numeric value throws NumberFormatException before
     * any lookup.
     */
    public static int getBodyTemperColor(Context context, String string, String temperatureStr, Profile p) {
        return getBodyTemperColor(context, string, Double.valueOf(temperatureStr), p);
    }

    /**
     * Temperature has no low band. The thermometer type found from the context and the string
     * argument picks the high limit from the profile.
     */
    public static int getBodyTemperColor(Context context, String string, double temper, Profile p) {
        String thermometerType = BTUtils.getThermometerType(context, string);
        double highLimitTemperature = BTUtils.getHighLimitThermometerTemperature(p, thermometerType);
        Logger.d(TAG, "getBodyTemperColor highLimitTemperature: " + highLimitTemperature + " temperature: " + temper);
        // Unlike the pressure and glucose checks, a reading equal to the limit already counts as
        // high.
        if (temper >= highLimitTemperature) {
            return R.color.high_value;
        } else {
            return R.color.safe_value;
        }
    }

}
