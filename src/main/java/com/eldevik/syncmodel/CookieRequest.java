package com.eldevik.syncmodel;

import com.android.volley.Response;

import org.json.JSONObject;

/**
 * The syncs' name for the library request that sends and keeps the session cookie.
 */
public class CookieRequest extends com.eldevik.library.sdk.http.sync.CookieRequest {

    /**
     * Adds no behaviour; the sync classes build requests through this name.
     */
    public CookieRequest(String url, JSONObject jsonRequest,
                         Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(url, jsonRequest, listener, errorListener);
    }
}
