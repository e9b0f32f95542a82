package app.main;

/**
 * Drops the activity's interstitialAd reference in c and b; the other callbacks do nothing.
 */
public class InterstitialCallback extends d.f.b.d.a.l_2 {
    public final InterstitialLoader loader;

    public InterstitialCallback(InterstitialLoader loader) {
        this.loader = loader;
    }

    @Override
    public void c(d.f.b.d.a.a adError) {
        loader.activity.interstitialAd = null;
    }

    @Override
    public void a() {
    }

    @Override
    public void b() {
        loader.activity.interstitialAd = null;
    }

    @Override
    public void d() {
    }

    @Override
    public void e() {
    }
}
