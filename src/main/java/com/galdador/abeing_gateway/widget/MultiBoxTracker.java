package com.galdador.abeing_gateway.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

import com.galdador.abeing_gateway.activitytracker.Classifier;
import com.galdador.abeing_gateway.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws the latest tracked detections of a camera frame on a canvas: each box, in frame pixels,
 * scaled and turned onto the canvas, with its title and score, one colour per box.
 */
public class MultiBoxTracker {
    private static final int[] COLORS = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.CYAN, Color.MAGENTA};

    private final Paint mBoxPaint = new Paint();
    private final Paint mTextPaint = new Paint();
    private final List<Classifier.Recognition> mResults = new ArrayList<>();
    private int mFrameWidth;
    private int mFrameHeight;
    private int mSensorOrientation;

    public MultiBoxTracker(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        mBoxPaint.setStyle(Paint.Style.STROKE);
        mBoxPaint.setStrokeWidth(4 * density);
        mTextPaint.setTextSize(16 * density);
    }

    public synchronized void setFrameConfiguration(int width, int height, int sensorOrientation) {
        mFrameWidth = width;
        mFrameHeight = height;
        mSensorOrientation = sensorOrientation;
    }

    public synchronized void trackResults(List<Classifier.Recognition> results, long timestamp) {
        mResults.clear();
        mResults.addAll(results);
    }

    public synchronized void draw(Canvas canvas) {
        if (mFrameWidth == 0 || mFrameHeight == 0) {
            return;
        }
        Matrix frameToCanvas = ImageUtils.getTransformationMatrix(mFrameWidth, mFrameHeight,
                canvas.getWidth(), canvas.getHeight(), mSensorOrientation, false);
        for (int i = 0; i < mResults.size(); i++) {
            Classifier.Recognition result = mResults.get(i);
            RectF box = new RectF(result.getLocation());
            frameToCanvas.mapRect(box);
            int color = COLORS[i % COLORS.length];
            mBoxPaint.setColor(color);
            mTextPaint.setColor(color);
            canvas.drawRect(box, mBoxPaint);
            canvas.drawText(String.format("%s %.2f", result.getTitle(), result.getConfidence()),
                    box.left, box.top - mTextPaint.descent(), mTextPaint);
        }
    }
}
