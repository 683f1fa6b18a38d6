/*
 * Stand-in for MPAndroidChart's IndexAxisValueFormatter (MPAndroidChart is served by no registry):
 * labels an axis value by its index into a list of labels. None is given to it here, so every
 * label is blank unless a subclass says otherwise.
 */
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

public class IndexAxisValueFormatter implements IAxisValueFormatter {

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        return "";
    }
}
