/*
 * Stores fitness test summary rows in the FitnessTestSummary table through ActiveAndroid, one row
 * per atimestamp value, with two integer flags that start at 0 and are queried separately. List
 * writes go through ORMModel.updateList, which saves every entry in one transaction. Because
 * atimestamp is unique with REPLACE, saving a timestamp that is already stored replaces that row.
 */
package com.eldevik.wecoachData;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.List;

@Table(name = "FitnessTestSummary")
public class FitnessTestSummary extends ORMModel{
	/**
	 * Unique with REPLACE: saving an object whose timestamp is already stored deletes the old row
	 * and inserts this one, so the timestamp acts as the record's key.
	 */
	@Column(name = "atimestamp", onUniqueConflict = Column.ConflictAction.REPLACE, unique = true)
	private int timestamp;

	@Column(name = "image_id")
	private String image_id;

	@Column(name = "sport_intensity")
	private int sport_intensity;

	@Column(name = "grade")
	private int grade;

	/**
	 * New objects start at 0, so they match selectByIsUpload(0) until this is set otherwise.
	 */
	@Column(name = "is_upload")
	private int is_upload=0;

	@Column(name = "is_oss_upload")
	private int is_oss_upload=0;

	/**
	 * Returns the row with exactly this timestamp, or null when none is stored.
	 */
	public static FitnessTestSummary selectByStamp(int btimestamp) {
		return new Select().from(FitnessTestSummary.class)
				.where("atimestamp = ?", btimestamp).executeSingle();
	}

	public static List<FitnessTestSummary> selectAll() {
		// Newest first: stored timestamps 5, 9 and 7 come back as 9, 7, 5.
		return new Select().from(FitnessTestSummary.class)
				.orderBy("atimestamp DESC").execute();
	}

	public static List<FitnessTestSummary> selectByIsUpload(int isUpload) {
		return new Select().from(FitnessTestSummary.class)
				.where("is_upload = " + isUpload
				).execute();
	}

	public static List<FitnessTestSummary> selectByIsOssUpload(int isOssUpload) {
		return new Select().from(FitnessTestSummary.class)
				.where("is_oss_upload = " + isOssUpload
				).execute();
	}

	public static void insertOrUpdateList(List<FitnessTestSummary> aFitnessTestSummaryList) {
		updateList(aFitnessTestSummaryList);
	}

	public static void deleteAll() {
		new Delete().from(FitnessTestSummary.class).execute();
	}
	public int getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(int timestamp) {
		this.timestamp = timestamp;
	}

	public String getImage_id() {
		return image_id;
	}

	public void setImage_id(String image_id) {
		this.image_id = image_id;
	}

	public int getSport_intensity() {
		return sport_intensity;
	}

	public void setSport_intensity(int sport_intensity) {
		this.sport_intensity = sport_intensity;
	}

	public int getGrade() {
		return grade;
	}

	public void setGrade(int grade) {
		this.grade = grade;
	}

	public int getIs_upload() {
		return is_upload;
	}

	public void setIs_upload(int is_upload) {
		this.is_upload = is_upload;
	}

	public int getIs_oss_upload() {
		return is_oss_upload;
	}

	public void setIs_oss_upload(int is_oss_upload) {
		this.is_oss_upload = is_oss_upload;
	}


}
