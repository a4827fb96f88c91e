/*
 * Implements Verification by running each ApiService call on its own new thread and posting the
 * outcome to the listener through AndroidCallbackHandler. The phone number and country code are
 * fixed per instance, so initiate() must come before verify() for the server to have a code to
 * check. Nothing here enforces that order, and two calls in flight may finish in either order.
 */
package com.lanvemex.sendotp.library.internal;

import android.content.Context;

import com.lanvemex.sendotp.library.Verification;
import com.lanvemex.sendotp.library.VerificationListener;

import org.json.JSONObject;

/**
 * Sends and checks the SMS code for one phone number. The calls run on a background thread; the
 * listener hears the outcome on the main thread.
 */
public class VerificationMethod implements Verification {
    private final String phoneNumber;
    private final String countryCode;
    private final ApiService apiService;
    private final VerificationListener listener;
    private final AndroidCallbackHandler callbackHandler;

    public VerificationMethod(Context context, String phoneNumber, ApiService apiService,
                              VerificationListener listener, AndroidCallbackHandler callbackHandler,
                              String countryCode) {
        this.phoneNumber = phoneNumber;
        this.apiService = apiService;
        this.listener = listener;
        this.callbackHandler = callbackHandler;
        this.countryCode = countryCode;
    }

    @Override
    public void initiate() {
        // Each call starts a fresh thread, and nothing limits how many run at once.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Blocks this worker thread until the reply arrives or a timeout occurs.
                    final JSONObject answer = apiService.generate(countryCode, phoneNumber);
                    // The reply reaches the listener re-serialized as a JSON string.
                    callbackHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onInitiated(answer.toString());
                        }
                    });
                } catch (final Exception e) {
                    callbackHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onInitiationFailed(e);
                        }
                    });
                }
            }
        }, "sms-code").start();
    }

    @Override
    public void verify(final String code) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Follows the same flow as initiate, with the typed code in the request.
                    final JSONObject answer = apiService.verify(countryCode, phoneNumber, code);
                    callbackHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onVerified(answer.toString());
                        }
                    });
                } catch (final Exception e) {
                    callbackHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onVerificationFailed(e);
                        }
                    });
                }
            }
        }, "sms-code").start();
    }
}
