/*
 * Load callback for an interstitial ad. On success it stores the ad on MainActivity, attaches an
 * AdCallback for dismissal and shows it; on failure it clears the stored ad. Both paths then call
 * onAdHandled once, so the follow-up action runs whether or not an ad appears.
 */
package app.main;

import com.eaglesoft.vninevpn.MainActivity;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import de.blinkt.openvpn.core.App;

public class InterstitialLoadListener extends InterstitialAdLoadCallback
{
    public final MainActivity activity;
    public final App.AdListener callback;

    public InterstitialLoadListener(MainActivity activity, App.AdListener callback)
    {
        super();
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError)
    {
        activity.interstitialAd = null;
        callback.onAdHandled();
    }

    @Override
    public void onAdLoaded(InterstitialAd interstitialAd)
    {
        activity.interstitialAd = interstitialAd;
        activity.interstitialAd.setFullScreenContentCallback(new AdCallback(this));

        if (activity.interstitialAd != null)
        {
            activity.interstitialAd.show(activity);
        }

        // show only launches the ad, so this runs while the ad is still on screen; dismissal comes
        // later through AdCallback.
        callback.onAdHandled();
    }
}
