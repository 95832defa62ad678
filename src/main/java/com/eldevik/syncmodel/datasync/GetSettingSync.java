/*
 * Pulls the user's settings from the server into the UserinfoPref preferences. getGetSettingSync
 * sends the last settings sync time kept in SyncPref and returns a CookieRequest that the caller
 * must queue. On errno 0 it saves the new sync time. If a setting object came back, its fields are
 * copied into an EditStrengthSetting and stored. The result is reported as an integer status
 * through onGetSettingSyncFinished.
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

public class GetSettingSync {
    private final static String URL = "http://sync.example:8888/strength/get_setting/";
    GetSettingSyncInterface mGetSettingSyncInterface;

    //callback
    public GetSettingSync(GetSettingSyncInterface callback) {
        // Must be non-null, because each listener path calls it without a check.
        mGetSettingSyncInterface = callback;
    }

    public CookieRequest getGetSettingSync(final Context context) {
        final SharedPreferences syncPreferences = context.getSharedPreferences(
                "SyncPref",
                Context.MODE_PRIVATE);

        final SharedPreferences userinfoPreferences = context.getSharedPreferences(
                "UserinfoPref",
                Context.MODE_PRIVATE);

        // This is 0 when settings have never been synced.
        int settingSyncTime = syncPreferences.getInt("settingSyncTime", 0);

        JSONObject params = getGetSettingSyncParams(settingSyncTime);

        CookieRequest aCookieRequest = new CookieRequest(URL, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            String errno = response.getString("errno");
                            if (errno.equals("0")) {
                                int syn_time = response.getInt("syn_time");
                                SharedPreferences.Editor aEditor = syncPreferences.edit();
                                aEditor.putInt("settingSyncTime", syn_time);
                                aEditor.commit();
                                // A success without setting only advances the stored sync time and
                                // still reports 0.
                                if (response.has("setting")) {
                                    JSONObject aSettingJson = response.getJSONObject("setting");
                                    int coach = aSettingJson.getInt("voice_coach");
                                    int disablePush = aSettingJson.getInt("is_push");
                                    String pushMins = aSettingJson.getString("push_time");
                                    String testLevel = aSettingJson.getString("test_level");
                                    int pushup = aSettingJson.getInt("pushup");
                                    int squat = aSettingJson.getInt("squat");
                                    // All seven keys are required. A missing key, or a non-integer
                                    // where getInt is used, throws before anything is stored and
                                    // reports 4, although the new sync time has already been
                                    // committed.
                                    int plank = aSettingJson.getInt("plank");


                                    // Settings taken from the server are stored with the upload
                                    // flag set to 1.
                                    int isSettingUpload = 1;

                                    EditStrengthSetting aEditStrengthSetting = new EditStrengthSetting(userinfoPreferences);
                                    aEditStrengthSetting.setCoach(coach);
                                    aEditStrengthSetting.setDisablePush(disablePush);
                                    aEditStrengthSetting.setPushMins(pushMins);
                                    aEditStrengthSetting.setTestLevel(testLevel);
                                    aEditStrengthSetting.setPushup(pushup);
                                    aEditStrengthSetting.setPlank(plank);
                                    aEditStrengthSetting.setSquat(squat);
                                    aEditStrengthSetting.setIsSettingUpload(isSettingUpload);

                                    // This writes to the same UserinfoPref preferences the editor
                                    // was built from.
                                    aEditStrengthSetting.store(userinfoPreferences);
                                }
                                // Status codes: 0 is success and 1 or 2 come from errno. 5 is any
                                // other errno, 4 is bad JSON, and 3 is a network error.
                                mGetSettingSyncInterface.onGetSettingSyncFinished(0);

                            } else if (errno.equals("1")) {
                                mGetSettingSyncInterface.onGetSettingSyncFinished(1);
                            } else if (errno.equals("2")) {
                                mGetSettingSyncInterface.onGetSettingSyncFinished(2);
                            } else {
                                mGetSettingSyncInterface.onGetSettingSyncFinished(5);
                            }
                        } catch (JSONException e) {
                            mGetSettingSyncInterface.onGetSettingSyncFinished(4);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mGetSettingSyncInterface.onGetSettingSyncFinished(3);
            }
        });
        return aCookieRequest;
    }

    /**
     * The body is just syn_time, for example {"syn_time": 0} on a first sync.
     */
    private JSONObject getGetSettingSyncParams(int settingSyncTime) {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("syn_time", settingSyncTime);
        JSONObject params = new JSONObject(paramsMap);
        return params;
    }

    public interface GetSettingSyncInterface {
        void onGetSettingSyncFinished(int status);
    }

}
