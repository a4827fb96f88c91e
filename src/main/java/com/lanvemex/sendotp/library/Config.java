/*
 * Holds the Context that a ConfigBuilder was given, fixed at construction.
 */
package com.lanvemex.sendotp.library;

import android.content.Context;

/** The settings a ConfigBuilder collected. */
public class Config {
    private final Context context;

    public Config(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
