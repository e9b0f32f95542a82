package com.facebook.login;

import android.app.ActivityThread;
import android.content.Context;
import android.content.SharedPreferences;

/** Stand-in for Facebook's LoginManager under its short names: b the one instance, c its preferences. */
public class r {
    public static r b;

    public final SharedPreferences c = ActivityThread.currentApplication()
            .getSharedPreferences("com.facebook.loginManager", Context.MODE_PRIVATE);
}
