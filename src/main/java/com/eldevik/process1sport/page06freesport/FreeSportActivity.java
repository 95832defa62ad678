/*
 * Runs a free-training screen where an exercise video loops, music and voice prompts play, and
 * counts passed to onActionChanged update an on-screen number and a model. onCreate reads the
 * action from the intent extras, builds the model and starts a countdown on a worker thread. When
 * a device address is saved, it binds a BLE service through the application object and sends
 * numbered request codes over a Messenger, using replyMessenger for answers. A mode button swaps
 * the video for a GreatFragment; algorithm parameters are posted to the handler under a shared
 * lock. Lifecycle callbacks pause and resume media and the screen-on flag, and finishTraining
 * saves the model and opens FinishActivity.
 */
package com.eldevik.process1sport.page06freesport;

import android.app.FragmentTransaction;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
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
import com.eldevik.config.StorageConfig;
import com.eldevik.bleservice.BleService;
import com.eldevik.bleservice.BleState;
import com.eldevik.voice.VoicePlayer;
import com.eldevik.library.sdk.device.PermissionRequester;
import com.eldevik.library.sdk.device.SportCallback;
import com.eldevik.library.sdk.dialog.ConfirmDialogBuilder;
import com.eldevik.process1sport.page02plansport.greatview.GreatFragment;
import com.eldevik.process7newsport.page00newplansport.CurrentNumGoalNumView;
import com.eldevik.process7newsport.page01newfinish.FinishActivity;
import com.eldevik.process7newsport.page02newactiondetails.NewActionDetailsActivity;
import com.eldevik.sportdata.AppData;
import com.eldevik.strength.AppLog;
import com.eldevik.strength.GroundActivity;
import com.eldevik.strength.R;
import com.eldevik.syncmodel.MyApp;
import com.eldevik.wecoachData.Action;
import com.eldevik.wecoachData.ActionError;
import com.eldevik.wecoachData.RecordPackageOss;
import com.eldevik.wecoachData.SportData;
import com.eldevik.wecoachData.UserInfoReader;

import java.io.IOException;
import java.util.Date;
import java.util.Random;

/**
 * Serves as the click listener for the four control buttons and as the SportCallback whose
 * onDeviceSelected stores a device address and then binds and scans.
 */
public class FreeSportActivity extends GroundActivity implements View.OnClickListener, SportCallback
{

    static final String TAG = FreeSportActivity.class.getName();
    /**
     * One shared generator, used only by the static randomPraise.
     */
    private static Random random = new Random();
    /**
     * Built in the constructor, so it runs on the thread that creates the activity; every delayed
     * runnable and the algorithm-parameter message is posted here.
     */
    public final MessageHandler handler;
    public GreatFragment greatFragment;
    FreeSportActivityModel model;
    /**
     * Null until assigned outside this file; every send checks it and drops the request while it
     * is null.
     */
    Messenger serviceMessenger = null;
    public int tempCount = 0;
    public boolean isGreatMode = false;
    /**
     * Set to 1 in onResume and 2 in onPause; onStateChanged branches on it.
     */
    public int activityState = 0;
    String videoPath;
    private Intent bleIntent;
    private SoundPool soundPool;
    private int soundId;
    private CountdownRunnable countdownRunnable;
    private Handler workHandler;
    /**
     * Millisecond timestamps of the last accepted mode and music taps, used to debounce onClick;
     * both start at zero, so the first tap always passes.
     */
    private long lastSwitchTime;
    private long lastPauseTime;
    /**
     * Created in onCreate and held while isGreatMode and greatFragment are read or changed, in
     * onClick and sendAlgorithmParams.
     */
    private Object lock;
    VideoView videoView;
    private ImageButton musicButton;
    private MediaPlayer musicPlayer;
    private boolean musicOn = true;
    /**
     * True only when onPause paused a playing player, so onResume restarts only the music it
     * paused itself.
     */
    private boolean musicPausedOnPause = false;
    private boolean voiceOn = true;
    private VoicePlayer voicePlayer;
    private BleState bleState = BleState.UNKNOWN;
    private Bundle extras;
    private CurrentNumGoalNumView numView;
    private ImageButton modeButton;
    private ImageButton stopButton;
    private ImageButton detailButton;
    private TextView titleView;
    public ImageButton leftButton;
    public TextView batteryView;
    public TextView timeView;
    /**
     * The same instance is given to both bind and unbind calls, so an unbind matches the binding
     * it undoes.
     */
    private ServiceConnection serviceConnection = new BleServiceConnection(this);
    private final Messenger replyMessenger;
    
