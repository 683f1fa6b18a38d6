package com.velveria.pclinklibrary.af;

/**
 * Stand-in for the pclinklibrary's RRPoint (not served, source missing): a peak or valley that RRAnalysis finds in
 * the pulse wave, with the members RRAnalysis uses.
 */
public class RRPoint {

    private final int mLocation;
    private final int mValue;
    private final boolean mIsPeak;

    public RRPoint(int location, int value, boolean isPeak) {
        mLocation = location;
        mValue = value;
        mIsPeak = isPeak;
    }

    public int getLocation() {
        return mLocation;
    }

    public int getValue() {
        return mValue;
    }

    public boolean getIsPeak() {
        return mIsPeak;
    }
}
