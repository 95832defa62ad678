/*
 * Draws a reference curve: a white horizontal baseline, then the values from setData as green
 * segments on a grid of 80 steps across the width and ±yMax vertically, and finally a white dot at
 * the left end. Only every other segment is painted, which gives a dashed look. setData only
 * stores the list and does not invalidate.
 */
package com.eldevik.process1sport.page02plansport.greatview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

@SuppressLint("ViewConstructor")
public class GreatLinechartView extends View {

    private ArrayList<Float> standardArray ;  // 标准线的Y值

    private Paint mPaint;// 目标，有效Paint
    private float circleRadius;  // 小圆圈半径
    private Path mPath; // 画笔路径
    private int standardColor;  // 标准路径颜色
    private int transparentColor;
    private float yMax;
    private float yAddition;


    public void setData(ArrayList<Float> standardArray) {
        this.standardArray = standardArray;
    }

    public GreatLinechartView(Context context,
                              AttributeSet attrs) {
        super(context, attrs);
        standardArray = new ArrayList<Float>();
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setColor(Color.BLACK);
        mPaint.setStrokeWidth(2);
        mPaint.setAntiAlias(true);
        mPath = new Path();
        circleRadius = 12;
        standardColor = Color.rgb(0,219,128);
        transparentColor = Color.argb(0, 0, 219, 128);
        yMax = 1.2f;
        yAddition = 0.05f;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float density = this.getWidth(); // X轴方向宽度
        float densityY = this.getHeight(); // Y轴方向宽度

        // 画背景 画一条直线!!!!!
        mPath.reset();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.WHITE);
        // The control point lies on the same horizontal line, so this draws a straight baseline
        // from twice the dot radius to the right edge.
        mPath.moveTo(circleRadius * 2, densityY / 2);
        mPath.quadTo(density / 2, densityY / 2, density, densityY / 2);
        canvas.drawPath(mPath, mPaint);// 画经过路径

        /*
         * x轴分成80个小单元, Y轴范围为 +- yMax
         */
        float cellX = density / 80;
        // cellY maps ±yMax onto the full height; with width 400 and height 120, cellX is 5 and
        // cellY is 50.
        float cellY = densityY / (yMax * 2);

        // 绘制标准线
        if (standardArray != null && standardArray.size() != 0) {
            mPath.reset();  // 必须置位
            float tempX = 0 + circleRadius;
            float tempY = 0 + densityY / 2;
            Float x = 0.0f;
            Float y = 0.0f;
            int intervalX = 1;
            for (int i = 0; i < standardArray.size();
                 i = i + intervalX) {
                y = standardArray.get(i);
                // Values are clamped to ±(yMax + yAddition) = ±1.25, so a point can sit up to 0.05
                // * cellY past the top or bottom edge; at cellY 50, a value of 2 ends at y = -2.5.
                if (y > yMax + yAddition) {
                    y = yMax + yAddition;
                }else if (y < -(yMax + yAddition)){
                    y = -(yMax + yAddition);
                }
                // Index 4 with value 0.5 lands at x = 4 * 5 + 12 = 32 and y = 60 - 25 = 35; with
                // width 400, indices from 78 on land past the right edge.
                x = i * cellX + circleRadius;
                y = (densityY / 2) + (-y * cellY);
                // A segment from the previous point to the current one is added only at even
                // indices, and odd points just become the start of the next segment. Index 0
                // starts from the dot's center. The path is not reset inside the loop, so each
                // drawPath repaints every segment added so far.
                if (i%2==0) {
                    mPaint.setColor(standardColor);
                    // 画实线
                    mPaint.setStyle(Paint.Style.STROKE);
                    mPaint.setStrokeWidth(4);
                    mPath.moveTo(tempX, tempY);
                    // The control point is the midpoint of the two ends, so each quad is a
                    // straight segment.
                    mPath.quadTo((x + tempX) / 2, (y + tempY) / 2, x, y);
                    canvas.drawPath(mPath, mPaint);// 画经过路径
                }
                tempX = x;  // 前一个点的x,y赋值
                tempY = y;
            }
        }

        mPath.reset();
        mPaint.setColor(Color.WHITE);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(2);
        // The dot is drawn last, so it sits over the start of the baseline and the first green
        // segment.
        canvas.drawCircle(circleRadius, densityY / 2, circleRadius, mPaint);
        canvas.drawPath(mPath, mPaint);


    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        
    }

}
