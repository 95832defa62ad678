/*
 * Runs a guided workout plan screen that ties buttons, an exercise video, looping background
 * music, a beep sound, a progress view and three fragments to a SportController. The controller's
 * planEvent carries a numeric state that this code moves between 0 (before training starts), 2
 * (training), 3 (paused by the start/stop button), 4 (rest between groups) and 1 (set by
 * showStretch), plus a mode, a paused flag and a music flag. Each transition follows one order:
 * onPlanEvent removes or hides the views of the current state, the code sets the new state, and
 * then onPlanStateChanged adds the views and posts the video tasks for it. Both methods skip their
 * work while mode is 1, which onPause sets and onResume clears. Controller callbacks such as
 * updateTimer, onSpeedSample, onGroupFinished and onSessionReady feed counts back into this flow.
 * onCreate builds every collaborator and onDestroy stops and releases them.
 */
package com.eldevik.process7newsport.page00newplansport;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.eldevik.algorithm.Algorithm;
import com.eldevik.bleservice.BleState;
import com.eldevik.config.StorageConfig;
import com.eldevik.jsonData.PlanPackageMo;
import com.eldevik.library.sdk.dialog.ConfirmDialogBuilder;
import com.eldevik.process1sport.page02plansport.PlanGroupAdapter;
import com.eldevik.process1sport.page02plansport.PlanItem;
import com.eldevik.process1sport.page02plansport.PlanSportProgressView;
import com.eldevik.process1sport.page02plansport.greatview.GreatFragment;
import com.eldevik.process7newsport.page01newfinish.FinishActivity;
import com.eldevik.process7newsport.page02newactiondetails.NewActionDetailsActivity;
import com.eldevik.strength.AppLog;
import com.eldevik.strength.GroundActivity;
import com.eldevik.strength.R;
import com.eldevik.video.VideoCatalog;
import com.eldevik.wecoachData.Action;
import com.eldevik.wecoachData.ActionError;
import com.eldevik.wecoachData.RecordPackageOss;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

public class NewPlansportActivity extends GroundActivity implements View.OnClickListener, SportStateListener, SpeedListener, TimerListener {

    /**
     * Request code for the action detail screen; onActivityResult resumes voice only for this code
     * combined with RESULT_OK.
     */
    private static final int REQUEST_ACTION_DETAIL = 1234;
    // logger
    static final String TAG = NewPlansportActivity.class.getName();
    /**
     * Minimum count passed to startRestPeriod at which the device-position prompt is spoken when
     * the next group's action kind differs from the last one.
     */
    private static int warnThreshold = 20;
    /**
     * Handler shared with SportController and SessionManager, and used to post every delayed video
     * task in this class.
     */
    public final UiHandler uiHandler = new UiHandler(this);
    private RelativeLayout rootLayout;
    public ImageButton secondaryButton;
    private ImageButton skipButton;
    private ImageButton detailButton;
    ImageButton musicButton;
    ImageButton startStopButton;
    private ImageButton modeButton;
    private ImageButton quitButton;
    /**
     * Monitor around mode-button toggles, greatView removal and the paused resume-video post; it
     * stays null until onCreate assigns it after the controllers are built.
     */
    Object lock;

    private CurrentNumGoalNumView numView;
    private SoundPool soundPool;
    private int beepSoundId;

    private MediaPlayer bgMusicPlayer;

    private PlanSportProgressView progressView;
    private TextView actionNameText;
    private PlanGroupAdapter planGroupAdapter;

    private ActionFragment actionFragment;
    private PauseFragment pauseFragment;
    public GreatFragment greatView;

    /**
     * Holds one peak speed per timer tick; onSessionReady hands it to the controller and then
     * clears it.
     */
    private ArrayList<Float> speedSamples;
    /**
     * Static, so it holds the timer view of the most recently created instance.
     */
    public static TextView timerText;
    // control values
    public int currentIndex = 0;
    /**
     * Shared debounce timestamp: the start/stop button writes it, so a mode switch within one
     * second of a pause or resume is ignored. The skip button also reads it.
     */
    long lastSwitchTime = -1;
    private long lastClickTime;
    private long lastPauseClickTime;

    // service (strength)
    public SportController sportController;
    public SessionManager voiceController;
    private CountdownTask countdownTask;
    private Handler afterPauseHandler;

    /**
     * Set on each timer update and cleared by the next onSpeedSample, so at most one peak is
     * recorded per tick.
     */
    private boolean pendingSample;
    /**
     * Extras of the launching intent, read in onCreate and later reused as the extras for
     * FinishActivity with the record package added.
     */
    private Bundle intentExtras;

    // action video
    VideoView videoView;
    private BleState bluetoothState = BleState.UNKNOWN;

    /**
     * The first skip press opens a confirmation dialog; later presses skip directly, subject to
     * debounce.
     */
    boolean firstClick = true;
    /**
     * Set by finishPlan; isInterrupted uses it to stop treating training state as an interruption
     * once the plan has finished.
     */
    AtomicBoolean finished = new AtomicBoolean(false);
    private int lightColor = Color.rgb(219, 224, 230);
    private int darkColor = Color.rgb(30, 48, 76);
    public TextView chargeHintText;
    /**
     * Gives the first played clip a 1000 ms delay before VideoReadyTask runs, instead of 300 ms.
     */
    private boolean firstVideo = true;

    /**
     * Registered in onCreate for outgoing-call and phone-state broadcasts and unregistered in
     * onDestroy.
     */
    private BroadcastReceiver phoneStateReceiver = new PhoneStateReceiver(this);

    public NewPlansportActivity() {

        // Runs at construction, before onCreate, so the heart algorithm is initialised before any
        // sensor callback can arrive.
        Algorithm.heartInitAlg();
    }


