/*
 * A small Optional type in which a null value means absent and the shared EMPTY stands for every
 * absent value. of maps null to EMPTY, so isPresent only has to check for null. map and
 * mapCatching wrap the mapper's result with of and turn an exception into EMPTY, which lets
 * EventSampler.eventKey chain lookups without null checks. ifPresent and subscribe pass a present
 * value to an IObserver.
 */
package io.selvedex.sdk.event;

import io.selvedex.sdk.component.IObserver;
import io.selvedex.sdk.domain.function.ThrowingFunction;
import io.selvedex.sdk.functional.Mapper;
import io.selvedex.sdk.functional.ValueSupplier;

import java.util.Objects;

public class Optional<T> {

  /**
   * One instance serves every T through an unchecked cast, since its value is null and never
   * returned by orElse.
   */
  public static final Optional<?> EMPTY = new Optional<>();

  public final T value;

  public Optional() {

    this.value = null;
  }

  /**
   * This constructor accepts null, which gives an absent Optional that is a different object from
   * EMPTY.
   */
  public Optional(T value) {

    this.value = value;
  }

  public static <T> Optional<T> of(final T value) {

    if (value == null) {
      return (Optional<T>) EMPTY;
    }

    return new Optional<>(value);
  }

  public T orElse(final T other) {

    return this.isPresent() ? this.value : other;
  }

  public T orElseGet(final ValueSupplier<? extends T> other) {

    return this.isPresent() ? this.value : other.get();
  }

  public boolean isPresent() {

    return this.value != null;
  }

  /**
   * Returns this so further calls can be chained.
   */
  public Optional<T> ifPresent(final IObserver<? super T> observer) {

    if (this.value != null) {
      observer.update(this.value);
    }

    return this;
  }

  public void subscribe(final IObserver<? super T> observer) {
    ifPresent(observer);
  }

  /**
   * A mapper returning null or throwing gives EMPTY, so a chain stops at the first missing value.
   */
  public <U, E extends Exception> Optional<U> map(final ThrowingFunction<? super T, ? extends U, E> mapper) {
    Objects.requireNonNull(mapper);
    if (!isPresent()) {
      return (Optional<U>) EMPTY;
    }

    return mapCatching(mapper);
  }

  /**
   * Catches any Exception, checked or runtime, but not an Error.
   */
  public <U, E extends Exception> Optional<U> mapCatching(final ThrowingFunction<? super T, ? extends U, E> mapper) {
    Objects.requireNonNull(mapper);
    if (!isPresent()) {
      return (Optional<U>) EMPTY;
    }

    try {
      // Wrapping with of turns a null result into EMPTY.
      return Optional.of(mapper.apply(this.value));
    } catch (Exception unused) {
      return (Optional<U>) EMPTY;
    }
  }
}
