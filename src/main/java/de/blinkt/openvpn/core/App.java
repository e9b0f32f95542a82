package de.blinkt.openvpn.core;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import d.d.a.state.AppState;

/**
 * The app's Application: the device id, the VPN session's state and the app-open ad.
 */
public class App extends Application {

    /** The device id logged with every error. */
    public static String deviceId;
    /** Seconds left in the free session. */
    public static int connectionTime;
    /** The VPN engine's state: 1 connected, 2 disconnected. */
    public static int vpnState;
    public static boolean sessionExpired;
    public static boolean timerRunning;

    /** Told when the interstitial shown on connect was handled and when it was dismissed. */
    public interface AdListener {
        void onAdHandled();

        void onAdDismissed();
    }

    /** Told when the app-open ad was dismissed or could not load. */
    public interface AppOpenAdListener {
        void onAdDismissed();

        void onAdFailedToLoad();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        try {
            AppState.versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Loads and shows the app-open ad over the activity. */
    public static void showAppOpenAd(final Activity activity, final AppOpenAdListener listener) {
        InterstitialAd.load(activity, "ca-app-pub-3940256099942544/3419835294", new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                listener.onAdDismissed();
                            }
                        });
                        ad.show(activity);
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        listener.onAdFailedToLoad();
                    }
                });
    }
}
