package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads' FullScreenContentCallback: what happens to an ad on screen. */
public class FullScreenContentCallback {
    /** Not called here: the stand-in's ad has nothing to click. */
    public void onAdClicked() {
    }

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdImpression() {
    }

    public void onAdShowedFullScreenContent() {
    }
}
