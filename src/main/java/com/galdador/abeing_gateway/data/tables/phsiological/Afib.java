/*
 * Room entity for afibTable, where each row holds one integer afib reading for a user. It also
 * stores the reading time, the device's model name and MAC address, and an upload flag.
 */
package com.galdador.abeing_gateway.data.tables.phsiological;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

import java.util.Date;

@Entity(tableName = "afibTable")
public class Afib {

    /**
     * Room maps no column to a static field, so this constant only gives a name to the afib value
     * 0.
     */
    public static final int NORMAL_AFIB_VALUE = 0;

    @PrimaryKey(autoGenerate = true)
    public long id;
    public int isUploaded = 0;

    @NonNull
    public String userBeingId;
    public Date timestamp;
    public int afib;
	public String modelName;
    public String macAddress;

    public Afib(@NonNull String userBeingId, Date timestamp, int afib, String modelName, String macAddress, int isUploaded) {
        this.userBeingId = userBeingId;
        this.timestamp = timestamp;
        this.afib = afib;
        this.modelName = modelName;
        this.macAddress = macAddress;
        this.isUploaded = isUploaded;
    }
}
