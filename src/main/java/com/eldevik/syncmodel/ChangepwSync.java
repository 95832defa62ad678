/*
 * Builds a Volley JSON request that posts the old and new password and reports the outcome to the
 * callback. The server's errno is turned into a message through HttpEldevikCode, and a network
 * failure gives a fixed message instead. dismissDialog is called in both paths. The request is
 * returned unsent, so the caller must add it to a queue.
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

public class ChangepwSync {
    private static final String TAG = ChangepwSync.class.getName();
    private static final String URL =  "http://api.example:8888/user/change_password/";

    ChangepwSyncInterface mCallback;

    public ChangepwSync(ChangepwSyncInterface CallBack){
        this.mCallback = CallBack;
    }

    public interface ChangepwSyncInterface {

        void showWarnInfo(String warnInfo);

        void dismissDialog();
    }

    /**
     * The map becomes the JSON body with the keys old_password and new_password.
     */
    public CookieRequest getChangepwModel(String oldpw, String newpw) {
        String url = URL;
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("old_password", oldpw);
        map.put("new_password", newpw);

        JSONObject params = new JSONObject(map);
        CookieRequest jsonObjectRequest = new CookieRequest(url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                WecoachLog.i(TAG, "onResponse: " + response.toString());
                try {
                    // If errno is missing, getString throws, so showWarnInfo is skipped and only
                    // the finally block runs.
                    String code = response.getString("errno");
                    String info = HttpEldevikCode.getCodeInfo(code);
                    mCallback.showWarnInfo(info);
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // Putting this in finally means the dialog is dismissed even when the response
                    // cannot be parsed.
                    mCallback.dismissDialog();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                WecoachLog.i(TAG, "error: " + error.toString());
                // The same fixed message is shown for every Volley error, whether a timeout, no
                // connection or an HTTP error status.
                String info = "连接失败,请检查网络";
                mCallback.showWarnInfo(info);
                mCallback.dismissDialog();
            }
        });
        return jsonObjectRequest;

    }

}
