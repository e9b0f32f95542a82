package com.bumptech.glide;

import android.content.Context;

import com.bumptech.glide.manager.RequestManagerRetriever;

/** Stand-in for Glide under short member names: b gets the one instance, h2 hands out request managers. */
public class Glide {
    private static Glide glide;

    public final RequestManagerRetriever h2 = new RequestManagerRetriever(this);

    public static synchronized Glide b(Context context) {
        if (glide == null) {
            glide = new Glide();
        }
        return glide;
    }
}
