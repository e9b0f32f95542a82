/*
 * Premium screen with two paths. purchase disables its button, shows progress and calls the
 * createPaymentIntent function with the price in cents; the result passes through
 * MapResultConverter to PaymentIntentListener. registerTrial shows progress, calls
 * registerTrialUser with no data, and hands the converted result to TrialRegisterListener. The
 * payment sheet and its PaymentSheetHandler are set up in onCreate, before either button can be
 * pressed.
 */
package com.eaglesoft.vninevpn.activity;

import android.os.Bundle;
import android.widget.Button;

import app.ui.prompt.ForceUpdateDialog;
import app.ui.prompt.MapResultConverter;
import app.ui.prompt.MapTaskConverter;

import com.eaglesoft.vninevpn.R;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.functions.FirebaseFunctions;
import com.stripe.android.paymentsheet.PaymentSheet;

import d.d.a.premium.LoginCheckActivity;
import d.d.a.premium.PaymentIntentListener;
import d.d.a.premium.PaymentSheetHandler;
import d.d.a.premium.TrialRegisterListener;
import d.d.a.state.AppState;

import java.util.Collections;

/**
 * The premium screen: buys premium through the payment sheet, or registers the free trial.
 */
public class PremiumBenefit extends LoginCheckActivity {

    public FirebaseFirestore db;
    /** The listener on the pending payment's document. */
    public d.f.e.a0.r registration;
    public Button purchaseButton;
    public ForceUpdateDialog dialog;
    public boolean purchaseRecorded;
    public FirebaseAnalytics analytics;
    public String clientSecret, customerId, ephemeralKey;
    public PaymentSheet paymentSheet;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_premium_benefit);
        db = FirebaseFirestore.b();
        analytics = FirebaseAnalytics.getInstance(this);
        dialog = new ForceUpdateDialog();
        // PaymentSheet registers for activity results when it is built, so it has to be created
        // here in onCreate, before the activity starts.
        paymentSheet = new PaymentSheet(this, new PaymentSheetHandler(this));
        purchaseButton = findViewById(R.id.btn_purchase);
        purchaseButton.setOnClickListener(v -> purchase());
        findViewById(R.id.btn_trial).setOnClickListener(v -> registerTrial());
    }

    /** Opens a payment for the premium price, in cents. */
    public void purchase() {
        // Disabling the button stops a second tap from opening a second payment while the first is
        // pending. Nothing in this class enables it again.
        purchaseButton.setEnabled(false);
        dialog.showProgress(this);
        // Rounding, rather than cutting off, keeps a product such as 28.999999999999996 (from 0.29
        // times 100) from turning into 28 cents.
        FirebaseFunctions.getInstance().getHttpsCallable("createPaymentIntent")
                .call(Collections.singletonMap("amount", Math.round(AppState.price * 100)))
                .i(d.f.b.d.p.k_2.a, new MapResultConverter())
                .b(new PaymentIntentListener(this));
    }

    public void registerTrial() {
        // Unlike purchase, this path leaves its button enabled, so repeated taps start repeated
        // calls.
        dialog.showProgress(this);
        FirebaseFunctions.getInstance().getHttpsCallable("registerTrialUser").call(null)
                .i(d.f.b.d.p.k_2.a, new MapTaskConverter())
                .b(new TrialRegisterListener(this));
    }

    /** The user is premium now: back to the connect screen. */
    public void finishPurchase() {
        // Finishing returns to whichever screen opened this one.
        finish();
    }
}
