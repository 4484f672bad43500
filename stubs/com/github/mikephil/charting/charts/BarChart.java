// Stand-in for MPAndroidChart 2.1.x com.github.mikephil.charting.charts.BarChart: draws one bar per
// entry (narrowed by the data set's bar space) with its value label above it.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import java.util.List;

public class BarChart extends BarLineChartBase<BarData> {

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected float xSpan(int xCount) {
        return Math.max(1, xCount);
    }

    @Override
    protected float xShift() {
        return 0.5f;
    }

    @Override
    protected void drawData(Canvas c) {
        mPaint.setStyle(Paint.Style.FILL);
        // Bars of different data sets share the same centre at each x index and overlap;
        // MPAndroidChart places the bars of several data sets side by side in groups.
        for (BarDataSet set : mData.getDataSets()) {
            float half = unitPx() * (1f - set.getBarSpace()) / 2f;
            mPaint.setColor(set.getColor());
            for (BarEntry e : set.getYVals()) {
                float x = xPx(e.getXIndex());
                c.drawRect(x - half, yPx(Math.max(0f, e.getVal())), x + half, yPx(Math.min(0f, e.getVal())), mPaint);
            }
        }
    }

    @Override
    protected void drawValues(Canvas c) {
        List<BarDataSet> sets = mData.getDataSets();
        for (int s = 0; s < sets.size(); s++) {
            for (BarEntry e : sets.get(s).getYVals()) {
                if (isVisibleX(e.getXIndex())) {
                    // Labels of negative bars sit above the zero line here; MPAndroidChart draws
                    // them below the bar's end.
                    drawValue(c, sets.get(s), s, e, xPx(e.getXIndex()), yPx(Math.max(0f, e.getVal())));
                }
            }
        }
    }
}
