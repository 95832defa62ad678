/*
 * Runs one proficiency session through three stages held in sportState: warm-up (state 0),
 * exercise (1) and stretch (2), each with its own demo video and status text. SportWorker runs on
 * its own HandlerThread, and the BLE service is reached through Messengers. Callbacks such as
 * onSpeedStageChanged, onNumChanged and onLevelChanged update the count view and switch videos,
 * and the buttons and back key can also move the session on. Video and fragment work runs only
 * while activeState is 1. pauseVideo must run under the old state before a stage change, and
 * updateVideoPosition under the new one. A session with graded reps ends on
 * ProficiencyFinishActivity.
 */
package com.eldevik.process6proficiency.page01proficiencysport;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.eldevik.algorithm.Algorithm;
import com.eldevik.bleservice.BleService;
import com.eldevik.bleservice.BleState;
import com.eldevik.config.StorageConfig;
import com.eldevik.library.sdk.device.PermissionRequester;
import com.eldevik.library.sdk.device.SportCallback;
import com.eldevik.library.sdk.dialog.ConfirmDialogBuilder;
import com.eldevik.preference.AppData;
import com.eldevik.process1sport.page02plansport.greatview.GreatFragment;
import com.eldevik.process6proficiency.page02proficiencyfinish.ProficiencyFinishActivity;
import com.eldevik.process7newsport.page00newplansport.CurrentNumGoalNumView;
import com.eldevik.process7newsport.page00newplansport.SportLevelUtil;
import com.eldevik.process7newsport.page02newactiondetails.NewActionDetailsActivity;
import com.eldevik.strength.AppLog;
import com.eldevik.strength.R;
import com.eldevik.syncmodel.MyApp;
import com.eldevik.voice.VoicePlayer;
import com.eldevik.wecoachData.ActionError;
import com.eldevik.wecoachData.SportData;

import java.io.IOException;
import java.util.Date;

public class ProficiencySportActivity extends Activity implements View.OnClickListener, SportCallback, SportController {
    /**
     * Shared stage record read by most methods: getState 0 is warm-up, 1 exercise and 2 stretch.
     * It also holds the great-mode, music and voice flags, the speed stage, the level, the pause
     * and stretch times, and the saved video position.
     */
    public SportState sportState;

    //UI 元素
    public GreatFragment greatModel;
    public TextView hintTextView;
    private CurrentNumGoalNumView numView;
    private TextView statusTextView;
    public ImageButton backButton;
    private ImageButton pauseButton;
    private ImageButton modeButton;
    private ImageButton quitButton;
    private ImageButton detailButton;
    private ImageButton musicButton;

    private SportWorker sportWorker;
    private MediaPlayer musicPlayer;
    private ProficiencySportModel sportModel;
    private VoicePlayer voiceSpeaker;
    public TextView batteryTextView;
    private SoundPool soundPool;
    private int soundId;
    /**
     * Assigned in onCreate; every synchronized block here needs it set first.
     */
    private Object lock;
    /**
     * Set to 1 in onCreate and onResume and to 2 in onPause. Video and great-mode fragment work in
     * the stage methods is skipped unless it is 1.
     */
    private int activeState;
    private Handler workHandler;
    private long lastMusicClickTime;
    /**
     * Starts at -1 and becomes 0 in onCreate. The quit and mode buttons both debounce against it,
     * so a press of either also holds off the other for a while.
     */
    private long lastModeClickTime = -1;

    /**
     * replyMessenger wraps this handler so the service can answer into it; sendAlgorithmData and
     * the delayed tasks also post here.
     */
    public final UiHandler uiHandler = new UiHandler(this);
    VideoView videoView;
    String videoPath;
    public int sportPhase = 0;
    /**
     * While this is null, sendServiceMessage drops every message without error.
     */
    Messenger serviceMessenger = null;

    private BleState bleState = BleState.UNKNOWN;
    private Intent serviceIntent;
    private ServiceConnection serviceConnection = new SportServiceConnection(this);
    /**
     * Starts at -1 so the first updateBatteryState call always applies, whatever the value.
     */
    private int batteryState = -1;
    private Messenger replyMessenger = new Messenger(uiHandler);