    /**
     * Creates a music player for the specified raw resource id (covert bytes in file to MediaPlayer)
     *
     * @param context       the activity context
     * @param resid         a valid resource id
     * @param play          whether playback starts once prepared
     */
    public static MediaPlayer createPlayer(Context context, int resid, boolean play) {
        // Returns null when the descriptor is null or when setup throws, so every caller
        // null-checks the player before using it.
        MediaPlayer player = null;
        try { // try create
            // load resources
            AssetFileDescriptor fd = context.getResources().openRawResourceFd(resid);
            if (fd == null) return player; // nothing
            // instantiate
            player = new MediaPlayer();
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // Offset and length select the resource's bytes inside the shared file the descriptor
            // points into; the descriptor is closed right after the data source is set.
            player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            player.setVolume(1, 1);
            fd.close();
            // set play style
            player.setLooping(true);
            // init
            player.setOnPreparedListener(new PreparedListener(play));
            // Preparation runs asynchronously; PreparedListener receives the play flag and decides
            // whether playback starts once the player is ready.
            player.prepareAsync();
        } catch (IOException | IllegalArgumentException | SecurityException e) {
            Log.d(TAG, "create failed:", e);
            player = null;
        }
        return player;
    }

    // <editor-fold defaultstate="collapsed" desc="ui actions">
    private void setButtonImage(ImageButton button, String name) {
        // Looks a drawable up by name in the fixed package; an unknown name gives id 0, which
        // getDrawable rejects with an exception.
        int id = getResources().getIdentifier(name, "drawable", "com.eldevik.strength");
        button.setImageDrawable(getResources().getDrawable(id));
        button.invalidate();
    }

    final void playVideo(int videoId) {
        videoView.setVisibility(View.VISIBLE);

        // The clip file name is the catalog base index plus ten times the video id; with a base of
        // 1000 and id 801 this gives "9010", so the path ends in "9010.mp4".
        String name = String.valueOf(VideoCatalog.getInstance().getBaseIndex() + videoId * 10);
        videoPath = StorageConfig.videoDir + "/" + name + ".mp4";
        videoView.setVideoPath(videoPath);
        videoView.setBackgroundColor(lightColor);
        AppLog.debug(TAG, videoPath);
        videoView.setOnCompletionListener(new CompletionListener(this));
        videoView.start();
        // VideoReadyTask runs 300 ms after playback starts, or 1000 ms for the first clip of this
        // activity.
        int delay = 300;
        if (firstVideo) {
            firstVideo = false;
            delay = 1000;
        }
        uiHandler.postDelayed(new VideoReadyTask(this), delay);
    }

    private void refreshProgress() {
        progressView.invalidate();
    }

    /**
     * Called once from onCreate. It plays clip 801 and hides the counter, start/stop and mode
     * buttons (visibility 4 is INVISIBLE) until training starts.
     */
    private void showWarmup() {
        uiHandler.postDelayed(new PrepareVideoTask(this), 100);
        playVideo(801);
        actionNameText.setText("热身");
        numView.setVisibility(4);
        startStopButton.setVisibility(4);
        modeButton.setVisibility(4);
    }

    /**
     * Tears down the current state's views before the state becomes 1. The timer is paused while
     * the state changes, and a set paused flag is cleared so the mode button shows the free-mode
     * image again.
     */
    private void showStretch() {
        onPlanEvent(sportController.planEvent);
        sportController.sportTimer.pause();
        if (sportController.planEvent.getPaused() == 1) {
            sportController.planEvent.setPaused(0);
            setButtonImage(modeButton, "pause_button_freemodel");
        }
        voiceController.pause();
        sportController.planEvent.setState(1);
        sportController.sportTimer.resume();
        actionNameText.setText("拉伸");

        numView.setVisibility(4);
        startStopButton.setVisibility(4);
        modeButton.setVisibility(4);

        // Rebuilds the views for state 1, which posts the goal video task with the event's index
        // value.
        onPlanStateChanged(sportController.planEvent);
    }

    /**
     * Shows the quit dialog; both listeners receive this activity so their handlers can act on it.
     */
    private void confirmQuit() {

        QuitCancelListener cancelListener = new QuitCancelListener(this);

        ConfirmDialogBuilder.create(this, "退出本次运动", "当前计划未完成，是否退出？", new QuitConfirmListener(this), cancelListener).show();
    }

    @Override
    public void resumeTraining() {
        // Acts only in the paused state 3, doing the same steps as the start/stop button's resume
        // branch except that it leaves the button visible.
        if (sportController.planEvent.getState() == 3) {

            voiceController.resume();
            onPlanEvent(sportController.planEvent);
            sportController.planEvent.setState(2);
            onPlanStateChanged(sportController.planEvent);
            startStopButton.setVisibility(View.VISIBLE);
            countdownTask.start();
            // The countdown task is restarted and then reset to zero seconds, so the countdown
            // begins from the start.
            countdownTask.setSeconds(0);
            voiceController.startCountdown();
            keepScreenOn();
        }
    }

    /**
     * Records only the first peak after each timer tick. It also feeds the live speed and samples
     * to the action fragment, but only in mode 0 during rest state 4; a peak of 12.7 is shown as
     * "12".
     */
    public void onSpeedSample(float peak, float[] speeds) {

        // fetch first speed
        if (pendingSample) {
            pendingSample = false;
            speedSamples.add(peak);
        }

        if (actionFragment != null)
            if (sportController.planEvent.getMode() == 0) {

                if (sportController.planEvent.getState() == 4) {
                    actionFragment.setSpeedText(String.valueOf((int) peak));
                    actionFragment.addSamples(speeds);
                }
            }
    }

    @Override
    public void updateTimer(int seconds) {

        // Splits total seconds for display; 125 becomes minutes 2 and seconds 5, shown as "02:05".
        int minutes = seconds / 60;
        seconds = seconds % 60;
        String text = String.format(Locale.CHINA, "%02d:%02d", minutes, seconds);
        timerText.setText(text);

        // Arms onSpeedSample to capture the next peak for this tick.
        pendingSample = true;
    }

