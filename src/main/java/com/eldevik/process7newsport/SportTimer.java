/*
 * Gives SportActivity a one-second tick. A java.util.Timer fires on its own thread and sends an
 * empty message to AppHandler. AppHandler hands the message back to onHandleMessage, which calls
 * onIncreaseSecond on the activity.
 */
package com.eldevik.process7newsport;

import android.os.Message;

import com.eldevik.library.ble.AppHandler;

import java.util.Timer;
import java.util.TimerTask;

public class SportTimer implements AppHandler.HandleMessageListener<SportActivity> {
    private static final String TAG = SportTimer.class.getName();
    private static final int HANDLER_TIMER_SECOND_ID = 11116;
    /**
     * Static, so each new SportTimer replaces the handler that every instance sends to.
     */
    private static AppHandler<SportActivity> appHandler;
    private Timer mTimer;

    private static final int NO_SPORT_MAX_SECOND = 300;

    public SportTimer(SportActivity sportActivity){
        appHandler = new AppHandler<SportActivity>(sportActivity, this);
    }

    /**
     * Cancels any running timer first so only one ticks. The first tick comes after one second. A
     * cancelled Timer can't be rescheduled, which is why a new one is built each time.
     */
    public void startTimer(){
        if(mTimer != null){
            mTimer.cancel();
        }

        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                appHandler.sendEmptyMessage(HANDLER_TIMER_SECOND_ID);
            }
        }, 1000, 1000);
    }
    public void stopTime(){
        if(mTimer != null) {
            mTimer.cancel();
        }
    }

    @Override
    public void onHandleMessage(SportActivity reference, Message msg) {
        switch (msg.what){
            case HANDLER_TIMER_SECOND_ID:
                reference.onIncreaseSecond();
                break;
        }
    }
}
