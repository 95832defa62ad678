/*
 * Wraps one plan action. It looks up its Action by shipAction and keeps its list of groups.
 * groupOrder is a cursor that moves from 0 up to count as the groups are done. The getters then
 * read the current group, or any group by index.
 */
package com.eldevik.process7newsport.page00newplansport;

import com.eldevik.jsonData.PlanPackageActionGroupMo;
import com.eldevik.jsonData.PlanPackageActionMo;
import com.eldevik.wecoachData.Action;

import java.util.List;

public class ActionModel {


    private Action aAction;//动作
    private List<PlanPackageActionGroupMo> aACtionGroupList;//group
    /**
     * Taken from the list size once, at construction.
     */
    private int count;//动作组总数
    private int groupOrder;//动作组顺序
    private int planPackageActionId;

    public ActionModel(PlanPackageActionMo planPackageActionMo){
        aAction= Action.selectByActionId(planPackageActionMo.shipAction);
        aACtionGroupList = planPackageActionMo.PlanPackageActionGroup;
        count = aACtionGroupList.size();
        groupOrder = 0;
        planPackageActionId = planPackageActionMo.planPackageActionId;
    }

    public String getActionName(){
        return aAction.getActionName();
    }

    public int getActionId(){
        return aAction.getActionId();
    }

    public int getGroupOrder(){
        return groupOrder;
    }

    public void IncreaseGroupOrder(){
        groupOrder++;
    }

    public void setGroupOrder(int aGroupOrder){
        groupOrder = aGroupOrder;
    }

    /**
     * True once the cursor reaches count. With 3 groups, three IncreaseGroupOrder calls give 3 >=
     * 3.
     */
    public boolean isSportActionFinish(){
            return groupOrder >= count;
    }

    public PlanPackageActionGroupMo getCurrentActionGroup()
    {
        // Clamps to the last group, so a finished action still returns its final group. For
        // example, groupOrder 3 with count 3 reads index 2. An empty list gives -1, and get
        // throws.
        int order = Math.min(groupOrder,count-1);
        PlanPackageActionGroupMo group=aACtionGroupList.get(order);
        return group;
    }
    public PlanPackageActionGroupMo  getPlanPackageActionGroupByOrder(int index)
    {
        // Not clamped, so an index outside the list throws.
        return aACtionGroupList.get(index);

    }


    public Action getaAction() {
        return aAction;
    }

    public void setaAction(Action aAction) {
        this.aAction = aAction;
    }

    public List<PlanPackageActionGroupMo> getaACtionGroupList() {
        return aACtionGroupList;
    }

    public void setaACtionGroupList(List<PlanPackageActionGroupMo> aACtionGroupList) {
        this.aACtionGroupList = aACtionGroupList;
    }

    public int getPlanPackageActionId() {
        return planPackageActionId;
    }

    public void setPlanPackageActionId(int planPackageActionId) {
        this.planPackageActionId = planPackageActionId;
    }


}
