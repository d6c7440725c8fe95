/*
 * Produces replacement text for a filtered word in one of two tones. SERIOUS masks the word with
 * the redaction string. PLAYFUL randomly picks a configured simple word, a filled-in TEMPLATES
 * phrase or a freely assembled phrase, then copies the matched word's capitalisation onto the
 * result. Word lists are trimmed, stripped of blanks and (except emojis) lower-cased once in the
 * constructor. Every random choice draws from one per-instance Random, so output varies between
 * calls.
 */
package com.welrirex.swearblocker.paper.core.filter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * Generates replacement text for a detected word. The generator can stay in
 * playful mode or switch to a serious mode that simply masks the matched text.
 */
public final class ReplacementGenerator {

    public enum Tone {
        PLAYFUL,
        SERIOUS
    }

    private static final List<String> LINKERS = List.of(
            "guardian of",
            "wielder of",
            "herald of",
            "champion of",
            "connoisseur of",
            "ambassador of",
            "friend of"
    );

    /**
     * Placeholders are filled with String.replace, so every occurrence of %adj% or %noun% in a
     * template receives the same word.
     */
    private static final List<String> TEMPLATES = List.of(
            "chief %adj% %noun% officer",
            "regional %noun% enjoyer",
            "professional %adj% %noun% wrangler",
            "assistant to the regional %noun%",
            "notorious %adj% %noun% collector",
            "legendary %adj% %noun% bard",
            "grandmaster of %adj% %noun% appreciation"
    );

    private final List<String> simpleWords;
    private final List<String> adjectives;
    private final List<String> nouns;
    private final List<String> suffixes;
    private final List<String> emojis;
    private final String seriousRedaction;
    private final Tone tone;
    /**
     * Unseeded, so playful output cannot be repeated between runs.
     */
    private final Random random = new Random();

    public ReplacementGenerator(
            List<String> simpleWords,
            List<String> adjectives,
            List<String> nouns,
            List<String> suffixes,
            List<String> emojis,
            String seriousRedaction,
            Tone tone
    ) {
        // Cleaning happens here so that later code can assume no null, blank or untrimmed entries.
        this.simpleWords = sanitize(simpleWords);
        this.adjectives = sanitize(adjectives);
        this.nouns = sanitize(nouns);
        this.suffixes = sanitize(suffixes);
        this.emojis = sanitize(emojis, false);
        // A null or empty redaction falls back to "***"; a null tone falls back to PLAYFUL.
        this.seriousRedaction = (seriousRedaction == null || seriousRedaction.isEmpty()) ? "***" : seriousRedaction;
        this.tone = tone == null ? Tone.PLAYFUL : tone;
    }

    /**
     * Builds the next replacement phrase based on the current tone.
     *
     * @param matchedWord the word that triggered the match, used to mirror casing
     * @return a replacement string
     */
    public String next(String matchedWord) {
        if (tone == Tone.SERIOUS) {
            return redact(matchedWord);
        }

        // Both random draws run on every playful call. With all lists non-empty, simple words win
        // 35% of the time, templates win 65% × 45% = 29.25%, and buildPhrase gets the remaining
        // 35.75%. Without adjectives or nouns the simple branch is forced, and "friendly-player"
        // is returned if simpleWords is empty too.
        boolean canBuildPhrase = !adjectives.isEmpty() && !nouns.isEmpty();
        boolean chooseSimple = !simpleWords.isEmpty() && random.nextInt(100) < 35;
        boolean chooseTemplate = canBuildPhrase && random.nextInt(100) < 45;

        String replacement;
        if (chooseSimple || !canBuildPhrase) {
            replacement = pickOrDefault(simpleWords, "friendly-player");
        } else if (chooseTemplate) {
            replacement = buildTemplatePhrase();
        } else {
            replacement = buildPhrase(matchedWord);
        }

        return applyOriginalCasing(replacement, matchedWord);
    }

    /** Returns a redacted replacement for serious mode. */
    private String redact(String matchedWord) {
        // A one-char redaction is repeated once per UTF-16 char of the match, so "*" over "heck"
        // gives "****". A longer redaction replaces the match as a whole.
        if (matchedWord == null || matchedWord.isEmpty()) {
            return seriousRedaction;
        }
        if (seriousRedaction.length() == 1) {
            StringBuilder sb = new StringBuilder(matchedWord.length());
            for (int i = 0; i < matchedWord.length(); i++) {
                sb.append(seriousRedaction);
            }
            return sb.toString();
        }
        return seriousRedaction;
    }

