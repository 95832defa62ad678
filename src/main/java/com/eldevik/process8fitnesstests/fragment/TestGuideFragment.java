/*
 * Shows the guide screen for one fitness test action: a looping demo video on a SurfaceView, the
 * action's name, aim and method text, a spoken introduction, and a countdown before the test
 * starts. onCreateView reads the action id and order from the arguments, picks the video path by
 * the stored user's gender, and starts a background HandlerThread. onResume then posts a
 * TestGuideRunnable on that thread and gives it the main-thread handler. Count updates change the
 * countdown text, and the finish message tells TestSportActivity to hide this guide and play the
 * test video. Tapping the layout pauses speech and speeds the countdown up.
 */
package com.eldevik.process8fitnesstests.fragment;

import android.app.Fragment;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldevik.process8fitnesstests.activity.TestSportActivity;
import com.eldevik.process8fitnesstests.model.TestContent;
import com.eldevik.process8fitnesstests.utils.FitnessVideoPathUtil;
import com.eldevik.process8fitnesstests.utils.TestGuideRunnable;
import com.eldevik.process8fitnesstests.view.ProgressBarView3;
import com.eldevik.strength.R;
import com.eldevik.wecoachData.Action;
import com.eldevik.wecoachData.EditUserInfo;
import com.eldevik.wecoachSDK.Storage;

/*
*
* 显示每项健身项目的指导页,引导用户做视频的动作。
* 负责倒计时，如果在倒数过程中，速跳，则直接进到测试视频。
*
* */
public class TestGuideFragment extends Fragment implements SurfaceHolder.Callback {

    /**
     * Message codes read by handler: an update carries the count to show in arg1, and finish ends
     * the guide.
     */
    public static final int MESSAGE_UPDATE_COUNT_DOWN = 20001;
    public static final int MESSAGE_FINISH_COUNT_DOWN = 20002;
    public static final String HANDLER_THREAD_NAME = "TEST_GUIDE_FRAGMENT_HANDLER_THREAD";
    /**
     * Count the next TestGuideRunnable starts from: 25 on a fresh screen, then whatever
     * stopCountRunnable saved, so pausing at 12 resumes at 12.
     */
    private int previousCount = 25;
    private TextView tv_test_purpose;
    private TextView tv_test_way;
    private TextView tv_test_name;
    private TextView countDownTextView;
    private LinearLayout speedUp;
    private TextView Balance;
    private TextView PushUps;
    private TextView Crunches;
    private TextView Squat;

    private View testGuideFragment;
    private TestSportActivity testSportActivity;
    private SurfaceView videoView;
    private SurfaceHolder surfaceHolder;
    private String videoPath;
    /**
     * Created in surfaceCreated, then released and set to null in surfaceDestroyed, so it is null
     * whenever no surface exists.
     */
    private MediaPlayer actionPlayer;
    private TestGuideRunnable aTestGuideRunnable;
    private int sportActionOrder;
    /**
     * Handler on the background HandlerThread that runs the countdown runnable; onDestroyView
     * quits its looper.
     */
    private Handler runnableHandler;
    private ProgressBarView3 progressBarView;
    private ImageView testLabelIcon;



