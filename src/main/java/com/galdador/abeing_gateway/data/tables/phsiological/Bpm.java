/*
 * Room entity for bpmTable, where each row holds one blood-pressure reading as two integers,
 * systolic and diastolic, for a user. It also stores the reading time, the device's model name and
 * MAC address, and an upload flag.
 */
package com.galdador.abeing_gateway.data.tables.phsiological;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

import java.util.Date;

@Entity(tableName = "bpmTable")
public class Bpm {

    @PrimaryKey(autoGenerate = true)
    public long id;
    public int isUploaded = 0;

    @NonNull
    public String userBeingId;
    public Date timestamp;
    public int systolic;
    public int diastolic;
	public String modelName;
    public String macAddress;

    /**
     * Both values are ints, so swapped arguments compile; pass systolic before diastolic.
     */
    public Bpm(@NonNull String userBeingId, Date timestamp, int systolic, int diastolic, String modelName, String macAddress, int isUploaded) {
        this.userBeingId = userBeingId;
        this.timestamp = timestamp;
        this.systolic = systolic;
        this.diastolic = diastolic;
        this.modelName = modelName;
        this.macAddress = macAddress;
        this.isUploaded = isUploaded;
    }
}
