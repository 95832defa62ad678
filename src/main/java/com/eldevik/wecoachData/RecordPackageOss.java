/*
 * Holds one training record package with its list of action entries and moves it three ways. It
 * goes to a JSONObject that store writes to a file named after recordPackageTime, to a
 * RecordPackage carrying a subset of the fields, and across a Parcel. Fields are filled through
 * setters after the no-argument constructor, and getJSONObject and writeToParcel read them as they
 * stand, so set everything before storing or parceling. Errors while building JSON or writing the
 * file are printed and swallowed, so callers get no signal of failure.
 */
package com.eldevik.wecoachData;

import android.os.Parcel;
import android.os.Parcelable;

import com.eldevik.jsonutils.OssUtil;
import com.eldevik.library.sdk.utils.FileUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A free-training record package: written as JSON (the keys jsonData/RecordPackageOssMo reads) to
 * the record directory under its time, and turned into its RecordPackage row.
 */
public class RecordPackageOss implements Parcelable {
    /**
     * Used both as a JSON value and, as a decimal string, as the file name in store.
     */
    private int recordPackageTime;
    private int recordPackageType;
    private String recordPackageName;
    private String recordPackageTarget;
    private String recordPackageFocus;
    private int recordPackageOrder;
    private int recordPackageDuration;
    private int recordPackageHeat;
    private float recordPackageAchieveratio;
    private float recordPackagePerfectratio;
    private float recordPackageErrorratio;
    /**
     * Public and mutable; getJSONObject and the Parcel methods both use its current order, and the
     * Parcel constructor replaces it with a new list.
     */
    public List<RecordPackageActionOss> RecordPackageActionOssList = new ArrayList<>();

    public RecordPackageOss() {
    }

    /**
     * Copies only time, type, name, duration, heat and the achieve ratio; target, focus, order,
     * the perfect and error ratios and the actions are not carried over.
     */
    public RecordPackage getRecordPackage() {
        RecordPackage aRecordPackage = new RecordPackage();
        aRecordPackage.setRecordPackageTime(recordPackageTime);
        aRecordPackage.setRecordPackageType(recordPackageType);
        aRecordPackage.setRecordPackageName(recordPackageName);
        aRecordPackage.setRecordPackageDuration(recordPackageDuration);
        aRecordPackage.setRecordPackageHeat(recordPackageHeat);
        aRecordPackage.setRecordPackageAchieveration(recordPackageAchieveratio);
        return aRecordPackage;
    }

