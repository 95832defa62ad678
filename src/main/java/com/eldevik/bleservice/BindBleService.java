/*
 * Lets a caller bind or unbind an Android service through whichever object implements this
 * interface.
 */
package com.eldevik.bleservice;

import android.content.Intent;
import android.content.ServiceConnection;

public interface BindBleService {
    boolean bindBleService(Intent intent, ServiceConnection serviceConnection, int flags);

    void unbindBleService(ServiceConnection serviceConnection);
}
