/*
 * Room entity for sleep readings in sleepTable. Each row records a sleep time value for a user
 * along with the source device's model name and MAC address. An upload flag marks whether the row
 * has been sent on.
 */
package com.galdador.abeing_gateway.data.tables.activity;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

import java.util.Date;

@Entity(tableName = "sleepTable")
public class Sleep {

    /**
     * The timestamp alone is the primary key. Two readings with the same Date share one key,
     * whichever user or device they came from.
     */
    @PrimaryKey
    @NonNull
    public Date timestamp;
    /**
     * A plain column, not the key and not generated. The constructor never sets it, so it stays 0
     * unless code assigns it.
     */
    public long id;
    public int sleeptime;
    public String modelName;
    public String macAddress;
    public String userBeingId;

    public int isUploaded = 0; // default value:0, uploaded:1

    /**
     * Room can use this constructor because its parameter names match columns. It sets id through
     * the public field after construction.
     */
    public Sleep(String userBeingId, Date timestamp, int sleeptime, String modelName, String macAddress, int isUploaded) {

        this.userBeingId = userBeingId;
        this.timestamp = timestamp;
        this.sleeptime = sleeptime;
        this.modelName = modelName;
        this.macAddress = macAddress;
        this.isUploaded = isUploaded;
    }
}
