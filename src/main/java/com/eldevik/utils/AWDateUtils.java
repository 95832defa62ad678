/*
 * Each method builds its own SimpleDateFormat or Calendar per call, so no formatter object is
 * shared between threads.
 */
package com.eldevik.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date and duration labels, in the device's time zone.
 */
public class AWDateUtils {

    public static String formatDateDefault(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    /** "3月5日" */
    public static String tranDate2MonthDayStr(Date date) {
        return new SimpleDateFormat("M月d日", Locale.getDefault()).format(date);
    }

    /** "03-05" */
    public static String tranDate2DayStr(Date date) {
        return new SimpleDateFormat("MM-dd", Locale.getDefault()).format(date);
    }

    /** "2016-03-05 18:30" */
    public static String tranDate2DateTimeStr(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(date);
    }

    /**
     * "2016/3/5" without zero padding, the form RecordPackageSync gives synced records.
     */
    public static String formatYMD4Strength(int second) {
        Calendar cal = Calendar.getInstance();
        // The L makes the product long; as int arithmetic, any value of 2147484 seconds or more
        // would overflow when multiplied by 1000.
        cal.setTimeInMillis(second * 1000L);
        // Calendar months count from 0, hence the + 1; fields are not zero padded, so month index
        // 2 prints as 3.
        return cal.get(Calendar.YEAR) + "/" + (cal.get(Calendar.MONTH) + 1) + "/" + cal.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Seconds as "mm:ss", or "h:mm:ss" from one hour on; 75 gives "01:15".
     */
    public static String tranDate2TimeLabelFromSecond(int second) {
        if (second >= 3600) {
            // For example 3725 seconds gives 1:02:05; Locale.US keeps the digits ASCII whatever
            // the device locale.
            return String.format(Locale.US, "%d:%02d:%02d", second / 3600, second % 3600 / 60, second % 60);
        }
        return String.format(Locale.US, "%02d:%02d", second / 60, second % 60);
    }
}
