/*
 * Runs the three-exercise proficiency test. moveToNextAction steps through a fixed list of actions
 * 1008, 1012 and 1011, and setsportnum stores each result in the slot for the current position.
 * The level getters map the results to letters from D to S, one letter per exercise and one for
 * their sum. Only the three results are carried across a Parcel.
 */
package com.eldevik.process6proficiency.page01proficiencysport;

import android.os.Parcel;
import android.os.Parcelable;

import com.eldevik.algorithm.Algorithm;
import com.eldevik.strength.WecoachLog;
import com.eldevik.wecoachData.Action;

import java.util.ArrayList;
import java.util.List;

public class ProficiencySportModel  implements Parcelable {

    private final static String TAG = ProficiencySportModel.class.getName();

    private List<Action> aActionList;

    private int pushUpsNum = 0;
    private int tabletSupportTime = 0;
    private int SquatNum = 0;


    /**
     * -1 means not started; positions 0 to 2 index aActionList, and 3 or more means all actions
     * are done.
     */
    private int currentOrder = -1;

    public ProficiencySportModel() {
        super();

        this.pushUpsNum = 0;
        this.tabletSupportTime = 0;
        this.SquatNum = 0;

        aActionList = new ArrayList<Action>();

        // Order matters: setsportnum sends position 0 to pushUpsNum, position 1 to
        // tabletSupportTime and position 2 to SquatNum.
        Action Action1 = Action.selectByActionId(1008);
        Action Action2 = Action.selectByActionId(1012);
        Action Action3 = Action.selectByActionId(1011);

        aActionList.add(Action1);
        aActionList.add(Action2);
        aActionList.add(Action3);

        currentOrder = -1;
    }


    public Action getCurrentAction(){
        // Returns null before the first moveToNextAction and after the last action.
        if((currentOrder>=0)&&(currentOrder<aActionList.size())) {

            return aActionList.get(currentOrder);

        }
        else {
            return null;
        }

    }

    public void moveToNextAction(){

        // Advances first, then configures Algorithm for the new action only if one remains; the
        // call after the third action leaves currentOrder at 3 and configures nothing.
        currentOrder ++;

        if(!isActionFinfish()) {
            Algorithm.setAlgorithm(aActionList.get(currentOrder).getActionId());
            WecoachLog.e(TAG,"ActionID "+aActionList.get(currentOrder).getActionId());
        }



    }

    public boolean isActionFinfish(){
        // True both before the first move and after the last, so callers test it after moving.
        if((currentOrder<0)||(currentOrder>=aActionList.size())){
            return true;
        }
        else {
            return false;
        }
    }

    public String getPushUpsLevel(){
        int wholenum = pushUpsNum;


        // Bands: 0–4 D, 5–7 C, 8–19 B, 20–29 A, 30 or more S; a negative count fails every band
        // and also yields S.
        if (wholenum >= 0 && wholenum < 5) {
            return "D";

        } else if (wholenum >= 5 && wholenum < 8) {
            return "C";

        } else if (wholenum >= 8 && wholenum < 20) {
            return "B";

        } else if (wholenum >= 20 && wholenum < 30) {
            return "A";

        } else {
            return "S";
        }

    }

    public String getTabletSupportLevel(){
        int wholenum = tabletSupportTime;


        // Same scheme applied to the time value: 0–29 D, 30–39 C, 40–49 B, 50–79 A, 80 or more S.
        if (wholenum >= 0 && wholenum < 30) {
            return "D";

        } else if (wholenum >= 30 && wholenum < 40) {
            return "C";

        } else if (wholenum >= 40 && wholenum < 50) {
            return "B";

        } else if (wholenum >= 50 && wholenum < 80) {
            return "A";

        } else {
            return "S";
        }


    }

    public String getSquatLevel(){
        int wholenum = SquatNum;


        // 0–13 D, 14–20 C, 21–28 B, 29–39 A, 40 or more S.
        if (wholenum >= 0 && wholenum < 14) {
            return "D";

        } else if (wholenum >= 14 && wholenum < 21) {
            return "C";

        } else if (wholenum >= 21 && wholenum < 29) {
            return "B";

        } else if (wholenum >= 29 && wholenum < 40) {
            return "A";

        } else {
            return "S";
        }


    }


    public String getWholeLevel(){
        // Adds the two counts and the time directly; for example, 10 + 45 + 20 = 75 gives B.
        int wholenum = pushUpsNum + tabletSupportTime +  SquatNum;


        if (wholenum >= 0 && wholenum <= 49) {
            return "D";

        } else if (wholenum >= 50 && wholenum <=69) {
            return "C";

        } else if (wholenum >= 70 && wholenum <= 99) {
            return "B";

        } else if (wholenum >= 100 && wholenum <= 149) {
            return "A";

        } else {
            return "S";
        }


    }





    public int getCurrentOrder() {
        return currentOrder;
    }


    public void setCurrentOrder(int currentOrder) {
        this.currentOrder = currentOrder;
    }


    public int getPushUpsNum() {
        return pushUpsNum;
    }

    public void setPushUpsNum(int pushUpsNum) {
        this.pushUpsNum = pushUpsNum;
    }

    public int getTabletSupportTime() {
        return tabletSupportTime;
    }

    public void setTabletSupportTime(int tabletSupportTime) {
        this.tabletSupportTime = tabletSupportTime;
    }

    public int getSquatNum() {
        return SquatNum;
    }

    public void setSquatNum(int squatNum) {
        SquatNum = squatNum;
    }

    public void setsportnum ( int sportnum){

        // Positions outside 0 to 2, including -1 before the first move, store nothing.
        if(currentOrder == 0)
            setPushUpsNum(sportnum);
        else if(currentOrder == 1)
            setTabletSupportTime(sportnum);
        else if (currentOrder == 2)
            setSquatNum(sportnum);
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads these in the same order, so both sides must change
        // together.
        dest.writeInt(this.pushUpsNum);
        dest.writeInt(this.tabletSupportTime);
        dest.writeInt(this.SquatNum);

    }

    /**
     * Restores only the three results: aActionList stays null and currentOrder keeps -1, so such a
     * copy serves the getters and level queries but cannot step through actions.
     */
    public ProficiencySportModel(Parcel in) {

        this.pushUpsNum = in.readInt();
        this.tabletSupportTime = in.readInt();
        this.SquatNum = in.readInt();

    }

    public static final Parcelable.Creator<ProficiencySportModel> CREATOR = new Creator<ProficiencySportModel>() {
        @Override
        public ProficiencySportModel createFromParcel(Parcel source) {
            return new ProficiencySportModel(source);
        }

        @Override
        public ProficiencySportModel[] newArray(int size) {
            return new ProficiencySportModel[size];
        }
    };
}
