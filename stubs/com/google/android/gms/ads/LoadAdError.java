package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads' LoadAdError: the error an ad load answers with. */
public class LoadAdError extends AdError {
    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
