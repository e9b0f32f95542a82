package com.facebook.login;

import android.app.ActivityThread;
import android.content.Context;
import android.content.SharedPreferences;

/** Stand-in for Facebook's LoginManager: instance the one instance, sharedPreferences its preferences. */
public class LoginManager {
    public static LoginManager instance;

    public final SharedPreferences sharedPreferences = ActivityThread.currentApplication()
            .getSharedPreferences("com.facebook.loginManager", Context.MODE_PRIVATE);
}
