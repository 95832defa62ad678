/*
 * Wraps one LE scan on the default adapter with a timeout posted to a main-thread handler.
 * startBleScan always stops any running scan and its timeout first. isScanning is set only after
 * startLeScan succeeds and is cleared by stopBleScan, which also mutes results already posted.
 */
package com.eldevik.library.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.eldevik.library.ble.constant.BleScanState;

/**
 * BLE扫描：扫描结果和失败（蓝牙未开启、启动失败、超时）都在主线程交给SimpleScanCallback。
 */
public class BleScanner {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final BluetoothAdapter mAdapter;
    private final SimpleScanCallback mScanCallback;
    private boolean isScanning;

    public BleScanner(Context context, SimpleScanCallback scanCallback) {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        mAdapter = manager == null ? null : manager.getAdapter();
        mScanCallback = scanCallback;
    }

    /**
     * @param timeoutMillis 超过该时间停止扫描并报告SCAN_TIMEOUT
     */
    public void startBleScan(int timeoutMillis) {
        // Cancels a running scan and its pending timeout, so two timeouts never run for one
        // scanner.
        stopBleScan();
        if (mAdapter == null || !mAdapter.isEnabled()) {
            postFailure(BleScanState.BLUETOOTH_OFF);
        } else if (mAdapter.startLeScan(mLeScanCallback)) {
            isScanning = true;
            // With the 60000 ms that BaseBleService passes, the timeout runs a minute after a
            // successful start.
            mHandler.postDelayed(mTimeoutCallback, timeoutMillis);
        } else {
            postFailure(BleScanState.SCAN_FAILED);
        }
    }

    /**
     * Reported after the caller's current work, e.g. once BindWeCoachDevice has shown its dialog.
     */
    private void postFailure(final BleScanState state) {
        // Posted rather than called, so the callback never runs inside the caller's startBleScan
        // call.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mScanCallback.onBleScanFailed(state);
            }
        });
    }

    public void stopBleScan() {
        // Removes a pending timeout even when no scan is running.
        mHandler.removeCallbacks(mTimeoutCallback);
        if (isScanning) {
            isScanning = false;
            mAdapter.stopLeScan(mLeScanCallback);
        }
    }

    private final TimeoutCallback mTimeoutCallback = new TimeoutCallback() {
        @Override
        public void onTimeout() {
            // The scan is stopped before the report, so a callback that starts a new scan begins
            // from a stopped state.
            stopBleScan();
            mScanCallback.onBleScanFailed(BleScanState.SCAN_TIMEOUT);
        }
    };

    private final BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Results still queued when the scan stopped are dropped.
                    if (isScanning) {
                        mScanCallback.onBleScan(device, rssi, scanRecord);
                    }
                }
            });
        }
    };
}
