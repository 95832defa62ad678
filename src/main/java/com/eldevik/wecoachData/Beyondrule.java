/*
 * Holds three float values and writes them as one new row of the "Beyondrule" table through a
 * DatabaseHelper, using plain ContentValues rather than the ORM. Each insert call adds another
 * row; nothing here reads rows back.
 */
package com.eldevik.wecoachData;

import android.content.ContentValues;

public class Beyondrule {
	    private float heat;
	    private float percentage;
	    private float spercentage;
	    

	    public void insert(DatabaseHelper aDh){
	        // The keys must match the Beyondrule table's column names; the row id returned by
	        // insert is not kept.
	        ContentValues cv = new ContentValues();
	        cv.put("heat",heat);
	        cv.put("percentage", percentage);
	        cv.put("spercentage", spercentage);
	        aDh.getWritableDatabase().insert("Beyondrule", null, cv);
	    }
	
	public float getHeat() {
		return heat;
	}
	public void setHeat(float heat) {
		this.heat = heat;
	}
	public float getPercentage() {
		return percentage;
	}
	public void setPercentage(float percentage) {
		this.percentage = percentage;
	}
	public float getSpercentage() {
		return spercentage;
	}
	public void setSpercentage(float spercentage) {
		this.spercentage = spercentage;
	}
	@Override
	public String toString() {
		return "Beyondrule [heat=" + heat + ", percentage=" + percentage
				+ ", spercentage=" + spercentage + "]";
	}
	
}
