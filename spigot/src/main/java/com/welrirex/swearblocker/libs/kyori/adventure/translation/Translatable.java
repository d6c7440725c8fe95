package com.welrirex.swearblocker.libs.kyori.adventure.translation;

import org.jetbrains.annotations.NotNull;

/**
 * Something that has a translation key.
 */
public interface Translatable {
  /**
   * Returns the translation key.
   *
   * @return the translation key
   */
  @NotNull String translationKey();
}
