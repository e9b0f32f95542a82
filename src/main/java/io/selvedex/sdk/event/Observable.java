package io.selvedex.sdk.event;

import io.selvedex.sdk.functional.ValueSupplier;

import java.util.concurrent.Callable;

/**
 * Turns a value source that may throw or give null into an Optional.
 */
public final class Observable {

    private Observable() {
    }

    /**
     * A throwing or null source gives an empty Optional.
     */
    public static <T> Optional<T> of(Callable<T> source) {
        try {
            return Optional.of(source.call());
        } catch (Exception e) {
            return Optional.of(null);
        }
    }

    public static <T> Optional<T> tryGet(Callable<T> source) {
        return of(source);
    }

    /**
     * The source's value, or the fallback's when the source throws or gives null.
     */
    public static <T> T getOrElse(Callable<T> source, ValueSupplier<T> fallback) {
        return of(source).orElseGet(fallback);
    }
}
