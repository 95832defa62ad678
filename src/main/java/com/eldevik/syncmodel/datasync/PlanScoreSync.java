/*
 * Builds an unsent CookieRequest that uploads the user's plan scores, chosen against a locally
 * stored update time, along with the user's mail address. The caller must queue the request. The
 * preference localPlanScoreUpdatetime is read when the request is built and is overwritten only in
 * the success listener. A failed or rejected upload therefore leaves it unchanged, and the same
 * scores are chosen again next time. Errors and unexpected response codes are only logged, and no
 * callback reports the outcome.
 */
package com.eldevik.syncmodel.datasync;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.eldevik.strength.WecoachLog;
import com.eldevik.syncmodel.CookieRequest;
import com.eldevik.wecoachData.PlanScore;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PlanScoreSync {
    private static final String TAG = PlanScoreSync.class.getName();
    private static final String URL = "http://sync.example:8888/new_syn/plan_score/";

    public static CookieRequest getPlanScoreSync(final Context context) {
        final SharedPreferences pref = context.getSharedPreferences("WeCoachPref", Context.MODE_PRIVATE);
        String presentMail = pref.getString("presentMail", "user@mail.example");
        // Defaults to 0 when the key has never been written, and is handed as-is to
        // PlanScore.selectNewer as the cut-off.
        int localPlanScoreUpdatetime = pref.getInt("localPlanScoreUpdatetime", 0);
        final List<PlanScore> aPlanScoreList = PlanScore.selectNewer(localPlanScoreUpdatetime);
        JSONObject params = getPlanScoreParams(aPlanScoreList, presentMail);
        CookieRequest result = new CookieRequest(URL, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        WecoachLog.i(TAG, "onResponse: " + response.toString());
                        try {
                            // Only this one code string moves the stored time. A missing "code"
                            // field throws JSONException, which is caught and printed below.
                            if (response.getString("code").equals("1290")) {
                                SharedPreferences pref = context.getSharedPreferences("WeCoachPref", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = pref.edit();
                                // The new stored time comes from the device clock in whole
                                // seconds, narrowed to int to match the getInt read at build time.
                                // For example, 1,700,000,000,123 ms becomes 1,700,000,000.
                                int sync_time = (int) (new Date().getTime() / 1000);
                                editor.putInt("localPlanScoreUpdatetime", sync_time);
                                editor.commit();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                WecoachLog.i(TAG, "error: " + error.toString());
            }
        });
        return result;
    }

    /**
     * init the Json request parameters
     */
    private static JSONObject getPlanScoreParams(List<PlanScore> aPlanScoreList, String presentMail) {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("mail", presentMail);
        ArrayList<Map<String, String>> aPlanScoreMapList = new ArrayList<>();
        for (PlanScore aPlanScore : aPlanScoreList) {
            Map<String, String> aPlanScoreMap = new HashMap<>();
            // Numbers are sent as decimal strings, so every value in each score map is a String,
            // not a JSON number.
            aPlanScoreMap.put("planScoreId", String.format("%d", aPlanScore.getPlanScoreId()));
            aPlanScoreMap.put("planScoreNum", String.format("%d", aPlanScore.getPlanScoreNum()));
            aPlanScoreMap.put("planId", String.format("%d", aPlanScore.getPlanId()));
            aPlanScoreMap.put("planPackageOrder", String.format("%d", aPlanScore.getPlanPackageOrder()));
            aPlanScoreMap.put("planName", aPlanScore.getPlanName());
            aPlanScoreMap.put("planScoreUpdatetime",
                    String.format("%d", aPlanScore.getPlanScoreUpdatetime()));
            aPlanScoreMapList.add(aPlanScoreMap);
        }
        paramsMap.put("planScore", aPlanScoreMapList);
        // Produces {"mail": ..., "planScore": [{...}, ...]}. An empty score list still sends an
        // empty array.
        JSONObject params = new JSONObject(paramsMap);
        return params;
    }
}
