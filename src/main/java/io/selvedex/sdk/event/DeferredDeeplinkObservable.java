package io.selvedex.sdk.event;

/**
 * Tells its observers the deferred deeplink that the server held for this install's first open.
 */
public class DeferredDeeplinkObservable extends ObserverList<String> {

    public static class Holder {
        public static final DeferredDeeplinkObservable INSTANCE = new DeferredDeeplinkObservable();
    }
}
