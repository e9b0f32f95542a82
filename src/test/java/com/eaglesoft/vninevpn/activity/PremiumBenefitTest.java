/*
 * Exercises the PremiumBenefit purchase and trial buttons under Robolectric, with
 * PaymentSheet.answer fixing the sheet's result and FirebaseFunctions.trialStatus fixing the trial
 * call's reply. A purchase goes from the button to PaymentIntentListener, which reads the status
 * and payment_id from the function's respond map. Depending on that status, it presents the sheet,
 * watches the payment document under stripe_customers, or shows a fail alert. A succeeded document
 * sets AppState.userStatus to Premium User, logs one purchase event and finishes the activity.
 * Callbacks are posted to the main looper, so each step is followed by idle() before its effects
 * are checked.
 */
package com.eaglesoft.vninevpn.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Looper;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.functions.FirebaseFunctions;
import com.stripe.android.paymentsheet.PaymentSheet;
import com.stripe.android.paymentsheet.PaymentSheetResult;

import d.d.a.premium.PaymentIntentListener;
import d.d.a.state.AppState;
import d.f.b.d.p.h0;
import d.f.e.a0.d0.h_2;
import d.f.e.a0.d0.l_2;
import d.f.e.a0.d0.p.k_2;
import d.f.e.a0.d0.p.m_2;

