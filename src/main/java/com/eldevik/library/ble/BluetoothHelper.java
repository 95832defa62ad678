/*
 * Holds the bound BaseBleService and the BleCallback meant for it. Each request is forwarded only
 * while the service is bound and is ignored before binding or after release. The callback may be
 * set before or after binding, since it is stored here and handed over when the connection comes
 * up. Subclasses supply bindService and unbindService; the OnBindListener is told only if it is
 * stored in mBindListener.
 */
package com.eldevik.library.ble;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.util.UUID;

/**
 * 绑定蓝牙服务（BaseBleService的子类）并转发扫描、断开、写入请求；
 * 服务连接后把BleCallback交给服务，再通知OnBindListener。
 */
public abstract class BluetoothHelper implements ServiceConnection {

    protected Context context;
    protected OnBindListener mBindListener;
    protected Handler appHandler = new Handler(Looper.getMainLooper());

    private BleCallback mBleCallback;
    private BaseBleService mBleService;

    public BluetoothHelper(Context context) {
        this.context = context;
    }

    /**
     * 绑定服务，本对象作为ServiceConnection
     */
    public abstract boolean bindService(OnBindListener bindListener);

    public abstract void unbindService();

    public void setBleCallback(BleCallback bleCallback) {
        mBleCallback = bleCallback;
        if (mBleService != null) {
            mBleService.setBleCallback(bleCallback);
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The cast works only for a binder from a BaseBleService in this process.
        mBleService = ((BaseBleService.LocalBinder) service).getService();
        mBleService.setBleCallback(mBleCallback);
        if (mBindListener != null) {
            mBindListener.onServiceConnected();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Called when the service's process ends unexpectedly, not on unbind; requests are ignored
        // until it is bound again.
        mBleService = null;
    }

    public boolean isBinded() {
        return mBleService != null;
    }

    public void startScanDevice() {
        if (mBleService != null) {
            mBleService.startScan();
        }
    }

    public void stopScanDevice() {
        if (mBleService != null) {
            mBleService.stopScan();
        }
    }

    public void disconnectDevice() {
        if (mBleService != null) {
            mBleService.disconnectDevice();
        }
    }

    public void writeCharacteristic(UUID serviceUUID, UUID characteristicUUID, byte[] value) {
        if (mBleService != null) {
            mBleService.writeCharacteristic(serviceUUID, characteristicUUID, value);
        }
    }

    /**
     * 停止扫描、断开设备并解绑服务，取消未执行的延时任务
     */
    public void release() {
        // Drops every task posted on appHandler, whatever its token.
        appHandler.removeCallbacksAndMessages(null);
        if (mBleService != null) {
            mBleService.stopScan();
            mBleService.disconnectDevice();
            // Clearing the callback means state reports already posted by the service reach no
            // one.
            mBleService.setBleCallback(null);
            // Cleared before unbinding, so isBinded is false from here on.
            mBleService = null;
            unbindService();
        }
    }

    public interface OnBindListener {
        void onServiceConnected();
    }
}
