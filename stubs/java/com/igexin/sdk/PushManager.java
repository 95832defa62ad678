// Stand-in for the Getui push SDK (com.igexin.sdk): plain, no push service behind it, so initialising
// it does nothing.
package com.igexin.sdk;

import android.content.Context;

public class PushManager {
    private static final PushManager instance = new PushManager();

    public static PushManager getInstance() {
        return instance;
    }

    public void initialize(Context context) {
    }
}
