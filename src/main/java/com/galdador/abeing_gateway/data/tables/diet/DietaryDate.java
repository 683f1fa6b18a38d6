/*
 * Room entity for dietaryDateTable holding one timestamp for a user together with two integer
 * flags, hasRestored and hasClicked.
 */
package com.galdador.abeing_gateway.data.tables.diet;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

@Entity(tableName = "dietaryDateTable")
public class DietaryDate {


    /**
     * As the only constructor it is the one Room uses; its arguments overwrite the zero defaults
     * declared on the flag fields.
     */
    public DietaryDate(long timeStamp, String userBeingId, int hasRestored, int hasClicked) {
        this.timeStamp = timeStamp;
        this.userBeingId = userBeingId;
        this.hasRestored = hasRestored;
        this.hasClicked = hasClicked;
    }

    @PrimaryKey(autoGenerate = true)
    public long id;
    public long timeStamp;
    public String userBeingId;
    public int hasRestored = 0;
    public int hasClicked = 0;

}
