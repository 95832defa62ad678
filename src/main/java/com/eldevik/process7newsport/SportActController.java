/*
 * Runs one workout session on an Android screen and records its results. A constructor builds a
 * SportPackageModel from a plan package, a single action or an action list, then creates a
 * RecordPackage and a SportOss stamped with the start time. As each group ends, updateRecordInfo
 * folds its reps, time, calories and heart rates into both records. The class also drives the
 * media: looping background music, a looping demo video per action, spoken prompts, and rest,
 * pause and "great" fragments laid over R.id.container. Phone call state comes in through
 * SportPhoneController and pauses or resumes the video, and release() tears all of this down.
 */
package com.eldevik.process7newsport;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.eldevik.jsonData.PlanPackageMo;
import com.eldevik.jsonutils.OssUtil;
import com.eldevik.library.tts.EldevikSpeaker;
import com.eldevik.process1sport.page02plansport.greatview.GreatModelFragment;
import com.eldevik.process7newsport.page00newplansport.NewPauseFragment;
import com.eldevik.strength.R;
import com.eldevik.strength.WecoachLog;
import com.eldevik.syncmodel.MyApp;
import com.eldevik.utils.AWDateUtils;
import com.eldevik.utils.PlanCalculate;
import com.eldevik.wecoachData.Action;
import com.eldevik.wecoachData.ActionError;
import com.eldevik.wecoachData.EditUserInfo;
import com.eldevik.wecoachData.RecordPackage;
import com.eldevik.wecoachSDK.Storage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class SportActController implements SportPhoneController.PhoneListener {

    /**
     * Uses SportActivity's class name, so log lines from this controller share the activity's tag.
     */
    private static final String TAG = SportActivity.class.getName();
    private static final int BackGroundColorGreatModel = Color.rgb(30, 48, 76);
    private static final int BackGroundColorNormalModel = Color.rgb(219, 224, 230);
    /**
     * Alpha 00 makes this fully transparent. It is applied to the video view after a short delay
     * so the playing video shows through.
     */
    private static final int clearColor = Color.parseColor("#00FFFFFF");


    public SportPackageModel sportPackage;
    /**
     * True from showRestFragment until hideRestFragment.
     */
    public boolean isRestFragmentisShowed = false;
    public ImageButton buttonMusic;
    private Activity mAct;
    public MediaPlayer mMediaPlayer;
    /**
     * Only the first createVideo call waits 1000 ms before clearing the video background. Every
     * later call waits 300 ms.
     */
    private boolean isFirstInitVideo;
    private boolean isMusicOn;
    public TextView mTvActionName;
    public VideoView mVideoView;
    private SportRestFragment restFragment;
    private SportPhoneController sportPhoneController;
    public RelativeLayout layoutActivity;

    private int gender;
    /**
     * Playback position in ms saved by pauseVideo. resumeVideo uses it once and then resets it to
     * 0.
     */
    private int mVideoPosition = 0;

    private Handler mHandler;

    private int weight;
    private RecordPackage recordPackage;

    public SportOss sportOss;
    private SportActionOss mCurSportActionOss;

    /**
     * Starts at -1, which is never a real level, so the first updateBattery call always updates
     * the view.
     */
    private int curBatteryLevel = -1;

    public EldevikSpeaker mSpeaker;

    private Random randomGoodText;

    public ImageButton mPrompt;
    public TextView tvBattery;

    private boolean isSpeak;
    /**
     * Rest-time thresholds for spoken prompts. Threshold1 is tested with >= and Threshold2 with >,
     * so a rest of exactly 20 still gets the wear-change prompt but not the plain "take a rest"
     * prompt.
     */
    private static final int  RestPromptThreshold1 = 20;
    private static final int  RestPromptThreshold2 = 20;

    /**
     * Wraps the one action in a list. sportType 1 makes the record type 0.
     */
    public SportActController(Activity mAct, int planId, Action action, boolean isMusicOn) {
        ArrayList<Action> actions = new ArrayList<>();
        actions.add(action);
        sportPackage = new SportPackageModel(planId, actions);
        // sportPackage must already exist here, because initSportRecordAndOss reads
        // sportPackage.planPackageMo.
        initSportActController(mAct, planId, 1);
        // Runs after init because init resets isMusicOn to true. buttonMusic is still null at this
        // point, so only the flag is stored.
        setMusicOn(isMusicOn);
        mHandler = new Handler();
    }

    /**
     * The model gets 0 as its id while planId goes to the record. sportType 2 makes the record
     * type 0.
     */
    public SportActController(Activity mAct, int planId, List<Action> actionList,boolean isMusicOn) {
        sportPackage = new SportPackageModel(0, actionList);
        initSportActController(mAct, planId, 2);
        setMusicOn(isMusicOn);
        mHandler = new Handler();
    }

    /**
     * sportType 0 is the only case where the record type comes from the plan package.
     */
    public SportActController(Activity mAct, PlanPackageMo planPackageMo, int planId, int startSportActionOrder,boolean isMusicOn) {
        sportPackage = new SportPackageModel(planPackageMo, startSportActionOrder);
        initSportActController(mAct, planId, 0);
        setMusicOn(isMusicOn);
        mHandler = new Handler();
    }

    /**
     * sportType only selects how the record type is set in initSportRecordAndOss. Everything else
     * here is the same for all three constructors.
     */
    private void initSportActController(Activity mAct, int planId, int sportType) {
        isMusicOn = true;
        isFirstInitVideo = true;
        isSpeak = true;
        randomGoodText = new Random();

        mSpeaker = new EldevikSpeaker(MyApp.get().getApplicationContext());

        sportPhoneController = new SportPhoneController();
        // Gender and weight are read once per session. Gender picks the video file in createVideo,
        // and weight feeds the calorie calculation.
        EditUserInfo editUserInfo = Storage.getUserinfo();
        gender = editUserInfo.getGender();
        weight = editUserInfo.getWeight();
        this.mAct = mAct;

        // Registers this as the phone listener. release() unregisters it with the same activity.
        sportPhoneController.registerPhoneReceiver(mAct, this);
        initSportRecordAndOss(planId, sportType);
    }

    /**
     * Writes both records synchronously on the calling thread.
     */
    public void saveRecordPackageOnMainThread() {
        recordPackage.save();
        sportOss.saveToFile();
    }

    /**
     * Proficiency sessions are not saved. Otherwise the record is saved on the calling thread, and
     * the OSS file is written on a new background thread.
     */
    public void saveRecordPackage(SportActivityStatus.SportType sportType) {
        if (sportType != SportActivityStatus.SportType.proficiency) {
            recordPackage.save();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    sportOss.saveToFile();
                }
            }).start();
        }
    }

    /**
     * The first group of an action starts a new SportActionOss and adds it to sportOss. Later
     * groups add onto mCurSportActionOss, so a first group must come before them. Example: groups
     * of 10 reps in 30 s and then 12 reps in 35 s leave actionNum 22 and actionDuration 65.
     */
    public void updateRecordInfo(SportActionModel sportActionModel, int realSportNumber,
                                 int sportTime, int groupNumber, float perfectRation, float errorRation,
                                 List<Float> heartRatesList) {
            if (sportActionModel.isFirstGroup()) {
                mCurSportActionOss = new SportActionOss();
                //单个动作
                mCurSportActionOss.actionId = sportActionModel.getActionId();//动作id
                mCurSportActionOss.actionOrder = getActionOrder();//动作顺序
                mCurSportActionOss.actionNum = realSportNumber;//总次数
                mCurSportActionOss.actionDuration = sportTime;//耗时
                mCurSportActionOss.actionHeat = PlanCalculate.calculateCalByAction(sportActionModel.getActionVersion(),
                        sportActionModel.getActionHeatratio(), getWeight(),
                        realSportNumber);
                //单组组id
                SportActionGroupOss recordPackageActionGrup = new SportActionGroupOss();
                recordPackageActionGrup.groupOrder = sportActionModel.getGroupOrder();
                recordPackageActionGrup.groupNum = realSportNumber;
                recordPackageActionGrup.heartRates.addAll(heartRatesList);
                mCurSportActionOss.recordPackageActionGroups.add(recordPackageActionGrup);
                //组添加结束
                addSportAction(mCurSportActionOss, groupNumber, perfectRation, errorRation);
            } else {
                //组添加
                int actionHeat = PlanCalculate.calculateCalByAction(sportActionModel.getActionVersion(),
                        sportActionModel.getActionHeatratio(), getWeight(),
                        realSportNumber);
                mCurSportActionOss.actionNum += realSportNumber;//动作总数
                mCurSportActionOss.actionDuration += sportTime;//耗时
                mCurSportActionOss.actionHeat += actionHeat;//卡路里
                //组内总数,耗时,卡路里
                //单组组id
                SportActionGroupOss recordPackageActionGrup = new SportActionGroupOss();
                recordPackageActionGrup.groupOrder = sportActionModel.getGroupOrder();
                recordPackageActionGrup.groupNum = realSportNumber;
                recordPackageActionGrup.heartRates.addAll(heartRatesList);
                mCurSportActionOss.recordPackageActionGroups.add(recordPackageActionGrup);
                updateSportAction(sportTime, actionHeat,groupNumber, perfectRation, errorRation);
            }
    }

    /**
     * Adds this group's time and calories to the session totals. It also sets the achieve ratio to
     * groupNum*100/actionCount, capped at 100. Example: groupNum 3 of 4 gives 75.0, and groupNum 5
     * of 4 gives 100. An actionCount of 0 hits the cap branch for any non-negative groupNum, so
     * the division never runs with 0.
     */
    public void updateSportAction(int actionDuration, int actionCal,int groupNum, float perfectRatio, float errorRatio){
        //增加总时间，总热量
        sportOss.recordPackageDuration += actionDuration;
        sportOss.recordPackageHeat += actionCal;
        if(groupNum >= sportPackage.getActionCount()){
            sportOss.recordPackageAchieveratio = 100f;
        }else{
            sportOss.recordPackageAchieveratio = ((float)groupNum*100)/((float)sportPackage.getActionCount());
        }
        // These ratios are replaced by the latest values, not accumulated.
        sportOss.recordPackagePerfectratio = perfectRatio;
        sportOss.recordPackageErrorratio = errorRatio;

        // Mirrors the running totals into recordPackage and resets its upload flag to 0 on each
        // update.
        recordPackage.setRecordPackageDuration(sportOss.recordPackageDuration);
        recordPackage.setRecordPackageHeat(sportOss.recordPackageHeat);
        recordPackage.setRecordPackageAchieveration(sportOss.recordPackageAchieveratio);
        recordPackage.setRecordPackageIsupload(0);
        recordPackage.setRecordPackageIsupload(0);
    }

    public void addSportAction(SportActionOss actionOss,int groupNum, float perfectRation, float errorRatio){
        sportOss.recordPackageActions.add(actionOss);
        updateSportAction(actionOss.actionDuration, actionOss.actionHeat, groupNum, perfectRation, errorRatio);
    }

    /**
     * A single epoch-second value is used for the record id, the time and the formatted date, so
     * all three match.
     */
    private void initSportRecordAndOss(int planId, int sportType) {
        recordPackage = new RecordPackage();
        //初始化跟单位秒有关
        sportOss = new SportOss();
        int currentSecond = (int) (System.currentTimeMillis() / 1000);
        sportOss.recordPackageTime = currentSecond;
        recordPackage.setRecordPackageId(currentSecond);
        recordPackage.setRecordPackageTime(currentSecond);
        recordPackage.setRecordPackageDate(AWDateUtils.formatYMD4Strength(currentSecond));

        // sportType 0 takes the record type from the plan package. Types 1 and 2 use 0.
        if(sportType == 0){
            int recordPackageType = sportPackage.planPackageMo.getRecordPackageType();
            sportOss.recordPackageType = recordPackageType;
            recordPackage.setRecordPackageType(recordPackageType);
        }else{
            int recordPackageType = 0;  //固定
            sportOss.recordPackageType = recordPackageType;
            recordPackage.setRecordPackageType(recordPackageType);
        }

        // Name, target, focus, order and package id come from planPackageMo for every sportType,
        // not only for 0.
        String recordPackageName = sportPackage.planPackageMo.planPackageName;
        sportOss.recordPackageName = recordPackageName;
        recordPackage.setRecordPackageName(recordPackageName);

        //目标
        sportOss.recordPackageTarget = sportPackage.planPackageMo.planPackageTarget;
        sportOss.recordPackageFocus = sportPackage.planPackageMo.planPackageFocus;
        sportOss.recordPackageOrder = sportPackage.planPackageMo.planPackageOrder;

        sportOss.recordPackagePlanId = planId;
        sportOss.recordPackagePlanPackageId = sportPackage.planPackageMo.planPackageId;

    }

    /**
     * Any current speech is paused first, so new text cuts it off. Empty or null text just
     * silences the speaker.
     */
    public void speak(String str){
        if( isSpeak ) {
            mSpeaker.pause();
            if(!TextUtils.isEmpty(str)) {
                mSpeaker.speak(str);
            }
        }
    }

    /**
     * Exceptions from stop or release are caught and printed, so a player in a bad state does not
     * break teardown.
     */
    public void removeMusic(){
        if(mMediaPlayer != null){
            try {
                mMediaPlayer.stop();
                mMediaPlayer.release();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Replaces the current player. Playback starts on its own only if music was on at the time of
     * this call.
     */
    public void addMusic(int musicId){
        mMediaPlayer = createMediaPlayer(MyApp.get().getApplicationContext(), musicId, isMusicOn);
    }

    /**
     * Stops and releases any previous player, then plays the raw resource through its file
     * descriptor with an offset and length. It loops the track and prepares it asynchronously,
     * starting playback in onPrepared only when isPlay is true. It returns null if the descriptor
     * can't be opened or setup throws.
     */
    private MediaPlayer createMediaPlayer(Context mContext, int resId, final boolean isPlay) {
        //先停止上一个
        try {
            if(mMediaPlayer != null) {
                mMediaPlayer.stop();
                mMediaPlayer.release();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        try {
            AssetFileDescriptor afd = mContext.getResources().openRawResourceFd(resId);
            if (afd == null) return null;
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(),afd.getLength());
            mMediaPlayer.setVolume(1, 1);
            // Safe to close once setDataSource has been called.
            afd.close();
            //循环播放
            mMediaPlayer.setLooping(true);
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    if (mp != null && isPlay) {
                        WecoachLog.e(TAG, "BGM onPrepared");
                        mp.start();
                    }
                }
            });
            // Returns before preparation ends. A start() from setMusicOn before then may throw
            // IllegalStateException, which setMusicOn catches.
            mMediaPlayer.prepareAsync();
            return mMediaPlayer;
        } catch (IOException ex) {
            Log.d(TAG, "create failed:", ex);
        } catch (IllegalArgumentException ex) {
            Log.d(TAG, "create failed:", ex);
        } catch (SecurityException ex) {
            Log.d(TAG, "create failed:", ex);
        }
        return null;
    }

    /**
     * Makes the background opaque and hides the view before stopping, so no stale frame stays
     * visible.
     */
    public void removeVideo(){
        mVideoView.setBackgroundColor(BackGroundColorNormalModel);
        mVideoView.setVisibility(View.INVISIBLE);
        mVideoView.pause();
        mVideoView.stopPlayback();
    }

    public void addVideo(int actionId){
        createVideo(mVideoView, actionId);
    }

    /**
     * The file name puts gender in the last digit: actionId 57 with gender 1 gives "571.mp4" in
     * the OSS video directory.
     */
    private void createVideo(final VideoView videoViewSport, int actionId) {
        String Name = String.valueOf(actionId * 10 + gender) + ".mp4";
        final String videoPath = OssUtil.STRENGTH_OSS_VIDEO_DIR + "/" + Name;
        videoViewSport.setVideoPath(videoPath);
        videoViewSport.setBackgroundColor(BackGroundColorNormalModel);
        // Loops the video by hand: on completion the player is reset, the surface is detached and
        // reattached, and the same path is loaded again.
        videoViewSport.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                mediaPlayer.setDisplay(null);
                mediaPlayer.reset();
                mediaPlayer.setDisplay(videoViewSport.getHolder());
                videoViewSport.setVideoPath(videoPath);
                videoViewSport.start();
            }
        });
        videoViewSport.start();
        // The opaque background covers the first frames and is cleared after this delay.
        int time = 300;
        if (isFirstInitVideo) {
            isFirstInitVideo = false;
            time = 1000;
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                videoViewSport.setBackgroundColor(clearColor);
            }
        }, time);
        videoViewSport.setVisibility(View.VISIBLE);
    }

    /**
     * Does nothing if already playing. Otherwise it seeks once to the saved position, clears it
     * and starts.
     */
    private void resumeVideo(){
        if(!mVideoView.isPlaying()){
            if(mVideoPosition > 0){
                mVideoView.seekTo(mVideoPosition);
                mVideoPosition = 0;
            }
            mVideoView.start();
        }
    }

    /**
     * Saves the position only while playing, so a second pause keeps the first saved position.
     */
    private void pauseVideo(){
        if(mVideoView.isPlaying()){
            mVideoPosition = mVideoView.getCurrentPosition();
            mVideoView.pause();
        }
    }

    /**
     * Levels 0, 1 and 2 map to the high, normal and low icons, and only level 2 shows a text. Any
     * other value is still stored and makes the view visible, but leaves the icon unchanged.
     */
    public void updateBattery(int level){
        if(curBatteryLevel != level) {
            curBatteryLevel = level;
            switch (level) {
                case 0:
                    tvBattery.setCompoundDrawablesWithIntrinsicBounds(R.drawable.battery_high, 0, 0, 0);
                    tvBattery.setText("");
                    break;
                case 1:
                    tvBattery.setCompoundDrawablesWithIntrinsicBounds(R.drawable.battery_normal, 0, 0, 0);
                    tvBattery.setText("");
                    break;
                case 2:
                    tvBattery.setCompoundDrawablesWithIntrinsicBounds(R.drawable.battery_low, 0, 0, 0);
                    tvBattery.setText("请充电");
                    break;
            }
            tvBattery.setVisibility(View.VISIBLE);
        }
    }


    /**
     * State for suggestForSport: the last spoken or seen code, the time of the last spoken prompt,
     * the good-rep streak and the last count handled.
     */
    int lastSuggest = -1;
    long lastSuggestTime = -1;
    int continuousGoodAction;
    int lastDoneCnt = -1;

    /**
     * Handles each rep count once. For count-based sets with exactly 3 reps left, it speaks
     * encouragement and ignores suggest. Code 101 builds a good-rep streak, 0 resets it, and any
     * other code resets it and may be spoken as an error. Example: Total 10 and count 7 speaks the
     * three-left line.
     */
    public void suggestForSport(boolean isTime, int count, int suggest, int Total){


        if(count != lastDoneCnt) {
            lastDoneCnt = count;

            long curTime = System.currentTimeMillis();
            if (!isTime && (Total - count) == 3) {
                speak("还剩三个，坚持一下");
            }else {
                if (suggest == 101) {
                    continuousGoodAction++;
                    // Praise fires only when the streak is exactly 3. If the 5 s gap or the
                    // remaining-reps check blocks it, the streak passes 3 and no praise follows
                    // until a non-101 code resets it.
                    if (continuousGoodAction == 3 && (curTime - lastSuggestTime) >= 5000 && (Total - count) > 1) {
                        String str = getRandomGoodString();
                        speak(str);
                        lastSuggestTime = curTime;
                        continuousGoodAction = 0;
                    }
                } else if (suggest == 0) {
                    continuousGoodAction = 0;
                } else {
                    continuousGoodAction = 0;
                    // Only codes below 230 are collected for the rest-screen summary. Higher codes
                    // can still be spoken.
                    if(suggest < 230){
                        actionErrors.add(suggest);
                    }

                    // An error is spoken only if it differs from the previous code, at least 5 s
                    // have passed since the last prompt, and more than one rep remains.
                    if (lastSuggest != suggest && (curTime - lastSuggestTime) >= 5000 && (Total - count) > 1) {
                        String str = ActionError.getActionErrorInfoById(suggest);
                        if (!TextUtils.isEmpty(str)) {
                            speak(str);
                            lastSuggestTime = curTime;
                        }
                    }
                }
                // Set after 101 and 0 as well, so the same error after a good rep counts as new.
                lastSuggest = suggest;
            }
        }
    }

    /**
     * Stops music and video, frees the speaker, then unregisters the phone receiver registered in
     * init.
     */
    public void release(){
        removeMusic();
        removeVideo();

        if(mSpeaker != null){
            mSpeaker.pause();
            mSpeaker.release();
        }
        if(sportPhoneController != null){
            //注销电话监听广播接收器
            sportPhoneController.unRegisterPhoneReceiver(mAct);
        }
    }

    /**
     * Error codes collected by suggestForSport until restActionError clears them.
     */
    private List<Integer> actionErrors = new ArrayList<>();
    public void restActionError(){
        actionErrors.clear();
    }

    /**
     * A timed action always gets a fixed praise line. Otherwise it tallies error codes and joins
     * the texts of the two most frequent with a newline. Example: [12,12,7,12,7,5] gives 12 three
     * times and 7 twice, so the text is for 12 then 7. An empty list gives "".
     */
    public String getActionErrorInfo() {
        String info = "";
        if(getCurrentActionModel().getAction().isSportForDuration()){
            info = "做得不错";
        }else {
            //标点错误汇总
            Map<Integer, Integer> errors = new HashMap<Integer, Integer>();
            for (int key : actionErrors) {
                if (errors.containsKey(key)) {
                    int val = errors.get(key);
                    errors.put(key, val + 1);
                } else {
                    errors.put(key, 1);
                }
            }
            //找出数量最多和其次的动作
            int error1 = 0;
            int count1 = 0;
            int error2 = 0;
            int count2 = 0;
            for (Map.Entry<Integer, Integer> entry : errors.entrySet()) {
                int curId = entry.getKey();
                int curCount = entry.getValue();
                // A new leader pushes the old leader to second place. Ties keep the entry seen
                // first, because the comparison is strict.
                if (curCount > count1) {
                    error2 = error1;
                    count2 = count1;

                    count1 = curCount;
                    error1 = curId;
                } else if(curCount > count2){
                    count2 = curCount;
                    error2 = curId;
                }
            }
            // Code 0 is treated as "no error".
            if (error1 != 0) {
                info = ActionError.getActionErrorInfoById(error1);
            }
            if (error2 != 0 && error1 != error2) {
                if(!TextUtils.isEmpty(info)){
                    info += "\n";
                    info += ActionError.getActionErrorInfoById(error2);
                }else{
                    info = ActionError.getActionErrorInfoById(error2);
                }
            }
        }
        return info;
    }

    /**
     * nextInt(5) returns 0 to 4, and each value has a case, so the result is never empty.
     */
    private String getRandomGoodString() {
        String str ="";
        int i = randomGoodText.nextInt(5);
        switch (i){
            case 0:
                str = "做得不错";
                break;
            case 1:
                str = "做得漂亮";
                break;
            case 2:
                str = "很好";
                break;
            case 3:
                str = "继续保持";
                break;
            case 4:
                str = "很赞哦";
                break;
        }
        return str;
    }


    public SportRestFragment getRestFragment() {
        return restFragment;
    }

    private NewPauseFragment pauseFragment;
    /**
     * Reuses one instance across calls. commitAllowingStateLoss lets the transaction commit even
     * after the activity has saved its state.
     */
    public void showPauseFragment(){
        if(pauseFragment == null) {
            pauseFragment = new NewPauseFragment();
        }
        FragmentTransaction  transaction = mAct.getFragmentManager().beginTransaction();
        transaction.add(R.id.container, pauseFragment);
        transaction.commitAllowingStateLoss();
    }

    public void hidePauseFragment(){
        if(pauseFragment != null) {
            FragmentTransaction  transaction = mAct.getFragmentManager().beginTransaction();
            transaction.remove(pauseFragment);
            transaction.commitAllowingStateLoss();
        }
    }

    public GreatModelFragment greatModelFragment;
    /**
     * Great mode switches the root layout to the dark background. hideGreatModelFragment restores
     * the normal color even if the fragment was never shown.
     */
    public void showGreatModelFragment(){
        if(greatModelFragment == null) {
            greatModelFragment = new GreatModelFragment();
        }
        layoutActivity.setBackgroundColor(BackGroundColorGreatModel);

        FragmentTransaction  transaction = mAct.getFragmentManager().beginTransaction();
        transaction.add(R.id.container, greatModelFragment);
        transaction.commitAllowingStateLoss();
    }

    public void hideGreatModelFragment(){
        if(greatModelFragment != null) {
            FragmentTransaction  transaction = mAct.getFragmentManager().beginTransaction();
            transaction.remove(greatModelFragment);
            transaction.commitAllowingStateLoss();
        }
        layoutActivity.setBackgroundColor(BackGroundColorNormalModel);
    }

    /**
     * Compares the wear types of the current and next action. A switch to type 1 or to another
     * type speaks a device-placement prompt, and a switch to any type other than 1 also shows the
     * rest tip view. With no change, a rest prompt is spoken. This uses restFragment, so
     * showRestFragment must run first.
     */
    public void speakRestting() {
        SportActionModel sportActionModel = getCurrentActionModel();
        Action currentAction = sportActionModel.getAction();
        SportActionModel nextSportActionModel = getNextActionModel();
        Action nextAction = nextSportActionModel.getAction();
        int restTime = sportActionModel.getCurrentActionGroup().planPackageActionGroupResttime;
        //语音播报和设备佩戴播报
        if (nextAction.getActionWeartype() != currentAction.getActionWeartype()) {
            if (nextAction.getActionWeartype() == 1) {
                if(restTime >= RestPromptThreshold1) {
                    speak("下一组为哑铃运动，请将设备佩戴在手腕上,请及时更换设备佩戴位置");
                }
            } else {
                restFragment.setIsTigViewVisiable(true);
                //播放无器械运动语音
                if(restTime >= RestPromptThreshold1) {
                    speak("下一组为无器械运动，请将设备佩戴在手臂肱三头肌上方,请及时更换设备佩戴位置");
                }
            }
        } else {
            if (restTime > RestPromptThreshold2) {
                speak("做的不错，休息一下");
            }
        }

    }

    /**
     * The callback is set only when the fragment is first created, so later calls keep the first
     * callback.
     */
    public void showRestFragment(SportRestFragment.OnRestOnClick onRestOnClick) {

        isRestFragmentisShowed = true;
        if(restFragment == null) {
            restFragment = new SportRestFragment();
            restFragment.setRestCallback(onRestOnClick);
        }

        FragmentTransaction  transaction = mAct.getFragmentManager().beginTransaction();
        transaction.add(R.id.container, restFragment);
        transaction.commitAllowingStateLoss();

        mVideoView.pause();
        // Swaps the background music to the rest track. The new player is stored in mMediaPlayer
        // inside createMediaPlayer.
        createMediaPlayer(mAct, R.raw.rest_bgm, isMusicOn);

        // Hides the tip view by default. speakRestting shows it only for a switch to a wear type
        // other than 1.
        restFragment.setIsTigViewVisiable(false);
        SportActionModel curActionModel = getCurrentActionModel();
        curActionModel.getAction();
        SportActionModel nextActionModel = getNextActionModel();
        Action nextAction = nextActionModel.getAction();
        int restTime = curActionModel.getCurrentActionGroup().planPackageActionGroupResttime;
        //设置休息时间
        restFragment.setTotalResttime(restTime);
        //传递下一组信息进入restFragment
        restFragment.setNextAction(nextAction);
        //设置动作组
        restFragment.setActionGroupStr(nextAction.getActionName());
        //设置总组数
        restFragment.setActionGroupNum(String.valueOf(curActionModel.getActionGroupList().size()) + "组");
        //设置第几组
        if (nextActionModel.getGroupOrder() >= 0) {
            // The shown group number is getGroupOrder()+2, so order 0 displays as group 2. A
            // negative order shows group 1.
            restFragment.setDiGroupNum("第" + String.valueOf(nextActionModel.getGroupOrder() + 2)+ "组");
        } else {
            restFragment.setDiGroupNum("第1组");
        }
        //设置下一组多单位
        if (nextAction.isSportForDuration()) {
            restFragment.setGroupNum(String.valueOf(nextActionModel.getNextActionGroup().planPackageActionGroupNum) + "秒");
        } else {
            restFragment.setGroupNum(String.valueOf(nextActionModel.getNextActionGroup().planPackageActionGroupNum) + "个");
        }
        //设置是否更换动作
        restFragment.setActionChange(nextActionModel.isFirstGroup());
        // The tip text is the error summary for the group just finished, so it must be read before
        // restActionError clears the list.
        restFragment.setTigStr(getActionErrorInfo());
    }

    public void hideRestFragment() {

        // The flag is reset even when no fragment was ever created.
        isRestFragmentisShowed = false;
        if(restFragment != null) {
            FragmentTransaction  transaction = mAct.getFragmentManager().beginTransaction();
            transaction.remove(restFragment);
            transaction.commitAllowingStateLoss();
        }
    }

    public void onResumeRestVideo() {
        if (isRestFragmentisShowed) {
        }
    }

    @Override
    public void onPhoneStateChanged(boolean isBusy) {
        if(isBusy){
            //暂停视频播放
            pauseVideo();
        }else{
            resumeVideo();
        }
    }

    public boolean isMusicOn() {
        return isMusicOn;
    }

    /**
     * The flag is always stored. The button icon and the player change only once buttonMusic has
     * been assigned. Start or pause on an unprepared or released player throws
     * IllegalStateException, which is caught.
     */
    public void setMusicOn(boolean musicOn) {
        isMusicOn = musicOn;
        if(buttonMusic != null){
            if(isMusicOn){
                buttonMusic.setImageResource(R.drawable.pause_button_musicon);
                if( mMediaPlayer != null ){
                    try {
                        mMediaPlayer.start();
                    }catch (IllegalStateException e){
                        e.printStackTrace();
                    }
                }
            }else{
                buttonMusic.setImageResource(R.drawable.pause_button_musicoff);
                if( mMediaPlayer != null ){
                    try {
                        mMediaPlayer.pause();
                    }catch (IllegalStateException e){
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public boolean isSportPackageFinish() {
        return sportPackage.isSportPackageFinish();
    }

    /**
     * Supplies the actionOrder written into each new SportActionOss.
     */
    public int getActionOrder() {
        return sportPackage.getActionOrder();
    }

    public SportActionModel getCurrentActionModel() {
        return sportPackage.getCurrentActionModel();
    }

    public SportActionModel getNextActionModel() {
        return sportPackage.getNextActionModel();
    }

    public SportActionModel getAndSetNextActionModel() {
        return sportPackage.getAndSetNextActionModel();
    }

    public RecordPackage getRecordPackage() {
        return recordPackage;
    }

    public int getGender() {
        return gender;
    }

    public int getWeight() {
        return weight;
    }


}
