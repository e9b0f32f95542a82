package d.c.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.Executor;

/**
 * Stand-in for Glide's RequestBuilder under its short names: D, E and F set what to load, C
 * loads it into a target. http and https are read from the network, every other scheme through
 * the ContentResolver, on a background thread; the decoded image is handed to the target on the
 * given executor. No thumbnail pass (H), listener (x) or cache.
 */
public class i_2<T> extends d.c.a.r.a<i_2<T>> {
    public final Class<T> C2;
    private final Context context;
    private Object model;

    public i_2(c_2 glide, j_2 requestManager, Class<T> transcodeClass, Context context) {
        this.C2 = transcodeClass;
        this.context = context;
        y_3(requestManager.defaultOptions);
    }

    public i_2<T> D(Uri uri) {
        return F(uri);
    }

    public i_2<T> E(Object model) {
        return F(model);
    }

    public i_2<T> F(Object model) {
        this.model = model;
        return this;
    }

    public i_2<T> H(float sizeMultiplier) {
        return this;
    }

    public i_2<T> x(d.c.a.r.e_2 listener) {
        return this;
    }

    public i_2<T> y_3(d.c.a.r.a<?> options) {
        return super.a(options);
    }

    public <Y extends d.c.a.r.j.e_2> Y C(Y target, d.c.a.r.e_2 listener, d.c.a.r.a<?> options, Executor callbackExecutor) {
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
