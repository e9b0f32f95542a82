/*
 * Handles the result of a task whose m() map holds a "respond" map with a status and a payment_id
 * for a PremiumBenefit purchase. For the pending or requires_payment_method status, it builds the
 * Firestore path stripe_customers/{userId}/payments/{paymentId} and listens to that document. It
 * stores the registration on the activity, where PaymentSheetHandler removes it on cancel or
 * failure. Document updates either complete the purchase or, once a client_secret appears, present
 * the Stripe PaymentSheet. Any other status, or a false q(), re-enables the button, hides the
 * progress and shows an alert.
 */
package d.d.a.premium;

import android.os.Bundle;

import app.ui.prompt.ForceUpdateDialog;
import d.d.a.state.AppState;

import com.eaglesoft.vninevpn.activity.PremiumBenefit;
import com.google.firebase.firestore.FirebaseFirestore;
import com.stripe.android.paymentsheet.PaymentSheet;

import d.f.b.d.p.d_2;
import d.f.b.d.p.i_2;
import d.f.e.a0.b0.f0;
import d.f.e.a0.d0.m_2;
import d.f.e.a0.g_2;
import d.f.e.a0.h_2;
import d.f.e.a0.k_2;

import io.selvedex.sdk.R;

import java.util.Map;

public class PaymentIntentListener implements d_2<Map<String, Object>> {
    public final PremiumBenefit premiumBenefit;

    public PaymentIntentListener(PremiumBenefit benefit) {
        this.premiumBenefit = benefit;
    }

