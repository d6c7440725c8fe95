package com.welrirex.swearblocker.paper.core.filter;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Finds blocked words in the text as the Normalizer folds it and replaces the matching stretches of
 * the original text, so everything outside a match stays exactly as typed.
 */
public final class ProfanityFilter {

    private record Rule(String word, Pattern pattern) {
    }

    private record Match(int start, int end, String word) {
        int length() {
            return end - start;
        }
    }

    /**
     * The message as matched: normalized, each of its chars at source[k] in folded (the message
     * folded code point by code point, repeats kept), whose chars came from origin[j] of the message.
     */
    private record Text(String message, String normalized, int[] source, String folded, List<int[]> origin) {
        /** The original stretch from the first to the last matched char of normalized[start, end). */
        Match span(int start, int end, String word) {
            return new Match(origin.get(source[start])[0], origin.get(source[end - 1])[1], word);
        }

        /** A match split by whitespace counts only with no letter or digit right before or after it. */
        boolean standsAlone(Match m) {
            return message.substring(m.start(), m.end()).chars().noneMatch(Character::isWhitespace)
                    || (m.start() == 0 || !Character.isLetterOrDigit(message.codePointBefore(m.start())))
                    && (m.end() == message.length() || !Character.isLetterOrDigit(message.codePointAt(m.end())));
        }
    }

    private final List<Rule> rules = new ArrayList<>();
    private final List<Pattern> exclusions = new ArrayList<>();
    private final List<Pattern> extraPatterns = new ArrayList<>();
    /** Metaphone code to the first blocked word with that code; empty unless phonetic matching is on. */
    private final Map<String, String> phoneticCodes = new HashMap<>();
    private final ReplacementGenerator replacements;
    private final Normalizer normalizer;
    private final int maxSeparator;

    public ProfanityFilter(List<String> blockedWords, List<String> exclusionWords,
                           ReplacementGenerator replacementGenerator, List<String> extraPatterns,
                           int maxSeparator, Normalizer normalizer, boolean detectReversed,
                           boolean phoneticMatching) {
        this.replacements = replacementGenerator;
        this.normalizer = normalizer;
        this.maxSeparator = Math.max(0, maxSeparator);
        // Up to maxSeparator characters that are neither letters nor digits may stand between two
        // letters of a word; where whitespace is among them, the match must stand as a word of its own.
        String separator = "[^\\p{L}\\p{N}]{0," + this.maxSeparator + "}?";
        for (String word : clean(blockedWords)) {
            rules.add(new Rule(word, wordPattern(word, separator)));
            String reversed = Normalizer.reverse(word);
            if (detectReversed && !reversed.equals(word)) {
                rules.add(new Rule(word, wordPattern(reversed, separator)));
            }
            String code = Phonetic.metaphone(word);
            if (phoneticMatching && !code.isEmpty()) {
                phoneticCodes.putIfAbsent(code, word);
            }
        }
        for (String word : clean(exclusionWords)) {
            exclusions.add(wordPattern(word, separator));
        }
        for (String regex : extraPatterns) {
            try {
                this.extraPatterns.add(Pattern.compile(regex, Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE));
            } catch (PatternSyntaxException ignored) {
                // A pattern that does not compile is skipped; the others still apply.
            }
        }
    }

