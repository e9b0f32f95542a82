package io.selvedex.sdk.event;

/**
 * Tells its observers each deeplink that opened the app, less the SDK's own parameters.
 */
public class DeeplinkPostingObservable extends ObserverList<String> {

    public static class Holder {
        public static final DeeplinkPostingObservable INSTANCE = new DeeplinkPostingObservable();
    }
}
