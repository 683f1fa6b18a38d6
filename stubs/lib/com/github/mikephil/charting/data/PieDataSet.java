/*
 * Stand-in for MPAndroidChart's PieDataSet (MPAndroidChart is served by no registry): the slices
 * with their spacing and value-line settings, held as given.
 */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;

import java.util.List;

public class PieDataSet extends DataSet<PieEntry> implements IPieDataSet {

    /** Where a slice's value or label is drawn. */
    public enum ValuePosition { OUTSIDE_SLICE }

    private float mSliceSpace;
    private ValuePosition mXValuePosition;
    private ValuePosition mYValuePosition;
    private boolean mValueLineVariableLength = true;
    private float mValueLinePart1OffsetPercentage = 75f;
    private float mValueLinePart1Length = 0.3f;
    private float mValueLinePart2Length = 0.4f;
    private int mValueLineColor = Color.BLACK;

    public PieDataSet(List<PieEntry> values, String label) {
        super(values, label);
    }

    public void setSliceSpace(float spaceDp) {
        mSliceSpace = spaceDp;
    }

    public void setXValuePosition(ValuePosition position) {
        mXValuePosition = position;
    }

    public void setYValuePosition(ValuePosition position) {
        mYValuePosition = position;
    }

    public void setValueLineVariableLength(boolean enabled) {
        mValueLineVariableLength = enabled;
    }

    public void setValueLinePart1OffsetPercentage(float percentage) {
        mValueLinePart1OffsetPercentage = percentage;
    }

    public void setValueLinePart1Length(float length) {
        mValueLinePart1Length = length;
    }

    public void setValueLinePart2Length(float length) {
        mValueLinePart2Length = length;
    }

    public void setValueLineColor(int color) {
        mValueLineColor = color;
    }
}
