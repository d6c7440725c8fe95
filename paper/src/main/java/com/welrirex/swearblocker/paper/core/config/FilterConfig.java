/*
 * Holds every filter setting as public mutable fields grouped into nested section classes, each
 * initialised with a default so a config with missing keys is still complete. ConfigLoader
 * overwrites fields from parsed data, and the command router edits the word lists and passes the
 * object back to the core. List fields start as immutable List.of() values, so callers replace a
 * list rather than mutating it in place. parseTone maps free text to a ReplacementGenerator.Tone.
 */
package com.welrirex.swearblocker.paper.core.config;

import com.welrirex.swearblocker.paper.core.filter.ReplacementGenerator;

import java.util.List;
import java.util.Locale;

/**
 * The full filter configuration. Each platform is responsible for actually
 * reading the file and handing in the values; every field starts with a
 * default.
 */
public final class FilterConfig {

    public ReplacementGenerator.Tone tone = ReplacementGenerator.Tone.PLAYFUL;

    public Matching matching = new Matching();

    /**
     * Immutable empty defaults: adding to these directly throws, which is why the command handlers
     * copy them before editing.
     */
    public List<String> blockedWords = List.of();
    public List<String> exclusionWords = List.of();

    public Filter filter = new Filter();
    public Actions actions = new Actions();
    public List<String> replacementWords = List.of();
    public Replacements replacements = new Replacements();
    public Storage storage = new Storage();
    public Messages messages = new Messages();

    public static final class Matching {
        public int maxSeparator = 6;
        public boolean collapseRepeatedChars = true;
        public boolean stripZeroWidth = true;
        public boolean foldHomoglyphs = true;
        public boolean stripDiacritics = true;
        public boolean detectReversed = true;
        public boolean phoneticMatching = false;
        public List<String> extraPatterns = List.of();
    }

    public static final class Filter {
        public boolean chat = true;
        public boolean signs = true;
        public boolean books = true;
        public boolean anvil = true;
        public boolean commands = true;
        /**
         * Used unchanged unless the config supplies a non-empty filtered-commands list.
         */
        public List<String> filteredCommands = List.of(
                "msg", "tell", "me", "w", "r", "whisper", "pm", "dm", "mail");
    }

    public static final class Actions {
        public boolean enabled = true;
        public List<LadderStep> ladder = List.of();
    }

    public static final class LadderStep {
        public int threshold = 1;
        public int windowMinutes = 60;
        public List<String> run = List.of();
        public int muteDurationMinutes = 10;
        public String kickMessage = "Watch your language.";
        public String banMessage = "Repeat profanity violations.";
    }

    public static final class Replacements {
        public List<String> adjectives = List.of();
        public List<String> nouns = List.of();
        public List<String> suffixes = List.of();
        public List<String> emojis = List.of();
        public String seriousRedaction = "***";
    }

    public static final class Storage {
        public String violationsFile = "violations.json";
        public int flushIntervalSeconds = 30;
    }

    public static final class Messages {
        public String titlePlayful = "BAD NOODLE";
        public String titleSerious = "Watch your language";
        public String warnFormat = "&c[SwearBlocker] &fPlease keep the chat clean.";
        public String muteFormat = "&c[SwearBlocker] &fYou have been muted for repeated profanity.";
        /**
         * The %player% and %count% tokens are left in the text for the code that sends the notice
         * to substitute.
         */
        public String staffNotifyFormat = "&7[&cSwearBlocker&7] &f%player% &7triggered the filter "
                + "(&e%count%&7 violations)";
    }

    /**
     * Case-insensitive with Locale.ROOT: "Strict" or "REDACT" gives SERIOUS, while null or any
     * unrecognised value such as "calm" gives PLAYFUL.
     */
    public static ReplacementGenerator.Tone parseTone(String value) {
        if (value == null) return ReplacementGenerator.Tone.PLAYFUL;
        return switch (value.toLowerCase(Locale.ROOT)) {
            case "serious", "strict", "redact" -> ReplacementGenerator.Tone.SERIOUS;
            default -> ReplacementGenerator.Tone.PLAYFUL;
        };
    }
}
