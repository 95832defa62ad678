/*
 * The constructor takes count before suggest, the reverse of the field order.
 */
package com.eldevik.event;

/**
 * 读取运动数据
 */
public class ReadSportDataEvent {

    public int suggest;

    public int count;

    public ReadSportDataEvent(int count, int suggest) {
        this.suggest = suggest;
        this.count = count;
    }
}
