package com.stripe.android.paymentsheet;

import android.os.Handler;
import android.os.Looper;

import androidx.activity.ComponentActivity;

/**
 * Stand-in for Stripe's PaymentSheet. No payment is taken: presenting the sheet answers its
 * callback on the main looper with answer, which is Canceled unless a test sets another result.
 */
public class PaymentSheet {
    public static PaymentSheetResult answer = new PaymentSheetResult.Canceled();

    private final PaymentSheetResultCallback callback;

    public PaymentSheet(ComponentActivity activity, PaymentSheetResultCallback callback) {
        this.callback = callback;
    }

    public void presentWithPaymentIntent(String paymentIntentClientSecret, Configuration configuration) {
        PaymentSheetResult result = answer;
        new Handler(Looper.getMainLooper()).post(() -> callback.onPaymentSheetResult(result));
    }

    /** The sheet's merchant and customer; no sheet is drawn, so nothing reads them. */
    public static class Configuration {
        public Configuration(String merchantDisplayName, CustomerConfiguration customer) {
        }
    }

    public static class CustomerConfiguration {
        public CustomerConfiguration(String id, String ephemeralKeySecret) {
        }
    }
}
