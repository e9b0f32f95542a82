package com.bumptech.glide;

/** Stand-in for Glide's Priority; the app sets none. */
public class Priority {
}
