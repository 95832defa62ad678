/*
 * Reads a battery value from a 15-element sensor frame and maps it to a high, medium or low level
 * with hysteresis, moving at most one step per call.
 */
package com.eldevik.library.sdk.ble;

public class BatteryUtil {
	public static final int HIGH_BATTERY = 0;
	public static final int MEDIUM_BATTERY = 1;
	public static final int LOW_BATTERY = 2;
	public static final int LOW_BATTERY_VALUES = 1410;

	public static int getBatteryValue(int[] normalDataBuffer) {
		int batteryValue = -1;
		if (normalDataBuffer.length == 15) {
			// Elements 12 and 13 form a big-endian value: 5 and 130 give 5*256+130 = 1410. Any
			// other frame length yields -1.
			batteryValue = (normalDataBuffer[12] << 8) + normalDataBuffer[13];
		}
		return batteryValue;
	}

	public static int getBatteryLevel(int batteryValue, int batteryLevel) {
		int newBatteryLevel = batteryLevel;
		// Thresholds differ by direction, so a value of 1400 turns HIGH into MEDIUM but leaves
		// MEDIUM unchanged. An unknown level resets to HIGH.
		switch (batteryLevel) {
			case HIGH_BATTERY:
				if (batteryValue < 1425) {
					newBatteryLevel = MEDIUM_BATTERY;
				}
				break;
			case MEDIUM_BATTERY:
				if (batteryValue > 1460) {
					newBatteryLevel = HIGH_BATTERY;
				}
				if (batteryValue < 1390) {
					newBatteryLevel = LOW_BATTERY;
				}
				break;
			case LOW_BATTERY:
				if (batteryValue > LOW_BATTERY_VALUES) {
					newBatteryLevel = MEDIUM_BATTERY;
				}
				break;
			default:
				newBatteryLevel = HIGH_BATTERY;
		}
		return newBatteryLevel;
	}
}
