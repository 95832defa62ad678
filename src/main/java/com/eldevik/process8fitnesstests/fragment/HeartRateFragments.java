/*
 * Measures heart rate in one of two modes picked by screen orientation: portrait runs a
 * resting-rate test hosted by TestHeartRateActivity with a new report, landscape measures after
 * exercise inside TestSportActivity using the report passed in arguments. Pressing start (after a
 * hint dialog in portrait) creates a RestingHeartRateAnimation that calls back setProgress during
 * the run and onAnimationFinish with an average, while live readings arrive as ReadHeartRateEvent
 * over EventBus. Results reach the views through uiHandler, and setProgressState moves the screen
 * through INITIAL, STARTED and FINISHED. FINISHED copies the shown rate into the report, then
 * either hands over to the stretch video in landscape or offers a warm-up button in portrait that
 * starts the video download.
 */
package com.eldevik.process8fitnesstests.fragment;

import android.app.Fragment;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldevik.algorithm.Algorithm;
import com.eldevik.customizedwidgets.CircularProgressView;
import com.eldevik.event.ReadHeartRateEvent;
import com.eldevik.library.sdk.widgets.DialogUtil;
import com.eldevik.process8fitnesstests.activity.TestHeartRateActivity;
import com.eldevik.process8fitnesstests.activity.TestSportActivity;
import com.eldevik.process8fitnesstests.model.FitnessTestReport;
import com.eldevik.process8fitnesstests.model.RestingHeartRateModel;
import com.eldevik.process8fitnesstests.utils.FitnessVideoDownloadUtil;
import com.eldevik.process8fitnesstests.view.RestingHeartRateAnimation;
import com.eldevik.strength.R;
import com.eldevik.syncmodel.MyApp;
import com.eldevik.wecoachData.EditUserInfo;
import com.eldevik.wecoachSDK.Storage;
import com.ypy.eventbus.EventBus;

public class HeartRateFragments extends Fragment implements RestingHeartRateAnimation.RestingHeartRateAnimationInterface, FitnessVideoDownloadUtil.FitnessVideoDownloadUtilInterface {
    /**
     * Screen states stored in progressState; onEvent shows live readings only in STARTED.
     */
    private final static int INITIAL = 1;
    private final static int STARTED = 2;
    private final static int FINISHED = 3;
    /**
     * what codes for uiHandler messages, a separate set from the state values above even where the
     * numbers match.
     */
    private final static int START_ANIMATION = 1;
    private final static int FINISH_ANIMATION = 2;
    private final static int REFRESH_PROGRESS = 3;
    private final static int REFRESH_LIST = 4;
    private final static int DISPLAY_HEART_RATE = 5;
    private final static int SHOW_ALERT_DIALOG = 6;
    private CircularProgressView progressView;
    private TextView heartRateUnitTextView;
    private TextView heartRateTextView;
    private TextView hintTextView;
    private ImageView heartImageView;
    private Button startButton;
    private RestingHeartRateModel model;
    private int progressState;
    private boolean isLayoutOrientation = true;   //竖屏 静息心率 横屏 测试心率
    private FitnessTestReport report;
    private TestSportActivity activity;
    private int gender;
    private TestHeartRateActivity testHeartRateActivity;
    private FitnessVideoDownloadUtil aFitnessVideoDownloadUtil;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must run before setWidgets, which reads isLayoutOrientation to pick the layout and host
        // activity.
        initViewModel();
        View heartRateFragment = setWidgets(inflater);

