/*
 * A fluent builder: context() returns the builder, and build() makes the Config.
 */
package com.lanvemex.sendotp.library;

import android.content.Context;

/** Builds the library's Config; SendOtpVerification.config() hands out a fresh one. */
public interface ConfigBuilder {
    ConfigBuilder context(Context context);

    Config build();
}