    /**
     * Builds a looping music player from a raw resource and prepares it asynchronously;
     * MusicPreparedListener receives playWhenActivated to decide whether to start once ready.
     * Returns null when the resource can't be opened or setup throws one of the three caught
     * exceptions, so callers must null-check, as onClick and onDestroy do.
     */
    public static MediaPlayer createMediaPlayer(final Context context,
                                                int resId,
                                                boolean playWhenActivated) {
        MediaPlayer mp = null;
        try {
            AssetFileDescriptor afd = context.getResources().openRawResourceFd(resId);
            if (afd == null) {
                return null;
            }
            mp = new MediaPlayer();
            mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            mp.setVolume(1f, 1f);
            // The descriptor can be closed once setDataSource has taken it.
            afd.close();
            mp.setLooping(true);
            mp.setOnPreparedListener(new MusicPreparedListener(playWhenActivated));
            // Returns before preparation ends, so a start before the prepared callback can throw
            // IllegalStateException; the music button catches exactly that.
            mp.prepareAsync();
            return mp;
        } catch (IOException ex) {
            Log.d(ProficiencySportActivity.class.getName(), "create failed:", ex);
        } catch (IllegalArgumentException ex) {
            Log.d(ProficiencySportActivity.class.getName(), "create failed:", ex);
        } catch (SecurityException ex) {
            Log.d(ProficiencySportActivity.class.getName(), "create failed:", ex);
        }
        return null;
    }

    /**
     * Sends a bare message code to the BLE service. When replyignored is 1 the message carries
     * replyMessenger so the service can reply into uiHandler; any other value sends no reply path.
     * A RemoteException unbinds serviceConnection.
     */
    private void sendServiceMessage(int messageCode, int replyignored) {
        Message mes;
        if (replyignored == 1) {
            mes = new Message();
            mes = Message.obtain(null, messageCode);
            if (mes != null && serviceMessenger != null) {
                try {
                    mes.replyTo = replyMessenger;
                    serviceMessenger.send(mes);
                } catch (RemoteException e) {
                    AppLog.error(TAG, "Lost connection to service" + e.toString());
                    unbindBleService(serviceConnection);
                }
            }
        } else {
            mes = new Message();
            mes = Message.obtain(null, messageCode);
            if (mes != null && serviceMessenger != null) {
                try {
                    serviceMessenger.send(mes);
                } catch (RemoteException e) {
                    AppLog.error(TAG, "Lost connection to service" + e.toString());
                    unbindBleService(serviceConnection);
                }
            }
        }
    }


    /**
     * Looks the drawable up by name in the app package, so the name must exist as a drawable there
     * for getDrawable to succeed.
     */
    private void setButtonImage(ImageButton button, String imageName) {
        int resId = getResources().getIdentifier(imageName, "drawable", "com.eldevik.strength");
        button.setImageDrawable(getResources().getDrawable(resId));
        button.invalidate();
    }

    /**
     * 播放示范视频
     */
    private void playVideo(int videoNum) {
        videoView.setVisibility(View.VISIBLE);
        // The file name is the sport data's video base plus ten times videoNum. For example, base
        // 1000 and videoNum 801 give 1000 + 8010 = 9010.mp4, resolved under
        // StorageConfig.videoDir.
        String videoName = String.valueOf(AppData.getSportData().getVideoBase() + videoNum * 10) + ".mp4";
        videoPath = StorageConfig.videoDir + "/" + videoName;
        videoView.setVideoPath(videoPath);
        AppLog.debug(TAG, videoPath);
        // A new completion listener is set on every call, replacing the previous one.
        videoView.setOnCompletionListener(new VideoCompletionListener(this));
        videoView.start();
    }



    /**
     * Both the pause button and the back key open this dialog; what confirm and cancel do is left
     * to the two listeners.
     */
    private void confirmExit() {
        CancelClickListener cancelListener = new CancelClickListener(this);
        ConfirmDialogBuilder.create(this, "\u9000\u51fa\u81ea\u6d4b"
                , "\u81ea\u6d4b\u5c1a\u672a\u7ed3\u675f,\u662f\u5426\u9000\u51fa\u81ea\u6d4b\uff1f",
                new ConfirmClickListener(this), cancelListener).show();
    }

