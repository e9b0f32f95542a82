package com.eaglesoft.vninevpn;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import app.main.ActivityResultHandler;
import app.main.ConnectionCountdownTimer;
import app.main.InterstitialLoadListener;
import app.main.ShowDataRunnable;
import app.main.ShowTodayRunnable;
import app.main.UserDocumentListener;
import app.main.VpnStateCallback;
import app.ui.prompt.ForceUpdateDialog;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.firebase.Timestamp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;

import d.d.a.premium.LoginCheckActivity;
import d.d.a.state.AuthManager;

import de.blinkt.openvpn.OpenVpnApi;
import de.blinkt.openvpn.core.App;

/**
 * The connect screen: the user's document and settings, the connect button with its interstitial,
 * and the free session's countdown.
 */
public class MainActivity extends LoginCheckActivity {

    public static int resultCode;

    public InterstitialAd interstitialAd;
    /** The chosen server's OpenVPN config, Base64 as the splash and the server list store it. */
    public String selectedServer;
    public FirebaseAnalytics firebaseAnalytics;
    public View progressView;
    public int progressWidth;
    public TextView countDownText;
    public ConnectionCountdownTimer countDownTimer;
    public boolean timeRunningOut;
    public LottieAnimationView animationView;
    public boolean showPremiumRemain;
    /** The user's last_paid, last_trail and created dates. */
    public Timestamp premiumDate, trialDate, trialUserDate;
    /** Days since the last payment; below 0 while no payment date is known. */
    public int premiumDays = -1;
    public boolean isPremium;
    public View donateLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        progressView = findViewById(R.id.iv_progress_bar);
        countDownText = findViewById(R.id.tv_main_count_down);
        animationView = findViewById(R.id.la_animation);
        donateLayout = findViewById(R.id.ll_donate);
        final ActivityResultLauncher<Intent> servers = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(), ActivityResultHandler.INSTANCE);
        findViewById(R.id.btn_servers).setOnClickListener(v -> servers.launch(new Intent(this, ServerActivity.class)));
        findViewById(R.id.btn_connect).setOnClickListener(v -> connect());

        FirebaseAuth auth = AuthManager.INSTANCE.auth;
        if (auth.f != null) {
            FirebaseFirestore.b().a("users").a(auth.f.R()).addSnapshotListener(new UserDocumentListener(this, auth));
            startActivity(new Intent(this, WelcomeActivity.class));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        selectedServer = getSharedPreferences("connection_data", MODE_PRIVATE).getString("file", "");
    }

    /** Shows the interstitial, which starts the VPN, when the device has a network. */
    public void connect() {
        if (!ForceUpdateDialog.isNetworkConnected(this, firebaseAnalytics)) {
            Toast.makeText(this, "No internet connection", Toast.LENGTH_SHORT).show();
            return;
        }
        InterstitialAd.load(this, "ca-app-pub-3940256099942544/1033173712", new AdRequest.Builder().build(),
                new InterstitialLoadListener(this, new VpnStateCallback(this)));
    }

    /**
     * Connects to the server and counts the free session down from the time it has left, with the
     * count, the bar and the animation shown again; a server the engine cannot use is logged.
     */
    public void startVpn(String server) {
        try {
            OpenVpnApi.startVpn(new String(Base64.decode(server, Base64.DEFAULT)));
        } catch (IllegalArgumentException e) {
            Bundle bundle = new Bundle();
            bundle.putString("device_id", App.deviceId);
            bundle.putString("exception", "MA11" + e.toString());
            firebaseAnalytics.logEvent("app_param_error", bundle);
            return;
        }
        progressWidth = 0;
        timeRunningOut = false;
        countDownText.setVisibility(View.VISIBLE);
        progressView.setVisibility(View.VISIBLE);
        animationView.setVisibility(View.VISIBLE);
        App.connectionTime = Integer.parseInt(getSharedPreferences("settings_data", MODE_PRIVATE)
                .getString("connection_time", "60"));
        App.sessionExpired = false;
        App.timerRunning = true;
        showPremiumRemain = isPremium;
        Handler handler = new Handler();
        handler.post(new ShowTodayRunnable(this));
        handler.postDelayed(new ShowDataRunnable(this), 500);
        countDownTimer = new ConnectionCountdownTimer(this, App.connectionTime * 1000L, 1000);
        countDownTimer.start();
    }

    public void stopVpn() {
        OpenVpnApi.stopVpn();
    }

    /** Plays the animation on the view, then shows or hides it. */
    public static void animateView(Activity activity, int viewId, int animRes, boolean show) {
        View view = activity.findViewById(viewId);
        view.startAnimation(AnimationUtils.loadAnimation(activity, animRes));
        view.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
