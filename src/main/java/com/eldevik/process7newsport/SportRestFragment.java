/*
 * Rest screen shown between exercise groups. It shows a countdown, the live heart rate and its
 * line chart, a tip and the next group label, and it loops the next action's video on a
 * SurfaceView. The caller must set nextAction, the strings and the callback before the view is
 * created, because onCreateView reads them straight away. The button either fast-forwards the
 * countdown through mSpeedCountDown or calls OnRestOnClick right away. The MediaPlayer exists only
 * while the surface does: surfaceCreated builds it, and surfaceDestroyed and onDestroyView release
 * it.
 */
package com.eldevik.process7newsport;

import android.app.Fragment;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldevik.jsonutils.OssUtil;
import com.eldevik.process7newsport.page00newplansport.HeartRateLineView;
import com.eldevik.strength.R;
import com.eldevik.utils.AWDateUtils;
import com.eldevik.wecoachData.Action;
import com.eldevik.wecoachData.EditUserInfo;
import com.eldevik.wecoachSDK.Storage;

import java.util.concurrent.atomic.AtomicBoolean;

public class SportRestFragment extends Fragment implements View.OnClickListener, SurfaceHolder.Callback {
    private static final String TAG = "SportRestFragment";
    /**
     * Floor of the fast-forward. Ticks run while totalRestTime stays at or above 9, and the
     * callback fires once the value drops below it.
     */
    public static final int LAST_COUNT_DOWN_TIME = 9;
    private TextView textCountDown;
    private LinearLayout buttonBackToPlanSport;
    private String actionGroupStr;
    private String tigStr;
    private Action nextAction;
    private TextView textTigs;
    private TextView textNextActionGroup;

    private boolean actionChange = false;
    private String actionGroupNum;
    private String diGroupNum;
    private String groupNum;
    /**
     * Seconds left to rest. setRestTime, setTotalResttime and the fast-forward runnable all write
     * it.
     */
    private int totalRestTime = 60;

    /**
     * Set by updateRestTime. Together with a countdown of zero, it makes onClick hide the button.
     */
    private boolean ishide = false;

    private TextView textViewHeartRate;
    private HeartRateLineView heartRateLineView;

    //判断是否显示完整的tig文字，若不完整，则接着显示下一组的文字
    private boolean isTigViewVisiable = false;
    /**
     * Guards the fast-forward chain. compareAndSet lets only the first tap post the runnable.
     * While it is true, setRestTime ignores outside updates so they don't undo the fast-forward.
     */
    private AtomicBoolean isSpeedUp = new AtomicBoolean(false);

    private SurfaceView videoView;
    private MediaPlayer actionPlayer;
    private SurfaceHolder surfaceHolder;
    private String videopath;

