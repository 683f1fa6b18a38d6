/*
 * Stand-in for play-services-fitness' HistoryClient (com.google.android.gms.fitness, served by no
 * registry; Google Fit is a third-party service). It answers reads from a store of data points
 * that a run fills with insertData; the store lives as long as the process.
 */
package com.google.android.gms.fitness;

import com.google.android.gms.fitness.data.Bucket;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.result.DataReadResponse;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class HistoryClient {

    private static final List<DataPoint> sStore = new ArrayList<>();

    public Task<Void> insertData(DataSet dataSet) {
        synchronized (sStore) {
            sStore.addAll(dataSet.getDataPoints());
        }
        return Tasks.forResult(null);
    }

    /** Sums the stored points of the aggregated type into one point per bucket of the range. */
    public Task<DataReadResponse> readData(DataReadRequest request) {
        List<Bucket> buckets = new ArrayList<>();
        long step = request.getBucketDurationMillis();
        for (long start = request.getStartTimeMillis(); start < request.getEndTimeMillis(); start += step) {
            long end = Math.min(start + step, request.getEndTimeMillis());
            DataSet set = new DataSet(request.getOutputType(), sum(request.getInputType(), request.getOutputType(), start, end));
            buckets.add(new Bucket(set));
        }
        return Tasks.forResult(new DataReadResponse(buckets, new ArrayList<DataSet>()));
    }

    /** Today's total of the type, from midnight until now. */
    public Task<DataSet> readDailyTotalFromLocalDevice(DataType type) {
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        return Tasks.forResult(new DataSet(type, sum(type, type, midnight.getTimeInMillis(), System.currentTimeMillis())));
    }

    private static List<DataPoint> sum(DataType inputType, DataType outputType, long start, long end) {
        List<DataPoint> result = new ArrayList<>();
        boolean found = false;
        int total = 0;
        synchronized (sStore) {
            for (DataPoint point : sStore) {
                long time = point.getStartTime(TimeUnit.MILLISECONDS);
                if (point.getDataType() == inputType && time >= start && time < end) {
                    total += point.getValue(inputType.getFields().get(0)).asInt();
                    found = true;
                }
            }
        }
        if (found) {
            result.add(new DataPoint(outputType, start, end, total));
        }
        return result;
    }
}
