/*
 * Stand-in for MPAndroidChart's AxisBase (MPAndroidChart is served by no registry): an axis' range,
 * labels, grid and value formatter, held as given. mEntries holds the label values, spread evenly
 * over the range by the label count.
 */
package com.github.mikephil.charting.components;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

public abstract class AxisBase extends ComponentBase {

    public float[] mEntries = new float[0];

    protected float mAxisMinimum;
    protected float mAxisMaximum;
    protected int mLabelCount = 6;
    protected boolean mForceLabels;
    protected float mGranularity = 1f;
    protected boolean mDrawGridLines = true;
    protected boolean mDrawLabels = true;
    protected int mGridColor = Color.GRAY;
    protected float mGridLineWidth = 1f;
    protected int mAxisLineColor = Color.GRAY;
    protected IAxisValueFormatter mAxisValueFormatter;

    public void setAxisMinimum(float min) {
        mAxisMinimum = min;
        computeEntries();
    }

    public void setAxisMaximum(float max) {
        mAxisMaximum = max;
        computeEntries();
    }

    public void setLabelCount(int count) {
        mLabelCount = count;
        computeEntries();
    }

    public void setLabelCount(int count, boolean force) {
        mForceLabels = force;
        setLabelCount(count);
    }

    public void setGranularity(float granularity) {
        mGranularity = granularity;
    }

    public void setDrawGridLines(boolean enabled) {
        mDrawGridLines = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return mDrawGridLines;
    }

    public void setDrawLabels(boolean enabled) {
        mDrawLabels = enabled;
    }

    public void setGridColor(int color) {
        mGridColor = color;
    }

    public int getGridColor() {
        return mGridColor;
    }

    public void setGridLineWidth(float width) {
        mGridLineWidth = width;
    }

    public float getGridLineWidth() {
        return mGridLineWidth;
    }

    public void setAxisLineColor(int color) {
        mAxisLineColor = color;
    }

    public void setValueFormatter(IAxisValueFormatter formatter) {
        mAxisValueFormatter = formatter;
    }

    public IAxisValueFormatter getValueFormatter() {
        return mAxisValueFormatter;
    }

    private void computeEntries() {
        int count = Math.max(mLabelCount, 1);
        mEntries = new float[count];
        float step = count > 1 ? (mAxisMaximum - mAxisMinimum) / (count - 1) : 0f;
        for (int i = 0; i < count; i++) {
            mEntries[i] = mAxisMinimum + step * i;
        }
    }
}
