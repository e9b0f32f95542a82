/*
 * Loads an interstitial ad for ServerActivity and keeps it in the activity's interstitialAd field.
 * A successful load stores the ad, attaches an InterstitialCallback that clears the field when the
 * ad is dismissed or fails to show, and shows the ad at once. A failed load clears the field.
 */
package app.main;

import com.eaglesoft.vninevpn.ServerActivity;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class InterstitialLoader extends InterstitialAdLoadCallback {
    public final ServerActivity activity;

    public InterstitialLoader(ServerActivity activity) {
        this.activity = activity;
    }

    /**
     * Stores the loaded ad and attaches the callback that later clears it, then shows it over the
     * activity.
     */
    @Override
    public void onAdLoaded(InterstitialAd interstitialAd) {
        this.activity.interstitialAd = interstitialAd;
        interstitialAd.setFullScreenContentCallback(new InterstitialCallback(this));

        if (activity.interstitialAd != null) {
            activity.interstitialAd.show(activity);
        }
    }


    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        this.activity.interstitialAd = null;
    }
}