    /**
     * Enters rest state 4. onGroupFinished passes the rest time with state 1 here, and
     * onPlanStateChanged passes a count difference with state 0. The first argument becomes the
     * fragment goal, is compared with warnThreshold, and is added to the accumulated total.
     */
    public void startRestPeriod(int finishedCount, int state, Action action) {

        try { // exchange music
            // The old player is stopped and released before it is replaced by the rest-music
            // player; any exception is only logged so the UI update below still runs.
            if (bgMusicPlayer != null) {

                bgMusicPlayer.stop();
                bgMusicPlayer.release();
            }
            bgMusicPlayer = NewPlansportActivity.createPlayer(this, R.raw.bgmuisc1, sportController.getPlanEvent().getMusicOn() == 1);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // update interface
        startStopButton.setVisibility(View.INVISIBLE);
        actionNameText.setVisibility(View.INVISIBLE);
        actionFragment.setShowWarning(false);


        // Read after finishGroup has run, so this is the next group's action, while the parameter
        // holds the action that was current before.
        Action action1 = sportController.getCurrentAction();
        // Prompts are spoken only for state 1, the group-completion call; a change of action kind
        // selects a device-position prompt, and otherwise a short rest phrase is spoken.
        if (state == 1) { // 只在组休息时播放下一组的事先开启语音否则播放休息语音
            if (action1.getKind() != action.getKind()) { // 异类型显示异常语音

                if (action1.getKind() == 1) {
                    if (finishedCount >= warnThreshold) {
                        sportController.speak("下一组为哑铃运动，请将设备佩戴在手腕上," +
                                "请及时更换设备佩戴位置");
                    }
                } else {

                    // For a next action whose kind is not 1, the fragment warning is shown
                    // regardless of the count; the spoken prompt still needs the threshold.
                    actionFragment.setShowWarning(true);
                    if (finishedCount >= warnThreshold) {
                        sportController.speak("下一组为无器械运动，请将设备佩戴在手臂肱三头肌上方," +
                                "请及时更换设备佩戴位置");
                    }
                }
            } else {
                sportController.speak("休息一下");
            }
        }
        actionFragment.setGoal(finishedCount);


        // The fragment is attached only while in the foreground (mode 0); onPlanEvent removes it
        // when rest ends.
        if (sportController.getPlanEvent().getMode() == 0) {

            getFragmentManager().beginTransaction().add(R.id.content, actionFragment).commit();
        }
        actionFragment.setAction(action1);
        actionFragment.setActionName(action1.getName());
        actionFragment.setGroupCount(String.valueOf(sportController.getPlanSession().getActionGroup().getActions().size()) + "组");
        actionFragment.setGroupIndex("第" + String.valueOf(sportController.getPlanSession().getGroupIndex() + 1) + "组");
        // Action types 3 and 4 have their group goal in seconds; every other type has it as a rep
        // count.
        if (action1.getType() == 3 || action1.getType() == 4)
            actionFragment.setGoalText(String.valueOf(sportController.getPlanSession().getPlanPackage().planPackageActionGroupNum) + "秒");
        else
            actionFragment.setGoalText(String.valueOf(sportController.getPlanSession().getPlanPackage().planPackageActionGroupNum) + "个");

        // Marks the fragment as the first group when the session's group index is 0.
        if (sportController.getPlanSession().getGroupIndex() == 0) {

            actionFragment.setFirstGroup(true);
        } else {
            actionFragment.setFirstGroup(false);
        }

        String hint = sportController.getPlanSession().getGroupHint();
        actionFragment.setHint(hint);

        // State 4 is set only after the fragment is configured; the counter is hidden during rest.
        sportController.planEvent.setState(4);
        numView.setVisibility(View.INVISIBLE);
        sportController.setAccumulated(sportController.getAccumulated() + finishedCount);
        voiceController.startRest();
    }

    /**
     * Only BLUETOOTH_OFF has an effect: it shows a toast and opens the system request to enable
     * Bluetooth. Other states are just stored.
     */
    public void onBluetoothStateChanged(BleState state) {

        boolean connected = bluetoothState == BleState.CONNECTED;
        bluetoothState = state;
        switch (bluetoothState) {

            case BLUETOOTH_OFF:
                Toast.makeText(getApplicationContext(), "正在打开蓝牙,请稍候", Toast.LENGTH_SHORT).show();
                startActivity(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));
                break;
            default:
                break;
        }
    }

