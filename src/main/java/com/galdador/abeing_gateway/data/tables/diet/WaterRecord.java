/*
 * Room entity for waterTable recording an integer water amount for a user at a timestamp, with an
 * isUploaded flag; equals adds the flag check on top of equalsWithoutUploadFlag.
 */
package com.galdador.abeing_gateway.data.tables.diet;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Ignore;
import android.arch.persistence.room.PrimaryKey;

@Entity(tableName = "waterTable")
public class WaterRecord {

    @PrimaryKey(autoGenerate = true)
    public long id;
    public int isUploaded = 0;
    public String userBeingId;
    public long timeStamp;
    public int water;

    @Ignore
    public WaterRecord(){}

    public WaterRecord(String userBeingId, long timeStamp, int water, int isUploaded) {
        this.userBeingId = userBeingId;
        this.timeStamp = timeStamp;
        this.water = water;
        this.isUploaded = isUploaded;
    }

    public boolean equals(WaterRecord obj) {
        return (this.equalsWithoutUploadFlag(obj)) && (obj.isUploaded == this.isUploaded);
    }

    /**
     * Matches on id, userBeingId and timeStamp, then accepts obj only if its water does not exceed
     * this one's: with this.water 500, obj.water 300 matches and 600 does not. obj.userBeingId
     * must be non-null.
     */
    public boolean equalsWithoutUploadFlag(WaterRecord obj) {
        if (obj.id != this.id) {
            return false;
        }

        if (!obj.userBeingId.equals(this.userBeingId)) {
            return false;
        }

        if (obj.timeStamp != this.timeStamp) {
            return false;
        }

        if (obj.water > this.water) {
            return false;
        }

        return true;
    }

}
