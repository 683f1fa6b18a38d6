/*
 * Room entity for weight readings in weightTable. Each row stores a double weight with its user,
 * timestamp and source device. An upload flag marks whether the row has been sent on.
 */
package com.galdador.abeing_gateway.data.tables.bodyComposition;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

import java.util.Date;

@Entity(tableName = "weightTable")
public class Weight {

    /**
     * A generated key, so several weight readings at the same timestamp coexist as separate rows.
     */
    @PrimaryKey(autoGenerate = true)
    public long id;
    public Date timestamp;
    public double weight;
    public String modelName;
    public String macAddress;
    public String userBeingId;

    public int isUploaded = 0; // default value:0, uploaded:1

    /**
     * Passing 1 as isUploaded creates the row already marked as uploaded, and 0 keeps the default
     * state.
     */
    public Weight(String userBeingId, Date timestamp, double weight, String modelName, String macAddress, int isUploaded) {

        this.userBeingId = userBeingId;
        this.timestamp = timestamp;
        this.weight = weight;
        this.modelName = modelName;
        this.macAddress = macAddress;
        this.isUploaded = isUploaded;
    }
}
