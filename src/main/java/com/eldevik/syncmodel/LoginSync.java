/*
 * Builds the login request: the user name and password go as a JSON body into a CookieRequest,
 * which getLoginModel returns to the caller. The reply's errno decides the path. "0" records the
 * login kind in WeCoachPref, then calls dataLogin, showWarnInfo and loginToMain in that order. Any
 * other code only shows its text from HttpEldevikCode, and a Volley failure shows a fixed network
 * message. Each listener ends in dismissDialog, so the caller's progress dialog closes on every
 * path shown.
 */
package com.eldevik.syncmodel;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.eldevik.httpcode.HttpEldevikCode;
import com.eldevik.strength.WecoachLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginSync {
    private static final String TAG = LoginSync.class.getName();
    private static final String URL =  "http://api.example:8888/user/login/";

    /**
     * Set once by the constructor; every outcome of the request is reported through it from the
     * Volley listener callbacks.
     */
    LoginModelInterface mCallback;

    public LoginSync(LoginModelInterface CallBack){
        this.mCallback = CallBack;
    }

    public interface LoginModelInterface {

        void showWarnInfo(String warnInfo);

        void loginToMain();

        void dataLogin(String username);

        void dismissDialog();
    }

    public CookieRequest getLoginModel(String userName, String password) {
        String url = URL;
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("username", userName);
        map.put("password", password);

        JSONObject params = new JSONObject(map);
        CookieRequest jsonObjectRequest = new CookieRequest(url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                WecoachLog.i(TAG, "onResponse: " + response.toString());
                try {

                    // A reply without errno throws here and skips both branches, so the user sees
                    // no message and finally only dismisses the dialog.
                    String code = response.getString("errno");

                    if (code.equals("0")) {
                        //code 为 0 表示登录成功
                        SharedPreferences preferences = MyApp.get().getSharedPreferences("WeCoachPref", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putInt("ThirdPartyPlatform", 0);
                        if (HttpEldevikCode.isEmail(userName)) {
                            editor.putInt("userNameType", 1);
                        } else {
                            editor.putInt("userNameType", 0);
                        }
                        // commit writes synchronously, so the stored values are in place before
                        // dataLogin and loginToMain run.
                        editor.commit();
                        mCallback.dataLogin(userName);
                        String info = HttpEldevikCode.getCodeInfo(code);
                        mCallback.showWarnInfo(info);
                        mCallback.loginToMain();

                    } else {
                        //code 非 0 表示登录错误
                        String info = HttpEldevikCode.getCodeInfo(code);
                        mCallback.showWarnInfo(info);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    mCallback.dismissDialog();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                WecoachLog.i(TAG, "error: " + error.toString());
                String info = "连接失败,请检查网络";
                mCallback.showWarnInfo(info);
                mCallback.dismissDialog();
            }
        });
        return jsonObjectRequest;

    }

}
