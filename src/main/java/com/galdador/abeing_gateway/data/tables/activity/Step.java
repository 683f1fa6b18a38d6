/*
 * Room entity for step counts in stepTable. Each row records a step total per user and timestamp,
 * plus the source device's model and MAC address. An upload flag marks whether the row has been
 * sent on.
 */
package com.galdador.abeing_gateway.data.tables.activity;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

import java.util.Date;

@Entity(tableName = "stepTable")
public class Step {

    /**
     * Keyed only by timestamp, so equal Dates from different users or devices map to the same row
     * key.
     */
    @PrimaryKey
    @NonNull
    public Date timestamp;
    public long id;
    public int step;
    public String modelName;
    public String macAddress;
    public String userBeingId;

    public int isUploaded = 0; // default value:0, uploaded:1


    /**
     * Every parameter matches a column name, which lets Room build loaded rows through this
     * constructor.
     */
    public Step(String userBeingId, Date timestamp, int step, String modelName, String macAddress, int isUploaded) {

        this.userBeingId = userBeingId;
        this.timestamp = timestamp;
        this.step = step;
        this.modelName = modelName;
        this.macAddress = macAddress;
        this.isUploaded = isUploaded;
    }
}
