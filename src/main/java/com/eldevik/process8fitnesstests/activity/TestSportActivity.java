/*
 * Runs a guided fitness test on one full-screen page: a timed warm-up, a balance test, a series of
 * counted and timed exercises with a guide page before each, a heart-rate page, and a timed
 * stretch. It ends by saving the FitnessTestReport received in the launching intent and returning
 * it as the activity result. A TestSportRunnable on a private HandlerThread drives each timed
 * phase and reports back through uiHandler on the main thread. Those messages advance
 * warmingOrder, stretchOrder and sportActionOrder and switch phases. sportActivityTestStatus holds
 * the current phase and whether the screen is in the foreground; onResume and onPause read both to
 * stop and restart the timer, video and music, and previousCount carries the elapsed count across.
 * Repetitions arrive as ReadUniversalTranslate events on EventBus, are counted by Algorithm, and
 * are written into the report when the action's countdown ends.
 */
package com.eldevik.process8fitnesstests.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.eldevik.algorithm.Algorithm;
import com.eldevik.event.ReadUniversalTranslate;
import com.eldevik.library.sdk.utils.VolumeUtil;
import com.eldevik.library.sdk.widgets.DialogUtil;
import com.eldevik.library.tts.EldevikSpeaker;
import com.eldevik.process7newsport.SportActivityStatus;
import com.eldevik.process7newsport.page00newplansport.CurrentNumGoalNumView;
import com.eldevik.process7newsport.page00newplansport.WarnStretchUtil;
import com.eldevik.process8fitnesstests.fragment.BalanceTestFragment;
import com.eldevik.process8fitnesstests.fragment.HeartRateFragments;
import com.eldevik.process8fitnesstests.fragment.TestGuideFragment;
import com.eldevik.process8fitnesstests.model.FitnessTestReport;
import com.eldevik.process8fitnesstests.model.SportActivityTestStatus;
import com.eldevik.process8fitnesstests.model.TestDetail;
import com.eldevik.process8fitnesstests.utils.FitnessVideoPathUtil;
import com.eldevik.process8fitnesstests.utils.TestSportRunnable;
import com.eldevik.strength.BleActivity;
import com.eldevik.strength.R;
import com.eldevik.syncmodel.MyApp;
import com.eldevik.utils.AWDateUtils;
import com.eldevik.wecoachData.Action;
import com.eldevik.wecoachData.EditUserInfo;
import com.eldevik.wecoachData.FitnessTestSummary;
import com.eldevik.wecoachSDK.Storage;
import com.ypy.eventbus.EventBus;

import java.io.IOException;
import java.util.ArrayList;

public class TestSportActivity extends BleActivity {
    /**
     * Highest repetition count seen for the current test action. startTestStage resets it to 0,
     * onEvent raises it, and the finish-countdown message writes it into the report.
     */
    private int sportCount = 0;
    /**
     * Index into testActionList of the action being tested. The first call to
     * fitnessPlaySportActionVideo spends index 0 on the balance test, and each finished countdown
     * advances it by one.
     */
    private int sportActionOrder = 0;
    /**
     * Current warm-up step as returned by WarnStretchUtil.getWarmAction. Steps below 5 play a
     * video; 5 or more ends the warm-up.
     */
    private int warmingOrder = 0;
    /**
     * Current stretch step from WarnStretchUtil.getStretchAction. Steps below 8 play a video; 8 or
     * more ends the test.
     */
    private int stretchOrder = 0;
    /**
     * Next index of testActionList to hand to TestGuideFragment. It only advances while it is
     * still inside the list.
     */
    private int guideActionOrder = 0;
    /**
     * Count of the last stopped TestSportRunnable, which lets restartCountRunnable continue a
     * timer after the activity comes back from the background.
     */
    private int previousCount = 0;

    private CurrentNumGoalNumView currentGoalNum;
    private ImageButton closeImageButton;
    private ImageButton musicImageButton;
    private ImageButton bleStatusImageButton;
    private TextView countDownSecondTextView;
    private TextView titleTextView;
    private ImageButton nextActionImageButton;
    private VideoView actionVideoView;

    private SoundPool mSound;

    private RelativeLayout utilRelativeLayout;
    private boolean isMusicOn;
    private EldevikSpeaker mSpeaker;
    private MediaPlayer mMediaPlayer;
    private TestGuideFragment testGuideFragment;
    private HeartRateFragments heartRateFragment;
    private BalanceTestFragment balanceTestFragment;


