/*
 * Draws a user curve as one continuous white path that starts at the left dot, with one width / 80
 * step per value and heights clamped to ±(yMax + yAddition). When animation is on, a dash effect
 * reveals only the leading fraction of the path set by setPercentage, which also triggers the
 * redraw. setData and setIsAnimate only store values.
 */
package com.eldevik.process1sport.page02plansport.greatview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PathMeasure;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

@SuppressLint("ViewConstructor")
public class GreatLinechartView3 extends View {
    private ArrayList<Float> userArray;  // Y轴有效值
    private Paint mPaint;
    private float circleRadius;  // 小圆圈半径
    private Path mPath;// 画笔路径
    private int userColor;  // 用户画线的颜色
    private int mTotalProgress = 100;
    /**
     * Fraction of the path shown while animating, from 0 to 1; changed only through setPercentage.
     */
    private float Progress = 0;
    /**
     * Recomputed from the path on every animated draw.
     */
    private float mPathLength = 0;
    private boolean isAnimate;
    private float yMax;
    private float yAddition;


    public GreatLinechartView3(Context context, AttributeSet attrs) {
        super(context, attrs);
        userArray = new ArrayList<Float>();
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setColor(Color.WHITE);
        mPaint.setStrokeWidth(2);
        mPaint.setAntiAlias(true);
        mPath = new Path();
        circleRadius = 12;
        userColor = Color.rgb(255, 255, 255);
        yMax = 1.2f;
        yAddition = 0.05f;
    }

    public void setData(ArrayList<Float> userArray) {
        this.userArray = userArray;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float density = this.getWidth(); // X轴方向宽度
        float densityY = this.getHeight(); // Y轴方向宽度

        /*
         * x轴分成80个小单元, Y轴范围为 +- yMax
         */
        float cellX = density / 80;
        float cellY = densityY / (yMax * 2);
        float tempX = 0;
        float tempY = 0;

        // 绘制用户自定义线
        if (userArray != null && userArray.size() != 0) {
            // mPaint.reset also drops the dash effect from a previous frame, so turning animation
            // off takes effect on the next draw.
            mPath.reset();  // 必须重置
            mPaint.reset(); // 清除之前的画笔设置
            mPaint.setColor(userColor);
            // 画实线
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(4);
            mPaint.setAntiAlias(true);
            tempX = 0 + circleRadius;
            tempY = 0 + densityY / 2;
            mPath.moveTo(tempX, tempY);
            // i is incremented before use, so the first value lands one cell right of the dot;
            // with width 400 it sits at x = 5 + 12 = 17.
            int i = 0;
            for (Float y : userArray) {
                i++;
                Float x = i * cellX + circleRadius;
                if (y > yMax + yAddition) {
                    y = yMax + yAddition;
                }else if (y < -(yMax + yAddition)){
                    y = -(yMax + yAddition);
                }
                y = (densityY / 2) + (-y * cellY);
                // Each control point is the midpoint of the previous and current points, so every
                // quad is a straight segment between them.
                mPath.quadTo((x + tempX) / 2, (y + tempY) / 2, x, y);
                tempX = x;
                tempY = y;
            }

            if (isAnimate) {
                // The dash pattern is one path length on and one off, and the phase L - L *
                // Progress shifts it so only the first Progress share is on. For length 200 and
                // Progress 0.25 the phase is 150, which shows the first 50 px; Progress 0 shows
                // nothing and 1 shows the whole path.
                PathMeasure pm = new PathMeasure(mPath, false);
                mPathLength = pm.getLength();
                PathEffect effect = new DashPathEffect(new float[]{mPathLength,
                        mPathLength}, mPathLength
                        - (mPathLength * Progress));
                mPaint.setPathEffect(effect);
                // The padding translate applies only while animating and also moves the dot drawn
                // afterwards.
                canvas.translate(getPaddingLeft(), getPaddingTop());
            }
            canvas.drawPath(mPath, mPaint);// 画经过路径
        }
        mPath.reset();
        mPaint.setColor(Color.WHITE);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(2);
        canvas.drawCircle(circleRadius, densityY / 2, circleRadius, mPaint);
        canvas.drawPath(mPath, mPaint);

    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
    }

    public void setPercentage(float percentage) {
        // Values outside 0 to 1 throw IllegalArgumentException and leave Progress unchanged.
        if (percentage < 0.0f || percentage > 1.0f) {
            throw new IllegalArgumentException("setPercentage not between 0.0f and 1.0f");
        }
        Progress = percentage;
        invalidate();
    }

    public void setIsAnimate(boolean isAnimate) {
        this.isAnimate = isAnimate;
    }
}
