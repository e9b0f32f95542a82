package io.selvedex.sdk.event;

import io.selvedex.sdk.component.IObserver;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The observers of one kind of news; each value is told to all of them in the order they came.
 */
public class ObserverList<T> {

    public final List<IObserver<T>> observers = new CopyOnWriteArrayList<>();

    public void notifyObservers(T value) {
        for (IObserver<T> observer : observers) {
            observer.update(value);
        }
    }
}
