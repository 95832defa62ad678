/*
 * Reads a public plan JSON file and builds a Plan entity from its Plan object. Each entry of the
 * nested PlanPackage array becomes a PlanPackage entity with a locally generated id, and both are
 * held until store inserts them. The constructor seeds the id counter before parsing, so packages
 * parsed by one instance get consecutive ids above both the clock and the largest stored id. Plan
 * fields are required, unlike the custom-package loader, and store needs currentPlan to have been
 * set.
 */
package com.eldevik.jsonutils;

import com.eldevik.strength.WecoachLog;
import com.eldevik.wecoachData.Plan;
import com.eldevik.wecoachData.PlanPackage;
import com.eldevik.wecoachDataInit.SqliteBuilder;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：InsertPlan。<br/>
 * <p/>
 * 使用方法：<br/>
 * 从本地Json文件解析Plan及其PlanPackage，再调用store()保存。
 */
public class InsertPlan {

    private static final String TAG = InsertPlan.class.getName();

    /**
     * 插入的Plan
     */
    public Plan currentPlan;

    /**
     * 插入的PlanPackage
     */
    public List<PlanPackage> aPlanPackageList = new ArrayList<>();

    private int currentPlanId = 0;

    /**
     * Running id counter. It is incremented before each package is built, so the first package
     * gets seed + 1.
     */
    private int currentPlanPackageId = 0;

    public InsertPlan(int PlanId) {
        // 利用当前时间作为id起始值
        currentPlanPackageId = Math.max(getNowTimeStamp(), PlanPackage.getMaxId());
        // Plan files carry a .json extension, unlike custom package files.
        String fileNamePlan = OssUtil.STRENGTH_OSS_PLAN_DIR + "/" + PlanId + ".json";
        WecoachLog.e(TAG, fileNamePlan);
        String jsonStringPlan = getPlanJsonString(fileNamePlan);
        parsePlanJson(jsonStringPlan);
    }

    /**
     * 保存Plan到本地数据库.
     */
    public void store() {
        // Needs a successful plan parse; a null currentPlan throws NullPointerException here
        // before any package is inserted.
        currentPlan.insert();
        PlanPackage.insertList(aPlanPackageList);
    }

    // 获取本地公共Plan数据

