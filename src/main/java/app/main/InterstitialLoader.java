package app.main;

import com.eaglesoft.vninevpn.ServerActivity;

public class InterstitialLoader extends d.f.b.d.a.f0.b_2 {
    public final ServerActivity activity;

    public InterstitialLoader(ServerActivity activity) {
        this.activity = activity;
    }

    /**
     * Stores the loaded ad and attaches the callback that later clears it, then calls b on it,
     * passing the activity twice.
     */
    @Override
    public void b(Object loadedAd) {
        d.f.b.d.a.f0.a interstitialAd = (d.f.b.d.a.f0.a) loadedAd;
        this.activity.interstitialAd = interstitialAd;
        interstitialAd.a(new InterstitialCallback(this));
        ServerActivity serverActivity = this.activity;
        d.f.b.d.a.f0.a interstitialAd2 = serverActivity.interstitialAd;

        if (interstitialAd2 != null) {
            interstitialAd2.b(serverActivity, serverActivity);
        }
    }


    /**
     * A failed load leaves the activity with no ad.
     */
    @Override
    public void a(d.f.b.d.a.m_2 loadAdError) {
        this.activity.interstitialAd = null;
    }
}
