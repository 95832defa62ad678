/*
 * Counts a list of segment groups once, at construction: groupNum is the number of inner lists and
 * segmentNum the total segments across them, e.g. [[a, b], [c]] gives 2 and 3. A null or empty
 * list leaves both at 0.
 */
package com.eldevik.process1sport.page02plansport;

import java.util.ArrayList;

public class PlanSportProgressModel {
	private int groupNum;
	private int segmentNum;
	private ArrayList<ArrayList<PlanSportProgressSegment>> aPlanSportProgressSegmentListList;

	/**
	 * The list is kept by reference and counted only here, so later changes to it do not update
	 * the counts.
	 */
	public PlanSportProgressModel(ArrayList<ArrayList<PlanSportProgressSegment>> planSportProgressSegmentListList) {
        this.aPlanSportProgressSegmentListList = planSportProgressSegmentListList;
		groupNum = 0;
		segmentNum = 0;
		if (isValid()) {
            groupNum = analyseGroupNum();
            segmentNum = analyseSegmentNum();
        }
	}

	public ArrayList<ArrayList<PlanSportProgressSegment>> getaPlanSportProgressSegmentListList() {
		return aPlanSportProgressSegmentListList;
	}

	public int getGroupNum() {
		return groupNum;
	}

	public int getSegmentNum() {
		return segmentNum;
	}

	public boolean isValid() {
		return !(aPlanSportProgressSegmentListList == null || aPlanSportProgressSegmentListList
				.size() == 0);
	}

	public int analyseGroupNum() {
		return aPlanSportProgressSegmentListList.size();
	}

	private int analyseSegmentNum() {
		int size = 0;
		for (ArrayList<PlanSportProgressSegment> aPlanSportProgressSegmentList : aPlanSportProgressSegmentListList) {
			size += aPlanSportProgressSegmentList.size();
		}
		return size;
	}

}
