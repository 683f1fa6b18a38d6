/*
 * Room entity for body mass index readings in bmiTable. It keeps the same column layout as the
 * other body-composition tables, with the reading stored as a double.
 */
package com.galdador.abeing_gateway.data.tables.bodyComposition;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

import java.util.Date;

@Entity(tableName = "bmiTable")
public class Bmi {

    /**
     * Generated on insert when left at 0, which the constructor never changes.
     */
    @PrimaryKey(autoGenerate = true)
    public long id;
    public Date timestamp;
    public double bmi;
    public String modelName;
    public String macAddress;
    public String userBeingId;

    public int isUploaded = 0; // default value:0, uploaded:1

    /**
     * Room builds rows through this constructor and then writes id into the public field.
     */
    public Bmi(String userBeingId, Date timestamp, double bmi, String modelName, String macAddress, int isUploaded) {

        this.userBeingId = userBeingId;
        this.timestamp = timestamp;
        this.bmi = bmi;
        this.modelName = modelName;
        this.macAddress = macAddress;
        this.isUploaded = isUploaded;
    }
}
