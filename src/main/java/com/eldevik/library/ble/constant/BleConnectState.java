/*
 * Maps each connection state to the int code carried in state reports, and back again.
 */
package com.eldevik.library.ble.constant;

/**
 * 蓝牙连接状态。code是BaseBleService通过BleCallback.onConnectionStateChange报告的newState，
 * DISCONNECTED和CONNECTING与BluetoothProfile的取值相同，其余为服务自定义。
 */
public enum BleConnectState {
    BLUETOOTH_OFF(-1),
    DISCONNECTED(0),
    CONNECTING(1),
    SCANNING(10),
    SERVICE_IS_COVERED(11);

    private final int code;

    BleConnectState(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * @return 与newState对应的状态，没有对应时为null
     */
    public static BleConnectState getBleConnectState(int newState) {
        // Linear search over all values; for example 10 gives SCANNING and 2 gives null.
        for (BleConnectState state : values()) {
            if (state.code == newState) {
                return state;
            }
        }
        return null;
    }
}
