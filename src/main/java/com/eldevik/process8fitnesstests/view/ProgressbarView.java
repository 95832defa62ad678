/*
 * Draws a horizontal bar filled with one colour from the left edge, with its length equal to a
 * stored fraction of the measured width. onMeasure records the sizes the parent offers into
 * fields, and onDraw reads them, so nothing shows before the first measure. The fraction is set
 * from outside and read at draw time.
 */
package com.eldevik.process8fitnesstests.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ProgressbarView extends View {
    private Paint mPaint;
    private int width;
    private int height;
    private int widthMode;
    private int heithMode;
    /**
     * Starts at 0, so the bar is empty until setPercentage supplies a value.
     */
    private float percentage;

    public ProgressbarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
    public ProgressbarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        //至少需要2个参数的构造器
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
        // super.onMeasure sets the measured size, and the fields below keep the spec sizes. Both
        // branches of each check take the spec size, so the recorded sizes match the offer in
        // every mode.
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
        // The fill ends at width times fraction: width 400 and 0.5 give x = 200, and values above
        // 1 run past the measured width.
        canvas.drawRect(0,0,width*percentage,height,mPaint);
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.parseColor("#5c9fff"));
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(2);
    }

}
