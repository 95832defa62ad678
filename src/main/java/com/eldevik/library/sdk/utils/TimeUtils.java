/*
 * Converts between second counts and the clock strings and minute'second'' pace strings shown to
 * users, and checks whether a second timestamp falls on today. timeToInt and paceToInt parse the
 * forms produced by intToTime and intToPace.
 */
package com.eldevik.library.sdk.utils;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class TimeUtils {
    /**
     * 判断时间戳（单位为秒）是否是今天的条目
     */
    public static boolean isTimeStampToday(int timeStamp) {
        // Both calendars use the fixed Asia/Shanghai zone, so "today" means that zone's calendar
        // day whatever the device zone is.
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai"));
        // The long literal makes the product 64-bit, so timestamps above 2,147,483 seconds do not
        // overflow int.
        cal.setTime(new Date(timeStamp * 1000L));
        Calendar nowCal = Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai"));
        nowCal.setTime(new Date(System.currentTimeMillis()));
        return cal.get(Calendar.YEAR) == nowCal.get(Calendar.YEAR)
                && cal.get(Calendar.MONTH) == nowCal.get(Calendar.MONTH)
                && cal.get(Calendar.DAY_OF_MONTH) == nowCal.get(Calendar.DAY_OF_MONTH);
    }


    /**
     * Takes h:m:s, m:s or plain seconds, so "1:02:03" gives 3723 and "2:05" gives 125. Fields are
     * not range-checked, and a non-numeric field throws NumberFormatException.
     */
    public static int timeToInt(String time) {
        String[] timeArray = time.split(":");
        int i;
        if (timeArray.length == 3) {
            int hour = Integer.parseInt(timeArray[0]);
            int minute = Integer.parseInt(timeArray[1]);
            int second = Integer.parseInt(timeArray[2]);
            i = hour * 3600 + minute * 60 + second;
        } else if (timeArray.length == 2) {
            int minute = Integer.parseInt(timeArray[0]);
            int second = Integer.parseInt(timeArray[1]);
            i = minute * 60 + second;
        } else {
            i = Integer.parseInt(timeArray[0]);
        }

        return i;
    }

    /**
     * Below an hour the minutes are unpadded, so 125 gives "2:05". From 3600 up every field has
     * two digits, so 3723 gives "01:02:03".
     */
    public static String intToTime(int time) {
        String s;
        if(time < 3600){
            int minute = time/60;
            int second = time%60;
            if (second>=10){
                s = minute + ":" +second;
            }else {
                s = minute + ":0" +second;
            }
        }else {
            int hour = time/3600;
            int minute = time%3600/60;
            int second = time%60;

            s = String.format("%02d:%02d:%02d",hour,minute,second);
        }

        return s;
    }

    public static String intToPace(int time) {
        String s;
        int minute = time/60;
        int second = time%60;
        if (second>=10){
            s = minute + "'" +second+"''";
        }else {
            s = minute + "'0" +second+"''";
        }
        return s;
    }

    /**
     * Drops the trailing two quote characters and splits on one quote, so "5'05''" gives 5 and 05,
     * which is 305.
     */
    public static int paceToInt(String time) {
        String[] timeArray = time.substring(0,time.length()-2).split("'");
        int minute = Integer.parseInt(timeArray[0]);
        int second = Integer.parseInt(timeArray[1]);
        return minute * 60 + second;
    }



}
