package com.bumptech.glide.load;

/** Stand-in for Glide's Option; the app sets none. */
public class Option {
}
