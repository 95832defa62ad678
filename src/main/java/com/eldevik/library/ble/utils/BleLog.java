/*
 * Forwards info logs to Log.i; the static flag, on by default, silences every caller at once.
 */
package com.eldevik.library.ble.utils;

import android.util.Log;

/**
 * 蓝牙库日志，可整体关闭。
 */
public class BleLog {
    private static boolean isPrintLog = true;

    public static void setPrintLog(boolean printLog) {
        isPrintLog = printLog;
    }

    public static void i(String tag, String msg) {
        if (isPrintLog) {
            Log.i(tag, msg);
        }
    }
}
