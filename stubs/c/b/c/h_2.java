package c.b.c;

import android.app.AlertDialog;
import android.content.Context;

import androidx.appcompat.app.AlertController;

/**
 * Stand-in for AppCompat's AlertDialog under its short names: the framework AlertDialog under
 * it. c gives the dialog theme; the Builder a holds the params a and creates the dialog with a().
 */
public class h_2 extends AlertDialog {
    protected h_2(Context context, int themeResId) {
        super(context, c(context, themeResId));
    }

    public static int c(Context context, int themeResId) {
        return themeResId;
    }

    public static class a {
        public final AlertController.b_2 a = new AlertController.b_2();
        private final Context context;
        private final int themeResId;

        public a(Context context, int themeResId) {
            this.context = context;
            this.themeResId = themeResId;
        }

        public h_2 a() {
            h_2 dialog = new h_2(context, themeResId);
            dialog.setView(a.p);
            dialog.setCancelable(a.k);
            return dialog;
        }
    }
}
