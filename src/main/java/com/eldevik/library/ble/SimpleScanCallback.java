package com.eldevik.library.ble;

import android.bluetooth.BluetoothDevice;

import com.eldevik.library.ble.constant.BleScanState;

/**
 * 蓝牙简单搜索回调。
 */
public interface SimpleScanCallback {
    /**
     * 蓝牙扫描到设备。
     * @param device 蓝牙对象。
     * @param rssi 信号强度。
     * @param scanRecord 扫描记录。
     */
    void onBleScan(BluetoothDevice device, int rssi, byte[] scanRecord);

    /**
     * 蓝牙扫描失败。
     * @param state 扫描失败原因。
     */
    void onBleScanFailed(BleScanState state);
}
