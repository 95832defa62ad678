/*
 * Reads and writes small app settings and sync state in private SharedPreferences files, fetching
 * each file through AppHolder.getInstance() on every call. Getters fall back to fixed defaults
 * when a key was never written. Setters store booleans as int 1 or 0, except the first-run flag.
 * Every setter calls commit, which writes synchronously before returning, so a read right after a
 * set sees the new value. clearSharedPreferencesOnLogout empties the account, user info, customize
 * action and sync files but leaves the run file intact.
 */
package com.eldevik.library.sdk.data;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.eldevik.library.sdk.app.AppHolder;

public class PreferencesManager {

	/**
	 * USERINFO_PREF names the file that UserInfo loads its fields from and saves them to.
	 */
	public static final String CUSTOMIZE_ACTION_PREF = "CustomizedActionPref";
	public static final String USERINFO_PREF = "UserinfoPref";
	private static final String RUN_PREF = "RunPref";
	private static final String ACCOUNT_PREF = "AccountPref";
	private static final String BIKE_PREF = "BikePref";

	/**
	 * These keys live either in RUN_PREF (resting heart rate, first run, app version) or in
	 * ACCOUNT_PREF (login, sport id, guidance, treadmill hint). Only the ACCOUNT_PREF ones are
	 * wiped on logout.
	 */
	private static final String HAS_USED_RESTING_HEART_RATE = "hasUsedRestingHeartRate";
	private static final String IS_FIRST_IN = "isFirstIn";
	private static final String APP_VERSION = "appVersion";
	private static final String IS_LOGIN = "isLogin";
	private static final String CURRENT_SPORT_ID = "currentSportId";

	//Account isGuidanceNeeded
	private static final String IS_GUIDANCE_NEEDED = "isGuidanceNeeded";
	private static final String IS_TREADMILL_HINT_BANNED = "isTreadMillHintBanned";
	/**
	 * These are the values stored under IS_GUIDANCE_NEEDED. A missing key reads as
	 * GUIDANCE_NEEDED, so guidance is reported as needed until banGuidance runs or again after
	 * logout.
	 */
	private static final int GUIDANCE_NEEDED = 1;
	private static final int GUIDANCE_BANNED = 0;

	public static boolean hasUsedRestingHeartRate() {
		SharedPreferences preferences = AppHolder.getInstance().getSharedPreferences(PreferencesManager.RUN_PREF, Context.MODE_PRIVATE);
		int hasUsedRestingHeartRates = preferences.getInt(HAS_USED_RESTING_HEART_RATE, 0);
		// Any stored value other than 0 counts as used. An unset key reads 0, so the default is
		// false.
		return hasUsedRestingHeartRates == 0 ? false : true;
	}

