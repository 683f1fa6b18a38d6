package com.velveria.pclinklibrary.af;

/**
 * Stand-in for the pclinklibrary's LossPoint (not served, source missing): where RRAnalysis found samples missing
 * from the pulse wave and how many, with the members RRAnalysis uses.
 */
public class LossPoint {

    private final int mCount;

    /** The location (a sample index) is not kept: nothing reads it. */
    public LossPoint(int location, int count) {
        mCount = count;
    }

    public int getCount() {
        return mCount;
    }
}
