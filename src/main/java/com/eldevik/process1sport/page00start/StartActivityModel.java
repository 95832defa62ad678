/*
 * Builds everything the start screen shows, all inside the constructor. It reads a saved cursor
 * (plan id, time in seconds, package order, action order) from the "CursorPref" preferences. It
 * starts at package 0 when no time was ever saved, and moves on one package when the saved time is
 * from an earlier day. The plan data for the plan id is loaded and the locally stored Plan record
 * is created or replaced to match it, and an out-of-range order resets and persists the cursor.
 * From the chosen package it derives the name, progress text, date label, heat and time that the
 * getters return.
 */
package com.eldevik.process1sport.page00start;

import android.content.Context;
import android.content.SharedPreferences;

import com.eldevik.jsonData.PlanData;
import com.eldevik.jsonData.PlanMo;
import com.eldevik.jsonData.PlanPackageMo;
import com.eldevik.utils.AWDateUtils;
import com.eldevik.wecoachData.EditCursor;
import com.eldevik.wecoachData.Plan;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class StartActivityModel {

	/**
	 * Plan data loaded for the cursor's plan id; its PlanPackage list drives the order checks and
	 * every display value below.
	 */
	public PlanMo planMo;
	public Plan curPlan;

    public boolean isValidate() {
        return isValid;
    }

    /**
     * Starts true and is cleared only when the package list is null or empty, in which case the
     * constructor stops before picking a package.
     */
    private boolean isValid = true;

	public StartActivityModel(Context context) {
		SharedPreferences cursorPreferences = context.getSharedPreferences("CursorPref", context.MODE_PRIVATE);
		EditCursor aEditCursor = new EditCursor(cursorPreferences);
        int planId = aEditCursor.getCursorPlanId();
		int cursorTime = aEditCursor.getCursorTime();
        int nowPlanorder = aEditCursor.getCursorPlanPackageOrder();
		boolean isToday = isTimeToday(cursorTime);
		// A cursor time of 0 means no time was ever stored, so the plan starts from its first
		// package and the action order keeps its default 0.
		if (cursorTime == 0) { // 第一次使用
            nowPlanorder = 0;
		} else if (isToday) { // 当天
            // Same day: the package order is kept and the action order resumes where the cursor
            // left it.
            aPlanPackageActionOrder = aEditCursor
                    .getCursorPlanPackageActionOrder();
        } else { // 不是第一次使用，如果不是当天
            // Earlier day: move to the next package, e.g. stored order 2 becomes 3, and restart
            // its actions at 0.
            nowPlanorder = aEditCursor.getCursorPlanPackageOrder() + 1;
            aPlanPackageActionOrder = 0;
        }
		// 创建一个计划pojo
        curPlan = Plan.selectPlan();
        PlanData aPlanData = PlanData.getDataModel(planId);
        planMo = aPlanData.Plan;
        if (curPlan == null) {  //客户端不存在计划记录
            curPlan = planMo.getPlan();
            curPlan.save();
        } else if (curPlan.getPlanId() != planId) { //客户端存在计划记录,但计划id有变化
            curPlan.DeleteAsForeignKey();
            aPlanData = PlanData.getDataModel(planId);
            planMo = aPlanData.Plan;
            curPlan = planMo.getPlan();
            curPlan.save();
        }
		List<PlanPackageMo> planPackageList = planMo.PlanPackage;
		// With 3 packages, an order of 3 (past the last index 2) goes back to the first package;
		// the cursor time is also cleared and both values are written back, so later code treats
		// this run like a first use.
		if (planPackageList == null || nowPlanorder >= planPackageList.size()) { // 当前计划套餐列表为空,或当前套餐index>=当前套餐数量
			nowPlanorder = 0;
			cursorTime = 0;
			aEditCursor.setCursorPlanPackageOrder(0);
			aEditCursor.setCursorTime(0);
			aEditCursor.store(cursorPreferences);
		}
		//在这里判断，如果没有进行套餐就禁用开始运动，如果有进行套餐就启用开始运动
		if (planPackageList == null || planPackageList.size() == 0) {
            isValid = false;
        }

		planname = curPlan.getPlanName();
		count = planPackageList == null ? 0 : planPackageList.size();
		// Progress reads the stored cursor order, not nowPlanorder, and adds 1: stored order 2
		// gives 3, and the cap keeps a stored order of 9 with 7 packages at 7.
		if (cursorTime == 0) {
			progress = 0;
		} else {
			progress = aEditCursor.getCursorPlanPackageOrder() + 1;
			progress = Math.min(progress, count); // 如果当前index超过总数量，也不显示超过总数量的
		}
		// e.g. progress 3 and count 7 give "3/7天".
		planinfo = progress + "/" + count + "天";
		// A null or empty package list leaves nothing more to show, so the rest is skipped.
		if (!isValid) {
			return;
		}
		// nowPlanorder is below the list size here because the check above resets it to 0
		// otherwise, and the list is non-empty because isValid is still true.
		planPackage = planPackageList.get(nowPlanorder);
		int cursorPlanDateTimeStamp = planPackage.planPackageIndex; // 当前plan对应第几天
		int offsetDay = 0;
		// The offset is only computed when the current package has a positive day index and a next
		// package exists; e.g. day index 4 followed by 6 gives 2, while the last package keeps 0.
		if (cursorPlanDateTimeStamp > 0 && nowPlanorder < count - 1) {
            PlanPackageMo nextPlanPackage = planPackageList.get(nowPlanorder + 1);
            // 偏移的天数为下一个套餐与当前套餐的天数差
			offsetDay = nextPlanPackage.planPackageIndex - cursorPlanDateTimeStamp;
		}
		if (isToday) { // 如果是当天，要做特殊处理
            if (offsetDay == 0) {
                // 今天
                planDate = "今天";
            } else {
                Calendar calendar = Calendar.getInstance(); // 创建calendar实例
                Calendar currentCal = Calendar.getInstance();
                Date date = currentCal.getTime();
                if (cursorTime > 0) { // 有意义的时间
                    // The long literal makes the seconds-to-milliseconds product a long; an int
                    // product would overflow for any time past about 2147483 seconds.
                    calendar.setTimeInMillis(cursorTime * 1000L);
                }
                calendar.add(Calendar.DATE, offsetDay);
                planDate = AWDateUtils.tranDate2MonthDayStr(calendar.getTime());
            }
        } else { // 不是当天
            // 根据offsetDay获取日期
            Calendar cursorCal = Calendar.getInstance();// 当前日历对象
            // On a later day the label counts from now, not from the cursor time: an offset of 2
            // shows the date two days from today.
            cursorCal.add(Calendar.DATE, offsetDay);
            Date date = cursorCal.getTime();
            planDate = AWDateUtils.tranDate2MonthDayStr(date);
        }
		cal = planPackage.planPackageHeat;
		time = planPackage.planPackageTime;
	}

	/**
	 * Compares an epoch-seconds time with now by year, month and day of month in the default
	 * Calendar: 0 for the same day, 1 for the next day within the same month, 2 for anything else.
	 */
	private int analyseTimeLevel(int time) {// 0为当天，1为下一天，2为其他
		Date date = new Date(time * 1000L);

		Calendar cursorCal = Calendar.getInstance();
		cursorCal.setTime(date);

		Calendar currentCal = Calendar.getInstance();
		Date currentDate = new Date();
		currentCal.setTime(currentDate);
		if (cursorCal.get(Calendar.YEAR) == currentCal.get(Calendar.YEAR)
				&& cursorCal.get(Calendar.MONTH) == currentCal
						.get(Calendar.MONTH)
				&& cursorCal.get(Calendar.DAY_OF_MONTH) == currentCal
						.get(Calendar.DAY_OF_MONTH)) {
                // 当天
            return 0;
        } else if (cursorCal.get(Calendar.YEAR) == currentCal
                .get(Calendar.YEAR)
                && cursorCal.get(Calendar.MONTH) == currentCal
                .get(Calendar.MONTH)
                && cursorCal.get(Calendar.DAY_OF_MONTH) == currentCal
                .get(Calendar.DAY_OF_MONTH) + 1) {
                // 下一天
            return 1;
        } else {
            return 2;
        }
    }

	/**
	 * True only when the epoch-seconds time matches today's year, month and day of month in the
	 * default Calendar; a time of 0 is never today, which keeps first use off the same-day branch.
	 */
	private boolean isTimeToday(int time) {
		Date date = new Date(time * 1000L);

		Calendar cursorCal = Calendar.getInstance();
		cursorCal.setTime(date);

		Calendar currentCal = Calendar.getInstance();
		Date currentDate = new Date();
		currentCal.setTime(currentDate);
		if ((cursorCal.get(Calendar.YEAR) == currentCal.get(Calendar.YEAR))
				&& (cursorCal.get(Calendar.MONTH) == currentCal
						.get(Calendar.MONTH))
				&& (cursorCal.get(Calendar.DAY_OF_MONTH) == currentCal
						.get(Calendar.DAY_OF_MONTH))) {
            return true;
        } else {
            return false;
        }
	}

    public PlanPackageMo getaPlanPackage() {
        return planPackage;
    }

    public void setaPlanPackage(PlanPackageMo aPlanPackage) {
        this.planPackage = aPlanPackage;
	}

	public int getaPlanPackageActionOrder() {
		return aPlanPackageActionOrder;
	}

	public void setaPlanPackageActionOrder(int aPlanPackageActionOrder) {
		this.aPlanPackageActionOrder = aPlanPackageActionOrder;
	}

	/**
	 * Package at nowPlanorder; left null when the constructor returns early for a missing or empty
	 * package list.
	 */
	public PlanPackageMo planPackage;
	/**
	 * Set from the cursor on the same day, 0 on a later day, and left at its default 0 on first
	 * use.
	 */
	private int aPlanPackageActionOrder;
	private String planname = "";
	private String planinfo = "";
	private int cal;
	private int time;
	private String planMonth = "";
	private String planDay = "";
	private int count;
	private int progress;

	public String getPlanname() {
		return planname;
	}

	public void setPlanname(String planname) {
		this.planname = planname;
	}

	public String getPlanDay() {
		return planDay;
	}

	public void setPlanDay(String planDay) {
		this.planDay = planDay;
	}

	public String getPlanMonth() {
		return planMonth;
	}

	public void setPlanMonth(String planMonth) {
		this.planMonth = planMonth;
	}

	public String getPlaninfo() {
		return planinfo;
	}

	public void setPlaninfo(String planinfo) {
		this.planinfo = planinfo;
	}

	public int getCal() {
		return cal;
	}

	public void setCal(int cal) {
		this.cal = cal;
	}

	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

    /**
     * Either "今天" or a month-day string from AWDateUtils; null when the constructor returns early.
     */
    private String planDate;

	public String getPlanDate() {
		return planDate;
	}

	/**
	 * Prefers the stored plan's text and uses the current package's text only when there is no
	 * stored plan.
	 */
	public String getCurrentPlanText() {
		if (curPlan != null) {
			return curPlan.getPlanText();
		} else {
			return planPackage.planPackageText;
		}
	}

	@Override
	public String toString() {
		return "StartActivityModel [aPlanPackage=" + planPackage
				+ ", aPlanPackageActionOrder=" + aPlanPackageActionOrder
				+ ", planname=" + planname + ", planDay=" + planDay
				+ ", planMonth=" + planMonth + ", planinfo=" + planinfo + "]";
	}

}
