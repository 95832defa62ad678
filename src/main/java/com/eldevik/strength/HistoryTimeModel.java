/*
 * Holds one history period's workout data: start and finish dates with their string forms, display
 * texts, day counts, totals and a list of integers, all through plain getters and setters. Static
 * helpers parse a date string and count whole days between two dates, and formatDateByFormat turns
 * a date into text. doNext and doPrevious do nothing in this class.
 */
package com.eldevik.strength;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * HistoryTimeModel 历史记录中的锻炼时间model
 */
@SuppressLint("SimpleDateFormat")
public class HistoryTimeModel {

	/**
	 * Only set, returned and printed in the shown code.
	 */
	protected List<Integer> dataArray;

	protected Date startDate;
	protected Date finishDate;

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public Date getFinishDate() {
		return finishDate;
	}

	public void setFinishDate(Date finishDate) {
		this.finishDate = finishDate;
	}

	/**
	 * The string forms are stored separately from startDate and finishDate; setting one never
	 * updates the other.
	 */
	protected String startDateStr;
	protected String finishDateStr;

	/**
	 * 训练总进度，如第8天/共30天
	 */
	protected String ymwDetailsText;

	/**
	 * 左边progress text，如已进行8天
	 */
	protected String progress0Text;

	/**
	 * 右边progress text,如完成率67%
	 */
	protected String progress2Text;
	/**
	 * 总天数
	 */
	protected int totalDay;
	/**
	 * 应该训练几天
	 */
	protected int keyShowNum;
	/**
	 * 真实训练几天
	 */
	protected int totalShowNum;
	protected int sportDay;
	/**
	 * 总次数
	 */
	protected int totalSportNum;
	/**
	 * 总时间
	 */
	protected int totalSportMin;
	/**
	 * 总热量
	 */
	protected int totalHeat;

	/**
	 * Empty here; as public non-final methods they can be overridden by subclasses.
	 */
	public void doNext() {
	}

	public void doPrevious() {
	}

	public String getStartDateStr() {
		return startDateStr;
	}

	public void setStartDateStr(String startDateStr) {
		this.startDateStr = startDateStr;
	}

	public String getFinishDateStr() {
		return finishDateStr;
	}

	public void setFinishDateStr(String finishDateStr) {
		this.finishDateStr = finishDateStr;
	}

	public String getYmwDetailsText() {
		return ymwDetailsText;
	}

	public void setYmwDetailsText(String ymwDetailsText) {
		this.ymwDetailsText = ymwDetailsText;
	}

	public String getProgress0Text() {
		return progress0Text;
	}

	public void setProgress0Text(String progress0Text) {
		this.progress0Text = progress0Text;
	}

	public String getProgress2Text() {
		return progress2Text;
	}

	public void setProgress2Text(String progress2Text) {
		this.progress2Text = progress2Text;
	}

	public int getTotalDay() {
		return totalDay;
	}

	public void setTotalDay(int totalDay) {
		this.totalDay = totalDay;
	}

	public int getKeyShowNum() {
		return keyShowNum;
	}

	public void setKeyShowNum(int keyShowNum) {
		this.keyShowNum = keyShowNum;
	}

	public int getTotalShowNum() {
		return totalShowNum;
	}

	public void setTotalShowNum(int totalShowNum) {
		this.totalShowNum = totalShowNum;
	}

	public int getSportDay() {
		return sportDay;
	}

	public void setSportDay(int sportDay) {
		this.sportDay = sportDay;
	}

	public int getTotalSportNum() {
		return totalSportNum;
	}

	public void setTotalSportNum(int totalSportNum) {
		this.totalSportNum = totalSportNum;
	}

	public int getTotalSportMin() {
		return totalSportMin;
	}

	/**
	 * Stores the value as given into totalSportMin, with no unit conversion.
	 */
	public void setTotalSportMin(int totalSportSecond) {
		this.totalSportMin = totalSportSecond;
	}

	public int getTotalHeat() {
		return totalHeat;
	}

	public void setTotalHeat(int totalHeat) {
		this.totalHeat = totalHeat;
	}

	public List<Integer> getDataArray() {
		return dataArray;
	}

	public void setDataArray(List<Integer> dataArray) {
		this.dataArray = dataArray;
	}

	@Override
	public String toString() {
		// The label printed for totalSportMin is "totalSportSecond", so search logs for that key.
		return "HistoryTimeModel [startDate=" + startDate + ", finishDate="
				+ finishDate + ", startDateStr=" + startDateStr
				+ ", finishDateStr=" + finishDateStr + ", ymwDetailsText="
				+ ymwDetailsText + ", progress0Text=" + progress0Text
				+ ", progress2Text=" + progress2Text + ", totalDay=" + totalDay
				+ ", keyShowNum=" + keyShowNum + ", totalShowNum="
				+ totalShowNum + ", sportDay=" + sportDay + ", totalSportNum="
				+ totalSportNum + ", totalSportSecond=" + totalSportMin
				+ ", totalHeat=" + totalHeat + ", dataArray=" + dataArray + "]";
	}

	public String formatDateByFormat(Date date, String format) {
		// A new formatter is built on each call, using the default locale and time zone.
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		return sdf.format(date);
	}

	/**
	 * Returns null when parsing fails, after printing the stack trace. Text after a valid leading
	 * date is ignored.
	 */
	public static Date parseDateByFormat(String aString, String format) {
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		Date date = null;
		try {
			date = sdf.parse(aString);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	public static int getDiffDays(Date startDate, Date finishDate) {
		// The millisecond difference is divided by 86,400,000 in long arithmetic, which truncates
		// before the 0.5 is added. Example: 36 hours gives 1, then 1.5, cast to 1. Minus 36 hours
		// gives -1, then -0.5, cast to 0. A null date throws NullPointerException.
		return (int) (0.5 + ((finishDate.getTime() - startDate.getTime()) / (1000 * 60 * 60 * 24)));
	}

}
