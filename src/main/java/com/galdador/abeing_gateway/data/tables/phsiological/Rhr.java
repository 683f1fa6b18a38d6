/*
 * Room entity for rhrTable, where each row holds one integer rhr reading for a user. Unlike the
 * other tables, it is keyed by the reading's timestamp.
 */
package com.galdador.abeing_gateway.data.tables.phsiological;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

import java.util.Date;

@Entity(tableName = "rhrTable")
public class Rhr {

    /**
     * This is an ordinary column, not the key, and nothing here sets it, so it stays 0 unless
     * assigned.
     */
    public long id;
    public int isUploaded = 0;
    public String userBeingId;

    /**
     * Keying by timestamp means two readings with equal Dates share one key, even for different
     * users.
     */
    @PrimaryKey
    @NonNull
    public Date timestamp;

    public int rhr;
	public String modelName;
    public String macAddress;

    public Rhr(@NonNull String userBeingId, Date timestamp, int rhr, String modelName, String macAddress, int isUploaded) {
        this.userBeingId = userBeingId;
        this.timestamp = timestamp;
        this.rhr = rhr;
        this.modelName = modelName;
        this.macAddress = macAddress;
        this.isUploaded = isUploaded;
    }
}
