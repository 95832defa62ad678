/*
 * Handles the scan and connect side of the link. A scan result leads to a connection only if it
 * passes the name and signal filters and the MAC read from its advertisement matches the user's
 * bound MAC. After service discovery, it requests the OAD version read from the swim service and
 * writes the connection configuration to the main service. If that service or its configuration
 * characteristic is missing, it refreshes the GATT cache instead. Scan failures are ignored.
 */
package com.eldevik.library.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import com.eldevik.library.ble.constant.BleConnectState;
import com.eldevik.library.ble.constant.BleConstants;
import com.eldevik.library.ble.constant.BleScanState;
import com.eldevik.library.ble.utils.BleUtils;
import com.eldevik.library.ble.utils.HexUtil;
import com.eldevik.library.sdk.app.AppLog;
import com.eldevik.library.sdk.data.UserInfo;

/**
 * 蓝牙service服务
 **/
public class AppBleService extends BaseBleService {

    private static final String TAG = AppBleService.class.getName();

    @Override
    public void onDiscoverServices(BluetoothGatt gatt) {
        BluetoothGattService weCoachService = gatt.getService(BleConstants.UUID_WECOACH_SERVICE);
        BluetoothGattService swimService = gatt.getService(BleConstants.UUID_SWIM_SERVICE);
        AppLog.i("bluetooth connection", "swimService == null??");
        if (swimService != null) {
            AppLog.i("bluetooth connection", "swimService != null");
            BluetoothGattCharacteristic oadVersion = swimService.getCharacteristic(BleConstants.UUID_READ_OAD_VERSION);
            if (oadVersion != null) {
                AppLog.i("bluetooth connection", "oadVersion != null");
                // Notification is enabled before the read is requested. The version value arrives
                // later, through the GATT read callback.
                gatt.setCharacteristicNotification(oadVersion, true);
                gatt.readCharacteristic(oadVersion);
            }
        }
        if (weCoachService != null) {
            BluetoothGattCharacteristic connectConf = weCoachService.getCharacteristic(BleConstants.UUID_CONPRO_CONF2);
            if (connectConf != null) {
                AppLog.i(TAG, "onDiscoverServices: connectConf()");
                AppLog.i("bluetooth connection", "onDiscoverServices: connectConf()");
                // This is the same CONPRO_CONF2/CONPROMODEL write that AppBleCallback schedules
                // once the state reaches SERVICE_IS_COVERED.
                connectConf.setValue(BleConstants.CONPROMODEL);
                write(connectConf);
            } else {
                /**
                 * 清除缓存
                 * */
                BleUtils.refreshDeviceCache(gatt);
            }
        } else {
            /**
             * 清除缓存
             * */
            BleUtils.refreshDeviceCache(gatt);
        }
    }

    @Override
    public void onBleScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        // Locking on this keeps concurrent scan results from both passing the SCANNING check and
        // each starting a connection.
        synchronized (this) {
            // Results that arrive after the state has left SCANNING only stop the scan.
            if (mState != BleConnectState.SCANNING) {
                stopScan();
            } else {
                AppLog.i(TAG, "onScan " + device + " " + rssi);
                /*过滤设备名*/
                if (device != null) {
                    // Devices that advertise no name are still accepted.
                    if ((device.getName() == null || device.getName().equals("WeCoach-Pro"))) {
                        /*rssi信号小于-90不连接*/
                        if (rssi >= -90) {
                            int len = scanRecord.length;

                            if (len > 22) {
                                /*从广播数据中取出设备mac*/
                                String mac = HexUtil.encodeHexStr(scanRecord).substring(10, 22);
                                String form = UserInfo.getUserInfo().getBindMac();
                                // The bound MAC must be exactly these 12 hex digits, in either
                                // letter case, or no connection is made.
                                if (form.equalsIgnoreCase(mac)) {
                                    // The state is set to CONNECTING before the scan stops, so any
                                    // result already queued on the lock sees a non-SCANNING state.
                                    updateState(BleConnectState.CONNECTING);
                                    stopScan();
                                    AppLog.i(TAG, "connect " + device.getAddress());
                                    AppLog.i("bluetooth connection", "connect " + device.getAddress());

                                    connectDevice(device);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onBleScanFailed(BleScanState state) {
    }
}
