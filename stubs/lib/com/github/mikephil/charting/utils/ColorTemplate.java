/*
 * Stand-in for MPAndroidChart's ColorTemplate (MPAndroidChart is served by no registry).
 */
package com.github.mikephil.charting.utils;

public class ColorTemplate {

    /** Marks "no colour set"; fully transparent, so it is never drawn. */
    public static final int COLOR_NONE = 0x00000001;
}