    public FilterResult filter(String message) {
        // Each folded char remembers the original code point it came from: [start, end) of it.
        StringBuilder folded = new StringBuilder();
        List<int[]> origin = new ArrayList<>();
        for (int i = 0; i < message.length(); ) {
            int next = message.offsetByCodePoints(i, 1);
            for (char c : normalizer.normalize(message.substring(i, next)).toCharArray()) {
                folded.append(c);
                origin.add(new int[] {i, next});
            }
            i = next;
        }
        // The whole text is normalized too, so steps that span characters (collapsing repeats)
        // apply; each of its chars is then found in order among the folded ones.
        String normalized = normalizer.normalize(message);
        int[] source = align(normalized, folded);
        if (source == null) {
            normalized = folded.toString();
            source = new int[normalized.length()];
            for (int k = 0; k < source.length; k++) {
                source[k] = k;
            }
        }
        Text text = new Text(message, normalized, source, folded.toString(), origin);

        List<Match> found = new ArrayList<>();
        for (Rule rule : rules) {
            find(rule.pattern(), text, rule.word(), found);
        }
        if (!phoneticCodes.isEmpty()) {
            Matcher words = Pattern.compile("\\p{L}+").matcher(normalized);
            while (words.find()) {
                String word = phoneticCodes.get(Phonetic.metaphone(words.group()));
                if (word != null) {
                    found.add(text.span(words.start(), words.end(), word));
                }
            }
        }
        for (Pattern p : extraPatterns) {
            Matcher m = p.matcher(message);
            while (m.find()) {
                if (m.end() > m.start()) {
                    found.add(new Match(m.start(), m.end(), m.group()));
                }
            }
        }
        List<Match> excluded = new ArrayList<>();
        for (Pattern p : exclusions) {
            find(p, text, null, excluded);
        }
        found.removeIf(m -> excluded.stream().anyMatch(e -> e.start() <= m.start() && m.end() <= e.end()));

        // Where matches overlap, the longer wins.
        found.sort(Comparator.comparingInt(Match::length).reversed().thenComparingInt(Match::start));
        List<Match> chosen = new ArrayList<>();
        for (Match m : found) {
            if (chosen.stream().noneMatch(c -> m.start() < c.end() && c.start() < m.end())) {
                chosen.add(m);
            }
        }
        if (chosen.isEmpty()) {
            return FilterResult.unchanged(message);
        }
        chosen.sort(Comparator.comparingInt(Match::start));
        StringBuilder out = new StringBuilder();
        Set<String> matched = new LinkedHashSet<>();
        int last = 0;
        for (Match m : chosen) {
            out.append(message, last, m.start()).append(replacements.next(message.substring(m.start(), m.end())));
            matched.add(m.word());
            last = m.end();
        }
        out.append(message.substring(last));
        return new FilterResult(out.toString(), true, List.copyOf(matched));
    }

    /** Position in folded of each char of text, in order; null when text is not found that way. */
    private static int[] align(String text, CharSequence folded) {
        int[] source = new int[text.length()];
        int j = 0;
        for (int k = 0; k < text.length(); k++) {
            while (j < folded.length() && folded.charAt(j) != text.charAt(k)) {
                j++;
            }
            if (j == folded.length()) {
                return null;
            }
            source[k] = j++;
        }
        return source;
    }

    /**
     * Separators are counted before repeats collapse, so a run of seven dots stays seven even where
     * the normalized text keeps two of them.
     */
    private void find(Pattern p, Text text, String word, List<Match> into) {
        Matcher m = p.matcher(text.normalized());
        while (m.find()) {
            int run = 0;
            int longest = 0;
            for (int j = text.source()[m.start()]; j <= text.source()[m.end() - 1]; j++) {
                run = Character.isLetterOrDigit(text.folded().charAt(j)) ? 0 : run + 1;
                longest = Math.max(longest, run);
            }
            Match match = text.span(m.start(), m.end(), word);
            if (longest <= maxSeparator && text.standsAlone(match)) {
                into.add(match);
            }
        }
    }

    /**
     * Each letter may stand once or twice, as the Normalizer leaves stretched letters, with
     * separators between letters. All but the last letter and the separators match as little as
     * they can, so a match never reaches into the next word.
     */
    private static Pattern wordPattern(String word, String separator) {
        StringBuilder regex = new StringBuilder();
        word.codePoints().forEach(cp -> {
            if (regex.length() > 0) {
                regex.append("?").append(separator);
            }
            regex.append("(?:").append(Pattern.quote(Character.toString(cp))).append("){1,2}");
        });
        return Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
    }

    /** Trimmed and lowercased; null and blank entries are dropped. */
    private static List<String> clean(List<String> words) {
        List<String> out = new ArrayList<>();
        for (String w : words) {
            if (w != null && !w.isBlank()) {
                out.add(w.trim().toLowerCase(Locale.ROOT));
            }
        }
        return out;
    }
}
