package io.selvedex.sdk.domain.model;

import io.selvedex.sdk.component.IObserver;

/**
 * The outcome of a call: a Success with a value or an Error with its cause.
 */
public abstract class Result<T> {

    public abstract boolean isSucceeded();

    public Result<T> onSuccess(IObserver<T> observer) {
        if (isSucceeded()) {
            observer.update(((Success<T>) this).value);
        }
        return this;
    }

    public Result<T> onFailure(IObserver<Throwable> observer) {
        if (!isSucceeded()) {
            observer.update(((Error<T>) this).cause);
        }
        return this;
    }
}
