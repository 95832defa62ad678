/*
 * Runs one workout session screen for three kinds of session: a plan package, a single free-follow
 * action, or a proficiency action list. The activity owns a SportActController for the UI pieces,
 * voice, music and records, a SportBleController that feeds counts, heart rates and sensor frames
 * back through the listener callbacks, and a SportTimer that calls onIncreaseSecond once per tick.
 * All flow is driven by the shared SportActivityStatus fields: sport type, process stage (warm-up,
 * concrete sport, stretching), sporting status (macro sport, rest, pause), display model and
 * foreground state. Every state change follows the same order: removeActivityComponent while the
 * old status is still set, change the status, switchStatus to start the new stage, then
 * addActivityComponent to rebuild the UI for it. The session ends in finishSport, which saves the
 * record and opens a result screen when at least one repetition was rated.
 */
package com.eldevik.process7newsport;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.eldevik.algorithm.Algorithm;
import com.eldevik.event.ReadBalanceDataEvent;
import com.eldevik.event.ReadUniversalTranslate;
import com.eldevik.jsonData.PlanMo;
import com.eldevik.jsonData.PlanPackageActionGroupMo;
import com.eldevik.jsonData.PlanPackageMo;
import com.eldevik.jsonutils.OssUtil;
import com.eldevik.library.ble.BluetoothHelper;
import com.eldevik.library.ble.constant.BleConnectState;
import com.eldevik.library.sdk.utils.VolumeUtil;
import com.eldevik.library.sdk.widgets.DialogUtil;
import com.eldevik.process1sport.VoiceUtils.VoicePromptsAction;
import com.eldevik.process1sport.page02plansport.PlanSportProgressView;
import com.eldevik.process1sport.page02plansport.greatview.GreatModelData;
import com.eldevik.process6proficiency.page02proficiencyfinish.ProficiencyFinishActivity;
import com.eldevik.process7newsport.SportActivityStatus.GroundStatus;
import com.eldevik.process7newsport.SportActivityStatus.ModelStatus;
import com.eldevik.process7newsport.SportActivityStatus.ProcessSporting;
import com.eldevik.process7newsport.SportActivityStatus.SportType;
import com.eldevik.process7newsport.SportActivityStatus.SportingStatus;
import com.eldevik.process7newsport.page00newplansport.CurrentNumGoalNumView;
import com.eldevik.process7newsport.page00newplansport.NewPauseFragment;
import com.eldevik.process7newsport.page00newplansport.WarnStretchUtil;
import com.eldevik.process7newsport.page01newfinish.SportFinishActivity;
import com.eldevik.process7newsport.page02newactiondetails.StrengthBleCallback;
import com.eldevik.strength.BleActivity;
import com.eldevik.strength.R;
import com.eldevik.syncmodel.MyApp;
import com.eldevik.utils.AWDateUtils;
import com.eldevik.wecoachData.Action;
import com.eldevik.wecoachData.EditUserInfo;
import com.eldevik.wecoachData.RecordPackage;
import com.eldevik.wecoachSDK.Storage;
import com.ypy.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 运动界面Activity：控制SportAct 和 StrengthBleCallback 的实例
 */

public class SportActivity extends BleActivity implements View.OnClickListener, NewPauseFragment.OnPauseOnClick , BleDataListener, BluetoothHelper.OnBindListener, SportRestFragment.OnRestOnClick {

