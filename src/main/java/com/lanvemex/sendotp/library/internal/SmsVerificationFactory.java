/*
 * Creates a verification by building an ApiService with the logging flag, then wiring it into a
 * VerificationMethod with the listener, a new AndroidCallbackHandler and the country code, all
 * fresh on each call.
 */
package com.lanvemex.sendotp.library.internal;

import android.content.Context;

import com.lanvemex.sendotp.library.Verification;
import com.lanvemex.sendotp.library.VerificationListener;

public class SmsVerificationFactory {
    public static Verification create(Context context, String phoneNumber, VerificationListener listener, final String countryCode,Boolean showLogs) {
        ApiService apiService=new ApiService(context,showLogs);
        return new VerificationMethod(context, phoneNumber, apiService, listener,new AndroidCallbackHandler(),countryCode);
    }
}
