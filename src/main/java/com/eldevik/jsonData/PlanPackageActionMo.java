/*
 * One action within a package, together with its ordered groups. getActionCount totals
 * planPackageActionGroupNum across those groups.
 */
package com.eldevik.jsonData;

import java.util.List;

public class PlanPackageActionMo extends BaseDataMo{
    public int planPackageActionId;
    public int shipAction;
    public int planPackageActionOrder;
    public List<PlanPackageActionGroupMo> PlanPackageActionGroup;


    public int getActionCount() {
        // Sums the group counts, e.g. groups of 10 and 12 give 22. An empty list gives 0, and a
        // null list throws NullPointerException.
        int count = 0;
        for (PlanPackageActionGroupMo actionGroup : PlanPackageActionGroup) {
            count += actionGroup.planPackageActionGroupNum;
        }

        return count;
    }
}