    /**
     * Timer task of the current phase, or null when none runs. Only stopCountRunnable clears it,
     * and it saves the task's count first.
     */
    private TestSportRunnable aTestSportRunnable;
    /**
     * Posts timer tasks to the background HandlerThread created in onCreate, so they never run on
     * the main thread.
     */
    private Handler runnableHandler;
    public static final String HANDLER_THREAD_NAME = "TEST_SPORT_ACTIVITY_HANDLER_THREAD";
    /**
     * Message codes handled by uiHandler; the update codes carry a number of seconds in arg1.
     */
    public static final int MESSAGE_FITNESS_UPDATE_COUNT_DOWN = 10001;
    public static final int MESSAGE_FITNESS_SPEAK_TEST_SUMMARY = 10002;
    public static final int MESSAGE_FITNESS_FINISH_COUNT_DOWN = 10003;
    public static final int MESSAGE_WARMING_UPDATE_COUNT_UP = 10004;
    public static final int MESSAGE_STRETCH_UPDATE_COUNT_UP = 10005;

    private FitnessTestReport report;
    private int gender;
    private String videoPath;
    private ArrayList<Integer> testActionList;
    private int hitOkSfx;
    /**
     * Gate for speak; initViewModel sets it to true and nothing here changes it.
     */
    private boolean isSpeak;
    /**
     * True until fitnessPlaySportActionVideo has started the balance test once.
     */
    private Boolean isBalance;
    private SportActivityTestStatus sportActivityTestStatus;
    /**
     * Bundle keys for the arguments passed to TestGuideFragment.
     */
    public static final String Key_Action_Id = "Key_Action_Id";
    public static final String Key_Action_Count = "Key_Action_Count";
    public static final String Key_Guide_Action_Order = "Key_Guide_Action_Order";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which is why the full-screen
        // setup comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_sport_test);
        Intent fromTestCountDownIntent = getIntent();
        Bundle fromTestCountDownBundle = fromTestCountDownIntent.getExtras();
        // initViewModel must run before initView: initView reads isMusicOn, and through
        // initWarmingVideo it uses sportActivityTestStatus, and both are set here.
        initViewModel(fromTestCountDownBundle);
        initView();
        // runnableHandler only needs to exist before onResume, where addActivityComponent posts
        // the first warm-up timer.
        HandlerThread thread = new HandlerThread(HANDLER_THREAD_NAME);
        thread.start();
        runnableHandler = new Handler(thread.getLooper());
        EventBus.getDefault().register(this);
    }


    /**
     * Confirms leaving the test. It finishes with result code 50004 and no data, unlike the 50003
     * result that toTestFinishActivity sends with the report.
     */
    View.OnClickListener okListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            setResult(50004);
            finish();
        }
    };
    View.OnClickListener cancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

        }
    };

    /**
     * Reads the report passed under "FitnessReport" and builds the fixed action order. Index 0 is
     * always 700, index 1 is 1023 for gender 0 and 1008 otherwise, then come 1024 and 1011.
     */
    private void initViewModel(Bundle aBundle) {
        report = (FitnessTestReport) aBundle.getSerializable("FitnessReport");
        sportActivityTestStatus = new SportActivityTestStatus();
        EditUserInfo userInfo = Storage.getUserinfo();

        //测于性别
        gender = userInfo.getGender();
        //测试动作库
        testActionList = new ArrayList<>();
        testActionList.add(700);
        if (gender == 0) {
            testActionList.add(1023);
        } else {
            testActionList.add(1008);
        }
        testActionList.add(1024); //卷腹
        testActionList.add(1011); //深蹲

        isSpeak = true;
        isBalance = true;

        // This is the same preference file and key that the music button writes, so the music
        // choice carries over between tests. It defaults to on.
        SharedPreferences mPreferences = MyApp.get().getSharedPreferences("WeCoachPref", Context.MODE_PRIVATE);
        isMusicOn = mPreferences.getBoolean("isMusicOn", true);
        // Both heart algorithm states are initialised once per test, before any phase starts.
        Algorithm.heartInitAlg();
        Algorithm.heartInitAlg2();
    }

    @Override
    protected void onResume() {
        super.onResume();
        keepScreenOn(true);
        // The status must turn foreGround before addActivityComponent, which returns early while
        // the status says background.
        sportActivityTestStatus.setGroundStatus(SportActivityTestStatus.GroundStatus.foreGround);
        addActivityComponent();
        // Picks music by phase: rest_bgm on the guide page, sport_bgm for warm-up, test and
        // stretch, and none for balance and heart rate. On the first resume this replaces the
        // warm-up track that initWarmingVideo already started, because createMediaPlayer releases
        // the previous player first.
        if (sportActivityTestStatus.getSportingStatus() == SportActivityTestStatus.SportingStatus.warmUp) {

            addMusic(R.raw.sport_bgm);
        } else if (sportActivityTestStatus.getSportingStatus() == SportActivityTestStatus.SportingStatus.fitness) {

            addMusic(R.raw.sport_bgm);
        } else if (sportActivityTestStatus.getSportingStatus() == SportActivityTestStatus.SportingStatus.guide) {

            addMusic(R.raw.rest_bgm);
        } else if (sportActivityTestStatus.getSportingStatus() == SportActivityTestStatus.SportingStatus.stretching) {

            addMusic(R.raw.sport_bgm);
        }
        VolumeUtil.checkAlarmVolume(getApplicationContext());

    }

    @Override
    protected void onPause() {
        // removeActivityComponent runs before the status turns backGround, since it does nothing
        // once the status says background.
        keepScreenOn(false);
        removeActivityComponent();
        sportActivityTestStatus.setGroundStatus(SportActivityTestStatus.GroundStatus.backGround);
        super.onPause();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timer and quits the background looper so the thread ends. The speaker is then
        // released, and unregistering from EventBus stops further count events.
        stopCountRunnable();
        runnableHandler.getLooper().quit();
        mSpeaker.pause();
        mSpeaker.release();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Resumes the timed phases. Warm-up, test and stretch restart their timer from previousCount
     * and replay their looping video; balance, guide and heart-rate have nothing to resume here.
     */
    private void addActivityComponent() {
        if (sportActivityTestStatus.getGroundStatus() == SportActivityTestStatus.GroundStatus.backGround) {
            return;
        }

        if (sportActivityTestStatus.getSportingStatus() == SportActivityTestStatus.SportingStatus.warmUp) {
            restartCountRunnable(SportActivityTestStatus.SportingStatus.warmUp);
            playWarmingVideo();
        } else if (sportActivityTestStatus.getSportingStatus() == SportActivityTestStatus.SportingStatus.balance) {

        } else if (sportActivityTestStatus.getSportingStatus() == SportActivityTestStatus.SportingStatus.fitness) {
            restartCountRunnable(SportActivityTestStatus.SportingStatus.fitness);
            playTestVideo();
        } else if (sportActivityTestStatus.getSportingStatus() == SportActivityTestStatus.SportingStatus.guide) {

        } else if (sportActivityTestStatus.getSportingStatus() == SportActivityTestStatus.SportingStatus.heartRate) {

        } else if (sportActivityTestStatus.getSportingStatus() == SportActivityTestStatus.SportingStatus.stretching) {
            restartCountRunnable(SportActivityTestStatus.SportingStatus.stretching);
            playStretchVideo();
        }
    }


    /**
     * Mirror of addActivityComponent. For the timed phases it stops music, video and the timer,
     * which saves its count into previousCount; the guide page only loses its music.
     */
    private void removeActivityComponent() {
        if (sportActivityTestStatus.getGroundStatus() == SportActivityTestStatus.GroundStatus.backGround) {
            return;
        }

        if (sportActivityTestStatus.getSportingStatus() == SportActivityTestStatus.SportingStatus.warmUp) {
            removeMusic();
            actionVideoView.pause();
            actionVideoView.stopPlayback();
            stopCountRunnable();
        } else if (sportActivityTestStatus.getSportingStatus() == SportActivityTestStatus.SportingStatus.balance) {

        } else if (sportActivityTestStatus.getSportingStatus() == SportActivityTestStatus.SportingStatus.fitness) {
            removeMusic();
            actionVideoView.pause();
            actionVideoView.stopPlayback();
            stopCountRunnable();
        } else if (sportActivityTestStatus.getSportingStatus() == SportActivityTestStatus.SportingStatus.guide) {
            removeMusic();
        } else if (sportActivityTestStatus.getSportingStatus() == SportActivityTestStatus.SportingStatus.heartRate) {

        } else if (sportActivityTestStatus.getSportingStatus() == SportActivityTestStatus.SportingStatus.stretching) {
            removeMusic();
            actionVideoView.pause();
            actionVideoView.stopPlayback();
            stopCountRunnable();
        }
    }

    /**
     * Looks up the views, wires the music, close and next buttons, prepares the ding sound and the
     * speaker, and then enters the warm-up through initWarmingVideo.
     */
    private void initView() {
        currentGoalNum = (CurrentNumGoalNumView) findViewById(R.id.CurrentNumGoalNumView);
        actionVideoView = (VideoView) findViewById(R.id.vv_sport);
        nextActionImageButton = (ImageButton) findViewById(R.id.next_action);
        closeImageButton = (ImageButton) findViewById(R.id.btn_close);
        countDownSecondTextView = (TextView) findViewById(R.id.TextCountTime);
        bleStatusImageButton = (ImageButton) findViewById(R.id.iv_ble_status);
        musicImageButton = (ImageButton) findViewById(R.id.btn_switch_music);
        titleTextView = (TextView) findViewById(R.id.PlansportTextTitle);
        utilRelativeLayout = (RelativeLayout) findViewById(R.id.relativeLayout1);

        updateMusicImageButton(isMusicOn);
        musicImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches the icon and player first, then stores the new value in the preferences
                // that initViewModel reads. apply writes in the background.
                setMusicOn(!isMusicOn);
                SharedPreferences mPreferences = MyApp.get().getSharedPreferences("WeCoachPref", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = mPreferences.edit();
                editor.putBoolean("isMusicOn", isMusicOn);
                editor.apply();
            }
        });
        closeImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // During the stretch, closing saves the report and returns it at once. In every
                // other phase the exit dialog asks first, and its OK finishes without a report.
                if (sportActivityTestStatus.getSportingStatus() == SportActivityTestStatus.SportingStatus.stretching) {
                    toTestFinishActivity();
                } else {
                    DialogUtil.getSingleTextViewDialog(TestSportActivity.this, getString(R.string.fitness_test_exit_dialogue_title),
                            getString(R.string.fitness_test_exit_dialogue_context), okListener, cancelListener).show();
                }
            }
        });
        nextActionImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the current timer and jumps straight to the next guide page, then hides
                // the button; startTestStage hides it as well.
                stopCountRunnable();
                initTestGuideFragment();
                nextActionImageButton.setVisibility(View.INVISIBLE);
            }
        });
        // Allows up to 10 sounds at once on the system stream. hitOkSfx is the sample id that
        // playSound uses.
        mSound = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
        hitOkSfx = mSound.load(this, R.raw.ding, 0);
        // Built with the application context and released in onDestroy.
        mSpeaker = new EldevikSpeaker(MyApp.get().getApplicationContext());

        initWarmingVideo();

        // The Bluetooth icon is set once from the connection state at the time the page is built.
        if (MyApp.get().getConnectBlueState()) {
            bleStatusImageButton.setImageResource(R.drawable.bluetoothconnect);
        } else {
            bleStatusImageButton.setImageResource(R.drawable.bluetoothnotconnect);
        }
    }

    /**
     * Only prepares the warm-up; its video and timer start later in onResume through
     * addActivityComponent. warmingOrder starts at the step for second 0, so update messages act
     * only when a later second maps to a different step.
     */
    private void initWarmingVideo() {
        sportActivityTestStatus.setSportingStatus(SportActivityTestStatus.SportingStatus.warmUp);
        titleTextView.setText("热身");

        countDownSecondTextView.setVisibility(View.INVISIBLE);

        addMusic(R.raw.sport_bgm);
        speak(WarnStretchUtil.getWarmInstruction(0));

        warmingOrder = WarnStretchUtil.getWarmAction(0);

    }

    private void playWarmingVideo() {
        actionVideoView.setVideoPath(FitnessVideoPathUtil.getWarmingVideoFullPath(warmingOrder, gender));
        actionVideoView.start();
        // The completion listener replays the video of the current warmingOrder, so each step
        // loops until the timer moves on.
        actionVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                actionVideoView.setVideoPath(FitnessVideoPathUtil.getWarmingVideoFullPath(warmingOrder, gender));
                actionVideoView.start();
            }
        });
    }

    //启动测试
    private void startTestStage(int actionId) {
        sportActivityTestStatus.setSportingStatus(SportActivityTestStatus.SportingStatus.fitness);
        // Starts a timer without a starting count, unlike the resume path, which passes
        // previousCount.
        startCountRunnable(SportActivityTestStatus.SportingStatus.fitness);
        nextActionImageButton.setVisibility(View.INVISIBLE);
        countDownSecondTextView.setVisibility(View.VISIBLE);
        currentGoalNum.setVisibility(View.VISIBLE);

        // Resets the stored and displayed count so that onEvent's ding compares against this
        // action only; the goal number is blanked.
        sportCount = 0;
        currentGoalNum.setCurrentNum("0");
        currentGoalNum.setGoalNum("");
        speak("测试开始");
        addMusic(R.raw.sport_bgm);

        titleTextView.setText(Action.selectByActionId(actionId).getActionName());
        // The counting algorithm is initialised before the universal read is opened, so values for
        // this action go into freshly initialised state.
        Algorithm.universalInitAlg();
        MyApp.get().openUniversalRead();

        // Kept in a field so playTestVideo can replay the same video after a resume and on each
        // completion.
        videoPath = FitnessVideoPathUtil.getActionVideoFullPath(actionId, gender);
        playTestVideo();
    }

    private void playTestVideo() {
        actionVideoView.setVideoPath(videoPath);
        actionVideoView.start();
        // Loops the test video for as long as the action lasts.
        actionVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                actionVideoView.setVideoPath(videoPath);
                actionVideoView.start();
            }
        });
    }

    //结束测试后拉伸视频
    public void initStretchVideo() {
        sportActivityTestStatus.setSportingStatus(SportActivityTestStatus.SportingStatus.stretching);
        // Unlike the warm-up, this timer starts here directly rather than in onResume.
        // stretchOrder is not reset, so it keeps its current value, which is 0 on a first stretch.
        startCountRunnable(SportActivityTestStatus.SportingStatus.stretching);
        currentGoalNum.setVisibility(View.INVISIBLE);
        countDownSecondTextView.setVisibility(View.INVISIBLE);
        titleTextView.setText("拉伸");
        speak(WarnStretchUtil.getStretchInstruction(0));
        playStretchVideo();
    }

    private void playStretchVideo() {
        actionVideoView.setVideoPath(FitnessVideoPathUtil.getStretchVideoFullPath(stretchOrder, gender));
        actionVideoView.start();
        // Replays the video of the current stretchOrder until the timer moves to another step.
        actionVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                actionVideoView.setVideoPath(FitnessVideoPathUtil.getStretchVideoFullPath(stretchOrder, gender));
                actionVideoView.start();
            }
        });
    }

    //结束测试跳到报告页
    private void toTestFinishActivity() {
        Intent toTestFinishActivityIntent;
        Bundle toTestFinishActivityBundle;
        toTestFinishActivityBundle = new Bundle();
        // Analyses the report, stamps it with the current time in whole seconds, and writes it
        // out. The summary below then copies grade, image id, intensity and timestamp as they
        // stand after those calls.
        report.analyse();
        report.setTimestamp((int) (System.currentTimeMillis() / 1000));
        report.writeToOssFile();

        FitnessTestSummary fitnessTestSummary = new FitnessTestSummary();
        fitnessTestSummary.setGrade(report.getGrade());
        fitnessTestSummary.setImage_id(report.getImage_id());
        fitnessTestSummary.setSport_intensity(report.getSport_intensity());
        fitnessTestSummary.setTimestamp(report.getTimestamp());
        fitnessTestSummary.save();

        toTestFinishActivityBundle.putSerializable("FitnessReport", report);

        // The intent is not started here; it goes to setResult with code 50003, so the launching
        // activity receives the report.
        toTestFinishActivityIntent = new Intent(TestSportActivity.this, TestOverViewAvtivity.class);
        toTestFinishActivityIntent.putExtras(toTestFinishActivityBundle);
        setResult(50003, toTestFinishActivityIntent);
        TestSportActivity.this.finish();
    }

    //蓝牙数字显示
    public void onEvent(ReadUniversalTranslate event) {
        // Feeds each raw value to the algorithm and shows its running total. For example, totals
        // of 3, 3, 4 display each value, but the ding plays only once, when 4 exceeds the stored
        // 3.
        Algorithm.universalTranslate(event.val);
        int count = Algorithm.universalGetExerTimes();
        currentGoalNum.setCurrentNum(count + "");
        currentGoalNum.invalidate();
        currentGoalNum.setSportType(SportActivityStatus.SportType.proficiency);
        if (count > sportCount) {
            playSound();
            sportCount = count;
        }
    }

    /**
     * Music stops, the overlays are hidden, and the heart-rate fragment replaces the container
     * with the report as its argument. commit only schedules the transaction, so the arguments set
     * afterwards are still in place before the fragment is attached.
     */
    public void initHeartRateFragment() {
        sportActivityTestStatus.setSportingStatus(SportActivityTestStatus.SportingStatus.heartRate);
        utilRelativeLayout.setVisibility(View.INVISIBLE);
        musicImageButton.setVisibility(View.INVISIBLE);
        bleStatusImageButton.setVisibility(View.INVISIBLE);
        currentGoalNum.setVisibility(View.INVISIBLE);
        removeMusic();
        heartRateFragment = new HeartRateFragments();
        FragmentManager fm = getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.container, heartRateFragment);
        transaction.commit();
        Bundle b = new Bundle();
        b.putSerializable("FitnessReport", report);
        heartRateFragment.setArguments(b);
    }

    public void hideHeartRateFragment() {
        // Restores the layout, but the music, Bluetooth and count views stay hidden.
        utilRelativeLayout.setVisibility(View.VISIBLE);
        musicImageButton.setVisibility(View.INVISIBLE);
        bleStatusImageButton.setVisibility(View.INVISIBLE);
        currentGoalNum.setVisibility(View.INVISIBLE);
        FragmentManager fm = getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.remove(heartRateFragment);
        transaction.commit();
    }

    /**
     * Stops music and video, hides the overlays, and shows the guide for
     * testActionList[guideActionOrder]. With 4 actions, the first four calls pass indices 0 to 3
     * and leave the counter at 4; a fifth call shows the fragment without arguments.
     */
    public void initTestGuideFragment() {
        sportActivityTestStatus.setSportingStatus(SportActivityTestStatus.SportingStatus.guide);
        removeMusic();
        musicImageButton.setVisibility(View.INVISIBLE);
        bleStatusImageButton.setVisibility(View.INVISIBLE);
        utilRelativeLayout.setVisibility(View.INVISIBLE);
        currentGoalNum.setVisibility(View.INVISIBLE);
        actionVideoView.pause();
        actionVideoView.stopPlayback();
        actionVideoView.setVisibility(View.INVISIBLE);
        testGuideFragment = new TestGuideFragment();
        FragmentManager fm = getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.container, testGuideFragment);
        transaction.commit();
        if (guideActionOrder < testActionList.size()) {
            Bundle toGuideFragmentBundle = new Bundle();
            toGuideFragmentBundle.putInt(Key_Action_Id, testActionList.get(guideActionOrder));
            toGuideFragmentBundle.putInt(Key_Guide_Action_Order, guideActionOrder);
            testGuideFragment.setArguments(toGuideFragmentBundle);
            guideActionOrder++;
        }
    }

    public void hideTestGuideFragment() {
        musicImageButton.setVisibility(View.VISIBLE);
        bleStatusImageButton.setVisibility(View.VISIBLE);
        utilRelativeLayout.setVisibility(View.VISIBLE);
        actionVideoView.setVisibility(View.VISIBLE);
        FragmentManager fm = getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.remove(testGuideFragment);
        // commitAllowingStateLoss lets the removal go through even after the activity state was
        // saved; that change is then not kept if the state is restored.
        transaction.commitAllowingStateLoss();
    }

    public void initBalanceTestFragment() {
        // Speech and music are silenced before the balance page. As on the heart-rate page, the
        // arguments are set after the commit, which only schedules the transaction.
        mSpeaker.pause();
        sportActivityTestStatus.setSportingStatus(SportActivityTestStatus.SportingStatus.balance);
        musicImageButton.setVisibility(View.INVISIBLE);
        bleStatusImageButton.setVisibility(View.INVISIBLE);
        utilRelativeLayout.setVisibility(View.INVISIBLE);
        removeMusic();
        balanceTestFragment = new BalanceTestFragment();
        FragmentManager fm = getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.container, balanceTestFragment);
        transaction.commitAllowingStateLoss();
        Bundle fromTestSportActivity = new Bundle();
        fromTestSportActivity.putSerializable("FitnessReport", report);

        balanceTestFragment.setArguments(fromTestSportActivity);
    }

    /**
     * The first call runs the balance test and consumes index 0 of testActionList; every later
     * call starts the timed test for the action at sportActionOrder. For example, the first call
     * leaves sportActionOrder at 1, and the next call tests the action at index 1.
     */
    public void fitnessPlaySportActionVideo() {
        if (isBalance != true) {
            startTestStage(testActionList.get(sportActionOrder));
        } else {
            sportActivityTestStatus.setSportingStatus(SportActivityTestStatus.SportingStatus.balance);
            initBalanceTestFragment();
            isBalance = false;
            sportActionOrder++;
        }

    }

    private void stopCountRunnable() {
        if (aTestSportRunnable != null) {
            // Saves the task's count before the task is dropped. The task is told to stop running,
            // and removeCallbacks removes any run still queued; with no task, nothing happens.
            previousCount = aTestSportRunnable.getCount();
            aTestSportRunnable.setIsRunning(false);
            runnableHandler.removeCallbacks(aTestSportRunnable);
            aTestSportRunnable = null;
        }
    }

    private void startCountRunnable(SportActivityTestStatus.SportingStatus bSportingStatus) {
        // Stopping first ensures only one timer task posts messages to uiHandler at a time.
        stopCountRunnable();
        aTestSportRunnable = new TestSportRunnable(uiHandler, bSportingStatus);
        runnableHandler.post(aTestSportRunnable);
    }

    private void restartCountRunnable(SportActivityTestStatus.SportingStatus bSportingStatus) {
        stopCountRunnable();
        // Passes previousCount so a phase resumed in onResume continues from the count saved when
        // it was paused.
        aTestSportRunnable = new TestSportRunnable(uiHandler, bSportingStatus, previousCount);
        runnableHandler.post(aTestSportRunnable);
    }


    public void speak(String txt) {
        if (isSpeak) {
            // Each prompt pauses the speaker first, so a new prompt cuts off the previous one; an
            // empty text only silences it.
            mSpeaker.pause();
            if (!TextUtils.isEmpty(txt)) {
                mSpeaker.speak(txt);
            }
        }
    }

    public void removeMusic() {
        if (mMediaPlayer != null) {
            // Errors from stop or release are printed and ignored.
            try {
                mMediaPlayer.stop();
                mMediaPlayer.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    public void addMusic(int bgMediaId) {
        // On failure createMediaPlayer returns null, so the field becomes null and removeMusic and
        // updateMusicPlayer skip it.
        mMediaPlayer = createMediaPlayer(MyApp.get().getApplicationContext(), bgMediaId, isMusicOn);
    }

    /**
     * Releases any previous player, then opens the raw resource as a descriptor with offset and
     * length, because a raw resource sits inside the package file. The player loops and is
     * prepared asynchronously, and it starts on prepare only if on was true at creation. Otherwise
     * it waits for updateMusicPlayer. I/O, argument and security errors return null.
     */
    private MediaPlayer createMediaPlayer(Context context, int resId, final boolean on) {
        try {
            if (mMediaPlayer != null) {
                mMediaPlayer.stop();
                mMediaPlayer.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            AssetFileDescriptor afd = context.getResources().openRawResourceFd(resId);
            if (afd == null) return null;

            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            mMediaPlayer.setVolume(1, 1);
            // The descriptor may be closed as soon as setDataSource has returned.
            afd.close();
            mMediaPlayer.setLooping(true);
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                public void onPrepared(MediaPlayer mp) {
                    if (mp != null && on) {
                        mp.start();
                    }
                }
            });
            mMediaPlayer.prepareAsync();
            return mMediaPlayer;

        } catch (IOException e) {
            return null;
        } catch (IllegalArgumentException e) {
            return null;
        } catch (SecurityException e) {
            return null;
        }
    }

    /**
     * The keep-screen-on flag is set on resume and cleared on pause, so the screen can sleep again
     * while the activity is away.
     */
    private void keepScreenOn(boolean on) {
        if (on) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean bool = false;
        // A first back press shows the exit dialog and is not passed to super, so it does not
        // close the activity by itself. Repeats from a held key and all other keys get the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            DialogUtil.getSingleTextViewDialog(TestSportActivity.this, getString(R.string.fitness_test_exit_dialogue_title),
                    getString(R.string.fitness_test_exit_dialogue_context), okListener, cancelListener).show();
        } else {
            bool = super.onKeyDown(keyCode, event);
        }

        return bool;
    }

    /**
     * 暂停语音提示
     */
    public void pauseSpeak() {
        mSpeaker.pause();
    }

    public void playSound() {
        // Plays the ding at full left and right volume with priority 0, no loop and normal rate.
        mSound.play(hitOkSfx, 1, 1, 0, 0, 1);
    }


    private void setMusicOn(boolean bMusicOn) {
        // Keeps the field, the icon and the player in step.
        isMusicOn = bMusicOn;
        updateMusicImageButton(bMusicOn);
        updateMusicPlayer(bMusicOn);
    }


    private void updateMusicImageButton(boolean bMusicOn) {
        if (musicImageButton != null) {
            if (bMusicOn) {
                musicImageButton.setImageResource(R.drawable.pause_button_musicon);
            } else {
                musicImageButton.setImageResource(R.drawable.pause_button_musicoff);
            }
        }
    }

    private void updateMusicPlayer(boolean bMusicOn) {
        if (mMediaPlayer != null) {
            try {
                if (bMusicOn) {
                    // start also starts a player that was prepared while music was off. An
                    // IllegalStateException from a player in the wrong state is printed and
                    // ignored.
                    mMediaPlayer.start();
                } else {
                    mMediaPlayer.pause();
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    //Handler
    private Handler uiHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_FITNESS_UPDATE_COUNT_DOWN:
                    int second = msg.arg1;
                    // The seconds from arg1 are shown as a time label.
                    countDownSecondTextView.setText(AWDateUtils.tranDate2TimeLabelFromSecond(second) + "");
                    break;
                case MESSAGE_FITNESS_SPEAK_TEST_SUMMARY:
                    // Announces the count reached so far in the current action.
                    speak(String.format("测试已进行三十秒，您已完成%d个，继续加油", sportCount));
                    break;
                case MESSAGE_FITNESS_FINISH_COUNT_DOWN:
                    // Records the finished action with its count, then advances the index, which
                    // decides what follows. With 4 actions, finishing index 3 makes
                    // sportActionOrder 4, which is not below 4, so the heart-rate page opens
                    // instead of another guide.
                    int actionId = testActionList.get(sportActionOrder);
                    report.finishOneAction(actionId, sportCount, gender, 0);
                    sportActionOrder++;
                    stopCountRunnable();
                    // Closes the read that startTestStage opened for this action.
                    MyApp.get().closeUniversalRead();
                    if (sportActionOrder < testActionList.size()) {

                        initTestGuideFragment();
                    } else {

                        initHeartRateFragment();
                    }
                    break;
                case MESSAGE_WARMING_UPDATE_COUNT_UP:
                    int warmingSecond = msg.arg1;
                    // The status check drops warm-up messages that arrive after the phase has
                    // changed.
                    if (sportActivityTestStatus.getSportingStatus() == SportActivityTestStatus.SportingStatus.warmUp) {
                        int presentWarmActionOrder = WarnStretchUtil.getWarmAction(warmingSecond);
                        // Acts only on a change of step: steps below 5 start their prompt and
                        // video, and step 5 or more stops the timer and opens the first guide.
                        if (presentWarmActionOrder != warmingOrder) {
                            warmingOrder = presentWarmActionOrder;
                            if (warmingOrder < 5) {
                                speak(WarnStretchUtil.getWarmInstruction(warmingOrder));
                                playWarmingVideo();
                            } else {
                                stopCountRunnable();
                                initTestGuideFragment();
                            }

                        }
                    }
                    break;
                case MESSAGE_STRETCH_UPDATE_COUNT_UP:
                    int stretchSecond = msg.arg1;
                    // The status check drops stretch messages that arrive after the phase has
                    // changed.
                    if (sportActivityTestStatus.getSportingStatus() == SportActivityTestStatus.SportingStatus.stretching) {
                        int presentStretchActionId = WarnStretchUtil.getStretchAction(stretchSecond);
                        // Acts only on a change of step: steps below 8 start their prompt and
                        // video, and step 8 or more stops the timer and returns the report.
                        if (presentStretchActionId != stretchOrder) {
                            stretchOrder = presentStretchActionId;
                            if (stretchOrder < 8) {
                                speak(WarnStretchUtil.getStretchInstruction(stretchOrder));
                                playStretchVideo();
                            } else {
                                stopCountRunnable();
                                toTestFinishActivity();
                            }

                        }
                    }
                    break;
            }
        }
    };


    public int getPushUpsCount() {
        // Returns test_num of the report detail at index 1, or 0 when the report holds fewer than
        // 2 details.
        if (report.getTest_details().size() > 1) {
            return ((TestDetail) report.getTest_details().get(1)).getTest_num();
        } else {
            return 0;
        }
    }

    public int getSupineCount() {
        // Returns test_num of the detail at index 2, or 0 when the report holds fewer than 3
        // details.
        if (report.getTest_details().size() > 2) {
            return ((TestDetail) report.getTest_details().get(2)).getTest_num();
        } else {
            return 0;
        }
    }

    public int getSquatCount() {
        // Returns test_num of the detail at index 3, or 0 when the report holds fewer than 4
        // details.
        if (report.getTest_details().size() > 3) {
            return ((TestDetail) report.getTest_details().get(3)).getTest_num();
        } else {
            return 0;
        }
    }
}
