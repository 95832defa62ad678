package com.eldevik.process1sport.page02plansport;

/**
 * One group of the plan progress bar: its target count and its state (0 not passed, 1 passed).
 */
public class PlanSportProgressSegment {
	private int num;
	private int state;

	public PlanSportProgressSegment(int num, int state) {
		this.num = num;
		this.state = state;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
}
