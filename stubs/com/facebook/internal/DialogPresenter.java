package com.facebook.internal;

import android.content.Intent;

import com.facebook.FacebookException;

/**
 * Stand-in for Facebook's DialogPresenter. No Facebook app stands beside this stand-in, so the
 * app cannot present a native dialog; setupAppCallForValidationError puts an error on a call's
 * intent.
 */
public class DialogPresenter {
    public static boolean canPresentNativeDialogWithFeature(DialogFeature feature) {
        return false;
    }

    public static void setupAppCallForValidationError(AppCall call, FacebookException error) {
        call.requestIntent = new Intent().putExtra("error", error.getMessage());
    }
}
