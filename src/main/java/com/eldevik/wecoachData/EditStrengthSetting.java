/*
 * Loads app settings and the user's strength test results from SharedPreferences in the
 * constructor and saves them in store. The three level methods grade the stored test counts into
 * letters D, C, B, A and S by fixed thresholds.
 */
package com.eldevik.wecoachData;

import android.content.SharedPreferences;

/**
 * 设置内容
 */
public class EditStrengthSetting {
    private int coach;
    private int disablePush;
    private String pushMins;
    private String testLevel;
    private int pushup;
    private int plank;
    private int squat;
    private int isSettingUpload; //表明是否需要上传
    
    public EditStrengthSetting(SharedPreferences preferences) {
        coach = preferences.getInt("coach", 1);
        disablePush = preferences.getInt("disablePush", 1);
        pushMins = preferences.getString("pushMins", "12:00");
        // Stored under the key "test_level" rather than the field name; store uses the same key so
        // the value round-trips.
        testLevel = preferences.getString("test_level", "S");
        pushup = preferences.getInt("pushup", 0);
        plank = preferences.getInt("plank", 0);
        squat = preferences.getInt("squat", 0);
        isSettingUpload = preferences.getInt("isSettingUpload", 0);
    }
    
    public void store(SharedPreferences preferences) {
        SharedPreferences.Editor editor = preferences.edit();

        editor.putInt("coach", coach);
        editor.putInt("disablePush", disablePush);
        editor.putString("pushMins", pushMins);
        editor.putString("test_level", testLevel);
        editor.putInt("pushup", pushup);
        editor.putInt("plank", plank);
        editor.putInt("squat", squat);
        editor.putInt("isSettingUpload", isSettingUpload);

        // commit writes synchronously before store returns.
        editor.commit();
    }

    public int getCoach() {
        return coach;
    }

    public void setCoach(int coach) {
        this.coach = coach;
    }

    public int getDisablePush() {
        return disablePush;
    }

    public void setDisablePush(int disablePush) {
        this.disablePush = disablePush;
    }

    public String getPushMins() {
        return pushMins;
    }

    public void setPushMins(String pushMins) {
        this.pushMins = pushMins;
    }

    public String getTestLevel() {
        return testLevel;
    }

    public void setTestLevel(String test_level) {
        this.testLevel = test_level;
    }

    public int getPushup() {
        return pushup;
    }

    public void setPushup(int pushup) {
        this.pushup = pushup;
    }

    public int getPlank() {
        return plank;
    }

    public void setPlank(int plank) {
        this.plank = plank;
    }

    public int getSquat() {
        return squat;
    }

    public void setSquat(int squat) {
        this.squat = squat;
    }

    public int getIsSettingUpload() {
        return isSettingUpload;
    }

    public void setIsSettingUpload(int isSettingUpload) {
        this.isSettingUpload = isSettingUpload;
    }

    public String getPushUpLevel() {
        // Each threshold is an exclusive upper bound: 4 push-ups is D, 7 is C, 19 is B, 20 is A,
        // and 30 or more is S.
        return (pushup < 5) ? "D" : (pushup < 8) ? "C" : (pushup < 20) ? "B" : (pushup < 30) ? "A" : "S";
    }

    public String getPlankLevel() {
        // For example 29 is D, 45 is B, 79 is A and 80 or more is S.
        return (plank < 30) ? "D" : (plank < 40) ? "C" : (plank < 50) ? "B" : (plank < 80) ? "A" : "S";
    }

    public String getDeepSquatLevel() {
        // For example 20 is C, 28 is B, 39 is A and 40 or more is S.
        return (squat < 14) ? "D" : (squat < 21) ? "C" : (squat < 29) ? "B" : (squat < 40) ? "A" : "S";
    }
}
