/*
 * Replacement for AndroidSwipeLayout's SwipeLayout (com.daimajia.swipe, served by no registry): a
 * row whose last child (the surface) is dragged sideways to pull out the view added for the right
 * edge. A release past half of that view's width, or a fling towards it, opens the row; otherwise
 * it closes. A tap on a closed row is an ordinary click.
 */
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class SwipeLayout extends FrameLayout {

    public enum DragEdge { Right }

    /** PullOut: the edge view moves in with the surface. */
    public enum ShowMode { PullOut }

    public enum Status { Middle, Open, Close }

    public interface SwipeListener {
        void onStartOpen(SwipeLayout layout);

        void onOpen(SwipeLayout layout);

        void onStartClose(SwipeLayout layout);

        void onClose(SwipeLayout layout);

        void onUpdate(SwipeLayout layout, int leftOffset, int topOffset);

        void onHandRelease(SwipeLayout layout, float xvel, float yvel);
    }

    private final Map<DragEdge, View> mDragEdges = new EnumMap<>(DragEdge.class);
    private final List<SwipeListener> mSwipeListeners = new ArrayList<>();
    private ShowMode mShowMode = ShowMode.PullOut;
    private final int mTouchSlop;
    private final int mMinFlingVelocity;
    private VelocityTracker mVelocityTracker;
    private float mDownX;
    private float mDownY;
    private int mStartOffset;
    private boolean mDragging;
    /** How far the surface is moved to the left: 0 is closed, the edge view's width is open. */
    private int mOffset;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity();
    }

    public void setShowMode(ShowMode mode) {
        mShowMode = mode;
        applyOffset();
    }

    public void addDrag(DragEdge edge, View child) {
        mDragEdges.put(edge, child);
        applyOffset();
    }

    public void addSwipeListener(SwipeListener listener) {
        mSwipeListeners.add(listener);
    }

    public Status getOpenStatus() {
        if (mOffset == 0) {
            return Status.Close;
        }
        return mOffset == edgeWidth() ? Status.Open : Status.Middle;
    }

    public void open() {
        if (getOpenStatus() != Status.Open && edgeWidth() > 0) {
            for (SwipeListener l : mSwipeListeners) {
                l.onStartOpen(this);
            }
            setOffset(edgeWidth());
        }
    }

    public void close() {
        if (getOpenStatus() != Status.Close) {
            for (SwipeListener l : mSwipeListeners) {
                l.onStartClose(this);
            }
            setOffset(0);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View edge = mDragEdges.get(DragEdge.Right);
        if (edge != null && edge != surface()) {
            // the edge view stands just right of the surface
            int width = right - left;
            edge.layout(width, edge.getTop(), width + edge.getMeasuredWidth(), edge.getBottom());
        }
        applyOffset();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        track(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startGesture(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                checkDragStart(ev);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                endTracking();
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        track(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startGesture(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                checkDragStart(ev);
                if (mDragging) {
                    setOffset(mStartOffset - (int) (ev.getX() - mDownX));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    release();
                    // the drag is no click: the press that began it is cancelled
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                    endTracking();
                    return true;
                }
                endTracking();
                break;
        }
        super.onTouchEvent(ev);
        return true;
    }

    private void startGesture(MotionEvent ev) {
        mDownX = ev.getX();
        mDownY = ev.getY();
        mStartOffset = mOffset;
        mDragging = false;
    }

    private void checkDragStart(MotionEvent ev) {
        float dx = ev.getX() - mDownX;
        float dy = ev.getY() - mDownY;
        if (mDragging || edgeWidth() == 0 || Math.abs(dx) <= mTouchSlop || Math.abs(dx) <= Math.abs(dy)) {
            return;
        }
        mDragging = true;
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        for (SwipeListener l : mSwipeListeners) {
            if (mStartOffset == 0) {
                l.onStartOpen(this);
            } else {
                l.onStartClose(this);
            }
        }
    }

    private void release() {
        mVelocityTracker.computeCurrentVelocity(1000);
        float xvel = mVelocityTracker.getXVelocity();
        float yvel = mVelocityTracker.getYVelocity();
        for (SwipeListener l : mSwipeListeners) {
            l.onHandRelease(this, xvel, yvel);
        }
        boolean open = xvel <= -mMinFlingVelocity
                || (xvel < mMinFlingVelocity && mOffset > edgeWidth() / 2);
        setOffset(open ? edgeWidth() : 0);
    }

    private void track(MotionEvent ev) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
    }

    private void endTracking() {
        mDragging = false;
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    private void setOffset(int offset) {
        offset = Math.max(0, Math.min(offset, edgeWidth()));
        if (offset == mOffset) {
            return;
        }
        mOffset = offset;
        applyOffset();
        for (SwipeListener l : mSwipeListeners) {
            l.onUpdate(this, -mOffset, 0);
        }
        Status status = getOpenStatus();
        for (SwipeListener l : mSwipeListeners) {
            if (status == Status.Open) {
                l.onOpen(this);
            } else if (status == Status.Close) {
                l.onClose(this);
            }
        }
    }

    private void applyOffset() {
        View surface = surface();
        if (surface != null) {
            surface.setTranslationX(-mOffset);
        }
        View edge = mDragEdges.get(DragEdge.Right);
        if (edge != null && edge != surface && mShowMode == ShowMode.PullOut) {
            edge.setTranslationX(-mOffset);
        }
    }

    private View surface() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    private int edgeWidth() {
        View edge = mDragEdges.get(DragEdge.Right);
        return edge == null ? 0 : edge.getMeasuredWidth();
    }
}
