/*
 * Sends username and password in the JSON body to the login path. AppCookieRequest passes the
 * reply headers to AppHolder for the session cookie.
 */
package com.eldevik.library.sdk.http.sync;

import com.eldevik.library.sdk.http.HttpConst;

/**
 * 登录
 * 返回值：CommonResult
 */
public class LoginSync extends CommonResultSync {

    private static final String URL = HttpConst.rootUrl + "user/login/";

    public LoginSync(String userName, String password) {
        putParam("username", userName);
        putParam("password", password);
    }

    @Override
    public String getHttpUrl() {
        return URL;
    }
}
