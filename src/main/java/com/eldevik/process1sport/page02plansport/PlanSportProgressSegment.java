package com.eldevik.process1sport.page02plansport;

/**
 * One group of the plan progress bar: its state (0 not passed, 1 passed). The group's target count it
 * is made with is not kept: nothing reads it.
 */
public class PlanSportProgressSegment {
	private int state;

	/**
	 * The first argument is dropped.
	 */
	public PlanSportProgressSegment(int num, int state) {
		this.state = state;
	}

	public int getState() {
		return state;
	}

	/**
	 * No range check is made, so callers keep the value 0 or 1.
	 */
	public void setState(int state) {
		this.state = state;
	}
}
