package com.bumptech.glide.load.engine;

/** Stand-in for Glide's DiskCacheStrategy under short member names; a_4 is ALL. Nothing is cached here. */
public class DiskCacheStrategy {
    public static final DiskCacheStrategy a_4 = new DiskCacheStrategy();
}
