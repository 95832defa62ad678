/*
 * Requests a verification key for a username. usertype follows the same phone test as
 * ResetPasswordSync, and is_register is sent unchanged as an int.
 */
package com.eldevik.library.sdk.http.sync;

import com.eldevik.library.sdk.http.HttpConst;

/**
 * 获取验证码
 * 返回值：CommonResult
 */
public class VerificationCodeSync extends CommonResultSync {

    private static final String URL = HttpConst.rootUrl + "user/get_verification_key/";

    public VerificationCodeSync(String userName, int isRegister) {
        putParam("username", userName);
        // 手机号为0，其他为1
        if (HttpConst.isCellPhoneNumber(userName)) {
            putParam("usertype", 0);
        } else {
            putParam("usertype", 1);
        }
        putParam("is_register", isRegister);
    }

    @Override
    public String getHttpUrl() {
        return URL;
    }
}
