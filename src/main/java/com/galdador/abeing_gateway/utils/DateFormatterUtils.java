/*
 * Maps a fixed set of named date-display purposes to SimpleDateFormat objects, with a year-first
 * layout for Chinese and Japanese and a month-first layout otherwise. It also converts date text
 * from one format to another. The integer constants are keys into two maps filled in static
 * blocks. getDateFormatByLanguage picks a map from the default locale at each call. All formatter
 * objects are static and shared by every caller.
 */
package com.galdador.abeing_gateway.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;

public class DateFormatterUtils {
    /**
     * Keys 0 to 10 appear in both maps; any other value makes getDateFormatByLanguage return null.
     */
    public static final int FORMAT_DIET_DATE = 0;
    public static final int FORMAT_READINGS_DATE_WITH_TIME = 1;
    public static final int FORMAT_READINGS_DATE_WITHOUT_TIME = 2;
    public static final int FORMAT_MEMBER_INFO_DATE = 3;
    public static final int FORMAT_ACCOUNT_DATE = 4;
    public static final int FORMAT_COMMUNICATION_DATE = 5;
    public static final int FORMAT_COMMUNICATION_DATE_WITH_WEEK = 6;
    public static final int FORMAT_HISTORY_DETAIL_DATE_WITHOUT_TIME = 7;
    public static final int FORMAT_HISTORY_DETAIL_DATE_WITHOUT_DAY = 8;
    public static final int FORMAT_SHARING_CONVERT_MOVEMENT_DATE = 9;
    public static final int FORMAT_DIET_COMMENT_NOTIFICATION_TITLE_DATE = 10;

