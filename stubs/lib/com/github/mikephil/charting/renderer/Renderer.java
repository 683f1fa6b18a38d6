/*
 * Stand-in for MPAndroidChart's Renderer (MPAndroidChart is served by no registry). The stand-in
 * charts draw nothing, so no renderer is called by them.
 */
package com.github.mikephil.charting.renderer;

import com.github.mikephil.charting.utils.ViewPortHandler;

public abstract class Renderer {

    protected ViewPortHandler mViewPortHandler;

    public Renderer(ViewPortHandler viewPortHandler) {
        mViewPortHandler = viewPortHandler;
    }
}
