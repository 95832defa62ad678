package com.eldevik.library.sdk.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

/**
 * Pictures of views, for sharing.
 */
public class ViewShoter {
    /**
     * Lays out a view that is not on screen at the width and its own height, then draws it.
     */
    public static Bitmap drawToBitmap(View view, int width) {
        // EXACTLY pins the width to the argument, while UNSPECIFIED lets the view take its full
        // content height.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Layout must follow measure, or getWidth and getHeight stay zero when buildBitmap reads
        // them.
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        return buildBitmap(view);
    }

    public static Bitmap buildBitmap(View view) {
        return buildBitmap(view, Color.TRANSPARENT);
    }

    /**
     * Draws the view at its laid-out size over the background colour.
     */
    public static Bitmap buildBitmap(View view, int backgroundColor) {
        // createBitmap rejects a zero size, so a view that was never laid out yields a 1x1 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(backgroundColor);
        view.draw(canvas);
        return bitmap;
    }
}
