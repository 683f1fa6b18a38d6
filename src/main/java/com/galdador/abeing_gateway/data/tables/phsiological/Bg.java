/*
 * Room entity for bgTable, where each row holds one integer glucose reading for a user. It also
 * stores the reading time, the device's model name and MAC address, and an upload flag.
 */
package com.galdador.abeing_gateway.data.tables.phsiological;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

import java.util.Date;

@Entity(tableName = "bgTable")
public class Bg {

    @PrimaryKey(autoGenerate = true)
    public long id;
    public int isUploaded = 0;

    @NonNull
    public String userBeingId;
    public Date timestamp;
    /**
     * The column is named glucose, not bg, so queries against bgTable must use this name.
     */
    public int glucose;
	public String modelName;
    public String macAddress;

    public Bg(@NonNull String userBeingId, Date timestamp, int glucose, String modelName, String macAddress, int isUploaded) {
        this.userBeingId = userBeingId;
        this.timestamp = timestamp;
        this.glucose = glucose;
        this.modelName = modelName;
        this.macAddress = macAddress;
        this.isUploaded = isUploaded;
    }
}
