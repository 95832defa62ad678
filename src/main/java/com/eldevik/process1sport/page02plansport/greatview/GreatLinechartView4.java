/*
 * Draws one line chart of float values as a chain of segments that starts from a white dot at the
 * left middle, with each value plotted above or below the vertical center. setData supplies the
 * list, setIsAnimate chooses whether onDraw shows only part of the curve, and setPercentage sets
 * that part and redraws. An animator stepping percentage from 0 to 1 therefore reveals the line
 * from left to right. The Paint and Path are reused across draws and reset at the start of each
 * one.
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
public class GreatLinechartView4 extends View {

    ////////////////////////////////////////////////////////////////////////
    //
    // 初始化参数
    //
    ////////////////////////////////////////////////////////////////////////

    private float circleRadius;  //圆点半径

    /**
     * Held by reference and may be null or empty, in which case onDraw draws only the start dot.
     */
    private ArrayList<Float> userArray; //数据
    private Paint mPaint;  // 画笔属性集合
    private Path mPath;
    private float yAddition; // Margin added to both ends of the clamping range

    private float yMax;
    private int userColor;
    private boolean isAnimate; // 是否为动画
    private float Progress = 0.0f; // 路径绘制进度（0~1）
    private float mPathLength = 0.0f; // 路径长度


    ////////////////////////////////////////////////////////////////////////
    //
    // 构造函数
    //
    ////////////////////////////////////////////////////////////////////////

    public GreatLinechartView4(Context context, AttributeSet attrs) {
        super(context, attrs);

        userArray = new ArrayList<>();

        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.STROKE); // Set the paint to not fill in
        mPaint.setStrokeCap(Paint.Cap.ROUND); // Set the cap type
        mPaint.setColor(Color.WHITE);
        mPaint.setStrokeWidth(2);
        mPaint.setAntiAlias(true);
        mPath = new Path();
        circleRadius = 12.0f;
        userColor = Color.rgb(255,255,255);
        yMax = 12.0f;
        yAddition = 0.2f;
    }
    /**
     * Does not invalidate, so callers redraw afterwards.
     */
    public void setData(ArrayList<Float> userArray)
	{
		this.userArray = userArray;
	}



    ////////////////////////////////////////////////////////////////////////
    //
    // 绘图
    //
    ////////////////////////////////////////////////////////////////////////

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth();
        float height = getHeight();

		//Calculate data distances
        float cellX = width/80.0f;
        float yCell = height/(2.f * yMax);

        if(userArray!=null&&userArray.size()!=0) {
            mPath.reset();
            // Resetting clears any dash effect left from an animated draw, so a later non-animated
            // draw shows the whole line.
            mPaint.reset();
            mPaint.setColor(userColor);
            mPaint.setStyle(Paint.Style.STROKE); // Set the paint to not fill in
            mPaint.setStrokeWidth(4);
            mPaint.setAntiAlias(true);

            float preX = circleRadius + 0;
            float preY = height/2.0f + 0;
            mPath.moveTo(preX, preY);
            Float x;
            Float y = 0.0f;
            Float controlX, controlY;
            int i;

            for (i = 0; i < userArray.size(); i++) {
                // The first point sits one cell to the right of the start dot
                x= (i + 1) * cellX + circleRadius;
                y = userArray.get(i);

                // Values beyond ±(yMax+yAddition), that is ±12.2, are clamped, so the curve can
                // pass the frame edge by at most 0.2 cells.
                if(y>yMax+yAddition){
                    y = yMax+yAddition;
                }else if(y<-(yMax+yAddition)){
                    y = -(yMax+yAddition);
                }

                // Positive values go up: with height 240 and yCell 10, value 5 maps to 120 - 50 =
                // 70.
                y = height/2.0f + -y * yCell;
                // The control point is the midpoint of the segment, so each quadTo draws a
                // straight segment.
                controlX = (x + preX) / 2;
                controlY = (y + preY) / 2;
                mPath.quadTo(controlX, controlY, x, y);
                preX = x;
                preY = y;
            }

            if (isAnimate) {
                PathMeasure measure;
                measure = new PathMeasure(mPath, false);
                mPathLength = measure.getLength();
                // The dash and the gap are both one path length L, and the phase L·(1−Progress)
                // leaves only the first Progress·L of the path visible: nothing at 0 and all of it
                // at 1.
                PathEffect pathEffect = new DashPathEffect(new float[]{mPathLength,
                        mPathLength}, mPathLength - (mPathLength * Progress));
                mPaint.setPathEffect(pathEffect);
                // This translation stays in effect for the start dot drawn below.
                canvas.translate(getPaddingLeft(), getPaddingTop());
            }

            canvas.drawPath(mPath, mPaint);
        }

        mPath.reset();
        mPaint.setColor(Color.WHITE);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(2);
        // A filled white dot at the path's start point, drawn last so it covers the line's origin.
        canvas.drawCircle(circleRadius,height/2.0f,circleRadius,mPaint);
        canvas.drawPath(mPath, mPaint);

    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
    }

    /**
     * Rejects values outside [0, 1]; an ObjectAnimator on the "percentage" property calls this
     * setter on every frame.
     */
    public void setPercentage(float percentage) {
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
