package com.eaglesoft.vninevpn;

import android.os.Bundle;

import app.ui.prompt.OpenUrlClickListener;

import d.d.a.premium.LoginCheckActivity;

/**
 * The review prompt that opens after the connect interstitial: "Rate now" stores the rating in
 * settings_data, so the prompt does not come back, and opens the app's store page.
 */
public class ReviewActivity extends LoginCheckActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_review);
        findViewById(R.id.btn_rate_now).setOnClickListener(view -> {
            getSharedPreferences("settings_data", MODE_PRIVATE).edit().putString("rate", "true").apply();
            new OpenUrlClickListener(false, this, getPackageName()).onSingleClick(view);
            finish();
        });
    }
}
