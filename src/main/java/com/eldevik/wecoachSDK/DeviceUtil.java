/*
 * Decides whether the device is a tablet or a phone, based only on the phone type that the
 * telephony service reports.
 */
package com.eldevik.wecoachSDK;

import android.content.Context;
import android.telephony.TelephonyManager;

public class DeviceUtil {


    /**
     * 判断设备是否是平板
     *
     * @return boolean true:平板   false:手机
     */
    public static boolean isTabletDevice(Context mContext) {
        TelephonyManager telephony = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        int type = telephony.getPhoneType();

        // Type 0 (no radio) means tablet; any other phone type returns false, so a tablet with a
        // cellular radio counts as a phone.
        if (type == 0) {// 无通话功能(PHONE_TYPE_NONE)视为平板
            return true;
        } else {
            return false;
        }
    }
}
