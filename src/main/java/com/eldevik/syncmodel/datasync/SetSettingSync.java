/*
 * Uploads the user's strength-training settings, but only while their upload flag in UserinfoPref
 * is 0. When there is nothing to send, it returns null and never calls the callback, so callers
 * must check for null before queuing. On errno 0 it saves the server's syn_time as
 * settingSyncTime, sets the upload flag to 1, stores it and reports 0. Every other outcome leaves
 * the flag at 0, so the settings are sent again on the next call.
 */
package com.eldevik.syncmodel.datasync;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.eldevik.syncmodel.CookieRequest;
import com.eldevik.wecoachData.EditStrengthSetting;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SetSettingSync {

    public interface SetSettingSyncInterface {
        // errno = 0: 上传成功
        // errno = 1, 2: 服务器返回的错误码
        // errno = 3: 请求错误
        // errno = 4: 返回的JSON解析错误
        // errno = 5: 其他错误
        void onSetSettingSyncFinished (int errno);
    }

    private static final String URL = "http://sync.example:8888/strength/set_setting/";

    SetSettingSyncInterface mSetSettingSyncInterface;

    public SetSettingSync(SetSettingSyncInterface mCallback) {
        this.mSetSettingSyncInterface = mCallback;
    }

    public CookieRequest getSetSettingSync (Context context) {

        final SharedPreferences userinfoPreferences = context.getSharedPreferences("UserinfoPref", Context.MODE_PRIVATE);
        EditStrengthSetting aEditStrengthSetting = new EditStrengthSetting(userinfoPreferences);

        // nothing to upload
        if (aEditStrengthSetting.getIsSettingUpload() != 0) {
            // Any non-zero flag counts as already uploaded, not only 1.
            return null;
        }

        final SharedPreferences syncPreferences = context.getSharedPreferences("SyncPref", Context.MODE_PRIVATE);

        JSONObject params = getSetSettingSyncParams(aEditStrengthSetting);

        CookieRequest result = new CookieRequest(URL, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    // errno is read as a string, so a numeric errno in the JSON is compared by its
                    // text form.
                    String errno = response.getString("errno");
                    if (errno.equals("0")) { // success upload
                        // A missing syn_time throws here, before the flag is touched, so the
                        // callback gets 4 and the settings stay pending.
                        int syn_time = response.getInt("syn_time");
                        SharedPreferences.Editor editor = syncPreferences.edit();
                        editor.putInt("settingSyncTime", syn_time);
                        editor.apply();

                        // mark the local setting as uploaded
                        EditStrengthSetting aEditStrengthSetting = new EditStrengthSetting(userinfoPreferences);
                        // The settings are re-read from preferences at response time rather than
                        // reusing the object that was sent, and are stored back with only the flag
                        // changed.
                        aEditStrengthSetting.setIsSettingUpload(1);
                        aEditStrengthSetting.store(userinfoPreferences);
                        mSetSettingSyncInterface.onSetSettingSyncFinished(0);
                    } else if (errno.equals("1")) {
                        mSetSettingSyncInterface.onSetSettingSyncFinished(1);
                    } else if (errno.equals("2")) {
                        mSetSettingSyncInterface.onSetSettingSyncFinished(2);
                    } else {
                        mSetSettingSyncInterface.onSetSettingSyncFinished(5);
                    }
                } catch (JSONException e) {
                    mSetSettingSyncInterface.onSetSettingSyncFinished(4);
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mSetSettingSyncInterface.onSetSettingSyncFinished(3);
            }
        });
        return result;
    }

    /**
     * init the Json request parameters
     */
    private JSONObject getSetSettingSyncParams(EditStrengthSetting aEditStrengthSetting) {

        // Each getter's value goes under the server's key as returned, and the map is wrapped as
        // {"setting": {...}}.
        Map<String, Object> aSettingMap = new HashMap<>();
        aSettingMap.put("voice_coach", aEditStrengthSetting.getCoach());
        aSettingMap.put("is_push", aEditStrengthSetting.getDisablePush());
        aSettingMap.put("push_time", aEditStrengthSetting.getPushMins());
        aSettingMap.put("test_level", aEditStrengthSetting.getTestLevel());
        aSettingMap.put("pushup", aEditStrengthSetting.getPushup());
        aSettingMap.put("squat", aEditStrengthSetting.getSquat());
        aSettingMap.put("plank", aEditStrengthSetting.getPlank());


        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("setting", aSettingMap);
        JSONObject params = new JSONObject(paramsMap);

        return params;
    }
}
