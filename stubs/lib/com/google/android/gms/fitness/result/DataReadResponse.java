/*
 * Stand-in for play-services-fitness' DataReadResponse (com.google.android.gms.fitness, served by
 * no registry): the buckets of an aggregated read, or the plain data sets of another.
 */
package com.google.android.gms.fitness.result;

import com.google.android.gms.fitness.data.Bucket;
import com.google.android.gms.fitness.data.DataSet;

import java.util.List;

public class DataReadResponse {

    private final List<Bucket> mBuckets;
    private final List<DataSet> mDataSets;

    public DataReadResponse(List<Bucket> buckets, List<DataSet> dataSets) {
        mBuckets = buckets;
        mDataSets = dataSets;
    }

    public List<Bucket> getBuckets() {
        return mBuckets;
    }

    public List<DataSet> getDataSets() {
        return mDataSets;
    }
}
