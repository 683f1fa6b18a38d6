/*
 * Stand-in for MPAndroidChart's XAxisRenderer (MPAndroidChart is served by no registry): the state
 * and grid helpers an x-axis renderer subclass works with. The stand-in charts never call
 * renderGridLines.
 */
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class XAxisRenderer extends Renderer {

    protected XAxis mXAxis;
    protected Transformer mTrans;
    protected Paint mGridPaint = new Paint();

    public XAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans) {
        super(viewPortHandler);
        mXAxis = xAxis;
        mTrans = trans;
        mGridPaint.setStyle(Paint.Style.STROKE);
    }

    public void renderGridLines(Canvas c) {
    }

    protected RectF getGridClippingRect() {
        return new RectF(mViewPortHandler.getContentRect());
    }

    protected void setupGridPaint() {
        mGridPaint.setColor(mXAxis.getGridColor());
        mGridPaint.setStrokeWidth(mXAxis.getGridLineWidth());
    }

    protected void drawGridLine(Canvas c, float x, float y, Path gridLinePath) {
        RectF content = mViewPortHandler.getContentRect();
        gridLinePath.moveTo(x, content.bottom);
        gridLinePath.lineTo(x, content.top);
        c.drawPath(gridLinePath, mGridPaint);
        gridLinePath.reset();
    }
}
