/*
 * Keeps the three row choices for personalized plan recommendation in SharedPreferences, loaded in
 * the constructor and saved by store under keys equal to the field names.
 */
package com.eldevik.wecoachData;

import android.content.SharedPreferences;

/**
 * 个性化推荐中间数据类
 */
public class EditRecommend  {
    private int dumbbellRow;
    private int planTargetRow;
    private int planFrequenceRow;

    public EditRecommend(SharedPreferences preferences) {
        // -1 means no choice saved yet; passed unchanged to EditUserInfo.selectCurrentPlanId,
        // three -1 rows for a male user give 11000 - 100 - 10 - 1 = 10889, which hits the default
        // case.
        dumbbellRow = preferences.getInt("dumbbellRow", -1);
        planTargetRow = preferences.getInt("planTargetRow", -1);
        planFrequenceRow = preferences.getInt("planFrequenceRow", -1);
    }

    public void store(SharedPreferences preferences) {
        SharedPreferences.Editor editor = preferences.edit();

        editor.putInt("dumbbellRow", dumbbellRow);
        editor.putInt("planTargetRow", planTargetRow);
        editor.putInt("planFrequenceRow", planFrequenceRow);

        // commit writes synchronously, so the choices are on disk before store returns.
        editor.commit();
    }

    public int getDumbbellRow() {
        return dumbbellRow;
    }

    public void setDumbbellRow(int dumbbellRow) {
        this.dumbbellRow = dumbbellRow;
    }

    public int getPlanTargetRow() {
        return planTargetRow;
    }

    public void setPlanTargetRow(int planTargetRow) {
        this.planTargetRow = planTargetRow;
    }

    public int getPlanFrequenceRow() {
        return planFrequenceRow;
    }

    public void setPlanFrequenceRow(int planFrequenceRow) {
        this.planFrequenceRow = planFrequenceRow;
    }
}
