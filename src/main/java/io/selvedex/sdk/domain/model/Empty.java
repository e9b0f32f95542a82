package io.selvedex.sdk.domain.model;

/**
 * The value of a successful result that carries nothing.
 */
public final class Empty {

    public static final Empty INSTANCE = new Empty();

    private Empty() {
    }
}
