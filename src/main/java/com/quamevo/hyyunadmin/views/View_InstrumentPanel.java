/*
 * Draws a half-circle gauge: a colored arc whose sweep is mBigData as a share of MAX_Number times
 * 180 degrees, the rest of the half circle in a second color, a filled triangular pointer turned
 * by the same angle about the bottom centre, and labels for 0, half the maximum and the maximum.
 * Sizes, colors and the maximum come from XML attributes with resource defaults when the view is
 * built. onMeasure fixes mWidth and mHeight, and onDraw recomputes everything from the fields on
 * each pass. The setters store a value and call invalidate so the next onDraw shows it.
 */
package com.quamevo.hyyunadmin.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.quamevo.hyyunadmin.R;
import com.quamevo.hyyunadmin.utils.DimenUtils;

public class View_InstrumentPanel extends View {
    /**
     * 仪表盘宽
     */
    private int mWidth;
    /**
     * 仪表盘高
     */
    private int mHeight;
    /**
     * 小圆半径
     */
    private int mSmallR;
    /**
     * 大圆半径
     */
    private int mBigR;
    /**
     * 大小圆之间的距离
     */
    private int mDistance;
    /**
     * Rebuilt at the start of every onDraw and then retargeted for arc, pointer and text in turn,
     * so its settings never carry over between frames.
     */
    private Paint paint;
    /**
     * Stroke width in pixels for the arc; it also insets the arc bounds, the pointer tip and the
     * label positions.
     */
    private int mStrokeWidth;
    /**
     * 表示给定的最大值
     */
    private float MAX_Number;

    /**
     * 中间值
     */
    private float MID_Number;
    /**
     * Color of the filled part of the arc; the unfilled part uses a fixed color set in onDraw.
     */
    private int mBigColor;
    private int mSmallColor;
    private int mTextColor;
    /**
     * 文字大小
     */
    private int mTextSize;


    /**
     * 文字距离表盘距离
     */
    private int mDistanceToText;

    public float getMAX_Number() {
        return MAX_Number;
    }

    /**
     * Changing the maximum also changes the middle label, since onDraw halves it on each pass;
     * invalidate requests that redraw.
     */
    public void setMAX_Number(float MAX_Number) {
        this.MAX_Number = MAX_Number;
        invalidate();
    }

    public float getmBigData() {
        return mBigData;
    }

    /**
     * Drives the arc and pointer: with MAX_Number 2 and a value of 1, onDraw gets 50 percent and a
     * sweep of 90 degrees.
     */
    public void setmBigData(float mBigData) {
        this.mBigData = mBigData;
        invalidate();
    }

    public float getmSmallData() {
        return mSmallData;
    }

    public void setmSmallData(float mSmallData) {
        this.mSmallData = mSmallData;
        invalidate();
    }

    /**
     * 区域值
     */
    private float mBigData;
    private float mSmallData;
    /**
     * Share of MAX_Number reached by mBigData, in percent, recomputed in onDraw.
     */
    private float mBigPercent;
    private float mSmallPercent;

    private Context mContext;

    /**
     * Height in pixels of the pointer's base; integer division makes each half 7, so the base
     * spans 14 pixels.
     */
    private int mPointer_h = 15;

    public View_InstrumentPanel(Context context) {
        this(context, null);
    }

