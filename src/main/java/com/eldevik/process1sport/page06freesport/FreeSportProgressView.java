/*
 * Draws a horizontal progress bar split into allNum equal segments between two blank margins,
 * filling the first nowNum segments in the pass color and the rest in the normal color. setData or
 * setnowNum store the counts, and onDraw lays out the segments from the view's current size and
 * hands each one to drawRect with a corner style. getPauseButtonX reuses the width cached by the
 * last onDraw to place a pause button at the end of the filled part. Nothing in this class
 * requests a redraw, so new counts appear only at the next onDraw.
 */
package com.eldevik.process1sport.page06freesport;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.eldevik.strength.WecoachLog;

/**
 * 自由运动进度条 两端留白 分段绘制，首尾两段带圆角
 * 获取暂停按钮位置用于定位
 *
 */
public class FreeSportProgressView extends View{
    private final static String TAG = "FreeSportProgress";

    /**
     * Corner radius, in pixels, for the rounded ends; it is also the width of the patch drawRect
     * paints to square off the inner corners.
     */
    private static float _radius = 10;
    private static int _passColor = Color.argb(255, 10, 164, 250);
    private static int _normalColor = Color.argb(255, 200, 201, 202);

    /**
     * Width seen by the last onDraw; getPauseButtonX reads it, so before the first draw it works
     * with this initial value.
     */
    private float atotalWidth = 1419;

    private int allNum = 10;

    private int nowNum = 10;

    private Paint mPaint;

    /**
     * Blank margin left at each end of the bar; it is static and public, so every instance shares
     * it.
     */
    public static float _bigBlankWidth = 50;


    public FreeSportProgressView(Context context, AttributeSet set) {
        super(context, set);

        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setColor(Color.WHITE);
        mPaint.setStrokeWidth(2);
        mPaint.setAntiAlias(true);
    }

    public void setData(int allNum,int nowNum){
        this.allNum = allNum;
        this.nowNum = nowNum;
    }

    public void setnowNum(int nowNum){
        this.nowNum = nowNum;
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Nothing is drawn when allNum is zero or negative, which would divide by zero below, or
        // when nowNum exceeds allNum.
        if (allNum >= nowNum && allNum > 0){
            int totalWidth = getWidth();
            atotalWidth = totalWidth;
            int totalHeight = getHeight();

            // Example: width 1000 with 50 px margins and allNum 10 gives (1000 - 100) / 10 = 90 px
            // per segment, the first starting at x = 50.
            float segmentWidth = (totalWidth - _bigBlankWidth*2)/allNum;
            WecoachLog.w(TAG, segmentWidth + "");

            float startx = _bigBlankWidth;
            for (int i=0;i<allNum;i++){
                // Segment 0 gets style 1 (left end rounded), the last segment gets style 2 and the
                // rest get style 0. With allNum 1 only this branch runs, so the single segment is
                // rounded on the left only. Segment i is filled when i < nowNum.
                if (i == 0){
                    if (i <= nowNum - 1){
                        drawRect(canvas,1,1,startx,0,
                                startx + segmentWidth,totalHeight);
                    } else {
                        drawRect(canvas,0,1,startx,0,
                                startx + segmentWidth,totalHeight);
                    }
                    startx = startx + segmentWidth;
                } else if (i == allNum - 1){
                    if (i <= nowNum - 1){
                        drawRect(canvas,1,2,startx,0,
                                startx + segmentWidth,totalHeight);
                    } else {
                        drawRect(canvas,0,2,startx,0,
                                startx + segmentWidth,totalHeight);
                    }
                    startx = startx + segmentWidth;
                } else {
                    if (i <= nowNum - 1){
                        drawRect(canvas,1,0,startx,0,
                                startx + segmentWidth,totalHeight);
                    } else {
                        drawRect(canvas,0,0,startx,0,
                                startx + segmentWidth,totalHeight);
                    }
                    startx = startx + segmentWidth;
                }
            }

        }

    }

    /**
     * 绘制成功和未完成的矩形
     */
    private void drawRect(Canvas canvas,int isPass,int state,
                          float startx,float starty,float finishx,float finishy){

        // Any nonzero isPass selects the pass color.
        if (isPass != 0){
            mPaint.setColor(_passColor);
        } else {
            mPaint.setColor(_normalColor);
        }
        if (state == 0){
            /* 绘制矩形,不带圆角 */
            RectF rect = new RectF(startx, starty, finishx, finishy);
            canvas.drawRect(rect, mPaint);
        } else if (state == 1){
            /* 绘制左圆角和中间的补缺矩形 */
            RectF rect = new RectF(startx, starty, finishx, finishy);
            canvas.drawRoundRect(rect, _radius, _radius, mPaint);
            // Paints over the right-hand rounded corners with a plain rectangle, so only the left
            // end stays rounded.
            rect = new RectF(startx + _radius, starty, finishx, finishy);
            canvas.drawRect(rect, mPaint);
        } else if (state == 2){
            /* 绘制右圆角和中间的补缺矩形 */
            RectF rect = new RectF(startx, starty, finishx, finishy);
            canvas.drawRoundRect(rect, _radius, _radius, mPaint);
            // The same step mirrored: it stops one radius short of the right edge and squares off
            // the left corners.
            rect = new RectF(startx, starty, finishx - _radius, finishy);
            canvas.drawRect(rect, mPaint);
        } else if (state == 3){
            /* 绘制圆角 */
            RectF rect = new RectF(startx, starty, finishx, finishy);
            canvas.drawRoundRect(rect, _radius, _radius, mPaint);
        }
    }
    /**
     * Centers a button PWidth wide on the end of the filled part, using the width cached in
     * atotalWidth. Example: with the 90 px segments above, nowNum 3 and PWidth 40, x = 3 * 90 + 50
     * - 20 = 300.
     */
    public float getPauseButtonX(float totalWidth,int PWidth){
        float segmentWidth = (atotalWidth - _bigBlankWidth*2)/allNum;
        float x1 = nowNum*segmentWidth;
        float x = x1 + _bigBlankWidth - PWidth/2.0f;
        WecoachLog.w(TAG, x1 + " " + _bigBlankWidth + " " + (PWidth/2.0f));
        return x;
    }
}
