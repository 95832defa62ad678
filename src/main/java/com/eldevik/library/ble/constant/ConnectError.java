package com.eldevik.library.ble.constant;

/**
 * 蓝牙连接失败原因（ConnectCallback.onConnectFailed）。
 */
public enum ConnectError {
}
