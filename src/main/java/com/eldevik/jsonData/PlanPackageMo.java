/*
 * Gson-mapped package record with its action list. Helpers format duration and heat for display
 * and translate the package type code into a record type code.
 */
package com.eldevik.jsonData;

import java.util.List;

public class PlanPackageMo extends BaseDataMo{

    public int planPackageId;
    public String planPackageName;
    public String planPackageText;
    /**
     * Gson has no no-argument constructor to call for this class. Instances it builds therefore
     * skip this initializer and the constructor, so only objects created with new are guaranteed
     * this empty default.
     */
    public String planPackageFocus = "";
    public int planPackageOrder;
    public int planPackageDuration;
    public int planPackageIndex;
    public int planPackageTime;
    public int planPackageType;
    public int planPackageVersion;
    public int planPackageIsDelete;
    public int planPackageUpdateTime;
    public String planPackageTarget;
    //热量
    public int planPackageHeat;

    /**
     * Ordered actions of the package, each with its own groups.
     */
    public List<PlanPackageActionMo> PlanPackageAction;

    public PlanPackageMo(int planPackageId) {
        // The id argument only picks the name and is never stored in planPackageId. Id 0 gets the
        // fixed free-training name, and text always starts empty.
        if (0 == planPackageId) {
            planPackageName             = "自由训练";
        }

        planPackageText = "";
    }

    public String getDurationAndHeat() {
        // Integer division converts seconds to minutes and heat to kcal, each floored at 1.
        // Duration 150 and heat 2500 give "2min     2kcal"; 30 and 0 give "1min     1kcal".
        return Math.max(1, planPackageDuration / 60) + "min" + "     " + Math.max(1, planPackageHeat / 1000) + "kcal";
    }

    public int getPlanPackageType() {
        return planPackageType;
    }

    /**
     * 转换成RecordPackage Type.
     */
    public int getRecordPackageType() {
        // Maps type 0 to 1, 1 to 3 and 2 to 2. Any other type leaves the result at 0.
        int recordPackageType = 0;
        switch (planPackageType) {
            case 0:
                recordPackageType = 1;
                break;
            case 1:
                recordPackageType = 3;
                break;
            case 2:
                recordPackageType = 2;
                break;
        }

        return recordPackageType;
    }

}
