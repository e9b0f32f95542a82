package io.selvedex.sdk.component;

/**
 * Receives a value from an observable or an optional.
 */
public interface IObserver<T> {

    void update(T value);
}
