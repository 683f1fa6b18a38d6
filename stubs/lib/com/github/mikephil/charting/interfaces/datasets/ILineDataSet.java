/*
 * Stand-in for MPAndroidChart's ILineDataSet (MPAndroidChart is served by no registry).
 */
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

public interface ILineDataSet extends IDataSet<Entry> {

    int getCircleColor(int index);

    int getCircleColorCount();

    int getCircleHoleColor();

    float getCircleRadius();

    float getCircleHoleRadius();

    boolean isDrawCirclesEnabled();

    boolean isDrawCircleHoleEnabled();

    boolean isDrawFilledEnabled();

    boolean isDashedLineEnabled();

    boolean isDrawSteppedEnabled();
}
