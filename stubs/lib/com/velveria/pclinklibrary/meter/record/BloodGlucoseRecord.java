package com.velveria.pclinklibrary.meter.record;

import java.util.Date;

/**
 * Stand-in for the pclinklibrary's BloodGlucoseRecord (not served, source missing): one stored glucose reading of a
 * meter, with the members the app's Fora connector and listener read.
 */
public class BloodGlucoseRecord extends AbstractRecord {

    private final Date mMeasureTime;
    private final int mGlucoseValue;

    public BloodGlucoseRecord(Date measureTime, int glucoseValue) {
        mMeasureTime = measureTime;
        mGlucoseValue = glucoseValue;
    }

    public Date getMeasureTime() {
        return mMeasureTime;
    }

    /** In mg/dL. */
    public int getGlucoseValue() {
        return mGlucoseValue;
    }
}
