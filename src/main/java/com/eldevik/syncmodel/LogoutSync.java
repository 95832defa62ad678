/*
 * Builds the logout request: an empty JSON body in a CookieRequest, returned to the caller. Unlike
 * LoginSync there is no success branch. Whatever errno comes back, its text from HttpEldevikCode
 * is shown, and no local state is cleared here. Both listeners end with dismissDialog.
 */
package com.eldevik.syncmodel;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.eldevik.httpcode.HttpEldevikCode;
import com.eldevik.strength.WecoachLog;

import org.json.JSONException;
import org.json.JSONObject;

public class LogoutSync {
    private static final String TAG = LogoutSync.class.getName();
    private static final String URL =  "http://api.example:8888/user/logout/";

    LogoutModelInterface mCallback;

    public LogoutSync(LogoutModelInterface CallBack){
        this.mCallback = CallBack;
    }

    public interface LogoutModelInterface {

        void dismissDialog();

        void showWarnInfo(String warnInfo);
    }

    public CookieRequest getLogoutModel() {
        String url = URL;
        JSONObject params = new JSONObject();
        CookieRequest jsonObjectRequest = new CookieRequest(url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                WecoachLog.i(TAG, "onResponse: " + response.toString());
                try {
                    String code = response.getString("errno");
                    // Code "0" also goes through getCodeInfo, so a successful logout still
                    // produces a message.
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
                WecoachLog.i(TAG, "error: " + error.toString());
                // Any Volley error, including an HTTP error status, gets this one fixed network
                // message rather than a server code.
                String info = "连接失败,请检查网络";
                mCallback.showWarnInfo(info);
                mCallback.dismissDialog();
            }
        });
        return jsonObjectRequest;

    }

}
