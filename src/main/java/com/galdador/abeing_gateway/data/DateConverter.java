package com.galdador.abeing_gateway.data;

import android.arch.persistence.room.TypeConverter;

import java.util.Date;

/**
 * When using {@link Date} objects, we have to define {@link TypeConverter}
 * methods so Room will know how to store it.
 */
public class DateConverter {

    /**
     * Null stays null so nullable Date columns round-trip.
     */
    @TypeConverter
    public static Date toDate(Long timeStamp) {
        return timeStamp == null ? null : new Date(timeStamp);
    }

    @TypeConverter
    public static Long toLong(Date date) {
        // Truncates to whole seconds before storing, e.g. 1234567 ms becomes 1234000, so a
        // read-back Date can differ from the written one by up to 999 ms.
        return date == null ? null : date.getTime() / 1000 * 1000;
    }
}
