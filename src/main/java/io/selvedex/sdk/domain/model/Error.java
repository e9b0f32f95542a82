/*
 * Holds the cause of a failed Result; the private constructor leaves the two factories as the only
 * way to make one.
 */
package io.selvedex.sdk.domain.model;

/**
 * A failed result with its cause.
 */
public class Error<T> extends Result<T> {

    public final Throwable cause;

    private Error(Throwable cause) {
        this.cause = cause;
    }

    /**
     * Wraps a bare message in a plain Exception, so the cause is never null on this path.
     */
    public static <T> Result<T> of(String message) {
        return new Error<>(new Exception(message));
    }

    public static <T> Result<T> of(Throwable cause) {
        return new Error<>(cause);
    }

    @Override
    public boolean isSucceeded() {
        return false;
    }

    @Override
    public String toString() {
        return String.valueOf(cause.getMessage());
    }
}
