/*
 * Stand-in for play-services-fitness' DataReadRequest (com.google.android.gms.fitness, served by
 * no registry): an aggregated read of one data type over a time range, in buckets of a fixed
 * length.
 */
package com.google.android.gms.fitness.request;

import com.google.android.gms.fitness.data.DataType;

import java.util.concurrent.TimeUnit;

public class DataReadRequest {

    private final DataType mInputType;
    private final DataType mOutputType;
    private final long mBucketDurationMillis;
    private final long mStartTimeMillis;
    private final long mEndTimeMillis;

    private DataReadRequest(Builder builder) {
        mInputType = builder.mInputType;
        mOutputType = builder.mOutputType;
        mBucketDurationMillis = builder.mBucketDurationMillis;
        mStartTimeMillis = builder.mStartTimeMillis;
        mEndTimeMillis = builder.mEndTimeMillis;
    }

    public DataType getInputType() {
        return mInputType;
    }

    public DataType getOutputType() {
        return mOutputType;
    }

    public long getBucketDurationMillis() {
        return mBucketDurationMillis;
    }

    public long getStartTimeMillis() {
        return mStartTimeMillis;
    }

    public long getEndTimeMillis() {
        return mEndTimeMillis;
    }

    public static class Builder {
        private DataType mInputType;
        private DataType mOutputType;
        private long mBucketDurationMillis;
        private long mStartTimeMillis;
        private long mEndTimeMillis;

        public Builder aggregate(DataType inputType, DataType outputType) {
            mInputType = inputType;
            mOutputType = outputType;
            return this;
        }

        public Builder bucketByTime(int duration, TimeUnit unit) {
            mBucketDurationMillis = unit.toMillis(duration);
            return this;
        }

        public Builder setTimeRange(long start, long end, TimeUnit unit) {
            mStartTimeMillis = unit.toMillis(start);
            mEndTimeMillis = unit.toMillis(end);
            return this;
        }

        public DataReadRequest build() {
            if (mBucketDurationMillis <= 0) {
                mBucketDurationMillis = Math.max(mEndTimeMillis - mStartTimeMillis, 1);
            }
            return new DataReadRequest(this);
        }
    }
}