    private static String getPlanJsonString(String fileName) {
        // Returns an empty string when the file is absent or an IOException occurs. The later
        // JSONObject constructor then throws, and that exception is caught in parsePlanJson.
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
     * 解析Plan JSON格式数据
     *
     * @param jsonString 获取到的Json数据
     */
    public void parsePlanJson(String jsonString) {
        // The package array starts empty and planId starts at 0, so a parse that fails before
        // these are read still lets the package step run, adding nothing.
        Plan aPlan = new Plan();
        JSONArray jsonObjPlanpackages = new JSONArray();
        int planId = 0;
        try {
            // 提取data中的Plans数据
            JSONObject jsonObjPlans = new JSONObject(jsonString);
            JSONObject jsonObjPlan = jsonObjPlans.getJSONObject("Plan");

            // Every field is read with get methods, so a missing key throws JSONException and
            // leaves currentPlan unset.
            String planFocus = jsonObjPlan.getString("planFocus");
            // Numeric fields are parsed from strings. A non-numeric value throws
            // NumberFormatException, which the JSONException handler below does not catch, so it
            // propagates out of the constructor.
            planId = Integer.parseInt(jsonObjPlan.getString("planId"));
            currentPlanId = planId;
            int planIsdel = Integer.parseInt(jsonObjPlan.getString("planIsDelete"));
            String planName = jsonObjPlan.getString("planName");
            String planPic = jsonObjPlan.getString("planPic");
            String planTarget = jsonObjPlan.getString("planTarget");
            String planText = jsonObjPlan.getString("planText");
            int planType = Integer.parseInt(jsonObjPlan.getString("planType"));
            int planUpdatetime = Integer.parseInt(jsonObjPlan.getString("planUpdateTime"));
            int planVersion = Integer.parseInt(jsonObjPlan.getString("planVersion"));
            jsonObjPlanpackages = jsonObjPlan.getJSONArray("PlanPackage");


            aPlan.setPlanName(planName);
            aPlan.setPlanPic(planPic);
            aPlan.setPlanText(planText);
            aPlan.setPlanId(planId);
            aPlan.setPlanIsdel(planIsdel);
            aPlan.setPlanType(planType);
            aPlan.setPlanTarget(planTarget);
            aPlan.setPlanVersion(planVersion);
            aPlan.setPlanFocus(planFocus);
            aPlan.setPlanUpdatetime(planUpdatetime);

            // Assigned only after every field has been read and parsed.
            currentPlan = aPlan;

        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        // Called outside the try, so packages are parsed even when the plan object failed after
        // its id and array were read. planId becomes each package's ship plan, or 0 if the id was
        // never read.
        parsePlanPackageJson(jsonObjPlanpackages, planId);
    }

    /**
     * Ignores ids in the JSON and gives each package the next counter value. planPackageTime is
     * always 0. A JSONException ends the loop, keeping packages already added to aPlanPackageList,
     * and each call appends to that list rather than replacing it.
     */
    public void parsePlanPackageJson(JSONArray jsonObjPlanpackages, int shipPlan) {
        // Collect each package's action array and id at the same index as the package added in
        // this call.
        List<JSONArray> JSONArrayList = new ArrayList<>();
        List<Integer> planPackageIdList = new ArrayList<>();


        try {
            // 提取PlanPackages数据
            for (int i = 0; i < jsonObjPlanpackages.length(); i++) {

                JSONObject jsonObj = jsonObjPlanpackages.getJSONObject(i);
                PlanPackage aPlanPackage = new PlanPackage();

                int planPackageDuration = Integer.parseInt(jsonObj.getString("planPackageDuration"));
                int planPackageHeat = Integer.parseInt(jsonObj.getString("planPackageHeat"));
                String planPackageFocus = jsonObj.getString("planPackageFocus");
                // Incremented before use: with a seed of 1200, three packages get 1201, 1202 and
                // 1203.
                currentPlanPackageId++;
                int planPackageId = currentPlanPackageId;

                String planPackageName = jsonObj.getString("planPackageName");
                int planPackageOrder = Integer.parseInt(jsonObj.getString("planPackageOrder"));
                int planPackageIndex = Integer.parseInt(jsonObj.getString("planPackageIndex"));
                String planPackagePic = jsonObj.getString("planPackagePic");
                String planPackageTarget = jsonObj.getString("planPackageTarget");
                String planPackageText = jsonObj.getString("planPackageText");
                int planPackageTime = 0;
                int planPackageType = Integer.parseInt(jsonObj.getString("planPackageType"));
                int planPackageVersion = Integer.parseInt(jsonObj.getString("planPackageVersion"));

                // A missing PlanPackageAction array throws and ends the loop, so every package
                // entry must carry one.
                JSONArray jsonObjPlanPackageActions = jsonObj.getJSONArray("PlanPackageAction");
                JSONArrayList.add(jsonObjPlanPackageActions);

                planPackageIdList.add(planPackageId);

                aPlanPackage.setPlanPackageId(planPackageId);
                aPlanPackage.setPlanPackageFocus(planPackageFocus);
                aPlanPackage.setPlanPackageName(planPackageName);
                aPlanPackage.setPlanPackageDuration(planPackageDuration);
                aPlanPackage.setPlanPackageHeat(planPackageHeat);
                aPlanPackage.setPlanPackageText(planPackageText);
                aPlanPackage.setPlanPackageIndex(planPackageIndex);
                aPlanPackage.setPlanPackageOrder(planPackageOrder);
                aPlanPackage.setPlanPackagePic(planPackagePic);
                aPlanPackage.setPlanPackageTime(planPackageTime);
                aPlanPackage.setPlanPackageVersion(planPackageVersion);
                aPlanPackage.setPlanPackageType(planPackageType);
                aPlanPackage.setPlanPackageTarget(planPackageTarget);
                aPlanPackage.setShipPlan(shipPlan);
                aPlanPackage.setPlanPackageSummaryIsupload(0);
                aPlanPackage.setShipPlan(shipPlan);
                aPlanPackageList.add(aPlanPackage);

            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 功能：获取当前时间戳.
     *
     * @return 当前时间戳
     */
    private int getNowTimeStamp() {
        Date nowDate1 = new Date();
        // Milliseconds are divided down to seconds and cast to int, matching the seconds scale
        // that PlanPackage.getMaxId is compared against.
        int timeStamp = (int) (nowDate1.getTime() / 1000L);
        return timeStamp;
    }

}
