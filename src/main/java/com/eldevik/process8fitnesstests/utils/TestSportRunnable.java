/*
 * Drives the per-second timer of one test phase on a worker thread, posting Handler messages whose
 * code depends on the SportingStatus given at construction. Warm-up and stretching count up,
 * reporting with 10004 and 10005. The fitness phase counts down from 60 or a resumed value,
 * reporting 10001 each second, 10002 at 30 and 10003 at zero, where it stops itself. The other
 * statuses send nothing, and the loop keeps iterating without sleeping until isRunning is cleared.
 */
package com.eldevik.process8fitnesstests.utils;

import android.os.Handler;
import android.os.Message;

import com.eldevik.process8fitnesstests.model.SportActivityTestStatus;
import com.eldevik.process8fitnesstests.model.SportActivityTestStatus.SportingStatus;

public class TestSportRunnable implements Runnable {
    private static final int RUNNABLE_INTERVAL_MILLISECOND = 1000;
    private boolean isRunning;
    private int count;
    private Handler handler;
    private SportActivityTestStatus.SportingStatus sportingStatus;
    private static final int FITNESS_SECOND_THRESHOLD = 60;

    public TestSportRunnable(Handler aHandler, SportingStatus bSportingStatus) {

        handler = aHandler;
        isRunning = true;
        sportingStatus = bSportingStatus;
        // Only the fitness phase counts down, so only it starts from the threshold; the count-up
        // phases start at zero.
        if (sportingStatus == SportActivityTestStatus.SportingStatus.fitness) {
            count = FITNESS_SECOND_THRESHOLD;
        } else {
            count = 0;
        }
    }

    /**
     * Resumes from a saved count: a fitness phase paused at 42 continues with 41, 40 and so on
     * instead of restarting at 60.
     */
    public TestSportRunnable(Handler aHandler, SportingStatus bSportingStatus, int previousCount) {

        handler = aHandler;
        isRunning = true;
        sportingStatus = bSportingStatus;
        count = previousCount;
    }


    @Override
    public void run() {

        while (isRunning) {

            if (sportingStatus == SportingStatus.warmUp) {
                try {
                    Thread.sleep(RUNNABLE_INTERVAL_MILLISECOND);
                    count++;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                Message updateSecondMessage = new Message();
                updateSecondMessage.what = 10004;
                updateSecondMessage.arg1 = count;
                handler.sendMessage(updateSecondMessage);
            } else if (sportingStatus == SportingStatus.balance) {
                //暂时什么都不做
            } else if (sportingStatus == SportingStatus.fitness) {

                try {
                    Thread.sleep(RUNNABLE_INTERVAL_MILLISECOND);
                    count--;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                Message updateSecondMessage = new Message();
                updateSecondMessage.what = 10001;
                updateSecondMessage.arg1 = count;
                handler.sendMessage(updateSecondMessage);

                // The countdown passes 30 once, so the halfway message is sent at most once per
                // run; a resumed count below 30 never sends it.
                if (count == 30) {
                    Message updateSecondMessage2 = new Message();
                    updateSecondMessage2.what = 10002;
                    handler.sendMessage(updateSecondMessage2);

                } else if (count == 0) {
                    isRunning = false;
                    Message fitnessFinishCountDownMessage = new Message();
                    fitnessFinishCountDownMessage.what = 10003;
                    handler.sendMessage(fitnessFinishCountDownMessage);
                }

            } else if (sportingStatus == SportingStatus.guide) {
                //不做计时
            } else if (sportingStatus == SportingStatus.heartRate) {
                //没有关联的倒计时实现
            } else if (sportingStatus == SportingStatus.stretching) {
                try {
                    Thread.sleep(RUNNABLE_INTERVAL_MILLISECOND);
                    count++;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                Message updateSecondMessage = new Message();
                updateSecondMessage.what = 10005;
                updateSecondMessage.arg1 = count;
                handler.sendMessage(updateSecondMessage);
            }


        }
    }

    /**
     * Clearing the flag lets the loop exit after its current tick. The interrupt goes to whichever
     * thread calls this, so it cuts a sleep short only when called on the thread running the loop.
     */
    public void stopThread() {
        isRunning = false;
        if (Thread.currentThread() != null){
            Thread.currentThread().interrupt();
        }
    }


    public void setIsRunning(boolean bIsRunning) {
        this.isRunning = bIsRunning;
    }

    public int getCount() {

        return count;
    }
}
