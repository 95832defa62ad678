/*
 * Encodes bytes as lowercase hex, two characters per byte.
 */
package com.eldevik.library.ble.utils;

/**
 * 字节与十六进制字符串转换。
 */
public class HexUtil {
    private static final char[] DIGITS = "0123456789abcdef".toCharArray();

    /**
     * 例如 {0x01, (byte) 0xab} 得到 "01ab"
     */
    public static String encodeHexStr(byte[] data) {
        char[] out = new char[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            // The shift keeps the sign, so the mask is needed: 0xab is -85, -85 >> 4 is -6, and -6
            // & 0x0f is 10, giving 'a'.
            out[i * 2] = DIGITS[(data[i] >> 4) & 0x0f];
            out[i * 2 + 1] = DIGITS[data[i] & 0x0f];
        }
        return new String(out);
    }
}
