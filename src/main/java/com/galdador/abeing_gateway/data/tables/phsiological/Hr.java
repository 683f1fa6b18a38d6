/*
 * Room entity for hrTable, where each row holds one integer hr reading for a user. It also stores
 * the reading time, the device's model name and MAC address, and an upload flag.
 */
package com.galdador.abeing_gateway.data.tables.phsiological;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

import java.util.Date;

@Entity(tableName = "hrTable")
public class Hr {

    @PrimaryKey(autoGenerate = true)
    public long id;
    public int isUploaded = 0;

    @NonNull
    public String userBeingId;
    public Date timestamp;
    public int hr;
	public String modelName;
    public String macAddress;

    /**
     * The initial isUploaded of 0 is replaced by the last argument here, whatever value is passed.
     */
    public Hr(@NonNull String userBeingId, Date timestamp, int hr, String modelName, String macAddress, int isUploaded) {
        this.userBeingId = userBeingId;
        this.timestamp = timestamp;
        this.hr = hr;
        this.modelName = modelName;
        this.macAddress = macAddress;
        this.isUploaded = isUploaded;
    }
}
