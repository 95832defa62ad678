/*
 * Uploads the locally stored fitness test summaries still marked not uploaded, and merges the
 * reports the server sends back into the local table. getRequest reads the last sync time from
 * SyncPref and the rows with is_upload 0, packs both into the request body, and returns a
 * CookieRequest for the caller to queue. On errno 0 it saves the new sync time, writes the
 * returned reports as uploaded, and flags the rows that were sent as uploaded. The dialog callback
 * is dismissed on each reply or error.
 */
package com.eldevik.syncmodel.datasync;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.eldevik.syncmodel.CookieRequest;
import com.eldevik.wecoachData.FitnessTestSummary;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FitnessTestSync {

    /**
     * Gets dismissDialog on every reply or error, but showWarnInfo only on a JSON or network
     * failure.
     */
    FitnessTestSyncInterface mCallback;

    private final static String URL_FITNESS_TEST = "http://sync.example:8888/strength/pft_report/";
    private final static String KEY_ERRNO = "errno";
    private final static String KEY_SYN_TIME = "syn_time";
    private final static String KEY_PFT_REPORT = "pft_reports";
    private final static String KEY_TIMESTAMP = "timestamp";
    private final static String KEY_IMAGE_ID = "image_id";
    private final static String KEY_SPORT_INTENSITY = "sport_intensity";
    private final static String KEY_GRADE = "grade";

    public FitnessTestSync(FitnessTestSyncInterface callback){
        mCallback = callback;
    }

    public CookieRequest getRequest(Context context) {
        final SharedPreferences syncPreferences = context.getSharedPreferences(
                "SyncPref",
                Context.MODE_PRIVATE);

        // This is 0 when no sync has completed yet, and that value is sent as syn_time.
        int fitnessTestSyncTime = syncPreferences.getInt("fitnessTestSyncTime", 0);
        // This list is captured once, here. The success listener flags exactly these rows, so rows
        // saved after this point stay at 0 until the next sync.
        final List<FitnessTestSummary> unUploadSummaryList = FitnessTestSummary.selectByIsUpload(0);

        JSONObject params = getFitnessTestSyncParams(unUploadSummaryList, fitnessTestSyncTime);

        CookieRequest aCookieRequest = new CookieRequest(URL_FITNESS_TEST, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String errno = response.getString(KEY_ERRNO);
                            // Any other errno only dismisses the dialog: no message is shown and
                            // nothing is stored.
                            if (errno.equals("0")) {
                                int syn_time = response.getInt(KEY_SYN_TIME);
                                SharedPreferences.Editor aEditor = syncPreferences.edit();
                                // The time is committed before pft_reports is read. If that array
                                // is missing, the new time stays stored, the merge and flag reset
                                // are skipped, and the sync-failed warning shows.
                                aEditor.putInt("fitnessTestSyncTime", syn_time);
                                aEditor.commit();

                                JSONArray returnReportArray = response.getJSONArray(KEY_PFT_REPORT);
                                analyseReturnReportArray(returnReportArray);

                                resetIsUpload(unUploadSummaryList);
                            }
                            mCallback.dismissDialog();
                        } catch (JSONException e) {
                            mCallback.showWarnInfo("同步失败");
                            mCallback.dismissDialog();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String warnInfo ="连接失败,请检查网络";
                mCallback.showWarnInfo(warnInfo);
                mCallback.dismissDialog();
            }
        });
        return aCookieRequest;
    }

    /**
     * The body holds syn_time plus a pft_reports array with timestamp, image_id, sport_intensity
     * and grade for each row; an empty list sends an empty array. A JSONException is printed, and
     * whatever was built up to that point is returned.
     */
    private JSONObject getFitnessTestSyncParams(List<FitnessTestSummary> aFitnessTestSummaryList, int syn_time) {
        JSONObject params = new JSONObject();
        try {
            params.put(KEY_SYN_TIME, syn_time);

            JSONArray reportsArray = new JSONArray();
            for (FitnessTestSummary aFitnessTestSummary : aFitnessTestSummaryList) {
                JSONObject recordObject = new JSONObject();
                recordObject.put(KEY_TIMESTAMP, aFitnessTestSummary.getTimestamp());
                recordObject.put(KEY_IMAGE_ID, aFitnessTestSummary.getImage_id());
                recordObject.put(KEY_SPORT_INTENSITY, aFitnessTestSummary.getSport_intensity());
                recordObject.put(KEY_GRADE, aFitnessTestSummary.getGrade());

                reportsArray.put(recordObject);
            }
            params.put(KEY_PFT_REPORT, reportsArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return params;
    }

    /**
     * Rows from the server are marked with both is_upload and is_oss_upload set to 1. A bad
     * element stops the loop, but the rows parsed before it are still saved. An empty array writes
     * nothing.
     */
    private void analyseReturnReportArray(JSONArray returnArray) {
        List<FitnessTestSummary> aFitnessTestSummaryList = new ArrayList<>();

        try {
            for (int i = 0; i < returnArray.length(); i++) {
                JSONObject returnJSONObject = returnArray.getJSONObject(i);
                FitnessTestSummary aFitnessTestSummary = new FitnessTestSummary();
                aFitnessTestSummary.setTimestamp(returnJSONObject.getInt(KEY_TIMESTAMP));
                aFitnessTestSummary.setImage_id(returnJSONObject.getString(KEY_IMAGE_ID));
                aFitnessTestSummary.setSport_intensity(returnJSONObject.getInt(KEY_SPORT_INTENSITY));
                aFitnessTestSummary.setGrade(returnJSONObject.getInt(KEY_GRADE));
                aFitnessTestSummary.setIs_upload(1);
                aFitnessTestSummary.setIs_oss_upload(1);

                aFitnessTestSummaryList.add(aFitnessTestSummary);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (aFitnessTestSummaryList.size() != 0) {
            FitnessTestSummary.insertOrUpdateList(aFitnessTestSummaryList);
        }
    }

    /**
     * Sets is_upload to 1 on the same objects that were sent and writes them back through
     * insertOrUpdateList. An empty list skips the write.
     */
    private void resetIsUpload(List<FitnessTestSummary> aFitnessTestSummaryList) {
        for (FitnessTestSummary aFitnessTestSummary : aFitnessTestSummaryList) {
            aFitnessTestSummary.setIs_upload(1);
        }
        if (aFitnessTestSummaryList.size() != 0) {
            FitnessTestSummary.insertOrUpdateList(aFitnessTestSummaryList);
        }
    }

    public interface FitnessTestSyncInterface {
        void dismissDialog();

        void showWarnInfo(String info);
    }
}