    private int backgroundColor = Color.rgb(0xDB, 0xE0, 0xE6);
    
    private boolean firstPlay = true;
    
    /**
     * Starts at -1, outside the 0..2 range the battery switch handles, so the first
     * updateBatteryIcon call always counts as a change.
     */
    private int batteryLevel = -1;
    
    
    /**
     * handler must exist before replyMessenger, which wraps it; both are final, so both are set
     * here.
     */
    public FreeSportActivity()
    {
        handler = new MessageHandler(this);
        replyMessenger = new Messenger(handler);
    }
    
    /**
     * Returns a looping music player on the music stream that is still preparing asynchronously,
     * or null on any caught failure; starting playback is left to PreparedListener, which gets the
     * playsound flag.
     */
    public static MediaPlayer createMediaPlayer(Context context , int resid, boolean playsound)
    {
        try
        {
            AssetFileDescriptor afd = context.getResources().openRawResourceFd(resid);
            // A null descriptor yields null, which every caller treats as having no music.
            if(afd == null)
            {
                return null;
            }
            
            MediaPlayer mp = new MediaPlayer();
            mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(),afd.getLength());
            mp.setVolume(1.0f, 1.0f);
            // The descriptor can be closed once setDataSource returns, because the player keeps
            // its own handle to the data.
            afd.close();
            
            mp.setLooping(true);
            PreparedListener preparedListener = new PreparedListener(playsound);
            mp.setOnPreparedListener(preparedListener);
            // prepareAsync returns before the player is ready, and start() before preparation
            // throws IllegalStateException, which is why the start calls elsewhere catch it.
            mp.prepareAsync();
            
            return mp;
        }
        catch (IOException ex)
        {
            Log.d(TAG, "create failed:", ex);
            // fall through
        }
        catch (IllegalArgumentException ex)
        {
            Log.d(TAG, "create failed:", ex);
            // fall through
        }
        catch (SecurityException ex)
        {
            Log.d(TAG, "create failed:", ex);
            // fall through
        }
        
