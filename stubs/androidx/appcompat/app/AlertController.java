package androidx.appcompat.app;

import android.view.View;

/** Stand-in for AppCompat's AlertController: only its params (mView the custom view, mCancelable). */
public class AlertController {
    public static class AlertParams {
        public View mView;
        public boolean mCancelable = true;
    }
}
