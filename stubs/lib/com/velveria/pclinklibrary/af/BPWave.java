package com.velveria.pclinklibrary.af;

/**
 * Stand-in for the pclinklibrary's BPWave (not served, source missing): one pulse-wave sample that RRAnalysis reads,
 * with the members RRAnalysis uses.
 */
public class BPWave {

    private final int mSN;
    private final int mValue;
    private final int mIsExtreme;

    /**
     * @param sn        the sample's sequence number (7 bits, wrapping)
     * @param value     the wave value
     * @param isExtreme the meter's flag for the sample: 1, 0 or -1
     */
    public BPWave(Integer sn, Integer value, Integer isExtreme) {
        mSN = sn;
        mValue = value;
        mIsExtreme = isExtreme;
    }

    public int getSN() {
        return mSN;
    }

    public int getValue() {
        return mValue;
    }

    public int getIsExtreme() {
        return mIsExtreme;
    }
}
