package com.facebook.internal;

import android.app.Activity;

import java.util.List;

/**
 * Stand-in for Facebook's FacebookDialogBase under its short names: b the activity, c the mode
 * handlers, e makes a call; a is a mode handler, which by default can show nothing.
 */
public class h_2 {
    public final Activity b;
    public List<h_2.a> c;
    private final int requestCode;

    public h_2(Activity activity, int requestCode) {
        this.b = activity;
        this.requestCode = requestCode;
    }

    public com.facebook.internal.a e() {
        return new com.facebook.internal.a(requestCode);
    }

    public abstract static class a {
        public boolean a(Object content, boolean isBestEffort) {
            return false;
        }

        public com.facebook.internal.a b(Object content) {
            throw new d.e.h_2("This mode cannot show " + content);
        }
    }
}
