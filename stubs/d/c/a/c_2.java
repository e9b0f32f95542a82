package d.c.a;

import android.content.Context;

import d.c.a.o.RequestManagerRetriever;

/** Stand-in for Glide under its short names: b gets the one instance, h2 hands out request managers. */
public class c_2 {
    private static c_2 glide;

    public final RequestManagerRetriever h2 = new RequestManagerRetriever(this);

    public static synchronized c_2 b(Context context) {
        if (glide == null) {
            glide = new c_2();
        }
        return glide;
    }
}
