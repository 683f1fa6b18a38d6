/*
 * Stand-in for MPAndroidChart's MPPointD (MPAndroidChart is served by no registry): a point in
 * doubles. Instances are not pooled here, so recycling one does nothing.
 */
package com.github.mikephil.charting.utils;

public class MPPointD {

    public double x;
    public double y;

    private MPPointD(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public static MPPointD getInstance(double x, double y) {
        return new MPPointD(x, y);
    }

    public static void recycleInstance(MPPointD instance) {
    }
}
