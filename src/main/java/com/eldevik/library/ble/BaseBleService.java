/*
 * Keeps at most one GATT connection in mGatt and drives it from the main thread: every system
 * callback is posted to mHandler and ignored unless its connection is still mGatt. Connecting
 * leads to discoverServices and then to onDiscoverServices in the subclass, which fills the
 * operation queue. Each read, write or descriptor callback starts the next queued operation.
 * Clients reach the instance through LocalBinder, and state changes are stored in mState at once
 * but reported to the BleCallback in a later main-thread post.
 */
package com.eldevik.library.ble;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.eldevik.library.ble.constant.BleConnectState;
import com.eldevik.library.ble.constant.BleConstants;
import com.eldevik.library.ble.utils.BleLog;
import com.eldevik.library.ble.utils.BleUtils;

import java.util.LinkedList;
import java.util.Queue;
import java.util.UUID;

/**
 * 蓝牙服务基类：扫描、连接、发现服务、订阅通知、读写特征，结果在主线程报告给BleCallback。
 * 子类在onBleScan中挑选设备并connectDevice，在onDiscoverServices中订阅和读取。
 * GATT一次只能执行一个操作，读、写、订阅都排队，上一个操作的回调到达后才执行下一个。
 */
public abstract class BaseBleService extends Service implements SimpleScanCallback {

    private static final String TAG = BaseBleService.class.getName();
    /** 一次扫描的时长，超时后子类收到onBleScanFailed(SCAN_TIMEOUT) */
    private static final int SCAN_TIMEOUT = 1000 * 60;

    /**
     * Set synchronously by updateState and disconnectDevice; subclasses read it to decide what a
     * scan result means.
     */
    protected BleConnectState mState = BleConnectState.DISCONNECTED;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final IBinder mBinder = new LocalBinder();
    /**
     * Holds operations not yet started; cleared on disconnect.
     */
    private final Queue<GattOperation> mOperations = new LinkedList<GattOperation>();
    /**
     * True from a successful execute until the matching read, write or descriptor callback of the
     * current connection calls runNextOperation.
     */
    private boolean isOperationRunning;
    private BleScanner mBleScanner;
    private BleCallback mBleCallback;
    private BluetoothGatt mGatt;

    /**
     * Returns the service object itself, so the binder only works for clients in the same process.
     */
    public class LocalBinder extends Binder {
        public BaseBleService getService() {
            return BaseBleService.this;
        }
    }

    private interface GattOperation {
        /** @return false if the operation could not be started, so no callback will follow */
        boolean execute(BluetoothGatt gatt);
    }

    /**
     * 服务发现成功后调用，在此订阅通知、读取或写入特征
     */
    public abstract void onDiscoverServices(BluetoothGatt gatt);

