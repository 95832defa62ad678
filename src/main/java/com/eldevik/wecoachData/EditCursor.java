/*
 * Loads the current training progress from SharedPreferences in the constructor and writes it back
 * with store, so callers construct, change fields through setters, then call store to persist.
 * Each field uses a key equal to its own name. Until something is stored, the plan id defaults to
 * 2100 and every other field to 0.
 */
package com.eldevik.wecoachData;

import android.content.SharedPreferences;

/**
 * 该类主要保存当前训练的进度信息（路径）等
 */
public class EditCursor {

    private int cursorPlanId;
    private int cursorPlanPackageOrder;
    private int cursorPlanPackageActionOrder;
    private int cursorPlanPackageActionGroupOrder;
    private int cursorTime;
    private int cursorIsupload; //文件上传情况

    public EditCursor(SharedPreferences preferences) {
        // 2100 is also a plan id EditUserInfo.selectCurrentPlanId can return; it is used until a
        // plan id has been saved.
        cursorPlanId = preferences.getInt("cursorPlanId", 2100);
        cursorPlanPackageOrder = preferences.getInt("cursorPlanPackageOrder", 0);
        cursorPlanPackageActionOrder = preferences.getInt("cursorPlanPackageActionOrder", 0);
        cursorPlanPackageActionGroupOrder = preferences.getInt("cursorPlanPackageActionGroupOrder", 0);
        cursorTime = preferences.getInt("cursorTime", 0);
        cursorIsupload = preferences.getInt("cursorIsupload", 0);
    }

    public void store(SharedPreferences preferences) {
        SharedPreferences.Editor editor = preferences.edit();

        editor.putInt("cursorPlanId", cursorPlanId);
        editor.putInt("cursorPlanPackageOrder", cursorPlanPackageOrder);
        editor.putInt("cursorPlanPackageActionOrder", cursorPlanPackageActionOrder);
        editor.putInt("cursorPlanPackageActionGroupOrder", cursorPlanPackageActionGroupOrder);
        editor.putInt("cursorTime", cursorTime);
        editor.putInt("cursorIsupload", cursorIsupload);

        // commit writes synchronously on the calling thread, so the values are on disk when store
        // returns; its success result is not checked.
        editor.commit();
    }


    public int getCursorPlanId() {
        return cursorPlanId;
    }

    public void setCursorPlanId(int cursorPlanId) {
        this.cursorPlanId = cursorPlanId;
    }

    public int getCursorPlanPackageOrder() {
        return cursorPlanPackageOrder;
    }

    public void setCursorPlanPackageOrder(int cursorPlanPackageOrder) {
        this.cursorPlanPackageOrder = cursorPlanPackageOrder;
    }

    public int getCursorPlanPackageActionOrder() {
        return cursorPlanPackageActionOrder;
    }

    public void setCursorPlanPackageActionOrder(int cursorPlanPackageActionOrder) {
        this.cursorPlanPackageActionOrder = cursorPlanPackageActionOrder;
    }

    public int getCursorPlanPackageActionGroupOrder() {
        return cursorPlanPackageActionGroupOrder;
    }

    public void setCursorPlanPackageActionGroupOrder(int cursorPlanPackageActionGroupOrder) {
        this.cursorPlanPackageActionGroupOrder = cursorPlanPackageActionGroupOrder;
    }

    public int getCursorTime() {
        return cursorTime;
    }

    public void setCursorTime(int cursorTime) {
        this.cursorTime = cursorTime;
    }

    public int getCursorIsupload() {
        return cursorIsupload;
    }

    public void setCursorIsupload(int cursorIsupload) {
        this.cursorIsupload = cursorIsupload;
    }
}
