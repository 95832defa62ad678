/*
 * Uploads the user's custom group summaries that are not yet marked as uploaded. On success it
 * stores the server's sync time in "SyncPref" under "CustomGroupSyncTime2". The pending rows are
 * read from the database when the request is built, not when it is sent. The outcome arrives as
 * one integer through the callback: 0 success, 1 or 2 for those errno values, 3 network error, 4
 * malformed response, 5 any other errno. The caller must queue the returned request.
 */
package com.eldevik.syncmodel;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.eldevik.wecoachData.UserCustomPackageSummary;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SetCustomGroupSync {
    private static final String URL = "http://api.example:8888/strength/set_custom_group/";

    private static final String TAG = SetCustomGroupSync.class.getName();
    SetCustomGroupSyncInterface mSetCustomGroupSyncInterface;

    public SetCustomGroupSync(SetCustomGroupSyncInterface mCallback) {
        mSetCustomGroupSyncInterface = mCallback;
    }

    public interface SetCustomGroupSyncInterface {
        public void OnSetCustomGroupSyncInterfaceFinished(int state);
    }

    /**
     * This is an ordinary method despite sharing the class name, because it declares a return
     * type. It is called on an instance built with a callback.
     */
    public CookieRequest SetCustomGroupSync(Context context) {


        final SharedPreferences syncPreferences = context.getSharedPreferences("SyncPref", Context.MODE_PRIVATE);
        // Selects rows whose upload flag is 0. If there are none, the request still goes out with
        // an empty "custom_groups" array.
        List<UserCustomPackageSummary> UserCustomPackageSummaryList = UserCustomPackageSummary.selectByIsupload(0);

        JSONObject params = getSetCustomGroupSyncParams(UserCustomPackageSummaryList);

        CookieRequest result = new CookieRequest(URL, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            // getString also accepts a numeric errno, so 0 and "0" both match the
                            // branches below.
                            String errno = response.getString("errno");
                            if (errno.equals("0")) {
                                // syn_time must be present and an int. Otherwise the JSONException
                                // path reports 4 and nothing is saved.
                                int syn_time = response.getInt("syn_time");
                                SharedPreferences.Editor editor = syncPreferences.edit();
                                editor.putInt("CustomGroupSyncTime2", syn_time);
                                editor.apply();
                                mSetCustomGroupSyncInterface.OnSetCustomGroupSyncInterfaceFinished(0);
                            } else if (errno.equals("1")) {
                                mSetCustomGroupSyncInterface.OnSetCustomGroupSyncInterfaceFinished(1);
                            } else if (errno.equals("2")) {
                                mSetCustomGroupSyncInterface.OnSetCustomGroupSyncInterfaceFinished(2);
                            } else {
                                mSetCustomGroupSyncInterface.OnSetCustomGroupSyncInterfaceFinished(5);
                            }
                        } catch (JSONException e) {
                            mSetCustomGroupSyncInterface.OnSetCustomGroupSyncInterfaceFinished(4);
                        }
                    }

                }

                , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mSetCustomGroupSyncInterface.OnSetCustomGroupSyncInterfaceFinished(3);
            }
        }
        );
        return result;
    }


    private JSONObject getSetCustomGroupSyncParams(List<UserCustomPackageSummary> UserCustomPackageSummaryList) {
        JSONArray array = new JSONArray();
        for (int i = 0; i < UserCustomPackageSummaryList.size(); i++) {
            JSONObject object = new JSONObject();
            UserCustomPackageSummary aUserCustomPackageSummary = UserCustomPackageSummaryList.get(i);

            try {
                object.put("group_id", aUserCustomPackageSummary.getSummaryId());
                object.put("group_name", aUserCustomPackageSummary.getSummaryName());
                // Deleted rows are sent with their delete flag rather than left out.
                object.put("is_del", aUserCustomPackageSummary.getSummaryIsdelete());
                object.put("duration", aUserCustomPackageSummary.getSummaryDuration());
                object.put("heat", aUserCustomPackageSummary.getSummaryHeat());
            } catch (JSONException e) {
                // If a put fails, the object keeps the fields already added and is still appended
                // to the array.
                e.printStackTrace();
            }

            array.put(object);
        }
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        // The array is wrapped in a JSONObject under "custom_groups", the single top-level key of
        // the request body.
        paramsMap.put("custom_groups", array);
        JSONObject params = new JSONObject(paramsMap);
        return params;
    }
}
