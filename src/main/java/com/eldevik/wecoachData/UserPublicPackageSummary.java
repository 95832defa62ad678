/*
 * Stores one row per public-package training record in the UserPublicPackageSummary table through
 * ActiveAndroid, keyed by a unique summaryId. Deletion is soft: updateIsDeletedById sets
 * summaryIsdelete to 1 and summaryIsupload to 0. The NotDelete queries and selectBySummaryId
 * filter on summaryIsdelete = 0, while getALLUserPublicPackageSummary and getCountIsupload see
 * every row. summaryIsupload is the shared flag read by the upload count, and deleteAll removes
 * rows outright.
 */
package com.eldevik.wecoachData;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 公共套餐训练记录模型
 */
@Table(name = "UserPublicPackageSummary")
public class UserPublicPackageSummary extends ORMModel {

    /**
     * Looks the record up by summaryId whatever its delete flag, so an already deleted record
     * still returns 1; it returns 0 only when no row has that id. Clearing summaryIsupload along
     * with setting the delete flag makes the deletion count again under getCountIsupload(0).
     */
    public static int updateIsDeletedById(int aSummaryId) {
        int res = 0;
        UserPublicPackageSummary aUserPublicPackageSummary = new Select().from(UserPublicPackageSummary.class).where("summaryId = ?", aSummaryId).executeSingle();
        if (aUserPublicPackageSummary != null) {
            aUserPublicPackageSummary.setSummaryIsupload(0);
            aUserPublicPackageSummary.setSummaryIsdelete(1);
            aUserPublicPackageSummary.update();
            res = 1;
        }
        return res;
    }

    /**
     * Persists this record through ORMModel.update(); replacement of a row with the same summaryId
     * comes from that column's REPLACE conflict action.
     */
    public void insertOrReplace() {
        this.update();
    }

    /**
     * 根据summaryId 从数据库中获取未删除的UserPublicPackageSummary对象
     * @param asummaryId 训练记录id
     * @return UserPublicPackageSummary 公共套餐训练记录
     */
    public static UserPublicPackageSummary selectBySummaryId(int asummaryId) {
        return new Select()
                .from(UserPublicPackageSummary.class)
                .where("summaryId = ?", asummaryId)
                .where("summaryIsdelete = 0")
                .executeSingle();
    }

    /**
     * Keys each non-deleted record by summaryId; because that column is unique, no entry
     * overwrites another. The HashMap keeps no order, unlike the list queries, and an empty table
     * yields an empty map rather than null.
     */
    public static Map<Integer, UserPublicPackageSummary> getALLUserPublicPackageSummaryNotDeleteMap() {
        Map<Integer, UserPublicPackageSummary> result = new HashMap<>();
        List<UserPublicPackageSummary> aUserPublicPackageSummaryList = new Select()
                .from(UserPublicPackageSummary.class)
                .where("summaryIsdelete = 0")
                .execute();
        if(aUserPublicPackageSummaryList != null) {
            for (UserPublicPackageSummary anAUserPublicPackageSummaryList : aUserPublicPackageSummaryList) {
                result.put(anAUserPublicPackageSummaryList.getSummaryId(), anAUserPublicPackageSummaryList);
            }
        }
        return result;
    }

    /**
     * Includes soft-deleted records, ordered by ascending summaryId.
     */
    public static List<UserPublicPackageSummary> getALLUserPublicPackageSummary() {
        return new Select()
                .from(UserPublicPackageSummary.class)
                .orderBy("summaryId ASC")
                .execute();
    }

    public static List<UserPublicPackageSummary> getALLUserPublicPackageSummaryNotDelete() {
        return new Select()
                .from(UserPublicPackageSummary.class)
                .where("summaryIsdelete = 0")
                .orderBy("summaryId ASC")
                .execute();
    }

    /**
     * Counts rows with the given upload flag across all records, soft-deleted ones included, since
     * no summaryIsdelete filter is applied; the index on summaryIsupload serves this query.
     */
    public static int getCountIsupload(int aIsupload) {
        return new Select()
                .from(UserPublicPackageSummary.class)
                .where("summaryIsupload = ?", aIsupload)
                .count();
    }

    public UserPublicPackageSummary() {
        super();
    }

    public int getSummaryId() {
        return summaryId;
    }

    public void setSummaryId(int asummaryId) {
        this.summaryId = asummaryId;
    }

    public String getSummaryName() {
        return summaryName;
    }

    public void setSummaryName(String asummaryName) {
        this.summaryName = asummaryName;
    }

    public int getSummaryIsupload() {
        return summaryIsupload;
    }

    public void setSummaryIsupload(int asummaryIsupload) {
        this.summaryIsupload = asummaryIsupload;
    }

    public int getSummaryIsdelete() {
        return summaryIsdelete;
    }

    public void setSummaryIsdelete(int asummaryIsdelete) {
        this.summaryIsdelete = asummaryIsdelete;
    }

    public int getSummaryDuration() {
        return summaryDuration;
    }

    public void setSummaryDuration(int Durationid) {
        this.summaryDuration = Durationid;
    }

    public int getSummaryHeat() {
        return summaryHeat;
    }

    public void setSummaryHeat(int Heatid) {
        this.summaryHeat = Heatid;
    }

    /**
     * Both divisions truncate: summaryDuration 150 and summaryHeat 2500 give "2min     2kcal", and
     * values below 60 or 1000 show as 0.
     */
    public String getDurationAndHeat(){
        return (summaryDuration/60)+"min     "+(summaryHeat/1000)+"kcal";
    }

    /**
     * A row written with an existing summaryId replaces the stored row instead of failing on the
     * unique constraint.
     */
    @Column(name = "summaryId", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    private int summaryId;  // 公共套餐训练记录id

    @Column(name = "summaryName")
    private String summaryName;  // 公共套餐训练记录名称

    /**
     * updateIsDeletedById resets this flag to 0 and getCountIsupload filters on it, which the
     * index supports.
     */
    @Column(index = true, name = "summaryIsupload")
    private int summaryIsupload; //是否已上传

    /**
     * 0 for live rows, which the NotDelete queries and selectBySummaryId require, and 1 after
     * updateIsDeletedById.
     */
    @Column(name = "summaryIsdelete")
    private int summaryIsdelete; //是否已删除

    @Column(name = "summaryDuration")
    private int summaryDuration; //训练时长

    @Column(name = "summaryHeat")
    private int summaryHeat; //训练热量

    /**
     * Removes every row from the table, soft-deleted or not, unlike updateIsDeletedById which only
     * flags a record.
     */
    public static void deleteAll(){
        new Delete().from(UserPublicPackageSummary.class).execute();
    }
}
