/*
 * Room entity for abMsgTable, recording a message for a user with a string id, a name and a time,
 * and with no upload flag.
 */
package com.galdador.abeing_gateway.data.tables.familySharing;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

@Entity(tableName = "abMsgTable")
public class AbnormalMsg {

    @PrimaryKey(autoGenerate = true)
    public long id;

    @NonNull
    public String userBeingId;
    public String strId;
    public String name;
    /**
     * Held as a raw long rather than a Date, so it needs no type converter.
     */
    public long timestamp;

    public AbnormalMsg(@NonNull String userBeingId, String strId, String name, long timestamp){
        this.userBeingId = userBeingId;
        this.strId = strId;
        this.name = name;
        this.timestamp = timestamp;
    }

}