        // Each of the three caught exceptions is logged and ends here, so failure shows up only as
        // a null player.
        return null;
    }
    
    // When isOsidu is 1 the message carries replyMessenger so the service can answer.
    private void sendToService(int type, int isOsidu)
    {
        if(1 == isOsidu)
        {
            Message msg = Message.obtain(null, type);
            // Message.obtain does not return null, so in practice this test drops the request only
            // while the service is not connected.
            if (msg != null && serviceMessenger!=null)
            {
                try
                {	                		
                    msg.replyTo = replyMessenger;
                    serviceMessenger.send(msg);
                }
                catch (RemoteException e)
                {
                    AppLog.error(TAG, "Lost connection to service" + e.toString());
                    // A failed send unbinds the connection, so later requests depend on a new
                    // binding being made.
                    unbindSafely(serviceConnection);
                }
            }
        }
        else
        {
            Message msg = Message.obtain(null, type);
            if (msg != null && serviceMessenger!=null)
            {
                try
                {
                    serviceMessenger.send(msg);
                }
                catch (RemoteException e)
                {
                    AppLog.error(TAG,  "Lost connection to service" + e.toString());
                    unbindSafely(serviceConnection);
                }
            }
        }
    }

    /**
     * Finds the drawable by name at runtime; if the name is absent, getIdentifier returns 0 and
     * getDrawable then throws Resources.NotFoundException.
     */
    private void setButtonImage(ImageButton button, String imageString)
    {
		int imageResource = getResources().getIdentifier(imageString,
				"drawable", "com.eldevik.strength");
		Drawable image = getResources().getDrawable(imageResource);
		button.setImageDrawable(image);
		button.invalidate();
	}
    
    /**
     * Builds the file name from the action code and the saved video type: action code 12 with
     * video type 3 gives 120 + 3, so "123.mp4" under StorageConfig.videoDir.
     */
    private void playVideo(Action action)
    {
        int actionCode = action.getActionCode();
        videoView.setVisibility(View.VISIBLE);
        String videoName = String.valueOf(actionCode * 10 + AppData.getSportData().getVideoType()) + ".mp4" ;
        videoPath = StorageConfig.videoDir + "/" + videoName;
        videoView.setVideoPath(videoPath);
        videoView.setBackgroundColor(backgroundColor);

        AppLog.debug(TAG, videoPath);

        videoView.setOnCompletionListener(new CompletionListener(this));
        videoView.start();
        
        // The first playback waits 1000 ms before VideoStartRunnable runs and later playbacks wait
        // 300 ms; firstPlay is cleared so only the first call gets the longer wait.
        int delayTime = 300;
        if(firstPlay)
        {
            firstPlay = false;
            delayTime = 1000;
        }
        
        handler.postDelayed(new VideoStartRunnable(this), delayTime);
    }

    /**
     * nextInt(5) yields 0..4, so one of five fixed phrases comes back with equal chance and the
     * default branch is never reached.
     */
    public static String randomPraise()
    {
    	String ret = "";
    	switch (random.nextInt(5))
        {
	        case 0:
	        	ret = "做得不错";
	        	break;
	        case 1:
	        	ret = "做得漂亮";
	        	break;
	        case 2:
	        	ret = "很好";
	        	break;
	        case 3:
	        	ret = "继续保持";
	        	break;
	        case 4:
	        	ret = "很赞哦";
	        	break;
	        default:
	        	break;
        }
        return ret;
    }
    
    private void delayedInit()
    {
        // Runs DelayedInitRunnable on the main handler 100 ms after onCreate returns.
        handler.postDelayed(new DelayedInitRunnable(this), 100L);
    }

    private void showExitDialog()
    {
        // Which listener fires depends on the user's choice: ExitListener on confirm,
        // CancelListener on cancel.
        CancelListener cancelListener = new CancelListener(this);
        ConfirmDialogBuilder.create(this, "结束本动作锻炼",
                "是否退出当前动作的训练？", new ExitListener(this),
                cancelListener).show();
    }


    /**
     * Reads every threshold before taking the lock, so the lock is held only to check the mode and
     * queue the message.
     */
    private void sendAlgorithmParams()
    {
        int curvePPerfectLength = Algorithm.getCurvePPerfectLength();
        float[] curvePPerfect = Algorithm.getCurvePPerfect();
        float initexerFallTimeBuf = Algorithm.getExerFallTimeBuf();
        float initexerFallTimeRefMin = Algorithm.getExerFallTimeRefMin();
        float initexerFallTimeRefMax = Algorithm.getExerFallTimeRefMax();
        float initexerRaiseTimeBuf = Algorithm.getExerRaiseTimeBuf();
        float initexerRaiseTimeRefMin = Algorithm.getExerRaiseTimeRefMin();
        float initexerRaiseTimeRefMax = Algorithm.getExerRaiseTimeRefMax();
        float initpeakVBuf = Algorithm.getPeakVBuf();
        float initpeakABuf = Algorithm.getPeakABuf();
        float initpeakARefMin = Algorithm.getPeakARefMin();
        float initpeakARefMax = Algorithm.getPeakARefMax();
        float initexerDurationBuf = Algorithm.getExerDurationBuf();
        int inithighEndDataRealiable = Algorithm.getHighEndDataRealiable();
        // Each total is 1.25 times its maximum: a maximum of 0.8 gives 0.8 / 4 * 5 = 1.0.
        float initexerFallTimeRefTotal = initexerFallTimeRefMax / 4.0f * 5.0f;
        float initpeakARefTotal = initpeakARefMax / 4.0f * 5.0f;

        synchronized (lock)
        {
            // Outside great mode, or before greatFragment exists, nothing is sent.
            if (isGreatMode && greatFragment != null)
            {
                Message msg = new Message();
                msg.what = 1306;
                Bundle b=new Bundle();
                b.putInt("curvePPerfectLength", curvePPerfectLength);
                b.putFloatArray("curvePPerfect", curvePPerfect);
                b.putFloat("initexerFallTimeBuf", initexerFallTimeBuf);
                b.putFloat("initexerFallTimeRefMin", initexerFallTimeRefMin);
                b.putFloat("initexerFallTimeRefMax", initexerFallTimeRefMax);
                b.putFloat("initexerRaiseTimeBuf", initexerRaiseTimeBuf);
                b.putFloat("initexerRaiseTimeRefMin", initexerRaiseTimeRefMin);
                b.putFloat("initexerRaiseTimeRefMax", initexerRaiseTimeRefMax);
                b.putFloat("initpeakVBuf", initpeakVBuf);
                b.putFloat("initpeakABuf", initpeakABuf);
                b.putFloat("initpeakARefMin", initpeakARefMin);
                b.putFloat("initpeakARefMax", initpeakARefMax);
                b.putFloat("initexerDurationBuf", initexerDurationBuf);
                b.putInt("inithighEndDataRealiable", inithighEndDataRealiable);
                b.putFloat("initexerFallTimeRefTotal", initexerFallTimeRefTotal);
                b.putFloat("initpeakARefTotal", initpeakARefTotal);
                msg.setData(b);
                // Queued on the activity's own handler under code 1306, so the bundle is handled
                // later on the handler's thread, not inside this call.
                handler.sendMessage(msg);
            }
        }
    }

    
    final void finishTraining()
    {
        SharedPreferences preferences = getSharedPreferences("WeCoachPref", Context.MODE_PRIVATE) ;
        // A session with zero counted repetitions is not written to preferences, but
        // FinishActivity still opens.
        if(model.getTotalCount() > 0)
        {
            model.save(preferences);
        }
        
        Intent intent = new Intent(FreeSportActivity.this, FinishActivity.class);
        Bundle bundle = new Bundle();
        
        // The model goes to FinishActivity as a Parcelable, together with the is_free_training
        // flag.
        bundle.putParcelable("aFreeSportActivityModel", this.model);
        intent.putExtras(bundle);
        intent.putExtra("is_free_training", true);
        
        startActivity(intent);
        
        // finish() removes this screen, so onDestroy then saves the music setting, stops BLE
        // requests and unbinds.
        finish();
    }
    
    /**
     * Shows the level as the current number first, then plays the count sound except for action
     * types 3 and 4, and only then records the level in the model.
     */
    public void onActionChanged(int level)
    {
        updateCurrentNum(level);
        if (model.getAction().getActionType() != 3 && model.getAction().getActionType() != 4)
        {
            playSound();
        }
        model.updateCount(level);
    }

    final void showFeedbackDialog()
    {
        // Skipped while the activity is finishing, so no permission request starts on a closing
        // screen.
        if (!isFinishing())
        {
            new PermissionRequester(this, this).request();
        }
    }

    public Action getAction()
    {
    	return model.getAction(); 
    }

    /**
     * Unbinds through the application object, matching bindBleService; any exception is printed
     * and swallowed, for example an IllegalArgumentException when onDestroy runs without a prior
     * binding.
     */
    public void unbindSafely(ServiceConnection serviceConnection)
    {
        try
        {
            MyApp.getInstance().unbindService(serviceConnection);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    public void onBleStateChanged(BleState newBleState)
    {
        // The previous connected state is captured before bleState is overwritten.
        boolean lastConnected = (bleState == BleState.CONNECTED) ? true : false;
        bleState = newBleState;
        
        switch (bleState)
        {
            // Only BLUETOOTH_OFF triggers an action: a toast and the system request to enable
            // Bluetooth. The request is started without a result, so its outcome never returns
            // here.
            case BLUETOOTH_OFF:
                Toast.makeText(getApplicationContext(), "正在打开蓝牙,请稍候", Toast.LENGTH_SHORT).show();
                startActivity(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));
                break;
            default:
                break;
        }
        
    }


    @Override
    public void onDeviceSelected(String address)
    {
        // The chosen address is saved with device state 0 before binding, so later launches take
        // the bind path in onCreate.
        SportData sportData = AppData.getSportData();
        sportData.setDeviceAddress(address);
        sportData.setDeviceState(0);
        AppData.saveSportData(sportData);

        bleIntent = new Intent(this, BleService.class);
        // Binding is asynchronous, so serviceMessenger is still unset when startScan runs right
        // after this.
        bindBleService(bleIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        startScan();
    }

    public boolean bindBleService(Intent service, ServiceConnection conn, int flags)
    {
        return MyApp.getInstance().bindService(service, conn, flags);
    }
    
    public void playSound()
    {
        // Plays the loaded click sound once at full volume on both channels, priority 0, no loop
        // and normal rate.
        soundPool.play(soundId , 1, 1, 0, 0, 1.0f);
        AppLog.info(TAG, "playSound");
    }

    public void updateCurrentNum(int num)
    {
        numView.setCurrentNum(String.valueOf(num));
        numView.invalidate();
    }
    
    
    public void speak(String voice)
    {
    	// Does nothing when voice prompts are off or the text is null or empty.
    	if (voiceOn && voice != null && voice.length() > 0) 
        {
    		voicePlayer.speak(voice);
        }
    }
    

    public String getErrorMessage(int errorCode)
    {
        String str = "";
        // A code with no matching ActionError yields an empty string rather than null.
        ActionError e = ActionError.fromCode(errorCode);
        if(e != null)
        {
            str = e.getMessage();
        }
        return str;
    }
    
    public void startScan()
    {
        // The three requests go in a fixed order, code 1 with a reply address and then 9 and 11,
        // and only while a service messenger exists.
        if (serviceMessenger != null)
        {
            sendToService(1, 1);
            sendToService(9 , 0);
            sendToService(11, 0);
        }
        Log.i(TAG, "startScan");
        // ScanRunnable is posted 200 ms later even when no request could be sent.
        handler.postDelayed(new ScanRunnable(this), 200);

    }
    
    public void stopBleTask()
    {

        // Sends code 12 and then code 2 with a reply address, only while connected.
        if(serviceMessenger != null)
        {
            sendToService(12 , 0);
            sendToService(2 , 1);
        }
    }
    
    
    
    public void setCount(int count)
    {
    	model.setCount(count);
    }

    public void requestDisconnect()
    {

        // Sends code 3 without a reply address, the same request that requestReset sends.
        sendToService(3, 0);
        
    }
    
    public void setLevel(int level)
    {
        model.setLevel(level);
    }

    public void requestReset()
    {

        sendToService(3, 0);
        
    }
    
    public void setMode(int mode)
    {
    	model.setMode(mode);
    }
    
    public void updateBatteryIcon(int batteryValue)
    {
        // Redraws only when the value changes. Values 0 and 1 show an icon with no text, 2 shows
        // an icon and a charge prompt, and any other value is still cached but changes only the
        // visibility.
        if(batteryLevel != batteryValue)
        {
            batteryLevel = batteryValue;
            switch (batteryValue)
            {
                case 0:
                    batteryView.setCompoundDrawablesWithIntrinsicBounds(2130837508, 0, 0, 0);
                    batteryView.setText("");
                    break;
                case 1:
                    batteryView.setCompoundDrawablesWithIntrinsicBounds(2130837510, 0, 0, 0);
                    batteryView.setText("");
                    break;
                case 2:
                    batteryView.setCompoundDrawablesWithIntrinsicBounds(2130837509, 0, 0, 0);
                    batteryView.setText("请充电");
                    break;
                default:
                    break;
            }
            batteryView.setVisibility(View.VISIBLE);
        }
    }

    public void updateTitle()
    {
        titleView.setText(model.getAction().getName());
    }
    
    public GreatFragment getGreatFragment()
    {
        return greatFragment;
    }
    
    public FreeSportActivityModel getModel()
    {
        return model;
    }
    
    public void onStateChanged()
    {
        // When resumed (1), BLE tasks stop and the screen may turn off; when paused (2), BLE tasks
        // stop and the screen flag is left as it is.
        if(activityState == 1)
        {
            stopBleTask();
            allowScreenOff();
        }
        else if(activityState == 2)
        {
            stopBleTask();
        }
        
    }
    
    public void keepScreenOn()
    {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public void allowScreenOff()
    {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // 1234 is the request code used when onClick opens the action details; an OK result sends
        // code 9 to the service again.
        if (requestCode == 1234 && resultCode == RESULT_OK)
        {

            sendToService(9, 0);
        }
    }

    @Override
    public void onClick(View v)
    {
        long now;
        switch (v.getId())
        {
            case R.id.playpausebutton: 
                // Taps less than 300 ms apart are ignored: with lastPauseTime at 10000, a tap at
                // 10250 is dropped and one at 10300 is accepted.
                now = new Date().getTime();
                if (now < lastPauseTime + 300)
                {
                    break;
                }
                lastPauseTime = now;
                
                if (musicOn)
                {
                	// musicOn changes even when there is no player, so the choice saved in
                	// onDestroy follows the button.
                	musicOn = false;
                	if (musicPlayer != null) musicPlayer.pause();
                	setButtonImage(musicButton, "pause_button_musicoff");
                }
                else 
                {
                	musicOn = true;
                	if (musicPlayer != null) 
                	{
                	try
	                		{musicPlayer.start();}
                		 catch (IllegalStateException e)
                         {
                             e.printStackTrace();
                         }
                	}
                	setButtonImage(musicButton, "pause_button_musicon");
				}
                
                break;
                
            case R.id.detailbutton:

                // Code 10 goes to the service before the details screen opens; it is skipped when
                // not connected.
                Message msg = Message.obtain(null, 10);
                if (msg != null && serviceMessenger != null)
                {
                    try
                    {
                        serviceMessenger.send(msg);
                    }
                    catch (RemoteException e)
                    {
                        Log.w(TAG, "Lost connection to service" + e.toString());
                        unbindSafely(serviceConnection);
                    }
                }
                
                Intent intent = new Intent(FreeSportActivity.this, NewActionDetailsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("action", getAction());
                intent.putExtras(bundle);
                startActivityForResult(intent, 1234);

                break;
            case R.id.modebutton:
                now = new Date().getTime();
                // Mode switches are debounced by 1000 ms, in the same way as the music button.
                if (now < lastSwitchTime + 1000)
                {
                    break;
                }
                
                lastSwitchTime = now;
                
                synchronized (lock)
                {
                    if (!isGreatMode)
                    {
                        // The same GreatFragment instance, created once in onCreate, is added here
                        // and removed in the other branch.
                        FragmentTransaction transaction = getFragmentManager().beginTransaction();
                        transaction.add(R.id.greatview,
                                greatFragment);
                        transaction.commit();
                        
                        sendAlgorithmParams();
                        videoView.stopPlayback();
                        System.gc();
                        videoView.setVisibility(View.INVISIBLE);
                        // The flag is set before the last sendAlgorithmParams call, which needs
                        // isGreatMode true to post the parameters; an earlier call while the flag
                        // is false posts nothing.
                        isGreatMode = true;
                        int imageResource = getResources()
                                .getIdentifier("pause_button_greatmodel",
                                        "drawable", "com.eldevik.strength");
                        Drawable image = getResources().getDrawable(imageResource);

                        modeButton.setImageDrawable(image);
                        modeButton.invalidate();
                        
                        sendAlgorithmParams();    
                    }
                    else
                    {

                        FragmentTransaction transaction = getFragmentManager().beginTransaction();
                        transaction.remove(greatFragment);

                        transaction.commit();
                        
                        videoView.setVisibility(View.VISIBLE);
                        // Restarts the video from the start of the current action; with
                        // isGreatMode then false, the following sendAlgorithmParams posts nothing.
                        playVideo(model.getAction());
                        isGreatMode = false;
                        int imageResource = getResources().getIdentifier("pause_button_freemodel",
                                "drawable", "com.eldevik.strength");
                        Drawable image = getResources().getDrawable(imageResource);

                        modeButton.setImageDrawable(image);
                        modeButton.invalidate();
                        
                        sendAlgorithmParams();
                    }
                    // This break leaves the switch and releases the lock, so the mode case does
                    // not continue into the end-button case.
                    break;
                }

            case R.id.endbutton:
                showExitDialog();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(2130903050);
        numView = (CurrentNumGoalNumView) findViewById(R.id.currentGoalBar);
        leftButton = (ImageButton) findViewById(R.id.btn_back);
        musicButton = (ImageButton) findViewById(R.id.playpausebutton);
        titleView = (TextView) findViewById(R.id.Title);
        detailButton = (ImageButton) findViewById(R.id.detailbutton);
        modeButton = (ImageButton) findViewById(R.id.modebutton);
        stopButton = (ImageButton) findViewById(R.id.endbutton);
        
        videoView = (VideoView) findViewById(R.id.videoPlayer);
        
        timeView = (TextView) findViewById(R.id.time);
        batteryView = (TextView) findViewById(R.id.completedTime);
        
        musicButton.setOnClickListener(this);
        detailButton.setOnClickListener(this);
        modeButton.setOnClickListener(this);
        stopButton.setOnClickListener(this);
        extras = getIntent().getExtras();
        // The launching intent must carry extras with an "action" Parcelable; with no extras,
        // getExtras() returns null and this line throws.
        Action action = (Action) extras.getParcelable("action");
        
        numView.setSportType(1);
        numView.setCurrentNum("0");
        numView.invalidate();
        
        greatFragment = new GreatFragment();
        
        tempCount = 0;
        
        // Up to 10 sounds can play at once on the system stream; soundId is used later by
        // playSound.
        soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);  
        soundId = soundPool.load(this, 2130968576, 0);  
        voicePlayer = new VoicePlayer(this);
        
        BleService.init();
        
        model = new FreeSportActivityModel(this, action);
        RecordPackageOss recordPackage = (RecordPackageOss) extras.getParcelable("RecordPackageOss");
        // The record package is attached, with record flag 1, only when the extras contain its
        // key.
        if(extras.containsKey("RecordPackageOss"))
        {
            model.setRecordPackage(recordPackage);
            model.setRecordFlag(1);
        }
        isGreatMode = false;
        
        HandlerThread handlerThread = new HandlerThread("CountdownHandlerThread");
        handlerThread.start();
        // The countdown runs on its own HandlerThread, whose looper onDestroy quits.
        workHandler = new Handler(handlerThread.getLooper());
        countdownRunnable = new CountdownRunnable(this);
        workHandler.post(countdownRunnable);
        // lock must exist before sendAlgorithmParams synchronizes on it, since synchronizing on
        // null throws NullPointerException; here isGreatMode is false, so no parameters are
        // posted.
        lock = new Object();
        sendAlgorithmParams();
        videoView.setVisibility(View.VISIBLE);
        playVideo(model.getAction());
        keepScreenOn();
        
        // 目标次数
        numView.setGoalNum("");
        
        updateTitle();
        SharedPreferences sp=getSharedPreferences("WeCoachPref",Context.MODE_PRIVATE);
		SharedPreferences sharedPreferences = getSharedPreferences("UserinfoPref",Context.MODE_PRIVATE);

		UserInfoReader userInfoReader = new UserInfoReader(sharedPreferences);
		int voiceFlag = userInfoReader.getVoiceFlag();
		voiceOn = (voiceFlag != 0);
		musicOn = true;
		// The stored music setting, default true, overrides the line above; onDestroy writes it
		// back.
		musicOn = sp.getBoolean("isMusicOn", true);
        if(musicOn)
           setButtonImage(musicButton, "pause_button_musicon");
        else
           setButtonImage(musicButton, "pause_button_musicoff");
        
        // The player receives the restored flag, so with music off it prepares without playing.
        musicPlayer = createMediaPlayer(this, 2130968578,
				musicOn);
        
        delayedInit();
        lastSwitchTime = 0;
        lastPauseTime = 0;

        // With a saved address, the service is bound and a scan starts at once; with an empty
        // address, ScanDelayRunnable runs after 5 seconds instead.
        if(!AppData.getSportData().getDeviceAddress().equals(""))
        {
            bleIntent = new Intent(this, BleService.class);
            bindBleService(bleIntent, serviceConnection, Context.BIND_AUTO_CREATE);
            startScan();
        }
        else
        {
           handler.postDelayed(new ScanDelayRunnable(this), 5000);
        }
    }
    
    @Override
    protected void onDestroy()
    {
		SharedPreferences sharedPreferences = getSharedPreferences("WeCoachPref",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// The music choice is saved first, before any player or service is torn down.
		editor.putBoolean("isMusicOn", musicOn);
		editor.commit();
        videoView.stopPlayback();
        if(countdownRunnable != null)
        {
            // The countdown is stopped, its pending callbacks removed and then its looper quit, in
            // that order.
            countdownRunnable.stop();
        }
        if(musicPlayer != null)
        {
            musicPlayer.stop();
            musicPlayer.release();
        }
        workHandler.removeCallbacks(countdownRunnable);
        workHandler.getLooper().quit();
        soundPool.release();
        if (voicePlayer != null) {
            voicePlayer.stop();
            voicePlayer.release();
        }
    	// BLE stop requests are sent while still bound, then the connection is released.
    	stopBleTask();
        unbindSafely(serviceConnection);
        
        allowScreenOff();
		System.gc();
        super.onDestroy();
    }

  
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
		// Only the first back-key event opens the exit dialog; repeats from holding the key are
		// ignored.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
        {
			showExitDialog();

        }
        return false;
    }
    
    @Override
    protected void onPause()
    {
        super.onPause();
        activityState = 2;
        videoView.pause();
        // Playback is stopped fully rather than only paused, and onResume restarts the video from
        // the beginning.
        videoView.stopPlayback();
        if(voicePlayer != null)
        {
            voicePlayer.stop();
        }
        // Music is paused only if it is actually playing, and that fact is recorded for onResume.
        if(musicPlayer != null && musicPlayer.isPlaying())
        {
            musicPlayer.pause();
            musicPausedOnPause = true;
        }
        allowScreenOff();
        
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        activityState = 1;
        // In great mode the video stays hidden and is not restarted.
        if(isGreatMode == false)
        {
            playVideo(model.getAction());
        }
        // Music restarts only when onPause paused it and the user has not turned music off since;
        // the flag is cleared either way.
        if(musicPausedOnPause && musicPlayer != null)
        {
            musicPausedOnPause = false;
            if(musicOn)
            {
                try
                {
                    musicPlayer.start();
                }
                catch (IllegalStateException e)
                {
                    e.printStackTrace();
                }
            }
        }
        keepScreenOn();
    }
    
    @Override
    protected void onStart()
    {
        super.onStart();
    }
    
    @Override
    protected void onStop()
    {
    	super.onStop();
    }
    
}
