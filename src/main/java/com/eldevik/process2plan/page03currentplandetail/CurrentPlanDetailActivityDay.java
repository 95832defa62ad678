/*
 * Pairs a PlanPackage with open and selected flags, both starting false.
 */
package com.eldevik.process2plan.page03currentplandetail;

import com.eldevik.wecoachData.PlanPackage;

public class CurrentPlanDetailActivityDay {
    PlanPackage trainingContent;
    boolean isOpened = false;
    boolean isSelected = false;
}
