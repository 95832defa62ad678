/*
 * POSTs the old and new password, as given, to the change-password path and reports a CommonResult
 * through the callback.
 */
package com.eldevik.library.sdk.http.sync;

import com.eldevik.library.sdk.http.HttpConst;

/**
 * 修改密码
 * 返回值：CommonResult
 */
public class ChangePasswordSync extends CommonResultSync {

    private static final String URL = HttpConst.rootUrl + "user/change_password/";

    public ChangePasswordSync(String oldPassword, String newPassword) {
        putParam("old_password", oldPassword);
        putParam("new_password", newPassword);
    }

    @Override
    public String getHttpUrl() {
        return URL;
    }
}
