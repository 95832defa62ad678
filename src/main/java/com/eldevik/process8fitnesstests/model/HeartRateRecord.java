package com.eldevik.process8fitnesstests.model;

/**
 * One resting heart rate measurement: epoch seconds and beats per minute.
 */
public class HeartRateRecord {
    /**
     * An int, so it holds epoch seconds only up to Integer.MAX_VALUE.
     */
    private int timeStamp;
    private int heartRate;

    public int getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(int timeStamp) {
        this.timeStamp = timeStamp;
    }

    public int getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }
}
