package androidx.appcompat.app;

import android.view.View;

/** Stand-in for AppCompat's AlertController: only its params, b_2 (p the custom view, k cancelable). */
public class AlertController {
    public static class b_2 {
        public View p;
        public boolean k = true;
    }
}
