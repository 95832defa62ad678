/*
 * Holds the workout progress flags as plain ints. setWarmOrder and setStretchOrder also set
 * sportState (0, 2 or 1). The music flag is read once from shared preferences at construction, and
 * setIsMusicOn only changes the in-memory copy.
 */
package com.eldevik.process7newsport.page00newplansport;

import android.content.Context;
import android.content.SharedPreferences;

import com.eldevik.syncmodel.MyApp;

public class NewStateModel {

	private int sportState;
	private int warmOrder;
	private int stretchOrder;
	private int groundState;
	private int removeState;
	private int isGreatModel ;

	private int isMusicOn;

	public NewStateModel(){
		sportState = 0; 
		warmOrder = 0;
		stretchOrder=0; 		
		groundState =0;
		removeState=0;
		isGreatModel = 0;

		// Needs MyApp to be initialised. A missing key counts as music on, which is stored as 1.
		SharedPreferences mPref = MyApp.get().getSharedPreferences("WeCoachPref", Context.MODE_PRIVATE);
		boolean isMusic = mPref.getBoolean("isMusicOn",true);
		isMusicOn= (isMusic==true)?1:0; 
	}
	
	public int getSportState() {
		return sportState;
	}
	
	public void setSportState(int aSportState) {
		sportState = aSportState;
	}
	
	public int getWarmOrder() {
		return warmOrder;
	}
	
	public void setWarmOrder(int aWarmOrder) {
		// Orders up to 4 are stored and set sportState to 0. A larger order, such as 5, leaves
		// warmOrder unchanged and sets sportState to 2.
		if(aWarmOrder<=4){
			warmOrder = aWarmOrder;
			sportState=0;
		}
		else{
			sportState=2;
		}
	}
	
	public int getStretchOrder() {
		return stretchOrder;
	}
	
	public void setStretchOrder(int aStretchOrder) {
		// Any stretch order also sets sportState to 1.
		stretchOrder = aStretchOrder;
		sportState=1;
	}
	
	public int getGroundState() {
		return groundState;
	}
	
	public void setGroundState(int aGroundState) {
		groundState = aGroundState;
	}
	
	public int getRemoveState(){
		return removeState;
	}

	public void setRemoveState(int aRemoveState) {
		removeState = aRemoveState;
	}

	public int getIsGreatModel() {
		return isGreatModel;
	}

	public void setIsGreatModel(int isGreatModel) {
		this.isGreatModel = isGreatModel;
	}

	public int getIsMusicOn() {
		return isMusicOn;
	}

	public void setIsMusicOn(int isMusicOn) {
		this.isMusicOn = isMusicOn;
	}
}
