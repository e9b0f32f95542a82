package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

/**
 * Stand-in for Glide's RequestManager under short member names: i makes a request builder for a
 * class, j for a Bitmap, k for a Drawable, m loads a Uri as a Drawable, p sets the options every
 * new builder starts with.
 */
public class RequestManager {
    public static final RequestOptions c_4 = (RequestOptions) new RequestOptions().d(Bitmap.class).h();

    public final Glide d_5;
    public final Context q;
    RequestOptions defaultOptions;

    public RequestManager(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
        this.d_5 = glide;
        this.q = context;
        p(new RequestOptions());
    }

    public <R> RequestBuilder<R> i(Class<R> resourceClass) {
        return new RequestBuilder<>(d_5, this, resourceClass, q);
    }

    public RequestBuilder<Bitmap> j() {
        return i(Bitmap.class).y_3(c_4);
    }

    public RequestBuilder<Drawable> k() {
        return i(Drawable.class);
    }

    public RequestBuilder<Drawable> m(Uri uri) {
        return k().D(uri);
    }

    public void p(RequestOptions options) {
        this.defaultOptions = options;
    }
}
