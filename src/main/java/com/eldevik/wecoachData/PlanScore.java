/*
 * Stores plan scores in the PlanScore table, one row per unique planScoreId. Each score names a
 * plan by planId and planName, and a package position by planPackageOrder, the same pair that
 * PlanPackage.getCurrentPlanPackage takes.
 */
package com.eldevik.wecoachData;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.List;

@Table(name = "PlanScore")
public class PlanScore extends ORMModel {
	/**
	 * Unique with REPLACE, so a score saved again with the same planScoreId replaces the stored
	 * row.
	 */
	@Column(name = "planScoreId", onUniqueConflict = Column.ConflictAction.REPLACE, unique = true)
	private int planScoreId;

	@Column(name = "planId")
	private int planId;

	@Column(name = "planName")
	private String planName;

	@Column(name = "planPackageOrder")
	private int planPackageOrder;

	@Column(name = "planScoreNum")
	private int planScoreNum;

	@Column(name = "planScoreUpdatetime")
	private int planScoreUpdatetime;

	/**
	 * The comparison on update time is strict: given 100, a score updated at 100 is left out and
	 * one at 101 is included. No order is requested, so rows come back in whatever order the
	 * database returns.
	 */
	public static List<PlanScore> selectNewer(int aplanScoreUpdatetime) {
		return new Select().from(PlanScore.class)
				.where("planScoreUpdatetime > " + aplanScoreUpdatetime)
				.execute();
	}

	/**
	 * Removes every stored score with a single delete statement.
	 */
	public static void deleteAllPlanScores() {
		new Delete().from(PlanScore.class).execute();
	}

	public int getPlanScoreId() {
		return planScoreId;
	}

	public void setPlanScoreId(int planScoreId) {
		this.planScoreId = planScoreId;
	}

	public int getPlanId() {
		return planId;
	}

	public void setPlanId(int planId) {
		this.planId = planId;
	}

	public String getPlanName() {
		return planName;
	}

	public void setPlanName(String planName) {
		this.planName = planName;
	}

	public int getPlanPackageOrder() {
		return planPackageOrder;
	}

	public void setPlanPackageOrder(int planPackageOrder) {
		this.planPackageOrder = planPackageOrder;
	}

	public int getPlanScoreNum() {
		return planScoreNum;
	}

	public void setPlanScoreNum(int planScoreNum) {
		this.planScoreNum = planScoreNum;
	}

	public int getPlanScoreUpdatetime() {
		return planScoreUpdatetime;
	}

	public void setPlanScoreUpdatetime(int planScoreUpdatetime) {
		this.planScoreUpdatetime = planScoreUpdatetime;
	}

}
