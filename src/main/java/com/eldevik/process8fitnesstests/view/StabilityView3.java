/*
 * Shows a resting heart rate on a reversed 100 to 60 scale: a pale track, labels 100, 90, 80, 70
 * and 60 at quarter positions, and a cursor image placed along the track. setPercentage takes a
 * heart rate, not a fraction, and converts it so that 100 maps to the left end and 60 to the
 * right. Sizes come from init or from setWidth and setHeight, not from layout measurement.
 */
package com.eldevik.process8fitnesstests.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.eldevik.strength.R;
import com.eldevik.syncmodel.MyApp;
import com.eldevik.utils.densityutils.DensityUtils;

public class StabilityView3 extends View{
    private Paint mPaint;
    private int width;
    private int height;
    private float percentage=0.8f;//percentage从小到大是heartrate从大到小
    private int topMargin;
    private int bottomMargin;
    private int textSize;
    private Path path;
    public StabilityView3(Context context, AttributeSet attrs) {
        super(context, attrs);
        //至少需要2个参数的构造器
        init();
    }
    public StabilityView3(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
    public void setWidth(int width){
        this.width=width;
    }
    public void setHeight(int height){
        this.height=height;
    }

    /**
     * Values outside 60 to 100 are clamped; inside that range, each 10 bpm is a quarter of the
     * width. For 80: 1 - (80-60)/40 = 0.5, the middle label. A rate of 100 gives 0, and exactly 60
     * gives 1.
     */
    public void setPercentage(float heartRate){//心率100为percentage0，心率60为percentage1
        if(heartRate>100){
            this.percentage=0f;
        }else if (heartRate<60){
            this.percentage=1f;
        } else{
            // The division is in float because heartRate is a float, so 75 yields 0.625 instead of
            // truncating.
            this.percentage=1-((heartRate-60)/40);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawHorizontalBar(canvas);
        drawText(canvas);
        // The cursor is drawn last so it sits over the track and labels.
        drawBitmap(canvas);
    }
    private void drawBitmap(Canvas canvas) {
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.parseColor("#ffaa00"));
        mPaint.setStyle(Paint.Style.FILL);
        // The image is decoded again on each draw.
        Bitmap b= BitmapFactory.decodeResource(getResources(), R.drawable.heartcursor_icon);
        // The image's left edge, not its centre, is placed at width*percentage, with its top at
        // the view's top.
        canvas.drawBitmap(b,width*percentage,0,mPaint);
    }

    private void drawHorizontalBar(Canvas canvas) {
        //画一条横线
        int rimHeight=DensityUtils.dip2px(MyApp.get(),8);
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.parseColor("#33ffaa00"));
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(rimHeight);
        canvas.drawRect(0,topMargin,width,topMargin+rimHeight,mPaint);
    }

    private void drawText(Canvas canvas) {
        mPaint.setTextSize(textSize);
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.parseColor("#999999"));
        for(int i=0;i<5;i++){
            // Labels fall by 10 for each quarter, matching the 40-point range in setPercentage.
            canvas.drawText((100-i*10)+"",width*i/4,height-bottomMargin+textSize,mPaint);
        }
    }
    private void init() {
        mPaint = new Paint();
        width=DensityUtils.dip2px(MyApp.get(),250);
        height=DensityUtils.dip2px(MyApp.get(),35);
        topMargin=DensityUtils.dip2px(MyApp.get(),5);
        bottomMargin=DensityUtils.dip2px(MyApp.get(),15);//文字和短线的高度
        textSize=DensityUtils.dip2px(MyApp.get(),12);
        // Here the 20 dp value plus a further 10 is taken off the width.
        int margin=DensityUtils.dip2px(MyApp.get(),20)+10;//左右的margin
        width-=margin;//置文字和margin
        path=new Path();//游标
    }
}
