/*
 * Single-method callback type that accepts one T value and returns nothing, so lambdas can
 * implement it.
 */
package com.prilavel.sdk.utils.interfaces;

@FunctionalInterface
public interface Func<T> {
    void apply(T t);
}
