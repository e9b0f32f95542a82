package com.stripe.android.paymentsheet;

/** Stand-in for Stripe's PaymentSheetResult: canceled, failed or completed. */
public abstract class PaymentSheetResult {
    public static final class Canceled extends PaymentSheetResult {
    }

    public static final class Failed extends PaymentSheetResult {
    }

    public static final class Completed extends PaymentSheetResult {
    }
}
