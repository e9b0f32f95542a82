package d.e.h0.c;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Stand-in for Facebook's ShareDialog under its short names. With no Facebook app here only the
 * web mode (g_2) shows anything: it opens Facebook's share page for the link in the browser. The
 * native (e_2), feed (c_2), camera effect (b_2) and story (f_2) modes show nothing.
 */
public class a extends com.facebook.internal.h_2 {
    public a(Activity activity) {
        super(activity, 1);
    }

    public static boolean d(Class<?> contentType) {
        return d.e.h0.b.f_2.class.isAssignableFrom(contentType);
    }

    public static com.facebook.internal.f_2 f(Class<?> contentType) {
        return d(contentType) ? com.facebook.internal.f_2.SHARE_DIALOG : null;
    }

    public class e_2 extends com.facebook.internal.h_2.a {
        public e_2(Object unused) {
        }
    }

    public class c_2 extends com.facebook.internal.h_2.a {
        public c_2(Object unused) {
        }
    }

    public class g_2 extends com.facebook.internal.h_2.a {
        public g_2(Object unused) {
        }

        @Override
        public boolean a(Object content, boolean isBestEffort) {
            return content instanceof d.e.h0.b.f_2;
        }

        @Override
        public com.facebook.internal.a b(Object content) {
            com.facebook.internal.a call = e();
            call.c = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/sharer/sharer.php?u="
                    + Uri.encode(String.valueOf(((d.e.h0.b.f_2) content).a))));
            return call;
        }
    }

    public class b_2 extends com.facebook.internal.h_2.a {
        public b_2(Object unused) {
        }
    }

    public class f_2 extends com.facebook.internal.h_2.a {
        public f_2(Object unused) {
        }
    }
}