    @Override
    public void onCreate() {
        super.onCreate();
        // startScan and stopScan use the scanner, so they work only after onCreate.
        mBleScanner = new BleScanner(this, this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onDestroy() {
        stopScan();
        disconnectDevice();
        super.onDestroy();
    }

    public void setBleCallback(BleCallback bleCallback) {
        mBleCallback = bleCallback;
    }

    /**
     * 蓝牙未开启时报告BLUETOOTH_OFF，否则报告SCANNING并开始扫描
     */
    public void startScan() {
        BluetoothAdapter adapter = ((BluetoothManager) getSystemService(BLUETOOTH_SERVICE)).getAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            updateState(BleConnectState.BLUETOOTH_OFF);
            return;
        }
        updateState(BleConnectState.SCANNING);
        mBleScanner.startBleScan(SCAN_TIMEOUT);
    }

    protected void stopScan() {
        mBleScanner.stopBleScan();
    }

    protected void connectDevice(BluetoothDevice device) {
        BleLog.i(TAG, "connectDevice " + device.getAddress());
        // autoConnect false asks for a direct connection. The returned object becomes mGatt, which
        // every callback is checked against.
        mGatt = device.connectGatt(this, false, mGattCallback);
    }

    /**
     * 断开并关闭当前连接，不报告状态（关闭后的连接不再有回调）
     */
    public void disconnectDevice() {
        mOperations.clear();
        isOperationRunning = false;
        if (mGatt != null) {
            // mGatt is cleared before disconnect so that any callback still arriving for this
            // connection fails the gatt != mGatt check.
            BluetoothGatt gatt = mGatt;
            mGatt = null;
            gatt.disconnect();
            gatt.close();
        }
        // No report is made here; the disconnect path in the GATT callback calls updateState
        // itself afterwards.
        mState = BleConnectState.DISCONNECTED;
    }

    /**
     * 记录状态并报告给BleCallback
     */
    protected void updateState(final BleConnectState state) {
        mState = state;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // mBleCallback is read when the post runs, so a callback cleared before then
                // receives nothing.
                if (mBleCallback != null) {
                    // Status is always GATT_SUCCESS here; the state's code, such as 10 for
                    // SCANNING, goes in newState.
                    mBleCallback.onConnectionStateChange(BluetoothGatt.GATT_SUCCESS, state.getCode());
                }
            }
        });
    }

    public void writeCharacteristic(UUID serviceUUID, UUID characteristicUUID, byte[] value) {
        BluetoothGattService service = mGatt == null ? null : mGatt.getService(serviceUUID);
        BluetoothGattCharacteristic characteristic = service == null ? null : service.getCharacteristic(characteristicUUID);
        // Without a connection, the service or the characteristic, onFailed is called at once and
        // nothing is queued.
        if (characteristic == null) {
            if (mBleCallback != null) {
                mBleCallback.onFailed("writeCharacteristic: " + characteristicUUID + " not available");
            }
            return;
        }
        characteristic.setValue(value);
        write(characteristic);
    }

    /**
     * 以特征当前的值排队写入
     */
    protected void write(final BluetoothGattCharacteristic characteristic) {
        // The value is taken now and set again just before writing, because a later write to the
        // same characteristic object replaces its value before this one runs.
        final byte[] value = characteristic.getValue();
        enqueue(new GattOperation() {
            @Override
            public boolean execute(BluetoothGatt gatt) {
                characteristic.setValue(value);
                return gatt.writeCharacteristic(characteristic);
            }
        });
    }

    protected void read(final BluetoothGattCharacteristic characteristic) {
        enqueue(new GattOperation() {
            @Override
            public boolean execute(BluetoothGatt gatt) {
                return gatt.readCharacteristic(characteristic);
            }
        });
    }

    /**
     * 打开特征的通知：本地开启并写入CCC描述符
     */
    protected void enableNotification(final BluetoothGattCharacteristic characteristic) {
        enqueue(new GattOperation() {
            @Override
            public boolean execute(BluetoothGatt gatt) {
                BluetoothGattDescriptor descriptor = characteristic.getDescriptor(BleConstants.UUID_CCC);
                gatt.setCharacteristicNotification(characteristic, true);
                // Notifications stay enabled locally, but without a CCC descriptor false is
                // returned and runNextOperation moves on, since no descriptor callback will come.
                if (descriptor == null) {
                    return false;
                }
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                return gatt.writeDescriptor(descriptor);
            }
        });
    }

    private void enqueue(GattOperation operation) {
        mOperations.add(operation);
        // Runs at once only when idle; otherwise the next completion callback will start it.
        if (!isOperationRunning) {
            runNextOperation();
        }
    }

    private void runNextOperation() {
        // Cleared first, so the flag stays false if every remaining operation fails to start or
        // there is no connection.
        isOperationRunning = false;
        GattOperation operation;
        // Operations whose execute returns false are dropped and the next one is tried; while
        // mGatt is null they stay queued.
        while (mGatt != null && (operation = mOperations.poll()) != null) {
            if (operation.execute(mGatt)) {
                isOperationRunning = true;
                return;
            }
        }
    }

    /**
     * 系统在binder线程回调，这里全部转到主线程；已关闭连接的回调被忽略。
     */
    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {

        @Override
        public void onConnectionStateChange(final BluetoothGatt gatt, final int status, final int newState) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    BleLog.i(TAG, "onConnectionStateChange: status = " + BleUtils.getGattStatus(status)
                            + " newState = " + newState);
                    if (gatt != mGatt) {
                        return;
                    }
                    // Only connected and disconnected states act; the status value is only logged.
                    if (newState == BluetoothProfile.STATE_CONNECTED) {
                        gatt.discoverServices();
                    } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                        // Closes and clears the connection and queue, then reports DISCONNECTED
                        // (code 0).
                        disconnectDevice();
                        updateState(BleConnectState.DISCONNECTED);
                    }
                }
            });
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt gatt, final int status) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (gatt != mGatt) {
                        return;
                    }
                    // On failure the subclass isn't called and no state is reported, but the
                    // listener still gets the status.
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        onDiscoverServices(gatt);
                        updateState(BleConnectState.SERVICE_IS_COVERED);
                    }
                    if (mBleCallback != null) {
                        mBleCallback.onServicesDiscovered(gatt, status);
                    }
                }
            });
        }

        @Override
        public void onCharacteristicRead(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic, final int status) {
            // The value is taken here, before the post, so the callback gets the bytes of this
            // read rather than whatever the characteristic holds when the main thread runs.
            final byte[] data = characteristic.getValue();
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (gatt != mGatt) {
                        return;
                    }
                    // The next operation starts before the listener runs, so anything the listener
                    // queues goes behind the rest.
                    runNextOperation();
                    if (status == BluetoothGatt.GATT_SUCCESS && mBleCallback != null) {
                        mBleCallback.onCharacteristicRead(characteristic.getUuid(), data);
                    }
                }
            });
        }

        @Override
        public void onCharacteristicWrite(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic, final int status) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (gatt != mGatt) {
                        return;
                    }
                    // Write results are passed on whatever the status.
                    runNextOperation();
                    if (mBleCallback != null) {
                        mBleCallback.onCharacteristicWrite(characteristic.getUuid(), status);
                    }
                }
            });
        }

        @Override
        public void onDescriptorWrite(final BluetoothGatt gatt, final BluetoothGattDescriptor descriptor, final int status) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (gatt != mGatt) {
                        return;
                    }
                    runNextOperation();
                    if (mBleCallback != null) {
                        // The UUID passed on is that of the characteristic owning the descriptor,
                        // not the descriptor's own.
                        mBleCallback.onDescriptorWrite(descriptor.getCharacteristic().getUuid(), status);
                    }
                }
            });
        }

        @Override
        public void onCharacteristicChanged(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic) {
            // Notifications are not answers to queued operations, so the queue isn't touched here.
            final byte[] data = characteristic.getValue();
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (gatt == mGatt && mBleCallback != null) {
                        mBleCallback.onCharacteristicNotification(characteristic.getUuid(), data);
                    }
                }
            });
        }
    };
}