    /**
     * On Android's org.json a null String value removes its key, so an unset name, target or focus
     * is simply missing from the output.
     */
    public JSONObject getJSONObject() {
        JSONObject packageObject = new JSONObject();
        try {
            packageObject.put("recordPackageTime", recordPackageTime);
            packageObject.put("recordPackageType", recordPackageType);
            packageObject.put("recordPackageName", recordPackageName);
            packageObject.put("recordPackageTarget", recordPackageTarget);
            packageObject.put("recordPackageFocus", recordPackageFocus);
            packageObject.put("recordPackageOrder", recordPackageOrder);
            packageObject.put("recordPackageDuration", recordPackageDuration);
            packageObject.put("recordPackageHeat", recordPackageHeat);
            // Each action contributes its own getJSONObject, in list order.
            JSONArray actionArray = new JSONArray();
            for (int i = 0; i < RecordPackageActionOssList.size(); i++) {
                actionArray.put(RecordPackageActionOssList.get(i).getJSONObject());
            }
            packageObject.put("recordPackageActions", actionArray);
            // A NaN or infinite ratio makes put throw; the catch then leaves out this key and the
            // ones after it, and returns what was built so far.
            packageObject.put("recordPackageAchieveratio", recordPackageAchieveratio);
            packageObject.put("recordPackagePerfectratio", recordPackagePerfectratio);
            packageObject.put("recordPackageErrorratio", recordPackageErrorratio);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return packageObject;
    }

    /**
     * 存储到文件
     */
    public void store() {
        try {
            // Two packages with the same recordPackageTime map to the same file name in
            // OssUtil.STRENGTH_OSS_RECORDPACKAGE_DIR.
            FileUtils.saveFile(OssUtil.STRENGTH_OSS_RECORDPACKAGE_DIR, getJSONObject().toString(), String.valueOf(recordPackageTime));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public int getRecordPackageTime() {
        return recordPackageTime;
    }

    public void setRecordPackageTime(int recordPackageTime) {
        this.recordPackageTime = recordPackageTime;
    }

    public void setRecordPackageType(int recordPackageType) {
        this.recordPackageType = recordPackageType;
    }

    public void setRecordPackageName(String recordPackageName) {
        this.recordPackageName = recordPackageName;
    }

    public void setRecordPackageTarget(String recordPackageTarget) {
        this.recordPackageTarget = recordPackageTarget;
    }

    public void setRecordPackageFocus(String recordPackageFocus) {
        this.recordPackageFocus = recordPackageFocus;
    }

    public void setRecordPackageOrder(int recordPackageOrder) {
        this.recordPackageOrder = recordPackageOrder;
    }

    public int getRecordPackageDuration() {
        return recordPackageDuration;
    }

    public void setRecordPackageDuration(int recordPackageDuration) {
        this.recordPackageDuration = recordPackageDuration;
    }

    public int getRecordPackageHeat() {
        return recordPackageHeat;
    }

    public void setRecordPackageHeat(int recordPackageHeat) {
        this.recordPackageHeat = recordPackageHeat;
    }

    public void setRecordPackageAchieveratio(float recordPackageAchieveratio) {
        this.recordPackageAchieveratio = recordPackageAchieveratio;
    }

    public void setRecordPackagePerfectratio(float recordPackagePerfectratio) {
        this.recordPackagePerfectratio = recordPackagePerfectratio;
    }

    public void setRecordPackageErrorratio(float recordPackageErrorratio) {
        this.recordPackageErrorratio = recordPackageErrorratio;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so 0.
        return 0;
    }

    /**
     * Written in the order RecordPackageOss(Parcel) reads.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Adding a field means adding it at the same position in both methods, or every later
        // field is read from the wrong bytes.
        dest.writeInt(recordPackageTime);
        dest.writeInt(recordPackageType);
        dest.writeString(recordPackageName);
        dest.writeString(recordPackageTarget);
        dest.writeString(recordPackageFocus);
        dest.writeInt(recordPackageOrder);
        dest.writeInt(recordPackageDuration);
        dest.writeInt(recordPackageHeat);
        dest.writeFloat(recordPackageAchieveratio);
        dest.writeFloat(recordPackagePerfectratio);
        dest.writeFloat(recordPackageErrorratio);
        // writeList passes each element through writeValue, so the elements must be of a type
        // Parcel can write.
        dest.writeList(RecordPackageActionOssList);
    }

    @SuppressWarnings("unchecked")
    public RecordPackageOss(Parcel in) {
        recordPackageTime = in.readInt();
        recordPackageType = in.readInt();
        recordPackageName = in.readString();
        recordPackageTarget = in.readString();
        recordPackageFocus = in.readString();
        recordPackageOrder = in.readInt();
        recordPackageDuration = in.readInt();
        recordPackageHeat = in.readInt();
        recordPackageAchieveratio = in.readFloat();
        recordPackagePerfectratio = in.readFloat();
        recordPackageErrorratio = in.readFloat();
        // RecordPackageActionOss's class loader lets Parcel find the element class; the result is
        // a raw ArrayList, hence the suppressed unchecked warning.
        RecordPackageActionOssList = in.readArrayList(RecordPackageActionOss.class.getClassLoader());
    }

    /**
     * Android uses this to rebuild instances from a Parcel and to size arrays of them.
     */
    public static final Parcelable.Creator<RecordPackageOss> CREATOR = new Parcelable.Creator<RecordPackageOss>() {
        @Override
        public RecordPackageOss createFromParcel(Parcel source) {
            return new RecordPackageOss(source);
        }

        @Override
        public RecordPackageOss[] newArray(int size) {
            return new RecordPackageOss[size];
        }
    };
}
