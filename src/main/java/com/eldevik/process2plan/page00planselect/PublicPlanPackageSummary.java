/*
 * Wraps a plan package summary from one of three source types in one Parcelable so that it can be
 * listed and passed between screens. Each constructor copies the id, name, duration and heat and
 * sets SummaryType: 0 for public sources and 1 for custom ones. hasPlan later uses that type to
 * choose which store to look the id up in. The static list helpers convert whole source lists, and
 * the delete helpers forward the id to both stores.
 */
package com.eldevik.process2plan.page00planselect;

import android.os.Parcel;
import android.os.Parcelable;

import com.eldevik.wecoachData.PublicPackageSummary;
import com.eldevik.wecoachData.UserCustomPackageSummary;
import com.eldevik.wecoachData.UserPublicPackageSummary;

import java.util.ArrayList;
import java.util.List;

public class PublicPlanPackageSummary implements Parcelable {

    private int PlanPackageId;
    private String PlanPackageName;
    /**
     * Only the value 0 is tested in this class, so any other value is treated as custom by
     * hasPlan.
     */
    private int SummaryType; //0: def plan summary; 1: custom plan summary

    private int summaryDuration; //duration in seconds
    private int summaryHeat;  //heat in cal

    public PublicPlanPackageSummary(UserPublicPackageSummary aUserPublicPackageSummary){
        PlanPackageId = aUserPublicPackageSummary.getSummaryId();
        PlanPackageName = aUserPublicPackageSummary.getSummaryName();
        summaryDuration = aUserPublicPackageSummary.getSummaryDuration();
        summaryHeat = aUserPublicPackageSummary.getSummaryHeat();
        SummaryType = 0;
    }

    /**
     * The only constructor that sets SummaryType to 1, which sends hasPlan to
     * UserCustomPackageSummary.selectById.
     */
    public PublicPlanPackageSummary(UserCustomPackageSummary aUserCustomPackageSummary){
        PlanPackageId = aUserCustomPackageSummary.getSummaryId();
        PlanPackageName = aUserCustomPackageSummary.getSummaryName();
        summaryDuration = aUserCustomPackageSummary.getSummaryDuration();
        summaryHeat = aUserCustomPackageSummary.getSummaryHeat();
        SummaryType = 1;
    }

    /**
     * Tagged 0 like the user public source, so hasPlan looks it up with
     * UserPublicPackageSummary.selectBySummaryId.
     */
    public PublicPlanPackageSummary(PublicPackageSummary aPublicPackageSummary) {
        PlanPackageId = aPublicPackageSummary.getSummaryId();
        PlanPackageName = aPublicPackageSummary.getSummaryName();
        summaryDuration = aPublicPackageSummary.getSummaryDuration();
        summaryHeat = aPublicPackageSummary.getSummaryHeat();
        SummaryType = 0;
    }

    /**
     * Reads the fields in the same order writeToParcel writes them (id, name, type, duration,
     * heat); changing one order without the other swaps values between fields.
     */
    protected PublicPlanPackageSummary(Parcel in) {
        PlanPackageId = in.readInt();
        PlanPackageName = in.readString();
        SummaryType = in.readInt();
        summaryDuration = in.readInt();
        summaryHeat = in.readInt();
    }

    public static final Creator<PublicPlanPackageSummary> CREATOR = new Creator<PublicPlanPackageSummary>() {
        @Override
        public PublicPlanPackageSummary createFromParcel(Parcel in) {
            return new PublicPlanPackageSummary(in);
        }

        @Override
        public PublicPlanPackageSummary[] newArray(int size) {
            return new PublicPlanPackageSummary[size];
        }
    };

    /**
     * A null input list gives an empty list rather than null, so callers can iterate the result
     * without checking.
     */
    public static List<PublicPlanPackageSummary> ChangeUserPublicPackageSummaryList(List<UserPublicPackageSummary> aList){
        List<PublicPlanPackageSummary> result = new ArrayList<>();
        if(aList != null){
            for(int i = 0; i < aList.size(); i++){
                PublicPlanPackageSummary aRes = new PublicPlanPackageSummary(aList.get(i));
                result.add(aRes);
            }
        }

        return result;
    }

    public static List<PublicPlanPackageSummary> ChangeUserCustomPackageSummaryList(List<UserCustomPackageSummary> aList){
        List<PublicPlanPackageSummary> result = new ArrayList<>();
        if(aList != null){
            for(int i = 0; i < aList.size(); i++){
                PublicPlanPackageSummary aRes = new PublicPlanPackageSummary(aList.get(i));
                result.add(aRes);
            }
        }

        return result;
    }

    public int getPlanPackageId() {
        return PlanPackageId;
    }

    public void setPlanPackageId(int planPackageId) {
        PlanPackageId = planPackageId;
    }

    public String getPlanPackageName() {
        return PlanPackageName;
    }

    public void setPlanPackageName(String planPackageName) {
        PlanPackageName = planPackageName;
    }

    public int getSummaryType() {
        return SummaryType;
    }

    public void setSummaryType(int summaryType) {
        SummaryType = summaryType;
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
     * Integer division truncates and Math.max raises zero to 1, so the text never shows 0:
     * duration 90 s gives 1min, 30 s also gives 1min, and heat 2500 cal gives 2kcal.
     */
    public String getDurationAndHeat(){
        return Math.max(1,summaryDuration/60) + "min     " + Math.max(1,summaryHeat/1000) + "kcal";
    }

    public int setIsDeleted(){
        return setIsDeletedById(PlanPackageId);
    }


    /**
     * Sends the same id to both the public and the custom store, whatever the summary's type, and
     * returns the sum of the two ints they return.
     */
    public static int setIsDeletedById(int PlanPackageId){
        int aRes = 0;
        aRes += UserPublicPackageSummary.updateIsDeletedById(PlanPackageId);
        aRes += UserCustomPackageSummary.updateIsDeletedById(PlanPackageId);
        return aRes;
    }

    /**
     * Expects a non-null argument and returns false only when the lookup for the matching type
     * returns null.
     */
    public static boolean hasPlan(PublicPlanPackageSummary currentPlanPackage) {
        boolean aRes = true;
        if (currentPlanPackage.getSummaryType() == 0) {
            if (UserPublicPackageSummary.selectBySummaryId(currentPlanPackage.getPlanPackageId()) == null) {
                aRes = false;
            }
        } else {
            if (UserCustomPackageSummary.selectById(currentPlanPackage.getPlanPackageId()) == null) {
                aRes = false;
            }
        }
        return aRes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write order must stay matched with the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(PlanPackageId);
        dest.writeString(PlanPackageName);
        dest.writeInt(SummaryType);
        dest.writeInt(summaryDuration);
        dest.writeInt(summaryHeat);
    }
}
