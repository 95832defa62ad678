/*
 * Keeps one cached copy of the user's profile, loaded lazily from the USERINFO_PREF file by
 * getUserInfo and written back only when commit is called. Setters change only the in-memory
 * object, so edits are lost if clearUserInfo runs before commit. clearUserInfo drops the cache, so
 * the next getUserInfo rereads the file, for example after a logout has cleared it.
 */
package com.eldevik.library.sdk.data;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.eldevik.library.sdk.app.AppHolder;

import java.util.Calendar;
import java.util.Date;

public class UserInfo {
	public static final int MALE = 1;
	public static final int FEMALE = 0;
	/**
	 * Read and replaced only inside the class-locked getUserInfo and clearUserInfo, and in
	 * reloadUserInfo, which only getUserInfo calls.
	 */
	private static UserInfo userinfo;

	/**
	 * Get userinfo from sharedpreferences,and put it to memory.
	 */
	private static void reloadUserInfo() {
		SharedPreferences UserInfoPreferences = AppHolder.getInstance().getSharedPreferences(PreferencesManager.USERINFO_PREF, Context.MODE_PRIVATE);
		userinfo = new UserInfo(UserInfoPreferences);
	}

	public static synchronized void clearUserInfo() {
		userinfo = null;
	}

	public static synchronized UserInfo getUserInfo() {
		if (userinfo == null) {
			reloadUserInfo();
		}
		return userinfo;
	}

	/**
	 * Locks on this instance, not on the class, and always writes all eight fields in one commit.
	 */
	public synchronized void commit() {
		SharedPreferences UserInfoPreferences = AppHolder.getInstance().getSharedPreferences(PreferencesManager.USERINFO_PREF,
				Context.MODE_PRIVATE);
		save(UserInfoPreferences);
	}

	/**
	 * Constructor.
	 * Reads the stored user info from preferences.
	 */
	private UserInfo(SharedPreferences preferences) {
		// Each missing key falls back to a default, so an empty file still yields a complete
		// profile: gender MALE, height 175, weight 70, empty bindMac and account, and isUpload 1.
		nickname = preferences.getString("nickname", "小we");
		gender = preferences.getInt("gender", MALE);
		height = preferences.getInt("height", 175);
		weight = preferences.getInt("weight", 70);
		birthday = preferences.getString("birthday", "1990-01-01");
		bindMac = preferences.getString("bindMac", "");
		account = preferences.getString("account", "");
		isUpload = preferences.getInt("isUpload", 1);
	}

	@SuppressLint ("CommitPrefEdits")
	private void save(SharedPreferences preferences) {
		Editor editor = preferences.edit();
		editor.putString("nickname", nickname);
		editor.putInt("gender", gender);
		editor.putInt("height", height);
		editor.putInt("weight", weight);
		editor.putString("birthday", birthday);
		editor.putString("bindMac", bindMac);
		editor.putString("account", account);
		editor.putInt("isUpload", isUpload);
		editor.commit();
	}

	/**
	 * Only the first four characters are used as the year, so month and day are ignored and the
	 * result is one too high before this year's birthday. A birthday shorter than four characters,
	 * or one that does not start with digits, throws.
	 */
	public int getAge() {
		int birthYear = Integer.parseInt(birthday.substring(0, 4));
		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date(System.currentTimeMillis()));
		return (cal.get(Calendar.YEAR) - birthYear);
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getWeight() {
		return weight;
	}

	public void setWeight(int weight) {
		this.weight = weight;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getBindMac() {
		return bindMac;
	}

	public void setBindMac(String bindMac) {
		this.bindMac = bindMac;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public int getIsUpload() {
		return isUpload;
	}

	public void setIsUpload(int isUpload) {
		this.isUpload = isUpload;
	}

	private String nickname;
	private int gender;
	private int height;
	private int weight;
	private String birthday;
	private String bindMac;
	private String account;
	private int isUpload;

}
