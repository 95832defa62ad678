/*
 * Wraps a timeout handler as a Runnable; running it just calls onTimeout.
 */
package com.eldevik.library.ble;

/**
 * 超时回调。
 */
public abstract class TimeoutCallback implements Runnable{
    @Override
    public void run() {
        onTimeout();
    }

    /**
     * 超时回调。
     */
    public abstract void onTimeout();
}
