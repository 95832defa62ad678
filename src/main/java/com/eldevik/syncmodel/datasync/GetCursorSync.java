/*
 * Pulls the user's plan progress from the server and stores it locally, replacing the local plan
 * when the server names a different one. getGetCursorSync sends the last cursor sync time kept in
 * SyncPref and returns a CookieRequest for the caller to queue. On errno 0 it saves the new sync
 * time, writes the progress fields into CursorPref through EditCursor, and reconciles the plan.
 * Results are reported as an integer status through onGetCursorSyncFinished.
 */
package com.eldevik.syncmodel.datasync;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.eldevik.jsonutils.InsertPlan;
import com.eldevik.syncmodel.CookieRequest;
import com.eldevik.wecoachData.EditCursor;
import com.eldevik.wecoachData.Plan;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetCursorSync {
    private final static String URL = "http://sync.example:8888/strength/get_plan_progress/";
    GetCursorSyncInterface mGetCursorSyncInterface;

    //callback
    public GetCursorSync(GetCursorSyncInterface callback) {
        // Must be non-null, because each listener path calls it without a check.
        mGetCursorSyncInterface = callback;
    }

    public CookieRequest getGetCursorSync(final Context context) {
        final SharedPreferences syncPreferences = context.getSharedPreferences(
                "SyncPref",
                Context.MODE_PRIVATE);

        final SharedPreferences cursorPreferences = context.getSharedPreferences(
                "CursorPref",
                Context.MODE_PRIVATE);

        // This is 0 when no cursor sync has completed yet.
        int cursorSyncTime = syncPreferences.getInt("cursorSyncTime", 0);

        JSONObject params = getGetCursorSyncParams(cursorSyncTime);

        CookieRequest aCookieRequest = new CookieRequest(URL, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            String errno = response.getString("errno");
                            if (errno.equals("0")) {
                                int syn_time = response.getInt("syn_time");
                                SharedPreferences.Editor aEditor = syncPreferences.edit();
                                aEditor.putInt("cursorSyncTime", syn_time);
                                aEditor.commit();
                                // A success without plan_progress only advances the stored sync
                                // time and reports 0.
                                if (response.has("plan_progress")) {
                                    EditCursor aEditCursor = new EditCursor(cursorPreferences);
                                    JSONObject aCursorJson = response.getJSONObject("plan_progress");
                                    int cursorPlanId = aCursorJson.getInt("plan_id");
                                    int cursorTime = aCursorJson.getInt("progress_time");
                                    // The server's progress field becomes the package order, and
                                    // action_order becomes the action order within that package. A
                                    // missing key throws and reports 4, after the sync time has
                                    // already been committed.
                                    int cursorPlanPackageOrder = aCursorJson.getInt("progress");
                                    int cursorPlanPackageActionOrder = aCursorJson.getInt("action_order");

                                    aEditCursor.setCursorPlanId(cursorPlanId);
                                    aEditCursor.setCursorTime(cursorTime);
                                    aEditCursor.setCursorPlanPackageOrder(cursorPlanPackageOrder);
                                    aEditCursor.setCursorPlanPackageActionOrder(cursorPlanPackageActionOrder);
                                    aEditCursor.store(cursorPreferences);

                                    // Reconciling the plan works like this. With no local plan,
                                    // the new id is inserted. With a different id, for example
                                    // local 3 and server 5, plan 3 is removed through
                                    // DeleteAsForeignKey before 5 is stored. The same id leaves
                                    // the plan untouched.
                                    Plan aPlan = Plan.selectPlan();
                                    int newPlanId = aEditCursor.getCursorPlanId();
                                    if (aPlan == null) {
                                        InsertPlan aInsertPlan = new InsertPlan(newPlanId);
                                        aInsertPlan.store();
                                    } else {
                                        if (newPlanId != aPlan.getPlanId()) {
                                            aPlan.DeleteAsForeignKey();
                                            InsertPlan aInsertPlan = new InsertPlan(newPlanId);
                                            aInsertPlan.store();

                                        }
                                    }
                                }
                                // Status codes: 0 is success and 1 or 2 pass errno through. 5 is
                                // any other errno, such as 7. 4 is a JSON parse failure, and 3 is
                                // a network error.
                                mGetCursorSyncInterface.onGetCursorSyncFinished(0);

                            } else if (errno.equals("1")) {
                                mGetCursorSyncInterface.onGetCursorSyncFinished(1);
                            } else if (errno.equals("2")) {
                                mGetCursorSyncInterface.onGetCursorSyncFinished(2);
                            } else {
                                mGetCursorSyncInterface.onGetCursorSyncFinished(5);
                            }
                        } catch (JSONException e) {
                            mGetCursorSyncInterface.onGetCursorSyncFinished(4);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mGetCursorSyncInterface.onGetCursorSyncFinished(3);
            }
        });
        return aCookieRequest;
    }

    /**
     * The request body holds only syn_time.
     */
    private JSONObject getGetCursorSyncParams(int cursorSyncTime) {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("syn_time", cursorSyncTime);
        JSONObject params = new JSONObject(paramsMap);
        return params;
    }

    /**
     * status is one of 0 to 5, as assigned in the listeners of getGetCursorSync.
     */
    public interface GetCursorSyncInterface {
        void onGetCursorSyncFinished(int status);
    }

}
