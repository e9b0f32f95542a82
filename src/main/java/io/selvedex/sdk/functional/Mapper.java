package io.selvedex.sdk.functional;

import io.selvedex.sdk.domain.function.ThrowingFunction;

/**
 * A function that throws no checked exception.
 */
public interface Mapper<T, R> extends ThrowingFunction<T, R, RuntimeException> {

    @Override
    R apply(T value);
}
