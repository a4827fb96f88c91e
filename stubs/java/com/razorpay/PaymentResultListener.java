// Stand-in for the payment SDK's PaymentResultListener (not served by any registry): only the
// members this app implements, written from its callers.
package com.razorpay;

/** Told how a checkout ended; the app's payment activity implements it. */
public interface PaymentResultListener {
    void onPaymentSuccess(String paymentId);

    void onPaymentError(int code, String description);
}
