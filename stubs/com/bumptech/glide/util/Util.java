package com.bumptech.glide.util;

import android.os.Looper;

/** Stand-in for Glide's Util under short member names: a asserts that it runs on the main thread. */
public class Util {
    public static void a() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalArgumentException("You must call this method on the main thread");
        }
    }
}
