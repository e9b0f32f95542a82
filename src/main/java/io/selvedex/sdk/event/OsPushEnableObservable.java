package io.selvedex.sdk.event;

import io.selvedex.sdk.component.IObserver;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells its observers each new value of the OS push permission.
 */
public class OsPushEnableObservable {

    public static class Holder {
        public static final OsPushEnableObservable INSTANCE = new OsPushEnableObservable();
    }

    public final List<IObserver<Boolean>> observers = new CopyOnWriteArrayList<>();

    public void notifyObservers(Boolean enabled) {
        for (IObserver<Boolean> observer : observers) {
            observer.update(enabled);
        }
    }
}
