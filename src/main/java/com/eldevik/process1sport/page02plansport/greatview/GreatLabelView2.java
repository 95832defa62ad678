/*
 * Paints a white number inside a white circle outline on a dark background. The value is truncated
 * like GreatLabelView's, and " - -" is shown for values above 8000. The setters store values
 * without invalidating.
 */
package com.eldevik.process1sport.page02plansport.greatview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class GreatLabelView2 extends View {
    private Paint mPaint = new Paint();
    private int textColor = Color.rgb(255, 255, 255);
    private int backgroundColor = Color.rgb(30, 48, 76);
    private float textFloat = 0;
    boolean isRight = false;

    public void setTextFloat(float textFloat) {
        this.textFloat = textFloat;
    }

    public void setRight(boolean isRight) {
        this.isRight = isRight;
    }

    public GreatLabelView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint({"DrawAllocation", "DefaultLocale"})
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float x = getWidth();
        float y = getHeight();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth((float) 2);
        mPaint.setColor(textColor);
        mPaint.setAntiAlias(true);

        canvas.drawColor(backgroundColor);//背景颜色

        // The radius is width / 2.1, so for width 84 it is 40, leaving 2 px on each side
        // horizontally; the height is not taken into account.
        canvas.drawCircle(x / 2, y / 2, x / 2.1f, mPaint);
        mPaint.setStrokeWidth((float) 2);
        mPaint.setStyle(Paint.Style.FILL);
        // -1 is the ARGB int for opaque white.
        mPaint.setColor(-1);
        mPaint.setAntiAlias(true);
        mPaint.setTextSize((float) 40.0);

        // Same truncation as GreatLabelView: two characters for values between 9.99 and 99.99,
        // four from 1000, three otherwise.
        String textStr = String.format("%3f", textFloat);
        if (textFloat > 9.99f && textFloat < 99.99f) {
            textStr = textStr.substring(0, 2);
        } else if (textFloat >= 1000) {
            textStr = textStr.substring(0, 4);
        } else {
            textStr = textStr.substring(0, 3);
        }
        if (textFloat > 8000) {
            textStr = " - -";
            mPaint.setColor(Color.WHITE);
        }
        // The text begins 16 px left of 40% of the width, with its baseline 5 px above two thirds
        // of the height; an 80 by 80 view gives (16, about 48.3).
        canvas.drawText(textStr, x * 40 / 100 - 16, y * 2 / 3 - 5, mPaint);
    }
}
