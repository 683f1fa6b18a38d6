/*
 * Room entity for one row of communicationTable: a timestamped item whose content sits in data and
 * subData, tagged with one of the DATA_TYPE codes and carrying one of the STATUS upload states.
 */
package com.galdador.abeing_gateway.data.tables.communication;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Ignore;
import android.arch.persistence.room.PrimaryKey;

@Entity(tableName = "communicationTable")
public class Communication {

    /**
     * Upload state codes stored in status; STATUS_NONE is the default for rows built with the
     * no-argument constructor.
     */
    public static final int STATUS_UPLOAD_SUCCESS = 0;
    public static final int STATUS_UPLOAD_ING = 1;
    public static final int STATUS_UPLOAD_FAIL = 2;
    public static final int STATUS_NO_NETWORK = 3;
    public static final int STATUS_NONE = 4;

    public static int DATA_TYPE_DAY_CHANGE = 0;
    public static int DATA_TYPE_MESSAGE = 1;
    public static int DATA_TYPE_IMAGE = 2;
    public static int DATA_TYPE_CALL = 3;
    public static int DATA_TYPE_DIET = 4;

    @PrimaryKey(autoGenerate = true)
    public long id;

    public String userId;
    public long timestamp;
    public String data;
    public String subData;
    public int dataType;
    public int status = STATUS_NONE;

    @Ignore
    public Communication() { }

    public Communication(long timestamp, String data, String subData, int dataType, int status) {
        this.timestamp = timestamp;
        this.data = data;
        this.subData = subData;
        this.dataType = dataType;
        this.status = status;
    }

}
