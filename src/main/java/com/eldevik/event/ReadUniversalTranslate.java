/*
 * Carries a single int array, stored as given in the public field val.
 */
package com.eldevik.event;

/**
 * 读取通用例程中的传送处理
 */
public class ReadUniversalTranslate {

    public int[] val;

    public ReadUniversalTranslate(int[] val) {
        this.val = val;
    }
}
