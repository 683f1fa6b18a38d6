/*
 * Room entity for tvocsTable, where each row holds one integer TVOC reading for a user. It also
 * stores the reading time, the device's model name and MAC address, and an upload flag.
 */
package com.galdador.abeing_gateway.data.tables.environment;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

import java.util.Date;

@Entity(tableName = "tvocsTable")
public class Tvocs {

    @PrimaryKey(autoGenerate = true)
    public long id;
    public int isUploaded = 0;

    @NonNull
    public String userBeingId;
    public Date timestamp;
    public int tvocs;
	public String modelName;
    public String macAddress;

    /**
     * Each parameter name matches a field, which lets Room use this constructor to build rows it
     * reads; id is then assigned to its public field.
     */
    public Tvocs(@NonNull String userBeingId, Date timestamp, int tvocs, String modelName, String macAddress, int isUploaded) {
        this.userBeingId = userBeingId;
        this.timestamp = timestamp;
        this.tvocs = tvocs;
        this.modelName = modelName;
        this.macAddress = macAddress;
        this.isUploaded = isUploaded;
    }
}
