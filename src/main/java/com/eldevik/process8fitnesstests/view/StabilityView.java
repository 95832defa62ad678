/*
 * Draws a 0 to 100 scale: a thin track, dashed vertical guides at each quarter, number labels
 * below the guides, and a pointer at the stored fraction. Sizes are fixed in init and can be
 * overwritten by setWidth and setHeight instead of coming from layout measurement. onDraw paints
 * in a fixed order with one shared Paint, and each step inherits the settings left by the step
 * before. The pointer is filled only because the track step set the FILL style.
 */
package com.eldevik.process8fitnesstests.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.eldevik.syncmodel.MyApp;
import com.eldevik.utils.densityutils.DensityUtils;

public class StabilityView extends View{
    private Paint mPaint;
    private int width;
    private int height;
    /**
     * Fraction of the width where the pointer sits; 0.8 puts it at the 80 label.
     */
    private float percentage=0.8f;
    private int topMargin;
    private int bottomMargin;
    private int textSize;
    private Path path;
    public StabilityView(Context context, AttributeSet attrs) {
        super(context, attrs);
        //至少需要2个参数的构造器
        init();
    }
    public StabilityView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
    /**
     * Overrides the drawing width computed in init; it takes effect at the next draw.
     */
    public void setWidth(int width){
        this.width=width;
    }
    public void setHeight(int height){
        this.height=height;
    }

    public void setPercentage(float percentage){
        this.percentage=percentage;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawHorizontalBar(canvas);
        drawDashes(canvas);
        drawText(canvas);
        // The cast truncates the pointer's left edge to a whole pixel: 0.8 of 460 gives 368.
        drawCursor(canvas,(int)(percentage*width));
    }

    private void drawHorizontalBar(Canvas canvas) {
        //画一条横线
        int rimHeight=DensityUtils.dip2px(MyApp.get(),8);
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.parseColor("#195C96FF"));
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(rimHeight);
        // The stroke width has no effect on a filled rectangle; the bar's thickness comes from the
        // rectangle's own top and bottom.
        canvas.drawRect(0,topMargin,width,topMargin+rimHeight,mPaint);
    }

    private void drawDashes(Canvas canvas) {
        mPaint.setStrokeWidth(1f);
        mPaint.setColor(Color.parseColor("#5c9fff"));
        // Five guide columns at 0, 1/4, 1/2, 3/4 and the full width, matching the five labels.
        for(int i=0;i<=4;i++){
            // Dashes 6 px long start every 10 px, leaving 4 px gaps, and stop above the label area
            // at height minus bottomMargin.
            for(int j=0;j<height-bottomMargin;j=j+10){
                // Integer division: a width of 460 puts the second column at 460*1/4 = 115.
                canvas.drawLine(width*i/4,j,width*i/4,j+6,mPaint);
            }
        }
    }

    private void drawText(Canvas canvas) {
        mPaint.setTextSize(textSize);
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.parseColor("#65041635"));
        for(int i=0;i<5;i++){
            // Labels step by 25 from 0 to 100, with the baseline textSize below the dash area. The
            // last label starts at the right edge, so it extends past width.
            canvas.drawText(i*25+"",width*i/4,height-bottomMargin+textSize,mPaint);
        }
    }

    /**
     * Builds a closed five-sided shape: a box cursorWidth wide and 10 dp tall hanging from
     * topMargin, with a point at its horizontal centre reaching 14 dp below topMargin. The given x
     * is the shape's left edge, not its centre.
     */
    private void drawCursor(Canvas canvas, int x) {
        //画游标
        int cursorRimHeight=DensityUtils.dip2px(MyApp.get(),10);
        int cursorWidth=DensityUtils.dip2px(MyApp.get(),8);
        int cursorTopHeight=DensityUtils.dip2px(MyApp.get(),14);//游标尖尖的头的高度


        // The path object is reused across draws, so it must be cleared before new points are
        // added.
        path.reset();// clear path
        path.moveTo(x, topMargin);
        path.lineTo(x, topMargin+cursorRimHeight);
        path.lineTo(cursorWidth/2+x, topMargin+cursorTopHeight);
        path.lineTo(x+cursorWidth,topMargin+cursorRimHeight);
        path.lineTo(x+cursorWidth,topMargin);
        path.lineTo(x,topMargin);
        path.close();
        mPaint.setColor(Color.parseColor("#5C9FFF"));
        canvas.drawPath(path, mPaint);
    }

    private void init() {
        mPaint = new Paint();
        width=DensityUtils.dip2px(MyApp.get(),250);
        height=DensityUtils.dip2px(MyApp.get(),35);
        topMargin=DensityUtils.dip2px(MyApp.get(),5);
        bottomMargin=DensityUtils.dip2px(MyApp.get(),15);//文字和短线的高度
        textSize=DensityUtils.dip2px(MyApp.get(),12);
        int margin=DensityUtils.dip2px(MyApp.get(),20);//左右的margin
        // The margin is subtracted here only; a later setWidth replaces the reduced value
        // entirely.
        width-=margin;//置文字和margin
        path=new Path();//游标
    }
}
