/*
 * Room entity for pm10Table, where each row holds one integer PM10 reading for a user. It also
 * stores the reading time, the device's model name and MAC address, and an upload flag.
 */
package com.galdador.abeing_gateway.data.tables.environment;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

import java.util.Date;

@Entity(tableName = "pm10Table")
public class Pm10 {

    @PrimaryKey(autoGenerate = true)
    public long id;
    /**
     * The only constructor always overwrites this initial 0 with its isUploaded argument, so that
     * argument decides the flag a new row starts with.
     */
    public int isUploaded = 0;

    @NonNull
    public String userBeingId;
    public Date timestamp;
    public int pm10;
	public String modelName;
    public String macAddress;

    public Pm10(@NonNull String userBeingId, Date timestamp, int pm10, String modelName, String macAddress, int isUploaded) {
        this.userBeingId = userBeingId;
        this.timestamp = timestamp;
        this.pm10 = pm10;
        this.modelName = modelName;
        this.macAddress = macAddress;
        this.isUploaded = isUploaded;
    }
}
