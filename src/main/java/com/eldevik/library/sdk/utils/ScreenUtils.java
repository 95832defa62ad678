/*
 * Converts a dp value to pixels for the given context by passing both to DensityUtils.dip2px.
 */
package com.eldevik.library.sdk.utils;

import android.content.Context;

import com.eldevik.utils.densityutils.DensityUtils;

public class ScreenUtils {
    public static int dip2px(Context context, int dpValue) {
        return DensityUtils.dip2px(context, dpValue);
    }
}
