/*
 * Holds shared UUIDs and one-byte command values. All UUIDs use the Bluetooth base UUID with a
 * 16-bit value in the first group.
 */
package com.eldevik.library.ble.constant;

import java.util.UUID;

/**
 * 设备的服务、特征UUID及配置值。
 */
public class BleConstants {
    /** 通知开关的描述符（Client Characteristic Configuration） */
    public static final UUID UUID_CCC = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /** 固件版本，2字节，低字节在前 */
    public static final UUID UUID_READ_OAD_VERSION = UUID.fromString("0000ffe4-0000-1000-8000-00805f9b34fb");

    public static final UUID UUID_SWIM_SERVICE = UUID.fromString("0000ffc0-0000-1000-8000-00805f9b34fb");
    public static final UUID UUID_WECOACH_SERVICE = UUID.fromString("0000ffd0-0000-1000-8000-00805f9b34fb");
    public static final UUID UUID_CONPRO_CONF2 = UUID.fromString("0000ffd1-0000-1000-8000-00805f9b34fb");
    public static final UUID UUID_WORKMODEL_CONF = UUID.fromString("0000ffd2-0000-1000-8000-00805f9b34fb");
    public static final UUID UUID_RANGE_CONF = UUID.fromString("0000ffd3-0000-1000-8000-00805f9b34fb");
    public static final UUID RUN_UUID_READ_DATA = UUID.fromString("0000ffd4-0000-1000-8000-00805f9b34fb");
    /**
     * These heart-rate UUIDs are in the ffd0 range and differ from the same-named constants in
     * StrengthBleService, which are in the ffe0 range; the class qualifier decides which one is
     * used.
     */
    public static final UUID UUID_OPEN_HEARTRATE = UUID.fromString("0000ffd5-0000-1000-8000-00805f9b34fb");
    public static final UUID UUID_DATA_HEARTRATE = UUID.fromString("0000ffd6-0000-1000-8000-00805f9b34fb");

    public static final byte[] CONPROMODEL = new byte[]{0x01};
    public static final byte[] CONFMODEL = new byte[]{0x01};
    public static final byte[] RANGEMODEL = new byte[]{0x01};
    /**
     * 0xde is 222, above the byte range, so the cast is needed and the stored byte is -34.
     */
    public static final byte[] OPENHEARTRATEMODEL = new byte[]{(byte) 0xde};
}
