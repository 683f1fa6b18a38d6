/*
 * Stand-in for MPAndroidChart's IDataSet (MPAndroidChart is served by no registry): what renderers
 * and charts read from any data set.
 */
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;

import java.util.List;

public interface IDataSet<T extends Entry> {

    int getEntryCount();

    T getEntryForIndex(int index);

    int getEntryIndex(T e);

    List<Integer> getColors();

    int getColor();

    boolean isVisible();

    YAxis.AxisDependency getAxisDependency();
}
