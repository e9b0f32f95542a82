package com.google.android.material.snackbar;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Stand-in for Material's Snackbar with its short member names: j makes the bar, k shows it at
 * the end of the given view (or of its parent), b dismisses it and tells the callbacks p.
 * Only LENGTH_INDEFINITE is used, so the bar stays until dismissed.
 */
public class Snackbar {
    public static final int LENGTH_INDEFINITE = -2;

    public final View f;
    public List<a> p;
    private final ViewGroup parent;

    private Snackbar(ViewGroup parent, CharSequence text) {
        this.parent = parent;
        SnackbarLayout layout = new SnackbarLayout(parent.getContext());
        TextView textView = new TextView(parent.getContext());
        textView.setText(text);
        layout.addView(textView);
        this.f = layout;
    }

    public static Snackbar j(View view, CharSequence text, int duration) {
        return new Snackbar(view instanceof ViewGroup ? (ViewGroup) view : (ViewGroup) view.getParent(), text);
    }

    public void k() {
        parent.addView(f, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void b(int event) {
        parent.removeView(f);
        if (p != null) {
            for (a callback : p) {
                callback.a(this, event);
            }
        }
    }

    public static class SnackbarLayout extends LinearLayout {
        public SnackbarLayout(Context context) {
            super(context);
            setOrientation(VERTICAL);
        }
    }

    public abstract static class a {
        public void a(Object transientBottomBar, int event) {
        }
    }
}
