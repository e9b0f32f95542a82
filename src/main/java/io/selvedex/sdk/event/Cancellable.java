package io.selvedex.sdk.event;

/**
 * Something scheduled that can be stopped.
 */
public interface Cancellable {

    void cancel();
}
