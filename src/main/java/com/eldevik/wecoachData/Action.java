/*
 * Maps one exercise row of the ActiveAndroid "Action" table, keyed uniquely by actionId so that
 * saving a row with an existing id replaces it. Static queries fetch one action, all actions
 * sorted by id, or an id-keyed map built from that sorted list. An Action can also be passed
 * between components as a Parcelable or Serializable. It derives image file names from its id and
 * the current user's gender, and its unit labels from actionVersion.
 */
package com.eldevik.wecoachData;

import android.os.Parcel;
import android.os.Parcelable;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.eldevik.wecoachSDK.Storage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//动作
@Table(name = "Action")
public class Action extends ORMModel implements Parcelable, Serializable {

    @Column(name = "actionName")
    private String actionName;

    @Column(name = "actionEquipment")
    private int actionEquipment;

    @Column(name = "actionText")
    private String actionText;

    /**
     * The unique constraint with REPLACE makes a second row with the same actionId overwrite the
     * first instead of failing.
     */
    @Column(name = "actionId", onUniqueConflict = Column.ConflictAction.REPLACE, unique = true)
    private int actionId;

    @Column(name = "actionVersion")
    private int actionVersion;

    @Column(name = "actionHeatratio")
    private float actionHeatratio;

    @Column(name = "actionFocus")
    private String actionFocus;

    @Column(name = "actionWeartype")
    private int actionWeartype;

    //根据动作id查询
    public static Action selectByActionId(int actionId){
        // actionId is unique, so at most one row can match.
        return new Select()
                .from(Action.class)
                .where("actionId = ?", actionId)
                .executeSingle();
    }

    //查询所有动作
    public static List<Action> selectAllActions(){
        // Sorted by actionId ascending so list positions are stable between calls.
        return new Select()
                .from(Action.class)
                .orderBy("actionId ASC")
                .execute();
    }

    //获取key为actionId的map
    public static Map<Integer, Action> selectAllActionsMap(){
        // Ids are unique in the table, so no map entry overwrites another; a null list from
        // execute leaves the map empty.
        Map<Integer, Action> result = new HashMap<>();
        List<Action> actionList =  new Select()
                .from(Action.class)
                .orderBy("actionId ASC")
                .execute();
        if (actionList != null){
            for (Action anActionList : actionList) {
                result.put(anActionList.getActionId(), anActionList);
            }
        }
        return result;
    }

    //获取力量评测的动作
    public static List<Action> selectProficiencyActions(){
        // Looks up ids 1008, 1012 and 1011 in that order; an id absent from the table adds a null
        // element, since results are added without checks.
        List<Action> actionList = new ArrayList<>();
        Action action1008 = Action.selectByActionId(1008);
        Action action1012 = Action.selectByActionId(1012);
        Action action1011 = Action.selectByActionId(1011);

        actionList.add(action1008);
        actionList.add(action1012);
        actionList.add(action1011);

        return actionList;
    }

    public Action() {
    }

    public String getActionFocus() {
        return actionFocus;
    }

    public void setActionFocus(String actionFocus) {
        this.actionFocus = actionFocus;
    }

    public float getActionHeatratio() {
        return actionHeatratio;
    }

    public void setActionHeatratio(float actionHeatratio) {
        this.actionHeatratio = actionHeatratio;
    }

    public int getActionId() {
        return actionId;
    }

    public void setActionId(int actionId) {
        this.actionId = actionId;
    }

    public String getActionName() {
        return actionName;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public String getActionText() {
        return actionText;
    }

    public void setActionText(String actionText) {
        this.actionText = actionText;
    }

    public int getActionVersion() {
        return actionVersion;
    }

    public void setActionVersion(int actionVersion) {
        this.actionVersion = actionVersion;
    }

    public int getActionWeartype() {
        return actionWeartype;
    }

    public void setActionWeartype(int actionWeartype) {
        this.actionWeartype = actionWeartype;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    public int getActionEquipment() {
        return actionEquipment;
    }

    public void setActionEquipment(int actionEquipment) {
        this.actionEquipment = actionEquipment;
    }

    /**
     * Parcel values are read back by position, so the order here must match the Parcel constructor
     * exactly; a field added here needs the same slot there.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(actionName);
        dest.writeInt(actionEquipment);
        dest.writeString(actionText);
        dest.writeInt(actionId);
        dest.writeInt(actionVersion);
        dest.writeFloat(actionHeatratio);
        dest.writeInt(actionId);
        dest.writeString(actionFocus);
        dest.writeInt(actionWeartype);
    }

    /**
     * Reads values in the same sequence writeToParcel writes them, including actionId at both of
     * its positions.
     */
    public Action(Parcel in){
        actionName = in.readString(); 
        actionEquipment = in.readInt(); 
        actionText = in.readString();
        actionId = in.readInt(); 
        actionVersion = in.readInt(); 
        actionHeatratio = in.readFloat(); 
        actionId = in.readInt(); 
        actionFocus = in.readString(); 
        actionWeartype = in.readInt(); 
    }

    /**
     * Lets Android rebuild Action instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<Action> CREATOR = new Parcelable.Creator<Action>() {
        @Override
        public Action createFromParcel(Parcel in) {
            return new Action(in);
        }

        @Override
        public Action[] newArray(int size) {
            return new Action[size];
        }
    };

    /**
     * The gender code is appended right after the id, e.g. actionId 1008 with gender 1 gives
     * planinfo_action_10081.
     */
    public String getCircleImageFileName() {
        return "planinfo_action_" + actionId + Storage.getUserinfo().getGender();
    }

    /**
     * For example actionId 1008 with gender 0 gives planinfo_10080.
     */
    public String getImageFileName() {
        return "planinfo_" + actionId + Storage.getUserinfo().getGender();
    }

    /**
     * Here the gender is separated by an underscore, e.g. sportdetail_1008_1.
     */
    public String getDetailImageFileName() {
        return "sportdetail_" + actionId + "_" + Storage.getUserinfo().getGender();
    }

    /**
     * Equipment codes 0 to 3 map to display names; any other code falls back to the same name as
     * code 0.
     */
    public String getEquipmentName() {
        String s;
        switch (actionEquipment) {
            case 0:
                s = "无";
                break;
            case 1:
                s = "瑜伽垫";
                break;
            case 2:
                s = "哑铃";
                break;
            case 3:
                s = "健身房器械";
                break;
            default:
                s = "无";
                break;
        }
        return s;
    }

    /**
     * actionVersion 3 or 4 marks an action measured in seconds; every other version is counted in
     * repetitions.
     */
    public boolean isSportForDuration() {
        return actionVersion == 3 || actionVersion == 4;
    }

    public String getSportCount(int count) {
        // For example count 30 yields "30秒" for a timed action and "30个" otherwise.
        return isSportForDuration() ? count + "秒" : count + "个";
    }

    public String getUnit() {
        return isSportForDuration() ? "秒" : "个";
    }
}