	@SuppressLint ("CommitPrefEdits")
	public static void setHasUsedRestingHeartRate(boolean hasUsed) {
		SharedPreferences preferences = AppHolder.getInstance().getSharedPreferences(PreferencesManager.RUN_PREF, Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		if (hasUsed) {
			editor.putInt(HAS_USED_RESTING_HEART_RATE, 1);
		} else {
			editor.putInt(HAS_USED_RESTING_HEART_RATE, 0);
		}
		editor.commit();
	}

	public static boolean isFirstIn() {
		// Defaults to true, so a fresh install reports first entry until setIsFirstIn(false) is
		// saved. The flag survives logout because RUN_PREF is never cleared.
		return AppHolder.getInstance().getSharedPreferences(PreferencesManager.RUN_PREF, Context.MODE_PRIVATE).getBoolean(PreferencesManager.IS_FIRST_IN, true);
	}

	@SuppressLint ("CommitPrefEdits")
	public static void setIsFirstIn(boolean isFirstIn) {
		SharedPreferences preferences = AppHolder.getInstance().getSharedPreferences(PreferencesManager.RUN_PREF, Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		// Stored as a real boolean, unlike the int flags in this class, so it has to be read back
		// with getBoolean.
		editor.putBoolean(IS_FIRST_IN, isFirstIn);
		editor.commit();
	}

	@SuppressLint ("CommitPrefEdits")
	public static void banGuidance() {
		SharedPreferences preferences = AppHolder.getInstance().getSharedPreferences(PreferencesManager.ACCOUNT_PREF, Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putInt(IS_GUIDANCE_NEEDED, GUIDANCE_BANNED);
		editor.commit();
	}

	public static boolean isGuidanceNeeded() {
		int isGuidanceNeeded = AppHolder.getInstance().getSharedPreferences(PreferencesManager.ACCOUNT_PREF, Context.MODE_PRIVATE).getInt(IS_GUIDANCE_NEEDED, GUIDANCE_NEEDED);
		return isGuidanceNeeded == GUIDANCE_NEEDED;
	}

	public static int getAppVersion() {
		// Returns 10000 when no version has been saved yet.
		return AppHolder.getInstance().getSharedPreferences(PreferencesManager.RUN_PREF, Context.MODE_PRIVATE).getInt(PreferencesManager.APP_VERSION, 10000);
	}

	@SuppressLint ("CommitPrefEdits")
	public static void setAppVersion(int appVersion) {
		SharedPreferences preferences = AppHolder.getInstance().getSharedPreferences(PreferencesManager.RUN_PREF, Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putInt(APP_VERSION, appVersion);
		editor.commit();
	}

	public static boolean isLogin() {
		int isLogin = AppHolder.getInstance().getSharedPreferences(PreferencesManager.ACCOUNT_PREF, Context.MODE_PRIVATE).getInt(IS_LOGIN, 0);
		// Stored as 0 or 1 in ACCOUNT_PREF, so the clear done on logout also makes this return
		// false.
		return isLogin == 0 ? false : true;
	}

	@SuppressLint ("CommitPrefEdits")
	public static void setIsLogin(boolean isLogin) {
		int isLoginInt = 0;
		if (isLogin) {
			isLoginInt = 1;
		}
		SharedPreferences preferences = AppHolder.getInstance().getSharedPreferences(PreferencesManager.ACCOUNT_PREF, Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putInt(IS_LOGIN, isLoginInt);
		editor.commit();
	}

	public static int getCurrentSportId() {
		// Returns -2 when no sport id has been stored, including after logout clears ACCOUNT_PREF.
		return AppHolder.getInstance().getSharedPreferences(PreferencesManager.ACCOUNT_PREF, Context.MODE_PRIVATE).getInt(CURRENT_SPORT_ID, -2);
	}

	@SuppressLint ("CommitPrefEdits")
	public static void setCurrentSportId(int id) {
		SharedPreferences preferences = AppHolder.getInstance().getSharedPreferences(PreferencesManager.ACCOUNT_PREF, Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		// Any int is accepted, including -2, which then reads the same as an unset id.
		editor.putInt(CURRENT_SPORT_ID, id);
		editor.commit();
	}

	@SuppressLint ("CommitPrefEdits")
	public static void banTreadmillHint() {
		SharedPreferences preferences = AppHolder.getInstance().getSharedPreferences(PreferencesManager.ACCOUNT_PREF, Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putInt(IS_TREADMILL_HINT_BANNED, 1);
		editor.commit();
	}

	public static boolean isTreadmillHintDialogNeeded() {
		int isGuidanceBanned = AppHolder.getInstance().getSharedPreferences(PreferencesManager.ACCOUNT_PREF, Context.MODE_PRIVATE).getInt(IS_TREADMILL_HINT_BANNED, 0);
		// Despite the local name, this reads IS_TREADMILL_HINT_BANNED. The dialog counts as needed
		// while the flag is 0 or unset, and banTreadmillHint sets it to 1.
		return isGuidanceBanned == 0;
	}

	// SyncTimePreferences
	private static final String SYNC_TIME_PREF = "SyncTimePref";
	/**
	 * These keys live in SYNC_TIME_PREF. The three sync times are ints defaulting to 0, and the
	 * session flag is stored as 0 or 1.
	 */
	private static final String CURSOR_SYN_TIME = "cursor_syn_time";
	private static final String USERINFO_SYN_TIME = "userinfo_syn_time";
	private static final String RECORD_SYN_TIME = "record_syn_time";
	private static final String IS_SESSION_EXPIRED = "is_session_expired";

	public static int getCursorSyncTime() {
		return AppHolder.getInstance().getSharedPreferences(PreferencesManager.SYNC_TIME_PREF, Context.MODE_PRIVATE).getInt(CURSOR_SYN_TIME, 0);
	}

	@SuppressLint ("CommitPrefEdits")
	public static void setCursorSyncTime(int syncTime) {
		SharedPreferences syncTimePreferences = AppHolder.getInstance().getSharedPreferences(PreferencesManager.SYNC_TIME_PREF, Context.MODE_PRIVATE);
		Editor editor = syncTimePreferences.edit();
		editor.putInt(CURSOR_SYN_TIME, syncTime);
		editor.commit();
	}

	public static int getUserInfoSyncTime() {
		return AppHolder.getInstance().getSharedPreferences(PreferencesManager.SYNC_TIME_PREF, Context.MODE_PRIVATE).getInt(USERINFO_SYN_TIME, 0);
	}

	@SuppressLint ("CommitPrefEdits")
	public static void setUserInfoSyncTime(int syncTime) {
		SharedPreferences syncTimePreferences = AppHolder.getInstance().getSharedPreferences(PreferencesManager.SYNC_TIME_PREF, Context.MODE_PRIVATE);
		Editor editor = syncTimePreferences.edit();
		editor.putInt(USERINFO_SYN_TIME, syncTime);
		editor.commit();
	}

	public static int getRecordSyncTime() {
		return AppHolder.getInstance().getSharedPreferences(PreferencesManager.SYNC_TIME_PREF, Context.MODE_PRIVATE).getInt(RECORD_SYN_TIME, 0);
	}

	@SuppressLint ("CommitPrefEdits")
	public static void setRecordSyncTime(int syncTime) {
		SharedPreferences syncTimePreferences = AppHolder.getInstance().getSharedPreferences(PreferencesManager.SYNC_TIME_PREF, Context.MODE_PRIVATE);
		Editor editor = syncTimePreferences.edit();
		editor.putInt(RECORD_SYN_TIME, syncTime);
		editor.commit();
	}

	@SuppressLint ("CommitPrefEdits")
	public static void setIsSessionExpired(boolean isSessionExpired) {
		SharedPreferences syncTimePreferences = AppHolder.getInstance().getSharedPreferences(PreferencesManager.SYNC_TIME_PREF, Context.MODE_PRIVATE);
		Editor editor = syncTimePreferences.edit();
		if (isSessionExpired) {
			editor.putInt(IS_SESSION_EXPIRED, 1);
		} else {
			editor.putInt(IS_SESSION_EXPIRED, 0);
		}
		editor.commit();
	}

	public static boolean isSessionExpired() {
		// An unset flag reads 0, so a session is not expired until setIsSessionExpired(true) has
		// been committed.
		int isSessionExpired = AppHolder.getInstance().getSharedPreferences(PreferencesManager.SYNC_TIME_PREF, Context.MODE_PRIVATE).getInt(IS_SESSION_EXPIRED, 0);
		return isSessionExpired == 0 ? false : true;
	}

	/**
	 * Each file is cleared completely, with one commit per file. RUN_PREF is untouched, so the
	 * first-run, app version and resting heart rate values remain. The cached UserInfo object
	 * keeps its old fields until UserInfo.clearUserInfo runs, and a commit on it before then
	 * writes them back into the cleared file.
	 */
	@SuppressLint ("CommitPrefEdits")
	public static void clearSharedPreferencesOnLogout() {
		SharedPreferences syncTimePreferences = AppHolder.getInstance().getSharedPreferences(PreferencesManager.SYNC_TIME_PREF, Context.MODE_PRIVATE);
		syncTimePreferences.edit().clear().commit();

		SharedPreferences customizeActionPreferences = AppHolder.getInstance().getSharedPreferences(PreferencesManager.CUSTOMIZE_ACTION_PREF, Context.MODE_PRIVATE);
		customizeActionPreferences.edit().clear().commit();

		SharedPreferences userInfoPreferences = AppHolder.getInstance().getSharedPreferences(PreferencesManager.USERINFO_PREF, Context.MODE_PRIVATE);
		userInfoPreferences.edit().clear().commit();

		SharedPreferences accountPreferences = AppHolder.getInstance().getSharedPreferences(PreferencesManager.ACCOUNT_PREF, Context.MODE_PRIVATE);
		accountPreferences.edit().clear().commit();
	}

}
