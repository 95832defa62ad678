// Stand-in for the Alibaba OSS Android SDK: a background transfer, posted to the main looper; it runs
// there (transfer and callbacks) unless cancelled first.
package com.alibaba.sdk.android.oss.storage;

import android.os.Handler;
import android.os.Looper;

public class TaskHandler {
    private volatile boolean cancelled;

    TaskHandler(final Runnable transfer) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!cancelled) {
                transfer.run();
            }
        });
    }

    public void cancel() {
        cancelled = true;
    }
}
