package com.welrirex.swearblocker.libs.kyori.adventure.util;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;

/**
 * A listenable object.
 */
public abstract class Listenable<L> {
  /**
   * Copy-on-write lets a listener add or remove listeners while forEachListener is running. Each
   * loop sees the list as it stood when the loop began.
   */
  private final List<L> listeners = new CopyOnWriteArrayList<>();

  /**
   * Accepts a consumer for each listener passed.
   *
   * @param consumer the consumer
   */
  protected final void forEachListener(final @NotNull Consumer<L> consumer) {
    // If a consumer throws, the exception propagates and the remaining listeners are skipped.
    for(final L listener: this.listeners)
      consumer.accept(listener);
  }

  /**
   * Adds a listener.
   *
   * @param listener the listener
   */
  protected final void addListener0(final @NotNull L listener) {
    this.listeners.add(listener);
  }

  /**
   * Removes a listener.
   *
   * @param listener the listener
   */
  protected final void removeListener0(final @NotNull L listener) {
    this.listeners.remove(listener);
  }
}
