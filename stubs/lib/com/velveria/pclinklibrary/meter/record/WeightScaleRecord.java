package com.velveria.pclinklibrary.meter.record;

import com.velveria.pclinklibrary.constant.PCLinkLibraryEnum;

import java.util.Date;
import java.util.List;

/**
 * Stand-in for the pclinklibrary's WeightScaleRecord (not served, source missing): one weighing of a scale, with
 * the members the app's Fora connector and listener read and the constructor GeneralKNVWeightScaleMeter calls.
 */
public class WeightScaleRecord extends AbstractRecord {

    private final Date mMeasureTime;
    private final double mWeight;

    public WeightScaleRecord(Date measureTime, double weight) {
        mMeasureTime = measureTime;
        mWeight = weight;
    }

    /**
     * The body values beside the time and the weight are taken and not kept: nothing reads them.
     */
    public WeightScaleRecord(List<int[]> knvData, Date measureTime, int user, PCLinkLibraryEnum.GenderType gender,
                             int height, double weight, int age, double bmi, int db, double bmr, int km,
                             double totalBodyWater, double bfbmr, float fatPercent) {
        this(measureTime, weight);
    }

    public Date getMeasureTime() {
        return mMeasureTime;
    }

    /** In kg. */
    public double getWeight() {
        return mWeight;
    }
}
