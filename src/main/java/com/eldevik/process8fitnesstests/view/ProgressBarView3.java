/*
 * Draws a horizontal bar filled with one colour from the left edge, with its length scaled by a
 * stored fraction. onMeasure records the sizes the parent offers, and onDraw reads those recorded
 * fields, so a draw before the first measure uses zero and shows nothing. The fraction is held
 * only in a field and is read at draw time.
 */
package com.eldevik.process8fitnesstests.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ProgressBarView3 extends View{
    private Paint mPaint;
    private int width;
    private int height;
    private int widthMode;
    private int heithMode;
    /**
     * Default fraction, used until setPercentage is called.
     */
    private float percentage=0.2f;
    public ProgressBarView3(Context context, AttributeSet attrs) {
        super(context, attrs);
        //至少需要2个参数的构造器
        init();
    }
    public ProgressBarView3(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
    /**
     * Stores the value only; the bar changes at the next onDraw.
     */
    public void setPercentage(float percentage){
        this.percentage=percentage;
    }
    public float getPercentage(){
        return percentage;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure sets the measured size, and the fields below keep the spec sizes for
        // onDraw. Both branches of each check take the spec size, so width and height are the
        // offered sizes whatever the mode.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        widthMode = MeasureSpec.getMode(widthMeasureSpec);
        if (heithMode==MeasureSpec.AT_MOST) {
            width=MeasureSpec.getSize(widthMeasureSpec);

        }else{
            width=MeasureSpec.getSize(widthMeasureSpec);
        }
        heithMode = MeasureSpec.getMode(heightMeasureSpec);
        if (heithMode==MeasureSpec.AT_MOST) {
            height=MeasureSpec.getSize(heightMeasureSpec);
        }else{
            height=MeasureSpec.getSize(heightMeasureSpec);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The fill length is width times fraction times 0.2: with width 500 and the default 0.2,
        // the bar ends at x = 20.
        canvas.drawRect(0,0,width*percentage*0.2f,height,mPaint);
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.parseColor("#ffaa00"));
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(2);
    }

}
