/*
 * Stand-in for MPAndroidChart's LineChartRenderer (MPAndroidChart is served by no registry): the
 * state a line renderer subclass works with. The drawing steps do nothing here; the stand-in
 * charts never call them.
 */
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class LineChartRenderer extends DataRenderer {

    /** The range of entry indexes of a data set to draw. */
    public static class XBounds {
        public int min;
        public int max;
        public int range;

        public void set(LineDataProvider chart, ILineDataSet dataSet) {
            min = 0;
            max = Math.max(dataSet.getEntryCount() - 1, 0);
            range = max - min;
        }
    }

    protected LineDataProvider mChart;
    protected Canvas mBitmapCanvas;
    protected Paint mCirclePaintInner = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected XBounds mXBounds = new XBounds();

    public LineChartRenderer(LineDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        mChart = chart;
    }

    protected void drawLinear(Canvas c, ILineDataSet dataSet) {
    }

    protected void drawCircles(Canvas c) {
    }

    protected void drawLinearFill(Canvas c, ILineDataSet dataSet, Transformer trans, XBounds bounds) {
    }
}
