/*
 * Drives a password reset: the user enters a phone number or email, requests a verification code,
 * then submits it with a new password. Requesting a code shows a progress dialog, posts a
 * CountdownRunnable to a background HandlerThread and queues a Volley request. Countdown messages,
 * dismissDialog and resetCountdown all reach uiHandler, which updates the dialog, button and
 * username field on the main thread. The code button stays disabled and the username locked until
 * END_COUNTDOWN, and a reset is only attempted during that window. onDestroy stops the countdown
 * and quits the background looper.
 */
package com.eldevik.process0login.page6forgetpw;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.android.volley.toolbox.JsonObjectRequest;
import com.eldevik.httpcode.HttpEldevikCode;
import com.eldevik.strength.R;
import com.eldevik.syncmodel.CookieRequest;
import com.eldevik.syncmodel.MyApp;
import com.eldevik.syncmodel.ResetPasswordSync;
import com.eldevik.syncmodel.VerificationCodeSync;

/**
 * ForgetPasswordActivity
 * 
 *
 */
public class ForgetPasswordActivity extends Activity implements View.OnClickListener,
		VerificationCodeSync.VerificationCodeInterface, ResetPasswordSync.ResetPasswordInterface,
		CountdownRunnable.CountdownInterface {
	// 页面控件变量声明
	private ImageButton back_Button;
	// 用户名输入框
	private EditText editTextUsername;
	// 验证码输入框
	private EditText editTextVerificationCode;
	// 密码输入框
	private EditText editTextPassword;
	// 获取验证码按钮
	private Button getVerificationCodeButton;
	// 重置密码按钮
	private Button resetPasswordButton;

	private ProgressDialog dialog;
	// 其他变量声明
	/**
	 * Handler更改UI
	 */
	private Handler uiHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Only SHOW_DIALOG senders attach warnInfo; for other messages getData returns an
			// empty Bundle, so this is null and unused.
			String warnInfo = msg.getData().getString("warnInfo");
			switch (msg.what) {
			case SHOW_DIALOG:
				dialog.setMessage(warnInfo);
				dialog.setCancelable(false);
				dialog.show();
				break;
			case DISMISS_DIALOG:
				dialog.dismiss();
				break;
			case SET_COUNTDOWN_TEXT:
				getVerificationCodeButton
						.setText(msg.arg1 + "秒");
				break;
			case END_COUNTDOWN:
				// END_COUNTDOWN comes from the runnable reaching zero or from resetCountdown; in
				// the second case the runnable may still be running or queued, so it is stopped
				// and removed here.
				if (acountdownRunnable != null) {
					acountdownRunnable.stopThread();
					hHandler.removeCallbacks(acountdownRunnable);
				}
				getVerificationCodeButton
						.setText("获取验证码");
				getVerificationCodeButton
						.setEnabled(true);
				// The username unlocks only here, so a code for another account can be requested
				// only after the countdown ends.
				editTextUsername.setEnabled(true);
				break;
			}
			super.handleMessage(msg);
		}// handler
	};
	/**
	 * Message codes shared with CountdownRunnable so one handler can dispatch both dialog and
	 * countdown updates.
	 */
	public static final int SHOW_DIALOG = 0x0a01;
	public static final int DISMISS_DIALOG = 0x0a02;

	public static final int SET_COUNTDOWN_TEXT = 0x0a03;
	public static final int END_COUNTDOWN = 0x0a04;
	/**
	 * Runs countdowns on the HandlerThread's single looper; a running countdown blocks it, so a
	 * newly posted one starts only after the previous run returns.
	 */
	private Handler hHandler;
	private CountdownRunnable acountdownRunnable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 标题栏消失
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login_forget_password);

		setWidgets();
		dialog = new ProgressDialog(this);
		// A dedicated looper keeps the one-second sleeps off the main thread; it lives until
		// onDestroy quits it.
		HandlerThread forgetPasswordHandlerThread = new HandlerThread(
				"ForgetPasswordHandlerThread");
		forgetPasswordHandlerThread.start();
		hHandler = new Handler(forgetPasswordHandlerThread.getLooper());
	}

	private void setWidgets() {
		editTextUsername = (EditText) findViewById(R.id.editTextUsername);
		editTextVerificationCode = (EditText) findViewById(R.id.editTextVerificationCode);
		editTextPassword = (EditText) findViewById(R.id.editTextPassword);
		getVerificationCodeButton = (Button) findViewById(R.id.getVerificationCodeButton);
		resetPasswordButton = (Button) findViewById(R.id.resetPasswordButton);

		getVerificationCodeButton.setOnClickListener(this);
		resetPasswordButton.setOnClickListener(this);

		// 设置标题栏左边按钮
		back_Button = (ImageButton) findViewById(R.id.back_Button);
		back_Button.setOnClickListener(this);
		//动态监听验证码改变
		editTextVerificationCode.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String msm;
				msm = editTextVerificationCode.getText().toString();
				// Re-evaluated on every edit: an empty code field makes the reset button not
				// clickable, any typed character makes it clickable again.
				if (msm.length() > 0) {
					resetPasswordButton.setClickable(true);
				} else {
					resetPasswordButton.setClickable(false);
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});// editTextVerificationCode
	}// setWidgets

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the countdown so no further messages reach uiHandler after the activity is gone,
		// and quits the HandlerThread.
		if (acountdownRunnable != null) {
			acountdownRunnable.stopThread();
			hHandler.removeCallbacks(acountdownRunnable);

		}
		hHandler.getLooper().quit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_Button:
			finish();
			break;

		case R.id.getVerificationCodeButton: {
			String username = editTextUsername.getText().toString();
			// Any other input is ignored silently, leaving the field editable and no countdown
			// started.
			if (HttpEldevikCode.isCellPhoneNumber(username)|| HttpEldevikCode.isEmail(username)) {//
																							// 用户名为手机号或Email
				getVerificationCode(username);
				editTextUsername.setEnabled(false);
			}
			break;
		}
		case R.id.resetPasswordButton:
			// A disabled code button means a code was requested and its countdown is still
			// running; outside that window the tap does nothing.
			if (!getVerificationCodeButton.isEnabled()) {
				tryResetPassword();
			}
			break;
		}
	}

	/**
	 * Get verification code to reset the user's password
	 * [获取 验证码，方便重置密码]
	 */
	private void getVerificationCode(String username) {
		Message msg = new Message();
		msg.what = SHOW_DIALOG;
		Bundle bundle = new Bundle();
		bundle.putString("warnInfo", "正在获取验证码，请稍候");
		msg.setData(bundle);
		msg.setTarget(uiHandler);
		// Posted to uiHandler rather than shown directly, so the dialog appears on the next pass
		// of the main looper.
		msg.sendToTarget();
		// The previous countdown is stopped and dequeued first, so it exits its loop and the fresh
		// 60-second one is what drives the button text.
		if (acountdownRunnable != null) {
			acountdownRunnable.stopThread();
			hHandler.removeCallbacks(acountdownRunnable);
		}
		acountdownRunnable = new CountdownRunnable(this);
		hHandler.post(acountdownRunnable);
		getVerificationCodeButton.setEnabled(false);
		VerificationCodeSync verificationCodeModel = new VerificationCodeSync(
				this);
		JsonObjectRequest jsonObjectRequest = verificationCodeModel
				.getVerificationCodeModel(username, 0);
		MyApp.get().getRequestQueue().add(jsonObjectRequest);
	}

	/**
	 * 尝试 修改密码
	 */
	private void tryResetPassword() {
		String username = editTextUsername.getText().toString();
		String password = editTextPassword.getText().toString();
		String verificationCode = editTextVerificationCode.getText().toString();
		/**
		 * 再次判断 密码的合理性
		 */
		if (HttpEldevikCode.isPasswordValid(password)) {
			Message msg = new Message();
			msg.what = SHOW_DIALOG;
			Bundle bundle = new Bundle();
			bundle.putString("warnInfo", "正在修改密码，请稍候");
			msg.setData(bundle);
			msg.setTarget(uiHandler);
			msg.sendToTarget();
			doResetPassword(username, password, verificationCode);
		} else {
			showWarnInfo("密码格式不正确");
		}
	}

	private void doResetPassword(String username, String password,
			String verificationCode) {
		ResetPasswordSync resetPasswordModel = new ResetPasswordSync(this);
		CookieRequest cookieRequest = resetPasswordModel
				.getResetPasswordModel(username, password, verificationCode);
		MyApp.get().getRequestQueue().add(cookieRequest);
	}

	@Override
	public void showWarnInfo(String warnInfo) {
		Toast.makeText(this, warnInfo, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void dismissDialog() {
		Message message = new Message();
		message.what = DISMISS_DIALOG;
		uiHandler.sendMessage(message);
	}

	@Override
	public void resetCountdown() {
		// Ends the countdown early through the same END_COUNTDOWN path as reaching zero,
		// re-enabling the code button and the username.
		uiHandler.sendEmptyMessage(END_COUNTDOWN);
	}

	@Override
	public void sendMessage(Message message) {
		// Called on the countdown thread; forwarding to uiHandler moves the button text change
		// onto the main thread.
		uiHandler.sendMessage(message);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back键关闭页面，所有按键事件都不继续传递
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			// Finishing leads to onDestroy, which stops any running countdown and quits the
			// background looper.
			backByClick();
		}
		return false;
	}

	/**
	 * BACK键返回时触发 关闭页面
	 */
	private void backByClick() {
		finish();
	}
}
