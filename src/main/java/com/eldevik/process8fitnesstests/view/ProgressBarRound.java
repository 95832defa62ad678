package com.eldevik.process8fitnesstests.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.eldevik.strength.R;

/**
 * A ring with an arc for progress out of max, and the percentage in its middle. Attributes of the
 * RoundProgressBar styleable set the colours, the ring width, max and whether the text shows.
 */
public class ProgressBarRound extends View {
    private Paint paint;
    private int roundColor;
    private int roundProgressColor;
    private float roundWidth;
    private int max;
    private boolean textIsDisplayable;
    private int progress;

    public ProgressBarRound(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        paint.setAntiAlias(true);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
        roundColor = a.getColor(R.styleable.RoundProgressBar_roundColor, Color.parseColor("#335C96FF"));
        roundProgressColor = a.getColor(R.styleable.RoundProgressBar_roundProgressColor, Color.parseColor("#5C96FF"));
        roundWidth = a.getDimension(R.styleable.RoundProgressBar_roundWidth, 10);
        max = a.getInteger(R.styleable.RoundProgressBar_max, 100);
        textIsDisplayable = a.getBoolean(R.styleable.RoundProgressBar_textIsDisplayable, true);
        a.recycle();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = Math.min(getWidth(), getHeight()) / 2f - roundWidth / 2;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(roundWidth);
        paint.setColor(roundColor);
        canvas.drawCircle(cx, cy, radius, paint);
        paint.setColor(roundProgressColor);
        RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        canvas.drawArc(oval, -90, 360f * progress / max, false, paint);
        if (textIsDisplayable) {
            String text = progress * 100 / max + "%";
            paint.setStyle(Paint.Style.FILL);
            paint.setStrokeWidth(0);
            paint.setTextSize(radius / 2);
            canvas.drawText(text, cx - paint.measureText(text) / 2, cy + radius / 6, paint);
        }
    }
}
