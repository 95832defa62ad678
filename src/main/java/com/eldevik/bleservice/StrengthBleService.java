/*
 * Picks the bound strength device from scan results and sets it up once connected. A strong enough
 * advertisement whose device id matches the stored one sets the state to CONNECTING, stops the
 * scan and connects. Any result seen while not SCANNING just stops the scan. After discovery, the
 * version read and both notification subscriptions go into the base class's queue, which runs them
 * one at a time.
 */
package com.eldevik.bleservice;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import com.eldevik.library.ble.BaseBleService;
import com.eldevik.library.ble.constant.BleConnectState;
import com.eldevik.library.ble.constant.BleConstants;
import com.eldevik.library.ble.constant.BleScanState;
import com.eldevik.library.ble.utils.BleUtils;
import com.eldevik.library.ble.utils.HexUtil;
import com.eldevik.wecoachSDK.Storage;

import java.util.UUID;

/**
 * 力量设备（哑铃）的蓝牙服务：按绑定时保存的设备号（广播数据第5..10字节）连接，
 * 读取固件版本，订阅运动数据和心率数据通知。所有特征都在UUID_HUMIDITY_SERVICE中。
 */
public class StrengthBleService extends BaseBleService {

    public static final UUID UUID_HUMIDITY_SERVICE = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    /** 运动数据通知，15字节 */
    public static final UUID UUID_READ_DATA = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
    /** 心率数据通知，10字节 */
    public static final UUID UUID_DATA_HEARTRATE = UUID.fromString("0000ffe2-0000-1000-8000-00805f9b34fb");
    /** 写1字节：0xde打开心率模式，0x00关闭 */
    public static final UUID UUID_OPEN_HEARTRATE = UUID.fromString("0000ffe3-0000-1000-8000-00805f9b34fb");

    @Override
    public void onDiscoverServices(BluetoothGatt gatt) {
        BluetoothGattService service = gatt.getService(UUID_HUMIDITY_SERVICE);
        // Nothing is queued then, yet the base class still reports SERVICE_IS_COVERED once this
        // returns.
        if (service == null) {
            /*清除缓存，下次连接重新发现服务*/
            BleUtils.refreshDeviceCache(gatt);
            return;
        }
        // The version read comes first: SportBleController needs it before heart-rate packets.
        BluetoothGattCharacteristic version = service.getCharacteristic(BleConstants.UUID_READ_OAD_VERSION);
        if (version != null) {
            read(version);
        }
        // These are queued behind the version read, so the two CCC writes run in this order, each
        // after the previous callback.
        for (UUID uuid : new UUID[]{UUID_READ_DATA, UUID_DATA_HEARTRATE}) {
            BluetoothGattCharacteristic characteristic = service.getCharacteristic(uuid);
            if (characteristic != null) {
                enableNotification(characteristic);
            }
        }
    }

    @Override
    public void onBleScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        if (mState != BleConnectState.SCANNING) {
            stopScan();
        } else if (rssi >= -90 && scanRecord.length > 22) {
            /*从广播数据中取出设备号，与绑定的设备号比较*/
            String mac = HexUtil.encodeHexStr(scanRecord).substring(10, 22);
            if (Storage.getUserinfo().getBindMac().equalsIgnoreCase(mac)) {
                updateState(BleConnectState.CONNECTING);
                stopScan();
                connectDevice(device);
            }
        }
    }

    /**
     * 超时后继续扫描；蓝牙关闭或扫描无法启动时报告状态
     */
    @Override
    public void onBleScanFailed(BleScanState state) {
        // Restarting reports SCANNING again and begins another 60-second round.
        if (state == BleScanState.SCAN_TIMEOUT) {
            startScan();
        } else if (state == BleScanState.BLUETOOTH_OFF) {
            updateState(BleConnectState.BLUETOOTH_OFF);
        } else {
            updateState(BleConnectState.DISCONNECTED);
        }
    }
}
