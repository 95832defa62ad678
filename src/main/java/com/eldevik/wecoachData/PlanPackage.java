/*
 * Persists the packages that make up a plan in the PlanPackage table, keyed by the unique
 * planPackageId and linked to their owner through shipPlan, which holds the owning Plan's planId.
 * Queries fetch packages by plan, by id, or by plan plus position, and find the largest stored id.
 * Plan.DeleteAsForeignKey relies on selectByPlanId to remove a plan's packages. The class also
 * formats duration and heat for display, and as a Parcelable it writes and reads fifteen fields in
 * one fixed order.
 */
package com.eldevik.wecoachData;

import android.os.Parcel;
import android.os.Parcelable;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.ArrayList;
import java.util.List;

@Table(name = "PlanPackage")
public class PlanPackage extends ORMModel implements Parcelable {
	@Column(name = "planPackageDuration")
	private int planPackageDuration;

	@Column(name = "planPackageHeat")
	private int planPackageHeat;

	@Column(name = "planPackageFocus")
	private String planPackageFocus;

	/**
	 * Unique with REPLACE: saving a package with an existing planPackageId overwrites the stored
	 * row.
	 */
	@Column(name = "planPackageId", onUniqueConflict = Column.ConflictAction.REPLACE, unique = true)
	private int planPackageId;

	@Column(name = "planPackageName")
	private String planPackageName;

	@Column(name = "planPackageOrder")
	private int planPackageOrder;

	@Column(name = "planPackageIndex")
	private int planPackageIndex;

	@Column(name = "planPackagePic")
	private String planPackagePic;

	@Column(name = "planPackageTarget")
	private String planPackageTarget;

	@Column(name = "planPackageText")
	private String planPackageText;

	@Column(name = "planPackageTime")
	private int planPackageTime;


	@Column(name = "planPackageType")
	private int planPackageType; //0是官方公开的

	@Column(name = "planPackageVersion")
	private int planPackageVersion;

	/**
	 * Indexed because selectByPlanId and getCurrentPlanPackage both filter packages by their
	 * owning plan on this column.
	 */
	@Column(name = "shipPlan", index = true)
	private int shipPlan;

	@Column(name = "planPackageSummaryIsupload")
	private int planPackageSummaryIsupload;



	public PlanPackage() {
	}

	public boolean isPublicPlanPackage(){
		return planPackageType==0;
	}

	/**
	 * Builds the file name from the id alone, so id 42 gives "42.json".
	 */
	public String getPlanPackageJsonName(){
		return planPackageId+".json";
	}

	/**
	 * Removes only this row; unlike Plan, a package deletes no dependent rows first.
	 */
	@Override
	public void DeleteAsForeignKey() {
		super.DeleteAsForeignKey();
	}

	public static void deleteList(List<PlanPackage> aPlanPackageList) {
		// Null and empty lists return at once.
		if (aPlanPackageList == null || aPlanPackageList.size() == 0) {
			return;
		}
		for (PlanPackage aPlanPackage : aPlanPackageList) {
			// Deletes by planPackageId rather than by row identity, so it also works for objects
			// that were not loaded from the database. Each entry runs its own delete, with no
			// shared transaction.
			new Delete().from(PlanPackage.class)
					.where("planPackageId = ?", aPlanPackage.planPackageId).execute();
		}
	}


	public static int getMaxId(){
		// Sorting ids in descending order puts the largest first: stored ids 3, 7 and 5 give 7,
		// while an empty table gives null here and 0 on the next line.
		PlanPackage aRecordPackage =new Select()
				.from(PlanPackage.class)
				.orderBy("planPackageId DESC").executeSingle();
		return aRecordPackage==null?0:aRecordPackage.getPlanPackageId();
	}


	public static List<PlanPackage> selectByPlanId(int planId) {
		List<PlanPackage> aPlanPackageList = new Select().from(PlanPackage.class)
				.where("shipPlan = ?", planId)
				.execute();
		// A null or empty result becomes a fresh empty list, so callers can loop without a null
		// check.
		if(aPlanPackageList==null||aPlanPackageList.size()==0){
			return new ArrayList<>();
		}

		return aPlanPackageList;
	}

	public static PlanPackage selectByPlanPackageId(int aplanPackageId) {
		return new Select().from(PlanPackage.class)
				.where("planPackageId = ?", aplanPackageId).executeSingle();
	}

	/**
	 * Finds the package at position planPackageOrder within plan planId. Returns null when nothing
	 * matches, and only one row if several share that position.
	 */
	public static PlanPackage getCurrentPlanPackage(int planId, int planPackageOrder){
		return new Select().from(PlanPackage.class)
				.where("shipPlan = ?", planId)
				.where("planPackageOrder = ?", planPackageOrder)
				.executeSingle();
	}

	public int getPlanPackageDuration() {
		return planPackageDuration;
	}

	public void setPlanPackageDuration(int planPackageDuration) {
		this.planPackageDuration = planPackageDuration;
	}

