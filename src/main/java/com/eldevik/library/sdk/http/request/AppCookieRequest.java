/*
 * Volley request that carries an optional string body encoded as UTF-8, hands its headers to
 * AppHolder for the session cookie, and turns the reply into T with Gson. Each constructor sets
 * one of clazz and type and leaves the other null. parseNetworkResponse uses clazz when present
 * and otherwise the reflective type, so generic results such as lists can be decoded. Parsing runs
 * on Volley's worker thread; the decoded object reaches the listener through deliverResponse, and
 * decode failures become ParseError for the error listener. CustomResultSync builds these as POST
 * requests with itself as both listeners.
 */
package com.eldevik.library.sdk.http.request;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.eldevik.library.sdk.app.AppHolder;
import com.eldevik.library.sdk.app.AppLog;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Volley执行网络请求的Request类
 * 封装网络请求地址、Header
 * 支持Gson反序列化泛型类型
 * 支持session cookie传递
 */
public class AppCookieRequest<T> extends Request<T> {

    private static final String TAG = "AppCookieRequest";

    /**
     * Used only to decode the reply; request bodies arrive already serialized as a string.
     */
    private final Gson gson = new Gson();
    private final Class<T> clazz;
    private final Type type;
    private final Response.Listener<T> listener;

    private Map<String, String> mHeaders;
    /**
     * Kept as a string and encoded only when Volley asks for the body. Whether it is null also
     * decides if the logs say the body is hidden or empty.
     */
    private final String mRequestBody;

    private final String url;

    /**
     * Class-based form: type stays null, so parsing takes the clazz branch.
     */
    public AppCookieRequest(int method, String url, Class<T> clazz, String param,
                            Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.clazz = clazz;
        this.type = null;
        this.mHeaders = new HashMap<>(1);
        this.mRequestBody = param;
        this.listener = listener;

        this.url = url;
    }

    /**
     * Type-based form: clazz stays null, so parsing falls through to the type branch.
     */
    public AppCookieRequest(int method, String url, Type classType, String param,
                            Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.clazz = null;
        this.type = classType;
        this.mHeaders = new HashMap<>(1);
        this.mRequestBody = param;
        this.listener = listener;

        this.url = url;
    }

    /**
     * These shorthand forms default to GET, but getBody still returns the given param.
     */
    public AppCookieRequest(String url, Class<T> clazz, String param,
                            Response.Listener<T> listener, Response.ErrorListener errorListener) {
        this(Method.GET, url, clazz, param, listener, errorListener);
    }

    public AppCookieRequest(String url, Type classType, String param,
                            Response.Listener<T> listener, Response.ErrorListener errorListener) {
        this(Method.GET, url, classType, param, listener, errorListener);
    }

    /**
     * 重写getHeaders，添加session cookie
     */
    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Every constructor creates the map, so this mainly swaps an empty map for a fresh one.
        // The map is passed to AppHolder.addSessionCookie on each call rather than once at
        // construction.
        if (mHeaders == null || mHeaders.equals(Collections.<String, String>emptyMap())) {
            mHeaders = new HashMap<>();
        }
        AppHolder.getInstance().addSessionCookie(mHeaders);
        return mHeaders;
    }

    /**
     * 重写getBody，传递请求的字符串参数
     */
    @Override
    public byte[] getBody() throws AuthFailureError {
        try {
            // A null body makes Volley send no request body; otherwise the string is sent as UTF-8
            // bytes.
            return mRequestBody == null ? null : mRequestBody.getBytes("utf-8");
        } catch (UnsupportedEncodingException uee) {
            VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s",
                    mRequestBody, "utf-8");
            return null;
        }
    }

    /**
     * 重写parseNetworkResponse
     * 使用Gson解析
     */
    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        // Runs before any parsing, so the reply headers reach AppHolder.checkSessionCookie even
        // when the JSON later fails to decode.
        AppHolder.getInstance().checkSessionCookie(response.headers);
        try {
            // 请求体可能含有密码，不写入日志
            if (mRequestBody != null) {
                // Only the URL and the decoded reply are logged; the marker text shows whether a
                // request body existed.
                AppLog.d(TAG, url + "\r\n" + "body hidden" + "\r\n" +
                                new String(response.data, HttpHeaderParser.parseCharset(response.headers))
                );
            } else {
                AppLog.d(TAG, url + "\r\n" + "body is empty" + "\r\n" +
                                new String(response.data, HttpHeaderParser.parseCharset(response.headers))
                );
            }

            // The reply is decoded with the charset named in its headers. The cache entry is built
            // from the same headers, so Volley applies their caching rules to the result.
            if (clazz != null) {
                // 解析普通类型
                return Response.success(gson.fromJson(
                        new String(response.data, HttpHeaderParser.parseCharset(response.headers)),
                        clazz),
                        HttpHeaderParser.parseCacheHeaders(response));
            } else {
                // 解析复杂类型
                return Response.success(gson.fromJson(
                        new String(response.data, HttpHeaderParser.parseCharset(response.headers)),
                        type
                        ),
                        HttpHeaderParser.parseCacheHeaders(response));
            }
        } catch (JsonSyntaxException jse) {
            // Wrapping the error in ParseError makes Volley call the error listener instead of the
            // success listener.
            if (mRequestBody != null) {
                AppLog.d(TAG, url + "\r\n" + "body hidden");
            } else {
                AppLog.d(TAG, url + "\r\n" + "body is empty");
            }
            jse.printStackTrace();
            return Response.error(new ParseError(jse));
        } catch (UnsupportedEncodingException e) {
            // Reached when the headers name a charset the platform does not know; it is reported
            // the same way as bad JSON.
            if (mRequestBody != null) {
                AppLog.d(TAG, url + "\r\n" + "body hidden");
            } else {
                AppLog.d(TAG, url + "\r\n" + "body is empty");
            }
            e.printStackTrace();
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        // Volley calls this with the decoded value; a reply that Gson decodes to null is passed on
        // as null.
        listener.onResponse(response);
    }
}
