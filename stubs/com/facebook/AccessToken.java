package com.facebook;

/**
 * Stand-in for Facebook's AccessToken. Nothing here logs in to Facebook, so there is none unless
 * a test sets one.
 */
public class AccessToken {
    private static AccessToken current;

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        current = token;
    }
}
