/*
 * Stand-in for play-services-fitness' DataPoint (com.google.android.gms.fitness, served by no
 * registry): a value of a data type over a time interval. A run makes them to store in the
 * history client.
 */
package com.google.android.gms.fitness.data;

import java.util.concurrent.TimeUnit;

public class DataPoint {

    private final DataType mType;
    private final long mStartMillis;
    private final long mEndMillis;
    private final Value mValue;

    public DataPoint(DataType type, long startMillis, long endMillis, int value) {
        mType = type;
        mStartMillis = startMillis;
        mEndMillis = endMillis;
        mValue = new Value(value);
    }

    public DataType getDataType() {
        return mType;
    }

    public long getStartTime(TimeUnit unit) {
        return unit.convert(mStartMillis, TimeUnit.MILLISECONDS);
    }

    public long getEndTime(TimeUnit unit) {
        return unit.convert(mEndMillis, TimeUnit.MILLISECONDS);
    }

    public Value getValue(Field field) {
        return mValue;
    }
}
