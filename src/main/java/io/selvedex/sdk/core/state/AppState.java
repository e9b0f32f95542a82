package io.selvedex.sdk.core.state;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Whether the app is in the foreground and whether push opens are tracked.
 */
public enum AppState {
    INSTANCE;

    public final AtomicBoolean inForeground = new AtomicBoolean(false);
    public final AtomicBoolean pushTracking = new AtomicBoolean(true);
}
