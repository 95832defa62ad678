/*
 * Runs a balance test screen driven by BalanceTestModel callbacks: the model reports elapsed
 * seconds and a stability score, which the fragment shows and keeps in balanceSecond and
 * balanceRatio. When the model reports status 2, those last values and the user's gender go into
 * the shared FitnessTestReport, and a one-second Timer counts down on screen before the activity
 * is asked to show the test guide. Timer ticks run on the timer thread and reach the views only
 * through handler messages. onDestroy releases the model, cancels the timer and drops queued
 * messages.
 */
package com.eldevik.process8fitnesstests.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldevik.process8fitnesstests.activity.TestSportActivity;
import com.eldevik.process8fitnesstests.model.BalanceTestModel;
import com.eldevik.process8fitnesstests.model.FitnessTestReport;
import com.eldevik.process8fitnesstests.view.StabilityView;
import com.eldevik.strength.R;
import com.eldevik.wecoachData.EditUserInfo;
import com.eldevik.wecoachSDK.Storage;

import java.util.Timer;
import java.util.TimerTask;

public class BalanceTestFragment extends Fragment implements BalanceTestModel.BalanceTestInterface {
    private TextView durationTextView;
    private TextView stabilityTextView;
    private TextView tv_content;
    private LinearLayout countdownToTip;
    private StabilityView stabilityView;
    private FitnessTestReport report;
    private BalanceTestModel model;
    private TestSportActivity activity;
    /**
     * Latest values from updateSecondCount and updateScore; updateStatus copies whatever they hold
     * at the moment status 2 arrives into the report.
     */
    private int balanceSecond, balanceRatio;
    private static final int MESSAGE_FINISH_COUNTDOWN = 100001;
    private static final int MESSAGE_COUNTDOWN = 10000;

    /**
     * Countdown start, post-decremented once per tick, so ticks send 10, 9, … 0 (eleven ticks,
     * about ten seconds) before the finish message.
     */
    private int afterBalanceSecond = 10;
    private Timer timer;
    /**
     * Bound to the looper of the thread that builds the fragment; the timer task posts here
     * instead of touching views from its own thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MESSAGE_COUNTDOWN:
                    // The value is decremented in the timer task and passed in arg1. With
                    // a start of 10 the label shows 10, 9, … 1, 0, and the task stops once it sends
                    // 0.
                    tv_content.setText(msg.arg1 + "");
                    break;
                case MESSAGE_FINISH_COUNTDOWN:
                    // Sent once, right after the tick that carried 0.
                    activity.initTestGuideFragment();
                    break;
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View balanceTestFragment = inflater.inflate(R.layout.balance_test_fragment, null);
        initViews(balanceTestFragment);
        Bundle fromTestSportBundle = getArguments();
        if (fromTestSportBundle != null) {
            // Without arguments the report stays unset, and updateStatus writes into it, so the
            // fragment must be created with the FitnessReport argument.
            report = (FitnessTestReport) fromTestSportBundle.getSerializable("FitnessReport");
        }
        activity = (TestSportActivity) getActivity();
        // The model is given this fragment as its BalanceTestInterface, so every display update
        // and the end of the test come back through the callbacks below.
        model = new BalanceTestModel(this, getActivity());
        return balanceTestFragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        model.release();
        if (timer != null) {
            timer.cancel();
        }
        // A null token removes every queued message, so a finish message already in the queue
        // cannot call initTestGuideFragment after the fragment is gone.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void updateStatus(int status) {
        // Only status 2 is acted on; any other status value is ignored.
        if (status == 2) {
            // finished
            countdownToTip.setVisibility(View.VISIBLE);
            EditUserInfo userInfo = Storage.getUserinfo();
            int gender = userInfo.getGender();
            // The score and seconds recorded here are the last ones received, e.g. 37 seconds and
            // a score of 82, together with the fixed value 700 and the stored gender.
            report.finishOneAction(700, balanceSecond, gender, balanceRatio);
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Post-decrement: the first tick (delay 0) sends 10 while the field drops to
                    // 9.
                    int second = afterBalanceSecond--;
                    Message msg = new Message();
                    msg.what = MESSAGE_COUNTDOWN;
                    msg.arg1 = second;
                    handler.sendMessage(msg);
                    // The task cancels its own timer, and the finish message is queued after the 0
                    // tick, so the label shows 0 before the guide opens.
                    if (second == 0) {
                        timer.cancel();
                        Message msg1 = new Message();
                        msg1.what = MESSAGE_FINISH_COUNTDOWN;
                        handler.sendMessage(msg1);
                    }
                }
            }, 0, 1000);
        }
    }

    @Override
    public void updateScore(int score) {
        // The score is treated as a percentage; 75 becomes 0.75f for the view, which is then
        // redrawn.
        stabilityView.setPercentage(score / 100.0f);
        stabilityView.invalidate();
        stabilityTextView.setText("" + score);
        // Kept for the report written when the test finishes.
        balanceRatio = score;
    }

    @Override
    public void speak(String text) {
        // Looks up the current activity on each call rather than using the field set in
        // onCreateView.
        TestSportActivity activity = (TestSportActivity) getActivity();
        activity.speak(text);
    }

    @Override
    public void updateSecondCount(int secondCount) {
        durationTextView.setText("" + secondCount);
        balanceSecond = secondCount;
    }

    private void initViews(View balanceTestFragment) {
        durationTextView = (TextView) balanceTestFragment.findViewById(R.id.durationTextView);
        stabilityTextView = (TextView) balanceTestFragment.findViewById(R.id.stabilityTextView);
        stabilityView = (StabilityView) balanceTestFragment.findViewById(R.id.stabilityView);
        tv_content = (TextView) balanceTestFragment.findViewById(R.id.tv_content);
        countdownToTip = (LinearLayout) balanceTestFragment.findViewById(R.id.countdown_to_tip);
    }
}
