package io.selvedex.sdk.event;

import io.selvedex.sdk.component.IObserver;
import io.selvedex.sdk.domain.model.Empty;
import io.selvedex.sdk.domain.model.Result;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells its observers the outcome of each in-app campaign fetch that the SDK starts by itself.
 */
public class InAppMessageAutoFetchObservable {

    public static class Holder {
        public static final InAppMessageAutoFetchObservable INSTANCE = new InAppMessageAutoFetchObservable();
    }

    public final List<IObserver<Result<Empty>>> observers = new CopyOnWriteArrayList<>();

    public void notifyObservers(Result<Empty> result) {
        for (IObserver<Result<Empty>> observer : observers) {
            observer.update(result);
        }
    }
}
