package com.eldevik.library.sdk.http;

/**
 * @describe 所有网络请求的回调接口
 */
public interface RequestCallback<T> {

    /**
     * 网络请求成功的回调
     */
    void onSuccessResponse(T resultObj);

    /**
     * 任意请求错误都会到的方法
     */
    void onErrorResponse(int code, String message);
}
