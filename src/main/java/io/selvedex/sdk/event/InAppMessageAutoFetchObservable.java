package io.selvedex.sdk.event;

import io.selvedex.sdk.domain.model.Empty;
import io.selvedex.sdk.domain.model.Result;

/**
 * Tells its observers the outcome of each in-app campaign fetch that the SDK starts by itself.
 */
public class InAppMessageAutoFetchObservable extends ObserverList<Result<Empty>> {

    public static class Holder {
        public static final InAppMessageAutoFetchObservable INSTANCE = new InAppMessageAutoFetchObservable();
    }
}
