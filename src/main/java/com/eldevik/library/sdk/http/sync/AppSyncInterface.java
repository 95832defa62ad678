package com.eldevik.library.sdk.http.sync;

import com.android.volley.Response;
import com.eldevik.library.sdk.http.RequestCallback;
import com.eldevik.library.sdk.http.request.AppCookieRequest;

import java.util.Map;

/**
 * @describe 所有网络请求接口基类 基类都实现了Response相关协议
 */

public interface AppSyncInterface<T> extends Response.ErrorListener, Response.Listener<T> {

    /**
     * 返回Http的URL
     */
    String getHttpUrl();

    /**
     * 返回获取Request
     */
    AppCookieRequest getRequest();

    /**
     * 开始执行Request
     */
    void start(RequestCallback<T> callback);

    /**
     * 添加Request的参数
     *
     * @param key   参数的key
     * @param value 参数的value
     */
    void putParam(String key, Object value);

    /**
     * 添加Request的参数
     *
     * @param params Request的参数Map
     */
    void putAllParam(Map<String, Object> params);
}
