package com.facebook.internal;

import android.content.Intent;

/**
 * Stand-in for Facebook's AppCall: requestIntent the intent to start, requestCode its request
 * code; setPending marks it as the call whose result is awaited.
 */
public class AppCall {
    public static AppCall pending;

    public Intent requestIntent;
    public final int requestCode;

    public AppCall(int requestCode) {
        this.requestCode = requestCode;
    }

    public void setPending() {
        pending = this;
    }
}
