package d.c.a.t;

import android.os.Looper;

/** Stand-in for Glide's Util under its short names: a asserts that it runs on the main thread. */
public class j_2 {
    public static void a() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalArgumentException("You must call this method on the main thread");
        }
    }
}
