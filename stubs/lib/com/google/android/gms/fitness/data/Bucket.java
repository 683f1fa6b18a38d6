/*
 * Stand-in for play-services-fitness' Bucket (com.google.android.gms.fitness, served by no
 * registry): the aggregated data of one time slice of a read.
 */
package com.google.android.gms.fitness.data;

import java.util.Collections;
import java.util.List;

public class Bucket {

    private final List<DataSet> mDataSets;

    public Bucket(DataSet dataSet) {
        mDataSets = Collections.singletonList(dataSet);
    }

    public List<DataSet> getDataSets() {
        return mDataSets;
    }
}