    private static final String TAG = SportActivity.class.getName();
    /**
     * Request code matched in onActivityResult; only a RESULT_OK reply with this code turns
     * sport-data reading back on.
     */
    private static final int SPORT__DETAIL_REQUEST_CODE = 1234;
    // 通用算法告警参数
    private static final int ALARM_COUNT_THERSHOLD = 5;
    /**
     * Both thresholds go to Algorithm.universalSetAlarmPara for every frame of a counted action in
     * onReadSportUniversalCount.
     */
    private static final int ALARM_SECOND_THRESHOLD = 30;
    //计时类动作的完美率
    private static final float PERFECT_ACTION = 1.0f;
    /**
     * True from onCreate until the first onResume, which uses it to run switchStatus exactly once
     * for the starting stage.
     */
    private boolean isOnCreate = false;
    private ImageButton buttonPause;
    private ImageButton buttonNextAction;
    private ImageButton buttonClose;
    private ImageButton buttonModel;
    private PlanSportProgressView mSportProgress;
    private CurrentNumGoalNumView currentGoalNum;
    private ImageButton mBleStatus;
    private TextView tvDuration;
    /**
     * Seconds left in the current rest. onIncreaseSecond lowers it on every tick in every state,
     * so outside a rest it drifts below zero; it only becomes meaningful once onReadSportData
     * loads the group's rest time.
     */
    private int mRestSecond = 0;
    private PlanPackageMo mPlanPackage;
    /**
     * Whole-session seconds since the timer started; shown in tvDuration and used as the clock for
     * warm-up and stretching steps.
     */
    private int mCountSecond = 0;
    private int hitOkSfx;
    private SoundPool mSound;
    private int mGoodActionCount;
    private int mNormalActionCount;
    private int mBadActionCount;
    private ArrayList<Float> mHeartRates;
    /**
     * Action ids whose spoken introduction has already been appended in switchStatus, so each
     * action is introduced once per session.
     */
    private HashSet<Integer> actionIntroducedSet;
    private VideoView videoViewPrompt;
    /**
     * Action ids for which the unrecognised-motion prompt dialog and voice hint have already
     * fired, so the alarm shows at most once per action.
     */
    private HashSet<Integer> actionPromptDialogSet;
    public AlertDialog alertDialogPrompt;
    private LinearLayout layoutSurfaceAlertDialogPrompt;
    private FrameLayout container;
    /**
     * Time of the last accepted button tap, used by onClick to drop taps that come within 1000 ms
     * of it.
     */
    private long stampButtonClicked;
    /**
     * While true, the next-action button asks for confirmation first; the dialog's cancel button
     * sets it back to true so the question is asked again.
     */
    private boolean isFirstTimeToNext;
    private SportActivityStatus sportActivityStatus;
    /**
     * Last sport count passed to the great-model view; reset to -1 for each new action so the
     * first count always refreshes the view.
     */
    private int previousSportCount;
    private int sportActionId;
    private int warmActionId;
    private int stretchActionId;
    /**
     * Value of mCountSecond when stretching began; stretch steps are timed from it rather than
     * from session start.
     */
    private int stretchStartSecond;
    private SportBleController mSportBleController;
    private StrengthBleCallback strengthBleCallback;
    private PlanMo mPlanMo;
    private SportActController mController;
    private SportActionModel mCurSportActionModel;
    private SportTimer mSportTimer;
    /**
     * Repetitions (or seconds) reached in the current group. It is set to the absolute count from
     * the device, not incremented, and reset to 0 each time the group is recorded.
     */
    private int mCurSportActionCount;
    /**
     * Seconds spent on the current action group; zeroed when a group is recorded and whenever a
     * concrete sport stage is entered.
     */
    private int mActionCountSecond = 0;
    /**
     * Running total of all recorded repetitions over the session, passed with each group record.
     */
    private int mSportActionCount;
    /**
     * Set when a rest ends so the next switchStatus skips its own group announcement; the rest
     * countdown already spoke it at seven seconds left.
     */
    private AtomicBoolean isSpeakAtRest = new AtomicBoolean(false);
    /**
     * Guards the group-complete branch of onReadSportData so a burst of count updates at or above
     * the goal triggers only one transition to rest or stretching.
     */
    private AtomicBoolean isRestting = new AtomicBoolean(false);
    /**
     * Time of the last sign of activity; onIncreaseSecond pauses the session when more than five
     * minutes pass without it being refreshed.
     */
    private long stampPreviousSport;
    /**
     * Set by finishSport; once true, isSpeakBleStatus returns false so connection changes are no
     * longer spoken.
     */
    AtomicBoolean isFinishing= new AtomicBoolean(false);
    /**
     * Handler on the creating thread, used to delay the great-model data initialisation by 100 ms
     * after its fragment is shown.
     */
    private Handler uiHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.act_sport);

        isOnCreate = true;
        actionIntroducedSet = new HashSet<>();
        actionPromptDialogSet = new HashSet<>();
        // Overwritten with 0 by initView below; either value lets the first tap through the
        // one-second filter.
        stampButtonClicked = -1;
        isFirstTimeToNext = true;
        previousSportCount = -1;
        stampPreviousSport = System.currentTimeMillis();
        sportActionId = 1001;       //为跟随模式设置默认值
        warmActionId = 0;
        stretchActionId = 0;
        stretchStartSecond = 0;

        Bundle bundleFromCountDown = this.getIntent().getExtras();
        // A missing key defaults to 0, which initController treats as a plan session.
        int mUserSportType = bundleFromCountDown.getInt("plan_sport_type_key", 0);
        mPlanMo = (PlanMo) bundleFromCountDown.getSerializable("plan_data_mo");

        // Music is on by default when the preference has never been saved.
        boolean isMusicOn = MyApp.get().getSharedPreferences("WeCoachPref", Context.MODE_PRIVATE).getBoolean("isMusicOn", true);

        // initController also calls initView, so every view field is bound before the timer and
        // Bluetooth controller start below.
        initController(bundleFromCountDown, mUserSportType, isMusicOn);

        mSportTimer = new SportTimer(this);
        // The timer starts here, so mCountSecond begins counting before the first onResume;
        // warm-up steps are timed against this count.
        mSportTimer.startTimer();
        mSportBleController = new SportBleController(this);
        mSportBleController.setBleDataListener(this);
        bindBleServices();
        strengthBleCallback = new StrengthBleCallback();
    }

    /**
     * Builds the SportActController for the given session type and creates the matching
     * SportActivityStatus. Plan sessions read the plan id, starting action order and package from
     * the bundle; free sessions start directly in concrete macro sport; proficiency sessions load
     * the action list from Action.selectProficiencyActions. initView must run after the controller
     * exists because it writes view references into controller fields.
     */
    private void initController(Bundle startBundle, int sportType, boolean isMusicOn) {

        switch (sportType) {
            case 0: {  //计划
                int planId = startBundle.getInt("plan_id", 0);
                int actionOrder = startBundle.getInt("aPlanPackageActionOrder", 0);
                mPlanPackage = (PlanPackageMo) startBundle.getSerializable("plan_package_mo");
                mController = new SportActController(this, mPlanPackage, planId, actionOrder, isMusicOn);
                sportActivityStatus = new SportActivityStatus();
                sportActivityStatus.setSportType(SportType.plan);
                initView();
                // The progress bar starts at the action order taken from the bundle with no groups
                // done yet.
                mSportProgress.setData(mPlanPackage, actionOrder, 0, 0);
                break;
            }
            case 1: {  //自由跟练
                Action action = startBundle.getParcelable("plan_action_key");
                mController = new SportActController(this, 0, action, isMusicOn);
                sportActivityStatus = new SportActivityStatus();
                sportActivityStatus.setSportType(SportType.free);
                sportActivityStatus.setProcessSporting(ProcessSporting.concreteSporting);   //处于自由跟练的具体运动过程中
                sportActivityStatus.setSportingStatus(SportingStatus.macroSport);
                initView();
                break;
            }
            case 2:  //测评动作列表
                List<Action> actionList = Action.selectProficiencyActions();
                mController = new SportActController(this, 0, actionList, isMusicOn);
                sportActivityStatus = new SportActivityStatus();
                sportActivityStatus.setSportType(SportType.proficiency);
                initView();
                break;
            default:
                break;
        }

        // Lets the count view format itself for the session type; plan sessions also get a "/goal"
        // suffix set in switchStatus.
        currentGoalNum.setSportType(sportActivityStatus.getSportType());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the record only when at least one repetition has been rated, so an activity killed
        // before any exercise leaves no empty record.
        if(mController != null && (mGoodActionCount + mNormalActionCount + mBadActionCount) > 0) {
            mController.saveRecordPackage(sportActivityStatus.getSportType());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        keepScreenOn(true);
        // Foreground must be set before switchStatus and addActivityComponent, since both skip
        // their UI and music work while the status says background.
        sportActivityStatus.setGroundStatus(GroundStatus.foreGround);
        if (isOnCreate) {
            //首次进入时执行一次状态切换
            isOnCreate = false;
            switchStatus();
        }

        addActivityComponent();
        // onResume中播放音乐
        if (sportActivityStatus.getSportingStatus() == SportingStatus.macroSport) {
            mController.addMusic(R.raw.sport_bgm);
        } else if (sportActivityStatus.getSportingStatus() == SportingStatus.rest) {
            mController.addMusic(R.raw.rest_bgm);
        } else if (sportActivityStatus.getSportingStatus() == SportingStatus.pause) {
            mController.addMusic(R.raw.rest_bgm);
        }
        VolumeUtil.checkAlarmVolume(getApplicationContext());
    }

    @Override
    protected void onPause() {
        // Components are removed while the status still says foreground; removeActivityComponent
        // does nothing once the status is background, so this order matters.
        keepScreenOn(false);
        removeActivityComponent();
        // 在onPause中删掉背景音乐
        mController.removeMusic();
        sportActivityStatus.setGroundStatus(GroundStatus.backGround);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mSound.release();
        mController.release();
        mSportTimer.stopTime();
        mSportBleController.release();
    }

    @Override
    public void onClick(View v) {
        long stampCurrent;
        stampCurrent = System.currentTimeMillis();
        // 1秒内的重复点击忽略
        if (stampCurrent - stampButtonClicked <= 1000 ) return;
        stampButtonClicked = stampCurrent;
        switch (v.getId()) {
            case R.id.btn_switch_music:
                // The new music state is stored under the same preference key read in onCreate, so
                // it carries over to later sessions.
                mController.setMusicOn(mController.isMusicOn() ? false : true);
                SharedPreferences mPreferences = MyApp.get().getSharedPreferences("WeCoachPref", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = mPreferences.edit();
                editor.putBoolean("isMusicOn", mController.isMusicOn());
                editor.apply();
                break;
            case R.id.iv_prompt:
                initPromptDialog(sportActionId);
                break;

            case R.id.btn_close:
                showCloseDialog();
                // Returns instead of breaking; the dialog decides whether the session ends.
                return;

            case R.id.btn_model:

                // The display mode can only be switched while concrete macro sport is shown in the
                // foreground; taps during rest, pause, warm-up or stretching do nothing.
                if( sportActivityStatus.getGroundStatus() == GroundStatus.foreGround &&
                        sportActivityStatus.getProcessSporting() == ProcessSporting.concreteSporting &&
                        sportActivityStatus.getSportingStatus() == SportingStatus.macroSport ){

                    if (sportActivityStatus.getModelStatus() == ModelStatus.normalModel ) {

                        mSportBleController.isGreatModel = true;
                        // The old mode's view is torn down before the mode changes, so
                        // removeActivityComponent hides the right piece (video or great-model
                        // fragment), and addActivityComponent then shows the new one.
                        removeActivityComponent();
                        sportActivityStatus.setModelStatus(ModelStatus.greatModel);
                        addActivityComponent();

                    } else if (sportActivityStatus.getModelStatus() == ModelStatus.greatModel){

                        mSportBleController.isGreatModel = false;
                        removeActivityComponent();
                        sportActivityStatus.setModelStatus(ModelStatus.normalModel);
                        addActivityComponent();

                    }
                }

                break;

            case R.id.btn_next_action:

                // Plan sessions confirm the first skip with a dialog; proficiency sessions skip at
                // once; free sessions ignore the button.
                if (sportActivityStatus.getSportType() == SportType.plan) {
                    // 跳过前提示是否跳过
                    if (isFirstTimeToNext) {
                        isFirstTimeToNext = false;
                        showSkipActionDialog();
                    } else {
                        skipAction();
                    }

                } else if (sportActivityStatus.getSportType() == SportType.proficiency) {
                    skipAction();
                }
                break;

            case R.id.btn_pause:

                // Pause toggles between macro sport and pause only during concrete sport in the
                // foreground. Reading sport data stops while paused, and the idle stamp is
                // refreshed on both transitions so resuming never trips the five-minute check at
                // once.
                if( sportActivityStatus.getGroundStatus() == GroundStatus.foreGround &&
                        sportActivityStatus.getProcessSporting() == ProcessSporting.concreteSporting) {

                    if (sportActivityStatus.getSportingStatus() == SportingStatus.macroSport) {
                        mSportBleController.isSportRead.set(false);
                        removeActivityComponent();
                        sportActivityStatus.setSportingStatus(SportingStatus.pause);
                        addActivityComponent();

                    } else if (sportActivityStatus.getSportingStatus() == SportingStatus.pause){
                        mSportBleController.isSportRead.set(true);
                        removeActivityComponent();
                        sportActivityStatus.setSportingStatus(SportingStatus.macroSport);
                        addActivityComponent();

                    }
                    stampPreviousSport = System.currentTimeMillis();

                }

            break;
            default:
                break;
        }
    }

    @Override
    public void onReadBalanceData(int[] balanceData) {
        // Raw balance frames are only forwarded on the EventBus; this activity does not use them
        // itself.
        EventBus.getDefault().post(new ReadBalanceDataEvent(balanceData));
    }

    @Override
    public void onReadUniversalTranslate(int[] val) {
        EventBus.getDefault().post(new ReadUniversalTranslate(val));
    }

    /**
     * Starts the stage named by the current status. For concrete macro sport it advances the
     * controller to the next action model, resets the counting algorithm for counted actions,
     * selects the algorithm for the action id, enables sport reading, clears the count display and
     * builds the spoken group and introduction text. Warm-up and stretching only set a title and
     * speak their first instruction; rest resets the heart-rate algorithms and enables heart-rate
     * reading. Callers set the status first and call addActivityComponent afterwards.
     */
    private void switchStatus() {
        if(sportActivityStatus.getSportingStatus() == SportingStatus.macroSport ) {
            if(sportActivityStatus.getGroundStatus() == GroundStatus.foreGround) {
                mController.addMusic(R.raw.sport_bgm);
            }
            if( sportActivityStatus.getProcessSporting() == ProcessSporting.concreteSporting ) {
                //开始一次主运动，更新动作模型
                mCurSportActionModel = mController.getAndSetNextActionModel();
                sportActionId = mCurSportActionModel.getActionId();
                // Forces the next great-model count to refresh the view, as the count for the new
                // action starts again.
                previousSportCount = -1;
                //计数类动作使用通用算法
                if ( !mCurSportActionModel.getAction().isSportForDuration() ) {
                    Algorithm.universalInitAlg();                        // 每个动作开始前，初始化通用算法
                }
                Algorithm.setAlgorithm(sportActionId);
                mSportBleController.isSportRead.set( true );
                if (mController.greatModelFragment != null)
                    mController.greatModelFragment.resetInit();    //清空上次数据
                currentGoalNum.setCurrentNum("0");
                currentGoalNum.invalidate();
                mController.restActionError();
                // 更新组界面信息
                //设置动作的名字
                String actionName = mCurSportActionModel.getActionName();
                mController.mTvActionName.setText(actionName);

                String sportText = "";
                //设置组的数字
                if (sportActivityStatus.getSportType() == SportType.plan) {


                    String numOfGroup;
                    if ( mCurSportActionModel.getAction().isSportForDuration() ) {
                        numOfGroup = mCurSportActionModel.getCurrentActionGroup().planPackageActionGroupNum + "秒";
                    } else {
                        numOfGroup = mCurSportActionModel.getCurrentActionGroup().planPackageActionGroupNum + "个";
                    }

                    // getAndSet both reads and clears the flag, so a suppressed announcement only
                    // affects one group. Example: action "Squat", group order 1, goal 12 counted
                    // gives "Squat,第2组,12个".
                    if (isSpeakAtRest.getAndSet(false) == false) {
                        String numberInfo = "第" + String.valueOf(mCurSportActionModel.getGroupOrder() + 1) + "组";
                        sportText = String.format("%s,%s,%s", actionName, numberInfo, numOfGroup);
                    }

                    // The goal text includes the unit, "秒" for timed actions and "个" for counted
                    // ones, because timed groups count seconds.
                    currentGoalNum.setGoalNum("/" + numOfGroup);
                } else if ( sportActivityStatus.getSportType() == SportType.free) {
                    currentGoalNum.setGoalNum("");
                } else if ( sportActivityStatus.getSportType() == SportType.proficiency ) {
                    currentGoalNum.setGoalNum("");
                }

                //自由模式从来不播报动作介绍，其他模式每个动作只播报一次
                if (( sportActivityStatus.getSportType() ) != SportType.free && !actionIntroducedSet.contains(sportActionId)) {
                    actionIntroducedSet.add(sportActionId);
                    // When the group announcement was suppressed, sportText is empty, so the
                    // spoken text starts with the separator followed by the introduction.
                    sportText +=  "，" + VoicePromptsAction.judgeActionId(sportActionId);
                }

                mController.speak(sportText);

        } else if (sportActivityStatus.getProcessSporting() == ProcessSporting.warmUp ) {
                //热身第一个动作
                mController.mTvActionName.setText("热身");
                mController.speak(WarnStretchUtil.getWarmInstruction(0));

            } else if (sportActivityStatus.getProcessSporting() == ProcessSporting.stretching ) {
                //拉伸第一个动作
                mController.mTvActionName.setText("拉伸");
                // Marks the stretch start so onIncreaseSecond measures stretch steps from zero.
                stretchStartSecond = mCountSecond;
                mController.speak(WarnStretchUtil.getStretchInstruction(0));
            }

        } else if (sportActivityStatus.getSportingStatus() == SportingStatus.rest) {
            if(sportActivityStatus.getGroundStatus() == GroundStatus.foreGround) {
                mController.addMusic(R.raw.rest_bgm);
            }
            // Both heart-rate algorithms are reset at the start of every rest before heart-rate
            // reading is switched on.
            Algorithm.heartInitAlg();        // 每个休息动作开始前，初始化静息心率算法和疲劳心率算法
            Algorithm.heartInitAlg2();
            mSportBleController.openHeartRateRead(true);
        }
    }

    /**
     * Handles the next-action button. During concrete sport it records any partial group, updates
     * the progress bar, then either moves to stretching when the package is finished or jumps the
     * current action to its last group order and starts the next action model through
     * switchStatus. From warm-up it starts concrete sport; from stretching it ends the session.
     * Rest and pause cannot be skipped.
     */
    public void skipAction() {

        if(sportActivityStatus.getSportingStatus() == SportingStatus.macroSport){
            if( sportActivityStatus.getProcessSporting() == ProcessSporting.concreteSporting ) {
                //更新上一个动作记录，之后切换组
                if (mCurSportActionCount > 0) {
                    // A group with no counted repetitions is not recorded, which also avoids
                    // dividing by a zero count in updateRecordInfo.
                    updateRecordInfo();
                }
                //更新进度条
                mSportProgress.updateProgress(mController.sportPackage.getActionOrder(), mCurSportActionModel.getCurrentActionGroup().planPackageActionGroupOrder);
                //计划包中所有动作完成主运动跳过操作后，进入拉伸过程
                if (mController.isSportPackageFinish()){
                    if( sportActivityStatus.getModelStatus() == ModelStatus.normalModel){
                        sportActivityStatus.setSportingStatus(SportingStatus.macroSport);
                        sportActivityStatus.setProcessSporting(ProcessSporting.stretching);
                        switchStatus();
                        addActivityComponent();
                    }else if( sportActivityStatus.getModelStatus() == ModelStatus.greatModel ) {
                        removeActivityComponent();
                        sportActivityStatus.setSportingStatus(SportingStatus.macroSport);
                        sportActivityStatus.setProcessSporting(ProcessSporting.stretching);
                        switchStatus();
                        addActivityComponent();
                    }
                    //切换到下一个动作组， 从主运动到主运动
                }else{
                    // Moving to the last group order makes the following switchStatus call fetch
                    // the next action rather than another group of this one.
                    mCurSportActionModel.skipToLastGroupOrder();
                    switchStatus();
                    if( sportActivityStatus.getModelStatus() == ModelStatus.normalModel) {
                        addActivityComponent();
                    }else if( sportActivityStatus.getModelStatus() == ModelStatus.greatModel ){
                        // In great-model mode the fragment stays on screen, so it is reset and
                        // re-initialised after 100 ms instead of going through
                        // addActivityComponent.
                        mController.greatModelFragment.resetInit();
                        uiHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mSportBleController.activityInitGreatModelData();
                            }
                        }, 100);
                    }
                }
                //热身和拉伸只能下一个动作
            }else if( sportActivityStatus.getProcessSporting() == ProcessSporting.warmUp ){
                //从热身进入主运动
                mActionCountSecond = 0;
                sportActivityStatus.setSportingStatus(SportingStatus.macroSport);
                sportActivityStatus.setProcessSporting(ProcessSporting.concreteSporting);
                switchStatus();
                addActivityComponent();

            }else if(sportActivityStatus.getProcessSporting() == ProcessSporting.stretching ){
                //跳过拉伸则结束运动
                removeActivityComponent();
                finishSport();

            }

        } else if(sportActivityStatus.getSportingStatus() == SportingStatus.rest){
            //休息所有阶段都不可以跳过

        } else if(sportActivityStatus.getSportingStatus() == SportingStatus.pause){
            //暂停不需要处理

        }

    }

    /**
     * Records the current group through the controller and saves the record package. The perfect
     * ratio is good / rated count for counted actions and fixed at 1.0 for timed ones; the error
     * ratio is bad / rated count. The rated counts are never reset in this activity, so both
     * ratios cover every rated repetition since the session began. Example: 8 good, 1 normal, 1
     * bad gives 0.8 and 0.1. Afterwards the heart-rate list, group count and group seconds are
     * cleared and the idle stamp is refreshed.
     */
    public void updateRecordInfo() {
        float perfectRation;
        int achieveCount = mGoodActionCount + mNormalActionCount + mBadActionCount;

        if(mCurSportActionModel.getAction().isSportForDuration()) {
            perfectRation = PERFECT_ACTION;
        } else {
            // The division is in float, so a rated count of zero yields NaN rather than throwing.
            perfectRation = (float) mGoodActionCount / achieveCount;
        }
        float errorRation = (float) mBadActionCount / achieveCount;

        // The cumulative total is updated before the call so the record sees the total including
        // this group.
        mSportActionCount+= mCurSportActionCount;
        mController.updateRecordInfo(mCurSportActionModel, mCurSportActionCount, mActionCountSecond,
                mSportActionCount, perfectRation, errorRation, mHeartRates);

        mHeartRates.clear();
        mCurSportActionCount = 0;
        mActionCountSecond = 0;
        stampPreviousSport = System.currentTimeMillis();
        mController.saveRecordPackage(sportActivityStatus.getSportType());
    }

    /**
     * 询问是否跳过当前动作
     */
    public void showSkipActionDialog() {
        // Cancelling re-arms the confirmation, so the next tap on the button asks again.
        View.OnClickListener cancelListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isFirstTimeToNext = true;
            }
        };

        View.OnClickListener okListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                skipAction();
            }
        };

        DialogUtil.getSingleTextViewDialog(this, "跳过该动作", "当前动作未完成，是否跳过？", okListener, cancelListener).show();
    }


    /**
     * 来自计时器的消息
     */
    public void onIncreaseSecond() {

        // Every tick advances the session and group clocks and lowers the rest countdown, whatever
        // the current status.
        mCountSecond++;
        mActionCountSecond++;
        mRestSecond--;
        tvDuration.setText(AWDateUtils.tranDate2TimeLabelFromSecond(mCountSecond));

        if( sportActivityStatus.getSportingStatus() == SportingStatus.macroSport ){

            //检测是否5分钟内无反馈，无反馈则暂停运动
            if( sportActivityStatus.getProcessSporting() == ProcessSporting.concreteSporting){

                long curTime= System.currentTimeMillis();

                // Five minutes is 300000 ms. The simulated tap goes through onClick, so it is
                // ignored if a real tap was accepted in the last second; the stamp is refreshed
                // first so it cannot fire again on the next tick.
                if(curTime - stampPreviousSport > 1000* 60 * 5 ){
                    stampPreviousSport= curTime;
                    onClick(buttonPause);
                }

            } else if ( sportActivityStatus.getProcessSporting() == ProcessSporting.warmUp ) {

                // Warm-up is timed from session start, since warm-up runs first. A step id below 5
                // is a warm-up step; 5 or more ends warm-up and starts concrete sport. Work
                // happens only when the id changes, so each step speaks once.
                int presentWarmActionId = WarnStretchUtil.getWarmAction((mCountSecond ) );

                if (warmActionId != presentWarmActionId) {
                    warmActionId = presentWarmActionId;
                    if (warmActionId < 5) {
                        mController.speak(WarnStretchUtil.getWarmInstruction(warmActionId));
                        addActivityComponent();
                    } else {
                        mActionCountSecond = 0;
                        sportActivityStatus.setSportingStatus(SportingStatus.macroSport);
                        sportActivityStatus.setProcessSporting(ProcessSporting.concreteSporting);
                        switchStatus();
                        addActivityComponent();
                    }
                }
            } else if ( sportActivityStatus.getProcessSporting() == ProcessSporting.stretching ) {

                // The stretch step is measured from stretchStartSecond, which switchStatus
                // records. Values 0 to 7 are steps, and 8 or more finishes the session.
                int presentStretchActionId = WarnStretchUtil.getStretchAction((mCountSecond - stretchStartSecond));

                if (stretchActionId != presentStretchActionId) {
                    stretchActionId = presentStretchActionId;
                    if (stretchActionId < 8) {
                        mController.speak(WarnStretchUtil.getStretchInstruction(stretchActionId));
                        addActivityComponent();
                    } else {
                        removeActivityComponent();
                        finishSport();
                    }
                }
            }

        }else if( sportActivityStatus.getSportingStatus() == SportingStatus.rest ){

            // Rest ends when the countdown reaches -1. Example: a 30 s rest goes 29, 28 … 0 on the
            // first 30 ticks, showing 0 for one second, and ends on the 31st tick.
            if( mRestSecond + 1 <= 0 ){
                //休息倒计时结束，进入下一个主运动
                removeActivityComponent();

                // Heart-rate reading stops and the flag is set so switchStatus skips the group
                // announcement already spoken during the rest.
                mSportBleController.openHeartRateRead(false);
                isSpeakAtRest.set(true);
                mController.hideRestFragment();
                mActionCountSecond = 0;
                sportActivityStatus.setSportingStatus(SportingStatus.macroSport);
                sportActivityStatus.setProcessSporting(ProcessSporting.concreteSporting);
                switchStatus();

                addActivityComponent();

            }else{
                SportRestFragment restFragment= mController.getRestFragment();
                if (restFragment != null) {
                    restFragment.setRestTime(mRestSecond);
                    // At 7 seconds left the next group is announced, with the action name only
                    // when the action changes; at 3 seconds the start cue is spoken.
                    if ( mRestSecond == 7) {
                        if (restFragment.getActionChange())
                            mController.speak(restFragment.getActionGroupStr() + restFragment.getDiGroupNum() + restFragment.getGroupNum());
                        else
                            mController.speak(restFragment.getDiGroupNum() + restFragment.getGroupNum());
                    }
                    if (mRestSecond == 3 ) {
                        mController.speak("准备，开始");
                    }
                }
            }
        }else if( sportActivityStatus.getSportingStatus() == SportingStatus.pause ){
            stampPreviousSport = System.currentTimeMillis();//运动暂停时更新，使得可以继续运动5分钟
        }
    }

    public void playSound(){
        // Plays the loaded ding once at full volume on both channels, with no loop and normal
        // rate.
        mSound.play(hitOkSfx, 1, 1, 0, 0, 1);
    }

    private void keepScreenOn(boolean on) {
        if (on) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Decides whether Bluetooth connection changes may be spoken: never once finishing, not during
     * warm-up or stretching, and yes during concrete sport, rest and pause.
     */
    public boolean isSpeakBleStatus() {
        boolean canSpeak = true;
        if ( isFinishing.get() ) {
            canSpeak = false;
        }else {
            if (sportActivityStatus.getSportingStatus() == SportingStatus.macroSport) {
                if (sportActivityStatus.getProcessSporting() == ProcessSporting.concreteSporting) {
                    canSpeak = true;
                } else if (sportActivityStatus.getProcessSporting() == ProcessSporting.warmUp) {
                    canSpeak = false;
                } else if (sportActivityStatus.getProcessSporting() == ProcessSporting.stretching) {
                    canSpeak = false;
                }
            } else if (sportActivityStatus.getSportingStatus() == SportingStatus.rest) {
                canSpeak = true;
            } else if (sportActivityStatus.getSportingStatus() == SportingStatus.pause) {
                canSpeak = true;
            }
        }
        return canSpeak;
    }

    /**
     * 通过findById 获取activity中的控件
     */
    private void initView() {
        mController.layoutActivity = (RelativeLayout) findViewById(R.id.activityView);
        mBleStatus = (ImageButton) this.findViewById(R.id.iv_ble_status);
        mController.buttonMusic = (ImageButton) this.findViewById(R.id.btn_switch_music);
        currentGoalNum = (CurrentNumGoalNumView) this.findViewById(R.id.CurrentNumGoalNumView);
        mController.mTvActionName = (TextView) this.findViewById(R.id.PlansportTextTitle);
        buttonNextAction = (ImageButton) this.findViewById(R.id.btn_next_action);
        mController.tvBattery = (TextView) this.findViewById(R.id.tv_battery);
        buttonModel = (ImageButton) this.findViewById(R.id.btn_model);
        buttonPause = (ImageButton) this.findViewById(R.id.btn_pause);
        buttonClose = (ImageButton) this.findViewById(R.id.btn_close);
        tvDuration = (TextView) this.findViewById(R.id.TextCountTime);
        mController.mPrompt = (ImageButton) this.findViewById(R.id.iv_prompt);
        container = (FrameLayout) this.findViewById(R.id.container);
        mSportProgress = (PlanSportProgressView) this.findViewById(R.id.ProgressBarView1);
        mController.mVideoView = (VideoView) findViewById(R.id.vv_sport);
        mController.buttonMusic.setOnClickListener(this);
        buttonNextAction.setOnClickListener(this);
        buttonModel.setOnClickListener(this);
        buttonPause.setOnClickListener(this);
        buttonClose.setOnClickListener(this);
        mController.mPrompt.setOnClickListener(this);


        mHeartRates = new ArrayList<>();
        stampButtonClicked = 0;
        mSportActionCount = 0;
        mSound = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);

        // SoundPool.load is asynchronous; playSound refers to the sample through this id.
        hitOkSfx = mSound.load(this, R.raw.ding, 0);

    }

    @Override
    public void onBackPressed() {
        showCloseDialog();
    }

    private void showCloseDialog() {
        View.OnClickListener cancelListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击继续
            }
        };

        // Quitting removes the components while the status is still in place and then ends the
        // session, which may open the result screen.
        View.OnClickListener okListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击退出
                removeActivityComponent();
                finishSport();
            }
        };

        if (sportActivityStatus.getSportType() == SportType.plan)
            DialogUtil.getSingleTextViewDialog(this, "退出本次运动", "当前计划未完成，是否退出？", okListener, cancelListener).show();
        else if (sportActivityStatus.getSportType() == SportType.free)
            DialogUtil.getSingleTextViewDialog(this, "结束本动作锻炼", "是否退出当前动作的训练？", okListener, cancelListener).show();
        else if (sportActivityStatus.getSportType() == SportType.proficiency)
            DialogUtil.getSingleTextViewDialog(this, getString(R.string.fitness_test_exit_dialogue_title),
                    getString(R.string.fitness_test_exit_dialogue_context), okListener, cancelListener).show();
    }

    @Override
    public void onPauseButtonClick() {
        // The pause fragment's button reuses onClick, so it gets the same one-second filter and
        // state checks as the pause button.
        onClick(buttonPause);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Sport reading resumes only for a RESULT_OK reply to this request code; other results
        // leave it as it was.
        if (requestCode == SPORT__DETAIL_REQUEST_CODE && resultCode == RESULT_OK) {
            mSportBleController.isSportRead.set(true);
        }
    }

    @Override
    public void onConnectionStateChange(BleConnectState connectState) {

        // Bluetooth off opens the system enable request; a disconnect is announced when allowed,
        // changes the icon and starts a reconnect; a service-ready state is announced and restores
        // the connected icon.
        switch (connectState) {
            case BLUETOOTH_OFF:
                Toast.makeText(getApplicationContext(), "正在打开蓝牙,请稍候", Toast.LENGTH_SHORT).show();
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivity(enableBtIntent);
                break;
            case DISCONNECTED:
                if ( isSpeakBleStatus()) {
                   mController.speak(getString(R.string.ble_disconnected_speak));
                }
                mBleStatus.setImageResource(R.drawable.bluetoothnotconnect);
                mSportBleController.reConnectDevice();
                break;
            case SERVICE_IS_COVERED:
                if ( isSpeakBleStatus()) {
                    mController.speak(getString(R.string.ble_connected_speak));
                }
                mBleStatus.setImageResource(R.drawable.bluetoothconnect);
                break;
            default:
                break;
        }
    }

    @Override
    public void onReadBattery(int battery) {
        mController.updateBattery(battery);
    }


    @Override
    public void onReadSportData(int count, int suggest) {
        int groupNum;

        if( sportActivityStatus.getSportingStatus() == SportingStatus.macroSport ){

            if( sportActivityStatus.getProcessSporting() == ProcessSporting.concreteSporting ){

                //当前动作组，获取目标个数及休息时间
                PlanPackageActionGroupMo actionGroup = mCurSportActionModel.getCurrentActionGroup();
                Action action= mCurSportActionModel.getAction();
                groupNum = actionGroup.planPackageActionGroupNum;

                // Repeated or lower counts are ignored for rating, so each increase is rated once
                // even if several repetitions arrive in one update.
                if( count > mCurSportActionCount ) {
                    stampPreviousSport = System.currentTimeMillis();// 这是运动页面检查5分钟无反馈的依据
                    if (count < groupNum) {
                        increaseSportCount(action, count, suggest);
                        //以下判断条件用于确定，是进入主运动还是休息
                    }
                    // The two checks on groupNum are exclusive, so increaseSportCount runs once
                    // per update; the flag keeps a second update at the goal from recording the
                    // group again.
                    if (count >= groupNum && ! isRestting.get() ) {
                        isRestting.set(true);
                        increaseSportCount(action, count, suggest);
                        updateRecordInfo();     //更新本组完成个数
                        //更新进度条
                        mSportProgress.updateProgress(1, mController.sportPackage.getActionOrder(),
                                mCurSportActionModel.getCurrentActionGroup().planPackageActionGroupOrder);
                        //计划包中所有动作完成后，进入拉伸过程
                        if (mController.isSportPackageFinish()){
                            if( sportActivityStatus.getModelStatus() == ModelStatus.normalModel ) {
                                // 普通模式无需先移除组件
                            }else if( sportActivityStatus.getModelStatus() == ModelStatus.greatModel ){
                                removeActivityComponent();
                            }
                            sportActivityStatus.setProcessSporting(ProcessSporting.stretching);
                            sportActivityStatus.setSportingStatus(SportingStatus.macroSport);
                            switchStatus();
                            addActivityComponent();
                            isRestting.set(false);
                            return ;
                        }else{
                            //计划包中还有剩余动作时，设置休息时间，播报，开始休息，重新显示UI
                            mRestSecond = actionGroup.planPackageActionGroupResttime;
                            removeActivityComponent();
                            sportActivityStatus.setProcessSporting(ProcessSporting.concreteSporting);
                            sportActivityStatus.setSportingStatus(SportingStatus.rest);
                            switchStatus();
                            addActivityComponent();
                            mController.speakRestting();
                            isRestting.set(false);
                        }

                    }
                }

                // Suggestions are passed on for every update in concrete sport, including ones
                // that did not raise the count.
                mController.suggestForSport(action.isSportForDuration(), count, suggest, groupNum );

            } else if ( sportActivityStatus.getProcessSporting() == ProcessSporting.warmUp ){

            } else if ( sportActivityStatus.getProcessSporting() == ProcessSporting.stretching ){

            }

        } else if(sportActivityStatus.getSportingStatus() == SportingStatus.rest){

        } else if(sportActivityStatus.getSportingStatus() == SportingStatus.pause){

        }

    }

    /**
     * 每帧数据传给告警算法，只针对数量型的动作
     * @param count 算法实时输出的个数
     * @param heartFinalBytes 传给通用算法的数据
     */
    @Override
    public void onReadSportUniversalCount(int count, int[] heartFinalBytes) {
        // Only counted actions feed the alarm algorithm. Each frame sets the thresholds, runs the
        // frame through the algorithm and reads its alarm output; a non-zero output opens the
        // prompt dialog and speaks the wearing and form hint once per action id.
        if( ! mCurSportActionModel.getAction().isSportForDuration() ) {
            Algorithm.universalSetAlarmPara(count, ALARM_SECOND_THRESHOLD, ALARM_COUNT_THERSHOLD);
            Algorithm.universalTranslate(heartFinalBytes);

            int universalOutput = Algorithm.universalGetAlarmOutput();
            if (universalOutput != 0 && !actionPromptDialogSet.contains(sportActionId)) {
                actionPromptDialogSet.add(sportActionId);
                initPromptDialog(sportActionId);
                mController.speak( "没有识别到您的动作，请确保佩戴方式正确，参见示意图,同时请确保训练动作规范，该动作要领：" + VoicePromptsAction.judgeActionId(sportActionId));

            }
        }
    }


    @Override
    public void onReadGreatModelData(GreatModelData greatModelData, int sportCount,
                                     boolean isInitGreatModel) {
        // Great-model data is used only while concrete sport is shown in great-model mode;
        // otherwise frames are dropped.
        if ( sportActivityStatus.getSportingStatus() == SportingStatus.macroSport &&
                sportActivityStatus.getProcessSporting() == ProcessSporting.concreteSporting &&
                sportActivityStatus.getModelStatus() == ModelStatus.greatModel ) {
            if ( mCurSportActionModel.getAction().isSportForDuration() ) {
                mController.greatModelFragment.updateGreatModelDataForDuration( greatModelData );
            } else {
                // With the init flag set, counted actions refresh the view only when the count
                // differs from the last one shown, which previousSportCount tracks.
                if ( isInitGreatModel ) {     //计数变化时才更新界面
                    if ( previousSportCount != sportCount ) {
                        previousSportCount = sportCount;
                        mController.greatModelFragment.updateGreatModelDataForCount( greatModelData );
                    }
                } else {
                    mController.greatModelFragment.updateGreatModelDataForCount( greatModelData );
                }
            }
        }
    }

    @Override
    public void onReadHeartRate(float heartRate, float[] heartRateArray) {
        // Heart rates are handled only during rest; the value and its array go to the rest
        // fragment when it exists, and positive values are kept for the next group record.
        if( sportActivityStatus.getSportingStatus() == SportingStatus.rest ) {
            SportRestFragment restFragment = mController.getRestFragment();
            if (restFragment != null) {
                mController.getRestFragment().setHeartRate((int) heartRate);
                mController.getRestFragment().setHeartRateArray(heartRateArray);
            }
            if(heartRate > 0) {
                mHeartRates.add(heartRate);
            }
        }
    }

    /**
     * 服务绑定回调
     */
    @Override
    public void onServiceConnected() {
        // Scanning starts only once the Bluetooth service is bound, as requested by
        // bindBleServices in onCreate.
        mSportBleController.startScanDevice();
    }

    private void bindBleServices() {
        mSportBleController.bindService(this);
    }

    @Override
    public void onRestButtonClick() {
        // Shortens the remaining rest to at most 9 seconds. Example: 40 becomes 9, while 5 stays
        // 5. From 9 the next ticks reach 7 and 3, so both rest announcements still play.
        if (mRestSecond > 9) {
            mRestSecond = 9;
        }

    }

    /**
     * Shows the new count and, for counted actions, plays the ding. The device suggestion rates
     * this update: 101 counts as good, 0 as normal and any other value as bad.
     */
    private void increaseSportCount(Action action, int count, int suggest) {
        mCurSportActionCount = count;
        currentGoalNum.setCurrentNum(Integer.toString(mCurSportActionCount));
        currentGoalNum.invalidate();
        if(!action.isSportForDuration()) {
            playSound();
        }

        if (suggest == 101) {
            mGoodActionCount = mGoodActionCount + 1;
        } else if (suggest == 0) {
            mNormalActionCount = mNormalActionCount + 1;
        } else {
            mBadActionCount = mBadActionCount + 1;
        }

    }
    /**
     * Ends the session. The finishing flag is set first to silence Bluetooth announcements,
     * reading is turned off and a partial group is recorded. With no rated repetitions the
     * activity just closes; proficiency sessions open the proficiency result screen when at least
     * three action records exist; other sessions save the record on the main thread and open the
     * finish screen with the plan, record and package.
     */
    private void finishSport() {

        isFinishing.set(true);
        mController.release();
        mSportBleController.isSportRead.set(false);
        mSportBleController.isHeartRateRead.set(false);
        if (mCurSportActionCount > 0) {
            updateRecordInfo();
        }

        // 有完成的动作才进入结果页面
        if (mGoodActionCount + mNormalActionCount + mBadActionCount > 0) {
            if ( sportActivityStatus.getSportType() == SportType.proficiency ) {
                 //动作测评
                SportOss sportOss = mController.sportOss;
                // The first three recorded actions are read by position, so the proficiency list
                // order must match pushUpNum, tabletSupportNum and squatNum.
                if (sportOss != null && sportOss.recordPackageActions != null && sportOss.recordPackageActions.size() >= 3) {
                    int pushUpNum = sportOss.recordPackageActions.get(0).actionNum;
                    int tabletSupportNum = sportOss.recordPackageActions.get(1).actionNum;
                    int squatNum = sportOss.recordPackageActions.get(2).actionNum;
                    Intent proficiency = new Intent(SportActivity.this, ProficiencyFinishActivity.class);
                    Bundle bundleToProficiencyFinish = new Bundle();
                    bundleToProficiencyFinish.putSerializable("history_record_proficiency", new SportProficiencyModel(pushUpNum, tabletSupportNum, squatNum));
                    proficiency.putExtras(bundleToProficiencyFinish);
                    startActivity(proficiency);
                }

            } else {
                mController.saveRecordPackageOnMainThread();

                RecordPackage recordPackage = mController.getRecordPackage();
                //To finish
                {
                    Intent intent = new Intent(SportActivity.this, SportFinishActivity.class);
                    Bundle bundleToFinish = new Bundle();
                    bundleToFinish.putSerializable("plan_data_mo", mPlanMo);
                    bundleToFinish.putBoolean( "is_history", false);
                    // The record file name is the record package id turned into text.
                    bundleToFinish.putString("history_record_file_name", "" + recordPackage.getRecordPackageId());
                    bundleToFinish.putParcelable( "history_record_package", recordPackage );
                    bundleToFinish.putSerializable( "plan_package_mo",  mPlanPackage);

                    intent.putExtras(bundleToFinish);
                    startActivity(intent);
                }
            }
        }
        // The activity closes in every case, whether or not a result screen was started.
        finish();

    }

    /**
     * Shows a dialog sized to 90% of the screen with the wearing image and text, the action
     * introduction and a looping demo video. While it is open the activity layout, container and
     * sport video are disabled; tapping the dialog's surface dismisses it and enables them again.
     */
    public void initPromptDialog(int promptActionId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(SportActivity.this);
        View dialogView = LayoutInflater.from(getBaseContext()).inflate(R.layout.promptdialog, null);
        builder.setView(dialogView);
        final TextView actionPrompt = (TextView) dialogView.findViewById(R.id.actionPrompt);
        alertDialogPrompt = builder.create();
        alertDialogPrompt.show();
        mController.layoutActivity.setClickable(false);
        mController.layoutActivity.setEnabled(false);
        container.setClickable(false);
        container.setEnabled(false);
        mController.mVideoView.setClickable(false);
        mController.mVideoView.setEnabled(false);
        WindowManager.LayoutParams params = alertDialogPrompt.getWindow().getAttributes();
        DisplayMetrics dm = this.getResources().getDisplayMetrics();
        params.height = (int) (dm.heightPixels * 0.9);
        params.width = (int) (dm.widthPixels * 0.9);
        alertDialogPrompt.getWindow().setAttributes(params);
        videoViewPrompt = (VideoView) dialogView.findViewById(R.id.video_prompt);
        initVideoPrompt(promptActionId);
        //print the wear type
        ImageView imageViewWearType = (ImageView) dialogView.findViewById(R.id.imageview_weartype);
        // Wear type 1 shows the forearm position image and text; every other value shows the
        // upper-arm one. The type comes from the current action model, while the introduction and
        // video use the id passed in.
        if (mCurSportActionModel.getAction().getActionWeartype() == 1) {
            imageViewWearType.setImageResource(R.drawable.there_instruments);
            actionPrompt.setText("请佩戴在离手腕5-8厘米的位置，舒适的前提下尽可能紧一些");
        } else {
            imageViewWearType.setImageResource(R.drawable.no_instrument);
            actionPrompt.setText("请佩戴在肘关节上方大臂外侧，舒适的前提下尽可能紧一些");
        }
        //print the Action Introduce
        TextView textViewActionIntroduce = (TextView) dialogView.findViewById(R.id.textview_action_introduce);
        textViewActionIntroduce.setText(VoicePromptsAction.judgeActionId(promptActionId));
        //Press the Dialog Disappear
        layoutSurfaceAlertDialogPrompt = (LinearLayout) dialogView.findViewById(R.id.layout_surface);
        layoutSurfaceAlertDialogPrompt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialogPrompt.dismiss();
                mController.layoutActivity.setClickable(true);
                mController.layoutActivity.setEnabled(true);
                container.setClickable(true);
                container.setEnabled(true);
                mController.mVideoView.setClickable(true);
                mController.mVideoView.setEnabled(true);
            }
        });

    }

    private void initVideoPrompt(int promptActionId) {
        EditUserInfo editUserInfo = Storage.getUserinfo();
        int gender = editUserInfo.getGender();
        // The file name joins the action id and gender with no separator. Example: action 1001 and
        // gender 1 give "10011.mp4".
        String videoName = "" + promptActionId + gender + ".mp4";
        final String videoPath = OssUtil.STRENGTH_OSS_VIDEO_DIR + "/" + videoName;
        File videoFile = new File(videoPath);
        // Without a local file the video view is left empty and the rest of the dialog still
        // shows.
        if (videoFile.exists()) {
            videoViewPrompt.setVideoPath(videoPath);
            videoViewPrompt.setBackgroundColor(Color.WHITE);
            // Resetting the path and starting again on completion makes the demo loop until the
            // dialog closes.
            videoViewPrompt.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer arg0) {
                    videoViewPrompt.setVideoPath(videoPath);
                    videoViewPrompt.start();
                }
            });
            videoViewPrompt.setZOrderOnTop(true);
            videoViewPrompt.start();
        }
    }

    /**
     * Hides the shared controls and tears down the piece that matches the current status: video
     * for normal mode, warm-up and stretching, the great-model fragment in great mode, and the
     * rest or pause fragment. It must run before the status changes, and does nothing while in the
     * background.
     */
    public void removeActivityComponent() {
        if(sportActivityStatus.getGroundStatus() != GroundStatus.backGround ) {

            currentGoalNum.setVisibility(View.INVISIBLE);
            buttonModel.setVisibility(View.INVISIBLE);
            buttonPause.setVisibility(View.INVISIBLE);
            buttonNextAction.setVisibility(View.INVISIBLE);
            mController.mTvActionName.setVisibility(View.INVISIBLE);
            mController.mPrompt.setVisibility(View.INVISIBLE);

            if (sportActivityStatus.getSportingStatus() == SportingStatus.macroSport ){
                //具体动作可分为普通模式和超级模式
                if (sportActivityStatus.getProcessSporting() == ProcessSporting.concreteSporting){

                    if (sportActivityStatus.getModelStatus() == ModelStatus.normalModel) {
                        mController.removeVideo();
                    } else if( sportActivityStatus.getModelStatus() == ModelStatus.greatModel ){
                        mController.hideGreatModelFragment();
                    }

                } else if( sportActivityStatus.getProcessSporting() == ProcessSporting.warmUp){

                    mController.removeVideo();

                } else if(sportActivityStatus.getProcessSporting() == ProcessSporting.stretching){

                    mController.removeVideo();

                }

            }else if ( sportActivityStatus.getSportingStatus() == SportingStatus.rest){

                mController.hideRestFragment();

            }else if ( sportActivityStatus.getSportingStatus() == SportingStatus.pause){

                mController.hidePauseFragment();

            }

        }
    }

    /**
     * Rebuilds the UI for the current status and does nothing in the background. Concrete sport
     * shows all controls, enables sport reading and shows either the action video or the
     * great-model fragment; warm-up and stretching show their step video with only next and the
     * title; rest disables sport reading, shows the rest fragment and closes any prompt dialog;
     * pause shows the pause fragment.
     */
    public void addActivityComponent() {
        if( sportActivityStatus.getGroundStatus() != GroundStatus.backGround ) {

            if (sportActivityStatus.getSportingStatus() == SportingStatus.macroSport) {

                if (sportActivityStatus.getProcessSporting() == ProcessSporting.concreteSporting) {

                    currentGoalNum.setVisibility(View.VISIBLE);
                    buttonModel.setVisibility(View.VISIBLE);
                    buttonPause.setVisibility(View.VISIBLE);
                    buttonNextAction.setVisibility(View.VISIBLE);
                    mController.mTvActionName.setVisibility(View.VISIBLE);
                    mController.mPrompt.setVisibility(View.VISIBLE);
                    mSportBleController.isSportRead.set(true);
                    if (sportActivityStatus.getModelStatus() == ModelStatus.normalModel) {

                        buttonModel.setImageResource(R.drawable.freemodelbutton);
                        mController.addVideo(sportActionId);

                    } else if (sportActivityStatus.getModelStatus() == ModelStatus.greatModel){

                        buttonModel.setImageResource(R.drawable.greatmodelbutton);
                        mController.showGreatModelFragment();
                        mController.greatModelFragment.resetInit();
                        // The delay gives the freshly shown fragment time before the controller
                        // pushes its initial great-model data.
                        uiHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mSportBleController.activityInitGreatModelData();
                            }
                        }, 100);

                    }

                } else if (sportActivityStatus.getProcessSporting() == ProcessSporting.warmUp) {

                    currentGoalNum.setVisibility(View.INVISIBLE);
                    buttonModel.setVisibility(View.INVISIBLE);
                    buttonPause.setVisibility(View.INVISIBLE);
                    buttonNextAction.setVisibility(View.VISIBLE);
                    mController.mTvActionName.setVisibility(View.VISIBLE);
                    mController.mPrompt.setVisibility(View.INVISIBLE);
                    mController.addVideo(WarnStretchUtil.getWarmUpVideoId(warmActionId));

                } else if (sportActivityStatus.getProcessSporting() == ProcessSporting.stretching) {

                    currentGoalNum.setVisibility(View.INVISIBLE);
                    buttonModel.setVisibility(View.INVISIBLE);
                    buttonPause.setVisibility(View.INVISIBLE);
                    buttonNextAction.setVisibility(View.VISIBLE);
                    mController.mTvActionName.setVisibility(View.VISIBLE);
                    mController.mPrompt.setVisibility(View.INVISIBLE);

                    mController.addVideo(WarnStretchUtil.getStretchingVideoId(stretchActionId));

                }
            } else if (sportActivityStatus.getSportingStatus() == SportingStatus.rest) {
                currentGoalNum.setVisibility(View.INVISIBLE);
                buttonModel.setVisibility(View.INVISIBLE);
                buttonPause.setVisibility(View.INVISIBLE);
                buttonNextAction.setVisibility(View.INVISIBLE);
                mController.mTvActionName.setVisibility(View.INVISIBLE);
                mController.mPrompt.setVisibility(View.INVISIBLE);
                mSportBleController.isSportRead.set(false);

                mController.showRestFragment(this);

                if (alertDialogPrompt != null && alertDialogPrompt.isShowing())
                    alertDialogPrompt.dismiss();
            } else if (sportActivityStatus.getSportingStatus() == SportingStatus.pause) {

                currentGoalNum.setVisibility(View.VISIBLE);
                buttonModel.setVisibility(View.INVISIBLE);
                buttonPause.setVisibility(View.INVISIBLE);
                buttonNextAction.setVisibility(View.INVISIBLE);
                mController.mTvActionName.setVisibility(View.VISIBLE);
                mController.mPrompt.setVisibility(View.INVISIBLE);

                mController.showPauseFragment();

            }

            // The session type overrides the state rules last: free sessions never show next or
            // pause, and proficiency sessions never show pause.
            if ( sportActivityStatus.getSportType() == SportType.free ){
                buttonNextAction.setVisibility(View.INVISIBLE);
                buttonPause.setVisibility(View.INVISIBLE);
            } else if ( sportActivityStatus.getSportType() == SportType.proficiency) {
                buttonPause.setVisibility(View.INVISIBLE);
            }

        }
    }

}