    public View_InstrumentPanel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public View_InstrumentPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // Attributes come from the View_InstrumentPanel styleable with R.style.AppTheme as the
        // default style resource; each read below supplies its own fallback.
        TypedArray typedArray = mContext.obtainStyledAttributes(attrs, R.styleable.View_InstrumentPanel, defStyleAttr, R.style.AppTheme);
        mBigR = typedArray.getDimensionPixelSize(R.styleable.View_InstrumentPanel_bigRadius, getResources().getDimensionPixelSize(R.dimen.x219));
        mSmallR = typedArray.getDimensionPixelSize(R.styleable.View_InstrumentPanel_smallRadius, getResources().getDimensionPixelSize(R.dimen.x181));
        // Gap between the two radii, used only as an extra inset for the pointer tip and the
        // labels.
        mDistance = mBigR - mSmallR;
        mStrokeWidth = typedArray.getDimensionPixelSize(R.styleable.View_InstrumentPanel_strokeWidth, getResources().getDimensionPixelSize(R.dimen.x20));
        MAX_Number = typedArray.getFloat(R.styleable.View_InstrumentPanel_maxNumber, 2f);
        mBigColor = typedArray.getColor(R.styleable.View_InstrumentPanel_bigColor, Color.parseColor("#ee5600"));
        mSmallColor = typedArray.getColor(R.styleable.View_InstrumentPanel_smallColor, Color.parseColor("#119dff"));
        mTextColor = typedArray.getColor(R.styleable.View_InstrumentPanel_textColor, Color.parseColor("#ffffff"));
        // Unlike the other dimensions, the fallback text size is a raw 14 pixels, not a dimension
        // resource.
        mTextSize = typedArray.getDimensionPixelSize(R.styleable.View_InstrumentPanel_textSize, 14);
        mDistanceToText = typedArray.getDimensionPixelSize(R.styleable.View_InstrumentPanel_textDistance, getResources().getDimensionPixelSize(R.dimen.x40));
        // Releases the TypedArray; no attribute may be read from it after this.
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widethMode = MeasureSpec.getMode(widthMeasureSpec);
        int widethSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // Only an exact spec is honoured; AT_MOST and UNSPECIFIED both fall back to the x464 and
        // y232 dimension resources, whatever limit AT_MOST gives.
        if (widethMode == MeasureSpec.EXACTLY) {
            mWidth = widethSize;
        } else {
            mWidth = getResources().getDimensionPixelSize(R.dimen.x464);
        }
        if (heightMode == MeasureSpec.EXACTLY) {
            mHeight = heightSize;
        } else {
            mHeight = getResources().getDimensionPixelSize(R.dimen.y232);
        }
        setMeasuredDimension(mWidth, mHeight);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onDraw(Canvas canvas) {
        // Recomputed each draw so the middle label follows the latest MAX_Number.
        MID_Number = MAX_Number / 2;
        paint = new Paint();
        paint.setColor(mBigColor);
        paint.setStrokeWidth(mStrokeWidth);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        mBigPercent = (mBigData * 100) / MAX_Number;
        // The cast truncates: a value of 1 against a maximum of 7 gives about 14.29 percent and
        // 25.7 degrees, drawn as 25. Values above MAX_Number give sweeps beyond 180.
        int sweep_1 = (int) ((mBigPercent / 100) * 180);
        // The bounds form a square taken from mWidth alone, so the oval is a circle; starting at
        // 180 degrees, the sweep runs clockwise from the left edge over the top.
        canvas.drawArc(new RectF(mStrokeWidth / 2, mStrokeWidth / 2, mWidth - mStrokeWidth, mWidth - mStrokeWidth), 180, sweep_1, false, paint);
        paint.setColor(Color.parseColor("#0a00d2ff"));
        // Starts where the first arc ends and covers the remaining 180 - sweep_1 degrees, so the
        // two arcs together fill the half circle.
        canvas.drawArc(new RectF(mStrokeWidth / 2, mStrokeWidth / 2, mWidth - mStrokeWidth, mWidth - mStrokeWidth), 180 + sweep_1, 180 - sweep_1, false, paint);

        /**
         * 画指针
         */
        paint.setColor(Color.parseColor("#ffffff"));
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(1);
        Path path = new Path();
        // The pointer is built pointing left along the bottom edge, then the canvas is turned by
        // sweep_1 degrees about the bottom centre, so a sweep of 90 points it straight up; the
        // matching rotate after drawing undoes this before the labels.
        canvas.rotate(sweep_1, mWidth / 2, mHeight);
        // Tip sits inside the arc, half the stroke plus the radius gap plus a further 70 pixels
        // from the left edge; the base lies at the horizontal centre.
        path.moveTo(mStrokeWidth / 2 + mDistance + 70, mHeight);
        path.lineTo(mWidth / 2, mHeight - mPointer_h / 2);
        path.lineTo(mWidth / 2, mHeight + mPointer_h / 2);
        path.close();
        canvas.drawPath(path, paint);
        canvas.rotate(-sweep_1, mWidth / 2, mHeight);

        paint.setColor(mTextColor);
        paint.setTextSize(mTextSize);
        paint.setStrokeWidth(1);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setTextAlign(Paint.Align.LEFT);
        // Left-aligned 0 at the start of the scale, inset past the stroke, the radius gap and
        // mDistanceToText, with its baseline 5 pixels above the bottom.
        canvas.drawText("0", mStrokeWidth + mDistance + mDistanceToText, mHeight - 5, paint);
        canvas.save();

        paint.setTextAlign(Paint.Align.CENTER);
        // Distance from the horizontal centre to where the 0 and max labels sit, reused as a
        // height so the middle label lands near the top of the scale.
        int r = mWidth / 2 - (mStrokeWidth + mDistance + mDistanceToText);


        // Concatenation prints the float form, so a maximum of 2 shows 1.0; the label is placed r
        // above the bottom, then moved down by 20 dp.
        canvas.drawText(MID_Number + "", mWidth / 2, mHeight - r + DimenUtils.dpToPx(mContext, 20), paint);
        canvas.save();

        paint.setTextAlign(Paint.Align.RIGHT);
        // Right-aligned, mirroring the 0 label from the right edge; a maximum of 2 shows as 2.0.
        canvas.drawText(MAX_Number + "", mWidth - (mStrokeWidth + mDistance + mDistanceToText), mHeight - 5, paint);
    }
}
