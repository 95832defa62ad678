/*
 * Carries a count and an int array named heartFinalByte; the array is stored by reference.
 */
package com.eldevik.event;

/**
 * 读取通用例程中的sportcount,heart数据
 */
public class ReadSportUniversalCountEvent {

    public int count;
    public int[] heartFinalByte;

    public ReadSportUniversalCountEvent(int count, int[] heartFinalByte) {
        this.heartFinalByte = heartFinalByte;
        this.count = count;
    }
}
