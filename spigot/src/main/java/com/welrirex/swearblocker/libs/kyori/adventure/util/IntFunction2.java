package com.welrirex.swearblocker.libs.kyori.adventure.util;

/**
 * Represents a function that accepts two int arguments and produces a result.
 *
 * @param <R> the type of the result of the function
 */
@FunctionalInterface
public interface IntFunction2<R> {
  /**
   * Applies this function to the given arguments.
   *
   * @param first the first function argument
   * @param second the second function argument
   * @return the function result
   */
  R apply(final int first, final int second);
}
