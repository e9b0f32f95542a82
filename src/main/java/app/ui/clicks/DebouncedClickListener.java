package app.ui.clicks;

import android.view.View;

/**
 * Abstract implementation of {@link View.OnClickListener} that reports a click coming within
 * {@link #CLICK_DEBOUNCE_INTERVAL} of the previous one via {@link #onDoubleClick(View)} and any other click
 * via {@link #onSingleClick(View)}.
 */

public abstract class DebouncedClickListener implements View.OnClickListener {

    public long lastClickTime = 0;

    /**
     * Called when a click comes less than {@link #CLICK_DEBOUNCE_INTERVAL} after the previous one.
     *
     * @param view View being clicked
     */
    public abstract void onDoubleClick(View view);

    /**
     * Called when a click comes at least {@link #CLICK_DEBOUNCE_INTERVAL} after the previous one.
     *
     * @param view View being clicked
     */
    public abstract void onSingleClick(View view);

    private static final long CLICK_DEBOUNCE_INTERVAL = 400; // in millis

    @Override
    public void onClick(View view) {
        long currentClickTime = System.currentTimeMillis();
        long elapsedTime = currentClickTime - lastClickTime;

        if (elapsedTime < CLICK_DEBOUNCE_INTERVAL) {
            onDoubleClick(view);
        } else {
            onSingleClick(view);
        }

        lastClickTime = currentClickTime;
    }
}
