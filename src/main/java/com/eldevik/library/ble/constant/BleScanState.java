/*
 * Lists why a scan stopped without a result; each reason carries a negative code.
 */
package com.eldevik.library.ble.constant;

/**
 * 蓝牙扫描失败原因，code为负数。
 */
public enum BleScanState {
    BLUETOOTH_OFF(-1),
    SCAN_FAILED(-2),
    SCAN_TIMEOUT(-3);

    private final int code;

    BleScanState(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
