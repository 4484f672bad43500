// Stand-in for MPAndroidChart 2.1.x com.github.mikephil.charting.charts.LineChart: draws each data
// set as straight line segments between its entries, with value labels over the points.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.List;

public class LineChart extends BarLineChartBase<LineData> {

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected float xSpan(int xCount) {
        return Math.max(1, xCount - 1);
    }

    @Override
    protected float xShift() {
        return 0f;
    }

    @Override
    protected void drawData(Canvas c) {
        for (LineDataSet set : mData.getDataSets()) {
            List<Entry> entries = set.getYVals();
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(set.getColor());
            mPaint.setStrokeWidth(dp(set.getLineWidth()));
            for (int i = 1; i < entries.size(); i++) {
                Entry a = entries.get(i - 1);
                Entry b = entries.get(i);
                c.drawLine(xPx(a.getXIndex()), yPx(a.getVal()), xPx(b.getXIndex()), yPx(b.getVal()), mPaint);
            }
            // Circles are solid here; MPAndroidChart by default also draws a hole in each circle.
            if (set.isDrawCirclesEnabled()) {
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(set.getCircleColor());
                for (Entry e : entries) {
                    c.drawCircle(xPx(e.getXIndex()), yPx(e.getVal()), dp(set.getCircleSize()), mPaint);
                }
            }
        }
    }

    @Override
    protected void drawValues(Canvas c) {
        List<LineDataSet> sets = mData.getDataSets();
        for (int s = 0; s < sets.size(); s++) {
            for (Entry e : sets.get(s).getYVals()) {
                if (isVisibleX(e.getXIndex())) {
                    drawValue(c, sets.get(s), s, e, xPx(e.getXIndex()), yPx(e.getVal()));
                }
            }
        }
    }
}
