// Stand-in for the WeChat SDK: WeChat counts as installed; a registered app's valid requests are
// accepted and kept in sentRequests.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;

import java.util.ArrayList;
import java.util.List;

public class WXAPIFactory {
    public static final List<BaseReq> sentRequests = new ArrayList<>();

    public static IWXAPI createWXAPI(Context context, final String appId) {
        return new IWXAPI() {
            private boolean registered;

            @Override
            public boolean registerApp(String id) {
                registered = id != null && id.equals(appId);
                return registered;
            }

            @Override
            public boolean isWXAppInstalled() {
                // Always true here without looking at the device, unlike the real SDK, which
                // reports whether WeChat is installed.
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (!registered || !req.checkArgs()) {
                    return false;
                }
                sentRequests.add(req);
                return true;
            }
        };
    }
}
