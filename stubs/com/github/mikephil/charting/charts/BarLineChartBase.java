// Stand-in for MPAndroidChart 2.1.x com.github.mikephil.charting.charts.BarLineChartBase (with its
// Chart base folded in): a View that keeps its data and settings and draws them plainly in onDraw.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;
import java.util.List;

public abstract class BarLineChartBase<T extends ChartData<? extends DataSet<? extends Entry>>> extends View {

    protected T mData;
    private String mDescription = "Description";
    private String mNoDataText = "No chart data available.";
    private String mNoDataTextDescription;
    private boolean mTouchEnabled = true;
    private boolean mDragEnabled = true;
    private boolean mScaleEnabled = true;
    private boolean mPinchZoom = false;
    private boolean mDrawBorders = false;
    private boolean mDrawGridBackground = true;
    private int mBorderColor = Color.BLACK;
    private float mExtraRightOffset = 0f;
    private float mExtraBottomOffset = 0f;
    private float mScaleMinX = 1f;
    private float mScaleMinY = 1f;
    private float mZoomX = 1f;
    private float mZoomY = 1f;
    private float mVisibleXMin = -1f;
    private float mVisibleXMax = -1f;

    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private final Legend mLegend = new Legend();
    private final ViewPortHandler mViewPortHandler = new ViewPortHandler();
    private final DecimalFormat mDefaultFormat = new DecimalFormat("###,###,##0.##");

    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final float mDensity;

    // Geometry of the last onDraw: content area, first visible x index, pixels per x unit, y range.
    protected final RectF mContent = new RectF();
    private int mFirstX = 0;
    private int mMaxFirstX = 0;
    private float mUnitPx = 0f;
    private float mYMin = 0f;
    private float mYMax = 1f;

    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private int mDownFirstX;
    private boolean mDragging;