    /**
     * Formats built with Locale.getDefault() fix their locale when the class loads, so EEE day
     * names and the a marker keep that language if the default changes later.
     */
    public static final SimpleDateFormat FORMAT_DATE_Y_MD = new SimpleDateFormat("yyyy MM/dd", Locale.getDefault());
    public static final SimpleDateFormat FORMAT_DATE_MD_Y = new SimpleDateFormat("MM/dd yyyy", Locale.getDefault());
    /**
     * The one-argument constructor also takes the default locale at construction time.
     */
    public static final SimpleDateFormat FORMAT_DATE_YM_DASH = new SimpleDateFormat("yyyy-MM");
    public static final SimpleDateFormat FORMAT_DATE_MY_DASH = new SimpleDateFormat("MM-yyyy");
    public static final SimpleDateFormat FORMAT_DATE_YMD_DASH = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    public static final SimpleDateFormat FORMAT_DATE_MDY_DASH = new SimpleDateFormat("MM-dd-yyyy", Locale.getDefault());
    public static final SimpleDateFormat FORMAT_DATE_YMD_DASH_WITH_TIME = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
    public static final SimpleDateFormat FORMAT_DATE_MDY_DASH_WITH_TIME = new SimpleDateFormat("MM-dd-yyyy HH:mm", Locale.getDefault());
    public static final SimpleDateFormat FORMAT_DATE_YMD_SLASH = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
    public static final SimpleDateFormat FORMAT_DATE_MDY_SLASH = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault());
    /**
     * An alias of the same instance, so both names share one formatter object.
     */
    public static final SimpleDateFormat FORMAT_DB_DATE_YMD = FORMAT_DATE_YMD_DASH;
    public static final SimpleDateFormat FORMAT_DATE_YMD_W = new SimpleDateFormat("yyyy M/d (EEE)", Locale.getDefault());
    public static final SimpleDateFormat FORMAT_DATE_MDY_W = new SimpleDateFormat("M/d yyyy (EEE)", Locale.getDefault());
    public static final SimpleDateFormat FORMAT_DATE_MD_W = new SimpleDateFormat("M/d (EEE)", Locale.getDefault());
    public static final SimpleDateFormat FORMAT_TIME = new SimpleDateFormat("HH:mm", Locale.getDefault());
    /**
     * Puts the localized AM/PM marker before an unpadded 12-hour hour.
     */
    public static final SimpleDateFormat FORMAT_TIME_12HR = new SimpleDateFormat("a h:mm", Locale.getDefault());

    // formats for Chinese and Japanese locales, keyed by the FORMAT_* constants
    public static final HashMap<Integer, SimpleDateFormat> dateFormatAsiaMap = new HashMap<>();

    static {
        dateFormatAsiaMap.put(FORMAT_DIET_DATE, FORMAT_DATE_Y_MD);
        dateFormatAsiaMap.put(FORMAT_READINGS_DATE_WITH_TIME, FORMAT_DATE_YMD_DASH_WITH_TIME);
        dateFormatAsiaMap.put(FORMAT_READINGS_DATE_WITHOUT_TIME, FORMAT_DATE_YMD_DASH);
        dateFormatAsiaMap.put(FORMAT_MEMBER_INFO_DATE, FORMAT_DATE_YMD_DASH);
        dateFormatAsiaMap.put(FORMAT_ACCOUNT_DATE, FORMAT_DATE_YMD_SLASH);
        dateFormatAsiaMap.put(FORMAT_COMMUNICATION_DATE, FORMAT_DATE_YMD_SLASH);
        dateFormatAsiaMap.put(FORMAT_COMMUNICATION_DATE_WITH_WEEK, FORMAT_DATE_YMD_W);
        dateFormatAsiaMap.put(FORMAT_HISTORY_DETAIL_DATE_WITHOUT_TIME, FORMAT_DATE_YMD_DASH);
        dateFormatAsiaMap.put(FORMAT_HISTORY_DETAIL_DATE_WITHOUT_DAY, FORMAT_DATE_YM_DASH);
        dateFormatAsiaMap.put(FORMAT_SHARING_CONVERT_MOVEMENT_DATE, FORMAT_DATE_YMD_SLASH);
        dateFormatAsiaMap.put(FORMAT_DIET_COMMENT_NOTIFICATION_TITLE_DATE, FORMAT_DATE_YMD_SLASH);
    }

    // formats for all other locales
    public static final HashMap<Integer, SimpleDateFormat> dateFormatUSMap = new HashMap<>();

    static {
        dateFormatUSMap.put(FORMAT_DIET_DATE, FORMAT_DATE_MD_Y);
        dateFormatUSMap.put(FORMAT_READINGS_DATE_WITH_TIME, FORMAT_DATE_MDY_DASH_WITH_TIME);
        dateFormatUSMap.put(FORMAT_READINGS_DATE_WITHOUT_TIME, FORMAT_DATE_MDY_DASH);
        dateFormatUSMap.put(FORMAT_MEMBER_INFO_DATE, FORMAT_DATE_MDY_DASH);
        dateFormatUSMap.put(FORMAT_ACCOUNT_DATE, FORMAT_DATE_MDY_SLASH);
        dateFormatUSMap.put(FORMAT_COMMUNICATION_DATE, FORMAT_DATE_MDY_SLASH);
        dateFormatUSMap.put(FORMAT_COMMUNICATION_DATE_WITH_WEEK, FORMAT_DATE_MDY_W);
        dateFormatUSMap.put(FORMAT_HISTORY_DETAIL_DATE_WITHOUT_TIME, FORMAT_DATE_MDY_DASH);
        dateFormatUSMap.put(FORMAT_HISTORY_DETAIL_DATE_WITHOUT_DAY, FORMAT_DATE_MY_DASH);
        dateFormatUSMap.put(FORMAT_SHARING_CONVERT_MOVEMENT_DATE, FORMAT_DATE_MDY_SLASH);
        // This key uses the year-first slash layout in both maps, so notification titles look the
        // same in every language.
        dateFormatUSMap.put(FORMAT_DIET_COMMENT_NOTIFICATION_TITLE_DATE, FORMAT_DATE_YMD_SLASH);
    }

    public static SimpleDateFormat getDateFormatByLanguage(int DATE_FORMAT) {
        // Only the map choice follows a later locale change; the formatters keep their
        // construction locale.
        String lang = Locale.getDefault().getLanguage();
        // getLanguage returns only the language code, so every regional variant of zh or ja
        // selects the year-first map.
        if (lang.equals(Locale.CHINESE.toString()) || lang.equals(Locale.JAPANESE.toString())) {
            return dateFormatAsiaMap.get(DATE_FORMAT);
        } else {
            return dateFormatUSMap.get(DATE_FORMAT);
        }
    }

    /**
     * On a parse failure null is returned, so callers can tell that the date was not read.
     */
    public static String getDateByLanguage(String date, SimpleDateFormat srcFormat, SimpleDateFormat targetFormat) {
        try {
            // Parsing may stop before the end of the text. SimpleDateFormat is lenient by default,
            // so out-of-range fields roll over instead of raising ParseException.
            return targetFormat.format(srcFormat.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }
}