    @Override
    public void onPlanEvent(PlanEvent event) {

        // Teardown half of a transition; it must run before the state changes because it branches
        // on the old state, and it does nothing in mode 1.
        if (event.getMode() != 1) {

            if (event.getState() == 4) {
                numView.setVisibility(View.INVISIBLE);
                // For a special fragment, reps above 7 are compressed at one per 20: a count of 47
                // becomes 7 + 40 / 20 = 9.
                int finished = actionFragment.getRepCount();
                if (actionFragment.isSpecial()) {
                    if (finished > 7) {
                        finished -= 7;
                        finished = 7 + finished / 20;
                    }
                }

                // Writes the field directly and adds the compressed rep count to the running
                // total.
                sportController.accumulated = sportController.getAccumulated() + finished;
                FragmentManager manager = getFragmentManager();
                FragmentTransaction transaction = manager.beginTransaction();
                transaction.remove(actionFragment);
                transaction.commit();

            } else if (event.getState() == 0) {

                numView.setVisibility(View.INVISIBLE);
                videoView.setBackgroundColor(lightColor);
                // Leaving state 0 posts ShowStartVideoTask 100 ms later instead of changing the
                // video at once.
                uiHandler.postDelayed(new ShowStartVideoTask(this), 100);

            } else if (event.getState() == 2) { // 训练或暂停状态将view设置为可视
                numView.setVisibility(View.VISIBLE);
                // In training, a set paused flag means the great-mode fragment is shown, so it is
                // removed under the lock that guards mode toggles; otherwise ShowPauseVideoTask is
                // posted.
                if (event.getPaused() == 1) {
                    synchronized (lock) {

                        FragmentManager manager = getFragmentManager();
                        FragmentTransaction transaction = manager.beginTransaction();
                        transaction.remove(greatView);
                        transaction.commit();
                    }
                } else {

                    videoView.setBackgroundColor(lightColor);
                    uiHandler.postDelayed(new ShowPauseVideoTask(this), 100);
                }
            }
            else if (event.getState() == 1) { // 拉伸状态将view设置为不可视

                numView.setVisibility(View.INVISIBLE);
                videoView.setBackgroundColor(lightColor);
                uiHandler.postDelayed(new ShowRestVideoTask(this), 100);

            } else if (event.getState() == 3) {


                // Leaving the paused state removes the pause fragment that onPlanStateChanged
                // added for state 3.
                numView.setVisibility(View.INVISIBLE);
                FragmentManager manager = getFragmentManager();
                FragmentTransaction transaction = manager.beginTransaction();
                transaction.remove(pauseFragment);
                transaction.commit();

            }
        }

    }

    /**
     * Passes text straight to the controller's speech.
     */
    public void speak(String plan) {

        sportController.speak(plan);
    }

    /**
     * Enables or disables the sport timer's sound.
     */
    public void setSoundEnabled(boolean enabled) {

        sportController.sportTimer.setSoundEnabled(enabled);
    }

    @Override
    public void prepareAction() {
        // Moves from state 0 into training: it stops the session manager and pauses the timer
        // before setting state 2, then resets the counter to 0 and refreshes the goal and action
        // name.
        modeButton.setVisibility(View.VISIBLE);
        sportController.sportTimer.pause();
        if (sportController.sessionManager != null)
            sportController.sessionManager.stop();

        sportController.getPlanEvent().setState(2);
        voiceController.resume();
        startStopButton.setVisibility(View.VISIBLE);

        showCurrentNum(0);
        updateGoalNum();
        updateActionName();
        int repNumb = 0;
        int secNumb = 0;

        // The group number is spoken 1-based, so group index 0 is announced as group 1.
        String groupText = "第" + String.valueOf(sportController.getPlanSession().getGroupIndex() + 1) + "组";
        // The announcement joins name, group, goal with its unit, and the ready/start words; the
        // goal unit is seconds for types 3 and 4 and reps otherwise.
        if (sportController.getCurrentAction().getType() == 3 || sportController.getCurrentAction().getType() == 4) {

            secNumb = sportController.getPlanSession().getPlanPackage().planPackageActionGroupNum;
            speak(String.format("%s,%s,%s,准备,开始", sportController.getCurrentAction().getName(), groupText, String.valueOf(secNumb) + "秒"));
        } else {
            repNumb = sportController.getPlanSession().getPlanPackage().planPackageActionGroupNum;
            speak(String.format("%s,%s,%s,准备,开始", sportController.getCurrentAction().getName(), groupText, String.valueOf(repNumb) + "个"));
        }


    }

    public void showCurrentNum(int current) {

        // The counter view takes text, so the number is converted and the view redrawn.
        numView.setCurrentNum(String.valueOf(current));
        numView.invalidate();
    }

    @Override
    public void onPlanStateChanged(PlanEvent event) {

        // Build-up half of a transition, run after the new state is set; it is skipped in mode 1
        // and replayed by onResume.
        if (event.getMode() != 1) {
            if (event.getState() == 4) {
                numView.setVisibility(View.VISIBLE);

                // Passes the difference between the accumulated field and getAccumulated() with
                // state 0, so startRestPeriod speaks no prompts on this path.
                startRestPeriod(sportController.accumulated - sportController.getAccumulated(), 0, sportController.getPlanSession().getAction());
            } else if (event.getState() == 0) {
                numView.setVisibility(View.INVISIBLE);
                // The warmup task gets the event delay plus 801 ms; a delay of 200 gives 1001. The
                // task itself is posted 100 ms later.
                int delay = event.getDelay();
                videoView.setVisibility(View.VISIBLE);
                delay += 800; // postpone activate
                delay++;
                uiHandler.postDelayed(new WarmupVideoTask(this, delay), 100);

            } else if (event.getState() == 2) {
                numView.setVisibility(View.VISIBLE);
                updateGoalNum();
                updateActionName();

                // Unpaused training plays the current action's video through StretchVideoTask;
                // paused training posts ResumeVideoTask under the mode-toggle lock.
                if (event.getPaused() == 0) {

                    videoView.setVisibility(View.VISIBLE);

                    int id = sportController.getPlanSession().getAction().getVideoId();
                    uiHandler.postDelayed(new StretchVideoTask(this, id), 100);

                } else {
                    synchronized (lock) {

                        uiHandler.postDelayed(new ResumeVideoTask(this), 100);
                    }
                }
            }
            else if (event.getState() == 1) {

                numView.setVisibility(View.INVISIBLE);
                // Stretch state 1 posts GoalVideoTask with the event's index value.
                int curIndex = event.getIndexValue();
                videoView.setVisibility(View.VISIBLE);

                uiHandler.postDelayed(new GoalVideoTask(this, curIndex), 100);

            }
            else if (event.getState() == 3) {

                // Entering the paused state adds the pause fragment; onPlanEvent removes it on
                // exit.
                numView.setVisibility(View.INVISIBLE);
                FragmentManager manager = getFragmentManager();
                FragmentTransaction transaction = manager.beginTransaction();
                transaction.add(R.id.content, pauseFragment).commit();
            }
        }
    }

