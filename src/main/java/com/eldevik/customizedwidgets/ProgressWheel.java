/*
 * Draws a progress ring from fields the caller sets: a filled oval, a full rim stroke and a bar
 * arc whose sweep is the progress value in degrees. Each draw rebuilds the bounds and reapplies
 * the stroke widths. Width and colour setters therefore take effect on the next redraw, while
 * setProgress asks for a redraw itself.
 */
package com.eldevik.customizedwidgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring of progress: a full rim, a filled inner circle and a bar of progress degrees (0..360)
 * clockwise from the top; the caller sets the widths and colours.
 */
public class ProgressWheel extends View {
    private int barWidth;
    private int rimWidth;
    private Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint innerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int progress = 0;

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        barPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setStyle(Paint.Style.STROKE);
    }

    public void setBarWidth(int barWidth) {
        this.barWidth = barWidth;
    }

    public void setRimWidth(int rimWidth) {
        this.rimWidth = rimWidth;
    }

    public void setBarColor(int barColor) {
        barPaint.setColor(barColor);
    }

    public void setRimColor(int rimColor) {
        rimPaint.setColor(rimColor);
    }

    public void setInnerPaintColor(String color) {
        innerPaint.setColor(Color.parseColor(color));
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Half the wider stroke keeps both strokes inside the padding; with barWidth 20 and
        // rimWidth 10 the inset is 10.
        float inset = Math.max(barWidth, rimWidth) / 2f;
        RectF bounds = new RectF(getPaddingLeft() + inset, getPaddingTop() + inset,
                getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
        // The fill comes first so the rim and then the bar are painted over it.
        canvas.drawOval(bounds, innerPaint);
        rimPaint.setStrokeWidth(rimWidth);
        canvas.drawArc(bounds, 0, 360, false, rimPaint);
        barPaint.setStrokeWidth(barWidth);
        // Starts at -90 degrees, the top; a progress of 90 sweeps clockwise to the right-hand
        // side.
        canvas.drawArc(bounds, -90, progress, false, barPaint);
    }
}
