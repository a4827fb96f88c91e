/*
 * Lazily builds a single Volley request queue behind a synchronized accessor, so every caller
 * shares one set of network threads and one cache.
 */
package com.garnozo.com.helpers;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * One shared, started request queue for the whole app, built on the application context so it
 * holds no activity.
 */
public class CustomVolleyRequestQueue {

    private static CustomVolleyRequestQueue mInstance;
    private final Context mContext;
    private RequestQueue mRequestQueue;

    private CustomVolleyRequestQueue(Context context) {
        mContext = context.getApplicationContext();
        // The queue is built eagerly here, so the null check in getRequestQueue matters only
        // during this constructor call.
        mRequestQueue = getRequestQueue();
    }

    /**
     * Only the first caller's context is used; once the instance exists, later contexts are
     * ignored.
     */
    public static synchronized CustomVolleyRequestQueue getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new CustomVolleyRequestQueue(context);
        }
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            // Volley.newRequestQueue starts the queue.
            mRequestQueue = Volley.newRequestQueue(mContext);
        }
        return mRequestQueue;
    }
}
