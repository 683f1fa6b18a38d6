package com.velveria.pclinklibrary.meter.record;

import java.util.Date;

/**
 * Stand-in for the pclinklibrary's BloodPressureRecord (not served, source missing): one stored blood pressure
 * reading of a meter, with the members the app's Fora connector and listener read.
 */
public class BloodPressureRecord extends AbstractRecord {

    private final Date mMeasureTime;
    private final int mSystolicValue;
    private final int mDiastolicValue;
    private final int mPulseValue;

    public BloodPressureRecord(Date measureTime, int systolicValue, int diastolicValue, int pulseValue) {
        mMeasureTime = measureTime;
        mSystolicValue = systolicValue;
        mDiastolicValue = diastolicValue;
        mPulseValue = pulseValue;
    }

    public Date getMeasureTime() {
        return mMeasureTime;
    }

    /** In mmHg. */
    public int getSystolicValue() {
        return mSystolicValue;
    }

    /** In mmHg. */
    public int getDiastolicValue() {
        return mDiastolicValue;
    }

    /** Beats per minute. */
    public int getPulseValue() {
        return mPulseValue;
    }
}
