/*
 * Lists the responses a ladder step can ask for and parses config strings into them.
 */
package com.welrirex.swearblocker.paper.core.action;

import java.util.Locale;

public enum Action {
    REPLACE,
    TITLE,
    WARN,
    WARN_STAFF,
    MUTE,
    KICK,
    BAN,
    LOG;

    public static Action parse(String value) {
        if (value == null) {
            return null;
        }
        // Input is trimmed, lower-cased with the ROOT locale, and has dashes turned into
        // underscores, so "Warn-Staff" becomes "warn_staff" and then WARN_STAFF. Null or unknown
        // text gives null, which callers drop.
        String s = value.trim().toLowerCase(Locale.ROOT).replace('-', '_');
        return switch (s) {
            case "replace" -> REPLACE;
            case "title" -> TITLE;
            case "warn" -> WARN;
            case "warn_staff", "staff_warn", "notify_staff", "staffwarn" -> WARN_STAFF;
            case "mute" -> MUTE;
            case "kick" -> KICK;
            case "ban" -> BAN;
            case "log" -> LOG;
            default -> null;
        };
    }
}
