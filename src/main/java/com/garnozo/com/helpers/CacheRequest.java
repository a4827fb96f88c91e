/*
 * Wraps a Volley request whose result is the untouched network response, so the same bytes and
 * headers can be reused through Volley's cache.
 */
package com.garnozo.com.helpers;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

/**
 * Hands the raw NetworkResponse to the listener, so callers decode the body and charset
 * themselves. Caching follows the response's own cache headers.
 */
public class CacheRequest extends Request<NetworkResponse> {

    private final Response.Listener<NetworkResponse> mListener;

    public CacheRequest(int method, String url, Response.Listener<NetworkResponse> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.mListener = listener;
    }

    @Override
    protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        // Runs on a Volley worker thread; the body stays in response.data as raw bytes.
        return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(NetworkResponse response) {
        // Volley calls this on the main thread, so the listener may touch views.
        mListener.onResponse(response);
    }
}
