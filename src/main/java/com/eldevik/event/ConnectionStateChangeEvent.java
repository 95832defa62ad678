/*
 * Carries a BLE connection state in a public field that the constructor sets.
 */
package com.eldevik.event;

import com.eldevik.library.ble.constant.BleConnectState;

/**
 * 连接状态改变事件
 */
public class ConnectionStateChangeEvent {

    public BleConnectState connectState;

    public ConnectionStateChangeEvent(BleConnectState connectState) {
        this.connectState = connectState;
    }
}
