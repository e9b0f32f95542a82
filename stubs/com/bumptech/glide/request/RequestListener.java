package com.bumptech.glide.request;

/** Stand-in for Glide's RequestListener; the app sets none. */
public interface RequestListener {
}
