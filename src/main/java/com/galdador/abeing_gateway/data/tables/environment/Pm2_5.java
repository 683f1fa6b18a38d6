/*
 * Room entity for pm2_5Table, where each row holds one integer PM2.5 reading for a user. It also
 * stores the reading time, the device's model name and MAC address, and an upload flag.
 */
package com.galdador.abeing_gateway.data.tables.environment;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

import java.util.Date;

@Entity(tableName = "pm2_5Table")
public class Pm2_5 {

    @PrimaryKey(autoGenerate = true)
    public long id;
    public int isUploaded = 0;

    @NonNull
    public String userBeingId;
    public Date timestamp;
    public int pm2_5;
	public String modelName;
    public String macAddress;

    public Pm2_5(@NonNull String userBeingId, Date timestamp, int pm2_5, String modelName, String macAddress, int isUploaded) {
        this.userBeingId = userBeingId;
        this.timestamp = timestamp;
        this.pm2_5 = pm2_5;
        this.modelName = modelName;
        this.macAddress = macAddress;
        this.isUploaded = isUploaded;
    }
}
