package g.b.a.a;

import android.content.Context;
import android.content.ContextWrapper;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Stand-in for ViewPump's ViewPumpContextWrapper under its short name: the app sets no inflation
 * interceptors, so it wraps the context as it is.
 */
public class f_2 extends ContextWrapper {
    public f_2(Context base, DefaultConstructorMarker marker) {
        super(base);
    }
}
