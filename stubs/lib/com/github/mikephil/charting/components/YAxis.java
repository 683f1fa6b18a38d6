/*
 * Stand-in for MPAndroidChart's YAxis (MPAndroidChart is served by no registry).
 */
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

    /** The axis a data set is plotted against. */
    public enum AxisDependency { LEFT, RIGHT }
}
