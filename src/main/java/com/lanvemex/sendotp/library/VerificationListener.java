/*
 * Callbacks for the outcome of each Verification call, with one success method and one failure
 * method per step.
 */
package com.lanvemex.sendotp.library;

/** Told, on the main thread, how sending and checking the SMS code went. */
public interface VerificationListener {
    void onInitiated(String response);

    void onInitiationFailed(Exception exception);

    void onVerified(String response);

    void onVerificationFailed(Exception exception);
}