    @Override
    public void onComplete(i_2<Map<String, Object>> paymentIntentTask) {
        String message;
        ForceUpdateDialog forceUpdateDialog;
        PremiumBenefit benefit;
        String title = "Fail";
        // When q() is false, control goes to the else branch, which keeps the initial "Fail"
        // title.
        if (paymentIntentTask.q()) {
            Map<String, Object> respond = (Map<String, Object>) paymentIntentTask.m().get("respond");
            // respond must hold a status string. payment_id is used only by the two listening
            // statuses.
            String intentStatus = (String) respond.get("status");
            String paymentId = (String) respond.get("payment_id");
            // Both statuses start the same document listener. Any other value, for example
            // "succeeded" returned directly, falls through to the "Please try again" alert.
            if (intentStatus.equalsIgnoreCase("pending") || intentStatus.equalsIgnoreCase("requires_payment_method")) {
                // Customer document for AppState.userId, which LoginCheckActivity sets from the
                // signed-in user.
                g_2 indicatorsRef = this.premiumBenefit.db.a("stripe_customers").a(AppState.userId);
                // Resolves stripe_customers/{userId}/payments/{paymentId} and listens to that document
                d.f.b.e.a.r("payments", "Provided collection path must not be null.");
                m_2 paymentsPath = (m_2) indicatorsRef.a_4.d_5.a(m_2.v("payments"));
                FirebaseFirestore firestore = indicatorsRef.b;
                f0 paymentsQuery = f0.a(paymentsPath);
                // A collection path needs an odd segment count. For example,
                // stripe_customers/u1/payments has 3 segments, 3 % 2 == 1, so no exception is
                // thrown.
                if (paymentsPath.m() % 2 != 1) {
                    throw new IllegalArgumentException(new StringBuilder("Invalid collection reference. Collection references must have an odd number of segments, but ")
                            .append(paymentsPath.f()).append(" has ").append(paymentsPath.m()).toString());
                }
                d.f.b.e.a.r(paymentId, "Provided document path must not be null.");
                m_2 paymentPath = (m_2) paymentsQuery.g.a(m_2.v(paymentId));
                // A document path needs an even count. For example,
                // stripe_customers/u1/payments/pi_1 has 4 segments, so the check passes.
                if (paymentPath.m() % 2 != 0) {
                    throw new IllegalArgumentException(new StringBuilder("Invalid document reference. Document references must have an even number of segments, but ")
                            .append(paymentPath.f()).append(" has ").append(paymentPath.m()).toString());
                }
                // The listener keeps firing on each change to the payment document until its
                // registration, stored here, is removed.
                this.premiumBenefit.registration = new g_2(new d.f.e.a0.d0.h_2(paymentPath), firestore).a(new d.f.e.a0.i_2() {
                    @Override
                    public void a(Object documents, d.f.e.a0.m_2 e) {
                        h_2 documentSnapshot = (h_2) documents;
                        // On a listener error only the purchase button is re-enabled, and the
                        // progress dialog stays shown.
                        if (e != null) {
                            PaymentIntentListener.this.premiumBenefit.purchaseButton.setEnabled(true);
                        } else if (documentSnapshot == null || !documentSnapshot.a()) {
                            PaymentIntentListener.this.premiumBenefit.dialog.dismissProgress();
                        } else {
                            // status is checked before client_secret, so a document that reads
                            // "succeeded" never presents the sheet again.
                            String status = (String) documentSnapshot.c("status", String.class);
                            if (status.equalsIgnoreCase("succeeded")) {
                                PaymentIntentListener.this.premiumBenefit.purchaseButton.setEnabled(true);
                                PaymentIntentListener.this.premiumBenefit.purchaseButton.setVisibility(4);
                                PaymentIntentListener.this.premiumBenefit.dialog.dismissProgress();
                                AppState.userStatus = "Premium User";
                                PremiumBenefit activity = PaymentIntentListener.this.premiumBenefit;
                                // purchaseRecorded is shared with PaymentSheetHandler's Completed
                                // branch. Whichever path sees the purchase first sets it, logs
                                // analytics and finishes. The other path skips all of that.
                                if (!activity.purchaseRecorded) {
                                    activity.purchaseRecorded = true;
                                    // The document amount is divided by 100 in long arithmetic
                                    // before conversion, so 399 is logged as 3.0.
                                    Long amount = Long.valueOf(((Long) documentSnapshot.c("amount", Long.class)).longValue() / 100);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("user_id", AppState.userId);
                                    bundle.putDouble("value", (double) amount.longValue());
                                    bundle.putString("currency", "usd");
                                    PaymentIntentListener.this.premiumBenefit.analytics.a("purchase", bundle);
                                    PaymentIntentListener.this.premiumBenefit.analytics.b.h(null, "premium", "premium", false);
                                    PaymentIntentListener.this.premiumBenefit.finishPurchase();
                                }
                            } else if (documentSnapshot.b(k_2.a("client_secret"), h_2.a.NONE) != null) {
                                PaymentIntentListener.this.premiumBenefit.dialog.dismissProgress();
                                PaymentIntentListener.this.premiumBenefit.clientSecret = (String) documentSnapshot.c("client_secret", String.class);
                                PaymentIntentListener.this.premiumBenefit.customerId = (String) documentSnapshot.c("customer", String.class);
                                PaymentIntentListener.this.premiumBenefit.ephemeralKey = (String) documentSnapshot.c("ephemeralKey", String.class);
                                PremiumBenefit activity = PaymentIntentListener.this.premiumBenefit;
                                // The merchant display name comes from the app_name string
                                // resource.
                                PaymentSheet.Configuration configuration = new PaymentSheet.Configuration(activity.getApplicationContext().getResources().getString(R.string.app_name), new PaymentSheet.CustomerConfiguration(activity.customerId, activity.ephemeralKey));
                                activity.paymentSheet.presentWithPaymentIntent(activity.clientSecret, configuration);
                            }
                        }
                    }
                });
                return;
            }
            // Reached for any status other than the two listening ones.
            this.premiumBenefit.purchaseButton.setEnabled(true);
            this.premiumBenefit.dialog.dismissProgress();
            benefit = this.premiumBenefit;
            forceUpdateDialog = benefit.dialog;
            title = "Fail";
            message = "Please try again";
        } else {
            this.premiumBenefit.purchaseButton.setEnabled(true);
            this.premiumBenefit.dialog.dismissProgress();
            benefit = this.premiumBenefit;
            forceUpdateDialog = benefit.dialog;
            message = "Payment Fail. Please try again";
        }
        // Both paths that do not attach a listener end here, using the title and message chosen
        // above.
        forceUpdateDialog.showAlert(benefit, title, message);
    }
}
