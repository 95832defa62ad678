package com.eldevik.utils;

import com.eldevik.wecoachData.Action;
import com.eldevik.wecoachData.ChosenAction;
import com.eldevik.wecoachSDK.Storage;

import java.util.List;

/**
 * Duration and heat of a group of actions. Heat is in cal (shown divided by 1000 as kcal) and
 * follows the free-training rule of FreeSportActivityModel.
 */
public class PlanCalculate {
    /** Seconds one repetition of a counted action takes. */
    private static final int SECONDS_PER_REPETITION = 3;
    /**
     * Fixed dumbbell weight used by action versions 1 and 2 of calculateCalByAction.
     */
    private static final int DUMBBELL_WEIGHT = 10;

    /**
     * Each chosen action is one group: its repetitions (or seconds, for timed actions) plus its rest.
     */
    public static int calculateDuration(List<ChosenAction> chosenActionList) {
        int duration = 0;
        for (ChosenAction chosenAction : chosenActionList) {
            Action action = chosenAction.action;
            // Timed actions count number as seconds; counted actions take 3 s per repetition. For
            // example, 12 reps plus 30 s rest gives 66 s.
            duration += action.isSportForDuration() ? chosenAction.number : chosenAction.number * SECONDS_PER_REPETITION;
            duration += chosenAction.restTime;
        }
        return duration;
    }

    /**
     * The heat of all the groups for the user's weight; the duration does not change it.
     */
    public static int calculateCal(int duration, List<ChosenAction> chosenActionList) {
        // Weight comes from the stored user info and is read once per call.
        int weight = Storage.getUserinfo().getWeight();
        int heat = 0;
        for (ChosenAction chosenAction : chosenActionList) {
            Action action = chosenAction.action;
            heat += calculateCalByAction(action.getActionVersion(), action.getActionHeatratio(), weight, chosenAction.number);
        }
        return heat;
    }

    /**
     * Version 1 uses only the dumbbell, version 2 body plus dumbbell, and versions 3 to 5 body
     * weight; any other version gives 0. The cast truncates: version 2 with weight 60, count 10
     * and ratio 0.5 gives 70 * 10 * 0.5 = 350.
     */
    public static int calculateCalByAction(int actionVersion, float heatRatio, int weight, int count) {
        switch (actionVersion) {
            case 1:
                return (int) (count * DUMBBELL_WEIGHT * heatRatio);
            case 2:
                return (int) ((weight + DUMBBELL_WEIGHT) * count * heatRatio);
            case 3:
            case 4:
            case 5:
                return (int) (count * weight * heatRatio);
            default:
                return 0;
        }
    }
}
