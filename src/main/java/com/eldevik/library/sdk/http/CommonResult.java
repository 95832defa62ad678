/*
 * Decoded server reply whose errno alone decides isSuccess and isSessionExpired against the
 * HttpConst codes.
 */
package com.eldevik.library.sdk.http;

/**
 * 所有结果的父类
 */
public class CommonResult extends BaseModel {

    public int errno;           // 接口异常错误号码
    public int syn_time;

    public boolean isSuccess() {
        return errno == HttpConst.Success;
    }

    public boolean isSessionExpired() { return errno == HttpConst.Expired; }
}
