/*
 * Holds three workout test results (pushUpsNum, tabletSupportTime and squatNum) and grades each
 * one, and also their sum, as a letter from D up to S. Each getter checks its value against fixed
 * bands in rising order and returns the first band that matches. Anything above the top band falls
 * through to "S".
 */
package com.eldevik.process7newsport;

import com.eldevik.jsonData.BaseDataMo;

//每组测试的强度
public class SportProficiencyModel extends BaseDataMo {
    private static final String TAG = SportProficiencyModel.class.getName();
    public int pushUpsNum = 0 ;
    public int tabletSupportTime=0;
    public int squatNum = 0;

    /**
     * Starts all three results at zero, so every per-item getter returns "D" and so does
     * getWholeLevel.
     */
    public SportProficiencyModel() {
        pushUpsNum = 0 ;
        tabletSupportTime=0;
        squatNum = 0;
    }

    public SportProficiencyModel (int pushUpsNum,int tabletSupportTime, int squatNum){
        this.pushUpsNum = pushUpsNum ;
        this.tabletSupportTime = tabletSupportTime;
        this.squatNum = squatNum;
    }

    /**
     * Bands include the lower bound and exclude the upper one. For example, 7 push-ups gives "C",
     * 8 gives "B" and 30 gives "S".
     */
    public String getPushUpsLevel(){
        if (pushUpsNum >= 0 && pushUpsNum < 5){
            return "D";
        }
        else if (pushUpsNum >= 5 && pushUpsNum < 8){
            return "C";
        }
        else if (pushUpsNum >= 8 && pushUpsNum < 20){
            return "B";
        }
        else if (pushUpsNum >= 20 && pushUpsNum < 30){
            return "A";
        }
        return "S";
    }

    /**
     * Uses the same half-open bands as the other items. For example, 45 gives "B" and 80 gives
     * "S".
     */
    public String getTabletSupportLevel(){
        if (tabletSupportTime >= 0 && tabletSupportTime < 30){
            return "D";
        }
        else if (tabletSupportTime >= 30 && tabletSupportTime < 40){
            return "C";
        }
        else if (tabletSupportTime >= 40 && tabletSupportTime < 50){
            return "B";
        }
        else if (tabletSupportTime >= 50 && tabletSupportTime < 80){
            return "A";
        }
        return "S";
    }

    /**
     * For example, 20 squats gives "C" and 29 gives "A".
     */
    public String getSquatLevel(){
        if (squatNum >= 0 && squatNum < 14){
            return "D";
        }
        else if (squatNum >= 14 && squatNum < 21){
            return "C";
        }
        else if (squatNum >= 21 && squatNum < 29){
            return "B";
        }
        else if (squatNum >= 29 && squatNum < 40){
            return "A";
        }
        return "S";
    }

    /**
     * Grades the plain sum of the three raw values, with bounds included at both ends. For
     * example, 10 + 45 + 25 = 80 gives "B", and 150 or more gives "S".
     */
    public String getWholeLevel(){
        int wholeNum = pushUpsNum+tabletSupportTime+squatNum;
        if (wholeNum >= 0 && wholeNum <= 49){
            return "D";
        }
        else if (wholeNum >= 50 && wholeNum <= 69){
            return "C";
        }
        else if (wholeNum >= 70 && wholeNum <= 99){
            return "B";
        }
        else if (wholeNum >= 100 && wholeNum <= 149){
            return "A";
        }
        return "S";
    }

}
