/*
 * Keeps summaries of public packages in the PublicPackageSummary table, one row per unique
 * summaryId. It offers lookup by id, a list of all rows and a full delete, and builds its display
 * string the same way as PlanPackage.getDurationAndHeat.
 */
package com.eldevik.wecoachData;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.ArrayList;
import java.util.List;

@Table(name = "PublicPackageSummary")
public class PublicPackageSummary extends ORMModel {

    /**
     * Unique with REPLACE: saving a summary with an existing summaryId replaces the old row rather
     * than failing.
     */
    @Column(name = "summaryId", onUniqueConflict = Column.ConflictAction.REPLACE, unique = true)
    private int summaryId;

    @Column(name = "summaryVersion")
    private int summaryVersion;

    @Column(name = "summaryName")
    private String summaryName;

    @Column(name = "summaryDuration")
    private int summaryDuration;

    @Column(name = "summaryHeat")
    private int summaryHeat;

    /**
     * Returns the matching summary, or null when none is stored.
     */
    public static PublicPackageSummary selectPublicPackageById(int PublicPackageId){
        return new Select().from(PublicPackageSummary.class).where("summaryId = ?",PublicPackageId).executeSingle();
    }

    public static List<PublicPackageSummary> selectAllPublicPackageSummary(){
        List<PublicPackageSummary> aList=new Select().from(PublicPackageSummary.class).execute();
        // A null query result becomes an empty list, so callers get a list either way.
        return aList==null?new ArrayList<PublicPackageSummary>():aList;
    }

    public int getSummaryId() {
        return summaryId;
    }

    public void setSummaryId(int summaryId) {
        this.summaryId = summaryId;
    }

    public int getSummaryVersion() {
        return summaryVersion;
    }

    public void setSummaryVersion(int summaryVersion) {
        this.summaryVersion = summaryVersion;
    }

    public String getSummaryName() {
        return summaryName;
    }

    public void setSummaryName(String summaryName) {
        this.summaryName = summaryName;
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

    public String getDurationAndHeat() {
        // Counts whole minutes and thousands of heat, each floored at 1: duration 59 gives 1min,
        // 125 gives 2min, and heat 999 gives 1kcal.
        return Math.max(1, summaryDuration / 60) + "min     "
                + Math.max(1, summaryHeat / 1000) + "kcal";
    }

    /**
     * Deletes all summary rows in one statement.
     */
    public static void deleteAll(){
        new Delete().from(PublicPackageSummary.class).execute();
    }
}
