/*
 * Gson-mapped plan record whose fields mirror the plan JSON. getPlan copies the scalar fields onto
 * a Plan entity, and getPlanDays counts the nested package list.
 */
package com.eldevik.jsonData;

import com.eldevik.wecoachData.Plan;

import java.util.List;

public class PlanMo extends BaseDataMo{
    public int planId;
    public String planName;
    public String planText;
    public int planType;
    public String planTarget;
    public int   planUpdatetime;
    public int   planIsDelete;
    public String planFocus;
    public int planVersion;
    public List<PlanPackageMo> PlanPackage;

    /**
     * Builds a new Plan from every scalar field. The PlanPackage list is not carried over, so
     * packages must be saved separately.
     */
    public Plan getPlan() {
        Plan plan = new Plan();
        plan.setPlanName(planName);
        plan.setPlanText(planText);
        plan.setPlanId(planId);
        plan.setPlanIsdel(planIsDelete);
        plan.setPlanType(planType);
        plan.setPlanTarget(planTarget);
        plan.setPlanVersion(planVersion);
        plan.setPlanFocus(planFocus);
        plan.setPlanUpdatetime(planUpdatetime);
        return plan;
    }

    /**
     * Each package entry counts as one day, e.g. three entries give 3. A missing list gives 0
     * instead of throwing.
     */
    public int getPlanDays() {
        return null==PlanPackage ? 0 : PlanPackage.size();
    }
}
