/*
 * Carries one heart rate value plus a float array of heart rate values in public fields.
 */
package com.eldevik.event;

/**
 * 读取心率信息
 */
public class ReadHeartRateEvent {

    public float heartRate;

    public float[] heartRateArray;

    public ReadHeartRateEvent(float heartRate, float[] heartRateArray) {
        this.heartRate = heartRate;
        this.heartRateArray = heartRateArray;
    }
}
