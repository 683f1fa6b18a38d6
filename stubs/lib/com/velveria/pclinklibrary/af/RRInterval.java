package com.velveria.pclinklibrary.af;

/**
 * Stand-in for the pclinklibrary's RRInterval (not served, source missing): one beat-to-beat interval of
 * RRAnalysis, with the members RRAnalysis uses.
 */
public class RRInterval {

    private double mValue;
    private int mInterval;
    private int mIndex;
    private int mLocation;

    public RRInterval() {
    }

    /**
     * @param value    the interval in seconds
     * @param interval the interval in samples
     * @param index    the interval's index
     * @param location the sample where it ends
     */
    public RRInterval(Double value, int interval, int index, int location) {
        mValue = value;
        mInterval = interval;
        mIndex = index;
        mLocation = location;
    }

    public RRInterval(RRInterval other) {
        this(other.mValue, other.mInterval, other.mIndex, other.mLocation);
    }

    public double getValue() {
        return mValue;
    }

    public void setValue(double value) {
        mValue = value;
    }

    public int getInterval() {
        return mInterval;
    }

    public void setInterval(int interval) {
        mInterval = interval;
    }

    public int getIndex() {
        return mIndex;
    }

    public void setIndex(int index) {
        mIndex = index;
    }
}
