/*
 * Room entity for body temperature readings in bodyTemperTable. Each row holds a double reading
 * with its user, timestamp, device model and MAC address. An upload flag marks whether the row has
 * been sent on.
 */
package com.galdador.abeing_gateway.data.tables.bodyComposition;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

import java.util.Date;

@Entity(tableName = "bodyTemperTable")
public class BodyTemper {

    @PrimaryKey(autoGenerate = true)
    public long id;
    public Date timestamp;
    public double bodyTemper;
    public String modelName;
    public String macAddress;
    public String userBeingId;

    public int isUploaded = 0; // default value:0, uploaded:1

    /**
     * Parameter names match the column names, which is what lets Room construct loaded rows
     * through it.
     */
    public BodyTemper(String userBeingId, Date timestamp, double bodyTemper, String modelName, String macAddress, int isUploaded) {

        this.userBeingId = userBeingId;
        this.timestamp = timestamp;
        this.bodyTemper = bodyTemper;
        this.modelName = modelName;
        this.macAddress = macAddress;
        this.isUploaded = isUploaded;
    }
}
