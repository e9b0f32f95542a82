/*
 * Holds the value of a successful Result; the private constructor leaves the two factories as the
 * only way in, and empty() uses the shared Empty.INSTANCE as its value.
 */
package io.selvedex.sdk.domain.model;

/**
 * A result with a value.
 */
public class Success<T> extends Result<T> {

    public final T value;

    private Success(T value) {
        this.value = value;
    }

    public static Result<Empty> empty() {
        return new Success<>(Empty.INSTANCE);
    }

    public static <T> Result<T> of(T value) {
        return new Success<>(value);
    }

    @Override
    public boolean isSucceeded() {
        return true;
    }
}
