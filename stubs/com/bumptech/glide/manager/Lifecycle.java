package com.bumptech.glide.manager;

/** Stand-in for Glide's manager Lifecycle. */
public interface Lifecycle {
}
