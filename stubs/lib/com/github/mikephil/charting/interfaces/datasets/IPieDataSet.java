/*
 * Stand-in for MPAndroidChart's IPieDataSet (MPAndroidChart is served by no registry).
 */
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.PieEntry;

public interface IPieDataSet extends IDataSet<PieEntry> {
}
