package c.t;

import android.content.Context;

/**
 * Stand-in for the library helper whose Q applies the app's chosen language to a context. The app
 * stores no language choice, so the context keeps the system's and is returned as it is.
 */
public class a {
    public static Context Q(Context context) {
        return context;
    }
}
