/*
 * Persists one training session summary as an ActiveAndroid table row keyed by recordPackageId,
 * which the date helpers treat as seconds since the epoch, and also carries it between Android
 * components as a Parcelable. Static helpers read rows by id, by either of the two upload flags,
 * or in id order, building each SQL condition from the passed value. The date helpers and
 * getPlanType derive display text from stored fields without changing them. Fields written to a
 * Parcel must be read back in the same order by the Parcel constructor.
 */
package com.eldevik.wecoachData;

import android.os.Parcel;
import android.os.Parcelable;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

@Table(name = "RecordPackage")
public class RecordPackage extends ORMModel implements Parcelable {
    /**
     * Unique with REPLACE: saving a second row with the same recordPackageId overwrites the
     * existing row instead of failing, so this id acts as the row key.
     */
    @Column(unique = true, onUniqueConflict = Column.ConflictAction.REPLACE, name = "recordPackageId")
    private int recordPackageId;            //recordId 记录id 字段为时间戳
    @Column(name = "recordPackageType")
    private int recordPackageType;            //recordPackageType 训练计划类型
    @Column(name = "recordPackageName")
    private String recordPackageName;        //recordName 训练计划名称
    @Column(name = "recordPackageTime")
    private int recordPackageTime;
    @Column(name = "recordPackageDuration")
    private int recordPackageDuration;        //recordDuration 训练总时间
    @Column(name = "recordPackageHeat")
    private int recordPackageHeat;            //recordHeat 训练总热量
    @Column(name = "recordPackageAchieveration")
    private float recordPackageAchieveration;        //recordAchieveration 达成率
    /**
     * Indexed because selectByIsupload filters on it; values are matched by plain equality, so any
     * int the callers agree on can serve as a state.
     */
    @Column(index = true, name = "recordPackageIsupload")
    private int recordPackageIsupload;        //recordIsupload 上传状态
    /**
     * A second upload flag, indexed for selectByIsossupload and tracked independently of
     * recordPackageIsupload.
     */
    @Column(index = true, name = "recordPackageIsossupload")
    private int recordPackageIsossupload;
    @Column(name = "recordPackageDate")    //recordDate
    private String recordPackageDate;

    /**
     * No-argument constructor that ActiveAndroid needs to build instances from query results.
     */
    public RecordPackage() {
    }

    /**
     * Returns the first row whose recordPackageId equals the argument, or null when none match;
     * the unique constraint means at most one row should match.
     */
    public static RecordPackage selectByRecordId(int arecordPackageId) {
        List<RecordPackage> recordPackageList = new Select().from(RecordPackage.class)
                .where("recordPackageId = " + arecordPackageId).execute();
        if (recordPackageList == null || recordPackageList.size() == 0)
            return null;
        else
            return recordPackageList.get(0);
    }

    /**
     * Loads every row and scans it in memory rather than sorting in SQL, and returns null on an
     * empty table; the strict greater-than keeps the earlier row on ties, e.g. ids 5, 9, 7 return
     * the row with 9.
     */
    public static RecordPackage selectMaxIdRecordPackage() {
        List<RecordPackage> recordPackageList = new Select().from(RecordPackage.class).execute();
        RecordPackage maxRecordPackage = null;
        if (recordPackageList == null || recordPackageList.size() == 0)
            return maxRecordPackage;
        else {
            maxRecordPackage = recordPackageList.get(0);
            for (RecordPackage recordPackage : recordPackageList) {
                if (recordPackage.getRecordPackageId() > maxRecordPackage.getRecordPackageId())
                    maxRecordPackage = recordPackage;
            }
        }
        return maxRecordPackage;
    }

    public static List<RecordPackage> selectByIsupload(int isupload) {
        return new Select().from(RecordPackage.class).where("recordPackageIsupload = " + isupload).execute();
    }

    public static List<RecordPackage> selectByIsossupload(int isossupload) {
        return new Select().from(RecordPackage.class).where("recordPackageIsossupload = " + isossupload).execute();
    }

    /**
     * Delegates entirely to the inherited updateList; nothing else happens here.
     */
    public static void insertOrUpdateList(List<RecordPackage> packageList) {
        updateList(packageList);
    }

