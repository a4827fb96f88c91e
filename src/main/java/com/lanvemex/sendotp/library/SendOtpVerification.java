/*
 * Public entry point that hands out a default config builder and creates SMS verification objects
 * through the internal factory.
 */
package com.lanvemex.sendotp.library;

import android.content.Context;

import com.lanvemex.sendotp.library.internal.DefaultConfigBuilder;
import com.lanvemex.sendotp.library.internal.SmsVerificationFactory;

public final class SendOtpVerification {

    /**
     * Each call builds a new DefaultConfigBuilder, so callers never share builder state.
     */
    public static ConfigBuilder config() {
        return new DefaultConfigBuilder();
    }

    public static Verification createSmsVerification(Context context, String phoneNumber,
                                                     VerificationListener verificationListener, final String countryCode,Boolean showLogs) {
        return SmsVerificationFactory.create(context, phoneNumber, verificationListener, countryCode,showLogs);
    }
    /**
     * Convenience overload that passes false for showLogs.
     */
    public static Verification createSmsVerification(Context context, String phoneNumber,
                                                     VerificationListener verificationListener, final String countryCode) {
        return SmsVerificationFactory.create(context, phoneNumber, verificationListener, countryCode,false);
    }



}
