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
        List<BarDataSet> sets = mData.getDataSets();
        // several data sets share each x slot side by side
        float slot = unitPx() / Math.max(1, sets.size());
        for (int s = 0; s < sets.size(); s++) {
            BarDataSet set = sets.get(s);
            float half = slot * (1f - set.getBarSpace()) / 2f;
            for (BarEntry e : set.getYVals()) {
                if (!isVisibleX(e.getXIndex())) {
                    continue;
                }
                float x = xPx(e.getXIndex()) - unitPx() / 2f + slot * (s + 0.5f);
                float top = yPx(Math.max(0f, e.getVal()));
                float bottom = yPx(Math.min(0f, e.getVal()));
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(set.getColor());
                c.drawRect(x - half, top, x + half, bottom, mPaint);
                drawValue(c, set, s, e, x, top);
            }
        }
    }
}
