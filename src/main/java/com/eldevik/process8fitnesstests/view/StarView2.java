/*
 * Draws a row of five star images and colours the first N of them red, where N is the value held
 * in percentage. The row is drawn in two passes: first a pink star in every slot, then red stars
 * over the first N slots, so the unused slots stay pink. setPercentage stores N and invalidates
 * the view so onDraw repaints with the new count. Both constructors call init so the shared paint
 * exists before the first draw.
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

public class StarView2 extends View{
	/**
	 * Number of red stars to draw; the default of 5 fills the whole row. Any value outside 1 to 5,
	 * including 0, matches no branch in onDraw and leaves every star pink.
	 */
	private int percentage = 5;
	private Paint mPaint;
	
	public StarView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	public StarView2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	public void setPercentage(int percentage) {
		this.percentage = percentage;
		// invalidate schedules onDraw, so the new count shows on the next frame without the caller
		// asking for a redraw.
		invalidate();
	}
	
	public int getPercentage() {
		return percentage;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// Both star images are decoded from resources on every draw call.
		Bitmap redStart = BitmapFactory.decodeResource(getResources(), R.drawable.fitness_test_history_star_red);
		Bitmap pinkStart = BitmapFactory.decodeResource(getResources(), R.drawable.fitness_test_history_star_pink);
		
		// Slot k starts at x = width*k/5, all at y = 0. Example: width 500 gives x = 0, 100, 200,
		// 300, 400. The multiply runs before the integer divide, so width 501 gives 0, 100, 200,
		// 300, 400 rather than rounding each step.
		canvas.drawBitmap(pinkStart, 0, 0, mPaint);
		canvas.drawBitmap(pinkStart, this.getWidth()/5, 0, mPaint);
		canvas.drawBitmap(pinkStart, this.getWidth()*2/5, 0, mPaint);
		canvas.drawBitmap(pinkStart, this.getWidth()*3/5, 0, mPaint);
		canvas.drawBitmap(pinkStart, this.getWidth()*4/5, 0, mPaint);

		// Red stars go on the same x positions as the pink ones, so a count of 3 covers slots 0 to
		// 2 and leaves slots 3 and 4 pink.
		if( percentage == 1 ) {
			canvas.drawBitmap(redStart, 0, 0, mPaint);
		}else if( percentage == 2 ) {
			canvas.drawBitmap(redStart, 0, 0, mPaint);
			canvas.drawBitmap(redStart, this.getWidth()/5, 0, mPaint);
		}else if( percentage == 3 ) {
			canvas.drawBitmap(redStart, 0, 0, mPaint);
			canvas.drawBitmap(redStart, this.getWidth()/5, 0, mPaint);
			canvas.drawBitmap(redStart, this.getWidth()*2/5, 0, mPaint);
		}else if( percentage == 4 ) {
			canvas.drawBitmap(redStart, 0, 0, mPaint);
			canvas.drawBitmap(redStart, this.getWidth()/5, 0, mPaint);
			canvas.drawBitmap(redStart, this.getWidth()*2/5, 0, mPaint);
			canvas.drawBitmap(redStart, this.getWidth()*3/5, 0, mPaint);
		}else if( percentage == 5 ) {
			canvas.drawBitmap(redStart, 0, 0, mPaint);
			canvas.drawBitmap(redStart, this.getWidth()/5, 0, mPaint);
			canvas.drawBitmap(redStart, this.getWidth()*2/5, 0, mPaint);
			canvas.drawBitmap(redStart, this.getWidth()*3/5, 0, mPaint);
			canvas.drawBitmap(redStart, this.getWidth()*4/5, 0, mPaint);
		}
		
	}

	/**
	 * Runs from each constructor, so mPaint is non-null by the first onDraw.
	 */
	public void init() {
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setStrokeWidth(1);
	}

}
