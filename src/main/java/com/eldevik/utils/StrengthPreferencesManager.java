/*
 * Reads and writes two boolean flags in the same WeCoachPref file that LoginSync writes its login
 * kind to. Each getter and setter opens the file through MyApp.get(), so the application object
 * must exist before any call.
 */
package com.eldevik.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.eldevik.syncmodel.MyApp;

/**
 * One-time hints of the plan screen, stored in WeCoachPref; both read false until set.
 */
public class StrengthPreferencesManager {
    private static final String WECOACH_PREF = "WeCoachPref";
    private static final String HAS_SELECTED_SINGLE_ACTION_GUIDE = "hasSelectedStrengthSingleActionGuide";
    private static final String HAS_SELECTED_FITNESS_TEST_DOT = "hasSelectedStrengthFitnessTestDot";

    public static boolean hasSelectedStrengthSingleActionGuide() {
        return getPreferences().getBoolean(HAS_SELECTED_SINGLE_ACTION_GUIDE, false);
    }

    public static void setHasSelectedStrengthSingleActionGuide(boolean hasSelected) {
        // commit writes before returning, so a read right after sees the new value; the boolean
        // result of commit is ignored.
        getPreferences().edit().putBoolean(HAS_SELECTED_SINGLE_ACTION_GUIDE, hasSelected).commit();
    }

    public static boolean hasSelectedStrengthFitnessTestDot() {
        return getPreferences().getBoolean(HAS_SELECTED_FITNESS_TEST_DOT, false);
    }

    public static void setHasSelectedStrengthFitnessTestDot(boolean hasSelected) {
        getPreferences().edit().putBoolean(HAS_SELECTED_FITNESS_TEST_DOT, hasSelected).commit();
    }

    private static SharedPreferences getPreferences() {
        return MyApp.get().getSharedPreferences(WECOACH_PREF, Context.MODE_PRIVATE);
    }
}