import java.lang.reflect.Constructor;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PremiumBenefitTest {
    private PremiumBenefit activity;
    private FirebaseAnalytics analytics;

    @Before
    public void open() {
        // Signed in before the activity is built; tests that sign out later reach the signed-out
        // fail messages.
        FirebaseAuth.getInstance().signInAnonymously();
        // userStatus is static and reset again in reset(), so a Premium User left by an earlier
        // test cannot leak in.
        AppState.userStatus = "Free User";
        activity = Robolectric.buildActivity(PremiumBenefit.class).setup().get();
        analytics = activity.analytics;
        // Cleared after setup so that purchases() counts only this test's events.
        analytics.events.clear();
    }

    @After
    public void reset() {
        // A payment-document listener left attached is removed, so later document writes cannot
        // reach this activity.
        if (activity.registration != null) {
            activity.registration.remove();
        }
        // Restores the defaults the tests assume: a canceled sheet and a failing trial.
        PaymentSheet.answer = new PaymentSheetResult.Canceled();
        FirebaseFunctions.trialStatus = "fail";
        FirebaseAuth.getInstance().signOut();
        AppState.userStatus = "Free User";
    }

    private static void idle() {
        // Runs everything queued on the main looper, including task callbacks and document
        // snapshots.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Writes the payment document as the billing backend does. */
    private static void writePayment(String paymentId, String status) {
        Map<String, Object> payment = new HashMap<>();
        payment.put("status", status);
        payment.put("amount", 399L);
        // The path is stripe_customers/<userId>/payments/<paymentId>, using AppState.userId so
        // that it matches the document the listener watches.
        h_2 key = new h_2(d.f.e.a0.d0.m_2.v("stripe_customers/" + AppState.userId + "/payments/" + paymentId));
        FirebaseFirestore.b().h.write(Collections.singletonList(new m_2(key, new l_2(payment), k_2.a_4, Collections.emptyList())));
    }

    /** Hands the listener the payment-intent function's answer. */
    private void answerIntent(String status, String paymentId) {
        Map<String, Object> respond = new HashMap<>();
        respond.put("status", status);
        respond.put("payment_id", paymentId);
        h0<Map<String, Object>> task = new h0<>();
        // The task result carries the function's reply under respond, with status and payment_id,
        // in the shape the listener reads.
        task.t(Collections.singletonMap("respond", respond));
        // Puts the screen where a click leaves it, with the button off and progress shown, so the
        // test can see what the listener turns back.
        activity.purchaseButton.setEnabled(false);
        activity.dialog.showProgress(activity);
        // Calls the listener directly instead of going through the function call, then idles so
        // its posted work runs.
        new PaymentIntentListener(activity).onComplete(task);
        idle();
    }

    private long purchases() {
        // Counts events starting with "purchase ", which the upgrade logs once per payment.
        return analytics.events.stream().filter(e -> e.startsWith("purchase ")).count();
    }

    @Test
    public void purchasePresentsTheSheetWithThePaymentsClientSecret() {
        // The click disables the button and shows the progress dialog at once, before the looper
        // runs.
        activity.purchaseButton.performClick();
        assertFalse(activity.purchaseButton.isEnabled());
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        assertEquals("Please wait…", shadowOf(progress).getMessage().toString());

        // After idling, the default canceled answer closes the progress, toasts Payment Canceled
        // and re-enables the button without upgrading the user.
        idle();
        assertFalse(progress.isShowing());
        assertNotNull(activity.clientSecret);
        assertEquals("Payment Canceled", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.purchaseButton.isEnabled());
        assertEquals("Free User", AppState.userStatus);
    }

    @Test
    public void eachSheetResultEndsThePurchaseItsOwnWay() {
        activity.purchaseButton.performClick();
        idle();
        // The payment id is the client secret up to _secret_; for example, pi_1_secret_x gives
        // pi_1.
        String paymentId = activity.clientSecret.substring(0, activity.clientSecret.indexOf("_secret_"));
        // A succeeded write after the cancel leaves the user free, which shows the document
        // listener had been removed.
        writePayment(paymentId, "succeeded");
        idle();
        assertEquals("the canceled sheet removed the document's listener", "Free User", AppState.userStatus);

        // Failed re-enables the button without logging a purchase.
        PaymentSheet.answer = new PaymentSheetResult.Failed();
        activity.purchaseButton.performClick();
        idle();
        assertEquals("Payment Failed.", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.purchaseButton.isEnabled());
        assertEquals(0, purchases());

        // Completed upgrades the user, logs one purchase and the premium user property, and
        // finishes the activity.
        PaymentSheet.answer = new PaymentSheetResult.Completed();
        activity.purchaseButton.performClick();
        idle();
        assertEquals("Premium User", AppState.userStatus);
        assertEquals(1, purchases());
        assertTrue(analytics.events.contains("user_property premium=premium"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void thePaymentDocumentsStates() throws Exception {
        // Pending closes the progress but keeps the button off while it waits on pi_missing, which
        // is never written.
        answerIntent("pending", "pi_missing");
        assertFalse(activity.dialog.progressDialog.isShowing());
        assertFalse(activity.purchaseButton.isEnabled());
        // Removed so that the error below is the only event the document listener gets.
        activity.registration.remove();

        // Firestore reports a failed listen (e.g. denied) to the document's listener.
        Constructor<?> documentListener = Class.forName("d.d.a.premium.PaymentIntentListener$1").getDeclaredConstructors()[0];
        documentListener.setAccessible(true);
        d.f.e.a0.i_2<Object> listener = (d.f.e.a0.i_2<Object>) documentListener.newInstance(new PaymentIntentListener(activity));
        listener.a(null, new d.f.e.a0.m_2());
        // The error re-enables the button so the user can try again.
        assertTrue(activity.purchaseButton.isEnabled());

        // The document says succeeded before the answer arrives, so requires_payment_method still
        // ends in an upgrade.
        writePayment("pi_paid", "succeeded");
        answerIntent("requires_payment_method", "pi_paid");
        assertEquals("Premium User", AppState.userStatus);
        assertEquals(1, purchases());
        assertTrue(activity.isFinishing());
        // A second succeeded write after finishing must not log another purchase.
        writePayment("pi_paid", "succeeded");
        idle();
        assertEquals("a payment is logged once only", 1, purchases());
    }

    @Test
    public void otherIntentOutcomesShowTheFailAlerts() {
        // An intent status of canceled shows the Fail alert and gives the button back.
        answerIntent("canceled", "pi_other");
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Fail", shadowOf(alert).getTitle().toString());
        assertEquals("Please try again", shadowOf(alert).getMessage().toString());
        assertTrue(activity.purchaseButton.isEnabled());

        // Signed out, the purchase fails with its own message.
        FirebaseAuth.getInstance().signOut();
        activity.purchaseButton.performClick();
        idle();
        alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Payment Fail. Please try again", shadowOf(alert).getMessage().toString());
        assertTrue(activity.purchaseButton.isEnabled());
    }

    @Test
    public void trialAnswersFailUnlessTheFunctionSaysSuccess() {
        // trialStatus starts as fail, so the first tap toasts the trial failure and the user stays
        // free.
        activity.findViewById(com.eaglesoft.vninevpn.R.id.btn_trial).performClick();
        idle();
        assertEquals("Register Trail User Fail! Please try again.", ShadowToast.getTextOfLatestToast());
        assertEquals("Free User", AppState.userStatus);

        FirebaseFunctions.trialStatus = "success";
        activity.findViewById(com.eaglesoft.vninevpn.R.id.btn_trial).performClick();
        idle();
        assertEquals("Premium User", AppState.userStatus);
        assertTrue(activity.isFinishing());

        // Signed out, the trial shows a different message than a failing function does.
        FirebaseAuth.getInstance().signOut();
        activity.findViewById(com.eaglesoft.vninevpn.R.id.btn_trial).performClick();
        idle();
        assertEquals("Register Fail! Please try again.", ShadowToast.getTextOfLatestToast());
    }
}
