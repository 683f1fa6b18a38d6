/*
 * Room entity for tracker rows in trackerTable. Each row holds a count and a float boundary for a
 * user at a timestamp. A flag records whether the row has been synced with the server.
 */
package com.galdador.abeing_gateway.data.tables.activity;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

import java.util.Date;

@Entity(tableName = "trackerTable")
public class Tracker {

    public String userBeingId;

    @PrimaryKey(autoGenerate = true)
    public long id;

    /**
     * The unit and meaning of boundary are fixed by whoever writes it. This class only stores it.
     */
    public float boundary;

    public int count;

    public Date timestamp;

    // check if records be synced with server ( true : synced with server)
    public boolean isSynced;

    /**
     * The id is left out because the database assigns it. Every other column is set here.
     */
    public Tracker(String userBeingId, Date timestamp, int count, float boundary, boolean isSynced) {
        this.userBeingId = userBeingId;
        this.timestamp = timestamp;
        this.count = count;
        this.boundary = boundary;
        this.isSynced = isSynced;
    }
}
