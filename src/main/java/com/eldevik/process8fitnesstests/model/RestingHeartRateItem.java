/*
 * Mutable display row: timestamp, heart rate, and a type matching title (1) or content (2).
 */
package com.eldevik.process8fitnesstests.model;

public class RestingHeartRateItem {
    public int timeStamp;
    public int heartRate;
    public int type;
    public static final int title = 1;
    public static final int content = 2;
}
