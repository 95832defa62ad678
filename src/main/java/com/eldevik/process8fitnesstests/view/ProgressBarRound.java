/*
 * Draws a pale full ring, then a darker arc over it for the progress share, then the percentage
 * centred inside. setProgress stores the value and invalidates the view, which triggers the
 * redraw.
 */
package com.eldevik.process8fitnesstests.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring with an arc for progress out of 100, and the percentage in its middle.
 */
public class ProgressBarRound extends View {
    private static final int ROUND_COLOR = 0x335C96FF;
    private static final int ROUND_PROGRESS_COLOR = 0xFF5C96FF;
    private static final float ROUND_WIDTH = 10;
    private static final int MAX = 100;

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int progress;

    public ProgressBarRound(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The radius is half the shorter side minus half the stroke, so the stroke stays inside
        // the view. For a 200×100 view that is 50 − 5 = 45.
        float radius = Math.min(getWidth(), getHeight()) / 2f - ROUND_WIDTH / 2;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ROUND_WIDTH);
        paint.setColor(ROUND_COLOR);
        canvas.drawCircle(cx, cy, radius, paint);
        paint.setColor(ROUND_PROGRESS_COLOR);
        RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        // A start angle of −90 is the top of the ring, and the arc sweeps clockwise. For example,
        // progress 25 sweeps 90°.
        canvas.drawArc(oval, -90, 360f * progress / MAX, false, paint);
        // With MAX at 100 this integer expression equals progress itself.
        String text = progress * 100 / MAX + "%";
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(0);
        paint.setTextSize(radius / 2);
        // Subtracting half the measured width centres the text horizontally. The baseline sits
        // radius/6 below the centre, which roughly centres text of size radius/2 vertically.
        canvas.drawText(text, cx - paint.measureText(text) / 2, cy + radius / 6, paint);
    }
}
