/*
 * Receives the outcome of the Stripe PaymentSheet that PaymentIntentListener presents, and updates
 * the same PremiumBenefit activity. Cancel and failure re-enable the purchase button, remove the
 * Firestore payment listener and show a toast. Completion marks the user as premium and records
 * the purchase at most once, through the purchaseRecorded flag it shares with
 * PaymentIntentListener.
 */
package d.d.a.premium;

import android.os.Bundle;
import android.widget.Toast;

import d.d.a.state.AppState;

import com.eaglesoft.vninevpn.activity.PremiumBenefit;
import com.stripe.android.paymentsheet.PaymentSheetResult;
import com.stripe.android.paymentsheet.PaymentSheetResultCallback;

import d.f.e.a0.r;

public final class PaymentSheetHandler implements PaymentSheetResultCallback {
    public final PremiumBenefit premiumBenefit;

    @Override
    public final void onPaymentSheetResult(PaymentSheetResult paymentSheetResult) {
        PremiumBenefit premiumBenefit = this.premiumBenefit;
        // This default is the message for Failed, and Canceled replaces it. Completed and any
        // other result type return before the toast.
        String message = "Payment Failed.";
        if (paymentSheetResult instanceof PaymentSheetResult.Canceled) {
            premiumBenefit.purchaseButton.setEnabled(true);
            r registration = premiumBenefit.registration;
            // registration is null when no document listener was attached. Removing it stops
            // further snapshot callbacks for this payment.
            if (registration != null) {
                registration.remove();
            }
            message = "Payment Canceled";
        } else if (paymentSheetResult instanceof PaymentSheetResult.Failed) {
            premiumBenefit.purchaseButton.setEnabled(true);
            r registration = premiumBenefit.registration;
            if (registration != null) {
                registration.remove();
            }
        } else if (paymentSheetResult instanceof PaymentSheetResult.Completed) {
            premiumBenefit.dialog.dismissProgress();
            // When PaymentIntentListener already recorded the purchase, only the progress
            // dismissal above takes effect.
            if (!premiumBenefit.purchaseRecorded) {
                premiumBenefit.purchaseRecorded = true;
                premiumBenefit.purchaseButton.setEnabled(true);
                premiumBenefit.purchaseButton.setVisibility(4);
                AppState.userStatus = "Premium User";
                Bundle bundle = new Bundle();
                bundle.putString("user_id", AppState.userId);
                // Logs the configured AppState.price, 3.99 by default, rather than the amount from
                // the payment document.
                bundle.putDouble("value", AppState.price.doubleValue());
                bundle.putString("currency", "usd");
                premiumBenefit.analytics.a("purchase", bundle);
                premiumBenefit.analytics.b.h(null, "premium", "premium", false);
                premiumBenefit.finishPurchase();
                return;
            }
            return;
        } else {
            return;
        }
        // 1 is Toast.LENGTH_LONG.
        Toast.makeText(premiumBenefit, message, 1).show();
    }

    public PaymentSheetHandler(PremiumBenefit premiumBenefit) {
        this.premiumBenefit = premiumBenefit;
    }
}
