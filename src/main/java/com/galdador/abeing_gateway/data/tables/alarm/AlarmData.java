/*
 * Room entity for a user's alarm in alarmDataTable. It holds creation and alarm times as longs, a
 * repeat-date string, a message and an enable state. Room uses the full constructor, while the
 * @Ignore no-arg one serves code that fills fields itself.
 */
package com.galdador.abeing_gateway.data.tables.alarm;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Ignore;
import android.arch.persistence.room.PrimaryKey;

@Entity(tableName = "alarmDataTable")
public class AlarmData {

    /**
     * These two constants are the only values the class defines for enableState.
     */
    public static final int STATE_ENABLE = 0 ;
    public static final int STATE_DISABLE = 1 ;

    @PrimaryKey(autoGenerate = true)
    public long id;
    public String userBeingId;
    /**
     * Both times are stored as raw longs, so no Date conversion is needed for these columns.
     */
    public long createTime;
    public long alarmTime;
    /**
     * Stored as a single string, so the encoding of repeat days is up to the writer and reader of
     * this column.
     */
    public String repeatDate;
    public String alarmMsg;
    //0:enable, 1: disable
    public int enableState;


    @Ignore
    public AlarmData(){};

    /**
     * The constructor Room uses to build loaded rows. Its parameters match columns by name, and id
     * is set afterwards through the public field.
     */
    public AlarmData(String userBeingId, long createTime, long alarmTime, String repeatDate, String alarmMsg, int enableState) {
        this.userBeingId = userBeingId;
        this.createTime = createTime;
        this.alarmTime = alarmTime;
        this.repeatDate = repeatDate;
        this.alarmMsg = alarmMsg;
        this.enableState = enableState;
    }

}
