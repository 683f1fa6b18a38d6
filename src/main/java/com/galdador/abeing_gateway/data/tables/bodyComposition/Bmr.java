/*
 * Room entity for basal metabolic rate readings in bmrTable. It keeps the same column layout as
 * the other body-composition tables, except that the reading is an int, not a double.
 */
package com.galdador.abeing_gateway.data.tables.bodyComposition;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

import java.util.Date;

@Entity(tableName = "bmrTable")
public class Bmr {

    @PrimaryKey(autoGenerate = true)
    public long id;
    public Date timestamp;
    /**
     * An int column, so a fractional rate must be rounded or truncated by the caller before
     * construction.
     */
    public int bmr;
    public String modelName;
    public String macAddress;
    public String userBeingId;

    public int isUploaded = 0; // default value:0, uploaded:1

    /**
     * All columns except id come from the caller, and the database assigns id on insert.
     */
    public Bmr(String userBeingId, Date timestamp, int bmr, String modelName, String macAddress, int isUploaded) {

        this.userBeingId = userBeingId;
        this.timestamp = timestamp;
        this.bmr = bmr;
        this.modelName = modelName;
        this.macAddress = macAddress;
        this.isUploaded = isUploaded;
    }
}
