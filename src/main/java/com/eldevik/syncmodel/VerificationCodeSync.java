/*
 * Builds a request that asks the server to send a verification code for a username and reports the
 * result through a three-method callback. getVerificationCodeModel only builds the Volley POST;
 * the caller must queue it. A server reply shows the message mapped from errno and closes the
 * dialog, and a non-zero errno also resets the countdown. A network error shows a fixed warning
 * and closes the dialog.
 */
package com.eldevik.syncmodel;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.eldevik.httpcode.HttpEldevikCode;
import com.eldevik.strength.WecoachLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VerificationCodeSync {
    private static final String TAG = VerificationCodeSync.class.getName();
    private static final String URL = "http://sync.example:8888/user/get_verification_key/";
    public final static  String GET_VERIFICATION_CODE_SUCCESS = "验证码发送成功";
    public final static String GET_VERIFICATION_CODE_FAILURE = "验证码发送失败";

    /**
     * Receives every outcome. Both listeners call it without a null check, so it must be set
     * through the constructor.
     */
    VerificationCodeInterface mCallback;

    public VerificationCodeSync(VerificationCodeInterface callback){
        mCallback = callback;
    }

    public JsonObjectRequest getVerificationCodeModel(String username, int flag) {

        String url = URL;
        Map<String, Object> map = new HashMap<>();
        map.put("username", username);
        // usertype is 0 when HttpEldevikCode accepts the username as a cell phone number, and 1
        // for anything else.
        if (HttpEldevikCode.isCellPhoneNumber(username)) {
            map.put("usertype", 0);
        } else {
            map.put("usertype", 1);
        }
        map.put("is_register", flag);

        JSONObject params = new JSONObject(map);
        WecoachLog.i("VerificationCodeSync", "params:" + params.toString());

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        WecoachLog.i(TAG, "onResponse: " + response.toString());

                        try {
                            // getString also accepts a numeric errno and returns it as text, so a
                            // reply of {"errno": 0} still matches "0" below.
                            String code = response.getString("errno");
                            String info = HttpEldevikCode.getCodeInfo(code);
                            // The mapped message is shown for success too. Only a non-zero errno
                            // also calls resetCountdown.
                            mCallback.showWarnInfo(info);
                            if (!code.equals("0")) {
                                mCallback.resetCountdown();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            // This is in finally so the dialog closes even when errno is missing
                            // and the JSONException path shows no message.
                            mCallback.dismissDialog();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String warnInfo = "连接失败,请检查网络";
                WecoachLog.i("VerificationCodeSync", error.toString());

                mCallback.showWarnInfo(warnInfo);
                mCallback.dismissDialog();
            }
        });
        return jsonObjectRequest;
    }

    //callback
    public interface VerificationCodeInterface {
        void dismissDialog();

        void resetCountdown();

        void showWarnInfo(String info);
    }
}
