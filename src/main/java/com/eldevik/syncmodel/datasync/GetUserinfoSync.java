/*
 * Pulls the user's profile from the server and commits it through Storage. getGetUserinfoSync
 * sends the last profile sync time kept in SyncPref and returns a CookieRequest that the caller
 * must queue. On errno 0 it saves the new sync time. If a userinfo object came back, its fields
 * are copied into the EditUserInfo obtained from Storage and committed. The result is reported as
 * an integer status through onGetUserinfoSyncFinished.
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

public class GetUserinfoSync {
    private final static String URL = "http://sync.example:8888/user/get_userinfo/";
    GetUserinfoSyncInterface mGetUserinfoSyncInterface;

    //callback
    public GetUserinfoSync(GetUserinfoSyncInterface callback) {
        // Must be non-null, because each listener path calls it without a check.
        mGetUserinfoSyncInterface = callback;
    }

    public CookieRequest getGetUserinfoSync(final Context context) {
        final SharedPreferences syncPreferences = context.getSharedPreferences(
                "SyncPref",
                Context.MODE_PRIVATE);

        // This is 0 when the profile has never been synced.
        int userinfoSyncTime = syncPreferences.getInt("userinfoSyncTime", 0);

        JSONObject params = getGetUserinfoSyncParams(userinfoSyncTime);

        CookieRequest aCookieRequest = new CookieRequest(URL, params,

                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String errno = response.getString("errno");
                            if (errno.equals("0")) {
                                int syn_time = response.getInt("syn_time");

                                SharedPreferences.Editor aEditor = syncPreferences.edit();
                                aEditor.putInt("userinfoSyncTime", syn_time);
                                aEditor.commit();
                                // A success without userinfo only advances the stored sync time
                                // and still reports 0.
                                if (response.has("userinfo")) {
                                    JSONObject aUserinfoJson = response.getJSONObject("userinfo");
                                    String nickname = aUserinfoJson.getString("nickname");
                                    int sex = aUserinfoJson.getInt("sex");
                                    int height = aUserinfoJson.getInt("height");
                                    int weight = aUserinfoJson.getInt("weight");
                                    String birthday = aUserinfoJson.getString("birthday");
                                    // All six keys are required. A missing key throws before
                                    // Storage is touched and reports 4, but the new sync time
                                    // stays committed.
                                    String device_id = aUserinfoJson.getString("device_id");

                                    // Profile data taken from the server is stored with the upload
                                    // flag set to 1.
                                    int isUserinfoUpload = 1;

                                    // Unlike the other pull syncs, this one edits the object held
                                    // by Storage rather than a preferences file passed in, so the
                                    // context is used only for SyncPref.
                                    EditUserInfo aEditUserInfo = Storage.getUserinfo();
                                    aEditUserInfo.setNickName(nickname);
                                    aEditUserInfo.setGender(sex);
                                    aEditUserInfo.setHeight(height);
                                    aEditUserInfo.setWeight(weight);
                                    aEditUserInfo.setBirthday(birthday);
                                    // The server's device_id is stored through setBindMac.
                                    aEditUserInfo.setBindMac(device_id);
                                    aEditUserInfo.setIsUserinfoUpload(isUserinfoUpload);

                                    Storage.commit(aEditUserInfo);
                                }
                                // Status codes: 0 is success and 1 or 2 come from errno. 5 is any
                                // other errno, 4 is bad JSON, and 3 is a network error.
                                mGetUserinfoSyncInterface.onGetUserinfoSyncFinished(0);

                            } else if (errno.equals("1")) {
                                mGetUserinfoSyncInterface.onGetUserinfoSyncFinished(1);
                            } else if (errno.equals("2")) {
                                mGetUserinfoSyncInterface.onGetUserinfoSyncFinished(2);
                            } else {
                                mGetUserinfoSyncInterface.onGetUserinfoSyncFinished(5);
                            }
                        } catch (JSONException e) {
                            mGetUserinfoSyncInterface.onGetUserinfoSyncFinished(4);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mGetUserinfoSyncInterface.onGetUserinfoSyncFinished(3);
            }
        });
        return aCookieRequest;
    }

    /**
     * The body is just syn_time, for example {"syn_time": 0} on a first sync.
     */
    private JSONObject getGetUserinfoSyncParams(int userinfoSyncTime) {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("syn_time", userinfoSyncTime);
        JSONObject params = new JSONObject(paramsMap);
        return params;
    }

    public interface GetUserinfoSyncInterface {
        void onGetUserinfoSyncFinished(int status);
    }

}
