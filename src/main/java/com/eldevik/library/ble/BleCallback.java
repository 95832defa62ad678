/*
 * Lets a client receive BaseBleService's results. onFailed and onDescriptorWrite have empty
 * defaults; the others must be implemented.
 */
package com.eldevik.library.ble;

import android.bluetooth.BluetoothGatt;

import java.util.UUID;

/**
 * BaseBleService的回调，全部在主线程调用。
 */
public abstract class BleCallback {

    /**
     * 操作无法执行，例如写入时未连接或找不到特征
     */
    public void onFailed(String errorMsg) {
    }

    /**
     * uuid is the characteristic whose descriptor was written.
     */
    public void onDescriptorWrite(UUID uuid, int state) {
    }

    public abstract void onCharacteristicWrite(UUID uuid, int state);

    /**
     * @param gatt  发现服务的连接
     * @param state GATT状态，BluetoothGatt.GATT_SUCCESS为成功
     */
    public abstract void onServicesDiscovered(BluetoothGatt gatt, int state);

    /**
     * @param newState BleConnectState的code
     */
    public abstract void onConnectionStateChange(int status, int newState);

    public abstract void onCharacteristicNotification(UUID uuid, byte[] data);

    /**
     * Called only for reads that succeeded; failed reads are not reported.
     */
    public abstract void onCharacteristicRead(UUID uuid, byte[] data);
}
