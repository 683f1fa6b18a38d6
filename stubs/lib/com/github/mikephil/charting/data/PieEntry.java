/*
 * Stand-in for MPAndroidChart's PieEntry (MPAndroidChart is served by no registry): a slice's value
 * and label.
 */
package com.github.mikephil.charting.data;

public class PieEntry extends Entry {

    private String label;

    public PieEntry(float value) {
        super(0f, value);
    }

    public PieEntry(float value, String label) {
        this(value);
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
