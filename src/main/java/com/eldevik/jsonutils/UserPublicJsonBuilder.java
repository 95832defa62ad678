/*
 * Writes the list of public package summaries to a JSON file named after the account stored in the
 * "UserinfoPref" preferences. Each summary becomes an object with group_id, group_name, is_del,
 * duration and heat inside a "summarys" array, so an empty list yields an empty array. The file is
 * created if absent and overwritten on every call.
 */
package com.eldevik.jsonutils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.eldevik.strength.WecoachLog;
import com.eldevik.syncmodel.MyApp;
import com.eldevik.wecoachData.UserPublicPackageSummary;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserPublicJsonBuilder {


    /**
     * Builds the same strengthFiles path as OssUtil's STRENGTH_OSS_DIR, plus a trailing slash. The
     * directory used below therefore equals STRENGTH_OSS_USERPUBLICPACKAGE_DIR, so the two paths
     * must be changed together.
     */
    private final static String STRENGTH_PATH="/data"+ Environment.getDataDirectory().getAbsolutePath()+"/com.eldevik.strength/strengthFiles/";
    private static final String TAG = UserPublicJsonBuilder.class.getName();

    public static void creatUserPublicPackageSummaryJson(List<UserPublicPackageSummary> aUserPublicPackageSummaryList){
        JSONArray array = new JSONArray();
        JSONObject object = new JSONObject();
        try {

            int size = aUserPublicPackageSummaryList.size();
            for (int i = 0; i < size; i++) {
                UserPublicPackageSummary aUserPublicPackageSummary=aUserPublicPackageSummaryList.get(i);

                int summaryId=aUserPublicPackageSummary.getSummaryId();
                String summaryName=aUserPublicPackageSummary.getSummaryName();
                int summaryIsdelete=aUserPublicPackageSummary.getSummaryIsdelete();
                JSONObject stoneObject = new JSONObject();
                stoneObject.put("group_id", summaryId);
                stoneObject.put("group_name", summaryName);
                stoneObject.put("is_del", summaryIsdelete);
                stoneObject.put("duration", aUserPublicPackageSummary.getSummaryDuration());
                stoneObject.put("heat", aUserPublicPackageSummary.getSummaryHeat());
                array.put(stoneObject);
            }
            // The array is attached only after the loop, so a failed put inside the loop means
            // "{}" is written.
            object.put("summarys", array);
            WecoachLog.e(TAG,object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        File f = new File(STRENGTH_PATH+"UserPublicPlanPackage");
        if (!f.exists()) {
            f.mkdirs();
        }

        SharedPreferences sharedPreferences = MyApp.get().getSharedPreferences("UserinfoPref", Context.MODE_PRIVATE);
        String account = sharedPreferences.getString("account","");
        // Using the account as the file name gives each account its own summary file.
        File file = new File(STRENGTH_PATH+"UserPublicPlanPackage"+"/"+account);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        PrintStream printStream = null;
        try {
            printStream = new PrintStream(new FileOutputStream(file));

            printStream.print(object.toString());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (printStream != null) {
                printStream.close();
            }
        }

    }


}
