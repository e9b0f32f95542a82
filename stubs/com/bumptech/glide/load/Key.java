package com.bumptech.glide.load;

/** Stand-in for Glide's Key; the app sets none. */
public interface Key {
}
