package com.stripe.android.paymentsheet;

/** Stand-in for Stripe's PaymentSheetResult: canceled, failed with an error, or completed. */
public abstract class PaymentSheetResult {
    public static final class Canceled extends PaymentSheetResult {
    }

    public static final class Failed extends PaymentSheetResult {
        public final Throwable error;

        public Failed(Throwable error) {
            this.error = error;
        }
    }

    public static final class Completed extends PaymentSheetResult {
    }
}
