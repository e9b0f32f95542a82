package io.selvedex.sdk.domain.function;

/**
 * A function that may throw a checked exception.
 */
public interface ThrowingFunction<T, R, E extends Exception> {

    R apply(T value) throws E;
}
