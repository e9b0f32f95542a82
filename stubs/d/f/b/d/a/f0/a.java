package d.f.b.d.a.f0;

import android.app.Activity;

import com.google.android.gms.ads.interstitial.InterstitialAd;

/**
 * Stand-in for Google Mobile Ads' InterstitialAd under its short names: a sets the callback, b
 * shows the ad (an interstitial earns no reward, so the listener is never called).
 */
public class a extends InterstitialAd {
    public a(String adUnitId) {
        super(adUnitId);
    }

    public void a(d.f.b.d.a.l_2 callback) {
        setFullScreenContentCallback(callback);
    }

    public void b(Activity activity, Object rewardListener) {
        show(activity);
    }
}
