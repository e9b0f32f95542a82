/*
 * Full-screen ad callback that sends a dismissed ad back to the AdListener held by the
 * InterstitialLoadListener that created it, and ignores the shown and failed-to-show events.
 */
package app.main;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

public class AdCallback extends FullScreenContentCallback
{
    public final InterstitialLoadListener listener;

    public AdCallback(InterstitialLoadListener listener)
    {
        super();
        this.listener = listener;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        // The load listener is reached through its callback field, so load and dismiss events
        // share one listener.
        listener.callback.onAdDismissed();
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    @Override
    public void onAdShowedFullScreenContent() {
    }
}
