package io.selvedex.sdk.event;

import io.selvedex.sdk.component.IObserver;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells its observers each click on an in-app message's button or image, with its campaign and click action.
 */
public class InAppMessageClickObservable {

    public static class Holder {
        public static final InAppMessageClickObservable INSTANCE = new InAppMessageClickObservable();
    }

    public final List<IObserver<HashMap<String, Object>>> observers = new CopyOnWriteArrayList<>();

    public void notifyObservers(HashMap<String, Object> click) {
        for (IObserver<HashMap<String, Object>> observer : observers) {
            observer.update(click);
        }
    }
}
