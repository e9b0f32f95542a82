package com.facebook.internal;

import android.content.Intent;

/**
 * Stand-in for Facebook's AppCall under its short names: c the intent to start, d its request
 * code; a marks it as the call whose result is awaited.
 */
public class a {
    public static a pending;

    public Intent c;
    public final int d;

    public a(int requestCode) {
        this.d = requestCode;
    }

    public void a() {
        pending = this;
    }
}
