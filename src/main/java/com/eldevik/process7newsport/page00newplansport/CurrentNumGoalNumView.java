/*
 * Draws a translucent rounded pill with a large current value followed by a smaller goal text. The
 * pill's width is estimated from the string lengths rather than measured. The setters only store
 * values, so the caller must invalidate the view to redraw it. sportType changes only the left
 * inset.
 */
package com.eldevik.process7newsport.page00newplansport;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.eldevik.process7newsport.SportActivityStatus;

/**
 * view change current seconds or group order
 */
public class CurrentNumGoalNumView extends View {
    /**
     * Static, so it is shared by every instance. Each constructor sets it to the same colour.
     */
    private static int viewColor;
    private SportActivityStatus.SportType sportType;
    private Paint mPaint = new Paint();
    private String currentNum ;
    private String goalNum ;

    public CurrentNumGoalNumView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewColor = Color.argb(60, 4, 22, 53);
        currentNum = "--";
        goalNum = "/--";
    }

    public void setSportType(SportActivityStatus.SportType sportType){
        this.sportType = sportType;
    }

    public void setCurrentNum(String aCurrentgroup){
        currentNum = aCurrentgroup;
    }

    public void setGoalNum(String aGoalgroup){
        goalNum = aGoalgroup;
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float ovalSide = 20;
        float margin = 2;
        float ovalHeight = getHeight()-margin;
        float CENTER_LEFT;
        // Plan mode insets the text by the pill height plus 20, and other modes use a fixed 40.
        // For example, a view height of 100 gives ovalHeight 98, so the inset is 118.
        if (sportType == SportActivityStatus.SportType.plan) {
            CENTER_LEFT = ovalHeight + ovalSide;
        }
        else{
            CENTER_LEFT = ovalSide + 20;
        }

        // Allows 50 px per character of current text and 30 per character of goal text. For
        // example, "3" and "/5" with inset 118 give 50 + 60 + 118 + 40 = 268.
        float ovalWidth = currentNum.length()*50+ goalNum.length() *30+ CENTER_LEFT + ovalSide * 2;

        //Draw rounded background
        mPaint.setStyle(Paint.Style.FILL);
        // border
        mPaint.setStrokeWidth(margin);
        // color
        mPaint.setColor(viewColor);
        mPaint.setAntiAlias(true);

        final RectF oval3 = new RectF(0, 0, ovalWidth, ovalHeight); // set a RectF object
        // Corner radius is half the height, which gives fully round ends.
        canvas.drawRoundRect(oval3, ovalHeight/2, ovalHeight/2, mPaint); // draw a rounded rect

        //draw current num
        mPaint.setStrokeWidth(margin);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.WHITE);
        mPaint.setAntiAlias(true);
        mPaint.setTextSize(80);

        // Half the space left after the 80 px text's height. With ovalHeight 98 and a text height
        // of 58, textCenter is 20 and the baseline is 78.
        float textCenter = (ovalHeight - calculateTextHeight(mPaint, currentNum))/2;
        canvas.drawText(currentNum, CENTER_LEFT, ovalHeight -textCenter, mPaint); // 画文字

        //draw goal num
        mPaint.setStrokeWidth(margin);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.WHITE);
        mPaint.setAntiAlias(true);
        mPaint.setTextSize(48);

        // The goal text starts 50 px per current character further right. It reuses the large
        // text's baseline, so both sit on the same line.
        canvas.drawText(goalNum, CENTER_LEFT+ currentNum.length()*50, ovalHeight-textCenter, mPaint); // 画文字

    }

    /**
     * Returns the pixel height of the text's bounds at the paint's current size.
     */
    public static float calculateTextHeight(Paint textPaint, String text) {
        Rect bounds = new Rect();
        textPaint.getTextBounds("" + text, 0, text.length(), bounds);
        return bounds.height();
    }

}
