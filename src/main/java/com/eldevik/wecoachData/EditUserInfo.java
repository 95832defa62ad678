/*
 * Loads the user's profile from SharedPreferences with fixed defaults, lets callers change it
 * through setters and saves it in store. It also turns the three recommendation choices plus
 * gender into a plan id through a fixed lookup table. Unlike the other Edit classes, store uses
 * apply, so the disk write happens in the background after store returns.
 */
package com.eldevik.wecoachData;

import android.content.SharedPreferences;

/**
 * 用户基本信息
 */
public class EditUserInfo {
    //性别
    public static final int GENDER_MALE = 1;
    /**
     * The gender value also becomes the thousands digit of the lookup index in
     * selectCurrentPlanId.
     */
    public static final int GENDER_FEMALE = 0;

    private String nickname;
    private int gender;
    private int height;
    private int weight;
    private String birthday;
    private String bindMac;
    private String account;
    private int recommendPlanId; //个性化推荐得到的课表id
    private int isUserinfoUpload; //用户信息是否需上传服务器

    public EditUserInfo(SharedPreferences preferences) {
        // The nickname lives under the key "nick", not the field name; store uses the same key.
        nickname = preferences.getString("nick", "小we");
        gender = preferences.getInt("gender", GENDER_MALE);
        height = preferences.getInt("height", 175);
        weight = preferences.getInt("weight", 70);
        birthday = preferences.getString("birthday", "1990-01-01");
        bindMac = preferences.getString("bindMac", "");
        account = preferences.getString("account", "");
        recommendPlanId = preferences.getInt("recommendPlanId", 0);
        isUserinfoUpload = preferences.getInt("isUserinfoUpload", 0);
    }

    public void store(SharedPreferences preferences) {
        SharedPreferences.Editor editor = preferences.edit();

        editor.putString("nick", nickname);
        editor.putInt("gender", gender);
        editor.putInt("height", height);
        editor.putInt("weight", weight);
        editor.putString("birthday", birthday);
        editor.putString("bindMac", bindMac);
        editor.putString("account", account);
        editor.putInt("recommendPlanId", recommendPlanId);
        editor.putInt("isUserinfoUpload", isUserinfoUpload);

        // apply updates the in-memory preferences at once and writes to disk asynchronously, so
        // readers of the same SharedPreferences see new values immediately.
        editor.apply();
    }

    public String getNickName() {
        return nickname;
    }

    public void setNickName(String nick) {
        this.nickname = nick;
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

    public int getRecommendPlanId() {
        return recommendPlanId;
    }

    public void setRecommendPlanId(int recommendPlanId) {
        this.recommendPlanId = recommendPlanId;
    }

    public int getIsUserinfoUpload() {
        return isUserinfoUpload;
    }

    public void setIsUserinfoUpload(int isUserinfoUpload) {
        this.isUserinfoUpload = isUserinfoUpload;
    }

    //通过个性化推荐，得到推荐课表的id
    public int selectCurrentPlanId(int DumbbellRow, int PlanTargetRow, int PlanFrequenceRow) {
        int planId;
        // Packs the inputs as decimal digits: 10000 + gender*1000 + dumbbell*100 + target*10 +
        // frequency. A male user with rows 1, 2, 0 gives 10000+1000+100+20+0 = 11120, so plan
        // 2100; a female user with rows 0, 0, 0 gives 10000, so plan 2127. The table lists only
        // dumbbell 0 or 1 and target and frequency 0 to 2; a row of 10 or more would carry into
        // the next digit.
        int recommendPlanIndex = getGender() * 1000 + 10000 + DumbbellRow * 100 + PlanTargetRow * 10
                + PlanFrequenceRow;
        switch (recommendPlanIndex) {
            case 10000:
                planId = 2127;
                break;
            case 10001:
                planId = 2128;
                break;
            case 10002:
                planId = 2129;
                break;
            case 10010:
                planId = 2121;
                break;
            case 10011:
                planId = 2122;
                break;
            case 10012:
                planId = 2123;
                break;
            case 10020:
                planId = 2133;
                break;
            case 10021:
                planId = 2134;
                break;
            case 10022:
                planId = 2135;
                break;
            case 10100:
                planId = 2124;
                break;
            case 10101:
                planId = 2125;
                break;
            case 10102:
                planId = 2126;
                break;
            case 10110:
                planId = 2118;
                break;
            case 10111:
                planId = 2119;
                break;
            case 10112:
                planId = 2120;
                break;
            case 10120:
                planId = 2115;
                break;
            case 10121:
                planId = 2116;
                break;
            case 10122:
                planId = 2117;
                break;
            case 11000:
                planId = 2112;
                break;
            case 11001:
                planId = 2113;
                break;
            case 11002:
                planId = 2114;
                break;
            case 11010:
                planId = 2106;
                break;
            case 11011:
                planId = 2107;
                break;
            case 11012:
                planId = 2108;
                break;
            case 11020:
                planId = 2130;
                break;
            case 11021:
                planId = 2131;
                break;
            case 11022:
                planId = 2132;
                break;
            case 11100:
                planId = 2109;
                break;
            case 11101:
                planId = 2110;
                break;
            case 11102:
                planId = 2111;
                break;
            case 11110:
                planId = 2103;
                break;
            case 11111:
                planId = 2104;
                break;
            case 11112:
                planId = 2105;
                break;
            case 11120:
                planId = 2100;
                break;
            case 11121:
                planId = 2101;
                break;
            case 11122:
                planId = 2102;
                break;
            // Any index not in the table, including those built from -1 rows, falls back to 2109,
            // the same plan as index 11100.
            default:
                planId = 2109;
                break;
        }
        return planId;
    }
}
