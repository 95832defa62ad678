/*
 * Describes one exercise action in a recorded training package: duration, heat, count, id, order
 * and a list of per-group records. getJSONObject nests each group's own JSON under
 * recordPackageActionGroups, and writeToParcel with the Parcel constructor moves the same data
 * between Android components in a fixed field order. The remaining methods derive display values:
 * the group count, a count label whose unit depends on the action version, and an average heart
 * rate over all groups.
 */
package com.eldevik.wecoachData;

import android.os.Parcel;
import android.os.Parcelable;

import com.eldevik.jsonData.BaseDataMo;
import com.eldevik.strength.WecoachLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecordPackageActionOss extends BaseDataMo implements Parcelable {
    private final String Key_actionDuration = "actionDuration";
    private final String key_actionHeat = "actionHeat";
    private final String Key_actionNum = "actionNum";
    private final String key_actionId = "actionId";
    private final String key_actionOrder = "actionOrder";
    /**
     * JSON key under which the nested group array is written; the key text differs from this
     * constant's name.
     */
    private final String key_recordPackageActionGroupOss = "recordPackageActionGroups";

    private int actionDuration;
    private int actionHeat;
    private int actionNum;
    private int actionId;
    private int actionOrder;


    public int getActionDuration() {
        return actionDuration;
    }

    public void setActionDuration(int actionDuration) {
        this.actionDuration = actionDuration;
    }

    public int getActionHeat() {
        return actionHeat;
    }

    public void setActionHeat(int actionHeat) {
        this.actionHeat = actionHeat;
    }

    public int getActionNum() {
        return actionNum;
    }

    public void setActionNum(int actionNum) {
        this.actionNum = actionNum;
    }

    public int getActionId() {
        return actionId;
    }

    public void setActionId(int actionId) {
        this.actionId = actionId;
    }

    public int getActionOrder() {
        return actionOrder;
    }

    public void setActionOrder(int actionOrder) {
        this.actionOrder = actionOrder;
    }

    public List<RecordPackageActionGroupOss> getRecordPackageActionGroups() {
        return recordPackageActionGroups;
    }

    public void setRecordPackageActionGroups(List<RecordPackageActionGroupOss> recordPackageActionGroups) {
        this.recordPackageActionGroups = recordPackageActionGroups;
    }

    /**
     * Public and left null by the default constructor; analyseGroupCount and getHeartRate treat
     * null as no groups, but printf and getJSONObject iterate it, so it must be set before calling
     * them.
     */
    public List<RecordPackageActionGroupOss> recordPackageActionGroups;


    /**
     * Logs this action's five fields, then calls each group's printf in list order.
     */
    public void printf() {
        WecoachLog.e("RecordPackageActionOss", Key_actionDuration + actionDuration);
        WecoachLog.e("RecordPackageActionOss", key_actionHeat + actionHeat);
        WecoachLog.e("RecordPackageActionOss", Key_actionNum + actionNum);
        WecoachLog.e("RecordPackageActionOss", key_actionId + actionId);
        WecoachLog.e("RecordPackageActionOss", key_actionOrder + actionOrder);


        for (int i = 0; i < recordPackageActionGroups.size(); i++) {
            recordPackageActionGroups.get(i).printf();
        }


    }

    public RecordPackageActionOss() {
    }

    public static final Parcelable.Creator<RecordPackageActionOss> CREATOR = new Parcelable.Creator<RecordPackageActionOss>() {

        @Override
        public RecordPackageActionOss createFromParcel(Parcel source) {
            return new RecordPackageActionOss(source);
        }

        @Override
        public RecordPackageActionOss[] newArray(int size) {
            return new RecordPackageActionOss[size];
        }

    };

    /**
     * Reads the five ints, then the group list, in writeToParcel's order; the group class's loader
     * lets each element be rebuilt through that class's CREATOR.
     */
    @SuppressWarnings("unchecked")
    public RecordPackageActionOss(Parcel in) {
        actionDuration = in.readInt();
        actionHeat = in.readInt();
        actionNum = in.readInt();
        actionId = in.readInt();
        actionOrder = in.readInt();
        recordPackageActionGroups = in.readArrayList(RecordPackageActionGroupOss.class.getClassLoader());
    }

    /**
     * Writes the five scalar fields, then one JSON object per group in list order; on a
     * JSONException the trace is printed and the partly filled object is still returned.
     */
    public JSONObject getJSONObject() {
        JSONObject actionObject = new JSONObject();
        try {
            actionObject.put(Key_actionDuration, actionDuration);
            actionObject.put(key_actionHeat, actionHeat);
            actionObject.put(Key_actionNum, actionNum);
            actionObject.put(key_actionId, actionId);
            actionObject.put(key_actionOrder, actionOrder);

            JSONArray GroupOssArray = new JSONArray();
            for (int i = 0; i < recordPackageActionGroups.size(); i++) {
                GroupOssArray.put(recordPackageActionGroups.get(i).getJSONObject());
            }
            actionObject.put(key_recordPackageActionGroupOss, GroupOssArray);

        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        return actionObject;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * writeList writes each group as a Parcelable, so the nested groups travel with the action.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(actionDuration);
        dest.writeInt(actionHeat);
        dest.writeInt(actionNum);
        dest.writeInt(actionId);
        dest.writeInt(actionOrder);
        dest.writeList(recordPackageActionGroups);
    }

    /**
     * 检查动作当中组的数目
     */
    public int analyseGroupCount() {
        // A null list counts as zero groups instead of failing.
        int result = 0;
        if (null != recordPackageActionGroups) {
            result = recordPackageActionGroups.size();
        }

        return result;
    }

    /**
     * 动作版本 3 和 4 为计时类型，单位为秒；其余版本按个数计
     */
    public String getSportCount(int actionVersion) {
        String sportCount = "";
        if (actionVersion == 3
                || actionVersion == 4) {
            // For example, actionNum 30 with version 3 gives "30秒".
            sportCount = actionNum + "秒";
        } else {
            // For example, actionNum 12 with any version other than 3 or 4 gives "12个".
            sportCount = actionNum + "个";
        }

        return sportCount;

    }

    /**
     * Averages every reading above 1.0 across all groups and truncates toward zero, so readings 0,
     * 120.5 and 131 give (120.5 + 131) / 2 = 125.75 and return "125"; "--" is returned when there
     * are no groups or no reading above 1.0.
     */
    public String getHeartRate() {
        String defaultHeatRate = "--";
        if (null != recordPackageActionGroups && recordPackageActionGroups.size() > 0) {
            int count = 0;
            float sum = 0;
            for (RecordPackageActionGroupOss actionGroupOss : recordPackageActionGroups) {
                List<Float> heartRates = actionGroupOss.getHeartRates();
                if (heartRates != null && heartRates.size() > 0) {
                    for (Float heatRate : heartRates) {
                        // Readings of 1.0 or below, such as 0, are skipped so they do not drag the
                        // average down.
                        if (heatRate > 1.0f) {
                            sum += heatRate;
                            count += 1;
                        }
                    }
                }
            }

            // count > 0 alone already rules out dividing by zero; sum > 0 is an extra guard.
            if (count > 0 && sum > 0) {
                float heartRate = sum / count;
                defaultHeatRate = "" + (int) heartRate;
            }
        }

        return defaultHeatRate;
    }
}
