/*
 * Stand-in for MPAndroidChart's ChartData (MPAndroidChart is served by no registry): a chart's data
 * sets, with the counts and value ranges read over all their entries.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

public abstract class ChartData<T extends IDataSet<? extends Entry>> {

    protected List<T> mDataSets;

    public ChartData(List<T> dataSets) {
        mDataSets = dataSets == null ? new ArrayList<T>() : dataSets;
    }

    public List<T> getDataSets() {
        return mDataSets;
    }

    public T getDataSetByIndex(int index) {
        return index >= 0 && index < mDataSets.size() ? mDataSets.get(index) : null;
    }

    public int getEntryCount() {
        int count = 0;
        for (T set : mDataSets) {
            count += set.getEntryCount();
        }
        return count;
    }

    /** The largest y of all entries, 0 when there are none. */
    public float getYMax() {
        return extreme(true, true);
    }

    /** The smallest y of all entries, 0 when there are none. */
    public float getYMin() {
        return extreme(true, false);
    }

    /** The largest x of all entries, 0 when there are none. */
    public float getXMax() {
        return extreme(false, true);
    }

    private float extreme(boolean y, boolean max) {
        boolean found = false;
        float result = 0f;
        for (T set : mDataSets) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                float v = y ? e.getY() : e.getX();
                if (!found || (max ? v > result : v < result)) {
                    result = v;
                    found = true;
                }
            }
        }
        return result;
    }
}