    @Nullable @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        testGuideFragment = inflater.inflate(R.layout.testguidefragment, null);
        // The arguments must hold Key_Action_Id and Key_Guide_Action_Order; an int key that is
        // missing reads as 0.
        Bundle fromTestSportActivityBundle = getArguments();
        int actionId = fromTestSportActivityBundle.getInt(
                "Key_Action_Id");
        sportActionOrder = fromTestSportActivityBundle.getInt(
                "Key_Guide_Action_Order");
        EditUserInfo userInfo = Storage.getUserinfo();
        int gender = userInfo.getGender();
        // The video depends on both the action and the gender of the user kept in Storage.
        videoPath = FitnessVideoPathUtil.getActionVideoFullPath(actionId, gender);
        // initView must run before the holder is fetched, because it looks up videoView and sets
        // the testSportActivity used below.
        initView();
        surfaceHolder = videoView.getHolder();
        surfaceHolder.addCallback(this);
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        Action action = Action.selectByActionId(actionId);
        tv_test_way.setText(TestContent.getWarnSpeechText(actionId));
        tv_test_purpose.setText(TestContent.getAimSpeechText(actionId));
        // A known action shows the endurance icon and a built-up spoken line; when
        // selectByActionId returns null, the else branch speaks only the guide text and shows the
        // balance icon.
        if (action != null) {
            tv_test_name.setText(action.getActionName());
            testLabelIcon.setImageResource(R.drawable.muscle_endurance_icon);

            // 对于一些非平衡测试项中，需要支持测试项的说明。
            String speechText = "";
            // For action 1024 the speech starts with the activity's push-ups count, and for 1011
            // with its supine count, inserted through %d between the two string parts; other ids
            // speak only the guide text.
            if (actionId == 1024) {
                speechText = String.format(
                        getString(R.string.fitness_test_single_action_result_speech_text_part0) +
                                "%d" + getString(R.string.fitness_test_single_action_result_speech_text_part1) + "。",
                        testSportActivity.getPushUpsCount());
            } else if (actionId == 1011) {
                speechText = String.format(
                        getString(R.string.fitness_test_single_action_result_speech_text_part0) +
                                "%d" + getString(R.string.fitness_test_single_action_result_speech_text_part1) + "。",
                        testSportActivity.getSupineCount());
            }
            speechText += TestContent.getGuideSpeechText(actionId);
            testSportActivity.speak(speechText);
        } else { // 平衡力测试项
            testSportActivity.speak(TestContent.getGuideSpeechText(actionId));
            testLabelIcon.setImageResource(R.drawable.balance_icon);
        }

