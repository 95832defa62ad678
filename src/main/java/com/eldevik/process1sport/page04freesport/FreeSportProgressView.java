/*
 * Draws a horizontal progress bar split into allNum equal segments between two fixed side margins.
 * The first nowNum segments are filled in the pass color and the rest in grey, with the outer ends
 * of the first and last segments rounded. getPauseButtonX reuses the width recorded by the last
 * onDraw to center a button on the boundary between filled and unfilled segments, so it relies on
 * an earlier draw for that width.
 */
package com.eldevik.process1sport.page04freesport;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.eldevik.strength.WecoachLog;

public class FreeSportProgressView extends View {

    /**
     * Margin in pixels on each side; the segments share the width left between the two margins.
     */
    public static float _bigBlankWidth = 50;  //左右留出空白的宽度

    private int allNum = 10;
    private int nowNum = 10;

    /**
     * Width seen by the last onDraw; the initial value is used only before the first draw.
     */
    private float atotalWidth = 1419;
    private static float _radius = 10;

    private Paint mPaint;
    private static int _passColor = Color.rgb(10,164,250);
    private static int _normalColor = Color.rgb(200,201,202);
    public FreeSportProgressView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        // Paint
        this.mPaint = new Paint();

        this.mPaint.setStyle(Paint.Style.FILL);
        this.mPaint.setStrokeCap(Paint.Cap.ROUND);

        mPaint.setColor(Color.WHITE);
        mPaint.setStrokeWidth(2);
        mPaint.setAntiAlias(true);


    }

    /**
     * Does not invalidate the view, so the new values appear at the next draw.
     */
    public void setData(int atotalnum,int anownum)
    {
        this.allNum = atotalnum;
        this.nowNum = anownum;

    }

    public void setnowNum(int anownum)
    {
        this.nowNum = anownum;

    }


    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn when the filled count exceeds the total or the total is not positive.
        // This also keeps the segment-width division from dividing by zero.
        if(allNum<nowNum|| allNum<=0)
        {

        }
        else
        {
            float totalWidth = getWidth();
            atotalWidth = totalWidth;
            float totalHeight = getHeight();
            // Example: a width of 1100 and 10 segments give (1100 - 100) / 10 = 100 per segment,
            // starting at x = 50.
            float oneWidth = (totalWidth-_bigBlankWidth*2)/allNum;
            WecoachLog.w("FreeSportProgress",""+oneWidth);
            float oldWidth = _bigBlankWidth;
            // Segment i is filled when i < nowNum. State 1 rounds the first segment's left end,
            // state 2 rounds the last segment's right end, and state 0 draws a plain rectangle.
            for(int i = 0;i<allNum;i++)
            {
                if(i==0) {
                    if (i <= nowNum - 1) {
                        drawRect(canvas,1,1, oldWidth, 0, oldWidth + oneWidth, totalHeight);
                        oldWidth += oneWidth;
                    } else {
                        drawRect(canvas, 0, 1,oldWidth, 0, oldWidth + oneWidth, totalHeight);
                        oldWidth += oneWidth;
                    }
                }
                else if(i==allNum-1)
                {
                    if(i<=nowNum-1) {
                        drawRect(canvas,1,2,oldWidth, 0, oldWidth + oneWidth, totalHeight);
                        oldWidth += oneWidth;
                    }
                    else
                    {
                        drawRect(canvas,0,2, oldWidth, 0, oldWidth + oneWidth, totalHeight);
                        oldWidth += oneWidth;
                    }
                }
                else {
                    if(i<=nowNum-1) {
                        drawRect(canvas,1,0,oldWidth, 0, oldWidth + oneWidth, totalHeight);
                        oldWidth += oneWidth;
                    }
                    else
                    {
                        drawRect(canvas,0,0, oldWidth, 0, oldWidth + oneWidth, totalHeight);
                        oldWidth += oneWidth;
                    }
                }


            }
        }
    }

    /**
     * Sets the shared paint color, then draws the segment. For the rounded states, a plain
     * rectangle drawn over the rounded one squares off the inner corners, leaving only the outer
     * side rounded.
     */
    private void drawRect(Canvas canvas,int isPass,int state,float x,float y,float x1,float y1)
    {
        if(isPass!=0) {
            mPaint.setColor(_passColor);
        }
        else
        {
            mPaint.setColor(_normalColor);
        }

        if(state==0)
        {
            RectF rect = new RectF(x,y,x1,y1);
            canvas.drawRect(rect, mPaint);
        }
        else if(state==1)
        {
            RectF rect = new RectF(x,y,x1,y1);
            canvas.drawRoundRect(rect, _radius, _radius, mPaint);
            RectF rect2 = new RectF(_radius+x,y,x1,y1);
            canvas.drawRect(rect2, mPaint);
        }
        else if(state==2)
        {
            RectF rect = new RectF(x,y,x1,y1);
            canvas.drawRoundRect(rect, _radius, _radius, mPaint);
            RectF rect2 = new RectF(x,y,x1-_radius,y1);
            canvas.drawRect(rect2, mPaint);
        }
        else if(state==3)
        {
            RectF rect = new RectF(x,y,x1,y1);
            canvas.drawRoundRect(rect, _radius, _radius, mPaint);
        }
    }

    public float getPauseButtonX(float ashootX,int PWidth)
    {
        float oneWidth = (atotalWidth-_bigBlankWidth*2)/allNum;
        // Example: with a segment width of 100, nowNum 3 and a 60-pixel button, x = 300 + 50 - 30
        // = 320.
        float xPosition = oneWidth*nowNum+_bigBlankWidth-PWidth/2.0f;
        WecoachLog.w("FreeSportProgress",""+oneWidth*nowNum+" "+_bigBlankWidth+" "+PWidth/2.0f);
        return xPosition;

    }



}
