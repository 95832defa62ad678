/*
 * Persists training plans in the Plan table keyed by the unique planId, and offers lookups by id,
 * type and update time. A Plan can also travel between Android components as a Parcelable.
 * Deleting through DeleteAsForeignKey first removes each PlanPackage whose shipPlan equals this
 * planId, then the plan row itself. Parcel writing and reading must list the ten fields in the
 * same order.
 */
package com.eldevik.wecoachData;

import android.os.Parcel;
import android.os.Parcelable;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.List;

@Table(name = "Plan")
public class Plan extends ORMModel implements Parcelable {
	@Column(name = "planFocus")
	private String planFocus;

	/**
	 * Unique with REPLACE, so saving a plan whose planId is already stored replaces that row
	 * instead of adding a second one.
	 */
	@Column(name = "planId", onUniqueConflict = Column.ConflictAction.REPLACE, unique = true)
	private int planId;

	@Column(name = "planIsdel")
	private int planIsdel;

	@Column(name = "planName")
	private String planName;
	
	@Column(name = "planPic")
	private String planPic;

	@Column(name = "planTarget")
	private String planTarget;
	
	@Column(name = "planText")
	private String planText;

	@Column(name = "planType")
	private int planType;

	@Column(name = "planUpdatetime")
	private int planUpdatetime;

	@Column(name = "planVersion")
	private int planVersion;

	@Override
	public void DeleteAsForeignKey() {
		// 删除外键planpackages
		List<PlanPackage> aPlanPackageList = PlanPackage
				.selectByPlanId(planId);
		// selectByPlanId returns an empty list rather than null, so a plan with no packages goes
		// straight on to deleting itself.
		for (PlanPackage anAPlanPackageList : aPlanPackageList) {
			anAPlanPackageList.DeleteAsForeignKey();
		}

		// Runs after the loop so no package row is left pointing at a plan that is already gone.
		super.DeleteAsForeignKey();
	}

	public static void insertaPlan(Plan aPlan) {
		aPlan.insert();
	}

	public static Plan selectByPlanId(int aplanId) {
		return new Select().from(Plan.class).where("planId = ?", aplanId)
				.executeSingle();
	}

	// 获得指定类型中更新时间晚于给定时间的计划
	public static List<Plan> selectNewer(int aplanType, int aplanUpdatetime) {
		// The comparison is strict: with aplanUpdatetime 100, a plan updated at 100 is skipped and
		// one at 101 is returned, ordered by planId ascending.
		return new Select().from(Plan.class).where("planType = ?", aplanType)
				.where("planUpdatetime > ?", aplanUpdatetime)
				.orderBy("planId ASC").execute();
	}

	public Plan() {

	}

	public String getPlanFocus() {
		return planFocus;
	}

	public void setPlanFocus(String planFocus) {
		this.planFocus = planFocus;
	}

	public int getPlanId() {
		return planId;
	}

	public void setPlanId(int planId) {
		this.planId = planId;
	}

	public int getPlanIsdel() {
		return planIsdel;
	}

	public void setPlanIsdel(int planIsdel) {
		this.planIsdel = planIsdel;
	}

	public String getPlanName() {
		return planName;
	}

	public void setPlanName(String planName) {
		this.planName = planName;
	}

	public String getPlanPic() {
		return planPic;
	}

	public void setPlanPic(String planPic) {
		this.planPic = planPic;
	}

	public String getPlanTarget() {
		return planTarget;
	}

	public void setPlanTarget(String planTarget) {
		this.planTarget = planTarget;
	}

	public String getPlanText() {
		return planText;
	}

	public void setPlanText(String planText) {
		this.planText = planText;
	}

	public int getPlanType() {
		return planType;
	}

	public void setPlanType(int planType) {
		this.planType = planType;
	}

	public int getPlanUpdatetime() {
		return planUpdatetime;
	}

	public void setPlanUpdatetime(int planUpdatetime) {
		this.planUpdatetime = planUpdatetime;
	}

	public int getPlanVersion() {
		return planVersion;
	}

	public void setPlanVersion(int planVersion) {
		this.planVersion = planVersion;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order is the contract with Plan(Parcel): one string, two ints, four strings,
		// then three ints. Only the declared columns are written, and the base model's row
		// identity is not carried across.
		dest.writeString(planFocus);
		dest.writeInt(planId);
		dest.writeInt(planIsdel);
		dest.writeString(planName);
		dest.writeString(planPic);
		dest.writeString(planTarget);
		dest.writeString(planText);
		dest.writeInt(planType);
		dest.writeInt(planUpdatetime);
		dest.writeInt(planVersion);
	}

	/**
	 * Android rebuilds Plan objects from a parcel through this field; newArray only allocates an
	 * array of null slots.
	 */
	public static final Parcelable.Creator<Plan> CREATOR = new Parcelable.Creator<Plan>() {
		public Plan createFromParcel(Parcel in) {
			return new Plan(in);
		}

		public Plan[] newArray(int size) {
			return new Plan[size];
		}
	};

	/**
	 * Reads in exactly the order writeToParcel wrote; reordering either side shifts every later
	 * value into the wrong field.
	 */
	public Plan(Parcel in) {
		planFocus = in.readString();
		planId= in.readInt();
		planIsdel=in.readInt();
		planName=in.readString();
		planPic=in.readString();
		planTarget=in.readString();
		planText=in.readString();
		planType=in.readInt();
		planUpdatetime=in.readInt();
		planVersion=in.readInt();
	}

	public static void deleteAll() {
		new Delete().from(Plan.class).execute();
	}

	public static List<Plan> selectByPlanType(int aplanType) {
		List<Plan> aList = new Select().from(Plan.class)
				.where("planType = ?", aplanType).orderBy("planId ASC")
				.execute();

		return aList;

	}
	
	/**
	 * There is no where or order clause, so this returns whichever row the database yields first,
	 * or null on an empty table.
	 */
	public static Plan selectPlan(){
		return new Select().from(Plan.class)
				.executeSingle();
	}

}
