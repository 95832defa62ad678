/*
 * Posts to the logout path with no parameters, so the request body is null.
 */
package com.eldevik.library.sdk.http.sync;

import com.eldevik.library.sdk.http.HttpConst;

/**
 * 登出
 * 返回值：CommonResult
 */
public class LogoutSync extends CommonResultSync {

    private static final String URL = HttpConst.rootUrl + "user/logout/";

    @Override
    public String getHttpUrl() {
        return URL;
    }
}