    public String getErrorMessage(int errorCode) {

        // An unknown error code gives an empty string rather than null.
        ActionError error = ActionError.fromCode(errorCode);
        if (error != null) {

            return error.getMessage();
        }
        return "";
    }

    /**
     * Shows the skip dialog with confirm and cancel listeners that hold this activity.
     */
    public void confirmSkip() {

        SkipCancelListener cancelListener = new SkipCancelListener(this);

        ConfirmDialogBuilder.create(this, "跳过该动作", "当前动作未完成，是否跳过？", new SkipConfirmListener(this), cancelListener).show();
    }

    // </editor-fold>

    public void onNextPressed(){

        // Skips to the next step only in states 0, 1 and 2; paused state 3 and rest state 4 are
        // ignored.
        if (sportController.planEvent.getState() > 2) { // 跳过暂停计时状态

            return;
        }

        // The session manager is stopped and the timer paused before any transition, so time does
        // not keep running during the change.
        sportController.sessionManager.stop();
        sportController.sportTimer.pause(); // avoid time rolling
        // From state 0, prepareAction sets training state 2 between the teardown and the rebuild.
        if (sportController.planEvent.getState() == 0) {

            onPlanEvent(sportController.planEvent);
            prepareAction();
            onPlanStateChanged(sportController.planEvent);

        } else if (sportController.planEvent.getState() == 2) {
            // When the group type is 1 and a partly done group was just finished, voice is
            // disabled; every other case enables it.
            int type = sportController.getPlanSession().getGroupType(); // 是否有休息 标志

            boolean haveRested = false; // 是否开启休息时间
            int index2 = sportController.getPlanSession().getIndex2(); // 休息标志

            // A positive index2 has finishGroup close the current group first.
            if (index2 > 0) { // 完成一组
                sportController.finishGroup(this);
                haveRested = true;
            }
            if (type == 1) {
                if (haveRested) {

                    sportController.setVoiceEnabled(false);
                } else {

                    sportController.setVoiceEnabled(true);
                }
            } else {

                sportController.setVoiceEnabled(true);
            }

            // If the session still has groups, the counter, goal, name and progress indices are
            // refreshed and the next group is announced without the ready/start words; otherwise
            // the plan moves to stretch.
            if (!sportController.getPlanSession().isFinished()) { // 是否为最后一组

                showCurrentNum(0);
                updateGoalNum();
                updateActionName();
                onPlanEvent(sportController.planEvent);
                onPlanStateChanged(sportController.planEvent);
                progressView.setindex0(sportController.getPlanSession().getIndex0());
                progressView.setindex1(sportController.getPlanSession().getGroupIndex());
                progressView.setindex2(sportController.getPlanSession().getIndex2());
                refreshProgress();
                String groupText = "第" + String.valueOf(sportController.getPlanSession().getGroupIndex() + 1) + "组";
                int reps;
                int second;

                String speakAll = "";
                if (sportController.getCurrentAction().getType() == 3 || sportController.getCurrentAction().getType() == 4) {

                    second = sportController.getPlanSession().getPlanPackage().planPackageActionGroupNum;
                    speakAll = String.format("%s,%s,%s", sportController.getCurrentAction().getName(), groupText, String.valueOf(second) + "秒");
                } else {

                    reps = sportController.getPlanSession().getPlanPackage().planPackageActionGroupNum;
                    speakAll = String.format("%s,%s,%s", sportController.getCurrentAction().getName(), groupText, String.valueOf(reps) + "个");
                }
                speak(speakAll);
            } else {

                showStretch();
            }
        } else if (sportController.planEvent.getState() == 1) {

            // Skipping during stretch state 1 pauses voice and ends the plan.
            voiceController.pause();

            finishPlan();
        }
    }

    public void onGroupFinished(int finished) {

        // update anyway
        showCurrentNum(finished);
        // Counted actions beep for every nonzero count; timed types 3 and 4 stay silent.
        if (sportController.getPlanSession().getAction().getType() != 3 && sportController.getPlanSession().getAction().getType() != 4) {  // 非静态运动播放计数音
            if (finished != 0) {
                playBeep();
            }
        }
        sportController.setFinishedGroups(finished);

        // common fetch group info
        Action action = sportController.getCurrentAction();
        int restTime = sportController.getPlanSession().getPlanPackage().planPackageActionGroupResttime;
        // The indices are read before finishGroup runs, so the item marked done below is the group
        // that just ended.
        int i0 = sportController.getPlanSession().getIndex0();
        int i1 = sportController.getPlanSession().getGroupIndex();
        if (finished == 0) {

            updateGoalNum();
            updateActionName();
        }
        // A group ends when the count reaches the package goal; with a goal of 12, a count of 12
        // ends the group and starts a rest of planPackageActionGroupResttime.
        if (finished >= sportController.getPlanSession().getPlanPackage().planPackageActionGroupNum) {

            // pause sounds
            voiceController.pause();
            showCurrentNum(0);

            // finish group
            if (finished > 0) {
                sportController.finishGroup(this);
            }

            if (!sportController.getPlanSession().isFinished()) {
                // The teardown runs while the old state is still set, and then the state becomes 4
                // before startRestPeriod configures the rest.
                onPlanEvent(sportController.getPlanEvent());
                sportController.planEvent.setState(4);

                startRestPeriod(restTime, 1, action);
                showCurrentNum(0);
                updateGoalNum();
                updateActionName();
                // set image
                ArrayList<PlanItem> group = (ArrayList<PlanItem>) planGroupAdapter.getGroups().get(i0);
                PlanItem item = group.get(i1);
                // Marks the finished group's item in the adapter data as state 1 before the
                // progress view is redrawn.
                item.setState(1);
                progressView.setindex0(sportController.getPlanSession().getIndex0());
                progressView.setindex1(sportController.getPlanSession().getGroupIndex());
                progressView.setindex2(sportController.getPlanSession().getIndex2());
                refreshProgress();
            } else {
                showStretch();
            }
        }
    }

