/*
 * Stand-in for MPAndroidChart's Highlight (MPAndroidChart is served by no registry): the selected
 * value handed to a marker.
 */
package com.github.mikephil.charting.highlight;

public class Highlight {
}
