// Stand-in for the Umeng update SDK (com.umeng.update): plain, no update service behind it, so a check
// never finds an update and its calls do nothing.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {
    public static void setUpdateOnlyWifi(boolean onlyWifi) {
    }

    public static void update(Context context) {
    }
}
