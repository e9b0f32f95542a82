package com.bumptech.glide.load.engine;

/** Stand-in for Glide's DiskCacheStrategy with its ALL. Nothing is cached here. */
public class DiskCacheStrategy {
    public static final DiskCacheStrategy ALL = new DiskCacheStrategy();
}
