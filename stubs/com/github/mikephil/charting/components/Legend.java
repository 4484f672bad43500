// Stand-in for MPAndroidChart 2.1.x com.github.mikephil.charting.components.Legend. Every caller
// turns the legend off, so the stand-in keeps its settings and draws no legend.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {

    public enum LegendForm {
        SQUARE, LINE
    }

    private LegendForm mForm = LegendForm.SQUARE;
    private float mFormSize = 8f;
    private boolean mWordWrapEnabled = false;

    public Legend() {
    }

    public void setForm(LegendForm form) {
        mForm = form;
    }

    public void setFormSize(float size) {
        mFormSize = size;
    }

    public void setWordWrapEnabled(boolean enabled) {
        mWordWrapEnabled = enabled;
    }
}
