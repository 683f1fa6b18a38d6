/*
 * Stand-in for MPAndroidChart's Description (MPAndroidChart is served by no registry): the chart's
 * description text.
 */
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {

    private String mText = "";

    public void setText(String text) {
        mText = text;
    }

    public String getText() {
        return mText;
    }
}
