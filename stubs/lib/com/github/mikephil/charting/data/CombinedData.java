package com.github.mikephil.charting.data;

/**
 * Stands in for MPAndroidChart's CombinedData (the library is served by no registry): the chart
 * data that history items carry. Minimal until the chart stand-in replaces it.
 */
public class CombinedData {
}
