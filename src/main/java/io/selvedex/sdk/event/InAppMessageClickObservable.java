package io.selvedex.sdk.event;

import java.util.HashMap;

/**
 * Tells its observers each click on an in-app message's button or image, with its campaign and click action.
 */
public class InAppMessageClickObservable extends ObserverList<HashMap<String, Object>> {

    public static class Holder {
        public static final InAppMessageClickObservable INSTANCE = new InAppMessageClickObservable();
    }
}
