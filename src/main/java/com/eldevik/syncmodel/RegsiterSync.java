/*
 * Builds a Volley request that registers an account from a username, password and verification
 * code, then drives the UI through the callback interface. On errno "0" it saves login type flags
 * to "WeCoachPref" and passes the username on. It then shows the server message with an auto-login
 * note and asks to move to the main screen. For any other code it only shows the message for that
 * code. dismissDialog runs once whether the response succeeds, fails to parse or the request
 * fails. The caller must queue the returned request.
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

public class RegsiterSync {
    private static final String TAG = RegsiterSync.class.getName();
    private static final String URL =  "http://api.example:8888/user/register/";

    RegsiterlInterface mCallback;

    public static final String PreferencesName = "RunPref";

    public RegsiterSync(RegsiterlInterface CallBack){
        this.mCallback = CallBack;
    }

    public interface RegsiterlInterface {
        /**
         * Called after a successful registration.
         * @param username the username of the user.
         */
        void dataRegsiter(String username);

        void dismissDialog();

        void showWarnInfo(String info);

        void regsiterToMain();
    }

    public CookieRequest getRegsiterModel(String userName, String password, String verificationCode) {
        String url = URL;
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("username", userName);
        // usertype is 0 for a phone-number username and 1 for anything else.
        if (HttpEldevikCode.isCellPhoneNumber(userName)) {
            map.put("usertype", 0);
        } else {
            map.put("usertype", 1);
        }
        map.put("password", password);
        map.put("verification_key", verificationCode);

        JSONObject params = new JSONObject(map);
        CookieRequest jsonObjectRequest = new CookieRequest(url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                WecoachLog.i(TAG, "onResponse: " + response.toString());
                try {

                    // getString also accepts a numeric errno and turns 0 into "0", so both forms
                    // match below. A missing errno throws, and then only dismissDialog runs.
                    String code = response.getString("errno");

                    if (code.equals("0")) {
                        //注册成功则直接跳过进入自动登录
                        //code 为 0 表示注册成功
                        SharedPreferences preferences = MyApp.get().getSharedPreferences("WeCoachPref", Context.MODE_PRIVATE); //程序内部使用的文件引用
                        SharedPreferences.Editor editor = preferences.edit();//获取编辑器
                        editor.putInt("ThirdPartyPlatform", 0);
                        // userNameType comes from the email check, not the phone check used for
                        // usertype. So a name that is neither gets usertype 1 but userNameType 0.
                        if (HttpEldevikCode.isEmail(userName)) {
                            editor.putInt("userNameType", 1);
                        } else {
                            editor.putInt("userNameType", 0);
                        }
                        // Saved before the callbacks, so anything they start can already read
                        // these flags.
                        editor.commit();//保存数据信息
                        mCallback.dataRegsiter(userName);
                        String info = HttpEldevikCode.getCodeInfo(code);
                        info = info + ",自动帮您登录";
                        mCallback.showWarnInfo(info);
                        mCallback.regsiterToMain();

                    } else {
                        //code 非 0 表示注册错误
                        String info = HttpEldevikCode.getCodeInfo(code);
                        mCallback.showWarnInfo(info);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // Runs in finally, so the dialog closes after either branch and after a JSON
                    // error.
                    mCallback.dismissDialog();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                WecoachLog.i(TAG, "error: " + error.toString());
                String info = "连接失败,请检查网络";
                mCallback.showWarnInfo(info);
                // Called directly here because the finally block above only covers responses, not
                // network failures.
                mCallback.dismissDialog();
            }
        });
        return jsonObjectRequest;

    }

}
