package com.galdador.abeing_gateway.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A transparent view over the camera preview on which its callbacks draw, e.g. the tracked boxes.
 */
public class OverlayView extends View {
    private final List<DrawCallback> mCallbacks = new CopyOnWriteArrayList<>();

    public OverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addCallback(DrawCallback callback) {
        mCallbacks.add(callback);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (DrawCallback callback : mCallbacks) {
            callback.drawCallback(canvas);
        }
    }

    public interface DrawCallback {
        void drawCallback(Canvas canvas);
    }
}