    /**
     * 发送数据显示的曲线，根据算法的阈值，用以绘图
     */
    final void sendAlgorithmData() {
        // All thresholds are read from Algorithm before the lock is taken, so the lock covers only
        // the great-mode check and the send.
        int curvePPerfectLength = Algorithm.t();
        float[] curvePPerfect = Algorithm.r();
        float initexerFallTimeBuf = Algorithm.e();
        float initexerFallTimeRefMin = Algorithm.g();
        float initexerFallTimeRefMax = Algorithm.f();
        float initexerRaiseTimeBuf = Algorithm.h();
        float initexerRaiseTimeRefMin = Algorithm.j();
        float initexerRaiseTimeRefMax = Algorithm.i();
        float initpeakVBuf = Algorithm.k();

        float initpeakABuf = Algorithm.l();
        float initpeakARefMin = Algorithm.n();
        float initpeakARefMax = Algorithm.m();
        float initexerDurationBuf = Algorithm.o();
        int inithighEndDataRealiable = Algorithm.p();
        //训练阶段的几个缓冲时间
        float initexerFallTimeRefTotal = initexerFallTimeRefMax / 4 * 5;
        // Each total is its maximum scaled by 5/4 in float arithmetic. For example, a max of 0.8
        // gives 0.8 / 4 * 5 = 1.0.
        float initpeakARefTotal = initpeakARefMax / 4 * 5;
        synchronized (lock) {
            // Sent only while great mode is on and the fragment exists. Message 1306 carries every
            // value under a key matching its local name.
            if (sportState.getGreatMode() == 1 && greatModel != null) {
                Message message = new Message();
                message.what = 1306;
                Bundle data = new Bundle();

                data.putInt("curvePPerfectLength", curvePPerfectLength);
                data.putFloatArray("curvePPerfect", curvePPerfect);
                data.putFloat("initexerFallTimeBuf", initexerFallTimeBuf);
                data.putFloat("initexerFallTimeRefMin", initexerFallTimeRefMin);
                data.putFloat("initexerFallTimeRefMax", initexerFallTimeRefMax);
                data.putFloat("initexerRaiseTimeBuf", initexerRaiseTimeBuf);
                data.putFloat("initexerRaiseTimeRefMin", initexerRaiseTimeRefMin);
                data.putFloat("initexerRaiseTimeRefMax", initexerRaiseTimeRefMax);
                data.putFloat("initpeakVBuf", initpeakVBuf);
                data.putFloat("initpeakABuf", initpeakABuf);
                data.putFloat("initpeakARefMin", initpeakARefMin);
                data.putFloat("initpeakARefMax", initpeakARefMax);
                data.putFloat("initexerDurationBuf", initexerDurationBuf);
                data.putInt("inithighEndDataRealiable", inithighEndDataRealiable);
                data.putFloat("initexerFallTimeRefTotal", initexerFallTimeRefTotal);
                data.putFloat("initpeakARefTotal", initpeakARefTotal);
                message.setData(data);
                uiHandler.sendMessage(message);
            }
        }
    }

    final void showBluetoothDialog() {
        new PermissionRequester(this, this).show();
    }

    /**
     * 开始运动或停止运动
     */
    public void toggleSport() {
        // Moves the session on from its current stage. Warm-up (0) ends the action and enters
        // exercise through pauseSport, and stretch (2) ends it and calls finishSport. Exercise
        // ends the current action and either enters stretch after the last action or shows the
        // next one with its count reset to 0.
        if (sportState.getState() == 0) {
            sportModel.endCurrentAction();
            pauseSport();
        } else if (sportState.getState() == 2) {
            sportModel.endCurrentAction();
            sportState.setState(1);
            finishSport();
        } else {
            // The great-mode fragment is removed here only while the activity is in the foreground
            // (activeState 1).
            if (sportState.getGreatMode() == 1 && activeState == 1) {
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.remove(greatModel);
                ft.commit();
            }
            sportModel.endCurrentAction();
            // After the last action, resumeSport switches the session to stretch (state 2).
            if (sportModel.isLastAction()) {
                resumeSport();
            } else {
                updateStatusText();
                numView.setCurrentNum("0");
                numView.invalidate();
                updateVideoPosition();
            }
        }
    }

