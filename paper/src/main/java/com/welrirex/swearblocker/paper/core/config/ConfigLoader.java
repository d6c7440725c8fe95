/*
 * Builds a FilterConfig from the nested Map a platform's config reader produces, starting from
 * FilterConfig's own defaults and overwriting only sections that are present as Maps. Small
 * converters turn loosely typed values (numbers, strings, booleans, lists) into the field types
 * and fall back to a default when a value is missing or cannot be parsed. Inside a section that is
 * present, a missing key takes the literal default passed at that line rather than leaving the
 * field unchanged.
 */
package com.welrirex.swearblocker.paper.core.config;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Loads a {@link FilterConfig} from a {@code Map} produced by a platform's
 * config reader. Missing sections keep their defaults.
 */
public final class ConfigLoader {

    private ConfigLoader() {}

    /**
     * The casts from Map<?, ?> to Map<String, Object> are unchecked; non-String keys are simply
     * never found by the String lookups.
     */
    @SuppressWarnings("unchecked")
    public static FilterConfig fromMap(Map<String, Object> root) {
        FilterConfig cfg = new FilterConfig();
        // A null root yields a config made entirely of FilterConfig defaults.
        if (root == null) return cfg;

        cfg.tone = FilterConfig.parseTone(asString(root.get("tone"), "playful"));
        // Top-level lists fall back to an empty immutable List.of() when the key is absent or not
        // a list.
        cfg.blockedWords = asStringList(root.get("blocked-words"));
        cfg.exclusionWords = asStringList(root.get("exclusion-words"));
        cfg.replacementWords = asStringList(root.get("replacement-words"));

        Object matching = root.get("matching");
        if (matching instanceof Map<?, ?> m) {
            Map<String, Object> mm = (Map<String, Object>) m;
            cfg.matching.maxSeparator = asInt(mm.get("max-separator"), 6);
            cfg.matching.collapseRepeatedChars = asBool(mm.get("collapse-repeated-chars"), true);
            cfg.matching.stripZeroWidth = asBool(mm.get("strip-zero-width"), true);
            cfg.matching.foldHomoglyphs = asBool(mm.get("fold-homoglyphs"), true);
            cfg.matching.stripDiacritics = asBool(mm.get("strip-diacritics"), true);
            cfg.matching.detectReversed = asBool(mm.get("detect-reversed"), true);
            cfg.matching.phoneticMatching = asBool(mm.get("phonetic-matching"), false);
            cfg.matching.extraPatterns = asStringList(mm.get("extra-patterns"));
        }

        Object filter = root.get("filter");
        if (filter instanceof Map<?, ?> f) {
            Map<String, Object> fm = (Map<String, Object>) f;
            cfg.filter.chat = asBool(fm.get("chat"), true);
            cfg.filter.signs = asBool(fm.get("signs"), true);
            cfg.filter.books = asBool(fm.get("books"), true);
            cfg.filter.anvil = asBool(fm.get("anvil"), true);
            cfg.filter.commands = asBool(fm.get("commands"), true);
            List<String> cmds = asStringList(fm.get("filtered-commands"));
            // An empty or absent filtered-commands list keeps the built-in default command list
            // instead of clearing it.
            if (!cmds.isEmpty()) cfg.filter.filteredCommands = cmds;
        }

        Object actions = root.get("actions");
        if (actions instanceof Map<?, ?> a) {
            Map<String, Object> am = (Map<String, Object>) a;
            cfg.actions.enabled = asBool(am.get("enabled"), true);
            Object ladder = am.get("ladder");
            // A ladder list replaces the default entirely, even when empty. Entries that are not
            // Maps are skipped, so a list of three items with one plain string gives two steps.
            if (ladder instanceof List<?> l) {
                List<FilterConfig.LadderStep> steps = new ArrayList<>();
                for (Object o : l) {
                    if (o instanceof Map<?, ?> sm) {
                        Map<String, Object> sd = (Map<String, Object>) sm;
                        FilterConfig.LadderStep step = new FilterConfig.LadderStep();
                        step.threshold = asInt(sd.get("threshold"), 1);
                        step.windowMinutes = asInt(sd.get("window-minutes"), 60);
                        step.run = asStringList(sd.get("run"));
                        step.muteDurationMinutes = asInt(sd.get("mute-duration-minutes"), 10);
                        // Kick and ban messages default to the LadderStep field values instead of
                        // repeated literals.
                        step.kickMessage = asString(sd.get("kick-message"), step.kickMessage);
                        step.banMessage = asString(sd.get("ban-message"), step.banMessage);
                        steps.add(step);
                    }
                }
                cfg.actions.ladder = steps;
            }
        }

        Object repl = root.get("replacements");
        if (repl instanceof Map<?, ?> r) {
            Map<String, Object> rm = (Map<String, Object>) r;
            cfg.replacements.adjectives = asStringList(rm.get("adjectives"));
            cfg.replacements.nouns = asStringList(rm.get("nouns"));
            cfg.replacements.suffixes = asStringList(rm.get("suffixes"));
            cfg.replacements.emojis = asStringList(rm.get("emojis"));
            cfg.replacements.seriousRedaction = asString(rm.get("serious-redaction"), "***");
        }

        Object storage = root.get("storage");
        if (storage instanceof Map<?, ?> s) {
            Map<String, Object> sm = (Map<String, Object>) s;
            cfg.storage.violationsFile = asString(sm.get("violations-file"), "violations.json");
            cfg.storage.flushIntervalSeconds = asInt(sm.get("flush-interval-seconds"), 30);
        }

        Object messages = root.get("messages");
        if (messages instanceof Map<?, ?> mm) {
            Map<String, Object> msm = (Map<String, Object>) mm;
            // Each message keeps its current FilterConfig value when the key is missing.
            cfg.messages.titlePlayful = asString(msm.get("title-playful"), cfg.messages.titlePlayful);
            cfg.messages.titleSerious = asString(msm.get("title-serious"), cfg.messages.titleSerious);
            cfg.messages.warnFormat = asString(msm.get("warn-format"), cfg.messages.warnFormat);
            cfg.messages.muteFormat = asString(msm.get("mute-format"), cfg.messages.muteFormat);
            cfg.messages.staffNotifyFormat = asString(msm.get("staff-notify-format"), cfg.messages.staffNotifyFormat);
        }

        return cfg;
    }

