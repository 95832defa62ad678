/*
 * Wraps one action and its ordered list of groups, and tracks which group the workout is on
 * through groupOrder. groupOrder starts at -1, meaning no group has begun. The group lookups clamp
 * it into the range 0 to count - 1, and isSportActionFinish reports the last index as done. count
 * is taken from the list once in each constructor, so a list swapped in later through
 * setActionGroupList keeps the old count.
 */
package com.eldevik.process7newsport;

import com.eldevik.jsonData.PlanPackageActionGroupMo;
import com.eldevik.jsonData.PlanPackageActionMo;
import com.eldevik.wecoachData.Action;

import java.util.ArrayList;
import java.util.List;

public class SportActionModel {
    private Action action;
    private List<PlanPackageActionGroupMo> actionGroupList;

    private int count;
    private int groupOrder;

    private int planPackageActionId;

    public SportActionModel(PlanPackageActionMo packageActionMo ) {

        action = Action.selectByActionId(packageActionMo.shipAction);
        actionGroupList = packageActionMo.PlanPackageActionGroup;
        count = actionGroupList.size();
        groupOrder = -1;
        planPackageActionId= packageActionMo.planPackageActionId;
    }

    /**
     * Builds a model with a single group made from fixed values, so count is 1. Because of that,
     * isSportActionFinish is already true before the first increment.
     */
    public SportActionModel(Action action ) {

        this.action = action;
        actionGroupList = new ArrayList<PlanPackageActionGroupMo>();
        actionGroupList.add(new PlanPackageActionGroupMo(0,0,0,1000));
        count = actionGroupList.size();
        groupOrder = -1;
        planPackageActionId= 0;
    }

    public int getActionVersion(){
        return action.getActionVersion();
    }

    public float getActionHeatratio() {

        return action.getActionHeatratio();
    }

    public String getActionName() {

        return action.getActionName();
    }

    public int getActionId(){
        return action.getActionId();
    }

    public int getGroupOrder() {

        return groupOrder;
    }

    /**
     * There is no upper bound here; reads through getCurrentActionGroup and getNextActionGroup
     * still clamp to the last group.
     */
    public void IncreaseGroupOrder(){

        groupOrder ++;
    }

    public void skipToLastGroupOrder(){
        groupOrder = count - 1;
    }

    public void setGroupOrder(int groupOrder) {

        this.groupOrder = groupOrder;
    }

    public boolean isFirstGroup() {

        return(groupOrder <= 0);
    }

    /**
     * -1 is treated as 0. With count 3, the orders -1, 0 and 1 give false, and 2 or more give
     * true.
     */
    public boolean isSportActionFinish(){

        boolean isActionFinish = ((groupOrder < 0 ? 0: groupOrder) >= count - 1  ) ? true : false;
        return isActionFinish;
    }

    public PlanPackageActionGroupMo getCurrentActionGroup(){

        // The index is clamped to the range 0 to count - 1. With count 3, an order of -1 reads
        // index 0 and an order of 5 reads index 2.
        return actionGroupList.get( Math.min( (groupOrder < 0) ? 0: groupOrder, count - 1));
    }

    public PlanPackageActionGroupMo getNextActionGroup() {

        // Before the start (-1) the next group is the first one, index 0.
        return actionGroupList.get(Math.min((groupOrder < 0) ? 0: groupOrder + 1,  count - 1));
    }

    /**
     * Unlike the getters above, the order is not clamped, so an out-of-range value throws
     * IndexOutOfBoundsException.
     */
    public PlanPackageActionGroupMo getPlanPackageActionGroupByOrder(int order) {

        return actionGroupList.get(order);
    }

    public Action getAction() {
        return action;
    }

    public void setAction(Action action) {
        this.action = action;
    }

    public List<PlanPackageActionGroupMo> getActionGroupList() {
        return actionGroupList;
    }

    public void setActionGroupList(List<PlanPackageActionGroupMo> actionGroupList) {
        this.actionGroupList = actionGroupList;
    }

    public int getPlanPackageActionId() {
        return planPackageActionId;
    }

    public void setPlanPackageActionId(int planPackageActionId) {
        this.planPackageActionId = planPackageActionId;
    }
}
