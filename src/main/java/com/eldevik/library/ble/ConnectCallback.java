package com.eldevik.library.ble;

import com.eldevik.library.ble.constant.ConnectError;

/**
 * 蓝牙连接回调。
 */
public abstract class ConnectCallback {
    /**
     * 连接成功。
     */
    public abstract void onConnectSuccess();

    /**
     * 连接失败。
     * @param error 失败原因。
     */
    public abstract void onConnectFailed(ConnectError error);
}