        // A new HandlerThread starts each time the view is created; quitting its looper in
        // onDestroyView lets that thread end.
        HandlerThread thread = new HandlerThread(HANDLER_THREAD_NAME);
        thread.start();
        runnableHandler = new Handler(thread.getLooper());
        return  testGuideFragment;
    }

    @Override public void onResume() {
        super.onResume();

        // Starting here and stopping in onPause means the countdown runs only while the fragment
        // is resumed.
        startCountRunnable();
    }

    @Override public void onPause() {
        super.onPause();
        // actionPlayer is created only in surfaceCreated; before the surface exists there is no
        // player to pause.
        if (actionPlayer != null) {
            actionPlayer.pause();
        }
        stopCountRunnable();
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        runnableHandler.getLooper().quit();
    }

    private void initView() {
        // The cast assumes the host is a TestSportActivity; the field is assigned again at the end
        // of this method.
        testSportActivity = (TestSportActivity) getActivity();
        speedUp = (LinearLayout) testGuideFragment.findViewById(R.id.layout_all);
        countDownTextView = (TextView) testGuideFragment.findViewById(R.id.countdown);
        tv_test_purpose = (TextView)testGuideFragment.findViewById(R.id.tv_test_purpose);
        tv_test_way = (TextView) testGuideFragment.findViewById(R.id.tv_test_way);
        tv_test_name = (TextView) testGuideFragment.findViewById(R.id.tv_test_name);
        videoView = (SurfaceView) testGuideFragment.findViewById(R.id.videoViewGuide);
        progressBarView = (ProgressBarView3) testGuideFragment.findViewById(R.id.progressBar1);
        testLabelIcon = (ImageView) testGuideFragment.findViewById(R.id.iv_test_label_icon);
        Balance = (TextView)testGuideFragment.findViewById(R.id.Balance);
        PushUps = (TextView)testGuideFragment.findViewById(R.id.PushUps);
        Crunches = (TextView)testGuideFragment.findViewById(R.id.Crunches);
        Squat = (TextView)testGuideFragment.findViewById(R.id.Squat);
        // refreshView reads sportActionOrder, which onCreateView sets before calling initView.
        refreshView();

        speedUp.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                TestSportActivity sportActivity = (TestSportActivity) getActivity();

                // 让“本测试动作由视频引导”停止播放。
                sportActivity.pauseSpeak();

                // 这里仅设置倒计时加速，倒计时Runnable的生命周期不受影响。
                aTestGuideRunnable.speedUp();
                speedUp.setFocusable(false);
            }
        });
        // 初始化进度条
        progressBarView.setPercentage(sportActionOrder + 1);
        testSportActivity=(TestSportActivity)getActivity();
    }

    /**
     * Recolours the labels of the tests from position sportActionOrder onward in one colour: order
     * 0 recolours all four labels, order 3 only Squat, and any other value none.
     */
    private void refreshView() {
        if(sportActionOrder==0) {
            Balance.setTextColor(Color.parseColor("#33ffaa00"));
            PushUps.setTextColor(Color.parseColor("#33ffaa00"));
            Crunches.setTextColor(Color.parseColor("#33ffaa00"));
            Squat.setTextColor(Color.parseColor("#33ffaa00"));
        }else if(sportActionOrder==1){
            PushUps.setTextColor(Color.parseColor("#33ffaa00"));
            Crunches.setTextColor(Color.parseColor("#33ffaa00"));
            Squat.setTextColor(Color.parseColor("#33ffaa00"));
        }else if(sportActionOrder==2){
            Crunches.setTextColor(Color.parseColor("#33ffaa00"));
            Squat.setTextColor(Color.parseColor("#33ffaa00"));
        }else if(sportActionOrder==3){
            Squat.setTextColor(Color.parseColor("#33ffaa00"));
        }

    }

    @Override public void surfaceCreated(SurfaceHolder holder) {
        // Each new surface gets a new player. prepare blocks until the file at videoPath is ready,
        // and only then does start run. A failure while setting the source, preparing or starting
        // is only printed, and the countdown goes on regardless.
        actionPlayer = new MediaPlayer();
        actionPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        actionPlayer.setDisplay(surfaceHolder);

        try {
            actionPlayer.setDataSource(videoPath);
            // 指导视频循环播放
            actionPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Restarting on completion makes the guide video loop until the surface is
                    // destroyed.
                    actionPlayer.start();
                }
            });
            actionPlayer.prepare();
            actionPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (actionPlayer != null) {
            // Releasing here ties the player's lifetime to the surface, while onPause only pauses
            // it.
            actionPlayer.release();
            actionPlayer = null;
        }
    }

    /**
     * 停止自身的倒计时
     */
    private void stopCountRunnable() {
        if (aTestGuideRunnable != null) {
            // The count is read before the runnable is dropped, so the next start continues from
            // the same number.
            previousCount = aTestGuideRunnable.getCount();
            // The running flag is cleared as well as the callback removed, because removeCallbacks
            // only drops a post still waiting in the queue.
            aTestGuideRunnable.setIsRunning(false);
            runnableHandler.removeCallbacks(aTestGuideRunnable);
            aTestGuideRunnable = null;
        }
    }

    /**
     * 开始自身倒计时
     */
    private void startCountRunnable() {
        // Stopping first keeps at most one countdown runnable alive when onResume runs again.
        stopCountRunnable();
        aTestGuideRunnable = new TestGuideRunnable(handler, previousCount);
        runnableHandler.post(aTestGuideRunnable);
    }

    /**
     * Bound to the looper of the thread that creates the fragment; the view updates below rely on
     * that being the main thread.
     */
    private Handler handler = new Handler() {
        @Override public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_UPDATE_COUNT_DOWN:
                    countDownTextView.setText("" + msg.arg1);
                    break;

                case MESSAGE_FINISH_COUNT_DOWN:
                    // On finish the guide is hidden first, then the activity starts the test
                    // video.
                    if (testSportActivity != null) {
                        // 倒计时结束，隐藏指导页并播放测试视频。
                        testSportActivity.hideTestGuideFragment();
                        testSportActivity.fitnessPlaySportActionVideo();
                    }
                    break;

                default:
                    break;
            }
        }
    };
}