    private static String asString(Object o, String def) {
        // Any non-null value is stringified, so a YAML number 30 becomes "30".
        return o == null ? def : String.valueOf(o);
    }

    private static int asInt(Object o, int def) {
        // Numbers are truncated by intValue (2.9 becomes 2). Text is parsed as an integer, so "15"
        // gives 15 but "15.0" or "abc" falls back to def.
        if (o instanceof Number n) return n.intValue();
        if (o == null) return def;
        try { return Integer.parseInt(String.valueOf(o)); }
        catch (NumberFormatException e) { return def; }
    }

    private static boolean asBool(Object o, boolean def) {
        if (o instanceof Boolean b) return b;
        if (o == null) return def;
        // Text is trimmed and lowercased, so " Yes" is true, "OFF" is false and "maybe" returns
        // def.
        String s = String.valueOf(o).trim().toLowerCase();
        return switch (s) {
            case "true", "yes", "on", "1" -> true;
            case "false", "no", "off", "0" -> false;
            default -> def;
        };
    }

    private static List<String> asStringList(Object o) {
        // Null items are dropped and others stringified: [1, null, "x"] becomes ["1", "x"]. A
        // non-list input, including null, gives an empty immutable list.
        if (o instanceof List<?> l) {
            List<String> out = new ArrayList<>(l.size());
            for (Object item : l) {
                if (item != null) out.add(String.valueOf(item));
            }
            return out;
        }
        return List.of();
    }
}
