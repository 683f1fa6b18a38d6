/*
 * Room entity for co2Table, where each row holds one integer CO2 reading for a user. It also
 * stores the reading time, the device's model name and MAC address, and the upload flag passed to
 * the constructor.
 */
package com.galdador.abeing_gateway.data.tables.environment;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

import java.util.Date;

@Entity(tableName = "co2Table")
public class Co2 {

    /**
     * With autoGenerate, Room treats an id of 0 as unset and assigns a new row id on insert, so
     * new readings can be built without choosing an id.
     */
    @PrimaryKey(autoGenerate = true)
    public long id;
    public int isUploaded = 0;

    @NonNull
    public String userBeingId;
    public Date timestamp;
    public int co2;
	public String modelName;
    public String macAddress;

    public Co2(@NonNull String userBeingId, Date timestamp, int co2, String modelName, String macAddress, int isUploaded) {
        this.userBeingId = userBeingId;
        this.timestamp = timestamp;
        this.co2 = co2;
        this.modelName = modelName;
        this.macAddress = macAddress;
        this.isUploaded = isUploaded;
    }
}
