/*
 * Creates a new custom PlanPackage entity in memory from a name and an action list. It fills fixed
 * defaults and a fresh id, and inserts the entity when store is called. The id is chosen once, in
 * the constructor, and can be read back with getPlanPackageId.
 */
package com.eldevik.jsonutils;

import com.eldevik.wecoachData.ChosenAction;
import com.eldevik.wecoachData.PlanPackage;

import java.util.Date;
import java.util.List;

public class InsertCustomPlanPackageByList {

    private String PlanPackageName;
    private List<ChosenAction> actionList;
    private int planPackageId;

    public PlanPackage CurrentPlanPackage;


    public InsertCustomPlanPackageByList(String PlanPackageName,List<ChosenAction> actionList) {
        this.PlanPackageName=PlanPackageName;
        this.actionList=actionList;
        // The entity must exist before CreatePlanPackage fills it.
        CurrentPlanPackage = new PlanPackage();
        CreatePlanPackage();
    }

    public void store() {
        // Inserts rather than saves, relying on the fresh id from CreatePlanPackage.
        CurrentPlanPackage.insert();
    }

    private void CreatePlanPackage() {
        // The new id is one past the larger of the current time in seconds and the largest stored
        // id. If the clock reads 1000 and the stored maximum is 1200, the id is 1201; if the
        // maximum is 800, it is 1001.
        planPackageId = Math.max((int) getNowTimeStamp(), PlanPackage.getMaxId()) + 1;
        CurrentPlanPackage.setPlanPackageId(planPackageId);
        CurrentPlanPackage.setPlanPackageDuration(0);
        CurrentPlanPackage.setPlanPackageText("");
        CurrentPlanPackage.setPlanPackageFocus("");
        CurrentPlanPackage.setPlanPackageName(PlanPackageName);
        CurrentPlanPackage.setPlanPackageOrder(0);
        CurrentPlanPackage.setPlanPackageIndex(0);
        CurrentPlanPackage.setPlanPackagePic("");
        CurrentPlanPackage.setPlanPackageTarget("全身");
        CurrentPlanPackage.setPlanPackageTime(0);
        // Type 1 converts to record type 3 in PlanPackageMo.getRecordPackageType.
        CurrentPlanPackage.setPlanPackageType(1);
        CurrentPlanPackage.setPlanPackageVersion(1);
        CurrentPlanPackage.setShipPlan(0);
        CurrentPlanPackage.setPlanPackageSummaryIsupload(0);
    }

    private int getNowTimeStamp() {
        Date nowDate1 = new Date();
        // Milliseconds are divided down to seconds and cast to int, which holds counts up to
        // 2147483647 before turning negative.
        int timeStamp = (int) (nowDate1.getTime() / 1000L);
        return timeStamp;
    }

    public int getPlanPackageId() {
        // Always set, because the constructor assigns the id before returning.
        return this.planPackageId;
    }

}
