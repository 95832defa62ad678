/*
 * The listener reference is strong, so only the target object can be collected. handleMessage
 * reads the weak reference once and passes that same object on, so the object can't vanish between
 * the null check and the call.
 */
package com.eldevik.library.ble;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 主线程Handler，弱引用持有对象，消息转给监听者；对象回收后消息被丢弃。
 */
public class AppHandler<T> extends Handler {
    private final WeakReference<T> mReference;
    private final HandleMessageListener<T> mListener;

    public AppHandler(T reference, HandleMessageListener<T> listener) {
        super(Looper.getMainLooper());
        mReference = new WeakReference<T>(reference);
        mListener = listener;
    }

    @Override
    public void handleMessage(Message msg) {
        T reference = mReference.get();
        if (reference != null) {
            mListener.onHandleMessage(reference, msg);
        }
    }

    public interface HandleMessageListener<T> {
        void onHandleMessage(T reference, Message msg);
    }
}