    public BarLineChartBase(Context context) {
        this(context, null);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mDensity = context.getResources().getDisplayMetrics().density;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Number of x units the data spans (n - 1 points apart for lines, n slots for bars). */
    protected abstract float xSpan(int xCount);

    /** Where an entry sits inside its x unit: 0 for line points, 0.5 for bar centres. */
    protected abstract float xShift();

    /** Draws the data sets inside {@link #mContent} (already clipped to it). */
    protected abstract void drawData(Canvas c);

    /** Draws the value labels of the visible entries (not clipped). */
    protected abstract void drawValues(Canvas c);

    public void setData(T data) {
        mData = data;
        mFirstX = 0;
        invalidate();
    }

    public T getData() {
        return mData;
    }

    /** The y range is computed from the data on every draw, so nothing is cached here. */
    public void notifyDataSetChanged() {
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    /**
     * Returned but never drawn in this stub; MPAndroidChart draws the right axis by default.
     */
    public YAxis getAxisRight() {
        return mAxisRight;
    }

    /**
     * Returned but never drawn in this stub; MPAndroidChart draws the legend by default.
     */
    public Legend getLegend() {
        return mLegend;
    }

    public void setDescription(String desc) {
        mDescription = desc == null ? "" : desc;
    }

    public void setNoDataTextDescription(String text) {
        mNoDataTextDescription = text;
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    /**
     * Only stored, as are the pinch-zoom flag and the scale minima; this stub has no pinch or
     * double-tap zoom, while MPAndroidChart zooms by gesture when scaling is enabled.
     */
    public void setScaleEnabled(boolean enabled) {
        mScaleEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        mPinchZoom = enabled;
    }

    public void setDrawBorders(boolean enabled) {
        mDrawBorders = enabled;
    }

    public void setBorderColor(int color) {
        mBorderColor = color;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    /** Extra space in dp right of the chart. */
    public void setExtraRightOffset(float offset) {
        mExtraRightOffset = offset;
    }

    /** Extra space in dp below the chart. */
    public void setExtraBottomOffset(float offset) {
        mExtraBottomOffset = offset;
    }

    public void setScaleMinima(float scaleX, float scaleY) {
        mScaleMinX = scaleX;
        mScaleMinY = scaleY;
    }

    /** Zooms in by scaleX on the x axis (fewer x units visible); the point and the y scale are not used. */
    public void zoom(float scaleX, float scaleY, float x, float y) {
        mZoomX *= scaleX;
        mZoomY *= scaleY;
        invalidate();
    }

    /** At least this many x units are visible. */
    public void setVisibleXRangeMinimum(float minXRange) {
        mVisibleXMin = minXRange;
        invalidate();
    }

    /** At most this many x units are visible; drag (when touch and drag are on) to see the rest. */
    public void setVisibleXRangeMaximum(float maxXRange) {
        mVisibleXMax = maxXRange;
        invalidate();
    }

    /** No animation engine: the chart is redrawn at once in its final state. */
    public void animateY(int durationMillis) {
        invalidate();
    }

    public void animateXY(int durationMillisX, int durationMillisY) {
        invalidate();
    }

    protected float dp(float v) {
        return v * mDensity;
    }

    /** Pixel x of an x index, from the last draw. */
    protected float xPx(float xIndex) {
        return mContent.left + (xIndex - mFirstX + xShift()) * mUnitPx;
    }

    /** Pixel y of a value, from the last draw. */
    protected float yPx(float value) {
        return mContent.bottom - (value - mYMin) / (mYMax - mYMin) * mContent.height();
    }

    protected float unitPx() {
        return mUnitPx;
    }

    /** Whether an x index lies in the visible window. */
    protected boolean isVisibleX(int xIndex) {
        return xIndex >= mFirstX && xPx(xIndex) <= mContent.right + 0.5f;
    }

    /** Draws a data set's value label above (x, y) through its value formatter. */
    protected void drawValue(Canvas c, DataSet<?> set, int dataSetIndex, Entry e, float x, float y) {
        ValueFormatter f = set.getValueFormatter();
        String text = f != null ? f.getFormattedValue(e.getVal(), e, dataSetIndex, mViewPortHandler)
                : mDefaultFormat.format(e.getVal());
        if (text == null || text.length() == 0) {
            return;
        }
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(set.getValueTextColor());
        mPaint.setTextSize(dp(set.getValueTextSize()));
        mPaint.setTextAlign(Paint.Align.CENTER);
        c.drawText(text, x, y - dp(4.5f), mPaint);
    }

    @Override
    protected void onDraw(Canvas c) {
        super.onDraw(c);
        int w = getWidth();
        int h = getHeight();
        mPaint.setStyle(Paint.Style.FILL);
        if (mData == null || mData.getXVals() == null || mData.getXVals().isEmpty()) {
            mPaint.setColor(Color.rgb(247, 189, 51));
            mPaint.setTextSize(dp(12f));
            mPaint.setTextAlign(Paint.Align.CENTER);
            c.drawText(mNoDataText, w / 2f, h / 2f, mPaint);
            if (mNoDataTextDescription != null && mNoDataTextDescription.length() > 0) {
                c.drawText(mNoDataTextDescription, w / 2f, h / 2f + dp(16f), mPaint);
            }
            return;
        }
        List<String> xVals = mData.getXVals();
        int xCount = xVals.size();

        // y range from the data
        float min = Float.MAX_VALUE;
        float max = -Float.MAX_VALUE;
        for (DataSet<? extends Entry> set : mData.getDataSets()) {
            for (Entry e : set.getYVals()) {
                min = Math.min(min, e.getVal());
                max = Math.max(max, e.getVal());
            }
        }
        if (min > max) {
            min = 0f;
            max = 0f;
        }
        if (mAxisLeft.isStartAtZeroEnabled()) {
            min = Math.min(0f, min);
            max = Math.max(0f, max);
        }
        float range = max - min;
        if (range == 0f) {
            range = Math.max(1f, Math.abs(max));
        }
        mYMax = max + range * 0.1f;
        mYMin = mAxisLeft.isStartAtZeroEnabled() && min >= 0f ? min : min - range * 0.1f;

        // y labels: evenly spaced from min to max when forced, else round steps
        int count = mAxisLeft.getLabelCount();
        float[] yLabels;
        if (mAxisLeft.isForceLabelsEnabled()) {
            yLabels = new float[count];
            for (int i = 0; i < count; i++) {
                yLabels[i] = mYMin + i * (mYMax - mYMin) / (count - 1);
            }
        } else {
            double raw = (mYMax - mYMin) / count;
            double mag = Math.pow(10, Math.floor(Math.log10(raw)));
            double step = raw / mag <= 1 ? mag : raw / mag <= 2 ? 2 * mag : raw / mag <= 5 ? 5 * mag : 10 * mag;
            double first = Math.ceil(mYMin / step) * step;
            int n = (int) Math.floor((mYMax - first) / step) + 1;
            yLabels = new float[Math.max(0, n)];
            for (int i = 0; i < yLabels.length; i++) {
                yLabels[i] = (float) (first + i * step);
            }
        }
        String[] yTexts = new String[yLabels.length];
        mPaint.setTextSize(dp(mAxisLeft.getTextSize()));
        float yLabelWidth = 0f;
        for (int i = 0; i < yLabels.length; i++) {
            yTexts[i] = mAxisLeft.getValueFormatter() != null
                    ? mAxisLeft.getValueFormatter().getFormattedValue(yLabels[i], mAxisLeft)
                    : mDefaultFormat.format(yLabels[i]);
            yLabelWidth = Math.max(yLabelWidth, mPaint.measureText(yTexts[i]));
        }

        // content area
        float pad = dp(10f);
        mPaint.setTextSize(dp(mXAxis.getTextSize()));
        float xLabelHeight = mXAxis.isEnabled() ? mPaint.getFontSpacing() + dp(mXAxis.getYOffset()) : 0f;
        boolean xTop = mXAxis.getPosition() == XAxis.XAxisPosition.TOP;
        mContent.set(getPaddingLeft() + pad + (mAxisLeft.isEnabled() ? yLabelWidth + dp(mAxisLeft.getXOffset()) : 0f),
                getPaddingTop() + pad + (xTop ? xLabelHeight : 0f),
                w - getPaddingRight() - pad - dp(mExtraRightOffset),
                h - getPaddingBottom() - pad - dp(mExtraBottomOffset) - (xTop ? 0f : xLabelHeight));
        if (mContent.width() <= 0f || mContent.height() <= 0f) {
            return;
        }

        // visible x window
        float span = xSpan(xCount);
        float visible = span / mZoomX;
        if (mVisibleXMax > 0f) {
            visible = Math.min(visible, mVisibleXMax);
        }
        if (mVisibleXMin > 0f) {
            visible = Math.max(visible, mVisibleXMin);
        }
        visible = Math.max(1f, Math.min(visible, span));
        mUnitPx = mContent.width() / visible;
        mMaxFirstX = Math.max(0, (int) Math.ceil(span - visible));
        mFirstX = Math.max(0, Math.min(mFirstX, mMaxFirstX));

        if (mDrawGridBackground) {
            mPaint.setColor(Color.rgb(240, 240, 240));
            c.drawRect(mContent, mPaint);
        }

        // which x labels: every (skip + 1)-th, or as many as fit without overlapping
        int modulus;
        if (mXAxis.getLabelsToSkip() >= 0) {
            modulus = mXAxis.getLabelsToSkip() + 1;
        } else {
            float widest = 0f;
            for (String s : xVals) {
                widest = Math.max(widest, mPaint.measureText(s == null ? "" : s));
            }
            widest += mXAxis.getSpaceBetweenLabels() * mPaint.measureText("h");
            modulus = Math.max(1, (int) Math.ceil(widest / mUnitPx));
        }

        // grid lines and axis lines
        mPaint.setStrokeWidth(dp(1f));
        mPaint.setColor(Color.GRAY);
        if (mAxisLeft.isEnabled() && mAxisLeft.isDrawGridLinesEnabled()) {
            for (float v : yLabels) {
                c.drawLine(mContent.left, yPx(v), mContent.right, yPx(v), mPaint);
            }
        }
        if (mXAxis.isEnabled() && mXAxis.isDrawGridLinesEnabled()) {
            for (int i = mFirstX; i < xCount && isVisibleX(i); i++) {
                if (i % modulus == 0) {
                    c.drawLine(xPx(i), mContent.top, xPx(i), mContent.bottom, mPaint);
                }
            }
        }
        if (mXAxis.isEnabled()) {
            float ay = xTop ? mContent.top : mContent.bottom;
            c.drawLine(mContent.left, ay, mContent.right, ay, mPaint);
        }
        if (mAxisLeft.isEnabled()) {
            c.drawLine(mContent.left, mContent.top, mContent.left, mContent.bottom, mPaint);
        }
        if (mDrawBorders) {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(mBorderColor);
            c.drawRect(mContent, mPaint);
            mPaint.setStyle(Paint.Style.FILL);
        }

        // data, clipped to the content area; value labels are not clipped
        c.save();
        c.clipRect(mContent);
        drawData(c);
        c.restore();
        // Labels are drawn for every visible entry; MPAndroidChart skips them when value drawing
        // is off for a data set or when more entries are visible than the chart's maximum visible
        // count.
        drawValues(c);

        // x labels from the data's x values
        if (mXAxis.isEnabled()) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(mXAxis.getTextColor());
            mPaint.setTextSize(dp(mXAxis.getTextSize()));
            mPaint.setTextAlign(Paint.Align.CENTER);
            float ly = xTop ? mContent.top - dp(mXAxis.getYOffset()) - mPaint.descent()
                    : mContent.bottom + dp(mXAxis.getYOffset()) - mPaint.ascent();
            for (int i = mFirstX; i < xCount && isVisibleX(i); i++) {
                if (i % modulus == 0 && xVals.get(i) != null) {
                    c.drawText(xVals.get(i), xPx(i), ly, mPaint);
                }
            }
        }

        // y labels through the axis formatter
        if (mAxisLeft.isEnabled()) {
            mPaint.setColor(mAxisLeft.getTextColor());
            mPaint.setTextSize(dp(mAxisLeft.getTextSize()));
            mPaint.setTextAlign(Paint.Align.RIGHT);
            float half = (mPaint.descent() + mPaint.ascent()) / 2f;
            for (int i = 0; i < yLabels.length; i++) {
                c.drawText(yTexts[i], mContent.left - dp(mAxisLeft.getXOffset()),
                        yPx(yLabels[i]) - half + dp(mAxisLeft.getYOffset()), mPaint);
            }
        }

        if (mDescription.length() > 0) {
            mPaint.setColor(Color.BLACK);
            mPaint.setTextSize(dp(9f));
            mPaint.setTextAlign(Paint.Align.RIGHT);
            c.drawText(mDescription, mContent.right - dp(4f), mContent.bottom - dp(4f), mPaint);
        }
    }

    /** A horizontal drag moves the visible window when touch and drag are enabled. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled) {
            return false;
        }
        // Taps do nothing here; MPAndroidChart highlights the tapped value by default.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                mDownFirstX = mFirstX;
                mDragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - mDownX;
                if (!mDragging && mDragEnabled && mUnitPx > 0f && mMaxFirstX > 0
                        && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(event.getY() - mDownY)) {
                    mDragging = true;
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                if (mDragging) {
                    // The window moves in whole x units and stops when the finger lifts;
                    // MPAndroidChart scrolls by pixels and keeps moving after a fling.
                    int first = mDownFirstX - Math.round(dx / mUnitPx);
                    first = Math.max(0, Math.min(first, mMaxFirstX));
                    if (first != mFirstX) {
                        mFirstX = first;
                        invalidate();
                    }
                }
                return true;
            default:
                return true;
        }
    }
}
