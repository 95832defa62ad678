/*
 * Plots a window of 514 heart-rate samples across the view's width as one path. Zero sits on the
 * vertical midline, and each sample is scaled down by 3 before being drawn upward from there.
 * setHeartRateArray swaps in the caller's array, and the next onDraw replots it.
 */
package com.eldevik.process7newsport.page00newplansport;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.View;

public class HeartRateLineView extends View {

    private SurfaceHolder sh = null;
    /**
     * Vertical span in sample units. Each unit is height / 1.2 pixels, and the midline is at 0.6
     * units.
     */
    private static float wholeY=1.2f;
    /**
     * onDraw reads 514 entries, so any array set here needs at least that many.
     */
    private float[] heartRateArray = new float[514];

    private int lineColor = Color.rgb(255, 59, 35);

    private Paint mPaint = new Paint();
    private Path mPath = new Path();

    private boolean mbLoop;

    public HeartRateLineView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public void setHeartRateArray(float[] aHeartRateArray){
        heartRateArray = aHeartRateArray;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // A null array leaves the view blank.
        if (heartRateArray == null){
            return;
        }

        mPath.reset();
        float beforeHeartRateX = 0.0f;
        float beforeHeartRateY = 0.0f;

        float wholeViewHeight = this.getHeight();
        // 513 gaps between points. Each step moves x by width / 513.
        float averageRateX = this.getWidth() / 513.0f;
        float averageRateY = wholeViewHeight / (wholeY);

        // The path starts on the midline at x = 0.
        beforeHeartRateY = averageRateY * (wholeY/2.0f);

        for (int i = 0; i < 514; i++){

            float currentHeartRateX = beforeHeartRateX + averageRateX;
            // A sample of 0 lands on the midline. For example, at height 120 a unit is 100 px, so
            // a sample of 0.6 sits at 100 × (0.6 − 0.2) = 40 px from the top.
            float currentHeartRateY = averageRateY * ((wholeY/2.0f) - heartRateArray[i]/3.0f);

            mPaint.setColor(lineColor);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(2.0f);

            mPath.moveTo(beforeHeartRateX , beforeHeartRateY);
            // The control point is the midpoint of each piece, so every piece renders as a
            // straight segment from the previous point.
            mPath.quadTo((beforeHeartRateX + currentHeartRateX) / 2, (beforeHeartRateY + currentHeartRateY) / 2, currentHeartRateX, currentHeartRateY);
            beforeHeartRateX = currentHeartRateX;
            beforeHeartRateY = currentHeartRateY;
        }

        canvas.drawPath(mPath,mPaint);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

    }

}
