/*
 * Declares the contract for turning an examined value into a result of type R. There is one
 * overload per primitive type, per primitive array type, for String and for Object, plus a named
 * overload that receives a stream of properties. Examinables are routed to the named overload
 * through a default method.
 */
package com.welrirex.swearblocker.libs.kyori.examination;

import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An examiner is the process of examining {@link Examinable}s.
 *
 * @param <R> the return type
 */
public interface Examiner<R> {
  @NotNull R examine(final @NotNull String name, final @NotNull Stream<? extends @NotNull ExaminableProperty> properties);

  /**
   * Reduces the examinable to its name and property stream and passes both to the abstract named
   * overload, so implementations define examinable handling in that one place.
   */
  default @NotNull R examine(final @NotNull Examinable examinable) {
    return this.examine(examinable.examinableName(), examinable.examinableProperties());
  }

  @NotNull R examine(final @Nullable Object value);

  @NotNull R examine(final boolean value);

  /**
   * Array overloads accept null, so implementations must return a result for a missing array as
   * well as for an empty one.
   */
  @NotNull R examine(final boolean @Nullable [] value);

  @NotNull R examine(final byte value);

  @NotNull R examine(final byte @Nullable [] value);

  @NotNull R examine(final char value);

  @NotNull R examine(final char @Nullable [] value);

  @NotNull R examine(final double value);

  @NotNull R examine(final double @Nullable [] value);

  @NotNull R examine(final float value);

  @NotNull R examine(final float @Nullable [] value);

  @NotNull R examine(final int value);

  @NotNull R examine(final int @Nullable [] value);

  @NotNull R examine(final long value);

  @NotNull R examine(final long @Nullable [] value);

  @NotNull R examine(final short value);

  @NotNull R examine(final short @Nullable [] value);

  @NotNull R examine(final @Nullable String value);
}
