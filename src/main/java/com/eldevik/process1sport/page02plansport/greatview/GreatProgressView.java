/*
 * Draws one horizontal range bar: a translucent background frame, a green band for the accepted
 * interval, and a marker for a measured value. The marker is white when it lies inside the band
 * and errorColor otherwise, with a dot beneath it in the same color. setData stores the data
 * range, the band and the value, and each onDraw maps them linearly from [total0, total1] onto the
 * frame.
 */
package com.eldevik.process1sport.page02plansport.greatview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class GreatProgressView extends View {
    Paint mPaint = new Paint();
    float total0 = 0;
    float total1 = 1;
    float fill0 = 0.2f;
    float fill1 = 0.8f;
    float point = 0.1f;

    int fillColor = Color.rgb(0, 199, 119);
    int errorColor = Color.rgb(255, 59, 35);
    int backgroundColor = Color.argb(40, 255, 255, 255);

    float pointWidth = 4;

    float triangleWidth = 20;
    float triangleHeight = 10;


    boolean isVariable = true;

    /**
     * Only an upper clamp applies: a point above total1 moves to total1, while a point below
     * total0 is kept and drawn left of the frame. Does not invalidate.
     */
    public void setData(float total0,float total1,float fill0,float fill1,float point){
        this.total0 = total0;
        this.total1 = total1;
        this.fill0 = fill0;
        this.fill1 = fill1;
        this.point = point;

        if(this.point>this.total1){
            this.point = this.total1;
        }
    }


    public GreatProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }


    ////////////////////////////////////////////////////////////////////////
    //
    // 绘图
    //
    ////////////////////////////////////////////////////////////////////////

    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas){
        super.onDraw(canvas);
        float width = getWidth();
        float height = getHeight();


		// A point above 8000 draws only the empty frame; the flag is recomputed on every draw.
		if(point>8000){
			isVariable = false;
		}else{
			isVariable = true;
		}

        // The frame spans 2% to 98% of the width and the middle half of the height.
        float frameStartX = 2*width/100.0f;
        float frameStartY = 1*height/4.0f;
        float frameFinishX = 98*width/100.0f;
        float frameFinishY = 3*height/4.0f;



        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(backgroundColor);
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(2);
        RectF frame = new RectF(frameStartX,frameStartY,frameFinishX,frameFinishY);
        canvas.drawRect(frame,mPaint);

        ///////////////////////////////////////////////
        // draw variable progress bar
        if(isVariable) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(fillColor);
            float xcell = 10;

            // Pixels per data unit; a range narrower than 0.01 falls back to 10 pixels per unit.
            // For example, width 200 gives a 192 px frame from x 4, so range 0..4 gives 48. Band
            // 1..2 then spans x 52 to 100, and point 2.5 sits at 124, outside the band.
            if(Math.abs(total0-total1)>0.01f){
                xcell = (frameFinishX-frameStartX)/(total1-total0);
            }
            float fillStartX = frameStartX + (fill0-total0)*xcell;
            float fillFinishX = frameStartX + (fill1-total0)*xcell;
            float pointX = frameStartX + (point-total0)*xcell;

            canvas.drawRect(fillStartX, frameStartY, fillFinishX, frameFinishY, mPaint);

            mPaint.setStyle(Paint.Style.FILL);
            if(point<=fill1&&point>=fill0){
                mPaint.setColor(Color.WHITE);
            }else{
                mPaint.setColor(errorColor);
            }

			// At exactly zero, the marker starts at pointX instead of being centered on it and is
			// shortened by height/12 at each end. So with total0 at 0 it sits just inside the
			// frame's left edge.
			if(point == 0){
				canvas.drawRect(pointX-pointWidth/2.0f+pointWidth/2.0f,frameStartY+1*height/12.0f,pointWidth/2.0f+pointX+pointWidth/2.0f,frameFinishY-1*height/12.0f,mPaint);
			}else{
				canvas.drawRect(pointX-pointWidth/2.0f,frameStartY,pointX+pointWidth/2.0f,frameFinishY,mPaint);
			}



            new Path();
            // draw the marker dot below the bar
            if(point<=fill1&&point>=fill0){
                mPaint.setColor(Color.WHITE);
            }else{
                mPaint.setColor(errorColor);
            }

            // A dot of diameter triangleHeight centered half a diameter below the frame, so its
            // top touches the bar's bottom edge.
            canvas.drawCircle(pointX,frameFinishY+triangleHeight/2.0f,triangleHeight/2.0f,mPaint);
        }
    }
}
