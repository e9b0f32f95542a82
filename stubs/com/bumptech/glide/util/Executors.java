package com.bumptech.glide.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/** Stand-in for Glide's Executors under short member names: a runs on the main thread. */
public class Executors {
    public static final Executor a = command -> new Handler(Looper.getMainLooper()).post(command);
}
