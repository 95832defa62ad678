/*
 * Carries one int battery reading in a public field.
 */
package com.eldevik.event;

/**
 * 读取电池信息
 */
public class ReadBatteryEvent {

    public int battery;

    public ReadBatteryEvent(int battery) {
        this.battery = battery;
    }
}
