package com.galdador.abeing_gateway.utils;

import android.text.format.DateUtils;

import com.galdador.abeing_gateway.data.tables.Profile;

import java.util.Calendar;
import java.util.Date;

/**
 * Days and times as the sharing, diet and communication screens show them.
 */
public class SharingUtils {

    /**
     * A copy of the calendar at midnight (00:00:00.000) of its day; the argument is left as it is.
     */
    public static Calendar getStartOfDay(Calendar calendar) {
        Calendar start = (Calendar) calendar.clone();
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        return start;
    }

    /**
     * Midnight of the day of the given time, both in milliseconds.
     */
    public static long getStartOfDay(long timeInMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeInMillis);
        return getStartOfDay(calendar).getTimeInMillis();
    }

    /**
     * When a member's last event happened (time in milliseconds): the time of day for today, the
     * date for any other day.
     */
    public static String convertMovementTime(long timeInMillis) {
        Date date = new Date(timeInMillis);
        if (DateUtils.isToday(timeInMillis)) {
            return DateFormatterUtils.FORMAT_TIME.format(date);
        }
        return DateFormatterUtils.getDateFormatByLanguage(
                DateFormatterUtils.FORMAT_SHARING_CONVERT_MOVEMENT_DATE).format(date);
    }

    /**
     * False when the profile holds an abnormal activity that began on the given day (its occur
     * time is in seconds); true otherwise.
     */
    public static boolean isActivityNormal(Profile profile, Calendar day) {
        if (!profile.getHasAbnormal()) {
            return true;
        }
        long dayStart = getStartOfDay(day).getTimeInMillis();
        return getStartOfDay(profile.getOccurTimestamp() * 1000L) != dayStart;
    }
}
