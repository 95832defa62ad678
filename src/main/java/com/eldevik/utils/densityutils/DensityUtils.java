package com.eldevik.utils.densityutils;

import android.content.Context;

public class DensityUtils {
    /**
     * Converts dp to pixels, rounded to the nearest pixel.
     */
    public static int dip2px(Context context, int dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adds 0.5 before the cast to round to the nearest pixel: 3 dp at density 1.5 gives 5 px.
        return (int) (dpValue * scale + 0.5f);
    }
}
