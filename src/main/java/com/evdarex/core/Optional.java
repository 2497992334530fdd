/*
 * Wraps one value or none so that it can be emitted where null cannot: of rejects null, ofNullable
 * maps null to the one shared empty instance, and get throws when nothing is held.
 */
package com.evdarex.core;

import java.util.NoSuchElementException;

/**
 * Holder for a value that may be absent, so that a null result can travel through RxJava streams,
 * which do not accept null items.
 */
public final class Optional<T> {
    /**
     * One instance serves as empty for every T, because it holds no value of any type.
     */
    private static final Optional<?> EMPTY = new Optional<>(null);

    private final T value;

    private Optional(T value) {
        this.value = value;
    }

    /**
     * The value must not be null.
     */
    public static <T> Optional<T> of(T value) {
        if (value == null) {
            throw new NullPointerException("value is null");
        }
        return new Optional<>(value);
    }

    public static <T> Optional<T> ofNullable(T value) {
        return value == null ? empty() : new Optional<>(value);
    }

    @SuppressWarnings("unchecked")
    public static <T> Optional<T> empty() {
        // The cast only changes the static type.
        return (Optional<T>) EMPTY;
    }

    public boolean isPresent() {
        return value != null;
    }

    /**
     * Throws NoSuchElementException when there is no value; check isPresent first.
     */
    public T get() {
        if (value == null) {
            throw new NoSuchElementException("No value present");
        }
        return value;
    }
}
