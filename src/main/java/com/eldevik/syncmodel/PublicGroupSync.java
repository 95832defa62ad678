/*
 * Builds a Volley request that fetches public group summaries newer than a version cursor stored
 * locally. Summaries that are new or have a newer version go into the database. The cursor and the
 * set of changed group IDs are kept in the "SyncPref" preferences. The request sends the cursor,
 * and a successful response with groups advances it. The caller must add the returned request to a
 * queue; nothing is sent here. The result comes back through one callback: 0 success, 1 for errno
 * 1 or 2, 3 network error, 4 malformed JSON, 5 any other errno.
 */
package com.eldevik.syncmodel;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.eldevik.wecoachData.PublicPackageSummary;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PublicGroupSync {
    private static final String URL = "http://api.example:8888/strength/public_group/";

    private static final String TAG = PublicGroupSync.class.getName();
    PublicGroupSyncInterface mPublicGroupSyncInterface;

    public PublicGroupSync(PublicGroupSyncInterface mCallback) {

        mPublicGroupSyncInterface = mCallback;
    }

    public interface PublicGroupSyncInterface {
        public void OnPublicGroupSyncFinished(int state);
    }

    public CookieRequest getPublicGroupSync(Context context) {

        final SharedPreferences syncPreferences = context.getSharedPreferences("SyncPref", Context.MODE_PRIVATE);
        // Defaults to 0 before the first successful sync.
        int publicPackageVersion = syncPreferences.getInt("publicPackageVersion2", 0);
        JSONObject params = getPublicGroupSyncParams(publicPackageVersion);
        CookieRequest result = new CookieRequest(URL, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // A missing errno defaults to 1, so such a response is reported as
                            // status 1 rather than success.
                            final int errno = response.optInt(ModelConsts.RESPONSE_ERROR_NUMBER, 1);
                            if (0 == errno) {
                                // A response without "public_groups" still reports success, but
                                // the cursor and ID set are left as they were.
                                if (response.has("public_groups")) {
                                    // IDs recorded by earlier syncs stay in the set; this method
                                    // only adds to it.
                                    Set<String> newPublicPackageIdList = syncPreferences.getStringSet("newPublicPackageIdList2",
                                            new HashSet<String>());
                                    int newVersion = syncPreferences.getInt("publicPackageVersion2", 0);
                                    JSONArray aPublicGroupJsonArray = response.getJSONArray("public_groups");

                                    for (int i = 0; i < aPublicGroupJsonArray.length(); i++) {
                                        JSONObject aPublicGroupJsonObject = (JSONObject) aPublicGroupJsonArray.get(i);
                                        // Overwritten for every element, so the cursor saved
                                        // afterwards is the version of the last element in the
                                        // array. An element without the field gives 0, and an
                                        // empty array keeps the stored value.
                                        newVersion = aPublicGroupJsonObject.optInt("version");
                                        int summaryId = aPublicGroupJsonObject.optInt("group_id");
                                        int summaryVersion = aPublicGroupJsonObject.optInt("group_version");
                                        String summaryName = aPublicGroupJsonObject.optString("group_name");
                                        int summaryDuration = aPublicGroupJsonObject.optInt("duration");
                                        int summaryHeat = aPublicGroupJsonObject.optInt("heat");
                                        PublicPackageSummary newpublicPackage = new PublicPackageSummary();
                                        newpublicPackage.setSummaryId(summaryId);
                                        newpublicPackage.setSummaryVersion(summaryVersion);
                                        newpublicPackage.setSummaryName(summaryName);
                                        newpublicPackage.setSummaryDuration(summaryDuration);
                                        newpublicPackage.setSummaryHeat(summaryHeat);

                                        // Matches by group_id. An existing row is rewritten only
                                        // when the received group_version is strictly greater:
                                        // stored 3 with received 4 updates, but received 3 does
                                        // nothing.
                                        PublicPackageSummary aPublicPackage = PublicPackageSummary.selectPublicPackageById(summaryId);
                                        if (null == aPublicPackage) {
                                            //如果提取不到(说明是新的课程包)，则录入数据库，并记录保存课程包ID进如变量newPublicPackageIdList
                                            newpublicPackage.insert();
                                            // Stored as a String because a preferences string set
                                            // holds only strings.
                                            newPublicPackageIdList.add("" + summaryId);
                                        } else if (aPublicPackage.getSummaryVersion() < newpublicPackage.getSummaryVersion()) {
                                            //重新更新数据
                                            newpublicPackage.update();
                                            newPublicPackageIdList.add("" + summaryId);
                                        }
                                    }

                                    //将最新的版本号和组ID写入
                                    SharedPreferences.Editor editor = syncPreferences.edit();
                                    editor.putStringSet("newPublicPackageIdList2", newPublicPackageIdList);
                                    editor.putInt("publicPackageVersion2", newVersion);
                                    // apply() writes asynchronously, and the success callback
                                    // below runs right after without waiting for it.
                                    editor.apply();
                                }
                                mPublicGroupSyncInterface.OnPublicGroupSyncFinished(0);
                            } else {
                                if (1 == errno || 2 == errno) {
                                    mPublicGroupSyncInterface.OnPublicGroupSyncFinished(1);
                                } else {
                                    mPublicGroupSyncInterface.OnPublicGroupSyncFinished(5);
                                }
                            }
                        } catch (JSONException e) {
                            // A failure partway through the loop keeps the rows already inserted
                            // or updated but does not save the cursor or the ID set.
                            mPublicGroupSyncInterface.OnPublicGroupSyncFinished(4);
                        }

                    }

                }

                , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mPublicGroupSyncInterface.OnPublicGroupSyncFinished(3);
            }
        }
        );
        return result;
    }


    private JSONObject getPublicGroupSyncParams(int cursorSyncTime) {
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        // Sent under "version"; the value passed in is the stored package version.
        paramsMap.put("version", cursorSyncTime);
        JSONObject params = new JSONObject(paramsMap);
        return params;
    }
}
