package com.google.android.material.snackbar;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Stand-in for Material's Snackbar: make makes the bar, show shows it at the end of the given
 * view (or of its parent), dispatchDismiss dismisses it and tells the callbacks.
 * Only LENGTH_INDEFINITE is used, so the bar stays until dismissed.
 */
public class Snackbar {
    public static final int LENGTH_INDEFINITE = -2;

    public final View view;
    public List<Callback> callbacks;
    private final ViewGroup parent;

    private Snackbar(ViewGroup parent, CharSequence text) {
        this.parent = parent;
        SnackbarLayout layout = new SnackbarLayout(parent.getContext());
        TextView textView = new TextView(parent.getContext());
        textView.setText(text);
        layout.addView(textView);
        this.view = layout;
    }

    public static Snackbar make(View view, CharSequence text, int duration) {
        return new Snackbar(view instanceof ViewGroup ? (ViewGroup) view : (ViewGroup) view.getParent(), text);
    }

    public void show() {
        parent.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void dispatchDismiss(int event) {
        parent.removeView(view);
        if (callbacks != null) {
            for (Callback callback : callbacks) {
                callback.onDismissed(this, event);
            }
        }
    }

    public static class SnackbarLayout extends LinearLayout {
        public SnackbarLayout(Context context) {
            super(context);
            setOrientation(VERTICAL);
        }
    }

    public abstract static class Callback {
        public static final int DISMISS_EVENT_MANUAL = 3;

        public void onDismissed(Snackbar transientBottomBar, int event) {
        }
    }
}
