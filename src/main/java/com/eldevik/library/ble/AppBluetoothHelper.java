/*
 * Binds and unbinds AppBleService through the application context, with this helper passed as the
 * ServiceConnection. The binding is therefore not tied to the lifetime of the context given to the
 * constructor.
 */
package com.eldevik.library.ble;

import android.content.Context;
import android.content.Intent;

/**
 * 蓝牙help
 *
 */
public class AppBluetoothHelper extends BluetoothHelper {


    public AppBluetoothHelper(Context context) {
        super(context);
    }

    @Override
    public boolean bindService(OnBindListener bindListener) {
        mBindListener = bindListener;
        return context.getApplicationContext().bindService(
                new Intent(context, AppBleService.class), this,
                Context.BIND_AUTO_CREATE);
    }

    @Override
    public void unbindService() {
        context.getApplicationContext().unbindService(this);
    }

}
