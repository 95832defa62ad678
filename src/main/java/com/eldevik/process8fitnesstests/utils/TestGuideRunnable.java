/*
 * Runs a seconds countdown on its own thread and reports to a Handler. Message 20001 carries the
 * remaining seconds in arg1 after each tick, and 20002 marks the end, after which the loop stops.
 * speedUp shortens the tick to 100 ms while more than four seconds remain, and the tick returns to
 * one second once the count reaches four.
 */
package com.eldevik.process8fitnesstests.utils;

import android.os.Handler;
import android.os.Message;

public class TestGuideRunnable implements Runnable {
    private static final int RUNNABLE_INTERVAL_MILLISECOND_NORMAL = 1000;
    private static final int RUNNABLE_INTERVAL_MILLISECOND_SPEED_UP = 100;
    private int countDownInterval = RUNNABLE_INTERVAL_MILLISECOND_NORMAL;
    private boolean isRunning;
    private int count;
    private Handler handler;
    public static final int TOTAL_REST_SECOND = 25;
    private static final int MINI_SECOND_ALLOW_SPEED_UP = 4;

    public TestGuideRunnable(Handler aHandler, int bTotalSecond) {
        isRunning = true;
        count = bTotalSecond;
        handler = aHandler;
    }

    @Override
    public void run() {

        // A start value of zero or below never meets the count == 0 test, so only
        // setIsRunning(false) ends this loop.
        while (isRunning) {

            try {
                Thread.sleep(countDownInterval);
                count--;

            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            Message updateSecondMessage = new Message();
            updateSecondMessage.what = 20001;
            updateSecondMessage.arg1 = count;
            handler.sendMessage(updateSecondMessage);


            if (count == MINI_SECOND_ALLOW_SPEED_UP) {
                //倒数4秒开始正常计时间隔
                countDownInterval = RUNNABLE_INTERVAL_MILLISECOND_NORMAL;

            } else if (count == 0) {
                isRunning = false;
                Message fitnessFinishCountDownMessage = new Message();
                fitnessFinishCountDownMessage.what = 20002;
                handler.sendMessage(fitnessFinishCountDownMessage);
            }
        }
    }

    public void setIsRunning(boolean bIsRunning) {
        this.isRunning = bIsRunning;
    }

    public int getCount() {
        return count;
    }

    public void speedUp() {
        // At four seconds or fewer the call has no effect, so the last seconds always tick at the
        // normal rate.
        if (count > MINI_SECOND_ALLOW_SPEED_UP) {
            //剩余秒数大于4时加速间隔
            countDownInterval = RUNNABLE_INTERVAL_MILLISECOND_SPEED_UP;
        }
    }
}
