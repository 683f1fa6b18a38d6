/*
 * Room entity for body water readings in bodyWaterTable. It follows the shared body-composition
 * layout, with the reading in a generically named double field called value.
 */
package com.galdador.abeing_gateway.data.tables.bodyComposition;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

import java.util.Date;

@Entity(tableName = "bodyWaterTable")
public class BodyWater {

    @PrimaryKey(autoGenerate = true)
    public long id;
    public Date timestamp;
    /**
     * Named value rather than after the metric, unlike Weight or Bfp. Code reading the column must
     * use this name.
     */
    public double value;
    public String modelName;
    public String macAddress;
    public String userBeingId;

    public int isUploaded = 0; // default value:0, uploaded:1

    /**
     * The caller supplies the upload state, so rows restored from elsewhere can be created already
     * marked as uploaded.
     */
    public BodyWater(String userBeingId, Date timestamp, double value, String modelName, String macAddress, int isUploaded) {

        this.userBeingId = userBeingId;
        this.timestamp = timestamp;
        this.value = value;
        this.modelName = modelName;
        this.macAddress = macAddress;
        this.isUploaded = isUploaded;
    }
}
