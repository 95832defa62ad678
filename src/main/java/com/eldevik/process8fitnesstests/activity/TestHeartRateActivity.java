/*
 * Runs the heart rate step of the fitness test with the screen kept on, swapping two fragments in
 * one container and starting on the overview fragment. onCreate creates both fragments and a
 * text-to-speech speaker once and reuses them. A heart rate chosen on the history screen comes
 * back through onActivityResult and is handed to the overview fragment. startTestCountDownActivity
 * returns the finished report to the caller with result 50001 and closes. The back key asks for
 * confirmation before leaving.
 */
package com.eldevik.process8fitnesstests.activity;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.eldevik.library.sdk.widgets.DialogUtil;
import com.eldevik.library.tts.EldevikSpeaker;
import com.eldevik.process8fitnesstests.fragment.HeartRateFragments;
import com.eldevik.process8fitnesstests.fragment.HeartRateOverviewFragment;
import com.eldevik.process8fitnesstests.model.FitnessTestReport;
import com.eldevik.process8fitnesstests.view.ProgressBarView3;
import com.eldevik.strength.R;
import com.eldevik.syncmodel.MyApp;

/**
 * function：保持屏幕常亮，采集心率的Activity
**/

public class TestHeartRateActivity extends Activity {

    public static final String KEY_SELECT_HEART_RATE = "select_heart_rate";
    public static final int REQUEST_TO_ACTIVITY_HEART_RATE_HISTORY = 140001;
    public static final int RESULT_FROM_HISTORY_SELECT_HEART_RATE = 150001;
    /**
     * Set to true only after mSpeaker exists, so Speak is a no-op before onCreate has created the
     * speaker.
     */
    private Boolean isSpeak = false;
    private EldevikSpeaker mSpeaker;
    /**
     * Test progress bar, set to full (1.0) in initView.
     */
    private ProgressBarView3 progressBarInTest;
    /**
     * Both fragments are created once and reused; switchToFragment replaces whatever is in the
     * container rather than adding to it.
     */
    private HeartRateFragments heartRateFragments;
    private HeartRateOverviewFragment heartRateOverviewFragment;
    /**
     * func：创建和初始化变量 和设置布局
     **/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Sets the keep-screen-on window flag before the layout is inflated, so the display stays
        // on for the whole test.
        keepScreenOn(true);
        setContentView(R.layout.activity_fitness_test);
        initView();
        mSpeaker = new EldevikSpeaker(MyApp.get().getApplicationContext());
        isSpeak = true;
        heartRateFragments = new HeartRateFragments();
        heartRateOverviewFragment = new HeartRateOverviewFragment();
        switchToFragment(heartRateOverviewFragment);

    }

    private void initView(){
        progressBarInTest = (ProgressBarView3) findViewById(R.id.progressbarInTest);
        progressBarInTest.setPercentage(1.0f);
    }

    
    /**
     * function：切换到HeartRateFragments页面
    **/
    public void switchToHeartRateFragment(){
        switchToFragment(heartRateFragments);
    }
    
    /**
     * function：切换显示的Fragment
     **/
    private void switchToFragment(Fragment fragment){
        FragmentManager fm = getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // replace detaches the current fragment before attaching the new one, so only one fragment
        // occupies fragmentContainer at a time.
        transaction.replace(R.id.fragmentContainer, fragment);
        transaction.commit();
    }
    
    /**
     * function：保持或取消屏幕常亮
     * @param： on
    **/
    private void keepScreenOn(boolean on) {
        if (on) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * function：处理从心率历史页面选取的心率
     **/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_TO_ACTIVITY_HEART_RATE_HISTORY &&
                resultCode == RESULT_FROM_HISTORY_SELECT_HEART_RATE) {
            // Requires the history result to carry extras; if the key is missing, getInt yields 0.
            int selectHeartRate = data.getExtras().getInt(KEY_SELECT_HEART_RATE);
            // The overview fragment is updated with a completion message and the chosen heart
            // rate, flagged as coming from history.
            heartRateOverviewFragment.setTextViewWarnInfo("选取心率完成");//选取完成
            heartRateOverviewFragment.setSelectHistoryHeartRate(true, selectHeartRate);
        }
    }

    /**
     * function： 将测试报告作为结果返回给测试总览页面
     **/
    public void startTestCountDownActivity(FitnessTestReport report){
        Bundle toTestCountDownBundle = new Bundle();
        // The report goes under "FitnessReport", the same key TestFinishActivity reads. The intent
        // is used only as result data for setResult, so TestOverViewAvtivity is not started from
        // here.
        toTestCountDownBundle.putSerializable("FitnessReport", report);
        Intent toTestOverViewIntent = new Intent(this, TestOverViewAvtivity.class);
        toTestOverViewIntent.putExtras(toTestCountDownBundle);
        setResult(50001, toTestOverViewIntent);
        finish();
    }
    
    /**
     * function：语音模块，
     **/
    public void Speak(String txt){
        if(isSpeak){
            // Any speech in progress is paused first, so a new prompt cuts off the old one; null
            // or empty text just stops the speech.
            mSpeaker.pause();
            if(!TextUtils.isEmpty(txt))
                mSpeaker.speak(txt);
        }
    }

    /**
     * function：按返回键时弹出退出确认对话框
     **/
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 means holding back opens only one dialog. Back never finishes
        // directly; only the dialog's OK button does.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            DialogUtil.getSingleTextViewDialog(this, getString(R.string.fitness_test_exit_dialogue_title),
                    getString(R.string.fitness_test_exit_dialogue_context), okListener, cancelListener).show();

            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    /**
     * function：退出对话框的取消和确认按钮
    **/
    View.OnClickListener cancelListener = new View.OnClickListener() {
        // Cancel adds nothing beyond the dialog's own handling, so the test stays open.
        @Override
        public void onClick(View v) {

        }
    };

    View.OnClickListener okListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Finishes without setting a result, unlike startTestCountDownActivity, so the caller
            // sees no report.
            finish();
        }
    };
}
