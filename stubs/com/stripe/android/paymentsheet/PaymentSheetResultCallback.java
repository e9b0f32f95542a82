package com.stripe.android.paymentsheet;

/** Stand-in for Stripe's PaymentSheetResultCallback: how the payment sheet ended. */
public interface PaymentSheetResultCallback {
    void onPaymentSheetResult(PaymentSheetResult paymentSheetResult);
}
