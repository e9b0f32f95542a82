package io.selvedex.sdk.component;

import android.util.Log;

/**
 * The SDK's log. The boolean says whether the line is a debug-only detail; every line goes to
 * logcat under the tag "Selvedex".
 */
public class AbxLog {

    private static final String TAG = "Selvedex";

    public static void d(String message, boolean debugOnly) {
        Log.d(TAG, message);
    }

    public static void v(String message, boolean debugOnly) {
        Log.v(TAG, message);
    }

    public static void w(String message, boolean debugOnly) {
        Log.w(TAG, message);
    }

    public static void e(String message, boolean debugOnly) {
        Log.e(TAG, message);
    }

    public static void e(Throwable throwable, boolean debugOnly) {
        Log.e(TAG, String.valueOf(throwable.getMessage()), throwable);
    }

    public static void e(String message, Throwable throwable, boolean debugOnly) {
        Log.e(TAG, message, throwable);
    }
}