    public SportRestFragment() {
        // Required empty public constructor
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Builds a fresh player each time the surface appears and draws onto the holder this
        // fragment registered on. prepare() blocks until the source is ready. Any failure is
        // printed and playback is skipped.
        actionPlayer = new MediaPlayer();
        actionPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        actionPlayer.setDisplay(surfaceHolder);
        try {
            actionPlayer.setDataSource(videopath);
            actionPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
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
        // Nulling the field after release keeps onDestroyView from touching the released player.
        if (actionPlayer != null) {
            actionPlayer.release();
            actionPlayer = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_rest, container, false);
        textCountDown = (TextView) rootView.findViewById(R.id.TextCountDown);
        textViewHeartRate = (TextView) rootView.findViewById(R.id.HeartRate);
        videoView = (SurfaceView) rootView.findViewById(R.id.videoView);
        setRestTime(totalRestTime);
        heartRateLineView = (HeartRateLineView) rootView.findViewById(R.id.heartRateLine);
        buttonBackToPlanSport = (LinearLayout) rootView.findViewById(R.id.ButtonBackToPlanSport);
        buttonBackToPlanSport.setOnClickListener(this);

        EditUserInfo editUserInfo = Storage.getUserinfo();
        int gender = editUserInfo.getGender();
        // The file name joins the action id and the gender number as text. For example, action 12
        // with gender 1 gives "121.mp4" under OssUtil.STRENGTH_OSS_VIDEO_DIR. This needs
        // nextAction to be set before the view is inflated.
        String Name = ("" + nextAction.getActionId()) + gender;
        String ActionName = Name + ".mp4";
        videopath = OssUtil.STRENGTH_OSS_VIDEO_DIR + "/" + ActionName;
        surfaceHolder = videoView.getHolder();
        // Playback starts later, in surfaceCreated, once the surface actually exists.
        surfaceHolder.addCallback(SportRestFragment.this);
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        textTigs = (TextView) rootView.findViewById(R.id.TextTigs);
        textTigs.setText(tigStr);
        textNextActionGroup = (TextView) rootView.findViewById(R.id.TextNextActionGroup);
        // The label text means "Next group:" followed by the caller's group string.
        textNextActionGroup.setText("下一组：" + actionGroupStr);
        return rootView;
    }

    /**
     * Drops one second every 50 ms and redraws each step. From 60, it shows 59 down to 9 and fires
     * the callback when it reaches 8. That is 52 runs, about 2.6 s.
     */
    private Runnable mSpeedCountDown = new Runnable() {
        @Override
        public void run() {
            totalRestTime--;
            if (totalRestTime >= LAST_COUNT_DOWN_TIME) {
                updateRestTime();
                textCountDown.postDelayed(mSpeedCountDown, 50);
            } else {
                isSpeedUp.set(false);
                // 休息时间到
                mCallback.onRestButtonClick();
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ButtonBackToPlanSport:
                // With at least LAST_COUNT_DOWN_TIME seconds left, a tap starts the fast-forward.
                // With fewer seconds left, it skips straight to the next action through the
                // callback.
                if (totalRestTime >= LAST_COUNT_DOWN_TIME) {
                    if (isSpeedUp.compareAndSet(false, true)) {
                        textCountDown.postDelayed(mSpeedCountDown, 50);
                    }
                } else {
                    /**
                     * to next Action
                     */
                    mCallback.onRestButtonClick();
                }

                if (totalRestTime == 0 & ishide) {
                    buttonBackToPlanSport.setVisibility(View.INVISIBLE);
                }
                break;
            default:
                break;
        }
    }

    public void setNextAction(Action aAction) {
        nextAction = aAction;
    }

    public void getNextAction(Action aAction) {
        nextAction = aAction;
    }

    public void setActionGroupStr(String aActionGroupStr) {
        actionGroupStr = aActionGroupStr;
    }

    public void setTigStr(String aTigStr) {
        tigStr = aTigStr;
    }


    /**
     * Writes the value directly, with no clamp and no label refresh, unlike setRestTime.
     */
    public void setTotalResttime(int aTotalRestTime) {
        totalRestTime = aTotalRestTime;
    }

    public void setActionGroupNum(String aActionGroupNum) {
        actionGroupNum = aActionGroupNum;
    }

    public void setDiGroupNum(String aDiGroupNum) {
        diGroupNum = aDiGroupNum;
    }

    public void setGroupNum(String aGroupNum) {
        groupNum = aGroupNum;
    }

    public void setActionChange(boolean aActionChange) {
        actionChange = aActionChange;
    }

    public boolean getActionChange() {
        return actionChange;
    }


    public String getActionGroupStr() {
        return actionGroupStr;
    }

    public String getActionGroupNum() {
        return actionGroupNum;
    }

    public String getDiGroupNum() {
        return diGroupNum;
    }

    public String getGroupNum() {
        return groupNum;
    }

    public boolean getIsTigViewVisiable() {
        return isTigViewVisiable;
    }

    public void setIsTigViewVisiable(boolean isTigViewVisiable) {
        this.isTigViewVisiable = isTigViewVisiable;
    }

    /**
     * Formats the remaining seconds with AWDateUtils for the countdown label.
     */
    private void updateRestTime() {
        textCountDown.setText(AWDateUtils.tranDate2TimeLabelFromSecond(totalRestTime));
        Log.e("===", AWDateUtils.tranDate2TimeLabelFromSecond(totalRestTime));
        if (totalRestTime == -4) {
            ishide = true;
        }
    }

    /**
     * Clamps negative input to 0, so -3 shows 0. It does nothing before the view exists, because
     * the button is still null then, and it does nothing during a fast-forward.
     */
    public void setRestTime(int restLeftSeconds) {
        if (!isSpeedUp.get() && (buttonBackToPlanSport != null)) {
            totalRestTime = Math.max(0, restLeftSeconds);
            updateRestTime();
        }
    }

    public void setHeartRate(int heartRate) {
        if (textViewHeartRate != null) {
            // A zero or negative reading shows "--" instead of a number.
            if (heartRate > 0) {
                textViewHeartRate.setText(String.valueOf(heartRate));
            } else {
                textViewHeartRate.setText("--");
            }
        }
    }

    public void setHeartRateArray(float[] heartRateArray) {
        if (heartRateLineView != null) {
            // Keeps the caller's array, not a copy, and asks for a redraw.
            heartRateLineView.setHeartRateArray(heartRateArray);
            heartRateLineView.invalidate();
        }
    }

    public interface OnRestOnClick {
        public void onRestButtonClick();
    }

    public void setRestCallback(OnRestOnClick aCallback) {
        mCallback = aCallback;
    }

    /**
     * Must be set through setRestCallback before a tap or the end of the fast-forward, because
     * both call it without a null check.
     */
    OnRestOnClick mCallback;

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // the player only exists once the surface has been created
        if (actionPlayer != null) {
            if (actionPlayer.isPlaying()) {
                actionPlayer.stop();
            }
            actionPlayer.release();
        }
    }
}