    /**
     * The 1000L literal forces long arithmetic when converting seconds to milliseconds; an int
     * product would overflow for any id above 2,147,483 (2^31 / 1000). Output is zero-padded
     * year-month-day in the device's default time zone.
     */
    public String getDateString() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String date = sdf.format(new Date(recordPackageId * 1000L));
        return date;
    }

    /**
     * Same seconds-to-milliseconds conversion as getDateString, but built from Calendar fields:
     * MONTH is zero-based, so 1 is added, and nothing is padded, so month 3 and day 5 end as
     * ".../3/5" rather than ".../03/05".
     */
    public String getDateStringForUpload() {
        long time = recordPackageId * 1000L;
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);

        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH) + 1;
        int day = cal.get(Calendar.DATE);
        String s = year + "/" + month + "/" + day;
        return s;
    }

    public int getRecordPackageId() {
        return recordPackageId;
    }

    public void setRecordPackageId(int recordPackageId) {
        this.recordPackageId = recordPackageId;
    }

    public int getRecordPackageType() {
        return recordPackageType;
    }

    public void setRecordPackageType(int recordPackageType) {
        this.recordPackageType = recordPackageType;
    }

    public String getRecordPackageName() {
        return recordPackageName;
    }

    public void setRecordPackageName(String recordPackageName) {
        this.recordPackageName = recordPackageName;
    }

    public int getRecordPackageTime() {
        return recordPackageTime;
    }

    public void setRecordPackageTime(int recordPackageTime) {
        this.recordPackageTime = recordPackageTime;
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

    public float getRecordPackageAchieveration() {
        return recordPackageAchieveration;
    }

    public void setRecordPackageAchieveration(float recordPackageAchieveration) {
        this.recordPackageAchieveration = recordPackageAchieveration;
    }

    public int getRecordPackageIsupload() {
        return recordPackageIsupload;
    }

    public void setRecordPackageIsupload(int recordPackageIsupload) {
        this.recordPackageIsupload = recordPackageIsupload;
    }

    public int getRecordPackageIsossupload() {
        return recordPackageIsossupload;
    }

    public void setRecordPackageIsossupload(int recordPackageIsossupload) {
        this.recordPackageIsossupload = recordPackageIsossupload;
    }

    public String getRecordPackageDate() {
        return recordPackageDate;
    }

    public void setRecordPackageDate(String recordPackageDate) {
        this.recordPackageDate = recordPackageDate;
    }

    /**
     * Returns 0 because no file descriptors are written into the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This write order is the Parcel layout; the Parcel constructor reads the same ten fields in
     * exactly this sequence, so adding or moving a field means changing both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(recordPackageId);
        dest.writeInt(recordPackageType);
        dest.writeString(recordPackageName);
        dest.writeInt(recordPackageTime);
        dest.writeInt(recordPackageDuration);
        dest.writeInt(recordPackageHeat);
        dest.writeFloat(recordPackageAchieveration);
        dest.writeInt(recordPackageIsupload);
        dest.writeInt(recordPackageIsossupload);
        dest.writeString(recordPackageDate);
    }

    /**
     * Android uses this to rebuild instances from a Parcel; each call goes through the Parcel
     * constructor.
     */
    public static final Creator<RecordPackage> CREATOR = new Creator<RecordPackage>() {
        @Override
        public RecordPackage createFromParcel(Parcel in) {
            return new RecordPackage(in);
        }

        @Override
        public RecordPackage[] newArray(int size) {
            return new RecordPackage[size];
        }
    };

    /**
     * Reads in writeToParcel's order; a mismatch would shift every later value into the wrong
     * field.
     */
    public RecordPackage(Parcel in) {
        recordPackageId = in.readInt();
        recordPackageType = in.readInt();
        recordPackageName = in.readString();
        recordPackageTime = in.readInt();
        recordPackageDuration = in.readInt();
        recordPackageHeat = in.readInt();
        recordPackageAchieveration = in.readFloat();
        recordPackageIsupload = in.readInt();
        recordPackageIsossupload = in.readInt();
        recordPackageDate = in.readString();
    }

    /**
     * The order string is appended verbatim after the column name, so "desc" lists the largest ids
     * first; callers must pass a valid SQL sort direction.
     */
    public static List<RecordPackage> selectAllRecordPackages(String order) {
        return new Select().from(RecordPackage.class).orderBy("recordPackageId " + order).execute();
    }

    /**
     * Sorts by id and caps the row count, e.g. isAsc false with limit 10 returns the ten rows with
     * the largest ids.
     */
    public static List<RecordPackage> selectRecordPackages(boolean isAsc, int limit) {
        return new Select().from(RecordPackage.class)
                .orderBy("recordPackageId " + (isAsc ? "asc" : "desc")).limit(limit).execute();
    }

    /**
     * Removes every row of the table in one statement.
     */
    public static void deleteAll() {
        new Delete().from(RecordPackage.class).execute();
    }

    /**
     * Maps type codes 1, 2 and 3 to fixed labels; every other value, including 0 and negatives,
     * falls through to the default label.
     */
    public String getPlanType() {
        String s;
        switch (recordPackageType) {
            case 1:
                s = "动作组库";
                break;
            case 2:
                s = "推荐计划";
                break;
            case 3:
                s = "自定义";
                break;
            default:
                s = "自由锻炼";
                break;
        }
        return s;
    }

    /**
     * Returns the same raw field as getRecordPackageType.
     */
    public int getPlanRecordPackageType() {
        return recordPackageType;
    }
}
