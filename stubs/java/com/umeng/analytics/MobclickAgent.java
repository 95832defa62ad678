// Stand-in for the Umeng analytics SDK (com.umeng.analytics): plain, no analytics service behind it, so
// its calls do nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    public static void setCatchUncaughtExceptions(boolean enabled) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
