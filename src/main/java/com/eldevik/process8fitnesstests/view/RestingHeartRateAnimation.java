/*
 * Runs a 40-second measurement on a java.util.Timer, reporting a sweep angle through the callback
 * and sampling heart rate on each tick. Readings from the first 15 seconds are discarded. In each
 * later second, the last reading fills one slot of the array. After 40 seconds the slots are
 * averaged, onAnimationFinish receives the result, and the task cancels itself. Every callback
 * method is called on the timer's background thread, not the UI thread.
 */
package com.eldevik.process8fitnesstests.view;

import com.eldevik.library.sdk.app.AppLog;

import java.util.Timer;
import java.util.TimerTask;

@SuppressWarnings("WeakerAccess")
public class RestingHeartRateAnimation {
    private final RestingHeartRateAnimationInterface callback;
    private static final int DISCARD_SECOND_COUNT = 15;
    private static final int GAUGE_SECOND_COUNT = 40;

    public RestingHeartRateAnimation(RestingHeartRateAnimationInterface callback) {
        this.callback = callback;
    }

    @SuppressWarnings("WeakerAccess")
    public void init() {
        // One slot for each second of the kept window: 40 - 15 = 25.
        final int[] heartRateArray = new int[GAUGE_SECOND_COUNT - DISCARD_SECOND_COUNT];
        final long startTime = System.currentTimeMillis();

        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                long elapsedTime = System.currentTimeMillis() - startTime;
                // The bound is inclusive, so a tick at exactly 40000 ms still takes this branch
                // with progress 360.
                if (elapsedTime <= GAUGE_SECOND_COUNT*1000) {
                    // Maps elapsed time onto degrees of a full circle: 10000 ms gives
                    // 360*10000/40000 = 90.
                    float progress = 360 * elapsedTime / (1000f * GAUGE_SECOND_COUNT);
                    // Reduces to whole elapsed seconds minus 15. At 20500 ms, progress is 184.5,
                    // and 184.5/360*40 = 20.5, which truncates to 20 and gives slot 5. Before 15 s
                    // the index is negative, and at 40 s it is 25; both are skipped.
                    int arrayIndex = (int) (progress / 360.0 * GAUGE_SECOND_COUNT) - DISCARD_SECOND_COUNT;
                    if (arrayIndex >= 0 && arrayIndex < heartRateArray.length) {
                        // Every tick in the same second writes the same slot, so the slot keeps
                        // that second's latest reading.
                        heartRateArray[arrayIndex] = callback.getHeartRate();
                    }
                    callback.setProgress(progress);
                } else {
                    int heartRateSum = 0;
                    for (int heartRate : heartRateArray) {
                        heartRateSum += heartRate;
                        // Logs the running sum after each slot is added, not just the final total.
                        AppLog.i("SteadyHeartRate", heartRateSum + "");
                    }
                    // Integer division truncates: a sum of 1510 over 25 slots gives 60. Slots
                    // never written stay 0 and pull the average down.
                    int averageHeartRate = heartRateSum / heartRateArray.length;
                    callback.onAnimationFinish(averageHeartRate);
                    // Cancels this task so no further ticks run.
                    cancel();
                }
            }
        }, 0, 10);
    }

    public interface RestingHeartRateAnimationInterface {
        void setProgress(float progress);

        int getHeartRate();

        void onAnimationFinish(int heartRate);

    }
}
