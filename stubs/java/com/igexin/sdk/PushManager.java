// Stand-in for the Getui push SDK (com.igexin.sdk): plain, no push service behind it; it only keeps
// the context it was initialised with.
package com.igexin.sdk;

import android.content.Context;

public class PushManager {
    private static final PushManager instance = new PushManager();
    private Context context;

    public static PushManager getInstance() {
        return instance;
    }

    public void initialize(Context context) {
        this.context = context;
    }
}
