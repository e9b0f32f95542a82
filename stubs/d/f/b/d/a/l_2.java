package d.f.b.d.a;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

/**
 * Stand-in for Google Mobile Ads' FullScreenContentCallback under its short names: a clicked
 * (the stand-in's ad has nothing to click), b dismissed, c failed to show, d impression, e showed.
 */
public class l_2 extends FullScreenContentCallback {
    public void a() {
    }

    public void b() {
    }

    public void c(d.f.b.d.a.a adError) {
    }

    public void d() {
    }

    public void e() {
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        b();
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        c(new d.f.b.d.a.a(adError.getCode(), adError.getMessage()));
    }

    @Override
    public void onAdImpression() {
        d();
    }

    @Override
    public void onAdShowedFullScreenContent() {
        e();
    }
}
