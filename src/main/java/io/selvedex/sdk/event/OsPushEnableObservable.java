package io.selvedex.sdk.event;

/**
 * Tells its observers each new value of the OS push permission.
 */
public class OsPushEnableObservable extends ObserverList<Boolean> {

    public static class Holder {
        public static final OsPushEnableObservable INSTANCE = new OsPushEnableObservable();
    }
}
