package com.eaglesoft.vninevpn;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.main.AnonymousAuthListener;
import app.ui.prompt.ForceUpdateDialog;

import com.google.firebase.auth.FirebaseAuth;

/**
 * Onboarding: signs the visitor in anonymously, then carries on into the app.
 */
public class StepActivity extends AppCompatActivity {

    public FirebaseAuth firebaseAuth;
    /** The progress shown while signing in. */
    public final ForceUpdateDialog signInProgress = new ForceUpdateDialog();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        signInProgress.showProgress(this);
        firebaseAuth = FirebaseAuth.getInstance();
        firebaseAuth.signInAnonymously().b(new AnonymousAuthListener(this));
    }

    /** Opens the connect screen after a sign-in; a failed one only closes onboarding. */
    public void finishOnboarding(boolean failed) {
        if (!failed) {
            startActivity(new Intent(this, MainActivity.class));
        }
        finish();
    }
}
