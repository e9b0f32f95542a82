package com.bumptech.glide.load.resource.bitmap;

/** Stand-in for Glide's DownsampleStrategy; the app sets none. */
public class DownsampleStrategy {
}