    /**
     * Shows the new count, then plays the tick unless the plan sport type is 3 or 4 or the count
     * is 0. The model stores the count last.
     */
    public void onNumChanged(int newNum) {
        updateCurrentNum(newNum);
        if (sportModel.getAction().getPlanSportType() != 3 && sportModel.getAction().getPlanSportType() != 4) {
            if (newNum != 0) {
                playSound();
            }
        }
        sportModel.setCurrentCount(newNum);
    }

    /**
     * Any exception, including one from unbinding a connection that is not bound, is printed and
     * swallowed.
     */
    public void unbindBleService(ServiceConnection conn) {
        try {
            MyApp.getInstance().unbindService(conn);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The new state is stored first. Only BLUETOOTH_OFF acts further: it shows a toast and asks
     * the system to turn Bluetooth on.
     */
    public void onBleStateChanged(BleState newState) {
        boolean isConnected = (bleState == BleState.CONNECTED);
        bleState = newState;

        switch (bleState) {
            case BLUETOOTH_OFF:
                Toast.makeText(getApplicationContext(), "\u6b63\u5728\u6253\u5f00\u84dd\u7259,\u8bf7\u7a0d\u5019", Toast.LENGTH_SHORT).show();
                Intent enableBluetoothIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivity(enableBluetoothIntent);
                break;
        }
    }

    /**
     * Saves the chosen device name with device state 0, then prepares, binds and registers the BLE
     * service. onCreate takes the same path when a device name is already saved.
     */
    @Override
    public void onDeviceSelected(String deviceName) {

        SportData settings = AppData.getSportData();
        settings.setDeviceName(deviceName);
        settings.setDeviceState(0);
        AppData.saveSportData(settings);
        BleService.prepare();

        serviceIntent = new Intent(ProficiencySportActivity.this, BleService.class);
        bindBleService(serviceIntent, serviceConnection, BIND_AUTO_CREATE);

        registerService();
    }

    /**
     * Binds through MyApp's instance rather than the activity; unbindBleService uses that same
     * instance, as a binding must be undone on the context that made it.
     */
    public boolean bindBleService(Intent serviceIntent, ServiceConnection serviceConnection, int bindAutoCreate) {
        return MyApp.getInstance().bindService(serviceIntent, serviceConnection, bindAutoCreate);
    }

    // 从热身转到运动阶段
    public void pauseSport() {
        // Despite its name, this moves warm-up into exercise. It stops the warm-up video and voice
        // and switches to state 1, then starts the exercise video when in the foreground. It also
        // sends code 9, shows the count at 0 and zeroes the model's start count.
        if (activeState == 1) {
            pauseVideo();
        }
        if (voiceSpeaker != null) {
            voiceSpeaker.stop();
        }
        // Must follow pauseVideo, which picks what to stop by the old state, and precede
        // updateVideoPosition, which picks what to play by the new one.
        sportState.setState(1);

        if (activeState == 1) {
            updateVideoPosition();
        }

        sendServiceMessage(9, 0);


        numView.setVisibility(View.VISIBLE);
        updateCurrentNum(0);
        updateStatusText();
        sportModel.setStartCount(0);
    }



    /**
     * 将拿到的数值显示在通报哪哪块
     */
    public void updateCurrentNum(int newNum) {
        numView.setCurrentNum(String.valueOf(newNum));
        numView.invalidate();
    }

    /**
     * Speaks only when the voice flag is 1 and the text is non-empty, so a null or empty string is
     * ignored.
     */
    public void speakMessage(String sportType) {
        if (sportState.getVoiceState() == 1) {
            if (sportType != null && sportType.length() > 0) {
                voiceSpeaker.speak(sportType);
            }
        }
    }

    /**
     * A code with no matching ActionError yields an empty string rather than null.
     */
    public String getErrorText(int toastNum) {
        ActionError error = ActionError.fromCode(toastNum);
        if (error != null) {
            return error.getText();
        } else {
            return "";
        }
    }

    /**
     * Starts the video for the current stage. Warm-up resumes at a computed offset, exercise plays
     * the action video or defers to great mode, and stretch seeks to the time since stretch began.
     */
    public void updateVideoPosition() {
        if (sportState.getState() == 0) {
            videoView.setVisibility(View.VISIBLE);
            // The resume offset in milliseconds is the seconds since the pause times 1000, plus
            // the saved position. For example, elapsed 30 s, paused at 25 s and saved 4000 ms give
            // 1000 * 5 + 4000 = 9000.
            int videoOffset = 1000 * (sportWorker.getElapsedSeconds() - sportState.getPauseTime()) + sportState.getVideoPosition();
            // The warm-up video number is the speed stage plus 801, so stage 2 plays video 803.
            playVideo(sportState.getSpeedStage() + 801);
            // Seeks only when a position was saved (not negative) and the offset is non-zero. The
            // position is then cleared so it is not reused.
            if (sportState.getVideoPosition() >= 0 && videoOffset != 0) {
                videoView.seekTo(videoOffset);
                videoView.start();
                sportState.setVideoPosition(0);
            }
        } else if (sportState.getState() == 1) {
            if (sportState.getGreatMode() == 0) {
                videoView.setVisibility(View.VISIBLE);
                playVideo(sportModel.getAction().getVideoNum());
            } else {
                synchronized (lock) {
                    // Posts ResumeVideo 100 ms later instead of playing here; the exercise video
                    // view is not used in great mode.
                    uiHandler.postDelayed(new ResumeVideo(this), 100);
                }
            }
        } else if (sportState.getState() == 2) {
            videoView.setVisibility(View.VISIBLE);
            // The offset is the seconds since stretch started times 1000; 12 s into stretch seeks
            // to 12000 ms.
            int videoOffset = (sportWorker.getElapsedSeconds() - sportState.getStretchStartTime()) * 1000;
            videoView.setVisibility(View.VISIBLE);
            // The stretch video number is the level plus 901.
            playVideo(sportState.getLevel() + 901);
            videoView.seekTo(videoOffset);
            videoView.start();
            sportState.setVideoPosition(-1);
        }
    }

    public void finishSport() {
        // Hands the model to the finish screen only when at least one rep was graded excellent,
        // good or poor. Otherwise the activity just closes.
        if (sportModel.getExcellentCount() + sportModel.getGoodCount() + sportModel.getPoorCount() > 0) {
            Intent targetIntent = new Intent(this, ProficiencyFinishActivity.class);
            Bundle bundleData = new Bundle();
            bundleData.putParcelable("aProficiencySportModel", sportModel);
            targetIntent.putExtras(bundleData);
            startActivity(targetIntent);
            finish();
        } else {
            finish();
        }
    }

    @Override
    public void onSpeedStageChanged(int newSpeedStage) {
        // Stages up to 4 stop the current video, show that stage's count, store the stage and
        // start its video. Any higher stage ends the current action and enters exercise through
        // pauseSport.
        if (newSpeedStage <= 4) {
            pauseVideo();
            updateCurrentNum(SportLevelUtil.numForSpeedStage(newSpeedStage));
            sportState.setSpeedStage(newSpeedStage);
            updateVideoPosition();
        } else {
            sportModel.endCurrentAction();
            pauseSport();
        }
    }

    public void updateStatusText() {
        statusTextView.setText(sportModel.getAction().getName());
    }

    @Override
    public void onLevelChanged(int newLevel) {
        // Levels up to 7 show that level's count and restart the stretch video at the new level;
        // any higher level finishes the session.
        if (newLevel <= 7) {
            updateCurrentNum(SportLevelUtil.numForLevel(newLevel));
            pauseVideo();
            sportState.setLevel(newLevel);
            updateVideoPosition();
        } else {
            finishSport();
        }
    }

    public void playSound() {
        // Plays the loaded tick once at full volume in both channels, with priority 0, no loop and
        // normal rate.
        soundPool.play(soundId, 1, 1, 0, 0, 1);
        AppLog.info(TAG, "playSound");
    }

    public void updateBatteryState(int currentBatteryStateValue) {
        // Repeats of the same value are ignored. Codes 0, 1 and 2 choose the icon, and 2 also
        // shows its text. Any other code is recorded and the view made visible, but the old icon
        // is kept.
        if (batteryState != currentBatteryStateValue) {
            batteryState = currentBatteryStateValue;
            switch (batteryState) {
                case 0:
                    batteryTextView.setCompoundDrawablesWithIntrinsicBounds(2130837508, 0, 0, 0);
                    batteryTextView.setText("");
                    break;
                case 1:
                    batteryTextView.setCompoundDrawablesWithIntrinsicBounds(2130837510, 0, 0, 0);
                    batteryTextView.setText("");
                    break;
                case 2:
                    batteryTextView.setCompoundDrawablesWithIntrinsicBounds(2130837509, 0, 0, 0);
                    batteryTextView.setText("\u8bf7\u5145\u7535");
                    break;
            }
            batteryTextView.setVisibility(View.VISIBLE);
        }
    }

    public void sendStopMessage() {
        sendServiceMessage(3, 0);
    }

    public SportState getSportState() {
        return sportState;
    }

    public ProficiencySportModel getSportModel() {
        return sportModel;
    }

    public void keepScreenOn() {
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public void allowScreenOff() {
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public boolean isProficiencyMode() {
        // True only in the exercise stage (state 1).
        return sportState.getState() == 1;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 1234 is the action details screen opened from onClick. A RESULT_OK return sends
        // code 9, the same code pauseSport sends on entering exercise.
        if (requestCode == 1234 && resultCode == Activity.RESULT_OK) {
            sendServiceMessage(9, 0);
        }
    }

    @Override
    public void onClick(View view) {
        Intent actionDetailIntent;
        Bundle aActionBundle;
        long millis;


        switch (view.getId()) {
            case R.id.pauseButton:
                confirmExit();
                break;
            case R.id.newquitbutton:
                millis = System.currentTimeMillis();
                // The quit button acts at most once per 500 ms and not while lastModeClickTime is
                // still -1, that is, before onCreate has set it.
                if (millis > lastModeClickTime + 500 && lastModeClickTime != -1) {
                    lastModeClickTime = millis;
                    toggleSport();
                }
                break;
            case R.id.newmodebutton:
                //大牛模式激活或失
                long currentTime = new Date().getTime();
                // The mode button ignores presses within 1000 ms of the last one and toggles great
                // mode only during exercise.
                if (currentTime < lastModeClickTime + 1000) {
                    break;
                }
                lastModeClickTime = currentTime;
                synchronized (lock) {
                    if (sportState.getState() == 1) {
                        if (sportState.getGreatMode() == 0) {
                            //open great model
                            if (activeState == 1) {
                                // pauseVideo runs before the flag flips because it removes the
                                // fragment or stops the video according to the current mode;
                                // updateVideoPosition then starts the view for the new mode.
                                pauseVideo();
                            }
                            sportState.setGreatMode(1);
                            if (activeState == 1) {
                                updateVideoPosition();
                            }
                            setButtonImage(modeButton, "pause_button_greatmodel");
                        } else {
                            //close great model
                            if (activeState == 1) {
                                pauseVideo();
                            }
                            sportState.setGreatMode(0);
                            if (activeState == 1) {
                                updateVideoPosition();
                            }
                            setButtonImage(modeButton, "pause_button_freemodel");
                        }
                    }
                }
                break;
            case R.id.newdetailsbutton:
                // Details open only during exercise; code 10 is sent before launching, and the
                // result comes back through onActivityResult.
                if (sportState.getState() == 1) {
                    sendServiceMessage(10, 0);
                    actionDetailIntent = new Intent(this, NewActionDetailsActivity.class);
                    aActionBundle = new Bundle();
                    aActionBundle.putParcelable("action", getSportModel().getAction());
                    actionDetailIntent.putExtras(aActionBundle);
                    startActivityForResult(actionDetailIntent, 1234);
                }
                break;
            case R.id.newmusicbutton:
                millis = new Date().getTime();
                // The music button acts at most once per 300 ms. The flag and button image change
                // even when musicPlayer is null.
                if (millis >= lastMusicClickTime + 300) {
                    lastMusicClickTime = millis;
                    if (sportState.getMusicState() == 1) {
                        //close music
                        sportState.setMusicState(0);
                        if (musicPlayer != null) {
                            musicPlayer.pause();
                        }
                        setButtonImage(musicButton, "pause_button_musicoff");
                    } else {
                        //open music
                        sportState.setMusicState(1);
                        if (musicPlayer != null) {
                            try {
                                musicPlayer.start();
                            } catch (IllegalStateException e) {
                                e.printStackTrace();
                            }
                        }
                        setButtonImage(musicButton, "pause_button_musicon");
                    }
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /* Hide the window title.去掉标题栏*/
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //Remove notification bar
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // requestWindowFeature must be called before setContentView, so the window flags are set
        // first.
        setContentView(2130903068);
        backButton = (ImageButton) findViewById(R.id.backbutton);
        musicButton = (ImageButton) findViewById(R.id.newmusicbutton);
        numView = (CurrentNumGoalNumView) findViewById(R.id.currentnumgoalnum);
        statusTextView = (TextView) findViewById(R.id.newstatustitle);
        detailButton = (ImageButton) findViewById(R.id.newdetailsbutton);
        quitButton = (ImageButton) findViewById(R.id.newquitbutton);
        modeButton = (ImageButton) findViewById(R.id.newmodebutton);
        pauseButton = (ImageButton) findViewById(R.id.pauseButton);
        hintTextView = (TextView) findViewById(R.id.sportsguideplansport);
        batteryTextView = (TextView) findViewById(R.id.batterytextview);
        videoView = (VideoView) findViewById(R.id.videoview);

        // Button click listeners

        musicButton.setOnClickListener(this);

        detailButton.setOnClickListener(this);

        quitButton.setOnClickListener(this);

        modeButton.setOnClickListener(this);
        pauseButton.setOnClickListener(this);

        numView.setSportType(2);
        numView.setGoalNum("");

        // The model and state are created here, before any method that reads them runs.
        sportModel = new ProficiencySportModel();
        sportState = new SportState();
        // Timing
        lastModeClickTime = 0;
        lastMusicClickTime=0;
        sportPhase = 0;
        greatModel = new GreatFragment();
        // SportWorker runs on this thread's looper; onDestroy removes its callbacks and quits the
        // looper.
        HandlerThread mThread = new HandlerThread("proficiencySportSecondThread");
        mThread.start();
        workHandler = new Handler(mThread.getLooper());
        sportWorker = new SportWorker(this, this);
        workHandler.post(sportWorker);

        lock = new Object();

        voiceSpeaker = new VoicePlayer(this);
        //Initialize the player
        soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
        soundId = soundPool.load(this, 2130968576, 0);
        boolean playmusic = (sportState.getMusicState() == 1);
        if (playmusic) {
            setButtonImage(musicButton, "pause_button_musicon");
        } else {
            setButtonImage(musicButton, "pause_button_musicoff");
        }
        // The music flag is passed on so the player starts after preparation only when music is
        // on.
        musicPlayer = createMediaPlayer(this, 2130968578, playmusic);
        // Set to 1 before showWarmUp so updateVideoPosition there actually starts the warm-up
        // video.
        activeState = 1;

        showWarmUp();

        String deviceName = AppData.getSportData().getDeviceName();
        // With no saved device name, DelayedBleConnect runs 1 s later; otherwise the service is
        // prepared, bound and registered at once.
        if (deviceName.equals("")) {
            uiHandler.postDelayed(new DelayedBleConnect(this), 1000L);
        } else {
            BleService.prepare();
            serviceIntent = new Intent(ProficiencySportActivity.this, BleService.class);
            bindBleService(serviceIntent, serviceConnection, BIND_AUTO_CREATE);
            registerService();
        }
    }

    private void showWarmUp() {
        // The reset task is posted 100 ms ahead while the state is set to 0 synchronously, so the
        // task runs after the warm-up video has started.
        uiHandler.postDelayed(new WarmUpResetTask(this), 100);
        sportState.setState(0);
        updateVideoPosition();
        statusTextView.setText("\u70ed\u8eab");
        numView.setVisibility(View.INVISIBLE);
    }

    /**
     * Only the first message carries replyMessenger. Codes 10 and 11 follow without a reply path,
     * and ServiceStartTask runs 500 ms later.
     */
    private void registerService() {
        sendServiceMessage(1, 1);

        sendServiceMessage(10, 0);
        sendServiceMessage(11, 0);
        AppLog.debug(TAG, "plansportRegisterService");
        uiHandler.postDelayed(new ServiceStartTask(this), 500);
    }

    /**
     * 进入拉伸阶段
     */
    private void resumeSport() {
        // Passes the current elapsed seconds to the worker before the stage changes, then reads
        // them again for the stretch start time.
        sportWorker.resetStartTime(sportWorker.getElapsedSeconds());
        if (activeState == 1) {
            pauseVideo();
        }
        sportState.setState(2);
        // Great mode is turned off on entering stretch so the video view is used and the button
        // shows the free-mode image.
        if (sportState.getGreatMode() == 1) {
            sportState.setGreatMode(0);
            setButtonImage(modeButton, "pause_button_freemodel");
        }

        sendServiceMessage(10, 0);

        // updateVideoPosition measures the stretch video offset from this value.
        sportState.setStretchStartTime(sportWorker.getElapsedSeconds());
        if (activeState == 1) {
            updateVideoPosition();
        }
        statusTextView.setText("\u62c9\u4f38");
        numView.setVisibility(View.INVISIBLE);
    }

    /**
     * 暂停当前阶段的视频，或移除大牛模式的界面
     */
    private void pauseVideo() {
        //暂停剧本和大牛视频
        if (sportState.getState() == 0) {
            //暂停剧本
            sportState.setVideoPosition(videoView.getCurrentPosition());
            // Each video branch saves the current position before stopping, so updateVideoPosition
            // can seek back. Because stopPlayback is called, playVideo must set the path again.
            videoView.pause();
            videoView.stopPlayback();
            videoView.setVisibility(View.INVISIBLE);
        } else if (sportState.getState() == 1) {
            //暂停运动
            if (sportState.getGreatMode() == 1) {
                // In great mode, pausing removes the fragment instead of touching the video view.
                synchronized (lock) {
                    FragmentTransaction ft = this.getFragmentManager().beginTransaction();
                    ft.remove(greatModel);
                    ft.commit();
                }
            } else {
                sportState.setVideoPosition(videoView.getCurrentPosition());
                videoView.pause();
                videoView.stopPlayback();
                videoView.setVisibility(View.INVISIBLE);
            }
        } else if (sportState.getState() == 2) {
            //暂停结束视频
            sportState.setVideoPosition(videoView.getCurrentPosition());
            videoView.pause();
            videoView.stopPlayback();
            videoView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        // The music flag is written to WeCoachPref under isMusicOn; commit writes it synchronously
        // before teardown continues.
        SharedPreferences mSettings = getSharedPreferences("WeCoachPref", Context.MODE_PRIVATE);
        SharedPreferences.Editor mEdit;
        mEdit = mSettings.edit();
        mEdit.putBoolean("isMusicOn", sportState.getMusicState() == 1);
        mEdit.commit();

        videoView.stopPlayback();
        if (sportWorker != null) {
            sportWorker.stop();
        }
        if (musicPlayer != null) {
            musicPlayer.stop();
            musicPlayer.release();
        }
        // Removing the worker's pending callbacks before quitting stops it from running again on
        // this looper.
        workHandler.removeCallbacks(sportWorker);
        workHandler.getLooper().quit();
        soundPool.release();
        if (voiceSpeaker != null) {
            voiceSpeaker.release();
        }
        // Codes 12 and 2 are sent before unbinding, and only code 2 carries the reply Messenger.
        sendServiceMessage(12, 0);
        sendServiceMessage(2, 1);
        unbindBleService(serviceConnection);

        if (voiceSpeaker != null) {
            voiceSpeaker.stop();
            voiceSpeaker.release();
        }
        System.gc();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                // Only the first press of a held back key opens the dialog, and the back key is
                // always consumed so it never closes the activity directly.
                if (keyEvent.getRepeatCount() == 0) {
                    confirmExit();
                }
                return true;
            }
        }
        // Returning false lets the system handle keys other than back.
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The pause time is saved so that, during warm-up, updateVideoPosition can add the time
        // away to the resume offset.
        activeState = 2;
        AppLog.debug(TAG, "onPause");
        sportState.setPauseTime(sportWorker.getElapsedSeconds());
        pauseVideo();
        //Let the screen turn off while the activity is paused
        allowScreenOff();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set to 1 before updateVideoPosition so the current stage's video restarts; the screen is
        // then kept on again.
        activeState = 1;
        AppLog.debug(TAG, "onResume");
        updateVideoPosition();
        keepScreenOn();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    static final String TAG = ProficiencySportActivity.class.getName();
}
