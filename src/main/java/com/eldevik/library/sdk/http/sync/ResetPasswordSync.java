/*
 * Posts a username, new password and verification key to the reset-password path. It also sends a
 * type flag chosen from the form of the username.
 */
package com.eldevik.library.sdk.http.sync;

import com.eldevik.library.sdk.http.HttpConst;

/**
 * 重置密码
 * 返回值：CommonResult
 */
public class ResetPasswordSync extends CommonResultSync {

    private static final String URL = HttpConst.rootUrl + "user/reset_password/";

    /**
     * 初始化重置密码实体
     *
     * @param userName         登录 邮箱 或 手机号
     * @param password         新密码
     * @param verificationCode 手机号或邮箱的验证码
     */
    @SuppressWarnings("ConstantConditions")
    public ResetPasswordSync(String userName, String password, String verificationCode) {
        putParam("username", userName);
        // 手机号为0，其他为1
        if (HttpConst.isCellPhoneNumber(userName)) {
            // An 11-digit number starting with 1 sends type 0; anything else, including an email
            // or null, sends 1.
            putParam("type", 0);
        } else {
            putParam("type", 1);
        }
        putParam("new_password", password);
        putParam("verification_key", verificationCode);
    }

    @Override
    public String getHttpUrl() {
        return URL;
    }
}
