/*
 * A plain ConfigBuilder that remembers the last Context set and passes it to a new Config on each
 * build(). Calling build() before context() gives a Config with a null Context.
 */
package com.lanvemex.sendotp.library.internal;

import android.content.Context;

import com.lanvemex.sendotp.library.Config;
import com.lanvemex.sendotp.library.ConfigBuilder;

public class DefaultConfigBuilder implements ConfigBuilder {
    private Context context;

    public DefaultConfigBuilder() {
    }

    @Override
    public ConfigBuilder context(Context context) {
        this.context = context;
        return this;
    }

    @Override
    public Config build() {
        return new Config(context);
    }
}
