package com.welrirex.swearblocker.paper.core.filter;

import java.util.Locale;

/**
 * A lightweight Metaphone-style phonetic encoder.
 *
 * <p>It reduces each word to a phonetic consonant skeleton so that words spelled
 * differently but sounding alike produce the same code. Rules are applied
 * left-to-right with no backtracking.
 */
public final class Phonetic {

    /**
     * Static methods only, so no instances are made.
     */
    private Phonetic() {
    }

    /**
     * Computes the phonetic code for the given word.
     * Non-alphabetic characters are stripped; consonants are encoded in uppercase
     * and a leading vowel is kept as-is.
     */
    public static String metaphone(String input) {
        // Null gives "". For example, "phone" gives "FN" and "knight" gives "NFT".
        if (input == null) {
            return "";
        }
        // Locale.ROOT keeps lowercasing independent of the default locale. Anything outside a-z,
        // accented letters included, is dropped rather than mapped.
        String s = input.toLowerCase(Locale.ROOT).replaceAll("[^a-z]", "");
        // Input with no ASCII letters, such as "123", gives "".
        if (s.isEmpty()) {
            return "";
        }

        // Silent leading letter combinations.
        if (s.startsWith("kn") || s.startsWith("gn") || s.startsWith("pn")
                || s.startsWith("ae") || s.startsWith("wr")) {
            // Only the first letter is dropped, so "knight" becomes "night".
            s = s.substring(1);
        }
        // Initial 'x' sounds like 's'.
        if (s.startsWith("x")) {
            s = "s" + s.substring(1);
        }
        // Initial 'wh' is pronounced like 'w'.
        if (s.startsWith("wh")) {
            s = "w" + s.substring(2);
        }

        StringBuilder out = new StringBuilder();
        // A value of 0 never equals a letter, so the first letter is never treated as a double.
        char prev = 0;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            char next = (i + 1 < s.length()) ? s.charAt(i + 1) : 0;
            char next2 = (i + 2 < s.length()) ? s.charAt(i + 2) : 0;

            // Skip doubled letters except 'c'.
            if (c == prev && c != 'c') {
                continue;
            }

            switch (c) {
                // A vowel is written only at position 0, and in lowercase.
                case 'a' -> { if (i == 0) out.append('a'); }
                case 'e' -> { if (i == 0) out.append('e'); }
                case 'i' -> { if (i == 0) out.append('i'); }
                case 'o' -> { if (i == 0) out.append('o'); }
                case 'u' -> { if (i == 0) out.append('u'); }

                case 'b' -> {
                    // 'b' unless it follows 'm' at the end of the word (dumb -> dum).
                    if (!(i == s.length() - 1 && i > 0 && s.charAt(i - 1) == 'm')) {
                        out.append('B');
                    }
                }
                case 'c' -> {
                    // This is checked before "ch" and the plain soft-c case. The 'i' is then
                    // dropped as a non-initial vowel.
                    if (next == 'i' && next2 == 'a') {
                        out.append('X');          // -cia-
                    } else if (next == 'h') {
                        out.append('X');         // ch
                        i++;
                    } else if (next == 'i' || next == 'e' || next == 'y') {
                        out.append('S');
                    } else {
                        out.append('K');
                    }
                }
                case 'd' -> {
                    if (next == 'g' && (next2 == 'e' || next2 == 'y' || next2 == 'i')) {
                        out.append('J');
                        i++;
                    } else {
                        out.append('T');
                    }
                }
                case 'f' -> out.append('F');
                case 'g' -> {
                    if (next == 'h') {
                        // gh sounds like f unless it ends the word.
                        if (i + 2 < s.length()) {
                            out.append('F');
                        }
                        i++;
                    } else if (next == 'n') {
                        // g before n is silent.
                    } else if (next == 'i' || next == 'e' || next == 'y') {
                        out.append('J');
                    } else {
                        out.append('K');
                    }
                }
                case 'h' -> {
                    // h is silent after a vowel unless a vowel follows.
                    if (!(i > 0 && isVowel(prev) && (next == 0 || !isVowel(next)))) {
                        out.append('H');
                    }
                }
                case 'j' -> out.append('J');
                case 'k' -> {
                    // A "ck" writes only one K, because the 'c' already did. For example, "back"
                    // gives "BK".
                    if (i == 0 || prev != 'c') {
                        out.append('K');
                    }
                }
                case 'l' -> out.append('L');
                case 'm' -> out.append('M');
                case 'n' -> out.append('N');
                case 'p' -> {
                    if (next == 'h') {
                        out.append('F');
                        i++;
                    } else {
                        out.append('P');
                    }
                }
                case 'q' -> out.append('K');
                case 'r' -> out.append('R');
                case 's' -> {
                    if (next == 'h') {
                        out.append('X');
                        i++;
                    } else if (next == 'i' && (next2 == 'o' || next2 == 'a')) {
                        out.append('X');
                    } else {
                        out.append('S');
                    }
                }
                case 't' -> {
                    if (next == 'h') {
                        // This is the digit zero, not the letter O.
                        out.append('0');   // th
                        i++;
                    } else if (next == 'i' && (next2 == 'o' || next2 == 'a')) {
                        out.append('X');
                    } else {
                        out.append('T');
                    }
                }
                case 'v' -> out.append('F');
                // W and Y are written only before a vowel. At the end of a word they are dropped.
                case 'w' -> { if (next != 0 && isVowel(next)) { out.append('W'); } }
                // One letter becomes two output chars. An initial x was already turned into 's'.
                case 'x' -> out.append("KS");
                case 'y' -> { if (next != 0 && isVowel(next)) { out.append('Y'); } }
                case 'z' -> out.append('S');
                default -> {
                    // everything else is ignored
                }
            }
            prev = c;
        }

        return out.toString();
    }

    private static boolean isVowel(char c) {
        return c == 'a' || c == 'e' || c == 'i' || c == 'o' || c == 'u';
    }
}
