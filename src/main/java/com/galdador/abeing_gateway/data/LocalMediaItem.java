/*
 * Holds one photo or video row read from a cursor, plus helpers that format its timestamp and byte
 * size for display. A parse method copies fixed cursor columns into the public fields and sets the
 * type, and the formatters then read timestamp and fileSize.
 */
package com.galdador.abeing_gateway.data;

import android.database.Cursor;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LocalMediaItem {

    /**
     * Neither parse method sets TYPE_CAMERA; type stays TYPE_UNKNOWN until one of them runs.
     */
    public static int TYPE_UNKNOWN = -1;
    public static int TYPE_PHOTO = 0;
    public static int TYPE_VIDEO = 1;
    public static int TYPE_CAMERA = 2;

    private final long KILOBYTES = 1024L;
    private final long MEGABYTES = 1048576L;
    private final long GIGABYTES = 1073741824L;

    public long id = 0;
    public String title = null;
    public String path = null;
    public long timestamp;
    public long fileSize;
    public int type = TYPE_UNKNOWN;

    private static final String DATETIME_FORMAT = "yyyy/MM/dd HH:mm:ss";

    /**
     * Reads by column position, so the cursor's projection must put id at 1, title at 3, path at
     * 4, size at 5 and the photo timestamp at 6. A null cursor leaves every field untouched.
     */
    public void parseLocalPhoto(Cursor cursor) {
        if (cursor == null)
            return;
        this.id = cursor.getLong(1);
        this.title = cursor.getString(3);
        this.fileSize = cursor.getLong(5);
        this.path = cursor.getString(4);
        this.timestamp = cursor.getLong(6);
        this.type = TYPE_PHOTO;
    }

    public void parseLocalVideo(Cursor cursor) {
        if (cursor == null)
            return;
        this.id = cursor.getLong(1);
        this.title = cursor.getString(3);
        this.fileSize = cursor.getLong(5);
        this.path = cursor.getString(4);
        // Videos take their timestamp from column 7 instead of 6; the other columns match
        // parseLocalPhoto.
        this.timestamp = cursor.getLong(7);
        this.type = TYPE_VIDEO;
    }

    public String getDefaultDateString() {

        SimpleDateFormat sdf = new SimpleDateFormat(DATETIME_FORMAT, Locale.getDefault());
        // timestamp is treated as milliseconds since the epoch, as java.util.Date expects.
        Date date = new Date(this.timestamp);
        return sdf.format(date);
    }

    /**
     * Units step by 1024: 1 gives "1 byte", 0 or 500 give bytes, 1536 gives 1536/1024 = "1.50 KB",
     * and 1048576 gives "1.00 MB". The decimal separator follows the default locale.
     */
    public String getSizeString() {
        if(this.fileSize == 1){
            return String.format("%d %s", fileSize, "byte");
        }

        if(this.fileSize == 0 || (this.fileSize > 1 && this.fileSize < KILOBYTES)) {
            return String.format("%d %s", fileSize, "bytes");

        }

        if(this.fileSize >= KILOBYTES && this.fileSize < MEGABYTES) {
            float fileSizeFloat = fileSize / (float)KILOBYTES;
            return String.format("%.2f %s", fileSizeFloat, "KB");

        }

        if(this.fileSize >= MEGABYTES && this.fileSize < GIGABYTES) {
            float fileSizeFloat = fileSize / (float)MEGABYTES;
            return String.format("%.2f %s", fileSizeFloat, "MB");
        }

        if(this.fileSize >= GIGABYTES) {
            float fileSizeFloat = fileSize / (float)GIGABYTES;
            return String.format("%.2f %s", fileSizeFloat, "GB");
        }

        // Negative sizes fall through to an empty string
        return "";

    }
}
