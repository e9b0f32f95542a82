package d.e.h0.b;

import android.net.Uri;

/** Stand-in for Facebook's ShareLinkContent under its short names: a the link; b_2 its builder. */
public class f_2 {
    public final Uri a;

    public f_2(b_2 builder, Object marker) {
        this.a = builder.a;
    }

    public static class b_2 {
        public Uri a;
    }
}
