package com.welrirex.swearblocker.libs.kyori.adventure.util;

import com.welrirex.swearblocker.libs.kyori.adventure.builder.AbstractBuilder;

import org.jetbrains.annotations.CheckReturnValue;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An immutable map-like type that allows using {@link Class}es as keys, but returns values based on inheritance.
 *
 * @param <C> the class type
 * @param <V> the value type
 */
public interface InheritanceAwareMap<C, V> {
  /**
   * Creates an empty {@link InheritanceAwareMap}.
   *
   * @param <K> the class type
   * @param <E> the value type
   * @return an empty map
   */
  static <K, E> @NotNull InheritanceAwareMap<K, E> empty() {
    // One shared empty instance serves every type pair. This holds only because the map is
    // immutable and with/without return new instances rather than changing this one.
    return InheritanceAwareMapImpl.EMPTY;
  }

  /**
   * Creates a new {@link Builder}.
   *
   * @param <K> the class type
   * @param <E> the value type
   * @return a new builder
   */
  static <K, E> @NotNull Builder<K, E> builder() {
    // Every call returns a new builder, so changes to one builder never show up in another.
    return new InheritanceAwareMapImpl.BuilderImpl<>();
  }

  /**
   * Creates a new {@link Builder} using an existing {@link InheritanceAwareMap} as initial values.
   *
   * @param existing the pre-existing map
   * @param <K> the class type
   * @param <E> the value type
   * @return a new builder
   */
  static <K, E> @NotNull Builder<K, E> builder(final InheritanceAwareMap<? extends K, ? extends E> existing) {
    // The wildcards let a map with narrower key or value types seed a wider builder. Entries are
    // copied with putAll, and later builder calls leave the existing map as it was.
    return new InheritanceAwareMapImpl.BuilderImpl<K, E>()
      .putAll(existing);
  }

  /**
   * Gets the value associated with the nearest matching {@link Class}.
   *
   * @param key the class
   * @return the value for this class
   */
  @Nullable V get(final @NotNull Class<? extends C> key);

  /**
   * Returns whether or not there is a value associated with the nearest matching {@link Class}.
   *
   * @param key the class
   * @return whether or not there is a value for this class
   */
  boolean containsKey(final @NotNull Class<? extends C> key);

  /**
   * Gets a new instance with a class-value pair added.
   *
   * @param key the class
   * @param value the value
   * @return the new map
   */
  @CheckReturnValue
  @NotNull InheritanceAwareMap<C, V> with(final @NotNull Class<? extends C> key, final @NotNull V value);

  /**
   * Gets a new instance without a class-value pair.
   *
   * @param key the class
   * @return the new map
   */
  @CheckReturnValue
  @NotNull InheritanceAwareMap<C, V> without(final @NotNull Class<? extends C> key);

  /**
   * A builder for {@link InheritanceAwareMap} instances.
   *
   * @param <C> the class type
   * @param <V> the value type
   */
  interface Builder<C, V> extends AbstractBuilder<InheritanceAwareMap<C, V>> {
    /**
     * Sets if the left-hand value should be used directly.
     *
     * <p>When {@code false} it checks if the class has any superclasses and returns a
     * (combined) value based on that. When {@code true} only direct entries will be returned.</p>
     *
     * @param enabled if strict mode should be enabled
     * @return this builder
     */
    @NotNull Builder<C, V> strict(final boolean enabled);

    /**
     * Sets a class-value pair.
     *
     * @param key the class
     * @param value the value
     * @return this builder
     */
    @NotNull Builder<C, V> put(final @NotNull Class<? extends C> key, final @NotNull V value);

    /**
     * Removes a class-value pair.
     *
     * @param key the class
     * @return this builder
     */
    @NotNull Builder<C, V> remove(final @NotNull Class<? extends C> key);

    /**
     * Adds all class-value pairs in an existing {@link InheritanceAwareMap}.
     *
     * @param map the existing map
     * @return this builder
     */
    @NotNull Builder<C, V> putAll(final @NotNull InheritanceAwareMap<? extends C, ? extends V> map);
  }
}
