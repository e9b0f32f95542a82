package com.bumptech.glide.load;

/** Stand-in for Glide's Transformation. */
public interface Transformation {
}
