/*
 * Uploads the current plan-progress cursor, read from the CursorPref preferences through
 * EditCursor, as a plan_progress object. There is no upload flag, so every call builds a request,
 * which the caller must queue. On errno 0 the server's syn_time is saved as cursorSyncTime and the
 * callback gets 0. Other outcomes follow the codes listed in the interface.
 */
package com.eldevik.syncmodel.datasync;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.eldevik.syncmodel.CookieRequest;
import com.eldevik.syncmodel.ModelConsts;
import com.eldevik.wecoachData.EditCursor;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SetCursorSync {

    public interface SetCursorSyncInterface {
        // errno = 0: 上传成功
        // errno = 1, 2: 服务器返回的错误码
        // errno = 3: 请求错误
        // errno = 4: 返回的JSON解析错误
        // errno = 5: 其他错误
        void onSetCursorSyncFinished (int errno);
    }

    private static final String URL = "http://sync.example:8888/strength/set_plan_progress/";

    SetCursorSyncInterface mSetCursorSyncInterface;


    public SetCursorSync(SetCursorSyncInterface mCallback) {
        this.mSetCursorSyncInterface = mCallback;
    }

    public CookieRequest setSetCursorSync (Context context) {

        // Captured as final so the listener can write the sync time after the response arrives.
        final SharedPreferences syncPreferences = context.getSharedPreferences("SyncPref", Context.MODE_PRIVATE);
        final SharedPreferences cursorPreferences = context.getSharedPreferences("CursorPref", Context.MODE_PRIVATE);
        EditCursor aEditCursor = new EditCursor(cursorPreferences);


        JSONObject params = getSetCursorSyncParams(aEditCursor);


        CookieRequest result = new CookieRequest(URL, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    // optInt turns a missing or non-numeric errno into 1 instead of throwing, so
                    // that case reports 1, not 4. A string "0" still parses to 0.
                    int errno = response.optInt(ModelConsts.RESPONSE_ERROR_NUMBER, 1);
                    if (errno == 0) { // success upload
                        // This is the only call in the try that can throw. A missing syn_time
                        // reports 4 and leaves cursorSyncTime unchanged.
                        int syn_time = response.getInt("syn_time");
                        SharedPreferences.Editor editor = syncPreferences.edit();
                        editor.putInt("cursorSyncTime", syn_time);
                        // apply writes to disk in the background, unlike the commit used by the
                        // record and user-info syncs.
                        editor.apply();
                        mSetCursorSyncInterface.onSetCursorSyncFinished(0);
                    } else if (errno == 1) {
                        mSetCursorSyncInterface.onSetCursorSyncFinished(1);
                    } else if (errno == 2) {
                        mSetCursorSyncInterface.onSetCursorSyncFinished(2);
                    } else {
                        mSetCursorSyncInterface.onSetCursorSyncFinished(5);
                    }
                } catch (JSONException e) {
                    mSetCursorSyncInterface.onSetCursorSyncFinished(4);
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mSetCursorSyncInterface.onSetCursorSyncFinished(3);
            }
        });
        return result;
    }

    /**
     * init the Json request parameters
     */
    private JSONObject getSetCursorSyncParams(EditCursor aEditCursor) {

        // Sent as {"plan_progress": {"plan_id", "progress_time", "progress", "action_order"}},
        // with each value as the EditCursor getter returns it.
        Map<String, Object> aCursorMap = new HashMap<>();

        aCursorMap.put("plan_id", aEditCursor.getCursorPlanId());
        aCursorMap.put("progress_time", aEditCursor.getCursorTime());
        aCursorMap.put("progress", aEditCursor.getCursorPlanPackageOrder());
        aCursorMap.put("action_order", aEditCursor.getCursorPlanPackageActionOrder());

        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("plan_progress", aCursorMap);
        JSONObject params = new JSONObject(paramsMap);

        return params;
    }
}
