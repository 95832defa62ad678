/*
 * Shows a full-screen countdown: it hides the end image, shows the start image, and posts a
 * CountDownTask, which is given this activity for both constructor arguments, to a looper on its
 * own thread, then switches Bluetooth off if the device has an adapter. uiHandler is a
 * CountDownHandler bound to this activity and is created during field initialization, before
 * onCreate runs. onDestroy clears the task's running flag, drops any pending post of the task and
 * quits the looper, in that order.
 */
package com.eldevik.process6proficiency.page03proficiencycountdown;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldevik.strength.R;

/**
 * 倒计时
 */
public class ProficiencyCountDownActivity extends Activity {
	TextView timeText;
	BluetoothAdapter bluetoothAdapter;
	private CountDownTask countDownTask;
	private Handler countDownThread;
	private ImageView startImage;
	private ImageView endImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, otherwise Android throws when
		// the feature is requested after content was added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_proficiency_count_down);
		timeText = (TextView) findViewById(R.id.textview_progress);
		startImage = (ImageView) findViewById(R.id.count_down_3);
		endImage = (ImageView) findViewById(R.id.count_down_di);

		endImage.setVisibility(View.INVISIBLE);
		startImage.setVisibility(View.VISIBLE);

		// The countdown runs on its own looper so the task can block or sleep without stalling the
		// UI thread; onDestroy quits this thread.
		HandlerThread thread = new HandlerThread("CountdownHandlerThread");
		thread.start();
		countDownThread = new Handler(thread.getLooper());

		countDownTask = new CountDownTask(this, this);
		countDownThread.post(countDownTask);

		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		// 设备可能没有蓝牙
		if (bluetoothAdapter != null) {
			bluetoothAdapter.disable();
		}
	}

	@Override
	protected void onDestroy() {
		if (countDownTask != null)
			countDownTask.setRunning(false);

		// removeCallbacks drops the task only if it has not started yet; quitting the looper
		// afterwards discards anything else still queued on that thread.
		countDownThread.removeCallbacks(countDownTask);
		countDownThread.getLooper().quit();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 保持禁用返回键
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
		}
		return false;
	}

	@SuppressLint("HandlerLeak")
	final Handler uiHandler = new CountDownHandler(this);
}
