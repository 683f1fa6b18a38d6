/*
 * Stand-in for play-services-fitness' DataSet (com.google.android.gms.fitness, served by no
 * registry): data points of one type.
 */
package com.google.android.gms.fitness.data;

import java.util.List;

public class DataSet {

    private final DataType mType;
    private final List<DataPoint> mPoints;

    public DataSet(DataType type, List<DataPoint> points) {
        mType = type;
        mPoints = points;
    }

    public DataType getDataType() {
        return mType;
    }

    public List<DataPoint> getDataPoints() {
        return mPoints;
    }
}
