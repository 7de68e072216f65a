/*
 * Holds one query value, which may be null and is never replaced after construction.
 */
package com.pelverix.android.challenges;

public class Result<T> {

    private T value;

    public Result(T value) {
        this.value = value;
    }

    public final T getValue() {
        return value;
    }
}
