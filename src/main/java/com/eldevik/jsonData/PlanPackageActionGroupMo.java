/*
 * One group inside a package action, holding its rest time, id, order and the count that
 * PlanPackageActionMo.getActionCount adds up.
 */
package com.eldevik.jsonData;

public class PlanPackageActionGroupMo extends BaseDataMo{
    public int planPackageActionGroupResttime;
    public int planPackageActionGroupId;
    public int planPackageActionGroupOrder;
    public int planPackageActionGroupNum;

    /**
     * All four arguments are ints in field order. A swapped pair still compiles, so check call
     * sites by position.
     */
    public PlanPackageActionGroupMo(int planPackageActionGroupResttime, int planPackageActionGroupId, int
            planPackageActionGroupOrder, int planPackageActionGroupNum) {
        this.planPackageActionGroupResttime = planPackageActionGroupResttime;
        this.planPackageActionGroupId = planPackageActionGroupId;
        this.planPackageActionGroupOrder = planPackageActionGroupOrder;
        this.planPackageActionGroupNum = planPackageActionGroupNum;
    }
}
