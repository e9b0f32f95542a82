package io.selvedex.sdk.core.state;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Set once a server has refused the app key.
 */
public enum AppKeyState {
    INSTANCE;

    public final AtomicBoolean invalid = new AtomicBoolean(false);
}