        // Registered here and unregistered in onDestroyView, so live events reach this fragment
        // only while its views exist.
        EventBus.getDefault().register(this);
        //获得用户性别
        EditUserInfo userInfo = Storage.getUserinfo();
        // Used only in the landscape FINISHED step to tag the measured rate in the report.
        gender = userInfo.getGender();
        return heartRateFragment;
    }

    /**
     * initial model and activity data
     */
    private void initViewModel() {
        //加载算法基本参数
        Algorithm.heartInitAlg();
        Algorithm.heartInitAlg2();

        // Orientation sets both the mode flag and the report source: landscape reads the report
        // from arguments under Bundle_Key_FitnessReport, portrait starts a fresh one.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isLayoutOrientation = false;
            Bundle heartRateBundle = getArguments();
            report = (FitnessTestReport) heartRateBundle.getSerializable(Bundle_Key_FitnessReport);
        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            isLayoutOrientation = true;
            report = new FitnessTestReport();
        }
        model = new RestingHeartRateModel();
        aFitnessVideoDownloadUtil = new FitnessVideoDownloadUtil(this);
    }


    /**
     * Callbacks post here so that state changes, redraws, the final rate and the warning dialog
     * are applied on this handler's thread.
     */
    private final Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == START_ANIMATION) {
                setProgressState(HeartRateFragments.STARTED);
            } else if (msg.what == FINISH_ANIMATION) {
                setProgressState(HeartRateFragments.FINISHED);
            } else if (msg.what == REFRESH_PROGRESS) {
                progressView.invalidate();
            } else if (msg.what == DISPLAY_HEART_RATE) {
                // A rate of 0 means no reading and is shown as "--", which getHeartRate later
                // turns back into 0.
                if (msg.arg1 == 0) {
                    heartRateTextView.setText("--");
                } else {
                    heartRateTextView.setText("" + msg.arg1);
                }
            } else if (msg.what == SHOW_ALERT_DIALOG) {
                //取消
                View.OnClickListener cancelListener = null;
                //重新测量
                View.OnClickListener okListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Measuring again goes through tryStartGauging, so in portrait the hint
                        // dialog appears before the new run.
                        tryStartGauging();
                    }
                };
                DialogUtil.getSingleTextViewDialog(getActivity(), MyApp.get().getString(R.string.special_hint),
                        MyApp.get().getString(R.string.heart_rate_too_high), MyApp.get().getString(R.string.roger), cancelListener, MyApp.get().getString(R.string.regauge), okListener).show();
            }
        }
    };

    private View setWidgets(LayoutInflater inflater) {
        View heartRateFragment = null;
        if (isLayoutOrientation == false) {
            // 横屏 测试心率
            activity = (TestSportActivity) getActivity();
            heartRateFragment = inflater.inflate(R.layout.fitness_test_sport_heart_rate_fragment, null);
            // The spoken text is part0, the squat count from the activity, then part1 and a full
            // stop; with 20 squats the number 20 sits between the two parts.
            activity.speak(String.format(getString(R.string.fitness_test_single_action_result_speech_text_part0) + "%d" + getString(R.string.fitness_test_single_action_result_speech_text_part1) + "。", activity.getSquatCount()));
        } else {
            // 竖屏 测试静息心率
            testHeartRateActivity = (TestHeartRateActivity) getActivity();
            heartRateFragment = inflater.inflate(R.layout.fitness_test_heart_rate_fragment, null);
        }

        progressView = (CircularProgressView) heartRateFragment.findViewById(R.id.circularProgressView);
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Scales the progress circle by a factor below 1 in landscape only.
            progressView.zoom(0.8695652f);
        }
        progressView.invalidate();
        heartRateTextView = (TextView) heartRateFragment.findViewById(R.id.heartRateTextView);
        heartRateUnitTextView = (TextView) heartRateFragment.findViewById(R.id.heartRateUnitTextView);
        hintTextView = (TextView) heartRateFragment.findViewById(R.id.hintTextView);
        heartImageView = (ImageView) heartRateFragment.findViewById(R.id.heartImageView);
        startButton = (Button) heartRateFragment.findViewById(R.id.startButton);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tryStartGauging();
            }
        });
        // Every new view starts in INITIAL: heart icon shown, rate hidden, button enabled.
        setProgressState(INITIAL);
        return heartRateFragment;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void setProgress(float progress) {
        // The value goes straight onto the view; only the redraw is routed through uiHandler.
        progressView.setProgress(progress);
        uiHandler.sendEmptyMessage(REFRESH_PROGRESS);
    }

    @Override
    public void onAnimationFinish(int averageHeartRate) {
        // The too-high warning is shown only for the portrait resting test.
        if (isLayoutOrientation == true && model.isTooHigh(averageHeartRate)) {
            uiHandler.sendEmptyMessage(SHOW_ALERT_DIALOG);
        }
        //保存此次测量的结果,注意在UI线程更新
        // Only the portrait measurement is a resting heart rate for the history.
        if (isLayoutOrientation == true) {
            model.addRecord(averageHeartRate);
        }
        // Display is queued before FINISH_ANIMATION, so by the time FINISHED reads the label it
        // already holds this average.
        Message msg = Message.obtain();
        msg.what = DISPLAY_HEART_RATE;
        msg.arg1 = averageHeartRate;
        uiHandler.sendMessage(msg);
        // After the average is on the label, which the FINISHED state reads into the report.
        uiHandler.sendEmptyMessage(FINISH_ANIMATION);
        //由于历史数据发生了变化，需要更新列表
        uiHandler.sendEmptyMessage(REFRESH_LIST);
    }

    @Override
    public int getHeartRate() {
        // Parses the label, so "--", an empty label or any non-number yields 0; "72" yields 72.
        int he0 = 0;
        try {
            he0 = Integer.parseInt(heartRateTextView.getText().toString());
        } catch (NumberFormatException e) {
        }
        return he0;
    }

    public void onEvent(ReadHeartRateEvent event) {
        // Readings outside STARTED are dropped, so late events cannot overwrite the average shown
        // after FINISHED.
        if (progressState == STARTED) {
            if ((int) event.heartRate == 0) {

                heartRateTextView.setText("--");

            } else {
                heartRateTextView.setText("" + (int) event.heartRate);
            }
        }
    }


    private void startGauging() {
        //加载算法基本参数
        Algorithm.heartInitAlg();
        Algorithm.heartInitAlg2();
        // The animation gets this fragment as its callback, reporting through setProgress,
        // onAnimationFinish and getHeartRate.
        RestingHeartRateAnimation animation = new RestingHeartRateAnimation(this);
        animation.init();
        setProgressState(STARTED);
    }

    private void setProgressState(int newState) {
        // Stored before the views change so onEvent sees the new state at once.
        progressState = newState;
        if (progressState == INITIAL) {
            heartImageView.setVisibility(View.VISIBLE);
            heartRateUnitTextView.setVisibility(View.INVISIBLE);
            heartRateTextView.setVisibility(View.INVISIBLE);
            startButton.setBackgroundResource(R.drawable.resting_heart_rate_round_corner);
            startButton.setText(MyApp.get().getString(R.string.start_gauging));
            startButton.setTextColor(Color.parseColor("#FFFFFF"));
            hintTextView.setText(MyApp.get().getString(R.string.adult_heart_rate));
        }

        if (progressState == STARTED) {
            heartImageView.setVisibility(View.INVISIBLE);
            heartRateUnitTextView.setVisibility(View.VISIBLE);
            heartRateTextView.setVisibility(View.VISIBLE);
            heartRateTextView.setText("--");
            startButton.setBackgroundColor(Color.parseColor("#FFFFFF"));
            startButton.setText(MyApp.get().getString(R.string.gauging));
            startButton.setTextColor(Color.parseColor("#656565"));
            // Disabled while measuring so a second run cannot start; only the portrait FINISHED
            // branch enables it again.
            startButton.setEnabled(false);
            hintTextView.setText(MyApp.get().getString(R.string.avoid_slippage));

        } else if (progressState == FINISHED) {
            heartImageView.setVisibility(View.INVISIBLE);
            heartRateUnitTextView.setVisibility(View.VISIBLE);
            heartRateTextView.setVisibility(View.VISIBLE);
            startButton.setBackgroundResource(R.drawable.resting_heart_rate_round_corner);
            if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // 横屏状态下 要切换到 热身视频的fragment状态中
                report.setShr(getHeartRate());
                report.heartReartTag(getHeartRate(), gender);
                // The heart-rate fragment is hidden before the stretch video is set up in the same
                // activity.
                activity.hideHeartRateFragment();
                activity.initStretchVideo();
            } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                //竖屏状态下
                report.setRhr(getHeartRate());
                testHeartRateActivity.Speak("请将设备佩戴在大臂上");
                // 切换 button的展示状态为 进入热身阶段 ；下载视频
                startButton.setText("进入热身阶段");
                startButton.setEnabled(true);
                // Replaces the start listener, so later taps download the videos instead of
                // measuring again; startTestCountDownActivity is this fragment's
                // FitnessVideoDownloadUtil callback.
                startButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        aFitnessVideoDownloadUtil.downloadVideoForPackage(getActivity());
                    }
                });

                startButton.setTextColor(Color.parseColor("#FFFFFF"));
                hintTextView.setText(MyApp.get().getString(R.string.adult_heart_rate));
            }
        }
    }

    /**
     * Entry point for the start button and the measure-again dialog; only portrait shows the hint
     * first.
     */
    private void tryStartGauging() {
        //横屏 不显示弹窗
        if (isLayoutOrientation == true) {
            //竖屏 开始测量静息心率 需要弹窗显示提示信息
            //取消按钮事件
            View.OnClickListener cancelListener = null;
            //开始测量
            View.OnClickListener okListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startGauging();
                }
            };
            // Pressing OK starts the run; cancel has no listener and just closes the dialog.
            DialogUtil.getSingleTextViewDialog(getActivity(), MyApp.get().getString(R.string.hint),
                    MyApp.get().getString(R.string.resting_heart_rate_hint), okListener, cancelListener).show();
        } else {
            startGauging();
        }

    }

    /**
     * Argument key under which a landscape host passes the FitnessReport.
     */
    public static final String Bundle_Key_FitnessReport = "FitnessReport";

    @Override
    public void startTestCountDownActivity() {
        // Hands the report, holding the portrait resting rate, on to the activity's countdown
        // step.
        TestHeartRateActivity activity = (TestHeartRateActivity) getActivity();
        activity.startTestCountDownActivity(report);
    }


}
