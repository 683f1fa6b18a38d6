/*
 * Room entity for rhTable, where each row holds one relative-humidity reading for a user. It also
 * stores the reading time, the device's model name and MAC address, and an upload flag.
 */
package com.galdador.abeing_gateway.data.tables.environment;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

import java.util.Date;

@Entity(tableName = "rhTable")
public class Rh {

    @PrimaryKey(autoGenerate = true)
    public long id;
    public int isUploaded = 0;

    @NonNull
    public String userBeingId;
    public Date timestamp;
    /**
     * Stored as a double, unlike the int readings beside it, so fractional values such as 45.5
     * keep their decimal part.
     */
    public double rh;
	public String modelName;
    public String macAddress;

    public Rh(@NonNull String userBeingId, Date timestamp, double rh, String modelName, String macAddress, int isUploaded) {
        this.userBeingId = userBeingId;
        this.timestamp = timestamp;
        this.rh = rh;
        this.modelName = modelName;
        this.macAddress = macAddress;
        this.isUploaded = isUploaded;
    }
}
