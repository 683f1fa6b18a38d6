/*
 * Stand-in for MPAndroidChart's ChartAnimator (MPAndroidChart is served by no registry): the
 * stand-in charts do not animate, so the phase stays at its end value 1.
 */
package com.github.mikephil.charting.animation;

public class ChartAnimator {

    protected float mPhaseY = 1f;

    public float getPhaseY() {
        return mPhaseY;
    }
}
