package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

/**
 * Stand-in for Glide's RequestManager: as makes a request builder for a class, asBitmap for a
 * Bitmap, asDrawable for a Drawable, load loads a Uri as a Drawable, setRequestOptions sets the
 * options every new builder starts with.
 */
public class RequestManager {
    public static final RequestOptions DECODE_TYPE_BITMAP = (RequestOptions) new RequestOptions().decode(Bitmap.class).lock();

    public final Glide glide;
    public final Context context;
    RequestOptions requestOptions;

    public RequestManager(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
        this.glide = glide;
        this.context = context;
        setRequestOptions(new RequestOptions());
    }

    public <R> RequestBuilder<R> as(Class<R> resourceClass) {
        return new RequestBuilder<>(glide, this, resourceClass, context);
    }

    public RequestBuilder<Bitmap> asBitmap() {
        return as(Bitmap.class).apply(DECODE_TYPE_BITMAP);
    }

    public RequestBuilder<Drawable> asDrawable() {
        return as(Drawable.class);
    }

    public RequestBuilder<Drawable> load(Uri uri) {
        return asDrawable().load(uri);
    }

    public void setRequestOptions(RequestOptions options) {
        this.requestOptions = options;
    }
}
