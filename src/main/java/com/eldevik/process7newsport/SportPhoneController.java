/*
 * Reports whether the phone is in a call to one PhoneListener. A receiver on the application
 * context handles outgoing-call broadcasts directly. On phone-state broadcasts it attaches a
 * PhoneStateListener to TelephonyManager, whose call states then become true or false.
 */
package com.eldevik.process7newsport;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.eldevik.library.sdk.app.AppLog;
import com.eldevik.syncmodel.MyApp;

public class SportPhoneController {

    private static final String TAG = SportActivity.class.getName();

    PhoneListener mPhoneListener;

    /**
     * Called with true for ringing, off-hook or outgoing calls, and with false when the line goes
     * idle.
     */
    public interface PhoneListener {
        void onPhoneStateChanged(boolean isOnCall);
    }

    /**
     * 电话接听,拨打监听广播
     */
    private BroadcastReceiver mPhoneReceiver = new BroadcastReceiver() {
        // mPhoneListener is used without a null check, so registerPhoneReceiver must set it before
        // any broadcast arrives.
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_NEW_OUTGOING_CALL.equals(action)) {
                AppLog.d(TAG, "去电 ==>" + action);
                mPhoneListener.onPhoneStateChanged(true);
            } else if ("android.intent.action.PHONE_STATE".equals(action)) {
                AppLog.d(TAG, "来电 ==>" + action);
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // Listening starts only after the first phone-state broadcast, and each later
                // broadcast registers the same listener again.
                tm.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
            }
        }
    };

    private PhoneStateListener mPhoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            // Call states other than these three are ignored.
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    AppLog.e(TAG, "挂断");
                    mPhoneListener.onPhoneStateChanged(false);
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    AppLog.e(TAG, "来电");
                    mPhoneListener.onPhoneStateChanged(true);
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    AppLog.e(TAG, "接听");
                    mPhoneListener.onPhoneStateChanged(true);
                    break;
            }
        }
    };

    /**
     * Stores the listener before registering, so the first broadcast already finds it set.
     * Registration uses the application context, so the receiver stays active until
     * unRegisterPhoneReceiver.
     */
    public void registerPhoneReceiver(final Activity activity, PhoneListener phoneListener) {
        mPhoneListener = phoneListener;
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
        filter.addAction("android.intent.action.PHONE_STATE");
        MyApp.get().getApplicationContext().registerReceiver(mPhoneReceiver, filter);
    }

    /**
     * Unregisters the receiver and stops call-state callbacks with LISTEN_NONE. Exceptions, such
     * as unregistering a receiver that is not registered, are printed and swallowed, so a second
     * call does not throw.
     */
    public void unRegisterPhoneReceiver(Activity activity){
        try {
            if (mPhoneReceiver != null) {
                MyApp.get().getApplicationContext().unregisterReceiver(mPhoneReceiver);
            }
            TelephonyManager tm = (TelephonyManager) MyApp.get().getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            tm.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
