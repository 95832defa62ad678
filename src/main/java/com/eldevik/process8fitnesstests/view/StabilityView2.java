/*
 * Draws a 0 to 100 progress track: a pale full-width bar, labels at each quarter below it, and a
 * solid bar over it whose length is the stored fraction of the width. Sizes are set in init and
 * may be replaced through setWidth and setHeight; the view does not take them from layout
 * measurement. Both bars share the same top and bottom, and the solid one is painted last.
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

public class StabilityView2 extends View{
    private Paint mPaint;
    private int width;
    private int height;
    /**
     * Fraction of the width covered by the solid bar; 0.8 reaches the 80 mark.
     */
    private float percentage=0.8f;
    private int topMargin;
    private int bottomMargin;
    private int textSize;
    private Path path;
    public StabilityView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        //至少需要2个参数的构造器
        init();
    }
    public StabilityView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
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
        drawText(canvas);
        // Must run after drawHorizontalBar, because both fill the same band and the later one
        // covers the earlier one.
        drawHorizontalBar2(canvas);
    }

    private void drawHorizontalBar(Canvas canvas) {
        //画一条横线
        int rimHeight=DensityUtils.dip2px(MyApp.get(),8);
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.parseColor("#335C96FF"));
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(rimHeight);
        canvas.drawRect(0,topMargin,width,topMargin+rimHeight,mPaint);
    }

    private void drawHorizontalBar2(Canvas canvas) {
        int rimHeight=DensityUtils.dip2px(MyApp.get(),8);
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.parseColor("#5C96FF"));
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(rimHeight);

        // The right edge is a float: a width of 430 and a fraction of 0.8 end it at 344.
        canvas.drawRect(0,topMargin,width*percentage,topMargin+rimHeight,mPaint);
    }


    private void drawText(Canvas canvas) {
        mPaint.setTextSize(textSize);
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.parseColor("#999999"));
        for(int i=0;i<5;i++){
            // Labels 0, 25, 50, 75 and 100 sit at quarter positions computed with integer
            // division. The baseline is textSize below height minus bottomMargin.
            canvas.drawText(i*25+"",width*i/4,height-bottomMargin+textSize,mPaint);
        }
    }
    private void init() {
        mPaint = new Paint();
        width=DensityUtils.dip2px(MyApp.get(),250);
        height=DensityUtils.dip2px(MyApp.get(),35);
        topMargin=DensityUtils.dip2px(MyApp.get(),5);
        bottomMargin=DensityUtils.dip2px(MyApp.get(),15);//文字和短线的高度
        textSize=DensityUtils.dip2px(MyApp.get(),12);
        // Here the 20 dp value plus a further 30 is taken off the width.
        int margin=DensityUtils.dip2px(MyApp.get(),20)+30;//左右的margin
        width-=margin;//置文字和margin
        path=new Path();//游标
    }
}
