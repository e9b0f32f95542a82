package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.ImageViewTarget;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.Executor;

/**
 * Stand-in for Glide's RequestBuilder: load and loadGeneric set what to load, into loads it into
 * a target. http and https are read from the network, every other scheme through the
 * ContentResolver, on a background thread; the decoded image is handed to the target on the
 * given executor. No thumbnail pass, listener or cache.
 */
public class RequestBuilder<T> extends BaseRequestOptions<RequestBuilder<T>> {
    public final Class<T> transcodeClass;
    private final Context context;
    private Object model;

    public RequestBuilder(Glide glide, RequestManager requestManager, Class<T> transcodeClass, Context context) {
        this.transcodeClass = transcodeClass;
        this.context = context;
        apply(requestManager.requestOptions);
    }

    public RequestBuilder<T> load(Uri uri) {
        return loadGeneric(uri);
    }

    public RequestBuilder<T> load(Object model) {
        return loadGeneric(model);
    }

    public RequestBuilder<T> loadGeneric(Object model) {
        this.model = model;
        return this;
    }

    public RequestBuilder<T> thumbnail(float sizeMultiplier) {
        return this;
    }

    public RequestBuilder<T> addListener(RequestListener listener) {
        return this;
    }

    public <Y extends ImageViewTarget> Y into(Y target, RequestListener listener, BaseRequestOptions<?> options, Executor callbackExecutor) {
        Uri uri = Uri.parse(String.valueOf(model));
        new Thread(() -> {
            try (InputStream in = uri.getScheme() != null && uri.getScheme().startsWith("http")
                    ? new URL(uri.toString()).openStream()
                    : context.getContentResolver().openInputStream(uri)) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                if (bitmap != null) {
                    callbackExecutor.execute(() -> target.setResource(bitmap));
                }
            } catch (IOException e) {
                Log.w("Glide", "Load failed for " + uri, e);
            }
        }).start();
        return target;
    }
}
