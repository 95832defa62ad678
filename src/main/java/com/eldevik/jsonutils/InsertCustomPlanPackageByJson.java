/*
 * Loads a user-custom package JSON file by id and turns its PlanPackage object into a PlanPackage
 * entity, held in currentPlanPackage until store saves it. The constructor performs both the read
 * and the parse. A missing file yields an empty string, which the JSONObject constructor rejects,
 * so missing or malformed input leaves currentPlanPackage null and store then does nothing.
 */
package com.eldevik.jsonutils;

import com.eldevik.strength.WecoachLog;
import com.eldevik.wecoachData.PlanPackage;
import com.eldevik.wecoachDataInit.SqliteBuilder;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class InsertCustomPlanPackageByJson {
    private static final String TAG = InsertPublicPlanPackage.class.getName();

    /**
     * Non-null only after a successful parse; callers may also replace it by calling
     * parsePlanPackageJson again.
     */
    public PlanPackage currentPlanPackage;

    public InsertCustomPlanPackageByJson(int newPlanPackageId) {
        // The package id is the file name, with no extension added.
        String fileNamePlan = OssUtil.STRENGTH_OSS_USERCUSTOMPLANPACKAGE_DIR + "/" +
                newPlanPackageId;
        String jsonStringPlan = getPlanPackageJsonString(fileNamePlan);
        // Ship plan 0 is passed because this package is loaded on its own rather than from a
        // plan's package list.
        parsePlanPackageJson(jsonStringPlan, 0);
    }

    public void store() {
        // Skips the save when parsing failed. The entity is written with save() here, whereas the
        // list-based builder writes with insert().
        if (null != currentPlanPackage) {
            currentPlanPackage.save();
        }
    }

    // 获取本地自定义planpackage数据

    private static String getPlanPackageJsonString(String fileName) {
        // Returns an empty string when the file is absent or an IOException occurs. Logging the
        // absence and returning normally moves the failure to the parse step.
        String res = "";
        try {
            if (new File(fileName).exists()) {
                InputStream in = new FileInputStream(new File(fileName));
                res = SqliteBuilder.getStreamString(in);
                in.close();
            } else {
                WecoachLog.e(TAG, "目标Json文件不存在！");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Expects a top-level PlanPackage object and reads every field with opt methods. Absent keys
     * therefore become 0 or an empty string instead of failing, and only a missing or malformed
     * PlanPackage object aborts the parse.
     */
    public void parsePlanPackageJson(String jsonObjPlanpackages, int shipPlan) {
        PlanPackage aPlanPackage = new PlanPackage();
        try {
            // 提取data中的PlanPackages数据
            JSONObject jsonObjPlanPackages = new JSONObject(jsonObjPlanpackages);
            JSONObject jsonObjPlanPackage = jsonObjPlanPackages.getJSONObject("PlanPackage");

            int planPackageDuration = jsonObjPlanPackage.optInt("planPackageDuration");
            String planPackageFocus = jsonObjPlanPackage.optString("planPackageFocus");
            // The id is taken from the JSON as is, unlike InsertPlan, which assigns fresh ids from
            // a counter.
            int planPackageId = jsonObjPlanPackage.optInt("planPackageId");
            String planPackageName = jsonObjPlanPackage.optString("planPackageName");
            int planPackageOrder = jsonObjPlanPackage.optInt("planPackageOrder");
            int planPackageIndex = jsonObjPlanPackage.optInt("planPackageIndex");
            String planPackagePic = jsonObjPlanPackage.optString("planPackagePic");
            String planPackageTarget = jsonObjPlanPackage.optString("planPackageTarget");
            String planPackageText = jsonObjPlanPackage.optString("planPackageText");
            int planPackageTime = jsonObjPlanPackage.optInt("planPackageTime");
            int planPackageType = jsonObjPlanPackage.optInt("planPackageType");
            int planPackageVersion = jsonObjPlanPackage.optInt("planPackageVersion");

            // Heat and the delete flag are not read from the JSON, so the entity keeps whatever
            // defaults PlanPackage gives them.
            aPlanPackage.setPlanPackageId(planPackageId);
            aPlanPackage.setPlanPackageFocus(planPackageFocus);
            aPlanPackage.setPlanPackageName(planPackageName);
            aPlanPackage.setPlanPackageDuration(planPackageDuration);
            aPlanPackage.setPlanPackageText(planPackageText);
            aPlanPackage.setPlanPackageIndex(planPackageIndex);
            aPlanPackage.setPlanPackageOrder(planPackageOrder);
            aPlanPackage.setPlanPackagePic(planPackagePic);
            aPlanPackage.setPlanPackageTime(planPackageTime);
            aPlanPackage.setPlanPackageVersion(planPackageVersion);
            aPlanPackage.setPlanPackageType(planPackageType);
            aPlanPackage.setPlanPackageTarget(planPackageTarget);
            aPlanPackage.setShipPlan(shipPlan);
            // Every package parsed here starts with its summary upload flag at 0.
            aPlanPackage.setPlanPackageSummaryIsupload(0);
            // Assigned only after all setters run, so a JSONException keeps the previous value,
            // which is null right after construction.
            currentPlanPackage = aPlanPackage;
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

    }

}
