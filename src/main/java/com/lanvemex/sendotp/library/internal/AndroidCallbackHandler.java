/*
 * Posts Runnables to the main Looper's queue, so they run later on the main thread in the order
 * they were posted.
 */
package com.lanvemex.sendotp.library.internal;

import android.os.Handler;
import android.os.Looper;

/** Runs the listener callbacks on the main thread. */
public class AndroidCallbackHandler {
    private final Handler handler = new Handler(Looper.getMainLooper());

    public AndroidCallbackHandler() {
    }

    public void post(Runnable runnable) {
        handler.post(runnable);
    }
}
