/*
 * Stand-in for MPAndroidChart's IAxisValueFormatter (MPAndroidChart is served by no registry).
 */
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

public interface IAxisValueFormatter {

    String getFormattedValue(float value, AxisBase axis);
}
