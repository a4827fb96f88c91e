// Stand-in for the payment SDK's Checkout (not served by any registry): only the members this app
// calls, written from its callers. No payment service is reached: every checkout answers unpaid.
package com.razorpay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public class Checkout {
    /** The error code every checkout reports: no payment was made. */
    public static final int PAYMENT_NOT_MADE = 0;
    public static final String PAYMENT_NOT_MADE_DESCRIPTION = "Payment not made";

    /**
     * Answers unpaid: if the activity is a PaymentResultListener, its onPaymentError is called
     * later on the main thread. No app code path leads to onPaymentSuccess.
     */
    public void open(final Activity activity, JSONObject options) {
        // This stub never reads the options, unlike Razorpay's Checkout, which opens its payment
        // screen from them.
        if (!(activity instanceof PaymentResultListener)) {
            return;
        }
        final PaymentResultListener listener = (PaymentResultListener) activity;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onPaymentError(PAYMENT_NOT_MADE, PAYMENT_NOT_MADE_DESCRIPTION);
            }
        });
    }

    /**
     * For tests only, and called by none of the app's code: a test calls this itself to deliver a
     * successful payment to the listener, on the calling thread.
     */
    public static void deliverSuccessForTest(PaymentResultListener listener, String paymentId) {
        listener.onPaymentSuccess(paymentId);
    }
}
