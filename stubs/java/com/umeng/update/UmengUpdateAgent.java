// Stand-in for the Umeng update SDK (com.umeng.update): plain, no update service behind it, so a check
// never finds an update; it only keeps the Wi-Fi setting and counts the checks.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {
    private static boolean updateOnlyWifi;
    private static int checks;

    public static void setUpdateOnlyWifi(boolean onlyWifi) {
        updateOnlyWifi = onlyWifi;
    }

    public static void update(Context context) {
        checks++;
    }
}
