/*
 * Carries an int array of balance readings, stored by reference.
 */
package com.eldevik.event;

public class ReadBalanceDataEvent {

    public int[] balanceData;

    public ReadBalanceDataEvent(int[] balanceData) {
        this.balanceData = balanceData;
    }
}
