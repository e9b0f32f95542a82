package d.f.b.d.a.f0;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * Stand-in for Google Mobile Ads' InterstitialAdLoadCallback under its short names: b gets the
 * loaded ad (a d.f.b.d.a.f0.a), a the load error.
 */
public abstract class b_2 extends InterstitialAdLoadCallback {
    public abstract void b(Object loadedAd);

    public abstract void a(d.f.b.d.a.m_2 loadAdError);

    @Override
    public void onAdLoaded(InterstitialAd interstitialAd) {
        b(new a(interstitialAd.getAdUnitId()));
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        a(new d.f.b.d.a.m_2(loadAdError.getCode(), loadAdError.getMessage()));
    }
}
