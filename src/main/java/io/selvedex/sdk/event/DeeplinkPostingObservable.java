package io.selvedex.sdk.event;

import io.selvedex.sdk.component.IObserver;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells its observers each deeplink that opened the app, less the SDK's own parameters.
 */
public class DeeplinkPostingObservable {

    public static class Holder {
        public static final DeeplinkPostingObservable INSTANCE = new DeeplinkPostingObservable();
    }

    public final List<IObserver<String>> observers = new CopyOnWriteArrayList<>();

    public void notifyObservers(String deeplink) {
        for (IObserver<String> observer : observers) {
            observer.update(deeplink);
        }
    }
}
