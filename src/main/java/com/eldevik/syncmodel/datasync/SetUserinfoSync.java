/*
 * Uploads the user's profile, taken from Storage.getUserinfo, while its upload flag is 0. When the
 * flag is anything else, it returns null without calling back. The context is used only to open
 * the SyncPref preferences. On errno 0 the server's syn_time is committed as userinfoSyncTime and
 * the callback gets 0; this code does not change the upload flag itself. Other outcomes follow the
 * codes listed in the interface.
 */
package com.eldevik.syncmodel.datasync;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.eldevik.syncmodel.CookieRequest;
import com.eldevik.wecoachData.EditUserInfo;
import com.eldevik.wecoachSDK.Storage;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SetUserinfoSync {

    public interface SetUserinfoSyncInterface {
        // errno = 0: 上传成功
        // errno = 1, 2: 服务器返回的错误码
        // errno = 3: 请求错误
        // errno = 4: 返回的JSON解析错误
        // errno = 5: 其他错误
        void onSetUserinfoSyncFinished (int errno);
    }

    private static final String URL = "http://sync.example:8888/user/set_userinfo/";

    SetUserinfoSyncInterface mSetUserinfoSyncInterface;

    public SetUserinfoSync(SetUserinfoSyncInterface mCallback) {
        this.mSetUserinfoSyncInterface = mCallback;
    }

    public CookieRequest getSetUserinfoSync (Context context) {

        // The params are built from this object right away, so the request body reflects the
        // profile as it is at build time.
        EditUserInfo aEditUserInfo = Storage.getUserinfo();

        // nothing to upload
        if (aEditUserInfo.getIsUserinfoUpload() != 0) {
            // Any non-zero flag means nothing to send; the caller gets null and must not queue it.
            return null;
        }

        final SharedPreferences syncPreferences = context.getSharedPreferences("SyncPref", Context.MODE_PRIVATE);

        JSONObject params = getSetUserinfoSyncParams(aEditUserInfo);

        CookieRequest result = new CookieRequest(URL, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    String errno = response.getString("errno");
                    if (errno.equals("0")) { // success upload
                        // A missing syn_time throws JSONException and reports 4 instead of 0, with
                        // userinfoSyncTime unchanged.
                        int syn_time = response.getInt("syn_time");
                        SharedPreferences.Editor editor = syncPreferences.edit();
                        editor.putInt("userinfoSyncTime", syn_time);
                        // commit returns only after the write reaches disk, and this happens
                        // before the callback below runs.
                        editor.commit();

                        mSetUserinfoSyncInterface.onSetUserinfoSyncFinished(0);
                    } else if (errno.equals("1")) {
                        mSetUserinfoSyncInterface.onSetUserinfoSyncFinished(1);
                    } else if (errno.equals("2")) {
                        mSetUserinfoSyncInterface.onSetUserinfoSyncFinished(2);
                    } else {
                        mSetUserinfoSyncInterface.onSetUserinfoSyncFinished(5);
                    }
                } catch (JSONException e) {
                    mSetUserinfoSyncInterface.onSetUserinfoSyncFinished(4);
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mSetUserinfoSyncInterface.onSetUserinfoSyncFinished(3);
            }
        });
        return result;
    }

    /**
     * init the Json request parameters
     */
    private JSONObject getSetUserinfoSyncParams(EditUserInfo aEditUserInfo) {

        // Sent as {"userinfo": {...}}, where device_id carries the value returned by getBindMac.
        Map<String, Object> aUserinfoMap = new HashMap<>();
        aUserinfoMap.put("nickname", aEditUserInfo.getNickName());
        aUserinfoMap.put("sex", aEditUserInfo.getGender());
        aUserinfoMap.put("height", aEditUserInfo.getHeight());
        aUserinfoMap.put("weight", aEditUserInfo.getWeight());
        aUserinfoMap.put("birthday", aEditUserInfo.getBirthday());
        aUserinfoMap.put("device_id", aEditUserInfo.getBindMac());

        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("userinfo", aUserinfoMap);
        JSONObject params = new JSONObject(paramsMap);

        return params;
    }
}
