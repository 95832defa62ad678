/*
 * JSON-object Volley request that passes its outgoing headers to AppHolder for the session cookie.
 * It also hands reply headers to AppHolder before the normal JSON parsing. Both constructors set a
 * retry policy with zero retries: a 2000 ms timeout for the logout URL and 5000 ms for any other
 * URL.
 */
package com.eldevik.library.sdk.http.sync;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.eldevik.library.sdk.app.AppHolder;
import com.eldevik.library.sdk.http.HttpConst;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CookieRequest extends JsonObjectRequest {
	private Map<String, String> mHeaders;

	public CookieRequest(int method, String url, JSONObject jsonRequest,
                         Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		super(method, url, jsonRequest, listener, errorListener);
		mHeaders = new HashMap<String, String>(1);
		// Matches the full logout address exactly, so a URL that differs by a query string or a
		// slash gets the 5000 ms policy.
		if (url.equals(HttpConst.rootUrl + "user/logout/")) {
			this.setRetryPolicy(new DefaultRetryPolicy(2000,0, 1f));
		} else {
			this.setRetryPolicy(new DefaultRetryPolicy(5000,0, 1f));
		}
	}

	/**
	 * Without a method argument, JsonObjectRequest picks POST when jsonRequest is non-null and GET
	 * otherwise.
	 */
	public CookieRequest(String url, JSONObject jsonRequest,
                         Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		super(url, jsonRequest, listener, errorListener);
		mHeaders = new HashMap<String, String>(1);
		if (url.equals(HttpConst.rootUrl + "user/logout/")) {
			this.setRetryPolicy(new DefaultRetryPolicy(2000,0, 1f));
		} else {
			this.setRetryPolicy(new DefaultRetryPolicy(5000,0, 1f));
		}
	}

	/**
	 * 重写getHeaders，添加session cookie
	 */
	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		// Same rule as AppCookieRequest: an empty map is replaced, then the map goes to AppHolder
		// on each call.
		if (mHeaders == null
				|| mHeaders.equals(Collections.<String, String> emptyMap())) {
			mHeaders = new HashMap<String, String>();
		}
		AppHolder.getInstance().addSessionCookie(mHeaders);
		return mHeaders;
	}

	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		// Headers are checked before super parses, so they are seen even when the body is not
		// valid JSON.
		AppHolder.getInstance().checkSessionCookie(response.headers);
		return super.parseNetworkResponse(response);
	}
}
