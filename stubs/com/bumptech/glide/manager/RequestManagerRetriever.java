package com.bumptech.glide.manager;

import android.app.Activity;

import app.ui.clicks.AppRequestManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * Stand-in for Glide's RequestManagerRetriever: get hands out the app's generated request manager,
 * as Glide's generated module does. Requests are not tied to the activity's lifecycle.
 */
public class RequestManagerRetriever {
    private final Glide glide;

    public RequestManagerRetriever(Glide glide) {
        this.glide = glide;
    }

    public RequestManager get(Activity activity) {
        return new AppRequestManager(glide, null, null, activity);
    }
}
