/*
 * Draws a pale circle, then a blue water area clipped to that circle whose top follows a sine wave
 * at a height set by progress, then the percentage text centered on top. setProgress clamps the
 * value and redraws; onDraw rebuilds both paths on every frame from the current size.
 */
package com.quamevo.hyyunadmin.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 水波进度球：圆内按百分比填充水位（水面为正弦波），中间显示百分比
 */
public class WaveProgressView extends View {

    private int progress;

    private Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path circlePath = new Path();
    private Path wavePath = new Path();

    public WaveProgressView(Context context) {
        this(context, null);
    }

    public WaveProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        bgPaint.setColor(Color.parseColor("#E3F2FD"));
        wavePaint.setColor(Color.parseColor("#1E88E5"));
        textPaint.setColor(Color.parseColor("#343434"));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * 设置进度（百分比），超出 0~100 的按边界处理
     */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth(), h = getHeight();
        float r = Math.min(w, h) / 2f;
        if (r <= 0) {
            return;
        }
        float cx = w / 2f, cy = h / 2f;
        canvas.drawCircle(cx, cy, r, bgPaint);

        // 水面高度：底部 cy + r，顶部 cy - r
        float level = cy + r - 2 * r * progress / 100f;
        // With r = 100 and cy = 100, progress 25 puts the level above at 200 − 2 × 100 × 25 / 100
        // = 150. A ripple of r/12 appears only strictly between 0 and 100, so empty and full balls
        // have a flat surface.
        float amp = progress > 0 && progress < 100 ? r / 12f : 0;
        wavePath.reset();
        wavePath.moveTo(cx - r, cy + r);
        for (float x = cx - r; x <= cx + r; x += 2) {
            // The phase runs from 0 at the left edge to 3π at the right, which is one and a half
            // sine periods across the diameter, sampled every 2 px.
            float y = level + amp * (float) Math.sin((x - cx + r) / (2 * r) * 2 * Math.PI * 1.5);
            wavePath.lineTo(x, y);
        }
        // Closing down the right side and back along the bottom makes the fill cover everything
        // below the surface.
        wavePath.lineTo(cx + r, cy + r);
        wavePath.close();

        circlePath.reset();
        circlePath.addCircle(cx, cy, r, Path.Direction.CW);
        int save = canvas.save();
        canvas.clipPath(circlePath);
        canvas.drawPath(wavePath, wavePaint);
        canvas.restoreToCount(save);

        textPaint.setTextSize(r / 2.5f);
        // Moving the baseline by half of ascent plus descent centers the text vertically on cy.
        // The text size scales with r: 40 px for r = 100.
        float ty = cy - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(progress + "%", cx, ty, textPaint);
    }
}
