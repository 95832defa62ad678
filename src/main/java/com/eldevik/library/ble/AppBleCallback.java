/*
 * Reacts to connection, notification and read events for a BLE running sensor, and hands decoded
 * results to abstract hooks that subclasses implement. When the connection state becomes
 * SERVICE_IS_COVERED, it schedules three configuration writes and three subscribe or enable steps
 * at fixed delays. The start delay grows with each connection. Read-data notifications fill a
 * 15-value buffer, from which the battery level is taken. Heart-rate notifications are merged with
 * that buffer into a 29-int frame that goes to translate, and then step frequency and heart rate
 * are reported. Both notification branches ignore data until nine read-data notifications have
 * arrived since the last state change.
 */
package com.eldevik.library.ble;

import android.bluetooth.BluetoothGatt;
import android.os.Handler;

import com.eldevik.library.ble.constant.BleConnectState;
import com.eldevik.library.ble.constant.BleConstants;
import com.eldevik.library.ble.utils.HexUtil;
import com.eldevik.library.sdk.app.AppLog;
import com.eldevik.library.sdk.ble.BatteryUtil;

import java.util.UUID;

/**
 * BLE回调的实现
 ***/
public abstract class AppBleCallback extends BleCallback {

    private static final String TAG = AppBleCallback.class.getName();
    /**
     * Holds bytes 0–14 of the last accepted read-data notification as unsigned values 0–255.
     * Heart-rate frames copy it as it stands, so until the first read-data notification is
     * accepted they carry zeros.
     */
    private final int[] normalDataBuffer = new int[15];
    /**
     * Counts read-data notifications only, and is reset on every state change. Heart-rate frames
     * are also dropped until this count passes 8.
     */
    private int initCount = 0;
    private BleConnectState connectState;
    /***连接次数，用于计算发送消息的延时***/
    private int connectNum = 0;
    /**
     * Last computed battery level, starting at 1. It is passed back into
     * BatteryUtil.getBatteryLevel as the second argument on each update.
     */
    private int batteryLevel = 1;

    protected AppBleCallback(BleConnectState state) {
        connectState = state;
    }

    @Override
    public void onFailed(String errorMsg) {

    }

    @Override
    public void onDescriptorWrite(UUID serviceUUID, int state) {

    }

    @Override
    public void onCharacteristicWrite(UUID serviceUUID, int state) {

    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int state) {

    }

