/*
 * Shows a full-screen countdown before a fitness test, then hands the FitnessReport back to the
 * caller. A background HandlerThread runs countdownRunnable, which lowers a counter from 5 every
 * 1300 ms and sends it to uiHandler. uiHandler shows the number and, at 0, returns the report with
 * result code 50002 and finishes. onDestroy stops the loop and quits the thread's looper.
 */
package com.eldevik.process8fitnesstests.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldevik.process8fitnesstests.model.FitnessTestReport;
import com.eldevik.strength.GroundActivity;
import com.eldevik.strength.R;

import java.lang.ref.WeakReference;

public class TestCountDownActivity extends GroundActivity {

    private TextView textCountdown;
    private ImageView countdownBackgroundWrist;
    private Handler hHandler;
    private countdownRunnable countdownRunnable;
    private FitnessTestReport report;

    /**
     * Runs on the main looper; msg.what holds the remaining count, not a message type.
     */
    @SuppressLint("HandlerLeak")
    final Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int count = msg.what;
            textCountdown.setText(String.valueOf(count));
            // Reaching 0 takes five ticks, about 6.5 s after the start (5 × 1300 ms).
            if (count == 0) {
                //put report from countdown to sport watch
                Bundle toTestSportBundle = new Bundle();
                toTestSportBundle.putSerializable("FitnessReport", report);
                Intent toTestSportIntent = new Intent(TestCountDownActivity.this, TestOverViewAvtivity.class);
                toTestSportIntent.putExtras(toTestSportBundle);
                setResult(50002,toTestSportIntent);
                finish();
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // set UI layout
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_sport_countdown);

        //get report object
        Intent fromHeartRateFragmentIntent = getIntent();
        // The report is passed through unchanged and returned when the countdown ends.
        report = (FitnessTestReport) fromHeartRateFragmentIntent.getExtras().getSerializable("FitnessReport");

        // get resource
        textCountdown = (TextView) findViewById(R.id.textCountdown);
        countdownBackgroundWrist = (ImageView) findViewById(R.id.countdownBackgroundWrist);

        countdownBackgroundWrist.setVisibility(View.INVISIBLE);


        HandlerThread thread = new HandlerThread("CountdownHandlerThread");
        thread.start();
        // This handler runs on the background thread, so the blocking sleep in countdownRunnable
        // never stalls the UI.
        hHandler = new Handler(thread.getLooper());
        countdownRunnable = new countdownRunnable(this);
        hHandler.post(countdownRunnable);

    }

    @Override
    protected void onDestroy() {
        if (null != countdownRunnable) {
            // Clearing the flag ends the loop after its current sleep. removeCallbacks only drops
            // a post that has not started yet, and quit stops the looper once run returns.
            countdownRunnable.setIsRunning(false);
        }
        hHandler.removeCallbacks(countdownRunnable);
        hHandler.getLooper().quit();

        super.onDestroy();
    }

    // 禁用back
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key returns false without calling super, so no default key handling runs during
        // the countdown.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            return false;
        }
        return false;
    }

    public class countdownRunnable implements Runnable {

        private final WeakReference<TestCountDownActivity> mActivity;

        /**
         * Loop condition; stopThread clears it at 0, and onDestroy clears it through setIsRunning.
         */
        private boolean isRunning;

        private int count;

        public countdownRunnable(TestCountDownActivity aActivity) {
            mActivity = new WeakReference<>(aActivity);
            this.isRunning = true;
            this.count = 5;
        }

        @Override
        public void run() {

            while (isRunning) {
                TestCountDownActivity aCountdownActivity = mActivity.get();
                try {
                    // If the sleep is interrupted, count is not decremented and the same number is
                    // sent again.
                    Thread.sleep(1300);
                    count--;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                Message message = new Message();
                message.what = count;
                aCountdownActivity.uiHandler.sendMessage(message);
                if (count == 0) {
                    this.stopThread();
                }
            }
        }

        public void stopThread() {
            this.isRunning = false;
            if (Thread.currentThread() != null) {
                // Interrupts the background thread itself; the loop then ends because isRunning is
                // already false.
                Thread.currentThread().interrupt();
            }
        }

        public void setIsRunning(boolean isRunning) {
            this.isRunning = isRunning;
        }
    }

}
