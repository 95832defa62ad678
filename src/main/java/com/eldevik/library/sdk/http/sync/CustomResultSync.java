/*
 * Base for one server call. Subclasses supply the URL and result type and fill in parameters.
 * start builds a POST AppCookieRequest with the parameters as a JSON body and queues it, and
 * Volley then calls back into this same object. Replies are sorted into three outcomes for the
 * RequestCallback: errno equal to Success, any other errno with its text, or a local error code
 * for network and decode failures.
 */
package com.eldevik.library.sdk.http.sync;

import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.eldevik.library.sdk.app.AppHolder;
import com.eldevik.library.sdk.http.CommonResult;
import com.eldevik.library.sdk.http.HttpConst;
import com.eldevik.library.sdk.http.RequestCallback;
import com.eldevik.library.sdk.http.request.AppCookieRequest;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * 封装具体请求
 * 封装请求参数，不用管请求url、cookie添加等事务
 */

public abstract class CustomResultSync<T extends CommonResult> implements AppSyncInterface<T> {

    /**
     * 网络请求参数map
     */
    private final Map<String, Object> mParamMap = new HashMap<>();

    /**
     * Set by start and read by the Volley callbacks; while it is null, replies are ignored.
     */
    protected RequestCallback<T> mCallback;

    @SuppressWarnings("unchecked")
    @Override
    public void start(RequestCallback<T> callback) {
        // Checked before anything is stored or queued, so a subclass with no URL fails at once
        // with IllegalArgumentException.
        if (TextUtils.isEmpty(getHttpUrl())) {
            throw new IllegalArgumentException("http url empty...");
        }
        this.mCallback = callback;
        RequestQueue requestQueue = AppHolder.getInstance().getRequestQueue();
        AppCookieRequest request = getRequest();
        // Each call builds and queues a new request from the current parameters on the queue
        // shared through AppHolder.
        requestQueue.add(request);
    }

    /**
     * Volley网络出错回调
     *
     * @param volleyError 出错信息对象
     */
    @Override
    public void onErrorResponse(VolleyError volleyError) {
        // Every Volley failure maps to the same code and message. This includes the ParseError
        // that AppCookieRequest produces when it cannot decode the reply.
        if (mCallback != null) {
            mCallback.onErrorResponse(HttpConst.VolleyError, "连接失败，请检查网络");
        }
    }

    /**
     * Volley网络请求成功回调，参数由网络请求返回的数据解析得到
     * 再次回调界面请求成功还是失败
     *
     * @param result 封装的请求结果对象
     */
    @Override
    public void onResponse(T result) {
        // A reply that decodes to null reaches here and is reported as JsonException rather than
        // as success.
        if (result != null) {
            // 解析成功，判断
            if (result.isSuccess()) {
                if (mCallback != null) {
                    mCallback.onSuccessResponse(result);
                }
            } else {
                if (mCallback != null) {
                    // For example, errno 12 arrives as code 12 with getCodeInfo's
                    // user-name-missing text. Codes that getCodeInfo does not list come with an
                    // empty message.
                    mCallback.onErrorResponse(result.errno, HttpConst.getCodeInfo(result.errno));
                }
            }
        } else {
            // json解析出错
            if (mCallback != null) {
                mCallback.onErrorResponse(HttpConst.JsonException, "JSON解析错误");
            }
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public AppCookieRequest getRequest() {
        String jsonStr = null;
        // With no parameters the body stays null and the POST is sent empty. Otherwise the whole
        // map becomes one JSON object, such as {"username":"a","password":"b"}.
        if (mParamMap.size() > 0) {
            jsonStr = getParamGson().toJson(mParamMap);  // 传递map到json字符串
        }
        // This object is passed as both listener and error listener, which is why AppSyncInterface
        // extends both Volley interfaces.
        return new AppCookieRequest<>(Request.Method.POST, getHttpUrl(), getResultType(), jsonStr, this, this);
    }

    public abstract Type getResultType();

    public Gson getParamGson() {
        // A new Gson is built on every call. With exclusion on, only @Expose fields of parameter
        // objects are written.
        if (isExcludeFieldsWithoutExposeAnnotation()) {
            // 在POST请求中，实体类请加上@Expose
            return new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        }
        return new Gson();
    }

    /**
     * 是否过滤属性。即在实体类中使用@Expose标志的属性(成员变量)才能被加入
     * json参数串 默认false
     * 如果只需要传实体的特定属性，可重写此方法返回true
     *
     * @return false 全属性都能被加入json串 true 只有@Expose注解的属性才能被加入json串
     */
    public boolean isExcludeFieldsWithoutExposeAnnotation() {
        return false;
    }

    @Override
    public void putParam(String key, Object value) {
        // Null values are skipped so they never appear in the body; a repeated key replaces the
        // earlier value.
        if (value != null) {
            mParamMap.put(key, value);
        }
    }

    @Override
    public void putAllParam(Map<String, Object> params) {
        // Unlike putParam, the entries are copied as given, null values included.
        if (params != null && params.size() > 0) {
            mParamMap.putAll(params);
        }
    }
}
