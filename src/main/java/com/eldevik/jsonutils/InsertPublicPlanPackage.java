/*
 * Loads one plan package from a JSON file in the local public package directory and turns it into
 * a PlanPackage that can be saved to the database. The constructor reads the file named after the
 * given id and parses it, which leaves the result in currentPlanPackage; store() then inserts it.
 * If the file is missing or unreadable, or its text is not valid JSON, the error is only logged or
 * printed, currentPlanPackage stays null and store() does nothing.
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

public class InsertPublicPlanPackage {
    /**
     * Set only when a parse reaches its final step; it stays null before that, and the guard in
     * store() relies on this.
     */
    private PlanPackage currentPlanPackage;
    private static final String TAG = InsertPublicPlanPackage.class.getName();

    public InsertPublicPlanPackage(String newPlanPackageId ){
        // For example, id "12" gives .../strengthFiles/Planpackage0/12, which is the same
        // directory getPlanPackageJsonPath returns for type 0.
        String fileNamePlan=OssUtil. STRENGTH_OSS_PUBLICPACKAGE_DIR+"/"+newPlanPackageId;
        String  jsonStringPlan =getPlanPackageJsonString(fileNamePlan);
        parsePlanPackageJson(jsonStringPlan,0);

    }

    public void store(){
        if(currentPlanPackage!=null){
            currentPlanPackage.insert();
        }

    }

    /**
     * Returns the text produced by SqliteBuilder.getStreamString. When the file does not exist or
     * an IOException occurs, it returns the initial result instead; a missing file is logged,
     * while an IOException is only printed.
     */
    private static String getPlanPackageJsonString(String fileName){
        String res = "";
        try {
            if(new File(fileName).exists()) {
                InputStream in = new FileInputStream(new File(fileName));
                res = SqliteBuilder.getStreamString(in);
                in.close();
            }else{
                WecoachLog.e(TAG,"目标Json文件不存在！");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return res;
    }


    /**
     * Builds a PlanPackage from the "PlanPackage" object at the top of the JSON text. Calling it
     * again on the same instance replaces the current package only when parsing completes.
     */
    public void parsePlanPackageJson(String jsonObjPlanpackages,int shipPlan){

        int planPackageDuration;
        int planPackageHeat;
        String planPackageFocus;
        int planPackageId;
        String planPackageName;
        int planPackageOrder;
        int planPackageIndex;
        String planPackagePic;
        String planPackageTarget;
        String planPackageText;
        int planPackageTime;
        int planPackageType;
        int planPackageVersion;

        PlanPackage aPlanPackage =new PlanPackage();

        try {
            JSONObject jsonObject =new JSONObject( jsonObjPlanpackages);
            JSONObject jsonObjPlanPackage=jsonObject.getJSONObject("PlanPackage");

            // Every field except planPackageId is read as a string and converted with
            // Integer.parseInt. A non-numeric value throws NumberFormatException, which is not
            // caught here and propagates to the caller, including the constructor.
            planPackageDuration=Integer.parseInt(jsonObjPlanPackage.getString("planPackageDuration"));
            planPackageHeat=Integer.parseInt(jsonObjPlanPackage.getString("planPackageHeat"));
            planPackageFocus=jsonObjPlanPackage.getString("planPackageFocus");
            planPackageId=jsonObjPlanPackage.getInt("planPackageId");
            planPackageName=jsonObjPlanPackage.getString("planPackageName");
            planPackageOrder=Integer.parseInt(jsonObjPlanPackage.getString("planPackageOrder"));
            planPackageIndex=Integer.parseInt(jsonObjPlanPackage.getString("planPackageIndex"));
            planPackagePic=jsonObjPlanPackage.getString("planPackagePic");
            planPackageTarget=jsonObjPlanPackage.getString("planPackageTarget");
            planPackageText=jsonObjPlanPackage.getString("planPackageText");
            planPackageTime=Integer.parseInt(jsonObjPlanPackage.getString("planPackageTime"));
            planPackageType=Integer.parseInt(jsonObjPlanPackage.getString("planPackageType"));
            planPackageVersion=Integer.parseInt(jsonObjPlanPackage.getString("planPackageVersion"));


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
            // shipPlan comes from the argument rather than the JSON, and the summary upload flag
            // below always starts at 0.
            aPlanPackage.setShipPlan(shipPlan);
            aPlanPackage.setPlanPackageSummaryIsupload(0);
            // Assigned last, so a JSONException on any earlier field leaves currentPlanPackage
            // unchanged.
            currentPlanPackage = aPlanPackage;

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