	public String getPlanPackageFocus() {
		return planPackageFocus;
	}

	public void setPlanPackageFocus(String planPackageFocus) {
		this.planPackageFocus = planPackageFocus;
	}

	public int getPlanPackageId() {
		return planPackageId;
	}

	public void setPlanPackageId(int planPackageId) {
		this.planPackageId = planPackageId;
	}

	public String getPlanPackageName() {
		return planPackageName;
	}

	public void setPlanPackageName(String planPackageName) {
		this.planPackageName = planPackageName;
	}

	public int getPlanPackageOrder() {
		return planPackageOrder;
	}

	public void setPlanPackageOrder(int planPackageOrder) {
		this.planPackageOrder = planPackageOrder;
	}

	public int getPlanPackageIndex() {
		return planPackageIndex;
	}

	public void setPlanPackageIndex(int planPackageIndex) {
		this.planPackageIndex = planPackageIndex;
	}

	public String getPlanPackagePic() {
		return planPackagePic;
	}

	public void setPlanPackagePic(String planPackagePic) {
		this.planPackagePic = planPackagePic;
	}

	public String getPlanPackageTarget() {
		return planPackageTarget;
	}

	public void setPlanPackageTarget(String planPackageTarget) {
		this.planPackageTarget = planPackageTarget;
	}

	public String getPlanPackageText() {
		return planPackageText;
	}

	public void setPlanPackageText(String planPackageText) {
		this.planPackageText = planPackageText;
	}

	public int getPlanPackageTime() {
		return planPackageTime;
	}

	public void setPlanPackageTime(int planPackageTime) {
		this.planPackageTime = planPackageTime;
	}

	public int getPlanPackageType() {
		return planPackageType;
	}

	public void setPlanPackageType(int planPackageType) {
		this.planPackageType = planPackageType;
	}

	public int getPlanPackageVersion() {
		return planPackageVersion;
	}

	public void setPlanPackageVersion(int planPackageVersion) {
		this.planPackageVersion = planPackageVersion;
	}

	public int getShipPlan() {
		return shipPlan;
	}

	public void setShipPlan(int shipPlan) {
		this.shipPlan = shipPlan;
	}

	public void setPlanPackageSummaryIsupload(int planPackageSummaryIsupload) {
		this.planPackageSummaryIsupload = planPackageSummaryIsupload;
	}

	public int getPlanPackageHeat() {
		return planPackageHeat;
	}

	public void setPlanPackageHeat(int planPackageHeat) {
		this.planPackageHeat = planPackageHeat;
	}

	public String getDurationAndHeat() {
		// Integer division with a floor of 1: duration 150 and heat 2500 give "2min     2kcal",
		// while duration 30 and heat 0 give "1min     1kcal".
		return Math.max(1, planPackageDuration / 60) + "min     "
				+ Math.max(1, planPackageHeat / 1000) + "kcal";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes fifteen values in a fixed order that PlanPackage(Parcel) must read back
		// identically; the base model's row identity is not written.
		dest.writeInt(planPackageDuration);
		dest.writeInt(planPackageHeat);
		dest.writeString(planPackageFocus);
		dest.writeInt(planPackageId);
		dest.writeString(planPackageName);
		dest.writeInt(planPackageOrder);
		dest.writeInt(planPackageIndex);
		dest.writeString(planPackagePic);
		dest.writeString(planPackageTarget);
		dest.writeString(planPackageText);
		dest.writeInt(planPackageTime);
		dest.writeInt(planPackageType);
		dest.writeInt(planPackageVersion);
		dest.writeInt(shipPlan);
		dest.writeInt(planPackageSummaryIsupload);
	}

	/**
	 * Android uses this field to recreate packages from a parcel; newArray returns an array of
	 * null slots.
	 */
	public static final Creator<PlanPackage> CREATOR = new Creator<PlanPackage>() {
		public PlanPackage createFromParcel(Parcel in) {
			return new PlanPackage(in);
		}

		public PlanPackage[] newArray(int size) {
			return new PlanPackage[size];
		}
	};

	/**
	 * Mirrors writeToParcel field for field, so a new column has to be added at the same position
	 * on both sides.
	 */
	public PlanPackage(Parcel in) {
		planPackageDuration = in.readInt();
		planPackageHeat = in.readInt();
		planPackageFocus = in.readString();
		planPackageId = in.readInt();
		planPackageName = in.readString();
		planPackageOrder = in.readInt();
		planPackageIndex = in.readInt();
		planPackagePic = in.readString();
		planPackageTarget = in.readString();
		planPackageText = in.readString();
		planPackageTime = in.readInt();
		planPackageType = in.readInt();
		planPackageVersion = in.readInt();
		shipPlan = in.readInt();
		planPackageSummaryIsupload = in.readInt();
	}

	public static void deleteAll() {
		new Delete().from(PlanPackage.class).execute();
	}

}
