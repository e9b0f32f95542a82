package io.selvedex.sdk.config.runtime;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Process-wide flags of the running SDK.
 */
public class SdkRuntime {

    public static class Constants {
        /** True while an in-app message is on screen. */
        public static final AtomicBoolean showingInAppMessage = new AtomicBoolean(false);
        /** True while a session interval is running, so a session end does not flush. */
        public static final AtomicBoolean inProgressSessionInterval = new AtomicBoolean(false);
    }
}
