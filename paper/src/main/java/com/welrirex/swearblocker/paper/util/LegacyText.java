package com.welrirex.swearblocker.paper.util;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

/**
 * Helpers that translate the project's {@code &}-prefixed color codes into Adventure
 * components and back to plain text.
 */
public final class LegacyText {

    /**
     * Built once and shared by every call. The ampersand form reads codes written as "&c", not the
     * section sign.
     */
    private static final LegacyComponentSerializer LEGACY_AMP = LegacyComponentSerializer.legacyAmpersand();
    private static final PlainTextComponentSerializer PLAIN = PlainTextComponentSerializer.plainText();

    private LegacyText() {
    }

    public static Component toComponent(String legacy) {
        // A null string becomes an empty component instead of throwing, so callers can pass unset
        // text directly.
        if (legacy == null) {
            return Component.empty();
        }
        return LEGACY_AMP.deserialize(legacy);
    }

    /** Inverse: convert an Adventure {@link Component} to a plain string with no colour codes. */
    public static String toPlain(Component component) {
        // A null component becomes an empty string, never null.
        if (component == null) {
            return "";
        }
        return PLAIN.serialize(component);
    }
}
