package io.selvedex.sdk.event;

import io.selvedex.sdk.component.IObserver;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells its observers the deferred deeplink that the server held for this install's first open.
 */
public class DeferredDeeplinkObservable {

    public static class Holder {
        public static final DeferredDeeplinkObservable INSTANCE = new DeferredDeeplinkObservable();
    }

    public final List<IObserver<String>> observers = new CopyOnWriteArrayList<>();

    public void notifyObservers(String deeplink) {
        for (IObserver<String> observer : observers) {
            observer.update(deeplink);
        }
    }
}
