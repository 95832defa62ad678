/*
 * Draws a five-star rating: five pink stars across the view's width, with the first N replaced by
 * red stars, where N is the stored value. Slots sit at fifths of the current width. Each star is
 * drawn at its slot's left edge and at the top of the view. Both images are decoded on every draw.
 */
package com.eldevik.process8fitnesstests.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.eldevik.strength.R;

public class StarView extends View {
    private Paint mPaint;
    /**
     * Number of red stars, from 1 to 5, defaulting to 5. Any other value, such as 0 or 6, leaves
     * all five pink.
     */
    private int percentage=5;
    public StarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        //至少需要2个参数的构造器

        init();
    }
    public StarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
    /**
     * Stores the count only; the view shows it at the next draw.
     */
    public void setPercentage(int percentage){
        this.percentage=percentage;
    }
    public int getPercentage(){
        return percentage;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Bitmap redStart= BitmapFactory.decodeResource(getResources(), R.drawable.fitness_test_history_star_red);
        Bitmap pinkStart= BitmapFactory.decodeResource(getResources(), R.drawable.fitness_test_history_star_pink);
        // Pink stars are drawn first in every slot so the red ones drawn after cover them. Integer
        // division: a width of 250 puts the slots at 0, 50, 100, 150 and 200.
        canvas.drawBitmap(pinkStart,0,0,mPaint);
        canvas.drawBitmap(pinkStart,getWidth()/5,0,mPaint);
        canvas.drawBitmap(pinkStart,getWidth()*2/5,0,mPaint);
        canvas.drawBitmap(pinkStart,getWidth()*3/5,0,mPaint);
        canvas.drawBitmap(pinkStart,getWidth()*4/5,0,mPaint);

        // Each branch paints red stars from the first slot up to the count, so a count of 3 fills
        // slots 0, 1 and 2.
        if(percentage==1){
            canvas.drawBitmap(redStart,0,0,mPaint);
        }else if(percentage==2){
            canvas.drawBitmap(redStart,0,0,mPaint);
            canvas.drawBitmap(redStart,getWidth()/5,0,mPaint);
        }else if(percentage==3){
            canvas.drawBitmap(redStart,0,0,mPaint);
            canvas.drawBitmap(redStart,getWidth()/5,0,mPaint);
            canvas.drawBitmap(redStart,getWidth()*2/5,0,mPaint);
        }else if(percentage==4){
            canvas.drawBitmap(redStart,0,0,mPaint);
            canvas.drawBitmap(redStart,getWidth()/5,0,mPaint);
            canvas.drawBitmap(redStart,getWidth()*2/5,0,mPaint);
            canvas.drawBitmap(redStart,getWidth()*3/5,0,mPaint);
        }else if(percentage==5){
            canvas.drawBitmap(redStart,0,0,mPaint);
            canvas.drawBitmap(redStart,getWidth()/5,0,mPaint);
            canvas.drawBitmap(redStart,getWidth()*2/5,0,mPaint);
            canvas.drawBitmap(redStart,getWidth()*3/5,0,mPaint);
            canvas.drawBitmap(redStart,getWidth()*4/5,0,mPaint);
        }
    }

    public void init() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);// 抗锯齿
        mPaint.setStrokeWidth(1);

    }
}
