/*
 * Registers an account by phone number and verification code. Asking for a code checks the number,
 * locks the number field, shows a progress dialog, starts a 60-second countdown on a background
 * HandlerThread and sends the code request. Each countdown tick is posted to the main-thread
 * handler, which relabels the code button; at zero it re-enables that button and the number field.
 * Registration is accepted only while the button is disabled, and it then sends a RegsiterSync
 * request. The sync models call back through the interface methods to show warnings, hide the
 * dialog, store the account and preference flags, reset the countdown or finish with RESULT_OK.
 */
package com.eldevik.process0login.page4register;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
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
import com.eldevik.process0login.page2guide.GuideActivity;
import com.eldevik.process0login.page3login.LoginActivity;
import com.eldevik.strength.R;
import com.eldevik.syncmodel.CookieRequest;
import com.eldevik.syncmodel.MyApp;
import com.eldevik.syncmodel.RegsiterSync;
import com.eldevik.syncmodel.VerificationCodeSync;
import com.eldevik.utils.NetworkUtils;

import java.lang.ref.WeakReference;

public class RegisterActivity extends Activity implements View.OnClickListener,
        VerificationCodeSync.VerificationCodeInterface, RegsiterSync.RegsiterlInterface {

    /**
     * These are the what values for handler messages; they are public so other classes can build
     * messages for sendMessage.
     */
    public static final int SHOW_DIALOG = 2049;
    public static final int DISMISS_DIALOG = 2050;
    public static final int SET_COUNTDOWN_TEXT = 2051;
    public static final int END_COUNTDOWN = 2052;
    private ProgressDialog dialog;
    private Button getVerificationCodeButton;
    private Button registerButtonRegister;
    private EditText registerEditTextUsername, registerEditTextPassword, registerEditTextVerificationCode;
    /**
     * Runs the countdown on its own HandlerThread, so the one-second sleeps never block the UI
     * thread.
     */
    private Handler hHandler;
    /**
     * Only one countdown is kept; starting a new one stops and removes the previous one.
     */
    private countdownRunnable acountdownRunnable;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏
        setContentView(R.layout.activity_login_register);
        this.setWidgets();
        dialog = new ProgressDialog(this);
        // The thread must be started before getLooper can return its looper; onDestroy quits it.
        HandlerThread handlerThread = new HandlerThread("RegisterHandlerThread");
        handlerThread.start();
        hHandler = new Handler(handlerThread.getLooper());
    }

    private void setWidgets() {
        getVerificationCodeButton = (Button) this.findViewById(R.id.getVerificationCodeButton);
        getVerificationCodeButton.setOnClickListener(this);

        registerButtonRegister = (Button) this.findViewById(R.id.registerButtonRegister);
        registerButtonRegister.setOnClickListener(this);

        ImageButton back_button = (ImageButton) this.findViewById(R.id.back_Button);
        back_button.setOnClickListener(this);

        registerEditTextUsername = (EditText) this.findViewById(R.id.registerEditTextUsername);
        registerEditTextUsername.setInputType(InputType.TYPE_CLASS_PHONE);
        registerEditTextPassword = (EditText) this.findViewById(R.id.registerEditTextPassword);
        registerEditTextVerificationCode = (EditText) this.findViewById(R.id.registerEditTextVerificationCode);
        registerEditTextVerificationCode.setInputType(InputType.TYPE_CLASS_PHONE);
        // This only toggles clickability; onClick still applies its own countdown check.
        registerEditTextVerificationCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any non-empty code makes the register button clickable, and clearing the field
                // makes it unclickable again.
                String verificationCode = registerEditTextVerificationCode.getText().toString();
                if (verificationCode.length() > 0) {
                    registerButtonRegister.setClickable(true);
                } else {
                    registerButtonRegister.setClickable(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stopping sets the flag and interrupts a sleeping thread; removing callbacks drops the
        // runnable if it has not started yet.
        if (acountdownRunnable != null) {
            acountdownRunnable.stopThread();
            hHandler.removeCallbacks(acountdownRunnable);
        }
        // Quitting the looper lets the HandlerThread end; without this call the thread would
        // outlive the activity.
        hHandler.getLooper().quit();
    }

    /**
     * 监听事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.getVerificationCodeButton:
                if (NetworkUtils.isConnected(this)) {
                    String username = registerEditTextUsername.getText().toString();
                    // The number field is locked only after a valid number starts a request, so
                    // the code belongs to the number shown.
                    if (HttpEldevikCode.isCellPhoneNumber(username)) {
                        getVerificationCode(username);
                        registerEditTextUsername.setEnabled(false);
                    } else {
                        Toast.makeText(this, "账号格式不正确", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, "网络未连接，请检查网络", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.registerButtonRegister:
                // The code button is disabled from the moment a code is requested until
                // END_COUNTDOWN re-enables it, so registration can only happen in that window;
                // outside it the click does nothing.
                if (!getVerificationCodeButton.isEnabled()) {
                    tryRegister();
                }
                break;
            case R.id.back_Button:
                this.finish();
                break;
            default:
                break;
        }
    }

    /**
     * 获取验证码
     */
    private void getVerificationCode(String username) {
        // The dialog text travels in the bundle under "warnInfo", which the handler reads for
        // SHOW_DIALOG.
        Message msg = new Message();
        msg.what = SHOW_DIALOG;
        Bundle bundle = new Bundle();
        bundle.putString("warnInfo", "正在获取验证码，请稍候");
        msg.setData(bundle);
        msg.setTarget(handler);
        msg.sendToTarget();
        // Any earlier countdown is stopped first, so the old one stops posting ticks before the
        // new one starts.
        if (acountdownRunnable != null) {
            acountdownRunnable.stopThread();
            hHandler.removeCallbacks(acountdownRunnable);
        }
        acountdownRunnable = new countdownRunnable(this);
        hHandler.post(acountdownRunnable);
        getVerificationCodeButton.setEnabled(false);
        // The request is built from the number and type 1; its callbacks reach this activity
        // through VerificationCodeInterface.
        JsonObjectRequest jsonObjectRequest = new VerificationCodeSync(this).getVerificationCodeModel(username, 1);
        MyApp.get().getRequestQueue().add(jsonObjectRequest);
    }

    /**
     * 根据验证码进行注册
     */
    private void tryRegister() {
        String username = registerEditTextUsername.getText().toString();
        String password = registerEditTextPassword.getText().toString();
        // Only the password is checked here; the number was checked when the code was requested.
        if (HttpEldevikCode.isPasswordValid(password)) {
            Message msg = new Message();
            msg.what = SHOW_DIALOG;
            Bundle bundle = new Bundle();
            bundle.putString("warnInfo", "正在注册，请稍候");
            msg.setData(bundle);
            msg.setTarget(handler);
            msg.sendToTarget();
            // The code is read after the dialog message is queued; the dialog shows once this
            // click returns.
            String verificationCode = registerEditTextVerificationCode.getText().toString();
            doRegister(username, password, verificationCode);
        } else {
            showWarnInfo("密码格式不正确");
        }
    }

    /**
     * 根据验证码进行注册
     */
    private void doRegister(String username, String password, String verificationCode) {
        // As with login, the model keeps this activity as its callback, and the request goes on
        // MyApp's shared queue.
        RegsiterSync aRegisterModel = new RegsiterSync(this);
        CookieRequest cookieRequest = aRegisterModel.getRegsiterModel(username, password, verificationCode);
        MyApp.get().getRequestQueue().add(cookieRequest);
    }

    /**
     * 模型显示警告信息
     */
    @Override
    public void showWarnInfo(String warnInfo) {
        Toast.makeText(this,warnInfo, Toast.LENGTH_SHORT).show();
        // Only this exact failure text triggers the reset. The number is unlocked and the
        // countdown stopped at once, and one second later END_COUNTDOWN restores the button label
        // and enables the button.
        if (warnInfo.equals("验证码发送失败")) {
            registerEditTextUsername.setEnabled(true);
            acountdownRunnable.stopThread();
            hHandler.removeCallbacks(acountdownRunnable);
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    RegisterActivity.this.handler.sendEmptyMessage(END_COUNTDOWN);
                }
            }, 1000);
        }
    }

    @Override
    public void regsiterToMain() {
        // isLogin = 1 marks the user as logged in under the AccountPref preferences.
        SharedPreferences sp = getSharedPreferences("AccountPref", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("isLogin", 1);
        editor.commit();
        // As in LoginActivity, the intent only returns RESULT_OK to the caller; nothing is started
        // here.
        Intent intent = new Intent(RegisterActivity.this, GuideActivity.class);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void dataRegsiter(String username) {
        // Writes to the WeCoachPref file, which is separate from the AccountPref file written in
        // regsiterToMain.
        SharedPreferences sp = getSharedPreferences("WeCoachPref", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("isThistimeRegister", 0);
        editor.commit();
        // Reuses the login path to store the account, so both flows leave Storage in the same
        // state.
        LoginActivity.initUserData(username,this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // backByClick only finishes, the same as the back button, and false is returned for every
        // key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backByClick();
        }
        return false;
    }

    private void backByClick() {
        this.finish();
    }

    /**
     * Created while the activity is built on the UI thread, so every case may touch views;
     * countdown ticks from the HandlerThread reach the button only through here.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // This is null when a message carries no such entry; only SHOW_DIALOG uses it.
            String warnInfo = msg.getData().getString("warnInfo");
            switch (msg.what) {
                case SET_COUNTDOWN_TEXT:
                    // arg1 carries the seconds left; for example, the first tick carries 59 and
                    // shows "59秒".
                    getVerificationCodeButton.setText(msg.arg1 + "秒");//显示时间
                    break;
                // Stops any running countdown, so this case also ends it early when sent by
                // resetCountdown or by the send-failure path.
                case END_COUNTDOWN:
                    if (acountdownRunnable != null) {
                        acountdownRunnable.stopThread();
                        hHandler.removeCallbacks(acountdownRunnable);
                    }
                    getVerificationCodeButton.setText("获取验证码");
                    getVerificationCodeButton.setEnabled(true);
                    getVerificationCodeButton.invalidate();
                    registerEditTextUsername.setEnabled(true);
                    break;
                case SHOW_DIALOG:
                    dialog.setMessage(warnInfo);
                    dialog.setCancelable(false);
                    dialog.show();
                    break;
                case DISMISS_DIALOG:
                    dialog.dismiss();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Lets other classes post to the UI handler using the public message codes.
     */
    public void sendMessage(Message msg) {
        handler.sendMessage(msg);
    }

    @Override
    public void dismissDialog() {
        Message message = new Message();
        message.what = DISMISS_DIALOG;
        handler.sendMessage(message);
    }

    /**
     * Counts down from 60 once a second on whichever thread it is posted to; stopThread can end it
     * from any thread.
     */
    public class countdownRunnable implements Runnable {

        private int count;
        private boolean isRunning;
        private Thread countdownThread;

        /**
         * Each instance starts running at 60 seconds, and a new one is created for every code
         * request.
         */
        public countdownRunnable(RegisterActivity aActivity) {
            WeakReference<RegisterActivity> weakReferenceTable = new WeakReference<RegisterActivity>(aActivity);
            isRunning = true;
            count = 60;
        }

        @Override
        public void run() {
            // The thread is recorded so stopThread can interrupt its sleep; if stopThread runs
            // before this line, the flag alone ends the loop.
            countdownThread = Thread.currentThread();
            while (isRunning) {
                try {
                    // An interrupt skips the decrement, and the loop then exits because stopThread
                    // has already cleared isRunning.
                    Thread.sleep(1000);
                    count -= 1;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Rechecked after the sleep so no tick is posted once the countdown is stopped.
                // After 60 ticks the count is 0: "0秒" is posted, then END_COUNTDOWN below resets
                // the label.
                if (isRunning) {
                    Message message = new Message();
                    message.what = SET_COUNTDOWN_TEXT;
                    message.arg1 = count;
                    handler.sendMessage(message);
                }
                if (count == 0) {
                    Message message = new Message();
                    message.what = END_COUNTDOWN;
                    handler.sendMessage(message);
                    stopThread();
                }
            }
        }

        /**
         * Clears the loop flag first, then interrupts, so a sleeping thread wakes at once instead
         * of after up to one second.
         */
        public void stopThread() {
            isRunning = false;
            if (countdownThread != null) {
                countdownThread.interrupt();
            }
        }

    }

    /**
     * Lets the model reset the code button and the number field through the same END_COUNTDOWN
     * path.
     */
    @Override
    public void resetCountdown() {
        handler.sendEmptyMessage(END_COUNTDOWN);
    }
}