    @Override
    public void onConnectionStateChange(int status, int newState) {
        AppLog.i(TAG, "onConnectionStateChange: " + newState);
        connectState = BleConnectState.getBleConnectState(newState);
        // Resetting here makes every new connection discard its first nine read-data notifications
        // again.
        initCount = 0;

        if (connectState == BleConnectState.SERVICE_IS_COVERED) {

            updateBlueToothConnectionState(true);

            // Example: the first connection (connectNum 0) waits 500 ms, the third (2) waits 700
            // ms, and the sixth (5) reaches the 1000 ms cap, which holds from then on. connectNum
            // is not reset in this class.
            int delaytime = connectNum * 100 + 500;
            if (delaytime > 1000) {
                delaytime = 1000;
            }
            connectNum++;
            // Each new Handler() binds to the calling thread's Looper, so this callback must run
            // on a looper thread. The six tasks fire at delaytime, +100, +200, +300, +400 and
            // +1000 ms, which is 500–900 ms and 1500 ms on a first connection.
            AppLog.w(TAG, "???????????????????");

            /**依次延时写入配置并订阅通知**/
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    AppLog.i(TAG, "subscribe ???????");
                    writeCharacteristic(BleConstants.UUID_WECOACH_SERVICE, BleConstants.UUID_CONPRO_CONF2, BleConstants.CONPROMODEL);
                }
            }, delaytime);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    AppLog.i(TAG, "subscribe ??????");
                    writeCharacteristic(BleConstants.UUID_WECOACH_SERVICE, BleConstants.UUID_WORKMODEL_CONF, BleConstants.CONFMODEL);
                }
            }, delaytime + 100);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    AppLog.i(TAG, "subscribe ????");
                    writeCharacteristic(BleConstants.UUID_WECOACH_SERVICE, BleConstants.UUID_RANGE_CONF, BleConstants.RANGEMODEL);
                }
            }, delaytime + 200);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    AppLog.i(TAG, "?????");
                    // By delay order, the read-data subscription comes only after the three
                    // configuration writes, 100 ms after the last one.
                    updateCharacteristicNotification(BleConstants.UUID_WECOACH_SERVICE,
                            BleConstants.RUN_UUID_READ_DATA, BleConstants.UUID_CCC, true);
                }
            }, delaytime + 300);

            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    AppLog.i(TAG, "??????");
                    writeCharacteristic(BleConstants.UUID_WECOACH_SERVICE, BleConstants.UUID_OPEN_HEARTRATE, BleConstants.OPENHEARTRATEMODEL);
                }
            }, delaytime + 400);

            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    AppLog.i(TAG, "subscribe ????");
                    // The heart-rate subscription is the last step, 600 ms after the heart-rate
                    // enable write.
                    updateCharacteristicNotification(BleConstants.UUID_WECOACH_SERVICE, BleConstants.UUID_DATA_HEARTRATE, BleConstants.UUID_CCC, true);
                }
            }, delaytime + 1000);
        } else if (connectState == BleConnectState.DISCONNECTED) {
            // Other states only update connectState and reset initCount, without notifying the
            // subclass.
            updateBlueToothConnectionState(false);
        }
    }

    @Override
    public void onCharacteristicNotification(UUID uuid, byte[] data) {
        if (uuid.equals(BleConstants.RUN_UUID_READ_DATA)) {
            /**
             * 注意：
             * 初始的几次数据返回值不准确，跳过前9次
             **/
            if (initCount > 8 && data != null && data.length >= normalDataBuffer.length) {
                for (int i = 0; i < 15; i++) {
                    // Masking turns signed bytes into 0–255, for example byte -1 becomes 255.
                    normalDataBuffer[i] = data[i] & 0xff;

                }
                // Bytes 12 and 13 form a big-endian 16-bit value, for example 0x0F and 0xA0 give
                // 15*256+160 = 4000.
                int batteryInfo = (normalDataBuffer[12] << 8) + normalDataBuffer[13];

                /** 根据电池电量的值，得到电池格数 **/
                batteryLevel = BatteryUtil.getBatteryLevel(batteryInfo, batteryLevel);

                /** 更新电池格数 **/
                updateBatteryData(batteryLevel);
            }
            // The counter advances even for null or short packets, so those still count toward the
            // nine skipped notifications.
            initCount++;
        } else if (uuid.equals(BleConstants.UUID_DATA_HEARTRATE)) {
            // initCount only grows in the read-data branch, so this check waits on read-data
            // traffic, not on heart-rate traffic.
            if (initCount > 8 && data != null && data.length >= 10) {
                // Frame layout: indices 0–1 are the header, 2–16 the read-data buffer, 17–26 the
                // heart-rate bytes and 27–28 the trailer, which is 2+15+10+2 = 29. The (byte)
                // casts store the sign-extended ints -86 and -120.
                int[] finalDataBytes = new int[29];
                finalDataBytes[0] = (byte) 0xaa;
                finalDataBytes[1] = 0x55;
                finalDataBytes[27] = (byte) 0x88;
                finalDataBytes[28] = (byte) 0x88;

                for (int i = 0; i < 15; i++) {
                    finalDataBytes[i + 2] = normalDataBuffer[i];
                }
                /**跑步数据来自于正常模式的跑步数据 abpicx phoric rfeq sfeq 和心跳模式的跑步数据 stride  **/
                for (int i = 0; i < 10; i++) {
                   /*数据检验和没有实现*/
                    finalDataBytes[i + 17] = data[i];
                }
                /*** 翻译原始数据 */
                translate(finalDataBytes);
                /*** 计算步频 */
                float stepFrequency = calculateStepFrequency();
                /*** 计算跑步数据里的心率 */
                float hr = calculateHeartRate();
                /*** 更新蓝牙读取的跑步数据的信息 */
                updateBlueToothData(stepFrequency, hr);
            }
        }

    }

    @Override
    public void onCharacteristicRead(UUID uuid, byte[] data) {

        // compareTo returning 0 means the UUIDs are equal. At least two bytes are needed for the
        // swap.
        if (uuid.compareTo(BleConstants.UUID_READ_OAD_VERSION) == 0 && data != null && data.length >= 2) {
            // The two bytes are swapped in place, changing the caller's array, before hex
            // encoding. For example {0x02, 0x01} becomes {0x01, 0x02}, which encodes to "0102".
            byte temp = data[0];
            data[0] = data[1];
            data[1] = temp;
            String versionCode = HexUtil.encodeHexStr(data);
            AppLog.i("bluetooth connection", "versionCode == " + versionCode);
            // The hex text is compared as a number with 0x0100 (256). "0102" gives 258 and sets
            // true; "0100" or lower sets false. More than two bytes lengthen the string and so the
            // number.
            if (Integer.parseInt(versionCode, 16) > Integer.parseInt("0100", 16)) {
                setIsNewOAD(true);
            } else {
                setIsNewOAD(false);
            }
        }

    }

    /**
     * 翻译原始数据
     */
    protected abstract void translate(int[] finalDataBytes);

    /**
     * 计算步频
     */
    protected abstract float calculateStepFrequency();

    /**
     * *计算心率
     */
    protected abstract float calculateHeartRate();

    /**
     * *更新电池格数
     */
    public abstract void updateBatteryData(int batteryInfo);

    /**
     * *蓝牙读取的跑步数据的信息
     */
    public abstract void updateBlueToothData(float stepFrequency, float hr);

    /**
     * 记录OAD升级状态
     */
    public abstract void setIsNewOAD(boolean isUpdateNewVersion);

    /**
     * 打开或关闭通知
     */
    public abstract void updateCharacteristicNotification(UUID serviceUUID, UUID characteristicUUID, UUID descriptorUUID, boolean isEnable);

    /**
     * 改变蓝牙连接状态
     */
    public abstract void updateBlueToothConnectionState(boolean isConnected);

    /**
     * 写入特征
     */
    public abstract void writeCharacteristic(UUID serviceUUID, UUID characteristicUUID, byte[] bytes);
}
