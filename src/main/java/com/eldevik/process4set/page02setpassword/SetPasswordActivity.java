/*
 * Lets the user change their password: the old and new password fields are read when the change
 * button is tapped, checked locally, and only then is a progress dialog shown and a
 * change-password request queued on the app's shared request queue. The activity hands itself to
 * ChangepwSync, so the overridden showWarnInfo and dismissDialog are the hooks through which
 * results can come back. The dialog created before the request is kept in a field so that
 * dismissDialog can later close it. The back button only finishes the activity.
 */
package com.eldevik.process4set.page02setpassword;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.eldevik.httpcode.Httpcode;
import com.eldevik.strength.GroundActivity;
import com.eldevik.strength.R;
import com.eldevik.syncmodel.ChangepwSync;
import com.eldevik.syncmodel.CookieRequest;
import com.eldevik.syncmodel.MyApp;

// 修改密码
public class SetPasswordActivity extends GroundActivity implements View.OnClickListener, ChangepwSync.ChangepwSyncInterface {
    private ImageButton back_Button;
    private Button changePasswordButton;
    EditText changepwEditTextOldpw;
    EditText changepwEditTextNewpw;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_set_password);

        back_Button = (ImageButton) findViewById(R.id.back_Button);
        back_Button.setOnClickListener(this);

        changePasswordButton = (Button) findViewById(R.id.changePasswordButton);
        changePasswordButton.setOnClickListener(this);
        changepwEditTextOldpw = (EditText) findViewById(R.id.setpwEditTextOldpw);
        changepwEditTextNewpw = (EditText) findViewById(R.id.setpwEditTextNewpw);
    }

    @Override
    public void onClick(View v) {
        // Both buttons registered in onCreate share this listener, so the view id decides which
        // action runs.
        switch (v.getId()) {
            case R.id.back_Button:
                changepwToSet();
                break;

            case R.id.changePasswordButton:
                String oldpw = changepwEditTextOldpw.getText().toString();
                String newpw = changepwEditTextNewpw.getText().toString();
                tryChangepw(oldpw,newpw);
                break;

            default:
                break;
        }
    }

    private void tryChangepw(String oldpw,String newpw)
    {
        String warnInfo; // warn information

        // The checks run in order and only the first failing rule shows a toast; with both fields
        // empty, only the old-password prompt appears. An empty new password is caught here before
        // Httpcode.isPasswordValid sees it.
        if (oldpw.length() == 0)
        {
            warnInfo = "请输入旧密码";
            showWarnInfo(warnInfo);
        }
        else if (newpw.length() == 0) {
            warnInfo = "请输入新密码";
            showWarnInfo(warnInfo);
        }
        else if (Httpcode.isPasswordValid(newpw) == false) {
            warnInfo = "新密码:请输入六到二十个字母或数字";
            showWarnInfo(warnInfo);
        }
        else
        {
            // A new dialog is made on each valid attempt and stored in the field that
            // dismissDialog reads.
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("正在修改密码，请稍候");
            progressDialog.show();
            SharedPreferences userSettings = getSharedPreferences("WeCoachPref", Context.MODE_PRIVATE);
            // If no address was stored under presentMail, this falls back to an empty string.
            String username = userSettings.getString("presentMail", "");
            doChangepw(username,oldpw,newpw);
        }
    }

    private void doChangepw(String username,String oldpw,String newpw)
    {
        ChangepwSync aChangepwModel = new ChangepwSync(this);
        CookieRequest jsonObjectRequest = aChangepwModel.getChangepwModel(oldpw, newpw);
        // The request runs asynchronously, so this method returns at once and any outcome arrives
        // later through the callbacks.
        MyApp.get().getRequestQueue().add(jsonObjectRequest);
    }

    @Override
    public void showWarnInfo(String warnInfo)
    {
        Toast.makeText(this, warnInfo, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void dismissDialog() {
        // The guard makes this a no-op when no request was ever started or the dialog is already
        // closed.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * 修改密码 切换到 设置页面
     */
    public void changepwToSet() {

        finish();
    }
}
