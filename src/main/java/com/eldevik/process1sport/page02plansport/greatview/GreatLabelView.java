/*
 * Paints a number on a dark rounded badge, green after setRight(true) and red otherwise, truncated
 * to a few characters according to its magnitude. Values above 8000 show no text. The setters only
 * store values, so a change shows only after the caller triggers a redraw.
 */
package com.eldevik.process1sport.page02plansport.greatview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.eldevik.strength.R;

public class GreatLabelView extends View {
    private Paint mPaint = new Paint();
    private int rightTextColor = Color.rgb(0, 219, 128);
    private int errorTextColor = Color.rgb(255, 59, 35);
    private int backgroundColor;
    private float textFloat;
    boolean isRight;

    /*
      设置显示的数值
     */
    public void setTextFloat(float textFloat) {
        this.textFloat = textFloat;
    }

    public void setRight(boolean isRight) {
        this.isRight = isRight;
    }

    /*
      Great的标志 为颜色
     */
    public GreatLabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray mArray = context.obtainStyledAttributes(attrs, R.styleable.GreatLabelView);
        mArray.recycle();
        backgroundColor = Color.rgb(30, 48, 76);
        textFloat = 0;
        isRight = false;
    }

    @SuppressLint({"DrawAllocation", "DefaultLocale"})
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float x = getWidth();
        float y = getHeight();
        // The outline uses the background color, so it blends into the fill painted by drawColor.
        // Above 8000 the style switches to FILL, which covers the same area in the same color.
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth((float) 4);
        mPaint.setColor(backgroundColor);
        mPaint.setAntiAlias(true);

        canvas.drawColor(backgroundColor);//背景颜色

        if (textFloat > 8000) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(backgroundColor);
        }
        RectF oval3 = new RectF(0, 0, x, y);
        float round = 20;
        canvas.drawRoundRect(oval3, round, round, mPaint);

        mPaint.setStrokeWidth((float) 2);
        mPaint.setStyle(Paint.Style.FILL);
        // isRight chooses the text color; above 8000 the color is reset to white while the text
        // itself is emptied.
        if (isRight) {
            mPaint.setColor(rightTextColor);
        } else {
            mPaint.setColor(errorTextColor);
        }
        mPaint.setAntiAlias(true);
        mPaint.setTextSize((float) 50.0);

        // "%3f" gives six decimals, so the string always has at least 8 characters and the
        // substrings cannot fail for non-negative values. Two characters are kept for 10 to 99,
        // four from 1000, three otherwise. Example: 5.5 becomes "5.5" and 42.7 becomes "42".
        String textStr = String.format("%3f", textFloat);
        if (textFloat > 9.99f && textFloat < 99.99f) {
            textStr = textStr.substring(0, 2);
        } else if (textFloat >= 1000) {
            textStr = textStr.substring(0, 4);
        } else {
            textStr = textStr.substring(0, 3);
        }
        if (textFloat > 8000) {
            textStr = "";
            mPaint.setColor(Color.WHITE);
        }
        // The text starts 22 px left of 40% of the width, with its baseline at two thirds of the
        // height; a 200 by 90 view puts it at (58, 60).
        canvas.drawText(textStr, x * 40 / 100 - 22, y * 2 / 3, mPaint);
    }
}
