package com.facebook.common;

import android.content.Intent;

import com.facebook.internal.f_2;

/**
 * Stand-in for Facebook's dialog helpers under their short names. No Facebook app stands beside
 * this stand-in, so c (can the app present the feature) is false; A puts an error on a call's
 * intent.
 */
public class a {
    public static boolean c(f_2 feature) {
        return false;
    }

    public static void A(com.facebook.internal.a call, d.e.h_2 error) {
        call.c = new Intent().putExtra("error", error.getMessage());
    }
}
