/*
 * Walks a workout package action by action: actionModelList holds one SportActionModel per action,
 * and actionOrder is the cursor into it. getAndSetNextActionModel moves the cursor or raises the
 * current action's group, isSportPackageFinish decides when the end is reached, and the other
 * getters read without moving.
 */
package com.eldevik.process7newsport;

import com.eldevik.jsonData.BaseDataMo;
import com.eldevik.jsonData.PlanPackageActionMo;
import com.eldevik.jsonData.PlanPackageMo;
import com.eldevik.wecoachData.Action;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class SportPackageModel extends BaseDataMo {

    public PlanPackageMo planPackageMo;

    private List<SportActionModel> actionModelList;
    private int actionOrder = 0;

    private int count;
    private int actionCount;

    private AtomicBoolean isFirstAction = new AtomicBoolean(true);

    public SportPackageModel(int planPackageId, List<Action> actions) {
        planPackageMo = new PlanPackageMo(planPackageId);
        actionModelList = new ArrayList<>();
        count = actions.size();
        Action action;
        for (int i = 0; i < count; i++) {
            action = actions.get(i);
            // Each action adds a fixed 1000 to actionCount, so three actions give 3000.
            actionCount += 1000;
            actionModelList.add(new SportActionModel(action));
        }
    }

    /**
     * Starts at the given actionOrder and sums each action's own count into actionCount.
     */
    public SportPackageModel(PlanPackageMo mo, int actionOrder) {
        this.actionOrder = actionOrder;
        planPackageMo = mo;
        List<PlanPackageActionMo> planPackageActions = mo.PlanPackageAction;
        actionModelList = new ArrayList<>();
        count = planPackageActions.size();
        for (PlanPackageActionMo actionMo : planPackageActions) {
            actionCount += actionMo.getActionCount();
            actionModelList.add(new SportActionModel(actionMo));
        }
    }

    /**
     * Clamps the cursor to the last index, so past the end (count 3, actionOrder 3) it returns
     * index 2. An empty list fails here.
     */
    public SportActionModel getCurrentActionModel() {
        int order = Math.min(actionOrder, count - 1);
        SportActionModel actionModel = actionModelList.get(order);
        return actionModel;
    }

    /**
     * Peeks without moving the cursor: it returns the current action, or the next one if the
     * current is finished. That next index must exist, so this cannot be used once the last action
     * is finished.
     */
    public SportActionModel getNextActionModel() {
        int order = actionOrder;
        SportActionModel actionModel = actionModelList.get(order);
        if (actionModel.isSportActionFinish()) {
            ++order;
        }
        actionModel = actionModelList.get(order);
        return actionModel;
    }

    /**
     * The first call only raises the current action's group. Later calls either move to the next
     * action and reset its group to 0, or raise the current group. Once the package is finished
     * nothing changes.
     */
    public SportActionModel getAndSetNextActionModel() {
        SportActionModel actionModel = actionModelList.get(actionOrder);
        if (isFirstAction.get()) {
            isFirstAction.set(false);
            actionModel.IncreaseGroupOrder();
        } else if (!isSportPackageFinish()) {
            if (actionModel.isSportActionFinish()) {
                ++actionOrder;
                actionModel = actionModelList.get(actionOrder);
                actionModel.setGroupOrder(0);
            } else {
                actionModel.IncreaseGroupOrder();
            }
        }
        actionModel = getCurrentActionModel();
        return actionModel;
    }

    /**
     * With count 3: actionOrder 0 or 1 gives false, 2 gives the last action's own finished state,
     * and 3 or more gives true.
     */
    public boolean isSportPackageFinish() {
        boolean isFinish = actionOrder > count - 1;
        if (actionOrder == count - 1) {
            SportActionModel actionModel = actionModelList.get(actionOrder);
            isFinish = actionModel.isSportActionFinish();
        }
        return isFinish;
    }

    public int getActionOrder() {
        return actionOrder;
    }

    public int getActionCount() {
        return actionCount;
    }
}
