/*
 * Runs a two-way sync of workout record packages. The request carries the last server sync time
 * and every local package whose upload flag is 0. On errno "0" the listener saves the server's
 * syn_time and writes the records the server returns into the local store as uploaded. It then
 * flags the packages that were sent as uploaded. Every outcome ends in one callback call with a
 * code: 0 for success, 1 or 2 as returned by the server, 3 for a request error, 4 for a JSON
 * error, and 5 for any other errno.
 */
package com.eldevik.syncmodel.datasync;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.eldevik.syncmodel.CookieRequest;
import com.eldevik.wecoachData.RecordPackage;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecordPackageSync {

    public interface RecordPackageSyncInterface {
        // errno = 0: 上传成功
        // errno = 1, 2: 服务器返回的错误码
        // errno = 3: 请求错误
        // errno = 4: 返回的JSON解析错误
        // errno = 5: 其他错误
        void onRecordPackageSyncFinished(int errno);
    }

    private static final String TAG = RecordPackageSync.class.getName();

    private static final String URL = "http://sync.example:8888/strength/record/";
    RecordPackageSyncInterface mRecordPackageSyncInterface;

    public RecordPackageSync(RecordPackageSyncInterface mCallback) {
        this.mRecordPackageSyncInterface = mCallback;
    }

    /**
     * These keys name the same fields both in the records sent and in the records the server
     * returns.
     */
    private final String Key_RecordName = "record_name";
    private final String Key_RecordType = "record_type";
    private final String Key_Percentage = "percentage";
    private final String Key_Duration = "duration";
    private final String Key_Time = "time";
    private final String Key_Heat = "heat";

    public CookieRequest getRecordPackageSync(Context context) {
        // 获取本地记录包最近同步时间
        final SharedPreferences syncPreferences = context.getSharedPreferences("SyncPref", Context.MODE_PRIVATE);

        // Defaults to 0 when no sync has completed yet; the server's reply replaces it on success.
        int RecordPackageSyncTime = syncPreferences.getInt("RecordPackageSyncTime", 0);
        // This list is captured here and reused in the listener. Packages saved after this point
        // are not flagged and go out with the next sync.
        final List<RecordPackage> notUploadRecordPackageList = RecordPackage.selectByIsupload(0);
        JSONObject params = getRecordPackageSyncParams(notUploadRecordPackageList, RecordPackageSyncTime);
        CookieRequest result = new CookieRequest(URL, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    // org.json coerces a numeric errno to its text, so both 0 and "0" match below.
                    String errno = response.getString("errno");
                    if (errno.equals("0")) { // success upload
                        // The new time is committed before the records are parsed. A malformed
                        // record later in the loop reports 4 but leaves this time saved.
                        int syn_time = response.getInt("syn_time");
                        SharedPreferences.Editor editor = syncPreferences.edit();
                        editor.putInt("RecordPackageSyncTime", syn_time);
                        editor.commit();

                        // insert json data into record package database
                        List<RecordPackage> recordPackageList = new ArrayList<RecordPackage>();
                        JSONArray recordArray = response.getJSONArray("records");
                        for (int i = 0; i < recordArray.length(); i++) {
                            JSONObject aRecordObject = recordArray.getJSONObject(i);
                            RecordPackage aRecordPackage = new RecordPackage();
                            // The id comes from the same "time" field as the record time, and
                            // getDate reads the id as seconds.
                            aRecordPackage.setRecordPackageId(aRecordObject.getInt(Key_Time));
                            aRecordPackage.setRecordPackageName(aRecordObject.getString(Key_RecordName));
                            aRecordPackage.setRecordPackageType(aRecordObject.getInt(Key_RecordType));
                            aRecordPackage.setRecordPackageAchieveration(aRecordObject.getInt(Key_Percentage));
                            aRecordPackage.setRecordPackageDuration(aRecordObject.getInt(Key_Duration));
                            aRecordPackage.setRecordPackageTime(aRecordObject.getInt(Key_Time));
                            aRecordPackage.setRecordPackageHeat(aRecordObject.getInt(Key_Heat));
                            // Server records get both flags set to 1, so selectByIsupload(0) will
                            // not pick them for upload.
                            aRecordPackage.setRecordPackageIsupload(1);
                            aRecordPackage.setRecordPackageIsossupload(1);
                            aRecordPackage.setRecordPackageDate(getDate(aRecordPackage));
                            recordPackageList.add(aRecordPackage);
                        }
                        // This runs only after the whole array has parsed, so one bad record means
                        // none of this batch is written.
                        RecordPackage.insertOrUpdateList(recordPackageList);

                        // update local not upload record packages
                        for (int i = 0; i < notUploadRecordPackageList.size(); i++) {
                            // Flags exactly the packages sent in this request, in memory first,
                            // then persists them in one updateList call.
                            notUploadRecordPackageList.get(i).setRecordPackageIsupload(1);
                        }
                        RecordPackage.updateList(notUploadRecordPackageList);

                        mRecordPackageSyncInterface.onRecordPackageSyncFinished(0);
                    } else if (errno.equals("1")) {
                        mRecordPackageSyncInterface.onRecordPackageSyncFinished(1);
                    } else if (errno.equals("2")) {
                        mRecordPackageSyncInterface.onRecordPackageSyncFinished(2);
                    } else {
                        mRecordPackageSyncInterface.onRecordPackageSyncFinished(5);
                    }
                } catch (JSONException e) {
                    // Covers a missing errno as well as any missing or mistyped field on the
                    // success path.
                    mRecordPackageSyncInterface.onRecordPackageSyncFinished(4);
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mRecordPackageSyncInterface.onRecordPackageSyncFinished(3);
            }
        });
        return result;
    }

    /**
     * Turns the id, read as epoch seconds, into an unpadded year/month/day string in the default
     * time zone. For example, month 3 and day 7 give ".../3/7".
     */
    protected String getDate(RecordPackage aRecordPackage) {
        // be care, millisecond for time is required
        long time = aRecordPackage.getRecordPackageId() * 1000l;
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        int year = cal.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so the +1 gives 1 to 12.
        int month = 1 + cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);
        return year + "/" + month + "/" + day;
    }

    /**
     * init the Json request parameters
     */
    private JSONObject getRecordPackageSyncParams(List<RecordPackage> aRecordPackageList, int syn_time) {
        // Builds {"syn_time": n, "records": [{record_name, record_type, percentage, duration,
        // time, heat}, ...]}, and an empty list sends an empty array. If a put fails, the
        // exception is printed and the partly filled object is still returned.
        JSONObject params = new JSONObject();
        try {
            params.put("syn_time", syn_time);
            JSONArray recordArray = new JSONArray();
            for (int i = 0; i < aRecordPackageList.size(); i++) {
                JSONObject recordObject = new JSONObject();
                recordObject.put(Key_RecordName, aRecordPackageList.get(i).getRecordPackageName());
                recordObject.put(Key_RecordType, aRecordPackageList.get(i).getRecordPackageType());
                recordObject.put(Key_Percentage, aRecordPackageList.get(i).getRecordPackageAchieveration());
                recordObject.put(Key_Duration, aRecordPackageList.get(i).getRecordPackageDuration());
                recordObject.put(Key_Time, aRecordPackageList.get(i).getRecordPackageTime());
                recordObject.put(Key_Heat, aRecordPackageList.get(i).getRecordPackageHeat());
                recordArray.put(recordObject);
            }
            params.put("records", recordArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }
}
