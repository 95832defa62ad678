package com.eldevik.strength;

import android.util.Log;

/**
 * WecoachLog 应用日志，转到android.util.Log
 */
public class WecoachLog {

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    /**
     * Plain trace of a sync result, logged at verbose level.
     */
    public static void s(String tag, String msg) {
        // Logged at verbose, the lowest level, so these traces appear only where verbose output is
        // shown.
        Log.v(tag, msg);
    }
}
