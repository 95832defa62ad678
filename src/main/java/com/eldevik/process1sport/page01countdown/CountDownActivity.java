/*
 * Runs the full-screen countdown shown before a workout. It picks the Action from the intent
 * extras, either from a plan package by action order or as passed in directly, and shows the wrist
 * or arm background by its wear type. A runnable on its own HandlerThread sleeps 1.3 s per step
 * and sends each new count to a main-thread Handler. That Handler updates the text and, at 0,
 * starts SportActivity with the same extras and finishes. onDestroy stops the loop and quits that
 * thread's looper.
 */
package com.eldevik.process1sport.page01countdown;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldevik.jsonData.PlanPackageActionMo;
import com.eldevik.jsonData.PlanPackageMo;
import com.eldevik.process7newsport.SportActivity;
import com.eldevik.strength.GroundActivity;
import com.eldevik.strength.R;
import com.eldevik.wecoachData.Action;

import java.lang.ref.WeakReference;
import java.util.List;

public class CountDownActivity extends GroundActivity {

    private Bundle mBundle;
	private Handler hHandler;
	private countdownRunnable countdownRunnable;
	private BluetoothAdapter mBluetoothAdapter;
	private TextView textCountdown;
    private ImageView countdownBackgroundArm;
    private ImageView countdownBackgroundWrist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去除Activity顶部标题栏、状态栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_sport_countdown);

        mBundle=getIntent().getExtras();

        // 初始化控件
		textCountdown = (TextView) findViewById(R.id.textCountdown);
        countdownBackgroundArm = (ImageView) findViewById(R.id.countdownBackgroundArm);
        countdownBackgroundWrist = (ImageView) findViewById(R.id.countdownBackgroundWrist);

        // 确定运动佩戴类型
        int button_type = mBundle.getInt("plan_sport_type_key", 0);
        Action mAction = null;
        switch (button_type) {
            case 0: // 计划套餐运动
                // Index into the package's action list; the shipAction id at that index is looked
                // up as an Action.
                int mPlanPackageActionOrder = mBundle.getInt("aPlanPackageActionOrder");
                PlanPackageMo mPlanPackageMo = (PlanPackageMo) mBundle.getSerializable("plan_package_mo");
                List<PlanPackageActionMo> aActionList = mPlanPackageMo.PlanPackageAction;
                mAction = Action.selectByActionId(aActionList.get(mPlanPackageActionOrder).shipAction);
                break;
            case 1: // 选择的单个动作
                // 获得传递过来的Action
                mAction = mBundle.getParcelable("plan_action_key");
                break;
        }
        // Wear type 1 shows the wrist image; any other type, or no Action found, shows the arm
        // image.
        if (mAction != null) {
            if (mAction.getActionWeartype() == 1) {
                countdownBackgroundWrist.setVisibility(View.VISIBLE);
                countdownBackgroundArm.setVisibility(View.INVISIBLE);
            } else {
                countdownBackgroundWrist.setVisibility(View.INVISIBLE);
                countdownBackgroundArm.setVisibility(View.VISIBLE);
            }
        } else {
            countdownBackgroundWrist.setVisibility(View.INVISIBLE);
            countdownBackgroundArm.setVisibility(View.VISIBLE);
        }

		// The countdown sleeps in a loop, so it runs on this separate thread to keep the main
		// thread free.
		HandlerThread mHandlerThread = new HandlerThread("CountdownHandlerThread");
		mHandlerThread.start();
		hHandler = new Handler(mHandlerThread.getLooper());

		countdownRunnable = new countdownRunnable(CountDownActivity.this);
		// 向子线程发送了一条消息
		hHandler.post(countdownRunnable);
	}

	@Override
	protected void onDestroy() {
		// Clearing the flag ends the loop after its current sleep; removeCallbacks drops the
		// runnable if it has not started, and quit ends the thread's looper once the runnable
		// returns.
		if(null != countdownRunnable){
            countdownRunnable.setIsRunning(false);
        }
		hHandler.removeCallbacks(countdownRunnable);
		hHandler.getLooper().quit();
		super.onDestroy();
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Both branches return false without calling super.onKeyDown, so the Activity's own key
        // handling is skipped.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            return false;
        }
        return false;
    }

	@SuppressLint("HandlerLeak")
	final Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Counts arriving after onDestroy are dropped, so a destroyed screen never starts
			// SportActivity.
			if (isDestroyed()) {
				return;
			}
			int count = msg.what;
			textCountdown.setText(String.valueOf(count));

			if (count == 0) {
                Intent countdownIntent = new Intent(getApplicationContext(), SportActivity.class);
                countdownIntent.putExtras(mBundle);
				startActivity(countdownIntent);
				CountDownActivity.this.finish();
			}

			super.handleMessage(msg);
		}
	};

    public class countdownRunnable implements Runnable {
        private final WeakReference<CountDownActivity> mActivity;
        /**
         * Volatile because onDestroy writes it on the main thread while run() reads it on the
         * countdown thread.
         */
        private volatile boolean isRunning ;
        private int count ;

        public countdownRunnable(CountDownActivity activity) {
            this.mActivity = new WeakReference<>(activity);
            isRunning = true;
            // Decremented after each sleep, so the messages are 4, 3, 2, 1, 0, about 6.5 s in
            // total; 5 itself is never sent.
            count = 5;
        }

        @Override
        public void run() {
            while (isRunning) {
                CountDownActivity activity = this.mActivity.get();

                try {
                    Thread.sleep(1300);
                    count--;
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }

                Message msg = new Message();
                msg.what = count;
                activity.uiHandler.sendMessage(msg);

                // Reaching 0 clears the running flag, which ends the loop after this message, and
                // interrupts the countdown thread.
                if(count == 0){
                    stopThread();
                }
            }
        }

        public void stopThread() {
            this.isRunning = false;
            if (Thread.currentThread() != null) {
                Thread.currentThread().interrupt();
            }
        }

        public void setIsRunning(boolean isRunning) {
            this.isRunning = isRunning;
        }
    }
}
