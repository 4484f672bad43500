// Stand-in for MPAndroidChart 2.1.x com.github.mikephil.charting.utils.ViewPortHandler
// (only passed to value formatters; the app never reads it).
package com.github.mikephil.charting.utils;

public class ViewPortHandler {

    public ViewPortHandler() {
    }
}
