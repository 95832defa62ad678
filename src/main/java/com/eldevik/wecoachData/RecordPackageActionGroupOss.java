/*
 * Holds one group within an exercise action: its order, its count and the heart-rate readings
 * taken during it. getJSONObject builds the upload form under fixed keys, while writeToParcel and
 * the Parcel constructor carry the same three values between Android components, read back in the
 * order they were written.
 */
package com.eldevik.wecoachData;

import android.os.Parcel;
import android.os.Parcelable;

import com.eldevik.jsonData.BaseDataMo;
import com.eldevik.strength.WecoachLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecordPackageActionGroupOss extends BaseDataMo implements Parcelable {
    /**
     * These key strings serve both as JSON field names in getJSONObject and as log prefixes in
     * printf.
     */
    private final String Key_groupOrder = "groupOrder";
    private final String key_groupNum = "groupNum";
    private final String key_heartRates = "heartRates";

    private int groupNum = 0;
    private int groupOrder = 0;

    public int getGroupOrder() {
        return groupOrder;
    }

    public void setGroupOrder(int groupOrder) {
        this.groupOrder = groupOrder;
    }

    public int getGroupNum() {
        return groupNum;
    }

    public void setGroupNum(int groupNum) {
        this.groupNum = groupNum;
    }

    public ArrayList<Float> getHeartRates() {
        return heartRates;
    }

    public void setHeartRates(ArrayList<Float> heartRates) {
        this.heartRates = heartRates;
    }

    /**
     * Starts as an empty list, so a default-constructed group serialises heartRates as an empty
     * JSON array; the Parcel constructor replaces it with the list it reads.
     */
    private ArrayList<Float> heartRates = new ArrayList<>();


    /**
     * Logs each key and value with no separator, e.g. groupOrder 3 prints "groupOrder3"; heart
     * rates are not logged.
     */
    public void printf() {
        WecoachLog.e("RecordPackageActionGroupOss", Key_groupOrder + groupOrder);
        WecoachLog.e("RecordPackageActionGroupOss", key_groupNum + groupNum);
    }


    public RecordPackageActionGroupOss() {
    }

    public static final Parcelable.Creator<RecordPackageActionGroupOss> CREATOR = new Parcelable.Creator<RecordPackageActionGroupOss>() {

        @Override
        public RecordPackageActionGroupOss createFromParcel(Parcel source) {
            return new RecordPackageActionGroupOss(source);
        }

        @Override
        public RecordPackageActionGroupOss[] newArray(int size) {
            return new RecordPackageActionGroupOss[size];
        }

    };

    /**
     * Reads order, count, then the list, matching writeToParcel; the suppressed warning comes from
     * readArrayList returning a raw list.
     */
    @SuppressWarnings("unchecked")
    public RecordPackageActionGroupOss(Parcel in) {
        groupOrder = in.readInt();
        groupNum = in.readInt();
        heartRates = in.readArrayList(Float.class.getClassLoader());
    }

    /**
     * A JSONException is only printed, so the caller still receives the object holding whatever
     * keys were added before the failure.
     */
    public JSONObject getJSONObject() {
        JSONObject groupObject = new JSONObject();
        try {
            groupObject.put(Key_groupOrder, groupOrder);
            groupObject.put(key_groupNum, groupNum);
            groupObject.put(key_heartRates, new JSONArray(heartRates));

        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        return groupObject;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(groupOrder);
        dest.writeInt(groupNum);
        dest.writeList(heartRates);
    }

}
