/*
 * Signs a user in with an account and password. A click goes to onClick, which checks the fields
 * in tryLogin, shows a progress dialog through the main-thread handler and queues a login request
 * built by LoginSync, with this activity as its callback. The model answers through the interface
 * methods below: showWarnInfo shows a toast, dismissDialog hides the dialog, dataLogin stores the
 * account through Storage, and loginToMain returns RESULT_OK to the caller and closes the screen.
 */
package com.eldevik.process0login.page3login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.eldevik.httpcode.HttpEldevikCode;
import com.eldevik.process0login.page2guide.GuideActivity;
import com.eldevik.process0login.page6forgetpw.ForgetPasswordActivity;
import com.eldevik.strength.R;
import com.eldevik.syncmodel.CookieRequest;
import com.eldevik.syncmodel.LoginSync;
import com.eldevik.syncmodel.MyApp;
import com.eldevik.wecoachData.EditUserInfo;
import com.eldevik.wecoachSDK.Storage;

public class LoginActivity extends Activity implements View.OnClickListener, LoginSync.LoginModelInterface {

    private EditText loginEditTextUsername, loginEditTextPassword;
    private static final int SHOW_DIALOG = 1;
    private static final int DISMISS_DIALOG = 2;
    /**
     * Built once in onCreate and reused; the handler only sets up, shows and dismisses this one
     * instance, so it must exist before any message arrives.
     */
    private ProgressDialog loginningDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏
        setContentView(R.layout.activity_login_login);
        //初始化
        Button loginButtonlogin = (Button) this.findViewById(R.id.loginButtonlogin);//登录按钮
        // This link and the back button share onClick, which tells them apart by view id.
        TextView loginTextViewForgetpw = (TextView) this.findViewById(R.id.loginTextViewForgetpw);//忘记密码
        ImageButton back_Button = (ImageButton) this.findViewById(R.id.back_Button);
        loginButtonlogin.setOnClickListener(this);
        loginTextViewForgetpw.setOnClickListener(this);
        back_Button.setOnClickListener(this);
        //初始化文本框
        loginEditTextUsername = (EditText) this.findViewById(R.id.loginEditTextUsername);
        loginEditTextPassword = (EditText) this.findViewById(R.id.loginEditTextPassword);
        loginEditTextUsername.setCursorVisible(true);
        loginEditTextPassword.setCursorVisible(true);
        // Created here, before any click can send SHOW_DIALOG, because the handler uses it without
        // a null check.
        loginningDialog = new ProgressDialog(this);
        //请求焦点
        loginEditTextUsername.requestFocus();
    }

    /**
     * 监听事件
     */
    @Override
    public void onClick(View v) {
        // The login case reads both fields at click time and passes them on unchanged, so any
        // spaces around them reach the checks.
        switch (v.getId()) {
            case R.id.loginButtonlogin:
                String username = loginEditTextUsername.getText().toString();
                String password = loginEditTextPassword.getText().toString();
                tryLogin(username, password);
                break;
            case R.id.loginTextViewForgetpw:
                Intent intent = new Intent(LoginActivity.this, ForgetPasswordActivity.class);
                startActivity(intent);
                break;
            case R.id.back_Button:
                this.finish();
                break;
            default:
                break;
        }
    }

    /**
     * 尝试登录
     */
    private void tryLogin(String username, String password) {
        // Checks run in a fixed order and stop at the first failure: empty account, empty
        // password, an account that is neither an email nor a phone number, then the password
        // format. For example, account "abc" with password "123456" gets the account-format
        // warning, and its password is never checked. The dialog is requested and the request sent
        // only when every check passes.
        String warnInfo;
        if (username.length() == 0) {
            warnInfo = "请输入账号";
            showWarnInfo(warnInfo);
        } else if (password.length() == 0) {
            warnInfo = "请输入密码";
            showWarnInfo(warnInfo);
        } else if (HttpEldevikCode.isEmail(username) || isPhoneNumberValid(username)) {
            if (HttpEldevikCode.isPasswordValid(password)) {
                Message message = new Message();
                message.what = SHOW_DIALOG;
                // The message is queued on the main looper, so the dialog appears after this click
                // returns; by then doLogin has already queued the request.
                handler.sendMessage(message);
                doLogin(username, password);
            } else {
                warnInfo = "请输入六到二十个字母或数字";
                showWarnInfo(warnInfo);
            }
        } else {
            warnInfo = "账号格式错误";
            showWarnInfo(warnInfo);
        }
    }

    /**
     * 核查手机号
     */
    private boolean isPhoneNumberValid(String username) {
        // An empty string returns false without reaching isCellPhoneNumber.
        return (username.length() != 0 && HttpEldevikCode.isCellPhoneNumber(username));
    }

    /**
     * 调用models，进行登录操作
     */
    private void doLogin(String username, String password) {
        // The model keeps this activity as its LoginModelInterface, so its results come back
        // through the overridden methods below; the request runs on the app-wide queue from MyApp.
        LoginSync aLoginModel= new LoginSync(this);
        CookieRequest jsonObjectRequest=aLoginModel.getLoginModel(username, password);
        MyApp.get().getRequestQueue().add(jsonObjectRequest);
    }

    /**
     * 显示提示语，供进行模型回调
     */
    @Override
    public void showWarnInfo(String warnInfo) {
        Toast toast = Toast.makeText(this,warnInfo, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * 登录成功，返回结果，供进行模型回调
     */
    @Override
    public void loginToMain() {
        // The intent only carries the result back to whoever started this activity; finish closes
        // the login screen without starting GuideActivity here.
        Intent intent = new Intent(LoginActivity.this, GuideActivity.class);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 数据登录，供进行模型回调
     */
    @Override
    public void dataLogin(String username) {
        initUserData(username,this);
    }

    /**
     * 数据登录代码
     */
    public static void initUserData(String mail,Context context) {
        // Static so RegisterActivity can reuse it after sign-up; it loads the stored user info,
        // replaces only the account and commits the object back.
        EditUserInfo aEditUserInfo = Storage.getUserinfo();
        aEditUserInfo.setAccount(mail);
        Storage.commit(aEditUserInfo);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity, and false is returned for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
        }
        return false;
    }

    /**
     * Handler设置，启动等待弹窗
     */
    private Handler handler = new Handler() {
        // Bound to the looper of the thread that builds the activity, so the dialog calls run
        // there even when dismissDialog is called from another thread.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_DIALOG:
                    loginningDialog.setMessage("正在登录");
                    loginningDialog.setCancelable(false);
                    loginningDialog.show();
                    break;
                case DISMISS_DIALOG:
                    loginningDialog.dismiss();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * 隐去等待窗口
     */
    @Override
    public void dismissDialog() {
        // Goes through the handler rather than dismissing directly, so the dismissal runs on the
        // handler's thread whichever thread calls this.
        Message message = new Message();
        message.what = DISMISS_DIALOG;
        handler.sendMessage(message);
    }
}
