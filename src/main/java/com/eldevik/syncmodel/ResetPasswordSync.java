/*
 * Builds a Volley request that resets a password with a verification code and reports the server's
 * answer as text through the callback interface. Success and failure are not told apart: for any
 * errno, the message for that code is shown, and the dialog is then dismissed.
 */
package com.eldevik.syncmodel;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.eldevik.httpcode.HttpEldevikCode;
import com.eldevik.strength.WecoachLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPasswordSync {
    private static final String URL = "http://api.example:8888/user/reset_password/";
    private static final String TAG = "ResetPasswordSync";
    ResetPasswordInterface mCallback;

    public ResetPasswordSync(ResetPasswordInterface CallBack){
        this.mCallback = CallBack;
    }

    public interface ResetPasswordInterface {

        void dismissDialog();

        void showWarnInfo(String info);

    }

    public CookieRequest getResetPasswordModel(String username,String password,String verificationCode) {
        String url = URL;
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("username", username);
        if (HttpEldevikCode.isCellPhoneNumber(username)) {
            // Sends 0 for a phone-number username and 1 otherwise, under the key "type" here
            // rather than "usertype".
            map.put("type", 0);
        } else {
            map.put("type", 1);
        }

        map.put("new_password", password);
        map.put("verification_key", verificationCode);
        JSONObject params = new JSONObject(map);

        CookieRequest jsonObjectRequest = new CookieRequest(url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                WecoachLog.i(TAG, "onResponse: " + response.toString());
                try {

                    // A missing errno throws, so no message is shown and only dismissDialog runs.
                    String code = response.getString("errno");


                    String info = HttpEldevikCode.getCodeInfo(code);

                    mCallback.showWarnInfo(info);



                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    mCallback.dismissDialog();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // A network failure shows a fixed connection-failed message, because there is no
                // server code to look up.
                String info = "连接失败,请检查网络";
                mCallback.showWarnInfo(info);
                mCallback.dismissDialog();
            }
        });
        return jsonObjectRequest;

    }
}
