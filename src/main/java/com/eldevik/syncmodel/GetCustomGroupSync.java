/*
 * Downloads custom groups incrementally. It sends the sync time last stored in SyncPref, stores
 * each returned group locally marked as uploaded, and then saves the server's syn_time for the
 * next call. The callback receives one state code per request: 0 on success, 1 or 2 echoing those
 * errno values, 5 for any other errno, 4 for a malformed response, and 3 for a network error. The
 * returned request is unsent, so the caller must enqueue it.
 */
package com.eldevik.syncmodel;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.eldevik.wecoachData.UserCustomPackageSummary;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCustomGroupSync {
    private static final String URL = "http://api.example:8888/strength/get_custom_group/";

    GetCustomGroupSyncInterface mGetCustomGroupSyncInterface;

    public GetCustomGroupSync(GetCustomGroupSyncInterface mCallback) {
        mGetCustomGroupSyncInterface = mCallback;
    }

    public interface GetCustomGroupSyncInterface {
        public void OnGetCustomGroupSyncInterfaceFinished(int state);
    }

    /**
     * The context is used only to open the preferences. The stored time is read here, when the
     * request is built, not when it is sent.
     */
    public CookieRequest GetCustomGroupSync(Context context) {

        final SharedPreferences syncPreferences = context.getSharedPreferences("SyncPref", Context.MODE_PRIVATE);
        // The value is 0 when no sync time has been stored yet.
        int customGroupSyncTime = syncPreferences.getInt("CustomGroupSyncTime2", 0);
        JSONObject params = getGetCustomGroupSyncParams(customGroupSyncTime);

        CookieRequest result = new CookieRequest(URL, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Each branch reports exactly once.
                        int state;
                        try {
                            String errno = response.getString("errno");
                            // errno is compared as text. getString converts a numeric errno too,
                            // so a JSON 0 matches "0".
                            if (errno.equals("0")) {
                                // syn_time is read before the loop but stored only after every
                                // group is inserted. If a JSONException occurs partway through,
                                // the groups inserted so far stay in the store, but the old time
                                // remains, so the next sync asks from that old time again.
                                int syn_time = response.getInt("syn_time");
                                JSONArray aCustomGroupJsonArray = response.getJSONArray(UserCustomPackageSummary.COL_CUSTOM_GROUPS);
                                for (int i = 0; i < aCustomGroupJsonArray.length(); i++) {
                                    JSONObject aCustomGroupJsonObject = aCustomGroupJsonArray.getJSONObject(i);
                                    UserCustomPackageSummary aUserCustomPackageSummary = new UserCustomPackageSummary();
                                    aUserCustomPackageSummary.setSummaryId(aCustomGroupJsonObject.getInt("group_id"));
                                    aUserCustomPackageSummary.setSummaryName(aCustomGroupJsonObject.getString("group_name"));
                                    // The deletion flag is stored as received, so a deleted group
                                    // is still kept as a row carrying that flag.
                                    aUserCustomPackageSummary.setSummaryIsdelete(aCustomGroupJsonObject.getInt("is_del"));
                                    aUserCustomPackageSummary.setSummaryDuration(aCustomGroupJsonObject.getInt("duration"));
                                    aUserCustomPackageSummary.setSummaryHeat(aCustomGroupJsonObject.getInt("heat"));
                                    //服务器上的组库已上传
                                    aUserCustomPackageSummary.setSummaryIsupload(1);
                                    // Both upload flags are set to 1, so these groups are not sent
                                    // back to the server as local changes.
                                    aUserCustomPackageSummary.setSummaryIsossupload(1);
                                    //summaryId唯一，已有的组库被替换
                                    aUserCustomPackageSummary.insert();
                                }
                                // apply writes the preferences asynchronously, and the new time is
                                // already visible in memory to the next request built.
                                SharedPreferences.Editor editor = syncPreferences.edit();
                                editor.putInt("CustomGroupSyncTime2", syn_time);
                                editor.apply();
                                state = 0;
                            } else if (errno.equals("1")) {
                                state = 1;
                            } else if (errno.equals("2")) {
                                state = 2;
                            } else {
                                state = 5;
                            }
                        } catch (JSONException e) {
                            // Any missing or mistyped field leads here, and the stored sync time
                            // stays unchanged.
                            state = 4;
                        }
                        mGetCustomGroupSyncInterface.OnGetCustomGroupSyncInterfaceFinished(state);
                    }

                }

                , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network failure the state is reported as 3, and the preferences are not
                // touched.
                mGetCustomGroupSyncInterface.OnGetCustomGroupSyncInterfaceFinished(3);
            }
        }
        );
        return result;
    }


    private JSONObject getGetCustomGroupSyncParams(int customGroupSyncTime) {
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        // The request uses the same key, syn_time, that the response returns and that gets stored.
        paramsMap.put("syn_time", customGroupSyncTime);
        JSONObject params = new JSONObject(paramsMap);
        return params;
    }
}
