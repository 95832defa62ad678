/*
 * Persists a user's custom package summary as an ActiveAndroid row keyed by summaryId, with a
 * soft-delete flag and two upload flags. Deleting by id only sets summaryIsdelete to 1 and resets
 * summaryIsupload to 0, so the row stays in the table and matches selectByIsupload(0) again;
 * deleteAll, by contrast, removes rows outright. selectById and the NotDelete listing skip
 * soft-deleted rows, while getIdList, selectall and the upload-flag queries include them. List
 * queries sort by summaryId ascending.
 */
package com.eldevik.wecoachData;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.ArrayList;
import java.util.List;

@Table(name = "UserCustomPackageSummary")
public class UserCustomPackageSummary extends ORMModel {
    /**
     * 数据库表column的名字
     */

    public static String COL_SUMMARY_ID = "summaryId";
    /**
     * Unique with REPLACE: saving a row whose summaryId already exists replaces that row instead
     * of failing.
     */
    @Column(name = "summaryId", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    private int summaryId;
    @Column(name = "summaryName")
    private String summaryName;
    @Column(name = "summaryIsdelete")
    private int summaryIsdelete;//是否被删除，0不删除，1删除

    /**
     * Indexed for selectByIsossupload; kept independently of summaryIsupload.
     */
    @Column(index = true, name = "summaryIsossupload")
    private int summaryIsossupload;
    @Column(index = true, name = "summaryIsupload") //summaryIsupload 上传状态，0 未上传
    private int summaryIsupload;
    @Column(name = "summaryDuration")// summaryDuration 用户自定义组库的时间总长度
    private int summaryDuration;
    public static String COL_CUSTOM_GROUPS = "custom_groups";

    @Column(name = "summaryHeat")//summaryHeat 用户自定义组库的卡路里总消耗量
    private int summaryHeat;

    /**
     * 将本地删除标志位置为1，并把上传状态重置为0
     *
     * @param summaryId 组库id
     * @return 找到组库返回1，否则返回0
     */
    public static int updateIsDeletedById(int summaryId) {
        int result = 0;
        // The lookup ignores the current delete flag, so deleting an already deleted summary still
        // returns 1 and resets its upload flag again.
        UserCustomPackageSummary aUserCustomPackageSummary = new Select().from(UserCustomPackageSummary.class).where("summaryId = ?", summaryId).executeSingle();
        if (aUserCustomPackageSummary != null) {
            // Resetting the upload flag makes the row match selectByIsupload(0) again, so the
            // deletion is listed with other rows not yet uploaded.
            aUserCustomPackageSummary.setSummaryIsupload(0);
            aUserCustomPackageSummary.setSummaryIsdelete(1);
            aUserCustomPackageSummary.update();
            result = 1;
        }
        return result;
    }

    /**
     * Soft-deleted rows are included, so deletions and edits come back together in ascending id
     * order.
     */
    public static List<UserCustomPackageSummary> selectByIsupload(int isupload) {
        return new Select().from(UserCustomPackageSummary.class).where("summaryIsupload = ?", isupload).orderBy("summaryId ASC").execute();
    }

    public static List<UserCustomPackageSummary> selectByIsossupload(int isossupload) {
        return new Select().from(UserCustomPackageSummary.class).where("summaryIsOSSupload = ?", isossupload).orderBy("summaryId ASC").execute();
    }

    /**
     * 根据ID选取一个未删除的组库
     *
     * @param summaryId 组库id
     * @return 找不到时为null
     */
    public static UserCustomPackageSummary selectById(int summaryId) {
        return new Select().from(UserCustomPackageSummary.class)
                .where("summaryId = ?", summaryId).where("summaryIsdelete = ?", 0)
                .orderBy("summaryId ASC").executeSingle();

    }


    /**
     * Collects ids of all rows, soft-deleted ones included, in ascending order; an empty table
     * yields an empty list, never null.
     */
    public static List<Integer> getIdList() {
        List<UserCustomPackageSummary> aUserCustomPackageSummaryList = new Select().from(UserCustomPackageSummary.class)
                .orderBy("summaryId ASC").execute();
        List<Integer> result = new ArrayList<Integer>();
        if (aUserCustomPackageSummaryList != null && aUserCustomPackageSummaryList.size() != 0) {
            for (UserCustomPackageSummary anAUserCustomPackageSummaryList : aUserCustomPackageSummaryList) {
                result.add(anAUserCustomPackageSummaryList.summaryId);
            }
        }

        return result;
    }

    /**
     * 这里去掉了已经被删除的组库
     */
    public static List<UserCustomPackageSummary> getALLUserPublicPackageSummaryNotDelete() {

        return new Select().from(UserCustomPackageSummary.class)
                .where("summaryIsdelete = 0")
                .orderBy("summaryId ASC").execute();
    }

    /**
     * Same as the NotDelete listing but without the delete filter, so soft-deleted rows are
     * returned too.
     */
    public static List<UserCustomPackageSummary> selectall() {
        return new Select().from(UserCustomPackageSummary.class).orderBy("summaryId ASC").execute();
    }


    public int getSummaryId() {
        return summaryId;
    }

    public void setSummaryId(int summaryId) {
        this.summaryId = summaryId;
    }

    public String getSummaryName() {
        return summaryName;
    }

    public void setSummaryName(String summaryName) {
        this.summaryName = summaryName;
    }

    public int getSummaryIsupload() {
        return summaryIsupload;
    }

    public void setSummaryIsupload(int summaryIsupload) {
        this.summaryIsupload = summaryIsupload;
    }

    public int getSummaryIsdelete() {
        return summaryIsdelete;
    }

    public void setSummaryIsdelete(int summaryIsdelete) {
        this.summaryIsdelete = summaryIsdelete;
    }

    public int getSummaryIsossupload() {
        return summaryIsossupload;
    }

    public void setSummaryIsossupload(int summaryIsOSSupload) {
        this.summaryIsossupload = summaryIsOSSupload;
    }

    public int getSummaryDuration() {
        return summaryDuration;
    }

    public void setSummaryDuration(int summaryDuration) {
        this.summaryDuration = summaryDuration;
    }

    public int getSummaryHeat() {
        return summaryHeat;
    }

    public void setSummaryHeat(int summaryHeat) {
        this.summaryHeat = summaryHeat;
    }

    /**
     * Physically removes every row, unlike updateIsDeletedById, which only flags one.
     */
    public static void deleteAll() {
        new Delete().from(UserCustomPackageSummary.class).execute();
    }

    /**
     * Counts rows with the given upload flag, soft-deleted ones included; for example
     * getCountIsupload(0) is the number of rows still marked not uploaded.
     */
    public static int getCountIsupload(int isupload) {

        return new Select().from(UserCustomPackageSummary.class).where("summaryIsupload = ?", isupload).orderBy("summaryId ASC").count();

    }
}
