package com.eldevik.utils;

import com.eldevik.strength.R;

/**
 * Pictures of plans. The recommended plans 2100-2135 come in threes (one per frequency) for each
 * gender, dumbbell row and target row of EditUserInfo.selectCurrentPlanId; their pictures are
 * named by dumbbell row and target row + 1. A package of such a plan (id plan*10+index) takes the
 * plan's picture; any other id (public and custom groups) the custom picture.
 */
public class PlanPictureUtil {
    private static final int FIRST_PLAN_ID = 2100;
    private static final int LAST_PLAN_ID = 2135;
    /** Dumbbell row and target row of each three plans from 2100 on. */
    private static final int[] DUMBBELL_ROWS = {1, 1, 0, 1, 0, 1, 1, 0, 1, 0, 0, 0};
    private static final int[] TARGET_ROWS = {2, 1, 1, 0, 0, 2, 1, 1, 0, 0, 2, 2};

    private static final int[][] PLAN_PICTURES = {
            {R.drawable.plan_bg_0_1, R.drawable.plan_bg_0_2, R.drawable.plan_bg_0_3},
            {R.drawable.plan_bg_1_1, R.drawable.plan_bg_1_2, R.drawable.plan_bg_1_3}};
    private static final int[][] DETAIL_PICTURES = {
            {R.drawable.plan_detail_bg_0_1, R.drawable.plan_detail_bg_0_2, R.drawable.plan_detail_bg_0_3},
            {R.drawable.plan_detail_bg_1_1, R.drawable.plan_detail_bg_1_2, R.drawable.plan_detail_bg_1_3}};
    private static final int[][] HOME_PICTURES = {
            {R.drawable.home_plan_bg_0_1, R.drawable.home_plan_bg_0_2, R.drawable.home_plan_bg_0_3},
            {R.drawable.home_plan_bg_1_1, R.drawable.home_plan_bg_1_2, R.drawable.home_plan_bg_1_3}};

    public static int getPlanPictureResourceIdForPlan(int id) {
        return pick(PLAN_PICTURES, id, R.drawable.plan_bg_custom);
    }

    public static int getPlanPictureResourceIdForDetail(int id) {
        return pick(DETAIL_PICTURES, id, R.drawable.plan_detail_bg_custom);
    }

    public static int getPlanPictureResourceIdForHome(int planId) {
        return pick(HOME_PICTURES, planId, R.drawable.plan_bg_custom);
    }

    private static int pick(int[][] pictures, int id, int customPicture) {
        int planId = id;
        // Ids above 2135 are read as package ids and divided by 10. For example, 21053 becomes
        // plan 2105, group 1, row 1, and so plan_bg_1_2.
        if (planId > LAST_PLAN_ID) {
            planId = id / 10;
        }
        // Ids below 2100, and package ids whose plan falls outside the range, get the custom
        // picture.
        if (planId < FIRST_PLAN_ID || planId > LAST_PLAN_ID) {
            return customPicture;
        }
        // Three consecutive plan ids share one group: 2100 to 2102 are group 0.
        int group = (planId - FIRST_PLAN_ID) / 3;
        return pictures[DUMBBELL_ROWS[group]][TARGET_ROWS[group]];
    }
}
