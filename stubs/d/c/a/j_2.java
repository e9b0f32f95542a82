package d.c.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import d.c.a.r.f_2;

/**
 * Stand-in for Glide's RequestManager under its short names: i makes a request builder for a
 * class, j for a Bitmap, k for a Drawable, m loads a Uri as a Drawable, p sets the options every
 * new builder starts with.
 */
public class j_2 {
    public static final f_2 c_4 = (f_2) new f_2().d(Bitmap.class).h();

    public final c_2 d_5;
    public final Context q;
    f_2 defaultOptions;

    public j_2(c_2 glide, d.c.a.o.l_2 lifecycle, d.c.a.o.q treeNode, Context context) {
        this.d_5 = glide;
        this.q = context;
        p(new f_2());
    }

    public <R> i_2<R> i(Class<R> resourceClass) {
        return new i_2<>(d_5, this, resourceClass, q);
    }

    public i_2<Bitmap> j() {
        return i(Bitmap.class).y_3(c_4);
    }

    public i_2<Drawable> k() {
        return i(Drawable.class);
    }

    public i_2<Drawable> m(Uri uri) {
        return k().D(uri);
    }

    public void p(f_2 options) {
        this.defaultOptions = options;
    }
}
