/*
 * Only refreshDeviceCache acts on a connection; the other two just build strings for logs.
 */
package com.eldevik.library.ble.utils;

import android.bluetooth.BluetoothGatt;

import com.eldevik.library.ble.constant.BleConnectState;

import java.lang.reflect.Method;

/**
 * 蓝牙工具：清除GATT缓存，状态码转日志文字。
 */
public class BleUtils {
    private static final String TAG = "BleUtils";

    /**
     * 调用隐藏的BluetoothGatt.refresh()，下次连接时重新发现服务
     */
    public static boolean refreshDeviceCache(BluetoothGatt gatt) {
        try {
            // getMethod finds only public methods. If refresh is missing or throws, the exception
            // is logged and false is returned.
            Method refresh = gatt.getClass().getMethod("refresh");
            return (Boolean) refresh.invoke(gatt);
        } catch (Exception e) {
            BleLog.i(TAG, "refreshDeviceCache: " + e);
            return false;
        }
    }

    public static String getBleConnectStatus(int state) {
        BleConnectState connectState = BleConnectState.getBleConnectState(state);
        // For example 11 gives "SERVICE_IS_COVERED" and an unknown 5 gives "STATE_5".
        return connectState != null ? connectState.name() : "STATE_" + state;
    }

    public static String getGattStatus(int status) {
        switch (status) {
            case BluetoothGatt.GATT_SUCCESS:
                return "GATT_SUCCESS";
            case BluetoothGatt.GATT_READ_NOT_PERMITTED:
                return "GATT_READ_NOT_PERMITTED";
            case BluetoothGatt.GATT_WRITE_NOT_PERMITTED:
                return "GATT_WRITE_NOT_PERMITTED";
            case BluetoothGatt.GATT_FAILURE:
                return "GATT_FAILURE";
            default:
                // Other codes keep their number, such as "GATT_STATUS_8" for 8.
                return "GATT_STATUS_" + status;
        }
    }
}
