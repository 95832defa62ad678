/*
 * Holds per-session flags for the proficiency sport screen. The constructor seeds the coach and
 * music switches from saved preferences, and everything else goes through plain getters and
 * setters. Construction needs MyApp.get() to return a live application, since both preference
 * files are opened through it.
 */
package com.eldevik.process6proficiency.page01proficiencysport;

import android.content.Context;
import android.content.SharedPreferences;

import com.eldevik.syncmodel.MyApp;
import com.eldevik.wecoachData.EditStrengthSetting;

public class ProficiencySportStateModel {

    private int sportmodel;
    private int isGreatModel;

    private int isMusicOn;
    private int isCoachOn;

    /**
     * This field and timeonpause start at 0 and change only through their setters.
     */
    private int mPositionWhenPaused ;

    private int timeonpause;

    public int enduptime = 100000;

    private boolean isGreatModelFragmentOn = false;

    private int warmOrder = 0 ;
    private int stretchOrder = 0;

    public ProficiencySportStateModel() {

        // The coach setting comes from UserinfoPref through EditStrengthSetting; any non-zero
        // value is stored as 1.
        SharedPreferences sharedPreferences = MyApp.get().getSharedPreferences("UserinfoPref", Context.MODE_PRIVATE);
        EditStrengthSetting aEditStrengthSetting = new EditStrengthSetting(sharedPreferences);

        if (aEditStrengthSetting.getCoach() == 0)
            isCoachOn = 0;
        else
            isCoachOn = 1;

        // Music defaults to on (1) when WeCoachPref has no isMusicOn entry; otherwise the stored
        // boolean becomes 1 or 0.
        isMusicOn = MyApp.get().getSharedPreferences("WeCoachPref", Context.MODE_PRIVATE).getBoolean("isMusicOn", true) ? 1:0;

        // Fixed starting values; only the setters change them afterwards.
        sportmodel = 1;
        isGreatModel = 0;

        mPositionWhenPaused = 0;
        timeonpause = 0;

    }




    public int getSportmodel() {
        return sportmodel;
    }

    public void setSportmodel(int sportmodel) {
        this.sportmodel = sportmodel;
    }

    public int getIsGreatModel() {
        return isGreatModel;
    }

    public void setIsGreatModel(int isGreatModel) {
        this.isGreatModel = isGreatModel;
    }

    public int getIsMusicOn() {
        return isMusicOn;
    }

    public void setIsMusicOn(int isMusicOn) {
        this.isMusicOn = isMusicOn;
    }

    public int getIsCoachOn() {
        return isCoachOn;
    }

    public void setIsCoachOn(int isCoachOn) {
        this.isCoachOn = isCoachOn;
    }

    public int getmPositionWhenPaused() {
        return mPositionWhenPaused;
    }

    public void setmPositionWhenPaused(int mPositionWhenPaused) {
        this.mPositionWhenPaused = mPositionWhenPaused;
    }

    public int getTimeonpause() {
        return timeonpause;
    }

    public void setTimeonpause(int timeonpause) {
        this.timeonpause = timeonpause;
    }

    public int getEnduptime() {
        return enduptime;
    }

    public void setEnduptime(int enduptime) {
        this.enduptime = enduptime;
    }

    public boolean isGreatModelFragmentOn() {
        return isGreatModelFragmentOn;
    }

    public void setGreatModelFragmentOn(boolean greatModelFragmentOn) {
        isGreatModelFragmentOn = greatModelFragmentOn;
    }

    public int getWarmOrder() {
        return warmOrder;
    }

    public void setWarmOrder(int warmOrder) {
        this.warmOrder = warmOrder;
    }

    public int getStretchOrder() {
        return stretchOrder;
    }

    public void setStretchOrder(int stretchOrder) {
        this.stretchOrder = stretchOrder;
    }

}