    /**
     * Only reached when adjectives and nouns are non-empty, which pick requires. An example result
     * is "sunny cat friend of dogs (heck)".
     */
    private String buildPhrase(String matchedWord) {
        StringBuilder builder = new StringBuilder();
        String adjective = pick(adjectives);
        builder.append(adjective);
        if (adjectives.size() > 1 && random.nextInt(100) < 30) {
            builder.append(" ").append(pickDistinct(adjectives, adjective));
        }
        builder.append(" ").append(pick(nouns));

        if (!suffixes.isEmpty() && random.nextInt(100) < 50) {
            builder.append(" ").append(pick(suffixes));
        }
        if (!nouns.isEmpty() && random.nextInt(100) < 35) {
            builder.append(" ").append(pick(LINKERS)).append(" ").append(pick(nouns));
        }
        if (matchedWord != null && random.nextInt(100) < 25) {
            builder.append(" (").append(cleanMatch(matchedWord)).append(")");
        }

        if (!emojis.isEmpty() && random.nextInt(100) < 45) {
            builder.append(" ").append(pick(emojis));
        }
        return builder.toString();
    }

    private String buildTemplatePhrase() {
        String adjective = pick(adjectives);
        String noun = pick(nouns);
        String phrase = pick(TEMPLATES).replace("%adj%", adjective).replace("%noun%", noun);
        if (!suffixes.isEmpty() && random.nextInt(100) < 45) {
            phrase = phrase + " " + pick(suffixes);
        }
        if (!emojis.isEmpty() && random.nextInt(100) < 45) {
            phrase = phrase + " " + pick(emojis);
        }
        return phrase;
    }

    /**
     * Whitespace is removed first; a 25-char result is then cut to its first 20 chars plus "...".
     */
    private static String cleanMatch(String match) {
        String trimmed = match.replaceAll("\\s+", "");
        if (trimmed.length() > 20) {
            trimmed = trimmed.substring(0, 20) + "...";
        }
        return trimmed;
    }

    /**
     * Random.nextInt(0) throws IllegalArgumentException, so the list must be non-empty; callers
     * check this first or pass the constant lists.
     */
    private String pick(List<String> items) {
        return items.get(random.nextInt(items.size()));
    }

    private String pickOrDefault(List<String> items, String fallback) {
        if (items.isEmpty()) {
            return fallback;
        }
        return pick(items);
    }

    /**
     * Returns an entry different from avoid when one exists. If every entry equals avoid, as in
     * ["big", "big"], it returns avoid itself.
     */
    private String pickDistinct(List<String> items, String avoid) {
        if (items.size() < 2) {
            return pick(items);
        }
        // Without any differing item the loop below would never end.
        boolean hasOther = false;
        for (String item : items) {
            if (!item.equals(avoid)) {
                hasOther = true;
                break;
            }
        }
        if (!hasOther) {
            return pick(items);
        }
        String result;
        do {
            result = pick(items);
        } while (result.equals(avoid));
        return result;
    }

    /** Mirrors the casing of the original matched word onto the replacement. */
    private String applyOriginalCasing(String replacement, String matchedWord) {
        if (matchedWord == null || matchedWord.isEmpty()) {
            return replacement;
        }
        // Any match with no lower-case letters counts as all-caps, including digit-only text, so
        // "HECK" or "666" makes the whole replacement upper-case.
        if (matchedWord.equals(matchedWord.toUpperCase(Locale.ROOT))) {
            return replacement.toUpperCase(Locale.ROOT);
        }
        char first = matchedWord.charAt(0);
        // Otherwise only a leading capital is mirrored: "Heck" gives "Sunny cat", while a mixed
        // form such as "hECK" leaves the replacement as built.
        if (Character.isUpperCase(first)) {
            return capitalize(replacement);
        }
        return replacement;
    }

    private static String capitalize(String value) {
        if (value.isEmpty()) {
            return value;
        }
        return Character.toUpperCase(value.charAt(0)) + value.substring(1);
    }

    private static List<String> sanitize(List<String> input) {
        return sanitize(input, true);
    }

    /**
     * A null list becomes an empty list, and null or whitespace-only entries are dropped.
     * Lower-casing uses Locale.ROOT, so the result does not depend on the default locale.
     */
    private static List<String> sanitize(List<String> input, boolean lowerCase) {
        if (input == null) {
            return Collections.emptyList();
        }
        List<String> cleaned = new ArrayList<>();
        for (String word : input) {
            if (word == null) {
                continue;
            }
            String trimmed = word.trim();
            if (!trimmed.isEmpty()) {
                cleaned.add(lowerCase ? trimmed.toLowerCase(Locale.ROOT) : trimmed);
            }
        }
        return cleaned;
    }
}