    @Override
    public void finishPlan() {
        // finish all
        finished.set(true);

        // If nothing was finished, skipped or sampled, the activity just closes without opening
        // the finish screen.
        if ((sportController.getFinishedCount() + sportController.getSkippedCount() + sportController.getSampleCount()) > 0) {

            // The if without braces guards only finishGroup: an unfinished, nonempty group is
            // closed unless resting. The braced block below runs regardless.
            if (sportController.getPlanEvent().getState() != 4
                    && !sportController.getPlanSession().isFinished() && sportController.getPlanSession().getIndex2() > 0) // 没完成 且第一组不为0
                sportController.finishGroup(this);

            {
                // force get hasSpoken
                SharedPreferences preferences = getSharedPreferences("WeCoachPref", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putInt("hasSpoken", 0);
                editor.apply();
            }
            // FinishActivity gets the launching extras plus the session's record package under
            // "aRecordPackageOss".
            Intent intent = new Intent(this, FinishActivity.class);
            RecordPackageOss recordPackageOss = sportController.getPlanSession().getRecordPackage();

            intentExtras.putParcelable("aRecordPackageOss", recordPackageOss);
            intent.putExtras(intentExtras);
            startActivity(intent);
            finish();
        } else {
            finish();
        }
    }

    // <editor-fold defaultstate="collapsed" desc="event callbacks">
    public void updateChargeHint(int batteryLevel) {

        // Acts only when the level changes; chargeState starts at -1, so the first call sets the
        // icon. Level 2 shows the low-power icon and text, 1 the normal icon, 0 the invalid icon,
        // and other values leave the icon as it was but still show the view.
        if (chargeState != batteryLevel) {
            chargeState = batteryLevel;
            switch (chargeState) {

                case 2:
                    chargeHintText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_charging_lowpower, 0, 0, 0);
                    chargeHintText.setText("请充电");
                    break;
                case 1:
                    chargeHintText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_charging_normal, 0, 0, 0);
                    chargeHintText.setText("");
                    break;
                case 0:
                    chargeHintText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_charging_invalid, 0, 0, 0);
                    chargeHintText.setText("");
                    break;
                default:
                    break;
            }
            chargeHintText.setVisibility(View.VISIBLE);
        }
    }

    // </editor-fold>

    private int chargeState = -1;

    @Override
    public void onSessionReady() {

        // init session
        sportController.applySamples(speedSamples);
        speedSamples.clear();

        sportController.sportTimer.pause();

        // update UI

        if (sportController.planEvent.getState() == 4) {
            onPlanEvent(sportController.planEvent);
            try {
            if (bgMusicPlayer != null) {

                bgMusicPlayer.stop();
                bgMusicPlayer.release();
            }
            bgMusicPlayer = NewPlansportActivity.createPlayer(this, R.raw.bgmuisc2, sportController.getPlanEvent().getMusicOn() == 1);}
            catch (Exception e)
            {
                e.printStackTrace();
            }
            sportController.planEvent.setState(2);
            onPlanStateChanged(sportController.planEvent);
            voiceController.resume();
            voiceController.stopCountdown();
            startStopButton.setVisibility(View.VISIBLE);
            actionNameText.setVisibility(View.VISIBLE);
        }
    }

    public Action getCurrentAction() {
        // Reads the action from the plan session, not from sportController.getCurrentAction().
        return sportController.getPlanSession().getAction();
    }

    public SportController getSportController() {
        return sportController;
    }

    public void playBeep() {
        // Plays the loaded beep at full left and right volume, priority 0, without looping, at
        // normal rate.
        soundPool.play(beepSoundId, 1, 1, 0, 0, 1);
        AppLog.info(TAG, "playSound");
    }

    public void updateGoalNum() {
        // Shows the goal with a leading slash; a goal of 12 appears as "/12".
        int num = sportController.getPlanSession().getPlanPackage().planPackageActionGroupNum;
        numView.setGoalNum("/" + String.valueOf(num));
        numView.invalidate();
    }

    public void updateActionName() {
        actionNameText.setText(sportController.getPlanSession().getAction().getName());
    }

    @Override
    public ActionFragment getActionFragment() {
        return actionFragment;
    }

    /**
     * Keeps the display awake while training; onPause and the paused state rely on allowScreenOff
     * to clear it.
     */
    public void keepScreenOn() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public void allowScreenOff() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Simulates a start/stop press. Outside mode 0 it stops voice first; the press still goes
     * through the start/stop debounce and state checks.
     */
    @Override
    public void onConnectionRetry() {
        // simulate pause
        if (sportController.planEvent.getMode() == 0)
            onClick(startStopButton);
        else {
            AppLog.info(TAG, "停止连接");
            voiceController.stop();
            onClick(startStopButton);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Voice paused for the detail screen resumes only when that screen returns RESULT_OK.
        if (requestCode == REQUEST_ACTION_DETAIL) {
            if (resultCode == RESULT_OK) {
                voiceController.resume();
            }
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.planStartStopBtn:
                // The start/stop button works only in training or paused state. Presses within
                // 1000 ms of the last one are dropped, and the time is also stored in
                // lastSwitchTime, which blocks a mode switch for a second.
                if (sportController.planEvent.getState() == 2 || sportController.planEvent.getState() == 3) {

                    Date date = new Date();
                    long currentTime = date.getTime();
                    if (currentTime < lastPauseClickTime + 1000) {

                        return;
                    }
                    lastPauseClickTime = currentTime;
                    lastSwitchTime = currentTime;

                    // Pausing tears down training, pauses voice, sets state 3, shows the pause
                    // fragment, hides the counter and button, and pauses the countdown.
                    if (sportController.planEvent.getState() == 2) { // 在运动状态

                        onPlanEvent(sportController.planEvent);
                        voiceController.pause();
                        sportController.planEvent.setState(3);
                        onPlanStateChanged(sportController.planEvent);
                        numView.setVisibility(View.INVISIBLE);
                        startStopButton.setVisibility(View.INVISIBLE);
                        countdownTask.pause();
                    } else { // 在暂停状态

                        // Resuming follows the reverse steps and restarts the countdown from zero;
                        // the button stays hidden, unlike in resumeTraining.
                        voiceController.resume();
                        onPlanEvent(sportController.planEvent);
                        sportController.planEvent.setState(2);
                        onPlanStateChanged(sportController.planEvent);
                        numView.setVisibility(View.INVISIBLE);
                        startStopButton.setVisibility(View.INVISIBLE);
                        countdownTask.start();
                        countdownTask.setSeconds(0);
                        voiceController.startCountdown();
                        keepScreenOn();
                    }
                }
                break;
            case R.id.planModeSwitchBtn:

                //防抖
                Date date2 = new Date();
                long currentTime2 = date2.getTime();
                // Mode switches within 1000 ms of the last switch or start/stop press are ignored.
                if (currentTime2 < lastSwitchTime + 1000) {

                    return;
                }
                lastSwitchTime = currentTime2;

                synchronized (lock) {
                    // Only in training state 2 does this toggle the paused flag, swap the dark and
                    // light backgrounds and the button image; the teardown and rebuild run only in
                    // mode 0.
                    if (sportController.planEvent.getState() == 2) { // 训练状态下能切换屏幕防灵动UI暂停状态
                        if (sportController.planEvent.getPaused() == 0) {

                            if (sportController.planEvent.getMode() == 0) {
                                onPlanEvent(sportController.planEvent);
                            }

                            sportController.planEvent.setPaused(1);
                            rootLayout.setBackgroundColor(darkColor);
                            if (sportController.planEvent.getMode() == 0) {
                                onPlanStateChanged(sportController.planEvent);
                            }
                            setButtonImage(modeButton, "pause_button_greatmodel");

                        } else {

                            if (sportController.planEvent.getMode() == 0) {
                                onPlanEvent(sportController.planEvent);
                            }

                            sportController.planEvent.setPaused(0);
                            rootLayout.setBackgroundColor(lightColor);
                            if (sportController.planEvent.getMode() == 0) {
                                onPlanStateChanged(sportController.planEvent);
                            }
                            setButtonImage(modeButton, "pause_button_freemodel");
                        }
                    }
                }
                break;
            case R.id.detailBtn:
                // Details open only during training; voice is paused here and resumed by
                // onActivityResult.
                if (sportController.planEvent.getState() == 2) {
                    voiceController.pause(); // close volume
                    Intent intent = new Intent(this, NewActionDetailsActivity.class);
                    Bundle data = new Bundle();
                    data.putParcelable("action", getCurrentAction());

                    intent.putExtras(data);
                    startActivityForResult(intent, REQUEST_ACTION_DETAIL);
                }
                break;
            case R.id.settingsBtn:

                // Skip works in states 0 to 2. After the first dialog, a press calls onNextPressed
                // only more than 500 ms after lastSwitchTime, which it then updates; onCreate sets
                // that time to 0, so the -1 check passes.
                if (sportController.planEvent.getState() <= 2) {
                    if (firstClick) {
                        firstClick = false;
                        confirmSkip();
                    } else {
                        Date date = new Date();
                        long currentTime = date.getTime();
                        if (currentTime > lastSwitchTime + 500 && lastSwitchTime != -1) {
                            onNextPressed();
                            lastSwitchTime = currentTime;
                        }
                        break;
                    }
                }
                break;
            case R.id.quitBtn:

                confirmQuit();

                break;
            case R.id.musicBtn:
                Date date1 = new Date();
                long currentTime1 = date1.getTime();
                // Music presses within 300 ms of the last one are ignored.
                if (currentTime1 < lastClickTime + 300) {

                    return;
                }
                lastClickTime = currentTime1;

                // Toggles the plan's music flag and pauses or starts the current player, if one
                // exists; an IllegalStateException from start is caught and logged.
                if (sportController.planEvent.getMusicOn() == 1) { // 如果音乐开启，则关闭音乐
                    sportController.planEvent.setMusicOn(0);
                    if (bgMusicPlayer != null) {

                        bgMusicPlayer.pause();
                    }
                    setButtonImage(musicButton, "pause_button_musicoff");
                } else { // 如果音乐关闭，则开启音乐
                    sportController.planEvent.setMusicOn(1);
                    if (bgMusicPlayer != null) {

                        try {
                            bgMusicPlayer.start();
                        } catch (IllegalStateException e)

                        {
                            e.printStackTrace();
                        }
                    }
                    setButtonImage(musicButton, "pause_button_musicon");
                }
                break;
            default:
                break;
        }
    }

    // <editor-fold defaultstate="collapsed" desc="app cycle callbacks">

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // load view
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_new_planspot);


        rootLayout = findViewById(R.id.planRoot);
        secondaryButton = findViewById(R.id.secondaryBtn);
        musicButton = findViewById(R.id.musicBtn);


        numView = findViewById(R.id.counterView);


        actionNameText = findViewById(R.id.actionNameText);
        detailButton = findViewById(R.id.detailBtn);

        skipButton = findViewById(R.id.settingsBtn);

        chargeHintText = findViewById(R.id.chargeMark);
        modeButton = findViewById(R.id.planModeSwitchBtn);


        startStopButton = findViewById(R.id.planStartStopBtn);
        quitButton = findViewById(R.id.quitBtn);


        timerText = findViewById(R.id.textViewTimer);


        progressView = findViewById(R.id.planSportProgressView);
        videoView = findViewById(R.id.videoViewOnPlansport);


        musicButton.setOnClickListener(this);
        detailButton.setOnClickListener(this);
        skipButton.setOnClickListener(this);
        modeButton.setOnClickListener(this);
        startStopButton.setOnClickListener(this);
        quitButton.setOnClickListener(this);

        // Type 0 is set once here for this screen's counter view.
        numView.setSportType(0);


        // init fields
        speedSamples = new ArrayList<>();

        // create sport controller


        sportController = new SportController(getApplicationContext(), this, uiHandler);


        intentExtras = getIntent().getExtras();
        // The plan id defaults to 0 when the extra is absent; getExtras returning null would fail
        // here.
        sportController.setPlanId(intentExtras.getInt("plan_id", 0));//0是默认值

        PlanPackageMo planPackage = (PlanPackageMo) intentExtras.getSerializable("plan_package_mo");
        int selectedActionOrder = intentExtras.getInt("aPlanPackageActionOrder");
        // The plan must be loaded before the adapter below, which reads the session's plan groups.
        sportController.loadPlan(planPackage, selectedActionOrder);


        planGroupAdapter = new PlanGroupAdapter(sportController.getPlanSession().getPlanGroups());

        // Overwrites the -1 initial switch time with 0, so the skip check of lastSwitchTime != -1
        // holds from here on.
        lastSwitchTime = 0;
        lastClickTime = 0;
        lastPauseClickTime = 0;
        currentIndex = 0;


        // Each fragment is created once and reused for every add and remove during the activity's
        // life.
        actionFragment = new ActionFragment();
        pauseFragment = new PauseFragment();
        greatView = new GreatFragment();

        // The progress view starts at the selected action order with both other indices at 0.
        progressView.setData(planGroupAdapter, selectedActionOrder, 0, 0);
        refreshProgress();


        // Up to 10 streams on the system stream; the beep id is used by playBeep.
        soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
        beepSoundId = soundPool.load(this, R.raw.beep, 0);

        if (sportController.getPlanEvent().getMusicOn() == 1) {

            setButtonImage(musicButton, "pause_button_musicon");
        } else {

            setButtonImage(musicButton, "pause_button_musicoff");
        }

        // start countdown thread
        HandlerThread afterPauseThread = new HandlerThread("plansportAfterPauseThread");
        afterPauseThread.start();
        afterPauseHandler = new Handler(afterPauseThread.getLooper());
        countdownTask = new CountdownTask(this);
        afterPauseHandler.post(countdownTask);

       // The first player uses the training track and starts once prepared only if music is on.
       bgMusicPlayer = NewPlansportActivity.createPlayer(this, R.raw.bgmuisc2, sportController.getPlanEvent().getMusicOn() == 1);

        // Created before SessionManager starts and before showWarmup, so synchronized blocks
        // reached after this point have a monitor.
        lock = new Object();

        voiceController = new SessionManager(this, uiHandler);
        voiceController.start();

        showWarmup();

        // Listens for outgoing-call and phone-state broadcasts through phoneStateReceiver until
        // onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.NEW_OUTGOING_CALL");
        filter.addAction("android.intent.action.PHONE_STATE");
        registerReceiver(phoneStateReceiver, filter);
    }

    @Override
    protected void onDestroy() {

        // Saves the music flag as the boolean "isMusicOn" before anything is released.
        SharedPreferences sharePre = getSharedPreferences("WeCoachPref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharePre.edit();
        editor.putBoolean("isMusicOn", sportController.getPlanEvent().getMusicOn() == 1);
        editor.apply();
        // release resources

        if (actionFragment != null) {

            actionFragment.release();
        }

        if (sportController.sportTimer != null) {
            sportController.sportTimer.stop();
        }

        if (countdownTask != null) {

            countdownTask.release();
        }


        // Removes the pending countdown and quits its looper, then removes the sport timer from
        // the controller's handler so neither runs after destruction.
        afterPauseHandler.removeCallbacks(countdownTask);
        afterPauseHandler.getLooper().quit();
        sportController.handler.removeCallbacks(sportController.sportTimer);

        // Video, music player and sound pool are stopped and released before the session manager,
        // receiver and voice controller.
        videoView.stopPlayback();
        if (bgMusicPlayer != null) {

            bgMusicPlayer.stop();
            bgMusicPlayer.release();
        }
        soundPool.release();


        if (sportController.sessionManager != null) {
            sportController.sessionManager.stop();
            sportController.sessionManager.release();
        }

        unregisterReceiver(phoneStateReceiver);

        if (voiceController != null) {

            voiceController.stop();
            voiceController.release();
        }

        System.gc();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only the first back press, without repeats, opens the quit dialog. The method returns
        // false for every key and does not call super.
        if (keyCode == KeyEvent.KEYCODE_BACK)
            if (event.getRepeatCount() == 0) {

               confirmQuit();
            }
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppLog.debug(TAG, "onPause");
        // Tears down the current state's views while still in mode 0, then sets mode 1 so later
        // callbacks skip UI work until onResume.
        onPlanEvent(sportController.planEvent);
        sportController.planEvent.setMode(1);
        allowScreenOff();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppLog.debug(TAG, "onResume");
        // Returns to mode 0 and rebuilds the views for whatever state the plan is in; the screen
        // is kept awake except in paused state 3.
        sportController.getPlanEvent().setMode(0);
        onPlanStateChanged(sportController.getPlanEvent());
        if (sportController.getPlanEvent().getState() != 3) {
            keepScreenOn();
        }
    }

    public boolean isInterrupted() {
         // True during training before finishPlan, and in paused state 3 or rest state 4 whether
         // finished or not.
         return (!finished.get()&&sportController.getPlanEvent().getState() == 2) || sportController.getPlanEvent().getState() == 3 || sportController.getPlanEvent().getState() == 4;
    }
    /**
     * Path of the last clip set by playVideo.
     */
    String videoPath;
}
